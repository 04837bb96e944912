/*
 * Registers this device with the VoIP service and handles the reply, reporting results by sending
 * numbered messages to the shared LoginHandler. refresh reads the stored HmsInfo and either adds a
 * contact number or requests the device's own VoIP identity, with a policy and profile built from
 * local device data. Both calls pass this object as the callback, so the reply arrives in
 * handleResult or handleStatus. A VoIP info result saves the device communication id, sends the
 * display metrics, deletes a cached EDU_APP device entry if one was set, and runs the success
 * callback. The static cachedDevice is shared by all instances and cleared once its deletion is
 * issued.
 */
package com.huawei.hiclass.businessdelivery.login.caas;

import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.OperationTypeEnum;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.hiclass.businessdelivery.login.HiCallDeviceInfoManager;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.profile.ProfileHelper;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

/**
 * 请求voip注册回调
 *
 */
public class VoipRegisterRequest extends VoipBaseRequest implements Refreshable {
    private static final String TAG = "RegisterRequest";

    /**
     * Compared as strings against response.getStatusCode(); a match sends 530 before the numeric
     * mapping is tried.
     */
    private static final List<String> ignoredStatusCodes =
            Arrays.asList("20508", "20509", "2050a");

    /**
     * Set from outside through setCachedDevice and used once, on the next successful VoIP info
     * result.
     */
    private static DeviceEntity cachedDevice;

    private Handler handler = LoginHandler.getInstance();

    private String smsCode;

    /**
     * Request code 1 goes to the base class; a null or empty smsCode selects the getOwnVoIP path
     * in refresh and the 514 path in handleResult.
     */
    public VoipRegisterRequest(String smsCode) {
        super(1);
        this.smsCode = smsCode;
    }

    private void modifyContactNum(@NonNull HmsInfo hmsInfo, @NonNull HwVoipManager manager, String phoneNumber) {
        Logger.debug(TAG, "modify contact num");
        ModifyContactNumEntity entity = new ModifyContactNumEntity();
        // The enum's ordinal is sent as an int, so reordering OperationTypeEnum constants would
        // change the value sent.
        entity.setOperationType(OperationTypeEnum.ADD.ordinal());
        entity.setPhoneNumber(phoneNumber);
        entity.setAccountId(hmsInfo.getAccountId());
        entity.setDeviceId(DeviceUtil.getAndroidId());
        entity.setSmsCode(smsCode);
        // The reply comes back to this object, where a result that is not a VoIPInfoEntity is
        // handled as the add-number case.
        manager.modifyContactNum(hmsInfo.getAccessToken(), entity, this);
    }

    private void deleteOldDeviceInfo() {
        Logger.debug(TAG, "delete old deviceType info");
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication());
        GetDeviceDeleteEntity getDeviceDeleteEntity = new GetDeviceDeleteEntity();
        getDeviceDeleteEntity.setAccountId(hmsInfo.getAccountId());
        getDeviceDeleteEntity.setDeviceType(DeviceConstants.deviceType);
        getDeviceDeleteEntity.setDeviceId(DeviceUtil.getAndroidId());

        HwVoipManager hwVoipManager = HwVoipManager.getInstance();

        // Only a cached device whose type equals EDU_APP is deleted, and only when the manager
        // exists; any other type just logs. The request names both this device and the one to
        // delete.
        if (cachedDevice.getDeviceType() == DeviceTypeEnum.EDU_APP.value() && hwVoipManager != null) {
            Logger.debug(TAG, "deviceType is 2000, will delete register info");
            getDeviceDeleteEntity.setDeleteDeviceId(cachedDevice.getDeviceId());
            getDeviceDeleteEntity.setDeleteDeviceType(cachedDevice.getDeviceType());
            hwVoipManager.deleteDeviceInfo(hmsInfo.getAccessToken(), getDeviceDeleteEntity, new DeleteDeviceCallback());
        }
    }

    @Override
    protected void handleResult(Object responseData) {
        // A reply other than VoIP info with an SMS code present is taken as the contact-number
        // change finishing, and login continues; without a code it sends 514.
        if (!(responseData instanceof VoIPInfoEntity)) {
            Logger.error(TAG, "invalid responseData");
            if (!(TextUtils.isEmpty(smsCode))) {
                Logger.debug(TAG, "is modify contact num success");
                LoginCommIdManager.getInstance().checkComTokenAndLogin();
            } else {
                handler.sendEmptyMessage(514);
            }
        } else {
            handleVoIPInfo((VoIPInfoEntity) responseData);
        }
    }

    @Override
    protected void handleStatus(int errCode, ParsedResponse response) {
        Logger.error(TAG, "getOwnVoip requestFailure:{0}", describeResponse(errCode, response));
        // Only a 200 status with a non-null response reaches the status-code mapping; anything
        // else sends 514 and stops.
        if (errCode != HttpURLConnection.HTTP_OK || response == null) {
            Logger.warn(TAG, "request is failed or response is null, statusCode:{0}", errCode);
            handler.sendEmptyMessage(514);
            return;
        }

        if (ignoredStatusCodes.contains(response.getStatusCode())) {
            handler.sendEmptyMessage(530);
        } else {
            // Worked mapping: 20403 sends 521, 20013 sends 528, 20014 and 20015 both send 529, and
            // any other code logs and sends 514.
            switch (response.getNumbericStatusCode()) {
                case 20403:
                    handler.sendEmptyMessage(521);
                    break;
                case 20013:
                    handler.sendEmptyMessage(528);
                    break;
                case 20014:
                    handler.sendEmptyMessage(529);
                    break;
                case 20015:
                    handler.sendEmptyMessage(529);
                    break;
                default:
                    Logger.error(TAG, "Error:Rsp Status Code:{0}, Rsp msg:{1}", response.getStatusCode(),
                            response.getMessage());
                    handler.sendEmptyMessage(514);
                    break;
            }
        }
    }

    private void handleVoIPInfo(VoIPInfoEntity info) {
        String deviceComId = info.getDeviceComId();
        // A null id sends 514 and skips the success callback and the cached-device cleanup.
        if (deviceComId == null) {
            Logger.error(TAG, "get deviceComId failed");
            handler.sendEmptyMessage(514);
        } else {
            Logger.info(TAG, "get own voip, register caas success.");
            SharedPreferencesUtil.setDeviceComId(ApplicationUtil.getApplication(), deviceComId);
            new HiCallDeviceInfoManager(null).modifyDeviceDisplayMetrics(
                    SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication()));
            // cachedDevice is cleared as soon as the delete request is issued, not when it
            // completes, so each cached entry is deleted at most once.
            if (cachedDevice != null) {
                deleteOldDeviceInfo();
                cachedDevice = null;
            }
            // Runs last; it does nothing unless setSuccessCallback replaced the default.
            successCallback.refresh();
        }
    }

    @Override
    public void refresh() {
        Logger.debug(TAG, "start login caas");
        HmsInfo hmsInfo = SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication());
        // A missing HmsInfo or manager returns without a handler message or callback, so nothing
        // reports the aborted attempt.
        if (hmsInfo == null) {
            Logger.error(TAG, "hms info is null");
            return;
        }
        HwVoipManager manager = HwVoipManager.getInstance();
        if (manager == null) {
            Logger.error(TAG, "hw voip manager is null");
            return;
        }
        String phoneNumber = SharedPreferencesUtil.getBindPhoneNumber(ApplicationUtil.getApplication());
        // Short-circuit: handleFirstLogin runs only when an SMS code is present. Code present and
        // handleFirstLogin false adds the contact number; otherwise getOwnVoIP is requested with
        // the phone number and code.
        if (!TextUtils.isEmpty(smsCode) && !LoginCommIdManager.getInstance().handleFirstLogin(hmsInfo.getUid())) {
            modifyContactNum(hmsInfo, manager, phoneNumber);
        } else {
            requestOwnVoIP(hmsInfo, manager, phoneNumber);
        }
    }

    private void requestOwnVoIP(@NonNull HmsInfo hmsInfo,
                                @NonNull HwVoipManager manager,
                                String phoneNumber) {
        Logger.debug(TAG, "getOwnVoip");
        GetVoIPEntity entity = new GetVoIPEntity();
        entity.setUserId(hmsInfo.getUid());
        // The device name serves as both the user name and the nickname.
        entity.setUserName(DeviceUtil.getDeviceName());
        entity.setNickName(DeviceUtil.getDeviceName());
        PolicyEntity policyEntity = createDefaultPolicy();
        // Overrides the default policy so calls are accepted from everyone.
        policyEntity.setCallProtection("everyone");
        entity.setPolicy(policyEntity);
        entity.setAccountId(hmsInfo.getAccountId());
        entity.setDeviceId(DeviceUtil.getAndroidId());
        entity.setDeviceType(DeviceConstants.deviceType);
        entity.setDeviceModel(DeviceUtil.getModel());

        entity.setProfile(buildProfile());
        entity.setPhoneNumber(phoneNumber);
        entity.setSmsCode(smsCode);

        manager.getOwnVoIP(hmsInfo.getAccessToken(), entity, this);
    }

    /**
     * 创建默认的策略
     *
     * @return 策略实例
     */
    public static PolicyEntity createDefaultPolicy() {
        PolicyEntity policyEntity = new PolicyEntity();
        policyEntity.setSameVibration(false);
        return policyEntity;
    }

    /**
     * 组装Profile
     *
     * @return ProfileEntity对象
     */
    public static ProfileEntity buildProfile() {
        ProfileEntity profile = new ProfileEntity();
        profile.setSupportVideo(true);

        profile.setSupportAudio(true);
        profile.setSupportSendMessage(false);
        profile.setSupportRecvMessage(false);
        profile.setSupportP2P(false);
        // 多端独享暂不支持
        profile.setSupportMultiTerminalMessage(false);
        // 群聊暂不支持
        profile.setSupportGroupMessage(false);

        profile.setProductDefine(ProfileHelper.getInstance().getLocalProfile());
        DisplayMetrics displayMetrics = ApplicationUtil.getApplication().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        Logger.debug(TAG, "getUserProfile screenWidth {0} screenHeight {1}", screenWidth, screenHeight);
        profile.setScreenResolutionX(screenWidth);
        profile.setScreenResolutionY(screenHeight);
        return profile;
    }

    public static void setCachedDevice(DeviceEntity device) {
        cachedDevice = device;
    }

    /**
     * Built with the no-argument constructor, so its callbacks stay null; both handlers only log,
     * so a failed deletion does not affect registration.
     */
    private static class DeleteDeviceCallback extends VoipBaseRequest {
        @Override
        protected void handleResult(Object responseData) {
            Logger.debug(TAG, "delete deviceType is 2000, request Success");
        }

        @Override
        protected void handleStatus(int errCode, ParsedResponse response) {
            Logger.error(TAG, "delete deviceType is 2000, " + "requestFailure:{0}",
                    describeResponse(errCode, response));
        }
    }
}
