/*
 * Lists the chapters of the last stored manga that are still NOT_DOWNLOADED and queues the user's
 * choice for download. The manga is read from MangaStorageManager, not from the intent. The
 * download button queues the selected chapters, or every listed chapter when none are selected. It
 * sets their states, starts DownloadService with ACTION_START, saves them through
 * ChapterSaveViewModel and reloads the list. The button label always shows the current selection
 * count, refreshed by the row listener and by each load.
 */
package com.devs.jungle.newmangapower.activities.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.adapters.ChaptersSelectionRecyclerViewAdapter;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.database.viewmodel.ChapterSaveViewModel;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.services.DownloadService;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ChaptersDownloadsSelectorActivity extends AppCompatActivity {

    @BindView(R.id.chapters_todownload_list)
    RecyclerView chapterRecyclerView;

    @BindView(R.id.accept_button)
    Button downloadButton;

    @BindView(R.id.cancel_button)
    Button cancelDownloadButton;

    /**
     * Read once in onCreate; loadChapters filters its chapter list again on each call.
     */
    WebManga manga;
    ChaptersSelectionRecyclerViewAdapter adapter;
    ChapterSaveViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean darkTheme = MangaPowerApplication.isDarkMode(this);
        setTheme(ThemeHelper.getThemeResId(darkTheme, true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_activity_chapters_download_selector);
        ButterKnife.bind(this);
        manga = MangaStorageManager.Companion.readLastManga(getBaseContext());
        adapter = new ChaptersSelectionRecyclerViewAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        chapterRecyclerView.setLayoutManager(layoutManager);
        chapterRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(chapterRecyclerView.getContext(),
                layoutManager.getOrientation());
        chapterRecyclerView.addItemDecoration(itemDecoration);
        chapterRecyclerView.setAdapter(adapter);
        viewModel = ViewModelProviders.of(this).get(ChapterSaveViewModel.class);
        // Every row change updates the button label with the number of selected chapters.
        adapter.setListener((view, position) -> {
            downloadButton.setText(getString(R.string.confirm_download_button,
                    adapter.getSelected().size()));
        });
        downloadButton.setOnClickListener(v -> {
            // The handler runs synchronously on the main thread and re-enables the button at its
            // end.
            downloadButton.setEnabled(false);
            List<WebChapter> toDownload = new ArrayList<>();
            // An empty selection means "download everything listed".
            if (!adapter.getSelected().isEmpty()) {
                for (WebChapter chapter : adapter.getSelected()) {
                    // The adapter holds the same objects as manga.getChapters(), so these state
                    // changes make the next loadChapters leave the queued chapters out of the
                    // list.
                    chapter.setManagerDownloadState(DownloadState.DOWNLOADING);
                    chapter.setDownloadState(DownloadState.START_DOWNLOAD);
                    toDownload.add(chapter);
                }
            } else {
                for (WebChapter chapter : adapter.getChapters()) {
                    chapter.setManagerDownloadState(DownloadState.DOWNLOADING);
                    chapter.setDownloadState(DownloadState.START_DOWNLOAD);
                    toDownload.add(chapter);
                }
            }
            if (!toDownload.isEmpty()) {
                Intent intent = new Intent(this, DownloadService.class);
                intent.setAction(DownloadService.ServiceAction.ACTION_START.name());
                // The service is started before the chapters are saved.
                startService(intent);
                viewModel.saveChapters(toDownload.toArray(new WebChapter[0]));
                // Clearing the selection resets the label to 0 when loadChapters rewrites it.
                adapter.getSelected().clear();
                Snackbar delete2 = Snackbar.make(findViewById(R.id.download_selctor_view),
                        toDownload.size() + " " + getString(R.string.downloads_selector_snackbar_message),
                        Snackbar.LENGTH_LONG);
                ((TextView) delete2.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                delete2.show();
                // false keeps the current scroll position instead of jumping back near the last
                // read chapter.
                loadChapters(false);
            }
            downloadButton.setEnabled(true);
        });
        // The first load scrolls toward the most recently read chapter.
        loadChapters(true);
        cancelDownloadButton.setOnClickListener(v -> {
            finish();
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.download_chapters_activity_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the adapter's list from the stored manga and, if asked, scrolls to a computed row.
     * It always ends by refreshing the selection count on the button.
     */
    public void loadChapters(boolean computePosition) {
        adapter.getChapters().clear();
        List<WebChapter> chapters = manga.getChapters();
        for (WebChapter chapter : chapters) {
            // Only chapters whose download state is NOT_DOWNLOADED are offered.
            if (chapter.getDownloadState() == DownloadState.NOT_DOWNLOADED) {
                adapter.getChapters().add(chapter);
            }
        }
        adapter.notifyDataSetChanged();
        if (computePosition) {
            // Find the most recently read chapter and scroll a few positions above it
            int maxIndex = 0;
            WebChapter lastChapter = null;
            for (int i = 0; i < adapter.getChapters().size(); i++) {
                WebChapter readChapter = adapter.getChapters().get(i);
                // Only chapters with a positive readTimestamp count. Because the comparison is
                // strict, the first of two equal timestamps wins.
                if (readChapter.getReadTimestamp() > 0) {
                    if (lastChapter == null) {
                        maxIndex = i;
                        lastChapter = readChapter;
                    } else if (readChapter.getReadTimestamp() > lastChapter.getReadTimestamp()) {
                        maxIndex = i;
                        lastChapter = readChapter;
                    }
                }
            }
            // Leaves deltaPos at min(9, maxIndex - 1) when maxIndex > 0. For example, maxIndex 25
            // gives 9 and position 16; maxIndex 4 gives 3 and position 1; maxIndex 1 gives 0 and
            // stays 1. A positive index therefore never drops to 0.
            int deltaPos = 0;
            for (int i = 0; i < 10 && maxIndex - i > 0; i++) {
                deltaPos = i;
            }
            maxIndex = maxIndex - deltaPos;
            // A result of 0 (no read chapter, or the read chapter at index 0) falls back to the
            // last listed row.
            maxIndex = maxIndex > 0 ? maxIndex : adapter.getChapters().size() - 1;
            chapterRecyclerView.scrollToPosition(maxIndex);
        }
        // The count is refreshed on every load, because onCreate's initial load is the first time
        // the label is set.
        downloadButton.setText(getString(R.string.confirm_download_button,
                adapter.getSelected().size()));
    }
}
