package com.huawei.hiclass.common.request;

/**
 * 请求模块
 *
 */
public enum RequestModule {
    /**
     * 联系人模块
     */
    CONTACT(0),
    /**
     * 详情页面
     */
    CONTACT_DETAIL(1),
    /**
     * 编辑页面
     */
    CONTACT_EDIT(2),
    /**
     * 添加页面
     */
    CONTACT_ADD(3),
    /**
     * 设备页面
     */
    DEVICE_MANAGER(4);

    /**
     * Only logged by RepeatReqManager. Pending requests are keyed on the enum constant itself.
     */
    private int value;

    /**
     * RequestModule
     *
     * @param value 枚举
     */
    RequestModule(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
