/*
 * Wraps another SSLSocketFactory: each createSocket overload has the wrapped factory build the
 * socket, then passes the result through setEnableSafeCipherSuites, which narrows the socket's
 * enabled cipher suites to those also present in CIPHER_SUITE_LIST. The wrapped factory, set once
 * in the constructor, is the only instance state. When it is null, every createSocket overload
 * returns null and both cipher-suite queries return an empty array. Filtering happens right after
 * creation and before the socket is returned, so callers receive sockets whose handshake can only
 * offer listed suites.
 */
package com.huawei.caas.common.security;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory wrapper that restricts created sockets to a whitelist of safe cipher suites.
 *
 */
public class CaasSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "CaasSSLSocketFactory";

    /**
     * Matched by exact string equality against the names the socket reports. A name here that the
     * socket does not enable has no effect, and the order of this list does not decide the order
     * of the enabled suites.
     */
    private static final List<String> CIPHER_SUITE_LIST =
            Collections.unmodifiableList(
                    Arrays.asList(
                            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
                            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
                            "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
                            "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
                            "TLS_PSK_WITH_AES_128_GCM_SHA256",
                            "TLS_PSK_WITH_AES_256_GCM_SHA384",
                            "TLS_DHE_PSK_WITH_AES_128_GCM_SHA256",
                            "TLS_DHE_PSK_WITH_AES_256_GCM_SHA384",
                            "TLS_DHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
                            "TLS_ECDHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
                            "TLS_ECDHE_PSK_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_PSK_WITH_AES_256_GCM_SHA384",
                            "TLS_ECDHE_PSK_WITH_AES_128_CCM_SHA256",
                            "TLS_DHE_RSA_WITH_AES_128_CCM",
                            "TLS_DHE_RSA_WITH_AES_256_CCM",
                            "TLS_DHE_RSA_WITH_AES_128_CCM_8",
                            "TLS_DHE_RSA_WITH_AES_256_CCM_8",
                            "TLS_DHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
                            "TLS_PSK_WITH_AES_128_CCM",
                            "TLS_PSK_WITH_AES_256_CCM",
                            "TLS_DHE_PSK_WITH_AES_128_CCM",
                            "TLS_DHE_PSK_WITH_AES_256_CCM",
                            "TLS_PSK_WITH_AES_128_CCM_8",
                            "TLS_PSK_WITH_AES_256_CCM_8",
                            "TLS_PSK_DHE_WITH_AES_128_CCM_8",
                            "TLS_PSK_DHE_WITH_AES_256_CCM_8",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_CCM",
                            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_CCM_8",
                            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM_8",
                            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256"));

    /**
     * Factory that actually builds the sockets; it may be null, and every method checks it before
     * use.
     */
    private SSLSocketFactory mInnerSocketFactory;

    /**
     * CaasSSLSocketFactory construction
     *
     * @param innerSocketFactory SSLSocketFactory
     */
    public CaasSSLSocketFactory(SSLSocketFactory innerSocketFactory) {
        mInnerSocketFactory = innerSocketFactory;
    }

    /**
     * Keeps the socket's own order of enabled suites and drops any the whitelist lacks. Example:
     * enabled {TLS_RSA_WITH_AES_128_CBC_SHA, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256} becomes
     * {TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256}. If nothing overlaps, an empty array is set and no
     * suite remains enabled.
     */
    private void setEnableSafeCipherSuites(Socket socket) {
        Log.i(TAG, "setEnableSafeCipherSuites enter");
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Starts from the currently enabled suites rather than all supported ones, so this
            // step can only remove suites and never turns on one the socket had disabled.
            String[] supportedCipherSuites = sslSocket.getEnabledCipherSuites();
            List<String> cipherSuiteList = new ArrayList<>();
            for (String cipherSuite : supportedCipherSuites) {
                if (CIPHER_SUITE_LIST.contains(cipherSuite)) {
                    cipherSuiteList.add(cipherSuite);
                }
            }
            sslSocket.setEnabledCipherSuites(
                    cipherSuiteList.toArray(new String[cipherSuiteList.size()]));
        } else {
            // A plain Socket, or a null from the inner factory, is returned unchanged; only this
            // log records it.
            Log.e(TAG, "setEnableSafeCipherSuites not SSLSocket instance.");
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Stays null when there is no inner factory. An IOException from the inner factory
        // propagates before any filtering takes place.
        Socket createdSocket = null;
        if (mInnerSocketFactory != null) {
            createdSocket = mInnerSocketFactory.createSocket(socket, host, port, autoClose);
            // Must run before the socket is handed back, since enabled suites set after a
            // handshake do not change the suite that handshake already negotiated.
            setEnableSafeCipherSuites(createdSocket);
        }
        return createdSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the inner factory's lists unfiltered, so these can name suites that the created
        // sockets will not enable; an empty array stands in when there is no inner factory.
        return mInnerSocketFactory != null ? mInnerSocketFactory.getDefaultCipherSuites() : new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mInnerSocketFactory != null ? mInnerSocketFactory.getSupportedCipherSuites() : new String[0];
    }

    /**
     * Same delegate-then-filter steps as the layered overload above; the remaining overloads
     * differ only in how the remote endpoint and the local binding are given.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket createdSocket = null;
        if (mInnerSocketFactory != null) {
            createdSocket = mInnerSocketFactory.createSocket(host, port);
            setEnableSafeCipherSuites(createdSocket);
        }
        return createdSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket createdSocket = null;
        if (mInnerSocketFactory != null) {
            createdSocket = mInnerSocketFactory.createSocket(host, port, localHost, localPort);
            setEnableSafeCipherSuites(createdSocket);
        }
        return createdSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket createdSocket = null;
        if (mInnerSocketFactory != null) {
            createdSocket = mInnerSocketFactory.createSocket(host, port);
            setEnableSafeCipherSuites(createdSocket);
        }
        return createdSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket createdSocket = null;
        if (mInnerSocketFactory != null) {
            createdSocket = mInnerSocketFactory.createSocket(address, port, localAddress, localPort);
            setEnableSafeCipherSuites(createdSocket);
        }
        return createdSocket;
    }
}
