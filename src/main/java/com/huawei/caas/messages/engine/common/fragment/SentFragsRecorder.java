/*
 * Tracks which fragment offsets have been recorded and reports when every offset from 0 to
 * fragmentSum - 1 has been seen.
 */
package com.huawei.caas.messages.engine.common.fragment;

import android.util.Log;

class SentFragsRecorder {
    /**
     * Number of fragments not yet recorded; it counts down from fragmentSum.
     */
    int mFragmentSum;
    boolean[] mFragArr;

    SentFragsRecorder(int fragmentSum) {
        mFragmentSum = fragmentSum;
        mFragArr = new boolean[mFragmentSum];
    }

    /**
     * Repeated offsets do not decrement the count. For fragmentSum 3, offsets 0, 0, 2, 1 return
     * false, false, false, true. An out-of-range offset is logged and changes nothing.
     */
    boolean checkReceiveAllRecorder(int offset) {
        if (offset >= mFragArr.length || offset < 0) {
            Log.e("SentFragsRecorder", "offset invalid");
            return false;
        }
        if (!mFragArr[offset]) {
            mFragArr[offset] = true;
            mFragmentSum--;
        }
        return (mFragmentSum == 0);
    }
}
