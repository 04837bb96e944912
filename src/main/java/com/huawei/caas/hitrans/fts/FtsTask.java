/*
 * Base class for one file transfer run as a Runnable. run() takes a partial CPU wake lock, hands
 * work to the subclass's safeRun(), and always ends in release(). release() closes the channel,
 * the looper and the file handles, then reports the finished state to the observer. Subclasses
 * share the file fields, the channel, the looper, and the map of pending timeout runnables kept by
 * postTimeout(), cancelRunnable() and handlePause(). The class also builds a sampled SHA-256
 * fingerprint of the file and sends state codes to the listener and to FtsEventReporter.
 */
package com.huawei.caas.hitrans.fts;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.hitrans.p2p.ChannelDataReceiver;
import com.huawei.caas.hitrans.p2p.ChannelStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.usp.UspLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FtsTask implements Runnable, ChannelDataReceiver, ChannelStateListener {
    private static final int BIG_INT_RADIX = 16;
    private static final int FILE_READ_BUFFER_SIZE = 1024;
    protected static final String FILE_MODE_RO = "r";
    protected static final String FILE_MODE_RW = "rw";
    protected static final double HUNDRED_PERCENT = 100.0;
    protected static final int INVALID_DATA = -1;
    protected static final long LONG_WAIT_TIME = 100000;
    protected static final int MAX_RETRY_TIME = 4;
    protected static final long MEDIUM_DELAY_TIME = 5000;
    protected static final long SHORT_DELAY_TIME = 1000;
    /**
     * Number of stretches the file is split into for the fingerprint; one buffer-sized read is
     * taken from each stretch that fits.
     */
    private static final long SIGNATURE_SAMPLE = 10;
    /**
     * mState starts at 0, which is none of these values; handlePause and release use the literals
     * 2 and 3, which match FINISH and PAUSING.
     */
    static final int STATE_CANCELED = 4;
    static final int STATE_FINISH = 2;
    static final int STATE_PAUSING = 3;
    static final int STATE_RUNNING = 1;
    private static final String TAG = "HiFts_BaseTask";
    protected static final long WAIT_TIME_60_SECOND = 60000;
    /**
     * Replaced only through setFileChannel, and detached in release by passing this task to
     * close().
     */
    protected FileChannel mFileChannel;
    protected long mFileLength;
    protected String mFilePath;
    protected boolean mIsStartSpeedReporter;
    protected FtsMessageLooper mLooper;
    protected long mOffset;
    protected ParcelFileDescriptor mParcelFile;
    protected int mSendDataErrorTimes;
    protected FileTransStateListener mStateListener;

    private int mAppId;
    private PowerManager.WakeLock mPartialLock;
    private IStateObserver mObserver;

    protected final short mFileId;
    protected String mRemoteComId;
    protected String mOffsetFileSha;
    protected FtsSpeedReporter mSpeedReporter = new FtsSpeedReporter();
    /**
     * Volatile, so a state written by a control call on one thread is seen by the thread running
     * safeRun.
     */
    protected volatile int mState = 0;
    protected java.nio.channels.FileChannel mParcelFileChannel = null;
    protected boolean mIsCanceled = false;
    protected int mPendingCmd = -1;
    /**
     * Keyed by the id given to postTimeout; the concurrent map lets handlePause and release
     * iterate while other calls add or remove entries.
     */
    protected Map<Integer, Runnable> mRunnableMap =
            new ConcurrentHashMap<Integer, Runnable>();
    protected String mAesKey = "";

    protected FtsTask(short fileId, String remoteId) {
        mFileId = fileId;
        mRemoteComId = remoteId;
        // Passes the ids on so the speed reporter's output is tagged with this transfer.
        mSpeedReporter.setData(fileId, remoteId);
    }

    /**
     * Ignores null and logs and swallows IOException, so a cleanup sequence such as release keeps
     * going after one close fails.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UspLog.e(TAG, "IOException when close.");
            }
        }
    }

    protected abstract void cancel();

    protected abstract void finish();

    public boolean isSendTask() {
        return false;
    }

    public void onStateChanged(String peer, int state, int error) {
    }

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void safeRun();

    /**
     * Without a context or power service, mPartialLock stays null: the task runs without a lock
     * and release skips it. Level 1 is PowerManager.PARTIAL_WAKE_LOCK; it is acquired without a
     * timeout and held until release.
     */
    private void acquireWakeLock(String tag) {
        Context context = HwCaasEngine.getContext();
        PowerManager powerManager = null;
        if (context != null) {
            powerManager = (PowerManager) context.getSystemService("power");
        }
        if (powerManager == null) {
            UspLog.w(TAG, "createWakeLock for cpu fail!!");
            return;
        }
        mPartialLock = powerManager.newWakeLock(1, tag);
        mPartialLock.acquire();
    }

    // Hashes buffer-sized samples spread evenly over the file instead of its whole content.
    private static String generateParcelFileSha(ParcelFileDescriptor parcelFile, long fileLength) {
        // A null descriptor gives an empty string, the same result as a read or digest failure.
        if (parcelFile == null) {
            return "";
        }
        ByteBuffer readBuffer = ByteBuffer.allocate(1024);
        FileInputStream parcelFileInput = null;
        java.nio.channels.FileChannel parcelFileChannel = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            parcelFileInput = new FileInputStream(parcelFile.getFileDescriptor());
            parcelFileChannel = parcelFileInput.getChannel();
            long cursor = 0;
            // Gap is a tenth of the file rounded down to whole buffers; for fileLength 100000:
            // 100000/10 = 10000, 10000/1024 = 9, 9*1024 = 9216.
            long gap = ((fileLength / SIGNATURE_SAMPLE) / FILE_READ_BUFFER_SIZE) * FILE_READ_BUFFER_SIZE;
            // With the 100000 example, each pass moves the cursor by 1024+9216 = 10240, so it
            // reads at 0, 10240 and on up to 81920 (nine samples). Files under 10240 bytes get gap
            // 0 and are read in consecutive blocks, stopping before the block that would reach the
            // end.
            while ((cursor + gap) + FILE_READ_BUFFER_SIZE < fileLength) {
                // Positional read, so the channel's own position is neither used nor moved.
                int readCount = parcelFileChannel.read(readBuffer, cursor);
                if (readCount <= 0) {
                    break;
                }
                messageDigest.update(readBuffer.array(), 0, readCount);
                readBuffer.clear();
                cursor += readCount + gap;
            }
            // BigInteger drops leading zero digits, so the hex is right-aligned in 64 characters
            // and the padding spaces become '0'.
            String result = String.format(
                    Locale.ROOT, "%64s", new BigInteger(1, messageDigest.digest()).toString(BIG_INT_RADIX))
                    .replace(' ', '0');
            UspLog.i(TAG, "generateParcelFileSha parcel cursor " + cursor + " offset " + fileLength);
            return result;
        } catch (IOException e) {
            UspLog.i(TAG, "generateFileSha fail IOException");
        } catch (NoSuchAlgorithmException e) {
            UspLog.i(TAG, "generateFileSha fail NoSuchAlgorithmException");
        } finally {
            safeClose(parcelFileChannel);
            safeClose(parcelFileInput);
        }
        return "";
    }

    /**
     * Uses the same sampling as the parcel version through a RandomAccessFile, and rejects a null
     * file or a fileLength larger than the real file. It seeks to 0 first, so the caller's file
     * pointer doesn't matter, and leaves the pointer after the last sample.
     */
    private String generateRandomFileSha(RandomAccessFile randomFileRead, long fileLength) {
        byte[] readBuffer = new byte[FILE_READ_BUFFER_SIZE];
        try {
            if (randomFileRead == null || fileLength > randomFileRead.length()) {
                UspLog.e(TAG, "generateSimpleSignature param error");
                return "";
            }
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // Same value as the parcel version's gap, computed as fileLength/(1024*10)*1024;
            // 100000 gives 9*1024 = 9216.
            long gap = (fileLength / (((long) readBuffer.length) * SIGNATURE_SAMPLE)) * ((long) readBuffer.length);
            long cursor = 0;
            randomFileRead.seek(0);
            while ((cursor + gap) + ((long) readBuffer.length) < fileLength) {
                int readCount = randomFileRead.read(readBuffer);
                if (readCount <= 0) {
                    break;
                }
                messageDigest.update(readBuffer, 0, readCount);
                cursor += ((long) readCount) + gap;
                // Skips over the gap; without this seek, read would continue with the next
                // consecutive block.
                randomFileRead.seek(cursor);
            }
            String result = String.format(
                    Locale.ROOT, "%64s", new BigInteger(1, messageDigest.digest()).toString(BIG_INT_RADIX))
                    .replace(' ', '0');
            UspLog.i(TAG, "generateRandomFileSha parcel cursor " + cursor + " offset " + fileLength);
            return result;
        } catch (IOException e) {
            UspLog.e(TAG, "generateFileSignature method IOException.");
        } catch (NoSuchAlgorithmException e) {
            UspLog.e(TAG, "generateFileSha fail NoSuchAlgorithmException");
        }
        return "";
    }

    /**
     * Without a looper nothing is canceled and the map entry stays in place.
     */
    protected void cancelRunnable(int threadId) {
        if (mLooper != null) {
            Runnable runnable = mRunnableMap.get(threadId);
            if (runnable != null) {
                mLooper.cancel(runnable);
                mRunnableMap.remove(threadId);
            }
        }
    }

    /**
     * Prefers the given RandomAccessFile over mParcelFile; with neither one, it returns the same
     * empty string as a failed hash.
     */
    protected String generateFileSha(RandomAccessFile randomFile, long fileLength) {
        if (randomFile != null) {
            return generateRandomFileSha(randomFile, fileLength);
        }
        if (mParcelFile != null) {
            return generateParcelFileSha(mParcelFile, fileLength);
        }
        return "";
    }

    public String getAesKey() {
        return mAesKey;
    }

    public int getAppId() {
        return mAppId;
    }

    /**
     * Returns 0 when no channel is attached, which is also the initial mState value.
     */
    protected int getChannelState() {
        if (mFileChannel == null) {
            UspLog.e(TAG, "no channel " + this);
            return 0;
        }
        return mFileChannel.getState();
    }

    public FileChannel getFileChannel() {
        return mFileChannel;
    }

    public int getFileId() {
        return mFileId;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public FileTransStateListener getListener() {
        return mStateListener;
    }

    public ParcelFileDescriptor getParcelFile() {
        return mParcelFile;
    }

    public String getRemoteComId() {
        return mRemoteComId;
    }

    /**
     * Ignored once finished (2) or canceled. Otherwise it marks the task pausing (3), pauses speed
     * reporting and cancels every pending timeout. The map is cleared even when there is no
     * looper, so resuming must post the timeouts again.
     */
    protected void handlePause() {
        if (!(this.mState == 2 || this.mIsCanceled)) {
            UspLog.i(TAG, "handle pause");
            this.mSpeedReporter.setPauseState(true);
            this.mState = 3;
            if (this.mLooper != null) {
                for (Map.Entry<Integer, Runnable> entry : this.mRunnableMap.entrySet()) {
                    UspLog.i(TAG, "cancel " + entry.getKey());
                    this.mLooper.cancel(entry.getValue());
                }
            }
            this.mRunnableMap.clear();
            return;
        }
        UspLog.e(TAG, "invalid call pause");
    }

    protected void notifyErrorAndQuitLooper(int state, String description) {
        notifyErrorAndQuitLooper(state, description, 0);
    }

    protected void notifyFtsStateChanged(int state, String description) {
        notifyFtsStateChanged(state, description, 0);
    }

    /**
     * Returns null for an empty path or mode, and also on IOException, because randomFile is still
     * null when the constructor throws.
     */
    protected RandomAccessFile openRandomFile(String writeMode) {
        RandomAccessFile randomFile = null;
        try {
            if (TextUtils.isEmpty(mFilePath) || TextUtils.isEmpty(writeMode)) {
                return null;
            }
            randomFile = new RandomAccessFile(new File(mFilePath), writeMode);
            return randomFile;
        } catch (IOException e) {
            UspLog.e(TAG, " init with RandomAccessFile fail IOException");
            safeClose(randomFile);
            return randomFile;
        }
    }

    /**
     * Keeps at most one pending timeout per id by canceling the earlier one first. The runnable
     * returned by postDelay is stored so cancelRunnable and handlePause can withdraw it. Does
     * nothing without a looper.
     */
    protected void postTimeout(int threadId, long timeOutTime) {
        if (this.mLooper != null) {
            cancelRunnable(threadId);
            this.mRunnableMap.put(threadId, this.mLooper.postDelay(threadId, timeOutTime));
        }
    }

    /**
     * Teardown order: detach from the channel, stop speed reporting, drop the wake lock, then quit
     * the looper and cancel its pending runnables. Next it reports finish (2), which lets the
     * manager drop this task, and only then closes the parcel channel and descriptor.
     */
    protected void release() {
        if (this.mFileChannel != null) {
            this.mFileChannel.close(this);
            this.mFileChannel = null;
        }
        if (this.mSpeedReporter != null) {
            this.mSpeedReporter.finish();
        }
        if (this.mPartialLock != null) {
            this.mPartialLock.release();
        }
        if (this.mLooper != null) {
            this.mLooper.quit();
            for (Runnable runnable : this.mRunnableMap.values()) {
                this.mLooper.cancel(runnable);
            }
            this.mRunnableMap.clear();
            this.mLooper.onFinish();
        }
        // Goes through updateState so the observer hears of the finish, and not just the field.
        updateState(2);
        safeClose(this.mParcelFileChannel);
        this.mParcelFileChannel = null;
        safeClose(this.mParcelFile);
        this.mParcelFile = null;
    }

    /**
     * A task canceled before it starts skips safeRun, yet still goes through release. Any
     * exception from safeRun is reported as state 1001 before release runs.
     */
    public void run() {
        try {
            if (mIsCanceled) {
                UspLog.w(TAG, "Run Error!! task has cancel");
            } else {
                acquireWakeLock(TAG + "_" + ((int) mFileId));
                safeRun();
            }
        } catch (Exception e) {
            UspLog.w(TAG, "Run Error!! " + (isSendTask() ? "SendTask" : "DownloadTask") + " ID:" + getFileId());
            notifyFtsStateChanged(1001, "an unknown exception happened");
        } finally {
            release();
        }
        UspLog.w(TAG, "Run Finish !! " + (!isSendTask() ? "DownloadTask" : "SendTask") + " ID:" + getFileId());
    }

    public void setAesKey(String aesKey) {
        mAesKey = aesKey;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    /**
     * Ignores null and the channel already set. The new channel gets this task before the old one
     * closes its side, so the task is never left without one.
     */
    public void setFileChannel(FileChannel channel) {
        if (channel == null) {
            UspLog.e(TAG,"set null file channel");
            return;
        }
        FileChannel old = mFileChannel;
        if (old == channel) {
            return;
        }
        mFileChannel = channel;
        // Registers this task with the new channel.
        channel.addFtsTask(this);
        if (old != null) {
            old.close(this);
        }
    }

    public void setFileLength(long fileLength) {
        mFileLength = fileLength;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setParcelFile(ParcelFileDescriptor parcelFile) {
        mParcelFile = parcelFile;
    }

    public void setStateListener(FileTransStateListener listener) {
        mStateListener = listener;
        mSpeedReporter.setSpeedListener(listener);
    }

    protected void setStateObserver(IStateObserver observer) {
        mObserver = observer;
    }

    /**
     * The observer runs before the field changes, so inside the callback mState still holds the
     * earlier value.
     */
    protected void updateState(int newState) {
        if (mObserver != null) {
            mObserver.onTaskStateChanged(this, newState);
        }
        mState = newState;
    }

    protected void notifyErrorAndQuitLooper(int state, String description, int errorCode) {
        notifyFtsStateChanged(state, description, errorCode);
        if (mLooper != null) {
            mLooper.quit();
        }
    }

    /**
     * The listener, if set, gets every state. Only 1006 goes to reportEvent; 1001, 1009, 1010,
     * 1014, 1015 and 1016 go to reportError, and any other state is not reported.
     */
    protected void notifyFtsStateChanged(int state, String description, int errorCode) {
        UspLog.d(TAG, "Fts state changed: " + FtsConstants.getStateDesc(state) + "(" + state
                + ") errorCode " + errorCode);
        if (mStateListener != null) {
            mStateListener.onFtsStateChanged(mRemoteComId, mFileId, state, errorCode);
        }
        // For example, 1014 skips both checks and reaches reportError, 1006 returns after
        // reportEvent, and 1002 returns at the second check.
        if (state != 1014) {
            if (state == 1006) {
                FtsEventReporter.reportEvent(state, description);
                return;
            } else if (!(state == 1001 || state == 1009 || state == 1010 ||
                    state == 1015 || state == 1016)) {
                return;
            }
        }
        FtsEventReporter.reportError(state, description);
    }

    public interface IStateObserver {
        void onTaskStateChanged(FtsTask task, int state);
    }
}
