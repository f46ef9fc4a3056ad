/*
 * Binds the five views of MultiSearchActivity by id from a root view, and each lookup fails if its
 * view is missing or of another type. unbind sets those fields and the stored target to null.
 */
package com.devs.jungle.newmangapower.activities.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class MultiSearchActivity_ViewBinding implements Unbinder {
  private MultiSearchActivity target;

  public MultiSearchActivity_ViewBinding(MultiSearchActivity target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message when the lookup fails.
    target.mangaSearchText = Utils.findRequiredViewAsType(source, R.id.main_search_text, "field 'mangaSearchText'", EditText.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.multisearch_listview, "field 'expandableListView'", ExpandableListView.class);
    target.noMangaLayout = Utils.findRequiredViewAsType(source, R.id.no_manga_layout, "field 'noMangaLayout'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.langSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'langSpinner'", Spinner.class);
  }

  public void unbind() {
    MultiSearchActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mangaSearchText = null;
    target.expandableListView = null;
    target.noMangaLayout = null;
    target.progressBar = null;
    target.langSpinner = null;
  }
}
