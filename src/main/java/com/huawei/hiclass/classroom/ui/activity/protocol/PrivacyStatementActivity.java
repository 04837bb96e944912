/*
 * Privacy statement page whose version query is switched on or off by the launching intent; it
 * also hides the navigation bar while the device is not yet provisioned.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ProtocolUtils;

/**
 * Activity for showing privacy statement.
 */
@NotObfuscationPointCut
public class PrivacyStatementActivity extends ProtocolBaseActivity {
    private boolean mNeedQueryVersion;

    private void initData() {
        Intent intent = getIntent();
        // Taken from need_query_version_extra; it is false when the extra is missing.
        mNeedQueryVersion = SafeUtil.getSafeBooleanExtra(intent, "need_query_version_extra", false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate: the base onCreate calls initView, which reads
        // needQueryVersion, so reading the extra afterwards would always give false at that point.
        initData();
        super.onCreate(savedInstanceState);
        hideNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getUrl() {
        return getString(R.string.h5_privacy_statement_url) + getLanguageStr() + getPrivacyStatementVersionStr();
    }

    @Override
    protected boolean needQueryVersion() {
        return mNeedQueryVersion;
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    /**
     * Hides the navigation bar while the device is not yet provisioned.
     */
    private void hideNavigation() {
        if (ProtocolUtils.isDeviceProvisioned()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode keeps the navigation bar hidden, so a swipe shows it only
            // briefly; layout-fullscreen lets the content draw behind it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
