package com.github.tvbox.osc.ui.activity;

import android.widget.TextView;

import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.ui.adapter.SearchResultAdapter;
import com.google.gson.Gson;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.orhanobut.hawk.Hawk;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches every site of ApiConfig for the intent's "title" (GET the site's api with wd=title) and
 * lists what each answers. A long press saves a result to the favourites (Hawk "collect_list").
 */
public class SearchActivity extends BaseActivity {
    private SearchResultAdapter mAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        TvRecyclerView rv = findViewById(R.id.mGridView);
        rv.setLayoutManager(new V7LinearLayoutManager(mContext, V7LinearLayoutManager.VERTICAL, false));
        mAdapter = new SearchResultAdapter();
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            ArrayList<Movie.Video> collect = Hawk.get("collect_list", new ArrayList<>());
            collect.add(mAdapter.getData().get(position));
            Hawk.put("collect_list", collect);
            UIUtil.showToast(mContext, "已收藏");
            return true;
        });
        if (!NullUtil.isNull(title)) {
            new Thread(() -> search(title)).start();
        }
    }

    private void search(String title) {
        ApiConfig.getInstance().loadConfig(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("wd", title);
        for (SourceBean site : ApiConfig.getInstance().getSites()) {
            List<Movie.Video> found = new ArrayList<>();
            try {
                for (Movie.Video video : new Gson().fromJson(HttpDoRequest.getInstance(getApplicationContext()).doGetRequest(site.api, params), Movie.class).list) {
                    video.sourceKey = site.key;
                    found.add(video);
                }
            } catch (Exception e) {
                // a site that fails adds nothing
                continue;
            }
            runOnUiThread(() -> mAdapter.addData(found));
        }
    }
}
