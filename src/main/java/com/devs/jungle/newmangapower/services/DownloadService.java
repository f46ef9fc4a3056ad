/*
 * Runs chapter downloads as a bound and started lifecycle service. Intents carrying a
 * ServiceAction name set its state. startObserving then attaches four LiveData observers and a
 * connectivity receiver. Chapters emitted as pending get their page URLs loaded through
 * ChapterPagesCallback, which stores page records. Stored pages are turned into Fetch requests
 * grouped by the hash of their chapter id, and per-chapter pause, resume and delete act on those
 * groups. Observers and helpers check isActive before acting, and the foreground notification is
 * rebuilt from the tracked chapter count, network type and the wifi-only preference.
 */
package com.devs.jungle.newmangapower.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.QueueState;
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.DownloadPageRepository;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.services.notification.DownloadNotifications;
import com.devs.jungle.newmangapower.network.sites.SiteServiceFactory;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadService extends LifecycleService {

    /**
     * Tag for the Crashlytics log line written when a chapter's pages are requested.
     */
    private static final String TAG = Service.class.getName();
    /**
     * Ids of the Chapters whose pages are being requested from their source.
     */
    List<String> activeChapterIds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * List of chapters being downloaded
     */
    private LiveData<List<WebChapter>> pendingChapters;
    /**
     * List of ALL the pages that are waiting to be downloaded
     */
    private LiveData<List<DownloadablePage>> pendingPages;
    /**
     * List of ALL the Chapters that are being tracked by the service
     */
    private LiveData<List<WebChapter>> startedChapters;
    /**
     * List of ALL the Chapters that have finished downloading successfully
     */
    private LiveData<List<WebChapter>> finishedChapters;

    /**
     * Read for the wifi-only setting by getFetch and updateForeground, and watched by
     * preferenceListener.
     */
    private SharedPreferences preferences;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * lambda with no other reference could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * The count of the Chapters being tracked.
     */
    private int pendingCount;
    /**
     * Last chapter passed to the service but not yet started due to no network connection
     */
    WebChapter nextChapter;
    /**
     * Current state of the service
     */
    private ServiceAction serviceState = ServiceAction.ACTION_STOP;
    /**
     * Created lazily by getFetch and recreated whenever it has been closed; never read directly
     * except in applyWifiPolicy.
     */
    private Fetch fetch;
    private final IBinder binder = new LocalBinder();

    /**
     * Return if the current service state is active or waiting
     */
    private boolean isActive() {
        // ACTION_START, ACTION_PAUSE, ACTION_RESUME and ACTION_RESTART all count as active.
        return serviceState != ServiceAction.ACTION_STOP &&
                serviceState != ServiceAction.ACTION_NOT_RESUMING;
    }

    /**
     * Both repositories are assigned in onCreate and are package-visible so that
     * ChapterPagesCallback can write through them.
     */
    DownloadPageRepository pageRepository;
    ChapterRepository chapterRepository;

    /**
     * Synchronized so concurrent callers cannot build two Fetch instances. The wifi policy is
     * applied only after the field is assigned, because applyWifiPolicy does nothing while fetch
     * is null or closed.
     */
    private synchronized Fetch getFetch() {
        if (fetch == null || fetch.isClosed()) {
            fetch = createFetch();
            applyWifiPolicy(preferences.getBoolean(getString(R.string.pref_wifi_key), true));
        }
        return fetch;
    }

    private Fetch createFetch() {
        FetchConfiguration.Builder builder =
                new FetchConfiguration.Builder(this);
        // At most four page files download at the same time.
        builder.setDownloadConcurrentLimit(4);
        FetchConfiguration fetchConfiguration = builder.build();
        Fetch fetch = Fetch.Impl.getInstance(fetchConfiguration);
        // Only onError and onCompleted act; every other Fetch event is ignored.
        fetch.addListener(new FetchListener() {
            @Override
            public void onAdded(Download download) {

            }

            @Override
            public void onProgress(Download download, long eta, long downloadedBytesPerSecond) {

            }

            @Override
            public void onWaitingNetwork(Download download) {

            }

            @Override
            public void onPaused(Download download) {

            }

            @Override
            public void onResumed(Download download) {

            }

            @Override
            public void onCancelled(Download download) {

            }

            @Override
            public void onRemoved(Download download) {

            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                // Each failed download is retried by its id, with no retry count kept.
                fetch.retry(download.getId());
            }

            @Override
            public void onDeleted(Download download) {

            }

            @Override
            public void onCompleted(Download download) {
                // The tag is the page's local id set when the request was built in startObserving,
                // and it is what identifies the records removed here.
                String folder = download.getTag();
                pageRepository.removePagesOfChapter(folder);
            }

            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {

            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {

            }

            @Override
            public void onQueued(Download download, boolean downloadBlocksChanged) {

            }
        });
        return fetch;
    }

    private void cancelAllDownloads() {
        // Cancels, then removes every download Fetch still lists, so nothing is left to resume
        // from an earlier session.
        getFetch().cancelAll();
        getFetch().getDownloads(downloads -> {
            for (Download download : downloads) {
                getFetch().remove(download.getId());
            }
        });
    }

    private void pauseAllDownloads() {
        // Resumes each download Fetch reports as PAUSED. ACTION_START and resumeDownloads call it.
        getFetch().getDownloadsWithStatus(Status.PAUSED, downloads1 -> {
            for (Download download1 : downloads1) {
                getFetch().resume(download1.getId());
            }
        });

    }

    /**
     * Resets the state of the service and stops it
     */
    private void resetState() {
        // Clearing nextChapter and setting ACTION_STOP makes every observer and updateForeground
        // ignore later emissions. stopForeground(true) also removes the ongoing notification.
        pendingCount = 0;
        nextChapter = null;
        serviceState = ServiceAction.ACTION_STOP;
        stopForeground(true);
        stopSelf();
    }

    /**
     * Registered in startObserving and unregistered in onDestroy; every connectivity broadcast
     * refreshes the foreground notification.
     */
    BroadcastReceiver networkReceiver;

    /**
     * Create {@link androidx.lifecycle.LiveData} observers who will update the service on requests:
     * - chapters whose pages have to be requested
     * - pages waiting to be downloaded
     * - chapters that were downloaded, to be marked as completed
     * - chapters tracked by the service, to update the notification
     * Also listen for changes in the network to restore the service if waiting for one.
     */
    public void startObserving() {
        // Ensures Fetch exists, with its wifi policy applied, before any observer can enqueue
        // requests.
        getFetch();
        // startObserving is reached from ACTION_START, ACTION_RESTART and startChapters. This
        // guard keeps observers from stacking and registers the receiver only once, which
        // onDestroy relies on when it unregisters.
        if (!pendingChapters.hasObservers()) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
            pendingChapters.observe(this, (List<WebChapter> downloadedChapters) -> {
                //begin downloading the next chapter that has to be downloaded
                if (isActive() && AppUtils.getNetworkType(getBaseContext()) != -1) {
                    if (!downloadedChapters.isEmpty()) {
                        //get the latest chapter added to the queue
                        for (int i = downloadedChapters.size() - 1; i >= 0; i--) {
                            WebChapter chapter = downloadedChapters.get(i);
                            if (chapter.getManagerDownloadState() != DownloadState.PAUSED) {
                                //add it to the list of chapters to be downloaded
                                activeChapterIds.add(chapter.getLocalChapterId());
                                Crashlytics.log(3, TAG, "downloading pages" + chapter.getLocalChapterId());
                                //retrieve all the page urls from the source
                                SiteServiceFactory.forSource(MangaPowerApplication.getHttpClient(getApplicationContext()),
                                        chapter.getSource())
                                        .loadChapterPages(chapter, new ChapterPagesCallback(this, chapter));
                                return;
                            }
                        }
                    }
                } else {
                    //queue next chapter download for when network is reestablished
                    for (WebChapter chapter : downloadedChapters) {
                        if (chapter.getManagerDownloadState() != DownloadState.PAUSED) {
                            nextChapter = chapter;
                        }
                    }
                }
            });
        }
        if (!pendingPages.hasObservers()) {
            pendingPages.observe(this,
                    downloadablePages -> {
                        // Pages emitted while the service is stopped or not resuming are left
                        // untouched in storage.
                        if (!isActive()) {
                            return;
                        }
                        if (!downloadablePages.isEmpty()) {
                            List<Request> requests = new ArrayList<>();
                            //group the requests by the hash of the chapter id
                            for (DownloadablePage page : downloadablePages) {
                                // Each group id is the hash of the chapter id, matching
                                // pauseChapters, startChapters and deleteChapters, so a chapter's
                                // pages can be paused, resumed or removed together. The page id
                                // hash, widened to long, is the request identifier.
                                int addedGroupId = page.getLocalChapterId().hashCode();
                                long id = page.getLocalPageId().hashCode();
                                Request request =
                                        new Request(page.getPageUrl(), page.getUrl());
                                request.setGroupId(addedGroupId);
                                request.setIdentifier(id);
                                request.setTag(page.getLocalPageId());
                                requests.add(request);
                                page.setStatus(QueueState.ENQUEUED);
                            }
                            // Every page is marked ENQUEUED and saved before being handed to
                            // Fetch.
                            pageRepository.updatePages(downloadablePages.toArray(new DownloadablePage[0]));
                            //gather all pages and send them to fetch
                            getFetch().enqueue(requests, enqueuedRequests -> {
                                // If a pause arrived while the enqueue was in flight, everything
                                // just queued is cancelled and removed again.
                                if (serviceState == ServiceAction.ACTION_PAUSE) {
                                    cancelAllDownloads();
                                }
                            });
                        }
                    }
            );
        }
        if (!finishedChapters.hasObservers()) {
            finishedChapters.observe(this,
                    downloadedChapters -> {
                        // Only the first chapter of each emission is marked DOWNLOADED and saved.
                        if (!downloadedChapters.isEmpty()) {
                            WebChapter chapter = downloadedChapters.get(0);
                            chapter.setDownloadState(DownloadState.DOWNLOADED);
                            chapterRepository.saveChapter(chapter);
                        }
                    }
            );
        }
        if (!startedChapters.hasObservers()) {
            startedChapters.observe(this, chapters -> {
                if (!isActive()) {
                    return;
                }
                // Stored so updateForeground can show the count in the downloading notification.
                pendingCount = chapters.size();
                //update the service notification with the active chapters
                if (chapters.isEmpty()) {
                    //nothing left: stop the service and notify that the downloads are done
                    resetState();
                    // The finished notice uses its own id, 33, separate from the foreground id
                    // 666, so it outlives stopForeground(true) in resetState.
                    NotificationManagerCompat.from(getBaseContext())
                            .notify(33,
                                    DownloadNotifications.createDownloadFinishedNotification(getBaseContext(),
                                            "MP"));
                } else {
                    // One non-paused chapter is enough to show the normal notification. For
                    // [A(paused), B(paused)], the loop finds none and the paused notification is
                    // shown instead.
                    for (WebChapter chapter : chapters) {
                        if (chapter.getManagerDownloadState() != DownloadState.PAUSED) {
                            //update chapter count and state
                            updateForeground();
                            return;
                        }
                    }
                    //if there is only chapters left that have been paused
                    startForeground(666, DownloadNotifications.createDownloadNotification(this,
                            getString(R.string.service_download_paused),
                            "FMP",
                            ServiceAction.ACTION_PAUSE)
                    );
                }
            });
        }
    }

    /**
     * Checks run in this order: no network gives the no-network notice; a network type of 0 with
     * wifi-only enabled gives the no-mobile-network notice. Otherwise a parked nextChapter is
     * re-marked START_DOWNLOAD and cleared without refreshing the notification. Failing that, a
     * positive pendingCount shows the downloading notice. With no parked chapter and a count of
     * zero, nothing changes.
     */
    public void updateForeground() {
        if (isActive()) {
            //check if network is available
            if (AppUtils.getNetworkType(getApplicationContext()) == -1) {
                startForeground(666,
                        DownloadNotifications.createNoNetworkNotification(getBaseContext(),
                                "MP")
                );
            } else {
                //check if only wifi is allowed
                if (AppUtils.getNetworkType(getApplicationContext()) == 0 &&
                        preferences.getBoolean(getString(R.string.pref_wifi_key), true)) {
                    startForeground(666,
                            DownloadNotifications.createNoMobileNetworkNotification(getBaseContext(),
                                    "MP")
                    );
                } else {
                    //check if next chapter has not been started due to network failure
                    if (nextChapter != null) {
                        chapterRepository.addCategoryToChapters(DownloadState.START_DOWNLOAD,
                                nextChapter.getLocalChapterId());
                        nextChapter = null;
                    } else if (pendingCount > 0) {
                        startForeground(666,
                                DownloadNotifications.createDownloadNotification(getBaseContext(),
                                        getString(R.string.service_downloading_chapters, pendingCount),
                                        "FMP",
                                        ServiceAction.ACTION_START)
                        );
                    }
                }
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // LifecycleService needs super.onBind to dispatch its lifecycle start event before the
        // binder is returned.
        super.onBind(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A change of the wifi preference re-applies the Fetch network policy and refreshes the
        // notification; other keys are ignored.
        preferenceListener = (sharedPreferences, key) -> {
            if (getString(R.string.pref_wifi_key).equals(key)) {
                applyWifiPolicy(sharedPreferences.getBoolean(key, true));
                updateForeground();
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        MangaPowerApplication app = ((MangaPowerApplication) getApplication());
        chapterRepository = app.getChapterRepository();
        pageRepository = app.getDownloadPageRepository();
        // All four LiveData sources must be assigned here, because startObserving dereferences
        // them without null checks.
        pendingChapters = chapterRepository.observeDownloadedChapters();
        pendingPages = pageRepository.observeAllPages();
        finishedChapters = chapterRepository.observeChapters();
        startedChapters = chapterRepository.observeAllChapters();
        // Created here but registered only in startObserving.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateForeground();
            }
        };
    }

    @Override
    public void onDestroy() {
        // The receiver was registered together with the first chapter observer.
        if (pendingChapters.hasObservers()) {
            // Checked before super.onDestroy, because LifecycleService's destroy event detaches
            // the observers bound to this service, after which the test would no longer reflect
            // whether the receiver was registered.
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // An intent with no action leaves the state unchanged.
        if (intent.getAction() != null) {
            // An action string that is not a ServiceAction name throws IllegalArgumentException.
            // The state is set before the switch, so isActive already reflects the new action
            // inside each branch.
            serviceState = ServiceAction.valueOf(intent.getAction());
            switch (serviceState) {
                case ACTION_START:
                    startObserving();
                    pauseAllDownloads();
                    break;
                case ACTION_STOP:
                    // Stopping also runs the pause cleanup, so Fetch is emptied and the PAUSED
                    // category cleared before the service stops.
                    pauseService();
                    resetState();
                    break;
                case ACTION_PAUSE:
                    pauseService();
                    break;
                case ACTION_RESUME:
                    resumeDownloads();
                    break;
                case ACTION_RESTART:
                    startObserving();
                    resumeDownloads();
                    break;
                case ACTION_NOT_RESUMING:
                    pauseService();
                    break;
            }
        }
        // The system will not recreate the service after killing it; a new start intent is needed.
        return START_NOT_STICKY;
    }

    /**
     * Pauses each chapter's Fetch group by the same chapter id hash used when pages were enqueued,
     * then passes all the ids to removeCategoryFromChapters with PAUSED.
     */
    public synchronized void pauseChapters(WebChapter... chapters) {
        List<String> chapterIds = new ArrayList<>();
        for (WebChapter chapter : chapters) {
            int groupId = chapter.getLocalChapterId().hashCode();
            getFetch().pauseGroup(groupId);
            chapterIds.add(chapter.getLocalChapterId());
        }
        chapterRepository.removeCategoryFromChapters(DownloadState.PAUSED, chapterIds.toArray(new String[0]));
    }

    public void pauseService() {
        // Runs on AsyncTask's shared executor, so the Fetch cleanup and the removal of the PAUSED
        // category happen after this method returns.
        AsyncTask.execute(() -> {
            cancelAllDownloads();
            chapterRepository.deleteCategory(DownloadState.PAUSED);
        });
    }

    /**
     * Switches the service to ACTION_START and starts observing only if it was not already
     * started. It then resumes each chapter's Fetch group and passes the ids to
     * removeCategoryFromChapters with DOWNLOADING.
     */
    public synchronized void startChapters(WebChapter... chapters) {
        if (serviceState != ServiceAction.ACTION_START) {
            serviceState = ServiceAction.ACTION_START;
            startObserving();
        }
        List<String> chapterIds = new ArrayList<>();
        for (WebChapter chapter : chapters) {
            int groupId = chapter.getLocalChapterId().hashCode();
            getFetch().resumeGroup(groupId);
            chapterIds.add(chapter.getLocalChapterId());
        }
        chapterRepository.removeCategoryFromChapters(DownloadState.DOWNLOADING,
                chapterIds.toArray(new String[0]));
    }

    private void applyWifiPolicy(boolean wifiOnly) {
        // Does nothing before Fetch exists or after it is closed; getFetch applies the current
        // preference whenever it builds a new instance.
        if (fetch != null && !fetch.isClosed()) {
            if (wifiOnly) {
                getFetch().setGlobalNetworkType(NetworkType.WIFI_ONLY);
            } else {
                getFetch().setGlobalNetworkType(NetworkType.ALL);
            }
        }
    }

    /**
     * Each id leaves activeChapterIds first, so a page list that is still loading for that chapter
     * is discarded by ChapterPagesCallback. Its Fetch group is then removed, the chapters are
     * marked DELETED, and file cleanup is handed to DeleteService.
     */
    public void deleteChapters(WebChapter... chapters) {
        List<String> chapterIds = new ArrayList<>();
        for (WebChapter chapter : chapters) {
            activeChapterIds.remove(chapter.getLocalChapterId());
            int groupId = chapter.getLocalChapterId().hashCode();
            getFetch().removeGroup(groupId);
            chapterIds.add(chapter.getLocalChapterId());
        }
        chapterRepository.addCategoryToChapters(DownloadState.DELETED, chapterIds.toArray(new String[0]));
        //enqueue the removal of the deleted chapters
        Intent intent = new Intent();
        intent.setAction("DELETE_MANGA_ACTION");
        DeleteService.enqueueDeletion(this, intent);
    }

    /**
     * Start all downloads that are regarded as DOWNLOADING.
     */
    public void resumeDownloads() {
        // Resumes Fetch's paused downloads at once, while deleteCategory(DOWNLOADING) runs later
        // on AsyncTask's executor.
        pauseAllDownloads();
        AsyncTask.execute(() -> chapterRepository.deleteCategory(DownloadState.DOWNLOADING));
    }

    /**
     * Local Binder to connect to the service
     */
    public class LocalBinder extends Binder {

        /**
         * Lets a bound client call pauseChapters, startChapters, deleteChapters and the other
         * public methods directly.
         */
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Supported actions for work with the {@link DownloadService}
     */
    public enum ServiceAction {
        /**
         * Each constant's name is the intent action string that onStartCommand passes to valueOf.
         * ACTION_STOP and ACTION_NOT_RESUMING make isActive return false.
         */
        ACTION_RESUME,
        ACTION_PAUSE,
        ACTION_STOP,
        ACTION_START,
        ACTION_NOT_RESUMING,
        ACTION_RESTART
    }
}
