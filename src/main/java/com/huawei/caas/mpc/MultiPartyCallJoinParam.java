/*
 * Collects what a join of a running multi-party call needs: group id, source communication id,
 * media type, join type, a trace id and the IMultiPartyJoinCallback that gets the answer. isValid
 * decides whether the parameters can be used; it checks only the group, media type and callback,
 * so sourceComId, join type and traceId may stay null or 0.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.mpc.message.model.MediaType;

public class MultiPartyCallJoinParam {
    private String groupId;
    private String sourceComId;
    private MediaType mediaType;
    /**
     * A plain int with no range check; 0 when never set.
     */
    private int multiPartyJoinType;
    private long traceId;
    private IMultiPartyJoinCallback multiPartyJoinCallback;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSourceComId() {
        return sourceComId;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getMultiPartyJoinType() {
        return multiPartyJoinType;
    }

    public void setMultiPartyJoinType(int multiPartyJoinType) {
        this.multiPartyJoinType = multiPartyJoinType;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public IMultiPartyJoinCallback getMultiPartyJoinCallback() {
        return multiPartyJoinCallback;
    }

    public void setMultiPartyJoinCallback(IMultiPartyJoinCallback multiPartyJoinCallback) {
        this.multiPartyJoinCallback = multiPartyJoinCallback;
    }

    /**
     * A join names the group and its media, and has a callback for the answer.
     */
    boolean isValid() {
        // TextUtils.isEmpty fails both null and zero-length ids; for example group g1, media VIDEO
        // and a callback give true, while the same with no callback gives false.
        return !TextUtils.isEmpty(groupId) && mediaType != null && multiPartyJoinCallback != null;
    }

    @Override
    public String toString() {
        return "MultiPartyCallJoinParam{" + "groupId=" + groupId + ", " + "sourceComId=" + sourceComId + ", " + "mediaType=" + mediaType + ", " + "multiPartyJoinType=" + multiPartyJoinType + ", " + "traceId=" + traceId + ", " + "multiPartyJoinCallback=" + multiPartyJoinCallback + "}";
    }
}
