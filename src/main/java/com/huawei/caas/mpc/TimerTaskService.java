/*
 * Keeps one 90-second timeout per room and participant. startTask schedules a one-shot
 * WaitRemoteJoinTask on a two-thread scheduled executor and records its future in a map keyed by
 * room id, then participant id. If stopTask or stopAllTask does not cancel the timeout first, the
 * task posts an MSG_OVER_TIME message to the handler given at construction, carrying the
 * participant id, the participant type value and the room id. This moves the event off the
 * executor thread. The map entry is removed only in stopTask, so a fired timeout still blocks a
 * new start for that pair until stopTask runs.
 */
package com.huawei.caas.mpc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.DoubleKeyMap;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.utils.MpCallUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TimerTaskService
 *
 */
public class TimerTaskService {
    /**
     * Value put in Message.what when a wait times out.
     */
    static final int MSG_OVER_TIME = 1;

    /**
     * Bundle keys under which receivers read the timed-out participant's data.
     */
    static final String PARTICIPANT_ID = "participantId";

    static final String ROOM_ID = "roomId";

    static final String PARTICIPANT_TYPE = "participantType";

    private static final String TAG = "TimerTaskService";

    private static final int WAIT_TIME_90_SECONDS = 90;

    private static final int CORE_POOL_SIZE = 2;

    /**
     * Futures keyed by roomId, then participantId, in that order, matching put and the
     * getKey1/getKey2 reads in stopAllTask.
     */
    private DoubleKeyMap<String, String, ScheduledFuture<?>> mScheduledFutureMap = new DoubleKeyMap<>();

    private Handler mHandler;

    private ScheduledThreadPoolExecutor mScheduledExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE);

    TimerTaskService(Handler handler) {
        mHandler = handler;
    }

    /**
     * In each pair, first is the participant type and second is its id. The three-argument
     * startTask checks each entry and skips bad ones.
     */
    void startTask(List<Pair<ParticipantType, String>> participantList, String roomId) {
        HwLogUtil.i(TAG, "startTask");
        if (MpCallUtils.isCollectionEmpty(participantList) || TextUtils.isEmpty(roomId)) {
            HwLogUtil.w(TAG, "participantList is empty");
            return;
        }

        for (Pair<ParticipantType, String> participant : participantList) {
            String participantId = participant.second;
            startTask(participant.first, participantId, roomId);
        }
    }

    void stopAllTask() {
        HwLogUtil.i(TAG, "stopAllTask");
        if (mScheduledFutureMap.isEmpty()) {
            return;
        }

        // Each entry is routed through stopTask, which cancels it and removes it from the map.
        for (Map.Entry<DoubleKeyMap.DoubleKey<String, String>, ScheduledFuture<?>> entry
            : mScheduledFutureMap.entrySet()) {
            DoubleKeyMap.DoubleKey<String, String> doubleKey = entry.getKey();
            String roomId = doubleKey.getKey1();
            String participantId = doubleKey.getKey2();
            stopTask(participantId, roomId);
        }
    }

    void stopTask(String participantId, String roomId) {
        HwLogUtil.i(TAG, "stopTask, participantId = " + MoreStrings.maskPhoneNumber(participantId));
        if (TextUtils.isEmpty(participantId) || TextUtils.isEmpty(roomId)) {
            HwLogUtil.w(TAG, "participantId is empty");
            return;
        }
        ScheduledFuture scheduledFuture = mScheduledFutureMap.get(roomId, participantId);
        if (scheduledFuture == null) {
            HwLogUtil.w(TAG, "task is not existed");
            return;
        }

        // cancel(false) lets a timeout that is already running finish. A false result means the
        // task already ran or was cancelled, and the entry is removed either way.
        if (!scheduledFuture.cancel(false)) {
            HwLogUtil.e(TAG, "task has already completed or canceled");
        }
        mScheduledFutureMap.removeKey(roomId, participantId);
    }

    void startTask(ParticipantType participantType, String participantId, String roomId) {
        if (TextUtils.isEmpty(participantId) || TextUtils.isEmpty(roomId) || participantType == null) {
            HwLogUtil.e(TAG, "participantId is empty");
            return;
        }
        // A pair already present keeps its original deadline rather than being rescheduled.
        if (mScheduledFutureMap.containsKey(roomId, participantId)) {
            return;
        }

        WaitRemoteJoinTask task = new WaitRemoteJoinTask(roomId, participantId, participantType);
        ScheduledFuture scheduledFuture = mScheduledExecutor.schedule(task, WAIT_TIME_90_SECONDS, TimeUnit.SECONDS);
        mScheduledFutureMap.put(roomId, participantId, scheduledFuture);
    }

    /**
     * WaitRemoteJoinTask
     *
     */
    private class WaitRemoteJoinTask implements Runnable {
        private String mParticipantId;

        private String mRoomId;

        private ParticipantType mParticipantType;

        WaitRemoteJoinTask(String roomId, String participantId, ParticipantType participantType) {
            mParticipantId = participantId;
            mParticipantType = participantType;
            mRoomId = roomId;
        }

        @Override
        public void run() {
            // A null handler or an empty id drops the timeout without sending a message.
            if (mHandler != null && !TextUtils.isEmpty(mParticipantId) && !TextUtils.isEmpty(mRoomId)) {
                Bundle dataBundle = new Bundle();
                dataBundle.putString(PARTICIPANT_ID, mParticipantId);
                dataBundle.putInt(PARTICIPANT_TYPE, mParticipantType.getValue());
                dataBundle.putString(ROOM_ID, mRoomId);
                Message msg = Message.obtain();
                msg.setData(dataBundle);
                msg.what = MSG_OVER_TIME;
                mHandler.sendMessage(msg);
            }
        }
    }
}
