/*
 * Sends a local file to a remote peer as fragments of up to 1048576 bytes, each behind a
 * SendMessageHeader, with all work done as commands on one SendLooper. The public callbacks for
 * channel state, received data, pause and resume only queue commands, so the sequence, window and
 * offset fields change only inside handleMessage. Init opens the file and looks up a stored resume
 * record in HiTransDataBaseManager. It then either negotiates a resume offset with the peer or
 * starts sending at zero. Sending repeats CMD_SEND_FILE within an eight-slot window, progress
 * responses free slots and save the resume offset, and timeouts either rewind or end the task with
 * an error code.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.hitrans.provider.CaasFtsFile;
import com.huawei.caas.hitrans.provider.FindFtsFileEntity;
import com.huawei.caas.hitrans.provider.HiTransDataBaseManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.usp.UspLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.LinkedBlockingDeque;

public class FtsSendTask extends FtsTask {

    private static final String TAG = "HiFts_SendTsk";
    /**
     * Capacity of mSendDataDeque: at most eight fragments can go out without a matching progress
     * response before sendFile stalls and waits.
     */
    private static final int SEND_WINDOW_COUNT = 8;
    private static final long FIRST_WAIT_TIME = 12000;
    private static final long SECOND_WAIT_TIME = 18000;
    private static final long FINAL_WAIT_TIME = 60000;
    /**
     * Successive waits for progress after the last fragment is sent; postWaitReceiveDataTimeout
     * takes the next entry on each call.
     */
    private static final long WAIT_RECEIVE_DATA_TIMEOUT[] = {FIRST_WAIT_TIME, SECOND_WAIT_TIME, FINAL_WAIT_TIME};
    private static final int MAX_WAIT_DATA_TIMEOUT = WAIT_RECEIVE_DATA_TIMEOUT.length;
    private static final int CMD_INIT = 1;
    private static final int CMD_SEND_FILE = 2;
    private static final int CMD_PROCESS_DATA_RECEIVE = 3;
    private static final int CMD_REFRESH_DATA = 4;
    private static final int CMD_PAUSE = 5;
    private static final int CMD_NEGOTIATE = 6;
    private static final int CMD_CHANNEL_STATE_CHANGE = 7;
    private static final int CMD_RESUME = 8;

    /**
     * Timeout codes 101 to 104 sit above the command values, so the default branch of
     * handleMessage hands them to processTimeout unchanged.
     */
    private static final int TIME_OUT_WAIT_CONNECTED = 101;
    private static final int TIME_OUT_WAIT_NEGOTIATE_FAIL = 102;
    private static final int TIME_OUT_WAIT_OFFER_DATA_FAIL = 103;
    private static final int TIME_OUT_WAIT_RECEIVE_DATA_FAIL = 104;

    /**
     * Holds the seq of each fragment in flight; offer fails once eight are queued, and each
     * accepted progress response polls one entry from the head, whichever seq it acknowledged.
     */
    private final LinkedBlockingDeque<Integer> mSendDataDeque = new LinkedBlockingDeque<>(
            SEND_WINDOW_COUNT);
    private RandomAccessFile mSendFile;
    /**
     * Next fragment seq to send, counted from the start of this session's range.
     */
    private int mSeq;
    /**
     * Fragments still to send after mSeq; it reaches -1 once the last one is out. A 3-fragment
     * file starts at 2 and hits -1 after seq 2 is sent.
     */
    private int mReserve;
    private int mTotalFragmentCount;
    private CaasFtsFile mCaasFtsFile;
    /**
     * Bit per seq, set when a progress response for it is handled; sendFile skips seqs already
     * set.
     */
    private BitSet mReceiveDataBitSet;
    /**
     * Whether a resume record for this file exists in the database; it picks update over insert
     * and, at init, negotiate over plain send.
     */
    private boolean mHasInsert;
    /**
     * Bytes already delivered in an earlier session; added to mMinSeq * 1048576 when the resume
     * offset is saved.
     */
    private long mStashLength;
    private long mSendLength;
    /**
     * Lowest seq not yet acknowledged in order; refreshAllDataInternal rewinds mSeq to it.
     */
    private int mMinSeq;
    private int mWaitReceiveDataFailTimes;
    /**
     * One command deferred until the channel connects, the task resumes or a window slot frees; -1
     * means none, and a later deferral overwrites an earlier one.
     */
    private int mPendingCmd = -1;

    public FtsSendTask(short fileId, String path) {
        super(fileId, path);
        // Every command from the callbacks below goes through this looper, so handling is
        // serialized.
        mLooper = new SendLooper();
    }

    @Override
    public boolean isSendTask() {
        return true;
    }

    @Override
    public void onAck(int ack) {
    }

    @Override
    public void onStateChanged(String remoteCommId, int state, int error) {
        mLooper.sendCommand(CMD_CHANNEL_STATE_CHANGE, null, state);
    }

    @Override
    public void onDataReceived(byte[] data, int length) {
        // Copies only the first length bytes so the looper works on its own array rather than the
        // caller's buffer.
        byte[] msg = Arrays.copyOfRange(data, 0, length);
        mLooper.sendCommand(CMD_PROCESS_DATA_RECEIVE, msg, length);
    }

    @Override
    protected void safeRun() {
        UspLog.i(TAG, "start send file-" + getFileId());
        mLooper.sendCommand(CMD_INIT);
        // CMD_INIT is queued before run starts, so sendInit is the first command the looper
        // handles.
        mLooper.run();
    }

    @Override
    protected void release() {
        super.release();
        safeClose(mSendFile);
        mSendDataDeque.clear();
    }

    @Override
    protected void cancel() {
        // Quits the looper directly rather than through a command; sendFile and sendNegotiate also
        // check mIsCanceled if they still run.
        mIsCanceled = true;
        mLooper.quit();
    }

    public int getSeq() {
        return mSeq;
    }

    public void setSeq(int seq) {
        mSeq = seq;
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
    }

    private void startSpeedReporter() {
        // The flag makes state 1012 get notified and the reporter start only once per task, on the
        // first sendFile that gets past the channel checks.
        if (!mIsStartSpeedReporter) {
            mIsStartSpeedReporter = true;
            notifyFtsStateChanged(1012, "");
            mSpeedReporter.start();
        }
    }

    private class SendLooper extends FtsMessageLooper {

        @Override
        protected void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == CMD_INIT) {
                sendInit();
                return;
            }

            // Every command but CMD_INIT needs mCaasFtsFile, which sendInit sets only once the
            // file opens; commands that arrive earlier are dropped, not queued.
            if (mCaasFtsFile == null) {
                UspLog.w(TAG, "call something before init, ignore " + msg.what);
                return;
            }

            switch (msg.what) {
                case CMD_SEND_FILE:
                    sendFile();
                    break;
                case CMD_PROCESS_DATA_RECEIVE:
                    if (msg.obj instanceof byte[]) {
                        processDataReceive((byte[]) msg.obj, msg.arg1);
                    }
                    break;
                case CMD_REFRESH_DATA:
                    refreshAllDataInternal(true);
                    break;
                case CMD_PAUSE:
                    handlePause();
                    break;
                case CMD_RESUME:
                    handleResume();
                    break;
                case CMD_NEGOTIATE:
                    sendNegotiate();
                    break;
                case CMD_CHANNEL_STATE_CHANGE:
                    processChannelState(msg.arg1);
                    break;
                // Any other value is treated as a timeout code.
                default:
                    processTimeout(msg.what);
            }
        }

        private void processTimeout(int what) {
            switch (what) {
                case TIME_OUT_WAIT_CONNECTED:
                    notifyErrorAndQuitLooper(1014,
                            "TIME_OUT_WAIT_CONNECTED", 42);
                    break;
                case TIME_OUT_WAIT_NEGOTIATE_FAIL:
                    notifyErrorAndQuitLooper(1009,
                            "TIME_OUT_WAIT_NEGOTIATE_FAIL", 60);
                    break;
                case TIME_OUT_WAIT_OFFER_DATA_FAIL:
                    notifyErrorAndQuitLooper(1009,
                            "TIME_OUT_WAIT_OFFER_DATA_FAIL", 61);
                    break;
                case TIME_OUT_WAIT_RECEIVE_DATA_FAIL:
                    // mWaitReceiveDataFailTimes only grows in postWaitReceiveDataTimeout, so after
                    // the three waits (12000, 18000, 60000 ms) have each been posted, the next
                    // expiry fails the task with code 62 instead of rewinding.
                    if (mWaitReceiveDataFailTimes < MAX_WAIT_DATA_TIMEOUT) {
                        UspLog.w(TAG, "refresh all data come from time out "
                                + mWaitReceiveDataFailTimes);
                        refreshAllDataInternal(true);
                    } else {
                        notifyErrorAndQuitLooper(1009,
                                "TIME_OUT_WAIT_RECEIVE_DATA_FAIL", 62);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void processChannelState(int state) {
        UspLog.i(TAG, "processChannelState " + state);
        // State 2 is the only channel state sendFile and sendNegotiate accept; reaching it cancels
        // the connect timeout and replays the deferred command.
        if (state == 2) {
            mSpeedReporter.setChannelState(true);
            cancelRunnable(TIME_OUT_WAIT_CONNECTED);
            if (mPendingCmd != -1) {
                mLooper.sendCommand(mPendingCmd);
                mPendingCmd = -1;
            }
        } else {
            mSpeedReporter.setChannelState(false);
        }

        // State 3 also queues a rewind; the speed reporter has already been told the channel is
        // down by the else branch.
        if (state == 3) {
            mLooper.sendCommand(CMD_REFRESH_DATA);
        }
    }

    // Rewinds sending to the last acknowledged fragment and resends from there.
    private void refreshAllDataInternal(boolean removeData) {
        if (mCaasFtsFile == null) {
            return;
        }
        // mOffset returns to the saved resume offset while mSeq drops back to mMinSeq and mReserve
        // grows by the same count. With mMinSeq 3 and mSeq 7, four fragments are rewound: mSeq
        // becomes 3 and mReserve rises by 4.
        mOffset = mCaasFtsFile.getFileOffset();
        int cachedWindowSize = mSeq - mMinSeq;
        mSeq = mSeq - cachedWindowSize;
        mReserve += cachedWindowSize;
        // The queued seqs are cleared so the rewound fragments can take window slots again.
        if (removeData) {
            mSendDataDeque.clear();
        }
        UspLog.i(TAG, "refresh all data offset " + mOffset + " cachedWindowSize "
                + cachedWindowSize + " mSeq " + mSeq + " mReserve " + mReserve);

        // Sending is requeued from here only if it had stalled on a full window or was waiting for
        // progress after the last fragment; otherwise this method queues no CMD_SEND_FILE.
        if (mRunnableMap.get(TIME_OUT_WAIT_OFFER_DATA_FAIL) != null) {
            cancelRunnable(TIME_OUT_WAIT_OFFER_DATA_FAIL);
            UspLog.i(TAG, "send file from refresh data with cancel wait offer data");
            mLooper.sendCommand(CMD_SEND_FILE);
        }

        if (mRunnableMap.get(TIME_OUT_WAIT_RECEIVE_DATA_FAIL) != null) {
            cancelRunnable(TIME_OUT_WAIT_RECEIVE_DATA_FAIL);
            UspLog.i(TAG, "send file from refresh data with cancel receive all data");
            mLooper.sendCommand(CMD_SEND_FILE);
        }
    }

    private void processNegotiate(ResponseMessage response) {
        // Any negotiate response settles a pending negotiate, so a reconnect no longer replays it.
        cancelRunnable(TIME_OUT_WAIT_NEGOTIATE_FAIL);
        if (mPendingCmd == CMD_NEGOTIATE) {
            mPendingCmd = -1;
        }
        // A nonzero code drops the resume point: state resets to a full send from offset 0, and
        // the stored record is deleted so the next in-order progress inserts a fresh one.
        if (response.getResponseCode() != 0) {
            mOffset = 0;
            mTotalFragmentCount = (int) ((mFileLength + 1048576L - 1L) /
                    1048576L);
            mReserve = mTotalFragmentCount - 1;
            mSendLength = 0;
            mStashLength = 0;
            HiTransDataBaseManager.getInstance().deleteFtsFileSync(mCaasFtsFile);
            mHasInsert = false;
            UspLog.d(TAG, "negotiate fail, delete database data end");
        }
        // Sending starts in both cases; after a successful negotiate it continues from the resumed
        // mOffset.
        mLooper.sendCommand(CMD_SEND_FILE);
    }

    private void processProgress(ResponseMessage response) {
        // Rejects seqs outside the fragment range and lengths outside 0 to 1048576 before they
        // touch the bitset or the byte counters.
        if (response.getSeq() < 0 || response.getSeq() >= mTotalFragmentCount
                || response.getLen() < 0 || response.getLen() > 1048576L) {
            UspLog.e(TAG, "receive invalid progress response");
            return;
        }
        // A seq's bytes are counted only on its first response, so a duplicate response cannot
        // push mSendLength up.
        if (!mReceiveDataBitSet.get(response.getSeq())) {
            mSendLength += response.getLen();
            mSpeedReporter.add(response.getLen());
        }
        // Completion is detected by exact byte total, not seq count; the resume record is then
        // deleted and the looper quits.
        if (mSendLength == mFileLength) {
            onProgressChanged(100);
            notifyFtsStateChanged(1013, "");
            HiTransDataBaseManager.getInstance().deleteFtsFileSync(mCaasFtsFile);
            cancelRunnable(TIME_OUT_WAIT_RECEIVE_DATA_FAIL);
            mLooper.quit();
        } else {
            onProgressChanged(mSendLength * 100.0 / mFileLength);

            // When the lowest outstanding seq is acknowledged, mMinSeq moves past it and any later
            // seqs already acknowledged. With mMinSeq 2, bits 3 and 4 set and response seq 2, the
            // loop reaches 4, then mMinSeq becomes 5 and the offset is 5 * 1048576 + mStashLength.
            if (mMinSeq == response.getSeq()) {
                while (mReceiveDataBitSet.get(mMinSeq + 1)) {
                    mMinSeq++;
                }
                mMinSeq++;
                long offset = mMinSeq * 1048576L + mStashLength;
                // The saved offset is the byte position below which every fragment is
                // acknowledged, so a later session resumes there.
                mCaasFtsFile.setFileOffset(offset);
                if (mHasInsert) {
                    HiTransDataBaseManager.getInstance().updateFtsFileSync(mCaasFtsFile);
                } else {
                    HiTransDataBaseManager.getInstance().insertFtsFileSync(mCaasFtsFile);
                    mHasInsert = true;
                }
            }
            // The bit is set after the mMinSeq scan, which starts at mMinSeq + 1 and so never
            // reads this seq's own bit.
            mReceiveDataBitSet.set(response.getSeq());
            // Frees one window slot; a send parked on a full deque is then replayed.
            mSendDataDeque.poll();
            cancelRunnable(TIME_OUT_WAIT_OFFER_DATA_FAIL);
            if (mPendingCmd == CMD_SEND_FILE) {
                mLooper.sendCommand(CMD_SEND_FILE);
                mPendingCmd = -1;
            }
        }
    }

    /**
     * A parse failure ends the task and a mismatched file id is ignored; special type 1 goes to
     * negotiation, and any other type is treated as progress.
     */
    private void processDataReceive(byte[] data, int length) {
        if (mCaasFtsFile == null) {
            UspLog.e(TAG, "invalid caas fts file");
            return;
        }
        ResponseMessage response;
        try {
            response = ResponseMessage.createHeader(data, length);
        } catch (IOException e) {
            notifyErrorAndQuitLooper(1015,
                    "io exception in processDataReceive", 10);
            return;
        }
        if (response.getFileId() != mFileId) {
            UspLog.e(TAG, "receive error response");
            return;
        }

        UspLog.d(TAG, "receive response " + response);
        if (response.getSpecialType() == 1) {
            processNegotiate(response);
        } else {
            processProgress(response);
        }
    }

    private void sendNegotiate() {
        // Without a connected channel the negotiate is deferred and a 100000 ms connect timeout is
        // armed; processChannelState replays it.
        if (getChannelState() != 2) {
            mPendingCmd = CMD_NEGOTIATE;
            postTimeout(TIME_OUT_WAIT_CONNECTED, 100000L);
            return;
        }

        if (mIsCanceled) {
            notifyErrorAndQuitLooper(1006, "cancel in negotiate");
            return;
        }

        SendMessageHeader sendMessageHeader = constructSendMessageHeader(true);
        byte[] negotiateData = createNegotiateData(sendMessageHeader);
        if (negotiateData == null) {
            notifyErrorAndQuitLooper(1015, "create negotiate data fail", 12);
            return;
        }

        // On success mPendingCmd stays CMD_NEGOTIATE until processNegotiate clears it, so a
        // reconnect before the response sends the negotiate again.
        int sendDataResult = mFileChannel.sendData(negotiateData, mSeq, getAesKey(), mFileId);
        if (sendDataResult == 0) {
            mPendingCmd = CMD_NEGOTIATE;
            mSendDataErrorTimes = 0;
            postTimeout(TIME_OUT_WAIT_NEGOTIATE_FAIL, 100000L);
        } else {
            UspLog.w(TAG, "send negotiate result " + sendDataResult);
            mSendDataErrorTimes++;
            // Failures retry every 1000 ms; mSendDataErrorTimes is shared with data sends and
            // file-open retries, and a fourth consecutive failure ends the task.
            if (mSendDataErrorTimes < 4) {
                mLooper.postDelay(CMD_NEGOTIATE, 1000L);
            } else {
                notifyErrorAndQuitLooper(1001,
                        "send negotiate retry too much times", 27);
            }
        }
    }

    private void postWaitReceiveDataTimeout() {
        // The index is read and then incremented, so calls post 12000, 18000 and then 60000 ms,
        // and any later call keeps 60000.
        if (mWaitReceiveDataFailTimes < MAX_WAIT_DATA_TIMEOUT) {
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL,
                    WAIT_RECEIVE_DATA_TIMEOUT[mWaitReceiveDataFailTimes++]);
        } else {
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, FINAL_WAIT_TIME);
        }
    }

    private void sendFile() {
        // A negative mReserve means the last fragment is already out, so further CMD_SEND_FILE
        // commands do nothing.
        if (mReserve < 0) {
            return;
        }

        // State 3 is the state handleResume requires; while the task is in it, the send is parked
        // in mPendingCmd until resume.
        if (mState == 3) {
            mPendingCmd = CMD_SEND_FILE;
            return;
        }

        if (getChannelState() != 2) {
            mPendingCmd = CMD_SEND_FILE;
            postTimeout(TIME_OUT_WAIT_CONNECTED, 100000L);
            return;
        }

        if (mIsCanceled) {
            notifyErrorAndQuitLooper(1006, "cancel in sendFile");
            return;
        }

        startSpeedReporter();
        // After a rewind, seqs already acknowledged are skipped without resending, and the offset
        // moves on a whole fragment each; if that uses up the rest, the task just waits for
        // progress.
        while (mReceiveDataBitSet.get(mSeq)) {
            UspLog.w(TAG, "has received seq " + mSeq);
            mSeq++;
            mReserve--;
            mOffset += 1048576L;
            if (mReserve < 0) {
                postWaitReceiveDataTimeout();
                return;
            }
        }

        // The window check comes after skipping, so only seqs that are actually sent take slots.
        if (!mSendDataDeque.offer(mSeq)) {
            UspLog.i(TAG, "data deque full");
            mPendingCmd = CMD_SEND_FILE;
            postTimeout(TIME_OUT_WAIT_OFFER_DATA_FAIL, 100000L);
            return;
        }

        SendMessageHeader sendMessageHeader = constructSendMessageHeader(false);
        byte[] dataBuffer = createDataBuffer(sendMessageHeader);
        UspLog.d(TAG, "get header " + sendMessageHeader);
        if (dataBuffer == null) {
            notifyErrorAndQuitLooper(1015, "create data buffer fail", 11);
            return;
        }
        // The header's len, set in createDataBuffer, is the real payload size, so mOffset advances
        // by the bytes sent.
        sendFileInternal(dataBuffer, sendMessageHeader.getLen());
    }

    private void sendInit() {
        // Opens the path directly and falls back to a channel on the parcel file descriptor;
        // readData uses whichever is set.
        mSendFile = openRandomFile("r");
        if (mSendFile == null && mParcelFile != null) {
            mParcelFileChannel =
                    new FileInputStream(mParcelFile.getFileDescriptor()).getChannel();
            UspLog.i(TAG, "init with parcel ");
        }
        if (mSendFile == null && mParcelFileChannel == null) {
            UspLog.i(TAG, "sendInit fail parcel = " + mParcelFile);
            processFileNotFoundException(new FileNotFoundException("File access Fail"));
            return;
        }
        mSendDataErrorTimes = 0;
        mOffset = 0;
        // Ceiling division: 2621440 bytes gives (2621440 + 1048575) / 1048576 = 3 fragments, while
        // an empty file gives 0 and mReserve -1.
        mTotalFragmentCount = (int) ((mFileLength + 1048576L - 1L) /
                1048576L);
        mReserve = mTotalFragmentCount - 1;
        mSeq = 0;
        mMinSeq = 0;
        mReceiveDataBitSet = new BitSet(mTotalFragmentCount + 1);

        FindFtsFileEntity findFtsFileEntity = createFindFtsEntity();
        mCaasFtsFile = HiTransDataBaseManager.getInstance().findCaasFileSync(findFtsFileEntity);

        // A valid stored record means resume: seqs restart at 0 from the stored offset, and the
        // count shrinks by the whole fragments skipped. Offset 2097152 on a 3-fragment file skips
        // 2, leaving mReserve 0.
        if (isCaasFtsFileValid(mCaasFtsFile)) {
            mOffset = mCaasFtsFile.getFileOffset();
            mSendLength = mStashLength = mOffset;
            int skipFragmentCount = (int) (mOffset / 1048576L);
            mTotalFragmentCount -= skipFragmentCount;
            mReserve = mTotalFragmentCount - 1;
            // The SHA over the first mStashLength bytes is the payload createNegotiateData sends.
            mOffsetFileSha = generateFileSha(mSendFile, mStashLength);
            mHasInsert = true;
        } else {
            // Otherwise a new record is prepared but not stored; processProgress inserts it when
            // the first in-order fragment is acknowledged.
            mCaasFtsFile = new CaasFtsFile();
            mCaasFtsFile.setFilePath(mFilePath);
            mCaasFtsFile.setFileLength(mFileLength);
            mCaasFtsFile.setFileOffset(mOffset);
            mCaasFtsFile.setRemoteComId(mFileChannel.getRemoteComId());
            mCaasFtsFile.setHashFilePath(findFtsFileEntity.getShaFileTag());
        }

        UspLog.d(TAG, "offset = " + mOffset + " mSendLength = "
                + mSendLength + " mSeq = " + mSeq + " mMinSeq = "
                + mSeq + " mReserve = " + mReserve + " mFileLength = "
                + mFileLength + " mTotalfragment "
                + mTotalFragmentCount
        );

        // A resume must negotiate first, while a fresh transfer starts sending at once.
        mLooper.sendCommand(mHasInsert ? CMD_NEGOTIATE : CMD_SEND_FILE);
    }

    private void sendFileInternal(byte[] data, int length) {
        // On success the counters advance and the next CMD_SEND_FILE is queued, or after the last
        // fragment the progress wait begins.
        int result = mFileChannel.sendData(data, mSeq, getAesKey(), mFileId);
        if (result == 0) {
            mSendDataErrorTimes = 0;
            mSeq++;
            mReserve--;
            mOffset += length;
            if (mReserve >= 0) {
                mLooper.sendCommand(CMD_SEND_FILE);
            } else {
                postWaitReceiveDataTimeout();
            }
        } else {
            UspLog.w(TAG, "send file result " + result);
            mSendDataErrorTimes++;
            if (mSendDataErrorTimes < 4) {
                mLooper.postDelay(CMD_SEND_FILE, 1000L);
            } else {
                notifyErrorAndQuitLooper(1001,
                        "send data retry too much times", 26);
            }
        }
    }

    private byte[] createDataBuffer(SendMessageHeader sendMessageHeader) {
        // One fragment-sized buffer; readData may fill less of it near the end of the file.
        byte[] data = new byte[1048576];
        byte[] result = null;

        // Layout: [sendMessageHeader][file data]
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            long currentOffset = sendMessageHeader.getOffset();
            int readLen = readData(sendMessageHeader.getOffset(), data);
            if (readLen < 0) {
                UspLog.e(TAG, "read len < 0");
                throw new IOException("read len < 0");
            }
            // For the last fragment the length is recomputed from mFileLength so the payload ends
            // exactly at the file end: 2621440 bytes read from offset 2097152 gives 524288.
            if (mReserve == 0) {
                UspLog.i(TAG, "last file readLen " + readLen);
                readLen = (int) (mFileLength - currentOffset);
            }

            sendMessageHeader.setLen(readLen);
            byte[] headerBytes = sendMessageHeader.toByteArray();
            if (headerBytes == null) {
                UspLog.e(TAG, "header bytes to bytes error");
                throw new IOException("header bytes to bytes error");
            }
            byteArrayOutputStream.write(headerBytes);
            byteArrayOutputStream.write(data, 0, readLen);
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            UspLog.e(TAG, "Io exception in createSendDataBuffer");
        }

        return result;
    }

    /**
     * Seeks, then reads up to one buffer; returns -1 when neither source is open, which
     * createDataBuffer treats as an error.
     */
    private int readData(long offset, byte[] buf) throws IOException {
        if (mSendFile != null) {
            mSendFile.seek(offset);
            return mSendFile.read(buf);
        } else if (mParcelFileChannel != null) {
            mParcelFileChannel.position(offset);
            return mParcelFileChannel.read(ByteBuffer.wrap(buf));
        } else {
            return -1;
        }
    }

    private SendMessageHeader constructSendMessageHeader(boolean isNegotiateData) {
        // Special type 1 marks negotiate data, 0 marks file data.
        SendMessageHeader sendMessageHeader = new SendMessageHeader();
        sendMessageHeader.setVersion((byte) 1);
        // The header captures mOffset, mSeq and mReserve at call time, so it must be built before
        // sendFileInternal advances them.
        sendMessageHeader.setOffset(mOffset);
        sendMessageHeader.setType((byte) 1);
        sendMessageHeader.setFileId(mFileId);
        sendMessageHeader.setSeq(mSeq);
        sendMessageHeader.setTimeStamp(System.currentTimeMillis());
        sendMessageHeader.setRsv(mReserve);
        sendMessageHeader.setSpecialType(isNegotiateData ? (byte) 1 : (byte) 0);

        return sendMessageHeader;
    }

    private boolean isCaasFtsFileValid(CaasFtsFile caasFtsFile) {
        // A record is used only if it is valid, matches this file's length and path, and has an
        // offset within the file; a mismatched record is deleted so it is not found again.
        if (caasFtsFile == null) {
            UspLog.i(TAG, "no found fts file");
            return false;
        }

        if (!(caasFtsFile.isValid()) || (mFileLength != caasFtsFile.getFileLength())
                || (caasFtsFile.getFileOffset() > mFileLength)
                || (!caasFtsFile.getFilePath().equals(mFilePath))) {
            UspLog.e(TAG, "invalid fts file, so just delete the record");
            HiTransDataBaseManager.getInstance().deleteFtsFileSync(caasFtsFile);
            return false;
        }

        return true;
    }

    private FindFtsFileEntity createFindFtsEntity() {
        FindFtsFileEntity findFtsFileEntity = new FindFtsFileEntity();
        findFtsFileEntity.setRemoteComId(mFileChannel.getRemoteComId());
        // The lookup key includes a SHA over the whole file, so a changed file at the same path
        // finds no record.
        findFtsFileEntity.setShaFileTag(generateFileSha(mSendFile, mFileLength));
        findFtsFileEntity.setFilePath(mFilePath);
        return findFtsFileEntity;
    }

    private byte[] createNegotiateData(SendMessageHeader sendMessageHeader) {
        byte[] result = null;
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            // The payload is the SHA string from sendInit in UTF-8; len is set before the header
            // is serialized.
            byte[] data = mOffsetFileSha.getBytes(StandardCharsets.UTF_8);
            sendMessageHeader.setLen(data.length);

            byte[] headerBytes = sendMessageHeader.toByteArray();
            if (headerBytes == null) {
                throw new IOException();
            }
            byteArrayOutputStream.write(headerBytes);
            byteArrayOutputStream.write(data);
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            UspLog.e(TAG, "create negotiate data fail");
        }
        return result;
    }

    private void processFileNotFoundException(FileNotFoundException ex) {
        // Sorts the failure by message text: permission-denied and missing-file errors retry init
        // every 5000 ms through tryAccessFileAgain, and other errors end the task with separate
        // step codes.
        UspLog.e(TAG, "mask path " + MoreStrings.maskFilePath(mFilePath) + " path len " +
                mFilePath.length() + " name len " + getFileNameLen(mFilePath));
        if (ex == null) {
            notifyErrorAndQuitLooper(1015, "file not find ex is null");
            return;
        }

        String exceptionMsg = ex.getMessage();
        if (TextUtils.isEmpty(exceptionMsg)) {
            UspLog.e(TAG, "detail message is null or empty");
            notifyErrorAndQuitLooper(1015, "file not find ex can not get detail", 13);
        } else if (exceptionMsg.contains("EACCES") && exceptionMsg.contains("Permission denied")) {
            UspLog.e(TAG, "FileNotFoundException come from Permission denied " + mSendDataErrorTimes);
            tryAccessFileAgain("file not find Permission denied", 1);
        } else if (exceptionMsg.contains("ENOENT") &&
                exceptionMsg.contains("No such file or directory")) {
            UspLog.e(TAG, "FileNotFoundException come from No such file " + mSendDataErrorTimes);
            tryAccessFileAgain("file not find No such file", 2);
        } else if (exceptionMsg.contains("EISDIR") && exceptionMsg.contains("Is a directory")) {
            UspLog.e(TAG, "FileNotFoundException come from Is a directory");
            notifyErrorAndQuitLooper(1015, "file not find Is a directory", 3);
        } else if (exceptionMsg.contains("Invalid file path")) {
            UspLog.e(TAG, "FileNotFoundException come from Invalid file path");
            notifyErrorAndQuitLooper(1015, "file not find Invalid file path", 5);
        } else {
            UspLog.e(TAG, "FileNotFoundException come from unknown exception");
            notifyErrorAndQuitLooper(1015, "file not find unknown error", 4);
        }
    }

    private int getFileNameLen(String filePath) {
        final int lastIndex = filePath.lastIndexOf(File.separator);
        final int total = filePath.length();
        // Gives the length after the last separator, so "/a/b.txt" gives 8 - 2 - 1 = 5; with no
        // separator, or one only at index 0, the whole length is returned.
        return lastIndex > 0 ? (total - lastIndex - 1) : total;
    }

    private void tryAccessFileAgain(String ex, int step) {
        mSendDataErrorTimes++;
        // Attempts one to three post CMD_INIT again after 5000 ms, and the fourth attempt ends the
        // task.
        if (mSendDataErrorTimes < 4) {
            mLooper.postDelay(CMD_INIT, 5000L);
        } else {
            notifyErrorAndQuitLooper(1015, ex, step);
        }
    }

    private void onProgressChanged(double progress) {
        // Reports the percentage together with the raw file length and byte count.
        if (mStateListener != null) {
            mStateListener.onProgressChanged(mRemoteComId, mFileId,
                    progress, mFileLength, mSendLength);
        }
    }

    private void handleResume() {
        // Only a task in state 3 resumes; it goes back to state 1 and replays whatever command was
        // parked while it was paused or disconnected.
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
        }
    }

}
