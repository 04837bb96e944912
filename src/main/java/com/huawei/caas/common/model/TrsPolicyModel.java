/*
 * Carries connector and service policy values for TRS, moving them between numbered slots of a
 * UspCfg and plain fields. loadFromUgpCfg fills only the service-side fields; the connector
 * address, key, port, timer and reconnect fields, the RCS fields and the RTX policy are left at 0
 * or null until their setters are called. saveToUgpCfg writes nearly every field back, including
 * the connector fields, so callers set those before saving. decrypt rewrites the connector IP,
 * port and key in place, and validateTrsInfo checks that the whole set is usable and not yet
 * expired.
 */
package com.huawei.caas.common.model;

import android.text.TextUtils;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;

import java.util.Calendar;

/** TRS connector and service policy parameters, loaded from and saved to the UGP configuration.
 */
public class TrsPolicyModel {
    private static final String LOG_TAG = "TrsPolicyModel";

    /**
     * Divisor that turns the clock's milliseconds into whole seconds, so the current time can be
     * compared with mTrsTimerExpire in validateTrsInfo.
     */
    private static final int MILI_IN_ONE_SECOND = 1000;

    /**
     * Holds the encrypted form until decrypt() replaces it; saveToUgpCfg writes whichever form is
     * held at that moment.
     */
    private String mConnectorIp;

    private String mConnectorKey;

    /**
     * Kept as a string and only turned into a number inside saveToUgpCfg, where Integer.parseInt
     * throws NumberFormatException on null or non-digit text.
     */
    private String mConnectorPort;

    /**
     * The one connector integer that validateTrsInfo lets be zero; only negative values are
     * rejected.
     */
    private int mConnectorKeyGrpNum;

    private int mConnectorExpire;

    private int mConnectorRecCount;

    private int mConnectorRecInterval;

    private int mTrsRecCount;

    private int mTrsRecInterval;

    /**
     * Expiry instant in seconds, compared against the current time in seconds; a value of 0 counts
     * as already expired in validateTrsInfo.
     */
    private int mTrsTimerExpire;

    private int mMaxCallDuration;

    private String mCountryWhitelist;

    private int mCapDiscoveryPeriod;

    private String mMeetimeMessageConfig;

    private String mRcsMessageConfig;

    /**
     * Read and written through getSupportSafeMode and setSupportSafeMode, whose names differ from
     * this field's.
     */
    private int mSupSafeMode;

    private int mSafeModeCheckLogic;

    private String mMeetimeCfgVersion;

    private String mRcsCfgVersion;

    private String mSupportCallService;

    private String mSupportMsgService;

    private String mRtxPolicy;

    private int mQueryPeriodByRecentContacts;

    private int mQueryPeriodByContacts;

    private int mSupportUploadAllContacts;

    private int mEmergencyCallCfgVersion;

    private int mNumberVerifyPeriod;

    private int mMaxParticipantsNum;

    private int mSupportFullSamplingRate;

    private String mCallOptCapability;

    private String mDualLinkCapability;

    /**
     * Builds a fresh model and copies each value from its own config slot, reading getUint slots
     * into int fields and getString slots into string fields. Slot numbers here must match those
     * used by saveToUgpCfg for the same field, such as 54 for the maximum call duration.
     */
    public static TrsPolicyModel loadFromUgpCfg(UspCfg cfg) {
        TrsPolicyModel info = new TrsPolicyModel();
        info.setMaxCallDuration(cfg.getUint(54));
        info.setCountryWhitelist(cfg.getString(63));
        info.setCapDiscoveryPeriod(cfg.getUint(74));
        info.setMeetimeMessageConfig(cfg.getString(75));
        info.setSupportSafeMode(cfg.getUint(88));
        info.setSafeModeCheckLogic(cfg.getUint(89));
        info.setSupportCallService(cfg.getString(92));
        info.setSupportMsgService(cfg.getString(93));
        info.setEmergencyCallCfgVersion(cfg.getUint(100));
        info.setMeetimeCfgVersion(cfg.getString(90));
        // for contacts reporting
        info.setQueryPeriodByRecentContacts(cfg.getUint(94));
        info.setQueryPeriodByContacts(cfg.getUint(95));
        info.setSupportUploadAllContacts(cfg.getUint(96));
        info.setNumberVerifyPeriod(cfg.getUint(104));
        // multi-party call
        info.setMaxParticipantsNum(cfg.getUint(105));
        // full sampling rate
        info.setSupportFullSamplingRate(cfg.getUint(107));
        info.setCallOptCapability(cfg.getString(128));
        info.setDualLinkCapability(cfg.getString(129));
        // Logged at warning level so the call-optimisation capability read from slot 128 shows up
        // even when lower log levels are filtered out.
        UspLog.w(LOG_TAG, "loadFromUgpCfg JEN_UHISIGN_CFG_CALL_OPT_CAPABILITY = "
                + info.getCallOptCapability());
        return info;
    }

    /**
     * Replaces the three connector strings with their decrypted values and returns the same
     * instance, so a call can be chained after loading or construction. Calling it twice feeds
     * already-decrypted text back into CaasSecurityManager.decrypt.
     */
    public TrsPolicyModel decrypt() {
        setConnectorIp(CaasSecurityManager.decrypt(this.getConnectorIp()));
        setConnectorPort(CaasSecurityManager.decrypt(this.getConnectorPort()));
        setConnectorKey(CaasSecurityManager.decrypt(this.getConnectorKey()));
        return this;
    }

    public String getCallOptCapability() {
        return mCallOptCapability;
    }

    public int getCapDiscoveryPeriod() {
        return mCapDiscoveryPeriod;
    }

    public int getConnectorExpire() {
        return mConnectorExpire;
    }

    public String getConnectorIp() {
        return mConnectorIp;
    }

    public String getConnectorKey() {
        return mConnectorKey;
    }

    public int getConnectorKeyGrpNum() {
        return mConnectorKeyGrpNum;
    }

    public String getConnectorPort() {
        return mConnectorPort;
    }

    public int getConnectorRecCount() {
        return mConnectorRecCount;
    }

    public int getConnectorRecInterval() {
        return mConnectorRecInterval;
    }

    public String getCountryWhitelist() {
        return mCountryWhitelist;
    }

    public String getDualLinkCapability() {
        return mDualLinkCapability;
    }

    public int getEmergencyCallCfgVersion() {
        return mEmergencyCallCfgVersion;
    }

    public int getMaxCallDuration() {
        return mMaxCallDuration;
    }

    public int getMaxParticipantsNum() {
        return mMaxParticipantsNum;
    }

    public String getMeetimeCfgVersion() {
        return mMeetimeCfgVersion;
    }

    public String getMeetimeMessageConfig() {
        return mMeetimeMessageConfig;
    }

    public int getNumberVerifyPeriod() {
        return mNumberVerifyPeriod;
    }

    public int getQueryPeriodByContacts() {
        return mQueryPeriodByContacts;
    }

    public int getQueryPeriodByRecentContacts() {
        return mQueryPeriodByRecentContacts;
    }

    public String getRcsCfgVersion() {
        return mRcsCfgVersion;
    }

    public String getRcsMessageConfig() {
        return mRcsMessageConfig;
    }

    public String getRtxPolicy() {
        return mRtxPolicy;
    }

    public int getSafeModeCheckLogic() {
        return mSafeModeCheckLogic;
    }

    public String getSupportCallService() {
        return mSupportCallService;
    }

    public int getSupportFullSamplingRate() {
        return mSupportFullSamplingRate;
    }

    public String getSupportMsgService() {
        return mSupportMsgService;
    }

    public int getSupportSafeMode() {
        return mSupSafeMode;
    }

    public int getSupportUploadAllContacts() {
        return mSupportUploadAllContacts;
    }

    public int getTrsRecCount() {
        return mTrsRecCount;
    }

    public int getTrsRecInterval() {
        return mTrsRecInterval;
    }

    public int getTrsTimerExpire() {
        return mTrsTimerExpire;
    }

    //CHECKSTYLE.OFF:MagicNumber
    public void saveToUgpCfg(UspCfg cfg) {
        cfg.setUint(50, getTrsTimerExpire());
        cfg.setString(40, getConnectorIp());
        cfg.setString(42, getConnectorKey());
        // The port string becomes an int here; for example "5061" is stored as 5061, while "abc"
        // throws NumberFormatException.
        cfg.setUint(41, Integer.parseInt(getConnectorPort()));
        cfg.setUint(43, getConnectorKeyGrpNum());
        cfg.setUint(44, getConnectorExpire());
        cfg.setUint(46, getConnectorRecInterval());
        cfg.setUint(45, getConnectorRecCount());
        cfg.setUint(47, getTrsRecInterval());
        cfg.setUint(48, getTrsRecCount());
        cfg.setUint(54, getMaxCallDuration());
        cfg.setString(63, getCountryWhitelist());
        cfg.setString(75, getMeetimeMessageConfig());
        cfg.setString(76, getRcsMessageConfig());
        cfg.setUint(88, getSupportSafeMode());
        cfg.setUint(89, getSafeModeCheckLogic());
        cfg.setString(90, getMeetimeCfgVersion());
        cfg.setString(91, getRcsCfgVersion());
        cfg.setString(92, getSupportCallService());
        cfg.setString(93, getSupportMsgService());
        cfg.setUint(100, getEmergencyCallCfgVersion());
        cfg.setString(101, getRtxPolicy());
        cfg.setUint(105, getMaxParticipantsNum());
        cfg.setUint(107, getSupportFullSamplingRate());
        cfg.setString(128, getCallOptCapability());
        cfg.setString(129, getDualLinkCapability());
    }
    //CHECKSTYLE.ON:MagicNumber

    public void setCallOptCapability(String callOptCapability) {
        this.mCallOptCapability = callOptCapability;
    }

    public void setCapDiscoveryPeriod(int capDiscoveryPeriod) {
        this.mCapDiscoveryPeriod = capDiscoveryPeriod;
    }

    public void setConnectorExpire(int connectorExpire) {
        this.mConnectorExpire = connectorExpire;
    }

    public void setConnectorIp(String connectorIp) {
        this.mConnectorIp = connectorIp;
    }

    public void setConnectorKey(String connectorKey) {
        this.mConnectorKey = connectorKey;
    }

    public void setConnectorKeyGrpNum(int connectorKeyGrpNum) {
        this.mConnectorKeyGrpNum = connectorKeyGrpNum;
    }

    public void setConnectorPort(String connectorPort) {
        this.mConnectorPort = connectorPort;
    }

    public void setConnectorRecCount(int connectorRecCount) {
        this.mConnectorRecCount = connectorRecCount;
    }

    public void setConnectorRecInterval(int connectorRecInterval) {
        this.mConnectorRecInterval = connectorRecInterval;
    }

    public void setCountryWhitelist(String countryWhitelist) {
        this.mCountryWhitelist = countryWhitelist;
    }

    public void setDualLinkCapability(String dualLinkCapability) {
        this.mDualLinkCapability = dualLinkCapability;
    }

    public void setEmergencyCallCfgVersion(int emergencyCallCfgVersion) {
        this.mEmergencyCallCfgVersion = emergencyCallCfgVersion;
    }

    public void setMaxCallDuration(int maxCallDuration) {
        this.mMaxCallDuration = maxCallDuration;
    }

    public void setMaxParticipantsNum(int maxParticipantsNum) {
        this.mMaxParticipantsNum = maxParticipantsNum;
    }

    public void setMeetimeCfgVersion(String meetimeCfgVersion) {
        this.mMeetimeCfgVersion = meetimeCfgVersion;
    }

    public void setMeetimeMessageConfig(String meetimeMessageConfig) {
        this.mMeetimeMessageConfig = meetimeMessageConfig;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.mNumberVerifyPeriod = numberVerifyPeriod;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.mQueryPeriodByContacts = queryPeriodByContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.mQueryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public void setRcsCfgVersion(String rcsCfgVersion) {
        this.mRcsCfgVersion = rcsCfgVersion;
    }

    public void setRcsMessageConfig(String rcsMessageConfig) {
        this.mRcsMessageConfig = rcsMessageConfig;
    }

    public void setRtxPolicy(String rtxPolicy) {
        this.mRtxPolicy = rtxPolicy;
    }

    public void setSafeModeCheckLogic(int safeModeCheckLogic) {
        this.mSafeModeCheckLogic = safeModeCheckLogic;
    }

    public void setSupportCallService(String supportCallService) {
        this.mSupportCallService = supportCallService;
    }

    public void setSupportFullSamplingRate(int supportFullSamplingRate) {
        this.mSupportFullSamplingRate = supportFullSamplingRate;
    }

    public void setSupportMsgService(String supportMsgService) {
        this.mSupportMsgService = supportMsgService;
    }

    public void setSupportSafeMode(int supportSafeMode) {
        this.mSupSafeMode = supportSafeMode;
    }

    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.mSupportUploadAllContacts = supportUploadAllContacts;
    }

    public void setTrsRecCount(int trsRecCount) {
        this.mTrsRecCount = trsRecCount;
    }

    public void setTrsRecInterval(int trsRecInterval) {
        this.mTrsRecInterval = trsRecInterval;
    }

    public void setTrsTimerExpire(int trsTimerExpire) {
        this.mTrsTimerExpire = trsTimerExpire;
    }

    /**
     * Masks the connector IP and key with MoreStrings.maskPhoneNumber so they can appear in log
     * lines such as the one validateTrsInfo writes; every other field is printed as held.
     */
    @Override
    public String toString() {
        return "TrsPolicyModel{"
                + "mConnectorIp=" + MoreStrings.maskPhoneNumber(this.mConnectorIp)
                + ", mConnectorKey=" + MoreStrings.maskPhoneNumber(this.mConnectorKey)
                + ", mConnectorPort=" + this.mConnectorPort
                + ", mConnectorKeyGrpNum=" + this.mConnectorKeyGrpNum
                + ", mConnectorExpire=" + this.mConnectorExpire
                + ", mConnectorRecCount=" + this.mConnectorRecCount
                + ", mConnectorRecInterval=" + this.mConnectorRecInterval
                + ", mTrsRecCount=" + this.mTrsRecCount
                + ", mTrsRecInterval=" + this.mTrsRecInterval
                + ", mTrsTimerExpire=" + this.mTrsTimerExpire
                + ", mMaxCallDuration=" + this.mMaxCallDuration
                + ", mCountryWhitelist=" + this.mCountryWhitelist
                + ", mCapDiscoveryPeriod=" + this.mCapDiscoveryPeriod
                + ", mMeetimeMessageConfig=" + this.mMeetimeMessageConfig
                + ", mRcsMessageConfig=" + this.mRcsMessageConfig
                + ", mSupSafeMode=" + this.mSupSafeMode
                + ", mSafeModeCheckLogic=" + this.mSafeModeCheckLogic
                + ", mMeetimeCfgVersion=" + this.mMeetimeCfgVersion
                + ", mRcsCfgVersion=" + this.mRcsCfgVersion
                + ", mSupportCallService=" + this.mSupportCallService
                + ", mSupportMsgService=" + this.mSupportMsgService
                + ", mRtxPolicy=" + this.mRtxPolicy
                + ", mQueryPeriodByRecentContacts=" + this.mQueryPeriodByRecentContacts
                + ", mQueryPeriodByContacts=" + this.mQueryPeriodByContacts
                + ", mSupportUploadAllContacts=" + this.mSupportUploadAllContacts
                + ", mEmergencyCallCfgVersion=" + this.mEmergencyCallCfgVersion
                + ", mNumberVerifyPeriod=" + this.mNumberVerifyPeriod
                + ", mMaxParticipantsNum=" + this.mMaxParticipantsNum
                + ", mSupportFullSamplingRate=" + this.mSupportFullSamplingRate
                + ", mCallOptCapability=" + this.mCallOptCapability
                + "}";
    }

    //CHECKSTYLE.OFF:BooleanExpressionComplexity
    public boolean validateTrsInfo() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset field fails here as well
        // as a blank one; a model straight from loadFromUgpCfg always stops here because it never
        // fills these three.
        if (TextUtils.isEmpty(mConnectorIp)
                || TextUtils.isEmpty(mConnectorKey)
                || TextUtils.isEmpty(mConnectorPort)) {
            UspLog.i(LOG_TAG, "validateTrsInfo empty trs infomation.");
            return false;
        }

        // The key group number may be 0 while the other counts, intervals and limits must be at
        // least 1. For example, a maximum call duration of 0 or a full sampling rate of 0 makes
        // the model invalid.
        if (!RegexUtils.isNumeric(mConnectorPort)
                || mConnectorKeyGrpNum < 0
                || mConnectorExpire <= 0
                || mConnectorRecCount <= 0
                || mConnectorRecInterval <= 0
                || mTrsRecCount <= 0
                || mTrsRecInterval <= 0
                || mMaxCallDuration <= 0
                || mMaxParticipantsNum <= 0
                || mSupportFullSamplingRate <= 0) {
            // The whole model is logged through toString, which masks the IP and key.
            UspLog.e(LOG_TAG, "validateTrsInfo invalid trs integer infomation: " + this);
            return false;
        }
        // check trs time expire
        long currentTime = Calendar.getInstance().getTimeInMillis() / MILI_IN_ONE_SECOND;
        // The comparison is inclusive, so with currentTime 5000 an expire value of 5000 is already
        // expired while 5001 still passes.
        if (currentTime >= mTrsTimerExpire) {
            UspLog.i(LOG_TAG, "validateTrsInfo trs expired.");
            return false;
        }
        return true;
    }
    //CHECKSTYLE.ON:BooleanExpressionComplexity
}
