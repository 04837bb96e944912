/*
 * Positions and sizes one overlay window through a single shared WindowManager.LayoutParams
 * object. Saved geometry lives in adapters stored under a "displayMode_orientation" key. An
 * adapter is created on first use, reset to its default edge position, and copied into the params
 * by refreshLayoutParams before each addView or updateViewLayout. Mode and orientation setters
 * save the params into the outgoing adapter, switch the key, clamp y to the coordinator's bounds
 * and apply the result. DragHelper writes the params directly on touch moves and saves them on
 * ACTION_UP. addRootView must run before any apply or drag path, since those all update rootView.
 */
package com.huawei.hiclass.classroom.whiteboard.container.floatwindow;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.hiclass.classroom.mediator.WhiteboardStateMediator;
import com.huawei.hiclass.classroom.core.compat.WhiteboardUtil;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardMarker;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardOperatorState;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardLayoutInfo;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainerConfig;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮窗布局辅助类，负责管理浮窗根View的位置和大小，支持全屏、分屏布局及手势拖拽。<br>
 * 根据{@link WhiteboardLayoutInfo} 和 {@link WhiteboardContainerConfig}按方向和展示样式选择布局适配器。 <br>
 */
class FloatWindowLayoutHelper implements WhiteboardMarker {
    private static final String TAG = "WhiteboardContainerFloatWindowLayoutHelper";

    /**
     * 屏幕短边长度
     */
    private int screenShortLength;

    /**
     * 屏幕长边长度
     */
    private int screenLongLength;

    /**
     * 布局适配器。<br>
     * key: 展示样式_方向
     */
    private final Map<String, FloatWindowBase> adapters = new HashMap<>();

    /**
     * 窗口布局参数。 用于改变最终浮窗的位置和大小。
     *
     */
    private final WindowManager.LayoutParams layoutParams;
    /**
     * 当前浮窗根View。
     */
    private ViewGroup rootView;
    /**
     * 窗口管理器
     */
    private final WindowManager windowManager;
    /**
     * 当前布局适配器key
     */
    private String adapterKey = null;
    /**
     * 窗口协调器
     */
    private WhiteboardLayoutInfo coordinator;
    /**
     * orientation
     */
    private int orientation;
    /**
     * 用于记录不同的展示样式。
     *
     */
    private int displayMode;
    /**
     * 状态栏高度。
     */
    private int statusBarHeight = 0;
    /**
     * 标题栏高度
     */
    private int titleToolbarHeight = 0;
    /**
     * 缩放工具栏高度
     */
    private int resizeToolbarHeight = 0;
    /**
     * 拖拽辅助类
     */
    private DragHelper dragHelper;

    /**
     * 构造方法
     *
     * @param config 容器配置
     */
    public FloatWindowLayoutHelper(@NonNull WhiteboardContainerConfig config) {
        // Both lengths start at -1. If no display metrics are found, isInLowerHalf and
        // isInRightHalf see a non-positive length and return true.
        this.screenLongLength = -1;
        this.screenShortLength = -1;
        this.windowManager = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        // The params are built before any adapter exists, so width and height stay WRAP_CONTENT
        // until refreshLayoutParams copies an adapter's state into them.
        this.layoutParams = createDefaultLayoutParams();
        // This must run before any adapter is created, because every adapter's reset reads the
        // screen lengths and toolbar heights cached here.
        initScreenMetrics();
        // createAdapter treats a containerKind of 0 as landscape and any other value as portrait.
        this.orientation = config.containerKind;
        this.displayMode = config.mode;
        // Only the key is computed here. The adapter itself is created later by
        // getOrCreateAdapter, from addRootView, highlightRegion or applyLayout.
        refreshAdapterKey();
    }

    /**
     * 获取状态栏高度、工具栏高度、屏幕长短边长度
     */
    private void initScreenMetrics() {
        // statusBarHeight is cached once and not reassigned elsewhere in this class, while
        // getTopBoundary reads the status bar height afresh on each call.
        this.statusBarHeight = NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());
        this.resizeToolbarHeight = getDimenPixels(R.dimen.wbdshare_resize_toolbar_height);
        this.titleToolbarHeight = getDimenPixels(R.dimen.wbdshare_title_toolbar_height);

        DisplayMetrics metaData = getDisplayMetrics();
        if (metaData != null) {
            // The lengths ignore orientation. For example, metrics of 1080x2400 give long 2400 and
            // short 1080 whichever way the device is held at construction.
            this.screenLongLength = Math.max(metaData.widthPixels, metaData.heightPixels);
            this.screenShortLength = Math.min(metaData.widthPixels, metaData.heightPixels);
        }
        Logger.info(TAG, "initField: screenLongLength:{0},screenShortLength:{1}", this.screenLongLength, this.screenShortLength);
    }

    /**
     * 初始化默认LayoutParams.
     * <p> width和 height 初始化为包裹内容。
     *
     * @return 2038:应用悬浮窗类型 <br>
     *         1:支持半透明和透明 <br>
     *         808:{
     *         WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
     *         WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
     *         WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
     *         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
     *         }
     */
    private WindowManager.LayoutParams createDefaultLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Adding a window of the overlay type needs the platform's draw-over-other-apps
        // permission.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = 1;
        // NOT_TOUCH_MODAL passes touches outside the window to windows behind it. NOT_FOCUSABLE
        // keeps key focus away from the overlay. LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let x and y
        // place the window past the screen edges, which DragHelper relies on when minX is
        // negative.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP|START gravity makes x and y offsets from the top-left corner, the coordinate system
        // that every adapter and getWindowRect use.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * 根据协调器限制调整窗口纵向位置。
     *
     * 避免浮窗超出容器顶部和显示区域底部。
     */
    private void updateByCoordinator() {
        // This uses get, not getOrCreateAdapter. Right after a key change to an adapter that has
        // not been created yet, the clamp is skipped and the new adapter's reset geometry is
        // applied unclamped.
        FloatWindowBase adapter = adapters.get(adapterKey);
        if (adapter == null) {
            Logger.debug(TAG, "updateByCoordinator::adapter is null, maybe not inited.");
            return;
        }

        if (coordinator == null) {
            Logger.debug(TAG, "updateByCoordinator::mCoordinator is null. maybe not inited.");
            return;
        }

        Logger.info(TAG, "updateByCoordinator::y:{0},limit:{1}", adapter.state.y, coordinator.getContainerHeight());
        // 往上不超出分屏容器
        if (adapter.state.y < coordinator.getContainerHeight()) {
            Logger.info(TAG, "updateByCoordinator::");
            adapter.state.y = coordinator.getContainerHeight();
        }
        // 往下不超出最大激活显示屏
        if (adapter.state.y + adapter.state.height > coordinator.getDisplayHeight()) {
            int overSpaceY = adapter.state.y - coordinator.getContainerHeight();
            int overSpaceHeight = adapter.state.y + adapter.state.height - coordinator.getDisplayHeight();
            adapter.state.y -= Math.min(overSpaceHeight, overSpaceY);
        }
    }

    /**
     * 写入LayoutParams并更新到Window。
     */
    private void applyLayout() {
        // If no adapter exists for the key (display mode 1 or an unknown mode),
        // refreshLayoutParams returns early and the current params are pushed to the window
        // unchanged.
        refreshLayoutParams();
        // rootView must already have been added by addRootView, since applyLayout does not check
        // attachment itself.
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 设置并更新布局参数
     *
     * 根据当前适配器设置窗口位置、大小和根View的内边距。
     */
    private void refreshLayoutParams() {
        // Because the adapter is created on demand, the first apply after a switch to a new key
        // places the window at that adapter's reset position.
        FloatWindowBase adapter = getOrCreateAdapter();
        // createAdapter returns null for mode 1 and unknown modes. getOrCreateAdapter stores that
        // null under the key, and its containsKey check then treats the key as present, so later
        // calls land here without retrying creation.
        if (adapter == null) {
            Logger.warn(TAG, "freshLayoutParams adapter is null:{0}", adapterKey);
            return;
        }

        Logger.info(TAG, "freshLayoutParams adapter:{0}={1}", adapterKey, adapter);

        // 更新窗口位置大小到 LayoutParams
        this.layoutParams.width = adapter.state.width;
        this.layoutParams.height = adapter.state.height;
        this.layoutParams.x = adapter.state.x;
        this.layoutParams.y = adapter.state.y;
        // Notch flags are adjusted only when CommonUtils reports a phone. On other devices the
        // params keep whatever extra flags they had.
        if (CommonUtils.isPhone()) {
            applyNotchFlags();
        }
        // Padding comes from the adapter, so changing the mode or orientation also changes the
        // inset of the content inside the window.
        this.rootView.setPadding(adapter.state.paddingLeft, adapter.state.paddingTop, adapter.state.paddingRight, adapter.state.paddingBottom);
    }

    /**
     * 获取带8dp间距的最小Y坐标
     *
     * @return 最小Y坐标
     */
    private int getMinYWithPadding() {
        // The minimum y is the container's bottom plus 8dp when a coordinator is set, otherwise
        // the cached status bar height plus 8dp. Only LandscapeSplitAdapter uses it.
        if (this.coordinator != null) {
            return this.coordinator.getContainerHeight()
                    + getDimenPixels(R.dimen.wbdshare_dimen_8dp);
        }
        return this.statusBarHeight + getDimenPixels(R.dimen.wbdshare_dimen_8dp);
    }

    /**
     * 获取底部导航栏高度
     *
     * @return 高度
     */
    private int getNavigationBarHeight() {
        return NavigationBarUtils.getNavHeight(ApplicationUtil.getApplication());
    }

    /**
     * 获取当前key所对应的适配器实例，若无则创建。<br>适配器按key重复使用
     *
     * @return LayoutAdapter
     */
    private FloatWindowBase getOrCreateAdapter() {
        if (!this.adapters.containsKey(adapterKey)) {
            this.adapters.put(adapterKey, createAdapter());
            Logger.debug(TAG, "getOrCreateLayoutAdapter::createAdapter:{0}", adapterKey);
        }
        return this.adapters.get(adapterKey);
    }

    /**
     * 获取屏幕分辨率
     *
     * @return Display Metrics
     */
    private DisplayMetrics getDisplayMetrics() {
        // The real display metrics are preferred. The application's display metrics are read only
        // when that Optional is empty.
        return ScreenInfoUtils.getRealDisplayMetrics().orElseGet(() -> ScreenInfoUtils.getDisplayMetrics(ApplicationUtil.getApplication()));
    }

    /**
     * 获取屏幕长边数值
     *
     * @return 分辨率长度
     */
    private int getScreenLongLength() {
        // The value is fixed at construction. Landscape adapters take it as the screen width and
        // portrait adapters take it as the height.
        return this.screenLongLength;
    }

    /**
     * 获取屏幕真实分辨率
     *
     * @return 屏幕分辨率
     */
    private Point getRealDisplaySize() {
        // Unlike the cached lengths, this size is read from the default display each time a drag
        // starts, so it follows the current rotation.
        Point point = new Point();
        WindowManager windowManager = this.windowManager;
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 获取屏幕短边数值
     *
     * @return 分辨率短边值
     */
    private int getScreenShortLength() {
        // Also fixed at construction. It is used as the portrait width and the landscape height.
        return this.screenShortLength;
    }

    /**
     * 获取标题栏高度
     *
     * @return 标题高度值
     */
    private int getTitleToolbarHeight() {
        return this.titleToolbarHeight;
    }

    /**
     * 获取缩放工具栏高度
     *
     * @return 缩放工具栏高度
     */
    private int getResizeToolbarHeight() {
        return this.resizeToolbarHeight;
    }

    /**
     * 获取窗口绘制区底部距离主屏幕顶部边界
     *
     * @return 值
     */
    private int getBottomBoundary() {
        // The bottom boundary is chosen in order: the coordinator's display height; otherwise the
        // metrics height minus the navigation bar; otherwise, when no metrics are available, the
        // screen height minus the navigation bar.
        return this.coordinator != null ? this.coordinator.getDisplayHeight()
                : (getDisplayMetrics() == null ? NavigationBarUtils.getScreenHeight(ApplicationUtil.getApplication())
                        - NavigationBarUtils.getNavHeight(ApplicationUtil.getApplication())
                        : getDisplayMetrics().heightPixels - NavigationBarUtils.getNavHeight(ApplicationUtil.getApplication()));
    }

    /**
     * 获取窗口绘制区顶部距离主屏幕顶部边界
     *
     * @return 值
     */
    private int getTopBoundary() {
        // The top boundary is the container's bottom when a coordinator is set, otherwise the
        // status bar height read fresh.
        return this.coordinator != null ? this.coordinator.getContainerHeight()
                : NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());
    }

    /**
     * 计算高度
     *
     * (宽度的5/6 + 缩放工具栏高度 + 12dp)
     *
     * @param screenLongLength 窗口宽度
     * @return 高度
     */
    private int getResizeHeight(int screenLongLength) {
        // The multiplication happens before the integer division. For example, width 480 gives 400
        // plus the toolbar height plus 12dp, and width 481 also gives 400 because 2405 / 6
        // truncates.
        return 5 * screenLongLength / 6 + getResizeToolbarHeight()
                + getDimenPixels(R.dimen.wbdshare_dimen_12dp);
    }

    /**
     * 获取尺寸资源对应的像素值
     *
     * @param px 尺寸资源ID
     * @return 像素
     */
    private int getDimenPixels(@DimenRes int px) {
        return DensityUtils.getDimensionOffset(ApplicationUtil.getApplication(), px);
    }

    /**
     * 窗口是否位于屏幕下半区
     *
     * @return 是否下半区域
     */
    private boolean isInLowerHalf() {
        int halfRatio = 2;
        // An unknown screen size, or a WRAP_CONTENT height (a negative constant), counts as the
        // lower half. getState then reports 4 and setState keeps the window at the bottom edge.
        if (getScreenShortLength() <= 0 || this.layoutParams.height <= 0) {
            return true;
        }
        // The window centre is compared with half the long side, the height in portrait. Example:
        // y 900, height 400, long 2400 gives 1100 <= 1200, so it is in the upper half.
        return this.layoutParams.y + this.layoutParams.height / halfRatio
                > getScreenLongLength() / halfRatio;
    }

    /**
     * 窗口是否位于屏幕右半区域
     *
     * @return 是否右半区域
     */
    private boolean isInRightHalf() {
        int halfRatio = 2;
        // Example: x 1700, width 480, long side 2400 gives a centre of 1940, which is more than
        // 1200, so the window is in the right half and getState reports 3. An unknown size also
        // counts as right.
        if (getScreenLongLength() <= 0 || this.layoutParams.width <= 0) {
            return true;
        }
        return this.layoutParams.x + this.layoutParams.width / halfRatio
                > getScreenLongLength() / halfRatio;
    }

    /**
     * 根据是否有刘海屏设置窗口Hw标志
     */
    private void applyNotchFlags() {
        // Runs from refreshLayoutParams, so the flag is set before each addView from addRootView
        // and each updateViewLayout from applyLayout. It does not run before the updates made
        // while dragging.
        int sixtyFiveThousand = 65536;
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(this.layoutParams);
        // The flag is added when the screen reports a notch and cleared otherwise, so a params
        // object reused across screens does not keep a stale value.
        if (HwNotchSizeUtil.hasNotchInScreen()) {
            layoutParamsEx.addHwFlags(sixtyFiveThousand);
        } else {
            layoutParamsEx.clearHwFlags(sixtyFiveThousand);
        }
    }

    /**
     * 根据展示样式创建布局适配器
     *
     * 创建后复位适配器内浮窗的尺寸和位置。
     */
    private FloatWindowBase createAdapter() {
        // An orientation of 0 picks a landscape adapter. displayMode 0 picks a full adapter and 2
        // a split adapter. Mode 1 and any other value leave the adapter null.
        boolean isLandscape = (this.orientation == 0);
        FloatWindowBase adapter = null;
        switch (this.displayMode) {
            case 0:
                adapter = isLandscape ? new LandscapeFullAdapter() : new PortraitFullAdapter();
                break;

            case 2:
                adapter = isLandscape ? new LandscapeSplitAdapter() : new PortraitSplitAdapter();
                break;

            case 1:
                Logger.warn(TAG, "createAdapter::not valid.");
                break;

            default:
                Logger.warn(TAG, "createAdapter error.");
                break;
        }

        if (adapter != null) {
            // reset fills the state from cached metrics, so a new adapter starts at its default
            // edge position rather than at the window's current place.
            adapter.reset();
        }
        Logger.info(TAG, "createAdapter mDisplayMode:{0},isLandscape:{1} -> {2}",
                this.displayMode, isLandscape, adapter);
        return adapter;
    }

    /**
     * 刷新适配器key
     *
     * 适配器key: 展示样式_方向
     */
    private void refreshAdapterKey() {
        // Example: mode 2 with orientation 0 gives "2_0". Each combination keeps its own saved
        // geometry until clearAdapters runs.
        this.adapterKey = this.displayMode + "_" + orientation;
        Logger.info(TAG, "freshAdapter:{0}", adapterKey);
    }

    /**
     * 获取窗口矩形对象Rect
     *
     * @return 窗口矩形对象
     */
    public Rect getWindowRect() {
        // The rect is built from the shared params rather than the view, so during a drag it
        // reports the clamped position that moveWindowBy has just written.
        return new Rect(this.layoutParams.x, this.layoutParams.y,
                this.layoutParams.x + this.layoutParams.width,
                this.layoutParams.y + this.layoutParams.height);
    }

    /**
     * 移除浮窗根View。 在移除后，如需重新打开浮窗，需手动调用add方法新增。
     *
     */
    public void removeRootView() {
        if (this.rootView == null) {
            Logger.warn(TAG, "removeRootView::mWindowRootView is null.");
            return;
        }

        // A view that was never added, or was already removed, is skipped, so calling this twice
        // is harmless.
        if (!this.rootView.isAttachedToWindow()) {
            Logger.warn(TAG, "removeRootView::mWindowRootView is not attached to window.");
            return;
        }

        Logger.info(TAG, "removeRootView");
        // The rootView field keeps its reference after removal. The next addRootView replaces it.
        this.windowManager.removeView(this.rootView);
    }

    /**
     * 清空所有布局适配器。
     * <p> 注意：不具有更新窗口操作。
     *
     */
    public void clearAdapters() {
        Logger.info(TAG, "reset");
        // Every saved position is discarded. The next getOrCreateAdapter rebuilds from reset
        // defaults, but the window only moves on the next apply.
        this.adapters.clear();
    }

    /**
     * 保存当前窗口位置和大小到当前适配器。
     *
     * <p>注意：不具有更新窗口操作。当前key无对应适配器时不保存。</p>
     *
     */
    public void saveCurrentLocation() {
        // This uses get rather than create, so nothing is saved for a key whose adapter was never
        // created, including unsupported modes that map to null.
        FloatWindowBase adapter = this.adapters.get(adapterKey);
        if (adapter == null) {
            Logger.warn(TAG, "saveCurrentLocation adapter is null.");
            return;
        }

        // Only size and position are saved. Padding stays as the adapter's reset set it.
        adapter.state.width = this.layoutParams.width;
        adapter.state.height = this.layoutParams.height;
        adapter.state.x = this.layoutParams.x;
        adapter.state.y = this.layoutParams.y;

        Logger.debug(TAG, "saveCurrentLocation adapter:{0}", adapter);
    }

    /**
     * 计算分屏窗口的高度
     *
     * （宽度的5/6 + 标题栏高度 + 缩放工具栏高度 + 24dp）
     *
     * @param screenLongLength 窗口宽度
     * @return 高度
     */
    private int getTitleLayoutHeight(int screenLongLength) {
        // Example: width 1200 gives 1000 plus the title and resize toolbar heights plus 24dp.
        return getTitleCollapsedHeight(screenLongLength) + getResizeToolbarHeight() + getDimenPixels(R.dimen.wbdshare_dimen_24dp);
    }

    /**
     * 计算宽度的5/6加标题栏的高度
     *
     * @param screenLongLength 窗口宽度
     * @return 高度
     */
    private int getTitleCollapsedHeight(int screenLongLength) {
        // Example: width 480 gives 400 plus the title toolbar height.
        return 5 * screenLongLength / 6 + getTitleToolbarHeight();
    }

    /**
     * 更新展示样式。
     *
     * @param displayMode 展示样式
     */
    public void setDisplayMode(int displayMode) {
        Logger.info(TAG, "updateMode displayMode:{0}", displayMode);
        // Saving has to happen before the key changes, or the current placement would be written
        // into the new mode's adapter.
        saveCurrentLocation();
        this.displayMode = displayMode;
        refreshAdapterKey();
        // The clamp runs on the adapter state before applyLayout copies it into the params.
        updateByCoordinator();
        applyLayout();
    }

    /**
     * 根据协调器参数 刷新布局参数，防止用户操作超出管控范围。
     *
     */
    public void refreshByCoordinator() {
        // A coordinator is required here, unlike setDisplayMode and setOrientation, which apply
        // without one.
        if (this.coordinator == null) {
            Logger.warn(TAG, "coordinate::mCoordinator is null.");
            return;
        }

        Logger.info(TAG, "coordinate::");
        // The clamp starts from the adapter's saved state, so any params change not yet saved,
        // such as a drag still in progress, is replaced.
        updateByCoordinator();
        applyLayout();
    }

    /**
     * 添加浮窗根View
     *
     * @param rootView 浮窗根View
     */
    public void addRootView(ViewGroup rootView) {
        if (rootView == null) {
            Logger.warn(TAG, "addRootView::containierView is null.");
            return;
        }

        // A view that is already attached is refused, which keeps windowManager.addView from being
        // called twice for the same view.
        if (rootView.isAttachedToWindow()) {
            Logger.warn(TAG, "addRootView::containierView is attached to window.");
            return;
        }

        Logger.info(TAG, "addRootView");
        this.rootView = rootView;
        // The params are filled from the current adapter, creating it if needed, before addView.
        // No coordinator clamp is applied on this path.
        refreshLayoutParams();
        this.windowManager.addView(this.rootView, this.layoutParams);
    }

    /**
     * 设置窗口协调器
     *
     * @param coordinator 为协调器
     */
    public void setCoordinator(WhiteboardLayoutInfo coordinator) {
        // Setting the coordinator does not relayout the window. refreshByCoordinator or a later
        // apply picks it up.
        this.coordinator = coordinator;
    }

    /**
     * 根据强调区域计算浮窗靠边方向
     *
     * @param rect 矩形区
     * @return 靠边方向：1左、2上、3右、4下，0表示无
     */
    private int getEmphasisSide(Rect rect) {
        final int left = 1;
        final int top = 2;
        final int right = 3;
        final int bottom = 4;
        int emphasisSide = 0;
        // Stylus type 0 compares the rect's centre x with half the long side and sends the window
        // to the opposite side. For example, centre 500 against 1200 gives right (3). Type 1
        // returns top (2) when centre y is past half, otherwise bottom (4).
        switch (WhiteboardUtil.getStylusTypeCode()) {
            case 0:
                emphasisSide = rect.centerX() <= (getScreenLongLength() >> 1)
                        ? right
                        : left;
                break;
            case 1:
                emphasisSide = rect.centerY() > (getScreenLongLength() >> 1)
                        ? top
                        : bottom;
                break;
            default:
                break;
        }
        // Any other stylus type returns 0. Portrait adapters then align to the top and landscape
        // adapters to the left, because setState only matches 4 or 3.
        return emphasisSide;
    }

    /**
     * 设置容器方向
     *
     * @param orientation 容器方向
     */
    public void setOrientation(int orientation) {
        Logger.info(TAG, "updateOrientation orientation:{0}", orientation);
        // As in setDisplayMode, the current placement is saved under the old key before the key
        // changes.
        saveCurrentLocation();
        this.orientation = orientation;
        refreshAdapterKey();
        updateByCoordinator();
        applyLayout();
    }

    /**
     * 根据屏幕方向、窗口方式更新布局参数，防止用户操作超出管控范围。
     *
     * @param config 容器配置
     */
    public void updateContainerParams(WhiteboardContainerConfig config) {
        Logger.info(TAG, "freshContainerParam");
        this.displayMode = config.mode;
        // Unlike the two setters, this does not call saveCurrentLocation first, so the old key
        // keeps only what its adapter already holds.
        this.orientation = config.containerKind;
        refreshAdapterKey();
        updateByCoordinator();
        applyLayout();
    }

    /**
     * 根据强调区域调整浮窗靠边位置。
     *
     * @param rect 强调区域，为null时按浮窗当前位置重新靠边
     */
    public void highlightRegion(@Nullable Rect rect) {
        FloatWindowBase adapter = getOrCreateAdapter();
        if (adapter == null) {
            Logger.warn(TAG, "welting::layoutAdapter is null.");
            return;
        }
        Logger.info(TAG, "welting::emphasisRegion:{0}", rect);
        if (rect != null) {
            // The side is computed from the rect, but the adapters apply it only along their own
            // axis: portrait adapters react to 4 and landscape adapters to 3.
            adapter.setState(getEmphasisSide(rect));
        } else {
            // With no rect, getState reads the live params to find which half the window is in,
            // and setState snaps the adapter's state to that edge.
            int cur = adapter.getState();
            adapter.setState(cur);
        }
        // The snapped adapter position is then copied into the params and pushed to the window.
        applyLayout();
    }

    /**
     * 拖拽
     *
     * @param view 被拖拽的View
     * @param event 触摸事件
     */
    public void onDragEvent(View view, MotionEvent event) {
        if (view == null || event == null) {
            Logger.warn(TAG, "onDragEvent::param invalid.");
            return;
        }
        if (this.dragHelper == null) {
            // A single DragHelper is created lazily and reused, so its last coordinates and bounds
            // carry over between gestures until the next ACTION_DOWN resets them.
            this.dragHelper = new DragHelper();
        }
        this.dragHelper.onTouch(view, event);
    }

    /**
     * 返回第一个参数
     *
     * @param first 第一个参数
     * @param second 第二个参数（未使用）
     * @return 第一个参数
     */
    private int returnFirst(int first, int second) {
        // Returns its first argument, so each alignToEdge x equals the first expression passed in.
        return first;
    }

    /**
     * 浮窗拖动辅助类。<br>
     * 拖动时更新窗口位置，移动结束后保存当前坐标。
     *
     */
    private class DragHelper {
        /**
         * 上一次的横坐标
         */
        private int lastRawX = 0;

        /**
         * 上一次的纵坐标
         */
        private int lastRawY = 0;

        /**
         * 最小横坐标
         */
        private int minX = 0;

        /**
         * 最大横坐标
         */
        private int maxX = 0;

        /**
         * 最小纵坐标
         */
        private int minY = 0;

        /**
         * 最大纵坐标
         */
        private int maxY = 0;

        /**
         * 拖动开始，记录起点并计算拖动边界
         *
         * @param view 被拖拽的View
         * @param event 触摸事件
         */
        private void onDragStart(View view, MotionEvent event) {
            this.lastRawX = (int) event.getRawX();
            this.lastRawY = (int) event.getRawY();
            int viewWidth = view.getWidth();
            Point point = getRealDisplaySize();
            // The window can be wider than the dragged view. Half the difference may go past each
            // screen edge. Example: params width 600, view width 500, display width 1080 give minX
            // -50 and maxX 1080 + 50 - 600 = 530.
            int overflowLenght = (layoutParams.width - viewWidth) / 2;
            this.minX = -overflowLenght;
            this.maxX = point.x + overflowLenght - layoutParams.width;

            // The vertical bounds are fixed at ACTION_DOWN, so a coordinator change during a drag
            // takes effect only from the next gesture.
            this.minY = getTopBoundary();
            int[] thumbLocation = new int[2];
            view.getLocationOnScreen(thumbLocation);
            int viewHeight = view.getHeight();
            // Example: bottom boundary 2300, view height 400 and 32dp at 96 px give maxY 1804.
            this.maxY = getBottomBoundary() - (viewHeight + getDimenPixels(R.dimen.wbdshare_dimen_32dp));
        }

        /**
         * 拖动
         *
         * @param view 被拖拽的View
         * @param event 触摸事件
         */
        void onTouch(View view, MotionEvent event) {
            if (view == null || event == null) {
                Logger.warn(TAG, "onDragEvent::param invalid.");
                return;
            }
            // getAction is compared directly, so ACTION_CANCEL and pointer actions fall to
            // default. A cancelled gesture leaves the params moved but not saved into the adapter.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onDragStart(view, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onDragEnd(event);
                    break;
                default:
                    break;
            }
        }

        /**
         * 拖动move
         *
         * @param event 事件
         */
        private void onDragMove(MotionEvent event) {
            int curRawX = (int) event.getRawX();
            int curRawY = (int) event.getRawY();
            // Deltas are measured from the previous event, not from the drag start. The overshoot
            // lost to clamping is not remembered, so moving back from beyond a bound moves the
            // window at once.
            int deltaX = curRawX - this.lastRawX;
            int deltaY = curRawY - this.lastRawY;
            moveWindowBy(deltaX, deltaY);
            this.lastRawX = curRawX;
            this.lastRawY = curRawY;
        }

        /**
         * 移动窗口
         *
         * @param deltaX 移动x坐标
         * @param deltaY 移动Y坐标
         */
        private void moveWindowBy(int deltaX, int deltaY) {
            // A zero move skips both the window update and the mediator notification.
            if (deltaX == 0 && deltaY == 0) {
                return;
            }

            // The minimum is applied before the maximum, so if minX exceeds maxX the window ends
            // at maxX. Example: x 520 plus 30 gives 550, which becomes 530 with maxX 530.
            layoutParams.x += deltaX;
            if (layoutParams.x < minX) {
                layoutParams.x = minX;
            }

            if (layoutParams.x > maxX) {
                layoutParams.x = maxX;
            }

            layoutParams.y += deltaY;
            if (layoutParams.y < minY) {
                layoutParams.y = minY;
            }

            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
            }
            // rootView is the view set by addRootView. This path does not run refreshLayoutParams,
            // so notch flags and padding are not touched.
            windowManager.updateViewLayout(rootView, layoutParams);
            // The mediator is told of every move, with the current display mode and the rect from
            // getWindowRect.
            WhiteboardStateMediator.getInstance().changeState(WhiteboardOperatorState.DRAG, displayMode, getWindowRect());
        }

        /**
         * 拖动end
         *
         * @param event 事件
         */
        private void onDragEnd(MotionEvent event) {
            // The ACTION_UP coordinates are applied as a final move before saving, so the stored
            // position includes the last finger delta.
            onDragMove(event);
            saveCurrentLocation();
        }
    }

    /**
     * 布局适配器：浮窗竖屏全屏。
     *
     */
    class PortraitFullAdapter extends FloatWindowBase {
        /**
         * 构造方法
         */
        PortraitFullAdapter() {
        }

        /**
         * 获取状态
         *
         * @return 状态
         */
        @Override
        protected int getState() {
            // Returns 4 for the lower half and 2 for the upper half, the same codes
            // getEmphasisSide uses for bottom and top.
            return isInLowerHalf() ? 4 : 2;
        }

        /**
         * 重置为默认尺寸和位置
         */
        @Override
        public void reset() {
            // The width is 20% of the long side. Example: long 2400 gives 480, and the height is
            // 400 plus the resize toolbar height plus 12dp.
            this.state.width = (int) (getScreenLongLength() * 0.4F / 2.0F);
            this.state.height = getResizeHeight(this.state.width);
            this.state.paddingTop = 0;
            this.state.paddingBottom = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            alignToEdge(true);
        }

        @Override
        public String toString() {
            return PortraitFullAdapter.class.getSimpleName();
        }

        @Override
        protected void setState(int state) {
            // Only 4 aligns to the bottom. Every other value, including 1, 3 and 0, aligns to the
            // top.
            alignToEdge(state == 4);
        }

        /**
         * 窗口靠边
         *
         * @param alignToBottom 是否对齐底边
         */
        private void alignToEdge(boolean alignToBottom) {
            int edgeSpace = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            // x puts the window 8dp from the right edge of the portrait width. Example: short
            // 1080, width 480, 8dp at 24 px gives 576.
            state.x = returnFirst(getScreenShortLength() - state.width - edgeSpace, state.width);
            // The bottom position subtracts the cached status bar height. The top position uses
            // getTopBoundary, which follows the coordinator when one is set.
            state.y = alignToBottom
                    ? getScreenLongLength() - statusBarHeight - state.height - edgeSpace
                    : getTopBoundary() + edgeSpace;
        }
    }

    /**
     * 布局适配器：浮窗横屏全屏。
     *
     */
    class LandscapeFullAdapter extends FloatWindowBase {
        /**
         * 构造方法.
         */
        LandscapeFullAdapter() {
        }

        /**
         * 获取状态（是否右侧）
         *
         * @return 状态
         */
        @Override
        protected int getState() {
            // Returns 3 for the right half and 1 for the left half, matching getEmphasisSide's
            // right and left codes.
            return isInRightHalf() ? 3 : 1;
        }

        /**
         * 重置为默认尺寸和位置
         */
        @Override
        public void reset() {
            // Same size formula as PortraitFullAdapter, with the long side taken as the landscape
            // width.
            this.state.width = (int) (getScreenLongLength() * 0.4F / 2.0F);
            this.state.height = getResizeHeight(this.state.width);
            this.state.paddingTop = 0;
            this.state.paddingBottom = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            alignToEdge(true);
        }

        @Override
        public String toString() {
            return LandscapeFullAdapter.class.getSimpleName();
        }

        @Override
        protected void setState(int state) {
            // Only 3 aligns to the right. Any other value aligns to the left.
            alignToEdge(state == 3);
        }

        /**
         * 窗口靠边
         *
         * @param alignToRight 是否对齐右侧
         */
        private void alignToEdge(boolean alignToRight) {
            int edgeSpace = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            // Example: long 2400, width 480, 8dp at 24 px gives a right-aligned x of 1896. A
            // left-aligned x is 24.
            state.x = returnFirst(alignToRight ? getScreenLongLength() - state.width - edgeSpace : edgeSpace, state.width);
            // y depends only on the short side, the status bar, the height and the margin, so the
            // window stays near the bottom for either side.
            state.y = getScreenShortLength() - statusBarHeight - state.height - edgeSpace;
        }
    }

    /**
     * 布局适配器：浮窗竖屏分屏。
     *
     */
    class PortraitSplitAdapter extends FloatWindowBase {
        /**
         * 构造方法.
         */
        PortraitSplitAdapter() {
        }

        /**
         * 获取状态
         *
         * @return 状态
         */
        @Override
        protected int getState() {
            // Uses the same codes as PortraitFullAdapter: 4 for the lower half and 2 for the upper
            // half.
            return isInLowerHalf() ? 4 : 2;
        }

        /**
         * 重置为默认尺寸和位置
         */
        @Override
        public void reset() {
            // The width is half the long side. Example: 2400 gives 1200, and the height is 1000
            // plus the title and resize toolbar heights plus 24dp.
            this.state.width = getScreenLongLength() / 2;
            this.state.height = getTitleLayoutHeight(this.state.width);
            // Unlike the full adapters, this keeps 8dp of top padding and uses 12dp rather than
            // 8dp at the bottom.
            this.state.paddingTop = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            this.state.paddingBottom = getDimenPixels(R.dimen.wbdshare_dimen_12dp);
            alignToEdge(true);
        }

        @Override
        public String toString() {
            return PortraitSplitAdapter.class.getSimpleName();
        }

        @Override
        protected void setState(int state) {
            alignToEdge(state == 4);
        }

        /**
         * 窗口靠边
         *
         * @param alignToBottom 是否对齐底边
         */
        private void alignToEdge(boolean alignToBottom) {
            int edgeSpace = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            // x uses the same right-edge formula as PortraitFullAdapter, based on the short side.
            state.x = returnFirst(getScreenShortLength() - state.width - edgeSpace, state.width);
            // Bottom alignment subtracts the navigation bar height, where PortraitFullAdapter
            // subtracts the status bar height.
            state.y = alignToBottom
                    ? getScreenLongLength() - getNavigationBarHeight() - state.height - edgeSpace
                    : getTopBoundary() + edgeSpace;
        }
    }

    /**
     * 布局适配器：横屏分屏。<br>
     *
     */
    class LandscapeSplitAdapter extends FloatWindowBase {
        /**
         * 构造方法.
         */
        LandscapeSplitAdapter() {
        }

        @Override
        protected int getState() {
            // Uses the same codes as LandscapeFullAdapter: 3 for the right half and 1 for the left
            // half.
            return isInRightHalf() ? 3 : 1;
        }

        @Override
        public void reset() {
            // Same width and height rule as PortraitSplitAdapter, but with no top padding.
            this.state.width = getScreenLongLength() / 2;
            this.state.height = getTitleLayoutHeight(this.state.width);
            this.state.paddingTop = 0;
            this.state.paddingBottom = getDimenPixels(R.dimen.wbdshare_dimen_12dp);
            alignToEdge(true);
            Logger.info(TAG, "init::layoutParams:{0}", this.state);
        }

        @Override
        public String toString() {
            return LandscapeSplitAdapter.class.getSimpleName();
        }

        @Override
        protected void setState(int state) {
            alignToEdge(state == 3);
        }

        /**
         * 窗口靠边
         *
         * @param alignToRight 是否对齐右侧
         */
        void alignToEdge(boolean alignToRight) {
            int edgeSpace = getDimenPixels(R.dimen.wbdshare_dimen_8dp);
            // A right-aligned x is half the long side minus 8dp. Example: 2400 with 24 px gives
            // 1176, so the left edge sits just left of the screen's centre. A left-aligned x is
            // 24.
            state.x = returnFirst(alignToRight ? getScreenLongLength() / 2 - edgeSpace : edgeSpace, state.width);
            // y does not depend on the state. It is the coordinator container bottom, or the
            // cached status bar height, plus 8dp.
            state.y = getMinYWithPadding();
        }
    }
}
