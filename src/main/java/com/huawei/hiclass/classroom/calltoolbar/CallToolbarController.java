/*
 * Runs a floating call toolbar window. It builds the menu view and its window params, and keeps a
 * CallToolbarState holding the expanded flag, edge direction, collapse orientation and on-screen
 * rectangle. It turns that state into gravity, x/y offsets and view layout. Drags (startMove,
 * moveToolbar, stopMove), button clicks, timed collapse and pushed states all change toolbarState
 * and then relayout. Each change snapshots the earlier state into a LayoutPair, and after a
 * SizeConfig.getSize() delay on the UI thread it re-measures, adds the new state and notifies
 * every registered StateChangeCallback. addCallToolbar creates layoutParams and initMetrics
 * creates moveRule, so both must run before the methods that use those fields.
 */
package com.huawei.hiclass.classroom.calltoolbar;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.callui.listener.HandUpClickListener;
import com.huawei.hiclass.classroom.callui.listener.ToolbarExpandListener;
import com.huawei.hiclass.classroom.callui.listener.ToolbarFolderScreenListener;
import com.huawei.hiclass.classroom.callui.listener.ToolbarItemClickListener;
import com.huawei.hiclass.classroom.callui.listener.ToolbarLongPressMoveListener;
import com.huawei.hiclass.classroom.callui.listener.ToolbarSubMenuClickListener;
import com.huawei.hiclass.classroom.menu.ShareMenuService;
import com.huawei.hiclass.classroom.callui.model.DodgeWhiteboardRule;
import com.huawei.hiclass.classroom.callui.model.ToolbarCollapseRule;
import com.huawei.hiclass.classroom.callui.model.ToolbarMoveRule;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.model.ScreenLocation;
import com.huawei.hiclass.classroom.toolbar.view.CallToolbarMenuView;
import com.huawei.hiclass.classroom.toolbar.view.CallToolbarSubMenuView;
import com.huawei.hiclass.classroom.ui.view.ThermalControlTipsView;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.observer.FoldScreenStateMediator;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProcessUtils;
import com.huawei.hiclass.videocallshare.callback.StateChangeCallback;
import com.huawei.hiclass.videocallshare.portraitmove.SizeConfig;
import com.huawei.hiclass.videocallshare.portraitmove.ToolbarStateManager;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallToolbarStateChangeType;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.constant.Scene;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.IndexedLayoutPair;
import com.huawei.hiclass.videocallshare.toolbar.entity.LayoutPair;

import java.util.ArrayList;
import java.util.List;

/**
 * CallToolbarController
 */
public class CallToolbarController implements ToolbarStateManager {
    private static final String TAG = "CallToolbarController";

    /**
     * Registered state callbacks, guarded by synchronizing on this list; addListener refuses
     * duplicates.
     */
    private final ArrayList<StateChangeCallback> listeners = new ArrayList<>();

    /**
     * Created in addCallToolbar and set to null in release; most methods check it for null before
     * use.
     */
    private CallToolbarMenuView toolbarView;

    /**
     * Created in addCallToolbar; drags and updateLayoutParamsByDirection rewrite its gravity and
     * its x/y offsets.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Replaced with a fresh instance by resetToolbarState and release; callers and listeners only
     * ever receive copies of it.
     */
    private CallToolbarState toolbarState = new CallToolbarState();

    /**
     * Maps a drop point to a docked state; screen width holds the long side and height the short
     * side, whatever the current rotation.
     */
    private ToolbarMoveRule moveRule;

    /**
     * Pixel inset from the screen edge used for the docked window's offsets.
     */
    private int edgeMargin;

    /**
     * 48 dp in pixels, the offset used when an expanded bar starts a drag.
     */
    private int menuSize;

    /**
     * Registered with FoldScreenStateMediator in setupListeners and removed again in release.
     */
    private ToolbarFolderScreenListener stateChangeListener;

    private ThermalControlTipsView temperatureTips;

    private CallToolbarSubMenuView subMenuView;

    /**
     * Told through cancelCallback each time the user operates the toolbar by dropping, clicking or
     * changing its state.
     */
    private DodgeWhiteboardRule callback;

    CallToolbarController() {
    }

    /**
     * No-op while no callback has been set.
     */
    private void cancelCallback() {
        if (callback != null) {
            callback.onToolbarOperated();
        }
    }

    /**
     * Measures the rectangle before copying, so the returned snapshot carries the current
     * on-screen location and size.
     */
    private CallToolbarState refreshState() {
        updateRectangleLocation();
        return toolbarState.copy();
    }

    /**
     * Starting state is expanded, direction UP and collapse orientation from index 0; it is
     * measured from the view that was just added.
     */
    private void resetToolbarState() {
        toolbarState = new CallToolbarState();
        toolbarState.setExpanded(true);
        toolbarState.setDirection(Direction.UP);
        toolbarState.setCollapseOrientation(Orientation.getScreenOrientation(0));
        updateRectangleLocation();
    }

    /**
     * Only detaches the view from the window; release clears the toolbarView reference afterwards.
     */
    private void removeCallToolbar() {
        Logger.debug(TAG, "removeCallToolbar");
        WindowManagerUtils.removeView(toolbarView);
    }

    /**
     * Pushes toolbarState onto the view (arrow, gravity, orientation); only a collapsed bar is
     * laid out by direction. The new offsets and gravity then go to the window manager together in
     * one update.
     */
    private void updateToolbarView() {
        if (toolbarView != null) {
            toolbarView.updateArrowPosition(toolbarState.shouldShowArrow());
            layoutParams.gravity = toolbarState.getLayoutGravity();
            toolbarView.setLayoutOrientation(toolbarState.getOrientationIndex());
            if (!toolbarState.isExpanded()) {
                toolbarView.layoutByDirection(toolbarState.getDirection(), toolbarState.getOrientationIndex());
            }
        }
        updateLayoutParamsByDirection();
        WindowManagerUtils.updateView(toolbarView, layoutParams);
    }

    /**
     * All listeners get this controller. One item-click listener is shared by the bar and the sub
     * menu, so items in both take the same path. The sub menu is created even without a toolbar
     * view.
     */
    private void setupListeners() {
        ToolbarItemClickListener itemClickListener = new ToolbarItemClickListener(this);
        if (toolbarView != null) {
            toolbarView.setToolbarItemClickListener(itemClickListener);
            toolbarView.setSubMenuViewClickListener(new ToolbarSubMenuClickListener(this));
            toolbarView.setDragListener(new ToolbarLongPressMoveListener(this));
            toolbarView.setExpandStateListener(new ToolbarExpandListener(this));
            toolbarView.setCallUpListener(new HandUpClickListener());
        }
        subMenuView = new CallToolbarSubMenuView();
        subMenuView.setItemClickListener(itemClickListener);
        stateChangeListener = new ToolbarFolderScreenListener(this);
        FoldScreenStateMediator.getInstance().addStateChangeListener(stateChangeListener);
    }

    /**
     * When toolbarView is null, width and height keep the Rectangle defaults and only the location
     * is set.
     */
    private void updateRectangleLocation() {
        // 计算矩形区域
        Rectangle rectangle = new Rectangle();
        ScreenLocation screenLocation = ViewUiHelperUtils.getScreenLocation(toolbarView);
        rectangle.setLocationX(screenLocation.getX());
        rectangle.setLocationY(screenLocation.getY());
        // 计算工具栏宽高
        if (toolbarView != null) {
            rectangle.setWidth(toolbarView.getMeasuredWidth());
            rectangle.setHeight(toolbarView.getMeasuredHeight());
        }
        Logger.debug(TAG, "RectangleLocation is {0}", rectangle);
        toolbarState.setLocation(rectangle);
    }

    /**
     * 更新窗口布局参数
     */
    private void updateLayoutParamsByDirection() {
        // For a bar docked top or bottom, y is the edge inset and x is 0 when expanded, otherwise
        // the inset. LEFT/RIGHT mirror this: with edgeMargin 8, a collapsed LEFT bar gets x=8, y=8
        // and an expanded one x=8, y=0.
        switch (toolbarState.getDirection()) {
            case UP:
            case DOWN:
                layoutParams.y = edgeMargin;
                layoutParams.x = toolbarState.isExpanded() ? 0 : edgeMargin;
                break;
            case LEFT:
            case RIGHT:
                layoutParams.x = edgeMargin;
                layoutParams.y = toolbarState.isExpanded() ? 0 : edgeMargin;
                break;
            default:
                Logger.debug(TAG, "error direction");
        }
    }

    /**
     * 更新工具栏位置
     */
    private void refreshToolbarLocation() {
        // Without a view nothing is relaid out and layoutParams stay unchanged.
        if (toolbarView == null) {
            Logger.debug(TAG, "updateCallToolbarViewLocation");
            return;
        }
        // The view expands or collapses first, so that updateToolbarView's direction layout works
        // on the view's new form.
        if (toolbarState.isExpanded()) {
            toolbarView.expandMenu();
        } else {
            toolbarView.collapseMenu();
        }
        updateToolbarView();
    }

    /**
     * 翻转按钮方向
     */
    private void flipDirection() {
        // Turns the collapsed button's direction: with horizontal collapse LEFT becomes DOWN and
        // RIGHT becomes UP, otherwise UP becomes LEFT and DOWN becomes RIGHT. Any other pairing is
        // left as it is.
        if (toolbarState.getCollapseOrientation() == Orientation.HORIZONTAL) {
            if (toolbarState.getDirection() == Direction.LEFT) {
                toolbarState.setDirection(Direction.DOWN);
            } else if (toolbarState.getDirection() == Direction.RIGHT) {
                toolbarState.setDirection(Direction.UP);
            }
        } else {
            if (toolbarState.getDirection() == Direction.UP) {
                toolbarState.setDirection(Direction.LEFT);
            } else if (toolbarState.getDirection() == Direction.DOWN) {
                toolbarState.setDirection(Direction.RIGHT);
            }
        }
    }

    @Override
    public CallToolbarState getCallToolbarState() {
        return refreshState();
    }

    @Override
    public void setCallToolbarState(CallToolbarState toolbarState) {
        Logger.debug(TAG, "callToolbarState is {0}", toolbarState);
        this.toolbarState.setDirection(toolbarState.getDirection());
        this.toolbarState.setExpanded(toolbarState.isExpanded());
        this.toolbarState.setCollapseOrientation(toolbarState.getCollapseOrientation());
        refreshToolbarLocation();
    }

    @Override
    public void addListener(StateChangeCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(StateChangeCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void updateCallToolbarState(CallToolbarState callToolbarState, CallToolbarStateChangeType type) {
        // 通知当前工具栏状态更新
        LayoutPair layoutPair = new LayoutPair();
        layoutPair.setPortraitLayout(toolbarState.copy());
        layoutPair.setLandscapeLayout(callToolbarState.copy());
        postStateChange(type, layoutPair);
        setCallToolbarState(callToolbarState);
    }

    /**
     * 开始拖动
     *
     * @param eventX eventX
     * @param eventY eventY
     */
    public void startMove(int eventX, int eventY) {
        // The sub menu is anchored to the bar's current spot, so it is closed before the bar
        // moves.
        dismissSubMenu();
        ScreenLocation location = ViewUiHelperUtils.getScreenLocation(toolbarView);
        Logger.debug(TAG, "menuViewPosition  positionX is {0},positionY is {1} ", location.getX(), location.getY());
        switch (toolbarState.getDirection()) {
            case UP:
            case DOWN:
                layoutParams.x = toolbarState.isExpanded() ? eventX - menuSize : location.getX();
                layoutParams.y = location.getY();
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                break;
            case LEFT:
            case RIGHT:
                layoutParams.x = location.getX();
                layoutParams.y = toolbarState.isExpanded() ? eventY - menuSize : location.getY();
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                break;
            default:
                Logger.debug(TAG, "error direction");
                break;
        }
        WindowManagerUtils.updateView(toolbarView, layoutParams);
        // Re-measures so that toolbarState's rectangle matches the repositioned window.
        updateRectangleLocation();
        Logger.debug(TAG, "startMove eventX is {0}, eventY is {1}", eventX, eventY);
    }

    /**
     * 停止拖动
     *
     * @param eventX eventX
     * @param eventY eventY
     */
    public void stopMove(int eventX, int eventY) {
        Logger.debug(TAG, "stopMove eventX is {0}, eventY is {1}", eventX, eventY);
        cancelCallback();
        CallToolbarState state =
            moveRule.computeToolbarState(eventX, eventY, Orientation.getScreenOrientation(ScreenOrientationManager
                .getInstance()
                .getOrientationType()));
        if (state == null) {
            Logger.debug(TAG, "mNowToolbarState is null");
            return;
        }
        // 1. 设置最新的状态
        IndexedLayoutPair indexedLayoutPair = new IndexedLayoutPair();
        // Holds the pre-drop state along with the drop coordinates for listeners.
        indexedLayoutPair.setPortraitLayout(toolbarState.copy());
        indexedLayoutPair.onIndexChanged(eventX);
        indexedLayoutPair.setIndex(eventY);
        // Only direction and expansion come from the computed state; collapse orientation is kept.
        toolbarState.setDirection(state.getDirection());
        toolbarState.setExpanded(state.isExpanded());
        Logger.debug(TAG, "mCurrentToolbarState is {0}", toolbarState);
        // Records a forced collapse direction for ToolbarCollapseRule when the drop leaves the bar
        // collapsed, and clears it when expanded.
        applyToolbarState(toolbarState.copy());
        // 2. 布局调整
        refreshToolbarLocation();
        // 3. 外部通知
        postStateChange(CallToolbarStateChangeType.USER_MOVE, indexedLayoutPair);
    }

    /**
     * 点击工具栏
     */
    public void onButtonClick() {
        // Snapshots the collapsed state, then turns the direction and expands before relaying out.
        // The view's expandMenu is not called here; showTemperatureTips calls it before this
        // method.
        cancelCallback();

        LayoutPair layoutPair = new LayoutPair();
        layoutPair.setPortraitLayout(toolbarState.copy());
        flipDirection();
        toolbarState.setExpanded(true);
        updateToolbarView();
        postStateChange(CallToolbarStateChangeType.CLICK_BUTTON, layoutPair);
    }

    void hideToolbar() {
        ViewUiHelperUtils.setVisibilityOnUi(toolbarView, View.GONE);
    }

    /**
     * Screen sides are stored long side first: a 1080x2340 portrait display gives width 2340 and
     * height 1080. edgeMargin comes from a dimension resource.
     */
    void initMetrics() {
        menuSize = CommonUtils.dip2px(ApplicationUtil.getApplication(), 48.0F);
        edgeMargin = AppCommonUtils.getDimenPixelOffset(2131165513);
        moveRule = new ToolbarMoveRule();
        int screenWidth = ScreenInfoUtils.getRealDisplayMetrics()
            .get().widthPixels;
        int screenHeight = ScreenInfoUtils.getRealDisplayMetrics()
            .get().heightPixels;
        moveRule.setScreenWidth(Math.max(screenWidth, screenHeight));
        moveRule.setScreenHeight(Math.min(screenWidth, screenHeight));
        Logger.debug(TAG, "mToolbarMoveRule screenWidth is {0},screenHeight is {1}",
            moveRule.getScreenWidth(), moveRule.getScreenHeight());
    }

    boolean isToolbarFolded() {
        return ViewUiHelperUtils.isVisible(toolbarView);
    }

    /**
     * 判断弹出框是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean isSubMenuShowing() {
        if (subMenuView != null) {
            return subMenuView.isShowing();
        }
        return false;
    }

    boolean isTemperatureTipsShowing() {
        return temperatureTips != null && temperatureTips.isShowing();
    }

    void dismissMenuItems() {
        if (toolbarView != null) {
            toolbarView.refreshWeakNetworkTips();
        }
    }

    /**
     * Order matters: the view is detached from the window before its reference is cleared, then
     * the sub menu and the thermal tips are torn down. Listeners, layoutParams and moveRule are
     * not cleared.
     */
    void release() {
        Logger.debug(TAG, "release");
        toolbarState = new CallToolbarState();
        removeCallToolbar();
        toolbarView = null;
        if (subMenuView != null) {
            subMenuView.removeView();
            subMenuView = null;
        }
        if (temperatureTips != null) {
            temperatureTips.release();
            temperatureTips = null;
        }
        FoldScreenStateMediator.getInstance().removeStateChangeListener(stateChangeListener);
        stateChangeListener = null;
    }

    /**
     * 隐藏温控提示
     */
    void hideTemperatureTips() {
        Logger.debug(TAG, "hideTemperatureTips");
        if (temperatureTips != null) {
            temperatureTips.release();
            temperatureTips = null;
        }
    }

    void showToolbar() {
        ViewUiHelperUtils.setVisibilityOnUi(toolbarView, View.VISIBLE);
    }

    /**
     * 展示过热提示
     */
    void showTemperatureTips() {
        // Nothing is shown while the app is in the background.
        if (ProcessUtils.isAppInBackground(ApplicationUtil.getApplication())) {
            Logger.debug(TAG, "app is background , not allow show TemperatureControlTips ");
            return;
        }
        UiThreadUtils.runOnUiThread(() -> {
            // A collapsed bar is expanded first, through onButtonClick which turns, expands and
            // notifies, so the tips can point at the last child.
            if (!toolbarState.isExpanded()) {
                if (toolbarView != null) {
                    toolbarView.expandMenu();
                    onButtonClick();
                }
            }
            if (temperatureTips == null) {
                temperatureTips = new ThermalControlTipsView();
            }
            // Waits the same delay as postStateChange so layout has settled after expansion. It
            // rechecks for null because release or hideTemperatureTips may run in between.
            UiThreadUtils.runOnUiThreadDelay(() -> {
                updateRectangleLocation();
                if (toolbarView != null && temperatureTips != null) {
                    Logger.debug(TAG, "show thermal tips view");
                    temperatureTips.show(toolbarView.getLastChildRect(), toolbarState.copy());
                }
            }, SizeConfig.getSize());
        });
    }

    /**
     * onScreenSizeChanged
     *
     * @param width  width
     * @param height height
     */
    public void onScreenSizeChanged(int width, int height) {
        Logger.info(TAG, "changeScreenSize width: {0}, height: {1}", width, height);
        if (width <= 0 || height <= 0) {
            return;
        }
        if (moveRule != null) {
            int maxLength = Math.max(width, height);
            moveRule.setScreenWidth(maxLength);
            int minLength = Math.min(width, height);
            moveRule.setScreenHeight(minLength);
        }
    }

    /**
     * 收起子菜单
     */
    public void dismissSubMenu() {
        if (subMenuView != null) {
            subMenuView.dismiss();
        }
    }

    /**
     * 收起工具栏
     */
    void collapseToolbar() {
        Logger.debug(TAG, "collapseCallMenuToolBar");
        if (!toolbarState.isExpanded()) {
            Logger.debug(TAG, "call menu tool bar is collapse");
            return;
        }
        if (toolbarView != null) {
            toolbarView.collapseMenu();
        }
        applyStateChange(CallToolbarStateChangeType.TIME_LIMIT);
    }

    /**
     * 收起工具栏并通知状态变化
     *
     * @param type 状态变化类型
     */
    private void applyStateChange(CallToolbarStateChangeType type) {
        LayoutPair layoutPair = new LayoutPair();
        CallToolbarState portraitState = toolbarState.copy();
        layoutPair.setPortraitLayout(portraitState);
        CallToolbarState collapsedState = ToolbarCollapseRule.collapse(portraitState);
        if (collapsedState != null) {
            toolbarState.setDirection(collapsedState.getDirection());
        }
        toolbarState.setExpanded(false);
        Logger.debug(TAG, "mCurrentToolbarState is {0}", toolbarState);
        updateToolbarView();
        postStateChange(type, layoutPair);
    }

    /**
     * 工具栏状态变化
     *
     * @param type 状态变化类型
     */
    public void onStateChange(CallToolbarStateChangeType type) {
        cancelCallback();
        applyStateChange(type);
    }

    /**
     * 工具栏更多子菜单显示&隐藏切换
     *
     * @param anchorView anchorView
     * @param items      items
     */
    public void toggleSubMenu(View anchorView, List<CallMenuItemEntity> items) {
        if (subMenuView == null) {
            Logger.debug(TAG, "mCallToolbarSubMenuView is null");
        } else {
            if (subMenuView.isAnchorView(anchorView)) {
                subMenuView.dismiss();
            } else {
                subMenuView.show(anchorView, toolbarState.getDirection(), items);
            }
        }
    }

    /**
     * 移动工具栏
     *
     * @param eventX eventX
     * @param eventY eventY
     */
    public void moveToolbar(int eventX, int eventY) {
        Logger.debug(TAG, "moving eventX is {0}, eventY is {1}", eventX, eventY);
        layoutParams.x += eventX;
        layoutParams.y += eventY;
        WindowManagerUtils.updateView(toolbarView, layoutParams);
    }

    /**
     * An expanded state clears the forced collapse direction, and a collapsed one pins its
     * direction.
     */
    private void applyToolbarState(CallToolbarState state) {
        if (state.isExpanded()) {
            ToolbarCollapseRule.clearForcedDirection();
        } else {
            ToolbarCollapseRule.setForcedDirection(state.getDirection());
        }
    }

    void showTip(String tipText) {
        if (toolbarView != null) {
            toolbarView.setIdleTipsText(tipText);
        }
    }

    void showTipWhen(boolean isShow, String tipText) {
        if (toolbarView != null) {
            toolbarView.showLowPowerTips(isShow, tipText);
        }
    }

    void hideTip(String tipText) {
        if (toolbarView != null) {
            toolbarView.setTitleText(tipText);
        }
    }

    /**
     * Copies the listeners to an array under the lock and calls them outside it, so a callback can
     * add or remove listeners without a concurrent-modification error. An empty list notifies
     * nobody.
     */
    void dispatchStateChange(CallToolbarStateChangeType type, LayoutPair layoutPair) {
        Object[] list = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                list = listeners.toArray();
            }
        }

        if (list != null) {
            for (Object object : list) {
                if (object instanceof StateChangeCallback) {
                    StateChangeCallback listener = (StateChangeCallback) object;
                    listener.onStateChanged(type, layoutPair);
                }
            }
        }
    }

    void hideTipWhen(boolean isShow, String tipText) {
        if (toolbarView != null) {
            toolbarView.showNetworkTips(isShow, tipText);
        }
    }

    /**
     * Callers fill the portrait slot before changing state. After the delay the landscape slot
     * gets the state as it is then, with a freshly measured rectangle.
     */
    private void postStateChange(CallToolbarStateChangeType type, LayoutPair layoutPair) {
        UiThreadUtils.runOnUiThreadDelay(() -> {
            updateRectangleLocation();
            layoutPair.setLandscapeLayout(toolbarState.copy());
            dispatchStateChange(type, layoutPair);
        }, SizeConfig.getSize());
    }

    /**
     * Forwarded to both the bar and the sub menu, so the item stays in step wherever it is shown.
     */
    void onMenuItemChanged(CallMenuItem menuItem, CallMenuItemForm itemForm) {
        Logger.debug(TAG, "menuItem is {0}, itemForm is {1}", menuItem, itemForm);
        if (toolbarView != null) {
            toolbarView.notifyMenuItemChanged(menuItem, itemForm);
        }
        if (subMenuView != null) {
            subMenuView.updateMenuItem(menuItem, itemForm);
        }
    }

    /**
     * The scene is SHARE while UserRoleManager reports sharing and VIDEO otherwise; the state's
     * orientation index is passed along as well.
     */
    void updateMenusData(int orientation) {
        Logger.debug(TAG, "updateMenusData orientation is {0}", orientation);
        if (toolbarView != null) {
            toolbarView.refreshMenuItems(
                orientation,
                toolbarState.getOrientationIndex(),
                UserRoleManager.getInstance().isInShare()
                    ? Scene.SHARE
                    : Scene.VIDEO);
        }
    }

    void addCallToolbar() {
        Logger.debug(TAG, "addCallToolbar");
        // Needs initMetrics first, because edgeMargin is read here and is otherwise 0.
        toolbarView =
            new CallToolbarMenuView(ApplicationUtil.getApplication(), 0);
        layoutParams = WindowManagerUtils.createLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // 主要坐标点在上中
        layoutParams.y = edgeMargin;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        // The view is added to the window before resetToolbarState measures it, and listeners are
        // set up only after the view exists.
        WindowManagerUtils.addView(toolbarView, layoutParams);
        resetToolbarState();
        setupListeners();
        ShareMenuService.enableShareMenu();
    }

    /**
     * 设置回调
     *
     * @param callback callback
     */
    public void setCallback(DodgeWhiteboardRule callback) {
        this.callback = callback;
    }
}
