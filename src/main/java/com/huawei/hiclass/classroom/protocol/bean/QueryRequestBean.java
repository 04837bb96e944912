/*
 * Describes the body of an agreement query request: a client version string plus a list of
 * entries, each naming one agreement by branch, country and type number. fastjson maps each field
 * to the JSON key in its annotation, so these keys, not the Java field names, are what appear in
 * the request text.
 */
package com.huawei.hiclass.classroom.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 查询请求参数实体类
 */
@NotObfuscationPointCut
public class QueryRequestBean {
    /**
     * Written under the key agrInfo; it stays null until setAgreementInfoList is called.
     */
    @JSONField(name = "agrInfo")
    private List<AgreementInfo> agreementInfoList;

    @JSONField(name = "clientVersion")
    private String clientVersion;

    public List<AgreementInfo> getAgreementInfoList() {
        return agreementInfoList;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setAgreementInfoList(List<AgreementInfo> list) {
        agreementInfoList = list;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * 服务端协议信息实体类，用于描述单个协议
     */
    @NotObfuscationPointCut
    public static class AgreementInfo {
        @JSONField(name = "branchId")
        private int branchId;

        @JSONField(name = "country")
        private String country;

        /**
         * The Java name differs from the wire key: this number travels as agrType, the same key
         * that SignatureInfo and RequestResultBean.VersionInfo use for the agreement type.
         */
        @JSONField(name = "agrType")
        private int protocolNumber;

        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public int getProtocolNumber() {
            return protocolNumber;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setProtocolNumber(int protocolNumber) {
            this.protocolNumber = protocolNumber;
        }
    }
}
