/*
 * Carries the invite type and media type of an invite request as a JSON body under the names
 * inviteType and mediaType. Both are plain ints taken from InviteType and MediaType.
 */
package com.huawei.hiclass.classroom.module.invite;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.call.media.processor.MediaType;

/**
 * 邀请分享请求内容
 *
 *
 */
@NotObfuscationPointCut
public class InviteRequestContent {
    @JSONField(name = "inviteType")
    private int mInviteType;

    @JSONField(name = "mediaType")
    private int mMediaType;

    /**
     * Defaults to the Invalid invite type with NONE_MEDIA. The invite manager's
     * validateInviteRequest rejects both of these values.
     */
    public InviteRequestContent(){
        this(InviteType.Invalid.getValue());
    }

    public int getInviteType() {
        return mInviteType;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setInviteType(int inviteType) {
        this.mInviteType = inviteType;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public InviteRequestContent(int inviteType) {
        this(inviteType, MediaType.NONE_MEDIA.getValue());
    }

    public InviteRequestContent(int inviteType, int mediaType) {
        this.mInviteType = inviteType;
        this.mMediaType = mediaType;
    }
}
