package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.messages.aidl.user.model.ReportFileResponseEntity;

public class HwRcsMtsResponse<T> {
    protected ReportFileResponseEntity data;
    protected String desc;

    public ReportFileResponseEntity getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }
}
