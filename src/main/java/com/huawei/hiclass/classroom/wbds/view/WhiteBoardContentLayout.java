/*
 * Shows one whiteboard page as a stack of three layers: a group of movable screenshot images, a
 * handwriting view on top of it, and an image view that shows a flattened snapshot when the page
 * is a thumbnail. The list of pages is loaded with initPageContents, and showPage picks a page or
 * creates it. The screenshots are rebuilt at once, but pen data loads only after the handwriting
 * engine reports init, so it waits in a pending task until then. Touches arrive through
 * dispatchTouchEvent: gestures with more than one finger go to the scroll and zoom helper, and
 * single touches go either to swipe detection when the page is read-only or to the screenshot and
 * handwriting layers. Each matrix change is applied to both layers. The handwriting view is
 * created only after both setTrueSize and setTristate have been called.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.core.PerformanceUtil;
import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.pen.ResetListener;
import com.huawei.hiclass.classroom.handwriting.simple.view.SimpleHandwritingView;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.classroom.wbds.util.RecordFileUtils;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardScrollZoomHelper;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.DataSafeUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ReflectionUtils;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Child intelligent board view, used to display intelligent board content
 */
public class WhiteBoardContentLayout extends RelativeLayout implements WhiteboardScrollZoomHelper.MatrixChangeListener {
    /**
     * Display states accepted by setTristate. Any other value, such as 1, falls to COMMON_SCALE in
     * getTristateScale.
     */
    private static final int STATUS_THUMBNAIL = 0;
    private static final int STATUS_PARTITION = 2;

    /**
     * Initial zoom that updateContentView passes to gestureHelper.setInitScale for each display
     * state.
     */
    private static final float THUMBNAIL_SCALE = 0.32f;
    private static final float PARTITION_SCALE = 0.8f;
    private static final float COMMON_SCALE = 1.0f;

    /**
     * Single-touch phases: DOWN sets MOVE, a second finger sets SCALE so that later moves and the
     * final up of a pinch are not drawn, and UP returns to IDLE.
     */
    private static final int TOUCH_STATE_IDLE = 0;
    private static final int TOUCH_STATE_MOVE = 1;
    private static final int TOUCH_STATE_SCALE = 2;

    /**
     * The identity hash suffix keeps the log lines of several instances apart.
     */
    private final String logTag = "WhiteBoardContentLayout-" + System.identityHashCode(this);
    private HandWritingView handwritingView = null;
    private AgileImageGroupLayout screenShotGroup = null;
    /**
     * Flattened image of the screenshot and handwriting layers at trueSize. renderContentBitmap
     * replaces it on each call.
     */
    private Bitmap contentBitmap;
    private ImageView snapshotImageView = null;
    private boolean readOnly = false;
    /**
     * Bumped on every screenshot add, move, scale, removal or clear. markSaved copies it into
     * savedPictureVersion, so any difference means there are unsaved image edits.
     */
    private final AtomicInteger pictureVersion = new AtomicInteger(0);
    private final AtomicInteger savedPictureVersion = new AtomicInteger(0);
    /**
     * Bumped by cacheBeforeDetach when strokes are unsaved. removeHandwritingView sets
     * handwritingView to null, which stops hasHandwritingChanges from asking the view, so this
     * counter keeps the change alive until markSaved.
     */
    private final AtomicInteger changeCount = new AtomicInteger(0);
    private final AtomicInteger savedChangeCount = new AtomicInteger(0);
    /**
     * Set by onEngineInit and cleared by removeHandwritingView. While it is false, pen loads and
     * restores wait in the pending tasks below.
     */
    private boolean engineReady = false;
    /**
     * Each pending task is run once by onEngineInit and then cleared. A later assignment replaces
     * the earlier task, so only the most recent one runs.
     */
    private Runnable pendingLoadTask = null;
    private Runnable pendingRestoreTask = null;
    private PageSlideListener slideListener = null;
    /**
     * -1 until a page is shown. showPage skips the reload when asked for this id again, unless
     * needsPageShow is set.
     */
    private int currentPageId = -1;
    private List<WhiteBoardContent> pageContents = null;
    /**
     * Set by cacheBeforeDetach. restorePenDataOnViewReAdded reads and clears it in one getAndSet,
     * so cached strokes are restored only once.
     */
    private final AtomicBoolean restorePending = new AtomicBoolean(false);
    /**
     * -1 until setTristate is called. shouldAddHandwriting needs a value other than -1.
     */
    private int tristate = -1;
    /**
     * Canvas size in content pixels. onFinishInflate sets 2560x2560 and setTrueSize replaces it.
     * It caps the measured size and the size of every rendered bitmap.
     */
    private Size trueSize = null;
    /**
     * 0 for portrait and 1 otherwise, reported on each configuration change.
     */
    private int deviceType = 0;
    private int touchState = 0;
    /**
     * 0 until initOrientation runs or the first configuration change arrives.
     */
    private int orientation = 0;
    /**
     * Both rects are reset to the full trueSize on every render, so the handwriting thumbnail
     * covers the whole canvas.
     */
    private final RectF thumbnailRect = new RectF();
    private final Rect thumbnailSrcRect = new Rect();
    private Bitmap handwritingBitmap;
    /**
     * Content-to-view transform last received from gestureHelper. Its inverse maps the view's
     * corners back into canvas coordinates.
     */
    private Matrix contentMatrix = new Matrix();
    private final Matrix inverseContentMatrix = new Matrix();
    /**
     * Created lazily by cacheHandwritingData and kept for later restores.
     */
    private HandwritingViewCacheHelper handwritingCache;
    /**
     * A single Runnable instance, so that removeCallbacks in onAttachedToWindow can cancel an
     * earlier delayed post of the same task.
     */
    private final Runnable addHandwritingTask = this::addHandwritingView;
    /**
     * Screenshot found under the finger on DOWN. onTouchUp clears it.
     */
    private AgileImageView pressedView = null;
    /**
     * Platform edge slop in pixels. Moving farther than this from the press point cancels a long
     * press.
     */
    private final double edgeSlop = ViewConfiguration.get(getContext()).getScaledEdgeSlop();
    /**
     * Raw screen coordinates used for the long-press distance check.
     */
    private final TouchPoint downPoint = new TouchPoint();
    private final TouchPoint movePoint = new TouchPoint();
    private final LongPressCallback longPressCallback = new LongPressCallback();
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view. The long-press callback runs through it.
     */
    private final Handler handler = new Handler();
    /**
     * Part of the canvas the view currently shows, in canvas coordinates. It is sent to the
     * snapshot listener along with the bitmap.
     */
    private final RectF visibleRect = new RectF();
    private SnapshotListener snapshotListener = null;
    /**
     * Captured in initPageContents and read only by log messages.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Turns gestures with more than one finger into matrices and reports them back through
     * onMatrixChanged.
     */
    private WhiteboardScrollZoomHelper gestureHelper;
    /**
     * touch down x coordinate
     */
    private float downX;
    /**
     * touch down y coordinate
     */
    private float downY;
    /**
     * touch move x coordinate
     */
    private float moveX;
    /**
     * touch move y coordinate
     */
    private float moveY;
    /**
     * Content of the current page.
     */
    private WhiteBoardContent pageContent;
    /**
     * Set by setLoadedCallback. onLoaded runs it after every load and does not clear it.
     */
    private Runnable pendingShowTask = null;
    /**
     * Set by initPageContents, so the next showPage reloads even when the page id is unchanged.
     */
    private boolean needsPageShow = true;
    /**
     * True once setTrueSize has been called. This is one of the conditions for adding the
     * handwriting view.
     */
    private boolean trueSizeSet = false;

    /**
     * The constructors only forward to the superclass. Children, trueSize and gestureHelper are
     * set up in onFinishInflate, so the layout must be inflated from XML before use.
     */
    public WhiteBoardContentLayout(Context context) {
        super(context);
    }

    public WhiteBoardContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteBoardContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WhiteBoardContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Chooses between EduHandWritingView and SimpleHandwritingView in initHandWritingView.
     */
    private boolean isEduMode() {
        return WhiteboardUtil.isSupportEducation();
    }

    /**
     * True when screenshot edits have happened since the last markSaved.
     */
    private boolean isPictureVersionChanged() {
        return savedPictureVersion.get() != pictureVersion.get();
    }

    /**
     * Decides on a horizontal swipe from the down and up positions. Example: down at (100,50) and
     * up at (140,60) gives deltaX 40 and deltaY 10, and 40 > 20 moving right calls onSwipeRight. A
     * gesture where deltaY exceeds deltaX is treated as vertical and ignored.
     */
    private void judgeSlide() {
        if (slideListener == null) {
            Logger.debug(logTag, "judgeSlide::mSlidingListener is null.");
            return;
        }

        float deltaX = Math.abs(moveX - downX);
        float deltaY = Math.abs(moveY - downY);

        if (deltaY > deltaX) {
            Logger.debug(logTag, "judge::is up or down.");
            return;
        }
        // A fixed 20 px threshold that is separate from the edgeSlop field. A horizontal move of
        // exactly 20 px is ignored.
        float edgeSlop = 20.0f;
        if (moveX - downX > 0 && deltaX > edgeSlop) {
            slideListener.onSwipeRight();
        } else if (moveX - downX < 0 && deltaX > edgeSlop) {
            slideListener.onSwipeLeft();
        } else {
            Logger.debug(logTag, "onTouchEvent ignore.");
        }
    }

    /**
     * All three must hold: no view yet, setTrueSize called and setTristate called. Whichever of
     * the two setters comes second triggers the add.
     */
    private boolean shouldAddHandwriting() {
        return handwritingView == null && trueSizeSet && tristate != -1;
    }

    /**
     * Before saving, converts each screenshot's original rect on every page into its display rect
     * relative to a fixed 2560x1600 canvas. restoreSsfPositions maps them back for trueSize.
     * pageContents must already be set by initPageContents.
     */
    private void normalizeSsfPositions() {
        int canvasMaxWidth = 2560;
        int canvasMaxHeight = 1600;
        pageContents.stream()
            .filter(content -> content.getShotFragments() != null && content.getShotFragments().size() > 0)
            .forEach(
                content ->
                    content
                        .getShotFragments()
                        .forEach(
                            ssf -> {
                                Logger.debug(logTag, "normalizationSsfPosition before:{0},parent:{1},{2}", ssf.getOriginalRect(), trueSize.getWidth(), trueSize.getHeight());
                                ssf.scaleToDisplayRect(canvasMaxWidth, canvasMaxHeight);
                                Logger.debug(logTag, "normalizationSsfPosition after:{0},parent:default-size", ssf.getDisplayRect());
                            }));
    }

    /**
     * Recycles the previous handwriting bitmap before replacing it. At the default 2560x2560
     * ARGB_8888 each bitmap takes 2560*2560*4 = 26,214,400 bytes.
     */
    private void recreateHandwritingBitmap() {
        if (handwritingBitmap != null && !handwritingBitmap.isRecycled()) {
            handwritingBitmap.recycle();
        }
        handwritingBitmap = Bitmap.createBitmap(trueSize.getWidth(), trueSize.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private void recreateContentBitmap() {
        // The previous bitmap may still be shown by the thumbnail or held by a listener, so it is
        // not recycled here.
        contentBitmap = Bitmap.createBitmap(trueSize.getWidth(), trueSize.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs after detach. A SimpleHandwritingView is left in place with its strokes. Any other view
     * is removed if this layout is still its parent, and engineReady is reset so later loads wait
     * for the next onEngineInit. The screenshot group is also unlinked from it.
     */
    private void removeHandwritingView() {
        if (handwritingView == null) {
            Logger.warn(logTag, "removeHandwritingView::mHandWritingView is null.");
            return;
        }
        if (handwritingView instanceof SimpleHandwritingView) {
            Logger.info(logTag, "removeHandwritingView::");
            return;
        }
        PerformanceUtil.record("removeWriting");
        if (handwritingView.getView().getParent() == this) {
            removeView(handwritingView.getView());
        }
        handwritingView = null;
        engineReady = false;
        screenShotGroup.setHandwritingView((HandWritingView) null);
    }

    /**
     * Asks ReflectionUtils to set the ViewTreeObserver's mOnGlobalLayoutListeners field to null.
     * This drops every global layout listener registered on this view tree.
     */
    private void clearGlobalLayoutListeners() {
        ReflectionUtils.modifyFieldValue(getViewTreeObserver(), "mOnGlobalLayoutListeners", null);
    }

    /**
     * Puts the strokes kept by cacheHandwritingData into the current view. It does nothing when
     * either the view or the cache is missing.
     */
    private void restoreCachedHandwriting() {
        if (handwritingView == null || handwritingCache == null) {
            return;
        }
        PerformanceUtil.record("restoreA");
        handwritingCache.restoreView(handwritingView);
        PerformanceUtil.record("restoreB");
    }

    /**
     * Screenshot views are rebuilt first, then the pen data is loaded.
     */
    private void restorePageContent() {
        restoreScreenShots();
        restoreHandwritingView();
    }

    /**
     * The title holds the pen file path written by savePenContent. A blank title falls back to
     * load() with no path.
     */
    private void restoreHandwritingView() {
        String penContentFilePath = pageContent.getTitle();
        if (!StringUtils.isBlankString(penContentFilePath)) {
            Logger.debug(logTag, "restoreHandwritingView::penContentFilePath");
            loadContentWhenReady(penContentFilePath);
        } else if (handwritingView != null) {
            handwritingView.load();
        } else {
            Logger.warn(logTag, "restoreHandwritingView::");
        }
    }

    /**
     * Rebuilds the screenshot layer from the page's fragments. Calling layout right after addView
     * gives each child its bounds at once, so collectScreenShotId can read getLeft and the other
     * bounds before a layout pass. createScreenShotView has already rescaled the rect used here.
     */
    private void restoreScreenShots() {
        screenShotGroup.removeAllViews();
        if (pageContent.getShotFragments() != null) {
            for (WhiteBoardShotFragment fragment : pageContent.getShotFragments()) {
                Logger.debug(logTag, "restoreContentToView screenShotFragment position:{0}", fragment.getOriginalRect());
                AgileImageView imageView = createScreenShotView(fragment);
                screenShotGroup.addView(imageView);
                imageView.layout(fragment.getOriginalRect().left, fragment.getOriginalRect().top, fragment.getOriginalRect().right, fragment.getOriginalRect().bottom);
            }
        }
    }

    /**
     * Called from addHandwritingView. If cached strokes are waiting, they are restored now when
     * the engine is ready, or deferred to onEngineInit otherwise.
     */
    private void restorePenDataOnViewReAdded() {
        if (restorePending.getAndSet(false)) {
            Logger.info(logTag, "restorePenDataOnViewReAdded::restoreContentToView");
            if (engineReady) {
                Logger.info(logTag, "restorePenDataOnViewReAdded::engine is done,restore.");
                pendingRestoreTask = null;
                restoreCachedHandwriting();
            } else {
                Logger.info(logTag, "restorePenDataOnViewReAdded::engine not init done, wait...");
                pendingRestoreTask = this::restoreCachedHandwriting;
            }
        }
    }

    /**
     * Reverses normalizeSsfPositions for every loaded page by scaling the display rects back into
     * original rects for the current trueSize.
     */
    private void restoreSsfPositions() {
        pageContents.stream()
            .filter(whiteBoardContent -> whiteBoardContent.getShotFragments() != null && whiteBoardContent.getShotFragments().size() > 0)
            .forEach(whiteBoardContent ->
                whiteBoardContent.getShotFragments().forEach(ssf -> {
                    Logger.debug(logTag, "restoreSsfPosition before:{0},parent-default-size", ssf.getDisplayRect());
                    ssf.scaleToOriginalRect(trueSize.getWidth(), trueSize.getHeight());
                    Logger.debug(logTag, "restoreSsfPosition after:{0},parent:{1},{2}", ssf.getOriginalRect(), trueSize.getWidth(), trueSize.getHeight());
                }));
    }

    /**
     * collectScreenShotId first updates or adds a fragment for each child view and gathers their
     * ids. Fragments whose id matches no child are then dropped, which removes deleted images from
     * the page data.
     */
    private void removeUnusedScreenShots() {
        if (pageContent.getShotFragments() == null) {
            pageContent.setShotFragments(new ArrayList<WhiteBoardShotFragment>());
        }
        List<Integer> ids = new ArrayList<>();
        for (int index = 0; index < screenShotGroup.getChildCount(); index++) {
            collectScreenShotId(ids, index);
        }
        if (CollectionUtils.isEmpty(pageContent.getShotFragments())) {
            Logger.warn(logTag, "ScreenShotFragments is null");
            return;
        }
        pageContent.getShotFragments().removeIf(screenShotFragment -> !ids.contains(screenShotFragment.getId()));
    }

    /**
     * With no children left, the page's fragment list is emptied. Otherwise it is brought in line
     * with the child views.
     */
    private void syncScreenShotFragments() {
        if (screenShotGroup == null) {
            Logger.warn(logTag, ":mScreenShotFragmentsView is null");
            return;
        }
        if (screenShotGroup.getChildCount() > 0) {
            removeUnusedScreenShots();
        } else {
            clearScreenShots();
        }
    }

    /**
     * Seeds orientation so that the first configuration change can be compared against it.
     */
    private void initOrientation() {
        orientation = ScreenInfoUtils.isLandscape() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Renders a fresh flattened bitmap into the snapshot view and hides the live layers behind it.
     */
    private void showThumbnail() {
        Logger.debug(logTag, "showThumbnail::");
        contentBitmap = renderContentBitmap();
        snapshotImageView.setImageBitmap(contentBitmap);
        snapshotImageView.setVisibility(VISIBLE);
        screenShotGroup.setVisibility(INVISIBLE);
        if (handwritingView != null) {
            handwritingView.getView().setVisibility(INVISIBLE);
        }
    }

    /**
     * Resizes the handwriting view to match this layout when the sizes differ. It is skipped when
     * the handwriting view is not itself a View.
     */
    private void updateHandwritingViewSize() {
        if (!(handwritingView instanceof View)) {
            return;
        }
        View eventReceiver = (View) handwritingView;
        if (eventReceiver.getWidth() == getWidth() && eventReceiver.getHeight() == getHeight()) {
            return;
        }
        Logger.info(logTag, "updateHandwritingViewSize::1");
        ViewGroup.LayoutParams params = eventReceiver.getLayoutParams();
        params.width = getWidth();
        params.height = getHeight();
        updateViewLayout(eventReceiver, params);
    }

    private void increasePictureVersion() {
        int version = pictureVersion.addAndGet(1);
        Logger.info(logTag, "onRemove::pictureVersion:{0}", version);
    }

    /**
     * Ends long-press tracking for the gesture.
     */
    private void onTouchUp(MotionEvent event) {
        cancelLongPress();
        pressedView = null;
    }

    /**
     * Returns early while the layout has no size, and nothing here retries it. It creates the
     * handwriting view at the layout's size, applies the current state's scale, restores cached
     * strokes and links the view to the screenshot group.
     */
    private void addHandwritingView() {
        Logger.info(logTag, "addHandwritingView::size:{0}x{1}", getWidth(), getHeight());
        if (getWidth() <= 0 || getHeight() <= 0) {
            Logger.error(logTag, "addHandwritingView::mViewSize is invalid.");
            return;
        }
        if (handwritingView == null) {
            PerformanceUtil.record("addWriting");
            initHandWritingView();
            int widthOfWeScene = getWidth();
            int heightOfWeScene = getHeight();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthOfWeScene, heightOfWeScene);
            addView(handwritingView.getView(), lp);
        }
        updateContentScale(getTristateScale(tristate));
        // Tools are hidden when the page is read-only or in thumbnail state, for example when
        // tristate is 0.
        boolean toolViewVisible = !readOnly && tristate != STATUS_THUMBNAIL;
        handwritingView.setToolViewVisible(toolViewVisible);
        restorePenDataOnViewReAdded();
        screenShotGroup.setHandwritingView(handwritingView);
        // addView placed the handwriting view on top, so a screenshot group that was in front is
        // raised again to keep image editing above the strokes.
        if (screenShotGroup.isBroughtToFront()) {
            screenShotGroup.bringToFront();
        }
    }

    /**
     * Flags a long press after 400 ms. posted stays true after the callback runs, until
     * cancelLongPress clears it, which prevents duplicate posts within one press.
     */
    private void postLongPressCallback() {
        if (!longPressCallback.posted) {
            Logger.info(logTag, "addLongPressCallback::");
            longPressCallback.triggered = false;
            handler.postDelayed(longPressCallback, 400L);
            longPressCallback.posted = true;
        }
    }

    /**
     * Hands the current view to the cache helper. The caller then sets restorePending.
     */
    private void cacheHandwritingData() {
        if (handwritingCache == null) {
            handwritingCache = new HandwritingViewCacheHelper();
        }
        Logger.info(logTag, "cacheHandwritingData::1");
        handwritingCache.cacheView(handwritingView);
        Logger.info(logTag, "cacheHandwritingData::2");
    }

    /**
     * Places the view centred on the trueSize canvas and maps its corners through the inverse
     * matrix. Example: with trueSize 2560x2560, a view of 1280x800 and an identity matrix, left is
     * 640 and top is 880, so visibleRect becomes (640,880,1920,1680).
     */
    private void updateVisibleRect() {
        float[] input = new float[8];
        float[] outputs = new float[8];
        int defaultWidth = trueSize.getWidth();
        int defaultHeight = trueSize.getHeight();
        int left = (defaultWidth - getWidth()) / 2;
        int top = (defaultHeight - getHeight()) / 2;
        input[0] = left;
        input[1] = top;
        input[2] = left + getWidth();
        input[3] = top;
        input[4] = left;
        input[5] = top + getHeight();
        input[6] = left + getWidth();
        input[7] = top + getHeight();
        // If the matrix cannot be inverted, invert returns false and leaves the previous inverse
        // in place.
        contentMatrix.invert(inverseContentMatrix);
        inverseContentMatrix.mapPoints(outputs, input);
        // Only the top-left and bottom-right mapped corners are used.
        visibleRect.set(outputs[0], outputs[1], outputs[6], outputs[7]);
    }

    private void clearScreenShots() {
        List<WhiteBoardShotFragment> shotFragments = pageContent.getShotFragments();
        if (CollectionUtils.isEmpty(shotFragments)) {
            return;
        }
        shotFragments.clear();
    }

    /**
     * Square canvas that is used until setTrueSize supplies the real size.
     */
    private Size getDefaultTrueSize() {
        Logger.info(logTag, "getDefaultTrueSize::");
        return new Size(2560, 2560);
    }

    private int getTristate() {
        return tristate;
    }

    /**
     * Brings the live layers back over the snapshot view.
     */
    private void hideThumbnail() {
        Logger.debug(logTag, "hideThumbnail::");
        snapshotImageView.setVisibility(INVISIBLE);
        screenShotGroup.setVisibility(VISIBLE);
        if (handwritingView != null) {
            handwritingView.getView().setVisibility(VISIBLE);
        }
    }

    /**
     * onEngineInit marks the engine ready and runs the deferred load, then the deferred restore.
     * onLoaded refreshes the flattened bitmap, notifies the snapshot listener, runs the loaded
     * callback and resets the view's changed flag.
     */
    private void initHandWritingEngineListener() {
        Logger.info(logTag, "initHandWritingEngineListener::");
        handwritingView.setHandWritingListener(
            new EngineListener() {

                @Override
                public void onDataReceived(byte[] data) {
                    // Received data is only logged.
                    Logger.debug(logTag, "initHandWritingEngineListener::onSendData ");
                }

                @Override
                public void onEngineInit() {
                    PerformanceUtil.record("onEngineInit");
                    engineReady = true;
                    Logger.debug(logTag, "initHandWritingEngineListener::onEngineInit ");
                    // The load runs before the restore, so cached strokes are applied after the
                    // file contents.
                    if (pendingLoadTask != null) {
                        pendingLoadTask.run();
                        pendingLoadTask = null;
                    }
                    if (pendingRestoreTask != null) {
                        pendingRestoreTask.run();
                        pendingRestoreTask = null;
                    }
                }

                @Override
                public void onLoaded() {
                    PerformanceUtil.record("onLoadedZ");
                    Logger.debug(logTag, "initHandWritingEngineListener::onLoaded ");
                    PerformanceUtil.printAndReset();
                    renderContentBitmap();
                    if (snapshotListener != null) {
                        snapshotListener.onBitmapUpdated(contentBitmap);
                    }
                    if (pendingShowTask != null) {
                        pendingShowTask.run();
                    }
                    // Clearing the flag here keeps freshly loaded strokes from counting as unsaved
                    // edits in isContentChanged.
                    handwritingView.resetChangedState();
                }
            });
    }

    /**
     * The Edu view is built with a false flag. The simple view is then sized to trueSize and given
     * a reset listener that refreshes the snapshot.
     */
    private void initHandWritingView() {
        if (isEduMode()) {
            // use edu handwrite view
            handwritingView = new EduHandWritingView(getContext(), false);
        } else {
            // use simple handwrite view
            handwritingView = new SimpleHandwritingView(getContext());
        }
        Logger.info(logTag, "initHandWritingView::0");
        initHandWritingEngineListener();
        Logger.info(logTag, "initHandWritingView::1");
        handwritingView.setIsAllowWriting(true);
        handwritingView.setIsLoadReady(true);
        // Canvas size, business type and the erase listener are set only on the simple view.
        if (false == isEduMode() && handwritingView instanceof SimpleHandwritingView) {
            ((SimpleHandwritingView) handwritingView).setFeatureNegotiationRequired(false);
            ((SimpleHandwritingView) handwritingView).setBusinessType(1);
            ((SimpleHandwritingView) handwritingView).initCanvasSize(trueSize, false);
            ((SimpleHandwritingView) handwritingView).setSimpleEraseListener(new ResetListener() {

                @Override
                public void onReset() {
                    notifySnapshotChanged();
                }
            });
        }
        Logger.info(logTag, "initHandWritingView::2");
    }

    /**
     * Inflates with attachToRoot true, so the screenshot group and snapshot view become children
     * of this layout. Registers this layout for matrix changes.
     */
    private void initView() {
        Logger.info(logTag, "initView::");
        LayoutInflater.from(getContext()).inflate(R.layout.wbdshare_content_layout, this, true);
        screenShotGroup = findViewById(R.id.ll_ssf_03);
        snapshotImageView = findViewById(R.id.iv_content_snapshot);
        gestureHelper = new WhiteboardScrollZoomHelper(getContext());
        gestureHelper.setMatrixChangeListener(this);
    }

    /**
     * True when strokes changed before a detach or the live view reports a change.
     */
    private boolean hasHandwritingChanges() {
        return changeCount.get() != savedChangeCount.get()
            || (handwritingView != null && handwritingView.isChanged());
    }

    /**
     * Consumes all touch events that reach this view.
     *
     * @param event motion event
     * @return always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returning false while no handwriting view exists leaves the gesture unclaimed. Otherwise
     * every event is handled here and super is not called, so children receive only what
     * handleEditMode forwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (handwritingView == null) {
            Logger.error(logTag, "dispatchTouchEvent::");
            return false;
        }
        return handleEventInEditMode(event);
    }

    /**
     * If edit page save successed, save the latest edit information
     */
    public void markSaved() {
        // Records the current counters as the saved baseline and clears the view's own changed
        // flag.
        savedPictureVersion.set(pictureVersion.get());
        savedChangeCount.set(changeCount.get());
        if (handwritingView != null) {
            handwritingView.resetChangedState();
        }
    }

    /**
     * Refresh the content view
     */
    public void refreshView() {
        // Reapplies the current state with animation, which means the initial matrix, on the next
        // message loop pass.
        showTristateDelayed(tristate, true, 0);
    }

    /**
     * Finish current screenshot editing
     */
    public void finishScreenShotEditing() {
        // Acts only while the screenshot group is in front, redrawing its images and dropping the
        // selection.
        if (screenShotGroup != null && screenShotGroup.isBroughtToFront()) {
            screenShotGroup.invalidateImageViews();
            screenShotGroup.resetSelection();
        }
    }

    /**
     * notifySnapshotChanged.
     */
    public void notifySnapshotChanged() {
        // Renders only when a listener exists to receive the bitmap.
        if (snapshotListener != null) {
            renderContentBitmap();
            snapshotListener.onBitmapRectUpdated(contentBitmap, visibleRect);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Any delayed add already queued is cancelled first, so only one add runs, 200 ms after
        // attach.
        super.onAttachedToWindow();
        Logger.info(logTag, "onAttachedToWindow::width:{0},height:{1}", getWidth(), getHeight());
        initOrientation();
        if (shouldAddHandwriting()) {
            removeCallbacks(addHandwritingTask);
            postDelayed(addHandwritingTask, 200);
        }
    }

    /**
     * Handles configuration changes such as orientation.
     *
     * @param newConfig new configuration
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The first configuration seen only records the orientation. After that, an orientation
        // change, or any change on a fold screen, reapplies scale and size on a later message.
        Logger.info(logTag, "onConfigurationChanged::{0}", newConfig.toString());
        if (orientation == 0) {
            orientation = newConfig.orientation;
        } else if (orientation != newConfig.orientation || CommonUtils.isFoldScreen()) {
            Logger.info(logTag, "onConfigurationChanged::orientation is changed.");
            post(() -> {
                updateContentView(getTristateScale(tristate), !readOnly);
                updateHandwritingViewSize();
            });
            orientation = newConfig.orientation;
        } else {
            Logger.debug(logTag, "onConfigurationChanged::");
        }
        // Example: portrait gives DTYPE 0 in the reported JSON, and landscape gives 1.
        deviceType = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        String jsonContent = String.format(Locale.ROOT, "{\"DTYPE\":%d}", deviceType);
        HiView.report(HiView.byContent(992205008, ApplicationUtil.getApplication().getApplicationContext(), jsonContent));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal is posted and runs after detach. For an Edu view, cacheBeforeDetach must be
        // called before this to keep the strokes.
        super.onDetachedFromWindow();
        Logger.info(logTag, "onDetachedFromWindow::width:{0},height:{1}", getWidth(), getHeight());
        post(this::removeHandwritingView);
    }

    @Override
    protected void onFinishInflate() {
        // Children are available only after inflation, so initView has to run here.
        super.onFinishInflate();
        initView();
        trueSize = getDefaultTrueSize();
        Logger.debug(logTag, "onFinishInflate ");
    }

    /**
     * Intercepts all touch events while the page is read-only.
     *
     * @param ev motion event
     * @return true if the event is intercepted
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (readOnly) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the measured size at trueSize. Example: a 3000x1800 spec with a 2560x2560 canvas
        // measures 2560x1800.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = width > trueSize.getWidth() ? trueSize.getWidth() : width;
        height = height > trueSize.getHeight() ? trueSize.getHeight() : height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        Logger.info(logTag, "onSizeChanged::{0}x{1}->{2}x{3}", oldWidth, oldHeight, width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View view, int visibility) {
        // Runs when this view or an ancestor changes visibility, and resets the screenshot group's
        // helper state.
        super.onVisibilityChanged(view, visibility);
        screenShotGroup.clearHelperState();
    }

    /**
     * Create whiteboard page content.
     *
     * @param pageNum page number
     * @return page content
     */
    private WhiteBoardContent createPageContent(int pageNum) {
        // A new page that holds only its page number.
        WhiteBoardContent result = new WhiteBoardContent();
        result.setPageNumber(pageNum);
        return result;
    }

    /**
     * When the engine is ready, the load is posted to the handwriting view. Otherwise it becomes
     * the pending load and replaces any earlier one. Both paths check for null because the view
     * may have been removed by the time the load runs.
     */
    private void loadContentWhenReady(String path) {
        if (engineReady) {
            ((View) handwritingView).post(
                () -> {
                    Logger.debug(logTag, "loadContent:1-mWidth:{0},mHeight:{1},mTrueSize:{2}", viewWidth, viewHeight, trueSize);
                    if (handwritingView != null) {
                        handwritingView.load(path);
                    }
                });
        } else {
            pendingLoadTask =
                () -> {
                    Logger.debug(logTag, "loadContent:2-mWidth:{0},mHeight:{1},mTrueSize:{2}", viewWidth, viewHeight, trueSize);
                    if (handwritingView != null) {
                        handwritingView.load(path);
                    }
                };
        }
    }

    /**
     * Show page content.
     *
     * @param pageContent page content
     */
    private void showPageContent(WhiteBoardContent pageContent) {
        // Makes the given content current before rebuilding its layers.
        if (pageContent == null) {
            Logger.error(logTag, "showPageContent::pageContent is null.");
            return;
        }
        this.pageContent = pageContent;
        restorePageContent();
    }

    /**
     * Works on a copy, because dispatchPressEvent rewrites the action, and the original event is
     * dispatched to the handwriting view afterwards. The copy is recycled here. Cancel and pointer
     * actions end the press like an up.
     */
    private void dispatchEventToHandwriting(MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        switch (copy.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts long-press tracking only when it lands on a screenshot.
                onScreenShotPress(copy);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(copy);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(copy);
                break;

            default:
                onTouchUp(copy);
                break;
        }
        copy.recycle();
    }

    /**
     * Get view bitmap count.
     *
     * @return count
     */
    public int getScreenShotViewCount() {
        // Number of screenshot image views currently on the page.
        return screenShotGroup.getChildCount();
    }

    /**
     * Show the page which pageId is : PageID
     *
     * @param pageID page id
     * @return result
     */
    public boolean showPage(int pageID) {
        // Returns false only before initPageContents. Example: after init, showPage(3) loads page
        // 3 and creates it if missing, and a second showPage(3) returns true without reloading.
        if (pageContents == null) {
            Logger.error(logTag, "showPage contents is null");
            return false;
        }
        if (pageID == currentPageId && !needsPageShow) {
            Logger.warn(logTag, "showPage no care.");
            return true;
        }
        needsPageShow = false;
        WhiteBoardContent targetContent = null;
        // Linear search by page number. A missing page is appended, so the list grows.
        for (WhiteBoardContent content : pageContents) {
            if (content.getPageNumber() == pageID) {
                targetContent = content;
                break;
            }
        }
        if (targetContent == null) {
            targetContent = createPageContent(pageID);
            pageContents.add(targetContent);
        }
        Logger.debug(logTag, "showPage pageId:{0},mWidth:{1},mHeight:{2}", pageID, viewWidth, viewHeight);
        showPageContent(targetContent);
        this.currentPageId = pageID;
        return true;
    }

    /**
     * Show simple board snapshot.
     *
     * @param filePath simple board file path
     */
    public void showSimpleBoardSnapshot(String filePath) {
        // Puts a file's bitmap in the snapshot view without hiding the live layers. If the bitmap
        // cannot be loaded, nothing changes.
        if (filePath == null) {
            Logger.error(logTag, "showSimpleBoardSnapshot filePath is null");
            return;
        }
        if (snapshotImageView == null) {
            Logger.error(logTag, "showSimpleBoardSnapshot mIvSimpleBoardSnapshot is null");
            return;
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(filePath);
        if (bitmap != null) {
            snapshotImageView.setImageBitmap(bitmap);
            snapshotImageView.setVisibility(VISIBLE);
            Logger.debug(logTag, "showSimpleBoardSnapshot");
        }
    }

    /**
     * Cancel longPress
     */
    @Override
    public void cancelLongPress() {
        // Removes the callback only if it was posted, and always clears triggered.
        if (longPressCallback.posted) {
            handler.removeCallbacks(longPressCallback);
            longPressCallback.posted = false;
        }
        longPressCallback.triggered = false;
    }

    /**
     * Always uses the animated path, so the gesture helper's initial matrix is applied.
     */
    private void updateContentScale(float scale) {
        updateContentView(scale, true);
    }

    /**
     * The fragment rect is rescaled to trueSize first, and margins and maximum size are taken from
     * it. The fragment id is stored as the view index so the fragment can be matched again when
     * saving.
     */
    private AgileImageView createScreenShotView(WhiteBoardShotFragment fragment) {
        Bitmap bitmap = fragment.getBitmap();
        AgileImageView imageView = new AgileImageView(getContext());
        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.rescaleOriginalRect(trueSize.getWidth(), trueSize.getHeight());
        lp.topMargin = fragment.getOriginalRect().top;
        lp.leftMargin = fragment.getOriginalRect().left;
        imageView.setLayoutParams(lp);
        imageView.setMaxWidth(fragment.getOriginalRect().width());
        imageView.setMaxHeight(fragment.getOriginalRect().height());
        imageView.setIndex(fragment.getId());
        bindScreenShotListener(screenShotGroup, imageView);
        return imageView;
    }

    /**
     * downPoint is updated only when a screenshot lies under the finger.
     */
    private void onScreenShotPress(MotionEvent event) {
        if (screenShotGroup != null) {
            Optional<AgileImageView> found = screenShotGroup.findViewAt(event);
            found.ifPresent(v -> {
                pressedView = v;
                postLongPressCallback();
                downPoint.posX = event.getRawX();
                downPoint.posY = event.getRawY();
            });
        }
    }

    /**
     * Does nothing until the handwriting view exists. The canvas-to-view ratio is shared by the
     * handwriting and screenshot layers. Example: trueSize 2560x2560 and a view of 1280x800 give
     * ratios 2.0 and 3.2. With animation the zoom resets to the initial matrix; without it the
     * current matrix is kept.
     */
    private void updateContentView(float scale, boolean animation) {
        if (handwritingView == null) {
            Logger.info(logTag, "updateContentView::not init down, wait next call.");
            return;
        }
        int width = getWidth();
        int height = getHeight();
        gestureHelper.setViewSize(width, height);
        gestureHelper.setTrueSize(trueSize.getWidth(), trueSize.getHeight());
        screenShotGroup.setViewSize(width, height);
        float ratioWidth = (float) trueSize.getWidth() / width;
        float ratioHeight = (float) trueSize.getHeight() / height;
        Logger.info(logTag, "updateContentView::size:{0}x{1},trueSize:{2},scale:{3},{4}", width, height, trueSize, ratioWidth, ratioHeight);
        handwritingView.setViewSizeScale(ratioWidth, ratioHeight);
        handwritingView.setViewSize(width, height);
        screenShotGroup.setViewSizeScale(ratioWidth, ratioHeight);
        gestureHelper.setInitScale(scale);
        onMatrixChanged(animation ? gestureHelper.getInitMatrix() : gestureHelper.getCurrentMatrix());
    }

    /**
     * An empty page clears the title, so restore will not load an old file. If saving fails, the
     * previous title stays. The file name comes from the timestamp and page number.
     */
    private void savePenContent(String timeStamp) {
        if (handwritingView == null) {
            Logger.warn(logTag, "savePenContentOfCurrentPage::");
            return;
        }
        if (handwritingView.isEmpty()) {
            Logger.info(logTag, "savePenContentOfCurrentPage writing view is empty");
            pageContent.setTitle("");
            return;
        }
        String filePathName = RecordFileUtils.penContentFileName(timeStamp, pageContent.getPageNumber());
        String path = RsFileUtils.getHandwritingCacheFilePath(getContext(), filePathName);
        RsFileUtils.createHandwritingCacheDirIfNotExist(getContext());
        Logger.debug(logTag, "savePenContentOfCurrentPage page ctn_path");
        boolean result = handwritingView.save(path);
        if (!result) {
            Logger.warn(logTag, "savePenContentOfCurrentPage not success.");
            return;
        }
        DataSafeUtils.setSecurityLevel(path);
        pageContent.setTitle(path);
    }

    /**
     * Once the long press has fired on a screenshot, moving hands the gesture to the screenshot
     * layer. Moving farther than edgeSlop from the press point cancels a long press that has not
     * fired yet.
     */
    private void onTouchMove(MotionEvent event) {
        movePoint.posX = event.getRawX();
        movePoint.posY = event.getRawY();
        if (longPressCallback.triggered && pressedView != null) {
            dispatchPressEvent(event);
        }
        double distance = distance(downPoint, movePoint);
        if (distance > edgeSlop) {
            cancelLongPress();
        }
    }

    /**
     * Returns the group's getRemainingSlots value. getScreenShotViewCount gives the number of
     * images present.
     */
    public int getScreenShotFragmentCount() {
        return screenShotGroup.getRemainingSlots();
    }

    private void onTouchCancelled() {
        // do nothing
    }

    /**
     * Read-only pages only track positions for swipes. Editable pages route the event to the
     * layers.
     */
    private void handleTouchEvent(MotionEvent event) {
        if (readOnly) {
            recordTouchPosition(event);
        } else {
            handleEventEditMode(event);
        }
    }

    /**
     * Release handwriting view
     */
    public void releaseHandwritingView() {
        if (handwritingView != null) {
            handwritingView.release();
        }
    }

    /**
     * Same times and position as the source event, with action CANCEL and meta state 0. The caller
     * recycles it.
     */
    private MotionEvent createCancelEvent(MotionEvent event) {
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
    }

    /**
     * Returns save dto
     *
     * @param timeStamp time
     * @return result
     */
    public List<WhiteBoardContent> savePageContents(String timeStamp) {
        // Order: store the display state, sync fragments from the child views, normalize
        // positions, then write the pen file. Returns the whole page list, or an empty list when
        // no page has been shown.
        if (pageContent == null) {
            Logger.error(logTag, "mWhiteBoardContent is null, can not save.");
            return new ArrayList<>();
        }
        pageContent.setContentType(getTristate());
        syncScreenShotFragments();
        normalizeSsfPositions();
        savePenContent(timeStamp);
        return pageContents;
    }

    /**
     * Returns the view bitmap.
     *
     * @return bitmap
     */
    public Bitmap renderContentBitmap() {
        // Both bitmaps are recreated on every call. The earlier content bitmap is not recycled,
        // because a listener or the thumbnail may still hold it.
        thumbnailSrcRect.set(0, 0, trueSize.getWidth(), trueSize.getHeight());
        // Source and destination cover the full canvas, so the handwriting is drawn at 1:1.
        thumbnailRect.set(0, 0, trueSize.getWidth(), trueSize.getHeight());
        recreateContentBitmap();
        // The screenshot layer is drawn first and the handwriting over it. Without a handwriting
        // view the result holds only images.
        BitmapUtils.drawViewToBitmap(contentBitmap, screenShotGroup);
        if (handwritingView == null) {
            return contentBitmap;
        }
        recreateHandwritingBitmap();
        handwritingView.getThumbnail(handwritingBitmap, thumbnailRect);
        if (handwritingBitmap != null) {
            Canvas canvas = new Canvas(contentBitmap);
            canvas.drawBitmap(handwritingBitmap, thumbnailSrcRect, thumbnailSrcRect, null);
        }
        return contentBitmap;
    }

    /**
     * Determine whether the current page has been modified.
     *
     * @return true changed
     */
    public boolean isContentChanged() {
        // True if either strokes or images changed since markSaved.
        return hasHandwritingChanges() || isPictureVersionChanged();
    }

    /**
     * Receives the copied event and turns this move into a DOWN, so the screenshot group starts
     * dragging from here. The handwriting view then gets a CANCEL, which ends its current touch
     * stream.
     */
    private void dispatchPressEvent(MotionEvent event) {
        event.setAction(MotionEvent.ACTION_DOWN);
        screenShotGroup.dispatchTouchEvent(event);
        cancelLongPress();
        if (handwritingView != null) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            handwritingView.getView().dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * clear all elements on page.
     */
    void clearHandwriting() {
        // The version is bumped only when there were images or changed strokes. Strokes are
        // cleared only when the view is not empty.
        if (screenShotGroup.getChildCount() > 0 || (handwritingView != null && handwritingView.isChanged())) {
            increasePictureVersion();
            screenShotGroup.removeAllViews();
        }
        if (handwritingView != null && !handwritingView.isEmpty()) {
            handwritingView.clear();
        }
    }

    /**
     * Moving or scaling an image marks the page changed. onImageChanged removes the image from its
     * group, marks the change and pushes a new snapshot.
     */
    private void bindScreenShotListener(final AgileImageGroupLayout containerView, final AgileImageView imageView) {
        imageView.setChangeListener(
            new AgileImageView.ImageChangeListener() {

                @Override
                public void onImageMoved() {
                    increasePictureVersion();
                }

                @Override
                public void onImageScaled() {
                    increasePictureVersion();
                }

                @Override
                public void onImageChanged() {
                    containerView.removeView(imageView);
                    increasePictureVersion();
                    notifySnapshotChanged();
                }
            });
    }

    /**
     * Ignored until the handwriting view exists.
     */
    public void setToolViewVisible(boolean visible) {
        if (handwritingView != null) {
            handwritingView.setToolViewVisible(visible);
        }
    }

    /**
     * Stores the child index through setOrder. The bitmap is copied from the view even when
     * it is null.
     */
    private void collectScreenShotId(List<Integer> ids, int index) {
        View child = screenShotGroup.getChildAt(index);
        int id = getScreenShotId(child);
        ids.add(id);

        // The fragment must exist before its order is set. The order is the child index, and lower
        // indexes are drawn first.
        WhiteBoardShotFragment fragment = getOrCreateScreenShot(pageContent, child, id);
        fragment.setOrder(index);
        if (!(child instanceof AgileImageView)) {
            return;
        }
        AgileImageView imageView = (AgileImageView) child;
        Bitmap bitmap = imageView.getBitmap();
        if (bitmap == null) {
            Logger.warn(logTag, "bitmap is null");
        }
        fragment.setBitmap(bitmap);
    }

    /**
     * Uses the view's index, or the view's hashCode when the index is 0 or the child is not an
     * AgileImageView.
     */
    private int getScreenShotId(View child) {
        int result = 0;
        if (child instanceof AgileImageView) {
            result = ((AgileImageView) child).getIndex();
        }
        return result == 0 ? child.hashCode() : result;
    }

    /**
     * DOWN copies its position into the move fields, so a tap with no move gives a delta of 0 and
     * judgeSlide ignores it.
     */
    private void recordTouchPosition(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moveX = downX;
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                judgeSlide();
                break;
            default:
                Logger.debug(logTag, "onTouchEvent other event.");
                break;
        }
    }

    /**
     * Applies the scale of the given state and resizes the handwriting view after the delay.
     */
    private void showTristateDelayed(int tristate, boolean animation, long delay) {
        postDelayed(() -> {
            updateContentView(getTristateScale(tristate), animation);
            updateHandwritingViewSize();
        }, delay);
    }

    /**
     * Set whether the current page can be edited.
     *
     * @param readOnly boolean, true
     */
    public void setReadOnly(boolean readOnly) {
        // Takes effect for touches and for the next setTristate. It does not change tool
        // visibility by itself.
        this.readOnly = readOnly;
    }

    /**
     * While the screenshot group is in front, it receives every event. Otherwise a copy drives
     * long-press handling first, then the original event goes to the handwriting view.
     */
    private void handleEventEditMode(MotionEvent event) {
        if (screenShotGroup.isBroughtToFront()) {
            screenShotGroup.dispatchTouchEvent(event);
        } else if (handwritingView != null) {
            dispatchEventToHandwriting(event);
            handwritingView.getView().dispatchTouchEvent(event);
            invalidate();
        } else {
            Logger.debug(logTag, "handleEventEditMode::");
        }
    }

    /**
     * Bounds come from the child's current layout, and translation is stored through setTranslationX and
     * setTranslationY. addShotFragment is called for found and newly created fragments alike.
     */
    private WhiteBoardShotFragment getOrCreateScreenShot(WhiteBoardContent content, View child, int id) {
        WhiteBoardShotFragment ssf = content.findShotFragment(id);
        if (ssf == null) {
            ssf = new WhiteBoardShotFragment();
            ssf.setId(id);
            ssf.setPageId(content.getPageNumber());
            ssf.setRecordId(content.getContentId());
            ssf.setReferenceSize(trueSize.getWidth(), trueSize.getHeight());
        }
        // Bounds are overwritten from the child's current layout on every save.
        ssf.getOriginalRect().top = child.getTop();
        ssf.getOriginalRect().left = child.getLeft();
        ssf.getOriginalRect().right = child.getRight();
        ssf.getOriginalRect().bottom = child.getBottom();

        ssf.setTranslationX(child.getTranslationX());
        ssf.setTranslationY(child.getTranslationY());
        content.addShotFragment(ssf);
        return ssf;
    }

    /**
     * Set the display status of the current page: thumbnail, partition or full screen.
     *
     * @param state display status
     */
    public void setTristate(int state) {
        // On a read-only page the handwriting view is never added here, and the state is shown
        // without animation after 200 ms. On an editable page, when the view can be added now it
        // is added on the next message, and addHandwritingView applies the scale itself. The
        // thumbnail is hidden only for states other than thumbnail.
        Logger.debug(logTag, "start setTristate, tristate:{0}, readOnly:{1}", state, readOnly);
        tristate = state;
        if (readOnly) {
            showTristate(state, false, 200);
            return;
        }
        boolean shouldAdd = shouldAddHandwriting();
        if (shouldAdd) {
            if (state != STATUS_THUMBNAIL) {
                hideThumbnail();
            }
            post(this::addHandwritingView);
            return;
        }
        showTristate(state, true, 200);
    }

    /**
     * The thumbnail state shows the snapshot right away. Any other state hides it and rescales
     * after the delay.
     */
    private void showTristate(int state, boolean animation, long delay) {
        if (state == STATUS_THUMBNAIL) {
            showThumbnail();
            return;
        }

        hideThumbnail();
        showTristateDelayed(state, animation, delay);
    }

    /**
     * Adds an image to the whiteboard page.
     *
     * @param bitmap     picture
     * @param isExchange If true, switch to edit screenshot
     */
    public void addPicture(Bitmap bitmap, boolean isExchange) {
        // Images are added at scale 1. When the group returns no view, nothing is added and the
        // version stays the same. isExchange activates the new image for editing.
        Logger.info(logTag, "addPicture::");
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        Optional<AgileImageView> result = screenShotGroup.createImageView(getContext(), bitmap, scaleX, scaleY);
        if (result.isPresent()) {
            AgileImageView imageView = result.get();
            bindScreenShotListener(screenShotGroup, imageView);
            screenShotGroup.addView(imageView);
            if (isExchange) {
                imageView.activate();
            }
            increasePictureVersion();
        } else {
            Logger.warn(logTag, "addScreenShotFragment result is null");
        }
    }

    /**
     * Example pinch: DOWN sets MOVE and draws, the second finger sends a cancel to the drawing
     * layer and sets SCALE, later moves reach only the gesture helper, and UP resets to IDLE
     * without rendering. A single-finger UP renders the bitmap and notifies the listener.
     */
    private boolean handleEventInEditMode(MotionEvent event) {
        if (event == null) {
            Logger.warn(logTag, "handleEventInEditMode::event is null.");
            // A null event is still reported as handled.
            return true;
        }
        if (event.getPointerCount() > 1) {
            gestureHelper.processTouchEvent(event, readOnly);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_MOVE;
                handleTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_MOVE) {
                    handleTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_MOVE) {
                    handleTouchEvent(event);
                    renderContentBitmap();
                    if (snapshotListener != null) {
                        snapshotListener.onBitmapUpdated(contentBitmap);
                    }
                }
                touchState = TOUCH_STATE_IDLE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (screenShotGroup.isBroughtToFront()) {
                    finishScreenShotEditing();
                } else {
                    MotionEvent cancel = createCancelEvent(event);
                    handleTouchEvent(cancel);
                    cancel.recycle();
                }
                touchState = TOUCH_STATE_SCALE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Straight-line distance. Example: (0,0) to (3,4) gives 5.
     */
    double distance(TouchPoint downPoint, TouchPoint movePoint) {
        int length = 2;
        return Math.sqrt(Math.pow(downPoint.posX - movePoint.posX, length) + Math.pow(downPoint.posY - movePoint.posY, length));
    }

    /**
     * Set the current page aspect ratio information.
     *
     * @param trueSize size
     */
    public void setTrueSize(Size trueSize) {
        // If the handwriting view can now be added, it is posted. Otherwise an existing simple
        // view has its canvas resized. An Edu view is not resized here.
        this.trueSize = trueSize;
        trueSizeSet = true;
        boolean shouldAdd = shouldAddHandwriting();
        if (shouldAdd) {
            post(this::addHandwritingView);
            return;
        }
        if (!isEduMode() && handwritingView instanceof SimpleHandwritingView) {
            ((SimpleHandwritingView) handwritingView).initCanvasSize(trueSize, false);
        }
    }

    /**
     * Set whiteboard page slide switch monitor
     *
     * @param pageSlideListener listener
     */
    public void setSlideListener(PageSlideListener pageSlideListener) {
        this.slideListener = pageSlideListener;
    }

    /**
     * Initialize the whiteboard view with the given whiteboard contents.
     *
     * @param whiteBoardContentList Whiteboard content list
     */
    public void initPageContents(List<WhiteBoardContent> whiteBoardContentList) {
        // Copies only the non-null entries into a new list, maps saved positions back to trueSize
        // and forces the next showPage to reload. viewWidth and viewHeight read 0 before the first
        // layout.
        Logger.debug(logTag, "init");
        viewWidth = getWidth();
        viewHeight = getHeight();
        Logger.debug(logTag, "init mWidth:{0},mHeight:{1}", viewWidth, viewHeight);
        pageContents = new ArrayList<>();
        if (whiteBoardContentList != null)
        {
            whiteBoardContentList
                .forEach(whiteBoardContent -> {
                    if (whiteBoardContent != null) {
                        pageContents.add(whiteBoardContent);
                    }
                });
            restoreSsfPositions();
        }
        needsPageShow = true;
        Logger.debug(logTag, "init done.");
    }

    /**
     * Set loaded callback.
     *
     * @param cb callback
     */
    public void setLoadedCallback(Runnable cb) {
        // Runs after every pen load completes.
        pendingShowTask = cb;
    }

    /**
     * Caches the handwriting data before the view is detached.
     */
    public void cacheBeforeDetach() {
        // Applies only to an Edu view with a shown page. Unsaved strokes bump changeCount, the
        // view is cached and restorePending is set for the next addHandwritingView. Global layout
        // listeners are then dropped.
        if (!(handwritingView instanceof EduHandWritingView) || pageContent == null) {
            return;
        }
        if (handwritingView.isChanged()) {
            changeCount.incrementAndGet();
        }
        Logger.info(logTag, "beforeDetachedToWindow::");
        PerformanceUtil.record("cacheA");
        long startTime = System.currentTimeMillis();
        cacheHandwritingData();
        restorePending.set(true);
        long endTime = System.currentTimeMillis();
        PerformanceUtil.record("cacheB");
        Logger.info(logTag, "beforeRemovedFromParent::consume:{0}", endTime - startTime);
        clearGlobalLayoutListeners();
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // Stores the matrix object it is given, applies it to both layers and recomputes
        // visibleRect. It renders first only when no bitmap exists yet.
        if (matrix == null) {
            Logger.warn(logTag, "onMatrixChange matrix is null.");
            return;
        }
        contentMatrix = matrix;
        if (handwritingView != null) {
            handwritingView.setMatrix(matrix);
        }
        screenShotGroup.setMatrix(matrix);
        updateVisibleRect();
        if (snapshotListener != null) {
            if (contentBitmap == null) {
                renderContentBitmap();
            }
            snapshotListener.onBitmapRectUpdated(contentBitmap, visibleRect);
        }
    }

    /**
     * Set the whiteboard snapshot update listener.
     *
     * @param snapshotListener listener
     */
    public void setSnapshotListener(SnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    /**
     * Example: state 2 gives 0.8, state 0 gives 0.32, and 1 or -1 gives 1.0.
     */
    private float getTristateScale(int state) {
        float scale;
        switch (state) {
            case STATUS_THUMBNAIL:
                scale = THUMBNAIL_SCALE;
                break;
            case STATUS_PARTITION:
                scale = PARTITION_SCALE;
                break;
            default:
                scale = COMMON_SCALE;
                break;
        }
        return scale;
    }

    /**
     * onBitmapUpdated follows pen loads and single-finger ups. onBitmapRectUpdated follows matrix
     * changes and notifySnapshotChanged. Later renders replace the bitmap instead of recycling it.
     */
    interface SnapshotListener {
        void onBitmapUpdated(Bitmap value);

        /**
         * onBitmapRectUpdated.
         *
         * @param bitmap  bitmap
         * @param visible visible
         */
        void onBitmapRectUpdated(Bitmap bitmap, RectF visible);
    }

    /**
     * PageSlideListener that monitors the swipe left and right events.
     */
    interface PageSlideListener {

        /**
         * When the finger slides to the right, the on-screen event is triggered.
         */
        void onSwipeRight();

        /**
         * When the finger slides to the left, the on-screen event is triggered.
         */
        void onSwipeLeft();
    }

    /**
     * LongPressCallback.
     */
    class LongPressCallback implements Runnable {
        /**
         * triggered becomes true when the 400 ms delay passes. posted guards against posting
         * twice.
         */
        boolean triggered = false;
        boolean posted = false;

        @Override
        public void run() {
            Logger.info(logTag, "run::");
            triggered = true;
        }
    }

    /**
     * Raw screen coordinates stored as doubles for the distance check.
     */
    static class TouchPoint {
        double posX;
        double posY;
    }
}
