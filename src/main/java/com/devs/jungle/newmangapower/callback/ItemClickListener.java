package com.devs.jungle.newmangapower.callback;

import android.view.View;

/**
 * Callback for generic Item clicks
 */
public interface ItemClickListener {

    /**
     * position is the index of the clicked item; view is the clicked view.
     */
    void onItemClick(View view, int position);
}
