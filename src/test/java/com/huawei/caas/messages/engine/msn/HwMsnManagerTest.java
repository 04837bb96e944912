/*
 * Group manager tests under Robolectric. The first test signs in and starts the IM service with a
 * callback that queues messages of service type 5. It then initialises HwMsnManager with the
 * in-process group service and a listener, and creates a group. Three events must then arrive in
 * this order on one shared queue: the created group's id, the create notice, and the next IM
 * message. Each is pulled by next(), which idles the main looper while waiting. The second test
 * only checks that removing members with a delete response that carries no deleted list returns
 * without throwing.
 */
package com.huawei.caas.messages.engine.msn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.login.HwLoginApiTest;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.im.CaasImService;
import com.huawei.caas.messages.msn.CaasGroupService;
import com.huawei.caas.trace.ShadowUspHiTrace;
import com.huawei.caas.messages.rcsmsn.IGroupEventListener;
import com.huawei.caas.messages.rcsmsn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyUpdateGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A group created through HwMsnManager is announced by the cloud to its members; the group
 * event listener learns it, and once the notice is handled the IM engine hands on the next message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class HwMsnManagerTest {
    /**
     * One queue is fed by the create callback, the group listener and the IM callback. Because all
     * three share it, the order of the next() calls in the test is also the order in which events
     * must arrive. An event of the wrong kind at any step fails its cast.
     */
    private final BlockingQueue<Object> mEvents = new LinkedBlockingQueue<>();

    @Test
    public void createdGroupIsAnnouncedToListenersAndNextMessageFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MessageProvider.class, MessageTable.getAuthority());
        // The IM service is initialised and its callback registered before the group manager
        // starts, so the message sent after the group is caught by the callback.
        HwLoginApiTest.signIn(context, "1001", "dev1");
        ICaasImService im = ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder());
        im.init(0);
        im.registerCallback(new ImCallback(), false);
        HwMsnManager.init(context, ICaasGroupService.Stub.asInterface(CaasGroupService.getBinder()));
        HwMsnManager.addGroupEventListener(new GroupListener());
        // The request has device type 1, a name, and a member list of one entity with no fields
        // set.
        CreateGroupEntity group = new CreateGroupEntity();
        group.setDeviceType(1);
        group.setGroupName("class 3");
        group.setGroupUserInfoList(Collections.singletonList(new AccountInfoEntity()));

        // createGroup must return 0 at once; the result comes later through the callback. The
        // callback queues the id of the first group in the returned list. The failure path queues
        // nothing, so next() would then time out.
        assertEquals(0, HwMsnManager.createGroup(group, new IRequestCallback<NewGroupEntity>() {
            @Override
            public void onRequestSuccess(int code, NewGroupEntity created) {
                mEvents.add(created.getGroupInfoList().get(0).getGroupId());
            }

            @Override
            public void onRequestFailure(int code, String reason) {
            }
        }));
        // The first event must be the id string from the create callback. That value must equal
        // the group id in the create notice, which comes second.
        String groupId = (String) next();
        assertEquals(groupId, ((NotifyNewGroupEntity) next()).getGroupId());
        // Service type 5 is the value the IM callback's filter keeps; content type 1 and the
        // caller account complete the message.
        MessageParams message = new MessageParams();
        message.setMsgServiceType(5);
        message.setMsgContentType(1);
        message.setTextContent("after the group");
        message.setCallerAccountInfo(new AccountInfo("1001", "13800000001"));
        // Sent with 1L as the first argument from account 1001. It is expected back through
        // onMessageReceived, with its text under the key message_content.
        im.sendMessage(1L, "1001", message);
        assertEquals("after the group", ((Bundle) next()).getString("message_content"));
    }

    @Test
    public void memberDeleteAnsweredWithoutDeletedListIsHandled() {
        // This test sets up only the provider and the group database manager, with no sign-in or
        // services. The response entity is built with no fields set, and the test passes if
        // removeGroupMemberToDb returns without an exception.
        Robolectric.setupContentProvider(MessageProvider.class, MessageTable.getAuthority());
        GroupDataBaseManager.init(RuntimeEnvironment.getApplication());
        GroupDataBaseManager.removeGroupMemberToDb(new DeleteGroupMemberRespEntity(), "group-1");
    }

    /**
     * Each of up to 100 rounds idles the main looper, so posted callbacks run, then polls the
     * queue for 50 ms. That gives about 5 seconds before the AssertionError.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object event = mEvents.poll(50, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("nothing came");
    }

    /**
     * Only group creation is recorded. Every other group event is ignored, so notices of other
     * kinds never enter the queue and cannot disturb its order.
     */
    private final class GroupListener implements IGroupEventListener {
        @Override
        public void onGroupCreate(NotifyNewGroupEntity entity) {
            mEvents.add(entity);
        }

        @Override
        public void onGroupInvite(NotifyInviteGroupEntity entity) {
        }

        @Override
        public void onGroupMemberAdd(NotifyAddGroupEntity entity) {
        }

        @Override
        public void onGroupMemberQuit(NotifyQuitGroupEntity entity) {
        }

        @Override
        public void onGroupMemberDelete(NotifyDeleteMemberGroupEntity entity) {
        }

        @Override
        public void onUpdataGroupInfo(NotifyUpdateGroupEntity entity) {
        }

        @Override
        public void onGroupDismiss(NotifyDismissGroupEntity entity) {
        }
    }

    /**
     * Queues only received messages whose message_service_type is 5, the type the test sends.
     * Every other callback is empty, so send results and board events never reach the queue.
     */
    private final class ImCallback extends ICaasImCallback.Stub {
        @Override
        public void onMessageReceived(String sender, Bundle data) {
            if (data.getInt("message_service_type") == 5) {
                mEvents.add(data);
            }
        }

        @Override
        public void onMessageSent(MessageParams params, int result) {
        }

        @Override
        public void onMessageSendFailed(MessageParams params, int result) {
        }

        @Override
        public void onBoardMessageReceived(String sender, int messageNum, Bundle data) {
        }

        @Override
        public void onBoardMessageSkipped(int reason, String sender, long msgSeq) {
        }

        @Override
        public void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength) {
        }

        @Override
        public void onBoardMessageSendFailed(long msgSeq, int messageId, String otherId) {
        }

        @Override
        public void onBoardMessageSent(long msgSeq, int messageId, String otherId) {
        }
    }
}
