/*
 * Holds, in a lazily created singleton, a list of subject labels and the name of the selected one,
 * and shows them as LabelView children of a FlowLayout. init stores the layout and the selected
 * name, marks the matching items selected, then adds one view per item in list order. Because of
 * that order, child indexes match list indexes, which the click listener relies on. The shared
 * click listener keeps at most one view checked and updates the selected name to match.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hiclass.classroom.model.ShareItem;
import com.huawei.hiclass.classroom.ui.view.FlowLayout;
import com.huawei.hiclass.classroom.ui.view.LabelView;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubjectLabelHelper {
    private static final String TAG = "SubjectLabelHelper";

    private static volatile SubjectLabelHelper instance = null;

    private static final Object LOCK = new Object();

    private List<ShareItem> labels = new ArrayList<>(10);

    private FlowLayout flowLayout;

    private String selectedLabel = "";

    private SubjectLabelHelper() {
    }

    /**
     * Obtain the instance.
     *
     * @return Single instance.
     */
    public static SubjectLabelHelper getInstance() {
        // Double-checked locking on a volatile field. The fast path skips the lock, and the second
        // null check inside the lock stops two threads from both creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SubjectLabelHelper();
            }
        }
        return instance;
    }

    /**
     * Acts only when a name is selected. Each item's flag is set by name equality, so items
     * sharing that name are all marked. The copy and refill keep the same items in the same order.
     */
    private void updateLabelSelection(Context context) {
        if (context == null) {
            Logger.debug(TAG, "context is null");
            return;
        }

        if (!TextUtils.isEmpty(selectedLabel)) {
            List<ShareItem> tempLabels = new ArrayList<>(10);
            for (ShareItem label : labels) {
                label.setSelected(TextUtils.equals(selectedLabel, label.getName()));
                tempLabels.add(label);
            }
            labels.clear();
            labels.addAll(tempLabels);
        }
    }

    public String getSelectedLabel() {
        return selectedLabel;
    }

    public void clearLabels() {
        if (labels != null) {
            labels.clear();
        }
    }

    /**
     * Selection flags are applied to the items before the views are built from them.
     */
    public void init(Context context, FlowLayout flowLayout, String selectedLabel) {
        this.flowLayout = flowLayout;
        this.selectedLabel = selectedLabel;
        updateLabelSelection(context);
        addLabelViews(context);
    }

    private void addLabelViews(Context context) {
        if (flowLayout == null) {
            Logger.error(TAG, "mFlowLayout is null");
            return;
        }

        for (ShareItem label : labels) {
            LabelView labelView = new LabelView(context, label);
            labelView.setOnLabelViewOperateListener(labelClickListener);
            flowLayout.addView(labelView);
        }
    }

    /**
     * The position is a child index of the layout, and children that are not a LabelView are
     * ignored. flowLayout must not be null; the only caller checks it first.
     */
    private void setLabelSelected(int position, boolean selected) {
        View labelView = flowLayout.getChildAt(position);
        if (labelView instanceof LabelView) {
            ((LabelView) labelView).setChecked(selected);
        }
    }

    private LabelView.OnLabelViewOperateListener labelClickListener = new LabelView.OnLabelViewOperateListener() {
        @Override
        public void onOperate(LabelView view) {
            if (flowLayout != null && view != null) {
                int index = flowLayout.indexOfChild(view);
                for (int i = 0; i < labels.size(); i++) {
                    boolean selected = (index == i);
                    boolean current = view.isSelected();

                    if (selected) {
                        selectedLabel = current ? labels.get(i).getName() : "";
                    }
                    setLabelSelected(i, selected && current);
                }
            } else {
                Logger.error(TAG, "mFlowLayout or view is null");
            }
        }
    };

}
