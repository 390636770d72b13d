/*
 * Lists chat contacts, skipping usernames that start with "item_", using display names from the
 * local user DAO. Tapping one either sends a share text message to that contact, or requests their
 * profile via service 113 and returns their name and mobile as LINKMAN. contacts and the adapter's
 * names are filled in the same loop, so one list position indexes both.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个好友。is_share 为真时把货源、订单或运单（type 1/2/3，start、end、id）作为消息发给他；
 * 否则用 113 取他的手机号，以 LINKMAN 返回
 */
public class PickContactsActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Kept parallel to the adapter's names, so the position from onItemClick indexes it directly.
	 */
	protected List<User> contacts = new ArrayList<User>();
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		});
		UserDao dao = new UserDao(this);
		List<String> names = new ArrayList<String>();
		for (String username : NiuHXSDKHelper.getInstance().getContactList().keySet()) {
			// Skipped entries go into neither list, which keeps the two aligned.
			if (username.startsWith("item_"))
				continue;
			User user = dao.getContact(username);
			contacts.add(user);
			// Falls back to the username when the stored display name is empty.
			names.add(TextUtils.isEmpty(user.getNiuName()) ? username : user.getNiuName());
		}
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, itemLayout(), names));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Subclasses may override the row layout; ArrayAdapter with only a resource ID needs the
	 * layout's root to be a TextView.
	 */
	protected int itemLayout() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = contacts.get(position);
		Intent in = getIntent();
		if (in.getBooleanExtra("is_share", false)) {
			// The type extra indexes the string array, defaulting to 1, the second entry.
			String type = getResources().getStringArray(R.array.contacts_share_types)[in.getIntExtra("type", 1)];
			// The share text is built from the type label and the start, end and id extras.
			String text = getString(R.string.contacts_share, type, in.getStringExtra("start"), in.getStringExtra("end"), in.getStringExtra("id"));
			EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, user.getUsername()));
			// The toast and finish follow the send call directly, without waiting for any delivery
			// callback.
			Toast.makeText(this, R.string.contacts_sent, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			NiuDataParser parser = new NiuDataParser(113);
			// The chat username is used as the server user ID.
			parser.setData("userID", user.getUsername());
			new NiuAsyncHttp(113, this).doCommunicate(parser.getData());
		}
	}

	public void setResultJsonData(JsonObject resultData) {
		JsonObject body = resultData != null ? (JsonObject) resultData.get("body") : null;
		// A failure alerts with the body, which may be null, and the screen stays open.
		if (body == null || body.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, body);
			return;
		}
		// Only the name and mobile from the returned user info are copied into the result.
		UserInfo userInfo = Utils.getObjectFromJson(body.getAsJsonObject("content").get("userInfo"), UserInfo.class);
		LinkmanInfo linkman = new LinkmanInfo();
		linkman.setName(userInfo.getUserName());
		linkman.setMobile(userInfo.getMobile());
		setResult(RESULT_OK, new Intent().putExtra("LINKMAN", linkman));
		finish();
	}
}
