// Stand-in for the HMS scan kit's camera scanning view: the camera is a device, so this view shows an empty preview
// and reports no results of its own.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback resultCallback;
    private boolean isScanPaused;

    public RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void pauseContinuouslyScan() {
        isScanPaused = true;
    }

    public void resumeContinuouslyScan() {
        isScanPaused = false;
    }

    /**
     * Hands decoded codes to the callback while scanning runs (the camera pipeline's entry).
     *
     * @param results decoded codes
     */
    public void onScanResult(HmsScan[] results) {
        if (!isScanPaused && resultCallback != null) {
            resultCallback.onResult(results);
        }
    }

    public interface OnResultCallback {
        void onResult(HmsScan[] results);
    }
}
