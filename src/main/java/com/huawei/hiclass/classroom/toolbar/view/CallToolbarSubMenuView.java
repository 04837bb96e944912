/*
 * Shows a floating submenu popup next to a toolbar anchor view, as a view that lives in its own
 * window. The constructor inflates the popup and adds it to the window once, hidden. Each later
 * show only refills the item list, resizes the popup, moves the window and makes it visible.
 * dismiss hides the popup and forgets the anchor. Touches outside the window hide it unless they
 * land on the anchor, and removeView finally detaches it from the window. Call show before
 * positioning depends on popupWidth, since show sets it up first.
 */
package com.huawei.hiclass.classroom.toolbar.view;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.callui.listener.WhiteboardChoiceDialog;
import com.huawei.hiclass.classroom.menu.CallMenuItemAdjustService;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.PopupWidthUtil;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.toolbar.adapter.CallToolbarMenuSubAdapter;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.callback.TextCallback;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar submenu popup view
 *
 */
public class CallToolbarSubMenuView {
    private static final String TAG = "CallToolbarSubMenuView";

    private View popupView;

    /**
     * The same list instance is handed to the adapter, so clearing and refilling it changes what
     * the adapter displays; it must stay final and never be replaced by a new list.
     */
    private final List<CallMenuItemEntity> menuItems = new ArrayList<>();

    // Distance between the anchor view and the popup
    private int edgeMargin;

    // Extra distance used on non-tablet devices
    private int tailMargin;

    // Decorative space below
    private int bottomMargin;

    // Decorate space on both sides
    private int sideMargin;

    // The view that launched the submenu
    private View anchorView;

    // The menu window location parameters
    private WindowManager.LayoutParams windowViewParams;

    private CallToolbarMenuSubAdapter menuAdapter;

    /**
     * Set only through setPopupWidth and read by show's position math, so it must be refreshed
     * before the x coordinate is computed.
     */
    private int popupWidth;

    // The x-coordinate of the view that launched the submenu
    private int anchorViewX;

    // The y-coordinate of the view that launched the submenu
    private int anchorViewY;

    private CallMenuItemAdjustService menuItemStore = new CallMenuItemAdjustService();

    /**
     * CallMenu SubMenuPopupWindow
     */
    public CallToolbarSubMenuView() {
        // Every instance adds its own view to the window here, so each instance needs a matching
        // removeView call to detach it.
        initView();
    }

    private void initView() {
        // Tablets and other devices read the edge margin from different dimension resources; the
        // remaining margins are the same for both.
        edgeMargin = CommonUtils.isTablet()
                ? AppCommonUtils.getDimenPixelOffset(2131165521)
                : AppCommonUtils.getDimenPixelOffset(2131165518);
        tailMargin = AppCommonUtils.getDimenPixelOffset(2131165519);
        bottomMargin = AppCommonUtils.getDimenPixelOffset(2131165513);
        sideMargin = AppCommonUtils.getDimenPixelOffset(2131165508);

        popupView = LayoutInflater.from(ApplicationUtil.getApplication())
                .inflate(2131558550, null);
        // The view is attached to the window but stays hidden until show makes it visible.
        popupView.setVisibility(View.GONE);
        // Every touch restarts the toolbar collapse timer, and the listener always returns false
        // so it never consumes the event.
        popupView.setOnTouchListener((view, event) -> {
            CallUiManager.getInstance().startCollapseTimer();
            if (view == null || event == null) {
                Logger.error(TAG, "view or event is null");
                return false;
            }
            // An outside touch hides the popup when no anchor is set or when the touch misses the
            // anchor; an outside touch that lands on the anchor leaves the popup open.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (anchorView == null) {
                    dismiss();
                    return false;
                }
                if (!isTouchInAnchor(event)) {
                    dismiss();
                }
            }
            return false;
        });
        // The divider is removed so list items sit without separator lines.
        final ListView subMenuListView = popupView.findViewById(2131363031);
        subMenuListView.setDivider(null);

        menuAdapter =
                new CallToolbarMenuSubAdapter(ApplicationUtil.getApplication(), menuItems);
        subMenuListView.setAdapter(menuAdapter);
        menuAdapter.setWhiteBoardClickListener(new WhiteboardChoiceDialog());
        windowViewParams = WindowManagerUtils.createLayoutParams();
        // Without this flag the window never receives ACTION_OUTSIDE, and the outside-touch
        // dismissal in the listener would never fire.
        windowViewParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // The view is added only once here; show later moves it with updateView instead of adding
        // it again.
        WindowManagerUtils.addView(popupView, windowViewParams);
    }

    /**
     * The update submenu view width
     */
    private void updatePopupWidth() {
        // The width is derived from the adapter's current items, so it is only correct after
        // updateMenuItems has run.
        if (menuAdapter == null) {
            Logger.error(TAG, "mContext or mMenuAdapter is null");
            return;
        }
        int width = PopupWidthUtil.getPopupWidth(ApplicationUtil.getApplication(), menuAdapter);
        setPopupWidth(width);
    }

    /**
     * update Adapter dynamic data
     *
     * @param menuType CallMenuItem
     * @param menuItemForm CallMenuItemForm
     */
    public void updateMenuItem(CallMenuItem menuType, CallMenuItemForm menuItemForm) {
        Logger.debug(TAG, "notifyAdapter");
        // The adapter change is posted to the UI thread, so this method can be called from any
        // thread; nothing happens if the adapter is missing.
        UiThreadUtils.runOnUiThread(() -> {
            if (menuAdapter != null) {
                menuAdapter.notifyAdapter(menuType, menuItemForm);
            }
        });
    }

    /**
     * Removes the popup view from the window
     */
    public void removeView() {
        WindowManagerUtils.removeView(popupView);
    }

    /**
     * Whether the popup view is visible
     *
     * @return whether showing
     */
    public boolean isShowing() {
        return ViewUiHelperUtils.isVisible(popupView);
    }

    /**
     * Hit test in raw screen coordinates, with the left and top edges inclusive and the right and
     * bottom edges exclusive. For example, an anchor at (100,200) sized 50x40 accepts x in
     * [100,150) and y in [200,240), so a touch at x=150 counts as outside.
     */
    private boolean isTouchInAnchor(MotionEvent event) {
        if (anchorView == null) {
            Logger.debug(TAG, "mAnchorView is null");
            return false;
        }
        int[] locations = new int[2];
        anchorView.getLocationOnScreen(locations);
        int viewX = locations[0]; // Left coordinate of the anchor view
        int viewY = locations[1]; // Top coordinate of the anchor view
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        Logger.debug(TAG, "viewX is {0}, viewY is {1}," + "eventX is {2},eventY is {3}", viewX, viewY, x, y);
        if (x >= viewX && x < viewX + anchorView.getWidth()) {
            if (y >= viewY && y < viewY + anchorView.getHeight()) {
                Logger.debug(TAG, "is in touch......");
                return true;
            }
        }
        return false;
    }

    /**
     * Hide all popup menus
     */
    public void dismiss() {
        // Clearing the anchor makes isAnchorView return false afterwards, and any later outside
        // touch simply dismisses.
        if (popupView == null) {
            Logger.error(TAG, "dismiss::mMenuPopupView is null");
            return;
        }
        popupView.setVisibility(View.GONE);
        anchorView = null;
    }

    /**
     * Displays the menu item on the given anchor.
     *
     * @param anchorView View to Anchor
     * @param direction Direction The popup menu pops up in the direction
     * @param menuItemList List of display menu items
     */
    public void show(@NonNull View anchorView, Direction direction,
            @NonNull List<CallMenuItemEntity> menuItemList) {
        // A null direction aborts before anything changes: the items, the width and the anchor all
        // stay as they were.
        if (popupView == null || direction == null) {
            Logger.error(TAG, "mSubMenuPopupView or direction is null");
            return;
        }
        // The order matters: the items first, then the width computed from them, then the
        // position, which uses that width.
        updateMenuItems(menuItemList);
        updatePopupWidth();

        this.anchorView = anchorView;
        int[] locations = new int[2];
        this.anchorView.getLocationOnScreen(locations); // Get the coordinates in the screen

        anchorViewX = locations[0];
        anchorViewY = locations[1];

        // The height is estimated from dimension resources rather than measured. It is two of one
        // padding value plus, for each item, the sum of three values, so with padding p and a
        // per-item sum s, three items give 2p + 3s.
        int popupHeight =
                AppCommonUtils.getDimenPixelOffset(2131165573) * 2
                        + menuItemList.size() * (AppCommonUtils.getDimenPixelOffset(2131165490)
                                + AppCommonUtils.getDimenPixelOffset(2131165573)
                                + AppCommonUtils.getDimenPixelOffset(2131165567));
        Logger.debug(TAG, "mCurrentAnchorViewX is {0}," + "mCurrentAnchorViewY is {1}", anchorViewX, anchorViewY);

        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(this.anchorView);
        Logger.debug(TAG, "getWindowVisibleDisplayFrame-> rect.bottom:{0}", rect.bottom);

        switch (direction) {
            case UP:
                // x is clamped so the popup's right edge stays sideMargin inside the visible
                // frame. For example, anchorX=900, right=1080, width=200 and sideMargin=16 give
                // min(900, 864)=864.
                windowViewParams.x = Math.min(anchorViewX, rect.right - popupWidth - sideMargin);
                // y is offset from the anchor's top by edgeMargin, plus tailMargin only on
                // non-tablets.
                windowViewParams.y = anchorViewY + edgeMargin + (CommonUtils.isTablet() ? 0 : tailMargin);
                break;
            case DOWN:
                Logger.debug(TAG, "mSubMenuPopupView height is {0}", popupHeight);
                windowViewParams.x = Math.min(anchorViewX, rect.right - popupWidth - sideMargin);
                // The popup is stacked upward from the bottom of the visible frame, using its
                // estimated height and the margins.
                windowViewParams.y = rect.bottom - edgeMargin - popupHeight - tailMargin - bottomMargin;
                break;
            case LEFT:
                // x is offset from the anchor's left edge, and y is clamped so the estimated
                // height stays sideMargin above the frame bottom.
                windowViewParams.x = anchorViewX + edgeMargin + (CommonUtils.isTablet() ? 0 : tailMargin);
                windowViewParams.y = Math.min(anchorViewY, rect.bottom - popupHeight - sideMargin);
                break;
            case RIGHT:
                Logger.debug(TAG, "getMeasuredWidth is {0}", popupWidth);
                // x is measured back from the frame's right edge, subtracting the width and every
                // margin, including bottomMargin.
                windowViewParams.x = rect.right - edgeMargin - popupWidth - tailMargin - bottomMargin;
                windowViewParams.y = Math.min(anchorViewY, rect.bottom - popupHeight - sideMargin);
                break;
            // An unknown direction leaves x and y unchanged, so the popup reappears at its
            // previous position.
            default:
                Logger.debug(TAG, "error direction");
                break;
        }
        Logger.debug(TAG, "mWindowViewParams.x is {0}, mWindowViewParams.y:{1}", windowViewParams.x,
                windowViewParams.y);

        // The new position is applied before the view becomes visible, so it does not flash at its
        // old coordinates.
        WindowManagerUtils.updateView(popupView, windowViewParams);
        ViewUiHelperUtils.setVisibilityOnUi(popupView, View.VISIBLE);
    }

    private void updateMenuItems(@NonNull List<CallMenuItemEntity> list) {
        menuItems.clear();
        // The items are copied into the internal list, so the adjustment below works on the copy
        // and not on the caller's list object.
        menuItems.addAll(list);
        if (menuItemStore != null) {
            menuItemStore.adjustMenuItems(menuItems);
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Determine whether the current anchor view
     *
     * @param view View
     * @return boolean
     */
    public boolean isAnchorView(View view) {
        // True only while the popup is visible and the given view is the very same instance as the
        // current anchor.
        return ViewUiHelperUtils.isVisible(popupView) && view != null && anchorView != null && view == anchorView;
    }

    /**
     * The menu item click listener is set
     *
     * @param listener TextCallback
     */
    public void setItemClickListener(TextCallback listener) {
        if (menuAdapter != null) {
            menuAdapter.setToolbarItemClickListener(listener);
        }
    }

    private void setPopupWidth(int width) {
        if (popupView == null) {
            Logger.error(TAG, "setWidth::mSubMenuPopupView is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
        layoutParams.width = width;
        // The width is also cached here because show's clamping math reads this field rather than
        // measuring the view.
        popupWidth = width;
        Logger.debug(TAG, "popupWidth: {0}", width);
        popupView.setLayoutParams(layoutParams);
    }
}
