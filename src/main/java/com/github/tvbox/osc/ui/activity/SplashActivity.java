/*
 * Startup screen that fetches remote settings on a background thread, stores them through
 * SPDataUtil and then opens HomeActivity. The url config is tried against up to five sources in
 * turn, and a separate report config is fetched afterwards. Both are saved for later reads.
 * showImg runs right after the thread starts and reads the stored report config synchronously. The
 * splash image therefore reflects whatever was saved before, if anything, rather than this
 * launch's fetch. The thread passes its start and end times to SystemUtil.sleepNsecond before it
 * moves on.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obnerel.commonsurport.L;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUtil;
import com.uisupport.bean.UrlConfig;
import com.uisupport.update.HttpUtil;
import com.uisupport.update.ReportConfig;
import com.uisupport.update.RspReportConfig;
import com.wuqi.bannana.tv.R;

public class SplashActivity extends AppCompatActivity {
    private SPDataUtil mSpdataUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mSpdataUtil = new SPDataUtil(getApplicationContext());
        // getConfig only starts the thread, so showImg runs at once and does not wait for the
        // network.
        getConfig();
        showImg();
    }

    private void getConfig() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();

                // Each later source is tried only while config is still null or has no liveUrl.
                // The first source that returns a liveUrl ends the chain.
                UrlConfig config = HttpUtil.getUrlConfig(getApplicationContext(), "https://config1.example/test_config.json");

                if (config == null || NullUtil.isNull(config.liveUrl)) {
                    config = HttpUtil.getUrlConfig(getApplicationContext(), "https://config2.example/o/i/test_config.txt");
                }

                if (config == null || NullUtil.isNull(config.liveUrl)) {
                    config = HttpUtil.getUrlConfig(getApplicationContext(), "http://config3.example/i/i/test_config.txt");
                }

                if (config == null || NullUtil.isNull(config.liveUrl)) {
                    config = HttpUtil.getUrlConfig(getApplicationContext(), "https://config4.example/test/raw/master/test_config.json");
                }

                if (config == null || NullUtil.isNull(config.liveUrl)) {
                    config = HttpUtil.getUrlConfig(getApplicationContext(), "https://config5.example/o/i/test_config.txt");
                }

                // Saved only when a source answered, so a failed fetch keeps the previously saved
                // one.
                if (config != null) {
                    // A non-null config that has no liveUrl, returned by the last source, still
                    // passes this check and overwrites the stored value.
                    String json = new Gson().toJson(config);
                    mSpdataUtil.saveStringValue("pre_key_url_config", json);
                }

                // This fetch does not depend on the url config result. Its resultData is stored
                // under "config_key", which showImg reads.
                RspReportConfig rspReportConfig = HttpUtil.getConfig(getApplicationContext());

                if (rspReportConfig != null && rspReportConfig.resultData != null) {
                    mSpdataUtil.saveObjectValue("config_key", rspReportConfig.resultData);
                }

                long endTime = System.currentTimeMillis();
                // The 5000 ms value and both timestamps go to SystemUtil.sleepNsecond, so the time
                // spent fetching is measured from startTime.
                SystemUtil.sleepNsecond(5000L, startTime, endTime);

                // Called from the worker thread once both fetches and the wait are done. finish
                // removes the splash from the back stack.
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        }.start();
    }

    private void showImg() {
        ImageView imageView = findViewById(R.id.splash_img);
        if (imageView == null) {
            return;
        }
        ReportConfig config = (ReportConfig) mSpdataUtil.getObjectValue("config_key");
        // The image is shown only when desc starts with "http". A missing config, an empty desc or
        // a plain text desc hides the view.
        if (config == null || NullUtil.isNull(config.desc) || !config.desc.startsWith("http")) {
            imageView.setVisibility(View.GONE);
            return;
        }

        String imgUrl = config.desc;
        L.d("imgUrl=" + imgUrl);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(getBaseContext())
                .load(imgUrl)
                .placeholder(R.drawable.img_loading_placeholder)
                .error(R.drawable.img_loading_placeholder)
                .into(imageView);
    }
}
