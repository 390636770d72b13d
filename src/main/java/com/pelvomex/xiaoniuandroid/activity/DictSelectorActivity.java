/*
 * Shows a list of dictionary entries and returns the one or ones the user picks. Entries come
 * either from the DATA extra, copied in order with a missing dict_id filled by the entry's index,
 * or from the DICT_TYPE section of dict.json through loadDict. The visible names are built in the
 * same order as mItems, so a ListView position is also an index into mItems. Rows whose dict_id
 * appears in HISTORY_IDS start checked. In single mode a tap returns the entry at once; in
 * multiple mode the save button collects every checked row.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.R;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字典选择：选项为 DATA（调用者给出，没有 dict_id 时以序号为 dict_id）或 src/main/assets/dict.json 里的 DICT_TYPE
 * （[dict_id, dict_code, dict_name]）；HISTORY_IDS 预选。单选点一项即返回 HashMap，多选按确定返回列表，都在 DICT_CHECKED_ITEM
 */
public class DictSelectorActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Backing entries in display order; every index here matches the same ListView position.
	 */
	private ArrayList<HashMap<String, Object>> mItems = new ArrayList<HashMap<String, Object>>();
	private boolean mSingle;
	private ListView mList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.desc_select);
		// Defaults to single choice when the SINGLE extra is absent.
		mSingle = getIntent().getBooleanExtra("SINGLE", true);
		ArrayList<HashMap> data = (ArrayList<HashMap>) getIntent().getSerializableExtra("DATA");
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				// Copies the caller's map so adding a dict_id below does not change the map held
				// in the Intent.
				HashMap<String, Object> item = new HashMap<String, Object>(data.get(i));
				if (item.get("dict_id") == null) {
					// The id is the entry's position as a string, e.g. the third entry with no
					// dict_id gets "2", which is also what HISTORY_IDS must hold to preselect it.
					item.put("dict_id", "" + i);
				}
				mItems.add(item);
			}
		} else {
			mItems = loadDict(this, getIntent().getStringExtra("DICT_TYPE"));
		}
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> item : mItems) {
			// Entries without a String dict_name show as null text in the row.
			names.add((String) item.get("dict_name"));
		}
		mList = (ListView) findViewById(R.id.list);
		mList.setChoiceMode(mSingle ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		mList.setAdapter(new ArrayAdapter<String>(this, mSingle ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, names));
		ArrayList<String> history = (ArrayList<String>) getIntent().getSerializableExtra("HISTORY_IDS");
		for (int i = 0; i < mItems.size(); i++) {
			// Ids are matched with equals against String entries, so a non-String dict_id never
			// matches. In single-choice mode checking a later row clears an earlier one, so only
			// the last matching row stays checked.
			mList.setItemChecked(i, history != null && history.contains(mItems.get(i).get("dict_id")));
		}
		mList.setOnItemClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The save button is shown only in multiple mode; single mode returns from onItemClick
		// instead.
		if (!mSingle) {
			findViewById(R.id.btn_save_activity).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_save_activity).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<HashMap<String, Object>> checked = new ArrayList<HashMap<String, Object>>();
					SparseBooleanArray positions = mList.getCheckedItemPositions();
					for (int i = 0; i < mItems.size(); i++) {
						// Rows never touched are absent from the sparse array and read as false.
						if (positions.get(i)) {
							checked.add(mItems.get(i));
						}
					}
					setResult(RESULT_OK, new Intent().putExtra("DICT_CHECKED_ITEM", checked));
					finish();
				}
			});
		}
	}

	/** 读 dict.json 里某类字典 */
	public static ArrayList<HashMap<String, Object>> loadDict(Context context, String dictType) {
		// Reads dict.json as one JSON object keyed by dictionary type, each value an array of [id,
		// code, name] arrays. An unknown type gives an empty list. Any exception, such as a
		// missing file or an entry with fewer than three elements, is printed and the entries read
		// so far are returned.
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		try {
			JsonObject dicts = JsonParser.parseReader(new InputStreamReader(context.getAssets().open("dict.json"), "UTF-8"))
					.getAsJsonObject();
			JsonArray arr = dicts.getAsJsonArray(dictType);
			for (int i = 0; arr != null && i < arr.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("dict_id", arr.get(i).getAsJsonArray().get(0).getAsString());
				item.put("dict_code", arr.get(i).getAsJsonArray().get(1).getAsString());
				item.put("dict_name", arr.get(i).getAsJsonArray().get(2).getAsString());
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multiple mode taps only toggle checks, which the ListView handles on its own.
		if (mSingle) {
			setResult(RESULT_OK, new Intent().putExtra("DICT_CHECKED_ITEM", mItems.get(position)));
			finish();
		}
	}
}
