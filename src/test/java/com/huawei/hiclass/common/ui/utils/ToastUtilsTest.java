/*
 * Checks that ToastUtils shows its toasts in call order. Before each assertion the test idles the
 * main looper, then reads the newest toast's text through Robolectric's toast shadow.
 */
package com.huawei.hiclass.common.ui.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {
    @Test
    public void toastsShowTheirTextOneAfterAnother() {
        // The application holder is set before the first toast call, so every call below sees
        // Robolectric's application.
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        ToastUtils.showShortToast("first");
        ShadowLooper.idleMainLooper();
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        ToastUtils.showLongToastText("second");
        // An empty short toast comes right after the long one, and the test expects "second" to
        // stay the newest text after idling.
        ToastUtils.showShortToast("");
        ShadowLooper.idleMainLooper();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}
