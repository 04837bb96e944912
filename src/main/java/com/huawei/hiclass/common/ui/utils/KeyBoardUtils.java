/*
 * Shows and hides the soft keyboard through the application's InputMethodManager.
 * focusEditTextAndShowKeyboard makes an EditText focusable, requests focus, and 200 ms later posts
 * a call to showSoftKeyBoard, which passes straight to showSoftKeyBoardNow. hideSoftKeyBoard works
 * from the view's window token instead. Both paths fetch the service from the application context,
 * not from the view, and log and return when it is not an InputMethodManager.
 */
package com.huawei.hiclass.common.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * Keyboard-related tool classes
 *
 */
public class KeyBoardUtils {

    /**
     * Display the soft keyboard
     *
     * @param view View
     */
    static void showSoftKeyBoard(final View view) {
        showSoftKeyBoardNow(view);
    }

    /**
     * Hide soft keyboard
     *
     * @param view View
     */
    public static void hideSoftKeyBoard(View view) {
        if (view == null) {
            return;
        }
        Object managerObj = ApplicationUtil.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(managerObj instanceof InputMethodManager)) {
            Logger.error("KeyBoardUtils", "inputMethodManager check failed");
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) managerObj;
        // Flags 0 passes no hide options; the keyboard is hidden for the window that holds this
        // view, so the view itself need not have focus.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Displays the soft keyboard immediately
     *
     * @param view View
     */
    private static void showSoftKeyBoardNow(View view) {
        if (view == null) {
            Logger.error("KeyBoardUtils", "showSoftKeyBoard view is null");
            return;
        }
        Object managerObj = ApplicationUtil.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(managerObj instanceof InputMethodManager)) {
            Logger.error("KeyBoardUtils", "showSoftKeyBoard inputMethodManager check failed");
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) managerObj;
        // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
        // choose not to show the keyboard.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * After the edit box is obtained, the focus is displayed immediately, and the keyboard is enabled
     *
     * @param editText editText
     */
    public static void focusEditTextAndShowKeyboard(final EditText editText) {
        if (editText == null) {
            Logger.error("KeyBoardUtils", "editText is null");
            return;
        }
        // Focus is enabled for both key and touch modes before requestFocus, so the EditText can
        // take focus even on a touch device.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request is queued on the EditText's own message queue and runs 200 ms
        // later, after the focus request above.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showSoftKeyBoard(editText);
            }
        }, 200);
    }
}
