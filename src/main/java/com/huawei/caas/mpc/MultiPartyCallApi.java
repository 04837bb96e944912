/*
 * Static entry point for multi-party calls. It checks each request, looks up the remote devices
 * through HwVoipManager.getRemoteDeviceInfo, turns the answer into CallPartyInfo lists and passes
 * the result to MultiPartyCallManager. Stream publish and subscribe settings go to MediaManager.
 * Starting a call and switching a two-party call both send the device query and continue in its
 * callback: getCallPartyInfos filters devices by capability, same-vibration policy and what the
 * caller requested, and then the participant limit is checked. The local communication id and
 * account id are kept in static fields that are reloaded from UspCfg before parties are built, and
 * MpCallUtils.initCallId runs before any party gets a call id. Subscribe updates turn call ids
 * into device ids by scanning the sessions held by CallManager.
 */
package com.huawei.caas.mpc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public class MultiPartyCallApi {
    /**
     * Upper limit on same-vibration devices kept for one account. handleSameVibrationDevice trims
     * a longer list to this many, keeping the most recent logins.
     */
    private static final int CALL_SAME_VIBRATION_MAX_NUM = 5;
    /**
     * Limit used by getMaxParticipantsNum when both the config value and the SharedPreferences
     * value are 0. Callers compare it against the party count plus one for the local side.
     */
    private static final int MAX_NUM_PARTICIPANT = 12;

    private static final String TAG = MultiPartyCallApi.class.getSimpleName();

    /**
     * Result code for success, returned by checkSwitchable and switchToMultiCall.
     */
    private static final int SETUP_SUCCESS = 0;

    /**
     * Result code for failure from cancelInvite and checkSwitchable. It is also the result passed
     * to onSwitchToMultiCall when a switch fails.
     */
    private static final int SETUP_FAIL = 1;

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static CallManager sCallManager = CallManager.getInstance();

    private static MultiPartyCallManager sMpCallManager = MultiPartyCallManager.getInstance();

    /**
     * Local device communication id, read with UspCfg.getString(..., 16, 0) in initiateCall,
     * joinCall and getCallPartyInfos. handleSpecifiedDevice compares against it so the local
     * device can't be chosen as a specified device.
     */
    private static String sLocalCommunicationId;

    /**
     * Local account id, read with UspCfg.getString(..., 16, 1). getCallPartyInfoList compares
     * against it to skip the local account's own same-vibration devices.
     */
    private static String sLocalAccountId;

    private MultiPartyCallApi() {
    }

    /**
     * Merges an account's same-vibration devices into callPartyInfos. If a HICALL_DEVICE party for
     * remoteAccountId already exists, phoneNumber is added to the matching devices in it.
     * Otherwise a new party is created that holds all the given devices.
     */
    private static void addCallPartyInfo(List<CallPartyInfo> callPartyInfos,
            List<RemoteDeviceEntity> remoteDeviceEntityList, String phoneNumber,
            String remoteAccountId) {
        // An empty device list adds nothing, so an account whose same-vibration devices were all
        // filtered out gets no party.
        if (remoteDeviceEntityList.isEmpty()) {
            return;
        }
        CallPartyInfo callPartyInfo = getSameVibrationCallPartyInfo(callPartyInfos,
                remoteAccountId);
        if (callPartyInfo != null) {
            // Only devices already in the existing party get the extra number. A device in
            // remoteDeviceEntityList that the party doesn't hold yet is not added here.
            for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceEntityList) {
                String deviceComId = remoteDeviceEntity.getDeviceComId();
                CallPartyDeviceInfo callPartyDeviceInfo = getCallPartyDeviceInfo(callPartyInfo,
                        deviceComId);
                // A device whose phone-number list is null is left unchanged.
                if (callPartyDeviceInfo != null && callPartyDeviceInfo.getPhoneNumberList()
                        != null) {
                    callPartyDeviceInfo.getPhoneNumberList().add(phoneNumber);
                }
            }
        } else {
            addNewCallPartyInfo(callPartyInfos, remoteDeviceEntityList, phoneNumber,
                    remoteAccountId);
        }
    }

    /**
     * Keeps the CALL_SAME_VIBRATION_MAX_NUM devices with the latest login times and merges only
     * those. Example: seven devices with login times 10, 20 … 70 leave 70, 60, 50, 40 and 30.
     */
    private static void addCallPartyInfoForMax(List<CallPartyInfo> callPartyInfos,
            List<RemoteDeviceEntity> remoteDeviceEntityList, String phoneNumber,
            String remoteAccountId) {
        TreeMap<Long, RemoteDeviceEntity> treeMap = new TreeMap<Long, RemoteDeviceEntity>();
        for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceEntityList) {
            // The TreeMap is keyed by login time, so two devices with the same time collapse into
            // one entry, and the one put last wins.
            treeMap.put(remoteDeviceEntity.getLatestLoginTime(), remoteDeviceEntity);
        }
        List<RemoteDeviceEntity> addRemoteDeviceEntityList
                = new ArrayList<RemoteDeviceEntity>(CALL_SAME_VIBRATION_MAX_NUM);
        // descendingMap gives the newest login first, so the first five entries taken below are
        // the most recent.
        Set<Map.Entry<Long, RemoteDeviceEntity>> entrySet = treeMap.descendingMap().entrySet();
        for (Map.Entry<Long, RemoteDeviceEntity> entry : entrySet) {
            // The loop still visits every entry, but it stops adding once five are held.
            if (addRemoteDeviceEntityList.size() < CALL_SAME_VIBRATION_MAX_NUM) {
                addRemoteDeviceEntityList.add(entry.getValue());
            }
        }
        addCallPartyInfo(callPartyInfos, addRemoteDeviceEntityList, phoneNumber, remoteAccountId);
    }

    /**
     * Copies the remote public key and its version into the device info. When profileEntity is
     * null, the error is logged and the key fields stay unset.
     */
    private static void addEncryptInfo(CallPartyDeviceInfo deviceInfo, ProfileEntity profileEntity) {
        if (profileEntity == null) {
            HwLogUtil.e(TAG, "profileEntity is null");
            return;
        }
        deviceInfo.setPublicKey(profileEntity.getPubKey());
        deviceInfo.setPublicKeyVersion(profileEntity.getPubKeyVersion());
    }

    /**
     * Builds one CallPartyDeviceInfo per device, each with its own phone-number list and key data.
     * All of them are wrapped in a single HICALL_DEVICE party with state 2 for remoteAccountId.
     */
    private static void addNewCallPartyInfo(List<CallPartyInfo> callPartyInfos,
            List<RemoteDeviceEntity> remoteDeviceEntityList, String phoneNumber,
            String remoteAccountId) {
        List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
        for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceEntityList) {
            String remoteDeviceId = remoteDeviceEntity.getDeviceComId();
            CallPartyDeviceInfo deviceInfo = new CallPartyDeviceInfo();
            deviceInfo.setDeviceComId(remoteDeviceId);
            deviceInfo.setDeviceType(remoteDeviceEntity.getDeviceType());

            List<String> phoneNumberList = new ArrayList<String>();
            // An empty phone number leaves the list empty. addCallPartyInfo can later add numbers
            // to this list when the same account comes back under another number.
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumberList.add(phoneNumber);
            }
            deviceInfo.setPhoneNumberList(phoneNumberList);
            addEncryptInfo(deviceInfo, remoteDeviceEntity.getProfile());
            callPartyDeviceInfos.add(deviceInfo);
        }
        CallPartyInfo callPartyInfo = makeCallPartyInfo(remoteAccountId, ParticipantType.HICALL_DEVICE, callPartyDeviceInfos);
        HwLogUtil.d(TAG, "addCallPartyInfo callPartyInfo:" + callPartyInfo);
        callPartyInfos.add(callPartyInfo);
    }

    /**
     * 取消呼出媒体通道。
     *
     * @param callSession     需要取消呼出的Session对象。
     * @param callPartyInfoList 取消呼出的对端列表。
     * @return 取消呼出结果。0：成功；其他：取消呼出失败。
     */
    public static int cancelInvite(HwCallSession callSession,
            List<CallPartyInfo> callPartyInfoList) {
        // A null session or an empty party list is rejected before any state check.
        if (callSession == null || callPartyInfoList == null || callPartyInfoList.isEmpty()) {
            HwLogUtil.w(TAG, "cancelInvite callSession or callPartyInfos is invalid");
            return SETUP_FAIL;
        }
        if (!(callSession instanceof MultiPartyCallSession)) {
            HwLogUtil.w(TAG, "cancelInvite callSession or remoteInfoList is invalid");
            return SETUP_FAIL;
        }
        // If any listed party is in state 5, 11 or 7, the whole request is rejected and nothing is
        // sent. Example: parties in states 2 and 11 return SETUP_FAIL.
        for (CallPartyInfo callPartyInfo : callPartyInfoList) {
            int state = callPartyInfo.getState();
            if (state == 5
                    || state == 11
                    || state == 7) {
                HwLogUtil.w(TAG, "cancelInvite callpartyInfo state:" + state);
                return SETUP_FAIL;
            }
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) callSession;
        // The manager's result is returned unchanged. A non-zero value is only logged here.
        int cancelResult = sMpCallManager.cancelInvite(mpCallSession, callPartyInfoList);
        if (cancelResult != 0) {
            HwLogUtil.e(TAG, "cancelInvite send message fail");
        }
        return cancelResult;
    }

    /**
     * True when size is above getMaxParticipantsNum. Callers pass the remote party count plus one.
     * With a limit of 12, 11 parties give 12 (allowed) and 12 parties give 13 (exceeded).
     */
    static boolean checkMembersExceed(int size) {
        return size > getMaxParticipantsNum();
    }

    /**
     * Checks whether a two-party session may become multi-party. It returns 9 when the peer's
     * service bits lack 0x20, SETUP_FAIL for the other failed checks, and SETUP_SUCCESS otherwise.
     * The capability test runs first, so code 9 takes precedence.
     */
    private static int checkSwitchable(HwCallSession callSession) {
        if ((callSession.getPeerSupportCallService() & 0x20L) == 0L) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, remote is not support multi party call");
            return 9;
        }
        if (callSession.isMultiParty()) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, existed callSession is multi party call "
                    + "session");
            return SETUP_FAIL;
        }

        // Exactly one session may exist in CallManager, and that one must be the session being
        // switched.
        if (sCallManager.getCallSessionSize() != 1) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, existed callSession size is not 1");
            return SETUP_FAIL;
        }
        // The session state must be exactly 5.
        if (callSession.getState() != 5) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, current callSession state is not active");
            return SETUP_FAIL;
        }
        // The session must still be held by CallManager. This matters because the method is run
        // again in the query callback, after the call may have changed.
        if (!sCallManager.getCallSessions().contains(callSession)
                || callSession.getState() == 7) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, current callSession invalid");
            return SETUP_FAIL;
        }
        return SETUP_SUCCESS;
    }

    /**
     * Collects the distinct non-empty account ids. The result comes from a HashSet, so its order
     * doesn't follow the input. The input list must not be null.
     */
    static List<String> getAccountList(List<RemoteCallInfo> remoteCallInfoList) {
        Set<String> accountIdSet = new HashSet<String>();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            String accountId = remoteCallInfo.getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                continue;
            }
            accountIdSet.add(accountId);
        }
        return new ArrayList<String>(accountIdSet);
    }

    /**
     * Searches every multi-party session for a party that holds a device with this com id and
     * returns that party's call id. The first match wins; empty input or no match gives null.
     */
    private static String getCallIdFromUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Set<HwCallSession> callSessions = sCallManager.getCallSessions();
        if (callSessions == null || callSessions.isEmpty()) {
            return null;
        }
        for (HwCallSession callSession : callSessions) {
            if (!(callSession instanceof MultiPartyCallSession)) {
                continue;
            }
            MultiPartyCallSession mpCallSession = (MultiPartyCallSession) callSession;
            List<CallPartyInfo> callPartyList = mpCallSession.getCallPartyList();
            if (callPartyList == null || callPartyList.isEmpty()) {
                continue;
            }
            for (CallPartyInfo callPartyInfo : callPartyList) {
                if (callPartyInfo.getCallPartyDeviceInfo(userId) != null) {
                    return callPartyInfo.getCallId();
                }
            }
        }
        return null;
    }

    /**
     * Linear search of a party's devices by com id. It returns null for a null party, an empty id
     * or no match.
     */
    private static CallPartyDeviceInfo getCallPartyDeviceInfo(CallPartyInfo callPartyInfo,
            String oldDeviceComId) {
        if (callPartyInfo == null || TextUtils.isEmpty(oldDeviceComId)) {
            return null;
        }
        for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyInfo.getCallPartyDeviceInfos()) {
            if (oldDeviceComId.equals(callPartyDeviceInfo.getDeviceComId())) {
                return callPartyDeviceInfo;
            }
        }
        return null;
    }

    /**
     * Builds the parties for one queried user entry (its phone number, account id and devices).
     * The origin two-party peer is added first. Same-vibration devices are then collected for a
     * requested HICALL_DEVICE number or account, other devices are tested as specified devices,
     * and the same-vibration set is capped and merged at the end.
     */
    private static void getCallPartyInfoList(List<RemoteCallInfo> remoteCallInfoList,
            List<CallPartyInfo> callPartyInfoList,
            RemoteDevInfoEntityV3 remoteDevInfoEntityV3,
            int userType) {
        List<RemoteDeviceEntity> remoteDeviceEntityList = remoteDevInfoEntityV3.getDeviceList();
        // An entry with no devices contributes nothing, not even the origin party.
        if (remoteDeviceEntityList == null || remoteDeviceEntityList.isEmpty()) {
            HwLogUtil.w(TAG, "remoteDeviceEntityList is null");
            return;
        }
        List<String> remotePhoneNumberList = new ArrayList<String>();
        List<String> remoteAccountIdList = new ArrayList<String>();
        List<String> remoteSpecifiedDeviceComIdList = new ArrayList<String>();
        // Splits the caller's request into requested phone numbers (userType 0), requested account
        // ids (userType 1) and requested specified-device com ids.
        handleRemoteCallInfo(remoteCallInfoList, remotePhoneNumberList, remoteAccountIdList,
                remoteSpecifiedDeviceComIdList, userType);
        RemoteCallInfo originRemoteCallInfo = getOriginRemoteCallInfo(remoteCallInfoList);
        List<RemoteDeviceEntity> sameVibrationRemoteDeviceList
                = new ArrayList<RemoteDeviceEntity>(CALL_SAME_VIBRATION_MAX_NUM);
        String remotePhoneNumber = remoteDevInfoEntityV3.getPhoneNumber();
        String remoteAccountId = remoteDevInfoEntityV3.getAccountId();
        // This must run before the loop below. handleOriginTwoParty removes the origin device from
        // remoteDeviceEntityList, so the loop can't add it a second time.
        handleOriginTwoParty(callPartyInfoList, originRemoteCallInfo, remoteDeviceEntityList,
                remotePhoneNumber, remoteAccountId);
        for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceEntityList) {
            ProfileEntity profileEntity = remoteDeviceEntity.getProfile();
            PolicyEntity policyEntity = remoteDeviceEntity.getPolicy();
            // Devices without the multi-party capability, without a policy or, for account
            // queries, without the group capability are dropped.
            if (!isValidRemoteDeviceEntity(profileEntity, policyEntity, userType)) {
                HwLogUtil.w(TAG, "Remote device invalid, deviceComId "
                        + MoreStrings.maskPhoneNumber(remoteDeviceEntity.getDeviceComId()));
                continue;
            }
            if (policyEntity.isSameVibration()) {
                // A same-vibration device is kept only if this entry's phone number (userType 0)
                // or account id (userType 1) was requested as a HICALL_DEVICE target. Otherwise
                // the device is silently left out.
                if ((userType == 0
                        && remotePhoneNumberList.contains(remotePhoneNumber))
                        || (userType == 1
                        && remoteAccountIdList.contains(remoteAccountId))) {
                    // Skips the rest of the origin account's devices when the origin peer was
                    // marked same-vibration. In that case handleOriginTwoParty has already added
                    // that account as a HICALL_DEVICE party.
                    if (originRemoteCallInfo != null
                            && remoteAccountId != null
                            && remoteAccountId.equals(originRemoteCallInfo.getAccountId())
                            && originRemoteCallInfo.isSameVibration()) {
                        HwLogUtil.w(TAG, "ignore remote same vibration device! remote accountId: "
                                + MoreStrings.maskPhoneNumber(remoteAccountId));
                        continue;
                    }
                    // Skips the local account's own devices when the local side is itself
                    // same-vibration.
                    if (sLocalAccountId.equals(remoteAccountId) && MpCallUtils.isLocalSameVibration()) {
                        HwLogUtil.w(TAG, "ignore self same vibration device! localAccountId: "
                                + MoreStrings.maskPhoneNumber(sLocalAccountId));
                        continue;
                    }
                    sameVibrationRemoteDeviceList.add(remoteDeviceEntity);
                }
            } else {
                // Devices that aren't same-vibration can join only as individually requested
                // specified devices.
                handleSpecifiedDevice(callPartyInfoList, remoteSpecifiedDeviceComIdList,
                        remoteDevInfoEntityV3, remoteDeviceEntity);
            }
        }
        // Runs once per entry, after all its devices are sorted, so the five-device cap applies to
        // this entry's same-vibration set as a whole.
        handleSameVibrationDevice(callPartyInfoList, sameVibrationRemoteDeviceList, remotePhoneNumber,
                remoteAccountId);
    }

    /**
     * Turns the query answer into one CallPartyInfo list that is shared across all entries.
     * Entries with the same account therefore merge into one HICALL_DEVICE party. A null answer
     * gives an empty list.
     */
    static List<CallPartyInfo> getCallPartyInfos(
            List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
            List<RemoteCallInfo> remoteCallInfoList, int userType) {
        List<CallPartyInfo> callPartyInfos = new CopyOnWriteArrayList<>();
        if (remoteDevInfoEntityList == null) {
            HwLogUtil.w(TAG, "getCallPartyInfos remoteDevInfoEntityList is null");
            return callPartyInfos;
        }
        // The local ids must be refreshed before the loop, because getCallPartyInfoList and
        // handleSpecifiedDevice read them for every device.
        sLocalCommunicationId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        sLocalAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoEntityList) {
            getCallPartyInfoList(remoteCallInfoList, callPartyInfos, remoteDevInfo, userType);
        }
        return callPartyInfos;
    }

    /**
     * Returns the multi-party session that contains a party with this call id, or null when the id
     * is empty or no session matches.
     */
    private static MultiPartyCallSession getCallSessionFromCallId(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return null;
        }
        Set<HwCallSession> callSessions = sCallManager.getCallSessions();
        if (callSessions == null || callSessions.isEmpty()) {
            return null;
        }
        for (HwCallSession callSession : callSessions) {
            if (!(callSession instanceof MultiPartyCallSession)) {
                continue;
            }
            MultiPartyCallSession mpCallSession = (MultiPartyCallSession) callSession;
            List<CallPartyInfo> callPartyList = mpCallSession.getCallPartyList();
            if (callPartyList == null || callPartyList.isEmpty()) {
                continue;
            }
            for (CallPartyInfo callPartyInfo : callPartyList) {
                if (callId.equals(callPartyInfo.getCallId())) {
                    return mpCallSession;
                }
            }
        }
        return null;
    }

    /**
     * 获取终端配置的会议最大方数。
     *
     * @return 终端配置的会议最大方数。
     */
    public static int getMaxParticipantsNum() {
        // Resolution order: config value 105, then the value stored in SharedPreferences, then
        // MAX_NUM_PARTICIPANT. Example: config 0 and stored 8 give 8; both 0 give 12.
        int maxParticipantsNum = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16)
                .getUint(105);
        if (maxParticipantsNum == 0) {
            // USP 配置为0时，从sp里面取
            maxParticipantsNum = SharedPreferencesUtils.getMaxParticipantsNum(HwCaasEngine.getContext());
            HwLogUtil.i(TAG, "getMaxParticipantsNum - sp's value:" + maxParticipantsNum);
        }

        if (maxParticipantsNum == 0) {
            // sp也为0时，默认取12
            maxParticipantsNum = MAX_NUM_PARTICIPANT;
            HwLogUtil.i(TAG, "getMaxParticipantsNum - use default value");
        }
        return maxParticipantsNum;
    }

    /**
     * Returns the first remote info flagged as the origin two-party peer, or null when none is
     * flagged. queryMultiCall sets this flag during a switch.
     */
    private static RemoteCallInfo getOriginRemoteCallInfo(List<RemoteCallInfo> remoteCallInfoList) {
        if (MpCallUtils.isCollectionEmpty(remoteCallInfoList)) {
            return null;
        }
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteCallInfo.isOriginTwoParty()) {
                return remoteCallInfo;
            }
        }
        return null;
    }

    /**
     * Collects the distinct non-empty phone numbers in HashSet order; empty numbers are skipped.
     */
    static List<String> getPhoneNumberList(List<RemoteCallInfo> remoteCallInfoList) {
        Set<String> phoneNumberSet = new HashSet<String>();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            String phoneNumber = remoteCallInfo.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            phoneNumberSet.add(phoneNumber);
        }
        return new ArrayList<String>(phoneNumberSet);
    }

    /**
     * Uses only the first remote info of the session, which is the two-party peer in the switch
     * path.
     */
    static RemoteCallInfo getRemoteCallInfo(HwCallSession callSession) {
        if (callSession == null) {
            return null;
        }

        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null || remoteCallInfos.isEmpty()) {
            return null;
        }

        return remoteCallInfos.get(0);
    }

    /**
     * Builds the party for the origin two-party peer with state 11 (makeCallPartyInfo uses 2) and
     * the origin flag set. It holds a single device. The participant type is HICALL_DEVICE when
     * isNewRtxVer is true and SPECIFIED_DEVICE otherwise.
     */
    private static CallPartyInfo getRemoteCallPartyInfo(RemoteCallInfo remoteCallInfo,
            ProfileEntity profileEntity, boolean isNewRtxVer) {
        CallPartyInfo remoteCallPartyInfo = new CallPartyInfo();
        remoteCallPartyInfo.setAccountId(remoteCallInfo.getAccountId());
        remoteCallPartyInfo.setCaller(false);
        remoteCallPartyInfo.setCallId(MpCallUtils.getCallId());
        remoteCallPartyInfo.setState(11);
        remoteCallPartyInfo.setIsOriginTpCallParty(true);
        CallPartyDeviceInfo partyDeviceInfo = new CallPartyDeviceInfo();
        partyDeviceInfo.setDeviceComId(remoteCallInfo.getDeviceComId());
        // getDeviceType must not be null; handleOriginTwoParty sets it just before calling this.
        partyDeviceInfo.setDeviceType(remoteCallInfo.getDeviceType().value());
        if (isNewRtxVer) {
            remoteCallPartyInfo.setParticipantType(ParticipantType.HICALL_DEVICE);
        } else {
            remoteCallPartyInfo.setParticipantType(ParticipantType.SPECIFIED_DEVICE);
        }
        List<String> phoneNumberList = new ArrayList<String>();
        // The number is added as given, without the empty check that addNewCallPartyInfo applies.
        phoneNumberList.add(remoteCallInfo.getPhoneNumber());
        partyDeviceInfo.setPhoneNumberList(phoneNumberList);
        addEncryptInfo(partyDeviceInfo, profileEntity);
        List<CallPartyDeviceInfo> callPartyDeviceInfoList = new CopyOnWriteArrayList<>();
        callPartyDeviceInfoList.add(partyDeviceInfo);
        remoteCallPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfoList);
        return remoteCallPartyInfo;
    }

    /**
     * Finds an existing party for the account whose type is HICALL_DEVICE. SPECIFIED_DEVICE
     * parties with the same account are not matched, so they are never merged with same-vibration
     * devices.
     */
    private static CallPartyInfo getSameVibrationCallPartyInfo(List<CallPartyInfo> callPartyInfos,
            String remoteAccountId) {
        if (callPartyInfos == null || TextUtils.isEmpty(remoteAccountId)) {
            return null;
        }
        for (CallPartyInfo callPartyInfo : callPartyInfos) {
            String accountId = callPartyInfo.getAccountId();
            boolean isHiCallDevice = callPartyInfo.getParticipantType() == ParticipantType.HICALL_DEVICE;
            if (!TextUtils.isEmpty(accountId)
                    && accountId.equals(remoteAccountId)
                    && isHiCallDevice) {
                return callPartyInfo;
            }
        }
        return null;
    }

    /**
     * Maps a call id to the com id of the first device in the matching party. For a party with
     * several devices, only the first device's id is returned. Subscribe updates use this value as
     * the media user id.
     */
    private static String getUserIdFromCallId(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return null;
        }
        Set<HwCallSession> callSessions = sCallManager.getCallSessions();
        if (callSessions == null || callSessions.isEmpty()) {
            return null;
        }
        for (HwCallSession callSession : callSessions) {
            if (!(callSession instanceof MultiPartyCallSession)) {
                continue;
            }
            MultiPartyCallSession mpCallSession = (MultiPartyCallSession) callSession;
            List<CallPartyInfo> callPartyList = mpCallSession.getCallPartyList();
            if (callPartyList == null || callPartyList.isEmpty()) {
                continue;
            }
            for (CallPartyInfo callPartyInfo : callPartyList) {
                if (callId.equals(callPartyInfo.getCallId())) {
                    List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyInfo.getCallPartyDeviceInfos();
                    if (callPartyDeviceInfos != null && !callPartyDeviceInfos.isEmpty()) {
                        return callPartyDeviceInfos.iterator().next().getDeviceComId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取房间成员说话音量。
     *
     * @return 房间成员说话音量信息。
     */
    public static List<RtxVolumeInfo> getVolumeInfo() {
        // Delegates to a fresh MediaManager.getInstance() call rather than to the cached
        // sMediaManager.
        return MediaManager.getInstance().getVolumeInfo();
    }

    /**
     * Finds the device whose entry phone number and device com id both equal the origin peer's. It
     * updates the origin info in place, adds the origin party and removes that device from the
     * list. It stops at the first match, and a null origin leaves the list untouched.
     */
    private static void handleOriginTwoParty(List<CallPartyInfo> callPartyInfos,
            RemoteCallInfo originRemoteCallInfo,
            List<RemoteDeviceEntity> remoteDeviceEntityList,
            String remotePhoneNumber, String remoteAccountId) {
        if (MpCallUtils.isCollectionEmpty(remoteDeviceEntityList)) {
            return;
        }
        for (Iterator<RemoteDeviceEntity> iterator = remoteDeviceEntityList.iterator();
                iterator.hasNext();) {
            RemoteDeviceEntity entity = iterator.next();
            String deviceComId = entity.getDeviceComId();
            // The match needs the origin info, the device id and the entry's phone number all
            // present; otherwise the device is skipped.
            boolean origin = originRemoteCallInfo != null
                    && deviceComId != null
                    && remotePhoneNumber != null;
            if (!origin) {
                continue;
            }
            if (remotePhoneNumber.equals(originRemoteCallInfo.getPhoneNumber())
                    && deviceComId.equals(originRemoteCallInfo.getDeviceComId())) {
                ProfileEntity profile = entity.getProfile();
                PolicyEntity policyEntity = entity.getPolicy();
                boolean isRtxAuthDevice = false;
                // With a policy, the same-vibration flag comes from it. Without one, CallManager
                // decides by device type, so a policy-less origin device is still included, which
                // isValidRemoteDeviceEntity would not allow for other devices.
                if (policyEntity != null) {
                    isRtxAuthDevice = policyEntity.isSameVibration();
                } else {
                    isRtxAuthDevice = sCallManager.isVibrationDevice(entity.getDeviceType());
                }
                // The origin info keeps these values: getCallPartyInfoList reads its account id
                // and same-vibration flag afterwards to decide which devices to skip.
                originRemoteCallInfo.setIsSameVibration(isRtxAuthDevice);
                originRemoteCallInfo.setAccountId(remoteAccountId);
                originRemoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(
                        entity.getDeviceType()));
                CallPartyInfo remoteCallPartyInfo = getRemoteCallPartyInfo(originRemoteCallInfo,
                        profile, isRtxAuthDevice);
                callPartyInfos.add(remoteCallPartyInfo);
                HwLogUtil.i(TAG, "add remote call party: " + remoteCallPartyInfo);
                // Removing through the iterator changes the list passed in, which is the list
                // returned by getDeviceList.
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Sorts the requested targets by type. HICALL_DEVICE adds the phone number for userType 0 or
     * the account id for userType 1. SPECIFIED_DEVICE adds the com id whatever the user type.
     * Other types are ignored, and duplicates are kept.
     */
    private static void handleRemoteCallInfo(List<RemoteCallInfo> remoteCallInfoList,
            List<String> remotePhoneNumberList, List<String> remoteAccountIdList,
            List<String> remoteSpecifiedDeviceComIdList, int userType) {
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteCallInfo.getType()
                    == RemoteCallInfo.CallType.HICALL_DEVICE.getValue()) {
                if (userType == 0) {
                    remotePhoneNumberList.add(remoteCallInfo.getPhoneNumber());
                }
                if (userType == 1) {
                    remoteAccountIdList.add(remoteCallInfo.getAccountId());
                }
            }
            if (remoteCallInfo.getType()
                    == RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue()) {
                remoteSpecifiedDeviceComIdList.add(remoteCallInfo.getDeviceComId());
            }
        }

    }

    /**
     * More than CALL_SAME_VIBRATION_MAX_NUM devices go through the latest-login trim first.
     * Example: six devices leave five, while five or fewer pass through as they are.
     */
    private static void handleSameVibrationDevice(List<CallPartyInfo> callPartyInfos,
            List<RemoteDeviceEntity> sameVibrationRemoteDeviceList,
            String remotePhoneNumber, String remoteAccountId) {
        if (sameVibrationRemoteDeviceList.size() > CALL_SAME_VIBRATION_MAX_NUM) {
            addCallPartyInfoForMax(callPartyInfos,
                    sameVibrationRemoteDeviceList, remotePhoneNumber, remoteAccountId);
        } else {
            addCallPartyInfo(callPartyInfos,
                    sameVibrationRemoteDeviceList, remotePhoneNumber, remoteAccountId);
        }
    }

    /**
     * Adds a separate SPECIFIED_DEVICE party for one device. This happens only when its com id was
     * requested and it isn't the local device. These parties are never merged, so each specified
     * device gets its own call id.
     */
    private static void handleSpecifiedDevice(List<CallPartyInfo> callPartyInfos,
            List<String> remoteSpecifiedDeviceComIdList,
            RemoteDevInfoEntityV3 remoteDevInfoEntityV3, RemoteDeviceEntity remoteDeviceEntity) {
        String deviceComId = remoteDeviceEntity.getDeviceComId();
        if (!remoteSpecifiedDeviceComIdList.contains(deviceComId)) {
            HwLogUtil.w(TAG, "Specified deviceComId no exist!");
            return;
        }
        if (sLocalCommunicationId.equals(deviceComId)) {
            HwLogUtil.w(TAG, "Can't specified self!");
            return;
        }
        CallPartyDeviceInfo deviceInfo = new CallPartyDeviceInfo();

        List<String> phoneNumberList = new ArrayList<String>();
        // The phone number comes from the queried entry, not from the device.
        phoneNumberList.add(remoteDevInfoEntityV3.getPhoneNumber());
        deviceInfo.setPhoneNumberList(phoneNumberList);
        deviceInfo.setDeviceComId(deviceComId);
        deviceInfo.setDeviceType(remoteDeviceEntity.getDeviceType());
        addEncryptInfo(deviceInfo, remoteDeviceEntity.getProfile());
        List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
        callPartyDeviceInfos.add(deviceInfo);
        CallPartyInfo callPartyInfo = makeCallPartyInfo(remoteDevInfoEntityV3.getAccountId(),
                ParticipantType.SPECIFIED_DEVICE, callPartyDeviceInfos);
        HwLogUtil.i(TAG, "add new specified cal party info: " + callPartyInfo);
        callPartyInfos.add(callPartyInfo);
    }

    /**
     * True when some party holds the device of the session's first remote info. The switch needs
     * this because the original peer must be part of the new call.
     */
    private static boolean hasRemoteCallPartyInfo(List<CallPartyInfo> callPartyInfos,
            HwCallSession callSession) {
        if (callSession == null || callPartyInfos == null) {
            return false;
        }
        RemoteCallInfo remoteCallInfo = getRemoteCallInfo(callSession);
        if (remoteCallInfo == null) {
            return false;
        }
        String deviceComId = remoteCallInfo.getDeviceComId();

        for (CallPartyInfo callPartyInfo : callPartyInfos) {
            if (callPartyInfo.getCallPartyDeviceInfo(deviceComId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the context to MultiPartyCallManager; nothing else is set up here.
     */
    public static void init(Context context) {
        MultiPartyCallManager.getInstance().init(context);
    }

    /**
     * 发起多方通话。
     *
     * @param callParam 多方通话参数。
     * @return 发起的多方通话Session对象。
     */
    public static MultiPartyCallSession initiateCall(MultiPartyCallParam callParam) {
        HwLogUtil.i(TAG, "initiateCall callParam=" + callParam);
        // Invalid parameters are rejected before any session exists. callParam itself must not be
        // null, since it is read before any check.
        if (!callParam.isParaValid()) {
            HwLogUtil.w(TAG, "callParam is invalid");
            return null;
        }
        // Only one session may exist, so starting a call fails while any call is active.
        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.w(TAG, "initiateCall fail, already exist callSession");
            return null;
        }
        // The local ids are reloaded on every call and both must be non-empty before a session is
        // created.
        sLocalCommunicationId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        sLocalAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(sLocalCommunicationId) || TextUtils.isEmpty(sLocalAccountId)) {
            HwLogUtil.w(TAG, "mLocalCommunicationId or sLocalAccountId is invalid");
            return null;
        }
        int userType = callParam.getUserType();
        MultiPartyCallSession callSession = new MultiPartyCallSession(callParam.getCallType(),
                null, callParam.getExtParas());
        callSession.setCallRole(HwCallSession.CallRole.CALLER);
        callSession.setSourceComId(sLocalCommunicationId);
        // initCallId is called before the query. The parties built from its answer get their ids
        // from MpCallUtils.getCallId.
        MpCallUtils.initCallId();
        String groupId = callParam.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            callSession.setGroupId(groupId);
        }
        List<RemoteCallInfo> remoteCallInfoList = callParam.getRemoteInfoList();
        // The session is registered before the query. The failure paths in queryRemoteDeviceInfo
        // call setDisconnect, which removes it from CallManager.
        sCallManager.addCallSession(callSession);
        if (!initiateCall(userType, callParam.getGroupType(), remoteCallInfoList, callSession)) {
            // When the query can't even be sent, the session is unregistered here and null is
            // returned.
            sCallManager.removeCallSession(callSession);
            return null;
        }
        return callSession;
    }

    /**
     * Needs a non-empty phone number and device com id and a non-null device type.
     * getRemoteCallPartyInfo later reads the device type without a null check.
     */
    private static boolean isRemoteCallInfoValid(RemoteCallInfo remoteCallInfo) {
        if (remoteCallInfo == null) {
            return false;
        }
        boolean isValid = true;
        if (TextUtils.isEmpty(remoteCallInfo.getPhoneNumber())
                || TextUtils.isEmpty(remoteCallInfo.getDeviceComId())
                || remoteCallInfo.getDeviceType() == null) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * A device is usable when its profile supports bit 32L and it has a policy. Account-based
     * (group) queries, where userType is 1, also require bit 1024L.
     */
    private static boolean isValidRemoteDeviceEntity(ProfileEntity profileEntity,
            PolicyEntity policyEntity, int userType) {
        if (profileEntity == null || !profileEntity.isSupport(32L)) {
            HwLogUtil.w(TAG, "Remote device not support multiparty call!");
            return false;
        }
        if (policyEntity == null) {
            HwLogUtil.w(TAG, "Remote device's policyEntity is null!");
            return false;
        }
        if (userType == 1
                && !profileEntity.isSupport(1024L)) {
            HwLogUtil.w(TAG, "Remote device not support group multiparty call!");
            return false;
        }
        return true;
    }

    /**
     * 加入多方呼叫会议。
     *
     * @param callParam 加入多方呼叫会议信息。
     * @return 加入多方呼叫会议结果。true：加入会议请求成功；false：加入会议请求失败。
     */
    public static boolean joinCall(MultiPartyCallJoinParam callParam) {
        // Returns true once the request has been handed to the manager; the join outcome arrives
        // through the callback in callParam.
        HwLogUtil.i(TAG, "joinCall joinParam=" + callParam);
        if (callParam == null || !callParam.isValid()) {
            HwLogUtil.w(TAG, "joinParam is invalid");
            return false;
        }
        // For an existing session and for missing local ids, the callback is told the reason (507
        // and 501) and false is returned.
        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.e(TAG, "joinCall fail, already exist callSession.");
            callParam.getMultiPartyJoinCallback().onMpJoin(507,
                    "joinCall fail, already exist callSession.", null);
            return false;
        }
        sLocalCommunicationId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        sLocalAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(sLocalCommunicationId) || TextUtils.isEmpty(sLocalAccountId)) {
            HwLogUtil.w(TAG, "mLocalCommunicationId or sLocalAccountId is invalid.");
            callParam.getMultiPartyJoinCallback().onMpJoin(501,
                    "mLocalCommunicationId or sLocalAccountId is invalid.", null);
            return false;
        }
        // The local ids must be loaded before this hand-off; the manager receives only callParam.
        sMpCallManager.joinCall(callParam);
        return true;
    }

    /**
     * Builds a non-caller party with state 2, the given type and devices, and a call id from
     * MpCallUtils.getCallId.
     */
    private static CallPartyInfo makeCallPartyInfo(String accountId,
            ParticipantType participantType,
            List<CallPartyDeviceInfo> callPartyDeviceInfos) {
        CallPartyInfo callPartyInfo = new CallPartyInfo();
        callPartyInfo.setAccountId(accountId);
        callPartyInfo.setCaller(false);
        callPartyInfo.setCallId(MpCallUtils.getCallId());
        callPartyInfo.setState(2);
        callPartyInfo.setParticipantType(participantType);
        callPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfos);
        return callPartyInfo;
    }

    /**
     * 多方通话查询。
     *
     * @param queryParam 多方通话查询参数。
     * @return 多方通话查询结果。true：查询请求成功；false：查询请求失败。
     */
    public static boolean mpQuery(MultiPartyCallQueryParam queryParam) {
        // A null or invalid query is refused with false without contacting the manager; otherwise
        // the manager's result is returned.
        HwLogUtil.i(TAG, "mpQuery queryParam=" + queryParam);
        if (queryParam == null || !queryParam.isValid()) {
            return false;
        }
        return sMpCallManager.mpQuery(queryParam);
    }

    /**
     * Reports a failed switch to the manager with SETUP_FAIL and the reason. Reasons used here: 2
     * for a failed or bad query, 3 for too many members, 6 for no new party, 9 when the peer is
     * missing, or the code from checkSwitchable.
     */
    private static void onQueryFailedForSwitch(HwCallSession callSession, int reason) {
        HwLogUtil.e(TAG, "queryMultiCall onRequestFailure");
        sMpCallManager.onSwitchToMultiCall(SETUP_FAIL, null, reason);
    }

    /**
     * Ends the call and reports a failed device query. The session is disconnected and removed
     * first, then the callback and the fault event receive the error code.
     */
    private static void onQueryRemoteDeviceFailed(int status, Object object,
            MultiPartyCallSession callSession,
            GetRemoteDeviceInfoCallback callback) {
        setDisconnect(callSession);
        ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, status, object);
        // A non-200 status overrides the parsed code. Example: status 500 gives errorCode 500;
        // status 200 gives the parsed numeric code, or -1 when parsing fails.
        int errorCode = parsedResponse != null ? parsedResponse.getNumbericStatusCode() : -1;
        if (status != 200) {
            errorCode = status;
        }
        callback.onRequestFailure(status, errorCode);
        reportFaultEvent(74, errorCode, "remote dev query fail",
                true, 0);
    }

    /**
     * Builds the new multi-party session from the query answer, checks it and asks the manager to
     * switch to it. Each failed check ends with onQueryFailedForSwitch and a reason.
     */
    private static void onQuerySuccessForSwitch(ParsedResponse parsedResponse,
            List<RemoteCallInfo> remoteCallInfoList,
            HwCallSession callSession) {
        Object response = parsedResponse.getResponseResult();
        List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;
        // A result that isn't a List is left as null, so getCallPartyInfos returns an empty list
        // and the switch fails with reason 6.
        if (response instanceof List) {
            remoteDevInfoEntityList = (List<RemoteDevInfoEntityV3>) response;
        }
        List<CallPartyInfo> callPartyInfos = getCallPartyInfos(remoteDevInfoEntityList,
                remoteCallInfoList, 0);
        HwLogUtil.i(TAG, "switch call party info: " + callPartyInfos);
        // Duplicates are removed before counting, so they can't push the total over the limit.
        sMpCallManager.removeDuplicateCallParty(callPartyInfos);
        if (callPartyInfos == null || callPartyInfos.isEmpty()) {
            onQueryFailedForSwitch(callSession, 6);
            return;
        }
        // Plus one counts the local side. Example: with a limit of 12, 12 remote parties make 13
        // and fail with reason 3.
        if (checkMembersExceed(callPartyInfos.size() + 1)) {
            onQueryFailedForSwitch(callSession, 3);
            return;
        }
        if (!hasRemoteCallPartyInfo(callPartyInfos, callSession)) {
            onQueryFailedForSwitch(callSession, 9);
            return;
        }
        // A single party means only the original peer was found, so there is nobody new to add.
        if (callPartyInfos.size() == 1) {
            onQueryFailedForSwitch(callSession, 6);
            return;
        }
        // A new session is built. The old two-party session is passed to the manager with it, and
        // the new one takes over its room id, which also serves as the room flag, and its user id.
        MultiPartyCallSession multiPartyCallSession = new MultiPartyCallSession(callSession.getType(),
                null, null);
        CallPartyList callPartyList = new CallPartyList(callPartyInfos);
        multiPartyCallSession.setCallPartyList(callPartyList);
        multiPartyCallSession.setRoomFlag(callSession.getRoomId());
        multiPartyCallSession.setRoomId(callSession.getRoomId());
        multiPartyCallSession.setRtnUserId(callSession.getRtnUserId());
        multiPartyCallSession.setRoomRtxType(16);
        multiPartyCallSession.setCallRole(HwCallSession.CallRole.CALLER);
        multiPartyCallSession.setState(11);
        multiPartyCallSession.setLastMpServiceType(MultiPartyServiceType.SWITCH_MULTI);
        multiPartyCallSession.addLocalSafeEncryptInfo();
        multiPartyCallSession.setSourceComId(sLocalCommunicationId);
        sMpCallManager.switchToMultiCall(multiPartyCallSession, callSession);
    }

    private static boolean queryMultiCall(List<String> remotePhoneNumberList,
            List<RemoteCallInfo> remoteCallInfoList,
            HwCallSession callSession) {
        // The current peer must have a phone number, device com id and device type, or no query is
        // sent.
        RemoteCallInfo remoteCallInfo = getRemoteCallInfo(callSession);
        if (!isRemoteCallInfoValid(remoteCallInfo)) {
            HwLogUtil.e(TAG, "remoteCallInfo is invalid, " + callSession);
            return false;
        }
        // Marking the peer as origin lets getOriginRemoteCallInfo find it once the answer arrives.
        remoteCallInfo.setIsOriginTwoParty(true);
        // The peer's number is added to the query unless already present, so the answer also
        // covers the peer's own devices.
        if (!remotePhoneNumberList.contains(remoteCallInfo.getPhoneNumber())) {
            remotePhoneNumberList.add(remoteCallInfo.getPhoneNumber());
        }

        // This adds to the caller's list, so the remoteInfoList passed to switchToMultiCall also
        // holds the peer afterwards.
        remoteCallInfoList.add(remoteCallInfo);
        GetRemoteDevInfoEntityV3 remoteDevInfoReqV3 =
                HiCallUtil.getRemoteDevInfoReq(remotePhoneNumberList, null,
                        QueryTypeEnum.PHONENUMBER);
        if (remoteDevInfoReqV3 == null) {
            return false;
        }
        // A non-zero return means the request wasn't sent; the outcome of a sent request arrives
        // in the callbacks below.
        int retCode = HwVoipManager.getInstance()
                .getRemoteDeviceInfo(null, remoteDevInfoReqV3, new IResponseCallback() {
                    @Override
                    public void onRequestFailure(int status, Object object) {
                        onQueryFailedForSwitch(callSession, 2);
                    }

                    @Override
                    public void onRequestSuccess(int status, Object object) {
                        // The switch conditions are checked again here, so they still hold when
                        // the answer arrives.
                        int checkSwitchable = checkSwitchable(callSession);
                        if (checkSwitchable != 0) {
                            onQueryFailedForSwitch(callSession, checkSwitchable);
                            return;
                        }
                        ParsedResponse parsedResponse = HwVoipManager.parseResponse(14,
                                status, object);
                        // Only a parsed response with a result and numeric status 20000 goes on;
                        // everything else fails with reason 2.
                        if (parsedResponse == null
                                || parsedResponse.getResponseResult() == null
                                || parsedResponse.getNumbericStatusCode() != 20000) {
                            onQueryFailedForSwitch(callSession, 2);
                        } else {
                            onQuerySuccessForSwitch(parsedResponse, remoteCallInfoList, callSession);
                        }
                    }
                });

        if (retCode != 0) {
            return false;
        }
        return true;
    }

    /**
     * Sends the device query for a new call. On success, the session's party list and local key
     * data are set before callback.onRequestSuccess runs. Every failure disconnects and removes
     * the session, reports a fault event and calls callback.onRequestFailure.
     */
    static int queryRemoteDeviceInfo(GetRemoteDevInfoEntityV3 getRemoteDevInfoEntityV3,
            final MultiPartyCallSession callSession,
            final List<RemoteCallInfo> remoteCallInfoList,
            final int userType,
            final GetRemoteDeviceInfoCallback callback) {
        int queryRet = HwVoipManager.getInstance()
                .getRemoteDeviceInfo(null, getRemoteDevInfoEntityV3,
                        new IResponseCallback() {
                            @Override
                            public void onRequestFailure(int status, Object object) {
                                onQueryRemoteDeviceFailed(status, object, callSession, callback);
                            }

                            @Override
                            public void onRequestSuccess(int status, Object object) {
                                ParsedResponse parsedResponse = HwVoipManager.parseResponse(
                                        14, status, object);
                                // Only a parsed response with a result and numeric status 20000
                                // counts as success.
                                if (parsedResponse == null
                                        || parsedResponse.getResponseResult() == null
                                        || parsedResponse.getNumbericStatusCode() != 20000) {
                                    setDisconnect(callSession);
                                    // The error code is the parsed numeric code, or -1 when
                                    // parsing gave nothing.
                                    int errorCode = parsedResponse != null
                                            ? parsedResponse.getNumbericStatusCode() : -1;
                                    reportFaultEvent(74, errorCode,
                                            "remote dev query fail", true, 0);
                                    callback.onRequestFailure(status, errorCode);
                                } else {
                                    Object response = parsedResponse.getResponseResult();
                                    List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;
                                    if (response instanceof List) {
                                        remoteDevInfoEntityList =
                                                (List<RemoteDevInfoEntityV3>) response;
                                    }
                                    List<CallPartyInfo> callPartyInfoList =
                                            getCallPartyInfos(remoteDevInfoEntityList,
                                                    remoteCallInfoList, userType);
                                    // Duplicates are removed before the empty and limit checks, so
                                    // these checks see the final list.
                                    sMpCallManager.removeDuplicateCallParty(callPartyInfoList);
                                    // No usable party at all ends the call with fault code 0x00.
                                    if (callPartyInfoList.isEmpty()) {
                                        HwLogUtil.e(TAG, "callPartyInfoList is empty");
                                        setDisconnect(callSession);
                                        reportFaultEvent(74, 0x00,
                                                "query call party info null", true, 0);
                                        callback.onRequestFailure(status,
                                                parsedResponse.getNumbericStatusCode());
                                        return;
                                    }
                                    int maxParticipantsNum = getMaxParticipantsNum();
                                    // Plus one counts the local side. Example: a limit of 12 with
                                    // 12 parties makes 13, which exceeds the limit and ends the
                                    // call with fault code 0x01.
                                    int currentParticipants = callPartyInfoList.size() + 1;
                                    if (currentParticipants > maxParticipantsNum) {
                                        HwLogUtil.e(TAG, "current participant number: " + currentParticipants
                                                + " greater than maxParticipant: " + maxParticipantsNum);
                                        setDisconnect(callSession);
                                        reportFaultEvent(74, 0x01,
                                                "query call party info null", true, 0);
                                        callback.onRequestFailure(status,
                                                parsedResponse.getNumbericStatusCode());
                                        return;
                                    }
                                    CallPartyList callPartyList = new CallPartyList(callPartyInfoList);
                                    // The party list has to be on the session before
                                    // addLocalSafeEncryptInfo and the success callback run.
                                    callSession.setCallPartyList(callPartyList);
                                    HwLogUtil.i(TAG, "queryRemoteDeviceInfo callPartyList is " + callPartyList);
                                    callSession.addLocalSafeEncryptInfo();
                                    callback.onRequestSuccess(status);
                                }
                            }
                        });
        return queryRet;
    }

    /**
     * Wraps a fault into an EventEntity with id 153 and the given sub id and error. A bundle
     * carries call type 20, the caller flag and the trace id, and the entity is sent to
     * EventReporter with 5.
     */
    private static void reportFaultEvent(int subId, int errorCode, String error,
            boolean isCallerParty, long traceId) {
        Bundle eventBundle = new Bundle();
        eventBundle.putInt("callType", 20);
        eventBundle.putBoolean("callerParty", isCallerParty);
        eventBundle.putLong("traceId", traceId);
        EventEntity entity = new EventEntity(153,
                subId,
                errorCode,
                error,
                eventBundle);
        EventReporter.getInstance().report(5, entity);
    }

    /**
     * 设置默认音频发布状态。
     *
     * @param isPublish 默认音频发布状态。true：默认发布；false：默认不发布。
     * @return 设置结果。0：设置成功；其他：设置失败
     */
    public static int setAudioDefaultPublish(boolean isPublish) {
        HwLogUtil.d(TAG, "setAudioDefaultPublish isPublish=" + isPublish);
        // Returns MediaManager's result unchanged.
        return sMediaManager.setAudioDefaultPublish(isPublish);
    }

    /**
     * 设置默认音频订阅状态。
     *
     * @param isSubscribe 默认音频订阅状态。true：默认音频订阅状态；false：默认音频非订阅状态。
     * @return 设置结果。0：设置成功；其他：设置失败
     */
    public static int setAudioDefaultSubscribe(boolean isSubscribe) {
        HwLogUtil.d(TAG, "setAudioDefaultSubscribe isSubscribe=" + isSubscribe);
        // Returns MediaManager's result unchanged.
        return sMediaManager.setAudioDefaultSubscribe(isSubscribe);
    }

    /**
     * Order of teardown: the disconnect cause is set to 13, CallManager moves the session to state
     * 7, then it is removed.
     */
    private static void setDisconnect(HwCallSession session) {
        session.setDisconnectCause(13);
        sCallManager.setCallState(session, 7);
        sCallManager.removeCallSession(session);
    }

    /**
     * 设置默认视频发布状态。
     *
     * @param isPublish 默认视频发布状态。true：默认发布；false：默认不发布。
     * @return 设置视频发布状态结果。0：设置成功；其他：设置失败
     */
    public static int setVideoDefaultPublish(boolean isPublish) {
        HwLogUtil.i(TAG, "setVideoDefaultPublish isPublish=" + isPublish);
        // Returns MediaManager's result unchanged.
        return sMediaManager.setVideoDefaultPublish(isPublish);
    }

    /**
     * 设置默认视频订阅状态。
     *
     * @param isSubscribe 默认视频订阅状态。true：默认视频订阅状态；false：默认视频非订阅状态。
     * @return 设置视频订阅状态结果。0：设置成功；其他：设置失败
     */
    public static int setVideoDefaultSubscribe(boolean isSubscribe) {
        HwLogUtil.i(TAG, "setVideoDefaultSubscribe isSubscribe=" + isSubscribe);
        // Returns MediaManager's result unchanged.
        return sMediaManager.setVideoDefaultSubscribe(isSubscribe);
    }

    /**
     * 设置成员音量检测间隔。
     *
     * @param intervalTimeMs 音量检测间隔时间。
     */
    public static void setVolumeInfoCatchDuration(int intervalTimeMs) {
        // Delegates to a fresh MediaManager.getInstance() call, like getVolumeInfo.
        MediaManager.getInstance().setVolumeInfoCatchDuration(intervalTimeMs);
    }

    /**
     * 切换两方呼到多方通话。
     *
     * @param callSession    两方通话Session对象。
     * @param remoteInfoList 切换多方通话的对端信息列表。
     * @param intent         切换多方通话扩展信息。
     * @return 返回切换结果。0：请求查询成功；2：请求查询失败；其他：校验失败
     */
    public static int switchToMultiCall(HwCallSession callSession, List<RemoteCallInfo> remoteInfoList,
                                        Intent intent) {
        // Code 4 is returned for missing input and again below when no usable phone number is
        // found.
        if (callSession == null || remoteInfoList == null || remoteInfoList.isEmpty()) {
            HwLogUtil.w(TAG, "switchToMultiCall callSession or remoteInfoList is invalid");
            return 4;
        }
        HwLogUtil.i(TAG, "switchToMultiCall remoteCallInfoList:" + remoteInfoList);
        // Any non-success code from checkSwitchable (9 or SETUP_FAIL) is returned unchanged.
        int ret = checkSwitchable(callSession);
        if (ret != SETUP_SUCCESS) {
            return ret;
        }
        // Only phone numbers are used to target the switch; entries without a number are ignored.
        List<String> remotePhoneNumberList = getPhoneNumberList(remoteInfoList);
        if (remotePhoneNumberList.isEmpty()) {
            HwLogUtil.w(TAG, "switchToMultiCall phoneNumberList is invalid");
            return 4;
        }
        // initCallId must run before the query, because parties built from its answer take ids
        // from MpCallUtils.getCallId.
        MpCallUtils.initCallId();
        // A return of 0 means only that the query was sent; the switch result reaches the manager
        // through onSwitchToMultiCall or switchToMultiCall.
        if (!queryMultiCall(remotePhoneNumberList, remoteInfoList, callSession)) {
            return 2;
        }
        return SETUP_SUCCESS;
    }

    /**
     * Callback for queryRemoteDeviceInfo. Failure passes the HTTP status and the resolved error
     * code; success passes the status after the session's party list is set.
     */
    interface GetRemoteDeviceInfoCallback {
        void onRequestFailure(int status, int errorCode);

        void onRequestSuccess(int status);
    }

    /**
     * 更新音频发布接口。
     *
     * @param audioPublishInfoList 音频发布信息列表。
     * @return 更新音频发布结果。0：设置成功；其他：设置失败
     */
    public static int updateAudioPublish(List<AudioPublishInfo> audioPublishInfoList) {
        // An empty or null list returns 1 without calling MediaManager. Otherwise each entry is
        // copied into a new array at the same index.
        HwLogUtil.i(TAG, "updateAudioPublish");
        if (audioPublishInfoList == null || audioPublishInfoList.isEmpty()) {
            return 1;
        }
        int infoListSize = audioPublishInfoList.size();
        RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishInfoArray
                = new RtxPublishAndSubscribeInfo.AudioPublishInfo[infoListSize];
        for (int i = 0; i < infoListSize; i++) {
            AudioPublishInfo audioPublishInfo = audioPublishInfoList.get(i);
            HwLogUtil.d(TAG, "updateAudioPublish " + audioPublishInfo);
            RtxPublishAndSubscribeInfo.AudioPublishInfo rtxAudioPublishInfo
                    = new RtxPublishAndSubscribeInfo.AudioPublishInfo();
            rtxAudioPublishInfo.setStreamId(audioPublishInfo.getStreamId());
            rtxAudioPublishInfo.setIsPublish(audioPublishInfo.isPublish());
            publishInfoArray[i] = rtxAudioPublishInfo;
        }
        return sMediaManager.updateAudioPublish(publishInfoArray);
    }

    /**
     * 更新音频订阅接口。
     *
     * @param subscribeInfoList 订阅信息列表。
     * @return 更新音频订阅结果。0：设置成功；其他：设置失败
     */
    public static int updateAudioSubscribe(List<SubscribeInfo> subscribeInfoList) {
        // Each call id is mapped to a device com id through getUserIdFromCallId. If any entry
        // can't be mapped or has no stream id, the whole batch returns 1 and nothing is sent.
        HwLogUtil.i(TAG, "updateAudioSubscribe");
        if (subscribeInfoList == null || subscribeInfoList.isEmpty()) {
            return 1;
        }
        int infoListSize = subscribeInfoList.size();
        RtxPublishAndSubscribeInfo.SubscribeInfo[] rtxSubscribeInfoArray
                = new RtxPublishAndSubscribeInfo.SubscribeInfo[infoListSize];
        for (int i = 0; i < infoListSize; i++) {
            SubscribeInfo subscribeInfo = subscribeInfoList.get(i);
            HwLogUtil.d(TAG, "updateAudioSubscribe " + subscribeInfo);
            // The call id is resolved at call time, so the party must already be in a multi-party
            // session held by CallManager.
            String userId = getUserIdFromCallId(subscribeInfo.getCallId());
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(subscribeInfo.getStreamId())) {
                HwLogUtil.w(TAG, "updateAudioSubscribe userId is empty");
                return 1;
            }
            RtxPublishAndSubscribeInfo.SubscribeInfo rtxSubscribeInfo
                    = new RtxPublishAndSubscribeInfo.SubscribeInfo(userId,
                    subscribeInfo.isSubscribe(),
                    subscribeInfo.getStreamId());
            rtxSubscribeInfo.setVideoStreamPriority(subscribeInfo.getVideoStreamPriority());
            rtxSubscribeInfoArray[i] = rtxSubscribeInfo;
        }
        return sMediaManager.updateAudioSubscribe(rtxSubscribeInfoArray);
    }

    /**
     * 更新视频发布接口。
     *
     * @param videoPublishInfoList 视频发布信息列表。
     * @return 设置视频发布状态结果。0：设置成功；其他：设置失败。
     */
    public static int updateVideoPublish(List<VideoPublishInfo> videoPublishInfoList) {
        // Copies each entry's stream, service type, publish flag, size, frame rate and stream
        // level into a new array at the same index. An empty or null list returns 1.
        HwLogUtil.i(TAG, "updateVideoPublish");
        if (videoPublishInfoList == null || videoPublishInfoList.isEmpty()) {
            return 1;
        }
        int infoListSize = videoPublishInfoList.size();
        RtxPublishAndSubscribeInfo.VideoPublishInfo[] rtxVideoPublishInfoArray
                = new RtxPublishAndSubscribeInfo.VideoPublishInfo[infoListSize];
        for (int i = 0; i < infoListSize; i++) {
            VideoPublishInfo videoPublishInfo = videoPublishInfoList.get(i);
            HwLogUtil.d(TAG, "updateVideoPublish " + videoPublishInfo);
            RtxPublishAndSubscribeInfo.VideoPublishInfo rtxPublishInfo =
                    new RtxPublishAndSubscribeInfo.VideoPublishInfo();
            rtxPublishInfo.setStreamId(videoPublishInfo.getStreamId());
            rtxPublishInfo.setServiceType(videoPublishInfo.getServiceType());
            rtxPublishInfo.setIsPublish(videoPublishInfo.isPublish());
            rtxPublishInfo.setWidth(videoPublishInfo.getWidth());
            rtxPublishInfo.setHeight(videoPublishInfo.getHeight());
            rtxPublishInfo.setFrameRate(videoPublishInfo.getFrameRate());
            // The stream level is passed on as the high/low stream flag.
            rtxPublishInfo.setHighLowStreamFlag(videoPublishInfo.getStreamLevel());
            rtxVideoPublishInfoArray[i] = rtxPublishInfo;
        }
        return sMediaManager.updateVideoPublish(rtxVideoPublishInfoArray);
    }

    /**
     * 更新视频订阅接口。
     *
     * @param subscribeInfoList 订阅信息列表。
     * @return 视频订阅信息更新结果。0：更新成功；其他：更新失败。
     */
    public static int updateVideoSubscribe(List<SubscribeInfo> subscribeInfoList) {
        // Like updateAudioSubscribe, but each call id must also resolve to a session. On
        // unsubscribe, the cache is cleared while the array is being built, so entries handled
        // before a later failing entry have already had their cache cleared even though 1 is
        // returned.
        HwLogUtil.i(TAG, "updateVideoSubscribe");
        if (subscribeInfoList == null || subscribeInfoList.isEmpty()) {
            return 1;
        }
        int infoListSize = subscribeInfoList.size();
        RtxPublishAndSubscribeInfo.SubscribeInfo[] rtxSubscribeInfoArray
                = new RtxPublishAndSubscribeInfo.SubscribeInfo[infoListSize];
        for (int i = 0; i < infoListSize; i++) {
            SubscribeInfo subscribeInfo = subscribeInfoList.get(i);
            HwLogUtil.d(TAG, "updateVideoSubscribe " + subscribeInfo);
            // A call id that matches no multi-party session fails the whole batch.
            MultiPartyCallSession mpCallSession = getCallSessionFromCallId(subscribeInfo.getCallId());
            if (mpCallSession == null) {
                HwLogUtil.e(TAG, "updateVideoSubscribe fail, mpCallSession is null");
                return 1;
            }
            String userId = getUserIdFromCallId(subscribeInfo.getCallId());
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(subscribeInfo.getStreamId())) {
                HwLogUtil.e(TAG, "updateVideoSubscribe fail, userId: "
                        + MoreStrings.maskPhoneNumber(userId));
                return 1;
            }
            // 取消视频订阅时，清除对应流的远端画面缓存
            if (!subscribeInfo.isSubscribe()) {
                mpCallSession.clearRemoteSurfaceCache(subscribeInfo.getCallId(), subscribeInfo.getStreamId());
            }
            RtxPublishAndSubscribeInfo.SubscribeInfo rtxSubscribeInfo
                    = new RtxPublishAndSubscribeInfo.SubscribeInfo(userId,
                    subscribeInfo.isSubscribe(),
                    subscribeInfo.getStreamId());
            rtxSubscribeInfo.setVideoStreamPriority(subscribeInfo.getVideoStreamPriority());
            rtxSubscribeInfoArray[i] = rtxSubscribeInfo;
        }
        return sMediaManager.updateVideoSubscribe(rtxSubscribeInfoArray);
    }

    /**
     * Chooses the query by userType: 0 looks up phone numbers with service type USER_LIST, 1 looks
     * up account ids with GROUP_MULTI. groupType 1 then overrides the service type with
     * TV_GROUP_MULTI. Any other userType builds no request and returns false.
     */
    private static boolean initiateCall(int userType, int groupType,
            List<RemoteCallInfo> remoteInfoList,
            MultiPartyCallSession callSession) {
        List<String> remotePhoneNumberList = null;
        List<String> remoteAccountIdList = null;
        GetRemoteDevInfoEntityV3 getRemoteDevInfoEntityV3 = null;
        if (userType == 0) {
            remotePhoneNumberList = getPhoneNumberList(remoteInfoList);
            getRemoteDevInfoEntityV3 =
                    HiCallUtil.getRemoteDevInfoReq(remotePhoneNumberList, null, QueryTypeEnum.PHONENUMBER);
            callSession.setLastMpServiceType(MultiPartyServiceType.USER_LIST);
        }

        if (userType == 1) {
            remoteAccountIdList = getAccountList(remoteInfoList);
            getRemoteDevInfoEntityV3 = HiCallUtil.getRemoteDevInfoReq(null, remoteAccountIdList,
                    QueryTypeEnum.ACCOUNT_ID);
            callSession.setLastMpServiceType(MultiPartyServiceType.GROUP_MULTI);
        }

        // This runs after the userType branches, so a TV group overrides whichever service type
        // they set.
        if (groupType == 1) {
            callSession.setLastMpServiceType(MultiPartyServiceType.TV_GROUP_MULTI);
        }

        // A null request, whether from an unknown userType or because HiCallUtil built nothing,
        // returns false, and the public initiateCall then removes the session.
        if (getRemoteDevInfoEntityV3 == null) {
            return false;
        }
        int ret = queryRemoteDeviceInfo(getRemoteDevInfoEntityV3, callSession, remoteInfoList,
                userType, new GetRemoteDeviceInfoCallback() {
                    // Failure is only logged here. queryRemoteDeviceInfo has already disconnected
                    // and removed the session before this runs.
                    @Override
                    public void onRequestFailure(int status, int errorCode) {
                            HwLogUtil.e(TAG, "initiate MPCall, remoteDeviceQuery fail, reason:"
                                 + errorCode);
                    }

                    @Override
                    public void onRequestSuccess(int status) {
                        // The manager starts the call only after the session's party list has been
                        // filled.
                        sMpCallManager.initiateCall(callSession);
                    }
                });
        if (ret != 0) {
            HwLogUtil.e(TAG, "Query remote device information fail!!!");
            return false;
        }
        return true;
    }
}
