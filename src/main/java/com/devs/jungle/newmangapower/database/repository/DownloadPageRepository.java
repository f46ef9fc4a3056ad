/*
 * Shared access point to stored chapter pages. Queries come back as LiveData from ChapterPageDao,
 * and writes run as AsyncTasks on the background serial executor. The two private tasks each act
 * on one chapter id. Whole-page writes reuse the base AsyncDbTasks tasks: insertPages goes through
 * the DAO's insertAll and updatePages through updateAll.
 */
package com.devs.jungle.newmangapower.database.repository;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.database.AppDatabase;
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.database.dao.ChapterPageDao;

import java.util.List;

public class DownloadPageRepository extends AsyncDbTasks<DownloadablePage> {

    private static DownloadPageRepository instance;
    private ChapterPageDao dao;

    private DownloadPageRepository(AppDatabase database) {
        dao = database.chapterPageDao();
    }

    /**
     * Get the singleton for this class
     */
    public static DownloadPageRepository getInstance(AppDatabase database) {
        // Lazy, double-checked creation; once the instance exists, any later database argument is
        // ignored.
        if (instance == null) {
            synchronized (MangaRepository.class) {
                if (instance == null) {
                    instance = new DownloadPageRepository(database);
                }
            }
        }
        return instance;
    }

    public LiveData<List<DownloadablePage>> observePagesOfChapter(String id) {
        return dao.getDownloadedPages(id);
    }

    public void deletePagesOfChapter(String id) {
        new PageClearTask(dao).execute(id);
    }

    public void insertPages(DownloadablePage... pages) {
        new DeleteTask<>(dao).execute(pages);
    }

    public LiveData<List<DownloadablePage>> observeAllPages() {
        return dao.getNotDownloadedPages();
    }

    public void removePagesOfChapter(String id) {
        new PageRemoveTask(dao).execute(id);
    }

    public void updatePages(DownloadablePage... pages) {
        new InsertTask<>(dao).execute(pages);
    }

    private static class PageClearTask extends AsyncTask<String, Void, Void> {

        private ChapterPageDao dao;

        PageClearTask(ChapterPageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(String... ids) {
            // Reads only ids[0]; deletePagesOfChapter always passes exactly one chapter id.
            dao.deleteByChapterId(ids[0]);
            return null;
        }
    }

    private static class PageRemoveTask extends AsyncTask<String, Void, Void> {

        private ChapterPageDao dao;

        PageRemoveTask(ChapterPageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(String... ids) {
            // Calls the DAO's markDownloaded for the chapter rather than deleting its rows as
            // PageClearTask does. Only ids[0] is read.
            dao.markDownloaded(ids[0]);
            return null;
        }
    }
}
