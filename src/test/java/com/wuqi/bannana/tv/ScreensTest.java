/*
 * Robolectric tests that drive the search, favourites, live-playback and settings screens against
 * the local TestServer, and check what those screens show and store. setUp serves a source list of
 * three sites, with answers for two of them, and points Hawk's api_url at that list. Each test
 * builds activities through open or live, reads rows with row and text, and then checks Hawk, the
 * SP store and the latest dialog. Within a test the screens share stored state: a favourite saved
 * from search shows up in a later CollectActivity, and a value set by one click is read back by
 * the next assertions.
 */
package com.wuqi.bannana.tv;

import static com.wuqi.bannana.tv.TestServer.idle;
import static com.wuqi.bannana.tv.TestServer.text;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.dialog.LiveLoadingDialog;
import com.orhanobut.hawk.Hawk;
import com.uisupport.update.ReportConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;

import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public final TestServer s = new TestServer();

	@Before
	public void setUp() {
		// The site keyed "bad" points at /bad, which has no entry in answers, so the server
		// answers it with a 404 and the search lists rows only for S1 and S2.
		s.answers.put("/source.json", "{\"sites\":[{\"key\":\"s1\",\"name\":\"S1\",\"api\":\"" + s.url("/s1")
				+ "\"},{\"key\":\"bad\",\"name\":\"Bad\",\"api\":\"" + s.url("/bad") + "\"},{\"key\":\"s2\",\"name\":\"S2\",\"api\":\"" + s.url("/s2") + "\"}]}");
		// The S1 item carries a type and a note, while the S2 item has only a name; the tests use
		// S2 to check that a missing note hides its view.
		s.answers.put("/s1", "{\"list\":[{\"name\":\"n1\",\"type\":\"t1\",\"note\":\"note1\",\"pic\":\"\"}]}");
		s.answers.put("/s2", "{\"list\":[{\"name\":\"n2\"}]}");
		Hawk.put("api_url", s.url("/source.json"));
	}

	private static <T extends Activity> T open(Class<T> cls, String title) throws Exception {
		// The title extra is the search word for SearchActivity, and CollectActivity gets null.
		// setup() takes the activity through create, start and resume before the wait.
		T activity = Robolectric.buildActivity(cls, new android.content.Intent().putExtra("title", title)).setup().get();
		// 500 ms, run as 25 steps of 20 ms, gives the per-site fetches time to finish and post
		// their results.
		idle(500);
		return activity;
	}

	private static View row(Activity activity, int position) {
		return TestServer.row(activity.getWindow().getDecorView(), R.id.mGridView, position);
	}

	@Test
	public void searchListsEverySiteThatAnswersAndLongPressSavesFavourite() throws Exception {
		Activity search = open(SearchActivity.class, "n");
		// The search word travels as the wd query parameter; last matches on the path without the
		// query, so "/s1" finds the request.
		assertEquals("n", s.last("/s1").getRequestUrl().queryParameter("wd"));
		// Three sites minus the one answering 404 leaves 2 rows.
		assertEquals(2, ((RecyclerView) search.findViewById(R.id.mGridView)).getAdapter().getItemCount());
		View first = row(search, 0);
		assertEquals("n1", text(first, R.id.tvName));
		assertEquals("S1", text(first, R.id.tvSite));
		assertEquals("note1", text(first, R.id.tvNote));
		assertEquals(View.GONE, row(search, 1).findViewById(R.id.tvNote).getVisibility());
		assertEquals("S2", text(row(search, 1), R.id.tvSite));

		// A long press saves the result as a favourite, which the next CollectActivity must list
		// with its site name.
		first.performLongClick();
		Activity collect = open(CollectActivity.class, null);
		assertEquals("n1", text(row(collect, 0), R.id.tvName));
		assertEquals("S1", text(row(collect, 0), R.id.tvSite));
	}

	@Test
	public void liteRowsShowOneLineAndTheNameAloneForUnknownSites() throws Exception {
		// search_view 0 is the lite layout, as the settings test shows when a click sets it to 0.
		// A lite row joins the site, two spaces, then name, type and note with single spaces: "S1"
		// + "  " + "n1 t1 note1".
		Hawk.put("search_view", 0);
		row(open(SearchActivity.class, "n"), 0).performLongClick();
		Activity collect = open(CollectActivity.class, null);
		assertEquals("S1  n1 t1 note1", text(row(collect, 0), R.id.tvName));
		// With api_url on a path that answers 404, no site list loads, and the test expects the
		// row to show the name alone.
		Hawk.put("api_url", s.url("/none"));
		assertEquals("n1", text(row(open(CollectActivity.class, null), 0), R.id.tvName));
	}

	private static LivePlayActivity live() {
		// Unlike open, this builds with no title extra and no idling, and callers read the result
		// at once.
		return Robolectric.buildActivity(LivePlayActivity.class).setup().get();
	}

	private static String url(Activity live) throws Exception {
		// The played address is read from the private mUrl field of BaseVideoView.
		return TestServer.playing(live.findViewById(R.id.mVideoView));
	}

	@Test
	public void livePlaysChannelElseUrlConfigAndTellsFailures() throws Exception {
		// With no live address in either store, building the screen must show the loading dialog
		// with the no-address message.
		live();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LiveLoadingDialog && dialog.isShowing());
		assertEquals("没有直播地址", text(dialog.getWindow().getDecorView(), R.id.live_loading_tv));

		// A liveUrl in the url config is what plays when no channel config is saved.
		s.sp.saveStringValue("pre_key_url_config", "{\"liveUrl\":\"http://live/b\"}");
		assertEquals("http://live/b", url(live()));
		// Once a ReportConfig with a liveChannel is saved, its address wins over the liveUrl
		// above, as the next assertion expects.
		ReportConfig config = new ReportConfig();
		config.liveChannel = "http://live/a";
		s.sp.saveObjectValue("config_key", config);
		// Replaces the default media info that TestServer sets (60000 ms, 100 ms delay) with a
		// delay of -1; the test then finishes preparation itself through onPrepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
		Activity live = live();
		assertEquals("http://live/a", url(live));
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((VideoView) live.findViewById(R.id.mVideoView)).onPrepared();
		// onPrepared, called on the video view just above, must close the loading dialog.
		assertFalse(dialog.isShowing());
		live = live();
		((VideoView) live.findViewById(R.id.mVideoView)).onError();
		// A fresh screen whose player reports an error shows the failure message in the newest
		// dialog.
		assertEquals("直播播放失败，请稍后重试", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.live_loading_tv));
	}

	@Test
	public void settingsKeepEachValue() throws Exception {
		Activity setting = open(SettingActivity.class, null);
		// The first click switches search_view to 0 and relabels the view; the fallback 1 in
		// Hawk.get only matters if nothing was stored.
		setting.findViewById(R.id.tvSearchView).performClick();
		assertEquals(0, (int) Hawk.get("search_view", 1));
		assertEquals("搜索展示：精简", text(setting.getWindow().getDecorView(), R.id.tvSearchView));
		setting.findViewById(R.id.tvHomeFirst).performClick();
		// Home-first is stored in the SP store under pre_key_home_first, not in Hawk.
		assertEquals(0, s.sp.getIntValue("pre_key_home_first", 1));

		// Seeds two history entries so the history dialog has rows to delete and to pick.
		Hawk.put("play_history", new ArrayList<>(Arrays.asList("http://old/1", "http://old/2")));
		setting.findViewById(R.id.tvApi).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		// Submitting without editing must leave api_url on the current source.
		input.findViewById(R.id.inputSubmit).performClick();
		assertEquals(s.url("/source.json"), Hawk.get("api_url"));
		setting.findViewById(R.id.tvApi).performClick();
		input = ShadowDialog.getLatestDialog();
		// The history icon opens a second dialog over the input dialog, and idle lets its list lay
		// out before rows are read.
		input.findViewById(R.id.url_history_img).performClick();
		idle(100);
		Dialog history = ShadowDialog.getLatestDialog();
		TestServer.row(history.getWindow().getDecorView(), R.id.list, 0).findViewById(R.id.tvDel).performClick();
		assertEquals(Arrays.asList("http://old/2"), Hawk.get("play_history"));
		idle(100);
		// Clicking the remaining row copies its address into the input box.
		TestServer.row(history.getWindow().getDecorView(), R.id.list, 0).performClick();
		assertEquals("http://old/2", ((EditText) input.findViewById(R.id.input)).getText().toString());
		((EditText) input.findViewById(R.id.input)).setText(" http://new ");
		input.findViewById(R.id.inputSubmit).performClick();
		assertEquals("http://new", Hawk.get("api_url"));
		assertEquals(Arrays.asList("http://new", "http://old/2"), Hawk.get("play_history"));

		setting.findViewById(R.id.tvAbout).performClick();
		// The about and version entries both show their text in the newest dialog, read through
		// about_tv.
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.about_tv).startsWith("https://"));
		setting.findViewById(R.id.tvVersion).performClick();
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.about_tv).endsWith("版本号：1.0"));
	}
}
