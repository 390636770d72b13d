/*
 * Creates a new vehicle team or edits an existing one, then submits the form as service 1402.
 * onCreate picks the mode from the optional "VehicleTeamInfo" extra and seeds the shared
 * NiuDataParser. It then finds the views, fills them and wires the clicks, in that order. The
 * relation type stored in vRelationType's tag drives setView, which switches the form between a
 * type 1 layout (department and manager picked from lists) and a type 2 layout (team name and
 * manager typed in). Picker results arrive in onActivityResult and go both to the views and to the
 * parser; doCommit copies the typed fields into the same parser before sending, and
 * setResultJsonData either closes the screen or restores the form.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新建车队
 * 
 */
public class VehicleTeamAddActivity extends NiuBaseActivity implements
		View.OnClickListener {

	private View btn_back_activity;
	private View btn_edit_activity;
	private EditText vNiuDesc;
	private NiuItem vRelationType;
	private NiuItem vNiuTeamBankAccount;
	private NiuItem vNiuTeamBank;
	private NiuItem vNiuManagerName;
	private NiuItem vNiuManagerMobile;
	private NiuItem vTeamName;
	private NiuItem vDept;

	private VehicleTeamInfo _vehicleTeamInfo;
	/**
	 * True only when a team was passed in; setResultJsonData uses it to choose the result intent
	 * and the closing animation.
	 */
	private boolean _bIsUpdate;
	private Button btnGo;

	/**
	 * Request codes passed to the dictionary pickers and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_TRANSPORT_RELATION_TYPE = 1;
	private static final int REQUEST_CODE_DEPT = 2;
	private static final int REQUEST_CODE_PRINCIPAL = 3;

	/**
	 * Picker choices; entry i is offered with dict_code i + 1, so index 0 is relation type 1 and
	 * index 1 is type 2.
	 */
	private String[] relationTypes = new String[] { "自有车队", "外协车队" };
	/**
	 * Holds the id the relation-type picker pre-selects. At load it is relationType minus one;
	 * after each pick it is replaced by the returned dict_id.
	 */
	private ArrayList<String> arrHistoryDictIDs = new ArrayList<String>();// 进入该页面前选中的类别、经营模式等
	// 用来储存车队数据对象
	private NiuDataParser _niuDataParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_team_add);
		
		// 初始化车队_niuDataParser对象
		_niuDataParser = new NiuDataParser(1402);
		// 获取传入的车队信息
		_vehicleTeamInfo = (VehicleTeamInfo) getIntent().getSerializableExtra(
				"VehicleTeamInfo");
		// 判断是否是团队信息修改
		if (_vehicleTeamInfo != null) {
			// Edit mode; the parser starts from the passed team's data instead of holding only the
			// default type.
			_bIsUpdate = true;
			_niuDataParser.initData(_vehicleTeamInfo);
		} else {
			// Create mode defaults to relation type 1, stored as an Integer because initData casts
			// it back to Integer.
			_niuDataParser.setData("relationType", Integer.valueOf(1));
		}

		// initData reads the views that initView looks up, so initView must run first.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		TextView titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText(getTitle());

		btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_edit_activity = findViewById(R.id.btn_edit_activity);
		TextView tvSave = (TextView) findViewById(R.id.tv_edit);
		tvSave.setText(getString(R.string.button_save));

		vRelationType = (NiuItem) findViewById(R.id.niuRelationType);
		vDept = (NiuItem) findViewById(R.id.niuDept);
		vTeamName = (NiuItem) findViewById(R.id.niuTeamName);
		vNiuManagerName = (NiuItem) findViewById(R.id.niuManagerName);
		vNiuManagerMobile = (NiuItem) findViewById(R.id.niuManagerMobile);
		vNiuTeamBank = (NiuItem) findViewById(R.id.niuTeamBank);
		vNiuTeamBankAccount = (NiuItem) findViewById(R.id.niuTeamBankAccount);
		vNiuDesc = (EditText) findViewById(R.id.niuDesc);

		btnGo = (Button) findViewById(R.id.btnGo);
	}

	/**
	 * The manager name item is not wired here; setView attaches its listener only for relation
	 * type 1.
	 */
	private void initEvent() {
		btn_edit_activity.setOnClickListener(this);
		btn_back_activity.setOnClickListener(this);
		vRelationType.setOnClickListener(this);
		btnGo.setOnClickListener(this);
		vDept.setOnClickListener(this);
	}

	private void initData() {
		// The Integer cast matches the value stored at creation. A picked type is later stored as
		// a String, but this method is called only from onCreate.
		int relationType = (Integer) _niuDataParser
				.getDataByKey("relationType");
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

		// The tag must be set before setView, which reads it as a String to choose the layout.
		vRelationType.setTag(relationType + "");
		arrHistoryDictIDs.clear();
		// Pre-selects the current type in the picker; for example, type 2 gives "1".
		arrHistoryDictIDs.add(relationType - 1 + "");
		vRelationType.setExtContent(relationTypeStr + "");

		// 设置View的属性
		setView();
		// 判断是修改加载数据
		if (_bIsUpdate && (_vehicleTeamInfo != null)) {
			// setView has already run at this point, and its type 2 branch clears the manager name
			// and mobile. Reversing that order would wipe the loaded values.
			String _teamName = _vehicleTeamInfo.getTeamName();
			String _managerName = _vehicleTeamInfo.getManager().getUserName();
			String _managerMobile = _vehicleTeamInfo.getManager().getMobile();
			String _bank = _vehicleTeamInfo.getBank();
			String _bankAccount = _vehicleTeamInfo.getBankAccount();
			String _desc = _vehicleTeamInfo.getDesc();
			String _dept = _vehicleTeamInfo.getManageDept();

			// Type 1 shows the manager name and department as picked display text; type 2 puts the
			// manager name in the editable field that setView made visible.
			switch (relationType) {
			case 1:
				vNiuManagerName.setExtContent(TextUtils.isEmpty(_managerName) ? ""
						: _managerName);
				vDept.setExtContent(TextUtils.isEmpty(_dept) ? "" : _dept);
				break;
			case 2:
				vNiuManagerName.setEditContent(TextUtils.isEmpty(_managerName) ? ""
						: _managerName);
				break;
			default:
				break;
			}
			vTeamName.setEditContent(TextUtils.isEmpty(_teamName) ? "" : _teamName);
			vNiuManagerMobile.setEditContent(TextUtils.isEmpty(_managerMobile) ? ""
					: _managerMobile);
			vNiuTeamBank.setEditContent(TextUtils.isEmpty(_bank) ? "" : _bank);
			vNiuTeamBankAccount.setEditContent(TextUtils.isEmpty(_bankAccount) ? ""
					: _bankAccount);
			vNiuDesc.setText(TextUtils.isEmpty(_desc) ? "" : _desc);
		}

	}

	@Override
	public void onClick(View v) {
		ArrayList<HashMap<String, Object>> arrPara = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> para = new HashMap<String, Object>();
		switch (v.getId()) {
		// The header save button and the bottom button both submit.
		case R.id.btnGo:
		case R.id.btn_edit_activity:
			doCommit();
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		case R.id.niuRelationType:
			// Builds the two-entry list locally instead of loading a dictionary; its codes "1" and
			// "2" are the tag values setView understands.
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			for (int i = 0; i < relationTypes.length; i++) {
				HashMap hash = new HashMap();
				hash.put("dict_code", i + 1 + "");
				hash.put("dict_name", relationTypes[i]);
				list.add(hash);
			}
			((NiuApplication) getApplication()).getDictSelectedItemByData(this,
					true, "relationType", list, arrHistoryDictIDs,
					REQUEST_CODE_TRANSPORT_RELATION_TYPE);
			break;
		case R.id.niuDept:
			// The current department id, if any, is handed to the picker as the previous choice.
			String _strHisDept = (String) _niuDataParser.getDataByKey("deptID");
			ArrayList<String> arrOrgType = new ArrayList<String>();
			arrOrgType.add("2");
			para.put("companyID",
					NiuApplication.getInstance().getCurrentUserCompanyID());
			para.put("arrOrgType", null);
			arrPara.add(para);
			NiuApplication.getInstance().getDictSelectedItemByNetwork(this, true,
					"department", arrPara, _strHisDept, REQUEST_CODE_DEPT);
			break;
		case R.id.niuManagerName:
			String deptID = (String) _niuDataParser.getDataByKey("deptID");
			// Manager picking needs a department first, because the principal list is queried by
			// orgId. Without one, the tap does nothing.
			if (!TextUtils.isEmpty(deptID)) {
				String _strHisManagerID = (String) _niuDataParser
						.getDataByKey("managerID");
				para.put("orgId", deptID);
				arrPara.add(para);
				NiuApplication.getInstance().getDictSelectedItemByNetwork(this, true,
						"principal", arrPara, _strHisManagerID,
						REQUEST_CODE_PRINCIPAL);
			}
			break;
		default:
			break;
		}
	}

	private void doCommit() {
		// Nothing is sent unless ViewUtils.doVerify accepts the form.
		if (ViewUtils.doVerify(this)) {
			// Both submit buttons are disabled and the form is hidden while the request runs;
			// setResultJsonData reverses this on a failed reply.
			findViewById(R.id.btn_edit_activity).setEnabled(false);
			findViewById(R.id.btnGo).setEnabled(false);
			findViewById(R.id.container).setVisibility(View.GONE);
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			// Typed values must be in the parser before it is handed to the request.
			prepareSubmitData();
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1402, this);
			niuAsyncHttp.doCommunicate(_niuDataParser);
		}
	}

	private void prepareSubmitData() {
		String teamName = vTeamName.getEditContent();
		String managerName = vNiuManagerName.getEditContent();
		String managerMobile = vNiuManagerMobile.getEditContent();
		String bank = vNiuTeamBank.getEditContent();
		String bankAccount = vNiuTeamBankAccount.getEditContent();
		String desc = vNiuDesc.getText().toString();

		// The tag holds "1" or "2", set in initData or by the relation-type picker.
		String relationType = (String) vRelationType.getTag();
		if (!TextUtils.isEmpty(relationType)) {
			if (relationType.equalsIgnoreCase("1")) {
				// For type 1, a chosen department name replaces the team-name field, and the
				// manager name comes from the display text filled by the principal picker.
				if (!TextUtils.isEmpty(vDept.getExtContentText().toString())) {
					teamName = vDept.getExtContentText();
				}
				managerName = vNiuManagerName.getExtContentText();
			}

		}
		// Empty strings are stored as null, not as "".
		_niuDataParser.setData("teamName",
				TextUtils.isEmpty(teamName) ? null : teamName);
		_niuDataParser.setData("managerName",
				TextUtils.isEmpty(managerName) ? null : managerName);
		_niuDataParser.setData("managerMobile",
				TextUtils.isEmpty(managerMobile) ? null : managerMobile);
		_niuDataParser.setData("bank", TextUtils.isEmpty(bank) ? null : bank);
		_niuDataParser.setData("bankAccount",
				TextUtils.isEmpty(bankAccount) ? null : bankAccount);
		_niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A body whose code is 0 or more counts as success; a missing body falls to the failure
		// branch.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) { // 执行成功
			// An edit returns RESULT_OK with an empty intent and a sideways transition; a new team
			// returns the launching intent and slides down.
			if (_bIsUpdate) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			} else {
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		} else { // 执行失败
			// Undoes the state set by doCommit so the user can correct the form and submit again.
			findViewById(R.id.btn_edit_activity).setEnabled(true);
			findViewById(R.id.btnGo).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TRANSPORT_RELATION_TYPE:
				HashMap<String, Object> info = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				arrHistoryDictIDs.clear();
				String relationID = (String) info.get("dict_code");
				// The history now takes the returned dict_id instead of the index derived in
				// initData.
				arrHistoryDictIDs.add((String) info.get("dict_id"));
				// From here relationType in the parser is a String such as "2", not the Integer
				// set in onCreate.
				_niuDataParser.setData("relationType", relationID);
				vRelationType.setTag(relationID);
				vRelationType.setExtContent((String) info.get("dict_name"));
				// Lays the form out again for the new type; choosing type 2 clears the manager
				// name and mobile.
				setView();
				break;
			case REQUEST_CODE_DEPT:
				HashMap<String, Object> mapDept = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				String deptID = (String) mapDept.get("dict_code");
				String deptName = (String) mapDept.get("dict_name");
				vDept.setExtContent(TextUtils.isEmpty(deptName) ? "" : deptName);
				_niuDataParser.setData("deptID", deptID);
				// The department name is also copied into the team name. For type 1,
				// prepareSubmitData prefers the department text anyway.
				vTeamName.setEditContent(TextUtils.isEmpty(deptName) ? ""
						: deptName);
				break;
			case REQUEST_CODE_PRINCIPAL:
				HashMap<String, Object> mapManager = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				String managerID = (String) mapManager.get("dict_code");
				String managerName = (String) mapManager.get("dict_name");
				// The principal picker's dict_id carries the manager's mobile number.
				String mobile = (String) mapManager.get("dict_id");
				vNiuManagerName
						.setExtContent(TextUtils.isEmpty(managerName) ? ""
								: managerName);
				_niuDataParser.setData("managerID", managerID);

				// setView hides the mobile field for type 1; picking a manager shows it again with
				// the number filled in.
				vNiuManagerMobile.setVisibility(View.VISIBLE);
				vNiuManagerMobile.setEditContent(TextUtils.isEmpty(mobile) ? ""
						: mobile);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * With tag "2", the team name becomes required, the department is hidden and the manager name
	 * and mobile are typed. With "1", the team name is optional, the department shows, the mobile
	 * is hidden and the manager is picked. Any other tag leaves the layout as it is.
	 */
	public void setView() {
		String relationID = (String) vRelationType.getTag();
		if (!TextUtils.isEmpty(relationID)) {
			if (relationID.equalsIgnoreCase("2")) {
				vTeamName.setVisibility(View.VISIBLE);
				vTeamName.setMust(true);
				vDept.setVisibility(View.GONE);
				vNiuManagerMobile.setVisibility(View.VISIBLE);
				vNiuManagerMobile.setEditContent("");
				vNiuManagerName.hideOperationIcon();
				vNiuManagerName.setExtContent("");
				vNiuManagerName._edit.setVisibility(View.VISIBLE);
				vNiuManagerName._desc.setVisibility(View.GONE);
			} else if (relationID.equalsIgnoreCase("1")) {
				vTeamName.setVisibility(View.VISIBLE);
				vTeamName.setMust(false);
				vDept.setVisibility(View.VISIBLE);
				vNiuManagerMobile.setVisibility(View.GONE);
				vNiuManagerName
						.setOperationIcon(R.drawable.btn_detail_default);
				vNiuManagerName._desc.setVisibility(View.VISIBLE);
				vNiuManagerName._edit.setVisibility(View.GONE);
				// The listener is added only here, so manager picking becomes possible only once
				// type 1 has been shown.
				vNiuManagerName.setOnClickListener(this);
			}
		}
	}
}
