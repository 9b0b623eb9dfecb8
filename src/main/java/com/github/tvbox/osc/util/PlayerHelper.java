package com.github.tvbox.osc.util;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.TextureRenderViewFactory;

public class PlayerHelper {
    /**
     * The home header's player: the system media player on a texture view, filling the header.
     */
    public static void updateHomeCfg(VideoView videoView) {
        videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
        videoView.setRenderViewFactory(TextureRenderViewFactory.create());
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
    }
}
