/*
 * Hosts a whiteboard content view inside a full-window container, keeping at most one reachable
 * instance at a time. onCreate first finishes any earlier instance through the static weak
 * reference. It then sets up the system bars, builds the container and attaches the view whose
 * registry index arrived in the intent, and hands the container to the layout helper for padding.
 * Static methods reach the live instance through the weak reference to finish it, report whether
 * it is alive, and switch it between a transparent and a white look. Orientation changes and focus
 * gains update the padding and pass the new orientation to a WhiteboardContent.
 */
package com.huawei.hiclass.classroom.whiteboard.container.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.core.PerformanceUtil;
import com.huawei.hiclass.classroom.wbds.BaseActivity;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerViewGroup;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContent;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ObjectRegistry;
import com.huawei.hiclass.common.utils.ProtocolUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class WhiteboardContainerActivity extends BaseActivity {
    private static final String TAG = "WhiteboardContainerActivity";

    /**
     * Latest created instance, set at the end of onCreate and read only through getActivity, which
     * filters out collected or destroyed activities.
     */
    private static WeakReference<WhiteboardContainerActivity> activityReference;
    /**
     * Last known orientation as a Configuration constant, compared in onConfigurationChanged so a
     * callback with an unchanged orientation does nothing.
     */
    private int mOrientation;
    /**
     * The attached whiteboard view, null until addWhiteboardView succeeds; the field keeps its
     * value after removeContentView detaches the view.
     */
    private View mContentView;
    private WhiteboardContainerViewGroup mContainerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PerformanceUtil.record("startActivityC");
        Logger.info(TAG, "onCreate::");
        // Runs before activityReference is replaced, so a previous live instance is finished and
        // only this one stays reachable.
        finishActivity();
        // Phones go through ProtocolUtils.adaptHoleScreen, while other devices get hidden,
        // transparent system bars.
        if (CommonUtils.isPhone()) {
            ProtocolUtils.adaptHoleScreen(this);
        } else {
            hideSystemBar();
        }
        // White matches the opaque state; makeTransparent later switches this background to
        // transparent.
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        View layoutView = LayoutInflater.from(this)
                .inflate(R.layout.wbdshare_el_gfw_rwb_container_activity, null);
        // If the inflated root is not a container, a plain one is built in code, so mContainerView
        // is non-null from here on.
        if (layoutView instanceof WhiteboardContainerViewGroup) {
            mContainerView = (WhiteboardContainerViewGroup) layoutView;
        } else {
            mContainerView = new WhiteboardContainerViewGroup(this);
        }
        PerformanceUtil.record("startActivityD");
        setContentView(mContainerView);
        // Needs mContainerView set above; with no valid index in the intent nothing is attached
        // and the container stays empty.
        addWhiteboardView();
        activityReference = new WeakReference<>(this);
        EventBus.getDefault().post(new KeyValue("max_difficult", ""));
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy::");
        super.onDestroy();
        // A view that still has a parent cannot be added to another ViewGroup, so the content is
        // detached here to let a later instance take it.
        removeContentView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info(TAG, "onNewIntent::");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, "onResume::");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.info(TAG, "onPause::");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop::");
        super.onStop();
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish::");
        // Detaches the content before finishing; overridePendingTransition(0, 0) then turns off
        // the closing animation.
        removeContentView();
        super.finish();
        overridePendingTransition(0, 0);
    }

    // Back navigation is swallowed on purpose.
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed::permit do this.");
    }

    /**
     * Removes only when the container is still the parent, so a view already moved elsewhere is
     * left alone.
     */
    private void removeContentView() {
        if (mContentView != null && mContentView.getParent() == mContainerView) {
            Logger.info(TAG, "removeContentView::remove contentView");
            mContainerView.removeView(mContentView);
        }
    }

    private void addWhiteboardView() {
        Logger.info(TAG, "addWhiteboardView::1");
        View contentView = getContentView();
        if (contentView == null) {
            Logger.debug(TAG, "addWhiteboardView::contentView is null.");
            return;
        }
        if (mContentView != null && mContainerView.getParent() == mContainerView) {
            Logger.info(TAG, "addWhiteboardView::already added.");
            return;
        }
        Logger.info(TAG, "addWhiteboardView::2");
        // The container becomes the view's parent; orientation, padding and state follow only when
        // a view was actually added.
        mContainerView.addView(contentView);
        mContentView = contentView;
        // 0 for landscape, 1 for portrait
        int activityOrientation = ScreenInfoUtils.isLandscape() ? 0 : 1;
        mOrientation = activityOrientation == 0
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
        // Reads the layout helper's index from the intent and gives it the container so reserved
        // padding is applied.
        setContainerPadding();
        if (mContentView instanceof WhiteboardContent) {
            // Posted to the container's queue so changeTristate runs after the current work
            // finishes, with 1 and the 0/1 orientation code.
            mContainerView.post(() -> ((WhiteboardContent) mContentView).changeTristate(
                    1, activityOrientation));
        }
    }

    private View getContentView() {
        Intent intent = getIntent();
        // A missing extra yields -1, which makes this method return null.
        int contentViewIndex = SafeUtil.getSafeIntExtra(intent, "whiteboardViewIndex", -1);
        Logger.info(TAG, "getContentView::contentViewIndex:{0}", contentViewIndex);
        if (contentViewIndex < 0) {
            Logger.debug(TAG, "getContentView::contentViewIndex invalid");
            return null;
        }
        // The index was written by the launcher after registering the view in ObjectRegistry.
        return ObjectRegistry.unregister(contentViewIndex);
    }

    private void setContainerPadding() {
        Intent intent = getIntent();
        // When the extra is missing, -1 is passed on and a null result just skips the padding
        // step.
        int layoutIndex = SafeUtil.getSafeIntExtra(intent, "whiteboard_layout_helper_index", -1);
        WhiteboardContainerActivityLayoutHelper layoutHelper = ObjectRegistry.unregister(layoutIndex);
        if (layoutHelper == null) {
            Logger.warn(TAG, "setContainerPadding::layoutHelper is null.");
            return;
        }
        // The helper keeps this container and applies its reserved top or bottom padding at once.
        layoutHelper.setContentParentView(mContainerView);
    }

    // Reserves a top padding for the container on phones in portrait orientation.
    private void updateContainerPadding() {
        if (mContainerView == null) {
            Logger.warn(TAG, "ContainerView is null");
            return;
        }
        if (!CommonUtils.isPhone()) {
            Logger.debug(TAG, "the device is not phone.");
            return;
        }
        // Outside portrait all padding is cleared, including any top or bottom space the layout
        // helper reserved.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            Logger.debug(TAG, "the orientation is not portrait");
            mContainerView.setPadding(0, 0, 0, 0);
            return;
        }
        int topMargin = CommonUtils.dip2px(ApplicationUtil.getApplication(), 32);
        // Only raises the top padding: an existing top padding larger than 32 dp in pixels is
        // kept, a smaller one is replaced and the bottom is set to zero.
        if (topMargin > mContainerView.getPaddingTop()) {
            Logger.info(TAG, "change whiteboard container activity top padding, topMargin:{0}", topMargin);
            mContainerView.setPadding(0, topMargin, 0, 0);
        }
    }

    private void hideSystemBar() {
        Window window = getWindow();
        if (window == null) {
            Logger.warn(TAG, "hideSystemBar::hideSystemBar getWindow is null");
            return;
        }
        // Immersive sticky mode lets swiped-in bars hide again; the flags are reapplied on each
        // focus gain because the system can reset them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Each check returns empty, so a caller never gets a collected or destroyed activity; one that
     * is finishing but not yet destroyed still passes.
     */
    private static Optional<WhiteboardContainerActivity> getActivity() {
        if (activityReference == null) {
            Logger.debug(TAG, "getActivity::mActivityReference is null.");
            return Optional.empty();
        }
        if (activityReference.get() == null) {
            Logger.debug(TAG, "getActivity::mActivityReference.get() is null.");
            return Optional.empty();
        }
        if (activityReference.get().isDestroyed()) {
            Logger.debug(TAG, "getActivity::activity is destoryed.");
            return Optional.empty();
        }
        return Optional.of(activityReference.get());
    }

    public static void finishActivity() {
        Logger.debug(TAG, "finishActivity::");
        // Goes through the overridden finish, so the content view is detached before the activity
        // closes.
        getActivity().ifPresent(WhiteboardContainerActivity::finish);
    }

    /**
     * Stricter than getActivity: a finishing instance counts as not alive.
     */
    public static boolean isAlive() {
        return getActivity().map(activity -> !activity.isDestroyed() && !activity.isFinishing())
                .orElse(false);
    }

    /**
     * Clears the background and hides the container; makeOpaque below undoes both, showing the
     * container before painting the background white.
     */
    public static void makeTransparent() {
        getActivity().ifPresent(activity -> {
            if (activity.mContainerView == null) {
                Logger.info(TAG, "transparent::-1");
                return;
            }
            Logger.info(TAG, "transparent::");
            activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            activity.mContainerView.hideContainer();
        });
    }

    public static void makeOpaque() {
        getActivity().ifPresent(activity -> {
            if (activity.mContainerView == null) {
                Logger.info(TAG, "unTransparent::-1");
                return;
            }
            Logger.info(TAG, "unTransparent::");
            activity.mContainerView.showContainer();
            activity.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Callbacks that change other settings but keep the orientation stop here.
        if (mOrientation == newConfig.orientation) {
            return;
        }
        // Reads the orientation from the resources, so it does not depend on mOrientation being
        // updated first.
        updateContainerPadding();
        mOrientation = newConfig.orientation;
        // Landscape maps to 0, and any other value, portrait or undefined, maps to 1.
        int activityOrientation = mOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? 0
                : 1;
        Logger.info(TAG, "onConfigurationChanged::new activityOrientation:{0}", activityOrientation);
        View view = mContentView;
        if (view instanceof WhiteboardContent) {
            ((WhiteboardContent) view).changeTristate(1, activityOrientation);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info(TAG, "onWindowFocusChanged hasFocus:{0}", hasFocus);
        // Padding and bars are reapplied only when focus is gained, not when it is lost.
        if (hasFocus) {
            updateContainerPadding();
            hideSystemBar();
        }
    }

}
