/*
 * Fills the three view fields of ChaptersDownloadsSelectorActivity by id from an inflated layout
 * and clears them on unbind. A missing id or wrong view type throws from findRequiredViewAsType
 * during binding.
 */
package com.devs.jungle.newmangapower.activities.manager;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class ChaptersDownloadsSelectorActivity_ViewBinding implements Unbinder {

    private ChaptersDownloadsSelectorActivity target;

    /**
     * The quoted field names serve only as text in the not-found error.
     */
    public ChaptersDownloadsSelectorActivity_ViewBinding(final ChaptersDownloadsSelectorActivity target, View source) {
        this.target = target;

        target.chapterRecyclerView = Utils.findRequiredViewAsType(source, R.id.chapters_todownload_list,
                "field 'chapterRecyclerView'", RecyclerView.class);
        target.downloadButton = Utils.findRequiredViewAsType(source, R.id.accept_button,
                "field 'downloadButton'", Button.class);
        target.cancelDownloadButton = Utils.findRequiredViewAsType(source, R.id.cancel_button,
                "field 'cancelDownloadButton'", Button.class);
    }

    @Override
    public void unbind() {
        ChaptersDownloadsSelectorActivity target = this.target;
        // unbind works once; the nulled target makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chapterRecyclerView = null;
        target.downloadButton = null;
        target.cancelDownloadButton = null;
    }
}
