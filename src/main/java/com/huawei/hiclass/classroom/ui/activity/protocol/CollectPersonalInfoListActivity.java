/*
 * Protocol page for the list of collected personal information; it loads right away, without a
 * server version query.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.R;

/**
 * Set collect activity.
 *
 */
public class CollectPersonalInfoListActivity extends ProtocolBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getUrl() {
        // Builds <collect-info address>&language=<locale tag>&version=<signed privacy statement
        // version>, with the version read from local preferences.
        return getString(R.string.h5_collect_info_url) + getLanguageStr() + getPrivacyStatementVersionStr();
    }

    @Override
    protected boolean needQueryVersion() {
        return false;
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }
}
