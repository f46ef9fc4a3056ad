/*
 * Finds the five child views of a chapter progress row inside the inflated row view. It casts each
 * one to its widget type and stores it in the matching package-visible field of the view holder.
 */
package com.devs.jungle.newmangapower.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class ChapterProgressAdapter$ChapterProgressViewHolder_ViewBinding implements Unbinder {
    public ChapterProgressAdapter$ChapterProgressViewHolder_ViewBinding(
            ChapterProgressAdapter.ChapterProgressViewHolder target, View source) {
        // Utils.findRequiredViewAsType throws when the id is missing from the row layout or the
        // view has a different type. The quoted field description goes into that error message, so
        // each description must match the field it fills.
        target.progressIndicatorText = Utils.findRequiredViewAsType(source, R.id.progress_indicator_text,
                "field 'progressIndicatorText'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.chapterNumberText = Utils.findRequiredViewAsType(source, R.id.chapter_number_text, "field 'chapterNumberText'", TextView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.download_play_button, "field 'playButton'", ImageButton.class);
        target.removeButton = Utils.findRequiredViewAsType(source, R.id.download_remove_button, "field 'removeButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
    }
}
