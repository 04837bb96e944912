package com.huawei.caas.messages.engine.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;

import java.util.List;

/**
 * Content-type rules shared by the IM and MTS engines. Media types carry files that the file
 * transfer (MTS) module moves; type 23 carries a NewPipelineMsgContent as JSON text, which says
 * whether it holds files (MTS) or not (IM).
 */
public final class AdvancedCommonUtils {
    private static final int NEW_PIPELINE_CONTENT_TYPE = 23;
    private static final int FORWARD_TOP_LEVEL = 0;

    private AdvancedCommonUtils() {
    }

    /**
     * Audio, video, picture, file, location, share cards and the other file-carrying types, or a
     * new-pipeline content that holds files.
     */
    public static boolean isMediaContent(int contentType, String textContent) {
        switch (contentType) {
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
                return true;
            default:
                return isNewMtsPipelineMsgContentType(contentType, textContent);
        }
    }

    public static boolean isShareMessage(int contentType) {
        return contentType >= 15 && contentType <= 18;
    }

    /**
     * Types that a merged forward may hold: text and the plain media types.
     */
    public static boolean isSupportedByMergeForward(int contentType) {
        return contentType == 1 || (contentType >= 2 && contentType <= 7) || contentType == 13;
    }

    public static boolean isNewPipeLineMsgContentType(int contentType) {
        return contentType == NEW_PIPELINE_CONTENT_TYPE;
    }

    public static boolean isImNewPipelineMsgContentType(int contentType, String textContent) {
        NewPipelineMsgContent content = parseNewPipeline(contentType, textContent);
        return content != null && !content.isMts();
    }

    public static boolean isNewMtsPipelineMsgContentType(int contentType, String textContent) {
        NewPipelineMsgContent content = parseNewPipeline(contentType, textContent);
        return content != null && content.isMts();
    }

    private static NewPipelineMsgContent parseNewPipeline(int contentType, String textContent) {
        if (contentType != NEW_PIPELINE_CONTENT_TYPE || TextUtils.isEmpty(textContent)) {
            return null;
        }
        return GsonUtils.parseObject(textContent, NewPipelineMsgContent.class);
    }

    public static boolean isFwdListContainMts(List<?> forwardList) {
        if (forwardList == null) {
            return false;
        }
        for (Object item : forwardList) {
            if (item instanceof ForwardMessageInfo) {
                ForwardMessageInfo info = (ForwardMessageInfo) item;
                if (isMediaContent(info.getMsgContentType(), info.getTextContent())
                    || isFwdListContainMts(info.getForwardMessageInfoList())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A received message goes to the MTS module when it carries files, itself or in a forward.
     */
    public static boolean isMtsCanHandleMsg(int contentType, boolean isForwardHasMts, Bundle data) {
        if (isForwardHasMts) {
            return true;
        }
        String text = data == null ? null : data.getString("message_content");
        return isMediaContent(contentType, text);
    }

    /**
     * Reads the forward list of a received forward into the message: the list and its JSON as
     * text. False when the bundle holds no list.
     */
    public static boolean fillFwdMsg(MessageParams params, Bundle data, ForwardParser parser) {
        if (params == null || data == null || parser == null) {
            return false;
        }
        List<ForwardMessageInfo> forwardList = parser.parse(data, FORWARD_TOP_LEVEL);
        if (forwardList == null) {
            return false;
        }
        params.setForwardMessageInfoList(forwardList);
        params.setTextContent(GsonUtils.parseJsonString(forwardList));
        return true;
    }

    /**
     * A message is unverified when it was signed (an algorithm is given) but a signature is
     * missing.
     */
    public static boolean checkIsUnVerified(String msgSignature, String cloudSignature, int algorithm) {
        return algorithm != 0 && (TextUtils.isEmpty(msgSignature) || TextUtils.isEmpty(cloudSignature));
    }

    /**
     * A signed forward needs both signatures and the cloud key they refer to.
     */
    public static boolean checkForwardMsgSignature(MessageParams params, int algorithm,
        CheckSignatureInterface keys) {
        return checkSignature(params, algorithm, keys);
    }

    public static boolean checkFragmentSignature(MessageParams params, int algorithm,
        CheckSignatureInterface keys) {
        return checkSignature(params, algorithm, keys);
    }

    private static boolean checkSignature(MessageParams params, int algorithm, CheckSignatureInterface keys) {
        if (params == null) {
            return false;
        }
        if (algorithm == 0) {
            return true;
        }
        return !checkIsUnVerified(params.getBase64MsgSignature(), params.getBase64SignatureByCloud(), algorithm)
            && keys != null && !TextUtils.isEmpty(keys.getCloudPublicKey(algorithm));
    }

    /**
     * Source of the cloud's public keys by version.
     */
    public interface CheckSignatureInterface {
        String getCloudPublicKey(int keyVersion);
    }

    /**
     * Turns the forward part of a message bundle into its list, level by level.
     */
    public interface ForwardParser {
        List<ForwardMessageInfo> parse(Bundle data, int level);
    }
}
