/*
 * Runs the whiteboard end to end on a phone. It opens the default board, draws a finger stroke and
 * checks that ink appears, then clears it through the confirmation dialog and checks the board is
 * back to blank. It then draws again, saves the board under a name, and checks that the record
 * appears both in the history list, where a tap opens its detail, and in the Records tab fragment.
 * Drawing is measured by counting non-transparent pixels. Background work is waited for by polling
 * with short sleeps between main-looper idles.
 */
package com.huawei.hiclass.classroom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.caas.HwCaasEngine;
import com.huawei.hiclass.classroom.handwriting.simple.view.HwGraffitiView;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.mgmt.WbsrDetailActivity;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardRecordFragment;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardHistoryActivity;
import com.huawei.hiclass.classroom.whiteboard.container.activity.WhiteboardContainerActivity;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.start.Start;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = Start.EmuiResources.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardManagerTest {
    /**
     * Depth-first search that checks the view itself before its children, in child order. It
     * returns the first match, or null if none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a single-pointer event with an explicit finger tool type and full pressure, so the
     * drawing view gets a finger touch at the given window coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1f;
        long now = SystemClock.uptimeMillis();
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, then
        // device id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchesDrawOnTheOpenedBoardClearEmptiesItAndASavedBoardIsListed() throws Exception {
        // a phone: the board opens full screen in WhiteboardContainerActivity
        ShadowSystemProperties.override("ro.build.characteristics", "default");
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        ActivityStackManager.initialize(app);
        // the call layer is up during a call: records' files are placed through its context
        HwCaasEngine.init(app, false);
        // Registers 100000 total, free and available blocks for the files directory's volume, so
        // code reading its free space sees room to save.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        WhiteboardManager manager = WhiteboardManager.getInstance();
        manager.init();
        manager.openDefault();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isContentLoaded());
        // openDefault only asks for the container activity to start. The test builds that activity
        // itself from the recorded Intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        WhiteboardContainerActivity activity =
                Robolectric.buildActivity(WhiteboardContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor is measured and laid out at 1080 by 2000 so the pen view has a real size.
        // inkPixels cannot make a bitmap for a view of zero width or height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // without the stylus runtime the board writes with the app's own simple pen
        HwGraffitiView pen = find(root, HwGraffitiView.class);
        assertNotNull(pen);
        assertTrue(pen.isEmpty());
        // The blank board may already draw opaque pixels such as a background. Ink is therefore
        // judged against this baseline, not against zero.
        int blank = inkPixels(pen);
        stroke(root, pen);
        assertFalse(pen.isEmpty());
        assertTrue(inkPixels(pen) > blank);

        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.erase_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the confirmation opened by the erase-all button; pressing its
        // positive button clears the board.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pen.isEmpty());
        // Clearing must return the board to exactly the baseline pixel count, not just to fewer
        // pixels.
        assertEquals(blank, inkPixels(pen));

        // A second stroke gives the save something to store.
        stroke(root, pen);
        activity.findViewById(R.id.iv_save_03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.et_naming)).setText("fractions");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the saved record shows the records' red dot once it is stored
        idleUntil(SharedPreferencesUtil::getWhiteBoardRedDotStatus);

        Intent history = new Intent(app, WhiteBoardHistoryActivity.class);
        WhiteBoardHistoryActivity list = Robolectric.buildActivity(WhiteBoardHistoryActivity.class, history).setup().get();
        RecyclerView records = list.findViewById(R.id.record_recycler_view);
        // The history list loads its records in the background, so the test polls until the
        // adapter holds exactly the one saved board.
        idleUntil(() -> records.getAdapter().getItemCount() == 1);
        // Measuring and laying out creates the list's view holders. Without this pass,
        // findViewHolderForAdapterPosition(0) would find no holder to tap.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 2000);
        records.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // Tapping the saved record must open WbsrDetailActivity.
        assertEquals(WbsrDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the Records tab's board list shows it too
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WhiteBoardRecordFragment()).commitNow();
        View page = tab.getWindow().getDecorView();
        // The check passes once the fragment's list exists and holds a row with a title view,
        // meaning the saved board has loaded into it.
        idleUntil(() -> page.findViewById(R.id.record_recycler_view) != null
                && page.findViewById(R.id.record_recycler_view).findViewById(R.id.title) != null);
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about 5 s in all, idling the main looper
        // after each sleep so results posted back from other threads run. If the condition is
        // still false afterwards, the test fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void stroke(View root, View pen) {
        int[] xy = new int[2];
        pen.getLocationInWindow(xy);
        // Touches go to the root, offset from the pen's window position, so they pass through
        // normal view dispatch to reach the pen.
        touch(root, MotionEvent.ACTION_DOWN, xy[0] + 100, xy[1] + 100);
        // Nineteen moves, each 10 px right and 5 px down, end at +290,+195 from the pen's corner;
        // the up event then lands at +300,+200.
        for (int i = 1; i < 20; i++) {
            touch(root, MotionEvent.ACTION_MOVE, xy[0] + 100 + i * 10, xy[1] + 100 + i * 5);
        }
        touch(root, MotionEvent.ACTION_UP, xy[0] + 300, xy[1] + 200);
        // Idling runs any redraw posted during the stroke before pixels are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int inkPixels(View view) {
        // Draws the view into an ARGB_8888 bitmap of its own size and counts the pixels whose
        // alpha is above 0. Any opaque background counts too, which is why callers compare against
        // a baseline.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }
}
