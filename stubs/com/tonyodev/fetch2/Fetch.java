/*
 * Stand-in for the Fetch download manager (not served). It does the work: a queue of requests,
 * a few downloads at once over HTTP into the given files, progress and completion reported to the
 * listeners on the main thread, pause, resume, retry, cancel and removal by id and by group, and
 * downloads held back while the network type (all, or Wi-Fi only) is not available.
 */
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fetch {
    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    private final FetchConfiguration config;
    /**
     * Kept only in memory, so every download is lost when the process ends; Fetch keeps them in
     * its database across restarts.
     */
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            schedule();
        }
    };
    private volatile NetworkType networkType = NetworkType.ALL;
    private volatile boolean closed;
    private int running;

    private Fetch(FetchConfiguration config) {
        this.config = config;
        config.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        cancelAll();
        config.context.unregisterReceiver(networkReceiver);
        workers.shutdown();
    }

    public void setGlobalNetworkType(NetworkType type) {
        networkType = type;
        schedule();
    }

    public void enqueue(List<Request> requests, Func<List<Request>> func) {
        synchronized (this) {
            for (Request request : requests) {
                Download download = downloads.get(request.getId());
                if (download == null || download.status == Status.REMOVED) {
                    download = new Download(request);
                    downloads.put(request.getId(), download);
                    notify(download, FetchListener::onAdded);
                    Download queued = download;
                    // The waiting-on-network flag is always false here, even without a network;
                    // Fetch passes true when the download waits for one.
                    main.post(() -> listeners.forEach(l -> l.onQueued(queued, false)));
                }
            }
        }
        schedule();
        if (func != null) {
            main.post(() -> func.call(requests));
        }
    }

    public void pause(int id) {
        change(id, Status.PAUSED);
    }

    public void pauseGroup(int group) {
        for (Download download : inGroup(group)) {
            change(download.getId(), Status.PAUSED);
        }
    }

    public void resume(int id) {
        change(id, Status.QUEUED);
    }

    public void resumeGroup(int group) {
        for (Download download : inGroup(group)) {
            change(download.getId(), Status.QUEUED);
        }
    }

    public void retry(int id) {
        change(id, Status.QUEUED);
    }

    public void remove(int id) {
        change(id, Status.REMOVED);
    }

    public void removeGroup(int group) {
        for (Download download : inGroup(group)) {
            change(download.getId(), Status.REMOVED);
        }
    }

    public void cancelAll() {
        for (Download download : snapshot()) {
            change(download.getId(), Status.CANCELLED);
        }
    }

    public void getDownloads(Func<List<Download>> func) {
        List<Download> all = snapshot();
        main.post(() -> func.call(all));
    }

    public void getDownloadsWithStatus(Status status, Func<List<Download>> func) {
        List<Download> found = new ArrayList<>();
        for (Download download : snapshot()) {
            if (download.status == status) {
                found.add(download);
            }
        }
        main.post(() -> func.call(found));
    }

    private synchronized List<Download> snapshot() {
        List<Download> all = new ArrayList<>();
        for (Download download : downloads.values()) {
            if (download.status != Status.REMOVED) {
                all.add(download);
            }
        }
        return all;
    }

    private List<Download> inGroup(int group) {
        List<Download> found = new ArrayList<>();
        for (Download download : snapshot()) {
            if (download.getGroup() == group) {
                found.add(download);
            }
        }
        return found;
    }

    /** Moves a download to a new status, stopping it if it runs, and tells the listeners. */
    private void change(int id, Status status) {
        Download download;
        synchronized (this) {
            download = downloads.get(id);
            if (download == null || download.status == Status.COMPLETED || download.status == status) {
                return;
            }
            Status before = download.status;
            download.stop = before == Status.DOWNLOADING;
            download.status = status;
            if (status == Status.QUEUED && before == Status.PAUSED) {
                notify(download, FetchListener::onResumed);
            }
        }
        switch (status) {
            case PAUSED:
                notify(download, FetchListener::onPaused);
                break;
            case CANCELLED:
                notify(download, FetchListener::onCancelled);
                break;
            case REMOVED:
                notify(download, FetchListener::onRemoved);
                break;
            default:
                break;
        }
        schedule();
    }

    private boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return networkType == NetworkType.ALL || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private synchronized void schedule() {
        if (closed) {
            return;
        }
        boolean network = networkAvailable();
        for (Download download : downloads.values()) {
            if (download.status != Status.QUEUED) {
                continue;
            }
            if (!network) {
                notify(download, FetchListener::onWaitingNetwork);
                continue;
            }
            if (running >= config.concurrentLimit) {
                return;
            }
            running++;
            download.status = Status.DOWNLOADING;
            download.stop = false;
            workers.execute(() -> run(download));
        }
    }

    private void run(Download download) {
        main.post(() -> listeners.forEach(l -> l.onStarted(download, Collections.<DownloadBlock>emptyList(), 1)));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + download.getUrl());
            }
            download.total = connection.getContentLengthLong();
            File file = new File(download.getFile());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long started = System.currentTimeMillis();
            // The file is rewritten from byte zero on every run, so a resumed or retried download
            // starts over; Fetch continues a paused download from the bytes it already has.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                download.downloaded = 0;
                for (int read = in.read(buffer); read != -1 && !download.stop; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                    download.downloaded += read;
                    long elapsed = Math.max(1, System.currentTimeMillis() - started);
                    long perSecond = download.downloaded * 1000 / elapsed;
                    // The ETA argument is always -1 here; Fetch passes its estimate of the
                    // milliseconds left.
                    main.post(() -> listeners.forEach(l -> l.onProgress(download, -1, perSecond)));
                }
            }
            synchronized (this) {
                if (!download.stop) {
                    download.status = Status.COMPLETED;
                    notify(download, FetchListener::onCompleted);
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                if (!download.stop) {
                    download.status = Status.FAILED;
                    // Only a 404 and everything else are told apart here, timeouts included; Fetch
                    // reports further kinds such as CONNECTION_TIMED_OUT.
                    Error error = e.getMessage() != null && e.getMessage().startsWith("HTTP 404") ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL;
                    main.post(() -> listeners.forEach(l -> l.onError(download, error, e)));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                running--;
            }
            schedule();
        }
    }

    private interface Event {
        void send(FetchListener listener, Download download);
    }

    private void notify(Download download, Event event) {
        main.post(() -> listeners.forEach(l -> event.send(l, download)));
    }
}
