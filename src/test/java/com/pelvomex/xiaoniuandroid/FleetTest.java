/*
 * Robolectric tests for vehicles, drivers and teams against the stub server. Data belonging to
 * other users is prepared with call(), which posts a raw service request using a token the Store
 * mints, so no sign-in screen is needed. open(Class) consumes the next started intent and stores
 * it in request, and each call overwrites it; a test that must later relay a result copies request
 * first. pick, photo and fillCar stand in for the picker and image screens by building them from
 * their intents or by injecting a result directly.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.activity.*;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * 车船、司机、车队：新增修改、认证、列表查询、详情、收藏、接单、删除、车队、车队的车船和司机
 */
public class FleetTest extends AppTestBase {
	/**
	 * Vehicle body for service 401, with the plate filled in by String.format; every vehicle made
	 * this way serves the same single city.
	 */
	private static final String CAR = "{vehicleMode:'1071000',carTypeDesc:'平板车',carLengthDesc:'9.6米',"
			+ "carInfo2:{vehicleCode:'%s',typeID:'1081010',lengthID:'1091020',tonnage:'20'},arrCityInfo:[{cityCode:'330100'}]}";
	/**
	 * Intent that started the activity most recently built by open(Class).
	 */
	private Intent request;

	/** 以 user 的身份直接请求后台（准备别家的数据） */
	private JsonObject call(JsonObject user, int service, String body) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The envelope puts the service number
		// and token in a header beside the body, and the reply's body.content object is returned.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()).openConnection();
		c.setDoOutput(true);
		// The token is issued for the user's id directly, so the request acts as that user
		// whatever account the app has signed in.
		String token = server.getStore().newToken(Store.str(user, "userID"));
		c.getOutputStream().write(("{header:{service:" + service + ",token:'" + token + "'},body:" + body + "}").getBytes("UTF-8"));
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject()
				.getAsJsonObject("body").getAsJsonObject("content");
	}

	private JsonObject user(String mobile) {
		// All users share the same password; the display name is a fixed prefix plus the mobile.
		return server.getStore().addUser(mobile, "secret", "用户" + mobile);
	}

	/** 建起下一个界面，记下启动它的 intent */
	private <T extends Activity> T open(Class<T> cls) {
		request = nextIntent();
		assertEquals(cls.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(cls, request).setup().get();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Builds from the caller's intent retargeted to cls, without consuming nextIntent, so
		// request stays as it was.
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	/** from 结束后把结果交给以 req 启动它的 to */
	private void relay(Activity from, Activity to, Intent req) {
		waitFor(from::isFinishing);
		shadowOf(to).receiveResult(req, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** 点 id 打开字典或城市选择，依次点各项 */
	private void pick(Activity host, int id, int... items) {
		// The started intent decides which picker class to build. Positions are clicked in order,
		// so a two-level picker takes a parent item and then a child item.
		host.findViewById(id).performClick();
		Intent req = nextIntent();
		Activity p = Robolectric.buildActivity(classOf(req), req).setup().get();
		for (int i : items) {
			((ListView) p.findViewById(R.id.list)).performItemClick(null, i, i);
		}
		relay(p, host, req);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 点图片项，取图菜单选相册，替取图界面交回一张照片 */
	private void photo(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(1).performClick();
		File f = File.createTempFile("photo", ".png");
		f.deleteOnExit();
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2 });
		// The six bytes begin with the PNG signature. The certification test later downloads the
		// stored photo and expects exactly six bytes back. The image-source intent is consumed,
		// and a RESULT_OK carrying the file path is delivered.
		shadowOf(a).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", f.getPath()));
	}

	private static void type(Activity a, int id, String s) {
		((NiuItem) a.findViewById(id)).setEditContent(s);
	}

	private static String ext(Activity a, int id) {
		return ((NiuItem) a.findViewById(id)).getExtContentText();
	}

	/** 等列表有 n 行 */
	private Adapter rows(Activity a, int listId, int n) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Assumes the list's adapter is header-wrapped, as pull-to-refresh lists are here, and
		// waits for exactly n data rows.
		waitFor(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static void click(Activity a, int listId, int n) {
		((PullToRefreshListView) a.findViewById(listId)).getRefreshableView().performItemClick(null, n + 1, n + 1);
	}

	private static String rowText(Adapter adapter, int n, int id) {
		// Builds a fresh view for row n with no convert view and no parent, then reads one text
		// field from it.
		return ((TextView) adapter.getView(n, null, null).findViewById(id)).getText().toString();
	}

	/** 填车船表：车型、车长、车牌、吨位、目的城市杭州 */
	private void fillCar(VehicleAddActivity add, String code) {
		// Type item 1, length item 2, then the city picker at positions 3 and then 1; the add test
		// checks that the stored city name comes out as the province and city pair.
		pick(add, R.id.niCarType, 1);
		pick(add, R.id.niCarLength, 2);
		type(add, R.id.niVehicleNumber, code);
		type(add, R.id.niCarWeight, "20");
		MiniListView cities = add.findViewById(R.id.mlvCarToCityEdit);
		// The city list's first row opens the city selector, which is built from the intent it
		// started.
		View row = cities.getAdapter().getView(0, null, cities);
		row.performClick();
		Intent req = nextIntent();
		Activity p = Robolectric.buildActivity(CitySelectorActivity.class, req).setup().get();
		((ListView) p.findViewById(R.id.list)).performItemClick(null, 3, 3);
		((ListView) p.findViewById(R.id.list)).performItemClick(null, 1, 1);
		relay(p, add, req);
	}

	private VehicleDetailActivity vehicleDetail(String vehicleID) {
		// Opened directly by id, so the detail screen shows only once the container is visible
		// after loading.
		VehicleDetailActivity d = open(VehicleDetailActivity.class, new Intent().putExtra("vehicleID", vehicleID));
		waitFor(() -> d.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void addVehicleWithPhotosRefuseMissingPlateAndEditKeepsCarDetails() throws Exception {
		user("13800000001");
		// 主界面导航“添加车船”：我的车船打开后直接进入新增
		nav(signIn("13800000001", "secret"), R.string.fleet_title_vehicle_add);
		MyVehicleListActivity list = open(MyVehicleListActivity.class);
		rows(list, R.id.vehicle_list, 0);
		VehicleAddActivity add = open(VehicleAddActivity.class);
		// Kept because the picker and photo steps below overwrite request.
		Intent addRequest = request;
		fillCar(add, "");
		// 不选默认司机就返回
		add.findViewById(R.id.niVehicleDefaultDriver).performClick();
		// The default-driver picker returns cancelled with no data, and the form must carry on.
		shadowOf(add).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
		photo(add, R.id.drivingLicensePhotoID);
		photo(add, R.id.frontPhotoID);
		add.findViewById(R.id.btnGo).performClick();
		assertEquals("请填写车牌/船号", ShadowToast.getTextOfLatestToast());
		// The refused submit must not leave the button disabled.
		assertTrue(add.findViewById(R.id.btnGo).isEnabled());

		type(add, R.id.niVehicleNumber, "浙A12345");
		add.findViewById(R.id.btnGo).performClick();
		relay(add, list, addRequest);
		assertEquals("浙A12345", rowText(rows(list, R.id.vehicle_list, 1), 0, R.id.vehicleCode));
		JsonObject v = server.getStore().list("vehicle").get(0);
		assertEquals("平板车", Store.str(v.getAsJsonObject("carInfo2"), "type"));
		assertEquals("浙江省,杭州市", Store.str(v.getAsJsonArray("arrCityInfo").get(0).getAsJsonObject(), "cityName"));
		assertNotNull(Store.str(v, "drivingLicensePhotoUrl"));
		assertNotNull(Store.str(v, "frontPhotoUrl"));

		// 修改吨位：载入的车型、车长一并保留
		click(list, R.id.vehicle_list, 0);
		VehicleDetailActivity detail = open(VehicleDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btnModify).performClick();
		VehicleAddActivity edit = open(VehicleAddActivity.class);
		Intent editRequest = request;
		type(edit, R.id.niCarWeight, "25");
		edit.findViewById(R.id.btnGo).performClick();
		relay(edit, detail, editRequest);
		waitFor(() -> ext(detail, R.id.niVehicleTonnage).equals("25吨"));
		assertEquals("平板车", ext(detail, R.id.niVehicleType));
		assertEquals("9.6米", ext(detail, R.id.niVehicleLength));
		// Still one vehicle: the edit updated the record in place.
		assertEquals(1, server.getStore().list("vehicle").size());
	}

	@Test
	public void editShipWithoutLinkmanKeepsNumberOnTouch() throws Exception {
		// A ship registered through the service without a linkman; touching the number field must
		// not clear it.
		setBranch(2);
		// 别处登记的船，没有联系人
		String id = call(user("13800000001"), 401, "{vehicleMode:'1071010',shipTypeDesc:'散货船',shipZoneDesc:'A级',"
				+ "shipInfo:{vehicleCode:'浙船001',typeID:'1',zoneID:'1',tonnage:'500'},arrCityInfo:[{cityCode:'330100'}]}")
				.get("vehicleID").getAsString();
		signIn("13800000001", "secret");
		VehicleDetailActivity detail = vehicleDetail(id);
		detail.findViewById(R.id.btnModify).performClick();
		VehicleAddActivity edit = open(VehicleAddActivity.class);
		Intent editRequest = request;
		// 点船号栏改号：原号留着
		NiuItem number = edit.findViewById(R.id.niVehicleNumber);
		// A bare ACTION_DOWN on the inner edit field is enough to trigger whatever the field does
		// on touch.
		number._edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("浙船001", number.getEditContent());
		type(edit, R.id.niVehicleNumber, "浙船002");
		edit.findViewById(R.id.btnGo).performClick();
		relay(edit, detail, editRequest);
		waitFor(() -> "浙船002".equals(((TextView) detail.findViewById(R.id.vehicleCode)).getText().toString()));
	}

	@Test
	public void certifyVehicleUploadsBothPhotos() throws Exception {
		JsonObject me = user("13800000001");
		// The vehicle is created with a fresh plate before certification uploads two photos.
		String id = call(me, 401, String.format(CAR, "浙A12345")).get("vehicleID").getAsString();
		signIn("13800000001", "secret");
		VehicleDetailActivity detail = vehicleDetail(id);
		detail.findViewById(R.id.vehicle_detail_layout).performClick();
		VehicleBizAuthActivity auth = open(VehicleBizAuthActivity.class);
		photo(auth, R.id.VehicleLicenseImg);
		photo(auth, R.id.VehicleFrontImg);
		auth.findViewById(R.id.btnBizAuth).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
		// Confirming the success dialog finishes the certification screen.
		assertTrue(auth.isFinishing());
		JsonObject v = server.getStore().list("vehicle").get(0);
		String url = Store.str(v, "frontPhotoUrl");
		// The stub serves the uploaded file back at the stored URL, and its length matches the six
		// bytes written by photo().
		assertEquals(6, new URL(url).openStream().readAllBytes().length);
		assertNotNull(Store.str(v, "drivingLicensePhotoUrl"));
	}

	@Test
	public void vehicleListSearchDetailCollectAndTakeOrders() throws Exception {
		// Two vehicles from two users; the search narrows the list to one.
		setBranch(2);
		JsonObject me = user("13800000001");
		String mine = call(me, 401, String.format(CAR, "浙A12345")).get("vehicleID").getAsString();
		call(user("13900000002"), 401, String.format(CAR, "沪B54321"));
		MainActivity main = signIn("13800000001", "secret");
		nav(main, R.string.title_vehicle);
		VehicleListActivity list = open(VehicleListActivity.class);
		rows(list, R.id.vehicle_list, 2);
		list.findViewById(R.id.btn_search_activity).performClick();
		VehicleSearchActivity search = open(VehicleSearchActivity.class);
		type(search, R.id.VehicleCode, "沪B");
		search.findViewById(R.id.btnCommit).performClick();
		relay(search, list, request);
		assertEquals("沪B54321", rowText(rows(list, R.id.vehicle_list, 1), 0, R.id.vehicleCode));

		click(list, R.id.vehicle_list, 0);
		VehicleDetailActivity other = open(VehicleDetailActivity.class);
		waitFor(() -> other.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		// A vehicle owned by someone else keeps its status button hidden but laid out.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.vehicleStatusBtn).getVisibility());
		other.findViewById(R.id.btnCollect).performClick();
		waitFor(() -> other.findViewById(R.id.btnCollect).getVisibility() == View.GONE);
		assertEquals("沪B54321已经成功收藏到我的车船。", ShadowToast.getTextOfLatestToast());
		nav(main, R.string.fleet_title_my_vehicle);
		// My vehicles now lists the user's own vehicle plus the collected one, two rows in all.
		rows(open(MyVehicleListActivity.class), R.id.vehicle_list, 2);

		// 带下单事件打开：下单页只在首次载入时打开，接单状态变了重载时不再打开
		VehicleDetailActivity own = open(VehicleDetailActivity.class,
				new Intent().putExtra("vehicleID", mine).putExtra("EVENT_TRIGGER", "ADD_ORDER"));
		assertEquals(OrderAddActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals("正在接单中", ((TextView) own.findViewById(R.id.vehicleStatusDesc)).getText().toString());
		own.findViewById(R.id.vehicleStatusBtn).performClick();
		// The status button clears isFree in the Store, and the description follows.
		waitFor(() -> !server.getStore().list("vehicle").get(0).get("isFree").getAsBoolean());
		assertEquals("已停止接单", ((TextView) own.findViewById(R.id.vehicleStatusDesc)).getText().toString());
		settle();
		// Reloading after the status change must not start the order screen again.
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void addSearchCollectAndDeleteDrivers() throws Exception {
		user("13800000001");
		// Another user registers a driver through service 800; its id is used to open that
		// driver's detail directly.
		String other = call(user("13900000002"), 800, "{name:'王五',mobile:'13900000003',relationType:'1'}")
				.get("driverID").getAsString();
		nav(signIn("13800000001", "secret"), R.string.fleet_title_driver_list);
		DriverListActivity list = open(DriverListActivity.class);
		rows(list, R.id.driver_list, 0);
		list.findViewById(R.id.btn_add_activity).performClick();
		DriverAddActivity add = open(DriverAddActivity.class);
		Intent addRequest = request;
		type(add, R.id.niDriverName, "李四");
		type(add, R.id.niDriverMobile, "13700000004");
		add.findViewById(R.id.btnGo).performClick();
		relay(add, list, addRequest);
		rows(list, R.id.driver_list, 1);

		// 收藏别家的司机，按姓名只查出自己加的一位
		DriverDetailActivity otherDetail = open(DriverDetailActivity.class, new Intent().putExtra("driverID", other));
		waitFor(() -> otherDetail.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		otherDetail.findViewById(R.id.btnCollect).performClick();
		waitFor(() -> "王五已经成功收藏到我的司机。".equals(ShadowToast.getTextOfLatestToast()));
		list.findViewById(R.id.btn_search_activity).performClick();
		DriverSearchActivity search = open(DriverSearchActivity.class);
		type(search, R.id.DriverName, "李");
		search.findViewById(R.id.btnCommit).performClick();
		relay(search, list, request);
		// The name search returns only the driver the user added, not the collected one.
		assertEquals("李四", rowText(rows(list, R.id.driver_list, 1), 0, R.id.name));

		click(list, R.id.driver_list, 0);
		DriverDetailActivity detail = open(DriverDetailActivity.class);
		Intent detailRequest = request;
		waitFor(() -> detail.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		assertEquals("13700000004", ext(detail, R.id.Mobile));
		detail.findViewById(R.id.btnDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
		relay(detail, list, detailRequest);
		// After deleting its own driver, only the collected driver remains, both in the list and
		// in the Store.
		assertEquals("王五", rowText(rows(list, R.id.driver_list, 1), 0, R.id.name));
		assertEquals(1, server.getStore().list("driver").size());
	}

	@Test
	public void createEditTeamAddVehicleAndDriverThenOpenTeamLists() throws Exception {
		user("13800000001");
		signIn("13800000001", "secret");
		VehicleTeamListActivity teams = open(VehicleTeamListActivity.class, new Intent());
		teams.findViewById(R.id.btn_add_activity).performClick();
		VehicleTeamAddActivity add = open(VehicleTeamAddActivity.class);
		Intent addRequest = request;
		type(add, R.id.niuTeamName, "一队");
		add.findViewById(R.id.btnGo).performClick();
		relay(add, teams, addRequest);
		ListView lv = teams.findViewById(R.id.listview);
		// The team list reports two adapter rows once the single new team is present.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		VehicleTeamDetailActivity detail = open(VehicleTeamDetailActivity.class);
		waitFor(() -> "一队".equals(ext(detail, R.id.NiuTeamName)));

		detail.findViewById(R.id.btnEdit).performClick();
		VehicleTeamAddActivity edit = open(VehicleTeamAddActivity.class);
		Intent editRequest = request;
		type(edit, R.id.niuTeamBank, "工商银行");
		edit.findViewById(R.id.btnGo).performClick();
		relay(edit, detail, editRequest);
		waitFor(() -> "工商银行".equals(ext(detail, R.id.NiuTeamBank)));

		// 从车队加车船、加司机
		detail.findViewById(R.id.btn_add_activity).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
		VehicleAddActivity car = open(VehicleAddActivity.class);
		Intent carRequest = request;
		fillCar(car, "浙A12345");
		car.findViewById(R.id.btnGo).performClick();
		relay(car, detail, carRequest);
		waitFor(() -> "1".equals(ext(detail, R.id.NiuTeamVehicleCount)));
		detail.findViewById(R.id.btn_add_activity).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		DriverAddActivity driver = open(DriverAddActivity.class);
		Intent driverRequest = request;
		type(driver, R.id.niDriverName, "李四");
		type(driver, R.id.niDriverMobile, "13700000004");
		driver.findViewById(R.id.btnGo).performClick();
		relay(driver, detail, driverRequest);
		waitFor(() -> "1".equals(ext(detail, R.id.NiuTeamDriverCount)));

		// 司机列表要 Q070090，车船列表要 Q070050
		AppConfig.getAppConfig(app).set("Q070090", "");
		detail.findViewById(R.id.NiuTeamDriverCount).performClick();
		assertNull(shadowOf(app).peekNextStartedActivity());
		detail.findViewById(R.id.NiuTeamVehicleCount).performClick();
		assertEquals("浙A12345", rowText(rows(open(MyVehicleListActivity.class), R.id.vehicle_list, 1), 0, R.id.vehicleCode));
	}

	@Test
	public void teamDeletedBeforeItsDetailLoadsIgnoresTaps() throws Exception {
		call(user("13800000001"), 1402, "{teamName:'一队'}");
		signIn("13800000001", "secret");
		ListView lv = open(VehicleTeamListActivity.class, new Intent()).findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// 别人刚删了这个车队：详情取不到，点车船数、司机数、添加都不动
		server.getStore().list("team").clear();
		lv.performItemClick(null, 0, 0);
		VehicleTeamDetailActivity detail = open(VehicleTeamDetailActivity.class);
		settle();
		detail.findViewById(R.id.NiuTeamDriverCount).performClick();
		detail.findViewById(R.id.NiuTeamVehicleCount).performClick();
		detail.findViewById(R.id.btn_add_activity).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void fleetListsShowVehiclesAndDrivers() throws Exception {
		JsonObject me = user("13800000001");
		call(me, 401, String.format(CAR, "浙A12345"));
		call(me, 800, "{name:'李四',mobile:'13700000004',relationType:'2'}");
		nav(signIn("13800000001", "secret"), R.string.fleet_title_fleet);
		VehicleFleetActivity fleet = open(VehicleFleetActivity.class);
		assertEquals("浙A12345", rowText(rows(fleet, R.id.fleet_list, 1), 0, R.id.vehicleCode));
		fleet.findViewById(R.id.fleet_tab_driver).performClick();
		View drivers = fleet.getSupportFragmentManager().getFragments().get(1).getView();
		ListView lv = ((PullToRefreshListView) drivers.findViewById(R.id.fleet_list)).getRefreshableView();
		waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		lv.performItemClick(null, 1, 1);
		DriverDetailActivity detail = open(DriverDetailActivity.class);
		waitFor(() -> "李四".equals(ext(detail, R.id.Name)));
	}
}
