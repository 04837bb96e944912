/*
 * Holds two flags, background and history whiteboard, and shows the portrait view only when both
 * are false; reset clears them back to that shown state.
 */
package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 特殊状态中头像视图显示逻辑
 */
public class PortraitViewService {
    private static final String TAG = "PortraitViewService";

    /**
     * 是否处于后台
     */
    private boolean mIsInBackground;

    /**
     * 是否处在历史白板中
     */
    private boolean mIsInHistoryWhiteboard;

    public void setInBackground(boolean isInBackground) {
        Logger.debug(TAG, "setInBackground: {0}", isInBackground);
        mIsInBackground = isInBackground;
    }

    public void setInHistoryWhiteboard(boolean isInHistoryWhiteboard) {
        Logger.debug(TAG, "setIsInHistoryWhiteboard: {0}", isInHistoryWhiteboard);
        mIsInHistoryWhiteboard = isInHistoryWhiteboard;
    }

    /**
     * 是否处于后台
     *
     * @return 结果
     */
    public boolean isInBackground() {
        return mIsInBackground;
    }

    /**
     * 设置完上下文信息后可以通过该方法获取头像显示或者隐藏的结果
     *
     * @return 结果
     */
    public boolean isShowPortraitView() {
        Logger.debug(
            TAG,
            "isShowPortraitView mIsInBackground: {0}, mIsInHistoryWhiteboard: {1}",
            mIsInBackground,
            mIsInHistoryWhiteboard);
        // Either flag alone hides the portrait. For example, background false with history
        // whiteboard true returns false.
        return !mIsInBackground && !mIsInHistoryWhiteboard;
    }

    public void reset() {
        // Resetting returns to the visible default, the same state a new instance has.
        mIsInBackground = false;
        mIsInHistoryWhiteboard = false;
    }
}
