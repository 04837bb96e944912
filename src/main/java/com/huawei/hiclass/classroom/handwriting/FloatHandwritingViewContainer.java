/*
 * Keeps a full-screen overlay window that hosts a handwriting annotation view above other apps.
 * createParentView must run first: it gets the WindowManager, builds the RelativeLayout container
 * with its window parameters and adds the window hidden. showHandwritingView then makes the window
 * visible and creates the handwriting view through HandwritingHelper on first use, while
 * setAnnotateEnabled switches touch pass-through, writing and remote sending together. The window
 * manager, container, parameters, handwriting view and last known display rotation are shared
 * fields. On a rotation the view is either resized or destroyed and rebuilt, depending on rotate
 * support, and release tears everything down so createParentView can start over.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.huawei.android.view.WindowManagerEx.LayoutParamsEx;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Map;

/**
 * 悬浮批注view管理类
 */
public class FloatHandwritingViewContainer {
    private static final String TAG = "FloatHandwritingViewContainer";

    /**
     * Title given to the overlay window through LayoutParams.setTitle in createParentView.
     */
    private static final String VIEW_TITLE = "com.huawei.ScreenRecordFilter_HandWritingView";

    private WindowManager windowManager;

    private RelativeLayout container;

    private HandWritingView handwritingView;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Display rotation, a Surface.ROTATION_* value, last applied to the view.
     * refreshHandwritingView compares a fresh reading against it to decide whether the view must
     * be resized or rebuilt.
     */
    private int localOrientation;

    public FloatHandwritingViewContainer() {
        // Because the rotation is read here, the first initHandwritingView sees no change unless
        // the device turned in between. The call also looks up the WindowManager early through
        // ensureWindowManager.
        localOrientation = getLocalOrientation();
    }

    /**
     * Callback handed to every view in bindHandwritingView. It acts on the current handwritingView
     * field, so events that arrive after release, when the field is null, do nothing.
     */
    private EngineListener handwritingListener = new EngineListener() {
        @Override
        public void onDataReceived(byte[] buffer) {
            if (buffer == null) {
                Logger.warn(TAG, "onSendData param is null");
                return;
            }
            Logger.debug(TAG, "onSendData, data size:{0}", buffer.length);
            // Data goes to the remote side only while writing is allowed. initHandwritingView
            // starts a new view with it off, so nothing is sent until writing is switched on, for
            // example by setAnnotateEnabled(true).
            if (handwritingView != null && handwritingView.isAllowWriting()) {
                HandwritingHelper.getInstance().sendPenkitData(buffer);
            }
        }

        @Override
        public void onEngineInit() {
            if (handwritingView != null) {
                // Once the engine is up the view loads its content; readiness is flagged
                // separately, in onLoaded.
                handwritingView.load();
            }
        }

        @Override
        public void onLoaded() {
            Logger.info(TAG, "mFloatHandWritingView onLoaded");
            if (handwritingView != null) {
                handwritingView.setIsLoadReady(true);
            }
        }
    };

    /**
     * Caches the WindowManager obtained from the application. If the service is not a
     * WindowManager the field stays null, so every caller checks it afterwards.
     */
    private void ensureWindowManager() {
        // 获取屏幕管理服务
        if (windowManager == null) {
            Object windowService = ApplicationUtil
                .getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
            if (windowService instanceof WindowManager) {
                windowManager = (WindowManager) windowService;
            }
        }
    }

    /**
     * Requires handwritingView to be bound already. Attaches the view's Android View to the
     * container so it fills it, then sizes the handwriting content to the screen size that
     * RemoteAssistantMainActivityProxy reports.
     */
    private void addHandwritingView() {
        View tmpView = handwritingView.getView();
        if (tmpView == null) {
            Logger.warn(TAG, "updateViewSize: tmpView is null");
            return;
        }

        container
            .addView(
                tmpView,
                new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        int width = RemoteAssistantMainActivityProxy.getInstance().getScreenWidth();
        int height = RemoteAssistantMainActivityProxy.getInstance().getScreenHeight();

        // The content gets the screen width and height in pixels, while the View itself is kept at
        // MATCH_PARENT just below, so the two sizes are set independently.
        updateHandwritingView(width, height);
        tmpView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        tmpView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        container.updateViewLayout(tmpView, tmpView.getLayoutParams());
    }

    /**
     * 初始化创建浮窗view
     *
     * @param penTypeSupportFeatures 笔选项
     */
    public void initHandwritingView(Map<Integer, Integer[]> penTypeSupportFeatures) {
        if (container == null) {
            Logger.warn(TAG, "initHandWritingView：mParentView is null");
            return;
        }

        // Order matters. The window orientation is updated first, then the view is resized or
        // dropped if the rotation changed, and only then is localOrientation stored, because
        // refreshHandwritingView compares against the old value.
        int orientation = getLocalOrientation();
        updateOrientation(orientation);
        refreshHandwritingView(orientation);
        localOrientation = orientation;

        // 已初始化
        if (handwritingView != null) {
            // A view that survived refreshHandwritingView is reused as it is, so the pen features
            // passed in are not applied again.
            Logger.debug(
                TAG,
                "initHandWritingView：" + "FloatHandWritingView is not null");
            return;
        }
        // Reached on the first call and after a rebuild caused by a rotation without rotate
        // support. The view is bound to the listener before it is added, so engine callbacks find
        // it in the field.
        HandWritingView floatHandWritingView = HandwritingHelper
            .getInstance()
            .createHandwritingView();
        bindHandwritingView(floatHandWritingView);
        addHandwritingView();
        handwritingView.setSupportFeatures(penTypeSupportFeatures);

        // 初始化默认关闭书写和发送数据开关，需要用户开启
        handwritingView.setIsAllowWriting(false);
        // Both switches start off, so a fresh view neither accepts strokes nor sends them until
        // setAnnotateEnabled(true).
        handwritingView.setRemoteDataSend(false);
    }

    public RelativeLayout getParentView() {
        return container;
    }

    /**
     * 隐藏批注view
     */
    public void hideParentView() {
        if (container == null) {
            return;
        }
        // SCREEN_ORIENTATION_BEHIND drops any fixed orientation set by updateOrientation, so the
        // hidden window follows the screen beneath it instead of forcing a rotation.
        if (layoutParams != null && windowManager != null) {
            // 窗口方向跟随其下层界面
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            windowManager.updateViewLayout(container, layoutParams);
        }
        container.setVisibility(View.GONE);
    }

    /**
     * 初始化悬浮窗口
     */
    public void createParentView() {
        Logger.debug(TAG, "initHandWritingParentView");
        ensureWindowManager();
        if (windowManager == null) {
            Logger.warn(TAG, "initHandWritingParentView: mWindowManager is null");
            return;
        }
        // Built on the application context, the same context used for the window manager lookup.
        container = new RelativeLayout(ApplicationUtil.getApplication());

        // 全屏、悬浮窗类型、不获取焦点、底层半透明
        layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            LayoutParams.TYPE_APPLICATION_OVERLAY,
            LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        layoutParams.setTitle(VIEW_TITLE);

        // Wraps the window parameters in LayoutParamsEx so an extra flag can be added before the
        // window is attached.
        LayoutParamsEx layoutParamsEx = new LayoutParamsEx(layoutParams);

        layoutParamsEx.addHwFlags(0x00010000);

        // 向屏幕管理服务添加视图和参数,并先隐藏
        windowManager.addView(container, layoutParams);
        // The window starts hidden; showHandwritingView is what makes it visible.
        container.setVisibility(View.GONE);
    }

    /**
     * True only when the overlay exists, is VISIBLE, and a handwriting view has been created.
     */
    public boolean isHandwritingVisible() {
        return container != null && container.getVisibility() == View.VISIBLE
            && handwritingView != null;
    }

    /**
     * 释放资源
     */
    public void release() {
        Logger.debug(TAG, "release");
        // The view is cleared, released and set to disallow writing before the reference is
        // dropped.
        if (handwritingView != null) {
            handwritingView.clear();
            handwritingView.release();
            handwritingView.setIsAllowWriting(false);
            handwritingView = null;
        }
        if (windowManager != null && container != null) {
            // removeViewImmediate detaches the window synchronously. The fields are then nulled,
            // so the next use has to go through createParentView again.
            windowManager.removeViewImmediate(container);
        }
        container = null;
        windowManager = null;
        layoutParams = null;
    }

    public HandWritingView getHandwritingView() {
        return handwritingView;
    }

    /**
     * 显示批注view，初始化批注view
     *
     * @param rwbPenTypeFeatures 笔选项
     */
    public void showHandwritingView(Map<Integer, Integer[]> rwbPenTypeFeatures) {
        if (container == null) {
            Logger.warn(TAG, "addHandWritingView: mParentView is null");
            return;
        }
        // reportStartAnnotate fires only on the change from hidden to visible, so repeated calls
        // while the window is shown report once.
        if (container.getVisibility() != View.VISIBLE) {
            HandwritingHelper.getInstance().reportStartAnnotate();
        }
        container.setVisibility(View.VISIBLE);

        // Runs after the window is visible, so a rotation that happened while it was hidden is
        // handled here.
        initHandwritingView(rwbPenTypeFeatures);
    }

    /**
     * 主动更改批注窗口大小
     *
     * @param width 窗口宽
     * @param height 窗口高
     */
    public void changeViewSize(int width, int height) {
        Logger.debug(
            TAG, "changeHandWritingViewSize, width:{0}, height:{1}", width, height);
        // Requires createParentView to have run, since layoutParams, windowManager and container
        // are used without null checks.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        windowManager.updateViewLayout(container, layoutParams);
        // localOrientation is refreshed here too, so a later initHandwritingView does not resize
        // again for the same rotation.
        localOrientation = getLocalOrientation();
        updateHandwritingView(width, height);
    }

    /**
     * Sets the view size and the calculate size to the same width and height, then calls
     * zoomHandwritingContent to rescale the existing content to them.
     */
    private void updateHandwritingView(int width, int height) {
        if (handwritingView == null) {
            Logger.warn(TAG, "updateHandwritingView: FloatHandWritingView is null");
            return;
        }
        Logger.info(TAG, "updateHandwritingView, width:{0}, height:{1}", width, height);
        handwritingView.setViewSize(width, height);
        handwritingView.setCalculateSize(width, height);
        handwritingView.zoomHandwritingContent();
    }

    private void bindHandwritingView(HandWritingView handWritingView) {
        this.handwritingView = handWritingView;
        this.handwritingView.setHandWritingListener(handwritingListener);
    }

    /**
     * Does nothing when no view exists or the rotation is unchanged. With rotate support the view
     * is resized in place. Without it, the view is released, removed and nulled, so the rest of
     * initHandwritingView creates a fresh one.
     */
    private void refreshHandwritingView(int orientation) {
        if (handwritingView == null || orientation == localOrientation) {
            return;
        }
        // 适配协议，支持横竖屏，则走旋转流程
        if (HandwritingHelper.getInstance().isRotateSupported()) {
            // Example: turning from ROTATION_0 to ROTATION_90 with rotate support calls
            // changeViewSize with the width and height the proxy reports at that moment.
            int width = RemoteAssistantMainActivityProxy
                .getInstance()
                .getScreenWidth();
            int height = RemoteAssistantMainActivityProxy
                .getInstance()
                .getScreenHeight();
            changeViewSize(width, height);
        } else {// 否则走原流程，销毁重建
            handwritingView.release();
            container.removeView(handwritingView.getView());
            handwritingView = null;
        }
    }

    /**
     * Pins the overlay window to the local rotation only when the remote side lacks rotate
     * support; with support the window is left free. Example: ROTATION_270 maps to
     * SCREEN_ORIENTATION_REVERSE_LANDSCAPE, and an unexpected value also ends up as reverse
     * landscape.
     */
    private void updateOrientation(int orientation) {
        Logger
            .debug(
                TAG,
                "updateAccordingOrientation：localOrientation={0}",
                orientation);
        if (layoutParams == null || windowManager == null) {
            Logger
                .warn(
                    TAG,
                    "updateAccordingOrientation：mWindowManager or Params is null");
            return;
        }
        // 如果远端版本支持横竖屏旋转，则走旋转适配逻辑
        if (HandwritingHelper.getInstance().isRotateSupported()) {
            Logger.info(TAG, "RemoteVersion Support Handwriting Rotate");
            return;
        }
        // 根据本端屏幕方向设置窗口方向
        switch (orientation) {
            case Surface.ROTATION_180:
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_90:
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_0:
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        // Full-screen size and the new orientation are applied together in one updateViewLayout
        // call.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        windowManager.updateViewLayout(container, layoutParams);
    }

    /**
     * 开启或关闭画笔绘制功能
     *
     * @param annotateEnabled true开启绘制功能；false关闭绘制功能
     */
    public void setAnnotateEnabled(boolean annotateEnabled) {
    // 关闭时设置窗口为点击穿透，开启时可交互
        Logger.debug(
            TAG, "initHandWritingParentView: annotateEnabled={0}", annotateEnabled);
        if (windowManager == null || layoutParams == null) {
            Logger.warn(
                TAG, "initHandWritingParentView: mWindowManager or Param is null");
            return;
        }
        // Disabling sets FLAG_NOT_TOUCHABLE, so touches pass through the overlay to whatever is
        // underneath. Enabling clears the flag so the overlay receives touches again.
        if (annotateEnabled) {
            layoutParams.flags &= ~LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(container, layoutParams);
        } else {
            layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(container, layoutParams);
        }
        // Writing and remote sending follow the same switch as touch handling.
        if (handwritingView != null) {
            handwritingView.setIsAllowWriting(annotateEnabled);
            handwritingView.setRemoteDataSend(annotateEnabled);
            // If the remote side was annotating, the pen type is set up again once on enable, and
            // the flag is cleared so this does not repeat.
            if (annotateEnabled && HandwritingHelper.getInstance().isRemoteAnnotating()) {
                // 重新初始化笔类型
                handwritingView.initHandwritingPenType();
                HandwritingHelper.getInstance().setRemoteAnnotating(false);
            }
        }
    }

    /**
     * Returns a Surface.ROTATION_* value and falls back to ROTATION_0 when no WindowManager is
     * available. The method is final, so the call made from the constructor cannot be overridden.
     */
    public final int getLocalOrientation() {
        ensureWindowManager();
        if (windowManager == null) {
            Logger.warn(TAG, "getLocalOrientation: mWindowManager is null");
            return Surface.ROTATION_0;
        }
        return windowManager.getDefaultDisplay().getOrientation();
    }
}
