/*
 * Pairs a WebManga with the chapters of it that were read; both fields start null and are filled
 * only through the setters, with the list stored as given.
 */
package com.devs.jungle.newmangapower.apis.models;

import java.util.List;

public class MangaWithReadChapters {
    private WebManga manga;

    private List<WebChapter> readChapters;

    public WebManga getManga() {
        return manga;
    }

    public List<WebChapter> getReadChapters() {
        return readChapters;
    }

    public void setManga(WebManga manga) {
        this.manga = manga;
    }

    public void setReadChapters(List<WebChapter> readChapters) {
        this.readChapters = readChapters;
    }
}
