/*
 * Lists the download stages a chapter's stored state can take in the download flow.
 */
package com.devs.jungle.newmangapower.config;

public enum DownloadState {
    NOT_DOWNLOADED,
    START_DOWNLOAD,
    PAGE_DOWNLOADED,
    PAUSED,
    DOWNLOADING,
    DOWNLOADED,
    DELETED
}
