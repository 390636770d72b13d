/*
 * Edits the search conditions of a vehicle list. It receives a NiuDataParser in the CONDITIONS
 * extra and fills the plate field and the free-only switch from its vehicleCode and isFree keys.
 * On confirm it writes both keys back and returns the same object as RESULT_OK. Clear resets the
 * object and the fields but stays on the screen, and back leaves without setting a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

/**
 * 车船查询条件：车牌/船号、只看接单中；确定后把条件（CONDITIONS）交回列表
 */
public class VehicleSearchActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * The caller's conditions object, which every button edits or returns as the same instance.
	 */
	private NiuDataParser _niuDataParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_search);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		// There is no null check here, so the caller must pass CONDITIONS.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");
		((NiuItem) findViewById(R.id.VehicleCode)).setEditContent((String) _niuDataParser.getDataByKey("vehicleCode"));
		((NiuItemBoolean) findViewById(R.id.isFree)).setChecked(Boolean.TRUE.equals(_niuDataParser.getDataByKey("isFree")));
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClean:
			// clearAndRebuild drops every key, including isMyVehicle, which is why the flag from
			// the intent is put back below.
			_niuDataParser.clearAndRebuild();
			// 我的车船的条件清空后仍只查我的
			if (getIntent().getBooleanExtra("isMyVehicle", false)) {
				_niuDataParser.setData("isMyVehicle", true);
			}
			((NiuItem) findViewById(R.id.VehicleCode)).setEditContent(null);
			((NiuItemBoolean) findViewById(R.id.isFree)).setChecked(false);
			break;
		case R.id.btnCommit:
			String code = ((NiuItem) findViewById(R.id.VehicleCode)).getEditContent();
			// Empty text is stored as null rather than as an empty string.
			_niuDataParser.setData("vehicleCode", TextUtils.isEmpty(code) ? null : code);
			// An unchecked switch is stored as null, not false, so the key is present only when it
			// means "free only". onCreate reads it back with Boolean.TRUE.equals.
			_niuDataParser.setData("isFree", ((NiuItemBoolean) findViewById(R.id.isFree)).isChecked() ? true : null);
			setResult(RESULT_OK, new Intent().putExtra("CONDITIONS", _niuDataParser));
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		}
	}
}
