/*
 * Carries three kinds of traffic over one channel: commands (type 200) that expect no reply,
 * requests (type 500) and responses (type 300). Outgoing objects are JSON-encoded, zipped and sent
 * on one worker thread. Incoming bytes are unzipped, decoded and routed by type to command
 * listeners, the request handler for the code, or the callback waiting on that request id.
 * Requests pending in either direction sit in two maps and are guarded by a delayed looper message
 * that produces a 303 response if no answer arrives. The encoder, channel and zip must be set
 * before init, which registers the channel listeners and starts the worker.
 */
package com.huawei.hiclass.businessdelivery.command.impl;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.command.Command;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.businessdelivery.command.Response;
import com.huawei.hiclass.businessdelivery.command.channel.AbstractChannel;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoder;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZip;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.LooperThreads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The command manager implement
 *
 */
public class CommandManagerImpl implements CommandManager {
    private static final String TAG = "CommandManagerImpl";

    /**
     * One thread with an unbounded FIFO queue means sends run in submission order and never block
     * the caller.
     */
    private static final int SINGLE_POOL_SIZE = 1;
    private static final long SINGLE_POOL_KEEP_ALIVE_TIME = 0L;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; used for requests sent without a timeout and always
     * for requests received from the remote side.
     */
    private static final int TIMEOUT_DEFAULT_FOR_RESPONSE = 60 * 60 * 1000;

    /**
     * Guards the two waiting maps so each get-then-remove in the remove helpers is atomic with
     * clear and put; command listener lists use this object's monitor instead.
     */
    private final Object mLock = new Object();
    private Map<Short, List<OnCommandReceived>> mCmdCode2OnCmdReceivedMap = new ConcurrentHashMap<>();
    private Map<Short, OnRequestReceived> mReqCode2OnReqReceivedMap = new ConcurrentHashMap<>();
    /**
     * Requests this side sent, keyed by their request id, holding the callback to fire on a
     * response or a timeout.
     */
    private Map<Integer, ReqCallback> mReqId2WaitingRemoteMap = new ConcurrentHashMap<>();
    /**
     * Requests received from the remote side that still await a local response, keyed by the
     * negated request id so their timeout messages are told apart from remote ones by sign.
     */
    private Map<Integer, Request> mReqId2WaitingLocalMap = new ConcurrentHashMap<>();

    private ThreadPoolExecutor mSingleThreadPool = new ThreadPoolExecutor(SINGLE_POOL_SIZE, SINGLE_POOL_SIZE,
        SINGLE_POOL_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    // Positive message ids time out remote requests, non-positive ones time out local requests
    private LooperThreads.LooperWorker mMessageHandler = LooperThreads.newWorker(TAG, msg -> {
        Logger.debug(TAG, "handleMessage: msgId={0}", msg.what);
        int msgId = msg.what;
        if (msgId > 0) {
            onWaitingRemoteTimeout(msgId);
        } else {
            onWaitingLocalTimeout(msgId);
        }
        return true;
    });

    /**
     * These three must be set through the setters before init; init, release and every send or
     * receive dereference them.
     */
    private MessageEncoder mMessageEncoder;
    private AbstractChannel mChannel;
    private MessageZip mMessageZip;

    @Override
    public synchronized CommandManager addOnCommandReceived(short commandCode, OnCommandReceived onCommandReceived) {
        Logger.debug(TAG, "setOnCommandReceived: cmdCode={0}, onCommandReceived={1}", commandCode, onCommandReceived);
        if (onCommandReceived == null) {
            return this;
        }

        // Listeners for the same code accumulate in registration order, and a listener added twice
        // is called twice.
        if (mCmdCode2OnCmdReceivedMap.containsKey(commandCode)) {
            mCmdCode2OnCmdReceivedMap.get(commandCode).add(onCommandReceived);
        } else {
            List<OnCommandReceived> onCommandReceivedList = new ArrayList<>(10);
            onCommandReceivedList.add(onCommandReceived);
            mCmdCode2OnCmdReceivedMap.put(commandCode, onCommandReceivedList);
        }

        return this;
    }

    @Override
    public synchronized CommandManager clearCommandReceived(short commandCode) {
        // Empties the list but keeps the key, so later additions for this code reuse the same
        // list.
        if (mCmdCode2OnCmdReceivedMap.containsKey(commandCode)) {
            mCmdCode2OnCmdReceivedMap.get(commandCode).clear();
        }

        return this;
    }

    @Override
    public CommandManager init() {
        Logger.debug(TAG, "init");
        // Pending entries from an earlier session are dropped without calling their callbacks; a
        // timeout still queued for one later finds no entry and does nothing.
        clear();
        registerListener();
        mMessageHandler.start();
        return this;
    }

    @Override
    public void release() {
        Logger.debug(TAG, "destroy");
        // Pending request callbacks are discarded without being called, and the channel is
        // released before the worker stops.
        clear();
        mChannel.release();
        mReqCode2OnReqReceivedMap.clear();
        mCmdCode2OnCmdReceivedMap.clear();
        mMessageHandler.stop();
    }

    @Override
    public void sendCommand(short commandCode) {
        Logger.debug(TAG, "sendCommand: cmdCode={0}", commandCode);
        Command command = new Command(commandCode, null);
        sendCommand(command);
    }

    @Override
    public <T> void sendCommand(short commandCode, T content) {
        Logger.debug(TAG, "sendCommand: cmdCode={0}", commandCode);
        // The content becomes a JSON string here and the whole command is JSON-encoded again in
        // sendContent, so the receiver parses the content string a second time with the listener's
        // class.
        Command command = new Command(commandCode, FastJsonUtil.toJsonString(content));
        sendCommand(command);
    }

    @Override
    public void sendCommand(Command command) {
        Logger.debug(TAG, "sendCommand: command={0}", command);
        if (command == null) {
            return;
        }

        // Commands are not tracked and get no timeout; they are only queued for sending.
        sendContent((short) 200, command);
    }

    @Override
    public void sendRequest(short reqCode, RequestCallback callback) {
        Logger.debug(TAG, "sendRequest: reqCode={0}", reqCode);
        if (callback == null) {
            return;
        }

        Request request = new Request(reqCode);
        sendRequest(request, callback);
    }

    @Override
    public void sendRequest(Request request, RequestCallback callback) {
        Logger.debug(TAG, "sendRequest: request={0}, callback={1}", request, callback);
        if (request == null || callback == null) {
            return;
        }

        // Without an explicit timeout the request waits up to the one-hour default before the
        // callback gets a 303 response.
        syncSendRequest(request, TIMEOUT_DEFAULT_FOR_RESPONSE, callback);
    }

    @Override
    public void sendRequest(short reqCode, long timeoutMillis, RequestCallback callback) {
        Logger.debug(TAG, "sendRequest: reqCode={0},timeOutMillSecond:{1}", reqCode, timeoutMillis);
        if (callback == null) {
            return;
        }

        Request request = new Request(reqCode);
        sendRequest(request, timeoutMillis, callback);
    }

    @Override
    public void sendRequest(Request request, long timeoutMillis, RequestCallback callback) {
        Logger.debug(TAG, "sendRequest: request={0}\uff0ctimeOutMillSecond={1}", request, timeoutMillis);
        // A non-positive timeout drops the request silently, and the callback is never called.
        if (request == null || callback == null || timeoutMillis <= 0) {
            return;
        }

        syncSendRequest(request, timeoutMillis, callback);
    }

    @Override
    public void sendResponse(Request request, short responseCode) {
        Logger.debug(TAG, "sendResponse: request={0}, respCode={1}", request, responseCode);
        if (request == null) {
            return;
        }

        Response response = new Response(request, responseCode);
        sendResponse(response);
    }

    @Override
    public void sendResponse(Response response) {
        Logger.debug(TAG, "sendResponse: response={0}", response);
        if (response == null) {
            return;
        }

        // Cancels the timeout armed when the request arrived, then sends the response; a response
        // whose request was never recorded or already timed out is still sent.
        onWaitingLocalResponse(response);
    }

    @Override
    public CommandManager setOnRequestReceived(short reqCode, OnRequestReceived onRequestReceived) {
        Logger.debug(TAG, "setOnRequestReceived: reqCode={0}, onRequestReceived={1}", reqCode, onRequestReceived);
        if (onRequestReceived == null) {
            // Only one handler per request code is kept; null unregisters it, after which requests
            // with that code are ignored and get no response.
            mReqCode2OnReqReceivedMap.remove(reqCode);
        } else {
            mReqCode2OnReqReceivedMap.put(reqCode, onRequestReceived);
        }
        return this;
    }

    public CommandManagerImpl setMessageEncoder(@NonNull MessageEncoder messageEncoder) {
        mMessageEncoder = messageEncoder;
        return this;
    }

    public CommandManagerImpl setChannel(@NonNull AbstractChannel channel) {
        mChannel = channel;
        return this;
    }

    public CommandManagerImpl setMessageZip(@NonNull MessageZip messageZip) {
        mMessageZip = messageZip;
        return this;
    }

    private void clear() {
        Logger.debug(TAG, "clear");

        synchronized (mLock) {
            mReqId2WaitingRemoteMap.clear();
            mReqId2WaitingLocalMap.clear();
        }
    }

    /**
     * Each branch unzips before decoding, the reverse of sendContent, which encodes before
     * zipping; a failed decode yields null, which each handler ignores.
     */
    private void dispatchMessage(short messageType, byte[] content) {
        Logger.debug(TAG, "dispatchMessage: messageType={0}", messageType);
        if (messageType == 200) {
            Command command = mMessageEncoder.decode(mMessageZip.unzip(content), Command.class);
            handleReceivedCommand(command);
        } else if (messageType == 500) {
            Request request = mMessageEncoder.decode(mMessageZip.unzip(content), Request.class);
            handleReceivedRequest(request);
        } else if (messageType == 300) {
            Response response = mMessageEncoder.decode(mMessageZip.unzip(content), Response.class);
            handleReceivedResponse(response);
        } else {
            Logger.warn(TAG, "dispatchMessage: Not Supported");
        }
    }

    private void doRemoteWaitingRequestDelay(Request request, RequestCallback callback, long timeoutMillis) {
        synchronized (mLock) {
            mReqId2WaitingRemoteMap.put(request.getRequestId(), new ReqCallback(request, callback));
        }
        // The message id is the request id itself, so the handler routes it to
        // onWaitingRemoteTimeout; for example request id 7 with a 5000 ms timeout posts message 7
        // due in 5000 ms.
        mMessageHandler.sendDelayedMessage(request.getRequestId(), timeoutMillis);
    }

    private void doWaitingLocalTimeout(Request request) {
        // Negating marks the entry as local: request id 7 is stored and scheduled as -7, and the
        // handler sends -7 to onWaitingLocalTimeout.
        int id = request.getRequestId() * -1;
        synchronized (mLock) {
            mReqId2WaitingLocalMap.put(id, request);
        }
        mMessageHandler.sendDelayedMessage(id, TIMEOUT_DEFAULT_FOR_RESPONSE);
    }

    private void handleReceivedCommand(Command command) {
        Logger.debug(TAG, "handleReceivedCommand: command={0}", command);
        if (command == null) {
            return;
        }

        List<OnCommandReceived> onCmdReceivedList;
        // Copying under the same monitor as addOnCommandReceived lets listeners run outside the
        // lock and keeps a concurrent add from breaking the iteration.
        synchronized (this) {
            List<OnCommandReceived> registered = mCmdCode2OnCmdReceivedMap.get(command.getCommandCode());
            onCmdReceivedList = registered == null ? null : new ArrayList<>(registered);
        }
        if (onCmdReceivedList != null && !onCmdReceivedList.isEmpty()) {
            // The content is parsed once with the first listener's class, and that one object is
            // handed to every listener for the code.
            Class clazz = onCmdReceivedList.get(0).getClazz();
            Object content = FastJsonUtil.parseObject(command.getContent(), clazz);
            onCmdReceivedList.forEach(itemOnCmdReceived -> itemOnCmdReceived.onReceived(content));
        }
    }

    private void handleReceivedRequest(Request request) {
        Logger.debug(TAG, "handleReceivedRequest: request={0}", request);
        if (request != null) {
            OnRequestReceived onRequestReceived = mReqCode2OnReqReceivedMap.get(request.getRequestCode());
            if (onRequestReceived != null) {
                // The timeout is armed before the handler runs, so a handler that answers
                // synchronously through sendResponse finds the entry and cancels it.
                doWaitingLocalTimeout(request);
                onRequestReceived.onReceived(request);
            }
        }
        Logger.debug(TAG, "handleReceivedRequest: end");
    }

    private void handleReceivedResponse(Response response) {
        Logger.debug(TAG, "handleReceivedResponse: response={0}", response);
        if (response != null) {
            // Removing the entry also cancels its timeout; a response arriving after the timeout
            // finds no entry and is ignored.
            ReqCallback restoredReqCallback = removeFromWaitingRemoteMap(response.getRequestId());
            if (restoredReqCallback != null) {
                restoredReqCallback.onResponse(response);
            }
        }
    }

    private void onWaitingLocalResponse(Response response) {
        int id = response.getRequestId() * -1;
        mMessageHandler.removeMessages(id);
        removeFromWaitingLocalMap(id);

        sendContent((short) 300, response);
    }

    private void onWaitingLocalTimeout(int id) {
        // Sends a 303 response to the remote side for a request the local handler never answered.
        mMessageHandler.removeMessages(id);
        Request request = removeFromWaitingLocalMap(id);
        if (request != null) {
            Response response = new Response(request, (short) 303);
            sendContent((short) 300, response);
        }
    }

    private void onWaitingRemoteTimeout(int id) {
        // Hands the callback a locally built 303 response, so it sees a timeout through the same
        // onResponse path as a real reply.
        ReqCallback reqCallback = removeFromWaitingRemoteMap(id);
        if (reqCallback != null) {
            Response response = new Response(reqCallback.getRequest(), (short) 303);
            reqCallback.onResponse(response);
        }
    }

    private void receiveMessage(Message message) {
        Logger.debug(TAG, "receiveMessage: message={0}", message);
        if (message != null) {
            dispatchMessage(message.getMessageType(), message.getData());
        }
    }

    private void registerListener() {
        Logger.debug(TAG, "registerListener");
        mChannel.release();

        // All three types go to receiveMessage; routing by type happens in dispatchMessage.
        mChannel.setOnMessageReceived((short) 200, message -> receiveMessage(message));
        mChannel.setOnMessageReceived((short) 500, message -> receiveMessage(message));
        mChannel.setOnMessageReceived((short) 300, message -> receiveMessage(message));
        mChannel.init();
    }

    private Request removeFromWaitingLocalMap(int id) {
        Request request;
        synchronized (mLock) {
            request = mReqId2WaitingLocalMap.get(id);
            if (request != null) {
                mReqId2WaitingLocalMap.remove(id);
            }
        }
        return request;
    }

    private ReqCallback removeFromWaitingRemoteMap(int id) {
        mMessageHandler.removeMessages(id);

        ReqCallback reqCallback;
        // Only the caller that takes the entry inside the lock gets the callback, so a response
        // and its timeout never both call it.
        synchronized (mLock) {
            reqCallback = mReqId2WaitingRemoteMap.get(id);
            if (reqCallback != null) {
                mReqId2WaitingRemoteMap.remove(id);
            }
        }
        return reqCallback;
    }

    private <T> void sendContent(short messageType, T content) {
        // Encoding, zipping and sending all run on the pool thread, so the caller returns before
        // the message reaches the channel.
        mSingleThreadPool.execute(() -> {
            Logger.debug(TAG, "sendContent: messageType={0}", messageType);
            byte[] sendMessage = mMessageZip.zip(mMessageEncoder.encode(content));
            Message message = new Message(messageType, sendMessage);
            mChannel.sendMessage(message);
        });
    }

    private void syncSendRequest(Request request, long timeOutMillSecond, RequestCallback callback) {
        Logger.debug(TAG, "syncSendRequest: request={0}, delayMillis={1}", request, timeOutMillSecond);
        // The waiting entry and its timeout are registered before the send is queued, so a
        // response that arrives quickly still finds its callback; this method returns without
        // waiting for it.
        doRemoteWaitingRequestDelay(request, callback, timeOutMillSecond);
        sendContent((short) 500, request);
        Logger.debug(TAG, "syncSendRequest: sendContent end");
    }

    /**
     * Pairs a sent request with its callback so a timeout can build a response from the original
     * request.
     */
    private static class ReqCallback {
        private Request mRequest;
        private RequestCallback mCallback;

        private ReqCallback(Request request, RequestCallback callback) {
            mRequest = request;
            mCallback = callback;
        }

        private Request getRequest() {
            return mRequest;
        }

        private RequestCallback getCallback() {
            return mCallback;
        }

        private void onResponse(Response response) {
            // A null callback is skipped, although the public sendRequest overloads already refuse
            // one.
            if (mCallback != null) {
                mCallback.onResponse(response);
            }
        }
    }
}
