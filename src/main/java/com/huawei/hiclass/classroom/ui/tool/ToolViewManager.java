/*
 * Manages the floating windows of a call: the calling tool bar docked to the top or bottom edge,
 * the panel of video portraits that can collapse into a small draggable window, and a call-waiting
 * bubble that opens a given component when a drag on it ends. One lazily built instance registers
 * an orientation listener, and each rotation redoes the menu, the tool bar height and position,
 * the margins and the portraits panel. The tool bar's window params act as the shared anchor:
 * their height and y, together with menuToolNearTop, decide where the portraits panel is clamped
 * and when the tool bar bounds are reported to the whiteboard. Many view changes are posted to the
 * UI thread, and a window only moves or resizes when WindowManagerUtils.updateView is called after
 * its params change.
 */
package com.huawei.hiclass.classroom.ui.tool;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.model.ScreenLocation;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.ui.tool.floating.CallWaitingTouchListener;
import com.huawei.hiclass.classroom.ui.tool.floating.PortraitTouchListener;
import com.huawei.hiclass.classroom.ui.tool.floating.ToolDragCallback;
import com.huawei.hiclass.classroom.ui.view.CallingToolView;
import com.huawei.hiclass.classroom.ui.view.PortraitsView;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.RwbController;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.orientation.OrientationListener;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that also acts as the click listener for the mini image, hand-up and open-panel
 * buttons, dispatching on the view id.
 */
public class ToolViewManager implements View.OnClickListener {
    /**
     * Delay of 10,000 ms used for both the call timer message and the popup countdown message.
     */
    private static final int MILLIS_IN_TEN_SECONDS = 10000;

    private static final int GRAVITY_CENTER_CONTENT = 17;

    /**
     * Monitor for the double-checked creation in getInstance; together with the volatile instance
     * field it keeps two threads from building separate managers.
     */
    private static final Object sLock = new Object();

    /**
     * Width and, below, height in dp of the call-waiting bubble, converted to pixels with dip2px
     * in addCallWaitingView.
     */
    private static final int TOP_MIN_WIDTH = 64;

    private static final int TOP_MIN_HEIGHT = 76;

    private static final String TAG = "ToolViewManager";

    /**
     * Message codes sent to timerHandler: TIMER_BEGIN is sent at once when the mini tool view is
     * requested, TIMER_EXECUTE ten seconds after the full top bar shows, and TIMER_POP_EXECUTE ten
     * seconds after a popup countdown starts. Each start first removes a pending message with the
     * same code, so a countdown restarts rather than stacking.
     */
    private static final int TIMER_BEGIN = 0;

    private static final int TIMER_EXECUTE = 1;

    private static final int TIMER_POP_EXECUTE = 2;

    private static volatile ToolViewManager instance;

    /**
     * Read once when the class loads; an open-panel click waits this long before switching to the
     * full top bar.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Gap in pixels between the full portraits panel and the screen side; the clamps also use it
     * as the top or bottom margin of the panel.
     */
    private int portraitsMarginX = 0;

    /**
     * Height of the fully shown portraits window, recomputed by updateFullHeight from the current
     * texture height on each refresh.
     */
    private int portraitsFullHeight = 0;

    private Context context;

    private ToolViewHandler timerHandler;

    private View portraitsView;

    private PortraitsView wholePortraitsView;

    private LinearLayout portraitsLayout;

    private LinearLayout portraitsHeader;

    private HwImageView portraitsImage;

    private LinearLayout portraitsToolbar;

    private LinearLayout miniView;

    private RelativeLayout miniTopBar;

    private RelativeLayout fullTopBar;

    private CallingToolView toolView;

    private HwRecyclerView menuRecyclerView;

    private HwButton handUpButton;

    private HwTextView callInfoText;

    private LinearLayout callInfoView;

    private LinearLayout callInfoLayout;

    /**
     * Strip inside the tool window; while it is visible the tool window is taller by
     * fillStatusHeight.
     */
    private View fillStatusView;

    /**
     * Extra vertical gap kept between the tool bar and the portraits panel by both clamp methods.
     */
    private int bottomOffset = 0;

    private int fillStatusHeight;

    /**
     * Values that setFillStatusState stores into fullTopBarHeight, the first when the strip is
     * being shown and the second when it is being hidden.
     */
    private int fillStatusHeightShown;

    private int fillStatusHeightHidden;

    /**
     * Height of the full top bar alone, without the strip; setFillStatusState overwrites it.
     */
    private int fullTopBarHeight;

    /**
     * Tool window height used in place of fullTopBarHeight while the tool view is draggable.
     */
    private int toolViewMaxHeight;

    private int miniHeight;

    private int miniWidth;

    private int miniMargin;

    private View callWaitingView;

    /**
     * Touch listener of the portraits panel; its draggable flag marks mini mode, which switches
     * width, height and clamping to the mini sizes.
     */
    private PortraitTouchListener toolState;

    private CallWaitingTouchListener callWaitingTouchListener;

    /**
     * Window params of the calling tool bar; a y of 0 means docked at the top, and the height
     * feeds both portraits clamping and the bounds sent to the whiteboard.
     */
    private WindowManager.LayoutParams toolLayoutParams;

    private WindowManager.LayoutParams portraitsViewParams;

    private WindowManager.LayoutParams topToolViewParams;

    /**
     * While set, needsShowRemote returns false whatever the camera state.
     */
    private boolean hideRemoteByCommand;

    private LinearLayout actionLayout;

    private int headerHeight;

    private int panelPadding;

    private int imageSize;

    /**
     * True while the tool bar sits at the top edge; it picks which clamp moves the portraits
     * panel, whether the bar's y is 0 or computed from the bottom, and whether the strip may show.
     */
    private boolean menuToolNearTop = true;

    /**
     * Side the portraits panel is docked on; it decides x and which mirrored background the mini
     * window gets.
     */
    private boolean portraitsOnLeft = true;

    private int marginStart;

    private int marginEnd;

    private int spacing;

    /**
     * Subtracted from the right-side x of the portraits panel on a phone in landscape, and the
     * base of the landscape menu margins.
     */
    private int phoneOffset;

    private int extraMargin;

    /**
     * Reference view whose visible display frame gives the bounds for bottom docking and whose
     * window offset drives isOverlappingWindow.
     */
    private View emptyView;

    /**
     * Atomic, so the expanded flag can be read and set from any thread without locking.
     */
    private AtomicBoolean menuExpanded = new AtomicBoolean(false);

    /**
     * Private, so only getInstance builds it and the orientation listener is registered once per
     * instance.
     */
    private ToolViewManager() {
        OrientationListener orientationListener = orientation -> {
            Logger.debug(TAG, "orientation:{0}", orientation);
            if (toolView == null || portraitsView == null) {
                Logger.debug(TAG, "mToolView or mPortraitsView is null");
                return;
            }
            // Does nothing until both the tool view and portraits view exist. The popup is
            // dismissed and its data rebuilt for the new orientation before layouts are redone;
            // updateLayoutAsync is requested before refreshPortraitsView, whose clamping reads the
            // tool height that updateLayout sets.
            ToolMenuManager.getInstance().dismissPopupWindow();
            ToolMenuManager.getInstance().updateToolMoreMenuData(orientation);
            updateLayoutAsync();
            updateMenuLayout(orientation);
            updateLayoutForOrientation(orientation);
            refreshPortraitsView();
        };
        ScreenOrientationManager.getInstance().addListener(orientationListener);

        View.OnLayoutChangeListener onLayoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> notifyRotation();
    }

    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops a thread that waited on sLock from creating another one.
     */
    public static ToolViewManager getInstance() {
        if (instance == null) {
            synchronized (sLock) {
                if (instance == null) {
                    instance = new ToolViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the share role is 0, when the remote is in single share, or when a remote
     * command hid it; only otherwise does the remote camera function state decide.
     */
    public boolean needsShowRemote() {
        Logger.debug(TAG, "needsShowRemote mIsHideRemoteViewByCommand:{0}", hideRemoteByCommand);
        if (UserRoleManager.getInstance().getShareRole() == 0) {
            return false;
        }
        if (UserRoleManager.getInstance().isRemoteInSingleShare()) {
            return false;
        }
        // 被控端收到远端控制显隐的命令时
        if (hideRemoteByCommand) {
            return false;
        }
        return ToolBarCameraFunctionManager.getInstance().isRemoteCameraFunctionOpen();
    }

    /**
     * Example: a 300 px texture, a 48 px header and 12 px padding give 300 + 48 + 24 = 372. The
     * texture height is read as it is now, so call this after wholePortraitsView.refresh.
     */
    private void updateFullHeight() {
        // 码流图标面板窗口全部展示时窗口高度大小
        portraitsFullHeight =
            wholePortraitsView.getTextureHeight() + headerHeight + (panelPadding * 2);
    }

    /**
     * Only the posting is synchronized; the work itself runs later on the UI thread in
     * reAddWholePortraitsView.
     */
    public synchronized void refreshPortraitsView() {
        UiThreadUtils.runOnUiThread(this::reAddWholePortraitsView);
    }

    /**
     * Refreshes the panel, resets header and image sizes, then sizes and places the window for
     * full or mini mode, and finally shows and clamps it against the tool bar. Returns without
     * touching any view while wholePortraitsView is unset.
     */
    private void reAddWholePortraitsView() {
        Logger.debug(TAG, "reAddWholePortraitsView");
        if (wholePortraitsView == null) {
            Logger.debug(TAG, "mWholePortraitsView is null");
            return;
        }
        wholePortraitsView.refresh();
        portraitsLayout.setLayoutParams(
            new LinearLayout.LayoutParams(wholePortraitsView.getPortraitsWidth(), headerHeight));
        ViewGroup.LayoutParams layoutParams = portraitsHeader.getLayoutParams();
        layoutParams.height = headerHeight;
        portraitsHeader.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(imageSize, imageSize);
        headerParam.gravity = GRAVITY_CENTER_CONTENT;
        portraitsImage.setLayoutParams(headerParam);
        // In mini (draggable) mode the toolbar visibility is left unchanged; showMiniView already
        // set it to GONE when entering that mode.
        boolean isDraggable = toolState != null && toolState.isDraggable();
        if (!isDraggable) {
            // 码流面板会话状态时需要隐藏mPortraitsToolbar，否则显示
            boolean isPortraitsShow = wholePortraitsView.isPortraitsHidden();
            // The toolbar becomes visible when isPortraitsHidden returns true and is removed
            // otherwise.
            ViewUiHelperUtils.setVisibilityOnUi(portraitsToolbar, isPortraitsShow ? View.VISIBLE : View.GONE);
            wholePortraitsView.isPortraitsHidden();
        }
        // 当面板悬浮窗口小人模式时，宽度固定值，其他情况直接使用码流面板传入的宽度
        portraitsViewParams.width = isDraggable ? miniWidth : wholePortraitsView.getPortraitsWidth();
        // Recomputed here, after refresh, so the full height follows the refreshed texture.
        updateFullHeight();
        portraitsViewParams.height = isDraggable ? miniHeight : portraitsFullHeight;
        if (portraitsOnLeft) {
            portraitsViewParams.x = isDraggable ? 0 : portraitsMarginX;
            portraitsOnLeft = true;
        } else {
            // Right side: x is the screen width minus the window width and margin, and minus
            // phoneOffset on a landscape phone. Example: a 1080 px portrait screen, a 372 px
            // window and a 16 px margin give 1080 - 0 - 372 - 16 = 692; in mini mode the margin is
            // 0, so the window touches the edge.
            portraitsViewParams.x = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication())
                - (ScreenOrientationManager.getInstance().isLandscape() && CommonUtils.isPhone() ? phoneOffset : 0)
                - portraitsViewParams.width - (isDraggable ? 0 : portraitsMarginX);
            portraitsOnLeft = false;
        }
        portraitsViewParams.screenOrientation = getDefaultOrientation();
        WindowManagerUtils.updateView(portraitsView, portraitsViewParams);
        // The window is made visible and clamped only when isPortraitsHidden returns true;
        // otherwise the method ends after the size and position update.
        if (!wholePortraitsView.isPortraitsHidden()) {
            Logger.debug(TAG, "no portraits view show, so return.");
            return;
        }
        ViewUiHelperUtils.setVisibilityOnUi(portraitsView, View.VISIBLE);
        adjustToolPosition();
    }

    /**
     * Unspecified, so the portraits window imposes no orientation of its own.
     */
    private int getDefaultOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Clamp used when the tool bar is docked at the bottom: the lowest allowed y leaves room for
     * the tool bar, the panel and bottomOffset, measured from rect.top. Example: a frame from 80
     * to 2340, a 200 px tool bar, a 372 px panel and no offset give 2340 - 200 - 372 - 0 - 80 =
     * 1688. A panel above rect.top + portraitsMarginX is moved down to that value.
     */
    private void clampPortraitsToBottom() {
        ScreenLocation portraitsLocation = ViewUiHelperUtils.getScreenLocation(portraitsView);
        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(portraitsView);
        int bottomMax = rect.bottom - toolLayoutParams.height - getPortraitsHeight() - bottomOffset - rect.top;
        if (portraitsLocation.getY() > bottomMax) {
            portraitsViewParams.y = bottomMax;
            WindowManagerUtils.updateView(portraitsView, portraitsViewParams);
        } else {
            int topMax = rect.top + portraitsMarginX;
            if (portraitsLocation.getY() < topMax) {
                Logger.debug(TAG, "mIsMenuToolNearTop is {0},  mPortraitsViewParams.y is {1}", menuToolNearTop,
                    portraitsViewParams.y);
                portraitsViewParams.y = topMax;
                WindowManagerUtils.updateView(portraitsView, portraitsViewParams);
            }
        }
    }

    /**
     * Mini height while draggable, otherwise the full height, matching the height
     * reAddWholePortraitsView gives the window.
     */
    private int getPortraitsHeight() {
        return (toolState != null && toolState.isDraggable()) ? miniHeight : portraitsFullHeight;
    }

    /**
     * Clamp used when the tool bar is docked at the top: the panel must start below the tool bar
     * plus bottomOffset. When it is higher, y becomes tool height plus offset, lowered by
     * fillStatusHeight if the strip is visible; example: a 210 px tool window with a visible 60 px
     * strip and a 10 px offset give y = 160. Otherwise a panel below rect.bottom - its height -
     * portraitsMarginX - rect.top is raised to that limit.
     */
    private void clampPortraitsToTop() {
        ScreenLocation portraitsLocation = ViewUiHelperUtils.getScreenLocation(portraitsView);
        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(portraitsView);
        int topMax = rect.top + toolLayoutParams.height + bottomOffset;
        if (portraitsLocation.getY() < topMax) {
            portraitsViewParams.y = (toolLayoutParams.height) + bottomOffset;
            if (ViewUiHelperUtils.isVisible(fillStatusView)) {
                portraitsViewParams.y -= fillStatusHeight;
            }
            WindowManagerUtils.updateView(portraitsView, portraitsViewParams);
        } else {
            int bottomMax = rect.bottom - portraitsViewParams.height - portraitsMarginX - rect.top;
            if (portraitsLocation.getY() > bottomMax) {
                Logger.debug(TAG, "mIsMenuToolNearTop is {0}, mPortraitsViewParams.y is {0}", menuToolNearTop,
                    portraitsViewParams.y);
                portraitsViewParams.y = bottomMax;
                WindowManagerUtils.updateView(portraitsView, portraitsViewParams);
            }
        }
    }

    /**
     * The docking edge of the tool bar decides which side the panel must keep clear of.
     */
    private void adjustToolPosition() {
        if (menuToolNearTop) {
            clampPortraitsToTop();
        } else {
            clampPortraitsToBottom();
        }
    }

    @Override
    public void onClick(View view) {
        // A null view is logged and ignored; unknown ids are only logged.
        if (view == null) {
            Logger.error(TAG, "view is null ");
            return;
        }
        int id = view.getId();
        if (id == R.id.mini_image_view) {
            showMiniView();
        } else if (id == R.id.hand_up) {
            UserRoleManager.getInstance().setSessionMode(2);
            EventBus.getDefault().post(new KeyValue("hand_up", null));
        } else if (id == R.id.open_panel) {
            // The expanded flag and long background apply at once, while the switch to the full
            // top bar waits DOUBLE_TAP_TIMEOUT. The delayed task rechecks actionLayout and
            // toolView because it runs later, then turns off dragging before showing the full bar.
            menuExpanded.set(true);
            ViewUiHelperUtils.setBackgroundDrawableOnUi(actionLayout,
                ApplicationUtil.getApplication().getDrawable(R.drawable.menu_top_long_bg));
            UiThreadUtils.runOnUiThreadDelay(() -> {
                if (actionLayout == null || toolView == null) {
                    return;
                }
                ViewUiHelperUtils.setBackgroundColorOnUi(actionLayout,
                    ApplicationUtil.getApplication().getColor(R.color.emui_white));
                toolView.setDraggable(false);
                showFullTopBar();
            }, DOUBLE_TAP_TIMEOUT);
        } else {
            Logger.debug(TAG, " id is {0}", id);
        }
    }

    /**
     * Shows the mini view and removes the toolbar even when portraitsViewParams is null, since the
     * null check comes after them. The window is then pinned flush to its side, x 0 or screen
     * width minus miniWidth, given the mirrored background and mini size, and only then made
     * draggable, which makes later refreshes and clamps use the mini sizes.
     */
    private void showMiniView() {
        ViewUiHelperUtils.setVisibilityOnUi(miniView, View.VISIBLE);
        Logger.debug(TAG, "showMiniView mMiniView is {0}", ViewUiHelperUtils.isVisible(miniView));
        ViewUiHelperUtils.setVisibilityOnUi(portraitsToolbar, View.GONE);
        if (portraitsViewParams == null) {
            Logger.error(TAG, "mPortraitsViewParams is null");
            return;
        }
        if (portraitsOnLeft) {
            portraitsViewParams.x = 0;
            setMiniLayoutParams(true);
            ViewUiHelperUtils.setBackgroundDrawableOnUi(portraitsView,
                ApplicationUtil.getApplication().getDrawable(R.drawable.toolbar_right_scale_bg));
        } else {
            portraitsViewParams.x =
                NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) - miniWidth;
            ViewUiHelperUtils.setBackgroundDrawableOnUi(portraitsView,
                ApplicationUtil.getApplication().getDrawable(R.drawable.toolbar_left_scale_bg));
            setMiniLayoutParams(false);
        }
        portraitsViewParams.width = miniWidth;
        portraitsViewParams.height = miniHeight;
        WindowManagerUtils.updateView(portraitsView, portraitsViewParams);
        // 展示小人模式时，码流面板可拖拽
        if (toolState != null) {
            toolState.setDraggable(true);
        }
    }

    /**
     * Puts miniMargin on the left when isLeft, otherwise on the right, and fixes the width to
     * miniWidth; returns unchanged when the view has no LinearLayout params.
     */
    private void setMiniLayoutParams(boolean isLeft) {
        LinearLayout.LayoutParams params = ViewUiHelperUtils.getLinearLayoutParams(miniView);
        if (params == null) {
            Logger.error(TAG, "params is null ");
            return;
        }
        if (isLeft) {
            params.setMargins(miniMargin, 0, 0, 0);
        } else {
            params.setMargins(0, 0, miniMargin, 0);
        }
        params.width = miniWidth;
        ViewUiHelperUtils.setLayoutParamsOnUi(miniView, params);
    }

    public void addCallWaitingView(ComponentName componentName, Context context) {
        // Both arguments are required; with either null nothing is built or added.
        if ((componentName == null) || (context == null)) {
            Logger.error(TAG, "addCallWaitingView, componentName or context is null.");
            return;
        }
        Logger.info(TAG, "addCallWaitingView, componentName={0}", componentName);
        initCallWaitingView(componentName);
        topToolViewParams = WindowManagerUtils.createLayoutParams();
        int width = CommonUtils.dip2px(context, TOP_MIN_WIDTH);
        int height = CommonUtils.dip2px(context, TOP_MIN_HEIGHT);
        topToolViewParams.width = width;
        topToolViewParams.height = height;
        // The bubble starts at the top right: x = screen width - max start dimension - width.
        // Example: a 1080 px screen, a 24 px start dimension and a 192 px width (64 dp at density
        // 3) give x = 864.
        int screenRight = NavigationBarUtils.getScreenWidth(context);
        int maxStart = context.getResources()
            .getDimensionPixelSize(com.huawei.uikit.hwbutton.R.dimen.emui_dimens_max_start);
        int verticalStart = context.getResources()
            .getDimensionPixelSize(com.huawei.uikit.hwbutton.R.dimen.margin_m);
        topToolViewParams.x = screenRight - maxStart - width;
        topToolViewParams.y = verticalStart;
        // The params are built on the calling thread, and only the addView is posted to the UI
        // thread.
        UiThreadUtils.runOnUiThread(() -> WindowManagerUtils.addView(callWaitingView, topToolViewParams));
    }

    public void removeCallWaitingView() {
        Logger.info(TAG, "removeCallWaitingView.");
        // The view removal and clearing of callWaitingView run later on the UI thread, while the
        // listener's animation cancel, callback clearing and release happen at once on the calling
        // thread.
        UiThreadUtils.runOnUiThread(() -> {
            if (callWaitingView != null) {
                WindowManagerUtils.removeView(callWaitingView);
                callWaitingView = null;
            }
        });
        if (callWaitingTouchListener != null) {
            callWaitingTouchListener.cancelAnimation();
            callWaitingTouchListener.clearCallback();
            callWaitingTouchListener = null;
        }
    }

    public void checkPadLayout() {
        if (ScreenInfoUtils.isLandscape()) {
            if (!CommonUtils.isTablet()) {
                return;
            }
        }
    }

    public void showMiniToolView() {
        // TIMER_BEGIN goes out at once; the switch itself runs on the UI thread and is skipped
        // when the mini view is already visible or portraitsView is unset, so repeated requests
        // change nothing.
        ViewUiHelperUtils.sendMessage(timerHandler, TIMER_BEGIN);
        // 点击最小化按钮，码流面板一定最小化展示
        UiThreadUtils.runOnUiThread(() -> {
            if (ViewUiHelperUtils.isVisible(miniView)) {
                return;
            }
            Logger.debug(TAG, "showMiniToolView");
            // 界面跳转后mPortraitsView变量是否刷新，有可能为空
            if (portraitsView == null) {
                Logger.error(TAG, "mPortraitsView is null");
                return;
            }
            showMiniView();
        });
    }

    /**
     * Launches the component given to addCallWaitingView through SafeUtil, with the application as
     * context.
     */
    private void startComponent(ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
    }

    /**
     * Removes only a pending TIMER_EXECUTE; the popup countdown is untouched.
     */
    private void stopTimerTask() {
        Logger.debug(TAG, "stopTimerTask");
        ViewUiHelperUtils.removeMessage(timerHandler, TIMER_EXECUTE);
    }

    /**
     * Swaps the mini top bar for the full one, restarts the call timer and recomputes the tool
     * window height with the strip. The full bar gets width -1, MATCH_PARENT, and
     * fullTopBarHeight. When docked at the bottom, y is the frame bottom minus fullTopBarHeight,
     * and computeTopBarHeight hides the strip in that case. Then the window is updated and the
     * portraits panel clamped against the new height.
     */
    private void showFullTopBar() {
        Logger.debug(TAG, "showFullTopBar");
        ViewUiHelperUtils.setVisibilityOnUi(miniTopBar, View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(fullTopBar, View.VISIBLE);
        startCallTimer();
        toolLayoutParams.height = computeTopBarHeight(this, fullTopBarHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                fullTopBarHeight);
        ViewUiHelperUtils.setLayoutParamsOnUi(fullTopBar, params);
        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(portraitsView);
        if (!menuToolNearTop) {
            toolLayoutParams.y = rect.bottom - fullTopBarHeight;
        }
        updateCallToolView();
        adjustToolPosition();
    }

    public boolean isMenuExpanded() {
        return menuExpanded.get();
    }

    public void setMenuExpanded(boolean menuExpanded) {
        this.menuExpanded.set(menuExpanded);
    }

    /**
     * Sets strip visibility and returns the bar height including it. Checked in order: bottom
     * docking hides it; a cutout layout shows it only in portrait; a split tablet shows it; a
     * non-overlapping window with share role 1 shows it; anything else hides it. Example: a 150 px
     * bar with a 60 px strip in portrait on a cutout layout gives 210.
     */
    private static int computeTopBarHeight(ToolViewManager instance, int height) {
        int fullToolbarHeight = height;
        if (!instance.menuToolNearTop) {
            ViewUiHelperUtils.setVisibilityOnUi(instance.fillStatusView, View.GONE);
        } else if (instance.isCutoutLayout()) {
            if (!ScreenOrientationManager.getInstance().isLandscape()) {
                fullToolbarHeight += instance.fillStatusHeight;
                ViewUiHelperUtils.setVisibilityOnUi(instance.fillStatusView, View.VISIBLE);
            } else {
                ViewUiHelperUtils.setVisibilityOnUi(instance.fillStatusView, View.GONE);
            }
        } else if (instance.isSplitTablet()) {
            fullToolbarHeight += instance.fillStatusHeight;
            ViewUiHelperUtils.setVisibilityOnUi(instance.fillStatusView, View.VISIBLE);
        } else if (!instance.isOverlappingWindow() &&
            UserRoleManager.getInstance().getShareRole() == 1) {
            fullToolbarHeight += instance.fillStatusHeight;
            ViewUiHelperUtils.setVisibilityOnUi(instance.fillStatusView, View.VISIBLE);
        } else {
            ViewUiHelperUtils.setVisibilityOnUi(instance.fillStatusView, View.GONE);
        }
        return fullToolbarHeight;
    }

    /**
     * Applies the tool params, and reports the bounds to the whiteboard only when the bar touches
     * the top or bottom edge.
     */
    private void updateCallToolView() {
        Logger.info(TAG, "updateCallToolView");
        WindowManagerUtils.updateView(toolView, toolLayoutParams);
        if (isAtTop() || isAtBottom()) {
            reportToolBounds();
        }
    }

    /**
     * True only when the bar's bottom, y plus height, equals the frame bottom exactly.
     */
    private boolean isAtBottom() {
        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(emptyView);
        return rect.bottom == toolLayoutParams.y + toolLayoutParams.height;
    }

    private boolean isAtTop() {
        return toolLayoutParams.y == 0;
    }

    /**
     * Requires share role 1, a closed whiteboard and a tablet.
     */
    private boolean isSplitTablet() {
        return UserRoleManager.getInstance().getShareRole() == 1
            && !RwbController.getInstance().isWhiteboardOpened() && CommonUtils.isTablet();
    }

    /**
     * Sends left, top, right and bottom taken from the tool window params, followed by true.
     */
    private void reportToolBounds() {
        WhiteboardManager.getInstance().onCallToolViewChange(toolLayoutParams.x, toolLayoutParams.y,
            toolLayoutParams.x + toolLayoutParams.width, toolLayoutParams.y + toolLayoutParams.height,
            true);
    }

    @SuppressLint("HandlerLeak")
    private static class ToolViewHandler extends StaticHandler<ToolViewManager> {
        protected ToolViewHandler() {
            super(null);
        }

        @Override
        public void handleOwnerMessage(ToolViewManager owner, Message msg) {
        }
    }

    /**
     * Passes the display rotation to the camera manager; does nothing when the view has no
     * display.
     */
    private void notifyRotation() {
        if (wholePortraitsView == null) {
            Logger.error(TAG, "mWholePortraitsView is null");
            return;
        }
        Display display = wholePortraitsView.getDisplay();
        if (display != null) {
            PortraitCameraManager.getInstance().setLayoutOrientation(display.getRotation());
        }
    }

    private void updateLayoutAsync() {
        UiThreadUtils.runOnUiThread(ToolViewManager.this::updateLayout);
    }

    /**
     * Bottom docking: y puts the bar's bottom on the frame edge, example a 2340 px frame and a 210
     * px bar give y = 2130. Top docking: only cutout layouts change, to the max height while
     * draggable or fullTopBarHeight, plus the strip in portrait.
     */
    private void updateLayout() {
        if (!menuToolNearTop) {
            boolean isLandscape = ScreenOrientationManager.getInstance().isLandscape();
            Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(emptyView);
            boolean screenLandscape = ScreenInfoUtils.isLandscape();
            Logger.debug(TAG, "isLandscape is {0}, screenLandscape is {1} rect.right is {2},rect.bottom is {3}",
                isLandscape, screenLandscape, rect.right, rect.bottom);

            // When the orientation manager and the screen info disagree about landscape, the
            // frame's right edge is used in place of its bottom; example: a 1080 px wide frame and
            // a 210 px bar give y = 870.
            if (isLandscape != ScreenInfoUtils.isLandscape()) {
                toolLayoutParams.y = rect.right - toolLayoutParams.height;
            } else {
                toolLayoutParams.y = rect.bottom - toolLayoutParams.height;
            }
            updateCallToolView();
            return;
        }

        if (!isCutoutLayout()) {
            return;
        }

        toolLayoutParams.height = toolView.isDraggable() ? toolViewMaxHeight : fullTopBarHeight;
        if (!ScreenOrientationManager.getInstance().isLandscape()) {
            fillStatusView.setVisibility(View.VISIBLE);
            toolLayoutParams.height += fillStatusHeight;
        } else {
            fillStatusView.setVisibility(View.GONE);
        }
        updateCallToolView();
    }

    /**
     * Clamps the bubble's new x: in the left half it stays at least the max start dimension from
     * the left edge, otherwise at most screen width - width - that dimension from it. Example: x
     * 100 moved by -80 gives 20, raised to 24 with a 24 px dimension.
     */
    private int computeXOffset(int offsetX) {
        int widthPixels = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication());
        int defaultMaxStart = ApplicationUtil.getApplication().getResources()
                .getDimensionPixelSize(com.huawei.uikit.hwbutton.R.dimen.emui_dimens_max_start);
        int tmp = topToolViewParams.x + offsetX;
        if (ViewUiHelperUtils.isInLeftHalf(topToolViewParams)) {
            tmp = Math.max(tmp, defaultMaxStart);
        } else {
            tmp = Math.min(tmp, widthPixels - topToolViewParams.width - defaultMaxStart);
        }
        return tmp;
    }

    /**
     * Same clamp for y against margin_m: in the top half y stays at least the margin, otherwise at
     * most screen height - bubble height - margin.
     */
    private int computeYOffset(int offsetY) {
        int margin = ApplicationUtil.getApplication().getResources()
                .getDimensionPixelSize(com.huawei.uikit.hwbutton.R.dimen.margin_m);
        int heightPixels = NavigationBarUtils.getScreenHeight(ApplicationUtil.getApplication());
        int tmp = topToolViewParams.y + offsetY;
        if (ViewUiHelperUtils.isInTopHalf(topToolViewParams)) {
            tmp = Math.max(tmp, margin);
        } else {
            int max = heightPixels - topToolViewParams.height - margin;
            tmp = Math.min(tmp, max);
        }
        return tmp;
    }

    /**
     * Restarts the ten-second call countdown by removing any pending TIMER_EXECUTE first.
     */
    public void startCallTimer() {
        Logger.debug(TAG, "startCallTimer");
        stopTimerTask();
        ViewUiHelperUtils.sendMessageDelayed(timerHandler, TIMER_EXECUTE, MILLIS_IN_TEN_SECONDS);
    }

    /**
     * Starts only while the popup is showing, and restarts a running countdown.
     */
    public void startPopupWindowCountdownTimer() {
        Logger.debug(TAG, "startPopupWindowCountdownTimer");
        if (!ToolMenuManager.getInstance().isPopupViewShowing()) {
            Logger.debug(TAG, "popup window is not show ,no need start timer");
            return;
        }
        stopPopupWindowTimer();
        ViewUiHelperUtils.sendMessageDelayed(timerHandler, TIMER_POP_EXECUTE, MILLIS_IN_TEN_SECONDS);
    }

    public void stopPopupWindowTimer() {
        Logger.debug(TAG, "stopPopupWindowTimer");
        ViewUiHelperUtils.removeMessage(timerHandler, TIMER_POP_EXECUTE);
    }

    /**
     * Inflates the bubble once and reuses it, but builds a new touch listener on every call, so
     * the drag callbacks use the latest componentName.
     */
    private void initCallWaitingView(@NonNull ComponentName componentName) {
        Logger.info(TAG, "initCallWaitingView.");
        if (callWaitingView == null) {
            callWaitingView = LayoutInflater.from(ApplicationUtil.getApplication()).inflate(
                R.layout.dialog_call_waiting_layout, null);
        }
        callWaitingTouchListener = new CallWaitingTouchListener();
        callWaitingTouchListener.setCallback(new ToolDragCallback() {
            @Override
            public void onDragMove(int dx, int dy) {
                Logger.debug(TAG, "updatePosition");
                // Moves are ignored until topToolViewParams exists; each move is clamped by
                // computeXOffset and computeYOffset.
                if (topToolViewParams == null) {
                    Logger.error(TAG, "mTopToolViewParams is null");
                    return;
                }
                topToolViewParams.x = computeXOffset(dx);
                topToolViewParams.y = computeYOffset(dy);
                WindowManagerUtils.updateView(callWaitingView, topToolViewParams);
            }

            @Override
            public void onDragStop() {
                startComponent(componentName);
            }

            @Override
            public void onSideChanged(boolean isLeft) {
                // Animates the bubble to the chosen side, keeping the max start dimension as
                // margin. Example: right side, frame right 1080, x 500, width 192, margin 24 gives
                // 1080 - 500 - 192 - 24 = 364 px to move; left side from x 500 gives -500 + 24 =
                // -476.
                Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(callWaitingView);
                int end = isLeft ? 0 : rect.right;
                Logger.debug(TAG, "startNormalAnimator");
                int x = end - topToolViewParams.x;
                final int defaultMaxEnd = ApplicationUtil.getApplication().getResources()
                        .getDimensionPixelSize(
                                com.huawei.uikit.hwbutton.R.dimen.emui_dimens_max_start);
                if (end != 0) {
                    x = x - topToolViewParams.width - defaultMaxEnd;
                } else {
                    x = x + defaultMaxEnd;
                }
                if (callWaitingTouchListener != null) {
                    callWaitingTouchListener.startAnimation(x, 0);
                }
            }
        });
        callWaitingView.setOnTouchListener(callWaitingTouchListener);
    }

    /**
     * Needs a non-zero cutout width, a share role other than 1, a phone, and a fold screen that is
     * not expanded.
     */
    public boolean isCutoutLayout() {
        return (UiAdaptUtils.getCutoutWidth() != 0 && UserRoleManager.getInstance().getShareRole() != 1
                && CommonUtils.isPhone() && !CommonUtils.isFoldScreenExpanded(context));
    }

    /**
     * Both steps return at once unless the device is a tablet that isEightInchPad accepts.
     */
    private void updateLayoutForOrientation(int orientation) {
        updateHangUpWidth(orientation);
        updateCallInfoLayout(orientation);
    }

    private void updateHangUpWidth(int orientation) {
        if (!CommonUtils.isTablet() || !CommonUtils.isEightInchPad(context)) {
            return;
        }
        RelativeLayout.LayoutParams params = ViewUiHelperUtils.getRelativeLayoutParams(handUpButton);
        if (params == null) {
            Logger.warn(TAG, "mHangUp params is null ");
            return;
        }
        // The orientation is compared with Configuration.ORIENTATION_LANDSCAPE, so any other value
        // takes the portrait width.
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            params.width = DensityUtils.getDimensionOffset(context, R.dimen.border_end_unfolded);
        } else {
            params.width = DensityUtils.getDimensionOffset(context, R.dimen.menu_button_width);
        }
        handUpButton.setLayoutParams(params);
    }

    private void updateCallInfoLayout(int orientation) {
        if (!CommonUtils.isTablet() || !CommonUtils.isEightInchPad(context)) {
            return;
        }
        RelativeLayout.LayoutParams params = ViewUiHelperUtils.getRelativeLayoutParams(callInfoView);
        if (params == null) {
            Logger.warn(TAG, "mCallInfoView params is null ");
            return;
        }
        // Landscape and portrait each read their own start and end margin dimensions.
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int marginStart;
        int marginEnd;
        if (isLandscape) {
            marginStart = DensityUtils.getDimensionOffset(context, R.dimen.margin_start_call_info_land);
            marginEnd = DensityUtils.getDimensionOffset(context, R.dimen.max_start_unfolded);
        } else {
            marginStart = DensityUtils.getDimensionOffset(context, R.dimen.margin_start_call_info_port);
            marginEnd = DensityUtils.getDimensionOffset(context, R.dimen.margin_end_call_info_port);
        }
        params.setMarginStart(marginStart);
        params.setMarginEnd(marginEnd);
        callInfoView.setLayoutParams(params);
    }

    private void updateMenuLayout(int orientation) {
        // Example: phoneOffset 80, marginStart 24, extraMargin 8 and spacing 16 give menu end 80,
        // hang-up start 88 and call info start max(72, 24) = 72; with phoneOffset 0 they fall back
        // to 24, 24 and 24. Portrait or an expanded fold uses marginStart and an end margin of 0.
        UiThreadUtils.runOnUiThread(() -> {
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            int menuEndCalculateValue = Math.max(phoneOffset, marginStart);
            int hangUpStartCalcule = phoneOffset >= marginStart ? extraMargin + phoneOffset : marginStart;
            int callInfoTextStartCalculate = Math.max((phoneOffset + spacing) - marginStart, marginStart);
            int callInfoLayoutStartCalculate = Math.max((phoneOffset + spacing) - marginStart, marginStart);
            // 横屏且不是折叠屏展开时，使用横屏的边距
            boolean isLandscapeNotFolded = isLandscape && !CommonUtils.isFoldScreenExpanded(context);
            setStartMargin(handUpButton, isLandscapeNotFolded ? hangUpStartCalcule : marginStart);
            setEndMargin(menuRecyclerView, isLandscapeNotFolded ? menuEndCalculateValue : 0);
            setStartMargin(callInfoText, isLandscapeNotFolded ? callInfoTextStartCalculate : marginStart);
            setStartMargin(callInfoLayout, isLandscapeNotFolded ? callInfoLayoutStartCalculate : marginStart);
        });
    }

    /**
     * Does nothing when the view has no RelativeLayout params.
     */
    private void setEndMargin(View view, int margin) {
        RelativeLayout.LayoutParams params = ViewUiHelperUtils.getRelativeLayoutParams(view);
        if (params == null) {
            return;
        }
        params.setMarginEnd(margin);
        ViewUiHelperUtils.setLayoutParamsOnUi(view, params);
    }

    public void showFillStatusView(boolean isShow) {
        Logger.debug(TAG, "showFillStatusView is {0}", isShow);
        UiThreadUtils.runOnUiThread(() -> {
            if (fillStatusView == null) {
                Logger.error(TAG, "mFillStatusView is null");
                return;
            }
            // On hide, the strip and bar height change only when the layout is not a cutout layout
            // or the strip is already not visible; a visible strip on a cutout layout stays.
            if (!isShow) {
                if (!isCutoutLayout() || !ViewUiHelperUtils.isVisible(fillStatusView)) {
                    setFillStatusState(View.GONE, fillStatusHeightHidden);
                    return;
                }
                Logger.debug(TAG, "no need to do something");
                return;
            }
            // Docked at the bottom, the strip stays hidden but the shown height is still stored.
            if (!menuToolNearTop) {
                setFillStatusState(View.GONE, fillStatusHeightShown);
                return;
            }
            if (UserRoleManager.getInstance().getShareRole() == 1) {
                    setFillStatusState(View.VISIBLE, fillStatusHeightShown);
            } else {
                setFillStatusState(isOverlappingWindow() ? View.GONE : View.VISIBLE,
                        fillStatusHeightShown);
            }
        });
    }

    /**
     * The gap between the view's on-screen and in-window y is the window's top offset; below
     * fillStatusHeight it counts as overlapping. Example: both 0 with a 60 px strip gives true, an
     * 80 px offset gives false. Returns false while emptyView is unset.
     */
    public boolean isOverlappingWindow() {
        if (emptyView == null) {
            Logger.debug(TAG, "mEmptyView is null");
            return false;
        }
        int[] windowParams = new int[2];
        int[] screenParams = new int[2];
        emptyView.getLocationInWindow(windowParams);
        emptyView.getLocationOnScreen(screenParams);
        Logger.debug(TAG, "screenParams.y is {0}, windowParams is {1}", screenParams[1], windowParams[1]);
        return screenParams[1] - windowParams[1] < fillStatusHeight;
    }

    /**
     * Example: a 150 px bar with a visible 60 px strip, not draggable, gives a 210 px tool window,
     * and docked at the bottom of a 2340 px screen y becomes 2130. The height argument replaces
     * fullTopBarHeight before it is used.
     */
    private void setFillStatusState(int state, int height) {
        this.fullTopBarHeight = height;
        ViewUiHelperUtils.setVisibilityOnUi(fillStatusView, state);
        CallingToolView callingToolView = this.toolView;
        int toolHeight = (callingToolView != null && callingToolView.isDraggable()
            ? toolViewMaxHeight
            : fullTopBarHeight);
        toolHeight += (state == View.VISIBLE ? fillStatusHeight : 0);
        toolLayoutParams.height = toolHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                this.fullTopBarHeight);
        ViewUiHelperUtils.setLayoutParamsOnUi(fullTopBar, params);
        toolLayoutParams.y = menuToolNearTop ? 0 :
            NavigationBarUtils.getScreenHeight(ApplicationUtil.getApplication()) - toolHeight;
        updateCallToolView();
    }

    /**
     * Does nothing when the view has no RelativeLayout params.
     */
    private void setStartMargin(View view, int margin) {
        RelativeLayout.LayoutParams params = ViewUiHelperUtils.getRelativeLayoutParams(view);
        if (params == null) {
            return;
        }
        params.setMarginStart(margin);
        ViewUiHelperUtils.setLayoutParamsOnUi(view, params);
    }

    /**
     * Sends one of two fixed command codes through the message manager, chosen by isShow.
     */
    public void sendRemotePortraitCommand(boolean isShow) {
        Logger.debug(TAG, "sendShowOrHideRemotePortraitCommand : {0}", isShow);
        if (isShow) {
            CommandFactory.getMessageManager().sendCommand((short) 5504);
        } else {
            CommandFactory.getMessageManager().sendCommand((short) 5505);
        }
    }
}
