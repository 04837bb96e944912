// Stand-in for the AGConnect core's AGConnectInstance: creates each service's implementation once, starts app messaging.
package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.appmessaging.internal.AppMessagingManager;

import java.util.HashMap;
import java.util.Map;

public class AGConnectInstance {
    /** Service type -> implementing class, as the SDK's component registrars declare them. */
    private static final String[][] COMPONENTS = {
        {"com.huawei.agconnect.appmessaging.AGConnectAppMessaging",
            "com.huawei.agconnect.appmessaging.internal.AppMessagingImpl"},
        {"com.huawei.agconnect.appmessaging.internal.MessageDisplayService",
            "com.huawei.agconnect.appmessaging.internal.AppMessagingImpl"},
    };

    private static volatile AGConnectInstance instance;

    private final Context context;

    private final Map<String, Object> created = new HashMap<>();

    private AGConnectInstance(Context context) {
        this.context = context;
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AGConnectInstance(app == null ? context : app);
            // the core starts its components with it: app messaging follows the app's launch
            AppMessagingManager.getInstance().init(instance.context);
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized <T> T getService(Class<? super T> type) {
        for (String[] component : COMPONENTS) {
            if (component[0].equals(type.getName())) {
                Object service = created.get(component[1]);
                if (service == null) {
                    service = newInstance(component[1]);
                    created.put(component[1], service);
                }
                @SuppressWarnings("unchecked")
                T result = (T) service;
                return result;
            }
        }
        return null;
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no implementation " + className, e);
        }
    }
}
