/*
 * Drives an accepted incoming call on the phone host runner and checks that camera capture starts
 * only after the portrait's local preview reports its surface. It first registers a front camera
 * with a YUV 640x480 output under id "1" in the shadow camera manager. It then finds the shown
 * portrait view among the windows held by the shadow window manager. Finally it fires that view's
 * surface texture listener directly, since no real surface is created in the test.
 */
package com.huawei.hiclass.videocallshare.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityTest;
import com.huawei.hiclass.classroom.ui.view.PortraitsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * App capture (J28): on an accepted incoming call the in-call portrait starts the camera capture once its preview
 * surface is ready.
 */
@RunWith(RemoteAssistantMainActivityTest.PhoneHost.class)
public class PortraitCameraManagerTest {
    /** The first shown view of the type in the tree, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first pre-order search: the view itself is returned when it matches and is shown,
        // so an outer match wins over any match inside it.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // The loop condition also guards the cast: for a plain View the loop never runs, and the
        // method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            // The first child subtree with a match ends the search, giving the earliest match in
            // child order.
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void acceptedCallStartsThePortraitCameraCapture() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's front camera.
        CameraCharacteristics frontCamera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(frontCamera);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // The stream map advertises one YUV_420_888 output size of 640x480, so the camera reports
        // a usable size for that format.
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).build());
        ((ShadowCameraManager) Shadow.extract(app.getSystemService(CameraManager.class))).addCamera("1", frontCamera);
        RemoteAssistantMainActivityTest.acceptInvitation(app);
        // Accepting the call alone does not start capture, because the preview surface is not yet
        // available.
        assertFalse(PortraitCameraManager.getInstance().isCapturing());

        // Each root view added through the window manager is searched, and the first one holding a
        // shown PortraitsView is used; get() fails the test when none holds one.
        PortraitsView portraits = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
            .getViews().stream().map(window -> find(window, PortraitsView.class)).filter(view -> view != null)
            .findFirst().get();
        TextureView localPreview = find(portraits, TextureView.class);
        // Calls the listener directly, as if the preview surface had just become available.
        localPreview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 66, 117);
        // Lets the call's pending work run before capture is checked.
        RemoteAssistantMainActivityTest.settle();
        assertTrue(PortraitCameraManager.getInstance().isCapturing());
    }
}
