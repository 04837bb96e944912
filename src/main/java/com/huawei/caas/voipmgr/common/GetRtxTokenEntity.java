package com.huawei.caas.voipmgr.common;

/**
 * GetRtxTokenEntity
 */
public class GetRtxTokenEntity extends BaseEntity {
    private String channelName;

    private int generateType;

    private int rtxType;

    private String userIdList;

    private int valueType;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getGenerateType() {
        return generateType;
    }

    public void setGenerateType(int generateType) {
        this.generateType = generateType;
    }

    public int getRtxType() {
        return rtxType;
    }

    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    public String getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(String userIdList) {
        this.userIdList = userIdList;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
}

