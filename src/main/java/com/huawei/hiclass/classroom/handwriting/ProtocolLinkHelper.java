/*
 * Opens the user agreement, privacy statement, third-party SDK list and personal-data list
 * screens, a feedback email draft and the phone dialer, each through SafeUtil.startActivitySafely
 * with the given context. Every method returns at once on a null context. The four in-app screens
 * also need a network connection and show a toast instead when offline, while the email and dial
 * intents skip the network check.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hiclass.classroom.ui.activity.protocol.CollectPersonalInfoListActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.PrivacyStatementActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.ThirdPartySdkListActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.UserAgreementActivity;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.SingleToast;
import com.huawei.hiclass.common.utils.NetworkManager;

/**
 * ProtocolLinkHelper
 *
 */
public class ProtocolLinkHelper {
    public static void openUserAgreement(Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            // When offline, only a toast from a string resource is shown and nothing is opened.
            SingleToast.showToast(context, 2131821358);
            return;
        }
        Intent intent = new Intent(context, UserAgreementActivity.class);
        // The two protocol pages get need_query_version_extra set to false; the two list pages get
        // FLAG_ACTIVITY_SINGLE_TOP instead.
        intent.putExtra("need_query_version_extra", false);
        SafeUtil.startActivitySafely(intent, context);
    }

    public static void openPrivacyStatement(Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(context, 2131821358);
            return;
        }
        Intent intent = new Intent(context, PrivacyStatementActivity.class);
        intent.putExtra("need_query_version_extra", false);
        SafeUtil.startActivitySafely(intent, context);
    }

    public static void openThirdPartySdkList(Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(context, 2131821358);
            return;
        }
        Intent intent = new Intent(context, ThirdPartySdkListActivity.class);
        // SINGLE_TOP reuses the list activity if it is already at the top of the task instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SafeUtil.startActivitySafely(intent, context);
    }

    public static void openPersonalInfoList(Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(context, 2131821358);
            return;
        }
        Intent intent = new Intent(context, CollectPersonalInfoListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SafeUtil.startActivitySafely(intent, context);
    }

    public static void sendFeedbackEmail(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI lets the system offer mail apps with the recipient
        // already filled in.
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        SafeUtil.startActivitySafely(intent, context);
    }

    public static void callHotline(Context context) {
        if (context == null) {
            return;
        }
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only puts the number into the dialer; the user still places the call, so no
        // call permission is needed.
        callIntent.setData(Uri.parse("tel:5550100"));
        SafeUtil.startActivitySafely(callIntent, context);
    }

}
