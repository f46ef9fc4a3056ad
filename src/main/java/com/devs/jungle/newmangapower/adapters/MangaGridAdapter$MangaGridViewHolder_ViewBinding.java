/*
 * Fills the cover and title fields of a grid-cell holder from the inflated cell. Each lookup
 * throws if the id is missing or the view has the wrong type, and unbind has an empty body.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class MangaGridAdapter$MangaGridViewHolder_ViewBinding implements Unbinder {
    public MangaGridAdapter$MangaGridViewHolder_ViewBinding(MangaGridAdapter.MangaGridViewHolder target, View view) {
        target.mangaCover = Utils.findRequiredViewAsType(view,R.id.manga_cover,"field 'mangaCover'",ImageView.class);
        target.mangaTitle = Utils.findRequiredViewAsType(view,R.id.manga_title,"field 'mangaTitle'",TextView.class);
    }

    @Override
    public void unbind() {
    }

}
