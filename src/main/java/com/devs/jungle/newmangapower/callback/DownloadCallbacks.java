package com.devs.jungle.newmangapower.callback;

/**
 * Interface for receiving callbacks about a chapter download
 */
public interface DownloadCallbacks {

    /**
     * Callback executed when started downloading a Chapter
     */
    void onStarted();

    /**
     * Callback executed when stopped downloading a Chapter
     */
    void onPaused();

    /**
     * Callback executed when resumed downloading a paused Chapter
     */
    void onResumed();

    /**
     * Callback executed when canceled downloading a Chapter
     */
    void onCancelled();

    /**
     * Callback executed when downloading chapter and progress has to be updated
     *
     * @param progress current download progress
     */
    void onProgress(int progress);
}
