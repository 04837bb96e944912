/*
 * Defines the shared integer codes and Bundle key strings of the RCS instant-messaging layer, so
 * that senders, receivers and callbacks agree on them. The KEY_ strings name entries in the
 * Bundles handed to listeners. The message controller reads the service type, operation type,
 * sequence and sender id from them to decide whether a received message waits its turn or is
 * delivered at once. Each numeric group is its own code space, so equal values in different
 * groups, such as 2 for a speaker device and 2 for a delivery operation, do not clash. All members
 * are static, and the private constructor keeps the class from being instantiated elsewhere.
 */
package com.huawei.caas.messages.rcsim;

public class HiRcsConstants {
    public static final int DEVICE_TYPE_NORMAL = 1;
    public static final int DEVICE_TYPE_SPEAKER = 2;
    public static final int DEVICE_TYPE_TV = 3;
    /**
     * Fault event kinds (send or receive failure) and, for send failures, a reason code; both
     * groups are numbered from 1.
     */
    public static final int FAULT_EVENT_ERR_RECVFAIL = 2;
    public static final int FAULT_EVENT_ERR_SENDFAIL = 1;
    public static final int FAULT_EVENT_SENDFAIL_REASON_NETWORKERR = 2;
    public static final int FAULT_EVENT_SENDFAIL_REASON_NOT_LOGGEDIN = 1;
    /**
     * Bundle keys for file and media attachments; the string values are the keys themselves, so
     * changing one stops any Bundle written with the old string from being read with the new one.
     */
    public static final String KEY_FILE_AES_KEY = "file_aes_key";
    public static final String KEY_FILE_DURATION = "file_duration";
    public static final String KEY_FILE_HEIGHT = "file_height";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_FILE_NOTE = "file_note";
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_FILE_SIZE = "file_size";
    public static final String KEY_FILE_SOUND_WAVE = "file_sound_wave";
    public static final String KEY_FILE_SUB_INDEX = "file_sub_index";
    public static final String KEY_FILE_THUMB_HEIGHT = "file_thumb_height";
    public static final String KEY_FILE_THUMB_URL = "file_thumb_url";
    public static final String KEY_FILE_THUMB_WIDTH = "file_thumb_width";
    public static final String KEY_FILE_URL = "file_url";
    public static final String KEY_FILE_WIDTH = "file_width";
    /**
     * Bundle keys for message fields. The controller reads KEY_MESSAGE_SERVICE_TYPE and
     * KEY_MESSAGE_OP_TYPE with getInt, KEY_MESSAGE_SEQ with getLong and KEY_MESSAGE_FROM_COM_ID
     * with getString, so those entries must be stored with those types; a missing entry reads back
     * as the getter's default.
     */
    public static final String KEY_GLOBAL_MESSAGE_ID = "global_message_id";
    public static final String KEY_MESSAGE_ATPARTACCOUNTID = "message_atpart_accountid_list";
    public static final String KEY_MESSAGE_ATPARTPHONENUMBER = "message_atpart_phonenumber_list";
    public static final String KEY_MESSAGE_CALLEEACCOUNTID = "message_callee_account_id";
    public static final String KEY_MESSAGE_CALLEEACCOUNTPHONENUMBER = "message_callee_account_number";
    public static final String KEY_MESSAGE_CALLEEPHONENUMBER = "message_callee_phone_number";
    public static final String KEY_MESSAGE_CALLERACCOUNTID = "message_caller_account_id";
    public static final String KEY_MESSAGE_CALLERACCOUNTPHONENUMBER = "message_caller_account_number";
    public static final String KEY_MESSAGE_CALLERPHONENUMBER = "message_caller_phone_number";
    public static final String KEY_MESSAGE_CONTENT = "message_content";
    public static final String KEY_MESSAGE_CONTENT_TYPE = "message_content_type";
    public static final String KEY_MESSAGE_DELIVERY_ENABLE = "message_delivery_enable";
    public static final String KEY_MESSAGE_DISPLAY_ENABLE = "message_display_enable";
    public static final String KEY_MESSAGE_FORWARDMESSAGECOUNT = "message_forward_message_count";
    public static final String KEY_MESSAGE_FORWARDMESSAGELIST = "message_forward_message_list";
    public static final String KEY_MESSAGE_FROM_COM_ID = "message_from_com_id";
    public static final String KEY_MESSAGE_GROUP_ID = "message_group_id";
    public static final String KEY_MESSAGE_LATITUDE = "message_latitude";
    public static final String KEY_MESSAGE_LONGITUDE = "message_longitude";
    public static final String KEY_MESSAGE_MEDIACONTENTCOUNT = "message_mediacontent_count";
    public static final String KEY_MESSAGE_MEDIACONTENTLIST = "message_mediacontent_list";
    public static final String KEY_MESSAGE_OP_TYPE = "message_operation_ype";
    public static final String KEY_MESSAGE_RESPONSE_CODE = "message_response_code";
    public static final String KEY_MESSAGE_SEQ = "message_seq";
    public static final String KEY_MESSAGE_SERVICE_TYPE = "message_service_type";
    public static final String KEY_MESSAGE_STATUS = "message_status";
    public static final String KEY_MESSAGE_TIME = "message_time";
    public static final String MESSAGE_ATPARTPHONENUMBER_DEFAULT = "message_atpartnumber_invalid";
    /**
     * Content type codes, covering every value from 1 to 15 exactly once; the list is sorted by
     * name, not by value.
     */
    public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;
    public static final int MESSAGE_CONTENT_TYPE_DELIVERY_MSG = 8;
    public static final int MESSAGE_CONTENT_TYPE_DISPLAY_MSG = 9;
    public static final int MESSAGE_CONTENT_TYPE_DUMMY = 14;
    public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;
    public static final int MESSAGE_CONTENT_TYPE_FALLBACKURL = 15;
    public static final int MESSAGE_CONTENT_TYPE_FILE = 5;
    public static final int MESSAGE_CONTENT_TYPE_INDIVIDIAL_FORWARD_MSG = 11;
    public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;
    public static final int MESSAGE_CONTENT_TYPE_MERGE_FORWARD_MSG = 12;
    public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;
    public static final int MESSAGE_CONTENT_TYPE_REVOKE_MSG = 10;
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
    public static final int MESSAGE_CONTENT_TYPE_VCARD = 13;
    public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;
    /**
     * The skip reasons below use 1 to 3, so they never collide with this value of 0.
     */
    public static final int MESSAGE_NOT_SKIPPED = 0;
    /**
     * Service type codes 181 to 186. The controller keeps received messages in order only for 181,
     * 182, 185 and 186; 183 and 184 still count as RCS types when listeners register, but their
     * messages are delivered at once.
     */
    public static final int MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT = 186;
    public static final int MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT = 185;
    public static final int MESSAGE_SERVICE_TYPE_RCS_BATCH_MSG = 183;
    public static final int MESSAGE_SERVICE_TYPE_RCS_GROUP_CHAT = 182;
    public static final int MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT = 181;
    public static final int MESSAGE_SERVICE_TYPE_RCS_SYS_NOTIFY = 184;
    public static final int MESSAGE_SKIPPED_REASON_DECODEERR = 3;
    public static final int MESSAGE_SKIPPED_REASON_DUPLICATED = 2;
    public static final int MESSAGE_SKIPPED_REASON_MISSED = 1;
    /**
     * Operation type codes, read from KEY_MESSAGE_OP_TYPE. For the four ordered chat service
     * types, codes 1 to 7 wait behind the previous message and 8 to 12 are delivered immediately;
     * for example, a read-send operation (12) in a 181 chat bypasses the queue.
     */
    public static final int MESSAGE_TYPE_ANONYMOUS = 6;
    public static final int MESSAGE_TYPE_BURN = 5;
    public static final int MESSAGE_TYPE_DELIVERY = 2;
    public static final int MESSAGE_TYPE_DELIVERYFAIL = 10;
    public static final int MESSAGE_TYPE_DISPLAY = 3;
    public static final int MESSAGE_TYPE_INPUTCLOSE = 9;
    public static final int MESSAGE_TYPE_INPUTOPEN = 8;
    public static final int MESSAGE_TYPE_MSGREVOKETIMER = 11;
    public static final int MESSAGE_TYPE_NORMAL = 1;
    public static final int MESSAGE_TYPE_READSEND = 12;
    public static final int MESSAGE_TYPE_REVOKE = 4;
    public static final int MESSAGE_TYPE_STEALTH = 7;
    /**
     * Defaults for id, sequence and time. The sequence default is -1 rather than 0, equal to the
     * -1 the controller passes when a Bundle has no sequence.
     */
    public static final long MSGID_DEFAULT_VALUE = 0;
    public static final long MSGSEQ_DEFAULT_VALUE = -1;
    public static final long MSGTIME_DEFAULT_VALUE = 0;
    /**
     * Response codes: 200 and 500 are server status values, while the two error codes are numbered
     * far above them so the two sets cannot overlap.
     */
    public static final int RCS_RSP_ERR_INVALID_PARAM = 10000002;
    public static final int RCS_RSP_ERR_LOGOUT = 10000001;
    public static final int RCS_RSP_ERR_MEMBER_DEL = 500;
    public static final int RCS_SERVER_RSP_OK = 200;
    public static final int RET_ERR = 1;
    public static final int RET_OK = 0;
    /**
     * Configuration item and module ids passed to the USP layer; the controller writes the service
     * type under USPCFG_JUCFG_HIRCSSYNC once a listener for an RCS service type registers.
     */
    public static final int USPCFG_JUCFG_HIRCSSEND = 82;
    public static final int USPCFG_JUCFG_HIRCSSYNC = 81;
    public static final int USPID_JPID_HIRCSSEND = 166;
    public static final int USPID_JPID_HIRCSSYNC = 165;

    public static final String VERSION = "2019-08-15";

    /**
     * Constructor
     */
    private HiRcsConstants() { }
}
