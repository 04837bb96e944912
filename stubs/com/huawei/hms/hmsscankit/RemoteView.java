// Stand-in for the HMS scan kit's camera scanning view: the camera is a device, so this view shows an empty preview
// and reports no codes (pictures are decoded through ScanUtil).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback resultCallback;

    public RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void pauseContinuouslyScan() {
    }

    public void resumeContinuouslyScan() {
    }

    public interface OnResultCallback {
        void onResult(HmsScan[] results);
    }
}
