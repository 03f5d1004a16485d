/*
 * Holds one Handler bound to the main looper, created when the class loads; getMainLooper lets
 * that first load happen on any thread.
 */
package com.jh.h5game.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared Handler on the main looper.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageManager getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
