package com.huawei.hiclass.extdevice.view;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * The external device preview Dialog status
 *
 */
@NotObfuscationPointCut
public enum ExtDevPreviewDialogType {
    /**
     * Preview popup window
     */
    PREVIEW_DIALOG_TYPE(0),

    /**
     * Preview correction window
     */
    PREVIEW_RECTIFY_DIALOG_TYPE(1);

    /**
     * Numeric code returned by getValue: 0 for the preview dialog and 1 for the rectify dialog,
     * matching declaration order.
     */
    private int value;

    ExtDevPreviewDialogType(int value) {
        this.value = value;
    }

    /**
     * get enum type value
     *
     * @return The int type value of the enum variant
     */
    public int getValue() {
        return value;
    }
}
