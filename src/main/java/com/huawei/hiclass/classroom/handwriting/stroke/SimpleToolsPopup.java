/*
 * Shows a small popup offset above and to the left of a toolbar button, offering a pen colour, a
 * pen stroke width or an eraser mode. The chosen option is forwarded to a ToolbarChangeListener.
 * show acts as a toggle, and the layout id passed to it decides which menu is built. Each menu
 * marks the entry matching the stored setting and routes its clicks to onClick. onClick hands the
 * clicked id to every handler, and each handler reacts only to its own ids. While remote is set,
 * choosing stroke erasing is refused with a toast unless the peer supports it.
 */
package com.huawei.hiclass.classroom.handwriting.stroke;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.view.ViewEx;
import com.huawei.hiclass.classroom.display.DeviceUtils;
import com.huawei.hiclass.classroom.pen.PopupHost;
import com.huawei.hiclass.classroom.pen.ToolbarChangeListener;
import com.huawei.hiclass.classroom.handwriting.simple.manager.PaintPreferences;
import com.huawei.hiclass.classroom.handwriting.simple.view.ColorLinearLayout;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 简单工具栏 弹框
 *
 */
public class SimpleToolsPopup implements PopupHost, View.OnClickListener {
    private static final String TAG = "SimpleToolsPopupWindow";

    private PopupWindow popupWindow;

    private ToolbarChangeListener listener;

    /**
     * Set through setRemote and read only when the stroke-erase entry is clicked.
     */
    private boolean remote;

    /**
     * Consumes an outside touch that lands on the anchor, so PopupWindow does not dismiss itself
     * for that touch. Any other outside touch falls through to the default handling, which
     * dismisses the popup because it is outside-touchable.
     */
    private void bindTouchInterceptor(final View anchor) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Turns the view's drawing rectangle into screen coordinates by moving it to the
            // view's on-screen location. For example, a 40 by 40 view at screen position (100,
            // 200) with no scroll becomes (100, 200, 140, 240).
            private boolean isPointInView(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] anchorLoc = new int[2];
                view.getLocationOnScreen(anchorLoc);
                rect.left = anchorLoc[0];
                rect.top = anchorLoc[1];
                rect.right += anchorLoc[0];
                rect.bottom += anchorLoc[1];
                return rect.contains(x, y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || event == null) {
                    Logger.error(TAG, "view or event is null");
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return isPointInView(anchor, (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }
        });
    }

    /**
     * A call while the popup is visible only dismisses it, so calling this twice toggles the
     * popup. Otherwise a new non-focusable window is inflated from the layout. The interceptor can
     * only be bound after that window exists, because it is installed on the field.
     */
    public void show(Context context, View anchor, int layout) {
        if (context == null || anchor == null) {
            Logger.error(TAG, "context or view is null");
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            dismiss();
            return;
        }
        popupWindow = null;
        View popupView = LayoutInflater.from(context).inflate(layout, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.wbdshare_popup_animation);
        WindowManagerUtils.proxyPopupWindowManager(popupWindow);
        bindTouchInterceptor(anchor);

        setupPopupContent(context, anchor, layout, popupView);
    }

    /**
     * Picks the size used for placement by layout. The colour menu is 112 by 54 dp and the eraser
     * menu 77 by 62 dp. Any other layout is treated as the pen menu, at 113 by 62 dp, or 0 wide
     * when the anchor is not the pen button.
     */
    private void setupPopupContent(Context context, View anchor, int layout, View popupView) {
        int popWidth;
        int popHeight;

        if (layout == R.layout.wbdshare_color_container) {
            ColorLinearLayout colorLinearLayout = popupView.findViewById(R.id.color_container);
            ViewEx.setShadowStyle(colorLinearLayout, 1, 0, 1);
            popWidth = DeviceUtils.dpToPx(context, 112.0f);
            popHeight = DeviceUtils.dpToPx(context, 54.0f);
            initColorMenu(context, popupView);

        } else if (layout == R.layout.wbdshare_erase_type) {
            LinearLayout eraseLinearLayout = popupView.findViewById(R.id.erase_container);
            ViewEx.setShadowStyle(eraseLinearLayout, 1, 0, 1);
            popWidth = DeviceUtils.dpToPx(context, 77.0f);
            popHeight = DeviceUtils.dpToPx(context, 62.0f);
            initEraserMenu(context, popupView);

        } else {
            LinearLayout strokeLinearLayout = popupView.findViewById(R.id.pen_container);
            ViewEx.setShadowStyle(strokeLinearLayout, 1, 0, 1);
            popWidth = getPenMenuWidth(context, anchor);
            popHeight = getMenuHeight(context);
            initStrokeMenu(context, popupView);
        }

        showAtAnchor(anchor, popWidth, popHeight);
    }

    /**
     * A width of 0 leaves the popup's left edge at the anchor's left instead of shifting it left.
     */
    private int getPenMenuWidth(Context context, View anchor) {
        int resId = anchor.getId();
        return resId == R.id.pen ? DeviceUtils.dpToPx(context, 113.0f) : 0;
    }

    private int getMenuHeight(Context context) {
        return DeviceUtils.dpToPx(context, 62.0f);
    }

    /**
     * Places the popup's top-left corner so that its right edge meets the anchor's left and its
     * bottom meets the anchor's top. For example, an anchor at (500, 300) in its window with a 224
     * by 108 px popup gives (276, 192).
     */
    private void showAtAnchor(View anchor, int popupWidth, int popupHeight) {
        final int [] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0] - popupWidth, location[1] - popupHeight);
    }

    private void initColorMenu(Context mContext, View popupView) {
        // Stored index i selects menu_color_(i+1), the same mapping handleColorSelect uses. The
        // default of 6 marks the seventh entry, and any index outside 0 to 6 leaves nothing
        // marked.
        int colorIndex = DeviceUtils.getSharedInt(mContext, "penColor", 6);
        View menuColor1 = popupView.findViewById(R.id.menu_color_1);
        View menuColor2 = popupView.findViewById(R.id.menu_color_2);
        View menuColor3 = popupView.findViewById(R.id.menu_color_3);
        View menuColor4 = popupView.findViewById(R.id.menu_color_4);
        View menuColor5 = popupView.findViewById(R.id.menu_color_5);
        View menuColor6 = popupView.findViewById(R.id.menu_color_6);
        View menuColor7 = popupView.findViewById(R.id.menu_color_7);
        switch (colorIndex) {
            case 0:
                menuColor1.setSelected(true);
                break;
            case 1:
                menuColor2.setSelected(true);
                break;
            case 2:
                menuColor3.setSelected(true);
                break;
            case 3:
                menuColor4.setSelected(true);
                break;
            case 4:
                menuColor5.setSelected(true);
                break;
            case 5:
                menuColor6.setSelected(true);
                break;
            case 6:
                menuColor7.setSelected(true);
                break;
            default:
                break;
        }
        menuColor1.setOnClickListener(this);
        menuColor2.setOnClickListener(this);
        menuColor3.setOnClickListener(this);
        menuColor4.setOnClickListener(this);
        menuColor5.setOnClickListener(this);
        menuColor6.setOnClickListener(this);
        menuColor7.setOnClickListener(this);
    }

    /**
     * Type 0 marks pixel erasing and 1 marks stroke erasing. Clear-all is an action, not a mode,
     * so it is never shown as selected.
     */
    private void initEraserMenu(Context mContext, View popupView) {
        if (mContext == null || popupView == null) {
            Logger.error(TAG, "setEraserOperationClick context or popupView is null");
            return;
        }
        TextView tvPixelErase = popupView.findViewById(R.id.tv_pixel_erase);
        TextView tvStrokesErase = popupView.findViewById(R.id.tv_strokes_erase);
        TextView tvClearAll = popupView.findViewById(R.id.tv_clear_all);
        int mode = PaintPreferences.getEraserType();
        switch (mode) {
            case 0:
                tvPixelErase.setSelected(true);
                break;
            case 1:
                tvStrokesErase.setSelected(true);
                break;
            default:
                break;
        }
        tvPixelErase.setOnClickListener(this);
        tvStrokesErase.setOnClickListener(this);
        tvClearAll.setOnClickListener(this);
    }

    private void initStrokeMenu(Context context, View popupView) {
        // Level i selects storke_level_(i+1), matching handlePaintWidthSelect; any level outside 0
        // to 4 leaves nothing marked.
        int penStrokeLevel = DeviceUtils.getModeForKey(context, "penStroke");
        View penStrokeLevel1 = popupView.findViewById(R.id.storke_level_1);
        View penStrokeLevel2 = popupView.findViewById(R.id.storke_level_2);
        View penStrokeLevel3 = popupView.findViewById(R.id.storke_level_3);
        View penStrokeLevel4 = popupView.findViewById(R.id.storke_level_4);
        View penStrokeLevel5 = popupView.findViewById(R.id.storke_level_5);
        switch (penStrokeLevel) {
            case 0:
                penStrokeLevel1.setSelected(true);
                break;
            case 1:
                penStrokeLevel2.setSelected(true);
                break;
            case 2:
                penStrokeLevel3.setSelected(true);
                break;
            case 3:
                penStrokeLevel4.setSelected(true);
                break;
            case 4:
                penStrokeLevel5.setSelected(true);
                break;
            default:
                break;
        }
        penStrokeLevel1.setOnClickListener(this);
        penStrokeLevel2.setOnClickListener(this);
        penStrokeLevel3.setOnClickListener(this);
        penStrokeLevel4.setOnClickListener(this);
        penStrokeLevel5.setOnClickListener(this);
    }

    /**
     * Clears the field so the next show builds a fresh window.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setListener(ToolbarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        handleColorSelect(id);
        handlePaintWidthSelect(id);
        if (handleEraserSelect(id)) {
            updateChildSelection(view);
        }
    }

    /**
     * Passes index 0 to 6 for the seven colour entries, always with effect true.
     */
    private void handleColorSelect(int id) {
        if (listener == null) {
            Logger.error(TAG, "mSimpleToolBarListener is null");
            return;
        }
        if (id == R.id.menu_color_1) {
            listener.onPaintColorChanged(0, true);
        } else if (id == R.id.menu_color_2) {
            listener.onPaintColorChanged(1, true);
        } else if (id == R.id.menu_color_3) {
            listener.onPaintColorChanged(2, true);
        } else if (id == R.id.menu_color_4) {
            listener.onPaintColorChanged(3, true);
        } else if (id == R.id.menu_color_5) {
            listener.onPaintColorChanged(4, true);
        } else if (id == R.id.menu_color_6) {
            listener.onPaintColorChanged(5, true);
        } else if (id == R.id.menu_color_7) {
            listener.onPaintColorChanged(6, true);
        } else {
            Logger.debug(TAG, "not support ColorSelect");
        }
    }

    private void handlePaintWidthSelect(int id) {
        if (listener == null) {
            Logger.error(TAG, "mSimpleToolBarListener is null");
            return;
        }
        if (id == R.id.storke_level_1) {
            listener.onPaintWidthChanged(0, true);
        } else if (id == R.id.storke_level_2) {
            listener.onPaintWidthChanged(1, true);
        } else if (id == R.id.storke_level_3) {
            listener.onPaintWidthChanged(2, true);
        } else if (id == R.id.storke_level_4) {
            listener.onPaintWidthChanged(3, true);
        } else if (id == R.id.storke_level_5) {
            listener.onPaintWidthChanged(4, true);
        } else {
            Logger.debug(TAG, "not support PaintStrokeSelect");
        }
    }

    /**
     * Returns false only when stroke erasing is refused. Every other case, including a missing
     * listener, returns true so the highlight still moves.
     */
    private boolean handleEraserSelect(int id) {
        if (listener == null) {
            Logger.error(TAG, "mEraseTypeSelectListener is null");
            return true;
        }
        if (id == R.id.tv_pixel_erase) {
            listener.onEraserTypeChanged(0, true);
        } else if (id == R.id.tv_strokes_erase) {
            // The toast replaces the change: the listener is not told and the caller keeps the old
            // selection highlighted.
            if (remote && !SimpleHandwritingNegotiation.isRemoteSupportEraseStroke()) {
                ToastUtils.showLongToast(R.string.wbdshare_remote_unsupport_erase_stroke);
                return false;
            }
            listener.onEraserTypeChanged(1, true);
        } else if (id == R.id.tv_clear_all) {
            listener.onEraserTypeChanged(2, true);
        } else {
            Logger.debug(TAG, "not support EraserTypeSelect");
        }
        return true;
    }

    /**
     * Marks the clicked view selected and clears all its siblings. It does nothing when the parent
     * is not a LinearLayout.
     */
    private void updateChildSelection(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout menuList = (LinearLayout) parent;
            int childCount = menuList.getChildCount();
            int index = menuList.indexOfChild(view);
            for (int i = 0; i < childCount; i++) {
                if (i == index) {
                    menuList.getChildAt(i).setSelected(true);
                } else {
                    menuList.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }
}
