/*
 * Base activity that, when attaching its base context, substitutes the context returned by
 * CommonUtils.getConfigurationContext if one is present and otherwise attaches the context it was
 * given unchanged.
 */
package com.huawei.hiclass.classroom.wbds;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hiclass.common.utils.CommonUtils;

import java.util.Optional;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        Optional<Context> contextOptional = CommonUtils.getConfigurationContext(newBase);
        if (contextOptional.isPresent()) {
            super.attachBaseContext(contextOptional.get());
        } else {
            super.attachBaseContext(newBase);
        }
    }
}
