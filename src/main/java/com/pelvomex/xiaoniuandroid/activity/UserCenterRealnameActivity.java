/*
 * Real-name verification. It checks a name and an 18-character ID number, submits them as service
 * 104, and stores the returned user info in the application. With REALNAME_ONLY it then returns
 * RESULT_OK; otherwise it continues through goOn, which btnLater also calls without submitting.
 * The back button appears only with REALNAME_ONLY or showBackBtn, and the later button only
 * without REALNAME_ONLY.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * <b>用户-实名认证</b>：姓名、身份证号（104）。
 * REALNAME_ONLY 时完成后返回；注册流程中完成或稍后都进入主界面
 */
public class UserCenterRealnameActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * When true, this screen is a standalone step that returns to its caller instead of continuing
	 * registration.
	 */
	private boolean realnameOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_realname);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		realnameOnly = getIntent().getBooleanExtra("REALNAME_ONLY", false);
		boolean showBack = realnameOnly || getIntent().getBooleanExtra("showBackBtn", false);
		findViewById(R.id.btn_back_activity).setVisibility(showBack ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnLater).setVisibility(realnameOnly ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnLater).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			break;
		case R.id.btnLater:
			goOn();
			break;
		case R.id.btnSubmit:
			String name = ((EditText) findViewById(R.id.RealName)).getText().toString();
			String idNumber = ((EditText) findViewById(R.id.IDNumber)).getText().toString();
			// The name can be 1 to 20 characters of any kind. The ID number must be 17 digits
			// followed by a digit, X or x. If the name check fails, the ID check is not run.
			if (VerifyUtils.doVerifyRequired(this, name, "^.{1,20}$", "姓名不能为空", "姓名格式或长度不正确")
					&& VerifyUtils.doVerifyRequired(this, idNumber, "^\\d{17}[\\dXx]$", "身份证号码不能为空", "身份证号码格式不正确")) {
				NiuDataParser parser = new NiuDataParser(104);
				parser.setData("name", name);
				parser.setData("idNumber", idNumber);
				showWaitDialog();
				new NiuAsyncHttp(104, this).doCommunicate(parser.getData());
			}
			break;
		}
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject body = resultData == null ? null : resultData.getAsJsonObject("body");
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
			return;
		}
		// The application-wide user info is replaced with the server's copy before the screen
		// leaves.
		NiuApplication.getInstance().setUserInfo(
				Utils.getObjectFromJson(body.getAsJsonObject("content").get("userInfo"), UserInfo.class));
		if (realnameOnly) {
			setResult(RESULT_OK);
			finish();
		} else {
			goOn();
		}
	}

	// 注册流程：托运版回登录，其余进主界面
	private void goOn() {
		startActivity(new Intent(this, NiuApplication.getInstance().getBranchVersion() == 4
				? UserCenterLoginActivity.class : MainActivity.class));
		// The screen is finished after starting the next one, so back does not return here.
		finish();
	}
}
