/*
 * Protocol page for changed user terms; it has the base class query agreement versions from the
 * server before loading.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.R;

/**
 * Display agreement changed content activity.
 *
 */
public class AgreementChangedActivity extends ProtocolBaseActivity {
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
        // The base class returns an empty change-version part, so the URL is the terms address
        // followed by "&language=<locale tag>".
        return getString(R.string.h5_term_url) + getLanguageStr() + getChangeVersionStr();
    }

    @Override
    protected boolean needQueryVersion() {
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }
}
