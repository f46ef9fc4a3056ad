/*
 * Fills MySectionFragment's view fields from its inflated layout: the constructor looks up each
 * view id under the given root and casts it to the field's type. ButterKnife's
 * findRequiredViewAsType throws when a view is missing or has another type, naming the quoted
 * field in the message. So every id here must exist in the layout with a matching widget class.
 */
package com.devs.jungle.newmangapower.activities.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class MySectionFragment_ViewBinding implements Unbinder {
    /**
     * target receives the views; source here is the root view that is searched, not a manga
     * source.
     */
    public MySectionFragment_ViewBinding(MySectionFragment target, View source) {
        // Each line matches one @BindView field in the fragment, so adding or removing a field
        // needs a matching change here.
        target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.section_download_layout, "field 'downloadLayout'", RelativeLayout.class);
        target.downloadedLayout = Utils.findRequiredViewAsType(source, R.id.section_downloaded_layout, "field 'downloadedLayout'", RelativeLayout.class);
        target.readMangaLayout = Utils.findRequiredViewAsType(source, R.id.section_read_mangas_layout, "field 'readMangaLayout'", RelativeLayout.class);
        target.lastMangaLayout = Utils.findRequiredViewAsType(source, R.id.last_manga_layout, "field 'lastMangaLayout'", ConstraintLayout.class);
        target.lastReadMangaLayout = Utils.findRequiredViewAsType(source, R.id.last_read_section, "field 'lastReadMangaLayout'", ConstraintLayout.class);
        target.lastMangaPlaceholder = Utils.findRequiredViewAsType(source, R.id.last_manga_placeholder, "field 'lastMangaPlaceholder'", TextView.class);
        target.preferitesLayout = Utils.findRequiredViewAsType(source, R.id.section_preferites_layout, "field 'preferitesLayout'", RelativeLayout.class);
        target.mangaReadCover = Utils.findRequiredViewAsType(source, R.id.last_manga_cover, "field 'mangaReadCover'", ImageView.class);
        target.mangaTitle = Utils.findRequiredViewAsType(source, R.id.manga_title, "field 'mangaTitle'", TextView.class);
        target.mangaSource = Utils.findRequiredViewAsType(source, R.id.manga_bottom_text, "field 'mangaSource'", TextView.class);
        target.mangaLastChapter = Utils.findRequiredViewAsType(source, R.id.manga_middle_text, "field 'mangaLastChapter'", TextView.class);
        target.flagView = Utils.findRequiredViewAsType(source, R.id.flagView, "field 'flagView'", ImageView.class);
        target.newsMangaList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'newsMangaList'", RecyclerView.class);
        target.newsMangaLayout = Utils.findRequiredViewAsType(source, R.id.news_manga_layout, "field 'newsMangaLayout'", ConstraintLayout.class);
        target.newsLoadingRing = Utils.findRequiredViewAsType(source, R.id.news_loading_ring, "field 'newsLoadingRing'", ProgressBar.class);
        target.newsHeaderText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'newsHeaderText'", TextView.class);
        target.noConnectionLayout = Utils.findRequiredViewAsType(source, R.id.no_connection_layout, "field 'noConnectionLayout'", ConstraintLayout.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", RelativeLayout.class);
    }

    /**
     * Leaves every field pointing at its view; the fragment does not keep the Unbinder that
     * ButterKnife.bind returns.
     */
    @Override
    public void unbind() {
    }
}
