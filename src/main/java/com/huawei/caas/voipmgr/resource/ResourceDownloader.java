/*
 * Downloads a resource file over HTTPS on a background thread and stores it at the path that
 * ResourceFileUtil gives for the file name. getInstance builds one shared downloader, and each
 * downloadOriginalResFile call starts its own DownloadThread. That thread registers the file name
 * in mDownLoadingFiles, so a second request for the same name is dropped while the first is
 * active. Data is streamed into a .temp file that is renamed to the final name once the stream
 * ends. Failed attempts are retried after a pause, up to three attempts in total, and then the
 * name is released.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSSLSocketFactory;
import com.huawei.caas.common.utils.HwLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Resource download manager
 */
public class ResourceDownloader {
    private static final String TAG = ResourceDownloader.class.getSimpleName();

    private static final String TEMP_FILE_SURFIX = ".temp";

    /**
     * Shared by singleton creation and by DownloadThread.run, where it turns the check-and-insert
     * on mDownLoadingFiles into one step.
     */
    private static final Object lock = new Object();

    private static final int RESPONSE_OK = 200;

    private static final int CONNECTION_TIME_OUT = 5000;

    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    private static final int DOWNLOAD_ERROR_RETRY_TIME = 5000;

    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Declared volatile so that the unlocked read in getInstance does not see a partly built
     * instance.
     */
    private static volatile ResourceDownloader resourceDownloader = null;

    private Context mContext;

    /**
     * Keys are the names of files being fetched, and each value repeats its key. ConcurrentHashMap
     * rejects null keys, so originalResFileName must not be null.
     */
    private Map<String, String> mDownLoadingFiles = new ConcurrentHashMap<>();

    private ResourceDownloader() {
        // Read once, at construction. It may be null, which each thread's run checks before
        // downloading.
        mContext = HwCaasEngine.getContext();
    }

    /**
     * get singleton instance
     *
     * @return ResourceDownloader instance
     */
    public static ResourceDownloader getInstance() {
        if (resourceDownloader == null) {
            synchronized (lock) {
                // Checked again under the lock so that two threads that both saw null create only
                // one instance.
                if (resourceDownloader == null) {
                    resourceDownloader = new ResourceDownloader();
                }
            }
        }
        return resourceDownloader;
    }

    /**
     * download original resource file
     *
     * @param resUrl              original resource url
     * @param method              http method
     * @param originalResFileName original resource file name
     */
    public void downloadOriginalResFile(String resUrl, String method, String originalResFileName) {
        // Returns at once and gives the caller no result. Success shows only in the final file
        // existing.
        DownloadThread downloadThread = new DownloadThread(resUrl, method, originalResFileName);
        downloadThread.start();
    }

    private class DownloadThread extends Thread {
        private String resUrl;

        private String method;

        private String originalResFileName;

        private int retryTimes;

        private final String tag = TAG + DownloadThread.class.getSimpleName();

        private final int errorIndex = -1;

        DownloadThread(String resUrl, String method, String originalResFileName) {
            this.resUrl = resUrl;
            this.method = method;
            this.originalResFileName = originalResFileName;
            retryTimes = 0;
        }

        /**
         * The connection is opened lazily, on the first getContentLength call in downloadFile. The
         * default socket factory is wrapped in CaasSSLSocketFactory, and the connect timeout is
         * 5000 ms.
         */
        private HttpsURLConnection createConnection() throws IOException {
            URL url = new URL(resUrl);
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            CaasSSLSocketFactory caasSSLSocketFactory =
                new CaasSSLSocketFactory(httpsURLConnection.getSSLSocketFactory());
            httpsURLConnection.setSSLSocketFactory(caasSSLSocketFactory);
            httpsURLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            httpsURLConnection.setRequestMethod(method);
            httpsURLConnection.setDoInput(true);
            return httpsURLConnection;
        }

        private boolean fileCheck(File file, boolean isTempFile) {
            if (file == null) {
                HwLogUtil.e(tag, "file is null.");
                return false;
            }
            // An existing final file ends the job with no retry. A leftover temp file from an
            // earlier attempt is deleted so that writing starts from an empty file.
            if (file.exists()) {
                if (!isTempFile) {
                    HwLogUtil.i(tag, "file already exist.");
                    return false;
                }
                file.delete();
            }
            if (file.getParentFile() == null) {
                HwLogUtil.e(tag, "getParentFile() is null.");
                return false;
            }
            // A mkdirs failure is only logged and true is still returned. The FileOutputStream
            // then fails with FileNotFoundException, which leads into a retry.
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    HwLogUtil.e(tag, "mkdirs failed.");
                }
            }
            return true;
        }

        private void processDownloadFailed(String reason, File file) {
            HwLogUtil.e(tag, "download failed, " + reason);
            if (file != null) {
                file.delete();
            }
            // retry by re-entering the download with the incremented counter
            retryTimes++;
            // The retry runs inside the failed attempt, so that attempt's finally block
            // disconnects its connection only after the retry returns.
            downloadFile();
        }

        private void downloadFile() {
            HwLogUtil.i(TAG, "downloadFile failed retryTimes " + retryTimes);
            // retryTimes counts failures. Attempts run at 0, 1 and 2, and the third failure raises
            // it to 3, which releases the name without a fourth attempt. With two 5000 ms pauses,
            // a download that keeps failing takes at least 10 seconds to end.
            if (retryTimes >= MAX_RETRY_TIMES) {
                mDownLoadingFiles.remove(originalResFileName);
                return;
            }
            if (retryTimes > 0) {
                try {
                    // An interrupt during the pause is logged and the attempt goes ahead early.
                    // Catching InterruptedException clears the thread's interrupt status.
                    Thread.sleep(DOWNLOAD_ERROR_RETRY_TIME);
                } catch (InterruptedException e) {
                    HwLogUtil.e(TAG, "downloadFile retryTimes InterruptedException ");
                }
            }

            HttpsURLConnection httpsURLConnection = null;
            File tempResourceFle = null;
            try {
                httpsURLConnection = createConnection();
                // getContentLength returns -1 when the server sends no length. Such a response,
                // like any code other than 200, is treated as a failure and retried.
                int resourceLen = httpsURLConnection.getContentLength();
                if (httpsURLConnection.getResponseCode() != RESPONSE_OK || resourceLen <= 0) {
                    processDownloadFailed("getResponseCode fail, ponseCode == " + httpsURLConnection.getResponseCode(),
                        null);
                    return;
                }
                tempResourceFle = ResourceFileUtil.getOriginalResourceFile(mContext,
                    originalResFileName + TEMP_FILE_SURFIX);
                File originalResourceFile = ResourceFileUtil.getOriginalResourceFile(mContext, originalResFileName);
                // The final file is checked first. If it already exists, the || stops before the
                // temp file is touched, and the name is released with no retry.
                if (!fileCheck(originalResourceFile, false) || !fileCheck(tempResourceFle, true)) {
                    mDownLoadingFiles.remove(originalResFileName);
                    return;
                }

                // try-with-resources closes both streams before any catch block runs, so
                // processDownloadFailed deletes a temp file whose stream is already closed.
                try (BufferedInputStream in = new BufferedInputStream(httpsURLConnection.getInputStream()); FileOutputStream
                    out = new FileOutputStream(tempResourceFle)) {
                    byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
                    int len;
                    // read returns up to 1024 bytes, or -1 at the end of the stream. Only len
                    // bytes from offset 0 are written, because the last read usually fills the
                    // buffer only in part.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, DOWNLOAD_BUFFER_OFFSET_ZERO, len);
                    }
                    // The file is moved to its final name only after the whole body is written, so
                    // a partial download stays under the .temp name.
                    tempResourceFle.renameTo(originalResourceFile);
                    mDownLoadingFiles.remove(originalResFileName);
                    HwLogUtil.i(tag, "download file success");
                }
            } catch (FileNotFoundException | MalformedURLException exception) {
                // MalformedURLException comes from new URL with a bad resUrl. Both it and
                // FileNotFoundException are subclasses of IOException, so they must be caught
                // before it. Each of these failures deletes the temp file and retries.
                processDownloadFailed(exception.getClass().getSimpleName(), tempResourceFle);
            } catch (IOException exception) {
                processDownloadFailed("IOException", tempResourceFle);
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(resUrl)) {
                HwLogUtil.e(tag, "resource URL is empty.");
                return;
            }
            if (mContext == null) {
                HwLogUtil.e(tag, "mContext is null.");
                return;
            }

            synchronized (lock) {
                // The check and the insert happen under one lock, so two threads for the same name
                // cannot both pass. The early returns above leave no entry behind.
                if (mDownLoadingFiles.containsKey(originalResFileName)) {
                    HwLogUtil.w(TAG, "file is downloading.");
                    return;
                }
                mDownLoadingFiles.put(originalResFileName, originalResFileName);
            }
            // All attempts run on this thread. The entry put just above is removed on success,
            // when the final file already exists, when fileCheck fails, or when the retries run
            // out.
            downloadFile();
        }
    }
}
