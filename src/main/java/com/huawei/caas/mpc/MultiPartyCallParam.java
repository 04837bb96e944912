package com.huawei.caas.mpc;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.HwLogUtil;

import java.util.List;

/**
 * MultiPartyCallParam
 *
 */
public class MultiPartyCallParam {
    /**
     * audio call
     */
    public static final int CALL_TYPE_AUDIO = 0;

    /**
     * video call
     */
    public static final int CALL_TYPE_VIDEO = 1;

    /**
     * user type is phone number
     */
    public static final int USER_TYPE_PHONE_NUMBER = 0;

    /**
     * user type is account id
     */
    public static final int USER_TYPE_ACCOUNT_ID = 1;

    /**
     * group type Message
     */
    public static final int GROUP_TYPE_MESSAGE = 0;

    /**
     * group type TV
     */
    public static final int GROUP_TYPE_TV = 1;

    private static final String TAG = "MultiPartyCallParam";

    /**
     * With the no-arg constructor, callType, userType and groupType default to 0: audio, phone
     * number and message group.
     */
    private int callType;
    private int userType;
    private List<RemoteCallInfo> remoteInfoList;
    private String groupId;
    private Intent extParas;
    private int groupType;

    /**
     * MultiPartyCallParam construction
     *
     */
    public MultiPartyCallParam() {
    }

    /**
     * MultiPartyCallParam construction
     *
     * @param callType call type
     * @param userType user type
     * @param remoteInfoList remote call info list
     * @param extParas extend paras
     */
    public MultiPartyCallParam(int callType, int userType, List<RemoteCallInfo> remoteInfoList, Intent extParas) {
        this.callType = callType;
        this.userType = userType;
        // The list is stored as given, so the caller's later changes affect validation.
        this.remoteInfoList = remoteInfoList;
        this.extParas = extParas;
    }

    /**
     * get callType
     *
     * @return int call type
     */
    public int getCallType() {
        return callType;
    }

    /**
     * get extParas
     *
     * @return intent ext paras
     */
    public Intent getExtParas() {
        return extParas;
    }

    /**
     * get groupId
     *
     * @return string group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * get groupType
     *
     * @return int GROUP_TYPE_MESSAGE or GROUP_TYPE_TV
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * get remote info list
     *
     * @return RemoteCallInfo remote call info list
     */
    public List<RemoteCallInfo> getRemoteInfoList() {
        return remoteInfoList;
    }

    /**
     * get userType
     *
     * @return USER_TYPE_PHONE_NUMBER or USER_TYPE_ACCOUNT_ID
     */
    public int getUserType() {
        return userType;
    }

    /**
     * Checks call and user types against their two allowed values and requires a non-empty remote
     * list. Each entry must pass the validity check for its user type, and account-id calls also
     * need a non-empty groupId. groupType is not checked.
     */
    boolean isParaValid() {
        if (callType != CALL_TYPE_AUDIO && callType != CALL_TYPE_VIDEO) {
            HwLogUtil.e(TAG, "callType is invalid");
            return false;
        }
        if (userType != USER_TYPE_ACCOUNT_ID && userType != USER_TYPE_PHONE_NUMBER) {
            HwLogUtil.e(TAG, "userType is invalid");
            return false;
        }
        if (remoteInfoList == null || remoteInfoList.isEmpty()) {
            HwLogUtil.e(TAG, "remoteInfoList is empty");
            return false;
        }
        for (RemoteCallInfo callInfo : remoteInfoList) {
            // An empty groupId is rejected here, inside the loop, so it only fails once an entry
            // is reached. Per-entry failures are not logged.
            if (userType == USER_TYPE_ACCOUNT_ID && (!callInfo.isAccountCallValid() || TextUtils.isEmpty(groupId))) {
                return false;
            }
            if (userType == USER_TYPE_PHONE_NUMBER && !callInfo.isPhoneNumberCallValid()) {
                return false;
            }
        }
        return true;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setExtParas(Intent extParas) {
        this.extParas = extParas;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setRemoteInfoList(List<RemoteCallInfo> remoteInfoList) {
        this.remoteInfoList = remoteInfoList;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // groupId and groupType are not included.
        return "MultiPartyCallParam{"
            + " callType=" + callType
            + ", userType=" + userType
            + ", remoteInfoList=" + remoteInfoList
            + ", extParas=" + extParas
            + " }";
    }
}
