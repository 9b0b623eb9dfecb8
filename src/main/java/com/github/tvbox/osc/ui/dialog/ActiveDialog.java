/*
 * Activation dialog that checks an account name and password against a server on a background
 * thread, then reports the result on the owner activity's UI thread. On success it stores a
 * boolean preference and closes; cancelling closes the dialog and finishes every activity that
 * AppManager tracks.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.github.tvbox.osc.util.AppManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.uisupport.update.HttpUtil;
import com.uisupport.update.RspCheck;
import com.wuqi.bannana.tv.R;

public class ActiveDialog extends BaseDialog {
	private EditText mNameEt;
	private EditText mPwdEt;

	public ActiveDialog(Context context) {
		super(context);
		// The cast throws if the context is not an Activity; the owner activity is needed later
		// for runOnUiThread.
		setOwnerActivity((Activity) context);
		setContentView(R.layout.dialog_active);
		mNameEt = findViewById(R.id.input_name);
		mPwdEt = findViewById(R.id.input_password);
		findViewById(R.id.ok_btn).setOnClickListener(v -> checkAccount());
		findViewById(R.id.cancel_btn).setOnClickListener(v -> {
			dismiss();
			AppManager.getInstance().finishAllActivity();
		});
	}

	private void checkAccount() {
		final String name = mNameEt.getText().toString();
		final String pwd = mPwdEt.getText().toString();
		// Both fields must pass the NullUtil check, otherwise the request is skipped and the
		// empty-field toast shows instead.
		if (!NullUtil.isNull(name) && !NullUtil.isNull(pwd)) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// The check runs on this worker thread because Android rejects network calls
					// on the main thread.
					final RspCheck rspCheck = HttpUtil.checkAccount(getContext(), name, pwd);
					getOwnerActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null response or a false resultStatus is reported as a network or
							// server failure.
							if (rspCheck == null || !rspCheck.resultStatus) {
								UIUtil.showToast(getContext(), "网络或服务器错误，请检查网络");
							}else {
								// Only errorCode "200" counts as success; any other code shows the
								// server's resultData text and leaves the dialog open.
								if ("200".equalsIgnoreCase(rspCheck.errorCode)){
									UIUtil.showToast(getContext(), "激活成功");
									// Remember that this device has been activated
									new SPDataUtil(getContext()).saveBooleanValue("pre_key_actived", true);
									dismiss();
								}else {
									UIUtil.showToast(getContext(), rspCheck.resultData);
								}
							}
						}
					});
				}
			}.start();
		}else {
			UIUtil.showToast(getContext(), "账号密码不能为空");
		}
	}
}
