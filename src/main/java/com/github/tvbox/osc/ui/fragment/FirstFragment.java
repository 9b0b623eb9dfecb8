/*
 * Home-screen fragment that loops preview clips from a paged remote list, fills up to three movie
 * tiles and five recommended-app tiles, and sends clicks to live play, favorites, settings, app
 * recommendations and search. init finds the views, sets up the player, may open live play at
 * once, then submits the clip-list and app-list fetches to a three-thread pool, and each result is
 * applied on the UI thread. mImgList, mVideoIndex and mPage are shared by nextVideoPlay,
 * preVideoPlay and the player's state callbacks: stepping past either end of the list changes the
 * page and fetches again, and an error or a finished clip moves to the next one. The mute choice
 * is saved in preferences and restored each time the player is set up.
 */
package com.github.tvbox.osc.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.tvbox.osc.base.BaseLazyFragment;
import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.ui.activity.AppRecommendActivity;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.UiHelper;
import com.github.tvbox.osc.util.FastClickCheckUtil;
import com.github.tvbox.osc.util.PlayerHelper;
import com.obnerel.commonsurport.L;
import com.obnerel.commonsurport.util.AppUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.uisupport.bean.RspAppList;
import com.uisupport.bean.RspImgList;
import com.uisupport.update.HttpUtil;
import com.uisupport.update.ReportConfig;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.doikki.videoplayer.player.VideoView;

public class FirstFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Preference store created in init; it holds the mute flag read by initVideoView and the flag
     * that decides whether live play opens on entry.
     */
    private SPDataUtil mSpDataUtil;
    private VideoView mVideoView;
    private ImageView mVideoBgImg;
    private ImageView mMuteImg;

    private List<RspImgList.ImgBean> mImgList;
    private ExecutorService mExecutorService;
    /**
     * Position in mImgList of the current clip; both step methods move it before reading, and
     * reset it when it leaves the list bounds.
     */
    private int mVideoIndex = 0;
    /**
     * Page number sent to HttpUtil.getImgList; nextVideoPlay raises it when playback runs past the
     * last entry, and preVideoPlay lowers it when stepping back past the first.
     */
    private int mPage = 1;
    /**
     * Entry last read by the step methods; its videoUrl and poster url are what playVideo
     * receives.
     */
    private RspImgList.ImgBean mCurrentImgBean;

    public static FirstFragment newInstance(List<Movie.Video> recVod) {
        return new FirstFragment().setmRecommendVideos(recVod);
    }

    /**
     * Returns the same instance so newInstance can chain it.
     */
    public FirstFragment setmRecommendVideos(List<Movie.Video> recVod) {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is false while the fragment is hidden, so an activity resume does not
        // restart a clip on a hidden home tab.
        if (mVideoView != null && isVisible()) {
            mVideoView.resume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide change visibility without calling onPause or onResume, so the player is
        // paused and resumed here as well.
        super.onHiddenChanged(hidden);
        if (hidden) { // 不在最前端显示 相当于调用了onPause();
            if (mVideoView != null) {
                mVideoView.pause();
            }
        } else { // 在最前端显示 相当于调用了onResume();
            if (mVideoView != null) {
                mVideoView.resume();
            }
        }
    }

    @Override
    protected void init() {
        // Views must be found before initVideoView, which reads mVideoView and mMuteImg.
        mSpDataUtil = new SPDataUtil(getContext());
        mVideoView = findViewById(R.id.mVideoView);
        mVideoBgImg = findViewById(R.id.video_pre_img);
        mMuteImg = findViewById(R.id.mute_img);
        mVideoView.setOnClickListener(this);
        mMuteImg.setOnClickListener(this);
        for (int id : new int[]{R.id.fl_live, R.id.fl_favorite, R.id.fl_setting, R.id.fl_user, R.id.video_pre_img, R.id.video_frame_layout}) {
            findViewById(id).setOnClickListener(this);
        }
        mImgList = new ArrayList<>();
        // The pool must exist before getImageList and initApps, which both submit to it.
        mExecutorService = Executors.newFixedThreadPool(3);
        initVideoView();
        // With the default of 1, live play opens unless the preference has been saved as 0.
        if (mSpDataUtil.getIntValue("pre_key_home_first", 1) != 0) { //进入首页 直接直播
            firstJumpLive();
        }
        getImageList();
        initApps();
    }

    private void initVideoView() {
        if (mVideoView == null) {
            return;
        }
        // Any earlier playback is dropped before mute and player settings are applied.
        mVideoView.release();
        // Defaults to muted until the user toggles the mute icon.
        boolean isMute = mSpDataUtil.getBooleanValue("pre_key_mute", true);
        mVideoView.setMute(isMute);
        showMuteImg();
        PlayerHelper.updateHomeCfg(mVideoView);
        addStateListener();
    }

    private void playVideo(String url, String imgUrl) {
        if (mVideoView == null) {
            return;
        }
        mVideoView.release();
        mVideoView.setUrl(url);
        mVideoView.start();
        // The poster covers the video until the state listener reports prepared or playing;
        // showVideoView then swaps the two back.
        showBgImg(imgUrl);
    }

    private void showVideoView() {
        mVideoBgImg.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
    }

    private void showBgImg(String imgUrl) {
        // With no poster URL both views keep their current visibility.
        if (NullUtil.isNull(imgUrl)) {
            return;
        }
        Glide.with(mContext.getApplicationContext()).load(imgUrl)
                .error(R.drawable.app_banner)
                .placeholder(R.drawable.app_banner)
                .into(mVideoBgImg);
        mVideoBgImg.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
    }

    private void getImageList() {
        L.d("getImageList()");
        // A clip change still pending on the view after destroy fetches nothing.
        if (mExecutorService.isShutdown()) {
            return;
        }
        mExecutorService.submit(() -> {
            // Network call on a pool thread; the list and the views are only touched in the posted
            // UI-thread block.
            RspImgList rspImgList = HttpUtil.getImgList(getContext(), mPage);
            requireActivity().runOnUiThread(() -> {
                if (rspImgList != null && !NullUtil.isNull(rspImgList.resultData)) {
                    // Each successful fetch replaces the list rather than appending, so the index
                    // always refers to the current page only.
                    mImgList.clear();
                    for (RspImgList.ImgBean imgBean : rspImgList.resultData) {
                        mImgList.add(imgBean);
                    }
                    // nextVideoPlay adds one before reading, so the first clip shown is the one
                    // after this random index; if the index is the last one, the step overflows
                    // and the next page is fetched instead.
                    mVideoIndex = MathUtil.getRandomInt(mImgList.size());
                    // Playback and the movie tiles start one second after the list arrives; an
                    // empty or failed response leaves the old list and index unchanged.
                    mVideoView.postDelayed(()->{
                        nextVideoPlay();
                        showMovieImgs();
                    },1000);
                }
            });
        });
    }

    private void initApps() {
        mExecutorService.submit(() -> {
            RspAppList rspAppList = HttpUtil.getRecAppList(getContext());
            requireActivity().runOnUiThread(() -> {
                // Each tile layout reuses the same child ids, so every lookup goes through its
                // tile container.
                ImageView app1Img = findViewById(R.id.app1_layout).findViewById(R.id.add_app_img);
                ImageView app1ImgStatus = findViewById(R.id.app1_layout).findViewById(R.id.installed_img);
                TextView app1Tv = findViewById(R.id.app1_layout).findViewById(R.id.add_app_tv);

                ImageView app2Img = findViewById(R.id.app2_layout).findViewById(R.id.add_app_img);
                ImageView app2ImgStatus = findViewById(R.id.app2_layout).findViewById(R.id.installed_img);
                TextView app2Tv = findViewById(R.id.app2_layout).findViewById(R.id.add_app_tv);

                ImageView app3Img = findViewById(R.id.app3_layout).findViewById(R.id.add_app_img);
                ImageView app3ImgStatus = findViewById(R.id.app3_layout).findViewById(R.id.installed_img);
                TextView app3Tv = findViewById(R.id.app3_layout).findViewById(R.id.add_app_tv);

                ImageView app4Img = findViewById(R.id.app4_layout).findViewById(R.id.add_app_img);
                ImageView app4ImgStatus = findViewById(R.id.app4_layout).findViewById(R.id.installed_img);
                TextView app4Tv = findViewById(R.id.app4_layout).findViewById(R.id.add_app_tv);

                ImageView app5Img = findViewById(R.id.app5_layout).findViewById(R.id.add_app_img);
                ImageView app5ImgStatus = findViewById(R.id.app5_layout).findViewById(R.id.installed_img);
                TextView app5Tv = findViewById(R.id.app5_layout).findViewById(R.id.add_app_tv);

                ImageView app6Img = findViewById(R.id.app6_layout).findViewById(R.id.add_app_img);
                ImageView app6ImgStatus = findViewById(R.id.app6_layout).findViewById(R.id.installed_img);

                // Every tile first opens the recommendation screen; initAppItem then replaces that
                // listener on the tiles that receive data, and the sixth tile is never passed to
                // it here.
                initClickAddApp(app1Img);
                initClickAddApp(app2Img);
                initClickAddApp(app3Img);
                initClickAddApp(app4Img);
                initClickAddApp(app5Img);
                initClickAddApp(app6Img);
                // Tiles are filled in order from the first five entries; with three entries, tiles
                // one to three are bound and tiles four and five keep the default click.
                if (rspAppList != null && !NullUtil.isNull(rspAppList.resultData)) {
                    if (rspAppList.resultData.size() > 0) {
                        initAppItem(app1Img, app1ImgStatus, app1Tv, rspAppList.resultData.get(0));
                    }
                    if (rspAppList.resultData.size() > 1) {
                        initAppItem(app2Img, app2ImgStatus, app2Tv, rspAppList.resultData.get(1));
                    }
                    if (rspAppList.resultData.size() > 2) {
                        initAppItem(app3Img, app3ImgStatus, app3Tv, rspAppList.resultData.get(2));
                    }
                    if (rspAppList.resultData.size() > 3) {
                        initAppItem(app4Img, app4ImgStatus, app4Tv, rspAppList.resultData.get(3));
                    }
                    if (rspAppList.resultData.size() > 4) {
                        initAppItem(app5Img, app5ImgStatus, app5Tv, rspAppList.resultData.get(4));
                    }
                }
            });
        });
    }

    private void initClickAddApp(ImageView img) {
        img.setOnClickListener(v -> {
            jumpActivity(AppRecommendActivity.class);
        });
    }

    private void initAppItem(ImageView img, ImageView statusImg, TextView tv, RspAppList.RecApp recApp) {
        tv.setText(recApp.name);
        // State 1 is treated as installed and shows the badge; the click handler checks again
        // because the app may be installed or removed after binding.
        if (AppUtil.getAppState(recApp.packageName, getContext()) == 1) {
            statusImg.setVisibility(View.VISIBLE);
        } else {
            statusImg.setVisibility(View.GONE);
        }
        Glide.with(getContext()).load(recApp.iconUrl)
                .error(R.drawable.app_icon)
                .placeholder(R.drawable.app_icon)
                .into(img);
        img.setOnClickListener(v -> {
            if (AppUtil.getAppState(recApp.packageName, getContext()) == 1) {
                AppUtil.startApp(getContext(), recApp.packageName);
            } else {
                // Apps not in state 1 are downloaded from recApp.url and installed.
                UiHelper.downloadAppInstall(getActivity(), recApp.url, null);
                UIUtil.showToast(getContext(), "开始下载安装...");
            }
        });
    }

    private void showMovieImgs() {
        // Only entries with playType 1 become tiles, taken in list order, at most three.
        List<RspImgList.ImgBean> movieImgs = new ArrayList<>();
        for (RspImgList.ImgBean imgBean : mImgList) {
            if (imgBean.playType == 1) {
                movieImgs.add(imgBean);
            }
        }
        ImageView img1Head = findViewById(R.id.img1_layout).findViewById(R.id.head_item_img);
        TextView img1Tv = findViewById(R.id.img1_layout).findViewById(R.id.video_name_tv);

        ImageView img2Head = findViewById(R.id.img2_layout).findViewById(R.id.head_item_img);
        TextView img2Tv = findViewById(R.id.img2_layout).findViewById(R.id.video_name_tv);

        ImageView img3Head = findViewById(R.id.img3_layout).findViewById(R.id.head_item_img);
        TextView img3Tv = findViewById(R.id.img3_layout).findViewById(R.id.video_name_tv);

        // The emptiness check keeps get(0) from running on an empty list.
        if (!NullUtil.isNull(movieImgs)) {
            initImgItem(img1Head, img1Tv, movieImgs.get(0));
        }
        if (!NullUtil.isNull(movieImgs) && movieImgs.size() > 1) {
            initImgItem(img2Head, img2Tv, movieImgs.get(1));
        }
        if (!NullUtil.isNull(movieImgs) && movieImgs.size() > 2) {
            initImgItem(img3Head, img3Tv, movieImgs.get(2));
        }
    }

    private void initImgItem(ImageView img, TextView tv, RspImgList.ImgBean imgBean) {
        tv.setText(imgBean.title);
        Glide.with(getContext()).load(imgBean.url)
                .error(R.drawable.app_icon)
                .placeholder(R.drawable.app_icon)
                .into(img);
        // The click opens search with the entry's searchWd passed as the "title" extra.
        img.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("title", imgBean.searchWd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        FastClickCheckUtil.check(v);
        if (v.getId() == R.id.fl_live) {
            preVideoPlay();
        } else if (v.getId() == R.id.fl_favorite) {
            jumpActivity(CollectActivity.class);
        } else if (v.getId() == R.id.fl_setting) {
            jumpActivity(SettingActivity.class);
        } else if (v.getId() == R.id.fl_user) {
            jumpActivity(AppRecommendActivity.class);
        } else if (v.getId() == R.id.mVideoView || v.getId() == R.id.video_pre_img) {
            jumpActivity(LivePlayActivity.class);
        } else if (v.getId() == R.id.video_frame_layout) {
            nextVideoPlay();
        } else if (v.getId() == R.id.mute_img) {
            // The mute state is toggled first so the saved value and the icon both reflect the new
            // state.
            mVideoView.setMute(!mVideoView.isMute());
            mSpDataUtil.saveBooleanValue("pre_key_mute", mVideoView.isMute());
            showMuteImg();
        }
    }

    private void showMuteImg() {
        if (mVideoView == null || mMuteImg == null) {
            return;
        }
        if (mVideoView.isMute()) {
            mMuteImg.setImageResource(R.drawable.mute);
        } else {
            mMuteImg.setImageResource(R.drawable.mute_un);
        }
    }

    private void firstJumpLive() {
        // Live play opens whether or not the stored config has a live channel.
        ReportConfig reportConfig = (ReportConfig) new SPDataUtil(getContext()).getObjectValue("config_key");
        if (reportConfig != null) {
            if (!NullUtil.isNull(reportConfig.liveChannel)) {
                jumpActivity(LivePlayActivity.class);
                return;
            }
        }
        jumpActivity(LivePlayActivity.class);
    }

    public void preVideoPlay() {
        // With no list loaded, the call only starts a fetch, and playback begins when it arrives.
        if (NullUtil.isNull(mImgList)) {
            getImageList();
            return;
        }
        mVideoIndex--;
        // From index 0 the step gives -1, so the index is set to the last entry and the previous
        // page is fetched, e.g. page 3 becomes 2; a successful fetch then overwrites the index
        // with a random one.
        if (mVideoIndex < 0 || mVideoIndex >= mImgList.size()) {
            mVideoIndex = mImgList.size() - 1;
            mPage--;
            getImageList();
            return;
        }
        mCurrentImgBean = mImgList.get(mVideoIndex);
        playVideo(mCurrentImgBean.videoUrl, mCurrentImgBean.url);
    }

    public void nextVideoPlay() {
        if (NullUtil.isNull(mImgList)) {
            getImageList();
            return;
        }
        // With five entries and index 4, the step gives 5, so the index resets to 0, the page goes
        // up by one and a new list is fetched.
        mVideoIndex++;
        if (mVideoIndex < 0 || mVideoIndex >= mImgList.size()) {
            mVideoIndex = 0;
            mPage++;
            getImageList();
            return;
        }
        mCurrentImgBean = mImgList.get(mVideoIndex);
        // Entries without a video URL are skipped by recursion; if none remain on the page, the
        // recursion reaches the end and fetches the next page.
        if(NullUtil.isNull(mCurrentImgBean.videoUrl)){
            nextVideoPlay();
            return;
        }
        playVideo(mCurrentImgBean.videoUrl, mCurrentImgBean.url);
    }

    private void addStateListener() {
        mVideoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                L.d("addStateListener player State =" + playerState);
            }

            @Override
            public void onPlayStateChanged(int playState) {
                L.d("addStateListener playState =" + playState);
                // The view swap is posted to the player view's thread so showVideoView runs on the
                // UI thread.
                if (playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_PLAYING) {
                    mVideoView.post(() -> {
                        showVideoView();
                    });
                } else if (playState == VideoView.STATE_ERROR) {
                    // An error or a finished clip moves to the next entry, so a failing clip is
                    // skipped without user action.
                    nextVideoPlay();
                } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    nextVideoPlay();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        // After shutdown, getImageList returns early, so a pending clip change no longer submits
        // work.
        mExecutorService.shutdown();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.first_frg_head3;
    }
}
