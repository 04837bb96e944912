/*
 * User agreement page on top of ProtocolBaseActivity; it builds its URL from a resource string
 * plus inherited language and user-agreement version parts, and takes the version-query choice
 * from the launching intent.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hiclass.common.ui.utils.SafeUtil;

/**
 * 用户协议页面
 *
 */
public class UserAgreementActivity extends ProtocolBaseActivity {
    private boolean mNeedQueryVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the intent before super.onCreate so that needQueryVersion already has its value
        // while the base class creates.
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needQueryVersion() {
        return mNeedQueryVersion;
    }

    @Override
    protected String getUrl() {
        return getString(2131821318) + getLanguageStr() + getUserAgreementVersionStr();
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    private void initData() {
        // False when the extra is missing; StartServiceActivity passes true.
        mNeedQueryVersion = SafeUtil.getSafeBooleanExtra(getIntent(), "need_query_version_extra", false);
    }
}
