package com.huawei.caas.messages.engine.common;

import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.DividedMessage;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.FragmentDbHandler;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class of handling the operation of the fragment received by client.
 */
public class FragmentReceiver {
    private static final String TAG = FragmentReceiver.class.getSimpleName();

    /**
     * This slicedMsgMap is used to track fragment messages.
     */
    private static Map<String, DividedMessage> slicedMsgMap = new HashMap<String, DividedMessage>();

    /**
     * Defines whether it is the first message.
     */
    private static boolean isFirstMsg = true;

    // fragments older than seven days (in milliseconds) are deleted
    private static final long DELETE_FRAGMENTS_DELAY = 7 * 24 * 60 * 60 * 1000;

    /**
     * All state and methods are static, so the class is never instantiated.
     */
    private FragmentReceiver() {
    }

    /**
     * amendForwardMsgInfoList amend the List<ForwardMessageInfo> data for merged forward messages.
     * <br>This func use recursive function to traversal the tree structure fwdMsgInfoList:
     * merged forward nodes get their json text content and info list rebuilt,
     * supported types get their file content list adjusted.
     * @param fwdMsgInfoList input List<ForwardMessageInfo>.
     * @param height tree height.
     * @return the amended list, or an empty list if the input is null or empty
     */
    public static List<ForwardMessageInfo> amendForwardMsgInfoList(List<ForwardMessageInfo> fwdMsgInfoList,
                                                                   int height) {
        // Null or empty input gives a new empty list instead of null. Non-empty input is amended
        // in place, and the same list object is returned.
        if (fwdMsgInfoList == null || fwdMsgInfoList.size() == 0) {
            return new ArrayList<ForwardMessageInfo>(0);
        }
        for (ForwardMessageInfo fwdMsgInfo : fwdMsgInfoList) {
            if (fwdMsgInfo == null) {
                Log.e(TAG, "amendForwardMsgInfoList fwdMsgInfo == null");
                continue;
            }
            int msgType = fwdMsgInfo.getMsgContentType();
            // Type-12 nodes hold a nested forward list that is amended recursively. Starting at
            // height 1, a type-12 node at the top recurses with height 2, and any type-12 node
            // inside that nested list throws. This limits nesting to one level.
            if (msgType == 12) {
                if (height > 1) {
                    throw new IllegalArgumentException("amendForwardMsgInfoList forward node height out of limit");
                }
                // Children are amended before the JSON text is built, so the text content reflects
                // the amended child list.
                List<ForwardMessageInfo> tempInfoList =
                        amendForwardMsgInfoList(fwdMsgInfo.getForwardMessageInfoList(), height + 1);
                String textContent = GsonUtils.parseJsonString(tempInfoList);
                fwdMsgInfo.setTextContent(textContent);
                fwdMsgInfo.setForwardMessageInfoList(tempInfoList);
            } else if (AdvancedCommonUtils.isSupportedByMergeForward(msgType)) {
                List<MessageFileContent> fileContentList = fwdMsgInfo.getFileContentList();
                if (fileContentList != null && !fileContentList.isEmpty()) {
                    // The list is replaced only when it has entries. A null or empty file list is
                    // left as it was.
                    List<MessageFileContent> amendFileContentList = updateMtsFilePramForm(fileContentList);
                    fwdMsgInfo.setFileContentList(amendFileContentList);
                }
            } else {
                // Unsupported entries stay in the returned list unchanged; no exception is thrown.
                Log.e(TAG, "message type is not support in forward: " + msgType);
            }
        }
        return fwdMsgInfoList;
    }

    /**
     * delete all fragments of one message
     *
     * @param sourceMsgId message source Id
     */
    public static void deleteAllFragmentsOfOneMsg(String sourceMsgId) {
        // The database delete runs whether or not the map holds an entry for this id.
        int deletedCount = MessageDataManager.getInstance().deleteFragmentsBySourceId(sourceMsgId);
        DividedMessage dividedMessage = slicedMsgMap.get(sourceMsgId);
        if (dividedMessage != null) {
            // The map entry is dropped only when the deleted row count equals the saved count. On
            // a mismatch the entry stays, so later fragments of this id are still matched against
            // it.
            if (deletedCount == dividedMessage.getSavedInDbNum()) {
                // Removes corresponding message fragment's mapping info from the map.
                slicedMsgMap.remove(sourceMsgId);
                Log.i(TAG, "deleteAllFragmentsOfOneMsg, Remove mapping object from the map. deleted count: "
                        + deletedCount + ", sourceMsgId : " + sourceMsgId);
            } else {
                Log.e(TAG, "deleteAllFragmentsOfOneMsg: delete the fragments from db error.");
            }
        } else {
            Log.i(TAG, "deleteAllFragmentsOfOneMsg, hava no object in the map. deleted count: "
                    + deletedCount + ", sourceMsgId : " + sourceMsgId);
        }
    }

    /**
     * delete over limit time fragments
     */
    private static void deleteTimeOutFragment() {
        long currentTime = HwMsgManager.getServerCurrentTime();
        long lastFragTimestamp;
        // This loop only posts handler messages and never modifies slicedMsgMap, so iterating its
        // entry set here does not conflict with removal.
        for (Map.Entry<String, DividedMessage> entry : slicedMsgMap.entrySet()) {
            DividedMessage dividedMessage = entry.getValue();
            lastFragTimestamp = dividedMessage.getLastFragTimestamp();
            // Server time is used, not the local clock. With a last fragment at T, the entry
            // expires once the current time reaches T + 604,800,000 ms (7 days).
            if (currentTime - lastFragTimestamp >= DELETE_FRAGMENTS_DELAY) {
                String sourceMsgId = dividedMessage.getSourceMsgId();
                Log.i(TAG, "deleteTimeOutFragment, this fragment been over the limit time. source id: "
                        + sourceMsgId + ", received time : " + lastFragTimestamp);

                Handler dbHandler = FragmentDbHandler.getInstance();
                // With no handler available, nothing is deleted on this pass.
                if (dbHandler != null) {
                    Message msg = dbHandler.obtainMessage(1, sourceMsgId);
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * gets SlicedMsgMap.
     *
     * @return slicedMsgMap SlicedMsgMap
     */
    public static Map<String, DividedMessage> getSlicedMsgMap() {
        // Returns the live map, not a copy, so callers' changes alter the tracking state.
        return slicedMsgMap;
    }

    /**
     * insert One Fragment into db and set/increase saved info in <code>DividedMessage</code> object
     *
     * @param context application's context
     * @param dividedMessage the class to record fragment info
     * @param receivedMsg a piece of fragment
     */
    public static void insertFragmentIntoDbAndRecordNumber(Context context, DividedMessage dividedMessage, Bundle
            receivedMsg) {
        // The count rises only on a successful insert, so savedInDbNum stays equal to the rows
        // stored for this id. onReceiveLastFragment checks exactly that equality.
        boolean isInsertOk = insertOneFragmentIntoDb(context, receivedMsg);
        if (isInsertOk) {
            dividedMessage.savedInDbNumIncrease();
        } else {
            dividedMessage.getOffsets().remove(Integer.valueOf(receivedMsg.getInt("fragment_offset", -1)));
            Log.e(TAG, "insertFragmentIntoDbAndRecordNumber: insert fragment into db error.");
        }
    }

    private static boolean insertOneFragmentIntoDb(Context context, Bundle receivedMsg) {
        List<Bundle> fragmentList = new ArrayList<Bundle>(1);
        fragmentList.add(receivedMsg);
        ContentProviderResult[] results = MessageDataManager.getInstance().addFragmentToDb(context, fragmentList);
        // Success means a non-null, non-empty result array from the provider batch.
        return results != null && results.length != 0;
    }

    /**
     * According to source message Id and total fragment count, judge whether all pieces have arrived.
     * If one message has just one piece, it is returned directly with its source Id as global message Id.
     * When the final piece arrived, piece the message together and then this message will be just like a normal one.
     *
     * @param context current context
     * @param extendedData extendedData which is received
     * @return if all pieces of the message have arrived, true, otherwise false
     */
    public static boolean isAllFragmentsSpliced(Context context, Bundle extendedData) {
        Log.i(TAG, "isAllFragmentsSpliced, msg is a fragment.");

        if (extendedData == null) {
            /// return if the param is null.
            return false;
        }
        String sourceMsgId = extendedData.getString("fragment_source_msg_id");
        if (TextUtils.isEmpty(sourceMsgId)) {
            Log.e(TAG, "isAllFragmentsSpliced, sourceMsgId is null.");
            return false;
        }
        // The value under fragment_file_size is used as the total fragment count. A missing total
        // (-1) makes every offset fail the range check below.
        int frgTotalCount = extendedData.getInt("fragment_file_size", -1);
        int frgOffset = extendedData.getInt("fragment_offset", -1);
        if (frgOffset >= 0 && frgOffset < frgTotalCount) {
            if (slicedMsgMap.containsKey(sourceMsgId)) {
                DividedMessage dividedMessage = slicedMsgMap.get(sourceMsgId);

                Set<Integer> recordedOffsets = dividedMessage.getOffsets();
                // Repeated offsets are dropped before any database insert, so a resent fragment is
                // never counted twice.
                if (recordedOffsets.contains(frgOffset)) {
                    Log.e(TAG, "isAllFragmentsSpliced, offset is repeat. frgOffset : " + frgOffset
                            + " . abandon this fragment.");
                    return false;
                } else {
                    // The offset is recorded before the insert, and is removed again if the
                    // insert then fails.
                    recordedOffsets.add(frgOffset);
                }

                // The last fragment is detected by count, not by offset. With a total of 4 and 3
                // saved, any new distinct offset triggers assembly, and that fragment is never
                // written to the database.
                if (dividedMessage.getSavedInDbNum() == frgTotalCount - 1) {
                    /// if this is the last fragment.
                    return onReceiveLastFragment(dividedMessage, extendedData, sourceMsgId);
                } else {
                    insertFragmentIntoDbAndRecordNumber(context, dividedMessage, extendedData);

                    return false;
                }
            } else {
                // A single-piece message creates no map entry and no database row. Its source id
                // overwrites any received global message id.
                if (frgTotalCount == 1) { /// it's just one piece of the whole message
                    Log.i(TAG, "isAllFragmentsSpliced only one piece sourceMsgId:" + sourceMsgId
                            + ", globalMessageId: " + extendedData.getString("global_message_id"));
                    extendedData.putString("global_message_id", sourceMsgId);
                    return true;
                } else {
                    /// the first arrived fragment.
                    DividedMessage dividedMessage = new DividedMessage();
                    // First fragment of a multi-piece message. Its offset is recorded and the
                    // entry is put in the map before the insert.
                    dividedMessage.setSourceMsgId(sourceMsgId);
                    dividedMessage.getOffsets().add(frgOffset);
                    slicedMsgMap.put(sourceMsgId, dividedMessage);

                    insertFragmentIntoDbAndRecordNumber(context, dividedMessage, extendedData);

                    return false;
                }
            }
        } else {
            Log.e(TAG, "isAllFragmentsSpliced, offset is incorrect.");
            return false;
        }
    }

    public static boolean isFirstMsg() {
        return isFirstMsg;
    }

    /**
     * If it's the last fragment, query saved ones and put them together
     *
     * @param dividedMessage the class to record fragment info
     * @param extendedData The final fragment's extendedData info
     * @param sourceMsgId source message's Id
     * @return if the pieces are complete, return true, else return false
     */
    private static boolean onReceiveLastFragment(DividedMessage dividedMessage, Bundle extendedData,
                                                 String sourceMsgId) {
        Log.i(TAG, "onReceiveLastFragment() : has received the last frag.");
        /// query existed fragments from db.
        List<Bundle> queryList = MessageDataManager.getInstance().queryFragmentBySourceMsgId(sourceMsgId);
        // The stored rows must match the saved count. On a mismatch only the map entry is removed;
        // the database rows stay.
        if (queryList == null || queryList.size() != dividedMessage.getSavedInDbNum()) {
            Log.e(TAG, "query fragments error.");
            slicedMsgMap.remove(sourceMsgId);
            return false;
        }
        // The list holds database order plus the last fragment. Order does not matter, because
        // assembly places each piece by its offset.
        dividedMessage.getFrgList().addAll(queryList);
        /// the last fragment had not been inserted into db yet.
        dividedMessage.getFrgList().add(extendedData);

        return pieceTogetherFragmentsAndFillInBundle(extendedData, sourceMsgId);
    }

    /**
     * piece together the fragments and fill the result into extendedData which is the last fragment,
     * repack the extendedData, then return it to app.
     *
     * @param extendedData The final fragment's extendedData info, which is used to repack
     * @param sourceMsgId source message's Id
     * @return if the pieces are complete, return true, else return false
     */
    private static boolean pieceTogetherFragmentsAndFillInBundle(Bundle extendedData, String sourceMsgId) {
        Log.i(TAG, "pieceTogetherFragmentsAndFillInBundle");
        if (extendedData == null) {
            return false;
        }
        if (TextUtils.isEmpty(sourceMsgId)) {
            return false;
        }
        /// piece together.
        StringBuilder totalContent = new StringBuilder();
        // The entry exists here because the only caller, onReceiveLastFragment, takes it from the
        // map. On success the entry is not removed.
        DividedMessage dividedMessage = slicedMsgMap.get(sourceMsgId);
        List<Bundle> fragmentList = dividedMessage.getFrgList();
        // The array is sized by the number of collected fragments, so offsets must run 0..n-1. For
        // example, 3 fragments fill slots 0, 1 and 2, and an offset of 3 aborts.
        String[] pieceList = new String[fragmentList.size()];
        for (int i = 0; i < fragmentList.size(); i++) {
            Bundle oneFragment = fragmentList.get(i);
            if (oneFragment != null) {
                int frgOffset = oneFragment.getInt("fragment_offset", -1);
                if (frgOffset < pieceList.length && frgOffset != -1) {
                    pieceList[frgOffset] = oneFragment.getString("message_content");
                } else {
                    Log.e(TAG, "pieceTogetherFragmentsAndFillInBundle : offset out of bounds :" + frgOffset);
                    // An out-of-range offset discards the tracking entry and the whole assembly.
                    slicedMsgMap.remove(sourceMsgId);
                    return false;
                }
            }
        }
        for (String piece : pieceList) {
            totalContent.append(piece);
        }
        Log.i(TAG, "piece together message: success. sourceMsgId: " + sourceMsgId);
        // The last fragment's bundle becomes the complete message: its content is replaced and its
        // global id is set to the source id.
        extendedData.putString("message_content", totalContent.toString());
        extendedData.putString("global_message_id", sourceMsgId);
        return true;
    }

    /**
     * rebuild the fragment tracking info from the fragments saved in db when the first message arrives,
     * then delete the fragments which are over the limit time.
     */
    public static synchronized void reBuildFragmentInfo() {
        String methodName = "reBuildFragmentInfo";
        Log.i(TAG, methodName);
        /// only do this when calling the first message receiver.
        if (!FragmentReceiver.isFirstMsg()) {
            return;
        }
        Cursor cursor = MessageDataManager.getInstance().queryAllFragments();
        if (cursor == null) {
            Log.e(TAG, methodName + ", query fragment list fail.");
            // A failed query still clears the flag, so later messages do not retry the rebuild.
            FragmentReceiver.setIsFirstMsg(false);
            return;
        }
        try {
            // Each stored row adds its offset and increments the saved count. The timestamp kept
            // is that of the row read last for the id.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    int indexSourceId = cursor.getColumnIndex("source_msg_id");
                    String sourceId = cursor.getString(indexSourceId);

                    int indexFragOffset = cursor.getColumnIndex("frg_offset");
                    int frgOffset = cursor.getInt(indexFragOffset);

                    int frgTimestampIndex = cursor.getColumnIndex("frg_timestamp");
                    long lastFragTimestamp = cursor.getLong(frgTimestampIndex);

                    // Restoring savedInDbNum from the rows keeps the count-equals-rows rule that
                    // last-fragment detection depends on.
                    if (slicedMsgMap.containsKey(sourceId)) {
                        DividedMessage dividedMessage = slicedMsgMap.get(sourceId);
                        dividedMessage.getOffsets().add(frgOffset);
                        dividedMessage.savedInDbNumIncrease();

                        dividedMessage.setLastFragTimestamp(lastFragTimestamp);
                    } else {
                        DividedMessage dividedMessage = new DividedMessage();
                        dividedMessage.setSourceMsgId(sourceId);
                        dividedMessage.getOffsets().add(frgOffset);
                        dividedMessage.savedInDbNumIncrease();

                        dividedMessage.setLastFragTimestamp(lastFragTimestamp);

                        slicedMsgMap.put(sourceId, dividedMessage);
                    }
                } while (cursor.moveToNext());
                Log.i(TAG, methodName + ", fragments in data base : " + cursor.getCount()
                        + ", restored message number : " + slicedMsgMap.size());
            } else {
                Log.i(TAG, methodName + ", have no fragment in db.");
                FragmentReceiver.setIsFirstMsg(false);
                return;
            }
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        // Timeout cleanup runs only after the whole map has been rebuilt.
        if (!slicedMsgMap.isEmpty()) {
            FragmentReceiver.deleteTimeOutFragment();
        }
        FragmentReceiver.setIsFirstMsg(false);
    }

    /**
     * set whether the current is first message.
     *
     * @param isFirstTime Whether the message is the first message.
     */
    public static void setIsFirstMsg(boolean isFirstTime) {
        isFirstMsg = isFirstTime;
    }

    private static List<MessageFileContent> updateMtsFilePramForm(List<MessageFileContent> messageFileContentList) {
        // The capacity of 1 is only an initial size; the list grows as needed.
        List<MessageFileContent> fileContentParamList = new ArrayList<MessageFileContent>(1);
        for (MessageFileContent messageFileContent : messageFileContentList) {
            // The returned list holds new MtsMessageFileContent objects with path and config set
            // to null. The input entries are not modified here.
            MtsMessageFileContent mtsMessageFileContent = new MtsMessageFileContent(messageFileContent);
            mtsMessageFileContent.setFilePath(null);
            mtsMessageFileContent.setFileConfig(null);
            fileContentParamList.add(mtsMessageFileContent);
        }
        return fileContentParamList;
    }
}
