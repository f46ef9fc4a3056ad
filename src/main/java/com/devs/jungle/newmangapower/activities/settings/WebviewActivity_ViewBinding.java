package com.devs.jungle.newmangapower.activities.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.devs.jungle.newmangapower.R;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    // webView is bound from id webview, and the field must stay non-private to be assigned here.
    target.webView = a.b(source, R.id.webview, "field 'webView'", WebView.class);
  }
}
