package com.huawei.agconnect.appmessaging.display.layout;

/**
 * Click listener to dispatch back button clicked event to
 * {@link android.app.Activity} who use {@link HAMFrameLayout}
 */
public interface OnBackButtonClickListener {
    /**
     * Back button click callback
     */
    void onBackButtonClick();
}
