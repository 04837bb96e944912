/*
 * Fetches the devices registered under a phone number from the VoIP service and turns them into
 * CallDevice objects with display orders. The list goes either to a CallDevicesListener or out as
 * a handler message, and the class also requests RTN tokens. getRemoteDevices sends the request,
 * and GetRemoteDeviceCallback checks the nested response before passing the device list to
 * handleRemoteDevices. handleRemoteDevices filters by type, capability and privacy, sorts by ComId
 * and calls updateDeviceDefaultNote. That method reads stored orders from VideoDeviceDbManager and
 * gives the free slots 1 and 2 to devices not yet stored. When the response holds no usable list,
 * the backed-up devices for the requested number are deleted from the database and failure is
 * reported.
 */
package com.huawei.hiclass.businessdelivery.login;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.hiclass.businessdelivery.login.caas.ComTokenUtil;
import com.huawei.hiclass.businessdelivery.login.caas.VoipBaseRequest;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.model.constant.DeviceConstants;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.ConvertUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 迎智通登录管理器
 */
public class HiCallLoginManager extends MessageDispatcher {

    private static final String TAG = "HiCallLoginManager";

    /**
     * 迎智通登录管理器构造函数
     *
     * @param handler 回调消息
     */
    public HiCallLoginManager(Handler handler) {
        super(handler);
    }

    /**
     * Copies fields one to one, except that the ProfileEntity is serialized to JSON and
     * deviceNotes becomes the nickname; phone number and device order are left for callers to set.
     */
    private CallDevice toCallDevice(RemoteDeviceEntity entity) {
        CallDevice callDevice = new CallDevice();
        callDevice.setDeviceType(entity.getDeviceType());
        callDevice.setDeviceTypeName(entity.getDeviceTypeName());
        callDevice.setIsPrivate(entity.isPrivate());
        callDevice.setDeviceComId(entity.getDeviceComId());
        callDevice.setProfile(FastJsonUtil.toJsonString(entity.getProfile()));
        callDevice.setProfileStr(entity.getProfileStr());
        callDevice.setNickName(entity.getDeviceNotes());
        callDevice.setPolicyStr(entity.getPolicyStr());
        callDevice.setLatestLoginTime(entity.getLatestLoginTime());
        return callDevice;
    }

    /**
     * 更新设备排序
     *
     * @param deviceList 用户当前登录帐号下的所有可用设备
     */
    public static void updateDeviceDefaultNote(List<CallDevice> deviceList) {
        Logger.debug(TAG, "updateDeviceDefaultNote");
        // 空数据不处理
        if (CollectionUtils.isEmpty(deviceList)) {
            Logger.info(TAG, "updateDeviceDefaultNote, empty list, no need to update device order");
            return;
        }
        // A copy is filtered so that dropping entries with an empty ComId leaves the caller's list
        // intact, but orders are written into the same CallDevice objects the caller holds, so the
        // caller still sees them.
        List<CallDevice> deviceArrayList = new ArrayList<>(deviceList);

        // 过滤异常数据，comId为空，排除
        deviceArrayList.removeIf(device -> TextUtils.isEmpty(device.getDeviceComId()));
        // 查询DB中的设备及其排序数据
        Map<CallDevice, Integer> callDeviceIntegerMap = queryDeviceOrders(deviceArrayList);
        // 如果所有设备均已缓存到DB中，跳过
        if (callDeviceIntegerMap.size() != deviceArrayList.size()) {
            // 添加新设备，分配1-2之间未使用的数字给新设备
            assignDeviceOrders(deviceArrayList, callDeviceIntegerMap);
            // Reached when at least one device has no stored order. assignDeviceOrders has just
            // handed out the free values among 1 and 2: with stored orders {1}, only 2 is left for
            // the first new device, and any further new devices get no entry.
            Logger.debug(TAG, "updateDeviceDefaultNote, not all {0} same, need to update.", deviceArrayList.size());
        }
        // 将排序写入设备
        callDeviceIntegerMap
                .forEach((device, integer) -> {
                    // Devices missing from the map, such as a third new device once both slots are
                    // used, keep whatever order they already had.
                    device.setDeviceOrder(integer);
                    Logger.debug(TAG, "update device note from server, device:{0}", integer);
                });
    }

    private void handleRemoteDevices(String parentsNumber, List<RemoteDeviceEntity> remoteDeviceList,
            CallDevicesListener callback) {
        List<CallDevice> enDeviceInfoList = new ArrayList<>();

        // 仅保留教育App设备
        remoteDeviceList.removeIf(remoteDevice -> remoteDevice.getDeviceType()
                != DeviceTypeEnum.PARENT_EDU_APP.value());
        // removeIf changes the list taken from the response entity itself and keeps only
        // PARENT_EDU_APP entries; len counts them before the null and profile checks below.
        int len = remoteDeviceList.size();
        Logger.info(TAG, "device list length:{0}", len);
        // 本机ComId
        String commComId = SharedPreferencesUtil.getDeviceComId(ApplicationUtil.getApplication());
        // 记录同一个账号下各类型设备数量
        SparseIntArray deviceCountArray = new SparseIntArray();
        // The local ComId read above tells this device's own private entry, which is skipped,
        // apart from other devices' private entries.
        for (RemoteDeviceEntity remoteDevice : remoteDeviceList) {
            if (remoteDevice == null) {
                continue;
            }
            ProfileEntity profile = remoteDevice.getProfile();
            // Because && binds tighter than ||, this skips an entry whose profile is null or that
            // supports neither video nor audio.
            if (profile == null || !profile.isSupportVideo() && !profile.isSupportAudio()) {
                Logger.debug(TAG, "RemoteDeviceEntity profile not support");
                continue;
            }
            // 其他私有设备置于列表首位
            if (remoteDevice.isPrivate() && !TextUtils.equals(remoteDevice.getDeviceComId(), commComId)) {
                CallDevice loginDevice = toCallDevice(remoteDevice);
                // The name is resolved from the entry's real type before setDeviceType replaces it
                // with this device's type, so another device's private entry keeps a name for what
                // it really is.
                int deviceType = remoteDevice.getDeviceType();
                String deviceName = ApplicationUtil.getApplication().getString(DeviceUtil.getDeviceNameResId(deviceType));
                loginDevice.setPhoneNumber(parentsNumber);
                loginDevice.setNickName(deviceName);
                // 私有化App设备类型替换为本机设备类型
                loginDevice.setDeviceType(DeviceConstants.deviceType);
                // Inserted at index 0, though the ComId sort below decides the final position.
                enDeviceInfoList.add(0, loginDevice);
                continue;
            }
            if (!remoteDevice.isPrivate()) {
                // 公共设备信息列表
                int deviceType = remoteDevice.getDeviceType();
                // get with a default of 0 makes the first device of a type count as 1.
                deviceCountArray.put(deviceType, deviceCountArray.get(deviceType, 0) + 1);
                CallDevice loginDeviceEntity = toCallDevice(remoteDevice);
                loginDeviceEntity.setPhoneNumber(parentsNumber);
                // A server-provided note stays as the nickname; only an empty one falls back to
                // the default name for the type.
                if (TextUtils.isEmpty(loginDeviceEntity.getNickName())) {
                    String deviceName = ApplicationUtil.getApplication().getString(DeviceUtil.getDeviceNameResId(deviceType));
                    loginDeviceEntity.setNickName(deviceName);
                }
                enDeviceInfoList.add(loginDeviceEntity);
                continue;
            }
            // Only this device's own private entry reaches here, since other private entries and
            // all public entries have already continued.
            Logger.info(TAG, "other private device ignore");
        }

        // The sort below places null ComIds last; entries with an empty ComId are dropped only
        // from the copy inside updateDeviceDefaultNote, so they stay in the list that is
        // delivered.
        Logger.debug(TAG, "size for enDeviceInfoList:{0}", enDeviceInfoList.size());

        // 按ComId排序
        enDeviceInfoList.sort(Comparator.comparing(CallDevice::getDeviceComId,
                Comparator.nullsLast(Comparator.naturalOrder())));
        // 更新设备排序
        updateDeviceDefaultNote(enDeviceInfoList);
        // With a listener the list goes there marked true; otherwise message 770 carries it. Only
        // one of the two paths is notified.
        if (callback != null) {
            callback.onCallDevicesChanged(true, enDeviceInfoList);
        } else {
            // 无监听器时通过消息通知
            sendMessage(770, enDeviceInfoList);
        }
    }

    /**
     * A stored order of 0 is treated as absent, so only devices with a nonzero order enter the
     * map; lookups rely on CallDevice's equals and hashCode as a HashMap key.
     */
    private static Map<CallDevice, Integer> queryDeviceOrders(List<CallDevice> deviceArrayList) {
        Map<CallDevice, Integer> callDeviceIntegerMap = new HashMap<>();
        // 分类出来，查询数据库中的设备
        for (CallDevice device : deviceArrayList) {
            int deviceOrder = VideoDeviceDbManager.getInstance().queryDeviceOrder(device.getDeviceComId());
            if (deviceOrder != 0) {
                callDeviceIntegerMap.put(device, Integer.valueOf(deviceOrder));
            }
        }
        return callDeviceIntegerMap;
    }

    private static void assignDeviceOrders(List<CallDevice> deviceArrayList,
        Map<CallDevice, Integer> callDeviceIntegerMap) {
        // Gathers the values among 1 and 2 that no stored device uses, in ascending order; for
        // example, stored values {2, 5} leave the candidates [1].
        Collection<Integer> existsDeviceOrders = callDeviceIntegerMap.values();
        List<Integer> candidateNewDeviceOrderList = new ArrayList<>();
        // 这里值限定是1-2
        final int maxPostion = 2;
        for (int candidate = 1; candidate <= maxPostion; candidate++) {
            if (!existsDeviceOrders.contains(Integer.valueOf(candidate))) {
                candidateNewDeviceOrderList.add(Integer.valueOf(candidate));
            }
        }
        // 新设备逐个分配排序
        for (CallDevice device : deviceArrayList) {
            // New devices take the free slots in list order, which is ComId order when called from
            // handleRemoteDevices; once no slot remains the loop stops.
            if (callDeviceIntegerMap.containsKey(device)) {
                continue;
            }
            if (candidateNewDeviceOrderList.size() <= 0) {
                break;
            }
            // 分配新的排序
            callDeviceIntegerMap.put(device, candidateNewDeviceOrderList.get(0));
            candidateNewDeviceOrderList.remove(0);
        }
    }

    /**
     * 删除给定手机号的备份设备
     *
     * @param phoneNumber 手机号码
     */
    public static void deleteDeviceByPhoneNumber(String phoneNumber) {
        // An empty number is only logged; otherwise rows are deleted only when the query finds
        // some.
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.debug(TAG, "phoneNumber is empty");
        } else {
            List<CallDevice> deviceListDb = VideoDeviceDbManager.getInstance().queryByPhoneNumber(phoneNumber);
            if (deviceListDb.size() > 0) {
                VideoDeviceDbManager.getInstance().deleteByPhoneNumber(phoneNumber);
            }
        }
    }

    /**
     * 获取VoIP参会设备信息
     *
     * @param hmsInfo HMS信息
     * @param phoneNumber 手机号
     * @param changeListener 监听器
     */
    public void getRemoteDevices(HmsInfo hmsInfo, String phoneNumber, CallDevicesListener changeListener) {
        // Unlike getRtnToken, these early exits send no handler message.
        if (hmsInfo == null) {
            Logger.error(TAG, "hmsInfo is null");
            return;
        }

        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager == null) {
            Logger.error(TAG, "HwVoipManager isn't initialized, do nothing");
            return;
        }
        GetRemoteDevInfoEntity remoteDevInfoEntity = new GetRemoteDevInfoEntity();
        List<String> phoneNums = new ArrayList<>(1);
        // The request takes a list, but only one number is sent; the same list goes to the
        // callback so a failure can report which number was asked about.
        phoneNums.add(phoneNumber);
        remoteDevInfoEntity.setPhoneNumbers(phoneNums);
        remoteDevInfoEntity.setAccountId(hmsInfo.getAccountId());
        remoteDevInfoEntity.setDeviceType(DeviceConstants.deviceType);

        int result = hwVoipManager.getRemoteDeviceInfo(hmsInfo.getAccessToken(), remoteDevInfoEntity,
                new GetRemoteDeviceCallback(phoneNums, changeListener));
        // A synchronous rejection sends 771 without calling changeListener; only the asynchronous
        // failure path notifies the listener.
        if (result != 0) {
            sendEmptyMessage(771);
        }
    }

    /**
     * 获取RTN Token
     *
     * @param hmsInfo HMS信息
     * @param payload 发送参数
     */
    public void getRtnToken(HmsInfo hmsInfo, Object payload) {
        // Each early exit sends 295 without the payload, while the callback's replies carry the
        // payload.
        if (hmsInfo == null) {
            Logger.error(TAG, "[getRtnToken]hmsInfo is null");
            sendEmptyMessage(295);
            return;
        }

        GetRtnTokenEntity rtnTokenEntity = new GetRtnTokenEntity();
        rtnTokenEntity.setAccountId(hmsInfo.getAccountId());
        rtnTokenEntity.setDeviceId(DeviceUtil.getAndroidId());
        rtnTokenEntity.setDeviceType(DeviceConstants.deviceType);
        rtnTokenEntity.setLocalComId(SharedPreferencesUtil.getDeviceComId(ApplicationUtil.getApplication()));
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager == null) {
            Logger.error(TAG, "HwVoipManager isn't initialized, do nothing");
            sendEmptyMessage(295);
            return;
        }
        int result = hwVoipManager.getRtnToken(hmsInfo.getAccessToken(), rtnTokenEntity, new GetRtnTokenCallback(payload));
        if (result != 0) {
            sendEmptyMessage(295);
        }
    }

    /**
     * The payload is echoed back in 294 or 295 so the receiver can match a reply to its request.
     */
    private class GetRtnTokenCallback extends VoipBaseRequest {
        private Object payload;

        GetRtnTokenCallback(Object payload) {
            this.payload = payload;
        }

        @Override
        protected void handleResult(Object response) {
            // If the RTC engine is not yet initialized when the token arrives, it is initialized
            // before 294 is posted.
            if (CaasEnvManager.getInstance() != null && !CaasEnvManager.getInstance().isRtcEngineInitialized()) {
                CaasEnvManager.getInstance().initRtcEngine();
                Logger.debug(TAG, "initRtcEngine again..");
            }
            sendMessage(294, payload);
        }

        @Override
        protected void handleStatus(int status, ParsedResponse response) {
            // 状态码为200时按成功处理，必要时重新初始化RTC引擎
            if (status == 200) {
                // Status 200 goes down the success path: it repeats handleResult's engine check
                // and sends 294 with the payload. Any other status sends 295 with the payload.
                Logger.debug(TAG, "[getRtnToken]requestFailure, statusCode is 200");
                if (CaasEnvManager.getInstance() != null && !CaasEnvManager.getInstance().isRtcEngineInitialized()) {
                    Logger.debug(TAG, "initRtcEngine again....");
                    CaasEnvManager.getInstance().initRtcEngine();
                }
                sendMessage(294, payload);
            } else {
                Logger.error(TAG, "[getRtnToken]requestFailure:{0}", describeResponse(status, response));
                sendMessage(295, payload);
            }
        }
    }

    private class GetRemoteDeviceCallback extends VoipBaseRequest {

        private List<String> phoneNumbers;
        private CallDevicesListener callback;

        GetRemoteDeviceCallback(List<String> phoneNumbers, CallDevicesListener callback) {
            super(2);
            this.phoneNumbers = phoneNumbers;
            this.callback = callback;
        }

        @Override
        protected void handleResult(Object response) {
            // Falls back to an empty string when no number was recorded, in which case
            // deleteDeviceByPhoneNumber only logs.
            String phoneNumber = "";
            if (CommonUtils.isValidIndex(phoneNumbers, 0)) {
                phoneNumber = phoneNumbers.get(0);
            }
            List<RemoteDevInfoEntity> remoteDevInfoEntityList =
                    ConvertUtils.castList(response, RemoteDevInfoEntity.class);
            if (CollectionUtils.isEmpty(remoteDevInfoEntityList)) {
                Logger.error(TAG, "RemoteDevInfoEntityList is empty.");
                handleFailure(phoneNumber);
                return;
            }
            // Only the first entry is used, matching the single number sent; the phone number
            // passed on is the entry's own, not the requested one.
            RemoteDevInfoEntity remoteDevInfoEntity = remoteDevInfoEntityList.get(0);
            if (remoteDevInfoEntity == null) {
                Logger.error(TAG, "the first remoteDevInfoEntity is null.");
                handleFailure(phoneNumber);
                return;
            }
            List<RemoteDeviceEntity> remoteDeviceList = remoteDevInfoEntity.getDeviceList();
            if (remoteDeviceList == null) {
                Logger.error(TAG, "Device list of RemoteDevInfoEntity is null.");
                handleFailure(phoneNumber);
                return;
            }
            handleRemoteDevices(remoteDevInfoEntity.getPhoneNumber(), remoteDeviceList, callback);
        }

        @Override
        protected void handleStatus(int status, ParsedResponse response) {
            // Unlike handleFailure, this sends 771 and hands the status and response to
            // ComTokenUtil.checkUnauthorized before the listener is told the fetch failed.
            Logger.error(TAG, "getRemoteDevice requestFailure:{0}", describeResponse(status, response));
            sendEmptyMessage(771);
            ComTokenUtil.checkUnauthorized(status, response);
            if (callback != null) {
                callback.onCallDevicesChanged(false, null);
            }
        }

        private void handleFailure(String phoneNumber) {
            // 删除没有登录设备信息的备份通讯录数据
            deleteDeviceByPhoneNumber(phoneNumber);
            // 770 is sent here with arg1 set to 2 and the requested number list as obj, whereas
            // handleRemoteDevices sends 770 with a CallDevice list, so a 770 receiver can get
            // either kind of list.
            sendMessageWithArgs(770, 2, 0, phoneNumbers);
            if (callback != null) {
                callback.onCallDevicesChanged(false, null);
            }
        }
    }
}
