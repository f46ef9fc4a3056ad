/*
 * Lists each manga that has chapters in the download manager and lets its row delete or pause all
 * of those chapters through a bound DownloadService. Data comes from
 * MangaUpdatesViewModel.getMergedMangas, a map whose values are filtered to entries with a manga.
 * Tapping a row opens ChaptersDownloadsProgressActivity with that manga's title and local id. The
 * service is bound and started in onCreate and unbound in onDestroy. A connectivity receiver, live
 * from onResume to onPause, refreshes the network banner.
 */
package com.devs.jungle.newmangapower.activities.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.settings.SettingsActivity;
import com.devs.jungle.newmangapower.adapters.MangaDownloadListAdapter;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.callback.ChapterListListener;
import com.devs.jungle.newmangapower.callback.ItemLongClickListener;
import com.devs.jungle.newmangapower.database.viewmodel.MangaUpdatesViewModel;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.services.DownloadService;

import java.util.ArrayList;
import java.util.List;

public class MangaDownloadsActivity extends AppCompatActivity {

    private static final String TAG = MangaDownloadsActivity.class.getName();

    @BindView(R.id.mangas_in_download_list)
    RecyclerView mangaInDowloadList;

    @BindView(R.id.manga_no_download)
    RelativeLayout noMangaView;

    @BindView(R.id.network_info)
    ConstraintLayout networkInfoLayout;

    @BindView(R.id.network_info_text)
    TextView networkInfoText;

    /**
     * Obtained without a factory, so it is not scoped to any one manga.
     */
    private MangaUpdatesViewModel viewModel;
    private MangaDownloadListAdapter adapter;

    /**
     * Stays null until onServiceConnected runs; both chapter actions check it first.
     */
    private DownloadService downloadService;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Set when the bind made in onCreate is accepted and cleared in onDestroy, which releases it. A
     * lost connection stays bound, since Android reconnects it.
     */
    private boolean serviceBound;

    /** Callbacks for service binding, passed to bindService() */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            serviceBound = true;
            // Bound to DownloadService, cast the IBinder and get the service instance
            DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
            downloadService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean darkTheme = MangaPowerApplication.isDarkMode(this);
        setTheme(ThemeHelper.getThemeResId(darkTheme, true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_activity_manga_list);
        ButterKnife.bind(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Binding gives direct calls into the service. Starting it as well keeps it running after
        // onDestroy unbinds.
        Intent intent = new Intent(this, DownloadService.class);
        // Binding gives direct calls into the service; starting it as well keeps it alive after
        // onDestroy unbinds.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            startService(intent);
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mangaInDowloadList.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this,
                ((LinearLayoutManager)layoutManager).getOrientation());
        mangaInDowloadList.addItemDecoration(itemDecoration);
        adapter = new MangaDownloadListAdapter();
        viewModel = ViewModelProviders.of(this)
                .get(MangaUpdatesViewModel.class);
        // Inside the lambda, `this` is the activity, so this block shares one lock with the
        // observer and updateNetworkInfo. NO_POSITION, which a row has while its adapter position
        // is unknown, is skipped so the list is never indexed with it.
        final ItemLongClickListener itemLongClickListener =
                (view, position) -> {
                    synchronized (this) {
                        if (position != RecyclerView.NO_POSITION) {
                            WebManga webManga = adapter.getDownloads().get(position).getManga();
                            String id = webManga.getLocalMangaId();
                            Intent intent1 = new Intent(getBaseContext(), ChaptersDownloadsProgressActivity.class);
                            // An existing progress screen is brought to the front instead of a
                            // second one being created.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent1.putExtra(getString(R.string.manga_title_string_extra), webManga.getTitle());
                            intent1.putExtra(getString(R.string.manga_key_bundle_extra), id);
                            startActivity(intent1);
                        }
                    }
                };
        adapter.setClickListener(itemLongClickListener);
        mangaInDowloadList.setAdapter(adapter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.downloads_queue);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // onChaptersLoaded deletes every chapter in the list, and onChaptersChanged pauses them.
        // With a null list, or before the service is connected, nothing happens.
        ChapterListListener chapterListener = new ChapterListListener() {
            @Override
            public void onChaptersLoaded(List<WebChapter> chapters) {
                if (downloadService != null && chapters != null) {
                    downloadService.deleteChapters(chapters.toArray(new WebChapter[0]));
                }
            }

            @Override
            public void onChaptersChanged(List<WebChapter> chapters) {
                if (downloadService != null && chapters != null) {
                    downloadService.pauseChapters(chapters.toArray(new WebChapter[0]));
                }
            }
        };
        adapter.setActionListener(chapterListener);
        // Each emission rebuilds the adapter's list under the activity's lock. The click listener
        // is detached during the rebuild and restored afterwards, so a tap cannot index a list
        // that is being replaced. Map entries with a null manga are dropped.
        viewModel.getMergedMangas()
                .observe(this, webChapters -> {
                    Log.d(TAG, "counter: " + webChapters);
                    synchronized (this) {
                        adapter.setClickListener(null);
                        List<MangaUpdatesViewModel.MangaWithChapters> mangas = new ArrayList<>();
                        for (MangaUpdatesViewModel.MangaWithChapters mangaWithChapters : webChapters.values()) {
                            if (mangaWithChapters.getManga() != null) {
                                mangas.add(mangaWithChapters);
                            }
                        }
                        adapter.setDownloads(mangas);
                        adapter.notifyDataSetChanged();
                        adapter.setClickListener(itemLongClickListener);
                        // Visibility follows the filtered list, so a map holding only null-manga
                        // entries shows the empty view.
                        updateListVisibility(!adapter.getDownloads().isEmpty());
                    }
                });
        // Default banner action; updateNetworkInfo replaces it for each case it shows.
        networkInfoLayout.setOnClickListener(view -> {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(settingsIntent);
        });
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                updateNetworkInfo();
            }
        };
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
    protected void onPause() {
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws.
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In this screen the banner is refreshed only by this receiver, never by the list
        // observer.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag comes from bindService in onCreate, so a refused bind is never unbound.
        if (serviceBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Same rule as the chapter progress screen, applied to the manga list. With a non-empty list,
     * a network type of 0 and pref_wifi_key true (true when unset), it shows
     * no_mobile_network_download_info and opens SettingsActivity. Otherwise a type of -1 shows
     * no_network_download_info and opens the system Wi-Fi settings. Any other case hides the
     * banner.
     */
    public synchronized void updateNetworkInfo() {
        if (!adapter.getDownloads().isEmpty() &&
                AppUtils.getNetworkType(getApplicationContext()) == 0
                && PrefsHelper.INSTANCE.getBoolean(getString(R.string.pref_wifi_key), true)) {
            networkInfoLayout.setVisibility(View.VISIBLE);
            networkInfoText.setText(R.string.no_mobile_network_download_info);
            networkInfoLayout.setOnClickListener(view -> {
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(settingsIntent);
            });
        } else if (AppUtils.getNetworkType(getApplicationContext()) == -1) {
            networkInfoLayout.setVisibility(View.VISIBLE);
            networkInfoText.setText(R.string.no_network_download_info);
            networkInfoLayout.setOnClickListener(view -> {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            });
        } else {
            networkInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps each hidden view's layout space, unlike GONE.
     */
    public void updateListVisibility(boolean visible) {
        if (visible) {
            mangaInDowloadList.setVisibility(View.VISIBLE);
            noMangaView.setVisibility(View.INVISIBLE);
        } else {
            mangaInDowloadList.setVisibility(View.INVISIBLE);
            noMangaView.setVisibility(View.VISIBLE);
        }
    }
}
