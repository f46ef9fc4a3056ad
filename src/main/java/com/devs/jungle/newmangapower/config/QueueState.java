/*
 * Lists the states a single page takes while queued for download.
 */
package com.devs.jungle.newmangapower.config;

public enum QueueState {
    NOT_DOWNLOADED,
    ENQUEUED,
    PAUSED,
    DOWNLOADED
}
