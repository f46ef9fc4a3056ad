/*
 * Binds MainActivity's views: the constructor looks up each view by id inside the given root and
 * stores it into the activity's package-private fields, failing if a view is missing or of another
 * type. unbind only drops the reference to the activity and throws if called a second time.
 */
package com.devs.jungle.newmangapower;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.mainPager, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.pager_strip, "field 'tabLayout'", TabLayout.class);
        target.mainSearchText = Utils.findRequiredViewAsType(view, R.id.main_search_text, "field 'mainSearchText'", EditText.class);
        target.sourceIcon = Utils.findRequiredViewAsType(view, R.id.source_icon, "field 'sourceIcon'", RelativeLayout.class);
        target.sourceIconText = Utils.findRequiredViewAsType(view, R.id.icon_text, "field 'sourceIconText'", TextView.class);
        target.sourceIconBackground = Utils.findRequiredViewAsType(view, R.id.source_icon_background, "field 'sourceIconBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A second unbind is reported instead of being ignored.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
    }
}
