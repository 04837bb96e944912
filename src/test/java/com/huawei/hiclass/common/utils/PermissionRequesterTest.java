/*
 * Drives PermissionRequester through its request activity under Robolectric. A camera request is
 * registered on the shared instance with a listener that records its callbacks, then the activity
 * is built and handed a result directly. One test checks a denial, and the other checks a grant
 * that arrives after the activity was recreated.
 */
package com.huawei.hiclass.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequesterTest {
    @Test
    public void deniedCameraIsReportedThroughThePermissionScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // A list of lists, so the assertion also proves onDenied ran exactly once, e.g. [[CAMERA]]
        // and not [[CAMERA], [CAMERA]].
        List<List<String>> denied = new java.util.ArrayList<>();
        PermissionRequester.getInstance().requestPermissions(new String[] {Manifest.permission.CAMERA},
            new PermissionRequester.PermissionListener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(List<String> permissions) {
                    denied.add(permissions);
                }
            });

        // The activity is built without an intent of its own, so the request it answers must come
        // from what the shared requester kept from the call above.
        PermissionRequester.PermissionRequestActivity activity =
            Robolectric.buildActivity(PermissionRequester.PermissionRequestActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
            new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList(Collections.singletonList(Manifest.permission.CAMERA)), denied);
        // After a denial the activity is expected to finish itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantAfterRotationDuringTheDialogReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        List<String> results = new java.util.ArrayList<>();
        PermissionRequester.getInstance().requestPermissions(new String[] {Manifest.permission.CAMERA},
            new PermissionRequester.PermissionListener() {
                @Override
                public void onGranted() {
                    results.add("granted");
                }

                @Override
                public void onDenied(List<String> permissions) {
                    results.add("denied");
                }
            });

        // recreate() tears the set-up activity down and builds a new one, as a rotation does while
        // the dialog is open. The new instance must stay open to take the result.
        PermissionRequester.PermissionRequestActivity recreated =
            Robolectric.buildActivity(PermissionRequester.PermissionRequestActivity.class).setup().recreate().get();
        assertFalse(recreated.isFinishing());
        recreated.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
            new int[] {PackageManager.PERMISSION_GRANTED});

        // Exactly one callback, the grant, is expected, so the recreation must neither report a
        // denial nor lose the listener.
        assertEquals(Collections.singletonList("granted"), results);
    }
}
