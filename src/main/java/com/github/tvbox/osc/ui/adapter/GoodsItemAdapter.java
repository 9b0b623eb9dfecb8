/*
 * List adapter for Goods rows that highlights one selected entry. The selection is held as
 * mSelectIndex, and a row counts as selected when its item's id minus one equals that index.
 * setSelectedIndex posts the change to the main looper, then rebinds the old and new positions so
 * convert repaints both.
 */
package com.github.tvbox.osc.ui.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uisupport.bean.Goods;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;

public class GoodsItemAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    /**
     * -1 means no row is selected.
     */
    private int mSelectIndex = -1;

    private Handler mHandler;

    public GoodsItemAdapter() {
        super(R.layout.item_goods, new ArrayList<>());
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        TextView nameTv = helper.getView(R.id.tvChannelName);
        ImageView goIcon = helper.getView(R.id.go_icon);
        nameTv.setText(item.getName());
        // Example: mSelectIndex 2 highlights the Goods whose id is 3. This lines up with the
        // rebound positions only while ids run one above list positions.
        if ((item.getId() - 1) == mSelectIndex) {
            nameTv.setTextColor(mContext.getResources().getColor(R.color.color_3700B3));
            goIcon.setVisibility(View.VISIBLE);
        } else {
            nameTv.setTextColor(Color.DKGRAY);
            goIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectedIndex(final int index) {
        // This compares against the value at call time, while the assignment happens later inside
        // the posted task.
        if (index == mSelectIndex)
            return;
        if (mHandler != null) {
            mHandler.post(() -> {
                // The previous index is captured before it is overwritten, so the old row can be
                // rebound and lose its highlight.
                int curSelected = mSelectIndex;
                mSelectIndex = index;
                if (curSelected != -1) {
                    notifyItemChanged(curSelected);
                }
                if (mSelectIndex != -1) {
                    notifyItemChanged(mSelectIndex);
                }
            });
        }
    }
}
