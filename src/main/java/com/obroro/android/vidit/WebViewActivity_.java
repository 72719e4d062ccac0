/*
 * Sets activity_web_view after WebViewActivity.onCreate. Through the setContentView override, it
 * binds webView and then calls afterViews.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Sets the annotated layout after WebViewActivity.onCreate and binds the web view.
 */
public final class WebViewActivity_
    extends WebViewActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    private void afterSetContentView_() {
        // Bound before afterViews, so that method sees a non-null webView.
        webView = ((WebView) findViewById(R.id.webView));
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
