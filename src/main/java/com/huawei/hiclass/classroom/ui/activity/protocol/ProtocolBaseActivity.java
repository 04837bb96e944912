/*
 * Base screen that shows an agreement web page. onCreate fixes the orientation by device type,
 * then sets up the layout, toolbar and WebView and starts loading. The WebView stays invisible
 * behind a progress bar until the completion callback passed to ProtocolUtils runs. Subclasses
 * choose the address through getUrl, whether server versions are fetched first through
 * needQueryVersion, and optionally the layout through getLayoutId. The remaining helpers build
 * query-string fragments for those addresses.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.privacy.ProtocolRequestHelper;
import com.huawei.hiclass.classroom.callback.Callback;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.ProtocolUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import huawei.android.widget.HwToolbar;

/**
 * Display agreement content activity. (Base class)
 *
 */
public class ProtocolBaseActivity extends BaseActivity {
    private WebView mWebView;
    private HwProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProtocolUtils.adaptHoleScreen(this);
        if (CommonUtils.isTablet()) {
            // Tablets are held in landscape and phones in portrait, whatever the sensor reports.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
        initActionBar();
        // Overridable hooks run inside this onCreate, so a subclass must set any field they read
        // before it calls super.onCreate.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            ProtocolUtils.destroyWebView(mWebView);
        }
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.about_user_notice_toolbar);
        setActionBar(toolbar);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.ic_public_back);
    }

    /**
     * Initialize the WebView in the activity.
     */
    protected void initView() {
        mWebView = findViewById(R.id.user_notice_text_view);
        mProgressBar = findViewById(R.id.progress);
        // The progress bar shows and the WebView stays hidden until loading completes.
        mProgressBar.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            // Not display zoom buttons
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            // Scripts and DOM storage are enabled, while file, file-URL, content, geolocation and
            // saved-password access are turned off.
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setGeolocationEnabled(false);
            settings.setAllowContentAccess(false);
            settings.setSavePassword(false);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // LOAD_DEFAULT uses a cached copy while it is still valid and falls back to the
            // network otherwise.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // start to support mobile Desktop Model
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        mWebView.setVisibility(View.INVISIBLE);
        if (needQueryVersion()) {
            // Query the agreement versions from the server before loading the page
            ProtocolRequestHelper.queryAgreements(new Callback() {
                @Override
                public void onFirst() {
                }

                @Override
                public void onSecond() {
                    loadView();
                }
            });
        } else {
            // Local access version number for webview
            loadView();
        }
    }

    /**
     * A subclass may return another layout, but it must still contain the toolbar, WebView and
     * progress ids looked up here.
     */
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    /**
     * False by default, so loadView runs at once without a server query.
     */
    protected boolean needQueryVersion() {
        return false;
    }

    private void loadView() {
        // Posted to the UI thread, so WebView calls stay on that thread whichever thread calls
        // loadView, such as the query callback.
        UiThreadUtils.runOnUiThread(() -> {
            // getUrl is read at load time, after any version query has finished.
            String url = getUrl();
            ProtocolUtils.setWebViewForPrivacy(ProtocolBaseActivity.this, mWebView, url,
                    () -> {
                        mProgressBar.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    });
        });
    }

    protected String getUrl() {
        // A subclass that does not override this loads an empty URL.
        return StringUtils.empty();
    }

    protected String getLanguageStr() {
        return "&language=" + ProtocolUtils.getLocaleTag(this);
    }

    protected String getUserAgreementVersionStr() {
        // Example: a stored signed version v gives "&version=v".
        return "&version=" + SharedPreferencesUtil.getSignedUserAgreementVersion(this);
    }

    protected String getPrivacyStatementVersionStr() {
        return "&version=" + SharedPreferencesUtil.getSignedPrivacyStatementVersion(this);
    }

    protected String getChangeVersionStr() {
        return StringUtils.empty();
    }
}
