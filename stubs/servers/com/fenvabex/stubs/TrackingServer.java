/*
 * Stand-in for the maker's tracking server (track.example), on loopback for tests and the
 * launcher: accepts POST /v2/event_pre, /v2/promo and /v2/event_custom, checks the "sign" header
 * (lowercase hex MD5 of body + app key, the key being the app's package name), keeps each event it
 * receives for the caller to read, and answers 200, or 403 for a wrong sign.
 */
package com.fenvabex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class TrackingServer {

    public static final String HOST = "track.example";
    private static final List<String> PATHS = Arrays.asList("/v2/event_pre", "/v2/promo", "/v2/event_custom");
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static TrackingServer instance;

    /** One event as received. */
    public static final class Event {
        public final String path;
        public final boolean signOk;
        public final Map<String, Object> body;

        Event(String path, boolean signOk, Map<String, Object> body) {
            this.path = path;
            this.signOk = signOk;
            this.body = body;
        }

        /** A body field as text, null when absent or null. */
        public String get(String field) {
            Object value = body.get(field);
            return value == null ? null : String.valueOf(value);
        }
    }

    private final List<Event> events = new CopyOnWriteArrayList<>();
    private final String appKey;

    private TrackingServer(String appKey) {
        this.appKey = appKey;
        Loopback.serve(HOST, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return receive(request);
            }
        });
    }

    /** Starts the server once and routes track.example to it through Loopback. */
    public static synchronized TrackingServer get() {
        if (instance == null) {
            instance = new TrackingServer(RuntimeEnvironment.getApplication().getPackageName());
        }
        return instance;
    }

    private MockResponse receive(RecordedRequest request) {
        if (!PATHS.contains(request.getPath())) {
            return new MockResponse().setResponseCode(404);
        }
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        String body = request.getBody().readUtf8();
        Map<String, Object> fields;
        try {
            fields = MAPPER.readValue(body, Map.class);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(400);
        }
        boolean signOk = ByteString.encodeUtf8(body + appKey).md5().hex().equals(request.getHeader("sign"));
        events.add(new Event(request.getPath(), signOk, fields));
        return new MockResponse().setResponseCode(signOk ? 200 : 403);
    }


    /** Events received so far, oldest first. */
    public List<Event> events() {
        return new ArrayList<>(events);
    }

    public void clear() {
        events.clear();
    }

    /**
     * Runs the main looper (call it on the main thread) until an event with this actionType has
     * arrived; returns the latest such event, or null after timeoutMillis.
     */
    public Event await(String actionType, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = events.size() - 1; i >= 0; i--) {
                if (actionType.equals(events.get(i).get("actionType"))) {
                    return events.get(i);
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
