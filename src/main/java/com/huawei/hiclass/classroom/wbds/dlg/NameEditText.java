/*
 * Name field that reports when the input method finishes composing and prepares its host window
 * when it gains focus. onCreateInputConnection wraps the standard connection in
 * ComposingInputConnection. Its finishComposingText forwards the call, then notifies the listener
 * given to setOnFinishComposingListener. bindWindowFocus installs a focus listener that, on
 * gaining focus, makes the window focusable so the keyboard can attach.
 */
package com.huawei.hiclass.classroom.wbds.dlg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwedittext.widget.HwEditText;

public class NameEditText extends HwEditText {
    private static final String TAG = "NameEditText";
    private OnFinishComposingListener composingListener;

    public NameEditText(@NonNull Context context) {
        super(context);
    }

    public NameEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定当前的窗口，处理Focus改变时的配置
     *
     * @param targetWindow 目标窗口
     */
    public void bindWindowFocus(Window targetWindow) {
        // Replaces any focus listener set earlier. The window is captured here and checked for
        // null on every focus change.
        setOnFocusChangeListener((view, hasFocus) -> {
            if (targetWindow == null) {
                Logger.warn(TAG, "The Window is null, Just ignore it");
                return;
            }
            if (hasFocus) {
                // Setting only LAYOUT_STABLE clears other system UI flags, such as
                // hide-navigation. Clearing FLAG_NOT_FOCUSABLE lets the window receive key input
                // and the soft keyboard.
                targetWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                targetWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                Logger.debug(TAG, "setShowNaviBarWithMethod --> eidtText focus is false");
            }
        });
    }

    /**
     * 需要完成输入时的监听器
     *
     * @param listener 没有返回的监听器
     */
    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        composingListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing false fixes the wrapped target for the lifetime of this wrapper.
        return new ComposingInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    /**
     * 定义InputConnection
     *
     */
    public class ComposingInputConnection extends InputConnectionWrapper {
        public ComposingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            // Delegates first, so the composed text is committed before the listener runs, and
            // returns the delegate's result unchanged. The listener is read on each call, so
            // setting a new one takes effect at once.
            boolean result = super.finishComposingText();
            if (composingListener != null) {
                composingListener.onFinishComposing();
            }
            return result;
        }
    }

    /**
     * 定义OnFinishComposingListener
     *
     */
    public interface OnFinishComposingListener {
        /**
         * 当输入事件完成时的回调
         */
        void onFinishComposing();
    }
}
