/*
 * Sends images to the print service package through share intents that carry FileProvider URIs
 * with a read grant, and reports the print type to HiView. Both print methods build the intent,
 * check that the package has a matching activity, and only then start it, so nothing is launched
 * on a device without the service.
 */
package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 打印工具类
 *
 */
public class PrintUtils {
    private static final String TAG = "PrintUtils";

    private static final String PRINT_SERVICE_PACKAGE_NAME = "com.huawei.printservice";

    private static final String ACTION_TYPE = "ActionType";

    private static final String PRINT_ACTION = "Print";

    private static final String PRINT_APP_FILE_PROVIDER = "com.huawei.hiclass.student.print.fileprovider";

    private static final int WHITE_BOARD_PRINT_CLICK = 992205003;

    /**
     * doPrintOperation
     *
     * @param path 文件路径
     * @param context 上下文
     */
    public static void printImage(String path, Context context) {
        if (StringUtils.isBlankString(path) || context == null) {
            Logger.warn(TAG, "doPrintOperation: invalid parameter.");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Binding the intent to the package limits resolution to that app, so no other share
        // target is offered.
        intent.setPackage(PRINT_SERVICE_PACKAGE_NAME);
        intent.putExtra(ACTION_TYPE, PRINT_ACTION);
        PackageManager packageManger = ApplicationUtil.getApplication().getPackageManager();
        if (packageManger == null) {
            Logger.warn(TAG, "doPrintOperation: manager is empty.");
            return;
        }
        // An empty result means the print package is absent or does not handle this intent, so the
        // method only logs.
        List<ResolveInfo> activityList = packageManger.queryIntentActivities(intent, 0);
        boolean printEnable = activityList.size() != 0;
        if (!printEnable) {
            Logger.debug(TAG, "print via intent not supported");
        } else {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // the provider declares.
            Uri uri = FileProvider.getUriForFile(context, PRINT_APP_FILE_PROVIDER, new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the print app open the content URI without file access of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SafeUtil.startActivitySafely(intent, context);
        }
    }

    /**
     * doPrintOperation
     *
     * @param files 文件
     * @param context 上下文
     */
    public static void printImages(String[] files, Context context) {
        if (files == null || context == null) {
            Logger.warn(TAG, "doPrintOperation: invalid parameter.");
            return;
        }
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        for (String filePath : files) {
            // Empty names are skipped, so {"a.png", "", "b.png"} yields two URIs, each resolved
            // inside the print cache directory; if every name is empty, the intent still goes out
            // with an empty list.
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File outsideFile = new File(RsFileUtils.getPrintCacheDirFile(context), filePath);
            uriList.add(FileProvider.getUriForFile(ApplicationUtil.getApplication(),
                    PRINT_APP_FILE_PROVIDER, outsideFile));
        }
        Intent printIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        printIntent.setType("image/*");
        printIntent.setPackage(PRINT_SERVICE_PACKAGE_NAME);
        printIntent.putExtra(ACTION_TYPE, PRINT_ACTION);
        PackageManager packageManger = ApplicationUtil.getApplication().getPackageManager();
        if (packageManger == null) {
            Logger.warn(TAG, "doPrintOperation: manager is empty.");
            return;
        }
        List<ResolveInfo> activityList = packageManger.queryIntentActivities(printIntent, 0);
        boolean printEnable = activityList.size() != 0;
        if (!printEnable) {
            Logger.debug(TAG, "print via intent not supported");
        } else {
            // The URIs go out as a parcelable list under EXTRA_STREAM, the form
            // ACTION_SEND_MULTIPLE uses.
            printIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            printIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SafeUtil.startActivitySafely(printIntent, context);
        }
    }

    /**
     * 上报打印类型
     *
     * @param type 打印类型
     */
    public static void reportPrintType(int type) {
        // Type 2, for example, is sent as {"ctype":2}; Locale.ROOT keeps the digits ASCII whatever
        // the device language.
        String content = String.format(Locale.ROOT, "{\"ctype\":%d}", type);
        HiView.report(HiView.byContent(WHITE_BOARD_PRINT_CLICK,
                ApplicationUtil.getApplication().getApplicationContext(), content));
    }
}
