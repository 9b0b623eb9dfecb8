/*
 * Adapter for search results that picks one of two row layouts from the Hawk value "search_view",
 * which defaults to 1. A value of 0 selects the lite layout and any other value selects the full
 * one. The setting is read in the constructor to choose the layout and again in every convert to
 * choose the binding branch. Both branches look up the source site's display name from ApiConfig
 * by the item's sourceKey.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.Movie;
import com.obnerel.commonsurport.util.NullUtil;
import com.orhanobut.hawk.Hawk;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseQuickAdapter<Movie.Video, BaseViewHolder> {
    public SearchResultAdapter() {
        // The layout is fixed when the adapter is constructed.
        super(Hawk.get("search_view", 1) == 0 ? R.layout.item_search_lite : R.layout.item_search, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Movie.Video item) {
        if (Hawk.get("search_view", 1) == 0) {
            if (ApiConfig.getInstance().getSiteBean(item.sourceKey) == null) {
                // In lite mode a row whose source site is unknown shows the name alone.
                helper.setText(R.id.tvName, item.name);
                return;
            }
            // Example: site "A", name "B", null type and note "HD" give "A  B  HD", with an empty
            // string standing in for the type.
            helper.setText(R.id.tvName, String.format("%s  %s %s %s", ApiConfig.getInstance().getSiteBean(item.sourceKey).getName(), item.name, NullUtil.isNull(item.type) ? "" : item.type, NullUtil.isNull(item.note) ? "" : item.note));
        } else {
            helper.setText(R.id.tvName, item.name);
            // When the site is unknown, tvSite is not written for this row.
            if (ApiConfig.getInstance().getSiteBean(item.sourceKey) != null) {
                helper.setText(R.id.tvSite, ApiConfig.getInstance().getSiteBean(item.sourceKey).getName());
            }

            // The note view is hidden for a null or empty note, and its text is set only when it
            // is shown.
            helper.setVisible(R.id.tvNote, item.note != null && !item.note.isEmpty());
            if (item.note != null && !item.note.isEmpty()) {
                helper.setText(R.id.tvNote, item.note);
            }
            ImageView ivThumb = helper.getView(R.id.ivThumb);
            // An empty pic sets the placeholder directly, so a recycled row does not keep an older
            // thumbnail.
            if (!NullUtil.isNull(item.pic)) {
                Glide.with(App.getInstance().getApplicationContext())
                        .load(item.pic)
                        .placeholder(R.drawable.img_loading_placeholder)
                        .error(R.drawable.img_loading_placeholder)
                        .into(ivThumb);
            } else {
                ivThumb.setImageResource(R.drawable.img_loading_placeholder);
            }
        }
    }
}
