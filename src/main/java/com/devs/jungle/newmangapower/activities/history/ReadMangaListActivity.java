/*
 * Lists the manga the user has read, taken from SavedMangaViewModel, using the same layout,
 * adapter and divided vertical list as the favorites screen. A menu item toggles a per-row action
 * button, and pressing it asks for confirmation before the manga's read timestamp is set to zero
 * and saved through the view model. The screen never removes the row itself, so the list changes
 * only when the observed LiveData emits. Tapping a row saves the manga through MangaStorageManager
 * and opens MangaContentActivity. Pausing turns the action buttons off, and resuming redraws the
 * rows.
 */
package com.devs.jungle.newmangapower.activities.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetra.sdk.BannerView;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.content.MangaContentActivity;
import com.devs.jungle.newmangapower.adapters.MangaHistoryRecyclerAdapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.viewmodel.SavedMangaViewModel;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;

import java.util.ArrayList;

public class ReadMangaListActivity extends AppCompatActivity {

    @BindView(R.id.manga_list)
    RecyclerView mangaRecyclerView;
    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.mangasLayout)
    RelativeLayout mangasLayout;
    @BindView(R.id.no_manga_layout)
    ConstraintLayout noMangaLayout;
    @BindView(R.id.bannerView)
    BannerView bannerView;
    MangaHistoryRecyclerAdapter adapter;
    SavedMangaViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so that the layout inflated below uses it.
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mangas_list);

        ButterKnife.bind(this);

        if (AdCounter.INSTANCE.getAdsEnabled().get()) {
            com.bribetra.sdk.BribeTra.Banner.load(bannerView);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mangaRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MangaHistoryRecyclerAdapter(new ArrayList<>());
        adapter.setShowExtras(true);
        // The listener receives the manga object itself rather than a position, so the dialog acts
        // on the item the row was bound to.
        adapter.setActionListener(manga -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.remove_warning_dialog_message);
            builder.setCancelable(true);
            // A null listener on the negative button only dismisses the dialog and leaves the
            // manga unchanged.
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Only the read timestamp changes, and the record is passed back to the view model
                // as an update, not as a delete.
                manga.setReadTimestamp(0L);
                viewModel.updateManga(manga);
            });

            // A dialog shown on a finishing activity can fail for lack of a valid window, so the
            // builder is dropped in that case.
            if (!this.isFinishing()) {
                builder.show();
            }

        });

        adapter.setItemClickListener((view, position) -> {

            // A row that is being removed reports NO_POSITION, which would index outside the
            // adapter's list.
            if (position != RecyclerView.NO_POSITION) {

                WebManga manga = adapter.getMangas().get(position);
                MangaStorageManager.Companion.saveLastManga(getBaseContext(), manga);

                Intent intent = new Intent(getBaseContext(), MangaContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        mangaRecyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mangaRecyclerView.getContext(), linearLayoutManager.getOrientation());
        mangaRecyclerView.addItemDecoration(dividerItemDecoration);

        viewModel = ViewModelProviders.of(this).get(SavedMangaViewModel.class);
        // Each emission replaces the adapter's list in place, then redraws and rechecks the empty
        // state.
        viewModel.getMangaList().observe(this, mangas -> {
            adapter.getMangas().clear();
            if (mangas != null) {
                adapter.getMangas().addAll(mangas);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }
        });

        // This runs before any emission, while the adapter is still empty. With a count of 0 the
        // placeholder shows and the list stays hidden until data arrives.
        updateEmptyState();

        if (getSupportActionBar() != null) {


            //set back button:
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("\n" + getString(R.string.manga_read_title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the delete toggle, and returning true lets the menu be displayed.
        getMenuInflater().inflate(R.menu.remove_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.delete_menu_item:

                // Flips the adapter's action-button flag and redraws every row, so each row shows
                // or hides its button.
                adapter.setActionButtonVisible(!adapter.isActionButtonVisible());
                adapter.notifyDataSetChanged();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen switches delete mode off, and onResume's full redraw then rebinds the
        // rows without their buttons.
        adapter.setActionButtonVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows so that the flag cleared in onPause takes effect on screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * With zero items the placeholder shows and the list turns INVISIBLE, which keeps its space in
     * the layout. One or more items reverses the two.
     */
    public void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            noMangaLayout.setVisibility(View.VISIBLE);
            mangasLayout.setVisibility(View.INVISIBLE);
        } else {
            noMangaLayout.setVisibility(View.INVISIBLE);
            mangasLayout.setVisibility(View.VISIBLE);
        }
    }
}
