package com.devs.jungle.newmangapower.callback;

import com.devs.jungle.newmangapower.apis.models.WebChapter;

import java.util.List;

/**
 * Callback invoked when a list of chapters is loaded or changed
 */
public interface ChapterListListener {

    /**
     * Called with the full chapter list once it has loaded.
     */
    void onChaptersLoaded(List<WebChapter> loadedChapters);

    void onChaptersChanged(List<WebChapter> changedChapters);
}
