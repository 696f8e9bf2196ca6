/*
 * Stand-in for the maker's promo server (promote.promo.example, named by libpromo's Constants), on
 * loopback for tests and the launcher. It serves the promo data of stubs/data/promo.json:
 *   POST /promote/inter  the interstitial request (JSON: appId, channel, installList, ...): answers
 *                        {"act":1,"msg":..,"data":{an entry of "inter"}}, taking in turn the entries
 *                        that are neither the asking app nor installed; "data" is "" when none is
 *                        left; act 0 for a request without appId or for a channel not in "channels".
 *   POST /promote/attach  the "guess you like" dialog after a promo video: answers "attach", or ""
 *                        once that app and udid asked not to be shown it again; act 0 as above.
 *   GET  /promote/notShowPop?channel=&appId=&udid=  "don't show again": keeps appId and udid.
 *   POST /promote/moregame  the more-games page: answers "moreGames"; act 0 as above.
 *   GET  /files/<name>   a file of stubs/data/promo/ (the ads' pictures, videos and APKs); the
 *                        names served are kept.
 * A "/files/..." value in the data is answered as a URL on this server.
 */
package com.fenvabex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class PromoServer {

    public static final String HOST = "promote.promo.example";
    private static final File DATA = new File("stubs/data/promo.json");
    private static final File FILES = new File("stubs/data/promo");
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static PromoServer instance;

    private final MockWebServer server;
    private final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();
    private final Set<String> notShowPop = new CopyOnWriteArraySet<>();
    private final List<String> files = new CopyOnWriteArrayList<>();
    private volatile String materialType;
    private int next;

    private PromoServer() {
        server = Loopback.serve(HOST, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return receive(request);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    /** Starts the server once and routes promote.promo.example to it through Loopback. */
    public static synchronized PromoServer get() {
        if (instance == null) {
            instance = new PromoServer();
        }
        return instance;
    }

    private MockResponse receive(RecordedRequest request) throws IOException {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/files/")) {
            File file = new File(FILES, path.substring("/files/".length()));
            files.add(file.getName());
            if (!file.isFile()) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        }
        Map<String, Object> data = MAPPER.readValue(DATA, Map.class);
        switch (path) {
            case "/promote/inter":
                Map<String, Object> body = MAPPER.readValue(request.getBody().readUtf8(), Map.class);
                requests.add(body);
                return answer(inter(data, body));
            case "/promote/attach":
                body = MAPPER.readValue(request.getBody().readUtf8(), Map.class);
                return answer(served(data, body) ? result(1, "success",
                        notShowPop.contains(body.get("appId") + "/" + body.get("udid")) ? "" : data.get("attach"))
                        : result(0, "request not served", ""));
            case "/promote/notShowPop":
                notShowPop.add(request.getRequestUrl().queryParameter("appId") + "/" + request.getRequestUrl().queryParameter("udid"));
                return answer(result(1, "success", ""));
            case "/promote/moregame":
                body = MAPPER.readValue(request.getBody().readUtf8(), Map.class);
                return answer(served(data, body) ? result(1, "success", data.get("moreGames")) : result(0, "request not served", ""));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static boolean served(Map<String, Object> data, Map<String, Object> request) {
        return request.get("appId") != null && ((List<?>) data.get("channels")).contains(request.get("channel"));
    }

    private Map<String, Object> inter(Map<String, Object> data, Map<String, Object> request) {
        Object appId = request.get("appId");
        if (!served(data, request)) {
            return result(0, "request not served", "");
        }
        Object installed = request.containsKey("installList") ? request.get("installList") : Collections.emptyList();
        List<Map<String, Object>> offered = new ArrayList<>();
        for (Map<String, Object> entry : (List<Map<String, Object>>) data.get("inter")) {
            Object id = entry.get("appId");
            if (!id.equals(appId) && !((List<?>) installed).contains(id)
                    && (materialType == null || materialType.equals(entry.get("materialType")))) {
                offered.add(entry);
            }
        }
        if (offered.isEmpty()) {
            return result(1, "no ad", "");
        }
        synchronized (this) {
            return result(1, "success", offered.get(next++ % offered.size()));
        }
    }

    private static Map<String, Object> result(int act, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("act", act);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private MockResponse answer(Object result) throws IOException {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(MAPPER.writeValueAsString(result).replace("\"/files/",
                        "\"http://127.0.0.1:" + server.getPort() + "/files/"));
    }

    /** Offers only the entries of this material type ("pic", "vid"); null offers all. */
    public void serveOnly(String materialType) {
        this.materialType = materialType;
    }

    /** The interstitial requests received so far, oldest first. */
    public List<Map<String, Object>> requests() {
        return new ArrayList<>(requests);
    }

    /** The app/udid pairs ("appId/udid") that asked not to be shown the attach dialog again. */
    public Set<String> notShowPop() {
        return notShowPop;
    }

    /** The names of the files served so far, oldest first. */
    public List<String> files() {
        return new ArrayList<>(files);
    }

    /** The URL this server serves a file of stubs/data/promo/ at. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/files/" + name;
    }

    public void clear() {
        requests.clear();
        notShowPop.clear();
        files.clear();
    }
}
