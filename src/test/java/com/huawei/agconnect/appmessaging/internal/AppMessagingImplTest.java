/*
 * Holds two Robolectric tests of in-app messages. The first stores a banner, initializes
 * AGConnect, registers a custom view that records each message it is given, and triggers the
 * launch event twice, expecting only the second trigger to show the banner. The second loads a
 * 300x200 bitmap into an ImageView on a worker thread and checks that the view's box gets a 3:2
 * width-to-height ratio.
 */
package com.huawei.agconnect.appmessaging.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.display.layout.ImageViewLayoutTransform;
import com.huawei.agconnect.appmessaging.internal.storage.ResponseCache;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMessagingImplTest {
    @Test
    public void launchTriggerShowsFetchedBannerOnceCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before initialize so the stored message exists when the library starts.
        Files.write(new File(context.getFilesDir(), "agc_app_messages.json").toPath(),
                "[{\"id\":7,\"type\":\"BANNER\",\"trigger\":\"#AppLaunch\",\"title\":\"Hello\",\"body\":\"Class at 9\"}]"
                        .getBytes(StandardCharsets.UTF_8));
        AGConnectInstance.initialize(context);
        List<AppMessage> shown = new ArrayList<>();
        AGConnectAppMessaging messaging = AGConnectAppMessaging.getInstance();
        messaging.addCustomView((message, callback) -> {
            // Only messages handed to this view are counted in shown.
            shown.add(message);
            callback.onMessageDisplay(message);
        });

        // The first trigger finds no cache: it starts a fetch and shows nothing.
        messaging.trigger("#AppLaunch");
        // Polls the background fetch for at most 200 x 10 ms = 2 s, stopping as soon as the cache
        // holds a response.
        for (int i = 0; i < 200 && ResponseCache.getInstance().read() == null; i++) {
            Thread.sleep(10);
        }
        // Runs whatever was posted to the main looper before checking that nothing was shown.
        ShadowLooper.idleMainLooper();
        assertTrue(shown.isEmpty());

        messaging.trigger("#AppLaunch");
        // Idles the main looper inside the loop so work posted there can run while waiting, for up
        // to 2 s.
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shown.size());
        assertEquals("Hello", ((BannerMessage) shown.get(0)).getBanner().getTitle());
    }

    @Test
    public void wideImageLoadedOnAWorkerThreadGetsItsThreeByTwoBox() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        ImageView image = new ImageView(activity);
        parent.addView(image, new RelativeLayout.LayoutParams(10, 10));
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();
        List<Throwable> failures = new ArrayList<>();
        // Exceptions on the loader thread would not fail the test, so they are collected and
        // checked after join.
        Thread loader = new Thread(() -> {
            try {
                new ImageViewLayoutTransform(image).transform(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
            } catch (RuntimeException e) {
                failures.add(e);
            }
        });
        loader.start();
        loader.join();
        // Runs anything the transform posted to the main thread before the layout params are read.
        ShadowLooper.idleMainLooper();

        assertTrue(failures.isEmpty());
        // A 300x200 bitmap is 3:2, so the width must be 1.5 times the height, truncated to an int.
        assertEquals((int) (image.getLayoutParams().height * 1.5f), image.getLayoutParams().width);
    }
}
