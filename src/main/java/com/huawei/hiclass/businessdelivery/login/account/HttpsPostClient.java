/*
 * Sends a string body as an HTTPS POST and returns the open connection only when the server
 * answers 200. postJson checks its inputs and parses the URL. doPost opens the connection, turns
 * away anything that is not HTTPS, installs the secure socket factory with strict host-name
 * checking, encodes the body as UTF-8 and sets the headers. sendPostBody then connects, writes the
 * bytes and lets checkResponseCode decide the result. Every failure is logged and becomes
 * Optional.empty(); on success the caller reads the response from the returned connection.
 */
package com.huawei.hiclass.businessdelivery.login.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stateless holder of static helpers; nothing is shared between calls, so concurrent posts do not
 * interfere.
 */
public class HttpsPostClient {
    /**
     * post to server
     *
     * @param uri       post url
     * @param json      post body
     * @param isZip     is zip
     * @param context   context
     * @return Optional
     */
    public static Optional<HttpsURLConnection> postJson(String uri, String json, boolean isZip, Context context) {
        // TextUtils.isEmpty treats null as empty, so a null or "" uri or body returns empty before
        // any network work starts.
        if (context == null || TextUtils.isEmpty(uri) || TextUtils.isEmpty(json)) {
            Logger.error("DownloadRequest", "params is null");
            return Optional.empty();
        }
        URL url;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            Logger.error("DownloadRequest", "post request MalformedURL");
            return Optional.empty();
        }

        return doPost(url, json, isZip, context);
    }

    private static Optional<HttpsURLConnection> doPost(@NonNull URL url, @NonNull String json, boolean isZip,
        @NonNull Context context) {
        HttpsURLConnection conn;
        try {
            URLConnection urlConnection = url.openConnection();
            // Only https URLs produce an HttpsURLConnection; a plain http URL fails this check and
            // nothing is sent.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                Logger.debug("DownloadRequest", "HttpsURLConnection type check failed");
                return Optional.empty();
            }

            // Obtaining the factory can throw the certificate, key store, algorithm, key
            // management and illegal access exceptions caught below, each of which yields empty.
            SecureSSLSocketFactory securitySSLSocketFactory = SecureSSLSocketFactory.getInstance(context);

            conn = (HttpsURLConnection) urlConnection;
            // The verifier and socket factory must be in place before connect(), which only runs
            // later in sendPostBody.
            conn.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            conn.setSSLSocketFactory(securitySSLSocketFactory);
            conn.setRequestMethod("POST");

            // json is non-null here, so null can only come from UTF-8 being unsupported.
            byte[] data = encodeUtf8(json);
            if (data == null) {
                Logger.error("DownloadRequest", "Get null post data!");
                return Optional.empty();
            }

            // Headers come after encoding because Content-Length needs the byte count of the
            // encoded body.
            setRequestHeaders(data, isZip, conn);

            Logger.debug("DownloadRequest", "setRequestProperty jsonObject already!");
            return sendPostBody(data, conn);
        } catch (IOException e) {
            Logger.error("DownloadRequest", "openConnection failed");
            return Optional.empty();
        } catch (CertificateException e) {
            Logger.error("DownloadRequest", "CertificateException error");
            return Optional.empty();
        } catch (KeyStoreException e) {
            Logger.error("DownloadRequest", "KeyStoreException error");
            return Optional.empty();
        } catch (NoSuchAlgorithmException e) {
            Logger.error("DownloadRequest", "NoSuchAlgorithmException error");
            return Optional.empty();
        } catch (KeyManagementException e) {
            Logger.error("DownloadRequest", "KeyManagementException error");
            return Optional.empty();
        } catch (IllegalAccessException e) {
            Logger.error("DownloadRequest", "IllegalAccessException error");
            return Optional.empty();
        }
    }

    /**
     * Returns null, not an empty array, when the input is null or the encoding fails; callers test
     * for null.
     */
    private static byte[] encodeUtf8(String jsonPost) {
        byte[] data = null;
        if (jsonPost != null) {
            try {
                data = jsonPost.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error("DownloadRequest", "UnsupportedEncodingException");
            }
        }
        return data;
    }

    private static void setRequestHeaders(byte[] data, boolean isZip, HttpsURLConnection conn) {
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // Connect and read timeouts are each 10000 ms, that is 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/json");
        // The length is in bytes, not characters: a body of the single character é counts as 1
        // char but sends Content-Length 2.
        conn.setRequestProperty("Content-Length", String.valueOf(data.length));
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("App-ID", "VideoCallTv");
        // With isZip false the server is asked for an uncompressed body; with true the header is
        // left at the connection's default.
        if (!isZip) {
            conn.setRequestProperty("Accept-Encoding", "identity");
        }
    }

    /**
     * Returns the connection only if writing and the status check both succeed; optional stays
     * empty on any IOException.
     */
    private static Optional<HttpsURLConnection> sendPostBody(byte[] data, HttpsURLConnection conn) {
        OutputStream outStream = null;
        Optional<HttpsURLConnection> optional = Optional.empty();

        try {
            // The body must be written before checkResponseCode, because reading the response code
            // completes the request and no output can be written after it.
            conn.connect();
            outStream = conn.getOutputStream();
            outStream.write(data);
            optional = checkResponseCode(conn);
        } catch (IOException e) {
            Logger.error("DownloadRequest", "io exception");
            // On failure the connection is dropped here; on success it stays open for the caller.
            conn.disconnect();
        } finally {
            Logger.debug("DownloadRequest", "doPostRequest finally closeOutputStream!");
            // Runs on every path, so the output stream is flushed and closed whether or not the
            // write succeeded.
            closeQuietly(outStream);
        }

        return optional;
    }

    /**
     * Only exactly 200 passes; a 201 or 204, for example, is logged, disconnected and reported as
     * empty like an error.
     */
    private static Optional<HttpsURLConnection> checkResponseCode(HttpsURLConnection conn) {
        try {
            int resCode = conn.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                Logger.error("DownloadRequest", "response code is {0}", resCode);
                conn.disconnect();
                return Optional.empty();
            }
        } catch (IOException e) {
            Logger.error("DownloadRequest", "getResponseCode error");
            conn.disconnect();
            return Optional.empty();
        }
        return Optional.of(conn);
    }

    /**
     * Close sits in a finally so it runs even when flush throws; both errors are only logged. A
     * null stream means connect or getOutputStream failed first.
     */
    private static void closeQuietly(OutputStream outStream) {
        if (outStream == null) {
            Logger.error("DownloadRequest", "outStream is null");
            return;
        }
        try {
            outStream.flush();
        } catch (IOException e) {
            Logger.error("DownloadRequest", "IO exception");
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                Logger.error("DownloadRequest", "IO exception");
            }
        }
    }
}
