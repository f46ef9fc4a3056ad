/*
 * Runs the home screen: it binds its views, fills a tabbed pager with sections that depend on the
 * manga source chosen in preferences, and links the search field, the source badge and the
 * settings menu to other screens. When started with a VIEW intent, it loads the manga with the
 * passed id through a view model, saves it as the last manga and opens the content screen once. On
 * creation it shows either an ads dialog or a rating prompt, depending on preference flags. Each
 * resume re-applies the stored source. While a startup flag is set, it offers to restart downloads
 * if stored chapters exist.
 */
package com.devs.jungle.newmangapower;

import androidx.appcompat.app.AppCompatActivity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.home.CategoriesMangaActivity;
import com.devs.jungle.newmangapower.activities.home.MySectionFragment;
import com.devs.jungle.newmangapower.activities.search.SearchActivity;
import com.devs.jungle.newmangapower.activities.settings.SettingsActivity;
import com.devs.jungle.newmangapower.activities.settings.SourceSelectorActivity;
import com.devs.jungle.newmangapower.activities.settings.SubscriptionActivity;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.viewmodel.ChapterDetailViewModel;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.services.DownloadService;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.mainPager)
    ViewPager mViewPager;

    @BindView(R.id.main_search_text)
    EditText mainSearchText;

    @BindView(R.id.source_icon)
    RelativeLayout sourceIcon;
    /**
     * Source last applied by refreshSource; it starts null, so if the stored source is also null
     * no change is seen and sectionTitles stays null, which leaves the pager empty.
     */
    MangaSource currentSource;

    @BindView(R.id.pager_strip)
    TabLayout tabLayout;
    /**
     * Drives getCount and getPageTitle of the adapter; null means zero pages.
     */
    String[] sectionTitles;


    @BindView(R.id.source_icon_background)
    ImageView sourceIconBackground;

    @BindView(R.id.icon_text)
    TextView sourceIconText;


    ChapterDetailViewModel viewModel;

    /**
     * One adapter lives as long as the activity; refreshSource notifies it of new titles instead
     * of replacing it.
     */
    private final SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * OK asks DownloadService to restart by sending the ACTION_RESTART enum name as the intent
     * action; cancel and back only close the dialog.
     */
    private void showResumeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.resume_message).setTitle(R.string.resume_dialog_title);
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            Intent intent = new Intent(MainActivity.this, DownloadService.class);
            intent.setAction(DownloadService.ServiceAction.ACTION_RESTART.name());
            MainActivity.this.startService(intent);
        });
        builder.setOnCancelListener(dialogInterface -> {
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    private void refreshSource() {

        // Reads the source on every call, so a choice made in the source selector is picked up
        // when this screen resumes.
        MangaSource source = PrefsHelper.INSTANCE.getSource(getString(R.string.source_code_shared_preferences), null);

        Pair<Integer, String> sourceData = SourceHelper.getSourceIconData(getApplicationContext(), source);

        // Получить фон и установить цвет
        GradientDrawable bgShape = (GradientDrawable) sourceIconBackground.getDrawable().mutate();
        // The drawable is mutated on the line before, so this color changes only this view and not
        // others sharing the same drawable state; sourceData.first is a color resource id.
        bgShape.setColor(getResources().getColor(sourceData.first));

        // Установить сокращение источника
        sourceIconText.setText(sourceData.second);

        // Reference comparison: sections are rebuilt only when the source actually changed, so an
        // ordinary resume keeps the page the user was on.
        if (currentSource != source) {

            currentSource = source;
            sectionTitles = SourceHelper.getSectionTitles(this, source);

            // A source with a single section shows no tab strip.
            this.tabLayout.setVisibility(sectionTitles.length > 1 ? View.VISIBLE : View.GONE);

            // Because getItemPosition returns POSITION_NONE, this notify drops the old fragments
            // and builds new pages for the new titles.
            this.pagerAdapter.notifyDataSetChanged();

            // A source switch always lands on the first section, since the old position may not
            // exist under the new titles.
            this.mViewPager.setCurrentItem(0);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView, or the layout would be
        // inflated with the manifest theme.
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), false));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_main);

        // Fills the @BindView fields through MainActivity_ViewBinding; every use of those views
        // below depends on this call.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        //handle the intents data if an intent was called
        if (intent != null) {
            String action = intent.getAction();
            //if the intent is a view action, open the manga with the passed id
            if (Intent.ACTION_VIEW.equals(action)) {

                // The manga id is read from an extra whose key comes from a string resource, so
                // the sender must use that same key.
                String mangaId = intent.getStringExtra(getString(R.string.prefs_manga_id));

                // The factory passes the id into the view model, which supplies the manga as
                // LiveData.
                this.viewModel = ViewModelProviders.of(this, new ChapterDetailViewModel.Factory(getApplication(), mangaId)).get(ChapterDetailViewModel.class);

                this.viewModel.getMangaLiveData().observe(this, new Observer<WebManga>() {
                    @Override
                    public void onChanged(WebManga manga) {

                        // The observer removes itself on the first emission, so later changes to
                        // that manga do not open the content screen again.
                        viewModel.getMangaLiveData().removeObserver(this);

                        if (manga != null) {

                            // The content screen is started without extras, after the manga has
                            // been saved here as the last manga; a null manga opens nothing.
                            MangaStorageManager.Companion.saveLastManga(MainActivity.this, PrefsHelper.INSTANCE.getPreferences(), manga);


                            Intent intent = new Intent(MainActivity.this, MangaContentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);

                        }

                    }
                });

            }
        }

        // The consent prompt is requested on every creation of this activity.
        com.bribetra.sdk.consent.UserConsent.getInstance().ask(this);

        mViewPager.setAdapter(this.pagerAdapter);
        // Tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // Настройка верхней тулбар панели
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));


        // Переход на страницу поиска
        mainSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // Переход на страницу выбора источника
        sourceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), SourceSelectorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        com.kobakei.ratethisapp.RateThisApp.onCreate(this);
        // Rating prompt criteria: 3 days since install and 5 launches.
        com.kobakei.ratethisapp.RateThisApp.init(new com.kobakei.ratethisapp.RateThisApp.Config(3, 5));
        // The ads dialog is chosen only when this is not the first start, it has never been shown,
        // and ads are enabled; every other case goes to the rating prompt. Example: first launch
        // reads true for the first-start flag, so the rating path runs; on a later launch with ads
        // enabled the ads dialog shows once and its flag then blocks it.
        if (!(!PrefsHelper.INSTANCE.getBoolean(getString(R.string.is_first_start_pref_key), true) && !PrefsHelper.INSTANCE.getBoolean(getString(R.string.ads_dialog_showed_pref_key), false) && AdCounter.INSTANCE.getAdsEnabled().get())) {
            if (!isFinishing()) {
                com.kobakei.ratethisapp.RateThisApp.showRateDialogIfNeeded(this);
            }
        } else if (!isFinishing()) {
            PrefsHelper.INSTANCE.setBoolean(getString(R.string.ads_dialog_showed_pref_key), true);
            showAdsDialog();

        }
        // Cleared after the check above, so the very first launch never gets the ads dialog.
        PrefsHelper.INSTANCE.setBoolean(getString(R.string.is_first_start_pref_key), false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // tint icon
        MenuItem settingsMenuItem = menu.findItem(R.id.app_settings);
        // The menu icon can be null, hence the check before tinting.
        Drawable settingsIcon = settingsMenuItem.getIcon();

        if (settingsIcon != null) {
            // Mutating first keeps the tint off other menus that share this drawable.
            settingsIcon.mutate();
            settingsIcon.setColorFilter(ThemeHelper.getIconTintColor(this), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.app_settings) {

            openSettings();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Done in onResume rather than onCreate so returning from the source selector applies the
        // new source.
        refreshSource();

        // The flag defaults to true and is set false at the end of this block, so the chapter
        // check runs only while the flag is still true.
        if (PrefsHelper.INSTANCE.getBoolean(getString(R.string.is_new_startup_key), true)) {

            LiveData<List<WebChapter>> chaptersLiveData = ((MangaPowerApplication) getApplication()).getChapterRepository().observeAllChapters();
            // Observes once: the observer removes itself after the first list arrives, whatever
            // that list holds.
            chaptersLiveData.observe(this, new Observer<List<WebChapter>>() {
                @Override
                public void onChanged(List<WebChapter> chaptersList) {

                    // The dialog is offered only if the screen is still open, stored chapters
                    // exist and DownloadService is not already running; an empty list shows
                    // nothing.
                    if (!isFinishing() && !chaptersList.isEmpty() && !AppUtils.isServiceRunning(getApplicationContext(), DownloadService.class)) {
                        showResumeDialog();
                    }

                    chaptersLiveData.removeObserver(this);

                }
            });

            PrefsHelper.INSTANCE.setBoolean(getString(R.string.is_new_startup_key), false);

        }

    }

    /**
     * Yes opens the subscription screen; No only closes the dialog.
     */
    public void showAdsDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.ads_dialog_title).setMessage(R.string.ads_dialog_description).setPositiveButton(android.R.string.yes, (dialogInterface, i) -> startActivity(new Intent(MainActivity.this, SubscriptionActivity.class))).setNegativeButton(android.R.string.no, null).setIcon(R.drawable.ic_no_ads_icon).show();
    }

    class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Null titles give zero pages, which is the case until refreshSource has applied a
            // source.
            return MainActivity.this.sectionTitles == null ? 0 : MainActivity.this.sectionTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the user's own section; every other position gets a categories
            // fragment.
            return position == 0 ? MySectionFragment.newInstance() : CategoriesMangaActivity.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Safe to index because the pager asks only for positions below getCount.
            return MainActivity.this.sectionTitles[position];
        }

        // POSITION_NONE: pages are recreated when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
