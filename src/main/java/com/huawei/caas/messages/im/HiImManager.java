/*
 * Builds instant-message requests for the native USP layer, sends them, and tracks login state for
 * them. Each send path checks its input and the tracked login state. It then allocates a send
 * object with UspHiImSend.objAlloc, fills a UspMessage with numbered keys through shared fill
 * helpers, and calls send(). Most rejections go to HiImCallback.reportMessageSendFailed instead of
 * being returned or thrown. The single instance built by init() holds the chat type, the
 * HiImCallback registered with UspHiImSend and UspHiImSync, and a LoginCallback whose state gates
 * most requests. A change to login state 1 reloads the message sequence, may clear the sync
 * environment and starts a sync; a change to state 4 stops all syncs.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.FragmentContent;
import com.huawei.caas.messages.aidl.im.model.GroupAtPart;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiImSend;
import com.huawei.usp.UspHiImSync;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class HiImManager {

    /**
     * Appended to a method's log prefix when LoginCallback reports any state other than 1; it only
     * goes to the log, while the callback receives error code 10000001.
     */
    private static final String HINT_USER_LOGOUT = ", user is not login";

    /**
     * Appended to a log prefix where a required argument is missing; each use is followed by a
     * failure report with error code 10000002.
     */
    private static final String HINT_INVALID_PARAM = ", param is null";

    /**
     * Value compared with the results of UspCfg.setUint, UspHiImSend.initial and
     * UspHiImSync.initial; any other value counts as failure.
     */
    private static final int SUCCESS = 0;

    private static final String TAG = "HiImManager";

    /**
     * Written to the log once, by the constructor.
     */
    private static final String VERSION = "2019-08-15";

    /**
     * Eight decimal places; combined with Locale.ROOT in formatLocation, so the separator is
     * always a dot.
     */
    private static final String LOCATION_FORMAT = "%.8f";

    /**
     * Used with Pattern.matches, so the whole path must match: a leading slash followed only by
     * letters, digits, underscores, dots and slashes.
     */
    private static final String PATTERN_FILE_PATH = "/[a-zA-Z0-9_./]+";

    /**
     * Sentinel for a cleared client message sequence, written both to HiImCallback and to config
     * module 20, key 2.
     */
    private static final long INVALID_LONG = -1;

    // save the single instance
    private static HiImManager sInstance;

    /**
     * Monitor for sInstance; get() and init() touch it only while holding this lock, so get()
     * never sees a half-built instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Set once by the constructor; syncNewMessage turns 0 into sync type 5 and any other value
     * into 4.
     */
    private int mChatType = 0;

    /**
     * Used only for SharedPreferencesUtils lookups in compareAndUpdateAccountId.
     */
    private Context mContext;

    // login listener
    private LoginCallback mLoginCallback;

    /**
     * Receiver of failure reports, listeners and sequence storage. The constructor assigns it
     * before initModules registers it with UspHiImSend and UspHiImSync, and the instance methods
     * use it without a null check.
     */
    private HiImCallback mHiImCallback;

    /**
     * Returns null until init() has run with a non-null context; after that it always returns the
     * same instance.
     */
    public static HiImManager get() {
        synchronized (LOCK) {
            return sInstance;
        }
    }

    /**
     * init
     *
     * @param context is context
     * @param chatType is chat type
     */
    public static void init(Context context, int chatType) {
        // Only the first call with a non-null context builds the instance. Later calls, and the
        // chatType they pass, have no effect, and a null context leaves get() returning null.
        synchronized (LOCK) {
            UspLog.i(TAG, "init, HiImManager sInstance: " + sInstance);
            if (sInstance == null && context != null) {
                sInstance = new HiImManager(context, chatType);
            }
        }
    }

    /**
     * set the cfg storage root dir
     *
     * @param rootDir is the cfg storage root dir
     */
    public void setCfgStorageRootDir(String rootDir) {
        // Writes the directory to config module 20, key 3 only after checkAndCreateFilePath has
        // validated it, created it if needed and confirmed read and write access; otherwise the
        // old setting stays and only an error is logged.
        if (checkAndCreateFilePath(rootDir)) {
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 3, rootDir);
        }
    }

    /**
     * set client msg seq
     *
     * @param sequence is the sequence for new msg
     */
    public void setCfgClientMsgSeq(long sequence) {
        UspLog.d(TAG, "setCfgClientMsgSeq, " + "clientMsgSeq: " + sequence);
        // Stored as a decimal string in module 20, key 2, so a sequence of 42 is written as "42".
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(sequence));
    }

    /**
     * clear client msg seq
     */
    public void clearCfgClientMsgSeq() {
        UspLog.d(TAG, "clearCfgClientMsgSeq, " + "clientMsgSeq: " + INVALID_LONG);
        // Resets the sequence in two places, HiImCallback first and then config module 20, key 2,
        // both to INVALID_LONG, which the config receives as "-1".
        mHiImCallback.storeMsgSeq(INVALID_LONG);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(INVALID_LONG));
    }

    /**
     * Entry point for normal chat messages: it validates the arguments, checks the tracked login
     * state, then hands off to sendChatMessage, which builds and sends the request. Each rejection
     * is reported through HiImCallback and nothing is returned.
     */
    public void sendMessage(long msgId, String recipient,
            MessageParams params) {
        String prefix = "sendMessage, msgId: " + msgId;
        if (TextUtils.isEmpty(recipient) || params == null) {
            UspLog.w(TAG, prefix + HINT_INVALID_PARAM);
            // With no params to read from, the report uses fixed values: msgId 0, service type 4,
            // option type 1, content type 1, error 10000002. The same fixed values are used when
            // only the recipient is empty, even though params exists.
            mHiImCallback.reportMessageSendFailed(0L, 4, 1, 1, 10000002, null, 0L);

            return;
        }
        // Login is checked after argument validation, so a logged-out call with bad arguments gets
        // 10000002, not 10000001.
        if (!mLoginCallback.isLogin()) {
            reportNormalMsgSentFail(params, prefix + ", user not login", 10000001);
            return;
        }

        // The msgId and recipient arguments, not the values inside params, become keys 2 and 4 of
        // the request.
        sendChatMessage(msgId, recipient, prefix, params);
    }

    /**
     * Reports a failure with the identifiers stored in params itself: its own msgId, service,
     * option and content types and process id. The global message id is passed as null.
     */
    private void reportNormalMsgSentFail(MessageParams params, String reason, int errorCode) {
        UspLog.w(TAG, "send msg invalid reason :" + reason);
        mHiImCallback.reportMessageSendFailed(params.getMsgId(), params.getMsgServiceType(),
                params.getMsgOptionType(), params.getMsgContentType(),
                errorCode, null, params.getProcessId());
    }

    /**
     * Builds one send request in a fixed order. It allocates a native send object, validates and
     * fills the type-specific content, then adds header, fragment, account, batch-callee and
     * @-mention fields and sends. If content validation fails, the helper has already reported it
     * and the method returns without sending.
     */
    private void sendChatMessage(long msgId, String recipient, String prefix,
            MessageParams params) {
        int msgServiceType = params.getMsgServiceType();
        UspLog.d(TAG, prefix + ", servicetypd:" + msgServiceType + ", recipient:"
                + MoreStrings.toSafeString(recipient) + ", contenttype:" + params.getMsgContentType()
                + ", globalmsgid:" + params.getGlobalMsgId());
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // Each call allocates its own send object, and the UspMessage below is addressed to that
        // object's id.
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 0);
        // Content checks run before any header field is written. For content types not listed in
        // checkAndFillMsgContent the check passes and no content fields are added.
        if (!checkAndFillMsgContent(message, params)) {
            return;
        }
        fillMessageBaseInfo(params, message, recipient, msgId);

        // fill FragmentContent
        fillFragmentMessageInfo(params.getFragmentContent(), message);

        fillAccountInfo(params, message);

        fillMsgBatchCallee(msgServiceType, params.getBatchCalleeList(), message);

        fillGroupAtParts(msgServiceType, params.getGroupAtPartList(), message);

        message.send();
    }

    /**
     * Adds @-mention entries only for service type 7. Each usable entry writes its account id
     * under key 18 and, if present, its phone under key 19, at a running index. Null entries or
     * entries without an account id are skipped without using an index. For [A with phone, null, B
     * without phone], A goes to index 0 with keys 18 and 19, and B to index 1 with key 18 only.
     */
    private void fillGroupAtParts(int msgServiceType, List<GroupAtPart> atGroupList,
            UspMessage message) {
        if (atGroupList == null || msgServiceType != 7) {
            return;
        }
        GroupAtPart part;
        int index = 0;
        for (int i = 0, size = atGroupList.size(); i < size; i++) {
            part = atGroupList.get(i);
            if (part == null || TextUtils.isEmpty(part.getAccountId())) {
                continue;
            }
            message.addString(18, index, part.getAccountId());
            if (TextUtils.isEmpty(part.getPhoneNumber())) {
                UspLog.w(TAG, "sendMessage, AtGroupList number is empty");
            } else {
                message.addString(19, index, part.getPhoneNumber());
            }
            index++;
        }
    }

    /**
     * Writes the caller's account id and phone under keys 22 and 23, and the callee's under 28 and
     * 29; each pair needs its AccountInfo. A missing caller is logged as an error but does not
     * stop the send.
     */
    private void fillAccountInfo(MessageParams params, UspMessage message) {
        AccountInfo object = params.getCallerAccountInfo();
        if (object != null) {
            UspLog.d(TAG, "sendMessage account:"
                    + MoreStrings.toSafeString(object.getAccountId()));
        } else {
            UspLog.e(TAG, "sendMessage account is empty");
        }

        if (object != null) {
            // set caller information
            message.addString(22, object.getAccountId());
            message.addString(23, object.getPhoneNumber());
        }

        // set callee information
        AccountInfo calleeAccountInfo = params.getCalleeAccountInfo();
        if (calleeAccountInfo != null) {
            message.addString(28, calleeAccountInfo.getAccountId());
            message.addString(29, calleeAccountInfo.getPhoneNumber());
        }
    }

    /**
     * Adds batch recipients only for service type 11, with the same skip and dense index as
     * fillGroupAtParts: account id under key 24, phone under key 27 when non-empty. A null list or
     * any other service type adds nothing.
     */
    private void fillMsgBatchCallee(int msgServiceType, List<AccountInfo> batchCalleeList,
            UspMessage message) {
        if (msgServiceType == 11 && batchCalleeList != null) {
            AccountInfo accountInfo;
            int index = 0;
            for (int i = 0, size = batchCalleeList.size(); i < size; i++) {
                accountInfo = batchCalleeList.get(i);
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountId())) {
                    continue;
                }
                message.addString(24, index, accountInfo.getAccountId());
                if (TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
                    UspLog.w(TAG, "sendMessage, batchCalleeListContents number is empty");
                } else {
                    message.addString(27, index, accountInfo.getPhoneNumber());
                }
                index++;
            }
        }
    }

    /**
     * Writes the header and body fields shared by chat messages and sendNotifyToCloud. Each field
     * is written whatever its value, except share keys 33 to 35, which need a ShareInfo. Key 8
     * carries the text, so text messages get their body here and not in fillTextMsg.
     */
    private void fillMessageBaseInfo(MessageParams params, UspMessage message, String recipient,
            long msgId) {
        // body part
        // recipient
        message.addString(4, recipient);

        // local msg ID
        message.addUllong(2, msgId);

        // processId
        message.addUllong(46, params.getProcessId());

        // MsgOptionType
        message.addUint(16, params.getMsgOptionType());

        // MsgServiceType
        message.addUint(17, params.getMsgServiceType());

        // global msgId
        message.addString(10, params.getGlobalMsgId());

        // global msgRef
        message.addString(30, params.getRefGlobalMsgId());

        // msgtype
        message.addUint(7, params.getMsgContentType());

        // TextContent
        message.addString(8, params.getTextContent());

        // phone number
        message.addString(13, params.getSenderPhoneNumber());

        // phone number recp
        message.addString(14, params.getRecipientPhoneNumber());

        // device type
        message.addUint(15, params.getRecipientDevType());

        // Keys 47 and 48 carry the per-message delivery and display flags from params; key 52
        // carries params' chat type, not mChatType.
        message.addUint(47, params.getDeliveryEnable());
        message.addUint(48, params.getDisplayEnable());

        message.addUint(52, params.getChatType());

        // fill share info
        ShareInfo shareInfo = params.getShareInfo();
        if (shareInfo != null) {
            message.addString(33, shareInfo.getShareTitle());
            message.addString(34, shareInfo.getShareUrl());
            message.addString(35, shareInfo.getQuickPlayUrl());
        }

        // split media tag
        message.addUint(45, params.getSplitMediaTag());

        // extra msg
        message.addString(43, params.getExtraMsg());

        message.addString(31, params.getStoryTopicId());
        message.addString(32, params.getStoryCommentId());

        // The message signature goes under key 51 and the cloud signature under key 50, both as
        // the Base64 strings params holds.
        message.addString(51, params.getBase64MsgSignature());
        message.addString(50, params.getBase64SignatureByCloud());
    }

    /**
     * fill media message info
     *
     * @param params the message set <content data, content list>
     * @param message the message object
     * @param msgType the message content type
     */
    private boolean fillMediaMsg(MessageParams params, UspMessage message, int msgType) {
        // Chooses between one file and a list. The single fileContent is used only when the list
        // is null, and the list only when fileContent is null; the list goes into indexed bundles
        // under key 25. Only the case where both are null is rejected, with error 10000002.
        MessageFileContent fileContent = params.getFileContent();
        List<MessageFileContent> fileContentList = params.getFileContentList();
        if (fileContent == null && fileContentList == null) {
            String reason = "media with null content and list";
            int errorCode = 10000002;
            reportNormalMsgSentFail(params, reason, errorCode);
            return false;
        }
        if (fileContent != null && fileContentList == null) {
            fillNormalMsgMediaContent(message, msgType, fileContent);
        }
        if (fileContent == null) {
            fillNormalMsgMediaContentList(message, msgType, fileContentList);
        }
        return true;
    }

    /**
     * Only validates; the text itself goes out under key 8 in fillMessageBaseInfo. An empty or
     * null text rejects the message with error 10000002.
     */
    private boolean fillTextMsg(MessageParams params) {
        if (TextUtils.isEmpty(params.getTextContent())) {
            String reason = "text content is null";
            int errorCode = 10000002;
            reportNormalMsgSentFail(params, reason, errorCode);
            return false;
        }
        return true;
    }

    /**
     * Content type 19 passes if it has text or a ShareInfo; only when both are missing is it
     * rejected. The share fields themselves are written later by fillMessageBaseInfo.
     */
    private boolean fillShareSysMsgInfo(MessageParams params) {
        if (TextUtils.isEmpty(params.getTextContent()) && params.getShareInfo() == null) {
            String reason = "text content and share info is null";
            int errorCode = 10000002;
            reportNormalMsgSentFail(params, reason, errorCode);
            return false;
        }
        return true;
    }

    /**
     * Dispatches on content type to the check or fill step that type needs, and returns false only
     * after that step has reported a failure. Type 1 needs text, 19 needs text or share info, 11
     * and 12 need forwards, the listed media types need a file; any other type passes with nothing
     * added.
     */
    private boolean checkAndFillMsgContent(UspMessage message, MessageParams params) {
        switch (params.getMsgContentType()) {
            case 1:
                return fillTextMsg(params);

            case 19:
                return fillShareSysMsgInfo(params);

            // These media types must carry a file or a file list; which fields each type sends is
            // decided again inside the fill methods.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return fillMediaMsg(params, message, params.getMsgContentType());
            // Types 11 and 12 are also the types that fillForwardMessageInfo recurses into when
            // they appear inside a forward list.
            case 11:
            case 12:
                return fillForwardMsg(params, message);
            default:
                return true;
        }
    }

    /**
     * File fields sent with every single-file media message: URL, name, AES key and share file
     * type. Unlike fillCommonBundle, it does not add the real sent hash under key 120.
     */
    private void fillCommonUspMessage(UspMessage message, MessageFileContent fileContent) {
        message.addString(101, fileContent.getFileUrl());
        message.addString(102, fileContent.getFileName());
        message.addString(114, fileContent.getFileAesKey());
        message.addUint(118, fileContent.getShareFileType());
    }

    /**
     * Bundle form of fillCommonUspMessage, used for list and forwarded media entries; it also
     * writes the real sent hash under key 120. Callers add it after the type-specific fields.
     */
    private void fillCommonBundle(UspBundle body, MessageFileContent fileContent) {
        body.addString(101, fileContent.getFileUrl());
        body.addString(102, fileContent.getFileName());
        body.addString(114, fileContent.getFileAesKey());
        body.addUint(118, fileContent.getShareFileType());
        body.addString(120, fileContent.getRealSentHash());
    }

    /**
     * Formats a coordinate with eight decimals and a dot separator on any device locale. For
     * example, -33.8688 becomes "-33.86880000", and longer fractions are rounded at the eighth
     * digit.
     */
    private static String formatLocation(double location) {
        return String.format(Locale.ROOT, LOCATION_FORMAT, location);
    }

    /**
     * fillNormalMsgMediaContent
     *
     * @param message the message object
     * @param messageContentType the type of the messageContent
     * @param messageContent the file content of the message
     */
    public void fillNormalMsgMediaContent(UspMessage message, int messageContentType,
            MessageFileContent messageContent) {
        // Does nothing for a null message or content. The common file fields are written first, so
        // every content type gets URL, name, key and share type, including types that match no
        // case.
        if (message == null || messageContent == null) {
            return;
        }

        fillCommonUspMessage(message, messageContent);
        switch (messageContentType) {
            // Location sends the coordinates as formatted strings under 112 and 113 plus the note
            // under 106; no size is sent.
            case 7:
                // location
                message.addString(112, formatLocation(messageContent.getLongitude()));
                message.addString(113, formatLocation(messageContent.getLatitude()));
                message.addString(106, messageContent.getFileNote());
                break;
            case 2:
                message.addUllong(103, messageContent.getFileSize());
                message.addUint(104, messageContent.getFileDuration());
                message.addString(105, messageContent.getFileSoundWave());
                message.addUint(115, messageContent.getFileSubIndex());
                break;
            case 5:
            case 13:
            case 29:
            case 30:
                message.addUllong(103, messageContent.getFileSize());
                message.addUint(115, messageContent.getFileSubIndex());
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                message.addUllong(103, messageContent.getFileSize());
                message.addUint(107, messageContent.getFileWidth());
                message.addUint(108, messageContent.getFileHeight());
                message.addString(106, messageContent.getFileNote());
                message.addUint(104, messageContent.getFileDuration());
                message.addUint(116, messageContent.getFileDisplayIndex());
                break;
            // Types 25 and 27 send size, duration and dimensions only; 26 and 28 below also add
            // the thumbnail URL, size and name.
            case 25:
            case 27:
                message.addUllong(103, messageContent.getFileSize());
                message.addUint(104, messageContent.getFileDuration());
                message.addUint(107, messageContent.getFileWidth());
                message.addUint(108, messageContent.getFileHeight());
                break;
            case 26:
            case 28:
                message.addUllong(103, messageContent.getFileSize());
                message.addUint(104, messageContent.getFileDuration());
                message.addUint(107, messageContent.getFileWidth());
                message.addUint(108, messageContent.getFileHeight());
                // thumb data
                message.addString(109, messageContent.getThumbUrl());
                message.addUint(110, messageContent.getThumbWidth());
                message.addUint(111, messageContent.getThumbHeight());
                message.addString(119, messageContent.getThumbName());
                break;
            // The widest single-file set: dimensions, thumbnail, sub index and sound wave on top
            // of size and duration.
            case 3:
            case 4:
            case 6:
            case 21:
            case 31:
                message.addUllong(103, messageContent.getFileSize());
                message.addUint(104, messageContent.getFileDuration());
                message.addUint(107, messageContent.getFileWidth());
                message.addUint(108, messageContent.getFileHeight());
                // thumb data
                message.addString(109, messageContent.getThumbUrl());
                message.addUint(110, messageContent.getThumbWidth());
                message.addUint(111, messageContent.getThumbHeight());
                message.addString(119, messageContent.getThumbName());
                message.addUint(115, messageContent.getFileSubIndex());
                message.addString(105, messageContent.getFileSoundWave());
                break;
            default:
                break;
        }
    }

    /**
     * fill normal Msg MediaContentList
     *
     * @param message the message object
     * @param messageContentType the type of the messageContent
     * @param messageContentList the list of messageContent
     */
    public void fillNormalMsgMediaContentList(UspMessage message,
            int messageContentType,
            List<MessageFileContent> messageContentList) {
        // Each non-null entry becomes its own bundle, attached under key 25 at the entry's
        // position in the list. A null entry is skipped but its position is not reused, so entries
        // [a, null, b] land at indices 0 and 2.
        if (message == null || messageContentList == null) {
            return;
        }
        UspBundle bundle;
        int size = messageContentList.size();
        MessageFileContent content;
        for (int i = 0; i < size; ++i) {
            bundle = new UspBundle();
            content = messageContentList.get(i);
            if (content == null) {
                continue;
            }
            switch (messageContentType) {
                case 2:
                    bundle.addUllong(103, content.getFileSize());
                    bundle.addUint(104, content.getFileDuration());
                    bundle.addString(105, content.getFileSoundWave());
                    bundle.addUint(115, content.getFileSubIndex());
                    break;
                case 5:
                case 13:
                case 29:
                case 30:
                    bundle.addUllong(103, content.getFileSize());
                    bundle.addUint(115, content.getFileSubIndex());
                    break;
                case 7:
                    bundle.addString(112, formatLocation(content.getLongitude()));
                    bundle.addString(113, formatLocation(content.getLatitude()));
                    bundle.addString(106, content.getFileNote());
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                    bundle.addUllong(103, content.getFileSize());
                    bundle.addUint(107, content.getFileWidth());
                    bundle.addUint(108, content.getFileHeight());
                    bundle.addString(106, content.getFileNote());
                    bundle.addUint(104, content.getFileDuration());
                    bundle.addUint(116, content.getFileDisplayIndex());
                    break;
                case 3:
                case 4:
                case 6:
                case 21:
                // Unlike fillNormalMsgMediaContent, types 25 and 26 share the full thumbnail set
                // here, which also adds display index 116 and media type 117. Types 27 and 28 fall
                // to default and get only the common fields.
                case 25:
                case 26:
                case 31:
                    // content data
                    bundle.addUllong(103, content.getFileSize());
                    bundle.addUint(104, content.getFileDuration());
                    bundle.addUint(107, content.getFileWidth());
                    bundle.addUint(108, content.getFileHeight());
                    // thumb data
                    bundle.addString(109, content.getThumbUrl());
                    bundle.addUint(110, content.getThumbWidth());
                    bundle.addUint(111, content.getThumbHeight());
                    bundle.addString(119, content.getThumbName());
                    bundle.addUint(115, content.getFileSubIndex());
                    bundle.addUint(116, content.getFileDisplayIndex());
                    bundle.addUint(117, content.getFileMediaType());
                    bundle.addString(105, content.getFileSoundWave());
                    break;
                default:
                    break;
            }
            // Common fields are added after the type fields, so every bundle carries URL, name,
            // AES key, share type and real sent hash.
            fillCommonBundle(bundle, content);
            message.addBundle(25, i, bundle);
        }
    }

    /**
     * fill Forward msg info
     *
     * @param message the message object
     * @param msg the list of content , forwardMessageInfo
     */
    private boolean fillForwardMsg(MessageParams msg, UspMessage message) {
        // Rejects only when both the forward list and the fragment content are missing. A fragment
        // with no list passes, and fillForwardMessageInfo then adds nothing; the fragment fields
        // are written by sendChatMessage.
        List<ForwardMessageInfo> forwardList = msg.getForwardMessageInfoList();
        if (forwardList == null && msg.getFragmentContent() == null) {
            String reason = "forward with null list";
            int errorCode = 10000002;
            reportNormalMsgSentFail(msg, reason, errorCode);
            return false;
        }
        UspLog.w(TAG, "fillForwardMsg forwardMessageInfoList: " + forwardList);

        // Top-level call: the message is passed and the bundle is null, so entries attach directly
        // to the message under key 21.
        fillForwardMessageInfo(message, null, forwardList);
        return true;
    }

    /**
     * fill forward message info
     *
     * @param message the message object
     * @param uspBundle the bundle used when no message is given
     * @param forwardList list contents
     */
    public void fillForwardMessageInfo(UspMessage message, UspBundle uspBundle,
            List<ForwardMessageInfo> forwardList) {
        // Turns a forward list, possibly nested, into bundles under key 21. Each non-null entry
        // gets one bundle holding its media, nested forwards, text, types, time, accounts, share
        // and split-media fields. The bundle is placed at the entry's list index in message if
        // given, else in uspBundle. A null list counts as empty.
        int forwardListSize = forwardList == null ? 0 : forwardList.size();
        ForwardMessageInfo tempFwdMsgInfo;
        UspLog.w(TAG, "fillForwardMessageInfo, forwardMessageInfoList.size: " + forwardListSize);
        UspBundle bodyTmp;
        for (int listIndex = 0; listIndex < forwardListSize; ++listIndex) {
            bodyTmp = new UspBundle();
            tempFwdMsgInfo = forwardList.get(listIndex);
            // A skipped null entry leaves its index unused, as in the media list.
            if (tempFwdMsgInfo == null) {
                continue;
            }

            int msgContentType = tempFwdMsgInfo.getMsgContentType();
            // The forward media set is narrower than the one for direct sends: types 25 to 28 and
            // 31 are not in it, so such entries carry only text and header fields.
            switch (msgContentType) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 13:
                case 15:
                case 16:
                case 17:
                case 18:
                case 21:
                case 29:
                case 30:
                    fillForwardMsgMediaContentList(bodyTmp, msgContentType,
                            tempFwdMsgInfo.getFileContent(),
                            tempFwdMsgInfo.getFileContentList());
                    break;

                case 11:
                case 12:
                    // Recursion for nested forwards: message is null and bodyTmp becomes the
                    // target, so inner entries go under key 21 of this entry's bundle. Depth
                    // follows the nesting of the data; an entry of type 11 holding two forwards
                    // gets child bundles at indices 0 and 1 before its own fields.
                    fillForwardMessageInfo(null, bodyTmp,
                            tempFwdMsgInfo.getForwardMessageInfoList());
                    break;

                default:
                    break;
            }

            bodyTmp.addString(8, tempFwdMsgInfo.getTextContent());
            bodyTmp.addUint(7, msgContentType);
            bodyTmp.addUint(17, tempFwdMsgInfo.getMsgServiceType());
            bodyTmp.addUllong(20, tempFwdMsgInfo.getMsgTime());
            // Unlike fillAccountInfo, forwarded entries also carry device types: the caller's
            // under 49 and the callee's under 15.
            AccountInfo callerAccountInfo = tempFwdMsgInfo.getCallerAccountInfo();
            if (callerAccountInfo != null) {
                bodyTmp.addString(22, callerAccountInfo.getAccountId());
                bodyTmp.addString(23, callerAccountInfo.getPhoneNumber());
                bodyTmp.addUint(49, callerAccountInfo.getDeviceType());
            }

            AccountInfo calleeAccountInfo = tempFwdMsgInfo.getCalleeAccountInfo();
            if (calleeAccountInfo != null) {
                bodyTmp.addString(28, calleeAccountInfo.getAccountId());
                bodyTmp.addString(29, calleeAccountInfo.getPhoneNumber());
                bodyTmp.addUint(15, calleeAccountInfo.getDeviceType());
            }

            ShareInfo shareInfo = tempFwdMsgInfo.getShareInfo();
            if (shareInfo != null) {
                bodyTmp.addString(33, shareInfo.getShareTitle());
                bodyTmp.addString(34, shareInfo.getShareUrl());
                bodyTmp.addString(35, shareInfo.getQuickPlayUrl());
                UspLog.i(TAG, "fillForwardMessageInfo, fill share info");
            }

            bodyTmp.addUint(45, tempFwdMsgInfo.getSplitMediaTag());
            UspLog.w(TAG, "fillForwardMessageInfo, tempFwdMsgInfo.getTextContent(): "
                    + MoreStrings.toSafeString(tempFwdMsgInfo.getTextContent())
                    + ", contentType:" + msgContentType
                    + ", getMsgTime(): " + tempFwdMsgInfo.getMsgTime());

            // Only one target is used, and message wins when both are given; with neither, the
            // built bundle is dropped and only a warning is logged.
            if (message != null) {
                message.addBundle(21, listIndex, bodyTmp);
            } else if (uspBundle != null) {
                uspBundle.addBundle(21, listIndex, bodyTmp);
            } else {
                UspLog.w(TAG, "fillForwardMessageInfo, invalid param");
            }
        }
    }

    /**
     * fillForwardMsgMediaContentList
     *
     * @param bodyTmp the message set <content data, content list>
     * @param messageContentType type message content
     * @param messageContent messageContent
     * @param list list contents
     */
    public void fillForwardMsgMediaContentList(UspBundle bodyTmp,
            int messageContentType,
            MessageFileContent messageContent, List<MessageFileContent> list) {
        // Attaches one bundle per media entry under key 25 of bodyTmp.
        if (bodyTmp == null) {
            return;
        }
        // A single messageContent takes precedence and yields exactly one entry even if a list is
        // also given; otherwise the list size, or 0 for a null list. So content X plus a
        // three-item list gives one bundle built from X.
        int size = messageContent != null ? 1 : (list == null ? 0 : list.size());
        MessageFileContent tempMediaContent = null;
        UspBundle contentBundle;
        for (int i = 0; i < size; ++i) {
            contentBundle = new UspBundle();
            // list.get is reached only when messageContent is null, which is also the case where
            // size came from the list, so i stays within its bounds.
            tempMediaContent = messageContent != null ? messageContent : list.get(i);
            if (tempMediaContent == null) {
                continue;
            }
            // Type 2 sends size, duration, sound wave and sub index; types 3, 4, 6 and 21 send
            // dimensions and thumbnail but no sound wave, unlike the direct-send versions.
            switch (messageContentType) {
                case 7:
                    contentBundle.addString(112, formatLocation(tempMediaContent.getLongitude()));
                    contentBundle.addString(113, formatLocation(tempMediaContent.getLatitude()));
                    contentBundle.addString(106, tempMediaContent.getFileNote());
                    break;
                case 5:
                case 13:
                case 29:
                case 30:
                    contentBundle.addUllong(103, tempMediaContent.getFileSize());
                    contentBundle.addUint(115, tempMediaContent.getFileSubIndex());
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                    contentBundle.addUllong(103, tempMediaContent.getFileSize());
                    contentBundle.addUint(107, tempMediaContent.getFileWidth());
                    contentBundle.addUint(108, tempMediaContent.getFileHeight());
                    contentBundle.addString(106, tempMediaContent.getFileNote());
                    contentBundle.addUint(104, tempMediaContent.getFileDuration());
                    contentBundle.addUint(116, tempMediaContent.getFileDisplayIndex());
                    break;
                case 2:
                    contentBundle.addUllong(103, tempMediaContent.getFileSize());
                    contentBundle.addUint(104, tempMediaContent.getFileDuration());
                    contentBundle.addString(105, tempMediaContent.getFileSoundWave());
                    contentBundle.addUint(115, tempMediaContent.getFileSubIndex());
                    break;
                case 3:
                case 4:
                case 6:
                case 21:
                    contentBundle.addUllong(103, tempMediaContent.getFileSize());
                    contentBundle.addUint(104, tempMediaContent.getFileDuration());
                    contentBundle.addUint(107, tempMediaContent.getFileWidth());
                    contentBundle.addUint(108, tempMediaContent.getFileHeight());
                    contentBundle.addString(109, tempMediaContent.getThumbUrl());
                    contentBundle.addUint(110, tempMediaContent.getThumbWidth());
                    contentBundle.addUint(111, tempMediaContent.getThumbHeight());
                    contentBundle.addString(119, tempMediaContent.getThumbName());
                    contentBundle.addUint(115, tempMediaContent.getFileSubIndex());
                    break;
                default:
                    break;
            }
            fillCommonBundle(contentBundle, tempMediaContent);
            bodyTmp.addBundle(25, i, contentBundle);
        }
    }

    /**
     * Fragment fields go out only when a FragmentContent exists. In that case key 38 is always set
     * to 2, and isMtsMergeFwd() is sent as 1 or 0 under key 44.
     */
    private void fillFragmentMessageInfo(FragmentContent fragmentContent, UspMessage message) {
        if (fragmentContent == null) {
            return;
        }
        message.addUint(38, 2);
        message.addString(42, fragmentContent.getSourceMsgId());
        message.addUint(39, fragmentContent.getFragmentSum());
        message.addUint(40, fragmentContent.getFragmentOffset());
        message.addUint(41, fragmentContent.getFragmentSize());
        message.addUint(44, fragmentContent.isMtsMergeFwd() ? 1 : 0);
    }

    /**
     * Revoke a message which has been sent
     *
     * @param msgId is message id
     * @param recipient is msg receiver, phone Number or account Id
     * @param params is MessageParams
     */
    public void revokeMessage(long msgId, String recipient, MessageParams params) {
        String prefix = "revokeMessage, msgId: " + msgId;
        // A null params gets the same fixed failure values as sendMessage, except that the given
        // msgId is reported.
        if (params == null) {
            UspLog.w(TAG, prefix + HINT_INVALID_PARAM);
            mHiImCallback
                    .reportMessageSendFailed(msgId, 4, 1, 1, 10000002, null, 0L);
            return;
        }
        // Types and global id are read before params is changed below, so a logged-out report
        // carries the caller's original content type, with option type 4.
        int msgServiceType = params.getMsgServiceType();
        int msgContentType = params.getMsgContentType();
        String globalMsgId = params.getGlobalMsgId();

        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, prefix + HINT_USER_LOGOUT);
            mHiImCallback.reportMessageSendFailed(msgId, msgServiceType,
                    4, msgContentType, 10000001,
                    globalMsgId, 0L);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, prefix + " serviceType:" + msgServiceType
                + " recipient:" + MoreStrings.toSafeString(recipient)
                + " globalMsgId:" + globalMsgId);
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 0);

        // Revocation overwrites the caller's params with option type 4 and content type 1.
        // fillMessageMandatoryValues reads these back from params, so the setters must run first.
        params.setMsgOptionType(4);
        params.setMsgContentType(1);
        fillMessageMandatoryValues(message, msgId, recipient, params);
        message.send();
    }

    /**
     * Revoke a message which has been sent
     *
     * @param msgId is message id
     * @param recipient is msg receiver, phone Number or account Id
     * @param deviceType is device type
     * @param globalMsgId is global message id
     */
    public void revokeMessage(long msgId, String recipient, int deviceType, String globalMsgId) {
        // Builds a revocation from plain values. It sends only msgId, recipient, device type,
        // content type 10 under key 7 and the global id, with no service or option type.
        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, "revokeMessage, msgId: " + msgId + HINT_USER_LOGOUT);
            // This overload reports through the three-argument reportMessageSendFailed with code
            // 10.
            mHiImCallback.reportMessageSendFailed(msgId, 10, null);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, "revokeMessage, msgId: " + msgId);
        UspMessage reqMsg = new UspMessage(instanceId, 156, 0, id, 0);
        reqMsg.addUllong(2, msgId);
        reqMsg.addString(4, recipient);
        reqMsg.addUint(15, deviceType);
        reqMsg.addUint(7, 10);
        reqMsg.addString(10, globalMsgId);
        reqMsg.send();
    }

    /**
     * set message displayed
     *
     * @param localMsgId is local message id
     * @param recipient is msg receiver, phone Number or account Id
     * @param deviceType is device type
     * @param globalMsgId is global message id
     * @param seq sync msg seq
     */
    public void setMessageDisplayed(long localMsgId, String recipient, int deviceType,
            String globalMsgId, long seq) {
        // Marks a message displayed from plain values, using content type 9 under key 7 and no
        // service or option type. A logged-out call is reported with service type 4, option 0 and
        // content type 9.
        String prefix = "setMessageDisplayed, msgId: " + localMsgId;
        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, prefix + HINT_USER_LOGOUT);
            mHiImCallback
                    .reportMessageSendFailed(localMsgId, 4, 0, 9, 10000001, null, 0L);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        // Concatenating with "" turns a null global id into the text "null" before it is logged.
        UspLog.d(TAG, prefix + ", globalMsgId: " + MoreStrings.toSafeString("" + globalMsgId));
        UspMessage reqMsg = new UspMessage(instanceId, 156, 0, id, 0);
        reqMsg.addUllong(2, localMsgId);
        reqMsg.addString(4, recipient);
        reqMsg.addUint(15, deviceType);
        reqMsg.addUint(7, 9);
        reqMsg.addString(10, globalMsgId);
        // -1 means no sync sequence, and key 12 is left out; any other value, including 0, is
        // sent.
        if (seq != -1) {
            reqMsg.addUllong(12, seq);
        }
        reqMsg.send();
    }

    /**
     * set message displayed
     *
     * @param msgId is local message id
     * @param recipient is msg receiver, phone Number or account Id
     * @param params is MessageParams
     */
    public void setMessageDisplayed(long msgId, String recipient, MessageParams params) {
        String prefix = "setMessageDisplayed, msgId: " + msgId;
        if (params == null) {
            UspLog.w(TAG, prefix + HINT_INVALID_PARAM);
            mHiImCallback
                    .reportMessageSendFailed(msgId, 4, 1, 1, 10000002, null, 0L);
            return;
        }
        int msgServiceType = params.getMsgServiceType();
        // Content type depends on service type: 4 gives 9, any other gives 1. params receives the
        // msgId, this content type and option type 3 before the login check, so the caller sees
        // the changes even when the request is rejected.
        int msgContentType = msgServiceType == 4 ? 9 : 1;

        params.setMsgId(msgId);
        params.setMsgContentType(msgContentType);
        params.setMsgOptionType(3);

        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, prefix + HINT_USER_LOGOUT);
            mHiImCallback.reportMessageSendFailed(msgId, msgServiceType,
                    3, msgContentType, 10000001, null, 0L);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, prefix + ", globalMsgId: " + params.getGlobalMsgId());
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 0);

        fillMessageMandatoryValues(message, msgId, recipient, params);

        // Same -1 rule for the sequence as the plain-value overload, here read from params.
        long msgSeq = params.getMsgSeq();
        if (msgSeq != -1) {
            message.addUllong(12, msgSeq);
        }
        message.send();
    }

    /**
     * Writes the header shared by receipts, revocation, user choice and composing messages. It
     * reads option and content types from params, so each caller sets them on params first.
     * Account ids are logged masked.
     */
    private void fillMessageMandatoryValues(UspMessage message, long msgId, String recipient,
            MessageParams params) {
        message.addUllong(2, msgId);
        message.addString(4, recipient);
        message.addUint(15, params.getRecipientDevType());
        message.addUint(17, params.getMsgServiceType());
        message.addUint(16, params.getMsgOptionType());
        message.addUint(7, params.getMsgContentType());
        message.addString(10, params.getGlobalMsgId());
        message.addString(30, params.getRefGlobalMsgId());
        message.addString(13, params.getSenderPhoneNumber());
        message.addString(14, params.getRecipientPhoneNumber());
        AccountInfo accountInfo = params.getCallerAccountInfo();
        if (accountInfo != null) {
            UspLog.d(TAG,
                    "sendMessage, callerAccountId: " + MoreStrings.maskPhoneNumber(
                            accountInfo.getAccountId()));
            message.addString(22, accountInfo.getAccountId());
            message.addString(23, accountInfo.getPhoneNumber());
        }

        AccountInfo calleeAccountInfo = params.getCalleeAccountInfo();
        if (calleeAccountInfo != null) {
            UspLog.d(TAG, "sendMessage, calleeAccountid: "
                    + MoreStrings.maskPhoneNumber(calleeAccountInfo.getAccountId()));
            message.addString(28, calleeAccountInfo.getAccountId());
            message.addString(29, calleeAccountInfo.getPhoneNumber());
        }
    }

    /**
     * set message read
     *
     * @param msgId is local message id
     * @param recipient is msg receiver, phone Number or account Id
     * @param params is MessageParams
     */
    public void setMessageRead(long msgId, String recipient, MessageParams params) {
        // Unlike the other receipt methods, a null params returns here with no failure report.
        if (params == null) {
            return;
        }
        String prefix = "setMessageRead, msgId: " + msgId;
        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, prefix + HINT_USER_LOGOUT);
            // A logged-out read receipt is reported with option type 10 and content type 0.
            mHiImCallback.reportMessageSendFailed(msgId, params.getMsgServiceType(),
                    10, 0, 10000001, null, 0L);
            return;
        }
        // The read receipt points at the message itself: its own global id is copied into the
        // reference id, and option type 10 is set on the caller's params. The final UspMessage
        // argument is 11 here instead of the 0 used by displayed and delivered receipts.
        params.setRefGlobalMsgId(params.getGlobalMsgId());
        params.setMsgOptionType(10);
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, prefix + ", globalMsgId: " + params.getGlobalMsgId()
                + " sequence: " + params.getMsgSeq()
                + " optType: " + params.getMsgOptionType());
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 11);

        fillMessageMandatoryValues(message, msgId, recipient, params);

        if (params.getMsgSeq() != -1) {
            message.addUllong(12, params.getMsgSeq());
        }
        message.send();
    }

    /**
     * notify message received
     *
     * @param msgId is local message id
     * @param recipient is msg receiver, phone Number or account Id
     * @param params is MessageParams
     */
    public void setMessageDelivered(long msgId, String recipient, MessageParams params) {
        String prefix = "setMessageDelivered, msgId: " + msgId;
        if (params == null) {
            UspLog.w(TAG, prefix + HINT_INVALID_PARAM);
            mHiImCallback
                    .reportMessageSendFailed(msgId, 4, 1, 1, 10000002, null, 0L);
            return;
        }
        int msgServiceType = params.getMsgServiceType();
        // Service type 4 gives content type 8, any other gives 1. As in setMessageDisplayed,
        // params receives the msgId, this type and option type 2 before the login check.
        int msgContentType = msgServiceType == 4 ? 8 : 1;

        params.setMsgId(msgId);
        params.setMsgContentType(msgContentType);
        params.setMsgOptionType(2);

        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, prefix + HINT_USER_LOGOUT);
            mHiImCallback
                    .reportMessageSendFailed(msgId, msgServiceType, 2,
                            msgContentType, 10000001, null,
                            0L);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, prefix + ", globalMsgId: " + params.getGlobalMsgId());
        UspMessage reqMsg = new UspMessage(instanceId, 156, 0, id, 0);
        // The sequence is added before the mandatory fields here, with the same -1 sentinel.
        long msgSeq = params.getMsgSeq();
        if (msgSeq != -1) {
            reqMsg.addUllong(12, msgSeq);
        }
        fillMessageMandatoryValues(reqMsg, msgId, recipient, params);
        reqMsg.send();
    }

    /**
     * send a notify message to the cloud
     *
     * @param params is MessageParams
     */
    public void sendNotifyToCloud(MessageParams params) {
        // Sends whatever params holds, with no content validation; recipient and msgId come from
        // params, not from arguments. A logged-out call is reported with msgId 0 and content type
        // 0.
        if (!mLoginCallback.isLogin()) {
            UspLog.e(TAG, "sendNotifyToCloud, msgId: " + params.getMsgId() + HINT_USER_LOGOUT);
            mHiImCallback.reportMessageSendFailed(0L, params.getMsgServiceType(),
                    params.getMsgOptionType(), 0, 10000001, null, 0L);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, "sendNotifyToCloud, msgId: " + params.getMsgId());
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 0);
        fillMessageBaseInfo(params, message, params.getRecipient(), params.getMsgId());
        fillFragmentMessageInfo(params.getFragmentContent(), message);
        fillAccountInfo(params, message);
        message.addUint(16, params.getMsgOptionType());
        message.send();
    }

    /**
     * send the user choice of a message
     *
     * @param choiceType value sent under key 36
     * @param choiceValue value sent under key 37
     * @param params is MessageParams
     */
    public void sendUserChoice(int choiceType, int choiceValue, MessageParams params) {
        // Checks HwLoginApi directly instead of the tracked LoginCallback state. It returns with
        // no failure report when logged out or when params is null.
        if (!HwLoginApi.isLogin() || params == null) {
            UspLog.e(TAG, "sendUserChoice, not login or msg data is null");
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        // reply to the sender of an inbox message, otherwise to its recipient
        String recipient = params.isInboxMessage() ? params.getSender() : params.getRecipient();
        // Like a read receipt, the choice points at the message through its own global id. Option
        // type 12 is set on the caller's params before fillMessageMandatoryValues reads it.
        params.setRefGlobalMsgId(params.getGlobalMsgId());
        params.setMsgOptionType(12);
        UspLog.d(TAG, "sendUserChoice, recipient: " + MoreStrings.maskPhoneNumber(recipient));
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 8);
        // msgId is always 0 here; the choice itself travels as the values under keys 36 and 37.
        fillMessageMandatoryValues(message, 0L, recipient, params);
        message.addUint(36, choiceType);
        message.addUint(37, choiceValue);
        // The text goes under key 43, and only when it is non-empty.
        if (!TextUtils.isEmpty(params.getTextContent())) {
            message.addString(43, params.getTextContent());
        }
        message.send();
    }

    /**
     * send compose state
     *
     * @param recipient is target phone Number
     * @param isComposing compose state flag
     * @param params is MessageParams
     */
    public void sendComposingState(String recipient, boolean isComposing, MessageParams params) {
        String prefix = "sendComposingState";
        // A null params returns with only a log line and no failure report.
        if (params == null) {
            UspLog.w(TAG, prefix + " param is null");
            return;
        }
        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, prefix + ", recipient: " + MoreStrings.toSafeString(recipient)
                    + HINT_USER_LOGOUT);
            // The logged-out report always uses option type 8, even when isComposing is false.
            mHiImCallback.reportMessageSendFailed(0L, params.getMsgServiceType(),
                    8, 0, 10000001, null,
                    0L);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, prefix + ", recipient: " + MoreStrings.toSafeString(recipient));
        UspMessage message = new UspMessage(instanceId, 156, 0, id, 8);
        // true selects option type 8 and false selects 9; it is set on params before
        // fillMessageMandatoryValues reads it. msgId is 0 and the text goes under key 8.
        params.setMsgOptionType(isComposing ? 8 : 9);
        fillMessageMandatoryValues(message, 0, recipient, params);
        message.addString(8, params.getTextContent());
        message.send();
    }

    /**
     * send compose state
     *
     * @param recipient is target phone Number
     * @param msgServiceType is the service type of message
     * @param msgContentType is content type
     * @param isComposing compose state flag
     */
    public void sendComposingState(String recipient, int msgServiceType,
            int msgContentType, boolean isComposing) {
        // Plain-value overload: only recipient, service type, content type and option type 8 or 9
        // are sent.
        if (!mLoginCallback.isLogin()) {
            UspLog.w(TAG, "sendComposingState, recipient: "
                    + MoreStrings.toSafeString(recipient) + HINT_USER_LOGOUT);
            mHiImCallback
                    .reportMessageSendFailed(0L, msgServiceType, 8, 0, 10000001, null, 0L);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSend.objAlloc(instanceId, 0);
        UspLog.d(TAG, "sendComposingState, recipient: " + MoreStrings.toSafeString(recipient));
        UspMessage reqMsg = new UspMessage(instanceId, 156, 0, id, 8);
        reqMsg.addString(4, recipient);
        reqMsg.addUint(17, msgServiceType);
        reqMsg.addUint(7, msgContentType);
        if (isComposing) {
            reqMsg.addUint(16, 8);
        } else {
            reqMsg.addUint(16, 9);
        }
        reqMsg.send();
    }

    /**
     * Writes the mode to module 20, key 5 and returns true only when UspCfg.setUint returns
     * SUCCESS (0).
     */
    boolean setSyncMessageMode(int mode) {
        int result = UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 20, 5, mode);
        if (result != SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * begin the message controller
     */
    public void beginMessageController() {
        // Both controller methods only forward to HiImCallback.
        mHiImCallback.beginMessageController();
    }

    /**
     * stop the message controller
     */
    public void stopMessageController() {
        mHiImCallback.stopMessageController();
    }

    /**
     * sync new message
     */
    public void syncNewMessage() {
        // Sync request built on a UspHiImSync object, not a send object. It has no login check of
        // its own; pushSyncNewMessage and the login handler check state before calling it.
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSync.objAlloc(instanceId, 0);
        UspLog.d(TAG, "syncNewMessage");
        UspMessage message = new UspMessage(instanceId, 155, 0, id, 3);
        // mChatType 0 selects 5 and any other value selects 4, so after init(context, 1) every
        // sync request carries 4 under key 17.
        int UMBSType = mChatType == 0 ? 5 : 4;
        message.addUint(17, UMBSType);
        message.send();
    }

    /**
     * stop all message sync controller
     */
    public void stopAllMsgSync() {
        // Same sync object type, with final argument 4 and no fields; the login handler calls it
        // on state 4.
        int instanceId = UspSys.getInitialInstanceId();
        int id = UspHiImSync.objAlloc(instanceId, 0);
        UspLog.d(TAG, "stopAllMsgSync");
        UspMessage message = new UspMessage(instanceId, 155, 0, id, 4);
        message.send();
    }

    /**
     * The listener setters only forward to HiImCallback; the overloads differ in listener type and
     * in whether they are keyed by service type.
     */
    public void setOnMessageSentListener(HiImApi.OnMessageSentListener listener) {
        mHiImCallback.setOnMessageSentListener(listener);
    }

    public void setOnMessageReceivedListener(HiImApi.OnMessageReceivedListener listener) {
        mHiImCallback.setOnMessageReceivedListener(listener);
    }

    public void setOnMessageSentListener(Integer serviceType,
            HiImApi.OnNewMessageSentListener listener) {
        mHiImCallback.setOnMessageSentListener(serviceType, listener);
    }

    public void setOnMessageReceivedListener(Integer serviceType,
            HiImApi.OnMessageReceivedListener listener) {
        mHiImCallback.setOnMessageReceivedListener(serviceType, listener);
    }

    public void setOnMessageReceivedListener(Integer serviceType,
            HiImApi.OnNewMessageReceivedListener listener) {
        mHiImCallback.setOnMessageReceivedListener(serviceType, listener);
    }

    /**
     * Module 21, key 3; the UspCfg.setUint result is ignored, unlike in setSyncMessageMode.
     */
    void setRequestDeliveryStatus(int enable) {
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), /* instanceId */
                21, /* module id */
                3, /* key */
                enable); /* value */
    }

    /**
     * Display counterpart of setRequestDeliveryStatus at module 21, key 4; its result is ignored
     * too.
     */
    void setRequestDisplayStatus(int enable) {
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(),
                21,
                4,
                enable);
    }

    /**
     * Forwards the id of a message that was just stored to HiImCallback.
     */
    public void onMsgInsertToDb(long msgId) {
        UspLog.d(TAG, "onMsgInsertToDb begin " + msgId);
        mHiImCallback.onMsgInsertToDb(msgId);
    }

    /**
     * Checks HwLoginApi instead of the tracked state and syncs only when logged in; a logged-out
     * call does nothing.
     */
    public void pushSyncNewMessage() {
        boolean ret = HwLoginApi.isLogin();
        UspLog.d(TAG, "pushSyncNewMessage isConnected " + ret);
        if (ret) {
            syncNewMessage();
        }
    }

    /**
     * The login state is read from HwLoginApi before the callback is registered. mHiImCallback
     * must be assigned before initModules passes it to UspHiImSend and UspHiImSync, and the
     * message sequence is loaded last.
     */
    private HiImManager(Context context, int chatType) {
        UspLog.i(TAG, "init, version: " + VERSION);
        // Starting from getLoginState lets isLogin() answer correctly before the first state
        // change arrives.
        mLoginCallback = new LoginCallback(HwLoginApi.getLoginState());
        HwLoginApi.setCallBack(mLoginCallback);
        mHiImCallback = HiImCallback.getInstance(context);

        mContext = context;
        mChatType = chatType;
        initModules();
        mHiImCallback.initMsgSeq();
    }

    /**
     * check and create dirs
     * @param path the data file path
     * @return if create path is success
     */
    private static boolean checkAndCreateFilePath(String path) {
        // Checks run in order: empty, character pattern, directory creation through
        // CommonUtils.safeCreateFileDir, then read and write access. Any failure logs an error and
        // returns false.
        if (TextUtils.isEmpty(path)) {
            UspLog.e(TAG, "path is empty.");
            return false;
        }
        // Pattern.matches tests the whole string, so "/data/app_cfg" passes while "cfg/dir" or
        // "/a-b" fails.
        if (!Pattern.matches(PATTERN_FILE_PATH, path)) {
            UspLog.e(TAG, "path contains invalid character.");
            return false;
        }
        if (!CommonUtils.safeCreateFileDir(path)) {
            UspLog.e(TAG, "directory does not exist, failed to make it.");
            return false;
        }
        File file = new File(path);
        // Access is checked after creation, so a directory that exists but cannot be written still
        // fails.
        if (!file.canRead() || !file.canWrite()) {
            UspLog.e(TAG, "invalid path, unable to access it.");
            return false;
        }
        return true;
    }

    // HiImSend and HiImSync initial
    private void initModules() {
        // Initialises UspHiImSend, then UspHiImSync. If either returns non-zero, the method stops
        // before the callback registration at the end, so neither module receives mHiImCallback.
        UspLog.d(TAG, "initModules initial HiImSend and HiImSync.");
        if (UspHiImSend.initial() != SUCCESS) {
            UspLog.e(TAG, "HiImSend initial fail.");
            return;
        }

        if (UspHiImSync.initial() != SUCCESS) {
            UspLog.e(TAG, "HiImSync initial fail.");
            return;
        }

        // Callbacks are keyed by the solution id, not the initial instance id used for messages
        // and config; destroyModules unregisters with the same id.
        int instanceId = HwCaasEngine.getSolutionId();
        UspHiImSend.setCallback(instanceId, mHiImCallback);
        UspHiImSync.setCallback(instanceId, mHiImCallback);
    }

    /**
     * Reverse of initModules: both callbacks are unset before the modules are deactivated. Being
     * static, it can run without an instance.
     */
    protected static void destroyModules() {
        int instanceId = HwCaasEngine.getSolutionId();
        UspHiImSend.unsetCallback(instanceId);
        UspHiImSync.unsetCallback(instanceId);
        UspHiImSend.deactivate();
        UspHiImSync.deactivate();
    }

    // this class is used to listener login
    class LoginCallback implements ILoginCallback {

        /**
         * Tracks login state for the manager; only state 1 counts as logged in. Only
         * onLoginStateChange does any work, and the other callbacks are empty. It is registered
         * before mHiImCallback is assigned, and it checks that field for null before each use.
         */
        private int mLoginState = 0;

        private LoginCallback(int loginState) {
            mLoginState = loginState;
        }

        boolean isLogin() {
            return mLoginState == 1;
        }

        @Override
        public void onLogin(int statusCode, int error) {
        }

        @Override
        public void onLogout(int statusCode, int error) {
        }

        @Override
        public void onError(int errorState, int errorCode, String errorDescription) {
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int errorCode) {
            // The state is stored before anything else runs, so isLogin() already reflects
            // newState during the sync and sequence calls below.
            mLoginState = newState;
            UspLog.i(TAG, "onLoginStateChange newState: " + HwLoginApi.stateToString(newState)
                    + ", oldState:" + HwLoginApi.stateToString(oldState)
                    + ", reason:" + errorCode);
            switch (newState) {
                // State 4 stops every sync and then resets the stored sequence in HiImCallback to
                // -1.
                case 4:
                    stopAllMsgSync();
                    UspLog.i(TAG, "onLoginStateChange storeMsgSeq");
                    if (null != mHiImCallback) {
                        mHiImCallback.storeMsgSeq(-1);
                    }
                    break;
                // State 1 reloads the sequence, clears the sync environment when the user changed,
                // and then starts a sync; the sync runs even when mHiImCallback is null.
                case 1:
                    if (null != mHiImCallback) {
                        UspLog.i(TAG, "onLogin update seq in cfg");
                        mHiImCallback.initMsgSeq();

                        if (compareAndUpdateAccountId()) {
                            onClearEnvData();
                        }
                    }
                    syncNewMessage();
                    break;
                default:
                    UspLog.d(TAG, "nothing to do");
            }
        }

        @Override
        public void onHeartBeatTimeout() {
        }
    }

    /**
     * Returns true when the sync environment should be cleared: when the current user id is empty,
     * or when it differs from the last id HiImCallback holds. Only in the differing case is the
     * account id from SharedPreferences saved as the last account id; an empty current id returns
     * true without saving.
     */
    private boolean compareAndUpdateAccountId() {
        String currentUserId = mHiImCallback.getUserId();
        String lastUserId = mHiImCallback.getlastUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            HwLogUtil.e(TAG, "error currentUserId is null", true);
            return true;
        }

        // With last id "u1" and current "u2" the result is true, and with both "u1" it is false. A
        // null last id with a non-empty current id also gives true, since equals(null) is false.
        boolean needClearEvn = !currentUserId.equals(lastUserId);

        String accountId = SharedPreferencesUtils.getAccountId(mContext);
        HwLogUtil.d(TAG, " shouldUpdateLastUserId " + needClearEvn, true);
        if (needClearEvn) {
            SharedPreferencesUtils.saveLastAccountId(mContext, accountId);
        }

        return needClearEvn;
    }

    /**
     * Asks UspHiImSync to clear its environment; the login handler calls this when
     * compareAndUpdateAccountId returns true.
     */
    public void onClearEnvData() {
        UspHiImSync.clearEnv();
    }
}
