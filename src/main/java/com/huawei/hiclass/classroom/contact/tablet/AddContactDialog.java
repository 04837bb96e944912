/*
 * Dialog for adding a phone-book contact. When the user types a valid 11-digit number, the text
 * watcher reformats it and looks up the devices registered to that number, guarded by an
 * OvertimeTimer whose first run marks the lookup as timed out. RequestResultHandler drops late or
 * stale responses and fills the device list; saveNewContactInfo stores that list with the contact
 * only if the number in the box still matches the last lookup. Save, cancel and back all go
 * through preAddCheck, which checks the contact limit and duplicates, then saves or asks for
 * confirmation; LocalMessageHandler reports a successful insert by showing the invite dialog or by
 * finishing through ResultListener. initView must run before initEvent, because the listeners use
 * the views it finds, and dismiss tears down the layout listener, handler, repeat records and
 * timer.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.common.utils.VerifyParentPasswordManager;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.contact.DeviceEditView;
import com.huawei.hiclass.classroom.handwriting.SubjectLabelHelper;
import com.huawei.hiclass.classroom.myqrcode.MyQrCodeLauncher;
import com.huawei.hiclass.classroom.myqrcode.MyQrCodeSource;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.request.OvertimeTimer;
import com.huawei.hiclass.common.request.RepeatReqManager;
import com.huawei.hiclass.common.request.RequestModule;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.uikit.hwdialogpattern.R;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 添加联系人弹窗
 *
 */
@NotObfuscationPointCut
public class AddContactDialog extends BaseContactDialog {
    private static final String TAG = "AddContactDialog";

    /**
     * Zero has three uses: it marks mWindowHeight as not yet measured, it is the bottom padding
     * when the keyboard is hidden, and it is the child index of the scroll view's content.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Last visible display height seen by the layout listener; a layout pass at the same height
     * returns before any padding work.
     */
    private int mCurrentHeight = 0;

    /**
     * Number of devices from the latest lookup, passed to createContactInfo. It is reset to 0 when
     * a lookup starts, when the lookup finds nothing, or when the typed number no longer matches
     * the looked-up one.
     */
    private int mCallDeviceNumber;

    private ResultListener mResultListener;

    /**
     * When true, a successful save shows the invite dialog; when false, the dialog finishes at
     * once. It is loaded from preferences in initEvent and flipped by the invite dialog's
     * checkbox.
     */
    private boolean mIsRemindAgain = true;

    /**
     * Set once the insert succeeds; after that, save, cancel and back all go to the invite dialog
     * instead of saving again.
     */
    private boolean mHasAddContactSuccess = false;

    private ScrollView mEditScrollview;

    /**
     * Visible height captured on the first layout pass and treated as the keyboard-hidden height
     * that later heights are compared with.
     */
    private int mWindowHeight = DEFAULT_VALUE;

    private View mDecorView;

    private HwEditText mPhoneEditText;

    private HwEditText mNicknameEditText;

    private View mContentView;

    private ClickView mSaveView;

    private ClickView mCancelView;

    private LocalMessageHandler mLocalHandler;

    private HwTextView mDeviceHint;

    private HwProgressBar mDevLoadingProgressBar;

    /**
     * Devices from the last lookup that was answered; they are saved with the contact only on a
     * successful insert.
     */
    private List<CallDevice> mDeviceList;

    private ConstraintLayout mRootContentBottom;

    private LinearLayout mAddDeviceView;

    private HwTextView mDeviceTitle;

    /**
     * last request phone number
     */
    private String mLastRequestPhoneNumber;

    /**
     * Timer for the lookup in flight. It is replaced on every request, so each response handler
     * holds only the timer of its own lookup.
     */
    private OvertimeTimer mRequestTimer;

    private AlertDialog mConfirmDialog;

    private AlertDialog mInviteDialog;

    private Context mContext;

    /**
     * Keeps the form reachable above the soft keyboard by padding the bottom of the scroll view's
     * content while the keyboard is up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 虚拟键盘是否展示
            boolean isShow = false;
            if (mDecorView == null) {
                Logger.error(TAG, "mDecorView is null");
                return;
            }
            Rect rect = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.height();

            if (mWindowHeight == DEFAULT_VALUE) {
                mWindowHeight = displayHeight;
            }
            int heightDifference = mWindowHeight - displayHeight;

            // The difference is computed before this check, but only a change in visible height
            // goes on to touch the padding.
            if (mCurrentHeight == displayHeight) {
                Logger.info(TAG, "same height, do nothing");
                return;
            }

            mCurrentHeight = displayHeight;

            // The keyboard counts as shown when the visible area shrank by more than a quarter.
            // With window 1600 and display 1000, the difference is 600, which is more than 400, so
            // the keyboard is shown.
            if (heightDifference > (mWindowHeight / 4)) {
                // 如果高度超过窗口的四分之一，则表示虚拟键盘显示
                isShow = true;
            }

            View mContent = mEditScrollview.getChildAt(DEFAULT_VALUE);
            int mContentHeight = mContentView.getMeasuredHeight();
            int mScrollHeight = mEditScrollview.getMeasuredHeight();

            // 虚拟键盘隐藏时不需要底部留白
            int padBottom;
            if (!isShow) {
                padBottom = DEFAULT_VALUE;
            } else if (mContentHeight < mScrollHeight) {
                // Short content gets enough padding to scroll past the keyboard. With keyboard
                // 600, scroll view 800 and content 500, the padding is 600 + 800 - 500 = 900, so
                // content plus padding equals scroll view plus keyboard.
                padBottom = (heightDifference + mScrollHeight) - mContentHeight;
            } else {
                padBottom = heightDifference;
            }
            mContent.setPadding(0, DEFAULT_VALUE, 0, padBottom);
        }
    };

    /**
     * Main-thread handler for the dialog's own UI work. Message 101 is posted by the timeout task
     * from the timer thread. Message 100 hides the device title and hint; request removes any
     * pending 100 so that it cannot hide the title of a new lookup.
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
                    // 请求设备列表超时
                    ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, false);
                    mDeviceHint.setText(2131820895);
                    // Re-enabling the bottom area lets a tap there retry the lookup through its
                    // click listener, which disables the area again.
                    mRootContentBottom.setEnabled(true);
                    ContactUiHelper.setViewVisibility(mDevLoadingProgressBar, false);
                    break;
                default:
                    Logger.debug(TAG, "msg is {0}", msg.what);
            }
        }
    };

    private TextWatcher mContactTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                Logger.error(TAG, "mContactTextWatcher: editable is null");
                return;
            }
            // Spaces are stripped and then every non-digit, so "123 4567 8901" becomes
            // "12345678901" before the spaced display form is rebuilt.
            String phoneNumber = s.toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(phoneNumber)) {
                Logger.error(TAG, "phoneNumber is null");
                return;
            }
            phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
            String str = PhoneNumberUtils.addSpaceSeparator(phoneNumber);
            // A lookup starts only at exactly 11 digits that pass the validity check. request
            // returns early when RepeatReqManager already records that number.
            if (phoneNumber.length() == 11 && ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
                request(phoneNumber);
            }
            // The watcher is detached while the text is rewritten; otherwise replace would fire
            // afterTextChanged again on its own output.
            mPhoneEditText.removeTextChangedListener(mContactTextWatcher);
            s.replace(0, s.length(), str);
            mPhoneEditText.addTextChangedListener(mContactTextWatcher);
        }
    };

    /**
     * constructor
     *
     * @param context context
     * @param themeResId theme id
     * @param resultListener result listener
     */
    public AddContactDialog(Context context, int themeResId, ResultListener resultListener) {
        super(context, themeResId);
        mContext = context;
        mResultListener = resultListener;
    }

    /**
     * Returns the database insert result, which saveNewContactInfo turns into message 1536 or
     * 1537.
     */
    private boolean addContact(EnContactInfo enContactInfo) {
        Logger.debug(TAG, "addContacts contact id is {0}", enContactInfo.getContactId());
        boolean result = DbManagerOfPhoneBook.getInstance().insertContact(enContactInfo);
        Logger.debug(TAG, "addContact result is {0}", result);
        return result;
    }

    /**
     * Last step after a successful save: the listener is notified before the dialog is dismissed.
     */
    private void addContactPost() {
        mResultListener.onAddFinished(true);
        dismiss();
    }

    /**
     * True when either field holds text; in that case cancel or back asks for confirmation instead
     * of closing.
     */
    private boolean contentStaysObserver(String phoneNumber, String nickName) {
        return !TextUtils.isEmpty(phoneNumber) || !TextUtils.isEmpty(nickName);
    }

    /**
     * An empty or null list sets the count to 0, shows the hint instead of the list and schedules
     * a delayed message on mHandler. Otherwise the device rows are rebuilt from scratch.
     */
    private void displayDeviceList(List<CallDevice> deviceList) {
        if (CollectionUtils.isEmpty(deviceList)) {
            mCallDeviceNumber = 0;
            ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, false);
            ContactUiHelper.scheduleDelayedMessage(mHandler);
            return;
        }
        mAddDeviceView.removeAllViews();
        ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, true);
        mCallDeviceNumber = deviceList.size();
        for (int i = 0; i < deviceList.size(); i++) {
            // The device whose com id equals this device's stored id gets no row, but it still
            // counts in mCallDeviceNumber and in the saved list, and each row gets its index and
            // size from the full list.
            if (!StringUtils.isEqual(deviceList.get(i).getDeviceComId(),
                    SharedPreferencesUtil.getDeviceComId(mContext))) {
                DeviceEditView deviceView = new DeviceEditView(mContext, deviceList.get(i), i,
                        deviceList.size(), false);
                mAddDeviceView.addView(deviceView);
            }
        }
        mDeviceList = deviceList;
    }

    private String getLastRequestPhoneNumber() {
        return mLastRequestPhoneNumber;
    }

    /**
     * Shared path for save (any value other than -1) and for cancel or back (-1). Queued mHandler
     * messages are dropped and the lookup timer is cancelled first, so a queued timeout message
     * cannot change the views while the dialog closes or the invite dialog shows.
     */
    final void preAddCheck(int which) {
        if (mHandler != null) {
            // 清理消息队列
            mHandler.removeCallbacksAndMessages(null);
        }

        ContactUiHelper.cancelTimer(mRequestTimer);

        // After a successful save, every exit shows the invite dialog, and dismissing that dialog
        // finishes through addContactPost.
        if (mHasAddContactSuccess) {
            showInviteDialog();
            return;
        }

        // 超过联系人上限时提示
        if (DbManagerOfPhoneBook.getInstance().isContactLimitReached()) {
            ToastUtils.showLongToast(2131821368);
            return;
        }
        // 判断号码是否正确
        String correctPhoneNumber = PhoneNumberUtils.normalizePhoneNumber(mPhoneEditText.
                getText().toString().replaceAll(" ", ""));
        String nickName = mNicknameEditText.getText().toString().trim();

        // 判断该联系人是否已存在
        if (EnContactInfoUtil.hasContact(correctPhoneNumber)
                && !EnContactInfoUtil.isOwnPhoneNumber(correctPhoneNumber)) {
            Logger.debug(TAG, "contact exist");
            ToastUtils.showLongToast(2131820769);
            dismiss();
            return;
        }
        // -1: 取消或返回，其他值: 保存
        if (which == -1) {
            // If anything is typed, cancel asks for confirmation; an empty form just closes.
            if (contentStaysObserver(correctPhoneNumber, nickName)) {
                showAddConfirmDialog(correctPhoneNumber, nickName);
        } else {
            dismiss();
            }
        } else {
            saveNewContactInfo(correctPhoneNumber, nickName);
        }
    }

    /**
     * mHandler is set to null after its queue is cleared. The timer task and preAddCheck check for
     * null, so a timeout after dismissal sends nothing.
     */
    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * The last number is recorded and the device data is cleared before the repeat check, so even
     * a suppressed repeat empties the devices collected for an earlier number.
     */
    private void request(String phoneNumber) {
        mLastRequestPhoneNumber = phoneNumber;
        mDeviceList = null;
        mCallDeviceNumber = 0;
        if (RepeatReqManager.getInstance().checkAndRecordRequest(RequestModule.CONTACT_ADD,
                phoneNumber)) {
            return;
        }

        mDeviceTitle.setVisibility(View.VISIBLE);
        mHandler.removeMessages(100);
        // This call must come before the request below, because the result handler is built with
        // the mRequestTimer field that it replaces.
        restartTimerTask(phoneNumber);
        ContactInfoUtil.requestDeviceLogin(phoneNumber,
                new RequestResultHandler(this, phoneNumber, mRequestTimer));
        ContactUiHelper.showDetailViews(mDevLoadingProgressBar, mAddDeviceView, mDeviceHint);
    }

    private void resetSaveImageView(ClickView btnSave) {
        if (btnSave != null) {
            btnSave.setEnabled(true);
        }
    }

    /**
     * Cancels the old timer and schedules a task 5000 ms later. The task cancels itself on its
     * first run, so the 5000 ms period never repeats. While the dialog shows, the task clears the
     * repeat record and posts message 101. In every case it marks its timer timed out, which makes
     * RequestResultHandler ignore any later response for that lookup.
     */
    private void restartTimerTask(String mLastRequestPhoneNumber) {
        ContactUiHelper.cancelTimer(mRequestTimer);
        mRequestTimer = new OvertimeTimer();
        // The timer and number are copied to locals so the task acts on its own lookup even after
        // a newer request replaces the fields.
        final OvertimeTimer requestTimer = mRequestTimer;
        final String finalPhoneNumber = mLastRequestPhoneNumber;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isShowing()) {
                    RepeatReqManager.getInstance().removeRequest(RequestModule.CONTACT_ADD,
                            finalPhoneNumber);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(101);
                    }
                } else {
                    Logger.debug(TAG, "dialog is dismiss, no need to handle");
                }
                // 已经处理超时，不需要再执行timerTask
                requestTimer.setTimedOut(true);
                cancel();
            }
        };
        mRequestTimer.schedule(timerTask, 5000L, 5000L);
    }

    /**
     * Validates, builds and inserts the contact. The outcome is reported through mLocalHandler
     * messages instead of being handled here.
     */
    private void saveNewContactInfo(String phoneNumber, String nickName) {
        if (EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(2131820742);
            return;
        }
        if (!ContactInfoUtil.checkNoteNameValid(phoneNumber, nickName)) {
            Logger.error(TAG, "Contact info is invalid");
            return;
        }
        // Devices looked up for another number than the one typed are not saved with it.
        if (!mPhoneEditText.getText().toString().replaceAll("[^0-9]", "").equals(mLastRequestPhoneNumber)) {
            mDeviceList = null;
            mCallDeviceNumber = 0;
        }
        // 创建存储数据对象
        EnContactInfo enContactInfo = EnContactInfoUtil.createContactInfo(phoneNumber, nickName,
                SubjectLabelHelper.getInstance().getSelectedLabel(), mCallDeviceNumber);
        // Save stays disabled during the insert; both result branches of LocalMessageHandler
        // enable it again through resetSaveImageView.
        mSaveView.setEnabled(false);

        if (addContact(enContactInfo)) {
            mLocalHandler.sendEmptyMessage(1536);
            mHasAddContactSuccess = true;
            // 保存成功后输入框设置为不可编辑状态
            mNicknameEditText.setEnabled(false);
            mPhoneEditText.setEnabled(false);
            // Devices are stored only when the insert succeeded and the lookup returned at least
            // one device.
            if (!CollectionUtils.isEmpty(mDeviceList)) {
                VideoDeviceDbManager.getInstance().saveDeviceList(mDeviceList);
            }
        } else {
            mLocalHandler.sendEmptyMessage(1537);
        }
    }

    /**
     * Alpha also sets the enabled state: 0.3 (within 1e-6) disables the save view and any other
     * value enables it. FillStateWatcher drives this through messages 2049 and 2050 (1.0 and 0.3).
     */
    private void setSaveViewAlpha(float alpha) {
        mSaveView.setIconAlpha(alpha);
        if (Math.abs((alpha - 0.3f)) < 1e-6f) {
            mSaveView.setEnabled(false);
        } else {
            mSaveView.setEnabled(true);
        }
    }

    private void setViewClickEvent() {
        // 保存按钮监听事件
        mSaveView.setOnClickListener(view -> {
            // When parent-password verification is required, an activity is started and this click
            // does nothing more; otherwise the contact is saved through preAddCheck(1).
            if (mContext instanceof Activity
                    && VerifyParentPasswordManager
                    .checkParentPassword((Activity) mContext, 3)) {
                Logger.info(TAG, "start verify parent password activity for result.");
                return;
            }
            preAddCheck(1);
        });

        // 按钮取消按钮点击事件
        mCancelView.setOnClickListener(new CancelClickListener(this));

        // Tapping the bottom area retries the lookup with the normalized number, then disables the
        // area until the timeout message enables it again.
        mRootContentBottom.setOnClickListener(view -> {
            Logger.warn(TAG, "onclick mRootContentBottom");
            // 判断号码是否正确
            String correctPhoneNumber = PhoneNumberUtils.normalizePhoneNumber(mPhoneEditText.
                    getText().toString().replaceAll(" ", ""));
            if (ContactInfoUtil.checkPhoneNumberValid(correctPhoneNumber)) {
                request(correctPhoneNumber);
            }
            mRootContentBottom.setEnabled(false);
        });
    }

    private void shareMyQrCode() {
        // 发起“分享二维码”
        MyQrCodeLauncher.shareMyQrCode(mContext, MyQrCodeSource.CONTACT, null);
    }

    /**
     * Confirmation for leaving with unsaved input. The positive button saves the captured values
     * behind the same parent-password gate as the save button; the negative button closes without
     * saving.
     */
    private void showAddConfirmDialog(final String phoneNumber, final String nickName) {
        int theme = mContext.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        mConfirmDialog = new AlertDialog
                .Builder(mContext, theme)
                .setMessage(2131821061)
                .setPositiveButton(2131820997, (dialog, which) -> {
                    if (mContext instanceof Activity
                            && VerifyParentPasswordManager
                            .checkParentPassword((Activity) mContext, 3)) {
                        Logger.info(TAG, "start verify parent password activity for result.");
                        return;
                    }
                    saveNewContactInfo(phoneNumber, nickName);
                })
                .setNegativeButton(2131820996,
                        (dialog, which) -> dismiss()).create();
        mConfirmDialog.show();
        // getButton returns a button only after show, so focus is moved here rather than before
        // show.
        mConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }

    /**
     * Closes any confirm dialog, builds the invite dialog with the nickname formatted into its
     * text, hides the keyboard and then dismisses this dialog. When the invite dialog is
     * dismissed, addContactPost notifies the listener and dismisses this dialog again.
     */
    private void showInviteDialog() {
        // 关闭仍在显示的确认弹窗
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }

        int theme = mContext.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        View mDialogView = LayoutInflater
                .from(new ContextThemeWrapper(mContext, theme))
                .inflate(2131558494, null);

        TextView contentText = mDialogView.findViewById(R.id.hwdialogpattern_content);

        String nickName = mNicknameEditText.getText().toString().trim();
        contentText.setText(String.format(Locale.ROOT,
                mContext.getResources().getString(2131821018),
                nickName));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, theme);
        builder.setView(mDialogView);

        // 设置确认按钮的文本内容和点击事件
        builder.setPositiveButton(2131821020, (dialog, which) -> {
            // 加好友后，发起“分享二维码”
            shareMyQrCode();
        });
        // 设置否定按钮的文本和点击事件
        builder.setNegativeButton(2131820724,
                (dialog, which) -> { });
        mInviteDialog = builder.create();
        mInviteDialog.setCanceledOnTouchOutside(false);
        mInviteDialog.show();
        // Both buttons dismiss the AlertDialog, so either one, or another way of dismissing it,
        // ends in addContactPost.
        mInviteDialog.setOnDismissListener((dialog) -> addContactPost());

        InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(mNicknameEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // 显示复选框
        HwCheckBox checkBox = mDialogView.findViewById(R.id.hwdialogpattern_checkbox);
        checkBox.setText(2131820812);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the box means "do not remind again", so the stored flag is the inverse of
            // the check state.
            mIsRemindAgain = !isChecked;
            SharedPreferencesUtil.setContactReminder(ApplicationUtil.getApplication(),
                    mIsRemindAgain);
        });
        // This dialog closes while the invite dialog stays open, so dismiss's cleanup runs at this
        // point.
        dismiss();
    }

    /**
     * Undoes what initView and request set up: the layout listener, subject labels, handler,
     * repeat records and timer. It can run more than once, for example from showInviteDialog and
     * again from addContactPost.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        SubjectLabelHelper.getInstance().clearLabels();
        releaseHandler();
        RepeatReqManager.getInstance().clearModule(RequestModule.CONTACT_ADD);
        ContactUiHelper.cancelTimer(mRequestTimer);
    }

    public boolean getHasAddContactSuccess() {
        return mHasAddContactSuccess;
    }

    @Override
    public void initEvent() {
        // 初始化异步消息处理类
        mLocalHandler = new LocalMessageHandler(this);

        mIsRemindAgain = SharedPreferencesUtil.isContactReminder(ApplicationUtil.getApplication());

        FillStateWatcher fillStateWatcher = new FillStateWatcher();
        mPhoneEditText.addTextChangedListener(mContactTextWatcher);
        mPhoneEditText.addTextChangedListener(fillStateWatcher);
        mNicknameEditText.addTextChangedListener(fillStateWatcher);

        // 软键盘上的编辑动作触发时收起键盘
        mPhoneEditText.setOnEditorActionListener((view, actionId, keyEvent) -> {
            KeyBoardUtils.hideSoftKeyBoard(view);
            return false;
        });

        // The filter caps the nickname at 20. setInfo truncates to the same 20 so that the
        // selection it sets stays within the text.
        mNicknameEditText.setFilters(new InputFilter[] {
                new MaxLengthInputFilter(mContext, 20)
        });
        // 点击软键盘上的“完成”时收起键盘，并将焦点移到保存按钮
        mNicknameEditText.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && view != null) {
                KeyBoardUtils.hideSoftKeyBoard(view);
                mSaveView.requestFocus();
            }
            return false;
        });
        // Save starts disabled at 0.3 and stays that way until both fields hold text.
        setSaveViewAlpha(0.3f);
        setViewClickEvent();
    }

    @Override
    public void initView() {
        HwTextView titleTextView = findViewById(2131362159);
        titleTextView.setText(2131820702);

        mEditScrollview = findViewById(2131362161);

        mPhoneEditText = findViewById(2131362864);
        mNicknameEditText = findViewById(2131362818);
        mContentView = findViewById(2131362932);
        mSaveView = findViewById(2131362944);
        mCancelView = findViewById(2131361984);
        mDevLoadingProgressBar = findViewById(2131362732);
        mDeviceHint = findViewById(2131362113);
        mDeviceTitle = findViewById(2131362125);
        mRootContentBottom = findViewById(2131362933);
        mAddDeviceView = findViewById(2131362044);
        // The bottom retry area starts disabled; only a lookup timeout enables it.
        mRootContentBottom.setEnabled(false);
        mDeviceTitle.setVisibility(View.INVISIBLE);

        // 初始化标记
        SubjectLabelHelper.getInstance().init(mContext, null, "");
        // Without a window, the layout listener is not attached and the nickname field gets no
        // focus or keyboard.
        Window window = getWindow();
        if (window == null) {
            Logger.error(TAG, "window is null");
            return;
        }
        mDecorView = window.getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        KeyBoardUtils.focusEditTextAndShowKeyboard(mNicknameEditText);
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // Back follows the same path as the cancel button: confirm if anything is typed, otherwise
        // close.
        preAddCheck(-1);
    }

    /**
     * Prefills the fields. A non-empty number passes through mContactTextWatcher, so a valid
     * 11-digit number starts a lookup at once. The null checks skip any field that initView has
     * not yet found.
     */
    public void setInfo(String name, String number) {
        if (!TextUtils.isEmpty(name) && mNicknameEditText != null) {
            // 设置昵称最大输入长度
            if (name.length() > 20) {
                name = name.substring(0, 20);
            }
            mNicknameEditText.setText(name);
            mNicknameEditText.setSelection(name.length());
        }
        if (!TextUtils.isEmpty(number) && mPhoneEditText != null) {
            mPhoneEditText.setText(number);
        }
    }

    @Override
    public int initResLayout() {
        return 2131558497;
    }

    @Override
    public int initDialogType() {
        return 1;
    }

    /**
     * result listener
     */
    public interface ResultListener {
        /**
         * invoke when add finished
         *
         * @param isFinished complete flag
         */
        void onAddFinished(boolean isFinished);
    }

    /**
     * text change watcher
     */
    private class FillStateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (mLocalHandler == null) {
                Logger.error(TAG, "mLocalHandler is null");
                return;
            }
            // 输入框都不为空时，添加联系人按钮设置为可点击状态
            if ((mPhoneEditText != null && mPhoneEditText.length() > 0) && (
                    mNicknameEditText != null && mNicknameEditText.length() > 0)) {
                mLocalHandler.sendEmptyMessage(2049);
            } else {
                mLocalHandler.sendEmptyMessage(2050);
            }
        }
    }

    /**
     * Handles the result of one device lookup. It is bound to the number and the timer that were
     * current when the lookup was sent, so late and stale results can be recognized.
     */
    private static class RequestResultHandler extends StaticHandler<AddContactDialog> {
        private String phoneNumber;

        private OvertimeTimer requestTimer;

        RequestResultHandler(AddContactDialog ref, String phoneNumber, OvertimeTimer requestTimer) {
            super(ref);
            this.phoneNumber = phoneNumber;
            this.requestTimer = requestTimer;
        }

        @Override
        public void handleOwnerMessage(AddContactDialog owner, Message msg) {
            if (msg == null || owner == null) {
                Logger.error(TAG + ".AsyncHttpRequestHandler", "EditContactDialog or msg is null");
                return;
            }
            // A result is ignored once its own timer has timed out or the dialog is no longer
            // showing.
            if (requestTimer.isTimedOut() || !owner.isShowing()) {
                Logger.debug(TAG + ".AsyncHttpRequestHandler", "no need to handle response");
                return;
            }
            // The repeat entry is removed before the latest-number check, so the same number can
            // be looked up again even when this result is dropped.
            RepeatReqManager.getInstance()
                    .removeRequestEntry(RequestModule.CONTACT_ADD, phoneNumber);
            // 判断响应结果与上次请求是否相同，相同才进行处理
            if (!owner.getLastRequestPhoneNumber().equals(phoneNumber)) {
                Logger.debug(TAG + ".AsyncHttpRequestHandler",
                        "not latest phone number, no need to handle response");
                return;
            }
            ContactUiHelper.cancelTimer(requestTimer);
            ContactUiHelper.setViewVisibility(owner.mDevLoadingProgressBar, false);
            // Code 770 carries the device list in msg.obj; any other code shows the hint instead
            // of a list.
            if (msg.what == 770) {
                owner.displayDeviceList(ConvertUtils.castList(msg.obj,
                        CallDevice.class));
            } else {
                Logger.error(TAG + ".AsyncHttpRequestHandler", "get remote devices error");
                ContactUiHelper.setLayoutOrText(owner.mAddDeviceView, owner.mDeviceHint, false);
            }
        }
    }

    private static class LocalMessageHandler extends StaticHandler<AddContactDialog> {
        LocalMessageHandler(AddContactDialog ref) {
            super(ref);
        }

        @Override
        public void handleOwnerMessage(AddContactDialog owner, Message msg) {
            if (owner == null || msg == null) {
                Logger.error(TAG, "object or msg is null");
                return;
            }
            switch (msg.what) {
                case 1536:
                    Logger.debug(TAG, "MSG_ADD_CONTACTS_SUC");
                    owner.resetSaveImageView(owner.mSaveView);
                    // When reminders are on, a successful save ends in the invite dialog;
                    // otherwise the listener is notified and the dialog closes at once.
                    if (owner.mIsRemindAgain) {
                        owner.showInviteDialog();
                    } else {
                        owner.addContactPost();
                    }
                    break;
                case 1537:
                    Logger.debug(TAG, "MSG_ADD_CONTACTS_FAIL");
                    ToastUtils.showLongToast(2131820703);
                    owner.resetSaveImageView(owner.mSaveView);
                    break;
                case 2049:
                    Logger.debug(TAG, "TEXT_ALL_FILLED");
                    owner.setSaveViewAlpha(1.0f);
                    break;
                case 2050:
                    Logger.debug(TAG, "TEXT_NOT_ALL_FILLED");
                    owner.setSaveViewAlpha(0.3f);
                    break;
                default:
                    Logger.error(TAG, "msg.what error");
                    break;
            }
        }
    }

    /**
     * Cancel button listener. Each click is handed to SingleClickEventAspect as an around advice,
     * with the listener, the view and the join point packed into the closure.
     */
    static class CancelClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart;

        final AddContactDialog dialog;

        static {
            initJoinPointStaticPart();
        }

        CancelClickListener(final AddContactDialog dialog) {
            this.dialog = dialog;
        }

        private static void initJoinPointStaticPart() {
            // The static part describing this onClick execution is built once when the class loads
            // and is reused for every click.
            final Factory factory = new Factory("AddContactDialog.java", CancelClickListener.class);
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "com.huawei.hiclass.classroom.contact.tablet.AddContactDialog$CancelClickListener", "android.view.View", "view", "", "void"), 360);
        }

        @RepeatClickEvent
        @Override
        public void onClick(final View view) {
            final JoinPoint joinPoint = Factory.makeJP(CancelClickListener.joinPointStaticPart, this, this, view);
            final SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            final Object[] array = { this, view, joinPoint };
            aspect.aroundJoinPoint(new AddContactDialogClickClosure(array).linkClosureAndJoinPoint(69648));
        }

        // 取消按钮点击后的实际处理，由切面放行后执行
        static final void onClickAroundBody(CancelClickListener listener, View view, JoinPoint joinPoint) {
            // Hides the keyboard, then takes the same path as back.
            KeyBoardUtils.hideSoftKeyBoard(view);
            listener.dialog.preAddCheck(-1);
        }
    }
}
