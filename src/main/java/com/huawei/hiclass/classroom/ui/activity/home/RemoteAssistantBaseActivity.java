/*
 * Keeps the screen in immersive fullscreen and hides the system bars again after they appear.
 * onCreate inflates the layout, sets the immersive flags and sends every touch on the root view to
 * a gesture detector. When the navigation bar reappears, the visibility listener reports call mode
 * true to CallUiManager and schedules a delayed hide. The queued handler message later reapplies
 * the flags and reports call mode false. A single tap while the bars show hides them at once, and
 * window focus changes cancel or re-arm the pending hide.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProtocolUtils;
import com.huawei.uikit.hwbutton.R;

public class RemoteAssistantBaseActivity extends BaseActivity {
    private static final String TAG = "RemoteAssistantBaseActivity";

    // immersive sticky-free fullscreen layout with hidden status and navigation bars
    private static final int IMMERSIVE_FLAGS = 3846;

    /**
     * Delay in milliseconds before the bars are hidden again, counted from when they appear or
     * when focus returns.
     */
    private static final int HIDE_STATUS_BAR_DELAY_TIME = 1500;

    private View rootView;
    private View decorView;

    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener();

    private View.OnSystemUiVisibilityChangeListener systemUiVisibilityListener = new SystemUiVisibilityListener();

    /**
     * Created with the activity, so it runs on the main thread. Every message, including the
     * what-0 message queued by delayHideSystemUi, ends in hideFrameLoading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideFrameLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProtocolUtils.adaptHoleScreen(this);
        decorView = getWindow().getDecorView();
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_remote_assistant_base, null);
        setContentView(rootView);
        gestureDetector = new GestureDetector(this, gestureListener);
        decorView.setOnSystemUiVisibilityChangeListener(systemUiVisibilityListener);
        // Returning true claims the gesture from its down event onward, so the detector also
        // receives the up event that onSingleTapUp depends on.
        rootView.setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
        decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Logger.debug(TAG, "onWindowFocusChanged delayHideStatusBar");
            delayHideSystemUi(HIDE_STATUS_BAR_DELAY_TIME);
        } else {
            Logger.debug(TAG, "onWindowFocusChanged MSG_HIDE_SYSTEM_UI");
            // Drops any queued hide so the flags are not reapplied while the window lacks focus;
            // regaining focus schedules a new one.
            handler.removeMessages(0);
        }
    }

    /**
     * Shared end point of the delayed hide and the single tap: reapplies the flags, skipped only
     * if onCreate has not yet set decorView, then tells CallUiManager the call mode is off.
     */
    private void hideFrameLoading() {
        if (decorView != null) {
            decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
        CallUiManager.getInstance().onCallModeChanged(false);
    }

    /**
     * Removing before sending keeps at most one pending hide, so repeated calls restart the 1500
     * ms countdown instead of stacking messages.
     */
    private void delayHideSystemUi(int delayTime) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    private class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            Logger.debug(TAG, "onSystemUiVisibilityChange visibility is {0}", visibility);
            // Only a cleared navigation-hide bit counts as the bars being visible; visibility
            // changes that keep the bit set are ignored.
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                CallUiManager.getInstance().onCallModeChanged(true);
                delayHideSystemUi(HIDE_STATUS_BAR_DELAY_TIME);
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (decorView == null) {
                Logger.warn(TAG, "Decor view is null error.");
                return false;
            }
            Logger.debug(TAG, "onSingleTapUp mDecorView.getSystemUiVisibility() is {0}", decorView.getSystemUiVisibility());
            // A tap acts only when the bars are showing; with them already hidden the tap is still
            // consumed by returning true, but nothing changes.
            if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                Logger.debug(TAG, "onSingleTapUp hideStatusBar");
                CallUiManager.getInstance().onCallModeChanged(false);
                hideFrameLoading();
            }
            return true;
        }
    }
}
