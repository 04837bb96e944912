/*
 * LinearLayout subclass with a single protected no-argument constructor and no added behaviour.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.widget.LinearLayout;

public class TextIconView extends LinearLayout {
    protected TextIconView() {
        super(null);
    }
}
