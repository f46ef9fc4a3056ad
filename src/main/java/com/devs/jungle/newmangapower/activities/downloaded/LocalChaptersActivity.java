/*
 * Lists the chapters of the manga that LocalMangaActivity saved before starting this screen, lets
 * the user open one in a reader, and offers a delete mode for removing several chapters at once.
 * The view model, keyed by that manga's local id, feeds a sorted chapter list that replaces the
 * adapter's rows and the stored manga's chapters together. Taps open a reader through the chapter
 * click listener, but only outside delete mode. Check changes update the confirm button, and
 * confirming marks the selected chapters DELETED, saves them and queues background deletion. The
 * click listener and the list observer both lock on the activity.
 */
package com.devs.jungle.newmangapower.activities.downloaded;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.reading.horizontal.ReadingActivity;
import com.devs.jungle.newmangapower.activities.reading.vertical.VerticalReadingActivity;
import com.devs.jungle.newmangapower.adapters.DownloadedChaptersAdapter;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.callback.ItemClickListener;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.Orientation;
import com.devs.jungle.newmangapower.database.viewmodel.ChapterListViewModel;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.services.DeleteService;

import java.util.Collections;
import java.util.List;

/**
 * Its lifecycle is expected to run onCreate before any menu or button callback, since those rely
 * on the adapter and manga set up there.
 */
public class LocalChaptersActivity extends AppCompatActivity {

    @BindView(R.id.chapters_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.accept_button)
    Button downloadButton;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;

    private DownloadedChaptersAdapter adapter;

    /**
     * Kept as a field so toggleDeleteMode can reattach it when delete mode ends.
     */
    ItemLongClickListener chapterClickListener;

    ChapterListViewModel viewModel;

    // Switches between opening chapters and selecting chapters for deletion
    private void toggleDeleteMode() {
        // The adapter's selection flag is the only record of the mode, so the new mode is always
        // the opposite of what the adapter currently reports.
        boolean pressed = !adapter.isSelectionMode();

        if (pressed) {
            // Detaching the open-chapter listener means a tap in delete mode cannot start a
            // reader.
            adapter.setItemClickListener(null);
            buttonsContainer.setVisibility(View.VISIBLE);
        } else {
            buttonsContainer.setVisibility(View.GONE);
            adapter.setItemClickListener(chapterClickListener);
        }

        adapter.setSelectionMode(pressed);
        // A full refresh is used so every row redraws for the new mode.
        adapter.notifyDataSetChanged();
    }


    private WebManga manga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_activity_chapters_list);
        ButterKnife.bind(this);

        // This is the manga that LocalMangaActivity stored just before starting this activity.
        manga = MangaStorageManager.Companion.readLastManga(getBaseContext());

        // The factory passes the manga's local id, so the list observed below holds only this
        // manga's chapters.
        viewModel = ViewModelProviders.of(this, new ChapterListViewModel.Factory(
                getApplication(), manga.getLocalMangaId())).get(ChapterListViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(decoration);

        // The confirm button starts showing a count of zero and disabled; the check listener keeps
        // it in step with the selection from then on.
        downloadButton.setText(getString(R.string.confirm_delete_chapters_button, 0));
        downloadButton.setEnabled(false);

        adapter = new DownloadedChaptersAdapter();

        chapterClickListener = (v, pos) -> {
            // Inside the lambda "this" is the activity, the same monitor the list observer locks,
            // so a click cannot read the chapter list while it is being replaced.
            synchronized (this) {
                // A position of -1 (no adapter position) is ignored.
                if (pos != -1) {
                    // Indexing manga.getChapters() by the adapter position works because the
                    // observer fills both from the same sorted list.
                    WebChapter chapter = manga.getChapters().get(pos);
                    chapter.setReadTimestamp(AppUtils.getCurrentTimeSeconds());

                    viewModel.saveChapters(chapter);

                    // The read timestamp is saved to the database first, then the chapter is
                    // stored as the last chapter before the reader starts.
                    MangaStorageManager.Companion.saveLastChapter(LocalChaptersActivity.this, chapter, PrefsHelper.INSTANCE.getPreferences());
                    Intent readingActivity;

                    // The reading orientation preference defaults to HORIZONTAL when unset; any
                    // other stored value must be an Orientation constant name or valueOf throws.
                    if (Orientation.valueOf(PrefsHelper.INSTANCE.getString(getString(R.string.pref_reading_orientation),
                            Orientation.HORIZONTAL.name())) == Orientation.HORIZONTAL) {
                        readingActivity = new Intent(LocalChaptersActivity.this, ReadingActivity.class);
                    } else {
                        readingActivity = new Intent(LocalChaptersActivity.this, VerticalReadingActivity.class);
                    }

                    // REORDER_TO_FRONT brings an existing reader instance forward instead of
                    // stacking a new one.
                    readingActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(readingActivity);

                }
            }
        };

        adapter.setItemClickListener(chapterClickListener);

        ItemClickListener checkListener = (v, pos) -> {
            // Both values come from the adapter's current selection, so selecting three chapters
            // gives an enabled button showing 3, and clearing them gives a disabled button showing
            // 0.
            downloadButton.setEnabled(!adapter.getSelected().isEmpty());
            downloadButton.setText(getString(R.string.confirm_delete_chapters_button, adapter.getSelected().size()));
        };

        adapter.setCheckListener(checkListener);

        downloadButton.setOnClickListener(v -> {
            List<WebChapter> chapters = adapter.getSelected();

            // The DELETED state is set before the save so the stored rows carry it.
            for (WebChapter chapter : chapters) {
                chapter.setDownloadState(DownloadState.DELETED);
            }
            if (!chapters.isEmpty()) {
                adapter.removeChapters(chapters);
                adapter.notifyDataSetChanged();
                // The save gets a callback that queues DeleteService work with the
                // DELETE_MANGA_ACTION action.
                viewModel.saveChaptersWithStatus(() -> {
                    Intent intent = new Intent();
                    intent.setAction("DELETE_MANGA_ACTION");
                    DeleteService.enqueueDeletion(getBaseContext(), intent);
                }, chapters.toArray(new WebChapter[0]));
            }
            // The button is reset even when nothing was selected.
            downloadButton.setText(getString(R.string.confirm_delete_chapters_button, 0));
            downloadButton.setEnabled(false);
        });

        cancelButton.setOnClickListener(v -> toggleDeleteMode());

        viewModel.getChapterList().observe(this, chapterList -> {
            synchronized (LocalChaptersActivity.this) {
                // Checked before the adapter's list is replaced, so it is true only while the
                // adapter is still empty.
                boolean firstLoad = adapter.getChapters().isEmpty();
                // The incoming list is sorted in reverse of the chapters' natural order, so it is
                // shown with the highest-ranked chapter first.
                Collections.sort(chapterList, Collections.reverseOrder());

                manga.setChapters(chapterList);

                // Saving the manga again keeps the stored copy's chapters in line with what the
                // adapter shows.
                MangaStorageManager.Companion.saveLastManga(LocalChaptersActivity.this, manga);

                adapter.getChapters().clear();
                adapter.getChapters().addAll(chapterList);
                adapter.notifyDataSetChanged();

                // On the first load the list scrolls to its last row, the chapter that sorts
                // lowest.
                if (firstLoad)
                    recyclerView.scrollToPosition(adapter.getChapters().size() - 1);
            }
        });

        recyclerView.setAdapter(adapter);

        // The action bar can be null, so it is checked before setting the title and the up button.
        if (getSupportActionBar() != null) {
            getSupportActionBar()
                    .setTitle(manga.getTitle());
            getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            getSupportActionBar()
                    .setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's delete item turns delete mode on and off.
        getMenuInflater().inflate(R.menu.remove_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.delete_menu_item:
                toggleDeleteMode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
