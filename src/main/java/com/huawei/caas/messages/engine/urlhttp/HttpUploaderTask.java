/*
 * Streams one local file as the body of a single HTTP request and reports the outcome through
 * UploadProcessCallBack. run opens the connection, takes the method and headers from the upload
 * info, fixes the body length, and then hands off to write. write copies the file in 8 KB chunks
 * and reports progress after each one. The volatile interrupt flag, set from another thread, is
 * checked between chunks; once it is seen, write stops and run reports failure with -1 and an
 * empty bundle. Otherwise the response code decides between success (2xx) and failure, and
 * isUploadSuccess reflects that result afterwards.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file to the storage URL that the cloud handed out, with the method and headers of
 * its OutputFileInfoEntity (PUT without one). Reports progress (total and uploaded bytes), then
 * success with the HTTP status or failure with it (-1 when no answer came).
 */
public class HttpUploaderTask implements Runnable {
    private static final String TAG = "HttpUploaderTask";
    private static final int BUFFER_SIZE = 8192;
    /**
     * Applied both to connecting and to each read of the response, in milliseconds, so a stalled
     * server fails the upload after 30 seconds with status -1.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Inclusive bounds of the success range: 200 and 299 count as success, 300 does not.
     */
    private static final int HTTP_OK_MIN = 200;
    private static final int HTTP_OK_MAX = 299;

    private final String mUrl;
    private final File mFile;
    private final OutputFileInfoEntity mUploadInfo;
    private final UploadProcessCallBack mCallback;
    private final int mPriority;
    /**
     * Body length to declare instead of the file size when it is 0 or more; the default -1 means
     * mFile.length() is used.
     */
    private long mEncryptLength = -1;
    /**
     * Volatile because setInterrupted is called from a thread other than the one running run.
     */
    private volatile boolean mIsInterrupted;
    private boolean mIsThumb;
    private boolean mIsUploadSuccess;
    private MtsMessageFileContent mMediaLogData;

    public HttpUploaderTask(String url, File file, boolean isThumb, UploadProcessCallBack callback) {
        // A thumbnail upload carries no upload info, so it is sent with PUT, with no extra headers
        // and with priority 0.
        this(url, file, null, callback, 0);
        mIsThumb = isThumb;
    }

    public HttpUploaderTask(String url, File file, OutputFileInfoEntity uploadInfo, UploadProcessCallBack callback) {
        this(url, file, uploadInfo, callback, 0);
    }

    public HttpUploaderTask(String url, File file, OutputFileInfoEntity uploadInfo, UploadProcessCallBack callback,
        int priority) {
        mUrl = url;
        mFile = file;
        mUploadInfo = uploadInfo;
        mCallback = callback;
        mPriority = priority;
    }

    public void setEncryptLength(long length) {
        mEncryptLength = length;
    }

    public void setMediaLogData(MtsMessageFileContent mediaLogData) {
        mMediaLogData = mediaLogData;
    }

    public void setThumb(boolean isThumb) {
        mIsThumb = isThumb;
    }

    public void setInterrupted(boolean isInterrupted) {
        mIsInterrupted = isInterrupted;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean isUploadSuccess() {
        return mIsUploadSuccess;
    }

    @Override
    public void run() {
        int status = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            String method = mUploadInfo == null ? null : mUploadInfo.getMethod();
            // A null or empty method means PUT; any other value is passed as it is, and
            // HttpURLConnection throws ProtocolException for a method it does not know, which ends
            // as status -1.
            connection.setRequestMethod(method == null || method.isEmpty() ? "PUT" : method);
            Map<String, Object> headers = mUploadInfo == null ? null : mUploadInfo.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    // Values are turned into text with String.valueOf, so a null value is sent as
                    // the text null.
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            long total = mEncryptLength >= 0 ? mEncryptLength : mFile.length();
            // The body must be exactly total bytes: HttpURLConnection throws IOException when more
            // is written, or when less has been written at close. A length set with
            // setEncryptLength must therefore match the bytes in mFile.
            connection.setFixedLengthStreamingMode(total);
            if (!write(connection, total)) {
                // The interrupted path reports -1 with an empty bundle that has no is_thumb. It
                // returns before mIsUploadSuccess is set, so that flag stays false; finally still
                // disconnects.
                mCallback.onProcessFailure(status, new Bundle());
                return;
            }
            // Reading the response code completes the exchange; an error status such as 404 is
            // returned here, not thrown.
            status = connection.getResponseCode();
        } catch (IOException | IllegalArgumentException exception) {
            // Any failure before a response leaves status at -1, so the code below reports failure
            // with -1.
            Log.e(TAG, "upload failed: " + exception.getClass().getSimpleName());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Example: 201 gives success; 304 or 500 give failure with that code.
        mIsUploadSuccess = status >= HTTP_OK_MIN && status <= HTTP_OK_MAX;
        Bundle result = new Bundle();
        // Both the success and the failure bundle carry is_thumb, so the callback can tell a
        // thumbnail upload from an origin upload.
        result.putBoolean("is_thumb", mIsThumb);
        if (mIsUploadSuccess) {
            mCallback.onProcessSuccess(status, result);
        } else {
            mCallback.onProcessFailure(status, result);
        }
    }

    private boolean write(HttpURLConnection connection, long total) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long written = 0;
        try (InputStream in = new FileInputStream(mFile); OutputStream out = connection.getOutputStream()) {
            int read;
            // An empty file gives no progress call and a zero-length body. Example: a 20000-byte
            // file goes in chunks of 8192, 8192 and 3616 bytes, reported as 8192, 16384 and 20000
            // against total.
            while ((read = in.read(buffer)) > 0) {
                // Checked after a chunk is read and before it is written, so only whole chunks
                // already written reach the server; try-with-resources closes both streams on this
                // return.
                if (mIsInterrupted) {
                    return false;
                }
                out.write(buffer, 0, read);
                written += read;
                mCallback.onProcessProgress(total, written);
            }
        }
        return true;
    }
}
