/*
 * Checks HttpUtils against a local MockWebServer that is started before and shut down after each
 * test. Each test queues canned responses and calls the shared HttpUtils instance with a tag and a
 * callback. It then reads what the server received through takeRequest and waits for the callback
 * to fill a Result. Result keeps the value or error, the callback's thread and any progress, so
 * the assertions run once done is set. The cases cover query and header parameters, a JSON body
 * parsed into Item, download and upload progress, failures and cancelling by tag.
 */
package com.fenvabex.network.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.libconfig.Game;
import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.callback.FileCallBack;
import com.fenvabex.network.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Item is the target bean for the JSON reply; a field it lacks, such as extra, must not make
     * the parse fail.
     */
    public static class Item {
        public String name;
        public int count;
    }

    /** 记录回调结果 */
    static class Result<T> {
        T value;
        Throwable error;
        Thread thread;
        long upWritten, upTotal;
        float downProgress;
        boolean done;

        void done(T value, Throwable error) {
            this.value = value;
            this.error = error;
            // The calling thread is kept so a test can check that callbacks arrive on the main
            // looper.
            thread = Thread.currentThread();
            done = true;
        }
    }

    private MockWebServer server;
    private HttpUtils http;

    @Before
    public void setUp() throws IOException {
        // The client is shared but the server is new for each test, so every URL is built with
        // url() and points at this test's port.
        http = HttpUtils.getInstance();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Adapts a Result to a StringCallback, sending success and failure into the same done() call.
     */
    private static StringCallback strings(Result<String> r) {
        return new StringCallback() {
            @Override
            public void onSuccess(String s) {
                r.done(s, null);
            }

            @Override
            public void onFailure(Throwable e) {
                r.done(null, e);
            }
        };
    }

    @Test
    public void getSendsParamsAndHeadersAndAnswersOnMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        Result<String> r = new Result<>();
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addUrlParams("page", "2").addHeaderParams("X-Token", "t1").build();
        http.get("get", url("/items"), request, strings(r));

        // takeRequest waits up to five seconds and gives null if no request came, which would make
        // the next line throw.
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", recorded.getMethod());
        assertEquals("/items?page=2", recorded.getPath());
        assertEquals("t1", recorded.getHeader("X-Token"));
        Game.await(() -> r.done);
        assertEquals("hello", r.value);
        // The string must be delivered on the main looper's thread, not the thread that did the
        // network call.
        assertSame(Looper.getMainLooper().getThread(), r.thread);
    }

    @Test
    public void postJsonGivesBean() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"gem\",\"count\":3,\"extra\":true}"));
        Result<Item> r = new Result<>();
        // A String body is sent as JSON, and the Content-Type checked below carries the UTF-8
        // charset.
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams("{\"id\":7}").build();
        http.post("post", url("/buy"), request, new BeanCallback<Item>() {
            @Override
            public void onSuccess(Item item) {
                r.done(item, null);
            }

            @Override
            public void onFailure(Throwable e) {
                r.done(null, e);
            }
        });

        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", recorded.getMethod());
        assertEquals("{\"id\":7}", recorded.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", recorded.getHeader("Content-Type"));
        Game.await(() -> r.done);
        assertEquals("gem", r.value.name);
        assertEquals(3, r.value.count);
    }

    @Test
    public void downloadWritesFileWithProgressToOne() throws Exception {
        // 10,000 bytes of value 7 make a body that can be compared byte for byte with the saved
        // file.
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        // A folder named from nanoTime is new for each run, so a file from an earlier run can't
        // pass the check. FileCallBack gets the folder and the name a.apk.
        File dir = new File(System.getProperty("java.io.tmpdir"), "dl" + System.nanoTime());
        Result<File> r = new Result<>();
        http.get("down", url("/a.apk"), null, new FileCallBack(dir.getPath(), "a.apk") {
            @Override
            public void onDownProgress(float progress, long total) {
                r.downProgress = progress;
            }

            @Override
            public void onSuccess(File file) {
                r.done(file, null);
            }

            @Override
            public void onFailure(Throwable e) {
                r.done(null, e);
            }
        });

        server.takeRequest(5, TimeUnit.SECONDS);
        Game.await(() -> r.done);
        assertArrayEquals(data, Files.readAllBytes(r.value.toPath()));
        // Progress is a fraction, so a complete download must end at exactly 1.0.
        assertEquals(1.0f, r.downProgress, 0f);
    }

    @Test
    public void uploadProgressReachesTotal() throws Exception {
        File file = File.createTempFile("upload", ".bin");
        // The file is 20,000 zero bytes, so the last onUpProgress call must report 20,000 written
        // of 20,000.
        Files.write(file.toPath(), new byte[20000]);
        server.enqueue(new MockResponse().setBody("ok"));
        Result<String> r = new Result<>();
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(file).build();
        http.post("up", url("/upload"), request, new StringCallback() {
            @Override
            public void onUpProgress(long written, long total) {
                r.upWritten = written;
                r.upTotal = total;
            }

            @Override
            public void onSuccess(String s) {
                r.done(s, null);
            }

            @Override
            public void onFailure(Throwable e) {
                r.done(null, e);
            }
        });

        // getBodySize confirms that the whole file reached the server.
        assertEquals(20000, server.takeRequest(5, TimeUnit.SECONDS).getBodySize());
        Game.await(() -> r.done);
        assertEquals(20000, r.upTotal);
        assertEquals(20000, r.upWritten);
    }

    @Test
    public void serverErrorAndDroppedConnectionReachOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Result<String> r = new Result<>();
        http.get("err", url("/500"), null, strings(r));
        Game.await(() -> r.done);
        assertNull(r.value);
        // A 500 reply reaches onFailure as retrofit2's HttpException carrying the status code, not
        // onSuccess with an empty body.
        assertEquals(500, ((HttpException) r.error).code());

        // 默认配置不重试: 连接断开作为 IO 错误交给 onFailure
        for (int i = 0; i < 3; i++) { // OkHttp 自身可能在新连接上再试
            // Three queued disconnects keep the outcome the same however many of them the client
            // uses before giving up.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        }
        Result<String> dropped = new Result<>();
        http.get("err", url("/drop"), null, strings(dropped));
        Game.await(() -> dropped.done);
        assertTrue(dropped.error instanceof IOException);
    }

    @Test
    public void cancelByTagStopsTheCallback() throws Exception {
        // The 300 ms body delay holds the reply back long enough for the cancel to land between
        // the request and its reply.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(300, TimeUnit.MILLISECONDS));
        Result<String> r = new Result<>();
        http.get("slow", url("/slow"), null, strings(r));
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        http.cancelRequestByTag("slow");

        // Sleeping 600 ms, twice the delay, and then draining the main looper gives a late reply
        // every chance to reach the callback; done staying false shows the cancel held.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(r.done);
        // After the cancel, the map still has an entry for the tag, but the entry holds no
        // disposables.
        assertTrue(http.getDisposablesMap().get("slow").isEmpty());
    }
}
