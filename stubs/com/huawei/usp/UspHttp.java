// Stand-in for the native communication engine's HTTP module (com.huawei.usp.UspHttp), and for the cloud's media
// store behind the addresses that UspHiMts hands out: an HTTP server on this machine (the loopback address, on the port
// of the system property usp.media.port, a free one when unset) that keeps the body of each PUT or POST under its path
// and serves it back on GET (404 for a path that holds nothing).
package com.huawei.usp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UspHttp {
    private static final Map<String, byte[]> STORE = new ConcurrentHashMap<>();

    private static HttpServer sServer;

    private UspHttp() {
    }

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    /** The address under which the media store keeps files, ending with a slash; the store starts on first use. */
    static synchronized String mediaStoreUrl() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("usp.media.port", 0)), 0);
            } catch (IOException e) {
                throw new IllegalStateException("media store cannot start", e);
            }
            sServer.createContext("/", UspHttp::handle);
            sServer.start();
        }
        InetSocketAddress address = sServer.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/media/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if ("GET".equals(exchange.getRequestMethod())) {
            body = STORE.get(path);
        } else {
            try (InputStream in = exchange.getRequestBody()) {
                STORE.put(path, in.readAllBytes());
            }
            body = new byte[0];
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
