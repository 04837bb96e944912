package com.huawei.hiclass.classroom.common.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.hiclass.classroom.model.ScreenLocation;
import com.huawei.hiclass.classroom.ui.view.RoundRelativeLayout;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * View ui helper
 */

public class ViewUiHelperUtils {
    private static final String TAG = "ViewUiHelperUtils";

    /**
     * setBackgroundColorOnUi
     *
     * @param view  view
     * @param color color
     */
    public static void setBackgroundColorOnUi(View view, int color) {
        // The work is posted to the UI thread. The null check runs there, so a null view is a
        // silent no-op.
        UiThreadUtils.runOnUiThread(() -> {
            if (view != null) {
                view.setBackgroundColor(color);
            }
        });
    }

    /**
     * setVisibilityOnUi
     *
     * @param view       view
     * @param visibility visibility
     */
    public static void setVisibilityOnUi(View view, int visibility) {
        UiThreadUtils.runOnUiThread(() -> {
            if (view != null) {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * isVisible
     *
     * @param view view
     * @return is visible or not
     */
    public static boolean isVisible(View view) {
        // False for a null view and for both INVISIBLE and GONE.
        return view != null && View.VISIBLE == view.getVisibility();
    }

    /**
     * setBackgroundDrawableOnUi
     *
     * @param view     view
     * @param drawable drawable
     */
    public static void setBackgroundDrawableOnUi(View view, Drawable drawable) {
        UiThreadUtils.runOnUiThread(() -> {
            if (view != null) {
                view.setBackground(drawable);
            }
        });
    }

    /**
     * get location
     *
     * @param view view
     * @return screen location
     */
    public static ScreenLocation getScreenLocation(View view) {
        // A null view gets a default ScreenLocation rather than null, so callers need no null
        // check.
        ScreenLocation screenLocation = new ScreenLocation();
        if (view == null) {
            Logger.error(TAG, "view is null");
            return screenLocation;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        screenLocation.setX(location[0]);
        screenLocation.setY(location[1]);
        return screenLocation;
    }

    /**
     * get visible display rect
     *
     * @param view view
     * @return visible display rect
     */
    public static Rect getVisibleDisplayFrame(View view) {
        // A null view yields an empty Rect rather than null.
        Rect frame = new Rect();
        if (view != null) {
            view.getWindowVisibleDisplayFrame(frame);
        }
        return frame;
    }

    /**
     * setText
     *
     * @param text        text
     * @param hwTextView HwTextView
     */
    public static void setTextOnUi(HwTextView hwTextView, String text) {
        UiThreadUtils.runOnUiThread(() -> {
            if (hwTextView != null) {
                // Null and empty text both become "", so the view is always cleared rather than
                // skipped.
                hwTextView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        });
    }

    /**
     * set bottom radius of the round layout
     *
     * @param roundRelativeLayout roundRelativeLayout
     * @param radius          bottom radius
     */
    public static void setRoundRadius(RoundRelativeLayout roundRelativeLayout, int radius) {
        if (roundRelativeLayout == null) {
            Logger.error(TAG, "roundRelativeLayout is null");
            return;
        }
        roundRelativeLayout.setBottomRadius(radius);
    }

    /**
     * set Round Layout radius
     *
     * @param roundRelativeLayout roundRelativeLayout
     * @param radius radius
     */
    public static void setRoundLayoutStroke(RoundRelativeLayout roundRelativeLayout, int radius) {
        if (roundRelativeLayout == null) {
            Logger.error(TAG, "roundRelativeLayout is null");
            return;
        }
        // Unlike setRoundRadius, this calls setRadius rather than setBottomRadius.
        roundRelativeLayout.setRadius(radius);
    }

    /**
     * send Message Delayed
     *
     * @param handler handler
     * @param what what
     * @param delay delay
     */
    public static void sendMessageDelayed(Handler handler, int what, int delay) {
        if (handler != null) {
            // Delay is in milliseconds, widened from int.
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * send Message
     *
     * @param handler handler
     * @param what what
     */
    public static void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * remove Message
     *
     * @param handler handler
     * @param what what
     */
    public static void removeMessage(Handler handler, int what) {
        // Removes every pending message with this what, not just one. A null handler is logged,
        // unlike the send methods, which ignore it silently.
        if (handler == null) {
            Logger.error(TAG, "handler is null");
            return;
        }
        handler.removeMessages(what);
    }

    /**
     * is in Top Half
     *
     * @param params params
     * @return result
     */
    public static boolean isInTopHalf(WindowManager.LayoutParams params) {
        // Integer halving: with a height of 2340, y = 1169 is top half and 1170 is not. Null
        // params give false.
        return params != null && params.y < NavigationBarUtils.getAfterCalculationHeight(ApplicationUtil.getApplication()) / 2;
    }

    /**
     * is in Left Half
     *
     * @param params params
     * @return result
     */
    public static boolean isInLeftHalf(WindowManager.LayoutParams params) {
        // Same rule on width: with a width of 1080, x = 539 is left half and 540 is not.
        return params != null && params.x < NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) / 2;
    }

    /**
     * setLayoutParamsOnUi
     * @param view view
     * @param layoutParams LayoutParams
     */
    public static void setLayoutParamsOnUi(View view, ViewGroup.LayoutParams layoutParams) {
        // Nulls are rejected and logged on the calling thread before anything is posted to the UI
        // thread.
        if (view == null || layoutParams == null) {
            Logger.error(TAG, "params or view null");
            return;
        }
        UiThreadUtils.runOnUiThread(() -> {
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * get LinearLayout.LayoutParams
     * @param view view
     * @return LinearLayout.LayoutParams
     */
    public static LinearLayout.LayoutParams getLinearLayoutParams(View view) {
        // Returns null both for a null view and for params of another layout type, so callers must
        // check the result.
        if (view == null) {
            Logger.error(TAG, "view null");
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            return (LinearLayout.LayoutParams) layoutParams;
        }
        return null;
    }

    /**
     * setImageResourceOnUi
     * @param hwImageView hwImageView
     * @param resId resId
     */
    public static void setImageResourceOnUi(HwImageView hwImageView, int resId) {
        UiThreadUtils.runOnUiThread(() -> {
            if (hwImageView != null) {
                hwImageView.setImageResource(resId);
            }
        });
    }

    /**
     * get RelativeLayout.LayoutParams
     * @param view view
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams getRelativeLayoutParams(View view) {
        if (view == null) {
            Logger.error(TAG, "view null");
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) layoutParams;
        }
        return null;
    }

    /**
     * setImageDrawableOnUi
     * @param hwImageView HwImageView
     * @param drawable drawable
     */
    public static void setImageDrawableOnUi(HwImageView hwImageView, Drawable drawable) {
        UiThreadUtils.runOnUiThread(() -> {
            // A null drawable is ignored, so this cannot be used to clear the image.
            if (hwImageView != null && drawable != null) {
                hwImageView.setImageDrawable(drawable);
            }
        });
    }
}
