/*
 * Shows a goods list loaded through `NiuListActivity` with service 203, configured by a bundle
 * handed to the base class. In "my goods" mode, a header with status and type tabs replaces the
 * add and search buttons. Each tab opens a dictionary selection screen, and the chosen value is
 * written into the shared `NiuDataParser`. The result is then passed to the base class as if it
 * came from the search screen under `ACTIVITY_GOODS_SEARCH`. `tabStateArr` tracks which tab is
 * expanded, and every returning selection collapses both.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListActivity extends NiuListActivity implements View.OnClickListener
{
	/**
	 * Request codes for the two tab selection screens; `onActivityResult` rewrites both to
	 * `ACTIVITY_GOODS_SEARCH`.
	 */
	public static final int REQUEST_CODE_GOODS_STATUS = 4;
	public static final int REQUEST_CODE_GOODS_TYPE = 5;

	private boolean isMyGoods = false;

	private ImageView oneImageView;
	private ImageView twoImageView;
	private TextView oneTextview;
	private TextView twoTextView;
	private String _strHistoryGoodStatus = null;
	private String _strHistoryGoodsType = null;

	/**
	 * Goods-type choices get codes by position plus one, so "全部货源" is "1" and "我报价的" is "4".
	 */
	private String[] goodsTypes = { "全部货源", "签约货源", "我发布的", "我报价的" };
	/**
	 * Holds at most one previously chosen type ID, passed to the selector so it can mark the
	 * current choice.
	 */
	private ArrayList<String> arrHistoryDictIDs = new ArrayList<String>();
	/**
	 * Index 0 is the status tab and index 1 the type tab; the click handlers leave at most one of
	 * them true.
	 */
	private boolean[] tabStateArr = new boolean[2];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		isMyGoods = this.getIntent().getBooleanExtra("isMyGoods", false);

		// The base class receives this configuration bundle in place of the saved instance state.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 203);
		bundle.putInt("LIST_VIEW_ID", R.id.goods_list);
		bundle.putBoolean("isMyGoods", isMyGoods);
		super.onCreate(bundle);

		View view = findViewById(R.id.app_goods_header);
		String strTitle = null;
		
		if(isMyGoods){

			
			strTitle = this.getResources().getString(R.string.title_my_goods);

			this.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
			this.findViewById(R.id.btn_search_activity).setVisibility(View.GONE);

			view.setVisibility(View.VISIBLE);
			oneTextview = (TextView) view.findViewById(R.id.one_textView);
			twoTextView = (TextView) view.findViewById(R.id.two_textView);
			oneImageView = (ImageView) view.findViewById(R.id.one_img);
			twoImageView = (ImageView) view.findViewById(R.id.two_img);

			this.findViewById(R.id.one_layout).setOnClickListener(this);
			this.findViewById(R.id.two_layout).setOnClickListener(this);

			// Sets both tabs to their "all" labels in neutral colour with down arrows.
			this.navBtnResetText();
		
		}else {

			view.setVisibility(View.GONE);
			strTitle = this.getResources().getString(R.string.title_goods_list);

			this.findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
			this.findViewById(R.id.btn_search_activity).setVisibility(View.VISIBLE);

 
		}
		((TextView) this.findViewById(R.id.activity_title)).setText(strTitle);

		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_add_activity).setOnClickListener(this);
		this.findViewById(R.id.btn_search_activity).setOnClickListener(this);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// The click position is one ahead of the data index, so position 1 maps to `_listData`
		// index 0.
		intent.putExtra("goodsID", ((GoodsAbstractInfo4) this._listData.get(position - 1)).getGoodsID());
		// Request code 12 matches no case in `onActivityResult`, so its RESULT_OK is forwarded to
		// the base class unchanged.
		this.startActivityForResult(intent, 12);
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 选择界面返回（选了或取消）：页签都已收起
		tabStateArr[0] = tabStateArr[1] = false;
		if (resultCode == RESULT_OK)
		{
			// The tab header views only exist in "my goods" mode
			if (isMyGoods)
				this.navBtnReset();
			// Both tab results modify the same parser that the add and search buttons hand out.
			NiuDataParser niuDataParser = this.getNiuDataParser();
			switch (requestCode)
			{
			case REQUEST_CODE_GOODS_TYPE:
				HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				// The list is cleared first so only the latest type choice is remembered.
				arrHistoryDictIDs.clear();
				arrHistoryDictIDs.add((String) info.get("dict_id"));
				// For an entry built in `onClick`, the code is its position plus one; for example,
				// choosing "签约货源" stores "2".
				niuDataParser.setData("goodsCondition", info.get("dict_code"));
				data.putExtra("CONDITIONS", niuDataParser);
				// Rewritten to ACTIVITY_GOODS_SEARCH, the code used for the search screen, so the base
				// class gets the updated parser as CONDITIONS in the same way as a search result.
				requestCode = ACTIVITY_GOODS_SEARCH;
				twoTextView.setTextColor(this.getResources().getColor(R.color.flag_blue));
				twoTextView.setText((String) info.get("dict_name"));
				break;
			case REQUEST_CODE_GOODS_STATUS:
				HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				niuDataParser.setData("goodsStatus", hashMap.get("dict_id"));
				niuDataParser.setData("goodsStatusDesc", hashMap.get("dict_name"));
				data.putExtra("CONDITIONS", niuDataParser);
				requestCode = ACTIVITY_GOODS_SEARCH;
				oneTextview.setTextColor(this.getResources().getColor(R.color.flag_blue));
				oneTextview.setText((String) hashMap.get("dict_name"));
				break;
			}

			// Cancelled results never reach the base class, because this call is inside the
			// RESULT_OK check.
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Restores the tabs to their initial "all" labels and neutral look.
	 */
	private void navBtnResetText()
	{
		this.navBtnReset();

		oneTextview.setText(this.getString(R.string.button_all_status));
		twoTextView.setText(this.getString(R.string.button_all_type));
	}

	/**
	 * Relies on the tab views looked up in "my goods" mode.
	 */
	private void navBtnReset()
	{

		oneTextview.setTextColor(this.getResources().getColor(R.color.g1));
		twoTextView.setTextColor(this.getResources().getColor(R.color.g1));
		oneImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.btn_down));
		twoImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.btn_down));
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.btn_add_activity:
			intent = new Intent(GoodsListActivity.this, GoodsAddActivity.class);
			// The add screen receives the current filter conditions.
			intent.putExtra("CONDITIONS", this.getNiuDataParser());
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btn_back_activity:

			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_search_activity:

			intent = new Intent(GoodsListActivity.this, GoodsSearchActivity.class);
			intent.putExtra("CONDITIONS", this.getNiuDataParser());
			// The search screen's result comes back under `ACTIVITY_GOODS_SEARCH`, which
			// `onActivityResult` forwards without changes.
			this.startActivityForResult(intent, ACTIVITY_GOODS_SEARCH);
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.one_layout:
			// Opening one tab always collapses the other, so at most one arrow points up.
			tabStateArr[0] = !tabStateArr[0];
			tabStateArr[1] = false;
			setTabState(oneImageView, oneTextview, tabStateArr[0]);
			// The current status filter is passed so the selector can show it as chosen.
			_strHistoryGoodStatus = (String) this.getNiuDataParser().getDataByKey("goodsStatus");

			NiuApplication.getInstance().getDictSelectedItem(this, true, "goods_status", _strHistoryGoodStatus, REQUEST_CODE_GOODS_STATUS);

			break;
		case R.id.two_layout:
			tabStateArr[0] = false;
			tabStateArr[1] = !tabStateArr[1];
			setTabState(twoImageView, twoTextView, tabStateArr[1]);
			
			// The type list is rebuilt on each click from `goodsTypes`, pairing codes "1" to "4"
			// with their names.
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			for (int i = 0; i < goodsTypes.length; i++) {
				HashMap hash = new HashMap<String, Object>();
				hash.put("dict_code", (i+1)+"");
				hash.put("dict_name", goodsTypes[i]);
				list.add(hash);
			}
			
			
			NiuApplication.getInstance().getDictSelectedItemByData(this, true, "goods_condition", list, arrHistoryDictIDs, REQUEST_CODE_GOODS_TYPE);
			break;
		}
	}

	/**
	 * An expanded tab shows an up arrow and blue text, while a collapsed one shows a down arrow
	 * and neutral text.
	 */
	private void setTabState(ImageView img, TextView textView, boolean state) {
		if(state){
			img.setImageDrawable(this.getResources().getDrawable(R.drawable.btn_up));
			textView.setTextColor(this.getResources().getColor(R.color.flag_blue));
		}else {
			img.setImageDrawable(this.getResources().getDrawable(R.drawable.btn_down));
			textView.setTextColor(this.getResources().getColor(R.color.g1));
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
