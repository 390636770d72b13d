/*
 * Fetches one dictionary type from the server and hands its entries to the shared dictionary
 * picker, acting as a relay between the caller and that picker. onCreate builds a service 1404
 * request from DICT_TYPE plus every map in the PARAMS extra and sends it asynchronously with this
 * activity as the receiver. setResultJsonData turns each arrDict entry of the reply into a map
 * with dict_id, dict_code and dict_name, then opens the picker through NiuApplication,
 * preselecting HISTORY_ID. onActivityResult passes the picker's result code and data back
 * unchanged and closes this screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网络字典选择：先以 1404 取 DICT_TYPE（department 部门、principal 负责人）的选项，再交字典选择，结果原样交回
 */
public class DictNetworkSelectorActivity extends NiuBaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NiuDataParser parser = new NiuDataParser(1404);
		parser.setData("dictType", getIntent().getStringExtra("DICT_TYPE"));
		// Maps are merged in list order after dictType is set, so a later map overrides an earlier
		// one on the same key, and a map holding "dictType" replaces the DICT_TYPE value.
		for (HashMap<String, Object> para : (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("PARAMS")) {
			parser.getData().putAll(para);
		}
		new NiuAsyncHttp(1404, this).doCommunicate(parser.getData());
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject body = resultData == null ? null : resultData.getAsJsonObject("body");
		// A missing reply or a negative code ends the screen without setResult, so the caller gets
		// the default RESULT_CANCELED with no data.
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
			finish();
			return;
		}
		ArrayList<HashMap> items = new ArrayList<HashMap>();
		for (JsonElement e : body.getAsJsonObject("content").getAsJsonArray("arrDict")) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			for (String key : new String[] { "dict_id", "dict_code", "dict_name" }) {
				// Each entry must carry all three keys; values are stored as strings whatever
				// their JSON type.
				item.put(key, e.getAsJsonObject().get(key).getAsString());
			}
			items.add(item);
		}
		// Only the single HISTORY_ID extra is passed on as the preselected id list.
		ArrayList<String> history = new ArrayList<String>();
		history.add(getIntent().getStringExtra("HISTORY_ID"));
		NiuApplication.getInstance().getDictSelectedItemByData(this, getIntent().getBooleanExtra("SINGLE", true),
				getIntent().getStringExtra("DICT_TYPE"), items, history, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards whatever came back, including a cancel with null data, so the caller sees the
		// picker's answer as if it had opened the picker itself.
		setResult(resultCode, data);
		finish();
	}
}
