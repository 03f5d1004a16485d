/*
 * Asks the user for runtime permissions named by group. A request keeps only the group's
 * permissions that the app lists, checks which are not yet granted, and either answers onGranted
 * at once or stores itself in the static current and starts PermissionActivity. That activity asks
 * the system, clears current, finishes and answers the callback from a fresh grant check.
 * initPermission must run before any other call, since every step reads the stored Application.
 */
package com.jh.h5game.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.jh.h5game.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions by group. Only the permissions of a group that the manifest declares are
 * asked; when some are not granted yet, PermissionActivity asks the system and hands the answer
 * back.
 */
public final class PermissionUtil {

    private static Application app;
    /**
     * Only one request waits at a time; a second request started before the first is answered
     * replaces it here.
     */
    private static PermissionUtil current;
    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback callback;

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Example: group STORAGE with only READ_EXTERNAL_STORAGE declared keeps just that one; an
     * unknown group adds nothing.
     */
    private PermissionUtil(String... groups) {
        List<String> declared = declaredPermissions();
        for (String group : groups) {
            for (String permission : groupPermissions(group)) {
                if (declared.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    public static void initPermission(Application application) {
        app = application;
    }

    public static PermissionUtil permission(String... groups) {
        return new PermissionUtil(groups);
    }

    public PermissionUtil callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // An empty list, from unknown groups or undeclared permissions, counts as all granted and
        // calls onGranted at once.
        if (deniedPermissions().isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        current = this;
        Intent intent = new Intent(app, PermissionActivity.class);
        // The activity is started from the Application context, which requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Opens the system's details screen of this app, where the user can grant permissions.
     */
    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checks the current grant each time, so the same list gives a different answer after
            // the user responds.
            if (ContextCompat.checkSelfPermission(app, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static List<String> groupPermissions(String group) {
        switch (group) {
            case "android.permission-group.PHONE":
                return Arrays.asList("android.permission.READ_PHONE_STATE");
            case "android.permission-group.STORAGE":
                return Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            default:
                return new ArrayList<>();
        }
    }

    private static List<String> declaredPermissions() {
        try {
            String[] requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the app asks for none; that case and a missing
            // package both give an empty list.
            if (requested != null) {
                return Arrays.asList(requested);
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("declaredPermissions: " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Asks the system for the current request's permissions, hands the answer to its callback and
     * finishes.
     */
    public static class PermissionActivity extends Activity {
        private static final int REQUEST_CODE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no waiting request there is nothing to ask, so the screen closes at once.
            if (current == null) {
                finish();
                return;
            }
            List<String> denied = current.deniedPermissions();
            requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // current is cleared before the callback runs, so the callback can start a new
            // request. requestCode and grantResults are not read; the answer comes from checking
            // every permission again, and onGranted follows only when none is still denied.
            PermissionUtil request = current;
            current = null;
            finish();
            if (request == null || request.callback == null) {
                return;
            }
            if (request.deniedPermissions().isEmpty()) {
                request.callback.onGranted();
            } else {
                request.callback.onDenied();
            }
        }
    }
}
