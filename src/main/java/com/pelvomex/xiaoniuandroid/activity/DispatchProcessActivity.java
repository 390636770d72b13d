/*
 * Drives one step of a dispatch, chosen by the SERVICE extra: 607 records the pickup (the 提货 step)
 * and 609 records signing for delivery (the 签收 step). The dispatch comes either from the starting
 * intent or, when fromScan is set, from a 613 request whose reply fills _dispatchInfo. Either way
 * the user's role as consignor or consignee is worked out and pullDataToView builds one row per
 * cargo item, while an optional 1227 weight request refines the cargo summary and the net weight
 * that commit checks against. On confirm, commit may detour through a confirmation dialog, then
 * doService packs cargo amounts, time, remarks, exec-result codes and photo attachments into a
 * NiuDataParser and sends it. setResultJsonData handles each reply by its service number, and a
 * successful 607 or 609 by the matching party opens the QR code screen, whose OK result makes the
 * confirm button clickable again.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.ListViewPhotoEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchExecInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.TraceWeightOut;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements View.OnClickListener so the back button, time item, photo items and confirm button
 * all route through the one onClick switch.
 */
public class DispatchProcessActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the QR code screen opened after a successful 607 or 609; an OK result under
	 * this code makes the confirm button clickable again.
	 */
	private static final int INTENT_TO_QRCODE = 12;

	/**
	 * _editPhotoAdapter shows the ordinary extra photos and _editRefusePhotoAdapter the rejection
	 * photos; which list receives new entries and picked images follows the rejection checkbox.
	 */
	private ListViewPhotoEditAdapter _editPhotoAdapter;
	private ListViewPhotoEditAdapter _editRefusePhotoAdapter;

	private MiniListView mlvPhotoEdit;
	private MiniListView mlvRefusePhotoEdit;

	/**
	 * Assigned only in the 609 branch of pullDataToView, so they stay null on a 607 screen; code
	 * outside the 609 paths checks cb_rejection for null before reading it.
	 */
	private CheckBox cb_breakage, cb_deficiency, cb_rejection, cb_delay;
	private EditText vDesc;

	/**
	 * Sent as deliveryDate for 607 or signedTime for 609. The two sources differ in format: the
	 * start value has seconds (yyyy-MM-dd HH:mm:ss), a picked value does not (yyyy-MM-dd HH:mm).
	 */
	String deliveryTime;
	/**
	 * Name given to each new placeholder in a photo list; switched between the pickup, sign and
	 * rejection texts as the service and the rejection checkbox change.
	 */
	private String photo_desc;
	/**
	 * Net weight computed by setCargoDesc and read by commit to check a single cargo row; a value
	 * of 0 means commit skips the check.
	 */
	private double vehicleNetWeigh;

	private final int REQUEST_CODE_IMAGER_PHOTO_ONE = 100;
	private final int REQUEST_CODE_IMAGER_PHOTO_TWO = 200;
	/**
	 * Request code under which a chosen image for the photo-list entry at clickItemPosition is
	 * handled in onActivityResult.
	 */
	public final int REQUEST_CODE_IMAGER_PHOTOS = 300;

	private View _progressBar = null;
	private TextView progress_tv = null;

	/**
	 * Null until onCreate reads it from the intent or the 613 reply arrives; pullDataToView does
	 * nothing while it is null.
	 */
	private DispatchInfo2 _dispatchInfo = null;
	/**
	 * Service number from the SERVICE extra; 607 and 609 select the layout and the request, and
	 * any other value, including the -1 default, makes the service switches do nothing.
	 */
	private int _nService = -1;
	/**
	 * True when the screen was opened with only a dispatchID to load; amounts are then shown
	 * read-only and parsed back out of their display text on submit.
	 */
	private boolean fromScan = false;
	/**
	 * Held in a field so the dialog's own button listener can dismiss it.
	 */
	private NiuDialog niuDialog;
	private NiuImager _niuImagerOne = null;
	private NiuImager _niuImagerTwo = null;
	/**
	 * Path from a PHOTO_ONE result, attached on submit as sidePhotoFileID for 607 or
	 * recordPhotoFileID for 609; null or empty means no photo was chosen.
	 */
	private String _strImagePathOne = null;
	private String _strImagePathTwo = null;
	private NiuDataParser _niuDataParser = null;
	/**
	 * Codes for the checked exec-result boxes, rebuilt on each 609 submit.
	 */
	private ArrayList<String> arrExecResult = new ArrayList<String>();
	private ArrayList<DispatchExecInfo> arrDispatchExecInfo = null;

	/**
	 * Whether the current user's ID matches the consignor or consignee ID, compared ignoring case;
	 * each flag stays false when the matching party ID is empty.
	 */
	private boolean isConsignor = false;
	private boolean isConsignee = false;

	/**
	 * Each entry maps image_path and image_name; image_path stays empty until an image is picked
	 * for that entry.
	 */
	private ArrayList<HashMap<String, String>> _toPhotoEditList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> _toRefusePhotoEditList = new ArrayList<HashMap<String, String>>();

	/**
	 * Index of the photo-list entry the next PHOTOS result writes into, set through
	 * setClickItemPosition.
	 */
	private int clickItemPosition = 0;

	/**
	 * Set only when a 607 or 609 succeeds for the party that goes on to the QR screen; either flag
	 * makes back navigation return RESULT_OK.
	 */
	private boolean dispatchDepartureSuccess = false;
	private boolean dispatchSignSuccess = false;
	/**
	 * Holds one inflated row per cargo item, child i matching cargo i; doService and the rejection
	 * listener index rows by that position.
	 */
	LinearLayout amountView = null;

	private NiuItem deliverTimeItem;
	String signTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_process);

		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		vDesc = (EditText) findViewById(R.id.Desc);

		// The imagers are created before any data loads, so a PhotoOne click can use _niuImagerOne
		// as soon as its listener is attached.
		_niuImagerOne = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_ONE, true);
		_niuImagerOne.setCropType(10);
		_niuImagerTwo = new NiuImager(this, REQUEST_CODE_IMAGER_PHOTO_TWO, true);
		_niuImagerTwo.setCropType(10);
		deliverTimeItem = (NiuItem)findViewById(R.id.operationTime);
		deliverTimeItem.setOnClickListener(this);

		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		deliveryTime = df.format(new Date()) ;

		// Without a SERVICE extra this is -1 and no service-specific setup or request happens
		// later.
		_nService = getIntent().getIntExtra("SERVICE", -1);
		fromScan = getIntent().getBooleanExtra("fromScan", false);

		// From a scan only the dispatchID is known, so the full dispatch is fetched with service
		// 613 and the remaining setup runs when that reply reaches setResultJsonData.
		if (fromScan) {
			NiuDataParser niuDataParser = new NiuDataParser(613);
			niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(613, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
		} else {
			// The intent must carry a serializable DispatchInfo2 with consignor and consignee info
			// here; without it the next line fails.
			_dispatchInfo = (DispatchInfo2) getIntent().getSerializableExtra("dispatchInfo");

			String consignorUserID = _dispatchInfo.getConsignorInfo().getUserID();
			String consigneeUserID = _dispatchInfo.getConsigneeInfo().getUserID();
			// An empty party ID leaves the flag false, so a user is never matched to a party whose
			// ID is absent.
			if (!TextUtils.isEmpty(consignorUserID)) {
				isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consignorUserID);
			}
			if (!TextUtils.isEmpty(consigneeUserID)) {
				isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consigneeUserID);
			}
			// The 1227 reply goes through setCargoDesc just like the initial summary from
			// pullDataToView, so whichever of the two runs last sets vehicleNetWeigh.
			if (isShowSJKLine()) {
				doServiceWeightQry();
			}
			pullDataToView();
		}
	}

	/**
	 * Decides whether the tare/net/gross line and the net-weight check apply: never for the
	 * consignor, otherwise only when the vehicle's location mode equals 1111010 ignoring case. A
	 * null or empty mode gives false.
	 */
	private boolean isShowSJKLine() {
		boolean isShowSJK = false;
		if (!isConsignor) {
			String strMode = _dispatchInfo.getVehicleAbstractInfo().getLocationMode();
			if (!TextUtils.isEmpty(strMode)) {
				if (strMode.equalsIgnoreCase("1111010")) {
					isShowSJK = true;
				}
			}
		}
		return isShowSJK;
	}

	/**
	 * Hides the form and shows the progress bar while asking service 1227 for the vehicle's weight
	 * by vehicle code; setResultJsonData shows the form again when it handles the reply.
	 */
	public void doServiceWeightQry() {
		findViewById(R.id.container).setVisibility(View.GONE);
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		NiuDataParser niuDataParser = new NiuDataParser(1227);
		niuDataParser.setData("vehicleCode", _dispatchInfo.getVehicleAbstractInfo().getVehicleCode());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1227, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	@Override
	public void onBackPressed() {
		// With no success yet the default back handling applies; after a success the caller
		// receives RESULT_OK, with the same slide-out animation the back button uses.
		if (!dispatchSignSuccess && !dispatchDepartureSuccess) {
			super.onBackPressed();
		} else {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	/**
	 * Handles the reply for the given service number. A body code of zero or more counts as
	 * success, while a missing response or body goes to the failure branch. Whatever the outcome,
	 * the progress bar is hidden and the form and confirm button are shown and enabled again at
	 * the end.
	 */
	public void setResultJsonData(JsonObject responseJson, int nService) {
		findViewById(R.id.progress_bar).setVisibility(View.GONE);

		JsonObject body = null;
		if (responseJson != null) {
			body = (JsonObject) responseJson.get("body");
		}
		if (body != null && body.get("code").getAsInt() >= 0) {
			JsonObject content = null;
			// A JSON null content, or no content key at all, leaves content null instead of
			// failing the cast.
			if (!(body.get("content") instanceof JsonNull)) {
				content = (JsonObject) body.get("content");
			}
			switch (nService) {
			case 607:
				// The consignor finishing 607 goes on to the QR screen with optType 1; anyone else
				// gets a message whose OK closes this screen with RESULT_OK.
				if (isConsignor) {
					dispatchDepartureSuccess = true;
					Intent intent = new Intent(DispatchProcessActivity.this, QrCodeActivity.class);
					intent.putExtra("optType", "1");
					intent.putExtra("title", "提货");
					intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
					startActivityForResult(intent, INTENT_TO_QRCODE);
				} else {

					niuDialog = ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog),
							getResources().getString(R.string.msg_dispatch_process_1), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(RESULT_OK, getIntent());
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_ok), null, null, false);
				}
				break;
			case 609:
				// Same pattern for signing: the consignee goes on to the QR screen with optType 2,
				// and others get a message whose text changes when rejection was checked.
				if (isConsignee) {
					dispatchSignSuccess = true;
					Intent intent = new Intent(DispatchProcessActivity.this, QrCodeActivity.class);
					intent.putExtra("optType", "2");
					intent.putExtra("title", "签收");
					intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
					startActivityForResult(intent, INTENT_TO_QRCODE);
				} else {
					String desc = getResources().getString(R.string.msg_dispatch_process_2);
					if (cb_rejection.isChecked()) {
						desc = getResources().getString(R.string.msg_dispatch_process_3);
					}
					niuDialog = ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog), desc, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(RESULT_OK, getIntent());
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_ok), null, null, false);
				}
				break;
			case 613:
				// Repeats the intent path of onCreate with the fetched dispatch: roles, the
				// optional weight query, then the view. content must hold a dispatch object here.
				_dispatchInfo = Utils.getObjectFromJson(content, DispatchInfo2.class);

				String consignorUserID = _dispatchInfo.getConsignorInfo().getUserID();
				String consigneeUserID = _dispatchInfo.getConsigneeInfo().getUserID();
				if (!TextUtils.isEmpty(consignorUserID)) {
					isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consignorUserID);
				}
				if (!TextUtils.isEmpty(consigneeUserID)) {
					isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consigneeUserID);
				}
				if (isShowSJKLine()) {
					doServiceWeightQry();
				}
				pullDataToView();
				break;

			case 1227:
				// Recomputes the summary and net weight from the weight query's gross weight in
				// place of the vehicle's stored value.
				TraceWeightOut traceWeightOut = Utils.getObjectFromJson(content, TraceWeightOut.class);
				setCargoDesc(traceWeightOut.getWeightInfo().getGrossWeight());
				break;
			default:
				break;
			}
		} else {
			// ViewUtils.alertMessage receives body even when it is null, as happens when no
			// response arrived.
			ViewUtils.alertMessage(this, body);
			// 提交失败可以再提交
			findViewById(R.id.btnOK).setClickable(true);
		}
		// Runs after every reply, including 613 and 1227, undoing the hiding done by
		// doServiceWeightQry and doService.
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOK).setEnabled(true);
	}

	/**
	 * Builds the form from _dispatchInfo: cargo rows, photo areas, title, time item and the
	 * per-service field setup, then the summary, the photo adapters and the click listeners. Only
	 * doing it once a dispatch is present keeps the confirm button inert while a 613 fetch is
	 * pending.
	 */
	@SuppressWarnings("unchecked")
	private void
	pullDataToView() {
		if (_dispatchInfo != null) {
			_progressBar = findViewById(R.id.progress_bar);
			progress_tv = (TextView) _progressBar.findViewById(R.id.progress_tv);
			mlvPhotoEdit = (MiniListView) findViewById(R.id.mlvPhoto);
			mlvRefusePhotoEdit = (MiniListView) findViewById(R.id.mlvRefusePhoto);
			TextView vPhotoHelp = (TextView) findViewById(R.id.PhotoHelp);

			amountView = (LinearLayout) findViewById(R.id.dispatch_process_goods);
			// One row per cargo item, added at index i so row order matches getArrCargoInfo; each
			// row starts with the cargo name and a quantity label.
			for (int i = 0; i < _dispatchInfo.getArrCargoInfo().size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_dispatchprocess_goodsinfos, null);
				NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) view.findViewById(R.id.WeightOrVolume);
				tv_dispatch_transport_weight_or_volume.setDesc(_dispatchInfo.getArrCargoInfo().get(i).getCargoName());
				NiuItem tv_dispatch_transport_quantity = (NiuItem) view.findViewById(R.id.Quantity);
				tv_dispatch_transport_quantity.setDesc(getResources().getString(R.string.desc_transAmount_tv));
				amountView.addView(view, i);
			}

			// Fresh lists are made before the adapters further down are built from them, dropping
			// any earlier photo entries.
			_toPhotoEditList.clear();
			_toPhotoEditList = new ArrayList<HashMap<String, String>>();
			_toRefusePhotoEditList.clear();
			_toRefusePhotoEditList = new ArrayList<HashMap<String, String>>();

			// The photo area is hidden for the party who continues to the QR screen, the consignor
			// on 607 and the consignee on 609; for other services its laid-out visibility is left
			// alone.
			if (_nService == 607) {
				if (isConsignor) {
					findViewById(R.id.photo_layout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
				}
			} else if (_nService == 609) {
				if (isConsignee) {
					findViewById(R.id.photo_layout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
				}
			}
			switch (_nService) {
			case 607:
				((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_dispatch_delivery));
				findViewById(R.id.PhotoOne).setVisibility(View.GONE);
				for (int i = 0; i < amountView.getChildCount(); i++) {
					NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
					NiuItem tv_dispatch_transport_quantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);

					if (fromScan) {
						tv_dispatch_transport_quantity.setMust(false);
						tv_dispatch_transport_quantity.setEditEnabled(false);
						tv_dispatch_transport_weight_or_volume.setEditEnabled(false);
						tv_dispatch_transport_weight_or_volume.setMust(false);
					}
					// The dispatch's own valuation mode is used, or the first cargo item's when
					// the dispatch has none; VALUATION_MODE_LIGHT selects volume hints and units,
					// anything else selects weight.
					String valuationMode = "";
					if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
						valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
					} else {
						valuationMode = _dispatchInfo.getValuationMode();
					}
					if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
						tv_dispatch_transport_weight_or_volume.setHintText(getResources().getString(R.string.desc_trans_volume));
						// From a scan the value is read-only and shown as value followed by unit
						// in the extra text; doService strips the unit back off, so this format
						// must stay in step with that parsing.
						if (fromScan) {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(
									6, valuationMode)
									+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
						} else {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(
									6));
						}
					} else {
						tv_dispatch_transport_weight_or_volume.setHintText(getResources().getString(R.string.desc_trans_weight));
						if (fromScan) {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(
									6, valuationMode)
									+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
						} else {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(
									6));
						}
					}
					// Scan rows leave the edit box empty and put value plus unit in the extra
					// text; manual rows prefill the edit boxes and show only the unit.
					if (fromScan) {
						tv_dispatch_transport_weight_or_volume.setEditContent("");
						tv_dispatch_transport_quantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(
								6)
								+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
					} else {
						String strWorV = _dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode);
						tv_dispatch_transport_weight_or_volume.setEditContent(strWorV);

						tv_dispatch_transport_quantity
								.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6));
						tv_dispatch_transport_quantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
								.getDisplayQuantityUnit(6));
					}
					tv_dispatch_transport_quantity.setHintText(getResources().getString(R.string.desc_trans_quantity));

				}
				deliverTimeItem.setDesc("提货时间");
				// An empty deliveryTime displays as blank text.
				deliverTimeItem.setExtContent((TextUtils.isEmpty(deliveryTime) ? "" : deliveryTime));
				vPhotoHelp.setText(getResources().getString(R.string.desc_depart_photo_help));
				photo_desc = getString(R.string.zc_photo_desc);
				break;
			case 609:
				((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_dispatch_singe));
				((NiuItem) findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.hd_photo_desc));
				// Signing shows the single photo item for the signed document, which stays
				// required until rejection is checked.
				findViewById(R.id.PhotoOne).setVisibility(View.VISIBLE);
				for (int i = 0; i < amountView.getChildCount(); i++) {
					NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
					NiuItem tv_dispatch_transport_quantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);

					if (fromScan) {
						tv_dispatch_transport_quantity.setMust(false);
						tv_dispatch_transport_quantity.setEditEnabled(false);
						tv_dispatch_transport_weight_or_volume.setEditEnabled(false);
						tv_dispatch_transport_weight_or_volume.setMust(false);
					}
					// Only the signing screen shows the lack and broken quantity fields, each
					// labelled with the cargo's quantity unit.
					amountView.getChildAt(i).findViewById(R.id.quantity_layout).setVisibility(View.VISIBLE);
					NiuItem tv_dispatch_transport_quantity_lack = (NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity);
					NiuItem tv_dispatch_transport_quantity_broken = (NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity);
					tv_dispatch_transport_quantity_broken.setDesc(getResources().getString(R.string.desc_breakage));
					tv_dispatch_transport_quantity_lack.setDesc(getResources().getString(R.string.desc_deficiency));
					tv_dispatch_transport_quantity_lack.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
					tv_dispatch_transport_quantity_broken.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
							.getDisplayQuantityUnit(6));

					String valuationMode = "";
					if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
						valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
					} else {
						valuationMode = _dispatchInfo.getValuationMode();
					}
					if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
						tv_dispatch_transport_weight_or_volume.setHintText(getResources().getString(R.string.desc_sign_volume));
						if (fromScan) {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
									.getWorV(6, valuationMode)
									+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
						} else {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(
									6));
						}
					} else {
						tv_dispatch_transport_weight_or_volume.setHintText(getResources().getString(R.string.desc_sign_weight));
						if (fromScan) {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
									.getWorV(6, valuationMode)
									+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
						} else {
							tv_dispatch_transport_weight_or_volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(
									6));
						}
					}
					if (fromScan) {
						tv_dispatch_transport_weight_or_volume.setEditContent("");
						tv_dispatch_transport_quantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(
								7)
								+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
					} else {
						tv_dispatch_transport_weight_or_volume.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(
								6, valuationMode));
						tv_dispatch_transport_quantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
								.getDisplayQuantityUnit(7));
						tv_dispatch_transport_quantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i)
								.getDisplayQuantity(7));
					}
					tv_dispatch_transport_quantity.setHintText(getResources().getString(R.string.desc_sign_quantity));
					tv_dispatch_transport_quantity_broken.setHintText(getResources().getString(R.string.desc_sign_broken_quantity));
					tv_dispatch_transport_quantity_lack.setHintText(getResources().getString(R.string.desc_sign_lack_quantity));
				}
				deliverTimeItem.setDesc("签收时间");
				deliverTimeItem.setExtContent((TextUtils.isEmpty(deliveryTime) ? "" : deliveryTime));
				// The exec-result area is made visible and its checkboxes bound only for signing.
				findViewById(R.id.execResultLayout).setVisibility(View.VISIBLE);
				cb_breakage = (CheckBox) findViewById(R.id.cb_breakage);
				cb_deficiency = (CheckBox) findViewById(R.id.cb_deficiency);
				cb_rejection = (CheckBox) findViewById(R.id.cb_rejection);
				cb_delay = (CheckBox) findViewById(R.id.cb_delay);
				vPhotoHelp.setText(getResources().getString(R.string.desc_sign_photo_help));
				photo_desc = getString(R.string.sign_photo_desc);
				((NiuImageItem) findViewById(R.id.PhotoOne)).setDesc(getResources().getString(R.string.desc_sign_photo_one));
				// Rejection switches the form between a normal sign and a refusal: quantities are
				// forced to 0 and locked, the signed-document photo is hidden and not required,
				// and new photos go to the refusal list. Unchecking restores quantities from the
				// cargo data, the required photo and the ordinary list.
				cb_rejection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							((NiuItem) findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.jj_photo_desc));
							photo_desc = getString(R.string.jj_photo_desc);
							for (int i = 0; i < amountView.getChildCount(); i++) {
								NiuItem tv_dispatch_transport_quantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
								tv_dispatch_transport_quantity.setMust(false);
								tv_dispatch_transport_quantity.setEditEnabled(false);
								// For manually entered rows doService reads this 0 as the
								// quantity; scan rows are read from their extra text, which this
								// does not change.
								tv_dispatch_transport_quantity.setEditContent("0");
							}
							((NiuImageItem) findViewById(R.id.PhotoOne)).setVisibility(View.GONE);
							((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(false);

							if (mlvPhotoEdit.getVisibility() == View.VISIBLE) {
								mlvPhotoEdit.setVisibility(View.GONE);
							}

							if (mlvRefusePhotoEdit.getVisibility() == View.GONE) {
								mlvRefusePhotoEdit.setVisibility(View.VISIBLE);
							}
						} else {
							((NiuItem) findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.hd_photo_desc));
							photo_desc = getString(R.string.sign_photo_desc);
							for (int i = 0; i < amountView.getChildCount(); i++) {
								NiuItem tv_dispatch_transport_quantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
								// Restores the same texts the initial 609 setup gave this row.
								if (fromScan) {
									tv_dispatch_transport_quantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
											.getDisplayQuantity(7)
											+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
								} else {
									tv_dispatch_transport_quantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i)
											.getDisplayQuantityUnit(7));
									tv_dispatch_transport_quantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i)
											.getDisplayQuantity(7));
								}
								// Required and editable again, except for scan rows, which stay
								// locked.
								tv_dispatch_transport_quantity.setMust(true);
								tv_dispatch_transport_quantity.setEditEnabled(true);
								if (fromScan) {
									tv_dispatch_transport_quantity.setMust(false);
									tv_dispatch_transport_quantity.setEditEnabled(false);
								}

							}
							((NiuImageItem) findViewById(R.id.PhotoOne)).setVisibility(View.VISIBLE);
							((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(true);
							// The ordinary list reappears only when it holds entries; the refusal
							// list is hidden but keeps its entries.
							if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty() && _toPhotoEditList.size() > 0) {
								mlvPhotoEdit.setVisibility(View.VISIBLE);
							}
							if (mlvRefusePhotoEdit.getVisibility() == View.VISIBLE) {
								mlvRefusePhotoEdit.setVisibility(View.GONE);
							}

						}
					}
				});
				break;
			}

			// The summary uses the vehicle's stored gross weight until a 1227 reply replaces it.
			setCargoDesc(_dispatchInfo.getVehicleAbstractInfo().getGrossWeight());
			_editPhotoAdapter = new ListViewPhotoEditAdapter(this, _toPhotoEditList);
			mlvPhotoEdit.setAdapter(_editPhotoAdapter);
			_editRefusePhotoAdapter = new ListViewPhotoEditAdapter(this, _toRefusePhotoEditList);
			mlvRefusePhotoEdit.setAdapter(_editRefusePhotoAdapter);

			findViewById(R.id.PhotoOne).setOnClickListener(this);
			findViewById(R.id.niAddPhotos).setOnClickListener(this);
			findViewById(R.id.btnOK).setOnClickListener(this);

		}
	}

	/**
	 * Sets vehicleNetWeigh and the cargo summary text. Net weight is gross minus tare, or 0 when
	 * gross is 0 or below tare: gross 30.5 and tare 10.5 give 20.0, and gross 8 with tare 10.5
	 * gives 0. The text is the DisplayUtils cargo description, then the tare/net/gross line, then
	 * the per-service prompt.
	 */
	private void setCargoDesc(double vehicleTotalWorW) {
		String strDesc = null;
		TextView vCargoDesc = (TextView) findViewById(R.id.CargoDesc);
		double vehicleTare = _dispatchInfo.getVehicleAbstractInfo().getTare();
		if (vehicleTotalWorW == 0 || vehicleTotalWorW < vehicleTare) {
			vehicleNetWeigh = 0;
		} else {
			vehicleNetWeigh = vehicleTotalWorW - vehicleTare;
		}

		String strSJDesc = null;
		// The weight line appears only when isShowSJKLine holds and tare is positive; it prints
		// raw doubles, so a net of 20 shows as 20.0.
		if (isShowSJKLine() && vehicleTare > 0) {
			strSJDesc = "载具自重" + vehicleTare + "吨，净重" + vehicleNetWeigh + "吨，毛重" + vehicleTotalWorW + "吨";
		}

		switch (_nService) {
		case 607:
			strDesc =("请填写/确认货源的出发明细：");
			break;
		case 609:
			strDesc = ("请填写/确认货源的签收明细：");
			break;
		}

		// Same valuation fallback as pullDataToView; with no dispatch-level mode, an empty cargo
		// list fails on get(0).
		String valuationMode = "";
		if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
			valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
		} else {
			valuationMode = _dispatchInfo.getValuationMode();
		}

		if (_dispatchInfo.getArrCargoInfo() != null && _dispatchInfo.getArrCargoInfo().size() == 1
				&& !valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) amountView.getChildAt(0).findViewById(R.id.WeightOrVolume);
		}
		vCargoDesc
				.setText(DisplayUtils.getCargoDesc(_dispatchInfo.getArrCargoInfo(), 6, true, valuationMode)
						+ (TextUtils.isEmpty(strSJDesc) ? "" : strSJDesc) + (TextUtils.isEmpty(strDesc) ? "" : strDesc));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operationTime:
			// The picker starts from deliverTimeItem's content text and, on a pick, updates both
			// the shown time and deliveryTime, which doService sends.
			new SelectDateTimePopWin(this, deliverTimeItem.getContentText(), findViewById(R.id.container), "yyyy-MM-dd HH:mm"){
				@Override
				public void returnDate(String selectedDate) {
					deliverTimeItem.setExtContent(selectedDate);
					deliveryTime = selectedDate;
				}
			};
			break;
		case R.id.btn_back_activity:
			// Same result rule as onBackPressed, except the no-success path finishes directly
			// instead of using the default back handling.
			if (!dispatchSignSuccess && !dispatchDepartureSuccess) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;
		case R.id.PhotoOne:
			// onActivityResult sets _strImagePathOne and the thumbnail from a PHOTO_ONE result.
			_niuImagerOne.popWaterImagerMenu();
			break;
		case R.id.niAddPhotos:
			// Adds an empty placeholder named photo_desc to the refusal list when rejection is
			// checked, otherwise to the ordinary list, and shows that list; the PHOTOS result
			// later fills its image path.
			if (cb_rejection != null && cb_rejection.isChecked()) {
				if (mlvRefusePhotoEdit.getVisibility() == View.GONE) {
					mlvRefusePhotoEdit.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("image_path", "");
				hashMap.put("image_name", photo_desc);
				_toRefusePhotoEditList.add(hashMap);
				_editRefusePhotoAdapter.notifyDataSetChanged();
			} else {
				if (mlvPhotoEdit.getVisibility() == View.GONE) {
					mlvPhotoEdit.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("image_path", "");
				hashMap.put("image_name", photo_desc);
				_toPhotoEditList.add(hashMap);
				_editPhotoAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.btnOK:
			// Scan rows are read-only and skip ViewUtils.doVerify; manual entry must pass it
			// before commit runs.
			if (fromScan) {
				commit();
			} else {
				if (ViewUtils.doVerify(DispatchProcessActivity.this)) {
					commit();
				}
			}
			break;
		}
	}

	/**
	 * When the weight line applies and there is exactly one cargo row, the entered weight must
	 * equal vehicleNetWeigh as Double.toString prints it: a net of 20.0 needs the text 20.0, and
	 * 20 does not match. A mismatch asks through alertMessage, whose OK still sends; a net of 0,
	 * or any other case, sends at once.
	 */
	private void commit() {
		if (isShowSJKLine() && _dispatchInfo.getArrCargoInfo().size() == 1) {
			NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) amountView.getChildAt(0).findViewById(R.id.WeightOrVolume);
			if (vehicleNetWeigh > 0) {
				if (!tv_dispatch_transport_weight_or_volume.getEditContent().equalsIgnoreCase(Double.toString(vehicleNetWeigh))) {
					alertMessage(getString(R.string.desc_sj_tv));
				} else {
					doService();
				}
			} else {
				doService();
			}
		} else {
			doService();
		}
	}

	/**
	 * The button stays unclickable until a QR result, the 609 photo check or a failed reply gives
	 * it back.
	 */
	public void doService() {
		// The confirm button is locked and the progress bar shown before the request is built, so
		// taps during the request do nothing.
		findViewById(R.id.btnOK).setClickable(false);
		findViewById(R.id.container).setVisibility(View.GONE);
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		// A new parser is made per submit, tagged with the current service number.
		_niuDataParser = new NiuDataParser(_nService);
		ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
		String valuationMode = _dispatchInfo.getValuationMode();

		switch (_nService) {
		case 607:
			// Row i of amountView is read for cargo i, and each value is written into the cargo's
			// first amount entry, so every cargo needs at least one amount entry.
			for (int i = 0; i < arrCargoInfo.size(); i++) {
				CargoInfo cargoInfo = arrCargoInfo.get(i);
				NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
				NiuItem tv_dispatch_transport_quantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
				String strQuantity = "";
				String strWorV = "";
				if (fromScan) {
					strQuantity = StringUtils.getNumbers(tv_dispatch_transport_quantity.getExtContentText());
					// Scan text is value plus unit: a kg or m³ ending drops two characters (12.5kg
					// gives 12.5), and any other text loses only its final character.
					if (tv_dispatch_transport_weight_or_volume.getExtContentText().contains("m³") == true
							|| tv_dispatch_transport_weight_or_volume.getExtContentText().contains("kg") == true) {
						strWorV = tv_dispatch_transport_weight_or_volume.getExtContentText().substring(0,
								tv_dispatch_transport_weight_or_volume.getExtContentText().length() - 2);
					} else {
						strWorV = tv_dispatch_transport_weight_or_volume.getExtContentText().substring(0,
								tv_dispatch_transport_weight_or_volume.getExtContentText().length() - 1);
					}
					// The number parsed from the text above must be numeric.
					cargoInfo.setAmountWorV(7, cargoInfo.getArrAmountInfo().get(0), Double.valueOf(strWorV), valuationMode);
					// A quantity of exactly 0.0 is sent as the string 0 and an empty one as null;
					// from a scan the quantity stays a string.
					cargoInfo.setQuantity(7, cargoInfo.getArrAmountInfo().get(0),
							TextUtils.isEmpty(strQuantity) ? null : (strQuantity.equalsIgnoreCase("0.0") ? 0 + "" : strQuantity));
				} else {
					// Manual values come from the edit boxes; the quantity must be whole digits or
					// empty, since Long.valueOf throws on any other text except the exact 0.0
					// caught here.
					strQuantity = tv_dispatch_transport_quantity.getEditContent();
					strWorV = tv_dispatch_transport_weight_or_volume.getEditContent();
					cargoInfo.setAmountWorV(7, cargoInfo.getArrAmountInfo().get(0), Double.valueOf(strWorV), valuationMode);
					cargoInfo.setQuantity(7, cargoInfo.getArrAmountInfo().get(0),
							TextUtils.isEmpty(strQuantity) ? null : (strQuantity.equalsIgnoreCase("0.0") ? 0l : Long.valueOf(strQuantity)));
				}

			}

			// 607 sends one exec entry for this dispatch carrying all its cargo items, under the
			// dispatch batch ID.
			arrDispatchExecInfo = new ArrayList<DispatchExecInfo>();
			DispatchExecInfo dispatchExecInfo = new DispatchExecInfo();

			dispatchExecInfo.setDispatchID(_dispatchInfo.getDispatchID());
			dispatchExecInfo.setArrCargoInfo(arrCargoInfo);
			arrDispatchExecInfo.add(dispatchExecInfo);

			_niuDataParser.setData("dispatchBatchID", _dispatchInfo.getDispatchBatchID());
			_niuDataParser.setData("arrDispatchExecInfo", arrDispatchExecInfo);
			// handoverMode is 0 only when the user is not the consignor and the screen was not
			// opened from a scan; otherwise it is 1.
			_niuDataParser.setData("handoverMode", (isConsignor == false && fromScan == false) ? "0" : "1");

			// deliveryTime is the moment the screen opened unless a time was picked.
			if (!TextUtils.isEmpty(deliveryTime)) {
				_niuDataParser.setData("deliveryDate", deliveryTime);
			}
			// Empty remarks are sent as null.
			_niuDataParser.setData("desc", TextUtils.isEmpty(vDesc.getText().toString()) == true ? null : vDesc.getText().toString());
			if (!TextUtils.isEmpty(_strImagePathOne)) {
				_niuDataParser.addAttachmentFile(new NiuFileInfo("sidePhotoFileID", _strImagePathOne, 6));
			}
			if (!TextUtils.isEmpty(_strImagePathTwo)) {
				_niuDataParser.addAttachmentFile(new NiuFileInfo("backPhotoFileID", _strImagePathTwo, 6));
			}

			final NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(607, this);
			// Entries with no image path are first passed to notifyDataUpdate; the loop after it
			// then attaches each entry in the list with its image_path.
			if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
				for (int i = 0; i < _toPhotoEditList.size(); i++) {
					HashMap<String, String> photoInfo = _toPhotoEditList.get(i);
					if (TextUtils.isEmpty(photoInfo.get("image_path"))) {
						_editPhotoAdapter.notifyDataUpdate(i);
					}
				}
			}

			// With extra photos the whole parser is passed to doCommunicate, otherwise only its
			// getData() result.
			if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
				for (int i = 0; i < _toPhotoEditList.size(); i++) {
					HashMap<String, String> photoInfo = _toPhotoEditList.get(i);
					this._niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", photoInfo.get("image_path"), 9));
				}
				niuAsyncHttp.doCommunicate(this._niuDataParser);
			} else {
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
			}
			break;
		case 609:
			// Exec-result codes start empty on each submit.
			arrExecResult.clear();
			arrExecResult = new ArrayList<String>();
			// A non-consignee signing without rejection must have chosen the signed-document
			// photo; otherwise the form is restored, the button unlocked and nothing is sent.
			if (TextUtils.isEmpty(_strImagePathOne) && !cb_rejection.isChecked() && !isConsignee) {
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				Toast.makeText(DispatchProcessActivity.this, "您还未选择签字单据,请选择签字单据!", Toast.LENGTH_LONG).show();
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				findViewById(R.id.btnOK).setClickable(true);
				break;
			}
			// Same row parsing and rules as 607, passing 8 in place of 7 to the amount and
			// quantity setters.
			for (int i = 0; i < arrCargoInfo.size(); i++) {
				CargoInfo cargoInfo = arrCargoInfo.get(i);
				NiuItem tv_dispatch_transport_weight_or_volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
				NiuItem tv_dispatch_transport_quantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
				String strQuantity = "";
				String strWorV = "";
				if (fromScan) {
					strQuantity = StringUtils.getNumbers(tv_dispatch_transport_quantity.getExtContentText());
					if (tv_dispatch_transport_weight_or_volume.getExtContentText().contains("m³") == true
							|| tv_dispatch_transport_weight_or_volume.getExtContentText().contains("kg") == true) {
						strWorV = tv_dispatch_transport_weight_or_volume.getExtContentText().substring(0,
								tv_dispatch_transport_weight_or_volume.getExtContentText().length() - 2);
					} else {
						strWorV = tv_dispatch_transport_weight_or_volume.getExtContentText().substring(0,
								tv_dispatch_transport_weight_or_volume.getExtContentText().length() - 1);
					}
					cargoInfo.setAmountWorV(8, cargoInfo.getArrAmountInfo().get(0), Double.valueOf(strWorV), valuationMode);
					cargoInfo.setQuantity(8, cargoInfo.getArrAmountInfo().get(0),
							TextUtils.isEmpty(strQuantity) ? null : (strQuantity.equalsIgnoreCase("0.0") ? 0 + "" : strQuantity));
				} else {
					strQuantity = tv_dispatch_transport_quantity.getEditContent();
					strWorV = tv_dispatch_transport_weight_or_volume.getEditContent();

					cargoInfo.setAmountWorV(8, cargoInfo.getArrAmountInfo().get(0), Double.valueOf(strWorV), valuationMode);
					cargoInfo.setQuantity(8, cargoInfo.getArrAmountInfo().get(0),
							TextUtils.isEmpty(strQuantity) ? null : (strQuantity.equalsIgnoreCase("0.0") ? 0l : Long.valueOf(strQuantity)));
				}

			}

			_niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
			_niuDataParser.setData("arrCargoInfo", _dispatchInfo.getArrCargoInfo());
			_niuDataParser.setData("signedPassword", null);
			if (!TextUtils.isEmpty(deliveryTime)) {
				_niuDataParser.setData("signedTime", deliveryTime);
			}
			// With rejection only the refusal photos are attached and the signed-document photo is
			// left out; without it, the signed-document photo and the ordinary photos are
			// attached.
			if (cb_rejection != null && cb_rejection.isChecked()) {
				if (_toRefusePhotoEditList != null && !_toRefusePhotoEditList.isEmpty()) {
					for (int i = 0; i < _toRefusePhotoEditList.size(); i++) {
						HashMap<String, String> photoInfo = _toRefusePhotoEditList.get(i);
						if (TextUtils.isEmpty(photoInfo.get("image_path"))) {
							_editRefusePhotoAdapter.notifyDataUpdate(i);
						}
					}
				}

				if (_toRefusePhotoEditList != null && !_toRefusePhotoEditList.isEmpty()) {
					for (int i = 0; i < _toRefusePhotoEditList.size(); i++) {
						HashMap<String, String> photoInfo = _toRefusePhotoEditList.get(i);
						this._niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", photoInfo.get("image_path"),
								9));
					}
				}

			} else {
				if (!TextUtils.isEmpty(_strImagePathOne)) {
					_niuDataParser.addAttachmentFile(new NiuFileInfo("recordPhotoFileID", _strImagePathOne, 7));
				}

				if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
					for (int i = 0; i < _toPhotoEditList.size(); i++) {
						HashMap<String, String> photoInfo = _toPhotoEditList.get(i);
						if (TextUtils.isEmpty(photoInfo.get("image_path"))) {
							_editPhotoAdapter.notifyDataUpdate(i);
						}
					}
				}

				if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
					for (int i = 0; i < _toPhotoEditList.size(); i++) {
						HashMap<String, String> photoInfo = _toPhotoEditList.get(i);
						this._niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", photoInfo.get("image_path"),
								9));
					}
				}
			}

			// Each checked box adds its code once, in the order breakage, deficiency, rejection,
			// delay; arrExecResult is sent only when at least one box is checked.
			String erroDesc = vDesc.getText().toString();
			if (cb_breakage.isChecked()) {
				arrExecResult.add("1123020");
			}
			if (cb_deficiency.isChecked()) {
				arrExecResult.add("1123030");
			}
			if (cb_rejection.isChecked()) {
				arrExecResult.add("1123040");
			}
			if (cb_delay.isChecked()) {
				arrExecResult.add("1123010");
			}

			if (arrExecResult != null && arrExecResult.size() > 0 && !arrExecResult.isEmpty()) {
				_niuDataParser.setData("arrExecResult", arrExecResult);
			}
			_niuDataParser.setData("desc", (TextUtils.isEmpty(erroDesc) == true ? null : erroDesc));
			// Same handoverMode rule as 607, keyed on the consignee.
			_niuDataParser.setData("handoverMode", (isConsignee == false && fromScan == false) ? "0" : "1");

			NiuAsyncHttp niuAsyncHttp1 = new NiuAsyncHttp(609, this);
			// The 609 request passes the whole parser whether or not it holds attachments.
			niuAsyncHttp1.doCommunicate(_niuDataParser);
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a confirm/cancel dialog only when NiuApplication holds no dialog, so a call while one
	 * is open does nothing. OK runs doService with the entry unchanged, and both buttons dismiss
	 * the dialog and clear the shared slot so the next alert can show.
	 */
	public void alertMessage(String strMessage) {

		if (NiuApplication.getInstance().getNiuDialog() == null) {
			String strConfim = getResources().getString(R.string.msg_btn_ok);
			String strCancel = getResources().getString(R.string.msg_btn_cancel);
			NiuDialog dialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), strMessage, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doService();
					NiuApplication.getInstance().getNiuDialog().dismiss();
					NiuApplication.getInstance().setNiuDialog(null);
				}
			}, strConfim, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NiuApplication.getInstance().getNiuDialog().dismiss();
					NiuApplication.getInstance().setNiuDialog(null);
				}
			}, strCancel, false);

			NiuApplication.getInstance().setNiuDialog(dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INTENT_TO_QRCODE:
				findViewById(R.id.btnOK).setClickable(true);
				break;
			case REQUEST_CODE_IMAGER_PHOTO_ONE:
				// The chosen path is also shown on the PhotoOne item as an image scaled by size
				// 200 by 200.
				_strImagePathOne = intent.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.PhotoOne)).setImage(BitmapUtils.getBitmapBySize(_strImagePathOne, 200, 200));
				break;
			case REQUEST_CODE_IMAGER_PHOTOS:
				// The image goes into the entry at clickItemPosition of whichever list the
				// rejection checkbox currently selects, so the index must refer to that list.
				if (cb_rejection != null && cb_rejection.isChecked()) {
					HashMap<String, String> photoInfo = _toRefusePhotoEditList.get(clickItemPosition);
					photoInfo.put("image_path", intent.getStringExtra("IMAGE_PATH"));
					_editRefusePhotoAdapter.notifyDataSetChanged();
				} else {
					HashMap<String, String> photoInfo = _toPhotoEditList.get(clickItemPosition);
					photoInfo.put("image_path", intent.getStringExtra("IMAGE_PATH"));
					_editPhotoAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Records which photo-list entry the next PHOTOS result fills; the value is passed unchecked
	 * to List.get there, so it must be a valid index of the list in use.
	 */
	public void setClickItemPosition(int clickItemPosition) {
		this.clickItemPosition = clickItemPosition;
	}

}
