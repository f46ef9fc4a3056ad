/*
 * Shows the user's favorite manga in a vertical list with dividers, fed by the LiveData list from
 * HistoryViewModel. Each emission replaces the adapter's list contents in place, redraws every row
 * and switches between the list and the empty placeholder. A tap saves the chosen manga through
 * MangaStorageManager and opens MangaContentActivity. The intent carries no extra, so the saved
 * value is the only way the manga reaches the next screen. A banner loads only when the shared ad
 * flag reads true.
 */
package com.devs.jungle.newmangapower.activities.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.devs.jungle.newmangapower.database.viewmodel.HistoryViewModel;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;

import java.util.ArrayList;

public class FavoritesMangaActivity extends AppCompatActivity {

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
    /**
     * The click listener indexes the list this adapter owns, and the observer refills that same
     * list.
     */
    MangaHistoryRecyclerAdapter adapter;
    HistoryViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so that the views inflated
        // afterwards take their attributes from it.
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mangas_list);

        // Binding looks the views up by id in the content view, so it must come after
        // setContentView.
        ButterKnife.bind(this);

        if (AdCounter.INSTANCE.getAdsEnabled().get()) {
            com.bribetra.sdk.BribeTra.Banner.load(bannerView);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mangaRecyclerView.setLayoutManager(linearLayoutManager);
        // The list starts empty, so no rows appear until the view model's first emission.
        adapter = new MangaHistoryRecyclerAdapter(new ArrayList<>());
        adapter.setShowExtras(true);
        adapter.setItemClickListener((view, position) -> {

            // position indexes the adapter's own list, which the observer below refills in place.
            // A row no longer bound to a position reports -1 and is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            WebManga manga = adapter.getMangas().get(position);
            // The intent below carries no extra, so this saved value is the only link to the
            // chosen manga.
            MangaStorageManager.Companion.saveLastManga(getBaseContext(), manga);

            Intent intent = new Intent(getBaseContext(), MangaContentActivity.class);
            // REORDER_TO_FRONT brings a MangaContentActivity already in this task forward instead
            // of stacking a second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });

        mangaRecyclerView.setAdapter(adapter);

        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes while the observer is registered again on each onCreate.
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        // The observer follows this activity's lifecycle, so it receives updates only while the
        // activity is started. Until the first emission updateEmptyState is never called, and both
        // layouts keep the visibility set in the XML. Clearing and refilling the adapter's list
        // keeps it the same object that the click listener reads.
        viewModel.getMangaList().observe(this, mangas -> {
            adapter.getMangas().clear();
            adapter.getMangas().addAll(mangas);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mangaRecyclerView.getContext(), linearLayoutManager.getOrientation());

        mangaRecyclerView.addItemDecoration(dividerItemDecoration);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(R.string.your_favorites_manga);
            //set back button:
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts as a back press, and the call still falls through to super,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows exactly one of the placeholder and the list, chosen by whether the adapter is empty.
     * INVISIBLE hides the other view but keeps its space in the layout.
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
