/*
 * Company profile viewer: shows the company passed as "CompanyInfo" or, without one, the current
 * user's company from the application. Edit is offered only for the own company and only with the
 * Q100020 permission; a successful edit reloads the data and passes RESULT_OK on to this screen's
 * caller. The licence photo opens in a full-screen viewer when a URL exists.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;

import java.util.ArrayList;

/**
 * <b>公司资料</b>：传入 CompanyInfo 时看对方公司，否则看本人公司（可修改）
 */
public class CompanyDetailActivity extends NiuBaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_UPDATE = 1;
	private CompanyInfo _companyInfo;
	/**
	 * Holds at most the licence photo URL, rebuilt on each initData and handed to the image
	 * viewer.
	 */
	private ArrayList<String> IMAGES = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		boolean own = getIntent().getSerializableExtra("CompanyInfo") == null;
		findViewById(R.id.btn_edit_activity).setVisibility(own && isAuth("Q100020") ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_edit_activity).setOnClickListener(this);
		findViewById(R.id.BizLicensePhoto).setOnClickListener(this);
		initData();
	}

	private void initData() {
		_companyInfo = (CompanyInfo) getIntent().getSerializableExtra("CompanyInfo");
		if (_companyInfo == null) {
			// Re-read on every call, so after an edit the application's current company is shown.
			_companyInfo = NiuApplication.getInstance().getCompanyInfo();
		}
		ImageLoader.getInstance().displayImage(_companyInfo.getLogoPhotoUrl(), (ImageView) findViewById(R.id.CompanyLogo));
		((TextView) findViewById(R.id.CompanyName)).setText(_companyInfo.getCompanyName());
		((TextView) findViewById(R.id.Linkman)).setText(_companyInfo.getLinkmanName());
		((TextView) findViewById(R.id.Tel)).setText(_companyInfo.getLinkmanMobile());
		((TextView) findViewById(R.id.Address)).setText(_companyInfo.getFullAddress());
		((TextView) findViewById(R.id.OpeningBank)).setText(_companyInfo.getOpeningBank());
		((TextView) findViewById(R.id.BankAccount)).setText(_companyInfo.getBankAccount());
		// 0-未认证 1-已认证 2-认证中
		String[] status = getResources().getStringArray(R.array.uc_certification_status);
		int nStatus = _companyInfo.getCertificationStatus();
		((TextView) findViewById(R.id.CertificationStatus)).setText(nStatus >= 0 && nStatus < status.length ? status[nStatus] : "");
		IMAGES.clear();
		if (!TextUtils.isEmpty(_companyInfo.getBizLicensePhotoUrl())) {
			IMAGES.add(_companyInfo.getBizLicensePhotoUrl());
		}
		// The image view is loaded even for an empty URL; only the click behaviour depends on
		// IMAGES.
		ImageLoader.getInstance().displayImage(_companyInfo.getBizLicensePhotoUrl(), (ImageView) findViewById(R.id.BizLicensePhoto));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_UPDATE && resultCode == RESULT_OK) {
			initData();
			// A cancelled edit leaves both the data and this screen's result unchanged.
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			break;
		case R.id.btn_edit_activity:
			startActivityForResult(new Intent(this, CompanyUpdateActivity.class), REQUEST_CODE_UPDATE);
			break;
		case R.id.BizLicensePhoto:
			// Tapping without a licence photo does nothing.
			if (!IMAGES.isEmpty()) {
				Intent intent = new Intent(this, ViewPagerImageShower.class);
				// Index 0 is the only image in the list.
				intent.putExtra("BigImgUrlID", 0);
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				startActivity(intent);
			}
			break;
		}
	}
}
