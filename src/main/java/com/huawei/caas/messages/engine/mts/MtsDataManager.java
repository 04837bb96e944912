/*
 * Stores file messages through the content resolver and feeds outgoing ones into the send queue. A
 * message is one row in the inbox or sent table plus file_transfer rows that point back to it
 * through message_id. The static context set by init is the only shared state, and most methods do
 * nothing, or return null, until init has run. On the way out, insertMtsInfoToDb stores the row
 * and its files and then calls queueSend. On the way in, insertDownloadMtsInfoToDb stores the
 * inbox row and reports to the receive handler. Status updates rewrite transfer_status on every
 * file row of a message and then notify the listeners.
 */
package com.huawei.caas.messages.engine.mts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSenderContainer;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MtsLocalProcessTask;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message store side of file messages: a file message is its row in the messages table and
 * one file_transfer row per file (in file order), whose transfer_status is the FileStatus ordinal.
 * Results of queries go back to the receive handler that asked.
 */
public class MtsDataManager {
    private static final String TAG = "MtsDataManager";

    /**
     * Column that links file_transfer rows to their message; every file query, update and delete
     * filters on it.
     */
    private static final String MESSAGE_ID = "message_id";

    /**
     * Set by init and null until then; callers check it before they touch the content resolver.
     */
    private static volatile Context sContext;

    /**
     * The only instance is the one SingletonHolder creates.
     */
    private MtsDataManager() {
    }

    /**
     * The JVM creates INSTANCE once, when SingletonHolder is first loaded by the first call here.
     */
    public static MtsDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The context is kept in a static field as given, so it stays referenced for the life of the
     * process.
     */
    public static void init(Context context) {
        sContext = context;
    }

    /**
     * The message with its files (as its file list) as stored, or null before init.
     */
    public MtsMessageParams mtsQueryMsgInfo(long msgId) {
        // Read once into a local, so the null check and the message lookup see the same value.
        Context context = sContext;
        if (context == null) {
            Log.e(TAG, "mtsQueryMsgInfo before init");
            return null;
        }
        MtsMessageParams params = new MtsMessageParams(MessageDataManager.getMessageInfo(context, msgId, true));
        // Stored file rows replace the message's file list only when at least one row exists; a
        // message with no rows keeps the file list its stored info already had.
        List<MessageFileContent> files = queryFiles(msgId);
        if (!files.isEmpty()) {
            params.setFileContentList(files);
        }
        // Files inside forwarded messages are converted to MtsMessageFileContent here, because
        // they are read from the body and not from file_transfer rows.
        toTransferFiles(params.getForwardMessageInfoList());
        return params;
    }

    /**
     * The files of forwarded messages (read from the forward's body) as the transfer tasks keep
     * them, so that what they record on a file stays in the forward.
     */
    private static void toTransferFiles(List<ForwardMessageInfo> infos) {
        // A null list is walked as empty; recursion ends at forwards that have no nested forward
        // list.
        for (ForwardMessageInfo info : infos == null ? Collections.<ForwardMessageInfo>emptyList() : infos) {
            List<MessageFileContent> files = info == null ? null : info.getFileContentList();
            if (files != null) {
                List<MessageFileContent> transferFiles = new ArrayList<>();
                for (MessageFileContent file : files) {
                    // Null entries stay null, MtsMessageFileContent entries are kept as the same
                    // object, and any other entry is wrapped; the order of the files is unchanged.
                    transferFiles.add(file == null || file instanceof MtsMessageFileContent ? file
                        : new MtsMessageFileContent(file));
                }
                info.setFileContentList(transferFiles);
            }
            // Recurses into nested forwards. For example, forward A holding forward B with two
            // plain files converts A's files first and then B's two.
            toTransferFiles(info == null ? null : info.getForwardMessageInfoList());
        }
    }

    /**
     * Stores each outgoing file message (in the outbox when it has no id yet) with its files, and
     * queues it for sending: the first of its content type starts its local processing at once.
     */
    public void insertMtsInfoToDb(List<HwMessageData> messages) {
        // A null list, or a call before init, stores and queues nothing.
        if (messages == null || sContext == null) {
            return;
        }
        for (HwMessageData data : messages) {
            if (data == null) {
                continue;
            }
            // Only messages without a positive id get a new row. If that insert fails, the message
            // is skipped with no files and no queueing. A message that already has an id just has
            // its files replaced and is queued again.
            if (data.getMsgId() <= 0 && !insertMessage(data, MessageDataManager.MESSAGE_TYPE_QUEUED,
                MessageDataManager.MESSAGE_STATUS_PENDING)) {
                Log.e(TAG, "insertMtsInfoToDb, message not stored");
                continue;
            }
            // insertMessage has set the id by this point, so the file rows attach to the new row.
            replaceFiles(data.getMsgId(), filesOf(data));
            MtsMessageParams params = new MtsMessageParams(data);
            // The caller's data gets the same process id as the queued params, so later reports
            // about these params can be matched to it.
            data.setProcessId(params.getProcessId());
            queueSend(params);
        }
    }

    /**
     * Queues the message for sending by its content type; the first of the queue starts its local
     * processing at once.
     */
    private static void queueSend(MtsMessageParams params) {
        // The params are registered with the sender container before they enter the controller's
        // queue.
        MessageSenderContainer.getInstance().addMessageParam(params);
        MtsMsgSenderController.getInstance().addPararmsToQueue(params);
        // The peek is per content type, so it may return an earlier queued message of that type
        // rather than params.
        MtsMessageParams next = MtsMsgSenderController.getInstance().peekNextMessageParams(params.getMsgContentType());
        if (next != null) {
            // A local processing task runs on the pool for whatever the controller returned; null
            // means nothing starts now.
            MtsThreadPool.getsInstance().executeNewTask(new MtsLocalProcessTask(next, sContext));
        }
    }

    /**
     * A file message row of the messages table (the IM store keeps only text rows); its id goes to
     * the message. A message without a thread gets the thread of its peer.
     */
    private boolean insertMessage(HwMessageData data, int type, int status) {
        // Only the inbox type counts as incoming; the queued type used for sends is outgoing.
        boolean isInbox = type == MessageDataManager.MESSAGE_TYPE_INBOX;
        String peer = isInbox ? data.getSender() : data.getRecipient();
        // A missing thread is resolved from the peer's address, phone number and account id. The
        // thread type is taken from service type, device type and chat type, and the result is
        // written back into data.
        if (data.getThreadId() <= 0) {
            AccountInfo peerInfo = isInbox ? data.getCallerAccountInfo() : data.getCalleeAccountInfo();
            int devType = isInbox ? data.getSenderDevType() : data.getRecipientDevType();
            data.setThreadId(MessageDataManager.getOrCreateThreadId(sContext, peer,
                peerInfo == null ? null : peerInfo.getPhoneNumber(), peerInfo == null ? null : peerInfo.getAccountId(),
                MessageDataManager.getThreadType(data.getMsgServiceType(), devType, data.getChatType()), devType));
        }
        // Outgoing rows take the server's current time in place of the message time; incoming rows
        // keep the time they arrived with.
        if (!isInbox) {
            data.setMsgTime(HwMsgManager.getServerCurrentTime());
        }
        ContentValues values = new ContentValues();
        values.put("thread_id", data.getThreadId());
        // With no sender set, the row's address falls back to this user's own account id.
        values.put("address", data.getSender() == null ? SharedPreferencesUtils.getAccountId() : data.getSender());
        // recv_address is this user for incoming rows and the peer for outgoing ones.
        values.put("recv_address", isInbox ? SharedPreferencesUtils.getAccountId() : peer);
        values.put("date", data.getMsgTime());
        values.put("date_sent", data.getMsgTime());
        // Outgoing rows are always stored as read (1).
        values.put("read", isInbox ? data.getRead() : 1);
        values.put("status", status);
        values.put("type", type);
        values.put("body", data.getTextContent());
        values.put("content_type", data.getMsgContentType());
        values.put("global_msg_id", data.getGlobalMsgId());
        values.put("msg_opt", data.getMsgOptionType());
        values.put("msg_service_type", data.getMsgServiceType());
        values.put("msg_seq", data.getMsgSeq());
        values.put("send_type", data.getSendType());
        values.put("chat_type", data.getChatType());
        // data1 holds the media flag; updateMediaTag rewrites the same column.
        values.put("data1", data.getMediaFlag());
        // The row goes to the inbox or the sent URI, scoped by the current account id.
        Uri uri = sContext.getContentResolver().insert((isInbox ? MessageTable.Inbox.getContentUri()
            : MessageTable.Sent.getContentUri()).buildUpon()
            .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build(), values);
        // The new id is parsed from the returned URI. On a null URI the id is left unchanged and
        // false is returned, though the thread id and time set above stay on data.
        if (uri != null) {
            data.setMsgId(ContentUris.parseId(uri));
        }
        return uri != null;
    }

    /**
     * A resend asked for directly counts as a first attempt, not a retry.
     */
    public void resendMtsByMsgData(HwMessageData data) {
        executeResendMts(data, false);
    }

    /**
     * Sends the stored message's files again, under a new process id, through the sender's
     * compress step and the send queue.
     */
    public void executeResendMts(HwMessageData data, boolean isRetrying) {
        MtsMsgSenderHandler sender = MtsMsgSenderHandler.getInstance();
        // Files come fresh from the store, so the resend uses the paths and state saved there.
        MtsMessageParams params = data == null ? null : mtsQueryMsgInfo(data.getMsgId());
        // Nothing happens when the sender handler is absent, the data is null, init has not run,
        // or the message cannot be read.
        if (sender == null || params == null) {
            Log.e(TAG, "executeResendMts, nothing to resend");
            return;
        }
        params.setIsMtsRetrying(isRetrying);
        // The retry count is carried over from the caller's data, not from the stored row.
        params.setFileRetryCount(data.getSendFileRetryCount());
        List<HwMessageData> list = new ArrayList<>(Collections.singletonList(params));
        // The compress command is queued on the sender handler first.
        sender.obtainMessage(MtsMsgSenderHandler.CMD_COMPRESS_TASK, list).sendToTarget();
        // queueSend is posted to the same handler after the compress message, so its message queue
        // runs it only after that command has been handled.
        sender.post(() -> queueSend(params));
    }

    /**
     * A null array, or a call before init, deletes nothing; an id with no rows deletes nothing.
     */
    public void deleteFilesByMessageIds(long... messageIds) {
        if (messageIds == null || sContext == null) {
            return;
        }
        for (long messageId : messageIds) {
            // Each id is deleted with its own resolver call.
            sContext.getContentResolver().delete(fileUri(), MESSAGE_ID + " = ?",
                new String[] {String.valueOf(messageId)});
        }
    }

    public void updateMtsFileInfo(MtsMessageParams params) {
        if (params != null) {
            // Replaces all file rows with the params' files (the list, or the single file). Null
            // params are ignored.
            replaceFiles(params.getMsgId(), filesOf(params));
        }
    }

    /**
     * A forward keeps its forwarded messages, with their cloud parameters, as the JSON body.
     */
    public void updateCloudParamToForwardMessage(MtsMessageParams params) {
        if (params == null || sContext == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The whole forward list is serialized and overwrites the body, so any entry missing from
        // the list is dropped from the stored forward.
        values.put("body", GsonUtils.parseJsonString(params.getForwardMessageInfoList()));
        sContext.getContentResolver().update(messageUri(params.getMsgId()), values, null, null);
    }

    /**
     * Keeps the media tag in messages.data1, where the message queries read it back.
     */
    public void updateMediaTag(MtsMessageParams params) {
        if (params == null || sContext == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("data1", params.getMediaFlag());
        sContext.getContentResolver().update(messageUri(params.getMsgId()), values, null, null);
    }

    /**
     * Stores the new transfer status of the message's files and the message's own state, and
     * tells the send listener.
     */
    public void updateMtsStatus(StatusInfo statusInfo) {
        if (statusInfo == null || statusInfo.getMessageData() == null || sContext == null) {
            return;
        }
        MessageData messageData = statusInfo.getMessageData();
        // The file transfer's message id is used when it is positive; otherwise the row's own id
        // is used.
        long msgId = messageData.getFileTrans().getMessageId() > 0 ? messageData.getFileTrans().getMessageId()
            : messageData.getId();
        FileStatus status = statusInfo.getFileStatus();
        // The enum ordinal is stored, so reordering FileStatus changes the meaning of rows already
        // saved.
        setTransferStatus(msgId, status);
        // Only a final outcome (send success or a send error) touches the message row;
        // intermediate statuses update only the file rows.
        if (status == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS || FileStatus.isFileTransStateSendError(status)) {
            HwMessageData data = new HwMessageData();
            data.setMsgId(msgId);
            data.setGlobalMsgId(messageData.getGlobalMsgId());
            data.setMsgTime(messageData.getDate());
            data.setBase64MsgSignature(messageData.getMsgSignature());
            data.setBase64SignatureByCloud(messageData.getPubKeySignature());
            boolean isSent = status == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS;
            // Success gives COMPLETE status with OUTBOX type; an error gives FAILED status with
            // FAILED type. Both carry the global id, date and both signatures.
            data.setMsgStatus(isSent ? MessageDataManager.MESSAGE_STATUS_COMPLETE
                : MessageDataManager.MESSAGE_STATUS_FAILED);
            MessageDataManager.updateMessageTable(sContext, data,
                isSent ? MessageDataManager.MESSAGE_TYPE_OUTBOX : MessageDataManager.MESSAGE_TYPE_FAILED);
        }
        // The send listener hears every status, intermediate ones included, whenever the sender
        // handler exists.
        MtsMsgSenderHandler sender = MtsMsgSenderHandler.getInstance();
        if (sender != null) {
            sender.getMtsSenderListener().reportStatusChange(statusInfo);
        }
    }

    /**
     * A one-by-one forward (11): each forwarded message is stored as a message of its own, with its
     * files, and waits under a process id of its own, which its forward entry names, for the
     * sender's forward step to send them one by one.
     */
    public void insertForwardMessageInfo(HwMessageData data) {
        MtsMsgSenderHandler sender = MtsMsgSenderHandler.getInstance();
        // Nothing is stored unless the data, the sender handler, the forward list and the context
        // all exist.
        if (data == null || sender == null || data.getForwardMessageInfoList() == null || sContext == null) {
            return;
        }
        List<ForwardMessageInfo> entries = new ArrayList<>();
        for (ForwardMessageInfo info : data.getForwardMessageInfoList()) {
            // Each forwarded entry becomes a new message with the forward's service type and the
            // entry's own content type and single file.
            HwMessageData item = info == null ? null
                : new HwMessageData(data.getMsgServiceType(), info.getMsgContentType(), info.getFileContent());
            if (item == null) {
                continue;
            }
            item.setFileContentList(info.getFileContentList());
            item.setForwardMessageInfoList(info.getForwardMessageInfoList());
            item.setTextContent(info.getTextContent());
            item.setSender(data.getSender());
            item.setRecipient(data.getRecipient());
            // The forward's thread is copied, so insertMessage resolves a thread only when the
            // forward has none.
            item.setThreadId(data.getThreadId());
            item.setCallerAccountInfo(data.getCallerAccountInfo());
            item.setCalleeAccountInfo(data.getCalleeAccountInfo());
            if (insertMessage(item, MessageDataManager.MESSAGE_TYPE_QUEUED, MessageDataManager.MESSAGE_STATUS_PENDING)) {
                replaceFiles(item.getMsgId(), filesOf(item));
                MtsMessageParams sub = new MtsMessageParams(item);
                // The message is registered but not queued through queueSend; the sender's forward
                // step sends it later.
                MessageSenderContainer.getInstance().addMessageParam(sub);
                MtsForwardMessageInfo entry = new MtsForwardMessageInfo(info);
                entry.setProcessId(sub.getProcessId());
                entry.setMsgId(item.getMsgId());
                entries.add(entry);
            }
        }
        // Only stored entries stay in the list. For example, three entries with one null and one
        // failed insert leave a list of one.
        data.setForwardMessageInfoList(entries);
        sender.forwardMtsFile(data);
    }

    public void updateMtsCopyToLocalSuccess(MtsMessageParams params) {
        // Only the file rows are rewritten; the status and listeners are left as they are.
        updateMtsFileInfo(params);
    }

    /**
     * A download the user asked for finished: the files now have their local paths.
     */
    public void updateFileTransPath(MtsMessageParams params) {
        // Files are replaced before the status is set, because replaceFiles writes each file's own
        // transfer_status, which the next line then overwrites for every row.
        updateMtsFileInfo(params);
        if (params != null) {
            setTransferStatus(params.getMsgId(), FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS);
            // Code 0 is reported along with the new status.
            reportDownloadStatus(params, 0);
        }
    }

    /**
     * Stores a received file message in the inbox with its files and tells the download listeners
     * its download status; the service then hands on the next message.
     */
    public void insertDownloadMtsInfoToDb(MtsMessageParams params) {
        if (params == null || sContext == null) {
            return;
        }
        // The received message is stored with the inbox type and no status.
        if (insertMessage(params, MessageDataManager.MESSAGE_TYPE_INBOX, MessageDataManager.MESSAGE_STATUS_NONE)) {
            replaceFiles(params.getMsgId(), filesOf(params));
            reportDownloadStatus(params, 0);
        }
        // The receive handler is told whether or not the insert succeeded.
        MtsMsgReceiveHandler receiver = MtsMsgReceiveHandler.getInstance();
        if (receiver != null) {
            receiver.notifyMsgInsertDb(params);
        }
    }

    public void updateForwardMessageInfo(MtsMessageParams params, int transferStatus) {
        // The body is rewritten first; that call does its own null checks.
        updateCloudParamToForwardMessage(params);
        if (params != null && sContext != null) {
            ContentValues values = new ContentValues();
            // transferStatus is written as given, not converted from a FileStatus, and is also
            // passed on as the report code.
            values.put("transfer_status", transferStatus);
            sContext.getContentResolver().update(fileUri(), values, MESSAGE_ID + " = ?",
                new String[] {String.valueOf(params.getMsgId())});
            reportDownloadStatus(params, transferStatus);
        }
    }

    /**
     * The download of the message is over once its state is stored: the receive handler lets it
     * go and the download listeners learn the status.
     */
    private static void reportDownloadStatus(MtsMessageParams params, int code) {
        // params must not be null; every caller checks this before the call.
        MtsMsgReceiveHandler receiver = MtsMsgReceiveHandler.getInstance();
        if (receiver != null) {
            // The params leave the receive handler's map before any report is sent.
            receiver.removeMsgParamsInMap(params);
        }
        // A report goes out only when the params carry a download status.
        if (receiver != null && params.getFileDownloadStatus() != null) {
            receiver.reportDownloadStatusOut(getDownloadMessageItemData(params), params.getFileDownloadStatus(), code,
                params.getFwdOrMultiDownloadByUserId());
        }
    }

    /**
     * Looks up the message whose file the user wants to download and hands it to the receive
     * handler, or tells it that there is no such message.
     */
    public void getDownloadMtsMessageInfo(long messageId, String mediaId, int threadPriority) {
        MtsMsgReceiveHandler receiver = MtsMsgReceiveHandler.getInstance();
        // The query runs before the receiver check, so it runs even when there is no receiver to
        // hand the result to.
        MtsMessageParams params = mtsQueryMsgInfo(messageId);
        if (receiver == null) {
            return;
        }
        // The query counts as failed when the message cannot be read, init has not run, or the
        // message has neither a file list nor a forward list.
        if (params == null || (params.getFileContentList() == null && params.getForwardMessageInfoList() == null)) {
            receiver.onDownloadByUserQueryDbFail(messageId, mediaId);
            return;
        }
        params.setIsDownloadByUser(true);
        params.setFwdOrMultiDownloadByUserId(mediaId);
        params.setThreadPriority(threadPriority);
        receiver.onDownloadByUserQueryDbSuccess(params);
    }

    /**
     * Nothing is reported when there is no receiver or the message cannot be read.
     */
    public void getCancelDownloadMtsMessageInfo(long messageId, String mediaId) {
        MtsMsgReceiveHandler receiver = MtsMsgReceiveHandler.getInstance();
        MtsMessageParams params = mtsQueryMsgInfo(messageId);
        if (receiver != null && params != null) {
            receiver.onCancelByUserQueryDbSuccess(params);
        }
    }

    public void updateMtsFileStatusRemote(MtsMessageParams params, int status, int errorCode) {
        if (params == null || sContext == null) {
            return;
        }
        Log.i(TAG, "updateMtsFileStatusRemote " + params.getMsgId() + " status " + status + " error " + errorCode);
        ContentValues values = new ContentValues();
        // The raw status int is written to every file row of the message, and errorCode becomes
        // the report code.
        values.put("transfer_status", status);
        sContext.getContentResolver().update(fileUri(), values, MESSAGE_ID + " = ?",
            new String[] {String.valueOf(params.getMsgId())});
        reportDownloadStatus(params, errorCode);
    }

    /**
     * The stored form of a downloaded message, as the download status reports carry it.
     */
    public static MessageData getDownloadMessageItemData(MtsMessageParams params) {
        MessageData data = new MessageData();
        data.setId(params.getMsgId());
        // The same id is set as both the row id and the file transfer's message id, so
        // updateMtsStatus resolves the same id either way.
        data.getFileTrans().setMessageId(params.getMsgId());
        data.setGlobalMsgId(params.getGlobalMsgId());
        data.setContentType(params.getMsgContentType());
        data.setMsgServiceType(params.getMsgServiceType());
        data.setDate(params.getMsgTime());
        data.setAddress(params.getSender());
        data.setMsgSeq(params.getMsgSeq());
        return data;
    }

    /**
     * A non-null list wins even when it is empty. For example, an empty list with one single file
     * set yields no files, so no rows are stored.
     */
    private static List<MessageFileContent> filesOf(HwMessageData data) {
        if (data.getFileContentList() != null) {
            return data.getFileContentList();
        }
        return data.getFileContent() == null ? Collections.emptyList()
            : Collections.singletonList(data.getFileContent());
    }

    private void replaceFiles(long msgId, List<MessageFileContent> files) {
        // An unstored message (id 0 or less), or a call before init, writes nothing.
        if (sContext == null || msgId <= 0) {
            return;
        }
        // Old rows are deleted first, so calling this twice does not duplicate the files.
        deleteFilesByMessageIds(msgId);
        for (MessageFileContent file : files) {
            // Null files are skipped, and each file is inserted with its own call.
            if (file != null) {
                sContext.getContentResolver().insert(fileUri(), fileValues(msgId, file));
            }
        }
    }

    private void setTransferStatus(long msgId, FileStatus status) {
        // A null status, or a call before init, leaves the rows unchanged.
        if (status == null || sContext == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("transfer_status", status.ordinal());
        sContext.getContentResolver().update(fileUri(), values, MESSAGE_ID + " = ?",
            new String[] {String.valueOf(msgId)});
    }

    /**
     * Maps a file to its file_transfer row. queryFiles reads back the same columns, so a column
     * added here must also be read there.
     */
    private static ContentValues fileValues(long msgId, MessageFileContent file) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, msgId);
        values.put("file_local_path", file.getFilePath());
        values.put("file_uri", file.getFileUrl());
        values.put("file_name", file.getFileName());
        values.put("file_size", file.getFileSize());
        values.put("file_duration", file.getFileDuration());
        values.put("file_sound_wave", file.getFileSoundWave());
        values.put("file_width", file.getFileWidth());
        values.put("file_height", file.getFileHeight());
        values.put("thumb_width", file.getThumbWidth());
        values.put("thumb_height", file.getThumbHeight());
        values.put("thumb_uri", file.getThumbUrl());
        values.put("thumb_local_path", file.getThumbPath());
        values.put("latitude", file.getLatitude());
        values.put("longitude", file.getLongitude());
        values.put("file_note", file.getFileNote());
        // The file's own transfer status is stored, not one taken from the message.
        values.put("transfer_status", file.getFileTransferStatus());
        values.put("aes_key", file.getFileAesKey());
        values.put("file_display_index", file.getFileDisplayIndex());
        values.put("file_media_type", file.getFileMediaType());
        values.put("share_file_type", file.getShareFileType());
        values.put("file_source_type", file.getFileSourceType());
        values.put("real_sent_hash", file.getRealSentHash());
        return values;
    }

    private List<MessageFileContent> queryFiles(long msgId) {
        List<MessageFileContent> files = new ArrayList<>();
        // Rows come back in whatever order the query returns them.
        Cursor cursor = SqlUtil.query(sContext, fileUri(), null, MESSAGE_ID + " = ?",
            new String[] {String.valueOf(msgId)});
        // A null cursor gives an empty list, which mtsQueryMsgInfo treats as no stored files.
        if (cursor == null) {
            return files;
        }
        try {
            while (cursor.moveToNext()) {
                MtsMessageFileContent file = new MtsMessageFileContent();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                file.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_local_path")));
                file.setFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("file_uri")));
                file.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                file.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
                file.setFileDuration(cursor.getInt(cursor.getColumnIndexOrThrow("file_duration")));
                file.setFileSoundWave(cursor.getString(cursor.getColumnIndexOrThrow("file_sound_wave")));
                file.setFileWidth(cursor.getInt(cursor.getColumnIndexOrThrow("file_width")));
                file.setFileHeight(cursor.getInt(cursor.getColumnIndexOrThrow("file_height")));
                file.setThumbWidth(cursor.getInt(cursor.getColumnIndexOrThrow("thumb_width")));
                file.setThumbHeight(cursor.getInt(cursor.getColumnIndexOrThrow("thumb_height")));
                file.setThumbUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumb_uri")));
                file.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("thumb_local_path")));
                file.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                file.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                file.setFileNote(cursor.getString(cursor.getColumnIndexOrThrow("file_note")));
                file.setFileTransferStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")));
                file.setFileAesKey(cursor.getString(cursor.getColumnIndexOrThrow("aes_key")));
                file.setFileDisplayIndex(cursor.getInt(cursor.getColumnIndexOrThrow("file_display_index")));
                file.setFileMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("file_media_type")));
                file.setShareFileType(cursor.getInt(cursor.getColumnIndexOrThrow("share_file_type")));
                file.setFileSourceType(cursor.getInt(cursor.getColumnIndexOrThrow("file_source_type")));
                file.setRealSentHash(cursor.getString(cursor.getColumnIndexOrThrow("real_sent_hash")));
                files.add(file);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return files;
    }

    /**
     * The account id is read on every call, so a change of account applies to the next file
     * access.
     */
    private static Uri fileUri() {
        return MessageTable.FileTransfer.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    /**
     * The row id is appended before the userId parameter.
     */
    private static Uri messageUri(long msgId) {
        return ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon()
            .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    private static final class SingletonHolder {
        private static final MtsDataManager INSTANCE = new MtsDataManager();
    }
}
