/*
 * Runs a partial screen capture over the whiteboard. startScreenshot claims the single capture
 * slot, activates the window and, on a pool thread, waits on the ScreenShotController latch before
 * requesting the current frame. WhiteboardScreenshotCallback then opens PartialScreenshotActivity
 * with that frame, a crop menu helper and a ResultReceiver, and the activity reports back through
 * numbered result codes handled on the main thread. The capturing flag ties it together: whichever
 * of finishScreenshot or cancelScreenshot first flips it back to false delivers the result to the
 * ScreenshotResultCallback and shows the whiteboard again.
 */
package com.huawei.hiclass.classroom.whiteboard.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ImageView;

import com.huawei.hiclass.businessdelivery.screen.capture.ScreenRecordService;
import com.huawei.hiclass.businessdelivery.capture.ScreenShotController;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.helper.WhiteBoardCropHelper;
import com.huawei.hiclass.classroom.wbds.partialss.PartialScreenshotActivity;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainer;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContent;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 白板截屏辅助类
 *
 */
public class WhiteboardScreenshotHelper {
    private static final String TAG = "WhiteboardScreenshotHelper";

    final WhiteboardContainer whiteboardWindow;

    /**
     * True from startScreenshot until finishScreenshot or cancelScreenshot resets it;
     * compare-and-set lets only one of those ends act per capture, so the caller's callback fires
     * at most once.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);

    /**
     * Caller's result callback, held only while a capture is pending and cleared once invoked.
     */
    private ScreenshotResultCallback screenshotCallback = null;

    private final WhiteboardContent whiteboardContent;

    /**
     * Bound to the main looper, so each result from the crop activity is handled on the UI thread.
     * Codes 0 and 1 end the capture, codes 2 to 4 pass touch events on to the window or content
     * without ending it, and other codes are ignored.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 0:
                    Logger.info(TAG, "onReceiveResult::CODE_ON_FINISH_SCREENSHOT");
                    onScreenshotFinish(resultData);
                    break;
                case 1:
                    Logger.info(TAG, "onReceiveResult::CODE_ON_CANCEL_SCREENSHOT");
                    onScreenshotCancel();
                    break;
                case 2:
                    Logger.info(TAG, "onReceiveResult::CODE_ON_CONTACT_WHITEBOARD_WHEN_SELECTING");
                    onTouchWhiteboard(resultData);
                    break;
                case 3:
                    Logger.info(TAG, "onReceiveResult::CODE_ON_CONTACT_WHITEBOARD_WHEN_SELECTED");
                    onContactWhiteboardWhenSelected();
                    break;
                case 4:
                    Logger.info(TAG, "onReceiveResult::CODE_ON_LEAVE_WHITEBOARD_WHEN_SELECTED");
                    onLeaveWhiteboardWhenSelected();
                    break;
                default:
                    break;
            }
        }
    };

    public WhiteboardScreenshotHelper(WhiteboardContainer whiteboardWindow, WhiteboardContent whiteboardContent) {
        Logger.info(TAG, "init");
        this.whiteboardWindow = whiteboardWindow;
        this.whiteboardContent = whiteboardContent;
    }

    private boolean isWhiteboardVisible() {
        return this.whiteboardWindow != null && this.whiteboardWindow.isVisible();
    }

    private void onContactWhiteboardWhenSelected() {
        if (whiteboardContent == null) {
            Logger.warn(TAG, "onContactWhiteboardWhenSelected::mWhiteboardContent is null.");
            return;
        }
        whiteboardContent.onEnterColorOfWhiteBoard();
    }

    private void onLeaveWhiteboardWhenSelected() {
        if (this.whiteboardContent == null) {
            Logger.warn(TAG, "onLeaveWhiteboardWhenSelected::mWhiteboardContent is null.");
            return;
        }
        this.whiteboardContent.onLeaveColorOfWhiteBoard();
    }

    private void onScreenshotCancel() {
        Logger.info(TAG, "onScreenshotCancel::");
        this.cancelScreenshot();
    }

    /**
     * Posted on the default EventBus as a KeyValue with an empty value, by
     * WhiteboardScreenshotCallback after both success and failure.
     */
    final void postCompleteScreenshot() {
        EventBus.getDefault().post(new KeyValue("complete_screenshot", ""));
    }

    private void showWhiteboard() {
        if (this.whiteboardWindow != null) {
            this.whiteboardWindow.show();
        }
    }

    private void onTouchWhiteboard(Bundle resultData) {
        if (this.whiteboardWindow == null) {
            Logger.warn(TAG, "onTouchWhiteboard::mWhiteboardContainer is null.");
            return;
        }
        // A missing or malformed region reaches fadeEmphasis as null.
        this.whiteboardWindow.fadeEmphasis(this.getCropRegion(resultData));
    }

    private WhiteBoardCropHelper createCropMenuHelper() {
        WhiteBoardCropHelper cropMenuHelper = new WhiteBoardCropHelper();

        ImageView whiteboardVisibilityButton = cropMenuHelper.getWhiteboardVisibilityChangeButton();
        if (whiteboardVisibilityButton == null) {
            Logger.error(TAG, "createCropMenuHelper::error.");
            return cropMenuHelper;
        }

        // The button toggles the whiteboard's visibility while the crop screen is open and swaps
        // its icon to match the new state.
        whiteboardVisibilityButton.setOnClickListener(v -> {
            if (v == null) {
                Logger.error(TAG, "onClick::error.");
                return;
            }
            Logger.info(TAG, "onClick::");

            // When the tristate is 1 and the whiteboard is visible, a live
            // PartialScreenshotActivity is brought up instead and visibility is left unchanged; if
            // launchIfAlive returns false the click falls through to the toggle.
            if (this.whiteboardWindow.getTristate() == 1
                && this.isWhiteboardVisible()
                && PartialScreenshotActivity.launchIfAlive()) {
                return;
            }
            if (this.isWhiteboardVisible()) {
                this.hideWhiteboard();
                whiteboardVisibilityButton.setImageResource(R.drawable.ic_unvisible);
            } else {
                this.showWhiteboard();
                whiteboardVisibilityButton.setImageResource(R.drawable.ic_visible);
            }
        });

        return cropMenuHelper;
    }

    private void startScreenCapture() {
        // The latch is set up on the calling thread before the pool task starts, so it exists when
        // the task waits on it; the blocking wait stays off the caller's thread.
        ScreenShotController.getInstance().initTakeScreenShotLatch();
        ThreadPoolHelper.getInstance().execute(() -> {
            ScreenShotController.getInstance().awaitTakeScreenShotLatch();
            ScreenRecordService.getCurrentFrameBitmap(
                new WhiteboardScreenshotCallback(this));
        });
    }

    private void hideWhiteboard() {
        if (this.whiteboardWindow != null) {
            this.whiteboardWindow.hide();
        }
    }

    /**
     * Called from the capture callback's thread; a null frame cancels the capture instead of
     * opening the crop screen.
     */
    void startCaptureScreenActivity(Bitmap bitmap) {
        if (bitmap == null) {
            cancelScreenshot();
            Logger.warn(TAG, "screen shot is fail because of bitmap is null");
            return;
        }
        Logger.info(TAG, "startCaptureScreenActivity");
        Intent intent = new Intent(ApplicationUtil.getApplication(), PartialScreenshotActivity.class);
        // NO_HISTORY keeps the crop screen out of the back stack once left, and NEW_TASK is needed
        // because it is started from the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ssfPartFileName", "tempScreenshot");
        // The bitmap and crop helper travel as ObjectRegistry keys, while the ResultReceiver is
        // Parcelable and is put in the Intent directly.
        intent.putExtra("bitmap", ObjectRegistry.register(bitmap));
        intent.putExtra("cropMenuHelper", ObjectRegistry.register(createCropMenuHelper()));
        intent.putExtra("isTopAcitvity", ActivityLifecycleHandler.isInForeground());
        intent.putExtra("result_receiver", resultReceiver);
        SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
    }

    private Rect getCropRegion( Bundle resultData) {
        // Returns null when the bundle is missing or its crop_view_region entry is absent or not a
        // Rect.
        if (resultData == null) {
            return null;
        }
        Object obj = resultData.getParcelable("crop_view_region");
        return obj instanceof Rect ? (Rect) obj : null;
    }

    final void cancelScreenshot() {
        // Only the call that moves capturing from true to false acts, so repeated cancels, or a
        // cancel after finish, do nothing; the caller receives null as the result.
        if (this.capturing.compareAndSet(true, false)) {
            showWhiteboard();
            if (this.screenshotCallback != null) {
                this.screenshotCallback.onScreenshotResult(null);
                this.screenshotCallback = null;
            }
        }
    }

    /**
     * 开始截屏
     *
     * @param callback 截屏完成后的回调
     */
    public void startScreenshot( ScreenshotResultCallback callback) {
        // The null checks come before the flag is claimed, so a rejected call never leaves
        // capturing stuck at true.
        if (this.whiteboardWindow == null) {
            Logger.warn(TAG, "startScreenshot::mWhiteboardWindow is null.");
            return;
        }

        if (callback == null) {
            Logger.warn(TAG, "startScreenshot::callback is null.");
            return;
        }

        // getAndSet claims the capture slot atomically; a second call while one is running is
        // dropped and the pending callback stays in place.
        if(this.capturing.getAndSet(true)) {
            Logger.warn(TAG, "startScreenshot::is doing screenshot.");
            return;
        }
        Logger.info(TAG, "startScreenshot::");

        // The callback is stored before capture starts so an early failure can still reach it.
        this.screenshotCallback = callback;
        this.whiteboardWindow.activate();
        startScreenCapture();
    }

    private void onScreenshotFinish( Bundle resultData) {
        // A missing bundle, or a cropBmp entry that is not a Bitmap, ends the capture as a
        // failure.
        if (resultData == null) {
            Logger.warn(TAG, "onScreenshotFinish::resultData is null.");
            cancelScreenshot();
            return;
        }

        Object obj = resultData.getParcelable("cropBmp");
        if (obj instanceof Bitmap) {
            Logger.info(TAG, "onScreenshotFinish::");
            finishScreenshot((Bitmap) obj);
        } else {
            Logger.warn(TAG, "onScreenshotFinish::resultData has error.");
            cancelScreenshot();
        }
    }

    /**
     * 退出截屏
     *
     */
    public void quitScreenshot() {
        Logger.info(TAG, "quitScreenshot::");
        // Cancelling first gives the caller its null result before the crop activity is released.
        cancelScreenshot();
        PartialScreenshotActivity.release();
    }

    private void finishScreenshot( Bitmap bitmap) {
        // Delivers the cropped bitmap and clears the callback, then shows the whiteboard again
        // even if no callback remained.
        if (this.capturing.compareAndSet(true, false)) {
            if (bitmap != null && this.screenshotCallback != null) {
                this.screenshotCallback.onScreenshotResult(bitmap);
                this.screenshotCallback = null;
            }
            showWhiteboard();
        }
    }
}
