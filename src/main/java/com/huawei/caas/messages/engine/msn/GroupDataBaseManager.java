/*
 * Stores group chat state in a content provider, across a groups table, a group members table and
 * a common records table, each reached through a URI tagged with the current account id. Server
 * responses and notifications arrive as entity objects, and static methods turn them into
 * ContentValues or into batches of ContentProviderOperation, applied through SqlUtil or one
 * applyBatch call. A group's server-wide global_group_id is mapped to its local row _id by
 * queryGroupId, and member rows are keyed by that local id plus the account id, with group types 8
 * and 9 also keyed by com_id or device_type. The shared Context is set once by init, and every
 * resolver call depends on it, so init must run first. The group_current_version and
 * group_last_version columns track sync progress, and a jump of more than one version triggers a
 * fresh fetch from the server.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyBlockGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.common.NotifyResetGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提供群聊及群成员数据库操作
 *
 */
public class GroupDataBaseManager {
    /**
     * 默认ID
     */
    public static final int DEFAULT_ID = -1;

    /**
     * 数据默认结果
     */
    private static final int DEFAULT_RESULT = 0;

    /**
     * Placeholder fragment for the selection strings below; the actual values always go in
     * separate selectionArgs arrays, in the same order as the placeholders.
     */
    private static final String EQUAL_TO = " =? ";

    private static final String LOG_TAG = "GroupDataBaseManager";

    private static final String SQL_AND = " AND ";

    private static final String SQL_IN = " IN ";

    /**
     * Field codes 1 to 5 for name, announcement, avatar, description and cover; updateResetInfo
     * switches on the literal commands 1, 2 and 4 and clears the name, announcement and
     * description columns, matching these codes.
     */
    public static final int GROUP_NAME_STATUS = 1;

    public static final int GROUP_ANNOUNCEMENT_STATUS = 2;

    public static final int GROUP_AVATAR_STATUS = 3;

    public static final int GROUP_DESCRIPTION_STATUS = 4;

    public static final int GROUP_COVER_STATUS = 5;

    /**
     * Also used as the result argument of updateGroupInfo, where it lands in the group's status
     * column as 0, the opposite of the value 1 written by setGroupStatusToDisable.
     * updateGroupMemberToDb treats any other action value as a delete.
     */
    public static final int UPDATE_GROUP_MEMBER_ADD = 0;

    public static final int UPDATE_GROUP_MEMBER_DELETE = 1;

    /**
     * 群组默认版本号
     */
    private static final long GROUP_DEFAULT_VERSION = 0;

    /**
     * Bit mask over the user group tags, tested by setGroupPipStickTime. It is the same bit that
     * getTagValue tests with USER_GROUP_TAG_STICK_TOP, because 1L << 1 is 2.
     */
    private static final long USER_GROUP_PIP_FLAG = 2;

    /**
     * A bit index rather than a mask; getTagValue shifts 1L by it.
     */
    public static final int USER_GROUP_TAG_STICK_TOP = 1;

    /**
     * Matches every row of one account in one group whose device_type is 0, 1 or 2, so one delete
     * or update can cover several device rows. It takes two args: account id, then local group id.
     */
    private static final String GROUP_MEMBER_SELECTION_PHONE_TYPE = "address" + EQUAL_TO
        + SQL_AND + "group_id" + EQUAL_TO
        + SQL_AND + "device_type" + SQL_IN + "(0,1,2)";

    /**
     * Narrows a member match to a single device_type. It takes three args: account id, local group
     * id, device type as text.
     */
    private static final String GROUP_MEMBER_SELECTION_DEVICE_TYPE = "address" + EQUAL_TO
        + SQL_AND + "group_id" + EQUAL_TO + SQL_AND + "device_type" + EQUAL_TO;

    /**
     * Narrows a member match to a single com_id. It takes three args: account id, local group id,
     * com id.
     */
    private static final String GROUP_MEMBER_SELECTION_COMID = "address" + EQUAL_TO + SQL_AND
        + "group_id" + EQUAL_TO + SQL_AND + "com_id" + EQUAL_TO;

    private static final String GROUP_MEMBER_BASE_SELECTION = "address" + EQUAL_TO + SQL_AND
        + "group_id" + EQUAL_TO;

    /**
     * Set only by init and read by every query, insert, update and batch in this class.
     */
    private static Context sContext = null;

    /**
     * Not instantiable; all behaviour is static.
     */
    private GroupDataBaseManager() {
    }

    /**
     * 将邀请入群成员写入DB
     *
     * @param sdkInviteJoinGroupEntity 服务端返回邀请成员结果
     * @param globalGroupId            群标志
     */
    static void addInviteMemberToDb(InviteRespEntity sdkInviteJoinGroupEntity,
        String globalGroupId) {
        // Returns before any database work when either input is missing, so no empty batch is
        // applied in that case.
        if (sdkInviteJoinGroupEntity == null || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "addInviteMemberToDb inviteJoinGroupEntity or groupId is null");
            return;
        }

        // If no local group row matches, this is DEFAULT_ID (-1), and the inserts below still use
        // that value as group_id.
        long groupId = queryGroupId(globalGroupId);
        List<AccountInfoEntity> members = sdkInviteJoinGroupEntity.getJoinUsers();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = generateGroupMemberUri();

        if (members != null && !members.isEmpty()) {
            for (AccountInfoEntity member : members) {
                if (member == null) {
                    continue;
                }

                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("group_id", groupId);
                // Invitees are stored as plain members; both is_chairman and is_me are written as
                // 0, whatever the account.
                setGroupMemberValue(builder, member, UPDATE_GROUP_MEMBER_ADD, 0);
                operations.add(builder.build());
            }
        }

        // Runs even when every entry was null or the list was empty, in which case the batch holds
        // no operations.
        applyDatabase(MessageTable.getAuthority(), operations);
    }

    /**
     * Sends all queued operations to the provider in one applyBatch call.
     * OperationApplicationException and RemoteException are only logged, so callers get no signal
     * that the write failed.
     */
    private static void applyDatabase(String authority,
        ArrayList<ContentProviderOperation> operations) {
        try {
            sContext.getContentResolver().applyBatch(authority, operations);
        } catch (OperationApplicationException ex) {
            Log.e(LOG_TAG, "applyDatabase-OAE");
        } catch (RemoteException ex) {
            Log.e(LOG_TAG, "applyDatabase-RE");
        }
    }

    /**
     * Removes every member row of the local group id, whatever the account or device;
     * updateExistGroupToDb calls it before re-inserting the full member list.
     */
    private static void clearMemberFromDb(int groupId) {
        Uri uri = generateGroupMemberUri();
        String selection = "group_id" + EQUAL_TO;
        String[] selectionArgs = {String.valueOf(groupId)};

        int delCount = SqlUtil.delete(sContext, uri, selection, selectionArgs);
        Log.i(LOG_TAG, "clearMemberFromDb delete count :" + delCount);
    }

    /**
     * Turns notified key/value pairs into group-table columns. Keys it does not recognise are
     * logged and skipped, and a null field entry is ignored. The mbNickName key also writes
     * straight to the member table during this call, so that effect happens even when the caller
     * later skips the group update.
     */
    private static ContentValues createGroupInfoContentValues(AccountInfoEntity managerAccount,
        List<NotifyGroupInfoField> updatedGroupInfoFields, String globalGroupId, int groupType) {
        ContentValues values = new ContentValues();
        for (NotifyGroupInfoField field : updatedGroupInfoFields) {
            if (field == null) {
                continue;
            }
            String key = field.getKey();
            String value = field.getValue();
            // A null or empty name is stored as an empty string, never as SQL NULL.
            if ("groupName".equals(key)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                values.put("name", value);
            } else if ("groupAnnouncement".equals(key)) {
                // The value is parsed as an announcement object and serialised again. The column
                // is only written when the parse succeeds and notes are present, and an empty
                // serialisation is stored as NULL.
                GroupAnnouncementEntity announcement = GsonUtils.parseObject(value, GroupAnnouncementEntity.class);
                if (announcement != null && announcement.getNotes() != null) {
                    String notes = GsonUtils.parseJsonString(announcement);
                    if (TextUtils.isEmpty(notes)) {
                        notes = null;
                    }
                    values.put("announcement", notes);
                }
            } else if ("groupTags".equals(key)) {
                values.put("group_feature", value);
            } else if ("groupDescription".equals(key)) {
                values.put("description", value);
            } else if ("stickTime".equals(key)) {
                values.put("stick_time", value);
            } else if ("openAppList".equals(key)) {
                // The raw value is itself passed through GsonUtils.parseJsonString, and an empty
                // result is stored as an empty string.
                String openApps = GsonUtils.parseJsonString(value);
                if (TextUtils.isEmpty(openApps)) {
                    openApps = "";
                }
                values.put("open_apps", openApps);
            } else if ("mbNickName".equals(key)) {
                // The member's nickname row is always updated, but the group row's group_nick_name
                // is only set when the notified account is this device's account under the group's
                // type rules.
                updateMemberNickInfo(managerAccount, globalGroupId, value);
                if (isMyAccount(managerAccount, groupType)) {
                    values.put("group_nick_name", value);
                }
            } else if ("userGroupTags".equals(key)) {
                values.put("group_tag", value);
            } else if ("groupType".equals(key)) {
                Log.d(LOG_TAG, "GROUPINFO_FIELD_GROUPTYPE: " + value);
                values.put("type", value);
            } else {
                Log.d(LOG_TAG, " test log updateGroupInfo key :" + MoreStrings.toSafeString(key) + " not insert to db");
            }
        }

        return values;
    }

    /**
     * Only queues a delete into the caller's list; nothing is applied here. A null member adds no
     * operation.
     */
    private static void deleteMemberFromGroupMemberDb(ArrayList<ContentProviderOperation> operations,
        AccountInfoEntity delMember, long groupId, Uri uri, int groupType) {
        if (delMember == null) {
            Log.e(LOG_TAG, "deleteMemberFromGroupMemberDb member is null");
            return;
        }
        Log.i(LOG_TAG, "deleteMemberFromGroupMemberDb groupType: " + groupType);
        // For group types 8 and 9 each device of an account has its own row, so the delete targets
        // one row: by com_id when known, else by device_type.
        if (isComIdDiff(groupType)) {
            if (delMember.getComId() != null) {
                operations.add(ContentProviderOperation.newDelete(uri)
                    .withSelection(GROUP_MEMBER_SELECTION_COMID,
                        new String[] {delMember.getAccountId(), String.valueOf(groupId), delMember.getComId()})
                    .build());
            } else {
                operations.add(ContentProviderOperation.newDelete(uri)
                    .withSelection(GROUP_MEMBER_SELECTION_DEVICE_TYPE,
                        new String[] {delMember.getAccountId(), String.valueOf(groupId), String.valueOf(delMember.getDeviceType())})
                    .build());
            }
        } else {
            // Other group types remove all of the account's phone-type rows (device_type 0, 1 or
            // 2) in the group at once.
            operations.add(ContentProviderOperation.newDelete(uri)
                .withSelection(GROUP_MEMBER_SELECTION_PHONE_TYPE,
                    new String[] {delMember.getAccountId(), String.valueOf(groupId)})
                .build());
        }
    }

    /**
     * Handles a member leaving the group; the member's rows are removed unless the one leaving is
     * this device's account.
     */
    static void deleteQuitMemberFromDb(AccountInfoEntity quitMember, String globalGroupId, int groupType) {
        if (quitMember == null) {
            Log.e(LOG_TAG, "deleteQuitMemberFromDb member is null return");
            return;
        }
        if (TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "deleteQuitMemberFromDb groupId is empty");
            return;
        }
        Log.i(LOG_TAG, " deleteQuitMemberFromDb menber accountId: " + MoreStrings.maskPhoneNumber(quitMember.getAccountId())
            + " menber globalGroupId: " + globalGroupId);

        // When this account is the one leaving, the group is marked disabled with status 1 and its
        // member rows are left in place; the method returns without deleting anything.
        if (isMyAccount(quitMember, groupType)) {
            Log.i(LOG_TAG, "quit member is me and set status disable");
            setGroupStatusToDisable(globalGroupId);
            return;
        }

        int groupId = queryGroupId(globalGroupId);
        Uri uri = generateGroupMemberUri();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        deleteMemberFromGroupMemberDb(operations, quitMember, groupId, uri, groupType);

        applyDatabase(MessageTable.getAuthority(), operations);
        Log.i(LOG_TAG, "deleteQuitMemberFromDb delete group :" + groupId);
    }

    /**
     * Each URI builder reads the account id again on every call, so the userId query parameter
     * follows whatever SharedPreferencesUtils holds at that moment.
     */
    private static Uri generateCommonRecordsUri() {
        return MessageTable.CommonRecords.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", getAccountId())
            .build();
    }

    private static Uri generateGroupMemberUri() {
        return MessageTable.GroupMembers.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", getAccountId())
            .build();
    }

    private static Uri generateGroupUri() {
        return MessageTable.Groups.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", getAccountId())
            .build();
    }

    private static String getAccountId() {
        return SharedPreferencesUtils.getAccountId();
    }

    /**
     * Builds a new entity from stored preferences on each call. It returns null when no account id
     * is stored, and isSameAccountInfo then reports no match.
     */
    private static AccountInfoEntity getMyAccountInfo() {
        AccountInfoEntity account = null;
        if (!TextUtils.isEmpty(getAccountId())) {
            account = new AccountInfoEntity();
            account.setAccountId(getAccountId());
            account.setComId(SharedPreferencesUtils.getComId());
            account.setDeviceType(SharedPreferencesUtils.getDeviceType());
        }
        return account;
    }

    /**
     * Checks the manager first, then scans the list. It returns an empty string rather than null
     * when the list is null or nothing matches, though a matched entry's own phone number may
     * still be null.
     */
    private static String getNumberFromAccountId(List<AccountInfoEntity> memberList,
        AccountInfoEntity manager, String accountId) {
        if (manager != null && TextUtils.equals(accountId, manager.getAccountId())) {
            return manager.getPhoneNumber();
        }
        if (memberList == null) {
            Log.e(LOG_TAG, "getNumberFromAccountId memberList is null");
            return "";
        }
        for (AccountInfoEntity member : memberList) {
            if (member == null) {
                continue;
            }
            if (TextUtils.equals(accountId, member.getAccountId())) {
                return member.getPhoneNumber();
            }
        }
        Log.e(LOG_TAG, "getNumberFromAccountId match fail is null");
        return "";
    }

    /**
     * A null tag set counts as unset. Example: tags 6 (binary 110) with requireBit 1 gives mask 2,
     * and 6 & 2 is non-zero, so true; tags 1 with requireBit 1 gives false.
     */
    private static boolean getTagValue(Long tags, int requireBit) {
        if (tags == null) {
            return false;
        }
        long convert = 1L;
        convert = convert << requireBit;
        return (tags & convert) != 0;
    }

    /**
     * Only the first non-null context is kept; later calls are ignored. Passing null leaves the
     * field unset, so a later call can still set it.
     */
    static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * For each group, it looks up the local row by global id. Unknown groups are inserted together
     * with their members, and known groups are rewritten only when the server version is newer.
     * Null list entries are skipped.
     */
    static void insertGroupInfoToDb(List<GroupInfoEntity> rspGetUserGroupInfoList) {
        Log.i(LOG_TAG, "insertGroupInfoToDb begin");
        if (rspGetUserGroupInfoList == null) {
            Log.e(LOG_TAG, "insertGroupInfoToDb rspGetUserGroupInfoList is null return");
            return;
        }
        String accountId = getAccountId();
        for (GroupInfoEntity groupInfoEntity : rspGetUserGroupInfoList) {
            if (groupInfoEntity == null) {
                continue;
            }
            Log.i(LOG_TAG, "insertGroupInfoToDb groupInfoEntity.getGroupId() : " + groupInfoEntity.getGroupId());
            // The default is written back into the caller's entity, so updateGroupInfo later reads
            // version 0 from it.
            if (groupInfoEntity.getGroupVersion() == null) {
                Log.e(LOG_TAG, "insertGroupInfoToDb GroupVersion is null");
                groupInfoEntity.setGroupVersion(GROUP_DEFAULT_VERSION);
            }

            Uri uri = generateGroupUri();
            Cursor cursor = SqlUtil.query(sContext, uri,
                new String[] {"_id", "group_current_version"},
                "global_group_id" + EQUAL_TO, new String[] {groupInfoEntity.getGroupId()});
            if (cursor == null || cursor.getCount() <= 0) {
                Log.i(LOG_TAG, "insertGroupInfoToDb new group");
                insertNewGroupInfoToDb(groupInfoEntity, accountId);
                // After the insert, updateGroupInfo fills in the remaining columns, sets status 0
                // and advances the stored version.
                updateGroupInfo(groupInfoEntity, UPDATE_GROUP_MEMBER_ADD, getMyAccountInfo());
            } else {
                Log.i(LOG_TAG, "insertGroupInfoToDb exist group");
                cursor.moveToFirst();
                int groupId = cursor.getInt(cursor.getColumnIndex("_id"));
                long localVersion = cursor.getLong(cursor.getColumnIndex("group_current_version"));
                // Example: with local version 5, a server version of 7 rewrites the members and
                // the group, while 5 or lower is skipped. A local version of -1 is never
                // overwritten through this path.
                if (groupInfoEntity.getGroupVersion() > localVersion && localVersion != DEFAULT_ID) {
                    updateExistGroupToDb(groupInfoEntity, groupId);
                    updateGroupInfo(groupInfoEntity, UPDATE_GROUP_MEMBER_ADD, getMyAccountInfo());
                } else {
                    Log.i(LOG_TAG, "don't updateExistGroupToDb, groupVersion is same");
                }
            }
            // Each loop iteration opens its own cursor, so it is closed here before the next group
            // is queried.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(LOG_TAG, "insertGroupInfoToDb end");
    }

    /**
     * Stores the whole notification as JSON in the body column of a common-records row, typed
     * "type_invalid_user" and tagged with the global group id rather than the local one.
     */
    static void insertGroupUserAddInfo(NotifyGroupUserAddInfo userAddInfo) {
        if (userAddInfo == null || TextUtils.isEmpty(userAddInfo.getGroupId())) {
            Log.e(LOG_TAG, "userAddInfo or groupId is null");
            return;
        }

        Uri uri = generateCommonRecordsUri();

        ContentValues values = new ContentValues();
        values.put("type", "type_invalid_user");
        values.put("group_id", userAddInfo.getGroupId());
        values.put("body", GsonUtils.parseJsonString(userAddInfo));

        SqlUtil.insert(sContext, uri, values);
    }

    /**
     * 将创建的群聊信息写入DB
     *
     * @param sdkNewGroupEntity 服务端返回创建的群聊信息
     */
    static void insertNewGroupInfoToDb(NewGroupEntity sdkNewGroupEntity) {
        // Only the first entry of the group list is stored; any later entries are ignored.
        if (sdkNewGroupEntity == null || sdkNewGroupEntity.getGroupInfoList() == null
            || sdkNewGroupEntity.getGroupInfoList().isEmpty()) {
            Log.e(LOG_TAG, "insertGroupInfoToDb newGroupEntity is null");
            return;
        }

        GroupInfoEntity newGroupInfo = sdkNewGroupEntity.getGroupInfoList().get(0);
        if (newGroupInfo == null) {
            Log.e(LOG_TAG, "newGroupInfo is null");
            return;
        }
        Uri uri = generateGroupUri();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        // This insert must be operation 0. Each member insert below uses a back reference to index
        // 0, so its group_id is filled with the row id taken from this insert's result URI within
        // the same batch. The creator is recorded as manager by storing the current account id.
        operations.add(ContentProviderOperation
            .newInsert(uri)
            .withValue("name", newGroupInfo.getGroupName())
            .withValue("local_name", newGroupInfo.getGroupName())
            .withValue("global_group_id", newGroupInfo.getGroupId())
            .withValue("type", newGroupInfo.getGroupType())
            .withValue("open_apps", GsonUtils.parseJsonString(newGroupInfo.getOpenAppList()))
            .withValue("description", newGroupInfo.getGroupDescription())
            .withValue("group_manager_uid", getAccountId())
            .withValue("group_tag", newGroupInfo.getUserGroupTags())
            .withValue("group_feature", newGroupInfo.getGroupTags())
            .build());
        List<AccountInfoEntity> members = newGroupInfo.getGroupUserInfoList();
        if (members != null) {
            Uri uriGroupMembers = generateGroupMemberUri();
            boolean isOwnerInMember = false;
            for (AccountInfoEntity member : members) {
                if (member == null) {
                    continue;
                }
                int groupType = newGroupInfo.getGroupType();
                boolean myId = isMyAccount(member, groupType);
                if (myId) {
                    isOwnerInMember = myId;
                }
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uriGroupMembers);
                builder.withValueBackReference("group_id", 0);
                // The current account's own entry is stored as both chairman and self (1, 1);
                // everyone else gets 0, 0.
                setGroupMemberValue(builder, member, (myId ? 1 : 0), (myId ? 1 : 0));
                operations.add(builder.build());
            }
            // If the server list did not contain this device's account, a chairman row for it is
            // added, with the phone number taken from the manager info when that is present.
            if (!isOwnerInMember) {
                operations.add(ContentProviderOperation
                    .newInsert(uriGroupMembers)
                    .withValueBackReference("group_id", 0)
                    .withValue("address", getAccountId())
                    .withValue("number", newGroupInfo.getGroupManagerInfo() != null
                        ? newGroupInfo.getGroupManagerInfo().getPhoneNumber() : null)
                    .withValue("is_chairman", 1)
                    .withValue("is_me", 1)
                    .withValue("com_id", SharedPreferencesUtils.getComId())
                    .withValue("device_type", SharedPreferencesUtils.getDeviceType()).build());
            }
        }

        applyDatabase(MessageTable.getAuthority(), operations);

        // The conversation thread is created after the batch, keyed by the global group id; a
        // failure here is only logged.
        insertThreadIntoDb(newGroupInfo.getGroupId(), 10);
    }

    /**
     * 获取或创建会话
     *
     * @param groupId     全局群组标志
     * @param messageType 消息类型
     */
    private static void insertThreadIntoDb(String groupId, int messageType) {
        // Argument and state errors from thread creation are logged and swallowed, so group
        // storage still counts as done.
        try {
            MessageDataManager.getOrCreateThreadId(sContext, groupId, messageType);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            Log.e(LOG_TAG, "IllegalArgumentException when getOrCreateThreadId fail");
        }
    }

    /**
     * True for group types 8 and 9, where member identity also depends on device and com id.
     */
    private static boolean isComIdDiff(int groupType) {
        return checkGroupType(groupType);
    }

    /**
     * Compares against a freshly built entity for this device's account; the result is false when
     * no account id is stored.
     */
    static boolean isMyAccount(AccountInfoEntity member, int groupType) {
        return isSameAccountInfo(getMyAccountInfo(), member, groupType);
    }

    /**
     * The account ids must match. For types 8 and 9 the device type and com id must match too.
     * Example: same account id with device types 1 and 2 gives true for type 7 and false for type
     * 8.
     */
    private static boolean isSameAccountInfo(AccountInfoEntity memberA, AccountInfoEntity memberB, int groupType) {
        if (memberA == null || memberB == null) {
            Log.e(LOG_TAG, "isSameAccountInfo members is null");
            return false;
        }
        if (TextUtils.equals(memberA.getAccountId(), memberB.getAccountId())) {
            if (isComIdDiff(groupType)) {
                return memberA.getDeviceType() == memberB.getDeviceType()
                    && TextUtils.equals(memberA.getComId(), memberB.getComId());
            }
            return true;
        }
        return false;
    }

    /**
     * Returns DEFAULT_ID when the group is missing or the query throws SQLException; the cursor is
     * closed in the finally block in every case.
     */
    static long queryGroupCurrentUserTag(String groupId) {
        Uri uri = generateGroupUri();
        Cursor cursor = null;
        long userGroupTag = DEFAULT_ID;
        try {
            cursor = SqlUtil.query(sContext, uri,
                new String[] {"group_tag"},
                "global_group_id" + EQUAL_TO,
                new String[] {groupId});
            if (cursor != null && cursor.moveToNext()) {
                userGroupTag = cursor.getLong(0);
            }
        } catch (SQLException exception) {
            Log.e(LOG_TAG, "getMessageInfo, message SQLException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return userGroupTag;
    }

    /**
     * Returns DEFAULT_ID (-1) when no local group matches. With that value, startQueryGroupInfo
     * fetches for any server version above 0, and the DMQ version update accepts any non-negative
     * version.
     */
    static long queryGroupCurrentVersion(String groupId) {
        long result = DEFAULT_ID;
        Uri uri = generateGroupUri();
        Cursor cursor = SqlUtil.query(sContext, uri, new String[] {"group_current_version"},
            "global_group_id" + EQUAL_TO, new String[] {groupId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getLong(cursor.getColumnIndex("group_current_version"));
        } else {
            Log.d(LOG_TAG, "query GroupCurrentVersion not find");
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Maps a global group id to the local _id used as group_id in member rows, or returns -1 when
     * the group is not stored.
     */
    static int queryGroupId(String globalId) {
        int groupId = DEFAULT_ID;
        Uri uri = generateGroupUri();
        Cursor cursor = SqlUtil.query(sContext, uri, new String[] {"_id"},
            "global_group_id" + EQUAL_TO, new String[] {globalId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupId = cursor.getInt(cursor.getColumnIndex("_id"));
        } else {
            Log.d(LOG_TAG, "queryGroupId not find globalGroupId : " + globalId);
        }
        if (cursor != null) {
            cursor.close();
        }
        return groupId;
    }

    /**
     * Reads the version that was current before the last version advance, or returns -1 when the
     * group is missing.
     */
    static long queryGroupLastVersion(String groupId) {
        Uri uri = generateGroupUri();
        Cursor cursor = SqlUtil.query(sContext, uri,
            new String[] {"group_last_version"},
            "global_group_id" + EQUAL_TO, new String[] {groupId});
        long localLastVersion = DEFAULT_ID;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            localLastVersion = cursor.getLong(
                cursor.getColumnIndex("group_last_version"));
        } else {
            Log.d(LOG_TAG, "query GroupCurrentVersion not find");
        }
        if (cursor != null) {
            cursor.close();
        }
        return localLastVersion;
    }

    /**
     * A missing group falls back to type 7. Since 7 is neither 8 nor 9, member matching for such a
     * group uses the phone-type selection.
     */
    static int queryGroupType(String groupId) {
        int groupType = 7;
        Uri uri = generateGroupUri();

        Cursor cursor = SqlUtil.query(sContext, uri, new String[] {"type"},
            "global_group_id" + EQUAL_TO,
            new String[] {String.valueOf(groupId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupType = cursor.getInt(cursor.getColumnIndex("type"));
        } else {
            Log.e(LOG_TAG, "queryGroupType not find groupId : " + groupId);
        }
        if (cursor != null) {
            cursor.close();
        }
        return groupType;
    }

    /**
     * 将被删除的群成员移出DB
     *
     * @param sdkDeleteGroupMemberEntity 删除成员信息
     * @param globalGroupId              群标志
     */
    static void removeGroupMemberToDb(DeleteGroupMemberRespEntity sdkDeleteGroupMemberEntity,
        String globalGroupId) {
        // The local id and the group type are both read from the stored group row, because the
        // delete selection depends on the type.
        if (sdkDeleteGroupMemberEntity == null || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "removeGroupMemberToDb sdkDeleteGroupMemberEntity or groupId is null");
            return;
        }
        long groupId = queryGroupId(globalGroupId);
        Log.i(LOG_TAG, "removeGroupMemberToDb id :" + groupId);
        int groupType = queryGroupType(globalGroupId);
        List<AccountInfoEntity> memberList = sdkDeleteGroupMemberEntity.getDeletedUsers();
        final int memberSize = memberList == null ? 0 : memberList.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(memberSize);
        Uri uri = generateGroupMemberUri();

        // An empty or null deleted-users list applies no batch; null entries inside the list are
        // skipped by deleteMemberFromGroupMemberDb.
        if (memberSize != 0) {
            for (AccountInfoEntity updateMember : memberList) {
                deleteMemberFromGroupMemberDb(operations, updateMember, groupId, uri, groupType);
            }
            applyDatabase(MessageTable.getAuthority(), operations);
        } else {
            Log.e(LOG_TAG, "removeGroupMemberToDb memberList is null");
        }
    }

    /**
     * Fills the member columns other than group_id, which the caller sets either as a literal or
     * as a back reference. The member must be non-null.
     */
    private static void setGroupMemberValue(ContentProviderOperation.Builder builder, AccountInfoEntity member,
        int isChair, int isMe) {
        builder.withValue("address", member.getAccountId());
        builder.withValue("number", member.getPhoneNumber());
        builder.withValue("nick_name", member.getGroupNickName());
        builder.withValue("user_nick_name", member.getUserNickName());
        builder.withValue("is_chairman", isChair);
        builder.withValue("is_me", isMe);
        builder.withValue("com_id", member.getComId());
        builder.withValue("device_type", member.getDeviceType());
    }

    /*
     *  处理群Pip信息
     */
    private static void setGroupPipStickTime(UpdateGroupInfoEntity groupInfoUpdateEntity, ContentValues values,
        GroupVersionEntity groupVersionEntity) {
        // Sets stick_time only when the PIP bit changes between the stored tags and the update.
        // Example: stored tags 0 and new tags 2 store the version timestamp (0 when it is absent),
        // stored 2 and new 0 store 0, and an unchanged bit leaves stick_time alone. The update's
        // user tags must be non-null, as the caller ensures.
        long localUserTag = queryGroupCurrentUserTag(groupInfoUpdateEntity.getGroupId());
        long newPipStatus = groupInfoUpdateEntity.getUserGroupTags() & USER_GROUP_PIP_FLAG;

        if (newPipStatus != 0) {
            long localPipStatus = localUserTag & USER_GROUP_PIP_FLAG;
            if (localPipStatus == 0) {
                Log.i(LOG_TAG, "isGroupPip2Top, Set Pip Top");
                values.put("stick_time", groupVersionEntity.getGroupTimeStamp() != null
                    ? groupVersionEntity.getGroupTimeStamp() : 0L);
            }
        } else {
            long localPipStatus = localUserTag & USER_GROUP_PIP_FLAG;
            if (localPipStatus != 0) {
                Log.i(LOG_TAG, "isGroupPip2Top, Clear Pip Top");
                values.put("stick_time", 0L);
            }
        }
    }

    /**
     * 解散/退群通知，设置群聊状态为不可用
     *
     * @param globalGroupId 群标志
     */
    static void setGroupStatusToDisable(String globalGroupId) {
        // Only the group row changes, to status 1; member rows and messages are left as they are.
        // A non-matching id updates zero rows.
        if (globalGroupId == null) {
            Log.e(LOG_TAG, "setGroupStatusToDisable GroupRequestEntity is null return");
            return;
        }
        ContentValues values = new ContentValues();

        values.put("status", 1);

        String[] selectionArgs = new String[] {globalGroupId};
        Uri uri = generateGroupUri();
        int result = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO, selectionArgs);
        Log.i(LOG_TAG, "setGroupStatusToDisable result : " + result);
    }

    /**
     * 发现版本号有跳跃，主动拉取群信息
     *
     * @param groupVersionEntity  群版本信息
     * @param groupInfoUpdateEntity 群信息更新信息
     */
    static void startQueryGroupInfo(GroupVersionEntity groupVersionEntity, UpdateGroupInfoEntity groupInfoUpdateEntity) {
        // Requests the group from the server only when versions were skipped. Example: with stored
        // version 4, server version 6 triggers a fetch, while 5 does not. No version is written
        // here.
        if (groupVersionEntity == null || groupInfoUpdateEntity == null) {
            Log.e(LOG_TAG, "startQueryGroupInfo, group version info is null");
            return;
        }

        long newVersion = groupVersionEntity.getGroupVersion();
        long oldVersion = queryGroupCurrentVersion(groupInfoUpdateEntity.getGroupId());
        if (newVersion > oldVersion + 1) {
            Log.d(LOG_TAG, "startQueryGroupInfo");
            GetGroupInfoEntity request = new GetGroupInfoEntity();
            request.setPhoneNumber(groupInfoUpdateEntity.getPhoneNumber());
            request.setDeviceType(groupInfoUpdateEntity.getDeviceType());
            GroupIdEntity groupId = new GroupIdEntity();
            groupId.setGroupId(groupInfoUpdateEntity.getGroupId());
            List<GroupIdEntity> groupInfoList = new ArrayList<GroupIdEntity>();
            groupInfoList.add(groupId);
            request.setGroupInfoList(groupInfoList);
            HwMsnManager.getGroupInfo(request, new GroupCallbackImpl());
        }
    }

    /**
     * 处理群转让通知
     *
     * @param transferGroupEntity 群转让通知信息
     */
    static void transferGroupOwnerToDb(TransferGroupEntity transferGroupEntity) {
        // Treats this device's account as the outgoing owner and the notified user as the new one.
        // Both updates rely on getMyAccountInfo, so nothing changes when no account id is stored.
        if (transferGroupEntity == null) {
            Log.e(LOG_TAG, "transferGroupOwnerToDb transferGroupEntity is null return");
            return;
        }
        AccountInfoEntity newGroupManager = transferGroupEntity.getGroupUserInfo();
        AccountInfoEntity oldGroupManager = getMyAccountInfo();
        updateOwnerToDb(newGroupManager, oldGroupManager, transferGroupEntity.getGroupId());
    }

    /**
     * 更新成员禁言信息
     *
     * @param blockEntity 禁言信息
     */
    static void updateBlockInfo(NotifyBlockGroupEntity blockEntity) {
        // Missing start or end times are stored as empty strings. Example: capacities {1, 3} are
        // stored as the text "[1, 3]", and a null or empty array is stored as "".
        if (blockEntity == null || TextUtils.isEmpty(blockEntity.getGroupId())) {
            Log.e(LOG_TAG, "updateBlockInfo enrty is null or groupId not match");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("command", blockEntity.getCommand());
        String startTime = blockEntity.getStartTime();
        values.put("startTime", TextUtils.isEmpty(startTime) ? "" : startTime);
        String endTime = blockEntity.getEndTime();
        values.put("endTime", TextUtils.isEmpty(endTime) ? "" : endTime);
        int[] capacityList = blockEntity.getCapacityList();
        String capacityListText = "";
        if (capacityList != null && capacityList.length >= 1) {
            capacityListText = Arrays.toString(capacityList);
        }
        values.put("capacityList", capacityListText);
        Uri uri = generateGroupUri();

        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {blockEntity.getGroupId()});
        Log.i(LOG_TAG, "updateBlockInfo count : " + rows);
    }

    /**
     * DMQ同步群消息，更新群版本
     *
     * @param groupId 群标志
     * @param version 群版本号
     */
    static void updateDMQGroupVersionToDb(String groupId, Long version) {
        // The version must be non-null, because the comparisons below unbox it.
        Log.i(LOG_TAG, "updateDMQGroupVersionToDb begin");
        if (TextUtils.isEmpty(groupId)) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group id is null");
            return;
        }

        if (version < 0) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group version is less than 0, return. ");
            return;
        }

        long oldVersion = queryGroupCurrentVersion(groupId);

        // Only moves forward. Example: with stored version 3, version 5 sets last to 3 and current
        // to 5, while version 3 or lower is rejected.
        if (version <= oldVersion) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, version is low with current version");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("group_last_version", oldVersion);
        values.put("group_current_version", version);
        Uri uri = generateGroupUri();
        Log.i(LOG_TAG, "updateDMQGroupVersionToDb, oldVersion :" + oldVersion + " , newVersion : " + version);

        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {groupId});
        Log.i(LOG_TAG, "updateDMQGroupVersionToDb, update count :" + rows);
    }

    /**
     * 根据成员信息更新DB
     *
     * @param groupInfo 群信息
     * @param groupId   群ID
     */
    static void updateExistGroupToDb(GroupInfoEntity groupInfo, int groupId) {
        // Replaces the member list of an existing group. A negative local id, such as DEFAULT_ID,
        // is rejected.
        if (groupInfo == null || groupId < 0) {
            Log.e(LOG_TAG, "updateExistGroupToDb groupInfo is null or groupId not match");
            return;
        }
        // Clearing first means re-inserting does not leave stale or duplicated rows. The delete is
        // a separate call, made before the batch below is applied.
        clearMemberFromDb(groupId);

        Uri uri = generateGroupMemberUri();
        List<AccountInfoEntity> groupUserInfoList = groupInfo.getGroupUserInfoList();
        AccountInfoEntity owner = groupInfo.getGroupManagerInfo();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        // The manager row is always marked chairman, and is_me is set when the manager is this
        // device's account.
        if (owner != null) {
            ContentProviderOperation.Builder builder;
            builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("group_id", groupId);
            int groupType = groupInfo.getGroupType();
            int isChairman = 1;
            int isMe = isMyAccount(owner, groupType) ? 1 : 0;
            setGroupMemberValue(builder, owner, isChairman, isMe);
            operations.add(builder.build());
        }

        if (groupUserInfoList != null && groupUserInfoList.size() > 0) {
            for (AccountInfoEntity member : groupUserInfoList) {
                if (member == null) {
                    continue;
                }

                ContentProviderOperation.Builder builder;
                builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("group_id", groupId);
                int isChairman = 0;
                int isMe = isMyAccount(member, groupInfo.getGroupType()) ? 1 : 0;
                setGroupMemberValue(builder, member, isChairman, isMe);
                operations.add(builder.build());
            }
        }

        applyDatabase(MessageTable.getAuthority(), operations);
    }

    /**
     * 更新群信息及群版本
     *
     * @param groupInfo 群信息
     */
    static void updateGroupInfo(GroupInfoEntity groupInfo, int result, AccountInfoEntity memberInfo) {
        // Stick time survives only when the stick-top bit is set in the user tags. Example: tags 2
        // keep it, while tags 1 or null reset it to 0; the entity itself is changed. The group row
        // is written first, then the version is advanced.
        if (groupInfo == null) {
            Log.e(LOG_TAG, "updateGroupInfo groupInfo is null return");
            return;
        }

        if (memberInfo == null || TextUtils.isEmpty(memberInfo.getAccountId())) {
            Log.e(LOG_TAG, "updateGroupInfo accountId is null");
            return;
        }

        long stickTime = getTagValue(groupInfo.getUserGroupTags(), USER_GROUP_TAG_STICK_TOP)
            ? groupInfo.getStickTime() : 0L;
        groupInfo.setStickTime(stickTime);

        updateGroupInfoEntityToDb(groupInfo, result, memberInfo);
        updateDMQGroupVersionToDb(groupInfo.getGroupId(), groupInfo.getGroupVersion());
    }

    /**
     * 将群聊信息更新DB
     *
     * @param groupInfo 群信息
     */
    static void updateGroupInfoEntityToDb(GroupInfoEntity groupInfo, int result, AccountInfoEntity memberInfo) {
        // Rewrites most group columns from a full group snapshot, with status set to the result
        // argument and update_time set to the current time.
        Log.i(LOG_TAG, "updateGroupInfoEntityToDb begin");
        if (groupInfo == null) {
            Log.e(LOG_TAG, "updateGroupInfoEntityToDb groupInfo is null return");
            return;
        }
        if (memberInfo == null || TextUtils.isEmpty(memberInfo.getAccountId())) {
            Log.e(LOG_TAG, "updateGroupInfoEntityToDb member or accountId is null");
            return;
        }
        if (sContext == null) {
            Log.e(LOG_TAG, "updateGroupInfoEntityToDb fialed for context is null");
            return;
        }
        ContentValues values = new ContentValues();
        String groupName = groupInfo.getGroupName();
        values.put("name", TextUtils.isEmpty(groupName) ? "" : groupName);
        values.put("update_time", System.currentTimeMillis());
        values.put("type", groupInfo.getGroupType());
        String openAppList = GsonUtils.parseJsonString(groupInfo.getOpenAppList());
        values.put("open_apps", TextUtils.isEmpty(openAppList) ? "" : openAppList);
        values.put("stick_time", groupInfo.getStickTime());
        values.put("group_feature", groupInfo.getGroupTags());
        values.put("group_tag", groupInfo.getUserGroupTags());
        String mbNickName = groupInfo.getGroupNickName();
        values.put("group_nick_name", TextUtils.isEmpty(mbNickName) ? "" : mbNickName);
        // Also writes this nickname, which may be null, onto the given member's row in the member
        // table.
        updateMemberNickInfo(memberInfo, groupInfo.getGroupId(), mbNickName);

        GroupAnnouncementEntity announcement = groupInfo.getGroupAnnouncement();
        Log.i(LOG_TAG, "updateGroupInfoEntityToDb announcement: " + announcement);
        // The announcement column is only touched when notes exist, so a snapshot without notes
        // keeps the stored announcement.
        if (announcement != null && announcement.getNotes() != null) {
            String jsonString = GsonUtils.parseJsonString(announcement);
            values.put("announcement", TextUtils.isEmpty(jsonString) ? null : jsonString);
        }
        String qrCode = groupInfo.getQrCode();
        values.put("qrcode", TextUtils.isEmpty(qrCode) ? "" : qrCode);
        values.put("qrcode_expirytime", groupInfo.getQrExpireTime());
        values.put("status", result);
        String groupDescription = groupInfo.getGroupDescription();
        Log.d(LOG_TAG, "updateGroupInfoEntityToDb groupInfo description : " + MoreStrings.toSafeString(groupDescription));
        values.put("description", TextUtils.isEmpty(groupDescription) ? "" : groupDescription);
        values.put("command", groupInfo.getCommand());
        int[] capacityList = groupInfo.getCapacityList();
        // A null or empty capacity array leaves the stored capacity list unchanged instead of
        // clearing it.
        if (capacityList != null && capacityList.length > 0) {
            values.put("capacityList", Arrays.toString(capacityList));
        }
        values.put("startTime", groupInfo.getStartTime());
        values.put("endTime", groupInfo.getEndTime());
        // The manager uid is only overwritten when manager info is present.
        if (groupInfo.getGroupManagerInfo() != null) {
            values.put("group_manager_uid", groupInfo.getGroupManagerInfo().getAccountId());
        }
        updateGroupInfoToDb(values, groupInfo);
    }

    /**
     * Applies the values to the group row matched by global id and logs how many rows changed.
     */
    private static void updateGroupInfoToDb(ContentValues values, GroupInfoEntity groupInfo) {
        Uri uri = generateGroupUri();
        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {groupInfo.getGroupId()});
        Log.i(LOG_TAG, "updateGroupInfoEntityToDb count : " + rows);
    }

    /**
     * Returns the number of rows changed, or 0 without touching the database when there is no
     * member or nothing to write. It uses the same row-matching rules as
     * deleteMemberFromGroupMemberDb.
     */
    private static int updateGroupMemberInfo(AccountInfoEntity member, int groupId, ContentValues values,
        int groupType) {
        if (member == null || values == null || values.size() == 0) {
            return 0;
        }
        Log.i(LOG_TAG, "updateGroupMemberInfo start, deviceType: " + member.getDeviceType());

        Uri uri = generateGroupMemberUri();
        int rows;
        if (isComIdDiff(groupType)) {
            if (member.getComId() != null) {
                rows = SqlUtil.update(sContext, uri, values,
                    GROUP_MEMBER_SELECTION_COMID,
                    new String[] {
                        member.getAccountId(),
                        String.valueOf(groupId),
                        member.getComId()});
            } else {
                rows = SqlUtil.update(sContext, uri, values,
                    GROUP_MEMBER_SELECTION_DEVICE_TYPE,
                    new String[] {
                        member.getAccountId(),
                        String.valueOf(groupId),
                        String.valueOf(member.getDeviceType())});
            }
        } else {
            rows = SqlUtil.update(sContext, uri, values,
                GROUP_MEMBER_SELECTION_PHONE_TYPE,
                new String[] {
                    member.getAccountId(),
                    String.valueOf(groupId)});
        }
        return rows;
    }

    /**
     * 将群聊成员更新DB
     *
     * @param notifiedGroupMembers 群成员信息
     * @param globalGroupId        群聊全局ID
     */
    static void updateGroupMemberToDb(List<AccountInfoEntity> notifiedGroupMembers, String globalGroupId,
        int updateGroupMemberActionIsAdd, int groupType) {
        // Action UPDATE_GROUP_MEMBER_ADD inserts rows, and any other value deletes them. groupType
        // only affects the delete path.
        if (notifiedGroupMembers == null || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "updateGroupMemberToDb members or globalGroupId is null return");
            return;
        }
        long groupId = queryGroupId(globalGroupId);
        Uri uri = generateGroupMemberUri();

        Log.d(LOG_TAG, "updateGroupMemberToDb id :" + groupId);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(notifiedGroupMembers.size());
        if (updateGroupMemberActionIsAdd == UPDATE_GROUP_MEMBER_ADD) {
            for (AccountInfoEntity member : notifiedGroupMembers) {
                if (member == null) {
                    continue;
                }
                ContentProviderOperation.Builder builder;
                // Added members get is_chairman and is_me of 0 and no nick_name column. Duplicates
                // are not checked here, so inserting an existing member relies on the provider's
                // own behaviour.
                builder = ContentProviderOperation.newInsert(uri)
                    .withValue("group_id", groupId)
                    .withValue("address", member.getAccountId())
                    .withValue("number", member.getPhoneNumber())
                    .withValue("is_chairman", 0)
                    .withValue("is_me", 0)
                    .withValue("user_nick_name", member.getUserNickName())
                    .withValue("com_id", member.getComId())
                    .withValue("device_type", member.getDeviceType());
                operations.add(builder.build());
            }
        } else {
            for (AccountInfoEntity member : notifiedGroupMembers) {
                deleteMemberFromGroupMemberDb(operations, member, groupId, uri, groupType);
            }
        }
        applyDatabase(MessageTable.getAuthority(), operations);
    }

    /**
     * 将服务端返回的群版本信息更新到DB
     *
     * @param globalGroupId    群聊全局ID
     * @param groupVersionInfo 群聊版本信息
     */
    static void updateGroupVersionToDb(String globalGroupId, GroupVersionEntity groupVersionInfo) {
        // Stores a server version together with its timestamp. Unlike the DMQ path it does not
        // compare against the stored version. Example: stored version 7 and incoming 5 give last 7
        // and current 5.
        Log.d(LOG_TAG, "updateGroupVersionToDb begin");
        if (groupVersionInfo == null) {
            Log.e(LOG_TAG, "updateGroupVersionToDb, group info is null");
            return;
        }

        long groupVersion = groupVersionInfo.getGroupVersion();
        long groupTimeStamp = groupVersionInfo.getGroupTimeStamp() != null
            ? groupVersionInfo.getGroupTimeStamp() : 0L;

        // Both a version and a timestamp of at least 1 are required; a null timestamp counts as 0
        // and stops the update.
        if (groupVersion <= 0 || groupTimeStamp <= 0) {
            Log.e(LOG_TAG, "updateGroupVersionToDb, group current version is null");
            return;
        }

        long oldVersion = queryGroupCurrentVersion(globalGroupId);

        ContentValues values = new ContentValues();
        values.put("group_last_version", oldVersion);
        values.put("group_current_version", groupVersion);
        Uri uri = generateGroupUri();
        Log.d(LOG_TAG, "updateGroupVersionToDb, oldVersion : " + oldVersion + " , newVersion : " + groupVersion);

        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId});
        Log.i(LOG_TAG, "updateGroupVersionToDb, update count :" + rows);
    }

    /**
     * Looks up the local id and the type of the group, then writes nick_name on the matching
     * member rows; a null nickname is written as NULL.
     */
    static void updateMemberNickInfo(AccountInfoEntity member, String globalGroupId, String groupMemberNickName) {
        if (member == null || TextUtils.isEmpty(member.getAccountId()) || TextUtils.isEmpty(globalGroupId)) {
            Log.i(LOG_TAG, "updateMemberNickInfo memberAccountId or globalGroupId is Empty return");
            return;
        }
        int groupId = queryGroupId(globalGroupId);
        ContentValues values = new ContentValues();
        values.put("nick_name", groupMemberNickName);
        int rows = updateGroupMemberInfo(member, groupId, values, queryGroupType(globalGroupId));
        Log.i(LOG_TAG, "updateMemberNickInfo update count :" + rows);
    }

    /**
     * 将新群主更新入DB，在转让群成功时使用
     *
     * @param newManager  新群主
     * @param oldManager  旧群主
     * @param globalGroupId 群标志
     */
    static void updateOwnerToDb(AccountInfoEntity newManager, AccountInfoEntity oldManager,
        String globalGroupId) {
        // Makes three independent updates: demote the old owner, promote the new one, then set
        // group_manager_uid. Each count is logged, and a zero count does not stop the next step.
        if (newManager == null || oldManager == null) {
            Log.e(LOG_TAG, "updateOwnerToDb newManageris or oldManager is null");
            return;
        }
        if (TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "updateOwnerToDb globalGroupId is empty");
            return;
        }
        int groupId = queryGroupId(globalGroupId);
        int groupType = queryGroupType(globalGroupId);
        ContentValues oldManagerValues = new ContentValues();
        oldManagerValues.put("is_chairman", 0);
        int oldGroupMember = updateGroupMemberInfo(oldManager, groupId, oldManagerValues, groupType);

        ContentValues newManagerValues = new ContentValues();
        newManagerValues.put("is_chairman", 1);
        int newGroupMember = updateGroupMemberInfo(newManager, groupId, newManagerValues, groupType);

        ContentValues values = new ContentValues();
        values.put("group_manager_uid", newManager.getAccountId());
        String[] selectionArgs = new String[] {globalGroupId};
        Uri uri = generateGroupUri();
        int result = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO, selectionArgs);
        Log.i(LOG_TAG, new StringBuilder(64).append("transferGroupOwnerToDb oldGroupMember : ")
            .append(oldGroupMember).append(" newGroupMember : ").append(newGroupMember)
            .append(" result : ").append(result).toString());
    }

    /**
     * 更新群二维码信息
     *
     * @param qrCodeInfo 群二维码信息
     */
    static void updateQrCodeInfoToDb(GroupQrCodeEntity qrCodeInfo, String globalGroupId) {
        // A null or empty QR code, a missing expiry or an empty group id leaves the stored values
        // unchanged.
        if (qrCodeInfo == null || TextUtils.isEmpty(qrCodeInfo.getQrCode())
            || qrCodeInfo.getQrExpireTime() == null || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "updateExistGroupToDb groupInfo is null or groupId not match");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("qrcode", qrCodeInfo.getQrCode());
        values.put("qrcode_expirytime", qrCodeInfo.getQrExpireTime());

        Uri uri = generateGroupUri();

        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId});
        Log.i(LOG_TAG, "updateQrCodeInfoToDb count : " + rows);
    }

    /**
     * 更新重置信息
     *
     * @param resetEntity 重置信息
     */
    static void updateResetInfo(NotifyResetGroupEntity resetEntity) {
        // Each reset command empties one column, and any other command returns without a write.
        // Here the announcement is reset to an empty string, not NULL.
        if (resetEntity == null || TextUtils.isEmpty(resetEntity.getGroupId())) {
            Log.e(LOG_TAG, "updateResetInfo enrty is null or groupId not match");
            return;
        }
        ContentValues values = new ContentValues();
        int command = resetEntity.getCommand();
        Log.i(LOG_TAG, "updateResetInfo, command status : " + command);
        switch (command) {
            case 1:
                values.put("name", "");
                break;
            case 2:
                values.put("announcement", "");
                break;
            case 4:
                values.put("description", "");
                break;
            default:
                Log.i(LOG_TAG, "updateResetInfo command values not exist");
                return;
        }

        Uri uri = generateGroupUri();
        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {resetEntity.getGroupId()});
        Log.i(LOG_TAG, "updateResetInfo count : " + rows);
    }

    /**
     * 更新群组信息
     *
     * @param groupVersion       群组版本
     * @param groupUpdateInfo    群组更新信息
     */
    static void updateGroupInfoToDb(UpdateGroupInfoEntity groupUpdateInfo, GroupVersionEntity groupVersion) {
        // Makes a partial update from a change notification. The _id query only confirms the group
        // exists, and only fields present in the notification are written.
        if (groupUpdateInfo == null || groupVersion == null) {
            Log.e(LOG_TAG, "updateGroupInfoToDb groupInfo is null");
            return;
        }
        Uri uri = generateGroupUri();
        Cursor cursor = SqlUtil.query(sContext, uri,
            new String[] {"_id"}, "global_group_id"
                + EQUAL_TO,
            new String[] {groupUpdateInfo.getGroupId()});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            ContentValues values = new ContentValues();
            String groupName = groupUpdateInfo.getGroupName();
            // Empty names and descriptions are ignored here rather than cleared, unlike the
            // notify-field path, which stores an empty name.
            if (!TextUtils.isEmpty(groupName)) {
                values.put("name", groupName);
            }

            GroupAnnouncementEntity announcement = groupUpdateInfo.getGroupAnnouncement();
            if (announcement != null && announcement.getNotes() != null) {
                String jsonString = GsonUtils.parseJsonString(announcement);
                values.put("announcement", TextUtils.isEmpty(jsonString) ? null : jsonString);
            }
            String description = groupUpdateInfo.getGroupDescription();
            if (!TextUtils.isEmpty(description)) {
                values.put("description", description);
            }
            Long groupFeature = groupUpdateInfo.getGroupTags();
            if (groupFeature != null) {
                values.put("group_feature", groupFeature);
            }
            Long userTag = groupUpdateInfo.getUserGroupTags();
            // A non-null tag set also decides, via the PIP bit, whether stick_time changes.
            if (userTag != null) {
                values.put("group_tag", userTag);
                setGroupPipStickTime(groupUpdateInfo, values, groupVersion);
            }
            String nickName = groupUpdateInfo.getGroupNickName();
            // Only null is skipped, so an empty nickname is written both to the group row and to
            // this account's member row.
            if (nickName != null) {
                values.put("group_nick_name", nickName);
                updateMemberNickInfo(getMyAccountInfo(), groupUpdateInfo.getGroupId(), nickName);
            }
            Integer groupType = groupUpdateInfo.getGroupType();
            if (groupType != null) {
                values.put("type", groupType);
            }
            int rows = SqlUtil.update(sContext, uri, values,
                "global_group_id" + EQUAL_TO,
                new String[] {groupUpdateInfo.getGroupId()});
            Log.i(LOG_TAG, "updateGroupInfoToDb count : " + rows);
        } else {
            Log.d(LOG_TAG, "updateGroupInfoToDb no adapt data");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Applies a list of notified key/value fields to the group row; an empty list does nothing.
     */
    static void updateGroupInfo(AccountInfoEntity myAccountData, List<NotifyGroupInfoField> updatedGroupInfoFields,
        String globalGroupId, int groupType) {
        if (updatedGroupInfoFields == null || updatedGroupInfoFields.size() <= 0) {
            Log.d(LOG_TAG, "updateGroupInfo groupInfoFields is null or size is 0");
            return;
        }

        ContentValues values = createGroupInfoContentValues(myAccountData, updatedGroupInfoFields,
            globalGroupId, groupType);

        // When no key mapped to a group column, the row is not updated, although an mbNickName
        // field has already changed the member table.
        if (values.size() == 0) {
            Log.d(LOG_TAG, "updateGroupInfo no need update return");
            return;
        }

        Uri uri = generateGroupUri();
        int rows = SqlUtil.update(sContext, uri, values,
            "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId});
        Log.i(LOG_TAG, "updateGroupInfo count : " + rows);
    }

    /**
     * Parses a textual version and delegates to the numeric overload. Example: "12" becomes 12,
     * while "abc", "" and "-1" return without writing.
     */
    static void updateDMQGroupVersionToDb(String groupId, String versionStr) {
        Log.d(LOG_TAG, "updateDMQGroupVersionToDb begin");
        if (TextUtils.isEmpty(groupId)) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group id is null");
            return;
        }

        if (TextUtils.isEmpty(versionStr)) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group version is null");
            return;
        }

        long version = 0;
        try {
            version = Long.parseLong(versionStr);
            if (version < 0) {
                Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group version is less than 0, return. ");
                return;
            }
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb NumberFormatException, return");
            return;
        }

        updateDMQGroupVersionToDb(groupId, version);
    }

    /**
     * 将创建的群聊信息写入DB
     *
     * @param groupInfo 服务端返回创建的群聊信息
     */
    static void insertNewGroupInfoToDb(GroupInfoEntity groupInfo, String accountId) {
        // Inserts a group seen during sync together with its members. It requires a non-empty
        // accountId, and group_manager_uid is empty when no manager id is known.
        if (groupInfo == null) {
            Log.e(LOG_TAG, "insertNewGroupInfoToDb groupInfo is null");
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            Log.e(LOG_TAG, "insertGroupInfoToDb accountId is null");
            return;
        }

        Log.d(LOG_TAG, "insertNewGroupInfoToDb start");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        String groupManagerUid = "";
        AccountInfoEntity manager = groupInfo.getGroupManagerInfo();
        if (manager != null && !TextUtils.isEmpty(manager.getAccountId())) {
            groupManagerUid = groupInfo.getGroupManagerInfo().getAccountId();
        }
        Uri uri = generateGroupUri();
        // Operation 0 again, so the member inserts below can back-reference its new row id;
        // group_tag and group_feature are not set here and are filled in later by updateGroupInfo.
        operations.add(ContentProviderOperation
            .newInsert(uri)
            .withValue("name", TextUtils.isEmpty(groupInfo.getGroupName()) ? "" : groupInfo.getGroupName())
            .withValue("local_name", TextUtils.isEmpty(groupInfo.getGroupName()) ? "" : groupInfo.getGroupName())
            .withValue("global_group_id", groupInfo.getGroupId())
            .withValue("update_time", System.currentTimeMillis())
            .withValue("type", groupInfo.getGroupType())
            .withValue("open_apps", GsonUtils.parseJsonString(groupInfo.getOpenAppList()))
            .withValue("description", groupInfo.getGroupDescription())
            .withValue("group_manager_uid", groupManagerUid)
            .build());
        List<AccountInfoEntity> memberList = groupInfo.getGroupUserInfoList();
        Uri uriGroupMembers = generateGroupMemberUri();

        // The manager is always stored as chairman, with is_me set only when the manager is this
        // device's account.
        if (manager != null) {
            int groupType = groupInfo.getGroupType();
            boolean isOwnerInMember = isMyAccount(manager, groupType);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uriGroupMembers);
            builder.withValueBackReference("group_id", 0);
            setGroupMemberValue(builder, manager, 1, isOwnerInMember ? 1 : 0);
            operations.add(builder.build());
        }

        // Every listed member is stored as non-chairman, and null entries are skipped.
        if (memberList != null && memberList.size() > 0) {
            for (AccountInfoEntity member : memberList) {
                if (member == null) {
                    continue;
                }
                int isChairman = 0;
                int groupType = groupInfo.getGroupType();
                int isMe = isMyAccount(member, groupType) ? 1 : 0;
                ContentProviderOperation.Builder builder;
                builder = ContentProviderOperation.newInsert(uriGroupMembers);
                builder.withValueBackReference("group_id", 0);
                setGroupMemberValue(builder, member, isChairman, isMe);
                operations.add(builder.build());
            }
        }
        applyDatabase(MessageTable.getAuthority(), operations);
        // Thread creation follows the batch, just as in the other insert path.
        insertThreadIntoDb(groupInfo.getGroupId(), 10);
        Log.d(LOG_TAG, "insertNewGroupInfoToDb end");
    }

    /**
     * Group types 8 and 9 are the ones whose member rows are told apart by device.
     */
    private static boolean checkGroupType(int groupType) {
        return groupType == 8
            || groupType == 9;
    }

    /**
     * Handles the reply to the fetch started by startQueryGroupInfo. Both outcomes only log the
     * status code and clear the binder calling identity; the response entity is not read here.
     */
    private static class GroupCallbackImpl implements IRequestCallback<GetUserGroupInfoRespEntity> {
        @Override
        public void onRequestFailure(int resultCode, String errorDescription) {
            Log.i(LOG_TAG, "GroupCallbackImpl, onRequestFailure.statusCode=" + resultCode);
            Binder.clearCallingIdentity();
        }

        @Override
        public void onRequestSuccess(int resultCode, GetUserGroupInfoRespEntity sdkGetUserGroupInfoEntity) {
            Log.i(LOG_TAG, "GroupCallbackImpl, onRequestSuccess.statusCode=" + resultCode);
            Binder.clearCallingIdentity();
        }
    }
}
