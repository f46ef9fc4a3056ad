/*
 * Looks up the six views of a history row (cover, title, middle text, bottom text, action button
 * and flag) and stores them in the holder's fields. Each lookup throws if its id is missing or the
 * view type differs, and unbind has an empty body.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class MangaHistoryRecyclerAdapter$MangaHistoryViewHolder_ViewBinding implements Unbinder {
    public MangaHistoryRecyclerAdapter$MangaHistoryViewHolder_ViewBinding(MangaHistoryRecyclerAdapter.MangaHistoryViewHolder target, View view) {
        target.mangaCover = Utils.findRequiredViewAsType(view,R.id.manga_cover,"field 'mangaCover'",ImageView.class);
        target.mangaTitle = Utils.findRequiredViewAsType(view,R.id.manga_title,"field 'mangaTitle'",TextView.class);
        target.mangaMiddleText = Utils.findRequiredViewAsType(view,R.id.manga_middle_text,"field 'mangaMiddleText'",TextView.class);
        // The bottomText field is bound to the manga_bottom_text id, not to an id that matches the
        // field's name.
        target.bottomText = Utils.findRequiredViewAsType(view,R.id.manga_bottom_text,"field 'bottomText'",TextView.class);
        target.actionButton = Utils.findRequiredViewAsType(view,R.id.action_menu,"field 'actionButton'",ImageButton.class);
        target.flagView = Utils.findRequiredViewAsType(view,R.id.flagView,"field 'flagView'",ImageView.class);
    }

    @Override
    public void unbind() {
    }

}
