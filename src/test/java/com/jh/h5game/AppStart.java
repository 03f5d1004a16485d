package com.jh.h5game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app in its host, Robolectric. mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("[host] starting the launch screen");
        Host.launch();
        System.out.println("[host] the user taps Allow");
        Host.answerPermissions(true);
        System.out.println("[host] the game screen loads " + Host.openGameScreen());
    }
}
