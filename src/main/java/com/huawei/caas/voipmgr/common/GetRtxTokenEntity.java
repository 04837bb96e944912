/*
 * Mutable request that puts a channel name, three int type values and a user id list on top of the
 * base request fields. Each field has a getter and a setter that store values unchecked.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * GetRtxTokenEntity
 */
public class GetRtxTokenEntity extends BaseEntity {
    private String channelName;

    /**
     * The three int types read 0 until set, and this class gives none of them a meaning.
     */
    private int generateType;

    private int rtxType;

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show in the
     * request.
     */
    private List<String> userIdList;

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

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
}

