/*
 * Shows an order's freight amount, either as a read-only breakdown or as an editable form that is
 * submitted with service 505. In read-only mode, each fee subtotal is listed above the total. A
 * checkbox enables an agree button, and that button returns RESULT_OK to the caller. In
 * apply-settle mode, the save button submits settlement (service 1222) only once `isBindBandCard`
 * is true. That flag comes from the company's bank fields, from a 1225 bank-card query for natural
 * persons, or from a successful return from a bind screen. Server replies arrive in
 * `setResultJsonData`, which finishes or confirms the non-1225 requests and re-enables the save
 * buttons that `doCommit` disabled.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.FeeEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.BankCardBindInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.FeesInfo;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FreightActivity extends NiuBaseActivity implements View.OnClickListener
{
	/**
	 * Request code used when opening the company-update or bank-card binding screen;
	 * `onActivityResult` only reacts to this code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_BIND_FROM = 0;
	/**
	 * Created with 505 only in edit mode, and replaced by a 1222 parser whenever settlement is
	 * submitted.
	 */
	private NiuDataParser _niuDataParser = null;
	private FreightInfo _freightInfo = null;
	private FeeEditAdapter _feeEditAdapter = null;

	private String _strOrderID = null;
	/**
	 * A value of 1 selects the contract-amount title; any other value, including the default -1,
	 * selects the settlement-amount title.
	 */
	private int _nAmountType = -1;
	/**
	 * Defaults to true when the caller passes no "Readonly" extra, so the read layout is the
	 * fallback.
	 */
	private boolean _isReadonly = true;
	private boolean _isShowBtn = false;
	private boolean _isApplySettle = false;
	private boolean _vehicleQuotation = false;
	private String _strUnit = null;
	private String _strCount = null;
	private String _priceDesc = null;
	private ArrayList<HashMap<String, String>> _feeEditList = new ArrayList<HashMap<String, String>>();
	private LinearLayout menu_layout = null;
	private CheckBox checkBox = null;
	private Button btnAgreeClosing = null;
	private NiuDialog niuDialog=null;
	/**
	 * Gates settlement submission in `doCommit`; it is only ever set to true, never cleared,
	 * within this activity.
	 */
	private boolean isBindBandCard = false;
	/**
	 * Holds the bank cards from the latest 1225 reply; it is emptied before each refill.
	 */
	private ArrayList<Object> _listData =  new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_strOrderID = this.getIntent().getStringExtra("orderID");
		_nAmountType = this.getIntent().getIntExtra("amountType", -1);
		_freightInfo = (FreightInfo) this.getIntent().getSerializableExtra("FreightInfo");
		_isReadonly = this.getIntent().getBooleanExtra("Readonly", true);
		_isShowBtn = this.getIntent().getBooleanExtra("isShowBtn", false);
		_isApplySettle = this.getIntent().getBooleanExtra("isApplySettle", false);
		_vehicleQuotation = this.getIntent().getBooleanExtra("vehicleQuotation", false);
		_strUnit = this.getIntent().getStringExtra("Unit");
		_strCount = this.getIntent().getStringExtra("Count");
		_priceDesc = this.getIntent().getStringExtra("priceDesc");

		// The edit-mode parser is prepared up front because `doCommit`'s non-settle branch writes
		// into it rather than creating one.
		if (!_isReadonly)
			_niuDataParser = new NiuDataParser(505);
		if(_isApplySettle) {
			// Organisations that are not natural persons count as bound when both the opening bank
			// and the account number are non-empty.
			if(!NiuApplication.getInstance().getUserInfo().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
				String companyBankName = NiuApplication.getInstance().getUserInfo().getCompanyInfo().getOpeningBank();
				String companyBankAccount = NiuApplication.getInstance().getUserInfo().getCompanyInfo().getBankAccount();
				if(!TextUtils.isEmpty(companyBankName) && !TextUtils.isEmpty(companyBankAccount)){
					isBindBandCard = true;
				}
			} else {
				// Natural persons are checked asynchronously; the flag is only set later in
				// `setResultJsonData` when the card list is non-empty.
				doServiceData();
			}
		}
		// Only the read layout gets its views and listeners wired here.
		if (_isReadonly) {
			this.setContentView(R.layout.activity_freight_read);
			this.initViewWithRead();
		} else {
			this.setContentView(R.layout.activity_freight_edit);
		}

		TextView activity_title = (TextView) this.findViewById(R.id.activity_title);
		if (_nAmountType == 1)
			activity_title.setText(this.getResources().getString(R.string.desc_hetongjine));
		else
			activity_title.setText(this.getResources().getString(R.string.desc_jiesuanjine));
	}

	private void initViewWithRead() {

		menu_layout=(LinearLayout)this.findViewById(R.id.menu_layout);
		if(_isShowBtn) {
			menu_layout.setVisibility(View.VISIBLE);
		} else {
			menu_layout.setVisibility(View.GONE);
		}
		
		// 申请结算时才显示提交按钮
		this.findViewById(R.id.btnSave).setVisibility(_isApplySettle ? View.VISIBLE : View.GONE);
		checkBox = (CheckBox) this.findViewById(R.id.chkItem);
		btnAgreeClosing = (Button) this.findViewById(R.id.btnAgreeClosing);
        
		// Keeps the agree button's enabled state equal to the checkbox state on every tap.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					btnAgreeClosing.setEnabled(true);
				} else {
					btnAgreeClosing.setEnabled(false);
				}
			}
		});
		// Both start off, so agreeing always needs an explicit tick.
		checkBox.setChecked(false);
		btnAgreeClosing.setEnabled(false);
		btnAgreeClosing.setOnClickListener(this);
		
		
        
		// Read mode requires the "FreightInfo" extra to be present, since its fees and total are
		// read unconditionally.
		ArrayList<FeesInfo> arrFeesInfo = _freightInfo.getArrFeesInfo();
		// Each fee row is appended after the previous one, starting below the SubTotal item. For
		// three fees the rows are chained SubTotal → fee1 → fee2 → fee3.
		View appendToView = this.findViewById(R.id.SubTotal);
		if (arrFeesInfo != null && arrFeesInfo.size() > 0 && !arrFeesInfo.isEmpty()) {
			
			for (int i = 0; i < arrFeesInfo.size(); i++) {
				
				FeesInfo feesInfo = arrFeesInfo.get(i);
				String strDesc = DisplayUtils.getDecimalFormatStrDisplay(feesInfo.getSubtotal());
				// An empty formatted subtotal is shown without the currency sign.
				if (!TextUtils.isEmpty(strDesc))
					strDesc = "￥" + strDesc;
				appendToView = ViewUtils.appendNiuItem(this, appendToView, null, feesInfo.getFeesDesc(), strDesc);
				((TextView) ((NiuItem) appendToView)._extContent).setTextColor(this.getResources().getColor(R.color.money));
				// Hides the divider under the last fee row only; for a list of size 3, that is
				// when i is 2.
				if ((i + 1) == arrFeesInfo.size())
					((NiuItem) appendToView).setLineVisibility(View.GONE);
			}
		}

		// The total is always formatted with 2 decimals, while fee rows use the display formatter.
		String strTotal = DisplayUtils.getDecimalFormatStr(_freightInfo.getTotal(), 2);

		// The price description is appended to the total's label only when one was passed in.
		if (!TextUtils.isEmpty(_priceDesc)) {
			((NiuItem) this.findViewById(R.id.Total)).setContent(getResources().getString(R.string.desc_dispatch_total) + _priceDesc);
		}
		((NiuItem) this.findViewById(R.id.Total)).setExtContentMoney(strTotal);

		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_save_activity || v.getId() == R.id.btnSave)
		{
			this.doCommit();
		}
		else if (v.getId() == R.id.btn_cancel_activity || v.getId() == R.id.btn_back_activity)
		{
			this.finish();
			this.overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
		}
		else if (v.getId() == R.id.AddFee)
		{
			_feeEditList.add(new HashMap<String, String>());
			_feeEditAdapter.notifyDataSetChanged();
		} else if(v.getId() == R.id.btnAgreeClosing){
			this.setResult(RESULT_OK, this.getIntent());
			this.finish();
			this.overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful bind marks the account as bound before asking whether to submit settlement
		// now.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_BIND_FROM){ 
			isBindBandCard = true;
			String message = getResources().getString(R.string.desc_bind_card_succ);
			alertMessage(this, message);
		}
	}
	
	/**
	 * The dialog is stored on the application object, so a call while another dialog is held there
	 * shows nothing. Both buttons dismiss it and clear that slot so later calls can show again;
	 * the OK button first sends the 1222 settlement request.
	 */
	public void alertMessage(Context context, String strMessage) {
		if(NiuApplication.getInstance().getNiuDialog() == null){
			NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(context, context.getResources().getString(R.string.title_dialog), strMessage,
            		new View.OnClickListener() {
            			public void onClick(View v) {
            				doSettleServiceData();
            				NiuApplication.getInstance().getNiuDialog().dismiss();
            				NiuApplication.getInstance().setNiuDialog(null);
            			}
            		}, context.getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {
            			public void onClick(View v) {
            				NiuApplication.getInstance().getNiuDialog().dismiss();
            				NiuApplication.getInstance().setNiuDialog(null);
            			}
            		}, context.getResources().getString(R.string.msg_btn_cancel), true));
		}
	}

	private boolean doVerify()
	{
		return true;
	}

	
	/**
	 * Network callback for every service this activity sends. A reply counts as successful when
	 * body.code is 0 or more. Service 1225 replies only update the bank-card state, while all
	 * other services finish the screen or show an outcome.
	 */
	public void setResultJsonData(JsonObject resultData, int nService)
	{
		JsonObject jsonBody = null; 
		if(resultData !=null){
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null && (jsonBody.get("code").getAsInt() >= 0))
		{

			if(nService != 1225){
				// A settlement submission returns to the caller at once with the order ID and
				// RESULT_OK.
				if (_isApplySettle){  
					this.getIntent().putExtra("orderID", _strOrderID);
					this.setResult(RESULT_OK, this.getIntent());
					this.finish();
				}
				else
				{  
					// An edit submission first shows a success dialog; the result is only returned
					// when its button is pressed.
					niuDialog = ViewUtils.showNiuDialog(this, this.getResources().getString(R.string.title_dialog), 
					this.getResources().getString(R.string.msg_freight_succ), new View.OnClickListener() {  
						public void onClick(View v)
						{
							FreightActivity.this.getIntent().putExtra("orderID", _strOrderID);
							FreightActivity.this.setResult(RESULT_OK, FreightActivity.this.getIntent());
							FreightActivity.this.finish();
							niuDialog.dismiss();
						}
					}, this.getResources().getString(R.string.msg_btn_ok), null, null, false);
				}
			} else if(nService == 1225){
				// A null "content" leaves both the card list and the bind flag untouched.
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					JsonObject jsonContent = (JsonObject) jsonBody.get("content");
					if (nService == 1225) {
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrBankCardBindInfo");
						Type dataTypes = new TypeToken<ArrayList<BankCardBindInfo>>() {
						}.getType();
						ArrayList<?> resultListData = Utils.getListFromJson(jsonArray, dataTypes);
						if (_listData != null)
							_listData.removeAll(_listData);
						// Only a non-empty card list marks the user as bound; an empty list keeps
						// the earlier flag value.
						if (resultListData != null && resultListData.size() > 0) {
							_listData.addAll(resultListData);
							isBindBandCard = true;
						}
						
					}
				}
			}
		}
		else
		{
			// Failed 1225 queries are silent; other failures are shown to the user from the reply
			// body.
			if(nService != 1225){
				ViewUtils.alertMessage(this, jsonBody);
			}
		}
		// Re-enables the buttons disabled in `doCommit` after any non-1225 reply, successful or
		// not, so the user can retry.
		if(nService != 1225){
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnSave).setEnabled(true);
		}
	}
	
	/**
	 * Asks the server for the bank cards bound to the current user; the reply is handled in
	 * `setResultJsonData` under 1225.
	 */
	private void doServiceData(){
		NiuDataParser niuDataParser = new NiuDataParser(1225);
		niuDataParser.setData("bindUserID", NiuApplication.getInstance().getCurrentUserID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1225, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * Replaces `_niuDataParser` with a fresh 1222 parser carrying the order ID and freight info.
	 */
	private void doSettleServiceData() {
		this._niuDataParser = new NiuDataParser(1222);
		this._niuDataParser.setData("orderID", this._strOrderID);
		this._niuDataParser.setData("freightInfo", this._freightInfo);

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1222, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	private void doCommit()
	{
		if (this.doVerify())
		{
			if(_isApplySettle){
				if(isBindBandCard){
					// Both save buttons are disabled until the reply arrives, which blocks repeat
					// submissions.
					findViewById(R.id.btn_save_activity).setEnabled(false);
					findViewById(R.id.btnSave).setEnabled(false);
					this.doSettleServiceData();
				}else{
					// Unbound users are sent to bind first. Company-type users update their
					// company info, and natural persons bind a bank card.
					Intent intent;
					if(!NiuApplication.getInstance().getUserInfo().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
						intent = new Intent(this, CompanyUpdateActivity.class);
					} else {
						intent = new Intent(this, BindBankCardActivity.class);
					}
					intent.putExtra("fromActivity", 0);
					this.startActivityForResult(intent, REQUEST_CODE_BIND_FROM);
					this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}else {
				// Edit-mode submission reuses the 505 parser created in `onCreate`.
				_niuDataParser.setData("orderID", _strOrderID);
				_niuDataParser.setData("freightInfo", _freightInfo);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(505, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
			}
		}
	}
}
