// Stand-in for the UI kit's HwDefaultItemAnimator: the androidx DefaultItemAnimator.
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class HwDefaultItemAnimator extends DefaultItemAnimator {
}
