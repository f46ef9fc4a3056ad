/*
 * Each test starts the app from StartupActivity and follows it with AppDriver, after freshApp has
 * emptied the preferences and database, so only what the test itself stores decides the route. The
 * backend's answers are set through Backend's test setters and AdCounter's flags are static, so
 * restoreBackend puts both back after every test. StandInSites is started once for the whole
 * class.
 */
package com.devs.jungle.newmangapower;

import static com.devs.jungle.newmangapower.AppDriver.follow;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.devs.jungle.newmangapower.activities.home.ServerMessageActivity;
import com.devs.jungle.newmangapower.activities.settings.SourceSelectorActivity;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.PrefsHelper;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.StandInSites;

/** The start as a user meets it: routing (J1), server notice (J2), source choice (J3), home (J4). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    @Before
    public void freshPreferences() throws InterruptedException {
        AppDriver.freshApp();
    }

    @After
    public void restoreBackend() {
        // These are the answers the other tests expect from the backend.
        Backend.setReleaseForTest(40, "mp-7c41e9");
        Backend.setAdsOffForTest(false);
        AdCounter.INSTANCE.getAdsEnabled().set(true);
    }

    /**
     * Builds StartupActivity and returns the last activity of the chain it starts.
     */
    private static Activity start() throws Exception {
        return follow(Robolectric.buildActivity(StartupActivity.class).setup().get());
    }

    @Test
    public void firstStartAsksForASourceThenShowsItsLatestManga() throws Exception {
        // With no source stored, the start ends at the source selector, which lists languages and
        // sources together.
        Activity selector = start();
        assertTrue(selector instanceof SourceSelectorActivity);
        assertTrue(texts(selector).containsAll(java.util.Arrays.asList("English", "MangaReader", "Français", "Norlaza")));

        // Clicks every touchable TextView that reads "MangaReader"; the choice is already in
        // preferences before any screen change.
        for (android.view.View view : selector.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && "MangaReader".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        assertEquals("MANGAREADER_EN", PrefsHelper.INSTANCE.getString("source_code", null));

        Activity main = follow(selector);
        assertTrue(main.toString(), main instanceof MainActivity);
        assertTrue(texts(main).toString(), shows(main, "Sky Pirates"::equals));
        // "MR" is SourceHelper's badge label for MANGAREADER_EN.
        assertTrue(texts(main).toString(), texts(main).containsAll(java.util.Arrays.asList("MR", "Home", "Categories", "MangaReader - Latest updates")));
    }

    @Test
    public void upgradeOrBlockAnswerShowsTheServerMessage() throws Exception {
        // With this first argument the start ends on ServerMessageActivity instead of the home
        // screen.
        Backend.setReleaseForTest(41, "mp-7c41e9");
        Activity notice = start();
        assertTrue(notice.toString(), notice instanceof ServerMessageActivity);
        assertTrue(texts(notice).toString(), texts(notice).contains("A new version is available: please update."));
        android.widget.ImageView image = notice.findViewById(R.id.imageView);
        // Waits until the notice's image has loaded before pressing the button.
        assertTrue(AppDriver.idleUntil(() -> image.getDrawable() != null));
        notice.findViewById(R.id.button).performClick();
        // Pressing the button starts an activity, and only its data string is checked.
        assertEquals("market://details?id=com.example.newmangapower", shadowOf(notice).getNextStartedActivity().getDataString());

        // With a null second argument the notice shown is the not-authorized one.
        Backend.setReleaseForTest(40, null);
        notice = start();
        assertTrue(texts(notice).toString(), texts(notice).contains("This copy of the app is not authorized."));
    }

    @Test
    public void adsOffAnswerTurnsAdsOffAndGoesHomeAlsoWhenCached() throws Exception {
        // A stored source skips the selector, so the start goes straight home.
        PrefsHelper.INSTANCE.setString("source_code", "MANGAREADER_EN");
        Backend.setAdsOffForTest(true);
        assertTrue(start() instanceof MainActivity);
        assertTrue(!AdCounter.INSTANCE.getAdsEnabled().get());

        // The next start obeys the stored answer, though the backend would now answer OK.
        AdCounter.INSTANCE.getAdsEnabled().set(true);
        Backend.setAdsOffForTest(false);
        assertTrue(start() instanceof MainActivity);
        assertTrue(!AdCounter.INSTANCE.getAdsEnabled().get());
    }

    @Test
    public void offlineStartGoesOnWithoutTheBackend() throws Exception {
        PrefsHelper.INSTANCE.setString("source_code", "MANGAEDEN_IT");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This answer led to the not-authorized notice in the test above, so reaching MainActivity
        // shows that it did not stop the offline start.
        Backend.setReleaseForTest(40, null);
        assertTrue(start() instanceof MainActivity);
    }
}
