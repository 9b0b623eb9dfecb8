/*
 * Shows a vertical list of recommended apps that is filled from a network request. init builds the
 * list and its adapter first, then starts a background thread that fetches the entries and hands
 * them back on the UI thread, so the adapter already exists when data arrives. Tapping a row, or
 * its install button inside the adapter, passes the item's url and that row's button to
 * UiHelper.viewClick. Tapping the title view closes the screen.
 */
package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.Button;

import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.ui.adapter.AppRecAdapter;
import com.github.tvbox.osc.util.FastClickCheckUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.uisupport.bean.RspAppList;
import com.uisupport.update.HttpUtil;
import com.uisupport.update.Initer;
import com.wuqi.bannana.tv.R;

public class AppRecommendActivity extends BaseActivity implements View.OnClickListener {
    private AppRecAdapter mAdapter;
    private TvRecyclerView mRv;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_app_recommend;
    }

    @Override
    protected void init() {

        initView();

        initData();

        UiHelper.loginCheckBuyVip(this);

        Initer.init(this);
    }

    private void initView() {
        findViewById(R.id.title_recommend_tv).setOnClickListener(this);

        mRv = findViewById(R.id.app_recommend_RV);
        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(new V7LinearLayoutManager(mContext, V7LinearLayoutManager.VERTICAL, false));
        mAdapter = new AppRecAdapter(this);
        mRv.setAdapter(mAdapter);
        // The install button is looked up inside the clicked row, so a row click and a direct
        // button tap give UiHelper.viewClick the same url and button.
        mAdapter.setOnItemClickListener((baseAdapter, view, position) -> {
            FastClickCheckUtil.check(view);
            RspAppList.RecApp item = mAdapter.getData().get(position);
            Button btn = view.findViewById(R.id.install_btn);
            UiHelper.viewClick(this, item.url, btn);
        });
    }

    private void initData() {
        // The fetch runs off the main thread, and only the adapter update is posted back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                RspAppList recAppList = HttpUtil.getRecAppList(getBaseContext());

                runOnUiThread(() -> {
                    // A null response, or one whose resultData NullUtil.isNull flags, leaves the
                    // adapter's current data as it was.
                    if (recAppList != null && !NullUtil.isNull(recAppList.resultData)) {
                        mAdapter.setNewData(recAppList.resultData);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // The title view is the only view registered with this listener.
        if (R.id.title_recommend_tv == v.getId()) {
            finish();
        }
    }
}
