package com.devs.jungle.newmangapower.api.services;

import com.devs.jungle.newmangapower.ui.fragments.entries.models.LayoutStyle;

import h.b_2;
import h.y.e_2;
import h.y.q;

public interface ChapterService {

    /**
     * loadChapterPages calls this with the chapter id and the literal "chapter" as type.
     */
    @e_2("/api/")
    b_2<LayoutStyle> fetchChapter(@q("id") String chapterId, @q("type") String type);
}
