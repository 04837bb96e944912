/*
 * Lets the user edit a saved contact's nickname, phone number, subject label and per-device notes,
 * and shows the devices found for that number. onCreate reads the contact from the launching
 * intent, fills the fields and starts a device query. Each query passes through a repeat-request
 * guard and a five-second overtime timer, and its results come back through a callback that builds
 * one row per device. A global layout listener watches the visible window height to detect the
 * soft keyboard, pads the scroll content and scrolls a focused device row into view. Back and
 * cancel either exit or ask for confirmation when something changed; save validates the input,
 * writes the contact and device rows to the database and posts a change event before finishing.
 */
package com.huawei.hiclass.classroom.contact.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.VerifyParentPasswordManager;
import com.huawei.hiclass.classroom.contact.DeviceEditView;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.contact.callback.ContactRequestHandler;
import com.huawei.hiclass.classroom.contact.callback.OwnDevRequestCallback;
import com.huawei.hiclass.classroom.handwriting.SubjectLabelHelper;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.request.OvertimeTimer;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑设备页
 *
 */
public class EditContactActivity extends BaseActivity {
    // 请求设备列表的起始间隔时间，单位毫秒
    private static final long REQUEST_DELAY_TIME = 5 * 1000;

    private static final String TAG = "EditContactActivity";

    /**
     * mUiHandler handles this message by hiding the bottom tip and the status text; queryDevices
     * removes any pending copy before it starts a contact query.
     */
    private static final int HANDLER_NICKNAME_EMPTY = 100;

    /**
     * Sent by the overtime timer when the current query has no answer after REQUEST_DELAY_TIME. It
     * shows the long-wait text and re-enables the bottom tap area so the user can retry.
     */
    private static final int HANDLER_UPDATE_DEVICES_DELAY = 101;

    /**
     * Same value as Activity.RESULT_OK. It is also the finishWithAction mode for leaving through
     * back or cancel, which may show the confirm dialog.
     */
    private static final int RESULT_OK = -1;

    /**
     * Mode passed by the save button; any mode other than RESULT_OK makes finishWithAction
     * validate and save directly, without the dialog.
     */
    private static final int FINISH_WITH_DEFAULT_MODE = 1;

    /**
     * Request code for the parent password screen; a successful result records the verification
     * time in onActivityResult.
     */
    private static final int REQUEST_CODE_PARENT_PASSWORD_CHECK = 6;

    /**
     * Posted to mModifyHandler after the contact row was updated; the handler posts the change
     * event and exits.
     */
    private static final int MSG_MODIFY_CONTACTS_SUC = 1540;

    /**
     * Posted when the contact update fails; the handler shows a toast and makes the save button
     * clickable again.
     */
    private static final int MSG_MODIFY_CONTACTS_FAIL = 1541;

    /**
     * Limit given to the nickname field's MaxLengthInputFilter.
     */
    private static final int MAX_NICK_NAME_LENGTH = 20;

    /**
     * Extra key under which the launching intent carries the EnContactInfo; anything else under
     * this key is ignored.
     */
    private static final String KEY_CONTACT_INFO = "contactInfo";

    /**
     * Resolved at runtime through getIdentifier, which returns 0 when the style is absent, so the
     * dialog builder then falls back to its default theme.
     */
    private static final String STYLE_DIALOG_ALERT = "androidhwext:style/Theme.Emui.Dialog.Alert";

    /**
     * EventBus key posted whenever the stored contacts or device notes change.
     */
    private static final String VIDEO_CALL_CONTACTS_CHANGE = "video_call_contacts_change";

    /**
     * Contact being edited, modified in place when saving. It stays null when the intent lacks a
     * valid contact, and most methods return early in that case.
     */
    private EnContactInfo mEnContactInfo;

    private HwEditText mPhoneEdit;

    /**
     * Spinner shown while a device query runs and hidden by the callback or the timeout message.
     */
    private HwProgressBar mProgressBar;

    private HwTextView mStatusTextView;

    private ClickView mCancelView;

    private ClickView mSaveView;

    /**
     * Holds one DeviceEditView per device; displayDeviceList empties it before adding new rows.
     */
    private LinearLayout mStatusContainer;

    /**
     * Tap area that re-runs the device query. It is disabled at start and after each tap, and
     * re-enabled only by the timeout message.
     */
    private ConstraintLayout mRootContentBottom;

    private HwTextView mBottomTipView;

    // 编辑联系人名称
    private HwEditText mNicknameEdit;

    // 初始高度
    private int mInitialHeight = 0;

    // 上次窗口的高度，用于判断屏幕是否发生了变化
    private int mLastWindowHeight = 0;

    // CONTENT顶部距离屏幕顶部的距离
    private int mDecorTop = 0;

    /**
     * True when the visible height is smaller than the first measured height by more than a
     * quarter of that height.
     */
    private boolean mKeyboardVisible = false;

    /**
     * Limits scrollToDeviceEdit to one scroll per focus; it is reset whenever a device name field
     * gains focus.
     */
    private boolean mAutoScrolled = false;

    /**
     * Set by the nickname watcher when the text without whitespace differs from the contact's
     * display name.
     */
    private boolean mIsNicknameChanged = false;

    /**
     * Set by the phone watcher when the digits typed differ from the stored number.
     */
    private boolean mIsPhoneNumberChanged = false;

    /**
     * Set only in markDevicesChanged at exit time, and never cleared back to false.
     */
    private boolean mIsDeviceNotesChanged = false;

    /**
     * Set when a device list for the user's own account holds a device whose id differs from the
     * own device id; on an exit with no other changes it only triggers the change event.
     */
    private boolean mIsLocalDeviceNameChanged = false;

    /**
     * Rebuilt on each device load; its size is what gets stored as the contact's call device
     * count.
     */
    private List<DeviceEditView> mDeviceViews = new ArrayList<>(2);

    /**
     * Replaced by startRequestTimer on every query; the device callback reads its timed-out flag
     * to drop late results.
     */
    private OvertimeTimer mOvertimeTimer = new OvertimeTimer();

    private ScrollView mEditScrollView;

    private View mDecorView;

    private View mContentView;

    /**
     * Kept so exitEditing can dismiss the dialog if it is still showing.
     */
    private AlertDialog mSaveAlertDialog;

    /**
     * Device row whose name field currently has focus, or null; scrollToDeviceEdit scrolls to it.
     */
    private DeviceEditView mDeviceEditView;

    private int mOriginalRole;

    /**
     * Starts equal to mOriginalRole and is written into the contact when it is saved.
     */
    private int mCurrentRole;

    /**
     * Number of the latest query. The device callback and the timer compare against it so that
     * results or timeouts for an older number are ignored.
     */
    private String mCurrentPhoneNumber;

    /**
     * Created in initEvent; it receives the result of the contact update and finishes or
     * re-enables saving.
     */
    private ModifyResultHandler mModifyHandler;

    /**
     * Runs on every layout pass of the decor view and derives the keyboard state from how much the
     * visible window frame shrank.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mDecorView == null) {
                Logger.warn(TAG, "mDecorView is null");
                return;
            }

            // The decor view's screen y offset is saved for scrollToDeviceEdit, which adds it to a
            // row's screen position.
            int[] location = new int[2];
            mDecorView.getLocationOnScreen(location);
            mDecorTop = location[1];

            Rect rect = new Rect();
            // 获取可用高度
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            // The first height measured becomes the baseline, so the keyboard is assumed hidden on
            // the first layout pass.
            if (mInitialHeight == 0) {
                mInitialHeight = height;
            }

            // For example, a baseline of 2000 px and a visible height of 1200 px give a difference
            // of 800 px.
            int heightDifference = mInitialHeight - height;

            // Skipping an unchanged height avoids resetting the padding and rescrolling on layout
            // passes that do not resize the window.
            if (mLastWindowHeight == height) {
                // 相等时不处理
                Logger.info(TAG, "Same height, do nothing");
                return;
            }
            mLastWindowHeight = height;

            // 大于1/4屏幕认为键盘显示了
            mKeyboardVisible = heightDifference > (mInitialHeight / 4);

            // 同时设置 ScrollView 的Padding
            if (mEditScrollView != null && mEditScrollView.getChildCount() > 0 && mContentView != null) {
                // Example: content 900, scroll view 1500 and difference 800 give a padding of 1500
                // + 800 - 900 = 1400, so the content can scroll up by the keyboard height; content
                // 2000 gives a padding of just 800.
                View contentView = mEditScrollView.getChildAt(0);
                int contentHeight = mContentView.getMeasuredHeight();
                int scrollViewHeight = mEditScrollView.getMeasuredHeight();
                // 内容不足ScrollView高度时，先补足差值再加上键盘高度
                int bottomPadding = contentHeight < scrollViewHeight ? scrollViewHeight + heightDifference - contentHeight : heightDifference;
                // 如果键盘没有显示，padding设置为0
                contentView.setPadding(0, 0, 0, mKeyboardVisible ? bottomPadding : 0);
                // After the padding is set, the focused device row may need scrolling above the
                // keyboard.
                scrollToDeviceEdit();
            }
        }
    };

    /**
     * Keeps the phone field formatted with space separators and starts a device query once the
     * digits form a valid 11-digit number.
     */
    private TextWatcher mPhoneNumberEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                Logger.error(TAG, "editable is null");
                return;
            }
            // Spaces are stripped first so that formatting added by this watcher does not count as
            // input.
            String phoneNumber = editable.toString();
            phoneNumber = phoneNumber.replaceAll(" ", "");
            if (TextUtils.isEmpty(phoneNumber)) {
                Logger.error(TAG, "phoneNumber is null");
                return;
            }
            // 获取输入的纯数字的内容
            phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
            // The digits are re-formatted with spaces here and written back into the field below.
            String phoneNumbersSpaceStr = PhoneNumberUtils.addSpaceSeparator(phoneNumber);
            // 判断新的号码合法性
            if (phoneNumber.length() == 11 && ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
                queryDevices(phoneNumber);
            }
            if (mPhoneEdit != null) {
                // The watcher is detached while replacing the text, because the replace would
                // otherwise call afterTextChanged again recursively.
                mPhoneEdit.removeTextChangedListener(this);
                editable.replace(0, editable.length(), phoneNumbersSpaceStr);
                mPhoneEdit.addTextChangedListener(this);
                // Compares the plain digits with the stored number to decide whether the number
                // counts as edited.
                mIsPhoneNumberChanged = !phoneNumber.equals(mEnContactInfo.getPhoneNumber());
            }
        }
    };

    /**
     * Marks the nickname as changed by comparing the whitespace-free text with the contact's
     * display name.
     */
    private TextWatcher mNicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                Logger.warn(TAG, "editable is null");
                return;
            }
            String newNickname = StringUtils.removeWhitespace(editable.toString());
            mIsNicknameChanged = !newNickname.equals(ContactUiHelper.getContactDisplayName(mEnContactInfo));
        }
    };

    /**
     * Bound to the main looper so its messages may update views; releaseHandler sets it to null on
     * destroy.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                Logger.error(TAG, "message is null");
                return;
            }
            switch (msg.what) {
                case HANDLER_NICKNAME_EMPTY:
                    mBottomTipView.setVisibility(View.INVISIBLE);
                    mStatusTextView.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_UPDATE_DEVICES_DELAY:
                    // Switches the status area to text mode, the same call used when the device
                    // list comes back empty, then shows the long-wait message.
                    ContactUiHelper.setLayoutOrText(mStatusContainer, mStatusTextView, false);
                    mStatusTextView.setText(R.string.refresh_long_time);
                    mRootContentBottom.setEnabled(true);
                    ContactUiHelper.setViewVisibility(mProgressBar, false);
                    break;
                default:
                    Logger.debug(TAG, "msg is {0}", msg.what);
                    break;
            }
        }
    };

    /**
     * DeviceEditView rows report here whether saving is currently allowed.
     */
    private DeviceEditView.OnDeviceSaveListener mOnDeviceSaveListener = new DeviceEditView.OnDeviceSaveListener() {
        @Override
        public void onSaveEnabledChanged(boolean isEnabled) {
            // 根据保存按钮使能情况，动态设置按钮状态
            UiThreadUtils.runOnUiThread(() -> {
                if (mSaveView == null) {
                    Logger.warn(TAG, "onEnabledSave mSaveView is");
                    return;
                }

                // 仅编辑本机设备时才动态设置保存按钮
                if (mEnContactInfo == null || !mEnContactInfo.isMyOwnDevices()) {
                    return;
                }

                // A disabled save button is dimmed to 0.3 alpha as a visual cue.
                mSaveView.setIconAlpha(isEnabled ? 1.0f : 0.3f);
                mSaveView.setEnabled(isEnabled);
            });
        }
    };

    /**
     * Callback shared by the own-device request and the contact request. Every UI step checks
     * isDestroyed because a response may arrive after the activity is gone.
     */
    private ContactRequestHandler.ContactEditCallback mDeviceResultListener = new ContactRequestHandler.ContactEditCallback() {
        @Override
        public void onError() {
            if (!EditContactActivity.this.isDestroyed()) {
                ContactUiHelper.setLayoutOrText(mStatusContainer, mStatusTextView, false);
            }
        }

        @Override
        public void showLoading() {
            if (!EditContactActivity.this.isDestroyed()) {
                // A response has started, so the overtime timer is cancelled and the long-wait
                // message does not appear.
                ContactUiHelper.cancelTimer(mOvertimeTimer);
            }
        }

        @Override
        public void hideLoading() {
            if (!EditContactActivity.this.isDestroyed()) {
                ContactUiHelper.setViewVisibility(mProgressBar, false);
            }
        }

        @Override
        public boolean isCancelled() {
            // Reports true after the timer fired, so the request can discard results that arrive
            // too late.
            return mOvertimeTimer.isTimedOut();
        }

        @Override
        public void onDevicesLoaded(List<CallDevice> deviceList) {
            if (!EditContactActivity.this.isDestroyed()) {
                displayDeviceList(deviceList);
            }
        }

        @Override
        public boolean isRequestValid(String phone) {
            // Both numbers pass through the same country-code step before comparing, so a result
            // is accepted only for the number most recently queried.
            return PhoneNumberUtils.addChinaCountryCode(phone).equals(PhoneNumberUtils.addChinaCountryCode(getCurrentPhoneNumber()));
        }
    };

    /**
     * Reads the contact from the intent extras and finishes the activity when none is found.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = null;
            // Extras that cannot be unparcelled are logged and treated as a missing contact.
            try {
                bundle = intent.getExtras();
            } catch (BadParcelableException exception) {
                Logger.error(TAG, "get extra error.");
            }
            if (bundle != null) {
                Object object = bundle.get(KEY_CONTACT_INFO);
                if (object instanceof EnContactInfo) {
                    mEnContactInfo = (EnContactInfo) object;
                }
            }
        }

        // finish() does not stop onCreate, so initView and initEvent still run afterwards; each of
        // them returns early on a null contact.
        if (mEnContactInfo == null) {
            finish();
        }
    }

    private void initData() {
        init();
        initDeviceData();
    }

    /**
     * Looks up the views, records the role, registers the keyboard layout listener and fills the
     * fields from the contact.
     */
    private void initView() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "initView::mEnContactInfo is null");
            return;
        }
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.emui_multi_floor_color, R.color.emui_multi_floor_color);
        mPhoneEdit = findViewById(R.id.phone_number);
        mNicknameEdit = findViewById(R.id.nickname);
        // The trimmed remark becomes the initially selected subject label.
        String firstLabelMark = mEnContactInfo.getRemark().trim();
        SubjectLabelHelper.getInstance().init(this, null, firstLabelMark);

        mSaveView = findViewById(R.id.save_img);
        mCancelView = findViewById(R.id.cancel_img);
        mProgressBar = findViewById(R.id.contact_load_devices);
        mStatusTextView = findViewById(R.id.devices_status);
        mBottomTipView = findViewById(R.id.devices_bottom);
        mRootContentBottom = findViewById(R.id.root_content_bottom);
        mStatusContainer = findViewById(R.id.contact_devices_status_container);
        mEditScrollView = findViewById(R.id.phone_scrollview);
        mContentView = findViewById(R.id.phone_content_constraint);
        mSaveView.setEnabled(true);
        // The bottom tap area starts disabled and is enabled only when a query times out.
        mRootContentBottom.setEnabled(false);
        mOriginalRole = mEnContactInfo.getRole();
        mCurrentRole = mOriginalRole;
        Window window = getWindow();
        if (window == null) {
            Logger.warn(TAG, "window is null");
            return;
        }
        mDecorView = window.getDecorView();
        // Registered here and removed in exitEditing.
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        fillContactFields();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "requestCode: {0}   resultCode: {1}", requestCode, resultCode);
        // Any result other than OK is ignored, including a cancelled password check.
        if (resultCode != RESULT_OK) {
            Logger.info(TAG, "onActivityResult::resultCode is not ok");
            return;
        }
        // A confirmed parent password is timestamped; the user then has to press save again to
        // save.
        if (requestCode == REQUEST_CODE_PARENT_PASSWORD_CHECK) {
            VerifyParentPasswordManager.recordVerificationTime();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAction(RESULT_OK);
        Logger.info(TAG, "onBackPressed");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);
        initData();
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHandler();
        RepeatReqManager.getInstance().clearModule(RequestModule.CONTACT_EDIT);
        ContactUiHelper.cancelTimer(mOvertimeTimer);
    }

    private void showSaveConfirmDialog(String phoneNumber, String inputNickname) {
        int dataLoseDialogStyle = getResources().getIdentifier(STYLE_DIALOG_ALERT, null, null);
        // Positive saves after an optional parent password check, and negative discards all edits
        // and leaves.
        mSaveAlertDialog = new AlertDialog.Builder(this, dataLoseDialogStyle).setMessage(R.string.contact_data_lose)
                .setPositiveButton(R.string.save, (dialogInterface, which) -> {
                    // 调用方法直接出密码框
                    if (VerifyParentPasswordManager.checkParentPassword(EditContactActivity.this, REQUEST_CODE_PARENT_PASSWORD_CHECK)) {
                        Logger.info(TAG, "start verify parent password activity for result.");
                        return;
                    }
                    validateAndUpdate(inputNickname, phoneNumber);
                })
                .setNegativeButton(R.string.give_up, (dialogInterface, which) -> exitEditing())
                .create();
        mSaveAlertDialog.show();
        // Focus is moved to the save button so keyboard or remote input lands on it.
        mSaveAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }

    /**
     * Writes the edited contact and device notes to the database, then leaves the screen.
     */
    private void updateContactDetail(String phoneNumber, String nickName) {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "updateContactDetail::mEnContactInfo is null");
            return;
        }
        if (mSaveView != null) {
            // Blocks a second save while this one runs; the failure handler makes it clickable
            // again.
            mSaveView.setClickable(false);
        }
        // The contact row is written only when the nickname or the number changed; device notes
        // are saved below in every case that gets past this block.
        if (mIsNicknameChanged || mIsPhoneNumberChanged) {
            // When the number changed, the device rows stored under the old number are deleted
            // once the contact has taken the new one.
            String oldPhoneNumber = mEnContactInfo.getPhoneNumber();
            mEnContactInfo.setPhoneNumber(phoneNumber);
            mEnContactInfo.setNickName(nickName);
            mEnContactInfo.setRole(mCurrentRole);
            mEnContactInfo.setRemark(SubjectLabelHelper.getInstance().getSelectedLabel());
            mEnContactInfo.setOperateTime(System.currentTimeMillis());
            mEnContactInfo.setCallDeviceNumber(getDeviceViewCount());
            // On failure the old number is restored and the method returns, so device notes are
            // not saved and the screen stays open.
            if (modifyContact(mEnContactInfo)) {
                if (!TextUtils.equals(phoneNumber, oldPhoneNumber)) {
                    VideoDeviceDbManager.getInstance().deleteByPhoneNumber(oldPhoneNumber);
                }
                mModifyHandler.sendEmptyMessage(MSG_MODIFY_CONTACTS_SUC);
            } else {
                mEnContactInfo.setPhoneNumber(oldPhoneNumber);
                mModifyHandler.sendEmptyMessage(MSG_MODIFY_CONTACTS_FAIL);
                return;
            }
        }
        // 保存设备备注到数据库
        saveDeviceToDb();
        // The change event is posted here only for note edits; a contact change already posts it
        // from the success handler.
        if (mIsDeviceNotesChanged) {
            EventBus.getDefault().post(new KeyValue(VIDEO_CALL_CONTACTS_CHANGE));
        }
        exitEditing();
    }

    /**
     * Common exit path: detaches the layout listener, closes the dialog, clears the selected
     * labels and finishes.
     */
    private void exitEditing() {
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        if (mSaveAlertDialog != null) {
            if (mSaveAlertDialog.isShowing()) {
                mSaveAlertDialog.dismiss();
            }
            mSaveAlertDialog = null;
        }
        SubjectLabelHelper.getInstance().clearLabels();
        finish();
    }

    private int getDeviceViewCount() {
        return mDeviceViews.size();
    }

    private String getCurrentPhoneNumber() {
        return mCurrentPhoneNumber;
    }

    /**
     * For the user's own devices the phone field is disabled and shows the number only as a hint;
     * finishWithAction later relies on that disabled state.
     */
    private void fillContactFields() {
        mNicknameEdit.setText(ContactUiHelper.getContactDisplayName(mEnContactInfo));
        mNicknameEdit.setSelection(mNicknameEdit.length());
        mNicknameEdit.setFilters(new InputFilter[] {new MaxLengthInputFilter(this, MAX_NICK_NAME_LENGTH)});
        if (mEnContactInfo.isMyOwnDevices()) {
            mNicknameEdit.setHint(ContactUiHelper.getContactDisplayName(mEnContactInfo));
            mPhoneEdit.setHint(PhoneNumberUtils.removeCountryCodeAndFormat(mEnContactInfo.getPhoneNumber()));
            mPhoneEdit.setEnabled(false);
        } else {
            mPhoneEdit.setText(PhoneNumberUtils.removeCountryCodeAndFormat(mEnContactInfo.getPhoneNumber()));
            mPhoneEdit.setSelection(mPhoneEdit.length());
        }
    }

    private void initDeviceData() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "initDeviceData::mEnContactInfo is null");
        }
    }

    /**
     * Creates the modify handler, binds the listeners and runs the first device query.
     */
    private void initEvent() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "initEvent mEnContactInfo is null.");
            return;
        }
        mModifyHandler = new ModifyResultHandler(this);
        bindListeners();
        String phoneNumber = mEnContactInfo.getPhoneNumber();
        // 先检测号码合法性，再查询设备
        if (mEnContactInfo.isMyOwnDevices() || ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
            queryDevices(phoneNumber);
        }
    }

    private void bindListeners() {
        if (mPhoneEdit != null) {
            mPhoneEdit.addTextChangedListener(mPhoneNumberEditWatcher);
            // Returning false lets the default editor action run after the keyboard is hidden.
            mPhoneEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                KeyBoardUtils.hideSoftKeyBoard(textView);
                return false;
            });
        }

        if (mNicknameEdit != null) {
            mNicknameEdit.addTextChangedListener(mNicknameWatcher);
            mNicknameEdit.setOnEditorActionListener((nicknameView, actionId, event) -> {
                // On Done the keyboard closes and focus moves to the save button.
                if (actionId == EditorInfo.IME_ACTION_DONE && nicknameView != null) {
                    KeyBoardUtils.hideSoftKeyBoard(nicknameView);
                    if (mSaveView != null) {
                        mSaveView.requestFocus();
                    }
                }
                return false;
            });
        }

        if (mCancelView != null) {
            // 取消按钮点击时，回到上一界面
            mCancelView.setOnClickListener(view -> {
                KeyBoardUtils.hideSoftKeyBoard(view);
                finishWithAction(RESULT_OK);
            });
        }

        if (mSaveView != null) {
            mSaveView.setOnClickListener(view -> {
                // 调用方法直接出密码框
                if (VerifyParentPasswordManager.checkParentPassword(EditContactActivity.this, REQUEST_CODE_PARENT_PASSWORD_CHECK)) {
                    Logger.info(TAG, "start verify parent password activity for result.");
                    return;
                }
                KeyBoardUtils.hideSoftKeyBoard(view);
                // Save skips the confirm dialog and goes straight to validation and update.
                finishWithAction(FINISH_WITH_DEFAULT_MODE);
            });
        }

        // 下方的标签作为点击区域扩大
        if (mRootContentBottom != null) {
            bindRootClick();
        }
    }

    /**
     * Retry tap: queries the local device id for the user's own devices, or the typed number for
     * others.
     */
    private void bindRootClick() {
        mRootContentBottom.setOnClickListener(view -> {
            String phoneNumber = "";
            if (mEnContactInfo.isMyOwnDevices()) {
                phoneNumber = EnContactInfoUtil.getLocalDeviceId();
            } else {
                phoneNumber = StringUtils.removeWhitespace(mPhoneEdit.getText().toString().trim());
            }
            Logger.warn(TAG, "onclick mRootContentBottom");
            // 先检测号码合法性，再查询设备
            if (mEnContactInfo.isMyOwnDevices() || ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
                queryDevices(phoneNumber);
            }
            // Disabled until the next timeout re-enables it, so repeated taps do not start a new
            // query each time.
            mRootContentBottom.setEnabled(false);
        });
    }

    /**
     * After this, mUiHandler is null; the timer task checks for that before sending its message.
     */
    private void releaseHandler() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
    }

    /**
     * Saves every device row, changed or not; only rows with edited notes get new notes and an
     * updated note name.
     */
    private void saveDeviceToDb() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "saveDeviceToDb mEnContactInfo is null.");
            return;
        }
        List<CallDevice> deviceList = new ArrayList<>();
        for (DeviceEditView deviceItemView : mDeviceViews) {
            CallDevice device = deviceItemView.getCallDevice();
            // Rows without a device object are skipped and not saved.
            if (device == null) {
                continue;
            }
            if (deviceItemView.isNotesChanged()) {
                String notes = deviceItemView.getCurrentNotes().trim();
                device.setDeviceNotes(notes);
                // 显示在设备列表的地方
                ContactInfoUtil.saveDeviceNoteName(device.getDeviceComId(), notes);
            }
            deviceList.add(device);
        }
        // The whole list is handed to the database in one call.
        VideoDeviceDbManager.getInstance().saveDeviceList(deviceList);
    }

    // 在编辑设备的过程中，改名刷新联系人名称
    private void refreshNicknameText() {
        // Posted to the UI thread because it can be called while a device list is being built from
        // a callback.
        UiThreadUtils.runOnUiThread(() -> mNicknameEdit.setText(ContactUiHelper.getContactDisplayName(mEnContactInfo)));
    }

    /**
     * Starts a fresh timer for this query, cancelling any earlier one so that only one timeout is
     * ever pending.
     */
    private void startRequestTimer(String phoneNumber) {
        ContactUiHelper.cancelTimer(mOvertimeTimer);
        mOvertimeTimer = new OvertimeTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!EditContactActivity.this.isDestroyed()) {
                    // The repeat-request record is dropped on timeout, so a tap can query the same
                    // number again.
                    RepeatReqManager.getInstance().removeRequest(RequestModule.CONTACT_EDIT, phoneNumber);
                    // The long-wait message is shown only if the number timed out is still the
                    // current one.
                    if (mUiHandler != null
                        && PhoneNumberUtils.addChinaCountryCode(phoneNumber).equals(PhoneNumberUtils.addChinaCountryCode(getCurrentPhoneNumber()))) {
                        mUiHandler.sendEmptyMessage(HANDLER_UPDATE_DEVICES_DELAY);
                    }
                } else {
                    Logger.debug(TAG, "activity is destroyed");
                }
                // The flag lets isCancelled drop late results, and cancel() stops the periodic
                // schedule after the first run, e.g. a single firing at 5000 ms.
                mOvertimeTimer.setTimedOut(true);
                cancel();
            }
        };
        // 5秒后仍无响应，显示长时间未刷新
        mOvertimeTimer.schedule(timerTask, REQUEST_DELAY_TIME, REQUEST_DELAY_TIME);
    }

    // 自动滑动到DeviceEdit修改的地方
    private void scrollToDeviceEdit() {
        // Scrolls the focused device row above the keyboard, at most once per focus.
        if (!mKeyboardVisible)  {
            Logger.error(TAG, "the keyboard is off");
            return;
        }
        if (mDeviceEditView == null || mAutoScrolled) {
            Logger.warn(TAG, "mDeviceEditView is null or auto scrolled");
            return;
        }

        if (mEditScrollView == null || mEditScrollView.getChildCount() <= 0) {
            Logger.warn(TAG, "mEditScrollview is empty");
            return;
        }

        // Example: a row top of 1150 px, a decor top of 60 px and a 90 px reserve give 1300; with
        // a visible height of 1200 the content scrolls by 100 px.
        int[] numArray = new int[2];
        mDeviceEditView.getLocationOnScreen(numArray);
        int deviceEditTop = numArray[1];
        // 预留空间30dp
        int placeHolderSpace = AppCommonUtils.getDimenPixelOffset(R.dimen.dp_30);
        int diffDistance = deviceEditTop + mDecorTop + placeHolderSpace;
        // No scroll is needed when the row plus the reserve already fits in the visible height.
        if (diffDistance <= mLastWindowHeight) {
            Logger.warn(TAG, "no need scroll");
            return;
        }

        View contentView = mEditScrollView.getChildAt(0);
        int scrollDistance = diffDistance - mLastWindowHeight;
        contentView.postDelayed(() -> mEditScrollView.smoothScrollBy(0, scrollDistance), 100);
        // Set at once, so later layout passes do not queue more scrolls while this one runs.
        mAutoScrolled = true;
    }

    /**
     * Starts a device lookup for a number unless the same number was already requested, then shows
     * the loading views.
     */
    private void queryDevices(String phoneNumber) {
        // Set before the duplicate check, so a skipped query still makes this number the current
        // one.
        mCurrentPhoneNumber = phoneNumber;
        // 相同号码只允许请求一次，点击事件，需要进行去除重复请求请求
        if (RepeatReqManager.getInstance().checkAndRecordRequest(RequestModule.CONTACT_EDIT, phoneNumber)) {
            return;
        }
        startRequestTimer(phoneNumber);
        if (mEnContactInfo.isMyOwnDevices()) {
            RemoteAssistantCallHelper.getInstance()
                    .runAccountTask(new OwnDevRequestCallback(this, mDeviceResultListener));
        } else {
            // A pending hide-tips message is dropped so it cannot hide the tip that is about to be
            // shown.
            mUiHandler.removeMessages(HANDLER_NICKNAME_EMPTY);
            ContactInfoUtil.requestDeviceLogin(phoneNumber,
                    new ContactRequestHandler(this, phoneNumber, mEnContactInfo.getPhoneNumber(), mDeviceResultListener));
        }

        ContactUiHelper.showDetailViews(mProgressBar, mStatusContainer, mStatusTextView);
        mBottomTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the number of device rows as the contact's call device count when it differs; it runs
     * on every exit, cancel included.
     */
    private void updateCallDeviceCount() {
        if (mEnContactInfo == null) {
            Logger.warn(TAG, "mEnContactInfo is null");
            return;
        }
        if (mEnContactInfo.getCallDeviceNumber() == getDeviceViewCount()) {
            Logger.warn(TAG, "currentCallDevicesSize no change");
            return;
        }
        mEnContactInfo.setCallDeviceNumber(getDeviceViewCount());
        if (DbManagerOfPhoneBook.getInstance().updateContact(mEnContactInfo)) {
            EventBus.getDefault().post(new KeyValue(VIDEO_CALL_CONTACTS_CHANGE));
        }
    }

    // 退出逻辑：判断是否存在输入框的变化，存在则进行数据校验、结束activity，否则直接结束activity
    private void finishWithAction(int action) {
        // Runs before the null checks, so the device count is stored even when the method returns
        // early.
        updateCallDeviceCount();
        if (mPhoneEdit == null || mNicknameEdit == null) {
            Logger.warn(TAG, "mPhoneEdit or mNicknameEdit is null");
            return;
        }
        // Pending messages and the timer are stopped so that no status update arrives while
        // leaving.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        ContactUiHelper.cancelTimer(mOvertimeTimer);

        // Saves the text in the phone field, or the stored number for own devices.
        String phoneNumber = mEnContactInfo.isMyOwnDevices() ? mEnContactInfo.getPhoneNumber()
                : StringUtils.removeWhitespace(mPhoneEdit.getText().toString().trim());
        String nickName = mNicknameEdit.getText().toString().trim();
        // The number is normalized before validation and saving.
        phoneNumber = PhoneNumberUtils.normalizePhoneNumber(phoneNumber);
        markDevicesChanged();
        // 本机设备的名称为空时，使用名称输入框的提示文本
        if (!mPhoneEdit.isEnabled() && StringUtils.isBlankString(nickName)) {
            nickName = mNicknameEdit.getHint().toString().trim();
        }

        // RESULT_OK comes from back or cancel and may show the dialog; any other action validates
        // and saves.
        if (action == RESULT_OK) {
            finishOrConfirm(nickName, phoneNumber);
        } else {
            validateAndUpdate(nickName, phoneNumber);
        }
    }

    /**
     * Only raises mIsDeviceNotesChanged; it never lowers it.
     */
    private void markDevicesChanged() {
        if (mEnContactInfo == null) {
            Logger.warn(TAG, "contentChangeObserver mEnContactInfo is null");
            return;
        }
        mDeviceViews.forEach(view -> {
            if (view.isNotesChanged()) {
                mIsDeviceNotesChanged = true;
            }
        });
    }

    /**
     * With no edits the screen closes at once; otherwise the confirm dialog decides between saving
     * and giving up.
     */
    private void finishOrConfirm(String nickName, String phoneNumber) {
        if (!mIsNicknameChanged && !mIsPhoneNumberChanged && !mIsDeviceNotesChanged) {
            if (mIsLocalDeviceNameChanged) {
                EventBus.getDefault().post(new KeyValue(VIDEO_CALL_CONTACTS_CHANGE));
            }
            exitEditing();
        } else {
            showSaveConfirmDialog(phoneNumber, nickName);
        }
    }

    /**
     * Validation toasts and stays on the screen when it fails; with nothing changed it just exits.
     */
    private void validateAndUpdate(String nickName, String phoneNumber) {
        if (validateInputs(nickName, phoneNumber)) {
            if (!mIsNicknameChanged
                    && !mIsDeviceNotesChanged
                    && !mIsPhoneNumberChanged) {
                exitEditing();
            } else {
                updateContactDetail(phoneNumber, nickName);
            }
        }
    }

    /**
     * Checks run in order: empty number, own number used for another contact, empty name, then
     * duplicate contact; the first failure shows its toast.
     */
    private boolean validateInputs(String nickName, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showLongToast(R.string.empty_input_phone_number);
            return false;
        }
        if (mEnContactInfo != null && !mEnContactInfo.isMyOwnDevices() && EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(R.string.contact_save_a_logined_account_tips);
            return false;
        }
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showLongToast(R.string.privacy_limit_toast);
            return false;
        }
        // The duplicate check applies only when the number differs from the stored one, so saving
        // an unchanged number does not count as a duplicate.
        if (mEnContactInfo != null && !TextUtils.equals(mEnContactInfo.getPhoneNumber(), phoneNumber)
                && EnContactInfoUtil.hasContact(phoneNumber)
                && !EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(R.string.add_contact_repeat);
            return false;
        }
        return true;
    }

    private boolean modifyContact(EnContactInfo info) {
        Logger.debug(TAG, "start modifyContact");
        boolean result = DbManagerOfPhoneBook.getInstance().updateContact(info);
        Logger.debug(TAG, "modifyContact result is {0}", result);
        return result;
    }

    private void enableClickable(ClickView clickView) {
        if (clickView != null) {
            clickView.setClickable(true);
        }
    }

    /**
     * Rebuilds the device rows for the latest query result and wires each row's focus and save
     * listeners.
     */
    private void displayDeviceList(List<CallDevice> devices) {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "displayDeviceList mEnContactInfo is null.");
            return;
        }

        // Old rows are removed only when the contact has a stored number; otherwise new rows are
        // appended.
        if (!TextUtils.isEmpty(mEnContactInfo.getPhoneNumber())) {
            mDeviceViews.clear();
            mStatusContainer.removeAllViews();
        }

        // An empty result switches the status area to text and hands mUiHandler to
        // ContactUiHelper.scheduleDelayedMessage.
        if (CollectionUtils.isEmpty(devices)) {
            ContactUiHelper.setLayoutOrText(mStatusContainer, mStatusTextView, false);
            ContactUiHelper.scheduleDelayedMessage(mUiHandler);
            return;
        }

        ContactUiHelper.setLayoutOrText(mStatusContainer, mStatusTextView, true);
        for (int i = 0; i < devices.size(); i++) {
            // Each row gets its index and the total count, e.g. 0 and 2 for the first of two
            // devices.
            final DeviceEditView deviceView =
                new DeviceEditView(this, devices.get(i), i, devices.size(), mEnContactInfo.isMyOwnDevices());
            deviceView.setOnDeviceNameFocusListener(hasFocus -> {
                // Gaining focus clears mAutoScrolled so this row may be scrolled into view once.
                if (hasFocus) {
                    mAutoScrolled = false;
                    mDeviceEditView = deviceView;
                    scrollToDeviceEdit();
                } else {
                    mDeviceEditView = null;
                }
            });
            deviceView.setOnDeviceSaveListener(mOnDeviceSaveListener);
            // Rows are tracked in mDeviceViews only when the container exists, keeping the count
            // in line with what is shown.
            if (mStatusContainer != null) {
                mDeviceViews.add(deviceView);
                mStatusContainer.addView(deviceView);
            }

            // In the own-device list, each device whose id differs from the own id refreshes the
            // nickname field and marks the local name as changed.
            if (mEnContactInfo.isMyOwnDevices() && !mEnContactInfo.getOwnDevComId().equals(devices.get(i).getDeviceComId())) {
                refreshNicknameText();
                mIsLocalDeviceNameChanged = true;
            }
        }
    }

    /**
     * Runs the contact-update results against the owning activity; the StaticHandler base passes
     * that activity into handleOwnerMessage.
     */
    private static class ModifyResultHandler extends StaticHandler<EditContactActivity> {
        ModifyResultHandler(EditContactActivity activity) {
            super(activity);
        }

        @Override
        public void handleOwnerMessage(EditContactActivity activity, Message msg) {
            if (activity != null && msg != null) {
                switch (msg.what) {
                    case MSG_MODIFY_CONTACTS_SUC:
                        Logger.debug(TAG, "MSG_MODIFY_CONTACTS_SUC");
                        EventBus.getDefault().post(new KeyValue(VIDEO_CALL_CONTACTS_CHANGE));
                        activity.exitEditing();
                        break;
                    case MSG_MODIFY_CONTACTS_FAIL:
                        Logger.debug(TAG, "MSG_MODIFY_CONTACTS_FAIL");
                        ToastUtils.showLongToast(R.string.modify_contacts_fail);
                        // Saving failed, so the save button is made clickable again for another
                        // attempt.
                        activity.enableClickable(activity.mSaveView);
                        break;
                    default:
                        Logger.error(TAG, "msg.what error");
                }
            } else {
                Logger.error(TAG, "object or msg is null");
            }
        }
    }
}
