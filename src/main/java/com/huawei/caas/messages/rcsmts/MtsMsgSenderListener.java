/*
 * Fans out message-sending progress and outcome events to the listeners registered for the
 * message's service type. Listeners are registered per service type through setSendFileListener,
 * and each report method resolves the service type from the params through
 * HwRcsMtsUtils.getMessageServiceType to look up the same map. Each report method drops the event
 * with an error log when its required arguments are null, and does nothing when no listener is
 * registered for the type. The processing-status report also clears the AES key on the params and
 * can raise a fault event before notifying.
 */
package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageParams;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsStatusListener;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.usp.UspLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Notifies registered listeners about the sending state of MTS messages.
 *
 */
public class MtsMsgSenderListener {
    private static final String TAG = MtsMsgSenderListener.class.getSimpleName();

    /**
     * Keys are resolved service types and values are listeners in registration order; the
     * synchronized wrapper guards map get and put, while each listed ArrayList is appended to and
     * iterated without extra locking.
     */
    private Map<Integer, ArrayList<MtsStatusListener>> mRcsMtsSentListenerMap
            = Collections.synchronizedMap(new HashMap<Integer, ArrayList<MtsStatusListener>>());

    public void reportOnGetForwardParamSuccess(MtsMessageParams params) {
        if (params == null) {
            UspLog.e(TAG, " Report get forward param success , but message param is null.");
            return;
        }

        // The lookup key is the value returned by getMessageServiceType, not the raw
        // getMsgServiceType value, so it must match the Integer used when registering through
        // setSendFileListener.
        ArrayList<MtsStatusListener> listListener
                = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(params.getMsgServiceType()));
        if (listListener == null) {
            return;
        }
        for (MtsStatusListener rcsListener : listListener) {
            rcsListener.onGetForwardParamSuccess(params);
        }
    }

    public void reportOnGetParamSuccess(MtsMessageParams params) {
        if (params == null) {
            UspLog.e(TAG, " Report get param success , but message param is null.");
            return;
        }

        ArrayList<MtsStatusListener> listListener
                = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(params.getMsgServiceType()));
        if (listListener == null) {
            return;
        }

        for (MtsStatusListener rcsListener : listListener) {
            rcsListener.onGetParamSuccess(params);
        }
    }

    /**
     * Listeners receive only the message id, not the params, together with the reason and retry
     * delay exactly as passed in.
     */
    public void reportOnMtsMsgSent(MtsMessageParams params, String reason, long retryAfterMillis) {
        if (params == null) {
            UspLog.e(TAG, " Report mts message sent , but message param is null.");
            return;
        }

        ArrayList<MtsStatusListener> listListener
                = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(params.getMsgServiceType()));
        if (listListener == null) {
            return;
        }

        for (MtsStatusListener rcsListener : listListener) {
            rcsListener.onMtsMsgSent(params.getMsgId(), reason, retryAfterMillis);
        }

    }

    public void reportOnUploadProgress(MtsMessageParams params, int progress) {
        if (params == null) {
            UspLog.e(TAG, " Report upload progress , but message param is null.");
            return;
        }

        ArrayList<MtsStatusListener> listListener
                = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(params.getMsgServiceType()));
        if (listListener == null) {
            return;
        }

        for (MtsStatusListener rcsListener : listListener) {
            rcsListener.onUploadProgress(params.getMsgId(), progress);
        }
    }

    /**
     * Order matters: the AES key is cleared and any fault event is raised before the listener
     * lookup, so both happen even when no listener is registered for the service type.
     */
    public void reportProcessingStatus(MtsMessageParams params, FileStatus status,
            int fileSize) {
        if (params == null
                || status == null) {
            UspLog.e(TAG, " Report processing status , but param is null.");
            return;
        }

        switch (status) {
            case STATUS_COPY_TO_LOCAL_FAILED:
            case STATUS_GET_PARAM_FAILED:
            case STATUS_GET_WRONG_PARAM:
            case STATUS_UPLOAD_FAIL:
            case STATUS_SEND_MTS_MSG_FAIL:
            case STATIS_NOTIFY_MTS_FAIL:
            case STATUS_FILE_EXCEED_SIZE_LIMIT:
            case STATUS_SEND_MTS_MSG_SUCCESS:
                // the file process has ended, so the aes key is no longer needed
                params.resetAesKey();
                break;
            default:
                break;
        }

        // The ordinal of the status is reported, so reordering the FileStatus constants changes
        // the values sent with the fault event.
        if (1 == HwRcsMtsUtils.getMessageServiceType(params.getMsgServiceType())) {
            switch (status) {
                case STATUS_COPY_TO_LOCAL_FAILED:
                case STATUS_UPLOAD_FAIL:
                case STATUS_GET_WRONG_PARAM:
                case STATUS_FILE_EXCEED_SIZE_LIMIT:
                    // report a fault event for failed file sends of service type 1
                    HwRcsMtsUtils.reportFaultEvent(170,
                            81, status.ordinal(), "Send file failed");
                    break;
                default:
                    break;
            }
        }

        // The service type is resolved a second time here; it uses the same input as the check
        // above, so it yields the same key.
        ArrayList<MtsStatusListener> listListener
                = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(params.getMsgServiceType()));
        if (listListener == null) {
            return;
        }

        for (MtsStatusListener rcsListener : listListener) {
            rcsListener.onFileProcessStatusChange(params.getMsgId(), status, fileSize);
        }
    }

    /**
     * Creates the list for a service type on first registration and appends after that, so
     * listeners are notified in the order they were added.
     */
    public void setSendFileListener(Integer serviceType, MtsStatusListener listener) {

        ArrayList<MtsStatusListener> listListener = mRcsMtsSentListenerMap.get(serviceType);
        if (listListener == null) {
            listListener = new ArrayList<>();
            mRcsMtsSentListenerMap.put(serviceType, listListener);
        }

        // Duplicates are not filtered: registering the same listener twice for one type makes it
        // receive every event twice.
        listListener.add(listener);

    }
}
