/*
 * Holds one user's id together with a token, its type string and a long timestamp. All four are
 * set by the constructor and can be replaced through setters without checks.
 */
package com.huawei.caas.rtx.model;

public class RtxUserInfo {

    /**
     * Fixed token type strings; the constructor and setTokenType accept any string, not only these
     * two.
     */
    public static final String ROOM_TOKEN = "room_token";

    public static final String USER_TOKEN = "user_token";

    /**
     * Without a toString override, the token stays out of default string output.
     */
    private String mToken;
    private String mTokenType;

    private long mTokenTimeStamp;

    private String mUserId;

    public RtxUserInfo(String userId, String tokenType, String token, long tokenTimeStamp) {
        mUserId = userId;
        mTokenType = tokenType;
        mToken = token;
        mTokenTimeStamp = tokenTimeStamp;
    }

    public String getToken() {
        return mToken;
    }

    public long getTokenTimeStamp() {
        return mTokenTimeStamp;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setTokenTimeStamp(long tokenTimeStamp) {
        mTokenTimeStamp = tokenTimeStamp;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
