/*
 * Holds one process-wide advertising info record, taken either from the persisted copy or from a
 * fetch on the device. init tries the stored copy first; if it is not valid, FetchTask picks a
 * fetcher by manufacturer and runs it on a new thread. FetchTask then posts a NotifyTask, which
 * hands the result to storeAdvertisingInfo on the main thread. storeAdvertisingInfo sets the
 * shared field, persists valid results and releases infoReady, so a caller can block on the
 * semaphore until a result has been stored.
 */
package com.bribetra.sdk.advertising;

import android.content.Context;
import android.os.Build;

import com.bribetra.sdk.model.AdvertisingInfo;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThread;
import com.bribetra.sdk.util.storage.AdvertisingStore;

import java.util.concurrent.Semaphore;

/**
 * This class stores the advertising info that is fetched from the device.
 */
public final class AdvertisingInfoManager {

    /**
     * Created lazily by getInstance; the class-level lock on that method stops concurrent first
     * calls from building two managers.
     */
    private static AdvertisingInfoManager instance;

    public AdvertisingInfo advertisingInfo = null;
    /**
     * Starts with zero permits, so acquire blocks until storeAdvertisingInfo releases one; each
     * store adds exactly one permit.
     */
    public Semaphore infoReady = new Semaphore(0);

    /**
     * Singleton method.
     *
     * @return AdvertisingInfoManager
     */
    public static synchronized AdvertisingInfoManager getInstance() {
        if (instance == null) {
            instance = new AdvertisingInfoManager();
        }
        return instance;
    }

    /**
     * Initiate the retrieval of the advertiser info.
     *
     * @param context Context used to fetch the info
     */
    public final synchronized void init(Context context) {
        // The application context lives as long as the process, which matters because the fetch
        // thread and the store keep this reference.
        Context applicationContext = context.getApplicationContext();

        // Once any result is stored, later init calls return here without touching the store or
        // the device.
        if (this.advertisingInfo != null) {
            return;
        }

        boolean doExtraction = true;

        // A valid persisted record is used as is: storing it re-saves it and releases infoReady
        // without querying the device.
        AdvertisingInfo ai = AdvertisingStore.load(applicationContext);
        if (ai.isValid()) {
            this.storeAdvertisingInfo(applicationContext, ai);
            doExtraction = false;
        }

        if (doExtraction) {
            // The fetch runs on its own thread, outside this method's lock; its result comes back
            // only through NotifyTask.
            Thread fetchTask = new Thread(new FetchTask(this, applicationContext));
            fetchTask.start();
        }
    }

    /**
     * Getter of advertising info.
     *
     * @return AdvertisingInfo
     */
    public final synchronized AdvertisingInfo getAdvertisingInfo() {
        return this.advertisingInfo;
    }

    /**
     * Store the advertising info in the manager for shared use across the SDK.
     *
     * @param context       Context
     * @param advertisingInfo AdvertisingInfo
     */
    final synchronized void storeAdvertisingInfo(Context context, AdvertisingInfo advertisingInfo) {
        // Even an invalid result is kept, so getAdvertisingInfo returns it and init stops
        // retrying; only valid results are persisted for the next start.
        this.advertisingInfo = advertisingInfo;

        if (advertisingInfo.isValid()) {
            AdvertisingStore.save(context, advertisingInfo);
        }

        // A thread waiting on infoReady proceeds once this release happens.
        this.infoReady.release();
    }

    /**
     * Task responsible for extracting the advertising info from the environment.
     */
    static final class FetchTask implements Runnable {

        final Context context;
        final AdvertisingInfoManager manager;

        FetchTask(AdvertisingInfoManager advertisingInfoManager, Context context) {
            this.manager = advertisingInfoManager;
            this.context = context;
        }

        @Override
        public final void run() {
            try {
                AdvertisingInfoFetcher fetcher;
                // Devices whose manufacturer is reported as amazon, in any letter case, use the
                // Amazon fetcher; all others use the default one.
                if ("amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
                    fetcher = new AmazonAdvertisingInfoFetcher();
                } else {
                    fetcher = new DefaultAdvertisingInfoFetcher();
                }

                final AdvertisingInfo ai = fetcher.fetch(context);

                // The result is applied on the main thread, where NotifyTask calls
                // storeAdvertisingInfo.
                MainThread.post("AdvertisingInfoManager.notifyAdvertiserInfoFetched", new NotifyTask(this.manager, this.context, ai));
            } catch (Throwable t) {
                // Any Throwable, including one from building the fetcher, is logged here and
                // nothing is stored by this run.
                Logger.error("AdvertisingInfoManager.extractAdvertisingInfoFromEnv", t);
            }
        }

    }

    /**
     * Carries a fetched result from the fetch thread to storeAdvertisingInfo, which it calls when
     * it runs on the main thread.
     */
    static final class NotifyTask implements Runnable {

        final Context context;
        final AdvertisingInfoManager manager;
        final AdvertisingInfo info;

        NotifyTask(AdvertisingInfoManager manager, Context context, AdvertisingInfo info) {
            this.manager = manager;
            this.context = context;
            this.info = info;
        }

        @Override
        public final void run() {
            this.manager.storeAdvertisingInfo(this.context, this.info);
        }

    }

}
