/*
 * Receives a chapter's page list from a site loader and turns it into stored page download
 * records, or handles the load failure. DownloadService creates one instance per chapter. It reads
 * the service's activeChapterIds, repositories and nextChapter field directly. Results for a
 * chapter whose id has left activeChapterIds, as deleteChapters does, are dropped. The insert
 * waits for one reading of the chapter's stored state, so a deletion that lands while the pages
 * load still wins.
 */
package com.devs.jungle.newmangapower.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.callback.PageListener;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;

import java.util.List;

class ChapterPagesCallback implements PageListener {

    final DownloadService service;
    final WebChapter chapter;

    ChapterPagesCallback(DownloadService service, WebChapter chapter) {
        this.service = service;
        this.chapter = chapter;
    }

    @Override
    public void onPagesLoaded(WebChapterPages pages) {
        // Null, page-less or empty results are ignored, as are results for chapters no longer in
        // activeChapterIds.
        if (service.activeChapterIds.contains(chapter.getLocalChapterId()) && pages != null &&
                pages.getPages() != null && !pages.getPages().isEmpty()) {
            //get as DownloadablePages the list of downloadable pages for fetch
            List<DownloadablePage> downloadablePages =
                    MangaStorageManager.Companion.buildDownloadRecords(service, pages.getPages());
            //check if the chapter wasn't deleted while loading the pages
            LiveData<DownloadState> state = service.chapterRepository.observeChapterStatus(chapter.getLocalChapterId());
            // A one-shot observer: it acts on the first state value and then removes itself, so
            // later state changes never insert the pages again. Because it is bound to the
            // service's lifecycle, it is dropped if the service is destroyed before a value
            // arrives.
            state.observe(service, new Observer<DownloadState>() {
                @Override
                public void onChanged(DownloadState currentState) {
                    if (currentState != DownloadState.DELETED) {
                        // The chapter is marked PAGE_DOWNLOADED before its page records are
                        // inserted.
                        service.chapterRepository.addCategoryToChapters(DownloadState.PAGE_DOWNLOADED,
                                chapter.getLocalChapterId());
                        service.pageRepository.insertPages(downloadablePages.toArray(new DownloadablePage[0]));
                    }
                    state.removeObserver(this);
                }
            });
        }
    }

    @Override
    public void onError(MangaSource source, String error) {
        // Failures for chapters no longer tracked are ignored.
        if (service.activeChapterIds.contains(chapter.getLocalChapterId())) {
            //if the network is active retry to download the chapter pages
            if (AppUtils.getNetworkType(service.getBaseContext()) != -1) {
                // With a network, the chapter is re-marked START_DOWNLOAD. Without one, it is
                // parked in nextChapter, which updateForeground re-marks once a connectivity
                // broadcast reports a network.
                service.chapterRepository.addCategoryToChapters(DownloadState.START_DOWNLOAD,
                        chapter.getLocalChapterId());
            } else {
                //or save the chapter for later
                service.nextChapter = chapter;
            }
        }
    }
}
