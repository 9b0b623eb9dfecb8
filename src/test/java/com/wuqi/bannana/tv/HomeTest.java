package com.wuqi.bannana.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.AppRecommendActivity;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.SplashActivity;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SurportUtil;
import com.uisupport.update.ReportConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private TestServer s;
    private SPDataUtil sp;

    @Before
    public void setUp() throws Exception {
        s = new TestServer();
        sp = new SPDataUtil(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        s.close();
    }

    private Activity splash(String desc) throws Exception {
        ReportConfig saved = new ReportConfig();
        saved.desc = desc;
        sp.saveObjectValue("config_key", saved);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.server.getPort()));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(desc.startsWith("http") ? View.VISIBLE : View.GONE, activity.findViewById(R.id.splash_img).getVisibility());
        long start = System.currentTimeMillis();
        Intent next = null;
        while (next == null && System.currentTimeMillis() - start < 15000) {
            TestServer.idle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(System.currentTimeMillis() - start >= 4500);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        TestServer.idle(100);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void splashTakesHttpConfigSavesBothAndOpensHome() throws Exception {
        s.answers.put("/i/i/test_config.txt", "{\"liveUrl\":\"http://live/url\"}");
        s.answers.put("/config", TestServer.ok("{\"desc\":\"none\",\"liveChannel\":\"http://live/channel\"}"));
        splash("http://img/splash.png");
        assertTrue(s.last("/i/i/test_config.txt").getRequestLine().contains("http://config3.example/"));
        assertEquals("http://live/url", SurportUtil.getUrlConfig(RuntimeEnvironment.getApplication()).liveUrl);
        assertEquals("http://live/channel", ((ReportConfig) sp.getObjectValue("config_key")).liveChannel);
    }

    @Test
    public void splashSavesNullConfigAndKeepsReportConfigWhenAllFail() throws Exception {
        splash("none");
        assertEquals("null", sp.getStringValue("pre_key_url_config", ""));
        assertNull(SurportUtil.getUrlConfig(RuntimeEnvironment.getApplication()).liveUrl);
        assertEquals("none", ((ReportConfig) sp.getObjectValue("config_key")).desc);
    }

    private static final String IMAGES = "[{\"title\":\"A\",\"url\":\"http://p/a\",\"videoUrl\":\"http://v/a\",\"searchWd\":\"wa\",\"playType\":1},"
            + "{\"title\":\"B\",\"url\":\"http://p/b\",\"videoUrl\":\"\",\"searchWd\":\"wb\",\"playType\":1},"
            + "{\"title\":\"C\",\"url\":\"http://p/c\",\"videoUrl\":\"http://v/c\",\"searchWd\":\"wc\",\"playType\":0},"
            + "{\"title\":\"D\",\"url\":\"http://p/d\",\"videoUrl\":\"http://v/d\",\"searchWd\":\"wd\",\"playType\":1}]";

    /** The next random pick of MathUtil is 0. */
    private static void pickFirst() throws Exception {
        Field f = MathUtil.class.getDeclaredField("RANDOM");
        f.setAccessible(true);
        long seed = 0;
        while (new Random(seed).nextInt(4) != 0) {
            seed++;
        }
        ((Random) f.get(null)).setSeed(seed);
    }

    private Activity home() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.idle(1500);
        return home;
    }

    private static String playing(Activity home) throws Exception {
        Field f = BaseVideoView.class.getDeclaredField("mUrl");
        f.setAccessible(true);
        return (String) f.get(home.findViewById(R.id.mVideoView));
    }

    private String page() {
        return s.last("/img/list").getRequestUrl().queryParameter("page");
    }

    @Test
    public void headerSkipsEntriesWithoutVideoAndWrapsPagesBothWays() throws Exception {
        s.answers.put("/img/list", TestServer.ok(IMAGES));
        sp.saveIntValue("pre_key_home_first", 0);
        pickFirst();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
        Activity home = home();
        assertEquals("1", page());
        assertEquals("http://v/c", playing(home));
        View poster = home.findViewById(R.id.video_pre_img);
        assertEquals(View.VISIBLE, poster.getVisibility());
        TestServer.idle(800);
        assertEquals(View.GONE, poster.getVisibility());
        home.findViewById(R.id.video_frame_layout).performClick();
        assertEquals("http://v/d", playing(home));
        pickFirst();
        ((VideoView) home.findViewById(R.id.mVideoView)).onCompletion();
        TestServer.idle(1500);
        assertEquals("2", page());
        assertEquals("http://v/c", playing(home));
        home.findViewById(R.id.fl_live).performClick();
        home.findViewById(R.id.fl_live).performClick();
        assertEquals("http://v/a", playing(home));
        home.findViewById(R.id.fl_live).performClick();
        TestServer.idle(300);
        assertEquals("1", page());
    }

    @Test
    public void muteIsOnByDefaultTogglesAndIsKept() throws Exception {
        sp.saveIntValue("pre_key_home_first", 0);
        Activity home = home();
        VideoView video = home.findViewById(R.id.mVideoView);
        assertTrue(video.isMute());
        home.findViewById(R.id.mute_img).performClick();
        assertEquals(false, video.isMute());
        assertEquals(false, sp.getBooleanValue("pre_key_mute", true));
        assertEquals(R.drawable.mute_un, shadowOf(((android.widget.ImageView) home.findViewById(R.id.mute_img)).getDrawable()).getCreatedFromResId());
        assertEquals(false, ((VideoView) home().findViewById(R.id.mVideoView)).isMute());
    }

    private static String apps(int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            sb.append(i > 1 ? "," : "").append("{\"name\":\"app").append(i).append("\",\"packageName\":\"pkg.app").append(i)
                    .append("\",\"url\":\"http://127.0.0.1:1/app").append(i).append(".apk\"}");
        }
        return TestServer.ok(sb.append("]").toString());
    }

    private static View slot(Activity home, int layout, int view) {
        return home.findViewById(layout).findViewById(view);
    }

    @Test
    public void postersAndAppSlotsFillAndOpenTheirTargets() throws Exception {
        s.answers.put("/img/list", TestServer.ok(IMAGES));
        s.answers.put("/app/list", apps(6));
        sp.saveIntValue("pre_key_home_first", 0);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "pkg.app1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "pkg.app1";
        main.activityInfo.name = "pkg.app1.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("pkg.app1"), main);
        Activity home = home();
        assertEquals("A", ((TextView) slot(home, R.id.img1_layout, R.id.video_name_tv)).getText());
        assertEquals("B", ((TextView) slot(home, R.id.img2_layout, R.id.video_name_tv)).getText());
        assertEquals("D", ((TextView) slot(home, R.id.img3_layout, R.id.video_name_tv)).getText());
        slot(home, R.id.img3_layout, R.id.head_item_img).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("wd", search.getStringExtra("title"));

        assertEquals("app5", ((TextView) slot(home, R.id.app5_layout, R.id.add_app_tv)).getText());
        assertEquals(View.VISIBLE, slot(home, R.id.app1_layout, R.id.installed_img).getVisibility());
        assertEquals(View.GONE, slot(home, R.id.app2_layout, R.id.installed_img).getVisibility());
        slot(home, R.id.app1_layout, R.id.add_app_img).performClick();
        assertEquals("pkg.app1", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        slot(home, R.id.app2_layout, R.id.add_app_img).performClick();
        assertEquals("开始下载安装...", ShadowToast.getTextOfLatestToast());
        slot(home, R.id.app6_layout, R.id.add_app_img).performClick();
        assertEquals(AppRecommendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fewerPostersAndAppsLeaveSlotsEmptyAndOpenRecommend() throws Exception {
        s.answers.put("/img/list", TestServer.ok(IMAGES.split("},")[0] + "}]"));
        s.answers.put("/app/list", apps(2));
        sp.saveIntValue("pre_key_home_first", 0);
        Activity home = home();
        assertEquals("A", ((TextView) slot(home, R.id.img1_layout, R.id.video_name_tv)).getText());
        assertEquals("", ((TextView) slot(home, R.id.img2_layout, R.id.video_name_tv)).getText().toString());
        assertEquals("app2", ((TextView) slot(home, R.id.app2_layout, R.id.add_app_tv)).getText());
        slot(home, R.id.app3_layout, R.id.add_app_img).performClick();
        assertEquals(AppRecommendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveOpensOnEntryUnlessOffAndButtonsOpenScreens() throws Exception {
        Activity home = home();
        assertEquals(LivePlayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int[] buttons = {R.id.fl_favorite, R.id.fl_setting, R.id.fl_user, R.id.mVideoView, R.id.video_pre_img};
        Class<?>[] opens = {CollectActivity.class, SettingActivity.class, AppRecommendActivity.class, LivePlayActivity.class, LivePlayActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        sp.saveIntValue("pre_key_home_first", 0);
        assertNull(shadowOf(home()).getNextStartedActivity());
    }
}
