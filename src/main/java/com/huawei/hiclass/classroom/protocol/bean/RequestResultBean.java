/*
 * Holds the result of a query or sign request: an overall error code and, for each agreement type,
 * the version the server matched. fastjson fills the fields from the JSON keys named in the
 * annotations.
 */
package com.huawei.hiclass.classroom.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 查询或签署请求结果实体类
 */
@NotObfuscationPointCut
public class RequestResultBean {
    /**
     * Starts at -1, so a response with no errorCode key leaves it at -1 rather than the int
     * default of 0.
     */
    @JSONField(name = "errorCode")
    private int errorCode = -1;

    @JSONField(name = "versionInfo")
    private List<VersionInfo> versionInfoList;

    public int getErrorCode() {
        return errorCode;
    }

    public List<VersionInfo> getVersionInfoList() {
        return versionInfoList;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setVersionInfoList(List<VersionInfo> list) {
        versionInfoList = list;
    }

    /**
     * 协议结果实体类，用于描述单个协议查询或签署结果
     */
    public static class VersionInfo {
        /**
         * Uses the same agrType key that query and sign requests send, so each result entry can be
         * paired with the agreement type it answers.
         */
        @JSONField(name = "agrType")
        private int agrType;

        @JSONField(name = "matchedVersion")
        private int matchedVersion;

        public int getMatchedVersion() {
            return matchedVersion;
        }

        public int getAgrType() {
            return agrType;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setMatchedVersion(int matchedVersion) {
            this.matchedVersion = matchedVersion;
        }
    }
}
