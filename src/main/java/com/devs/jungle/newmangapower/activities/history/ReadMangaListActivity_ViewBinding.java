/*
 * Connects a ReadMangaListActivity to its layout by looking up six views by id in source and
 * storing each one in the activity's matching field. It keeps a reference to the activity until
 * unbind clears it, and a second unbind is rejected with an exception.
 */
package com.devs.jungle.newmangapower.activities.history;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetra.sdk.BannerView;
import com.devs.jungle.newmangapower.R;

public class ReadMangaListActivity_ViewBinding implements Unbinder {
    private ReadMangaListActivity target;


    /**
     * Each lookup throws if the id is missing from source or the view there has another class. The
     * quoted field name goes into that error, so a mismatched layout fails at bind time.
     */
    public ReadMangaListActivity_ViewBinding(ReadMangaListActivity target, View source) {
        this.target = target;

        target.mangaRecyclerView = Utils.findRequiredViewAsType(source, R.id.manga_list, "field 'mangaRecyclerView'", RecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.mangasLayout = Utils.findRequiredViewAsType(source, R.id.mangasLayout, "field 'mangasLayout'", RelativeLayout.class);
        target.noMangaLayout = Utils.findRequiredViewAsType(source, R.id.no_manga_layout, "field 'noMangaLayout'", ConstraintLayout.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", BannerView.class);
    }

    /**
     * Only this object's reference is dropped, and the activity's view fields keep their values.
     * Calling unbind again throws because target is already null.
     */
    @Override
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
    }
}
