/*
 * Shows the app's settings screen. The activity applies the light or dark preference theme,
 * enables the Up arrow and puts SettingsFragment in the content area. The fragment inflates the
 * preference tree once in onCreate, wiring click listeners that open other screens, dialogs, the
 * share chooser or a themed restart, and tinting icons for the current theme. onResume then
 * refreshes the parts that can change while the screen is away: the remove-ads entry, which
 * depends on AdCounter's ads flag, and the summary of the selected manga source.
 */
package com.devs.jungle.newmangapower.activities.settings;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.devs.jungle.newmangapower.MainActivity;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.manager.AdCounter;

public class SettingsActivity extends AppCompatPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so that the delegate and every view created
        // later use it.
        if (MangaPowerApplication.isDarkMode(this)) {
            setTheme(R.style.AppTheme_Dark_Preferences);
        } else {
            setTheme(R.style.AppTheme_Light_Preferences);
        }
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.settings);
        }

        // Replacing android.R.id.content puts the fragment directly in the window's content area,
        // with no layout file.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves exactly like Back, returning to whatever opened settings.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        private Preference darkModePreference;

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Every findPreference below expects its key to exist in pref_main, since the results
            // are used without a null check.
            addPreferencesFromResource(R.xml.pref_main);

            Preference versionPref = findPreference(getString(R.string.version_key));
            versionPref.setSummary(String.format("Version: %s", AppUtils.getAppVersion(getActivity())));

            findPreference(getString(R.string.source_code_shared_preferences)).setOnPreferenceClickListener(preference -> {
                Intent sourceSelectorIntent = new Intent(getActivity(), SourceSelectorActivity.class);
                startActivity(sourceSelectorIntent);
                return true;
            });

            Preference privacyPref = findPreference(getString(R.string.privacy_policy_key));
            privacyPref.setOnPreferenceClickListener(preference -> {
                Intent webviewIntent = new Intent(getActivity(), WebviewActivity.class);
                startActivity(webviewIntent);
                return true;
            });

            Preference ratePref = findPreference(getString(R.string.prefs_rate_key));
            // The listener returns whatever AppUtils.openPlayStore returns, and that value decides
            // whether the click counts as handled.
            ratePref.setOnPreferenceClickListener(preference -> AppUtils.openPlayStore(getActivity(), "com.devs.jungle.newmangapower"));

            darkModePreference = findPreference(getString(R.string.pref_dark_mode_key));
            // The task restarts with MainActivity below a fresh copy of this settings screen, so
            // both read the theme again in onCreate, and Back from settings lands on the new main
            // screen.
            darkModePreference.setOnPreferenceClickListener(preference -> {
                // Rebuild the back stack so the new theme is applied
                TaskStackBuilder.create(getActivity())
                    .addNextIntent(new Intent(getActivity(), MainActivity.class))
                    .addNextIntent(getActivity().getIntent())
                    .startActivities();
                return true;
            });

            Preference disclaimerPref = findPreference(getString(R.string.legal_disclaimer_key));
            disclaimerPref.setOnPreferenceClickListener(preference -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.legal_disclaimer_content));
                builder.setCancelable(true);
                // Cancel simply dismisses the dialog, and setCancelable above also lets Back close
                // it.
                builder.setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            });

            Preference sharePref = findPreference(getString(R.string.prefs_share_key));
            sharePref.setOnPreferenceClickListener(preference -> {
                String msg = getString(R.string.share_chooser_text) + " https://play.google.com/store/apps/details?id=com.devs.jungle.newmangapower\n\n";
                // A failure while building or launching the chooser is reported to Crashlytics
                // instead of crashing, and the click is still reported as handled.
                try {
                    ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from(getActivity());
                    shareIntent.setType("text/plain");
                    shareIntent.setChooserTitle(getString(R.string.share_chooser_title));
                    shareIntent.setText(msg);
                    shareIntent.startChooser();
                } catch (Exception e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
                return true;
            });

            int iconColor;

            // Icons are tinted white on the dark theme and black on the light one so they contrast
            // with the background.
            if (MangaPowerApplication.isDarkMode(getActivity())) {
                iconColor = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white);
            } else {
                iconColor = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black);
            }

            ratePref.setIcon(AppUtils.tintDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_36dp), iconColor));
            disclaimerPref.setIcon(AppUtils.tintDrawable(getResources().getDrawable(R.drawable.ic_priority_high_black_24dp), iconColor));
            sharePref.setIcon(AppUtils.tintDrawable(getResources().getDrawable(R.drawable.ic_share), iconColor));
            privacyPref.setIcon(AppUtils.tintDrawable(getResources().getDrawable(R.drawable.ic_short_text_black_24dp), iconColor));
            versionPref.setIcon(AppUtils.tintDrawable(getResources().getDrawable(R.drawable.ic_info_black), iconColor));
        }

        @Override
        public void onResume() {
            super.onResume();
            // The remove-ads entry is rebuilt on every resume, so returning from
            // SubscriptionActivity shows the current ads state. Each branch installs its own click
            // listener, replacing the previous one.
            Preference removeAdsPref = findPreference(getString(R.string.prefs_remove_ads_key));
            if (AdCounter.INSTANCE.getAdsEnabled().get()) {
                removeAdsPref.setOnPreferenceClickListener(preference -> {
                    Intent iapIntent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivity(iapIntent);
                    return true;
                });
            } else {
                // With ads off, the entry becomes a supporter badge whose click opens the Play
                // Store subscriptions page in whatever app handles that URL.
                removeAdsPref.setIcon(R.drawable.ic_love);
                removeAdsPref.setTitle(getString(R.string.premium_supporters_title));
                removeAdsPref.setSummary(getString(R.string.premium_supporter_summary));
                removeAdsPref.setOnPreferenceClickListener(preference -> {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                    getActivity().startActivity(browserIntent);
                    return true;
                });
            }

            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
            Preference sourcePreferences = findPreference(getString(R.string.source_code_shared_preferences));

            // A source name must already be stored: MangaSource.valueOf throws when the stored
            // string is missing or names no constant.
            MangaSource source = MangaSource.valueOf(preferences.getString(getString(R.string.source_code_shared_preferences), null));
            // For example, a source whose language is Language.EN gets a summary like "<source
            // name> (en)".
            sourcePreferences.setSummary(String.format("%s (%s)", SourceHelper.getSourceName(getActivity(), source), source.getLang().name().toLowerCase()));

            // When isNightUiMode reports true, the dark mode toggle is disabled, and nothing in
            // this fragment enables it again.
            if (MangaPowerApplication.isNightUiMode(getActivity())) {
                this.darkModePreference.setEnabled(false);
            }
        }
    }
}
