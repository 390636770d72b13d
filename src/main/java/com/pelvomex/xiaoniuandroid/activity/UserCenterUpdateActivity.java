/*
 * Edits the logged-in user's profile. The current portrait, name and address are shown first. A
 * new portrait comes from NiuImager under request code 200, and its path arrives in the IMAGE_PATH
 * result extra. Save checks the name and sends service 105 with the name, the address info and an
 * optional portrait attachment. On success the application's user info is replaced and RESULT_OK
 * is returned. User info must be non-null on entry, because both onCreate and save read it without
 * a check.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * <b>用户-修改资料</b>：头像、名字、地址（105）
 */
public class UserCenterUpdateActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult matches this code to recognise the portrait pick.
	 */
	private static final int REQUEST_CODE_PORTRAIT = 200;
	private NiuImager _niuImagePortrait;
	/**
	 * Null until a portrait is picked; only then is an attachment added on save.
	 */
	private String _strPhotoPortrait = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uc_update);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		UserInfo user = NiuApplication.getInstance().getUserInfo();
		ImageLoader.getInstance().displayImage(user.getPortraitPhotoUrl(), (ImageView) findViewById(R.id.portraitImg));
		((EditText) findViewById(R.id.UserName)).setText(user.getUserName());
		if (user.getAddressInfo() != null) {
			((EditText) findViewById(R.id.Address)).setText(user.getAddressInfo().getAddress());
		}
		_niuImagePortrait = new NiuImager(this, REQUEST_CODE_PORTRAIT);
		_niuImagePortrait.setCropType(11);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.portraitLayout).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK portrait result must carry data with IMAGE_PATH.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PORTRAIT) {
			_strPhotoPortrait = data.getStringExtra("IMAGE_PATH");
			((ImageView) findViewById(R.id.portraitImg)).setImageBitmap(BitmapUtils.getBitmapBySize(_strPhotoPortrait, 150, 150));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			break;
		case R.id.portraitLayout:
			_niuImagePortrait.popImagerMenu();
			break;
		case R.id.btnSave:
			String name = ((EditText) findViewById(R.id.UserName)).getText().toString();
			// Java's \w matches only ASCII letters, digits and underscore, so a name with spaces
			// or non-ASCII characters is rejected; the length must be 1 to 20.
			if (!VerifyUtils.doVerifyRequired(this, name, "^\\w{1,20}$", "名字不能为空", "名字格式或长度不正确")) {
				return;
			}
			NiuDataParser parser = new NiuDataParser(105);
			parser.setData("name", name);
			AddressInfo addressInfo = NiuApplication.getInstance().getUserInfo().getAddressInfo();
			// When the user has no address yet, a new AddressInfo is used; otherwise the existing
			// one has only its address text replaced, and its other fields are kept.
			if (addressInfo == null) {
				addressInfo = new AddressInfo();
			}
			addressInfo.setAddress(((EditText) findViewById(R.id.Address)).getText().toString());
			parser.setData("addressInfo", addressInfo);
			// The portrait is attached only when one was picked here, under the
			// portraitPhotoFileID field.
			if (!TextUtils.isEmpty(_strPhotoPortrait)) {
				parser.addAttachmentFile(new NiuFileInfo("portraitPhotoFileID", _strPhotoPortrait, 1));
			}
			showWaitDialog();
			// Unlike the plain-data requests elsewhere, the whole parser, with any attachment, is
			// passed to doCommunicate.
			new NiuAsyncHttp(105, this).doCommunicate(parser);
			break;
		}
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject body = resultData == null ? null : resultData.getAsJsonObject("body");
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
			return;
		}
		// The server's returned user info replaces the stored one, so other screens see the new
		// name, address and portrait URL.
		NiuApplication.getInstance().setUserInfo(
				Utils.getObjectFromJson(body.getAsJsonObject("content").get("userInfo"), UserInfo.class));
		setResult(RESULT_OK);
		finish();
	}
}
