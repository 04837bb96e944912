/*
 * Process-wide singleton that owns a background HandlerThread and a MessageReceiverHandler, and
 * forwards calls to that handler. init creates the instance once, and only when both the context
 * and the service are non-null. Every other static method returns silently while no instance
 * exists, so calls made before init are dropped. Cleaning data and storing the last sequence are
 * posted as handler messages with codes 1 and 2, while listener registration and service updates
 * call the handler directly on the caller's thread.
 */
package com.huawei.caas.message.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.caas.messages.aidl.im.ICaasImService;

class MessageReceiver {
    private static final String TAG = "MessageReceiver";

    private final static Object LOCK = new Object();

    private static MessageReceiver sInstance = null;

    private MessageReceiverHandler mMessageHandler = null;

    private HandlerThread mMessageHandlerThread = null;

    private ICaasImService mImService = null;

    /**
     * The thread is started before getLooper, which waits until the looper exists; if it still
     * returns null, the handler is built without a looper. Message 0 is then queued as the
     * handler's first message.
     */
    private MessageReceiver(Context context, ICaasImService imService) {
        mImService = imService;

        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        mMessageHandlerThread.start();

        Looper looper = mMessageHandlerThread.getLooper();
        if (looper != null) {
            mMessageHandler = new MessageReceiverHandler(context, looper, mImService);
        } else {
            mMessageHandler = new MessageReceiverHandler(context, mImService);
        }

        mMessageHandler.obtainMessage(0).sendToTarget();
    }

    public static void cleanMessageData() {
        if (sInstance == null) {
            return;
        }

        // Posted rather than run directly, so cleaning happens on the handler thread after any
        // messages already queued.
        sInstance.mMessageHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * The class lock ensures that concurrent first calls create only one instance; later calls are
     * ignored even when they pass different arguments.
     */
    public static void init(Context context, ICaasImService imService) {
        synchronized (MessageReceiver.class) {
            if (sInstance == null) {
                if ((context != null) && (imService != null)) {
                    sInstance = new MessageReceiver(context, imService);
                }
            }
        }
    }

    public static void setConfigLastMsgSeq(long msgSeq) {
        if (sInstance == null) {
            return;
        }

        // The sequence travels in the message bundle under "message_seq" with message code 2, and
        // the handler thread applies it.
        Bundle bundle = new Bundle();
        bundle.putLong("message_seq", msgSeq);

        Message message = sInstance.mMessageHandler.obtainMessage(2);
        message.setData(bundle);
        message.sendToTarget();
    }

    public static void setOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageBlockedListener(listener);
        }
    }

    public static void setOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageCleanListener(listener);
        }
    }

    public static void setOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.setOnMessageReceivedListener(listener);
        }
    }

    public static void unsetOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageBlockedListener(listener);
        }
    }

    public static void unsetOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageCleanListener(listener);
        }
    }

    public static void unsetOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        if (sInstance != null) {
            sInstance.mMessageHandler.unsetOnMessageReceivedListener(listener);
        }
    }

    /**
     * Replaces both the receiver's service field and the handler's copy; a null service is
     * ignored, so the previous one stays in use.
     */
    public static void updateService(ICaasImService imService) {
        if ((imService != null) && (sInstance != null)) {
            sInstance.mImService = imService;

            MessageReceiverHandler messageHandler = sInstance.mMessageHandler;
            if (messageHandler != null) {
                messageHandler.updateService(imService);
            }
        }
    }
}
