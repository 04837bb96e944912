/*
 * Shows a tip next to the call toolbar in a window of its own. When the toolbar is horizontal the
 * tip is an arrowed bubble; when it is vertical it is a container with a side icon. show()
 * validates and stores the toolbar state and anchor rectangle, inflates and adds the window on
 * first use, then posts positioning to the bubble layout. updatePosition() picks a side from the
 * toolbar state, and each showAt method fills popupParams before showPopup() applies them. An
 * outside touch or release() removes the window and nulls popupView, so the next show() inflates
 * it again.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.hiclass.classroom.callui.model.DodgeRuleTool;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class ThermalControlTipsView {
    private final static String TAG = "ThermalControlTipsView";

    private Context context;

    private HwImageView leftIcon;

    private HwImageView rightIcon;

    private LinearLayout bubbleContainer;

    private HwBubbleLayout bubbleLayout;

    private CallToolbarState anchorInfo;

    private View popupView;

    private boolean isPhone;

    private Rect anchorRect;

    private int popupHeight;

    private int popupWidth;

    private int margin;

    private int arrowSpacing;

    private WindowManager.LayoutParams popupParams;

    /**
     * init context, device type and margin
     */
    public ThermalControlTipsView() {
        context = ApplicationUtil.getApplication();
        isPhone = CommonUtils.isPhone();
        // Pixel gap kept between the popup and the toolbar on whichever side the popup is placed.
        margin = CommonUtils.dip2px(context, 8.0F);
    }

    private void initView() {
        popupView = LayoutInflater.from(context).inflate(2131558566, null);
        bubbleContainer = popupView.findViewById(2131362703);
        bubbleLayout = popupView.findViewById(2131362874);

        leftIcon = popupView.findViewById(2131363092);
        rightIcon = popupView.findViewById(2131363093);
        UiThreadUtils.setArrowImage(2131230966, leftIcon);
        UiThreadUtils.setArrowImage(2131231003, rightIcon);
        popupView.setOnTouchListener(new OutsideTouchListener());

        // Integer inset derived from the bubble's corner radius. For example, radius 16 gives (2 -
        // 1.414) * 2 * 16 = 18.7, truncated to 18; calculateX subtracts it one and a half times.
        arrowSpacing = (int) (
                (2.0 - Math.sqrt(2.0)) * 2.0 * bubbleLayout.getBubbleRadius());
        popupParams = WindowManagerUtils.createLayoutParams();
        popupParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        WindowManagerUtils.addView(popupView, popupParams);
    }

    private void showPopup() {
        UiThreadUtils.runOnUiThread(() -> {
            // Applies the params filled by the calling showAt method and makes the view visible,
            // both on the UI thread.
            WindowManagerUtils.updateView(popupView, popupParams);
            if (popupView != null) {
                popupView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setIconsForLtr() {
        // In LTR only the left icon is visible, in RTL only the right one; setIconsForRtl does the
        // mirror image.
        ViewUiHelperUtils.setVisibilityOnUi(leftIcon, CommonUtils.isRtl() ? View.GONE : View.VISIBLE);
        ViewUiHelperUtils.setVisibilityOnUi(rightIcon, CommonUtils.isRtl() ? View.VISIBLE : View.GONE);
    }

    private void showContainer() {
        bubbleLayout.setVisibility(View.GONE);
        bubbleContainer.setVisibility(View.VISIBLE);
    }

    private void setIconsForRtl() {
        ViewUiHelperUtils.setVisibilityOnUi(leftIcon, CommonUtils.isRtl() ? View.VISIBLE : View.GONE);
        ViewUiHelperUtils.setVisibilityOnUi(rightIcon, CommonUtils.isRtl() ? View.GONE : View.VISIBLE);
    }

    private void updatePosition() {
        if (bubbleLayout != null) {
            // The measured bubble size feeds calculateX and the width fallback for vertical
            // toolbars; if bubbleLayout is null, the previous values stay.
            popupWidth = bubbleLayout.getMeasuredWidth();
            popupHeight = bubbleLayout.getMeasuredHeight();
        }
        Logger.debug(TAG, "mPopupHeight is {0},popupWidth is {1},mAnchorViewRect is {2}",
                popupHeight, popupWidth, anchorRect);
        // Only four toolbar placements are handled; any other state leaves the popup's position
        // and visibility unchanged.
        if (DodgeRuleTool.isToolbarTopHorizontal(anchorInfo)) {
            showAtTop();
        } else if (DodgeRuleTool.isToolbarBottomHorizontal(anchorInfo)) {
            showAtBottom();
        } else if (DodgeRuleTool.isToolbarLeftVertical(anchorInfo)) {
            showAtLeft();
        } else if (DodgeRuleTool.isToolbarRightVertical(anchorInfo)) {
            showAtRight();
        }
    }

    private void showAtBottom() {
        Logger.debug(TAG, "showThermalViewAtBottom");
        showBubble();
        // Height is re-read after the bubble is made visible, because the popup is placed above
        // the toolbar by its full height plus the margin.
        popupHeight = bubbleLayout.getMeasuredHeight();
        bubbleLayout.setArrowDirection(HwBubbleLayout.ArrowDirection.BOTTOM);
        popupParams.x = calculateX();
        popupParams.y = anchorInfo.getLocation().getLocationY() - popupHeight - margin;
        showPopup();
    }

    private int calculateX() {
        if (CommonUtils.isRtl()) {
            // In RTL the popup starts one anchor width to the left of the anchor; e.g. an anchor
            // spanning 500..600 gives x 400.
            return (anchorRect.left - (anchorRect.right - anchorRect.left));
        }
        // In LTR, x = left - (popupWidth - anchorWidth/2 - arrowPosition - arrowSpacing -
        // arrowSpacing/2), using integer division. For example, left 500, anchor width 100,
        // popupWidth 300, arrowPosition 40 and arrowSpacing 18 give 500 - (300 - 50 - 40 - 18 - 9)
        // = 317.
        return (anchorRect.left - (popupWidth - (anchorRect.right - anchorRect.left) / 2
                - bubbleLayout.getArrowPosition() - arrowSpacing - arrowSpacing / 2));
    }

    private void showAtLeft() {
        Logger.debug(TAG, "showThermalViewAtLeft");
        showContainer();
        // On a phone in portrait, the container spans from the toolbar's x to the screen width,
        // less one column spacing; otherwise the measured bubble width is reused.
        int nowPopupWidth = isPhone && !(ScreenOrientationManager.getInstance().isLandscape())
                ? NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) - anchorInfo.getLocation().getLocationX()
                - ColumnSystemTool.getColumnSpacing(ApplicationUtil.getApplication()) : popupWidth;
        setContainerLayout(nowPopupWidth, Gravity.START);
        setIconsForLtr();
        popupParams.x = anchorInfo.getLocation().getLocationX() + anchorInfo.getLocation().getWidth() + margin;
        popupParams.y = anchorRect.top - bubbleContainer.getMeasuredHeight() / 2;
        showPopup();
    }

    private void showAtRight() {
        Logger.debug(TAG, "showThermalViewAtRight");
        showContainer();
        // On a phone in portrait, the width runs from the screen's left edge to the toolbar's
        // right edge, less one column spacing. The x below puts the popup's right edge one margin
        // left of the toolbar.
        int nowPopupWidth = isPhone && !(ScreenOrientationManager.getInstance().isLandscape())
                ? anchorInfo.getLocation().getLocationX() + anchorInfo.getLocation().getWidth()
                - ColumnSystemTool.getColumnSpacing(ApplicationUtil.getApplication()) : popupWidth;
        setContainerLayout(nowPopupWidth, Gravity.END);
        setIconsForRtl();
        popupParams.x = anchorInfo.getLocation().getLocationX() - nowPopupWidth - margin;
        popupParams.y = anchorRect.top - bubbleContainer.getMeasuredHeight() / 2;
        showPopup();
    }

    private void showAtTop() {
        Logger.debug(TAG, "showThermalViewAtTop");
        showBubble();
        bubbleLayout.setArrowDirection(HwBubbleLayout.ArrowDirection.TOP);
        Logger.debug(TAG, "mBubbleLayout.getArrowPosition is {0}", bubbleLayout.getArrowPosition());
        popupParams.x = calculateX();
        popupParams.y = anchorInfo.getLocation().getLocationY() + anchorInfo.getLocation().getHeight() + margin;
        showPopup();
    }

    private void showBubble() {
        bubbleLayout.setVisibility(View.VISIBLE);
        bubbleContainer.setVisibility(View.GONE);
    }

    public void release() {
        // Removes the window for good; isShowing() then returns false and the next show() inflates
        // a new view.
        if (popupView == null) {
            Logger.error(TAG, "release::mPopupWindow is null");
            return;
        }
        WindowManagerUtils.removeView(popupView);
        popupView = null;
    }

    public boolean isShowing() {
        return popupView != null && popupView.getVisibility() == View.VISIBLE;
    }

    /**
     * use to show popup window
     *
     * @param nowAnchorViewRect anchor view Rect that  can place bubble view properly
     * @param anchorViewInfo current toolbar info
     */
    public void show(Rect nowAnchorViewRect, CallToolbarState anchorViewInfo) {
        if (nowAnchorViewRect == null || anchorViewInfo == null || anchorViewInfo.getDirection() == null
                || anchorViewInfo.getLocation() == null) {
            Logger.debug(TAG, "rect is null");
            return;
        }
        // Assigned after validation, so a rejected call keeps the previous toolbar state.
        anchorInfo = anchorViewInfo;
        anchorRect = nowAnchorViewRect;
        if (popupView == null) {
            initView();
        }
        // Posting defers updatePosition() to the bubble layout's UI-thread queue, so a newly added
        // window can be measured before its size is read.
        bubbleLayout.post(new PositionRunnable());
    }

    /**
     * set bubble container width and gravity
     *
     * @param nowPopupWidth now popup width
     * @param nowGravity now gravity
     */
    private void setContainerLayout(int nowPopupWidth, int nowGravity) {
        LinearLayout.LayoutParams params = ViewUiHelperUtils.getLinearLayoutParams(bubbleContainer);
        if (params != null) {
            params.width = nowPopupWidth;
            params.gravity = nowGravity;
            ViewUiHelperUtils.setLayoutParamsOnUi(bubbleContainer, params);
        }
    }

    private class OutsideTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The event is never consumed. The window is removed rather than only hidden, so
            // isShowing() becomes false and the next show() rebuilds it.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (popupView == null) {
                    Logger.error(TAG, "dismiss::mPopupWindow is null");
                    return false;
                }

                popupView.setVisibility(View.INVISIBLE);
                WindowManagerUtils.removeView(popupView);
                popupView = null;
            }
            return false;
        }
    }

    private class PositionRunnable implements Runnable {
        @Override
        public void run() {
            updatePosition();
        }
    }
}
