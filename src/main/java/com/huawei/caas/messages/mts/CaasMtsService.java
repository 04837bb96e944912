/*
 * Exposes a Binder stub through which client processes drive the MTS layer. Message, registration
 * and request calls are logged and posted to a main-looper Handler, so HiImApi and HwMtsCloudApi
 * work runs on the main thread in post order. Encoder calls run directly on the binder thread and
 * go to HwMtsEncodeAPI. The register, unregister and request calls look up the instance through
 * HwMtsCloudApi.getInstance, so they depend on an earlier init having created it. The encode
 * callback is held statically and linked to a death recipient, so the encoder is deleted when the
 * client's process dies.
 */
package com.huawei.caas.messages.mts;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IBinder.DeathRecipient;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.usp.UspLog;

/**
 * Caas的MTS Service
 *
 */
public class CaasMtsService {
    private static final String TAG = "CaasMtsService";

    /**
     * Encode callback that was last linked to death notification. Being static, it is shared by
     * every stub returned from getBinder, and the death recipient reads it.
     */
    private static ICaasEncodeDataCallback mEncodeDataCallback;

    /**
     * Tasks posted here run on the main thread, one at a time, in the order they were posted, away
     * from the binder threads that receive the calls.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private static volatile CaasMtsService sInstance = null;

    /**
     * Constructor
     */
    private CaasMtsService() {
    }

    /**
     * Get singleton instance.
     *
     * @return the instance about CaasMtsService
     */
    public static CaasMtsService getInstance() {
        // The whole check runs under the class lock, so concurrent first callers still end up with
        // a single instance.
        synchronized (CaasMtsService.class) {
            if (sInstance == null) {
                synchronized (CaasMtsService.class) {
                    if (sInstance == null) {
                        sInstance = new CaasMtsService();
                    }
                }
            }
            return sInstance;
        }
    }

    /**
     * Mts服务端Binder，用于与客户端通讯
     *
     * @return CaasMtsServiceSub
     */
    public static IBinder getBinder() {
        // Each call returns a new stub, but all stubs share the static callback field and the
        // handler.
        return new CaasMtsServiceSub();
    }

    private static class CaasMtsServiceSub extends ICaasMtsService.Stub {
        @Override
        public void init(int managerType) {
            UspLog.d(TAG, "CaaS MTS service init");
            int callingUid = Binder.getCallingUid();
            // Posting means the caller returns before initialization finishes, and any task posted
            // after this one runs after it.
            sHandler.post(() -> HwMtsCloudApi.init(managerType));
        }

        @Override
        public void sendMessage(long poolId, String chatId, MessageParams params) {
            UspLog.d(TAG, "remote call sendMessage");
            int callingUid = Binder.getCallingUid();
            // Fire-and-forget: the caller gets no result, and delivery status comes back later
            // through the registered message callbacks.
            sHandler.post(() -> HiImApi.sendMessage(poolId, chatId, params));
        }

        @Override
        public void revokeMessage(long poolId, String chatId, MessageParams params) {
            UspLog.d(TAG, "remote call revokeMessage");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> HiImApi.revokeMessage(poolId, chatId, params));
        }

        @Override
        public void notifyMsgInsertDb(long msgSeq) {
            UspLog.d(TAG, "remote call notifyMsgInsertDb");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> HiImApi.notifyMsgInsertDb(msgSeq));
        }

        @Override
        public int createEncoder(String mediaType) {
            UspLog.d(TAG, "CaasMtsService: createEncoder");
            // Not posted, so the result of creating the encoder can be returned synchronously to
            // the remote caller.
            return HwMtsEncodeAPI.createEncoder(mediaType);
        }

        @Override
        public void encode(byte[] buffer) {
            // Runs on the calling binder thread, so encode calls from one client may run
            // concurrently on different binder threads.
            HwMtsEncodeAPI.encode(buffer);
        }

        @Override
        public void deleteEncode() {
            UspLog.d(TAG, "CaasMtsService: deleteEncode");
            HwMtsEncodeAPI.deleteEncode();
        }

        @Override
        public void setEncodeCallback(ICaasEncodeDataCallback callbackerm) {
            UspLog.d(TAG, "CaasMtsService: setEncodeCallback");
            if (callbackerm == null) {
                UspLog.d(TAG, "CaasMtsService: setEncodeCallback - invalid callback!");
                return;
            }
            // Removes the death link from the callback being replaced, so that callback's death no
            // longer deletes the encoder.
            if (mEncodeDataCallback != null && mEncodeDataCallback.asBinder() != null) {
                mEncodeDataCallback.asBinder().unlinkToDeath(mDeathRecipient, 0);
            }
            // encode API call
            HwMtsEncodeAPI.setEncodeCB(callbackerm);
            // A callback with no binder is still handed to the encode API, but it is neither
            // linked nor recorded.
            if (callbackerm.asBinder() == null) {
                return;
            }
            try {
                callbackerm.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException remoteException) {
                Log.e(TAG, "setEncodeCallback binderDied RemoteException");
                // linkToDeath throws RemoteException when the binder is already dead, so the
                // encoder is torn down and no callback is kept.
                deleteEncode();
                mEncodeDataCallback = null;
                return;
            }
            // Recorded only after linking succeeded, which lets the next setEncodeCallback find it
            // and unlink it.
            mEncodeDataCallback = callbackerm;
        }

        @Override
        public void registerMtsMessageCallback(ICaasMtsMessageCallback callback) {
            UspLog.d(TAG, "Register Callback of MTS message sent or receive ");
            int callingUid = Binder.getCallingUid();
            // The uid is read before posting because Binder.getCallingUid reports the remote
            // caller only while the incoming transaction is being handled, not later on the main
            // thread.
            sHandler.post(
                () -> HwMtsCloudApi.getInstance().handleRegistMtsMessageCallback(callingUid, callback));
        }

        @Override
        public void registerMtsCloudCallback(ICaasMtsCloudCallback callback) {
            UspLog.d(TAG, "Register Callback of cloud request.");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> HwMtsCloudApi.getInstance().handleRegistMtsCloudCallback(callingUid, callback));
        }

        @Override
        public void unRegisterMtsMessageCallback(ICaasMtsMessageCallback callback) {
            UspLog.d(TAG, "Unregister Callback of MTS message sent or receive.");
            int callingUid = Binder.getCallingUid();
            sHandler.post(
                () -> HwMtsCloudApi.getInstance().handleUnRegistMtsMessageCallback(callingUid, callback));
        }

        @Override
        public void unRegisterMtsCloudCallback(ICaasMtsCloudCallback callback) {
            UspLog.d(TAG, "Unregister Callback of cloud request.");
            int callingUid = Binder.getCallingUid();
            sHandler.post(
                () -> HwMtsCloudApi.getInstance().handleUnRegistMtsCloudCallback(callingUid, callback));
        }

        @Override
        public void requestByJson(long callbackId, String requestData, int procId) {
            UspLog.d(TAG, "remote call requestByJson");
            int callingUid = Binder.getCallingUid();
            sHandler.post(
                () -> HwMtsCloudApi.getInstance().requestByJson(callbackId, requestData, procId));
        }

        /**
         * Runs when the linked client process dies. It deletes the encoder first, then drops the
         * death link of the stored callback if one was recorded.
         */
        private DeathRecipient mDeathRecipient = new DeathRecipient() {
            @Override
            public void binderDied() {
                Log.d(TAG, "delete encoder");
                deleteEncode();
                if (mEncodeDataCallback == null) {
                    return;
                }
                mEncodeDataCallback.asBinder().unlinkToDeath(mDeathRecipient, 0);
            }
        };
    }
}
