/*
 * Entry activity that hands off to HomeActivity: getHomeIntent, called through BaseMainActivity,
 * builds the home intent and copies routing extras from the intent that launched this activity.
 */
package com.huawei.hiclass.classroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

public class MainActivity extends BaseMainActivity {
    private static final String TAG = "MainActivity";

    @Override
    public Intent getHomeIntent(int resultCode) {
        Intent intent = new Intent(this, HomeActivity.class);
        Intent upIntent = getIntent();
        // A missing fragment_type is passed on as the default 0. The Notification_sendNoanswer
        // value is forwarded under the different key CALLLOG_FRAGMENT.
        if (upIntent != null) {
            intent.putExtra("fragment_type", SafeUtil.getSafeIntExtra(upIntent, "fragment_type", 0));
            intent.putExtra("messageKey", SafeUtil.getSafeStringExtra(upIntent, "messageKey"));
            intent.putExtra("phoneNumber", SafeUtil.getSafeStringExtra(upIntent, "phoneNumber"));
            intent.putExtra("CALLLOG_FRAGMENT", SafeUtil.getSafeStringExtra(upIntent, "Notification_sendNoanswer"));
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
