/*
 * Holds the ordered page list of one chapter and a pointer to the page being shown; pages starts
 * as an empty list, and the no-arg constructor leaves source and chapterId null.
 */
package com.devs.jungle.newmangapower.apis.models;

import com.devs.jungle.newmangapower.config.MangaSource;

import java.util.ArrayList;
import java.util.List;

public class WebChapterPages {
    private List<WebChapterPage> pages = new ArrayList<>();
    private WebChapterPage currentPage;
    private MangaSource source;
    private String chapterId;

    public WebChapterPages() {
    }

    public WebChapterPages(MangaSource source, String chapterId) {
        this.source = source;
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public WebChapterPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getPagesNum() - 1.
     */
    public WebChapterPage getPage(int index) {
        return pages.get(index);
    }

    public List<WebChapterPage> getPages() {
        return pages;
    }

    public int getPagesNum() {
        // Null only after setPages(null); it then reports 0 pages instead of failing.
        if (pages != null){
            return this.getPages().size();
        }else{
            return 0;
        }
    }

    public MangaSource getSource() {
        return source;
    }

    public void setCurrentPage(WebChapterPage currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Stores the caller's list itself, so later changes to it show here.
     */
    public void setPages(List<WebChapterPage> pages) {
        this.pages = pages;
    }
}
