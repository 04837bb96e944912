package com.huawei.agconnect.appmessaging.display.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Provide back button event dispatcher for {@link android.app.Activity}
 */
public class HAMFrameLayout extends FrameLayout {
    private OnBackButtonClickListener backButtonListener;

    /**
     * Constructor required by system
     *
     * @param context Context
     */
    public HAMFrameLayout(Context context) {
        super(context);
    }

    /**
     * Constructor required by system
     *
     * @param context Context
     * @param attrs Attribute set
     */
    public HAMFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor required by system
     *
     * @param context  Context
     * @param attrs Attribute set
     * @param defStyleAttr Style attribute
     */
    public HAMFrameLayout(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the key-up of Back is consumed and forwarded to the listener, so one press fires the
     * callback once. The key-down and all other keys take the normal path. With no listener set,
     * Back behaves as usual.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (backButtonListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backButtonListener.onBackButtonClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set back button click listener to dispatch back click event
     *
     * @param backButtonListener {@link com.huawei.agconnect.appmessaging.display.layout.OnBackButtonClickListener}
     */
    public void setOnBackButtonClickListener(final OnBackButtonClickListener backButtonListener) {
        // Passing null restores the default Back handling.
        this.backButtonListener = backButtonListener;
    }
}
