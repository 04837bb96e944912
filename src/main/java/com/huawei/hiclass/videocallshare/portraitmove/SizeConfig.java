/*
 * Chooses the default call toolbar size: 300 when the device model name derived from the product
 * model equals "bah4", otherwise 200.
 */
package com.huawei.hiclass.videocallshare.portraitmove;

import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.StringUtils;

/**
 * size config
 */
public class SizeConfig {
    /**
     * get default call toolbar size
     *
     * @return size
     */
    public static int getSize() {
        if (hasLargeScreenFlag()) {
            return 300;
        }
        return 200;
    }

    private static boolean hasLargeScreenFlag() {
        String productModel = DeviceUtil.getProductModel();
        // The comparison uses the name DeviceUtil derives from the product model, not the product
        // model string itself.
        String deviceName = DeviceUtil.getDeviceModelName(productModel);
        return StringUtils.isEqual(deviceName, "bah4");
    }
}
