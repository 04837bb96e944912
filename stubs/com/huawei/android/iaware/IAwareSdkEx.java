// Stand-in for the EMUI system SDK's IAwareSdkEx (com.huawei.android.iaware): the iAware service is absent here.
package com.huawei.android.iaware;

import android.os.IBinder;
import android.os.RemoteException;

public final class IAwareSdkEx {
    private IAwareSdkEx() {
    }

    /**
     * Registers a callback binder for an iAware event; without the service nothing is ever called back.
     *
     * @throws RemoteException never here
     */
    public static void registerCallback(int resourceCode, String packageName, IBinder callback)
        throws RemoteException {
    }
}
