/*
 * A binder callback stub that turns a status code and a Bundle into a typed result for an
 * IRequestCallback. Subclasses override processBundle to build the entity. A null bundle, a null
 * entity or a ClassCastException while building it is reported as a failure. When a Handler is
 * supplied, each delivery to the callback is posted to it; otherwise the callback runs on the
 * thread that invoked the stub.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.common.IRequestCallback;

public class SdkCallbackAdapter<T> extends ISdkRequestCallback.Stub {
    public static final String BUNDLE_KEY = "RESULT";
    private static final String TAG = SdkCallbackAdapter.class.getSimpleName();
    private IRequestCallback<T> mCallback;
    private Handler mHandler;

    public SdkCallbackAdapter(IRequestCallback<T> callback) {
        this.mCallback = callback;
    }

    public SdkCallbackAdapter(IRequestCallback<T> callback, Handler handler) {
        this.mCallback = callback;
        this.mHandler = handler;
    }

    private void handleRequestFailure(int statusCode, String result) {
        Log.e(TAG, "statusCode:" + statusCode + ", result:" + result);
        if (this.mCallback != null) {
            Handler handler = this.mHandler;
            if (handler != null) {
                // Posting moves the failure callback onto the handler's thread, so it runs later
                // and not within this binder call.
                handler.post(() -> this.mCallback.onRequestFailure(statusCode, result));
            } else {
                this.mCallback.onRequestFailure(statusCode, result);
            }
        }
    }

    @Override // com.huawei.caas.messages.aidl.common.ISdkRequestCallback
    public void onRequestFailure(int statusCode, String result) {
        processFailure(statusCode, result);
    }

    @Override // com.huawei.caas.messages.aidl.common.ISdkRequestCallback
    public void onRequestSuccess(int statusCode, Bundle bundle) {
        // A missing bundle is reported as a failure with the success status code kept.
        if (bundle == null) {
            Log.e(TAG, "bundle is null");
            processFailure(statusCode, "bundle is null");
            return;
        }
        T entity = null;
        try {
            entity = processBundle(statusCode, bundle);
        } catch (ClassCastException e) {
            Log.e(TAG, "class cast exception");
        }
        if (entity == null) {
            Log.e(TAG, "entity is null");
            processFailure(statusCode, "entity is null");
        } else if (this.mHandler != null) {
            // A local variable is needed because the lambda can only capture an effectively final
            // value.
            T postedEntity = entity;
            this.mHandler.post(() -> processEntity(statusCode, postedEntity));
        } else {
            processEntity(statusCode, entity);
        }
    }

    /**
     * The default returns null, so an adapter that does not override this reports every success as
     * the failure "entity is null".
     */
    public T processBundle(int statusCode, Bundle bundle) {
        return null;
    }

    protected void processEntity(int statusCode, T entity) {
        IRequestCallback<T> iRequestCallback = this.mCallback;
        if (iRequestCallback != null) {
            iRequestCallback.onRequestSuccess(statusCode, entity);
        }
    }

    /**
     * Both the direct failure path and the invalid-bundle cases of onRequestSuccess come through
     * here, so an override changes both.
     */
    protected void processFailure(int statusCode, String result) {
        handleRequestFailure(statusCode, result);
    }
}
