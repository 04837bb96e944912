/*
 * Receives a file on the download side: raw packets arrive through onDataReceived, are copied and
 * posted as commands to a DownLoadLooper, and are handled one at a time on the thread that runs
 * safeRun. Each packet waits at the head of a bounded queue while its header is parsed, its
 * payload is written at the header's offset and an ack is sent, and only a successful send removes
 * it. A BitSet of seen seqs keeps duplicates out of the byte count that drives progress and speed
 * reports. Timeouts, pause, resume, finish and channel state changes also arrive as looper
 * commands, so their handling runs on that same thread.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Message;

import com.huawei.usp.UspLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.LinkedBlockingDeque;

public class FtsDownloadTask extends FtsTask {
    private static final String TAG = "HiFts_DownTsk";
    private static final int CMD_INIT = 1;
    private static final int CMD_PROCESS_DATA_RECEIVE = 2;
    private static final int CMD_DOWN_FILE = 3;
    private static final int CMD_FINISH = 4;
    private static final int CMD_CHANNEL_STATE_CHANGE = 5;
    private static final int CMD_PAUSE = 6;
    private static final int CMD_RESUME = 7;

    /**
     * Timeout kinds share the looper's command space; handleMessage sends any value it does not
     * recognise as a command to processTimeout.
     */
    private static final int TIME_OUT_WAIT_CONNECTED = 101;
    private static final int TIME_OUT_WAIT_RECEIVE_ACK_FAIL = 102;
    private static final int TIME_OUT_WAIT_RECEIVE_DATA_FAIL = 103;
    /**
     * Queue capacity: an eleventh packet that arrives while ten are still unacked is rejected with
     * error 25.
     */
    private static final int DATA_CACHE_SIZE = 10;

    private RandomAccessFile mReceiveFile = null;
    /**
     * Sum of the lengths of distinct seqs received; duplicates are not added.
     */
    private long mDownloadLength = 0;
    private BitSet mReceiveSeqBitSet;
    // offset of the packet with seq 0, -1 until that packet has been received
    private long mSmallestSeqLength = -1;
    /**
     * Head of the queue is the packet being handled; it is only polled after its ack was sent
     * successfully, so a retry sees the same packet again.
     */
    private final LinkedBlockingDeque<byte[]> mDataQueue = new LinkedBlockingDeque<>(DATA_CACHE_SIZE);

    public FtsDownloadTask(short fileId, final String remoteComId) {
        super(fileId, remoteComId);
        mLooper = new DownLoadLooper();
    }

    private void writeData(final long offset, byte[] data, final int len) throws IOException {
        // payload starts after the 33 byte header
        checkPayloadLength(data, len);
        // Keeps the write inside the file: with mFileLength 1000 and len 200, offsets 0 to 800 are
        // accepted and 801 is rejected.
        if (offset < 0 || offset > mFileLength - len) {
            throw new IOException("offset out of file range: " + offset + " len " + len);
        }
        // The random access file from init takes priority; the parcel channel is only used when
        // that file could not be opened.
        if (mReceiveFile != null) {
            mReceiveFile.seek(offset);
            mReceiveFile.write(data, 33, len);
        } else if (mParcelFileChannel != null) {
            mParcelFileChannel.position(offset);
            mParcelFileChannel.write(ByteBuffer.wrap(data, 33, len));
        }
    }

    private static void checkPayloadLength(byte[] data, final int len) throws IOException {
        // Makes sure the payload fits after the 33 byte header, for example a 100 byte packet
        // allows len up to 67; this check runs before any read of data at offset 33.
        if (data == null || len < 0 || len > data.length - 33) {
            throw new IOException("payload length out of range: " + len);
        }
    }

    /**
     * Builds the ack by echoing the received header's file id, length, seq and special type; for
     * negotiation only, it also sets a response code.
     */
    private byte[] constructResponse(byte[] data, SendMessageHeader recvHeader, boolean simpleFlag)
            throws IOException {
        ResponseMessage response = new ResponseMessage();
        response.setVersion((byte) 1);
        response.setType((byte) 2);
        response.setFileId(recvHeader.getFileId());
        response.setLen(recvHeader.getLen());
        response.setSeq(recvHeader.getSeq());
        response.setTimeStamp(System.currentTimeMillis());
        response.setSpecialType(recvHeader.getSpecialType());

        // For negotiation the payload is read as a UTF-8 string and compared with the value
        // generateFileSha computes over the local file at the header's offset: code 0 when they
        // match, 1 when they differ.
        if (simpleFlag) {
            checkPayloadLength(data, recvHeader.getLen());
            String remoteSha = new String(data, 33,
                    recvHeader.getLen(), StandardCharsets.UTF_8);
            String localSha = generateFileSha(mReceiveFile, recvHeader.getOffset());
            UspLog.i(TAG, "is negotiate match = " + remoteSha.equals(localSha));
            byte responseCode = remoteSha.equals(localSha)
                    ? (byte) 0
                    : (byte) 1;
            response.setResponseCode(responseCode);
        }
        return response.toByteArray();
    }

    private void init() {
        if (mFileLength > 0) {
            // we calculate max seq count by uplimit
            long uplimit = (mFileLength + 1048576L - 1)
                    / 1048576L + 1L;
            mOffset = 0;
            mReceiveSeqBitSet = new BitSet((int) uplimit);
            mReceiveFile = openRandomFile("rw");
            if (mReceiveFile == null && mParcelFile != null) {
                mParcelFileChannel = new FileOutputStream(mParcelFile.getFileDescriptor()).getChannel();
                UspLog.i(TAG, "init with parcel");
            }
        }
        // A file length of 0 or less skips opening entirely, so it ends here with error 6 as well.
        if (mReceiveFile == null && mParcelFileChannel == null) {
            notifyErrorAndQuitLooper(
                    1015,
                    "init error", 6);
            UspLog.e(TAG, "init fail both RandomFile and ParcelFile file len = "
                    + mFileLength + " " + mParcelFile);
        }
        postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100000L);
    }

    private void processCommonData(byte[] data, SendMessageHeader header) {
        int returnCode;
        try {
            // A negative seq would be an invalid BitSet index, so it is turned into the
            // IOException path.
            if (header.seq < 0) {
                throw new IOException("invalid seq " + header.seq);
            }
            // The payload is written and acked before the duplicate check, so a repeated seq is
            // rewritten and acked again but not counted.
            writeData(header.getOffset(), data, header.getLen());
            byte[] ack = constructResponse(data, header, false);
            returnCode = mFileChannel.sendData(ack, header.getSeq(), getAesKey(), mFileId);
            if (returnCode == 0) {
                mSendDataErrorTimes = 0;
                mDataQueue.poll();
                // Records where seq 0 starts; progress is only reported once this is known.
                if (header.seq == 0) {
                    mSmallestSeqLength = header.getOffset();
                }
                // Duplicate seq: the packet was already polled above, so the loop only continues
                // when more packets are waiting.
                if (mReceiveSeqBitSet.get(header.seq)) {
                    if (!mDataQueue.isEmpty()) {
                        mLooper.sendCommand(CMD_DOWN_FILE);
                    }
                    UspLog.i(TAG, "receive same seq ignore " + header.seq
                            + " send cmd ?" + mDataQueue.isEmpty());
                    return;
                }
                mReceiveSeqBitSet.set(header.seq);
                mDownloadLength += header.getLen();
                mSpeedReporter.add(header.getLen());
                if (mSmallestSeqLength != -1) {
                    // Progress position is seq 0's offset plus all distinct bytes counted; for a
                    // 3000 byte file in three 1000 byte packets with seq 0 at offset 0, the third
                    // packet makes curPos 3000 and progress 100.
                    long curPos = mSmallestSeqLength + mDownloadLength;
                    double progress = curPos * 100.0 / mFileLength;
                    onProgressChanged(progress);
                    // Once every byte is counted, no further CMD_DOWN_FILE is sent; CMD_FINISH is
                    // awaited for up to 60 s, and TIME_OUT_WAIT_RECEIVE_ACK_FAIL finishes the task
                    // anyway.
                    if (curPos == mFileLength) {
                        onProgressChanged(100.0);
                        UspLog.d(TAG, "handle receive all downloaded");
                        postTimeout(TIME_OUT_WAIT_RECEIVE_ACK_FAIL, 60000L);
                        return;
                    }
                }
                if (!mDataQueue.isEmpty()) {
                    UspLog.w(TAG, "still have some data, try call CMD_DOWN_FILE");
                    // process the remaining queued data like a loop
                    mLooper.sendCommand(CMD_DOWN_FILE);
                }
            } else {
                // The packet stays in the queue, so the delayed retry resends the ack for the same
                // data.
                processSendCommonDataFailed(returnCode);
            }
        } catch (IOException e) {
            notifyErrorAndQuitLooper(
                    1015,
                    "process common data fail", 9);
        }
    }

    /**
     * Handles a negotiation packet: nothing is written to the file and the seq is not recorded,
     * only the match result is acked.
     */
    private void processNegotiate(byte[] data, SendMessageHeader header) {
        try {
            byte[] ack = constructResponse(data, header, true);
            int returnCode = mFileChannel.sendData(ack, header.getSeq(), getAesKey(), mFileId);
            if (returnCode != 0) {
                UspLog.w(TAG, "send negotiate result " + returnCode);
                // Shares the failure counter with the data path: failures one to three each
                // schedule a retry after 1 s, and the fourth consecutive failure ends the task
                // with error 23.
                ++mSendDataErrorTimes;
                if (mSendDataErrorTimes < 4) {
                    mLooper.postDelay(CMD_DOWN_FILE, 1000);
                } else {
                    notifyErrorAndQuitLooper(
                            1001,
                            "down send negotiate retry too much", 23);
                }
            } else {
                mSendDataErrorTimes = 0;
                mDataQueue.poll();
            }
        } catch (IOException e) {
            notifyErrorAndQuitLooper(
                    1015,
                    "process negotiate fail", 8);
        }
    }

    private void processSendCommonDataFailed(int returnCode) {
        UspLog.w(TAG, "send common data result " + returnCode);
        ++mSendDataErrorTimes;
        // Same retry rule as negotiation: three retries 1 s apart, then error 24 on the fourth
        // consecutive failure; a successful send resets the count to 0.
        if (mSendDataErrorTimes < 4) {
            mLooper.postDelay(CMD_DOWN_FILE, 1000);
        } else {
            notifyErrorAndQuitLooper(
                    1001,
                    "down send data retry too much times", 24);
        }
    }

    private void downLoadFile() {
        // Peeks instead of polling so that the packet survives a pause, a disconnect or a failed
        // send and can be handled again later.
        byte[] data = mDataQueue.peek();
        if (data == null || data.length == 0) {
            UspLog.e(TAG, "invalid download " + data);
            return;
        }
        // paused
        if (mState == 3) {
            // The command is kept in mPendingCmd and replayed by handleResume.
            mPendingCmd = CMD_DOWN_FILE;
            return;
        }
        // channel not connected
        if (getChannelState() != 2) {
            // Replayed by processChannelState when the channel reports state 2; if that does not
            // happen within 100 s the wait-connected timeout ends the task with code 40.
            mPendingCmd = CMD_DOWN_FILE;
            postTimeout(TIME_OUT_WAIT_CONNECTED, 100000L);
            return;
        }
        if (mIsCanceled) {
            notifyErrorAndQuitLooper(
                    1006,
                    "cancel in sendFile");
            return;
        }

        SendMessageHeader header;
        try {
            header = SendMessageHeader.createHeader(data);
        } catch (IOException e) {
            notifyErrorAndQuitLooper(
                    1015,
                    "createHeader", 7);
            return;
        }
        UspLog.d(TAG, "receive send header " + header);
        // Special type 1 marks a negotiation packet; every other value is treated as file data.
        if (header.getSpecialType() == 1) {
            processNegotiate(data, header);
        } else {
            processCommonData(data, header);
        }
        // before call CMD_DOWN_FILE we must
        // 1. queue is not empty
        // 2. channel is connected
        // 3. not in pause state
        // so there is a possibility the speed is 0 because of long waiting
        startSpeedReporterAndSetState();
        postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100000L);
    }

    /**
     * Runs only once per task: the first call sends state 1011 and starts the once-per-second
     * speed reports.
     */
    private void startSpeedReporterAndSetState() {
        if (!mIsStartSpeedReporter) {
            mIsStartSpeedReporter = true;
            notifyFtsStateChanged(
                    1011, "");
            mSpeedReporter.start();
        }
    }

    private void processChannelState(int state) {
        UspLog.i(TAG, "processChannelState " + state);
        // State 2 means connected: the wait-connected timeout is cancelled and any command held
        // back while disconnected is replayed.
        if (state == 2) {
            startSpeedReporterAndSetState();
            mSpeedReporter.setChannelState(true);
            cancelRunnable(TIME_OUT_WAIT_CONNECTED);
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100000L);
            if (mPendingCmd != -1) {
                mLooper.sendCommand(mPendingCmd);
                mPendingCmd = -1;
            }
        } else {
            mSpeedReporter.setChannelState(false);
        }
    }

    /**
     * Only valid while paused (state 3); it sets state 1 and either replays the held command or
     * rearms the receive timeout.
     */
    private void handleResume() {
        if (mState != 3) {
            UspLog.e(TAG, "invalid call resume");
            return;
        }
        UspLog.i(TAG, "handle resume with pending cmd" + mPendingCmd);
        mSpeedReporter.setPauseState(false);
        mState = 1;
        if (mPendingCmd != -1) {
            mLooper.sendCommand(mPendingCmd);
            mPendingCmd = -1;
        } else {
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100000L);
        }
    }

    private class DownLoadLooper extends FtsMessageLooper {
        /**
         * Codes 40 and 41 end the task as errors; the ack-wait timeout instead reports state 1013
         * as after a normal finish, since all data was already received.
         */
        private void processTimeout(int timeoutType) {
            switch (timeoutType) {
                case TIME_OUT_WAIT_CONNECTED:
                    // 40 ->timeout wait connect
                    notifyErrorAndQuitLooper(1014,
                            "TIME_OUT_WAIT_CONNECTED", 40);
                    break;
                case TIME_OUT_WAIT_RECEIVE_DATA_FAIL:
                    // 41 ->receive data timeout
                    notifyErrorAndQuitLooper(1014,
                            "TIME_OUT_WAIT_RECEIVE_DATA", 41);
                    break;
                case TIME_OUT_WAIT_RECEIVE_ACK_FAIL:
                    UspLog.w(TAG, "wait finish time out, but we already receive all data, just go finish");
                    notifyFtsStateChanged(
                            1013, "");
                    mLooper.quit();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == CMD_INIT) {
                init();
                return;
            }
            // Until init has opened a file or channel, every command other than CMD_INIT is
            // dropped, timeouts included.
            if (mReceiveFile == null && mParcelFileChannel == null) {
                UspLog.w(TAG, "before init, ignore " + msg.what);
                return;
            }
            switch (msg.what) {
                case CMD_DOWN_FILE:
                    downLoadFile();
                    break;
                case CMD_PROCESS_DATA_RECEIVE:
                    // A non byte array payload is dropped silently.
                    if (msg.obj instanceof byte[]) {
                        if (mDataQueue.offer((byte[]) msg.obj)) {
                            downLoadFile();
                        } else {
                            notifyErrorAndQuitLooper(1001,
                                    "full of cache", 25);
                        }
                    }
                    break;
                case CMD_FINISH:
                    // The ack-wait timeout is cancelled first so it cannot report the finish a
                    // second time.
                    cancelRunnable(TIME_OUT_WAIT_RECEIVE_ACK_FAIL);
                    notifyFtsStateChanged(
                            1013, "");
                    mLooper.quit();
                    break;
                case CMD_CHANNEL_STATE_CHANGE:
                    processChannelState(msg.arg1);
                    break;
                case CMD_PAUSE:
                    handlePause();
                    break;
                case CMD_RESUME:
                    handleResume();
                    break;
                default:
                    processTimeout(msg.what);
                    break;
            }
        }
    }

    /**
     * The reported position uses the same sum as the progress value, seq 0's offset plus counted
     * bytes.
     */
    private void onProgressChanged(double progress) {
        if (mStateListener != null) {
            mStateListener.onProgressChanged(mRemoteComId, mFileId,
                    progress, mFileLength, mSmallestSeqLength + mDownloadLength);
        }
    }

    @Override
    protected void release() {
        super.release();
        FtsTask.safeClose(mReceiveFile);
        mReceiveFile = null;
        mDataQueue.clear();
    }

    @Override
    protected void cancel() {
        mIsCanceled = true;
        // Quitting stops the loop after the current message; nothing queued afterwards is handled.
        mLooper.quit();
    }

    @Override
    protected void safeRun() {
        UspLog.i(TAG, "start down file-" + getFileId());
        // CMD_INIT is queued before the loop starts, so it is the first command handled; run then
        // blocks this thread until the looper quits.
        mLooper.sendCommand(CMD_INIT);
        mLooper.run();
    }

    @Override
    protected void pause() {
        mLooper.sendCommand(CMD_PAUSE);
    }

    @Override
    protected void resume() {
        mLooper.sendCommand(CMD_RESUME);
    }

    @Override
    protected void finish() {
        UspLog.i(TAG, "finishing");
        mLooper.sendCommand(CMD_FINISH);
    }

    @Override
    public void onDataReceived(byte[] data, int len) {
        // Copies the first len bytes into a new array, so the queued packet does not depend on the
        // caller's buffer.
        byte[] dest = Arrays.copyOfRange(data, 0, len);
        mLooper.sendCommand(CMD_PROCESS_DATA_RECEIVE, dest);
    }

    @Override
    public void onStateChanged(String remoteDevId, int msg, int extra) {
        // Only the state value is forwarded, as arg1; the device id and extra are not used.
        mLooper.sendCommand(CMD_CHANNEL_STATE_CHANGE, null, msg);
    }

    @Override
    public void onAck(int seq) {
    }
}
