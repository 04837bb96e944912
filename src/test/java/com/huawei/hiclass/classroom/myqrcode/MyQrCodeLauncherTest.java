package com.huawei.hiclass.classroom.myqrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyQrCodeLauncherTest {
    @Test
    public void myQrCodePageIsSharedAsImageThroughTheFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // The cache directory is registered with Robolectric's StatFs shadow, so any StatFs query
        // on it reports 100000 free blocks.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        View qrArea = new View(app);
        // Laying out the view gives it a non-zero 120 by 160 size to render.
        qrArea.layout(0, 0, 120, 160);

        MyQrCodeLauncher.shareMyQrCode(app, MyQrCodeSource.MYQRPAGE, qrArea);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is nested inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals("com.huawei.hiclass.student.myqrcode.fileProvider", image.getAuthority());
    }
}
