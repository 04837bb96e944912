package com.huawei.caas.messages.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J39: the story module starts; publishing needs a story and the signed-in session's token, and
 * without either nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwStoryApiTest {
    @Test
    public void publishStoryNeedsStoryAndSession() {
        assertEquals(0, HwStoryApi.init());
        assertNotEquals(0, HwStoryApi.publishStory(null, null));
        assertNotEquals(0, HwStoryApi.publishStory(new SdkPublishStoryEntity(), null));
    }
}
