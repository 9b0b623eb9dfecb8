/*
 * Shows an about dialog with a fixed disclaimer, the app's own version name, and a QR image loaded
 * with Glide from the wxQrCode URL in the app's URL configuration.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.tvbox.osc.base.App;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SurportUtil;
import com.wuqi.bannana.tv.R;

public class QrcodeDialog extends BaseDialog {
    public QrcodeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_about);
        ImageView imgQrCode = findViewById(R.id.img_wx_qrcode);
        TextView  txtAbout = findViewById(R.id.about_tv);
        String about = "本软件只提供聚合展示功能，所有资源来自网上, 软件不参与任何制作, 上传, 储存, 下载等内容. 软件仅供学习参考\n" +
                "版本号：" + PhoneParams.getAppSelfVersionName(getContext());
        txtAbout.setText(about);
        String imageUrl = SurportUtil.getUrlConfig(getContext()).wxQrCode;
        // Both the memory cache and the disk cache are skipped, so the image is fetched again each
        // time this dialog is built. The placeholder is shown while loading and also on failure.
        // The application context ties the load to the app, not to the dialog.
        Glide.with(App.getInstance().getApplicationContext()).load(imageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.img_loading_placeholder)
                .error(R.drawable.img_loading_placeholder)
                .into(imgQrCode);
    }
}
