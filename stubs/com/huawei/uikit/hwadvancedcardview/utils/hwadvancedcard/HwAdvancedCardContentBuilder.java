// Stand-in for the UI kit's HwAdvancedCardContentBuilder: builds the content part of an advanced card.
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.view.View;

public abstract class HwAdvancedCardContentBuilder {
    public abstract View build();
}
