/*
 * Sets up process-wide helpers as the app starts. MiitHelper1_0_26 is initialised in
 * attachBaseContext, before onCreate. onCreate then sets up YLUtil, registers one shared activity
 * lifecycle callback and asks MiitHelper1_0_26 for device ids. exitApp uses that stored callback
 * to destroy the open activities before ending the process.
 */
package com.jh.h5game;

import android.app.Application;
import android.content.Context;

import com.jh.h5game.callback.JHH5ActivityLifecycleCallbacks;
import com.jh.h5game.utils.MiitHelper1_0_26;
import com.jh.h5game.utils.YLUtil;

public class JHH5Appcation extends Application {

    /**
     * Static so exitApp can reach it without an instance; it stays null until onCreate runs, and
     * exitApp checks for that.
     */
    private static JHH5ActivityLifecycleCallbacks lifecycleCallback;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MiitHelper1_0_26.getInstance().init();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YLUtil.init(this);
        lifecycleCallback = new JHH5ActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(lifecycleCallback);
        MiitHelper1_0_26.getInstance().getDeviceIds(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(lifecycleCallback);
        super.onTerminate();
    }

    public static void exitApp(){
        if (lifecycleCallback!=null){
            lifecycleCallback.destroyAllActivity();
        }
        System.exit(0);
    }
}
