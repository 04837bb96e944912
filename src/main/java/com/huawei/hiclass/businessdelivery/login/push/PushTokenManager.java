/*
 * Singleton that requests an HMS push token on a pool thread and stores it in shared preferences.
 * applyPushToken reads the app id from the AGConnect configuration, asks HmsInstanceId for a token
 * with scope "HCM", saves the result, and repeats while the token stays empty, up to the remaining
 * retry count.
 */
package com.huawei.hiclass.businessdelivery.login.push;

import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

/**
 * 此类发指令申请push token
 *
 */
public class PushTokenManager {
    private static final String TAG = "c";

    private static PushTokenManager instance;

    private static final Object LOCK = new Object();

    /**
     * Static and shared by all calls in the process; it is decremented for each empty token and
     * never restored.
     */
    private static int retryCount = 3;

    private PushTokenManager() {
    }

    public static synchronized PushTokenManager getInstance() {
        // Both the method lock and LOCK guard creation, so only one instance is ever built.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PushTokenManager();
            }
            return instance;
        }
    }

    /**
     * 应用申请华为push token
     */
    public void applyPushToken() {
        Logger.debug(TAG, "Apply for push token start...");
        ThreadPoolHelper.getInstance().execute(() -> {
            try {
                do {
                    String appId = AGConnectServicesConfig.fromContext(ApplicationUtil.getApplication())
                        .getString("client/app_id");
                    String pushToken = HmsInstanceId.getInstance(ApplicationUtil.getApplication())
                        .getToken(appId, "HCM");
                    // Saved before the empty check, so an empty token also overwrites the stored
                    // value.
                    SharedPreferencesUtil.savePushToken(ApplicationUtil.getApplication(), pushToken);
                    if (!TextUtils.isEmpty(pushToken)) {
                        Logger.debug(TAG, "Push token applied successfully.");
                        return;
                    }
                    retryCount--;
                } while (retryCount > 0);
            } catch (ApiException e) {
                Logger.error(TAG, "Apply for push token error : {0}", e.getStatusCode());
            }
        });
    }

}
