/*
 * Fetches a resource over HTTPS with a GET request and writes its bytes to a local file.
 * downloadImage opens the connection, accepts it only if it is an HttpsURLConnection, installs the
 * SSL socket factory obtained from the context, and passes the response stream to readBytes, which
 * buffers the whole body in memory. saveFile then writes that array to savePath. Every failure is
 * logged and swallowed, so callers get neither a return value nor an exception to tell success
 * from failure.
 */
package com.huawei.hiclass.common.utils.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements the network downloading
 */
public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    /**
     * Downloads the img.
     *
     * @param context context
     * @param path url of the image
     * @param savePath save download into savePath
     */
    public static void downloadImage(Context context, String path, String savePath) {
        if (context == null || TextUtils.isEmpty(path)) {
            Logger.debug(TAG, "downloadImage invalid parameter");
            return;
        }
        InputStream inTemp = null;
        try {
            URL httpsUrl = new URL(path);
            URLConnection urlConn = httpsUrl.openConnection();
            if (urlConn instanceof HttpsURLConnection) {
                SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
                HttpsURLConnection conn = (HttpsURLConnection) urlConn;
                conn.setSSLSocketFactory(sslSocketFactory);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                // Only the read timeout is set, to 10 000 ms; the connect phase keeps the platform
                // default.
                conn.setReadTimeout(10 * 1000);
                conn.connect();
                inTemp = conn.getInputStream();
                // readBytes returns null when a read fails, and saveFile then logs and skips
                // writing, so a partly read body is never saved.
                saveFile(readBytes(inTemp), savePath);
            } else {
                Logger.debug(TAG, "HttpsURLConnection type check failed");
            }
        } catch (KeyManagementException | IllegalAccessException | KeyStoreException | IOException
                | NoSuchAlgorithmException | CertificateException e) {
            Logger.error(TAG, "download fail");
        } finally {
            IoUtils.closeQuietly(inTemp);
        }
    }

    private static void saveFile(byte[] data, String savePath) {
        if (data == null || TextUtils.isEmpty(savePath)) {
            Logger.debug(TAG, "saveFile invalid parameter");
            return;
        }
        File img = new File(savePath);
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates an existing file at savePath; a missing parent
            // directory raises IOException, which is logged below.
            fos = new FileOutputStream(img);
            fos.write(data);
        } catch (IOException e) {
            Logger.error(TAG, "saveFile occur IOException");
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1; for example, a
     * 2500-byte body could arrive as 1024, 1024 and 452 bytes. Returns null for a null stream or
     * on any IOException, otherwise the full body, which is an empty array for an empty response.
     */
    private static byte[] readBytes(InputStream inputStream) {
        if (inputStream == null) {
            Logger.debug(TAG, "inputStream is null");
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] totalData = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            boolean loop = true;
            byte[] data = new byte[1024];
            while (loop) {
                int len = inputStream.read(data);
                if (len != -1) {
                    byteArrayOutputStream.write(data, 0, len);
                } else {
                    loop = false;
                }
            }
            totalData = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Logger.error(TAG, "getBytes occur IOException");
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "close stream occur IOException");
                }
            }
        }
        return totalData;
    }
}
