/*
 * Describes the body of an agreement sign request: the client version plus one entry per agreement
 * giving its type, language, branch, country and whether the user agrees. Each field is written
 * under the JSON key named in its fastjson annotation.
 */
package com.huawei.hiclass.classroom.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 签署请求参数实体类
 */
@NotObfuscationPointCut
public class SignRequestBean {
    @JSONField(name = "clientVersion")
    private String clientVersion;

    /**
     * Written under the key signInfo; it remains null until setSignInfoList is called.
     */
    @JSONField(name = "signInfo")
    private List<SignatureInfo> signInfoList;

    public String getClientVersion() {
        return clientVersion;
    }

    public List<SignatureInfo> getSignInfoList() {
        return signInfoList;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setSignInfoList(List<SignatureInfo> list) {
        signInfoList = list;
    }

    /**
     * 签署请求信息实体类，用于描述单个签署协议所对应的签署请求信息
     */
    @NotObfuscationPointCut
    public static class SignatureInfo {
        /**
         * The same agrType key appears in the query request and in the result, so one agreement
         * keeps one type number across all three beans.
         */
        @JSONField(name = "agrType")
        private int agrType;

        @JSONField(name = "language")
        private String language;

        @JSONField(name = "branchId")
        private int branchId;

        @JSONField(name = "country")
        private String country;

        /**
         * The accessors are named getIsAgree and setIsAgree rather than isAgree, so bean tools see
         * a property called isAgree, which matches the explicit JSON key.
         */
        @JSONField(name = "isAgree")
        private boolean isAgree;

        public int getAgrType() {
            return agrType;
        }

        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public boolean getIsAgree() {
            return isAgree;
        }

        public String getLanguage() {
            return language;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setIsAgree(boolean isAgree) {
            this.isAgree = isAgree;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
