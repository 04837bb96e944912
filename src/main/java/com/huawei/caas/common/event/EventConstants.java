/*
 * Gathers the numbers and keys for event reporting into one class of constants: int event ids, int
 * module codes, a few small code sets, and String parameter names. Every field is public, static
 * and final and is set from a literal, so Java treats each one as a compile-time constant and
 * copies its value into any class that reads it. A changed value therefore reaches callers only
 * after they are recompiled. Event ids are not unique: the same number is reused under several
 * names. The event ids run from 0 to 113, and the module codes, 150 to 171, lie above all of them.
 */
package com.huawei.caas.common.event;

/**
 * Provides constants for event reporting
 * */

public class EventConstants {
    /**
     * Event ids of the message module
     */
    public static final int EVENT_MESSAGE_FAIL = 0;

    /**
     * The three message ids 0, 1 and 2 are consecutive. The value 1 is also held by
     * EVENT_SMSCODE_FAIL and EVENT_ADDCONTACT_FAIL, so the int alone does not tell which event was
     * meant.
     */
    public static final int EVENT_MESSAGE_SEND_SUCCESS = 1;

    public static final int EVENT_MESSAGE_RCV_SUCCESS = 2;

    /**
     * This EVENT_REGISTER_FAIL is used for register and login failure
     */
    public static final int EVENT_REGISTER_FAIL = 0;

    /**
     * From here on, ids are grouped by name and not sorted by value, so look a number up by
     * searching the class rather than by its position.
     */
    public static final int EVENT_SMSCODE_FAIL = 1;

    /**
     * EVENT_QUERYCALLLOG_FAIL also has the value 4. The compiler accepts equal values under
     * different names, so choosing a new id means checking every field by hand.
     */
    public static final int EVENT_DEREGISTER_FAIL = 4;

    /**
     * This 0 matches EVENT_MESSAGE_FAIL and EVENT_REGISTER_FAIL, as well as other zero-valued
     * fields such as TYPE_CREATE_ROOM.
     */
    public static final int EVENT_QUERYCONTACT_FAIL = 0;

    public static final int EVENT_MODIFYCONTACT_FAIL = 3;

    public static final int EVENT_ADDCONTACT_FAIL = 1;

    public static final int EVENT_DELCONTACT_FAIL = 2;

    public static final int EVENT_QUERYCALLLOG_FAIL = 4;

    /**
     * EVENT_ADDCALLLOG_FAIL on the next line is also 5. In the same way, the values 6, 7, 8 and 9
     * each appear on two neighbouring names below.
     */
    public static final int EVENT_CONTACTINFOS_FAIL = 5;

    public static final int EVENT_ADDCALLLOG_FAIL = 5;

    public static final int EVENT_DELCALLLOG_FAIL = 6;

    public static final int EVENT_REMOTEDEVQUERY_FAIL = 6;

    public static final int EVENT_GETACCOUNTINFO_FAIL = 7;

    public static final int EVENT_QUERYCALLPACK_FAIL = 7;

    public static final int EVENT_MODIFYNUM_FAIL = 2;

    public static final int EVENT_MODIFYPOLICY_FAIL = 3;

    /**
     * The value 100 is well above its neighbours, and EVENT_COMINFO_QUERY_FAIL in the system
     * events block uses it too.
     */
    public static final int EVENT_CHANNEL_SWITCH_FAIL = 100;

    public static final int EVENT_MIGRATEVOIP_FAIL = 8;

    public static final int EVENT_MODIFYCALLPACK_FAIL = 8;

    /**
     * EVENT_GETPROFILEPIC_FAIL further down also uses 15.
     */
    public static final int EVENT_MODIFYCALLLOG_FAIL = 15;

    public static final int EVENT_QUERYSHAREACCOUNT_FAIL = 9;

    public static final int EVENT_MODIFYDEVNOTES_FAIL = 9;

    public static final int EVENT_ADDSHAREACCOUNT_FAIL = 10;

    public static final int EVENT_DELSHAREACCOUNT_FAIL = 11;

    public static final int EVENT_COMTOKENQUERY_FAIL = 11;

    public static final int EVENT_REQSHARESMSCODE_FAIL = 12;

    public static final int EVENT_DEVICEDELETE_FAIL = 12;

    public static final int EVENT_UPLOADINVITEDCONTACTNUM_FAIL = 13;

    /**
     * As with 11, 12, 13 and 14 around it, the value 10 is used twice: EVENT_ADDSHAREACCOUNT_FAIL
     * is 10 as well.
     */
    public static final int EVENT_REMOTECAPQUERY_FAIL = 10;

    public static final int EVENT_MODIFYVISUAL_FAIL = 13;

    public static final int EVENT_QUERYVISUAL_FAIL = 14;

    public static final int EVENT_GETPROFILEPIC_FAIL = 15;

    public static final int EVENT_MODIFYPROFILEPIC_FAIL = 14;

    public static final int EVENT_RTNTOKENQUERY_FAIL = 16;

    public static final int EVENT_MODIFYPRIVATECONTACT_FAIL = 17;

    public static final int EVENT_ADDPRIVATECONTACT_FAIL = 16;

    public static final int EVENT_DELPRIVATECONTACT_FAIL = 18;

    public static final int EVENT_GETREGIONURL_FAIL = 18;

    public static final int EVENT_TRIGGER_QUERY_CONTACT_ABILITY_FAIL = 19;

    public static final int EVENT_UPDATEPRIVACYSTATEMENT_FAIL = 17;

    public static final int EVENT_CREATEGROUP_FAIL = 19;

    public static final int EVENT_CLEARCONTACTS_FAIL = 20;

    public static final int EVENT_DISMISSGROUP_FAIL = 20;

    /**
     * From EVENT_TRANSFERGROUP_FAIL to EVENT_GETGROUPINFO_FAIL, the ids climb by one from 21 to
     * 29. The run resumes at 30 two lines after the 75.
     */
    public static final int EVENT_TRANSFERGROUP_FAIL = 21;

    public static final int EVENT_INVITEJOINGROUP_FAIL = 22;

    public static final int EVENT_APPLYJOINGROUP_FAIL = 23;

    public static final int EVENT_AGREEJOINGROUP_FAIL = 24;

    public static final int EVENT_QUITGROUP_FAIL = 25;

    public static final int EVENT_DELGROUPMEMBER_FAIL = 26;

    public static final int EVENT_UPDATEGROUPINFO_FAIL = 27;

    public static final int EVENT_SEARCHGROUP_FAIL = 28;

    public static final int EVENT_GETGROUPINFO_FAIL = 29;

    /**
     * The value 75 breaks the run around it, and EVENT_ADD_PARTY_FAIL in the call flow block uses
     * it too.
     */
    public static final int EVENT_GETCAPABILITYSETINFO_FAIL = 75;

    public static final int EVENT_GETUSERGROUPINFO_FAIL = 30;

    public static final int EVENT_GETPUBLICSTORY_FAIL = 31;

    public static final int EVENT_GETPUBLICCOMMMENT_FAIL = 32;

    public static final int EVENT_UPLOADSTORYFILE_FAIL = 33;

    public static final int EVENT_DOWNLOADSTORYFILE_FAIL = 52;

    public static final int EVENT_PUBLISHSTORY_FAIL = 34;

    public static final int EVENT_DELETESTORY_FAIL = 35;

    public static final int EVENT_GETUSERSTORY_FAIL = 36;

    public static final int EVENT_GETGROUPSTORY_FAIL = 37;

    public static final int EVENT_PUBLISHCOMMENT_FAIL = 38;

    public static final int EVENT_DELETECOMMMENT_FAIL = 39;

    public static final int EVENT_GETGROUPCOMMENT_FAIL = 40;

    public static final int EVENT_CONNECTION_BREAK = 41;

    /**
     * EVENT_GETGROUPCOMMENT_FAIL also has 40. EVENT_CONNECTION_BREAK above and
     * EVENT_UPDATEGROUPIMAGE_FAIL below share 41.
     */
    public static final int EVENT_LOGIN_FAIL = 40;

    public static final int EVENT_UPDATEGROUPIMAGE_FAIL = 41;

    public static final int EVENT_GETCONFIG_FAIL = 83;

    public static final int EVENT_GETEXISTPHONENUMBER_FAIL = 85;

    /**
     * The values 42 and 43 in these two lines are also used by EVENT_RCS_LOGIN_FAIL and
     * EVENT_RCS_CONNECTION_BREAK.
     */
    public static final int EVENT_QUERYGROUPIMAGE_FAIL = 42;

    public static final int EVENT_NOTIFYGROUPIMAGE_FAIL = 43;

    public static final int EVENT_UPLOADFILE_FAIL = 44;

    public static final int EVENT_NOTIFYFILE_FAIL = 45;

    public static final int EVENT_DOWNLOADFILE_FAIL = 46;

    public static final int EVENT_FORWARDFILE_FAIL = 47;

    public static final int EVENT_DELETEFILE_FAIL = 48;

    public static final int EVENT_MODIFYCALLLOGSWITCH_QUERY_FAIL = 104;

    public static final int EVENT_MODIFYINTERWORKINGSWITCH_QUERY_FAIL = 102;

    public static final int EVENT_QUERYCALLLOGSWITCH_QUERY_FAIL = 103;

    /**
     * Read from the bottom up, the four switch ids are 101 to 104. Each of these numbers is shared
     * with a P2P id, from EVENT_TRAVERSAL_FAIL (101) through EVENT_P2P_PKT_STATISTICS (104).
     */
    public static final int EVENT_QUERYINTERWORKINGSWITCH_QUERY_FAIL = 101;

    public static final int EVENT_ANSWERPHONENUMBER_FAIL = 51;

    public static final int EVENT_APPLYPHONENUMBER_FAIL = 50;

    public static final int EVENT_CREATE_ROOM_FAIL = 50;

    public static final int EVENT_JOIN_ROOM_FAIL = 51;

    /**
     * This is the third name on 51, after EVENT_ANSWERPHONENUMBER_FAIL and EVENT_JOIN_ROOM_FAIL.
     * EVENT_APPLYPHONENUMBER_FAIL and EVENT_CREATE_ROOM_FAIL share 50.
     */
    public static final int EVENT_APPLYQRCODE_FAIL = 51;

    public static final int EVENT_PHONE_NUMBER_VERIFY_FAIL = 87;

    /**
     * rcs event fail type
     */
    public static final int EVENT_RCS_COMTOKEN_FAIL = 57;

    public static final int EVENT_RCS_REMOTECAPABILITY_FAIL = 58;

    public static final int EVENT_RCS_CREATEGROUP_FAIL = 59;

    /**
     * EVENT_RCS_DISMISSGROUP_FAIL (60) and EVENT_RCS_TRANSFERGROUP_FAIL (61) are declared lower in
     * the class. Together with them, the RCS group and file ids form the unbroken run 57 to 73,
     * which overlaps the call ids using the same numbers.
     */
    public static final int EVENT_RCS_INVITEJOINGROUP_FAIL = 62;

    public static final int EVENT_RCS_AGREEJOINGROUP_FAIL = 63;

    public static final int EVENT_RCS_QUITGROUP_FAIL = 64;

    public static final int EVENT_RCS_DELGROUPMEMBER_FAIL = 65;

    public static final int EVENT_RCS_UPDATEGROUPINFO_FAIL = 66;

    public static final int EVENT_RCS_GETGROUPINFO_FAIL = 67;

    public static final int EVENT_RCS_GETUSERGROUPINFO_FAIL = 68;

    /**
     * These two values, 43 and 42, lie outside the RCS run and repeat EVENT_NOTIFYGROUPIMAGE_FAIL
     * and EVENT_QUERYGROUPIMAGE_FAIL.
     */
    public static final int EVENT_RCS_CONNECTION_BREAK = 43;

    public static final int EVENT_RCS_LOGIN_FAIL = 42;

    public static final int EVENT_RCS_UPLOADFILE_FAIL = 69;

    public static final int EVENT_RCS_NOTIFYFILE_FAIL = 70;

    public static final int EVENT_RCS_DOWNLOADFILE_FAIL = 71;

    public static final int EVENT_RCS_FORWARDFILE_FAIL = 72;

    public static final int EVENT_RCS_DELETEFILE_FAIL = 73;

    public static final int EVENT_RCS_RECEIVEFILE_FAIL = 82;

    public static final int EVENT_RCS_SENDFILE_FAIL = 81;

    public static final int EVENT_RCS_GETCHALLENGE_FAIL = 84;

    /**
     * EVENT_WORK_STATE also has the value 78.
     */
    public static final int EVENT_RCS_DEREGISTRATION_FAIL = 78;

    /**
     * Module codes are written in hex. 0x96 is 150, and below it 0xa3 is 163, 0x9C is 156, 0x99 is
     * 153, 0x9A is 154, 0x9D is 157, 0xab is 171, 0xa6 is 166, 0xaa is 170, 0x97 is 151 and 0x9e
     * is 158. All twelve module codes differ from one another.
     */
    public static final int MODULE_ACCOUNT = 0x96;

    public static final int MODULE_GROUP = 0xa3;

    public static final int MODULE_MESSAGE = 0x9C;

    public static final int MODULE_CALL = 0x99;

    public static final int MODULE_CONTACTS = 0x9A;

    public static final int MODULE_P2P = 0x9D;

    public static final int MODULE_RCS_GROUP = 0xab;

    public static final int MODULE_RCS_MESSAGE = 0xa6;

    public static final int MODULE_RCS_MTS = 0xaa;

    public static final int MODULE_SIGN = 0x97;

    public static final int MODULE_DECISION = 0x9e;

    /**
     * Unlike its neighbours, this code is written in decimal. 162 is 0xA2, which no other module
     * code uses.
     */
    public static final int MODULE_MTS = 162;

    public static final int EVENT_REMOTEDEVQUERYV3_FAIL = 76;

    /**
     * EVENT_REMOTEDEVQUERYV3_FAIL on the line above has the same value, 76.
     */
    public static final int EVENT_SWITCH_MULTI_FAIL = 76;

    public static final int EVENT_RCS_TRANSFERGROUP_FAIL = 61;

    public static final int EVENT_RCS_DISMISSGROUP_FAIL = 60;

    public static final int EVENT_CHECK_MTS_FILE_ALLOW_SENT_FAIL = 94;

    /**
     * common
     */
    public final static String PARAM_TRACE_ID = "traceId";

    /**
     * This key is spelled with a capital ID, unlike roomId below. String keys match only exactly,
     * so the case must stay as written.
     */
    public final static String PARAM_USER_ID = "userID";

    public final static String PARAM_VERSION = "ver";

    public final static String PARAM_OPERATION_CODE = "operation";

    public final static String PARAM_FAIL_REASON = "reasonCode";

    public final static String PARAM_ERROR_TYPE = "errorType";

    public final static String PARAM_EMERGENCY_CALL = "emergencyCall";

    public final static String PARAM_WORK_STATE = "workState";

    /**
     * This key and REMOTE_IPV6_SEGMENT have no PARAM_ prefix, but they are String keys in the same
     * form as those above.
     */
    public static final String LOCAL_IPV6_SEGMENT = "localIpv6Segment";

    public static final String REMOTE_IPV6_SEGMENT = "remoteIpv6Segment";

    /**
     * call
     */
    public final static String PARAM_CALL_TYPE = "callType";

    public final static String PARAM_CALLER_PARTY = "callerParty";

    public final static String PARAM_ROOM_ID = "roomId";

    public final static String PARAM_IS_MULTI_PARTY = "isMultiParty";

    /**
     * These are plain ints, 0 and 1, with no type linking them to EVENT_CALL_REMOTE_REQ_FAIL. They
     * also equal many event ids.
     */
    public final static int CALL_REMOTE_REQ_CALLPARTY_NULL = 0;

    public final static int CALL_REMOTE_REQ_OVER_MAX = 1;

    /**
     * The two call type values are 10 and 20, spaced apart and distinct from each other.
     */
    public final static int CALL_TYPE_TWO_SIDE = 10;

    public final static int CALL_TYPE_MULTI_PARTY = 20;

    public final static int EVENT_CALL_REMOTE_REQ_FAIL = 74;

    /**
     * This 58 equals EVENT_RCS_REMOTECAPABILITY_FAIL. The call ids in this block and the call flow
     * block together cover 55 to 75 without a gap, so each shares its number with an RCS, device
     * or login id.
     */
    public final static int EVENT_CALL_OPEN_SHARE_FAIL = 58;

    public final static int EVENT_CALL_CLOSE_SHARE_FAIL = 60;

    public final static int EVENT_CALL_REJECT_SHARE_FAIL = 62;

    public final static int EVENT_CALL_ACCEPT_SHARE_FAIL = 61;

    public final static int EVENT_CALL_BREAK_OFF = 57;

    public final static int EVENT_CALL_CANCEL_SHARE_FAIL = 59;

    public static final int EVENT_ACCEPT_FAIL = 56;

    public static final int EVENT_INVITE_FAIL = 55;

    public final static int EVENT_CALL_SEND_SKETCH_ACTION_FAIL = 65;

    /**
     * EVENT_DELETE_DEVICE_BY_ACCOUNTID_FAIL also uses 79.
     */
    public final static int EVENT_MEDIA_EFFECT_API = 79;

    public final static int EVENT_GET_SUPPORT_AREAS_FAIL = 86;

    public final static String KEY_MEDIA_EFFECT_FUNC_NAME = "funcName";

    public static final String DETECT_NAT_PORTS = "detectNatPorts";

    /**
     * device
     */
    public final static int EVENT_RCS_SMSCODE_FAIL = 53;

    /**
     * The value 113, shared with EVENT_VIEW_STORY_BY_ACCOUNT_ID, is the largest event id in the
     * class.
     */
    public final static int EVENT_REGISTER_FOR_OTHER_FAIL = 113;

    public final static int EVENT_RCS_MODIFY_PROFILE_FAIL = 54;

    public final static int EVENT_RCS_QUERY_PROFILE_FAIL = 55;

    public final static int EVENT_DELETE_DEVICE_BY_ACCOUNTID_FAIL = 79;

    /**
     * CAAS_LOGIN
     */
    public final static int EVENT_RCS_REGISTRATION_FAIL = 56;

    /**
     * NTPP statistics
     */
    public final static String PARAM_NTPP_ASSIST_SURVEY = "assistSurvey";

    public final static String PARAM_NTPP_GET_PARAM_RETRY = "getParamRetry";

    public final static String PARAM_NTPP_GET_PARAM_RESULT = "getParamResult";

    public final static String PARAM_NTPP_PARAM_CALCULATE = "paramCalculate";

    public final static String PARAM_NTPP_PACKAGE_NUM = "packageNum";

    public final static String PARAM_NTPP_PERCENTAGE = "percentage";

    public final static String PARAM_NTPP_PACKAGEE_LOSS = "packageLoss";

    public final static String PARAM_NTPP_NETWORK_CONSISTENT = "networkConsistent";

    public final static String PARAM_NTPP_MAPPING_EXIST = "mappingExist";

    /**
     * This is the same string as PARAM_P2P_TRANSFER_DATE, so both constants name one key.
     */
    public final static String PARAM_NTPP_TRANSFER_DATE = "transferDate";

    /**
     * Equal to PARAM_TRACE_ID. Either constant yields the key "traceId".
     */
    public final static String PARAM_NTPP_TRACE_ID = "traceId";

    public final static String PARAM_NTPP_ERR_CODE = "errCode";

    /**
     * message timing
     */
    public final static String PARAM_ENQUEUE_TIME = "enqueueTime";

    public final static String PARAM_SENT_TIME = "sentTime";

    public final static String PARAM_RECV_ACK_TIME = "recvAckTime";

    /**
     * The key written is "messageOptCode", which differs from the constant's name.
     */
    public final static String PARAM_MESSAGE_TYPE = "messageOptCode";

    public final static String PARAM_MESSAGE_GLOBAL_MSG_ID = "globalMsgId";

    /**
     * system events
     * */
    public final static int EVENT_DEVICE_LOGOUT_FAIL = 88;

    /**
     * EVENT_RCS_DEREGISTRATION_FAIL shares the value 78.
     */
    public final static int EVENT_WORK_STATE = 78;

    public final static int EVENT_RTXTOKENQUERY_FAIL = 89;

    public final static int EVENT_INVITEECONTINUETOJOIN_FAIL = 90;

    public final static int EVENT_OFFICIALACCOUNTINFOQUERY_FAIL = 91;

    public final static int EVENT_OFFICIAL_ACCOUNT_MENU_QUERY_FAIL = 92;

    public final static int EVENT_QUERY_OFFICIAL_ACCOUNTS_REQ_FAIL = 93;

    public final static int EVENT_MEDIALOGNOTIFY_FAIL = 95;

    public final static int EVENT_COMINFO_QUERY_FAIL = 100;

    public final static int EVENT_CONFIG_QUERY_FAIL = 96;

    public final static int EVENT_GROUPMEMBERNOTIFY_FAIL = 97;

    public final static int EVENT_OFFICIALACCOUNTNOTIFY_QUERY_FAIL = 98;

    public final static int EVENT_QUERY_DEVICE_ACCOUNT_MENU_FAIL = 99;

    /**
     * The ids 106 to 112 repeat other blocks. 106 is EVENT_P2P_QOS_STATISTICS, 107 is
     * EVENT_E2E_ECDH_INFO_IS_INVALID, and 108 to 112 are the moment and story statistics ids.
     */
    public final static int EVENT_QUERY_OFFICIAL_ACCOUNT_FOLLOW_REQ_FAIL = 106;

    public final static int EVENT_QUERY_OFFICIAL_ACCOUNT_BIND_REQ_FAIL = 107;

    public final static int EVENT_QUERY_OFFICIAL_ACCOUNT_BIND_STATUS_REQ_FAIL = 108;

    public final static int EVENT_QUERY_OFFICIAL_ACCOUNT_SEARCH_REQ_FAIL = 109;

    public final static int EVENT_QUERY_EXPRESS_BIND_PHONE_REQ_FAIL = 110;

    public final static int EVENT_QUERY_EXPRESS_BLOCK_REQ_FAIL = 111;

    public final static int EVENT_QUERY_QUERY_BIND_PHONE_REQ_FAIL = 112;

    public final static int EVENT_UPDATERCSPRIVACYSTATEMENT_FAIL = 77;

    public final static int EVENT_GET_THIRD_PARTY_CALL_INDEX_FAIL = 80;

    /**
     * call flow
     */
    public final static int EVENT_CALL_FLOW = 68;

    public final static int EVENT_CALL_OPEN_SKETCH_FAIL = 63;

    public final static int EVENT_CALL_CLOSE_SKETCH_FAIL = 64;

    public final static int EVENT_CALL_REQUEST_SKETCH_FAIL = 69;

    public final static int EVENT_CALL_ACCEPT_SKETCH_FAIL = 70;

    public final static int EVENT_CALL_REJECT_SKETCH_FAIL = 71;

    public final static int EVENT_CALL_SETUP_COST = 67;

    public final static int EVENT_CALL_SEND_SKETCH_ACTION_STATS = 73;

    public final static int EVENT_CALL_SEND_GENERAL_CMD_FAIL = 72;

    public final static int EVENT_ADD_PARTY_FAIL = 75;

    public final static int EVENT_CALL_RTC_EXCEPTION = 66;
    /**
     * P2P
     */
    public final static int EVENT_TRAVERSAL_FAIL = 101;

    public final static int EVENT_TRAVERSAL_RESULT = 102;

    public final static int EVENT_TRANSFER_RESULT = 103;

    public final static int EVENT_P2P_PKT_STATISTICS = 104;

    /**
     * EVENT_USER_COMMON_REQ also has the value 105.
     */
    public final static int EVENT_NTPP_BIG_DATA_STATISTICS = 105;

    /**
     * "type" and "result" are generic key names. A single set of parameters cannot carry two
     * values under the same key.
     */
    public final static String PARAM_P2P_PKT_STATISTICS_TYPE = "type";

    public final static String PARAM_P2P_PKT_STATISTICS = "packetStatics";

    public final static String PARAM_P2P_ALGORITHM = "algorithm";

    public final static String PARAM_P2P_SRC_SUPPORT_UPNP = "srcSupportUPnP";

    public final static String PARAM_P2P_SRC_SUPPORT_IPV6 = "srcSupportIPv6";

    public final static String PARAM_P2P_SRC_IN_WHITELIST = "srcInWhitelist";

    public final static String PARAM_P2P_TUNNEL_PRIO = "tunnelPrio";

    /**
     * "NATIP" and "TTL" are all capitals, while most keys are camel case. Lookups must use the
     * exact spelling.
     */
    public final static String PARAM_P2P_NAT_IP = "NATIP";

    public final static String PARAM_P2P_NAT_IP_CHANGED = "natIpChanged";

    public final static String PARAM_P2P_TTL = "TTL";

    public final static String PARAM_P2P_NETWORK_SPEED = "networkSpeed";

    public final static String PARAM_P2P_NETWORK_CONSUME = "networkConsume";

    /**
     * "timeCost" is a separate key from "p2pTimeCost" and "allTimeCost". These are three distinct
     * strings.
     */
    public final static String PARAM_P2P_TIME_COST = "timeCost";

    public final static String PARAM_P2P_DELAY_TIME = "delayTime";

    public final static String PARAM_P2P_TRANSFER_ROUTE = "transferRoute";

    public final static String PARAM_P2P_TRANSFER_DATE = "transferDate";

    public final static String PARAM_P2P_DESTINATION = "destination";

    public final static String PARAM_P2P_SOURCE = "source";

    public final static String PARAM_P2P_TRAVERSAL_RESULT = "result";

    public final static String PARAM_P2P_ALL_TIME_COST = "allTimeCost";

    public final static String PARAM_P2P_BIND_TIME_COST = "bindTimeCost";

    public final static String PARAM_P2P_NAT_TIME_COST = "natTimeCost";

    public final static String PARAM_P2P_TRS_TIME_COST = "trsTimeCost";

    public final static String PARAM_PROPERTY_TYPE = "propertyType";

    public final static int EVENT_PUBLISH_MOMENT_VIEWS_STATISTICS = 108;

    public final static int EVENT_GET_NEW_STORYS_USER_LIST = 109;

    public final static int EVENT_GET_MOMENT_VIEWTIMES_STATISTICS = 110;

    public final static int EVENT_GET_GROUP_STORY_COUNT = 111;

    public final static int EVENT_QUERY_ACCOUNT_HAS_STORY = 112;

    public final static int EVENT_VIEW_STORY_BY_ACCOUNT_ID = 113;

    /**
     * RCS_P2P
     */
    public final static String PARAM_P2P_SRC_NETWORK_TYPE = "srcNetworkType";

    public final static String PARAM_P2P_SRC_WLAN_TYPE = "srcWLANType";

    public final static String PARAM_P2P_SRC_TTL_MODIFIED = "srcTTLModified";

    public final static String PARAM_P2P_LOCAL_NAT_TYPE = "localNATType";

    public final static String PARAM_P2P_SRC_NETWORK_OPERATION = "srcNetworkOperation";

    public final static String PARAM_P2P_SRC_DATA_TYPE = "srcDataType";

    public final static String PARAM_P2P_DES_NETWORK_TYPE = "desNetworkType";

    public final static String PARAM_P2P_DES_WLAN_TYPE = "desWLANType";

    public final static String PARAM_P2P_DES_NETWORK_OPERATION = "desNetworkOperation";

    public final static String PARAM_P2P_REMOTE_NAT_TYPE = "remoteNATType";

    public final static String PARAM_P2P_DES_DATA_TYPE = "desDataType";

    public final static String PARAM_P2P_P2P_TIME_COST = "p2pTimeCost";

    public final static String PARAM_P2P_HANDSHAKE_TIME_COST = "handshakeTimeCost";

    public final static String PARAM_P2P_DES_SUPPORT_IPV6 = "desSupportIPv6";

    /**
     * The key "timeDelay" differs from "delayTime" in PARAM_P2P_DELAY_TIME, so the two never
     * collide.
     */
    public final static String PARAM_P2P_QOS_TIME_DELAY = "timeDelay";

    public final static String PARAM_P2P_QOS_START = "qosStart";

    public final static String PARAM_P2P_QOS_RESULT = "qosResult";

    public final static String PARAM_P2P_QOS_IS_GOOD = "qosIsGood";

    public final static String PARAM_P2P_QOS_LOCAL_BANDWIDTH = "localBandwidth";

    public final static String PARAM_P2P_QOS_LOCAL_JITTER = "localJitter";

    public final static String PARAM_P2P_QOS_LOCAL_LOSS_RATE = "localLossRate";

    public final static String PARAM_P2P_QOS_REMOTE_BANDWIDTH = "remoteBandwidth";

    public final static String PARAM_P2P_QOS_REMOTE_JITTER = "remoteJitter";

    public final static String PARAM_P2P_QOS_REMOTE_LOSS_RATE = "remoteLossRate";

    public final static String PARAM_P2P_QOS_LOCAL_MAX_JITTER = "localMaxJitter";

    public final static String PARAM_P2P_QOS_REMOTE_MAX_JITTER = "remoteMaxJitter";

    /**
     * The same 106 appears on EVENT_QUERY_OFFICIAL_ACCOUNT_FOLLOW_REQ_FAIL.
     */
    public final static int EVENT_P2P_QOS_STATISTICS = 106;

    public final static int EVENT_USER_COMMON_REQ = 105;

    public final static String PARAM_P2P_FLOW_CONTROL = "flowControl";

    /**
     * Audio and video each get four counter keys, bytes and counts for RTP and RTCP, making eight
     * keys from here to PARAM_P2P_AUDIO_RTP_CNT.
     */
    public final static String PARAM_P2P_AUDIO_RTCP_BYTES = "audioRtcpBytes";

    public final static String PARAM_P2P_VIDEO_RTCP_BYTES = "videoRtcpBytes";

    public final static String PARAM_P2P_AUDIO_RTP_BYTES = "audioRtpBytes";

    public final static String PARAM_P2P_VIDEO_RTP_BYTES = "videoRtpBytes";

    public final static String PARAM_P2P_AUDIO_RTCP_CNT = "audioRtcpCnt";

    public final static String PARAM_P2P_VIDEO_RTCP_CNT = "videoRtcpCnt";

    public final static String PARAM_P2P_VIDEO_RTP_CNT = "videoRtpCnt";

    public final static String PARAM_P2P_AUDIO_RTP_CNT = "audioRtpCnt";

    public final static String PARAM_CHANNEL = "channel";

    public final static String PARAM_COST_TIME = "costTime";

    public final static String PARAM_COST_TYPE = "costType";

    /**
     * The byte keys cover send and receive paths. Audio and video each have a P2p and an Rtn key,
     * and command bytes have only an Rtn key, so each direction has five keys.
     */
    public final static String PARAM_SEND_AUDIO_P2P = "sendAudioBytesByP2p";

    public final static String PARAM_SEND_VIDEO_P2P = "sendVideoBytesByP2p";

    public final static String PARAM_SEND_AUDIO_RTN = "sendAudioBytesByRtn";

    public final static String PARAM_SEND_VIDEO_RTN = "sendVideoBytesByRtn";

    public final static String PARAM_SEND_CMD_RTN = "sendCmdBytesByRtn";

    public final static String PARAM_REC_AUDIO_P2P = "receiveAudioBytesByP2p";

    public final static String PARAM_REC_VIDEO_P2P = "receiveVideoBytesByP2p";

    public final static String PARAM_REC_AUDIO_RTN = "receiveAudioBytesByRtn";

    public final static String PARAM_REC_VIDEO_RTN = "receiveVideoBytesByRtn";

    public final static String PARAM_REC_CMD_RTN = "receiveCmdBytesByRtn";

    /**
     * The six TYPE_ values run from 0 to 5 with no gaps, in the order create, join, leave, dial,
     * answer, request.
     */
    public final static int TYPE_CREATE_ROOM = 0;

    public final static int TYPE_JOIN_ROOM = 1;

    public final static int TYPE_LEAVE_ROOM = 2;

    public final static int TYPE_DIAL_COST = 3;

    public final static int TYPE_ANSWER_COST = 4;

    public final static int TYPE_REQUEST_COST = 5;

    /**
     * The values 1000 to 1006 are consecutive and lie above every event id and module code in the
     * class, so none of them equals any other int here.
     */
    public static final int CALL_INITIATE_NO_AVAILABLE_RTX = 1000;

    public static final int CALL_INITIATE_CREATE_ROOM_DIRECT_FAIL = 1001;

    public static final int CALL_INITIATE_CREATE_ROOM_FAIL = 1002;

    public static final int CALL_INITIATE_SEND_INVITE_FAIL = 1003;

    public static final int CALL_INITIATE_SEND_INVITE_TIMEOUT = 1004;

    public static final int CALL_INITIATE_JOIN_ROOM_DIRECT_FAIL = 1005;

    public static final int CALL_INITIATE_JOIN_ROOM_FAIL = 1006;

    public static final String PARAM_CALL_MIGRATE_DES_DEVICE_TYPE = "destinationDeviceType";

    public static final String PARAM_CALL_MIGRATE_SOURCE_DEVICE_TYPE = "sourceDeviceType";

    public static final String PARAM_CHANNEL_SWITCH_REASON = "switchReason";

    /**
     * EVENT_QUERY_OFFICIAL_ACCOUNT_BIND_REQ_FAIL also uses 107.
     */
    public static final int EVENT_E2E_ECDH_INFO_IS_INVALID = 107;

    /**
     * The only constructor is private, so no instance can be created outside this class. All
     * members are static and are read through the class name.
     */
    private EventConstants() {}
}
