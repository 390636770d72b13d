/*
 * Robolectric UI tests for the carrier's dispatch work, run against a stub server whose Store the
 * tests seed directly rather than through the app. seed() creates the shipper and the carrier with
 * a company, plus one vehicle and one driver tied to that company; order() and dispatch() then add
 * records wired to those users, so seed must run first. Each test signs in as the carrier and
 * moves from screen to screen with open(), which builds the activity from the intent the previous
 * screen just started. relay() hands a finished child's result back to its parent. Assertions read
 * both the visible widgets and the Store records that the app's requests changed.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.activity.DispatchAddActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchAmountActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchCreatorActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchProcessActivity;
import com.pelvomex.xiaoniuandroid.activity.DriverSelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.TraceDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleSelectorActivity;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * 调度与运单：李四（物流）承运张三的订单，派车给司机王五，提货、签收、取消、评价、跟踪
 */
public class DispatchTest extends AppTestBase {
	/**
	 * Consignor JSON in Gson's lenient single-quoted form, spliced into both order and dispatch
	 * records so both share one shipping origin.
	 */
	private static final String HZ = "{name:'甲',mobile:'13900000001',addressInfo:{cityCode:'330100',cityShortName:'浙江,杭州',cityName:'杭州市',address:'文三路1号'}}";
	/**
	 * Set by seed() and read by order() for carrierInfo, so order() and dispatch() are only
	 * meaningful after seed().
	 */
	private JsonObject carrier;

	private Store store() {
		return server.getStore();
	}

	/** 用户、李四公司的车船浙A12345（默认司机王五）与司机王五 */
	private void seed() {
		store().addUser("13800000001", "secret", "张三");
		// The longer addUser overload gives this user a companyInfo block, and the next line reads
		// that block's companyID.
		carrier = store().addUser("13800000002", "secret", "李四", "2541020", null);
		// t closes each JSON literal after the companyID value and appends the timestamps, so the
		// vehicle and driver records below both end up owned by the carrier's company.
		String c = carrier.getAsJsonObject("companyInfo").get("companyID").getAsString(), t = "',updateTime:'2024-05-01 08:00:00',createTime:'2024-05-01 08:00:00'}";
		// The vehicle is free and carries the same driver as its default driver, which lets the
		// vehicle selector fill in the driver automatically in the creation test.
		add("vehicle", "{vehicleID:'V1',vehicleCode:'浙A12345',vehicleMode:'1071000',carInfo2:{vehicleCode:'浙A12345'},isFree:true,"
				+ "defaultDriverInfo:{driverID:'D1',name:'王五',mobile:'13900000009'},companyID:'" + c + t);
		add("driver", "{driverID:'D1',name:'王五',mobile:'13900000009',relationType:1,isRealname:false,companyID:'" + c + t);
	}

	/**
	 * Parses json and appends it to the Store list for kind, returning that same object. Tests
	 * mutate the returned object (addProperty, add) after the fact, and those edits are what the
	 * stub server later sees.
	 */
	private JsonObject add(String kind, String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		store().list(kind).add(o);
		return o;
	}

	/** 张三委托李四的订单：从杭州到 city，钢材 10 吨 5 件 */
	private JsonObject order(String city) {
		// city.hashCode() serves as the consignee city code, so orders to different cities get
		// different codes without any lookup table. The cargo is 10 by weight and 5 pieces, and
		// the later total assertions start from those numbers.
		JsonObject o = add("order", "{orderStatus:'1121010',orderStatusInfo:{orderStatus:'1121010'},valuationMode:'1161010',consignorInfo:" + HZ
				+ ",consigneeInfo:{name:'乙',addressInfo:{cityCode:'" + city.hashCode() + "',cityShortName:'x," + city + "',cityName:'" + city
				+ "'}},arrCargoInfo:[{cargoName:'钢材',valuationMode:'1161010',arrAmountInfo:[{amountBizType:2,weight:10,quantity:5}]}],"
				+ "deliveryModeInfo:{deliveryMode:'1011000'},excuResultInfo:{},arrPodType:[],updateTime:'2024-05-02 08:00:00',"
				+ "contractFreightInfo:{total:1000},settlementFreightInfo:{total:1000}}");
		// The Store hands out the order id, and orderCode is that id with a prefix. The trustor is
		// looked up by the shipper's mobile, so seed() must already have added that user.
		String id = store().nextId("O");
		o.addProperty("orderID", id);
		o.addProperty("orderCode", "DD" + id);
		o.add("trustorInfo", Store.userInfo(store().userByMobile("13800000001")));
		o.add("carrierInfo", Store.userInfo(carrier));
		return o;
	}

	/** 后台存一张派给王五的运单（收货人只有手机号），货物为 cargos */
	private JsonObject dispatch(String status, String cargos) {
		// Every call writes dispatchID S1, code YD1 and batch B1. A test that needs more than one
		// dispatch renames the returned object and the extra batch afterwards.
		JsonObject o = order("上海市");
		JsonObject d = add("dispatch", "{dispatchID:'S1',dispatchCode:'YD1',dispatchBatchID:'B1',valuationMode:'1161010',deliveryMode:'1011000',"
				+ "consignorInfo:" + HZ + ",consigneeInfo:{name:'',mobile:'13900000002',addressInfo:{cityCode:'310100',cityName:'上海市'}},"
				+ "arrCargoInfo:" + cargos + ",chiefDriverAbstractInfo:{driverID:'D1',name:'王五',mobile:'13900000009'},"
				+ "vehicleAbstractInfo:{vehicleID:'V1',vehicleCode:'浙A12345',vehicleMode:'1071000'},arrExecResult:[],arrOtherPhotoInfo:[],"
				+ "arrTracePoint:[{time:'2024-06-01 08:00',address:'杭州市文三路1号',desc:'已派车'},{time:'2024-06-01 10:00',address:'嘉兴市',desc:'途经'}],"
				+ "createTime:'2024-06-01 08:00:00',updateTime:'2024-06-01 08:00:00',dispatchStatus:'" + status + "'}");
		// Copies the order's id, code, trustor and carrier onto the dispatch, so the dispatch
		// points back at a real order.
		for (String k : new String[] { "orderID", "orderCode", "trustorInfo", "carrierInfo" }) {
			d.add(k, o.get(k));
		}
		// A matching batch record is added on every call. Repeated calls therefore leave duplicate
		// B1 batches unless the test renames or removes them.
		add("dispatchBatch", "{dispatchBatchID:'B1',dispatchBatchCode:'PC1',chiefDriver:{name:'王五'},vehicleAbstractInfo:{vehicleCode:'浙A12345'},"
				+ "arrPaymentModeInfo:[],createTime:'2024-06-01 08:00:00',updateTime:'2024-06-01 08:00:00'}");
		return d;
	}

	/**
	 * One steel cargo whose only amount entry has amountBizType 6; the pickup and sign tests look
	 * for other biz types that the app adds.
	 */
	private static final String STEEL = "[{cargoID:'X-0',cargoName:'钢材',valuationMode:'1161010',arrAmountInfo:[{amountBizType:6,weight:10,quantity:5}]}]";

	/**
	 * The one-element array is an out parameter: the caller keeps the launching intent for a later
	 * relay. The assertion fails fast if the screen that started is not the expected class.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent[] request) {
		request[0] = nextIntent();
		assertEquals(cls.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, request[0]).setup().get();
	}

	private void relay(Activity from, Activity to, Intent request) {
		// Robolectric does not route a finished activity's result to its caller, so this waits for
		// from to finish and then delivers its result code and intent to to as the reply to
		// request.
		waitFor(from::isFinishing);
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private DispatchDetailActivity detail(Intent intent) {
		DispatchDetailActivity d = Robolectric.buildActivity(DispatchDetailActivity.class, intent).setup().get();
		// The detail screen counts as loaded only once its container becomes visible after the
		// server answers.
		waitFor(() -> d.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return d;
	}

	private DispatchDetailActivity detail() {
		return detail(new Intent(app, DispatchDetailActivity.class).putExtra("dispatchID", "S1"));
	}

	private static ListAdapter rows(AppTestBase t, ListView lv, int n) {
		// Polls until the list has an adapter whose unwrapped count is exactly n. An n of 0
		// therefore waits for an emptied list, not just any list.
		t.waitFor(() -> adapter(lv) != null && adapter(lv).getCount() == n);
		return adapter(lv);
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Pull-to-refresh lists wrap their adapter with a header, so this unwraps it before
		// counting; a plain ListView adapter is returned as is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String str(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String str(Activity a, int id) {
		return str(a.getWindow().getDecorView(), id);
	}

	private static String ext(Activity a, int id) {
		return ((NiuItem) a.findViewById(id)).getExtContentText();
	}

	private static void ok() {
		// Presses OK on the most recent dialog, so a confirmation dialog must already be showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
	}

	private static void menu(Activity a, int icon) {
		// Opens the more-actions sheet and clicks every entry whose index equals the given
		// drawable id. If no entry matches, nothing happens and the test fails later, not here.
		a.findViewById(R.id.btn_more).performClick();
		AdapterView<?> gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
		for (int i = 0; i < gv.getCount(); i++) {
			if (((MenuConfig) gv.getItemAtPosition(i)).getIdx() == icon) {
				gv.performItemClick(null, i, i);
			}
		}
	}

	/** 在最近的日期时间弹窗里选定时间 */
	private void pickTime(int day, int hour, int minute) {
		// The picker popup's children are the date picker, the time picker and the confirm button,
		// in that order; DatePicker's month argument is zero-based.
		ViewGroup pop = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		((DatePicker) pop.getChildAt(0)).updateDate(2024, 5, day);
		((TimePicker) pop.getChildAt(1)).setHour(hour);
		((TimePicker) pop.getChildAt(1)).setMinute(minute);
		pop.getChildAt(2).performClick();
	}

	private void pickRow(ListView lv, int position, int day) {
		// Clicks the row at position to open its time popup, then fixes the time at 8:00 on the
		// given day.
		lv.performItemClick(lv.getChildAt(position), position, position);
		pickTime(day, 8, 0);
	}

	/** 列表选择器里点第一行，结果交回 to */
	private void select(Activity to, int listId, Class<? extends Activity> cls) {
		// Position 1 is the first data row, because the pull-to-refresh header takes position 0.
		Intent[] req = new Intent[1];
		Activity s = open(cls, req);
		ListView lv = ((PullToRefreshListView) s.findViewById(listId)).getRefreshableView();
		rows(this, lv, 1);
		lv.performItemClick(null, 1, 1);
		relay(s, to, req[0]);
	}

	@Test
	public void chooseCargoShowsTotalsOfCheckedRowsAndTakesEditedAmount() {
		// Cargo chosen from an order's detail: nothing chosen is refused, an amount edit limited
		// to the order's quantity is applied, and the edited amount reaches the creation screen.
		seed();
		JsonObject o = order("上海市");
		signIn("13800000002", "secret");
		OrderDetailActivity od = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("orderID", o.get("orderID").getAsString())).setup().get();
		waitFor(() -> od.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		// The dispatch entry of the more-actions menu starts the add screen for this one order.
		menu(od, R.drawable.dispatch_icon);
		Intent[] req = new Intent[1];
		DispatchAddActivity add = open(DispatchAddActivity.class, req);
		ListView lv = add.findViewById(R.id.listView);
		rows(this, lv, 1);
		add.findViewById(R.id.btn_forward_activity).performClick();
		// Pressing forward before any row is checked is refused with a toast.
		assertEquals("请点击选择要调度的货物", ShadowToast.getTextOfLatestToast());

		lv.performItemClick(null, 0, 0);
		// With the single order checked, the totals show its full 10 weight, 5 pieces and a count
		// of one order.
		assertEquals("10.0件 5件 1票", str(add, R.id.WorVTotal) + " " + str(add, R.id.QTotal) + " " + str(add, R.id.Count));
		// 长按改本次数量：超出可调度量、只有小数点的都被拒，6 吨 3 件被采用
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		DispatchAmountActivity amount = open(DispatchAmountActivity.class, req);
		((NiuItem) amount.findViewById(R.id.WeightOrVolume)).setEditContent("12");
		amount.findViewById(R.id.btn_save_activity).performClick();
		// 12 exceeds the 10 available and is refused; a lone decimal point then fails format
		// validation.
		assertEquals(amount.getString(R.string.msg_dispatch_amount_overflow), ShadowToast.getTextOfLatestToast());
		((NiuItem) amount.findViewById(R.id.WeightOrVolume)).setEditContent(".");
		amount.findViewById(R.id.btn_save_activity).performClick();
		assertEquals("请输入必要的信息，并确保内容格式的正确性", ShadowToast.getTextOfLatestToast());
		((NiuItem) amount.findViewById(R.id.WeightOrVolume)).setEditContent("6");
		((NiuItem) amount.findViewById(R.id.Quantity)).setEditContent("3");
		amount.findViewById(R.id.btn_save_activity).performClick();
		relay(amount, add, req[0]);
		// After relaying the amount screen's result, the totals follow the edited values: 6 and 3
		// in place of 10 and 5.
		assertEquals("6.0件 3件 1票", str(add, R.id.WorVTotal) + " " + str(add, R.id.QTotal) + " " + str(add, R.id.Count));

		add.findViewById(R.id.btn_forward_activity).performClick();
		Intent next = nextIntent();
		assertEquals(DispatchCreatorActivity.class.getName(), next.getComponent().getClassName());
		// Plans travel to the creation screen inside a serialized NiuDataParser under a fixed key.
		ArrayList<?> plans = (ArrayList<?>) ((NiuDataParser) next.getSerializableExtra("ARR_NIU_DATA_PARSER")).getDataByKey("arrDispatchPlanInfo");
		assertEquals("6", ((DispatchPlanInfo) plans.get(0)).getArrCargoInfo().get(0).getWorV(5, "1161010"));
	}

	@Test
	public void createDispatchRefusesMissingTimeOnItsRowAndAppearsInList() {
		seed();
		// 上海那票是轻货 3 方（混合选择，合计为各票原数之和）
		JsonObject light = order("上海市"), cargo = light.getAsJsonArray("arrCargoInfo").get(0).getAsJsonObject();
		// Switching both the order and its cargo to the other valuation mode and adding volume 3
		// makes this order count 3; the other order still counts its weight of 10.
		light.addProperty("valuationMode", "1161000");
		cargo.addProperty("valuationMode", "1161000");
		cargo.getAsJsonArray("arrAmountInfo").get(0).getAsJsonObject().addProperty("volume", 3);
		order("南京市");
		// 从主界面导航“派车”进入，不限订单
		nav(signIn("13800000002", "secret"), R.string.title_dispatch_creator);
		Intent[] req = new Intent[1];
		// Navigation lands on the dispatch list, which immediately starts the add screen; both
		// intents are consumed in that order.
		open(DispatchListActivity.class, req);
		DispatchAddActivity add = open(DispatchAddActivity.class, req);
		ListView lv = add.findViewById(R.id.listView);
		rows(this, lv, 2);
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 1, 1);
		add.findViewById(R.id.btn_forward_activity).performClick();
		DispatchCreatorActivity cr = open(DispatchCreatorActivity.class, req);
		// Total is 10 from the weight order plus 3 from the volume order, giving 13.0.
		assertEquals("选择了2票货，共13.0件", str(cr, R.id.dispatch_amount_tv));

		// 主车船带出默认司机；加一行附加车船与司机，选司机
		cr.findViewById(R.id.vehicle_selector).performClick();
		select(cr, R.id.vehicle_list, VehicleSelectorActivity.class);
		// Choosing the vehicle fills the driver from its default driver.
		assertEquals("王五", ((NiuItem) cr.findViewById(R.id.driver_selector)).getContentText());
		cr.findViewById(R.id.niAddVehicleAndDriver).performClick();
		ListView extra = cr.findViewById(R.id.vehicleAndDriverlistView);
		((ViewGroup) extra.getAdapter().getView(0, null, extra)).getChildAt(1).performClick();
		select(cr, R.id.driver_list, DriverSelectorActivity.class);
		((NiuItem) cr.findViewById(R.id.arrived_payment)).setEditContent("200");
		// Only the arrival payment was entered, so the total equals that 200.
		assertEquals("200.00", str(cr, R.id.total_tv));

		// 卸货地两行（上海、南京），只填了南京：拒绝并指出上海那一行
		ListView loading = cr.findViewById(R.id.loadinglistView), unload = cr.findViewById(R.id.unloadlistView);
		waitFor(() -> unload.getChildCount() == 2);
		pickRow(loading, 0, 1);
		// Loading row gets day 1 and the second unload row gets day 2, while the first unload row
		// is left without a time.
		pickRow(unload, 1, 2);
		cr.findViewById(R.id.btnCreateDispatch).performClick();
		// The refusal names the destination of the row left empty, and no dispatch reaches the
		// Store.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("到上海市"));
		assertTrue(store().list("dispatch").isEmpty());

		pickRow(unload, 0, 3);
		// With every row timed, creation succeeds and moves on to the dispatch list.
		cr.findViewById(R.id.btnCreateDispatch).performClick();
		DispatchListActivity list = open(DispatchListActivity.class, req);
		ListView batches = ((PullToRefreshListView) list.findViewById(R.id.dispatch_list)).getRefreshableView();
		View batch = rows(this, batches, 1).getView(0, null, batches);
		assertEquals("浙A12345 到付￥200  ", str(batch, R.id.vehicleCode) + " " + str(batch, R.id.payment_money));
		// Both orders became dispatches inside the one batch.
		assertEquals(2, ((ListView) batch.findViewById(R.id.dispatchlistView)).getAdapter().getCount());
		JsonObject d = store().list("dispatch").get(0), b = store().list("dispatchBatch").get(0);
		// The first stored dispatch takes its delivery time from the loading row and its
		// destination time from the first unload row, filled with day 3.
		assertEquals("2024-06-01 08:00 2024-06-03 08:00", d.get("planDeliveryDate").getAsString() + " " + d.get("planDestinationDate").getAsString());
		assertEquals("司机 ：王五13900000009\n", b.get("desc").getAsString());
	}

	@Test
	public void dispatchListByStatusOpensDetail() {
		seed();
		// S1 carries an arrival payment of 120; the second dispatch gets another status and its
		// own batch B2, so the unexecuted list should not show it.
		dispatch("1141000", STEEL).add("paymentModeInfo", JsonParser.parseString("{paymentMode:'1021040',money:120}"));
		JsonObject done = dispatch("1141030", STEEL);
		done.addProperty("dispatchID", "S2");
		done.addProperty("dispatchBatchID", "B2");
		// dispatch() wrote B1 into every batch record, so the second record is renamed to match
		// the dispatch moved to B2.
		store().list("dispatchBatch").get(1).addProperty("dispatchBatchID", "B2");
		// 同一批次里还有一张没有货物、没有到付款的运单 S3
		dispatch("1141000", "[]").addProperty("dispatchID", "S3");
		// Drops the third, duplicate B1 batch, so B1 appears once with S1 and S3 inside it.
		store().list("dispatchBatch").remove(2);
		setBranch(4);
		MainActivity main = signIn("13800000002", "secret");
		RadioGroup tabs = main.findViewById(R.id.main_tab_group);
		// The last radio button of the main tab group is the Mine tab.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		View mine = ((MineFragment) main.getCurrentFragment()).getView();
		mine.findViewById(R.id.unexecutedDispatchLayout).performClick();
		Intent[] req = new Intent[1];
		DispatchListActivity list = open(DispatchListActivity.class, req);
		ListView batches = ((PullToRefreshListView) list.findViewById(R.id.dispatch_list)).getRefreshableView();
		// Exactly one batch row shows, and its nested list holds the batch's dispatches.
		ListView inner = rows(this, batches, 1).getView(0, null, batches).findViewById(R.id.dispatchlistView);
		assertEquals("YD1 未执行", str(inner.getAdapter().getView(0, null, inner), R.id.dispatchCode) + " "
				+ str(inner.getAdapter().getView(0, null, inner), R.id.status));
		// S3 复用 S1 的行视图时不留 S1 的货量与到付款；S3 的详情照常打开
		View row = inner.getAdapter().getView(1, inner.getAdapter().getView(0, null, inner), inner);
		assertEquals("", str(row, R.id.cargoInfoAmountDesc) + str(row, R.id.paymentDesc));
		inner.performItemClick(null, 1, 1);

		// S3 copies S1's code and vehicle, so the detail shows the same code.
		DispatchDetailActivity detail = detail(nextIntent());
		assertEquals("YD1 未执行 浙A12345", str(detail, R.id.DispatchCode) + " " + str(detail, R.id.com_biz_state) + " "
				+ ((NiuItem) detail.findViewById(R.id.Vehicle)).getContentText());
		// 收货人没有姓名时显示手机号
		assertEquals("13900000002", ext(detail, R.id.consignee_info));
	}

	@Test
	public void pickupAndSignSendPickedTimeAndEachCargosOwnAmounts() {
		seed();
		JsonObject d = dispatch("1141000", "[{cargoID:'X-0',cargoName:'钢材',arrAmountInfo:[{amountBizType:6,weight:10,quantity:5}]},"
				+ "{cargoID:'X-1',cargoName:'钉子',arrAmountInfo:[{amountBizType:6,weight:500,weightUnit:'kg',weightUnitID:'1002010',quantity:2}]}]");
		signIn("13800000002", "secret");
		DispatchDetailActivity detail = detail();
		detail.findViewById(R.id.btnStart).performClick();
		Intent[] req = new Intent[1];
		DispatchProcessActivity p = open(DispatchProcessActivity.class, req);
		ViewGroup goods = p.findViewById(R.id.dispatch_process_goods);
		// The process screen builds one goods row per cargo; each row shows its amount with its
		// own unit.
		NiuItem w0 = goods.getChildAt(0).findViewById(R.id.WeightOrVolume), w1 = goods.getChildAt(1).findViewById(R.id.WeightOrVolume);
		assertEquals("10吨 500kg", w0.getEditContent() + w0.getExtContentText() + " " + w1.getEditContent() + w1.getExtContentText());
		w0.setEditContent("9");
		p.findViewById(R.id.operationTime).performClick();
		pickTime(3, 9, 30);
		// 后台一时拒绝（运单状态已变）：按钮可再点，恢复后重新提交
		d.addProperty("dispatchStatus", "1141010");
		p.findViewById(R.id.btnOK).performClick();
		waitFor(() -> "该运单已提货".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(p.findViewById(R.id.btnOK).isClickable());
		d.addProperty("dispatchStatus", "1141000");
		p.findViewById(R.id.btnOK).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ok();
		relay(p, detail, req[0]);
		waitFor(() -> "已提货".equals(str(detail, R.id.com_biz_state)));
		assertEquals("实际 2024-06-03 09:30:00", ext(detail, R.id.deliveryDate));
		JsonArray cargos = d.getAsJsonArray("arrCargoInfo");
		// Pickup appends amount entries with amountBizType 7; the first reflects the edited 9 and
		// the second keeps 500 in kilograms.
		JsonObject a0 = amount(cargos, 0, 7), a1 = amount(cargos, 1, 7);
		assertEquals("9.0 500.0kg", a0.get("weight").getAsString() + " " + a1.get("weight").getAsString() + a1.get("weightUnit").getAsString());

		// 签收：没有签字单据被拒；拒收时不要单据，件数为 0
		detail.findViewById(R.id.btnSinge).performClick();
		DispatchProcessActivity s = open(DispatchProcessActivity.class, req);
		s.findViewById(R.id.btnOK).performClick();
		assertEquals("您还未选择签字单据,请选择签字单据!", ShadowToast.getTextOfLatestToast());
		((CheckBox) s.findViewById(R.id.cb_rejection)).setChecked(true);
		s.findViewById(R.id.btnOK).performClick();
		waitFor(() -> "1141060".equals(d.get("dispatchStatus").getAsString()));
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		ok();
		relay(s, detail, req[0]);
		waitFor(() -> "已拒收".equals(str(detail, R.id.com_biz_state)));
		assertEquals("拒收", ext(detail, R.id.ExecResultDesc));
		// The rejection records an amountBizType 8 entry whose quantity is 0.
		assertEquals("0", amount(cargos, 1, 8).get("quantity").getAsString());
	}

	/**
	 * Linear search of one cargo's amount entries for the first one with bizType, returning null
	 * when none matches, so a missing entry surfaces as a NullPointerException in the caller.
	 */
	private static JsonObject amount(JsonArray cargos, int i, int bizType) {
		for (Object e : cargos.get(i).getAsJsonObject().getAsJsonArray("arrAmountInfo")) {
			if (((JsonObject) e).get("amountBizType").getAsInt() == bizType) {
				return (JsonObject) e;
			}
		}
		return null;
	}

	@Test
	public void rateDispatchDeleteOwnRatingThenCancelIt() {
		seed();
		JsonObject d = dispatch("1141000", STEEL);
		signIn("13800000002", "secret");
		DispatchDetailActivity detail = detail();
		menu(detail, R.drawable.comment);
		Intent[] req = new Intent[1];
		UserActionSelectorActivity sheet = open(UserActionSelectorActivity.class, req);
		// The rating sheet is opened with business type 2 and the dispatch id as the record.
		assertEquals("2 S1", req[0].getIntExtra("busiType", 0) + " " + req[0].getStringExtra("recordID"));
		waitFor(() -> sheet.findViewById(R.id.ratingbar_default) != null);
		((RatingBar) sheet.findViewById(R.id.ratingbar_default)).setRating(5);
		((EditText) sheet.findViewById(R.id.context)).setText("司机准时");
		sheet.findViewById(R.id.btnQuotation).performClick();
		relay(sheet, detail, req[0]);
		ListView lv = detail.findViewById(R.id.com_biz_list);
		ListAdapter a = rows(this, lv, 1);
		assertEquals("司机准时", str(a.getView(0, null, lv), R.id.content));
		// The cancel control on the user's own rating row asks for confirmation; after OK the list
		// empties and so does the Store's rating list.
		a.getView(0, null, lv).findViewById(R.id.cancel).performClick();
		ok();
		rows(this, lv, 0);
		waitFor(() -> store().list("rating").isEmpty());

		// 取消运单：确认后后台置为已取消，再去评价
		menu(detail, R.drawable.cancel_icon);
		ok();
		// After the cancel confirmation, a second dialog reports the cancellation once the server
		// has set the status.
		waitFor(() -> "运单已取消".equals(str(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.niu_dialog_msg)));
		assertEquals("1141040", d.get("dispatchStatus").getAsString());
		ok();
		// Dismissing that dialog opens the rating sheet again.
		assertEquals(UserActionSelectorActivity.class.getName(), nextIntent().getComponent().getClassName());
		waitFor(() -> "已取消".equals(str(detail, R.id.com_biz_state)));
	}

	@Test
	public void traceShowsTrackPointsAsListAndPath() {
		seed();
		dispatch("1141010", STEEL);
		signIn("13800000002", "secret");
		DispatchDetailActivity detail = detail();
		detail.findViewById(R.id.Trace).performClick();
		Intent[] req = new Intent[1];
		TraceDetailActivity trace = open(TraceDetailActivity.class, req);
		waitFor(() -> trace.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		ListView points = trace.findViewById(R.id.trace_list);
		// Each trace point becomes one string: time, two spaces, address, a newline, then the
		// description.
		assertEquals("2024-06-01 10:00  嘉兴市\n途经", points.getAdapter().getItem(1));
		trace.findViewById(R.id.radioMap).performClick();
		// The map radio button moves the view pager to its second page.
		assertEquals(1, ((android.support.v4.view.ViewPager) trace.findViewById(R.id.vPager)).getCurrentItem());
		assertTrue(trace.findViewById(R.id.trace_path).isShown());

		// 系统重建这个界面（两页由它恢复）：轨迹仍填进显示的列表页
		org.robolectric.android.controller.ActivityController<TraceDetailActivity> again = Robolectric.buildActivity(TraceDetailActivity.class, req[0]).setup();
		settle();
		again.recreate();
		waitFor(() -> again.get().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		settle();
		assertEquals(2, ((ListView) again.get().findViewById(R.id.trace_list)).getAdapter().getCount());
	}
}
