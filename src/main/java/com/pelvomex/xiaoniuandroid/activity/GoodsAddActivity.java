/*
 * Builds and submits a goods-shipment form. onCreate either loads a GoodsInfo passed in the intent
 * (update mode) or fills defaults from the logged-in user, and initView copies those values from
 * the shared NiuDataParser into the form views. All form state lives in that parser's key map.
 * Pickers started for a result write their choice back into it through onActivityResult, and
 * prepareSubmitData copies the typed fields in just before sending. doCommit validates, disables
 * both submit buttons and calls sendGoods, which posts the parser's map through NiuAsyncHttp;
 * setResultJsonData then either closes the screen or restores the form.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ListViewNeedsEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CarAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.KeyboardBuilder;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.SelectTypePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form screen for one goods entry; it is its own click listener, so onClick dispatches every
 * button and form row by view ID.
 */
public class GoodsAddActivity extends NiuBaseActivity implements OnClickListener {

	/**
	 * Request codes for the pickers started for a result; onActivityResult switches on these to
	 * know which field a returned Intent fills.
	 */
	final int REQUEST_CODE_CITY_FAHUOREN = 0;
	final int REQUEST_CODE_CITY_SHOUHUOREN = 1;
	final int REQUEST_CODE_PAYMENTMODE = 3;
	final int REQUEST_CODE_INVOICE = 4;
	final int REQUEST_CODE_VALUATIONMODE = 5;
	final int REQUEST_CODE_APPOINT_TO = 6;
	final int REQUEST_CODE_PRICETYPE = 7;

	private NiuDataParser _niuDataParser = null;
	/**
	 * True when the intent carried a GoodsInfo; it selects the prefill branch in initView and
	 * skips the unit and quantity checks in doCommit.
	 */
	private boolean _bIsUpdate = false;

	/**
	 * Custom keyboard attached to the quantity field, created at the end of initView.
	 */
	private KeyboardBuilder builder;
	/**
	 * Custom keyboard for the weight-or-volume field; a new one with a different layout is built
	 * each time the valuation mode is applied, and it is registered on the same EditText.
	 */
	private KeyboardBuilder weightOrVolumeBuilder;

	private NiuItem vConsignorCity = null;
	private NiuItem vDeliveryDate = null;
	private NiuItem vConsigneeCity = null;
	private NiuItem vValuationMode = null;
	private NiuItem vCargoName = null;
	private NiuItem vWeightOrVolume = null;
	private NiuItem vQuantity = null;
	private NiuItem vPaymentMode = null;
	private NiuItem vInvoiceRequest = null;
	private NiuItemBoolean vPriceMode = null;
	private NiuItem vPriceType = null;
	private NiuItem vGoodsValue = null;
	private NiuItem vConsignorPrice = null;
	private NiuItem vUnitPrice = null;
	private NiuItem vAppointTo = null;
	private EditText vDesc = null;
	
	private NiuItem niAddVehicleNeeds = null;
	private MiniListView mlvVehicleNeedEdit = null;
	private boolean isFirstIn = true;
	
	/**
	 * Passed to OrderAddActivity by alertMessage; a separate field from goodsInfo, which holds the
	 * object loaded in update mode.
	 */
	private GoodsInfo _goodsInfo;// 货源信息
	private QuotationInfo3 _quotationInfo;// 即时报价信息
	/**
	 * Company objects returned by the appointee picker in onActivityResult.
	 */
	private ArrayList<CompanyInfo> arrCompanyInfo;

	/**
	 * Vehicle-needs rows shown by _editAdapter, which is built over this same list, so rows are
	 * added or changed in place and followed by notifyDataSetChanged. prepareSubmitData filters it
	 * into the submitted arrVehicleNeedsInfo.
	 */
	private ArrayList<VehicleNeedsInfo> _toVehicleNeedEditList = new ArrayList<VehicleNeedsInfo>();
	private ListViewNeedsEditAdapter _editAdapter = null;
	/**
	 * The keys set here (consignorInfo, consigneeInfo, arrCargoInfo, valuationMode,
	 * valuationModeDesc, priceMode) are the ones initView reads back, so the parser must be filled
	 * before initView runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_add);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_save_activity).setOnClickListener(this);

		// The same number 201 is passed to NiuAsyncHttp in sendGoods and to getServiceName in
		// alertMessage.
		_niuDataParser = new NiuDataParser(201);
		// An intent extra named goodsInfo switches the screen to update mode; initData loads that
		// object into the parser in place of the defaults below.
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		if (goodsInfo != null) { // 修改时有数据
			_bIsUpdate = true;
			_niuDataParser.initData(goodsInfo);
		} else {
			UserInfo userInfo = NiuApplication.getInstance()
					.getUserInfo();
			LinkmanInfo consignorInfo = new LinkmanInfo();
			if (userInfo != null) {
				consignorInfo
						.setName(TextUtils.isEmpty(userInfo.getUserName()) ? null
								: userInfo.getUserName());
				consignorInfo
						.setMobile(TextUtils.isEmpty(userInfo.getMobile()) ? null
								: userInfo.getMobile());
				// The consignor keeps the user's address object for its city, but the street
				// address and its ID are cleared, so only the city carries over. With no user, an
				// empty AddressInfo still gives initView a non-null address to read the city from.
				consignorInfo
						.setAddressInfo(userInfo.getAddressInfo() != null ? userInfo
								.getAddressInfo() : new AddressInfo());
				consignorInfo.getAddressInfo().setAddress(null);
				consignorInfo.getAddressInfo().setAddressID(null);
			} else {
				consignorInfo.setAddressInfo(new AddressInfo());
			}

			LinkmanInfo consigneeInfo = new LinkmanInfo();
			consigneeInfo.setAddressInfo(new AddressInfo());

			_niuDataParser.setData("consignorInfo", consignorInfo);
			_niuDataParser.setData("consigneeInfo", consigneeInfo);

			// The default cargo list holds one CargoInfo with one AmountInfo, because initView,
			// prepareSubmitData and setResultJsonData all read index 0 of these lists.
			ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
			ArrayList<AmountInfo> arrAmountInfo = new ArrayList<AmountInfo>();
			AmountInfo amountInfo = new AmountInfo();
			arrAmountInfo.add(amountInfo);

			CargoInfo cargoInfo = new CargoInfo();
			cargoInfo.setArrAmountInfo(arrAmountInfo);
			arrCargoInfo.add(cargoInfo);

			_niuDataParser.setData("arrCargoInfo", arrCargoInfo);
			// New goods default to heavy valuation, so initView picks the heavy keyboard and the
			// desc_ton price unit.
			_niuDataParser.setData("valuationMode", CargoInfo.VALUATION_MODE_HEAVY);
			_niuDataParser.setData("valuationModeDesc", getResources().getString(R.string.desc_heavy_cargo));
			_niuDataParser.setData("priceMode", PriceModeInfo.logistics_provider_price);
		}
		
		initView();
	}

	/**
	 * Binds every form view, then fills them from the parser. Update mode prefills cargo, price,
	 * invoice, appointee and vehicle rows from the loaded data; new mode only sets the weight
	 * hint, the priceUnit key and the matching keyboard. Listeners and the quantity keyboard are
	 * attached last in both modes.
	 */
	private void initView() {
		vConsignorCity = (NiuItem) findViewById(R.id.ConsignorCity);
		vConsigneeCity = (NiuItem) findViewById(R.id.ConsigneeCity);
		vDeliveryDate = (NiuItem) findViewById(R.id.DeliveryDate);
		vValuationMode = (NiuItem) findViewById(R.id.ValuationMode);
		vCargoName = (NiuItem) findViewById(R.id.CargoName);
		((EditText) (vCargoName._edit)).setImeOptions(EditorInfo.IME_ACTION_DONE);
		vWeightOrVolume = (NiuItem) findViewById(R.id.WeightOrVolume);
		vQuantity = (NiuItem) findViewById(R.id.Quantity);
		niAddVehicleNeeds = (NiuItem) findViewById(R.id.niAddVehicleNeeds);
		mlvVehicleNeedEdit =  (MiniListView)findViewById(R.id.mlvVehicleNeedEdit);
		vPaymentMode = (NiuItem) findViewById(R.id.PaymentMode);
		vInvoiceRequest = (NiuItem) findViewById(R.id.InvoiceRequest);
		vGoodsValue = (NiuItem) findViewById(R.id.goodsValue);
		vPriceMode = (NiuItemBoolean) findViewById(R.id.PriceMode);
		vPriceType = (NiuItem) findViewById(R.id.PriceType);
		vConsignorPrice = (NiuItem) findViewById(R.id.consignorPrice);
		vUnitPrice = (NiuItem) findViewById(R.id.unitPrice);
		vAppointTo = (NiuItem) findViewById(R.id.AppointTo);
		vDesc = (EditText) findViewById(R.id.Desc);

		LinkmanInfo consignorInfo = (LinkmanInfo) _niuDataParser.getDataByKey("consignorInfo");
		LinkmanInfo consigneeInfo = (LinkmanInfo) _niuDataParser.getDataByKey("consigneeInfo");
		String deliveryDate = (String) _niuDataParser.getDataByKey("deliveryDate");
		String valuationModeDesc = (String) _niuDataParser.getDataByKey("valuationModeDesc");
		@SuppressWarnings("unchecked")
		ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _niuDataParser.getDataByKey("arrCargoInfo");

		CargoInfo cargoInfo = null;
		if (arrCargoInfo != null) {
			// Only the first cargo feeds the form fields; with several cargos the fields are
			// locked further down.
			cargoInfo = arrCargoInfo.get(0);
		}

		String paymentMode = (String) _niuDataParser.getDataByKey("paymentMode");
		String invoiceRequest = (String) _niuDataParser.getDataByKey("invoiceRequest");
		String goodsValue = (String) _niuDataParser.getDataByKey("goodsValue");
		String priceMode = (String) _niuDataParser.getDataByKey("priceMode");
		// The parser key consignorTotalPrice holds the whole-order price and the key
		// consignorPrice holds the unit price; prepareSubmitData writes them back under the same
		// keys.
		String consignorPrice = (String) _niuDataParser.getDataByKey("consignorTotalPrice");
		String unitPrice = (String) _niuDataParser.getDataByKey("consignorPrice");
		String desc = (String) _niuDataParser.getDataByKey("desc");
		ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = (ArrayList<VehicleNeedsInfo>) _niuDataParser.getDataByKey("arrVehicleNeedsInfo");

		// Needs a non-null consignor and address; onCreate guarantees both for new goods.
		String cityShortName = consignorInfo.getAddressInfo().getCityShortName();
		vConsignorCity.setExtContent(!TextUtils.isEmpty(cityShortName) ? DisplayUtils.getCityShortName(cityShortName) : null);
		
		mlvVehicleNeedEdit.setVisibility(View.VISIBLE);
		// The adapter is created over _toVehicleNeedEditList, so later additions to that list
		// appear after notifyDataSetChanged.
		_editAdapter = new ListViewNeedsEditAdapter(this, _toVehicleNeedEditList);
		mlvVehicleNeedEdit.setAdapter(_editAdapter);
		if (_bIsUpdate) {
			ArrayList<CompanyInfo> arrAppointCompanyInfo;
			
			// Appointed companies come from the passed GoodsInfo rather than the parser; a missing
			// list is treated as empty.
			if(goodsInfo.getArrCompanyInfo() != null){
				arrAppointCompanyInfo = goodsInfo.getArrCompanyInfo();
			}
			else{
				arrAppointCompanyInfo = new ArrayList<CompanyInfo>();
			}
			// The delivery date is prefilled only in update mode; new goods start with no date.
			vDeliveryDate.setContent(deliveryDate,false);
			
			if(arrVehicleNeedsInfo != null && arrVehicleNeedsInfo.size()>0){
				// Only the first entry decides the mode. If it is the custom type, every non-null
				// entry becomes editable. Otherwise the list and the add button are hidden, and
				// the entries are copied into _toVehicleNeedEditList unedited, so saving keeps them.
				if(arrVehicleNeedsInfo.get(0).getVehicleMode().equalsIgnoreCase("1071000")){//自定义车型
					mlvVehicleNeedEdit.setVisibility(View.VISIBLE);
					for(int i= 0;i<arrVehicleNeedsInfo.size();i++){
						VehicleNeedsInfo vehicleNeedsInfo = arrVehicleNeedsInfo.get(i);
						if(vehicleNeedsInfo != null){
							_toVehicleNeedEditList.add(vehicleNeedsInfo);
						}
					}
					_editAdapter.notifyDataSetChanged();
				}
				else{
					mlvVehicleNeedEdit.setVisibility(View.GONE);
					niAddVehicleNeeds.setVisibility(View.GONE);
					_toVehicleNeedEditList.addAll(arrVehicleNeedsInfo);
				}
				
			}
			vConsigneeCity.setExtContent(DisplayUtils.getCityShortName(consigneeInfo.getAddressInfo().getCityShortName()));

			// The three display strings come from the first cargo through getCountDesc. Weight or
			// volume and quantity get the cargo's display unit appended after a space, e.g. a
			// value 10 with unit text T becomes "10 T".
			String cargoName = DisplayUtils.getCountDesc(cargoInfo, -1, 1, false);
			String weightOrVolume = DisplayUtils.getCountDesc(cargoInfo, 1, 3, false);
			String quantity = DisplayUtils.getCountDesc(cargoInfo, 1, 4, false);

			vCargoName.setEditContent(cargoName);
										
			// In update mode the priceUnit key comes from the cargo's own display unit rather than
			// a string resource. The keyboard follows the stored mode: light uses the volume
			// layout, heavy the heavy layout, any other mode the dead-weight layout.
			if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				vWeightOrVolume.setHintText(getResources().getString(R.string.desc_tiji));
				vWeightOrVolume.setEditContent(weightOrVolume + " "	+ cargoInfo.getDisplayVolumeUnit(1));
				_niuDataParser.setData("priceUnit",	cargoInfo.getDisplayVolumeUnit(1));
				weightOrVolumeBuilder = new KeyboardBuilder(this,R.xml.niuvolumekeyboard);
			} else {
				vWeightOrVolume.setHintText(getResources().getString(R.string.desc_zhongliang));
				vWeightOrVolume.setEditContent(weightOrVolume + " "
						+ cargoInfo.getDisplayWeightUnit(1));
				_niuDataParser.setData("priceUnit", cargoInfo.getDisplayWeightUnit(1));
				if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)) {
					weightOrVolumeBuilder = new KeyboardBuilder(this,R.xml.niuheavykeyboard);
				} else {
					weightOrVolumeBuilder = new KeyboardBuilder(this,R.xml.niudeadweightkeyboard);
				}
			}
					
			weightOrVolumeBuilder.registerEditText((EditText) vWeightOrVolume._edit);

			vQuantity.setEditContent(quantity + " "	+ cargoInfo.getDisplayQuantityUnit(1));

			// With more than one cargo the three cargo fields cannot take focus, matching
			// prepareSubmitData, which only writes them back when there is at most one cargo.
			if (arrCargoInfo != null && arrCargoInfo.size() > 1) {
				vCargoName._edit.setFocusable(false);
				vCargoName._edit.setFocusableInTouchMode(false);
				vWeightOrVolume._edit.setFocusable(false);
				vWeightOrVolume._edit.setFocusableInTouchMode(false);
				vQuantity._edit.setFocusable(false);
				vQuantity._edit.setFocusableInTouchMode(false);
			}

			// Only the two known invoice codes set a label, desc_no_invoice or desc_open_invoice;
			// any other value leaves the row blank.
			if (!TextUtils.isEmpty(invoiceRequest)) {
				switch (invoiceRequest) {
				case "1031000":
					vInvoiceRequest.setExtContent(getResources().getString(R.string.desc_no_invoice));
					break;
				case "1031010":
					vInvoiceRequest.setExtContent(getResources().getString(R.string.desc_open_invoice));
				}
			}

			// The goods value is filled only when the company setting enables goods insurance;
			// prepareSubmitData saves it under the same condition.
			if (NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()) {
				vGoodsValue.setEditContent(DisplayUtils.getDecimalFormatStr(
						goodsValue, 2));
			}

			// Rebuilds appointToCompanies as a comma-joined ID string, e.g. companies with IDs 7
			// and 9 give "7,9". This is the same format onActivityResult produces and the one sent
			// to CompanySelectorActivity as HIS_IDS.
			if (arrAppointCompanyInfo.size() > 0) {
				vAppointTo.setContent("指定了" + arrAppointCompanyInfo.size() + "家物流公司可见");
				StringBuffer appointToCompanies = new StringBuffer();
				for (int i = 0; i < arrAppointCompanyInfo.size(); i++) {
					if (i > 0) {
						appointToCompanies.append(",");
					}
					appointToCompanies.append(arrAppointCompanyInfo.get(i).getCompanyID());
				}
				_niuDataParser.setData("appointToCompanies",appointToCompanies.toString());
			}

			// Owner price checks the box and restores the stored type: 1181010 fills the
			// unit-price field, 1181000 the whole-order field, and priceType is copied into the
			// parser for the PriceMode and submit logic. Any other price mode hides all price
			// rows.
			if (priceMode.equals(PriceModeInfo.owner_price)) {
				vPriceMode.setChecked(true);

				if (goodsInfo.getPriceType().equalsIgnoreCase("1181010")) {
					vPriceType.setExtContent("按单价");
					vUnitPrice.setVisibility(View.VISIBLE);
					vUnitPrice.setEditContent(DisplayUtils.getDecimalFormatStr(unitPrice, 2));
					_niuDataParser.setData("priceType", "1181010");
				} else if (goodsInfo.getPriceType().equalsIgnoreCase(
						"1181000")) {
					vPriceType.setExtContent("按整单");
					vConsignorPrice.setVisibility(View.VISIBLE);
					vConsignorPrice.setEditContent(DisplayUtils
							.getDecimalFormatStr(consignorPrice, 2));
					_niuDataParser.setData("priceType", "1181000");
				}
			} else {
				vPriceMode.setChecked(false);
				vPriceType.setVisibility(View.GONE);
				vUnitPrice.setVisibility(View.GONE);
				vConsignorPrice.setVisibility(View.GONE);
			}
		} 
		else{

			// New goods: light valuation stores desc_lifangmi as priceUnit, heavy stores desc_ton,
			// and any other mode desc_kg, each with its matching keyboard layout.
			if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				vWeightOrVolume.setHintText(getResources().getString(R.string.desc_tiji));
				_niuDataParser.setData("priceUnit",getResources().getString(R.string.desc_lifangmi));
				weightOrVolumeBuilder = new KeyboardBuilder(this,R.xml.niuvolumekeyboard);
			} else {
				vWeightOrVolume.setHintText(getResources().getString(R.string.desc_zhongliang));
				if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)) {
					weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niuheavykeyboard);
					_niuDataParser.setData("priceUnit",getResources().getString(R.string.desc_ton));
				} else {
					weightOrVolumeBuilder = new KeyboardBuilder(this, R.xml.niudeadweightkeyboard);
					_niuDataParser.setData("priceUnit",getResources().getString(R.string.desc_kg));
				}
			}

			weightOrVolumeBuilder.registerEditText((EditText) vWeightOrVolume._edit);
		}
		
		// Applies to both modes; without the setting the goods-value row keeps the visibility it
		// has in the layout.
		if (NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()) {
			vGoodsValue.setVisibility(View.VISIBLE);
		}
		
		// Runs after both branches, so the weight-or-volume keyboard actually in use is the one
		// showKeyboard creates here.
		showKeyboard();

		vValuationMode.setExtContent(valuationModeDesc);

		// The payment code is kept both as the row's tag and in the parser; onActivityResult
		// updates the two together.
		if (!TextUtils.isEmpty(paymentMode)) {
			vPaymentMode.setExtContent(PaymentModeInfo
					.getPaymentModeDesc(paymentMode));
			vPaymentMode.setTag(paymentMode);
		}

		((EditText) findViewById(R.id.Desc)).setText(desc);

		vConsignorCity.setOnClickListener(this);
		vConsigneeCity.setOnClickListener(this);
		vValuationMode.setOnClickListener(this);
		vCargoName.setOnClickListener(this);
		niAddVehicleNeeds.setOnClickListener(this);
		
		findViewById(R.id.DeliveryDate).setOnClickListener(this);
		findViewById(R.id.PaymentMode).setOnClickListener(this);
		findViewById(R.id.InvoiceRequest).setOnClickListener(this);
		findViewById(R.id.PriceMode).setOnClickListener(this);
		findViewById(R.id.PriceType).setOnClickListener(this);
		CompanySettingInfo companySettingInfo = NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo();
		// When IsFregihtBroker and IsForceToOpt are both set and the company type is 2541010, the
		// appointee row is hidden and getOptCompanyID is submitted as the appointee. If both
		// settings hold but the type differs, the row stays visible with no click listener, so it
		// cannot be changed.
		if (companySettingInfo.getIsFregihtBroker()	&& companySettingInfo.getIsForceToOpt()) {
			if (NiuApplication.getInstance().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010")) {
				vAppointTo.setVisibility(View.GONE);
				_niuDataParser.setData("appointToCompanies",
						NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getOptCompanyID());
			}
		} else {
			vAppointTo.setOnClickListener(this);
		}

		findViewById(R.id.btnGo).setOnClickListener(this);

		// The quantity keyboard is created last, after all field content has been set.
		builder = new KeyboardBuilder(this, R.xml.niuquantitykeyboard);
		builder.registerEditText((EditText) vQuantity._edit);
	}

	/**
	 * Replaces weightOrVolumeBuilder with a keyboard chosen by the current valuationMode key and
	 * registers it on the weight-or-volume EditText. valuationMode must be non-null, which
	 * onCreate ensures for new goods.
	 */
	private void showKeyboard() {
		if (_niuDataParser.getDataByKey("valuationMode").equals(
				CargoInfo.VALUATION_MODE_LIGHT)) {
			weightOrVolumeBuilder = new KeyboardBuilder(this,
					R.xml.niuvolumekeyboard);
		} else if (_niuDataParser.getDataByKey("valuationMode").equals(
				CargoInfo.VALUATION_MODE_HEAVY)) {
			weightOrVolumeBuilder = new KeyboardBuilder(this,
					R.xml.niuheavykeyboard);
		} else {
			weightOrVolumeBuilder = new KeyboardBuilder(this,
					R.xml.niudeadweightkeyboard);
		}
		
		weightOrVolumeBuilder.registerEditText((EditText) vWeightOrVolume._edit);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if(isFirstIn){
			isFirstIn = false;
		}
	}
	
	/**
	 * Index of the vehicle-needs row whose type picker was last opened.
	 */
	private int clickItemPosition = 0;
	/**
	 * Opens SelectTypePopWin anchored on the container for the row at position, which must be a
	 * valid index into _toVehicleNeedEditList. A non-null choice copies its car info, vehicle mode
	 * and ship info into the existing row object, so the adapter's list keeps the same entry; a
	 * null choice leaves the row unchanged.
	 */
	public void setClickItemPosition(int position){
		clickItemPosition = position;
		final VehicleNeedsInfo vehicleNeedsInfo = _toVehicleNeedEditList.get(clickItemPosition);
		new SelectTypePopWin(GoodsAddActivity.this, findViewById(R.id.container),vehicleNeedsInfo){
		
			@Override
			public void returnData(Object data) {	
				if(data != null){
					VehicleNeedsInfo needsInfodata = (VehicleNeedsInfo)data;
					vehicleNeedsInfo.setCarAbstractInfo(needsInfodata.getCarAbstractInfo());
					vehicleNeedsInfo.setVehicleMode(needsInfodata.getVehicleMode());
					vehicleNeedsInfo.setShipAbstractInfo(needsInfodata.getShipAbstractInfo());
					_editAdapter.notifyDataSetChanged();
				}
			}
		};
	}
		
	/**
	 * Every returning picker first hides both custom keyboards. A null Intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		hideniuKeyboard();
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_CITY_FAHUOREN:
				LinkmanInfo consignorInfo = (LinkmanInfo) _niuDataParser.getDataByKey("consignorInfo");
				// A new AddressInfo replaces the old one, so any earlier street address or address
				// ID is dropped and only city code, name and short name remain; the returned
				// CITES_NAME fills both name fields.
				AddressInfo consignorAddress = new AddressInfo();
				consignorAddress.setCityCode(data.getStringExtra("CITY_CODE"));
				consignorAddress.setCityName(data.getStringExtra("CITES_NAME"));
				consignorAddress.setCityShortName(data.getStringExtra("CITES_NAME"));
				consignorInfo.setAddressInfo(consignorAddress);
				_niuDataParser.setData("consignorInfo", consignorInfo);
				vConsignorCity.setExtContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_CITY_SHOUHUOREN:
				LinkmanInfo consigneeInfo = (LinkmanInfo) _niuDataParser.getDataByKey("consigneeInfo");
				AddressInfo consigneeAddress = new AddressInfo();
				consigneeAddress.setCityCode(data.getStringExtra("CITY_CODE"));
				consigneeAddress.setCityName(data.getStringExtra("CITES_NAME"));
				consigneeAddress.setCityShortName(data.getStringExtra("CITES_NAME"));
				consigneeInfo.setAddressInfo(consigneeAddress);
				_niuDataParser.setData("consigneeInfo", consigneeInfo);
				vConsigneeCity.setExtContent(DisplayUtils
						.getCityShortName(data.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_PAYMENTMODE:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hmPaymentModeInfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				String paymentMode = (String) hmPaymentModeInfo.get("dict_id");
				String paymentModeDesc = (String) hmPaymentModeInfo.get("dict_name");
				_niuDataParser.setData("paymentMode", paymentMode);
				vPaymentMode.setTag(paymentMode);
				vPaymentMode.setExtContent(paymentModeDesc);

				break;
			case REQUEST_CODE_INVOICE:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hmInvoice = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				String dict_id = (String) hmInvoice.get("dict_id");
				switch (dict_id) {
				case "1031000":
					vInvoiceRequest.setExtContent(getResources().getString(R.string.desc_no_invoice));
					break;
				case "1031010":
					vInvoiceRequest.setExtContent(getResources().getString(R.string.desc_open_invoice));
				}
				// The code is saved even when it is neither known value; in that case the label
				// keeps its previous text.
				_niuDataParser.setData("invoiceRequest", dict_id);
				break;
			case REQUEST_CODE_VALUATIONMODE:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hmValuationMode = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				// Changing valuation mode clears the weight-or-volume and quantity text, since the
				// old numbers and units belong to the previous mode. It then picks the hint,
				// keyboard layout and priceUnit the same way initView does for new goods.
				_niuDataParser.setData("valuationMode",	hmValuationMode.get("dict_id"));
				vValuationMode.setExtContent((String) hmValuationMode.get("dict_name"));
				vWeightOrVolume.setEditContent("");
				vQuantity.setEditContent("");
				
				if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
					vWeightOrVolume.setHintText(getResources().getString(R.string.desc_tiji));
					weightOrVolumeBuilder = new KeyboardBuilder(GoodsAddActivity.this, R.xml.niuvolumekeyboard);
					_niuDataParser.setData("priceUnit",getResources().getString(R.string.desc_lifangmi));
				} else {
					vWeightOrVolume.setHintText(getResources().getString(R.string.desc_zhongliang));
					if (_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)) {
						weightOrVolumeBuilder = new KeyboardBuilder(GoodsAddActivity.this, R.xml.niuheavykeyboard);
						_niuDataParser.setData("priceUnit",getResources().getString(R.string.desc_ton));
					} else {
						weightOrVolumeBuilder = new KeyboardBuilder(GoodsAddActivity.this, R.xml.niudeadweightkeyboard);
						_niuDataParser.setData("priceUnit",getResources().getString(R.string.desc_kg));
					}
				}

				weightOrVolumeBuilder.registerEditText((EditText) vWeightOrVolume._edit);

				break;
			case REQUEST_CODE_APPOINT_TO:
				@SuppressWarnings("unchecked")
				ArrayList<String> arrCompanyID = (ArrayList<String>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				@SuppressWarnings("unchecked")
				ArrayList<String> arrCompanyName = (ArrayList<String>) data.getSerializableExtra("DICT_CHECKED_ITEM_COMPANY_NAME");
				arrCompanyInfo = (ArrayList<CompanyInfo>) data.getSerializableExtra("DICT_CHECKED_ITEM_COMPANY_INFO");
				String appointToCompanies = ""; // 选择公司id
				// Joins IDs with commas, e.g. ["12","34"] gives "12,34". An empty selection clears
				// the row text and stores null, so no appointee is submitted.
				for (int i = 0; i < arrCompanyID.size(); i++) {
					appointToCompanies += (i == 0 ? "" : ",") + arrCompanyID.get(i);
				}
				
				if (appointToCompanies.length() > 0) {
					_niuDataParser.setData("appointToCompanies", appointToCompanies);
					vAppointTo.setContent("指定了" + arrCompanyID.size() + "家物流公司可见");
					companyName = arrCompanyName.get(0);
					appointedCompanyCount = arrCompanyID.size();
				} else {
					vAppointTo.setContent("", false);
					_niuDataParser.setData("appointToCompanies", null);
				}
				break;
			case REQUEST_CODE_PRICETYPE:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hmPriceType = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				String priceTypeID = (String) hmPriceType.get("dict_id");
				// 1181000 shows only the whole-order price field and 1181010 only the unit-price
				// field; the ID is stored either way for prepareSubmitData.
				switch (priceTypeID) {
				case "1181000":
					vPriceType.setExtContent("按整单");
					vConsignorPrice.setVisibility(View.VISIBLE);
					vUnitPrice.setVisibility(View.GONE);
					break;
				case "1181010":
					vPriceType.setExtContent("按单价");
					vConsignorPrice.setVisibility(View.GONE);
					vUnitPrice.setVisibility(View.VISIBLE);
					break;
				}
				_niuDataParser.setData("priceType", priceTypeID);
				break;
			}
		}
	}

	/**
	 * Handles the submit reply. It logs the first AmountInfo of the first cargo, so arrCargoInfo
	 * and its amount list must each hold at least one entry.
	 */
	public void setResultJsonData(JsonObject resultData) {// 发货提交返回数据
		List<AmountInfo> amountInfoList = ((List<CargoInfo>) _niuDataParser.getData().get("arrCargoInfo")).get(0).getArrAmountInfo();
		Log.e("Data----->", ""+amountInfoList.get(0).toString());
		
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A body code of zero or more counts as success. Anything else, including a missing body,
		// re-enables the two buttons that doCommit disabled, shows the form again and shows the body as an alert.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			// On success the original intent goes back to the caller with RESULT_OK, and the
			// screen closes with a slide transition.
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		} else {
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnGo).setEnabled(true);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Hides whichever custom keyboards are visible; called before picker results are applied and
	 * before cancel finishes.
	 */
	@Override
	protected void hideniuKeyboard() {
		if (builder != null && builder.isCustomKeyboardVisible()) {
			builder.hideCustomKeyboard();
		}

		if (weightOrVolumeBuilder != null
				&& weightOrVolumeBuilder.isCustomKeyboardVisible()) {
			weightOrVolumeBuilder.hideCustomKeyboard();
		}
	}

	/**
	 * Handles every button and form row that onCreate and initView register with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_activity:
			hideniuKeyboard();
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		// Both submit buttons share doCommit, which disables both together.
		case R.id.btnGo:
		case R.id.btn_save_activity:
			doCommit();
			break;
		case R.id.DeliveryDate:
			// The picker starts from the current date text in the format yyyy-MM-dd HH:mm; the
			// chosen string is stored unchanged under deliveryDate.
			new SelectDateTimePopWin(this, vDeliveryDate.getContentText(),findViewById(R.id.container),"yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String date) {
					vDeliveryDate.setContent(date, false);
					_niuDataParser.setData("deliveryDate", date);
				}
			};
			break;
		case R.id.ConsignorCity:
			((NiuApplication) getApplication()).getCity(this,3,REQUEST_CODE_CITY_FAHUOREN);
			break;
		case R.id.ConsigneeCity:
			((NiuApplication) getApplication()).getCity(this,3,REQUEST_CODE_CITY_SHOUHUOREN);
			break;
		// With a single cargo, the valuation_mode dictionary opens preselected on the current
		// mode, whose result clears and re-keys the weight field in onActivityResult.
		case R.id.ValuationMode:
			@SuppressWarnings("unchecked")
			ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _niuDataParser.getDataByKey("arrCargoInfo");

			// 货物列表大于1不允许修改
			if (arrCargoInfo != null && arrCargoInfo.size() > 1) {
				Toast.makeText(this, "当前状态下不可修改货物类型!", Toast.LENGTH_LONG).show();
			} else {
				((NiuApplication) getApplication()).getDictSelectedItem(this,true,"valuation_mode",_niuDataParser.getDataByKey("valuationMode").toString(),REQUEST_CODE_VALUATIONMODE);
			}
			break;
		case R.id.niAddVehicleNeeds:
			// The list is shown again because update mode may have hidden it. A new row gets the
			// custom type code 1071000 and an empty CarAbstractInfo; rows whose description stays
			// empty are dropped at submit.
			if(mlvVehicleNeedEdit.getVisibility() == View.GONE){
				mlvVehicleNeedEdit.setVisibility(View.VISIBLE);
			}
			
			VehicleNeedsInfo vehicleNeedsInfo = new VehicleNeedsInfo();
			vehicleNeedsInfo.setVehicleMode("1071000"); // 设置值为自定义车型
			CarAbstractInfo carAbstractInfo = new CarAbstractInfo();
			vehicleNeedsInfo.setCarAbstractInfo(carAbstractInfo); // 设置一个空值
			_toVehicleNeedEditList.add(vehicleNeedsInfo);
			_editAdapter.notifyDataSetChanged();

			break;
		case R.id.PaymentMode:
			String paymentMode = (String) _niuDataParser.getDataByKey("paymentMode");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true,"payment_mode", paymentMode,REQUEST_CODE_PAYMENTMODE);

			break;
		case R.id.InvoiceRequest:
			String invoiceRequest = (String) _niuDataParser.getDataByKey("invoiceRequest");
			((NiuApplication) getApplication()).getDictSelectedItem(this,true, "invoice_request", invoiceRequest,REQUEST_CODE_INVOICE);

			break;
		case R.id.PriceMode:
			// The checkbox state drives priceMode. The first check defaults priceType to 1181000
			// (whole order), and later checks restore the field for the stored type. Unchecking
			// hides all three rows but keeps priceType, so checking again shows the same field.
			if (vPriceMode.isChecked()) {
				vPriceType.setVisibility(View.VISIBLE);

				if (_niuDataParser.getDataByKey("priceType") == null) { // 第一次状态下
					_niuDataParser.setData("priceType", "1181000");
					vPriceType.setExtContent("按整单");
					vConsignorPrice.setVisibility(View.VISIBLE);
				} else {
					if (_niuDataParser.getDataByKey("priceType").toString().equalsIgnoreCase("1181000")) {
						vConsignorPrice.setVisibility(View.VISIBLE);
					} else {
						vUnitPrice.setVisibility(View.VISIBLE);
					}
				}
				_niuDataParser.setData("priceMode",PriceModeInfo.owner_price);
			} else {

				vPriceType.setVisibility(View.GONE);
				vUnitPrice.setVisibility(View.GONE);
				vConsignorPrice.setVisibility(View.GONE);

				_niuDataParser.setData("priceMode", PriceModeInfo.logistics_provider_price);
			}
			break;
		case R.id.PriceType:
			String priceType = (String) _niuDataParser.getDataByKey("priceType");
			((NiuApplication) getApplication()).getDictSelectedItem(this,true, "price_type", priceType, REQUEST_CODE_PRICETYPE);
			break;
		case R.id.AppointTo:
			// Passes the current comma-joined IDs as HIS_IDS so the selector can preselect them.
			Intent intent = new Intent(GoodsAddActivity.this,CompanySelectorActivity.class);
			intent.putExtra("HIS_IDS",(String) _niuDataParser.getDataByKey("appointToCompanies"));
			startActivityForResult(intent, REQUEST_CODE_APPOINT_TO);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		}
	}

	/**
	 * Copies typed form values into the parser before sending. Requires arrCargoInfo with at least
	 * one entry, a non-null priceMode, and a non-null priceType when priceMode is owner_price.
	 */
	public void prepareSubmitData() {
		@SuppressWarnings("unchecked")
		ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _niuDataParser.getDataByKey("arrCargoInfo");
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		
		String priceMode = (String) _niuDataParser.getDataByKey("priceMode");
		
		String goodsValue = vGoodsValue.getEditContent().toString();
		String consignorPrice = vConsignorPrice.getEditContent().toString();
		String unitPrice = vUnitPrice.getEditContent().toString();

		if (arrCargoInfo.size() <= 1) {// 货物只有一条的情况下，才能修改
			cargoInfo.setCargoName(vCargoName.getEditContent());
			cargoInfo.setValuationMode((String) _niuDataParser.getDataByKey("valuationMode"));
			// When getDecimal returns an empty string for the quantity text, "0" is stored;
			// otherwise the full text, unit included, is passed on.
			int bizType = 1;
			cargoInfo.setQuantity(bizType,	StringUtils.getDecimal(vQuantity.getEditContent()).length() > 0 ? vQuantity.getEditContent() : "0");

			// Light valuation stores the field as volume; every other mode stores it as weight.
			if (cargoInfo.getValuationMode().equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				cargoInfo.setVolume(bizType,StringUtils.getDecimal(vWeightOrVolume.getEditContent()).length() > 0 ? vWeightOrVolume.getEditContent(): "0");
			} else {
				cargoInfo.setWeight(bizType,StringUtils.getDecimal(vWeightOrVolume.getEditContent()).length() > 0 ? vWeightOrVolume.getEditContent(): "0");
			}
		}
		
		// The submitted vehicle list is rebuilt from scratch. Null rows and rows whose
		// getVehicleNeedsDesc text is empty are left out, e.g. three rows with one blank
		// description submit two.
		ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = new ArrayList<VehicleNeedsInfo>();
		if(_toVehicleNeedEditList != null && _toVehicleNeedEditList.size()>0){
			for(int i = 0;i<_toVehicleNeedEditList.size();i++){
				VehicleNeedsInfo vehicleNeedsInfo = _toVehicleNeedEditList.get(i);
				if(vehicleNeedsInfo != null){
					if(!TextUtils.isEmpty(DisplayUtils.getVehicleNeedsDesc(vehicleNeedsInfo))){
						arrVehicleNeedsInfo.add(vehicleNeedsInfo);
					}
				}
			}
		}
		
		if (NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()) {
			_niuDataParser.setData("goodsValue", goodsValue);
		}

		// Only the price field for the current type is written; the other key keeps whatever value
		// it held, such as one loaded in update mode.
		if (priceMode.equalsIgnoreCase(PriceModeInfo.owner_price)) {

			if (_niuDataParser.getDataByKey("priceType").toString().equalsIgnoreCase("1181000")) {
				_niuDataParser.setData("consignorTotalPrice",consignorPrice);
			} else {
				_niuDataParser.setData("consignorPrice", unitPrice);
			}
		}

		_niuDataParser.setData("arrVehicleNeedsInfo", arrVehicleNeedsInfo);

		// A blank description is stored as null rather than as an empty string.
		String desc = vDesc.getText().toString().trim();
		_niuDataParser.setData("desc",TextUtils.isEmpty(desc) ? null : desc);
	}

	/**
	 * 提交
	 */
	private void doCommit() {
		// Update mode skips the unit and quantity checks and submits once doVerify passes. For new
		// goods, if isDigit accepts the quantity or the weight-or-volume text, the unit is treated
		// as missing and that field turns red. A quantity whose first part fails firstIsDigit is
		// rejected as not greater than zero. Each failure returns before anything is sent, and a
		// passing field is reset to the normal color.
		if (ViewUtils.doVerify(GoodsAddActivity.this)) {
			if (!_bIsUpdate) {
				if (StringUtils.isDigit(vQuantity.getEditContent())) {
					ToastUtils.showToast("件数单位不能为空");
					((EditText) vQuantity._edit).setTextColor(getResources().getColor(R.color.flag_red));
					return;
				} else {
					((EditText) vQuantity._edit).setTextColor(getResources().getColor(R.color.g1));
				}

				if (StringUtils.isDigit(vWeightOrVolume.getEditContent())) {
					ToastUtils.showToast("重量或体积单位不能为空");
					((EditText) vWeightOrVolume._edit).setTextColor(GoodsAddActivity.this.getResources().getColor(R.color.flag_red));
					return;
				} else {
					((EditText) vWeightOrVolume._edit).setTextColor(getResources().getColor(R.color.g1));
				}

				if (!TextUtils.isEmpty(vQuantity.getEditContent()) && !StringUtils.firstIsDigit(StringUtils.getFirstStr(vQuantity.getEditContent()))) {
					ToastUtils.showToast("件数必须大于0");
					((EditText) vQuantity._edit).setTextColor(getResources().getColor(R.color.flag_red));
					return;
				} else {
					((EditText) vQuantity._edit).setTextColor(getResources().getColor(R.color.g1));
				}
			}

			// Both submit buttons are disabled before sending; setResultJsonData re-enables them
			// when the reply is not a success.
			findViewById(R.id.btn_save_activity).setEnabled(false);
			findViewById(R.id.btnGo).setEnabled(false);
			sendGoods();
		}
	}
	
	/**
	 * Count and first name of the companies chosen in the appointee picker.
	 */
	private int appointedCompanyCount;
	private String companyName;
	/**
	 * The form container is hidden while the request runs, and setResultJsonData shows it again on
	 * failure. prepareSubmitData must run before doCommunicate so the sent map holds the current
	 * field values.
	 */
	public void sendGoods() {// 发送货源	
		findViewById(R.id.container).setVisibility(View.GONE);
        _niuDataParser.setData("publicGoods", false);
		prepareSubmitData();
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(201, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());	
	}

	/**
	 * GoodsInfo passed in the intent; non-null means update mode.
	 */
	private GoodsInfo goodsInfo = null;
	
	/**
	 * Returns the parser whose key map holds all form state.
	 */
	public NiuDataParser getNiuDataParser() {
		return _niuDataParser;
	}

	/**
	 * 选择转为下单或直接发布货源的提示框
	 */
	public void alertMessage(Context context, String strMessage) {
		// The application-wide dialog slot keeps a second dialog from opening while one is shown,
		// and each button clears the slot after dismissing. Yes prepares the data and hands the
		// map, _quotationInfo and _goodsInfo to OrderAddActivity, then closes this screen; No
		// submits through sendGoods instead.
		if (NiuApplication.getInstance().getNiuDialog() == null) {
			NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(context, context.getResources().getString(R.string.title_dialog),
					strMessage, new OnClickListener() {
						@Override
						public void onClick(View v) {
							prepareSubmitData();
							Intent intent = new Intent(GoodsAddActivity.this, OrderAddActivity.class);
							intent.putExtra("quotationInfo", _quotationInfo);
							intent.putExtra("goodsInfo", _goodsInfo);
							intent.putExtra("CONDITIONS", _niuDataParser.getData());
							intent.putExtra("Type", NiuApplication.getServiceName(201));
							startActivity(intent);
							finish();
							overridePendingTransition(
									R.anim.slide_right_in,R.anim.slide_left_out);
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
							
						}
					}, context.getResources().getString(R.string.msg_btn_yes),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendGoods();
							NiuApplication.getInstance().getNiuDialog()
									.dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
						}
					}, context.getResources().getString(R.string.msg_btn_no),
					true));
		}
	}


	// 监听Back键
	@Override
	public void onBackPressed() {
		// Each back press hides one visible keyboard, the quantity keyboard first, and the screen
		// closes only when neither is shown.
		if (builder != null && builder.isCustomKeyboardVisible()) {
			builder.hideCustomKeyboard();
		}else if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
			weightOrVolumeBuilder.hideCustomKeyboard();
		} else {
			finish();
		}
	}

	/**
	 * A touch-down hides at most one visible custom keyboard, then dispatches normally. Other
	 * actions go straight to the window and fall back to onTouchEvent when the window does not
	 * consume them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (builder != null && builder.isCustomKeyboardVisible()) {
				builder.hideCustomKeyboard();
			}else if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
				weightOrVolumeBuilder.hideCustomKeyboard();
			}

			return super.dispatchTouchEvent(ev);
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
