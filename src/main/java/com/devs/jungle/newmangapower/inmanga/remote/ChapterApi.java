package com.devs.jungle.newmangapower.inmanga.remote;

import com.devs.jungle.newmangapower.api.responses.DataWrapper;

import h.b_2;
import h.y.e_2;
import h.y.q;

/**
 * Chapter-list endpoint, resolved against the base address set in the InMangaSource constructor.
 */
public interface ChapterApi {

    /**
     * mangaIdentification takes the last path segment of the manga path, not the full path.
     */
    @e_2("/chapter/getall")
    b_2<DataWrapper> getAllChapters(@q("mangaIdentification") String mangaId);

}
