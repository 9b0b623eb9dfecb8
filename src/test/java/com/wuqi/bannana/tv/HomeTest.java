/*
 * Runs the splash and home screens under Robolectric against TestServer, which answers requests by
 * path from s.answers and records them for s.last(path). Each test seeds preferences through s.sp
 * before an activity starts, then idles the looper and checks which views show, what the video
 * view plays, which image page was asked for and which activity was started next. MathUtil's
 * random pick is pinned by reseeding its private Random through reflection.
 */
package com.wuqi.bannana.tv;

import static com.wuqi.bannana.tv.TestServer.idle;
import static com.wuqi.bannana.tv.TestServer.ok;
import static com.wuqi.bannana.tv.TestServer.playing;
import static com.wuqi.bannana.tv.TestServer.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import com.github.tvbox.osc.ui.activity.AppRecommendActivity;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.SplashActivity;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.SurportUtil;
import com.uisupport.update.ReportConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Robolectric runs the activities on the JVM with shadowed Android classes, so views, toasts and
 * started intents can be inspected.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * JUnit creates a new test instance for each test, so each test gets its own TestServer,
	 * answer map and request log.
	 */
	@Rule
	public final TestServer s = new TestServer();

	/**
	 * Launches the app the way the system does and waits for the splash to open the next screen.
	 * It checks that the splash image shows only for an http desc, that at least 4.5 s pass, and
	 * that the splash finishes after opening HomeActivity.
	 */
	private void splash(String desc) throws Exception {
		ReportConfig saved = new ReportConfig();
		saved.desc = desc;
		// The config is saved before the launch, so the splash finds it during setup; the
		// visibility check right after setup depends on this desc.
		s.sp.saveObjectValue("config_key", saved);
		// Sending plain http through the server as a proxy lets the splash's absolute urls, such
		// as the config host, reach the test server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getPort()));
		// started as Android starts the app: the activity of the manifest's launcher intent
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(R.class.getPackage().getName());
		// Asks the package manager which activity answers the launcher intent for the app's own
		// package, whose name is taken from R's package.
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		assertEquals(SplashActivity.class.getName(), name);
		long start = System.currentTimeMillis();
		// setup() carries the activity through create, start and resume and makes it visible, as a
		// real launch does, and the launcher intent is passed in with it.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
		// An http desc must show the image; any other desc, such as "none", must hide it.
		assertEquals(desc.startsWith("http") ? View.VISIBLE : View.GONE, activity.findViewById(R.id.splash_img).getVisibility());
		Intent next = null;
		// Polls every 100 ms for up to 15 s, because the next activity is started only after a
		// delay.
		while (next == null && System.currentTimeMillis() - start < 15000) {
			idle(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		// At least 4.5 s must pass between the launch and the next activity, even though the
		// server answers at once.
		assertTrue(System.currentTimeMillis() - start >= 4500);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void splashTakesHttpConfigSavesBothAndOpensHome() throws Exception {
		// The url config is served bare, because UrlConfig has no envelope, while /config goes
		// through ok(...) to fill RspReportConfig's resultStatus and resultData.
		s.answers.put("/i/i/test_config.txt", "{\"liveUrl\":\"http://live/url\"}");
		s.answers.put("/config", ok("{\"desc\":\"none\",\"liveChannel\":\"http://live/channel\"}"));
		splash("http://img/splash.png");
		// A proxied request line holds the absolute url, so this shows which host the splash asked
		// for the url config.
		assertTrue(s.last("/i/i/test_config.txt").getRequestLine().contains("http://config3.example/"));
		// The fetched url config must be stored where SurportUtil reads it.
		assertEquals("http://live/url", SurportUtil.getUrlConfig(RuntimeEnvironment.getApplication()).liveUrl);
		// The fresh /config answer replaced the saved ReportConfig, which held only desc before.
		assertEquals("http://live/channel", ((ReportConfig) s.sp.getObjectValue("config_key")).liveChannel);
	}

	@Test
	public void splashKeepsBothConfigsWhenAllFail() throws Exception {
		// With no answers registered every request fails, and both saved configs must stay as they
		// were.
		s.sp.saveStringValue("pre_key_url_config", "{\"liveUrl\":\"old\"}");
		splash("none");
		assertEquals("old", SurportUtil.getUrlConfig(RuntimeEnvironment.getApplication()).liveUrl);
		assertEquals("none", ((ReportConfig) s.sp.getObjectValue("config_key")).desc);
	}

	/**
	 * Four header entries: A has a video and searches "wa", B has an empty video address, C has a
	 * video but playType 0, and D has a video and searches "wd".
	 */
	private static final String IMAGES = "[{\"title\":\"A\",\"videoUrl\":\"http://v/a\",\"searchWd\":\"wa\",\"playType\":1},"
			+ "{\"title\":\"B\",\"videoUrl\":\"\",\"playType\":1},{\"title\":\"C\",\"videoUrl\":\"http://v/c\",\"playType\":0},"
			+ "{\"title\":\"D\",\"videoUrl\":\"http://v/d\",\"searchWd\":\"wd\",\"playType\":1}]";

	/** The next random pick of MathUtil is 0. */
	private static void pickFirst() throws Exception {
		// Searches upward from seed 0 for the first seed whose first nextInt(4) is 0; after
		// reseeding, MathUtil's next getRandomInt(4) gives 0.
		long seed = 0;
		while (new Random(seed).nextInt(4) != 0) {
			seed++;
		}
		((Random) TestServer.field(MathUtil.class, "RANDOM").get(null)).setSeed(seed);
	}

	/**
	 * The saved int decides whether live opens on entry. The 1.5 s idle lets the first requests
	 * and playback settle before the test looks.
	 */
	private Activity home(int liveOnEntry) throws Exception {
		s.sp.saveIntValue("pre_key_home_first", liveOnEntry);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(1500);
		return home;
	}

	private String page() {
		// Reads the page query parameter of the latest /img/list request as text.
		return s.last("/img/list").getRequestUrl().queryParameter("page");
	}

	@Test
	public void headerSkipsEntriesWithoutVideoAndWrapsPagesBothWays() throws Exception {
		s.answers.put("/img/list", ok(IMAGES));
		pickFirst();
		// Gives every media source a 60 s duration and a 1 s preparation delay, so playback starts
		// soon after the player prepares.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
		Activity home = home(0);
		View video = home.findViewById(R.id.mVideoView);
		// The first page is requested on entry.
		assertEquals("1", page());
		// playing(...) reads the address the video view is playing; with pick 0, C is the first to
		// play.
		assertEquals("http://v/c", playing(video));
		View poster = home.findViewById(R.id.video_pre_img);
		// The poster shows at first, and 800 ms later it must be hidden while C keeps playing.
		assertEquals(View.VISIBLE, poster.getVisibility());
		idle(800);
		assertEquals(View.GONE, poster.getVisibility());
		// A click on the video frame moves playback from C to D.
		home.findViewById(R.id.video_frame_layout).performClick();
		assertEquals("http://v/d", playing(video));
		// The Random is reseeded again, so the pick after the next page load is also 0.
		pickFirst();
		((VideoView) video).onCompletion();
		// The completion of D loads page 2, and pick 0 plays C again.
		idle(1500);
		assertEquals("2", page());
		assertEquals("http://v/c", playing(video));
		// Two clicks on the live frame lead to A, and a third one asks again for page 1, the page
		// before 2.
		home.findViewById(R.id.fl_live).performClick();
		home.findViewById(R.id.fl_live).performClick();
		assertEquals("http://v/a", playing(video));
		home.findViewById(R.id.fl_live).performClick();
		// The short idle lets the page request reach the server before page() reads it.
		idle(300);
		assertEquals("1", page());
	}

	@Test
	public void muteIsOnByDefaultTogglesAndIsKept() throws Exception {
		Activity home = home(0);
		VideoView video = home.findViewById(R.id.mVideoView);
		// With nothing saved under "pre_key_mute", the video starts muted.
		assertTrue(video.isMute());
		home.findViewById(R.id.mute_img).performClick();
		// One click must unmute the player and store false; reading with the default true makes a
		// missing key fail this check.
		assertFalse(video.isMute() || s.sp.getBooleanValue("pre_key_mute", true));
		// getCreatedFromResId tells which drawable resource the icon came from, here the unmuted
		// one.
		assertEquals(R.drawable.mute_un, shadowOf(((ImageView) home.findViewById(R.id.mute_img)).getDrawable()).getCreatedFromResId());
		// A second HomeActivity reads the stored false and starts unmuted.
		assertFalse(((VideoView) home(0).findViewById(R.id.mVideoView)).isMute());
	}

	/**
	 * Builds an ok(...) answer of n apps: apps(2) gives app1 and app2 with packages pkg.app1 and
	 * pkg.app2, and all download urls point at port 1 on localhost.
	 */
	private static String apps(int n) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? "," : "").append("{\"name\":\"app").append(i).append("\",\"packageName\":\"pkg.app").append(i)
					.append("\",\"url\":\"http://127.0.0.1:1/app.apk\"}");
		}
		return ok(sb.append("]").toString());
	}

	private static View slot(Activity home, int layout, int view) {
		// Each slot layout has children with the same ids, so the search starts inside the given
		// slot.
		return home.findViewById(layout).findViewById(view);
	}

	private static String opened(Activity home) {
		// Takes the next started intent that has not yet been read; each call uses up one intent.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void postersAndAppSlotsFillAndOpenTheirTargets() throws Exception {
		s.answers.put("/img/list", ok(IMAGES));
		s.answers.put("/app/list", apps(6));
		// pkg.app1 is made installed and given a launcher activity, so getPackageInfo finds it and
		// its launch intent resolves to pkg.app1.Main.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "pkg.app1";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = "pkg.app1";
		main.activityInfo.name = "pkg.app1.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("pkg.app1"), main);
		Activity home = home(0);
		// Only the playType 1 entries fill the poster slots, in order, so C is left out.
		assertEquals("A B D", text(home.findViewById(R.id.img1_layout), R.id.video_name_tv) + " "
				+ text(home.findViewById(R.id.img2_layout), R.id.video_name_tv) + " " + text(home.findViewById(R.id.img3_layout), R.id.video_name_tv));
		// Clicking D's poster opens SearchActivity with D's searchWd as the "title" extra.
		slot(home, R.id.img3_layout, R.id.head_item_img).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName() + " wd", search.getComponent().getClassName() + " " + search.getStringExtra("title"));

		assertEquals("app5", text(home.findViewById(R.id.app5_layout), R.id.add_app_tv));
		// Only the installed package shows the installed mark.
		assertEquals(View.VISIBLE, slot(home, R.id.app1_layout, R.id.installed_img).getVisibility());
		assertEquals(View.GONE, slot(home, R.id.app2_layout, R.id.installed_img).getVisibility());
		// Clicking an installed app launches its own activity.
		slot(home, R.id.app1_layout, R.id.add_app_img).performClick();
		assertEquals("pkg.app1.Main", opened(home));
		// An app that is not installed starts a download, which shows as this toast instead of a
		// started activity.
		slot(home, R.id.app2_layout, R.id.add_app_img).performClick();
		assertEquals("开始下载安装...", ShadowToast.getTextOfLatestToast());
		// Slot 6 opens AppRecommendActivity even though six apps were served.
		slot(home, R.id.app6_layout, R.id.add_app_img).performClick();
		assertEquals(AppRecommendActivity.class.getName(), opened(home));
	}

	@Test
	public void fewerPostersAndAppsLeaveSlotsEmptyAndOpenRecommend() throws Exception {
		// Splitting at "}," keeps the text up to A's closing brace; adding "}]" closes the array
		// again, so only entry A is served.
		s.answers.put("/img/list", ok(IMAGES.split("},")[0] + "}]"));
		s.answers.put("/app/list", apps(2));
		Activity home = home(0);
		assertEquals("A", text(home.findViewById(R.id.img1_layout), R.id.video_name_tv));
		// Poster slots with no entry keep an empty title.
		assertEquals("", text(home.findViewById(R.id.img2_layout), R.id.video_name_tv));
		assertEquals("app2", text(home.findViewById(R.id.app2_layout), R.id.add_app_tv));
		// A slot with no app behind it, here slot 3 with two apps served, opens the recommend
		// screen.
		slot(home, R.id.app3_layout, R.id.add_app_img).performClick();
		assertEquals(AppRecommendActivity.class.getName(), opened(home));
	}

	@Test
	public void liveOpensOnEntryUnlessOffAndButtonsOpenScreens() throws Exception {
		// With 1 saved under "pre_key_home_first", entry opens LivePlayActivity at once.
		Activity home = home(1);
		assertEquals(LivePlayActivity.class.getName(), opened(home));
		// The two arrays run in parallel: each button must open the class at the same index, and
		// opened() uses up each intent, so every check sees only that click's intent.
		int[] buttons = {R.id.fl_favorite, R.id.fl_setting, R.id.fl_user, R.id.mVideoView, R.id.video_pre_img};
		Class<?>[] opens = {CollectActivity.class, SettingActivity.class, AppRecommendActivity.class, LivePlayActivity.class, LivePlayActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(opens[i].getName(), opened(home));
		}
		// With 0 saved, a fresh home screen starts nothing.
		assertNull(shadowOf(home(0)).getNextStartedActivity());
	}
}
