/*
 * Fills the view fields of a download-list row holder from the inflated row, one lookup per field.
 * The constructor does all the work, and unbind has an empty body, so the holder keeps its views.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class MangaDownloadListAdapter$MangaDownloadViewHolder_ViewBinding implements Unbinder {
    public MangaDownloadListAdapter$MangaDownloadViewHolder_ViewBinding(MangaDownloadListAdapter.MangaDownloadViewHolder target, View view){
        // findRequiredViewAsType throws if the id is absent from the row or the view is of another
        // type, and the quoted string names the field in that error.
        target.mangaCover = Utils.findRequiredViewAsType(view,R.id.manga_cover,"field 'mangaCover'",ImageView.class);
        target.mangaMiddleText = Utils.findRequiredViewAsType(view,R.id.manga_middle_text,"field 'mangaMiddleText'",TextView.class);
        target.mangaTitle = Utils.findRequiredViewAsType(view,R.id.manga_title,"field 'mangaTitle'",TextView.class);
        target.actionMenu = Utils.findRequiredViewAsType(view,R.id.action_menu,"field 'actionMenu'",ImageButton.class);
        target.chapterCount = Utils.findRequiredViewAsType(view,R.id.chaptersNumber,"field 'chapterCount'",TextView.class);
    }

    @Override
    public void unbind() {
    }

}
