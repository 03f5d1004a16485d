/*
 * Constants that name four role events: entering a server, levelling up, creating a role and
 * logging out.
 */
package com.jh.h5game.bean;

public enum JHGameAction {
    ENTER_SERVER,
    LEVEL_UP,
    CREATE_ROLE,
    ROLE_LOGOUT
}
