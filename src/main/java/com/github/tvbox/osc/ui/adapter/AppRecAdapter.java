/*
 * Binds each recommended-app entry to an item_rec_app row: name, brief, a line with version, size
 * and install count, an icon loaded with Glide, and an install button. It keeps the Activity
 * passed in so button taps can call UiHelper.viewClick with the item's url and that button.
 */
package com.github.tvbox.osc.ui.adapter;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.ui.activity.UiHelper;
import com.obnerel.commonsurport.util.NullUtil;
import com.uisupport.bean.RspAppList;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;

public class AppRecAdapter extends BaseQuickAdapter<RspAppList.RecApp, BaseViewHolder> {
    private Activity mAct;

    public AppRecAdapter(Activity act) {
        super(R.layout.item_rec_app, new ArrayList<>());
        mAct = act;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspAppList.RecApp item) {
        helper.setText(R.id.tvAppName, item.name);
        helper.setText(R.id.tvBrief, item.brief);
        // Example: versionName "1.2", size "15M" and downloadCount 300 give "版本：1.2【15M】300次安装".
        helper.setText(R.id.tv_install_count, "版本：" + item.versionName + "【" + item.size + "】" + item.downloadCount + "次安装");

        Button btn=helper.getView(R.id.install_btn);
        // The listener is set again on every bind, so a recycled row's button acts on the item now
        // bound to it.
        btn.setOnClickListener(v -> {
            UiHelper.viewClick(mAct, item.url,btn);
        });

        ImageView ivPic = helper.getView(com.uisupport.R.id.app_icon);
        // When iconUrl is empty the placeholder is set directly, so a recycled row does not keep
        // the previous item's icon.
        if (!NullUtil.isNull(item.iconUrl)) {
            Glide.with(App.getInstance().getApplicationContext())
                    .load(item.iconUrl)
                    .placeholder(R.drawable.img_loading_placeholder)
                    .error(R.drawable.img_loading_placeholder)
                    .into(ivPic);
        }else {
            ivPic.setImageResource(R.drawable.img_loading_placeholder);
        }
    }
}
