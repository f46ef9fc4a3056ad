/*
 * Exercises SubscriptionActivity against BillingClient. Purchase success is switched with
 * setPurchaseSucceedsForTest, and the ad state is read from AdCounter's adsEnabled flag. Each test
 * starts from a fresh app with MANGAREADER_EN, and the @After hook puts back purchase failure and
 * ads on, because both are static and would leak into later tests. The first test buys twice,
 * first failing and then succeeding, and follows the effect into SettingsActivity. The second test
 * clears the product details and takes the network away, then restores it with a connectivity
 * broadcast.
 */
package com.devs.jungle.newmangapower.activities.settings;

import static com.devs.jungle.newmangapower.AppDriver.idleUntil;
import static com.devs.jungle.newmangapower.AppDriver.shows;
import static com.devs.jungle.newmangapower.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.preference.PreferenceFragment;

import com.android.billingclient.api.BillingClient;
import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The no-ads subscription (J17): unpaid through the stand-in as it comes, ads off once bought. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Before
    public void fresh() throws InterruptedException {
        AppDriver.freshApp();
        PrefsHelper.INSTANCE.setString(RuntimeEnvironment.getApplication().getString(R.string.source_code_shared_preferences),
                MangaSource.MANGAREADER_EN.name());
    }

    @After
    public void unpaid() {
        // Both values are static, so they are reset here even when an assertion failed midway.
        BillingClient.setPurchaseSucceedsForTest(false);
        AdCounter.INSTANCE.getAdsEnabled().set(true);
    }

    @Test
    public void onlyASucceedingPurchaseTurnsAdsOff() throws Exception {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // shows() compares with equals, so the trailing space in "NO ADS " must match exactly.
        assertTrue(texts(screen).toString(), shows(screen, "NO ADS "::equals));
        // The price line reads "€1.99/" followed by the localized month string.
        assertTrue(texts(screen).contains("Removes every ad") && texts(screen).contains("€1.99/" + screen.getString(R.string.month)));

        // The stand-in as it comes answers unpaid.
        screen.findViewById(R.id.product_buy_button).performClick();
        // The negated idleUntil means the wait ran out with no dialog; with purchases failing, ads
        // must also stay enabled.
        assertTrue(!idleUntil(() -> ShadowDialog.getLatestDialog() != null) && AdCounter.INSTANCE.getAdsEnabled().get());

        BillingClient.setPurchaseSucceedsForTest(true);
        screen.findViewById(R.id.product_buy_button).performClick();
        // Waits for a dialog that both exists and is showing, not just one that was created.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.premium_supporter_summary),
                ((android.widget.TextView) success.findViewById(R.id.message)).getText().toString());
        // The screen has already set result code 1 before the dialog is confirmed.
        assertEquals(1, shadowOf(screen).getResultCode());
        ((android.app.AlertDialog) success).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog finishes the subscription screen.
        assertTrue(idleUntil(screen::isFinishing));

        // Ads go off when the next screen resumes, also with ads on again as at the next start, and
        // the settings entry then leads to the store's subscriptions page.
        AdCounter.INSTANCE.getAdsEnabled().set(true);
        // The flag was forced back on just above, so it is this activity's setup that must turn
        // ads off again from the bought subscription.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(!AdCounter.INSTANCE.getAdsEnabled().get());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.findPreference(settings.getString(R.string.prefs_remove_ads_key)).performClick(fragment.getPreferenceScreen());
        // Once bought, the remove-ads entry leads to the store's subscriptions page instead of to
        // SubscriptionActivity.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheErrorAndReconnectingLoadsTheProduct() throws Exception {
        // As at a start without network: the product details never loaded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // skuDetails is read by reflection on the class; set(null, null) works only because the
        // field is static.
        java.lang.reflect.Field details = com.devs.jungle.newmangapower.manager.BillingManager.class.getDeclaredField("skuDetails");
        details.setAccessible(true);
        // A null value stands for product details that were never fetched.
        details.set(null, null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertTrue(texts(screen).toString(), texts(screen).contains("Connection error"));
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The broadcast makes the screen load the product again: its title shows and error_message
        // becomes GONE.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(texts(screen).toString(), shows(screen, "NO ADS "::equals));
        assertEquals(View.GONE, screen.findViewById(R.id.error_message).getVisibility());
    }
}
