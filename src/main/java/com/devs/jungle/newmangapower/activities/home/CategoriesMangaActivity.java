/*
 * Fragment that browses one manga source by category in a three-column grid and loads further
 * pages as the user scrolls. The source is read from preferences in onCreateView, and it fixes
 * both the site service and the sorted spinner of categories. Picking a category runs
 * CategoryLoadTask, which empties and refills the grid. Scrolling to the end runs PageLoadTask on
 * the current page's next URL and appends the results. currentPage holds the last page received,
 * and the adapter's loading flag keeps page loads from overlapping. Both tasks drop blocked
 * titles, and for sources that need it, manga without chapters get their details fetched on a
 * three-thread pool, after which the grid redraws.
 */
package com.devs.jungle.newmangapower.activities.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.adapters.MangaGridAdapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.model.DisplayName;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.CategoryMapper;
import com.devs.jungle.newmangapower.helpers.MangaFilter;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CategoriesMangaActivity extends Fragment {

    private static final String TAG = CategoriesMangaActivity.class.getName();
    /**
     * Holds the last page received, whose next-page URL drives paging. It is null until the first
     * category load returns, and a failed category load sets it to null again.
     */
    private WebSitePage currentPage;
    /**
     * Created on first use in preloadChapters and shut down in onPause, and a pool that was shut
     * down is replaced the next time it is needed.
     */
    private ExecutorService executor = null;
    private GridLayoutManager layoutManager;
    private MangaSource sourceCode;
    private MangaGridAdapter adapter;
    /**
     * Holds every manga loaded for the current category. The adapter keeps its own list, which is
     * the one the click listener indexes.
     */
    private List<WebManga> mangas = new ArrayList<>();
    /**
     * The category chosen in the spinner. loadCategory compares it with the grid's tag to skip
     * reloading the category already shown.
     */
    private DisplayName selectedCategory;
    private MangaSiteService siteService;
    private CategoryLoadTask loadCategoryTask;
    private PageLoadTask loadNextPageTask;
    private View rootView;
    private Context context;
    @BindView(R.id.mangasLayout)
    ConstraintLayout mangasLayout;
    @BindView(R.id.manga_grid)
    RecyclerView mangaGridView;
    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.no_manga_layout)
    ConstraintLayout noMangaLayout;
    @BindView(R.id.noConnectionLayout)
    ConstraintLayout noConnectionLayout;
    @BindView(R.id.no_internet_reload)
    Button noInternetReloadButton;

    /**
     * The adapter's loading flag is set too, and the scroll listener starts no page load while it
     * is true. Loading hides the list and the empty view. Finishing
     * hides only the spinner and leaves content visibility to updateEmptyState.
     */
    private void setLoading(boolean loading) {

        adapter.setLoading(loading);

        // Any call, whether loading or not, hides the no-connection view.
        noConnectionLayout.setVisibility(View.GONE);

        if (loading) {

            progressBar.setVisibility(View.VISIBLE);
            noMangaLayout.setVisibility(View.GONE);
            mangasLayout.setVisibility(View.GONE);

        } else {

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Used both when the device is offline before a load starts and when a category load returns
     * no page.
     */
    private void showNoConnection() {

        noMangaLayout.setVisibility(View.GONE);
        mangasLayout.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.VISIBLE);
    }

    private void loadCategory() {

        // When offline, nothing is cancelled or cleared, so the previous data stays in the adapter
        // behind the no-connection view.
        if (!AppUtils.isNetworkConnected(context)) {

            showNoConnection();
            return;
        }

        // The grid's tag records the category last started. The same category loads again only
        // after the tag has been reset to null, as onResume and a failed load do. For example,
        // picking the category already shown leaves the tag equal, so nothing reloads.
        if (selectedCategory == null || !selectedCategory.equals(mangaGridView.getTag())) {

            setLoading(true);

            //reset scroll position
            mangaGridView.scrollToPosition(0);

            // A load still running for the previous category, or its next page, is cancelled so its
            // answer is not added to this category's list.
            if (loadCategoryTask != null) loadCategoryTask.cancel(true);
            if (loadNextPageTask != null) loadNextPageTask.cancel(true);
            // The page-loading footer is hidden because any page load was just cancelled.
            loadingLayout.setVisibility(View.GONE);

            // Both lists are emptied before the task starts, so the new category's results are not
            // appended to the old ones.
            mangas.clear();
            adapter.getMangas().clear();

            Log.i(TAG, "loading categories " + sourceCode + " " + this.selectedCategory);

            // The tag is set at the start rather than when the load finishes, so selecting the
            // same category again while it loads starts no second task.
            mangaGridView.setTag(selectedCategory);

            loadCategoryTask = new CategoryLoadTask(this);
            loadCategoryTask.execute();
        }
    }

    /**
     * Its only caller runs after loadCategory's setLoading(true) has hidden both views, so it only
     * has to reveal one of them.
     */
    private void updateEmptyState() {

        if (adapter.getMangas().isEmpty()) {

            noMangaLayout.setVisibility(View.VISIBLE);

        } else {

            mangasLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arguments bundle is empty, and the fragment reads its source from preferences instead.
     */
    public static CategoriesMangaActivity newInstance() {

        Bundle args = new Bundle();
        CategoriesMangaActivity fragment = new CategoriesMangaActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {

        // shutdownNow interrupts detail fetches that are running and drops queued ones, and
        // preloadChapters builds a new pool later.
        if (executor != null) {
            executor.shutdownNow();
        }

        // Only tasks still RUNNING are cancelled, and a task's cancelled state is what onResume
        // checks.
        if (loadNextPageTask != null && loadNextPageTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadNextPageTask.cancel(true);
        }


        if (loadCategoryTask != null && loadCategoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadCategoryTask.cancel(true);
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a page load stopped
        // in onPause never clears the flag. Clearing it here keeps paging from staying blocked.
        adapter.setLoading(false);

        loadingLayout.setVisibility(View.GONE);

        // A category load that onPause cancelled starts again.
        if (loadCategoryTask != null && loadCategoryTask.isCancelled()) {
            // Clearing the tag lets loadCategory pass its same-category check and fetch the
            // category again.
            mangaGridView.setTag(null);
            loadCategory();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.categories_manga_activity, null);

        ButterKnife.bind(this, rootView);

        // The source is read each time the view is created. The site service and the category list
        // below both follow from it.
        sourceCode = PrefsHelper.INSTANCE.getSource(getString(R.string.source_code_shared_preferences), (MangaSource) null);

        adapter = new MangaGridAdapter(context, new ArrayList<>());

        layoutManager = new GridLayoutManager(context, 3);
        mangaGridView.setLayoutManager(layoutManager);

        mangaGridView.setAdapter(adapter);

        adapter.setItemClickListener((view, position) -> {

            if (position != RecyclerView.NO_POSITION) {

                WebManga manga = adapter.getMangas().get(position);

                MangaStorageManager.Companion.saveLastManga(context, PrefsHelper.INSTANCE.getPreferences(), manga);
                Intent intent = new Intent(context, MangaContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Replaces the default transition for this start with a slide from the right.
                getActivity().overridePendingTransition(R.anim.enter_from_right_animation,
                        R.anim.exit_to_left_animation);
            }
        });

        mangaGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Paging needs a loaded page with a next URL, and StringUtils.isEmpty treats a
                // null URL the same as an empty one.
                if (currentPage != null
                        && !adapter.isLoading() && !org.apache.commons.lang3.StringUtils.isEmpty(currentPage.getNextPageUrl())
                ) {

                    // Example: 12 items, 9 children on screen and a first visible position of 3
                    // give 9 + 3 = 12 ≥ 12, so the end is reached and a downward scroll loads the
                    // next page.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    // dy > 0 limits loading to downward scrolls. The loading flag is set first so
                    // further onScrolled calls before the task ends start no duplicate.
                    if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount && dy > 0) {

                        adapter.setLoading(true);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadNextPageTask = new PageLoadTask(CategoriesMangaActivity.this);
                        loadNextPageTask.execute();
                    }
                }
            }
        });

        // The spinner entries are the map's keys, sorted by their toString text so that their
        // order does not depend on the map's iteration order.
        Map<DisplayName, ?> categoryMap = CategoryMapper.buildCategoryMap(context, sourceCode);

        List<DisplayName> displayNameList = new ArrayList<>(categoryMap.keySet());

        Collections.sort(displayNameList, (o1, o2) -> o1.toString().compareTo(o2.toString()));

        ArrayAdapter<DisplayName> spinnerAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, displayNameList);
        spinner.setAdapter(spinnerAdapter);

        // A Spinner reports its initial item once it is laid out, so the first category load
        // starts from this callback.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                selectedCategory = spinnerAdapter.getItem(position);
                loadCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Retries the current selection. This works after a failed load because that load cleared
        // the grid tag.
        noInternetReloadButton.setOnClickListener(view -> {
            loadCategory();
        });

        // Built from the source read above, and both task classes call it from background threads.
        siteService = SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(getActivity().getApplicationContext()), sourceCode);

        return rootView;
    }

    /**
     * Does nothing unless SourceHelper flags the source. Each manga whose chapters are null gets
     * one fillMangaDetails call on the pool and then a full redraw. Manga whose chapters are
     * already set are skipped.
     */
    private void preloadChapters(List<WebManga> mangas) {

        if (SourceHelper.needsDetailsPreload(sourceCode)) {

            if (executor == null || executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(3);
            }

            for (int i = 0; i < mangas.size(); i++) {

                final WebManga manga = mangas.get(i);
                // The redraw is posted to the main looper because the adapter may only be notified
                // on the UI thread.
                final Handler handler = new Handler(Looper.getMainLooper());

                if (manga.getChapters() == null) {

                    executor.execute(() -> {

                        siteService.fillMangaDetails(manga);

                        handler.post(() -> {

                            adapter.notifyDataSetChanged();
                        });
                    });
                }
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference so that a pending task does not keep it
     * reachable.
     */
    static class PageLoadTask extends AsyncTask<Void, Void, WebSitePage> {

        WeakReference<CategoriesMangaActivity> activityRef;

        PageLoadTask(CategoriesMangaActivity fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        protected WebSitePage doInBackground(Void... voids) {

            // Reads currentPage on the background thread. The scroll listener starts this task
            // only after checking that currentPage is non-null and has a next URL.
            return activityRef.get().siteService.getNextPage(activityRef.get().currentPage.getNextPageUrl());
        }

        @Override
        protected void onPostExecute(WebSitePage page) {

            CategoriesMangaActivity fragment = activityRef.get();

            if (page != null) {

                // Blocked titles are dropped before anything is stored, so both lists and the
                // preload see the same filtered items.
                List<WebManga> filteredList = MangaFilter.filterBlockedTitles(page.getMangaList());

                WebSitePage currentPage = new WebSitePage(filteredList, page.getNextPageUrl());

                // The page is appended to both lists, so the adapter's positions keep matching
                // earlier pages.
                fragment.mangas.addAll(currentPage.getMangaList());
                fragment.currentPage = currentPage;
                fragment.adapter.getMangas().addAll(currentPage.getMangaList());
                fragment.adapter.notifyDataSetChanged();

                // Only the new page's manga are preloaded, not the whole list.
                fragment.preloadChapters(currentPage.getMangaList());
            }

            // Runs even when page is null, so paging is never left stuck loading.
            // currentPage is unchanged in that case, and a later scroll retries the same URL.
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.adapter.setLoading(false);
        }
    }

    /**
     * Loads the first page of selectedCategory. execute is called with no arguments, and
     * doInBackground never reads its String parameter.
     */
    static class CategoryLoadTask extends AsyncTask<String, Void, WebSitePage> {

        WeakReference<CategoriesMangaActivity> activityRef;

        CategoryLoadTask(CategoriesMangaActivity fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        protected WebSitePage doInBackground(String... genres) {

            return activityRef.get().siteService.getByCategory(activityRef.get().selectedCategory.getKey());
        }

        @Override
        protected void onPostExecute(WebSitePage page) {

            CategoriesMangaActivity fragment = activityRef.get();

            // This is assigned before the null check, so a failed load leaves currentPage null and
            // the scroll listener stops paging.
            fragment.currentPage = page;

            if (page != null && page.getMangaList() != null) {

                List<WebManga> filteredList = MangaFilter.filterBlockedTitles(page.getMangaList());

                WebSitePage currentPage = new WebSitePage(filteredList, page.getNextPageUrl());

                fragment.mangas.addAll(currentPage.getMangaList());
                // loadCategory emptied mangas before this task started, so it now holds only this
                // page and adding the whole list causes no duplicates.
                fragment.adapter.getMangas().addAll(fragment.mangas);
                fragment.adapter.notifyDataSetChanged();

                // setLoading(false) only hides the spinner, and updateEmptyState then reveals
                // either the grid or the empty view.
                fragment.setLoading(false);

                fragment.updateEmptyState();

                // mangas holds exactly this first page here, so it is the same set of items that
                // was just shown.
                fragment.preloadChapters(fragment.mangas);
            } else {

                fragment.setLoading(false);

                // No category is loaded now, so the reload button loads this one again.
                fragment.mangaGridView.setTag(null);
                fragment.showNoConnection();
            }
        }
    }


}
