/*
 * Fetches public groups from the chat server on a background thread, shows their names, and sends
 * a join application for the tapped group. Both network calls go through run(Job), which runs a
 * Job on a new thread and toasts its returned string or its exception's message on the UI thread.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupInfo;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群：列出服务器上的公开群，点一个发入群申请（访问网络的调用都在线程里）
 */
public class PublicGroupsActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Empty until the fetch completes, then replaced by the server list; names are added to the
	 * adapter in the same order, so adapter positions index this list.
	 */
	private List<EMGroupInfo> groups = new ArrayList<EMGroupInfo>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		run(new Job() {
			public String run() throws Exception {
				// A single page of up to 200 groups is requested, with a null cursor.
				final List<EMGroupInfo> data = EMClient.getInstance().groupManager().getPublicGroupsFromServer(200, null).getData();
				runOnUiThread(new Runnable() {
					public void run() {
						// The list and the adapter are updated together on the UI thread so
						// positions stay aligned for onItemClick.
						groups = data;
						for (EMGroupInfo group : data)
							adapter.add(group.getGroupName());
					}
				});
				// Returning null means success with nothing to toast.
				return null;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String groupId = groups.get(position).getGroupId();
		run(new Job() {
			public String run() throws Exception {
				EMClient.getInstance().groupManager().applyJoinToGroup(groupId,
						getString(R.string.contacts_reason, NiuApplication.getInstance().getCurrentUserName()));
				return getString(R.string.contacts_join_sent);
			}
		});
	}

	/**
	 * Contract: return text to toast, or null for none; a thrown exception's message is toasted
	 * instead.
	 */
	interface Job {
		String run() throws Exception;
	}

	// 在线程里执行，结果或错误信息以 Toast 显示
	private void run(final Job job) {
		new Thread(new Runnable() {
			public void run() {
				String msg;
				try {
					msg = job.run();
				} catch (Exception e) {
					msg = e.getMessage();
				}
				final String text = msg;
				// Nothing is shown when the job returns null or the exception has no message.
				if (text != null)
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PublicGroupsActivity.this, text, Toast.LENGTH_SHORT).show();
						}
					});
			}
		}).start();
	}
}
