/*
 * Shows the signed-in user's contacts in a ListView, with a fixed header of shortcut entries, a
 * footer count, a letter side bar and a search box that filters the list and shows or hides header
 * entries. refresh runs getContactList on the UI thread. It reads the SDK helper's contact map and
 * looks each contact up in the local UserDao. Contacts with no stored name are batched into one
 * service-114 request, and setResultJsonData writes the reply to the database and rebuilds the
 * list. Pull-to-refresh fetches contacts from the server. The outcome returns through
 * HXContactSyncListener, and the static mState blocks a second refresh until executeOnLoadFinish
 * clears it. Deleting runs on a worker thread and updates the adapter back on the UI thread.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactActivity;
import com.pelvomex.xiaoniuandroid.activity.AddMobileContactActivity;
import com.pelvomex.xiaoniuandroid.activity.ColleagueActivity;
import com.pelvomex.xiaoniuandroid.activity.GroupActivity;
import com.pelvomex.xiaoniuandroid.activity.InfoDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.activity.NewFriendActivity;
import com.pelvomex.xiaoniuandroid.activity.PaisanActivity;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.ContactsAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.SearchShowHideUtil;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own swipe-refresh listener and as the click listener for the header entries and the
 * add button; onClick tells them apart by view id.
 */
public class ContactsFragment extends NiuBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
	/**
	 * Refresh states; of these, only STATE_NONE and STATE_REFRESH are assigned in this class.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;
	/**
	 * Static, so the value is shared by every instance of the fragment; onRefresh returns early
	 * while it equals STATE_REFRESH.
	 */
	public static int mState = STATE_NONE;
	
	/**
	 * Request codes used to start the detail screen and the header screens; onActivityResult
	 * resets the search when either returns RESULT_OK.
	 */
	public static final int CONTACT_ITEM = 1010;
	public static final int CONTACT_HEADER_ITEM = 1011;
	
	private ListView _listview = null;
	
	private ImageButton clearSearch;
	private EditText query;
	private View headView;
	private View footerView;
	
	/**
	 * Static because the static setUserHeader reads it; it is assigned in initViewOrData, so no
	 * header computation may run before that.
	 */
	private static CharacterParser characterParser;
	public PinyinComparator pinyinComparator;
	
	private SideBar sideBar = null;
	private TextView dialog = null;
	private EmptyLayout mErrorLayout = null;
	private boolean searched = false;
	
	/**
	 * True while the header entries are visible, either with no search or when the typed text
	 * matches a header label; when false and the filter leaves no rows, the no-match layout is
	 * shown.
	 */
	private boolean hasHeadView = true;
	
	
	private HXContactSyncListener contactSyncListener;
	private HXContactInfoSyncListener contactInfoSyncListener;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * The same list instance is handed to ContactsAdapter, so getContactList clears and refills it
	 * in place rather than replacing it.
	 */
	private List<User> contactsList;
	private ContactsAdapter adapter;
	/**
	 * Set in onCreateContextMenu for the long-pressed row and read in onContextItemSelected; keeps
	 * its previous value if the menu info is not an adapter item.
	 */
	private User toBeProcessUser;
	private String toBeProcessUsername;
	private boolean hidden;
	private View mMainView;
	
	/**
	 * Snapshot of the helper's contact map taken by the last getContactList call.
	 */
	Map<String,User> users = null;
	// 正在按 114 的回复重建列表：仍没名字的联系人不再去问
	private boolean nameReplied = false;
	
	/**
	 * Shows the NODATA error type with the "no matching data" text, but only while the search has
	 * hidden the header.
	 */
	public void showNoMatchLayout()
	{
		if(mErrorLayout != null && !hasHeadView)
		{
			mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		}
	}
	
	/**
	 * Blanks the footer's count text; footerView exists only after initViewOrData.
	 */
	public void hideFooterData()
	{
		((TextView)footerView.findViewById(R.id.contacts_count_text)).setText("");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout gets vPager as its parent for layout params but is not attached (last
		// argument false); onCreateView inflates again and overwrites mMainView, so every view
		// lookup uses the second inflation.
		mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_contacts, 
				 (ViewGroup)getActivity().findViewById(R.id.vPager),false); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_contacts, 
				 (ViewGroup)getActivity().findViewById(R.id.vPager),false); 
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// 账号冲突恢复时不初始化
		if(savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false))
		{
			initViewOrData();
		}
	}

	/**
	 * Builds the views, wires listeners, creates the adapter and registers the sync listener.
	 * contactsList must exist before refresh, which fills it, and the adapter created further down
	 * wraps that same list.
	 */
	private void initViewOrData()
	{
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		swipeRefreshLayout = (SwipeRefreshLayout)mMainView.findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		
		_listview = (ListView)mMainView.findViewById(R.id.listView);
		
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_listview_header, null);
		
        headView.findViewById(R.id.item_add_mobile_layout).setOnClickListener(this);
        headView.findViewById(R.id.item_add_wechat_layout).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				
				ViewUtils.toShartWX(getActivity());
			}
        	
        });
        headView.findViewById(R.id.item_new_friend_layout).setOnClickListener(this);
        headView.findViewById(R.id.item_colleague_layout).setOnClickListener(this);
        headView.findViewById(R.id.item_paisan_layout).setOnClickListener(this);
        headView.findViewById(R.id.item_trade_purview_layout).setOnClickListener(this);
        headView.findViewById(R.id.item_groups_layout).setOnClickListener(this);
		
		// The header takes list position 0, which is why the item-click and context-menu handlers
		// subtract one from the position.
		_listview.addHeaderView(headView);
		
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_listview_footer, null);
		
		// Passing false for isSelectable keeps the footer from being clicked or selected like a
		// contact row.
		_listview.addFooterView(footerView, null, false);
		
		sideBar = (SideBar) mMainView.findViewById(R.id.sidrbar);
		dialog = (TextView) mMainView.findViewById(R.id.dialog);
		
		
		// While a letter is touched, SideBar shows it in this dialog view.
		sideBar.setTextView(dialog);
		mErrorLayout = (EmptyLayout)mMainView.findViewById(R.id.error_layout);
		contactsList = new ArrayList<User>();
		refresh();
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection takes the touched letter's char; -1 means no contact has
				// that header letter, so the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					_listview.setSelection(position);
				}
			}
		});
		
		query = (EditText)mMainView.findViewById(R.id.query);
        // 搜索框的editText输入监听
		query.setHint(R.string.search);
        clearSearch = (ImageButton)mMainView.findViewById(R.id.search_clear);
        
        // Reused on every text change: it is cleared each time and collects the indices 0–6 of the
        // header entries whose labels match the typed text.
        List<Integer> flags = new ArrayList<Integer>();
        
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text resets the filter to nothing, restores every header entry and hides
                // the error layout.
                if (s.length() == 0) {
                	adapter.getFilter().filter(query.getText().toString());
                	hasHeadView = true;
                	SearchShowHideUtil.showAllItem(headView);
                	mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                	if (s.length() > 0) {
                        clearSearch.setVisibility(View.VISIBLE);
                    } else {
                        clearSearch.setVisibility(View.INVISIBLE);
                    }
                	// On API 21 and above, text that is not made only of CJK ideographs in
                	// U+4E00–U+9FA5 returns here, so neither the filter nor the header changes;
                	// e.g. typing "ab" keeps the previous result on screen.
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                		if(!(s.toString().matches("[\\u4e00-\\u9fa5]+")))
                        	return;
                	}
                	if (!TextUtils.isEmpty(s.toString())) {
                		searched = true;
                		flags.clear();
                		// Each label that matches the typed text adds that entry's index to flags
                		// and keeps the header visible; several labels can match at once.
                		if(SearchShowHideUtil.containsAny("添加手机联系人", s.toString())){
                			flags.add(0);
                			hasHeadView = true;
                		}
                		if(SearchShowHideUtil.containsAny("邀请微信好友注册", s.toString())){
                			flags.add(1);
                			hasHeadView = true;
                		}
                		if(SearchShowHideUtil.containsAny("新的朋友", s.toString())){
                			flags.add(2);
                			hasHeadView = true;
                		}
                		if(SearchShowHideUtil.containsAny("同事", s.toString())){
                			flags.add(3);
                			hasHeadView = true;
                		}
                		if(SearchShowHideUtil.containsAny("同乡", s.toString())){
                			flags.add(4);
                			hasHeadView = true;
                		}
                		if(SearchShowHideUtil.containsAny("生意圈", s.toString())){
                			flags.add(5);
                			hasHeadView = true;
                		}
                		
                		if(SearchShowHideUtil.containsAny("群组", s.toString())){
                			flags.add(6);
                			hasHeadView = true;
                		}
                		
                		// The header is hidden only when the typed text is a substring of none of
                		// the seven labels; e.g. a name that appears in no label hides every
                		// entry.
                		if("添加手机联系人".indexOf(s.toString()) == -1
                				&& "邀请微信好友注册".indexOf(s.toString()) == -1
                				&& "新的朋友".indexOf(s.toString()) == -1 
                				&& "同事".indexOf(s.toString()) == -1
                				&& "同乡".indexOf(s.toString()) == -1
                				&& "生意圈".indexOf(s.toString()) == -1
                				&& "群组".indexOf(s.toString()) == -1)
                		{
                			SearchShowHideUtil.hideAllItem(headView);
                			hasHeadView = false;
                		}
                	}
                	// Shows just the matched entries, by index, when at least one label matched.
                	if(flags.size() > 0)
                	{
                		SearchShowHideUtil.showSearchItem(headView, flags);
                	}
                	if ( adapter != null)
					{
	                	adapter.getFilter().filter(s.toString());
	                	System.out.println("222  "+hasHeadView+"  "+adapter.getUserListCount());
                	}
                	System.out.println("222  "+hasHeadView+"  "+adapter.getUserListCount() + "   " + adapter.getCount() + "???"
            				+ adapter.getResultSize() + "+++" + mErrorLayout.getVisibility());
                	// The no-match layout appears only when the header is hidden and the adapter
                	// has no rows; otherwise the error layout is hidden.
                	if(!hasHeadView && (adapter.getCount() == 0))
                	{
                		System.out.println("111  "+hasHeadView+"  "+adapter.getCount());
                		mErrorLayout.setErrorType(EmptyLayout.NODATA);
            			mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
                	}else{
                		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                	}
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning false lets the keyboard's default action run; the only extra effect is hiding
        // the keyboard and warning when the box is empty.
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//按下软键盘上的搜索键
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					TDevice.hideSoftKeyboard(v);
					if(TextUtils.isEmpty(query.getText()))
						Toast.makeText(getActivity(), "请输入查询条件!", Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});
        
        // Clearing the text also fires onTextChanged with length 0, which performs the same reset
        // a second time.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                hasHeadView = true;
                TDevice.hideSoftKeyboard(v);
                adapter.getFilter().filter(query.getText().toString());
            	SearchShowHideUtil.showAllItem(headView);
            }
        });
        
        // The adapter receives the fragment, the shared contactsList and the error layout.
        adapter = new ContactsAdapter(getActivity(), this, R.layout.row_contact, contactsList, mErrorLayout);
        _listview.setAdapter(adapter);
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(_listview);
        
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置后移一位，因为ListView增加了头部视图
            	String username = adapter.getItem(position-1).getUsername();
            	
                // 进入用户信息详情界面
            	Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
            	intent.putExtra("userID", username);
            	intent.putExtra("type", 0);
                // Started on the activity, so the result goes to the activity's onActivityResult;
                // this fragment's onActivityResult sees it only if the activity passes it on.
                getActivity().startActivityForResult(intent, CONTACT_ITEM);
                getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
            }
        });
        
        _listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
        
        // Touching the list hides the keyboard; returning false lets scrolling and clicks go on as
        // usual.
        _listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TDevice.hideSoftKeyboard(v);
				return false;
			}
		});
        
        ImageView add_imageview = ((ImageView) mMainView.findViewById(R.id.add_img));
        
        mMainView.findViewById(R.id.btn_add_activity).setOnClickListener(this);
        
        // 设置一个sync监听器，不管失败还是成功，都会有回调，但是callback是在另外的线程里面，所以需要在UI线程中去刷新界面
        contactSyncListener = new HXContactSyncListener();
        // Registered here and removed in onDestroy; with a null activity the callback does
        // nothing.
        HXSDKHelper.getInstance().addSyncContactListener(contactSyncListener);
        
        // NETWORK_LOADING stays until a sync has completed. HXContactSyncListener then hides the layout.
        if (!HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
            // NETWORK_LOADING stays until a sync finishes and the listener hides it.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
        
        
        // Like the list, touching the empty or error layout hides the keyboard without consuming
        // the event.
        mErrorLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TDevice.hideSoftKeyboard(v);
				return false;
			}
		});
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			final int position = info.position;
			// 位置后移一位，因为ListView增加了头部视图
			this.toBeProcessUser = adapter.getItem(position-1);
			this.toBeProcessUsername = toBeProcessUser.getUsername();
		}
		getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		
		boolean ret = true;
		if (item.getItemId() == R.id.delete_contact)
		{
			try
			{
				// deleteContact starts a thread and returns at once, so the invitation messages
				// below are removed before the server delete has finished, whether or not it later
				// succeeds.
				this.deleteContact(toBeProcessUser);
				
				// remove invitation message
				InviteMessgeDao dao = new InviteMessgeDao(getActivity());
				dao.deleteMessage(this.toBeProcessUser.getUsername());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			ret = true;
		}
		else
		{
			
			// Any other menu item goes to the default handling.
			ret = super.onContextItemSelected(item);
		}
		return ret;
	}

	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final User tobeDeleteUser)
	{
		// The resource strings are read here on the UI thread, before the worker starts.
		String strDeleting = getResources().getString(R.string.deleting);
		final String strDeleteFailed = getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(strDeleting);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// 线程里用开始时的界面：用户离开后 getActivity() 为空
		final Activity activity = getActivity();
		// The contact-manager call blocks and throws on failure, so it runs off the UI thread. The
		// dialog and list are updated back on the UI thread, unless the user has left the screen.
		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// This blocking server call runs first; only if it returns are the database
					// row and the helper's in-memory entry removed, the latter under the
					// lowercased username key. An exception from any step goes to the catch block.
					EMClient.getInstance().contactManager().deleteContact(tobeDeleteUser.getUsername());
					// remove user from memory and database
					UserDao dao = new UserDao(activity);
					dao.deleteContact(tobeDeleteUser.getUsername());
					((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().remove(tobeDeleteUser.getUsername().toLowerCase());
					
					activity.runOnUiThread(new Runnable() {
						public void run()
						{
							// If the fragment is no longer attached, the UI update is skipped and
							// the dialog stays as it is.
							if (getActivity() == null)
								return;
							pd.dismiss();
							// Removes the user from the adapter, then the footer count is
							// rewritten from the adapter's new size.
							adapter.remove(tobeDeleteUser);
							adapter.notifyDataSetChanged();
							((TextView)footerView.findViewById(R.id.contacts_count_text)).setText(adapter.getCount()+"位联系人");
						}
					});

				}
				catch (final Exception e)
				{
					activity.runOnUiThread(new Runnable() {
						public void run()
						{
							if (getActivity() == null)
								return;
							pd.dismiss();
							Toast.makeText(getActivity(), strDeleteFailed + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		}).start();

	}

	/**
	 * Writes the given count into the footer, followed by a fixed label.
	 */
	public void changeFooterData(int count)
	{
		((TextView)footerView.findViewById(R.id.contacts_count_text)).setText(count+"位联系人");
	}
	
	/**
	 * Shows a blocking progress dialog, adds the user to the block list on a worker thread, and
	 * reports the outcome on the UI thread; on success it rebuilds the list with refresh.
	 */
	private void moveToBlacklist(final String username)
	{
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String strMoving = getResources().getString(R.string.Is_moved_into_blacklist);
		final String strMoveSuccess = getResources().getString(R.string.Move_into_blacklist_success);
		final String strMoveFailure = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(strMoving);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// 加入到黑名单
					EMClient.getInstance().contactManager().addUserToBlackList(username, false);
					getActivity().runOnUiThread(new Runnable() {
						public void run()
						{
							pd.dismiss();
							Toast.makeText(getActivity(), strMoveSuccess, Toast.LENGTH_LONG).show();
							refresh();
						}
					});
				}
				catch (HyphenateException e)
				{
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						public void run()
						{
							pd.dismiss();
							Toast.makeText(getActivity(), strMoveFailure, Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();

	}
	
	
	
	//处理网络返回的数据
	public void setResultJsonData(JsonObject resultData, int nService)
    {	
        // Runs first, so any loading or error state disappears whatever the reply holds.
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        //处理网络通讯返回结果数据
        final JsonObject jsonBody = resultData!=null ? (JsonObject)resultData.get("body") : null;
        // A missing body or a negative code shows an alert, leaves the list unchanged and ends the
        // refresh.
        if(jsonBody==null || jsonBody.get("code").getAsInt()<0)
        {
        	ViewUtils.alertMessage(this, jsonBody);
        	executeOnLoadFinish();
            return;
        }
        
        JsonObject jsonContent = (JsonObject)jsonBody.get("content");
        switch(nService) 
        {
        // 114 is the user-info query sent by userListQryByUserIDs.
        case 114:
        	
        	JsonArray jsonArray = (JsonArray)jsonContent.get("arrUserAbstractInfo");
        	java.lang.reflect.Type t = new TypeToken<ArrayList<UserAbstractInfo>>() {} .getType();
        	ArrayList<UserAbstractInfo> resultListData = (ArrayList<UserAbstractInfo>) Utils.getListFromJson(jsonArray, t);
        	
        	if(resultListData!=null && resultListData.size()>0)
        	{
        		for(int i=0; i<resultListData.size(); i++)
        		{
        			// The list key is the lowercased user ID, while niuID keeps the server's
        			// original case.
        			User user = new User(resultListData.get(i).getUserID().toLowerCase());
        			String username = resultListData.get(i).getUserName();
        			String usermobile = resultListData.get(i).getMobile();
        			
        			user.setNiuID(resultListData.get(i).getUserID());
        			user.setNiuName(username);
        			user.setNiuMobile(usermobile);
        			
        			String sortString = null;
        		    if (!TextUtils.isEmpty(username))
        		    {
        		      // The header is the first pinyin letter, uppercased; e.g. a name whose
        		      // pinyin begins with "z" gets "Z", while a name with no A–Z first letter
        		      // gets "#".
        		      String pinyin = characterParser.getSelling(username);
        			  sortString = pinyin.substring(0, 1).toUpperCase();  
        			}
        		        			   	
        			if(!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]"))
        		    {
        		      user.setHeader(sortString.toUpperCase());
        		    }
        		    else
        		    {
        		      user.setHeader("#");
        		    }
        				            			
        			user.setAvatar(resultListData.get(i).getPortraitPhotoUrl());
        			
        			Context context  =  HXSDKHelper.getInstance().getAppContext();
        			
        			// Only niuname and avatar are stored; the header worked out above is not, and
        			// getContactList computes it again from the stored name.
        			ContentValues values = new ContentValues();
        			values.put("niuname", user.getNiuName());
        			values.put("avatar", user.getAvatar());
        			
        			UserDao userDao = new UserDao(context);
        			// Updates the row keyed by the lowercased ID, the same key getContactList
        			// passes to getContact.
        			userDao.updateContact(user.getUsername(), values);// 保存好友数据到数据库
        			
        			LogUtils.printLog(ContactsFragment.class, username+"----->"+user.getHeader()+";avatar----->"+user.getAvatar());
        		}
        	}

        	// Rebuilds the list from the database. Contacts whose name was just stored are now
        	// listed; those the reply left without a name are not requested again.
        	nameReplied = true;
        	getContactList();
        	// Reset right away, so a later refresh may ask again for contacts that are still
        	// unnamed.
        	nameReplied = false;
        	
        	break;
        default:
        	break;
        }
    }
	
	/**
	 * The pseudo-entry "item_new _friends" gets an empty header. A nick, or the username when
	 * there is no nick, starting with a digit gets "#". Otherwise the header is the first pinyin
	 * letter of the username, not the nick, or "#" if that is not A–Z.
	 */
	private static void setUserHeader(String username, User user)
	{
		
		
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick()))
			headerName = user.getNick();
		else
			headerName = user.getUsername();
		if (username.equals("item_new _friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			String sortString = null;
		    if (!TextUtils.isEmpty(username))
		    {
		      String pinyin = characterParser.getSelling(username);
			  sortString = pinyin.substring(0, 1).toUpperCase();  
			}
		        			   	
			if(!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]"))
		    {
		      user.setHeader(sortString.toUpperCase());
		    }
		    else
		    {
		      user.setHeader("#");
		    }
			
		}
	}

	/**
	 * 刷新界面
	 */
	public void refresh()
	{
		try
		{
			// runOnUiThread runs the block at once when called on the UI thread and posts it
			// otherwise; when the fragment is detached, getActivity() is null and the exception is
			// caught and printed.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// refresh unread count
					updateUnreadAddressLable();
					// refresh contact list
					getContactList();
					adapter.notifyDataSetChanged();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * 刷新未读数量
	 */
	public void updateUnreadAddressLable()
	{
		// The helper's map carries pseudo-users under "item_new _friends" and "item_trade_purview"
		// whose unread counts drive the header badges; a count above zero shows the number,
		// otherwise the badge is made INVISIBLE and keeps its space.
		User user = ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get("item_new _friends");
		if(user.getUnreadMsgCount() > 0)
		{
			headView.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView)headView.findViewById(R.id.unread_msg_number)).setText("" + user.getUnreadMsgCount());			
		}else
		{
			headView.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);			
		}
		
		//交易
		User tradeUser = ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get("item_trade_purview");
		if(tradeUser.getUnreadMsgCount() > 0)
		{
			headView.findViewById(R.id.trade_unread_msg_number).setVisibility(View.VISIBLE);
			((TextView)headView.findViewById(R.id.trade_unread_msg_number)).setText("" + tradeUser.getUnreadMsgCount());			
		}else
		{
			headView.findViewById(R.id.trade_unread_msg_number).setVisibility(View.INVISIBLE);			
		}
		
	}
	
	/**
	 * Sends one service-114 request for comma-separated IDs with a page size of 200; the reply is
	 * handled by setResultJsonData under 114.
	 */
	public void userListQryByUserIDs(String userIDs)
	{
		NiuDataParser _niuDataParser=new NiuDataParser(114);
		_niuDataParser.setData("userIDs", userIDs);
		_niuDataParser.setData("pageSize", 200);
		
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(114, this);
    	niuAsyncHttp.doCommunicate(_niuDataParser.getData());  
	}
	
	/**
	 * Skips the five header entries and "service" (any case). Contacts with no stored name are
	 * gathered into userIDs, e.g. "u1,u2". If any exist, one request is sent and sorting waits for
	 * the reply. Otherwise, or when rebuilding from that reply, the list is sorted and the refresh
	 * finishes.
	 */
	private void getContactList()
	{
		// Cleared first, so nothing is left over from the previous build.
		contactsList.clear();
		users = ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList();
		String userIDs = "";
		int contactSize = 0;
		if (users != null & users.size() > 0)
		{
			Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
			while (iterator.hasNext())
			{
				
				Map.Entry<String, User> entry = iterator.next();
				
				LogUtils.printLog(ContactsFragment.class, ";entry.getKey()="+entry.getKey());
				// The five header pseudo-entries are kept out of the contact rows.
				if (!entry.getKey().equals("item_new _friends") && !entry.getKey().equals("item_colleague") 
						&& !entry.getKey().equals("item_paisan") && !entry.getKey().equals("item_trade_purview")
						&& !entry.getKey().equals("item_groups"))
				{
				     
					String username = entry.getValue().getUsername();
					
					if(username.equalsIgnoreCase("service"))
						continue;
					UserDao userDao = new UserDao(getActivity());
					User user = userDao.getContact(username);
					String niuName = user.getNiuName();
					// A contact with no stored name is not listed yet; its username is queued for
					// the name request.
					if (TextUtils.isEmpty(niuName))
					{
						// A comma goes before every ID but the first; e.g. "u1", then "u1,u2".
						userIDs += (TextUtils.isEmpty(userIDs) ? "" : ",");
						userIDs += entry.getValue().getUsername();
					}else{
						String sortString = null;
						if (!TextUtils.isEmpty(niuName))
						{
							String pinyin = characterParser.getSelling(niuName);
							sortString = pinyin.substring(0, 1).toUpperCase();
						}
						if (!TextUtils.isEmpty(sortString)
								&& sortString.matches("[A-Z]"))
						{
							user.setHeader(sortString.toUpperCase());
						} else
						{
							user.setHeader("#");
						}
						
						contactsList.add(user);
					}
					
					// Counts every real contact, named or not; e.g. five contacts with two unnamed
					// gives 5 here.
					contactSize += 1;
				}				
			}
		}
		
		LogUtils.printLog(ContactsFragment.class, "contacts size: " + users.size() + ";userIDs="+userIDs);
		

		// The request is made only when some names are missing and this is not already the rebuild
		// after a reply. In that branch contactsList holds only named contacts, unsorted, and the
		// adapter is not notified.
		if (!TextUtils.isEmpty(userIDs) && !nameReplied)
		{
			userListQryByUserIDs(userIDs); //请求网络获取联系人数据
		}else{

			// From here the footer shows only listed contacts; in the example above, if one
			// contact is still unnamed after the reply, the footer shows 4.
			contactSize = contactsList.size();
			// 排序(升序)
			Collections.sort(contactsList, new Comparator<User>() 
			{
				@Override
				public int compare(User l1, User l2)
				{
					// "@" sorts first and "#" last; other headers compare as strings. E.g. headers
					// "#", "B", "A" come out A, B, #.
					String lhs = l1.getHeader();
					String rhs = l2.getHeader();
							
					// -1 移到顶部
					// 1 移到底部
					if (lhs.equals(rhs))
					{
						return 0;
					}
					else if (l1.getHeader().equals("@") || l2.getHeader().equals("#"))
					{
						return -1;
					}
					else if (l1.getHeader().equals("#") || l2.getHeader().equals("@"))
					{
						return 1;
					}
					else
					{
						return lhs.compareTo(rhs);
					}
				}
				
			});	
			
			// Only this branch ends the swipe spinner. In the request branch it keeps spinning
			// until the reply triggers this method again.
			executeOnLoadFinish();
			adapter.notifyDataSetChanged();
			
		}
		
		((TextView)footerView.findViewById(R.id.contacts_count_text)).setText(contactSize+"位联系人");
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from a contact or header screen clears the search and shows every header
        // entry again.
        if(resultCode == Activity.RESULT_OK && (requestCode == CONTACT_ITEM || requestCode == CONTACT_HEADER_ITEM)){
            query.getText().clear();
            hasHeadView = true;
        	SearchShowHideUtil.showAllItem(headView);
            
        }
    }

	@Override
	public void onClick(View v)
	{
		// New friends and trade both open NewFriendActivity, told apart by the Type ordinal; their
		// pseudo-user's unread count is zeroed first, so the next updateUnreadAddressLable hides
		// the badge.
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.btn_add_activity:
			intent = new Intent(getActivity(), AddContactActivity.class);
			intent.putExtra("fromActivity", "ContactsFragment");
			break;
		case R.id.item_add_mobile_layout:
			intent = new Intent(getActivity(), AddMobileContactActivity.class);
			break;
		case R.id.item_new_friend_layout:
			User user = ((NiuHXSDKHelper) HXSDKHelper.getInstance())
					.getContactList().get("item_new _friends");
			
			user.setUnreadMsgCount(0);
			intent = new Intent(getActivity(), NewFriendActivity.class);
			intent.putExtra("Type", InviteMessage.MessageType.NEWFRIEND.ordinal());
			break;
		case R.id.item_colleague_layout:
			intent = new Intent(getActivity(), ColleagueActivity.class);
			break;
		case R.id.item_paisan_layout:
			intent = new Intent(getActivity(), PaisanActivity.class);
			break;
		case R.id.item_trade_purview_layout:
			User tradeUser = ((NiuHXSDKHelper) HXSDKHelper.getInstance())
			.getContactList().get("item_trade_purview");
			tradeUser.setUnreadMsgCount(0);
			intent = new Intent(getActivity(), NewFriendActivity.class);
			intent.putExtra("Type", InviteMessage.MessageType.TRADEFRIEND.ordinal());
			break;
		case R.id.item_groups_layout:
			intent = new Intent(getActivity(), GroupActivity.class);
			break;
		default:
			break;
		}
		// Every entry opens its screen with CONTACT_HEADER_ITEM as the request code.
		getActivity().startActivityForResult(intent, CONTACT_HEADER_ITEM);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		
	}
	
	
	@Override
	public void onDestroy()
	{
		// Unregisters the listener added in initViewOrData, so it no longer calls into the
		// fragment after it is destroyed.
		if(contactSyncListener != null)
		{
			HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
			contactSyncListener = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clearing the text fires onTextChanged, which resets the filter and the header; the error
		// layout is then made GONE.
		if(!TextUtils.isEmpty(query.getText().toString()))
		{
			query.getText().clear();
			if(mErrorLayout != null && mErrorLayout.getVisibility() == View.VISIBLE) 
				mErrorLayout.setVisibility(View.GONE);
		}
		// hidden is tracked by onHiddenChanged; the list is rebuilt only when the fragment is
		// visible.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
		
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The title view sits in the fragment's own layout and is set on each start.
		TextView tv_title = (TextView)mMainView.findViewById(R.id.activity_title);
		tv_title.setText("通讯录");
		
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The host must be MainWorldActivity. isConflict is read back in onActivityCreated to skip
		// setup; account_removed is not read in this class.
		if(((MainWorldActivity)getActivity()).isConflict)
			outState.putBoolean("isConflict", true);
		else if(((MainWorldActivity)getActivity()).getCurrentAccountRemoved())
			outState.putBoolean("account_removed", true);
		
	}

	@Override
	public void onRefresh()
	{
		// A swipe during a running refresh is ignored; mState returns to STATE_NONE only in
		// executeOnLoadFinish.
		if (mState == STATE_REFRESH)
        {
            return;
        }
		setSwipeRefreshLoadingState();
        mState = STATE_REFRESH;
        // Any active search is cleared so the refreshed list is shown unfiltered.
        if (!TextUtils.isEmpty(query.getText().toString()))
        {
        	query.getText().clear();
        	hasHeadView = true;
        	SearchShowHideUtil.showAllItem(headView);
        }
        // The result returns through HXContactSyncListener. On success that calls refresh, which
        // ends the refresh state via executeOnLoadFinish; on failure the listener ends it.
        MainWorldActivity.asyncFetchContactsFromServer();
	}
	
	// 设置刷新状态
    private void setSwipeRefreshLoadingState()
    {
        // Disabling the layout after it starts spinning keeps further swipes from starting a
        // second refresh.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            swipeRefreshLayout.setEnabled(false);
        }
    }

    // 设置刷新状态
    private void setSwipeRefreshLoadedState()
    {
        // Stops the spinner and accepts swipes again.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }
    
    /**
     * Ends a refresh, whether triggered by a swipe or by the initial load, and reopens the
     * onRefresh guard.
     */
    protected void executeOnLoadFinish()
    {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }
    
	/**
	 * 联系人列表同步监听
	 *
	 */
	class HXContactSyncListener implements HXSDKHelper.HXSyncListener
	{
		@Override
		public void onSyncSucess(final boolean success)
		{
			LogUtils.printLog(ContactsFragment.class, "on contact list sync success:" + success);
			// The sync callback can arrive on another thread, so the work is moved to the UI
			// thread; with no activity, the result is dropped.
			if(getActivity()!=null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Already on the UI thread here, so this inner runOnUiThread runs its block at
					// once.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							if (success)
							{
								// On success, refresh rebuilds the list and its sort branch ends
								// the refresh state; if a name request is needed instead, the
								// reply does it.
								mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
								refresh();
							}
							else {
								mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
								// 同步失败也结束下拉刷新
								executeOnLoadFinish();
							}
						}

					});

				}
			});

		}

	}
	

	/**
	 * Hides the error layout and rebuilds the list when a contact-info sync succeeds; a failed
	 * sync leaves the refresh state as it is.
	 */
	class HXContactInfoSyncListener implements HXSDKHelper.HXSyncListener
	{
		@Override
		public void onSyncSucess(final boolean success)
		{
			LogUtils.printLog(ContactsFragment.class, "on contactinfo list sync success:" + success);
			// Unlike HXContactSyncListener, this does not check for a null activity before moving
			// to the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					if (success)
					{
						refresh();
					}
				}
			});

		}

	}


	

}
