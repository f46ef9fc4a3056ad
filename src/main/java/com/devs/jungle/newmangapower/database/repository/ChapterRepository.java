/*
 * Gives the app one shared access point to chapter rows. Reads come back as LiveData straight from
 * WebChapterDao, so observers are updated when the rows change. Writes go through AsyncTasks on
 * the background serial executor: linking or unlinking a DownloadState for chapter ids, and saving
 * or updating whole chapters. deleteCategory and getAllChapters are the exceptions and call the
 * DAO on the caller's thread.
 */
package com.devs.jungle.newmangapower.database.repository;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.database.AppDatabase;
import com.devs.jungle.newmangapower.database.chapter.ChapterSnapshot;
import com.devs.jungle.newmangapower.database.dao.WebChapterDao;

import java.util.List;

public class ChapterRepository extends AsyncDbTasks<WebChapter> {

    /**
     * Created once by getInstance; the database passed on any later call is ignored.
     */
    private static ChapterRepository instance;
    private WebChapterDao dao;

    private ChapterRepository(AppDatabase database) {
        dao = database.webChapterDao();
    }

    /**
     * Get the singleton for this class
     */
    public static ChapterRepository getInstance(AppDatabase database) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building a repository.
        if (instance == null) {
            synchronized (ChapterRepository.class) {
                if (instance == null) {
                    instance = new ChapterRepository(database);
                }
            }
        }
        return instance;
    }

    public LiveData<List<WebChapter>> observeChaptersOfManga(String id) {
        return dao.observeChaptersByManga(id);
    }

    /**
     * Sends only the one id, which is the only element the task reads. The listener may be null;
     * when set, it is called on the worker thread after the DAO call.
     */
    public void unlinkCategoryFromChapter(DownloadState state,
                                          String id,
                                          OnCompleteListener listener) {
        new ChapterStatusTask<>(listener, state, dao).execute(id);
    }

    public void removeCategoryFromChapters(DownloadState state, String... ids) {
        new ChapterDeleteTask<>(state, dao).execute(ids);
    }

    public LiveData<List<WebChapter>> observeChapters() {
        return dao.observeChapters();
    }

    public void addCategoryToChapters(DownloadState state, String... ids) {
        new ChapterInsertTask<>(state, dao).execute(ids);
    }

    /**
     * Runs synchronously on the calling thread with no task wrapper, so it blocks until the DAO
     * returns.
     */
    public void deleteCategory(DownloadState state) {
        dao.deleteCategory(state);
    }

    /**
     * Returns a plain list read on the calling thread at the moment of the call, not a LiveData
     * that updates later.
     */
    public List<WebChapter> getAllChapters() {
        return dao.getChaptersSnapshot();
    }

    public LiveData<WebChapter> observeChapter(String id) {
        return dao.observeChapterById(id);
    }

    public void saveChapter(WebChapter chapter) {
        new InsertTask<>(dao).execute(chapter);
    }

    /**
     * UpdateTask upserts the chapters one at a time; the overload below also runs a listener after
     * the last chapter.
     */
    public void updateChapters(WebChapter... chapters) {
        new UpdateTask<>(dao).execute(chapters);
    }

    public void updateChapters(OnCompleteListener listener, WebChapter... chapters) {
        new UpdateTask<>(dao, listener).execute(chapters);
    }

    public LiveData<DownloadState> observeChapterStatus(String id) {
        return dao.getCategoryForChapter(id);
    }

    public LiveData<List<WebChapter>> observeAllChapters() {
        return dao.observeChapterSummaries();
    }

    public LiveData<List<WebChapter>> observeDownloadedChapters() {
        return dao.observeLatestChapters();
    }

    public LiveData<List<ChapterSnapshot>> observePages(String id) {
        return dao.observeChapterCategories(id);
    }

    public static class ChapterInsertTask<T> extends AsyncTask<String, Void, Void> {

        private DownloadState state;
        private WebChapterDao dao;

        ChapterInsertTask(DownloadState state, WebChapterDao dao) {
            this.state = state;
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(String... ids) {
            // All ids and the state go to the DAO in one call, so calling execute with no ids
            // still reaches the DAO with an empty array.
            dao.addCategoryToChapters(state, ids);
            return null;
        }
    }


    public static class ChapterDeleteTask<T> extends AsyncTask<String, Void, Void> {

        private DownloadState state;
        private WebChapterDao dao;

        ChapterDeleteTask(DownloadState state, WebChapterDao dao) {
            this.state = state;
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(String... ids) {
            dao.removeCategoryFromChapters(state, ids);
            return null;
        }
    }

    public static class ChapterStatusTask<T> extends AsyncTask<String, Void, Void> {

        private DownloadState state;
        private OnCompleteListener callback;
        private WebChapterDao dao;

        ChapterStatusTask(OnCompleteListener callback,
                          DownloadState state, WebChapterDao dao) {
            this.state = state;
            this.dao = dao;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... mangas) {
            // Only mangas[0] is read, and an empty call would throw
            // ArrayIndexOutOfBoundsException. unlinkCategoryFromChapter always passes exactly one
            // id.
            dao.unlinkCategoryFromChapter(state, mangas[0]);
            if (callback != null)
                callback.onComplete();
            return null;
        }
    }
}
