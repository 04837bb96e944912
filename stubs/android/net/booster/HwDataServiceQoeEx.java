// Stand-in for the EMUI system's network QoE service (android.net.booster.HwDataServiceQoeEx): no modem reports here.
package android.net.booster;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HwDataServiceQoeEx {
    private static final Map<String, Handler> LISTENERS = new ConcurrentHashMap<>();

    private HwDataServiceQoeEx() {
    }

    /**
     * Registers a handler for the QoE reports of a package; no report is ever sent here.
     *
     * @return 0
     */
    public static int registerNetworkQoe(String packageName, String concernName, Handler handler) {
        LISTENERS.put(packageName, handler);
        return 0;
    }

    /**
     * @return 0 when the package was registered, -1 otherwise
     */
    public static int unRegisterNetworkQoe(String packageName) {
        return LISTENERS.remove(packageName) != null ? 0 : -1;
    }
}
