/*
 * Sends changes to this device's record, and deletions of device records, to the VoIP service
 * through HwVoipManager, and reports results to the Handler kept by MessageDispatcher.
 * modifyDeviceDisplayMetrics fills a ModifyDevInfoEntity with the account, Android ID, device type
 * and a built profile. It then passes the entity to modifyDeviceInfo, which attaches a fixed
 * policy and sends the request. deleteDevice and deleteDeviceEntity build a GetDeviceDeleteEntity
 * instead. A failure shows up either at once as a nonzero return code or later through a
 * callback's handleStatus, and both paths send the same message code. The inner callbacks are
 * non-static, so their messages go through the enclosing instance's handler.
 */
package com.huawei.hiclass.businessdelivery.login;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.hiclass.businessdelivery.login.caas.VoipBaseRequest;
import com.huawei.hiclass.businessdelivery.login.caas.VoipRegisterRequest;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.profile.ProfileHelper;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 迎智通设备信息管理器
 */
public class HiCallDeviceInfoManager extends MessageDispatcher {

    private static final String TAG = "HiCallDeviceInfoManager";

    /**
     * 迎智通设备信息管理器构造函数
     *
     * @param handler 回调消息
     */
    public HiCallDeviceInfoManager(Handler handler) {
        // A null handler is not stored, so every later send in MessageDispatcher becomes a no-op.
        super(handler);
    }

    /**
     * 修改VoIP参会设备显示尺寸
     *
     * @param hmsInfo HMS信息
     */
    public void modifyDeviceDisplayMetrics(HmsInfo hmsInfo) {
        // Without HmsInfo there is no account ID or access token, so the request is dropped and no
        // handler message is sent.
        if (hmsInfo == null) {
            Logger.error(TAG, "modifyDeviceDisplayMetrics invalid parameter");
            return;
        }

        Logger.debug(TAG, "modifyDeviceDisplayMetrics");
        ModifyDevInfoEntity devInfoEntity = new ModifyDevInfoEntity();
        devInfoEntity.setAccountId(hmsInfo.getAccountId());
        devInfoEntity.setDeviceId(DeviceUtil.getAndroidId());
        devInfoEntity.setDeviceType(DeviceConstants.deviceType);
        devInfoEntity.setProfile(VoipRegisterRequest.buildProfile());
        modifyDeviceInfo(EnumModifyType.DISPLAY_METRICS, hmsInfo.getAccessToken(), devInfoEntity);
    }

    /**
     * 修改VoIP参会设备信息
     *
     * @param modifyType 修改请求类型
     * @param token access token
     * @param devInfoEntity 修改设备请求实体
     */
    private void modifyDeviceInfo(EnumModifyType modifyType, String token, ModifyDevInfoEntity devInfoEntity) {
        // When getInstance returns null the request is dropped without sending 261, unlike a
        // rejected call below.
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager == null) {
            Logger.error(TAG, "HwVoipManager isn't initialized, do nothing");
            return;
        }
        // This policy is attached whatever the modifyType, so every modification also sends
        // sameVibration false and callProtection everyone.
        PolicyEntity policiesEntity = new PolicyEntity();
        policiesEntity.setSameVibration(false);
        policiesEntity.setCallProtection("everyone");
        devInfoEntity.setPolicy(policiesEntity);
        Logger.debug(TAG, "[modifyDeviceInfo]start request, modifyType:{0}", modifyType);

        // A nonzero return counts as an immediate failure and sends 261, the same code
        // ModifyDeviceInfoCallback.handleStatus sends for a later failure.
        int result = hwVoipManager.modifyDeviceInfo(token, devInfoEntity, new ModifyDeviceInfoCallback(modifyType));
        if (result != 0) {
            sendEmptyMessage(261);
        }
    }

    /**
     * 删除VoIP参会设备
     *
     * @param hmsInfo HMS信息
     * @param deviceId 待删除设备ID
     * @param deleteDeviceType 删除设备类型
     */
    public void deleteDevice(HmsInfo hmsInfo, String deviceId, int deleteDeviceType) {
        // deviceId names the record to delete, so an empty value is rejected; the requesting
        // device's own ID comes from DeviceUtil, not from the caller.
        if (hmsInfo == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "deleteDevice parameter illegal");
            return;
        }
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager == null) {
            Logger.error(TAG, "HwVoipManager isn't initialized, do nothing");
            return;
        }
        GetDeviceDeleteEntity deleteEntity = new GetDeviceDeleteEntity();
        deleteEntity.setAccountId(hmsInfo.getAccountId());
        deleteEntity.setDeviceType(DeviceConstants.deviceType);
        // deviceId identifies the device making the request, while deleteDeviceId and
        // deleteDeviceType identify the target, so one device can delete another record under the
        // same account.
        deleteEntity.setDeviceId(DeviceUtil.getAndroidId());
        deleteEntity.setDeleteDeviceType(deleteDeviceType);
        deleteEntity.setDeleteDeviceId(deviceId);
        Logger.debug(TAG, "deleteDevice start request");
        // A synchronous rejection sends 773 with no object, while DeleteDeviceCallback sends 773
        // carrying the ParsedResponse, so a 773 handler can receive a null obj.
        if (hwVoipManager.deleteDeviceInfo(hmsInfo.getAccessToken(), deleteEntity, new DeleteDeviceCallback())
                != 0) {
            Logger.error(TAG, "deleteDeviceInfo fail");
            sendEmptyMessage(773);
        }
    }

    /**
     * 删除给定的远程设备
     *
     * @param deviceEntity 远程设备实体
     */
    public void deleteDeviceEntity(DeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            Logger.error(TAG, "deviceEntity is null");
            return;
        }
        String deviceId = deviceEntity.getDeviceId();
        // HmsInfo is read from shared preferences, not passed in, so if none is stored
        // deleteDevice returns on its null check; the delete type is always this app's own device
        // type.
        deleteDevice(SharedPreferencesUtil.getHmsInfo(ApplicationUtil.getApplication()), deviceId,
                DeviceConstants.deviceType);
    }

    /**
     * 枚举 列举了4中修改类型
     */
    enum EnumModifyType {
        /**
         * 设备名
         */
        DEVICE_NAME,

        /**
         * 免打扰设置
         */
        CALL_PROTECTION,
        /**
         * 显示尺寸
         */
        DISPLAY_METRICS,
        /**
         * 修改关联手机号
         */
        PHONE_NUMBER
    }

    /**
     * Keeps the requested modification so the success message can report which kind of change
     * succeeded.
     */
    private class ModifyDeviceInfoCallback extends VoipBaseRequest {
        private EnumModifyType modifyType;

        ModifyDeviceInfoCallback(EnumModifyType type) {
            modifyType = type;
        }

        @Override
        protected void handleResult(Object response) {
            Logger.debug(TAG, "[modifyDeviceInfo]requestSuccess, modifyType:{0}", modifyType);
            // Success sends 260 with the EnumModifyType, then persists ProfileHelper's current
            // local profile through saveProductDefine.
            sendMessage(260, modifyType);
            SharedPreferencesUtil.saveProductDefine(ApplicationUtil.getApplication(),
                    ProfileHelper.getInstance().getLocalProfile());
        }

        @Override
        protected void handleStatus(int status, ParsedResponse response) {
            Logger.error(TAG, "[modifyDeviceInfo]requestFailure:{0}", describeResponse(status, response));
            sendEmptyMessage(261);
        }
    }

    private class DeleteDeviceCallback extends VoipBaseRequest {
        @Override
        protected void handleResult(Object response) {
            Logger.debug(TAG, "[DeleteDevice]request Success");
            sendEmptyMessage(772);
        }

        @Override
        protected void handleStatus(int status, ParsedResponse response) {
            Logger.error(TAG, "[DeleteDevice]requestFailure:{0}", describeResponse(status, response));
            // Failure passes the ParsedResponse as the message object, unlike the synchronous 773
            // in deleteDevice.
            sendMessage(773, response);
        }
    }
}
