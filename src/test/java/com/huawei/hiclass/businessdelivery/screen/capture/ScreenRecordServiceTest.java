/*
 * Checks that a granted screen-projection consent makes ScreenRecordService mirror the screen onto
 * a virtual display named "ScreenCapture". grantedProjection builds a consent result Intent whose
 * binder token resolves, inside the same process, to a proxy IMediaProjection. The test then
 * stores that Intent in the current session, starts capture, and idles the EGL looper so the
 * queued display creation runs.
 */
package com.huawei.hiclass.businessdelivery.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.view.Display;

import com.huawei.hiclass.businessdelivery.media.opengl.EglHandlerThreadHolder;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRecordServiceTest {
    /** The consent's answer: it holds the token of the projection that the system grants. */
    public static Intent grantedProjection() {
        // The token is what the extras carry. The proxy answers asBinder with this token, so both
        // sides of the binder point to each other.
        Binder token = new Binder();
        // The dynamic proxy returns the token from asBinder and true from any method returning
        // boolean, so any yes/no check on the projection passes. Every other method returns null.
        Object granted = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
            new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> method.getName().equals("asBinder")
                ? token : method.getReturnType() == boolean.class ? (Object) true : null);
        // attachInterface makes queryLocalInterface on the token return the proxy. This lets the
        // projection be recovered in-process without a real binder transaction.
        token.attachInterface((IMediaProjection) granted, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The projection's binder goes under the extra key from which it is read back out of the
        // consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    @Test
    public void grantedProjectionMirrorsTheScreenOnAVirtualDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // startCapture takes the consent result from the current session, so it has to be set
        // first.
        CaasEnvManager.getInstance().getCurrentSession().setIntent(grantedProjection());

        ScreenRecordService.getInstance().startCapture();
        // Display creation is queued on the EGL handler thread, so that looper is idled before the
        // displays are listed.
        shadowOf(EglHandlerThreadHolder.getHandlerThread().getLooper()).idle();

        Display[] displays = app.getSystemService(DisplayManager.class).getDisplays();
        // The newest display is last in the list and must be the one named "ScreenCapture".
        assertEquals("ScreenCapture", displays[displays.length - 1].getName());
        // Capture is stopped and the shared EGL looper idled so the teardown runs. Otherwise it
        // would be left queued on that shared thread.
        ScreenRecordService.getInstance().stopCapture();
        shadowOf(EglHandlerThreadHolder.getHandlerThread().getLooper()).idle();
    }
}
