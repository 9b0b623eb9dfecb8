/*
 * Shows a cancelable loading dialog with a rotating image and a message line. The text can be set
 * from a string resource or a plain string, or it can be hidden. The view is inflated by hand with
 * the Exitdialog style rather than built through BaseDialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.wuqi.bannana.tv.R;

public class LiveLoadingDialog extends Dialog {
    private TextView tv_loading;
    public LiveLoadingDialog(Context context) {
        super(context, R.style.Exitdialog);
        View view = LayoutInflater.from(context).inflate(R.layout.live_loading_dialog,null);
        tv_loading = view.findViewById(R.id.live_loading_tv);
        ImageView img = view.findViewById(R.id.live_loading_img);
        Animation anim = AnimationUtils.loadAnimation(context,R.anim.loading_rotate);
        // The rotation starts during construction, so it is already running when the dialog is
        // first shown.
        img.startAnimation(anim);
        setCancelable(true);
        setContentView(view);
    }

    public void setLoadingMsg(int res){
        tv_loading.setText(res);
    }
    public void setLoadingMsg(String tip){
        tv_loading.setText(tip);
    }
    /**
     * The message is hidden but keeps no space, because GONE removes it from the layout.
     */
    public void setMsgGone(){
        tv_loading.setVisibility(View.GONE);
    }
}
