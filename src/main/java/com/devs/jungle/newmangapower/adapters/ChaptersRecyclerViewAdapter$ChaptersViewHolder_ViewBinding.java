/*
 * Finds the title text and the status icon of a chapter row inside the inflated row view and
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

public class ChaptersRecyclerViewAdapter$ChaptersViewHolder_ViewBinding implements Unbinder {
    public ChaptersRecyclerViewAdapter$ChaptersViewHolder_ViewBinding(
            ChaptersRecyclerViewAdapter.ChaptersViewHolder target, View source) {
        target.chapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title, "field 'chapterTitle'", TextView.class);
        target.statusIcon = Utils.findRequiredViewAsType(source, R.id.chapter_status_icon, "field 'statusIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
