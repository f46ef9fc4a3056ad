/*
 * Binds eight views of the categories layout into the fragment's fields by id. The constructor
 * keeps no reference to the fragment, so unbind has nothing to clear, does nothing and can be
 * called any number of times.
 */
package com.devs.jungle.newmangapower.activities.home;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class CategoriesMangaActivity_ViewBinding implements Unbinder {

    /**
     * Each lookup throws if the id is missing from source or the view has another class, with the
     * quoted field name in the message. A layout that lacks any of these views therefore fails
     * here, when the binding is created, rather than later at a field's first use.
     */
    public CategoriesMangaActivity_ViewBinding(CategoriesMangaActivity target, View source) {

        target.mangasLayout = Utils.findRequiredViewAsType(source, R.id.mangasLayout, "field 'mangasLayout'", ConstraintLayout.class);
        target.mangaGridView = Utils.findRequiredViewAsType(source, R.id.manga_grid, "field 'mangaGridView'", RecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.noMangaLayout = Utils.findRequiredViewAsType(source, R.id.no_manga_layout , "field 'noMangaLayout'", ConstraintLayout.class);
        target.noConnectionLayout = Utils.findRequiredViewAsType(source, R.id.noConnectionLayout, "field 'noConnectionLayout'", ConstraintLayout.class);
        target.noInternetReloadButton = Utils.findRequiredViewAsType(source, R.id.no_internet_reload, "field 'noInternetReloadButton'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
