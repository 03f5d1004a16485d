/*
 * Holds the Application and its context for static access, and tracks activities through one
 * lifecycle callback registered in init. Created activities stay in sActivityList until destroyed,
 * and a weak reference follows the most recently created, started or resumed activity. A
 * started-activity count fires AppBackgrounderCallback when it drops to zero. Every lifecycle
 * event is forwarded to the YLActivityLifecycleCallbacks set through
 * setActivityLifecycleCallbacks. init must run before getApplication, getContext, or code that
 * depends on them, such as SPUtil.
 */
package com.jh.h5game.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jh.h5game.callback.YLActivityLifecycleCallbacks;
import com.jh.h5game.permission.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Public USE TOOL
 */
public final class YLUtil {

    private YLUtil() {
        // Throwing also blocks instantiation through reflection, which can bypass the private
        // modifier.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    ///context
    private static Application app;
    /**
     * Both fields stay null until init; the getters throw rather than return null.
     */
    private static Context appContext;

    //List<Activity> Record
    public static List<Activity> sActivityList = new LinkedList<>();

    ///The top is to get Activity
    public static WeakReference<Activity> sTopActivityWeakRef;

    /**
     * Initialize to get the current Activity
     */
    public static void init(final Application app) {
        YLUtil.app = app;
        appContext = YLUtil.app.getApplicationContext();
        // The callback sees only events after this registration, so activities created before init
        // are missing from sActivityList and from the start counter.
        YLUtil.app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Get Application Object
     *
     * @return Application
     */
    public static Application getApplication() {
        if (app != null) return app;
        throw new NullPointerException("application == null, please init()");
    }

    /**
     * Get Application Context
     *
     * @return Context
     */
    public static Context getContext() {
        if (appContext != null) return appContext;
        throw new NullPointerException(" applicationContext == null  , please init() ");
    }


    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                // Counts started minus stopped activities; e.g. A starts (1), B starts (2), A
                // stops (1), B stops (0), and only the last stop fires appBackgrounder.
                private int startActivity = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Added on create and removed on destroy, so the list holds every live
                    // activity created after init, in creation order.
                    sActivityList.add(activity);
                    setTopActivityWeakRef(activity);
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    setTopActivityWeakRef(activity);
                    startActivity++;
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivityStarted(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setTopActivityWeakRef(activity);
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivityPaused(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivityStopped(activity);
                    // Forwarding runs before the decrement, so the listener's onActivityStopped
                    // runs before appBackgrounder.
                    startActivity--;
                    if ((startActivity == 0) && appBackgrounderCallback != null)
                        appBackgrounderCallback.appBackgrounder();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    sActivityList.remove(activity);
                    if (ylActivityLifecycleCallbacks != null)
                        ylActivityLifecycleCallbacks.onActivityDestroyed(activity);
                }
            };

    /**
     * Settings for sTopActivityWeakRef
     */
    private static void setTopActivityWeakRef(Activity activity) {
        // While a PermissionActivity is shown, the top reference keeps pointing at the previous
        // activity.
        if (activity.getClass() == PermissionUtil.PermissionActivity.class) return;
        // A new WeakReference is made only when the activity differs from the current one or the
        // old one was collected, since get() then returns null and equals is false.
        if (sTopActivityWeakRef == null || !activity.equals(sTopActivityWeakRef.get())) {
            sTopActivityWeakRef = new WeakReference<>(activity);
        }
    }

    /**
     * Single slot: each setter call replaces the previous callback, and passing null turns it off.
     */
    private static AppBackgrounderCallback appBackgrounderCallback;

    public static void setAppBackgrounder(final AppBackgrounderCallback appBackgrounderCallback) {
        YLUtil.appBackgrounderCallback = appBackgrounderCallback;
    }

    public interface AppBackgrounderCallback {
        void appBackgrounder();
    }

    /**
     * Same single-slot rule; every forwarding site checks for null first.
     */
    private static YLActivityLifecycleCallbacks ylActivityLifecycleCallbacks;

    public static void setActivityLifecycleCallbacks(final YLActivityLifecycleCallbacks ylActivityLifecycleCallbacks) {
        YLUtil.ylActivityLifecycleCallbacks = ylActivityLifecycleCallbacks;
    }

}
