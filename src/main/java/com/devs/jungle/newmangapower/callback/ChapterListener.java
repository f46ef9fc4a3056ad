package com.devs.jungle.newmangapower.callback;

import com.devs.jungle.newmangapower.apis.models.WebChapter;

/**
 * Callback invoked when a chapter is selected or toggled
 */
public interface ChapterListener {

    /**
     * adapterPos is the row of the chapter in the adapter that raised the event.
     */
    void onChapterSelected(WebChapter selectedChapter, int adapterPos);

    void onChapterToggled(WebChapter toggledChapter, int adapterPos);
}
