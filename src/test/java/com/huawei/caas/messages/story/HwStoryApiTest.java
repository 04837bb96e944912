/*
 * Checks HwStoryApi in one sequence. Publishing is refused before any session exists, then an
 * encrypted token with a one-minute expiry is saved and the same publish call is accepted. The
 * looper drains and the callback's topic id is read.
 */
package com.huawei.caas.messages.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The story module starts; publishing needs a story and the signed-in session's token, and
 * without either nothing is sent; a published story is answered with its new topic id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwStoryApiTest {
    /**
     * Set by the success callback; a null here would make the final assertion throw.
     */
    private StoryIdEntity mPublished;

    @Test
    public void publishStoryNeedsStoryAndSession() {
        // 0 means the story module started; the following calls show that starting it alone does
        // not allow publishing.
        assertEquals(0, HwStoryApi.init());
        assertNotEquals(0, HwStoryApi.publishStory(null, null));
        // A story without a callback is refused as well, and no session exists yet at this point.
        assertNotEquals(0, HwStoryApi.publishStory(new SdkPublishStoryEntity(), null));

        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        SharedPreferencesUtils.saveComToken(context, CaasSecurityManager.encrypt("token"));
        SharedPreferencesUtils.saveComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        // Even an empty story entity is accepted once the token is stored, so this step depends on
        // the saved session rather than on the story's content.
        assertEquals(0, HwStoryApi.publishStory(new SdkPublishStoryEntity(), new IRequestCallback<StoryIdEntity>() {
            @Override
            public void onRequestSuccess(int code, StoryIdEntity result) {
                mPublished = result;
            }

            @Override
            public void onRequestFailure(int code, String result) {
            }
        }));
        // The reply is delivered through the main looper, so the topic id is read only after
        // draining it.
        ShadowLooper.idleMainLooper();
        assertNotNull(mPublished.getTopicId());
    }
}
