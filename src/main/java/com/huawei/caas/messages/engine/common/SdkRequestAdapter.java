/*
 * Runs one call on a service object: subclasses implement work, and request runs it only when the
 * invoker is non-null. A missing invoker or a RemoteException is logged with mTag and returned as
 * 1.
 */
package com.huawei.caas.messages.engine.common;

import android.os.RemoteException;
import android.util.Log;

public abstract class SdkRequestAdapter<T> {
    private static final int SUCCESS = 1;
    private static final String TAG = SdkRequestAdapter.class.getSimpleName();
    private String mTag = "";

    protected abstract int work(T invoker) throws RemoteException;

    public SdkRequestAdapter() {
    }

    public SdkRequestAdapter(String tag) {
        this.mTag = tag;
    }

    public int request(T invoker) {
        if (invoker != null) {
            try {
                return work(invoker);
            } catch (RemoteException e) {
                Log.e(TAG, this.mTag + " remote exception");
                return 1;
            }
        } else {
            Log.e(TAG, this.mTag + " no service");
            return 1;
        }
    }
}
