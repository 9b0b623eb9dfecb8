package com.wuqi.bannana.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.SPDataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local server for the tests: answers each path with the body put in answers (404 otherwise) and
 * keeps what it received. Set up, it is the app's support server, with a fresh HttpDoRequest.
 */
public class TestServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();

    public TestServer() throws Exception {
        server.setDispatcher(this);
        server.start();
        Field instance = HttpDoRequest.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new SPDataUtil(RuntimeEnvironment.getApplication()).saveStringValue("pre_key_server_url", url("/"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        received.add(request);
        String body = answers.get(path(request));
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    public RecordedRequest last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (path(received.get(i)).equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    /** The path asked for, also when the request came as to a proxy. */
    private static String path(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1].replaceFirst("^https?://[^/]+", "").split("\\?")[0];
    }

    public void close() throws IOException {
        server.shutdown();
    }

    /**
     * Lets background work and the main looper run for about ms.
     */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static String ok(String data) {
        return "{\"resultStatus\":true,\"errorCode\":\"200\",\"resultData\":" + data + "}";
    }
}
