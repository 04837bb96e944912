/*
 * Links the app to network quality reports from HwDataServiceQoeEx and forwards link metrics to a
 * native engine instance. The caller constructs the object with a native handle, calls init, and
 * calls destroy when done. init checks the device, starts a background HandlerThread, and
 * registers a Handler on it as the QoE listener. Each report arrives as message 12001 and is
 * turned into uplink bandwidth, a buffer-time or RTT value, downlink bandwidth and uplink loss
 * rate, which go to nProvideInfo.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.net.booster.HwDataServiceQoeEx;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * class for modem engineering info
 *
 */
public class LTEAss {

    private static final String TAG = "ModemInfo";
    private static final String KEY_NETWORK_QOE = "networkQoe";
    private static final String KEY_DOWNLINK_BW = "downOtaBandwidth";
    private static final String KEY_UPLINK_BW = "upOtaBandwidth";
    private static final String KEY_UPLINK_OTARTT = "upOtaRtt";
    private static final String KEY_UPLINK_PKGLOSS = "upLinkPkgLossRate";

    private Handler mHandler = null;
    private Context mContext = null;
    private HandlerThread mMsgThread = null;
    /**
     * Opaque handle, passed back unchanged as the first argument of every nProvideInfo call.
     */
    private long mNativeClassInstance = 0;
    private String mPackageName = null;
    /**
     * Stays -1 until check() runs, and it is set even when that check later fails; processModemMsg
     * uses it to choose the message format.
     */
    private int mEmuiVersion = -1;

    /**
     * Holds one channel's metrics parsed from a report; a field left at -1 was not filled in.
     */
    private class ChannelInfo {
        private int mChannelID = -1;
        private int mULBW = -1;
        private int mULBufTime = -1;
        private int mULLossRate = -1;
        private int mDLBW = -1;
        private int mULBR = -1; /*uplink bitrate*/

        public ChannelInfo(int channelID, int uLbw, int bitrate, int ulBufTime,
                           int ulLossRate, int dlBw) {
            mChannelID = channelID;
            mULBW = uLbw;
            mULBR = bitrate;
            mULBufTime = ulBufTime;
            mULLossRate = ulLossRate;
            mDLBW = dlBw;
        }

        public int getChannelID() {
            return mChannelID;
        }

        public int getDLBW() {
            return mDLBW;
        }

        public int getULBR() {
            return mULBR;
        }

        public int getULBW() {
            return mULBW;
        }

        public int getULBufTime() {
            return mULBufTime;
        }

        public int getULLossRate() {
            return mULLossRate;
        }

        public void setDLBW(int DLBW) {
            this.mDLBW = DLBW;
        }

        public void setULBR(int ULBR) {
            this.mULBR = ULBR;
        }

        public void setULBW(int ULBW) {
            this.mULBW = ULBW;
        }

        public void setULBufTime(int ULBufTime) {
            this.mULBufTime = ULBufTime;
        }

        public void setULLossRate(int ULLossRate) {
            this.mULLossRate = ULLossRate;
        }

        /**
         * Sets only the channel id and leaves every metric at -1.
         */
        public ChannelInfo(int mChannelID) {
            this.mChannelID = mChannelID;
        }
    }

    /**
     * Parses the comma-separated QoE string into ChannelInfo objects keyed by channel id; parse
     * must run before any getter returns data.
     */
    private class QoeInfo {

        //set public constants for others
        public static final int CELL_MASTER_CHANNLE = 0;
        public static final int CELL_VICE_CHANNEL = 1;
        public static final int WIFI_MASTER_CHANNEL = 2;
        public static final int WIFI_VICE_CHANNEL = 3;

        private String mInfo = null;
        private int mULBw = 0;
        private int mULBufTime = 0;

        //private constants
        private final int SUMMARIZECOUNT = 5;  //before the CHANNELITEM;
        /**
         * A report needs at least the five summary fields plus one more field to pass the first
         * length test.
         */
        private final int SUMMARIZECOUNT_ADD_ONE = 6;  //check info length
        /**
         * Each channel takes 12 fields, so at most 4 groups gives an upper limit of 5 + 48 = 53
         * fields.
         */
        private final int ITEM_PER_GROUP = 12;  //per channel group
        private final int MAX_GROUPS = 4;
        private Map<Integer, ChannelInfo> mChannelsInfo = new HashMap<>();
        private String[] mSummary = null;
        private int mChannelNum = 0;

        public QoeInfo(String info) {
            mInfo = info;
        }

        /**
         * Returns 0 when the string can be split into a summary and a valid channel count,
         * otherwise -1; it also fills mSummary and mChannelNum for parse.
         */
        private int checkeInfo() {
            if (mInfo == null || mInfo.isEmpty()) {
                Log.e(TAG, "info is invaild:" + mInfo);
                return -1;
            }
            // Spaces are removed so that fields like " 12" still parse as integers.
            mInfo = mInfo.replace(" ", "");
            mSummary = mInfo.split(",");
            if (mSummary.length < SUMMARIZECOUNT_ADD_ONE) {
                Log.e(TAG, "info is not enough:" + mInfo);
                return -1;
            }
            if (mSummary.length > (SUMMARIZECOUNT + MAX_GROUPS * ITEM_PER_GROUP)) {
                Log.e(TAG, "info item is too big :" + mInfo);
                return -1;
            }
            // The fifth summary field (index 4) holds the channel count, which must be from 1 to
            // 4.
            mChannelNum = Integer.parseInt(mSummary[SUMMARIZECOUNT - 1]);
            if (mChannelNum > MAX_GROUPS || mChannelNum <= 0) {
                Log.e(TAG, "channel num too big or no: " + mChannelNum);
                return -1;
            }
            // Example: a count of 2 needs 5 + 24 = 29 fields, so a 20-field string is rejected
            // here.
            if ((SUMMARIZECOUNT + ITEM_PER_GROUP * mChannelNum) > mSummary.length) {
                Log.e(TAG, "sum Items(" + mChannelNum + " * " + ITEM_PER_GROUP + ") "
                        + "are big than split ones(" + mSummary.length + "):" + mInfo);
                return -1;
            }

            return 0;
        }

        /**
         * Returns a copy, so callers can't change the parsed map through it.
         */
        public Set<Integer> getActiveChannelId() {
            return new HashSet<>(mChannelsInfo.keySet());
        }

        /**
         * Ids outside 0..3 give null, as does an id with no parsed group.
         */
        public ChannelInfo getChanelInfo(int id) {
            if (id < CELL_MASTER_CHANNLE || id > WIFI_VICE_CHANNEL) {
                return null;
            }

            return mChannelsInfo.get(id);
        }

        public int getULBufTime() {
            return mULBufTime;
        }

        public int getULBw() {
            return mULBw;
        }

        /**
         * Reads each 12-field group in turn, starting at index 5; any non-integer field makes the
         * whole parse return -1.
         */
        public int parse() {
            if (checkeInfo() != 0) {
                return -1;
            }
            int curPos = SUMMARIZECOUNT;
            for (int i = 0; i < mChannelNum; i++) {
                try {
                    int id = Integer.parseInt(mSummary[curPos]);
                    // Group offset 0 is the id; offsets 1 to 3 are skipped. Uplink bandwidth,
                    // downlink bandwidth and buffer time sit at offsets 4, 5 and 6 (indexes 9, 10
                    // and 11 for the first group).
                    curPos = curPos + 4;
                    int bw = Integer.parseInt(mSummary[curPos++]);
                    int downBw = Integer.parseInt(mSummary[curPos++]);
                    int bufTime = Integer.parseInt(mSummary[curPos++]);
                    // Offset 7 is skipped. Loss rate and bitrate are read from offsets 8 and 9.
                    curPos = curPos + 1;
                    int lossRate = Integer.parseInt(mSummary[curPos++]);
                    int bitrate = Integer.parseInt(mSummary[curPos++]);
                    // Skipping offsets 10 and 11 leaves curPos at 5 + 12 = 17, the start of the
                    // next group.
                    curPos = curPos + 2;
                    ChannelInfo chaneleinfo =
                            new ChannelInfo(id, bw, bitrate, bufTime, lossRate, downBw);
                    // If an id repeats, the later group replaces the earlier one.
                    mChannelsInfo.put(chaneleinfo.getChannelID(), chaneleinfo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            return 0;
        }

    }

    /**
     * Does no registration; init must be called before any reports arrive.
     */
    public LTEAss(Context context, long instance) {
        mContext = context;
        mNativeClassInstance = instance;
        Log.i(TAG, "ModemInfo");
    }

    /**
     * Returns 0 only if the API level is at least 29, EmuiVersion reports at least 23, and the
     * codec check passes, in that order. The codec check runs only after the first two pass.
     */
    private int check() {
        //check sdk version first
        if (Build.VERSION.SDK_INT < 29) {
            Log.e(TAG, "SDK_API:" + Build.VERSION.SDK_INT + " <29");
            return -1;
        }

        //check EMUIVER second
        int emuiver = EmuiVersion.GetEmuiVersion();
        mEmuiVersion = emuiver;
        if (emuiver < 23) {
            Log.e(TAG, "not match:" + emuiver + " < 10.1");
            return -1;
        }

        //check phone third
        if (!KirinMediaCodecEncoder.isHisiCodec()) {
            Log.e(TAG, "not hicodec");
            return -1;
        }

        return 0;
    }

    /**
     * A null package name means init never got as far as registering, so there is nothing to
     * remove. A non-zero result or an exception is only logged.
     */
    private void deRegister() {
        if (mPackageName == null) {
            Log.i(TAG, "pkg is null when deRegister");
            return;
        }
        try {
        /* unRegister modem info*/
        int ret = HwDataServiceQoeEx.unRegisterNetworkQoe(mPackageName);
        if (ret != 0) {
            Log.i(TAG, "deRegister failed");
        }
        } catch (Exception e) {
            Log.e(TAG, "unRegisterQoe excep");
        }
    }

    /**
     * Runs on the background thread. Messages whose obj is not a Bundle are dropped.
     */
    private void processModemMsg(Message msg) {
        if (!(msg.obj instanceof Bundle)) {
            Log.i(TAG, "is not Bundle");
            return;
        }

        /* 不同的版本,返回的结果是不同的*/
        if (mEmuiVersion == 23) {
            processModemMsg101(msg);
            return;
        }

        // For versions other than 23, the bundle carries one string under networkQoe that QoeInfo
        // must parse; a failed parse drops the report.
        Bundle bundle = (Bundle) msg.obj;
        String infos = bundle.getString(KEY_NETWORK_QOE);
        QoeInfo qoeInfo = new QoeInfo(infos);
        if (qoeInfo.parse() != 0) {
            return;
        }

        Set<Integer> ids = qoeInfo.getActiveChannelId();

        //filter out cell channel
        Set<Integer> cellIds = new HashSet<>();
        // Only channel ids 0 and 1 count. A report is forwarded only when exactly one of them is
        // present, so a report with both, or with only ids 2 and 3, is dropped.
        for (int i : ids) {
            if (i == QoeInfo.CELL_MASTER_CHANNLE || i == QoeInfo.CELL_VICE_CHANNEL) {
                cellIds.add(i);
            }
        }

        //currently, only support singal cell channel;
        if (cellIds.size() != 1) {
            Log.i(TAG, "cell size:" + cellIds.size() + ", not support now");
            return;
        }

        for (int id : cellIds) {
            ChannelInfo chanelInfo = qoeInfo.getChanelInfo(id);
            if (chanelInfo == null) {
                continue;
            }
            nProvideInfo(mNativeClassInstance,
                    chanelInfo.getULBW(),
                    chanelInfo.getULBufTime(),
                    chanelInfo.getDLBW(),
                    chanelInfo.getULLossRate());
        }

    }

    /**
     * For version 23 the bundle carries separate integers, and the RTT value goes in the bufTime
     * argument.
     */
    private void processModemMsg101(Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        // Bundle.getInt returns 0 for a missing key, so an absent metric reaches native code as 0.
        int uplinkBw = bundle.getInt(KEY_UPLINK_BW);
        int uplinkRtt = bundle.getInt(KEY_UPLINK_OTARTT);
        int donwlinkBw = bundle.getInt(KEY_DOWNLINK_BW);
        int uplinkPkgLoss = bundle.getInt(KEY_UPLINK_PKGLOSS);

        nProvideInfo(mNativeClassInstance,
                uplinkBw,
                uplinkRtt,
                donwlinkBw,
                uplinkPkgLoss);

    }

    /*native interface*/
    native void nProvideInfo(
            long instance,
            int bw,
            int bufTime,
            int downbw,
            int LossRate
    );

    /**
     * Unregisters before stopping the thread, so the listener is removed while its looper is still
     * running.
     */
    public void destroy() {
        deRegister();
        stopThread();
    }

    /**
     * Returns 0 once registered. It returns -1 if the device check fails, no looper is available,
     * or registration throws.
     */
    public int init() {
        Log.i(TAG, "ModemInfo init");
        if (check() != 0) {
            Log.w(TAG, "illegal phone");
            return -1;
        }

        // A second init call first shuts down the thread from the previous call.
        if (mMsgThread != null) {
            stopThread(mMsgThread);
            mMsgThread = null;
        }

        mMsgThread = new HandlerThread("msgThread");
        mMsgThread.start();
        // getLooper blocks until the started thread has prepared its looper, and returns null only
        // if the thread is no longer alive.
        Looper looper = mMsgThread.getLooper();
        if (looper == null) {
            stopThread(mMsgThread);
            Log.e(TAG, "startBackgroudThread getLooper err!");
            return -1;
        }

        mHandler = new Handler(looper) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /* set processs data here*/
                switch (msg.what) {
                    // 12001 is the only message number handled; any other is logged and ignored.
                    case 12001: {
                        /* modem info here*/
                        processModemMsg(msg);
                        break;
                    }
                    default:
                        Log.i(TAG, "#MAXTEST, msg, unkown:" + msg.what);
                        break;
                }
            }
        };


        mPackageName = mContext.getPackageName();
        // The package name is passed as both the first and the second registration argument.
        String conerName = mPackageName;
        Log.i(TAG, "pkgName:" + mPackageName + " ,concernName:" + conerName);

        /* register Listener here*/
        try {
            HwDataServiceQoeEx.registerNetworkQoe(mPackageName, conerName, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Used by destroy to shut down the current background thread.
     */
    private void stopThread() {
        stopThread(mMsgThread);
    }

    private void stopThread(HandlerThread thread) {
        if (mMsgThread == null) {
            return;
        }
        Log.i(TAG, "stopBackgroundThread");
        // quitSafely lets messages that are already due finish before the looper exits.
        mMsgThread.quitSafely();
        try {
            // join waits until the thread has ended before the fields are cleared. If the wait is
            // interrupted, mMsgThread and mHandler keep their values.
            mMsgThread.join();    //this will throw InterruptedException
            mMsgThread = null;
            mHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
