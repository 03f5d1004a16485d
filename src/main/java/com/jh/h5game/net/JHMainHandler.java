/*
 * Singleton that pairs a one-thread executor with a main-looper Handler. post builds an HttpClient
 * on the worker, runs execute there and then posts finish back to the main thread. Because the
 * executor has a single thread, a slow request delays every request queued after it.
 */
package com.jh.h5game.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests one after another on a worker thread and hands each answer to its callback on
 * the main thread. Callable from any thread.
 */
public class JHMainHandler {

    private static JHMainHandler instance;
    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JHMainHandler(Context context) {
        // Keeps the application context, so no activity passed in is held; only the first caller's
        // context is ever used.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads calling at once still share one instance.
     */
    public static synchronized JHMainHandler instance(Context context) {
        if (instance == null) {
            instance = new JHMainHandler(context);
        }
        return instance;
    }

    public void post(final HttpClient.Builder builder) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final HttpClient client = new HttpClient(builder).execute(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        client.finish();
                    }
                });
            }
        });
    }
}
