/*
 * Keeps one process-wide popup that offers a delete action for an AgileImageView. showPopUpWindow
 * records the target view, builds the popup on first use and places it above the view at the
 * touch's x position. The delete click dismisses the popup, brings the image group back and calls
 * the view's change listener. The popupWindow and agileImageView fields are shared by all callers,
 * so each later show retargets the delete action. dismissPopUpWindow discards the popup so the
 * next show rebuilds it, while dismissForImageView only hides it, and only for the current target.
 */
package com.huawei.hiclass.classroom.wbds.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.view.AgileImageView;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

public class AgileImageViewHelper {
    private static final String LOG = "AgileImageViewHelper";
    /**
     * Marked volatile so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AgileImageViewHelper sHelper;
    private PopupWindow popupWindow;
    /**
     * The view the delete action acts on; it is replaced on each valid showPopUpWindow call and is
     * never cleared here.
     */
    private AgileImageView agileImageView;

    private AgileImageViewHelper() {
    }

    public static AgileImageViewHelper getInstance() {
        if (sHelper == null) {
            synchronized (AgileImageViewHelper.class) {
                if (sHelper == null) {
                    sHelper = new AgileImageViewHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * Builds the popup's content and sizing; a null context is logged and leaves popupWindow
     * unset. The PopupWindow is constructed only when none exists, so its width is fixed when it
     * is created.
     */
    private void createPopupWindow(Context context) {
        if (context == null) {
            Logger.error(LOG, "context is null.");
            return;
        }
        View deleteView = LayoutInflater.from(context).inflate(R.layout.wbdshare_ic_delete_image_popuplayout, null);
        LinearLayout deleteImageLayout = deleteView.findViewById(R.id.operate_layout);
        // The delete action dismisses the popup and clears the selection if it is showing. It
        // notifies onImageChanged either way, targeting the view last passed to showPopUpWindow.
        deleteImageLayout.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                if (agileImageView != null) {
                    agileImageView.bringImageGroupBack();
                }
            }
            if (agileImageView != null) {
                AgileImageView.ImageChangeListener imageChangeListener = agileImageView.getChangeListener();
                if (imageChangeListener != null) {
                    imageChangeListener.onImageChanged();
                }
            }
        });
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int popUpWindowWidth;
        // On tablets the width is two twelfths of the longer screen side minus a 96dp inset. For a
        // 2560x1600 screen and a 240px inset that is (2560 - 240) * 2 / 12 = 386 px after integer
        // division. Phones use half of a four-column width, so 400 px gives 200 px.
        if (CommonUtils.isTablet()) {
            popUpWindowWidth =
                (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) - DensityUtils.getDimensionOffset(
                    context, R.dimen.wbdshare_dimen_96dp)) * 2 / 12;
        } else {
            int width = ColumnSystemTool.getColumnWidth(context, 4);
            popUpWindowWidth = width / 2;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(deleteView, popUpWindowWidth,
                DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_dimen_56dp), true);
        }
        // Because the popup is both outside-touchable and focusable, a touch outside it dismisses
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_dimen_30dp));
    }

    /**
     * showPopUpWindow
     *
     * @param context Context
     * @param event MotionEvent
     * @param agileImageView AgileImageView
     */
    public void showPopUpWindow(Context context, MotionEvent event, AgileImageView agileImageView) {
        if (agileImageView == null || event == null || context == null) {
            Logger.error(LOG, "showPopUpWindow parameters is null");
            return;
        }
        this.agileImageView = agileImageView;
        // Creates the popup lazily; after dismissPopUpWindow sets the field to null, this path
        // rebuilds it.
        if (popupWindow == null) {
            Logger.warn(LOG, "mPopupWindow is null");
            createPopupWindow(context);
        }
        // The popup is dismissed first so that it is shown afresh at the new position.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int deleteX = (int) event.getX();
        Rect screenRect = new Rect();
        agileImageView.getWindowVisibleDisplayFrame(screenRect);
        int popUpWindowMargin = DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_dimen_4dp);
        int margin = DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_dimen_24dp);
        // This is the right-most x that keeps the popup and a 24dp margin inside the visible
        // frame. With width 1080, view left 40, popup 200 and margin 60 it is 780, so a touch at x
        // 900 is clamped to 780. A zero frame width yields 0, which the check below treats as no
        // limit.
        int maxDeletePosX = screenRect.width() > 0 ? (screenRect.width() - agileImageView.getLeft() - popupWindow.getWidth() - margin)
                : 0;
        if (maxDeletePosX != 0 && deleteX > maxDeletePosX) {
            deleteX = maxDeletePosX;
        }
        // showAsDropDown anchors at the view's bottom-left. A y offset of minus the popup height,
        // the view height and a 4dp margin lifts the popup so it sits that margin above the view's
        // top edge.
        popupWindow.showAsDropDown(agileImageView, deleteX,
            -popupWindow.getHeight() - agileImageView.getHeight() - popUpWindowMargin);
    }

    /**
     * dismissPopUpWindow
     */
    public void dismissPopUpWindow() {
        // Unlike dismissForImageView, this drops the instance, so a later show inflates a new
        // layout and recomputes the width.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            Logger.warn(LOG, "mPopupWindow is null");
        }
    }

    /**
     * dismissForImageView
     *
     * @param imageView AgileImageView
     */
    public void dismissForImageView(AgileImageView imageView) {
        // Nothing happens when the argument is null or no view has been shown yet.
        if (imageView == null || agileImageView == null) {
            Logger.error(LOG, "agileImageView is null");
            return;
        }
        // Only the currently targeted view can hide the popup; a different view leaves it showing.
        // The popup instance is kept for reuse.
        if (agileImageView == imageView) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                return;
            }
            popupWindow.dismiss();
        }
    }
}
