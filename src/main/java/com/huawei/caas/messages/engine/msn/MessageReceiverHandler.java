/*
 * Bridges the group service's callback onto a looper. The binder stub posts each Bundle as a
 * message. handleMessage parses the JSON content, drops anything whose eventType HwMsnUtils does
 * not accept, then lets storeAndNotify update GroupDataBaseManager and notify the listeners before
 * the sequence number is acknowledged to HwMsnManager. Helper parsers turn groupMemberInfo,
 * whether one object or an array, into account entities, and read string fields while tolerating
 * missing or JSON null values.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.common.HwMsnUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyBlockGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.common.NotifyResetGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.rcsmsn.IGroupEventListener;
import com.huawei.caas.messages.rcsmsn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyUpdateGroupEntity;

import java.util.Collections;
import java.util.List;

/**
 * Receives the group notifications of the group service (system messages whose content names a
 * group event) on its looper: each one changes the stored group as it tells, goes to the group
 * event listeners of HwMsnManager, and is then acknowledged, so that the IM engine hands on the
 * next message.
 */
public class MessageReceiverHandler extends Handler {
    private static final String TAG = "msn_MessageReceiverHandler";

    /**
     * Runs on a binder thread; type is not used. Posting with what 0 moves all the work to this
     * handler's looper, so notifications are handled one at a time in arrival order.
     */
    private final ICaasGroupMsgCallback mCallback = new ICaasGroupMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String type, Bundle data) {
            obtainMessage(0, data).sendToTarget();
        }
    };

    public MessageReceiverHandler(Context context, Looper looper) {
        super(looper);
        // Registers before the constructor returns, so callbacks may arrive as soon as the object
        // exists. The Context is not kept.
        registerNewMsgCallback();
    }

    public MessageReceiverHandler(Context context) {
        this(context, Looper.getMainLooper());
    }

    public void registerNewMsgCallback() {
        HwMsnManager.registerNewMsgCallback(mCallback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Anything posted without a Bundle is dropped and not acknowledged.
        if (!(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle data = (Bundle) msg.obj;
        String content = data.getString("message_content");
        // The content is parsed once into a tree for eventType and groupId, and again in each
        // event case into its typed entity.
        JsonObject notice = GsonUtils.parseObject(content);
        // string gives null for a missing field, a JSON null, or a null notice.
        String eventType = string(notice, "eventType");
        Log.i(TAG, "group notification " + eventType);
        // Events that are not accepted return before notifyMsgInsertDb, so they are not
        // acknowledged here.
        if (!HwMsnUtils.isMsnMessage(eventType)) {
            return;
        }
        String groupId = string(notice, "groupId");
        storeAndNotify(eventType, groupId, content, notice);
        // Runs even when storeAndNotify found nothing to store. -1 is sent when the Bundle has no
        // message_seq.
        HwMsnManager.notifyMsgInsertDb(data.getLong("message_seq", -1L));
    }

    private static void storeAndNotify(String eventType, String groupId, String content, JsonObject notice) {
        // Queried once for every accepted event, including events whose case does not use it.
        int groupType = GroupDataBaseManager.queryGroupType(groupId);
        switch (eventType) {
            // Create and invite events only reach the listeners; nothing is stored for them here.
            case HwMsnUtils.EVENT_TYPE_GRP_USER_CREATE:
                NotifyNewGroupEntity created = GsonUtils.parseObject(content, NotifyNewGroupEntity.class);
                notifyListeners(listener -> listener.onGroupCreate(created));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_USER_INVITE:
                NotifyInviteGroupEntity invited = GsonUtils.parseObject(content, NotifyInviteGroupEntity.class);
                notifyListeners(listener -> listener.onGroupInvite(invited));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_USER_ADD:
            case HwMsnUtils.EVENT_TYPE_F2F_GRP_USER_ADD:
                // Storing comes before notifying, so a listener that reads the database already
                // sees the change.
                GroupDataBaseManager.updateGroupMemberToDb(members(notice), groupId,
                    GroupDataBaseManager.UPDATE_GROUP_MEMBER_ADD, groupType);
                NotifyAddGroupEntity added = GsonUtils.parseObject(content, NotifyAddGroupEntity.class);
                notifyListeners(listener -> listener.onGroupMemberAdd(added));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_USER_QUIT:
                // Members who quit are deleted one at a time. An empty member list deletes
                // nothing, but the listeners still hear the event.
                for (AccountInfoEntity member : members(notice)) {
                    GroupDataBaseManager.deleteQuitMemberFromDb(member, groupId, groupType);
                }
                NotifyQuitGroupEntity quit = GsonUtils.parseObject(content, NotifyQuitGroupEntity.class);
                notifyListeners(listener -> listener.onGroupMemberQuit(quit));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_USER_DELETE:
                GroupDataBaseManager.updateGroupMemberToDb(members(notice), groupId,
                    GroupDataBaseManager.UPDATE_GROUP_MEMBER_DELETE, groupType);
                NotifyDeleteMemberGroupEntity deleted = GsonUtils.parseObject(content,
                    NotifyDeleteMemberGroupEntity.class);
                notifyListeners(listener -> listener.onGroupMemberDelete(deleted));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_INFO_CHANGE:
                List<AccountInfoEntity> changer = members(notice);
                JsonElement fields = notice.get("groupInfoField");
                // The first member named is passed as the one who changed the group, or null when
                // none is named. A missing groupInfoField passes null fields.
                GroupDataBaseManager.updateGroupInfo(changer.isEmpty() ? null : changer.get(0),
                    fields == null ? null : GsonUtils.parseArray(fields.toString(), NotifyGroupInfoField.class),
                    groupId, groupType);
                NotifyUpdateGroupEntity updated = GsonUtils.parseObject(content, NotifyUpdateGroupEntity.class);
                notifyListeners(listener -> listener.onUpdataGroupInfo(updated));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_DISMISS:
                GroupDataBaseManager.setGroupStatusToDisable(groupId);
                NotifyDismissGroupEntity dismissed = GsonUtils.parseObject(content, NotifyDismissGroupEntity.class);
                notifyListeners(listener -> listener.onGroupDismiss(dismissed));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_OWNER_CHANGE:
                // Owner change, reset, block and user-add-info events are only stored; no listener
                // is called for them.
                GroupDataBaseManager.updateOwnerToDb(member(notice.get("newGroupManagerInfo")),
                    member(notice.get("oldGroupManagerInfo")), groupId);
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_RESET:
                GroupDataBaseManager.updateResetInfo(GsonUtils.parseObject(content, NotifyResetGroupEntity.class));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_BLOCK:
                GroupDataBaseManager.updateBlockInfo(GsonUtils.parseObject(content, NotifyBlockGroupEntity.class));
                break;
            case HwMsnUtils.EVENT_TYPE_GRP_USER_ADD_INFO:
                GroupDataBaseManager.insertGroupUserAddInfo(GsonUtils.parseObject(content,
                    NotifyGroupUserAddInfo.class));
                break;
            default:
                // Unhandled event types end here, yet handleMessage still acknowledges them.
                Log.d(TAG, "nothing to store for " + eventType);
                break;
        }
    }

    /**
     * Lets each case choose, with a lambda, which listener method to call.
     */
    private interface ListenerCall {
        void on(IGroupEventListener listener);
    }

    private static void notifyListeners(ListenerCall call) {
        // Calls each listener HwMsnManager returns, in its order, synchronously on the looper,
        // before the acknowledgement.
        for (IGroupEventListener listener : HwMsnManager.getGroupEventHandler()) {
            call.on(listener);
        }
    }

    /**
     * The members a notification names in groupMemberInfo, one or a list.
     */
    private static List<AccountInfoEntity> members(JsonObject notice) {
        JsonElement info = notice.get("groupMemberInfo");
        if (info == null || info.isJsonNull()) {
            return Collections.emptyList();
        }
        // Example: an object under groupMemberInfo yields a one-element list, and an array of
        // three yields three entities.
        return info.isJsonArray() ? GsonUtils.parseArray(info.toString(), AccountInfoEntity.class)
            : Collections.singletonList(member(info));
    }

    private static AccountInfoEntity member(JsonElement info) {
        // Null for an absent or JSON null element, so an owner change may pass null accounts on.
        return info == null || info.isJsonNull() ? null : GsonUtils.parseObject(info.toString(), AccountInfoEntity.class);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        // A number or boolean value comes back as its text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
