// Stand-in for the UI kit's HwFocusAnimatorUtil: the focus outline follows the view's outline.
package com.huawei.uikit.hwcommon.anim;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class HwFocusAnimatorUtil {
    private HwFocusAnimatorUtil() {
    }

    public static void resetOutlinePath(Context context, ViewOutlineProvider provider, View view, Rect rect, Path path) {
        Outline outline = new Outline();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        float radius = 0f;
        if (provider != null) {
            provider.getOutline(view, outline);
            radius = outline.getRadius();
            outline.getRect(rect);
        }
        path.reset();
        path.addRoundRect(new RectF(rect), radius, radius, Path.Direction.CW);
    }
}
