/*
 * Sets the contract each manga site adapter meets: listing calls return a WebSitePage,
 * fillMangaDetails completes a WebManga, and chapter pages come back through a PageListener
 * instead of a return value.
 */
package com.devs.jungle.newmangapower.network.sites;

import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.callback.PageListener;

public interface MangaSiteService {
    WebSitePage search(String query);

    WebSitePage getLatest();

    WebSitePage getByCategory(String category);

    WebSitePage getByAuthor(String author);

    WebSitePage getByStatus(String status);

    WebSitePage getNextPage(String url);

    WebManga fillMangaDetails(WebManga manga);

    void loadChapterPages(WebChapter chapter, PageListener listener);
}
