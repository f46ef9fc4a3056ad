/*
 * Opens SettingsActivity with MANGAREADER_EN as the source, then idles the main looper so the
 * PreferenceFragment under android.R.id.content can be found. The test clicks each preference in
 * turn. It checks either the intent recorded by the shadow activity, a shown dialog, or the
 * dark-mode flag. entry() looks up a preference by its key resource, and click() performs the
 * click against the fragment's screen and returns the next started activity.
 */
package com.devs.jungle.newmangapower.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import com.devs.jungle.newmangapower.AppDriver;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.downloaded.LocalMangaActivity;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.manager.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each entry of the settings screen (J16). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both fields are set in open() before every test and used by entry() and click().
     */
    private SettingsActivity settings;
    private PreferenceFragment fragment;

    @Before
    public void open() throws InterruptedException {
        AppDriver.freshApp();
        PrefsHelper.INSTANCE.setString(RuntimeEnvironment.getApplication().getString(R.string.source_code_shared_preferences),
                MangaSource.MANGAREADER_EN.name());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper lets the settings fragment be attached, so the lookup below finds
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference entry(int key) {
        // Keys are string resources, so they are resolved through the activity before the lookup.
        return fragment.findPreference(settings.getString(key));
    }

    /** Clicks an entry as the list does and returns the activity it started, if any. */
    private Intent click(int key) {
        entry(key).performClick(fragment.getPreferenceScreen());
        // When the click started nothing, as for the disclaimer and dark mode, the value is null
        // and the test ignores it.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void everyEntryDoesWhatItSays() throws Exception {
        assertTrue(entry(R.string.version_key).getSummary().toString().startsWith("Version: "));
        // The summary is the source's display name followed by its language in parentheses, here "
        // (en)".
        assertEquals(SourceHelper.getSourceName(settings, MangaSource.MANGAREADER_EN) + " (en)",
                entry(R.string.source_code_shared_preferences).getSummary().toString());
        assertEquals(SourceSelectorActivity.class.getName(), click(R.string.source_code_shared_preferences).getComponent().getClassName());

        Intent privacy = click(R.string.privacy_policy_key);
        // The privacy intent is handed to a new WebviewActivity, to check that the page it loads
        // ends with /privacy-policy.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, privacy).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/privacy-policy"));

        assertTrue(click(R.string.prefs_rate_key).getData().toString().startsWith("market://details?id="));
        assertEquals(Intent.ACTION_CHOOSER, click(R.string.prefs_share_key).getAction());
        assertEquals(SubscriptionActivity.class.getName(), click(R.string.prefs_remove_ads_key).getComponent().getClassName());

        click(R.string.legal_disclaimer_key);
        // The disclaimer shows a dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Dark mode rebuilds the screens, which then take the dark theme.
        assertTrue(!MangaPowerApplication.isDarkMode(settings));
        click(R.string.pref_dark_mode_key);
        assertTrue(MangaPowerApplication.isDarkMode(settings));
        // A LocalMangaActivity built after the switch must already use AppTheme_Dark.
        assertEquals(R.style.AppTheme_Dark, Robolectric.buildActivity(LocalMangaActivity.class).setup().get().getThemeResId());
    }
}
