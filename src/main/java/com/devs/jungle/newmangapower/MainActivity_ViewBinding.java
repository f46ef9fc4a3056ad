package com.devs.jungle.newmangapower;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.a;

import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Each line pairs a layout id with one of MainActivity's bound fields, cast to that field's
     * declared type. The quoted text names the field being filled.
     */
    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.target = target;
        target.mViewPager = a.b(view, R.id.mainPager, "field 'mViewPager'", ViewPager.class);
        target.tabLayout = a.b(view, R.id.pager_strip, "field 'tabLayout'", TabLayout.class);
        target.mainSearchText = a.b(view, R.id.main_search_text, "field 'mainSearchText'", EditText.class);
        target.sourceIcon = a.b(view, R.id.source_icon, "field 'sourceIcon'", RelativeLayout.class);
        target.sourceIconText = a.b(view, R.id.icon_text, "field 'sourceIconText'", TextView.class);
        target.sourceIconBackground = a.b(view, R.id.source_icon_background, "field 'sourceIconBackground'", ImageView.class);
    }
}
