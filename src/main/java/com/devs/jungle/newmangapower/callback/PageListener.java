package com.devs.jungle.newmangapower.callback;

import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.config.MangaSource;

/**
 * Callback invoked when a chapter page list was downloaded successfully or with errors
 */
public interface PageListener {

    void onPagesLoaded(WebChapterPages pages);

    /**
     * Reports a failed page list load together with the source that failed.
     */
    void onError(MangaSource source, String error);
}
