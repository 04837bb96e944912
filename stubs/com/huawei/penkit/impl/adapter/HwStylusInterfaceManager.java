// Stand-in for the pen kit's HwStylusInterfaceManager: which engine functions and features the stand-in engines offer.
package com.huawei.penkit.impl.adapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HwStylusInterfaceManager {
    private static final HwStylusInterfaceManager INSTANCE = new HwStylusInterfaceManager();

    private HwStylusInterfaceManager() {
    }

    public static HwStylusInterfaceManager getInstance() {
        return INSTANCE;
    }

    /** A function is valid when the stand-in engine behind the named view has a public method of that name. */
    public boolean checkFunctionValid(String modName, String funcName) {
        Class<?> impl;
        if ("HwStylusPaintView".equals(modName)) {
            impl = HwStylusPaintImpl.class;
        } else if ("HwCommonWritingView".equals(modName)) {
            impl = HwCommonWritingViewImpl.class;
        } else {
            return false;
        }
        for (Method method : impl.getMethods()) {
            if (method.getName().equals(funcName)) {
                return true;
            }
        }
        return false;
    }

    /** The stand-in engine offers no optional pen features. */
    public Map<Integer, Integer[]> getSupportFeatureList(int sdkVersion) {
        return new HashMap<>(0);
    }

    /** Features both ends support: keys in both maps, each with the values both lists hold. */
    public Map<Integer, Integer[]> compareSupportFeatureList(Map<Integer, Integer[]> map0,
            Map<Integer, Integer[]> map1) {
        Map<Integer, Integer[]> result = new HashMap<>(0);
        for (Map.Entry<Integer, Integer[]> entry : map0.entrySet()) {
            Integer[] other = map1.get(entry.getKey());
            if (other == null || entry.getValue() == null) {
                continue;
            }
            List<Integer> common = new ArrayList<>();
            for (Integer value : entry.getValue()) {
                for (Integer otherValue : other) {
                    if (value != null && value.equals(otherValue)) {
                        common.add(value);
                        break;
                    }
                }
            }
            result.put(entry.getKey(), common.toArray(new Integer[0]));
        }
        return result;
    }
}
