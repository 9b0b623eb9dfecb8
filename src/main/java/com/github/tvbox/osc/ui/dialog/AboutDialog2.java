/*
 * Shows the about layout with the QR-code image hidden. The one-argument constructor fills the
 * title with a fixed disclaimer and the body with a tappable HTML link; the two-argument
 * constructor shows the caller's title and hides the body.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wuqi.bannana.tv.R;

public class AboutDialog2 extends BaseDialog {
	public AboutDialog2(Context context) {
		super(context);
		// The layout must be set before any findViewById call, because those lookups search this
		// content view.
		setContentView(R.layout.dialog_about);
		ImageView wxImg = findViewById(R.id.img_wx_qrcode);
		wxImg.setVisibility(View.GONE);
		String aboutStr = "本软件只提供聚合展示功能，所有资源来自网上, 软件不参与影片任何制作, 上传, 储存, 下载等内容. 软件仅供学习参考\n" +
				"代码开源地址：";
		TextView titleTv = findViewById(R.id.about_title_tv);
		TextView aboutTv = findViewById(R.id.about_tv);
		titleTv.setText(aboutStr);
		String shareUrl = "<a href='https://github.com/example-user/TVBoxOSC'>https://github.com/example-user/TVBoxOSC</a>";
		// Html.fromHtml turns the anchor tag into a link span; the LinkMovementMethod on the next
		// line is what lets a tap open it.
		aboutTv.setText(Html.fromHtml(shareUrl));
		aboutTv.setMovementMethod(LinkMovementMethod.getInstance());
		aboutTv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
	}

	public AboutDialog2(Context context, String title) {
		super(context);
		setContentView(R.layout.dialog_about);
		ImageView wxImg = findViewById(R.id.img_wx_qrcode);
		wxImg.setVisibility(View.GONE);

		TextView titleTv = findViewById(R.id.about_title_tv);
		TextView aboutTv = findViewById(R.id.about_tv);
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
		aboutTv.setMovementMethod(LinkMovementMethod.getInstance());
		// INVISIBLE keeps the body's space in the layout, unlike GONE on the image.
		aboutTv.setVisibility(View.INVISIBLE);
	}
}
