/*
 * Builds the whiteboard's resize toolbar: max, min, close and drag buttons inflated into this
 * RelativeLayout, plus a popup menu that is created lazily and shown from the drag button.
 * changeMode sets which buttons are visible and stores the mode. The stored mode later decides
 * what the max button sends and whether the popup may open. Clicks go through onTristateClick to
 * the WhiteboardEventListener, or through onCloseClick to the OnActionCompleteListener.
 * Drag-button touches are forwarded to the window move listener. Listeners are set from outside
 * after construction; until then tristate clicks and drags are logged and dropped.
 */
package com.huawei.hiclass.classroom.whiteboard.toolbar;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiclass.classroom.core.listener.OnActionCompleteListener;
import com.huawei.hiclass.classroom.core.listener.OnTouchEventListener;
import com.huawei.hiclass.classroom.core.listener.WhiteboardEventListener;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * The toolbar view for the whiteboard.
 *
 */
public class WhiteboardToolbar extends RelativeLayout implements ToolbarController {
    private static final String TAG = "WhiteboardToolbar";
    /**
     * Stylus tolerance in raw pixels: a stylus release within 10 px of the press on both axes
     * counts as a tap that opens the popup.
     */
    private static final int MOVE_DELAY_MATH = 10;
    /**
     * Tolerance in raw pixels for any tool: a release within 1 px of the press on both axes also
     * counts as a tap.
     */
    private static final int MOVE_BORDER_MATH = 1;
    /**
     * Mode values accepted by changeMode; any other value is logged by updateLayout but still
     * stored in mode.
     */
    private static final int MINISCREEN_MODE = 0;
    private static final int DEFAULT_MODE = 1;
    private static final int FULLSCREEN_MODE = 2;
    private ImageView maxButton = null;
    private ImageView minButton = null;
    private ImageView dragButton = null;
    private ImageView closeButton = null;
    private WhiteboardEventListener tristateListener;
    private OnActionCompleteListener closeListener;
    private OnTouchEventListener windowMoveListener;
    /**
     * Starts as full screen, but no layout update runs at construction, so the buttons keep the
     * layout file's visibility until changeMode is first called.
     */
    private int mode = FULLSCREEN_MODE;
    /**
     * Created on the first showDragPopupMenu call and reused afterwards; it stays null until then,
     * which dismissPopupMenu checks for.
     */
    private PopupWindow popupWindow;
    private final Context context;

    public WhiteboardToolbar(Context context) {
        this(context, null);
    }

    public WhiteboardToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors funnel here, so initView runs once per instance, after the
     * superclass is set up.
     */
    public WhiteboardToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // With no context nothing is inflated and the four button fields stay null.
        if (context == null) {
            Logger.error("WhiteboardToolbar", "initView:: mContext is null.");
            return;
        }

        // Attaching to this view makes the inflated layout children of the toolbar; the max and
        // min buttons share onTristateClick, which tells them apart by view id.
        View view = LayoutInflater.from(context).inflate(R.layout.wbdshare_resize_bar_layout, this, true);
        maxButton = view.findViewById(R.id.iv_el_max_03);
        maxButton.setOnClickListener((viewTemp) -> WhiteboardToolbar.this.onTristateClick(viewTemp));
        minButton = view.findViewById(R.id.iv_el_min_03);
        minButton.setOnClickListener((viewTemp) -> WhiteboardToolbar.this.onTristateClick(viewTemp));
        dragButton = view.findViewById(R.id.iv_drag_03);
        // The drag button uses a touch listener rather than a click listener because it needs the
        // press position and the full event stream.
        dragButton.setOnTouchListener(new DragTouchListener());
        closeButton = view.findViewById(R.id.iv_close_03);
        closeButton.setOnClickListener((viewTemp) -> WhiteboardToolbar.this.onCloseClick(viewTemp));
    }

    @Override
    public void setTristateListener(WhiteboardEventListener whiteboardEventListener) {
        this.tristateListener = whiteboardEventListener;
    }

    public void setCloseListener(OnActionCompleteListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void setWindowMoveListener(OnTouchEventListener listener) {
        windowMoveListener = listener;
    }

    /**
     * 1表示默认模式，0表示最小化模式 2表示全屏模式
     *
     * @param targetMode the target mode
     */
    public void changeMode(int targetMode) {
        Logger.info(TAG, "onChangeMode targetMode:{0}", targetMode);
        // The layout is updated before the new mode is stored; updateLayout reads only its
        // argument, and the stored value changes even for an unsupported mode.
        updateLayout(targetMode);
        mode = targetMode;
    }

    private void updateLayout(int targetMode) {
        switch (targetMode) {
            // Minimized shows only the drag button; the popup is not dismissed here, since it only
            // opens in this mode.
            case MINISCREEN_MODE:
                maxButton.setVisibility(View.GONE);
                minButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                dragButton.setVisibility(View.VISIBLE);
                break;
            case DEFAULT_MODE:
                // Switching to default or full screen closes any open popup; the max button icon
                // then reflects the mode, which also decides what a max click sends.
                dismissPopupMenu();
                maxButton.setVisibility(View.VISIBLE);
                minButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                dragButton.setVisibility(View.GONE);
                maxButton.setImageResource(R.drawable.wbdshare_ic_wbd_thumnail);
                break;
            case FULLSCREEN_MODE:
                dismissPopupMenu();
                maxButton.setVisibility(View.VISIBLE);
                minButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                dragButton.setVisibility(View.VISIBLE);
                maxButton.setImageResource(R.drawable.wbdshare_ic_wbd_fullscreen);
                break;
            default:
                Logger.warn(TAG, "updateLayout not support mode:{0}", targetMode);
                break;
        }
    }

    private void createPopupMenu() {
        // Inflated with no parent, so the menu layout belongs only to the popup window.
        View contentView = LayoutInflater.from(context).inflate(R.layout.wbdshare_el_gfw_rwb_mix_menu, null);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.wbdshare_rwb_min_popup_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Fixed size of 130 by 75 dp, converted to pixels for the current screen.
        popupWindow.setWidth(ScreenInfoUtils.dpToPx(context, 130.0F));
        popupWindow.setHeight(ScreenInfoUtils.dpToPx(context, 75.0F));
        HwImageView ivMinToDefault = contentView.findViewById(R.id.iv_min_to_default);
        // The restore icon goes through onTristateClick like the toolbar buttons, matched by its
        // own id; the close icon shares onCloseClick.
        ivMinToDefault.setOnClickListener((viewTemp) -> onTristateClick(viewTemp));
        HwImageView ivMinClose = contentView.findViewById(R.id.iv_min_close);
        ivMinClose.setOnClickListener((viewTemp) -> onCloseClick(viewTemp));
    }

    private void showDragPopupMenu() {
        // The popup only ever opens in minimized mode.
        if (!isMinMode()) {
            Logger.debug(TAG, "showDragPopupMenu::not min mode. return.");
            return;
        }

        if (popupWindow == null) {
            createPopupMenu();
        }
        // Guards against a second show for the same release, since handleDragRelease can call this
        // twice.
        if (popupWindow.isShowing()) {
            Logger.warn(TAG, "showDragPopupMenu is showing");
            return;
        }
        // The drag button supplies the window token; the popup sits at the top of that window,
        // offset down by one and a half drag-button heights, for example 60 px for a 40 px button.
        popupWindow.showAtLocation(dragButton, Gravity.TOP, 0, dragButton.getHeight() * 3 / 2);
        popupWindow.update();
    }

    private void dismissPopupMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void onMaximizeClick() {
        tristateListener.onReset();
    }

    private void onResetClick() {
        tristateListener.onZoomOut();
    }

    private void onMinimizeClick() {
        tristateListener.onClear();
    }

    private void onRestoreClick() {
        tristateListener.onZoomIn();
    }

    private boolean isMinMode() {
        return mode == MINISCREEN_MODE;
    }

    private boolean isFullScreenMode() {
        return mode == FULLSCREEN_MODE;
    }

    /**
     * Maps view ids to listener calls: the max button sends onZoomIn in full-screen mode and
     * onReset otherwise. The min button sends onClear, and the popup's restore icon sends
     * onZoomOut. Clicks with a null view or made before setTristateListener are logged and
     * ignored.
     */
    private void onTristateClick(View viewTemp) {
        if (viewTemp == null) {
            Logger.warn(TAG, "onTristateClick get null view");
            return;
        }

        if (tristateListener == null) {
            Logger.warn(TAG, "onTristateClick mToolbarTristateClickListener is null");
            return;
        }

        Logger.info(TAG, "onTristateClick::");
        if (viewTemp.getId() == R.id.iv_el_max_03) {
            if (isFullScreenMode()) {
                onRestoreClick();
            } else {
                onMaximizeClick();
            }
        } else if (viewTemp.getId() == R.id.iv_el_min_03) {
            onMinimizeClick();
        } else if (viewTemp.getId() == R.id.iv_min_to_default) {
            onResetClick();
        } else {
            Logger.warn(TAG, "onTristateClick unexcepted");
        }
    }

    private void onCloseClick(View viewTemp) {
        // The popup is closed first, whichever close control was tapped; a missing close listener
        // is skipped without logging.
        dismissPopupMenu();
        if (closeListener != null) {
            closeListener.onActionComplete();
        }
    }

    /**
     * Records where a drag-button press started, swaps the pressed and normal icons, and decides
     * on release whether the gesture was a tap. It forwards every accepted event to the window
     * move listener.
     */
    private class DragTouchListener implements OnTouchListener {
        /**
         * Raw screen coordinates of the last ACTION_DOWN, compared against the release point and
         * overwritten on each new press.
         */
        private final Point downPoint = new Point();

        @Override
        public boolean onTouch(View viewTemp, MotionEvent motionEvent) {
            if (viewTemp == null || motionEvent == null) {
                return false;
            }

            if (windowMoveListener == null) {
                Logger.warn(TAG, "onTouch mWindowMoveListener is null");
                return false;
            }

            // getAction is not masked, so multi-pointer actions fall to the default branch and are
            // only forwarded.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    dragButton.setImageResource(R.drawable.wbdshare_ic_svg_normal);
                    handleDragRelease(motionEvent);
                    break;
                case MotionEvent.ACTION_DOWN:
                    downPoint.set((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                    dragButton.setImageResource(R.drawable.wbdshare_ic_svg_press);
                    break;
                default:
                    break;
            }
            // The tap check runs before the release is forwarded. Returning true consumes the
            // whole gesture, so this view keeps receiving the move events.
            windowMoveListener.onTouch(viewTemp, motionEvent);
            return true;
        }

        private void handleDragRelease(MotionEvent motionEvent) {
            // Two checks run in turn: a stylus release within 10 px on both axes, then any release
            // within 1 px. A stylus moved 5 px opens the popup through the first check. A stylus
            // moved 0 px passes both, and the second call returns early because the popup is
            // already showing. A finger moved 3 px opens nothing, and neither check opens anything
            // outside minimized mode.
            if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                    && Math.abs(motionEvent.getRawX() - downPoint.x) <= MOVE_DELAY_MATH
                    && Math.abs(motionEvent.getRawY() - downPoint.y) <= MOVE_DELAY_MATH) {
                showDragPopupMenu();
            }
            // A tap that barely moved also shows the popup menu.
            if (Math.abs(motionEvent.getRawX() - downPoint.x) <= MOVE_BORDER_MATH
                    && Math.abs(motionEvent.getRawY() - downPoint.y) <= MOVE_BORDER_MATH) {
                showDragPopupMenu();
            }
        }
    }
}
