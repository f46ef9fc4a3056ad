package com.devs.jungle.newmangapower.activities.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.a;
import androidx.appcompat.app.e_2;

/**
 * Every override reaches the delegate through ensureDelegate, so whichever call comes first
 * creates it, even one made before onCreate.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    private e_2 delegate;

    // Lazily creates the delegate that provides the compat action bar and layout handling
    private e_2 ensureDelegate() {
        if (this.delegate == null) {
            this.delegate = e_2.a(this, null);
        }
        return this.delegate;
    }

    a getSupportActionBar() {
        return ensureDelegate().c();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        ensureDelegate().a(view, layoutParams);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return ensureDelegate().b();
    }

    @Override
    public void invalidateOptionsMenu() {
        ensureDelegate().e();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ensureDelegate().a(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The delegate is called before super.onCreate, while at teardown super runs first and the
        // delegate after.
        ensureDelegate().d();
        ensureDelegate().a(bundle);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ensureDelegate().f();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        ensureDelegate().b(bundle);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ensureDelegate().g();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ensureDelegate().i();
    }

    @Override
    protected void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        ensureDelegate().a(charSequence);
    }

    @Override
    public void setContentView(int i) {
        // None of the setContentView overloads calls super, so content is set only through the
        // delegate.
        ensureDelegate().c(i);
    }

    @Override
    public void setContentView(View view) {
        ensureDelegate().a(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        ensureDelegate().b(view, layoutParams);
    }
}
