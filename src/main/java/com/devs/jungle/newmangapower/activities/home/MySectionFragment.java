/*
 * Drives the home screen's personal section: tiles that open the downloaded, downloading, history
 * and favorites screens, a card for the most recently read manga, and a horizontal list of the
 * latest updates from the selected source. onCreateView binds the views, wires the click
 * listeners, reads the source and its site service from preferences, and observes read progress,
 * passing each result to the card through lastMangaLayout's tag. onResume registers a connectivity
 * receiver, refreshes the loading and offline state, and starts NewsLoadTask. Its result fills the
 * adapter and queues background chapter fetches on an executor. onPause undoes all of this by
 * unregistering the receiver, cancelling the running task and shutting the executor down.
 */
package com.devs.jungle.newmangapower.activities.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.activities.downloaded.LocalMangaActivity;
import com.devs.jungle.newmangapower.activities.favorites.FavoritesMangaActivity;
import com.devs.jungle.newmangapower.activities.history.ReadMangaListActivity;
import com.devs.jungle.newmangapower.activities.manager.MangaDownloadsActivity;
import com.devs.jungle.newmangapower.adapters.LastUpdatedMangaAdapter;
import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.database.viewmodel.MangaReadProgressViewModel;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.ImageLoader;
import com.devs.jungle.newmangapower.helpers.MangaFilter;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MySectionFragment extends Fragment {
    private static final String TAG = MySectionFragment.class.getName();
    /**
     * Holds the current news page; a null page means no load has finished yet, which is how
     * loadNewsIfConnected chooses between starting a load and only prefetching chapters.
     */
    private LastUpdatedMangaAdapter newsAdapter;
    /**
     * Kept so a second load is not started while one is RUNNING and so onPause can cancel it.
     */
    private NewsLoadTask newsTask;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Read from preferences in onCreateView, with null passed as the default when nothing is
     * stored.
     */
    private MangaSource source;
    /**
     * onPause() shuts this pool down, and prefetchChapters replaces it with a new pool when it finds it
     * shut down, so this field may change during the fragment's life.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    @BindView(R.id.section_download_layout)
    RelativeLayout downloadLayout;
    @BindView(R.id.section_downloaded_layout)
    RelativeLayout downloadedLayout;
    @BindView(R.id.section_read_mangas_layout)
    RelativeLayout readMangaLayout;
    @BindView(R.id.last_manga_layout)
    ConstraintLayout lastMangaLayout;
    @BindView(R.id.last_read_section)
    ConstraintLayout lastReadMangaLayout;
    @BindView(R.id.last_manga_placeholder)
    TextView lastMangaPlaceholder;
    @BindView(R.id.section_preferites_layout)
    RelativeLayout preferitesLayout;
    @BindView(R.id.last_manga_cover)
    ImageView mangaReadCover;
    @BindView(R.id.manga_title)
    TextView mangaTitle;
    @BindView(R.id.manga_bottom_text)
    TextView mangaSource;
    @BindView(R.id.manga_middle_text)
    TextView mangaLastChapter;
    @BindView(R.id.flagView)
    ImageView flagView;
    @BindView(R.id.recycler_view)
    RecyclerView newsMangaList;
    @BindView(R.id.news_manga_layout)
    ConstraintLayout newsMangaLayout;
    @BindView(R.id.news_loading_ring)
    ProgressBar newsLoadingRing;
    @BindView(R.id.header_text)
    TextView newsHeaderText;
    @BindView(R.id.no_connection_layout)
    ConstraintLayout noConnectionLayout;
    @BindView(R.id.swipe_layout)
    RelativeLayout swipeLayout;
    /**
     * Set when the fade-out ends; after that, neither refreshConnectionState nor NewsLoadTask
     * shows the swipe hint again for this fragment instance.
     */
    private boolean swipeHintDismissed;
    /**
     * Built once per view from source and used off the main thread, both by NewsLoadTask and by
     * the prefetch workers.
     */
    private MangaSiteService siteService;
    /**
     * Stored in onAttach and used for the layout manager and for saving the last opened manga.
     */
    private Context context;
    private MangaReadProgressViewModel viewModel;
    private View rootView;

    /**
     * Synchronized so the connectivity receiver, the retry button and onResume() cannot start two
     * news loads at once. It does nothing while offline.
     */
    private synchronized void loadNewsIfConnected() {
        // While offline, the views keep whatever refreshConnectionState set; the receiver calls
        // this again on the next connectivity change.
        if (!AppUtils.isNetworkConnected(getContext())) {
            return;
        }
        // A page is already loaded, so nothing is reloaded and only the missing chapter lists are
        // queued again; this matters after onPause's shutdownNow dropped queued fetches.
        if (newsAdapter.getPage() != null) {
            if (SourceHelper.isAvailable(source)) {
                prefetchChapters(newsAdapter.getPage().getMangaList());
            }
        } else if (newsTask == null || newsTask.getStatus() != AsyncTask.Status.RUNNING) {
            // Reached only when no page exists and no task is RUNNING, so a repeated trigger
            // during a load is ignored, while a finished or cancelled task is replaced by a new
            // one.
            newsLoadingRing.setVisibility(View.VISIBLE);
            newsTask = new NewsLoadTask(MySectionFragment.this);
            newsTask.execute();
        }
    }

    /**
     * Sets the ring, offline panel and swipe hint from connectivity and the adapter's item count.
     * Online and empty shows the ring and hides the hint. Online with items hides the ring and
     * shows the hint unless it was dismissed. Offline and empty shows the offline panel. Offline
     * with items changes nothing, so an already loaded list stays visible.
     */
    private void refreshConnectionState() {
        if (AppUtils.isNetworkConnected(getContext())) {
            noConnectionLayout.setVisibility(View.GONE);
            if (newsAdapter.getItemCount() == 0) {
                newsLoadingRing.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
            } else {
                newsLoadingRing.setVisibility(View.GONE);
                if (!swipeHintDismissed) {
                    swipeLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (newsAdapter.getItemCount() == 0) {
            newsLoadingRing.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static MySectionFragment newInstance() {
        final Bundle args = new Bundle();
        final MySectionFragment fragment = new MySectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs a six-step tap-target walkthrough: the host activity's search icon, the last-read area
     * by its screen bounds, then the downloaded, history, downloading and favorites icons. Any
     * exception thrown here, for example by a view lookup that finds nothing, is logged and the
     * walkthrough is skipped.
     */
    private void showTutorial() {
        try {
            // Bounds are measured at call time, so they are only meaningful after layout;
            // onCreateView therefore calls this from a global layout listener.
            final Rect bounds = new Rect();
            this.lastReadMangaLayout.getGlobalVisibleRect(bounds);

            final Rect body = new Rect();
            this.lastMangaLayout.getGlobalVisibleRect(body);

            TapTargetSequence sequence = new TapTargetSequence(getActivity());
            sequence.targets(new TapTarget[]{TapTarget.forView(getActivity().findViewById(R.id.search_icon), getString(R.string.tutorial_search_bar), getString(R.string.tutorial_search_bar_hint)).transparentTarget(true), TapTarget
                    .forBounds(bounds, getString(R.string.tutorial_history), getString(R.string.tutorial_read_section_hint)).targetRadius(128).transparentTarget(true), TapTarget
                    .forView(downloadedLayout.findViewById(R.id.section_download_icon), getString(R.string.tutorial_downloaded_section), getString(R.string.tutorial_downloaded_hint)).transparentTarget(true), TapTarget
                    .forView(readMangaLayout.findViewById(R.id.section_read_icon), getString(R.string.tutorial_history), getString(R.string.tutorial_read_section_hint)).transparentTarget(true), TapTarget
                    .forView(downloadLayout.findViewById(R.id.section_indowload_icon), getString(R.string.tutorial_downloading), getString(R.string.tutorial_downloading_hint)).transparentTarget(true), TapTarget
                    .forView(preferitesLayout.findViewById(R.id.section_preferites_icon), getString(R.string.tutorial_favorites), getString(R.string.tutorial_favorites_hint)).transparentTarget(true)});
            sequence.start();
        } catch (Exception e) {
            Log.e(TAG, "tutorial exeption", e);
        }
    }

    /**
     * Shows the placeholder when the tag holds no manga or no read chapters. Otherwise it fills
     * the card with the title, last chapter, source name, language flag and cover.
     */
    private void bindLastReadManga() {
        // The observer can only fire once the view exists, but this guard also covers any call
        // made before onCreateView.
        if (rootView == null) return;
        MangaWithReadChapters mangaWithChapters = (MangaWithReadChapters) lastMangaLayout.getTag();
        if (mangaWithChapters == null
                || mangaWithChapters.getReadChapters() == null
                || mangaWithChapters.getReadChapters().isEmpty()) {
            lastMangaLayout.setVisibility(View.GONE);
            lastMangaPlaceholder.setVisibility(View.VISIBLE);
        } else {
            // Oldest first, so the last entry is the most recently read chapter
            Collections.sort(mangaWithChapters.getReadChapters(), (chapter1, chapter2) -> Long.compare(chapter1.getReadTimestamp(), chapter2.getReadTimestamp()));
            lastMangaLayout.setVisibility(View.VISIBLE);
            lastMangaPlaceholder.setVisibility(View.GONE);
            mangaTitle.setText(mangaWithChapters.getManga().getTitle());
            // After the ascending sort, the last index is the newest read. For example, timestamps
            // 10, 30 and 20 sort to 10, 20, 30, so the chapter read at 30 is shown. The sort
            // reorders the tagged list in place.
            mangaLastChapter.setText(getString(R.string.last_chapter_read, mangaWithChapters.getReadChapters().get(mangaWithChapters.getReadChapters().size() - 1).getChapterTitle()));
            mangaSource.setText(SourceHelper.getSourceName(getActivity(), mangaWithChapters.getManga().getSource()));
            // requireNonNull throws at once if getContext() returns null, instead of passing null on to
            // ContextCompat.
            final Drawable flag = ContextCompat.getDrawable(Objects.requireNonNull(getContext()), mangaWithChapters.getManga().getSource().getLang().getFlagId());
            flagView.setImageDrawable(flag);
            // Shows the logo placeholder until the cover image has loaded.
            ImageLoader.with(this)
                    .load(mangaWithChapters.getManga().getMangaCover())
                    .placeholder(R.drawable.ic_logo_black)
                    .into(mangaReadCover);
        }
    }

    /**
     * Undoes onResume(): unregisters the receiver, cancels a running news load and interrupts queued
     * prefetches. After shutdownNow the executor cannot be reused, so prefetchChapters creates a
     * new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        getActivity().unregisterReceiver(connectivityReceiver);
        if (newsTask != null && newsTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the background thread, and AsyncTask then skips
            // onPostExecute, so the page stays null and onResume starts a new load.
            newsTask.cancel(true);
        }
        if (executor != null) {
            // Interrupts running fetches and drops queued ones; a fetch that has already returned
            // may still post its notifyItemChanged.
            executor.shutdownNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each connectivity broadcast re-runs the same two steps as below, through the receiver
        // built in onCreateView.
        IntentFilter filterConnectivity = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, filterConnectivity);
        // The state is refreshed before the load so the ring or the offline panel is correct when
        // a task starts.
        refreshConnectionState();
        loadNewsIfConnected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params from XML are not
        // applied.
        rootView = inflater.inflate(R.layout.home_fragment_my_section, null);
        // Fills every @BindView field; this has to happen before any listener below touches those
        // views.
        ButterKnife.bind(this, rootView);
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this).get(MangaReadProgressViewModel.class);
        downloadedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent intent = new Intent(MySectionFragment.this.getContext(), LocalMangaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MySectionFragment.this.startActivity(intent);
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent intent = new Intent(MySectionFragment.this.getContext(), MangaDownloadsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MySectionFragment.this.startActivity(intent);
            }
        });
        readMangaLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent intent = new Intent(MySectionFragment.this.getContext(), ReadMangaListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MySectionFragment.this.startActivity(intent);
            }
        });
        lastMangaLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Acts only when the card is showing a manga, in which case the tag holds the
                // MangaWithReadChapters set by the observer.
                if (MySectionFragment.this.lastMangaPlaceholder.getVisibility() != View.VISIBLE) {
                    final MangaWithReadChapters mangaWithChapters = (MangaWithReadChapters) lastMangaLayout.getTag();
                    // Unlike the news item click, no manga id extra is added here; only the saved
                    // last manga is set before opening the content screen.
                    MangaStorageManager.Companion.saveLastManga(context, mangaWithChapters.getManga());
                    final Intent intent = new Intent(MySectionFragment.this.getContext(), MangaContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MySectionFragment.this.startActivity(intent);
                }
            }
        });
        preferitesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent intent = new Intent(MySectionFragment.this.getContext(), FavoritesMangaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                MySectionFragment.this.startActivity(intent);
            }
        });
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        newsMangaList.setLayoutManager(horizontalLayoutManager);
        // Starts with no page; loadNewsIfConnected checks for this null page to decide to start
        // NewsLoadTask.
        newsAdapter = new LastUpdatedMangaAdapter(null);
        newsAdapter.setItemClickListener((view, position) -> {
            // The position indexes the adapter's current page, which is the filtered list that
            // NewsLoadTask set.
            final WebManga manga = newsAdapter.getPage().getMangaList().get(position);
            MangaStorageManager.Companion.saveLastManga(context, manga);
            getActivity().overridePendingTransition(R.anim.enter_from_right_animation, R.anim.exit_to_left_animation);
            Intent intent = new Intent(getActivity(), MangaContentActivity.class);
            intent.putExtra(getString(R.string.prefs_manga_id), manga.getMangaId());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });
        // A single Animation instance is shared across scroll events, so hasStarted() stops later
        // scrolls from starting the fade again.
        Animation animFade = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        // Hides the swipe hint once the user scrolls the list horizontally
        newsMangaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx != 0 skips vertical-only callbacks and the zero-delta calls that RecyclerView
                // makes after layout.
                if (dx != 0 && !animFade.hasStarted() && swipeLayout.getVisibility() == View.VISIBLE) {
                    animFade.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }

                        // Hiding the hint and setting the flag only when the fade ends keeps the
                        // hint visible during the animation.
                        public void onAnimationEnd(Animation animation) {
                            swipeLayout.setVisibility(View.GONE);
                            swipeHintDismissed = true;
                        }
                    });
                    swipeLayout.startAnimation(animFade);
                }
            }
        });
        newsMangaList.setAdapter(newsAdapter);
        // The tutorial runs once per install, because the flag is stored only after it has been
        // shown.
        if (!PrefsHelper.INSTANCE.getBoolean(getString(R.string.mysection_tutorial_key), false)) {
            lastMangaPlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Removed first, because global layout fires on every layout pass and would
                    // otherwise run the tutorial repeatedly.
                    MySectionFragment.this.lastMangaPlaceholder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    MySectionFragment.this.showTutorial();
                    PrefsHelper.INSTANCE.setBoolean(MySectionFragment.this.getString(R.string.mysection_tutorial_key), true);
                }
            });
        }
        // Created here but registered only in onResume() and unregistered in onPause().
        connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                refreshConnectionState();
                loadNewsIfConnected();
            }
        };

        source = PrefsHelper.INSTANCE.getSource(getString(R.string.source_code_shared_preferences), null);
        // Header reads "source name - source label", for example "Name - Label".
        newsHeaderText.setText(String.format("%s - %s", SourceHelper.getSourceName(getContext(), source), getString(SourceHelper.getSourceLabelRes(source))));
        // Clearing the page makes the next loadNewsIfConnected start a fresh load for the source
        // just read.
        newsAdapter.setPage(null);
        // Must be set before onResume, because NewsLoadTask and the prefetch workers read
        // siteService.
        siteService = SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(getActivity().getApplicationContext()), source);

        // Tied to the view lifecycle, so updates stop when the view is destroyed; each emission
        // replaces the tag and rebinds the card.
        viewModel.getReadChapters().observe(getViewLifecycleOwner(), new Observer<MangaWithReadChapters>() {
            @Override
            public void onChanged(MangaWithReadChapters chapters) {
                lastMangaLayout.setTag(chapters);
                bindLastReadManga();
            }
        });

        Button retry = this.noConnectionLayout.findViewById(R.id.connection_retry_button);
        retry.setOnClickListener(view -> {
            // Retry does nothing while still offline, leaving the offline panel visible.
            if (AppUtils.isNetworkConnected(getContext())) {
                refreshConnectionState();
                loadNewsIfConnected();
            }
        });
        return rootView;
    }

    // Fetches missing chapter lists in the background and refreshes each updated item
    private void prefetchChapters(List<WebManga> mangas) {
        // Returns without queueing anything when the fragment's source is not available.
        if (!SourceHelper.isAvailable(source)) return;
        // onPause's shutdownNow leaves a pool that rejects new tasks, so a fresh pool is built
        // here.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
        for (int i = 0; i < mangas.size(); i++) {
            WebManga manga = mangas.get(i);
            // Only items without a chapter list are fetched, so calling this again after a resume
            // repeats only the missing ones.
            if (manga.getChapters() == null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                // Copies i into an effectively final variable so that each task refreshes its own
                // row.
                int index = i;
                executor.execute(() -> {
                    // Runs on a pool thread with the same WebManga object held by the adapter's
                    // page; the row is redrawn on the main thread only when the call returns
                    // non-null.
                    if (siteService.fillMangaDetails(manga) != null) {
                        handler.post(() -> newsAdapter.notifyItemChanged(index));
                    }
                });
            }
        }
    }

    // Loads the latest updated manga page of the selected source
    static class NewsLoadTask extends AsyncTask<Void, Void, WebSitePage> {
        /**
         * Weak, so a pending load does not keep a destroyed fragment reachable.
         */
        WeakReference<MySectionFragment> fragmentRef;

        NewsLoadTask(MySectionFragment fragment) {
            fragmentRef = new WeakReference<MySectionFragment>(fragment);
        }

        protected WebSitePage doInBackground(Void... params) {
            // Runs off the main thread and uses the site service chosen when the view was created.
            return fragmentRef.get().siteService.getLatest();
        }

        protected void onPostExecute(WebSitePage mangaPage) {
            MySectionFragment fragment = fragmentRef.get();
            if (mangaPage != null) {
                if (!(mangaPage.getMangaList() == null || mangaPage.getMangaList().isEmpty())) {
                    // The first unfiltered item's source decides whether chapters are prefetched,
                    // even if the filter later removes that item.
                    WebManga firstManga = mangaPage.getMangaList().get(0);
                    List<WebManga> filteredList = MangaFilter.filterBlockedTitles(mangaPage.getMangaList());
                    WebSitePage page = new WebSitePage(filteredList);
                    // Prefetches only when the filtered list is non-empty and the first item's
                    // source is available; prefetchChapters then checks the fragment's own source
                    // as well.
                    if (!(page.getMangaList().isEmpty() || !SourceHelper.isAvailable(firstManga.getSource()))) {
                        fragment.prefetchChapters(page.getMangaList());
                    }
                    // The page is set even when filtering emptied the list, so its non-null page
                    // stops later calls from loading again.
                    fragment.newsAdapter.setPage(page);
                    fragment.newsAdapter.notifyDataSetChanged();
                    // The swipe hint appears only after a non-empty page has been set, unless it was
                    // dismissed.
                    if (!fragment.swipeHintDismissed) {
                        fragment.swipeLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The ring is hidden for every non-null result; with an empty list, the area is
                // left blank rather than showing the offline panel.
                fragment.newsLoadingRing.setVisibility(View.GONE);
            } else {
                ((TextView) fragment.noConnectionLayout.findViewById(R.id.no_connection_text)).setText(fragment.getString(R.string.connection_error));
                fragment.newsLoadingRing.setVisibility(View.GONE);
                fragment.noConnectionLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
