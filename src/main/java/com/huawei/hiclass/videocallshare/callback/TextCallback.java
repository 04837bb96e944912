package com.huawei.hiclass.videocallshare.callback;

/**
 * text call back
 */
public interface TextCallback {
    /**
     * get result when complete
     *
     * @param result get result
     */
    void onResult(String result);
}
