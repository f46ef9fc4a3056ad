package com.devs.jungle.newmangapower.api.responses;

import java.util.List;

public class ChapterListResponse {

    /**
     * results starts as null and stays null until assigned, so check for null before iterating.
     */
    @c.c.c.x.a
    @c.c.c.x.c_2("result")
    public List<com.devs.jungle.newmangapower.api.responses.ChapterEntry> results = null;

}
