/*
 * Mutable pair of an rtx type and a priority, both ints that default to 0 and are stored
 * unchecked; toString gives, for example, "RtxPolicyEntity: rtxType = 1, priority = 2".
 */
package com.huawei.caas.rtx.model;

public class RtxPolicyEntity {
    private int rtxType;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public int getRtxType() {
        return rtxType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    public String toString() {
        StringBuffer strResult = new StringBuffer("RtxPolicyEntity: ");
        strResult.append("rtxType = " + rtxType).append(", priority = " + priority);
        return strResult.toString();
    }
}
