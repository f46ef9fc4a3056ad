/*
 * Holds the AsyncTask subclasses that the repositories use to run DAO writes off the main thread.
 * Each task keeps the DAO it was built with and makes its call in doInBackground. execute() queues
 * tasks on AsyncTask's default serial executor, so writes from all repositories run one after
 * another in the order they were submitted. The constructors are package-private, so only classes
 * in this package create these tasks.
 */
package com.devs.jungle.newmangapower.database.repository;

import android.os.AsyncTask;

import com.devs.jungle.newmangapower.database.dao.BaseDao;

public class AsyncDbTasks<T> {
    /**
     * Called from doInBackground, so onComplete runs on the worker thread, not the main thread.
     * Post back to the main thread before touching views.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    public static class InsertTask<T> extends AsyncTask<T, Void, Void> {

        private BaseDao<T> dao;

        InsertTask(BaseDao<T> dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(T... mangas) {
            dao.updateAll(mangas);
            return null;
        }
    }

    public static class UpdateTask<T> extends AsyncTask<T, Void, Void> {

        private OnCompleteListener callback;
        private BaseDao<T> dao;

        UpdateTask(BaseDao<T> dao) {
            this.dao = dao;
        }

        UpdateTask(BaseDao<T> dao, OnCompleteListener callback) {
            this.dao = dao;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(T... mangas) {
            // Each item gets its own upsert call, so if one item throws, the later items are
            // skipped and the callback is never reached.
            for (T manga : mangas)
                dao.upsert(manga);
            if (callback != null)
                callback.onComplete();
            return null;
        }
    }

    public static class DeleteTask<T> extends AsyncTask<T, Void, Void> {

        private BaseDao<T> dao;

        DeleteTask(BaseDao<T> dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(T... objects) {
            dao.insertAll(objects);
            return null;
        }
    }
}
