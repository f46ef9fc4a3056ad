/*
 * Lets the user pick exactly one manga source from a list grouped by language, and stores its name
 * under the source preference key. onCreate builds one header and one row per source for each
 * Language. createSourceRow collects every row's checkbox in checkBoxes, so onSourceChecked can
 * make them behave as a single-choice group. selectedSource holds the source stored when the
 * screen opened: when it is null, a choice leads on to StartupActivity, otherwise the screen just
 * closes. A one-time tutorial points at a checkbox for the device's language.
 */
package com.devs.jungle.newmangapower.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.StartupActivity;
import com.devs.jungle.newmangapower.config.Language;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SourceSelectorActivity extends AppCompatActivity {
    @BindView(R.id.sourceSelectorLinearLayout)
    LinearLayout mainLinear;

    /**
     * The first checkbox built for a source in the device language; it is the tutorial's target.
     */
    private CheckBox languageCheckBox;
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private MangaSource selectedSource;
    /**
     * Defaults to English, and stays English when the device language has no Language constant.
     */
    private Language language = Language.EN;

    private void showTutorial() {
        TapTargetView.showFor(this, TapTarget.forView(languageCheckBox,
                getString(R.string.tutorial_welcome_text),
                getString(R.string.tutorial_welcome_description)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_source_selector);
        ButterKnife.bind(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        boolean firstLaunch;
        String sourceCode = PrefsHelper.INSTANCE.getString(getString(R.string.source_code_shared_preferences), null);

        firstLaunch = sourceCode == null;

        if (sourceCode != null)
            selectedSource = MangaSource.valueOf(sourceCode);

        Locale locale = getResources().getConfiguration().locale;

        try {
            // For example, a locale language "fr" becomes "FR". If Language has no such constant,
            // valueOf throws IllegalArgumentException, which is logged while EN is kept.
            language = Language.valueOf(locale.getLanguage().toUpperCase());
        } catch (IllegalArgumentException e) {
            com.crashlytics.android.Crashlytics.log(Log.ERROR, "language not supported", locale.toString());
        }

        for (Language lang : Language.values()) {
            String langString = getString(lang.getFullTextId());
            List<MangaSource> sources = MangaSource.getSourcesForLang(lang);
            // Sources are ordered by enum constant name, not by their displayed name.
            Collections.sort(sources, (o1, o2) -> o1.name().compareTo(o2.name()));

            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(createLanguageHeader(inflater, langString, lang));

            for (MangaSource source : sources) {
                layout.addView(createSourceRow(inflater, SourceHelper.getSourceName(this, source), source));
            }

            mainLinear.addView(layout);
        }

        // The tutorial needs both no stored source and an unset tutorial flag. The layout listener
        // waits until mainLinear is visible, then removes itself and sets the flag, so the
        // tutorial runs at most once.
        if (!PrefsHelper.INSTANCE.getBoolean(getString(R.string.source_selector_tutorial_key), false) && firstLaunch) {
            mainLinear.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Show the tutorial once, after the list has been laid out
                            if (mainLinear.getVisibility() == View.VISIBLE) {
                                mainLinear.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                showTutorial();
                                PrefsHelper.INSTANCE.setBoolean(getString(R.string.source_selector_tutorial_key), true);
                            }
                        }
                    }
            );
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.source_selection_title);

            // The Up arrow appears only when a source was already stored, so a first-time user is
            // not offered Up before picking one.
            if (selectedSource != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private View createLanguageHeader(LayoutInflater inflater, String languageText, Language language) {
        View language_header = inflater.inflate(R.layout.manga_source_header_layout, null);
        ImageView flagImage = language_header.findViewById(R.id.flagView);
        TextView title = language_header.findViewById(R.id.sourceTitle);
        title.setText(languageText);
        flagImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, language.getFlagId()));
        return language_header;
    }

    private View createSourceRow(LayoutInflater inflater, String sourceText, MangaSource source) {
        View sourceView = inflater.inflate(R.layout.manga_source_element_layout, null);
        TextView textView = sourceView.findViewById(R.id.sourceText);
        textView.setText(sourceText);
        // The row's tag carries the enum name that onSourceChecked reads back through the
        // checkbox's parent, so the checkbox must be a direct child of the row's root view.
        sourceView.setTag(source.name());
        CheckBox checkBox = sourceView.findViewById(R.id.sourceCheckbox);

        // Languages and then sources are iterated in order, so this picks the first name-sorted
        // source of the device language.
        if (languageCheckBox == null && source.getLang() == this.language)
            this.languageCheckBox = checkBox;

        checkBoxes.add(checkBox);

        if (selectedSource != null && selectedSource == source)
            checkBox.setChecked(true);

        checkBox.setOnClickListener((v) -> onSourceChecked((CheckBox) v));

        // Tapping the label toggles the box by hand and calls the same handler, because setChecked
        // does not fire the checkbox's click listener.
        textView.setOnClickListener((v) -> {
            checkBox.setChecked(!checkBox.isChecked());
            onSourceChecked(checkBox);
        });

        return sourceView;
    }

    private void onSourceChecked(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            MangaSource newSource = MangaSource.valueOf((String) ((View) checkBox.getParent()).getTag());
            PrefsHelper.INSTANCE.setString(getString(R.string.source_code_shared_preferences), newSource.name());

            // Every other checkbox is cleared so only the new choice stays checked, keeping a
            // single selection across all languages.
            for (int i = 0; i < checkBoxes.size(); i++) {
                CheckBox current = checkBoxes.get(i);
                if (!current.equals(checkBox)) {
                    current.setChecked(false);
                }
            }

        } else {
            // Clicking an already checked box unchecks it; re-checking keeps one source always
            // selected and leaves the stored value as it was.
            checkBox.setChecked(true);
        }

        // selectedSource is not updated here. On a first launch, each choice starts
        // StartupActivity without finishing this screen; otherwise any tap, including one on the
        // current source, closes it.
        if (selectedSource == null)
            startActivity(new Intent(getBaseContext(), StartupActivity.class));
        else
            finish();
    }
}
