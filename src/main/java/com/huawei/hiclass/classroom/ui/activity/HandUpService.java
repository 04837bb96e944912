/*
 * Handles the hang-up action sent from a call notification. IntentService runs onHandleIntent on a
 * worker thread, one intent at a time. It reads the current call session from VoipCallManager and
 * ends the call through CallHelper, either by rejecting that session or by a general hang-up.
 */
package com.huawei.hiclass.classroom.ui.activity;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

public class HandUpService extends IntentService {

    private static final String TAG = "HandUpService";

    public HandUpService() {
        super("HandUpService");
    }

    /**
     * hand up
     *
     * @param intent intent include info
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.debug(TAG, "onHandleIntent");
        // A null intent, or any action other than the hang-up one, leaves the call untouched.
        if (intent == null) {
            return;
        }
        if ("notification_click_hang_up".equals(intent.getAction())) {
            CurrentHwCallSession currentHwCallSession = VoipCallManager.getInstance().getCallModel();

            // reject when the holder is 1 and the user is not calling, otherwise hang up
            if (currentHwCallSession.getCallHolder() == 1
                    && !UserRoleManager.getInstance().isCalling()) {
                CallHelper.getInstance().rejectCall(currentHwCallSession.getSessionId(), true);
            } else {
                CallHelper.getInstance().hangUp("", 0, 0);
            }
        }
    }

    /**
     * Returning null means the service cannot be bound and only serves started intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
