/*
 * FAQ row whose content is a single text view, shown or hidden with the expanded state.
 */
package com.huawei.hiclass.extdevice;

import android.view.View;
import android.widget.TextView;

import com.huawei.hiclass.common.utils.Logger;

/**
 * holder of text
 *
 */
public class FaqTextHolder extends FaqBaseHolder {
    private static final String TAG = "FaqTextHolder";

    private TextView contentView;

    public FaqTextHolder(View item) {
        super(item);

        if (item == null) {
            Logger.error(TAG, "itemView is null");
            return;
        }
        // If the layout has no content view, the setters below do nothing.
        contentView = item.findViewById(R.id.content);
    }

    /**
     * Despite the name, sets the content text, through FaqTextAdapter so that entries needing
     * format arguments get them.
     */
    private void setTitle(int title) {
        if (contentView != null) {
            contentView.setText(FaqTextAdapter.getFaqString(title));
        }
    }

    @Override
    protected void bindData(FaqItem data) {
        // The superclass binds the title and expanded state first; a null item is then also
        // rejected here.
        super.bindData(data);
        if (data == null) {
            Logger.error(TAG, "bindData get null item");
            return;
        }

        setTitle(data.getContentId());
    }

    @Override
    protected void setContentVisible(boolean isVisible) {
        if (contentView != null) {
            // GONE removes the view from layout, so a collapsed row shrinks to its title.
            contentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
