package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;

/**
 * Receives the group notifications of the group service on its looper. The SDK's client has no
 * listener for them, so each one is logged with its type.
 */
public class MessageReceiverHandler extends Handler {
    private static final String TAG = "msn_MessageReceiverHandler";

    private final ICaasGroupMsgCallback mCallback = new ICaasGroupMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String type, Bundle data) {
            obtainMessage(0, type).sendToTarget();
        }
    };

    public MessageReceiverHandler(Context context, Looper looper) {
        super(looper);
        registerNewMsgCallback();
    }

    public MessageReceiverHandler(Context context) {
        this(context, Looper.getMainLooper());
    }

    public void registerNewMsgCallback() {
        HwMsnManager.registerNewMsgCallback(mCallback);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "group notification " + msg.obj);
    }
}
