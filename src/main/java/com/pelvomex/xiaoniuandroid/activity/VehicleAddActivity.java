/*
 * Edits one vehicle or ship record and sends it to the server: it updates the record passed in the
 * "VehicleInfo" extra, or adds a new one when there is none. onCreate seeds a NiuDataParser with
 * either that record or defaults. initView copies those values into NiuItem rows and wires the
 * click handlers. Pickers launched from onClick return through onActivityResult, which writes each
 * choice to both the parser and the row's text and tag. On save, doCommit validates,
 * prepareSubmitData rebuilds the parser entries from the rows, and NiuAsyncHttp sends them;
 * setResultJsonData then closes the screen or restores the form.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.ListViewEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.CarInfo;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.ShipInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.KeyboardUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One activity serves both car and ship records. The stored vehicle mode "1071000" selects the car
 * rows and layout, and any other mode selects the ship rows.
 */
public class VehicleAddActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for the two photo pickers. They are handed to NiuImager, and onActivityResult
	 * reads the chosen file path under the same codes.
	 */
	private static final int REQUEST_CODE_RUNNING = 100;
	private static final int REQUEST_CODE_FRONT = 200;

	private Context ctx = null;

	/**
	 * Codes 0 to 4 go to dictionary pickers and 7 to 10 to activity pickers. Every code in
	 * onActivityResult's switch must stay distinct from the others and from the two photo codes.
	 */
	private final int REQUEST_CODE_VEHICLE_MODE = 0;
	private final int REQUEST_CODE_CAR_TYPE = 1;
	private final int REQUEST_CODE_CAR_LENGTH = 2;
	private final int REQUEST_CODE_SHIP_TYPE = 3;
	private final int REQUEST_CODE_SHIP_ZONE = 4;
	public final int REQUEST_CODE_CAR_CITES = 7;
	public final int REQUEST_CODE_LINKMAN = 8;
	public final int REQUEST_CODE_TEAM = 9;
	public final int REQUEST_CODE_DRIVER = 10;
	/**
	 * Team name from the "teamName" extra. It is shown only when adding, because an update takes
	 * the name from the record.
	 */
	private String _teamName;

	private NiuItem niTransportName = null;
	private NiuItem niVehicleMode;
	private NiuItem niVehicleNumber;
	private NiuItem niCarType;
	private NiuItem niCarLength;
	private NiuItem niShipType;
	private NiuItem niShipZone;
	private NiuItem niCarWeight;

	private NiuItem niDefaultDriver;

	private NiuItem niCarContacts;
	private NiuItem niCarContactsMobile;
	private NiuItem niOwner;
	private LinearLayout _layoutCarConditions;
	private LinearLayout _layoutShipConditions;
	private MiniListView mlvCarToCityEdit;

	private ListViewEditAdapter _editAdapter;

	private NiuItem niAddCites; // 点击添加
	private Button btnGo;
	private Activity act;

	private KeyboardUtil keyboardUtil;

	/**
	 * Destination-city rows shown by _editAdapter; each map holds the keys "CityCode" and
	 * "CityName". The adapter reads this same list, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> _toCityEditList = new ArrayList<HashMap<String, String>>();

	/**
	 * Holds every value sent on submit, keyed by name. The same number 401 is passed to the
	 * NiuAsyncHttp that sends it.
	 */
	private NiuDataParser _niuDataParser = null;

	/**
	 * Stored dictionary ids, read just before each picker opens and handed to it as the current
	 * choice.
	 */
	private String _strHisVehicleMode = null, _strHisCarType = null,
			_strHisCarLength = null, _strHisShipType = null,
			_strHisShipZone = null;

	private NiuImager _niuImagerRunning = null;
	private NiuImager _niuImagerFront = null;

	/**
	 * Local paths of photos picked in this session. They stay null until a picker returns, and
	 * only non-empty paths become attachments.
	 */
	private String _strPhotoRunning = null;
	private String _strPhotoFront = null;

	private View _progressBar = null;
	private TextView progress_tv = null;
	private VehicleInfo2 _vehicleInfo = null;

	private LinkmanInfo _linkmanInfo = null;

	private DriverInfo _driverInfo = null;
	/**
	 * True when an existing record was passed in. It switches the title, the vehicleID handling,
	 * the result code and the close animation.
	 */
	private boolean _bIsUpdate = false;
	/**
	 * Static so that the dialog's OK listener can reach the dialog created in the same call.
	 */
	private static NiuDialog niuDialog = null;

	/**
	 * Default driver shown on niDefaultDriver. It is loaded from the record, replaced by the
	 * driver picker, and its id is sent as driverID.
	 */
	private DriverAbstractInfo _driverAbstractInfo = null;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Team id sent as teamID. It starts from the "teamID" extra and is replaced by the team
	 * picker.
	 */
	private String teamIDStr = null;

	/**
	 * Extras are read before initView because initView takes every value from the parser. Example:
	 * with no "VehicleInfo" extra, the parser gets one empty CityInfo, the row list gets one blank
	 * row, a linkman copied from the signed-in user, mode "1071000" and an empty DriverInfo. The
	 * form therefore opens in car layout with one city row to fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_add);

		ctx = this;
		act = this;

		_niuDataParser = new NiuDataParser(401);

		_vehicleInfo = (VehicleInfo2) getIntent().getSerializableExtra(
				"VehicleInfo");
		_teamName = getIntent().getStringExtra("teamName");
		teamIDStr = getIntent().getStringExtra("teamID");
		if (_vehicleInfo != null) {
			_bIsUpdate = true;
			// The whole record is loaded into the parser, and its default driver is then stored
			// separately under "defaultDriverInfo" for initView to read.
			_niuDataParser.initData(_vehicleInfo);
			_niuDataParser.setData("defaultDriverInfo",
					_vehicleInfo.getDefaultDriverInfo());
		} else {
			ArrayList<CityInfo> arrCityInfo = new ArrayList<CityInfo>();
			CityInfo cityInfo = new CityInfo();
			arrCityInfo.add(cityInfo);
			_niuDataParser.setData("arrCityInfo", arrCityInfo);

			// This blank row pairs with the empty CityInfo above, so a new record shows one city
			// row; doVerifyListItem rejects it until a city is picked.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("CityCode", "");
			hashMap.put("CityName", "");
			_toCityEditList.add(hashMap);

			UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
			_linkmanInfo = new LinkmanInfo();
			_linkmanInfo.setName(userInfo.getUserName());
			_linkmanInfo.setMobile(userInfo.getMobile());
			_linkmanInfo.setAddressInfo(userInfo.getAddressInfo());
			_linkmanInfo.setCompanyName(userInfo.getCompanyInfo()
					.getAnyCompanyName());
			_niuDataParser.setData("linkmanInfo", _linkmanInfo);
			_niuDataParser.setData("vehicleMode", "1071000");
			// prepareSubmitData fills this empty DriverInfo from the user when the branch version
			// is 3.
			_niuDataParser.setData("driverInfo", new DriverInfo());
		}

		initView();
	}

	/**
	 * Builds the form from the parser in a fixed order: photo pickers and views are bound first,
	 * the contact rows are set by branch version, the record values or new-record defaults fill
	 * the rows, and the click listeners are attached last.
	 */
	private void initView() {
		// Each photo row gets its own NiuImager with its own request code, so each result returns
		// to the matching case in onActivityResult.
		_niuImagerRunning = new NiuImager(this, REQUEST_CODE_RUNNING);
		_niuImagerRunning.setCropType(10);
		_niuImagerRunning.setImgInfo(true, R.drawable.drivers_license);

		_niuImagerFront = new NiuImager(this, REQUEST_CODE_FRONT);
		_niuImagerFront.setCropType(11);
		_niuImagerFront.setImgInfo(true, R.drawable.car_front);

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.GONE);
		progress_tv = (TextView) _progressBar.findViewById(R.id.progress_tv);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
		View btn_save_activity = findViewById(R.id.btn_save_activity);

		niTransportName = (NiuItem) findViewById(R.id.niTransportName);
		niVehicleMode = (NiuItem) findViewById(R.id.niVehicleMode);
		niVehicleNumber = (NiuItem) findViewById(R.id.niVehicleNumber);
		niCarType = (NiuItem) findViewById(R.id.niCarType);
		niCarLength = (NiuItem) findViewById(R.id.niCarLength);

		niShipType = (NiuItem) findViewById(R.id.niShipType);
		niShipZone = (NiuItem) findViewById(R.id.niShipZone);

		niCarWeight = (NiuItem) findViewById(R.id.niCarWeight);
		niAddCites = (NiuItem) findViewById(R.id.niAddCites);
		niOwner = (NiuItem) findViewById(R.id.niCarOwner);

		niDefaultDriver = (NiuItem) findViewById(R.id.niVehicleDefaultDriver);

		niCarContacts = (NiuItem) findViewById(R.id.niCarContacts);
		niCarContactsMobile = (NiuItem) findViewById(R.id.niCarContactsMobile);

		_layoutCarConditions = (LinearLayout) findViewById(R.id.CarConditions);
		_layoutShipConditions = (LinearLayout) findViewById(R.id.ShipConditions);

		mlvCarToCityEdit = (MiniListView) findViewById(R.id.mlvCarToCityEdit);

		btnGo = (Button) findViewById(R.id.btnGo);

		// These values come only from the parser, because the rows hold nothing yet.
		String vehicleMode = (String) _niuDataParser.getDataByKey("vehicleMode");

		CarInfo carInfo = (CarInfo) _niuDataParser
				.getDataByKey("carInfo2");
		ShipInfo shipInfo = (ShipInfo) _niuDataParser
				.getDataByKey("shipInfo");
		_linkmanInfo = (LinkmanInfo) _niuDataParser
				.getDataByKey("linkmanInfo");
		String drivingLicensePhotoUrl = (String) _niuDataParser
				.getDataByKey("drivingLicensePhotoUrl");
		String frontPhotoUrl = (String) _niuDataParser
				.getDataByKey("frontPhotoUrl");
		String ownerString = (String) _niuDataParser
				.getDataByKey("owner");

		_driverAbstractInfo = (DriverAbstractInfo) _niuDataParser
				.getDataByKey("defaultDriverInfo");

		// A null or empty owner shows as an empty field.
		niOwner.setEditContent(TextUtils.isEmpty(ownerString) ? ""
				: ownerString);

		if (_driverAbstractInfo != null) {
			niDefaultDriver
					.setExtContent(TextUtils.isEmpty(_driverAbstractInfo
							.getName()) ? "" : _driverAbstractInfo.getName());
		}

		ArrayList<CityInfo> arrCityInfo = (ArrayList<CityInfo>) _niuDataParser
				.getDataByKey("arrCityInfo");

		// Branch 3 hides both contact fields. Branches 1, 2 and 4 show them with a linkman picker,
		// left empty when the record has no linkman. Any other value leaves the fields as the
		// layout has them.
		int branchVersion = NiuApplication.getInstance().getBranchVersion();
		switch (branchVersion) {
		case 1:
			niCarContacts.setVisibility(View.VISIBLE);
			if (_linkmanInfo != null) {
				niCarContacts.setEditContent(_linkmanInfo.getName());
				niCarContactsMobile.setEditContent(_linkmanInfo.getMobile());
			}
			niCarContacts._operationIcon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((NiuApplication) getApplication()).getLinkman(
									VehicleAddActivity.this,
									REQUEST_CODE_LINKMAN);
						}
					});

			break;
		case 2:
			niCarContacts.setVisibility(View.VISIBLE);
			if (_linkmanInfo != null) {
				niCarContacts.setEditContent(_linkmanInfo.getName());
				niCarContactsMobile.setEditContent(_linkmanInfo.getMobile());
			}
			niCarContacts._operationIcon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((NiuApplication) getApplication()).getLinkman(
									VehicleAddActivity.this,
									REQUEST_CODE_LINKMAN);
						}
					});

			break;
		case 3:
			niCarContacts.setVisibility(View.GONE);
			niCarContactsMobile.setVisibility(View.GONE);
			break;
		case 4:
			niCarContacts.setVisibility(View.VISIBLE);
			if (_linkmanInfo != null) {
				niCarContacts.setEditContent(_linkmanInfo.getName());
				niCarContactsMobile.setEditContent(_linkmanInfo.getMobile());
			}
			niCarContacts._operationIcon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((NiuApplication) getApplication()).getLinkman(
									VehicleAddActivity.this,
									REQUEST_CODE_LINKMAN);
						}
					});

			break;
		default:
			break;
		}

		// 新增目的城市
		mlvCarToCityEdit.setVisibility(View.VISIBLE);

		// The adapter is given the shared row list itself, so rows added below appear after
		// notifyDataSetChanged.
		_editAdapter = new ListViewEditAdapter(this, _toCityEditList);
		mlvCarToCityEdit.setAdapter(_editAdapter);

		// Update path: the mode row and the type/length or type/zone rows each get a visible name
		// and an id tag. prepareSubmitData later reads the ids from those tags.
		if (_bIsUpdate) {
			activity_title.setText("修改车船");

			String teamName = _vehicleInfo.getTeamName();
			if (TextUtils.isEmpty(teamName)) {
				niTransportName.setVisibility(View.GONE);
			} else {
				niTransportName.setVisibility(View.VISIBLE);
				niTransportName.setContent(teamName);
			}

			// Mode "1071000" fills the car rows from "carInfo2"; any other mode fills the ship
			// rows from "shipInfo".
			if (vehicleMode.equalsIgnoreCase("1071000")) {
				String vehicleModeStr = "车辆";
				niVehicleMode.setContent(vehicleModeStr);
				niVehicleMode.setTag(vehicleMode);

				isShow(true);

				niVehicleNumber
						.setEditContent(TextUtils.isEmpty(carInfo
								.getVehicleCode()) ? "" : carInfo
								.getVehicleCode());

				niCarType.setContent(carInfo.getType());
				niCarType.setTag(carInfo.getTypeID());

				niCarLength.setContent(carInfo.getLength());
				niCarLength.setTag(carInfo.getLengthID());

				niCarWeight.setEditContent(carInfo.getTonnage());
			} else {
				String vehicleModeStr = "船舶";
				niVehicleMode.setContent(vehicleModeStr);
				niVehicleMode.setTag(vehicleMode);

				isShow(false);

				niVehicleNumber.setEditContent(shipInfo.getVehicleCode());
				niShipType.setContent(shipInfo.getType());
				niShipType.setTag(shipInfo.getTypeID());

				niShipZone.setContent(shipInfo.getZone());
				niShipZone.setTag(shipInfo.getZoneID());

				niCarWeight.setEditContent(shipInfo.getTonnage());
			}

			// These URL photos are only displayed. prepareSubmitData attaches a file only when a
			// new photo is picked.
			if (!TextUtils.isEmpty(drivingLicensePhotoUrl)) {
				_imageLoader.displayImage(drivingLicensePhotoUrl,
						((NiuImageItem) findViewById(R.id.drivingLicensePhotoID))
								.getImageView());
			}

			if (!TextUtils.isEmpty(frontPhotoUrl)) {
				_imageLoader.displayImage(frontPhotoUrl,
						((NiuImageItem) findViewById(R.id.frontPhotoID))
								.getImageView());
			}

			// Cities with an empty name are skipped, and names are shortened by
			// DisplayUtils.getCityShortName. Example: three stored cities, one without a name,
			// give two rows. In update mode the list starts empty, so a record with no cities
			// shows no rows and passes doVerifyListItem.
			if (arrCityInfo != null && arrCityInfo.size() > 0) {
				mlvCarToCityEdit.setVisibility(View.VISIBLE);
				for (int i = 0; i < arrCityInfo.size(); i++) {
					CityInfo cityInfo = arrCityInfo.get(i);

					if (TextUtils.isEmpty(cityInfo.getCityName())) {
						continue;
					}

					HashMap<String, String> hmCityInfo = new HashMap<String, String>();
					hmCityInfo.put("CityName",
							DisplayUtils.getCityShortName(cityInfo
									.getCityName()));
					hmCityInfo.put("CityCode", cityInfo.getCityCode());
					_toCityEditList.add(hmCityInfo);
				}

				_editAdapter.notifyDataSetChanged();
			}
		} else {
			// New record: only the mode row gets a tag here. Type, length, ship type and zone get
			// theirs when picked in onActivityResult.
			if (!TextUtils.isEmpty(vehicleMode)) {
				if (vehicleMode.equalsIgnoreCase("1071000")) {
					niVehicleMode.setContent("车辆");
					niVehicleMode.setTag(vehicleMode);

					isShow(true);
				} else {
					niVehicleMode.setContent("船舶");
					niVehicleMode.setTag(vehicleMode);

					isShow(false);
				}
			}

			// The team row is made visible only for a non-empty team name passed in.
			if (!TextUtils.isEmpty(_teamName)) {
				niTransportName.setVisibility(View.VISIBLE);
				niTransportName.setContent(_teamName);
			}
		}

		// All these rows route to the single onClick below, which dispatches by view id.
		niVehicleMode.setOnClickListener(this);
		niCarType.setOnClickListener(this);
		niCarLength.setOnClickListener(this);
		niShipType.setOnClickListener(this);
		niShipZone.setOnClickListener(this);
		niAddCites.setOnClickListener(this);
		niTransportName.setOnClickListener(this);
		niDefaultDriver.setOnClickListener(this);

		findViewById(R.id.drivingLicensePhotoID).setOnClickListener(this);
		findViewById(R.id.frontPhotoID).setOnClickListener(this);

		btnGo.setOnClickListener(this);
		btn_cancel_activity.setOnClickListener(this);
		btn_save_activity.setOnClickListener(this);
	}

	/**
	 * Switches the form between the car layout (isCar true) and the ship layout, and installs the
	 * matching touch behaviour on the vehicle number field. Each call replaces the previous touch
	 * listener; it is called from initView and after every mode pick.
	 */
	public void isShow(boolean isCar) {
		if (isCar) {
			// ============================================
			// Delete Item Setting
			keyboardUtil = new KeyboardUtil(act, ctx,
					(EditText) niVehicleNumber._edit);
			niVehicleNumber._edit
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// cancelDel is set when the picker switches the mode. The first
							// touch after that clears the typed number once.
							if (cancelDel == true) {
								((EditText) niVehicleNumber._edit)
										.setText("");
								cancelDel = false;
							}
							((EditText) niVehicleNumber._edit)
									.setTextColor(getResources().getColor(
											R.color.g1));
							// An empty field opens showKeyboard, otherwise showKeyboard2 opens.
							// Returning false lets the EditText still handle the touch itself.
							if (niVehicleNumber.getEditContent().length() >= 1) {
								keyboardUtil.showKeyboard2();
							} else {
								keyboardUtil.showKeyboard();
							}
							return false;
						}
					});

			_layoutCarConditions.setVisibility(View.VISIBLE);
			_layoutShipConditions.setVisibility(View.GONE);
			niShipType.setVisibility(View.GONE);
			niShipZone.setVisibility(View.GONE);
			niCarType.setVisibility(View.VISIBLE);
			niCarLength.setVisibility(View.VISIBLE);
		} else {
			// ============================================
			// Delete Item Setting
			niVehicleNumber._edit
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// As for a car, the first touch after the picker switches the mode
							// empties a non-empty number once, before the input method opens.
							if (cancelDel == true) {
								cancelDel = false;
								if (!TextUtils
										.isEmpty(niVehicleNumber
												.getEditContent())) {
									((EditText) niVehicleNumber._edit)
											.setText("");
								}
							}
							// Ship mode opens the system input method. keyboardUtil keeps whatever
							// an earlier car mode set.
							ViewUtils.ShowInputMethod((EditText) niVehicleNumber
									._edit);
							return false;
						}
					});

			_layoutShipConditions.setVisibility(View.VISIBLE);
			_layoutCarConditions.setVisibility(View.GONE);
			niShipType.setVisibility(View.VISIBLE);
			niShipZone.setVisibility(View.VISIBLE);
			niCarType.setVisibility(View.GONE);
			niCarLength.setVisibility(View.GONE);
		}
	}

	/**
	 * Index of the city row a pick applies to; the REQUEST_CODE_CAR_CITES result overwrites the
	 * row at this index.
	 */
	private int clickItemPosition = 0;

	public void setClickItemPosition(int position) {
		clickItemPosition = position;
	}

	/**
	 * The "code" inside the "body" member decides the outcome. A code of 0 or more closes the
	 * screen: an update returns result code 1 (the value of RESULT_FIRST_USER) with a slide-right
	 * animation, and a new record returns RESULT_OK with the original intent. Any other case,
	 * including a null response, re-enables both save buttons, shows the message through
	 * ViewUtils.alertMessage and swaps the progress view back to the form. This undoes what
	 * doCommit did before sending.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");

		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if (_bIsUpdate) {
				Intent intent = new Intent();
				setResult(1, intent);

				finish();

				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			} else {
				setResult(RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_none,
						R.anim.slide_down_out);
			}
		} else {
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnGo).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The custom keyboard is hidden before any handled result. Each dictionary result carries a
	 * "DICT_CHECKED_ITEM" map: its "dict_id" goes to the parser and the row tag, and its
	 * "dict_name" goes to the matching "...Desc" parser key and the row text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The driver selection is processed whatever the result code when it brings data. Every
		// other request is ignored unless RESULT_OK.
		if (requestCode != REQUEST_CODE_DRIVER ? resultCode != RESULT_OK : data == null) {
			return;
		}
		if (keyboardUtil != null && keyboardUtil.isShow()) {
			keyboardUtil.hideKeyboard();
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hashMap;

		switch (requestCode) {
		case REQUEST_CODE_VEHICLE_MODE:
			hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("vehicleMode", hashMap.get("dict_id"));
			_niuDataParser.setData("vehicleModeDesc", hashMap.get("dict_name"));
			niVehicleMode.setContent((String) hashMap.get("dict_name"));
			niVehicleMode.setTag(hashMap.get("dict_id").toString());

			// Picking a mode arms cancelDel, so the first touch clears the number entered under
			// the previous mode.
			cancelDel = true;
			// The mode just stored decides the layout: "1071000" shows the car rows, and anything
			// else shows the ship rows.
			if (((String) _niuDataParser.getDataByKey("vehicleMode"))
					.equalsIgnoreCase("1071000")) {
				isShow(true);
			} else {
				isShow(false);
			}

			break;
		case REQUEST_CODE_CAR_TYPE:
			hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("carType", hashMap.get("dict_id"));
			_niuDataParser.setData("carTypeDesc", hashMap.get("dict_name"));
			niCarType.setContent((String) hashMap.get("dict_name"));
			niCarType.setTag(hashMap.get("dict_id").toString());
			break;
		case REQUEST_CODE_CAR_LENGTH:
			hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("carLength", hashMap.get("dict_id"));
			_niuDataParser.setData("carLengthDesc", hashMap.get("dict_name"));
			niCarLength.setContent((String) hashMap.get("dict_name"));
			niCarLength.setTag(hashMap.get("dict_id").toString());
			break;
		case REQUEST_CODE_SHIP_TYPE:
			hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("shipType", hashMap.get("dict_id"));
			_niuDataParser.setData("shipTypeDesc", hashMap.get("dict_name"));
			niShipType.setContent((String) hashMap.get("dict_name"));
			niShipType.setTag(hashMap.get("dict_id").toString());
			break;
		case REQUEST_CODE_SHIP_ZONE:
			hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("shipZone", hashMap.get("dict_id"));
			_niuDataParser.setData("shipZoneDesc", hashMap.get("dict_name"));
			niShipZone.setContent((String) hashMap.get("dict_name"));
			niShipZone.setTag(hashMap.get("dict_id").toString());
			break;
		// The city result fills, in place, the row chosen through setClickItemPosition, storing
		// the shortened name.
		case REQUEST_CODE_CAR_CITES:
			HashMap<String, String> hmCityInfo = _toCityEditList
					.get(clickItemPosition);
			hmCityInfo.put("CityCode", data.getStringExtra("CITY_CODE"));
			hmCityInfo.put("CityName", DisplayUtils.getCityShortName(data
					.getStringExtra("CITES_NAME")));
			_editAdapter.notifyDataSetChanged();
			break;
		// Photo results keep the file path for submit and show a 200 by 200 bitmap in the row.
		case REQUEST_CODE_RUNNING:
			_strPhotoRunning = data.getStringExtra("IMAGE_PATH");
			((NiuImageItem) findViewById(R.id.drivingLicensePhotoID))
					.setImage(BitmapUtils.getBitmapBySize(_strPhotoRunning,
							200, 200));
			break;
		case REQUEST_CODE_FRONT:
			_strPhotoFront = data.getStringExtra("IMAGE_PATH");
			((NiuImageItem) findViewById(R.id.frontPhotoID)).setImage(
					BitmapUtils.getBitmapBySize(_strPhotoFront, 200, 200));
			break;
		// The new linkman replaces the parser entry and fills both contact rows.
		case REQUEST_CODE_LINKMAN:
			LinkmanInfo linkmanInfo = (LinkmanInfo) data
					.getSerializableExtra("LINKMAN");
			_niuDataParser.setData("linkmanInfo", linkmanInfo);

			niCarContacts.setEditContent(linkmanInfo.getName());
			niCarContactsMobile.setEditContent(linkmanInfo.getMobile());
			break;
		// Only the row text and teamIDStr change here; the parser receives teamID in
		// prepareSubmitData.
		case REQUEST_CODE_TEAM:
			String teamName = data.getStringExtra("CHECKED_TEAM_NAME");
			String teamID = data.getStringExtra("CHECKED_TEAM_ID");
			niTransportName.setContent(teamName);
			teamIDStr = teamID;
			break;
		// Kept in _driverAbstractInfo, whose id prepareSubmitData sends as driverID.
		case REQUEST_CODE_DRIVER:
			_driverAbstractInfo = (DriverAbstractInfo) data
					.getSerializableExtra("DRIVER");
			((NiuItem) findViewById(R.id.niVehicleDefaultDriver))
					.setExtContent(_driverAbstractInfo.getName());
			break;
		}
	}

	/**
	 * Every click first hides the custom keyboard. Dictionary rows pass their current stored id to
	 * getDictSelectedItem, together with the request code that onActivityResult matches.
	 */
	@Override
	public void onClick(View view) {
		if (keyboardUtil != null) {
			keyboardUtil.hideKeyboard();
		}

		Intent intent = null;
		switch (view.getId()) {
		case R.id.niTransportName: // 运力选择
			intent = new Intent(this, VehicleTeamListActivity.class);
			intent.putExtra("isPublic", true);
			startActivityForResult(intent, REQUEST_CODE_TEAM);
			break;
		case R.id.niVehicleMode:
			_strHisVehicleMode = (String) _niuDataParser
					.getDataByKey("vehicleMode");
			NiuApplication.getInstance().getDictSelectedItem(this, true,
					"carrier_mode", _strHisVehicleMode,
					REQUEST_CODE_VEHICLE_MODE);
			break;
		case R.id.niVehicleDefaultDriver:
			// The driver picker is opened with an empty HIS_ID and "DispatchCreatorActivity" as
			// fromActivity.
			intent = new Intent(this, DriverSelectorActivity.class);
			intent.putExtra("HIS_ID", "");
			intent.putExtra("fromActivity", "DispatchCreatorActivity");
			startActivityForResult(intent, REQUEST_CODE_DRIVER);
			break;
		case R.id.niCarType:
			_strHisCarType = (String) _niuDataParser.getDataByKey("carType");
			NiuApplication
					.getInstance()
					.getDictSelectedItem(this, true, "car_type",
							_strHisCarType, REQUEST_CODE_CAR_TYPE);
			break;
		case R.id.niCarLength:
			_strHisCarLength = (String) _niuDataParser.getDataByKey("carLength");
			NiuApplication.getInstance().getDictSelectedItem(this, true,
					"car_length", _strHisCarLength, REQUEST_CODE_CAR_LENGTH);
			break;
		case R.id.niShipType:
			_strHisShipType = (String) _niuDataParser.getDataByKey("shipType");
			NiuApplication.getInstance().getDictSelectedItem(this, true,
					"ship_type", _strHisShipType, REQUEST_CODE_SHIP_TYPE);
			break;
		case R.id.niShipZone:
			_strHisShipZone = (String) _niuDataParser.getDataByKey("shipZone");
			NiuApplication
					.getInstance()
					.getDictSelectedItem(this, true, "ship_zone",
							_strHisShipZone, REQUEST_CODE_SHIP_ZONE);
			break;
		// Both save buttons run the same commit.
		case R.id.btnGo:
		case R.id.btn_save_activity:
			doCommit();
			break;
		// Adding a city appends a blank row, which must be filled before doVerifyListItem passes.
		case R.id.niAddCites:
			if (mlvCarToCityEdit.getVisibility() == View.GONE) {
				mlvCarToCityEdit.setVisibility(View.VISIBLE);
			}
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("CityCode", "");
			hashMap.put("CityName", "");
			_toCityEditList.add(hashMap);
			_editAdapter.notifyDataSetChanged();
			break;
		case R.id.drivingLicensePhotoID:
			_niuImagerRunning.popImagerMenu();
			break;
		case R.id.frontPhotoID:
			_niuImagerFront.popImagerMenu();
			break;
		// Cancel sets a result only when the launching intent carried Show_Vehicle_Add true; a new
		// intent with that flag then returns as RESULT_OK. Otherwise no result is set, and the
		// caller receives RESULT_CANCELED.
		case R.id.btn_cancel_activity:
			Intent it = getIntent();
			if (it.getBooleanExtra("Show_Vehicle_Add", false)) {
				it = new Intent();
				it.putExtra("Show_Vehicle_Add", true);
				setResult(RESULT_OK, it);
			}
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs ViewUtils.doVerify and the city-row check, then the plate check in car mode. Only after
	 * these pass does it disable both save buttons, swap the form for the progress view, fill the
	 * parser and send it. On failure, setResultJsonData reverses the button and view changes.
	 */
	private void doCommit() {
		if (ViewUtils.doVerify(this) && doVerifyListItem()) {
			if (((String) _niuDataParser.getDataByKey("vehicleMode"))
					.equalsIgnoreCase("1071000")) {
				// The pattern needs exactly seven characters: one CJK character, one letter, four
				// letters, digits or underscores, then one letter, digit, underscore or CJK
				// character. Example: "京A12345" passes, while "京A1234" has six characters and
				// fails. A negative flag counts as failure: the number turns red and nothing is
				// sent.
				int flag = VerifyUtils
						.verify(niVehicleNumber.getEditContent(),
								"^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fa5]$");
				if (flag < 0) {
					((EditText) niVehicleNumber._edit).setTextColor(getResources()
							.getColor(R.color.flag_red));
					Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					((EditText) niVehicleNumber._edit).setTextColor(getResources()
							.getColor(R.color.g1));
				}
			}
			findViewById(R.id.btn_save_activity).setEnabled(false);
			findViewById(R.id.btnGo).setEnabled(false);
			findViewById(R.id.container).setVisibility(View.GONE);
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			prepareSubmitData();
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(401, this);
			niuAsyncHttp.doCommunicate(_niuDataParser);
		}
	}

	/**
	 * Checks every row and fails if any row's CityName is empty, showing a single toast. Example:
	 * rows "X", "", "Y" return false, and an empty list returns true. The adapter is refreshed in
	 * either case.
	 */
	private boolean doVerifyListItem() {
		boolean result = true;
		for (int i = 0; i < _toCityEditList.size(); i++) {
			if (TextUtils
					.isEmpty(_toCityEditList.get(i).get("CityName").toString())) {
				result = false;
			}
		}

		if (_editAdapter != null) {
			_editAdapter.notifyDataSetChanged();
		}

		if (!result) {
			Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性",
					Toast.LENGTH_LONG).show();
		}

		return result;
	}

	/**
	 * Rebuilds the submit entries from the rows rather than from earlier parser values. The mode
	 * comes from niVehicleMode's tag. Only the car or ship object matching that mode is refreshed,
	 * but both are written back; the other one stays as loaded, or null.
	 */
	public void prepareSubmitData() {
		String vehicleMode = niVehicleMode.getTag().toString();
		CarInfo carInfo = (CarInfo) _niuDataParser
				.getDataByKey("carInfo2");
		ShipInfo shipInfo = (ShipInfo) _niuDataParser
				.getDataByKey("shipInfo");
		if (vehicleMode.equalsIgnoreCase("1071000")) {
			if (carInfo == null) {
				carInfo = new CarInfo();
			}

			carInfo.setVehicleCode(niVehicleNumber.getEditContent().toString());

			carInfo.setTypeID(niCarType.getTag().toString());
			carInfo.setLengthID(niCarLength.getTag().toString());

			carInfo.setTonnage(niCarWeight.getEditContent().toString());
		} else {
			if (shipInfo == null) {
				shipInfo = new ShipInfo();
			}

			shipInfo.setVehicleCode(niVehicleNumber.getEditContent().toString());
			shipInfo.setTypeID(niShipType.getTag().toString());
			shipInfo.setZoneID(niShipZone.getTag().toString());

			shipInfo.setTonnage(niCarWeight.getEditContent().toString());
		}

		// deviceCode starts as the contact mobile, and locationMode is always "1111000".
		String mobile = niCarContactsMobile.getEditContent().toString();
		String locationMode = "1111000";
		String deviceCode = mobile;
		String name = niCarContacts.getEditContent().toString();
		// Outside branch version 3, the linkman takes the typed name and mobile. In version 3,
		// where the contact rows are hidden, a new record instead fills the parser's DriverInfo
		// from the signed-in user and uses the user's mobile as deviceCode; an update keeps the
		// linkman read in initView.
		if (NiuApplication.getInstance().getBranchVersion() != 3) {
			_linkmanInfo = (LinkmanInfo) _niuDataParser
					.getDataByKey("linkmanInfo");
			if (_linkmanInfo == null) {
				_linkmanInfo = new LinkmanInfo();
			}
			_linkmanInfo.setName(name);
			_linkmanInfo.setMobile(mobile);
		} else if (!_bIsUpdate) {
			UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
			_driverInfo = (DriverInfo) _niuDataParser
					.getDataByKey("driverInfo");
			_driverInfo.setName(userInfo.getUserName());
			_driverInfo.setMobile(userInfo.getMobile());
			_driverInfo.setIdNumber(userInfo.getIdNumber());

			mobile = userInfo.getMobile();
			deviceCode = mobile;
		}

		// Only rows with a non-empty CityCode are sent, each as a CityInfo holding just the code.
		ArrayList<CityInfo> arrCityInfo = new ArrayList<CityInfo>();
		for (int i = 0; i < _toCityEditList.size(); i++) {
			HashMap<String, String> hashMap = _toCityEditList.get(i);
			if (!TextUtils.isEmpty(hashMap.get("CityCode").toString())) {
				String cityCode = hashMap.get("CityCode").toString();
				CityInfo cityInfos = new CityInfo();
				cityInfos.setCityCode(cityCode);
				arrCityInfo.add(cityInfos);
			}
		}

		// A new record sends vehicleID as null, and an update sends back the id loaded from the
		// record.
		if (!_bIsUpdate) {
			_niuDataParser.setData("vehicleID", null);
		} else {
			_niuDataParser.setData("vehicleID",
					_niuDataParser.getDataByKey("vehicleID"));
		}
		// driverID is set only when a default driver is known; otherwise the parser's entry is
		// left untouched.
		if (_driverAbstractInfo != null) {
			_niuDataParser.setData("driverID",
					_driverAbstractInfo.getDriverID());
		}
		String ownerString = niOwner.getEditContent().toString();
		_niuDataParser.setData("owner", ownerString);
		_niuDataParser.setData("vehicleMode", vehicleMode);
		_niuDataParser.setData("carInfo2", carInfo);
		_niuDataParser.setData("shipInfo", shipInfo);
		_niuDataParser.setData("linkmanInfo", _linkmanInfo);
		_niuDataParser.setData("locationMode", locationMode);
		_niuDataParser.setData("deviceCode", deviceCode);
		_niuDataParser.setData("arrCityInfo", arrCityInfo);

		// An empty team id is sent as null.
		_niuDataParser.setData("teamID",
				TextUtils.isEmpty(teamIDStr) ? null : teamIDStr);
		// Each photo picked this session is attached under its row's name; a photo that was only
		// shown from its URL is not sent again.
		if (!TextUtils.isEmpty(_strPhotoRunning)) {
			_niuDataParser
					.addAttachmentFile(new NiuFileInfo(
							"drivingLicensePhotoID",
							_strPhotoRunning, 4));
		}

		if (!TextUtils.isEmpty(_strPhotoFront)) {
			_niuDataParser.addAttachmentFile(new NiuFileInfo(
					"frontPhotoID", _strPhotoFront, 5));
		}
	}

	/**
	 * Set by a mode pick and cleared by the first touch on the number field (see isShow).
	 */
	private boolean cancelDel = false;

	/**
	 * Back first closes the custom keyboard if it is open, returning false without showing the
	 * dialog. Otherwise it asks for confirmation, and the OK button finishes the activity and
	 * dismisses the dialog. Back returns false in both cases, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 收起键盘
			if (keyboardUtil != null && keyboardUtil.isShow()) {
				keyboardUtil.hideKeyboard();
				return false;
			}

			// 未完成对话框
			niuDialog = ViewUtils.showNiuDialog(
					this,
					getResources().getString(R.string.title_dialog),
					getResources().getString(
							R.string.msg_vehicle_add_finish),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							niuDialog.dismiss();
						}
					},
					getResources().getString(R.string.msg_btn_ok), null,
					getResources().getString(R.string.msg_btn_cancel), false);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
