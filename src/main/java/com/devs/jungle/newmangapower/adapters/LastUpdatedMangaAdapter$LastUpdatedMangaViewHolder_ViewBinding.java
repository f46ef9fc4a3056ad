/*
 * Finds the cover image and the title text of a manga grid item inside the inflated row view and
 * assigns them to the view holder. Each lookup throws if its id is missing or the view has a
 * different type.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class LastUpdatedMangaAdapter$LastUpdatedMangaViewHolder_ViewBinding implements Unbinder {
    public LastUpdatedMangaAdapter$LastUpdatedMangaViewHolder_ViewBinding(
            LastUpdatedMangaAdapter.LastUpdatedMangaViewHolder target, View source) {
        target.mangaCover = Utils.findRequiredViewAsType(source, R.id.manga_cover, "field 'mangaCover'", ImageView.class);
        target.mangaTitle = Utils.findRequiredViewAsType(source, R.id.manga_title, "field 'mangaTitle'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
