/*
 * Shows the contact list as a grid of cards and handles adding, viewing, editing, deleting and
 * video-calling contacts, plus a toolbar icon for connecting an external device. Contacts are
 * copied from EnContactInfoUtil and passed to setContactData, which fills in own-device details
 * under contactListLock. refreshContactList then rebuilds mEnContactInfoList on the main looper;
 * that list object is shared with ContactListAdapter. Own-device data comes from requestOwnDevice
 * through RemoteAssistantCallHelper into refreshOwnContactInfo. Parent-password checks start an
 * activity, and onActivityResult resumes the interrupted action on mSelectedEnContactInfo by
 * request code. mHandler runs the external-device connecting animation, the connect timeout and
 * the post-refresh redirection task.
 */
package com.huawei.hiclass.classroom.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.animation.AnimatedDrawable;
import com.huawei.animation.AnimationParams;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesListener;
import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.call.SecondCallController;
import com.huawei.hiclass.classroom.common.call.listener.DeviceCallListener;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ExtendAppBarUtils;
import com.huawei.hiclass.classroom.common.utils.OverlayPermissionUtils;
import com.huawei.hiclass.classroom.common.utils.VerifyParentPasswordManager;
import com.huawei.hiclass.classroom.contact.callback.ContactOperateCallback;
import com.huawei.hiclass.classroom.contact.phone.DetailTeacherActivity;
import com.huawei.hiclass.classroom.contact.tablet.DetailTeacherDialog;
import com.huawei.hiclass.classroom.contact.tablet.EditContactDialog;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevConfigureManager;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevManageUtils;
import com.huawei.hiclass.classroom.extdevmanage.ExtDeviceManagerActivity;
import com.huawei.hiclass.classroom.extdevmanage.ScanExtDeviceActivity;
import com.huawei.hiclass.classroom.handwriting.VibratorHelper;
import com.huawei.hiclass.classroom.myqrcode.MyQrCodeLauncher;
import com.huawei.hiclass.classroom.myqrcode.MyQrCodeSource;
import com.huawei.hiclass.classroom.observer.NetworkObserver;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.adapter.ContactListAdapter;
import com.huawei.hiclass.classroom.ui.tool.OverScrollUtil;
import com.huawei.hiclass.classroom.ui.view.AdaptiveGridDecoration;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.callback.ResultCallback;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks.ExtDeviceStateCallback;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks.OffLineCallback;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 联系人列表界面
 */
public class PortalFragment extends Fragment {
    /**
     * Static, so every instance of the fragment shares one monitor. It stops setContactData, which
     * can run on a pool thread, from editing entries while the main-looper task in
     * refreshContactList copies them.
     */
    private static final Object contactListLock = new Object();
    private static final String TAG = "PortalFragment";
    /**
     * Message codes for mHandler. The connecting-icon animation frame, the external-device connect
     * timeout, and the redirection task queued after each list refresh.
     */
    private static final int MSG_ANIMATION_SHOW = 10;
    private static final int MSG_ERROR = 11;
    private static final int MSG_DO_REDIRECTION_TASK = 12;
    /**
     * Message codes for mPhoneBookHandler, sent from the delete confirmation dialog to report
     * success or failure of the database delete.
     */
    private static final int MSG_DELETE_CONTACTS = 1542;
    private static final int MSG_DELETE_CONTACTS_FAIL = 1543;
    /**
     * Milliseconds a connection may stay CONNECTING before MSG_ERROR turns it into CONNECT_ERROR.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Milliseconds between the two alternating icons of the connecting animation in
     * updateConnectingIcon.
     */
    private static final int ANIMATION_DELAY = 800;
    /**
     * Request codes passed to checkParentPassword. A RESULT_OK for one of them makes
     * onActivityResult resume the matching action, which is add, long-press delete, dialog delete
     * or edit.
     */
    private static final int REQUEST_CODE_ADD_CONTACT = 3;
    private static final int REQUEST_CODE_LONG_PRESS_DELETE = 4;
    private static final int REQUEST_CODE_DELETE_CONTACT = 5;
    private static final int REQUEST_CODE_EDIT_CONTACT = 6;
    /**
     * Results for this code are handed to AddContactHelper.onScanResult without recording a
     * verification time.
     */
    private static final int REQUEST_CODE_SCAN_CONTACT = 7;
    private FragmentActivity mActivity;
    /**
     * Contact that the pending delete, edit or dial acts on. It is set by card clicks on tablets,
     * long presses and video clicks, and read again after a password activity returns.
     */
    private EnContactInfo mSelectedEnContactInfo;
    private VibratorHelper mPopupController;
    private View mRootView;
    private HwImageView mNoDataImage;
    private HwTextView mNoDataTitle;
    private HwTextView mNoDataContent;
    private HwImageView mAddImage;
    private HwTextView mAddTitle;
    private HwTextView mAddContent;
    /**
     * This same list object is given to ContactListAdapter in initContactList. Refreshes therefore
     * clear and refill it in place; assigning a new list would leave the adapter on the old one.
     */
    private List<EnContactInfo> mEnContactInfoList = new ArrayList<>(10);
    private PopupWindow mPopupWindow;
    private ContactListAdapter mContactListAdapter;
    private HwRecyclerView mRecyclerView;

    /**
     * Computed in initPopupWindow and recomputed on configuration change; showContactPopup uses
     * both to keep the delete popup inside the screen.
     */
    private int mPopupWidth;
    private HwOverScrollLayout mHwOverScrollLayout;
    private int mScreenSize;
    /**
     * Counts connecting-animation frames: its parity picks which of two icons shows. It is reset
     * to 0 when a terminal status is drawn or a new connect starts.
     */
    private int mConnectFlag = 0;
    private DetailTeacherDialog mDetailTeacherDialog;
    private EditContactDialog mEditContactDialog;
    private AlertDialog mDeleteContactDialog;
    private HwFloatingActionButton mHwFloatingActionButton;
    private LinearLayout mWeakOfflineLayout;
    private LinearLayout mLinearLayout;
    private HwTextView mSettingButton;
    private HwTextView mRetryButton;

    /**
     * Retry text and spinner of the weak-network banner. The retry click swaps text for spinner,
     * and a failed own-device query or onResume after settings swaps them.
     */
    HwTextView mTextView;
    HwProgressBar mHwProgressBar;

    private LinearLayout mAnimButtonLayout;
    private TextView mDoNotReminder;
    private TextView mUnderstand;
    private HwColumnLinearLayout mLayoutColumn;
    /**
     * Drawables keyed by the names that AnimationParams uses as title and subtitle in
     * initAddButtonDrawable.
     */
    private HashMap<String, Drawable> mIconMap = new HashMap<>(2);
    private AlertDialog mInviteDialog;
    /**
     * The floating add button view, remembered so startAddContact can anchor the add popup even
     * after a password activity has returned.
     */
    private View mAnchorButton;
    /**
     * Set at the end of initMainViews. refreshContactList drops every update until then, because
     * the empty-state views are not found yet.
     */
    private boolean mViewInited = false;
    /**
     * Set by openWirelessSettings. The next onResume retries the own-device query once and clears
     * it.
     */
    private boolean isReturnFromSetting = false;
    /**
     * In-memory copy of the invite preference; the checkbox stores the inverse of its checked
     * state.
     */
    private boolean mInviteSwitch = true;
    /**
     * Guard for the add-contact flows. getAndSet drops a second tap while the flow is pending. If
     * a password activity is started, the flag stays true until onActivityResult clears it for any
     * result.
     */
    private AtomicBoolean isAddContactFastClick = new AtomicBoolean(false);
    /**
     * True once the own-device entry has been filled with device info. refreshOwnContactInfo
     * consumes it when the device list turns empty, so the list is reloaded once rather than on
     * each empty response.
     */
    private AtomicBoolean mIsMyOwnDevices2Add = new AtomicBoolean(false);
    private HwExpandedAppbarController mExpandedAppbarController;
    private Handler mHandler;
    /**
     * Key generated once per fragment instance. RepeatReqManager uses it to suppress a second
     * own-device query while one is recorded.
     */
    private String queryOwnDeviceKey = String.valueOf(EnContactInfoUtil.generateContactId());
    /**
     * Set by onTimeout. The next success or failure then resets it instead of calling
     * removeRequest, so the key recorded after the timeout stays in place.
     */
    private AtomicBoolean isOwnDeviceKey = new AtomicBoolean(false);
    private AddContactHelper mAddContactHelper;
    /**
     * Added in onResume and removed in onPause through NetworkObserver. On connect it re-queries
     * own devices and hides the offline banner. On disconnect it hides the weak-network banner and
     * shows the offline one, so the two banners are not shown together.
     */
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.error(TAG, "parameter is null ");
                return;
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger.debug(TAG, "NetworkReceiver action: CONNECTIVITY_ACTION");
                if (NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.debug(TAG, "network connect");
                    requestOwnDevice();
                    if (mLinearLayout != null && mLinearLayout.getVisibility() != View.GONE) {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                } else {
                    Logger.debug(TAG, "network not connect");
                    if (mWeakOfflineLayout != null && mWeakOfflineLayout.getVisibility() != View.GONE) {
                        mWeakOfflineLayout.setVisibility(View.GONE);
                    }
                    if (mLinearLayout != null && mLinearLayout.getVisibility() != View.VISIBLE) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    private boolean isFromNewPhone;
    private HwImageView mExtDeviceImg;
    private HwBubbleLayout mExtDevErrorTipView;
    private HwTextView mExtDevErrorTipTextView;
    private HwButton mExtDevErrorRetryButton;
    /**
     * Attached to the empty-state content texts in updateEmptyView. Unlike the floating button, it
     * opens AddContactHelper's mode selection dialog and does not use mAnchorButton.
     */
    private View.OnClickListener mOnAddContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAddContactFastClick.getAndSet(true)) {
                Logger.debug(TAG, "is fastclick to add contact");
                return;
            }

            // When the password activity is launched, the fast-click flag is left set;
            // onActivityResult clears it.
            if (VerifyParentPasswordManager.checkParentPassword(mActivity, REQUEST_CODE_ADD_CONTACT)) {
                Logger.info(TAG, "start verify parent password activity for result");
                return;
            }

            if (mAddContactHelper != null) {
                mAddContactHelper.showSelectModeDialog();
            }
            isAddContactFastClick.set(false);
        }
    };

    /**
     * Passed to DetailTeacherDialog. Its delete and edit actions use mSelectedEnContactInfo, which
     * onCardItemClick sets before the tablet dialog opens, and each action asks for the parent
     * password first.
     */
    private ContactOperateCallback mContactActionListener = new ContactOperateCallback() {
        @Override
        public void onDeleteContact() {
            if (mActivity == null) {
                Logger.error(TAG, "onDeleteContact::mHomeActivity is null");
                return;
            }

            if (VerifyParentPasswordManager.checkParentPassword(mActivity,
                REQUEST_CODE_DELETE_CONTACT)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            // Source 2 is also what onActivityResult passes for REQUEST_CODE_DELETE_CONTACT; the
            // long-press popup uses 1.
            deleteContactWithConfirm(mSelectedEnContactInfo, 2);
        }

        @Override
        public void onOwnDeviceChanged() {
            refreshOwnDeviceName();
        }

        @Override
        public void onEditContact() {
            if (mActivity == null) {
                Logger.error(TAG, "onEditContact::mHomeActivity is null");
                return;
            }

            if (VerifyParentPasswordManager.checkParentPassword(mActivity,
                REQUEST_CODE_EDIT_CONTACT)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            showEditContactDialog(mSelectedEnContactInfo);
        }

        @Override
        public void onCallDevicesEmpty() {
            Logger.debug(TAG, "onRefreshContactList");
            // Reloads the list on a pool thread and also re-queries own devices.
            refreshContacts();
        }

        @Override
        public void onCallDevicesChanged(int itemPosition) {
            notifyContactItemChanged(itemPosition);
        }
    };

    /**
     * Built with Handler(Callback), so it runs on the looper of the thread that created the
     * fragment. The delete dialog reports through it, and onDestroy clears its queue.
     */
    private Handler mPhoneBookHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return true;
            }
            int msgWhat = msg.what;
            switch (msgWhat) {
                case MSG_DELETE_CONTACTS:
                    // A successful delete reloads contacts and own devices, so the removed card
                    // disappears.
                    refreshContacts();
                    break;
                case MSG_DELETE_CONTACTS_FAIL:
                    ToastUtils.showShortToastRes(2131820788);
                    break;
                default:
                    Logger.info(TAG, "mPhoneBookHandler handle default message");
                    break;
            }
            return true;
        }
    });

    private CardItemEventCallback mCardItemEventCallback = new CardItemEventListenerImpl();

    /**
     * Callback for the query started by requestOwnDevice. Success and failure both settle the
     * RepeatReqManager record, then update the weak-network banner.
     */
    private OwnDevicesListener mQueryOwnDevInfoCallBack = new OwnDevicesListener() {
        @Override
        public void onDevicesReceived(DevInfoEntity body) {
            Logger.debug(TAG, "mQueryOwnDevInfoCallBack success");
            // getAndSet(false) returns the old flag. After a timeout it was true, so the record is
            // kept and the flag reset; otherwise the record is removed so the next query may run.
            if (!isOwnDeviceKey.getAndSet(false)) {
                RepeatReqManager.getInstance().removeRequest(RequestModule.CONTACT, queryOwnDeviceKey);
            }
            if (mWeakOfflineLayout != null && mWeakOfflineLayout.getVisibility() != View.GONE) {
                mWeakOfflineLayout.setVisibility(View.GONE);
            }
            // Device data is read back from EnContactInfoUtil; the body argument is not used.
            List<CallDevice> ownCallDevices = EnContactInfoUtil.getOwnCallDevices();
            Logger.debug(TAG, "ownAssociatedDevices.size()={0}", ownCallDevices.size());
            refreshOwnContactInfo(ownCallDevices);
        }

        @Override
        public void onTimeout() {
            isOwnDeviceKey.set(true);
            // The flag makes the following success or failure skip removeRequest, and the same key
            // goes through checkAndRecordRequest again.
            RepeatReqManager.getInstance().checkAndRecordRequest(RequestModule.CONTACT, queryOwnDeviceKey);
        }

        @Override
        public void onFailure() {
            Logger.debug(TAG, "mQueryOwnDevInfoCallBack fail");
            if (!isOwnDeviceKey.getAndSet(false)) {
                RepeatReqManager.getInstance().removeRequest(RequestModule.CONTACT, queryOwnDeviceKey);
            }
            // The weak-network banner is shown only while a network is connected. Without one, the
            // receiver's offline banner covers the case.
            if (NetworkManager.getInstance().isNetworkConnected()) {
                if (mWeakOfflineLayout != null && mWeakOfflineLayout.getVisibility() != View.VISIBLE) {
                    mWeakOfflineLayout.setVisibility(View.VISIBLE);
                }
                // Undoes the retry click: the retry text comes back and the spinner hides, but
                // only if both views are in the retry-pending state.
                if (mTextView != null && mTextView.getVisibility() != View.VISIBLE
                    && mHwProgressBar != null && mHwProgressBar.getVisibility() != View.GONE) {
                    mTextView.setVisibility(View.VISIBLE);
                    mHwProgressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Card callbacks given to ContactListAdapter. The private constructor limits creation to this
     * fragment, which holds the single instance in mCardItemEventCallback.
     */
    class CardItemEventListenerImpl implements CardItemEventCallback {
        private CardItemEventListenerImpl() {
        }

        @RepeatClickEvent
        @Override
        public void onCardVideoClick(View view, EnContactInfo contactInfo, int position,
            ContactListAdapter.OnDeviceNumberListener onDeviceNumberListener) {
            Logger.info(TAG, "onCardVideoClick::position: {0}", position);
            if (contactInfo == null) {
                Logger.error(TAG, "contactInfo is null.");
                return;
            }

            // When device configuration is enabled, dialing waits until the configure dialog runs
            // the callback; otherwise it starts at once.
            if (ExtDevConfigureManager.getInstance().isEnabledForDevice()) {
                ExtDevConfigureManager.getInstance().showConfigureDialog(getActivity(),
                    () -> prepareDialContact(view, contactInfo, onDeviceNumberListener));
            } else {
                prepareDialContact(view, contactInfo, onDeviceNumberListener);
            }
        }

        @Override
        public void onCardItemClick(EnContactInfo enContactInfo, int position) {
            Logger.info(TAG, "onCardItemClick::position: {0}", position);
            // On tablets the detail opens as a dialog in this fragment, so the selection is stored
            // for mContactActionListener. On phones the contact travels in the activity intent
            // instead.
            if (CommonUtils.isTablet()) {
                mSelectedEnContactInfo = enContactInfo;
                showTabletContactDetail(enContactInfo, position);
            } else {
                showPhoneContactDetail(enContactInfo, position);
            }
        }

        @Override
        public void onCardItemLongClick(View view, EnContactInfo enContactInfo, int position,
            int singleSpanWidth, int displayOriginLocationY) {
            showContactPopup(view, enContactInfo, position, singleSpanWidth, displayOriginLocationY);
        }

        /**
         * Shows the delete popup next to a long-pressed card. It is skipped while the tablet
         * detail dialog is open, for null input, and for the own-device entry at position 0.
         */
        private void showContactPopup(View view, EnContactInfo enContactInfo, int position, int singleSpanWidth,
            int displayOriginLocationY) {
            if (mDetailTeacherDialog != null && mDetailTeacherDialog.isShowing()) {
                Logger.warn(TAG, "Dialog is showing,no need process this.");
                return;
            }

            if (view == null || enContactInfo == null) {
                Logger.error(TAG, "view or contactInfo is null");
                return;
            }

            if (position == 0 && enContactInfo.isMyOwnDevices()) {
                Logger.error(TAG, "myOwnDevices not can delete");
                return;
            }

            Logger.info(TAG, "onCardItemLongClick::position: {0}", position);
            // The selection is stored before the popup null check, so the delete path and a later
            // password result act on this contact.
            mSelectedEnContactInfo = enContactInfo;
            if (mPopupWindow == null) {
                Logger.warn(TAG, "mPopupWindow is null");
                return;
            }

            if (mPopupController != null) {
                mPopupController.startVibrator();
            }

            // Popup x stays inside the screen. Example: screen 1600, popup 300, offset 20, span
            // 1400 gives 1720 > 1600, so x = 1600 - 300 - 20 = 1280. With span 400 the sum is 720,
            // so x = 400.
            int posX = AppCommonUtils.getDimenPixelOffset(2131165497);
            int popupOriginLocationX = mPopupWidth + singleSpanWidth + posX > mScreenSize
                ? mScreenSize - mPopupWidth - posX : singleSpanWidth;

            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupOriginLocationX, displayOriginLocationY);
        }

        private void prepareDialContact(View view, EnContactInfo contactInfo,
            ContactListAdapter.OnDeviceNumberListener onDeviceNumberListener) {
            mSelectedEnContactInfo = contactInfo;
            dialContact(view, onDeviceNumberListener);
        }

        /**
         * Uses devices already cached for the contact's number when possible. An empty cache, or a
         * blocked second call, forces a remote query that dials from its callback.
         */
        private void dialContact(View view, ContactListAdapter.OnDeviceNumberListener onDeviceNumberListener) {
            Logger.debug(TAG, "queryCallDeviceAndDial start.");
            List<CallDevice> callDevices = RemoteAssistantCallHelper.getInstance()
                .getCallDevices(mSelectedEnContactInfo.getPhoneNumber());
            // A blocked second call skips the cached devices even when some exist.
            if (callDevices.isEmpty() || SecondCallController.getInstance().isSecondCallBlocked()) {
                queryRemoteDial(view);
            } else {
                RemoteAssistantCallHelper.getInstance().setCallNumber(ContactUiHelper.getContactDisplayName(mSelectedEnContactInfo));
                RemoteAssistantCallHelper.getInstance().chooseRemoteCallDeviceAndCall(mActivity, view, callDevices, onDeviceNumberListener);
            }
        }

        /**
         * The own-device entry is resolved through the account task, and other contacts through
         * queryCallDevices. Both callbacks end in dialCallDevices or showDialFailedTip.
         */
        private void queryRemoteDial(View view) {
            Logger.debug(TAG, "queryRemoteCallDeviceAndDial");
            if (mSelectedEnContactInfo.isMyOwnDevices()) {
                OwnDeviceDialCallback ownDeviceDialCallback = new OwnDeviceDialCallback(view);
                RemoteAssistantCallHelper.getInstance().runAccountTask(ownDeviceDialCallback);
            } else {
                RemoteDeviceDialCallback remoteDeviceDialCallback = new RemoteDeviceDialCallback(view);
                RemoteAssistantCallHelper.getInstance().queryCallDevices(mSelectedEnContactInfo,
                    remoteDeviceDialCallback);
            }
        }

        /**
         * Keeps the tapped view so the device chooser opened by dialCallDevices can use it.
         */
        private class RemoteDeviceDialCallback implements DeviceCallListener {
            private final View view;

            /**
             * 外部远程通话呼叫透传回调
             */
            RemoteDeviceDialCallback(View view) {
                this.view = view;
            }

            @Override
            public void onDevicesUpdated(List<CallDevice> remoteCallDevices) {
                Logger.debug(TAG, "queryRemoteCallDeviceAndDial success");
                dialCallDevices(remoteCallDevices, view);
            }

            @Override
            public void onDevicesCleared() {
                showDialFailedTip();
                Logger.warn(TAG, "queryRemoteCallDeviceAndDial fail");
            }
        }
    }

    /**
     * Own-device variant of the dial callback. Success re-reads the own devices from
     * EnContactInfoUtil, and timeout and failure both show the network-based dial failure tip.
     */
    private class OwnDeviceDialCallback implements OwnDevicesListener {
        private final View view;

        /**
         * 个人远程通话呼叫透传回调
         */
        OwnDeviceDialCallback(View view) {
            this.view = view;
        }

        @Override
        public void onDevicesReceived(DevInfoEntity body) {
            Logger.debug(TAG, "queryOwnAssociatedDevicesAndDial success");
            List<CallDevice> ownAssociatedDevices = EnContactInfoUtil.getOwnCallDevices();
            dialCallDevices(ownAssociatedDevices, view);
        }

        @Override
        public void onTimeout() {
            showDialFailedTip();
            Logger.warn(TAG, "queryOwnAssociatedDevicesAndDial timeout");
        }

        @Override
        public void onFailure() {
            showDialFailedTip();
            Logger.warn(TAG, "queryOwnAssociatedDevicesAndDial fail");
        }
    }

    /**
     * 联系人卡片的点击、长按及视频呼叫事件
     */
    public interface CardItemEventCallback {
        /**
         * singleSpanWidth and displayOriginLocationY are used directly as the popup's x candidate
         * and y position in showContactPopup.
         */
        void onCardItemLongClick(View view, EnContactInfo enContactInfo, int position, int singleSpanWidth,
            int displayOriginLocationY);

        void onCardItemClick(EnContactInfo enContactInfo, int position);

        void onCardVideoClick(View view, EnContactInfo contactInfo, int position,
            ContactListAdapter.OnDeviceNumberListener onDeviceNumberListener);
    }

    /**
     * 查询到对端呼叫设备后，则进行呼叫
     */
    private void dialCallDevices(List<CallDevice> remoteDevices, View view) {
        // An empty result for the own-device entry reloads the list from the stored copies before
        // its toast, since the entry's device data may be stale; other contacts only get a toast.
        if (CollectionUtils.isEmpty(remoteDevices)) {
            Logger.warn(TAG, "callDevices is null or empty");
            if (mSelectedEnContactInfo.isMyOwnDevices()) {
                refreshContactList(EnContactInfoUtil.copyContactInfos());
                ToastUtils.showLongToast(2131820806);
            } else {
                ToastUtils.showLongToast(2131820852);
            }
            return;
        }
        RemoteAssistantCallHelper.getInstance().setCallNumber(ContactUiHelper.getContactDisplayName(mSelectedEnContactInfo));
        // Unlike the cached path in dialContact, no device-number listener is passed here.
        RemoteAssistantCallHelper.getInstance().chooseRemoteCallDeviceAndCall(mActivity, view, remoteDevices, null);
    }

    /**
     * 拨号失败时根据网络状态给出提示
     */
    private void showDialFailedTip() {
        // Checks in order: no network, then a visible weak-network banner, then a generic message.
        // The first match wins and returns.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.warn(TAG, "no network connected, queryRemoteCallDeviceAndDial fail");
            ToastUtils.showLongToast(2131821358);
            return;
        }
        if (mWeakOfflineLayout != null && mWeakOfflineLayout.getVisibility() != View.GONE) {
            Logger.debug(TAG, "weak network, queryRemoteCallDeviceAndDial fail");
            ToastUtils.showLongToast(2131820733);
            return;
        }
        ToastUtils.showLongToast(2131820852);
    }

    /**
     * Reloads the list on a pool thread and re-queries own devices in parallel.
     */
    private void refreshContacts() {
        Logger.debug(TAG, "refreshContactsContent");
        updateContactListAsync();
        requestOwnDevice();
    }

    /**
     * Runs on the caller's thread. From onResume that is the main thread, and setContactData still
     * posts the list rebuild to mHandler.
     */
    private void reloadContactsFromDb() {
        Logger.debug(TAG, "refreshData");
        setContactData(EnContactInfoUtil.copyContactInfos());
    }

    /**
     * If a device is already CONNECTING when the view is created, the 10 s timeout is armed.
     * onEnabled, onError or onStateChange with state 107 remove it.
     */
    private void initAutoConnect() {
        ExtDeviceInfo extDeviceInfo = ExtDeviceManager.getInstance().getCurrentDevice();
        if (extDeviceInfo == null) {
            Logger.info(TAG, "no ext device need auto connect");
            return;
        }
        if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTING) {
            // mHandler must exist here, which is why onCreateView calls initExtDeviceHandler
            // first.
            mHandler.sendEmptyMessageDelayed(MSG_ERROR, CONNECT_TIMEOUT);
        }
    }

    private void initOfflineViews() {
        if (mRootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        mLinearLayout = mRootView.findViewById(2131362384);
        mSettingButton = mRootView.findViewById(2131362395);
        // The offline banner's settings button opens wireless settings, which marks the return for
        // onResume.
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @RepeatClickEvent
            @Override
            public void onClick(View view) {
                openWirelessSettings();
            }
        });
    }

    private void initWeakOfflineViews() {
        if (mRootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        mWeakOfflineLayout = mRootView.findViewById(2131362405);
        mRetryButton = mWeakOfflineLayout.findViewById(2131362404);
        mTextView = mRootView.findViewById(2131362403);
        mHwProgressBar = mWeakOfflineLayout.findViewById(2131362351);
        // Retry swaps the text for a spinner and re-queries. mQueryOwnDevInfoCallBack.onFailure
        // swaps them back.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @RepeatClickEvent
            @Override
            public void onClick(View view) {
                mTextView.setVisibility(View.GONE);
                mHwProgressBar.setVisibility(View.VISIBLE);
                requestOwnDevice();
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @RepeatClickEvent
            @Override
            public void onClick(View v) {
                openWirelessSettings();
            }
        });

    }

    /**
     * Inserts the appbar as the first child of the content view and hands the controller a tablet
     * or phone layout. The subtitle starts from the count-0 quantity string until
     * reportContactCount sets the real count. Recycler setup runs last.
     */
    private void initAppbar(LayoutInflater inflater) {
        mExpandedAppbarController = new HwExpandedAppbarController(mActivity);
        View appbarView = inflater.inflate(mExpandedAppbarController.getLayoutRes(2), null);
        View contentView = mRootView.findViewById(2131362806);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(appbarView, 0, layoutParams);
        }
        if (CommonUtils.isTablet()) {
            ExtendAppBarUtils.setContentView(mExpandedAppbarController, 2131558537,
                contentView);
        } else {
            ExtendAppBarUtils.setContentView(mExpandedAppbarController, 2131558538,
                contentView);
        }
        mExpandedAppbarController.setTitle(getString(2131821053));
        mExpandedAppbarController
            .setSubTitle(mActivity.getResources()
                .getQuantityString(2131689473, 0, 0));
        mExpandedAppbarController.setSubTitleBehavior(1);
        mExpandedAppbarController.setExpanded(true, false);
        mExpandedAppbarController.getAppbar()
            .setBackground(new ColorDrawable(mActivity.getResources().getColor(2131100281, null)));
        initRecyclerView();
    }

    /**
     * Nested scrolling is turned off, and the overscroll layout, recycler and appbar controller
     * are linked by OverScrollUtil.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        mHwOverScrollLayout = mRootView.findViewById(2131362808);
        mRecyclerView = mRootView.findViewById(2131363134);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(null);
        OverScrollUtil.applyOverScroll(mHwOverScrollLayout, mRecyclerView, mExpandedAppbarController);
    }

    /**
     * Finds the empty-state and add views used by updateEmptyView and the banner code, and sets up
     * the add button. mViewInited is set at the end, which lets refreshContactList start working.
     */
    private void initMainViews() {
        if (mRootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        mAddImage = mRootView.findViewById(2131362883);
        mAddTitle = mRootView.findViewById(2131362884);
        mAddContent = mRootView.findViewById(2131362885);
        mNoDataImage = mRootView.findViewById(2131362195);
        mNoDataTitle = mRootView.findViewById(2131362196);
        mNoDataContent = mRootView.findViewById(2131362197);
        mHwFloatingActionButton = mRootView.findViewById(2131362574);
        initAddButtonDrawable();
        initExtDeviceViews();
        mHwFloatingActionButton.setOnClickListener(view -> {
            DbManagerOfPhoneBook.getInstance();
            // The contact limit is checked before the fast-click guard. A tap at the limit only
            // shows a toast and leaves the guard untouched.
            if (DbManagerOfPhoneBook.isContactLimitReached()) {
                ToastUtils.showLongToast(2131821368);
                return;
            }
            if (isAddContactFastClick.getAndSet(true)) {
                return;
            }
            // The anchor and isFromNewPhone are stored before the password check so
            // startAddContact can use them when the result returns.
            mAnchorButton = view;
            isFromNewPhone = false;
            if (VerifyParentPasswordManager
                .checkParentPassword(mActivity, REQUEST_CODE_ADD_CONTACT)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            startAddContact();
            isAddContactFastClick.set(false);
        });

        // Tablets other than eight-inch pads get the column spacing as start and end padding on
        // the content column.
        if (CommonUtils.isTablet() && !CommonUtils.isEightInchPad(mActivity)) {
            mLayoutColumn = mRootView.findViewById(2131362807);
            int marginStart = ColumnSystemTool.getColumnSpacing(mActivity);
            mLayoutColumn.setPadding(marginStart, 0, marginStart, 0);
        }
        mViewInited = true;
    }

    /**
     * True only when there is no current device or it is UNINITIALIZED. DISCONNECTED, CONNECTING,
     * CONNECTED and CONNECT_ERROR all return false.
     */
    private boolean isExtDeviceDisconnected() {
        return ExtDeviceManager.getInstance().getCurrentDevice() == null
            || ExtDeviceManager.getInstance().getCurrentDevice().getConnectStatus()
            == ExtDeviceConnectionStatus.UNINITIALIZED;
    }

    /**
     * The external-device tap is handled only after the distributed permissions succeed; a failure
     * is just logged.
     */
    final void requestExtDevicePermission() {
        PermissionManager.getInstance().requestDistributedPermissions(new ResultCallback() {
            @Override
            public void onFailure() {
                Logger.warn(TAG, "request Ext Device permission failed");
            }

            @Override
            public void onSuccess() {
                handleExtDeviceClick();
            }
        });
    }

    /**
     * 处理外设断开连接后相关逻辑。
     */
    private void handleDeviceOffline() {
        Logger.info(TAG, "onDeviceOffline");
        if (mHandler == null) {
            return;
        }
        // 把连接中的动画取消
        removeHandlerMessage(MSG_ANIMATION_SHOW);
        // The icon change goes through mHandler, which runs on the main looper.
        mHandler.post(() ->
            initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.DISCONNECTED, 0));
    }

    /**
     * Both the helper and an anchor view are needed. mAnchorButton is set only by the floating
     * button click.
     */
    private void startAddContact() {
        if (mAddContactHelper != null && mAnchorButton != null) {
            mAddContactHelper.showPopupAt(mAnchorButton, isFromNewPhone);
        } else {
            Logger.error(TAG, "mAddContactHelper or view is null");
        }
    }

    /**
     * Order matters. initMainViews finds the views that the banner code uses and sets mViewInited.
     * The popup and add helper need mActivity, which onCreateView set. initContactList attaches
     * the adapter last, after the grid layout is applied.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initMainViews();
        initOfflineViews();
        initWeakOfflineViews();
        initFloatingPermissionBanner();
        initAddContactHelper();
        initPopupWindow();
        initContactList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "requestCode: {0}   resultCode: {1}", requestCode, resultCode);

        // Any non-OK result, including a cancelled password check, re-enables the add flows by
        // clearing the fast-click guard.
        if (resultCode != Activity.RESULT_OK) {
            Logger.info(TAG, "onActivityResult::resultCode is not ok");
            isAddContactFastClick.set(false);
            return;
        }

        // Each password request code records the verification time and then resumes the action
        // that asked for it, on the same mSelectedEnContactInfo.
        if (requestCode == REQUEST_CODE_ADD_CONTACT) {
            VerifyParentPasswordManager.recordVerificationTime();
            startAddContact();
            isAddContactFastClick.set(false);
        } else if (requestCode == REQUEST_CODE_LONG_PRESS_DELETE) {
            VerifyParentPasswordManager.recordVerificationTime();
            deleteContactWithConfirm(mSelectedEnContactInfo, 1);
        } else if (requestCode == REQUEST_CODE_DELETE_CONTACT) {
            VerifyParentPasswordManager.recordVerificationTime();
            deleteContactWithConfirm(mSelectedEnContactInfo, 2);
        } else if (requestCode == REQUEST_CODE_EDIT_CONTACT) {
            VerifyParentPasswordManager.recordVerificationTime();
            showEditContactDialog(mSelectedEnContactInfo);
        } else {
            if (requestCode == REQUEST_CODE_SCAN_CONTACT && mAddContactHelper != null) {
                mAddContactHelper.onScanResult(data);
                return;
            }
            Logger.warn(TAG, "other requestCode");
        }
    }

    /**
     * A new configuration can change the span count and screen size, so the grid and the popup are
     * rebuilt, and a visible no-data image is refreshed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyGridLayoutChanged();
        initPopupWindow();
        if (mNoDataImage.getVisibility() == View.VISIBLE) {
            CommonUtils.updateNoDataImage(mActivity, mNoDataImage);
        }
    }

    /**
     * mActivity is cached once here. The layout depends on tablet or phone. The handler is built
     * before initAutoConnect, which may post a delayed timeout to it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        if (mActivity == null) {
            mActivity = getActivity();
        }
        CommonUtils
            .setStatusBarAndNavigationBarColor(mActivity, 2131100281,
                2131100281);
        if (CommonUtils.isTablet()) {
            mRootView = inflater.inflate(2131558515, container, false);
        } else {
            mRootView = inflater.inflate(2131558516, container, false);
        }
        initAppbar(inflater);
        initExtDeviceHandler();
        initAutoConnect();
        return mRootView;
    }

    /**
     * Dismisses helper and fragment dialogs and stops vibration. Then it empties both handler
     * queues so a pending timeout or animation frame cannot run after destruction; mHandler is
     * nulled, and its users check for null.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();

        if (mAddContactHelper != null) {
            mAddContactHelper.dismissDialogs();
            mAddContactHelper = null;
        }

        dismissDialogs();
        ExtDevConfigureManager.getInstance().dismissDialog();
        OverlayPermissionUtils.getInstance().release();
        if (mPopupController != null) {
            mPopupController.stopVibrator();
        }

        if (mPhoneBookHandler != null) {
            mPhoneBookHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Dismisses the invite dialog and unregisters the external-device callbacks registered under
     * TAG.
     */
    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");
        super.onDestroyView();
        if (mInviteDialog != null) {
            Logger.debug(TAG, "dialog visibility is {0}", mInviteDialog.isShowing());
            if (mInviteDialog.isShowing()) {
                mInviteDialog.dismiss();
            }
            mInviteDialog = null;
        }
        ExtDeviceManager.getInstance().unregisterCallback(TAG);
        ExtDeviceManager.getInstance().setCameraId(TAG);
    }

    /**
     * Pairs with onResume: the network listener is removed and transient popups and helper dialogs
     * are closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        NetworkObserver.getInstance().removeListener(mNetworkReceiver);
        if (mAddContactHelper != null) {
            mAddContactHelper.dismissDialogs();
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            Logger.info(TAG, "mPopupWindow is null.");
        }
    }

    /**
     * Reloads contacts on every resume and re-checks the invite dialog and overlay banner. A
     * return from wireless settings puts the weak-network banner back in its spinner state and
     * retries the own-device query.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        if (mActivity != null) {
            HomeFragment.getInstance().showTabContainer();
        }
        // 判断是否显示邀请弹框
        checkInviteDialog();
        NetworkObserver.getInstance().addListener(mNetworkReceiver);
        reloadContactsFromDb();
        updateFloatingPermissionBannerVisible();
        if (isReturnFromSetting) {
            if (mTextView != null && mTextView.getVisibility() != View.GONE && mHwProgressBar != null
                && mHwProgressBar.getVisibility() != View.VISIBLE) {
                mTextView.setVisibility(View.GONE);
                mHwProgressBar.setVisibility(View.VISIBLE);
            }
            requestOwnDevice();
            isReturnFromSetting = false;
        }
        // Uses the same check as initExtDeviceViews, which only looks up mExtDeviceImg when
        // virtual devices are supported.
        if (ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            refreshExtDeviceStatus();
        }
    }

    private void removeHandlerMessage(int message) {
        if (mHandler != null && mHandler.hasMessages(message)) {
            mHandler.removeMessages(message);
        }
    }

    /**
     * Posts a KeyValue event on the default EventBus; its receivers are not in this class.
     */
    private void notifyInviteSwitchChanged() {
        EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
    }

    /**
     * The adapter is given mEnContactInfoList itself, so in-place refreshes are visible after
     * notifyDataSetChanged.
     */
    private void initContactList() {
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        notifyGridLayoutChanged();
        mContactListAdapter = new ContactListAdapter(mActivity, mEnContactInfoList);
        mContactListAdapter.setCardItemEventListener(mCardItemEventCallback);
        mRecyclerView.setAdapter(mContactListAdapter);
    }

    /**
     * The external-device views and listeners are set up only when virtual devices are supported.
     * The error tip starts hidden and the device icon visible.
     */
    private void initExtDeviceViews() {
        if (!ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            return;
        }
        mExtDeviceImg = mRootView.findViewById(2131362368);
        mExtDevErrorTipView = mRootView.findViewById(2131362362);
        mExtDevErrorTipTextView = mRootView.findViewById(2131362350);
        mExtDevErrorRetryButton = mRootView.findViewById(2131362369);
        initExtDeviceListeners();
        mExtDevErrorTipView.setVisibility(View.GONE);
        mExtDeviceImg.setVisibility(View.VISIBLE);
    }

    /**
     * With no current device a fixed icon is set and the error tip is left alone. Otherwise the
     * status drives icon and tip through initExtDevConnectionStatusImg with error 0.
     */
    private void refreshExtDeviceStatus() {
        ExtDeviceInfo extDeviceInfo = ExtDeviceManager.getInstance().getCurrentDevice();
        if (extDeviceInfo == null) {
            mExtDeviceImg.setImageResource(2131231507);
            return;
        }

        ExtDeviceConnectionStatus status = extDeviceInfo.getConnectStatus();
        initExtDevConnectionStatusImg(status, 0);
    }

    private void initExtDeviceListeners() {
        Logger.debug(TAG, "initExtDeviceStatusListener");
        // A tap goes through the permission request before handleExtDeviceClick; a long press
        // opens the device manager activity directly.
        mExtDeviceImg.setOnClickListener(new View.OnClickListener() {
            @RepeatClickEvent
            @Override
            public void onClick(View view) {
                requestExtDevicePermission();
            }
        });
        mExtDeviceImg.setOnLongClickListener((view) -> {
            SafeUtil.startActivitySafely(new Intent(mActivity, ExtDeviceManagerActivity.class),
                mActivity);
            return true;
        });
        // Retry hides the tip, clears the connect flag and marks the device DISCONNECTED. The icon
        // then shows the idle state, and the next tap can reconnect.
        mExtDevErrorRetryButton.setOnClickListener((view) -> {
            mExtDevErrorTipView.setVisibility(View.GONE);
            ExtDevManageUtils.setFlag(false);
            if (ExtDeviceManager.getInstance().getCurrentDevice() != null) {
                ExtDeviceManager.getInstance().getCurrentDevice()
                    .setConnectState(ExtDeviceConnectionStatus.DISCONNECTED);
            }
            initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.DISCONNECTED, 0);
        });


        // Registered under TAG; onDestroyView unregisters TAG.
        ExtDeviceManager.getInstance().registerEnableCallback(TAG,
            new ExtDeviceStateCallback() {
                @Override
                public void onEnabled(ExtDeviceInfo extDeviceInfo) {
                    PortalFragment.this.onEnabled(extDeviceInfo);
                }

                @Override
                public void onError(int errorCode) {
                    PortalFragment.this.onError(errorCode);
                }

                @Override
                public void onStateChange(int state) {
                    Logger.info(TAG, "onStateChange, state:{0}", state);
                    // State 107 cancels the pending connect timeout; other states are only logged.
                    if (state == 107) {
                        removeHandlerMessage(MSG_ERROR);
                    }
                }
            });

        ExtDeviceManager.getInstance().registerOffLineCallback(TAG, new OffLineCallback() {
            @Override
            public void onOffLine() {
                handleDeviceOffline();
            }
        });
    }

    /**
     * A successful enable clears the connect flag and cancels both the animation and the timeout
     * before the CONNECTED icon is posted.
     */
    private void onEnabled(ExtDeviceInfo extDeviceInfo) {
        Logger.debug(TAG, "onEnabled, device:{0}", extDeviceInfo.toString());
        ExtDevManageUtils.setFlag(false);
        if (mHandler == null) {
            return;
        }
        // 把连接中的动画取消
        removeHandlerMessage(MSG_ANIMATION_SHOW);
        removeHandlerMessage(MSG_ERROR);
        mHandler
            .post(() -> initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.CONNECTED, 0));
    }

    /**
     * Cancels the animation and timeout. The error icon is posted only if a device still exists
     * and is not UNINITIALIZED.
     */
    private void onError(int error) {
        if (mHandler == null) {
            return;
        }
        Logger.warn(TAG, "onError, error:{0}", error);
        // 把连接中的动画取消
        removeHandlerMessage(MSG_ANIMATION_SHOW);
        removeHandlerMessage(MSG_ERROR);
        if (!isExtDeviceDisconnected()) {
            mHandler
                .post(() -> initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.CONNECT_ERROR, error));
        }
    }

    /**
     * CONNECTING starts the animation loop. CONNECTED, CONNECT_ERROR, DISCONNECTED and
     * UNINITIALIZED reset the frame counter. CONNECT_ERROR picks its icon from ExtDevManageUtils'
     * flag. The error tip is updated last for each status, including the default case.
     */
    private void initExtDevConnectionStatusImg(ExtDeviceConnectionStatus status, int error) {
        Logger.debug(TAG, "initExtDevConnectionStatusImg, status:{0}", status);
        switch (status) {
            case CONNECTING:
                mExtDeviceImg.setImageResource(2131231538);
                mHandler.sendEmptyMessageDelayed(MSG_ANIMATION_SHOW, ANIMATION_DELAY);
                break;
            case CONNECTED:
                mExtDeviceImg.setImageResource(2131231542);
                mConnectFlag = 0;
                break;
            case CONNECT_ERROR:
                if (ExtDevManageUtils.getFlag()) {
                    mExtDeviceImg.setImageResource(2131231540);
                } else {
                    mExtDeviceImg.setImageResource(2131231541);
                }
                mConnectFlag = 0;
                break;
            case DISCONNECTED:
            case UNINITIALIZED:
                mExtDeviceImg.setImageResource(2131231541);
                mConnectFlag = 0;
                break;
            default:
                Logger.debug(TAG, "the status : {0}", status);
                break;
        }
        updateExtDevErrorTip(status, error);
    }

    /**
     * Builds the add button's animated icon. The interpolator is the cubic curve with control
     * points (0.40, 0) and (0.20, 1). Speed 950 / 1000.0f gives 0.95f. Title and subtitle name the
     * two drawables in mIconMap by key.
     */
    private void initAddButtonDrawable() {
        mIconMap.put("downAnimation", ApplicationUtil.getContext().getDrawable(2131230929));
        mIconMap.put("upAnimation", ApplicationUtil.getContext().getDrawable(2131230930));
        AnimationParams animationParams = new AnimationParams();
        animationParams.setInterpolator(new PathInterpolator(0.40f, 0f, 0.20f, 1f));
        animationParams.setSubtitle("upAnimation");
        animationParams.setTitle("downAnimation");
        int type = 150;
        animationParams.setType(type);
        int speed = 950;
        animationParams.setSpeed(speed / 1000.0f);
        animationParams.setProgress(1.0f);
        animationParams.setDrawables(mIconMap);

        Drawable extendImageDrawable = ApplicationUtil.getContext().getDrawable(2131230894);

        AnimatedDrawable animatedDrawables = new AnimatedDrawable(mActivity,
            extendImageDrawable);
        animatedDrawables.setParams(animationParams);

        if (mHwFloatingActionButton != null) {
            mHwFloatingActionButton.setImageDrawable(animatedDrawables);
        }
    }

    /**
     * The tip appears only for CONNECT_ERROR while the connect flag is true, which
     * handleExtDeviceClick sets on a user-started connect. Its text comes from the error code,
     * which is 0 on the timeout path.
     */
    private void updateExtDevErrorTip(ExtDeviceConnectionStatus status, int errorCode) {
        if (status == ExtDeviceConnectionStatus.CONNECT_ERROR && ExtDevManageUtils.getFlag()) {
            mExtDevErrorTipView.setVisibility(View.VISIBLE);
            mExtDevErrorTipTextView.setText(ExtDevManageUtils.getStatusMessageRes(errorCode));
        } else {
            mExtDevErrorTipView.setVisibility(View.GONE);
        }
    }

    /**
     * No device opens the scan activity. CONNECTING is ignored. CONNECTED disables the device. Any
     * other status starts a connect, marks it CONNECTING, resets the frame counter, sets the flag
     * and arms the 10 s timeout.
     */
    private void handleExtDeviceClick() {
        ExtDeviceInfo extDeviceInfo = ExtDeviceManager.getInstance().getCurrentDevice();
        if (extDeviceInfo == null) {
            SafeUtil.startActivitySafely(new Intent(mActivity, ScanExtDeviceActivity.class),
                mActivity);
            return;
        }

        if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTING) {
            Logger.warn(TAG, "ext device is connecting");
        } else if (extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTED) {
            ExtDeviceManager.getInstance().disableDevice();
            initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.DISCONNECTED, 0);
        } else {
            ExtendCameraShareManager.getInstance().connectTrustDevice(null, extDeviceInfo.getDeviceName());
            extDeviceInfo.setConnectState(ExtDeviceConnectionStatus.CONNECTING);
            initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.CONNECTING, 0);
            mConnectFlag = 0;
            ExtDevManageUtils.setFlag(true);
            mHandler.sendEmptyMessageDelayed(MSG_ERROR, CONNECT_TIMEOUT);
        }
    }

    /**
     * Created once on the main looper. onDestroy nulls it, and refreshContactList rebuilds it if
     * needed.
     */
    private void initExtDeviceHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message == null) {
                        return;
                    }
                    Logger.debug(TAG, "handleMessage msg : {0}", message.what);
                    switch (message.what) {
                        case MSG_ANIMATION_SHOW:
                            updateConnectingIcon();
                            break;
                        case MSG_ERROR:
                            handleExtDeviceConnectError();
                            break;
                        case MSG_DO_REDIRECTION_TASK:
                            handleRedirectionTask();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * While the device stays CONNECTING, icons alternate every 800 ms: frames 0, 2, 4 show one
     * icon and 1, 3, 5 the other. When the status changes, no new frame is scheduled, which ends
     * the loop.
     */
    private void updateConnectingIcon() {
        ExtDeviceInfo extDeviceInfo = ExtDeviceManager.getInstance().getCurrentDevice();
        if (extDeviceInfo != null
            && extDeviceInfo.getConnectStatus() == ExtDeviceConnectionStatus.CONNECTING) {
            Logger.debug(TAG, "changeExtDeviceConnectingIcon, times:{0}", mConnectFlag);
            if (mConnectFlag % 2 == 0) {
                mExtDeviceImg.setImageResource(2131231539);
            } else {
                mExtDeviceImg.setImageResource(2131231538);
            }
            mConnectFlag++;
            mHandler.sendEmptyMessageDelayed(MSG_ANIMATION_SHOW,
                ANIMATION_DELAY);
        }
    }

    /**
     * Runs when the 10 s timeout fires. It disables the device, marks it CONNECT_ERROR and posts
     * the error icon with code 0.
     */
    private void handleExtDeviceConnectError() {
        ExtDeviceManager.getInstance().disableDevice();
        if (ExtDeviceManager.getInstance().getCurrentDevice() != null) {
            ExtDeviceManager.getInstance().getCurrentDevice().setConnectState(ExtDeviceConnectionStatus.CONNECT_ERROR);
        }
        mHandler.post(() -> initExtDevConnectionStatusImg(ExtDeviceConnectionStatus.CONNECT_ERROR, 0));
    }

    /**
     * Runs after each list refresh. If the activity intent has messageKey "viewContact" and a
     * phoneNumber that matches a listed contact, that contact's detail opens. messageKey is then
     * overwritten with "" so later refreshes do not reopen it.
     */
    private void handleRedirectionTask() {
        Logger.debug(TAG, "doRedirectionTask start...");
        Intent intent = mActivity.getIntent();
        if (intent == null || mContactListAdapter == null) {
            Logger.debug(TAG, "do nothing.");
            return;
        }

        if (SafeUtil.hasSafeExtra(intent, "messageKey")
            && SafeUtil.hasSafeExtra(intent, "phoneNumber")) {
            Logger.debug(TAG, "go to view contact detail info.");
            String message = SafeUtil.getSafeStringExtra(intent, "messageKey");
            String phoneNumber = SafeUtil.getSafeStringExtra(intent, "phoneNumber");
            if ("viewContact".equals(message)) {

                // On tablets an open detail dialog is dismissed first, because
                // showTabletContactDetail ignores calls while one is showing.
                if (CommonUtils.isTablet() && mDetailTeacherDialog != null && mDetailTeacherDialog.isShowing()) {
                    Logger.debug(TAG, "mDetailTeacherDialog is showing, dismiss and show new dialog.");
                    mDetailTeacherDialog.dismiss();
                }

                Optional<EnContactInfo> enContactInfoItem =
                    mContactListAdapter.getEnContactInfoItem(phoneNumber);
                if (enContactInfoItem.isPresent()) {
                    Logger.debug(TAG, "The contact exists, show detail.");
                    EnContactInfo contactInfo = enContactInfoItem.get();
                    mCardItemEventCallback.onCardItemClick(contactInfo, contactInfo.getPosition());
                    mActivity.getIntent()
                        .putExtra("messageKey", "");
                }
            }
        }
        Logger.debug(TAG, "doRedirectionTask end...");
    }

    private void initAddContactHelper() {
        if (mActivity == null) {
            Logger.error(TAG, "mActivity is null");
            return;
        }

        mAddContactHelper = new AddContactHelper(mActivity);
        mAddContactHelper.showAddMenu();
    }

    /**
     * Builds the long-press delete popup. A configuration change calls this again, which replaces
     * the window and its sizes and creates a new VibratorHelper.
     */
    private void initPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View popupWindowLayout = layoutInflater.inflate(2131558524, null);

        final LinearLayout btnDelete = popupWindowLayout.findViewById(2131362843);
        btnDelete.setOnClickListener(view -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            } else {
                Logger.info(TAG, "mPopupWindow is null.");
            }

            if (mActivity == null) {
                Logger.error(TAG, "setOnClickListener::mHomeActivity is null");
                return;
            }

            // The popup is dismissed before the password check, so a later result deletes the
            // stored selection without the popup.
            if (VerifyParentPasswordManager.checkParentPassword(mActivity,
                REQUEST_CODE_LONG_PRESS_DELETE)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            deleteContactWithConfirm(mSelectedEnContactInfo, 1);
        });

        DisplayMetrics metrics = mActivity.getApplicationContext().getResources().getDisplayMetrics();

        if (CommonUtils.isTablet()) {
            mScreenSize = Math.max(metrics.widthPixels, metrics.heightPixels);

            final int sidesMarginWidth = AppCommonUtils.getDimenPixelOffset(2131165529);
            int columns = 12;
            int popupRightLeftColumns = 2;
            // Tablet width is 2 of 12 columns of the long side minus margins. Example: 2560 px
            // with 160 px margins gives 2 * 2400 / 12 = 400 px (integer division).
            mPopupWidth = popupRightLeftColumns * (mScreenSize - sidesMarginWidth) / columns;
        } else {
            mScreenSize = Math.min(metrics.widthPixels, metrics.heightPixels);

            int columns = 4;
            // On phones the short side bounds the popup, and the width is half the width of a
            // 4-column span.
            mPopupWidth = ColumnSystemTool.getColumnWidth(mActivity, columns) / 2;
        }

        mPopupWindow = new PopupWindow(popupWindowLayout, mPopupWidth,
            AppCommonUtils.getDimenPixelOffset(2131165496), true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setElevation(AppCommonUtils.getDimenPixelOffset(2131165546));

        mPopupController = new VibratorHelper();
    }

    /**
     * Sets isReturnFromSetting after launching, so onResume retries the own-device query.
     */
    final void openWirelessSettings() {
        Intent setwifi = new Intent();
        setwifi.setPackage("com.android.settings");
        setwifi.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        setwifi.putExtra("use_emui_ui", true);
        SafeUtil.startActivitySafely(setwifi, mActivity);
        isReturnFromSetting = true;
    }

    /**
     * The one-shot flag is cleared before the check, so the dialog is offered once per request. It
     * shows only if both the in-memory switch and the preference (default true) are on; otherwise
     * the change event is posted directly.
     */
    private void checkInviteDialog() {
        if (mActivity == null) {
            Logger.error(TAG, "mActivity is null");
            return;
        }

        if (AddContactHelper.isNeedShowInviteDialog()) {
            Logger.debug(TAG, "need show invite dialog");
            AddContactHelper.setNeedShowInviteDialog(false);
            if (mInviteSwitch && SharedPreferencesUtil.getBooleanOrTrue(ApplicationUtil.getContext(), "invite_switch")) {
                showInviteDialog();
            } else {
                notifyInviteSwitchChanged();
            }
        }
    }

    /**
     * The banner shows only if overlay permission is missing, the user has not chosen to ignore
     * it, and the first-time preference (default false) is true. With no contacts, the add views
     * replace the no-data views while the banner is up.
     */
    private void initFloatingPermissionBanner() {
        if (!Settings.canDrawOverlays(mActivity)
                && !SharedPreferencesUtil.getBooleanOrFalse(mActivity, "ignore_floating_window_permission")
                && SharedPreferencesUtil.getBooleanOrFalse(mActivity,
                    "is_it_the_first_time_pops_up_floating_window_reminder")) {
            mAnimButtonLayout = mRootView.findViewById(2131362835);
            mDoNotReminder = mRootView.findViewById(2131363101);
            mUnderstand = mRootView.findViewById(2131363102);
            mAnimButtonLayout.setVisibility(View.VISIBLE);

            if (CollectionUtils.isEmpty(mEnContactInfoList)) {
                mAddImage.setVisibility(View.VISIBLE);
                mAddTitle.setVisibility(View.VISIBLE);
                mAddContent.setVisibility(View.VISIBLE);
                mNoDataImage.setVisibility(View.GONE);
                mNoDataTitle.setVisibility(View.GONE);
                mNoDataContent.setVisibility(View.GONE);
            }

            // Don't-remind hides the banner, restores the no-data views for an empty list, and
            // persists the ignore preference so later calls skip the banner.
            mDoNotReminder.setOnClickListener(v -> {
                mAnimButtonLayout.setVisibility(View.GONE);
                if (CollectionUtils.isEmpty(mEnContactInfoList)) {
                    mAddImage.setVisibility(View.GONE);
                    mAddTitle.setVisibility(View.GONE);
                    mAddContent.setVisibility(View.GONE);
                    mNoDataImage.setVisibility(View.VISIBLE);
                    mNoDataTitle.setVisibility(View.VISIBLE);
                    mNoDataContent.setVisibility(View.VISIBLE);
                }
                SharedPreferencesUtil.putBoolean(mActivity, "ignore_floating_window_permission", true);
            });

            mUnderstand.setOnClickListener(new View.OnClickListener() {
                @RepeatClickEvent
                @Override
                public void onClick(View view) {
                    OverlayPermissionUtils.getInstance().requestOverlayPermission(getActivity(), 1);
                }
            });
        }
    }

    /**
     * Called on resume. Once overlay permission is granted, a visible banner is hidden and, for an
     * empty list, the no-data views come back.
     */
    private void updateFloatingPermissionBannerVisible() {
        if (Settings.canDrawOverlays(mActivity)) {
            if (mAnimButtonLayout != null && mAnimButtonLayout.getVisibility() != View.GONE) {
                mAnimButtonLayout.setVisibility(View.GONE);
                if (CollectionUtils.isEmpty(mEnContactInfoList)) {
                    mAddImage.setVisibility(View.GONE);
                    mAddTitle.setVisibility(View.GONE);
                    mAddContent.setVisibility(View.GONE);
                    mNoDataImage.setVisibility(View.VISIBLE);
                    mNoDataTitle.setVisibility(View.VISIBLE);
                    mNoDataContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removes the decoration at index 0 before adding a new one, so repeated calls do not stack
     * spacing. Tablets use 3 spans and phones the phone column multiple.
     */
    private void notifyGridLayoutChanged() {
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.addItemDecoration(new AdaptiveGridDecoration(mActivity));
        int spanCount = CommonUtils.isTablet() ? 3
            : CommonUtils.getPhoneColumnMultiple(mActivity) * 1;
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mRecyclerView.requestLayout();
    }

    /**
     * The result is the phone-book delete result. Video device rows for the number are deleted
     * whatever that result is.
     */
    private boolean deleteContact(EnContactInfo enContactInfo) {
        Logger.debug(TAG, "deleteContact");
        boolean isSuccess = DbManagerOfPhoneBook.getInstance().deleteContact(enContactInfo);
        VideoDeviceDbManager.getInstance().deleteByPhoneNumber(enContactInfo.getPhoneNumber());
        Logger.debug(TAG, "deleteContact result is {0}", isSuccess);
        return isSuccess;
    }

    public void notifyContactItemChanged(int itemPosition) {
        if (mContactListAdapter != null) {
            mContactListAdapter.notifyItemChanged(itemPosition);
        }
    }

    /**
     * The copy and setContactData run on a pool thread; refreshContactList posts the actual list
     * change to mHandler.
     */
    private void updateContactListAsync() {
        Logger.debug(TAG, "updateContactList");
        ThreadPoolHelper.getInstance()
            .execute(() -> setContactData(
                EnContactInfoUtil.copyContactInfos()));
    }

    private void reportContactCount() {
        if (mActivity == null) {
            Logger.error(TAG, "mHomeActivity is null");
            return;
        }

        // Example: 5 contacts gives the count-5 quantity subtitle and the JSON {"hcnt":5}.
        // Locale.ROOT keeps the digits ASCII.
        int contactCount = mEnContactInfoList.size();
        mExpandedAppbarController.setSubTitle(mActivity.getResources()
            .getQuantityString(2131689473, contactCount, contactCount));

        String json = String.format(Locale.ROOT, "{\"hcnt\":%d}", contactCount);
        HiView.report(HiView.byContent(992200006, BaseApplication.getAppContext(), json));
    }

    /**
     * Checking the box sets mInviteSwitch to false and persists it, so checkInviteDialog posts the
     * event instead of showing the dialog next time.
     */
    private void initInviteDialogCheckBox(View layout) {
        CheckBox checkBox = (HwCheckBox) layout.findViewById(
            com.huawei.uikit.hwdialogpattern.R.id.hwdialogpattern_checkbox);
        checkBox.setText(2131820812);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mInviteSwitch = !isChecked;
            SharedPreferencesUtil.putBoolean(ApplicationUtil.getContext(), "invite_switch", mInviteSwitch);
        });
    }

    private void showInviteDialog() {
        if (mInviteDialog != null && mInviteDialog.isShowing()) {
            Logger.debug(TAG, "mInviteDialog isShowing");
            return;
        }

        // The dialog theme is resolved by name at runtime. The same id is used for the inflater's
        // context and the builder.
        int themeResId = mActivity
            .getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(mActivity, themeResId));
        View layout = inflater.inflate(2131558494, null);
        TextView tv = layout.findViewById(com.huawei.uikit.hwdialogpattern.R.id.hwdialogpattern_content);
        String nickName = SafeUtil.getSafeStringExtra(mActivity.getIntent(), "nickname");
        // A missing nickname extra becomes an empty string and a present one is trimmed before it
        // fills the message format.
        if (nickName == null) {
            nickName = "";
        } else {
            nickName = nickName.trim();
        }
        tv.setText(String.format(Locale.ROOT, getResources().getString(2131821018),
            nickName));

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, themeResId);
        builder.setView(layout);
        builder.setPositiveButton(2131821020, (dialog, which) -> {
            notifyInviteSwitchChanged();
            openMyQrCode();
        });
        builder.setNegativeButton(2131820724, (dialog, which) -> notifyInviteSwitchChanged());
        mInviteDialog = builder.create();
        mInviteDialog.setCanceledOnTouchOutside(false);
        mInviteDialog.show();
        // The dismiss listener is set after show(), and the checkbox is wired after the layout is
        // in the dialog.
        mInviteDialog.setOnDismissListener(dialog -> notifyInviteSwitchChanged());
        initInviteDialogCheckBox(layout);
    }

    private void openMyQrCode() {
        MyQrCodeLauncher.shareMyQrCode(mActivity, MyQrCodeSource.CONTACT, null);
    }

    /**
     * Ignores the call while a detail dialog is showing, so repeated taps do not stack dialogs.
     * Outside touches do not cancel the new dialog.
     */
    private void showTabletContactDetail(EnContactInfo contactInfo, int position) {
        if (contactInfo == null || mActivity == null) {
            Logger
                .error(TAG, "onTableDetailContact:: contactInfo is null or mHomeActivity is null");
            return;
        }

        if (mDetailTeacherDialog != null && mDetailTeacherDialog.isShowing()) {
            Logger.warn(TAG, "mDetailTeacherDialog is showing");
            return;
        }

        mDetailTeacherDialog = new DetailTeacherDialog(mActivity, contactInfo,
            position, mContactActionListener);
        mDetailTeacherDialog.setCanceledOnTouchOutside(false);
        mDetailTeacherDialog.show();
        HiView.report(new HiEvent(992200008).putAppInfo(BaseApplication.getAppContext()));
    }

    private void showPhoneContactDetail(EnContactInfo contactInfo, int position) {
        if (mActivity == null) {
            Logger.error(TAG, "onPhoneDetailContact, mHomeActivity == null.");
            return;
        }

        Intent detailIntent = new Intent(mActivity, DetailTeacherActivity.class);
        detailIntent.putExtra("contactInfo", contactInfo);
        detailIntent.putExtra("position", position);
        // SINGLE_TOP reuses the detail activity if it is already on top.
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SafeUtil.startActivitySafely(detailIntent, mActivity);
    }

    /**
     * On confirm, call logs are deleted only if the database delete succeeded. The outcome goes to
     * mPhoneBookHandler, which reloads contacts or shows a failure toast.
     */
    private void showDeleteConfirmDialog(EnContactInfo contactInfo) {
        if (contactInfo == null || mActivity == null) {
            Logger.error(TAG, "showDeleteConfirmDialog::contactInfo or mActivity is null");
            return;
        }

        String nickName = contactInfo.getNickName();

        int themeResId = mActivity.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, themeResId);
        builder.setTitle(mActivity.getResources().getString(2131820787, nickName))
            .setMessage(mActivity.getResources().getString(2131820789, nickName))
            .setPositiveButton(2131820783,
                (dialog, which) -> {
                    if (deleteContact(contactInfo)) {
                        CallLogManager.getInstance().deleteCallLogsForContact(contactInfo);
                        mPhoneBookHandler.sendEmptyMessage(MSG_DELETE_CONTACTS);
                    } else {
                        mPhoneBookHandler.sendEmptyMessage(MSG_DELETE_CONTACTS_FAIL);
                    }
                })
            .setNegativeButton(2131820741, null);
        mDeleteContactDialog = builder.create();
        mDeleteContactDialog.show();
        // Focus is moved to the positive button after show(), because getButton needs the shown
        // dialog.
        mDeleteContactDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        mDeleteContactDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            mActivity.getResources().getColor(2131100316, null));
        HiView.report(new HiEvent(992200011).putAppInfo(BaseApplication.getAppContext()));
    }

    private void deleteContactWithConfirm(EnContactInfo contactInfo, int source) {
        if (contactInfo == null || mActivity == null) {
            Logger.error(TAG, "delete: enContactInfo or mHomeActivity is null");
            return;
        }
        showDeleteConfirmDialog(contactInfo);
    }

    /**
     * Copies the first own device's model and communication id into the own-device entry and
     * redraws only that item. With no own devices or no adapter nothing changes.
     */
    public void refreshOwnDeviceName() {
        Logger.debug(TAG, "onRefreshOwnDeviceNoteName");
        List<CallDevice> ownCallDevices = EnContactInfoUtil.getOwnCallDevices();
        if (CollectionUtils.isEmpty(ownCallDevices) || mContactListAdapter == null) {
            Logger.error(TAG, "ownCallDevices is null");
            return;
        }
        for (int i = 0; i < mEnContactInfoList.size(); ++i) {
            if (mEnContactInfoList.get(i).isMyOwnDevices()) {
                mEnContactInfoList.get(i).setOwnDevModel(ownCallDevices.get(0).getDeviceModel());
                mEnContactInfoList.get(i).setOwnDevComId(ownCallDevices.get(0).getDeviceComId());
                mContactListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void showEditContactDialog(EnContactInfo contactInfo) {
        if (contactInfo == null || mActivity == null) {
            Logger.error(TAG, "onTableEditContact:: enContactInfo or mHomeActivity is null");
            return;
        }

        if (mEditContactDialog != null && mEditContactDialog.isShowing()) {
            Logger.warn(TAG, "mEditContactDialog is showing");
            return;
        }

        mEditContactDialog = new EditContactDialog(mActivity, 2131887184, contactInfo);
        mEditContactDialog.setCanceledOnTouchOutside(false);
        mEditContactDialog.show();
        HiView.report(new HiEvent(992200010).putAppInfo(BaseApplication.getAppContext()));
    }

    /**
     * Called from the pool thread by updateContactListAsync and from the main thread by onResume.
     * An empty list skips own-device filling but still reaches refreshContactList, which then
     * shows the empty state.
     */
    public void setContactData(List<EnContactInfo> originalContactList) {
        Logger.debug(TAG, "enter setContactData");
        if (originalContactList == null) {
            Logger.warn(TAG, "enContactInfoList is null.");
            return;
        }

        synchronized (contactListLock) {
            if (!originalContactList.isEmpty()) {
                setOwnDeviceToContactAdapter(originalContactList);
            }
        }

        refreshContactList(originalContactList);
    }

    /**
     * Fills only the first own-device entry, from the first own call device, and marks
     * mIsMyOwnDevices2Add. The loop stops at a null adapter or after the first filled entry.
     */
    private void setOwnDeviceToContactAdapter(List<EnContactInfo> originalContactList) {
        Logger.debug(TAG, "enter setOwnDeviceToContactAdapter");
        for (EnContactInfo info : originalContactList) {
            if (mContactListAdapter == null) {
                Logger.warn(TAG, "TutorListAdapter is null");
                break;
            }

            if (info == null || !info.isMyOwnDevices()) {
                continue;
            }
            List<CallDevice> ownCallDevices = EnContactInfoUtil.getOwnCallDevices();
            if (CollectionUtils.isEmpty(ownCallDevices) || ownCallDevices.size() < 1) {
                continue;
            }
            Logger.debug(TAG, "ownAssociatedDevices has data");
            info.setOwnDevComId(ownCallDevices.get(0).getDeviceComId());
            info.setOwnDevModel(ownCallDevices.get(0).getDeviceModel());
            mIsMyOwnDevices2Add.set(true);
            break;
        }
    }

    private void refreshContactList(List<EnContactInfo> originalContactList) {
        if (!mViewInited) {
            Logger.info(TAG, "has not load view");
            return;
        }

        if (mHandler == null) {
            initExtDeviceHandler();
        }
        // The list is rebuilt on the main looper because callers include the thread-pool load in
        // updateContactListAsync. The lock keeps setContactData from changing entries
        // while they are copied.
        mHandler.post(() -> {
            synchronized (contactListLock) {
                mEnContactInfoList.clear();
                // Nulls are removed from the caller's list, which mutates it, before the shared
                // list is refilled.
                originalContactList.removeIf(Objects::isNull);
                mEnContactInfoList.addAll(originalContactList);
                // The argument is true when the list is empty; updateEmptyView then shows the
                // empty-state views and hides the grid.
                updateEmptyView(CollectionUtils.isEmpty(originalContactList));
                reportContactCount();
                if (mContactListAdapter != null) {
                    mContactListAdapter.notifyDataSetChanged();
                }
                Logger.debug(TAG, "refresh contact adapter finished.");
                // 列表刷新后再处理跳转任务
                mHandler.sendEmptyMessage(MSG_DO_REDIRECTION_TASK);
            }
        });
    }

    /**
     * showData is true for an empty list. If the overlay banner is visible the add views show;
     * otherwise the no-data views show. Example: empty list with banner visible means the add
     * views are visible and the recycler is GONE.
     */
    private void updateEmptyView(boolean showData) {
        if (mAnimButtonLayout != null && mAnimButtonLayout.getVisibility() == View.VISIBLE) {
            mAddImage.setVisibility(showData ? View.VISIBLE : View.GONE);
            mAddTitle.setVisibility(showData ? View.VISIBLE : View.GONE);
            mAddContent.setVisibility(showData ? View.VISIBLE : View.GONE);
        } else {
            mNoDataImage.setVisibility(showData ? View.VISIBLE : View.GONE);
            mNoDataTitle.setVisibility(showData ? View.VISIBLE : View.GONE);
            mNoDataContent.setVisibility(showData ? View.VISIBLE : View.GONE);
        }
        // Both texts get the add listener on each call, whichever set is visible.
        mAddContent.setOnClickListener(mOnAddContactClickListener);
        mNoDataContent.setOnClickListener(mOnAddContactClickListener);
        mRecyclerView.setVisibility(showData ? View.GONE : View.VISIBLE);
        mNoDataTitle.setText(2131820920);
        if (showData) {
            CommonUtils.updateNoDataImage(mActivity,
                mNoDataImage);
        }
    }

    /**
     * Dismisses the detail and edit dialogs and drops the references, so the next show creates
     * fresh dialogs.
     */
    public void dismissDialogs() {
        if (mDetailTeacherDialog != null) {
            if (mDetailTeacherDialog.isShowing()) {
                mDetailTeacherDialog.dismiss();
            }
            mDetailTeacherDialog = null;
        }

        if (mEditContactDialog != null) {
            if (mEditContactDialog.isShowing()) {
                mEditContactDialog.dismiss();
            }
            mEditContactDialog = null;
        }
    }

    /**
     * A recorded key means a query is pending and this call returns. Otherwise the account task
     * runs on a pool thread and reports to mQueryOwnDevInfoCallBack.
     */
    public void requestOwnDevice() {
        Logger.debug(TAG, "requestOwnDevice");
        if (RepeatReqManager.getInstance().checkAndRecordRequest(RequestModule.CONTACT, queryOwnDeviceKey)) {
            return;
        }
        ThreadPoolHelper.getInstance()
            .execute(() -> {
                RemoteAssistantCallHelper.getInstance().runAccountTask(mQueryOwnDevInfoCallBack);
            });
    }

    /**
     * Re-runs the banner check; it only shows the banner and never hides it.
     */
    public void refreshFloatingPermissionTip() {
        initFloatingPermissionBanner();
    }

    /**
     * With no own devices, a previously filled entry triggers one change event and a reload.
     * Otherwise each device is checked in order: a match with the displayed id returns early, and
     * a non-match is written into a fresh copy, an event is posted and the list refreshed.
     * Example: displayed "A", devices [B, A] writes B, refreshes, then returns on A.
     */
    private void refreshOwnContactInfo(List<CallDevice> ownCallDevices) {
        if (mActivity == null) {
            Logger.warn(TAG, "refreshOwnContactInfo mActivity is null.");
            return;
        }

        if (CollectionUtils.isEmpty(ownCallDevices)) {
            Logger.warn(TAG, "refreshOwnContactInfo-->ownAssociatedDevices is empty.");
            if (mIsMyOwnDevices2Add.getAndSet(false)) {
                Logger.debug(TAG, "refreshOwnContactInfo-->deleteOwnContactInfo, refresh list");
                EventBus.getDefault().post(new KeyValue("myOwnDevices_change"));
                refreshContactList(EnContactInfoUtil.copyContactInfos());
            }
            return;
        }

        Logger.debug(TAG, "refreshOwnContactInfo start.");
        String ownDeviceComId = "";
        // The displayed list is scanned for its current own-device id. If no own entry exists the
        // id stays "", and the first device whose id is not "" causes a refresh.
        Iterator<EnContactInfo> contactInfoIterator = mEnContactInfoList.iterator();
        while (contactInfoIterator.hasNext()) {
            EnContactInfo contactInfo = contactInfoIterator.next();
            if (contactInfo.isMyOwnDevices()) {
                ownDeviceComId = contactInfo.getOwnDevComId();
                break;
            }
        }

        List<EnContactInfo> originalContactList =
            EnContactInfoUtil.copyContactInfos();
        for (CallDevice ownCallDevice : ownCallDevices) {
            if (StringUtils.isEqual(ownCallDevice.getDeviceComId(), ownDeviceComId)) {
                Logger.debug(TAG, "refreshOwnContactInfo-->same device, no need to refresh.");
                return;
            }
            for (EnContactInfo contactInfo : originalContactList) {
                if (contactInfo.isMyOwnDevices()) {
                    contactInfo.setOwnDevComId(ownCallDevice.getDeviceComId());
                    contactInfo.setOwnDevModel(ownCallDevice.getDeviceModel());
                    mIsMyOwnDevices2Add.set(true);
                    break;
                }
            }

            EventBus.getDefault().post(new KeyValue("myOwnDevices_change"));
            refreshContactList(originalContactList);
        }
    }
}
