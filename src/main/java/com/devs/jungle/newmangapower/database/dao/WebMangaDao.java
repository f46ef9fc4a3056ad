/*
 * Declares read-only queries over the WebManga table, all returning LiveData that updates as the
 * table changes; inserts, updates and upsert come from BaseDao.
 */
package com.devs.jungle.newmangapower.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.apis.models.WebManga;

import java.util.List;

@Dao
public abstract class WebMangaDao extends BaseDao<WebManga> {

    @Query("SELECT * FROM WebManga")
    public abstract LiveData<List<WebManga>> observeMangas();

    @Query("SELECT * FROM WebManga WHERE localId = :mangaId")
    public abstract LiveData<WebManga> observeManga(String mangaId);

    @Query("SELECT * FROM WebManga WHERE isFavorite = true")
    public abstract LiveData<List<WebManga>> observeFavoriteMangas();

    /**
     * Returns a single MangaWithReadChapters, so only the first row of the ordered result is used.
     */
    @Query("SELECT * FROM WebManga WHERE localId = :mangaId ORDER BY date DESC")
    public abstract LiveData<MangaWithReadChapters> observeMangaWithReadChapters(String mangaId);

    /**
     * Also returns a single object, so only the newest manga by date is emitted.
     */
    @Query("SELECT * FROM WebManga ORDER BY date DESC")
    public abstract LiveData<MangaWithReadChapters> observeAllMangaWithReadChapters();

    @Query("SELECT * FROM WebManga ORDER BY date ASC")
    public abstract LiveData<List<WebManga>> observeMangaSummaries();

    /**
     * Selects only localId, title and isFavorite, so the other WebManga fields are left at their
     * defaults.
     */
    @Query("SELECT localId, title, isFavorite FROM WebManga WHERE isFavorite = 1")
    public abstract LiveData<List<WebManga>> observeMangaLibrary();

}
