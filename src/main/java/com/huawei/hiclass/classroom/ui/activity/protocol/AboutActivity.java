/*
 * Drives the about screen: version text, a sized icon, tappable protocol and open source links,
 * and two guarded flows. Stopping the service goes from the stop button to a confirm dialog, which
 * is refused during a call and whose confirm step needs a network. Verification started by
 * onClickStopService returns with request code 2, after which a DeleteDeviceHandler waits for the
 * device update and, on success, clears all data and exits. Exporting runs from the download icon
 * through a storage permission check, a confirm dialog and parent verification with request code
 * 6666 to four CSV exports. onSuccess, received as the registered export listener, then offers to
 * open the export folder.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ParentPasswordUtils;
import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.export.ExportExcelUtils;
import com.huawei.hiclass.classroom.handwriting.ProtocolLinkHelper;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.SingleToast;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.util.AppUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.Locale;

/**
 * 关于页面
 */
@NotObfuscationPointCut
public class AboutActivity extends BaseActivity implements ExportExcelUtils.ExportListener {
    /**
     * Protected so ExportPermissionCallback can log under the same tag.
     */
    protected static final String TAG = "AboutActivity";

    /**
     * Start offset for spans that cover the whole open source text.
     */
    private static final int SPAN_BEGIN = 0;

    /**
     * Value String.indexOf returns when the text is absent; getProtocolDescItem adds a span only
     * for indexes above it.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Threshold in dp; both screen sides must reach it, once converted to pixels, for the larger
     * protocol icon.
     */
    private static final float SHORT_WIDTH_DP = 600f;

    /**
     * Protocol icon edge in dp used when either screen side is below the threshold.
     */
    private static final float WIDTH_SMALL = 72f;

    /**
     * Protocol icon edge in dp used when both screen sides reach the threshold.
     */
    private static final float WIDTH_BIG = 96f;

    /**
     * System property read by getEmuiSdkVersion to choose which file manager package to open.
     */
    private static final String CONFIG_HW_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

    /**
     * EMUI API level at or above which the export folder is opened in FILE_MANAGER_PACKAGE_NAME
     * rather than HIDISK_PACKAGE_NAME.
     */
    private static final int EMUI_SDK_VERSION_FOR_11_0 = 25;

    private static final String FILE_MANAGER_PACKAGE_NAME = "com.huawei.filemanager";

    private static final String HIDISK_PACKAGE_NAME = "com.huawei.hidisk";

    private static final String FILE_MANAGER_INTENT_TYPE = "filemanager.dir/*";

    /**
     * Intent extra key that carries the folder the file manager should open.
     */
    private static final String FILE_MANAGER_CURRENT_DIR = "curr_dir";

    // 数据导出的根目录相对路径
    private static final String LOCAL_EXPORT_PATH = "com.huawei.hiclass/personalData";

    /**
     * Confirm dialog for stopping the service, built lazily by showStopServiceDialog and set to
     * null in onPause so the next request rebuilds it.
     */
    private AlertDialog mStopServiceDialog;

    /**
     * 终止服务加载框
     */
    private AlertDialog mIsAgreeStopServiceDialog;

    private HwButton mStopServiceBtn;

    private TextView mVersionCode;

    private ImageView mProtocolView;

    private RelativeLayout mHotlineLayout;

    private RelativeLayout mEmailLayout;

    private RelativeLayout mSdkList;

    private RelativeLayout mPersonalInfoCollectList;

    private HwImageView mIvDown;

    /**
     * Progress dialog shown while the CSV exports run; onSuccess dismisses it.
     */
    private AlertDialog mAboutExportingDialog;

    /**
     * Main-looper handler so the dialog work in onSuccess runs on the UI thread whichever thread
     * reports success.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, and setActionBar needs the
        // toolbar from that layout.
        super.onCreate(savedInstanceState);

        if (CommonUtils.isTablet()) {
            // 平板
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 手机
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_about);
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.setting_activity_bg, R.color.setting_activity_bg);
        setActionBar();

        mStopServiceBtn = findViewById(R.id.stop_btn);
        // The stop button only opens the confirm dialog; nothing is deleted until the user
        // confirms there.
        mStopServiceBtn.setOnClickListener(v -> {
            // 停止服务
            showStopServiceDialog();
        });

        mVersionCode = findViewById(R.id.tv_version);
        // 设置版本号
        mVersionCode.setText(String.format(
                Locale.ROOT, getString(R.string.setting_feature_no), AppCommonUtils.getVersionName(
                        getApplicationContext(), getPackageName())));
        mIvDown = findViewById(R.id.img_down);
        mIvDown.setOnClickListener(v -> onStartDown());

        // Registers this activity as the export listener so that onSuccess is called when the
        // exports finish.
        ExportExcelUtils.setExportListener(this);

        // 联系客服电话
        mHotlineLayout = findViewById(R.id.service_hotline_layout);
        mHotlineLayout.setOnClickListener(view -> callHotline());

        // 联系客服邮箱
        mEmailLayout = findViewById(R.id.service_email_layout);
        mEmailLayout.setOnClickListener(view -> sendEmail());

        mSdkList = findViewById(R.id.sdk_list_layout);
        mSdkList.setOnClickListener(v -> openSdkListSource());

        mPersonalInfoCollectList = findViewById(R.id.personal_info_collect_list_layout);
        mPersonalInfoCollectList.setOnClickListener(v -> openPersonalInfoCollectList());

        // 为协议添加点击事件
        initProtocolFocus();
        // 设置开源声明
        initOpenSource();

        // On eight-inch pads the phone section gets a dimension-based height after the standard
        // layout is built.
        if (CommonUtils.isEightInchPad(this)) {
            initEightInchPadLayoutParams();
        }
    }

    private void initEightInchPadLayoutParams() {
        RelativeLayout aboutPhoneLayout = findViewById(R.id.about_phone_layout);
        // The height is changed only when the parent is a LinearLayout; otherwise the layout
        // file's value is kept.
        if (aboutPhoneLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aboutPhoneLayout.getLayoutParams();
            layoutParams.height = AppCommonUtils.getDimenPixelOffset(R.dimen.about_phone_layout_height);
            aboutPhoneLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing and dropping the confirm dialog when the screen leaves the foreground stops
        // it from being shown again stale; showStopServiceDialog creates a fresh one.
        if (mStopServiceDialog != null) {
            if (mStopServiceDialog.isShowing()) {
                mStopServiceDialog.dismiss();
            }
            mStopServiceDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStopServiceDialog != null && mStopServiceDialog.isShowing()) {
            mStopServiceDialog.dismiss();
        }
        // Also closes the loading dialog so it is not left attached to a destroyed activity.
        stopLoading();
    }

    /**
     * Builds a new loading dialog on each call, replacing the field, with a tablet or phone
     * layout. The EMUI theme is looked up by name; getIdentifier returns 0 when it is not present,
     * and AlertDialog.Builder then uses the context's default dialog theme.
     */
    protected void startLoadingDialog() {
        // 初始化加载框
        int theme = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        if (CommonUtils.isTablet()) {
            mIsAgreeStopServiceDialog = (new AlertDialog.Builder(this, theme))
                    .setView(R.layout.one_plus_picture_loading_dialog).create();
        } else {
            mIsAgreeStopServiceDialog = (new AlertDialog.Builder(this, theme))
                    .setView(R.layout.one_plus_picture_loading_dialog_phone).create();
        }
        // 显示加载框
        mIsAgreeStopServiceDialog.show();
    }

    protected void stopLoading() {
        if (mIsAgreeStopServiceDialog != null && mIsAgreeStopServiceDialog.isShowing()) {
            mIsAgreeStopServiceDialog.dismiss();
        }
    }

    @Override
    public boolean onNavigateUp() {
        // Closes the about screen before delegating, so the up button always just leaves this
        // activity.
        finish();
        return super.onNavigateUp();
    }

    /**
     * 启动终止服务验证界面
     */
    @RepeatClickEvent
    final void onClickStopService() {
        // Both branches start verification with request code 2, which onActivityResult treats as
        // the stop-service result; the branch only decides which ParentPasswordUtils entry point
        // is used.
        if (!ParentPasswordUtils.isParentPasswordSupported()) {
            ParentPasswordUtils.startParentPasswordVerify(this, 2);
            return;
        }

        ParentPasswordUtils.startVerifyIfAvailable(this, 2);
    }

    /**
     * 处理删除设备结果：成功则清除所有数据并退出应用，失败则提示用户
     */
    protected static class DeleteDeviceHandler extends StaticHandler<AboutActivity> {
        DeleteDeviceHandler(AboutActivity owner) {
            super(owner);
        }

        @Override
        public void handleOwnerMessage(AboutActivity activity, Message msg) {
            // Returns early when the owner activity or the message is null, so neither branch
            // runs.
            if (activity == null || msg == null) {
                return;
            }
            switch (msg.what) {
                // 删除设备成功，清除所有数据并退出应用
                case 772:
                    Logger.info(TAG, "delete current device suc");
                    activity.stopLoading();
                    cleanAllDataWithMessage();
                    break;
                // 删除设备失败，提示失败原因
                case 773:
                    Logger.info(TAG, "delete current device fail");
                    activity.stopLoading();
                    SingleToast.showToast(activity, R.string.stop_service_fail);
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * 删除成功后清空数据并退出应用
     */
    public static void cleanAllDataWithMessage() {
        // Runs on the thread pool in a fixed order: app data first, then whiteboard data, and the
        // app exits only after both have been cleared.
        ThreadPoolHelper.getInstance().execute(() -> {
            // 删除数据
            AppUtils.cleanAllData();
            WhiteboardUtil.clearWhiteboardData();
            // 退出应用
            AppUtils.exitApp();
        });
    }

    /**
     * 处理验证返回结果
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "requestCode:{0}, resultCode:{1}", requestCode, resultCode);
        // Request codes match those used by onClickStopService (2) and by the export confirm
        // dialog (6666); any other result is only logged.
        switch (requestCode) {
            // 处理终止服务
            case 2:
                // 服务终止逻辑
                if (resultCode == RESULT_OK) {
                    // Starts the device update with a handler that reacts to messages 772 or 773,
                    // then shows the loading dialog that the handler later dismisses.
                    LoginCommIdManager.getInstance().modifyDeviceInfo(new DeleteDeviceHandler(this));
                    startLoadingDialog();
                }
                break;
            // 处理数据导出
            case 6666:
                if (resultCode == RESULT_OK) {
                    // The progress dialog appears first and the export directory is created before
                    // the four CSV exports, each selected by the name passed in.
                    showExportingDialog();
                    ExportExcelUtils.createExportDirectory();
                    ExportExcelUtils.exportCsv(this, "exportCallDevice");
                    ExportExcelUtils.exportCsv(this, "exportContact");
                    ExportExcelUtils.exportCsv(this, "exportCallLog");
                    ExportExcelUtils.exportCsv(this, "exportDevices");
                }
                break;
            default:
                Logger.debug(TAG, "requestCode: {0} no need handle", requestCode);
        }
    }

    /**
     * 显示终止服务确认框
     */
    protected void showStopServiceDialog() {
        Logger.info(TAG, "showStopServiceDialog");
        // The event is reported before the call check, so it is sent even when the dialog is
        // refused.
        HiView.report(new HiEvent(992200002).putAppInfo(
                BaseApplication.getAppContext()));
        // While a call is active the dialog is not shown; only a long toast explains why.
        if (UserRoleManager.getInstance().isCalling()) {
            Logger.warn(TAG, "is calling, do not delete.");
            ToastUtils.showLongToast(R.string.can_not_delete_when_child_is_online);
            return;
        }
        if (mStopServiceDialog == null) {
            mStopServiceDialog = initStopServiceDialog();
        }
        if (!mStopServiceDialog.isShowing()) {
            mStopServiceDialog.show();
            // The positive button exists only once the dialog is shown, so its red text color is
            // set after show().
            mStopServiceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }

    private AlertDialog initStopServiceDialog() {
        String theme = "androidhwext:style/Theme.Emui.Dialog.Alert";
        int isAgreeThemeId = getResources().getIdentifier(theme, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, isAgreeThemeId)
                .setTitle(R.string.stop_service_menu)
                .setMessage(R.string.sure_stop_service);
        // On confirm the event is reported, then the network is checked; when offline the user
        // sees a toast and nothing else happens. Otherwise handlePasswordChanged receives an
        // AboutStopServiceRunnable bound to this activity.
        builder.setPositiveButton(R.string.service_confirm, (dialog, which) -> {
            Logger.info(TAG, "user confirm delete device");
            HiView.report(new HiEvent(992200003).putAppInfo(
                    BaseApplication.getAppContext()));
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                SingleToast.showToast(AboutActivity.this, R.string.network_is_not_connected);
                return;
            }
            LoginCommIdManager.getInstance().handlePasswordChanged(new AboutStopServiceRunnable(this));
        }).setNegativeButton(R.string.service_cancel, null);
        return builder.create();
    }

    /**
     * 联系客服热线
     */
    @RepeatClickEvent
    private void callHotline() {
        // Repeat-click annotated wrappers around ProtocolLinkHelper, each passing this activity as
        // the context.
        ProtocolLinkHelper.callHotline(this);
    }

    /**
     * 发送邮件
     */
    @RepeatClickEvent
    private void sendEmail() {
        ProtocolLinkHelper.sendFeedbackEmail(this);
    }

    /**
     * 打开SDK源
     */
    @RepeatClickEvent
    private void openSdkListSource() {
        ProtocolLinkHelper.openThirdPartySdkList(this);
    }

    /**
     * 打开个人信息采集清单
     */
    @RepeatClickEvent
    private void openPersonalInfoCollectList() {
        ProtocolLinkHelper.openPersonalInfoList(this);
    }

    /**
     * 打开用户协议
     */
    @RepeatClickEvent
    private void readUserAgreement() {
        ProtocolLinkHelper.openUserAgreement(this);
    }

    /**
     * 打开隐私声明
     */
    @RepeatClickEvent
    private void readPrivacyStatement() {
        ProtocolLinkHelper.openPrivacyStatement(this);
    }

    private void setActionBar() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setActionBar(toolBar);
        // getActionBar() refers to the toolbar just set with setActionBar, so the calls must stay
        // in this order.
        getActionBar().setTitle(getString(R.string.about));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.ic_public_back);
        toolBar.setBackgroundResource(R.color.setting_activity_bg);
    }

    /**
     * 设置协议，并为某些字符串添加点击事件
     */
    private SpannableStringBuilder getProtocolDesc() {
        String userAgreement = getString(R.string.setting_terms_of_use);
        String privacyStatement = getString(R.string.setting_privacy_protect);
        String attention = String.format(Locale.ROOT, getString(R.string.app_description), userAgreement, privacyStatement);
        SpannableStringBuilder style = new SpannableStringBuilder(attention);
        int userAgreementIndex = attention.indexOf(userAgreement);
        int privacyStatementIndex = attention.indexOf(privacyStatement);

        // 设置《用户协议》点击事件
        getProtocolDescItem(style, userAgreement, userAgreementIndex, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                readUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (ds == null) {
                    Logger.error(TAG, "ds is null.");
                    return;
                }
                // Draws the span in the theme's link color without the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        });

        // 设置《隐私声明》点击事件
        getProtocolDescItem(style, privacyStatement, privacyStatementIndex, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                readPrivacyStatement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        });
        return style;
    }

    /**
     * 为协议的某个字段添加点击事件
     */
    private void getProtocolDescItem(SpannableStringBuilder textStyle, String text, int index, ClickableSpan click) {
        // Marks the range index to index plus text length as clickable; SPAN_EXCLUSIVE_EXCLUSIVE
        // stops text inserted at either edge from joining the link.
        if (index > INVALID_POSITION) {
            textStyle.setSpan(click, index, index + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 获取开源声明SpannableString
     *
     * @return SpannableString
     */
    private SpannableStringBuilder getOpenSource() {
        // The whole statement gets a color span and a clickable span, both from SPAN_BEGIN to the
        // full length, so a tap anywhere in it opens OpenSourceActivity.
        String openSource = getResources().getString(R.string.open_source_statement);
        SpannableStringBuilder openSourceSpan = new SpannableStringBuilder(openSource);

        // 设置开源声明字体颜色
        openSourceSpan.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.open_source_statement, getTheme())),
                SPAN_BEGIN, openSourceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置开源声明字体的点击事件
        openSourceSpan.setSpan(new ClickableSpan() {
            @RepeatClickEvent
            @Override
            public void onClick(@NonNull View widget) {
                // Launched through SafeUtil.startActivitySafely with this activity as the context.
                SafeUtil.startActivitySafely(new Intent(AboutActivity.this, OpenSourceActivity.class),
                        AboutActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (ds == null) {
                    Logger.error(TAG, "ds is null.");
                    return;
                }
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, SPAN_BEGIN, openSourceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return openSourceSpan;
    }

    private void initOpenSource() {
        // 设置开源声明
        HwTextView openSourceText = findViewById(R.id.open_source_statement);
        openSourceText.setText(getOpenSource());

        // 设置开源声明按钮是否可点击生效
        openSourceText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initProtocolFocus() {
        mProtocolView = findViewById(R.id.protocol_description);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: if dip2px scales by a density of 2, minDP is 1200 px. A 1600 by 2560 screen
        // passes both checks and gets a 96 dp icon, while a 1080 by 2340 screen fails the width
        // check and gets 72 dp.
        int minDP = CommonUtils.dip2px(this, SHORT_WIDTH_DP);
        float width = metrics.widthPixels >= minDP && metrics.heightPixels >= minDP ? WIDTH_BIG : WIDTH_SMALL;
        int size = CommonUtils.dip2px(this, width);

        // The icon is made square by setting width and height to the same pixel size.
        ViewGroup.LayoutParams lp = mProtocolView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mProtocolView.setLayoutParams(lp);
        // 设置隐私协议，并含隐私声明和用户协议事件
        HwTextView protocol = findViewById(R.id.service_protocol_description);
        protocol.setText(getProtocolDesc());

        // 设置协议是否可点击生效
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 检查存储权限后显示导出弹框
     */
    @RepeatClickEvent
    private void onStartDown() {
        // Reports the event, then either opens the export confirm dialog at once when write
        // storage permissions are all granted or requests them. ExportPermissionCallback opens the
        // same dialog on grant.
        HiView.report(new HiEvent(992200064).putAppInfo(
                BaseApplication.getAppContext()));
        PermissionManager permissionManager = PermissionManager.getInstance();
        if (permissionManager.isPermissionsAllGranted(this,
                permissionManager.getWriteStoragePermissions())) {
            showExportExcelDialog();
            return;
        }
        PermissionRequester.getInstance().requestPermissions(
                permissionManager.getWriteStoragePermissions(),
                new ExportPermissionCallback(this, permissionManager));
    }

    /**
     * Package-private so ExportPermissionCallback can call it. isFinishing is checked before
     * building and again before show, since a permission result can arrive while the activity is
     * closing.
     */
    final void showExportExcelDialog() {
        if (isFinishing()) {
            return;
        }
        String theme = "androidhwext:style/Theme.Emui.Dialog.Alert";
        int isAgreeThemeId = getResources().getIdentifier(theme, null, null);

        AlertDialog exportExcelDialog = (new AlertDialog.Builder(this, isAgreeThemeId))
                .setTitle(R.string.export_data_confirm_title)
                .setMessage(R.string.export_data_confirm_message)
                .setPositiveButton(R.string.stop_service_continue,
                        (dialog, which) -> {
                            Logger.info(TAG, "ExportExcel start");
                            // Confirming only starts parent verification with request code 6666;
                            // the export itself begins in onActivityResult after a RESULT_OK.
                            ParentPasswordUtils.startParentPasswordVerify(this, 6666);
                        }).setNegativeButton(R.string.service_cancel, null)
                .create();
        if (!isFinishing()) {
            exportExcelDialog.show();
        }
    }

    private void showExportingDialog() {
        String theme = "androidhwext:style/Theme.Emui.Dialog.Alert";
        int mExportingThemeId = getResources().getIdentifier(theme, null, null);

        // Creates a new dialog on each call and keeps it in the field so onSuccess can dismiss it.
        mAboutExportingDialog = new AlertDialog.Builder(this, mExportingThemeId)
                .setView(R.layout.about_exporting_dialog).create();
        mAboutExportingDialog.show();
    }

    @Override
    public void onSuccess() {
        // 按钮不可用
        mIvDown.setImageResource(R.drawable.ic_public_download_grey);
        mIvDown.setClickable(false);
        // Dismissing the progress dialog and showing the completion dialog are posted to the main
        // looper.
        mainHandler.post(() -> {
            if (mAboutExportingDialog != null) {
                mAboutExportingDialog.dismiss();
            }
            showExportCompleteDialog();
        });
    }

    private void showExportCompleteDialog() {
        String theme = "androidhwext:style/Theme.Emui.Dialog.Alert";
        int mExportingCompleteThemeId = getResources().getIdentifier(theme, null, null);

        (new AlertDialog.Builder(this, mExportingCompleteThemeId))
                .setTitle(R.string.export_complete_title)
                .setMessage(R.string.export_complete_message)
                .setPositiveButton(R.string.open_file, (dialog, which) -> {
                    Logger.info(TAG, "ExportExcel Complete");
                    // Choosing "open file" launches the file manager at the export folder; cancel
                    // just closes the dialog.
                    startFileManagerActivity();
                })
                .setNegativeButton(R.string.alert_cancel, null)
                .create().show();
    }

    private void startFileManagerActivity() {
        Logger.debug(TAG, "startFileManagerActivity");
        String packageName;
        // Example: level 25 or higher targets FILE_MANAGER_PACKAGE_NAME; a missing property reads
        // as 0 and falls back to HIDISK_PACKAGE_NAME.
        if (getEmuiSdkVersion() >= EMUI_SDK_VERSION_FOR_11_0) {
            packageName = FILE_MANAGER_PACKAGE_NAME;
        } else {
            packageName = HIDISK_PACKAGE_NAME;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(FILE_MANAGER_INTENT_TYPE);
        intent.setPackage(packageName);
        // 数据导出根目录路径
        intent.putExtra(FILE_MANAGER_CURRENT_DIR,
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + LOCAL_EXPORT_PATH);
        // NEW_TASK opens the file manager in its own task; SINGLE_TOP reuses its activity if that
        // activity is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "file manager activity not found");
        }
    }

    private int getEmuiSdkVersion() {
        // Returns 0 when the property is absent, which the caller treats as an older level.
        int emuiSdkInt = SystemPropertiesEx.getInt(CONFIG_HW_EMUI_API_LEVEL, 0);
        Logger.debug(TAG, "emuiSdkInt : {0}", emuiSdkInt);
        return emuiSdkInt;
    }
}
