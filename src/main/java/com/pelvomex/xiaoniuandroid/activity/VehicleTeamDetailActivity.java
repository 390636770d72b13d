/*
 * Shows one vehicle team, loaded by service 1403 for the "teamID" extra, and links out to editing,
 * adding and listing. doService starts the request behind a wait dialog; setResultJsonData turns
 * the reply into _vehicleTeamInfo, and pullDataToView fills the read-only items. Edit, add and
 * list screens are all started for a result, and any RESULT_OK from them runs doService again so
 * the page shows fresh fields and counts. The add menu and the list links do nothing until the
 * first load has stored the team.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ActionItem;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.MenuPopup;

public class VehicleTeamDetailActivity extends NiuBaseActivity implements
		View.OnClickListener, MenuPopup.OnItemOnClickListener {
	private View btn_back_activity;
	private NiuItem NiuTeamName;
	private NiuItem NiuRelationType;
	private NiuItem NiuTeamManagerName;
	private NiuItem NiuTeamManagerMobile;
	private NiuItem NiuTeamDriverCount;
	private NiuItem NiuTeamBank;
	private NiuItem NiuTeamBankAccount;
	private NiuItem NiuTeamVehicleCount;
	private TextView vDesc;
	private VehicleTeamInfo _vehicleTeamInfo;
	private View btn_add_activity;
	private boolean isUpdate;
	private MenuPopup titlePopup;
	/**
	 * Request code for the add screens started from the popup menu.
	 */
	public final static int ADDUPLOAD = 0x01; // 新增上传
	/**
	 * Request code shared by the edit screen and the driver and vehicle lists.
	 */
	public final static int ACTIVITY_RESULT_CODE = 0x02; // 页面回传码
	private Button btnEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_team_detail);
		// initView must run first, because it creates titlePopup, which initEvent registers a
		// listener on.
		initView();
		initEvent();
		doService();
	}

	private void doService() {
		showWaitDialog(getString(R.string.loading));
		// A fresh parser is built for each request, and only teamID is set on it.
		NiuDataParser _niuDataParser = new NiuDataParser(1403);
		_niuDataParser.setData("teamID", this.getIntent()
				.getStringExtra("teamID"));
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1403, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	private void initView() {

		// 标题栏
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_add_activity = findViewById(R.id.btn_add_activity);
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
		NiuTeamName = (NiuItem) findViewById(R.id.NiuTeamName);
		NiuRelationType = (NiuItem) findViewById(R.id.NiuRelationType);
		NiuTeamManagerName = (NiuItem) findViewById(R.id.NiuTeamManagerName);
		NiuTeamManagerMobile = (NiuItem) findViewById(R.id.NiuTeamManagerMobile);
		NiuTeamDriverCount = (NiuItem) findViewById(R.id.NiuTeamDriverCount);
		NiuTeamVehicleCount = (NiuItem) findViewById(R.id.NiuTeamVehicleCount);
		NiuTeamBank = (NiuItem) findViewById(R.id.NiuTeamBank);
		NiuTeamBankAccount = (NiuItem) findViewById(R.id.NiuTeamBankAccount);
		vDesc = (TextView) findViewById(R.id.Desc);
		btnEdit = (Button)findViewById(R.id.btnEdit);
		initMenuData();

	}

	private void initEvent() {

		btn_back_activity.setOnClickListener(this);
		btn_add_activity.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		NiuTeamDriverCount.setOnClickListener(this);
		NiuTeamVehicleCount.setOnClickListener(this);
		titlePopup.setItemOnClickListener(this);

	}

	@Override
	protected boolean isAuth(String authCode) {
		String key = NiuApplication.getInstance().getProperty((authCode));
		if (TextUtils.isEmpty(key)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 初始化菜单数据
	 */
	private void initMenuData() {

		// The popup is a third of the screen width wide.
		titlePopup = new MenuPopup(this,
				(int) TDevice.getScreenWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The order of these actions sets the positions onItemClick handles: 0 adds a vehicle and
		// 1 adds a driver.
		titlePopup.addAction(new ActionItem(this,
				getString(R.string.pop_menu_add_vehicle), -1));
		titlePopup.addAction(new ActionItem(this,
				getString(R.string.pop_menu_add_driver), -1));

	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		// The wait dialog is hidden on both success and failure.
		hideWaitDialog();
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// Code 0 or above is success; a null body goes straight to alertMessage.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) { // 执行成功
			JsonObject jsonContent = null;
			// A JSON null content leaves jsonContent null instead of failing the cast to
			// JsonObject.
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				jsonContent = (JsonObject) jsonBody.get("content");
			}
			// Only service 1403 is handled; replies for other service numbers are ignored.
			switch (nService) {
			case 1403:
				_vehicleTeamInfo = Utils.getObjectFromJson(jsonContent,
						VehicleTeamInfo.class);
				pullDataToView();
				break;
			default:
				break;
			}
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}

	}

	private void pullDataToView() {
		// Nothing is shown until a team has been parsed.
		if (_vehicleTeamInfo != null) {
			NiuTeamName.setExtContent(StringUtils.getString(_vehicleTeamInfo
					.getTeamName()));
			int relationType = _vehicleTeamInfo.getRelationType();
			String relationTypeStr = null;
			// 1: 自有车队, 2: 外协车队
			switch (relationType) {
			case 1:
				relationTypeStr = "自有车队";
				break;
			case 2:
				relationTypeStr = "外协车队";
				break;
			default:
				break;
			}
			NiuRelationType.setExtContent(StringUtils.getString(relationTypeStr));
			NiuTeamManagerName
					.setExtContent(StringUtils.getString(_vehicleTeamInfo
							.getManager().getUserName()));
			NiuTeamManagerMobile
					.setExtContent(StringUtils.getString(_vehicleTeamInfo
							.getManager().getMobile()));
			// The counts are numbers, so they are joined with "" instead of going through
			// StringUtils.
			NiuTeamDriverCount.setExtContent(_vehicleTeamInfo
					.getDrivercount() + "");
			NiuTeamVehicleCount.setExtContent(_vehicleTeamInfo
					.getVehicleCount() + "");
			NiuTeamBank.setExtContent(StringUtils.getString(_vehicleTeamInfo
					.getBank()));
			NiuTeamBankAccount.setExtContent(StringUtils
					.getString(_vehicleTeamInfo.getBankAccount()));
			String desc = _vehicleTeamInfo.getDesc();
			// An empty description hides the view instead of showing a blank block.
			if (TextUtils.isEmpty(desc)) {
				vDesc.setVisibility(View.GONE);
			} else {
				vDesc.setVisibility(View.VISIBLE);
				vDesc.setText(desc);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_add_activity:
			titlePopup.show(v);
			break;
		case R.id.btnEdit:
			// Opens the add/edit form in edit mode by passing the loaded team under the key that
			// form reads.
			Intent intent = new Intent(this, VehicleTeamAddActivity.class);
			intent.putExtra("VehicleTeamInfo", _vehicleTeamInfo);
			startActivityForResult(intent,
					VehicleTeamDetailActivity.ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.NiuTeamDriverCount:
			// The driver list opens only when the team is loaded, has at least one driver and the
			// permission code is granted; otherwise the tap does nothing.
			if (_vehicleTeamInfo != null && _vehicleTeamInfo.getDrivercount() > 0 && isAuth("Q070090")) {
				Intent driverListIntent = new Intent(VehicleTeamDetailActivity.this,
						DriverListActivity.class);

				driverListIntent.putExtra("teamID", _vehicleTeamInfo.getTeamID());
				startActivityForResult(driverListIntent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		case R.id.NiuTeamVehicleCount:
			// The vehicle list follows the same rule: a loaded team, at least one vehicle and a
			// granted permission code.
			if (_vehicleTeamInfo != null && _vehicleTeamInfo.getVehicleCount() > 0 && isAuth("Q070050")) {
				Intent vehicleListIntent = new Intent(VehicleTeamDetailActivity.this,
						MyVehicleListActivity.class);

				vehicleListIntent.putExtra("teamID", _vehicleTeamInfo.getTeamID());
				startActivityForResult(vehicleListIntent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful child screen (edit, list or add) reloads the page from the server.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_RESULT_CODE:
			case VehicleTeamDetailActivity.ADDUPLOAD:// 如果是添加上传或者是已经更改车队信息
				isUpdate = true;
				doService();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		if (_vehicleTeamInfo == null) { // 车队未取到，无从添加
			return;
		}
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, VehicleAddActivity.class);
			break;
		case 1:
			intent = new Intent(this, DriverAddActivity.class);
			break;
		default:
			break;
		}
		// Both add screens get the team's id and name; their result comes back under ADDUPLOAD and
		// triggers a reload.
		intent.putExtra("teamID", _vehicleTeamInfo.getTeamID());
		intent.putExtra("teamName", _vehicleTeamInfo.getTeamName());
		startActivityForResult(intent, VehicleTeamDetailActivity.ADDUPLOAD);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);

	}

}
