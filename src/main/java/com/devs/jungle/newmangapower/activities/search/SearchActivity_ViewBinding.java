/*
 * Binds the search screen's views to SearchActivity fields. The constructor looks up each view by
 * id in the given root and assigns it, and unbind only drops the link to the activity.
 */
package com.devs.jungle.newmangapower.activities.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in its message, when the id is
    // absent from the source hierarchy or the view is not of the requested type, so layout ids and
    // field types must match.
    target.mangaSearchText = Utils.findRequiredViewAsType(source, R.id.main_search_text, "field 'mangaSearchText'", EditText.class);
    target.mangaList = Utils.findRequiredViewAsType(source, R.id.mangaList, "field 'mangaList'", RecyclerView.class);
    target.noMangaLayout = Utils.findRequiredViewAsType(source, R.id.no_manga_layout, "field 'noMangaLayout'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.app_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.multiSearchButton = Utils.findRequiredViewAsType(source, R.id.multisearch_button, "field 'multiSearchButton'", Button.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
    target.spinnerTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'spinnerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of passing silently.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
  }
}
