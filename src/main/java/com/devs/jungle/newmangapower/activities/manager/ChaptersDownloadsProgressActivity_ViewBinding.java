/*
 * Fills the four view fields of ChaptersDownloadsProgressActivity by id from an inflated layout
 * and clears them on unbind. findRequiredViewAsType throws if an id is missing or the view has
 * another type, so a layout change surfaces here at bind time.
 */
package com.devs.jungle.newmangapower.activities.manager;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class ChaptersDownloadsProgressActivity_ViewBinding implements Unbinder {

    private ChaptersDownloadsProgressActivity target;

    /**
     * The quoted field names are used only in the error message when a view is not found.
     */
    public ChaptersDownloadsProgressActivity_ViewBinding(final ChaptersDownloadsProgressActivity target, View source) {
        this.target = target;

        target.progressListView = Utils.findRequiredViewAsType(source, R.id.chapter_progress_list,
                "field 'progressListView'", RecyclerView.class);
        target.networkInfoLayout = Utils.findRequiredViewAsType(source, R.id.network_info,
                "field 'networkInfoLayout'", ConstraintLayout.class);
        target.networkInfoText = Utils.findRequiredViewAsType(source, R.id.network_info_text,
                "field 'networkInfoText'", TextView.class);
        target.noDownloadView = Utils.findRequiredViewAsType(source, R.id.chapter_no_download,
                "field 'noDownloadView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChaptersDownloadsProgressActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressListView = null;
        target.networkInfoLayout = null;
        target.networkInfoText = null;
        target.noDownloadView = null;
    }
}
