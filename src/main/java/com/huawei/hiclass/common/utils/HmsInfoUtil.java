/*
 * Holds five account strings (access token, uid, nickname, account id, photo URL) as a mutable
 * bean with plain getters and setters; the second constructor fills all five from an HmsInfo in
 * one step.
 */
package com.huawei.hiclass.common.utils;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.model.HmsInfo;

/**
 * hms info
 */
@NotObfuscationPointCut
public class HmsInfoUtil {
    private String accessToken;
    private String uid;
    private String nickname;
    private String accountId;
    private String photoUrl;

    /**
     * Leaves every field null until its setter is called.
     */
    public HmsInfoUtil() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * hms info from hms info
     *
     * @param hmsInfo hms info
     */
    public HmsInfoUtil(HmsInfo hmsInfo) {
        // A null source is rejected with IllegalArgumentException before any getter is called on
        // it.
        if (hmsInfo == null) {
            throw new IllegalArgumentException("hmsInfo is null");
        }
        // Each field takes the value of the matching HmsInfo getter; later setter calls on this
        // object reassign its own fields and do not reach the HmsInfo.
        this.accessToken = hmsInfo.getAccessToken();
        this.uid = hmsInfo.getUid();
        this.nickname = hmsInfo.getNickname();
        this.accountId = hmsInfo.getAccountId();
        this.photoUrl = hmsInfo.getPhotoUrl();
    }
}
