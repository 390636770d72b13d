/*
 * Covers contacts, friend requests, groups and chat on branch 4, using two backends: the stub
 * server's store for app accounts and an in-process chat client reached through EMClient. Chat
 * state is static, so resetChatServer empties its accounts and groups maps and logs out before
 * each test. It runs after the base class's startBackend, because JUnit runs superclass @Before
 * methods first. befriend makes friendships directly on the chat side, contacts signs a user in
 * through the UI and opens the contacts tab, and names reads the display names out of the list
 * adapter. Several tests switch users by calling contacts again.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.activity.AddContactActivity;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.activity.AddMobileContactActivity;
import com.pelvomex.xiaoniuandroid.activity.ChatActivity;
import com.pelvomex.xiaoniuandroid.activity.ColleagueActivity;
import com.pelvomex.xiaoniuandroid.activity.GroupActivity;
import com.pelvomex.xiaoniuandroid.activity.GroupPickContactsActivity;
import com.pelvomex.xiaoniuandroid.activity.InfoDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.NewFriendActivity;
import com.pelvomex.xiaoniuandroid.activity.PaisanActivity;
import com.pelvomex.xiaoniuandroid.activity.TradePurviewActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.ContactsAdapter;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 通讯录、群组与聊天（版本 4）：联系人列表与搜索、加好友、资料页聊天与删除、群聊、交易权限申请
 */
public class ContactsTest extends AppTestBase {
	/**
	 * Ignores every outcome, so chat calls made with it are not checked for success.
	 */
	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String error) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	@Before
	public void resetChatServer() throws Exception {
		// 聊天替身在进程内是静态的，各测试的用户ID又相同，先清空
		Class<?> store = Class.forName("com.hyphenate.chat.EMStore");
		// Only accounts and groups are cleared. get(null) reads them as static fields.
		for (String name : new String[] { "accounts", "groups" }) {
			Field f = store.getDeclaredField(name);
			f.setAccessible(true);
			((Map<?, ?>) f.get(null)).clear();
		}
		EMClient.getInstance().logout(true, null);
		// Branch 4 is set before any test signs in, so signIn picks MainWorldActivity.
		setBranch(4);
	}

	/**
	 * The store's userID is lower-cased to form the chat account name; befriend upper-cases it
	 * back for the password.
	 */
	private String user(String mobile, String name) {
		return server.getStore().addUser(mobile, "pw", name).get("userID").getAsString().toLowerCase();
	}

	// 两人在聊天服务器上互为好友（各自手机上的操作）；聊天密码是原样的用户ID
	private void befriend(String a, String b) throws Exception {
		// Order matters: the first user's invitation must exist before the second signs in to
		// accept it. The final logout leaves no chat session for the app to inherit.
		EMClient.getInstance().login(a, a.toUpperCase(), NONE);
		EMClient.getInstance().contactManager().addContact(b, "");
		EMClient.getInstance().login(b, b.toUpperCase(), NONE);
		EMClient.getInstance().contactManager().acceptInvitation(a);
		EMClient.getInstance().logout(true, null);
	}

	// 退出上一个用户，以该手机号登录，打开通讯录页签
	private ContactsFragment contacts(String mobile) {
		// Clearing the stored token and the chat session returns the app to a signed-out state, so
		// contacts can be called again in the same test to switch user.
		app.getSharedPreferencesUtils().saveSharedPreferences("token", "");
		EMClient.getInstance().logout(true, null);
		MainActivity main = signIn(mobile, "pw");
		RadioGroup tabs = main.findViewById(R.id.main_tab_group);
		// Every tab whose label matches the contacts title is clicked. The fragment returned is
		// whichever page is current afterwards.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((RadioButton) tabs.getChildAt(i)).getText().equals(main.getString(R.string.contacts_tab)))
				tabs.getChildAt(i).performClick();
		}
		return (ContactsFragment) main.getCurrentFragment();
	}

	private static List<String> names(ContactsFragment f) {
		ListAdapter a = ((ListView) f.getView().findViewById(R.id.listView)).getAdapter();
		// The contact rows sit behind list header views, so the wrapped ContactsAdapter is read,
		// not the list's own adapter.
		ContactsAdapter c = (ContactsAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < c.getCount(); i++)
			l.add(c.getItem(i).getNiuName());
		return l;
	}

	/**
	 * Measures and lays out the decor view exactly 480 pixels wide at the given height, so views
	 * get real sizes. The index bar's touch maths and the list's visible position depend on them.
	 */
	private static void layout(Activity a, int height) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, height);
	}

	@Test
	public void contactListSortedWithIndexBarSearchAndHeaderEntries() throws Exception {
		String me = user("13800000001", "我");
		String[] names = { "张三", "李四", "王五", "阿明", "赵六", "周七" };
		// Each of the six new users, with mobiles ending in 0 to 5, becomes a chat friend of the
		// user who signs in.
		for (int i = 0; i < names.length; i++)
			befriend(me, user("1390000000" + i, names[i]));
		ContactsFragment f = contacts("13800000001");
		waitFor(() -> names(f).size() == 6);
		// 按拼音首字母排序，同字母的先后不定
		assertEquals(Arrays.asList("阿明", "李四", "王五"), names(f).subList(0, 3));
		assertTrue(names(f).containsAll(Arrays.asList("张三", "赵六", "周七")));
		View v = f.getView();
		assertEquals("6位联系人", ((TextView) v.findViewById(R.id.contacts_count_text)).getText().toString());

		// 索引条：按住 L，列表从李四起
		layout(f.getActivity(), 480);
		SideBar bar = v.findViewById(R.id.sidrbar);
		// 11.5 slot heights down is the centre of slot index 11 of SideBar.LETTERS, which the
		// assertion below expects to be L.
		float y = 11.5f * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Laying out again makes the scroll caused by the touch show in getFirstVisiblePosition.
		layout(f.getActivity(), 480);
		assertEquals("L", ((TextView) v.findViewById(R.id.dialog)).getText().toString());
		// The expected position 2 is one past the L contact's adapter index 1, because the list's
		// header row comes first.
		assertEquals(2, ((ListView) v.findViewById(R.id.listView)).getFirstVisiblePosition());

		// 搜索：名字里有“王”的只有王五，列表头全藏；“同”只留同事、同乡两个入口
		EditText query = v.findViewById(R.id.query);
		query.setText("王");
		waitFor(() -> names(f).equals(Arrays.asList("王五")));
		// With a query, the groups entry in the header is hidden and the count text follows the
		// filtered list.
		assertEquals(View.GONE, v.findViewById(R.id.item_groups_layout).getVisibility());
		assertEquals("1位联系人", ((TextView) v.findViewById(R.id.contacts_count_text)).getText().toString());
		query.setText("同");
		// Header entries are filtered by their own titles, separately from the contact list, which
		// is empty here.
		waitFor(() -> names(f).isEmpty());
		assertEquals(View.VISIBLE, v.findViewById(R.id.item_paisan_layout).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.item_new_friend_layout).getVisibility());
		query.setText("");
		waitFor(() -> names(f).size() == 6);
		// Clearing the query restores all six contacts and the hidden entries.
		assertEquals(View.VISIBLE, v.findViewById(R.id.item_groups_layout).getVisibility());

		// 列表头各入口与添加按钮
		int[] ids = { R.id.item_add_mobile_layout, R.id.item_new_friend_layout, R.id.item_colleague_layout, R.id.item_paisan_layout,
				R.id.item_trade_purview_layout, R.id.item_groups_layout, R.id.btn_add_activity };
		// Paired with ids by index. The trade-purview entry opens NewFriendActivity, the same
		// screen as the new-friend entry.
		Class<?>[] screens = { AddMobileContactActivity.class, NewFriendActivity.class, ColleagueActivity.class, PaisanActivity.class,
				NewFriendActivity.class, GroupActivity.class, AddContactActivity.class };
		for (int i = 0; i < ids.length; i++) {
			v.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
		}
	}

	@Test
	public void upgradePromptKeepsSignInOpenAndRefusedChatSignInCanBeRetried() {
		String me = user("13800000001", "张三");
		// With this version set on the stub, the login is expected to raise the app's NiuDialog
		// and keep the login screen open.
		server.setCompatibleVersion("2.9.0");
		UserCenterLoginActivity login = toLogin();
		((EditText) login.findViewById(R.id.Mobile)).setText("13800000001");
		((EditText) login.findViewById(R.id.Password)).setText("pw");
		login.findViewById(R.id.btnLogin).performClick();
		// 有新版本：留在登录页等用户选；忽略后再登录
		waitFor(() -> app.getNiuDialog() != null);
		// settle lets any reply still in flight be delivered before the check, so it cannot finish
		// the login screen afterwards unseen.
		settle();
		assertFalse(login.isFinishing());
		// niu_dialog_other dismisses the prompt, and the login is retried by the button further
		// down.
		app.getNiuDialog().findViewById(R.id.niu_dialog_other).performClick();
		// 聊天服务器拒绝登录（帐号的密码不同）：提示，登录按钮可再点
		EMClient.getInstance().login(me, "other", NONE);
		// Signing in once with another password and logging out leaves the chat account behind.
		// The app's own chat sign-in with the real password is then refused.
		EMClient.getInstance().logout(true, null);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.getString(R.string.login_failure_failde_hx).equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the button must be enabled again and the screen still open, so the
		// user can retry.
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void addContactByMobileOtherSideAcceptsAndBothListsShowIt() {
		user("13800000001", "张三");
		String li = user("13800000002", "李四");
		ContactsFragment f = contacts("13800000001");
		f.getView().findViewById(R.id.btn_add_activity).performClick();
		AddContactActivity add = next(AddContactActivity.class);
		((EditText) add.findViewById(R.id.query)).setText("13800000002");
		add.findViewById(R.id.btn_search).performClick();
		ListView list = add.findViewById(R.id.list);
		// The search is expected to give three adapter rows, and the found user is rendered from
		// index 2.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.itemTv)).getText().toString());
		row.findViewById(R.id.agreeBtn).performClick();
		AddContactVerifyActivity verify = next(AddContactVerifyActivity.class);
		// The request reason is prefilled with 我是 followed by the sender's name.
		assertEquals("我是张三", ((EditText) verify.findViewById(R.id.reason)).getText().toString());
		verify.findViewById(R.id.btn_send).performClick();
		waitFor(verify::isFinishing);
		assertEquals(add.getString(R.string.contacts_request_sent), ShadowToast.getTextOfLatestToast());

		// 李四登录：新的朋友有一条未读申请，同意后张三出现在通讯录
		ContactsFragment g = contacts("13800000002");
		// After switching to the receiver, the new-friend badge counts one unread request.
		TextView badge = g.getView().findViewById(R.id.unread_msg_number);
		assertEquals("1", badge.getText().toString());
		g.getView().findViewById(R.id.item_new_friend_layout).performClick();
		NewFriendActivity friends = next(NewFriendActivity.class);
		ListView requests = friends.findViewById(R.id.list);
		waitFor(() -> "张三".equals(((TextView) requests.getAdapter().getView(0, null, requests).findViewById(R.id.itemTv)).getText().toString()));
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.agreeBtn).performClick();
		// The accept is awaited through NiuHXSDKHelper's contact map before refresh, so the
		// refreshed list can include the sender.
		waitFor(() -> NiuHXSDKHelper.getInstance().getContactList().containsKey("u1"));
		g.refresh();
		waitFor(() -> names(g).equals(Arrays.asList("张三")));

		// 张三再登录：李四也在他的通讯录里
		ContactsFragment h = contacts("13800000001");
		// After signing in again, the sender's own list has the new friend, and the helper's map
		// holds the receiver's chat ID.
		waitFor(() -> names(h).equals(Arrays.asList("李四")));
		assertTrue(NiuHXSDKHelper.getInstance().getContactList().containsKey(li));
	}

	@Test
	public void profileChatsWithContactAndDeletesIt() throws Exception {
		String me = user("13800000001", "张三"), li = user("13800000002", "李四");
		befriend(me, li);
		ContactsFragment f = contacts("13800000001");
		waitFor(() -> names(f).size() == 1);
		ListView lv = f.getView().findViewById(R.id.listView);
		// Position 1 is used because the list header holds position 0 and the only contact follows
		// it.
		lv.performItemClick(null, 1, 0);
		InfoDetailActivity info = next(InfoDetailActivity.class);
		TextView btn = info.findViewById(R.id.btnAddOrSendMsg);
		// The button becomes visible once the profile has loaded, and for a friend it reads as
		// send message.
		waitFor(() -> btn.getVisibility() == View.VISIBLE);
		assertEquals("李四", ((TextView) info.findViewById(R.id.Name)).getText().toString());
		assertEquals(info.getString(R.string.button_send_msg), btn.getText().toString());

		btn.performClick();
		ChatActivity chat = next(ChatActivity.class);
		((EditText) chat.findViewById(R.id.chat_input)).setText("明天装货");
		chat.findViewById(R.id.btn_send).performClick();
		ListView msgs = chat.findViewById(R.id.list);
		// A sent message is listed as 我： plus the text, and the check runs at once without
		// waiting.
		assertEquals("我：明天装货", msgs.getAdapter().getItem(0));

		// The profile screen is still alive under the chat screen, so its delete button can be
		// pressed. Afterwards both the helper's map and the chat server's list must drop the
		// contact.
		info.findViewById(R.id.btnDelContact).performClick();
		waitFor(info::isFinishing);
		assertFalse(NiuHXSDKHelper.getInstance().getContactList().containsKey(li));
		assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().isEmpty());
	}

	@Test
	public void pullToRefreshEndsWhenNameMissingOrSyncOrNameQueryFails() throws Exception {
		// 聊天好友里有个业务后台已没有的帐号，问不到名字
		String me = user("13800000001", "张三"), li = user("13800000002", "李四");
		befriend(me, li);
		befriend(me, "u99");
		ContactsFragment f = contacts("13800000001");
		android.support.v4.widget.SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_layout);
		// onRefresh is called directly. The spinner must stop even though one friend's name cannot
		// be resolved, and that friend is left out of the list.
		f.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		assertEquals(Arrays.asList("李四"), names(f));
		// 与聊天服务器同步失败（已掉线）
		EMClient.getInstance().logout(true, null);
		// The app is logged out of chat, so syncing with the chat server fails; the spinner must
		// still stop.
		f.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		// 问名字失败（登录已过期）；之后还能再拉
		EMClient.getInstance().login(me, me.toUpperCase(), NONE);
		// An unknown service token makes the name query fail. The final wait also needs the swipe
		// enabled again, so a later pull is possible.
		app.setServiceToken("expired");
		f.onRefresh();
		waitFor(() -> !swipe.isRefreshing() && swipe.isEnabled());
	}

	@Test
	public void groupCreatedWithPickedContactsAndOpenedForChat() throws Exception {
		String me = user("13800000001", "张三");
		String li = user("13800000002", "李四"), wang = user("13800000003", "王五");
		befriend(me, li);
		befriend(me, wang);
		ContactsFragment f = contacts("13800000001");
		waitFor(() -> names(f).size() == 2);
		f.getView().findViewById(R.id.item_groups_layout).performClick();
		GroupActivity groups = next(GroupActivity.class);
		ListView list = groups.findViewById(R.id.list);
		// Before any group is created, the groups list already has 2 adapter rows.
		assertEquals(2, list.getAdapter().getCount());

		groups.findViewById(R.id.btn_add_activity).performClick();
		Intent pickIntent = nextIntent();
		// The pick screen is built from the intent by hand, so its result can be passed back to
		// the groups screen below.
		GroupPickContactsActivity pick = org.robolectric.Robolectric.buildActivity(GroupPickContactsActivity.class, pickIntent).setup().get();
		ListView contacts = pick.findViewById(R.id.list);
		// The contacts at positions 0 and 1 are both ticked, giving two new members in the result.
		for (int i = 0; i < 2; i++)
			contacts.performItemClick(null, i, 0);
		pick.findViewById(R.id.btn_add_activity).performClick();
		assertEquals(2, shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers").length);
		shadowOf(groups).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		// Handing the result to the groups screen creates the group, which appears as a third row
		// at index 2.
		waitFor(() -> list.getAdapter().getCount() == 3);

		list.performItemClick(null, 2, 0);
		ChatActivity chat = next(ChatActivity.class);
		// 群名是前两位成员的名字
		String title = ((TextView) chat.findViewById(R.id.activity_title)).getText().toString();
		// Either order is accepted, because the order of the two member names is not fixed.
		assertTrue(title, title.equals("李四、王五") || title.equals("王五、李四"));
		((EditText) chat.findViewById(R.id.chat_input)).setText("大家好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("我：大家好", ((ListView) chat.findViewById(R.id.list)).getAdapter().getItem(0));
		// 群里其他人的会话收到这条消息
		EMClient.getInstance().login(li, li.toUpperCase(), NONE);
		EMClient.getInstance().chatManager().loadAllConversations();
		assertEquals(1, EMClient.getInstance().chatManager().getUnreadMsgsCount());
	}

	@Test
	public void userListsOfServiceOneSixteen() {
		Store s = server.getStore();
		// Both users exist in the store, and the goods and quotation records are added straight to
		// its lists.
		JsonObject me = s.addUser("13800000001", "pw", "张三"), li = s.addUser("13800000002", "pw", "李四");
		// 李四对张三的货源报过价：一条交易权限申请
		JsonObject goods = new JsonObject(), quote = new JsonObject();
		goods.addProperty("goodsID", "G1");
		// goodsID G1 ties the quotation to the goods: the goods belongs to the first user and the
		// quote to the second. So the first user's trade-purview list should hold one entry, the
		// quoter.
		goods.add("trustorInfo", Store.userInfo(me));
		quote.addProperty("goodsID", "G1");
		quote.add("userInfo", Store.userInfo(li));
		s.list("goods").add(goods);
		s.list("quotation").add(quote);
		ContactsFragment f = contacts("13800000001");
		f.getView().findViewById(R.id.btn_add_activity).performClick();
		AddContactActivity add = next(AddContactActivity.class);
		((ListView) add.findViewById(R.id.list)).performItemClick(null, 1, 0);
		TradePurviewActivity trade = next(TradePurviewActivity.class);
		waitFor(() -> trade.getListData().size() == 1);
		assertEquals("李四", ((com.pelvomex.xiaoniuandroid.model.UserAbstractInfo) trade.getListData().get(0)).getUserName());
		// 向他发交易权限申请
		ListView tl = ((PullToRefreshListView) trade.findViewById(R.id.trade_purview_list)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) tl.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, tl).findViewById(R.id.agreeBtn).performClick();
		AddContactVerifyActivity verify = next(AddContactVerifyActivity.class);
		verify.findViewById(R.id.btn_send).performClick();
		waitFor(verify::isFinishing);

		// 没有实名（身份证号）时找不到同乡，提示去实名
		((ListView) add.findViewById(R.id.list)).performItemClick(null, 0, 0);
		PaisanActivity paisan = next(PaisanActivity.class);
		waitFor(() -> app.getNiuDialog() != null);
		assertTrue(paisan.getListData().isEmpty());

		// 李四登录：申请在“交易权限”下，不在“新的朋友”
		ContactsFragment g = contacts("13800000002");
		// The request is counted under trade purview: the new-friend badge stays INVISIBLE and the
		// trade badge shows 1.
		assertEquals(View.INVISIBLE, g.getView().findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals("1", ((TextView) g.getView().findViewById(R.id.trade_unread_msg_number)).getText().toString());
		g.getView().findViewById(R.id.item_trade_purview_layout).performClick();
		NewFriendActivity requests = next(NewFriendActivity.class);
		ListView rl = requests.findViewById(R.id.list);
		waitFor(() -> "张三".equals(((TextView) rl.getAdapter().getView(0, null, rl).findViewById(R.id.itemTv)).getText().toString()));
		// The request is listed under the sender's name with the default 我是 reason.
		assertEquals("我是张三", ((TextView) rl.getAdapter().getView(0, null, rl).findViewById(R.id.itemDescTv)).getText().toString());
	}
}
