/*
 * Connects LocalMangaActivity's six view fields, including the banner, to their layout views by
 * id, and sets each one back to null on unbind.
 */
package com.devs.jungle.newmangapower.activities.downloaded;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetra.sdk.BannerView;
import com.devs.jungle.newmangapower.R;

public class LocalMangaActivity_ViewBinding implements Unbinder {
  private LocalMangaActivity target;

  /**
   * Each field is filled by id from the source view, and each lookup must find a view of the
   * declared type or the binding fails and names the field.
   */
  public LocalMangaActivity_ViewBinding(LocalMangaActivity target, View source) {
    this.target = target;

    target.mangaRecyclerView = Utils.findRequiredViewAsType(source, R.id.manga_list, "field 'mangaRecyclerView'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mangasLayout = Utils.findRequiredViewAsType(source, R.id.mangasLayout, "field 'mangasLayout'", RelativeLayout.class);
    target.noMangaLayout = Utils.findRequiredViewAsType(source, R.id.no_manga_layout, "field 'noMangaLayout'", ConstraintLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", BannerView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before its fields, so a second unbind finds it null and throws instead
    // of clearing twice.
    LocalMangaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mangaRecyclerView = null;
    target.loadingLayout = null;
    target.progressBar = null;
    target.mangasLayout = null;
    target.noMangaLayout = null;
    target.bannerView = null;
  }
}
