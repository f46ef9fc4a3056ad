/*
 * Searches every source of the chosen language at once and shows the results grouped by source in
 * an expandable list. A search can start from an intent extra, the keyboard's done action, the
 * Enter key, the menu button or a language change, and each goes through searchManga. searchManga
 * builds one site service per source, cancels running tasks and starts a SourceSearchTask. That
 * task searches the sites one by one in the background and adds each non-empty filtered result
 * list as a group. When it finishes it shows the list or the empty layout. Tapping a child saves
 * that manga as the last manga and opens MangaContentActivity.
 */
package com.devs.jungle.newmangapower.activities.search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.adapters.MultiSearchExpandableAdapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.config.Language;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.MangaFilter;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiSearchActivity extends AppCompatActivity {

  private static final String TAG = MultiSearchActivity.class.getName();

  @BindView(R.id.main_search_text) EditText mangaSearchText;
  @BindView(R.id.multisearch_listview) ExpandableListView expandableListView;
  @BindView(R.id.no_manga_layout) ConstraintLayout noMangaLayout;
  @BindView(R.id.progress_bar) ProgressBar progressBar;
  @BindView(R.id.spinner) Spinner langSpinner;

  /**
   * Holds one list of manga per source that returned something after adult filtering; group and
   * child positions from clicks index into it.
   */
  MultiSearchExpandableAdapter adapter;
  /**
   * Read from preferences; here only its language is used, to preselect the spinner and set lang.
   */
  MangaSource source;

  /**
   * The language picked in the spinner, which decides the sources of the next search.
   */
  private Language lang;
  /**
   * The language of the last search that started; compared with lang so a language change is never
   * skipped as a repeat.
   */
  private Language searchedLang;
  /**
   * SourceSearchTasks started by startSearchTasks; emptied by cancelChapterTasks.
   */
  private ArrayList<SourceSearchTask> searchTasks = new ArrayList<>();
  private ArrayList<ChapterLoadTask> chapterTasks = new ArrayList<>();
  /**
   * The query read by the running SourceSearchTask for each site; only searchManga sets it.
   */
  private String query = null;
  /**
   * Set on every searchManga call, even for empty or skipped queries.
   */
  private String lastQuery = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it applies to the views inflated afterwards.
    setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), false));
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_activity_multi);
    Toolbar toolbar = findViewById(R.id.search_toolbar);
    setSupportActionBar(toolbar);
    // Fills the @BindView fields from the layout set above; the adapter and listeners below need
    // these views.
    ButterKnife.bind(this);
    adapter = new MultiSearchExpandableAdapter(this, new ArrayList<>());
    expandableListView.setAdapter(adapter);
    source = PrefsHelper.INSTANCE.getSource(getString(R.string.source_code_shared_preferences), null);
    Language[] langs = Language.values();
    lang = source.getLang();
    // Finds the index of the source's language in Language.values() order, for example 2 if it is
    // the third constant; it stays 0 if none matches.
    int position = 0;
    for (int i = 0; i < langs.length; i++) {
      if (source.getLang() == langs[i]) {
        position = i;
        break;
      }
    }

    ArrayAdapter<Language> adapterSpinner =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, langs);
    langSpinner.setAdapter(adapterSpinner);
    // The selection is set before the listener below is attached.
    langSpinner.setSelection(position, false);

    langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Reruns the search with the current text; since lang now differs from searchedLang, the
        // repeat check in searchManga lets it through, and empty text does nothing.
        lang = (Language) langSpinner.getItemAtPosition(position);
        searchManga(mangaSearchText.getText().toString());
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    // The keyboard's done action hides the keyboard and searches the current text.
    mangaSearchText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        InputMethodManager imm =
            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        searchManga(mangaSearchText.getText().toString());
        return true;
      }
      return false;
    });
    // A hardware Enter key press does the same as the done action.
    mangaSearchText.setOnKeyListener((v, keyCode, event) -> {
      if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
        InputMethodManager imm =
            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        searchManga(mangaSearchText.getText().toString());
        return true;
      }
      return false;
    });

    expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
      // groupPosition picks the source's list and childPosition the manga in it.
      WebManga manga = adapter.getMangaGroups().get(groupPosition).get(childPosition);
      // The manga is stored as the last manga before the content activity is started with no
      // extras.
      MangaStorageManager.Companion.saveLastManga(getBaseContext(), PrefsHelper.INSTANCE.getPreferences(), manga);
      Intent intent = new Intent(getBaseContext(), MangaContentActivity.class);
      startActivity(intent);
      return true;
    });

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // This local variable hides the query field; the field is set only inside searchManga.
    String query = getIntent().getStringExtra(getString(R.string.multisearchquery_key));

    // Only a non-empty extra starts a search at once; SearchActivity puts the text of its own
    // search box here.
    if (query != null && !query.isEmpty()) {
      mangaSearchText.setText(query);
      searchManga(query);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.menu_search_button:
        AppUtils.hideKeyboard(this);
        searchManga(mangaSearchText.getText().toString());
        break;
      default:
        return true;
    }
    return false;
  }

  /**
   * Running searches are cancelled, so none reports to this activity once it is gone.
   */
  @Override
  protected void onDestroy() {
    cancelChapterTasks();
    cancelSearchTasks();
    super.onDestroy();
  }

  /**
   * Cancels each ChapterLoadTask in chapterTasks that is still running, interrupting its thread,
   * then empties the list; tasks not running are dropped without a cancel call.
   */
  public void cancelSearchTasks() {
    for (ChapterLoadTask searchTask : chapterTasks) {
      if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
        searchTask.cancel(true);
      }
    }
    chapterTasks.clear();
  }

  /**
   * Cancels each SourceSearchTask in searchTasks that is still running, interrupting its thread,
   * then empties the list.
   */
  public void cancelChapterTasks() {
    for (SourceSearchTask searchTask : searchTasks) {
      if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
        searchTask.cancel(true);
      }
    }
    searchTasks.clear();
  }

  /**
   * Exactly one of the progress bar, the list and the empty layout is visible; once loading ends,
   * the empty layout shows if no group was added.
   */
  public void setLoading(boolean loading) {
    if (loading) {
      progressBar.setVisibility(View.VISIBLE);
      expandableListView.setVisibility(View.GONE);
      noMangaLayout.setVisibility(View.GONE);
    } else {
      if (adapter.getMangaGroups().isEmpty()) {
        expandableListView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noMangaLayout.setVisibility(View.VISIBLE);
      } else {
        expandableListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noMangaLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Does nothing but record lastQuery for a null or empty query. Example: searching "abc" twice in
   * the same language with results shown returns early the second time; after switching language
   * the same "abc" searches again.
   */
  public void searchManga(String query) {
    if (query != null && !query.isEmpty()) {
      // Skip when the same query and language already have results
      if (!adapter.getMangaGroups().isEmpty() && query.equals(lastQuery) && lang == searchedLang) {
        lastQuery = query;
        return;
      }
      setLoading(true);
      List<MangaSource> sources =
          MangaSource.getSourcesForLang(lang);
      Crashlytics.log(Log.DEBUG, TAG, "searching for sources: " + sources.toString());
      List<MangaSiteService> sites = new ArrayList<>();
      for (MangaSource source : sources) {
        // One service per source, all sharing the application's HTTP client.
        sites.add(SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(getApplicationContext()), source));
      }
      // Running tasks are cancelled before the query field changes, because a SourceSearchTask
      // reads activity.query for each site. Without this, an old task would search its remaining
      // sites with the new query and add groups to the new results.
      cancelChapterTasks();
      cancelSearchTasks();
      this.query = query;
      // Recorded so the repeat check can tell whether the language changed since this search.
      searchedLang = lang;
      startSearchTasks(sites, query);
    }
    // Runs for empty queries too, so an empty submit still replaces lastQuery.
    lastQuery = query;
  }

  public void startSearchTasks(List<MangaSiteService> sites, String query) {
    Crashlytics.log("searched:" + query);
    // Earlier groups are dropped before the new task adds its own; the adapter is only notified
    // when the task finishes.
    adapter.getMangaGroups().clear();
    SourceSearchTask task = new SourceSearchTask(this, sites);
    task.execute();
    this.searchTasks.add(task);
  }

  /**
   * Holds the activity through a weak reference so the running task does not keep the activity
   * alive.
   */
  static class SourceSearchTask extends AsyncTask<String, WebSitePage, Void> {
    WeakReference<MultiSearchActivity> activityRef;
    List<MangaSiteService> sources;

    SourceSearchTask(MultiSearchActivity activity, List<MangaSiteService> sources) {
      this.activityRef = new WeakReference<>(activity);
      this.sources = sources;
    }

    /**
     * Sites are searched one after another, and each page is published as soon as it arrives, so
     * groups appear in source order. The varargs are not used; the query comes from the activity.
     */
    @Override protected Void doInBackground(String... v) {
      MultiSearchActivity activity = activityRef.get();
      for (MangaSiteService source : sources) {
        WebSitePage page = source.search(activity.query);
        publishProgress(page);
      }
      return null;
    }

    /**
     * Runs on the main thread for each page. Null pages and pages with no manga are skipped, and a
     * list emptied by adult filtering adds no group, so no empty group is ever added. The adapter
     * is not notified here; the list stays hidden until onPostExecute.
     */
    @Override protected void onProgressUpdate(WebSitePage... page) {
      MultiSearchActivity activity = activityRef.get();
      if (page.length > 0 && page[0] != null && !page[0].getMangaList().isEmpty()) {
        List<WebManga> mangas = MangaFilter.filterAdultManga(page[0].getMangaList());
        if (!mangas.isEmpty()) {
          activity.adapter.getMangaGroups().add(mangas);
        }
      }
    }

    /**
     * Hides the progress bar and shows the list or the empty layout, then notifies the adapter
     * once for all groups added.
     */
    @Override protected void onPostExecute(Void result) {
      MultiSearchActivity activity = activityRef.get();
      activity.setLoading(false);
      activity.adapter.notifyDataSetChanged();
    }
  }

  /**
   * Loads details for each manga that has no chapters yet, using the source and adapter of a
   * SearchActivity, and refreshes that adapter after each one.
   */
  static class ChapterLoadTask extends AsyncTask<List<WebManga>, Void, List<WebManga>> {
    WeakReference<SearchActivity> activityRef;

    @Override @SafeVarargs protected final List<WebManga> doInBackground(List<WebManga>... lists) {
      List<WebManga> mangas = new ArrayList<>();
      SearchActivity activity = activityRef.get();
      MangaSiteService siteService = SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(activityRef.get().getApplicationContext()), activity.source);
      // Only the first list passed is processed; the returned list holds only the manga that were
      // filled here.
      for (WebManga manga : lists[0]) {
        if (manga.getChapters() == null) {
          mangas.add(siteService.fillMangaDetails(manga));
          publishProgress();
        }
      }
      return mangas;
    }

    @Override protected void onProgressUpdate(Void... v) {
      activityRef.get().adapter.notifyDataSetChanged();
    }
  }
}
