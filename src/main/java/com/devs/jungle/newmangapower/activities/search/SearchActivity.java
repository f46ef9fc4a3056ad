/*
 * Searches the stored source by title or by another field picked in a spinner, shows the results
 * in a recycler list, loads more pages on scroll, and loads chapter details for each result.
 * search runs a SearchTask that reads query and searchType and calls the site service. Its page
 * becomes currentPage and its manga go through addMangas, which appends them and queues a
 * ChapterFetchRunnable on a four-thread pool for each manga without chapters. Scrolling to the end
 * runs a NextPageTask with currentPage's next page URL and appends the results the same way.
 * onPause cancels the search and stops the pool; onResume reruns a cancelled search and queues
 * chapter fetches again.
 */
package com.devs.jungle.newmangapower.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.adapters.MangaHistoryRecyclerAdapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.config.SortField;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.MangaFilter;
import com.devs.jungle.newmangapower.helpers.SourceHelper;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchActivity extends AppCompatActivity {

  private static final String TAG = SearchActivity.class.getName();

  @BindView(R.id.main_search_text) EditText mangaSearchText;
  @BindView(R.id.mangaList) RecyclerView mangaList;
  @BindView(R.id.no_manga_layout) ConstraintLayout noMangaLayout;
  @BindView(R.id.app_progress_bar) ProgressBar progressBar;
  @BindView(R.id.multisearch_button) Button multiSearchButton;
  @BindView(R.id.spinner) AppCompatSpinner spinner;
  @BindView(R.id.textView) TextView spinnerTextView;

  /**
   * Holds every result loaded so far across pages, along with the flag that keeps a second
   * next-page load from starting.
   */
  MangaHistoryRecyclerAdapter adapter;
  /**
   * Used from background tasks and the chapter pool as well as the main thread.
   */
  MangaSiteService siteService;
  MangaSource source;

  private LinearLayoutManager layoutManager;
  private SearchTask searchTask;
  /**
   * Runs the chapter fetches; it is replaced with a new pool whenever it has been shut down.
   */
  private ExecutorService executor;
  private NextPageTask nextPageTask;
  /**
   * The last page loaded; its next page URL drives paging. SearchTask replaces it, and
   * NextPageTask replaces it only with a non-empty page.
   */
  private WebSitePage currentPage;
  /**
   * Read by SearchTask in the background; set to "" when the search type changes, so the next
   * submit always counts as a new query.
   */
  private String query;
  /**
   * Chooses the site call in SearchTask; it stays TITLE when the source has no search types.
   */
  public SortField searchType = SortField.TITLE;
  // Spinner label -> SortField name
  private Map<String, String> searchTypes;

  @Override protected void onCreate(Bundle savedInstanceState) {
    setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), false));
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_activity);
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.search_toolbar);
    setSupportActionBar(toolbar);
    source = PrefsHelper.INSTANCE.getSource(getString(R.string.source_code_shared_preferences), null);
    mangaSearchText.requestFocus();

    // The type spinner and its label are shown only for sources with search types.
    if (SourceHelper.hasSearchTypes(source)) {
      spinnerTextView.setVisibility(View.VISIBLE);
      spinner.setVisibility(View.VISIBLE);
      searchTypes = SourceHelper.getSearchTypes(this, source);
      ArrayAdapter<Object> adapter =
          new ArrayAdapter<>(this, R.layout.spinner_item, searchTypes.keySet().toArray());

      spinner.setAdapter(adapter);

      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
          SortField currentType =
              SortField.valueOf(searchTypes.get(spinner.getItemAtPosition(position)));
          // Clearing the query and the text makes the next submit start a fresh search with the
          // new type.
          query = "";
          searchType = currentType;
          mangaSearchText.getText().clear();

          // The hint tells the user which field the next search uses.
          switch (currentType) {
            case TITLE:
              mangaSearchText.setHint(R.string.search_manga_by_title);
              break;
            case AUTHOR:
              mangaSearchText.setHint(R.string.search_manga_by_author);
              break;
            case UPLOADER:
              mangaSearchText.setHint(R.string.search_manga_by_uploader);
              break;
          }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }
      });
    }

    mangaSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          InputMethodManager imm =
              (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          search(mangaSearchText.getText().toString());
          return true;
        }
        return false;
      }
    });

    mangaSearchText.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
          InputMethodManager imm =
              (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          search(mangaSearchText.getText().toString());
          return true;
        }
        return false;
      }
    });

    // Passes the current text on; MultiSearchActivity searches at once if the text is not empty.
    multiSearchButton.setOnClickListener((v) -> {
      Intent intent = new Intent(getBaseContext(), MultiSearchActivity.class);
      intent.putExtra(getString(R.string.multisearchquery_key),
          mangaSearchText.getText().toString());
      startActivity(intent);
    });

    adapter = new MangaHistoryRecyclerAdapter(new ArrayList<>());
    adapter.setItemClickListener((v, position) -> {
      // Position -1, which is RecyclerView.NO_POSITION, is ignored.
      if (position != -1) {
        WebManga manga = adapter.getMangas().get(position);
        MangaStorageManager.Companion.saveLastManga(getBaseContext(), PrefsHelper.INSTANCE.getPreferences(), manga);
        Intent intent = new Intent(getBaseContext(), MangaContentActivity.class);
        startActivity(intent);
      }
    });
    layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    mangaList.setLayoutManager(layoutManager);
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(mangaList.getContext(), layoutManager.getOrientation());
    mangaList.addItemDecoration(dividerItemDecoration);
    mangaList.setAdapter(adapter);
    // Loads the next result page when scrolled to the end of the list
    mangaList.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override public void onScrolled(RecyclerView v, int dx, int dy) {
        // Paging only happens while no next page is loading and the current page has a next page
        // URL.
        if (!adapter.isLoadingNextPage() && currentPage.getNextPageUrl() != null) {
          int visibleItemCount = layoutManager.getChildCount();
          int totalItemCount = layoutManager.getItemCount();
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

          // True when the last visible row reaches the end. For example, 10 visible rows from
          // position 40 out of 50 items gives 50 >= 50.
          if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
            // Only downward scrolls load more.
            if (dy > 0) {
              // The flag is set before the task starts so further scroll events do not start
              // another load; NextPageTask clears it when done.
              adapter.setLoadingNextPage(true);
              nextPageTask = new NextPageTask(SearchActivity.this);
              nextPageTask.execute();
            }
          }
        }
      }
    });

    // Built once from the stored source and shared by search, paging and chapter fetches.
    siteService = SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(getApplicationContext()), source);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_menu, menu);
    return true;
  }


  /**
   * Returns true for every item, including ones not handled here.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        AppUtils.hideKeyboard(this);
        onBackPressed();
        break;
      case R.id.menu_search_button:
        AppUtils.hideKeyboard(this);
        search(mangaSearchText.getText().toString());
        break;
    }
    return true;
  }

  @Override protected void onPause() {
    // The search is cancelled with an interrupt; onResume uses isCancelled to start it again.
    if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
      searchTask.cancel(true);
    }
    // shutdownNow stops queued chapter fetches from starting and interrupts running ones;
    // loadChapters makes a new pool later.
    if (executor != null) executor.shutdownNow();
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    // A search that onPause cancelled runs again.
    if (searchTask != null && searchTask.isCancelled()) {
      searchTask = new SearchTask(this);
      searchTask.execute();
    }
    // Queues chapter fetches for every shown manga that still has no chapters, including ones
    // dropped when the pool was stopped.
    loadChapters(adapter.getMangas());
  }

  /**
   * loadChapters runs on the whole list, so the index given to each runnable is the manga's
   * position in the adapter.
   */
  private void addMangas(List<WebManga> mangas) {
    adapter.getMangas().addAll(mangas);
    adapter.notifyDataSetChanged();
    loadChapters(adapter.getMangas());
  }

  /**
   * Logs every submit, even empty ones, before checking the text.
   */
  private void search(String query) {
    Crashlytics.log("searched:" + query);
    if (query != null && !query.isEmpty()) {
      // A new search starts only when nothing is shown or the text differs from the last query;
      // the same text with results does nothing.
      if (adapter.getMangas().isEmpty() || !query.equals(this.query)) {
        setLoading(true);
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
          searchTask.cancel(true);
        }
        // The old chapter fetches are stopped before the list is cleared, since they refresh rows
        // by their index in the old list.
        if (executor != null) executor.shutdownNow();
        adapter.getMangas().clear();
        adapter.notifyDataSetChanged();
        this.query = query;
        searchTask = new SearchTask(this);
        searchTask.execute();
      }
    }
  }

  /**
   * On finish only the empty layout or the list becomes visible; the other keeps the GONE state
   * set while loading.
   */
  private void setLoading(boolean loading) {
    if (loading) {
      progressBar.setVisibility(View.VISIBLE);
      noMangaLayout.setVisibility(View.GONE);
      mangaList.setVisibility(View.GONE);
    } else {
      progressBar.setVisibility(View.GONE);
      if (adapter.getMangas().isEmpty()) {
        noMangaLayout.setVisibility(View.VISIBLE);
      } else {
        mangaList.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Runs only for sources that SourceHelper says need chapters loaded.
   */
  private void loadChapters(List<WebManga> mangas) {
    if (SourceHelper.shouldLoadChapters(source)) {
      // A pool that is null or shut down is replaced with a new one with four threads, so at most
      // four fetches run at a time.
      if (executor == null || executor.isShutdown()) executor = Executors.newFixedThreadPool(4);
      for (int i = 0; i < mangas.size(); i++) {
        WebManga manga = mangas.get(i);
        if (manga.getChapters() == null) {
          // The handler uses the main looper, so each runnable's adapter refresh runs on the UI
          // thread.
          Handler handler = new Handler(Looper.getMainLooper());
          executor.execute(new ChapterFetchRunnable(this, manga, handler, i));
        }
      }
    }
  }

  /**
   * Loads the page at currentPage's next page URL and appends its manga.
   */
  static class NextPageTask extends AsyncTask<Void, Void, WebSitePage> {
    WeakReference<SearchActivity> activityRef;

    NextPageTask(SearchActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override protected WebSitePage doInBackground(Void... v) {
      SearchActivity activity = activityRef.get();
      return activity.siteService.getNextPage(activity.currentPage.getNextPageUrl());
    }

    /**
     * Only a non-empty page is appended and replaces currentPage. A null or empty page leaves
     * currentPage as it was, and the flag is cleared either way, so a later scroll retries the
     * same URL.
     */
    @Override protected void onPostExecute(WebSitePage currentPage) {
      SearchActivity activity = activityRef.get();
      if (currentPage != null && currentPage.getMangaList() != null && !currentPage.getMangaList().isEmpty()) {
        activity.addMangas(MangaFilter.filterAdultManga(currentPage.getMangaList()));
        activity.currentPage = currentPage;
      }
      activity.adapter.setLoadingNextPage(false);
    }
  }

  /**
   * Runs the first search for query, choosing the site call by searchType.
   */
  static class SearchTask extends AsyncTask<String, Void, WebSitePage> {
    WeakReference<SearchActivity> activityRef;

    SearchTask(SearchActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override protected WebSitePage doInBackground(String... v) {
      SearchActivity activity = activityRef.get();
      WebSitePage page;
      // TITLE uses the site's plain search; UPLOADER and any other value go to the default branch.
      switch (activity.searchType){
        case TITLE:
          page = activity.siteService.search(activity.query);
          break;
        case AUTHOR:
          page = activity.siteService.getByStatus(activity.query);
          break;
        case UPLOADER:
        default:
          page = activity.siteService.getByAuthor(activity.query);
          break;
      }
      return page;
    }

    @Override protected void onPostExecute(WebSitePage webSitePage) {
      SearchActivity activity = activityRef.get();
      // currentPage is replaced before the null check, so paging then starts from this search's
      // next page URL.
      activity.currentPage = webSitePage;
      if (webSitePage != null) {
        Log.i(TAG, "Founded: " + webSitePage.getMangaList().size());
        activity.addMangas(MangaFilter.filterAdultManga(webSitePage.getMangaList()));
      }
      // Runs after addMangas so the empty check sees the new results.
      activity.setLoading(false);
    }
  }
}
