package com.huawei.caas.messages.story;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.story.HiStoryHandler;
import com.huawei.caas.messages.engine.story.HwStoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * J39: a published story comes back with its contents, type and groups when its account's stories
 * are viewed through the story handler, the story service and the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwStoryViewTest {
    private static final String ACCOUNT = "+8613800000000";

    private volatile List<StoryInfoRespEntity> mStories;

    @Test
    public void publishedStoryComesBackWhenItsAccountIsViewed() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        SharedPreferencesUtils.saveComToken(context, CaasSecurityManager.encrypt("token"));
        SharedPreferencesUtils.saveComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        SharedPreferencesUtils.saveAccountId(context, CaasSecurityManager.encrypt(ACCOUNT));
        assertEquals(0, HwStoryApi.init());
        assertEquals(0, HwStoryManager.init(context, ICaasStoryService.Stub.asInterface(CaasStoryService.getBinder())));
        SdkPublishStoryEntity story = new SdkPublishStoryEntity();
        story.setContents("Homework: page 12");
        story.setStoryType(3);
        story.setGroupIdList(Arrays.asList("class-3a", "class-3b"));
        assertEquals(0, HwStoryApi.publishStory(story, null));
        ShadowLooper.idleMainLooper();

        // The query arrives from the app as a parcel: valid, no device type, the account, no start
        // topic, at most ten stories, then order, scenario and response type.
        Parcel parcel = Parcel.obtain();
        parcel.writeByte((byte) 1);
        parcel.writeValue(null);
        parcel.writeString(ACCOUNT);
        parcel.writeString(null);
        parcel.writeInt(10);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        ViewStoryByAccountIdEntity query = ViewStoryByAccountIdEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(0, HiStoryHandler.getInstance().viewStoryByAccountId(query, 0,
            new IRequestCallback<List<StoryInfoRespEntity>>() {
                @Override
                public void onRequestSuccess(int code, List<StoryInfoRespEntity> result) {
                    mStories = result;
                }

                @Override
                public void onRequestFailure(int code, String result) {
                }
            }));
        // The answer is handled on the handler's own thread.
        for (int i = 0; i < 100 && mStories == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, mStories.size());
        assertEquals("Homework: page 12", mStories.get(0).getContents());
        assertEquals(3, mStories.get(0).getStoryType());
        assertEquals(Arrays.asList("class-3a", "class-3b"), mStories.get(0).getGroupIdList());
    }
}
