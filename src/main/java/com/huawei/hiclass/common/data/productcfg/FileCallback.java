package com.huawei.hiclass.common.data.productcfg;

import java.io.File;

/**
 * file operation callback
 */
public interface FileCallback {
    /**
     * operation failed
     *
     * @param sourceDir the file involved
     */
    void onFailure(File sourceDir);

    /**
     * operation is completed
     */
    void onSuccess();
}
