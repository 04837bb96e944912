/*
 * Downloads an encrypted file over HTTPS on a worker thread, writes the raw bytes to a temporary
 * path, then decrypts them with the AES key into the target file. run checks the URL, and
 * downloadFile checks the target, opens and configures the connection, copies the body through
 * doWriteFile and decrypts. Each outcome ends in one onProcessSuccess or onProcessFailure call,
 * with progress calls in between. Another thread can stop the copy through setInterrupted, whose
 * volatile flag the copy loop reads.
 */
package com.huawei.caas.messages.rcsutil.urlhttp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.usp.UspLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Thread task to process Http download
 *
 */
public class HttpDownloaderTask implements Runnable {
    private static final String TAG = "HttpDownloaderTask";

    private static final int RESPONSE_OK = 200;

    private static final int DOWNLOAD_BUFFER_SIZE = 8192;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    private static final int PERCENNTAGE = 100;

    private static final int END_OF_FILE = -1;

    private static final int DOWNLOAD_BYTES_QUEUE_LENGTH = 16384;

    /**
     * 300000 ms is five minutes, used for both the connect and the read timeout.
     */
    private static final int CONNECTION_TIME_OUT = 300000;

    /**
     * Reported when no HTTP exchange happened, that is, when the URL is empty or the target file
     * is null.
     */
    private static final int DEFAULT_STATUS_CODE = -1;

    /**
     * The starting retCode in downloadFile, so a failure before any response code is read reports
     * -200.
     */
    private static final int PROCESS_ERROR_STATUS_CODE = -200;

    private static final long INVALID_ID = -1;

    private static final String HTTP_CHARSET = "Charset";

    private static final String HTTP_ENCODE_UTF8 = "UTF-8";

    private static final String HTTP_GET = "GET";

    private String resUrl;

    private String file;

    private IDownloadProcessCallback callback;

    /**
     * Volatile so that a setInterrupted call from another thread is seen by the copy loop without
     * locking.
     */
    private volatile boolean isInterrupted;

    private String aesKey;

    private int contentIndex;

    private String downloadEncryptFile = null;

    /**
     * constructor of class HttpDownloaderTask
     *
     * @param resUrl the url to download
     * @param key the key of decrypt file
     * @param index the index of mediaIds
     * @param file the file to download
     * @param callback the callback of Download Process
     * @param context the context of this application
     */
    public HttpDownloaderTask(String resUrl, String key, int index, String file, Context context,
        IDownloadProcessCallback callback) {
        this.resUrl = resUrl;
        this.file = file;
        this.callback = callback;
        isInterrupted = false;
        this.aesKey = key;
        this.contentIndex = index;
        // The temporary path is chosen once per task and reused for writing, decrypting and
        // deleting the encrypted bytes.
        downloadEncryptFile = FileUtils.createCryptFilePath(context);
    }

    /**
     * Clean up work for download threads
     *
     * @param os the file need to save
     * @param conn save connection
     */
    private void closeStreamAndConnection(FileOutputStream os, HttpsURLConnection conn) {
        // Closes the output file before disconnecting. Either argument may be null when setup
        // stopped early.
        closeStreamSafe(os);
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Close failures are only logged, so cleanup in the finally block does not throw from here.
     */
    private void closeStreamSafe(Closeable input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                UspLog.e(TAG, "close stream failed.");
            }
        }
    }

    /**
     * Save the downloaded file
     *
     * @param os the file need to save
     * @param conn save connection
     * @return true if success,else fail
     * @throws IOException the exception
     */
    private boolean doWriteFile(FileOutputStream os, HttpsURLConnection conn) throws IOException {
        // Both input streams are closed by try-with-resources, even when the copy is interrupted.
        // The output stream stays open for the caller to close.
        UspLog.d(TAG, "doWriteFile");
        try (InputStream is = conn.getInputStream()) {
            try (BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
                int length = -1;
                length = bis.read(buf);
                // This is -1 when the server sends no length. It goes unchanged into
                // reportDownloadProcess, where the percentage then comes out negative and no
                // progress is sent.
                int fileTotalLength = conn.getContentLength();
                int downloadedLength = DOWNLOAD_BUFFER_OFFSET_ZERO;
                int lastPercent = DOWNLOAD_BUFFER_OFFSET_ZERO;
                while (length != END_OF_FILE) {
                    // The flag is checked before each write, so the chunk already read is dropped,
                    // and the false return makes downloadFile report failure.
                    if (isInterrupted()) {
                        UspLog.e(TAG, "doWriteFile isInterrupted");
                        return false;
                    }
                    os.write(buf, 0, length);
                    downloadedLength = downloadedLength + length;
                    // lastPercent carries the highest whole percent reported so far.
                    lastPercent = reportDownloadProcess(fileTotalLength, downloadedLength, lastPercent);
                    length = bis.read(buf);
                }
            }
        }
        return true;
    }

    /**
     * Download url file
     */
    private void downloadFile() {
        // A null target is rejected before any network work, because onDownloadFailure would
        // otherwise build a File from it.
        if (!isFileValid()) {
            return;
        }
        HttpsURLConnection conn = null;
        int retCode = PROCESS_ERROR_STATUS_CODE;
        FileOutputStream os = null;
        try {
            URLConnection urlConnection = new URL(resUrl).openConnection();
            // A non-HTTPS connection reports failure and returns here; the finally block still
            // runs with conn null.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                UspLog.e(TAG, "downloadFile: error in downcasting");
                onDownloadFailure(retCode);
                return;
            }
            conn = (HttpsURLConnection) urlConnection;
            // setConnect only logs its own exceptions. getResponseCode below connects if needed,
            // and any IOException it throws reaches the catch blocks here.
            setConnect(conn);
            retCode = conn.getResponseCode();
            // Opened only after a response code arrives. It truncates anything already at the
            // temporary path.
            os = new FileOutputStream(downloadEncryptFile);
            // Because of short-circuit evaluation, the body is copied only for a 200 response. A
            // non-200 code or an interrupted copy both report failure with the received code.
            if (retCode != RESPONSE_OK || !doWriteFile(os, conn)) {
                UspLog.e(TAG, String.format(Locale.ROOT, "downloadFile getRespnseCode fail, conn.getResponseCode: %d",
                    conn.getResponseCode()));
                onDownloadFailure(retCode);
                return;
            }
            // Reads the temporary encrypted file and writes the plain result to the target path. A
            // false return reports failure with the HTTP code, which is 200 at this point.
            if (!AesUtils.decryptFile(downloadEncryptFile, file, aesKey)) {
                onDownloadFailure(retCode);
                return;
            }
            onDownloadSuccess(retCode);
        } catch (FileNotFoundException e) {
            UspLog.e(TAG, "downloadFile failed, FileNotFoundException");
            onDownloadFailure(retCode);
        } catch (MalformedURLException e) {
            UspLog.e(TAG, "downloadFile failed, MalformedURLException");
            onDownloadFailure(retCode);
        } catch (IOException e) {
            UspLog.e(TAG, "downloadFile method IOException Occurred");
            onDownloadFailure(retCode);
        } catch (ClassCastException e) {
            UspLog.e(TAG, "downloadFile method ClassCastException wrong type");
            onDownloadFailure(retCode);
        } finally {
            // Runs on every path, including the early returns, closing the file before
            // disconnecting.
            closeStreamAndConnection(os, conn);
        }
    }

    private boolean isFileValid() {
        if (file == null) {
            UspLog.e(TAG, "downloadFile fail file is null");
            if (callback != null) {
                // Fires only when a callback was supplied, with -1.
                callback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes the temporary encrypted file. The target path is left as it is, and its parent
     * directory is only logged in masked form.
     */
    private void onDownloadFailure(int retCode) {
        UspLog.i(TAG, "DownloadFileFailure");
        FileUtils.delete(downloadEncryptFile);
        File parentFile = new File(file).getParentFile();
        if (callback != null) {
            if (parentFile != null) {
                UspLog.w(TAG, String
                    .format(Locale.ROOT, "onDownloadFailure callback: %s", MoreStrings.toSafeString(parentFile.toString())));
            }
            callback.onProcessFailure(retCode);
        }
    }

    private void onDownloadSuccess(int retCode) {
        UspLog.i(TAG, "onDownloadSuccess");
        // The temporary file is removed only after decryption succeeded. The callback then
        // receives the HTTP code, which is 200 here.
        FileUtils.delete(downloadEncryptFile);
        if (callback != null) {
            callback.onProcessSuccess(retCode);
        }
    }

    /**
     * Returns the new highest percent. A zero total logs an error and returns 0 without any
     * callback, which avoids dividing by zero.
     */
    private int reportDownloadProcess(int fileTotalLength, int downloadedLength, int lastPercent) {
        if (fileTotalLength == 0) {
            UspLog.e(TAG, "onDownloadFailure callback fileTotalLength is 0");
            return 0;
        }
        int result;
        // Larger totals divide first, which keeps downloadedLength * 100 out of the arithmetic.
        // For example, a total of 10000 with 2500 downloaded gives 2500 / 100 = 25. Smaller totals
        // multiply first: a total of 50 with 20 downloaded gives 2000 / 50 = 40.
        if (fileTotalLength > PERCENNTAGE) {
            result = downloadedLength / (fileTotalLength / PERCENNTAGE);
        } else {
            result = (downloadedLength * PERCENNTAGE) / fileTotalLength;
        }
        // Progress is sent only when the percent rises. It carries the raw byte counts rather than
        // the percent, plus the content index naming the media item.
        if (result > lastPercent) {
            callback.onProcessProgress(fileTotalLength, downloadedLength, contentIndex);
            return result;
        } else {
            return lastPercent;
        }
    }

    /**
     * Configures a GET request with the five-minute timeouts and connects. Exceptions are only
     * logged, so the caller carries on and meets any connection problem at getResponseCode.
     */
    private void setConnect(HttpsURLConnection conn) {
        try {
            conn.setRequestMethod(HTTP_GET);

            // Setting the request parameters
            conn.setRequestProperty(HTTP_CHARSET, HTTP_ENCODE_UTF8);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(CONNECTION_TIME_OUT);
            conn.setDoInput(true);
            conn.connect();
        } catch (ProtocolException e) {
            UspLog.e(TAG, "setConnect Wrong protocol exception");
        } catch (IOException e) {
            UspLog.e(TAG, "setConnect Wrong IO exception");
        }
    }

    /**
     * Interrupt handling
     *
     * @return True if the thread is interrupted, false otherwise
     */
    public boolean isInterrupted() {
        return isInterrupted;
    }

    /**
     * Entry point for the worker thread. An empty or null URL is rejected with -1 before any file
     * or network work.
     */
    @Override
    public void run() {
        UspLog.i(TAG, "HttpDownloaderTask begin");
        if (TextUtils.isEmpty(resUrl)) {
            UspLog.e(TAG, "resource URL is empty.");
            if (callback != null) {
                callback.onProcessFailure(DEFAULT_STATUS_CODE);
            }
            return;
        }
        downloadFile();
    }

    /**
     * Set interrupt flag
     *
     * @param interrupted True if the thread is interrupted, false otherwise
     */
    public void setInterrupted(boolean interrupted) {
        // Takes effect at the next chunk in doWriteFile. Setting it after the copy has finished
        // stops neither the decryption nor the success report.
        isInterrupted = interrupted;
    }
}
