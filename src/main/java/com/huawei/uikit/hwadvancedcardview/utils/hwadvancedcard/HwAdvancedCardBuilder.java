/*
 * Builds a card from three optional parts: a header, a content area and a footer. Each part comes
 * from its own sub-builder, stored through the matching setter. Each build method delegates to
 * that sub-builder. The stored context stays available to subclasses.
 */
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.content.Context;
import android.view.View;

/**
 * 卡片的头部、请单、尾部的总体构建类
 */
public class HwAdvancedCardBuilder {
    protected Context mContext;
    protected HwAdvancedCardHeaderBuilder mHeaderBuilder;
    protected HwAdvancedCardContentBuilder mContentBuilder;
    protected HwAdvancedCardFooterBuilder mFooterBuilder;

    public HwAdvancedCardBuilder(Context context) {
        mContext = context;
    }

    /**
     * Returns null when no header builder has been set, so a caller can leave out the header; the
     * content and footer methods below follow the same rule.
     */
    protected View buildHeader() {
        if (mHeaderBuilder == null) {
            return null;
        }
        return mHeaderBuilder.build();
    }

    protected View buildContent() {
        if (mContentBuilder == null) {
            return null;
        }
        return mContentBuilder.build();
    }

    protected View buildFooter() {
        if (mFooterBuilder == null) {
            return null;
        }
        return mFooterBuilder.build();
    }

    /**
     * Replaces any builder set earlier. Passing null removes the part, so the matching build
     * method then returns null.
     */
    protected void setHeaderBuilder(HwAdvancedCardHeaderBuilder mHeaderBuilder) {
        this.mHeaderBuilder = mHeaderBuilder;
    }

    protected void setContentBuilder(HwAdvancedCardContentBuilder mContentBuilder) {
        this.mContentBuilder = mContentBuilder;
    }

    protected void setFooterBuilder(HwAdvancedCardFooterBuilder mFooterBuilder) {
        this.mFooterBuilder = mFooterBuilder;
    }
}
