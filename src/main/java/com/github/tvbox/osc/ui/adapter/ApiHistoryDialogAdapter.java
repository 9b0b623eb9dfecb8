package com.github.tvbox.osc.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of earlier entries: a row click picks its value, its delete control removes it and reports
 * the rows left.
 */
public class ApiHistoryDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public interface SelectDialogInterface {
        void click(String value);

        void del(String value, ArrayList<String> data);
    }

    private final SelectDialogInterface dialogInterface;

    public ApiHistoryDialogAdapter(SelectDialogInterface dialogInterface, List<String> data) {
        super(R.layout.item_dialog_api_history, new ArrayList<>(data));
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvName, item);
        helper.itemView.setOnClickListener(v -> dialogInterface.click(item));
        helper.getView(R.id.tvDel).setOnClickListener(v -> {
            getData().remove(item);
            notifyDataSetChanged();
            dialogInterface.del(item, new ArrayList<>(getData()));
        });
    }
}
