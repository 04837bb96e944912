/*
 * Holds an account's tokens and identity fields. Only accessToken and accountId can be replaced
 * after construction. toString passes every field except photoUrl through
 * PrivacyMasker.maskMiddle, so logged output shows masked values and leaves the photo URL out.
 */
package com.huawei.hiclass.common.model;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.crypto.PrivacyMasker;

/**
 * account info
 *
 */
@NotObfuscationPointCut
public class HmsInfo {
    private String accessToken;
    private String uid;
    private String nickname;
    private String accountId;
    private String authCode;
    private String photoUrl;

    /**
     * This constructor leaves photoUrl null.
     */
    public HmsInfo(String accessToken, String uid, String accountId, String nickname, String authCode) {
        this(accessToken, uid, accountId, nickname, authCode, null);
    }

    /**
     * The parameter order (accountId before nickname) differs from the field order, so callers
     * must pass the arguments in this order or the two values are silently swapped.
     */
    public HmsInfo(String accessToken, String uid, String accountId, String nickname, String authCode,
                   String photoUrl) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.nickname = nickname;
        this.accountId = accountId;
        this.authCode = authCode;
        this.photoUrl = photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAuthCode() {
        return authCode;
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

    @Override
    public String toString() {
        // Each value is masked before it is concatenated, so no raw token, id or code enters the
        // returned string.
        String accessTokenLog = PrivacyMasker.maskMiddle(accessToken);
        String uidLog = PrivacyMasker.maskMiddle(uid);
        String nicknmaeLog = PrivacyMasker.maskMiddle(nickname);
        String accountIdLog = PrivacyMasker.maskMiddle(accountId);
        String authCodeLog = PrivacyMasker.maskMiddle(authCode);
        return "AccessToken-->" + accessTokenLog
            + ", uid-->" + uidLog
            + ", nickname-->" + nicknmaeLog
            + ", accountId-->" + accountIdLog
            + ", authCode-->" + authCodeLog;
    }

}
