package com.huawei.hiclass.extdevice;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * FaqTextAdapter
 *
 */
public class FaqTextAdapter {
    private static final String TAG = "FaqTextAdapter";

    /**
     * getFaqString
     *
     * @param key key
     * @return string
     */
    public static String getFaqString(int key) {
        Logger.debug(TAG, "getAdaptString");
        // the numbers 1, 2, 3 are passed as format arguments
        if (key == R.string.faq_content_02) {
            // faq_content_02 takes two format arguments; 03, 04 and 06 take three.
            return ApplicationUtil.getApplication().getString(key, 1,  2);
        } else if ((key == R.string.faq_content_03) || (key == R.string.faq_content_04) || (key == R.string.faq_content_06)) {
            return ApplicationUtil.getApplication().getString(key, 1, 2, 3);
        }
        // All other keys are returned without format arguments.
        return ApplicationUtil.getApplication().getString(key);
    }
}
