/*
 * Answers connectivity questions through a lazily created singleton: the active network's type,
 * whether a mobile network is connected, whether mobile data is switched on, and whether the
 * active network uses Wi-Fi or cellular transport. The type check and the mobile-network check
 * share getActiveNetworkInfo, which turns a missing service or no active network into an empty
 * Optional. The other two checks query ConnectivityManager directly. Lookup failures are logged
 * and reported as false or -1.
 */
package com.huawei.hiclass.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

@NotObfuscationPointCut
public class NetworkManager {
    private static final Object LOCK = new Object();
    private static final String TAG = "NetworkManager";
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile NetworkManager sInstance;

    private NetworkManager() {
    }

    /**
     * 获取当前活动网络信息的方法
     *
     * @return 当前活动网络信息
     */
    private Optional<NetworkInfo> getActiveNetworkInfo() {
        Context context = ApplicationUtil.getApplication();
        if (context == null) {
            Logger.error(TAG, "appContext is null");
            return Optional.empty();
        }
        Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(obj instanceof ConnectivityManager)) {
            Logger.error(TAG, "isNetworkConnected connectivityManager check failed");
            return Optional.empty();
        }
        // ofNullable turns the no-active-network case into an empty Optional instead of null.
        return Optional.ofNullable(((ConnectivityManager) obj).getActiveNetworkInfo());
    }

    public static NetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances.
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取网络连接类型
     *
     * @return 当前设备的网络连接类型
     */
    public int getNetworkType() {
        // An absent context, connectivity service or active network all come back as an empty
        // Optional, so -1 is returned.
        NetworkInfo info = getActiveNetworkInfo().orElse(null);
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    /**
     * whether mobile data is connected.
     *
     * @return mobile data enabled status
     */
    public boolean isMobileDataConnected() {
        try {
            Object object = ApplicationUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!(object instanceof ConnectivityManager)) {
                Logger.error(TAG, "connectivityManager check failed");
                return false;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) object;
            // getMobileDataEnabled is looked up by reflection on ConnectivityManager, so a
            // platform without it lands in the NoSuchMethodException branch and returns false.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            Object result = method.invoke(connectivityManager);
            // A null or non-Boolean return is treated as disabled.
            if (!(result instanceof Boolean)) {
                Logger.error(TAG, "getMobileDataState: result is null");
                return false;
            }
            Logger.debug(TAG, "getMobileDataState: {0}", result);
            return (boolean) result;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException err) {
            Logger.error(TAG, "getMobileDataState: invoke error");
        }
        return false;
    }

    /**
     * 获取移动网络连接状态的方法
     *
     * @return 是否有移动网络连接
     */
    public boolean isMobileNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo().orElse(null);
        // Needs a connected active network whose legacy type is TYPE_MOBILE, so a connected Wi-Fi
        // network, or a mobile network that is still connecting, gives false.
        boolean isMobileConnected = info != null && info.isConnected()
            && info.getType() == ConnectivityManager.TYPE_MOBILE;
        Logger.debug(TAG, "isMobileNetworkConnected: {0}", isMobileConnected);
        return isMobileConnected;
    }

    /**
     * whether network is connected.
     *
     * @return whether the active network uses wifi or cellular transport
     */
    public boolean isNetworkConnected() {
        Object object = ApplicationUtil.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (object instanceof ConnectivityManager) {
            Logger.debug(TAG, "start check network is connected");
            ConnectivityManager connectivityManager = (ConnectivityManager) object;
            // Looks only at the transports of the active network. An active network with neither
            // Wi-Fi nor cellular transport, such as Ethernet, returns false.
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            }
        }
        return false;
    }
}
