/*
 * Runs a phone-binding dialog in which the user enters an eleven-digit number, asks for an SMS
 * code and then confirms with that code. requestSmsCode sends the number with the China country
 * code, the account id and device data to HwVoipManager, and when the call returns zero it starts
 * a 60-second countdown that disables the request view. SmsCodeRequest reports the server's answer
 * on the UI thread and stops the countdown on failure. bindPhoneNumber stores the number and
 * passes the code to LoginCommIdManager.loginCaas, and dismiss stops the countdown first.
 */
package com.huawei.hiclass.businessdelivery.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.hiclass.businessdelivery.R;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.VoipBaseRequest;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;

/**
 * Dialog that binds a phone number to the account: the number gets an SMS code, and the code
 * registers the number with the VoIP service (LoginCommIdManager.loginCaas), after which login goes on.
 */
public class ThemedAlertDialog extends AlertDialog {
    private static final String TAG = "ThemedAlertDialog";
    private static final long SMS_CODE_WAIT_MILLIS = 60_000L;
    private static final long SECOND_MILLIS = 1000L;

    private final EditText phoneNumberView;
    private final EditText smsCodeView;
    private final View getSmsCodeView;
    private final TextView timerView;
    /**
     * Non-null only while a countdown runs; stopTimer cancels it and clears it so a later request
     * can start a fresh one.
     */
    private CountDownTimer timer;

    public ThemedAlertDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.hiclassroom_bind_phone_dialog, null);
        setTitle(R.string.hiclassroom_bind_phone_number);
        setView(view);
        phoneNumberView = view.findViewById(R.id.bind_phone_phoneNumber);
        smsCodeView = view.findViewById(R.id.bind_phone_cmc);
        getSmsCodeView = view.findViewById(R.id.bind_phone_get_cmc);
        timerView = view.findViewById(R.id.bind_phone_get_cmc_timer);
        getSmsCodeView.setOnClickListener(v -> requestSmsCode());
        view.findViewById(R.id.bind_phone_cancel).setOnClickListener(v -> cancelBinding());
        // The null listener only creates the button, and getButton can return it only after the
        // dialog is shown, so the real listener is attached in the show listener.
        setButton(BUTTON_POSITIVE, context.getString(R.string.videocallshare_call_no_phone_number_dialog_confirm),
            (DialogInterface.OnClickListener) null);
        // the dialog stays until a number and its code are given
        setOnShowListener(dialog -> getButton(BUTTON_POSITIVE).setOnClickListener(v -> bindPhoneNumber()));
    }

    /**
     * Without a bound number there is no sign-in: back to the consent screen, as the no-phone dialog does.
     */
    private void cancelBinding() {
        dismiss();
        // Stores the online protocol agreement as false, then restarts the task at
        // StartServiceActivity with the activity stack cleared.
        SharedPreferencesUtil.setOnlineProtocolAgree(getContext(), false);
        ActivityStackManager.startClearTaskByName(
            "com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity");
    }

    private String getPhoneNumber() {
        String phoneNumber = phoneNumberView.getText().toString().trim();
        // Input is trimmed before the check, and anything that fails isElevenDigits becomes null,
        // which both requestSmsCode and bindPhoneNumber treat as invalid input.
        return PhoneNumberUtils.isElevenDigits(phoneNumber) ? phoneNumber : null;
    }

    private void requestSmsCode() {
        String phoneNumber = getPhoneNumber();
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(getContext());
        // Missing HMS info shows the same invalid-number toast as a bad number, because the
        // request needs its account id and access token.
        if (phoneNumber == null || hmsInfo == null) {
            ToastUtils.showShortToastRes(R.string.hiclassroom_invalid_phone_number_input);
            return;
        }
        ReqSmsCodeEntity entity = new ReqSmsCodeEntity();
        entity.setPhoneNumber(PhoneNumberUtils.addChinaCountryCode(phoneNumber));
        entity.setAccountId(hmsInfo.getAccountId());
        entity.setDeviceId(DeviceUtil.getAndroidId());
        entity.setDeviceType(DeviceConstants.deviceType);
        // The int return only tells whether the request could be sent; a nonzero value fails at
        // once with no countdown, while the server's answer arrives later through SmsCodeRequest.
        int result = HwVoipManager.getInstance().requestSmsCode(hmsInfo.getAccessToken(), entity,
            new SmsCodeRequest());
        if (result != 0) {
            ToastUtils.showShortToastRes(R.string.hiclassroom_activate_get_smscode_fail);
            return;
        }
        // The countdown starts once the request is accepted locally, before the server has
        // answered.
        startTimer();
    }

    private void startTimer() {
        getSmsCodeView.setEnabled(false);
        timerView.setVisibility(View.VISIBLE);
        // Ticks every second for 60 seconds, and onTick shows whole seconds by integer division,
        // e.g. 42500 ms left shows 42.
        timer = new CountDownTimer(SMS_CODE_WAIT_MILLIS, SECOND_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setText(getContext().getString(R.string.hiclassroom_get_sms_code_timer,
                    (int) (millisUntilFinished / SECOND_MILLIS)));
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        }.start();
    }

    /**
     * Works with no timer running, as when called from dismiss or after a failed answer; it then
     * only hides the timer text and re-enables the request view.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerView.setVisibility(View.GONE);
        getSmsCodeView.setEnabled(true);
    }

    private void bindPhoneNumber() {
        String phoneNumber = getPhoneNumber();
        String smsCode = smsCodeView.getText().toString().trim();
        // A bad number or an empty code keeps the dialog open with a toast, and the code's content
        // is not checked here.
        if (phoneNumber == null || smsCode.isEmpty()) {
            ToastUtils.showShortToastRes(R.string.hiclassroom_sms_error_retry_input);
            return;
        }
        Logger.debug(TAG, "bind phone number");
        // Dismissing first also stops any countdown before the number is stored and the login
        // starts.
        dismiss();
        // The stored number carries the China country code, the same form that was sent with the
        // SMS code request.
        SharedPreferencesUtil.setBindPhoneNumber(getContext(), PhoneNumberUtils.addChinaCountryCode(phoneNumber));
        LoginCommIdManager.getInstance().loginCaas(smsCode);
    }

    @Override
    public void dismiss() {
        // Every path that closes the dialog passes through here, so the countdown is cancelled and
        // cannot keep updating the views afterwards.
        stopTimer();
        super.dismiss();
    }

    /**
     * Answer to the SMS code request.
     */
    private class SmsCodeRequest extends VoipBaseRequest {
        SmsCodeRequest() {
            super(1);
        }

        @Override
        protected void handleStatus(int statusCode, ParsedResponse response) {
            Logger.error(TAG, "request sms code failed: {0}", describeResponse(statusCode, response));
            UiThreadUtils.runOnUiThread(() -> {
                stopTimer();
                ToastUtils.showShortToastRes(R.string.hiclassroom_activate_get_smscode_fail);
            });
        }

        @Override
        protected void handleResult(Object result) {
            // A successful answer only shows a confirmation toast, and the countdown keeps
            // running.
            UiThreadUtils.runOnUiThread(() -> ToastUtils.showShortToastRes(R.string.hiclassroom_already_send_sms_code));
        }
    }
}
