/*
 * Finds the title text and the checkbox of a selectable chapter row inside the inflated row view
 * and assigns them to the view holder. Each lookup throws if its id is missing or the view has a
 * different type.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class ChaptersSelectionRecyclerViewAdapter$ChapterSelectionViewHolder_ViewBinding implements Unbinder {
    public ChaptersSelectionRecyclerViewAdapter$ChapterSelectionViewHolder_ViewBinding(
            ChaptersSelectionRecyclerViewAdapter.ChapterSelectionViewHolder target, View source) {
        target.chapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title, "field 'chapterTitle'", TextView.class);
        target.chapterCheckbox = Utils.findRequiredViewAsType(source, R.id.chapter_checkbox, "field 'chapterCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
