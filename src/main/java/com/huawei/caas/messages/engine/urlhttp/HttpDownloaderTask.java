/*
 * run opens the URL with 30-second connect and read timeouts, accepts only statuses 200 to 299,
 * and streams the body to disk in 8192-byte chunks. When decrypting, bytes go first to filePath
 * plus ".enc", which is decrypted into filePath and then deleted. Another thread can stop a
 * running read through setInterrupted, which is checked between chunks.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file from its storage URL into filePath, decrypting it with the AES key unless
 * told not to. Reports progress with the content index, then success or failure with the HTTP status
 * (-1 when nothing usable came).
 */
public class HttpDownloaderTask implements Runnable {
    private static final String TAG = "HttpDownloaderTask";
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT_MS = 30000;
    private static final int HTTP_OK_MIN = 200;
    private static final int HTTP_OK_MAX = 299;
    private static final String ENCRYPTED_SUFFIX = ".enc";

    private final String mUrl;
    private final String mAesKey;
    private final int mContentIndex;
    private final String mFilePath;
    private final IDownloadProcessCallback mCallback;
    private final int mPriority;
    /**
     * Defaults to true; after setNeedDecrypt(false) the body goes straight to filePath and
     * AesUtils is skipped.
     */
    private boolean mIsNeedDecrypt = true;
    /**
     * Volatile so a setInterrupted call from another thread is seen by the read loop.
     */
    private volatile boolean mIsInterrupted;
    private boolean mIsThumb;
    private String mRealSentHash;
    private MtsMessageFileContent mMediaLogData;

    public HttpDownloaderTask(String url, String aesKey, int contentIndex, String filePath, Context context,
        IDownloadProcessCallback callback) {
        // Priority defaults to 0; it is only stored and read back through getPriority.
        this(url, aesKey, contentIndex, filePath, context, 0, callback);
    }

    public HttpDownloaderTask(String url, String aesKey, int contentIndex, String filePath, Context context,
        int priority, IDownloadProcessCallback callback) {
        mUrl = url;
        mAesKey = aesKey;
        mContentIndex = contentIndex;
        mFilePath = filePath;
        mPriority = priority;
        mCallback = callback;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setNeedDecrypt(boolean isNeedDecrypt) {
        mIsNeedDecrypt = isNeedDecrypt;
    }

    public void setMediaLogData(MtsMessageFileContent mediaLogData) {
        mMediaLogData = mediaLogData;
    }

    public void setInterrupted(boolean isInterrupted) {
        mIsInterrupted = isInterrupted;
    }

    public void setThumb(boolean isThumb) {
        mIsThumb = isThumb;
    }

    public void setRealSentHash(String realSentHash) {
        mRealSentHash = realSentHash;
    }

    @Override
    public void run() {
        // Stays -1 if opening the connection or getResponseCode fails, so failures before any
        // response report -1.
        int status = -1;
        HttpURLConnection connection = null;
        String target = mIsNeedDecrypt ? mFilePath + ENCRYPTED_SUFFIX : mFilePath;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            status = connection.getResponseCode();
            // An interrupted read also ends here and reports the 2xx status, for example
            // onProcessFailure(200).
            if (status < HTTP_OK_MIN || status > HTTP_OK_MAX || !read(connection, target)) {
                mCallback.onProcessFailure(status);
                return;
            }
        } catch (IOException | IllegalArgumentException exception) {
            Log.e(TAG, "download failed: " + exception.getClass().getSimpleName());
            mCallback.onProcessFailure(status);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (mIsNeedDecrypt) {
            // The temporary .enc file is deleted whether or not decryption worked; a failed
            // decryption reports -1 even though the HTTP status was 2xx.
            boolean isDecrypted = AesUtils.decryptFile(target, mFilePath, mAesKey);
            new File(target).delete();
            if (!isDecrypted) {
                mCallback.onProcessFailure(-1);
                return;
            }
        }
        mCallback.onProcessSuccess(status);
    }

    private boolean read(HttpURLConnection connection, String target) throws IOException {
        // -1 when the server sends no length, in which case every progress callback gets -1 as
        // total.
        long total = connection.getContentLengthLong();
        long done = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (mIsInterrupted) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                // Called once per chunk with the running byte count; if chunks arrive full, a
                // 20000-byte body reports done as 8192, 16384, then 20000.
                mCallback.onProcessProgress(total, done, mContentIndex);
            }
        }
        return true;
    }
}
