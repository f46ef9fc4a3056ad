/*
 * Applies the same theme switch as the other activities, binds the WebView with ButterKnife and
 * loads one page under the backend base URL. The home button acts as back.
 */
package com.devs.jungle.newmangapower.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.apis.backend.ServerApi;
import com.devs.jungle.newmangapower.helpers.ThemeHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows the privacy policy that the app's backend publishes.
 */
public class WebviewActivity extends AppCompatActivity {

    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getThemeResId(MangaPowerApplication.isDarkMode(this), true));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // ButterKnife.bind must follow setContentView, because it looks up the bound views in the
        // inflated layout.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The path is appended directly, so getBaseUrl must end with a slash for it to form its
        // own path segment.
        webView.loadUrl(ServerApi.Companion.getBaseUrl() + "privacy-policy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
