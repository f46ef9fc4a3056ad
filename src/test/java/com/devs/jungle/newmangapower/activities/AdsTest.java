package com.devs.jungle.newmangapower.activities;

import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.MainActivity;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity;
import com.devs.jungle.newmangapower.activities.settings.SubscriptionActivity;
import com.devs.jungle.newmangapower.config.MangaSource;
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
import org.robolectric.shadows.ShadowDialog;

import standin.StandInSites;

/** Ads (J18): when the reader asks for them, that none is ever ready, and the home screen's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    @Before
    public void fresh() throws InterruptedException {
        AppDriver.freshApp();
        // The counters live in a singleton, so they are reset together with the preferences and
        // database.
        AdCounter.INSTANCE.reset();
    }

    /** As at a fresh start of the app. */
    @After
    public void adsOn() {
        AdCounter.INSTANCE.getAdsEnabled().set(true);
        AdCounter.INSTANCE.reset();
    }

    private static int slots() throws Exception {
        // Waits for "1/3" so the pager's adapter holds every slot before it is counted.
        ReadingActivity reader = ReaderTest.openFirstChapter(ReadingActivity.class).get();
        assertTrue(shows(reader, "1/3"::equals));
        // The adapter count is read, not what is on screen.
        return ((ViewPager) reader.findViewById(R.id.pull_refresh_viewpager)).getAdapter().getCount();
    }

    @Test
    public void readerCountsSessionsAndReadsAndFallsThroughWhenNoAdIsReady() throws Exception {
        // 3 pages and the next-chapter slot, plus one ad slot while ads are on.
        assertEquals(5, slots());
        // Opening the reader once counted one session.
        assertEquals(1, AdCounter.INSTANCE.getSessionCount().get());
        AdCounter.INSTANCE.getAdsEnabled().set(false);
        // The same chapter with ads off has no ad slot: 3 pages plus the next-chapter slot.
        assertEquals(4, slots());

        AdCounter.INSTANCE.getAdsEnabled().set(true);
        ReadingActivity reader = ReaderTest.openFirstChapter(ReadingActivity.class).get();
        assertTrue(shows(reader, "1/3"::equals));
        int reads = AdCounter.INSTANCE.getReadCount().get();
        ReaderTest.tapRight(reader);
        // Moving to the next page raises the read count.
        assertTrue(shows(reader, "2/3"::equals) && AdCounter.INSTANCE.getReadCount().get() > reads);
        // One session and a few reads are not enough for either flag.
        assertTrue(!AdCounter.INSTANCE.getShouldShowAd() && !AdCounter.INSTANCE.getHasReadEnough());

        // Enough read: leaving asks for an ad, none is ready, so the reader just closes.
        AdCounter.INSTANCE.getReadCount().set(25);
        AdCounter.INSTANCE.getSessionCount().set(3);
        assertTrue(AdCounter.INSTANCE.getShouldShowAd() && AdCounter.INSTANCE.getHasReadEnough());
        reader.onBackPressed();
        // isFinishing shows the reader closed within the back press, with no ad screen in between.
        assertTrue(reader.isFinishing());
    }

    private static MainActivity home() {
        // Each call is a separate launch of the home screen built to the resumed state; the test
        // counts launches through these calls.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeOffersRemovingAdsOnceThenRatingAfterFiveLaunches() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Stored first, so the home screen has a source to show.
        PrefsHelper.INSTANCE.setString(app.getString(R.string.source_code_shared_preferences), MangaSource.MANGAREADER_EN.name());
        // The very first launch shows neither.
        home();
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // The second launch shows the remove-ads offer.
        MainActivity main = home();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ads_dialog_title), shadowOf(offer).getTitle().toString());
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // Pressing the offer's positive button starts SubscriptionActivity, so the test waits for
        // that start.
        assertTrue(idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(SubscriptionActivity.class.getName(), next[0].getComponent().getClassName());

        home();
        home();
        // Launches three and four add no dialog, so the latest dialog is still the offer.
        assertTrue(ShadowDialog.getLatestDialog() == offer);
        home();
        // The fifth launch shows the rating dialog, which may appear only after posted work runs,
        // so the test waits for it.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != offer));
        assertEquals("Rate this app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
