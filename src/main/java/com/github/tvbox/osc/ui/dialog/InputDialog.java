/*
 * Shows a text entry dialog whose submit button passes the trimmed text to the registered listener
 * and then closes. A history button loads a string list stored in Hawk under "play_history" and
 * opens an ApiHistoryDialog where an entry can be picked into the field or deleted. The context
 * must be an Activity, and setOnListener must be called before submit or back is used.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.github.tvbox.osc.ui.adapter.ApiHistoryDialogAdapter;
import com.obnerel.commonsurport.util.NullUtil;
import com.orhanobut.hawk.Hawk;
import com.wuqi.bannana.tv.R;

import java.util.ArrayList;

public class InputDialog extends BaseDialog {

    public interface OnListener {
        void onChange(String value);
        void onCancel();
    }
    
    OnListener listener = null;
    private EditText mEt;

    public InputDialog(Context context) {
        super(context);
        // The cast means that building this with a context that is not an Activity throws
        // ClassCastException.
        setOwnerActivity((Activity) context);
        setContentView(R.layout.dialog_input);
        mEt = findViewById(R.id.input);
        findViewById(R.id.inputSubmit).setOnClickListener(v -> {
            String text = mEt.getText().toString();
            // When the text is empty the listener is not called, but the dialog still closes.
            if (!NullUtil.isNull(text)) {
                listener.onChange(text.trim());
            }
            dismiss();
        });

        findViewById(R.id.url_history_img).setOnClickListener(v-> {
            showHistoryDlg();
        });
    }

    private void showHistoryDlg(){
        // A missing key yields an empty list, and an empty history opens no dialog.
        ArrayList<String> history = Hawk.get("play_history", new ArrayList<>());

        if(NullUtil.isNull(history)){
            return;
        }

        ApiHistoryDialog apiHistoryDialog = new ApiHistoryDialog(getContext());

        apiHistoryDialog.setTip("历史列表");
        apiHistoryDialog.setAdapter(new ApiHistoryDialogAdapter.SelectDialogInterface() {
            @Override
            public void click(String value) {
                if (!NullUtil.isNull(value)) {
                    mEt.setText(value);
                    // The cursor is moved to the end of the inserted value.
                    mEt.setSelection(value.length());
                }
                apiHistoryDialog.dismiss();
            }

            @Override
            public void del(String value, ArrayList<String> data) {
                // After a deletion the remaining list is saved back under the same key.
                Hawk.put("play_history", data);
            }
        }, history, 0);
        // The history dialog is not shown while the owner activity is finishing.
        if(!getOwnerActivity().isFinishing()) {
            apiHistoryDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        listener.onCancel();
        dismiss();
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }
}
