/*
 * Constants and static checks for classifying incoming group event notifications. isMsnMessage
 * decides whether an event type string belongs to the group-event set declared here.
 * isInviteTypeNeedInsertToDb parses a JSON body into NotifyInviteGroupEntity and inspects its
 * invite type. The INVITE_TYPE values are string codes compared against that parsed invite type.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;

public class HwMsnUtils {
    public static final String EVENT_TYPE_F2F_GRP_USER_ADD = "F2F_GRP_USER_ADD";
    public static final String EVENT_TYPE_GRP_BLOCK = "GRP_BLOCK";
    public static final String EVENT_TYPE_GRP_DISMISS = "GRP_DISMISS";
    public static final String EVENT_TYPE_GRP_IMAGE_CHANGE = "GRP_IMAGE_CHANGE";
    public static final String EVENT_TYPE_GRP_INFO_CHANGE = "GRP_INFO_CHANGE";
    public static final String EVENT_TYPE_GRP_INVITEE_CONTINUE_TO_JOIN_RESULT = "GRP_INVITEE_CONTINUE_TO_JOIN_RESULT";
    public static final String EVENT_TYPE_GRP_OWNER_CHANGE = "GRP_OWNER_CHANGE";
    public static final String EVENT_TYPE_GRP_RESET = "GRP_RESET";
    public static final String EVENT_TYPE_GRP_USER_ADD = "GRP_USER_ADD";
    public static final String EVENT_TYPE_GRP_USER_ADD_INFO = "GRP_USER_ADD_INFO";
    public static final String EVENT_TYPE_GRP_USER_CREATE = "GRP_USER_CREATE";
    public static final String EVENT_TYPE_GRP_USER_DELETE = "GRP_USER_DELETE";
    public static final String EVENT_TYPE_GRP_USER_INVITE = "GRP_USER_INVITE";
    public static final String EVENT_TYPE_GRP_USER_QUIT = "GRP_USER_QUIT";
    /**
     * Invite type codes are strings; INVITE_TYPE_INVITE_AGREE is the one value that
     * isInviteTypeNeedInsertToDb rejects.
     */
    public static final String INVITE_TYPE_ADD = "0";
    public static final String INVITE_TYPE_INVITE_AGREE = "2";
    public static final String INVITE_TYPE_OWNER_AGREE = "1";
    private static final String TAG = HwMsnUtils.class.getSimpleName();

    /**
     * True only when parsing yields a non-null entity whose invite type is non-empty and not "2".
     * Example: inviteType "0" or "1" gives true, while "2", an empty value, or a body that yields
     * a null entity gives false. Any other non-empty code also gives true.
     */
    public static boolean isInviteTypeNeedInsertToDb(String body) {
        NotifyInviteGroupEntity entity = GsonUtils.parseObject(body, NotifyInviteGroupEntity.class);
        return entity != null && !TextUtils.isEmpty(entity.getInviteType()) && !TextUtils.equals(entity.getInviteType(), INVITE_TYPE_INVITE_AGREE);
    }

    /**
     * Null or empty input is rejected before the switch, because switching on a null String throws
     * NullPointerException. Matching is exact and case-sensitive. Every one of the fourteen
     * EVENT_TYPE constants above is accepted, and any other string is logged and returns false.
     */
    public static boolean isMsnMessage(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            Log.e(TAG, "eventType is empty");
            return false;
        }
        switch (eventType) {
            case EVENT_TYPE_GRP_USER_CREATE:
            case EVENT_TYPE_GRP_USER_INVITE:
            case EVENT_TYPE_GRP_USER_QUIT:
            case EVENT_TYPE_GRP_OWNER_CHANGE:
            case EVENT_TYPE_GRP_DISMISS:
            case EVENT_TYPE_GRP_USER_DELETE:
            case EVENT_TYPE_GRP_INFO_CHANGE:
            case EVENT_TYPE_GRP_USER_ADD:
            case EVENT_TYPE_F2F_GRP_USER_ADD:
            case EVENT_TYPE_GRP_IMAGE_CHANGE:
            case EVENT_TYPE_GRP_BLOCK:
            case EVENT_TYPE_GRP_RESET:
            case EVENT_TYPE_GRP_USER_ADD_INFO:
            case EVENT_TYPE_GRP_INVITEE_CONTINUE_TO_JOIN_RESULT:
                Log.d(TAG, "isMsnMessage");
                return true;
            default:
                Log.d(TAG, "eventType is " + eventType);
                return false;
        }
    }
}
