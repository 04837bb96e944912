package com.huawei.hiclass.classroom.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.EmuiAnimationUtils.class)
public class CallLogListAdapterTest {
    @Test
    public void tappingRowCallsBackTheRowsNumber() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        PhoneBookRecord record = new PhoneBookRecord();
        record.setContactId(1L);
        record.setRemark("13900000001");
        record.setDeviceName("0.0");
        CallLogListAdapter adapter = new CallLogListAdapter(app, () -> 0);
        adapter.setRecordData(Collections.singletonList(record));

        CallLogListAdapter.CallLogViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.contentLayout.performClick();

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("13900000001", ((EnContactInfo) call.getSerializableExtra("callContact")).getPhoneNumber());
    }
}
