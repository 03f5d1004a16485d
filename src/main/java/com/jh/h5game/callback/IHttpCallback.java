package com.jh.h5game.callback;

/**
 * Answer of an HTTP request: the HTTP status, or -1 when no answer came, and the body, or "" when
 * there was none. Called on the main thread.
 */
public interface IHttpCallback {
    void finish(int httpStatusCode, String msg);
}
