package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.jh.h5game.callback.InitCallback;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.JHMainHandler;
import com.jh.h5game.permission.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void grantedLaunchOpensTheGameScreenWithTheDecodedUrl() throws Exception {
        // Launching starts the permission screen, and answerPermissions consumes that intent, so
        // openGameScreen only has to wait for the JHGameActivity intent that follows.
        ActivityController<JHMainActivity> launch = Host.launch();
        Host.answerPermissions(true);
        assertEquals("https://game.h5game.example/h5/index.html?game_id=1001&platform=android", Host.openGameScreen());
        // The main activity finishes itself once it has handed over to the game screen.
        assertTrue(launch.get().isFinishing());
    }

    @Test
    public void deniedOpensAppSettingsAndAsksAgainOnReturn() throws Exception {
        ActivityController<JHMainActivity> launch = Host.launch();
        Host.answerPermissions(false);
        // A denial starts the system details page for the app's own package, so the user can allow
        // the permissions there.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jh.h5game", settings.getDataString());

        // Pausing and resuming stands for the user coming back from the settings page; the resume
        // starts PermissionActivity again.
        launch.pause().resume();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionUtil.PermissionActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void nonZeroCodeKeepsTheLaunchScreen() throws Exception {
        JHMainActivity activity = Host.launch().get();
        // The permission intent from the launch is still queued, so it is cleared here; otherwise
        // the null check below would find it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Calling finish directly skips the network: status 200 with code 1 must neither finish
        // the activity, start anything nor show a toast.
        new InitCallback(activity).finish(200, "{\"code\":1,\"msg\":\"unknown game\"}");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void replyThatIsNotJsonShowsTheErrorToast() throws Exception {
        JHMainActivity activity = Host.launch().get();
        // A 502 with an HTML body cannot be parsed as JSON, so the error toast is expected instead
        // of the game screen.
        new InitCallback(activity).finish(502, "<html>Bad Gateway</html>");
        // Host.until keeps turning the main looper while it polls, so a toast posted to the main
        // thread can still appear.
        Host.until(toastShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noAnswerShowsTheErrorToast() throws Exception {
        JHMainActivity activity = Host.launch().get();
        // Nothing listens on port 1 of the platform's host, so no answer comes.
        JHMainHandler.instance(activity).post(new HttpClient.Builder()
                .setUrl(JHHttpConstant.INIT_GAME().replace(".example/", ".example:1/"))
                .setRequestType(201)
                .setCallback(new InitCallback(activity)));
        // The failed connection comes back from the handler's worker thread, so this waits up to
        // Host.until's 15 s limit.
        Host.until(toastShown());
        assertFalse(activity.isFinishing());
    }

    /**
     * Gives false until the latest toast shows the app's error text, so it can be polled
     * repeatedly.
     */
    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请求出错".equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
