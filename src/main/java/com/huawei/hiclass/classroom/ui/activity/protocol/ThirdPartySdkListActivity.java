/*
 * Third-party SDK list page that configures the inherited ProtocolBaseActivity through two
 * overrides; the lifecycle and navigate-up overrides only delegate to the base class.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 第三方SDK收集清单
 *
 */
public class ThirdPartySdkListActivity extends ProtocolBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needQueryVersion() {
        // No version query is requested for this page.
        return false;
    }

    @Override
    protected String getUrl() {
        // The URL is a resource string plus the inherited language part and privacy statement
        // version part.
        return getString(2131821208) + getLanguageStr() + getPrivacyStatementVersionStr();
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }
}
