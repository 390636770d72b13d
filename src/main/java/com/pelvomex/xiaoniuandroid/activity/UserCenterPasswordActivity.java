/*
 * Two-step password reset. btnCaptcha checks the mobile number and requests a code via service 102
 * with bizCode 2, and the reply stores the code in _strCaptcha. btnSave checks the password
 * format, compares the typed code with the stored one, then sends service 103. setResultJsonData
 * tells the two replies apart by service number.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * <b>用户-找回/修改密码</b>：手机验证码（102，bizCode 2）后设置新密码（103）
 */
public class UserCenterPasswordActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Null until a 102 reply arrives; equals against null is false, so saving is refused until a
	 * code has been received.
	 */
	private String _strCaptcha = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_password);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		// 已登录时带出本人手机号
		if (NiuApplication.getInstance().getUserInfo() != null) {
			((EditText) findViewById(R.id.Mobile)).setText(NiuApplication.getInstance().getUserInfo().getMobile());
		}
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnCaptcha).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			break;
		case R.id.btnCaptcha:
			// The mobile number must be 11 digits starting with 1.
			if (VerifyUtils.doVerifyRequired(this, text(R.id.Mobile), "^1\\d{10}$", "手机号码不能为空", "手机号码格式或长度不正确")) {
				NiuDataParser parser = new NiuDataParser(102);
				parser.setData("mobile", text(R.id.Mobile));
				parser.setData("bizCode", "2");
				new NiuAsyncHttp(102, this).doCommunicate(parser.getData());
			}
			break;
		case R.id.btnSave:
			// The password must be 6 to 20 letters, digits or underscores.
			if (!VerifyUtils.doVerifyRequired(this, text(R.id.PasswordOne), "^\\w{6,20}$", "密码不能为空", "请设置 6-20 位密码")) {
				return;
			}
			// The code is checked locally against the one from the 102 reply before anything is
			// sent.
			if (!text(R.id.Captcha).equals(_strCaptcha)) {
				Toast.makeText(this, "手机验证码不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			NiuDataParser parser = new NiuDataParser(103);
			parser.setData("mobile", text(R.id.Mobile));
			parser.setData("captcha", text(R.id.Captcha));
			parser.setData("password", text(R.id.PasswordOne));
			// The dialog is shown only for 103; the hide in the result handler does nothing when
			// no dialog is showing.
			showWaitDialog();
			new NiuAsyncHttp(103, this).doCommunicate(parser.getData());
			break;
		}
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject body = resultData == null ? null : resultData.getAsJsonObject("body");
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
		} else if (nService == 102) {
			// A successful 102 reply only stores the code; nothing is shown to the user.
			_strCaptcha = body.getAsJsonObject("content").get("captcha").getAsString();
		} else {
			Toast.makeText(this, "密码已修改", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
