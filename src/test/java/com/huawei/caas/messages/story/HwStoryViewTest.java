/*
 * Publishes a story, views its account's stories and queries whether that account has a story, all
 * through the story manager, and checks each answer against what was published. Before any
 * request, the test initialises the engine and the security manager. It then saves an encrypted
 * token, the token's expiry and an encrypted account id in shared preferences, initialises the
 * story API, and hands the manager the service's binder interface. Each request takes a callback
 * from answerTo that completes a future, and await turns the main looper until that future is
 * done. The topic id from the publish answer is carried forward and must equal the latest topic id
 * that the has-story query reports.
 */
package com.huawei.caas.messages.story;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.AccountsToStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.story.HwStoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A story published through the app's story manager comes back with its contents, type and
 * groups when its account's stories are viewed, and a has-story query for its account answers
 * with it, through the story handler, the story service and the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwStoryViewTest {
    /**
     * The signed-in account: it is saved encrypted as this device's account id, and the same
     * string is queried by both the view and the has-story request, so the published story has to
     * be found under it.
     */
    private static final String ACCOUNT = "+8613800000000";

    @Test
    public void publishedStoryComesBackWhenItsAccountIsViewed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HwCaasEngine.init(context, false);
        CaasSecurityManager.init(context);
        SharedPreferencesUtils.saveComToken(context, CaasSecurityManager.encrypt("token"));
        // The expiry is set 60000 ms past the current time, which keeps the saved token's expiry
        // in the future for the length of the test.
        SharedPreferencesUtils.saveComTokenExpiry(context, System.currentTimeMillis() + 60000L);
        SharedPreferencesUtils.saveAccountId(context, CaasSecurityManager.encrypt(ACCOUNT));
        assertEquals(0, HwStoryApi.init());
        // Both inits must return 0; the manager gets the service through the interface that
        // Stub.asInterface builds on the service's binder, so requests pass through the AIDL
        // interface.
        assertEquals(0, HwStoryManager.init(context, ICaasStoryService.Stub.asInterface(CaasStoryService.getBinder())));
        CompletableFuture<StoryIdEntity> published = new CompletableFuture<>();
        // The publish entity is parsed from JSON so that its contents, storyType 3 and the two
        // group ids are exactly the values the view is checked against below.
        assertEquals(0, HwStoryManager.publishStory(GsonUtils.parseObject("{\"deviceType\":0,\"storyType\":3,"
            + "\"sendToCloud\":true,\"contents\":\"Homework: page 12\",\"groupIdList\":[\"class-3a\",\"class-3b\"]}",
            PublishStoryEntity.class), answerTo(published), false));
        // await blocks until the publish callback fires; a failure callback makes get throw an
        // ExecutionException wrapping an AssertionError with the failure text, which fails the
        // test.
        String topicId = await(published).getTopicId();

        CompletableFuture<List<StoryInfoRespEntity>> stories = new CompletableFuture<>();
        // maxNum 10 allows up to ten stories, so the size check of 1 shows that this account holds
        // just the one story published above.
        assertEquals(0, HwStoryManager.viewStoryByAccountId(GsonUtils.parseObject("{\"deviceType\":0,"
            + "\"queryAccountId\":\"" + ACCOUNT + "\",\"maxNum\":10}", ViewStoryByAccountIdEntity.class),
            answerTo(stories)));
        List<StoryInfoRespEntity> viewed = await(stories);
        assertEquals(1, viewed.size());
        assertEquals("Homework: page 12", viewed.get(0).getContents());
        assertEquals(3, viewed.get(0).getStoryType());
        assertEquals(Arrays.asList("class-3a", "class-3b"), viewed.get(0).getGroupIdList());

        CompletableFuture<QueryAccountHasStoryRspEntity> hasStory = new CompletableFuture<>();
        assertEquals(0, HwStoryManager.queryAccountHasStory(GsonUtils.parseObject("{\"deviceType\":0,"
            + "\"queryAccounts\":[\"" + ACCOUNT + "\"]}", QueryAccountHasStoryEntity.class), answerTo(hasStory)));
        // Only the first summary is read, matching the single account listed in queryAccounts; a
        // hasStory of 1 is expected for that account.
        AccountsToStoryEntity summary = await(hasStory).getAccountsToStoryList().get(0);
        assertEquals(1, summary.getHasStory());
        assertEquals(topicId, summary.getLatestTopicId());
    }

    /**
     * Adapts a future to the request callback: success completes it with the result and failure
     * completes it exceptionally, so a failed request ends the wait at once instead of running out
     * the timeout.
     */
    private static <T> IRequestCallback<T> answerTo(CompletableFuture<T> answer) {
        return new IRequestCallback<T>() {
            @Override
            public void onRequestSuccess(int code, T result) {
                answer.complete(result);
            }

            @Override
            public void onRequestFailure(int code, String result) {
                answer.completeExceptionally(new AssertionError(result));
            }
        };
    }

    /** The answers are handled on the handler's own thread. */
    private static <T> T await(CompletableFuture<T> answer) throws Exception {
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, about two seconds in all,
        // let queued work run; get then waits up to five more seconds and throws TimeoutException
        // if no answer came.
        for (int i = 0; i < 100 && !answer.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return answer.get(5, TimeUnit.SECONDS);
    }
}
