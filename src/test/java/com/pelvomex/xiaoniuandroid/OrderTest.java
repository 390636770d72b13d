/*
 * Tests quotes, orders, ratings and freight settlement under Robolectric, with one user posting
 * goods and another quoting on and carrying them. The fixture builders write goods, quotations and
 * orders straight into the server's store. They read the owner and carrier fields, so users() must
 * run first. Screens are followed by taking each launched intent and building its activity; open
 * keeps the intent in a one-slot array so that relay can later hand back the result under the
 * matching request. List checks go through rows, which unwraps header adapters and waits for an
 * exact row count.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.activity.CitySelectorActivity;
import com.pelvomex.xiaoniuandroid.activity.CompanyUpdateActivity;
import com.pelvomex.xiaoniuandroid.activity.FreightActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteAddActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteListActivity;
import com.pelvomex.xiaoniuandroid.activity.LocalDataActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderAddActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderListActivity;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 报价、订单、评价投诉、运费结算：张三（货主）发货源，李四（物流）报价承运
 */
public class OrderTest extends AppTestBase {
	/**
	 * Set by users(); goods, quote and order read them, so they are null until it runs.
	 */
	private JsonObject owner, carrier;

	private Store store() {
		return server.getStore();
	}

	private void users() {
		owner = store().addUser("13800000001", "secret", "张三");
		carrier = store().addUser("13800000002", "secret", "李四");
	}

	/**
	 * The companyID read here is the id that the rating intents are expected to target.
	 */
	private static String company(JsonObject u) {
		return u.getAsJsonObject("companyInfo").get("companyID").getAsString();
	}

	/** 后台存一票货主的货源：钢材 10 吨，收货地址未填 */
	private JsonObject goods() {
		// Relaxed JSON that Gson's parseString accepts; the consignee address has no street, which
		// the order-creation test fills in later.
		JsonObject g = JsonParser.parseString("{goodsStatus:'2131000',bidType:2527010,arrCompanyInfo:[],paymentMode:'1021000',"
				+ "invoiceRequest:'1031000',priceMode:'2191010',valuationMode:'1161010',deliveryDate:'2024-06-01 08:00',"
				+ "consignorInfo:{name:'甲',mobile:'13900000001',addressInfo:{cityCode:'330106',cityShortName:'浙江省,杭州市,西湖区',"
				+ "cityName:'浙江省,杭州市,西湖区',address:'文三路1号'}},consigneeInfo:{name:'乙',mobile:'13900000002',"
				+ "addressInfo:{cityCode:'310115',cityShortName:'上海,上海市,浦东新区',cityName:'上海,上海市,浦东新区'}},"
				+ "arrCargoInfo:[{cargoName:'钢材',valuationMode:'1161010',arrAmountInfo:[{amountBizType:1,weight:10,quantity:5}]}]}")
				.getAsJsonObject();
		// The store's counter with prefix G gives each call its own goods id.
		g.addProperty("goodsID", store().nextId("G"));
		g.add("trustorInfo", Store.userInfo(owner));
		g.addProperty("createTime", "2024-05-01 08:00:00");
		g.addProperty("updateTime", "2024-05-01 08:00:00");
		store().list("goods").add(g);
		return g;
	}

	/**
	 * The fixture weight is 10, so the unit price is total / 10; for example, 1000 gives 100.0.
	 * The create time drives the default and newest-first orders in the list test.
	 */
	private void quote(JsonObject g, int total, String time) {
		JsonObject q = JsonParser.parseString("{status:1,priceType:'1181000',amountInfo:{amountBizType:4,weight:10}}").getAsJsonObject();
		q.addProperty("quotationID", store().nextId("Q"));
		q.add("goodsID", g.get("goodsID"));
		q.add("userInfo", Store.userInfo(carrier));
		q.addProperty("totalPrice", total);
		q.addProperty("price", total / 10.0);
		q.addProperty("createTime", time);
		store().list("quotation").add(q);
	}

	/** 后台存一个张三委托李四的订单，合同运费 1000 */
	private JsonObject order(String status) {
		// The same freight JSON feeds both the contract and the settlement info: one fee line of
		// 1000.
		String freight = "{total:1000,arrFeesInfo:[{feesDesc:'运费',subtotal:1000}]}";
		// The status is written both inside orderStatusInfo and at the top level; the cancel test
		// reads the top-level field after the app acts.
		JsonObject o = JsonParser.parseString("{orderStatusInfo:{orderStatus:'" + status + "'},orderStatus:'" + status + "',"
				+ "consignorInfo:{name:'甲',addressInfo:{cityName:'杭州市',address:'文三路1号'}},consigneeInfo:{name:'乙',"
				+ "addressInfo:{cityName:'上海市',address:'人民路1号'}},arrCargoInfo:[{cargoName:'钢材',valuationMode:'1161010',"
				+ "arrAmountInfo:[{amountBizType:2,weight:10}]}],deliveryModeInfo:{deliveryMode:'1011000'},excuResultInfo:{},"
				+ "arrPodType:[],updateTime:'2024-05-02 08:00:00',contractFreightInfo:" + freight + ",settlementFreightInfo:" + freight + "}")
				.getAsJsonObject();
		String id = store().nextId("O");
		o.addProperty("orderID", id);
		// The list rows show orderCode, which is DD followed by the id.
		o.addProperty("orderCode", "DD" + id);
		o.add("trustorInfo", Store.userInfo(owner));
		o.add("carrierInfo", Store.userInfo(carrier));
		store().list("order").add(o);
		return o;
	}

	/** 建起下一个界面，request[0] 为启动它的 intent */
	private <T extends Activity> T open(Class<T> cls, Intent[] request) {
		// The array lets the caller keep the launching intent for a later relay, since Java has no
		// out parameters.
		request[0] = nextIntent();
		assertEquals(cls.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, request[0]).setup().get();
	}

	private <T extends Activity> T start(Class<T> cls, String key, String value) {
		// Builds cls directly with one string extra, skipping the click that would launch it.
		return Robolectric.buildActivity(cls, new Intent(app, cls).putExtra(key, value)).setup().get();
	}

	/** from 结束后把结果交给 to */
	private void relay(Activity from, Activity to, Intent request) {
		// Waits for the finish instead of asserting it, so screens that finish only after an
		// asynchronous step are covered too.
		waitFor(from::isFinishing);
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private GoodsDetailActivity goodsDetail(JsonObject g) {
		GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(app, GoodsDetailActivity.class)
				.putExtra("goodsID", g.get("goodsID").getAsString()).putExtra("bidType", 2527010L)).setup().get();
		// The container turns visible once the detail data is shown, so callers get a filled
		// screen.
		waitFor(() -> d.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return d;
	}

	private OrderDetailActivity orderDetail(Intent intent) {
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		waitFor(() -> d.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return d;
	}

	/** 列表的适配器有 n 行时返回它 */
	private ListAdapter rows(ListView lv, int n) {
		// Both conditions are checked again on each try, since the adapter may be set only after
		// the wait begins.
		waitFor(() -> adapter(lv) != null && adapter(lv).getCount() == n);
		return adapter(lv);
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A list with header views wraps its data adapter; unwrapping makes counts and positions
		// leave the headers out.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 点更多菜单里图标为 icon 的一项 */
	private static void menu(Activity a, int icon) {
		// Clicks every entry whose MenuConfig idx equals the icon resource id; if none matches,
		// nothing is clicked.
		a.findViewById(R.id.btn_more).performClick();
		AdapterView<?> gv = ShadowDialog.getLatestDialog().findViewById(R.id.gv_menu);
		for (int i = 0; i < gv.getCount(); i++) {
			if (((MenuConfig) gv.getItemAtPosition(i)).getIdx() == icon) {
				gv.performItemClick(null, i, i);
			}
		}
	}

	private static void ok() {
		// Acts on the latest dialog, so it must follow the action that opened the confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
	}

	@Test
	public void quoteRefusesEmptyAndNonNumericPrice() {
		users();
		JsonObject g = goods();
		signIn("13800000002", "secret");
		GoodsDetailActivity detail = goodsDetail(g);
		detail.findViewById(R.id.btnQuotation).performClick();
		Intent[] req = new Intent[1];
		GoodsQuoteAddActivity add = open(GoodsQuoteAddActivity.class, req);
		assertEquals("10", ((NiuItem) add.findViewById(R.id.PreWeightOrVolume)).getEditContent());
		NiuItem price = add.findViewById(R.id.Price);

		// 价格为空：本地提示，不发送
		price.setEditContent("");
		add.findViewById(R.id.btnGo).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("总价"));
		// 不是数字：后台拒绝，表单还在
		price.setEditContent("1千");
		add.findViewById(R.id.btnGo).performClick();
		waitFor(() -> "请填写正确的价格".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, add.findViewById(R.id.container).getVisibility());
		assertTrue(store().list("quotation").isEmpty());
		// 清空价格后离开价格框：单价按 0 联动
		price.setEditContent("");
		// Moving focus from the price field to the weight field triggers the recalculation; an
		// empty price counts as 0, giving 0.00.
		price.getEditText().requestFocus();
		((NiuItem) add.findViewById(R.id.PreWeightOrVolume)).getEditText().requestFocus();
		assertEquals("0.00", ((NiuItem) add.findViewById(R.id.PriceDesc)).getExtContentText());

		// 1000 over the weight of 10 stores a unit price of 100.00 under the carrier's name.
		price.setEditContent("1000");
		add.findViewById(R.id.btnGo).performClick();
		relay(add, detail, req[0]);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JsonObject q = store().list("quotation").get(0);
		assertEquals("1000 100.00 李四", q.get("totalPrice").getAsString() + " " + q.get("price").getAsString() + " "
				+ q.getAsJsonObject("userInfo").get("userName").getAsString());
	}

	@Test
	public void quoteListSortsAsTabsAsk() {
		users();
		JsonObject g = goods();
		// Default order follows ascending create time, giving 100, 300, 200; the price tab gives
		// 100, 200, 300; the newest tab reverses time, giving 200, 300, 100.
		quote(g, 300, "2024-05-01 10:00:00");
		quote(g, 100, "2024-05-01 09:00:00");
		quote(g, 200, "2024-05-01 11:00:00");
		signIn("13800000001", "secret");
		goodsDetail(g).findViewById(R.id.Quote_item).performClick();
		ActivityController<GoodsQuoteListActivity> c = Robolectric.buildActivity(GoodsQuoteListActivity.class, nextIntent()).setup();
		GoodsQuoteListActivity list = c.get();
		ListView lv = list.findViewById(R.id.Quote);
		rows(lv, 3);
		assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(Arrays.asList("￥100.00", "￥300.00", "￥200.00"), prices(lv));

		// 价格从低到高；再选最新报价，价格标签复原
		ViewGroup tabs = list.findViewById(R.id.bar_item_layout);
		tab(tabs, 0, 1);
		assertEquals(Arrays.asList("￥100.00", "￥200.00", "￥300.00"), prices(lv));
		// Choosing a price order puts its label on the first tab; picking from the second tab
		// resets that tab to the generic label.
		assertEquals("价格从低到高", ((TextView) tabs.getChildAt(0)).getText());
		tab(tabs, 1, 0);
		assertEquals(Arrays.asList("￥200.00", "￥300.00", "￥100.00"), prices(lv));
		assertEquals("按价格排序", ((TextView) tabs.getChildAt(0)).getText());

		// 报价都已撤下：回到列表时不再显示旧行
		store().list("quotation").clear();
		// Cycling the activity back to resume reloads the list; with all quotations cleared, it
		// must drop its old rows.
		c.pause().stop().restart().start().resume();
		waitFor(() -> lv.getCount() == 0);
	}

	/** 点第 i 个标签，在下拉菜单里选第 item 项 */
	private void tab(ViewGroup tabs, int i, int item) {
		tabs.getChildAt(i).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
	}

	private static List<String> prices(ListView lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			// Each row's total price text is read from a new row view built for position i.
			r.add(text(adapter(lv).getView(i, null, lv), R.id.good_quote_totalPrice));
		}
		return r;
	}

	@Test
	public void acceptQuoteCreatesOrderShownInOrderList() {
		users();
		JsonObject g = goods();
		quote(g, 1000, "2024-05-01 09:00:00");
		MainActivity main = signIn("13800000001", "secret");
		goodsDetail(g).findViewById(R.id.Quote_item).performClick();
		GoodsQuoteListActivity list = open(GoodsQuoteListActivity.class, new Intent[1]);
		ListView lv = list.findViewById(R.id.Quote);
		rows(lv, 1);
		// Clicking the only quote opens its detail, with unit price 1000 / 10 = 100.00.
		lv.performItemClick(null, 0, 0);
		GoodsQuoteDetailActivity quote = open(GoodsQuoteDetailActivity.class, new Intent[1]);
		assertEquals("100.00", ((NiuItem) quote.findViewById(R.id.UnitPrice)).getExtContentText());
		// Accepting opens OrderAddActivity, prefilled from the quote and the goods.
		quote.findViewById(R.id.btnGo).performClick();

		// 订单表单取自报价与货源；收货地址从常用地址界面填
		Intent[] req = new Intent[1];
		OrderAddActivity add = open(OrderAddActivity.class, req);
		assertEquals("李四", ((NiuItem) add.findViewById(R.id.niAddOrderConsignor)).getExtContentText());
		assertEquals("甲", ((NiuItem) add.findViewById(R.id.ConsignorName)).getEditContent());
		add.findViewById(R.id.ConsignorCity).performClick();
		// The city picker intent is only checked, not built; req holds it until the next open
		// replaces it.
		nextIntentOf(CitySelectorActivity.class, req);
		add.findViewById(R.id.ContractFreight).performClick();
		FreightActivity freight = open(FreightActivity.class, req);
		assertEquals("￥1000.00", ((NiuItem) freight.findViewById(R.id.Total)).getExtContentText());
		add.findViewById(R.id.ConsigneeStreet).performClick();
		// The goods left the consignee street empty, so it is filled in LocalDataActivity and
		// relayed back to the order form.
		LocalDataActivity local = open(LocalDataActivity.class, req);
		((EditText) local.findViewById(R.id.address)).setText("人民路1号");
		local.findViewById(R.id.btn_ok_activity).performClick();
		relay(local, add, req[0]);
		assertEquals("人民路1号", ((NiuItem) add.findViewById(R.id.ConsigneeStreet)).getContentText());
		add.findViewById(R.id.btnCreateAdd).performClick();

		// Creating the order opens its detail; the store now holds the order, and the goods status
		// has moved to 2131010.
		OrderDetailActivity detail = orderDetail(nextIntent());
		JsonObject o = store().list("order").get(0);
		assertEquals(o.get("orderCode").getAsString(), ((TextView) detail.findViewById(R.id.OrderCode)).getText());
		assertEquals("2131010", g.get("goodsStatus").getAsString());
		assertEquals(1000, o.getAsJsonObject("contractFreightInfo").get("total").getAsInt());
		nav(main, R.string.order_title_list);
		OrderListActivity orders = next(OrderListActivity.class);
		assertEquals(o.get("orderCode").getAsString(),
				text(rows(((PullToRefreshListView) orders.findViewById(R.id.order_list))
						.getRefreshableView(), 1).getView(0, null, null), R.id.orderCode));
	}

	@Test
	public void orderListByStatusThenUrgeAndCancel() {
		users();
		JsonObject o = order("1121010");
		order("1121020");
		signIn("13800000001", "secret");
		// Two orders with different statuses, and the list starts filtered to 1121010, so one row
		// is expected.
		OrderListActivity list = start(OrderListActivity.class, "orderStatus", "1121010");
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.order_list))
				.getRefreshableView();
		assertEquals("DD" + o.get("orderID").getAsString(), text(rows(lv, 1).getView(0, null, lv), R.id.orderCode));
		// Clicks use list positions, which count the pull-to-refresh header that the unwrapped
		// adapter skips, so the first order is at 1.
		lv.performItemClick(null, 1, 1);
		Intent[] req = new Intent[1];
		nextIntentOf(OrderDetailActivity.class, req);
		OrderDetailActivity detail = orderDetail(req[0]);

		// 委托方看到未调度的订单：催促承运人
		ok();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已发送催促短信"));
		assertEquals("13800000002", store().list("urge").get(0).get("mobile").getAsString());

		// 取消订单后自动评价承运方
		menu(detail, R.drawable.cancel_icon);
		ok();
		Intent rate = nextIntent();
		assertEquals(UserActionSelectorActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(company(carrier), rate.getStringExtra("ratingTargetID"));
		assertEquals("1121050", o.get("orderStatus").getAsString());
		// Going back hands the result to the filtered list, which then shows no rows since the
		// order no longer has that status.
		detail.findViewById(R.id.btn_back_activity).performClick();
		relay(detail, list, req[0]);
		rows(lv, 0);
	}

	/**
	 * Checks the next launched intent without building its screen, leaving it in req[0].
	 */
	private void nextIntentOf(Class<?> cls, Intent[] req) {
		req[0] = nextIntent();
		assertEquals(cls.getName(), req[0].getComponent().getClassName());
	}

	@Test
	public void rateAndComplainShowInRatingsAndOwnRatingIsDeleted() throws Exception {
		users();
		JsonObject o = order("1121030");
		signIn("13800000002", "secret");
		OrderDetailActivity detail = orderDetail(new Intent(app, OrderDetailActivity.class).putExtra("orderID",
				o.get("orderID").getAsString()));

		// 承运方评价委托方
		menu(detail, R.drawable.comment);
		Intent[] req = new Intent[1];
		UserActionSelectorActivity sheet = open(UserActionSelectorActivity.class, req);
		assertEquals(company(owner), req[0].getStringExtra("ratingTargetID"));
		waitFor(() -> sheet.findViewById(R.id.ratingbar_default) != null);
		((RatingBar) sheet.findViewById(R.id.ratingbar_default)).setRating(4);
		((EditText) sheet.findViewById(R.id.context)).setText("货主很守时");
		// 后台连不上：提示网络错误，留在原处，恢复后再提交
		int port = server.getPort();
		server.stop();
		sheet.findViewById(R.id.btnQuotation).performClick();
		waitFor(() -> app.getString(R.string.utils_network_error).equals(ShadowToast.getTextOfLatestToast()));
		// A network failure leaves the form open so it can be submitted again.
		assertTrue(!sheet.isFinishing());
		server.start(port);
		sheet.findViewById(R.id.btnQuotation).performClick();
		relay(sheet, detail, req[0]);
		ListView lv = detail.findViewById(R.id.com_biz_list);
		assertEquals("货主很守时", text(rows(lv, 1).getView(0, null, lv), R.id.content));

		// 投诉：内容为空时后台拒绝
		menu(detail, R.drawable.comment);
		UserActionSelectorActivity sheet2 = open(UserActionSelectorActivity.class, req);
		((RadioButton) sheet2.findViewById(R.id.radioTwoComplaint)).setChecked(true);
		// Choosing complaint removes the rating bar; the wait confirms that the form has switched
		// before submitting.
		waitFor(() -> sheet2.findViewById(R.id.ratingbar_default) == null);
		sheet2.findViewById(R.id.btnQuotation).performClick();
		waitFor(() -> "请填写投诉内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) sheet2.findViewById(R.id.context)).setText("装货迟到");
		sheet2.findViewById(R.id.btnQuotation).performClick();
		relay(sheet2, detail, req[0]);
		// Two entries now, with the complaint at row 0.
		ListAdapter a = rows(lv, 2);
		assertEquals("装货迟到 投诉", text(a.getView(0, null, lv), R.id.content) + " "
				+ text(a.getView(0, null, lv), R.id.evaluate_complaint_flag));

		// 撤销自己的投诉
		a.getView(0, null, lv).findViewById(R.id.cancel).performClick();
		ok();
		rows(lv, 1);
		waitFor(() -> store().list("rating").size() == 1);
		assertEquals("4", store().list("rating").get(0).get("score").getAsString());
	}

	@Test
	public void freightShownThenAgreedAndSettlementAsksCompanyProfileFirst() {
		users();
		carrier.getAsJsonObject("companyInfo").addProperty("orgType", "2091010");
		JsonObject o = order("1121030");
		signIn("13800000002", "secret");
		OrderDetailActivity detail = orderDetail(new Intent(app, OrderDetailActivity.class).putExtra("orderID",
				o.get("orderID").getAsString()));
		Intent[] req = new Intent[1];

		// 合同运费：每项费用一行
		detail.findViewById(R.id.ContractFreight).performClick();
		FreightActivity freight = open(FreightActivity.class, req);
		assertEquals("合同运费", ((TextView) freight.findViewById(R.id.activity_title)).getText());
		// Fee lines use digit grouping, so 1000 reads ￥1,000.00, unlike the ￥1000.00 total on the
		// order form.
		assertEquals("￥1,000.00", freightRow(freight, "运费"));
		// The contract freight view is read-only, so its save button is hidden.
		assertEquals(View.GONE, freight.findViewById(R.id.btnSave).getVisibility());

		// 同意结算：勾选后才能点
		detail.findViewById(R.id.btn_agree_closing).performClick();
		FreightActivity agree = open(FreightActivity.class, req);
		assertEquals(View.VISIBLE, agree.findViewById(R.id.menu_layout).getVisibility());
		// The agree button starts disabled and is enabled only by ticking chkItem.
		assertTrue(!agree.findViewById(R.id.btnAgreeClosing).isEnabled());
		agree.findViewById(R.id.chkItem).performClick();
		agree.findViewById(R.id.btnAgreeClosing).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());

		// 申请结算：公司没有银行账户时先去公司资料
		detail.findViewById(R.id.btn_apply_closing).performClick();
		FreightActivity apply = open(FreightActivity.class, req);
		assertEquals("结算运费", ((TextView) apply.findViewById(R.id.activity_title)).getText());
		// Saving the settlement first launches CompanyUpdateActivity; an OK result from it
		// followed by confirming the dialog completes the request and sets settleStatus to 1.
		apply.findViewById(R.id.btnSave).performClick();
		Intent[] bind = new Intent[1];
		nextIntentOf(CompanyUpdateActivity.class, bind);
		shadowOf(apply).receiveResult(bind[0], Activity.RESULT_OK, null);
		ok();
		relay(apply, detail, req[0]);
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		assertEquals("1", o.get("settleStatus").getAsString());
	}

	/**
	 * Scans the siblings of SubTotal for the NiuItem whose _desc text equals desc and returns its
	 * extended content; returns null when no row matches.
	 */
	private static String freightRow(Activity freight, String desc) {
		ViewGroup parent = (ViewGroup) freight.findViewById(R.id.SubTotal).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof NiuItem && desc.equals(((TextView) ((NiuItem) v)._desc).getText().toString())) {
				return ((NiuItem) v).getExtContentText();
			}
		}
		return null;
	}
}
