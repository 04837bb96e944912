/*
 * Carries a salt, a user id list, a token list, an app id and a bit set of option flags. The
 * validity checks compare list sizes against a count the caller passes in, and lists are stored by
 * reference, not copied.
 */
package com.huawei.caas.rtx.model;

import android.text.TextUtils;

import java.util.List;

public class RtxExtraInfo {
    /**
     * The two flags are separate bits (1 and 2), so both can be set at once, giving 3.
     */
    public static final int OPTIONS_FLAG_VIDEO_NO_NEED_UPSTREAM = 1;
    public static final int OPTIONS_FLAG_VIDEO_NO_NEED_DOWNSTREAM = 1 << 1;
    private String mSalt;
    private List<String> mRtnUserIdList;
    private int mOptionsFlag;
    private List<String> mTokenList;
    private String mAppId;

    public RtxExtraInfo(String salt, List<String> rtnUserIdList) {
        mSalt = salt;
        mRtnUserIdList = rtnUserIdList;
    }

    /**
     * ORs the bits in and never clears any; adding the same flag twice leaves the value unchanged.
     */
    public void addOptionsFlag(int optionsFlag) {
        this.mOptionsFlag |= optionsFlag;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getOptionsFlag() {
        return mOptionsFlag;
    }

    public List<String> getRtnUserIdList() {
        return mRtnUserIdList;
    }

    public String getSalt() {
        return mSalt;
    }

    public List<String> getTokenList() {
        return mTokenList;
    }

    public boolean isSaltValid() {
        return !TextUtils.isEmpty(mSalt);
    }

    /**
     * True only for a non-null list of exactly size entries, so two tokens checked against three
     * users fails.
     */
    public boolean isTokenValid(int size) {
        return mTokenList != null && mTokenList.size() == size;
    }

    public boolean isUserSizeValid(int size) {
        return mRtnUserIdList != null && mRtnUserIdList.size() == size;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setRtnUserIdList(List<String> rtnUserIdList) {
        mRtnUserIdList = rtnUserIdList;
    }

    public void setTokenList(List<String> tokenList) {
        mTokenList = tokenList;
    }

    @Override
    public String toString() {
        // Null lists count as 0, so two users and no tokens append userSize=2tokenSize=0 after
        // Object's class-and-hash text.
        int userSize = mRtnUserIdList == null ? 0 : mRtnUserIdList.size();
        int tokenSize = mTokenList == null ? 0 : mTokenList.size();
        return new StringBuilder(64)
                .append(super.toString())
                .append("userSize=")
                .append(userSize)
                .append("tokenSize=")
                .append(tokenSize)
                .toString();
    }
}
