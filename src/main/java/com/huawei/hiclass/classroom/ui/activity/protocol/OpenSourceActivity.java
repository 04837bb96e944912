/*
 * Shows the open source notice bundled in the app assets inside a WebView, under a toolbar with a
 * back arrow. The layout is picked by device type. File, content, script and location access are
 * turned off before loading, and navigating up closes the screen.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.app.ActionBar;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProtocolUtils;

import huawei.android.widget.HwToolbar;

/**
 * Display open source activity.
 *
 */
public class OpenSourceActivity extends BaseActivity {
    private static final String TAG = "OpenSourceActivity";

    // open source html file path. use relative path
    private static final String OPEN_SOURCE_HTML = "file:///android_asset/OpenSource.html";

    private void initActionBar() {
        // The toolbar id must exist in both the tablet and phone layouts, since the same lookup
        // runs after either one.
        HwToolbar toolbar = findViewById(R.id.about_open_source_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        // Without an action bar the back arrow is not set up, but the page still loads.
        if (actionBar == null) {
            Logger.warn(TAG, "ActionBar is null error.");
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_public_back);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProtocolUtils.adaptHoleScreen(this);
        if (CommonUtils.isTablet()) {
            setContentView(R.layout.activity_open_source);
        } else {
            setContentView(R.layout.activity_open_source_phone);
        }
        initActionBar();

        WebView webView = findViewById(R.id.open_source_text_view);
        WebSettings webSettings = webView.getSettings();

        // With no settings the page is never loaded and the WebView stays empty.
        if (webSettings == null) {
            Logger.error(TAG, "webSettings is null");
            return;
        }

        // opensource html is used to get url link in webview
        // do not support the following request from opensource html
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webView.loadUrl(OPEN_SOURCE_HTML);
    }

    @Override
    public boolean onNavigateUp() {
        Logger.info(TAG, "enter onNavigateUp.");
        // Finishes this screen itself, then returns whatever the superclass returns.
        finish();
        return super.onNavigateUp();
    }
}
