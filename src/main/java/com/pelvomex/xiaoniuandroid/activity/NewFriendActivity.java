/*
 * Shows the stored invite messages of one type, either new-friend requests or trade-permission
 * requests, and lets the user accept each one. Names and avatars are filled in later from a server
 * lookup. onCreate reads the type, loads the messages from the DAO and builds an inline adapter,
 * then sends one service-114 request listing every sender ID. setResultJsonData fills the users
 * map from the reply and redraws the list. accept runs the chat SDK call on a worker thread and
 * then redraws, so each row's agree/added state is checked again against the contact list. Both
 * back paths return RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友 / 交易权限申请（extra "Type" 为 InviteMessage.MessageType 的序号）：收到的申请，可同意；
 * 申请人的名字头像用 114 取
 */
public class NewFriendActivity extends NiuBaseActivity {
	/**
	 * Loaded once in onCreate and never reloaded; the adapter reads it by position.
	 */
	private List<InviteMessage> msgs;
	/**
	 * Keyed by lowercased user ID, and getView looks up with a lowercased sender, so a case
	 * difference between the invite and the server reply still matches. It is empty until the 114
	 * reply arrives, and until then rows show the raw sender ID.
	 */
	private Map<String, UserAbstractInfo> users = new HashMap<String, UserAbstractInfo>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		// The extra holds an enum ordinal, and a missing extra gives 0, the first MessageType
		// constant. The title is chosen next: NEWFRIEND gets the new-friend title and every other
		// type gets the trade-permission title.
		InviteMessage.MessageType type = InviteMessage.MessageType.values()[getIntent().getIntExtra("Type", 0)];
		((TextView) findViewById(R.id.activity_title)).setText(type == InviteMessage.MessageType.NEWFRIEND
				? R.string.contacts_new_friend : R.string.item_trade_purview);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// The message list is read before the adapter is created because getCount reads it.
		msgs = new InviteMessgeDao(this).getMessagesList(type);
		adapter = new BaseAdapter() {
			public int getCount() {
				return msgs.size();
			}

			public Object getItem(int position) {
				return msgs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, so every view below (name, reason, avatar, button
				// visibility, listener) is set on each call and no value from a previous row
				// survives.
				if (convertView == null)
					convertView = LayoutInflater.from(NewFriendActivity.this).inflate(R.layout.com_add_friend_item, parent, false);
				final InviteMessage msg = msgs.get(position);
				// The sender is lowercased to match the map keys; when the lookup misses, the row
				// shows the raw ID and a null avatar URL.
				UserAbstractInfo u = users.get(msg.getFrom().toLowerCase());
				((TextView) convertView.findViewById(R.id.itemTv)).setText(u != null ? u.getUserName() : msg.getFrom());
				((TextView) convertView.findViewById(R.id.itemDescTv)).setText(msg.getReason());
				UserUtils.setUserAvaterUrl(NewFriendActivity.this, u != null ? u.getPortraitPhotoUrl() : null,
						(ImageView) convertView.findViewById(R.id.avatar));
				// The check uses the sender as stored, not lowercased. When the sender is already
				// a contact, the agree button is hidden and the added label is shown; otherwise
				// the reverse.
				boolean added = NiuHXSDKHelper.getInstance().getContactList().containsKey(msg.getFrom());
				TextView agree = (TextView) convertView.findViewById(R.id.agreeBtn);
				agree.setText(R.string.contacts_agree);
				agree.setVisibility(added ? View.GONE : View.VISIBLE);
				convertView.findViewById(R.id.added_tv).setVisibility(added ? View.VISIBLE : View.GONE);
				agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						accept(msg.getFrom());
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		// Sender IDs are collected in list order and duplicates are kept; with no messages the
		// lookup is skipped entirely.
		List<String> ids = new ArrayList<String>();
		for (InviteMessage msg : msgs)
			ids.add(msg.getFrom());
		if (!ids.isEmpty()) {
			// One request covers all senders, for example IDs a and b become userIDs "a,b", with
			// up to 200 results.
			NiuDataParser parser = new NiuDataParser(114);
			parser.setData("userIDs", TextUtils.join(",", ids));
			parser.setData("pageSize", 200);
			new NiuAsyncHttp(114, this).doCommunicate(parser.getData());
		}
	}

	// 同意申请（访问网络，放在线程里）；成功后对方成为好友
	private void accept(final String from) {
		// The dialog is closed on the UI thread after the SDK call returns or fails.
		showWaitDialog();
		new Thread(new Runnable() {
			public void run() {
				String error = null;
				try {
					EMClient.getInstance().contactManager().acceptInvitation(from);
				} catch (Exception e) {
					// An exception with a null message leaves error null, so no toast appears for
					// it.
					error = e.getMessage();
				}
				final String msg = error;
				runOnUiThread(new Runnable() {
					public void run() {
						hideWaitDialog();
						if (msg != null)
							Toast.makeText(NewFriendActivity.this, msg, Toast.LENGTH_LONG).show();
						// The list is redrawn whether or not the accept succeeded, because each
						// row's state comes from the contact list.
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	public void setResultJsonData(JsonObject resultData) {
		// A missing body or a negative code is ignored silently, and rows keep showing raw IDs.
		JsonObject body = resultData != null ? (JsonObject) resultData.get("body") : null;
		if (body == null || body.get("code").getAsInt() < 0)
			return;
		ArrayList<UserAbstractInfo> list = Utils.getListFromJson(body.getAsJsonObject("content").getAsJsonArray("arrUserAbstractInfo"),
				new TypeToken<ArrayList<UserAbstractInfo>>() {}.getType());
		for (UserAbstractInfo u : list)
			users.put(u.getUserID().toLowerCase(), u);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// The system back key reports RESULT_OK just like the title-bar back button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
