/*
 * Checks group requests at two levels. The first two tests call the static
 * CaasGroupServiceImpl.createGroup with a shared AIDL request callback that collects failures into
 * a list and keeps the last success bundle. Their assertions run right after the call with no
 * looper step, so both outcomes must reach the callback before createGroup returns. The third test
 * goes through HwMsnManager bound to the group service's binder. It waits on a future that the
 * manager's callback completes, idling the looper while it waits.
 */
package com.huawei.caas.messages.msn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.msn.HwMsnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A group created through the service is answered by the engine's group module with its new
 * id; an invalid one is refused to the client's callback; an invitation made through the app's
 * group manager is answered with the members who joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaasGroupServiceImplTest {
    /**
     * Each failure is stored as "code:description", which lets one equality check cover both the
     * code and the text.
     */
    private final List<String> mFailures = new ArrayList<>();

    private Bundle mSuccess;

    /**
     * One stub serves both createGroup tests; onRequestSuccess keeps only the bundle and drops the
     * code.
     */
    private final ISdkRequestCallback mCallback = new ISdkRequestCallback.Stub() {
        @Override
        public void onRequestFailure(int errorCode, String errorDescription) {
            mFailures.add(errorCode + ":" + errorDescription);
        }

        @Override
        public void onRequestSuccess(int code, Bundle bundle) {
            mSuccess = bundle;
        }
    };

    @Test
    public void createGroupIsSent() {
        // The group module is set up before a valid request; the refusal test skips this step and
        // relies only on validation.
        GroupApi.init(RuntimeEnvironment.getApplication());
        CreateGroupEntity group = new CreateGroupEntity();
        group.setDeviceType(1);
        group.setGroupName("class 3");
        group.setGroupUserInfoList(Collections.singletonList(new AccountInfoEntity()));

        // A return value of 0 means accepted. The result bundle is read at once, so the success
        // callback must already have run.
        assertEquals(0, CaasGroupServiceImpl.createGroup(group, mCallback));
        assertEquals(0, mFailures.size());
        // The success bundle holds a NewGroupEntity under the key RESULT, and its first group
        // carries the requested name and a generated id.
        GroupInfoEntity created = ((NewGroupEntity) mSuccess.getParcelable("RESULT")).getGroupInfoList().get(0);
        assertEquals("class 3", created.getGroupName());
        assertNotNull(created.getGroupId());
    }

    @Test
    public void groupWithoutMembersIsRefused() {
        CreateGroupEntity group = new CreateGroupEntity();
        group.setDeviceType(1);

        // A group with a device type but no name or members returns 1, and the same code appears
        // in the failure string.
        assertEquals(1, CaasGroupServiceImpl.createGroup(group, mCallback));
        assertEquals(Collections.singletonList("1:invalid request"), mFailures);
    }

    @Test
    public void invitationThroughTheManagerIsAnsweredWithTheJoinedMembers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GroupApi.init(context);
        // Binds the manager to the service's binder through the AIDL interface; 0 means it
        // started.
        assertEquals(0, HwMsnManager.init(context, ICaasGroupService.Stub.asInterface(CaasGroupService.getBinder())));
        // Gson builds the invitation from JSON with one member, whose phone number must come back
        // in the joined list.
        InviteToJoinGroupEntity invitation = GsonUtils.parseObject("{\"groupId\":\"g1\",\"deviceType\":1,"
            + "\"groupType\":0,\"groupUserInfoList\":[{\"phoneNumber\":\"+8613900000001\"}]}",
            InviteToJoinGroupEntity.class);
        CompletableFuture<InviteRespEntity> answer = new CompletableFuture<>();
        assertEquals(0, HwMsnManager.inviteToJoinGroup(invitation, new IRequestCallback<InviteRespEntity>() {
            @Override
            public void onRequestSuccess(int code, InviteRespEntity result) {
                answer.complete(result);
            }

            @Override
            public void onRequestFailure(int code, String result) {
                // A failure completes the future with an AssertionError, so get() below throws
                // instead of returning a result.
                answer.completeExceptionally(new AssertionError(result));
            }
        }));
        // The answer may come from another thread. The loop idles the looper and sleeps up to 100
        // times 20 ms, about 2 seconds, and stops early once the future is done.
        for (int i = 0; i < 100 && !answer.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // get waits at most 5 more seconds and throws TimeoutException if the answer never came.
        assertEquals("+8613900000001", answer.get(5, TimeUnit.SECONDS).getJoinUsers().get(0).getPhoneNumber());
    }
}
