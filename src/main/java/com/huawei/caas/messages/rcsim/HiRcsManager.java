/*
 * Turns app-level messaging requests into numbered-field UspMessage requests and sends them: new
 * messages, revokes, composing states, delivered, displayed and read reports, and start or stop of
 * message sync. A single manager per process is created by init under LOCK and returned by get.
 * The inner LoginCallback is registered with HwLoginApi and caches the login state. It starts sync
 * when the state becomes 1 and stops it when the state becomes 4. Most send paths refuse to build
 * a request unless that cached state is 1, and report refusals through
 * HiRcsCallback.reportMessageSendFailed with a Bundle from createMsgFailedBundle. Media content is
 * written either flat onto the message or as indexed sub-bundles, and forwarded messages nest
 * bundles recursively through fillForwardMessageInfo and updateMsgContentType.
 */
package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.GroupAtPart;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiRcsSend;
import com.huawei.usp.UspHiRcsSync;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Callers must call init with a non-null Context before get; until then get returns null and no
 * instance method can be reached.
 */
public class HiRcsManager {
    /**
     * Used with matches(), so the whole path must be a slash followed by letters, digits,
     * underscores, dots or slashes; "/sdcard/rcs" passes, while "rcs/files" (no leading slash) and
     * "/data/my dir" (space) fail.
     */
    private static final String PATTERN_FILE_PATH = "/[a-zA-Z0-9_./]+";

    private static final String LOG_TAG = "HiRcsManager";
    /**
     * Sentinel for "no value": it is written to the config when the sequence is cleared, and
     * sequence and field values equal to it are left out of requests.
     */
    private static final long INVALID_LONG = -1;

    /**
     * Eight decimal places with Locale.ROOT, so the decimal separator is always a dot whatever the
     * device locale; 116.3974 becomes "116.39740000".
     */
    private static final String LOCATION_FORMAT = "%.8f";

    /**
     * Guards sInstance so that init and get see one consistent instance across threads.
     */
    private static final Object LOCK = new Object();

    private static HiRcsManager sInstance = null;

    /**
     * Shared receiver for the send and sync module callbacks and the sink for failure reports and
     * listener registration.
     */
    private HiRcsCallback mHiRcsCallback;
    /**
     * Kept so the send methods can ask isLogin before building a request.
     */
    private LoginCallback mLoginCallback;

    /**
     * Inner, not static, so that state changes can call syncNewMessage and stopAllMsgSync on the
     * owning manager.
     */
    class LoginCallback implements ILoginCallback {
        private int mLoginState = 0;

        /**
         * Seeded with the login state read at construction, so isLogin is right before the first
         * state-change event arrives.
         */
        private LoginCallback(int loginState) {
            this.mLoginState = loginState;
        }

        /**
         * Left empty, as are onLogout, onError and onHeartBeatTimeout; only onLoginStateChange
         * updates mLoginState, so these events do not change what isLogin returns.
         */
        @Override
        public void onLogin(int loginState, int errorCode) {
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int reason) {
            // Stored before acting, so any state other than 1, including 4, makes isLogin false
            // for later send calls.
            mLoginState = newState;
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "onLoginStateChange newState: %d, oldState: %d,"
                    + " reason: %d", newState, oldState, reason));
            // 1: logged in, 4: logging out
            if (newState == 1) {
                // Entering state 1 triggers a sync request so messages that arrived while logged
                // out are fetched.
                syncNewMessage();
            } else if (newState == 4) {
                // State 4 stops every running sync before the session goes away.
                stopAllMsgSync();
            } else {
                UspLog.d(LOG_TAG, "nothing to do");
            }
        }

        @Override
        public void onLogout(int LoginState, int errorCode) {
        }

        @Override
        public void onError(int loginState, int errorCode, String msg) {
        }

        @Override
        public void onHeartBeatTimeout() {
        }

        /**
         * Only state 1 counts as logged in; the initial 0, state 4 and any other value all make
         * the send methods report error 10000001 or return.
         */
        boolean isLogin() {
            return mLoginState == 1;
        }
    }

    /**
     * init method, initialize each module when created HiRcs object.
     *
     * @param context The context of current object.
     */
    public static void init(Context context) {
        // The log runs before the check, so it records the previous instance, which is null on the
        // first call.
        synchronized (LOCK) {
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "init, HiRcsManager sInstance: %s", sInstance));
            // Repeat calls are no-ops once an instance exists, so a later call with a different
            // Context is ignored; a null Context leaves sInstance null.
            if (sInstance == null && context != null) {
                sInstance = new HiRcsManager(context);
            }
        }
    }

    /**
     * Order matters: mHiRcsCallback must be assigned before initModules, because initModules
     * registers it with both modules, and initMsgSeq runs only after that registration.
     */
    private HiRcsManager(Context context) {
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "init, version: %s", "2019-08-15"));

        // The callback is built and registered before the modules start, so login changes during
        // start-up are already tracked.
        mLoginCallback = new LoginCallback(HwLoginApi.getRcsLoginState());
        HwLoginApi.setRcsCallBack(mLoginCallback);

        mHiRcsCallback = HiRcsCallback.getInstance(context);
        // A module start failure only logs inside initModules; construction still finishes and
        // init still stores the instance.
        initModules();
        mHiRcsCallback.initMsgSeq();
    }

    private void initModules() {
        UspLog.d(LOG_TAG, "initModules initial HiRcsSend and HiRcsSync.");
        // Any non-zero result is a failure; when the send module fails, the sync module is never
        // started and no callbacks are set.
        int result = UspHiRcsSend.initial();
        if (result != 0) {
            UspLog.e(LOG_TAG, "HiRcsSend initial fail.");
            return;
        }
        // Reached only if the send module started; a failure here leaves the send module running
        // without a callback.
        result = UspHiRcsSync.initial();
        if (result != 0) {
            UspLog.e(LOG_TAG, "HiRcsSync initial fail.");
            return;
        }
        // Both modules get the same callback object under the current solution id, so one
        // HiRcsCallback receives send and sync events.
        int solution = HwCaasEngine.getSolutionId();
        UspHiRcsSend.setCallback(solution, mHiRcsCallback);
        UspHiRcsSync.setCallback(solution, mHiRcsCallback);
    }

    /**
     * Undoes initModules in reverse order, removing callbacks before deactivating; it leaves
     * sInstance set, so get keeps returning the old manager.
     */
    protected static void destroyModules() {
        int solution = HwCaasEngine.getSolutionId();
        UspHiRcsSend.unsetCallback(solution);
        UspHiRcsSync.unsetCallback(solution);
        UspHiRcsSend.deactivate();
        UspHiRcsSync.deactivate();
    }

    /**
     * Returns null until init has succeeded.
     */
    public static HiRcsManager get() {
        synchronized (LOCK) {
            return sInstance;
        }
    }

    /**
     * Returns true only when the path is non-empty, fully matches PATTERN_FILE_PATH, is or becomes
     * a directory, and is both readable and writable.
     */
    private static boolean checkAndCreateFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            UspLog.e(LOG_TAG, "path is empty.");
            return false;
        }
        // The pattern is compiled on every call; this runs only when the storage root is set.
        Pattern pattern = Pattern.compile(PATTERN_FILE_PATH);
        Matcher matcher = pattern.matcher(path);
        boolean checkPath = matcher.matches();
        if (!checkPath) {
            UspLog.e(LOG_TAG, "path contains invalid character.");
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents, so "/a/b/c" with only "/a" present creates "b"
            // and "c".
            boolean mkdir = file.mkdirs();
            if (!mkdir) {
                UspLog.e(LOG_TAG, "directory does not exist, failed to make it.");
                return false;
            }
        } else if (!file.isDirectory()) {
            // mkdirs returns false when the path already exists, so an existing regular file at
            // this path ends in the false branch.
            boolean mkdir = file.mkdirs();
            if (!mkdir) {
                UspLog.e(LOG_TAG, "directory does not exist, failed to make it.");
                return false;
            }
        }
        // Checked after creation, so a directory made without read or write access is still
        // rejected.
        if (!file.canRead() || !file.canWrite()) {
            UspLog.e(LOG_TAG, "invalid path, unable to access it.");
            return false;
        }
        return true;
    }

    /**
     * Set callback what the app developers to be notified of the synchronization/connection messages operation result.
     *
     */

    public void setOnMessageSentListener(Integer context, HiRcsImApi.OnNewMessageSentListener listener) {
        // Listeners are stored in HiRcsCallback keyed by the Integer passed in.
        mHiRcsCallback.setOnMessageSentListener( context, listener);
    }

    /**
     * Set MessageReceived callback.
     *
     * @param listener New message arrived listener.
     */

    public void setOnMessageReceivedListener(Integer context,
            HiRcsImApi.OnNewMessageReceivedListener listener) {
        // Same keyed registration as the sent listener, for incoming messages.
        mHiRcsCallback.setOnMessageReceivedListener(context, listener);
    }

    /**
     * Set the client msg seq in the usp config.
     *
     * @param clientMsgSeq The message Seq.
     */
    public void setCfgClientMsgSeq(long clientMsgSeq) {
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "setCfgClientMsgSeq, clientMsgSeq: %d", clientMsgSeq));
        // The sequence is stored as a decimal string under config keys 81 and 2 of the initial
        // instance; 42 is written as "42".
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 81, 2, String
                .valueOf(clientMsgSeq));
    }

    /**
     * clear local msg seq when user logout chat application.
     *
     */
    public void clearCfgClientMsgSeq() {
        UspLog.d(LOG_TAG, "clearCfgClientMsgSeq, clientMsgSeq: ");
        // The callback's stored sequence is reset first, then the config entry is overwritten with
        // "-1", so both copies hold the sentinel.
        mHiRcsCallback.storeMsgSeq(INVALID_LONG);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 81, 2, String
                .valueOf(INVALID_LONG));
    }

    /**
     * Request to get synchronized new message to local message database.
     *
     */

    public void syncNewMessage() {
        // Each call allocates a fresh sync object under the initial instance and sends a 165
        // request whose last argument, 3, selects this operation.
        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSync.objAlloc(instanceId, 0);
        UspLog.d(LOG_TAG, "syncNewMessage");
        UspMessage request = new UspMessage(instanceId, 165, 0, instance,
                3);
        request.send();
    }

    /**
     * Mirrors syncNewMessage with last argument 4; it is called when the login state becomes 4.
     */
    public void stopAllMsgSync() {
        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSync.objAlloc(instanceId, 0);
        UspLog.d(LOG_TAG, "stopAllMsgSync");
        UspMessage request = new UspMessage(instanceId, 165, 0, instance,
                4);
        request.send();
    }

    /**
     * Set storage root directory to store thumbnail or file etc.
     *
     * @param path The path where the file is to be stored.
     */
    public void setCfgStorageRootDir(String path) {
        // An invalid or inaccessible path is only logged, so the config keeps its previous storage
        // root.
        if (checkAndCreateFilePath(path)) {
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 81, 3,
                    path);
        }
    }

    /**
     * With null params the bundle gets fixed defaults (content type 1, service type 181, operation
     * type 1, null global id) and errorCode is not stored; otherwise it copies the message's types
     * and id and adds errorCode as the response code.
     */
    private static Bundle createMsgFailedBundle(MessageParams params, int errorCode) {
        Bundle data = new Bundle();

        if (params == null) {
            data.putInt("message_content_type", 1);
            data.putInt("message_service_type", 181);
            data.putInt("message_operation_ype", 1);
            data.putString("global_message_id", null);
            return data;
        }

        data.putInt("message_content_type", params.getMsgContentType());
        data.putInt("message_service_type", params.getMsgServiceType());
        data.putInt("message_operation_ype", params.getMsgOptionType());
        data.putString("global_message_id", params.getGlobalMsgId());
        data.putInt("message_response_code", errorCode);

        return data;
    }

    /**
     * Shared by the location fill helpers so longitude and latitude are always written with the
     * same precision.
     */
    private static String formatLocation(double value) {
        return String.format(Locale.ROOT, LOCATION_FORMAT, value);
    }

    /**
     * add normal msg media content when send normal msg.
     *
     * @param msg sendmsg.
     * @param contentType contentType [MSG_CONTENT_AUDIO,MSG_CONTENT_IMAGE,MSG_CONTENT_VIDEO,MSG_CONTENT_LOCATION,
     * MSG_CONTENT_FILE].
     *
     */
    public void fillNormalMsgMediaContent(UspMessage msg, int contentType, MessageFileContent fileContent) {
        // Writes the content straight onto the message rather than into a sub-bundle; this is the
        // path used when a message carries one file.
        if (msg == null || fileContent == null) {
            UspLog.w(LOG_TAG, "fillNormalMsgMediaContent param is null");
            return;
        }
        // Added before the switch, so every content type, including location and unknown types,
        // carries field 101.
        msg.addString(101, fileContent.getFileUrl());
        switch (contentType) {
            // audio
            case 2: {
                // Audio carries size, name, duration, sound wave, key and sub-index.
                msg.addUint(103, fileContent.getFileSize());
                msg.addString(102, fileContent.getFileName());
                msg.addUint(104, fileContent.getFileDuration());
                msg.addString(105, fileContent.getFileSoundWave());
                msg.addString(114, fileContent.getFileAesKey());
                msg.addUint(115, fileContent.getFileSubIndex());
                break;
            }
            // image, video
            case 3:
            case 4: {
                // Image and video add width, height and thumbnail fields to the audio set minus
                // the sound wave.
                msg.addUint(103, fileContent.getFileSize());
                msg.addString(102, fileContent.getFileName());
                msg.addUint(104, fileContent.getFileDuration());
                msg.addUint(107, fileContent.getFileWidth());
                msg.addUint(108, fileContent.getFileHeight());
                msg.addString(109, fileContent.getThumbUrl());
                msg.addUint(110, fileContent.getThumbWidth());
                msg.addUint(111, fileContent.getThumbHeight());
                msg.addString(114, fileContent.getFileAesKey());
                msg.addUint(115, fileContent.getFileSubIndex());
                break;
            }
            // file, sensitive file
            case 5:
            case 13: {
                // Plain and sensitive files carry only size, name, key and sub-index.
                msg.addUint(103, fileContent.getFileSize());
                msg.addString(102, fileContent.getFileName());
                msg.addString(114, fileContent.getFileAesKey());
                msg.addUint(115, fileContent.getFileSubIndex());
                break;
            }

            // location
            case 7: {
                // Same "%.8f" format as formatLocation, giving both coordinates eight decimals
                // regardless of locale.
                msg.addString(112, String.format(Locale.ROOT,
                        "%.8f", fileContent.getLongitude()));
                msg.addString(113, String.format(Locale.ROOT,
                        "%.8f", fileContent.getLatitude()));
                msg.addString(106, fileContent.getFileNote());
                break;
            }
            // Unknown content types end with only the URL field set.
            default:
                break;
        }
    }

    /**
     * add media content to a forward msg.
     *
     * @param forwardMsg forward msg bundle.
     * @param contentType contentType [MSG_CONTENT_AUDIO,MSG_CONTENT_IMAGE,MSG_CONTENT_VIDEO,MSG_CONTENT_LOCATION,
     * MSG_CONTENT_FILE].
     *
     */
    public void fillForwardMsgMediaContentList(UspBundle forwardMsg, int contentType, MessageFileContent fileContent,
            List<MessageFileContent> mediaContentList) {
        // Used for media inside a forwarded message; each media item becomes its own sub-bundle
        // under field 25 of forwardMsg.
        if (fileContent == null && mediaContentList == null) {
            UspLog.e(LOG_TAG, "fillForwardMsgMediaContentList of mediaContentList param is null");
            return;
        }
        // A single fileContent wins over the list. The list is nulled so the loop runs once with
        // fileContent. The early return above applies only when both are null.
        int mediaContentNumber = 0;
        if (fileContent != null) {
            // media content list not used
            mediaContentNumber = 1;
            mediaContentList = null;
        }

        // Reached with the list only when no single content was given; an empty list gives a count
        // of 0 and adds nothing.
        if ((fileContent == null) && (mediaContentList != null)) {
            mediaContentNumber = mediaContentList.size();
        }

        // With a list of 3 and no single content, three bundles are written at indices 0, 1 and 2;
        // with a single content, one bundle is written at index 0.
        for (int i = 0; i < mediaContentNumber; i++) {
            // every media content
            UspBundle mediaContent = new UspBundle();
            // After the earlier nulling, a list is present only in list mode, so in single mode
            // fileContent keeps the caller's value.
            if (mediaContentList != null) {
                // obtain media content from media content list
                fileContent = mediaContentList.get(i);
            }
            // Unlike fillNormalMsgMediaContent, the helpers set field 101 themselves, so location
            // bundles here carry no URL.
            switch (contentType) {
                // audio
                case 2: {
                    fillAudioMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // image, video
                case 3:
                case 4: {
                    fillPictureMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // file, sensitive file
                case 5:
                case 13: {
                    fillFileMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // location
                case 7: {
                    fillLocationMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // An unknown type still leaves an empty bundle, which is attached at this index.
                default:
                    break;
            }

            // With a null forwardMsg the bundles are built but not attached anywhere.
            if (forwardMsg != null) {
                // add one media content every cycle
                forwardMsg.addBundle(25, i, mediaContent);
            }
        }
    }

    /**
     * add normal msg media content list when send normal msg.
     *
     * @param msg sendmsg.
     * @param contentType contentType [MSG_CONTENT_AUDIO,MSG_CONTENT_IMAGE,MSG_CONTENT_VIDEO,MSG_CONTENT_LOCATION,
     * MSG_CONTENT_FILE].
     *
     */
    public void fillNormalMsgMediaContentList(UspMessage msg, int contentType, List<MessageFileContent> fileList) {
        // Indices under field 25 match list positions, so item i of fileList always lands at index
        // i.
        if (msg == null || fileList == null) {
            UspLog.e(LOG_TAG, "fillNormalMsgMediaContentList param is null");
            return;
        }

        int size = fileList.size();
        MessageFileContent fileContent = null;
        for (int i = 0; i < size; i++) {
            UspBundle mediaContent = new UspBundle();
            fileContent = fileList.get(i);
            switch (contentType) {
                // audio
                case 2: {
                    fillAudioMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // image, video
                case 3:
                case 4: {
                    fillPictureMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // file, sensitive file
                case 5:
                case 13: {
                    fillFileMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // location
                case 7: {
                    fillLocationMsgMediaContent(mediaContent, fileContent);
                    break;
                }
                // As in the forward variant, an unknown content type still adds an empty bundle
                // for that item.
                default:
                    break;
            }

            // Attached every iteration, so the message holds exactly fileList.size() media
            // bundles.
            msg.addBundle(25, i, mediaContent);
        }
    }

    /**
     * Fills one audio item's sub-bundle with the same fields the audio case writes flat onto a
     * message; the parameter receives the per-item bundle, not the forward message.
     */
    private void fillAudioMsgMediaContent(UspBundle forwardMsg, MessageFileContent fileContent) {
        forwardMsg.addString(101, fileContent.getFileUrl());
        forwardMsg.addUint(103, fileContent.getFileSize());
        forwardMsg.addString(102, fileContent.getFileName());
        forwardMsg.addUint(104, fileContent.getFileDuration());
        forwardMsg.addString(105, fileContent.getFileSoundWave());
        forwardMsg.addString(114, fileContent.getFileAesKey());
        forwardMsg.addUint(115, fileContent.getFileSubIndex());
    }

    /**
     * Same fields as the file case of fillNormalMsgMediaContent, written into one item's bundle.
     */
    private void fillFileMsgMediaContent(UspBundle forwardMsg, MessageFileContent fileContent) {
        forwardMsg.addString(101, fileContent.getFileUrl());
        forwardMsg.addUint(103, fileContent.getFileSize());
        forwardMsg.addString(102, fileContent.getFileName());
        forwardMsg.addString(114, fileContent.getFileAesKey());
        forwardMsg.addUint(115, fileContent.getFileSubIndex());
    }

    /**
     * Location bundles carry only coordinates and a note, with no URL, size or key.
     */
    private void fillLocationMsgMediaContent(UspBundle forwardMsg, MessageFileContent fileContent) {
        forwardMsg.addString(112,
                formatLocation(fileContent.getLongitude()));
        forwardMsg.addString(113,
                formatLocation(fileContent.getLatitude()));
        forwardMsg.addString(106, fileContent.getFileNote());
    }

    /**
     * Same eleven fields as the image and video case of fillNormalMsgMediaContent, written into
     * one item's bundle.
     */
    private void fillPictureMsgMediaContent(UspBundle forwardMsg, MessageFileContent fileContent) {
        forwardMsg.addString(101, fileContent.getFileUrl());
        forwardMsg.addUint(103, fileContent.getFileSize());
        forwardMsg.addString(102, fileContent.getFileName());
        forwardMsg.addUint(104, fileContent.getFileDuration());
        forwardMsg.addUint(107, fileContent.getFileWidth());
        forwardMsg.addUint(108, fileContent.getFileHeight());
        forwardMsg.addString(109, fileContent.getThumbUrl());
        forwardMsg.addUint(110, fileContent.getThumbWidth());
        forwardMsg.addUint(111, fileContent.getThumbHeight());
        forwardMsg.addString(114, fileContent.getFileAesKey());
        forwardMsg.addUint(115, fileContent.getFileSubIndex());
    }

    /**
     * add forward msg info when send forward msg.
     *
     * @param msg sendmsg.
     * @param forwardMessageInfoList forwardMessageInfoList is list of recent msg param.
     *
     */
    public void fillForwardMessageInfo(UspMessage msg, UspBundle forwardMsg,
            List<ForwardMessageInfo> forwardMessageInfoList) {
        // Writes one bundle per forwarded message under field 21 at its list index, on msg when
        // given, else on forwardMsg; with both null the bundles are built and dropped.
        if (forwardMessageInfoList == null) {
            UspLog.w(LOG_TAG, "fillForwardMessageInfo param is null ");
            return;
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "fillForwardMessageInfo, forwardMessageInfoList.size: %d",
                forwardMessageInfoList.size()));

        // An empty list passes the null check and adds no bundles.
        int size = forwardMessageInfoList.size();
        // iterate the forward message info
        for (int i = 0; i < size; i++) {
            // create inner bundle object for forward msg
            UspBundle tempMsg = new UspBundle();
            ForwardMessageInfo tempForwardMessageInfo = forwardMessageInfoList.get(i);
            int contentType = tempForwardMessageInfo.getMsgContentType();
            int serviceType = tempForwardMessageInfo.getMsgServiceType();
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "fillForwardMessageInfo, index: %d, contentType: %d, "
                    + "serviceType: %d", i, contentType, serviceType));

            // Media or nested forwards go into tempMsg before the common fields, so a nested
            // forward's own field 21 sits inside this entry's bundle.
            updateMsgContentType(tempMsg, tempForwardMessageInfo, contentType);

            tempMsg.addString(8,
                    tempForwardMessageInfo.getTextContent());
            // The content type is written from the info object, so nested entries keep their own
            // types independent of the outer message.
            tempMsg.addUint(7, contentType);
            tempMsg.addUint(17, serviceType);
            tempMsg.addUllong(20, tempForwardMessageInfo.getMsgTime());
            AccountInfo caller = tempForwardMessageInfo.getCallerAccountInfo();
            // Caller fields 22 and 23 are present only when the forwarded entry has caller info.
            if (caller != null) {
                tempMsg.addString(22, caller.getAccountId());
                tempMsg.addString(23, caller.getPhoneNumber());
            }

            AccountInfo callee = tempForwardMessageInfo.getCalleeAccountInfo();
            // Callee fields 28 and 29 follow the same rule, with distinct field numbers from the
            // caller's.
            if (callee != null) {
                tempMsg.addString(28, callee.getAccountId());
                tempMsg.addString(29, callee.getPhoneNumber());
            }
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "fillForwardMessageInfo, tempForwardMessageInfo"
                    + ".getMsgTime(): %d", tempForwardMessageInfo.getMsgTime()));
            // add one forward msg each cycle
            if (msg != null) {
                // msg takes precedence, so a top-level call writes onto the request while
                // recursive calls, which pass null for msg, write into the parent bundle.
                msg.addBundle(21, i, tempMsg);
            } else if (forwardMsg != null) {
                forwardMsg.addBundle(21, i, tempMsg);
            }
        }
    }

    /**
     * Picks what goes inside one forwarded entry's bundle by its content type; other types add
     * nothing beyond the common fields.
     */
    private void updateMsgContentType(UspBundle tempMsg, ForwardMessageInfo tempInfo, int contentType) {
        if (tempMsg == null || tempInfo == null) {
            return;
        }

        switch (contentType) {
            // audio, image, video
            case 2:
            case 3:
            case 4: {
                fillForwardMsgMediaContentList(tempMsg, contentType, tempInfo.getFileContent(),
                        tempInfo.getFileContentList());
                break;
            }
            // file, location, sensitive file
            case 5:
            case 7:
            case 13: {
                fillForwardMsgMediaContentList(tempMsg, contentType, tempInfo.getFileContent(),
                        tempInfo.getFileContentList());
                break;
            }
            // if the msg need recurse
            case 11:
            case 12: {
                fillForwardMessageInfo(null, tempMsg, tempInfo.getForwardMessageInfoList());
                break;
            }
            default:
                break;

        }
    }

    /**
     * Passes the database id of a newly stored message to the shared callback.
     */
    public void onMsgInsertToDb(long dbMsgId) {
        UspLog.d(LOG_TAG, "onMsgInsertToDb begin.");
        mHiRcsCallback.onMsgInsertToDb(dbMsgId);
    }

    /**
     * Request send msg.
     *
     * @param dbMsgId
     *            dbMsgId is local db msgId of the msg ID in local db.
     *
     * @param sessionId
     *            sessionId is session Id of a ChatMode info.
     *
     * @param params
     *            params is the info of the IM Message.
     *
     */
    public void sendMessage(long dbMsgId, String sessionId, MessageParams params) {
        // Checks run in order: null params (error 10000002, default failure bundle), not logged in
        // (error 10000001, bundle from params), then content validation; each failure reports and
        // returns without sending.
        if (params == null) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMessage, msgId: %d, params is null ", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMessage, msgId: %d, users not login", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(params, 10000001);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        // A new send object is allocated for every message, and the 166 request's last argument 0
        // selects the plain send operation.
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);
        int contentType = params.getMsgContentType();
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance,
                0);

        // Common fields go in before the content check, but nothing is sent when that check fails,
        // so the partly built request is simply discarded.
        fillSendMsgMandatoryContent(msg, dbMsgId, sessionId, params);
        // A false result means the content handler already reported the failure, so no second
        // report is made here.
        if (!handleSendMsgOnContentType(msg, dbMsgId, contentType, params)) {
            return;
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "sendMessage, dbmsgId: %d, servicetype: %d, opttype: %d, "
                        + "contenttype: %d, globalmsgid: %s, content: %s ", dbMsgId, params.getMsgServiceType(),
                1, params.getMsgContentType(), params.getGlobalMsgId(),
                MoreStrings.toSafeString(params.getTextContent())));

        int serviceType = params.getMsgServiceType();
        // batch msg
        if (serviceType == 183) {
            handleRcsBatchMsg(msg, params);
        }

        // The group check for service type 182 happens inside handleRcsAtPart, so it is called for
        // every service type.
        handleRcsAtPart(msg, serviceType, params);
        msg.send();
    }

    /**
     * Adds the fields of the content type; false when its content is missing, which is reported as a failure.
     */
    private boolean handleSendMsgOnContentType(UspMessage msg, long dbMsgId, int contentType, MessageParams params) {
        // Returns true for content types it does not list, which are then sent with only the
        // mandatory fields.
        switch (contentType) {
            // forward msg
            case 11:
            case 12: {
                return handleRcsContentTypeForwardMsg(msg, dbMsgId, params);
            }
            // audio, image, video, file, location, sensitive file
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13: {
                return handleRcsContentTypeMedia(msg, dbMsgId, params);
            }
            // text
            case 1: {
                // Text is already on the message from the mandatory fields; this only checks it is
                // non-empty.
                return handleRcsContentTypeText(msg, dbMsgId, params);
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Request revoking a message identified by its global message id.
     * 
     * @param dbMsgId
     *            Message db id in local db.
     *
     * @param sessionId
     *            sessionId is session Id of a ChatMode info.
     *
     * @param params
     *            params is the info of the IM Message.
     */

    public void revokeMessage(long dbMsgId, String sessionId, MessageParams params) {
        // Uses the same null and login checks and error codes as sendMessage before building the
        // request.
        if (params == null) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "revokeMessage, msgId: %d, param is null", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }

        int serviceType = params.getMsgServiceType();
        String globalMsgId = params.getGlobalMsgId();

        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "revokeMessage, msgId: %d, user is not login", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(params, 10000001);

            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);

        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "revokeMessage, msgId=%d, serviceType: %d, globalMsgId: %s",
                dbMsgId, serviceType, globalMsgId));
        // Field 16 is forced to 4, ignoring the option type in params, and field 10 carries the
        // global id of the message to revoke, even when it is empty.
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance,
                0);
        msg.addUllong(2, dbMsgId);
        msg.addString(4, sessionId);
        msg.addUint(17, serviceType);
        msg.addUint(16, 4);

        msg.addString(10, globalMsgId);
        msg.addString(13, params.getSenderPhoneNumber());
        msg.addString(14, params.getRecipientPhoneNumber());

        AccountInfo callerAccountInfo = params.getCallerAccountInfo();
        if (callerAccountInfo != null) {
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "sendMessage, accountid: %s", callerAccountInfo.getAccountId()));
            msg.addString(22, callerAccountInfo.getAccountId());
            msg.addString(23, callerAccountInfo.getPhoneNumber());
        }
        msg.send();
    }

    /**
     * Send the type-in composing state of a session.
     *
     * @param sessionId
     *            sessionId is session Id of a ChatModel info.
     *
     * @param type
     *            Service type of the session.
     *
     * @param isComposing
     *            Whether the user is composing or has cancelled.
     *
     * @param msgParams
     *            Parameters for the message.
     */
    public void sendComposingState(String sessionId, int type, boolean isComposing, MessageParams msgParams) {
        // A null params or session id only logs, with no failure report; a login failure does
        // report, using dbMsgId 0 because composing states have no stored message.
        if (msgParams == null || sessionId == null) {
            UspLog.e(LOG_TAG, "Param is null in sendComposingState");
            return;
        }

        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, "sendComposingState, user is not login");
            Bundle msgStatsIntent = createMsgFailedBundle(msgParams, 10000001);
            mHiRcsCallback.reportMessageSendFailed(0, msgStatsIntent);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);
        // Last argument 8 selects this operation, and field 16 is 8 while composing or 9 when
        // composing stops.
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance,
                8);

        msg.addString(4, sessionId);
        msg.addUint(17, type);
        msg.addString(13, msgParams.getSenderPhoneNumber());
        msg.addString(14, msgParams.getRecipientPhoneNumber());

        if (isComposing) {
            msg.addUint(16, 8);
        } else {
            msg.addUint(16, 9);
        }
        msg.send();
    }

    /**
     * Send a batch read receipt for the messages of a session.
     * 
     * @param dbMsgId Message db id in local db.
     * @param sessionId Session id of the messages.
     * @param msgParams Parameters for the message.
     */

    public void setMessageRead(long dbMsgId, String sessionId, MessageParams msgParams) {
        // Null arguments only log, like sendComposingState; a login failure reports 10000001
        // against dbMsgId.
        if (msgParams == null || sessionId == null) {
            UspLog.e(LOG_TAG, "Param is null in setMessageRead");
            return;
        }

        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "setMessageRead, msgId: %d, user is not login ", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(msgParams, 10000001);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }

        String globalMsgId = msgParams.getGlobalMsgId();
        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);
        int serviceType = msgParams.getMsgServiceType();

        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "setMessageRead, msgId: %d, globalMsgId: %s, "
                + "serviceType: %d", dbMsgId, globalMsgId, serviceType));
        // Last argument 11 with field 16 set to 12; the sequence field 12 is added only when the
        // params hold one other than -1.
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance,
                11);
        msg.addUllong(2, dbMsgId);
        msg.addString(4, sessionId);
        msg.addUint(17, serviceType);
        msg.addUint(16, 12);
        msg.addString(10, globalMsgId);
        msg.addString(13, msgParams.getSenderPhoneNumber());
        msg.addString(14, msgParams.getRecipientPhoneNumber());
        long msgSeq = msgParams.getMsgSeq();
        if (msgSeq != INVALID_LONG) {
            msg.addUllong(12, msgSeq);
        }
        msg.send();
    }

    /**
     * Send a file message through MTS.
     *
     * @param dbMsgId
     *            dbMsgId is local db msgId of the msg ID in local db.
     *
     * @param sessionId
     *            sessionId is session Id of a ChatMode info.
     *
     * @param contentType
     *            contentType is the content type of the message.
     *
     * @param params
     *            params is the info of the IM Message.
     */

    public void sendMtsMessage(long dbMsgId, String sessionId, int contentType, MessageParams params) {
        // Every early return here only logs; unlike sendMessage, no failure is reported through
        // the callback.
        if (params == null) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMtsMessage, msgId: %d, param is null ", dbMsgId));
            return;
        }
        MessageFileContent fileContent = params.getFileContent();
        if (fileContent == null) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMtsMessage, msgId: %d , file content is null ", dbMsgId));
            return;
        }

        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMtsMessage, msgId: %d, user is not login ", dbMsgId));
            return;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);

        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "sendMtsMessage, msgId: %d", dbMsgId));
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance, 0);
        // Each field goes through an IfAvailable helper, so -1 numbers and empty strings are left
        // out rather than sent.
        addLongValueIfAvailable(msg, 2, dbMsgId);
        addStringValueIfAvailable(msg, 4, sessionId);
        // The content type comes from the argument, not from params, and selects the file fields
        // in addValueByFileType.
        addIntValueIfAvailable(msg, 7, contentType);

        addValueByFileType(msg, contentType, fileContent);

        addStringValueIfAvailable(msg, 13, params.getSenderPhoneNumber());
        addStringValueIfAvailable(msg, 14, params.getRecipientPhoneNumber());
        addIntValueIfAvailable(msg, 15, params.getRecipientDevType());
        addStringValueIfAvailable(msg, 10, params.getGlobalMsgId());
        msg.send();
    }

    /**
     * Has no location case and adds no key or sub-index, so type 7 and unknown types contribute no
     * file fields.
     */
    private void addValueByFileType(UspMessage msg, int contentType, MessageFileContent fileContent) {
        switch (contentType) {
            // audio
            case 2: {
                addStringValueIfAvailable(msg, 101, fileContent.getFileUrl());
                addStringValueIfAvailable(msg, 102, fileContent.getFileName());
                addIntValueIfAvailable(msg, 103, fileContent.getFileSize());
                addIntValueIfAvailable(msg, 104, fileContent.getFileDuration());
                addStringValueIfAvailable(msg, 105, fileContent.getFileSoundWave());
                break;
            }

            // image, video
            case 3:
            case 4: {
                addStringValueIfAvailable(msg, 101, fileContent.getFileUrl());
                addStringValueIfAvailable(msg, 102, fileContent.getFileName());
                addIntValueIfAvailable(msg, 103, fileContent.getFileSize());
                addIntValueIfAvailable(msg, 104, fileContent.getFileDuration());
                addIntValueIfAvailable(msg, 107, fileContent.getFileWidth());
                addIntValueIfAvailable(msg, 108, fileContent.getFileHeight());
                addStringValueIfAvailable(msg, 109, fileContent.getThumbUrl());
                addIntValueIfAvailable(msg, 110, fileContent.getThumbWidth());
                addIntValueIfAvailable(msg, 111, fileContent.getThumbHeight());
                break;
            }

            // file, sensitive file
            case 5:
            case 13: {
                addStringValueIfAvailable(msg, 101, fileContent.getFileUrl());
                addStringValueIfAvailable(msg, 102, fileContent.getFileName());
                addIntValueIfAvailable(msg, 103, fileContent.getFileSize());
                break;
            }

            default:
                break;
        }
    }

    /**
     * The int is widened to long for the comparison, so only -1 is skipped; 0 is sent, and values
     * are written with addUllong rather than addUint.
     */
    private void addIntValueIfAvailable(UspMessage msg, int msgId, int value) {
        if (value != INVALID_LONG) {
            msg.addUllong(msgId, value);
        }
    }

    /**
     * Skips only the -1 sentinel; 2048 is added, -1 is not.
     */
    private void addLongValueIfAvailable(UspMessage msg, int msgId, long value) {
        if (value != INVALID_LONG) {
            msg.addUllong(msgId, value);
        }
    }

    /**
     * Skips both null and empty strings.
     */
    private void addStringValueIfAvailable(UspMessage msg, int msgId, String value) {
        if (!TextUtils.isEmpty(value)) {
            msg.addString(msgId, value);
        }
    }

    /**
     * Send a delivered report for the message.
     *
     * @param dbMsgId
     *            Message id of the message whose status set to be delivered.
     *
     * @param sessionId
     *            sessionId is session Id of a ChatModel info.
     *
     * @param params
     *            Parameters for the message.
     */

    public void setMessageDelivered(long dbMsgId, String sessionId, MessageParams params) {
        // Same null and login handling as revokeMessage; field 16 is 2 for a delivered report.
        if (params == null) {
            UspLog.w(LOG_TAG,
                    String.format(Locale.ROOT, "setMessageDelivered, msgId: %d, param is null", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        String globalMsgId = params.getGlobalMsgId();
        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "setMessageDelivered, msgId: %d, user is not login", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(params, 10000001);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);
        int serviceType = params.getMsgServiceType();

        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "setMessageDelivered, msgId: %d, globalMsgId: %s", dbMsgId,
                globalMsgId));
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance,
                0);
        msg.addUllong(2, dbMsgId);
        msg.addString(4, sessionId);
        msg.addUint(17, serviceType);

        msg.addUint(16, 2);
        msg.addString(10, globalMsgId);
        long msgSeq = params.getMsgSeq();
        // Compared to the literal -1, the same value as INVALID_LONG, so a missing sequence is
        // omitted.
        if (msgSeq != -1) {
            msg.addUllong(12, msgSeq);
        }
        msg.addString(13, params.getSenderPhoneNumber());
        msg.addString(14, params.getRecipientPhoneNumber());
        AccountInfo callerAccountInfo = params.getCallerAccountInfo();
        if (callerAccountInfo != null) {
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "sendMessage, accountid: %s", callerAccountInfo.getAccountId()));
            msg.addString(22, callerAccountInfo.getAccountId());
            msg.addString(23, callerAccountInfo.getPhoneNumber());
        }

        msg.send();
    }

    /**
     * Set message status displayed which means the user has viewed the message.
     *
     * @param dbMsgId
     *            Message id of the message whose status set to be displayed.
     *
     * @param sessionId
     *            sessionId is session Id of a ChatModel info.
     *
     * @param params
     *            Parameters for the message.
     */

    public void setMessageDisplayed(long dbMsgId, String sessionId, MessageParams params) {
        // Same checks as setMessageDelivered; field 16 is 3 for a displayed report.
        if (params == null) {
            UspLog.w(LOG_TAG,
                    String.format(Locale.ROOT, "setMessageDisplayed, msgId: %d, param is null", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        if (!mLoginCallback.isLogin()) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "setMessageDisplayed, msgId: %d, user is not login", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(params, 10000001);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int instance = UspHiRcsSend.objAlloc(instanceId, 0);
        int serviceType = params.getMsgServiceType();
        String globalMsgId = params.getGlobalMsgId();

        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "setMessageDisplayed, msgId: %d, globalMsgId: %s, "
                + "serviceType: %d", dbMsgId, globalMsgId, serviceType));
        UspMessage msg = new UspMessage(instanceId, 166, 0, instance,
                0);
        msg.addUllong(2, dbMsgId);
        msg.addString(4, sessionId);
        msg.addUint(17, serviceType);
        msg.addUint(16, 3);
        msg.addString(10, globalMsgId);
        long msgSeq = params.getMsgSeq();
        if (msgSeq != INVALID_LONG) {
            msg.addUllong(12, msgSeq);
        }
        msg.addString(13, params.getSenderPhoneNumber());
        msg.addString(14, params.getRecipientPhoneNumber());
        AccountInfo callerAccountInfo = params.getCallerAccountInfo();
        if (callerAccountInfo != null) {
            msg.addString(22, callerAccountInfo.getAccountId());
            msg.addString(23, callerAccountInfo.getPhoneNumber());
        }
        msg.send();
    }

    /**
     * Entries that are null or lack an account id are skipped, and index advances only for written
     * entries, so fields 24 and 27 stay contiguous.
     */
    private void handleRcsBatchMsg(UspMessage msg, MessageParams params) {
        List<AccountInfo> batchCalleeList = params.getBatchCalleeList();
        if (batchCalleeList == null) {
            return;
        }
        // For [id "a1" with no phone, null, id "b2" with phone "p"] the result is 24[0]="a1",
        // 24[1]="b2", 27[1]="p", and no 27[0].
        int index = 0;
        for (int i = 0, size = batchCalleeList.size(); i < size; i++) {
            AccountInfo accountInfo = batchCalleeList.get(i);
            if (accountInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(accountInfo.getAccountId())) {
                continue;
            }
            msg.addString(24, index, accountInfo.getAccountId());
            // A missing phone number only logs; the account id is kept and still takes its index.
            if (TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
                UspLog.w(LOG_TAG, "sendMessage, batchCalleeListContent number is empty");
            } else {
                msg.addString(27, index, accountInfo.getPhoneNumber());
            }
            index = index + 1;
        }
    }

    /**
     * Mentions go into fields 18 and 19 with the same skip and contiguous-index rules as
     * handleRcsBatchMsg.
     */
    private void handleRcsAtPart(UspMessage msg, int serviceType, MessageParams params) {
        List<GroupAtPart> atPartList = params.getGroupAtPartList();
        if (atPartList == null) {
            return;
        }
        // only group msg carries at parts
        if (serviceType != 182) {
            return;
        }
        int index = 0;
        for (int i = 0, size = atPartList.size(); i < size; i++) {
            GroupAtPart atPart = atPartList.get(i);
            if (atPart == null) {
                continue;
            }
            if (TextUtils.isEmpty(atPart.getAccountId())) {
                continue;
            }
            msg.addString(18, index, atPart.getAccountId());
            if (TextUtils.isEmpty(atPart.getPhoneNumber())) {
                UspLog.w(LOG_TAG, "sendMessage, AtGroupList number is empty");
            } else {
                msg.addString(19, index, atPart.getPhoneNumber());
            }
            index = index + 1;
        }
    }

    /**
     * Add forward msg content to the msg.
     *
     * @param msg
     *            msg to send.
     *
     * @param dbMsgId
     *            dbMsgId is local db msgId of the msg ID in local db.
     *
     * @param params
     *            params is the info of the IM Message.
     *
     */
    private boolean handleRcsContentTypeForwardMsg(UspMessage msg, long dbMsgId, MessageParams params) {
        // Returns false after reporting error 10000002 when the list is null; an empty list passes
        // and adds no forwarded bundles.
        List<ForwardMessageInfo> forwardMessageInfoList = params.getForwardMessageInfoList();
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "sendMessage, msgId: %d, forwardMessageInfoList: %s ",
                dbMsgId, forwardMessageInfoList));
        if (forwardMessageInfoList == null) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMessage, msgId: %d, forwardMessageInfoList is empty ",
                    dbMsgId));
            // Built from null, so the report carries the default types and id rather than this
            // message's.
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return false;
        }
        // add recent forward msg param to msg
        fillForwardMessageInfo(msg, null, forwardMessageInfoList);
        return true;
    }

    /**
     * Add media or location content to the msg.
     *
     * @param msg
     *            msg to send.
     *
     * @param dbMsgId
     *            dbMsgId is local db msgId of the msg ID in local db.
     *
     * @param params
     *            params is the info of the IM Message.
     *
     */
    private boolean handleRcsContentTypeMedia(UspMessage msg, long dbMsgId, MessageParams params) {
        // Picks the flat fill for a single content when there is no list, or indexed bundles for a
        // list when there is no single content.
        int contentType = params.getMsgContentType();
        MessageFileContent fileContent = params.getFileContent();
        List<MessageFileContent> mediaContentList = params.getFileContentList();

        if (fileContent == null && mediaContentList == null) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMessage, msgId: %d, fileContent is empty", dbMsgId));
            // Reported with the default failure bundle, like the other content checks in this
            // class.
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return false;
        }
        if (fileContent != null && mediaContentList == null) {
            fillNormalMsgMediaContent(msg, contentType, fileContent);
        }
        if (fileContent == null && mediaContentList != null) {
            fillNormalMsgMediaContentList(msg, contentType, mediaContentList);
        }
        return true;
    }

    /**
     * Check the text content of a text msg.
     *
     * @param msg
     *            msg to send.
     *
     * @param dbMsgId
     *            dbMsgId is local db msgId of the msg ID in local db.
     *
     * @param params
     *            params is the info of the IM Message.
     *
     */
    private boolean handleRcsContentTypeText(UspMessage msg, long dbMsgId, MessageParams params) {
        // Fails on null or empty text, reporting 10000002 with the default bundle.
        String content = params.getTextContent();
        if (TextUtils.isEmpty(content)) {
            UspLog.w(LOG_TAG, String.format(Locale.ROOT, "sendMessage, msgId: %d, content is empty ", dbMsgId));
            Bundle msgStatsIntent = createMsgFailedBundle(null, 10000002);
            mHiRcsCallback.reportMessageSendFailed(dbMsgId, msgStatsIntent);
            return false;
        }
        return true;
    }

    /**
     * Writes the fields every sendMessage request carries, using the same numbers as the report
     * builders: 2 db id, 4 session, 17 service type, 16 option type, 13 and 14 phones, 22 and 23
     * caller.
     */
    private void fillSendMsgMandatoryContent(UspMessage msg, long dbMsgId, String sessionId, MessageParams params) {
        // mandatory content of normal msg
        msg.addUllong(2, dbMsgId);
        // service type of msg
        msg.addUint(17, params.getMsgServiceType());
        // msg option type
        msg.addUint(16, params.getMsgOptionType());
        // session Id of chat mode
        msg.addString(4, sessionId);
        // content type of sendMsg
        msg.addUint(7, params.getMsgContentType());
        // text content of msg
        msg.addString(8, params.getTextContent());
        // phone number of sender
        msg.addString(13, params.getSenderPhoneNumber());
        // phone number of recipient
        msg.addString(14, params.getRecipientPhoneNumber());
        // caller Account Info
        AccountInfo callerAccountInfo = params.getCallerAccountInfo();
        if (callerAccountInfo != null) {
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "sendMessage, accountid: %s ",
                    callerAccountInfo.getAccountId()));
            msg.addString(22, callerAccountInfo.getAccountId());
            msg.addString(23, callerAccountInfo.getPhoneNumber());
        }
        // global msg Id, if any
        String globalMsgId = params.getGlobalMsgId();
        if (!TextUtils.isEmpty(globalMsgId)) {
            msg.addString(10, globalMsgId);
        }
    }

    /**
     * Set whether delivery status is requested.
     *
     * @param msgSeqIndex msgSeqIndex.
     *
     */
    void setRequestDeliveryStatus(int msgSeqIndex) {
        // Written as an unsigned value under config keys 82 and 3 of the initial instance;
        // callable only from this package.
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg.setUint(instanceId, 82, 3, msgSeqIndex);
    }

    /**
     * Set whether display status is requested.
     *
     * @param displayIndexSeq displayIndexSeq.
     *
     */
    void setRequestDisplayStatus(int displayIndexSeq) {
        // Same pattern as setRequestDeliveryStatus, under config key 4 instead of 3.
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg.setUint(instanceId, 82, 4, displayIndexSeq);
    }
}
