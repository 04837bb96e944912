/*
 * Manages a camera-bearing external device through the DvKit virtual-device library, taking it
 * from connection through discovery to enabling and disabling. init connects to the library
 * service and stores the VirtualDeviceManager, which startDiscovery and enableDevice then need.
 * startDiscovery filters found devices into deviceList and hands them to the caller on the handler
 * thread. enableDevice subscribes deviceObserver and enables the camera capability; observer codes
 * and delayed timeout messages then race, and the first of onEnabled or onEnablingError decides
 * the outcome. Shared state (enablingDeviceId, cameraId, enabledDeviceName) is guarded by LOCK,
 * and deviceState receives a copy of every reported outcome.
 */
package com.huawei.hiclass.extdevice;

import android.text.TextUtils;

import com.huawei.dmsdp.devicevirtualization.Capability;
import com.huawei.dmsdp.devicevirtualization.DvKit;
import com.huawei.dmsdp.devicevirtualization.IDiscoveryCallback;
import com.huawei.dmsdp.devicevirtualization.IDvKitConnectCallback;
import com.huawei.dmsdp.devicevirtualization.IVirtualDeviceObserver;
import com.huawei.dmsdp.devicevirtualization.ObserverEventType;
import com.huawei.dmsdp.devicevirtualization.VirtualDevice;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceManager;
import com.huawei.dmsdp.devicevirtualization.VirtualManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.LooperThreads;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 拓展设备管理类
 *
 */
public class ExtDeviceManager implements ExtDeviceCallbacks {
    private static final String TAG = "ExtDeviceManager";

    /**
     * Time in ms that a discovery round runs before processDiscoveryTimeoutMessage ends it;
     * finding devices does not end it sooner.
     */
    private static final int MAX_DISCOVERY_MS = 50000;

    /**
     * Enable timeout in ms for non-phone devices, also used after a lamp reports code 101 to
     * processAuthSucceededMessage.
     */
    private static final int MAX_AUTHED_WITHOUT_SUCCEEDED_MS = 5000;

    /**
     * Enable timeout in ms for phones, which get longer than other types to answer after
     * enableVirtualDevice returns 0.
     */
    private static final int MAX_AUTHED_WITHOUT_RESULT_MS = 30000;

    /**
     * Once code 107 arrives, this timeout replaces the shorter enable timeouts so authentication
     * has 48 s before error 32.
     */
    private static final int MAX_AUTH_MS = 48000;

    /**
     * If the DvKit connect callback has not arrived within this time, processConnectTimeoutMessage
     * reports error 10.
     */
    private static final int MAX_INIT_MS = 2000;

    /**
     * The handler message ids below are consecutive offsets from this base, so each switch case in
     * the handler is distinct.
     */
    private static final int MSG_BASE = 73984;

    private static final int MSG_ON_DISCOVERY_TIMEOUT = MSG_BASE + 1;

    private static final int MSG_ON_ENABLE_TIMEOUT = MSG_BASE + 2;

    private static final int MSG_ON_AUTH_TIMEOUT = MSG_BASE + 3;

    private static final int MSG_ON_AUTHED_WITHOUT_SUCCEEDED_TIMEOUT = MSG_BASE + 4;

    private static final int MSG_ON_DEVICE_FOUND = MSG_BASE + 5;

    private static final int MSG_ON_INITING_TIMEOUT = MSG_BASE + 6;

    /**
     * Guards enablingDeviceId, cameraId and enabledDeviceName, which the observer threads and the
     * public getters read together.
     */
    private static final Object LOCK = new Object();

    private static volatile ExtDeviceManager sInstance;

    private ExtDeviceErrorCallback initCallback = null;

    private ExtDeviceLifecycleCallback discoveryCallback = null;

    private ExtDeviceStateCallback enableCallback = null;

    private OffLineCallback offLineCallback = null;

    /**
     * Receives a copy of every outcome and keeps the current and last used device plus the
     * registered listeners.
     */
    private volatile ExtDeviceStateController deviceState = new ExtDeviceStateController();

    /**
     * Id of the device being enabled or already enabled; isCurrentEnablingDevice drops observer
     * events for any other id and for every event while it is empty.
     */
    private volatile String enablingDeviceId = "";

    private volatile String enabledDeviceName = "";

    /**
     * Non-blank only after a successful enable; enableDevice uses it to decide whether the
     * previous device must be disabled first.
     */
    private volatile String cameraId = "";

    /**
     * True only between startDiscovery and its stop or timeout; onFound ignores devices reported
     * outside that window.
     */
    private AtomicBoolean discovering = new AtomicBoolean(false);

    /**
     * Ensures the first outcome of an enable attempt wins: onEnabled and onEnablingError act only
     * if they flip it from false to true, and startEnable and disableDevice reset it.
     */
    private AtomicBoolean enableHandled = new AtomicBoolean(false);

    /**
     * Settles the race between onConnect and the init timeout; whichever sets it first reports to
     * initCallback.
     */
    private AtomicBoolean connectHandled = new AtomicBoolean(false);

    /**
     * Busy flag raised by init, startDiscovery and startEnable and lowered when each finishes,
     * fails or is stopped.
     */
    private AtomicBoolean enabling = new AtomicBoolean(false);

    /**
     * Devices kept in the current discovery round, unique by device id; cleared on each init,
     * startDiscovery and clearData.
     */
    private List<ExtDeviceInfo> deviceList = new ArrayList<>();

    /**
     * Null until onConnect stores the library's VirtualDeviceManager; null again after clearData,
     * so isDmsdpConnected reads this field.
     */
    private volatile VirtualDeviceManager dmsdpManager = null;

    // 定义一个Handler并在其中处理消息
    private LooperThreads.LooperWorker handler = LooperThreads.newWorker(TAG, msg -> {
        // Runs on the worker thread: every timeout and device-found notification passes through
        // here, so callers are told on this thread rather than on the library's callback threads.
        Logger.debug(TAG, "mHandler get msg:{0}", msg.what);
        switch (msg.what) {
            case MSG_ON_DISCOVERY_TIMEOUT:
                processDiscoveryTimeoutMessage();
                break;
            case MSG_ON_AUTHED_WITHOUT_SUCCEEDED_TIMEOUT:
            // A lamp that reported 101 but never reached code 204 ends the same way as a plain
            // enable timeout, with error 21.
            case MSG_ON_ENABLE_TIMEOUT:
                processEnableTimeoutMessage();
                break;
            case MSG_ON_AUTH_TIMEOUT:
                processAuthTimeoutMessage();
                break;
            case MSG_ON_DEVICE_FOUND:
                // The message carries the device that addDevice posted; other payloads are
                // dropped.
                if (msg.obj instanceof ExtDeviceInfo) {
                    notifyDeviceFound((ExtDeviceInfo) msg.obj);
                }
                break;
            case MSG_ON_INITING_TIMEOUT:
                processConnectTimeoutMessage();
                break;
            default:
                Logger.debug(TAG, "msg is {0}", msg.what);
                break;
        }
        // Returns true for every message, unknown ids included.
        return true;
    });

    /**
     * Receives library discovery results; a device reaches deviceList only after passing each
     * check in order: window open, non-null, camera capability, name prefix, known type.
     */
    private IDiscoveryCallback discoveryListener = new IDiscoveryCallback() {
        @Override
        public void onFound(VirtualDevice foundDevice, int range) {
            if (!discovering.get()) {
                Logger.info(TAG, "not in discovery period.");
                return;
            }
            if (foundDevice == null) {
                Logger.warn(TAG, "device is null");
                return;
            }
            if (!hasCameraCapability(foundDevice)) {
                Logger.info(TAG, "isTargetCapability false.");
                return;
            }
            if (!isTargetDevice(foundDevice)) {
                Logger.info(TAG, "isTargetExtDev false.");
                return;
            }
            // toExtDeviceInfo returns null when ExtDeviceType.fromCode does not know the device
            // type, so unsupported types stop here.
            ExtDeviceInfo info = toExtDeviceInfo(foundDevice);
            if (info == null) {
                Logger.error(TAG, "convert foundDevice is null");
                return;
            }
            // addDevice drops repeats by id, so a device reported many times in one round is
            // delivered to the caller once.
            addDevice(info);
        }

        @Override
        public void onState(int state) {
            Logger.debug(TAG, "onState: state={0}", state);
        }
    };

    /**
     * Subscribed by startEnable and unsubscribed by disableDevice; events for other devices, or
     * non-camera capabilities, are filtered out before dispatch.
     */
    private IVirtualDeviceObserver deviceObserver = new IVirtualDeviceObserver() {
        @Override
        public void onDeviceCapabilityStateChange(VirtualDevice device, Capability capability, int returnCode) {
            Logger.info(TAG, "onDeviceCapabilityStateChange：returnCode={0}", returnCode);
            // Capability codes are dispatched only for CAMERA on the device whose id matches
            // enablingDeviceId.
            if (!isCurrentEnablingCapability(device, capability)) {
                Logger.debug(TAG, "onDeviceCapabi lityStateChange: isCurrentEnablingDevice=false");
                return;
            }
            dispatchCapabilityChange(device, returnCode);
        }

        @Override
        public void onDeviceStateChange(VirtualDevice device, int returnCode) {
            Logger.info(TAG, "onDeviceStateChange return code is {0}", returnCode);
            if (!isCurrentEnablingDevice(device)) {
                Logger.debug(TAG, "onDeviceStateChange: isEnablingDevice=false");
                return;
            }
            dispatchStateChange(device, returnCode);
        }
    };

    /**
     * Result of DvKit.connect issued by connectDvKit; onConnect competes with
     * MSG_ON_INITING_TIMEOUT through connectHandled.
     */
    private IDvKitConnectCallback connectCallback = new IDvKitConnectCallback() {
        @Override
        public void onConnect(int result) {
            Logger.info(TAG, "mDmsdpConnectCallback:DV Connect success.");
            // If the timeout already claimed the result and reported error 10, this late
            // connection is torn down with release instead of being kept.
            if (connectHandled.getAndSet(true)) {
                Logger.error(TAG, "Connect Timeout.");
                release();
                return;
            }
            Logger.info(TAG, "init MSDPService done：onConnect，ret={0}", result);
            // The service is fetched by name; anything other than a VirtualDeviceManager is
            // treated as failure and reported as error 10.
            VirtualManager kitService = DvKit.getInstance().getKitService("VirtualDeviceManager");
            enabling.set(false);
            if (!(kitService instanceof VirtualDeviceManager)) {
                Logger.error(TAG, "initDmsdpService：onConnect，Failed");
                handler.removeMessages(MSG_ON_INITING_TIMEOUT);
                if (initCallback != null) {
                    initCallback.onError(10);
                }
            } else {
                setDmsdpManager((VirtualDeviceManager) kitService);
                Logger.debug(TAG, "initDmsdpService：onConnect，Succeeded");
                handler.removeMessages(MSG_ON_INITING_TIMEOUT);
                if (initCallback != null) {
                    initCallback.onDone();
                }
            }
        }

        @Override
        public void onDisconnect() {
            Logger.error(TAG, "initDmsdpService：onDisconnect");
            if (offLineCallback != null) {
                offLineCallback.onOffLine();
            }
            // release stops the worker, cancels discovery and enable, clears the manager and
            // disconnects, so init must run again before further use.
            release();
        }
    };

    private ExtDeviceManager() {
    }

    /**
     * Resets everything the manager holds; init calls it before connecting and release calls it
     * when tearing down.
     */
    private void clearData() {
        Logger.info(TAG, "clearData");
        // Stopping the worker first drops pending timeouts; init calls handler.start() again after
        // this.
        handler.stop();
        stopDiscovery();
        disableDevice();
        setDmsdpManager(null);
        deviceList.clear();
        // disConnect is only attempted when the library is present at a supported version, so
        // devices without DvKit do not load its classes here.
        if (isSupportDmsdp()) {
            DvKit.getInstance().disConnect();
        }
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ExtDeviceManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to
        // threads that skip the synchronized block.
        if (sInstance == null) {
            synchronized (ExtDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new ExtDeviceManager();
                }
            }
        }
        return sInstance;
    }

    private void connectDvKit() {
        Logger.info(TAG, "initDvService start.");
        DvKit.getInstance().connect(ApplicationUtil.getApplication().getBaseContext(), connectCallback);
        // Arms the init timeout; onConnect or processConnectTimeoutMessage removes it, and
        // connectHandled decides which of them reports.
        handler.sendDelayedMessage(MSG_ON_INITING_TIMEOUT, MAX_INIT_MS);
    }

    /**
     * Reads the library version, stores it in preferences on each call, and compares it against
     * the minimum; if the library classes are absent at runtime, the NoClassDefFoundError path
     * returns false.
     */
    private boolean isSupportDmsdp() {
        Logger.debug(TAG, "isSupportDmsdp");
        try {
            String dmsdpVersion = DvKit.getVersion();
            Logger.debug(TAG, "isSupportDmsdpService: dmsdpVersion={0}", dmsdpVersion);
            SharedPreferencesUtil.setDmsdpVersion(ApplicationUtil.getApplication(), dmsdpVersion);
            // The version is compared numerically part by part, and a value equal to the
            // threshold counts as supported.
            if (compareVersion(dmsdpVersion, "1.0.3.300") >= 0) {
                Logger.debug(TAG, "isSupportDmsdpService: true");
                return true;
            }
        } catch (NoClassDefFoundError e) {
            Logger.error(TAG, "isSupportDmsdp: this device not support dvkit");
        }
        Logger.warn(TAG, "isSupportDmsdpService: false");
        return false;
    }

    private static int compareVersion(String version, String base) {
        String[] left = version.split("\\.");
        String[] right = base.split("\\.");
        try {
            for (int i = 0; i < Math.max(left.length, right.length); i++) {
                // Long.parseLong fails on any non-numeric part, and that failure sends the
                // comparison to the fallback below.
                long l = i < left.length ? Long.parseLong(left[i].trim()) : 0L;
                long r = i < right.length ? Long.parseLong(right[i].trim()) : 0L;
                if (l != r) {
                    return l < r ? -1 : 1;
                }
            }
        } catch (NumberFormatException e) {
            // Falls back to plain String.compareTo, whose result is any int rather than -1/0/1;
            // isSupportDmsdp only tests its sign.
            return version.compareTo(base);
        }
        return 0;
    }

    private void processAuthFailedMessage() {
        Logger.error(TAG, "processAuthFailedMessage");
        onEnablingError(30);
    }

    private void processAuthInputErrorMessage() {
        Logger.error(TAG, "processAuthInputErrorMessage");
        onEnablingError(31);
    }

    /**
     * Handles state code 107: swaps the short enable timeout for the 48 s auth timeout, unless the
     * attempt already has an outcome.
     */
    private void processAuthStartMessage() {
        Logger.debug(TAG, "processAuthStartMessage");
        if (!enableHandled.get()) {
            cancelEnableTimeouts();
            handler.sendDelayedMessage(MSG_ON_AUTH_TIMEOUT, MAX_AUTH_MS);
        }
    }

    /**
     * Handles state code 101 for lamps: after this, the lamp has 5 s to report capability code 204
     * before the attempt fails with error 21.
     */
    private void processAuthSucceededMessage() {
        Logger.debug(TAG, "processAuthSucceededMessage");
        if (!enableHandled.get()) {
            cancelEnableTimeouts();
            handler.sendDelayedMessage(MSG_ON_AUTHED_WITHOUT_SUCCEEDED_TIMEOUT,
                MAX_AUTHED_WITHOUT_SUCCEEDED_MS);
        }
    }

    private void processAuthTimeoutMessage() {
        Logger.debug(TAG, "processAuthTimeoutMessage");
        onEnablingError(32);
    }

    /**
     * Init timeout path: clears the busy flag and reports error 10 only if onConnect has not
     * already reported.
     */
    private void processConnectTimeoutMessage() {
        Logger.error(TAG, "processConnectTimeoutMessage");
        enabling.set(false);
        handler.removeMessages(MSG_ON_INITING_TIMEOUT);
        if (!connectHandled.getAndSet(true) && initCallback != null) {
            initCallback.onError(10);
        }
    }

    /**
     * Handles state code 102. It acts only when an outcome was already recorded, that is, after
     * enable succeeded or failed; other disconnects are ignored.
     */
    private void processDisconnectMessage() {
        Logger.debug(TAG, "processDisconnectMessage");
        if (enableHandled.getAndSet(false)) {
            cancelEnableTimeouts();
            // enableHandled was just reset to false, so this error does reach enableCallback and
            // deviceState and then disables the device.
            onEnablingError(5);
            if (offLineCallback == null) {
                Logger.error(TAG, "mOffLineCallback is null");
                return;
            }
            offLineCallback.onOffLine();
            deviceState.onOffLine();
        }
    }

    /**
     * Ends a discovery round: cancels library discovery, tells the caller onReady whatever was
     * found, and additionally reports an error code to deviceState when the list is empty.
     */
    private void processDiscoveryTimeoutMessage() {
        Logger.warn(TAG, "processDiscoveryTimeoutMessage");
        int size = deviceList.size();
        enabling.set(false);
        Logger.debug(TAG, "mDeviceList size is {0}", size);
        if (dmsdpManager != null) {
            dmsdpManager.cancelDiscovery(discoveryListener);
        }
        if (discoveryCallback != null) {
            discoveryCallback.onReady();
        }
        if (size <= 0) {
            deviceState.onError(73985);
        }
        discovering.set(false);
    }

    private void processEnableTimeoutMessage() {
        Logger.error(TAG, "processEnableTimeoutMessage");
        onEnablingError(21);
    }

    /**
     * Clears all three enable-phase timeouts; every change of phase calls this before arming the
     * next timeout so only one is ever pending.
     */
    private void cancelEnableTimeouts() {
        handler.removeMessages(MSG_ON_ENABLE_TIMEOUT);
        handler.removeMessages(MSG_ON_AUTH_TIMEOUT);
        handler.removeMessages(MSG_ON_AUTHED_WITHOUT_SUCCEEDED_TIMEOUT);
    }

    /**
     * 查询是否已经建立连接
     *
     * @return true:已建立连接；false：未建立连接
     */
    public boolean isDmsdpConnected() {
        return dmsdpManager != null;
    }

    /**
     * 虚拟设备是否可用
     *
     * @return true：可用；false:不可用
     */
    public boolean isVirtualDeviceSupported() {
        // Requires both the product configuration to enable the VIRTUAL media type and a supported
        // DvKit version.
        return ProductCfgManager.isMediaTypeEnabled(MediaType.VIRTUAL)
            && isSupportDmsdp();
    }

    /**
     * 释放拓展设备
     */
    public void release() {
        // Public teardown; after clearData, deviceState is told the device went offline.
        Logger.info(TAG, "EXT_DEVICE::release");
        clearData();
        deviceState.onOffLine();
    }

    /**
     * 停止搜索拓展设备
     */
    public void stopDiscovery() {
        Logger.info(TAG, "stopDiscovery");
        // Cancels the pending discovery timeout, so after a manual stop the caller gets no onReady
        // from this round.
        handler.removeMessages(MSG_ON_DISCOVERY_TIMEOUT);
        enabling.set(false);
        if (dmsdpManager != null) {
            dmsdpManager.cancelDiscovery(discoveryListener);
        }
        // Clearing the callback means notifications from device-found messages still queued for
        // this round are dropped by notifyDeviceFound.
        discoveryCallback = null;
        discovering.set(false);
    }

    private void handleEnabledType(VirtualDevice device) {
        // Picks the camera by device type: phones expose the back camera id and other types the
        // front one.
        ExtDeviceType deviceType = ExtDeviceType.fromCode(device.getDeviceType());
        if (ExtDeviceType.PHONE.equals(deviceType)) {
            String backCameraId = device.getData("android.cameraid.back");
            Logger.info(TAG, "processEnabledOnType: PHONE, backCameraId={0}", backCameraId);
            // A phone without a back camera id does not call onEnabled, so any pending enable
            // timeout stays armed and the attempt ends with error 21 when it fires.
            if (!TextUtils.isEmpty(backCameraId)) {
                onEnabled(backCameraId, toExtDeviceInfo(device));
            }
        } else {
            Logger.debug(TAG, "lamp enabled.");
            // Non-phone devices call onEnabled with the front camera id even when the device
            // returns no value for it.
            onEnabled(device.getData("android.cameraid.front"), toExtDeviceInfo(device));
        }
    }

    /**
     * 查询拓展设备是否处于初始化、搜索或使能过程中
     *
     * @return true：处理中；false：空闲
     */
    public boolean isEnabling() {
        // True during init, discovery or an enable attempt; the flag is shared, so finishing one
        // phase clears it for all.
        return enabling.get();
    }

    private boolean hasCameraCapability(VirtualDevice foundDevice) {
        // Keeps only devices whose reported capability set contains CAMERA.
        if (foundDevice.getDeviceCapability().contains(Capability.CAMERA)) {
            Logger.debug(TAG, "device with Capability.CAMERA.");
            return true;
        }
        return false;
    }

    private boolean isTargetDevice(VirtualDevice foundDevice) {
        Logger.debug(TAG, "onFound virtual device type is {0}", foundDevice.getDeviceType());

        String devicename = foundDevice.getDeviceName();
        // The required name prefix comes from the product configuration for the VIRTUAL media
        // type; devices whose names lack it are ignored.
        String nameStarts = ProductCfgManager.getNameStarts(MediaType.VIRTUAL);
        Logger.debug(TAG, "VIRTUAL name starts: {0}", nameStarts);
        if (!devicename.startsWith(nameStarts)) {
            Logger.warn(TAG, "is not target device {0}", devicename);
            return false;
        }
        return true;
    }

    /**
     * Forwards every state code to enableCallback and deviceState, then routes the codes handled
     * below to the auth, failure and disconnect paths.
     */
    private void dispatchStateChange(VirtualDevice device, int returnCode) {
        Logger.debug(TAG, "onDeviceStateChange: deviceId={0},returnCode={1}",
            device.getDeviceId(), returnCode);

        // The raw code is passed on only while an enable callback is set, so after disableDevice
        // clears it, listeners receive no further state codes.
        if (enableCallback != null) {
            enableCallback.onStateChange(returnCode);
            deviceState.onStateChange(returnCode);
        }

        // Code 107 arms the auth timeout, 101 (lamps only) arms the short post-auth timeout, 103
        // ends with error 30, 108 with error 31, and 102 goes to the disconnect path.
        switch (returnCode) {
            case 107:
                processAuthStartMessage();
                break;
            case 101:
                // For phones, 101 changes no timer; their 30 s or 48 s timeout keeps running until
                // capability code 204 arrives.
                if (ExtDeviceType.LAMP.equals(ExtDeviceType.fromCode(device.getDeviceType()))) {
                    processAuthSucceededMessage();
                }
                break;
            case 103:
                processAuthFailedMessage();
                break;
            case 108:
                processAuthInputErrorMessage();
                break;
            case 102:
                processDisconnectMessage();
                break;
            default:
                Logger.debug(TAG, "returnCode is {0}", returnCode);
                break;
        }
    }

    /**
     * Runs on the worker thread from MSG_ON_DEVICE_FOUND and passes the device on only if the
     * discovery callback is still set.
     */
    private void notifyDeviceFound(ExtDeviceInfo device) {
        if (discoveryCallback != null) {
            discoveryCallback.onDeviceChanged(device);
        }
    }

    /**
     * 获取当前连接的虚拟设备
     *
     * @return 虚拟设备
     */
    public ExtDeviceInfo getCurrentDevice() {
        return deviceState.getCurrentDevice();
    }

    /**
     * Posts to the worker so callers hear about devices on that thread rather than the library's
     * discovery thread.
     */
    private void postFoundMessage(ExtDeviceInfo foundDevice) {
        if (handler != null) {
            handler.sendMessage(MSG_ON_DEVICE_FOUND, foundDevice);
        }
    }

    /**
     * 获取虚拟设备名称
     *
     * @return 虚拟设备名称
     */
    public String getEnabledDeviceName() {
        // Read under LOCK so the name matches the one written together with cameraId in onEnabled.
        synchronized (LOCK) {
            return enabledDeviceName;
        }
    }

    /**
     * 获取上次连接的虚拟设备
     *
     * @return 虚拟设备
     */
    public ExtDeviceInfo getPreviousDevice() {
        return deviceState.getLastUsedDevice();
    }

    private void addDevice(ExtDeviceInfo deviceInfo) {
        // Linear scan by device id; duplicates are dropped before any notification is posted.
        for (ExtDeviceInfo device : deviceList) {
            if (device.getDeviceId().equals(deviceInfo.getDeviceId())) {
                Logger.debug(TAG, "Duplicate device");
                return;
            }
        }
        // The caller is notified before the device is added to deviceList; the notification is
        // asynchronous, so the list update is done first.
        postFoundMessage(deviceInfo);
        Logger.debug(TAG, "onDevice Found:{0} Name:{1} Type:{2}",
            deviceInfo.getDeviceId(),
            deviceInfo.getDeviceName(),
            deviceInfo.getDeviceType());
        deviceList.add(deviceInfo);
    }

    private void dispatchCapabilityChange(final VirtualDevice device, int returnCode) {
        switch (returnCode) {
            // Capability codes: 206 ends with error 1, 207 with error 6, 204 completes the enable
            // through handleEnabledType, and any other code is only logged.
            case 206:
                onEnablingError(1);
                break;
            case 204:
                // Capability is enabled, just enable successfully.
                handleEnabledType(device);
                break;
            case 207:
                onEnablingError(6);
                break;
            default:
                Logger.debug(TAG, "returnCode is {0}", returnCode);
                break;
        }
    }

    /**
     * 初始化拓展设备环境
     */
    public void init(ExtDeviceErrorCallback callback) {
        // Sets initCallback and then either reports onDone immediately, reports error 11, or
        // starts a delayed connect whose result later reaches initCallback.
        Logger.info(TAG, "dmsdp init");
        if (callback == null) {
            Logger.error(TAG, "init: context or callback is NULL");
            return;
        }
        initCallback = callback;
        // Already connected: the existing manager is reused and nothing is reset.
        if (dmsdpManager != null) {
            initCallback.onDone();
            return;
        }
        // clearData stops the worker, so it must run before handler.start() below or pending
        // messages would be lost.
        clearData();
        enabling.set(true);
        // Reset so the coming onConnect and init timeout can race again for this attempt.
        connectHandled.set(false);
        handler.start();
        if (!isSupportDmsdp()) {
            Logger.error(TAG, "init：Failed");
            initCallback.onError(11);
            enabling.set(false);
        } else {
            // connectDvKit runs 300 ms later on the worker, which also arms the 2 s init timeout
            // from that point.
            handler.postDelayed(() -> connectDvKit(), 300);
        }
        deviceList.clear();
    }

    private void startEnable(ExtDeviceInfo deviceInfo, ExtDeviceStateCallback callback,
                             String deviceId) {
        // Precondition: a connected manager; without one the attempt is dropped silently because
        // enableDevice already checked and reported error 2.
        if (dmsdpManager == null) {
            Logger.warn(TAG, "dmsdpServiceManager is null");
            return;
        }
        cancelEnableTimeouts();
        // Starts a fresh attempt: the previous outcome flag is cleared so the first result of this
        // attempt can win.
        enableHandled.set(false);
        enabling.set(true);
        synchronized (LOCK) {
            enablingDeviceId = deviceId;
        }
        enableCallback = callback;
        // Subscribing before enableVirtualDevice ensures the observer is listening when the
        // library starts reporting state and capability codes.
        dmsdpManager.subscribe(EnumSet.of(ObserverEventType.VIRTUALDEVICE), deviceObserver);
        int result = dmsdpManager.enableVirtualDevice(deviceId, EnumSet.of(Capability.CAMERA), null);
        Logger.info(TAG, "enableDevice：result={0}", result);
        // 0 means the request was accepted; the outcome then arrives through deviceObserver or the
        // timeout armed here.
        if (result == 0) {
            cancelEnableTimeouts();
            // Phones get 30 s and other types 5 s before error 21; state codes 107 and 101 may
            // replace this timeout later.
            if (ExtDeviceType.PHONE.equals(deviceInfo.getDeviceType())) {
                Logger.debug(TAG, "device type is phone.");
                handler.sendDelayedMessage(MSG_ON_ENABLE_TIMEOUT, MAX_AUTHED_WITHOUT_RESULT_MS);
            } else {
                Logger.debug(TAG, "device type is lamp.");
                handler.sendDelayedMessage(MSG_ON_ENABLE_TIMEOUT, MAX_AUTHED_WITHOUT_SUCCEEDED_MS);
            }
        } else {
            // A rejected request fails at once with error 20, which also unsubscribes and clears
            // the device through disableDevice.
            onEnablingError(20);
        }
    }

    /**
     * 开始搜索拓展设备
     */
    public void startDiscovery(ExtDeviceLifecycleCallback callback) {
        Logger.info(TAG, "startDiscovery begin.");
        // A null callback is dropped without any report, while a missing manager is reported to
        // the callback as error 2.
        if (callback == null) {
            Logger.error(TAG, "startDiscovery: callback is NULL");
            return;
        }
        if (dmsdpManager == null) {
            Logger.error(TAG, "startDiscovery：mDmsdpServiceManager is NULL");
            callback.onError(2);
            return;
        }

        // Each round starts with an empty list, so a device seen in an earlier round is reported
        // again.
        deviceList.clear();
        enabling.set(true);
        discoveryCallback = callback;
        discovering.set(true);
        dmsdpManager.startDiscovery(discoveryListener);
        // if we can't find any device in MAX_DISCOVERY_MS, it will be stopped.
        handler.removeMessages(MSG_ON_DISCOVERY_TIMEOUT);
        handler.sendDelayedMessage(MSG_ON_DISCOVERY_TIMEOUT, MAX_DISCOVERY_MS);
    }

    private boolean isCurrentEnablingDevice(final VirtualDevice device) {
        Logger.debug(TAG, "isCurrentEnablingDevice");
        // Returns false when no attempt is active (empty id), the device is null, or the id
        // differs.
        synchronized (LOCK) {
            if (TextUtils.isEmpty(enablingDeviceId) || device == null
                || !enablingDeviceId.equals(device.getDeviceId())) {
                Logger.debug(TAG,
                    "isCurrentEnablingDevice: mDeviceId or deviceId is NULL or not the same");
                return false;
            }
            return true;
        }
    }

    /**
     * 使能拓展设备
     *
     * @param deviceInfo 拓展设备信息
     * @param callback 回调
     */
    public void enableDevice(ExtDeviceInfo deviceInfo, ExtDeviceStateCallback callback) {
        // Null arguments or an empty id are dropped without calling back; a missing manager is
        // reported as error 2 to both the callback and deviceState.
        if (deviceInfo == null || callback == null) {
            Logger.error(TAG, "enableDevice deviceInfo  or callback is null.");
            return;
        }
        String deviceId = deviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "enableDevice：deviceId is NULL");
            return;
        }
        if (dmsdpManager == null) {
            Logger.error(TAG, "enableDevice：mDmsdpServiceManager is NULL");
            callback.onError(2);
            deviceState.onError(2);
            return;
        }

        // A non-blank cameraId means a device is still enabled; it is disabled first, and the new
        // attempt starts 300 ms later on the worker.
        synchronized (LOCK) {
            if (!StringUtils.isBlankString(cameraId)) {
                Logger.info(TAG, "has enabled device, need disable device first");
                disableDevice();
                handler.postDelayed(() -> startEnable(deviceInfo, callback, deviceId), 300);
            } else {
                startEnable(deviceInfo, callback, deviceId);
            }
        }
    }

    /**
     * 获取拓展设备的摄像头id
     *
     * @return 摄像头id
     */
    public String getCameraId() {
        // Empty until onEnabled stores an id, and cleared again by disableDevice.
        synchronized (LOCK) {
            Logger.debug(TAG, "getCameraId: mCameraId = {0}", cameraId);
            return cameraId;
        }
    }

    /**
     * 取消拓展设备离线回调
     *
     * @param id 监听者的名称
     */
    public void setCameraId(String id) {
        // Removes the offline listener that deviceState keeps under this id; it does not change
        // cameraId.
        deviceState.removeOffLineCallback(id);
    }

    private void onEnabled(String cameraId, final ExtDeviceInfo deviceInfo) {
        Logger.info(TAG, "onEnabledCallback: cameraId={0}", cameraId);
        // Any success cancels the pending timeouts, even when another outcome already won.
        cancelEnableTimeouts();
        // Only the first outcome stores the ids and notifies; a later 204 or a timeout that loses
        // the race does nothing.
        if (!enableHandled.getAndSet(true)) {
            synchronized (LOCK) {
                this.cameraId = cameraId;
                this.enabledDeviceName = deviceInfo.getDeviceName();
                this.enablingDeviceId = deviceInfo.getDeviceId();
            }
            // Writes false to the extend-camera preference each time an enable succeeds.
            SharedPreferencesUtil.setExtendCameraConfigure(ApplicationUtil.getApplication(),
                false);
            // enabling is cleared only when a callback is set; without one the busy flag stays
            // true until disableDevice or another phase clears it.
            if (enableCallback != null) {
                Logger.info(TAG, "onEnabledCallback.onEnabled");
                enableCallback.onEnabled(deviceInfo);
                deviceState.onEnabled(deviceInfo);
                enabling.set(false);
            }
        }
    }

    private void onEnablingError(int error) {
        Logger.error(TAG, "onEnablingErrorCallback: error={0}", error);
        // Timeouts are cancelled first so a pending one cannot raise a second error for the same
        // attempt.
        cancelEnableTimeouts();
        Logger.error(TAG, "onEnablingErrorCallback: mEnableHadProcessed={0}", enableHandled.get());
        // First outcome wins; the error reaches enableCallback and deviceState only if no success
        // or earlier error was recorded.
        if (!enableHandled.getAndSet(true)) {
            if (enableCallback != null) {
                enableCallback.onError(error);
                deviceState.onError(error);
                enabling.set(false);
            }
            // disableDevice resets enableHandled and clears enablingDeviceId, so later events for
            // this device are filtered out rather than blocked by the flag.
            disableDevice();
        }
    }

    private boolean isCurrentEnablingCapability(VirtualDevice device, Capability capability) {
        Logger.debug(TAG, "isCurrentEnablingDevice：Capability={0}", capability);
        // Only CAMERA capability events count; others are ignored even for the enabling device.
        if (capability != Capability.CAMERA) {
            Logger.debug(TAG, "isCurrentEnablingDevice: deviceId is not CAMERA");
            return false;
        }
        return isCurrentEnablingDevice(device);
    }

    /**
     * 去使能拓展设备
     */
    public void disableDevice() {
        Logger.debug(TAG, "disableDevice");
        // Also serves as cleanup after any error, so it can run when nothing is enabled; each step
        // checks for the manager or an id first.
        cancelEnableTimeouts();
        synchronized (LOCK) {
            if (dmsdpManager != null) {
                // The library is asked to disable the camera only when there is an id, but the
                // observer is unsubscribed whenever a manager exists.
                if (!TextUtils.isEmpty(enablingDeviceId)) {
                    dmsdpManager.disableVirtualDevice(enablingDeviceId, EnumSet.of(Capability.CAMERA));
                }
                dmsdpManager.unsubscribe(EnumSet.of(ObserverEventType.VIRTUALDEVICE), deviceObserver);
            }
            enablingDeviceId = "";
            cameraId = "";
            enabledDeviceName = "";
        }
        // Resetting the flags and callback ends the attempt; state codes still in flight find no
        // callback and an empty id.
        enabling.set(false);
        enableCallback = null;
        enableHandled.set(false);
    }

    private synchronized void setDmsdpManager(VirtualDeviceManager manager) {
        // Written from onConnect and clearData; null marks the disconnected state read by
        // isDmsdpConnected and the entry checks.
        dmsdpManager = manager;
    }

    /**
     * 设置离线回调
     */
    public void setOffLineCallback(OffLineCallback callback) {
        // A null callback is rejected so an earlier one stays registered.
        if (callback == null) {
            Logger.error(TAG, "DeviceOffLineCallback is null.");
            return;
        }
        offLineCallback = callback;
    }

    private ExtDeviceInfo toExtDeviceInfo(VirtualDevice virtualDevice) {
        Logger.debug(TAG, "convertFrom");
        if (virtualDevice == null) {
            Logger.debug(TAG, "convertFrom: device is NULL");
            return null;
        }

        // The type code must map to an ExtDeviceType; the id, type and name are then copied into a
        // new ExtDeviceInfo.
        ExtDeviceType deviceType = ExtDeviceType.fromCode(virtualDevice.getDeviceType());
        if (deviceType == null) {
            Logger.debug(TAG, "convertFrom: device type is not supported");
            return null;
        }

        ExtDeviceInfo info = new ExtDeviceInfo();
        info.setDeviceId(virtualDevice.getDeviceId());
        info.setDeviceType(deviceType);
        info.setDeviceName(virtualDevice.getDeviceName());

        return info;
    }

    /**
     * 设置连接的虚拟设备
     */
    public void setConnectedDevice(ExtDeviceInfo device) {
        // Delegates to deviceState, which keeps it as the device getPreviousDevice returns.
        deviceState.updateLastUsedDevice(device);
    }

    /**
     * 添加拓展设备离线回调
     *
     * @param callerName 监听者的名称
     * @param callback 回调
     */
    public void registerOffLineCallback(String callerName, OffLineCallback callback) {
        // Listeners are stored in deviceState under callerName, the same key that setCameraId uses
        // to remove them.
        deviceState.addOffLineCallback(callerName, callback);
    }

    /**
     * 添加拓展设备状态变化回调
     *
     * @param callerName 监听者的名称
     * @param callback 回调
     */
    public void registerEnableCallback(String callerName, ExtDeviceStateCallback callback) {
        // Listeners are stored in deviceState under callerName and receive the same state codes
        // and outcomes that enableCallback receives.
        deviceState.addStateCallback(callerName, callback);
    }

    /**
     * 取消拓展设备状态变化回调
     *
     * @param callerName 监听者的名称
     */
    public void unregisterCallback(String callerName) {
        // Removes the state listener that registerEnableCallback stored under this name.
        deviceState.removeStateCallback(callerName);
    }
}
