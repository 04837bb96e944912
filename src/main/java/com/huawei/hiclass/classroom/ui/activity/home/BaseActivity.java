/*
 * Base for activities here: attachBaseContext swaps in the configuration context from CommonUtils
 * when one is available and otherwise keeps the given context. Every onStart starts the
 * ClassroomStatistics timer asynchronously.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hiclass.businessdelivery.report.ClassroomStatistics;
import com.huawei.hiclass.common.utils.CommonUtils;

import java.util.Optional;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context context) {
        Optional<Context> optional = CommonUtils.getConfigurationContext(context);
        if (optional.isPresent()) {
            super.attachBaseContext(optional.get());
        } else {
            super.attachBaseContext(context);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        ClassroomStatistics.getInstance().startTimerAsync();
    }
}
