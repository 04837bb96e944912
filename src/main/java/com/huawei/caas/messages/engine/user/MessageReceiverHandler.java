package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.common.HwUserUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;

import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;

/**
 * Receives the user notifications of the user service on its looper. A user notice of the IM
 * engine (a phone number asked for or answered) is stored as a system notice message and then
 * acknowledged, so that the IM engine hands on the next message; others are only logged.
 */
public class MessageReceiverHandler extends Handler {
    private static final String TAG = "user_MessageReceiverHandler";

    private final ICaasUserMsgCallback mCallback = new ICaasUserMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String eventType, Bundle parameterInfo) {
            obtainMessage(0, parameterInfo).sendToTarget();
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
        Bundle data = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
        NotifyPhoneNumberReq notice = data == null ? null
            : GsonUtils.parseObject(data.getString("message_content"), NotifyPhoneNumberReq.class);
        Log.i(TAG, "user notification " + (notice == null ? null : notice.getEventType()));
        if (notice == null || !HwUserUtils.isUserMessage(notice.getEventType()) || mService == null) {
            return;
        }
        HwUserMgrImpl.insertPhoneNumberReqToDb(notice);
        try {
            mService.notifyMsgInsertDb(data.getLong("message_seq", -1L));
        } catch (RemoteException e) {
            Log.e(TAG, "notifyMsgInsertDb remote exception");
        }
    }
}
