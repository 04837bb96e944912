/*
 * Responds to the broadcast sent when the signed-in account is removed from the device. onReceive
 * ignores other actions and does nothing if HwLoginHelper still reports a login. Otherwise it
 * stops the account observer and sends a device logout to HwVoipManager built from the stored
 * token and account id, with this device's Android id. It then records the removal in preferences
 * and tears down any room or call state before returning to StartServiceActivity. The outcome of
 * the logout request is only logged, so the local teardown never waits for it.
 */
package com.huawei.hiclass.classroom.kickout;

import android.content.Context;
import android.content.Intent;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.hiclass.businessdelivery.login.caas.LoginCaasRequest;
import com.huawei.hiclass.businessdelivery.login.account.HwLoginHelper;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.observer.HwAccountObserver;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

/**
 * 处理应用内注销华为账号回调
 *
 */
public class RemoveHwAccountProcessor
    extends LoginCaasRequest {
    private static final String TAG = "RemoveHwAccountProcessor";

    /**
     * Releases the whiteboard, rejects the current session only when should is true, hangs up with
     * codes 0 and 0, then starts StartServiceActivity. Only the joined-room path passes true.
     */
    private void hangUpAndReturnHome(boolean should) {
        WhiteboardManager.getInstance().release();
        if (should) {
            CallHelper.getInstance().rejectCall(
                VoipCallManager.getInstance().getCallModel().getSessionId(), true);
        }
        CallHelper.getInstance().hangUp(ApplicationUtil.getApplication().getString(
            R.string.classroom_logout_and_return_hall), 0, 0);
        returnToStartService();
    }

    private void handleLogoutState() {
        // The room check comes first, so a joined room always gets the reject-and-hang-up path
        // even when whiteboard content is loaded.
        if (UserRoleManager.getInstance().isJoinedRoom()) {
            hangUpAndReturnHome(true);
            return;
        }
        if (CallHelper.getInstance().isInCall()) {
            // With content loaded, teardown is deferred to the close callback. Otherwise it runs
            // at once and then falls through to the log line below.
            if (WhiteboardManager.getInstance().isContentLoaded()) {
                Logger.debug(TAG, "processLogoutAndHomeFragmentDestroyMessage -> need save whiteboard.");
                WhiteboardManager.getInstance().close(ApplicationUtil.getApplication().getString(
                    R.string.classroom_remove_account_takeover), () -> hangUpAndReturnHome(false));
                return;
            }
            else {
                hangUpAndReturnHome(false);
            }
        }
        Logger.debug(TAG, "processLogoutAndHomeFragmentDestroyMessage");
    }

    private void returnToStartService() {
        Logger.debug(TAG, "in student, start StartServiceActivity.");
        Intent startServiceActivity = new Intent(ApplicationUtil.getApplication(), StartServiceActivity.class);
        // CLEAR_TASK drops the activities already in the task, so StartServiceActivity becomes the
        // root screen.
        startServiceActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SafeUtil.startActivitySafely(startServiceActivity, ApplicationUtil.getApplication());
    }

    /**
     * 注销华为账号时HWID发出的广播
     *
     * @param context 上下文
     * @param intent 收到的intent
     */
    public void onReceive(Context context, Intent intent) {
        // A null context or intent is logged and ignored.
        if ((context == null) || (intent == null)) {
            Logger.error(TAG, "parameter is null ");
            return;
        }

        // Only this exact action string triggers the logout; any other broadcast is ignored
        // silently.
        if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(intent.getAction())) {
            Logger.debug(TAG, "HWID has been removed, need to logout RTC server");
            // If the login helper still reports a signed-in account, the broadcast is ignored and
            // nothing is torn down or sent.
            if (HwLoginHelper.isLoggedIn()) {
                Logger.debug(TAG, "HWID hasn't been removed!");
                return;
            }
            // The observer is unregistered before the logout request and the teardown below.
            HwAccountObserver.getInstance().unregister();
            HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication());
            GetDeviceLogoutEntity entity = new GetDeviceLogoutEntity();
            entity.setAccountId(hmsInfo.getAccountId());
            // The same Android id is both the device being logged out and the requesting device,
            // and PARENT_EDU_APP is used for both types (as a string for the logout type, as an
            // int for the device type), so the request logs out this device.
            entity.setLogoutDeviceId(DeviceUtil.getAndroidId());
            entity.setLogoutDeviceType(String.valueOf(DeviceTypeEnum.PARENT_EDU_APP.value()));
            entity.setDeviceId(DeviceUtil.getAndroidId());
            entity.setDeviceType(DeviceTypeEnum.PARENT_EDU_APP.value());
            // Both callbacks only log; the code after this call runs without waiting for the
            // response.
            HwVoipManager.getInstance().logoutDevice(hmsInfo.getAccessToken(), entity, new IResponseCallback() {
                @Override
                public void onRequestFailure(int code, Object message) {
                    Logger.debug(TAG, "logout device fail");
                }

                @Override
                public void onRequestSuccess(int code, Object message) {
                    Logger.debug(TAG, "logout device success");
                }
            });

            // The flag is persisted before the teardown starts.
            SharedPreferencesUtil.setHwAccountRemovedOnce(true);

            handleLogoutState();
        }
    }
}
