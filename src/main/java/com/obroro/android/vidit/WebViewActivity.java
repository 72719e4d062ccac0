/*
 * Loads the URL passed in the EXTRA_URL extra into a WebView, and finishes at once when the extra
 * or all extras are missing.
 */
package com.obroro.android.vidit;

import android.os.Bundle;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.constant.IntentConstants;

@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @ViewById(R.id.webView)
    WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        checkExtras(extras);
    }

    private void checkExtras(Bundle extras) {
        // The URL is read in onCreate but loaded only in afterViews, once the injected WebView
        // exists.
        if (extras != null && extras.containsKey(IntentConstants.EXTRA_URL)) {
            url = extras.getString(IntentConstants.EXTRA_URL);
        }else {
            finish();
        }
    }

    @AfterViews
    void afterViews() {
        webView.loadUrl(url);
    }
}
