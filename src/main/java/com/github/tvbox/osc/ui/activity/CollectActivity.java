package com.github.tvbox.osc.ui.activity;

import android.widget.TextView;

import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.ui.adapter.SearchResultAdapter;
import com.orhanobut.hawk.Hawk;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;

/**
 * The favourites: the search results saved by a long press (Hawk "collect_list").
 */
public class CollectActivity extends BaseActivity {
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的收藏");
        TvRecyclerView rv = findViewById(R.id.mGridView);
        rv.setLayoutManager(new V7LinearLayoutManager(mContext, V7LinearLayoutManager.VERTICAL, false));
        SearchResultAdapter adapter = new SearchResultAdapter();
        rv.setAdapter(adapter);
        // The sites are loaded first, so the rows can show their site names.
        new Thread(() -> {
            ApiConfig.getInstance().loadConfig(mContext);
            runOnUiThread(() -> adapter.setNewData(Hawk.get("collect_list", new ArrayList<>())));
        }).start();
    }
}
