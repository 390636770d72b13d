/*
 * Robolectric tests that drive the goods screens end to end against the stub server's Store. seed
 * writes goods JSON straight into the store. The other helpers sign in, reach the goods hall tab,
 * read list rows as "from>to" strings, fire pull-to-refresh through the private listener, and hand
 * activity results back between screens. Picker screens are opened by a click, clicked by item
 * position, and their result is relayed to the host. A screen must be captured with open, which
 * keeps its intent, before relay can return its result.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.activity.CitySelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.DictSelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsAccountActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsAddActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsSearchActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.fragment.GoodsViewPagerFragment;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 货源：发布、大厅与筛选分页、搜索条件、详情与货主操作、货物明细
 */
public class GoodsTest extends AppTestBase {
	/**
	 * Each constant is a quoted code followed by a quoted "province,city,district" text; seed
	 * replaces the ",'" between them with ",cityShortName:'", so HZ becomes
	 * cityCode:'330106',cityShortName:'浙江省,杭州市,西湖区'.
	 */
	private static final String HZ = "'330106','浙江省,杭州市,西湖区'", NJ = "'320102','江苏省,南京市,玄武区'",
			SH = "'310115','上海,上海市,浦东新区'";

	/** 后台直接存一票货源（更新时间依次递增） */
	private JsonObject seed(JsonObject owner, String from, String status, int cargos) {
		Store s = server.getStore();
		// One cargo with a single amount entry of weight 10 and quantity 5; the breakdown test
		// reads it back as "10吨  5件".
		String cargo = "{cargoName:'钢材',valuationMode:'1161010',arrAmountInfo:[{amountBizType:1,weight:10,quantity:5}]}";
		// The consignee is always SH. Any cargos above 1 appends exactly one copy renamed 木材, so 3
		// still gives two cargoes.
		JsonObject g = JsonParser.parseString("{goodsStatus:'" + status + "',bidType:2527010,arrCompanyInfo:[],"
				+ "paymentMode:'1021000',deliveryDate:'2024-06-01 08:00',priceMode:'2191010',valuationMode:'1161010',quotationCount:0,"
				+ "consignorInfo:{name:'甲',addressInfo:{cityCode:" + from.replace(",'", ",cityShortName:'") + "}},"
				+ "consigneeInfo:{name:'乙',addressInfo:{cityCode:" + SH.replace(",'", ",cityShortName:'") + "}},"
				+ "arrCargoInfo:[" + cargo + (cargos > 1 ? "," + cargo.replace("钢材", "木材") : "") + "]}")
				.getAsJsonObject();
		g.addProperty("goodsID", s.nextId("G"));
		g.add("trustorInfo", Store.userInfo(owner));
		// Times start one hour back and add one second per goods already stored, so each seed is
		// newer than the earlier ones: the third seed, with 2 stored, gets now − 3600 s + 2 s.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
				- 3600000 + s.list("goods").size() * 1000));
		g.addProperty("createTime", now);
		g.addProperty("updateTime", now);
		// The stored object is the one returned, so tests that later set goodsStatus or updateTime
		// on it change what the server serves.
		s.list("goods").add(g);
		return g;
	}

	/** 版本 4 登录，切到货源大厅页签 */
	private GoodsViewPagerFragment hall(String mobile) {
		// The branch must be set before signIn for the goods pager tab to be reached.
		setBranch(4);
		MainActivity main = signIn(mobile, "secret");
		RadioGroup tabs = main.findViewById(R.id.main_tab_group);
		// Tries tab buttons from index 0 upward until the current fragment is the goods pager;
		// there is no bound, so a tab that never reaches it runs past the group's children.
		for (int i = 0; !(main.getCurrentFragment() instanceof GoodsViewPagerFragment); i++) {
			((RadioButton) tabs.getChildAt(i)).setChecked(true);
		}
		return (GoodsViewPagerFragment) main.getCurrentFragment();
	}

	private Fragment page(GoodsViewPagerFragment hall, int i) {
		// Waits until the pager holds more than i child fragments; tests use index 0 for all goods
		// and 1 for my goods.
		waitFor(() -> hall.getChildFragmentManager().getFragments() != null
				&& hall.getChildFragmentManager().getFragments().size() > i);
		return hall.getChildFragmentManager().getFragments().get(i);
	}

	private static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.goods_list);
	}

	/** 等列表有 n 行，返回各行的 “发货城市>收货城市” */
	private List<String> rows(View root, int n) {
		ListView lv = ptr(root).getRefreshableView();
		// The pull-to-refresh list wraps the real adapter in a HeaderViewListAdapter. The wait
		// needs the wrapped count to equal n exactly, so rows(root, 0) waits for an empty list.
		waitFor(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n);
		Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// A null convertView makes the adapter build a fresh row for reading.
			View v = a.getView(i, null, lv);
			r.add(((TextView) v.findViewById(R.id.deliveryCity)).getText() + ">"
					+ ((TextView) v.findViewById(R.id.destinationCity)).getText());
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private static void pull(View root, boolean up) throws Exception {
		// The listener is read from the private field by reflection and called directly, with no
		// gesture. In these tests up=true loads the next page and false reloads from the start.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr(root));
		if (up) {
			l.onPullUpToRefresh(ptr(root));
		} else {
			l.onPullDownToRefresh(ptr(root));
		}
	}

	/** 建起下一个界面，返回它和启动它的 intent */
	private <T extends Activity> T open(Class<T> cls, Intent[] request) {
		// The caller's one-slot array gets the intent so it can later be passed to relay; the
		// assert fails if the next started activity is not cls.
		request[0] = nextIntent();
		assertEquals(cls.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, request[0]).setup().get();
	}

	/** from 结束后把结果交给 to */
	private void relay(Activity from, Activity to, Intent request) {
		// Waits for from to finish, then feeds its result code and intent to to as the answer to
		// request.
		waitFor(from::isFinishing);
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** 点 v 打开选择界面（由 host 启动），依次点各项，结果交回 host */
	private void pick(View v, Activity host, Class<? extends Activity> picker, int... items) {
		v.performClick();
		Intent[] req = new Intent[1];
		Activity p = open(picker, req);
		ListView lv = p.findViewById(R.id.list);
		for (int i : items) {
			// Each item is a click on that position in turn; in the city picker 3,1,1 drills down
			// to 杭州市西湖区, and 3,1 stops at 杭州市.
			lv.performItemClick(null, i, i);
		}
		relay(p, host, req[0]);
	}

	/** 打开详情的更多菜单，返回各项图标 id */
	private static List<Integer> menu(Activity detail) {
		detail.findViewById(R.id.btn_more).performClick();
		AdapterView<?> gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
		List<Integer> r = new ArrayList<>();
		for (int i = 0; i < gv.getCount(); i++) {
			r.add(((MenuConfig) gv.getItemAtPosition(i)).getIdx());
		}
		return r;
	}

	/** 点菜单项；confirm 时再点确认框的确定 */
	private static void choose(Activity detail, int icon, boolean confirm) {
		// The menu is reopened to find the icon's position; an icon the menu lacks gives −1.
		int i = menu(detail).indexOf(icon);
		AdapterView<?> gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
		gv.performItemClick(null, i, i);
		if (confirm) {
			ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
		}
	}

	/** 从列表第 n 行打开详情，等加载完 */
	private GoodsDetailActivity detail(View root, int n, Intent[] req) {
		ListView lv = ptr(root).getRefreshableView();
		// The position is n + 1 because the pull-to-refresh header takes position 0.
		lv.performItemClick(null, n + 1, n + 1);
		GoodsDetailActivity d = open(GoodsDetailActivity.class, req);
		// The container turning visible is taken as the detail having loaded.
		waitFor(() -> d.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return d;
	}

	private static String content(Activity a, int id) {
		View v = a.findViewById(id);
		// A NiuItem's main and extra content are joined with nothing between them; any other view
		// is read as a TextView.
		return v instanceof NiuItem ? ((NiuItem) v).getContentText() + ((NiuItem) v).getExtContentText()
				: ((TextView) v).getText().toString();
	}

	@Test
	public void publishRefusesMissingFieldThenShowsInHallAndMyGoods() throws Exception {
		// Another user's goods are seeded before login, so all goods shows one row and my goods
		// shows none.
		JsonObject b = server.getStore().addUser("13800000002", "secret", "李四");
		seed(b, NJ, "2131000", 1);
		server.getStore().addUser("13800000001", "secret", "张三");
		GoodsViewPagerFragment hall = hall("13800000001");
		Activity main = hall.getActivity();
		assertEquals(Arrays.asList("南京市玄武区>上海市浦东新区"), rows(page(hall, 0).getView(), 1));
		rows(page(hall, 1).getView(), 0);
		hall.getView().findViewById(R.id.app_world_goods_header).findViewById(R.id.btn_add_activity).performClick();
		Intent[] req = new Intent[1];
		GoodsAddActivity add = open(GoodsAddActivity.class, req);

		// 必填项为空：提示发货城市，不发送
		add.findViewById(R.id.btnGo).performClick();
		// Submitting with nothing filled shows the consignor-city prompt, and the button stays
		// enabled.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(add.getString(R.string.desc_consignor_city)));
		assertTrue(add.findViewById(R.id.btnGo).isEnabled());

		pick(add.findViewById(R.id.ConsignorCity), add, CitySelectorActivity.class, 3, 1, 1);
		pick(add.findViewById(R.id.ConsigneeCity), add, CitySelectorActivity.class, 1, 1, 3);
		assertEquals("杭州市西湖区", content(add, R.id.ConsignorCity));
		// 发货时间选两次：只显示一个日期
		for (int i = 0; i < 2; i++) {
			add.findViewById(R.id.DeliveryDate).performClick();
			ViewGroup pop = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
			// Clicks the popup's last child; done twice, the item must still show a single
			// yyyy-MM-dd HH:mm date and an empty extra text.
			pop.getChildAt(pop.getChildCount() - 1).performClick();
		}
		NiuItem date = add.findViewById(R.id.DeliveryDate);
		assertTrue(date.getContentText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") && date.getExtContentText().isEmpty());
		((NiuItem) add.findViewById(R.id.CargoName)).setEditContent("钢材");
		((NiuItem) add.findViewById(R.id.WeightOrVolume)).setEditContent("10吨");
		((NiuItem) add.findViewById(R.id.Quantity)).setEditContent("5件");
		// The first payment dict entry; the stored goods later shows paymentMode 1021000.
		pick(add.findViewById(R.id.PaymentMode), add, DictSelectorActivity.class, 0);
		add.findViewById(R.id.btnGo).performClick();
		// Publishing finishes the add screen; relaying its result to main makes the hall lists
		// reload.
		relay(add, main, req[0]);

		// 全部货源与我的货源都有新货源
		assertEquals("杭州市西湖区>上海市浦东新区", rows(page(hall, 0).getView(), 2).get(0));
		((RadioButton) hall.getView().findViewById(R.id.radioMyGoods)).setChecked(true);
		assertEquals(Arrays.asList("杭州市西湖区>上海市浦东新区"), rows(page(hall, 1).getView(), 1));
		// The new goods sits at index 1 because the seeded one holds index 0.
		JsonObject g = server.getStore().list("goods").get(1);
		assertEquals("钢材", g.getAsJsonArray("arrCargoInfo").get(0).getAsJsonObject().get("cargoName").getAsString());
		assertEquals("1021000", g.get("paymentMode").getAsString());
	}

	@Test
	public void hallFiltersByCityStatusAndConditionAndPages() throws Exception {
		JsonObject a = server.getStore().addUser("13800000001", "secret", "张三");
		JsonObject b = server.getStore().addUser("13800000002", "secret", "李四");
		// Nine goods are seeded, but the later row counts of 8 and 9 show that the one seeded with
		// status 2131040 is left out of all goods.
		for (int i = 0; i < 6; i++) {
			seed(b, HZ, "2131000", 1);
		}
		seed(b, NJ, "2131000", 1);
		seed(a, HZ, "2131040", 1);
		seed(a, NJ, "2131000", 1);
		GoodsViewPagerFragment hall = hall("13800000001");
		Activity main = hall.getActivity();
		View all = page(hall, 0).getView();
		assertEquals(5, rows(all, 5).size());
		// The first page holds 5 rows and the next page brings the total to 8, the newest seed
		// (a's NJ) first.
		pull(all, true);
		assertEquals("南京市玄武区>上海市浦东新区", rows(all, 8).get(0));
		// A far-future updateTime puts this goods first once the list is reloaded, giving 9 rows.
		seed(b, SH, "2131000", 1).addProperty("updateTime", "2099-01-01 00:00:00");
		pull(all, false);
		assertEquals("上海市浦东新区>上海市浦东新区", rows(all, 9).get(0));

		// 出发城市选江苏省
		pick(all.findViewById(R.id.one_layout), main, CitySelectorActivity.class, 3, 0);
		assertEquals(Arrays.asList("南京市玄武区>上海市浦东新区", "南京市玄武区>上海市浦东新区"), rows(all, 2));
		assertEquals("江苏省", ((TextView) all.findViewById(R.id.one_textView)).getText());

		// 我的货源：状态已流标，类型我发布的 / 我报价的
		((RadioButton) hall.getView().findViewById(R.id.radioMyGoods)).setChecked(true);
		View my = page(hall, 1).getView();
		rows(my, 2);
		// Status dict item 3 leaves only the user's goods seeded with 2131040.
		pick(my.findViewById(R.id.one_layout), main, DictSelectorActivity.class, 3);
		assertEquals(Arrays.asList("杭州市西湖区>上海市浦东新区"), rows(my, 1));
		pick(my.findViewById(R.id.two_layout), main, DictSelectorActivity.class, 3);
		// A type item with no matches shows the no-matching-data text rather than rows.
		waitFor(() -> app.getString(R.string.desc_no_matching_data).equals(
				((TextView) my.findViewById(R.id.empty_layout_text)).getText().toString()));
		pick(my.findViewById(R.id.two_layout), main, DictSelectorActivity.class, 2);
		rows(my, 1);
	}

	@Test
	public void goodsListSendsSearchConditionsAndPagesFromFirstPage() throws Exception {
		JsonObject b = server.getStore().addUser("13800000002", "secret", "李四");
		// Eight goods from another user, so the list needs the pull-up to reach all 8.
		for (int i = 0; i < 6; i++) {
			seed(b, HZ, "2131000", 1);
		}
		seed(b, NJ, "2131000", 1);
		seed(b, NJ, "2131000", 1);
		server.getStore().addUser("13800000001", "secret", "张三");
		nav(signIn("13800000001", "secret"), R.string.title_goods_list);
		GoodsListActivity list = next(GoodsListActivity.class);
		View root = list.getWindow().getDecorView();
		rows(root, 5);
		pull(root, true);
		rows(root, 8);
		list.findViewById(R.id.btn_search_activity).performClick();
		Intent[] req = new Intent[1];
		GoodsSearchActivity search = open(GoodsSearchActivity.class, req);
		pick(search.findViewById(R.id.BIZ_EVENT_CITY_FROM), search, CitySelectorActivity.class, 3, 1);
		assertEquals("杭州市", content(search, R.id.BIZ_EVENT_CITY_FROM));
		search.findViewById(R.id.BIZ_EVENT_COMMIT).performClick();
		relay(search, list, req[0]);
		// Six HZ goods match the search, so the first page shows 5 of them.
		assertEquals("杭州市西湖区>上海市浦东新区", rows(root, 5).get(0));
		// 新条件下上拉取第二页
		pull(root, true);
		// The pull-up adds only the sixth row, so paging under the new condition starts again from
		// the first page.
		rows(root, 6);
	}

	@Test
	public void myGoodsListKeepsItsConditionAfterDetailResult() {
		JsonObject a = server.getStore().addUser("13800000001", "secret", "张三");
		seed(server.getStore().addUser("13800000002", "secret", "李四"), NJ, "2131000", 1);
		seed(a, HZ, "2131000", 1);
		// 版本 4：主界面导航的货源列出各家的，我的页签的货源只列自己的
		setBranch(4);
		MainActivity main = signIn("13800000001", "secret");
		nav(main, R.string.title_goods_list);
		// Reached from the main navigation, the list shows both users' goods.
		rows(next(GoodsListActivity.class).getWindow().getDecorView(), 2);
		RadioGroup tabs = main.findViewById(R.id.main_tab_group);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		// The last tab's entry opens a list showing only the user's own goods.
		main.getCurrentFragment().getView().findViewById(R.id.uncompletedGoodsLayout).performClick();
		GoodsListActivity list = next(GoodsListActivity.class);
		View root = list.getWindow().getDecorView();
		rows(root, 1);
		Intent[] req = new Intent[1];
		GoodsDetailActivity d = detail(root, 0, req);
		choose(d, R.drawable.refresh_icon, false);
		relay(d, list, req[0]);
		// After the detail result and a 3 s advance, the list must still hold the single own
		// goods, so it kept its condition.
		advance(3000);
		assertEquals(Arrays.asList("杭州市西湖区>上海市浦东新区"), rows(root, 1));
	}

	@Test
	public void ownerRefreshesFinishesAndRepublishes() throws Exception {
		JsonObject a = server.getStore().addUser("13800000001", "secret", "张三");
		seed(a, HZ, "2131000", 1);
		GoodsViewPagerFragment hall = hall("13800000001");
		View all = page(hall, 0).getView();
		rows(all, 1);
		Intent[] req = new Intent[1];
		GoodsDetailActivity d = detail(all, 0, req);
		// The owner's goods offers five menu actions in this order.
		assertEquals(Arrays.asList(R.drawable.refresh_icon, R.drawable.lost_target_icon, R.drawable.modify_goods_icon,
				R.drawable.not_quotation_icon, R.drawable.cancel_icon), menu(d));
		choose(d, R.drawable.refresh_icon, false);
		relay(d, hall.getActivity(), req[0]);
		rows(all, 1);

		// 刚刷新过：不能再刷新
		d = detail(all, 0, req);
		choose(d, R.drawable.refresh_icon, false);
		// A second refresh right after the first is refused with a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("刷新太频繁"));
		choose(d, R.drawable.not_quotation_icon, true);
		waitFor(() -> "该票货源已经结束".equals(ShadowToast.getTextOfLatestToast()));
		GoodsDetailActivity d1 = d;
		waitFor(() -> d1.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		// Once the store shows status 2131050, the reloaded detail offers only modify_icon.
		assertEquals(Arrays.asList(R.drawable.modify_icon), menu(d));
		assertEquals("2131050", server.getStore().list("goods").get(0).get("goodsStatus").getAsString());

		choose(d, R.drawable.modify_icon, true);
		relay(d, hall.getActivity(), req[0]);
		rows(all, 1);
		// Choosing that action adds a second goods to the store rather than changing the first.
		assertEquals(2, server.getStore().list("goods").size());
	}

	@Test
	public void ownerEditsThenLosesAndCancels() throws Exception {
		JsonObject a = server.getStore().addUser("13800000001", "secret", "张三");
		// This goods gets a total-price mode and a single vehicle-needs entry.
		JsonObject g = seed(a, HZ, "2131000", 1);
		for (String[] kv : new String[][] { { "priceMode", "2191000" }, { "priceType", "1181000" },
				{ "consignorTotalPrice", "1000" }, { "consignorPrice", "100" } }) {
			g.addProperty(kv[0], kv[1]);
		}
		g.add("arrVehicleNeedsInfo", JsonParser.parseString("[{vehicleMode:'1071010',shipAbstractInfo:{type:'散货船'}}]"));
		seed(a, NJ, "2131000", 1).add("arrVehicleNeedsInfo", JsonParser.parseString(
				"[{vehicleMode:'1071000',carAbstractInfo:{type:'厢式车'}},{vehicleMode:'1071000',carAbstractInfo:{type:'平板车'}}]"));
		GoodsViewPagerFragment hall = hall("13800000001");
		View all = page(hall, 0).getView();
		rows(all, 2);
		Intent[] req = new Intent[1];
		// Row 1 is the HZ goods, since the NJ goods was seeded later and is newer.
		GoodsDetailActivity d = detail(all, 1, req);

		// 修改：整单价显示总价；发送失败时表单还在
		choose(d, R.drawable.modify_goods_icon, false);
		Intent[] edit = new Intent[1];
		GoodsAddActivity add = open(GoodsAddActivity.class, edit);
		// The price field shows the total 1000, not the unit price 100.
		assertEquals("1000.00", ((NiuItem) add.findViewById(R.id.consignorPrice)).getEditContent());
		((NiuItem) add.findViewById(R.id.CargoName)).setEditContent("木材");
		// Changing the stored status before saving makes the save fail; the form must stay visible
		// and the button come back enabled.
		g.addProperty("goodsStatus", "2131030");
		add.findViewById(R.id.btnGo).performClick();
		waitFor(() -> add.findViewById(R.id.btnGo).isEnabled());
		assertEquals("该货源已不在报价中", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, add.findViewById(R.id.container).getVisibility());
		g.addProperty("goodsStatus", "2131000");
		add.findViewById(R.id.btnGo).performClick();
		// With the status restored, the save succeeds and the result goes back to the detail
		// screen, which reloads.
		relay(add, d, edit[0]);
		waitFor(() -> "木材".equals(content(d, R.id.CargoName)));
		// 没改的船舶需求照样保存
		assertEquals(1, g.getAsJsonArray("arrVehicleNeedsInfo").size());

		choose(d, R.drawable.lost_target_icon, true);
		waitFor(() -> "该票货源已经流标".equals(ShadowToast.getTextOfLatestToast()));
		// Choosing lost_target sets the stored status to 2131040, which drops this goods from the
		// hall.
		assertEquals("2131040", g.get("goodsStatus").getAsString());
		d.findViewById(R.id.btn_back_activity).performClick();
		relay(d, hall.getActivity(), req[0]);
		rows(all, 1);
		GoodsDetailActivity d2 = detail(all, 0, req);
		ViewGroup needs = d2.findViewById(R.id.vehicle_needs_layout);
		// The NJ goods lists its two vehicle needs as two child views.
		assertEquals(2, needs.getChildCount());
		choose(d2, R.drawable.cancel_icon, true);
		waitFor(() -> "该票货源已经作废".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2131030", server.getStore().list("goods").get(1).get("goodsStatus").getAsString());
		// 作废后重新加载：两条用车需求不重复
		waitFor(() -> d2.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		// After cancelling, the detail reloads and still has two children rather than four.
		assertEquals(2, needs.getChildCount());
	}

	@Test
	public void cargoBreakdownListsEachCargo() throws Exception {
		JsonObject a = server.getStore().addUser("13800000001", "secret", "张三");
		seed(a, NJ, "2131000", 1);
		// The HZ goods carries two cargoes and, seeded later, sits at row 0.
		seed(a, HZ, "2131000", 2);
		GoodsViewPagerFragment hall = hall("13800000001");
		View all = page(hall, 0).getView();
		rows(all, 2);
		// 先看过另一票；这一票的详情还没回来就离开又回来，重新加载的仍是这一票
		detail(all, 1, new Intent[1]);
		ptr(all).getRefreshableView().performItemClick(null, 1, 1);
		// The detail for row 0 is created and stopped before its data can arrive, then restarted
		// after a pause.
		ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class, nextIntent())
				.create().start().resume().pause().stop();
		Thread.sleep(1000);
		c.restart().start().resume().visible();
		settle();
		GoodsDetailActivity d = c.get();
		// The extra text gives the cargo count of the goods that was clicked, 2, not that of the
		// goods viewed before.
		assertEquals("2", ((NiuItem) d.findViewById(R.id.show_cargo_detail)).getExtContentText());
		d.findViewById(R.id.show_cargo_detail).performClick();
		GoodsAccountActivity account = open(GoodsAccountActivity.class, new Intent[1]);
		ListView lv = account.findViewById(R.id.goods_account_list);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("木材", ((TextView) row.findViewById(R.id.goods_account_list_item_name)).getText());
		// The second row is the 木材 copy, whose amount shows weight and quantity as "10吨  5件".
		assertEquals("10吨  5件", ((TextView) row.findViewById(R.id.goods_account_list_item_desc)).getText());
	}
}
