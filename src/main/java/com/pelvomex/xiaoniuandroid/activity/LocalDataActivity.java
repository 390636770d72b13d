/*
 * Lets the user choose a saved address of the kind given by the from extra, or type a new one, and
 * returns it as a LocalAddressInfo. Saved rows are shown as city name followed by address, in the
 * same order as _listData, so a tapped position indexes straight into it. The address field starts
 * with the address extra.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.LocalAddressInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.util.ArrayList;

/**
 * 常用地址：列出本机保存的该类地址（extra from：1 收货 2 发货），选一条或输入新地址，返回 LocalAddressInfo
 */
public class LocalDataActivity extends NiuBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Same order as the displayed rows.
	 */
	private ArrayList<LocalAddressInfo> _listData;
	private EditText vAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_data);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		vAddress = (EditText) findViewById(R.id.address);
		vAddress.setText(getIntent().getStringExtra("address"));
		_listData = Utils.getAddressFromLocal(getIntent().getStringExtra("from"));
		ArrayList<String> rows = new ArrayList<String>();
		for (LocalAddressInfo info : _listData) {
			rows.add(info.getCityName() + info.getAddress());
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.view_menu_item, rows));
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		back(_listData.get(position));
	}

	@Override
	public void onClick(View v) {
		// A blank or whitespace-only entry makes the OK button do nothing.
		if (v.getId() == R.id.btn_ok_activity && !TextUtils.isEmpty(vAddress.getText().toString().trim())) {
			// 手填的地址不带城市
			back(new LocalAddressInfo(null, null, vAddress.getText().toString().trim()));
		} else if (v.getId() == R.id.btn_back_activity) {
			finish();
		}
	}

	/**
	 * Both the list tap and the OK button return through here with RESULT_OK under the key
	 * LocalAddressInfo.
	 */
	private void back(LocalAddressInfo info) {
		Intent intent = new Intent();
		intent.putExtra("LocalAddressInfo", info);
		setResult(RESULT_OK, intent);
		finish();
	}
}
