/*
 * Checks that the floating call ball shown by CallDesktopFloatController follows a finger drag and
 * stays where the finger lifts. The ball is found among the window roots. touch sends one event,
 * idles the main looper and returns the window layout params, whose x and y are the ball's window
 * position.
 */
package com.huawei.hiclass.classroom.calltoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.huawei.hiclass.classroom.toolbar.view.CallDesktopFloatView;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallDesktopFloatControllerTest {
    /**
     * After dispatching, the event is recycled and the main looper idled, so any posted window
     * update is applied before the params are read.
     */
    private static WindowManager.LayoutParams touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void callBallFollowsTheFingerAndStaysWhereItIsReleased() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        CallDesktopFloatController controller = new CallDesktopFloatController();
        controller.show();
        shadowOf(Looper.getMainLooper()).idle();
        View ball = null;
        // Every root view attached to a window is scanned, and the last CallDesktopFloatView found
        // is kept; null means the ball was never shown.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ball = root instanceof CallDesktopFloatView ? root : ball;
        }
        assertNotNull(ball);

        int[] onScreen = new int[2];
        // The ball's screen position before the drag is the base against which the first move is
        // measured.
        ball.getLocationOnScreen(onScreen);

        touch(ball, MotionEvent.ACTION_DOWN, 200, 200);
        // the first move starts the drag from where the ball is and takes it as far as the finger went
        WindowManager.LayoutParams start = touch(ball, MotionEvent.ACTION_MOVE, 205, 205);
        int startX = start.x;
        int startY = start.y;
        // Worked example: down at 200,200 and the first move at 205,205 is 5 px on each axis, so x
        // becomes screen x + 5 and y becomes screen y + 5.
        assertEquals(onScreen[0] + 5, startX);
        assertEquals(onScreen[1] + 5, startY);
        // each later move takes the ball as far as the finger went
        WindowManager.LayoutParams moved = touch(ball, MotionEvent.ACTION_MOVE, 245, 265);
        // From 205,205 to 245,265 the finger moved 40 px right and 60 px down, and the ball
        // follows by the same amounts.
        assertEquals(startX + 40, moved.x);
        assertEquals(startY + 60, moved.y);
        // the release leaves it there
        WindowManager.LayoutParams released = touch(ball, MotionEvent.ACTION_UP, 245, 265);
        // The up event at the same spot must not move the ball again.
        assertEquals(startX + 40, released.x);
        assertEquals(startY + 60, released.y);
    }
}
