/*
 * One page of a chapter: its index, image url, source and ids derived from the chapter id and
 * source. Unlike WebChapter, equality and hash use every field, so two pages match only when
 * index, url, source and all ids agree.
 */
package com.devs.jungle.newmangapower.apis.models;

import com.devs.jungle.newmangapower.config.MangaSource;

import java.util.Objects;

public class WebChapterPage {
    /**
     * The sole constructor always overwrites this empty default.
     */
    private String localPageId = "";
    private final MangaSource source;
    private final String chapterId;
    private String localChapterId;
    private final int pageIndex;
    private final String pageUrl;

    public WebChapterPage(String chapterId, MangaSource source, int pageIndex, String pageUrl) {
        this.chapterId = chapterId;
        this.pageIndex = pageIndex;
        this.pageUrl = pageUrl;
        this.source = source;
        // Page id is chapter id, source string form and index joined, e.g. chapter "12", source
        // printing "S", index 3 gives "12S3"; localChapterId drops the index.
        this.localPageId = chapterId + source + pageIndex;
        this.localChapterId = chapterId + source;
    }

    /**
     * Final with an instanceof check, so subclasses cannot override equals and break its symmetry.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebChapterPage)) return false;

        WebChapterPage page = (WebChapterPage) o;
        return pageIndex == page.pageIndex
                && localPageId.equals(page.localPageId)
                && source == page.source
                && Objects.equals(chapterId, page.chapterId)
                && Objects.equals(localChapterId, page.localChapterId)
                && Objects.equals(pageUrl, page.pageUrl);
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getLocalChapterId() {
        return localChapterId;
    }

    public String getLocalPageId() {
        return localPageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public MangaSource getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(localPageId, source, chapterId, localChapterId, pageIndex, pageUrl);
    }

    /**
     * Both id setters change the equals and hashCode inputs, so a page held in a hash set or map
     * must be removed before it is changed.
     */
    public void setLocalChapterId(String localChapterId) {
        this.localChapterId = localChapterId;
    }

    public void setLocalPageId(String localPageId) {
        this.localPageId = localPageId;
    }

    @Override
    public String toString() {
        return "WebChapterPage{" +
                "localPageId='" + localPageId + '\'' +
                ", source=" + source +
                ", chapterId='" + chapterId + '\'' +
                ", localChapterId='" + localChapterId + '\'' +
                ", pageIndex=" + pageIndex +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }
}
