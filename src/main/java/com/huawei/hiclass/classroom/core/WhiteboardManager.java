/*
 * Keeps one process-wide whiteboard session: a container created once by init, plus a content
 * wrapper, state processor and screenshot helper that are rebuilt each time a board or record is
 * opened. Opening goes through doOpen to showRecord, waiting first for the reverse background to
 * show when that helper exists. Closing goes through the state processor, which calls back
 * handleClose to report usage, tear down the per-content objects and run the callbacks queued by
 * close. init must come before open, show, hide and close do anything, and release drops the
 * container again.
 */
package com.huawei.hiclass.classroom.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.ArraySet;

import androidx.annotation.RequiresApi;

import com.huawei.hiclass.classroom.mediator.WhiteboardStateMediator;
import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.classroom.wbds.WhiteBoardCallback;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.mgmt.WbsrDetailActivity;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardHistoryActivity;
import com.huawei.hiclass.classroom.wbds.view.WhiteboardView;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerConfig;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerFactory;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerProxy;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContentWrapper;
import com.huawei.hiclass.classroom.whiteboard.helper.ScreenshotResultCallback;
import com.huawei.hiclass.classroom.whiteboard.helper.WhiteboardReverseHelper;
import com.huawei.hiclass.classroom.whiteboard.helper.WhiteboardScreenshotHelper;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Manages whiteboard behaviors.
 */
public class WhiteboardManager {

    private static final String TAG = "WhiteboardManager";
    /**
     * Lock used only for the lazy creation in getInstance.
     */
    private static final Object instanceLock = new Object();
    /**
     * volatile so a thread reading a non-null value in getInstance also sees the finished
     * constructor's writes.
     */
    private static volatile WhiteboardManager instance;
    /**
     * Callbacks waiting for handleClose; being a set, the same Runnable passed to close twice is
     * queued and run once.
     */
    private final Set<Runnable> pendingCloseCallbacks = new CopyOnWriteArraySet<>();
    /**
     * One-shot flag read and reset by handleClose: while true, the next close keeps the reverse
     * background helper alive.
     */
    private final AtomicBoolean retainReverseBg = new AtomicBoolean(false);
    /**
     * Null before init and after release; most public methods log and return while it is null.
     */
    private WhiteboardContainerProxy container;
    /**
     * Non-null exactly while content is loaded: assigned in showRecord, released and nulled in
     * handleClose.
     */
    private WhiteboardContentWrapper contentWrapper;
    private WhiteboardScreenshotHelper screenshotHelper;
    private WhiteboardReverseHelper reverseBgHelper;
    /**
     * Rebuilt with each new content in showRecord and nulled in handleClose; close can only reach
     * handleClose through it.
     */
    private WhiteboardContentStateProcessor stateProcessor;
    private int callToolHeight;
    /**
     * Starts as DISABLE; within this class only closeHistoryPages and setRichState change it.
     */
    private RichWhiteBoardState richState = RichWhiteBoardState.DISABLE;

    private WhiteboardManager() {
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static WhiteboardManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WhiteboardManager();
                }
            }
        }
        return instance;
    }

    /**
     * get rich whiteboard state
     *
     * @return state
     */
    public RichWhiteBoardState getRichState() {
        return richState;
    }

    /**
     * init
     */
    public void init() {
        // Idempotent while a container exists; after release a new container can be created.
        if (container != null) {
            Logger.warn(TAG, "init already");
            return;
        }
        Logger.info(TAG, "init::");
        WhiteboardContainerFactory factory = new WhiteboardContainerFactory();
        container = new WhiteboardContainerProxy(factory);
    }

    /**
     * whether whiteboard content has been loaded
     *
     * @return true if loaded
     */
    public boolean isContentLoaded() {
        // Reports only that a wrapper was created, not that its load call finished.
        return contentWrapper != null;
    }

    /**
     * whether whiteboard is visible
     *
     * @return true for visible
     */
    public boolean isVisible() {
        return container != null && container.isVisible();
    }

    /**
     * open whiteboard default page
     */
    public void openDefault() {
        doOpen(null);
    }

    /**
     * refresh whiteboard content on the UI thread
     */
    public void onLocaleChanged() {
        UiThreadUtils.runOnUiThread(() -> {
            // Copies the field to a local so the null check and the call use the same wrapper even
            // if handleClose clears the field meanwhile.
            WhiteboardContentWrapper wrapper = contentWrapper;
            if (wrapper != null) {
                wrapper.refreshTitle();
            }
        });
    }

    /**
     * open whiteboard record
     *
     * @param record record information
     */
    public void open(WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.error(TAG, "open:: record is null.");
            return;
        }
        Logger.info(TAG, "open::recordId:{0}", record.getRecordId());
        doOpen(record);
    }

    /**
     * A null record means the default board. With a reverse helper present, showRecord is deferred
     * to the helper's completion callback; otherwise it runs now. The usage timer starts in both
     * cases.
     */
    private void doOpen(WhiteBoardSharingRecord record) {
        if (container == null) {
            Logger.warn(TAG, "doOpen:: not inited.");
            return;
        }
        Logger.info(TAG, "doOpen::");
        prepareOpen();
        if (reverseBgHelper != null) {
            reverseBgHelper.showReverseBackground(() -> showRecord(record));
        } else {
            showRecord(record);
        }
    }

    /**
     * release
     */
    public void release() {
        if (container == null) {
            Logger.warn(TAG, "release:: not inited.");
            return;
        }
        Logger.info(TAG, "release::");
        // Only the container is dropped here; the content wrapper, state processor and helpers are
        // left as they are.
        container.releaseHolder();
        container = null;
        WhiteboardStateMediator.getInstance().removeAllListeners();
    }

    /**
     * close history pages
     */
    public void closeHistoryPages() {
        // Acts only if either history screen is open: it sets ENABLE, posts the close event with a
        // bundle holding historyBundle=1 (postCloseEvent sends an empty string instead), then
        // finishes all tracked activities.
        if (ActivityTracker.isActivityOpen(WhiteBoardHistoryActivity.class.getName())
            || ActivityTracker.isActivityOpen(WbsrDetailActivity.class.getName())) {
            setRichState(RichWhiteBoardState.ENABLE);
            Bundle bundle = new Bundle();
            bundle.putInt("historyBundle", 1);
            EventBus.getDefault().post(new KeyValue("close_difficult", bundle));
            ActivityTracker.finishAll();
        }

    }

    /**
     * retain reverse background on the next close
     */
    public void retainReverseBg() {
        Logger.info(TAG, "closeAndRetainReverseBg::");
        // With no reverse helper the flag is left unset, since handleClose reads it only when a
        // helper exists.
        if (reverseBgHelper != null) {
            retainReverseBg.set(true);
        }
    }

    /**
     * show whiteboard
     */
    public void show() {
        if (container == null) {
            Logger.info(TAG, "show::not inited.");
            return;
        }
        // Needs both a container and loaded content; the reverse background is shown with no
        // follow-up action before the container itself.
        if (!isContentLoaded()) {
            Logger.info(TAG, "show::whiteboard content not loaded.");
            return;
        }
        Logger.info(TAG, "show::");
        if (reverseBgHelper != null) {
            reverseBgHelper.showReverseBackground(null);
        }
        container.show();
        if (stateProcessor != null) {
            stateProcessor.showSavingWhiteBoardDialog();
        }
    }

    /**
     * set richstate
     *
     * @param richState richstate
     */
    public void setRichState(RichWhiteBoardState richState) {
        this.richState = richState;
    }

    /**
     * get call tool height
     *
     * @return call tool height
     */
    public int getCallToolHeight() {
        return callToolHeight;
    }

    /**
     * hide whiteboard
     */
    public void hide() {
        if (container == null) {
            Logger.info(TAG, "hide::not inited.");
            return;
        }
        Logger.info(TAG, "hide::");
        // Hides in this order: reverse background, any running screenshot, open history pages, the
        // container, then tells the state processor.
        if (reverseBgHelper != null) {
            reverseBgHelper.hideReverseBackground();
        }

        if (screenshotHelper != null) {
            screenshotHelper.quitScreenshot();
        }
        closeHistoryPages();

        container.hide();
        if (stateProcessor != null) {
            stateProcessor.onHomePressed();
        }
    }

    /**
     * close whiteboard
     *
     * @param reason   reason
     * @param callback callback
     */
    public void close(String reason, final Runnable callback) {
        // With nothing loaded the callback runs at once on the caller's thread instead of being
        // queued.
        if (!isContentLoaded()) {
            Logger.info(TAG, "close::not opened.");
            if (callback != null) {
                callback.run();
            }
            return;
        }
        Logger.info(TAG, "close::");
        // Queued callbacks run later from handleClose; if the processor is null below, the
        // callback stays queued until some later close reaches handleClose.
        if (callback != null) {
            pendingCloseCallbacks.add(callback);
        }
        if (stateProcessor == null) {
            Logger.warn(TAG, "close::mWhitebaoardStateProcesser is null.");
            return;
        }
        // The state processor decides when, or whether, handleClose is invoked.
        stateProcessor.close(reason, this::handleClose);
    }

    /**
     * close whiteboard with callback
     *
     * @param closeCallback callback
     */
    public void closeWithCallback(final Runnable closeCallback) {
        close(null, closeCallback);
    }

    /**
     * on call height change
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     * @param rotate true if rotate
     */
    public void onCallToolViewChange(int left, int top, int right, int bottom, boolean rotate) {
        if (container == null) {
            Logger.warn(TAG, "onCallToolViewChange::mWhiteboardContainer is null.");
            return;
        }
        Logger.info(TAG, "onCallToolViewChange::param:{0},{1},{2},{3},{4}", left, top, right, bottom, rotate);
        // The call tool bounds and rotation flag are passed unchanged to the container.
        container.dispatchGesture(left, top, right, bottom, rotate);
    }

    /**
     * start reverse whiteboard
     *
     * @param reverseFinishCallback callback
     */
    public void startReverse(WhiteBoardCallback reverseFinishCallback) {
        Logger.info(TAG, "startReverse");
        // Created once and reused; only handleClose nulls it, so later startReverse calls after
        // that build a new one.
        if (reverseBgHelper == null) {
            reverseBgHelper = new WhiteboardReverseHelper(ApplicationUtil.getApplication());
        }
        reverseBgHelper.startReverse(reverseFinishCallback);
    }

    /**
     * finish reversal whiteboard
     */
    public void finishReversalRwbBg() {
        // Releases the helper but keeps the reference, so doOpen and show still call into it
        // afterwards.
        if (reverseBgHelper != null) {
            Logger.info(TAG, "finishReversalRwbBgAct::");
            reverseBgHelper.release();
        }
    }

    /**
     * set region for selection
     *
     * @param rect region
     */
    public void setContainerRect(Rect rect) {
        if (container != null) {
            // Ignored silently before init or after release.
            container.fillEmphasisRegion(rect);
        }
    }

    /**
     * set call tool height
     *
     * @param height height
     */
    public void setCallToolHeight(int height) {
        callToolHeight = height;
    }

    private void prepareOpen() {
        // Pairs with reportDuration in reportBitDataClose, which runs from handleClose.
        UsageTimer.start();
    }

    private void reportBitDataClose() {
        if (contentWrapper == null) {
            Logger.warn(TAG, "reportBitDataCloseEvent::error.");
            return;
        }
        // Needs the wrapper for its page count, which is why handleClose calls this before
        // releasing the wrapper.
        UsageTimer.reportDuration(contentWrapper.getBoardPageCount());
    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new KeyValue("close_difficult", ""));
    }

    private void registerClickListener() {
        // Tapping the content's close control runs a full close with no reason and no callback.
        contentWrapper.setCloseListener(() -> {
            Logger.info(TAG, "onClick::");
            close(null, null);
        });
    }

    private void setupSelectPictureListener() {
        contentWrapper.setSelectPictureImpl((entity, callback) -> {
            // Saves the tristate before fadeEmphasis changes it; the callback restores it only
            // when it differs, e.g. A before and B after the fade gives setTristate(A), while A
            // both times makes no call.
            int tri = container.getTristate();
            container.fadeEmphasis(null);
            ScreenshotResultCallback resultCallback = bitmap -> {
                Logger.debug(TAG, "setWhiteboardListener::setSelectPictureImpl:callback.");
                // restore the container state changed before taking the screenshot
                if (tri != container.getTristate()) {
                    container.setTristate(tri);
                }
                // The result is handed over through the wrapper's post; a null bitmap means
                // cancel, otherwise the bitmap goes out as a one-item list.
                contentWrapper.post(() -> {
                    if (callback == null) {
                        Logger.warn(TAG, "setWhiteboardListener::setSelectPictureImpl callback is null.");
                        return;
                    }
                    if (bitmap != null) {
                        callback.onPicturesSelected(Collections.singletonList(bitmap));
                    } else {
                        callback.onCancel();
                    }
                });
            };
            // Uses the helper built in showRecord, which runs before setupListeners.
            screenshotHelper.startScreenshot(resultCallback);
        });
    }

    private void setupRecordListener() {
        contentWrapper.setWhiteboardCallback(new WhiteboardView.EmptyWhiteboardCallback() {
            @Override
            public void onRelease() {
                Logger.info(TAG, "onRecordChanged::");
                // Each release of a drawing stroke marks the red dot status and posts a
                // save_whiteboard event.
                SharedPreferencesUtil.setWhiteBoardRedDotStatus(true);
                EventBus.getDefault().post(new KeyValue("save_whiteboard", ""));
            }
        });
    }

    private void setupToolListener() {
        contentWrapper.setWhiteboardToolListener(new WhiteboardView.EmptyToolListener() {

            @Override
            public void onShapeSelected() {
                Logger.info(TAG, "onClickSave::");
                // Both dialogs need overlay permission; without it the tap is only logged.
                runIfOverlayPermitted(() -> {
                    if (stateProcessor == null) {
                        Logger.warn(TAG, "onClickSave::mWhitebaoardStateProcesser is null.");
                        return;
                    }
                    stateProcessor.showNamingDialog();
                }, () -> Logger.warn(TAG, "onClickSave::has not overlay permission."));
            }

            @Override
            public void onColorSelected() {
                Logger.info(TAG, "onClickEraseAll::");
                runIfOverlayPermitted(() -> {
                    if (stateProcessor == null) {
                        Logger.warn(TAG, "onClickEraseAll::mWhitebaoardStateProcesser is null.");
                        return;
                    }
                    stateProcessor.showEraseAllDialog();
                }, () -> {
                    Logger.warn(TAG, "onClickEraseAll::has not overlay permission.");
                });
            }
        });
    }

    /**
     * Every setter dereferences contentWrapper, so this must run after showRecord assigns it.
     */
    private void setupListeners() {
        setupToolListener();
        setupSelectPictureListener();
        setupRecordListener();
        registerClickListener();
    }

    @RequiresApi(api = 29)
    private void handleClose() {
        Logger.info(TAG, "closeCallback::->callback::");
        // Reported first, while contentWrapper still exists; the teardown below then nulls the
        // helpers and the wrapper.
        reportBitDataClose();
        if (reverseBgHelper != null) {
            // getAndSet consumes the flag, so one retainReverseBg call keeps the helper through a
            // single close only.
            if (retainReverseBg.getAndSet(false)) {
                Logger.info(TAG, "closeCallback::mIsRetainReverseBg.");
            } else {
                reverseBgHelper.release();
                reverseBgHelper = null;
            }
        }
        if (screenshotHelper != null) {
            screenshotHelper = null;
        }
        if (container != null) {
            container.resetHolder();
        }
        if (contentWrapper != null) {
            contentWrapper.release();
            contentWrapper = null;
        }
        stateProcessor = null;
        // Posted before the queued callbacks run, so listeners see the close event first.
        postCloseEvent();
        if (!pendingCloseCallbacks.isEmpty()) {
            // Copies and clears before running, so a callback that queues another close is not
            // wiped by the clear, and each queued callback runs once.
            Set<Runnable> copiedCallbacks = new ArraySet<>(pendingCloseCallbacks);
            pendingCloseCallbacks.clear();
            copiedCallbacks.forEach(Runnable::run);
        }
    }

    private WhiteboardContainerConfig createDefaultLayout() {
        WhiteboardContainerConfig config = new WhiteboardContainerConfig();
        //内容和容器的适配关系
        config.containerKind = WhiteboardUtil.getStylusTypeCode();
        //容器的布局
        config.mode = CommonUtils.isPhone() ? 1 : 2;
        return config;
    }

    private WhiteboardContainerConfig createRecordLayout(WhiteBoardSharingRecord record) {
        WhiteboardContainerConfig config = new WhiteboardContainerConfig();
        //内容和容器的适配关系
        config.containerKind = record.isLandscape() ? 0 : 1;
        //容器的布局
        config.mode = CommonUtils.isPhone() ? 1 : 2;
        return config;
    }

    private void showRecord(WhiteBoardSharingRecord record) {
        Logger.info(TAG, "show white board");
        // When content is already loaded, any screenshot is ended and the old wrapper is removed
        // and released before the new one is created.
        if (contentWrapper != null) {
            if (screenshotHelper != null) {
                screenshotHelper.quitScreenshot();
            }
            // Removed first, as a close does, so that addContent below takes the new content.
            container.removeContent();
            container.resetHolder();
            contentWrapper.release();
        }
        contentWrapper = new WhiteboardContentWrapper(ApplicationUtil.getApplication());
        // A null record gets the default layout and loadBoard; a record gets its own layout and
        // load(record).
        WhiteboardContainerConfig config = (record == null) ? createDefaultLayout() : createRecordLayout(record);
        container.addContent(contentWrapper, config);
        if (record == null) {
            contentWrapper.loadBoard();
        } else {
            contentWrapper.load(record);
        }
        // Both are built on the new wrapper before setupListeners, since the listener code reads
        // these fields.
        stateProcessor = new WhiteboardContentStateProcessor(container, contentWrapper);
        screenshotHelper = new WhiteboardScreenshotHelper(container, contentWrapper);
        setupListeners();
    }

    private void runIfOverlayPermitted(Runnable onGranted, Runnable onDenied) {
        // Checks the overlay permission for the application context; a null runnable for the
        // chosen branch is skipped.
        if (Settings.canDrawOverlays(ApplicationUtil.getApplication())) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            if (onDenied != null) {
                onDenied.run();
            }
        }
    }
}
