package com.github.tvbox.osc.ui.activity;

import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.ui.dialog.LiveLoadingDialog;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SurportUtil;
import com.uisupport.update.ReportConfig;
import com.wuqi.bannana.tv.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Plays the live address: the saved report config's liveChannel, else the url config's liveUrl.
 * The loading dialog stays until it plays, and tells when it fails or there is no address.
 */
public class LivePlayActivity extends BaseActivity {
    private VideoView mVideoView;
    private LiveLoadingDialog mLoadingDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live_play;
    }

    @Override
    protected void init() {
        mVideoView = findViewById(R.id.mVideoView);
        mLoadingDialog = new LiveLoadingDialog(this);
        mLoadingDialog.show();
        String url = getLiveUrl();
        if (NullUtil.isNull(url)) {
            mLoadingDialog.setLoadingMsg(R.string.live_no_url);
            return;
        }
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_PLAYING) {
                    mLoadingDialog.dismiss();
                } else if (playState == VideoView.STATE_ERROR) {
                    mLoadingDialog.setLoadingMsg(R.string.live_play_error);
                }
            }
        });
        mVideoView.setUrl(url);
        mVideoView.start();
    }

    private String getLiveUrl() {
        ReportConfig reportConfig = (ReportConfig) new SPDataUtil(mContext).getObjectValue("config_key");
        if (reportConfig != null && !NullUtil.isNull(reportConfig.liveChannel)) {
            return reportConfig.liveChannel;
        }
        return SurportUtil.getUrlConfig(mContext).liveUrl;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
        mLoadingDialog.dismiss();
    }
}
