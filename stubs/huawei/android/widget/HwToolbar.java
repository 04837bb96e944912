// Stand-in for the UI kit's EMUI toolbar (huawei.android.widget.HwToolbar): the nearest Android widget.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The toolbar lays out its navigation icon itself, so it is its own icon layout. */
    public View getIconLayout() {
        return this;
    }
}
