/*
 * Multi-select picker for carrier companies: on start it requests service 1100 for companies of
 * type CARRIER, and setResultJsonData fills the list and pre-checks the IDs from HIS_IDS. Save
 * returns three parallel lists built from the checked rows in list order: IDs, names and full
 * company objects.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择可见的物流公司（服务 1100），多选；HIS_IDS 为已选公司ID（逗号分隔）
 * 返回 DICT_CHECKED_ITEM（公司ID）、DICT_CHECKED_ITEM_COMPANY_NAME、DICT_CHECKED_ITEM_COMPANY_INFO
 */
public class CompanySelectorActivity extends NiuBaseActivity {
	private ArrayList<CompanyInfo> _listData = new ArrayList<CompanyInfo>();
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.desc_company_selector);
		mList = (ListView) findViewById(R.id.list);
		// Multiple-choice mode tracks checks by row position, which matches the _listData index
		// used when saving and pre-checking.
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save_activity).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_save_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<CompanyInfo> companies = new ArrayList<CompanyInfo>();
				// Saving before the reply arrives returns three empty lists.
				for (int i = 0; i < _listData.size(); i++) {
					if (mList.isItemChecked(i)) {
						ids.add(_listData.get(i).getCompanyID());
						names.add(_listData.get(i).getAnyCompanyName());
						companies.add(_listData.get(i));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("DICT_CHECKED_ITEM", ids);
				intent.putExtra("DICT_CHECKED_ITEM_COMPANY_NAME", names);
				intent.putExtra("DICT_CHECKED_ITEM_COMPANY_INFO", companies);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		NiuDataParser niuDataParser = new NiuDataParser(1100);
		niuDataParser.setData("companyType", CompanyInfo.CARRIER);
		new NiuAsyncHttp(1100, this).doCommunicate(niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = resultData == null ? null : resultData.getAsJsonObject("body");
		// Failure shows an alert and leaves the list empty while the screen stays open.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		// Rows are appended to _listData rather than replacing it.
		_listData.addAll(Utils.getListFromJson(jsonBody.getAsJsonObject("content").getAsJsonArray("arrCompanyInfo"),
				new TypeToken<ArrayList<CompanyInfo>>() {
				}.getType()));
		mList.setAdapter(new NiuAdapter(2070, _listData, this));
		String hisIDs = getIntent().getStringExtra("HIS_IDS");
		// An empty or missing HIS_IDS checks nothing; e.g. "c1,c3" checks rows whose IDs equal c1
		// and c3 exactly, with no trimming around the commas.
		List<String> history = TextUtils.isEmpty(hisIDs) ? new ArrayList<String>() : Arrays.asList(hisIDs.split(","));
		for (int i = 0; i < _listData.size(); i++) {
			// Every row is set explicitly, so rows not in the history end up unchecked.
			mList.setItemChecked(i, history.contains(_listData.get(i).getCompanyID()));
		}
	}
}
