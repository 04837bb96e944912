/*
 * Lets the user add a teacher by number and nickname, prefilled from intent extras, and fetches
 * that number's devices while the user types. Each time the typed text reduces to a valid 11-digit
 * number not yet requested, requestDevices records it and starts a lookup. A DeviceResultHandler
 * bound to that number renders the reply only if the number is still the latest.
 * mLastRequestPhoneNumber and mDeviceList are shared by the text watcher, the handler and
 * saveContact. Saving reuses the fetched devices only while the field still holds the requested
 * digits, stores the contact and then its devices, and hands control back to Home.
 */
package com.huawei.hiclass.classroom.contact.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.contact.AddContactHelper;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.contact.DeviceEditView;
import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.persist.dao.DbManagerOfPhoneBook;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.student.R;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * Phone screen that adds a teacher by number and nickname (prefilled from a scanned QR code), the phone counterpart
 * of the tablet AddContactDialog.
 */
public class AddContactActivity extends BaseActivity {
    private static final String TAG = "AddContactActivity";

    /**
     * Applied only to the prefilled name in setInfo: a 25-character name keeps its first 20
     * characters.
     */
    private static final int MAX_NICK_NAME_LENGTH = 20;

    /**
     * The only what value the handler treats as a device list; every other message is handled as a
     * failed lookup.
     */
    private static final int MSG_DEVICE_LIST = 770;

    private HwEditText mPhoneEditText;

    private HwEditText mNicknameEditText;

    private ClickView mSaveView;

    private LinearLayout mAddDeviceView;

    private HwTextView mDeviceHint;

    /**
     * Devices from the latest successful reply, including this device's own entry; null while a
     * lookup is pending or after an empty or failed reply.
     */
    private List<CallDevice> mDeviceList;

    /**
     * Digits of the number last sent for lookup; used to skip repeat requests and to drop replies
     * for older numbers.
     */
    private String mLastRequestPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_contact);
        HwTextView titleTextView = findViewById(R.id.add_contact_title);
        titleTextView.setText(R.string.hiclassroom_add_contact);
        mPhoneEditText = findViewById(R.id.add_contact_phone_edit);
        mNicknameEditText = findViewById(R.id.add_contact_nickname_edit);
        mSaveView = findViewById(R.id.add_contact_save_view);
        mAddDeviceView = findViewById(R.id.add_contact_device_layout);
        mDeviceHint = findViewById(R.id.add_contact_device_hint);
        ClickView cancelView = findViewById(R.id.add_contact_cancel_view);
        cancelView.setOnClickListener(view -> SafeUtil.finishSafely(this));
        mSaveView.setOnClickListener(view -> saveContact());
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps digits only, so "123 4567 8901" becomes "12345678901" (11 digits) before
                // the length check.
                String phoneNumber = editable.toString().replaceAll("[^0-9]", "");
                // A lookup starts only at exactly 11 digits, and not again for the number already
                // requested, so re-entering the same digits sends no duplicate request.
                if (phoneNumber.length() == 11 && !phoneNumber.equals(mLastRequestPhoneNumber)
                    && ContactInfoUtil.checkPhoneNumberValid(phoneNumber)) {
                    requestDevices(phoneNumber);
                }
            }
        });
        // Runs after the watcher is attached, so a prefilled number starts its device lookup at
        // once.
        setInfo(SafeUtil.getSafeStringExtra(getIntent(), "nickname"),
            SafeUtil.getSafeStringExtra(getIntent(), "phoneNumber"));
    }

    private void setInfo(String name, String number) {
        if (!TextUtils.isEmpty(name)) {
            String nickname = name.length() > MAX_NICK_NAME_LENGTH ? name.substring(0, MAX_NICK_NAME_LENGTH) : name;
            mNicknameEditText.setText(nickname);
        }
        if (!TextUtils.isEmpty(number)) {
            mPhoneEditText.setText(number);
        }
    }

    private void requestDevices(String phoneNumber) {
        // Set before the call so any reply still in flight for an older number fails the handler's
        // match; clearing the list keeps saveContact from pairing the new number with old devices.
        mLastRequestPhoneNumber = phoneNumber;
        mDeviceList = null;
        ContactInfoUtil.requestDeviceLogin(phoneNumber, new DeviceResultHandler(this, phoneNumber));
    }

    private void displayDeviceList(List<CallDevice> deviceList) {
        // Old device views are cleared first so each reply replaces the list rather than appending
        // to it.
        mAddDeviceView.removeAllViews();
        if (CollectionUtils.isEmpty(deviceList)) {
            ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, false);
            mDeviceList = null;
            return;
        }
        ContactUiHelper.setLayoutOrText(mAddDeviceView, mDeviceHint, true);
        for (int i = 0; i < deviceList.size(); i++) {
            // Skips the entry whose device id equals this device's stored one; index and size
            // still come from the full list, so positions count the skipped entry.
            if (!StringUtils.isEqual(deviceList.get(i).getDeviceComId(), SharedPreferencesUtil.getDeviceComId(this))) {
                mAddDeviceView.addView(new DeviceEditView(this, deviceList.get(i), i, deviceList.size(), false));
            }
        }
        mDeviceList = deviceList;
    }

    /**
     * Saves the contact with the same checks as the tablet dialog; on success Home is brought back with the
     * nickname and shows the invite dialog when it resumes.
     */
    private void saveContact() {
        // Checked before anything else, so at the limit no input is even read.
        if (DbManagerOfPhoneBook.isContactLimitReached()) {
            ToastUtils.showLongToast(R.string.videocallshare_reach_upper_limit);
            return;
        }
        // The saved number is normalized from the text with spaces removed, while the device match
        // below uses digits only, so the two keys can differ.
        String phoneNumber = PhoneNumberUtils.normalizePhoneNumber(
            mPhoneEditText.getText().toString().replaceAll(" ", ""));
        String nickName = mNicknameEditText.getText().toString().trim();
        if (EnContactInfoUtil.isOwnPhoneNumber(phoneNumber)) {
            ToastUtils.showLongToast(R.string.hiclassroom_cannot_add_own_phone_number);
            return;
        }
        // An invalid number or nickname stops the save here with only a log entry.
        if (!ContactInfoUtil.checkNoteNameValid(phoneNumber, nickName)) {
            Logger.error(TAG, "Contact info is invalid");
            return;
        }
        String enteredDigits = mPhoneEditText.getText().toString().replaceAll("[^0-9]", "");
        // Devices count only if the field's digits still equal the last requested number: if the
        // user edited the number after the reply, the list is null and the count is 0.
        List<CallDevice> deviceList = enteredDigits.equals(mLastRequestPhoneNumber) ? mDeviceList : null;
        int deviceNumber = deviceList == null ? 0 : deviceList.size();
        EnContactInfo contactInfo = EnContactInfoUtil.createContactInfo(phoneNumber, nickName, "", deviceNumber);
        // If the insert fails, a toast is shown, no devices are stored and the screen stays open.
        if (!DbManagerOfPhoneBook.getInstance().insertContact(contactInfo)) {
            ToastUtils.showLongToast(R.string.hiclassroom_add_contact_fail);
            return;
        }
        if (!CollectionUtils.isEmpty(deviceList)) {
            // Devices are written only after the contact row exists.
            VideoDeviceDbManager.getInstance().saveDeviceList(deviceList);
        }
        AddContactHelper.setNeedShowInviteDialog(SharedPreferencesUtil.isContactReminder(this));
        // Home takes this intent as its own (HomeFragment.handleNewIntent); its invite dialog reads "nickname".
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("nickname", nickName);
        // Home is brought forward first and this screen is finished after it.
        SafeUtil.moveActivityToFront(this, homeIntent);
        SafeUtil.finishSafely(this);
    }

    /**
     * Each handler is bound to the number it was created for, so replies can be matched against
     * the latest request.
     */
    private static class DeviceResultHandler extends StaticHandler<AddContactActivity> {
        private final String phoneNumber;

        DeviceResultHandler(AddContactActivity owner, String phoneNumber) {
            super(owner);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void handleOwnerMessage(AddContactActivity owner, Message msg) {
            // Drops replies when the activity is gone, when there is no message, or when a newer
            // number has since been requested.
            if (owner == null || msg == null || !phoneNumber.equals(owner.mLastRequestPhoneNumber)) {
                return;
            }
            if (msg.what == MSG_DEVICE_LIST) {
                owner.displayDeviceList(ConvertUtils.castList(msg.obj, CallDevice.class));
            } else {
                Logger.error(TAG, "get remote devices error");
                owner.displayDeviceList(null);
            }
        }
    }
}
