/*
 * JUnit rule that each test class holds as s. before() starts the MockWebServer, clears
 * HttpDoRequest's static instance, stores the server's root address as pre_key_server_url and sets
 * a default media info. after() clears the http.proxyHost property and stops the server. Between
 * those two calls, tests fill answers, look up requests through last, and use the static helpers
 * to wait and to read views.
 */
package com.wuqi.bannana.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.SPDataUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The tests' local server, set up as the app's support server with a fresh HttpDoRequest: answers
 * each path with the body put in answers (404 otherwise) and keeps what it received.
 */
public class TestServer extends ExternalResource {
	public final MockWebServer server = new MockWebServer();
	/**
	 * Keys are paths without host or query, as path() reduces them. The map is concurrent because
	 * the server thread reads it while the test thread writes.
	 */
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Every request lands here in arrival order, including the ones answered with a 404.
	 */
	public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
	/**
	 * Null until before() runs.
	 */
	public SPDataUtil sp;

	@Override
	protected void before() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				received.add(request);
				String body = answers.get(path(request));
				return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
			}
		});
		server.start();
		// The field is static, so without this an instance from an earlier test would carry over
		// into the next.
		field(HttpDoRequest.class, "instance").set(null, null);
		sp = new SPDataUtil(RuntimeEnvironment.getApplication());
		sp.saveStringValue("pre_key_server_url", url("/"));
		// 60000 ms duration and 100 ms preparation delay; a test may replace it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		// A failed shutdown is ignored, so cleanup never fails a test.
		try {
			server.shutdown();
		} catch (Exception ignored) {
		}
	}

	public String url(String path) {
		return server.url(path).toString();
	}

	/** The path asked for, also when asked as of a proxy. */
	private static String path(RecordedRequest request) {
		return request.getRequestLine().split(" ")[1].replaceFirst("^https?://[^/]+", "").split("\\?")[0];
	}

	public RecordedRequest last(String path) {
		RecordedRequest last = null;
		for (RecordedRequest request : received) {
			// The loop keeps overwriting, so the latest matching request wins; the result is null
			// if nothing matched.
			last = path(request).equals(path) ? request : last;
		}
		return last;
	}

	/** Lets background work and the main looper run for about ms. */
	public static void idle(long ms) throws InterruptedException {
		// Runs in 20 ms steps, rounded up, so idle(30) runs two steps. The real sleep lets worker
		// threads progress, and idleFor runs the main-looper tasks due in that span.
		for (long t = 0; t < ms; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	public static String ok(String data) {
		return "{\"resultStatus\":true,\"errorCode\":\"200\",\"resultData\":" + data + "}";
	}

	static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The address the VideoView plays. */
	static String playing(View videoView) throws Exception {
		return (String) field(BaseVideoView.class, "mUrl").get(videoView);
	}

	static View row(View root, int listId, int position) {
		// The row must already be laid out; otherwise the holder is null and this throws.
		return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
