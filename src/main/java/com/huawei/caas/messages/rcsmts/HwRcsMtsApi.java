/*
 * Wraps the native UspHiRcsMts media-transfer plugin in one process-wide instance. It serves RCS
 * file transfers (upload parameters, upload notification, download, forward and delete) and queues
 * sending, forwarding, downloading and cancelling onto two handler threads. The HTTP-style calls
 * fill the entity with the stored phone number and device id, turn it into JSON, and send it as a
 * UspMessage tagged with a fresh cookie. The callback and fault event are registered with
 * RestfulRspCallback under that same cookie. The handler threads, their handlers and the singleton
 * are static state shared by every call. init(context) must run before any method that posts to a
 * handler or reads getContext(), and destroy() undoes init. The nested classes carry each
 * message's upload and download progress and define the listener interfaces the handlers report
 * through.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.common.DeleteFileEntity;
import com.huawei.caas.messages.rcsmts.common.DownLoadFileEntity;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.common.ForwardFileEntity;
import com.huawei.caas.messages.rcsmts.common.NotifyFileEntity;
import com.huawei.caas.messages.rcsmts.common.UploadFileEntity;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.MtsLog;
import com.huawei.caas.messages.rcsutil.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.rcsutil.urlhttp.HttpUploaderTask;
import com.huawei.usp.UspHiRcsMts;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The instance holds only the context; plugin handles, handler threads and handlers live in static
 * fields, so every caller shares them.
 */
public class HwRcsMtsApi {

    /**
     * Platform line separator that MtsMessageFileContent.toString puts after each field, so a
     * logged object spans one line per field.
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /***
     * 描述 ：自动下载关闭.
     */
    public static final int AUTO_DOWNLOAD_DISALBED = 0;

    /***
     * 描述 ：自动下载开启.
     */
    public static final int AUTO_DOWNLOAD_ENABLED = 1;

    /**
     * 下载原始文件.
     */
    public static final int CMD_DOWNLOAD_MTS_BY_USER_APPLY = 12;

    /**
     * Marks a file id that has not been assigned yet; MtsForwardMessageInfo and
     * MtsMessageFileContent start with it, while MtsMessageParams starts its own file id at 0
     * instead.
     */
    private static final long DEFAULT_FILE_ID = -1;

    /**
     * Tag for UspLog output in this class and in its nested classes.
     */
    private static final String LOG_TAG = "HwRcsMtsApi";

    /**
     * 描述 : 发起上传服务请求.
     */
    public static final int REQUEST_UPLOAD_FILE = 1;

    /**
     * 描述： 发起下载服务请求.
     */
    public static final int REQUEST_DOWNLOAD_FILE = 2;

    /**
     * 描述 ：发起转发服务请求.
     */

    public static final int REQUEST_FORWARD_FILE = 3;

    /**
     * 成功.
     */
    private static final int RET_OK = 0;

    /**
     * 失败.
     */
    private static final int RET_ERR = 1;

    /**
     * 服务类型  MeeTime.
     */
    public static final int MESSAGE_SERVICE_TYPE_MEETIME = 0;

    /**
     * 服务类型  晴彩.
     */
    public static final int MESSAGE_SERVICE_TYPE_RCS = 1;

    /**
     * HTTP 请求成功状态码.
     */
    public static final int HTTP_REQUEST_OK = 200;

    /**
     * HTTP 请求失败状态码.
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    /**
     * 晴彩上传下载请求应答成功返回码.
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;

    /**
     * Used both as the value returned when a transfer counts as complete and as the scale factor
     * in the percentage arithmetic of the nested classes.
     */
    private static final int ONE_HUNDRED_PERCENTAGE = 100;

    /**
     * 无效的消息对象ID.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Written only while holding the class lock (init, getInstance, destroy); volatile so a reader
     * outside the lock sees the latest reference.
     */
    private static volatile HwRcsMtsApi sInstance;

    /**
     * Created and started only by init; destroy quits it but leaves the field set.
     */
    private static  HandlerThread sMtsSenderHandlerThread;

    /**
     * Receives send, forward and cancel-send commands; it stays null until init runs, so calling
     * the send-side methods before init throws NullPointerException.
     */
    private static  MtsMsgSenderHandler sMtsSenderHandler;

    /**
     * Second worker thread, kept apart from the sender thread so download work and send work queue
     * independently.
     */
    private static  HandlerThread sMtsReceiverHandlerThread;

    /**
     * Receives download, user-requested download and cancel-download commands; null until init
     * runs.
     */
    private static  MtsMsgReceiveHandler sMtsReceiverHandler;

    /**
     * Set only by init; an instance created through getInstance keeps it null, and the RCS request
     * methods read stored account data through it.
     */
    private Context mContext;

    /**
     * 构造函数.
     */
    private HwRcsMtsApi() {
        // Registers the plugin callback for the current solution id each time an instance is
        // built; destroy removes it again.
        setCallBack();
    }

    /**
     * 获取是否有有效的comToken.
     *
     * @return true表示有，false表示无
     */
    private boolean canUseRcsComToken() {
        // Expiry is stored as epoch milliseconds, with 0 meaning no token saved.
        long expiredAt = SharedPreferencesUtils.getRcsComTokenExpiry(HwCaasEngine.getContext());
        // Valid only when the expiry lies strictly in the future, e.g. expiry 1000 ms after now
        // gives 1000 > 0 and true, while an expiry equal to now gives false.
        return expiredAt != 0 && expiredAt - Calendar.getInstance().getTimeInMillis() > 0;
    }

    /**
     * Builds a plugin message. It uses the given comToken or, when that is empty, the stored
     * encrypted token decrypted, if it has not expired. It returns null when no token is available
     * or the plugin cannot allocate an object for the cookie, and the caller must then release the
     * cookie.
     */
    private UspMessage createRcsMsg(int method, int pktType, String comToken) {
        String adjustedComToken = comToken;
        if (TextUtils.isEmpty(comToken)) {
            if (canUseRcsComToken()) {
                adjustedComToken = CaasSecurityManager.decrypt(
                        SharedPreferencesUtils.getRcsComToken(HwCaasEngine.getContext()));
            }
        }
        // Returns before objAlloc, so no plugin object is allocated when there is no token.
        if (TextUtils.isEmpty(adjustedComToken)) {
            UspLog.e(LOG_TAG, "createRcsMsg: comToken is null, return error.");
            return null;
        }
        int iId = HwCaasEngine.getInitialInstanceId();
        // The plugin object is allocated against the cookie passed as method, which is the key the
        // response callbacks are later registered under.
        int uObjId = UspHiRcsMts.objAlloc(iId, method);
        if (uObjId == INVALID_UOBJ_ID) {
            return null;
        }
        // The second argument, 170, is the same value requestByJSONBody passes to addFaultEvent
        // for this request.
        UspMessage uspMsg = new UspMessage(iId, 170, 0, uObjId, pktType);
        if (!TextUtils.isEmpty(adjustedComToken)) {
            // The token goes into field 5; requestByJSONBody later adds the JSON body as field 3.
            uspMsg.addString(5, adjustedComToken);
        }
        return uspMsg;
    }

    /**
     * HwRcsMtsApi 注销并销毁，与 init 配对使用.
     */
    public static synchronized void destroy() {
        UspLog.i(LOG_TAG, "destroy HwRcsMtsApi");
        UspHiRcsMts.deactivate();
        unsetCallBack();
        if (sMtsSenderHandlerThread != null) {
            sMtsSenderHandlerThread.quit();
        }
        if (sMtsReceiverHandlerThread != null) {
            sMtsReceiverHandlerThread.quit();
        }
        sInstance = null;
    }

    /**
     * 获取 API 实例，此方法必须在API激活后才能调用，需要在调用 init 方法后调用.
     *
     * @return 返回 HwRcsMtsApi 实例
     */
    public static synchronized HwRcsMtsApi getInstance() {
        if (sInstance == null) {
            UspLog.i(LOG_TAG, "get Instance for HwRcsMtsApi");
            int ret = UspHiRcsMts.initial();
            if (ret == 0) {
                UspLog.i(LOG_TAG, "getInstance UspHiRcsMts initial is ok.");
                sInstance = new HwRcsMtsApi();
            }
        }
        return sInstance;
    }

    /**
     * 初始化HwRcsMtsApi. 注意配对调用 destroy 方法
     *
     * @param context Android下的应用上下文
     * @return 返回插件初始化实例，如果初始化失败，返回 null
     */
    public static HwRcsMtsApi init(Context context) {
        synchronized (HwRcsMtsApi.class) {
            if (sInstance == null) {
                UspLog.i(LOG_TAG, "create HwRcsMtsApi.");
                int ret = UspHiRcsMts.initial();
                if (ret == 0) {
                    sInstance = new HwRcsMtsApi();
                    sInstance.mContext = context;
                    // Both threads are started before init returns, so the handlers exist for the
                    // first public call.
                    initSender(context);
                    initReceiver(context);
                } else {
                    UspLog.e(LOG_TAG, "UspHiRcsMts initial failed.");
                    sInstance = null;
                }
            }
            // Null here means UspHiRcsMts.initial failed and a later call will try again.
            return sInstance;
        }
    }

    /**
     * getLooper() blocks until the new thread has prepared its looper and returns null only if the
     * thread is not alive, in which case the handler is built with the single-argument
     * constructor.
     */
    private static void initReceiver(Context context) {
        sMtsReceiverHandlerThread = new HandlerThread("MtsReceiveHandler");
        sMtsReceiverHandlerThread.start();
        Looper looper = sMtsReceiverHandlerThread.getLooper();
        if (looper != null) {
            sMtsReceiverHandler = new MtsMsgReceiveHandler(context, looper);
        } else {
            sMtsReceiverHandler = new MtsMsgReceiveHandler(context);
        }
    }

    /**
     * Same setup as initReceiver, for the thread that handles sending, forwarding and cancelling
     * sends.
     */
    private static void initSender(Context context) {
        sMtsSenderHandlerThread = new HandlerThread("MtsSenderHandler");
        sMtsSenderHandlerThread.start();
        Looper looper = sMtsSenderHandlerThread.getLooper();
        if (looper != null) {
            sMtsSenderHandler = new MtsMsgSenderHandler(context, looper);
        } else {
            sMtsSenderHandler = new MtsMsgSenderHandler(context);
        }
    }

    /**
     * 以Json方式进行消息请求.
     ***/
    private int requestByJSONBody(String cmdCode, Object jsonBody, IRequestCallback callback,
                                  int pktType, int errorType) {
        String jsonStr = GsonUtils.parseJsonString(jsonBody);
        // No cookie has been taken yet, so nothing needs releasing on this path.
        if (jsonStr == null) {
            return RET_ERR;
        }
        // The cookie identifies this request in the plugin object, the callback registry and the
        // fault registry alike.
        int method = CaasCookieManager.next();
        UspMessage rcsMsg = null;
        // The callers use 0 for upload parameters, 1 for notify, 2 for download, 3 for forward and
        // 4 for delete; any other value leaves rcsMsg null.
        switch (pktType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                rcsMsg = createRcsMsg(method, pktType, null);
                break;
            default:
                UspLog.e(LOG_TAG, "Wrong Message Type.");
                break;
        }
        if (rcsMsg == null) {
            // The cookie is released because no callback has been registered for it and no
            // response will arrive to free it.
            CaasCookieManager.freeCookie(method);
            return RET_ERR;
        }
        rcsMsg.addString(3, jsonStr);
        // Registration happens before send(), so a response delivered through the plugin callback
        // can already find its handler.
        RestfulRspCallback.addRequestCallback(method, callback);
        // errorType is 69 for upload, 70 for notify, 71 for download, 72 for forward and 73 for
        // delete, as passed by the callers below.
        RestfulRspCallback.addFaultEvent(method, 170, errorType);
        return rcsMsg.send();
    }

    /**
     * 在初始化时进行插件回调设置.
     */
    private static void setCallBack() {

        // A new MtsUspCallBack object is created per registration.
        MtsUspCallBack callback = new MtsUspCallBack();
        UspHiRcsMts.setCallback(HwCaasEngine.getSolutionId(), callback);
    }

    /**
     * 在注销时取消插件回调设置.
     */
    private static void unsetCallBack() {
        UspHiRcsMts.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * 取消文件下载.
     *
     * @param msgParams 消息参数
     */
    public void cancelDownload(MtsMessageParams msgParams) {
        long msgId;
        if (msgParams == null) {
            UspLog.e(LOG_TAG, "cancelDownload msgParams is null");
            return;
        }

        msgId = msgParams.getMsgId();
        // The media id is read only for the debug log; the receiver handler gets it through
        // msgParams.
        String mediaId = msgParams.getFwdDownloadByUserUrl();
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "cancelDownload msgId: %d, mediaId: %s", msgId, mediaId));

        // Rejects ids that RegexUtils does not accept as non-negative, so nothing is queued for
        // them.
        if (!RegexUtils.isNonNegitiveNum(msgId, true)) {
            UspLog.e(LOG_TAG, "cancelDownload invalid params");
            return;
        }
        // Needs init to have created the receiver handler.
        sMtsReceiverHandler.obtainMessage(MtsMsgReceiveHandler.CMD_DOWNLOAD_CANCEL_MTS, msgParams).sendToTarget();
    }

    /**
     * 取消发送文件消息.
     *
     * @param globalMsgId 发送的消息ID
     */
    public void cancelSendFile(long globalMsgId) {
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "cancel file TimeNow: %d, message id: %d",
            System.currentTimeMillis(), globalMsgId));
        UspLog.i(LOG_TAG, MtsLog.getCancelMtsLog(globalMsgId, "Cancel send MTS message."));
        if (!RegexUtils.isNonNegitiveNum(globalMsgId, true)) {
            UspLog.e(LOG_TAG, "cancelSendFile invalid params");
            return;
        }

        // The long is boxed into a Long as the Message object.
        sMtsSenderHandler.obtainMessage(MtsMsgSenderHandler.CMD_CANCEL_SEND_MTS, globalMsgId).sendToTarget();
    }

    /**
     * 删除文件的http请求.
     *
     * @param cmdCode  请求标识码
     * @param msgParam 删除文件的实体对象
     * @param serviceType 服务类型
     * @return 状态码
     */
    public int deleteFile(String cmdCode, DeleteFileEntity msgParam, int serviceType, IRequestCallback callback) {
        if (msgParam == null) {
            UspLog.e(LOG_TAG, "deleteFile DeleteFileEntity is invalid");
            return RET_ERR;
        } else {
            UspLog.i(LOG_TAG, "deleteFile");
        }

        if (serviceType == MESSAGE_SERVICE_TYPE_RCS) {
            // The account id is cleared and replaced by the decrypted RCS phone number and device
            // id, both read through getContext(), so this path needs a context stored by init.
            msgParam.setAccountId(null);
            msgParam.setPhoneNumber(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsAccountId(getContext())));
            msgParam.setDeviceId(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsDeviceId(getContext())));
            msgParam.setDeviceType(DeviceTypeEnum.HANDSET.value());
            // Packet type 4 and fault type 73 mark this as a delete request.
            return requestByJSONBody(cmdCode, msgParam, callback, 4, 73);
        } else {
            UspLog.e(LOG_TAG, "msgServiceType is invalid");
            return RET_ERR;
        }
    }

    /**
     * 下载的http请求.
     *
     * @param cmdCode  请求标识码
     * @param msgParam 下载文件并通知下载成功的实体对象
     * @param serviceType 服务类型
     * @return 状态码
     */
    public int downloadFile(String cmdCode, DownLoadFileEntity msgParam, int serviceType,
                            IRequestCallback callback) {
        if (msgParam == null) {
            UspLog.e(LOG_TAG, "downloadFile DownLoadFileEntity is invalid");
            return RET_ERR;
        } else {
            UspLog.i(LOG_TAG, "downloadFile");
        }

        if (serviceType == MESSAGE_SERVICE_TYPE_RCS) {
            msgParam.setAccountId(null);
            msgParam.setPhoneNumber(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsAccountId(getContext())));
            msgParam.setDeviceId(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsDeviceId(getContext())));
            msgParam.setDeviceType(DeviceTypeEnum.HANDSET.value());
            return requestByJSONBody(cmdCode, msgParam, callback, 2, 71);
        } else {
            UspLog.e(LOG_TAG, "msgServiceType is invalid");
            return RET_ERR;
        }
    }

    /***
     * 下载 MTS 消息原始文件.
     *******/
    public void downloadOriginalFile(MtsMessageParams msgParams) {
        if (msgParams == null) {
            UspLog.e(LOG_TAG, "downloadOriginalFile error");
            return;
        }
        sMtsReceiverHandler.obtainMessage(CMD_DOWNLOAD_MTS_BY_USER_APPLY, msgParams).sendToTarget();
    }

    /**
     * 转发文件的http请求.
     *
     * @param cmdCode  请求标识码
     * @param msgParam 转发文件的实体对象
     * @param serviceType 服务类型
     * @return 状态码
     */
    public int forwardFile(String cmdCode, ForwardFileEntity msgParam, int serviceType,
                           IRequestCallback callback) {
        if (msgParam == null) {
            UspLog.e(LOG_TAG, "forwardFile ForwardFileEntity is invalid");
            return RET_ERR;
        } else {
            UspLog.i(LOG_TAG, "forwardFile");
        }
        if (serviceType == MESSAGE_SERVICE_TYPE_RCS) {
            msgParam.setAccountId(null);
            msgParam.setPhoneNumber(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsAccountId(getContext())));
            msgParam.setDeviceId(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsDeviceId(getContext())));
            msgParam.setDeviceType(DeviceTypeEnum.HANDSET.value());
            return requestByJSONBody(cmdCode, msgParam, callback, 3, 72);
        } else {
            UspLog.e(LOG_TAG, "msgServiceType is invalid");
            return RET_ERR;
        }
    }

    /**
     * 转发 MTS 消息，交由发送模块处理.
     *********/
    public void forwardMtsMessage(long globalMsgId, String recipient, MessageParams msgParams) {
        UspLog.d(LOG_TAG, "forwardMtsMessage enter");
        MtsMessageParams msg = new MtsMessageParams(msgParams);
        msg.setMsgId(globalMsgId);
        msg.setRecipient(recipient);
        sMtsSenderHandler.obtainMessage(MtsMsgSenderHandler.CMD_FORWARD_MTS, msg).sendToTarget();
    }

    /**
     * Null unless init supplied the context.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 通知文件上传成功http请求.
     *
     * @param cmdCode  请求标识码
     * @param msgParam 通知文件上传成功的实体对象
     * @param serviceType 服务类型
     * @return 状态码
     */
    public int notifyFile(String cmdCode, NotifyFileEntity msgParam, int serviceType,
                          IRequestCallback callback) {
        if (msgParam == null) {
            UspLog.e(LOG_TAG, "notifyFile NotifyFileEntity is invalid");
            return RET_ERR;
        } else {
            UspLog.i(LOG_TAG, "notifyFile");
        }
        if (serviceType == MESSAGE_SERVICE_TYPE_RCS) {
            msgParam.setAccountId(null);
            msgParam.setPhoneNumber(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsAccountId(getContext())));
            msgParam.setDeviceId(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsDeviceId(getContext())));
            msgParam.setDeviceType(DeviceTypeEnum.HANDSET.value());
            return requestByJSONBody(cmdCode, msgParam, callback, 1, 70);
        } else {
            UspLog.e(LOG_TAG, "msgServiceType is invalid");
            return RET_ERR;
        }
    }

    /***
     * 创建消息内容文件对象(提供Model间对象转换).
     *****/
    public MessageFileContent recreateFileContent(MessageFileContent fileContent) {
        if (null == fileContent) {
            return null;
        }
        return new MtsMessageFileContent(fileContent);
    }

    /**
     * 第三方应用监听 http 服务器状态码变化接口.
     *
     * @param listener 监听请求
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    /**
     * 上传的http请求.
     *
     * @param cmdCode  请求标识码
     * @param msgParam 上传文件并通知上传成功的实体对象
     * @param serviceType 服务类型
     * @return 状态码
     */
    public int requestMtsFileParam(String cmdCode, UploadFileEntity msgParam, int serviceType,
                                   IRequestCallback callback) {
        if (msgParam == null) {
            UspLog.w(LOG_TAG, "uploadFile UploadFileEntity is invalid");
            return RET_ERR;
        } else {
            UspLog.i(LOG_TAG, "uploadFile");
        }

        if (serviceType == MESSAGE_SERVICE_TYPE_RCS) {
            msgParam.setAccountId(null);
            msgParam.setPhoneNumber(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsAccountId(getContext())));
            msgParam.setDeviceId(CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getRcsDeviceId(getContext())));
            msgParam.setDeviceType(DeviceTypeEnum.HANDSET.value());
            return requestByJSONBody(cmdCode, msgParam, callback, 0, 69);
        } else {
            UspLog.e(LOG_TAG, "msgServiceType is invalid");
            return RET_ERR;
        }
    }

    /**
     * 发送文件形式的消息接口.
     *
     * @param msgParams 文件消息的元素列表
     * @return 状态码
     */
    public int sendFile(List<MtsMessageParams> msgParams) {
        if (msgParams == null) {
            UspLog.e("HiRcsImApi", "sendFile() sendFileList == null!");
            return RET_ERR;
        }
        for (MtsMessageParams msgParam : msgParams) {
            if (!msgParam.isValidMtsForSend()) {
                return RET_ERR;
            }
        }
        // The caller's list object is posted, so changes made to it after return are visible to
        // the sender thread.
        sMtsSenderHandler.obtainMessage(MtsMsgSenderHandler.CMD_SEND_MTS, msgParams).sendToTarget();
        return RET_OK;
    }

    /**
     * 发送文件消息的是否自动下载接口.
     *
     * @param controller 自动下载
     */
    public void setAutoDownloadController(AutoDownloadController controller) {
        // Delegates to the receiver handler, so it needs init to have run first.
        sMtsReceiverHandler.setAutoDownloadController(controller);
    }

    /**
     * 发送文件消息本地消息改变的接口.
     *
     * @param msgTag 消息标签
     * @param listener 监听请求
     */
    public void setDownloadFileListener(Integer msgTag, DbDataHandleListener listener) {
        // Listeners are keyed by msgTag inside the receiver handler.
        sMtsReceiverHandler.setDbDataHanleListener(msgTag, listener);
    }

    /**
     * MTS消息下载过程清单.
     * @param msgTag 类型
     * @param listener 下载监听
     */
    public void setMtsDownloadProcessListener(int msgTag,
                                             MtsDownloadProcessListener listener) {
        // The int tag is boxed on the way to the handler, like the Integer tags of the other
        // listener setters.
        sMtsReceiverHandler.setMtsDownloadProcessListener(msgTag, listener);
    }

    /**
     * 发送文件消息本地消息改变的接口.
     *
     * @param msgTag 消息标签
     * @param listener 监听请求
     */
    public void setSendFileListener(Integer msgTag, MtsStatusListener listener) {
        // Registers on the sender handler, unlike the download listeners, which go to the receiver
        // handler.
        sMtsSenderHandler.setSendFileListener(msgTag, listener);
    }

    /**
     * 第三方应用取消注册监听 http 服务器状态码变化接口.
     *
     * @param listener 监听请求
     */
    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        // Removes the listener from the same shared registry that registerRestfulStateListener
        // adds to.
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * MTS转发消息信息.
     */
    public static class MtsForwardMessageInfo extends ForwardMessageInfo {

        /**
         * Starts at DEFAULT_FILE_ID.
         */
        private long mFileId;

        /**
         * Set to -1 by the constructor.
         */
        private long mMsgId;

        /**
         * 构造函数.
         *
         * @param forwardMessageInfo 转发对象
         */
        public MtsForwardMessageInfo(ForwardMessageInfo forwardMessageInfo) {
            // A null source leaves every inherited field at its default and only logs; the ids
            // below are set in both cases.
            if (null != forwardMessageInfo) {
                mCalleeAccountInfo = forwardMessageInfo.getCalleeAccountInfo();
                mCallerAccountInfo = forwardMessageInfo.getCallerAccountInfo();
                mContentType = forwardMessageInfo.getMsgContentType();
                mFileContent = forwardMessageInfo.getFileContent();
                // The list reference returned by the getter is stored as is.
                mFileContentList = forwardMessageInfo.getFileContentList();
                mForwardMessageInfo = forwardMessageInfo.getForwardMessageInfo();
                mForwardMessageInfoList = forwardMessageInfo.getForwardMessageInfoList();
                mMsgTime = forwardMessageInfo.getMsgTime();
                mServiceType = forwardMessageInfo.getMsgServiceType();
                mTextContent = forwardMessageInfo.getTextContent();
            } else {
                UspLog.e("MtsForwardMessageInfo", "forwardMessageInfo == null, cannot initial correctly");
            }
            mMsgId = -1;
            mFileId = DEFAULT_FILE_ID;
        }

        public long getFileId() {
            return mFileId;
        }

        public long getMsgId() {
            return mMsgId;
        }

        public void setFileId(long fileId) {
            mFileId = fileId;
        }

        public void setMsgId(long msgId) {
            mMsgId = msgId;
        }
    }

    /**
     * MTS 消息内容实体类.
     */
    public static class MtsMessageFileContent extends MessageFileContent {
        /**
         * 加密文件路径.
         */
        private String mEncryptFilePath;

        /**
         * 加密缩略图路径.
         */
        private String mEncryptThumbPath;

        /**
         * Downloaded amount; getDownloadPercentage compares it against getFileSize() plus 28.
         */
        private int mFileDownloadSize;

        /**
         * 文件ID.
         */
        private long mFileId = DEFAULT_FILE_ID;

        /**
         * FileExtendInfo file_download_url 文件下载连接.
         */
        private String mFileDownloadUrl;

        /**
         * getUploadPercentage reads this field directly and compares it with the size of the
         * encrypted file on disk.
         */
        private int mFileUploadSize;

        /**
         * isUploadComplete requires this flag only for entries whose thumbnail path is non-null.
         */
        private boolean mIsThumbUploadSuccess;

        /**
         * isUploadComplete requires this flag on every entry.
         */
        private boolean mIsUploadSuccess;

        /**
         * getUploadPercentage adds this only when the entry has a thumbnail URL.
         */
        private int mThumbFileUploadSize;

        private String mThumbDownloadUrl;

        private int mThumbSize;

        /**
         * 构造函数.
         */
        public MtsMessageFileContent() {
            mIsUploadSuccess = false;
            mIsThumbUploadSuccess = false;
            mFileUploadSize = 0;
            mThumbFileUploadSize = 0;
            mThumbSize = 0;
            mFileDownloadSize = 0;
            mFileDownloadUrl = null;
            mThumbDownloadUrl = null;
            mFileId = DEFAULT_FILE_ID;
            mEncryptFilePath = null;
            mEncryptThumbPath = null;
        }

        /**
         * 构造函数.
         *
         * @param msgFileContent 文件内容
         */
        public MtsMessageFileContent(MessageFileContent msgFileContent) {
            if (null != msgFileContent) {
                mFileAesKey = msgFileContent.getFileAesKey();
                mFileDuration = msgFileContent.getFileDuration();
                mFileHeight = msgFileContent.getFileHeight();
                mFileName = msgFileContent.getFileName();
                mFileNote = msgFileContent.getFileNote();
                mFilePath = msgFileContent.getFilePath();
                mFileSize = msgFileContent.getFileSize();
                mFileSoundWave = msgFileContent.getFileSoundWave();
                // The base field is named mSubFileIndex while its getter is getFileSubIndex.
                mSubFileIndex = msgFileContent.getFileSubIndex();
                mFileUrl = msgFileContent.getFileUrl();
                mFileWidth = msgFileContent.getFileWidth();
                mLatitude = msgFileContent.getLatitude();
                mLongitude = msgFileContent.getLongitude();
                mThumbHeight = msgFileContent.getThumbHeight();
                mThumbPath = msgFileContent.getThumbPath();
                mThumbUrl = msgFileContent.getThumbUrl();
                mThumbWidth = msgFileContent.getThumbWidth();
                mFileTransferStatus = msgFileContent.getFileTransferStatus();
            } else {
                UspLog.e("MtsMessageFileContent", "msgFileContent == null, cannot initial correctly");
            }
            // Reset even when the source was null, so a fresh copy always starts with nothing
            // uploaded.
            mFileUploadSize = 0;
            mIsThumbUploadSuccess = false;
            mIsUploadSuccess = false;
            mThumbFileUploadSize = 0;
            mThumbSize = 0;
        }

        public String getEncryptFilePath() {
            return mEncryptFilePath;
        }

        public String getEncryptThumbPath() {
            return mEncryptThumbPath;
        }

        public int getFileDownloadSize() {
            return mFileDownloadSize;
        }

        public String getFileDownloadUrl() {
            return mFileDownloadUrl;
        }

        public long getFileId() {
            return mFileId;
        }

        public int getFileUploadSize() {
            return mFileUploadSize;
        }

        public boolean getIsThumbUploadSuccess() {
            return mIsThumbUploadSuccess;
        }

        public boolean getIsUploadSuccess() {
            return mIsUploadSuccess;
        }

        public String getThumbDownloadUrl() {
            return mThumbDownloadUrl;
        }

        public int getThumbFileUploadSize() {
            return mThumbFileUploadSize;
        }

        public int getThumbSize() {
            return mThumbSize;
        }

        public void setEncryptFilePath(String encryptFilePath) {
            mEncryptFilePath = encryptFilePath;
        }

        public void setEncryptThumbPath(String encryptThumbPath) {
            mEncryptThumbPath = encryptThumbPath;
        }

        public void setFileDownloadSize(int fileDownloadSize) {
            mFileDownloadSize = fileDownloadSize;
        }

        public void setFileDownloadUrl(String fileDownloadUrl) {
            mFileDownloadUrl = fileDownloadUrl;
        }

        public void setFileId(long fileId) {
            mFileId = fileId;
        }

        public void setFileUploadSize(int fileUploadSize) {
            mFileUploadSize = fileUploadSize;
        }

        public void setIsThumbUploadSuccess(boolean isThumbUploadSuccess) {
            mIsThumbUploadSuccess = isThumbUploadSuccess;
        }

        public void setIsUploadSuccess(boolean isUploadSuccess) {
            mIsUploadSuccess = isUploadSuccess;
        }

        public void setThumbDownloadUrl(String thumbDownloadUrl) {
            mThumbDownloadUrl = thumbDownloadUrl;
        }

        public void setThumbFileUploadSize(int thumbFileUploadSize) {
            mThumbFileUploadSize = thumbFileUploadSize;
        }

        public void setThumbSize(int thumbSize) {
            mThumbSize = thumbSize;
        }

        @Override
        public String toString() {
            return "MtsMessageFileContent{"
                + "mFileAesKey='" + MoreStrings.toSafeString(mFileAesKey) + LINE_SEPARATOR
                + ", mFileDuration='" + mFileDuration + LINE_SEPARATOR
                + ", mFileHeight='" + mFileHeight + LINE_SEPARATOR
                + ", mFileName=" + MoreStrings.toSafeString(mFileName) + LINE_SEPARATOR
                + ", mFileNote='" + MoreStrings.toSafeString(mFileNote) + LINE_SEPARATOR
                + ", mFilePath=" + MoreStrings.toSafeString(mFilePath) + LINE_SEPARATOR
                + ", mFileSize='" + mFileSize + LINE_SEPARATOR
                + ", mFileSoundWave='" + MoreStrings.toSafeString(mFileSoundWave) + LINE_SEPARATOR
                + ", mSubFileIndex=" + mFileSubIndex + LINE_SEPARATOR
                + ", mFileUrl=" + MoreStrings.toSafeString(mFileUrl) + LINE_SEPARATOR
                + ", mFileWidth='" + mFileWidth + LINE_SEPARATOR
                + ", mLatitude='" + MoreStrings.toSafeString(mLatitude + "") + LINE_SEPARATOR
                + ", mLongitude=" + MoreStrings.toSafeString(mLongitude + "") + LINE_SEPARATOR
                + ", mThumbHeight=" + mThumbHeight + LINE_SEPARATOR
                + ", mThumbPath=" + MoreStrings.toSafeString(mThumbPath) + LINE_SEPARATOR
                + ", mThumbUrl=" + MoreStrings.toSafeString(mThumbUrl) + LINE_SEPARATOR
                + ", mThumbWidth='" + mThumbWidth + LINE_SEPARATOR
                + ", mFileUploadSize=" + mFileUploadSize + LINE_SEPARATOR
                + ", mIsThumbUploadSuccess=" + mIsThumbUploadSuccess + LINE_SEPARATOR
                + ", mIsUploadSuccess=" + mIsUploadSuccess + LINE_SEPARATOR
                + ", mThumbFileUploadSize=" + mThumbFileUploadSize + LINE_SEPARATOR
                + ", mThumbSize=" + mThumbSize + LINE_SEPARATOR + "}";
        }
    }

    /**
     * MTS 消息参数实体类.
     */
    public static class MtsMessageParams extends MessageParams {
        /**
         * Thumbnail marker; no code in this class reads it.
         */
        private boolean mHasThumb;

        private boolean mIsDownloadByUser;

        /**
         * Required by isValidMtsForSend; forwardMtsMessage sets it from its recipient argument.
         */
        private String mRecipient;

        /**
         * Uploader task list held for the send flow and printed by toString.
         */
        private List<HttpUploaderTask> mUploaderTaskList;

        /**
         * Starts at 0 here, not at DEFAULT_FILE_ID as in the other nested classes.
         */
        private long mFileId = 0;

        /**
         * Stored only through its setter; nothing in this class computes it.
         */
        private int mLastTotalDownloadPercent;

        /**
         * Last value computed by getUploadPercentage; read through a synchronized getter.
         */
        private int mLastPercentage;

        private boolean mIsInterrupted;

        private boolean mIsBlocked;

        /**
         * Set by setFwdDownloadByUserUrl from a media id, which cancelDownload logs under that
         * name.
         */
        private String mFwdDownloadByUserUrl;

        private List<HttpDownloaderTask> mDownloaderTaskList;

        /**
         * Last download status stored through its setter.
         */
        private FileStatus mFileDownloadStatus;

        private boolean mIsCancelledbyUser;

        /**
         * Starts as AUTO_DOWNLOAD_ENABLED (1); AUTO_DOWNLOAD_DISALBED (0) turns it off.
         */
        private int mAutoDownload;

        /**
         * 构造函数.
         */
        public MtsMessageParams() {
            // Delegates with null, so the defaults are set and an error is logged.
            this(null);
        }

        /**
         * 构造函数.
         *
         * @param messageParams 消息体
         */
        public MtsMessageParams(MessageParams messageParams) {
            // These defaults are set before the copy, so they hold whether or not messageParams is
            // null.
            mFileId = 0;
            mLastTotalDownloadPercent = 0;
            mHasThumb = false;
            mIsDownloadByUser = false;
            mLastPercentage = 0;
            mIsCancelledbyUser = false;
            mAutoDownload = AUTO_DOWNLOAD_ENABLED;
            if (null != messageParams) {
                mSenderPhoneNumber = messageParams.getSenderPhoneNumber();
                mRecipientPhoneNumber = messageParams.getRecipientPhoneNumber();
                mRecipientDevType = messageParams.getRecipientDevType();
                mMessageOption = messageParams.getMsgOptionType();
                mServiceType = messageParams.getMsgServiceType();
                mContentType = messageParams.getMsgContentType();
                mTextContent = messageParams.getTextContent();
                mFileContent = messageParams.getFileContent();
                mFileContentList = messageParams.getFileContentList();
                mGroupAtPartListContents = messageParams.getGroupAtPartList();
                mCallerAccountInfo = messageParams.getCallerAccountInfo();
                mBatchCalleeList = messageParams.getBatchCalleeList();
                mGlobalMsgId = messageParams.getGlobalMsgId();
                mForwardMessageInfoList = messageParams.getForwardMessageInfoList();
                // These fields are copied through the setters of MessageParams rather than by
                // direct assignment.
                setMsgId(messageParams.getMsgId());
                mMsgDisplayEnable = messageParams.getDisplayState();
                setDeliveryEnable(messageParams.getDeliveryEnable());
                setMsgGroupId(messageParams.getMsgGroupId());
                setMsgTime(messageParams.getMsgTime());
                setMsgSeq(messageParams.getMsgSeq());
                setSender(messageParams.getSender());
            } else {
                UspLog.e("MtsMessageParams", "messageParams == null, cannot initial correctly");
            }
        }

        /**
        * 递归重置转发消息中的aesKey.
        */
        private void resetForwardMessageInfoAesKey(ForwardMessageInfo info) {
            // Clears the AES key of the single file, then of each listed file, then recurses into
            // the nested forward info and each listed one. Recursion depth equals the nesting
            // depth of the forwards, and a null entry in either list throws NullPointerException.
            MessageFileContent fileContent = info.getFileContent();
            if (fileContent != null) {
                fileContent.setFileAesKey(null);
            }
            List<MessageFileContent> fileList = info.getFileContentList();
            if (fileList != null && fileList.size() != 0) {
                for (MessageFileContent file : fileList) {
                    file.setFileAesKey(null);
                }
            }
            ForwardMessageInfo fmi = info.getForwardMessageInfo();
            if (fmi != null) {
                resetForwardMessageInfoAesKey(fmi);
            }
            List<ForwardMessageInfo> infos = info.getForwardMessageInfoList();
            if (infos != null && infos.size() != 0) {
                for (ForwardMessageInfo fm : infos) {
                    resetForwardMessageInfoAesKey(fm);
                }
            }
        }

        public int getAutoDownload() {
            return mAutoDownload;
        }

        /***
         * 计算文件列表的下载百分比，转发多文件时跳过第一个文件.
         * @param contentList 文件内容列表
         * @return 生成百分比
         */
        public int getDownloadPercentage(List<MessageFileContent> contentList) {
            if (contentList == null) {
                UspLog.d(LOG_TAG, "getDownloadPercentage--->fileContentsList is null ");
                return ONE_HUNDRED_PERCENTAGE;
            }
            int totalSize = 0;
            int downloadSize = 0;
            int size = contentList.size();
            for (int index = 0; index < size; index++) {
                MessageFileContent content = contentList.get(index);
                // Only index 0 is skipped and only when the list holds two or more entries, so a
                // forward with a single file still counts that file.
                if (HwRcsMtsUtils.isForwardContent(mContentType) && index == 0 && size > 1) {
                    continue;
                }
                if (content instanceof MtsMessageFileContent) {
                    MtsMessageFileContent msgFileContent = (MtsMessageFileContent) content;
                    UspLog.d(LOG_TAG, String.format(Locale.ROOT, "INDEX: %d, fileSize: %d", index,
                        msgFileContent.getFileSize()));
                    // Adding 28 means an entry counts as done only when its downloaded amount
                    // reaches fileSize + 28.
                    totalSize += msgFileContent.getFileSize() + 28;
                    downloadSize += msgFileContent.getFileDownloadSize();
                } else {
                    UspLog.e(LOG_TAG, "Error happends, ClassCastException return percentage 0");
                    return 0;
                }
            }
            // An empty list, or one whose only entry was skipped, leaves the total at 0 and
            // returns 100 without dividing.
            if (totalSize == 0 || downloadSize == totalSize) {
                return ONE_HUNDRED_PERCENTAGE;
            }
            // Large totals divide the progress by total/100 to avoid overflow, e.g. 1028 + 1000 =
            // 2028 gives a divisor of 20, and 1014 downloaded gives 50. Small totals multiply
            // first, e.g. 25 of 50 gives 2500 / 50 = 50.
            return totalSize > ONE_HUNDRED_PERCENTAGE
                ? downloadSize / (totalSize / ONE_HUNDRED_PERCENTAGE)
                : downloadSize * ONE_HUNDRED_PERCENTAGE / totalSize;
        }

        public List<HttpDownloaderTask> getDownloaderTaskList() {
            return mDownloaderTaskList;
        }

        public FileStatus getFileDownloadStatus() {
            return mFileDownloadStatus;
        }

        public long getFileId() {
            return mFileId;
        }

        public String getFwdDownloadByUserUrl() {
            return mFwdDownloadByUserUrl;
        }

        public boolean getHasThumb() {
            return mHasThumb;
        }

        public boolean getIsDownloadByUser() {
            return mIsDownloadByUser;
        }

        public synchronized int getLastPercentage() {
            return mLastPercentage;
        }

        public int getLastTotalDownloadPercent() {
            return mLastTotalDownloadPercent;
        }

        public String getRecipient() {
            return mRecipient;
        }

        /***
         * 获取文件上传百分比.
         * @return 返回百分比
         */
        public int getUploadPercentage() {
            // A message without a file list counts as fully uploaded.
            if (null == mFileContentList) {
                return ONE_HUNDRED_PERCENTAGE;
            }
            int divisor;
            int percentage;
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "getUploadPercentage,lastPercentage is: %d",
                mLastPercentage));
            int totalSize = 0;
            int totalUploadSize = 0;
            for (MessageFileContent content : mFileContentList) {
                if (content instanceof MtsMessageFileContent) {
                    MtsMessageFileContent msgFileContent = (MtsMessageFileContent) content;
                    // The long from FileUtils is narrowed to int before it is added.
                    totalSize += (int)FileUtils.getFileSize(msgFileContent.getEncryptFilePath());
                    totalUploadSize += msgFileContent.mFileUploadSize;
                    // The thumbnail counts toward progress only when its URL is set, whereas
                    // isUploadComplete checks the thumbnail path.
                    if (msgFileContent.getThumbUrl() != null) {
                        totalSize += FileUtils.getFileSize(msgFileContent.getEncryptThumbPath());
                        totalUploadSize += msgFileContent.mThumbFileUploadSize;
                    }
                } else {
                    UspLog.e(LOG_TAG, "Error happens ClassCastException");
                    // Any entry that is not an MtsMessageFileContent makes the whole result 0.
                    return 0;
                }
            }
            if (totalSize == 0) {
                return ONE_HUNDRED_PERCENTAGE;
            } else {
                // E.g. an encrypted size of 5000 gives a divisor of 50, so 2500 uploaded gives 50;
                // a size of 80 with 40 uploaded gives 4000 / 80 = 50.
                if (totalSize > ONE_HUNDRED_PERCENTAGE) {
                    divisor = totalSize / ONE_HUNDRED_PERCENTAGE;
                    percentage = totalUploadSize / divisor;
                } else {
                    percentage = totalUploadSize * ONE_HUNDRED_PERCENTAGE / totalSize;
                }
            }
            // Kept so getLastPercentage can report the last progress without touching the disk
            // again.
            mLastPercentage = percentage;
            return percentage;
        }

        public List<HttpUploaderTask> getUploaderTaskList() {
            return mUploaderTaskList;
        }

        public boolean isBlockListed() {
            return mIsBlocked;
        }

        public boolean isCancelledbyUser() {
            return mIsCancelledbyUser;
        }

        public boolean isInterrupted() {
            return mIsInterrupted;
        }

        /***
         * 判断整个message的文件内容是否上传完成.
         *
         * @return 是否上传成功完成
         */
        public boolean isUploadComplete() {
            if (mFileContentList == null) {
                return false;
            }
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "mFileContentList.size: %d", mFileContentList.size()));
            for (MessageFileContent content : mFileContentList) {
                if (content instanceof MtsMessageFileContent) {
                    MtsMessageFileContent msgFileContent = (MtsMessageFileContent) content;
                    UspLog.d(LOG_TAG, String.format(Locale.ROOT, "uploadFileSuccess fileIndex: %d, thumbFlag: %b, "
                                + "originalFlag: %b, thumbPath: %s",
                            msgFileContent.getFileSubIndex(), msgFileContent.getIsThumbUploadSuccess(),
                            msgFileContent.getIsUploadSuccess(), MoreStrings.toSafeString(msgFileContent.getThumbPath())));
                    if (!msgFileContent.getIsUploadSuccess()) {
                        return false;
                    }
                    // An entry without a thumbnail path passes on the file flag alone.
                    if (msgFileContent.getThumbPath() != null && !msgFileContent.getIsThumbUploadSuccess()) {
                        return false;
                    }
                } else {
                    UspLog.e(LOG_TAG, "Error happends ClassCastException");
                    return false;
                }
            }
            return true;
        }

        /**
         * 判断消息参数是否合法.
         *
         * @return 是否合法
         */
        public boolean isValidMtsForSend() {
            if (TextUtils.isEmpty(mRecipient)) {
                UspLog.e(LOG_TAG, "Param (mRecipient) is necessary.");
                return false;
            }
            // Content, option and service types are judged by HwRcsMtsUtils, so accepted values
            // are defined there.
            if (!HwRcsMtsUtils.isMediaContent(mContentType)) {
                UspLog.e(LOG_TAG, "Param (mContentType) is invalid," + " refer to interface description.");
                return false;
            }
            if (!HwRcsMtsUtils.isValidOptType(mMessageOption)) {
                UspLog.e(LOG_TAG, "Param (mMessageOption) is invalid," + " refer to interface description.");
                return false;
            }
            if (!HwRcsMtsUtils.isValidServiceType(mServiceType)) {
                UspLog.e(LOG_TAG, "Param (mServiceType) is invalid," + " refer to interface description.");
                return false;
            }
            if (mFileContent == null) {
                UspLog.e(LOG_TAG, "Param (mFileContent) is necessary.");
                return false;
            }
            if (TextUtils.isEmpty(mFileContent.getFilePath())) {
                UspLog.e(LOG_TAG, "Param (mFilePath) of (mFileContent) is necessary.");
                return false;
            }
            // The name check is done by FileUtils.isValidName, after the path has been found
            // non-empty.
            if (!FileUtils.isValidName(mFileContent.getFileName())) {
                UspLog.e(LOG_TAG, "Param (mFileName) of (mFileContent) should be valid.");
                return false;
            }
            // Message id 0 is accepted and only negative ids fail, e.g. the -1 used elsewhere for
            // unset ids.
            if (getMsgId() < 0) {
                UspLog.e(LOG_TAG, "Param (mMsgId) is necessary.");
                return false;
            }
            return true;
        }

        /**
         * Clears the AES key on the single file, on each listed file and, recursively, on every
         * forwarded message, so none of the keys stays reachable from this object. A null element
         * in either list throws NullPointerException.
         */
        public void resetAesKey() {
            if (mFileContent != null) {
                mFileContent.setFileAesKey(null);
            }
            List<MessageFileContent> fileList = mFileContentList;
            if (fileList != null && fileList.size() != 0) {
                for (MessageFileContent file : fileList) {
                    file.setFileAesKey(null);
                }
            }
            // Forwarded entries may nest further forwards, so they go through the recursive
            // helper.
            List<ForwardMessageInfo> infos = mForwardMessageInfoList;
            if (infos != null && infos.size() != 0) {
                for (ForwardMessageInfo info : infos) {
                    resetForwardMessageInfoAesKey(info);
                }
            }
        }

        public void setAutoDownload(int autoDownload) {
            mAutoDownload = autoDownload;
        }

        public void setBlockListed(boolean listed) {
            mIsBlocked = listed;
        }

        public void setCancelledbyUser(boolean cancelledbyUser) {
            mIsCancelledbyUser = cancelledbyUser;
        }

        public void setDownloaderTaskList(List<HttpDownloaderTask> downloaderTaskList) {
            mDownloaderTaskList = downloaderTaskList;
        }

        public void setFileDownloadStatus(FileStatus fileDownloadStatus) {
            mFileDownloadStatus = fileDownloadStatus;
        }

        public void setFileId(long fileId) {
            mFileId = fileId;
        }

        public void setFwdDownloadByUserUrl(String mediaId) {
            mFwdDownloadByUserUrl = mediaId;
        }

        public void setHasThumb(boolean hasThumb) {
            mHasThumb = hasThumb;
        }

        public void setInterrupted(boolean interrupted) {
            mIsInterrupted = interrupted;
        }

        public void setIsDownloadByUser(boolean isDownloadByUser) {
            mIsDownloadByUser = isDownloadByUser;
        }

        public void setLastTotalDownloadPercent(int lastTotalDownloadPercent) {
            mLastTotalDownloadPercent = lastTotalDownloadPercent;
        }

        /**
         * 设置接收方手机号.
         *
         * @param recipient 接收方手机号
         */
        public void setRecipient(String recipient) {
            // The recipient set here must be non-empty for isValidMtsForSend to pass.
            mRecipient = recipient;
        }

        public void setUploaderTaskList(List<HttpUploaderTask> uploaderTaskList) {
            mUploaderTaskList = uploaderTaskList;
        }

        @Override
        public String toString() {
            // The file id is masked and the uploader task list is printed through its own
            // toString; the download-side fields are left out.
            return "MessageParams{" + super.toString() + ", mFileId = " + MoreStrings.toSafeString(String.valueOf(mFileId))
                + ", mLastTotalDownloadPercent = " + mLastTotalDownloadPercent + ", mHasThumb = " + mHasThumb
                + ", mIsDownloadByUser = " + mIsDownloadByUser + ", mRecipient = " + MoreStrings.toSafeString(mRecipient)
                + ", mLastPercentage = " + mLastPercentage + ", mIsInterrupted = " + mIsInterrupted
                + ", mUploaderTaskList = " + mUploaderTaskList + "}";
        }
    }

    /**
     * 自动下载检查回调.
     */
    public interface AutoDownloadController {
        /**
         * 文件(原图/缩略图)下载控制接口.
         *
         * @param msgType    消息类型
         * @param msgParams 消息参数
         * @return 自动下载检查结果
         */
        int autoDownloadCheck(int msgType, MtsMessageParams msgParams);

        /**
         * Answers only yes or no for a file size given as an int and the message, unlike
         * autoDownloadCheck, which returns an int result.
         */
        boolean isDeviceStorageAvailable(int fileSize, MtsMessageParams msgParams);
    }

    /**
     * 第三方应用本地消息通过此接口更新.
     */
    public interface DbDataHandleListener {
        /**
         * 更新下载信息到db.
         *
         * @param msgParams 消息体
         */
        void onFwdUpdateDbData(MtsMessageParams msgParams);

        /**
         * 发送至数据库消息.
         *
         * @param msgParams 消息体
         */
        void onReceiveDbData(MtsMessageParams msgParams);

        /**
         * 数据入库.
         * @param msgParams 入库类
         */
        void onUpdateDbData(MtsMessageParams msgParams);
    }

    /**
     * MTS消息下载进度更新监听.
     */
    public interface MtsDownloadProcessListener {

        /***
         * 描述 ：MTS消息下载结果返回.
         * @param fileStatus 下载结果状态
         * @param msgParams 消息体
         * @param retCode 返回码
         */
        void onFileDownloadStatus(MtsMessageParams msgParams, FileStatus fileStatus, int retCode);

        /**
         * MTS下载百分比通知.
         *
         * @param messageTag         消息标签
         * @param processInfo  百分比
         * @param totalDownloadPercentPercentage 总文件下载百分比
         */
        void onDownloadProgress(long messageTag, String processInfo, int totalDownloadPercentPercentage);
    }

    /**
     * 第三方接收MTS处理状态.
     */
    public interface MtsStatusListener {

        /***
         * 描述 ：MTS状态改变通知.
         * @param status 文件状态
         * @param retCode 返回领域码
         */
        void onFileProcessStatusChange(long globalMsgId, FileStatus status, int retCode);

        /**
         * MTS已经发送给MM.
         *
         * @param msgId 本地文件消息ID
         * @param msgTag       第三方应用标识消息标签
         * @param globalMsgId  MM分配的消息ID
         */
        void onMtsMsgSent(long msgId, String msgTag, long globalMsgId);

        /**
         * 获取函数参数成功通知.
         * @param msgParams 消息体
         */
        void onGetForwardParamSuccess(MtsMessageParams msgParams);

        /**
         * 获取函数参数成功通知.
         * @param msgParams 消息体
         */
        void onGetParamSuccess(MtsMessageParams msgParams);

        /**
         * MTS上传百分比通知.
         *
         * @param messageTag         消息标签
         * @param totalUploadPercent 总百分比
         */
        void onUploadProgress(long messageTag, int totalUploadPercent);
    }
}
