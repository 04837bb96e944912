/*
 * Adds retries on failure. When needRetry is true, the failure is held back and a retry task with
 * this adapter's id is registered with SdkRetryTaskController. The controller's timer calls
 * doTimeout, which pauses the task and calls doRetry; if doRetry returns false, or the controller
 * finds retries exhausted, the original failure is passed to the base class. A later failure while
 * the task is registered resumes it, and a success removes it.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.common.IRequestCallback;

public abstract class SdkCallbackRetryAdapter<T> extends SdkCallbackAdapter<T> {
    private static final long DEFAULT_RETRY_DURATION = 5000;
    private static final int DEFAULT_RETRY_TIME = 3;
    private static final String TAG = SdkCallbackRetryAdapter.class.getSimpleName();
    private long mRetryDuration = DEFAULT_RETRY_DURATION;
    /**
     * 0 means no id has been drawn yet. Once set, the id is kept, so every later failure of this
     * adapter looks up the same task.
     */
    private long mRetryTaskId = 0;
    private int mRetryTime = 3;

    public abstract boolean doRetry();

    public abstract boolean needRetry();

    public SdkCallbackRetryAdapter(IRequestCallback<T> callback) {
        super(callback);
    }

    public SdkCallbackRetryAdapter(IRequestCallback<T> callback, Handler handler) {
        super(callback, handler);
    }

    @Override // com.huawei.caas.messages.engine.common.SdkCallbackAdapter, com.huawei.caas.messages.aidl.common.ISdkRequestCallback
    public void onRequestFailure(final int statusCode, final String result) {
        if (!needRetry()) {
            super.onRequestFailure(statusCode, result);
            return;
        }
        // The id is drawn lazily on the first failure that needs a retry.
        if (this.mRetryTaskId == 0) {
            this.mRetryTaskId = CaasProcessIdManager.next();
        }
        SdkRetryTask task = SdkRetryTaskController.getInstance().getRetryTask(this.mRetryTaskId);
        // addRetryTask only posts the insert to the controller's thread, so getRetryTask sees the
        // task only after that post has run.
        if (task == null) {
            // The final argument is the task type. The controller's login handling only calls type
            // 2 tasks, so the empty doLoginSuccess here is not reached from it.
            SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(this.mRetryDuration, this.mRetryTime, this.mRetryTaskId, 1) {

                @Override // com.huawei.caas.messages.engine.common.SdkRetryTask
                public void doLoginSuccess() {
                }

                @Override // com.huawei.caas.messages.engine.common.SdkRetryTask
                public void doRetryExhausted() {
                    Log.i(SdkCallbackRetryAdapter.TAG, "doRetryExhausted taskId is " + SdkCallbackRetryAdapter.this.mRetryTaskId);
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        // Calls the base class directly, so the failure reaches the callback
                        // without going through needRetry again.
                        SdkCallbackRetryAdapter.super.onRequestFailure(statusCode, result);
                    } catch (RemoteException e) {
                        Log.e(SdkCallbackRetryAdapter.TAG, "RemoteException when doRetryExhausted");
                    } finally {
                        SdkRetryTaskController.getInstance().removeRetryTask(SdkCallbackRetryAdapter.this.mRetryTaskId);
                    }
                }

                @Override // com.huawei.caas.messages.engine.common.SdkRetryTask
                public void doTimeout() {
                    Log.i(SdkCallbackRetryAdapter.TAG, "doTimeout taskId is " + SdkCallbackRetryAdapter.this.mRetryTaskId);
                    // A paused task is skipped by the controller's sweep, so no second doTimeout
                    // fires while the retried request is in flight. It resumes when that request
                    // fails again.
                    pause();
                    if (!SdkCallbackRetryAdapter.this.doRetry()) {
                        doRetryExhausted();
                    }
                }
            });
        } else {
            // Each further failure resumes the same task, so the next sweep that finds it timed
            // out triggers another doTimeout.
            task.resume();
        }
    }

    @Override // com.huawei.caas.messages.engine.common.SdkCallbackAdapter, com.huawei.caas.messages.aidl.common.ISdkRequestCallback
    public void onRequestSuccess(int statusCode, Bundle bundle) {
        // The result is delivered first, and then any pending retry task is dropped.
        super.onRequestSuccess(statusCode, bundle);
        long taskId = this.mRetryTaskId;
        if (taskId != 0) {
            SdkRetryTaskController.getInstance().removeRetryTask(taskId);
        }
    }
}
