package com.devs.jungle.newmangapower.database.dao;

import android.util.Log;

/**
 * Subclasses supply the four writes, and upsert relies on insert returning -1 when a conflict
 * makes it ignore the row.
 */
public abstract class BaseDao<T> {

    public abstract long insert(T t);
    public abstract void insertAll(T... t);
    public abstract void update(T t);
    public abstract void updateAll(T... t);

    public void upsert(T t) {
        // insert is ignored on conflict and returns -1, so the row is updated instead
        long id = insert(t);
        Log.i("ASYNC TASK", "insert chapter: " + id);
        if (id == -1) {
            Log.i("ASYNC TASK", "updating");
            update(t);
        }
    }

}
