package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.wuqi.bannana.tv.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }
}
