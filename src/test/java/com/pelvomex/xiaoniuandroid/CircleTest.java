/*
 * Exercises the business-circle feed and the discovery tab against the stub backend. Posts are
 * seeded by post, which sends JSON straight to the stub under a token minted by its store, so the
 * app sees them as server data. The screen is then reached through signIn and the navigation menu.
 * open, rows and row share the circle field: rows waits on the list's wrapped NiuListBaseAdapter
 * until it holds an exact count, and row renders a fresh view for one item. The discovery test
 * simulates location fixes for the nearby pages and feeds a scan result into the capture screen.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.activity.*;
import com.pelvomex.xiaoniuandroid.databridge.NiuListBaseAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.widgets.Tag.TagListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * 生意圈：浏览（刷新、翻页、按话题）、发布、点赞、回复、删除；发现：附近、扫一扫
 */
public class CircleTest extends AppTestBase {
	/**
	 * Both fields are set inside a test. open reuses me when the test already created it, so the
	 * same mobile is not added twice.
	 */
	private JsonObject me, other;
	private NiuCircleActivity circle;

	/** 以 user 的身份发一条动态，images 为随发的图片文件名 */
	private void post(JsonObject user, String content, String... images) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The body carries header.service 1302,
		// the user's token and body.content.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()).openConnection();
		c.setDoOutput(true);
		JsonObject req = JsonParser.parseString("{header:{service:1302},body:{}}").getAsJsonObject();
		req.getAsJsonObject("header").addProperty("token", server.getStore().newToken(Store.str(user, "userID")));
		req.getAsJsonObject("body").addProperty("content", content);
		com.google.gson.JsonArray files = new com.google.gson.JsonArray();
		for (String name : images) {
			// There is one files entry per image name, each with the same fieldKey, fileType and
			// inline data; only the fileName varies.
			files.add(JsonParser.parseString("{fieldKey:'arrImageID',fileType:9,fileName:'" + name + "',data:'AQID'}"));
		}
		req.add("files", files);
		c.getOutputStream().write(req.toString().getBytes("UTF-8"));
		// Opening the input stream waits for the response. So each post is stored before the next
		// is sent, and their order is the server's order; the response body is never read.
		c.getInputStream().close();
	}

	/** 登录后从主界面导航打开生意圈，等第一页 */
	private NiuListBaseAdapter<TopicInfo> open(int rows) {
		me = me != null ? me : server.getStore().addUser("13800000001", "secret", "张三");
		nav(signIn("13800000001", "secret"), R.string.title_circle);
		// next builds the circle screen and settles, so the first page request has already been
		// answered.
		circle = next(NiuCircleActivity.class);
		return rows(rows);
	}

	@SuppressWarnings("unchecked")
	private NiuListBaseAdapter<TopicInfo> rows(int n) {
		ListView lv = text(circle, R.id.listview);
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter and the
		// rows live in the adapter it wraps.
		NiuListBaseAdapter<TopicInfo> a = (NiuListBaseAdapter<TopicInfo>) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The wait is for an exact count. If the list grows past n without stopping on it, waitFor
		// times out after 15 seconds.
		waitFor(() -> a.getData().size() == n);
		return a;
	}

	/** 第 i 条动态的行 */
	private View row(int i) {
		ListView lv = text(circle, R.id.listview);
		// ListView positions count the header views first, so item i sits at i plus the header
		// count. A null convertView makes the adapter build a new row view on each call.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String content(View row) {
		// The post text is the first child of the desc_content_tv container.
		return ((TextView) ((ViewGroup) row.findViewById(R.id.desc_content_tv)).getChildAt(0)).getText().toString();
	}

	@Test
	public void browseRefreshPageBackAndFilterByTopic() throws Exception {
		other = server.getStore().addUser("13800000002", "secret", "李四");
		post(other, "#冷链# 北京到上海");
		for (int i = 1; i <= 20; i++) {
			post(other, "帖子" + i);
		}
		// 21 posts exist, newest first, and the first page holds 20. So the topic post, made
		// first, is left for the next page.
		NiuListBaseAdapter<TopicInfo> a = open(20);
		assertEquals("帖子20", content(row(0)));

		// 翻到底：取更早的一页
		ListView lv = text(circle, R.id.listview);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> a.getFooterView() != null && lv.getLastVisiblePosition() == lv.getCount() - 1);
		// The list is already on its last row with the footer present, and the scroll-state
		// callback is then called by hand; that is what triggers the older page, so 20 + 1 gives
		// 21.
		circle.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		rows(21);
		assertEquals("#冷链# 北京到上海", a.getData().get(20).getContent());

		// 下拉：新发的在最前
		post(other, "新帖");
		circle.onRefresh();
		waitFor(() -> "新帖".equals(a.getData().get(0).getContent()));
		// The refresh puts the new post in front of the 21 already shown, giving 22 rows.
		assertEquals(22, a.getData().size());

		// 点行内话题：只剩该话题的动态，列表头显示话题；点“全部”恢复为最新一页，不留筛选时的行
		row(21).findViewById(R.id.tv_topic_key).performClick();
		// Row 21 is the oldest post and the only one with the topic, so filtering leaves 1 row.
		rows(1);
		assertEquals("#冷链#", ((TextView) circle.findViewById(R.id.btnTopicKey)).getText().toString());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.item_container).getVisibility());
		circle.findViewById(R.id.btnAll).performClick();
		waitFor(() -> a.getData().size() > 1);
		// 22 posts exist and a page is 20. So the reset page runs from the newest post at index 0
		// to 帖子2 at index 19, and the two oldest no longer show.
		assertEquals(20, a.getData().size());
		assertEquals("新帖", a.getData().get(0).getContent());
		assertEquals("帖子2", a.getData().get(19).getContent());

		// 断网时下拉：已显示的动态照旧，不被错误页盖住
		shadowOf((ConnectivityManager) circle.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		circle.onRefresh();
		assertEquals(View.GONE, circle.findViewById(R.id.error_layout).getVisibility());
		assertEquals(20, a.getData().size());
	}

	@Test
	public void writePostWithImageAndHotTag() throws Exception {
		other = server.getStore().addUser("13800000002", "secret", "李四");
		post(other, "#冷链# 求车");
		// There is one existing post with a topic, so the compose screen's hot-tag view is
		// expected to show one tag.
		open(1);
		circle.findViewById(R.id.btn_add_activity).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The compose screen is built from the for-result intent, so its result can be handed back
		// to the circle screen by hand at the end.
		Intent req = shadowOf(circle).getNextStartedActivityForResult().intent;
		ActivityController<AddCircleMsgActivity> c = Robolectric.buildActivity(AddCircleMsgActivity.class, req).setup();
		AddCircleMsgActivity add = c.get();
		TagListView tags = text(add, R.id.hottagview);
		waitFor(() -> tags.getChildCount() == 1);

		// 空的不发
		add.findViewById(R.id.btn_text_activity).performClick();
		assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());

		EditText et = text(add, R.id.et_content);
		et.setText("有车吗");
		// Tapping the tag appends a space and the tag to the text: 有车吗 becomes 有车吗 #冷链#.
		tags.getChildAt(0).performClick();
		assertEquals("有车吗 #冷链#", et.getText().toString());

		// 点添加格取图：离开再回来时载入
		GridView grid = text(add, R.id.noScrollgridview);
		// Index 0 of the grid is the add cell. The next line picks the second entry of the sheet
		// that opens.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(1).performClick();
		// A temporary file with a few bytes is the image path returned to the screen below.
		File f = File.createTempFile("photo", ".png");
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2 });
		// Stopping first, then restarting after receiveResult, reproduces leaving for the picker
		// and coming back. The grid is then expected to reach 2 items.
		c.pause().stop();
		shadowOf(add).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", f.getPath()));
		c.restart().resume();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		add.findViewById(R.id.btn_text_activity).performClick();
		waitFor(add::isFinishing);
		// The two activities were built separately, so the compose result is passed to the circle
		// screen explicitly. The circle list then holds 2 rows.
		shadowOf(circle).receiveResult(req, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		NiuListBaseAdapter<TopicInfo> a = rows(2);
		assertEquals("有车吗 #冷链#", a.getData().get(0).getContent());
		assertEquals("张三", a.getData().get(0).getUserSimpleInfo().getUserName());
		// The image URL must point at the loopback stub, on any port, with a path under files.
		assertTrue(a.getData().get(0).getArrImageURL().matches("http://127.0.0.1:\\d+/files/\\S+"));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_image).getVisibility());
	}

	@Test
	public void likeReplyAndDeleteOwnPost() throws Exception {
		other = server.getStore().addUser("13800000002", "secret", "李四");
		me = server.getStore().addUser("13800000001", "secret", "张三");
		post(other, "有车吗");
		post(me, "我的帖子");
		NiuListBaseAdapter<TopicInfo> a = open(2);
		// The own post was made last, so it is newest and sits at row 0; only that row shows the
		// delete control.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_del).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.tv_del).getVisibility());

		// 赞、回复别人的最后一条，刷新后都在
		row(1).findViewById(R.id.btn_Like).performClick();
		row(1).findViewById(R.id.btn_comment).performClick();
		// Runs 600 ms of delayed main-thread work queued by the comment click, after which the
		// reply bar must be visible.
		advance(600);
		assertEquals(View.VISIBLE, circle.findViewById(R.id.rl_bottom).getVisibility());
		((EditText) text(circle, R.id.et_sendcomment)).setText("我有车");
		circle.findViewById(R.id.btn_reply).performClick();
		// Sending a reply does not add a row to the feed.
		assertEquals(2, a.getData().size());
		waitFor(() -> circle.findViewById(R.id.rl_bottom).getVisibility() == View.GONE);
		settle();	// 赞也已存下
		circle.onRefresh();
		// After refresh, the other user's post must carry one reply and a like flag of 1, which
		// shows both were saved on the server.
		waitFor(() -> a.getData().get(1).getArrTopicInfo().size() == 1 && a.getData().get(1).getIsLike() == 1);
		View r = row(1);
		assertEquals("张三", ((TextView) r.findViewById(R.id.tv_like)).getText().toString());
		ListView replies = (ListView) r.findViewById(R.id.lv_comments_details);
		// A reply renders as the replier's name, a full-width colon, then the text.
		assertEquals("张三：我有车", ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());

		// 删自己的
		row(0).findViewById(R.id.tv_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
		// The row disappears locally right after confirming, before the server's success toast.
		// The refresh afterwards checks that the server dropped it too.
		assertEquals(1, a.getData().size());
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		circle.onRefresh();
		waitFor(() -> a.getData().size() == 1 && "有车吗".equals(a.getData().get(0).getContent()));
	}

	@Test
	public void singleImageOpensItsOwnPicture() throws Exception {
		// 两条单图动态都已绑定：点第一条的图，看的是它自己的图，从第 0 张起
		other = server.getStore().addUser("13800000002", "secret", "李四");
		post(other, "甲", "a.jpg");
		post(other, "乙", "b.jpg");
		NiuListBaseAdapter<TopicInfo> a = open(2);
		View first = row(0);
		row(1);
		first.findViewById(R.id.iv_image).performClick();
		Intent show = nextIntent();
		assertEquals(ViewPagerImageShower.class.getName(), show.getComponent().getClassName());
		// The viewer gets start index 0 and a list holding only this post's one image URL.
		assertEquals(0, show.getIntExtra("BigImgUrlID", -1));
		assertEquals(java.util.Arrays.asList(a.getData().get(0).getArrImageURL()), show.getStringArrayListExtra("BigImgUrlList"));
	}

	@Test
	public void discoveryNearbyAfterFixAndScan() {
		server.getStore().addUser("13800000001", "secret", "张三");
		MainActivity main = signIn("13800000001", "secret");
		RadioGroup tabs = text(main, R.id.main_tab_group);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every tab whose text matches the discovery title is clicked, and getCurrentFragment
			// then returns that tab's page.
			if (main.getString(R.string.title_discovery).equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		View page = main.getCurrentFragment().getView();
		// Permissions are granted before any nearby page is opened.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// ids and keywords are paired by index: each button's page must search with the keyword at
		// the same position.
		int[] ids = { R.id.btn_activity_logistics_park, R.id.btn_activity_parking_lot, R.id.btn_activity_gas_station, R.id.btn_activity_auto_parts };
		String[] keywords = { "物流园", "停车场", "加油站,中石油,中石化", "汽修,汽配" };
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).performClick();
			ActivityController<ShowUrlActivity> c = Robolectric.buildActivity(ShowUrlActivity.class, nextIntent()).setup();
			ShowUrlActivity show = c.get();
			if (i == 0) {
				c.pause().resume();	// 定位到之前被暂停（锁屏）又回来：仍要定位
			}
			WebView web = text(show, R.id.webview);
			// Before a fix arrives, the page has loaded no URL.
			assertEquals(null, shadowOf(web).getLastLoadedUrl());
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLongitude(116.4);
			fix.setLatitude(39.9);
			// The fix has longitude 116.4 and latitude 39.9. The loaded URL's locations parameter
			// carries them as 116.4,39.9, longitude first.
			shadowOf(lm).simulateLocation(fix);
			waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			android.net.Uri url = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl());
			assertEquals("116.4,39.9", url.getQueryParameter("locations"));
			assertEquals(keywords[i], url.getQueryParameter("keywords"));
			// Finishing the page lets the next button start its page fresh.
			show.finish();
		}

		// 扫一扫：扫到运单签收码打开扫码签收
		page.findViewById(R.id.btn_activity_qr_code).performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, nextIntent()).setup().get();
		// The capture screen starts the scan intent for a result as soon as it is set up. The
		// scanned string is then fed back to it.
		Intent scan = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scanned text is query-style. The processing screen must receive dispatchID D9 taken
		// from it, fromScan true, and the SERVICE extra of 609 checked below.
		shadowOf(capture).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "dispatchID=D9&optType=2"));
		Intent process = nextIntent();
		assertEquals(DispatchProcessActivity.class.getName(), process.getComponent().getClassName());
		assertEquals("D9", process.getStringExtra("dispatchID"));
		assertEquals(609, process.getIntExtra("SERVICE", 0));
		assertTrue(process.getBooleanExtra("fromScan", false));
	}
}
