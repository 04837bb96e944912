/*
 * Shows a non-cancellable alert saying the privacy terms changed, with two text blocks whose key
 * phrases are clickable links. Each link first checks the network, showing a toast when offline,
 * and otherwise opens the matching agreement screen. The positive button reports onDismiss and the
 * negative one onCancel to the caller's PopupCallback. All helpers are static;
 * showProtocolChangeDialog is the entry point and builds both texts through the span helpers.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.ui.activity.protocol.AgreementChangedActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.PrivacyStatementActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.UserAgreementActivity;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.SingleToast;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.student.R;

import java.util.Locale;

/**
 * 对用户隐私条款变更弹窗处理
 *
 */
@NotObfuscationPointCut
public class ProtocolChangeDialog extends AlertDialog {
    private static final String TAG = "ProtocolChangeDialog";

    /**
     * String.indexOf returns this value when a phrase is not found, and the span is then skipped.
     */
    private static final int INVALID_POSITION = -1;

    public ProtocolChangeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Formats the change description with the change-detail phrase inserted, then links the first
     * occurrence of that phrase to the changes screen.
     */
    private static SpannableStringBuilder getPrivacyChange(Context context) {
        String changeDetail = context.getString(R.string.hiclassroom_protocol_change_detail);
        String privacyChangeDesc = String.format(Locale.ROOT,
            context.getString(R.string.hiclassroom_agree_protocol_change_desc), changeDetail);
        final SpannableStringBuilder styledText = new SpannableStringBuilder(privacyChangeDesc);
        int startIndex = privacyChangeDesc.indexOf(changeDetail);
        getProtocolDescItem(styledText, changeDetail, startIndex, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                readAgreementChanges(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                updateSpanTextState(ds);
            }
        });
        return styledText;
    }

    /**
     * Same approach with two phrases; each is located by its first occurrence in the formatted
     * text, so if a phrase also appeared earlier in the template wording the link would attach
     * there.
     */
    private static SpannableStringBuilder getPrivacyDetail(Context context) {
        String privacyState = context.getString(R.string.hiclassroom_privacy_statement);
        String userAgreement = context.getString(R.string.hiclassroom_user_agreement);
        String privacyDetailDesc = String.format(Locale.ROOT,
            context.getString(R.string.hiclassroom_agree_protocol_detail_desc), privacyState, userAgreement);
        final SpannableStringBuilder styledText = new SpannableStringBuilder(privacyDetailDesc);
        int startIndexPrivacyState = privacyDetailDesc.indexOf(privacyState);
        int startIndexUserAgreement = privacyDetailDesc.indexOf(userAgreement);
        getProtocolDescItem(styledText, privacyState, startIndexPrivacyState, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                readPrivacyStatement(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                updateSpanTextState(ds);
            }
        });
        getProtocolDescItem(styledText, userAgreement, startIndexUserAgreement, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                readUserAgreement(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                updateSpanTextState(ds);
            }
        });
        return styledText;
    }

    /**
     * Covers exactly showText.length() characters from startIndex; a phrase that was not found
     * leaves the text plain instead of failing.
     */
    private static void getProtocolDescItem(SpannableStringBuilder styledText, String showText, int startIndex,
        ClickableSpan spannableString) {
        if (startIndex > INVALID_POSITION) {
            styledText.setSpan(spannableString, startIndex, startIndex + showText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 阅读变更协议
     *
     * @param context 上下文
     */
    @RepeatClickEvent
    private static void readAgreementChanges(Context context) {
        // When offline the user only sees a toast and no screen opens.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(context, R.string.hiclassroom_no_network_connection);
            return;
        }
        SafeUtil.startActivitySafely(new Intent(context, AgreementChangedActivity.class), context);
    }

    /**
     * 阅读隐私声明
     *
     * @param context 上下文
     */
    @RepeatClickEvent
    private static void readPrivacyStatement(Context context) {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(context, R.string.hiclassroom_no_network_connection);
            return;
        }
        Intent intent = new Intent(context, PrivacyStatementActivity.class);
        // The privacy and user-agreement screens both get this flag set to true; the changes
        // screen is started without it.
        intent.putExtra("need_query_version_extra", true);
        SafeUtil.startActivitySafely(intent, context);
    }

    /**
     * 阅读用户协议
     *
     * @param context 上下文
     */
    @RepeatClickEvent
    private static void readUserAgreement(Context context) {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(context, R.string.hiclassroom_no_network_connection);
            return;
        }
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("need_query_version_extra", true);
        SafeUtil.startActivitySafely(intent, context);
    }

    /**
     * 展示协议变更弹窗
     *
     * @param context 上下文
     * @param callBack 回调
     */
    public static void showProtocolChangeDialog(Context context, PopupCallback callBack) {
        // instanceof is false for null as well, so a null or non-activity context just logs and
        // shows nothing.
        if ((!(context instanceof Activity))) {
            Logger.error(TAG, "context is null or is not activity");
            return;
        }
        if (callBack == null) {
            Logger.error(TAG, "callBack is null");
            return;
        }
        // The dialog theme is looked up by name at run time; getIdentifier returns 0 when no such
        // style exists.
        final int themeDialog = context.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // Inflating through a wrapper that carries the dialog theme styles the custom view to
        // match the dialog.
        View view = LayoutInflater.from(new ContextThemeWrapper(context, themeDialog)).inflate(
                R.layout.hiclassroom_protocol_view, null);
        TextView privacyChange = view.findViewById(R.id.privacy_change);
        privacyChange.setText(getPrivacyChange(context));
        // LinkMovementMethod routes touches to the ClickableSpans; without it the links would not
        // respond.
        privacyChange.setMovementMethod(LinkMovementMethod.getInstance());
        TextView privacyDetail = view.findViewById(R.id.privacy_detail);
        privacyDetail.setText(getPrivacyDetail(context));
        privacyDetail.setMovementMethod(LinkMovementMethod.getInstance());

        // AlertDialog closes itself after either button's listener runs, so the callbacks need not
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context, themeDialog)
                .setTitle(R.string.hiclassroom_agree_protocol_change_title)
                .setView(view)
                .setPositiveButton(2131820709, (dialog1, which) -> {
                    callBack.onDismiss();
                })
                .setNegativeButton(2131820741, (dialog1, which) -> {
                    callBack.onCancel();
                })
                .create();
        // Not cancellable, so back presses and outside touches do nothing; only the two buttons
        // close it and notify the callback.
        dialog.setCancelable(false);
        // A freshly created dialog is not yet showing, so it is shown here.
        if (!dialog.isShowing()) {
            Logger.debug(TAG, "privacy change dialog is not showing");
            dialog.show();
        }
    }

    /**
     * Shared by every link span: draws in the paint's link colour, in bold and without underline.
     */
    private static void updateSpanTextState(@NonNull TextPaint ds) {
        if (ds == null) {
            Logger.error(TAG, "ds is null.");
            return;
        }
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }
}
