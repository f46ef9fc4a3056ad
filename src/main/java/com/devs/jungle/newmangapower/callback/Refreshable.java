package com.devs.jungle.newmangapower.callback;

/**
 * Callback to refresh the status of its implementer
 */
public interface Refreshable {
    /**
     * Implementers reload their own state; takes and returns nothing.
     */
    void refresh();
}
