package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;

/**
 * Receives the user notifications of the user service on its looper. The SDK's client has no
 * listener for them, so each one is logged with its event type.
 */
public class MessageReceiverHandler extends Handler {
    private static final String TAG = "user_MessageReceiverHandler";

    private final ICaasUserMsgCallback mCallback = new ICaasUserMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String eventType, Bundle parameterInfo) {
            obtainMessage(0, eventType).sendToTarget();
        }
    };

    private ICaasMsgUserService mService;

    public MessageReceiverHandler(Looper looper, Context context, ICaasMsgUserService service) {
        super(looper);
        mService = service;
        registerNewMsgCallback();
    }

    public MessageReceiverHandler(Context context, ICaasMsgUserService service) {
        this(Looper.getMainLooper(), context, service);
    }

    public void registerNewMsgCallback() {
        HwUserMgrImpl.registerNewMsgCallback(mCallback);
    }

    public void updateService(ICaasMsgUserService service) {
        mService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "user notification " + msg.obj);
    }
}
