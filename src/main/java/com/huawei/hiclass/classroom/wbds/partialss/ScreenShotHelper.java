/*
 * Captures the screen on request, optionally draws an annotation layout over the capture, shows a
 * quarter-size rounded thumbnail in an overlay window for a short time, and stores the image with
 * a whiteboard sharing record. init must run first: it creates the record store, task helpers,
 * window parameters and thumbnail view, and without it requestScreenshot only schedules a
 * completion event. requestScreenshot posts startCapture to the main-thread handler, and the
 * result arrives in photoCaptureCallback, which passes the bitmap both to ThumbnailSaveTask for
 * saving and to prepareBitmapForDisplay for the thumbnail. The handler's REMOVE_VIEW message takes
 * the thumbnail down and its COMPLETE message posts the end-of-screenshot event on EventBus. The
 * capturing and viewAdded flags are shared across these steps so a new capture is refused while
 * one runs and each added view is removed at most once.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.screen.ScreenCaptureHelper;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperator;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsRecordDao;
import com.huawei.hiclass.classroom.wbds.storage.WbsRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.DateUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.AsyncTaskHelper;

import java.text.ParseException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Utility class responsible for handling screenshot functionality, including capturing,
 * displaying, and saving screenshots with annotations.
 */
public class ScreenShotHelper {
    /**
     * Shared by the double-checked singleton creation in getInstance and by startCapture when it
     * sets the flag and issues the capture request.
     */
    private static final Object LOCK = new Object();

    private static volatile ScreenShotHelper mInstance;

    private static final String TAG = "ScreenShotHelper";

    private Display display;

    private DisplayMetrics displayMetrics;

    /**
     * Written by the capture callback, which may run off the main thread, and read later by
     * prepareScaleImage and createRoundedDrawable, hence volatile.
     */
    private volatile Bitmap screenBitmap;

    private WindowManager windowManager;

    private Context context;

    private WindowManager.LayoutParams layoutParams;

    private ValueAnimator animator;

    private Drawable drawable;

    private View screenshotView;

    private ImageView imageView;

    /**
     * Set in startCapture and cleared by either capture callback and by init; while true,
     * startCapture drops new requests.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);

    /**
     * Set when the thumbnail window is added and cleared when it is removed or adding fails, so
     * removeView is only called for a view that was actually added.
     */
    private final AtomicBoolean viewAdded = new AtomicBoolean(false);

    private AsyncTaskHelper saveTaskHelper;

    private AsyncTaskHelper postTaskHelper;

    private volatile AnnotationProvider annotationProvider;
    private WbsRecordDao recordDao = null;

    /**
     * Bound to the main looper, so view removal and the completion event always run on the main
     * thread whatever thread queued them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                Logger.error(TAG, "handleMessage msg null");
                return;
            }
            Logger.info(TAG, "handleMessage:{0}", msg.what);
            switch (msg.what) {
                // Detaching the view fires onViewDetachedFromWindow, which in turn queues COMPLETE
                // with no delay.
                case MessageDef.REMOVE_VIEW:
                    removeScreenshotView(screenshotView);
                    break;
                // The bundle flag false tells EventBus subscribers that the screenshot process is
                // over.
                case MessageDef.COMPLETE:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("capture_screenshot", false);
                    EventBus.getDefault().post(new KeyValue("complete_screenshot", bundle));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the capture result from ScreenCaptureHelper; either callback clears capturing, so
     * the next request can proceed.
     */
    private PhotoCaptureCallback photoCaptureCallback = new PhotoCaptureCallback() {
        @Override
        public void onPhotoCaptured(Bitmap bitmap) {
            DisplayMetrics display = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(display);
            // Returns the original bitmap unchanged when no usable annotation is available, so
            // null here means the capture itself was null.
            screenBitmap = appendAnnotation(bitmap);
            Logger.info(TAG, "getBitmapSuccess bitmap:{0}", bitmap);
            if (screenBitmap == null) {
                scheduleComplete();
                Logger.warn(TAG, "handleMessage bmpScreenshot is null");
                return;
            }
            Logger.info(TAG, "getBitmapSuccess bitmap:{0},mScreenBitmap:{1}", bitmap.hashCode(),
                    screenBitmap.hashCode());
            // Saving and display both receive the same annotated bitmap.
            if (saveTaskHelper != null) {
                saveTaskHelper.execute(new ThumbnailSaveTask(screenBitmap, context));
            }
            // Preparation updates the image view, so it runs inline on the main thread and is
            // posted to the main looper otherwise.
            final Bitmap shownBitmap = screenBitmap;
            if (Looper.getMainLooper() == Looper.myLooper()) {
                prepareBitmapForDisplay(shownBitmap);
            } else {
                handler.post(() -> prepareBitmapForDisplay(shownBitmap));
            }
            capturing.set(false);
        }

        @Override
        public void onCaptureFinished() {
            Logger.info(TAG, "getBitmapFailed bitmap");
            // Capture ended without an image, so the completion event is sent at once instead of
            // after the usual one-second delay.
            sendCompleteDelayed(0L);
            capturing.set(false);
        }

    };

    private ScreenShotHelper() {
    }

    /**
     * Sets a scaled, rounded thumbnail of the screenshot on the image view and
     * hands the animator to the scale layout.
     *
     * @return Always returns {@code false}.
     */
    private boolean prepareScaleImage() {
        // The thumbnail is a quarter of the capture in each dimension, e.g. 1080x2340 becomes
        // 270x585, with 12 px rounded corners.
        int width = (int) (screenBitmap.getWidth() * 0.25F);
        int height = (int) (screenBitmap.getHeight() * 0.25F);
        drawable = createRoundedDrawable(screenBitmap, width, height, 12);
        imageView.setImageDrawable(drawable);
        animator = createAnimator();
        // Only a HwImageScaleLinearLayout root receives the 150 ms 0-to-1 animator; other layouts
        // just show the drawable.
        if (screenshotView instanceof HwImageScaleLinearLayout) {
            ((HwImageScaleLinearLayout) screenshotView).setAnimator(animator);
        }
        return false;
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        layoutParams.windowAnimations = R.style.Animation_ScreenShotLeftBottom;
        layoutParams.setTitle(WindowManagerUtils.generateWindowTitle());
    }

    private void scheduleComplete() {
        sendCompleteDelayed(1000L);
    }

    private void showScreenshotView() {
        prepareScaleImage();
        try {
            Logger.info(TAG, "addView");
            handler.post(() -> {
                // getAndSet makes a second posted add a no-op while the view is still on screen.
                if (!viewAdded.getAndSet(true)) {
                    if (windowManager == null || screenshotView == null) {
                        return;
                    }
                    try {
                        windowManager.addView(screenshotView, layoutParams);
                    } catch (IllegalArgumentException | IllegalStateException
                            | WindowManager.BadTokenException e) {
                        Logger.error(TAG, "add small view error");
                        // Resetting the flag keeps the later REMOVE_VIEW from calling removeView
                        // on a window that was never added.
                        viewAdded.set(false);
                        sendCompleteDelayed(0L);
                    }
                }
            });
            // Dropping any pending removal first means a new thumbnail always gets the full 1.5
            // seconds from now rather than vanishing early on an older timer.
            handler.removeMessages(MessageDef.REMOVE_VIEW);
            handler.sendEmptyMessageDelayed(MessageDef.REMOVE_VIEW, 1500L);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.error(TAG, "add small view error");
            handler.sendEmptyMessage(MessageDef.REMOVE_VIEW);
        }
    }

    private ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(150L);
        return animator;
    }

    private void startCapture() {
        // Requests arriving while a capture is running are ignored, not queued.
        if (capturing.get()) {
            Logger.warn(TAG, "delayShot: Only one screenshot process can be executed at a time");
            return;
        }
        synchronized (LOCK) {
            capturing.set(true);
            ScreenCaptureHelper.requestScreenShot(photoCaptureCallback);
        }
    }

    /**
     * Returns the singleton instance of the ScreenShotHelper.
     *
     * @return The instance of ScreenShotHelper.
     */
    public static ScreenShotHelper getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to threads that skip the lock.
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new ScreenShotHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     *  Initialize the screenshot layout for the view and read the real display metrics.
     */
    private void initScreenshotLayout() {
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        if (inflater == null) {
            Logger.error(TAG, "initScreenshotLayout null");
            return;
        }
        screenshotView = inflater.inflate(R.layout.single_image_scale, null);
        imageView = screenshotView.findViewById(R.id.scale_image);
        display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        screenshotView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attachedView) {
                Logger.info(TAG, "mImageScaleLayout onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View attachedView) {
                Logger.info(TAG, "mImageScaleLayout onViewDetachedFromWindow");
                sendCompleteDelayed(0L);
            }
        });
    }

    /**
     * Request a screenshot from the screen capture helper.
     */
    public void requestScreenshot() {
        // Both fields are only set by init, so this branch catches calls made before init or after
        // init failed to get a WindowManager; the caller still receives a completion event after
        // one second.
        if (windowManager == null || recordDao == null) {
            scheduleComplete();
            Logger.warn(TAG, "handleMessage mWindowManager is null");
            return;
        }
        // The capture itself starts on the main thread through the handler.
        handler.post(() -> startCapture());
    }

    private void prepareBitmapForDisplay(Bitmap bitmap) {
        Logger.info(TAG, "bmpScreenshot:{0}", bitmap.hashCode());
        // The thumbnail is drawn without alpha, and prepareToDraw lets the bitmap be uploaded
        // before the overlay is shown.
        bitmap.setHasAlpha(false);
        bitmap.prepareToDraw();
        showScreenshotView();
    }

    /**
     * Clears pending messages, removes the thumbnail view and releases the task helpers.
     */
    public void release() {
        Logger.info(TAG, "release");
        if (handler != null) {
            // Clearing everything first cancels pending adds, removals and completion events, then
            // a fresh REMOVE_VIEW takes down the thumbnail if it is showing.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(MessageDef.REMOVE_VIEW);
        }
        annotationProvider = null;
        if (saveTaskHelper != null) {
            saveTaskHelper.release();
        }
        if (postTaskHelper != null) {
            postTaskHelper.release();
        }
    }

    /**
     * Initializes the required components and settings for the screenshot functionality.
     */
    public void init() {
        // The application context is used so the long-lived singleton does not keep an activity.
        context = ApplicationUtil.getApplication();
        WbsOperator wbsOperator = new WbsOperatorImpl();
        wbsOperator.initDb(context);
        recordDao = new WbsRecordDaoImpl(wbsOperator);
        saveTaskHelper = new AsyncTaskHelper();
        postTaskHelper = new AsyncTaskHelper();
        capturing.set(false);
        Object windowManagerObj =
                ApplicationUtil.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // On this failure windowManager stays null, which makes every later requestScreenshot end
        // in scheduleComplete.
        if (!(windowManagerObj instanceof WindowManager)) {
            Logger.error(TAG, "windowManager check failed");
            return;
        }
        if (recordDao == null) {
            Logger.error(TAG, "mWbsRecordDao is null");
            return;
        }
        windowManager = (WindowManager) windowManagerObj;
        initLayoutParams();
        initScreenshotLayout();
    }

    private void removeScreenshotView(View view) {
        if (view == null) {
            Logger.error(TAG, "remove null View return");
            return;
        }
        Logger.info(TAG, "remove type mTitleChangeListener:{0}", annotationProvider);
        try {
            // removeView runs only if the view had been added; the flag is cleared either way.
            if (viewAdded.getAndSet(false) && windowManager != null) {
                windowManager.removeView(view);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "remove big view Error.");
        }
    }

    /**
     * Falls back to the raw capture when there is no provider, annotations are off, the layout is
     * missing or not shown, or its drawing cache cannot be captured.
     */
    private Bitmap appendAnnotation(Bitmap bmpScreenshot) {
        if (annotationProvider == null) {
            Logger.warn(TAG, "mTitleChangeListener is null");
            return bmpScreenshot;
        }

        if (!annotationProvider.isAnnotationEnabled()) {
            Logger.warn(TAG, "not isAnnotation");
            return bmpScreenshot;
        }

        RelativeLayout root = annotationProvider.getAnnotationLayout();
        if (root == null || !root.isShown()) {
            Logger.warn(TAG, "root is error");
            return bmpScreenshot;
        }

        Logger.warn(TAG, "addBitmap");
        Bitmap bitmap = BitmapUtils.captureDrawingCache(root);
        if (bitmap == null) {
            Logger.warn(TAG, "rootBitmap is error");
            return bmpScreenshot;
        }
        return overlayBitmaps(bmpScreenshot, bitmap);
    }

    private Bitmap overlayBitmaps(Bitmap baseBitmap, Bitmap overlayBitmap) {
        // The result has the capture's size; the overlay is drawn at the top-left corner, so any
        // part of it beyond that size is cut off.
        Bitmap result = Bitmap.createBitmap(
                baseBitmap.getWidth(),
                baseBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return result;
    }

    private void saveThumbnail(Bitmap bitmap, Context context) {
        // This resource string stays as the file name only if the timestamp cannot be parsed;
        // otherwise the name is the timestamp plus ".png".
        String name = this.context.getString(R.string.hiclassroom_screenshot);
        long timeMillis = System.currentTimeMillis();
        try {
            // The same millisecond value names the file and becomes the record's time, so the two
            // can be matched.
            java.util.Date time = DateUtils.reformatTimestamp(timeMillis, "yyyy-MM-dd_HH-mm-ss");
            String path = DateUtils.formatDate(time, "yyyy-MM-dd_HH-mm-ss");
            name = path + ".png";
        } catch (ParseException e) {
            Logger.error(TAG, "ParseException error");
        }
        Logger.debug(TAG, "prepareSaveWbsThumbnail path:xx");
        RsFileUtils.saveBitmapInApp(bitmap, ApplicationUtil.getApplication(), name);
        // Wbs record
        WhiteBoardSharingRecord newRecord = new WhiteBoardSharingRecord();
        // The file is written through the application context, while the path is resolved with the
        // task's context, which is this helper's application context.
        newRecord.setThumbnailPath(RsFileUtils.resolveBmpPathInApp(context, name));
        newRecord.setWhiteBoardType(1);
        newRecord.setSubject(UserRoleManager.getInstance().getRemoteCommId());
        newRecord.setTime(timeMillis);
        newRecord.setScreenShot(1);
        // The red dot flag and the capture_screenshot event are raised only when the record was
        // stored.
        if (recordDao.addRecord(newRecord)) {
            SharedPreferencesUtil.setScreenshotRedDotStatus(true);
            EventBus.getDefault().post(new KeyValue("capture_screenshot", ""));
        }
        Logger.debug(TAG, "persistCurrentWbsRecord wbsr new id= {0}", newRecord.toString());
    }

    private void sendCompleteDelayed(long delay) {
        // Removing first keeps a single pending completion, e.g. a one-second scheduleComplete
        // followed by sendCompleteDelayed(0L) fires once, immediately.
        handler.removeMessages(MessageDef.COMPLETE);
        handler.sendMessageDelayed(handler.obtainMessage(MessageDef.COMPLETE), delay);
    }

    private Drawable createRoundedDrawable(Bitmap screenBitmap, int width, int height,
                                           int radius) {
        if (screenBitmap == null) {
            throw new NullPointerException("Bitmap can't be null");
        }
        // The null check is on the parameter but scaling reads the field; the only caller passes
        // the field, so both refer to the same bitmap.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.screenBitmap, width, height, true);
        // Tagging the scaled bitmap with the device density keeps RoundedBitmapDrawable from
        // rescaling it when drawn.
        scaledBitmap.setDensity(context.getResources().getConfiguration().densityDpi);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                context.getResources(), scaledBitmap);
        roundedBitmapDrawable.setCornerRadius(radius);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }

    /**
     * Sets an annotation provider to handle annotation overlays for screenshots.
     *
     * @param annotationProvider The provider of annotations.
     */
    public void setAnnotationProvider(AnnotationProvider annotationProvider) {
        Logger.info(TAG, "setTitleChangeListener:{0}", annotationProvider);
        this.annotationProvider = annotationProvider;
    }

    /**
     * Interface for providing annotations to be applied to screenshots.
     */
    public interface AnnotationProvider {
        /**
         * Determines whether annotations are enabled.
         *
         * @return {@code true} if annotations are enabled, {@code false} otherwise.
         */
        boolean isAnnotationEnabled();

        /**
         * Returns the layout containing the annotations to be applied.
         *
         * @return The annotation layout.
         */
        RelativeLayout getAnnotationLayout();
    }

    /**
     * Task that saves the captured screenshot as a thumbnail record.
     */
    private class ThumbnailSaveTask implements AsyncTaskHelper.Task {
        private Bitmap bitmap;
        private Context context;

        private ThumbnailSaveTask(Bitmap bitmap, Context context) {
            this.bitmap = bitmap;
            this.context = context;
        }

        @Override
        public void run() {
            // Runs saveThumbnail with the bitmap captured when the task was created, so a later
            // capture replacing screenBitmap does not change what this task saves.
            saveThumbnail(bitmap, context);
        }
    }

    private static class MessageDef {
        /**
         * Handled by the main-thread handler: REMOVE_VIEW takes down the thumbnail and COMPLETE
         * posts the end-of-screenshot event.
         */
        private static final int REMOVE_VIEW = 0x07;

        private static final int COMPLETE = 0x0a;
    }
}
