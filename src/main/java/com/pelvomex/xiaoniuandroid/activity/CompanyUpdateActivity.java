/*
 * Lets the user edit the shared company record's contact, address, bank, tax and photo fields and
 * submit them. onCreate takes the company info from the application and creates one image picker
 * per photo. initView then fills the form through pullDataToView and wires the clicks. Picked
 * images and the chosen city come back through onActivityResult and stay in fields until doCommit
 * builds a request with code 110. When the change needs recertification, a confirm dialog sends
 * that same request. setResultJsonData handles a reply: on success it stores the user info and
 * closes, otherwise it restores the form and shows the error.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class CompanyUpdateActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * onActivityResult tells the city picker apart from the three image pickers by these codes, so
	 * each must be unique.
	 */
	private final static int REQUEST_CODE_CITY = 1;
	private final static int REQUEST_CODE_IMAGER_BIZLICE = 100;
	private final static int REQUEST_CODE_IMAGER_COMPANY = 101;
	private final static int REQUEST_CODE_IMAGER_LOGO = 102;
	/**
	 * This is the application's shared company object; onActivityResult and doCommit change its
	 * address and linkman in place.
	 */
	private CompanyInfo _companyInfo = null;
	
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private NiuImager _niuImagerBizLicensePhoto = null;
	private NiuImager _niuImagerCompanyPhoto = null;
	private NiuImager _niuImagerLogoPhoto = null;
	private String _strBizLicensePhoto = null;
	private String _strCompanyPhoto = null;
	private String _strLogoPhoto = null;
	/**
	 * Holds the URLs of loaded photos; the business licence item's tag is its index in this list.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	private View _progressBar = null;
	private NiuImageItem bizLicenseImageItem;//营业执照控件
	/**
	 * The city and address as loaded, which doCommit compares against to detect a location change;
	 * they stay null when the company has no address.
	 */
	private String historyCity = null;
	private String historyAddress = null;
	NiuDataParser niuDataParser = null;
	NiuAsyncHttp niuAsyncHttp = null;
	
	/**
	 * Copied in pullDataToView; the value 1 locks the city and address fields.
	 */
	private int certifitcationStatus;//认证状态
	/**
	 * Set from the "fromActivity" extra; 0 makes both bank fields mandatory here and in
	 * verifyBankInfo.
	 */
	public static int toBindBankCard  = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_update);

		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.GONE);

		_companyInfo = NiuApplication.getInstance().getCompanyInfo();

		_niuImagerBizLicensePhoto = new NiuImager(this, REQUEST_CODE_IMAGER_BIZLICE);
		_niuImagerCompanyPhoto = new NiuImager(this, REQUEST_CODE_IMAGER_COMPANY);
		_niuImagerLogoPhoto = new NiuImager(this, REQUEST_CODE_IMAGER_LOGO);
		_niuImagerLogoPhoto.setCropType(11);
		
		// The default is -1 when the extra is absent, so the bank check stays off.
		toBindBankCard = getIntent().getIntExtra("fromActivity", -1);
		if(toBindBankCard == 0){
			Toast.makeText(CompanyUpdateActivity.this, "银行卡信息为空，请补充银行卡信息", Toast.LENGTH_LONG).show();
			((NiuItem)findViewById(R.id.OpeningBank)).setMust(true);
			((NiuItem)findViewById(R.id.BankAccount)).setMust(true);
		}
		initView();
	}
	
	public void setResultJsonData(JsonObject resultData){
		JsonObject jsonBody = null;
		UserInfo userInfo;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// Any code of 0 or more counts as success; a null reply or missing body takes the failure
		// branch with a null body.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			// A JSON null content is treated as absent, so the stored user info is replaced only
			// when content is present.
			JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null
					: (JsonObject) jsonBody.get("content");
			if (jsonContent != null) {
				userInfo = Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class);
				((NiuApplication)getApplication()).setUserInfo(userInfo);	
			}
			// The caller gets RESULT_OK with the intent that started this screen.
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		} else {
			// Undoes the disabling and hiding done by doCommit, so the user can correct the form
			// and save again.
			findViewById(R.id.btnSave).setEnabled(true);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves any earlier choice and its preview unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_IMAGER_BIZLICE:
			// The local path is kept so doCommit can attach it as an upload.
			_strBizLicensePhoto = data.getStringExtra("IMAGE_PATH");
			((NiuImageItem) findViewById(R.id.BizLicensePhoto)).setImage(_strBizLicensePhoto);
			break;
		case REQUEST_CODE_IMAGER_COMPANY :
			_strCompanyPhoto = data.getStringExtra("IMAGE_PATH");
			((NiuImageItem) findViewById(R.id.CompanyPhoto)).setImage(_strCompanyPhoto);
			break;
		case REQUEST_CODE_IMAGER_LOGO:
			_strLogoPhoto = data.getStringExtra("IMAGE_PATH");
			// The logo is decoded at a 480 by 480 size limit before it is shown.
			Bitmap bmp = BitmapUtils.getBitmapBySize(_strLogoPhoto, 480, 480);
			((ImageView) findViewById(R.id.CompanyLogo)).setImageBitmap(null);
			((ImageView) findViewById(R.id.CompanyLogo)).setImageBitmap(bmp);
			break;
		case REQUEST_CODE_CITY:
			// The company may have no address yet; a new one is attached so later code can fill
			// it.
			AddressInfo addressInfo = _companyInfo.getAddressInfo();
			if (addressInfo == null) {
				addressInfo = new AddressInfo();
				_companyInfo.setAddressInfo(addressInfo);
			}
			addressInfo.setCityCode(data.getStringExtra("CITY_CODE"));
			// The same extra fills both the short and the full city name.
			addressInfo.setCityShortName(data.getStringExtra("CITES_NAME"));
			addressInfo.setCityName(data.getStringExtra("CITES_NAME"));
			((NiuItem) findViewById(R.id.City)).setContent(DisplayUtils.getCityShortName(addressInfo.getCityShortName()));			
			break;
		}
	}

	public void pullDataToView() {
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		certifitcationStatus = _companyInfo.getCertificationStatus();
		
		// The same placeholder covers loading, failure and an empty URL.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.header_none)
				.showImageOnFail(R.drawable.header_none)
				.showImageForEmptyUri(R.drawable.header_none)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		_imageLoader.displayImage(_companyInfo.getLogoPhotoUrl(),
				((ImageView) findViewById(R.id.CompanyLogo)), options);
		// For a natural person only the logo is shown, and every other field stays unfilled.
		if(!_companyInfo.getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
			// A certified company (status 1) cannot change its city or address.
			if(certifitcationStatus == 1){
				((NiuItem) findViewById(R.id.City)).hideOperationIcon();
				((NiuItem) findViewById(R.id.City)).setClickable(false);
				((NiuItem) findViewById(R.id.Address)).setEditEnabled(false);
			}
			((NiuItem) findViewById(R.id.CompanyName)).setContent(_companyInfo.getCompanyName());
			((NiuItem) findViewById(R.id.Linkman)).setEditContent(_companyInfo.getLinkmanName());
			((NiuItem) findViewById(R.id.Tel)).setEditContent(_companyInfo.getLinkmanMobile());
			if (_companyInfo.getAddressInfo() != null) {
				historyCity = DisplayUtils.getCityShortName(_companyInfo.getAddressInfo().getCityShortName());
				historyAddress = _companyInfo.getAddressInfo().getAddress();
				((NiuItem) findViewById(R.id.City)).setContent(DisplayUtils.getCityShortName(_companyInfo.getAddressInfo().getCityShortName()));
				((NiuItem) findViewById(R.id.Address)).setEditContent(_companyInfo.getAddressInfo().getAddress());
			}
			((NiuItem) findViewById(R.id.OpeningBank)).setEditContent(_companyInfo.getOpeningBank());
			((NiuItem) findViewById(R.id.BankAccount)).setEditContent(_companyInfo.getBankAccount());
			((NiuItem) findViewById(R.id.TaxCode)).setEditContent(_companyInfo.getTaxCode());
			String bizLicenseUrl = _companyInfo.getBizLicensePhotoUrl();
			if (!TextUtils.isEmpty(bizLicenseUrl)) {
				// The tag is the index the URL is about to take, so the first image gets 0.
				bizLicenseImageItem.setTag(IMAGES.size());
				IMAGES.add(bizLicenseUrl);
				_imageLoader.displayImage(bizLicenseUrl, bizLicenseImageItem.getImageView(), options);
				bizLicenseImageItem.setEnabled(true);
				bizLicenseImageItem.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(_companyInfo.getCompanyPhotoUrl())) {
				_imageLoader.displayImage(_companyInfo.getCompanyPhotoUrl(), ((NiuImageItem) findViewById(R.id.CompanyPhoto)).getImageView(), options);
			}
		}
	}

	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		// Must be assigned before pullDataToView, which uses it.
		bizLicenseImageItem = ((NiuImageItem) findViewById(R.id.BizLicensePhoto));
		pullDataToView();
		
		// 不能修改所在地
		if (certifitcationStatus != 1) {
			// The city picker opens only when the status is not 1, which matches the hidden icon
			// set in pullDataToView.
			findViewById(R.id.City).setOnClickListener(this);
		}

		findViewById(R.id.CompanyLogo).setOnClickListener(this);
		findViewById(R.id.BizLicensePhoto).setOnClickListener(this);
		findViewById(R.id.CompanyPhoto).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each photo item opens its own picker, whose result returns under that picker's request
		// code.
		switch (v.getId()) {
		case R.id.BizLicensePhoto:
			_niuImagerBizLicensePhoto.popImagerMenu();
			break;
		case R.id.CompanyPhoto:
			_niuImagerCompanyPhoto.popImagerMenu();
			break;
		case R.id.CompanyLogo:
			_niuImagerLogoPhoto.popImagerMenu();
			break;
		case R.id.City:
			((NiuApplication) getApplication()).getCity(CompanyUpdateActivity.this, 3, REQUEST_CODE_CITY);
			break;
		case R.id.btnSave:
			doCommit();
			break;
		}
	}

	/**
	 * 需要绑定银行卡时，开户银行和银行账号都必须填写
	 */
	private boolean verifyBankInfo(){
		// Returns true unless bank details are required; the bank name is checked first, so at
		// most one toast appears.
		boolean isOK = true;//true 表示填写银行信息正确 false 表示填写银行信息有误
		if(toBindBankCard == 0){
			String bankName = ((NiuItem) findViewById(R.id.OpeningBank)).getEditContent();
			String bankAccount = ((NiuItem) findViewById(R.id.BankAccount)).getEditContent();
			if(!TextUtils.isEmpty(bankName)){
				if(!TextUtils.isEmpty(bankAccount)) {
					isOK = true;
				}else{
					Toast.makeText(CompanyUpdateActivity.this, "银行账号不能为空!", Toast.LENGTH_LONG).show();
					isOK = false;
				}
			}else{
				Toast.makeText(CompanyUpdateActivity.this, "开户银行不能为空!", Toast.LENGTH_LONG).show();
				isOK = false;
			}
		}
		return isOK;
	}
	
	public void doCommit() {

		// verifyBankInfo runs only after the general field check passes.
		if(ViewUtils.doVerify(this)&&verifyBankInfo() ){
			niuDataParser = new NiuDataParser(110);
			// Starts as false; the city, address and licence checks below may set it to true.
			niuDataParser.setData("isNeedCertification", false);
			niuAsyncHttp = new NiuAsyncHttp(110, this);
			niuDataParser.setData("companyName", _companyInfo.getCompanyName());
			LinkmanInfo linkmanInfo = _companyInfo.getLinkmanInfo();
			// These setters change the shared linkman object, so the edits persist in memory even
			// if the request fails.
			linkmanInfo.setName(((NiuItem) findViewById(R.id.Linkman)).getEditContent());
			linkmanInfo.setMobile(((NiuItem) findViewById(R.id.Tel)).getEditContent());

			AddressInfo addressInfo = _companyInfo.getAddressInfo();
			addressInfo.setAddress(((NiuItem) findViewById(R.id.Address)).getEditContent());
			String city = DisplayUtils.getCityShortName(addressInfo.getCityShortName());
			String address = addressInfo.getAddress();
			// Example: a certified company loaded with city A and now set to city B needs
			// recertification; with a null historyCity any city counts as changed.
			if (!city.equalsIgnoreCase(historyCity)&&needRecertification()) {
				niuDataParser.setData("isNeedCertification", true);
			}
			if (!address.equalsIgnoreCase(historyAddress)&&needRecertification()) {
				niuDataParser.setData("isNeedCertification", true);
			}
			niuDataParser.setData("linkmanInfo", linkmanInfo);
			niuDataParser.setData("addressInfo", addressInfo);
			niuDataParser.setData("openingBank", ((NiuItem) findViewById(R.id.OpeningBank)).getEditContent());
			niuDataParser.setData("bankAccount", ((NiuItem) findViewById(R.id.BankAccount)).getEditContent());
			niuDataParser.setData("taxCode", ((NiuItem) findViewById(R.id.TaxCode)).getEditContent());

			if (!TextUtils.isEmpty(_strLogoPhoto)) {
				niuDataParser.addAttachmentFile(new NiuFileInfo("logoPhotoFileID",_strLogoPhoto, 1));
			}
			if (!TextUtils.isEmpty(_strBizLicensePhoto)) {
				// A new licence photo also forces recertification for a certified company.
				if(needRecertification()){
				niuDataParser.setData("isNeedCertification", true);}
				niuDataParser.addAttachmentFile(new NiuFileInfo("bizLicensePhotoFileID", _strBizLicensePhoto, 1));
			}
			if (!TextUtils.isEmpty(_strCompanyPhoto)) {
				niuDataParser.addAttachmentFile(new NiuFileInfo("companyPhotoFileID", _strCompanyPhoto, 8));
			}
			// Reads back the flag set above to choose between asking the user first and sending at
			// once.
			boolean isNeedCertification = (Boolean )niuDataParser.getDataByKey("isNeedCertification");
			if(isNeedCertification){
				isShowModifyInfoDialog();
			}else{
				// The form is hidden and the save button disabled while the request runs;
				// setResultJsonData restores both on failure.
				findViewById(R.id.btnSave).setEnabled(false);
				findViewById(R.id.container).setVisibility(View.GONE);
				niuAsyncHttp.doCommunicate(niuDataParser);
				_progressBar.setVisibility(View.VISIBLE);
				findViewById(R.id.container).setVisibility(View.GONE);
				
			}
		}

		

	}
		/**
		 * Kept in a field so both button listeners can dismiss the dialog.
		 */
		private NiuDialog niuDialog = null;
	public void isShowModifyInfoDialog(){

		// Confirming sends the request already prepared by doCommit; cancelling only closes the
		// dialog and sends nothing.
		niuDialog = ViewUtils.showNiuDialog(this,
				getResources().getString(R.string.title_dialog),
				"资料修改后，需要重新认证。您确定要修改吗？",
				new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {

						findViewById(R.id.btnSave).setEnabled(false);
						findViewById(R.id.container).setVisibility(View.GONE);
						niuAsyncHttp.doCommunicate(niuDataParser);
						_progressBar.setVisibility(View.VISIBLE);
						
						findViewById(R.id.container).setVisibility(View.GONE);
						niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_ok),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						niuDialog.dismiss();
						
					}
				}, getResources().getString(R.string.msg_btn_cancel),
				false);
	
	
	}
	/**判断是否要重新认证*/
	private boolean needRecertification(){
		// True only when the company is not a natural person and its certification status is 1;
		// the company info is read fresh from the application.
		boolean flag= true ;
		if(NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
			 flag = false ;
		}else if(NiuApplication.getInstance().getCompanyInfo().getCertificationStatus()!=1){
			flag = false ;
		}
		return flag ;
	}
}
