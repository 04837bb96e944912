/*
 * Welcome screen that asks the user to accept the user agreement and privacy statement before the
 * main screen opens. onCreate fixes the orientation, binds views, and builds the statement text
 * with two tappable links. It wires the agree and cancel buttons only when the system version code
 * is at least 1110; otherwise it shows a dialog that closes the activity. Each of the four click
 * handlers builds a JoinPoint from a static part and hands a closure to SingleClickEventAspect,
 * whose advice runs the matching static aroundBody method when it proceeds. Agreeing sets a static
 * consent flag, clears notifications, starts the main activity and finishes. onResume shows a
 * blocking dialog while the intent carries the kicked-out flag.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.businessdelivery.login.PressBackExitManager;
import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.classroom.EduVoipApplication;
import com.huawei.hiclass.classroom.kickout.DeviceKickedOutProcessor;
import com.huawei.hiclass.classroom.common.utils.NotificationUtils;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.SingleToast;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 欢迎页面
 *
 */
public class StartServiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "StartServiceActivity";

    /**
     * Static descriptions of the four advised methods, built once in the static initializer below;
     * each call wraps the matching one in a fresh JoinPoint with this activity as both this and
     * target.
     */
    private static JoinPoint.StaticPart sReadUserProtocolPart;

    private static JoinPoint.StaticPart sReadPrivacyProtocolPart;

    private static JoinPoint.StaticPart sDisagreeProtocolPart;

    private static JoinPoint.StaticPart sAgreeProtocolPart;

    /**
     * 是否已同意协议
     */
    private static boolean sHasAgreed = false;

    private HwButton mBtnCancel;

    private HwButton mBtnAgree;

    private HwTextView mTxtProtocolDesc;

    /**
     * Theme id found by name in initData; getIdentifier yields 0 when the theme is absent, and the
     * builder then falls back to its default alert theme.
     */
    private int mDialogIdHwEmui;

    /**
     * Only ever holds the version-too-low dialog; onDestroy dismisses it if it is showing and
     * drops the reference.
     */
    private AlertDialog mProtocolDialog;

    /**
     * Non-null from creation until its button is pressed, which lets showKickedOutDialog skip a
     * second copy while one is on screen.
     */
    private AlertDialog mKickedOutDeviceDialog;

    /**
     * Set on the first agree run so the agree steps happen at most once per activity instance,
     * even if the aspect lets a second click through.
     */
    private boolean mIsAgreeHandled = false;

    static {
        // Runs at class load, so the static parts exist before any click can build a join point.
        initJoinPointStaticParts();
    }

    private static void initJoinPointStaticParts() {
        Factory factory = new Factory("StartServiceActivity.java", StartServiceActivity.class);
        // The modifier string "2" is Modifier.PRIVATE, matching the private, parameterless void
        // method that each signature names.
        sReadUserProtocolPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "readUserProtocol",
                "com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity", "", "", "", "void"), 281);
        sReadPrivacyProtocolPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "readPrivacyProtocol",
                "com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity", "", "", "", "void"), 292);
        sDisagreeProtocolPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "disagreeProtocol",
                "com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity", "", "", "", "void"), 303);
        sAgreeProtocolPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "agreeProtocol",
                "com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity", "", "", "", "void"), 308);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "StartServiceActivity onCreate");
        // Tablets are locked to landscape and every other device to portrait.
        if (CommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(2131558478);
        // initView must precede initData, which writes into mTxtProtocolDesc, and initData must
        // precede checkVersionSupported, whose dialog uses mDialogIdHwEmui.
        initView();
        initData();
        setupButtons();
        checkVersionSupported();
    }

    private void setupButtons() {
        // On unsupported versions no click or focus listener is attached, so the buttons stay
        // inert behind the version dialog.
        if (isVersionSupported()) {
            mBtnCancel.setOnClickListener(this);
            mBtnAgree.setOnClickListener(this);
            // Mirrors focus into the selected state so a focused button draws as selected.
            mBtnCancel.setOnFocusChangeListener((view, hasFocus) -> mBtnCancel.setSelected(hasFocus));
            mBtnAgree.setOnFocusChangeListener((view, hasFocus) -> mBtnAgree.setSelected(hasFocus));
        }
    }

    private void checkVersionSupported() {
        if (!isVersionSupported()) {
            showVersionTooLowDialog();
        }
    }

    /**
     * 判断版本号是否满足
     *
     * @return boolean
     */
    private boolean isVersionSupported() {
        String emuiVersion = DeviceUtil.getEmuiVersion();
        // The parsed code is compared as a plain integer, so a version like 11.1.0 (1110) passes
        // and 10.1.1 (1011) fails.
        return getVersionCode(emuiVersion) >= 1110;
    }

    private void initView() {
        View rootView = findViewById(2131362886);
        rootView.setBackgroundResource(2131100774);
        mTxtProtocolDesc = findViewById(2131362887);
        mBtnCancel = findViewById(2131361989);
        mBtnAgree = findViewById(2131361886);
    }

    private void initData() {
        // Same named theme lookup as in showKickedOutDialog, done once here for the version
        // dialog.
        mDialogIdHwEmui = ApplicationUtil.getApplication().getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        mTxtProtocolDesc.setText(getProtocolDesc());
        // Color of the highlight drawn while a link in the text is pressed.
        mTxtProtocolDesc.setHighlightColor(getColor(2131100307));
        // LinkMovementMethod routes taps to the ClickableSpans built in getProtocolDesc; without
        // it the links would not respond.
        mTxtProtocolDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // 按钮重复点击是否拦截会在AOP的切面里处理
        if (view == null) {
            Logger.warn(TAG, "the view is null");
            return;
        }
        // The two ids are the ones bound to mBtnCancel and mBtnAgree in initView: cancel declines
        // and agree accepts.
        int viewId = view.getId();
        if (viewId == 2131361989) {
            disagreeProtocol();
        } else if (viewId == 2131361886) {
            agreeProtocol();
        } else {
            Logger.warn(TAG, "click unknown button");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the dialog returns after each resume until its button removes
        // the extra; a dialog already showing is not duplicated.
        boolean isDeviceKickedOut = SafeUtil.getSafeBooleanExtra(getIntent(), "kickedOutDevice_intent_flag", false);
        if (isDeviceKickedOut) {
            Logger.debug(TAG, "device is kicked out, show kickedOutDevice dialog");
            showKickedOutDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away avoids a leaked-window error for the version
        // dialog.
        if (mProtocolDialog != null && mProtocolDialog.isShowing()) {
            mProtocolDialog.dismiss();
        }
        mProtocolDialog = null;
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the page when PressBackExitManager reports the press as handled;
        // otherwise the press is swallowed.
        if (PressBackExitManager.getInstance().handleBackPress()) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * 展示KickedOut设备弹窗
     */
    private void showKickedOutDialog() {
        if (mKickedOutDeviceDialog != null && mKickedOutDeviceDialog.isShowing()) {
            Logger.debug(TAG, "mKickedOutDeviceDialog is showing");
            return;
        }

        int styleId = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        mKickedOutDeviceDialog = new AlertDialog.Builder(this, styleId)
                .setTitle(2131820891)
                .setMessage(2131820890)
                .setPositiveButton(getString(2131821345), (dialog, which) -> {
                    // Removing the extra keeps a later resume from showing the dialog again.
                    getIntent().removeExtra("kickedOutDevice_intent_flag");
                    mKickedOutDeviceDialog.dismiss();
                    // Clearing the field lets the next call build a fresh dialog instead of
                    // finding a stale one.
                    mKickedOutDeviceDialog = null;
                })
                .create();
        // 弹窗设置为不能点击空白处dismiss
        mKickedOutDeviceDialog.setCancelable(false);
        mKickedOutDeviceDialog.show();
    }

    private int getVersionCode(String emuiVerStr) {
        // Example: a string ending in "_11.1.0" splits to a last piece "11.1.0", loses its dots to
        // give "1110", and parses to 1110; with no underscore the whole string is used.
        final String[] emuiVerSplit = emuiVerStr.split("_");
        int versionCode = SafeUtil.parseSafeInt(emuiVerSplit[emuiVerSplit.length - 1].replace(".", ""));
        Logger.debug(TAG, "versionCode: {0}", versionCode);
        return versionCode;
    }

    private void showVersionTooLowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, mDialogIdHwEmui);
        builder.setMessage(2131820710);
        // Cancelable, so back dismisses it too; the dismiss listener then finishes the activity,
        // leaving no path to the unwired buttons.
        builder.setCancelable(true);
        builder.setPositiveButton(2131820872,
                (dialogInterface, i) -> finish());
        builder.setOnDismissListener(dialogInterface -> finish());
        mProtocolDialog = builder.create();
        mProtocolDialog.show();
    }

    /**
     * Formats the statement template with the three strings, then attaches link spans to the first
     * occurrence of each document name and a highlight to the agree statement.
     */
    private SpannableStringBuilder getProtocolDesc() {
        String agreeStatement = getString(2131820955);
        String userAgreement = getString(2131821070);
        String privacyStatement = getString(2131821066);
        String agreeStatementAll = String.format(Locale.ROOT,
                getString(2131820978), agreeStatement, userAgreement, privacyStatement);

        SpannableStringBuilder builder = new SpannableStringBuilder(agreeStatementAll);
        int userAgreemengStart = agreeStatementAll.indexOf(userAgreement);
        int privacyStart = agreeStatementAll.indexOf(privacyStatement);
        getProtocolDescItem(builder, userAgreement, userAgreemengStart, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                readUserProtocol();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Each link repaints through styleLinkPaint instead of the default ClickableSpan
                // link color and underline.
                styleLinkPaint(ds);
            }
        });
        getProtocolDescItem(builder, privacyStatement, privacyStart, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                readPrivacyProtocol();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                styleLinkPaint(ds);
            }
        });
        int descStart = agreeStatementAll.indexOf(agreeStatement);
        highlightText(builder, agreeStatement, descStart);
        return builder;
    }

    private void getProtocolDescItem(SpannableStringBuilder builder, String item, int start, ClickableSpan clickableSpan) {
        if (start > -1) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            builder.setSpan(clickableSpan, start, start + item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void styleLinkPaint(@NonNull TextPaint textPaint) {
        textPaint.setColor(getColor(2131100299));
        textPaint.setFakeBoldText(true);
        textPaint.setUnderlineText(false);
        textPaint.clearShadowLayer();
    }

    private void highlightText(SpannableStringBuilder builder, String text, int start) {
        if (start > -1) {
            // A color span and a medium font-family span cover the same range, so the agree
            // statement stands out from the rest of the text.
            ForegroundColorSpan foregroundLightBg =
                    new ForegroundColorSpan(getColor(com.huawei.uikit.hwbutton.R.color.emui_color_primary));
            builder.setSpan(foregroundLightBg, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TypefaceSpan typefaceSpan = new TypefaceSpan(getString(com.huawei.uikit.hwbutton.R.string.emui_text_font_family_medium));
            builder.setSpan(typefaceSpan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 同意按钮点击
     */
    @RepeatClickEvent
    private void agreeProtocol() {
        // 交由切面判断是否重复点击后再执行
        JoinPoint point = Factory.makeJP(sAgreeProtocolPart, this, this);
        // linkClosureAndJoinPoint binds the closure to a ProceedingJoinPoint; the agree body runs
        // only if the aspect's advice calls proceed, which invokes StartServiceAgreeClosure.run.
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] state = {this, point};
        aspect.aroundJoinPoint(new StartServiceAgreeClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void agreeProtocol_aroundBody6(StartServiceActivity activity, JoinPoint point) {
        // Returns early after the first handled agree, so consent, notification clearing and
        // navigation are not repeated.
        if (activity.mIsAgreeHandled) {
            return;
        }
        activity.mIsAgreeHandled = true;
        // Static, so getAgreed reports consent to any caller after this activity finishes.
        StartServiceActivity.sHasAgreed = true;
        // 设置通知显示状态为未显示
        DeviceKickedOutProcessor.setNotificationShown(false);
        // 同意协议时，清除已有的通知弹窗
        NotificationUtils.cancelAllNotifications(ApplicationUtil.getApplication());
        ProtocolHelper.agreeProtocol(activity);

        Intent start = new Intent(activity, EduVoipApplication.getInstance().getMainActivityClass());
        start.putExtra("backToMain", false);
        start.putExtra("entrance-activity", true);
        SafeUtil.startActivitySafely(start, activity);

        // Finishing after the launch removes the welcome page, so back from the main screen does
        // not return here.
        activity.finish();
    }

    /**
     * 不同意按钮点击
     */
    @RepeatClickEvent
    private void disagreeProtocol() {
        JoinPoint point = Factory.makeJP(sDisagreeProtocolPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] state = {this, point};
        // Same aspect path as agreeProtocol; when the advice proceeds, the body simply finishes
        // the activity.
        aspect.aroundJoinPoint(new StartServiceDisagreeClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void disagreeProtocol_aroundBody4(StartServiceActivity activity, JoinPoint point) {
        activity.finish();
    }

    /**
     * 查看用户协议
     */
    @RepeatClickEvent
    private void readUserProtocol() {
        JoinPoint point = Factory.makeJP(sReadUserProtocolPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] state = {this, point};
        aspect.aroundJoinPoint(new StartServiceOpenUserAgreementClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void readUserProtocol_aroundBody0(StartServiceActivity activity, JoinPoint point) {
        // Both document pages need the network, so offline taps only show a toast and open
        // nothing.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(activity, 2131821358);
            return;
        }
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        // UserAgreementActivity reads this flag into needQueryVersion and defaults it to false
        // when the extra is absent.
        intent.putExtra("need_query_version_extra", true);
        SafeUtil.startActivitySafely(intent, activity);
    }

    /**
     * 查看隐私声明
     */
    @RepeatClickEvent
    private void readPrivacyProtocol() {
        JoinPoint point = Factory.makeJP(sReadPrivacyProtocolPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] state = {this, point};
        aspect.aroundJoinPoint(new StartServiceOpenPrivacyStatementClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void readPrivacyProtocol_aroundBody2(StartServiceActivity activity, JoinPoint point) {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            SingleToast.showToast(activity, 2131821358);
            return;
        }
        Intent intent = new Intent(activity, PrivacyStatementActivity.class);
        intent.putExtra("need_query_version_extra", true);
        SafeUtil.startActivitySafely(intent, activity);
    }

    /**
     * Lets other code set or reset the consent flag; the value lives only in memory and is shared
     * by all instances.
     */
    public static void setAgreed(boolean agreed) {
        StartServiceActivity.sHasAgreed = agreed;
    }

    public static boolean getAgreed() {
        return StartServiceActivity.sHasAgreed;
    }
}
