/*
 * Collects a rejection reason and sends it with the orderID extra as service 1223. Success
 * finishes with RESULT_OK; failure shows an alert and keeps the screen open.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * 拒绝结算（委托方）：1223 orderID、rejectReason，成功 RESULT_OK
 */
public class SettlementRejectActivity extends NiuBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement_reject);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			return;
		}
		// The reason is trimmed first, so a whitespace-only reason counts as empty and is refused.
		String reason = ((EditText) findViewById(R.id.Desc)).getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			ViewUtils.alertMessage(this, getString(R.string.order_reject_hint));
			return;
		}
		NiuDataParser niuDataParser = new NiuDataParser(1223);
		niuDataParser.setData("orderID", getIntent().getStringExtra("orderID"));
		niuDataParser.setData("rejectReason", reason);
		new NiuAsyncHttp(1223, this).doCommunicate(niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = resultData == null ? null : resultData.getAsJsonObject("body");
		// Any non-negative code counts as success.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			// The alert gets the body, which is null when there was no response.
			ViewUtils.alertMessage(this, jsonBody);
		}
	}
}
