/*
 * Chooses a theme style from two flags, and the text and icon colours from the app's dark-mode
 * setting; all methods are static and keep no state.
 */
package com.devs.jungle.newmangapower.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;

/**
 * The app's light and dark themes, with or without an action bar, and the colours that go with
 * them.
 */
public class ThemeHelper {

    /**
     * Four styles: dark or light, each with or without an action bar; for example dark with no
     * action bar gives AppTheme_Dark_NoActionBar.
     */
    public static int getThemeResId(boolean dark, boolean withActionBar) {
        if (dark) {
            return withActionBar ? R.style.AppTheme_Dark : R.style.AppTheme_Dark_NoActionBar;
        }
        return withActionBar ? R.style.AppTheme_Light : R.style.AppTheme_Light_NoActionBar;
    }

    public static int getIconTintColor(Context context) {
        return getPrimaryTextColor(context);
    }

    public static int getPrimaryTextColor(Context context) {
        // White when MangaPowerApplication.isDarkMode answers true, black otherwise; icons get the
        // same colour through getIconTintColor.
        return ContextCompat.getColor(context, MangaPowerApplication.isDarkMode(context) ? R.color.white : R.color.black);
    }

    public static int getSecondaryTextColor(Context context) {
        // Gray in both themes.
        return ContextCompat.getColor(context, R.color.gray);
    }
}
