// Stand-in for the UI kit's HwAdvancedCardHeaderBuilder: builds the header part of an advanced card.
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.view.View;

public abstract class HwAdvancedCardHeaderBuilder {
    public abstract View build();
}
