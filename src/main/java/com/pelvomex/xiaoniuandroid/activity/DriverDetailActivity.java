/*
 * Shows one driver's record, loaded from the driverID in the launching intent by an 803 request
 * that onCreate sends and that is re-sent after an edit. The network layer calls setResultJsonData
 * with each reply, and pullDataToView fills the screen from the parsed DriverInfo. The tappable
 * photo URLs are collected into IMAGES, each photo view tagged with its index for the full-screen
 * pager. Buttons send collect (804) or delete (801) requests or open the edit screen, and the back
 * button reports RESULT_OK once an edit has come back.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.model.OtherPhotoInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.util.ArrayList;

/**
 * 司机详细信息展示
 * */
public class DriverDetailActivity extends NiuBaseActivity implements
		View.OnClickListener {

	// 司机详细信息
	private DriverInfo _driverInfo;

	// 公共云端访问接口
	private NiuDataParser _niuDataParser;

	/**
	 * ImageLoader is used as a singleton, so every displayImage call below goes through the one
	 * shared instance.
	 */
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	// 删除提示信息
	private static NiuDialog niuDialog = null;

	/**
	 * Tapped photos' URLs in the order they were added; each photo view's tag holds its index
	 * here, and the whole list goes to the pager.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();

	// 驾驶证
	private String _licensePhotoUrl = null;
	// 身份证正面
	private String _idFrontUrl = null;
	// 身份证反面
	private String _idBackUrl = null;

	// 其他
	private OtherPhotoInfo _otherPhotoInfo = null;

	/**
	 * Reassigned by each 803 or 904 request made through this field.
	 */
	private NiuAsyncHttp niuAsyncHttp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		// initView runs before the request so the title and button listeners exist before any
		// reply can arrive.
		initView();
		_niuDataParser = new NiuDataParser(803);
		_niuDataParser.setData("driverID",
				getIntent().getStringExtra("driverID"));
		niuAsyncHttp = new NiuAsyncHttp(803, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

	}

	/**
	 * Set once an edit returns RESULT_OK, so the back button reports a change to the screen that
	 * opened this one.
	 */
	private boolean isUpdate;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 is the edit screen started from onClick; its RESULT_OK means the
			// record changed and must be fetched again.
			case 1:
				isUpdate = true;
				_niuDataParser = new NiuDataParser(803);
				_niuDataParser.setData("driverID",
						getIntent().getStringExtra("driverID"));
				// Hidden until the new 803 reply reaches pullDataToView, which makes it visible
				// again.
				findViewById(R.id.container).setVisibility(View.GONE);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(803, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 联网返回后,并在ui线程调用
	 * 
	 * @param resultData
	 *            返回数据,包括状态
	 * @param nService
	 *            业务代码
	 * */
	public void setResultJsonData(JsonObject resultData, int nService) {
		// 解析jsonobject
		JsonObject jsonContent = null, jsonBody = null;

		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		// A body code of zero or more counts as success; a missing body or a negative code goes to
		// the alert in the else branch.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if (!(jsonBody.get("content") instanceof JsonNull))
				jsonContent = (JsonObject) jsonBody.get("content");

			switch (nService) {
			// Reply to the confirmed delete: hands the original intent back with RESULT_OK and
			// closes the screen.
			case 801:
				setResult(RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			// Reply to the load request: maps content.driverInfo into a DriverInfo and redraws
			// every field.
			case 803:
				JsonObject jsonDriverInfo = (JsonObject) jsonContent
						.get("driverInfo");
				_driverInfo = Utils.getObjectFromJson(
						jsonDriverInfo, DriverInfo.class);
				pullDataToView();

				break;
			// The message uses the driver's name, so this depends on an earlier 803 reply having
			// set _driverInfo.
			case 804:
				ViewUtils.alertMessage(
						this,
						_driverInfo.getName()
								+ "已经成功收藏到我的司机。");
				break;
			default:
				break;
			}
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * 获取手机宝位置信息
	 * 
	 * */
	private void getLocationInfo() {
		// Sends the driver's mobile number as deviceCode in a 904 request; setResultJsonData has
		// no 904 case, so the reply goes to its default branch.
		NiuDataParser niuDataParser = new NiuDataParser(904);
		niuDataParser.setData("deviceCode", _driverInfo.getMobile());
		niuAsyncHttp = new NiuAsyncHttp(904, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * 将获取信息展示
	 * */
	private void pullDataToView() {
		// Nothing is drawn until a driver record has been parsed.
		if (_driverInfo == null) {
			return;
		}
		// Starts a fresh list so a reload after an edit does not add the same URLs twice.
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		_licensePhotoUrl = _driverInfo.getLicensePhotoUrl();
		_idFrontUrl = _driverInfo.getIdPhotoUrl();

		_idBackUrl = _driverInfo.getIdBackPhotoFileUrl();
		// Only the first entry of the other-photo list is shown; a null or empty list leaves
		// _otherPhotoInfo as it was.
		if (_driverInfo.getArrOtherPhotoInfo() != null
				&& _driverInfo.getArrOtherPhotoInfo().size() > 0) {
			_otherPhotoInfo = _driverInfo.getArrOtherPhotoInfo().get(0);
		}

		((NiuItem) findViewById(R.id.Name)).setExtContent(_driverInfo.getName());

		((NiuItem) findViewById(R.id.Mobile)).setExtContent(_driverInfo
				.getMobile());

		NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
		// If the mobile text is spannable, a NoUnderlineSpan is laid over its whole length.
		if (((TextView) ((NiuItem) findViewById(R.id.Mobile))._extContent)
				.getText() instanceof Spannable) {

			Spannable s = (Spannable) ((TextView) ((NiuItem) findViewById(R.id.Mobile))._extContent)
					.getText();
			s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Relation type 9 hides the relation row and offers the collect button instead; any other
		// type shows the row, labelled by whether the type is 1.
		if (_driverInfo.getRelationType() == 9) {
			findViewById(R.id.Relation).setVisibility(View.GONE);
			findViewById(R.id.btnCollect).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.Relation).setVisibility(View.VISIBLE);
			findViewById(R.id.btnCollect).setVisibility(View.GONE);
			((NiuItem) findViewById(R.id.Relation))
					.setExtContent(_driverInfo.getRelationType() == 1 ? "外协司机"
							: "公司同事");
		}
		// Only type 2 shows a company name, taken from the signed-in company's info rather than
		// from the driver record.
		if (_driverInfo.getRelationType() == 2) {
			findViewById(R.id.CompanyName).setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.CompanyName)).setExtContent(NiuApplication
					.getInstance().getCompanyInfo().getCompanyName());
		}

		NiuItem niTeam = (NiuItem) findViewById(R.id.DrivingTeam);
		if (TextUtils.isEmpty(_driverInfo.getTeamName())) {
			niTeam.setVisibility(View.GONE);
		} else {
			niTeam.setVisibility(View.VISIBLE);
			niTeam.setExtContent(_driverInfo.getTeamName());
		}

		NiuItem niCardNumber = (NiuItem) findViewById(R.id.cardNumber);
		if (TextUtils.isEmpty(_driverInfo.getBankcardNumber())) {
			niCardNumber.setVisibility(View.GONE);
		} else {
			niCardNumber.setVisibility(View.VISIBLE);
			niCardNumber.setExtContent(_driverInfo.getBankcardNumber());
		}

		((NiuItem) findViewById(R.id.DrivingYears))
				.setExtContent(((!TextUtils.isEmpty(_driverInfo
						.getDrivingYears())) ? _driverInfo.getDrivingYears()
						+ "年" : "未知"));

		// An empty ID number shows the unregistered text; otherwise the number is shown as
		// formatted by DisplayUtils.getIDNumber.
		if (TextUtils.isEmpty(_driverInfo.getIdNumber())) {
			((NiuItem) findViewById(R.id.IDNumber))
					.setExtContent(getResources().getString(
							R.string.desc_unregistered_idnumber));
		} else {
			((NiuItem) findViewById(R.id.IDNumber))
					.setExtContent(DisplayUtils.getIDNumber(_driverInfo
							.getIdNumber()));
		}

		// The item's operation icon shows only for a driver whose getIsRealname() is true.
		if (_driverInfo.getIsRealname()) {
			((NiuItem) findViewById(R.id.IDNumber))._operationIcon
					.setVisibility(View.VISIBLE);
		} else {
			((NiuItem) findViewById(R.id.IDNumber))._operationIcon
					.setVisibility(View.GONE);
		}

		((NiuItem) findViewById(R.id.Exchange)).setExtContent(_driverInfo
				.getExecCount() + "");
		((NiuItem) findViewById(R.id.comment)).setExtContent(_driverInfo
				.getRatingCount() + "");
		// The tag is read before the add, so it equals the URL's index: with no front photo but
		// back and license photos, back gets tag 0 and the license gets tag 1.
		if (!TextUtils.isEmpty(_idFrontUrl)) {
			((NiuImageItem) findViewById(R.id.idFrontPhoto)).setTag(IMAGES
					.size());
			IMAGES.add(_idFrontUrl);
			_imageLoader.displayImage(_idFrontUrl,
					((NiuImageItem) findViewById(R.id.idFrontPhoto))
							.getImageView());
			findViewById(R.id.idFrontPhoto).setOnClickListener(this);
		}

		if (!TextUtils.isEmpty(_idBackUrl)) {
			((NiuImageItem) findViewById(R.id.idBackPhoto)).setTag(IMAGES
					.size());
			IMAGES.add(_idBackUrl);
			_imageLoader.displayImage(_idBackUrl,
					((NiuImageItem) findViewById(R.id.idBackPhoto))
							.getImageView());

			findViewById(R.id.idBackPhoto).setOnClickListener(this);
		}

		if (!TextUtils.isEmpty(_licensePhotoUrl)) {
			((NiuImageItem) findViewById(R.id.DrivingLicense)).setTag(IMAGES
					.size());
			IMAGES.add(_licensePhotoUrl);

			_imageLoader.displayImage(_licensePhotoUrl,
					((NiuImageItem) findViewById(R.id.DrivingLicense))
							.getImageView());
			findViewById(R.id.DrivingLicense).setOnClickListener(this);
		}
		// Unlike the three photos above, the other photo's URL is added without an emptiness
		// check.
		if (_otherPhotoInfo != null) {
			String photoUrl = _otherPhotoInfo.getOtherPhotoUrl();

			((NiuImageItem) findViewById(R.id.otherPhoto)).setTag(IMAGES.size());
			IMAGES.add(photoUrl);

			_imageLoader.displayImage(photoUrl,
					((NiuImageItem) findViewById(R.id.otherPhoto))
							.getImageView());
			findViewById(R.id.otherPhoto).setOnClickListener(this);
		}

		if (!TextUtils.isEmpty(_driverInfo.getDesc())) {
			findViewById(R.id.Desc).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.Desc)).setText(_driverInfo.getDesc());
		} else {
			findViewById(R.id.Desc).setVisibility(View.GONE);
		}

		// The edit buttons appear only when the signed-in user created this driver and isAuth()
		// passes.
		if (_driverInfo.getCreateUserID().equalsIgnoreCase(
				((NiuApplication) getApplication()).getUserInfo().getUserID())
				&& isAuth()) {
			findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit_activity).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btnEdit).setVisibility(View.GONE);
			findViewById(R.id.btn_edit_activity).setVisibility(View.GONE);
		}

		findViewById(R.id.comment).setOnClickListener(this);
	}

	@Override
	protected boolean isAuth() {
		// True only when the application property under this key is non-empty; it gates the edit
		// buttons.
		String key = NiuApplication.getInstance().getProperty("Q070070");

		return !TextUtils.isEmpty(key);
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUpdate) {
					setResult(RESULT_OK, getIntent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		// Photo views get their listener later in pullDataToView, and only when they have a URL.
		findViewById(R.id.btn_edit_activity).setOnClickListener(this);
		findViewById(R.id.btnCollect).setOnClickListener(this);
		findViewById(R.id.btnEdit).setOnClickListener(this);
		findViewById(R.id.btnDel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each photo case opens the pager at the index stored in that view's tag, with IMAGES as
		// the full list.
		case R.id.idFrontPhoto:
			Intent intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra(
					"BigImgUrlID",
					Integer.parseInt(((NiuImageItem) findViewById(R.id.idFrontPhoto))
							.getTag().toString()));
			intent.putStringArrayListExtra(
					"BigImgUrlList", IMAGES);
			startActivity(intent);
			break;
		case R.id.idBackPhoto:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra(
					"BigImgUrlID",
					Integer.parseInt(((NiuImageItem) findViewById(R.id.idBackPhoto))
							.getTag().toString()));
			intent.putStringArrayListExtra(
					"BigImgUrlList", IMAGES);
			startActivity(intent);
			break;
		case R.id.DrivingLicense:

			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra(
					"BigImgUrlID",
					Integer.parseInt(((NiuImageItem) findViewById(R.id.DrivingLicense))
							.getTag().toString()));
			intent.putStringArrayListExtra(
					"BigImgUrlList", IMAGES);
			startActivity(intent);
			break;
		case R.id.otherPhoto:
			intent = new Intent(this, ViewPagerImageShower.class);
			intent.putExtra(
					"BigImgUrlID",
					Integer.parseInt(((NiuImageItem) findViewById(R.id.otherPhoto))
							.getTag().toString()));
			intent.putStringArrayListExtra(
					"BigImgUrlList", IMAGES);
			startActivity(intent);
			break;
		case R.id.comment:
			// Opens the rating list only when the driver has at least one rating, passing the
			// driver's userID under the companyID key.
			if (_driverInfo.getRatingCount() > 0) {
				intent = new Intent(this, ListViewDataActivity.class);

				intent.putExtra("companyID", _driverInfo.getUserID());
				intent.putExtra("type", 0);

				intent.putExtra("busiType", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

			}

			break;
		case R.id.btnCollect:
			// Collect request; its reply shows a confirmation through the 804 case in
			// setResultJsonData.
			NiuDataParser niuDataParser = new NiuDataParser(804);
			niuDataParser.setData("driverID",
					_driverInfo.getDriverID());
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(804, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
			break;
		case R.id.btnEdit:
		case R.id.btn_edit_activity:
			// Both edit buttons start the edit screen with request code 1, which onActivityResult
			// handles by reloading.
			intent = new Intent(this, DriverAddActivity.class);
			intent.putExtra("DriverInfo",
					_driverInfo);
			startActivityForResult(intent, 1);

			overridePendingTransition(R.anim.slide_down_in,
					R.anim.slide_none);
			break;
		case R.id.btnDel:
			// Confirming sends the 801 delete request and closes the dialog, and the 801 reply
			// closes this screen; cancelling only closes the dialog.
			niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
					R.string.title_dialog), getResources().getString(
					R.string.msg_driver_1), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NiuDataParser niuDataParser = new NiuDataParser(801);
					niuDataParser.setData("driverID",
							_driverInfo.getDriverID());
					NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(801,
							DriverDetailActivity.this);
					niuAsyncHttp.doCommunicate(niuDataParser.getData());
					niuDialog.dismiss();
				}
			}, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					niuDialog.dismiss();
				}
			}, getResources().getString(R.string.msg_btn_cancel), false);
			break;
		default:
			break;
		}
	}
}
