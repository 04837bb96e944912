/*
 * Builds the user agreement screen and runs pending main-looper work. It then reads the last URL
 * that its WebView's shadow recorded. The URL must be non-null and start with the agreement URL
 * prefix string.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huawei.hiclass.classroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {
    @Test
    public void loadsTheAgreementPage() {
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // The page load may be posted, so the looper is idled before the last loaded URL is read.
        ShadowLooper.idleMainLooper();
        WebView webView = activity.findViewById(R.id.user_notice_text_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The null check comes first, so a screen that loaded nothing fails here instead of
        // throwing in startsWith.
        assertNotNull(url);
        assertTrue(url, url.startsWith(activity.getString(R.string.user_protocol_url_prefix)));
    }
}
