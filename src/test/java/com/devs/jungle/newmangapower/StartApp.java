package com.devs.jungle.newmangapower;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInSites;

/**
 * The app's start, not a test: the README's start command runs it alone. The Application is
 * created, StartupActivity launched and followed, and the screen reached is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInSites.start();
        Activity screen = AppDriver.follow(Robolectric.buildActivity(StartupActivity.class).setup().get());
        // A check that never passes makes idleUntil run its full ten seconds, so the reached
        // screen finishes loading before its texts are read.
        AppDriver.idleUntil(() -> false);
        System.out.println("\n=== Screen reached: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
