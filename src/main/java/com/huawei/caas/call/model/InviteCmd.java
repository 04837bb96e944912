/*
 * Holds what a caller puts in an invitation: local and remote ids, phone numbers, capability
 * profiles, video size and frame rate, path and switch settings, transfer origins, third-party
 * caller info and location, besides the bearer channel and key fields it inherits.
 * HiCallManager.invite allocates the engine object for the remote device, then reads these getters
 * to fill the invite message, each value under its own tag. The nested enums name the int values
 * of the service type, path set, switch type, action type and bearer channel settings, which the
 * command itself holds as plain ints. Only ServiceType can be looked up from an int.
 */
package com.huawei.caas.call.model;

/**
 * Invitation to a call, from the caller to the callee.
 */
public class InviteCmd extends BearerChannelCmd {
    private String remoteAccountId;

    /**
     * Sent under tag 2, next to the local device id under tag 1.
     */
    private String localAccountId;

    /**
     * The callee and caller device ids go under tags 19 and 18, apart from the local device id
     * under tag 1 and the remote device id under tag 0.
     */
    private String calleeDeviceComId;

    private String localDeviceComId;

    private String callerDeviceComId;

    /**
     * Both phone numbers travel as strings: the caller's under tag 16 and the callee's under 17.
     */
    private String callerPhoneNumber;

    private String calleePhoneNumber;

    /**
     * The local and required capability profiles go under tags 13 and 14, the same tags answer
     * uses.
     */
    private int localCapabilityProfile;

    private int requireCapabilityProfile;

    /**
     * Sent under tag 15; ActionType below names 0 for the master device and 1 for a slave device.
     */
    private int actionType;

    /**
     * Width and height go under tags 22 and 23; the frame rate goes last, under tag 200.
     */
    private int resolX;

    private int resolY;

    private int frameRate;

    /**
     * A long, written through addUllong under tag 10.
     */
    private long traceId;

    /**
     * Sent under tag 21 as a plain int; a value outside 0 to 8 has no ServiceType constant.
     */
    private int serviceType;

    /**
     * pathSet and switchType go under tags 24 and 25; left unset, both send 0.
     */
    private int pathSet;

    private int switchType;

    /**
     * These three transfer-related device ids go under tags 100, 101 and 105.
     */
    private String originalCallerDeviceComId;

    private String transferFromComId;

    private String replaceOrigDeviceComId;

    /**
     * deviceType goes under tag 20 and displayType under 110, the tag that alerting, answer and
     * updateInfo also use.
     */
    private int deviceType;

    private int displayType;

    private int hidePhoneNumberFlag;

    /**
     * The app name and the two caller info strings go under tags 122, 123 and 124.
     */
    private String thirdPartyAppName;

    private String thirdPartyCallerInfo;

    private String thirdPartyExtCallerInfo;

    private String thirdPartyCallIndex;

    /**
     * Sent under tag 127, the same tag alerting and answer use.
     */
    private int netOptFlags;

    private String province;

    private String city;

    private String address;

    private String longitude;

    private String latitude;

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public String getLocalAccountId() {
        return localAccountId;
    }

    public void setLocalAccountId(String localAccountId) {
        this.localAccountId = localAccountId;
    }

    public String getCalleeDeviceComId() {
        return calleeDeviceComId;
    }

    public void setCalleeDeviceComId(String calleeDeviceComId) {
        this.calleeDeviceComId = calleeDeviceComId;
    }

    public String getLocalDeviceComId() {
        return localDeviceComId;
    }

    public void setLocalDeviceComId(String localDeviceComId) {
        this.localDeviceComId = localDeviceComId;
    }

    public String getCallerDeviceComId() {
        return callerDeviceComId;
    }

    public void setCallerDeviceComId(String callerDeviceComId) {
        this.callerDeviceComId = callerDeviceComId;
    }

    public String getCallerPhoneNumber() {
        return callerPhoneNumber;
    }

    public void setCallerPhoneNumber(String callerPhoneNumber) {
        this.callerPhoneNumber = callerPhoneNumber;
    }

    public String getCalleePhoneNumber() {
        return calleePhoneNumber;
    }

    public void setCalleePhoneNumber(String calleePhoneNumber) {
        this.calleePhoneNumber = calleePhoneNumber;
    }

    public int getLocalCapabilityProfile() {
        return localCapabilityProfile;
    }

    public void setLocalCapabilityProfile(int localCapabilityProfile) {
        this.localCapabilityProfile = localCapabilityProfile;
    }

    public int getRequireCapabilityProfile() {
        return requireCapabilityProfile;
    }

    public void setRequireCapabilityProfile(int requireCapabilityProfile) {
        this.requireCapabilityProfile = requireCapabilityProfile;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getResolX() {
        return resolX;
    }

    public void setResolX(int resolX) {
        this.resolX = resolX;
    }

    public int getResolY() {
        return resolY;
    }

    public void setResolY(int resolY) {
        this.resolY = resolY;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getPathSet() {
        return pathSet;
    }

    public void setPathSet(int pathSet) {
        this.pathSet = pathSet;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public String getOriginalCallerDeviceComId() {
        return originalCallerDeviceComId;
    }

    public void setOriginalCallerDeviceComId(String originalCallerDeviceComId) {
        this.originalCallerDeviceComId = originalCallerDeviceComId;
    }

    public String getTransferFromComId() {
        return transferFromComId;
    }

    public void setTransferFromComId(String transferFromComId) {
        this.transferFromComId = transferFromComId;
    }

    public String getReplaceOrigDeviceComId() {
        return replaceOrigDeviceComId;
    }

    public void setReplaceOrigDeviceComId(String replaceOrigDeviceComId) {
        this.replaceOrigDeviceComId = replaceOrigDeviceComId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getHidePhoneNumberFlag() {
        return hidePhoneNumberFlag;
    }

    public void setHidePhoneNumberFlag(int hidePhoneNumberFlag) {
        this.hidePhoneNumberFlag = hidePhoneNumberFlag;
    }

    public String getThirdPartyAppName() {
        return thirdPartyAppName;
    }

    public void setThirdPartyAppName(String thirdPartyAppName) {
        this.thirdPartyAppName = thirdPartyAppName;
    }

    public String getThirdPartyCallerInfo() {
        return thirdPartyCallerInfo;
    }

    public void setThirdPartyCallerInfo(String thirdPartyCallerInfo) {
        this.thirdPartyCallerInfo = thirdPartyCallerInfo;
    }

    public String getThirdPartyExtCallerInfo() {
        return thirdPartyExtCallerInfo;
    }

    public void setThirdPartyExtCallerInfo(String thirdPartyExtCallerInfo) {
        this.thirdPartyExtCallerInfo = thirdPartyExtCallerInfo;
    }

    public String getThirdPartyCallIndex() {
        return thirdPartyCallIndex;
    }

    public void setThirdPartyCallIndex(String thirdPartyCallIndex) {
        this.thirdPartyCallIndex = thirdPartyCallIndex;
    }

    public int getNetOptFlags() {
        return netOptFlags;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Kind of call an invitation asks for; sent as its value.
     */
    public enum ServiceType {
        /**
         * Each constant's value equals its position, from 0 to 8; an unset serviceType field sends
         * 0, the value of BASIC_CALL.
         */
        BASIC_CALL(0), CALL_TRANSFER_REQ(1), CALL_TRANSFER_EXC(2), CALL_TRANSFER_CREATE_TUNNEL(3),
        CALL_TRANSFER_COMPLETELY_REQ(4), CALL_TRANSFER_COMPLETELY_MIXED_REQ(5), AUTO_CONNECTED(6),
        SCREEN_SHARING_CALL(7), MULTI_STREAM_CALL(8);

        private final int mValue;

        ServiceType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /** The kind with this value, or null for an unknown value. */
        public static ServiceType getServiceTypeEnum(int value) {
            // A linear scan; for example, 3 gives CALL_TRANSFER_CREATE_TUNNEL and 9 matches
            // nothing.
            for (ServiceType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            // Returns null, unlike SubState.valueFromInt, which falls back to FREE, so callers
            // must check the result.
            return null;
        }
    }

    /**
     * Media paths a call may use.
     */
    public enum PathSet {
        /**
         * An unset pathSet field sends 0, which is P2P_AND_RTN.
         */
        P2P_AND_RTN(0), P2P_ONLY(1), RTN_ONLY(2);

        private final int mValue;

        PathSet(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Whether the call may switch between its media paths.
     */
    public enum SwitchType {
        /**
         * An unset switchType field sends 0, which is SWITCH.
         */
        SWITCH(0), NO_SWITCH(1);

        private final int mValue;

        SwitchType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Role of the inviting device among the account's devices.
     */
    public enum ActionType {
        /**
         * An unset actionType field sends 0, which is MASTER_DEVICE.
         */
        MASTER_DEVICE(0), SLAVE_DEVICE(1);

        private final int mValue;

        ActionType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Bearer channel of a call.
     */
    public enum BearerChannelType {
        /**
         * An unset bcType in BearerChannelCmd sends 0 under tag 11, which is P2P.
         */
        P2P(0), RTN(1);

        private final int mValue;

        BearerChannelType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
