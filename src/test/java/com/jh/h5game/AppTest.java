/*
 * Robolectric tests of the app's process-wide parts, run on the application the test runner
 * starts. They check what the start stored, exit and lifecycle tracking through static fields read
 * by reflection, the emulator check against a changing device profile, and the bundled config with
 * host selection. Some tests change static state and restore it in finally blocks so later tests
 * in the same process see the defaults.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.jh.h5game.callback.JHH5ActivityLifecycleCallbacks;
import com.jh.h5game.callback.YLActivityLifecycleCallbacks;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.permission.PermissionUtil;
import com.jh.h5game.utils.ConfigUtil;
import com.jh.h5game.utils.EmulatorCheckUtils;
import com.jh.h5game.utils.MiitHelper1_0_26;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.utils.YLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's start, exit and activity tracking, and the device and config utilities. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Expects the start to have stored 1008616 under oaid_code, then feeds a supplier that is
     * supported, not limited and has an id.
     */
    @Test
    public void startStoresTheOaidResultAndASupplierAnswer() {
        assertEquals("1008616", SPUtil.getInstance().getString("oaid_code"));
        MiitHelper1_0_26.getInstance().onSupport(new IdSupplier() {
            public boolean isSupported() {
                return true;
            }

            public boolean isLimited() {
                return false;
            }

            public String getOAID() {
                return "oaid-1";
            }
        });
        // The two flags are stored joined by an underscore, supported first.
        assertEquals("true_false", SPUtil.getInstance().getString("isLimited"));
        assertEquals("oaid-1", SPUtil.getInstance().getString("oaid"));
        assertTrue(MiitHelper1_0_26.getInstance().isSupportOaid());
    }

    @Test
    public void exitFinishesEveryActivityStillAlive() throws Exception {
        // Reads the tracker held in the application's static field.
        Field field = JHH5Appcation.class.getDeclaredField("lifecycleCallback");
        field.setAccessible(true);
        JHH5ActivityLifecycleCallbacks tracked = (JHH5ActivityLifecycleCallbacks) field.get(null);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Destroying the second activity removes it from the tracked list, so only the first one
        // gets finished.
        second.pause().stop().destroy();
        tracked.destroyAllActivity();
        assertTrue(first.isFinishing());
        assertFalse(second.get().isFinishing());
    }

    @Test
    public void activityTrackingForwardsEventsAndTellsWhenTheAppGoesBack() throws Exception {
        Field field = YLUtil.class.getDeclaredField("activityLifecycleCallbacks");
        field.setAccessible(true);
        Object callbacks = field.get(null);
        // Resetting startActivity to 0 lets this test's own starts and stops decide when
        // background fires.
        Field started = callbacks.getClass().getDeclaredField("startActivity");
        started.setAccessible(true);
        // Earlier tests of this process left activities started.
        started.setInt(callbacks, 0);
        List<String> events = new ArrayList<>();
        YLUtil.setAppBackgrounder(() -> events.add("background"));
        YLUtil.setActivityLifecycleCallbacks(new YLActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { events.add("created"); }
            public void onActivityStarted(Activity a) { events.add("started"); }
            public void onActivityResumed(Activity a) { events.add("resumed"); }
            public void onActivityPaused(Activity a) { events.add("paused"); }
            public void onActivityStopped(Activity a) { events.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { events.add("saved"); }
            public void onActivityDestroyed(Activity a) { events.add("destroyed"); }
        });
        try {
            ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
            // A permission screen that starts and stops leaves the game as the top activity.
            Robolectric.buildActivity(PermissionUtil.PermissionActivity.class).setup().pause().stop();
            assertSame(game.get(), YLUtil.sTopActivityWeakRef.get());
            events.clear();
            game.pause().stop().saveInstanceState(new Bundle()).destroy();
            // background comes right after the last started activity stops, before its state is
            // saved and it is destroyed.
            assertEquals("[paused, stopped, background, saved, destroyed]", events.toString());

            ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
            // The most recently created activity becomes the top.
            assertSame(b.get(), YLUtil.sTopActivityWeakRef.get());
            events.clear();
            a.pause().stop();
            // With b still started, stopping a fires no background.
            assertEquals("[paused, stopped]", events.toString());
            b.pause().stop();
            // Only when b, the last started activity, stops does background follow.
            assertEquals("[paused, stopped, paused, stopped, background]", events.toString());
        } finally {
            // Removes both static hooks so later tests see no listener.
            YLUtil.setActivityLifecycleCallbacks(null);
            YLUtil.setAppBackgrounder(null);
        }
    }

    /**
     * Builds a device profile that must pass as a real phone, then changes one signal at a time
     * and expects each change to flag an emulator.
     */
    @Test
    public void emulatorCheckReadsBuildSensorsBluetoothAndConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setFingerprint("brand/phone/phone:14/UP1A/1:user/release-keys");
        ShadowBuild.setModel("Phone 14");
        ShadowBuild.setBrand("brand");
        ShadowBuild.setDevice("phone");
        ShadowBuild.setProduct("phone");
        ShadowBuild.setManufacturer("Brand");
        ShadowSystemProperties.override("ro.product.manufacturer", "Brand");
        BluetoothAdapter.getDefaultAdapter().setName("Phone 14");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(light);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.phone.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers an app that answers the dial intent; the passing profile includes it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        assertFalse(EmulatorCheckUtils.checkIsEmulator(context));

        // The model string alone flips the result.
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(EmulatorCheckUtils.checkIsEmulator(context));
        ShadowBuild.setModel("Phone 14");
        // Without a light sensor the check also reports an emulator; the sensor is added back so
        // the next case differs only in its keyboard.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).removeSensor(light);
        assertTrue(EmulatorCheckUtils.checkIsEmulator(context));
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(light);
        Configuration keyboard = context.getResources().getConfiguration();
        // A visible hardware QWERTY keyboard is enough to flag one.
        keyboard.keyboard = Configuration.KEYBOARD_QWERTY;
        keyboard.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        assertTrue(EmulatorCheckUtils.checkIsEmulator(context));
        keyboard.keyboard = Configuration.KEYBOARD_NOKEYS;
        // The keyboard is reset first, so only these system property values differ from the
        // passing profile.
        ShadowSystemProperties.override("ro.hardware", "goldfish");
        ShadowSystemProperties.override("ro.product.model", "sdk");
        ShadowSystemProperties.override("ro.build.fingerprint", "generic/sdk/generic:14/eng/test-keys");
        assertTrue(EmulatorCheckUtils.checkIsEmulator(context));
    }

    /**
     * Checks keys from the shipped assets file and that JHHttpConstant.ENVIRONMENT picks the host:
     * 0 an https host, 1 a test host over plain http, 2 a gray https host.
     */
    @Test
    public void configHasTheShippedKeysAndTheModeSelectsTheHost() {
        Map<String, String> config = ConfigUtil.loadConfig(RuntimeEnvironment.getApplication());
        assertEquals("1001", config.get("GAME_ID"));
        assertEquals("0", config.get("EVN_MODEL"));
        assertEquals("toutiao", config.get("reportType"));
        assertEquals("5", config.get("LEVEL"));
        // Only requires TT_APPID to be present and non-empty, not any given value.
        assertFalse(config.get("TT_APPID").isEmpty());
        try {
            assertEquals("https://api.h5game.example/game/init", JHHttpConstant.INIT_GAME());
            JHHttpConstant.ENVIRONMENT = 1;
            assertEquals("http://apitest.h5game.example/wapPay/orderStateQuery", JHHttpConstant.CHECK_ORDER_STATE());
            JHHttpConstant.ENVIRONMENT = 2;
            assertEquals("https://apigray.h5game.example/game/init", JHHttpConstant.INIT_GAME());
        } finally {
            // Reset to 0 because ENVIRONMENT is static and would stay set for later tests in this
            // process.
            JHHttpConstant.ENVIRONMENT = 0;
        }
    }
}
