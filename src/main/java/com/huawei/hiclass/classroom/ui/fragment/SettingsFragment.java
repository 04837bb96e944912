/*
 * Builds the settings screen: a collapsing app bar, rows that open other activities, the account
 * row and two effect switches. onCreateView inflates the phone or tablet layout, installs the app
 * bar and its touch listener, wires the rows and switches, and registers a thermal listener that
 * onDestroyView removes. onResume sends a signed-out user to StartServiceActivity and closes this
 * activity. Otherwise it starts a background sign-in and fills the nickname and avatar from stored
 * account info, and fills them again when sign-in succeeds. Switch clicks are passed to
 * ThermalModeManager, saved to EffectsPreferences and reported through HiView, while thermal
 * callbacks re-sync the switches on the UI thread.
 */
package com.huawei.hiclass.classroom.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.account.HwLoginHelper;
import com.huawei.hiclass.classroom.common.utils.ExtendAppBarUtils;
import com.huawei.hiclass.classroom.meeting.thermal.ThermalModeManager;
import com.huawei.hiclass.classroom.extdevmanage.ExtDeviceManagerActivity;
import com.huawei.hiclass.classroom.myqrcode.MyQrCodeActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.AboutActivity;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.classroom.ui.owndev.activity.OwnDeviceActivity;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.effects.preferences.EffectsPreferences;
import com.huawei.hiclass.videocallshare.thermal.AiEffectTempHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import huawei.android.widget.ScrollView;
import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.util.Locale;

/**
 * 设置页面Fragment
 *
 */
public class SettingsFragment extends Fragment {
    private static final String TAG = "SettingsFragment";

    /**
     * Host activity, cached on the first onCreateView and used as the context for intents and
     * preferences.
     */
    private FragmentActivity activity;

    private View rootView;

    private RelativeLayout accountLayout;

    private TextView nicknameText;

    private HwImageView avatarView;

    private String photoUrl;

    private HwColumnLinearLayout columnLayout;

    private RelativeLayout aboutLayout;

    /**
     * Created in initAppBar; the scroll touch listener reads and changes its expanded state.
     */
    private HwExpandedAppbarController appbarController;

    /**
     * Both switch fields stay null when the product lacks either effect, which is why
     * refreshEffectSwitches checks them before use.
     */
    private HwSwitch textRectifySwitch;

    private HwSwitch markFollowSwitch;

    private void initOwnDeviceEntry() {
        if (rootView == null) {
            Logger.error(TAG, "initDevRegistrationManagement View is null");
            return;
        }
        View ownDev = rootView.findViewById(R.id.owndevice);
        // Opens OwnDeviceActivity with a request_code extra of 10002; SINGLE_TOP skips a new
        // instance when that activity is already on top.
        ownDev.setOnClickListener((view) -> {
            // 进入我的设备页面
            Intent intent = new Intent(activity, OwnDeviceActivity.class);
            intent.putExtra("request_code", 10002);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SafeUtil.startActivitySafely(intent, activity);
        });
    }

    /**
     * Both effects must be supported; otherwise both rows are hidden and the switches are never
     * looked up. Thermal mode 2 disables both switches, and any other mode enables them.
     */
    private void initEffectsSettingView() {
        boolean isSupportEffects = ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "handwriting_follow")
            && ProductCfgManager.isEffectSupported(MediaType.VIRTUAL, "document_correction");
        Logger.debug(TAG, "initEffectsSettingView: isSupportEffects {0}", isSupportEffects);
        if (!isSupportEffects) {
            rootView.findViewById(R.id.text_rectify_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.mark_follow_container).setVisibility(View.GONE);
            return;
        }
        textRectifySwitch = rootView.findViewById(R.id.text_rectify_switch);
        markFollowSwitch = rootView.findViewById(R.id.mark_follow_switch);

        if (ThermalModeManager.getInstance().getThermalMode() == 2) {
            textRectifySwitch.setEnabled(false);
            markFollowSwitch.setEnabled(false);
        } else {
            textRectifySwitch.setEnabled(true);
            markFollowSwitch.setEnabled(true);
        }

        bindEffectSwitches();
    }

    private void bindEffectSwitches() {
        boolean isRectifyEnable = EffectsPreferences.isTextRectifyEnabled(activity);
        boolean isMarkFollowEnable = EffectsPreferences.isMarkFollowEnabled(activity);
        markFollowSwitch.setChecked(isMarkFollowEnable);
        // 判断开关状态，true: 开启，false: 关闭
        textRectifySwitch.setChecked(isRectifyEnable);

        // Each click passes the switch's checked state to ThermalModeManager, shows a help tip
        // when it is on, and then saves it. If the save fails, the switch and the effect are both
        // turned back off.
        markFollowSwitch.setOnClickListener((view) -> {
            boolean isMarkFollowOpen = markFollowSwitch.isChecked();
            ThermalModeManager.getInstance().setEffectEnabled(isMarkFollowOpen);
            if (isMarkFollowOpen) {
                DialogFragment dialogFragment =
                    EffectTipDialogFragment.newInstance(getString(R.string.classroom_mark_see_help));
                dialogFragment.show(getActivity().getSupportFragmentManager(), "Tips");
            }
            boolean isUpdateSuccess = EffectsPreferences.setMarkFollowEnabled(activity, isMarkFollowOpen);
            if (!isUpdateSuccess) {
                Logger.warn(TAG, "Update mark follow states failed.");
                markFollowSwitch.setChecked(false);
                ThermalModeManager.getInstance().setEffectEnabled(false);
            }

            // 上报
            String contentReported =
                String.format(Locale.ROOT, "{\"state\":%d," + "\"cstate\":%d}", !isMarkFollowOpen ? 1 : 2,
                    (isUpdateSuccess && isMarkFollowOpen) ? 1 : 2);
            // The report sets state to 1 for off and 2 for on, and sets cstate to 1 only when the
            // switch is on and the save succeeded. For example, turning it on with a failed save
            // reports state 2 and cstate 2, and turning it off reports state 1 and cstate 2.
            HiView.report(HiView.byContent(992200059, BaseApplication.getAppContext(),
                contentReported));
        });

        // Same flow as the mark-follow switch, but for text rectification: it goes through
        // setPortraitEnabled and uses its own help text and event id.
        textRectifySwitch.setOnClickListener((view) -> {
            boolean isTextRectifyOpen = textRectifySwitch.isChecked();
            ThermalModeManager.getInstance().setPortraitEnabled(isTextRectifyOpen);
            if (isTextRectifyOpen) {
                DialogFragment dialogFragment =
                    EffectTipDialogFragment.newInstance(getString(R.string.classroom_upright_help));
                dialogFragment.show(getActivity().getSupportFragmentManager(), "Tips");
            }
            boolean isUpdateSuccess = EffectsPreferences.setTextRectifyEnabled(activity, isTextRectifyOpen);
            if (!isUpdateSuccess) {
                Logger.warn(TAG, "Update text rectify states failed.");
                textRectifySwitch.setChecked(false);
                ThermalModeManager.getInstance().setPortraitEnabled(false);
            }

            // 上报
            String messageName =
                String.format(Locale.ROOT, "{\"state\":%d," + "\"cstate\":%d}", !isTextRectifyOpen ? 1 : 2,
                    (isUpdateSuccess && isTextRectifyOpen) ? 1 : 2);
            // Uses the same state and cstate encoding as the mark-follow report.
            HiView.report(
                HiView.byContent(992200058, BaseApplication.getAppContext(),
                    messageName));
        });
    }

    private void initExtCameraEntry() {
        // Without virtual device support, both the external camera row and its extra data row are
        // hidden and no click handler is set.
        if (!ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            Logger.info(TAG, "this product not support extCamera");
            rootView.findViewById(R.id.extcamera).setVisibility(View.GONE);
            rootView.findViewById(R.id.ext_camera_extra_data).setVisibility(View.GONE);
            return;
        }
        if (rootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        View extCamera = rootView.findViewById(R.id.extcamera);
        extCamera.setOnClickListener((view) -> {
            // 进入外接摄像头管理页面
            Intent intent = new Intent(activity, ExtDeviceManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SafeUtil.startActivitySafely(intent, activity);
        });
    }

    private void initMyQrCodeEntry() {
        if (rootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        View myQrCode = rootView.findViewById(R.id.myqrcode);
        // Opens MyQrCodeActivity, then reports the open event.
        myQrCode.setOnClickListener((view) -> {
            Intent intent = new Intent(activity, MyQrCodeActivity.class);
            SafeUtil.startActivitySafely(intent, activity);
            // 打开我的二维码
            HiView.report(new HiEvent(992200057).putAppInfo(BaseApplication.getAppContext()));
        });
    }

    /**
     * Collapses or expands the app bar from the vertical distance between a touch's down and up
     * points. A swipe up (down at y=500, up at y=300) collapses it with animation when the
     * expanded status is 0. A swipe down expands it when the status is 2, and anything else only
     * logs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAppBarScrollListener() {
        ScrollView scrollView = rootView.findViewById(R.id.content_layout);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the last ACTION_DOWN, reset to 0 after each ACTION_UP.
            int previewY = 0;

            private void recordDownY(int currentY) {
                previewY = currentY;
            }

            private void handleUp(int currentY) {
                int expandedStatus = appbarController.getExpandedStatus();
                if (currentY < previewY && expandedStatus == 0) {
                    appbarController.setExpanded(false, true);
                } else if (currentY > previewY && expandedStatus == 2) {
                    appbarController.setExpanded(true, true);
                } else {
                    Logger.debug(TAG, "SettingFragment  RecyclerView.onTouch(), currentY == previewY.");
                }
                previewY = 0;
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event == null) {
                    Logger.error(TAG, "SettingFragment  scrollView.onTouch(), event = null.");
                    return false;
                }
                // Y relative to the touched view, truncated to an int.
                int currentY = Float.valueOf(event.getAxisValue(MotionEvent.AXIS_Y)).intValue();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordDownY(currentY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleUp(currentY);
                } else {
                    Logger.debug(TAG, "SettingFragment  scrollView.onTouch(), other actionType.");
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // happens.
                return false;
            }
        });
    }

    /**
     * Fills the nickname and avatar from the HMS info in shared preferences. It stops early at
     * missing info, a blank nickname or a null photo URL, and leaves whatever the views already
     * show.
     */
    private void refreshUserInfo() {
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication().getApplicationContext());
        if (hmsInfo == null) {
            Logger.debug(TAG, "hmsInfo is null");
            return;
        }

        if (StringUtils.isBlankString(hmsInfo.getNickname())) {
            Logger.debug(TAG, "user nickName is null");
            return;
        }
        // 当字符串长度大于14时设置为15sp
        if (hmsInfo.getNickname().length() > 14) {
            nicknameText.setTextSize(15.00f);
        }

        nicknameText.setText(hmsInfo.getNickname());

        photoUrl = hmsInfo.getPhotoUrl();
        if (photoUrl == null) {
            Logger.debug(TAG, "userImage url is null");
            return;
        }

        // Glide crops the avatar to a circle and shows the account icon while loading, on error
        // and as fallback; the load is skipped while the fragment has no context.
        RequestOptions options = RequestOptions.circleCropTransform();

        if (getContext() != null) {
            Glide.with(getContext())
                .load(photoUrl)
                .error(R.drawable.ic_hms_account)
                .placeholder(R.drawable.ic_hms_account)
                .fallback(R.drawable.ic_hms_account)
                .apply(options)
                .into(avatarView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "settingsFragment onCreateView");
        // The init methods below look up views in rootView, so it must be inflated first, and
        // initAppBar must create appbarController before its touch listener is installed.
        if (activity == null) {
            activity = getActivity();
        }
        if (CommonUtils.isTablet()) {
            rootView = inflater.inflate(R.layout.classroom_settings_fragment_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.classroom_settings_fragment_phone, container, false);
        }
        // Only tablets that are not eight-inch pads get the column-system padding on both sides.
        if (CommonUtils.isTablet() && !CommonUtils.isEightInchPad(activity)) {
            columnLayout = rootView.findViewById(R.id.column_container);
            int columnSpacing = ColumnSystemTool.getColumnSpacing(activity);
            columnLayout.setPadding(columnSpacing, 0, columnSpacing, 0);
        }
        CommonUtils.setStatusBarAndNavigationBarColor(getActivity(), R.color.classroom_login_bg,
            R.color.classroom_login_bg);

        initAppBar(inflater);

        initMyQrCodeEntry();
        initOwnDeviceEntry();
        initExtCameraEntry();

        aboutLayout = rootView.findViewById(R.id.about_layout);
        aboutLayout.setClickable(true);
        aboutLayout.setOnClickListener((view) -> {
            Intent intent = new Intent(activity, AboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SafeUtil.startActivitySafely(intent, activity);
            HiView.report(
                new HiEvent(992200063).putAppInfo(BaseApplication.getAppContext()));
        });

        initEffectsSettingView();
        // Registered after the switches exist; onDestroyView removes it, so callbacks stop with
        // this view.
        ThermalManager.getInstance().addAiEffectListener(thermalAiEffectListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
        ThermalManager.getInstance().removeAiEffectListener(thermalAiEffectListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // A signed-out user is sent to StartServiceActivity in a new task that clears the old one,
        // and this activity is finished.
        if (!HwLoginHelper.isLoggedIn()) {
            Intent intent = new Intent(activity, StartServiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SafeUtil.startActivitySafely(intent, activity);
            SafeUtil.finishSafely(activity);
            return;
        }
        // Sign-in runs in the background; success refreshes the account row again, and failure
        // only logs.
        LoginCommIdManager.getInstance()
            .requestHuaweiIdSignIn(authHuaweiId -> onLoginSuccess(authHuaweiId), apiException -> onLoginFailed());

        // The account views are looked up on each resume, before refreshUserInfo writes into
        // nicknameText and avatarView.
        accountLayout = rootView.findViewById(R.id.account_layout);
        accountLayout.setClickable(true);
        accountLayout.setOnClickListener((view) -> {
            Logger.debug(TAG, "go to hwid center");
            // Opens the account center with the intent from buildHwidCenterIntent, started from
            // the application context.
            SafeUtil.startActivitySafely(buildHwidCenterIntent(), ApplicationUtil.getApplication().getApplicationContext());
            HiView.report(
                new HiEvent(992200056).putAppInfo(BaseApplication.getAppContext()));
        });

        nicknameText = rootView.findViewById(R.id.nickname);
        avatarView = rootView.findViewById(R.id.imageview_avatar);
        refreshUserInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "initEffectsSettingView");
    }

    private Intent buildHwidCenterIntent() {
        // An action intent limited by setPackage, so only that package can resolve it.
        Intent intent = new Intent("com.huawei.hwid.ACTION_INNER_CENTER_ACTIVITY");
        intent.setPackage("com.huawei.hwid");
        return intent;
    }

    /**
     * Warnings are ignored and only status changes are handled; the switch refresh is posted
     * through UiThreadUtils so the views are updated on the UI thread.
     */
    private AiEffectTempHelper.ThermalListener thermalAiEffectListener = new AiEffectTempHelper.ThermalListener() {
        @Override
        public void onThermalWarning() {
            // not implement
        }

        @Override
        public void onEffectStatusChanged(boolean isEnable) {
            Logger.debug(TAG, "setThermalAiEffectEnable isEnable: {0}", isEnable);
            UiThreadUtils.runOnUiThread(() -> refreshEffectSwitches(isEnable));
        }
    };

    /**
     * Re-reads both checked states from EffectsPreferences. When the effect is reported enabled
     * both switches are enabled; otherwise they are disabled only in thermal mode 2, the same rule
     * initEffectsSettingView applies.
     */
    private void refreshEffectSwitches(boolean isEnable) {
        if (textRectifySwitch == null || markFollowSwitch == null) {
            return;
        }
        textRectifySwitch.setChecked(EffectsPreferences.isTextRectifyEnabled(activity));
        markFollowSwitch.setChecked(EffectsPreferences.isMarkFollowEnabled(activity));
        if (isEnable) {
            textRectifySwitch.setEnabled(true);
            markFollowSwitch.setEnabled(true);
        } else {
            if (ThermalModeManager.getInstance().getThermalMode() == 2) {
                textRectifySwitch.setEnabled(false);
                markFollowSwitch.setEnabled(false);
            } else {
                textRectifySwitch.setEnabled(true);
                markFollowSwitch.setEnabled(true);
            }
        }
    }

    private void onLoginSuccess(AuthHuaweiId huaweiId) {
        Logger.debug(TAG, "login hw account by backend success");

        refreshUserInfo();
    }

    private void onLoginFailed() {
        Logger.debug(TAG, "login hw account by backend failed");
    }

    /**
     * Inflates the expanded app bar and inserts it as the first child of the settings_fragment
     * view when that view is a ViewGroup. It then sets the phone or tablet footer, the title, an
     * empty subtitle and the background colour. The bar starts expanded without animation, and the
     * touch listener comes last because it reads appbarController.
     */
    private void initAppBar(LayoutInflater inflater) {
        appbarController = new HwExpandedAppbarController(getActivity());
        View parentView = inflater.inflate(appbarController.getLayoutRes(2), null);
        View contentView = rootView.findViewById(R.id.settings_fragment);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        if (contentView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) contentView;
            vg.addView(parentView, 0, lp);
        }
        int res;
        if (CommonUtils.isTablet()) {
            res = R.layout.classroom_settings_footer_doc_view_tablet;
        } else {
            res = R.layout.classroom_settings_footer_doc_view_phone;
        }
        ExtendAppBarUtils.setContentView(appbarController, res, contentView);
        appbarController.setTitle(getString(R.string.classroom_mine));
        appbarController.setSubTitle(null);
        appbarController.setExpanded(true, false);
        appbarController.getAppbar()
            .setBackground(new ColorDrawable(activity.getResources().getColor(R.color.classroom_login_bg, null)));
        initAppBarScrollListener();
    }
}
