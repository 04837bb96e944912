/*
 * Holds one call participant's account, call id, caller flag, state and disconnect cause, together
 * with the list of that participant's devices. Its identity, used by equals and hashCode, is the
 * account id for a HICALL_DEVICE participant and otherwise the deviceComId of the first device in
 * the list. The package-private remove methods edit that device list in place and handle both
 * CopyOnWriteArrayList and ArrayList backing lists. The state and before-joined setters refuse
 * some transitions, and toString passes the account id through maskPhoneNumber and adds a readable
 * disconnect reason.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.ParticipantType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CallPartyInfo
 *
 */
public class CallPartyInfo {
    private String accountId;
    private boolean isBeforeJoined;
    /**
     * Held by reference exactly as passed to the setter, so the remove methods below mutate the
     * caller's own list object.
     */
    private List<CallPartyDeviceInfo> callPartyDeviceInfos;
    private boolean isCaller;
    private int state;
    private String callId;
    private int disconnectCause;
    /**
     * Defaults to HICALL_DEVICE, so a new party is identified by its account id until another type
     * is set.
     */
    private ParticipantType participantType = ParticipantType.HICALL_DEVICE;
    private boolean isOriginTpCallParty = false;

    /**
     * Two parties are equal when getCallPartyId gives the same value, including both null. That id
     * changes with accountId, participantType or the device list, so a party kept in a hash-based
     * collection must not have those changed while stored.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CallPartyInfo)) {
            return false;
        }
        CallPartyInfo callPartyInfo = (CallPartyInfo) object;
        return Objects.equals(this.getCallPartyId(), callPartyInfo.getCallPartyId());
    }

    public String getAccountId() {
        return this.accountId;
    }

    public boolean getBeforeJoined() {
        return this.isBeforeJoined;
    }

    public String getCallId() {
        return this.callId;
    }

    /**
     * Linear search that returns the first device whose deviceComId matches. An empty id or a null
     * list gives null.
     */
    public CallPartyDeviceInfo getCallPartyDeviceInfo(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId) || callPartyDeviceInfos == null) {
            return null;
        }

        for (CallPartyDeviceInfo info : callPartyDeviceInfos) {
            if (deviceComId.equals(info.getDeviceComId())) {
                return info;
            }
        }
        return null;
    }

    public List<CallPartyDeviceInfo> getCallPartyDeviceInfos() {
        return this.callPartyDeviceInfos;
    }

    /**
     * get call party id from account id and device company id
     *
     * @return String call party id
     */
    public String getCallPartyId() {
        // A HICALL_DEVICE party is keyed by its account. Any other type is keyed by the
        // deviceComId of element 0, or null when the device list is null or empty.
        if (this.participantType == ParticipantType.HICALL_DEVICE) {
            return getAccountId();
        } else {
            return callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()
                ? null : this.callPartyDeviceInfos.get(0).getDeviceComId();
        }
    }

    public int getDisconnectCause() {
        return this.disconnectCause;
    }

    public ParticipantType getParticipantType() {
        return this.participantType;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Hashes the same id that equals compares, so equal parties land in one bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getCallPartyId());
    }

    public boolean isCaller() {
        return isCaller;
    }

    /**
     * Treats a null list the same as an empty one.
     */
    boolean isDeviceInfoEmpty() {
        if (callPartyDeviceInfos == null) {
            return true;
        }
        return callPartyDeviceInfos.isEmpty();
    }

    /**
     * get isOriginTp
     *
     * @return true: if origin tp; false: others
     */
    public boolean isOriginTpCallParty() {
        return this.isOriginTpCallParty;
    }

    void removeDeviceInfo(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId) || callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
            return;
        }
        // A CopyOnWriteArrayList iterator walks a snapshot, so removing through the list while
        // looping neither throws nor skips elements.
        if (callPartyDeviceInfos instanceof CopyOnWriteArrayList) {
            for (CallPartyDeviceInfo info : callPartyDeviceInfos) {
                if (deviceComId.equals(info.getDeviceComId())) {
                    callPartyDeviceInfos.remove(info);
                }
            }
        }
        // A plain ArrayList must be pruned through its iterator, because calling list.remove
        // inside a for-each would throw ConcurrentModificationException.
        if (callPartyDeviceInfos instanceof ArrayList) {
            Iterator<CallPartyDeviceInfo> iterator = callPartyDeviceInfos.iterator();
            while (iterator.hasNext()) {
                if (deviceComId.equals(iterator.next().getDeviceComId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Inverse of removeDeviceInfo: it keeps only devices whose deviceComId equals the given id.
     * For example, devices A, B, A with id A leave A, A. An empty id or an empty list leaves the
     * list untouched.
     */
    void removeOtherDeviceInfo(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId) || callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
            return;
        }
        if (callPartyDeviceInfos instanceof CopyOnWriteArrayList) {
            for (CallPartyDeviceInfo info : callPartyDeviceInfos) {
                if (!deviceComId.equals(info.getDeviceComId())) {
                    callPartyDeviceInfos.remove(info);
                }
            }
        }

        if (callPartyDeviceInfos instanceof ArrayList) {
            Iterator<CallPartyDeviceInfo> iterator = callPartyDeviceInfos.iterator();
            while (iterator.hasNext()) {
                if (!deviceComId.equals(iterator.next().getDeviceComId())) {
                    iterator.remove();
                }
            }
        }
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * While the flag is false, any value is stored. After true is stored, a later false is
     * ignored, so true followed by false keeps true.
     */
    public void setBeforeJoined(boolean isBeforeJoined) {
        // once marked as joined, the flag is kept
        if (this.isBeforeJoined) {
            return;
        }
        this.isBeforeJoined = isBeforeJoined;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallPartyDeviceInfos(List<CallPartyDeviceInfo> callPartyDeviceInfos) {
        this.callPartyDeviceInfos = callPartyDeviceInfos;
    }

    public void setCaller(boolean isCaller) {
        this.isCaller = isCaller;
    }

    public void setDisconnectCause(int disconnectCause) {
        this.disconnectCause = disconnectCause;
    }

    public void setIsOriginTpCallParty(boolean isOriginTpCallParty) {
        this.isOriginTpCallParty = isOriginTpCallParty;
    }

    public void setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
    }

    /**
     * Every other update is stored. For example, 12 followed by 5 gives 5, and 3 followed by 12
     * gives 12.
     */
    public void setState(int state) {
        // state 12 does not replace state 5
        if (this.state == 5 && state == 12) {
            return;
        }
        this.state = state;
    }

    /**
     * The device list is rendered with its elements' own toString.
     */
    @Override
    public String toString() {
        return "CallPartyInfo{"
            + " accountId=" + MoreStrings.maskPhoneNumber(accountId)
            + ", callPartyDevInfos=" + callPartyDeviceInfos
            + ", isCaller=" + isCaller
            + ", state=" + state
            + ", callId=" + callId
            + ", disconnectCauseCode=" + disconnectCause
            + ", disconnectCause=" + Constants.DisconnectCause.getReasonMsg(disconnectCause)
            + ", participantType=" + participantType
            + ", isOriginTpCallParty" + isOriginTpCallParty
            + " }";
    }
}
