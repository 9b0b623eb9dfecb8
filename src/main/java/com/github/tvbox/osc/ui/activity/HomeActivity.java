package com.github.tvbox.osc.ui.activity;

import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.ui.fragment.FirstFragment;
import com.wuqi.bannana.tv.R;

/**
 * The home screen: hosts FirstFragment.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, FirstFragment.newInstance(null))
                .commit();
    }
}
