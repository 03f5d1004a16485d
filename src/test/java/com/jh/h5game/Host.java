package com.jh.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IEventObserver;
import com.jh.h5game.permission.PermissionUtil;
import com.jh.h5game.stub.PlatformServer;
import com.jh.h5game.view.JHGameActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part of a run: the platform stand-in, the user's answer to the permission request,
 * and the main looper turning while answers arrive from the worker thread. EVENTS keeps what
 * reached AppLog's event observers, as "name params".
 */
public class Host {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static boolean observing;

    public static ActivityController<JHMainActivity> launch() throws Exception {
        PlatformServer.start();
        PlatformServer.REPORTS.clear();
        observeEvents();
        return Robolectric.buildActivity(JHMainActivity.class).setup();
    }

    /** Empties EVENTS, and the first time makes it an event observer of AppLog. */
    public static void observeEvents() {
        EVENTS.clear();
        if (!observing) {
            observing = true;
            AppLog.addEventObserver(new IEventObserver() {
                @Override
                public void onEvent(String category, String tag, String label, long value, long extValue, String extJson) {
                }

                @Override
                public void onEventV3(String event, JSONObject params) {
                    EVENTS.add(event + " " + params);
                }
            });
        }
    }

    /** Launches the app as a user who allows the permissions, up to the game screen's start. */
    public static ActivityController<JHMainActivity> launchGranted() throws Exception {
        ActivityController<JHMainActivity> launch = launch();
        answerPermissions(true);
        until(() -> launch.get().isFinishing());
        return launch;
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

    public static void until(Callable<Boolean> done) throws Exception {
        until(Duration.ZERO, done);
    }

    /** Turns the main looper, step of its clock at a time, until done holds; at most 15 s. */
    public static void until(Duration step, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }

    /** Moves the main looper's clock on by step, times over, giving each step's requests time to be answered. */
    public static void advance(Duration step, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a log report of this type at the platform stand-in and gives its parameters. */
    public static JSONObject report(String type) throws Exception {
        JSONObject[] found = new JSONObject[1];
        until(() -> {
            for (PlatformServer.Report report : PlatformServer.REPORTS) {
                if (report.type.equals(type)) {
                    found[0] = report.params;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the game screen to be started, builds it and gives the URL its WebView loaded. */
    public static String openGameScreen() throws Exception {
        Intent[] game = new Intent[1];
        until(() -> {
            game[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return game[0] != null && game[0].getComponent() != null
                    && game[0].getComponent().getClassName().equals(JHGameActivity.class.getName());
        });
        JHGameActivity screen = Robolectric.buildActivity(JHGameActivity.class, game[0]).setup().get();
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
