package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.github.tvbox.osc.ui.adapter.ApiHistoryDialogAdapter;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.wuqi.bannana.tv.R;

import java.util.List;

/**
 * A titled list of earlier entries to pick from.
 */
public class ApiHistoryDialog extends BaseDialog {
    private final TvRecyclerView mList;

    public ApiHistoryDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_api_history);
        mList = findViewById(R.id.list);
        mList.setLayoutManager(new V7LinearLayoutManager(context, V7LinearLayoutManager.VERTICAL, false));
    }

    public void setTip(String tip) {
        ((TextView) findViewById(R.id.title)).setText(tip);
    }

    /**
     * select: the row scrolled to first.
     */
    public void setAdapter(ApiHistoryDialogAdapter.SelectDialogInterface selectDialogInterface, List<String> data, int select) {
        mList.setAdapter(new ApiHistoryDialogAdapter(selectDialogInterface, data));
        mList.scrollToPosition(select);
    }
}
