/*
 * Compound view that inflates an icon row, sets its icon and size from styled attributes, and
 * shows a pressed background while a finger is down. The three public constructors all funnel into
 * the private four-argument one, which does the inflation and setup.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.student.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * 点击view
 *
 */
public class ClickView extends LinearLayout {
    private static final String TAG = "ClickView";
    private HwImageView clickImage;
    private View iconView;
    private Context context;

    /**
     * Applies the size in pixels to both the width and height of the icon container found at
     * construction.
     */
    private void setIconSize(int iconSize) {
        if (context == null) {
            Logger.error(TAG, "[setIconSize]mContext is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * 构造函数
     *
     * @param context context
     */
    public ClickView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     */
    public ClickView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public ClickView(@NonNull Context context, @NonNull AttributeSet attrs, @NonNull int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        this.context = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    private ClickView(@NonNull Context context, @NonNull AttributeSet attrs, @NonNull int defStyleAttr,
            @NonNull int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.hiclassroom_tool_vertical_list, this, true);
        iconView = findViewById(R.id.tool_detail_click_id);

        // Defaults used when the attributes are absent: no icon resource and the normal icon size.
        int icon = -1;
        int iconSize = R.dimen.tool_detail_icon_normal_size;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.hiclassroom_ClickView);
        try {
            // Attributes are read by index, so indexes 0 and 1 must match the order of the icon
            // and size entries in the hiclassroom_ClickView styleable.
            icon = ta.getResourceId(0, -1);
            // The size attribute holds a dimension resource id, which setIconSize receives only
            // after getDimenPixelOffset has turned it into pixels.
            iconSize = ta.getResourceId(1, R.dimen.tool_detail_icon_normal_size);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            ta.recycle();
        }

        setIconSize(AppCommonUtils.getDimenPixelOffset(iconSize));
        clickImage = findViewById(R.id.tool_close_icon);
        clickImage.setImageResource(icon);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((view == null) || (event == null)) {
                    Logger.error(TAG, "onTouch:: view or event is null");
                    return false;
                }

                // Shows the pressed background on down. Resource 0 removes the background when the
                // finger lifts or the gesture is cancelled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setBackgroundResource(R.drawable.hiclassroom_widget_lnow_working);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setBackgroundResource(0);
                        break;
                    default:
                        Logger.info("ClickView", "do nothing");
                        break;
                }
                // Returning false leaves the event to the view's own touch and click handling.
                return false;
            }
        });
    }

    /**
     * 设置icon的透明度
     *
     * @param alpha alpha
     */
    public void setIconAlpha(float alpha) {
        // Guards against a missing image view; the alpha call is skipped and logged.
        if (clickImage == null) {
            Logger.error(TAG, "mClickImage is null");
            return;
        }
        clickImage.setAlpha(alpha);
    }
}
