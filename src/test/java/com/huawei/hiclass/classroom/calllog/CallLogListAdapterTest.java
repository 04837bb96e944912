/*
 * Checks two pieces of call-log UI. First, tapping a bound row of CallLogListAdapter starts an
 * activity whose "callContact" extra carries that row's number. Second, MyHwOverScrollLayout
 * passes a touch down to its child exactly once. The rows are created and bound directly through
 * the adapter, with no RecyclerView around them.
 */
package com.huawei.hiclass.classroom.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.classroom.ui.view.MyHwOverScrollLayout;
import com.huawei.hiclass.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.EmuiAnimationUtils.class)
public class CallLogListAdapterTest {
    @Test
    public void tappingRowCallsBackTheRowsNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera, microphone and overlay permissions are granted before the tap that leads to the
        // call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        PhoneBookRecord record = new PhoneBookRecord();
        record.setContactId(1L);
        // No phone number is set on the record. The assertion shows that the number the call
        // carries is the one stored as the remark.
        record.setRemark("13900000001");
        record.setDeviceName("0.0");
        CallLogListAdapter adapter = new CallLogListAdapter(app, () -> 0);
        adapter.setRecordData(Collections.singletonList(record));

        // The holder is created and bound for position 0 by hand, so the single record fills it
        // without any layout pass.
        CallLogListAdapter.CallLogViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.contentLayout.performClick();

        // The tap's result is the next activity started on the application. Its "callContact"
        // extra is an EnContactInfo.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("13900000001", ((EnContactInfo) call.getSerializableExtra("callContact")).getPhoneNumber());
    }

    @Test
    public void touchInTheOverScrollLayoutReachesTheListOnce() {
        Application app = RuntimeEnvironment.getApplication();
        MyHwOverScrollLayout overScrollLayout = new MyHwOverScrollLayout(app);
        View list = new View(app);
        List<Integer> actions = new ArrayList<>();
        // The listener records the masked action of every event the child gets. Because it returns
        // the result of add, which is true, it consumes each event.
        list.setOnTouchListener((view, event) -> actions.add(event.getActionMasked()));
        overScrollLayout.addView(list);
        // The layout is measured and laid out at 100 by 100, so the child covers it and a touch at
        // 50,50 falls on the child.
        overScrollLayout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        overScrollLayout.layout(0, 0, 100, 100);

        long now = SystemClock.uptimeMillis();
        overScrollLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));

        // The list must be exactly one ACTION_DOWN. A down passed on twice would show up as two
        // entries.
        assertEquals(Collections.singletonList(MotionEvent.ACTION_DOWN), actions);
    }
}
