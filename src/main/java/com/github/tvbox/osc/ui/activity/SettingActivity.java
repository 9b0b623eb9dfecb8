package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.ui.dialog.AboutDialog2;
import com.github.tvbox.osc.ui.dialog.InputDialog;
import com.github.tvbox.osc.ui.dialog.QrcodeDialog;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.orhanobut.hawk.Hawk;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;

/**
 * Settings: search rows full or lite (Hawk "search_view"), live on entry ("pre_key_home_first"),
 * the source address (Hawk "api_url", earlier ones in "play_history"), About, version and QR.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private SPDataUtil mSpDataUtil;
    private TextView mSearchViewTv;
    private TextView mHomeFirstTv;
    private TextView mApiTv;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        mSpDataUtil = new SPDataUtil(mContext);
        mSearchViewTv = findViewById(R.id.tvSearchView);
        mHomeFirstTv = findViewById(R.id.tvHomeFirst);
        mApiTv = findViewById(R.id.tvApi);
        for (int id : new int[]{R.id.tvSearchView, R.id.tvHomeFirst, R.id.tvApi, R.id.tvAbout, R.id.tvVersion}) {
            findViewById(id).setOnClickListener(this);
        }
        showValues();
    }

    private void showValues() {
        mSearchViewTv.setText(Hawk.get("search_view", 1) == 0 ? "搜索展示：精简" : "搜索展示：完整");
        mHomeFirstTv.setText(mSpDataUtil.getIntValue("pre_key_home_first", 1) != 0 ? "进入首页直播：开" : "进入首页直播：关");
        mApiTv.setText("源地址：" + Hawk.get("api_url", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSearchView) {
            Hawk.put("search_view", Hawk.get("search_view", 1) == 0 ? 1 : 0);
        } else if (v.getId() == R.id.tvHomeFirst) {
            mSpDataUtil.saveIntValue("pre_key_home_first", mSpDataUtil.getIntValue("pre_key_home_first", 1) != 0 ? 0 : 1);
        } else if (v.getId() == R.id.tvApi) {
            showInputDialog();
        } else if (v.getId() == R.id.tvAbout) {
            new AboutDialog2(this).show();
        } else if (v.getId() == R.id.tvVersion) {
            new QrcodeDialog(this).show();
        }
        showValues();
    }

    private void showInputDialog() {
        InputDialog dialog = new InputDialog(this);
        dialog.setOnListener(new InputDialog.OnListener() {
            @Override
            public void onChange(String value) {
                Hawk.put("api_url", value);
                ArrayList<String> history = Hawk.get("play_history", new ArrayList<>());
                history.remove(value);
                history.add(0, value);
                Hawk.put("play_history", history);
                showValues();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }
}
