/*
 * Decides when a peer-to-peer file-transfer channel to each remote id should be connected. It
 * keeps one channel record per id in a concurrent map and hands the actual connect and timer work
 * to an injected Connector. Events such as login, network change, cellular permission, channel
 * state changes, peer notices and retry firings enter through the public on* methods. Reconnects
 * are scheduled through the Connector, which later calls onReconnectRetry to step through the
 * RECONNECT_INTERVALS table. When an attempt runs, the side the Connector reports as server
 * connects directly, while the other side sends a notice to the server; both paths must pass
 * checkConnectCondition first.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.engine.hitrans.statistics.StatisticsUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Engine of connection.
 */
public class ConnectController {
    private static final String TAG = ConnectController.class.getSimpleName();

    /**
     * Reason codes passed through to the Connector with each connect or scheduled reconnect,
     * telling it which event triggered the attempt.
     */
    private static final int LOGIN_SUCCESS = 0;

    private static final int NETWORK_AVAILABLE = 1;

    private static final int ALLOW_CELLULAR = 2;

    private static final int TUNNEL_DISCONNECT = 3;

    private static final int REMOTE_NOTICE = 4;

    private static final int AUTO_RETRY = 5;

    private static final int SERVER_READY = 6;

    /**
     * Interface to do connect.
     */
    interface Connector {
        /**
         * Connect to remote client.
         *
         * @param remoteId remote id
         * @param reason do connect reason
         */
        void connect(String remoteId, int reason);

        /**
         * Check current local client is server.
         *
         * @param remoteId remote id to check
         * @return true is server
         */
        boolean isServer(String remoteId);

        /**
         * Cancel reconnect.
         *
         * @param remoteId remote id
         */
        void cancelReconnect(String remoteId);

        /**
         * Schedule reconnect.
         *
         * @param remoteId remote id
         * @param delayMs delay time
         * @param reason reconnect reason
         */
        void scheduleReconnect(String remoteId, long delayMs, int reason);
    }

    /**
     * Singleton built by init; volatile so the double-checked lock publishes a fully constructed
     * instance.
     */
    private static volatile ConnectController sInstance;

    private Connector mConnector;

    private Context mContext;

    /**
     * Channel records keyed by remote id. Being a ConcurrentHashMap, it rejects null keys and can
     * be iterated while entries are added or removed.
     */
    private Map<String, P2pChannel> mP2pChannels;

    private ConnectController(Connector connector, Context context) {
        mP2pChannels = new ConcurrentHashMap<String, P2pChannel>();
        mConnector = connector;
        mContext = context;
    }

    /**
     * Reports a statistics event for a channel state transition, attributed to the remote id's
     * working task; with no working task nothing is reported. A move from 1 to 0 or 3 gives 4000,
     * from 1 to 2 gives 4001, and from 2 to 0, 1 or 3 gives 4002. For example, 2 to 2, or any move
     * starting at 0 or 3, yields no event.
     */
    private void channelStateChangeEventReport(int fromState, int toState, int reason, String remoteid) {
        TaskRecord task = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteid);
        String eventId = null;
        if (task == null) {
            Log.w(TAG, "channel state changed, but no working task");
            return;
        }
        long msgId = task.getMsgId();
        switch (fromState) {
            case 1:
                if (toState == 0 || toState == 3) {
                    eventId = "4000";
                } else if (toState == 2) {
                    eventId = "4001";
                }
                break;
            case 2:
                if (toState == 0 || toState == 1 || toState == 3) {
                    eventId = "4002";
                }
                break;
            default:
                break;
        }
        if (eventId != null) {
            StatisticsUtils.reportP2pEvent(eventId, msgId, reason, remoteid, task.isSendTask());
        }
    }

    /**
     * Every check must hold to connect: a channel record exists, the remote id has a working task,
     * the account is logged in, the network is available, and either Wi-Fi is in use or a task for
     * this id allows cellular. On mobile data without that permission the result is false until
     * onAllowCellular restarts the attempts.
     */
    private boolean checkConnectCondition(String remoteId) {
        P2pChannel channel = getP2pChannel(remoteId);
        if (channel == null) {
            Log.e(TAG, "no p2p channel" + MoreStrings.maskPhoneNumber(remoteId));
            return false;
        }
        boolean isNetworkAvailable = HwFtsNetworkManager.getInstance().isNetworkAvailable();
        boolean isWifi = HwFtsNetworkManager.getInstance().isWifiNet();
        boolean isAllowCellular = HwFtsTaskRecords.getInstance().hasAllowCellularTask(remoteId);
        boolean hasSendFile = HwFtsTaskRecords.getInstance().hasWorkingTask(remoteId);
        boolean isLogin = getLoginState();
        Log.i(TAG, "isLogin: " + isLogin + ", isNetworkAvailable: " + isNetworkAvailable
                + ", isWifi: " + isWifi + ", isAllowCellular: " + isAllowCellular);
        return hasSendFile && isLogin && isNetworkAvailable && (isWifi || isAllowCellular);
    }

    /**
     * Shared final step for server-ready, slave-notice and server-side reconnects. The Connector
     * is called only when checkConnectCondition passes; otherwise the attempt is dropped without
     * retry here.
     */
    private void doConnect(String remoteId, int reason) {
        Log.i(TAG, "do connect reason " + reason);
        if (checkConnectCondition(remoteId)) {
            mConnector.connect(remoteId, reason);
        }
    }

    /**
     * Runs one reconnect attempt: the server side connects itself, while the other side asks the
     * server through noticeServer. A null channel is ignored.
     */
    private void doReconnect(P2pChannel channel, int reason) {
        if (channel == null) {
            return;
        }
        String remoteId = channel.getRemoteComId();
        if (isServer(remoteId)) {
            doConnect(remoteId, reason);
        } else {
            noticeServer(remoteId);
        }
    }

    private boolean getLoginState() {
        return AppStateManager.isLogin();
    }

    /**
     * Init the connect controller.
     *
     * @param connector Connector
     * @return sInstance
     */
    public static ConnectController init(Connector connector, Context context) {
        // Double-checked locking: only the first call constructs the instance, so later calls
        // return it and ignore their connector and context.
        if (sInstance == null) {
            synchronized (ConnectController.class) {
                if (sInstance == null) {
                    sInstance = new ConnectController(connector, context);
                }
            }
        }
        return sInstance;
    }

    private boolean isServer(String remoteId) {
        return mConnector.isServer(remoteId);
    }

    /**
     * Server side only. Once the channel reaches state 1, it sends code 11 for the remote id's
     * working message; without a working task (msgId -1) nothing is sent.
     */
    private void noticeRemoteClientDoConnect(String remoteId) {
        TaskRecord tsk = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteId);
        long msgId = tsk != null ? tsk.getMsgId() : -1;
        if (msgId == -1) {
            Log.i(TAG, "noticeRemoteClientDoConnect no message matched!");
            return;
        }
        Log.i(TAG, "noticeRemoteClientDoConnect. msgId:" + msgId);
        HwFtsManager.sendUserChoice(mContext, 11, msgId);
    }

    /**
     * Non-server counterpart of doConnect. It needs a working task's msgId and a passing
     * checkConnectCondition, then sends code 19 for that message instead of connecting.
     */
    private void noticeServer(String remoteId) {
        TaskRecord tsk = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteId);
        long msgId = tsk != null ? tsk.getMsgId() : -1;
        if (msgId == -1) {
            Log.e(TAG, "no msg to send notice");
            return;
        }
        Log.i(TAG, "notice server start check");
        if (!checkConnectCondition(remoteId)) {
            return;
        }
        Log.i(TAG, "notice server check success");
        HwFtsManager.sendUserChoice(mContext, 19, msgId);
    }

    /**
     * Restarts the retry sequence of every channel with the same reason. The map iterator is
     * weakly consistent, so channels added or removed during the loop may or may not be visited.
     */
    private void reconnect(int reason) {
        Log.i(TAG, "reconnect p2p channel size " + mP2pChannels.size());
        for (P2pChannel channel : mP2pChannels.values()) {
            reconnect(channel, reason);
        }
    }

    /**
     * Add a p2p channel.
     *
     * @param remoteId remote client id
     */
    public void addP2pChannel(String remoteId) {
        // Rejects null as well as empty ids, which keeps null out of the map.
        if (TextUtils.isEmpty(remoteId)) {
            Log.e(TAG, "Empty remoteId");
            return;
        }
        // A fresh record starts in channel state 0 with no retries counted. put replaces any
        // existing record for the same id, discarding its state and counter.
        P2pChannel channel = new P2pChannel();
        channel.setChannelState(0);
        channel.setReconnectState(1);
        channel.setReconnectTimes(0);
        channel.setRemoteComId(remoteId);
        mP2pChannels.put(remoteId, channel);
    }

    /**
     * Get p2p channel by remote client id.
     *
     * @param remoteId remote client id
     * @return p2p channel
     */
    public P2pChannel getP2pChannel(String remoteId) {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException on a
        // null key; callers get null instead.
        if (null != remoteId) {
            return mP2pChannels.get(remoteId);
        } else {
            return null;
        }
    }

    /**
     * On allow cellular.
     *
     * @param remoteId user select allow cellular remote id
     */
    public void onAllowCellular(String remoteId) {
        // Cellular permission can turn checkConnectCondition true, so this channel's retry
        // sequence restarts. Unknown ids fall through to the null check in reconnect.
        reconnect(getP2pChannel(remoteId), ALLOW_CELLULAR);
    }

    /**
     * On channel state changed.
     *
     * @param remoteId    remote client id
     * @param channelStatus new channel state
     * @param reason tunnel disconnect reason
     */
    public void onChannelStateChanged(String remoteId, int channelStatus, int reason) {
        Log.i(TAG, "onChannelStateChanged: " + MoreStrings.maskPhoneNumber(remoteId) + ", "
                + channelStatus);
        P2pChannel channel = getP2pChannel(remoteId);
        if (channel == null) {
            Log.w(TAG, "channel is closed");
            return;
        }

        // Reported before the new state is stored, so the old state is still available as the
        // transition's from-state.
        channelStateChangeEventReport(channel.getChannelState(), channelStatus, reason,
            channel.getRemoteComId());
        channel.setChannelState(channelStatus);

        // State 2 stops pending retries. State 1 on the server side tells the peer to connect, and
        // state 0 on the server side restarts the retry sequence with TUNNEL_DISCONNECT. Other
        // states only update the record.
        switch (channelStatus) {
            case 2:
                mConnector.cancelReconnect(remoteId);
                break;

            case 1:
                if (isServer(remoteId)) {
                    noticeRemoteClientDoConnect(remoteId);
                }
                break;

            case 0:
                if (isServer(remoteId)) {
                    reconnect(channel, TUNNEL_DISCONNECT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * On login, reconnect all p2p channels.
     */
    public void onLogin() {
        Log.i(TAG, "reconnect all channel come from onLogin");
        reconnect(LOGIN_SUCCESS);
    }

    /**
     * On network capabilities change, reconnect all p2p channels.
     */
    public void onNetworkCapabilitiesChanged() {
        Log.i(TAG, "reconnect all channel come from onNetworkCapabilitiesChanged");
        reconnect(NETWORK_AVAILABLE);
    }

    /**
     * On reconnect retry.
     *
     * @param remoteId remote id
     * @param reason reconnect reason to do reconnect
     */
    public void onReconnectRetry(String remoteId, int reason) {
        // Runs each time a scheduled retry fires. The channel's reconnect count indexes
        // RECONNECT_INTERVALS, whose entry 0 is the delay reconnect uses to start the sequence.
        P2pChannel channel = getP2pChannel(remoteId);
        if (channel == null) {
            Log.w(TAG, "p2p channel has closed");
            return;
        }
        Log.i(TAG, "reconnect channel: " + channel.toString());
        int times = channel.getReconnectTimes();
        // On the first firing it attempts at once, then schedules the next firing with entry 1, so
        // the table needs at least two entries. This branch schedules the next firing even if the
        // channel is already in state 2.
        if (times == 0) {
            doReconnect(channel, reason);
            times++;
            channel.setReconnectTimes(times);
            long interval = FtsConstants.RECONNECT_INTERVALS[times];
            mConnector.scheduleReconnect(remoteId, interval, AUTO_RETRY);
        } else {
            int status = channel.getChannelState();
            // A channel in state 2 ends the sequence and resets the count, so a later reconnect
            // starts over.
            if (status == 2) {
                Log.w(TAG, "channel already connected");
                channel.setReconnectTimes(0);
                return;
            } else {
                times++;
                // Trace with a four-entry table: firings with counts 1 and 2 schedule entries 2
                // and 3. The firing with count 3 computes 4, schedules nothing and resets to 0,
                // which ends the sequence after its attempt below.
                if (times < FtsConstants.RECONNECT_INTERVALS.length) {
                    long interval = FtsConstants.RECONNECT_INTERVALS[times];
                    mConnector.scheduleReconnect(remoteId, interval, AUTO_RETRY);
                    channel.setReconnectTimes(times);
                } else {
                    channel.setReconnectTimes(0);
                }

                // A channel in state 1 skips this attempt, although the next firing has already
                // been scheduled above.
                if (status == 1) {
                    Log.w(TAG, "channel is connecting");
                    return;
                }
                doReconnect(channel, reason);
            }
        }
    }

    /**
     * On channel server ready.
     *
     * @param remoteId remote client id
     */
    public void onServerReady(String remoteId) {
        P2pChannel channel = getP2pChannel(remoteId);
        if (channel == null) {
            Log.e(TAG, "slave channel has closed");
            return;
        }
        // Only the non-server side acts on server ready; a server receiving it logs and ignores
        // it.
        if (isServer(remoteId)) {
            Log.e(TAG, "server but receive server ready!");
            return;
        }
        doConnect(remoteId, SERVER_READY);
    }

    /**
     * On channel slave notice.
     *
     * @param remoteId remote client id
     */
    public void onSlaveNotice(String remoteId) {
        // Mirror of onServerReady: only the server side connects in response to the peer's notice.
        if (!isServer(remoteId)) {
            Log.e(TAG, "Error state: slave receive slave notice");
            return;
        }
        doConnect(remoteId, REMOTE_NOTICE);
    }

    /**
     * Remove p2p channel.
     *
     * @param remoteId remote id
     */
    public void removeP2pChannel(String remoteId) {
        // Guarded for the same reason as getP2pChannel, since ConcurrentHashMap.remove also throws
        // on a null key.
        if (null != remoteId) {
            mP2pChannels.remove(remoteId);
        }
    }

    /**
     * Starts a fresh retry sequence. It resets the count and schedules the first firing after
     * RECONNECT_INTERVALS[0], carrying the triggering reason; onReconnectRetry then sees a count
     * of 0 and attempts at once.
     */
    private void reconnect(P2pChannel channel, int reason) {
        if (channel == null) {
            return;
        }
        Log.i(TAG, "reconnect channel come from " + reason);
        channel.setReconnectTimes(0);
        mConnector.scheduleReconnect(channel.getRemoteComId(), FtsConstants.RECONNECT_INTERVALS[0], reason);
    }
}
