/*
 * Shows a contact's details in a dialog: a coloured header, a round avatar sized from screen
 * height, name and phone text, and the contact's call devices. initView must run before initEvent,
 * whose setDisplayInfo fills mDeviceList from the local device database and then requests a fresh
 * list, through the account task for own-device contacts or a device-login request otherwise. A 5
 * s OvertimeTimer guards that request, and replies arriving late or after the dialog is hidden
 * leave the UI alone. Clicks pass through SingleClickEventAspect, which runs handleClickBody via
 * DetailTeacherDialogClickClosure. Closing or pressing back writes a changed device count to the
 * phone book and reports it through ContactOperateCallback.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.contact.callback.ContactOperateCallback;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.classroom.ui.adapter.DevicesListAdapter;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.request.OvertimeTimer;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.persist.dao.DbManagerOfLocalDeviceNote;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 查看老师信息详情弹窗
 *
 */
@NotObfuscationPointCut
public class DetailTeacherDialog extends BaseContactDialog implements View.OnClickListener {
    private static final String TAG = "DetailTeacherDialog";

    private static final int LIST_INIT = 0;

    /**
     * 正常横屏头像按照竖向0.12计算
     */
    private static final float PORTRAIT_RATIO = 0.12F;

    /**
     * 8寸pad竖屏按照竖向0.15计算
     */
    private static final float EIGHT_INCH_PAD_PORTRAIT_RATIO = 0.15F;

    /**
     * 百分五十
     */
    private static final float HALF_VALUE = 0.5F;

    /**
     * 两行
     */
    private static final int TWO_LINE = 2;

    private Context mContext;

    private EnContactInfo mEnContactInfo;

    /**
     * Picks the avatar and header colours through UiUtils and is passed back in
     * onCallDevicesChanged so the caller knows which row to refresh.
     */
    private int mSelectedPosition;

    private ContactOperateCallback mOperateCallback;

    private View mContactIconBg;

    private ImageView mContactIcon;

    private HwTextView mContactTitle;

    private HwTextView mContactName;

    private HwTextView mContactPhone;

    private ClickView mContactDelete;

    private HwTextView mContactNoDevice;

    private DevicesListAdapter mDevicesListAdapter;

    private HwRecyclerView mDevicesListView;

    private HwProgressBar mDevLoadingProgressBar;

    /**
     * Replaced on every restartTimerTask; its timed-out flag is what the reply handlers read to
     * drop late answers.
     */
    private OvertimeTimer mRequestTimer = new OvertimeTimer();

    /**
     * Capacity LIST_INIT + 2 = 2. The adapter built in initEvent keeps this same list, so
     * setDeviceData refills it in place instead of assigning a new one.
     */
    private final List<CallDevice> mDeviceList = new ArrayList<>(LIST_INIT + 2);

    // 初始拨打设备数，关闭弹窗时用于检查是否有变化
    private int mLocalCallDevicesSize;

    /**
     * Set in setDeviceData to the com id of the last device in the loop, and only for own-device
     * contacts; stays null otherwise, which makes checkOwnDeviceChange return early.
     */
    private String mNewOwnDeviceComId;

    /**
     * Snapshot taken in the constructor so checkOwnDeviceChange can compare it with the id found
     * after loading.
     */
    private String mInitOwnDeviceComId;

    private RelativeLayout mRlTitle;

    private static final String AOP_ERROR = "DetailTeacherDialog.java";

    /**
     * Built once in the static initializer and shared by the join point of every onClick.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * enContactInfo is read here without a null check, so it must be non-null. The device count
     * and own-device com id are captured before any reload so close or back can detect changes.
     */
    public DetailTeacherDialog(@NonNull Context context, EnContactInfo enContactInfo,
                               int selectedPosition, ContactOperateCallback contactOperateCallback) {
        super(context, 2131887184);
        mContext = context;
        mEnContactInfo = enContactInfo;
        mSelectedPosition = selectedPosition;
        mOperateCallback = contactOperateCallback;
        mLocalCallDevicesSize = mEnContactInfo.getCallDeviceNumber();
        mInitOwnDeviceComId = mEnContactInfo.getOwnDevComId();
    }

    static {
        // Runs before any instance exists, so onClick always finds joinPointStaticPart set.
        initJoinPointStaticPart();
    }

    /**
     * Returns true when the caller should go on to checkOwnDeviceChange and false once a callback
     * has already fired. Example: opened with 3 devices, now 0, and the number is the user's own:
     * the contact is deleted, onCallDevicesEmpty fires, false. With 3 then 2 devices the new count
     * is stored, and if needUpdateIcon(3, 2) holds and a callback exists, onCallDevicesChanged
     * fires, false.
     */
    private boolean callDevicesNumberChangeCheck() {
        if (mEnContactInfo == null) {
            Logger.warn(TAG, "callDevicesNumberChangeCheck mEnContactInfo is null");
            return true;
        }
        int currentCallDevicesSize = getCurrentCallDevicesSize();
        // An unchanged count skips any database write.
        if (mLocalCallDevicesSize == currentCallDevicesSize) {
            Logger.warn(TAG, "currentCallDevicesSize no change");
            return true;
        }
        if ((currentCallDevicesSize == 0)
                && EnContactInfoUtil.isOwnPhoneNumber(mEnContactInfo.getPhoneNumber())) {
            // If deletion fails the code falls through and stores the zero count instead.
            if (DbManagerOfPhoneBook.getInstance().deleteContact(mEnContactInfo)) {
                if (mOperateCallback != null) {
                    mOperateCallback.onCallDevicesEmpty();
                }
                return false;
            }
        }
        mEnContactInfo.setCallDeviceNumber(currentCallDevicesSize);
        boolean result = DbManagerOfPhoneBook.getInstance().updateContact(mEnContactInfo);

        // The callback fires only after a successful update; a failed update returns true, so the
        // own-device check still runs.
        if (result && EnContactInfoUtil.needUpdateIcon(mLocalCallDevicesSize,
                currentCallDevicesSize) && (mOperateCallback != null)) {
            mOperateCallback.onCallDevicesChanged(mSelectedPosition);
            return false;
        }
        return true;
    }

    /**
     * Acts only for own-device contacts, and only when loading recorded a com id that differs from
     * the one captured in the constructor.
     */
    private void checkOwnDeviceChange() {
        if (mEnContactInfo == null || StringUtils.isBlankString(mNewOwnDeviceComId)) {
            Logger.warn(TAG, "mEnContactInfo is null or mOwnDeviceComId is null");
            return;
        }
        if (mEnContactInfo.isMyOwnDevices() && (mOperateCallback != null)
                && !StringUtils.isEqual(mInitOwnDeviceComId, mNewOwnDeviceComId)) {
            mOperateCallback.onOwnDeviceChanged();
        }
    }

    private int getCurrentCallDevicesSize() {
        // Counts what the adapter shows, after this device was filtered out and after the latest
        // reply was applied.
        return mDeviceList.size();
    }

    /**
     * The local database result is shown at once and the remote request may replace it later. With
     * an empty phone number nothing is loaded, no timer starts and the progress bar stays hidden.
     */
    private void getRemoteDevicesContactInfoList(String phoneNumber) {
        Logger.debug(TAG, "enter getRemoteDevicesContactInfoList");
        if (mEnContactInfo == null) {
            Logger.error(TAG, "mEnContactInfo is null.");
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.error(TAG, "phoneNumber is empty");
            return;
        }
        List<CallDevice> deviceList =
                VideoDeviceDbManager.getInstance().queryByPhoneNumber(phoneNumber);
        sortDevices(deviceList);
        removeSelfDeviceCallId(deviceList);
        setDeviceData(deviceList);
        notifyDevicesAdapter();
        request(phoneNumber);
    }

    private void sortDevices(List<CallDevice> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            // Collections.sort is stable. setDeviceData later re-sorts by CallDevice's natural
            // order, so this type order survives only among devices that compare equal there.
            Collections.sort(deviceList, Comparator.comparingInt(CallDevice::getDeviceType));
        }
    }

    /**
     * 过滤列表中的本机设备
     *
     * @param callDeviceList 源列表
     */
    private void removeSelfDeviceCallId(List<CallDevice> callDeviceList) {
        if (callDeviceList == null) {
            return;
        }
        // Drops entries whose device id matches this device's Android id, so the dialog never
        // lists the device it runs on.
        callDeviceList.removeIf(device -> StringUtils.isEqual(device.getDeviceId(), DeviceUtil.getAndroidId()));
    }

    private void notifyDevicesAdapter() {
        if (mDevicesListAdapter == null) {
            Logger.error(TAG, "mDevicesListAdapter is null");
        } else {
            mDevicesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The click body does not run here: a join point with this dialog as both this and target is
     * wrapped, together with the view, in a closure and handed to SingleClickEventAspect's around
     * advice, and handleClickBody runs only if that advice proceeds.
     */
    @RepeatClickEvent
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect singleClickEventAspect = SingleClickEventAspect.aspectOf();
        DetailTeacherDialogClickClosure closure = new DetailTeacherDialogClickClosure(new Object[]{this, view, joinPoint});
        singleClickEventAspect.aroundJoinPoint(
            closure.linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the closure can call it with the dialog passed explicitly. Every id, known or
     * not, ends in dismiss. On close the own-device check runs only when
     * callDevicesNumberChangeCheck returned true, so at most one of the two change callbacks
     * fires.
     */
    static final void handleClickBody(DetailTeacherDialog object, View v, JoinPoint joinPoint) {
        if (v == null) {
            Logger.error(TAG, "onClick: view is null");
            return;
        }
        int id = v.getId();
        if (id == R.id.contact_close) {
            Logger.debug(TAG, "teacher detail dialog close");
            if (object.callDevicesNumberChangeCheck()) {
                object.checkOwnDeviceChange();
            }
        } else if (id == R.id.contact_edit) {
            if (object.mOperateCallback != null) {
                object.mOperateCallback.onEditContact();
            }
        } else if (id == R.id.contact_delete) {
            if (object.mOperateCallback != null) {
                object.mOperateCallback.onDeleteContact();
            }
        } else {
            Logger.error(TAG, "view error");
        }
        object.dismiss();
    }

    /**
     * Describes onClick's signature for the join point: modifiers "1" (Modifier.PUBLIC), one View
     * parameter named view, void return.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private static void initJoinPointStaticPart() {
        Factory factory = new Factory(AOP_ERROR, DetailTeacherDialog.class);
        joinPointStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1",
                "onClick", "com.huawei.hiclass.classroom.contact.tablet.DetailTeacherDialog",
                "android.view.View", "view", "",
                "void"), 448);
    }

    /**
     * Nulling mHandler means a timer that fires later only logs. Cancelling the timer stops the
     * timeout task, and the reply handlers also check isShowing, so late replies change nothing on
     * screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Logger.debug(TAG, "enter dismiss");
        releaseHandler();
        ContactUiHelper.cancelTimer(mRequestTimer);
    }

    /**
     * Uses mContactDelete and mDevicesListView found in initView, so initView must run first.
     * setDisplayInfo comes last because it loads devices and notifies the adapter created just
     * above.
     */
    @Override
    public void initEvent() {
        Logger.debug(TAG, "enter initEvent");
        findViewById(R.id.contact_close).setOnClickListener(this);
        findViewById(R.id.contact_edit).setOnClickListener(this);
        mContactDelete.setOnClickListener(this);
        mDevicesListAdapter = new DevicesListAdapter(mContext, mDeviceList);
        mDevicesListView.setAdapter(mDevicesListAdapter);
        // The adapter can ask the dialog to close; the isShowing check avoids dismissing twice.
        mDevicesListAdapter.setCallback(() -> {
            if (isShowing()) {
                dismiss();
            }
        });
        setDisplayInfo();
    }

    @Override
    public void initView() {
        mContactIconBg = findViewById(R.id.contact_avatar_bg);
        mContactIcon = findViewById(R.id.contact_avatar);
        mContactTitle = findViewById(R.id.contact_avatar_text);
        mContactName = findViewById(R.id.contact_name);
        mContactPhone = findViewById(R.id.contact_phone);
        mContactDelete = findViewById(R.id.contact_delete);
        mContactNoDevice = findViewById(R.id.contact_no_device);
        mRlTitle = findViewById(R.id.rlinit);
        mDevLoadingProgressBar = findViewById(R.id.dev_loading_progress_bar);
        mDevicesListView = findViewById(R.id.devices_contact_list);
        mDevicesListView.enableOverScroll(false);
        mDevicesListView.enablePhysicalFling(false);
        mDevicesListView.setHasFixedSize(true);
        // Vertical scrolling is turned off, so the list shows its rows inside the dialog's own
        // layout rather than scrolling by itself.
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        mDevicesListView.setLayoutManager(linearLayoutManager);
        mDevicesListView.setItemAnimator(null);
        setBackground();
        setContactPortrait();
    }

    /**
     * The timer restarts before the request is sent, so a reply is judged against a fresh
     * timed-out flag. The handler keeps the phone number so a reply for another number can be
     * rejected. The progress bar stays visible until a reply or the timeout hides it.
     */
    private void request(final String phoneNumber) {
        restartTimerTask();
        if (mEnContactInfo.isMyOwnDevices()) {
            RemoteAssistantCallHelper.getInstance().runAccountTask(mQueryOwnDevInfoCallBack);
        } else {
            ContactInfoUtil.requestDeviceLogin(phoneNumber, new DeviceListResponseHandler(this, phoneNumber));
        }
        ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, true);
    }

    /**
     * The task first runs after 5000 ms. Although a 5000 ms period is given, it cancels itself on
     * that first run, so it fires once. It posts message 101 to mHandler for the UI side and marks
     * the timer timed out for the reply handlers.
     */
    private void restartTimerTask() {
        ContactUiHelper.cancelTimer(mRequestTimer);
        mRequestTimer = new OvertimeTimer();
        final TimerTask timerTask =
            new TimerTask() {
                @Override
                public void run() {
                    // Read into a local because dismiss can null the field on the main thread
                    // while this runs on the timer thread.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(101);
                    } else {
                        Logger.debug(TAG, "mWeakRef or handler is null");
                    }
                    mRequestTimer.setTimedOut(true);
                    cancel();
                }
            };

        mRequestTimer.schedule(timerTask,
            5000L, 5000L);
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message, including a queued 101.
     */
    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void setBackground() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "setBackground mEnContactInfo is null.");
            return;
        }
        TypedValue typedValue = new TypedValue();
        // Resolves a theme dimension into pixels for the header's corner radius.
        mContext.getTheme().resolveAttribute(33620211, typedValue, true);
        int cornerRadiusPix = TypedValue.complexToDimensionPixelSize(typedValue.data,
            mContext.getResources().getDisplayMetrics());
        GradientDrawable bottomLayerDrawable = new GradientDrawable();
        // Radii come in pairs in the order top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners are rounded.
        bottomLayerDrawable.setCornerRadii(
            new float[]{cornerRadiusPix, cornerRadiusPix,
            cornerRadiusPix, cornerRadiusPix, 0, 0, 0, 0});
        // Own-device contacts get a two-colour gradient; others get a solid tint chosen by list
        // position.
        if (mEnContactInfo.isMyOwnDevices()) {
            bottomLayerDrawable.setColors(
                new int[]{
                    mContext.getColor(2131100777),
                    mContext.getColor(2131100776)
                });
        } else {
            bottomLayerDrawable.setColor(
                mContext.getColorStateList(UiUtils.getAvatarTintRes(mSelectedPosition)));
        }

        findViewById(R.id.detail_contact_title).setBackground(bottomLayerDrawable);
    }

    private void setContactPortrait() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "setContactPortrait mEnContactInfo is null.");
            return;
        }
        // Avatar size is a fraction of screen height. Example: with 2000 px height, a normal pad
        // gives 2000 * 0.12 = 240 px and an eight-inch pad gives 2000 * 0.15 = 300 px.
        float ratio = CommonUtils.isEightInchPad(mContext)
                ? EIGHT_INCH_PAD_PORTRAIT_RATIO : PORTRAIT_RATIO;
        int portraitSize = (int) (mContext.getResources().getDisplayMetrics().heightPixels * ratio);
        ViewGroup.LayoutParams layoutParams = mContactIconBg.getLayoutParams();
        // The size is applied only under ConstraintLayout params; the radii below still use
        // portraitSize either way.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams portraitLayoutParam =
                    (ConstraintLayout.LayoutParams) layoutParams;
            portraitLayoutParam.width = portraitSize;
            portraitLayoutParam.height = portraitSize;
            mContactIconBg.setLayoutParams(portraitLayoutParam);
        }

        GradientDrawable portraitDrawable = new GradientDrawable();
        // Radius equals half the side, so the 240 px background becomes a circle of radius 120 px.
        portraitDrawable.setCornerRadius(portraitSize * HALF_VALUE);
        portraitDrawable.setColor(mContext.getResources()
                .getColor(2131100774, null));
        mContactIconBg.setBackground(portraitDrawable);

        GradientDrawable iconBgDrawable = new GradientDrawable();
        // The inner radius is reduced by a dimension offset, so the icon background's corners are
        // rounded less than the outer circle's.
        iconBgDrawable.setCornerRadius((portraitSize * HALF_VALUE)
                - AppCommonUtils.getDimenPixelOffset(2131165494));
        iconBgDrawable.setColor(mContext.getColorStateList(
                mEnContactInfo.isMyOwnDevices()
                        ? 2131100294
                        : UiUtils.getAvatarColorRes(mSelectedPosition)));
        mContactIcon.setBackground(iconBgDrawable);
    }

    /**
     * The list is cleared only when the contact has a phone number. Null or empty input shows the
     * no-device text and hides the title and list. Each CallDevice passed in is changed in place
     * (flag, name) before it is sorted and copied into mDeviceList.
     */
    private void setDeviceData(List<CallDevice> allDeviceList) {
        Logger.debug(TAG, "enter setDeviceData");
        if (mEnContactInfo == null) {
            Logger.error(TAG, "EnContactInfo is null");
            return;
        }
        if (!TextUtils.isEmpty(mEnContactInfo.getPhoneNumber())) {
            mDeviceList.clear();
        }
        if (CollectionUtils.isEmpty(allDeviceList)) {
            Logger.debug(TAG, "all deviceList is null or empty");
            mContactNoDevice.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.GONE);
            mDevicesListView.setVisibility(View.GONE);
            return;
        }
        mContactNoDevice.setVisibility(View.GONE);
        mRlTitle.setVisibility(View.VISIBLE);
        mDevicesListView.setVisibility(View.VISIBLE);
        List<CallDevice> deviceList = new ArrayList<>(LIST_INIT + 2);
        for (CallDevice callDevice : allDeviceList) {
            String deviceComId = callDevice.getDeviceComId();
            // For own-device contacts, a device whose stored order is 0 is given order 1 and its
            // nickname saved as a local note, so the note lookup below finds a name for it.
            if (VideoDeviceDbManager.getInstance().queryDeviceOrder(deviceComId) == 0
                    && mEnContactInfo.isMyOwnDevices()) {
                VideoDeviceDbManager.getInstance().updateDeviceOrder(deviceComId, 1);
                ContactInfoUtil.saveDeviceNoteName(deviceComId, callDevice.getNickName());
            }
            callDevice.setDeviceFlag(3);
            String deviceNoteName =
                    DbManagerOfLocalDeviceNote.getInstance().queryNoteByDeviceId(deviceComId);
            // The shown name always comes from the local note table, replacing whatever name the
            // device object carried.
            callDevice.setDeviceName(deviceNoteName);
            deviceList.add(callDevice);
            // The loop overwrites these on every pass, so the last own device decides the icon and
            // mNewOwnDeviceComId.
            if (mEnContactInfo.isMyOwnDevices()) {
                mContactIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mContactIcon.setImageResource(
                        ContactUiHelper.getDeviceIconRes(callDevice.getDeviceModel()));
                mNewOwnDeviceComId = deviceComId;
            }
        }
        Collections.sort(deviceList);
        mDeviceList.addAll(deviceList);
    }

    private void setDisplayInfo() {
        if (mEnContactInfo == null) {
            Logger.warn(TAG, "setDisplayInfo mEnContactInfo is null.");
            return;
        }
        ContactUiHelper.setContactDetail(
            mEnContactInfo, mContactDelete, mContactName, mContactIcon, mContactTitle);
        // The phone string is a format resource filled with the number after stripCountryCode;
        // Locale.ROOT keeps formatting the same in every locale.
        String contactPhone = ApplicationUtil.getContext().getResources().getString(2131821047);
        contactPhone = String.format(Locale.ROOT,
            contactPhone, EnContactInfoUtil.stripCountryCode(mEnContactInfo.getPhoneNumber()));
        mContactPhone.setText(contactPhone);
        getRemoteDevicesContactInfoList(mEnContactInfo.getPhoneNumber());
        // The adapter receives the contact only after getRemoteDevicesContactInfoList has already
        // notified it once.
        if (mDevicesListAdapter != null) {
            mDevicesListAdapter.setContactInfo(mEnContactInfo);
        }
        // Posted so getLineCount reflects the laid-out text; a two-line name switches to a
        // different theme size attribute, and the pixel size is converted to dp before it is
        // applied.
        mContactName.post(
            () -> {
                int curSize = DeviceUtils.resolveThemeAttr(mContext, 33620194);
                if (mContactName.getLineCount() == TWO_LINE) {
                    curSize = DeviceUtils.resolveThemeAttr(mContext, 33620246);
                }
                int size = mContext.getResources().getDimensionPixelSize(curSize);
                size = DeviceUtils.pxToDp(mContext, size);
                mContactName.setTextSize(size);
            });
    }

    @Override
    public int initDialogType() {
        return 3;
    }

    @Override
    public int initResLayout() {
        return 2131558489;
    }

    /**
     * Follows the same order as the close button: if callDevicesNumberChangeCheck returns false,
     * the own-device check is skipped.
     */
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        super.onBackPressed();
        if (!callDevicesNumberChangeCheck()) {
            return;
        }
        checkOwnDeviceChange();
    }

    /**
     * Stores the number the request was made for, so a reply that arrives after the dialog's
     * contact changed is not applied.
     */
    private static class DeviceListResponseHandler extends StaticHandler<DetailTeacherDialog> {
        private String phoneNumber;

        DeviceListResponseHandler(DetailTeacherDialog detailTeacherDialog, String phoneNumber) {
            super(detailTeacherDialog);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void handleOwnerMessage(DetailTeacherDialog detailTeacherDialog, Message msg) {
            Logger.debug("AsyncHttpRequestHandler", "get remote devices response");
            if (detailTeacherDialog == null || msg == null) {
                Logger.debug("AsyncHttpRequestHandler", "needed param is null");
                return;
            }

            List<CallDevice> deviceList = ConvertUtils.castList(msg.obj, CallDevice.class);
            boolean isRemoteDevicesTimeOut = detailTeacherDialog.mRequestTimer.isTimedOut();
            boolean isVisible = detailTeacherDialog.isShowing();
            if (isRemoteDevicesTimeOut || !isVisible) {
                Logger.debug("AsyncHttpRequestHandler", "time out, do nothing");
                if (ContactInfoUtil.isDeviceListChanged(deviceList, phoneNumber)) {
                    VideoDeviceDbManager.getInstance().saveDeviceList(deviceList);
                }
                return;
            }
            ContactUiHelper.cancelTimer(detailTeacherDialog.mRequestTimer);
            ContactUiHelper.setViewVisibility(detailTeacherDialog.mDevLoadingProgressBar, false);
            String currentPhoneNum = detailTeacherDialog.mEnContactInfo.getPhoneNumber();
            // A 770 reply for the same number with an unchanged list does nothing more, so the
            // locally loaded list stays on screen.
            if (msg.what == 770
                    && TextUtils.equals(phoneNumber, currentPhoneNum)) {
                if (ContactInfoUtil.isDeviceListChanged(deviceList, phoneNumber)) {
                    detailTeacherDialog.setDeviceData(deviceList);
                    detailTeacherDialog.notifyDevicesAdapter();
                    VideoDeviceDbManager.getInstance().saveDeviceList(deviceList);
                }
            } else {
                Logger.error("AsyncHttpRequestHandler", "get remote devices error");
                ContactUiHelper.dismissDeviceDialog();
            }
        }
    }

    /**
     * Runs on the main looper, so the timer thread's 101 can touch views safely; the isShowing
     * check keeps a dismissed dialog from reacting. Any other what is only logged.
     */
    private Handler mHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg == null) {
                        Logger.error(TAG, "message is null");
                        return;
                    }
                    Logger.debug(TAG, "msg={0}", msg.what);
                    int messageType = msg.what;
                    if (messageType == 101) {
                        if (isShowing()) {
                            ContactUiHelper.dismissDeviceDialog();
                            ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, false);
                        }
                    } else {
                        Logger.debug(TAG, "msg is {0}", messageType);
                    }
                }
            };

    /**
     * On success the DevInfoEntity is not read; own devices are read again through
     * EnContactInfoUtil.getOwnCallDevices and applied without a change check. Late or hidden
     * results are ignored, just as in the other request path.
     */
    private OwnDevicesListener mQueryOwnDevInfoCallBack =
            new OwnDevicesListener() {
                @Override
                public void onDevicesReceived(DevInfoEntity devInfoEntity) {
                    boolean isOwnOvertime = mRequestTimer.isTimedOut();
                    boolean isOwnVisible = isShowing();
                    if (isOwnOvertime || !isOwnVisible) {
                        Logger.debug(TAG, "no need to handle success");
                        return;
                    }
                    ContactUiHelper.cancelTimer(mRequestTimer);
                    ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, false);
                    List<CallDevice> ownDevicesList = EnContactInfoUtil.getOwnCallDevices();
                    setDeviceData(ownDevicesList);
                    notifyDevicesAdapter();
                }

                @Override
                public void onTimeout() {}

                @Override
                public void onFailure() {
                    boolean isOwnOvertime = mRequestTimer.isTimedOut();
                    boolean isOwnVisible = isShowing();
                    if (isOwnOvertime || !isOwnVisible) {
                        Logger.debug(TAG, "no need to handle fail");
                        return;
                    }
                    ContactUiHelper.cancelTimer(mRequestTimer);
                    ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, false);
                }
            };
}
