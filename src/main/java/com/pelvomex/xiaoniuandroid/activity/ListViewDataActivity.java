/*
 * Lists ratings (service 906) or complaints (service 1218) received by the target in the companyID
 * extra. onCreate picks the service from the type extra, where only 1 means complaints, and sends
 * one request with ratingType 2 for complaints or 1 for ratings, busiType defaulting to 1 and
 * pageSize -1. setResultJsonData appends the decoded entries to the list shared with the adapter,
 * refreshes it and shows the empty view when nothing came back.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ComplainInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 公司（或司机）收到的评价（type 0，906）或投诉（type 1，1218）；extra companyID 为对象，busiType 1 订单 2 运单
 */
public class ListViewDataActivity extends NiuBaseActivity {

	private int _nService;
	/**
	 * The same list object is given to NiuAdapter, so it is filled in place and the adapter is
	 * notified instead of being replaced.
	 */
	private ArrayList<Object> _listData = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_data);
		int type = getIntent().getIntExtra("type", 0);
		_nService = type == 1 ? 1218 : 906;
		((TextView) findViewById(R.id.activity_title)).setText(type == 1 ? R.string.desc_complaint : R.string.desc_evaluate);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.list)).setAdapter(new NiuAdapter(_nService, _listData, this));
		NiuDataParser niuDataParser = new NiuDataParser(_nService);
		niuDataParser.setData("ratingTargetID", getIntent().getStringExtra("companyID"));
		niuDataParser.setData("ratingType", type == 1 ? 2 : 1);
		niuDataParser.setData("busiType", getIntent().getIntExtra("busiType", 1));
		niuDataParser.setData("pageSize", -1);
		new NiuAsyncHttp(_nService, this).doCommunicate(niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = resultData == null ? null : resultData.getAsJsonObject("body");
		// On an error reply an alert is shown and the list keeps what it had.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		JsonObject content = jsonBody.getAsJsonObject("content");
		// The service chosen in onCreate also decides which array and model type the reply is read
		// as.
		if (_nService == 906) {
			_listData.addAll(Utils.getListFromJson(content.getAsJsonArray("arrRatingInfo"),
					new TypeToken<ArrayList<RatingInfo>>() {
					}.getType()));
		} else {
			_listData.addAll(Utils.getListFromJson(content.getAsJsonArray("arrComplainInfo"),
					new TypeToken<ArrayList<ComplainInfo>>() {
					}.getType()));
		}
		((NiuAdapter) ((ListView) findViewById(R.id.list)).getAdapter()).notifyDataSetChanged();
		findViewById(R.id.empty).setVisibility(_listData.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
