/*
 * Loads a drawable resource, tints it with one colour and sets it on an ImageButton, configured
 * through chained setters after of(context). into reuses the drawable of an earlier build call and
 * builds only when none exists, so setters called after a build do not reach into.
 */
package com.devs.jungle.newmangapower.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

/**
 * Builds a drawable icon tinted with one colour and puts it on a button.
 */
public class IconBuilder {
    private final Context context;
    private int color;
    private int icon;
    private Drawable drawable;

    private IconBuilder(Context context) {
        this.context = context;
    }

    public static IconBuilder of(Context context) {
        return new IconBuilder(context);
    }

    public IconBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public IconBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public Drawable build() {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        drawable = AppUtils.tintDrawable(ContextCompat.getDrawable(context, icon).mutate(), color);
        return drawable;
    }

    public void into(ImageButton button) {
        button.setImageDrawable(drawable == null ? build() : drawable);
    }
}
