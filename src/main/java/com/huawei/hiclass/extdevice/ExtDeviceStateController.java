/*
 * Keeps the connection state of the external device and passes device events on to listeners
 * registered under string keys. Some upstream source calls the implemented onError, onOffLine,
 * onEnabled and onStateChange here. The first three update currentDevice under the lock, then
 * forward the event to every registered callback after the lock is released. When the extend
 * camera is trusted, the constructor seeds lastUsedDevice and currentDevice from shared
 * preferences. Otherwise they stay null until updateLastUsedDevice or onEnabled sets them.
 */
package com.huawei.hiclass.extdevice;

import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks.ExtDeviceStateCallback;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks.OffLineCallback;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * ExtDeviceStateController receives device callbacks and notifies the registered listeners
 *
 */
class ExtDeviceStateController implements OffLineCallback, ExtDeviceStateCallback {
    private static final String TAG = "ExtDeviceStateController";

    /** key is the name given when the callback was added */
    private Map<String, OffLineCallback> offLineCallbacks;

    /** key is the name given when the callback was added */
    private Map<String, ExtDeviceStateCallback> stateCallbacks;
    /**
     * Guards lastUsedDevice and currentDevice. It is static, so every instance of this class
     * shares the same lock.
     */
    private static final Object lock = new Object();
    /**
     * The device most recently chosen, set by updateLastUsedDevice; onEnabled compares its name to
     * decide whether to persist the use time.
     */
    private ExtDeviceInfo lastUsedDevice;
    private ExtDeviceInfo currentDevice;

    ExtDeviceStateController() {
        offLineCallbacks = new ConcurrentHashMap<>();
        stateCallbacks = new ConcurrentHashMap<>();
        initDeviceInfo();
    }

    /**
     * Builds two separate objects with the same stored name and UNINITIALIZED state, so later
     * changes to currentDevice do not alter lastUsedDevice.
     */
    private void initDeviceInfo() {
        if (SharedPreferencesUtil.isExtendCameraTrust(ApplicationUtil.getApplication())) {
            Logger.info(TAG, "init ExtDevice");
            lastUsedDevice = new ExtDeviceInfo();
            lastUsedDevice.setConnectState(ExtDeviceConnectionStatus.UNINITIALIZED);
            String extendCameraName = SharedPreferencesUtil.getExtendCameraName(ApplicationUtil.getApplication());
            lastUsedDevice.setDeviceName(extendCameraName);
            currentDevice = new ExtDeviceInfo();
            currentDevice.setConnectState(ExtDeviceConnectionStatus.UNINITIALIZED);
            currentDevice.setDeviceName(extendCameraName);
            long time = SharedPreferencesUtil.getExtendDeviceLastUseTime(ApplicationUtil.getApplication());
            // Only a positive stored time is copied; zero or a negative value leaves the last-use
            // time as the new objects were constructed.
            if (time > 0) {
                lastUsedDevice.setLastUseTime(time);
                currentDevice.setLastUseTime(time);
            }
        }
    }

    /**
     * A second add with the same key replaces the earlier callback; a blank key or a null callback
     * is ignored with a warning.
     */
    void addOffLineCallback(String keyName, OffLineCallback callback) {
        if (StringUtils.isBlankString(keyName) || callback == null) {
            Logger.warn(TAG, "invalid params");
            return;
        }
        offLineCallbacks.put(keyName, callback);
    }

    /**
     * Removing a key that was never added does nothing.
     */
    void removeOffLineCallback(String keyName) {
        if (StringUtils.isBlankString(keyName) || offLineCallbacks == null) {
            Logger.warn(TAG, "invalid params");
            return;
        }
        if (offLineCallbacks.containsKey(keyName)) {
            offLineCallbacks.remove(keyName);
        }
    }

    @Override
    public void onError(int error) {
        Logger.debug(TAG, "onError, error:{0}", error);
        // The state is changed inside the lock, but listeners are called after it is released, so
        // a slow listener does not hold up getters on other threads.
        synchronized (lock) {
            if (currentDevice != null) {
                currentDevice.setConnectState(ExtDeviceConnectionStatus.CONNECT_ERROR);
            }
        }
        if (stateCallbacks.isEmpty()) {
            return;
        }

        // Iteration over ConcurrentHashMap values is weakly consistent: a callback added or
        // removed during the loop may or may not be called.
        for (ExtDeviceStateCallback callback : stateCallbacks.values()) {
            callback.onError(error);
        }
    }

    @Override
    public void onOffLine() {
        Logger.debug(TAG, "onOffLine");
        synchronized (lock) {
            if (currentDevice != null) {
                currentDevice.setConnectState(ExtDeviceConnectionStatus.DISCONNECTED);
            }
        }
        if (offLineCallbacks.isEmpty()) {
            return;
        }

        for (OffLineCallback callback : offLineCallbacks.values()) {
            Logger.info(TAG, "onOffLine callback:{0}", callback.toString());
            callback.onOffLine();
        }
    }

    void removeStateCallback(String keyName) {
        if (StringUtils.isBlankString(keyName) || stateCallbacks == null) {
            Logger.warn(TAG, "invalid params");
            return;
        }
        if (stateCallbacks.containsKey(keyName)) {
            stateCallbacks.remove(keyName);
        }
    }

    /**
     * A null argument clears lastUsedDevice. Otherwise the name, id and type are copied into the
     * held object rather than keeping the caller's reference, and the use time is stamped with the
     * current clock.
     */
    void updateLastUsedDevice(ExtDeviceInfo extDeviceInfo) {
        synchronized (lock) {
            if (extDeviceInfo == null) {
                lastUsedDevice = null;
                return;
            }
            if (lastUsedDevice == null) {
                lastUsedDevice = new ExtDeviceInfo();
            }
            lastUsedDevice.setDeviceName(extDeviceInfo.getDeviceName());
            lastUsedDevice.setDeviceId(extDeviceInfo.getDeviceId());
            lastUsedDevice.setDeviceType(extDeviceInfo.getDeviceType());
            lastUsedDevice.setLastUseTime(System.currentTimeMillis());
        }
    }

    void addStateCallback(String keyName, ExtDeviceStateCallback callback) {
        if (StringUtils.isBlankString(keyName) || callback == null) {
            Logger.warn(TAG, "invalid params");
            return;
        }
        stateCallbacks.put(keyName, callback);
    }

    @Override
    public void onEnabled(final ExtDeviceInfo extDeviceInfo) {
        if (extDeviceInfo == null) {
            Logger.warn(TAG, "extDeviceInfo is null");
            return;
        }
        Logger.debug(TAG, "onEnabled, device:{0}", extDeviceInfo.getDeviceName());
        synchronized (lock) {
            // currentDevice becomes the caller's own object, so the time and CONNECTED state set
            // below are also visible in the object the listeners receive.
            currentDevice = extDeviceInfo;
            long currentTime = System.currentTimeMillis();
            currentDevice.setLastUseTime(currentTime);
            currentDevice.setConnectState(ExtDeviceConnectionStatus.CONNECTED);
            // persist the use time when the same device as the last used one connects again
            if (lastUsedDevice != null) {
                // Example: last used name "A", and "A" connects: both the in-memory time and the
                // stored preference become currentTime. If "B" connects, lastUsedDevice and the
                // preference are left as they were.
                if (StringUtils.isEqual(currentDevice.getDeviceName(), lastUsedDevice.getDeviceName())) {
                    lastUsedDevice.setLastUseTime(currentTime);
                    SharedPreferencesUtil.setExtendDeviceLastUseTime(ApplicationUtil.getApplication(), currentTime);
                }
            }
        }
        if (stateCallbacks == null || stateCallbacks.isEmpty()) {
            return;
        }

        for (ExtDeviceStateCallback callback : stateCallbacks.values()) {
            callback.onEnabled(extDeviceInfo);
        }
    }

    /**
     * Returns the shared object itself, not a copy, so fields read after the lock is released can
     * still change.
     */
    ExtDeviceInfo getLastUsedDevice() {
        synchronized (lock) {
            return lastUsedDevice;
        }
    }

    @Override
    public void onStateChange(int state) {
        Logger.debug(TAG, "onStateChange, state:{0}", state);
        // Only forwards the state; currentDevice's connect state is not touched here.
        if (stateCallbacks.isEmpty()) {
            return;
        }

        for (ExtDeviceStateCallback callback : stateCallbacks.values()) {
            callback.onStateChange(state);
        }
    }

    ExtDeviceInfo getCurrentDevice() {
        synchronized (lock) {
            return currentDevice;
        }
    }
}
