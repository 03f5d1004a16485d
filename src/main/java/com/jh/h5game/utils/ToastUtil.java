/*
 * Shows long toasts through the stored Application, so initToast must run before the first toast,
 * and each call posts a fresh Handler message, so the toast appears after the caller returns.
 */
package com.jh.h5game.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Long toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {
    private static Application app;

    public static void initToast(Application application) {
        app = application;
    }

    public static void showLongToastSafe(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
