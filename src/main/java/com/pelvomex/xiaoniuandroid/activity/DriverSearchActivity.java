/*
 * Edits driver-search conditions carried in a NiuDataParser that the caller passes as the
 * CONDITIONS extra. Its company name, driver name, mobile and real-name values fill the fields on
 * open. Commit copies the fields back into the parser and returns it as CONDITIONS with RESULT_OK.
 * Clean resets both the parser and the fields, and back closes without setting a result.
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

public class DriverSearchActivity extends NiuBaseActivity implements
		View.OnClickListener {

	private NiuDataParser _niuDataParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_search);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		// The extra is cast directly and read straight away, so this screen needs a CONDITIONS
		// parser in its intent; a missing isRealname value shows as unchecked.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra(
				"CONDITIONS");
		((NiuItem) findViewById(R.id.CompanyName))
				.setEditContent((String) _niuDataParser
						.getDataByKey("companyName"));

		((NiuItem) findViewById(R.id.DriverName))
				.setEditContent((String) _niuDataParser
						.getDataByKey("name"));

		((NiuItem) findViewById(R.id.Mobile))
				.setEditContent((String) _niuDataParser
						.getDataByKey("mobile"));

		((NiuItemBoolean) findViewById(R.id.isRealname))
				.setChecked(_niuDataParser
						.getDataByKey("isRealname") != null ? (Boolean) _niuDataParser
						.getDataByKey("isRealname") : false);

		findViewById(R.id.isRealname).setOnClickListener(this);
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	/**
	 * Empty text fields are stored as null, so a cleared field drops that condition rather than
	 * matching an empty string.
	 */
	public void searchData() {

		String companyName = ((NiuItem) findViewById(R.id.CompanyName))
				.getEditContent();

		String driverName = ((NiuItem) findViewById(R.id.DriverName))
				.getEditContent();

		String mobile = ((NiuItem) findViewById(R.id.Mobile)).getEditContent();

		boolean isRealname = ((NiuItemBoolean) findViewById(R.id.isRealname))
				.isChecked();

		_niuDataParser
				.setData("companyName",
						TextUtils.isEmpty(companyName) ? null : companyName);
		_niuDataParser.setData("name",
				TextUtils.isEmpty(driverName) ? null : driverName);
		_niuDataParser.setData("mobile",
				TextUtils.isEmpty(mobile) ? null : mobile);
		_niuDataParser.setData("isRealname", isRealname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none,
					R.anim.slide_right_out);
			break;
		case R.id.isRealname:
			// The checkbox state is written to the parser at once, though commit also writes it
			// again through searchData.
			_niuDataParser.setData("isRealname",
					((NiuItemBoolean) v).isChecked());
			break;
		case R.id.btnClean:
			// Resets the parser through clearAndRebuild and blanks every field, so a following
			// commit sends only the unchecked real-name flag.
			_niuDataParser.clearAndRebuild();
			((NiuItem) findViewById(R.id.CompanyName)).setEditContent(null);
			((NiuItem) findViewById(R.id.DriverName)).setEditContent(null);
			((NiuItem) findViewById(R.id.Mobile)).setEditContent(null);
			((NiuItemBoolean) findViewById(R.id.isRealname)).setChecked(false);
			break;
		case R.id.btnCommit:
			Intent intent = new Intent();
			// searchData runs first so the returned parser holds what is on screen.
			searchData();
			intent.putExtra("CONDITIONS", _niuDataParser);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_none,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}
}
