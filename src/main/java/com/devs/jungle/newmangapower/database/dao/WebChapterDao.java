/*
 * Declares the queries over the WebChapter table and the ChapterCategory table, which links
 * chapters to DownloadState categories. The two batch methods loop over chapter ids and call the
 * single-chapter method for each inside one transaction, so a batch is either fully applied or, if
 * any call throws, not applied at all. Every query except getChaptersSnapshot returns LiveData
 * that refreshes as the tables change; getChaptersSnapshot returns a plain list, read on the
 * caller's thread.
 */
package com.devs.jungle.newmangapower.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.database.chapter.ChapterSnapshot;

import java.util.List;

@Dao
public abstract class WebChapterDao extends BaseDao<WebChapter> {

    /**
     * An empty chapterIds array leaves the tables unchanged, and duplicate ids add nothing extra
     * because addCategoryToChapter ignores conflicts.
     */
    @Transaction
    public void addCategoryToChapters(DownloadState category, String... chapterIds) {
        for (String chapterId : chapterIds) {
            addCategoryToChapter(category, chapterId);
        }
    }

    /**
     * Each link is deleted through removeCategoryFromChapter's DELETE query, one chapter at a
     * time.
     */
    @Transaction
    public void removeCategoryFromChapters(DownloadState category, String... chapterIds) {
        for (String chapterId : chapterIds) {
            removeCategoryFromChapter(category, chapterId);
        }
    }

    @Query("SELECT * FROM WebChapter ORDER BY date DESC")
    public abstract LiveData<List<WebChapter>> observeLatestChapters();

    @Query("SELECT * FROM WebChapter WHERE localId = :localId")
    public abstract LiveData<WebChapter> observeChapterById(String localId);

    @Query("SELECT * FROM WebChapter WHERE mangaId = :mangaId ORDER BY date DESC")
    public abstract LiveData<List<WebChapter>> observeChaptersByManga(final String mangaId);

    @Query("SELECT * FROM WebChapter WHERE isRead = 1")
    public abstract LiveData<List<WebChapter>> observeChapters();

    /**
     * Loads only five columns, so the other fields of each returned WebChapter keep whatever
     * default the entity gives them.
     */
    @Query("SELECT localId, date, isInDownloadQueue, isRead, title FROM WebChapter")
    public abstract List<WebChapter> getChaptersSnapshot();

    /**
     * Same column subset as getChaptersSnapshot minus isRead, but observed as LiveData.
     */
    @Query("SELECT localId, date, isInDownloadQueue, title FROM WebChapter")
    public abstract LiveData<List<WebChapter>> observeChapterSummaries();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void addCategoryToChapter(DownloadState category, String chapterId);

    @Delete
    public abstract void unlinkCategoryFromChapter(DownloadState category, String chapterId);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void deleteCategory(DownloadState category);

    @Query("SELECT category FROM ChapterCategory WHERE chapterId = :chapterId")
    public abstract LiveData<DownloadState> getCategoryForChapter(String chapterId);

    @Query("SELECT * FROM ChapterCategory WHERE chapterId = :chapterId")
    public abstract LiveData<List<ChapterSnapshot>> observeChapterCategories(String chapterId);

    @Query("DELETE FROM ChapterCategory WHERE chapterId = :chapterId AND category = :category")
    public abstract void removeCategoryFromChapter(DownloadState category, String chapterId);

}
