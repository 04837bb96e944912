/*
 * Adapts server-side IRequestCallback results to an ISdkRequestCallback binder callback. Failures
 * are forwarded unchanged, while success data is packed by createBundle into a Bundle under the
 * key "RESULT". A null callback makes both methods do nothing, and RemoteExceptions are only
 * logged.
 */
package com.huawei.caas.messages.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端请求回调适配器
 *
 * @param <T> 回调参数
 */
public class RequestCallbackAdapter<T> implements IRequestCallback<T> {
    private static final String TAG = RequestCallbackAdapter.class.getSimpleName();

    private static final String RESULT_BUNDLE = "RESULT";

    private ISdkRequestCallback mCallback;

    /**
     * 构造函数
     *
     * @param callback 请求回调
     */
    public RequestCallbackAdapter(ISdkRequestCallback callback) {
        mCallback = callback;
    }

    /**
     * Checks run in the order List, String, Parcelable, and a List is stored as a Parcelable
     * ArrayList. Null or any other type leaves the bundle empty, so the receiver finds no RESULT
     * entry.
     */
    protected Bundle createBundle(T result) {
        Bundle bundle = new Bundle();
        if (result instanceof List) {
            bundle.putParcelableArrayList(RESULT_BUNDLE, (ArrayList<? extends Parcelable>) result);
        } else if (result instanceof String) {
            bundle.putString(RESULT_BUNDLE, (String) result);
        } else if (result instanceof Parcelable) {
            bundle.putParcelable(RESULT_BUNDLE, (Parcelable) result);
        } else {
            Log.e(TAG, "do nothing");
        }
        return bundle;
    }

    @Override
    public void onRequestFailure(int errorCode, String errMsg) {
        if (mCallback != null) {
            try {
                mCallback.onRequestFailure(errorCode, errMsg);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException");
            }
        }
    }

    @Override
    public void onRequestSuccess(int errorCode, T data) {
        if (mCallback != null) {
            // The bundle is built only when a callback exists; createBundle is protected, so
            // subclasses can change how data is packed.
            Bundle bundle = createBundle(data);
            try {
                mCallback.onRequestSuccess(errorCode, bundle);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException");
            }
        }
    }
}
