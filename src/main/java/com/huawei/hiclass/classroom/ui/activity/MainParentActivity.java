/*
 * Entry activity variant whose home intent forwards only the fragment_type extra to HomeActivity,
 * while MainActivity also forwards message, phone number and call log extras.
 */
package com.huawei.hiclass.classroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

public class MainParentActivity extends BaseMainActivity {
    private static final String TAG = "MainParentActivity";

    @Override
    public Intent getHomeIntent(int resultCode) {
        Intent intent = new Intent(this, HomeActivity.class);
        Intent upIntent = getIntent();
        // With no launch intent the HomeActivity intent has no fragment_type extra at all;
        // otherwise a missing value is passed on as 0.
        if (upIntent != null) {
            intent.putExtra("fragment_type", SafeUtil.getSafeIntExtra(upIntent, "fragment_type", 0));
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "enter onCreate");
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "enter onCreate end");
    }
}
