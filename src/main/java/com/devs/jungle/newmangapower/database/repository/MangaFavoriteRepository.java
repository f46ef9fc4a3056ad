/*
 * Stores and watches favorite entries. addFavorite upserts through the shared UpdateTask on a
 * background thread, and observeFavorite returns the DAO's LiveData for one id.
 */
package com.devs.jungle.newmangapower.database.repository;

import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo;
import com.devs.jungle.newmangapower.database.AppDatabase;
import com.devs.jungle.newmangapower.database.dao.MangaFavoriteDao;

public class MangaFavoriteRepository extends AsyncDbTasks<MangaFavoriteInfo> {

    private static MangaFavoriteRepository instance;
    private final MangaFavoriteDao dao;

    /**
     * This constructor is public, unlike those of the other repositories, so code can build a
     * separate instance beside the one getInstance shares. The final dao field is set only here.
     */
    public MangaFavoriteRepository(AppDatabase database) {
        this.dao = database.mangaFavoriteDao();
    }

    public static MangaFavoriteRepository getInstance(AppDatabase database) {
        if (instance == null) {
            synchronized (MangaFavoriteRepository.class) {
                if (instance == null) {
                    instance = new MangaFavoriteRepository(database);
                }
            }
        }
        return instance;
    }

    public void addFavorite(MangaFavoriteInfo manga) {
        new UpdateTask<>(dao).execute(manga);
    }

    public LiveData<MangaFavoriteInfo> observeFavorite(String id) {
        return dao.getFavorite(id);
    }
}
