// Stand-in for the EMUI system SDK's ServiceManagerEx (com.huawei.android.os): looks system services up by name.
package com.huawei.android.os;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;

public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    /**
     * @return the service's binder, or null when the system has no such service
     */
    public static IBinder getService(String name) {
        try {
            return (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
                .invoke(null, name);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException | RuntimeException e) {
            return null;
        }
    }
}
