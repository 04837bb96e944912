package com.huawei.hiclass.videocallshare.share;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Share type
 *
 */
public enum ShareType {
    /**
     * Transfer share screen to nothing.
     */
    NONE(0),

    /**
     * Transfer share screen to the exclusive screen.
     */
    SCREEN(1),

    /**
     * Transfer shared screen to external screen
     */
    EXTERNAL(2),

    /**
     * Transfer shared screen to pop-up window
     */
    POPUP(3);

    private static final String TAG = "ShareType";
    private int mIndex;

    ShareType(int index) {
        mIndex = index;
    }

    /**
     * Return share type corresponding to index
     *
     * @param index share type index
     * @return share type, or null if the index is out of range
     */
    public static ShareType getShareType(int index) {
        // Valid indices must stay a contiguous span from NONE to POPUP. Anything outside is logged
        // and returns null, so callers must check for null.
        if (index < NONE.getIndex() || index > POPUP.getIndex()) {
            Logger.debug(TAG, "Invalid share type: {0}", index);
            return null;
        }
        // Any in-range index not matched above falls through to POPUP. A new constant needs both a
        // bound update and its own branch here.
        if (NONE.getIndex() == index) {
            return NONE;
        } else if (SCREEN.getIndex() == index) {
            return SCREEN;
        } else if (EXTERNAL.getIndex() == index) {
            return EXTERNAL;
        } else {
            return POPUP;
        }
    }

    public int getIndex() {
        return mIndex;
    }
}
