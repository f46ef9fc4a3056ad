/*
 * showStoredManga reads the manga from the preferences that PrefsHelper supplies and observes that
 * manga's FavoriteViewModel. If the manga already has chapters, the chapters fragment is shown at
 * once; otherwise the details are filled on a background thread and the result is posted back to
 * the main looper. The observer, the menu callbacks and that posted completion all share manga,
 * favoriteInfo and favoriteItem. favoriteItem stays null until the menu is created, so both the
 * observer and onCreateOptionsMenu apply the check state.
 */
package com.devs.jungle.newmangapower.activities.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.manager.ChaptersDownloadsSelectorActivity;
import com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.viewmodel.FavoriteViewModel;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;

/**
 * Shows the manga that was stored before this activity started (it takes no extras). A manga
 * stored without chapters gets its details from its source first. From here a manga is marked
 * favourite and its chapters are chosen for download.
 */
public class MangaContentActivity extends AppCompatActivity {

    /**
     * Replaced on every showStoredManga call. The posted completion compares against it to drop
     * results for a manga that is no longer shown.
     */
    private WebManga manga;
    private FavoriteViewModel favoriteViewModel;
    private MangaFavoriteInfo favoriteInfo;
    private MenuItem favoriteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so that the window and the inflated layout
        // use the chosen variant.
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga_content);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showStoredManga();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Brought to the front for another manga: the stored one has changed.
        showStoredManga();
    }

    private void showStoredManga() {
        manga = MangaStorageManager.Companion.readLastManga(this, PrefsHelper.INSTANCE.getPreferences());
        setTitle(manga.getTitle());
        // Detaches the previous manga's LiveData so that it cannot overwrite favoriteInfo after
        // onNewIntent.
        if (favoriteViewModel != null) {
            favoriteViewModel.getFavoriteInfo().removeObservers(this);
        }
        // Keyed by localMangaId. With the default key, the store would return the first manga's
        // ViewModel again after onNewIntent.
        favoriteViewModel = ViewModelProviders.of(this, new FavoriteViewModel.Factory(getApplication(), manga.getLocalMangaId()))
                .get(manga.getLocalMangaId(), FavoriteViewModel.class);
        favoriteViewModel.getFavoriteInfo().observe(this, info -> {
            favoriteInfo = info;
            if (favoriteItem != null) {
                favoriteItem.setChecked(info != null && info.isPreferite());
            }
        });
        if (manga.getChapters() != null && !manga.getChapters().isEmpty()) {
            showChapters();
            return;
        }
        ProgressBar progressBar = findViewById(R.id.manga_content_progress);
        progressBar.setVisibility(View.VISIBLE);
        // Captured so the completion can detect that onNewIntent replaced manga in the meantime,
        // or that the activity is finishing, and then leave the views alone.
        final WebManga loading = manga;
        new Thread(() -> {
            // Runs off the main thread because it uses the HTTP client. Its return value is not
            // read, and the same loading object is what gets saved afterwards.
            SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(this), loading.getSource()).fillMangaDetails(loading);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isFinishing() || loading != manga) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                MangaStorageManager.Companion.saveLastManga(this, PrefsHelper.INSTANCE.getPreferences(), loading);
                showChapters();
            });
        }).start();
    }

    private void showChapters() {
        // replace swaps out the fragment from an earlier call. commitAllowingStateLoss lets the
        // posted completion commit even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.manga_content_container, ChaptersContentFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manga_content_menu, menu);
        favoriteItem = menu.findItem(R.id.favorite_menu_item);
        // The LiveData may have emitted before the menu existed.
        favoriteItem.setChecked(favoriteInfo != null && favoriteInfo.isPreferite());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.favorite_menu_item) {
            // Built fresh each time. The flag is the inverse of the current one, with null
            // counting as not favourite. The count and the element-0 title are filled only when
            // chapters are loaded.
            MangaFavoriteInfo info = new MangaFavoriteInfo(manga.getLocalMangaId());
            info.setPreferite(favoriteInfo == null || !favoriteInfo.isPreferite());
            if (manga.getChapters() != null && !manga.getChapters().isEmpty()) {
                info.setChaptersCount(manga.getChapters().size());
                info.setLastChapterTitle(manga.getChapters().get(0).getChapterTitle());
            }
            // observeMangaSummaries joins WebManga to MangaFavoriteInfo on localMangaId, so the
            // favourite is listed there only once a manga row with that id exists.
            favoriteViewModel.saveManga(manga);
            favoriteViewModel.saveFavoriteInfo(info);
            return true;
        }
        if (item.getItemId() == R.id.download_menu_item) {
            // The downloads screens list chapters under their stored manga.
            favoriteViewModel.saveManga(manga);
            startActivity(new Intent(this, ChaptersDownloadsSelectorActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
