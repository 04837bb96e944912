/*
 * Shows a menu list in a window of its own, added through WindowManagerUtils when the object is
 * built and afterwards only moved, shown and hidden. show() sizes the window from the adapter and
 * places it against an anchor view's screen position and the visible display frame. It then makes
 * the window visible, remembers the anchor and starts the popup countdown in ToolViewManager.
 * dismiss() hides the view and forgets the anchor without removing the window. updatePosition()
 * and refresh() call show() again with the stored anchor.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.PopupWidthUtil;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.model.MenuImageText;
import com.huawei.hiclass.classroom.ui.adapter.MenuListAdapter;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.ui.tool.floating.MenuItemClickListener;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

public class MenuListPopupView {
    private static final String TAG = "MenuListPopupView";

    /**
     * Width last applied by setPopupWidth; show() reads it for the horizontal position, so it must
     * be refreshed before x is computed.
     */
    private int popupWidth;

    private int itemCount;

    private int anchorX;

    private int anchorY;

    private Context context;

    private WindowManager.LayoutParams popupParams;

    private MenuListAdapter menuAdapter;

    private View popupView;

    private MenuItemClickListener listener;

    /**
     * Set at the end of show() and cleared by dismiss(); the outside-touch handler and refresh()
     * treat null as not anchored.
     */
    private View anchorView;

    /**
     * constructor function, init parameter.
     *
     * @param menus menu list
     * @param listener listener instance
     */
    public MenuListPopupView(@NonNull List<MenuImageText> menus, MenuItemClickListener listener) {
        this.listener = listener;
        context = ApplicationUtil.getApplication();
        setupView(menus);
    }

    private void setupView(List<MenuImageText> menus) {
        if (context == null) {
            Logger.error(TAG, "mContext is null");
            return;
        }
        itemCount = menus.size();

        popupView = LayoutInflater.from(context).inflate(2131558534, null);
        // Each branch returns false, so the touch is never consumed. An outside touch that lands
        // on the anchor itself does not dismiss the window.
        popupView.setOnTouchListener((v, event) -> {
            if (v == null || event == null) {
                Logger.error(TAG, "view or event is null");
                return false;
            }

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
        ListView menuList = popupView.findViewById(2131362765);
        menuList.setDivider(null);
        menuAdapter = new MenuListAdapter(context, menus);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener((parent, view, position, id) -> {
            // The listener receives the item only for a valid index; an invalid position gets an
            // empty action below, which dismisses.
            if (listener != null && AppCommonUtils.isValidIndex(menus, position)) {
                listener.onMenuItemClick(view, menus.get(position));
            } else {
                Logger.error(TAG, "mOnListMenuClickListener is null or position error");
            }
            String action = CommonUtils.isValidIndex(menus, position) ? menus.get(position).getAction() : "";
            // These three actions leave the menu open after the click; every other action,
            // including the empty one, hides it.
            if ("click_speaker".equals(action) || "click_voice".equals(action)
                    || "click_camera".equals(action)) {
                Logger.info(TAG, "mMenuPopupView is not dismiss");
            } else {
                dismiss();
            }
        });
        popupParams = WindowManagerUtils.createLayoutParams();
        // The params are built once here and mutated by every show(); FLAG_LAYOUT_IN_SCREEN places
        // the window relative to the whole screen.
        popupParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        WindowManagerUtils.addView(popupView, popupParams);
    }

    private void setPopupWidth(int nowPopupWidth) {
        if (popupView == null) {
            Logger.error(TAG, "setWidth::mMenuPopupView is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
        layoutParams.width = nowPopupWidth;
        popupWidth = nowPopupWidth;
        Logger.debug(TAG, "popupWidth: {0}", nowPopupWidth);
        popupView.setLayoutParams(layoutParams);
    }

    private void updateWidth() {
        if (context == null || menuAdapter == null) {
            Logger.error(TAG, "mContext or mMenuAdapter is null");
            return;
        }
        setPopupWidth(PopupWidthUtil.getPopupWidth(context, menuAdapter));
    }

    /**
     * update popwindow position
     *
     * @param justToolbar true to align the popup to the display edge rather than to the anchor
     */
    public void updatePosition(boolean justToolbar) {
        if (anchorView == null) {
            Logger.debug(TAG, "mAnchorView is null");
            return;
        }
        int[] location = new int[2];
        // show() is re-run on the UI thread only when the anchor's screen x or y differs from the
        // position stored by the last show(), so repeated calls for a still anchor do nothing.
        anchorView.getLocationOnScreen(location);
        int nowAnchorViewY = location[1];
        int nowAnchorViewX = location[0];
        Logger.debug(TAG, "mCurrentAnchorViewX is {0}, mCurrentAnchorViewY is {1},nowAnchorViewX is {2},"
                + "nowAnchorViewY is {3}", anchorX, anchorY, nowAnchorViewX, nowAnchorViewY);
        if (nowAnchorViewY != anchorY || nowAnchorViewX != anchorX) {
            UiThreadUtils.runOnUiThread(() -> show(anchorView, justToolbar));
        }
    }

    public boolean isShowing() {
        return popupView != null && popupView.getVisibility() == View.VISIBLE;
    }

    /**
     * refresh pop up window
     *
     * @param justToolbar true to align the popup to the display edge rather than to the anchor
     */
    public void refresh(boolean justToolbar) {
        // Rows are always re-bound, but the window is re-placed only when it is visible and still
        // anchored, so a hidden menu stays hidden.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
            if (isShowing() && anchorView != null) {
                show(anchorView, justToolbar);
            }
        }
    }

    /**
     * The caller ensures anchorView is non-null. The bounds are inclusive on the left and top and
     * exclusive on the right and bottom; e.g. an anchor at (900, 40) of 100x80 contains raw (999,
     * 119) but not (1000, 119).
     */
    private boolean isTouchInAnchor(MotionEvent event) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        Logger.debug(TAG, "viewX is {0}, viewY is {1},eventX is {2},eventY is {3}", viewX, viewY, eventX, eventY);
        if (eventX >= viewX && eventX < viewX + anchorView.getWidth()
                && eventY >= viewY && eventY < viewY + anchorView.getHeight()) {
            Logger.debug(TAG, "is in touch......");
            return true;
        }
        return false;
    }

    /**
     * show pop up window
     *
     * @param view anchor view
     * @param justToolbar true to align the popup to the display edge rather than to the anchor
     */
    public void show(View view, boolean justToolbar) {
        if (popupView == null || context == null || view == null) {
            Logger.error(TAG, "show::mMenuPopupView or mContext or anchorView is null");
            return;
        }
        // Rows are re-bound and the width recomputed before placement, because the x calculation
        // below uses popupWidth.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        updateWidth();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(view);
        Logger.debug(TAG, "getWindowVisibleDisplayFrame-> rect.bottom:{0}", rect.bottom);
        anchorX = location[0];
        anchorY = location[1];
        int itemWidth = view.getMeasuredWidth();
        int itemHeight = view.getMeasuredHeight();
        // Height is estimated from dimension resources rather than measured: twice one offset plus
        // one row offset per item. With hypothetical offsets 8 and 48 and three items, this gives
        // 8*2 + 48*3 = 160 px. It is only used when the call is not enabled.
        int popupHeight = AppCommonUtils
                .getDimenPixelOffset(2131165573) * 2
                + AppCommonUtils.getDimenPixelOffset(2131165572)
                * itemCount;
        Logger.debug(TAG, "anchorViewX:{0} anchorViewY:{1} itemWidth:{2} itemHeight:{3} "
                + "popupWidth:{4} popupHeight:{5}", anchorX, anchorY, itemWidth, itemHeight, popupWidth, popupHeight);

        // Toolbar mode pins the popup to a display edge with one inset: the left inset in RTL,
        // otherwise rect.right - popupWidth - inset.
        if (justToolbar) {
            popupParams.x = CommonUtils.isRtl() ? AppCommonUtils.getDimenPixelOffset(
                    2131165508)
                    : rect.right - popupWidth
                    - AppCommonUtils.getDimenPixelOffset(2131165508);
        } else {
            // The right edges of popup and anchor line up, with a floor at the inset. For example,
            // anchorX 900, anchor width 100 and popupWidth 400 give 600, while anchorX 100 gives
            // -200, which is raised to the inset.
            popupParams.x = anchorX + itemWidth - popupWidth;
            if (popupParams.x < AppCommonUtils.getDimenPixelOffset(2131165508)) {
                popupParams.x = AppCommonUtils.getDimenPixelOffset(2131165508);
            }
        }

        int margin = AppCommonUtils.getDimenPixelOffset(2131165573);
        // During a call the popup opens below the anchor. Otherwise it sits above the visible
        // frame's bottom, lifted by the anchor height, the estimated popup height and the margin.
        if (CallUiManager.getInstance().isCallEnabled()) {
            popupParams.y = anchorY + itemHeight + margin;
        } else {
            popupParams.y = rect.bottom - itemHeight - popupHeight - margin;
        }

        WindowManagerUtils.updateView(popupView, popupParams);
        popupView.setVisibility(View.VISIBLE);
        anchorView = view;
        ToolViewManager.getInstance().startPopupWindowCountdownTimer();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void dismiss() {
        if (popupView == null) {
            Logger.error(TAG, "dismiss::mMenuPopupView is null");
            return;
        }
        // Hiding instead of removing keeps the window added so show() can reuse it; clearing
        // anchorView makes refresh() skip re-showing.
        popupView.setVisibility(View.GONE);
        anchorView = null;
    }
}
