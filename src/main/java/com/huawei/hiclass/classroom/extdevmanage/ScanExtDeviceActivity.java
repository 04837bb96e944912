/*
 * Scans for nearby external devices, lists them and connects the one the user taps, with behaviour
 * chosen by a purpose string from the launching intent. onCreate reads the purpose, builds a
 * main-looper handler, lays out the radar and the list, and registers one enable callback. It then
 * asks for permissions, initializes ExtDeviceManager and starts discovery, and schedules a
 * three-second "none found" check. Discovery results go through onExtDeviceFound into
 * mExtDeviceList and reach the UI through handler messages. A tap leads to enableDevice plus a
 * connecting dialog, and the enable callback either leaves for the manager screen or offers to
 * make the device the default. onDestroy undoes the discovery, handler and callback setup.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.extdevmanage.ui.ConnectExtDeviceDialog;
import com.huawei.hiclass.classroom.ui.activity.home.BaseActivity;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.callback.ResultCallback;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.classroom.meeting.device.adapter.SpacesItemDecoration;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceInfoAdapter;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;
import com.huawei.hiclass.extdevice.view.RadarImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 扫描显示页面，并连接扩展设备
 *
 */
@NotObfuscationPointCut
public class ScanExtDeviceActivity extends BaseActivity implements ExtDeviceInfoAdapter.OnItemClickListener {
    /**
     * 扫描目的：更换当前使用的扩展设备
     */
    public static final String CHANGE_CURRENT_USE_EXT_DEVICE = "change_current_use_ext_device";

    /**
     * 扫描目的：更换默认扩展设备
     */
    public static final String CHANGE_DEFAULT_USE_EXT_DEVICE = "change_default_use_ext_device";

    /**
     * 扫描目的：添加默认扩展设备
     */
    public static final String ADD_DEFAULT_USE_EXT_DEVICE = "add_default_use_ext_device";

    /**
     * 判断扫描扩展设备目的的key值
     */
    public static final String PURPOSE_TO_SCAN_EXTDEVICE_ACTIVITY = "scan_ext_device_purpose";

    /**
     * Also used as the key for registerEnableCallback and unregisterCallback on ExtDeviceManager,
     * so registration and removal must use the same string.
     */
    private static final String TAG = "ScanExtDeviceActivity";

    /**
     * Message codes read by processScanExtDeviceMsg on the main looper; a new device only sends
     * this code, and the list itself is read when the message is handled.
     */
    private static final int MSG_SCAN_NEW_EXT_DEVICES = 11;

    private static final int MSG_SCAN_NO_EXT_DEVICES = 10;

    /**
     * Sent when discovery reports onReady, which this class treats as the scan having stopped.
     */
    private static final int MSG_SCAN_STOPED = 12;

    /**
     * Delay in milliseconds (3000) before MSG_SCAN_NO_EXT_DEVICES is handled; onCreate and
     * reScanExtDevice both schedule it.
     */
    private static final long NO_EXT_DEVICE_FOUND_TIME = 3 * 1000;

    /**
     * The list hides the radar only when it holds more than this many devices, so 3 devices keep
     * the radar and 4 hide it.
     */
    private static final int NUM_OF_EXT_DEVICES_WHEN_HIDE_RADAR = 3;

    /**
     * Fractions of the radar square's base side: 0.8 for the background, 0.7 for the sweep image
     * and 0.35 for the sweep radius (half of 0.7).
     */
    private static final float EIGHTY_PERCENT = 0.8f;

    private static final float SEVENTY_PERCENT = 0.7f;

    private static final float THIRTY_FIVE_PERCENT = 0.35f;

    /**
     * Divisor applied to the screen height, so the radar never takes more than half the height.
     */
    private static final int IMAGE_HALF_NUM = 2;

    /**
     * Gap between list rows in dp, converted to pixels when the item decoration is added.
     */
    private static final int RECYCLER_VIEW_ITEM_SPACES = 12;

    private static final int INVALID_POSITION = -1;
    /**
     * Built once in the static initializer and reused for every call of the two click-guarded
     * methods.
     */
    private static JoinPoint.StaticPart sFinishAndGoManagerPart;
    private static JoinPoint.StaticPart sClickForOtherPurposePart;

    private List<ExtDeviceInfo> mExtDeviceList = new ArrayList<>();

    private HwRecyclerView mExtDevHwRecyclerView;

    private Handler mHandler;

    private RadarImageView mRadarImageView;

    private HwProgressBar mScanExtDeviceProgressBar;

    private HwTextView mScanExtDeviceTitle;

    private HwTextView mScanExtDeviceConnectTips;

    private RelativeLayout mRadarBackgroundView;

    private ExtDeviceInfoAdapter mExtDeviceInfoAdapter;

    private ConnectExtDeviceDialog mConnectExtDeviceDialog;

    private int mRadarRadius;

    private int mPosition;

    private String mScanPurpose = "";

    private ExtDeviceCallbacks.ExtDeviceLifecycleCallback mDiscoveryCallback;

    private ExtDeviceCallbacks.ExtDeviceErrorCallback mInitializeCallback;

    private ExtDeviceCallbacks.ExtDeviceStateCallback mDeviceEnabledCallback;

    static {
        // Runs at class load, so both static parts exist before any instance builds a join point
        // from them.
        initJoinPointStaticParts();
    }

    private static void initJoinPointStaticParts() {
        // The factory records each guarded method's signature, including the int position
        // parameter of processClickForOtherPurpose, for SingleClickEventAspect.
        Factory factory = new Factory("ScanExtDeviceActivity.java", ScanExtDeviceActivity.class);
        sFinishAndGoManagerPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "finishAndGoExtDeviceManagerActivity", "com.huawei.hiclass.classroom.extdevmanage.ScanExtDeviceActivity", "", "", "", "void"), 312);
        sClickForOtherPurposePart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "processClickForOtherPurpose", "com.huawei.hiclass.classroom.extdevmanage.ScanExtDeviceActivity", "int", "position", "", "void"), 608);
    }

    /**
     * 禁止连点后执行finishAndGoExtDeviceManagerActivity方法
     **/
    @RepeatClickEvent
    private void finishAndGoExtDeviceManagerActivity() {
        // The real work is in finishAndGoExtDeviceManagerActivity_aroundBody0. This wrapper packs
        // this activity and a join point into a closure, and
        // SingleClickEventAspect.aroundJoinPoint decides whether the body goes ahead.
        JoinPoint joinPoint = Factory.makeJP(sFinishAndGoManagerPart, this, this);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        ProceedingJoinPoint closureJoinPoint = new FinishAndGoExtDeviceManagerClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
        aspect.aroundJoinPoint(closureJoinPoint);
    }

    /**
     * Dismissing the connect dialog is posted to the main-looper handler, so it runs on the UI
     * thread whichever thread called in. When the handler or dialog is null the dismissal is
     * skipped, but the activity still finishes and the manager screen is still opened.
     */
    static final void finishAndGoExtDeviceManagerActivity_aroundBody0(ScanExtDeviceActivity scanExtDeviceActivity, JoinPoint joinPoint) {
        Logger.debug(TAG, "finishAndGoExtDeviceManagerActivity");
        if (!(scanExtDeviceActivity.mHandler == null || scanExtDeviceActivity.mConnectExtDeviceDialog == null)) {
            scanExtDeviceActivity.mHandler.post(() -> scanExtDeviceActivity.mConnectExtDeviceDialog.dismissDialog());
        }
        scanExtDeviceActivity.finish();
        scanExtDeviceActivity.goToExtDeviceManagerActivity();
    }

    /**
     * 获取跳转智慧生活添加设备的提示描述
     *
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder getProtocolDesc() {
        // The formatted template embeds linkString, and only that substring becomes clickable and
        // opens the smart-home add-device page. The span keeps the link colour and drops the
        // underline.
        String linkString = getString(R.string.smart_home_connect);
        String linkTotalString = String.format(Locale.ROOT, getString(R.string.no_device_need_smart_home), linkString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linkTotalString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoSmartHome();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The text system may call this with no paint; returning early leaves the default
                // styling.
                if (ds == null) {
                    Logger.error(TAG, "ds is null.");
                    return;
                }
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        getSmartHomeDescItem(spannableStringBuilder, linkString, linkTotalString.indexOf(linkString), clickableSpan);
        return spannableStringBuilder;
    }

    /**
     * 获取重新扫描的提示描述
     *
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder getReScanDesc() {
        // Same construction as getProtocolDesc, but a click on the link restarts the scan through
        // reScanExtDevice. The result is set on the title when MSG_SCAN_STOPED arrives.
        String linkString = getString(R.string.re_scan);
        String linkTotalString = String.format(Locale.ROOT, getString(R.string.no_device_retry_scan), linkString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linkTotalString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                reScanExtDevice();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds == null) {
                    Logger.error(TAG, "ds is null.");
                    return;
                }
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        getSmartHomeDescItem(spannableStringBuilder, linkString, linkTotalString.indexOf(linkString), clickableSpan);
        return spannableStringBuilder;
    }

    /**
     * The span covers [index, index + length) only when the link text was found. For example, link
     * "Rescan" at index 11 marks characters 11 to 17. With index -1, as when a translated template
     * omits the placeholder, the text stays plain.
     */
    private void getSmartHomeDescItem(SpannableStringBuilder smartHomeDesc, String linkString, int index,
        ClickableSpan clickableSpan) {
        if (index > -1) {
            smartHomeDesc.setSpan(clickableSpan, index, linkString.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void goToExtDeviceManagerActivity() {
        SafeUtil.startActivitySafely(new Intent(this, ExtDeviceManagerActivity.class), this);
    }

    /**
     * The intent is started from the application context rather than this activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed for the launch to be allowed.
     */
    private void gotoSmartHome() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hilink://smarthome.huawei.com?type=add"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
    }

    /**
     * The layout's toolbar becomes the action bar, and the home-as-up arrow it enables is
     * delivered to onOptionsItemSelected.
     */
    private void initActionBar() {
        setActionBar((HwToolbar) findViewById(R.id.scan_ext_device_toolbar));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            Logger.debug(TAG, "actionBar is null");
        }
    }

    /**
     * One state callback is registered under TAG and also passed to every enableDevice call in
     * this class. Its onEnabled and onError therefore report on whichever device was last enabled
     * from here.
     */
    private void initCallBack() {
        mDeviceEnabledCallback = new ExtDeviceCallbacks.ExtDeviceStateCallback() {
            @Override
            public void onEnabled(ExtDeviceInfo device) {
                processOnExtDeviceEnabled(device);
            }

            @Override
            public void onStateChange(int state) {
                Logger.info(TAG, "onStateChange, state:{0}", state);
            }

            @Override
            public void onError(int error) {
                // Errors are ignored unless the connect dialog is showing, so an error after the
                // user cancelled changes nothing. Retry re-enables the device at mPosition, the
                // index saved by the last successful tap.
                if (null != mConnectExtDeviceDialog && mConnectExtDeviceDialog.isDialogShowing()) {
                    if (mHandler == null) {
                        // release nulls the handler, so it is rebuilt here before posting.
                        initHandle();
                    }
                    Logger.warn(TAG, "onError, error:{0}", error);
                    mHandler.post(() -> mConnectExtDeviceDialog.showOnConnectFail(getString(R.string.cancel),
                        (dialog, which) -> mConnectExtDeviceDialog.dismissDialog(), getString(R.string.retry),
                        (dialog, which) -> processClickForOtherPurpose(mPosition)));
                }
            }
        };
        ExtDeviceManager.getInstance().registerEnableCallback(TAG, mDeviceEnabledCallback);
    }

    /**
     * Built only on the first call. The row button text is chosen from mScanPurpose, which is why
     * initScanPurpose must run first. For any other purpose the adapter keeps its own default
     * text.
     */
    private void initExtDevAdapter() {
        Logger.debug(TAG, "initExtDevRecyclerView");
        if (mExtDeviceInfoAdapter == null) {
            mExtDeviceInfoAdapter = new ExtDeviceInfoAdapter(this);
            if (CHANGE_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose)) {
                mExtDeviceInfoAdapter.setButtonText(getString(R.string.change));
            } else if (ADD_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose)) {
                mExtDeviceInfoAdapter.setButtonText(getString(R.string.set_to_default));
            } else {
                Logger.debug(TAG, "common purpose");
            }
            if (mExtDevHwRecyclerView == null) {
                mExtDevHwRecyclerView = findViewById(R.id.new_ext_device_recycler_view);
            }
            mExtDevHwRecyclerView.setAdapter(mExtDeviceInfoAdapter);
            mExtDevHwRecyclerView.addItemDecoration(
                new SpacesItemDecoration((int) DensityUtils.dpToPx(RECYCLER_VIEW_ITEM_SPACES)));
            // Vertical scrolling is turned off, so the rows are shown as laid out inside the page.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mExtDevHwRecyclerView.setLayoutManager(layoutManager);
            mExtDeviceInfoAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * A null view or adapter here is only logged; later code still dereferences both.
     */
    private void initExtDevRecyclerView() {
        initExtDevAdapter();
        if (mExtDevHwRecyclerView == null || mExtDeviceInfoAdapter == null) {
            Logger.error(TAG, "updateDevicesRecyclerView params is null");
        }
    }

    /**
     * The handler is bound to the main looper, so messages sent from discovery or manager
     * callbacks update views on the UI thread.
     */
    private void initHandle() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    Logger.debug(TAG, "handleMessage msg : {0}", msg.what);
                    processScanExtDeviceMsg(msg);
                }
            };
        }
    }

    /**
     * Without the extra, mScanPurpose stays "", which matches none of the three purpose constants
     * and so takes the plain connect path everywhere.
     */
    private void initScanPurpose() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(PURPOSE_TO_SCAN_EXTDEVICE_ACTIVITY)) {
            mScanPurpose = intent.getStringExtra(PURPOSE_TO_SCAN_EXTDEVICE_ACTIVITY);
        }
    }

    /**
     * setRadarBackgroundViewSize must run before startSweepFrom, because it computes mRadarRadius.
     * If the window service is not a WindowManager the radius stays 0.
     */
    private void initView() {
        mRadarBackgroundView = findViewById(R.id.radar_background_view);
        mRadarImageView = findViewById(R.id.radar_image_view);
        mScanExtDeviceProgressBar = findViewById(R.id.scan_new_ext_devices);
        mExtDevHwRecyclerView = findViewById(R.id.new_ext_device_recycler_view);
        mScanExtDeviceTitle = findViewById(R.id.scan_new_ext_device_title);
        mScanExtDeviceTitle.setText(R.string.scanning_new_device);
        mScanExtDeviceConnectTips = findViewById(R.id.scan_new_ext_device_tips);
        //底部连接提示文字，含可点击的链接
        mScanExtDeviceConnectTips.setText(getProtocolDesc());
        mScanExtDeviceConnectTips.setMovementMethod(LinkMovementMethod.getInstance());
        setRadarBackgroundViewSize();
        mRadarImageView.startSweepFrom(mRadarRadius);
        initExtDevRecyclerView();
    }

    /**
     * Permissions are requested on every tap, and the position is saved to mPosition only once
     * they are granted. The two default purposes go through processChangeDefaultExtDevice. Every
     * other purpose connects at once through processClickForOtherPurpose.
     */
    private void onClickOnConnection(final int position) {
        Logger.debug(TAG, "onClickOnConnection, position:{0}", position);
        PermissionManager.getInstance().requestDistributedPermissions(new ResultCallback() {
            @Override
            public void onSuccess() {
                mPosition = position;
                Logger.debug(TAG, "onClickOnConnection, mScanPurpose:{0}", mScanPurpose);
                if (ScanExtDeviceActivity.CHANGE_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose) || ScanExtDeviceActivity.ADD_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose)) {
                    processChangeDefaultExtDevice();
                } else {
                    processClickForOtherPurpose(position);
                }
            }

            @Override
            public void onFailure() {
                Logger.warn(TAG, "request Camera Permission fail");
            }

        });

    }

    /**
     * Drops null reports. For a current-device change it skips the device in use, and for a
     * default change it skips the previous device, both matched by device name. Repeats are
     * dropped using the list's equality check. Only a new device is appended and announced to the
     * handler.
     */
    private void onExtDeviceFound(ExtDeviceInfo extDeviceInfo) {
        if (extDeviceInfo == null) {
            return;
        }
        Logger.debug(TAG, "found Ext Device : {0}", extDeviceInfo.getDeviceName());
        if (CHANGE_CURRENT_USE_EXT_DEVICE.equals(mScanPurpose) && ExtDeviceManager.getInstance().getCurrentDevice() != null && StringUtils.isEqual(extDeviceInfo.getDeviceName(), ExtDeviceManager.getInstance().getCurrentDevice().getDeviceName())) {
            Logger.info(TAG, "this ext device is current device, need to be filtered");
            return;
        }
        if (CHANGE_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose) && StringUtils.isEqual(extDeviceInfo.getDeviceName(), ExtDeviceManager.getInstance().getPreviousDevice().getDeviceName())) {
            Logger.info(TAG, "this ext device is default device, need to be filtered");
            return;
        }
        if (mHandler == null) {
            initHandle();
        }
        // Without this check a device reported twice by discovery would appear twice in the list.
        if (mExtDeviceList.contains(extDeviceInfo)) {
            return;
        }
        mExtDeviceList.add(extDeviceInfo);
        mHandler.sendEmptyMessage(MSG_SCAN_NEW_EXT_DEVICES);
    }

    /**
     * Marks the chosen device as trusted before anything else, then branches on the current
     * device. With none, it connects. With a device of a different name, it asks whether to
     * switch. With the same name, it refreshes the last-use time and either leaves when already
     * connected or reconnects.
     */
    private void processChangeDefaultExtDevice() {
        Logger.debug(TAG, "processChangeDefaultExtDevice");
        // mPosition is checked against the list, which may have been cleared by a rescan since the
        // tap.
        if (!CommonUtils.isValidIndex(mExtDeviceList, mPosition)) {
            Logger.error(TAG, "mExtDeviceList or mPosition is error");
            return;
        }
        ExtDevTrustManager.getInstance().saveTrustedDevice(mExtDeviceList.get(mPosition));
        ExtDeviceInfo currentDevice = ExtDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            ExtDeviceManager.getInstance().enableDevice(mExtDeviceList.get(mPosition), mDeviceEnabledCallback);
            showConnectExtDevDialog();
        } else {
            if (!StringUtils.isEqual(currentDevice.getDeviceName(), mExtDeviceList.get(mPosition).getDeviceName())) {
                showChangeDefaultExtDeviceDialog();
            } else {
                currentDevice.setLastUseTime(System.currentTimeMillis());
                if (currentDevice.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTED) {
                    finishAndGoExtDeviceManagerActivity();
                } else {
                    ExtDeviceManager.getInstance().enableDevice(mExtDeviceList.get(mPosition), mDeviceEnabledCallback);
                    showConnectExtDevDialog();
                }
            }
        }
    }

    /**
     * 禁止连点后执行processClickForOtherPurpose方法
     **/
    @RepeatClickEvent
    private void processClickForOtherPurpose(int position) {
        // Same wrapping as finishAndGoExtDeviceManagerActivity: the position is boxed into the
        // join point and closure, and the aspect decides whether the body in
        // processClickForOtherPurpose_aroundBody2 goes ahead.
        JoinPoint joinPoint = Factory.makeJP(sClickForOtherPurposePart, this, this, Conversions.intObject(position));
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, Conversions.intObject(position), joinPoint};
        ProceedingJoinPoint closureJoinPoint = new ProcessClickForOtherPurposeClosure(args).linkClosureAndJoinPoint(69648);
        aspect.aroundJoinPoint(closureJoinPoint);
    }

    /**
     * An index outside the list does nothing; a valid one starts enabling that device and shows
     * the connecting dialog.
     */
    static final void processClickForOtherPurpose_aroundBody2(ScanExtDeviceActivity scanExtDeviceActivity, int position, JoinPoint joinPoint) {
        Logger.debug(TAG, "processClickForOtherPurpose, position:{0}", position);
        if (CommonUtils.isValidIndex(scanExtDeviceActivity.mExtDeviceList, position)) {
            ExtDeviceManager.getInstance().enableDevice(scanExtDeviceActivity.mExtDeviceList.get(position), scanExtDeviceActivity.mDeviceEnabledCallback);
            scanExtDeviceActivity.showConnectExtDevDialog();
        }
    }

    /**
     * Acts only while the connect dialog is showing. For the two default purposes, or when the
     * device's name equals the stored extend-camera name, it leaves for the manager screen.
     * Otherwise it asks whether to also make the device the default.
     */
    private void processOnExtDeviceEnabled(ExtDeviceInfo device) {
        Logger.info(TAG, "onEnabled, device:{0}", device.toString());
        if (null != mConnectExtDeviceDialog && mConnectExtDeviceDialog.isDialogShowing()) {
            if (CHANGE_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose) || ADD_DEFAULT_USE_EXT_DEVICE.equals(mScanPurpose)) {
                finishAndGoExtDeviceManagerActivity();
            } else if (StringUtils.isEqual(SharedPreferencesUtil.getExtendCameraName(ScanExtDeviceActivity.this), device.getDeviceName())) {
                finishAndGoExtDeviceManagerActivity();
            } else {
                if (mHandler == null) {
                    initHandle();
                }
                // Posted to the main looper because the callback may arrive on another thread.
                // Both buttons leave for the manager screen, and only the second also saves the
                // device as trusted.
                mHandler.post(() -> {
                    // Redraws the rows before the dialog changes, so the list reflects the newly
                    // enabled device.
                    mExtDeviceInfoAdapter.notifyDataSetChanged();
                    mConnectExtDeviceDialog.showOnSetDefaultExtDevice(getString(R.string.cancel),
                        (dialog, which) -> finishAndGoExtDeviceManagerActivity(), getString(R.string.connect_and_default),
                        (dialog, which) -> {
                            finishAndGoExtDeviceManagerActivity();
                            ExtDevTrustManager.getInstance().saveTrustedDevice(device);
                        });
                });
            }
        }
    }

    private void processScanExtDeviceMsg(Message msg) {
        switch (msg.what) {
            case MSG_SCAN_NO_EXT_DEVICES: {
                // The "cannot find" title appears only if nothing was listed within the
                // three-second window; otherwise the message is ignored.
                if (mExtDeviceList == null || mExtDeviceList.isEmpty()) {
                    mScanExtDeviceTitle.setText(R.string.cannot_find_ext_device);
                }
                break;
            }

            case MSG_SCAN_NEW_EXT_DEVICES: {
                updateExtDeviceList();
                break;
            }

            case MSG_SCAN_STOPED:
                // When the scan stops, the title becomes a clickable rescan link, which is why
                // LinkMovementMethod is attached to the title here, and the radar sweep stops.
                mScanExtDeviceTitle.setText(getReScanDesc());
                mScanExtDeviceTitle.setMovementMethod(LinkMovementMethod.getInstance());
                mRadarImageView.stopSweep();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the scanning title and sweep, restarts the permission, init and discovery chain,
     * and empties both the list and the adapter. It then schedules a new three-second check, so a
     * second empty scan shows "cannot find" again.
     */
    private void reScanExtDevice() {
        Logger.debug(TAG, "reScanExtDevice");
        mScanExtDeviceTitle.setText(R.string.scanning_new_device);
        mRadarImageView.startSweep();
        startScanExtDevice();
        mExtDeviceList.clear();
        mExtDeviceInfoAdapter.setExtDeviceInfoList(null);
        mExtDeviceInfoAdapter.notifyDataSetChanged();
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_NO_EXT_DEVICES, NO_EXT_DEVICE_FOUND_TIME);
    }

    /**
     * Discovery is stopped first, then every pending handler message and posted runnable is
     * dropped and the handler is nulled. The list and adapter are emptied, all callbacks under TAG
     * are unregistered, and the discovery and init callbacks are nulled so startScanExtDevice
     * would rebuild them.
     */
    private void release() {
        ExtDeviceManager.getInstance().stopDiscovery();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mExtDeviceList.clear();
        if (mExtDeviceInfoAdapter != null) {
            mExtDeviceInfoAdapter.setExtDeviceInfoList(null);
        }
        ExtDeviceManager.getInstance().unregisterCallback(TAG);
        mDiscoveryCallback = null;
        mInitializeCallback = null;
    }

    private void setRadarBackgroundViewSize() {
        Object windowService = getSystemService("window");
        if (windowService instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowService;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Base side is the smaller of the width and half the height. On a 2560 by 1600 screen
            // it is min(2560, 800) = 800, giving a 640 square background, a 560 square sweep
            // image, and a 280 px radius converted to dp.
            int side = Math.min(screenWidth, screenHeight / IMAGE_HALF_NUM);
            ViewGroup.LayoutParams radarLayoutParams = mRadarBackgroundView.getLayoutParams();
            radarLayoutParams.height = (int) (side * EIGHTY_PERCENT);
            radarLayoutParams.width = radarLayoutParams.height;
            ViewGroup.LayoutParams imageLayoutParams = mRadarImageView.getLayoutParams();
            imageLayoutParams.height = (int) (side * SEVENTY_PERCENT);
            imageLayoutParams.width = imageLayoutParams.height;
            mRadarRadius = DeviceUtils.pxToDp(this, (int) (side * THIRTY_FIVE_PERCENT));
        }
    }

    private void showChangeDefaultExtDeviceDialog() {
        if (mConnectExtDeviceDialog == null) {
            mConnectExtDeviceDialog = new ConnectExtDeviceDialog(this);
        }
        mConnectExtDeviceDialog.showOnSetCurrentExtDevice(getString(R.string.cancel),
            (dialog, which) -> finishAndGoExtDeviceManagerActivity(), getString(R.string.changeImmediately),
            (dialog, which) -> {
                if (CommonUtils.isValidIndex(mExtDeviceList, mPosition)) {
                    ExtDeviceManager.getInstance().enableDevice(mExtDeviceList.get(mPosition), mDeviceEnabledCallback);
                }
                showConnectExtDevDialog();
            });
    }

    private void showConnectExtDevDialog() {
        if (mConnectExtDeviceDialog == null) {
            mConnectExtDeviceDialog = new ConnectExtDeviceDialog(this);
        }
        mConnectExtDeviceDialog.showOnConnecting(getString(R.string.cancel), (dialog, which) -> {
            mConnectExtDeviceDialog.dismissDialog();
            ExtDeviceManager.getInstance().disableDevice();
        });
    }

    /**
     * The discovery and init callbacks are created once and reused on rescans. The chain runs
     * permission grant, then init, then startDiscovery in onDone, then onDeviceChanged into
     * onExtDeviceFound. An init or discovery error finishes the activity.
     */
    private void startScanExtDevice() {
        if (mDiscoveryCallback == null) {
            mDiscoveryCallback = new ExtDeviceCallbacks.ExtDeviceLifecycleCallback() {
                @Override
                public void onReady() {
                    Logger.info(TAG, "discovery Ext device stopped");
                    // onReady is handled as the end of discovery, and the stop message switches
                    // the title to the rescan link.
                    mHandler.sendEmptyMessage(MSG_SCAN_STOPED);
                }

                @Override
                public void onError(int error) {
                    Logger.warn(TAG, "discovery Ext device error");
                    finish();
                }

                @Override
                public void onDeviceChanged(ExtDeviceInfo device) {
                    onExtDeviceFound(device);
                }
            };
        }
        if (mInitializeCallback == null) {
            mInitializeCallback = new ExtDeviceCallbacks.ExtDeviceErrorCallback() {
                @Override
                public void onDone() {
                    Logger.info(TAG, "onInitialized success");
                    ExtDeviceManager.getInstance().startDiscovery(mDiscoveryCallback);
                }

                @Override
                public void onError(int error) {
                    Logger.warn(TAG, "onInitialized error");
                    mExtDeviceList.clear();
                    finish();
                }
            };
        }
        PermissionManager.getInstance().requestDistributedPermissions(new ResultCallback() {
            @Override
            public void onSuccess() {
                ExtDeviceManager.getInstance().init(mInitializeCallback);
            }

            @Override
            public void onFailure() {
                Logger.debug(TAG, "requestExtDevicePermission fail");
            }
        });
    }

    /**
     * With 4 or more devices the radar, tips and title are hidden and the progress bar is shown in
     * their place; with 3 or fewer the reverse holds. The adapter is given the same list object
     * this activity appends to.
     */
    private void updateExtDeviceList() {
        Logger.debug(TAG, "updateExtDeviceList, list size:{0}", mExtDeviceList.size());
        if (mExtDeviceList.size() > NUM_OF_EXT_DEVICES_WHEN_HIDE_RADAR) {
            mRadarBackgroundView.setVisibility(View.GONE);
            mScanExtDeviceConnectTips.setVisibility(View.GONE);
            mScanExtDeviceTitle.setVisibility(View.GONE);
            mScanExtDeviceProgressBar.setVisibility(View.VISIBLE);
        } else {
            mRadarBackgroundView.setVisibility(View.VISIBLE);
            mScanExtDeviceConnectTips.setVisibility(View.VISIBLE);
            mScanExtDeviceTitle.setVisibility(View.VISIBLE);
            mScanExtDeviceProgressBar.setVisibility(View.GONE);
        }
        mExtDeviceInfoAdapter.setExtDeviceInfoList(mExtDeviceList);
        mExtDeviceInfoAdapter.notifyDataSetChanged();
        // Resets the title, replacing any "cannot find" text set before a late device arrived.
        mScanExtDeviceTitle.setText(R.string.scanning_new_device);
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters. The purpose is read before the views because the adapter's button text
     * depends on it. The handler exists before any scan callback can send to it. The enable
     * callback is registered before any row can be tapped. The screen is fixed to landscape.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_scan_ext_device);
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.emui_background, R.color.emui_background);
        initScanPurpose();
        initHandle();
        initActionBar();
        initView();
        initCallBack();
        startScanExtDevice();
        // If mExtDeviceList is still empty three seconds from now, the title changes to "cannot
        // find".
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_NO_EXT_DEVICES, NO_EXT_DEVICE_FOUND_TIME);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            getMenuInflater().inflate(R.menu.ext_device_scan_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "Enter onDestroy");
        super.onDestroy();
        // release runs after super.onDestroy and stops discovery and callbacks whether or not a
        // connection is in progress.
        release();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }
        if (view.getId() == R.id.ext_device_connection) {
            onClickOnConnection(position);
        } else {
            Logger.debug(TAG, "invalid id = {0}", view.getId());
        }
    }

    /**
     * 菜单项处理（帮助入口及返回），禁止连点
     *
     * @return boolean
     **/
    @Override
    @RepeatClickEvent
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // One item id opens the FAQ screen in single-top mode, another finishes the activity, and
        // any other id is only logged. Returning true for every item marks every menu event as
        // handled.
        super.onOptionsItemSelected(menuItem);
        int itemId = menuItem.getItemId();
        if (itemId != 2131362008) {
            if (itemId != 16908332) {
                Logger.warn(TAG, "onOptionsItemSelected -> invalid item id.");
            } else {
                finish();
            }
        } else {
            Logger.debug(TAG, "choose_ext_device_help");
            Intent intent = new Intent(this, ExtDevFaqActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SafeUtil.startActivitySafely(intent, this);
        }
        return true;
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "Enter onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "Enter onResume");
        super.onResume();
        // Clears a shared flag in ExtDevManageUtils each time this page comes to the foreground.
        ExtDevManageUtils.setFlag(false);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "Enter onStop");
        super.onStop();
    }
}
