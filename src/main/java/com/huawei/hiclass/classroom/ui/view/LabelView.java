package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.huawei.hiclass.classroom.model.ShareItem;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * The Use classroom sharing label page
 * custom radio button control
 *
 */
public class LabelView extends LinearLayout {
    private HwButton button;
    private ShareItem label;
    private OnLabelViewOperateListener operateListener;

    /**
     * labelView constructor
     *
     * @param context context
     * @param label classroom information sharing label model object
     */
    public LabelView(Context context, ShareItem label) {
        super(context, null);
        // The layout differs between tablet and phone; both must contain the button looked up in
        // bindData.
        if (CommonUtils.isTablet()) {
            LayoutInflater.from(context).inflate(2131558528, this);
        } else {
            LayoutInflater.from(context).inflate(2131558529, this);
        }
        this.label = label;
        bindData();
    }

    private void bindData() {
        button = findViewById(2131362636);
        // label must not be null; the initial checked state comes from the model.
        button.setText(label.getName());
        setChecked(label.isSelected());
        button.setOnClickListener(v -> {
            // Toggles first, so the listener sees the new state.
            LabelView.this.setChecked(!LabelView.this.button.isSelected());
            if (LabelView.this.operateListener != null) {
                LabelView.this.operateListener.onOperate(LabelView.this);
            }
        });
    }

    @Override
    public boolean isSelected() {
        // Returns false until the button is bound.
        if (button == null) {
            Logger.warn("LabelView", "mHwButton is null");
            return false;
        }
        return button.isSelected();
    }

    /**
     * Set the click listener
     *
     * @param labelViewOperateListener Click listener for the subscript
     */
    public void setOnLabelViewOperateListener(OnLabelViewOperateListener labelViewOperateListener) {
        this.operateListener = labelViewOperateListener;
    }

    /**
     * Set label
     *
     * @param checked states
     */
    public void setChecked(boolean checked) {
        // Only the button state changes; the ShareItem and the listener are untouched.
        button.setSelected(checked);
    }

    /**
     *  Labeling click listener
     *
     */
    public interface OnLabelViewOperateListener {
        /**
         * Click the corresponding callback for the label
         *
         * @param view labelView
         */
        void onOperate(LabelView view);
    }
}
