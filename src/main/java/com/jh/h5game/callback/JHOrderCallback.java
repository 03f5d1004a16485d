/*
 * Listener for an order flow, called on finish, success or cancel; the last two receive the order
 * string.
 */
package com.jh.h5game.callback;

public interface JHOrderCallback {
    void onFinish();
    void onSucceed(String order);
    void onCancel(String order);
}
