/*
 * Wires a ReadingActivity's view fields to the widgets in its inflated layout. The constructor
 * looks up each widget by resource id, casts it to the field's type and stores it on the activity.
 * unbind drops only the binding's own reference to the activity and leaves the widget fields as
 * they are. The constructor needs the layout to exist already, and unbind may be called once per
 * binding.
 */
package com.devs.jungle.newmangapower.activities.reading.horizontal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.components.HackyViewPager;

public class ReadingActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can tell a first call from a repeat; it becomes null after unbinding.
   */
  private ReadingActivity activity;

  public ReadingActivity_ViewBinding(ReadingActivity activity, View view) {
    this.activity = activity;

    // Utils.findRequiredViewAsType throws if the id is missing from view or the widget has another
    // type, and the quoted field name goes into that error, so a layout change shows up here as a
    // crash that names the field.
    activity.chapterTextView = Utils.findRequiredViewAsType(view, R.id.chapter_text, "field 'chapterTextView'", TextView.class);
    activity.pageTopBar = Utils.findRequiredViewAsType(view, R.id.pageTopBar, "field 'pageTopBar'", ConstraintLayout.class);
    activity.readingMainContent = Utils.findRequiredViewAsType(view, R.id.reading_main_content, "field 'readingMainContent'", ConstraintLayout.class);
    activity.previousChapterButton = Utils.findRequiredViewAsType(view, R.id.previous_chapter_button, "field 'previousChapterButton'", ImageButton.class
    );
    activity.nextChapterButton = Utils.findRequiredViewAsType(view, R.id.next_chapter_button, "field 'nextChapterButton'", ImageButton.class);
    activity.pageCounterText = Utils.findRequiredViewAsType(view, R.id.pageCounterText, "field 'pageCounterText'", TextView.class);
    activity.progressBar = Utils.findRequiredViewAsType(view, R.id.viewpager_loading, "field 'progressBar'", ProgressBar.class);
    // The layout's pull_refresh_viewpager must be a HackyViewPager, since it is cast to that class
    // rather than a plain ViewPager.
    activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.pull_refresh_viewpager, "field 'mViewPager'", HackyViewPager.class);
    activity.optionButton = Utils.findRequiredViewAsType(view, R.id.option_button, "field 'optionButton'", ImageButton.class);
    activity.backButton = Utils.findRequiredViewAsType(view, R.id.back_button, "field 'backButton'", ImageButton.class);
    activity.noConnectionLayout = Utils.findRequiredViewAsType(view, R.id.no_connection_layout, "field 'noConnectionLayout'",
        ConstraintLayout.class);
    activity.reloadButton = Utils.findRequiredViewAsType(view, R.id.reload_button, "field 'reloadButton'", Button.class);
    activity.noConnectionText = Utils.findRequiredViewAsType(view, R.id.no_connection_text, "field 'noConnectionText'", TextView.class);
    activity.pageBottomBar = Utils.findRequiredViewAsType(view, R.id.pageBottomBar, "field 'pageBottomBar'",
        ConstraintLayout.class);
    activity.seekBar = Utils.findRequiredViewAsType(view, R.id.page_seekBar, "field 'seekBar'", SeekBar.class
    );
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of passing silently; nothing in this method clears the bound
    // widget fields on the activity.
    if (this.activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
  }
}
