/*
 * Contact search screen whose list starts with fixed rows (fellow townsmen, trade permission)
 * followed by users found through service 114. The search button sends the trimmed number through
 * search(), and setResultJsonData reads a reply and replaces only the rows after fixedCount.
 * Tapping a row opens the screen that matches its item type. Subclasses override addFixedItems and
 * can call search with several comma-separated numbers.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.ListItemAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 添加联系人：按手机号查用户（114），结果行可加好友；另有同乡、交易权限申请两个入口
 */
public class AddContactActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Backing list shared with the adapter: fixed rows first, search results after them.
	 */
	protected ArrayList<ListItemInfo> items = new ArrayList<ListItemInfo>();
	private ListItemAdapter adapter;
	/**
	 * Count of leading fixed rows, taken right after addFixedItems so later result refreshes never
	 * remove them; a subclass that adds none gets 0.
	 */
	private int fixedCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = ((EditText) findViewById(R.id.query)).getText().toString().trim();
				// An empty or all-blank field sends no request.
				if (mobile.length() > 0)
					search(mobile);
			}
		});
		adapter = new ListItemAdapter(this, R.layout.com_add_friend_item, items);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Runs after the adapter is attached and before fixedCount is read, because the count is
		// taken from items immediately afterwards.
		addFixedItems();
		fixedCount = items.size();
	}

	protected void addFixedItems() {
		items.add(new ListItemInfo(null, "item_paisan", getString(R.string.contacts_paisan), getString(R.string.contacts_paisan_desc), null, false));
		items.add(new ListItemInfo(null, "item_trade_purview", getString(R.string.item_trade_purview), getString(R.string.contacts_trade_desc), null, false));
	}

	// 查这些手机号（逗号分隔）的用户
	protected void search(String mobiles) {
		NiuDataParser parser = new NiuDataParser(114);
		parser.setData("mobile", mobiles);
		// Asks for up to 200 matches in one page.
		parser.setData("pageSize", 200);
		new NiuAsyncHttp(114, this).doCommunicate(parser.getData());
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject body = resultData != null ? (JsonObject) resultData.get("body") : null;
		// A null reply, a missing body or a negative code shows an alert and leaves the current
		// list untouched.
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
			return;
		}
		ArrayList<UserAbstractInfo> users = Utils.getListFromJson(body.getAsJsonObject("content").getAsJsonArray("arrUserAbstractInfo"),
				new TypeToken<ArrayList<UserAbstractInfo>>() {}.getType());
		// Removing at index fixedCount again and again drops old results but keeps the fixed rows;
		// e.g. 2 fixed plus 3 old rows takes three removals and leaves 2.
		while (items.size() > fixedCount)
			items.remove(fixedCount);
		for (UserAbstractInfo u : users)
			items.add(new ListItemInfo(u.getUserID(), "user", u.getUserName(), u.getMobile(), u.getPortraitPhotoUrl(), true));
		adapter.notifyDataSetChanged();
		// The fixed rows stay visible even when no user matches; only a toast reports the empty
		// result.
		if (users.isEmpty())
			Toast.makeText(this, R.string.desc_no_matching_data, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItemInfo item = items.get(position);
		Intent intent;
		// Rows are told apart by their type string; any type other than the two fixed ones is
		// handled as a user row.
		if (item.getItemType().equals("item_paisan")) {
			intent = new Intent(this, PaisanActivity.class);
		} else if (item.getItemType().equals("item_trade_purview")) {
			intent = new Intent(this, TradePurviewActivity.class);
		} else {
			intent = new Intent(this, InfoDetailActivity.class);
			intent.putExtra("userID", item.getItemID());
			intent.putExtra("type", 0);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
