/*
 * Shows a dialog for editing a saved contact's nickname and phone number, and the notes of each
 * call device loaded for that contact. Opening the dialog, typing a valid 11-digit number, or
 * tapping the bottom area starts a device request. A request is guarded by a repeat-request
 * record, a 5-second timeout timer and the last requested number, so stale or late results are
 * ignored. Text watchers and the loaded device views set change flags. Save and cancel both go
 * through preUpdateCheck, which validates input, writes the phonebook and device tables, posts a
 * contacts-change event and dismisses; dismiss releases the listener, timer, handler and request
 * records.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.VerifyParentPasswordManager;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.contact.DeviceEditView;
import com.huawei.hiclass.classroom.contact.callback.ContactRequestHandler;
import com.huawei.hiclass.classroom.contact.callback.OwnDevRequestCallback;
import com.huawei.hiclass.classroom.handwriting.SubjectLabelHelper;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.request.OvertimeTimer;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新联系人详情页面
 */
@NotObfuscationPointCut
public class EditContactDialog extends BaseContactDialog {
    /**
     * Log tag shared by this dialog and its static handler.
     */
    private static final String TAG = "EditContactDialog";

    /**
     * Character class matching any non-digit; the phone watcher deletes every match, so only
     * digits remain.
     */
    private static final String PHONE_INPUT_REGULAR = "[^0-9]";

    /**
     * Zero serves two roles: the "not measured yet" marker for the height fields, and the start
     * index when the phone text is replaced.
     */
    private static final int DEFAULT_VALUE = 0;

    private static final int SAVE = 1;

    private static final int CANCEL = -1;

    /**
     * Delay before the smooth scroll is posted, which gives the layout time to apply the new
     * bottom padding first.
     */
    private static final int DELAY_MILLIS = 100;

    /**
     * Index of the y value in the two-element array filled by getLocationOnScreen.
     */
    private static final int AXIS_Y = 1;

    /**
     * Size of the array passed to getLocationOnScreen, which holds x and y.
     */
    private static final int AXIS_XY = 2;

    /**
     * Divisor for the keyboard test: the keyboard counts as shown when the visible height drops by
     * more than window height / 4.
     */
    private static final int SOFT_INPUT_JUDGE = 4;

    /**
     * mWindowHeight为输入法不出现时的高度,就是默认高度
     */
    private int mWindowHeight = DEFAULT_VALUE;

    /**
     * mCurrentHeight为当前弹窗窗口显示的高度
     */
    private int mCurrentHeight = DEFAULT_VALUE;

    /**
     * Screen y of the dialog window. It is refreshed on every layout pass.
     */
    private int mDecorViewY = DEFAULT_VALUE;

    /**
     * Set on each layout pass where the visible height changes; autoScroll does nothing while it
     * is false.
     */
    private boolean mIsKeyboardOn = false;

    /**
     * Set once a scroll has been posted for the focused device field, so later layout passes don't
     * scroll again; cleared when a device field gains focus.
     */
    private boolean mIsAutoScroll = false;

    /**
     * 判断昵称是否变化
     */
    private boolean mIsNickNameChanged = false;

    /**
     * 判断手机号是否变化
     */
    private boolean mIsPhoneNumberChanged = false;

    /**
     * 判断设备别名（备注）是否变化
     */
    private boolean mIsDeviceNoteChanged = false;

    /**
     * 判断自己的设备名称是否变化
     */
    private boolean mIsOwnDeviceChanged = false;

    // 手机号码
    private HwEditText mPhoneEdit;

    // 名字
    private HwEditText mNicknameEdit;

    // 取消
    private ClickView mCancelView;

    // 保存
    private ClickView mSaveView;

    // 加载动画的进度条
    private HwProgressBar mDevLoadingProgressBar;

    // 添加呼叫设备
    private LinearLayout mAddDeviceView;

    // 呼叫设备标题
    private HwTextView mDeviceTitle;

    // 呼叫设备提示
    private HwTextView mDeviceHint;

    // 底部区域
    private ConstraintLayout mRootContentBottom;

    /**
     * Holds the editable content; its first child gets extra bottom padding while the keyboard is
     * up.
     */
    private ScrollView mEditScrollview;

    /**
     * Its measured height is compared with the scroll view's height to size the keyboard padding.
     */
    private View mContentView;

    /**
     * Root view of the dialog window; the global layout listener is attached to it in initView and
     * removed in dismiss.
     */
    private View mDecorView;

    /**
     * Contact being edited; updateContactDetail changes it in place before writing it to the
     * phonebook table.
     */
    private EnContactInfo mEnContactInfo;

    private Context mContext;

    /**
     * 上一次请求的手机号，通过请求中的参数过滤掉旧请求的回调
     */
    private String mLastRequestPhoneNumber;

    /**
     * Device view whose name field has focus, or null when none has; autoScroll reads its screen
     * position.
     */
    private DeviceEditView mDeviceEditView;

    /**
     * Device views currently shown, rebuilt on each device load; its size is taken as the
     * contact's call-device count.
     */
    private List<DeviceEditView> mDeviceEditViewList = new ArrayList<>(2);

    /**
     * Timeout for the current device request; replaced on every request, and its timed-out flag
     * makes isCancelled return true.
     */
    private OvertimeTimer mRequestTimer;

    /**
     * Unsaved-changes prompt; kept so dismiss can close it together with this dialog.
     */
    private AlertDialog mConfirmDialog;

    /**
     * Created in initEvent; it receives the modify result codes sent by updateContactDetail.
     */
    private ModifyContactHandler mLocalHandler;

    /**
     * Both role fields start from the contact's role; updateContactDetail writes mCurrentRole back
     * into the contact.
     */
    private int mPreviousRole;

    private int mCurrentRole;

    /**
     * Bound to the main looper, so messages sent from the timer thread change views on the UI
     * thread. Message 100 hides the device title and hint. Message 101 shows the read-failed text,
     * re-enables the bottom area so the user can retry, and hides the progress bar.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                Logger.error(TAG, "message is null");
                return;
            }

            switch (msg.what) {
                case 100:
                    mDeviceTitle.setVisibility(View.INVISIBLE);
                    mDeviceHint.setVisibility(View.INVISIBLE);
                    break;
                case 101:
                    ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, false);
                    mDeviceHint.setText(R.string.contact_read_devices_fail);
                    mRootContentBottom.setEnabled(true);
                    ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, false);
                    break;
                default:
                    Logger.debug(TAG, "msg is {0}", msg.what);
                    break;
            }
        }
    };

    /**
     * Lets a device view switch the save button on or off. This takes effect only for the user's
     * own devices; for other contacts save stays enabled. Alpha 0.3 dims the icon while it is
     * disabled.
     */
    private DeviceEditView.OnDeviceSaveListener mOnDeviceSaveListener = new DeviceEditView.OnDeviceSaveListener() {
        @Override
        public void onSaveEnabledChanged(boolean isEnable) {
            // Posted to the UI thread because the device view may call back from another thread.
            UiThreadUtils.runOnUiThread(() -> {
                if (mSaveView == null) {
                    Logger.warn(TAG, "onEnabledSave mSaveView is");
                    return;
                }

                if (mEnContactInfo != null && mEnContactInfo.isMyOwnDevices()) {
                    mSaveView.setIconAlpha(isEnable ? 1.0f : 0.3f);
                    mSaveView.setEnabled(isEnable);
                }
            });
        }
    };

    /**
     * Reformats the phone field as the user types and starts a device lookup once the digits make
     * a full number.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                Logger.warn(TAG, "editable is null");
                return;
            }
            // Example: "139-1234 5678" becomes "139-12345678" here, then "13912345678" after
            // non-digits are removed: 11 digits, so the validity check runs and, if it passes,
            // request fires.
            String phoneNumber = editable.toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(phoneNumber)) {
                Logger.warn(TAG, "phoneNumber is null");
                return;
            }
            phoneNumber = phoneNumber.replaceAll(PHONE_INPUT_REGULAR, "");
            String formatStr = PhoneNumberUtils.addSpaceSeparator(phoneNumber);
            if (phoneNumber.length() == 11
                    && ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
                request(phoneNumber);
            }

            // The listener is detached while the text is replaced; otherwise replacing the text
            // would call afterTextChanged again.
            mPhoneEdit.removeTextChangedListener(this);
            editable.replace(DEFAULT_VALUE, editable.length(), formatStr);
            mPhoneEdit.addTextChangedListener(this);
            // Compares the digits-only text with the stored number. Typing the same digits with
            // different spacing does not count as a change.
            mIsPhoneNumberChanged = !phoneNumber.equals(mEnContactInfo.getPhoneNumber());
        }
    };

    private TextWatcher mNickNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                Logger.warn(TAG, "editable is null");
                return;
            }
            // Whitespace is removed before comparing, so adding only spaces to the displayed name
            // is not a change.
            String nickName = StringUtils.removeWhitespace(editable.toString());
            mIsNickNameChanged = !nickName.equals(ContactUiHelper.getContactDisplayName(mEnContactInfo));
        }
    };

    /**
     * 界面布局变化监听
     * mDecorView为当前弹窗最大的布局
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mDecorView == null) {
                Logger.error(TAG, "mDecorView is null");
                return;
            }

            // 记录弹窗在屏幕上的Y坐标
            int[] locationXy = new int[AXIS_XY];
            mDecorView.getLocationOnScreen(locationXy);
            mDecorViewY = locationXy[AXIS_Y];

            Rect rect = new Rect();
            // 获取mDecorView可视区域高度给rect
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int currentHeight = rect.height();
            // currentHeight是变化的高度，mWindowHeight是默认高度
            if (mWindowHeight == DEFAULT_VALUE) {
                mWindowHeight = currentHeight;
            }
            // 键盘弹出区域
            int keyboardH = mWindowHeight - currentHeight;
            // Nothing changed since the last pass, so padding and scrolling are left as they are.
            if (mCurrentHeight == currentHeight) {
                Logger.info(TAG, "same height, do nothing");
                return;
            }

            mCurrentHeight = currentHeight;
            // Example: a window height of 2000 and a current height of 1200 give keyboardH 800,
            // which exceeds 2000 / 4 = 500, so the keyboard counts as shown.
            mIsKeyboardOn = keyboardH > mWindowHeight / SOFT_INPUT_JUDGE; // 可视高度减少超过1/4时认为键盘已弹出

            // 键盘弹出时给滚动内容增加底部留白
            View autoScrollView = mEditScrollview.getChildAt(0);
            int contentHeight = mContentView.getMeasuredHeight();
            int srollViewHeight = mEditScrollview.getMeasuredHeight();
            int distanceView = 0;
            // Example: content 600 tall in a scroll view 900 tall with keyboardH 800 gives padding
            // 300 + 800 = 1100, so the fields can still scroll above the keyboard.
            if (contentHeight < srollViewHeight) {
                distanceView = srollViewHeight - contentHeight;
                distanceView = keyboardH + distanceView;
            } else {
                distanceView = keyboardH;
            }
            // Padding is removed once the keyboard is judged hidden.
            autoScrollView.setPadding(0, 0, 0, mIsKeyboardOn ? distanceView : 0);
            // 自动滚动到输入框位置
            autoScroll();
        }
    };

    /**
     * The context is kept for building device views and the confirm dialog, and for the
     * parent-password check, which runs only when it is an Activity.
     */
    public EditContactDialog(@NonNull Context context, int themeResId, @NonNull EnContactInfo enContactInfo) {
        super(context, themeResId);
        mContext = context;
        mEnContactInfo = enContactInfo;
    }

    @Override
    public void dismiss() {
        // Cleanup runs after the window is dismissed; it is done here so every close path (save,
        // cancel, confirm) releases the same resources.
        super.dismiss();
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        SubjectLabelHelper.getInstance().clearLabels();
        // mHandler becomes null afterwards; the timer task and preUpdateCheck check for null
        // before using it.
        releaseHandler();
        // Clears the records so the same number can be requested again the next time the dialog
        // opens.
        RepeatReqManager.getInstance().clearModule(RequestModule.CONTACT_EDIT);
        ContactUiHelper.cancelTimer(mRequestTimer);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        // No contact means no request and no listeners, so the edit fields stay inert.
        if (mEnContactInfo == null) {
            Logger.error(TAG, "initEvent mEnContactInfo is null.");
            return;
        }
        String phoneNumber = mEnContactInfo.getPhoneNumber();
        // Own devices are always queried; other contacts only when the stored number passes the
        // validity check.
        if (mEnContactInfo.isMyOwnDevices() || ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
            request(phoneNumber);
        }
        // Created before any button is wired, because a save can reach updateContactDetail, which
        // sends to this handler.
        mLocalHandler = new ModifyContactHandler(this);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mNicknameEdit.addTextChangedListener(mNickNameTextWatcher);
        mNicknameEdit.setOnEditorActionListener((view, actionId, event) -> {
            // Action id 6 equals EditorInfo.IME_ACTION_DONE; focus moves to the save button.
            // Returning false keeps the default IME handling.
            if (actionId == 6 && view != null) {
                KeyBoardUtils.hideSoftKeyBoard(view);
                mSaveView.requestFocus();
            }
            return false;
        });
        mPhoneEdit.setOnEditorActionListener((v, actionId, event) -> {
            KeyBoardUtils.hideSoftKeyBoard(v);
            return false;
        });

        setViewClickEvent();
    }

    @Override
    public void initView() {
        // The two edit fields are looked up before the contact null check, so the watchers added
        // in initEvent have views to attach to.
        mPhoneEdit = findViewById(R.id.phone_edit);
        mNicknameEdit = findViewById(R.id.nickname_edit);
        if (mEnContactInfo == null) {
            Logger.warn(TAG, "initView mEnContactInfo is null");
            return;
        }
        // The trimmed remark is passed to the label helper; later, on save, the remark is read
        // back from the helper's selected label.
        String remark = mEnContactInfo.getRemark().trim();
        SubjectLabelHelper.getInstance().init(mContext, null, remark);
        mSaveView = findViewById(R.id.save_view);
        mCancelView = findViewById(R.id.cancel_view);
        mDevLoadingProgressBar = findViewById(R.id.dev_loading_progress_bar);
        mDeviceHint = findViewById(R.id.tv_device_show_hint);
        mDeviceTitle = findViewById(R.id.device_title);
        mRootContentBottom = findViewById(R.id.root_content_bottom);
        mAddDeviceView = findViewById(R.id.activity_reset_device);
        mEditScrollview = findViewById(R.id.edit_scrollview);
        mContentView = findViewById(R.id.linear_content);

        // Save starts enabled. The bottom retry area stays disabled until a request timeout
        // re-enables it.
        mSaveView.setEnabled(true);
        mRootContentBottom.setEnabled(false);
        mPreviousRole = mEnContactInfo.getRole();
        mCurrentRole = mPreviousRole;

        Window window = getWindow();
        if (window == null) {
            Logger.error(TAG, "window is null");
            return;
        }

        mDecorView = window.getDecorView();
        // Listener for keyboard height; removed in dismiss.
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        mNicknameEdit.setText(ContactUiHelper.getContactDisplayName(mEnContactInfo));
        mNicknameEdit.setSelection(mNicknameEdit.length());
        mNicknameEdit.setFilters(new InputFilter[] {
                new MaxLengthInputFilter(mContext, 20)
        });

        // For own devices the number field is disabled and shows the number only as a hint.
        // preUpdateCheck uses the disabled state to fall back to the nickname hint.
        if (mEnContactInfo.isMyOwnDevices()) {
            mNicknameEdit.setHint(ContactUiHelper.getContactDisplayName(mEnContactInfo));
            // 个人设备的手机号设置为不可编辑
            mPhoneEdit.setHint(PhoneNumberUtils.removeCountryCodeAndFormat(mEnContactInfo.getPhoneNumber()));
            mPhoneEdit.setEnabled(false);
        } else {
            mPhoneEdit.setText(PhoneNumberUtils.removeCountryCodeAndFormat(mEnContactInfo.getPhoneNumber()));
            mPhoneEdit.setSelection(mPhoneEdit.length());
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button, so unsaved changes still prompt for confirmation.
        preUpdateCheck(CANCEL);
        Logger.info(TAG, "onBackPressed");
    }

    /**
     * 关闭弹框前的检查
     *
     * @param type 保存标记
     */
    final void preUpdateCheck(int type) {
        // The device-count sync runs first, so it is stored even when the user cancels without
        // other changes.
        callDevicesNumberChangeCheck();
        if (mHandler != null) {
            // Pending timeout messages and the timer are cleared so a late timeout cannot update
            // views while the dialog is closing.
            mHandler.removeCallbacksAndMessages(null);
        }
        ContactUiHelper.cancelTimer(mRequestTimer);
        // The number used is the field text. For own devices the field is disabled and holds only a
        // hint, so the stored number is used.
        String phoneNumber = mEnContactInfo != null && mEnContactInfo.isMyOwnDevices()
                ? mEnContactInfo.getPhoneNumber()
                : StringUtils.removeWhitespace(mPhoneEdit.getText().toString().trim());
        String nickName = mNicknameEdit.getText().toString().trim();
        phoneNumber = PhoneNumberUtils.normalizePhoneNumber(phoneNumber);
        // Must run before the flags are read below, because it is the only place that sets the
        // device-note flag.
        contentChangeObserver();
        // A disabled number field means an own device; a blank nickname there falls back to the
        // displayed hint.
        if (!mPhoneEdit.isEnabled() && StringUtils.isBlankString(nickName)) {
            nickName = mNicknameEdit.getHint().toString().trim();
        }
        if (type == CANCEL) {
            Logger.debug(TAG, "mIsNickNameChanged={0}, mIsDeviceNoteChanged={1}, mIsPhoneNumberChanged={2}",
                    mIsNickNameChanged, mIsDeviceNoteChanged, mIsPhoneNumberChanged);
            // Any unsaved edit prompts for confirmation; with no edits the dialog closes, posting
            // a change event first if an own device differed.
            if (mIsNickNameChanged || mIsDeviceNoteChanged || mIsPhoneNumberChanged) {
                showEditConfirmDialog(phoneNumber, nickName);
            } else {
                if (mIsOwnDeviceChanged) {
                    EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
                }
                dismiss();
            }
        } else {
            generalUpdate(nickName, phoneNumber);
        }
    }

    /**
     * 弹框内容是否发生变化
     */
    private void contentChangeObserver() {
        // Stops at the first device with changed notes. The flag is only ever set to true here, so
        // once set it stays true for the life of the dialog.
        for (DeviceEditView editView : mDeviceEditViewList) {
            if (editView.isNotesChanged()) {
                mIsDeviceNoteChanged = true;
                break;
            }
        }
    }

    /**
     * 通用检查
     */
    private void generalUpdate(String nickName, String phoneNumber) {
        // Validation failures show a toast and keep the dialog open.
        if (!isContactInfoValid(nickName, phoneNumber)) {
            return;
        }
        // Only edits to nickname, number or device notes need a write; otherwise the dialog just
        // closes.
        if (mIsNickNameChanged || mIsDeviceNoteChanged || mIsPhoneNumberChanged) {
            updateContactDetail(phoneNumber, nickName);
        } else {
            dismiss();
        }
    }

    /**
     * 检查联系人信息是否合法
     *
     * @param nickName 昵称
     * @param phoneNumber 手机号
     * @return 是时返回true，不是时返回false
     */
    private boolean isContactInfoValid(String nickName, String phoneNumber) {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "generalCheck mEnContactInfo is null.");
            return false;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showLongToast(R.string.empty_phonenum_alert_message);
            return false;
        }

        // 非本机设备不允许联系人设置成自己的手机号
        if (!mEnContactInfo.isMyOwnDevices() && EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(R.string.self_phone_number);
            return false;
        }
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showLongToast(R.string.nickname_empty_hint);
            return false;
        }
        // The duplicate check runs only when the number changed; a contact keeping its own number
        // is never reported as a duplicate of itself.
        if (!TextUtils.equals(mEnContactInfo.getPhoneNumber(), phoneNumber)) {
            // A number that already exists is allowed only when it is the user's own number, which
            // the earlier check limits to own devices.
            if (EnContactInfoUtil.hasContact(phoneNumber) && !EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
                ToastUtils.showLongToast(R.string.phone_num_exist_alert_message);
                return false;
            }
        }
        return true;
    }

    /**
     * Static nested class; it receives the dialog as an explicit argument instead of using an
     * implicit outer reference.
     */
    private static class ModifyContactHandler extends StaticHandler<EditContactDialog> {
        ModifyContactHandler(EditContactDialog editContactDialog) {
            super(editContactDialog);
        }

        @Override
        public void handleOwnerMessage(EditContactDialog contactDialog, Message msg) {
            if (contactDialog == null || msg == null) {
                Logger.error(TAG, "contactDialog or msg is null");
                return;
            }

            switch (msg.what) {
                // Success: tells contact lists to refresh, then closes the dialog.
                case 1540:
                    Logger.debug(TAG, "MSG_MODIFY_CONTACTS_SUC");
                    EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
                    contactDialog.dismiss();
                    break;
                // Failure: shows a toast and makes save clickable again, undoing
                // setClickable(false) in updateContactDetail.
                case 1541:
                    Logger.debug(TAG, "MSG_MODIFY_CONTACTS_FAIL");
                    ToastUtils.showLongToast(R.string.modify_contact_fail_hint);
                    contactDialog.resetSaveImageView(contactDialog.mSaveView);
                    break;
                default:
                    Logger.error(TAG, "msg.what error");
                    break;
            }
        }
    }

    /**
     * Restores clicking only; the enabled state and icon alpha are left unchanged.
     */
    private void resetSaveImageView(ClickView saveView) {
        if (saveView != null) {
            saveView.setClickable(true);
        }
    }

    // 显示呼叫设备标题并加载旋转进度条，请求所有呼叫设备信息
    private void request(String phoneNumber) {
        // 记录当前请求的手机号
        mLastRequestPhoneNumber = phoneNumber;
        // 重复请求检查
        if (RepeatReqManager.getInstance().checkAndRecordRequest(RequestModule.CONTACT_EDIT, phoneNumber)) {
            return;
        }

        // Each new request gets a new 5-second timeout, and any previous timer is cancelled.
        restartTimerTask(phoneNumber);
        if (mEnContactInfo.isMyOwnDevices()) {
            // 本机设备发出请求，请求本机设备信息
            RemoteAssistantCallHelper.getInstance().runAccountTask(new OwnDevRequestCallback(this, mContactAsynHttpRequestCallBack));
        } else {
            // Removes a pending message 100, whose handling hides the device title and hint, so it
            // cannot hide the loading views shown below.
            mHandler.removeMessages(100);
            ContactInfoUtil.requestDeviceLogin(phoneNumber,
                    new ContactRequestHandler(this, phoneNumber, mEnContactInfo.getPhoneNumber(),
                            mContactAsynHttpRequestCallBack));
        }
        // Title, progress bar and device area are shown at once; results or the timeout later
        // replace them.
        mDeviceTitle.setVisibility(View.VISIBLE);
        ContactUiHelper.showDetailViews(mDevLoadingProgressBar, mAddDeviceView, mDeviceHint);
    }

    /**
     * Callbacks from a device lookup. Each UI change first checks that the dialog is still
     * showing, so results that arrive after dismissal change nothing.
     */
    private ContactRequestHandler.ContactEditCallback mContactAsynHttpRequestCallBack
            = new ContactRequestHandler.ContactEditCallback() {
        @Override
        public void onError() {
            Logger.debug(TAG, "showNoDataView: isShowing()={0}", isShowing());
            if (isShowing()) {
                ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, false);
            }
        }

        @Override
        public void showLoading() {
            if (isShowing()) {
                // The first progress report cancels the timeout, so a slow but active request is
                // not reported as failed.
                ContactUiHelper.cancelTimer(mRequestTimer);
            }
        }

        @Override
        public void hideLoading() {
            Logger.debug(TAG, "hideLoadingProgressBar: isShowing()={0}", isShowing());
            if (isShowing()) {
                ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, false);
            }
        }

        @Override
        public boolean isCancelled() {
            // Reads the shared timer, so a request that outlived its timeout is treated as
            // cancelled.
            return mRequestTimer.isTimedOut();
        }

        @Override
        public void onDevicesLoaded(List<CallDevice> deviceList) {
            Logger.debug(TAG, "displayDeviceList: isShowing()={0}", isShowing());
            if (isShowing()) {
                displayDeviceList(deviceList);
            }
        }

        @Override
        public boolean isRequestValid(String phoneNumber) {
            // Both numbers get the same country-code normalization before comparison, so callbacks
            // for any number other than the latest are dropped.
            return PhoneNumberUtils.addChinaCountryCode(phoneNumber)
                    .equals(PhoneNumberUtils.addChinaCountryCode(getLastRequestPhoneNumber()));
        }
    };

    /**
     * 显示联系人呼叫设备列表
     *
     * @param deviceList 设备列表
     */
    private void displayDeviceList(List<CallDevice> deviceList) {
        Logger.debug(TAG, "enter displayDeviceList");
        if (mEnContactInfo == null) {
            Logger.error(TAG, "displayDeviceList mEnContactInfo is null.");
            return;
        }
        // Old views are cleared only when the contact has a stored number; with an empty one, new
        // views are added to those already shown.
        if (!TextUtils.isEmpty(mEnContactInfo.getPhoneNumber())) {
            mDeviceEditViewList.clear();
            mAddDeviceView.removeAllViews();
        }
        // An empty result shows the no-device layout and schedules a delayed message on mHandler.
        if (null == deviceList || deviceList.isEmpty()) {
            Logger.warn(TAG, "Device is null or empty error.");
            ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, false);
            ContactUiHelper.scheduleDelayedMessage(mHandler);
            return;
        }

        ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, true);
        for (int deviceIndex = 0; deviceIndex < deviceList.size(); deviceIndex++) {
            // This local shares its name with the field; the lambda below uses
            // this.mDeviceEditView to set the field to the view that gained focus.
            DeviceEditView mDeviceEditView
                    = new DeviceEditView(mContext, deviceList.get(deviceIndex), deviceIndex, deviceList.size(),
                    mEnContactInfo.isMyOwnDevices());
            mDeviceEditView.setOnDeviceNameFocusListener(hasFocus -> {
                if (hasFocus) {
                    // Clearing the flag lets autoScroll run again for the newly focused field.
                    mIsAutoScroll = false;
                    this.mDeviceEditView = mDeviceEditView;
                    autoScroll();
                } else {
                    this.mDeviceEditView = null;
                }
            });
            mDeviceEditView.setOnDeviceSaveListener(mOnDeviceSaveListener);
            mDeviceEditViewList.add(mDeviceEditView);
            mAddDeviceView.addView(mDeviceEditView);
            // 检查是否是自己设备名称有变化
            if (mEnContactInfo.isMyOwnDevices()) {
                // Any loaded device whose ComId differs from the stored own ComId refreshes the
                // nickname and marks an own-device change, which cancel reports with an event.
                if (!mEnContactInfo.getOwnDevComId().equals(deviceList.get(deviceIndex).getDeviceComId())) {
                    updateNickName();
                    mIsOwnDeviceChanged = true;
                }
            }
        }
    }

    /**
     * Runs once: the first run comes after 5000 ms and cancels its own task, so the 5000 ms period
     * never repeats it.
     */
    private void restartTimerTask(final String phoneNumber) {
        ContactUiHelper.cancelTimer(mRequestTimer);
        mRequestTimer = new OvertimeTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isShowing()) {
                    // Removing the record lets the same number be requested again, for example
                    // from the retry area.
                    RepeatReqManager.getInstance().removeRequest(RequestModule.CONTACT_EDIT, phoneNumber);
                    // Only a timeout for the latest requested number shows the failure; a timeout
                    // for an older number is ignored.
                    if (mHandler != null
                            && PhoneNumberUtils.addChinaCountryCode(phoneNumber)
                            .equals(PhoneNumberUtils.addChinaCountryCode(getLastRequestPhoneNumber()))) {
                        mHandler.sendEmptyMessage(101);
                    }
                } else {
                    Logger.debug(TAG, "dialog is dismiss");
                }
                // Set even when the dialog has closed, so a result that arrives afterwards sees
                // isCancelled return true.
                mRequestTimer.setTimedOut(true);
                this.cancel();
            }
        };
        mRequestTimer.schedule(timerTask, 5000L, 5000L);
    }

    private void setViewClickEvent() {
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RepeatClickEvent
            public void onClick(View view) {
                KeyBoardUtils.hideSoftKeyBoard(view);
                preUpdateCheck(CANCEL);
            }
        });

        // When checkParentPassword returns true, the click stops here and nothing is saved.
        mSaveView.setOnClickListener(view -> {
            if (mContext instanceof Activity
                    && VerifyParentPasswordManager.checkParentPassword((Activity) mContext, 6)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            KeyBoardUtils.hideSoftKeyBoard(view);
            preUpdateCheck(SAVE);
        });

        // Retry area, enabled by a timeout. Own devices request with the local device id; other
        // contacts with the number currently in the field.
        mRootContentBottom.setOnClickListener(view -> {
            Logger.warn(TAG, "onclick mRootContentBottom");
            String phoneNumber;
            if (mEnContactInfo.isMyOwnDevices()) {
                phoneNumber = EnContactInfoUtil.getLocalDeviceId();
            } else {
                phoneNumber = StringUtils.removeWhitespace(mPhoneEdit.getText().toString().trim());
            }
            if (mEnContactInfo.isMyOwnDevices() || ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
                request(phoneNumber);
            }
            // Disabled again until the next timeout re-enables it.
            mRootContentBottom.setEnabled(false);
        });
    }

    private View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            @RepeatClickEvent
            public void onClick(View view) {
                KeyBoardUtils.hideSoftKeyBoard(view);
                preUpdateCheck(CANCEL);
            }
        };
    }

    private void showEditConfirmDialog(final String phoneNumber, final String nickName) {
        // The alert style is looked up by name; getIdentifier returns 0 when it is not found, and
        // the builder then uses the default alert theme.
        final int style = mContext.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        mConfirmDialog = new AlertDialog.Builder(mContext, style)
                .setMessage(R.string.edit_contact_confirm_dialog_msg)
                .setPositiveButton(R.string.cancel_select_device_btn_str, (dialog, which) -> {
                    if (mContext instanceof Activity
                            && VerifyParentPasswordManager.checkParentPassword((Activity) mContext, 6)) {
                        Logger.info(TAG, "start verify parent password activity for result.");
                        return;
                    }
                    generalUpdate(nickName, phoneNumber);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dismiss();
                })
                .create();
        mConfirmDialog.show();
        // Focuses the save-side button so keyboard or remote input lands on it first.
        mConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
    }

    /**
     * 修改联系人信息并更新本地数据库
     *
     * @param phoneNumber 手机号码
     * @param nickName 昵称
     */
    private void updateContactDetail(String phoneNumber, String nickName) {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "updateContactDetail::mEnContactInfo is null");
            return;
        }
        if (mSaveView != null) {
            // Blocks repeat saves; a failed modify makes it clickable again.
            mSaveView.setClickable(false);
        }

        // The phonebook row is rewritten only for nickname or number edits; a notes-only edit
        // skips to the device save.
        if (mIsNickNameChanged || mIsPhoneNumberChanged) {
            String oldPhoneNumber = mEnContactInfo.getPhoneNumber();
            mEnContactInfo.setPhoneNumber(phoneNumber);
            mEnContactInfo.setNickName(nickName);
            mEnContactInfo.setRole(mCurrentRole);
            mEnContactInfo.setRemark(SubjectLabelHelper.getInstance().getSelectedLabel());
            mEnContactInfo.setOperateTime(System.currentTimeMillis());
            // The device count comes from the views shown, so it matches what saveDeviceToDb
            // writes.
            mEnContactInfo.setCallDeviceNumber(getCurrentCallDeviceNumber());
            // 更新phoneBook表信息
            if (modifyContact(mEnContactInfo)) {
                // 删除历史电话簿号码
                if (!TextUtils.equals(phoneNumber, oldPhoneNumber)) {
                    Logger.info(TAG, "updateContactDetail: phone change, delete old contact.");
                    VideoDeviceDbManager.getInstance().deleteByPhoneNumber(oldPhoneNumber);
                }
                mLocalHandler.sendEmptyMessage(1540);
            } else {
                // On failure the old number is restored, but the other fields set above stay on
                // the object. The device save is skipped, and the dialog stays open.
                mEnContactInfo.setPhoneNumber(oldPhoneNumber);
                mLocalHandler.sendEmptyMessage(1541);
                return;
            }
        }
        saveDeviceToDb();
        // The phonebook success path already posts a change event through its message; this post
        // covers note changes.
        if (mIsDeviceNoteChanged) {
            EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
        }
        dismiss();
    }

    /**
     * 修改联系人信息
     *
     * @param enContactInfo 联系人信息
     * @return 是否修改成功
     */
    private boolean modifyContact(EnContactInfo enContactInfo) {
        Logger.debug(TAG, "modifyContact");
        boolean isUpdateContact = DbManagerOfPhoneBook.getInstance().updateContact(enContactInfo);
        Logger.debug(TAG, "modifyContact result is {0}", isUpdateContact);
        return isUpdateContact;
    }

    /**
     * 更新自己的设备名称
     */
    private void updateNickName() {
        // Posted to the UI thread because displayDeviceList may run from a request callback.
        UiThreadUtils.runOnUiThread(() -> {
            mNicknameEdit.setText(ContactUiHelper.getContactDisplayName(mEnContactInfo));
        });
    }

    /**
     * 释放: handler和其里面的消息
     */
    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 保存设备别名
     */
    private void saveDeviceToDb() {
        if (mEnContactInfo == null) {
            Logger.error(TAG, "saveDeviceToDb mEnContactInfo is null.");
            return;
        }
        // All shown devices are saved, not just edited ones; only the notes of changed views are
        // updated before the list is written.
        List<CallDevice> callDevices = new ArrayList<>();
        for (DeviceEditView editView : mDeviceEditViewList) {
            CallDevice callDevice = editView.getCallDevice();
            if (callDevice == null) {
                continue;
            }
            if (editView.isNotesChanged()) {
                String currentNotes = editView.getCurrentNotes().trim();
                callDevice.setDeviceNotes(currentNotes);
                ContactInfoUtil.saveDeviceNoteName(callDevice.getDeviceComId(), currentNotes);
            }
            callDevices.add(callDevice);
        }
        VideoDeviceDbManager.getInstance().saveDeviceList(callDevices);
    }

    /**
     * 当前呼叫设备数量
     *
     * @return 当前呼叫设备数量
     */
    private int getCurrentCallDeviceNumber() {
        return this.mDeviceEditViewList.size();
    }

    /**
     * 获取上一次请求的手机号
     *
     * @return 上一次请求的手机号
     */
    private String getLastRequestPhoneNumber() {
        return mLastRequestPhoneNumber;
    }

    /**
     * 当设备数量有变化时需要同步到数据库
     */
    private void callDevicesNumberChangeCheck() {
        if (mEnContactInfo == null) {
            Logger.warn(TAG, "mEnContactInfo is null");
            return;
        }
        // Example: the contact stores 2 devices but 3 views are shown; the count becomes 3, the
        // row is updated, and a change event is posted only if the update succeeds.
        if (mEnContactInfo.getCallDeviceNumber() == getCurrentCallDeviceNumber()) {
            Logger.warn(TAG, "currentCallDevicesSize no change");
        } else {
            mEnContactInfo.setCallDeviceNumber(getCurrentCallDeviceNumber());
            boolean isSuccess = DbManagerOfPhoneBook.getInstance().updateContact(mEnContactInfo);
            if (isSuccess) {
                EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
            }
        }
    }

    /**
     * 键盘弹出时，将获得焦点的设备输入框自动滚动到可视区域
     */
    private void autoScroll() {
        // Scrolls only while the keyboard covers part of the window, using the height measured by
        // the layout listener.
        if (!mIsKeyboardOn) {
            Logger.error(TAG, "the keyboard is off");
            return;
        }

        if (mDeviceEditView == null || mIsAutoScroll) {
            Logger.warn(TAG, "mDeviceEditView is null or auto scrolled");
            return;
        }
        int[] locationXy = new int[AXIS_XY];
        mDeviceEditView.getLocationOnScreen(locationXy);
        int mDeviceEditViewY = locationXy[AXIS_Y];
        int statusBarHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dpi_50);
        // Example: a field at screen y 700, which already includes the dialog offset, and an
        // offset of 150 px give bottomY 850. With 800 px visible, the view scrolls by 50.
        int bottomY = mDeviceEditViewY + statusBarHeight;

        // The field's adjusted bottom is already within the visible height, so no scroll is
        // needed.
        if (bottomY <= mCurrentHeight) {
            Logger.error(TAG, "no need scroll");
            return;
        }
        View autoScrollView = mEditScrollview.getChildAt(0);
        int scrollHeight = bottomY - mCurrentHeight;
        autoScrollView.postDelayed(() -> mEditScrollview.smoothScrollBy(0, scrollHeight), DELAY_MILLIS);
        // Set right after posting, before the scroll runs, so layout passes in between do not post
        // a second scroll.
        mIsAutoScroll = true;
    }

    @Override
    public int initDialogType() {
        return 1;
    }

    @Override
    public int initResLayout() {
        return R.layout.edit_contact_dialog;
    }
}
