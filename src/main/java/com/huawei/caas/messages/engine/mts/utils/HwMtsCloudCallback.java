/*
 * Routes the results of MTS cloud requests, which arrive through the ICaasMtsCloudCallback binder
 * interface, to the IRequestCallback that was registered under the same local callback id. It
 * works with SdkRetryTaskController so that a failure which may still be retried is held back.
 * SendRequestUtil registers a callback before it sends a request. A success, or a failure judged
 * final, is delivered to the callback and then its map entry is removed, so any later result for
 * that id is only logged. The single shared instance keeps the map in a ConcurrentHashMap, because
 * binder calls and registrations can reach it concurrently.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.util.Log;

import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hw mts interface cloud callback
 *
 */
public class HwMtsCloudCallback extends ICaasMtsCloudCallback.Stub {
    private static final String TAG = HwMtsCloudCallback.class.getSimpleName();
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile HwMtsCloudCallback mInstance = null;

    /**
     * Maps a local callback id to its caller. An entry lives from registerLocalCallback until a
     * result is delivered for it or unregisterLocalCallback drops it.
     */
    private Map<Long, IRequestCallback> mLocalCallbackMap = new ConcurrentHashMap<>();

    HwMtsCloudCallback() {
    }

    /**
     * single instance
     *
     * @return single instance
     */
    public static synchronized HwMtsCloudCallback getInstance() {
        if (mInstance == null) {
            synchronized (HwMtsCloudCallback.class) {
                if (mInstance == null) {
                    mInstance = new HwMtsCloudCallback();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onRequestFailure(long localCallbackId, int errorCode, String errorMsg) {
        if (mLocalCallbackMap == null) {
            Log.e(TAG, "Params local callback is empty when cloud return fail.");
            return;
        }
        IRequestCallback requestCallback = mLocalCallbackMap.get(localCallbackId);
        if (requestCallback == null) {
            Log.e(TAG, "Cannot find the callback id is " + localCallbackId);
            return;
        }
        // return error when there is no retry task
        if (SdkRetryTaskController.getInstance().getRetryTask(localCallbackId) == null) {
            requestCallback.onRequestFailure(errorCode, errorMsg);
            mLocalCallbackMap.remove(localCallbackId);
            return;
        }
        // Do not return error when need retry
        if (!HwMtsUtils.isErrorOfConnection(errorCode)) {
            // The error is not a connection error, so the retry task is cancelled before the
            // failure is reported. For a connection error, both the retry task and the callback
            // are kept, so a later resend can still complete through this object.
            SdkRetryTaskController.getInstance().removeRetryTask(localCallbackId);
            requestCallback.onRequestFailure(errorCode, errorMsg);
            mLocalCallbackMap.remove(localCallbackId);
        }
    }

    @Override
    public void onRequestSuccess(long localCallbackId, int resultCode, String resultMsg) {
        if (mLocalCallbackMap == null) {
            Log.e(TAG, "Params local callback is empty when cloud return success.");
            return;
        }
        IRequestCallback requestCallback = mLocalCallbackMap.get(localCallbackId);
        if (requestCallback == null) {
            Log.e(TAG, "Cannot find the callback id is " + localCallbackId);
            return;
        }
        // The retry task is removed first, so no further resend fires for a request that has
        // already succeeded.
        SdkRetryTaskController.getInstance().removeRetryTask(localCallbackId);
        requestCallback.onRequestSuccess(resultCode, resultMsg);
        mLocalCallbackMap.remove(localCallbackId);
    }

    /**
     * add callback
     *
     * @param localCallbackId the local identifier of callback
     * @param callback the callback to notify
     */
    public void registerLocalCallback(long localCallbackId, IRequestCallback callback) {
        if (callback == null) {
            Log.e(TAG, "registerLocalCallback fail callback is null.");
            return;
        }
        // A callback already stored under the same id is replaced.
        mLocalCallbackMap.put(localCallbackId, callback);
    }

    /**
     * remove callback
     *
     * @param localCallbackId the local identifier of callback
     */
    public void unregisterLocalCallback(long localCallbackId) {
        // Only the callback is dropped; any retry task for this id is left in
        // SdkRetryTaskController.
        mLocalCallbackMap.remove(localCallbackId);
    }

}
