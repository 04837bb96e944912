// Stand-in for the UI kit's HwAdvancedCardFooterBuilder: builds the footer part of an advanced card.
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.view.View;

public abstract class HwAdvancedCardFooterBuilder {
    public abstract View build();
}
