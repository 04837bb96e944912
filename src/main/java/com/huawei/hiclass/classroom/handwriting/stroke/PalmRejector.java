package com.huawei.hiclass.classroom.handwriting.stroke;

import android.view.MotionEvent;

/**
 * hand palm compute
 */
public class PalmRejector {
    /**
     * Stays -1 until the first pen event is recorded, so no touch is rejected before then.
     */
    private long lastPenTime = -1;
    private boolean rejecting = false;

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Rejects non-stylus touches that start within 3 seconds after the last pen time.
     *
     * @param e the motion event
     * @return true if the event should be rejected
     */
    public boolean shouldReject(MotionEvent e) {
        // Only the first pointer's tool type is checked. Stylus input is never rejected.
        if (e.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        int action = e.getAction();
        // The decision is made on ACTION_DOWN and kept for the rest of that gesture. Example: with
        // the pen at 10 000 ms, a finger down at 12 500 ms is rejected, while one at 13 001 ms is
        // allowed.
        if (action == MotionEvent.ACTION_DOWN) {
            if (lastPenTime > 0 && now() - lastPenTime <= 3000L) {
                setRejecting(true);
                return true;
            } else {
                setRejecting(false);
            }
        } else {
            return rejecting;
        }
        return false;
    }

    /**
     * setRejecting
     *
     * @param rejecting boolean
     */
    private void setRejecting(boolean rejecting) {
        this.rejecting = rejecting;
    }

    /**
     * Records the current time as the last pen time.
     */
    public void recordPenTime() {
        lastPenTime = now();
    }
}
