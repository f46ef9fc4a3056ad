/*
 * Holds one process-wide Room database, built lazily on the first getInstance call under the class
 * lock and kept in a static field. It declares four DAO accessors that the generated subclass
 * implements.
 */
package com.devs.jungle.newmangapower.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.devs.jungle.newmangapower.database.dao.ChapterPageDao;
import com.devs.jungle.newmangapower.database.dao.MangaFavoriteDao;
import com.devs.jungle.newmangapower.database.dao.WebChapterDao;
import com.devs.jungle.newmangapower.database.dao.WebMangaDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract WebMangaDao webMangaDao();
    public abstract MangaFavoriteDao mangaFavoriteDao();
    public abstract ChapterPageDao chapterPageDao();
    public abstract WebChapterDao webChapterDao();
    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context)
    {
        if(instance==null) {
            // The application context keeps the static instance from holding an Activity; Room
            // opens the "power-database" file on first use, not here.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "power-database").build();
        }
        return instance;
    }
}
