/*
 * Plain mutable holder for a role's id, name, level and user name, all kept as strings.
 */
package com.jh.h5game.bean;

public class RoleInfo {
    public String roleId;
    public String roleName;
    public String gameLevel;
    public String userName;
}
