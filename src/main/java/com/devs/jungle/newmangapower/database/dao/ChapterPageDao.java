/*
 * Declares the queries on the LocalChapterPage table, whose downloadState column holds page
 * download status as text; insert, update and upsert come from BaseDao.
 */
package com.devs.jungle.newmangapower.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;

import java.util.List;

@Dao
public abstract class ChapterPageDao extends BaseDao<DownloadablePage> {

    /**
     * The literal must match a QueueState constant name, since reads turn the column back into an
     * enum with valueOf.
     */
    @Query("UPDATE LOCALCHAPTERPAGE SET downloadState = 'DOWNLOADED' WHERE localPageId = :localPageId")
    public abstract void markDownloaded(String localPageId);

    @Query("SELECT * FROM LocalChapterPage WHERE downloadState = 'DOWNLOADED' AND localChapterId = :localChapterId")
    public abstract LiveData<List<DownloadablePage>> getDownloadedPages(String localChapterId);

    /**
     * Spans every chapter, not just one.
     */
    @Query("SELECT * FROM LocalChapterPage WHERE downloadState = 'NOT_DOWNLOADED'")
    public abstract LiveData<List<DownloadablePage>> getNotDownloadedPages();

    @Query("DELETE FROM LOCALCHAPTERPAGE WHERE  localChapterId = :localChapterId")
    public abstract void deleteByChapterId(String localChapterId);
}
