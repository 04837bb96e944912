/*
 * Records a call from a third-party app: a call type narrowed to 0, 1 or -1, the app name and
 * caller details, and a call index set after construction.
 */
package com.huawei.caas.calladapter.rtc.model;

import com.huawei.caas.common.utils.MoreStrings;

public class ThirdPartyCallInfo {
    private String mAppName;
    private int mCallType;
    private String mCallIndex;
    private String mCallerInfo;
    private String mExtCallerInfo;

    public ThirdPartyCallInfo(int inType, String appName, String callerInfo, String extCallerInfo) {
        // Only 0 and 1 are kept; any other input, e.g. 5, is stored as -1.
        if (inType == 0 || inType == 1) {
            mCallType = inType;
        } else {
            mCallType = -1;
        }

        // Nulls become empty strings, so these three getters never return null; the call index
        // stays null until setCallIndex is called.
        mAppName = appName == null ? "" : appName;
        mCallerInfo = callerInfo == null ? "" : callerInfo;
        mExtCallerInfo = extCallerInfo == null ? "" : extCallerInfo;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getCallIndex() {
        return mCallIndex;
    }

    public int getCallType() {
        return mCallType;
    }

    public String getCallerInfo() {
        return mCallerInfo;
    }

    public String getExtCallerInfo() {
        return mExtCallerInfo;
    }

    public void setCallIndex(String callIndex) {
        this.mCallIndex = callIndex;
    }

    @Override
    public String toString() {
        // App name and caller details go through toSafeString, while the type and call index are
        // printed as stored.
        return "ThirdPartyCallInfo = { callType = "
            + mCallType
            + ", callIndex = "
            + mCallIndex
            + ", appName = "
            + MoreStrings.toSafeString(mAppName)
            + ", callerInfo = "
            + MoreStrings.toSafeString(mCallerInfo)
            + ", extCallerInfo = "
            + MoreStrings.toSafeString(mExtCallerInfo)
            + " }";
    }
}
