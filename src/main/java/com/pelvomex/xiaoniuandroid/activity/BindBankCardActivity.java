/*
 * Bank card binding form: the holder name is shown from the current user, and Save sends the bank
 * name and card number as service 1226. setResultJsonData hides the wait dialog and either alerts
 * the error or toasts success, sets RESULT_OK and closes.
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
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * 绑定银行卡（自然人，持卡人为本人）：1226，成功后 RESULT_OK
 */
public class BindBankCardActivity extends NiuBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bank_card);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.mine_bind_card);
		((TextView) findViewById(R.id.Name)).setText(NiuApplication.getInstance().getCurrentUserName());
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click other than back is treated as Save.
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			return;
		}
		NiuDataParser parser = new NiuDataParser(1226);
		parser.setData("bankName", ((EditText) findViewById(R.id.OpeningBank)).getText().toString().trim());
		// Spaces used to group digits are removed; e.g. "6222 0000 1111" is sent as
		// "622200001111", while the bank name is only trimmed.
		parser.setData("cardNo", ((EditText) findViewById(R.id.BankAccount)).getText().toString().replace(" ", ""));
		showWaitDialog();
		new NiuAsyncHttp(1226, this).doCommunicate(parser.getData());
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject body = resultData == null ? null : resultData.getAsJsonObject("body");
		// A null reply, missing body or negative code all lead to the alert, and the screen stays
		// open for another attempt.
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
		} else {
			Toast.makeText(this, R.string.mine_bind_card_ok, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
