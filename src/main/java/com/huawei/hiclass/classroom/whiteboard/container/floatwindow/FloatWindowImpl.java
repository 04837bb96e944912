/*
 * Hosts whiteboard content in a root view group that a FloatWindowLayoutHelper adds as a floating
 * window. The constructor builds the helper, a drag listener bound to it, and the root view, which
 * is then added hidden on the UI thread. addContent needs that root view attached to a window
 * before it takes content. Visibility and view-tree changes are queued to the UI thread, so the
 * synchronous reads may see state from before a queued change.
 */
package com.huawei.hiclass.classroom.whiteboard.container.floatwindow;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.core.listener.OnTouchEventListener;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainer;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerConfig;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerViewGroup;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardHostAware;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardLayoutInfo;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardResource;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContent;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

public class FloatWindowImpl implements WhiteboardContainer, WhiteboardResource, WhiteboardHostAware {
    private static final String TAG = "WhiteboardContainerFloatWindowImpl";

    private View contentView;
    private final WhiteboardContainerViewGroup rootView;
    private final FloatWindowLayoutHelper controller;
    private final OnTouchEventListener dragListener;
    /**
     * toTristate maps this flag to 0 when true and 1 when false; addContent sets it from
     * containerKind and the layout listener realigns it with landscape.
     */
    private boolean transparent = false;

    public FloatWindowImpl(WhiteboardContainerConfig containerParams) {
        controller = new FloatWindowLayoutHelper(containerParams);
        dragListener = new FloatWindowDragListener(controller);
        View view = LayoutInflater.from(
                ApplicationUtil.getApplication()).inflate(R.layout.wbdshare_el_gfw_rwb_container_window,
                        null);
        // If the inflated root is some other type, a bare WhiteboardContainerViewGroup is used
        // instead, so rootView is never null.
        if (view instanceof WhiteboardContainerViewGroup) {
            rootView = (WhiteboardContainerViewGroup) view;
        } else {
            rootView = new WhiteboardContainerViewGroup(ApplicationUtil.getApplication());
        }
        rootView.addOnLayoutChangeListener((v, left, top, right, bottom,
                                            oldLeft, oldTop, oldRight, oldBottom) -> {
            // Acts only when the flag differs from the landscape state: a false flag on a
            // landscape screen flips to true and sends tristate 0, and later layouts in the same
            // orientation return here.
            if (transparent == ScreenInfoUtils.isLandscape()) {
                return;
            }
            transparent = !transparent;
            controller.setOrientation(toTristate(transparent));
        });
        // addContent returns early until the root view is attached to a window.
        UiThreadUtils.runOnUiThread(() -> {
            controller.addRootView(rootView);
            rootView.setVisibility(View.GONE);
        });
    }

    @Override
    public void deactivate() {
        Logger.info(TAG, "unTransparent::");
        // Shows the root view; activate does the reverse by setting it GONE.
        UiThreadUtils.runOnUiThread(() -> rootView.setVisibility(View.VISIBLE));
    }

    @Override
    public Rect getEmphasisRegion() {
        return controller != null ? controller.getWindowRect() : new Rect(0, 0, 0, 0);
    }

    @Override
    public View removeContent() {
        Logger.info(TAG, "removeContent::");
        // Content is detached only while the root view is still its parent, and the field is
        // returned at once and not cleared.
        UiThreadUtils.runOnUiThread(() -> {
            if (contentView != null) {
                ViewParent viewParent = contentView.getParent();
                if (viewParent == rootView) {
                    rootView.removeView(contentView);
                }
            }
            rootView.setVisibility(View.GONE);
        });
        return contentView;
    }

    @Override
    public void hide() {
        Logger.info(TAG, "hide::");
        UiThreadUtils.runOnUiThread(() -> rootView.setVisibility(View.GONE));
    }

    @Override
    public void reset() {
        Logger.info(TAG, "reset::");
        // Only the helper's adapters are cleared; unlike release, the root view stays added.
        controller.clearAdapters();
    }

    @Override
    public boolean isVisible() {
        // A show or hide still queued on the UI thread is not yet reflected here.
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        Logger.info(TAG, "release::");
        controller.removeRootView();
        controller.clearAdapters();
    }

    @Override
    public int getTristate() {
        return 0;
    }

    @Override
    public void show() {
        Logger.info(TAG, "show::");
        UiThreadUtils.runOnUiThread(() -> rootView.setVisibility(View.VISIBLE));
    }

    @Override
    public void fillEmphasisRegion(final Rect emphasisRegion) {
        if (emphasisRegion == null) {
            Logger.warn(TAG, "getContainerLocation::param is null.");
            return;
        }

        // A hidden root view leaves the caller's rect unchanged.
        if (rootView.getVisibility() != View.VISIBLE) {
            Logger.debug(TAG, "getContainerLocation::mRootView is not visible.");
            return;
        }

        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        // Screen coordinates: a 400x300 root at (100, 50) gives Rect(100, 50, 500, 350).
        emphasisRegion.set(location[0], location[1], location[0] + rootView.getWidth(),
                location[1] + rootView.getHeight());
    }

    @Override
    public void addContent(View contentView, WhiteboardContainerConfig containerParams) {
        if (contentView == null) {
            Logger.warn(TAG, "addContent::contentView is null.");
            return;
        }

        if (containerParams == null) {
            Logger.warn(TAG, "addContent::containerParams is null.");
            return;
        }

        if (!rootView.isAttachedToWindow()) {
            Logger.warn(TAG, "addContent::not init.");
            return;
        }

        Logger.info(TAG, "addContent::");
        // Container kind 0 sets the flag to true, i.e. tristate 0; any other kind gives 1.
        transparent = (containerParams.containerKind == 0);
        this.contentView = contentView;
        controller.updateContainerParams(containerParams);
        UiThreadUtils.runOnUiThread(() -> {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Content fills the root view; Android's addView throws if the view already has a
            // parent, so it must be detached first, for example through removeContent.
            rootView.addView(contentView, params);
            rootView.setVisibility(View.VISIBLE);
        });

        if (!(contentView instanceof WhiteboardContent)) {
            return;
        }
        WhiteboardContent content = (WhiteboardContent) contentView;
        if (dragListener != null) {
            content.setWindowMoveListener(dragListener);
        }
        // Posted through the root view so it runs on the UI thread with the params captured at
        // call time.
        rootView.post(() -> content.changeTristate(containerParams.mode, containerParams.containerKind));
    }

    @Override
    public void activate() {
        Logger.info(TAG, "transparent::");
        UiThreadUtils.runOnUiThread(() -> rootView.setVisibility(View.GONE));
    }

    @Override
    public void setTristate(int tristate) {
        Logger.info(TAG, "changeTristate::targetMode:{0}", tristate);
        // The helper's display mode is updated first, then WhiteboardContent gets the mode
        // together with the current flag's tristate.
        controller.setDisplayMode(tristate);
        if (contentView instanceof WhiteboardContent) {
            ((WhiteboardContent) contentView).changeTristate(tristate, toTristate(transparent));
        }
    }

    @Override
    public void fadeEmphasis(@Nullable Rect emphasisRegion) {
        Logger.info(TAG, "fade::emphasisRegion:{0}", emphasisRegion);
        controller.highlightRegion(emphasisRegion);
    }

    @Override
    public void bindHost(WhiteboardLayoutInfo whiteboardLayoutInfo) {
        Logger.info(TAG, "coordinate::");
        controller.setCoordinator(whiteboardLayoutInfo);
        controller.refreshByCoordinator();
    }

    private int toTristate(boolean transparent) {
        return transparent ? 0 : 1;
    }
}
