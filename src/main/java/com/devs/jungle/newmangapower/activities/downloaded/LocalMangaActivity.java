/*
 * Shows every downloaded manga from the library view model, opens the chapter list for a tapped
 * manga, and lets the user remove a whole manga after confirming. Opening a manga stores it as the
 * last manga, which LocalChaptersActivity reads on start. Removal deletes the manga through the
 * view model and queues background deletion. Each new list from the observer replaces the
 * adapter's rows and switches between the list and the empty layout. The delete menu item shows or
 * hides per-row action buttons, and the buttons are hidden again on pause.
 */
package com.devs.jungle.newmangapower.activities.downloaded;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.devs.jungle.newmangapower.adapters.MangaHistoryRecyclerAdapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.database.viewmodel.LibraryViewModel;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;
import com.devs.jungle.newmangapower.services.DeleteService;

import java.util.ArrayList;

public class LocalMangaActivity extends AppCompatActivity {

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

    private MangaHistoryRecyclerAdapter adapter;

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


    private LibraryViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mangas_list);
        ButterKnife.bind(this);

        // The banner loads only while the shared ad flag is set.
        if (AdCounter.INSTANCE.getAdsEnabled().get()) com.bribetra.sdk.BribeTra.Banner.load(bannerView);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mangaRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(mangaRecyclerView.getContext(), layoutManager.getOrientation());

        mangaRecyclerView.addItemDecoration(decoration);

        ItemLongClickListener mangaClickListener = (v, pos) -> {
            // Inside the lambda "this" is the activity, the same monitor the list observer locks.
            synchronized (this) {
                // A position of -1 (no adapter position) is ignored.
                if (pos != -1) {
                    WebManga selectedManga = adapter.getMangas().get(pos);

                    // The manga must be stored before the chapter screen starts, because that
                    // screen reads it back in onCreate.
                    MangaStorageManager.Companion.saveLastManga(getBaseContext(), selectedManga);

                    Intent intent = new Intent(this, LocalChaptersActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        };

        // The adapter starts empty; the observer fills it once the list arrives.
        adapter = new MangaHistoryRecyclerAdapter(new ArrayList<>());
        adapter.setShowExtras(true);
        // The action button asks for confirmation before anything is removed.
        adapter.setActionListener(manga -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.remove_warning_dialog_message);
            builder.setCancelable(true);
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(R.string.yes,
                    (dialog, which) -> {
                        // The manga is deleted by its local id, with a callback that queues
                        // DeleteService work with the DELETE_MANGA_ACTION action.
                        viewModel.deleteManga(() -> {
                            Intent intent = new Intent();
                            intent.setAction("DELETE_MANGA_ACTION");
                            DeleteService.enqueueDeletion(getBaseContext(), intent);
                        }, manga.getLocalMangaId());
                        // This redraws right away; the updated list itself comes later through the
                        // observer.
                        refreshAdapter();
                    });

            // The dialog is not shown once the activity is finishing, since showing it then would
            // need a window that is being torn down.
            if (!isFinishing()) {
                builder.show();
            }
        });

        adapter.setItemClickListener(mangaClickListener);

        viewModel = ViewModelProviders.of(this).get(LibraryViewModel.class);

        viewModel.getMangaList().observe(this, mangaList -> {
            synchronized (LocalMangaActivity.this) {
                // The click listener is detached while the rows are replaced and reattached after
                // the empty state is updated.
                adapter.setItemClickListener(null);
                adapter.getMangas().clear();
                adapter.getMangas().addAll(mangaList);
                refreshAdapter();
                // This runs after the refresh so the item count reflects the new list.
                updateEmptyState();
                adapter.setItemClickListener(mangaClickListener);
            }
        });

        mangaRecyclerView.setAdapter(adapter);

        if (getSupportActionBar() != null) {
            getSupportActionBar()
                    .setTitle(R.string.downloaded_manga);
            getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            getSupportActionBar()
                    .setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                // This toggles the per-row action buttons through which a manga can be removed.
                adapter.setActionButtonVisible(!adapter.isActionButtonVisible());
                adapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // The action buttons are hidden on pause, so the screen returns in browse mode.
        adapter.setActionButtonVisible(false);
        adapter.notifyDataSetChanged();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * INVISIBLE rather than GONE keeps the hidden layout's space. With zero items the empty layout
     * shows; with one or more the list shows.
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
