package com.huawei.caas.messages.engine.common.fragment;

import com.huawei.caas.messages.aidl.im.model.FragmentContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends messages through the service and follows the results of fragmented ones: a fragment's
 * message counts as done once the results of all its fragments are in.
 */
public class MsgFragmentManager {
    private static final Map<String, Integer> RECEIVED_FRAGMENTS = new ConcurrentHashMap<>();

    /**
     * Hands the message to the sender; false when there is no message or no sender.
     */
    public static boolean sendMessage(MessageParams params, FragmentInterface sender) {
        if (params == null || sender == null) {
            return false;
        }
        sender.sendMessage(params);
        return true;
    }

    /**
     * True for a message that is not a fragment, and for the last outstanding fragment of one.
     */
    public static boolean checkFragmentFullReceive(MessageParams params, boolean isReceive) {
        FragmentContent fragment = params == null ? null : params.getFragmentContent();
        if (fragment == null || fragment.getFragmentSum() <= 1 || fragment.getSourceMsgId() == null) {
            return true;
        }
        int count = RECEIVED_FRAGMENTS.merge(fragment.getSourceMsgId(), 1, Integer::sum);
        if (count < fragment.getFragmentSum()) {
            return false;
        }
        RECEIVED_FRAGMENTS.remove(fragment.getSourceMsgId());
        return true;
    }

    public interface FragmentInterface {
        String[] getClientKeyGroup();

        void sendMessage(MessageParams params);
    }
}
