/*
 * Runs chapter file cleanup off the caller's thread as JobIntentService work.
 * DownloadService.deleteChapters enqueues an intent with the DELETE_MANGA_ACTION action after
 * marking chapters DELETED. This service then walks every chapter the repository returns and
 * deletes its stored images. Only when that deletion succeeds does it drop the chapter's page
 * records and reset it to NOT_DOWNLOADED.
 */
package com.devs.jungle.newmangapower.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.DownloadPageRepository;
import com.devs.jungle.newmangapower.manager.MangaStorageManager;

public class DeleteService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 667;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueDeletion(Context context, Intent intent) {
        // JobIntentService requires one job ID per service class.
        enqueueWork(context, DeleteService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents with no action, or any other action, are silently ignored.
        String action = intent.getAction();
        if (action != null) {
            // This string must match the action set in DownloadService.deleteChapters.
            if (action.equals("DELETE_MANGA_ACTION")) {
                MangaPowerApplication app = (MangaPowerApplication) getApplication();
                ChapterRepository repo = app.getChapterRepository();
                DownloadPageRepository pageRepository = app.getDownloadPageRepository();
                for (WebChapter chapter : repo.getAllChapters()) {
                    // A chapter whose image deletion reports failure keeps its page records and
                    // state untouched.
                    if (MangaStorageManager.Companion.deleteChapterImages(app, chapter.getLocalChapterId())) {
                        pageRepository.deletePagesOfChapter(chapter.getLocalChapterId());
                        repo.addCategoryToChapters(DownloadState.NOT_DOWNLOADED, chapter.getLocalChapterId());
                    }
                }
            }
        }
    }
}
