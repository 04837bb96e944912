/*
 * Opens the app's details page in an app store. It builds a VIEW intent from a download address
 * looked up in product configuration, limits the intent to one store package and starts it through
 * SafeUtil.
 */
package com.huawei.hiclass.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.ui.utils.SafeUtil;

public class AppMarketUtil {
    private static final String ACTION_NAME = "android.intent.action.VIEW";
    private static final String HICLASS_DOWNLOAD_URL_KEY = "app-download-url";
    private static final String TAG = "AppMarketUtil";

    /**
     * gotoHiClassDetail
     *
     * @param context Context
     */
    public static void openAppMarketDetail(Context context) {
        if (context == null) {
            Logger.error(TAG, "gotoHiClassDetail context is null");
            return;
        }
        Logger.debug(TAG, "gotoHiClassDetail");
        // The address comes from product configuration under the query-code feature and the
        // app-download-url key.
        Uri uri = Uri.parse(ProductCfgManager.getFeatureUrl("query-code", HICLASS_DOWNLOAD_URL_KEY));
        Intent intent = new Intent(ACTION_NAME, uri);
        intent.setPackage("com.huawei.appmarket");
        SafeUtil.startActivitySafely(intent, context);
    }
}
