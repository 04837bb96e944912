/*
 * Captures the current screen frame after a short delay and keeps it for the reverse background,
 * then hands a copy of it to ReverseAsRwbBgActivity. startReverse stores the WhiteBoardCallback
 * and schedules a timer task that waits on the ScreenShotController latch before asking
 * ScreenRecordService for a frame. The capture callback then stores the bitmap and calls
 * startSharing, or calls stopSharing on failure. showReverseBackground later passes the frame and
 * a follow-up task to the activity through ObjectRegistry, and release clears the callback,
 * recycles the bitmap and closes that activity; both fields are guarded by this object's monitor.
 */
package com.huawei.hiclass.classroom.whiteboard.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.businessdelivery.screen.capture.ScreenRecordService;
import com.huawei.hiclass.businessdelivery.capture.ScreenShotController;
import com.huawei.hiclass.classroom.wbds.WhiteBoardCallback;
import com.huawei.hiclass.classroom.wbds.partialss.ReverseAsRwbBgActivity;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.executor.TimerHelper;

import java.util.TimerTask;

/**
 * 白板反转辅助类
 *
 */
public class WhiteboardReverseHelper {
    private static final String TAG = "WhiteboardReverseHelper";

    private final Context context;

    /**
     * Last captured frame, set only by the capture callback and recycled by release; read and
     * written under this object's lock.
     */
    private Bitmap reverseBitmap;

    private WhiteBoardCallback reverseCallback = null;

    /**
     * Receives the frame requested in startReverse, possibly on another thread, so it reads
     * reverseCallback under the outer lock and calls out to the callback only after leaving it.
     */
    private final PhotoCaptureCallback screenshotCallback = new PhotoCaptureCallback() {
        @Override
        public void onPhotoCaptured(Bitmap bitmap) {
            Logger.info(TAG, "Get Bitmap Success");
            WhiteBoardCallback callback;
            synchronized (WhiteboardReverseHelper.this) {
                callback = reverseCallback;
                // A release after startReverse leaves no owner for the frame, so the bitmap is
                // recycled here instead of stored.
                if (callback == null) {
                    Logger.warn(TAG, "mRwbReverseScreenShotCallback is null.");
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                reverseBitmap = bitmap;
            }
            callback.startSharing();
        }

        @Override
        public void onCaptureFinished() {
            Logger.warn(TAG, "Get Bitmap Failed");
            WhiteBoardCallback callback;
            synchronized (WhiteboardReverseHelper.this) {
                callback = reverseCallback;
            }
            if (callback == null) {
                Logger.warn(TAG, "mRwbReverseScreenShotCallback is null.");
                return;
            }
            // Failure is reported to the caller by stopping sharing.
            callback.stopSharing();
        }
    };

    public WhiteboardReverseHelper(Context context) {
        this.context = context;
    }

    private void recycleBitmap() {
        if (reverseBitmap != null) {
            reverseBitmap.recycle();
            reverseBitmap = null;
        }
    }

    private Intent createReverseIntent(Runnable showWhiteboardTask) {
        Intent intent = new Intent(context, ReverseAsRwbBgActivity.class);
        // The activity receives a new mutable ARGB_8888 copy, so a later release can recycle
        // reverseBitmap without recycling the image the activity shows; only registry keys travel
        // in the Intent.
        intent.putExtra("bmp", ObjectRegistry.register(reverseBitmap.copy(Bitmap.Config.ARGB_8888, true)));
        intent.putExtra("show_white_board_task", ObjectRegistry.register(showWhiteboardTask));
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 开始反转
     *
     * @param reverseCallback 反转回调
     */
    public synchronized void startReverse(WhiteBoardCallback reverseCallback) {
        Logger.info(TAG, "startReverse");
        this.reverseCallback = reverseCallback;
        // The latch is set up before scheduling so it exists when the timer task, after its 200 ms
        // delay, blocks on it and only then requests the frame.
        ScreenShotController.getInstance().initReverseRwbScreenShotLatch();
        TimerHelper.scheduleDelayed(new TimerTask() {
            @Override
            public void run() {
                ScreenShotController.getInstance().awaitReverseRwbScreenShotLatch();
                ScreenRecordService.getCurrentFrameBitmap(screenshotCallback);
            }
        }, 200L);
    }

    /**
     * 资源释放
     *
     */
    public void release() {
        Logger.info(TAG, "release");
        synchronized (this) {
            // Clearing the callback first means a capture still in flight sees null and recycles
            // its bitmap.
            reverseCallback = null;
            recycleBitmap();
        }
        ReverseAsRwbBgActivity.finishActivity();
    }

    /**
     * 显示背景
     *
     * @param showWhiteboardTask 显示背景之后需要执行的任务
     */
    public void showReverseBackground(Runnable showWhiteboardTask) {
        Intent reverseIntent = null;
        // The Intent, including the bitmap copy, is built under the lock so release cannot recycle
        // the frame midway; the activity is started after the lock is dropped.
        synchronized (this) {
            if (reverseBitmap != null) {
                reverseIntent = createReverseIntent(showWhiteboardTask);
            }
        }
        if (reverseIntent == null) {
            Logger.warn(TAG, "Reverse screenshot is null,will return.");
            // Without a captured frame the follow-up task runs at once.
            if (showWhiteboardTask != null) {
                showWhiteboardTask.run();
            }
            return;
        }

        Logger.info(TAG, "showReversalScreenshotBg");

        SafeUtil.startActivitySafely(reverseIntent, context);
    }

    /**
     * 隐藏背景
     *
     */
    public void hideReverseBackground() {
        Logger.info(TAG, "hideReverseBgActivity::");
        ReverseAsRwbBgActivity.finishActivity();
    }
}
