/*
 * Binds the fragment's two views: the constructor finds each one by id in the inflated layout and
 * assigns it to the fragment field, failing if a view is missing or of the wrong type. unbind
 * clears both fields and the stored target.
 */
package com.devs.jungle.newmangapower.activities.content;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class ChaptersContentFragment_ViewBinding implements Unbinder {
  private ChaptersContentFragment target;

  @SuppressWarnings("unchecked")
  public ChaptersContentFragment_ViewBinding(ChaptersContentFragment target, View source) {
    this.target = target;

    target.chaptersRecyclerView = Utils.findRequiredViewAsType(source, R.id.chapters_recyclerview, "field 'chaptersRecyclerView'", RecyclerView.class);
    target.arrowButton = Utils.findRequiredViewAsType(source, R.id.arrow_button, "field 'arrowButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChaptersContentFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chaptersRecyclerView = null;
    target.arrowButton = null;
  }
}
