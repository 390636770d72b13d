/*
 * Lets a user enter a new quote for one goods listing, or edit an existing one, and submits it to
 * the server. onCreate reads the listing and an optional quotation from the launching intent. It
 * seeds a NiuDataParser (code 205) with goods ID, valuation mode, price type and a planned amount,
 * and initView then fills the form from that parser. When either the price field or the
 * weight/volume field loses focus, the other price value is recalculated from the two. The price
 * type can be switched through a dictionary picker, and the insurance line shows a premium
 * prorated from the declared goods value. doCommit checks the amount, copies the form back into
 * the parser and sends it, and setResultJsonData then closes the screen with RESULT_OK or shows
 * the server's error.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.FeesInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.KeyboardBuilder;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsQuoteAddActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate when a quotationInfo extra is present; setResultJsonData then returns the
	 * launching intent as is instead of adding goodsID to it.
	 */
	private boolean _bIsUpdate = false;				// 标记当前Activity是否处于更新状态；

	/**
	 * Holds every value sent on submit (goodsID, valuationMode, priceType, amountInfo, price or
	 * totalPrice, insureType, desc); its code 205 matches the NiuAsyncHttp call in doCommit.
	 */
	private NiuDataParser _niuDataParser = null;	// 当前Activity与Server间的通讯数据解析类对象；
	/**
	 * Read from the "goodsInfo" extra and dereferenced at once in onCreate, so that extra must be
	 * present.
	 */
	private GoodsInfo _goodsInfo = null;		

	private NiuItem vPrice = null;					// 总价/单价（有税）；
	private NiuItem vPriceDesc = null;				// 单价/总价（有税）；
	private NiuItemBoolean vInsure = null;					// 是否投保
	private TextView vInsureDesc = null;				// 是否投保，说明文本；
	private NiuItem vDesc = null;					// 补充说明；
	private NiuItem vPriceType = null;
	private NiuItem vWeightOrVolume = null;			// 体积或者重量

	private ArrayList<FeesInfo> _toFeesList = new ArrayList<FeesInfo>();

	/**
	 * Quantity keyboard built in initView; hideniuKeyboard hides it if it is showing.
	 */
	private KeyboardBuilder builder;

	/**
	 * Custom keyboard attached to the weight/volume field; its layout depends on the valuation
	 * mode.
	 */
	private KeyboardBuilder weightOrVolumeBuilder;

	/**
	 * Total amount of the listing; stays 0.0 when the amount text is empty, and serves as the
	 * upper limit in doCommit and as the divisor in getInsureDesc.
	 */
	private Double goodsTotalVal = 0.0;

	/**
	 * Request code for the price type picker, matched in onActivityResult.
	 */
	final int REQUEST_CODE_PRICETYPE = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_quote_add);

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_save_activity).setOnClickListener(this);

		_goodsInfo =(GoodsInfo) getIntent().getSerializableExtra("goodsInfo");

		_niuDataParser = new NiuDataParser(205);

		//判断报价是更新还是新增
		QuotationInfo3 quotationInfo =(QuotationInfo3) getIntent().getSerializableExtra("quotationInfo");

		if(quotationInfo != null){//更新
			_bIsUpdate = true;
			_niuDataParser.initData(quotationInfo);
		}else{
			// New quotes start as "1181000", which valueChange, initViewByPriceType and
			// prepareSubmitData all treat as whole-order (total price) pricing.
			_niuDataParser.setData("priceType", "1181000");
		}
		// Set after initData, so in update mode the listing's goods ID and valuation mode replace
		// any values the quotation carried.
		_niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		_niuDataParser.setData("valuationMode", _goodsInfo.getValuationMode());
		
		String amountDesc = DisplayUtils.getAmountDesc(_goodsInfo.getArrCargoInfo(), 1, 3, false, _goodsInfo.getValuationMode());
		if (!StringUtils.isEmpty(amountDesc)) {
			goodsTotalVal = Double.parseDouble(StringUtils.getDecimal(amountDesc));
		}
		// 初始化运量信息
		if (_niuDataParser.getDataByKey("amountInfo") == null) {
			//取货源中第一个货物的运量信息
			AmountInfo amountInfo = _goodsInfo.getArrCargoInfo().get(0).getAmountInfo(1);
			// Reached only when no amountInfo exists yet. The first cargo's amount (get(0) needs
			// at least one cargo) is overwritten with the listing total, so the form starts at the
			// full amount.
			if (!StringUtils.isEmpty(amountDesc)) {
				if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
					amountInfo.setVolume(Double.parseDouble(amountDesc));
				} else {
					amountInfo.setWeight(Double.parseDouble(amountDesc));
				}
			}
			amountInfo.setAmountBizType(4);
			_niuDataParser.setData("amountInfo", amountInfo);
		}
		
		initView();
	}

	/**
	 * 根据货主设置的报价模式不同，在Activity上的弹出不同的控件供用户输入信息；
	 */
	private void initView() {
		vPriceType = (NiuItem) findViewById(R.id.PriceType);
		vPrice = (NiuItem) findViewById(R.id.Price);
		vInsure = (NiuItemBoolean) findViewById(R.id.Insure);
		vInsureDesc = (TextView) findViewById(R.id.InsureDesc);
		vPriceDesc = (NiuItem) findViewById(R.id.PriceDesc);
		vDesc = (NiuItem) findViewById(R.id.tv_desc);

		vWeightOrVolume = (NiuItem) findViewById(R.id.PreWeightOrVolume);

		AmountInfo amountInfo = (AmountInfo) _niuDataParser.getDataByKey("amountInfo");
		
		String weightOrVolume = DisplayUtils.getCount(amountInfo, (String) _niuDataParser.getDataByKey("valuationMode"));
		
		// Three cases: light mode edits volume, heavy mode edits weight with the heavy keyboard,
		// and any other mode edits weight with the deadweight keyboard.
		if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {//货物的计价属性判断是重计还是体积
			vWeightOrVolume.setHintText(getResources().getString(R.string.desc_tiji));
			vWeightOrVolume.setEditContent(weightOrVolume);
			weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niuvolumekeyboard);
		} else {
			vWeightOrVolume.setHintText(getResources().getString(R.string.desc_zhongliang));
			vWeightOrVolume.setEditContent(weightOrVolume);
			if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)){
				weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niuheavykeyboard);
			}else{
				weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niudeadweightkeyboard);
			}
		}
		weightOrVolumeBuilder.registerEditText((EditText)vWeightOrVolume._edit);
		showKeyboard();
		
		// With owner pricing the listing's price type wins over the one stored in the parser.
		if(_goodsInfo.getPriceMode().equals(PriceModeInfo.owner_price)){
			initViewByPriceType(_goodsInfo.getPriceType());
		}else{
			initViewByPriceType((String) _niuDataParser.getDataByKey("priceType"));
		}
		
		vDesc.setEditContent((String) _niuDataParser.getDataByKey("desc"));
		
		// Insurance is shown only when the company setting allows it; otherwise prepareSubmitData
		// always sends insureType "0".
		if(NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()){
			if(_niuDataParser.getDataByKey("insureType").toString().equalsIgnoreCase("0")){
				vInsure.setChecked(false);
				vInsureDesc.setVisibility(View.GONE);
			}else{
				vInsure.setChecked(true);
				vInsureDesc.setText(getInsureDesc());
				vInsureDesc.setVisibility(View.VISIBLE);
			}
			findViewById(R.id.Insure).setOnClickListener(this);
		}else{
			vInsure.setVisibility(View.GONE);
			vInsureDesc.setVisibility(View.GONE);
		}
		
		builder = new KeyboardBuilder(this, R.xml.niuquantitykeyboard);
		
		// Losing focus, rather than each keystroke, triggers the recalculation of the derived
		// price.
		vPrice.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					valueChange();
				}
			}
		});
		// The premium is also refreshed here because getInsureDesc prorates the goods value by
		// this amount.
		vWeightOrVolume.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					valueChange();
					vInsureDesc.setText(getInsureDesc());
				}
			}
		});
		findViewById(R.id.btnGo).setOnClickListener(this);
	}

	/**
	 * 根据输入框内容变化计算联动数据
	 */
	private void valueChange(){
		// Whole-order type "1181000" treats the entry as a total, so the derived unit price is
		// 1000 / 20 = 50.00. Otherwise the entry is a unit price, so 50 × 20 gives 1000.00.
		String priceType = _niuDataParser.getDataByKey("priceType").toString();
		// 清空的输入按 0 计
		Double price = Double.valueOf(TextUtils.isEmpty(vPrice.getEditContent()) ? "0" : vPrice.getEditContent());
		Double amount = Double.valueOf(TextUtils.isEmpty(vWeightOrVolume.getEditContent()) ? "0"
				: vWeightOrVolume.getEditContent());
		Double priceDesc = 0.00;
		if(priceType.equalsIgnoreCase("1181000")){
			// With an amount of 0 this Double division gives Infinity or NaN rather than throwing.
			priceDesc = price / amount;
		}else{
			priceDesc = price * amount;
		}
		vPriceDesc.setExtContent(DisplayUtils.getDecimalFormatStr(priceDesc, 2));
	}

	/**
	 * 根据所选的报价类型（按单价或按总价）不同而显示对应的控件提供给用户输入；
	 * @param priceType: 默认设置的货源项目的报价类型（按单价或按总价）
	 */
	private void initViewByPriceType(String priceType){
		String unitPrice = "";
		String totalPrice = "";
		//货主定价
		if(_goodsInfo.getPriceMode().equals(PriceModeInfo.owner_price)){
			unitPrice = _goodsInfo.getConsignorPrice();
			totalPrice = _goodsInfo.getConsignorTotalPrice();
			vPriceType.setOperationIcon(-1);
			vPrice.setEditEnabled(false);
			_niuDataParser.setData("priceType", _goodsInfo.getPriceType());
		//自行报价
		}else{
			// When the user sets the price, missing stored values show as "0".
			if(_niuDataParser.getDataByKey("totalPrice") == null){
				totalPrice = "0";
			}else{
				totalPrice = _niuDataParser.getDataByKey("totalPrice").toString();
			}
			if(_niuDataParser.getDataByKey("price") == null){
				unitPrice = "0";
			}else{
				unitPrice = _niuDataParser.getDataByKey("price").toString();
			}
			// Only self-quoting makes the price type row clickable and opens the picker.
			findViewById(R.id.PriceType).setOnClickListener(this);
		}
		// The same two views swap roles: for whole-order pricing vPrice edits the total and
		// vPriceDesc shows the unit price, and for unit pricing the reverse.
		if(priceType.equalsIgnoreCase("1181000")){
			vPriceType.setExtContent("按整单");
			// An invoice request equal to "1031010" adds the tax-inclusive note to both labels.
			if(_goodsInfo.getInvoiceRequest().equalsIgnoreCase("1031010")){
				vPrice.setDesc("总价（含税）");
				vPriceDesc.setDesc("单价（含税）");
			}else{
				vPrice.setDesc("总价");
				vPriceDesc.setDesc("单价");
			}
			vPrice.setEditContent(DisplayUtils.getDecimalFormatStr(totalPrice, 2));
			vPriceDesc.setExtContent(DisplayUtils.getDecimalFormatStr(unitPrice, 2));
			// Only the price that matches the type is written back; prepareSubmitData overwrites
			// it with the edited text.
			_niuDataParser.setData("totalPrice", totalPrice);
		}else{
			vPriceType.setExtContent("按单价");
			if(_goodsInfo.getInvoiceRequest().equalsIgnoreCase("1031010")){
				vPrice.setDesc("单价（含税）");
				vPriceDesc.setDesc("总价（含税）");
			}else{
				vPrice.setDesc("单价");
				vPriceDesc.setDesc("总价");
			}
			vPrice.setEditContent(DisplayUtils.getDecimalFormatStr(unitPrice, 2));
			vPriceDesc.setExtContent(DisplayUtils.getDecimalFormatStr(totalPrice, 2));
			_niuDataParser.setData("price", unitPrice);
		}
	}
	
	/**
	 * 计算是否投保以及相关保险说明
	 */
	private String getInsureDesc(){
		String insureDesc;
		// Without a declared value or a known total, no premium can be prorated.
		if(TextUtils.isEmpty(_goodsInfo.getGoodsValue()) || goodsTotalVal == 0){
			insureDesc = "货值未申明，保费 0 元";
		}else{
			Double goodsAmount = Double.valueOf(TextUtils.isEmpty(vWeightOrVolume.getEditContent()) ? "0"
					: vWeightOrVolume.getEditContent());
			// Declared value is prorated by planned amount. Example: value 10000, amount 5, total
			// 20 gives 2500. A rate of 0.0003 then shows as 0.30‰, with a premium of 0.75.
			Double goodsValue = Double.valueOf(_goodsInfo.getGoodsValue()) * goodsAmount / goodsTotalVal;
			Double insureRate = Double.valueOf(_goodsInfo.getGoodsInsureRate()) * 1000;
			Double insure = goodsValue * Double.valueOf(_goodsInfo.getGoodsInsureRate());
			insureDesc = "货值" + DisplayUtils.getDecimalFormatStr(goodsValue, 2) + "元，费率" + DisplayUtils.getDecimalFormatStr(insureRate, 2) + "‰，保费" + DisplayUtils.getDecimalFormatStr(insure, 2) + "元";
		}
		return insureDesc;
	}
	
	/**
	 * Builds the weight/volume keyboard for the current valuation mode and attaches it to that
	 * field, replacing any builder made before.
	 */
	private void showKeyboard(){
		if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {//货物的计价属性判断是重计还是体积
			weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niuvolumekeyboard);
		} else if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)){
			weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niuheavykeyboard);
		}else{
			weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niudeadweightkeyboard);
		}
		weightOrVolumeBuilder.registerEditText((EditText)vWeightOrVolume._edit);
	}

	/**
	 * Handles the server reply to the submit. A body code of 0 or more counts as success, and a
	 * missing reply or body counts as failure.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if(resultData != null){ jsonBody = (JsonObject) resultData.get("body"); }
		if((jsonBody != null) && (jsonBody.get("code").getAsInt() >= 0)) { // 提交成功
			if (_bIsUpdate) { //更新报价
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			} else {
				Intent intent = getIntent();
				// A new quote passes back the goods ID so the caller can tell which listing was
				// quoted.
				intent.putExtra("goodsID",
						(String) _niuDataParser.getDataByKey("goodsID"));
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_none,R.anim.slide_down_out);
			}
		}else{	// 新增或更新失败；
			// Shows the form again after doCommit hid it, so the user can correct the quote and
			// retry.
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	@Override
	protected void hideniuKeyboard() {
		// Null checks allow this to run before initView has created the builders.
		if(builder != null && builder.isCustomKeyboardVisible()) {
			builder.hideCustomKeyboard();
		}
		if(weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
			weightOrVolumeBuilder.hideCustomKeyboard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		hideniuKeyboard();
		// A picker closed without a choice returns no data, and the current price type is kept.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PRICETYPE:
			String priceTypeID = ((HashMap<String, String>) data
					.getSerializableExtra("DICT_CHECKED_ITEM")).get("dict_id");
			// initViewByPriceType works from its parameter, so storing the new type afterwards
			// does not change the labels it sets.
			initViewByPriceType(priceTypeID);
			_niuDataParser.setData("priceType", priceTypeID);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGo:// 提交报价
			doCommit();
			break;
		case R.id.PriceType:// 报价类型
			String priceType = (String)_niuDataParser.getDataByKey("priceType");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true, "price_type", priceType,REQUEST_CODE_PRICETYPE);
			break;
		case R.id.Insure://是否投保
			// Keeps insureType in step with the toggle so the state survives until
			// prepareSubmitData writes it again.
			if(vInsure.isChecked()) {
				vInsureDesc.setVisibility(View.VISIBLE);
				vInsureDesc.setText(getInsureDesc());
				_niuDataParser.setData("insureType", "1");
			} else {
				vInsureDesc.setVisibility(View.GONE);
				_niuDataParser.setData("insureType", "0");
			}
			break;
		case R.id.btn_cancel_activity:
			// Cancelling sends no data back to the server.
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		case R.id.btn_save_activity:
			doCommit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交本次报价，并等待从服务器返回提交结果；
	 */
	private void doCommit() {
		// Nothing is sent unless ViewUtils.doVerify accepts the form.
		if (ViewUtils.doVerify(this)) {

			AmountInfo amountInfo = (AmountInfo) _niuDataParser.getDataByKey("amountInfo");
			String amountDesc = vWeightOrVolume.getEditContent().toString();
			Double wv = Double.parseDouble(StringUtils.getDecimal(amountDesc));
			// Planned amount may equal but not exceed the listing total. Example: with a total of
			// 30, an entry of 35 is rejected with a toast.
			if (wv > goodsTotalVal) {
				Toast.makeText(GoodsQuoteAddActivity.this, "拟承运量不能大于货源总量。", Toast.LENGTH_LONG).show();
			} else {
				if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
					amountInfo.setVolume(wv);
				} else {
					amountInfo.setWeight(wv);
				}
				prepareSubmitData();

				// The form stays hidden while the request runs; setResultJsonData shows it again
				// on failure.
				findViewById(R.id.container).setVisibility(View.GONE);
				
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(205,GoodsQuoteAddActivity.this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
			}
		}

	}

	/**
	 * 提交到服务器前先准决SubmitData（上级方法中用到）
	 */
	private void prepareSubmitData() {
		// The checkbox counts only when insurance is enabled; otherwise "0" is sent whatever the
		// view shows.
		if(NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()){
			if(vInsure.isChecked()){
				_niuDataParser.setData("insureType", "1");
			}else{
				_niuDataParser.setData("insureType", "0");
			}
		}else{
			_niuDataParser.setData("insureType", "0");
		}
		
		// The single price field goes to totalPrice or to price according to the current type,
		// matching the labels set in initViewByPriceType.
		if(_niuDataParser.getDataByKey("priceType").toString().equalsIgnoreCase("1181000")){//按整单
			_niuDataParser.setData("totalPrice", vPrice.getEditContent());
		}else{//按单价
			_niuDataParser.setData("price", vPrice.getEditContent());
		}
		
		_niuDataParser.setData("desc", vDesc.getEditContent());
	}
}
