/*
 * Shows the saved chapters of one manga with their download progress, and lets the user delete,
 * pause or resume each one through a bound DownloadService. onCreate binds and starts the service,
 * builds the list, and observes the view model's chapters for the manga id passed in the launching
 * intent. Each emission refills the adapter's list, then refreshes the empty view and the network
 * banner. Row actions reach the service only once onServiceConnected has stored it; before that
 * they do nothing. A connectivity receiver, registered in onResume and unregistered in onPause,
 * re-runs the banner check whenever the network changes.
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
import com.devs.jungle.newmangapower.adapters.ChapterProgressAdapter;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.callback.ChapterListener;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.database.viewmodel.MangaReadChaptersViewModel;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.services.DownloadService;

import java.util.ArrayList;

public class ChaptersDownloadsProgressActivity extends AppCompatActivity {

    @BindView(R.id.chapter_progress_list)
    RecyclerView progressListView;

    @BindView(R.id.network_info)
    ConstraintLayout networkInfoLayout;

    @BindView(R.id.network_info_text)
    TextView networkInfoText;

    @BindView(R.id.chapter_no_download)
    RelativeLayout noDownloadView;

    /**
     * Holds the chapter list that the observer refills; updateNetworkInfo reads it to decide
     * whether the mobile-network banner applies.
     */
    private ChapterProgressAdapter progressAdapter;
    private MangaReadChaptersViewModel viewModel;
    /**
     * Stays null until onServiceConnected runs, so each listener call checks it first.
     */
    private DownloadService downloadService;
    /**
     * Created in onCreate, but registered only between onResume and onPause.
     */
    private BroadcastReceiver connectivityReceiver;
    /**
     * Set when the bind made in onCreate is accepted and cleared in onDestroy, which releases it. A
     * lost connection stays bound, since Android reconnects it.
     */
    private boolean serviceBound;

    /**
     * Callbacks for service binding, passed to bindService()
     */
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
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        boolean darkTheme = MangaPowerApplication.isDarkMode(this);
        setTheme(ThemeHelper.getThemeResId(darkTheme, true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_activity_chapter_progress);
        // Binding gives a direct handle for the pause, start and delete calls. Starting the
        // service as well keeps it running after this activity unbinds in onDestroy.
        Intent intent = new Intent(this, DownloadService.class);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            // If starting the service fails, the error is logged to Crashlytics and the screen
            // still opens, relying on the binding alone.
            startService(intent);
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Must follow setContentView, since the generated binding looks the views up by id in the
        // inflated layout; the bound fields used below are null until this runs.
        ButterKnife.bind(this);
        // This id selects which manga's chapters the view model loads.
        final String mangaId = getIntent().getStringExtra(getString(R.string.manga_key_bundle_extra));
        // Starts with an empty list; the observer below fills it.
        progressAdapter = new ChapterProgressAdapter(this, new ArrayList<>());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        progressListView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this,
                ((LinearLayoutManager) layoutManager).getOrientation());
        progressListView.addItemDecoration(itemDecoration);
        progressListView.setAdapter(progressAdapter);

        MangaReadChaptersViewModel.Factory factory = new MangaReadChaptersViewModel.Factory(
                getApplication(), mangaId);
        // ViewModelProviders returns the same view model across configuration changes, so the
        // factory and its manga id only matter on the first creation.
        viewModel = ViewModelProviders.of(this, factory)
                .get(MangaReadChaptersViewModel.class);
        // The adapter's own list is cleared and refilled rather than replaced, so the adapter
        // keeps the same list object. updateNetworkInfo runs after the refill because it tests
        // whether that list is empty.
        viewModel.getReadChapters().observe(this, savedChapters -> {
            progressAdapter.getChapters().clear();
            progressAdapter.getChapters().addAll(savedChapters);
            updateListVisibility(!savedChapters.isEmpty());
            updateNetworkInfo();
            progressAdapter.notifyDataSetChanged();
        });
        if (getSupportActionBar() != null) {
            String mangaTitle = getIntent().getStringExtra(getString(R.string.manga_title_string_extra));
            getSupportActionBar().setTitle(mangaTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A selected row deletes its chapter; a toggled row pauses it if its manager state is
        // DOWNLOADING and starts it in any other state.
        ChapterListener chapterListener = new ChapterListener() {
            @Override
            public void onChapterSelected(WebChapter chapter, int adapterPosition) {
                if (downloadService != null) {
                    downloadService.deleteChapters(chapter);
                }
            }

            @Override
            public void onChapterToggled(WebChapter chapter, int adapterPosition) {
                if (downloadService != null) {
                    if (chapter.getManagerDownloadState() == DownloadState.DOWNLOADING) {
                        downloadService.pauseChapters(chapter);
                    } else {
                        downloadService.startChapters(chapter);
                    }
                }
            }
        };
        // Default target for the banner; updateNetworkInfo replaces this listener to match the
        // case it shows.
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
        // Row clicks reach chapterListener only after this call.
        progressAdapter.setListener(chapterListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with the registration in onResume.
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver only reacts to changes; the first banner check happens when the observer
        // delivers the chapter list.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set by the bind in onCreate, so nothing is unbound if it was refused.
        if (serviceBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Synchronized on the activity. With a non-empty list, a network type of 0 and the
     * pref_wifi_key preference true (true when unset), it shows no_mobile_network_download_info
     * and opens SettingsActivity. Otherwise a type of -1 shows no_network_download_info and opens
     * the system Wi-Fi settings. Any other case hides the banner. The -1 case is checked even when
     * the list is empty.
     */
    public synchronized void updateNetworkInfo() {
        if (!progressAdapter.getChapters().isEmpty() &&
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
     * INVISIBLE rather than GONE keeps the hidden view's space in the layout.
     */
    public void updateListVisibility(boolean visible) {
        if (visible) {
            progressListView.setVisibility(View.VISIBLE);
            noDownloadView.setVisibility(View.INVISIBLE);
        } else {
            progressListView.setVisibility(View.INVISIBLE);
            noDownloadView.setVisibility(View.VISIBLE);
        }
    }
}
