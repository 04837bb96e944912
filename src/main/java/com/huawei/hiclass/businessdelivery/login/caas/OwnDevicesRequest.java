/*
 * Queries the devices registered under the signed-in account and acts on the list according to the
 * request type set before refresh. Every good reply caches EDU_APP devices for
 * VoipRegisterRequest, saves the list to the database and updates a shared device count. Then type
 * 0 checks for a bound phone number, type 2 hands the list to the listener, and any other type
 * checks whether this device is registered. A first 401 fetches a new ComToken with this request
 * as the success callback, so refresh runs again. Each refresh starts a 5 s timer that warns the
 * listener if no reply arrives.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.dao.OwnDevicesManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/**
 * 设备查询自己
 *
 */
public class OwnDevicesRequest extends VoipBaseRequest implements Refreshable {
    /**
     * 查询绑定的手机号
     */
    public static final int REQUEST_TYPE_GET_BIND_PHONE = 0;

    /**
     * 校验本机已注册后登录
     */
    public static final int REQUEST_TYPE_LOGIN = 1;

    /**
     * 将查询到的设备回调给监听者
     */
    public static final int REQUEST_TYPE_CHECK_REGISTER_DEVICES = 2;

    // 账号下的设备数量
    private static int deviceCount;
    /**
     * The default type 0 is the bound-phone check; callers set another type before calling
     * refresh.
     */
    private int requestType = REQUEST_TYPE_GET_BIND_PHONE;
    /**
     * Counts 401 retries on this instance: after one ComToken refresh, a second 401 goes straight
     * to failure.
     */
    private int retryCount = 0;
    private Runnable registerCallback;
    private OwnDevicesListener listener;
    /**
     * Only the latest timer is kept; startTimer cancels any earlier one before creating a new one.
     */
    private Timer timer;

    /**
     * constructor
     */
    public OwnDevicesRequest() {
        super(4);
    }

    /**
     *  get device count
     *
     * @return int
     */
    public static int getDeviceCount() {
        return deviceCount;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The check runs 5 s after the request, telling a listener of the timeout; the timer then
     * cancels itself. A result or failure cancels it earlier. onTimeout runs on the timer thread.
     */
    private void startTimer() {
        cancelTimer();
        final Timer current = new Timer();
        // Also held in a local variable, so the task cancels its own timer even if the field has
        // since been replaced or cleared.
        timer = current;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeout();
                }
                current.cancel();
            }
        };
        current.schedule(task, 5000L, 5000L);
    }

    @Override
    protected void handleResult(Object responseData) {
        cancelTimer();
        // A reply that is not a DevInfoEntity is handled like a failure: both the failure callback
        // and the listener are notified.
        if (!(responseData instanceof DevInfoEntity)) {
            Logger.error("OwnDevicesRequest", "invalid responseData");
            failureCallback.reset();
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        DevInfoEntity devices = (DevInfoEntity) responseData;
        List<DeviceEntity> deviceInfoEntities = devices.getDeviceList();
        if (!CollectionUtils.isEmpty(deviceInfoEntities)) {
            for (DeviceEntity info : deviceInfoEntities) {
                // Each EDU_APP device is cached in turn, so when the list holds several, the last
                // one stays cached.
                if (info.getDeviceType() == DeviceTypeEnum.EDU_APP.value()) {
                    VoipRegisterRequest.setCachedDevice(info);
                }
            }
        }
        OwnDevicesManager.getInstance().saveDevicesToDb(devices);
        updateDeviceCount(devices);

        // The request type picks the follow-up step; REQUEST_TYPE_LOGIN and any unknown type both
        // take the final branch.
        if (requestType == REQUEST_TYPE_GET_BIND_PHONE) {
            Logger.debug("OwnDevicesRequest", "check has phone num");
            handleContactNumber(devices);
        } else if (requestType == REQUEST_TYPE_CHECK_REGISTER_DEVICES) {
            if (listener != null) {
                listener.onDevicesReceived(devices);
            }
        } else {
            Logger.debug("OwnDevicesRequest", "check register device info");
            handleDevices(devices);
        }
    }

    private void handleDevices(DevInfoEntity devices) {
        List<DeviceEntity> deviceInfoEntities = devices.getDeviceList();
        if (CollectionUtils.isEmpty(deviceInfoEntities)) {
            Logger.warn("OwnDevicesRequest", "deviceList is empty, the device is empty, need register.");
            return;
        }

        // Valid means a non-null id and the same type as this app's device type; the id is not
        // compared to the local one yet.
        List<DeviceEntity> valideDeviceList = deviceInfoEntities.stream().filter(this::isValidDevice)
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(valideDeviceList)) {
            Logger.warn("OwnDevicesRequest", "valideDeviceList is empty, the device is empty, need register.");
            return;
        }

        for (DeviceEntity info : valideDeviceList) {
            // The first entry matching the local Android id and type starts login; if none
            // matches, control falls through to registerCallback.
            if (isLocalDevice(info)) {
                Logger.debug("OwnDevicesRequest", "the device info is equal local, start login.");
                successCallback.refresh();
                return;
            }
        }

        Logger.warn("OwnDevicesRequest", "the device is not equal local, need register");
        if (registerCallback != null) {
            registerCallback.run();
        }
    }

    private void updateDeviceCount(DevInfoEntity devices) {
        List<DeviceEntity> deviceInfoEntities = devices.getDeviceList();
        // An empty list leaves the earlier count in place instead of setting it to zero.
        if (CollectionUtils.isEmpty(deviceInfoEntities)) {
            return;
        }
        // deviceCount is static, so it holds the size of the latest non-empty reply from any
        // instance.
        deviceCount = deviceInfoEntities.size();
    }

    private boolean isValidDevice(DeviceEntity entity) {
        return entity.getDeviceId() != null && entity.getDeviceType() == DeviceConstants.deviceType;
    }

    private void handleContactNumber(DevInfoEntity devices) {
        if (!CollectionUtils.isEmpty(devices.getContactNumberList())) {
            // 已绑定手机号，直接登录
            Logger.debug("OwnDevicesRequest", "the user already login caas and has phoneNumber");
            // Only the first bound number is stored, even when the account has several.
            String phoneNumber = devices.getContactNumberList().get(0);
            SharedPreferencesUtil.setBindPhoneNumber(ApplicationUtil.getApplication(), phoneNumber);
            successCallback.refresh();
        } else {
            Logger.debug("OwnDevicesRequest", "the caas user has no phoneNumber");
            // The stored number is set to empty, marking the account as unbound before the failure
            // callback runs.
            SharedPreferencesUtil.setBindPhoneNumber(ApplicationUtil.getApplication()
                .getApplicationContext(), "");
            failureCallback.reset();
        }
    }

    private boolean isLocalDevice(DeviceEntity entity) {
        return entity.getDeviceId() != null && entity.getDeviceId().equals(DeviceUtil.getAndroidId())
            && entity.getDeviceType() == DeviceConstants.deviceType;
    }

    @Override
    protected void handleStatus(int status, ParsedResponse response) {
        cancelTimer();
        Logger.error("OwnDevicesRequest", "getOwnDevices requestFailure:{0}", describeResponse(status, response));
        // Only the first 401 retries. A ComToken is fetched through Huawei ID sign-in, and on
        // success this request's refresh runs again. For example, a 401 followed by a 200 ends in
        // handleResult, while two 401s in a row end in the else branch.
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED && retryCount == 0) {
            Logger.warn("OwnDevicesRequest", "the statusCode is unauthorized, start try again.");
            retryCount++;
            ComTokenRequest comTokenRequest = new ComTokenRequest();
            comTokenRequest.setSuccessCallback(this);
            // Reuses this request's failure callback, so a failed token refresh reaches the same
            // caller.
            comTokenRequest.setFailureCallback(failureCallback);
            comTokenRequest.requestByHwLogin();
        } else {
            failureCallback.reset();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRegisterCallback(Runnable callback) {
        this.registerCallback = callback;
    }

    public void setListener(OwnDevicesListener listener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (listener == null) {
            Logger.debug("OwnDevicesRequest", "param is null.");
            return;
        }
        this.listener = listener;
    }

    @Override
    public void refresh() {
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication());
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        // hmsInfo is used without a null check, so stored HMS info must exist before refresh is
        // called.
        accountIdEntity.setAccountId(hmsInfo.getAccountId());
        Integer initialVersion = 0;
        accountIdEntity.setAccountVersion(initialVersion);
        accountIdEntity.setDeviceNotesVersion(initialVersion);
        accountIdEntity.setDeviceType(DeviceTypeEnum.PARENT_EDU_APP.value());
        HwVoipManager.getInstance().getOwnDevices(hmsInfo.getAccessToken(), accountIdEntity, this);
        // The timeout is armed on every refresh, including the retry that follows a 401.
        startTimer();
    }
}
