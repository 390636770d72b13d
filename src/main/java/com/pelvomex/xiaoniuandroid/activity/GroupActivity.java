/*
 * Lists the chat groups known to the Hyphenate client and lets the user open a group chat or the
 * public group list. It also creates a new group from contacts picked in
 * GroupPickContactsActivity. initView, refresh and onResume each read the list from the client's
 * group manager and wrap it in a fresh GroupAdapter. Pulling down asks MainWorldActivity to fetch
 * groups from the server, and the SyncListener registered with HXSDKHelper reports the outcome and
 * triggers a delayed refresh. Group creation runs on a worker thread and returns to the UI thread
 * to close its progress dialog.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.GroupAdapter;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.List;

public class GroupActivity extends NiuBaseActivity
{
	public static final String TAG = "GroupActivity";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no such activity is alive.
	 */
	public static GroupActivity instance;
	private EditText query;
	private ImageButton clearSearch;
	/**
	 * Main-thread handler that SyncListener uses to delay the refresh after a successful sync.
	 */
	Handler handler = new Handler();
	/**
	 * Shown while a group is being created; the worker thread dismisses it through runOnUiThread.
	 */
	private ProgressDialog progressDialog;
	private SwipeRefreshLayout swipeRefreshLayout;

	private EmptyLayout mErrorLayout = null;
	private ListView groupListView = null;
	private GroupAdapter groupAdapter = null;

	protected List<EMGroup> grouplist;
	private SyncListener syncListener;

	// 创建群组
	public static final int ACTIVITY_NEW_GROUP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		instance = this;
		initView();
	}

	@Override
	public void onBackPressed()
	{
		// Back returns RESULT_OK with an empty queryEdt extra, the same result as the back button
		// set up in initView.
		Intent intent = new Intent();
		intent.putExtra("queryEdt", "");
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	private void initView()
	{
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("queryEdt", "");
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);

		View btn_Add_activity = findViewById(R.id.btn_add_activity);
		btn_Add_activity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(GroupActivity.this, GroupPickContactsActivity.class), ACTIVITY_NEW_GROUP);
			}
		});

		// Loaded before the adapter is built, so the list shows locally known groups at once,
		// before any server sync.
		grouplist = EMClient.getInstance().groupManager().getAllGroups();

		// 显示群列表
		groupListView = (ListView) findViewById(R.id.list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Only starts the fetch; the spinner is stopped by SyncListener when HXSDKHelper
				// reports the sync result.
				MainWorldActivity.asyncFetchGroupsFromServer();
			}
		});
		groupAdapter = new GroupAdapter(this, 1, grouplist, true);
		groupListView.setAdapter(groupAdapter);

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 1 opens the public groups screen, and other rows are offset by two, so
				// position 2 opens the chat for adapter item 0.
				if (position == 1)
				{
					startActivityForResult(new Intent(GroupActivity.this, PublicGroupsActivity.class), 0);
				}
				else
				{
					// 进入群聊
					Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
					// chatType 2 marks a group chat, which is identified by the groupId extra.
					intent.putExtra("chatType", 2);
					// it is group chat
					intent.putExtra("groupId", groupAdapter.getItem(position - 2).getGroupId());
					startActivityForResult(intent, 0);
				}
			}
		});
		groupListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Hides the keyboard on any touch; returning false lets the list still handle
				// scrolling and clicks.
				TDevice.hideSoftKeyboard(v);
				return false;
			}
		});

		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		syncListener = new SyncListener();
		// Paired with the removal in onDestroy. The first refresh runs right away from the local
		// group list.
		HXSDKHelper.getInstance().addSyncGroupListener(syncListener);
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		final String creatingMsg = getResources().getString(R.string.Is_to_create_a_group_chat);
		final String createFailedMsg = getResources().getString(R.string.Failed_to_create_groups);
		// Only a successful return from the contact picker creates a group; other results are
		// ignored.
		if (resultCode == RESULT_OK)
		{
			// 新建群组
			switch (requestCode)
			{
				case ACTIVITY_NEW_GROUP:
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(creatingMsg);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							String groupName = "";
							String desc = "";
							// The group name is built from the nicknames of the first two members,
							// joined by "、", so members a, b and c give nickA、nickB. desc stays
							// empty only if no members were picked.
							String[] members = data.getStringArrayExtra("newmembers");
							for (int i = 0; i < members.length; i++)
							{
								if (i < 2)
								{
									groupName = groupName + (i == 0 ? "" : "、") + UserUtils.getUserNicK(GroupActivity.this, members[i]);
								}

								desc = getString(R.string.group_desc_info);
							}

							try
							{
								EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
								// Caps the group at 200 members and makes joining need approval.
								// The invite reason is the current user id, then the invite text,
								// then the group name.
								option.maxUsers = 200;
								String reason = getString(R.string.invite_join_group);
								reason = EMClient.getInstance().getCurrentUser() + reason + groupName;
								option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;

								// This call can throw HyphenateException and runs on the worker
								// thread. On success the dialog closes and the list reloads; on
								// failure the error text is appended to the failure message.
								EMClient.getInstance().groupManager().createGroup(groupName, desc, members, reason, option);
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										progressDialog.dismiss();
										refresh();
									}
								});
							}
							catch (final HyphenateException e)
							{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										progressDialog.dismiss();
										Toast.makeText(GroupActivity.this, createFailedMsg + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();

					break;

				default:
					break;
			}
		}
	}

	/**
	 * refresh聊天列表
	 * 
	 */
	public void refresh()
	{
		// Does nothing until initView has created both the list view and the adapter.
		if (groupListView == null)
		{
			return;
		}
		if (groupAdapter == null)
		{
			return;
		}

		grouplist = EMClient.getInstance().groupManager().getAllGroups();
		// A new adapter is built over the fresh list rather than updating the old one.
		groupAdapter = new GroupAdapter(this, 1, grouplist, true);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the list each time the screen resumes, using the same steps as refresh.
		grouplist = EMClient.getInstance().groupManager().getAllGroups();
		groupAdapter = new GroupAdapter(this, 1, grouplist, true);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy()
	{
		if (syncListener != null)
		{
			// Undoes the registration made in initView and drops the reference.
			HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
			syncListener = null;
		}
		// 建群线程还没回来就离开：进度框随界面关掉，线程回来时再关它不会碰已移除的窗口
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
		instance = null;
	}

	/**
	 * Receives the group sync result from HXSDKHelper; all view work is posted with runOnUiThread
	 * so it runs on the main thread.
	 */
	class SyncListener implements HXSDKHelper.HXSyncListener
	{
		@Override
		public void onSyncSucess(final boolean success)
		{
			EMLog.d(TAG, "onSyncGroupsFinish success:" + success);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					swipeRefreshLayout.setRefreshing(false);
					if (success)
					{
						// On success the list is reloaded one second later (1000 ms) and the error
						// layout is hidden.
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
								refresh();
								mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
							}
						}, 1000);
					}
					else
					{
						// The failure toast is skipped if the activity is already finishing.
						if (!GroupActivity.this.isFinishing())
						{
							String syncFailedMsg = getResources().getString(R.string.Failed_to_get_group_chat_information);
							Toast.makeText(GroupActivity.this, syncFailedMsg, Toast.LENGTH_LONG).show();
							mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						}
					}
				}
			});
		}
	}
}
