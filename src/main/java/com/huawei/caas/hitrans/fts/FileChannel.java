/*
 * Carries file transfer traffic for one remote peer over a single P2P channel and routes each
 * incoming packet to the transfer task it belongs to. Each packet starts with a 4-byte clear
 * header: a skipped byte, a message type byte and a big-endian 16-bit file id. The bytes after the
 * header are decrypted with the owning task's AES key on receipt and encrypted before sending.
 * Tasks are stored under keys built from the remote id and the file id, so setP2pChannel must run
 * before tasks are added, because it supplies the remote id. The P2P channel is closed and
 * unregistered from FileChannelManager once the last task is closed.
 */
package com.huawei.caas.hitrans.fts;

import android.text.TextUtils;

import com.huawei.caas.hitrans.p2p.ChannelDataReceiver;
import com.huawei.caas.hitrans.p2p.ChannelStateListener;
import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.messages.aidl.common.utils.SecurityUtils;
import com.huawei.caas.messages.aidl.fts.mode.FtsTaskMap;
import com.huawei.usp.UspLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * file transfer channel
 */
public class FileChannel implements ChannelDataReceiver, ChannelStateListener {
    private static final String TAG = "HiFts_FChanel";

    /**
     * Length of the clear header that parseMessageHeader reads (one skipped byte, one type byte,
     * two file id bytes); encryption and decryption start after it.
     */
    private static final int UN_ENCRYPT_HEADER_LEN = 4;

    // message type's offset
    private static final int TYPE_OFFSET = 1;

    /**
     * Tasks of this channel, keyed by remote id and file id; for example, remote "abc" and file 7
     * give the key "abc_7".
     */
    private final TaskKeyMap<FtsTask> mFtsTasks = new TaskKeyMap<>();

    private P2pChannel mP2pChannel;

    private int mState;

    private String mRemoteComId;

    /**
     * Uses the remote id taken from the P2P channel, so a task added before setP2pChannel gets an
     * empty remote id, which TaskKeyMap treats as invalid input.
     */
    public void addFtsTask(FtsTask ftsTask) {
        if (ftsTask == null) {
            return;
        }
        UspLog.w(TAG, "add FtsTask " + ftsTask.getFileId() + " @" + this);
        mFtsTasks.putTask(mRemoteComId, ftsTask.getFileId(), ftsTask);
    }

    public synchronized void close(FtsTask ftsTask) {
        if (ftsTask != null) {
            UspLog.w(TAG, "close FtsTask " + ftsTask.getFileId());
            // Reports state 0 with code 100 to the task before it leaves the map, so it receives
            // no later channel state changes.
            ftsTask.onStateChanged(mRemoteComId, 0, 100);
            mFtsTasks.removeTask(mRemoteComId, ftsTask.getFileId());
        }

        // close p2p channel when no fts task
        if (mFtsTasks.isEmpty() && mP2pChannel != null) {
            mP2pChannel.close();
            // Unregisters from the manager, so a later FileChannelManager.create builds a fresh
            // FileChannel for that P2P channel rather than reusing this closed one.
            FileChannelManager.getInstance().removeFileChannel(mP2pChannel);
            mP2pChannel = null;
        }
    }

    /**
     * close all fts task and p2p channel
     */
    synchronized void closeAllTask() {
        UspLog.i(TAG, "close all task");
        for (FtsTask ftsTask : mFtsTasks.values()) {
            ftsTask.cancel();
        }
        mFtsTasks.clear();
        if (mP2pChannel != null) {
            UspLog.i(TAG, "close p2p channel");
            mP2pChannel.close();
            mP2pChannel = null;
        }
    }

    /**
     * Keeps the bytes before headOffset as they are and decrypts len bytes after them. With no
     * key, or a null or empty array, the input comes back unchanged; a failed decryption or an
     * IOException gives null.
     */
    protected byte[] decryptData(byte[] bytes, int headOffset, int len, String aesKey) {
        byte[] dest = bytes;
        if (bytes != null && bytes.length != 0 && !TextUtils.isEmpty(aesKey)) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                // copy the unencrypted header first
                baos.write(bytes, 0, headOffset);
                if (SecurityUtils.decryptData(bytes, headOffset, len, aesKey, baos)) {
                    return baos.toByteArray();
                }
                UspLog.w(TAG, "decrypt data fail L" + len);
            } catch (IOException e) {
                UspLog.w(TAG, "decryptData fail");
            }
            // data that cannot be decrypted is not handed on
            return null;
        }
        return dest;
    }

    public String getRemoteComId() {
        return mRemoteComId;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void onAck(int ack) {
    }

    @Override
    public void onDataReceived(byte[] bytes, int len) {
        // parse message header
        Map<MessageHeaderProperty, Integer> properties = parseMessageHeader(bytes, len);
        Integer fileId = properties.get(MessageHeaderProperty.FILE_ID);
        Integer messageType = properties.get(MessageHeaderProperty.MESSAGE_TYPE);
        // A packet shorter than the 4-byte header leaves an entry missing and is dropped here.
        // File ids are read as signed shorts, so ids from 0x8000 upward come out negative and are
        // dropped too.
        if (fileId == null || messageType == null || fileId < 0) {
            UspLog.e(TAG, "receive data with error header");
            return;
        }

        // decrypt data
        FtsTask ftsTask = mFtsTasks.getTask(mRemoteComId, fileId);
        if (ftsTask == null) {
            UspLog.e(TAG, "no task to receive the data, fileId: " + fileId);
            return;
        }
        byte[] plain = decryptData(bytes, UN_ENCRYPT_HEADER_LEN, len - UN_ENCRYPT_HEADER_LEN, ftsTask.getAesKey());
        if (plain == null) {
            UspLog.e(TAG, "drop data that can't be decrypted, fileId: " + fileId);
            return;
        }

        // receive data
        ftsTask.onDataReceived(plain, plain == bytes ? len : plain.length);
    }

    @Override
    public void onStateChanged(String fromComId, int newState, int errCode) {
        UspLog.i(TAG, "state changed from " + mState + " --> " + newState);
        mState = newState;
        for (FtsTask ftsTask : mFtsTasks.values()) {
            ftsTask.onStateChanged(fromComId, newState, errCode);
        }
    }

    public int sendData(byte[] bytes, int len, String aesKey, int ack) {
        byte[] sendData = bytes;
        // Reading the field once means a concurrent close that nulls it cannot break the send
        // after the null check.
        P2pChannel p2pChannel = mP2pChannel;
        if (sendData == null || p2pChannel == null || TextUtils.isEmpty(aesKey)) {
            UspLog.e(TAG, "can't send data with aes key");
            return 1001;
        }
        // encrypt data --> sendData , send data from UN_ENCRYPT_HEADER_LEN
        sendData = encryptData(sendData, UN_ENCRYPT_HEADER_LEN, sendData.length - UN_ENCRYPT_HEADER_LEN, aesKey);
        if (sendData == null) {
            return 1001;
        }
        return p2pChannel.sendData(sendData, sendData.length);
    }

    /**
     * set p2p channel
     *
     * @param p2pChannel P2pChannel
     */
    public synchronized void setP2pChannel(P2pChannel p2pChannel) {
        if (p2pChannel == null) {
            UspLog.e(TAG, "p2p channel is null");
            return;
        }
        mP2pChannel = p2pChannel;
        // Registering this object routes the channel's incoming data and state changes into
        // onDataReceived and onStateChanged.
        mP2pChannel.setChannelDataReceiver(this);
        mP2pChannel.setChannelStateListener(this);
        mState = p2pChannel.getState();
        mRemoteComId = p2pChannel.getRemoteComId();
    }

    /**
     * Keeps the bytes before headOffset in clear and encrypts the rest of the array. A failed
     * encryption gives null.
     */
    protected static byte[] encryptData(byte[] bytes, int headOffset, int len, String aesKey) {
        byte[] dest = bytes;
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // copy the unencrypted header first
            baos.write(bytes, 0, headOffset);
            if (SecurityUtils.encryptData(bytes, headOffset, bytes.length - headOffset, aesKey, baos)) {
                dest = baos.toByteArray();
            } else {
                UspLog.w(TAG, "encrypt data fail L" + len);
                dest = null;
            }
        } catch (IOException e) {
            UspLog.w(TAG, "encryptData fail with io exception");
            dest = null;
        }
        return dest;
    }

    private enum MessageHeaderProperty {
        FILE_ID,
        MESSAGE_TYPE
    }

    /**
     * Reads the header in big-endian order; for example, bytes 00 01 00 07 give type 1 and file id
     * 7. Any entry not read before an IOException is simply missing from the returned map.
     */
    private Map<MessageHeaderProperty, Integer> parseMessageHeader(byte[] bytes, int len) {
        Map<MessageHeaderProperty, Integer> properties = new EnumMap<>(MessageHeaderProperty.class);
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes, 0, len);
                     DataInputStream dataInputStream = new DataInputStream(bis)) {
            // skip the first header byte
            dataInputStream.skipBytes(1);
            byte messageType = dataInputStream.readByte();
            short fileId = dataInputStream.readShort();
            properties.put(MessageHeaderProperty.MESSAGE_TYPE, (int) messageType);
            properties.put(MessageHeaderProperty.FILE_ID, (int) fileId);
        } catch (IOException e) {
            UspLog.e(TAG, "receive error data");
        }
        return properties;
    }

    private static class TaskKeyMap<V> extends FtsTaskMap<V, String, Integer> {
        @Override
        protected boolean isInputInvalid(String firstPara, Integer secondPara) {
            return TextUtils.isEmpty(firstPara) || null == secondPara;
        }

        @Override
        protected String createKey(String firstPara, Integer secondPara) {
            return firstPara + "_" + secondPara;
        }
    }
}
