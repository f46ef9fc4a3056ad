/*
 * Declares the lookup of one MangaFavoriteInfo row by localMangaId as observable LiveData; writes,
 * including upsert, come from BaseDao.
 */
package com.devs.jungle.newmangapower.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo;

@Dao
public abstract class MangaFavoriteDao extends BaseDao<MangaFavoriteInfo> {
    @Query("SELECT * FROM MangaFavoriteInfo WHERE localMangaId = :localMangaId")
    public abstract LiveData<MangaFavoriteInfo> getFavorite(String localMangaId);
}
