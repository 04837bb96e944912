package com.huawei.hiclass.classroom.extdevmanage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * External device Util
 */
public class ExtDevManageUtils {
    /**
     * AtomicBoolean makes set and get visible across threads. Starts false.
     */
    private static AtomicBoolean flag = new AtomicBoolean(false);

    /**
     * Sets the flag
     *
     * @param flag new value
     */
    public static void setFlag(boolean flag) {
        ExtDevManageUtils.flag.set(flag);
    }

    /**
     * Gets the flag
     *
     * @return current value
     */
    public static boolean getFlag() {
        return ExtDevManageUtils.flag.get();
    }

    /**
     * Status to corresponding prompt message
     *
     * @param status External Device Status
     * @return Prompt Message
     */
    public static int getStatusMessageRes(int status) {
        switch (status) {
            case 5:
                return 2131820834;
            case 6:
                return 2131820826;
            // Only 5 and 6 have their own messages. These listed statuses and any other value all
            // get the help text.
            case 1:
            case 10:
            case 11:
            case 20:
            case 21:
            case 30:
            case 31:
            case 32:
            default:
                return R.string.ext_dev_help;
        }
    }
}
