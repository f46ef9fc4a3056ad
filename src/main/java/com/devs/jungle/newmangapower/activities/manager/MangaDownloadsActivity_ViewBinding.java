/*
 * Fills the four view fields of MangaDownloadsActivity by id from an inflated layout and clears
 * them on unbind. If a view is missing from the layout or has another type, findRequiredViewAsType
 * throws while the activity binds, before any field is used.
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

public class MangaDownloadsActivity_ViewBinding implements Unbinder {

    private MangaDownloadsActivity target;

    /**
     * The quoted names appear only in the error raised when a view is not found.
     */
    public MangaDownloadsActivity_ViewBinding(final MangaDownloadsActivity target, View source) {
        this.target = target;

        target.mangaInDowloadList = Utils.findRequiredViewAsType(source, R.id.mangas_in_download_list,
                "field 'mangaInDowloadList'", RecyclerView.class);
        target.noMangaView = Utils.findRequiredViewAsType(source, R.id.manga_no_download,
                "field 'noMangaView'", RelativeLayout.class);
        target.networkInfoLayout = Utils.findRequiredViewAsType(source, R.id.network_info,
                "field 'networkInfoLayout'", ConstraintLayout.class);
        target.networkInfoText = Utils.findRequiredViewAsType(source, R.id.network_info_text,
                "field 'networkInfoText'", TextView.class);
    }

    @Override
    public void unbind() {
        MangaDownloadsActivity target = this.target;
        // The target is nulled on the first call, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mangaInDowloadList = null;
        target.noMangaView = null;
        target.networkInfoLayout = null;
        target.networkInfoText = null;
    }
}
