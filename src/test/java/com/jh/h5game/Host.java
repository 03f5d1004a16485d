package com.jh.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jh.h5game.permission.PermissionUtil;
import com.jh.h5game.stub.PlatformServer;
import com.jh.h5game.view.JHGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/**
 * The host's part of a run: the platform stand-in, the user's answer to the permission request,
 * and the main looper turning while answers arrive from the worker thread.
 */
public class Host {

    public static ActivityController<JHMainActivity> launch() throws Exception {
        PlatformServer.start();
        return Robolectric.buildActivity(JHMainActivity.class).setup();
    }

    /** Opens the permission screen the app started and answers it as the user would. */
    public static void answerPermissions(boolean allow) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionUtil.PermissionActivity activity =
                Robolectric.buildActivity(PermissionUtil.PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Turns the main looper until done holds, for at most 15 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the game screen to be started, builds it and gives the URL its WebView loaded. */
    public static String openGameScreen() throws Exception {
        final Intent[] game = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                game[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return game[0] != null && game[0].getComponent() != null
                        && game[0].getComponent().getClassName().equals(JHGameActivity.class.getName());
            }
        });
        JHGameActivity screen =
                Robolectric.buildActivity(JHGameActivity.class, game[0]).setup().get();
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
