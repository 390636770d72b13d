/*
 * Lets the user pick dispatchable cargo rows for an order and move on to building a trip. onCreate
 * sets up the list, then sends a service-602 request through NiuAsyncHttp. Replies come back into
 * setResultJsonData, which refills _listData and refreshes the adapter. Tapping a row reruns
 * calculateTotalDisplay over the list's checked positions. A long press opens
 * DispatchAmountActivity, whose result onActivityResult writes back into that row. The forward
 * button first calls buildDispatchInfo, which sets hasCheckedCargo as a side effect, and only then
 * reads that flag to decide whether DispatchCreatorActivity starts.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCityGroupInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchRouteInfo;
import com.pelvomex.xiaoniuandroid.model.OrderInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

public class DispatchAddActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Request builder for service 602; onCreate adds the order code to it before its data is sent.
	 */
	private NiuDataParser _niuDataParser = null;

	private ListView _listview = null;
	private NiuAdapter _niuAdapter = null;
	// 原始的要调度的数据
	private ArrayList<DispatchCargoInfo> _listData = new ArrayList<DispatchCargoInfo>();

	// 根据城际线路组和城间线路组过滤后的数据。
	private ArrayList<DispatchRouteInfo> _listDispatchRoute = new ArrayList<DispatchRouteInfo>();
	/**
	 * Per-city groups that getDeliveryRouteGroup rebuilds from _listDispatchRoute.
	 */
	private ArrayList<DispatchCityGroupInfo> _deliveryList = new ArrayList<DispatchCityGroupInfo>();
	private ArrayList<DispatchCityGroupInfo> _destinationList = new ArrayList<DispatchCityGroupInfo>();

	private OrderInfo _orderInfo = null;

	private static final int REQUEST_CODE_DELIVERY = 2;
	private static final int REQUEST_CODE_DESTINATION = 3;

	public static DispatchAddActivity instance = null;
	/**
	 * Request code for the amount editor. DispatchAmountActivity also returns this value as its
	 * result code, and onActivityResult checks for it.
	 */
	public static final int REQUEST_CODE_AMOUNT_UPDATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_add);

		instance = this;

		// 标题
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(this.getTitle());
		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_forward_activity).setOnClickListener(this);

		// 数据、适配器、ListView
		_niuDataParser = new NiuDataParser(602);
		// _listData is passed to the adapter. setResultJsonData clears and refills that same list
		// before calling notifyDataSetChanged, rather than assigning a new list.
		_niuAdapter = new NiuAdapter(602, _listData, this);
		_listview = (ListView) findViewById(R.id.listView);
		_listview.setDivider(new ColorDrawable(this.getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 10));
		_listview.setAdapter(_niuAdapter);
		// 点选行重算合计；长按行修改该行的调度数量
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rereads the checked positions and redraws the totals for the current selection.
				calculateTotalDisplay();
			}
		});
		_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DispatchAddActivity.this, DispatchAmountActivity.class);
				// The whole row object and its index go to the editor. The index comes back as
				// POSITION so onActivityResult can find the row again.
				intent.putExtra("DispatchMaxCargoInfo", _listData.get(position));
				intent.putExtra("POSITION", position);
				startActivityForResult(intent, REQUEST_CODE_AMOUNT_UPDATE);
				// Returning true consumes the long press, so it does not also count as a normal
				// click.
				return true;
			}
		});
		// With nothing checked yet, this hides TotalContainer until a row is picked.
		calculateTotalDisplay();
		_orderInfo = (OrderInfo) this.getIntent().getSerializableExtra("ORDER_INFO");
		if (_orderInfo != null) {
			// Without ORDER_INFO no orderCode is set, and the request goes out with the parser's
			// data as it stands.
			_niuDataParser.setData("orderCode", _orderInfo.getOrderCode());
		}
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(602, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

	}

	/**
	 * Handles a service reply. A missing body or a negative body code shows an alert and stops.
	 * Otherwise service 601 rebuilds the route list and its delivery-city groups, and 602 replaces
	 * the cargo rows. A parsing error in either branch is caught and dropped, which leaves the
	 * earlier data in place.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {

		JsonObject jsonBody = null;
		JsonObject jsonContent = null;

		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// 数据是否正确
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		// 全局数据
		if (!(jsonBody.get("content") instanceof JsonNull)) {
			jsonContent = (JsonObject) jsonBody.get("content");
		}

		// 专属数据
		if (nService == 601) {
			try {
				JsonArray jsonArray = (JsonArray) jsonContent.get("arrDispatchRouteInfo");
				_listDispatchRoute = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<DispatchRouteInfo>>() {
				}.getType());

				// 使城际线路过滤后的分组数据。
				getDeliveryRouteGroup();
			} catch (Exception e) {
			}
		}
		// 业务功能的需求数据
		else if (nService == 602) {
			try {
				JsonArray jsonArray = (JsonArray) jsonContent.get("arrDispatchCargoInfo");
				// Clearing first makes each 602 reply replace the rows instead of appending to
				// them.
				_listData.clear();
				_listData.addAll(Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<DispatchCargoInfo>>() {
				}.getType()));
				_niuAdapter.notifyDataSetChanged();

			} catch (Exception e) {
			}
		}

	}

	// 按发货城市对调度线路分组
	private void getDeliveryRouteGroup() {
		// The groups are rebuilt from scratch on each call. City codes match case-insensitively,
		// and each group keeps the name of its first route. For example, routes with delivery city
		// codes A, a and B give two groups, with counts 2 and 1.
		_deliveryList.clear();
		for (int i = 0; i < _listDispatchRoute.size(); i++) {
			DispatchRouteInfo dispatchRouteInfo = _listDispatchRoute.get(i);
			boolean bInDelivery = false;
			for (int j = 0; j < _deliveryList.size(); j++) {
				DispatchCityGroupInfo dispatchCityGroupInfo = _deliveryList.get(j);
				if (dispatchCityGroupInfo.getCityCode().equalsIgnoreCase(dispatchRouteInfo.getDeliveryCityCode())) {
					dispatchCityGroupInfo.setCount(dispatchCityGroupInfo.getCount() + 1);
					bInDelivery = true;
					break;
				}
			}

			if (!bInDelivery) { // 如果_deliveryList中不存在，则添加
				DispatchCityGroupInfo dispatchCityGroupInfo = new DispatchCityGroupInfo(dispatchRouteInfo.getDeliveryCityCode(), dispatchRouteInfo.getDeliveryCity(), 1);
				_deliveryList.add(dispatchCityGroupInfo);
			}

		}
	}


	/**
	 * Sums the checked rows and shows the totals. For every cargo in a checked row it reads
	 * weight-or-volume and quantity strings from DisplayUtils. It adds the raw weight-or-volume
	 * into WVTotal and a unit-scaled value into dWTotal, and adds the quantity to lQTotal; empty
	 * strings count as 0. If checked rows have different valuation modes, the selection is marked
	 * mixed.
	 */
	public void calculateTotalDisplay() {
		double WVTotal = 0; // 体积 or 重量 总和
		int nCount = 0; // 单数 总和
		long lQTotal = 0; // 件数 总和
		double dWTotal = 0; // 综合计算重量总和
		boolean isMix = false; // 是否是混合订单
		boolean hasChecked = false;
		String strValuationMode = null;
		SparseBooleanArray sparseBooleanArray = this.getListView().getCheckedItemPositions();
		for (int i = 0; i < sparseBooleanArray.size(); i++) {
			// getCheckedItemPositions can keep entries with value false for rows that were
			// unchecked, so only true entries are counted.
			if (sparseBooleanArray.valueAt(i) == true) {
				DispatchCargoInfo dispatchCargoInfo = _listData.get(sparseBooleanArray.keyAt(i));

				ArrayList<CargoInfo> arrCargoInfo = dispatchCargoInfo.getArrCargoInfo();
				int nSize = arrCargoInfo.size();

				String strWV, WorVUnit, strQ;

				if (nSize == 1) {
					CargoInfo cargoInfo = arrCargoInfo.get(0);
					strWV = DisplayUtils.getCountDesc(cargoInfo, 5, 3, false, dispatchCargoInfo.getValuationMode());
					strQ = DisplayUtils.getCountDesc(cargoInfo, 5, 4, false,
							dispatchCargoInfo.getValuationMode());

					String itemValuationMode = DisplayUtils.getValuationMode(cargoInfo, dispatchCargoInfo.getValuationMode());
					if (!TextUtils.isEmpty(itemValuationMode)) {
						if (itemValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
							WVTotal += (TextUtils.isEmpty(strWV) ? 0 : Double.valueOf(strWV));
							// When the volume unit ID equals this literal, the value is multiplied
							// by 1000 in dWTotal. So "2.5" adds 2500 there, while WVTotal still
							// gets 2.5.
							if (cargoInfo.getArrAmountInfo().get(0).getVolumeUnitID().equalsIgnoreCase("1001000")) {
								dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV) * 1000));
							} else {
								dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV)));
							}
							WorVUnit = dWTotal + "";
						} else if (itemValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
							WVTotal += (TextUtils.isEmpty(strWV) ? 0 : Double.valueOf(strWV));
							// When the weight unit ID equals this literal, the value is multiplied
							// by 0.001. So "500" adds 0.5 to dWTotal and 500 to WVTotal; any other
							// unit ID adds the value unchanged.
							if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID().equalsIgnoreCase("1002010")) {
								dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV) * 0.001));
							} else {
								dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV)));
							}
							WorVUnit = dWTotal + this.getResources().getString(R.string.desc_dun);
						} else if (itemValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
							WVTotal += (TextUtils.isEmpty(strWV) ? 0 : Double.valueOf(strWV));
							if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID().equalsIgnoreCase("1002010")) {
								dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV) * 0.001));
							} else {
								dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV)));
							}
							WorVUnit = dWTotal + this.getResources().getString(R.string.desc_dun);
						}

					}

					// The quantity string has to parse as a long; an empty one counts as 0.
					lQTotal += (TextUtils.isEmpty(strQ) ? 0 : Long.valueOf(strQ));
				} else {
					for (int j = 0; j < nSize; j++) {
						CargoInfo cargoInfo = arrCargoInfo.get(j);
						strWV = DisplayUtils.getCountDesc(cargoInfo, 5, 3, false, dispatchCargoInfo.getValuationMode());
						strQ = DisplayUtils.getCountDesc(cargoInfo, 5, 4, false,
								dispatchCargoInfo.getValuationMode());

						String itemValuationMode = DisplayUtils.getValuationMode(cargoInfo, dispatchCargoInfo.getValuationMode());
						if (!TextUtils.isEmpty(itemValuationMode)) {
							// Here WVTotal is added before the mode branches, under the same
							// condition as in the single-cargo case: only when the item has a
							// valuation mode.
							WVTotal += (TextUtils.isEmpty(strWV) ? 0 : Double.valueOf(strWV));
							if (itemValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
								if (cargoInfo.getArrAmountInfo().get(0).getVolumeUnitID().equalsIgnoreCase("1001000")) {
									dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV) * 1000));
								} else {
									dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV)));
								}
								WorVUnit = dWTotal + this.getResources().getString(R.string.desc_L);
							} else if (itemValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
								if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID().equalsIgnoreCase("1002010")) {
									dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV) * 0.001));
								} else {
									dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV)));
								}
								WorVUnit = dWTotal + this.getResources().getString(R.string.desc_dun);
							} else if (itemValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
								if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID().equalsIgnoreCase("1002010")) {
									dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV) * 0.001));
								} else {
									dWTotal += (TextUtils.isEmpty(strWV) ? 0 : (Double.valueOf(strWV)));
								}
								WorVUnit = dWTotal + this.getResources().getString(R.string.desc_dun);
							}
						}
						lQTotal += (TextUtils.isEmpty(strQ) ? 0 : Long.valueOf(strQ));
					}

				}

				// 是否是混合订单
				if (strValuationMode == null) {
					strValuationMode = dispatchCargoInfo.getValuationMode();
				}
				// The first checked row sets the reference mode. For example, modes heavy, heavy,
				// light make isMix true at the third row, and it stays true for the rest of the
				// loop.
				if (!strValuationMode.equalsIgnoreCase(dispatchCargoInfo.getValuationMode())) {
					isMix = true;
				}

				nCount++;
				hasChecked = true;
			}
		}

		// When there are no true entries, the whole totals block is hidden.
		if (!hasChecked) {
			this.findViewById(R.id.TotalContainer).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.TotalContainer).setVisibility(View.VISIBLE);
			// A mixed selection shows the raw WVTotal sum. When all checked rows share one mode,
			// the unit-scaled dWTotal is shown instead. The piece total and the row count are
			// shown in both cases.
			if (isMix) {
				((TextView) this.findViewById(R.id.WorVTotal)).setText(WVTotal + this.getResources().getString(R.string.desc_unit));
				((TextView) this.findViewById(R.id.QTotal)).setText(String.valueOf(lQTotal) + this.getResources().getString(R.string.desc_unit));
			} else {
				((TextView) this.findViewById(R.id.WorVTotal)).setText(dWTotal + this.getResources().getString(R.string.desc_unit));
				((TextView) this.findViewById(R.id.QTotal)).setText(String.valueOf(lQTotal) + this.getResources().getString(R.string.desc_unit));
			}
			((TextView) this.findViewById(R.id.Count)).setText(String.valueOf(nCount) + this.getResources().getString(R.string.desc_piao));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 从Activity返回的是真正执行命令的时候的对应参数
		if (data != null) {
			switch (requestCode) {
			// The delivery and destination request codes have no handling here.
			case REQUEST_CODE_DELIVERY:
				break;
			case REQUEST_CODE_DESTINATION:
				break;
			case REQUEST_CODE_AMOUNT_UPDATE:
				// 修改后的数量写入该行首个货物的可调度量（5）
				if (resultCode == REQUEST_CODE_AMOUNT_UPDATE) {
					// POSITION falls back to 0 if it is absent. The row is looked up by index in
					// the current _listData, so the list must still be the one the long press was
					// made on.
					DispatchCargoInfo dispatchCargoInfo = _listData.get(data.getIntExtra("POSITION", 0));
					CargoInfo cargoInfo = dispatchCargoInfo.getArrCargoInfo().get(0);
					// W_V_VALUE is parsed with Double.valueOf. DispatchAmountActivity has already
					// checked that it is numeric and not above the row's maximum.
					cargoInfo.setAmountWorV(5, null, Double.valueOf(data.getStringExtra("W_V_VALUE")), dispatchCargoInfo.getValuationMode());
					cargoInfo.setQuantity(5, null, data.getStringExtra("Q_VALUE"));
					_niuAdapter.notifyDataSetChanged();
					// The totals are redrawn because the edited row's amounts may count toward
					// them.
					calculateTotalDisplay();
				}
				break;
			}
		}
	}

	public ListView getListView() {
		return _listview;
	}

	/**
	 * Written only by buildDispatchInfo and read in onClick right after that call, so it reflects
	 * the selection at the latest forward tap.
	 */
	private boolean hasCheckedCargo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_activity:
			this.finish();
			if (_orderInfo != null) {
				this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				this.overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
			break;
		case R.id.btn_forward_activity:
			// Building the request is what sets hasCheckedCargo, so the check below depends on
			// this call coming first.
			NiuDataParser dispatchInfo = buildDispatchInfo();
			if (hasCheckedCargo) {
				// 创建车次页面
				Intent intent = new Intent(DispatchAddActivity.this, DispatchCreatorActivity.class);
				intent.putExtra("ARR_NIU_DATA_PARSER", dispatchInfo);

				// The totals are passed on as the displayed text, units included, so they carry
				// whatever calculateTotalDisplay last wrote.
				intent.putExtra("count", ((TextView) findViewById(R.id.Count)).getText().toString());

				intent.putExtra("worv", ((TextView) findViewById(R.id.WorVTotal)).getText().toString());

				// ACTIVITY_FROM is forwarded unchanged from the intent that opened this screen.
				intent.putExtra("ACTIVITY_FROM", getIntent().getStringExtra("ACTIVITY_FROM"));
				startActivity(intent);
				DispatchAddActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "请点击选择要调度的货物", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			break;
		}
	}

	/**
	 * Turns each checked row into a DispatchPlanInfo, setting its order, dispatch, cargo,
	 * consignor, consignee, centre and valuation-mode fields from the row. The list is stored
	 * under arrDispatchPlanInfo on a new service-603 parser. With nothing checked, it returns a
	 * parser holding an empty list and leaves hasCheckedCargo false.
	 */
	private NiuDataParser buildDispatchInfo() {
		hasCheckedCargo = false;
		SparseBooleanArray sparseBooleanArray = this._listview.getCheckedItemPositions();

		NiuDataParser niuDataParser = new NiuDataParser(603);
		ArrayList<DispatchPlanInfo> arrDispatchPlanInfo = new ArrayList<DispatchPlanInfo>();
		for (int i = 0; i < sparseBooleanArray.size(); i++) {
			// 只处理仍被选中的货物
			if (!sparseBooleanArray.valueAt(i)) {
				continue;
			}
			hasCheckedCargo = true;

			// keyAt gives the list position, which indexes _listData directly.
			DispatchCargoInfo dispatchCargoInfo = _listData.get(sparseBooleanArray.keyAt(i));

			DispatchPlanInfo dispatchPlanInfo = new DispatchPlanInfo();
			dispatchPlanInfo.setOrderID(dispatchCargoInfo.getOrderID());

			dispatchPlanInfo.setDispatchID(dispatchCargoInfo.getDispatchID());// 调车分配获取id

			dispatchPlanInfo.setArrCargoInfo(dispatchCargoInfo.getArrCargoInfo());
			dispatchPlanInfo.setConsignorInfo(dispatchCargoInfo.getConsignorInfo());
			dispatchPlanInfo.setDeliveryCentre(dispatchCargoInfo.isDeliveryCentre());
			dispatchPlanInfo.setDeliveryCentreID(dispatchCargoInfo.getDeliveryCentreID());
			dispatchPlanInfo.setConsigneeInfo(dispatchCargoInfo.getConsigneeInfo());
			dispatchPlanInfo.setDestinationCentre(dispatchCargoInfo.isDestinationCentre());
			dispatchPlanInfo.setDestinationCentreID(dispatchCargoInfo.getDestinationCentreID());
			dispatchPlanInfo.setValuationMode(dispatchCargoInfo.getValuationMode());

			arrDispatchPlanInfo.add(dispatchPlanInfo);
		}

		niuDataParser.setData("arrDispatchPlanInfo", arrDispatchPlanInfo);
		return niuDataParser;
	}

}
