package com.jh.h5game.callback;

import android.app.Application;

/**
 * Listener that YLUtil forwards the activity lifecycle events to.
 */
public interface YLActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
