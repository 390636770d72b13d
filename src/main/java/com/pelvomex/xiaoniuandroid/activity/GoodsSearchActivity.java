/*
 * Edits a set of goods search conditions passed in as a NiuDataParser under the "CONDITIONS" extra
 * and hands the edited parser back as the activity result. onCreate fills the four NiuItem rows
 * from the parser. Each row click starts a picker under its own request code, and onActivityResult
 * writes the picked value into both the parser and the row. The parser is the state these steps
 * share, while the goods type row also keeps its code in its view tag and the picker's prior
 * choice in arrHistoryDictIDs. Commit settles goodsCondition from the company type before
 * returning, and cancel finishes without setting a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsSearchActivity extends NiuBaseActivity implements View.OnClickListener
{
	/**
	 * Request codes that onClick uses to start each picker and onActivityResult uses to tell the
	 * returned selections apart, so they must stay distinct.
	 */
	final int				REQUEST_CODE_CITY_FROM		= 0;
	final int				REQUEST_CODE_CITY_TO		= 1;
	final int				REQUEST_CODE_GOODS_STATUS	= 2;
	final int				REQUEST_CODE_GOODS_TYPE		= 3;

	/**
	 * Goods type row whose tag holds the selected code as a string; commit reads that tag back as
	 * goodsCondition.
	 */
	private NiuItem			niGoodsType;

	private NiuDataParser	_niuDataParser				= null;
	private String			_strHistoryGoodStatus		= null;
	private String			_strHistoryGoodsType		= null;
	/**
	 * Passed to the goods type picker as its previous choice; it never holds more than one id
	 * because every write clears it first.
	 */
	private ArrayList<String> arrHistoryDictIDs 		= new ArrayList<String>();
	/**
	 * Labels for goods type codes 1 to 4 in order; the list built in onClick uses index + 1 as the
	 * code, which matches the switch in onCreate.
	 */
	private String[]		goodsTypes					= new String[] { "全部货源", "签约货源", "我发布的", "我报价的" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		// Every later step reads and writes this same parser instance, and commit returns it
		// unchanged in identity.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");
		((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_FROM)).setContent((String) _niuDataParser.getDataByKey("deliveryCity"));
		((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_TO)).setContent((String) _niuDataParser.getDataByKey("destinationCity"));
		((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_STATUS)).setContent((String) _niuDataParser.getDataByKey("goodsStatusDesc"));
		
		niGoodsType = ((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_TYPE));
		// Restores the goods type row from a code already in the conditions. For example, "3"
		// gives tag "3", history entry "2" (code minus one) and the third label. A code outside 1
		// to 4 leaves goodsCondition at -1, so the tag becomes "-1", the history "-2" and the row
		// text empty.
		if (_niuDataParser.getDataByKey("goodsCondition") != null)
		{
			int goodsCondition = -1;
			String strGoodsType = (String) _niuDataParser.getDataByKey("goodsCondition");
			String goodsConditionDesc = null;
			
			switch (strGoodsType.trim())
			{
				case "1":
					goodsCondition = 1;
					goodsConditionDesc = "全部货源";
					break;
				case "2":
					goodsCondition = 2;
					goodsConditionDesc = "签约货源";
					break;
				case "3":
					goodsCondition = 3;
					goodsConditionDesc = "我发布的";
					break;
				case "4":
					goodsCondition = 4;
					goodsConditionDesc = "我报价的";
					break;
				default:
					break;
			}
			
			niGoodsType.setTag(""+goodsCondition);
			arrHistoryDictIDs.clear();
			arrHistoryDictIDs.add("" + (goodsCondition-1));
			
			niGoodsType.setContent(TextUtils.isEmpty(goodsConditionDesc) ? "" : goodsConditionDesc);
		}

		// For company type 2541010 the goods type row is hidden, and commit forces condition "3"
		// for it; with no company type, isMyGoods is cleared instead.
		String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
		if (!TextUtils.isEmpty(companyType))
		{
			if (companyType.equalsIgnoreCase("2541010"))
			{
				niGoodsType.setVisibility(View.GONE);
			}
		}
		else
		{
			_niuDataParser.setData("isMyGoods", null);
		}

		findViewById(R.id.BIZ_EVENT_CITY_FROM).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_CITY_TO).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_GOODS_STATUS).setOnClickListener(this);
		niGoodsType.setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_RESET).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_COMMIT).setOnClickListener(this);
		findViewById(R.id.BIZ_EVENT_CANCEL).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a selection returns no data, so nothing changes.
		if (data == null)
		{
			return;
		}
		switch (requestCode)
		{
			case REQUEST_CODE_CITY_FROM:
				_niuDataParser.setData("deliveryCityCode", data.getStringExtra("CITY_CODE"));
				// The picked full name is shortened once before it is stored and shown, so the row
				// and the parser hold the same text.
				_niuDataParser.setData("deliveryCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_FROM)).setContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_CITY_TO:
				_niuDataParser.setData("destinationCityCode", data.getStringExtra("CITY_CODE"));
				_niuDataParser.setData("destinationCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_TO)).setContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_GOODS_STATUS:
				
				// The status picker returns the checked entry as a map; its id goes into the
				// query, and its name is kept for display and for restoring the row later.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("goodsStatus", hashMap.get("dict_id"));
				_niuDataParser.setData("goodsStatusDesc", hashMap.get("dict_name"));
				((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_STATUS)).setContent((String)hashMap.get("dict_name"));
				break;
			case REQUEST_CODE_GOODS_TYPE:
				
					//设置当前的货源类型的母音ID，记录为历史
					HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					// The picker's dict_id becomes the history, while dict_code is what goes into
					// the conditions and the row tag.
					arrHistoryDictIDs.clear();
					arrHistoryDictIDs.add((String) info.get("dict_id"));
					
					_niuDataParser.setData("goodsCondition", info.get("dict_code"));
					
					niGoodsType.setTag((String)info.get("dict_code"));
					niGoodsType.setContent((String)info.get("dict_name"));
					break;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.BIZ_EVENT_CITY_FROM:
				((NiuApplication) getApplication()).getCity(this, 2, REQUEST_CODE_CITY_FROM);
				break;
			case R.id.BIZ_EVENT_CITY_TO:
				((NiuApplication) getApplication()).getCity(this, 2, REQUEST_CODE_CITY_TO);
				break;
			case R.id.BIZ_EVENT_GOODS_STATUS:
				// The current status id is passed so the picker can mark it as already chosen.
				_strHistoryGoodStatus = (String) _niuDataParser.getDataByKey("goodsStatus");
				((NiuApplication) getApplication()).getDictSelectedItem(this, true, "goods_status", _strHistoryGoodStatus, REQUEST_CODE_GOODS_STATUS);
				break;
			case R.id.BIZ_EVENT_GOODS_TYPE:
				
				//动态的需要加载当前的数据
				ArrayList<HashMap> list = new ArrayList<HashMap>();
				
				// The goods type list is built here rather than loaded; each label gets dict_code
				// i + 1, so index 0 becomes code "1".
				for (int i = 0; i < goodsTypes.length; i++) 
				{
						HashMap hash = new HashMap<>();
						hash.put("dict_code", "" + (i+1));
						hash.put("dict_name", goodsTypes[i]);
						list.add(hash);
				}
				
				((NiuApplication) getApplication()).getDictSelectedItemByData(this, true,"goods_condition", list, arrHistoryDictIDs, REQUEST_CODE_GOODS_TYPE);
				break;
			case R.id.BIZ_EVENT_RESET:
				// Clears the parser and blanks all four rows; the goods type tag and the history
				// list keep their old values.
				_niuDataParser.clearAndRebuild();
				((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_FROM)).setContent(null);
				((NiuItem) findViewById(R.id.BIZ_EVENT_CITY_TO)).setContent(null);
				((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_STATUS)).setContent(null);
				((NiuItem) findViewById(R.id.BIZ_EVENT_GOODS_TYPE)).setContent(null);
				break;
			case R.id.BIZ_EVENT_COMMIT:
				Intent intent = new Intent();

				String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
				// Commit decides goodsCondition. The hidden-row company type always gets "3", an
				// empty row text falls back to "1", and otherwise the row tag set by onCreate or
				// the picker is used.
				String goodsType = niGoodsType.getContentText();
				if (!TextUtils.isEmpty(companyType))
				{
					if (companyType.equalsIgnoreCase("2541010"))
					{
						_niuDataParser.setData("goodsCondition", "3");
					}
					else
					{
					
						if (TextUtils.isEmpty(goodsType)) 
						{
							_niuDataParser.setData("goodsCondition", "1");
						}
						else 
						{
							String tag = (String)niGoodsType.getTag();
							_niuDataParser.setData("goodsCondition", tag);
						}
						
					}
				}
				else
				{
					_niuDataParser.setData("isMyGoods", null);
				}

				intent.putExtra("CONDITIONS", _niuDataParser);
				setResult(RESULT_OK, intent);
				finish();
				// Applied right after finish() so the screen slides out to the right.
				overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
				break;
			case R.id.BIZ_EVENT_CANCEL:
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
				break;
		}
	}
}
