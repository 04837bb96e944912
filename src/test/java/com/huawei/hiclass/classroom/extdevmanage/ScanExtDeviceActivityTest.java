/*
 * Places a nearby virtual device named Lamp with the CAMERA capability in VirtualDeviceManager and
 * opens ScanExtDeviceActivity for adding a default device. It waits for the connect view and taps
 * it. It then expects a hand-off to ExtDeviceManagerActivity, the scan activity finishing, and
 * Lamp stored as the extended camera's name in shared preferences. The await helper bridges the
 * asynchronous scan by alternately advancing the main looper and sleeping.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.dmsdp.devicevirtualization.Capability;
import com.huawei.dmsdp.devicevirtualization.VirtualDevice;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.EnumSet;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ScanExtDeviceActivityTest {
    /**
     * Retries the supplier until it yields a non-null value, for up to 50 rounds. Each round
     * advances the paused main looper by 100 ms so posted UI work runs, then sleeps 20 ms so
     * background threads can progress. After the last round it returns null rather than failing,
     * which leaves the caller's assertion to report the problem.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; i < 50 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            result = value.get();
        }
        return result;
    }

    @Test
    public void foundLampIsConnectedAndSetAsDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionManager.getInstance().getDistributedPermissions());
        VirtualDevice lamp = new VirtualDevice("lamp-1", "Lamp", "008", EnumSet.of(Capability.CAMERA));
        lamp.setData("android.cameraid.front", "1");
        VirtualDeviceManager.addNearbyDevice(lamp);
        Intent intent = new Intent(app, ScanExtDeviceActivity.class).putExtra(
            ScanExtDeviceActivity.PURPOSE_TO_SCAN_EXTDEVICE_ACTIVITY, ScanExtDeviceActivity.ADD_DEFAULT_USE_EXT_DEVICE);
        ScanExtDeviceActivity activity = Robolectric.buildActivity(ScanExtDeviceActivity.class, intent).setup().get();

        // findViewById returns null until the scan result has been shown, so the view is awaited
        // rather than read once.
        View connect = await(() -> activity.findViewById(R.id.ext_device_connection));
        connect.performClick();
        // The launch follows the click only after further posted work, so the next started
        // activity is awaited as well.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());

        assertEquals(ExtDeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Lamp", SharedPreferencesUtil.getExtendCameraName(app));
    }
}
