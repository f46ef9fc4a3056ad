/*
 * One chapter of a manga from one source, with its ids, number, title, url, reading position,
 * download states and read status. equals and hashCode use only localChapterId, the chapter id
 * joined with the source, so list lookups such as WebManga's chapter navigation match by it, while
 * compareTo orders by numeric chapter number.
 */
package com.devs.jungle.newmangapower.apis.models;

import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;

import java.util.Objects;

public class WebChapter implements Comparable {
    private boolean toDelete;
    private String mangaId;
    private String localMangaId;
    private String chapterId;
    private String localChapterId;
    /**
     * Defaults to "0" so compareTo can parse a chapter whose number was never set.
     */
    private String chapterNumber = "0";
    private String chapterTitle;
    private String chapterUrl;
    private WebChapterPage currentPage;
    /**
     * Transient, so the loaded pages are left out of Java serialization and of Gson output, unlike
     * every other field here.
     */
    private transient WebChapterPages pages;
    private MangaSource source;
    /**
     * The two download states are separate fields: downloadState starts NOT_DOWNLOADED and
     * managerDownloadState starts PAUSED, and neither setter touches the other.
     */
    private DownloadState downloadState = DownloadState.NOT_DOWNLOADED;
    private DownloadState managerDownloadState = DownloadState.PAUSED;
    private boolean isRead;
    private long readTimestamp;

    /**
     * Leaves ids and source null, so setLocalChapterId must run before equality is used.
     */
    public WebChapter() {
    }

    public WebChapter(String mangaId, String chapterId, MangaSource source) {
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.source = source;
        // Local ids are the id followed by the source's string form: chapter "12" from a source
        // printing as "S" gives "12S".
        this.localMangaId = mangaId + source;
        this.localChapterId = chapterId + source;
    }

    @Override
    public int compareTo(Object o) {
        WebChapter c = (WebChapter)o;

        // Compares as floats, not strings: "10" sorts after "9.5", and a number that is not
        // numeric text makes parseFloat throw NumberFormatException.
        return Float.valueOf(Float.parseFloat(this.getChapterNumber()))
                .compareTo(Float.parseFloat(c.getChapterNumber()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null || WebChapter.class != obj.getClass()){
            return false;
        }

        WebChapter chapter = (WebChapter)obj;

        return this.localChapterId.equals(chapter.localChapterId);
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public WebChapterPage getCurrentPage() {
        return currentPage;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public String getLocalChapterId() {
        return localChapterId;
    }

    public String getLocalMangaId() {
        return localMangaId;
    }

    public DownloadState getManagerDownloadState() {
        return managerDownloadState;
    }

    public String getMangaId() {
        return mangaId;
    }

    public WebChapterPages getPages() {
        return pages;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public MangaSource getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(localChapterId);
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isToDelete() {
        return toDelete;
    }

    /**
     * Neither setChapterId nor setSource recomputes localChapterId, so the equality key keeps its
     * old value.
     */
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setCurrentPage(WebChapterPage currentPage) {
        this.currentPage = currentPage;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Changes the key of equals and hashCode; a chapter already inside a hash set or map is not
     * found under its new id.
     */
    public void setLocalChapterId(String localChapterId) {
        this.localChapterId = localChapterId;
    }

    public void setLocalMangaId(String localMangaId) {
        this.localMangaId = localMangaId;
    }

    public void setManagerDownloadState(DownloadState managerDownloadState) {
        this.managerDownloadState = managerDownloadState;
    }

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    public void setPages(WebChapterPages pages) {
        this.pages = pages;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setReadTimestamp(long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public void setSource(MangaSource source) {
        this.source = source;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }
}
