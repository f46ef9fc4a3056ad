/*
 * Gives a framework PreferenceActivity an AppCompat action bar by forwarding content-view, menu,
 * title and lifecycle calls to a lazily created AppCompatDelegate. Every override goes through
 * ensureDelegate, so the delegate exists whichever callback runs first, and one instance serves
 * the activity's whole lifetime.
 */
package com.devs.jungle.newmangapower.activities.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    // Lazily creates the delegate that provides the compat action bar and layout handling
    private AppCompatDelegate ensureDelegate() {
        if (this.delegate == null) {
            this.delegate = AppCompatDelegate.create(this, null);
        }
        return this.delegate;
    }

    /**
     * Returns null when the theme provides no action bar, so callers must check, as
     * SettingsActivity does.
     */
    ActionBar getSupportActionBar() {
        return ensureDelegate().getSupportActionBar();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        ensureDelegate().addContentView(view, layoutParams);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return ensureDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        ensureDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ensureDelegate().onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The view factory has to be installed and the delegate's onCreate run before
        // super.onCreate, so that AppCompat takes over view inflation before any layout is
        // inflated.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(bundle);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // Here and in onStop, the framework's teardown runs before the delegate's.
        super.onDestroy();
        ensureDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        ensureDelegate().onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ensureDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ensureDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        // Forwarding the title keeps the compat action bar's title in step with setTitle calls on
        // the activity.
        ensureDelegate().setTitle(charSequence);
    }

    @Override
    public void setContentView(int i) {
        // Content views go only to the delegate and not to super, so they are placed inside
        // AppCompat's decor with its action bar.
        ensureDelegate().setContentView(i);
    }

    @Override
    public void setContentView(View view) {
        ensureDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        ensureDelegate().setContentView(view, layoutParams);
    }
}
