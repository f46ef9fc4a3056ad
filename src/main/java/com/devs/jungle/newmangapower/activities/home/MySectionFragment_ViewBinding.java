package com.devs.jungle.newmangapower.activities.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.devs.jungle.newmangapower.R;

public class MySectionFragment_ViewBinding implements Unbinder {
    public MySectionFragment_ViewBinding(MySectionFragment target, View source) {
        target.downloadLayout = a.b(source, R.id.section_download_layout, "field 'downloadLayout'", RelativeLayout.class);
        target.downloadedLayout = a.b(source, R.id.section_downloaded_layout, "field 'downloadedLayout'", RelativeLayout.class);
        target.readMangaLayout = a.b(source, R.id.section_read_mangas_layout, "field 'readMangaLayout'", RelativeLayout.class);
        target.lastMangaLayout = a.b(source, R.id.last_manga_layout, "field 'lastMangaLayout'", ConstraintLayout.class);
        target.lastReadMangaLayout = a.b(source, R.id.last_read_section, "field 'lastReadMangaLayout'", ConstraintLayout.class);
        target.lastMangaPlaceholder = a.b(source, R.id.last_manga_placeholder, "field 'lastMangaPlaceholder'", TextView.class);
        target.preferitesLayout = a.b(source, R.id.section_preferites_layout, "field 'preferitesLayout'", RelativeLayout.class);
        target.mangaReadCover = a.b(source, R.id.last_manga_cover, "field 'mangaReadCover'", ImageView.class);
        target.mangaTitle = a.b(source, R.id.manga_title, "field 'mangaTitle'", TextView.class);
        target.mangaSource = a.b(source, R.id.manga_bottom_text, "field 'mangaSource'", TextView.class);
        target.mangaLastChapter = a.b(source, R.id.manga_middle_text, "field 'mangaLastChapter'", TextView.class);
        target.flagView = a.b(source, R.id.flagView, "field 'flagView'", ImageView.class);
        target.newsMangaList = a.b(source, R.id.recycler_view, "field 'newsMangaList'", RecyclerView.class);
        target.newsMangaLayout = a.b(source, R.id.news_manga_layout, "field 'newsMangaLayout'", ConstraintLayout.class);
        target.newsLoadingRing = a.b(source, R.id.news_loading_ring, "field 'newsLoadingRing'", ProgressBar.class);
        target.newsHeaderText = a.b(source, R.id.header_text, "field 'newsHeaderText'", TextView.class);
        target.noConnectionLayout = a.b(source, R.id.no_connection_layout, "field 'noConnectionLayout'", ConstraintLayout.class);
        target.swipeLayout = a.b(source, R.id.swipe_layout, "field 'swipeLayout'", RelativeLayout.class);
    }
}
