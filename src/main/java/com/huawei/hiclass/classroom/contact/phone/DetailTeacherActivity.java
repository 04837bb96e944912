/*
 * Shows the detail card for one contact passed in the launch intent: its name, number, coloured
 * card, portrait and the list of that contact's call devices. The device list is filled first from
 * the local device table. It is then refreshed from the network, through the own-account task for
 * the user's own devices or a per-number device query for anyone else. A five-second timer hides
 * the progress bar if no answer arrives. Clicks pass through the click aspect to handleClick,
 * which closes, edits or deletes; edit and delete may first ask for the parent password, and that
 * result comes back through onActivityResult. On exit the device count is compared with the count
 * at open so the home list can be updated.
 */
package com.huawei.hiclass.classroom.contact.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.classroom.common.utils.VerifyParentPasswordManager;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.adapter.DevicesListAdapter;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.request.OvertimeTimer;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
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
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * 教师信息详情页
 *
 */
public class DetailTeacherActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DetailTeacherActivity";

    // AspectJ 织入的 onClick 连接点信息
    private static JoinPoint.StaticPart clickJoinPointPart;

    private RelativeLayout devicesContainer;
    private HwRecyclerView devicesRecyclerView;
    private HwProgressBar progressBar;
    private ClickView deleteButton;
    private ImageView portraitImage;
    private HwTextView statusText;
    private View portraitContainer;
    private HwTextView nameText;
    private HwTextView phoneText;
    private HwTextView emptyDevicesText;

    /**
     * Backing list shared by reference with devicesAdapter, so setDeviceData rebuilds it in place
     * and refreshDeviceList only needs to notify the adapter.
     */
    private final List<CallDevice> callDevices = new ArrayList<>(2);
    private DevicesListAdapter devicesAdapter;

    private EnContactInfo contactInfo;
    /**
     * Device count read from the contact at open; checkCallDevicesChanged compares it with the
     * list size on exit.
     */
    private int callDeviceCount;
    /**
     * Own-device id recorded at open, compared with selectedDeviceComId in notifyOwnDeviceChange.
     */
    private String ownDeviceComId;
    /**
     * Set only in setDeviceData for an own-devices contact, to the id of the last device kept from
     * the list.
     */
    private String selectedDeviceComId;
    /**
     * List position of this contact on the home page; picks the avatar colours and the row that
     * HomeFragment updates.
     */
    private int position;
    private Handler handler;
    /**
     * Replaced on each request by startTimeoutTimer; callbacks read its timed-out flag to drop
     * late answers.
     */
    private OvertimeTimer requestHandler = new OvertimeTimer();
    private AlertDialog deleteDialog;

    static {
        // Runs at class load, so clickJoinPointPart exists before the first onClick builds a join
        // point from it.
        initJoinPointStaticPart();
    }

    /**
     * Builds the static join point part describing the public void onClick(View) method, which
     * onClick combines with the live target and view.
     */
    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("DetailTeacherActivity.java", DetailTeacherActivity.class);
        clickJoinPointPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.contact.phone.DetailTeacherActivity",
                "android.view.View", "view", "", "void"), 477);
    }

    /**
     * Called from onPause so the confirm dialog does not stay attached to a paused activity;
     * clearing the field lets the next delete build a fresh dialog.
     */
    private void destroyDelDialog() {
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
    }

    private void setupViews() {
        // Created here, on the thread running onCreate, before any request or timer can post to
        // it.
        handler = new ContactHandler(this);

        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.editer).setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Must exist before showContactInfo runs below, because loadRemoteDevices ends in
        // refreshDeviceList, which only logs while the adapter is null.
        devicesAdapter = new DevicesListAdapter(this, callDevices);
        devicesRecyclerView.setAdapter(devicesAdapter);

        showContactInfo();
    }

    /**
     * Works because the adapter holds callDevices itself; with the item animator removed in
     * initView, the whole list redraws without animation.
     */
    private void refreshDeviceList() {
        if (devicesAdapter == null) {
            Logger.error(TAG, "mDevicesListAdapter is null");
            return;
        }
        devicesAdapter.notifyDataSetChanged();
    }

    /**
     * Finishes this page before opening the editor and passes the same contact under the
     * "contactInfo" key that initData reads.
     */
    private void editContact() {
        finish();
        Intent intent = new Intent(this, EditContactActivity.class);
        intent.putExtra("contactInfo", contactInfo);
        SafeUtil.startActivitySafely(intent, this);
    }

    /**
     * Dropping every pending message means a late timeout or delete result is not handled after
     * destroy; a timer firing afterwards finds handler null and only logs.
     */
    private void releaseHandler() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * 读取启动参数中的联系人信息
     */
    private void initData() {
        // Any missing piece below leaves contactInfo null, and the view and data methods then log
        // and return early instead of drawing the card.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = null;
        try {
            // Unparcelling extras can throw BadParcelableException; that is logged and treated
            // like having no extras.
            bundle = intent.getExtras();
        } catch (BadParcelableException e) {
            Logger.error(TAG, "get extra error.");
        }
        if (bundle == null) {
            return;
        }
        Object contactObject = bundle.get("contactInfo");
        if (!(contactObject instanceof EnContactInfo)) {
            return;
        }
        contactInfo = (EnContactInfo) contactObject;
        // Defaults to 0 when absent, which then picks the colours for the first avatar slot.
        position = SafeUtil.getSafeIntExtra(intent, "position", 0);
        callDeviceCount = contactInfo.getCallDeviceNumber();
        ownDeviceComId = contactInfo.getOwnDevComId();
    }

    private void initView() {
        portraitContainer = findViewById(R.id.portrait_container);
        portraitImage = findViewById(R.id.portrait_iv);
        statusText = findViewById(R.id.portrait_tv);
        nameText = findViewById(R.id.dialog_name);
        phoneText = findViewById(R.id.dialog_phone);
        deleteButton = findViewById(R.id.delete);
        emptyDevicesText = findViewById(R.id.remote_device_empty);
        devicesContainer = findViewById(R.id.remote_list_layout);
        progressBar = findViewById(R.id.remote_list_progress);
        devicesRecyclerView = findViewById(R.id.remote_device_list);

        // Called after initData, so contactInfo is already set when both style methods check it.
        applyCardBackground();
        applyPortraitStyle();

        devicesRecyclerView.enableOverScroll(false);
        devicesRecyclerView.enablePhysicalFling(false);
        devicesRecyclerView.setHasFixedSize(true);
        // Vertical scrolling is turned off, so the list does not scroll inside its own container.
        LinearLayoutManager linearManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        devicesRecyclerView.setLayoutManager(linearManager);
        devicesRecyclerView.setItemAnimator(null);
    }

    /**
     * Cancels any earlier timer first, so only one five-second timeout is pending at a time.
     */
    private void startTimeoutTimer() {
        ContactUiHelper.cancelTimer(requestHandler);
        requestHandler = new OvertimeTimer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(101);
                } else {
                    Logger.debug(TAG, "mWeakRef or handler is null");
                }
                // Marks the request as expired so remoteCallback and RemoteDevicesHandler ignore
                // answers that arrive after it.
                requestHandler.setTimedOut(true);
                // Cancelling inside the first run makes the repeating schedule fire once: a single
                // 101 message 5000 ms after the request starts.
                cancel();
            }
        };
        requestHandler.schedule(task, 5000L, 5000L);
    }

    private void applyCardBackground() {
        if (contactInfo == null) {
            Logger.error(TAG, "setBackground mEnContactInfo is null.");
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(33620211, value, true);
        // Corner size comes from a theme attribute converted to pixels with the app's display
        // metrics.
        float cornerRadius = TypedValue.complexToDimensionPixelSize(value.data, AppCommonUtils.getDisplayMetrics());
        float[] radius = new float[8];
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the first four entries round the two top corners and the rest stay
        // square.
        radius[0] = radius[1] = radius[2] = radius[3] = cornerRadius;
        radius[4] = radius[5] = radius[6] = radius[7] = 0.0F;
        // 仅平板上显示顶部圆角
        drawable.setCornerRadii(CommonUtils.isTablet() ? radius
            : new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        // Own devices get a fixed two-colour gradient; other contacts get a tint chosen from their
        // list position.
        if (contactInfo.isMyOwnDevices()) {
            drawable.setColors(
                new int[]{getColor(R.color.card_background_start), getColor(R.color.card_background_end)});
        } else {
            drawable.setColor(getColorStateList(UiUtils.getAvatarTintRes(position)));
        }
        findViewById(R.id.details_view).setBackground(drawable);
    }

    private void applyPortraitStyle() {
        if (contactInfo == null) {
            Logger.error(TAG, "setContactPortrait mEnContactInfo is null.");
            return;
        }
        // Portrait size is 12% of screen height, e.g. 2000 px gives 240 px; a corner radius of
        // half that, 120 px, turns the square into a circle.
        int dimen = (int) (getResources().getDisplayMetrics().heightPixels * 0.12F);
        ViewGroup.LayoutParams param = portraitContainer.getLayoutParams();
        // Size is applied only when the parent is a ConstraintLayout; otherwise the layout keeps
        // its own size and only the backgrounds change.
        if (param instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) param).width = dimen;
            ((ConstraintLayout.LayoutParams) param).height = dimen;
            portraitContainer.setLayoutParams(param);
        }
        GradientDrawable containerDrawable = new GradientDrawable();
        containerDrawable.setCornerRadius(dimen * 0.5f);
        containerDrawable.setColor(getResources().getColor(R.color.portrait_frame, null));
        portraitContainer.setBackground(containerDrawable);
        GradientDrawable drawable = new GradientDrawable();
        // The inner circle's radius is reduced by the size_2 dimension, so the frame colour shows
        // as a ring around the avatar.
        drawable.setCornerRadius(dimen * 0.5f - AppCommonUtils.getDimenPixelOffset(R.dimen.size_2));
        drawable
            .setColor(getColorStateList(contactInfo.isMyOwnDevices() ? R.color.color_e7eaea : UiUtils
                .getAvatarColorRes(position)));
        portraitImage.setBackground(drawable);
    }

    /**
     * 显示联系人的详情、号码和设备列表
     */
    private void showContactInfo() {
        if (contactInfo == null) {
            Logger.error(TAG, "setDisplayInfo::mEnContactInfo is null");
            return;
        }

        ContactUiHelper.setContactDetail(contactInfo, deleteButton, nameText, portraitImage, statusText);

        // The number is shown with its country code stripped, while the full number is still used
        // for the device lookup below.
        String userNumber = String.format(Locale.ROOT, ApplicationUtil.getApplication().getResources()
            .getString(R.string.contact_detail_number),
            EnContactInfoUtil.stripCountryCode(contactInfo.getPhoneNumber()));
        phoneText.setText(userNumber);
        loadRemoteDevices(contactInfo.getPhoneNumber());

        if (devicesAdapter != null) {
            devicesAdapter.setContactInfo(contactInfo);
        }

        // Posted so it runs after layout, when getLineCount reflects the real wrapping; a name
        // that wraps to exactly two lines takes a second theme text size.
        nameText.post(() -> {
            int textSizeDp = DeviceUtils.resolveThemeAttr(DetailTeacherActivity.this, 33620194);
            if (nameText.getLineCount() == 2) {
                textSizeDp = DeviceUtils.resolveThemeAttr(DetailTeacherActivity.this, 33620246);
            }
            int textSizePx = getResources().getDimensionPixelSize(textSizeDp);
            // The resolved size is in pixels, converted back to dp because setTextSize with one
            // argument takes scaled units.
            nameText.setTextSize(DeviceUtils.pxToDp(DetailTeacherActivity.this, textSizePx));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "requestCode: {0}   resultCode: {1}", requestCode, resultCode);
        if (resultCode != RESULT_OK) {
            Logger.info(TAG, "onActivityResult::resultCode is not ok");
            return;
        }
        // Codes 6 and 5 match those handleClick passes to checkParentPassword for edit and delete,
        // so a verified password resumes the action the user first tapped.
        if (requestCode == 6) {
            editContact();
            VerifyParentPasswordManager.recordVerificationTime();
        } else if (requestCode == 5) {
            deleteContactWithConfirm(contactInfo, 2);
            VerifyParentPasswordManager.recordVerificationTime();
        } else {
            Logger.warn(TAG, "other requestCode");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        // The activity is already finishing when the checks below run; they only update stored
        // data and the home page.
        super.onBackPressed();
        // Returns false when the home list was already updated or the contact removed, so no
        // further own-device refresh is needed.
        if (!checkCallDevicesChanged()) {
            return;
        }
        notifyOwnDeviceChange();
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        // The click is not handled here: the join point and arguments go to the click aspect's
        // around advice, which reaches handleClick through OnClickClosure.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPointPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        aspect.aroundJoinPoint(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_teacher);
        // Order matters: data first, since initView's styling and setupViews' display both read
        // contactInfo.
        initData();
        initView();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHandler();
        // Stops a pending timeout so its task does not fire for a destroyed page.
        ContactUiHelper.cancelTimer(requestHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        destroyDelDialog();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        // Status and navigation bars take the same start colour as the card background, and onStop
        // puts back the dialog bar colour.
        if (contactInfo != null && contactInfo.isMyOwnDevices()) {
            CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.card_background_start,
                R.color.color_000000_8);
        } else {
            CommonUtils.setStatusBarAndNavigationBarColor(this, UiUtils.getAvatarTintRes(position),
                R.color.color_000000_8);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.detail_dialog_status_bar_color,
            R.color.detail_dialog_status_bar_color);
        super.onStop();
    }

    /**
     * Returns true when the caller should go on to notifyOwnDeviceChange, false when the home page
     * has already been handled. Example: opened with 2 devices, now 0, and the number is the
     * user's own, so the contact is deleted and false is returned.
     */
    private boolean checkCallDevicesChanged() {
        if (contactInfo == null) {
            Logger.warn(TAG, "callDevicesNumberChangeCheck mEnContactInfo is null");
            // A missing contact returns true, and notifyOwnDeviceChange then stops at its own null
            // check.
            return true;
        }
        int currentCount = getCallDeviceCount();
        if (callDeviceCount != currentCount) {
            if (currentCount == 0 && EnContactInfoUtil.isOwnPhoneNumber(contactInfo.getPhoneNumber())) {
                if (DbManagerOfPhoneBook.getInstance().deleteContact(contactInfo)) {
                    HomeFragment.getInstance().refreshContactsContent();
                }
                return false;
            }
            contactInfo.setCallDeviceNumber(currentCount);
            // If the stored count changes without needing a new icon, true is returned and only
            // the own-device check runs.
            if (DbManagerOfPhoneBook.getInstance().updateContact(contactInfo)
                && EnContactInfoUtil.needUpdateIcon(callDeviceCount, currentCount)) {
                HomeFragment.getInstance().updateContactInfoByPosition(position);
                return false;
            }
            return true;
        } else {
            Logger.warn(TAG, "currentCallDevicesSize no change");
            return true;
        }
    }

    private void notifyOwnDeviceChange() {
        // selectedDeviceComId is blank unless the loaded list held at least one own device, in
        // which case nothing is refreshed.
        if (contactInfo == null || StringUtils.isBlankString(selectedDeviceComId)) {
            Logger.warn(TAG, "mEnContactInfo is null or mOwnDeviceComId is null");
            return;
        }
        // A refresh is needed only when the own contact's shown device differs from the one
        // recorded when the page opened.
        if (contactInfo.isMyOwnDevices() && !StringUtils.isEqual(ownDeviceComId, selectedDeviceComId)) {
            HomeFragment.getInstance().refreshOwnContact();
        }
    }

    private int getCallDeviceCount() {
        return callDevices.size();
    }

    private void loadRemoteDevices(String phoneNumber) {
        if (contactInfo == null) {
            Logger.error(TAG, "getRemoteDevicesContactInfoList mEnContactInfo is null.");
            return;
        }
        if (phoneNumber == null) {
            Logger.error(TAG, "phoneNumber is null");
            return;
        }
        // Cached devices are shown at once from the local table before the network request below
        // replaces them.
        List<CallDevice> devices = VideoDeviceDbManager.getInstance().queryByPhoneNumber(phoneNumber);
        if (devices != null && devices.size() > 0) {
            devices.sort(Comparator.comparingInt(CallDevice::getDeviceType));
        }
        if (devices != null) {
            // This device's own entry is dropped by matching its Android ID; setDeviceData
            // separately drops the entry whose business id matches the stored local one.
            devices.removeIf(device -> StringUtils.isEqual(device.getDeviceId(), DeviceUtil.getAndroidId()));
        }
        setDeviceData(devices);
        refreshDeviceList();
        requestRemoteDevices(phoneNumber);
    }

    private void requestRemoteDevices(String phoneNumber) {
        // The timer starts before the request so that even a fast callback finds a live,
        // not-timed-out timer.
        startTimeoutTimer();
        if (contactInfo.isMyOwnDevices()) {
            RemoteAssistantCallHelper.getInstance().runAccountTask(remoteCallback);
        } else {
            ContactInfoUtil.requestDeviceLogin(phoneNumber, new RemoteDevicesHandler(this, phoneNumber));
        }
        // The progress bar stays visible until a callback hides it or message 101 from the timer
        // does.
        ContactUiHelper.setViewVisibility(progressBar, true);
    }

    private void showDeleteConfirmDialog(EnContactInfo contactInfoList, int from) {
        if (contactInfoList == null) {
            Logger.error(TAG, "showDeleteConfirmDialog::contactInfoList is error");
            return;
        }
        String name = contactInfoList.getNickName();
        // The dialog theme is looked up by name at run time; if it is not found getIdentifier
        // returns 0 and the builder uses its default theme.
        int style = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        deleteDialog = new AlertDialog.Builder(this, style)
            .setTitle(getResources().getString(R.string.delete_contact_dialog_title, name))
            .setMessage(getResources().getString(R.string.delete_contact_dialog_content, name))
            .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                // Call logs are removed only when the phone-book delete succeeded; either outcome
                // is reported through the handler as 1542 or 1543.
                if (deleteContact(contactInfoList)) {
                    CallLogManager.getInstance().deleteCallLogsForContact(contactInfoList);
                    handler.sendEmptyMessage(1542);
                } else {
                    handler.sendEmptyMessage(1543);
                }
                // 手机上从详情页删除后关闭页面
                if (!CommonUtils.isTablet() && from == 2) {
                    finish();
                }
            }).setNegativeButton(R.string.button_cancel, null).create();
        deleteDialog.show();
        // getButton only returns the buttons after show has run, so focus and colour are set after
        // it.
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.color_1989fa, null));
        HiView
            .report(new HiEvent(992200011)
                .putAppInfo(BaseApplication.getAppContext()));
    }

    private void setDeviceData(List<CallDevice> RemoteDeviceDetails) {
        if (contactInfo == null) {
            Logger.error(TAG, "setDeviceData EnContactInfo is null");
            return;
        }
        // The old list is kept when the contact has no number; otherwise it is cleared before
        // rebuilding, so an empty result leaves an empty list.
        if (!TextUtils.isEmpty(contactInfo.getPhoneNumber())) {
            callDevices.clear();
        }

        // Empty or null input shows the empty-devices text and hides the list area, then stops.
        if (CollectionUtils.isEmpty(RemoteDeviceDetails)) {
            Logger.debug(TAG, "setDeviceData deviceList is null or empty");
            emptyDevicesText.setVisibility(View.VISIBLE);
            devicesContainer.setVisibility(View.GONE);
            devicesRecyclerView.setVisibility(View.GONE);
            return;
        }

        emptyDevicesText.setVisibility(View.GONE);
        devicesContainer.setVisibility(View.VISIBLE);
        devicesRecyclerView.setVisibility(View.VISIBLE);

        List<CallDevice> devices = new ArrayList<>(2);
        for (CallDevice item : RemoteDeviceDetails) {
            String deviceBusinessId = item.getDeviceComId();

            // Skips the device whose business id matches the one stored for this device in
            // preferences.
            if (StringUtils.isEqual(deviceBusinessId, SharedPreferencesUtil.getDeviceComId(this))) {
                Logger.info(TAG, "local device is equals");
                continue;
            }

            // For own devices whose stored order is 0, the order is set to 1 and the device's
            // nickname is saved as its note name.
            if (VideoDeviceDbManager.getInstance().queryDeviceOrder(deviceBusinessId) == 0
                && contactInfo.isMyOwnDevices()) {
                VideoDeviceDbManager.getInstance().updateDeviceOrder(deviceBusinessId, 1);
                ContactInfoUtil.saveDeviceNoteName(deviceBusinessId, item.getNickName());
            }
            item.setDeviceFlag(3);
            // The displayed name comes from the locally stored note, not from the device's own
            // name.
            String deviceName = DbManagerOfLocalDeviceNote.getInstance().queryNoteByDeviceId(deviceBusinessId);
            item.setDeviceName(deviceName);
            devices.add(item);

            // 自己的设备：头像显示设备图标
            if (contactInfo.isMyOwnDevices()) {
                // Each own device overwrites the portrait and selected id, so the last device kept
                // in the loop decides both.
                portraitImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                portraitImage.setImageResource(ContactUiHelper.getDeviceIconRes(item.getDeviceModel()));
                selectedDeviceComId = deviceBusinessId;
            }
        }
        // Sorted by CallDevice's natural ordering before the shared list is refilled.
        Collections.sort(devices);
        callDevices.addAll(devices);
    }

    /**
     * Static so OnClickClosure can call it with the activity passed in as an argument.
     */
    static final void handleClick(DetailTeacherActivity activity, View view, JoinPoint joinPoint) {
        if (view == null) {
            Logger.error(TAG, "the view is null");
            return;
        }
        int value = view.getId();

        if (value == R.id.exit) {
            Logger.error(TAG, "the teacher detail dialog close");
            // Closing by the exit button runs the same device-count check as onBackPressed before
            // finishing.
            if (activity.checkCallDevicesChanged()) {
                activity.notifyOwnDeviceChange();
            }
            activity.finish();
        } else if (value == R.id.editer) {
            // checkParentPassword returning true means verification was started; the action then
            // continues in onActivityResult with request code 6.
            if (VerifyParentPasswordManager.checkParentPassword(activity, 6)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            activity.editContact();
        } else if (value == R.id.delete) {
            if (VerifyParentPasswordManager.checkParentPassword(activity, 5)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            // The value 2 marks a delete from this page, so the dialog finishes the page on phones
            // after confirming.
            activity.deleteContactWithConfirm(activity.contactInfo, 2);
        } else {
            Logger.error(TAG, "view error");
        }
    }

    private static class ContactHandler extends StaticHandler<DetailTeacherActivity> {
        ContactHandler(DetailTeacherActivity objectInstance) {
            super(objectInstance);
        }

        @Override
        public void handleOwnerMessage(DetailTeacherActivity uiInstance, Message msg) {
            if (uiInstance == null || msg == null) {
                Logger.error(TAG, "object or msg is null");
                return;
            }

            switch (msg.what) {
                case 101:
                    // 101 comes from the timeout task; the destroyed check keeps a late message
                    // from touching a page that is gone.
                    if (!uiInstance.isDestroyed()) {
                        ContactUiHelper.checkAccountPassword();
                        ContactUiHelper.setViewVisibility(uiInstance.progressBar, false);
                    }
                    break;
                case 1542:
                    // Posted after a successful delete so listeners on the bus can reload their
                    // contact lists.
                    EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
                    break;
                case 1543:
                    ToastUtils.showShortToastRes(R.string.toast_delete_contact_error);
                    break;
                default:
                    Logger.info(TAG, "mHandler handle default message");
                    break;
            }
        }
    }

    private boolean deleteContact(EnContactInfo item) {
        Logger.debug(TAG, "deleteContact");
        // The device rows for the number are deleted whatever the phone-book result is, but only
        // the phone-book result is returned.
        boolean delState = DbManagerOfPhoneBook.getInstance().deleteContact(item);
        VideoDeviceDbManager.getInstance().deleteByPhoneNumber(item.getPhoneNumber());
        Logger.debug(TAG, "deleteContact result is {0}", delState);
        return delState;
    }

    private OwnDevicesListener remoteCallback = new OwnDevicesListener() {
        @Override
        public void onDevicesReceived(DevInfoEntity data) {
            // Answers after destroy or after the 5-second timeout are ignored, since the timeout
            // path has already hidden the progress bar.
            if (isDestroyed() || requestHandler.isTimedOut()) {
                Logger.debug(TAG, "no need to handle success");
                return;
            }
            ContactUiHelper.cancelTimer(requestHandler);
            ContactUiHelper.setViewVisibility(progressBar, false);
            // On success the list is rebuilt from EnContactInfoUtil.getOwnCallDevices, not from
            // the received entity.
            setDeviceData(EnContactInfoUtil.getOwnCallDevices());
            refreshDeviceList();
        }

        @Override
        public void onFailure() {
            if (isDestroyed() || requestHandler.isTimedOut()) {
                Logger.debug(TAG, "no need to handle fail");
                return;
            }
            ContactUiHelper.cancelTimer(requestHandler);
            ContactUiHelper.setViewVisibility(progressBar, false);
        }

        @Override
        public void onTimeout() {
        }
    };

    private static class RemoteDevicesHandler extends StaticHandler<DetailTeacherActivity> {
        /**
         * The number this request was made for; a reply is applied only if it still equals the
         * contact's current number.
         */
        private String phoneNumber;

        RemoteDevicesHandler(DetailTeacherActivity objectInstance, String phoneNumber) {
            super(objectInstance);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void handleOwnerMessage(DetailTeacherActivity object, Message msg) {
            if (object == null || msg == null) {
                Logger.debug("AsyncHttpRequestHandler", "ContactFragment object is null");
                return;
            }
            // The list is read before the timeout check so a late reply can still be saved.
            List<CallDevice> detailList = ConvertUtils.castList(msg.obj, CallDevice.class);
            if (object.requestHandler.isTimedOut() || object.isDestroyed()) {
                Logger.debug("AsyncHttpRequestHandler", "time out, do nothing");
                // A late reply is still written to the device table when it differs from the
                // stored list, so the next open shows it.
                if (ContactInfoUtil.isDeviceListChanged(detailList, phoneNumber)) {
                    VideoDeviceDbManager.getInstance().saveDeviceList(detailList);
                }
                return;
            }
            ContactUiHelper.cancelTimer(object.requestHandler);
            ContactUiHelper.setViewVisibility(object.progressBar, false);
            String mInputNumber = object.contactInfo.getPhoneNumber();
            // 770 is the only status treated as success; any other status hides the progress bar
            // and runs the account password check instead.
            if (msg.what == 770
                && TextUtils.equals(phoneNumber, mInputNumber)) {
                // An unchanged list is neither redrawn nor saved, and the cached list shown
                // earlier stays.
                if (ContactInfoUtil.isDeviceListChanged(detailList, phoneNumber)) {
                    object.setDeviceData(detailList);
                    object.refreshDeviceList();
                    VideoDeviceDbManager.getInstance().saveDeviceList(detailList);
                }
            } else {
                Logger.error("AsyncHttpRequestHandler", "get remote devices error");
                ContactUiHelper.checkAccountPassword();
            }
        }
    }

    private void deleteContactWithConfirm(EnContactInfo contactInfo, int from) {
        if (contactInfo == null) {
            Logger.error(TAG, "delete: enContactInfo or mHomeActivity is null");
            return;
        }
        showDeleteConfirmDialog(contactInfo, from);
    }
}
