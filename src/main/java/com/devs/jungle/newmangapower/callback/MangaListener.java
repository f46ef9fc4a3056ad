package com.devs.jungle.newmangapower.callback;

import com.devs.jungle.newmangapower.apis.models.WebManga;

/**
 * Callback invoked when the manga details are ready
 */
public interface MangaListener {
    /**
     * Called with the manga once its details have been loaded.
     */
    void onMangaLoaded(WebManga readyManga);
}
