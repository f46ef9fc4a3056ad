package com.devs.jungle.newmangapower.callback;

import android.view.View;

/**
 * Callback for generic Item long clicks
 */
public interface ItemLongClickListener {
    /**
     * position is the index of the long-pressed item; view is that item's view.
     */
    void onItemLongClick(View view, int position);
}
