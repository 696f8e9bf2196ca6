/*
 * The loopback setting for tests and the launcher: the client setting that points the maker's
 * hosts at the server stand-ins on this machine. The program's URLs stay as written; a host
 * registered with route(...) is sent to http://127.0.0.1:<that server's port> (same path and
 * query, https taken as http); other hosts pass untouched.
 */
package com.fenvabex.stubs;

import com.fenvabex.network.http.HttpUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

public final class Loopback {

    private static final Map<String, MockWebServer> ROUTES = new ConcurrentHashMap<>();

    private static final Interceptor ROUTER = chain -> {
        Request request = chain.request();
        MockWebServer server = ROUTES.get(request.url().host());
        if (server == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme("http").host("127.0.0.1").port(server.getPort()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    };

    private Loopback() {
    }

    /**
     * Builds HttpUtils' one client with the loopback interceptor; idempotent. Fails when HttpUtils
     * was already built without it (something reached HttpUtils before install()).
     */
    public static void install() {
        HttpUtils http = HttpUtils.initClient(new HttpUtils.ClientBuilder().addInterceptor(ROUTER));
        if (!http.getOkHttpClient().interceptors().contains(ROUTER)) {
            throw new IllegalStateException("HttpUtils was built before Loopback.install()");
        }
    }

    /**
     * Starts a server on 127.0.0.1 that answers through the dispatcher, and routes the host to it.
     */
    public static MockWebServer serve(String host, Dispatcher dispatcher) {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route(host, server);
        return server;
    }

    /**
     * Sends requests for this host (e.g. "track.example") to the given server.
     */
    public static void route(String host, MockWebServer server) {
        ROUTES.put(host, server);
    }
}
