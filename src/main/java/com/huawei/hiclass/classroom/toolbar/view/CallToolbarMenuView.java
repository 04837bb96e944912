/*
 * Builds a draggable call toolbar that can lie horizontally or vertically, holding a hang-up
 * button, a non-scrolling menu list, an expand/collapse control, a divider and a tips line. The
 * constructor taking an orientation is the one that binds views, listeners and the gesture
 * detector; it reads dimensions first, then inflates, binds, posts the orientation layout and
 * loads menu items. Orientation and arrow-side changes are posted to the view's queue and dropped
 * if the view is not attached; they recompute the margins, sizes and child order of the inner
 * views. A long press starts a drag, after which dispatchTouchEvent consumes moves and release and
 * reports positions to a PositionListener. Low power tips take priority over network tips through
 * two shared flags.
 */
package com.huawei.hiclass.classroom.toolbar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.callui.listener.HandUpClickListener;
import com.huawei.hiclass.classroom.callui.listener.ToolbarExpandListener;
import com.huawei.hiclass.classroom.menu.CallMenuItemAdjustService;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.handwriting.HandwritingViewOrientationUpdater;
import com.huawei.hiclass.classroom.model.ScreenLocation;
import com.huawei.hiclass.classroom.toolbar.adapter.CallToolbarMenuAdapter;
import com.huawei.hiclass.common.observer.FoldScreenStateMediator;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.callmenu.CallMenuConfigManager;
import com.huawei.hiclass.videocallshare.callback.MenuPopupCallback;
import com.huawei.hiclass.videocallshare.callback.PositionListener;
import com.huawei.hiclass.videocallshare.callback.TextCallback;
import com.huawei.hiclass.videocallshare.callback.VisibilityCallback;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.constant.Scene;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CallMenuToolView
 *
 */
public class CallToolbarMenuView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "CallToolbarMenuView";
    /**
     * Holds LinearLayout.HORIZONTAL or VERTICAL as last applied; setLayoutOrientation compares
     * against it to decide whether the menu items must be fetched again.
     */
    private int layoutOrientation;
    private View rootView;
    /**
     * Read in initConfig, which runs before inflateLayout, because the choice of layout to inflate
     * depends on it.
     */
    private boolean isTablet;
    /**
     * Pixel offsets read once from dimension resources; they are not read again on a configuration
     * change.
     */
    private int spacingXs;
    private int spacingL;
    private int spacingM;
    private int spacingXxs;
    private int spacingS;
    private LinearLayout toolbarContainer;
    private HwImageView hangUpImageView;
    private HwTextView titleTextView;
    private HwTextView idleTipsTextView;
    private View dividerView;
    private HwImageView tipsIconView;
    private HwTextView tipsTextView;
    private HwRecyclerView menuRecyclerView;
    private LinearLayout tipsContainer;
    private LinearLayout expandOrShrinkLayout;
    private HwImageView expandOrShrinkIcon;
    private LinearLayout callMenuLayout;
    /**
     * Starts true and changes only in expandMenu and collapseMenu; toggleExpandState branches on
     * it.
     */
    private boolean isExpanded = true;
    /**
     * Together with isShowingLowPowerTips it decides which tip may replace the other; see
     * showNetworkTips and showLowPowerTips.
     */
    private boolean isShowingNetworkTips;
    private boolean isShowingLowPowerTips;

    private GestureDetector gestureDetector;
    /**
     * Set in onLongPress and cleared on UP or CANCEL; while set, dispatchTouchEvent handles the
     * drag itself.
     */
    private AtomicBoolean isLongClick = new AtomicBoolean(false);
    private PositionListener dragListener;
    /**
     * Raw screen position of the previous drag event, so each MOVE can report only the distance
     * since the last one.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Thickness of the bar across its main axis: used as the height of a horizontal bar and the
     * width of a vertical one.
     */
    private int menuSize;
    /**
     * 20 dp and 1 dp converted to pixels; updateDividerLayout swaps them between width and height
     * by orientation.
     */
    private int dividerLength;
    private int dividerThickness;
    private HandUpClickListener callUpListener;
    private VisibilityCallback expandStateListener;
    private CallToolbarMenuAdapter menuAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts false, so a first call to updateArrowPosition(false) changes nothing and the expand
     * control stays at the end of the container.
     */
    private boolean isArrowLeft;
    private CallMenuItemAdjustService menuItemManager;
    /**
     * Fetched in initConfig; refreshMenuItems clears and refills this same list rather than
     * replacing the reference.
     */
    private List<CallMenuItemEntity> menuItems;
    /**
     * While true, dispatchTouchEvent skips drag handling and the gesture detector and passes
     * events straight to the children.
     */
    private boolean isMiniViewShowing = false;

    public CallToolbarMenuView(@NonNull Context context) {
        this(context, null);
    }

    public CallToolbarMenuView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallToolbarMenuView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private CallToolbarMenuView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // initConfig must come first: inflateLayout picks the phone or tablet layout from
        // isTablet, which initConfig sets.
        initConfig();
        inflateLayout();
    }

    /**
     * Only this constructor binds the views, click listeners and gesture detector. The shorter
     * constructors inflate the layout but leave those fields unset. The orientation is stored
     * before applyOrientation, so the menu items for that orientation and scene are loaded here.
     */
    public CallToolbarMenuView(Context context, int layoutOrientation) {
        this(context);
        Logger.debug(TAG, "CallMenuToolView, layoutOrientation is {0}", layoutOrientation);
        this.layoutOrientation = layoutOrientation;
        // rootView was set by inflateLayout in the chained constructor, so the child views exist
        // by now.
        bindViews(rootView);
        bindClickListeners();
        // The orientation field already equals the stored value, so the posted update only lays
        // out and does not refetch items; the next line loads them directly.
        applyOrientation();
        // The scene is SHARE while the user role manager reports sharing, otherwise VIDEO.
        refreshMenuItems(ScreenOrientationManager.getInstance().getOrientationType(), this.layoutOrientation,
            UserRoleManager.getInstance().isInShare() ? Scene.SHARE : Scene.VIDEO);
        initGestureDetector();
    }

    private void initConfig() {
        Logger.debug(TAG, "init");
        isTablet = CommonUtils.isTablet();
        spacingXs = AppCommonUtils.getDimenPixelOffset(2131165508);
        spacingL = AppCommonUtils.getDimenPixelOffset(2131165527);
        spacingM = AppCommonUtils.getDimenPixelOffset(2131165519);
        spacingS = AppCommonUtils.getDimenPixelOffset(2131165515);
        spacingXxs = AppCommonUtils.getDimenPixelOffset(2131165510);
        // Tablets use a different dimension for the bar thickness than phones.
        menuSize = isTablet ? AppCommonUtils.getDimenPixelOffset(2131165521)
            : AppCommonUtils.getDimenPixelOffset(2131165518);
        dividerThickness = CommonUtils.dip2px(getContext(), 1.0F);
        dividerLength = CommonUtils.dip2px(getContext(), 20.0F);
        menuItemManager = new CallMenuItemAdjustService();
        // Loads the first menu for the current screen orientation, a horizontal layout and the
        // video scene; requireNonNull throws if the screen orientation type has no Orientation
        // mapping.
        menuItems = CallMenuConfigManager.getInstance()
            .getMenuConfig(Objects.requireNonNull(Orientation
                .getScreenOrientation(ScreenOrientationManager.getInstance().getOrientationType())), Orientation.HORIZONTAL, Scene.VIDEO);
        menuItemManager.adjustMenuItems(menuItems);
    }

    /**
     * Both listeners route to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        hangUpImageView.setOnClickListener(this);
        expandOrShrinkLayout.setOnClickListener(this);
    }

    /**
     * Horizontal layout with the expand control before the menu: each Rect holds left, top, right
     * and bottom margins in pixels.
     */
    private void layoutArrowLeft() {
        setViewMargins(new Rect(spacingL, 0, 0, 0), expandOrShrinkLayout);
        setViewMargins(new Rect(0, 0, spacingL, 0), dividerView);
        setViewMargins(new Rect(0, 0, spacingXxs, 0), callMenuLayout);
    }

    /**
     * Horizontal layout with the expand control after the menu; the divider margins are cleared.
     */
    private void layoutArrowRight() {
        setViewMargins(new Rect(spacingXxs, 0, spacingL, 0), callMenuLayout);
        setViewMargins(new Rect(0, 0, 0, 0), dividerView);
        setViewMargins(new Rect(0, 0, spacingL, 0), expandOrShrinkLayout);
    }

    /**
     * Reapplies the stored orientation through the posted path so the margins and sizes are
     * computed once the view is attached.
     */
    private void applyOrientation() {
        setLayoutOrientation(layoutOrientation);
    }

    /**
     * Example: for a horizontal bar the container wraps its content in width and is menuSize
     * pixels high; for a vertical bar the two are swapped.
     */
    private void updateContainerSize() {
        LinearLayout.LayoutParams containerParams = ViewUiHelperUtils.getLinearLayoutParams(toolbarContainer);
        if (containerParams != null) {
            containerParams.width = layoutOrientation == LinearLayout.HORIZONTAL ? LayoutParams.WRAP_CONTENT : menuSize;
            containerParams.height = layoutOrientation == LinearLayout.HORIZONTAL ? menuSize : LayoutParams.WRAP_CONTENT;
            ViewUiHelperUtils.setLayoutParamsOnUi(toolbarContainer, containerParams);
        }
    }

    /**
     * Vertical layout with the menu above the expand control: the menu keeps a small top gap and a
     * medium bottom gap.
     */
    private void layoutVerticalArrowUp() {
        setViewMargins(new Rect(0, spacingXxs, 0, spacingM), callMenuLayout);
        setViewMargins(new Rect(0, spacingM, 0, spacingXs), idleTipsTextView);
        setViewMargins(new Rect(0, spacingM, 0, spacingXs), tipsContainer);
        setViewMargins(new Rect(0, 0, 0, 0), dividerView);
        setViewMargins(new Rect(0, 0, 0, spacingS), expandOrShrinkLayout);
    }

    /**
     * Vertical layout with the expand control on top, followed by the divider and then the menu.
     */
    private void layoutVerticalArrowDown() {
        setViewMargins(new Rect(0, spacingS, 0, 0), expandOrShrinkLayout);
        setViewMargins(new Rect(0, 0, 0, spacingXs), dividerView);
        setViewMargins(new Rect(0, 0, 0, 0), callMenuLayout);
        setViewMargins(new Rect(0, spacingM, 0, spacingXxs), idleTipsTextView);
        setViewMargins(new Rect(0, spacingM, 0, spacingXxs), tipsContainer);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Every touch restarts the collapse timer, also while the mini view is showing.
        CallUiManager.getInstance().startCollapseTimer();
        if (isMiniViewShowing) {
            Logger.error(TAG, "view or event is null or is animator start or mini view showing");
            return super.dispatchTouchEvent(event);
        }
        Logger.debug(TAG, "dispatchTouchEvent event action is {0},mIsLongClick is {1}", event.getAction(),
            isLongClick.get());
        // While a long press drag is active, UP, CANCEL and MOVE are consumed here and never reach
        // children or the gesture detector. DOWN and other actions fall through.
        if (isLongClick.get()) {
            // Release ends the drag: the flag is cleared, the normal background is restored and
            // the final raw position is reported.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isLongClick.set(false);
                ViewUiHelperUtils.setBackgroundDrawableOnUi(toolbarContainer,
                    getContext().getDrawable(2131230826));
                if (dragListener != null) {
                    dragListener.onPositionSet((int) event.getRawX(), (int) event.getRawY());
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 获取触摸位置
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // 计算移动的距离
                int dx = rawX - lastTouchX;
                int dy = rawY - lastTouchY;

                // 更新触摸位置
                lastTouchX = rawX;
                lastTouchY = rawY;
                if (dragListener != null) {
                    dragListener.onDragEnd(dx, dy);
                }
                return true;
            } else {
                Logger.debug(TAG, "event action is {0}", event.getAction());
            }
        }
        // The detector sees each event not consumed above, including the DOWN that starts a press,
        // so it can time a long press.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        // The fold mediator is set up on each attach and its listeners are cleared on detach,
        // keeping the two paired.
        super.onAttachedToWindow();
        FoldScreenStateMediator.getInstance().init();
    }


    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }
        switch (view.getId()) {
            case 2131362697:
                Logger.debug(TAG, "ll_expand_or_shrinking");
                // 展开收起逻辑
                toggleExpandState();
                break;
            case 2131362593:
                Logger.debug(TAG, "ll_call_menu_call_up");
                if (callUpListener != null) {
                    callUpListener.onHandUp();
                }
                break;
            default:
                Logger.debug(TAG, "view is {0}", view.getId());
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only forwards the new configuration to the fold mediator and the handwriting updater;
        // the toolbar's own margins are not recomputed here.
        super.onConfigurationChanged(newConfig);
        FoldScreenStateMediator.getInstance().onConfigurationChanged(newConfig);
        HandwritingViewOrientationUpdater.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FoldScreenStateMediator.getInstance().clearListeners();
    }


    /**
     * Example on a phone with showVertical true: left margin spacingL, right spacingM, width
     * wraps, height menuSize, no top or bottom margin. With showVertical false: left and right
     * spacingM, width menuSize minus both margins so the menu fits across the bar, top and bottom
     * spacingL.
     */
    private void updateCallMenuLayout(boolean showVertical) {
        LinearLayout.LayoutParams callMenuStatusParams = ViewUiHelperUtils.getLinearLayoutParams(callMenuLayout);
        if (callMenuStatusParams == null) {
            Logger.debug(TAG, "callMenuStatusParams is null");
            return;
        }
        callMenuStatusParams.leftMargin = isTablet ? spacingL : showVertical ? spacingL : spacingM;
        callMenuStatusParams.rightMargin = isTablet ? spacingL : spacingM;
        callMenuStatusParams.width = showVertical ? LayoutParams.WRAP_CONTENT
            : menuSize - callMenuStatusParams.leftMargin - callMenuStatusParams.rightMargin;
        callMenuStatusParams.height = showVertical ? menuSize : LayoutParams.WRAP_CONTENT;
        callMenuStatusParams.topMargin = showVertical ? 0 : spacingL;
        callMenuStatusParams.bottomMargin = showVertical ? 0 : spacingL;

        // Start and end margins override left and right when set, so they are given the same
        // values to keep both layout directions the same.
        callMenuStatusParams.setMarginStart(callMenuStatusParams.leftMargin);
        callMenuStatusParams.setMarginEnd(callMenuStatusParams.rightMargin);

        ViewUiHelperUtils.setLayoutParamsOnUi(callMenuLayout, callMenuStatusParams);

        // Both tip views get only a small top gap here, which replaces any margins set by the
        // arrow layouts.
        setViewMargins(new Rect(0, spacingS, 0, 0), idleTipsTextView);
        setViewMargins(new Rect(0, spacingS, 0, 0), tipsContainer);
        if (titleTextView != null) {
            // Body text size when showVertical is true, caption size otherwise.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, showVertical ? getResources().getDimension(R.dimen.emui_text_size_body3) : getResources().getDimension(R.dimen.emui_text_size_caption));
        }
    }


    /**
     * Example with showVertical true: the divider is 1 dp wide and 20 dp tall, with spacingXs
     * before it and spacingL after it; otherwise it is 20 dp wide and 1 dp tall, with spacingXs
     * above and, on tablets, spacingL below.
     */
    private void updateDividerLayout(boolean showVertical) {
        LinearLayout.LayoutParams dividerParams = ViewUiHelperUtils.getLinearLayoutParams(dividerView);
        if (dividerParams != null) {
            dividerParams.setMargins(0, 0, 0, 0);
            dividerParams.width = showVertical ? dividerThickness : dividerLength;
            dividerParams.height = showVertical ? dividerLength : dividerThickness;
            dividerParams.leftMargin = showVertical ? spacingXs : 0;
            dividerParams.rightMargin = showVertical ? spacingL : 0;
            dividerParams.topMargin = showVertical ? 0 : spacingXs;
            dividerParams.bottomMargin = showVertical ? 0 : isTablet ? spacingL : 0;

            dividerParams.setMarginStart(dividerParams.leftMargin);
            dividerParams.setMarginEnd(dividerParams.rightMargin);

            ViewUiHelperUtils.setLayoutParamsOnUi(dividerView, dividerParams);
        }
    }


    private void initGestureDetector() {
        // Long click must be enabled for the detector to report long presses on this view.
        setLongClickable(true);
        gestureDetector = new GestureDetector(ApplicationUtil.getApplication(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    Logger.debug(TAG, "onLongPress action is {0}", event.getAction());
                    // The start point of the drag is stored so the first MOVE delta is measured
                    // from here.
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();
                    isLongClick.set(true);
                    // A visible menu is collapsed at drag start, and the margins move to the
                    // layout with the expand control after the menu or below it.
                    if (ViewUiHelperUtils.isVisible(CallToolbarMenuView.this.menuRecyclerView)) {
                        collapseMenu();
                        if (layoutOrientation == LinearLayout.HORIZONTAL) {
                            layoutArrowRight();
                        } else {
                            layoutVerticalArrowUp();
                        }
                    }
                    // The changed background marks the drag state until UP or CANCEL restores it.
                    ViewUiHelperUtils.setBackgroundDrawableOnUi(toolbarContainer,
                        getContext().getDrawable(2131230827));
                    if (dragListener != null) {
                        dragListener.onMove(lastTouchX, lastTouchY);
                    }
                }
            });
        gestureDetector.setIsLongpressEnabled(true);
    }

    private void inflateLayout() {
        // Inflating with this view as root attaches the layout to it, so inflate returns this view
        // and rootView refers to it; the application context supplies the inflater.
        rootView = LayoutInflater.from(ApplicationUtil.getApplication())
            .inflate(isTablet ? 2131558800 : 2131558799, this);
    }

    /**
     * Collapsing calls onShow and expanding calls onHide on the listener, after the visibility
     * change.
     */
    private void toggleExpandState() {
        if (isExpanded) {
            collapseMenu();
            if (expandStateListener != null) {
                expandStateListener.onShow();
            }
        } else {
            expandMenu();
            if (expandStateListener != null) {
                expandStateListener.onHide();
            }
        }
    }

    /**
     * expandMenu, 展开菜单
     */
    public void expandMenu() {
        // The flag changes at once on the calling thread, while the view changes go through the
        // helper methods.
        isExpanded = true;
        ViewUiHelperUtils.setVisibilityOnUi(hangUpImageView, View.VISIBLE);
        ViewUiHelperUtils.setVisibilityOnUi(menuRecyclerView, View.VISIBLE);
        ViewUiHelperUtils.setImageResourceOnUi(expandOrShrinkIcon, 2131231501);
    }

    /**
     * collapseMenu, 收起菜单
     */
    public void collapseMenu() {
        // GONE removes the hang-up button and the list from the layout, so the bar shrinks to the
        // remaining views.
        isExpanded = false;
        ViewUiHelperUtils.setVisibilityOnUi(hangUpImageView, View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(menuRecyclerView, View.GONE);
        ViewUiHelperUtils.setImageResourceOnUi(expandOrShrinkIcon, 2131231502);
    }


    private void bindViews(View view) {
        // Each view must exist in both the phone and tablet layouts, since either may have been
        // inflated.
        toolbarContainer = view.findViewById(2131362691);
        hangUpImageView = view.findViewById(2131362593);
        titleTextView = view.findViewById(2131363147);
        idleTipsTextView = view.findViewById(2131363146);
        tipsContainer = view.findViewById(2131362726);
        tipsTextView = view.findViewById(2131363167);
        tipsIconView = view.findViewById(2131363166);
        expandOrShrinkLayout = view.findViewById(2131362697);
        expandOrShrinkIcon = view.findViewById(2131362605);
        menuRecyclerView = view.findViewById(2131362223);
        callMenuLayout = view.findViewById(2131362692);
        dividerView = view.findViewById(com.huawei.updatesdk.R.id.divider);
        // 初始化RecyclerView和适配器
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;  // 禁止垂直滑动
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;  // 禁止水平滑动
            }

            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
                // The list doesn't scroll, so its items share the length the bar has on the screen.
                boolean isHorizontal = getOrientation() == RecyclerView.HORIZONTAL;
                // Example: a horizontal bar 600 px wide with 4 items gives each item 150 px; with
                // no items the divisor is 1, which avoids dividing by zero.
                int share = (isHorizontal ? getWidth() : getHeight()) / Math.max(1, getItemCount());
                params.width = isHorizontal ? share : LayoutParams.WRAP_CONTENT;
                params.height = isHorizontal ? LayoutParams.WRAP_CONTENT : share;
                return true;
            }
        };
        menuRecyclerView.setLayoutManager(layoutManager);
        menuRecyclerView.setFocusable(false);
        // The adapter is built over the list filled in initConfig.
        menuAdapter = new CallToolbarMenuAdapter(getContext(), menuItems);
        menuRecyclerView.setAdapter(menuAdapter);
        // Uses the orientation stored before bindViews was called.
        updateContainerSize();
    }

    /**
     * setLayoutOrientation
     *
     * @param layoutOrientation layoutOrientation
     */
    public void setLayoutOrientation(int layoutOrientation) {
        Logger.debug(TAG, "mCurrentLayoutOrientation is {0}, layoutOrientation is {1}", this.layoutOrientation,
            layoutOrientation);
        // Posting runs the update on the UI thread after pending work; a detached view drops it,
        // and the orientation field is compared when the task runs.
        post(() -> {
            boolean isAttached = isAttachedToWindow();
            if (!isAttached) {
                Logger.debug(TAG, "not attched to window");
                return;
            }
            if (this.layoutOrientation != layoutOrientation) {
                this.layoutOrientation = layoutOrientation;
                refreshMenuItems(ScreenOrientationManager.getInstance().getOrientationType(), this.layoutOrientation,
                    UserRoleManager.getInstance().isInShare() ? Scene.SHARE : Scene.VIDEO);
            }
            // showVertical is true for a horizontal layout; every update below takes it as given.
            boolean showVertical = layoutOrientation == LinearLayout.HORIZONTAL;
            applyOrientationLayout(layoutOrientation, showVertical);
            updateHangUpMargins(showVertical);
            updateCallMenuLayout(showVertical);
            updateExpandShrinkMargins(showVertical);
            updateDividerLayout(showVertical);
            if (layoutManager != null) {
                layoutManager.setOrientation(layoutOrientation);
            }
            updateContainerSize();
        });
    }


    /**
     * Example on a phone with showVertical true: only a right margin of spacingL. On a tablet with
     * showVertical false: left and right spacingM, bottom spacingL, no top margin.
     */
    private void updateExpandShrinkMargins(boolean showVertical) {
        LinearLayout.LayoutParams expandOrShrinkingLayoutParams = ViewUiHelperUtils.getLinearLayoutParams(expandOrShrinkLayout);
        if (expandOrShrinkingLayoutParams == null) {
            Logger.debug(TAG, "expandOrShrinkingLayoutParams is null");
            return;
        }
        Logger.debug(TAG, "expandOrShrinkingLayoutParams");
        expandOrShrinkingLayoutParams.leftMargin = isTablet && !showVertical ? spacingM : 0;
        expandOrShrinkingLayoutParams.rightMargin = isTablet ? !showVertical ? spacingM : spacingL
            : !showVertical ? 0 : spacingL;
        expandOrShrinkingLayoutParams.topMargin = isTablet && showVertical ? spacingM : 0;
        expandOrShrinkingLayoutParams.bottomMargin = isTablet ? showVertical ? spacingM : spacingL
            : showVertical ? 0 : spacingL;

        expandOrShrinkingLayoutParams.setMarginStart(expandOrShrinkingLayoutParams.leftMargin);
        expandOrShrinkingLayoutParams.setMarginEnd(expandOrShrinkingLayoutParams.rightMargin);

        ViewUiHelperUtils.setLayoutParamsOnUi(expandOrShrinkLayout, expandOrShrinkingLayoutParams);
    }

    /**
     * Puts spacingXs before the hang-up button along the bar: on its left when showVertical is
     * true, otherwise above it.
     */
    private void updateHangUpMargins(boolean showVertical) {

        LinearLayout.LayoutParams callHangUpImageViewLayoutParams = ViewUiHelperUtils.getLinearLayoutParams(hangUpImageView);
        if (callHangUpImageViewLayoutParams != null) {
            Logger.debug(TAG, "callHangUpImageViewLayoutParams");
            callHangUpImageViewLayoutParams.leftMargin = showVertical ? spacingXs : 0;
            callHangUpImageViewLayoutParams.topMargin = showVertical ? 0 : spacingXs;
            callHangUpImageViewLayoutParams.bottomMargin = 0;
            callHangUpImageViewLayoutParams.rightMargin = 0;

            callHangUpImageViewLayoutParams.setMarginStart(callHangUpImageViewLayoutParams.leftMargin);
            callHangUpImageViewLayoutParams.setMarginEnd(callHangUpImageViewLayoutParams.rightMargin);

            ViewUiHelperUtils.setLayoutParamsOnUi(hangUpImageView, callHangUpImageViewLayoutParams);
        }
    }


    /**
     * setTitleText
     *
     * @param text text
     */
    public void setTitleText(String text) {
        ViewUiHelperUtils.setTextOnUi(titleTextView, text);
    }

    /**
     * updateArrowPosition, 更新箭头位置
     *
     * @param isLeftPosition 是否在左侧
     */
    public void updateArrowPosition(boolean isLeftPosition) {
        Logger.debug(TAG, "updateArrowPosition, isLeftPosition is {0},mCurrentArrowLeftPosition is {1}",
            isLeftPosition, isArrowLeft);
        // Posted and skipped when detached or when the side is unchanged, so repeated calls do not
        // reorder the children again.
        post(() -> {
            boolean isAttached = isAttachedToWindow();
            if (!isAttached) {
                Logger.debug(TAG, "not attache to window");
                return;
            }
            if (isArrowLeft == isLeftPosition) {
                Logger.debug(TAG, "no need update");
                return;
            }
            isArrowLeft = isLeftPosition;

            if (toolbarContainer != null) {
                // The views are removed first because a view that still has a parent cannot be
                // added again.
                toolbarContainer.removeView(dividerView);
                toolbarContainer.removeView(expandOrShrinkLayout);
                if (isLeftPosition) {
                    // Left side: expand control at index 0 and divider at 1, before the other
                    // children; otherwise both are appended at the end.
                    toolbarContainer.addView(expandOrShrinkLayout, 0);
                    toolbarContainer.addView(dividerView, 1);
                } else {
                    toolbarContainer.addView(dividerView);
                    toolbarContainer.addView(expandOrShrinkLayout);
                }
            }
        });
    }

    /**
     * showNetworkTips
     *
     * @param showTips showTips
     * @param tips     tips
     */
    public void showNetworkTips(boolean showTips, String tips) {
        // While low power tips show, network tips are ignored entirely, including a request to
        // hide them.
        if (isShowingLowPowerTips) {
            Logger.debug(TAG, "is show low power tips,not allow show network tips");
            return;
        }
        Logger.debug(TAG, "showNetWorkTips showTips is {0},tips is {1}", showTips, tips);
        // The tips container and the idle text are shown alternately; the tip icon is not changed
        // here.
        ViewUiHelperUtils.setVisibilityOnUi(tipsContainer, showTips ? View.VISIBLE : View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(idleTipsTextView, showTips ? View.GONE : View.VISIBLE);
        ViewUiHelperUtils.setTextOnUi(tipsTextView, tips);
        isShowingNetworkTips = showTips;
    }

    public void refreshWeakNetworkTips() {
        // Replaces the text with the weak network string from resources only when a tip text is
        // already shown, so an empty tip stays empty.
        UiThreadUtils.runOnUiThread(() -> {
            if (tipsTextView == null || StringUtils.isBlankString(tipsTextView.getText().toString())) {
                return;
            }
            Logger.info(TAG, "invalidate mTvWeakNetworkTipsView");
            ViewUiHelperUtils.setTextOnUi(tipsTextView,
                ApplicationUtil.getApplication().getResources().getString(2131821075));
        });
    }

    /**
     * notifyMenuItemChanged
     *
     * @param menuItem     menuItem
     * @param buttonStatus buttonStatus
     */
    public void notifyMenuItemChanged(CallMenuItem menuItem, CallMenuItemForm buttonStatus) {
        Logger.debug(TAG, "notifyAdapter");
        // The adapter update is moved to the UI thread so callers on other threads can use this.
        UiThreadUtils.runOnUiThread(() -> {
            if (menuAdapter != null) {
                menuAdapter.notifyAdapter(menuItem, buttonStatus);
            }
        });
    }

    /**
     * layoutByDirection, 根据弹出窗口的方向布局主工具栏
     *
     * @param direction         弹出窗口的方向
     * @param layoutOrientation 布局方向
     */
    public void layoutByDirection(Direction direction, int layoutOrientation) {
        // Horizontal: UP or LEFT puts the expand control after the menu, DOWN or RIGHT before it.
        // Vertical: UP or RIGHT puts it below the menu, DOWN or LEFT above. Other orientation
        // values change nothing.
        Logger.debug(TAG, "direction is {0},layoutOrientation is {1}", direction, layoutOrientation);
        post(() -> {
            if ((direction == Direction.UP || direction == Direction.LEFT)
                && layoutOrientation == LinearLayout.HORIZONTAL) {
                layoutArrowRight();
            } else if ((direction == Direction.UP || direction == Direction.RIGHT)
                && layoutOrientation == LinearLayout.VERTICAL) {
                layoutVerticalArrowUp();
            } else if ((direction == Direction.DOWN || direction == Direction.RIGHT)
                && layoutOrientation == LinearLayout.HORIZONTAL) {
                layoutArrowLeft();
            } else if ((direction == Direction.DOWN || direction == Direction.LEFT)
                && layoutOrientation == LinearLayout.VERTICAL) {
                layoutVerticalArrowDown();
            }
        });
    }

    private void applyOrientationLayout(int currentLayoutOrientation, boolean showVertical) {
        // Both this view and the inner container take the orientation, and gravity centers the
        // children across the bar.
        this.setOrientation(currentLayoutOrientation);
        if (toolbarContainer != null) {
            toolbarContainer.setOrientation(currentLayoutOrientation);
            toolbarContainer.setGravity(showVertical ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        }
        if (callMenuLayout != null) {
            callMenuLayout.setGravity(showVertical ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * The listener gets onMove at long press start, onDragEnd with each move delta, and
     * onPositionSet with the release position.
     */
    public void setDragListener(PositionListener listener) {
        this.dragListener = listener;
    }

    public void setToolbarItemClickListener(TextCallback itemClickListener) {
        // Does nothing when the adapter was not built, as with the shorter constructors.
        if (menuAdapter != null) {
            menuAdapter.setToolbarItemClickListener(itemClickListener);
        }
    }

    public void setSubMenuViewClickListener(MenuPopupCallback subMenuViewCallback) {
        if (menuAdapter != null) {
            menuAdapter.setSubMenuViewClickListener(subMenuViewCallback);
        }
    }

    public void setIdleTipsText(String text) {
        ViewUiHelperUtils.setTextOnUi(idleTipsTextView, text);
    }

    public void setExpandStateListener(ToolbarExpandListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    /**
     * showLowPowerTips
     *
     * @param showTips showTips
     * @param tips     tips
     */
    public void showLowPowerTips(boolean showTips, String tips) {
        // Hiding low power tips while network tips show is ignored, so the network tip stays.
        if (!showTips && isShowingNetworkTips) {
            Logger.debug(TAG, "is showing network tips and not show low power tips,do noting");
            return;
        }
        Logger.debug(TAG, "showLowPowerTips showTips is {0},tips is {1}", showTips, tips);
        ViewUiHelperUtils.setVisibilityOnUi(tipsContainer, showTips ? View.VISIBLE : View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(idleTipsTextView, showTips ? View.GONE : View.VISIBLE);
        ViewUiHelperUtils.setTextOnUi(tipsTextView, tips);
        // Showing low power tips clears the network flag, so a later hide is not ignored; each
        // state sets its own icon.
        if (showTips) {
            isShowingNetworkTips = false;
            ViewUiHelperUtils.setImageDrawableOnUi(tipsIconView,
                ApplicationUtil.getApplication().getDrawable(2131231515));
        } else {
            ViewUiHelperUtils.setImageDrawableOnUi(tipsIconView,
                ApplicationUtil.getApplication().getDrawable(2131231102));
        }
        isShowingLowPowerTips = showTips;
    }

    public void setCallUpListener(HandUpClickListener callUpListener) {
        this.callUpListener = callUpListener;
    }

    /**
     * refreshMenuItems
     *
     * @param screenOrientation screenOrientation
     * @param layoutOrientation layoutOrientation
     * @param scene             scene
     */
    public synchronized void refreshMenuItems(int screenOrientation, int layoutOrientation, Scene scene) {
        Logger.debug(TAG, "screenOrientation is {0}, layoutOrientation  is {1}", screenOrientation, layoutOrientation);
        List<CallMenuItemEntity> configMenuItems = CallMenuConfigManager.getInstance()
            .getMenuConfig(Objects.requireNonNull(Orientation.getScreenOrientation(screenOrientation)),
                Objects.requireNonNull(Orientation.getScreenOrientation(layoutOrientation)),
                scene);

        menuItems.clear();
        menuItems.addAll(configMenuItems);
        menuItemManager.adjustMenuItems(menuItems);
        // The adapter is told about the new data on the UI thread after the list has been refilled
        // and adjusted.
        UiThreadUtils.runOnUiThread(() -> {
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * setViewMargins, 设置view边界距离
     *
     * @param margins 边界
     * @param view    View
     */
    private void setViewMargins(Rect margins, View view) {
        // No-op when margins are null or the helper returns no LinearLayout params for the view.
        LinearLayout.LayoutParams layoutParams = ViewUiHelperUtils.getLinearLayoutParams(view);
        if (margins == null || layoutParams == null) {
            return;
        }
        layoutParams.leftMargin = margins.left;
        layoutParams.topMargin = margins.top;
        layoutParams.rightMargin = margins.right;
        layoutParams.bottomMargin = margins.bottom;
        layoutParams.setMarginStart(margins.left);
        layoutParams.setMarginEnd(margins.right);
        ViewUiHelperUtils.setLayoutParamsOnUi(view, layoutParams);
    }

    /**
     * Returns the screen bounds of the last child the list currently holds, using its measured
     * size; null when the list is missing or has no children, since getChildAt returns null for
     * index -1.
     */
    public Rect getLastChildRect() {
        if (menuRecyclerView == null) {
            Logger.debug(TAG, "mLayoutManager is null");
            return null;
        }

        int childCount = menuRecyclerView.getChildCount();
        Logger.debug(TAG, "childCount is {0}", childCount);
        View lastChild = menuRecyclerView.getChildAt(childCount - 1);
        if (lastChild == null) {
            Logger.debug(TAG, "view is null");
            return null;
        }

        ScreenLocation location = ViewUiHelperUtils.getScreenLocation(lastChild);

        Rect rect = new Rect();
        rect.left = location.getX();
        rect.top = location.getY();
        rect.right = rect.left + lastChild.getMeasuredWidth();
        rect.bottom = rect.top + lastChild.getMeasuredHeight();

        return rect;
    }
}
