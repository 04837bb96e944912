/*
 * Uploads a local file to an HTTPS URL with a PUT request when run on a worker thread, and reports
 * progress, success or failure through an UploadProcessCallBack. run checks the URL and file
 * first. uploadFile then opens and configures the connection, adds any headers from the
 * OutputFileInfoEntity, streams the file through writeFile and reads the response code. A volatile
 * interrupt flag, set from another thread, stops the copy between chunks and turns even an HTTP
 * 200 into a failure report. setEncryptLength must be called before run, because its value fixes
 * the declared body length.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.usp.UspLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HttpUploaderTask
 *
 */
public class HttpUploaderTask implements Runnable {
    private static final String TAG = "HttpUploaderTask";

    private static final String METHOD_PUT = "PUT";

    private static final int CONNECTION_TIME_OUT = 5000;

    private static final int INVALID_LENGTH = -1;

    private static final int BUFFER_SIZE = 1024;

    private static final int PERCENNTAGE = 100;

    private static final int DEFAULT_STATUS_CODE = -1;

    private String resUrl;

    private File file;

    /**
     * Exact request body length passed to setFixedLengthStreamingMode; it stays 0 unless
     * setEncryptLength is called before run.
     */
    private long mEncryptLength;

    private OutputFileInfoEntity uploadFileInfo;

    private UploadProcessCallBack uploadCallback;

    /**
     * Volatile so that a setInterrupted call from another thread is seen by the copy loop in
     * writeFile and by the response check in uploadFile.
     */
    private volatile boolean isInterrupted;

    /**
     * constructor
     *
     * @param resUrl resource url
     * @param file file
     * @param uploadFileInfo uploadFileInfo
     * @param uploadCallback callback
     */
    public HttpUploaderTask(String resUrl, File file, OutputFileInfoEntity uploadFileInfo,
        UploadProcessCallBack uploadCallback) {
        this.resUrl = resUrl;
        this.file = file;
        this.uploadFileInfo = uploadFileInfo;
        this.uploadCallback = uploadCallback;
        this.isInterrupted = false;
    }

    private void closeStreamSafe(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exception) {
                UspLog.e(TAG, "close stream failed.");
            }
        }
    }

    /**
     * Returns null rather than throwing when the URL does not yield an HTTPS connection, for
     * example a plain http URL; uploadFile turns that null into a failure with status -1.
     */
    private HttpsURLConnection getHttpsUrlConnection(String url, String method) throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        if (!(urlConnection instanceof HttpsURLConnection)) {
            UspLog.e(TAG, "getHttpsUrlConnection: error in downcasting");
            return null;
        }

        HttpsURLConnection connection;
        try {
            connection = (HttpsURLConnection) urlConnection;
        } catch (ClassCastException e) {
            UspLog.e(TAG, "getHttpsUrlConnection: wrong type");
            return null;
        }

        connection.setConnectTimeout(CONNECTION_TIME_OUT);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);

        return connection;
    }

    private void onUploadFileFailure(int statusCode) {
        UspLog.i(TAG, "onUploadFileFailure");
        if (uploadCallback != null) {
            uploadCallback.onProcessFailure(statusCode);
        }
    }

    /**
     * Converts bytes sent into a whole percent and calls back only when that percent rises above
     * percentFrom, then returns the highest percent so far. Example: totalLength 250000 gives a
     * divisor of 2500, so 1024 bytes is 0% (no callback) and 3072 bytes is 1% (callback). Totals
     * of 100 or less multiply first, so 30 of 50 bytes gives 60.
     */
    private int reportUploadProcess(int totalLength, int processedLength, int percentFrom) {
        int percentTo;
        if (totalLength > PERCENNTAGE) {
            percentTo = processedLength / (totalLength / PERCENNTAGE);
        } else if (totalLength > 0) {
            percentTo = processedLength * PERCENNTAGE / totalLength;
        } else {
            percentTo = 0;
        }
        if (percentTo > percentFrom) {
            percentFrom = percentTo;
            uploadCallback.onProcessProgress(totalLength, processedLength);
        }
        return percentFrom;
    }

    private void setConnection(HttpsURLConnection connection) {
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // With fixed-length mode, the bytes written must match mEncryptLength, or the output
        // stream reports an IOException, which uploadFile turns into a failure with status -1.
        connection.setFixedLengthStreamingMode(mEncryptLength);
        connection.setRequestProperty("Charset", "UTF-8");
    }

    private void setHeader(HttpsURLConnection connection, Map<String, String> header) {
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each path ends in exactly one callback: success only for HTTP 200 without interruption,
     * otherwise a failure carrying the response code or -1. The finally block releases the stream
     * and the connection on every path.
     */
    private void uploadFile(String url, File file, OutputFileInfoEntity outputFileInfoEntity) {
        BufferedOutputStream writer = null;
        HttpsURLConnection connection = null;
        try {
            connection = getHttpsUrlConnection(url, METHOD_PUT);
            // For a non-HTTPS URL this reports a failure and returns.
            if (connection == null) {
                onUploadFileFailure(DEFAULT_STATUS_CODE);
                return;
            }
            setConnection(connection);
            // A null header map is skipped, so only the fixed properties from setConnection are
            // sent.
            if (outputFileInfoEntity.getHeaders() != null) {
                setHeader(connection, outputFileInfoEntity.getHeaders());
            }
            UspLog.d(TAG,
                String.format(Locale.ROOT, "uploadFile file: %s, file name: %s",
                    MoreStrings.toSafeString(file.getCanonicalPath()), MoreStrings.toSafeString(file.getName())));
            connection.connect();
            writer = new BufferedOutputStream(connection.getOutputStream());
            writeFile(file, writer);
            UspLog.d(TAG,
                String.format(Locale.ROOT, "uploadFile response is current time: %d", System.currentTimeMillis()));
            int code = connection.getResponseCode();
            // Only 200 counts as success; codes such as 201 or 204 are reported through
            // onProcessFailure with that code. An interruption also reports failure, even after a
            // 200 reply.
            if (!isInterrupted && code == HttpURLConnection.HTTP_OK) {
                UspLog.d(TAG,
                    String.format(Locale.ROOT, "uploadFile response after is current time: %d",
                        System.currentTimeMillis()));
                uploadCallback.onProcessSuccess(code);
            } else {
                UspLog.d(TAG,
                    String.format(Locale.ROOT, "uploadFile failed, url is: %s, isInterrupted: %b",
                        MoreStrings.toSafeString(url), isInterrupted));
                onUploadFileFailure(code);
            }
        } catch (IOException exception) {
            UspLog.e(TAG, "uploadFile IOException happenning");
            onUploadFileFailure(DEFAULT_STATUS_CODE);
        } catch (IllegalStateException e) {
            UspLog.e(TAG, "uploadFile IllegalStateException happenning.");
            onUploadFileFailure(DEFAULT_STATUS_CODE);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    UspLog.e(TAG, "uploadFile IOException when close");
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeFile(File file, BufferedOutputStream writer) throws IOException {
        FileInputStream fileReader = null;
        try {
            fileReader = new FileInputStream(file);
            // available() on the file stream serves as the progress total; an empty file gives 0,
            // which reportUploadProcess maps to 0%.
            int allLength = fileReader.available();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = fileReader.read(buffer);
            int uploadLen = 0;
            int uploadProcess = 0;
            // The loop ends at end of stream (-1) or after the chunk in progress once the flag is
            // set; the buffered data is still flushed in both cases.
            while (len != INVALID_LENGTH && !isInterrupted) {
                writer.write(buffer, 0, len);
                uploadLen += len;
                uploadProcess = reportUploadProcess(allLength, uploadLen, uploadProcess);
                len = fileReader.read(buffer);
            }
            writer.flush();
        } finally {
            closeStreamSafe(fileReader);
            // The writer is closed here as well, so the close in uploadFile's finally block runs
            // on a stream that is already closed.
            closeStreamSafe(writer);
        }
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    @Override
    public void run() {
        // Empty or null URLs fail fast with -1 before any network work; uploadCallback may be null
        // here and is checked.
        if (TextUtils.isEmpty(resUrl)) {
            UspLog.e(TAG, "resource URL is empty.");
            if (uploadCallback != null) {
                uploadCallback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return;
        }
        // A missing file also fails with -1 without opening a connection.
        if (file == null || !file.exists()) {
            UspLog.e(TAG, "resource file is not exits.");
            if (uploadCallback != null) {
                uploadCallback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return;
        }
        uploadFile(resUrl, file, uploadFileInfo);
    }

    public void setEncryptLength(long length) {
        mEncryptLength = length;
    }

    /**
     * May be called from any thread while run is in progress; clearing the flag after the copy
     * loop has stopped does not resume the upload.
     */
    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

    @Override
    public String toString() {
        return "HttpUploaderTask{"
            + ", resUrl = " + MoreStrings.toSafeString(resUrl)
            + ", file = " + MoreStrings.toSafeString(file.toString())
            + ", uploadFileInfo = " + uploadFileInfo
            + ", isInterrupted = " + isInterrupted + '}';
    }
}
