/*
 * Mutable record of one manga's favorite flag, chapter count and last chapter title, keyed by a
 * local manga id that callers pass in and may later replace.
 */
package com.devs.jungle.newmangapower.apis.models;

public class MangaFavoriteInfo {
    private String localMangaId;
    private String lastChapterTitle;
    private int chaptersCount;
    private boolean isPreferite;

    /**
     * Only the id is set; chaptersCount stays 0, lastChapterTitle null and isPreferite false until
     * their setters run.
     */
    public MangaFavoriteInfo(String localMangaId) {
        this.localMangaId = localMangaId;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public String getLocalMangaId() {
        return localMangaId;
    }

    public boolean isPreferite() {
        return isPreferite;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
    }

    public void setLocalMangaId(String localMangaId) {
        this.localMangaId = localMangaId;
    }

    public void setPreferite(boolean preferite) {
        isPreferite = preferite;
    }
}
