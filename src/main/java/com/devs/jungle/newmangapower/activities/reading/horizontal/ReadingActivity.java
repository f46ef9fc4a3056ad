/*
 * Shows one manga chapter as a horizontal pager of page, ad and chapter-navigator slots, and moves
 * between chapters of the last opened manga. openChapter records the chapter and its neighbours,
 * then loads pages from local storage or from the site service. Either path ends in onPagesLoaded,
 * and buildPageOrder then fills pageOrder, which PageAdapter reads to choose each slot's fragment.
 * The seek bar, the page callbacks and the chapter buttons all translate between page indexes and
 * pager slots through pageOrder. Bars auto-hide through handler-posted runnables, and the reading
 * position is saved in onPause.
 */
package com.devs.jungle.newmangapower.activities.reading.horizontal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.reading.horizontal.fragments.ReadingAdsFragment;
import com.devs.jungle.newmangapower.activities.reading.horizontal.fragments.ReadingPageFragment;
import com.devs.jungle.newmangapower.activities.reading.horizontal.fragments.ChapterNavigatorFragment;
import com.devs.jungle.newmangapower.activities.reading.vertical.VerticalReadingActivity;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.components.HackyViewPager;
import com.devs.jungle.newmangapower.components.dialogs.OptionsDialog;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.config.Orientation;
import com.devs.jungle.newmangapower.config.PageDirection;
import com.devs.jungle.newmangapower.callback.DownloadCallbacks;
import com.devs.jungle.newmangapower.callback.PageListener;
import com.devs.jungle.newmangapower.callback.Refreshable;
import com.devs.jungle.newmangapower.database.viewmodel.ChapterHistoryViewModel;
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.IconBuilder;
import com.devs.jungle.newmangapower.helpers.ViewSlideAnimator;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReadingActivity extends AppCompatActivity implements DownloadCallbacks, PageListener, Refreshable, DialogInterface.OnDismissListener {

    public static final String TAG = ReadingActivity.class.getName();

    private InterstitialAd interstitialAd;
    /**
     * Tracks whether the top and bottom bars are on screen; toggleBars and autoHideRunnable use it
     * to pick the next animation.
     */
    boolean barsVisible = true;
    /**
     * Main-thread handler shared by the auto-hide and edge-check runnables, so one removeCallbacks
     * call cancels a pending run of either.
     */
    final Handler handler = new Handler();
    /**
     * Posted with a 3500 ms delay after start, after seek-bar drags and after page changes; the
     * check avoids replaying the hide animation when the bars are already hidden.
     */
    private final Runnable autoHideRunnable = () -> {
        if (barsVisible)
            this.hideBars();
    };
    @BindView(R.id.pull_refresh_viewpager)
    HackyViewPager mViewPager;
    @BindView(R.id.pageCounterText)
    TextView pageCounterText;
    @BindView(R.id.pageTopBar)
    ConstraintLayout pageTopBar;
    @BindView(R.id.pageBottomBar)
    ConstraintLayout pageBottomBar;
    @BindView(R.id.no_connection_layout)
    ConstraintLayout noConnectionLayout;
    @BindView(R.id.reload_button)
    Button reloadButton;
    @BindView(R.id.viewpager_loading)
    ProgressBar progressBar;
    @BindView(R.id.page_seekBar)
    SeekBar seekBar;
    private PageAdapter mSectionsPagerAdapter;
    private WebManga manga;
    private WebChapter currentChapter;
    private WebChapterPages chapterPages;
    private MangaSiteService chapterLoader;
    private boolean hasNextChapter;
    private boolean hasPreviousChapter;
    @BindView(R.id.next_chapter_button)
    ImageButton nextChapterButton;
    @BindView(R.id.previous_chapter_button)
    ImageButton previousChapterButton;
    @BindView(R.id.option_button)
    ImageButton optionButton;
    @BindView(R.id.back_button)
    ImageButton backButton;
    @BindView(R.id.chapter_text)
    TextView chapterTextView;
    @BindView(R.id.no_connection_text)
    TextView noConnectionText;
    /**
     * Last pager slot reported by onPageSelected; the scroll-idle check compares it with the first
     * and last slot.
     */
    private int currentPageIndex;
    private ChapterHistoryViewModel readingViewModel;
    /**
     * One entry per pager slot: a page index, -1 for a chapter navigator or -2 for an ad. It is
     * reversed for TO_LEFT reading, and is empty while a chapter is loading so the adapter shows
     * nothing.
     */
    private List<Integer> pageOrder = new ArrayList<>();
    private PageDirection readingDirection = PageDirection.TO_RIGHT;
    /**
     * Counts the navigator slots added by buildPageOrder (0 to 2); it is only written into crash
     * logs.
     */
    private int navigatorIndex = 0;
    /**
     * Posted by refresh with a 1600 ms delay, so settling on an edge navigator switches chapter
     * only after the user stays there.
     */
    private final Runnable edgeCheckRunnable = this::navigateFromEdgePage;


    private synchronized void toggleBars() {
        if (barsVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * Reading TO_LEFT reverses the pager, so the chapter that sits at each screen edge swaps. The
     * forward button is then enabled by hasPreviousChapter, and goToNextChapter picks the previous
     * chapter to match.
     */
    private void updateChapterButtons() {
        if (readingDirection == PageDirection.TO_RIGHT) {
            nextChapterButton.setEnabled(hasNextChapter);
            if (hasNextChapter) {
                setNavButtonIcon(nextChapterButton, R.drawable.ic_fast_forward_white_24px, true);
            } else {
                setNavButtonIcon(nextChapterButton, R.drawable.ic_fast_forward_white_24px, false);
            }
            previousChapterButton.setEnabled(hasPreviousChapter);
            if (hasPreviousChapter) {
                setNavButtonIcon(previousChapterButton, R.drawable.ic_fast_rewind_white_24px, true);
            } else {
                setNavButtonIcon(previousChapterButton, R.drawable.ic_fast_rewind_white_24px, false);
            }
        } else {
            nextChapterButton.setEnabled(hasPreviousChapter);
            if (hasPreviousChapter) {
                setNavButtonIcon(nextChapterButton, R.drawable.ic_fast_forward_white_24px, true);
            } else {
                setNavButtonIcon(nextChapterButton, R.drawable.ic_fast_forward_white_24px, false);
            }
            previousChapterButton.setEnabled(hasNextChapter);
            if (hasNextChapter) {
                setNavButtonIcon(previousChapterButton, R.drawable.ic_fast_rewind_white_24px, true);
            } else {
                setNavButtonIcon(previousChapterButton, R.drawable.ic_fast_rewind_white_24px, false);
            }
        }
        // Both listeners drop any pending edge check so a manual switch is not followed by a
        // second automatic one.
        nextChapterButton.setOnClickListener(view -> {
            handler.removeCallbacks(edgeCheckRunnable);
            goToNextChapter();
        });
        previousChapterButton.setOnClickListener(view -> {
            handler.removeCallbacks(edgeCheckRunnable);
            goToPreviousChapter();
        });

    }


    private void loadReadingDirection() {
        // Falls back to TO_RIGHT when the preference is unset.
        readingDirection = PageDirection.valueOf(PrefsHelper.INSTANCE.getString(getString(R.string.pref_reading_direction), PageDirection.TO_RIGHT.name()));
        Crashlytics.log(Log.DEBUG, TAG, "open activity with direction: " + readingDirection);
    }

    /**
     * After reversal, the last slot in TO_LEFT holds the start of the chapter and slot 0 its end.
     * So each edge is tested against the direction to decide whether "first chapter" or "last
     * chapter" is the true statement. No toast appears when a neighbouring chapter exists.
     */
    private void showBoundaryToast() {
        if (readingDirection == PageDirection.TO_LEFT && !hasPreviousChapter && mViewPager.getCurrentItem() == mSectionsPagerAdapter.getCount() - 1) {
            Toast.makeText(this, getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
        } else if (readingDirection == PageDirection.TO_RIGHT && !hasNextChapter && mViewPager.getCurrentItem() == mSectionsPagerAdapter.getCount() - 1) {
            Toast.makeText(this, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
        } else if (readingDirection == PageDirection.TO_LEFT && !hasNextChapter && mViewPager.getCurrentItem() == 0) {
            Toast.makeText(this, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
        } else if (readingDirection == PageDirection.TO_RIGHT && !hasPreviousChapter && mViewPager.getCurrentItem() == 0) {
            Toast.makeText(this, getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
        }

    }

    public synchronized void showBars() {
        // Shows the bars over 600 ms; the bottom bar's travel is based on the content height, so
        // layout must already be measured.
        ViewSlideAnimator.slideOutUp(this, pageBottomBar, readingMainContent.getHeight(), 600);
        ViewSlideAnimator.slideInFromTop(this, pageTopBar, 600);
        barsVisible = true;
    }

    @BindView(R.id.reading_main_content)
    ConstraintLayout readingMainContent;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from request 100 rebuilds the pager. Clearing pageOrder and notifying
        // first empties the pager before the current chapter is reloaded from scratch.
        if (requestCode == 100 && resultCode == 1) {
            pageOrder.clear();
            mSectionsPagerAdapter.notifyDataSetChanged();
            openChapter(currentChapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed to show an interstitial when enough has been read and ads are on. The
        // SDK interstitial is preferred, and the loaded ad unit is used otherwise. Without a ready
        // ad the normal back action runs.
        boolean isReady = com.bribetra.sdk.BribeTra.Interstitial.isReady(this);
        if (
                AdCounter.INSTANCE.getHasReadEnough()
                        && AdCounter.INSTANCE.getAdsEnabled().get()
        ) {
            if (isReady) {
                com.bribetra.sdk.BribeTra.Interstitial.show(this);
                return;
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_activity_container);
        ButterKnife.bind(this);

        // The manga must be read before chapterLoader is built from its source below.
        manga = MangaStorageManager.Companion.readLastManga(this, PrefsHelper.INSTANCE.getPreferences());
        // Both interstitials are set up only when ads are enabled, so interstitialAd stays null
        // otherwise. Each close resets the ad counter, and the ad unit immediately requests its
        // next ad.
        if (AdCounter.INSTANCE.getAdsEnabled().get()) {
            interstitialAd = new InterstitialAd(ReadingActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_key));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdCounter.INSTANCE.reset();
                    ReadingActivity.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

            com.bribetra.sdk.BribeTra.Interstitial.init(this);
            com.bribetra.sdk.BribeTra.Interstitial.setListener(new com.bribetra.sdk.InterstitialListener() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void onAdClosed() {
                    AdCounter.INSTANCE.reset();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onError(String s) {
                }

            });

        }

        // The adapter must be attached before openChapter, because buildPageOrder notifies it and
        // moves the pager.
        mSectionsPagerAdapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Boundary toasts are checked only once scrolling settles on the first or last
                // slot, not while dragging through it.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPageIndex == mSectionsPagerAdapter.getCount() - 1 || currentPageIndex == 0) {
                        showBoundaryToast();
                    }
                }
            }
        });
        noConnectionText.setTextColor(Color.WHITE);
        loadReadingDirection();
        // A brightness preference of -1 is the default when none is stored.
        AppUtils.setScreenBrightness(this, PrefsHelper.INSTANCE.getPreferences().getFloat(getString(R.string.prefs_brightness), -1));
        // The screen is kept on unless the sleep preference is turned off, which defaults to true.
        if (PrefsHelper.INSTANCE.getBoolean(getString(R.string.pref_sleep_key), true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        optionButton.setOnClickListener(view -> {
            DialogFragment options = new OptionsDialog();
            // The options dialog is not shown while the activity is finishing; its dismissal is
            // handled in onDismiss.
            if (!isFinishing())
                options.show(getSupportFragmentManager(), "optionsDialog");
        });

        backButton.setOnClickListener(view -> {
            onBackPressed();
        });

        noConnectionLayout.setOnClickListener(view -> {
            toggleBars();
        });

        reloadButton.setOnClickListener(view -> {
            if (currentChapter != null) {
                openChapter(currentChapter);
            }
        });

        // Hides the bars 3.5 s after opening unless a touch or page callback cancels or restarts
        // the timer.
        handler.postDelayed(autoHideRunnable, 3500);
        chapterLoader = SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(getApplicationContext()), manga.getSource());
        // readingViewModel has to exist before the openChapter call at the end, since both the
        // downloaded-pages path and chapter switches use it.
        readingViewModel = ViewModelProviders.of(this, new ChapterHistoryViewModel.Factory(getApplication())).get(ChapterHistoryViewModel.class);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar works in page indexes from 0 to pagesNum - 1, so the label adds
                // one, for example progress 9 of 25 shows as page 10 of 25.
                int pageIdx = seekBar.getProgress();
                if (ReadingActivity.this.chapterPages != null) {
                    pageCounterText.setText(getString(R.string.chapter_counter, pageIdx + 1, chapterPages.getPagesNum()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses auto-hide; onStopTrackingTouch restarts it.
                handler.removeCallbacks(autoHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (pageOrder == null || pageOrder.isEmpty() || ReadingActivity.this.chapterPages == null) {
                    return;
                }


                // Maps a page index to its pager slot, since slots also hold navigators and ads
                // and may be reversed. For the 25-page order traced in buildPageOrder, page 9 sits
                // in slot 11.
                int index = pageOrder.indexOf(progress);
                ReadingActivity.this.mViewPager.setCurrentItem(index, false);
                handler.postDelayed(autoHideRunnable, 3500);
            }
        });


        // Opens the chapter stored as last read; its saved current page is restored once pages
        // arrive.
        openChapter(MangaStorageManager.Companion.readLastChapter(this, PrefsHelper.INSTANCE.getPreferences()));
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Reads the preferences once the options dialog closes. Switching to vertical replaces
        // this activity, while a direction change only reorders the pager in place.
        Orientation orientation = Orientation.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_reading_orientation), Orientation.HORIZONTAL.name()));
        if (orientation == Orientation.VERTICAL) {
            startActivity(new Intent(this, VerticalReadingActivity.class));
            finish();
        } else {
            PageDirection newDirection = PageDirection.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_reading_direction), PageDirection.TO_RIGHT.name()));
            if (newDirection != this.readingDirection) {
                setReadingDirection(newDirection);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Crashlytics.log(Log.DEBUG, TAG, "pausing: " + manga + " " + currentChapter);
        if (currentChapter != null) {

            Crashlytics.log(Log.INFO, TAG, "pausing: " + manga + " " + currentChapter);
            // Stores the chapter with its current page as the last chapter and writes it to
            // history, so reopening resumes at the same page.
            MangaStorageManager.Companion.saveLastChapter(this, currentChapter);

            readingViewModel.insertChapter(currentChapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(Log.DEBUG, TAG, "resuming: " + manga + " " + currentChapter);
        AppUtils.hideSystemUi(this);

    }

    /**
     * Supplies one fragment per pageOrder slot. Because getItemPosition returns POSITION_NONE,
     * every notifyDataSetChanged rebuilds all fragments from the current order.
     */
    public class PageAdapter extends FragmentStatePagerAdapter {

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (pageOrder.size() == 0) {
                Crashlytics.log(Log.ERROR, TAG, "can't show page at index " + position + " with number of pages " + getCount() + " " + pageOrder.toString() + " and direction: " + readingDirection + " and navigator: " + navigatorIndex + " total pages " + pageOrder.size() + " hasNextChapter " + hasNextChapter + " hasPreviousChhater " + hasPreviousChapter);

            }
            // An empty pageOrder is logged first, and then this get throws for any position.
            Integer i = pageOrder.get(position);
            // A navigator at slot 0 in TO_RIGHT leads to the previous chapter, and at the last
            // slot to the next one. In TO_LEFT, slot 0 leads to the next chapter, and every other
            // navigator slot falls through to the previous one.
            if (i == -1) {
                boolean isAtEnd = readingDirection == PageDirection.TO_RIGHT;
                boolean isAtStart = readingDirection != PageDirection.TO_RIGHT;
                Fragment navigator = null;
                if (position == 0 && hasPreviousChapter && isAtEnd) {
                    navigator = ChapterNavigatorFragment.newInstance(getString(R.string.previous_chapter), manga.getPreviousChapter(currentChapter).getChapterTitle());
                } else if (hasNextChapter && position == pageOrder.size() - 1 && isAtEnd) {
                    navigator = ChapterNavigatorFragment.newInstance(getString(R.string.next_chapter), manga.getNextChapter(currentChapter).getChapterTitle());
                } else if (position == 0 && hasNextChapter && isAtStart) {
                    navigator = ChapterNavigatorFragment.newInstance(getString(R.string.next_chapter), manga.getNextChapter(currentChapter).getChapterTitle());
                } else {
                    navigator = ChapterNavigatorFragment.newInstance(getString(R.string.previous_chapter), manga.getPreviousChapter(currentChapter).getChapterTitle());
                }
                if (navigator != null) {
                    return navigator;
                }
            } else if (i == -2) {

                // Ad slots get this activity as their listener, so their callbacks reach
                // onStarted, onCancelled and the other DownloadCallbacks methods here.
                ReadingAdsFragment fragment = ReadingAdsFragment.newInstance();
                fragment.setListener(ReadingActivity.this);
                return fragment;

            }
            // An out-of-range page index is logged before getPage is tried, to capture the order
            // and chapter state.
            if (i >= chapterPages.getPages().size()) {
                Crashlytics.log(Log.ERROR, TAG, "can't show page at index " + position + " with number of pages " + getCount() + " " + pageOrder.toString() + " and direction: " + readingDirection + " and navigator: " + navigatorIndex + " currentChapter: " + currentChapter.getChapterId() + " total pages " + pageOrder.size() + " hasNextChapter " + hasNextChapter + " hasPreviousChhater " + hasPreviousChapter);

            }
            WebChapterPage page = chapterPages.getPage(i);
            // Downloaded pages are shown from their stored URL and remote pages from their page
            // URL.
            return ReadingPageFragment.newInstance(i, page instanceof DownloadablePage ? ((DownloadablePage) page).getUrl() : page.getPageUrl());
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null order counts as zero slots, which leaves the pager empty.
            if (pageOrder == null) return 0;
            return pageOrder.size();

        }
    }

    public void updateLoadingState() {
        // The no-connection screen is shown only when offline with no pages to show. Otherwise the
        // spinner stays visible until chapterPages is set.
        if (!AppUtils.isNetworkConnected(this) && (chapterPages == null || chapterPages.getPagesNum() == 0)) {
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
        } else {
            if (chapterPages != null) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            noConnectionLayout.setVisibility(View.GONE);
        }
    }

    public synchronized void goToNextChapter() {
        // Empties the pager before switching so stale fragments of the old chapter are dropped
        // while the new one loads.
        pageOrder.clear();
        mSectionsPagerAdapter.notifyDataSetChanged();
        pageCounterText.setText("");

        WebChapter newChapter = null;
        // In TO_LEFT the forward button runs this method, so it moves to the previous chapter,
        // mirroring the swapped buttons in updateChapterButtons.
        if (readingDirection == PageDirection.TO_RIGHT && hasNextChapter) {
            newChapter = manga.getNextChapter(currentChapter);
        } else if (hasPreviousChapter) {
            newChapter = manga.getPreviousChapter(currentChapter);
        }
        // The chapter being left is saved with no current page, and the new one is stamped and
        // saved the same way. buildPageOrder therefore opens the new chapter at its first page.
        currentChapter.setCurrentPage(null);
        readingViewModel.insertChapter(currentChapter);
        if (newChapter != null) {
            newChapter.setReadTimestamp(AppUtils.getCurrentTimeSeconds());
            newChapter.setCurrentPage(null);
            readingViewModel.insertChapter(newChapter);
            openChapter(newChapter);

        }
    }

    /**
     * Mirror of goToNextChapter with the two neighbours swapped: in TO_RIGHT it moves to the
     * previous chapter and in TO_LEFT to the next.
     */
    public synchronized void goToPreviousChapter() {
        pageOrder.clear();
        mSectionsPagerAdapter.notifyDataSetChanged();
        pageCounterText.setText("");
        WebChapter newChapter = null;

        if (readingDirection == PageDirection.TO_RIGHT && hasPreviousChapter) {
            newChapter = manga.getPreviousChapter(currentChapter);
        } else if (hasNextChapter) {
            newChapter = manga.getNextChapter(currentChapter);
        }

        currentChapter.setCurrentPage(null);
        readingViewModel.insertChapter(currentChapter);

        if (newChapter != null) {
            newChapter.setReadTimestamp(AppUtils.getCurrentTimeSeconds());
            newChapter.setCurrentPage(null);
            readingViewModel.insertChapter(newChapter);
            openChapter(newChapter);

        }
    }

    // Builds the pager slots: -1 marks a chapter navigator, -2 an ad, other values a page index.
    public synchronized void buildPageOrder() {
        // One navigator slot is reserved for each existing neighbour chapter. In the numNavigators
        // count, only the next chapter is added to the base of 1.
        navigatorIndex = 0;
        int numNavigators = 1;
        if (hasNextChapter) {
            numNavigators++;
            navigatorIndex++;
        }
        if (hasPreviousChapter) {
            navigatorIndex++;
        }
        int numPages = chapterPages.getPagesNum();
        int totalSize = navigatorIndex + numPages;
        // About one ad per ten slots, and at least one when ads are on and any slot beyond the
        // navigators exists. For 25 pages with both neighbours, totalSize 27 gives 2 ads and 29
        // slots.
        int numAds = totalSize / 10;
        if (AdCounter.INSTANCE.getAdsEnabled().get()) {
            if (numAds == 0 && totalSize > numNavigators) {
                numAds += 1;
            }
            totalSize += numAds;
        } else {
            numAds = 0;
        }
        Integer[] slots = new Integer[totalSize];
        Arrays.fill(slots, -1);
        List<Integer> pageOrder = new ArrayList<>(Arrays.asList(slots));
        seekBar.setEnabled(true);
        seekBar.setMax(chapterPages.getPagesNum() - 1);
        int progress = 0;
        int start = hasPreviousChapter ? 1 : 0;
        // Slot 0 stays a navigator when a previous chapter exists, and the last slot when a next
        // one does. Slots whose index is a multiple of ten become ads while ads remain, except
        // slot 0. The 25-page example gives [-1, pages 0-8, -2, pages 9-17, -2, pages 18-24, -1].
        // With no neighbours and 5 pages it gives [0..4, -2].
        for (int i = start; i < pageOrder.size() - (hasNextChapter ? 1 : 0); i++) {

            if (numPages > 0 && (i % 10 != 0 || (i == 0 && start == 0) || numAds == 0)) {
                numPages--;
                pageOrder.set(i, progress);
                progress += 1;
            } else {
                numAds--;
                pageOrder.set(i, -2);
            }
        }

        // TO_LEFT reading shows the same order mirrored, so page 0 ends up near the right edge.
        if (readingDirection == PageDirection.TO_LEFT) {
            Collections.reverse(pageOrder);
        }
        // Each built chapter counts toward the ad counter's session total, which getShouldShowAd
        // is checked against below.
        AdCounter.INSTANCE.getSessionCount().incrementAndGet();
        WebChapterPage currentPage = currentChapter.getCurrentPage();

        chapterTextView.setText(currentChapter.getChapterTitle());
        // The field is replaced only after the local list is complete, and the adapter is notified
        // before the pager is moved so the target slot exists.
        this.pageOrder = pageOrder;
        mSectionsPagerAdapter.notifyDataSetChanged();

        // Resumes at the page saved on the chapter, or at page 0 when none was saved and the
        // chapter has pages.
        if (chapterPages.getPagesNum() != 0 && currentPage == null) {
            currentPage = chapterPages.getPage(0);
        }
        if (currentPage != null) {
            currentChapter.setCurrentPage(currentPage);
            int index = chapterPages.getPages().indexOf(currentPage);
            int viewIndex = pageOrder.indexOf(index);
            mViewPager.setCurrentItem(viewIndex, false);
            seekBar.setProgress(index);
        }
        updateLoadingState();

        // An interstitial may appear right after a chapter is laid out; the SDK ad is preferred
        // over the loaded ad unit.
        if (AdCounter.INSTANCE.getShouldShowAd() && AdCounter.INSTANCE.getAdsEnabled().get()) {
            if (com.bribetra.sdk.BribeTra.Interstitial.isReady(ReadingActivity.this)) {
                com.bribetra.sdk.BribeTra.Interstitial.show(this);
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Crashlytics.log(Log.DEBUG, TAG, "not showing because is not ready: " + com.bribetra.sdk.BribeTra.Interstitial.isReady(this));
            }
        }
    }

    @Override
    public void onResumed() {
        // Page taps from the fragments toggle the bars and stop any pending auto-hide.
        handler.removeCallbacks(autoHideRunnable);
        toggleBars();
    }


    @Override
    public void onCancelled() {
        // Steps one slot forward and re-checks the edge toast, but only once pages are loaded.
        if (chapterPages != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
            showBoundaryToast();
        }
    }

    @Override
    public void refresh() {
        Log.i(TAG, "page ended " + mViewPager.getCurrentItem());
        // Restarts the 1600 ms edge check on each call, so repeated calls lead to a single chapter
        // switch.
        handler.removeCallbacks(edgeCheckRunnable);
        this.handler.postDelayed(edgeCheckRunnable, 1600);
    }

    public void navigateFromEdgePage() {
        // getItem builds a fresh fragment for the current slot only to test its type. Chapter
        // switching happens only when the pager rests on a navigator.
        if (!(mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof ChapterNavigatorFragment)) {
            return;
        }
        // Slot 0 goes through goToPreviousChapter and the last slot through goToNextChapter. Both
        // methods already account for direction, so the chapter named on the navigator is the one
        // opened.
        if (mViewPager.getCurrentItem() == 0) {

            goToPreviousChapter();
        } else if (mViewPager.getCurrentItem() == mSectionsPagerAdapter.getCount() - 1) {
            goToNextChapter();
        }
    }

    public synchronized void hideBars() {
        // Hides the bars over 400 ms, faster than the 600 ms show animation.
        ViewSlideAnimator.slideOutDown(this, pageBottomBar, readingMainContent.getHeight(), 400);
        ViewSlideAnimator.slideOutToTop(this, pageTopBar, 400);
        barsVisible = false;
    }

    /**
     * The parameter shadows the field; it is copied into the field before the neighbour checks,
     * which read the field.
     */
    public void openChapter(WebChapter currentChapter) {
        noConnectionLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Crashlytics.log(Log.DEBUG, TAG, "opening chapter: " + MangaPowerApplication.getGson().toJson(currentChapter));

        // The seek bar stays disabled until buildPageOrder has set its range for the new chapter.
        seekBar.setEnabled(false);
        this.currentChapter = currentChapter;
        chapterTextView.setText(currentChapter.getChapterTitle());
        chapterTextView.setSelected(true);
        // These flags drive the button states, the navigator slots and the edge toasts, so they
        // must be set before updateChapterButtons and before the pages arrive.
        hasNextChapter = !manga.isLastChapter(this.currentChapter);
        hasPreviousChapter = !manga.isFirstChapter(this.currentChapter);
        updateChapterButtons();
        loadChapterPages(currentChapter);
    }

    @Override
    public void onStarted() {
        if (chapterPages != null) {
            // Steps one slot back and re-checks the edge toast, but only once pages are loaded.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
            showBoundaryToast();
        }
    }

    @Override
    public void onPaused() {
        handler.removeCallbacks(autoHideRunnable);
        toggleBars();
    }


    /**
     * Enabled buttons get a white icon and disabled ones a gray icon; both build the same icon
     * otherwise.
     */
    private void setNavButtonIcon(ImageButton button, int icon, boolean enabled) {
        if (enabled) {
            IconBuilder iconBuilder = IconBuilder.of(this);
            iconBuilder.setColor(ContextCompat.getColor(this, R.color.white));
            iconBuilder.setIcon(icon);
            iconBuilder.build();
            iconBuilder.into(button);
        } else {
            IconBuilder iconBuilder = IconBuilder.of(this);
            iconBuilder.setColor(ContextCompat.getColor(this, R.color.gray));
            iconBuilder.setIcon(icon);
            iconBuilder.build();
            iconBuilder.into(button);
        }
    }

    public void setReadingDirection(PageDirection newDirection) {
        this.readingDirection = newDirection;
        Crashlytics.log(Log.DEBUG, TAG, "change direction: " + newDirection);
        // Reverses the existing order in place instead of rebuilding it. The slot is found from
        // the page last reported through onProgress, and the adapter is then notified so every
        // fragment is recreated in the new order.
        if (pageOrder != null && pageOrder.size() > 0) {

            Collections.reverse(pageOrder);
            int index = chapterPages.getPages().indexOf(chapterPages.getCurrentPage());
            int viewIndex = pageOrder.indexOf(index);
            updateChapterButtons();

            mViewPager.setCurrentItem(viewIndex, false);
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    public void loadChapterPages(WebChapter chapter) {
        // Downloaded chapters read their pages from local storage, and the observer removes itself
        // after the first list so later changes do not rebuild the pager. Other chapters are
        // fetched by the site service, which reports back through onPagesLoaded or onError.
        if (chapter.getDownloadState() == DownloadState.DOWNLOADED) {
            LiveData<List<DownloadablePage>> downloadablePages = readingViewModel.getChapterPages(chapter.getLocalChapterId());

            downloadablePages.observe(ReadingActivity.this, new Observer<List<DownloadablePage>>() {
                @Override
                public void onChanged(@Nullable List<DownloadablePage> pages) {
                    WebChapterPages remoteChapter = new WebChapterPages(chapter.getSource(), chapter.getChapterId());
                    remoteChapter.getPages().addAll(pages);
                    downloadablePages.removeObserver(this);
                    // onPagesLoaded keeps the pages only while this chapter is still current.
                    onPagesLoaded(remoteChapter);
                }
            });
        } else {
            chapterLoader.loadChapterPages(chapter, this);
        }
    }

    @Override
    public void onPagesLoaded(WebChapterPages chapterPages) {
        // Replies for a chapter that is no longer current are ignored, so a slow load cannot
        // replace the pages after the user has switched.
        if (chapterPages.getChapterId().equals(currentChapter.getChapterId())) {
            this.chapterPages = chapterPages;
            buildPageOrder();
        }
    }

    @Override
    public void onError(MangaSource source, String chapterId) {
        // Only an error for the chapter being shown switches to the no-connection screen.
        if (currentChapter != null && currentChapter.getChapterId().equals(chapterId)) {
            noConnectionLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int progress) {
        // progress is a page index, not a slot. Every call counts toward the read total used by
        // the ad counter.
        AdCounter.INSTANCE.getReadCount().incrementAndGet();
        if (chapterPages != null) {
            WebChapterPage page = chapterPages.getPage(progress);

            // The page is stored on both chapterPages and currentChapter: setReadingDirection
            // reads the first, and onPause saves the second.
            this.chapterPages.setCurrentPage(page);
            seekBar.setProgress(progress);
            currentChapter.setCurrentPage(page);
        }
        // While the bars are visible, each page change pushes auto-hide back to 3.5 s from now.
        if (barsVisible) {
            handler.removeCallbacks(autoHideRunnable);
            handler.postDelayed(autoHideRunnable, 3500);
        }
    }
}
