/*
 * Controls a floating call window, added through the window manager, that shows either an expanded
 * portraits view or a small square mini view. It keeps that window clear of the call toolbar and
 * reacts to annotation, whiteboard and screen rotation. init sets the sizes, inflates and adds the
 * window, builds the first display state and subscribes to toolbar changes; release undoes this.
 * Most rule objects receive copies of portraitDisplayState and of the current toolbar state. Most
 * results reach the window through applyDodgeResult and applyResultState, which write
 * toolViewParams to the window and then rebuild portraitDisplayState from those params, so the two
 * stay in step.
 */
package com.huawei.hiclass.classroom.calltoolbar;

import android.app.Application;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.callui.listener.MiniPortraitClickListener;
import com.huawei.hiclass.classroom.callui.listener.VideoViewMoveListener;
import com.huawei.hiclass.classroom.menu.PortraitViewService;
import com.huawei.hiclass.classroom.callui.model.AdjustPortraitPositionRule;
import com.huawei.hiclass.classroom.callui.model.AnnotationDodgeRule;
import com.huawei.hiclass.classroom.callui.model.DodgeWhiteboardRule;
import com.huawei.hiclass.classroom.callui.model.EnterAnnotationRule;
import com.huawei.hiclass.classroom.callui.model.PortraitDodgeToolbarRule;
import com.huawei.hiclass.classroom.callui.model.PortraitMoveRule;
import com.huawei.hiclass.classroom.callui.model.PortraitOverlayCallToolbarRule;
import com.huawei.hiclass.classroom.callui.model.ScreenAreaRule;
import com.huawei.hiclass.classroom.callui.model.ScreenRotationRule;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.ui.tool.floating.PortraitTouchListener;
import com.huawei.hiclass.classroom.ui.view.PortraitsView;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.callback.StateChangeCallback;
import com.huawei.hiclass.videocallshare.portraitmove.PortraitDisplayMoveRule;
import com.huawei.hiclass.videocallshare.portraitmove.SizeConfig;
import com.huawei.hiclass.videocallshare.portraitmove.ToolbarStateManager;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallToolbarStateChangeType;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.entity.LayoutPair;
import com.huawei.hiclass.videocallshare.toolbar.entity.LayoutState;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 呼叫小窗的展示控制
 */
public class CallPortraitDisplayController implements View.OnClickListener {
    private static final String TAG = "CallPortraitDisplayController";

    private View rootView;  // 呼叫小窗的窗口对象

    private LinearLayout miniViewLayout; // 小窗点击的布局控件，只会出现一种状态（正方形）

    private LinearLayout clickLayout; // 点击后收起为小窗的控件

    private HwImageView backgroundImage; // 背景图

    private HwImageView miniIcon; // 正方形布局的icon

    /**
     * Bottom row of the expanded view; findViews and reAddPortraitsView size it to the portraits
     * width by toolbarHeight.
     */
    private LinearLayout bottomLayout;

    /**
     * Source of the current call toolbar state that every rule here reads, and the receiver of the
     * toolbar states those rules compute; init sets it before anything else runs.
     */
    private ToolbarStateManager toolbarController;

    private LinearLayout portraitsLayout; // 展开的具体呼叫小窗视图的布局控件，一般会出现完整的一种状态

    private PortraitsView portraitsView; // 展开的具体呼叫小窗视图

    private WindowManager.LayoutParams toolViewParams; // 呼叫小窗视图的位置和大小

    private PortraitTouchListener dragTouchListener; // 拖拽监听器

    /**
     * Which screen edge the window is snapped to. x is derived from it: edgeMargin on the left, or
     * screen width minus window width minus edgeMargin on the right. onMoveAnimateEnd turns it
     * into the stored Direction.
     */
    private boolean isLeftSide = true;

    /**
     * Pixel size taken from the same dimension as miniViewSize; used as the height of
     * backgroundImage and as the first term of the initial window y.
     */
    private int topMargin;

    /**
     * Cutout width from UiAdaptUtils, added to the initial y instead of edgeMargin on a phone in
     * portrait.
     */
    private int cutoutWidth;

    /**
     * Padding counted twice, once above and once below, in getPortraitsHeight.
     */
    private int portraitsPadding;

    /**
     * Inset in pixels kept between the window and the screen edges; also handed to the move,
     * overlay and adjust rules so that their bounds match.
     */
    private int edgeMargin;

    /**
     * Gap in pixels between the portrait window and the call toolbar, shared with the move, repel,
     * overlay and adjust rules.
     */
    private int toolbarOffset;
    /**
     * When true, needsShowRemote returns false whatever the camera state; set by
     * setHideRemoteViewByCommand and reset only by release.
     */
    private boolean hideRemoteViewByCommand;
    /**
     * Edge length in pixels of the collapsed square window; the collapsed paths here write it to
     * both width and height.
     */
    private int miniViewSize;

    // 小窗点击的正方形布局控件的高度
    private int toolbarHeight;

    // 小窗点击的正方形布局中的icon 高度
    private int miniIconSize;

    private AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * The window's recorded expand flag, side and rectangle. Rules mostly receive copies of it,
     * and after a result is applied its location is rebuilt from toolViewParams so that both
     * describe the same rectangle.
     */
    private PortraitDisplayState portraitDisplayState = new PortraitDisplayState();

    /**
     * Registered with toolbarController in init and removed in release; repositions the portrait
     * when the toolbar changes.
     */
    private StateChangeCallback toolbarMoveListener = new CallToolbarStateListener();

    private AnnotationDodgeRule dodgeStrategy; // 和画笔避让页面的策略

    private ScreenRotationRule screenLayoutHelper; // 和横竖屏相关的页面策略

    private PortraitMoveRule positionHelper; // 和拖拽相关的页面策略

    /**
     * Rule used when the expanded view is opened and when a drag ends; it can push the window to
     * an edge and return a new toolbar layout.
     */
    private PortraitDisplayMoveRule repelHelper;

    private EnterAnnotationRule handwritingHelper; // 和开启批注相关的页面策略，主要在与和呼叫工具条的联动

    private PortraitOverlayCallToolbarRule locationHelper; // 和呼叫页面是否遮挡呼叫工具条的页面策略

    /**
     * Final position adjustment applied by applyDodgeResult; it stays null until initParams runs,
     * and while null applyDodgeResult does nothing.
     */
    private AdjustPortraitPositionRule moveHelper;

    private DodgeWhiteboardRule whiteboardDodgeHelper; // 和白板避让的页面策略

    private PortraitViewService visibilityHelper = new PortraitViewService(); // 判断展示时机的策略(包含在后台和在历史白板中的标记位)

    /**
     * Reused by getScreenRect, which refills its screen and navigation bar values on every call.
     */
    private ScreenAreaRule rectHelper = new ScreenAreaRule();

    /**
     * Package-private; the instance cannot be used until init supplies the toolbar controller and
     * creates the window.
     */
    CallPortraitDisplayController() {
    }

    /**
     * Clicks and moves on the window are routed through one PortraitTouchListener to callbacks
     * that hold this controller. Dragging is turned on only while collapsed, as showMiniView and
     * applyExpandedState set it.
     */
    private void initTouchListener() {
        dragTouchListener = new PortraitTouchListener();
        dragTouchListener.setClickCallback(new MiniPortraitClickListener(this));
        dragTouchListener.setMoveCallback(new VideoViewMoveListener(this));
        rootView.setOnTouchListener(dragTouchListener);
    }

    /**
     * Collapses to the square mini view while keeping the current edge. With a 1080 px wide
     * screen, miniViewSize 138 and edgeMargin 18, a right-side window gets x = 1080 - 138 - 18 =
     * 924. Dragging is re-enabled because the mini view is the draggable form.
     */
    private void showMiniView() {
        ViewUiHelperUtils.setVisibilityOnUi(miniViewLayout, View.VISIBLE);
        Logger.debug(TAG, "showMiniView mMiniViewLinearLayout is {0}", ViewUiHelperUtils.isVisible(miniViewLayout));
        ViewUiHelperUtils.setVisibilityOnUi(portraitsLayout, View.GONE);
        if (toolViewParams == null) {
            Logger.error(TAG, "mPortraitsViewParams is null");
            return;
        }
        toolViewParams.width = miniViewSize;
        toolViewParams.height = miniViewSize;
        if (isLeftSide) {
            toolViewParams.x = edgeMargin;
        } else {
            toolViewParams.x = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication())
                - toolViewParams.width - edgeMargin;
        }
        WindowManagerUtils.updateView(rootView, toolViewParams);
        if (dragTouchListener != null) {
            dragTouchListener.setDraggable(true);
        }
    }

    /**
     * Applies the current needsShowRemote answer to the remote video, then lays out the expanded
     * view.
     */
    private void refreshNormalView() {
        portraitsView.setRemoteVisibility(needsShowRemote() ? View.VISIBLE : View.GONE);
        showNormalPortraitsViewTool();
    }

    /**
     * Expands the window in place. The size becomes portrait width by getPortraitsHeight and x is
     * snapped to the remembered side. The new rectangle is stored in portraitDisplayState and then
     * passed through applyDodgeResult, which may move it again to keep clear of the toolbar.
     * Dragging is disabled while expanded.
     */
    private void showNormalPortraitsViewTool() {
        portraitDisplayState.setExpand(true);
        ViewUiHelperUtils.setBackgroundDrawableOnUi(rootView, null);
        ViewUiHelperUtils.setBackgroundDrawableOnUi(backgroundImage, null);
        Logger.debug(TAG, "showNormalPortraitsViewTool");
        if (dragTouchListener != null) {
            dragTouchListener.setDraggable(false);
        }
        ViewUiHelperUtils.setVisibilityOnUi(miniViewLayout, View.GONE);
        // portraitsLayout is shown only when portraitsView.isPortraitsHidden() returns true;
        // reAddPortraitsView applies the same test.
        ViewUiHelperUtils.setVisibilityOnUi(portraitsLayout,
            portraitsView.isPortraitsHidden() ? View.VISIBLE : View.GONE);
        // toolViewParams must already exist here; addPortraitsView creates it during init.
        toolViewParams.width = portraitsView.getPortraitsWidth();
        toolViewParams.height = getPortraitsHeight();
        if (isLeftSide) {
            toolViewParams.x = edgeMargin;
        } else {
            toolViewParams.x = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication())
                - toolViewParams.width - edgeMargin;
        }
        WindowManagerUtils.updateView(rootView, toolViewParams);
        // The location must be rebuilt after updateView so that the adjust rule sees the rectangle
        // just applied.
        portraitDisplayState.setLocation(buildCurrentLocation());
        applyDodgeResult(portraitDisplayState);
    }

    private void removeToolbarListener() {
        toolbarController.removeListener(toolbarMoveListener);
    }

    /**
     * Tells the whiteboard rule that the user acted on the portrait; does nothing until
     * setWhiteboardDodge has supplied the rule.
     */
    private void cancelDodge() {
        if (whiteboardDodgeHelper != null) {
            whiteboardDodgeHelper.onPortraitOperated();
        }
    }

    /**
     * Snaps to an edge by animation. The target is the right edge of the usable screen area, or 0
     * for the left; startNormalAnimator turns that target into an offset.
     */
    private void alignToSide(boolean left) {
        isLeftSide = left;
        Rect rect = getScreenRect();
        Logger.debug(TAG, "rect right is {0}", rect.right);
        startNormalAnimator(!isLeftSide ? rect.right : 0);
    }

    /**
     * Takes expand and direction from the result but not its location. The location is rebuilt
     * from toolViewParams, so this must run after those params are updated, as applyResultState
     * does.
     */
    private void applyDisplayState(PortraitDisplayState portraitDisplayState) {
        Logger.debug(TAG, "portraitDisplayState is {0}", portraitDisplayState);
        isLeftSide = portraitDisplayState.getDirection() == Direction.LEFT;
        this.portraitDisplayState.setExpand(portraitDisplayState.isExpand());
        this.portraitDisplayState.setDirection(portraitDisplayState.getDirection());
        this.portraitDisplayState.setLocation(buildCurrentLocation());
    }

    /**
     * Matches the visible layout, drag ability and stored size to the result's expand flag.
     * Collapsed gets a miniViewSize square with dragging; expanded gets portrait width by
     * getPortraitsHeight without dragging. Only the width and height of the stored location change
     * here.
     */
    private void applyExpandedState(PortraitDisplayState portraitDisplayState) {
        if (!portraitDisplayState.isExpand()) {
            ViewUiHelperUtils.setVisibilityOnUi(miniViewLayout, View.VISIBLE);
            ViewUiHelperUtils.setVisibilityOnUi(portraitsLayout, View.GONE);
            if (dragTouchListener != null) {
                dragTouchListener.setDraggable(true);
            }
            this.portraitDisplayState.setExpand(false);
            this.portraitDisplayState.getLocation().setWidth(miniViewSize);
            this.portraitDisplayState.getLocation().setHeight(miniViewSize);
        } else {
            ViewUiHelperUtils.setVisibilityOnUi(miniViewLayout, View.GONE);
            ViewUiHelperUtils.setVisibilityOnUi(portraitsLayout, View.VISIBLE);
            if (dragTouchListener != null) {
                dragTouchListener.setDraggable(false);
            }
            this.portraitDisplayState.setExpand(true);
            this.portraitDisplayState.getLocation().setWidth(portraitsView.getPortraitsWidth());
            this.portraitDisplayState.getLocation().setHeight(getPortraitsHeight());
        }
    }

    /**
     * Creates the window params and adds the window in expanded form. A right-to-left layout
     * starts at the left edge, any other at the right edge. The start y is topMargin +
     * toolbarOffset, plus cutoutWidth on a phone in portrait or plus edgeMargin otherwise; for
     * example 138 + 3 + 18 = 159.
     */
    private void addPortraitsView() {
        ensureViewCreated();
        toolViewParams = WindowManagerUtils.createLayoutParams();
        Logger.debug(TAG, "mPortraitsViewWidth is {0},mVideoHeight is {1}", portraitsView.getPortraitsWidth(),
            portraitsView.getTextureHeight());
        if (CommonUtils.isRtl()) {
            toolViewParams.x = edgeMargin;
            isLeftSide = true;
        } else {
            toolViewParams.x = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication())
                - portraitsView.getPortraitsWidth() - edgeMargin;
            isLeftSide = false;
        }
        portraitsView.setRemoteVisibility(needsShowRemote() ? View.VISIBLE : View.GONE);
        boolean useCutout = !ScreenOrientationManager.getInstance().isLandscape() && CommonUtils.isPhone();
        toolViewParams.y = topMargin + toolbarOffset + (useCutout ? cutoutWidth : edgeMargin);
        Logger.debug(TAG, "mPortraitsViewParams.y is {0}", toolViewParams.y);
        // Lets the window be placed relative to the whole screen, ignoring the decorations around
        // its border.
        toolViewParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        toolViewParams.width = portraitsView.getPortraitsWidth();
        toolViewParams.height = getPortraitsHeight();
        WindowManagerUtils.addView(rootView, toolViewParams);
    }

    /**
     * Snapshot of the window's current params as a new Rectangle, so later edits to the params do
     * not change a stored location.
     */
    private Rectangle buildCurrentLocation() {
        Rectangle currentLocation = new Rectangle();
        currentLocation.setWidth(toolViewParams.width);
        currentLocation.setHeight(toolViewParams.height);
        currentLocation.setLocationX(toolViewParams.x);
        currentLocation.setLocationY(toolViewParams.y);
        Logger.debug(TAG, "RectangleLocation is {0}", currentLocation);
        return currentLocation;
    }

    /**
     * Expanded height is the video height plus the bottom row plus padding above and below. A 300
     * px texture, a 43 px row and 6 px padding give 300 + 43 + 12 = 355.
     */
    private int getPortraitsHeight() {
        return portraitsView.getTextureHeight() + toolbarHeight + portraitsPadding * 2;
    }

    /**
     * Usable screen rectangle, recomputed on every call from the current screen size, the
     * navigation bar state and the window's visible display frame, so callers after a rotation get
     * current bounds. Callers use its right and bottom as width and height.
     */
    private Rect getScreenRect() {
        rectHelper.setScreenWidth(NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()));
        rectHelper.setScreenHeight(NavigationBarUtils.getScreenHeight(ApplicationUtil.getApplication()));
        rectHelper.setNavigationBarShown(NavigationBarUtils.isNavigationBarShowing(ApplicationUtil.getApplication()));
        rectHelper.setNavigationBarHeight(NavigationBarUtils.getNavHeight(ApplicationUtil.getApplication()));
        return rectHelper.computeScreenArea(ViewUiHelperUtils.getVisibleDisplayFrame(rootView));
    }

    /**
     * Must run after addPortraitsView because buildCurrentLocation reads toolViewParams. The
     * direction mirrors the start side picked there: LEFT for right-to-left layouts, RIGHT
     * otherwise.
     */
    private void initDisplayState() {
        portraitDisplayState = new PortraitDisplayState();
        portraitDisplayState.setExpand(true);
        portraitDisplayState.setUserExpand(true);
        portraitDisplayState.setShowLocalPortrait(true);
        portraitDisplayState.setShowRemotePortrait(false);
        portraitDisplayState.setDirection(CommonUtils.isRtl() ? Direction.LEFT : Direction.RIGHT);
        portraitDisplayState.setLocation(buildCurrentLocation());
    }

    /**
     * Inflates only once. After release has set rootView to null, the next init inflates and wires
     * a new view tree.
     */
    private void ensureViewCreated() {
        if (rootView == null) {
            rootView = LayoutInflater.from(ApplicationUtil.getApplication())
                .inflate(R.layout.layout_call_portraits_tool, null);
            findViews();
            initTouchListener();
        }
    }

    /**
     * Applies sizes computed by initParams, so initParams must run first. The mini background is
     * miniViewSize wide and topMargin high, the bottom row is portrait width by toolbarHeight, and
     * the icon is a centred miniIconSize square.
     */
    private void findViews() {
        portraitsLayout = rootView.findViewById(R.id.linear_layout_whole_view);
        miniIcon = rootView.findViewById(R.id.video_view_click);
        clickLayout = rootView.findViewById(R.id.mini_view_click);
        portraitsView = rootView.findViewById(R.id.view_portraits);
        miniViewLayout = rootView.findViewById(R.id.linear_layout_mini_view);
        backgroundImage = rootView.findViewById(R.id.mini_view_background);
        bottomLayout = rootView.findViewById(R.id.video_linear_layout);
        clickLayout.setOnClickListener(this);
        LinearLayout.LayoutParams miniBackgroundLayoutParams = new LinearLayout.LayoutParams(
            miniViewSize, topMargin);
        backgroundImage.setLayoutParams(miniBackgroundLayoutParams);
        bottomLayout.setLayoutParams(
            new LinearLayout.LayoutParams(portraitsView.getPortraitsWidth(), toolbarHeight));
        ViewGroup.LayoutParams layoutParams = clickLayout.getLayoutParams();
        layoutParams.height = toolbarHeight;
        clickLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams miniLayoutParams = new LinearLayout.LayoutParams(
            miniIconSize, miniIconSize);
        miniLayoutParams.gravity = Gravity.CENTER;
        miniIcon.setLayoutParams(miniLayoutParams);
        ViewUiHelperUtils.setBackgroundDrawableOnUi(rootView, null);
    }

    /**
     * Sets every pixel size and builds the rule objects. Phones scale the toolbar row and the icon
     * to 60 percent; the compound assignment truncates to int, so a 72 px row becomes 43 px.
     * Running it again replaces all rules with new ones.
     */
    private void initParams() {
        Logger.debug(TAG, "initToolView");
        cutoutWidth = UiAdaptUtils.getCutoutWidth();
        Application application = ApplicationUtil.getApplication();
        miniViewSize = CommonUtils.isTablet() ? AppCommonUtils.getDimenPixelOffset(R.dimen.dp71) :
            AppCommonUtils.getDimenPixelOffset(R.dimen.dp46);
        toolbarHeight = CommonUtils.dip2px(application, 24F);
        miniIconSize = CommonUtils.dip2px(application, 20F);
        portraitsPadding = CommonUtils.dip2px(application, 2F);
        toolbarOffset = AppCommonUtils.getDimenPixelOffset(R.dimen.dp1);
        edgeMargin = AppCommonUtils.getDimenPixelOffset(R.dimen.dp6);
        topMargin = CommonUtils.isTablet()
            ? AppCommonUtils.getDimenPixelOffset(R.dimen.dp71) :
            AppCommonUtils.getDimenPixelOffset(R.dimen.dp46);
        if (!CommonUtils.isTablet()) {
            toolbarHeight *= 0.6f;
            miniIconSize *= 0.6f;
        }
        isInitialized.set(false);
        isLeftSide = true;
        dodgeStrategy = new AnnotationDodgeRule();
        screenLayoutHelper = new ScreenRotationRule(CommonUtils.isPhone());
        positionHelper = new PortraitMoveRule(
                new Rect(edgeMargin, edgeMargin, edgeMargin, edgeMargin), toolbarOffset);
        repelHelper = new PortraitDisplayMoveRule(toolbarOffset);
        handwritingHelper = new EnterAnnotationRule(CommonUtils.isPhone());
        locationHelper = new PortraitOverlayCallToolbarRule();
        locationHelper.setLeftOffset(edgeMargin);
        locationHelper.setPortraitY(edgeMargin);
        locationHelper.setToolbarGap(toolbarOffset);
        int screenWidth = NavigationBarUtils.getScreenWidth(application);
        int screenHeight = NavigationBarUtils.getScreenHeight(application);
        // Screen size is passed as long side then short side, so the overlay rule gets the same
        // values in either orientation.
        locationHelper.setScreenWidth(Math.max(screenWidth, screenHeight), Math.min(screenWidth, screenHeight));
        moveHelper = new AdjustPortraitPositionRule();
        moveHelper.setMargin(edgeMargin);
        moveHelper.setToolbarSize(toolbarOffset);
        visibilityHelper.reset();
    }

    /**
     * Re-measures after a size or rotation change. It reapplies the layout sizes, picks the mini
     * or expanded size from the stored expand flag, snaps x to the stored direction, refreshes the
     * drag bounds, clamps the params and updates the window. Only when portraitsView reports
     * hidden portraits does it then show or hide the whole window according to visibilityHelper.
     */
    private void reAddPortraitsView() {
        Logger.debug(TAG, "reAddWholePortraitsView");
        if (portraitsView == null) {
            Logger.debug(TAG, "mWholePortraitsView is null");
            return;
        }

        // 去布局中触发更新PortraitsView大小
        portraitsView.refresh();

        bottomLayout.setLayoutParams(
            new LinearLayout.LayoutParams(portraitsView.getPortraitsWidth(), toolbarHeight));
        ViewGroup.LayoutParams layoutParams = clickLayout.getLayoutParams();
        layoutParams.height = toolbarHeight;
        clickLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams miniLayoutParams = new LinearLayout.LayoutParams(miniIconSize,
            miniIconSize);
        miniLayoutParams.gravity = Gravity.CENTER;
        miniIcon.setLayoutParams(miniLayoutParams);
        boolean isCollapse = !portraitDisplayState.isExpand();
        if (!isCollapse) {
            ViewUiHelperUtils.setVisibilityOnUi(portraitsLayout,
                portraitsView.isPortraitsHidden() ? View.VISIBLE : View.GONE);
        }

        // 更新布局大小
        toolViewParams.width = isCollapse ? miniViewSize : portraitsView.getPortraitsWidth();
        toolViewParams.height = isCollapse ? miniViewSize : getPortraitsHeight();
        if (portraitDisplayState.getDirection() == Direction.LEFT) {
            toolViewParams.x = edgeMargin;
            isLeftSide = true;
        } else {
            toolViewParams.x = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) - toolViewParams.width
                - edgeMargin;
            isLeftSide = false;
        }
        portraitDisplayState.getLocation().setWidth(toolViewParams.width);
        portraitDisplayState.getLocation().setHeight(toolViewParams.height);
        // Bounds are refreshed with the new size before limitPortraitViewParams clamps the params,
        // so the clamp uses this size and the current screen.
        positionHelper.updateBounds(toolbarController.getCallToolbarState(), portraitDisplayState.copy(), getScreenRect());
        positionHelper.limitPortraitViewParams(toolViewParams);

        // 大小发生变化后重新设置位置
        WindowManagerUtils.updateView(rootView, toolViewParams);

        // 没有小窗相关提示隐藏，不走能否展示的逻辑
        if (!portraitsView.isPortraitsHidden()) {
            Logger.debug(TAG, "no portraits view show, so return.");
            return;
        }
        int visibility = visibilityHelper.isShowPortraitView() ? View.VISIBLE : View.GONE;
        ViewUiHelperUtils.setVisibilityOnUi(rootView, visibility);
    }

    private void addToolbarListener() {
        toolbarController.addListener(toolbarMoveListener);
    }

    /**
     * Remote video is shown only if the share role is not 0, the remote side is not in single
     * share, no command hid it, and the remote camera function is open. The checks run in that
     * order and stop at the first one that fails.
     */
    public boolean needsShowRemote() {
        Logger.debug(TAG, "needsShowRemote mIsHideRemoteViewByCommand:{0}", hideRemoteViewByCommand);
        if (UserRoleManager.getInstance().getShareRole() == 0) {
            return false;
        }
        if (UserRoleManager.getInstance().isRemoteInSingleShare()) {
            return false;
        }
        if (hideRemoteViewByCommand) {
            return false;
        }
        return ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen();
    }

    /**
     * Rotation is pushed to the camera manager before the camera opens on the local surface.
     */
    void refreshVideoSurface() {
        if (portraitsView == null) {
            Logger.debug(TAG, "portraits view is null");
            return;
        }
        syncRotation(); // 同步录制角度
        PortraitCameraManager.getInstance().openPortraitCamera(portraitsView.getLocalSurface());
    }

    /**
     * Posts the re-measure and adjust pass to the UI thread after a delay of SizeConfig.getSize();
     * the lock covers only the posting, and the posted work runs later outside it.
     */
    synchronized void refreshPortraitsView() {
        UiThreadUtils.runOnUiThreadDelay(() -> {
            reAddPortraitsView();
            applyDodgeResult(portraitDisplayState);
        }, SizeConfig.getSize());
    }

    /**
     * Detaches the window and drops the view references, the toolbar listener and the drag
     * callbacks; init must run again before any method that uses the views. toolViewParams and
     * portraitDisplayState are kept.
     */
    public void release() {
        ViewUiHelperUtils.setVisibilityOnUi(rootView, View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(portraitsView, View.GONE);
        WindowManagerUtils.removeView(rootView);
        rootView = null;
        removeToolbarListener();
        if (dragTouchListener != null) {
            dragTouchListener.cancelAnimation();
            dragTouchListener.clearCallback();
            dragTouchListener = null;
        }
        if (portraitsView != null) {
            portraitsView.releaseSurfaces();
        }
        portraitsView = null;
        hideRemoteViewByCommand = false;
    }

    /**
     * Tablets only re-measure. On other devices the rotation rule may return a new side and expand
     * flag, which are recorded before the delayed re-measure uses them.
     */
    void onScreenOrientationChange() {
        Logger.debug(TAG, "screenOrientationChange");
        if (CommonUtils.isTablet()) {
            refreshPortraitsView();
            return;
        }
        PortraitDisplayState repelPortraitDisplayState = screenLayoutHelper.dodgeScreenRotation(portraitDisplayState.copy(),
                toolbarController.getCallToolbarState(), Orientation.getScreenOrientation(
                        ScreenOrientationManager.getInstance().getOrientationType()));
        if (repelPortraitDisplayState != null) {
            Logger.debug(TAG, "refreshPortraitsView portraitDisplayState is {0}", repelPortraitDisplayState);
            applyDisplayState(repelPortraitDisplayState);
        }
        refreshPortraitsView();
    }

    /**
     * Expands at the user's request. The repel rule first gets the stored state with its expanded
     * size. If it returns a visible layout, the new toolbar state is submitted and the method
     * returns without drawing the expanded view itself; otherwise the view is expanded in place.
     */
    public void expandPortraitsView() {
        cancelDodge();
        portraitDisplayState.setExpand(true);
        portraitDisplayState.setUserExpand(true);
        portraitDisplayState.getLocation().setWidth(portraitsView.getPortraitsWidth());
        portraitDisplayState.getLocation().setHeight(getPortraitsHeight());
        LayoutState expandState = repelHelper.movePortraitToEdge(toolbarController.getCallToolbarState(),
            portraitDisplayState);
        if (expandState != null && expandState.isVisible()) {
            toolbarController.updateCallToolbarState(expandState.getLayoutConfig(),
                CallToolbarStateChangeType.SCENE_REPEL_RULE);
            return;
        }
        refreshNormalView();
    }

    /**
     * Handles only the collapse button. showMiniView runs first so that buildCurrentLocation reads
     * the mini size; the stored state is then marked as collapsed by the user and run through
     * applyDodgeResult.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "view is null ");
            return;
        }
        int id = view.getId();
        if (id == R.id.mini_view_click) {
            showMiniView();
            cancelDodge();
            portraitDisplayState.setExpand(false);
            portraitDisplayState.setUserExpand(false);
            portraitDisplayState.setLocation(buildCurrentLocation());
            applyDodgeResult(portraitDisplayState);
        } else {
            Logger.debug(TAG, " id is {0}", id);
        }
    }

    /**
     * Final placement step. The adjust rule gets the usable screen's right and bottom as width and
     * height, plus a copy of the candidate state. A non-null result is applied with
     * applyResultState; a null result leaves the window as it is.
     */
    private void applyDodgeResult(PortraitDisplayState repelPortraitDisplayState) {
        Rect rect = getScreenRect();
        if (moveHelper != null) {
            moveHelper.setScreenWidth(rect.right);
            moveHelper.setScreenHeight(rect.bottom);
            PortraitDisplayState portraitDisplayState = moveHelper.adjustPosition(toolbarController.getCallToolbarState(),
                repelPortraitDisplayState.copy());
            if (portraitDisplayState != null) {
                applyResultState(portraitDisplayState);
            }
        }
    }

    /**
     * Changes the given state: its size is set from its own expand flag before the overlay rule
     * positions it against the given toolbar state.
     */
    void prepareToolbarState(CallToolbarState toolbarState, PortraitDisplayState portraitDisplayState) {
        portraitDisplayState.getLocation().setWidth(portraitDisplayState.isExpand() ? portraitsView.getPortraitsWidth() : miniViewSize);
        portraitDisplayState.getLocation().setHeight(portraitDisplayState.isExpand() ? getPortraitsHeight() : miniViewSize);
        applyLocation(toolbarState, portraitDisplayState);
    }

    /**
     * Order matters. The controller must be set before initParams, the sizes must exist before
     * addPortraitsView inflates the view, and the params must exist before initDisplayState reads
     * them. The listener is added last, once the state exists.
     */
    void init(@NonNull ToolbarStateManager toolbarController) {
        setToolbarController(toolbarController);
        initParams();
        addPortraitsView();
        initDisplayState();
        addToolbarListener();
    }

    /**
     * The coordinates are only logged. The move refreshes the drag bounds from the current toolbar
     * state and screen area, which updatePosition then uses for its clamps.
     */
    public void onEventMove(int ex, int ey) {
        Logger.debug(TAG, "eventX is {0},eventY is {1}", ex, ey);
        positionHelper.updateBounds(toolbarController.getCallToolbarState(), portraitDisplayState.copy(), getScreenRect());
    }

    /**
     * Writes the state's rectangle straight to the window, without clamping.
     */
    private void applyPortraitLocation(PortraitDisplayState portraitDisplayState) {
        Rectangle location = portraitDisplayState.getLocation();
        Logger.debug(TAG, "portraitDisplayState location is {0}", location);
        toolViewParams.width = location.getWidth();
        toolViewParams.height = location.getHeight();
        toolViewParams.x = location.getLocationX();
        toolViewParams.y = location.getLocationY();
        WindowManagerUtils.updateView(rootView, toolViewParams);
    }

    /**
     * Only the toolbar part of the annotation rule's result is applied; the portrait window itself
     * is not changed here.
     */
    void onHandwritingOpen() {
        Logger.debug(TAG, "onHandwritingOpen");
        EnterAnnotationRule.EnterAnnotationResult result = handwritingHelper.evaluate(portraitDisplayState.copy(),
                toolbarController.getCallToolbarState(), Orientation.getScreenOrientation(
                        ScreenOrientationManager.getInstance().getOrientationType()));
        if (result == null) {
            return;
        }
        CallToolbarState resultToolbarState = result.getToolbarState();
        if (resultToolbarState != null) {
            Logger.debug(TAG, "resultToolbarState is {0}", resultToolbarState);
            toolbarController.updateCallToolbarState(resultToolbarState, CallToolbarStateChangeType.SCENE_REPEL_RULE);
        }
    }

    /**
     * The order is required: size and layout first, then the rectangle is written to the window,
     * and only then is the stored state rebuilt from the window params.
     */
    private void applyResultState(PortraitDisplayState portraitDisplayState) {
        Logger.debug(TAG, "resultPortraitDisplayState is {0}", portraitDisplayState);
        if (portraitDisplayState == null) {
            Logger.debug(TAG, "resultPortraitDisplayState is null");
            return;
        }

        // 保存完成后去展示倾向的大小
        applyExpandedState(portraitDisplayState);

        // 保存处理好的位置后去重新布局
        applyPortraitLocation(portraitDisplayState);

        // 保存好展示在呼叫工具条的位置
        applyDisplayState(portraitDisplayState);
    }

    /**
     * The side is decided from the release x and the current width before the repel rule can
     * resize the window. After the repel result is applied, the window animates to that side.
     */
    public void onDragEnd(int ex, int ey) {
        cancelDodge();
        boolean isLeft = PortraitDisplayMoveRule.isOnLeftSide(ex, toolViewParams.width);
        PortraitDisplayState repelState = repelHelper.updateReleasePosition(ex, portraitDisplayState);
        applyRepelState(repelState);
        alignToSide(isLeft);
    }

    /**
     * The offset is relative to the current x, and the width comes from the stored expand flag.
     * Right side (targetX not 0): a 400 px wide window at x 300 with margin 18 gives 1080 - 300 -
     * 400 - 18 = 362, ending at x 662 with its right edge 18 px from 1080. Left side: -300 + 18 =
     * -282, ending at x 18.
     */
    private void startNormalAnimator(int targetX) {
        Logger.debug(TAG, "startNormalAnimator isExpand {0}", portraitDisplayState.isExpand());
        int distance = targetX - toolViewParams.x;
        // 靠右时需要减去当前窗口宽度和边距，靠左时只留出边距
        int offsetX = targetX != 0
            ? distance - (!portraitDisplayState.isExpand() ? miniViewSize : portraitsView.getPortraitsWidth())
                - edgeMargin
            : distance + edgeMargin;
        if (dragTouchListener != null) {
            dragTouchListener.startAnimation(offsetX, 0);
        }
    }

    private void setToolbarController(ToolbarStateManager toolbarController) {
        this.toolbarController = toolbarController;
    }

    /**
     * Returns null once release has cleared the view.
     */
    Surface getSurface() {
        if (portraitsView != null) {
            return portraitsView.getLocalSurface();
        }
        return null;
    }

    /**
     * Only stores the flag; it takes effect the next time needsShowRemote is consulted.
     */
    void setHideRemoteViewByCommand(boolean isHide) {
        Logger.debug(TAG, "mIsHideRemoteViewByCommand is {0}, isHideRemoteViewByCommand is {1}",
            hideRemoteViewByCommand, isHide);
        hideRemoteViewByCommand = isHide;
    }

    /**
     * Records the side chosen by the last alignToSide and the rectangle now in the params, then
     * lets the adjust rule correct it.
     */
    public void onMoveAnimateEnd() {
        Logger.debug(TAG, "onMoveAnimateEnd mPortraitDisplayState is {0}", portraitDisplayState);
        portraitDisplayState.setDirection(isLeftSide ? Direction.LEFT : Direction.RIGHT);
        portraitDisplayState.setLocation(buildCurrentLocation());
        applyDodgeResult(portraitDisplayState);
    }

    /**
     * Must be set before onWhiteboardStateChange, which calls the rule without a null check.
     */
    void setWhiteboardDodge(DodgeWhiteboardRule whiteboardDodgeHelper) {
        this.whiteboardDodgeHelper = whiteboardDodgeHelper;
    }

    /**
     * Takes the state from the release rule, refreshes its location from the params and asks the
     * repel rule for a layout. A visible result replaces the toolbar state, and an expanded result
     * moves the params to its location. If the window was expanded but the result is collapsed,
     * the stored state, drag bounds, visible layout and params all shrink to the mini square. The
     * window itself is not updated here.
     */
    private void applyRepelState(PortraitDisplayState preMovePortraitDisplayState) {
        preMovePortraitDisplayState.setLocation(buildCurrentLocation());
        CallToolbarState callToolbarState = toolbarController.getCallToolbarState();
        LayoutState repelState = repelHelper.movePortraitDisplay(callToolbarState, preMovePortraitDisplayState, miniViewSize);
        if (repelState == null) {
            return;
        }
        if (repelState.isVisible()) {
            toolbarController.setCallToolbarState(repelState.getLayoutConfig());
        }
        if (repelState.isExpanded()) {
            PortraitDisplayState portraitDisplayState = repelState.getLayoutPair();
            Logger.debug(TAG, "mPortraitsViewParams.y is {0},getLocationY is {1}", toolViewParams.y,
                portraitDisplayState.getLocation().getLocationY());
            toolViewParams.x = portraitDisplayState.getLocation().getLocationX();
            toolViewParams.y = portraitDisplayState.getLocation().getLocationY();
            // 有可能当前展开过程出现移动又变成半隐藏状态需要重新刷新大小
            if (this.portraitDisplayState.isExpand() && !portraitDisplayState.isExpand()) {
                this.portraitDisplayState.setExpand(false);
                this.portraitDisplayState.getLocation().setWidth(miniViewSize);
                this.portraitDisplayState.getLocation().setHeight(miniViewSize);
                positionHelper.updateBounds(toolbarController.getCallToolbarState(), this.portraitDisplayState.copy(), getScreenRect());
                applyExpandedState(this.portraitDisplayState);
                toolViewParams.height = toolViewParams.width = miniViewSize;
            }
        }
    }

    /**
     * ex and ey are deltas added to the current position. The result is clamped to the bounds last
     * set by updateBounds before the window moves.
     */
    public void updatePosition(int ex, int ey) {
        Logger.debug(TAG, "eventX is {0},eventY is {1}", ex, ey);
        Logger.debug(TAG, "updatePosition");
        if (toolViewParams == null) {
            Logger.error(TAG, "mToolViewParams is null");
            return;
        }
        toolViewParams.x += ex;
        toolViewParams.y += ey;
        positionHelper.limitPortraitViewParams(toolViewParams);
        WindowManagerUtils.updateView(rootView, toolViewParams);
    }

    /**
     * Passes the flag to visibilityHelper.setInBackground; updateVisibility checks that helper's
     * isInBackground answer first.
     */
    void setVisibilityAllowed(boolean show) {
        visibilityHelper.setInBackground(show);
    }

    /**
     * Target for the collapsed window during a full-screen whiteboard. On a phone held
     * horizontally it is the bottom-right corner of the usable area, inset by edgeMargin (2340 -
     * 18 - 138 = 2184 for x). Otherwise it sits at the left edge plus the margin, miniViewSize
     * plus toolbarOffset above the toolbar's top y. The size is not changed here.
     */
    private Rectangle computeWhiteboardLocation(DodgeWhiteboardRule.DodgeResult whiteboardState) {
        Orientation screenOrientation = Orientation.getScreenOrientation(
                ScreenOrientationManager.getInstance().getOrientationType());
        Rectangle location = whiteboardState.getPortraitState().getLocation().copy();
        Rect rect = getScreenRect();
        // 手机横屏时，小窗放在右下角
        if (CommonUtils.isPhone() && screenOrientation == Orientation.HORIZONTAL) {
            location.setLocationX(rect.right - edgeMargin - miniViewSize);
            location.setLocationY(rect.bottom - edgeMargin - miniViewSize);
            return location;
        }
        location.setLocationX(rect.left + edgeMargin);
        location.setLocationY(toolbarController.getCallToolbarState().getLocation()
            .getLocationY() - toolbarOffset - miniViewSize);
        return location;
    }

    /**
     * The annotation rule checks the toolbar's drop position against a copy of the stored state. A
     * toolbar result is applied directly. A portrait result is forced to the mini square when
     * collapsed, then goes through the usual adjust and apply pass.
     */
    void onToolbarDrag(int finalLeft, int finalTop) {
        PortraitDisplayState copy = portraitDisplayState.copy();
        CallToolbarState callToolbarState = toolbarController.getCallToolbarState();
        AnnotationDodgeRule.DodgeResult resultState = dodgeStrategy.dodge(copy, callToolbarState, finalLeft, finalTop);
        if (resultState == null) {
            return;
        }
        CallToolbarState resultToolbarState = resultState.getToolbarState();
        if (resultToolbarState != null) {
            Logger.debug(TAG, "resultToolbarState is {0}", resultToolbarState);
            toolbarController.setCallToolbarState(resultToolbarState);
        }
        PortraitDisplayState portraitDisplayState = resultState.getPortraitState();
        if (portraitDisplayState != null) {
            Logger.debug(TAG, "resultPortraitDisplayState is {0}", portraitDisplayState);
            if (!portraitDisplayState.isExpand()) {
                portraitDisplayState.getLocation().setWidth(miniViewSize);
                portraitDisplayState.getLocation().setHeight(miniViewSize);
            }
            applyDodgeResult(portraitDisplayState);
        }
    }

    /**
     * Stores the history whiteboard marker in visibilityHelper; reAddPortraitsView reads
     * isShowPortraitView from the same helper.
     */
    void setVisibilityFlag(boolean isShow) {
        visibilityHelper.setInHistoryWhiteboard(isShow);
    }

    /**
     * View.getDisplay returns null while the view is not attached to a window, and in that case
     * the camera rotation is left as it is.
     */
    void syncRotation() {
        if (portraitsView == null) {
            Logger.error(TAG, "mWholePortraitsView is null");
            return;
        }
        Display display = portraitsView.getDisplay();
        if (display != null) {
            PortraitCameraManager.getInstance().setLayoutOrientation(display.getRotation());
        }
    }

    /**
     * The toolbar state is applied at once. The portrait is shrunk to the mini square and moved to
     * computeWhiteboardLocation only after the SizeConfig.getSize() delay, on the UI thread.
     */
    private void applyWhiteboardDodgeResult(DodgeWhiteboardRule.DodgeResult whiteboardState) {
        toolbarController.setCallToolbarState(whiteboardState.getToolbarState());
        PortraitDisplayState portraitDisplayState = whiteboardState.getPortraitState();
        UiThreadUtils.runOnUiThreadDelay(() -> {
            Rectangle location = portraitDisplayState.getLocation();
            location.setWidth(miniViewSize);
            location.setHeight(miniViewSize);
            Rectangle rect = computeWhiteboardLocation(whiteboardState);
            location.setLocationX(rect.getLocationX());
            location.setLocationY(rect.getLocationY());
            applyResultState(portraitDisplayState);
        }, SizeConfig.getSize());
    }

    /**
     * For results that are not full screen, the toolbar state is submitted first and then the
     * portrait state, with collapsed portraits forced to the mini square. When the rule returns
     * null, the copy taken before the call is run through applyDodgeResult again after a delay.
     */
    void onWhiteboardStateChange(DodgeWhiteboardRule.DodgeRuleInput dodgeRuleInput) {
        Logger.debug(TAG, "onWhiteboardStateChange whiteboardState: {0}, whiteboardSizeMode: {1},"
            + " whiteboardLocation: {2}", dodgeRuleInput.getWhiteboardState(), dodgeRuleInput.getSizeMode(),
            dodgeRuleInput.getToolbarState());
        PortraitDisplayState copy = portraitDisplayState.copy();
        CallToolbarState callToolbarState = toolbarController.getCallToolbarState();
        DodgeWhiteboardRule.DodgeResult resultState = whiteboardDodgeHelper.dodge(copy, callToolbarState, dodgeRuleInput,
                Orientation.getScreenOrientation(ScreenOrientationManager.getInstance().getOrientationType()));
        if (resultState != null) {
            Logger.debug(TAG, "dodgeWhiteboardResult is {0}", resultState);
            if (resultState.isFullScreen()) {
                applyWhiteboardDodgeResult(resultState);
                return;
            }

            // 1、去应用算出来的呼叫工具条的位置
            CallToolbarState resultToolbarState = resultState.getToolbarState();
            if (resultToolbarState != null) {
                Logger.debug(TAG, "resultToolbarState is {0}", resultToolbarState);
                toolbarController.updateCallToolbarState(resultToolbarState, CallToolbarStateChangeType.SCENE_REPEL_RULE);
            }

            // 2、去应用算处理的小窗歪曲的位置
            PortraitDisplayState portraitDisplayState = resultState.getPortraitState();
            if (portraitDisplayState != null) {
                if (!portraitDisplayState.isExpand()) {
                    portraitDisplayState.getLocation().setWidth(miniViewSize);
                    portraitDisplayState.getLocation().setHeight(miniViewSize);
                }
                applyDodgeResult(portraitDisplayState);
            }
            return;
        }
        UiThreadUtils.runOnUiThreadDelay(() -> applyDodgeResult(copy), SizeConfig.getSize());
    }

    void scheduleVisibilityUpdate() {
        UiThreadUtils.runOnUiThread(this::updateVisibility);
    }

    /**
     * Shows the window at once, while the posted re-measure runs after its own delay and may hide
     * it again through visibilityHelper.
     */
    void showPortraitsViewDelayed() {
        UiThreadUtils.runOnUiThread(() -> {
            refreshPortraitsView();
            ViewUiHelperUtils.setVisibilityOnUi(rootView, View.VISIBLE);
        });
    }

    /**
     * Decision order: the background marker leaves visibility unchanged; an open and enabled
     * camera function shows the window; outside a share it is hidden; an open remote camera shows
     * it; every remaining case, share role 1 included, hides it.
     */
    void updateVisibility() {
        if (visibilityHelper.isInBackground()) {
            Logger.debug(TAG, "no need update view visibility");
            return;
        }
        if (ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpenAndEnabled()) {
            ViewUiHelperUtils.setVisibilityOnUi(rootView, View.VISIBLE);
            return;
        }
        if (!UserRoleManager.getInstance().isInShare()) {
            ViewUiHelperUtils.setVisibilityOnUi(rootView, View.GONE);
            return;
        }
        if (ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen()) {
            ViewUiHelperUtils.setVisibilityOnUi(rootView, View.VISIBLE);
            return;
        }
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            ViewUiHelperUtils.setVisibilityOnUi(rootView, View.GONE);
            return;
        }
        ViewUiHelperUtils.setVisibilityOnUi(rootView, View.GONE);
    }

    void hideView() {
        ViewUiHelperUtils.setVisibilityOnUi(rootView, View.GONE);
    }

    /**
     * The overlay rule may place the portrait relative to the toolbar; when it returns null the
     * state keeps its own location. In both cases the adjust rule decides the final position.
     */
    private void applyLocation(CallToolbarState toolbarState, PortraitDisplayState repelPortraitDisplayState) {
        Rectangle location = locationHelper.overlayCallToolbar(repelPortraitDisplayState.copy(), toolbarState.copy(),
                Orientation.getScreenOrientation(ScreenOrientationManager.getInstance().getOrientationType()));
        if (location != null) {
            repelPortraitDisplayState.setLocation(location);
        }
        applyDodgeResult(repelPortraitDisplayState);
    }

    /**
     * Listener on toolbar changes. A new PortraitDodgeToolbarRule is built for each event, and its
     * local name shadows the repelHelper field.
     */
    private class CallToolbarStateListener implements StateChangeCallback {
        @Override
        public void onStateChanged(CallToolbarStateChangeType changeType, LayoutPair changeEntity) {
            Logger.debug(TAG, "Call toolbar move changeType: {0}, changeEntity old: {1}, new: {2}",
                    changeType, changeEntity.getPortraitLayout(), changeEntity.getLandscapeLayout());
            PortraitDodgeToolbarRule repelHelper = new PortraitDodgeToolbarRule(CommonUtils.isPhone());
            Orientation orientation = Orientation.getScreenOrientation(
                    ScreenOrientationManager.getInstance().getOrientationType());
            Logger.debug(TAG, "mPortraitDisplayState is {0}", portraitDisplayState);
            PortraitDisplayState portraitDisplayState = CallPortraitDisplayController.this.portraitDisplayState.copy();
            PortraitDisplayState repelPortraitDisplayState = repelHelper.responseToolbarMove(portraitDisplayState, changeType, changeEntity,
                    orientation);
            // With no move needed, the current state is still run through applyDodgeResult against
            // the new toolbar state.
            if (repelPortraitDisplayState == null) {
                Logger.debug(TAG, "CallToolbarStateChangeListenerImpl don't need move");
                applyDodgeResult(portraitDisplayState);
                return;
            }
            Logger.debug(TAG, "repelPortraitDisplayState is {0}", repelPortraitDisplayState);
            // A moved state is resized from its expand flag and passed through the overlay rule
            // before the adjust pass.
            prepareToolbarState(toolbarController.getCallToolbarState(), repelPortraitDisplayState);
        }
    }
}
