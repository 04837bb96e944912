/*
 * Drives screen-share capture for a call. init builds a screen media processor and reads the
 * maximum capture size and frame rate. startScreenShareAsync later configures the encoder and
 * starts capture on the HwCallApi executor. init must run first, because the encoder size and
 * start path use the context and processor it stores. The encoder size is derived from the real
 * display size, scaled to the capture height and capped at the capture width. stopScreenShare
 * stops capture and reports an event if stopping fails.
 */
package com.huawei.hiclass.videocallshare.camera;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.processing.factory.MediaProcessorFactory;

/**
 * 屏幕共享管理类
 */
public class ScreenShareManager {
    private static final String TAG = "d";

    private MediaProcessor mediaCaptureApi;

    private Context context;

    /**
     * Capture height, width and frame rate come from product config and are set by init; they stay
     * 0 until init succeeds.
     */
    private int captureHeight;

    private int captureWidth;

    private int frameRate;

    private ScreenShareManager() {
    }

    /**
     * Holder-class idiom: the instance is created on the first call, and class initialization
     * ensures only one exists without locking.
     */
    public static ScreenShareManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isScreenCapturing() {
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "isScreenCapturing mMediaCaptureAPI or mIntent is null.");
            return false;
        }
        return mediaCaptureApi.isCapturing();
    }

    private void startScreenProjectionIfIdle() {
        // An active capture is left alone, so repeated start calls neither reapply the encoder
        // settings nor restart capture.
        if (isScreenCapturing()) {
            Logger.debug(TAG, "screen capture is capturing");
            return;
        }
        applyEncoderSettings();
        startScreenProjection();
    }

    private void startScreenProjection() {
        Logger.info(TAG, "startScreenProjection...");
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "mMediaCaptureAPI or mIntent is null.");
            return;
        }
        VoipCallManager.getInstance().getCallModel().getHwCallSession().setRemoteRenderMode(0);
        try {
            // A failed start is only logged; no event is reported and the caller is not told.
            mediaCaptureApi.start();
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "startCapture fail");
        }
    }

    /**
     * ShareScreen Manager Initialize
     *
     * @param context context
     */
    public void init(Context context) {
        // A null context returns before any field is set, so the processor stays null and later
        // start and stop calls only log or do nothing.
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return;
        }
        this.context = context;
        mediaCaptureApi = MediaProcessorFactory.createProcessor(context, new MediaParam(MediaType.SCREEN));
        CaptureParam screenCaptureParams = ProductCfgManager.getCaptureSizeMax(MediaType.SCREEN);
        captureWidth = screenCaptureParams.getWidth();
        captureHeight = screenCaptureParams.getHeight();
        frameRate = screenCaptureParams.getFrameRate();
    }

    /**
     * Video Encoder Settings, must be set as expect.
     * Must call it before screen projection
     */
    public void applyEncoderSettings() {
        // The same object is passed to HwCallApi twice, first with encoder type 1 and then with
        // type 2. StreamManager keeps it with type 2 set, so this order decides what it stores.
        RtxVideoEncoderInfo encoderInfo = new RtxVideoEncoderInfo();
        computeVideoSize(encoderInfo);
        encoderInfo.setFrameRate(frameRate);
        encoderInfo.setBitrate(3000);
        encoderInfo.setDataChannel(true);
        encoderInfo.setOrientationMode(0);
        encoderInfo.setEncoderType(1);
        HwCallApi.setShareScreenVideoEncoder(encoderInfo);
        encoderInfo.setEncoderType(2);
        HwCallApi.setShareScreenVideoEncoder(encoderInfo);
        StreamManager.getInstance().setEncoderInfo(encoderInfo);
    }

    /**
     * Starts the screen projection on the call executor unless it is already capturing.
     */
    public void startScreenShareAsync() {
        HwCallApiAsyncExecutor.execute(ScreenShareManager.this::startScreenProjectionIfIdle);
    }

    /**
     * Stops the screen capture.
     */
    public void stopScreenShare() {
        Logger.info(TAG, "stopScreenShare...");
        try {
            if (mediaCaptureApi != null) {
                mediaCaptureApi.stop();
            }
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "releaseScreenCapture MediaCaptureException");
            // A stop failure is reported through EventReporter with fixed codes; the processor is
            // kept as it was.
            EventReporter.getInstance().report(1,
                new EventEntity(153, 60, 202, null));
        }
    }

    private void computeVideoSize(RtxVideoEncoderInfo encoderInfo) {
        DisplayMetrics screenSize = getRealScreenMetrics(context);
        int width = screenSize.widthPixels;
        int height = screenSize.heightPixels;
        // If the display size is unknown (0), the configured capture size is used, for example
        // with a null context or no WindowManager.
        if (width == 0 || height == 0) {
            encoderInfo.setWidth(captureWidth);
            encoderInfo.setHeight(captureHeight);
            return;
        }

        // This orients to landscape so that width is the long side: a 1080x2340 screen becomes
        // 2340 wide by 1080 high.
        if (width <= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        Logger.debug(TAG, "VideoEncoder matrix pixels is: {0},  * : {1}", height, width);
        // The long side is scaled to the capture height and rounded down to even. With a 1280x720
        // cap: 720*2340/1080 = 1560, which is even but over 1280, so width becomes 1280 and height
        // 1080*1280/2340 = 590.77, truncated to 590. A 1920x1200 screen gives 720*1920/1200 =
        // 1152, which fits, so the result is 1152x720.
        int videoWidth = (int) ((float) (captureHeight * width) / height);
        if (videoWidth % 2 != 0) {
            videoWidth = videoWidth - 1;
        }
        Logger.debug(TAG, "VideoEncoder videoWidth is {0}", videoWidth);
        int videoHeight = captureHeight;
        if (videoWidth > captureWidth) {
            Logger.debug(TAG, "the width beyond the 720p, recalculate the size.");
            videoWidth = captureWidth;
            videoHeight = (int) ((float) (height * videoWidth) / width);
            if (videoHeight % 2 != 0) {
                videoHeight = videoHeight - 1;
            }
        }
        Logger.debug(TAG, "VideoEncoderSize is: {0},  * : {1}", videoWidth, videoHeight);
        encoderInfo.setWidth(videoWidth);
        encoderInfo.setHeight(videoHeight);
    }

    private static DisplayMetrics getRealScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A null context yields an all-zero metrics object, which computeVideoSize treats as an
        // unknown size.
        if (context == null) {
            return displayMetrics;
        }
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(object instanceof WindowManager)) {
            Logger.error(TAG, "windowManager check failed");
            return displayMetrics;
        }
        WindowManager windowManager = (WindowManager) object;
        // getRealMetrics gives the full display size, including areas taken by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        Logger.debug(TAG, "getRealScreenSize is {0},{1}", displayMetrics.widthPixels, displayMetrics.heightPixels);
        return displayMetrics;
    }

    private static class InstanceHolder {
        private static final ScreenShareManager instance = new ScreenShareManager();

        private InstanceHolder() {
        }
    }
}
