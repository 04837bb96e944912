package com.huawei.hiclass.common.model.page;

/**
 * pagination base class
 *
 */
public class PageBase {
    /**Constructor*/
    public PageBase() {
    }
}
