/*
 * Decides whether the remote side supports stroke erasing. It reads the "SimpleHandwriting"
 * feature value from the current FeatureManager feature, parses it as JSON into
 * SimpleHandwritingFeature with fastjson, and checks whether the erase types list contains 1. A
 * blank value, a null parse result or a null list all yield false.
 */
package com.huawei.hiclass.classroom.handwriting.stroke;

import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.common.feature.SimpleHandwritingFeature;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.List;

/**
 * 简易笔迹协商
 */
public class SimpleHandwritingNegotiation {
    private static SimpleHandwritingFeature fetchRemoteFeature() {
        String remoteFeatureVal = FeatureManager.getCurrentFeature().getFeatureValue("SimpleHandwriting");
        // A blank feature string is logged and treated as no feature.
        if (StringUtils.isBlankString(remoteFeatureVal)) {
            Logger.warn("SimpleHandwritingNegotiation", "isRemoteSupportEraseStroke --> remoteFeatureVal is empty");
            return null;
        }
        return com.alibaba.fastjson.JSON.parseObject(remoteFeatureVal, SimpleHandwritingFeature.class);
    }

    public static boolean isRemoteSupportEraseStroke() {
        SimpleHandwritingFeature feature = fetchRemoteFeature();
        if (feature == null) {
            Logger.warn("SimpleHandwritingNegotiation", "isRemoteSupportEraseStroke --> feature is null");
            return false;
        }
        List<Integer> eraseTypes = feature.getEraseTypes();
        // Integer.valueOf makes contains compare by value against the boxed list entries.
        return eraseTypes != null && eraseTypes.contains(Integer.valueOf(1));
    }
}
