/*
 * Binds the source selector's container LinearLayout to SourceSelectorActivity.mainLinear. The
 * lookup throws IllegalStateException if that id is missing or not a LinearLayout, and unbinding
 * twice throws.
 */
package com.devs.jungle.newmangapower.activities.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;

public class SourceSelectorActivity_ViewBinding implements Unbinder {
  private SourceSelectorActivity target;

  public SourceSelectorActivity_ViewBinding(SourceSelectorActivity target, View source) {
    this.target = target;

    target.mainLinear = Utils.findRequiredViewAsType(source, R.id.sourceSelectorLinearLayout, "field 'mainLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Only the reference to the activity is dropped; mainLinear keeps its view.
    this.target = null;
  }
}
