/*
 * Sends MTS requests to the remote ICaasMtsService as JSON. Before sending, it registers the
 * caller's callback with HwMtsCloudCallback under a callback id, so the cloud result can find it.
 * The three-argument sendRequest takes a fresh id from CaasProcessIdManager and makes a single
 * attempt. The four-argument form uses the caller's id and also queues an SdkRetryTask, built with
 * a 60000 ms interval and a count of 3. That task resends on timeout or on login success and
 * reports a failure when retries run out. HwMtsCloudCallback removes the task on success, or on a
 * failure that is not a connection error.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.mts.model.BaseFileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.mts.HwMtsManager;

/**
 * Send request util
 *
 */
public class SendRequestUtil {
    private static final String TAG = SendRequestUtil.class.getSimpleName();
    private static final long RETRY_TIME_MILLION_SECONDS = 60000L;
    private static final int RETRY_TIMES = 3;

    /**
     * Task type 1 is used when the first send reached the service, and 2 when that call threw.
     * Resends switch the type the same way through changeTaskType.
     */
    private static void addRetryTask(int mtsTypeFlag, BaseFileEntity obj, long callbackId, int taskType) {
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(RETRY_TIME_MILLION_SECONDS,
                RETRY_TIMES, callbackId, taskType) {
            @Override
            public void doTimeout() {
                Log.i(TAG, "Retry send " + taskType + " MTS request when timeout. msgId = " + callbackId);
                // The entity is serialized again on every resend, so changes made to it after the
                // first send are included in the retry.
                retrySend(callbackId, GsonUtils.parseJsonString(obj), mtsTypeFlag);
            }

            @Override
            public void doLoginSuccess() {
                Log.i(TAG, "Retry send " + taskType + " MTS request when login success. msgId = " + callbackId);
                retrySend(callbackId, GsonUtils.parseJsonString(obj), mtsTypeFlag);
            }

            @Override
            public void doRetryExhausted() {
                Log.i(TAG, "update " + taskType + " MTS request when RetryExhausted. msgId = " + callbackId);
                // Reports through the same path as a cloud failure, with code -1 and a null
                // message.
                HwMtsCloudCallback.getInstance().onRequestFailure(callbackId, -1, null);
            }

            private void retrySend(long callbackId, String obj, int mtsTypeFlag) {
                Log.i(TAG, "Retry send MTS request. callbackId " + callbackId);
                // When the user is not logged in, nothing is sent and the task type is left
                // unchanged.
                if (!AppStateManager.isLogin()) {
                    Log.e(TAG, "Retry fail, user not login.");
                    return;
                }
                ICaasMtsService mtsService = HwMtsManager.getMtsService();
                // A null service means nothing is sent on this attempt.
                if (mtsService != null) {
                    try {
                        mtsService.requestByJson(callbackId, obj, mtsTypeFlag);
                        changeTaskType(1, RETRY_TIME_MILLION_SECONDS);
                    } catch (RemoteException e) {
                        Log.e(TAG, "Timeout retry with exception." + e.getMessage());
                        changeTaskType(2, RETRY_TIME_MILLION_SECONDS);
                    }
                }
            }
        });
    }

    /**
     * Sends a request to mts service
     *
     * @param mtsTypeFlag the mts interface
     * @param callback the callback from caas
     * @param obj the mts request parameter
     * @return true if successfully request
     */
    public static boolean sendRequest(int mtsTypeFlag, IRequestCallback callback, BaseFileEntity obj) {
        ICaasMtsService mtsService = HwMtsManager.getMtsService();
        if (obj == null || mtsService == null) {
            return false;
        }
        long callbackId = CaasProcessIdManager.next();
        // Registration comes before the send, so a result that arrives quickly still finds its
        // callback. If the send throws, the callback stays registered and false is returned.
        HwMtsCloudCallback.getInstance().registerLocalCallback(callbackId, callback);
        try {
            mtsService.requestByJson(callbackId, GsonUtils.parseJsonString(obj), mtsTypeFlag);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "Send request with exception." + e.getMessage());
        }
        return false;
    }

    /**
     * Sends a request to mts service
     *
     * @param mtsTypeFlag the mts interface
     * @param callback the callback from caas
     * @param obj the mts request parameter
     * @param callbackId the func of caasId
     * @return true if the request is sent or queued for retry
     */
    public static boolean sendRequest(int mtsTypeFlag, IRequestCallback callback, BaseFileEntity obj,
                                      long callbackId) {
        ICaasMtsService mtsService = HwMtsManager.getMtsService();
        if (obj == null || mtsService == null) {
            return false;
        }
        HwMtsCloudCallback.getInstance().registerLocalCallback(callbackId, callback);
        try {
            mtsService.requestByJson(callbackId, GsonUtils.parseJsonString(obj), mtsTypeFlag);
            // The method returns true whether or not the first send threw, because the queued
            // retry task takes over the request.
            addRetryTask(mtsTypeFlag, obj, callbackId, 1);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "Send request with exception." + e.getMessage());
            addRetryTask(mtsTypeFlag, obj, callbackId, 2);
            return true;
        }
    }
}
