/*
 * Decides whether to answer an incoming call for one call id and, if so, sets up the session and
 * opens the answer screen. The constructor reads the remote contact info for that call id, the
 * call type and the screen state once, from singletons. handleIncomingCall then filters the call.
 * Any call type other than 1 returns with no action at all. Missing contact info or an empty
 * number rejects the call. Otherwise prepareAnswer may wake the screen and then runs
 * startAnswerFlow, which resets shared session singletons before it sets the new remote id and
 * session id and starts the answer activity.
 */
package com.huawei.hiclass.classroom.common.call;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.common.utils.PowerTool;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.whiteboard.RwbPermissionImp;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.persist.model.ContactBaseInfo;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.util.AppUtils;

import java.security.InvalidParameterException;

public class CallAnswerHelper {
    private static final String TAG = "AnswerHelper";
    private Context context;
    private VoipCallManager callManager;
    private int callType;
    private boolean isScreenOff;
    private EnContactInfo remoteContactInfo;
    private int callId;

    /**
     * Throws InvalidParameterException on a null context. The call type comes from the call
     * manager's current call model, not from callId. Every value read here is fixed for this
     * helper's lifetime, so later changes to the call are not seen.
     */
    CallAnswerHelper(Context context, int callId) {
        if (context == null) {
            throw new InvalidParameterException("context is null");
        }
        this.context = context;
        callManager = VoipCallManager.getInstance();
        this.callId = callId;
        remoteContactInfo = CallHelper.getInstance().getRemoteContactInfo(callId);
        callType = callManager.getCallModel().getCallType();
        isScreenOff = PowerTool.isScreenOn(context);
        Logger.info(TAG, "receive incoming call mCallType is {0}", callType);
    }

    /**
     * Handle incoming call
     */
    public void handleIncomingCall() {
        // The type check runs first, so an unsupported call is neither rejected nor answered here;
        // it is left to whatever else handles it.
        if (isUnsupportedCallType()) {
            return;
        }

        // A null contact info also counts as an empty number, so both cases reject the call before
        // the contact check runs.
        if (isRemoteNumberEmpty()) {
            Logger.debug(TAG, "remote number null");
            CallHelper.getInstance().rejectCall(callId, false);
            return;
        }

        if (isRemoteInLocalContacts()) {
            Logger.debug(TAG, "remote is in local contact list");
            prepareAnswer();
        } else {
            Logger.error(TAG, "not a available call");
            CallHelper.getInstance().rejectCall(callId, false);
        }
    }

    void onEnter() {
    }

    void onExit() {
    }
    /**
     * Check if phone number is empty
     *
     * @return boolean
     */
    private boolean isRemoteNumberEmpty() {
        return remoteContactInfo == null || TextUtils.isEmpty(remoteContactInfo.getPhoneNumber());
    }

    private boolean isUnsupportedCallType() {
        // 1 is the video call type
        if (callType != 1) {
            Logger.info(TAG, "Wrong call type: {0}. Only support video call.", callType);
            return true;
        }
        return false;
    }

    /**
     * Check if the remote caller may be answered
     *
     * @return true means the call may be answered
     */
    private boolean isRemoteInLocalContacts() {
        // Returns false only when the contact info is null. A listed number and a shared-account
        // call are logged separately, but every path with non-null info returns true.
        ContactBaseInfo remoteEnContactInfo = remoteContactInfo;
        if (remoteEnContactInfo == null) {
            Logger.debug(TAG, "remoteEnContactInfo is null");
            return false;
        }
        String remoteNumber = remoteEnContactInfo.getPhoneNumber();
        if (AppUtils.isListed(remoteNumber)) {
            Logger.debug(TAG, "My device calls");
            return true;
        }
        boolean isSharedAccountIncomingCall = CallHelper.getInstance().isSharedAccountIncomingCall();
        if (isSharedAccountIncomingCall) {
            Logger.debug(TAG, "Shared account calls");
            return true;
        }
        return true;
    }

    /**
     * Prepare for answer
     */
    private void prepareAnswer() {
        Logger.debug(TAG, "isScreenOff : " + isScreenOff);
        // The wake lock and screen wake-up are skipped in do-not-disturb, but the answer flow
        // still starts in both cases.
        if (!CommonUtils.isInNotDisturb(context)) {
            // Acquire wake lock briefly and turn on screen
            String tag = CallAnswerHelper.class.getCanonicalName();
            PowerTool.holdWakeLockBriefly(context, tag);
            PowerTool.wakeUpScreen(context);
        }
        startAnswerFlow();
    }

    /**
     * The previous session's roles, whiteboard permissions and streams are cleared before the
     * remote comm id and session id for this call are set. The answer activity is started last,
     * after all of that state is in place.
     */
    private void startAnswerFlow() {
        RemoteAssistantMainActivityProxy.getInstance().registerEventBus();
        VoipCallManager.getInstance().initMedia();
        UserRoleManager.getInstance().reset();
        RwbPermissionImp.getInstance().clear();
        StreamManager.getInstance().reset();
        UserRoleManager.getInstance().setRemoteCommId(getCallerDisplayName());
        // The call id doubles as the session id for the rest of the call.
        VoipCallManager.getInstance().getCallModel().setSessionId(callId);
        CallHelper.getInstance().startAnswerActivity();
    }


    /**
     * Get the display name of the caller
     *
     * @return display name
     */
    private String getCallerDisplayName() {
        // Resolves a name in order. Null info gives an empty string. A listed number looks up the
        // device name by comm id and number, and any other number looks up the contact display
        // name. If the lookup is empty, the number is returned without its country code and
        // formatted.
        if (remoteContactInfo == null) {
            return "";
        }
        String number = remoteContactInfo.getPhoneNumber();
        String nickname = "";
        if (AppUtils.isListed(number)) {
            nickname = EnContactInfoUtil.getDeviceNameByComId(remoteContactInfo.getCallContactCommId(), number);
        } else {
            nickname = EnContactInfoUtil.getDisplayName(number);
        }
        // Only a masked form of the number reaches the log.
        Logger.debug(TAG, "call incoming number: {0}", PhoneNumberUtils.maskPhoneNumber(number));
        if (TextUtils.isEmpty(nickname)) {
            return PhoneNumberUtils.removeCountryCodeAndFormat(number);
        }
        return nickname;
    }

    public interface AnswerCallback {
        void onComplete();
    }
}
