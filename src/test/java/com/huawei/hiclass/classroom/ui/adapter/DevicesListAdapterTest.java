/*
 * Binds one row of the device list adapter for a single device and a contact with the same number.
 * It then clicks the row's call button and expects the call helper's call number to hold the
 * contact's nickname, not the number.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesListAdapterTest {
    @Test
    public void callFromATeachersDeviceCarriesTheTeachersName() {
        Application app = RuntimeEnvironment.getApplication();
        CallDevice device = new CallDevice();
        device.setDeviceComId("139.1");
        device.setPhoneNumber("+8613900000001");
        device.setDeviceFlag(3);
        List<CallDevice> devices = new ArrayList<>();
        devices.add(device);
        EnContactInfo teacher = new EnContactInfo();
        teacher.setNickName("Wang");
        teacher.setPhoneNumber("+8613900000001");
        DevicesListAdapter adapter = new DevicesListAdapter(app, devices);
        adapter.setContactInfo(teacher);
        // The helper is a singleton, so its call number is cleared first. The assertion can then
        // only pass if the click wrote the value.
        RemoteAssistantCallHelper.getInstance().setCallNumber("");

        // The FrameLayout serves only as a parent for inflation. View type 0 and position 0 select
        // the only device in the list.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.device_item_call).performClick();

        assertEquals("Wang", RemoteAssistantCallHelper.getInstance().getCallNumber());
    }
}
