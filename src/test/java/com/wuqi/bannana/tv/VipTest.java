/*
 * Robolectric tests of the recommended-apps screen, the activation dialog, the VIP purchase dialog
 * and Initer, all served by TestServer with bodies wrapped by ok. The SP flag pre_key_actived
 * decides the path. When it is unset, AppRecommendActivity opens an ActiveDialog; when it is set,
 * the screen loads /app/list and, if /user answers, shows a BuyVipDialog. recommend builds the
 * screen and waits for the fetches, while row, activate, buyDialog and color drive or read rows
 * and dialogs. Downloads come from the same server, and installs are checked as started intents.
 */
package com.wuqi.bannana.tv;

import static com.wuqi.bannana.tv.TestServer.idle;
import static com.wuqi.bannana.tv.TestServer.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.AppRecommendActivity;
import com.github.tvbox.osc.ui.activity.UiHelper;
import com.github.tvbox.osc.ui.dialog.ActiveDialog;
import com.github.tvbox.osc.ui.dialog.BuyVipDialog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.uisupport.update.Initer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
	@Rule
	public final TestServer s = new TestServer();

	private Activity recommend() throws Exception {
		Activity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		// 500 ms, run as 25 steps of 20 ms, lets the list and user fetches return.
		idle(500);
		return activity;
	}

	private static View row(Activity activity, int position) {
		return TestServer.row(activity.getWindow().getDecorView(), R.id.app_recommend_RV, position);
	}

	@Test
	public void recommendedAppsListAndBothClicksDownloadAndInstall() throws Exception {
		// A has every field the row shows plus an empty iconUrl; B has only a name and a url.
		s.answers.put("/app/list", ok("[{\"name\":\"A\",\"brief\":\"a app\",\"versionName\":\"1.0\",\"size\":\"5M\",\"downloadCount\":3,\"url\":\""
				+ s.url("/a.apk") + "\",\"iconUrl\":\"\"},{\"name\":\"B\",\"url\":\"" + s.url("/b.apk") + "\"}]"));
		// new char[20000] is all '\0', so replace yields 20000 'x' characters. That body is large
		// enough for the download to report steps below 100%.
		s.answers.put("/a.apk", new String(new char[20000]).replace('\0', 'x'));
		s.answers.put("/b.apk", "apk b");
		// Marks the device activated so no activation dialog stands in front of the list.
		s.sp.saveBooleanValue("pre_key_actived", true);
		Activity activity = recommend();
		View first = row(activity, 0);
		assertEquals("A", ((TextView) first.findViewById(R.id.tvAppName)).getText());
		assertEquals("a app", ((TextView) first.findViewById(R.id.tvBrief)).getText());
		// The count line joins versionName, size in brackets and downloadCount: 1.0, 5M, 3.
		assertEquals("版本：1.0【5M】3次安装", ((TextView) first.findViewById(R.id.tv_install_count)).getText());
		// An empty iconUrl leaves the placeholder drawable in place.
		assertEquals(R.drawable.img_loading_placeholder, shadowOf(((ImageView) first.findViewById(com.uisupport.R.id.app_icon)).getDrawable()).getCreatedFromResId());

		Button btn = first.findViewById(R.id.install_btn);
		List<String> texts = new ArrayList<>();
		// Every text the button takes is recorded, since the progress steps are gone by the time
		// the download ends.
		btn.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence c, int a, int b, int d) { }

			public void onTextChanged(CharSequence c, int a, int b, int d) { }

			public void afterTextChanged(Editable e) {
				texts.add(e.toString());
			}
		});
		btn.performClick();
		idle(500);
		// "[1-9][0-9]?%" matches only 1% to 99%, so at least one step between 0 and 100 must have
		// been shown besides 100%. The recorded list serves as the failure message.
		assertTrue(texts.toString(), texts.contains("100%") && texts.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));
		assertEquals("安装", btn.getText().toString());
		// The finished download starts an ACTION_VIEW intent with the APK MIME type.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A click on the row, not the button, also downloads and installs B.
		row(activity, 1).performClick();
		idle(500);
		assertEquals("安装", ((Button) row(activity, 1).findViewById(R.id.install_btn)).getText());
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// The title view finishes the screen.
		activity.findViewById(R.id.title_recommend_tv).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedFetchKeepsListAndFailedDownloadSaysSo() throws Exception {
		s.sp.saveBooleanValue("pre_key_actived", true);
		Activity activity = recommend();
		// /app/list has no answer here, so its 404 leaves the list empty.
		assertEquals(0, ((RecyclerView) activity.findViewById(R.id.app_recommend_RV)).getAdapter().getItemCount());
		Button btn = new Button(activity);
		// downloadAppInstall works with any button. /missing.apk gets a 404, which must show the
		// failure text both on the button and as a toast.
		UiHelper.downloadAppInstall(activity, s.url("/missing.apk"), btn);
		idle(300);
		assertEquals("下载失败", btn.getText());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	private void activate(Dialog dialog, String name, String pwd) throws Exception {
		((EditText) dialog.findViewById(R.id.input_name)).setText(name);
		((EditText) dialog.findViewById(R.id.input_password)).setText(pwd);
		dialog.findViewById(R.id.ok_btn).performClick();
		// Waits 300 ms for the account check to come back.
		idle(300);
	}

	@Test
	public void activationGateChecksTheAccount() throws Exception {
		// Without pre_key_actived, the screen opens the ActiveDialog.
		Activity activity = recommend();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ActiveDialog && dialog.isShowing());
		activate(dialog, "", "pwd");
		assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
		// /account/check has no answer yet, and its 404 gives the network-error toast.
		activate(dialog, "name", "pwd");
		assertEquals("网络或服务器错误，请检查网络", ShadowToast.getTextOfLatestToast());
		// resultStatus is true but errorCode is 403, so the check fails. resultData becomes the
		// toast, the flag stays unset and the dialog stays open.
		s.answers.put("/account/check", "{\"resultStatus\":true,\"errorCode\":\"403\",\"resultData\":\"refused\"}");
		activate(dialog, "name", "pwd");
		assertEquals("refused", ShadowToast.getTextOfLatestToast());
		assertTrue(!s.sp.getBooleanValue("pre_key_actived", false) && dialog.isShowing());
		// errorCode 200 activates the device: the flag is saved and the dialog closes.
		s.answers.put("/account/check", "{\"resultStatus\":true,\"errorCode\":\"200\",\"resultData\":\"\"}");
		activate(dialog, "name", "pwd");
		assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
		assertTrue(s.sp.getBooleanValue("pre_key_actived", false) && !dialog.isShowing());

		Activity other = recommend();
		// Clearing the flag again makes loginCheckBuyVip show the gate on the second screen, and
		// its cancel button must leave both screens finishing.
		s.sp.saveBooleanValue("pre_key_actived", false);
		UiHelper.loginCheckBuyVip(other);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		assertTrue(activity.isFinishing() && other.isFinishing());
	}

	private BuyVipDialog buyDialog(String goods) throws Exception {
		// vip is false and the answer carries goods and a title, so the purchase dialog opens over
		// the activated screen.
		s.answers.put("/user", ok("{\"vip\":false,\"vipTitle\":\"VIP title\",\"goodsList\":" + goods + "}"));
		s.sp.saveBooleanValue("pre_key_actived", true);
		recommend();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BuyVipDialog && dialog.isShowing());
		return (BuyVipDialog) dialog;
	}

	private static int color(Dialog dialog, int position) {
		// Reads the name colour of a goods row, which marks the highlighted row.
		return ((TextView) TestServer.row(dialog.getWindow().getDecorView(), R.id.goodsRV, position).findViewById(R.id.tvChannelName)).getCurrentTextColor();
	}

	@Test
	public void buyVipShowsGoodsMovesHighlightAndTogglesQr() throws Exception {
		// ids 1, 3, 2: a row is highlighted when its id minus one is the selected position
		BuyVipDialog dialog = buyDialog("[{\"id\":1,\"name\":\"g1\"},{\"id\":3,\"name\":\"g3\"},{\"id\":2,\"name\":\"g2\"}]");
		int highlight = RuntimeEnvironment.getApplication().getColor(R.color.color_3700B3);
		TextView tip = dialog.findViewById(R.id.tip_tv);
		TextView buy = dialog.findViewById(R.id.sure_buy_btn);
		assertEquals("VIP title", ((TextView) dialog.findViewById(R.id.tipInfo)).getText());
		assertTrue(((TextView) dialog.findViewById(R.id.okBtn)).getText().toString().startsWith("当前设备默认账号："));
		// The first goods item starts out selected: its name is in the tip and row 0 carries the
		// highlight.
		assertEquals("g1", tip.getText());
		assertEquals(highlight, color(dialog, 0));

		RecyclerView rv = dialog.findViewById(R.id.goodsRV);
		// Clicking row 1 (id 3) selects position 1, so the tip shows g3.
		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		idle(100);
		assertEquals("g3", tip.getText());
		// Rebinding redraws the colours. Row 2 has id 2, and 2 − 1 = 1 matches the selection,
		// while row 1 (id 3, so 2) loses the highlight.
		rv.getAdapter().notifyDataSetChanged();
		idle(100);
		assertEquals(highlight, color(dialog, 2));
		assertTrue(color(dialog, 1) != highlight);
		// Focus alone selects a row: row 2 gaining focus puts g2 in the tip.
		rv.findViewHolderForAdapterPosition(2).itemView.requestFocus();
		idle(100);
		assertEquals("g2", tip.getText());
		View first = rv.findViewHolderForAdapterPosition(0).itemView;
		first.requestFocus();
		// Releasing the centre key on focused row 0 clicks it, which gives g1 and, since id 1
		// gives 0, puts the highlight back on row 0.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		idle(100);
		assertEquals("g1", tip.getText());
		assertEquals(highlight, color(dialog, 0));

		// The order answers with a pay string, which is turned into the QR image.
		s.answers.put("/order", ok("\"pay://order/1\""));
		buy.performClick();
		idle(1000);
		// The order request names the selected goods item in goodsName.
		assertEquals("g1", s.last("/order").getRequestUrl().queryParameter("goodsName"));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.qr_code_layout).getVisibility());
		assertTrue(((ImageView) dialog.findViewById(R.id.tip_img)).getDrawable() instanceof BitmapDrawable);
		assertEquals("返回", buy.getText());
		// While the QR is shown, the same button returns to the goods list and restores its label.
		buy.performClick();
		assertEquals(View.GONE, dialog.findViewById(R.id.qr_code_layout).getVisibility());
		assertEquals("确定购买", buy.getText());

		// MENU shows the QR layout again, this time without any click on the button.
		dialog.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.qr_code_layout).getVisibility());
		idle(1000);
		// Counts requests after the 1000 ms wait, so the next click can be shown to send no new
		// order.
		int orders = s.received.size();
		buy.performClick();
		// Clicking while the QR is up returns to the goods list.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.goodsRV).getVisibility());
		assertEquals(orders, s.received.size());
	}

	@Test
	public void emptyGoodsListAndFailedOrder() throws Exception {
		BuyVipDialog dialog = buyDialog("[]");
		// An empty goods list gives no rows and an empty tip, and buying then ends in the
		// QR-failure toast.
		assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.goodsRV)).getAdapter().getItemCount());
		assertEquals("", ((TextView) dialog.findViewById(R.id.tip_tv)).getText().toString());
		dialog.findViewById(R.id.sure_buy_btn).performClick();
		idle(300);
		assertEquals("获取二维码失败，请检查网络后重试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initerHandsTheApplicationContextOn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Initer.init, given an activity, must leave HttpDoRequest holding the application context
		// rather than the activity.
		Initer.init(activity);
		assertSame(RuntimeEnvironment.getApplication(), TestServer.field(HttpDoRequest.class, "mContext").get(HttpDoRequest.getInstance(activity)));
	}
}
