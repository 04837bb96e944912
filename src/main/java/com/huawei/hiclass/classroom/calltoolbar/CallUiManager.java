/*
 * Coordinates the in-call overlay UI as one process-wide object: the toolbar controller, the
 * portrait video controller, the desktop float ball, and a 1x1 placeholder window whose layout
 * changes keep the video rotation in sync. initialize must run first. It wires one
 * DodgeWhiteboardRule into both controllers, registers orientation, whiteboard and handwriting
 * listeners on their mediators, and posts the window setup and the first collapse timer to the UI
 * thread. Events then flow from mediator to listener to this class to a controller, and release
 * tears the same pieces down. Some public methods hop to the UI thread themselves; the rest run on
 * the caller's thread.
 */
package com.huawei.hiclass.classroom.calltoolbar;

import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.callui.listener.HandWritingLocationListener;
import com.huawei.hiclass.classroom.callui.listener.ScreenOrientationListener;
import com.huawei.hiclass.classroom.callui.listener.WhiteboardStateChangeListener;
import com.huawei.hiclass.classroom.callui.model.DodgeWhiteboardRule;
import com.huawei.hiclass.classroom.callui.model.ToolbarCollapseRule;
import com.huawei.hiclass.classroom.timer.CollapseCallToolBarTimer;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.mediator.WhiteboardStateMediator;
import com.huawei.hiclass.classroom.handwriting.callback.LocationListener;
import com.huawei.hiclass.classroom.handwriting.location.HandWritingLocationMediator;
import com.huawei.hiclass.classroom.meeting.thermal.ThermalModeManager;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.thermal.AiEffectTempHelper.ThermalListener;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.orientation.OrientationListener;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * Singleton reached through getInstance. The listener classes call back into this same instance.
 */
public class CallUiManager {
    private static final String TAG = "CallUiManager";

    /**
     * Message id shared by startCollapseTimer and stopCollapseTimer, so a remove cancels exactly
     * what a send queued.
     */
    private static final int MSG_COLLAPSE_TOOLBAR = 1638;

    /**
     * Delay before mTimerHandler receives the collapse message. Each startCollapseTimer restarts
     * the full 6000 ms, so calls at 0 s and at 4 s deliver at 10 s.
     */
    private static final int COLLAPSE_TOOLBAR_DELAY_MS = 6000;

    private OrientationListener mOrientationListener;

    private LocationListener mHandWritingLocationListener;

    private WhiteboardStateChangeListener mWhiteboardStateChangeListener;

    /**
     * The three controllers are built with the singleton and never reassigned here, so a release
     * followed by initialize reuses the same instances.
     */
    private CallToolbarController mToolbar = new CallToolbarController();

    private CallPortraitDisplayController mVideoManager = new CallPortraitDisplayController();

    private CallDesktopFloatController mCallBall = new CallDesktopFloatController();

    /**
     * Created on the UI thread by initialize's posted block; null before that and again after
     * release.
     */
    private View mCallPlaceHolder;

    /**
     * Created inside initialize's UI-thread block and nulled by release; both timer helpers pass
     * it on unchanged.
     */
    private CollapseCallToolBarTimer mTimerHandler;

    /**
     * One rule instance shared by the video controller and the toolbar, so both read the same
     * dodge state.
     */
    private DodgeWhiteboardRule mCoordinateRule;

    /**
     * Each layout change of the placeholder view triggers syncRotation on the portrait controller;
     * the placeholder exists to deliver these callbacks.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = (view,
            left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> mVideoManager
            .syncRotation();

    /**
     * The thermal listener is added once, when the holder creates the instance; initialize and
     * release neither add nor remove it.
     */
    private CallUiManager() {
        ThermalManager.getInstance().addAiEffectListener(new ThermalListener() {
            @Override
            public void onThermalWarning() {
                // In balance mode the warning is only logged and no temperature tip is shown.
                if (ThermalModeManager.getInstance().isBalanceMode()) {
                    Logger.debug(TAG, "is balance mode ,not allow show temperature control tips ");
                    return;
                }

                showTemperatureTips();
            }

            @Override
            public void onEffectStatusChanged(boolean isOpened) {
            }
        });
    }

    public static CallUiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static final CallUiManager INSTANCE = new CallUiManager();
    }

    /**
     * The window params and the view params are both 1x1. The layout listener is attached before
     * addView so the first layout pass already reaches it.
     */
    private void createPlaceHolderView() {
        WindowManager.LayoutParams layoutParams = WindowManagerUtils.createLayoutParams();
        layoutParams.width = 1;
        layoutParams.height = 1;
        mCallPlaceHolder = new View(ApplicationUtil.getApplication());
        mCallPlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        mCallPlaceHolder.addOnLayoutChangeListener(mLayoutChangeListener);
        WindowManagerUtils.addView(mCallPlaceHolder, layoutParams);
    }

    private void initStateManagers() {
        mCoordinateRule = new DodgeWhiteboardRule(CommonUtils.isPhone());
        mVideoManager.setWhiteboardDodge(mCoordinateRule);
        mToolbar.setCallback(mCoordinateRule);
        // Clears the static collapse-rule state so each initialize starts from a reset rule.
        ToolbarCollapseRule.reset();
    }

    /**
     * Each listener is kept in a field so unregisterListeners can remove the very instance it
     * added.
     */
    private void registerListeners() {
        mOrientationListener = new ScreenOrientationListener(this);
        ScreenOrientationManager.getInstance().addListener(mOrientationListener);
        mWhiteboardStateChangeListener = new WhiteboardStateChangeListener();
        WhiteboardStateMediator.getInstance().addListener(mWhiteboardStateChangeListener);
        mHandWritingLocationListener = new HandWritingLocationListener();
        HandWritingLocationMediator.getInstance().addListener(mHandWritingLocationListener);
    }

    private void stopCollapseTimer() {
        Logger.debug(TAG, "stopCollapseToolbarTimer");
        ViewUiHelperUtils.removeMessage(mTimerHandler, MSG_COLLAPSE_TOOLBAR);
    }

    /**
     * Each field is nulled after removal. The placeholder check is needed because the view is only
     * created later on the UI thread, and it is null again after release.
     */
    private void unregisterListeners() {
        WhiteboardStateMediator.getInstance().removeListener(mWhiteboardStateChangeListener);
        mWhiteboardStateChangeListener = null;
        ScreenOrientationManager.getInstance().removeListener(mOrientationListener);
        mOrientationListener = null;
        HandWritingLocationMediator.getInstance().removeListener(mHandWritingLocationListener);
        mHandWritingLocationListener = null;
        if (mCallPlaceHolder != null) {
            mCallPlaceHolder.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
    }

    /**
     * The visibility flag is set before the toolbar shows and the update is scheduled, so the
     * scheduled update sees the new value. hideCallToolbar sets the opposite value.
     */
    public void showCallToolbarAndPortraitView() {
        Logger.debug(TAG, "showCallToolbarAndPortraitView");
        mVideoManager.setVisibilityAllowed(false);
        mToolbar.showToolbar();
        mVideoManager.scheduleVisibilityUpdate();
    }

    /**
     * Unlike showCallToolbarAndPortraitView, this runs on the UI thread, schedules the update
     * before showing the toolbar, and leaves the visibility-allowed flag untouched.
     */
    public void showVideoAndToolbar() {
        UiThreadUtils.runOnUiThread(() -> {
            mVideoManager.scheduleVisibilityUpdate();
            mToolbar.showToolbar();
        });
    }

    public void refreshVideoView() {
        mVideoManager.updateVisibility();
    }

    public void initialize() {
        initStateManagers();
        registerListeners();
        UiThreadUtils.runOnUiThread(() -> {
            createPlaceHolderView();
            mVideoManager.init(mToolbar);
            mToolbar.initMetrics();
            mToolbar.addCallToolbar();
            mCallBall.loadMargin();
            mCallBall.show();
            mTimerHandler = new CollapseCallToolBarTimer(this);
            startCollapseTimer();
        });
    }

    public Surface getVideoSurface() {
        return mVideoManager.getSurface();
    }

    public void showVideoWindow() {
        mVideoManager.showPortraitsViewDelayed();
    }

    public void showDesktopFloatBall() {
        Logger.debug(TAG, "showDesktopFloatBall");
        mCallBall.showDelayed();
    }

    public void hideDesktopFloatBall() {
        Logger.debug(TAG, "hideDesktopFloatBall");
        mCallBall.hide();
    }

    /**
     * Sets the visibility-allowed flag to true, the reverse of showCallToolbarAndPortraitView,
     * before hiding both views.
     */
    public void hideCallToolbar() {
        Logger.debug(TAG, "hideCallToolView");
        mVideoManager.setVisibilityAllowed(true);
        mToolbar.hideToolbar();
        mVideoManager.hideView();
    }

    /**
     * Hides both views first, then runs the caller's work on the UI thread. A null runnable still
     * hides the views.
     */
    public void runWithToolbarHidden(Runnable runnable) {
        UiThreadUtils.runOnUiThread(() -> {
            mVideoManager.hideView();
            mToolbar.hideToolbar();
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * The same message goes to the toolbar's hideTip and becomes the float ball's text.
     */
    public void showMessage(String message) {
        mToolbar.hideTip(message);
        mCallBall.setText(message);
    }

    public void updateTipsVisible(boolean isShow, String message) {
        mToolbar.hideTipWhen(isShow, message);
    }

    public void setTips(boolean show, String message) {
        mToolbar.showTipWhen(show, message);
    }

    /**
     * Chooses the tip text by share role on the UI thread. Roles 2 and 4 format in the remote comm
     * id, and role 3 formats in the enabled external device name.
     */
    public void showShareRoleTips() {
        UiThreadUtils.runOnUiThread(() -> {
            String message;
            int shareRole = UserRoleManager.getInstance().getShareRole();
            switch (shareRole) {
                case 0:
                    message = ApplicationUtil.getApplication().getResources()
                            .getString(2131820886);
                    break;
                case 1:
                    message = ApplicationUtil.getApplication().getResources()
                            .getString(2131820889);
                    break;
                case 2:
                    message = ApplicationUtil.getApplication().getResources()
                            .getString(2131820887,
                                    UserRoleManager.getInstance().getRemoteCommId());
                    break;
                case 3:
                    message = ApplicationUtil.getApplication().getResources()
                            .getString(2131820888,
                                    ExtDeviceManager.getInstance().getEnabledDeviceName());
                    break;
                case 4:
                    message = ApplicationUtil.getApplication().getResources()
                            .getString(2131820875,
                                    UserRoleManager.getInstance().getRemoteCommId());
                    break;
                // An unknown role only logs, and an empty string is still passed to showTip.
                default:
                    Logger.debug(TAG, "shareRole is {0}", shareRole);
                    message = "";
                    break;
            }

            mToolbar.showTip(message);
        });
    }

    /**
     * Removes any pending collapse message before sending, so at most one stays queued and the
     * delay counts from the latest call.
     */
    public void startCollapseTimer() {
        Logger.debug(TAG, "startCollapseToolbarTimer");
        stopCollapseTimer();
        ViewUiHelperUtils.sendMessageDelayed(mTimerHandler, MSG_COLLAPSE_TOOLBAR,
                COLLAPSE_TOOLBAR_DELAY_MS);
    }

    public void collapseToolbar() {
        mToolbar.dismissSubMenu();
    }

    public void updateScreenSize() {
        mToolbar.updateMenusData(ScreenOrientationManager.getInstance().getOrientationType());
    }

    public void dismissFloatingView() {
        mVideoManager.refreshPortraitsView();
    }

    /**
     * Unregisters listeners before the controllers are released, so mediator callbacks stop first.
     * The timer is cancelled before its handler field is dropped.
     */
    public void release() {
        Logger.debug(TAG, "release");
        unregisterListeners();
        stopCollapseTimer();
        mTimerHandler = null;
        mToolbar.release();
        mVideoManager.release();
        mCallBall.remove();
        WindowManagerUtils.removeView(mCallPlaceHolder);
        mCallPlaceHolder = null;
    }

    public void showTemperatureTips() {
        Logger.debug(TAG, "showTemperatureControlTips");
        mToolbar.showTemperatureTips();
    }

    public void hideTemperatureTips() {
        Logger.debug(TAG, "hideTemperatureTips");
        mToolbar.hideTemperatureTips();
    }

    public boolean isToolbarVisible() {
        return mToolbar.isToolbarFolded();
    }

    public boolean isToolbarFolded() {
        return mToolbar.isSubMenuShowing();
    }

    public boolean isToolbarAnimating() {
        return mToolbar.isTemperatureTipsShowing();
    }

    public boolean isVideoViewVisible() {
        return mVideoManager.needsShowRemote();
    }

    public void hideVideoPortrait() {
        mVideoManager.hideView();
    }

    /**
     * Lets the portrait and the toolbar give way to the annotation view.
     */
    public void onHandwritingOpen() {
        UiThreadUtils.runOnUiThread(() -> mVideoManager.onHandwritingOpen());
    }

    public void showMiniPortrait() {
        mVideoManager.refreshVideoSurface();
    }

    public void setVideoPosition(int x, int y) {
        mVideoManager.onToolbarDrag(x, y);
    }

    /**
     * The argument is inverted: visible false asks the controller to hide the remote view by
     * command.
     */
    public void setVideoVisible(boolean visible) {
        mVideoManager.setHideRemoteViewByCommand(!visible);
    }

    public void expandToolbar() {
        mToolbar.dismissMenuItems();
    }

    /**
     * Both views are hidden in every case. The visibility flag is set to true only while screen
     * sharing, and left as it was otherwise.
     */
    public void collapseToolbarState(boolean isScreenSharing) {
        mVideoManager.hideView();
        mToolbar.hideToolbar();
        if (isScreenSharing) {
            mVideoManager.setVisibilityFlag(true);
        }
    }

    /**
     * On the UI thread the visibility flag is cleared only when isVisible is true. The update is
     * scheduled last so it sees both flag changes.
     */
    public void setFullScreenMode(boolean isVisible) {
        UiThreadUtils.runOnUiThread(() -> {
            mToolbar.showToolbar();
            mVideoManager.setVisibilityAllowed(false);
            if (isVisible) {
                mVideoManager.setVisibilityFlag(false);
            }

            mVideoManager.scheduleVisibilityUpdate();
        });
    }

    public void toggleToolbar() {
        mToolbar.collapseToolbar();
    }

    public void updateLayout(boolean isShow, boolean isDesktopFloatAlive) {
    }

    /**
     * Called on each tick of the running call's timer; the call views keep their state.
     */
    public void onCallEnd() {
    }

    public void refreshOnLocaleChanged() {
    }

    public void setTopHeight(int topHeight) {
    }

    public void onCallModeChanged(boolean callMode) {
    }

    public void setToolbarExpanded(boolean isExpanded) {
    }

    public boolean isCallEnabled() {
        return CallHelper.getInstance().isInCall();
    }

    /**
     * Restarts the collapse delay, dismisses the submenu and hides temperature tips. It then
     * rebuilds the menus for the new orientation type, and only after that lets the portrait
     * controller react.
     */
    public void onOrientationChanged(int orientation) {
        Logger.debug(TAG, "orientation is {0}", orientation);
        startCollapseTimer();
        collapseToolbar();
        hideTemperatureTips();
        updateScreenSize();
        mVideoManager.onScreenOrientationChange();
    }

    public void setWhiteboardState(DodgeWhiteboardRule.DodgeRuleInput input) {
        mVideoManager.onWhiteboardStateChange(input);
    }

    public void onMenuItemClick(CallMenuItem callMenuItem, CallMenuItemForm group) {
        UiThreadUtils.runOnUiThread(() -> mToolbar.onMenuItemChanged(callMenuItem, group));
    }
}
