/*
 * Drill-down city picker over the bundled city.json tree. mPath holds the entries chosen so far;
 * show() lists the children of the last one, or the top level, and each tap either descends or
 * finishes with the code of the deepest chosen entry and the names along the path. Back climbs one
 * level, and at the top leaves without a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.R;

import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 城市选择（src/main/assets/city.json：[编码, 名称, 下级]）：逐级选到 LEVEL 级（2 市、3 区县），
 * 下级列表首项“全部”选上级；SHOW_ALL 时顶层首项“不限”（-1000）。返回 CITY_CODE、CITES_NAME（各级名称以逗号连接）
 */
public class CitySelectorActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
	private int mLevel;
	private boolean mShowAll;
	private ArrayList<JsonArray> mPath = new ArrayList<JsonArray>();	// 已选的各级
	private ArrayList<JsonArray> mItems = new ArrayList<JsonArray>();	// 当前列表，null 为“全部/不限”
	private JsonArray mRoot;
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.desc_select_city);
		// Defaults to 3 levels when the caller gives none.
		mLevel = getIntent().getIntExtra("LEVEL", 3);
		mShowAll = getIntent().getBooleanExtra("SHOW_ALL", false);
		try {
			mRoot = JsonParser.parseReader(new InputStreamReader(getAssets().open("city.json"), "UTF-8")).getAsJsonArray();
		} catch (Exception e) {
			// An unreadable asset leaves an empty tree, so only the any-city row (with SHOW_ALL)
			// can be picked.
			mRoot = new JsonArray();
		}
		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		show();
	}

	private void show() {
		JsonArray children = mPath.isEmpty() ? mRoot : mPath.get(mPath.size() - 1).get(2).getAsJsonArray();
		mItems.clear();
		ArrayList<String> names = new ArrayList<String>();
		// The null row is added first, so list positions line up with mItems indexes.
		if (!mPath.isEmpty() || mShowAll) {
			mItems.add(null);
			names.add(mPath.isEmpty() ? getString(R.string.button_all_city)
					: getString(R.string.desc_all_of) + mPath.get(mPath.size() - 1).get(1).getAsString());
		}
		for (int i = 0; i < children.size(); i++) {
			mItems.add(children.get(i).getAsJsonArray());
			names.add(children.get(i).getAsJsonArray().get(1).getAsString());
		}
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JsonArray item = mItems.get(position);
		// The top-level null row finishes with code -1000 and the any-city label.
		if (item == null && mPath.isEmpty()) {
			finishWith("-1000", getString(R.string.button_all_city));
			return;
		}
		if (item != null) {
			mPath.add(item);
			// Descends while fewer than LEVEL entries are chosen and the entry has a children
			// element; e.g. with LEVEL 2, a province tap descends and the next city tap finishes.
			if (mPath.size() < mLevel && item.size() > 2) {
				show();
				return;
			}
		}
		// Reached by a leaf, the level limit or the all-of row; the all-of row leaves the parent
		// as deepest, e.g. province A then all-of-A returns A's code and the name "A".
		StringBuilder names = new StringBuilder();
		for (JsonArray a : mPath) {
			names.append(names.length() > 0 ? "," : "").append(a.get(1).getAsString());
		}
		finishWith(mPath.get(mPath.size() - 1).get(0).getAsString(), names.toString());
	}

	private void finishWith(String code, String names) {
		Intent intent = new Intent();
		intent.putExtra("CITY_CODE", code);
		intent.putExtra("CITES_NAME", names);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (mPath.isEmpty()) {
			super.onBackPressed();
		} else {
			// Dropping the last chosen entry redisplays its parent's list.
			mPath.remove(mPath.size() - 1);
			show();
		}
	}
}
