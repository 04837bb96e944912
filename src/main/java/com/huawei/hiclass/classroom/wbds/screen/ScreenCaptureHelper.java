/*
 * Captures a single screenshot as a Bitmap and hands it to a PhotoCaptureCallback.
 * requestScreenShot picks one route: a frame from the running screen share, a capture using the
 * screen-capture grant already stored on the current session, or a permission prompt through
 * ScreenPermissionActivity, whose result handlePermissionResult stores before capturing.
 * captureScreenBitmap mirrors the real display into an ImageReader through a virtual display. The
 * first frame is converted and the capture resources are released, while a delayed timeout task
 * does the same cleanup if no frame comes. The static fields are shared by the capture path and
 * that timeout task, so only the most recent capture is tracked.
 */
package com.huawei.hiclass.classroom.wbds.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.ActivityResultCallback;
import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.businessdelivery.screen.capture.ScreenRecordService;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * 截图功能工具类
 */
public class ScreenCaptureHelper {
    private static final String TAG = "ScreenPermissionQueryUtil";

    /**
     * Must equal the request code ScreenPermissionActivity passes to startActivityForResult;
     * handlePermissionResult rejects any other code.
     */
    private static final int REQUEST_CODE_SCREEN_SHOT = 8888;

    /**
     * Deadline for the first frame after the virtual display is created; when it expires,
     * timeoutTask tears the capture down.
     */
    private static final long IMAGE_TIMEOUT_MS = 500L;

    /**
     * Receiver of the current request; set on each requestScreenShot call, so a newer request
     * replaces an older one's callback.
     */
    private static PhotoCaptureCallback screenShotCallback;

    /**
     * Runs the timeout task and the projection callback on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These three are set by captureScreenBitmap so timeoutTask can release them; each holds only
     * the latest capture's object.
     */
    private static ImageReader imageReader;

    private static VirtualDisplay virtualDisplay;

    private static MediaProjection mediaProjection;

    /**
     * Runs when no frame arrives within IMAGE_TIMEOUT_MS: it detaches the listener, releases the
     * capture resources and reports completion without a bitmap.
     */
    private static Runnable timeoutTask = () -> {
        Logger.debug(TAG, "getImageTimeOut");
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (screenShotCallback != null) {
            screenShotCallback.onCaptureFinished();
        }
    };

    /**
     * 启动截屏权限查询
     *
     * @param activityResultCallback 权限查询结果回调
     * @param requestType 请求类型
     */
    public static synchronized void startPermissionQuery(ActivityResultCallback activityResultCallback,
            int requestType) {
        Logger.debug(TAG, "start query screen capture permission.");
        // 设置回调
        ScreenPermissionActivity.setCallback(activityResultCallback);
        // 拉起查询截屏权限弹窗
        Intent intent = new Intent(ApplicationUtil.getApplication(), ScreenPermissionActivity.class);
        // The activity reads this extra back and passes it to the callback, so one callback can
        // tell request kinds apart; without it the activity reports 0.
        intent.putExtra("requestType", requestType);
        SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
    }

    /**
     * 获取截屏图片
     */
    private static void captureScreenBitmap() {
        Logger.debug(TAG, "start get screen bitmap");
        // Needs the grant Intent already stored on the current session; an empty result ends the
        // request with no bitmap.
        Optional<MediaProjection> optionalMediaProjection = getMediaProjection();
        if (!optionalMediaProjection.isPresent()) {
            Logger.warn(TAG, "getMediaProjection is null.");
            screenShotCallback.onCaptureFinished();
            return;
        }
        MediaProjection projection = optionalMediaProjection.get();
        WindowManager wm = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        if (wm == null) {
            Logger.warn(TAG, "getScreenBitmap failed, the window manager is null.");
            screenShotCallback.onCaptureFinished();
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full physical size including system bars, so the frame covers
        // the whole screen.
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Two buffers let acquireLatestImage skip to the newest frame; RGBA_8888 matches the
        // ARGB_8888 bitmap that convertImageToBitmap fills byte for byte.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        final String virtualDisplayName = "ScreenPermissionQueryUtil";
        // createVirtualDisplay throws while no callback is registered.
        projection.registerCallback(new MediaProjection.Callback() { }, mainHandler);
        // Renders the screen into the reader's surface at the real size and density; no display
        // callback or handler is passed, so display events are not observed.
        VirtualDisplay display = projection.createVirtualDisplay(virtualDisplayName, screenWidth, screenHeight,
                displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
                        | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, null);
        // Published to the static fields only after creation, so timeoutTask releases exactly
        // these objects.
        virtualDisplay = display;
        mediaProjection = projection;
        // Clears any timeout still pending from an earlier capture before arming a new one, so an
        // old timeout cannot stop this projection.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(timeoutTask, IMAGE_TIMEOUT_MS);
        // A null handler makes the listener run on the calling thread's looper.
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                if (reader == null) {
                    Logger.debug(TAG, "imageReader is null.");
                } else {
                    // Takes the newest queued frame and drops older ones; it may be null, which
                    // convertImageToBitmap reports as finished without a picture.
                    final Image image = reader.acquireLatestImage();
                    try {
                        convertImageToBitmap(image);
                    } finally {
                        // Runs even if conversion throws: the image, reader and display are
                        // released, the listener detached, the pending timeout cancelled and the
                        // projection stopped, so one frame ends the capture.
                        if (image != null) {
                            image.close();
                        }
                        reader.close();
                        if (display != null) {
                            display.release();
                        }
                        imageReader.setOnImageAvailableListener(null, null);
                        mainHandler.removeCallbacks(timeoutTask);
                        projection.stop();
                    }
                }
            }
        }, null);
    }

    /**
     * 获取截屏图片接口
     *
     * @param callback 获取截图后回调
     */
    public static synchronized void requestScreenShot(@NonNull PhotoCaptureCallback callback) {
        Logger.debug(TAG, "start get screen shot");
        // Stored before any branch so the direct capture, the timeout and the permission result
        // all report to this caller.
        screenShotCallback = callback;
        // 判断是否在屏幕分享，在则直接获取对应的截图
        MediaProcessor screenProcessor = MediaCenter.getProcessor(ApplicationUtil.getApplication(),
                new MediaParam(MediaType.SCREEN));
        if (screenProcessor == null) {
            Logger.error(TAG, "screenProcessor is not inited.");
            return;
        }

        // While the screen share is capturing, its current frame is used instead of opening a
        // second projection.
        if (screenProcessor.isCapturing()) {
            // 正在屏幕分享时，直接取当前帧
            ScreenRecordService.getCurrentFrameBitmap(callback);
            return;
        }
        // 判断是否申请到MediaProjection，如果有，直接截图。如果没有，则请求截屏权限获取MediaProjection
        if (CaasEnvManager.getInstance().getCurrentSession().getIntent() != null) {
            captureScreenBitmap();
            return;
        }
        // 设置查询截屏权限结果回调
        ScreenPermissionActivity.setCallback((requestCode, resultCode, data, requestType) -> {
            // requestType is ignored here; the result is checked by request code only.
            handlePermissionResult(requestCode, resultCode, data);
        });
        // 启动申请截屏权限页
        Intent intent = new Intent(ApplicationUtil.getApplication(), ScreenPermissionActivity.class);
        // No requestType extra is set, so the activity reports 0.
        SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
    }

    /**
     * 处理截屏权限申请的结果
     *
     * @param requestCode 回调请求码
     * @param resultCode 回调结果码
     * @param data 回调携带的数据
     */
    private static void handlePermissionResult(int requestCode, int resultCode, Intent data) {
        // Each failed check ends the request with onCaptureFinished, so the caller is not left
        // waiting for a bitmap.
        if (!CaasEnvManager.getInstance().hasValidSession()) {
            // 当前不在通话状态，无需设置结果
            Logger.debug(TAG, "not in call ,no need set request result");
            screenShotCallback.onCaptureFinished();
            return;
        }
        if (requestCode != REQUEST_CODE_SCREEN_SHOT) {
            Logger.warn(TAG, "the requestCode is not request permission");
            screenShotCallback.onCaptureFinished();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            Logger.warn(TAG, "the result is not OK");
            screenShotCallback.onCaptureFinished();
            return;
        }
        Logger.debug(TAG, "start set request result");
        // Storing the grant Intent on the session lets later requestScreenShot calls in that
        // session skip the prompt.
        CaasEnvManager.getInstance().getCurrentSession().setIntent(data);
        captureScreenBitmap();
    }

    /**
     * 获取 MediaProjection 对象
     *
     * @return 截屏用的MediaProjection对象
     */
    private static Optional<MediaProjection> getMediaProjection() {
        MediaProjectionManager projectionManager = ApplicationUtil.getApplication()
                .getSystemService(MediaProjectionManager.class);
        if (projectionManager == null) {
            Logger.warn(TAG, "getScreenBitmap failed, the projection manager is null.");
            return Optional.empty();
        }
        // RESULT_OK is passed with the stored Intent, since handlePermissionResult stores it only
        // after a RESULT_OK result.
        MediaProjection mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK,
                CaasEnvManager.getInstance().getCurrentSession().getIntent());
        if (mediaProjection == null) {
            Logger.warn(TAG, "the media projection is null, return");
            return Optional.empty();
        }
        return Optional.ofNullable(mediaProjection);
    }

    /**
     * 将ImageReader得到的image转为bitmap
     *
     * @param image 截屏后的image对象
     */
    private static void convertImageToBitmap(Image image) {
        // With no callback there is no receiver for the result, so the frame is dropped.
        if (screenShotCallback == null) {
            Logger.warn(TAG, "get screen shot failed,sScreenShotCallBack is null");
            return;
        }
        if (image == null) {
            Logger.warn(TAG, "get screen shot failed, the image is null");
            screenShotCallback.onCaptureFinished();
            return;
        }
        final Image.Plane[] planes = image.getPlanes();
        if (planes == null || planes.length <= 0) {
            Logger.warn(TAG, "get planes is null");
            return;
        }
        // Only plane 0 is read, because RGBA_8888 frames have a single plane.
        ByteBuffer buffer = planes[0].getBuffer();
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Bytes each row carries beyond its visible pixels. Example: width 1080, pixelStride 4,
        // rowStride 4352 gives 4352 - 4320 = 32, so the bitmap below is 1080 + 32 / 4 = 1088
        // pixels wide and copyPixelsFromBuffer consumes each row, padding included.
        int rowPadding = rowStride - pixelStride * imageWidth;
        final Bitmap bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Cropping to the image's own width and height drops the padding columns, such as the 8
        // extra columns in the example above.
        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight);
        if (output != null) {
            screenShotCallback.onPhotoCaptured(output);
        } else {
            screenShotCallback.onCaptureFinished();
        }
    }
}
