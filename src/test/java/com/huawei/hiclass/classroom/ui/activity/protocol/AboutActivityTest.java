/*
 * Builds the about screen and checks two texts. The version text must begin with "Version ", and
 * the legal description must contain the terms-of-use string. Each assertion passes the actual
 * text as its message, so a failure shows what was found.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.hiclass.classroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsVersionAndLegalLinks() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = ((TextView) activity.findViewById(R.id.tv_version)).getText().toString();
        assertTrue(version, version.startsWith("Version "));
        String legal = ((TextView) activity.findViewById(R.id.service_protocol_description)).getText().toString();
        assertTrue(legal, legal.contains(activity.getString(R.string.setting_terms_of_use)));
    }
}
