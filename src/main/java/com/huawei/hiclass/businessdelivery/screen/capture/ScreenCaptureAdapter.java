/*
 * Exposes screen capture through the MediaAdapter interface. Start and stop are forwarded to the
 * ScreenRecordService singleton, and a local capturing flag is tracked. Listener, parameter and
 * camera id calls are accepted but have no effect, and the size, rotation and facing queries
 * return fixed values.
 */
package com.huawei.hiclass.businessdelivery.screen.capture;

import android.content.Context;
import android.util.Size;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapter;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapterListener;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Screen capture adapter
 */
public class ScreenCaptureAdapter implements MediaAdapter {
    /**
     * Set by startCapture and cleared by stopCapture; it reflects this adapter's calls, not
     * whether the record service actually started.
     */
    private boolean capturing = false;

    public ScreenCaptureAdapter(Context context) {
    }

    @Override
    public void addListener(MediaAdapterListener listener) {
    }

    @Override
    public void removeListener(MediaAdapterListener listener) {
    }

    @Override
    public void setCaptureParam(CaptureParam param) {
        Logger.debug("ScreenCaptureAdapter", "set capture param");
    }

    @Override
    public void setCameraId(String cameraId) {
        // Screen capture has no camera id
        Logger.debug("ScreenCaptureAdapter", "screen capture without CameraId");
    }

    /**
     * To get the supported sizes
     * @return ListSize
     */
    @Override
    public List<Size> getSupportedSizes() {
        return Collections.emptyList();
    }

    /**
     * get camera rotation
     * @return rotate(0, 90...)
     */
    @Override
    public int getCameraRotation() {
        // -1 is outside the 0, 90... values described above, so it gives no rotation.
        return -1;
    }

    /**
     * isFrontCamera
     */
    @Override
    public boolean isFrontCamera() {
        return true;
    }

    @Override
    public boolean isCapturing() {
        return capturing;
    }

    /**
     * start capture
     */
    @Override
    public void startCapture() {
        Logger.debug("ScreenCaptureAdapter", "start capture screen");
        // Render mode 0 is set on the current session's call session before the record service is
        // asked to start.
        CaasEnvManager.getInstance().getCurrentSession().getHwCallSession().setRemoteRenderMode(0);
        ScreenRecordService.getInstance().startCapture();
        // The flag is set as soon as the start is queued; the service does the actual start later
        // on its own handler thread.
        capturing = true;
    }


    @Override
    public void stopCapture() {
        Logger.debug("ScreenCaptureAdapter", "stop capture screen");
        // The guard keeps repeated stopCapture calls from sending more than one stop request.
        if (capturing) {
            capturing = false;
            ScreenRecordService.getInstance().stopCapture();
        }
    }
}
