/*
 * Connects LocalChaptersActivity's four view fields to their layout views by id and sets them back
 * to null on unbind.
 */
package com.devs.jungle.newmangapower.activities.downloaded;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class LocalChaptersActivity_ViewBinding implements Unbinder {
  private LocalChaptersActivity target;

  public LocalChaptersActivity_ViewBinding(LocalChaptersActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type under that id, or the binding fails and
    // names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chapters_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.accept_button, "field 'downloadButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
  }

  @Override
  public void unbind() {
    // A binding can be cleared only once; a second unbind throws because the target is already
    // null.
    LocalChaptersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.buttonsContainer = null;
    target.downloadButton = null;
    target.cancelButton = null;
  }
}
