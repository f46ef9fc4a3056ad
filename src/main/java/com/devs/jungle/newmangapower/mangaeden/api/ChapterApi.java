package com.devs.jungle.newmangapower.mangaeden.api;

import com.devs.jungle.newmangapower.apis.models.WebChapterPages;

import h.b_2;
import h.y.e_2;
import h.y.p;

/**
 * Fetches the page list of one chapter, addressed by the chapter id placed in the path.
 */
public interface ChapterApi {
    @e_2(value = "/api/chapter/{chapter}/")
    b_2<WebChapterPages> fetchChapterPages(@p(value = "chapter") String chapterId);
}
