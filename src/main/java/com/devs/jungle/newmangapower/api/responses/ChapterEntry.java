package com.devs.jungle.newmangapower.api.responses;

/**
 * Only identification and number have getters; read friendlyChapterNumberUrl through the public
 * field. number is a boxed Double, so callers must handle null.
 */
public class ChapterEntry {

    @c.c.c.x.a
    @c.c.c.x.c_2("Identification")
    public String identification;
    @c.c.c.x.a
    @c.c.c.x.c_2("Number")
    public Double number;
    @c.c.c.x.a
    @c.c.c.x.c_2("FriendlyChapterNumberUrl")
    public String friendlyChapterNumberUrl;

    public String getIdentification() {
        return identification;
    }


    public Double getNumber() {
        return number;
    }
}
