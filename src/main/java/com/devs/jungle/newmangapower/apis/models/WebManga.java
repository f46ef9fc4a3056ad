/*
 * A manga from one source with its metadata, flags, timestamps and chapter list. Identity rests on
 * localMangaId, the manga id joined with the source. Chapter navigation finds the current chapter
 * with indexOf, which matches on WebChapter's localChapterId, and treats a lower index as a later
 * chapter, so index 0 holds the newest; isFirstChapter and isLastChapter just test whether a
 * neighbour exists.
 */
package com.devs.jungle.newmangapower.apis.models;

import com.devs.jungle.newmangapower.config.MangaSource;

import java.util.List;
import java.util.Objects;

public class WebManga {
    private final String mangaId;
    private final MangaSource source;
    private String localMangaId;
    private String title;
    private String description;
    private String author;
    private String mangaCover;
    private List<WebChapter> chapters;
    private boolean isDownloaded, isPreferite, inDownloading;
    /**
     * Boxed timestamps start at 0, but their setters accept null, so getters can return null to
     * callers that unbox.
     */
    private Long readTimestamp = 0L, openTimestamp = 0L;
    private String chapterNumber;

    public WebManga(String mangaId, MangaSource source) {
        this.mangaId = mangaId;
        this.source = source;
        // mangaId and source are final, yet setLocalMangaId can still replace this derived key
        // used by equals and hashCode.
        this.localMangaId = mangaId + source;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null || WebManga.class != obj.getClass()){
            return false;
        }

        WebManga manga = (WebManga)obj;

        return this.localMangaId.equals(manga.localMangaId);
    }

    public String getAuthor() {
        return author;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public List<WebChapter> getChapters() {
        return chapters;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalMangaId() {
        return localMangaId;
    }

    public String getMangaCover() {
        return mangaCover;
    }

    public String getMangaId() {
        return mangaId;
    }

    public WebChapter getNextChapter(WebChapter current){
        // chapters is null until setChapters runs, so navigation needs that call first; a null
        // current returns null.
        if (current == null || chapters.isEmpty()){
            return null;
        }

        int index = chapters.indexOf(current);

        // Index 0 means there is no later chapter and -1 means current is absent; either gives
        // null. E.g. in [ch3, ch2, ch1], ch2 at index 1 yields ch3.
        if (index > 0){
            return chapters.get(index-1);
        }

        return null;
    }

    public Long getOpenTimestamp() {
        return openTimestamp;
    }

    /**
     * The previous chapter sits at the higher index. Returns null when current is the last element
     * of the list or is not in it.
     */
    public WebChapter getPreviousChapter(WebChapter current){
        if (current == null || chapters.isEmpty()){
            return null;
        }

        int index = chapters.indexOf(current);

        // E.g. in [ch3, ch2, ch1], ch2 at index 1 yields ch1, while ch1 at the last index yields
        // null.
        if (index >= 0 && index < chapters.size() - 1){
            return chapters.get(index + 1);
        }

        return null;
    }

    public Long getReadTimestamp() {
        return readTimestamp;
    }

    public MangaSource getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(localMangaId);
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isFirstChapter(WebChapter current){
        // True also for a chapter not in the list, a null current or an empty list, since each
        // makes getPreviousChapter return null.
        return getPreviousChapter(current) == null;
    }

    public boolean isInDownloading() {
        return inDownloading;
    }

    public boolean isLastChapter(WebChapter current){
        // True when current is at index 0 or, as with isFirstChapter, absent, null or in an empty
        // list.
        return getNextChapter(current) == null;
    }

    public boolean isPreferite() {
        return isPreferite;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setChapters(List<WebChapter> chapters) {
        this.chapters = chapters;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setInDownloading(boolean inDownloading) {
        this.inDownloading = inDownloading;
    }

    public void setLocalMangaId(String localMangaId) {
        this.localMangaId = localMangaId;
    }

    public void setMangaCover(String mangaCover) {
        this.mangaCover = mangaCover;
    }

    public void setOpenTimestamp(Long openTimestamp) {
        this.openTimestamp = openTimestamp;
    }

    public void setPreferite(boolean preferite) {
        isPreferite = preferite;
    }

    public void setReadTimestamp(Long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
