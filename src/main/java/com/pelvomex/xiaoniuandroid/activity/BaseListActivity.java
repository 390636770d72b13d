/*
 * Base screen for a pull-to-refresh list: it builds the title bar, list, empty/error layout and
 * reply bar, then lets subclasses supply the adapter and issue requests through hook methods.
 * Loading moves through mState: 0 when idle, 1 during a pull refresh and 2 while the next page
 * loads, and executeOnLoadFinish sets it back to 0. Server replies come back through
 * setResultJsonData, keyed by a service number. For the list services it merges the parsed page
 * into _listData and the adapter and records update timestamps. It then sets the adapter's paging
 * state from the page size.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.CircleAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuListBaseAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;

// 下拉刷新列表界面的基类
public abstract class BaseListActivity<T> extends NiuBaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	public final static int UPLOAD = 1;

	public final static int ADDUPLOAD = 2;

	protected ListView mListView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected EmptyLayout mErrorLayout;
	protected NiuListBaseAdapter<T> mAdapter;
	protected View btn_back_activity;
	protected View btn_Add_activity;

	protected EditText commentEdit;
	protected Button btn_reply;
	protected RelativeLayout rl_bottom;

	protected FrameLayout title_bar;
	
	/**
	 * The scroll and refresh code manages its own request state through mState and mCurrentPage.
	 */
	protected boolean refresh;
	protected int superPosition;
	protected int childPostion;
	/**
	 * Parsed in onCreate from the R.string.times resource with Float.valueOf, so that string must
	 * hold a number or onCreate throws NumberFormatException.
	 */
	protected Float fTimes;
	protected UserInfo userInfo = null;
	protected String userID = null;
	protected String parentTopicID = null;
	protected String delParentTopicID = null;
	protected String topicID = null;
	protected String topicKey = null;
	/**
	 * Server time of the first successful list load; onLoadDataSuccess sets it only while it is
	 * null, and onRefresh clears it again when isAfresh() is true.
	 */
	protected String _strFirstUpdateTime = null;
	/**
	 * Server time of the latest load whose header flag was LOAD_NEW_DATA; it is cleared together
	 * with _strFirstUpdateTime.
	 */
	protected String _strLastUpdateTime = null;
	/**
	 * -1 means no override; any other value is applied to mErrorLayout at the end of initView,
	 * after the loading or hidden state has been set.
	 */
	protected int mStoreEmptyState = -1;
	protected int mCurrentPage = 0;// 当前页码
	/**
	 * Receives each page parsed in setResultJsonData: LOAD_NEW_DATA pages go to the front, others
	 * to the end.
	 */
	protected ArrayList<Object> _listData = new ArrayList<Object>();
	protected DisplayImageOptions mConfig = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.iconfont)
			.showImageOnFail(R.drawable.iconfont).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.resetViewBeforeLoading(true).build();
	/**
	 * When true, the back button returns RESULT_OK with the intent that started this screen.
	 */
	protected boolean isResult = false;
	protected boolean isAfresh = true;
	/**
	 * Read from the "isPublic" extra; when true, initSubView is skipped and the add button is
	 * hidden.
	 */
	protected boolean isSelector = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Must be read before initView, which branches on it.
		isSelector = this.getIntent().getBooleanExtra("isPublic", false);
		this.initView();
		String sTimes = getResources().getString(R.string.times);
		fTimes = Float.valueOf(sTimes);

		ArrayList<String> moreMenuStr = new ArrayList<String>();
		moreMenuStr.add(getResources().getString(R.string.desc_shanchu));
		this.setMoreMenuStr(moreMenuStr);
	}

	/**
	 * Runs from onCreate after setContentView, so every findViewById here depends on the layout
	 * from getLayoutId containing these ids.
	 */
	private void initView() {
		title_bar = (FrameLayout) this.findViewById(R.id.title_layout);
		mSwipeRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mErrorLayout = (EmptyLayout) this.findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry from the error page restarts at page 0 and marks a refresh (mState 1),
				// so onRefresh and scroll paging ignore input until the load finishes.
				mCurrentPage = 0;
				mState = 1;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});

		TextView activity_title = (TextView) this
				.findViewById(R.id.activity_title);
		activity_title.setText(this.getTitle());

		btn_back_activity = this.findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isResult)
					setResult(RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
		btn_Add_activity = findViewById(R.id.btn_add_activity);
		btn_Add_activity.setVisibility(View.VISIBLE);
		final String name = getName();
		// The add button stays visible on every screen except VehicleTeamListActivity when the
		// Q070020 permission property is empty.
		if (name.equalsIgnoreCase("VehicleTeamListActivity")) {
			boolean isAuth = isAuth("Q070020");
			if (!isAuth) {
				btn_Add_activity.setVisibility(View.GONE);
			}
		}
		btn_Add_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (name.equalsIgnoreCase("NiuCircleActivity")) {
					ViewUtils.showAddCircleMsgDialog(BaseListActivity.this);
				} else if (name.equalsIgnoreCase("VehicleTeamListActivity")) {
					ViewUtils.toAddVehicleTeamActivity(BaseListActivity.this);
				}
			}
		});

		mListView = (ListView) this.findViewById(R.id.listview);
		if (!isSelector) {

			initSubView();
		} else {
			btn_Add_activity.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// An adapter that already exists is reattached without a new request. Otherwise the
		// subclass builds one, and the first load runs as a normal load (mState 0, refresh false)
		// when requestDataIfViewCreated allows it.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			if (this.requestDataIfViewCreated()) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				mState = 0;
				requestData(false);
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}

		// Runs last, so a stored state overrides the loading or hidden state chosen just above.
		if (mStoreEmptyState != -1)
			mErrorLayout.setErrorType(mStoreEmptyState);

		rl_bottom = (RelativeLayout) this.findViewById(R.id.rl_bottom);
		commentEdit = (EditText) findViewById(R.id.et_sendcomment);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnReply();
			}
		});

		this.addOnGlobalLayoutListener();
	}

	/**
	 * 用于检测权限
	 */
	@Override
	protected boolean isAuth(String authCode) {

		// A permission counts as granted when the application holds a non-empty property under the
		// code; null or "" means denied.
		String key = NiuApplication.getInstance().getProperty(authCode);
		return TextUtils.isEmpty(key) ? false : true;
	}

	protected void setReplyEditFocusable() {
		commentEdit.setFocusable(true);

		commentEdit.setFocusableInTouchMode(true);

		commentEdit.requestFocus();
	}

	protected void addOnGlobalLayoutListener() {

	}

	protected void initSubView() {

	}

	protected void btnReply() {

	}

	protected int getLayoutId() {
		return R.layout.pull_refresh_listview;
	}

	protected abstract NiuListBaseAdapter<T> getListAdapter();

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	protected void requestData(boolean refresh) {
		loadData(refresh);
	}

	/**
	 * Three cases: online sends a request. Offline with no cached content shows the network-error
	 * page. Offline with cached content keeps the list visible, calls parseLocal and ends the
	 * load. Both offline paths call executeOnLoadFinish so the swipe spinner stops and mState
	 * returns to 0.
	 */
	public void loadData(boolean refresh) {
		if (TDevice.isNetWorkConnected(this)) {
			this.sendRequestData();
		} else if (!TDevice.isNetWorkConnected(this)
				&& TextUtils.isEmpty(mDataString)) {
			mErrorLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			Toast.makeText(this, getString(R.string.toast_net_tv), Toast.LENGTH_SHORT).show();
			executeOnLoadFinish();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			Toast.makeText(this, getString(R.string.toast_net_tv), Toast.LENGTH_SHORT).show();
			this.parseLocal();
			executeOnLoadFinish();
		}

	}

	/**
	 * Holds the last non-null content object from service 1301/1401 as a string; it is only set
	 * there, so until a list page arrives an offline load shows the error page.
	 */
	private String mDataString;

	protected void parseLocal() {

	}

	protected void sendRequestData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is already running (mState 1).
		if (mState == 1) {
			return;
		}
		mListView.setSelection(0);
		// The spinner turns on and the swipe gesture is disabled until executeOnLoadFinish enables
		// it again.
		setSwipeRefreshLoadingState();
		mCurrentPage = 0;
		// When isAfresh() is true, clearing both timestamps lets the next successful load record a
		// new first update time.
		if (isAfresh()) {
			_strLastUpdateTime = null;
			_strFirstUpdateTime = null;
		}
		mState = 1;
		requestData(true);
	}

	protected boolean isAfresh() {
		return isAfresh;
	}

	protected boolean needAutoRefresh() {
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing to page or pause while the adapter is null or empty.
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		// Any scroll closes the reply bar and the soft keyboard.
		if (commentEdit.getVisibility() == View.VISIBLE) {
			rl_bottom.setVisibility(View.GONE);
			TDevice.hideSoftKeyboard(rl_bottom);
		}
		if (mListView.getAdapter() instanceof CircleAdapter) {

			// 滑动时暂停加载图片，停止后恢复
			CircleAdapter adapter = (CircleAdapter) mListView.getAdapter();
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
				adapter.setLoadImage(true);
				adapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 当用户正在手指触屏来滑动
				adapter.setLoadImage(false);
				adapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 当屏幕放开后，滚动惯性滑动，将停下来。
				adapter.setLoadImage(false);
				break;
			default:
				break;
			}
		}

		// 判断是否滚动到底部
		boolean scrollEnd = false;
		// The list counts as scrolled to the end when the adapter's footer view is at the last
		// visible position. Any exception in the lookup counts as not at the end.
		try {
			if (view.getPositionForView(mAdapter.getFooterView()) == view
					.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}

		// The next page is requested only when no load is running (mState 0) and the adapter state
		// is 1 or 5. onLoadDataSuccess sets 1 when the last page was exactly getPageSize() items
		// long; a short page sets 2 and stops paging.
		if ((mState == 0) && scrollEnd) {
			if (mAdapter.getState() == 1
					|| mAdapter.getState() == 5) {
				mCurrentPage++;
				mState = 2;
				this.requestData(false);
				mAdapter.setFooterViewLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	protected void initHeaderDataOrLoadListData() {

	}

	/**
	 * Must follow every load path, success or failure, or later onRefresh and scroll paging calls
	 * stay blocked by mState.
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = 0;
	}

	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Used by onLoadDataSuccess to tell a full page from the last one; subclasses can override it.
	 */
	protected int getPageSize() {
		return 20;// default pageSize
	}

	/**
	 * The wait dialog, error page and loading state are cleared before the reply is checked, so a
	 * failed reply only gets onRefreshFail. A missing body or a negative code shows the network
	 * error message.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		executeOnLoadFinish();
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			onRefreshFail(true);

		} else {

			switch (nService) {
			case 113:
				JsonObject jsonObjectContent = null;
				// A JSON null content leaves jsonObjectContent null, so userInfo keeps its
				// previous value.
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					jsonObjectContent = (JsonObject) jsonBody.get("content");
				}
				// content 为空时没有用户资料可取，userInfo 不变
				if (jsonObjectContent != null)
					userInfo = Utils.getObjectFromJson(
							jsonObjectContent.get("userInfo"), UserInfo.class);
				initHeaderDataOrLoadListData();
				break;
			case 1301:
			case 1401:

				try {
					JsonObject jsonHeader = (JsonObject) resultData
							.get("header");
					// The header gives the server timestamp, converted by DateUtils, and the
					// privateField flag that chooses prepend (LOAD_NEW_DATA) or append.
					String strServerTimestamp = jsonHeader.get("timestamp")
							.getAsString();

					strServerTimestamp = DateUtils
							.getStringByTimestamp(strServerTimestamp);

					String strOperationFlag = jsonHeader.get("privateField")
							.getAsString();
					ArrayList<Object> resultListData = null;

					if (!(jsonBody.get("content") instanceof JsonNull)) {
						JsonObject jsonObjContent = (JsonObject) jsonBody
								.get("content");
						// 记下已取到的数据：之后断网时列表照旧显示，不被错误页盖住
						mDataString = jsonObjContent.toString();

						switch (nService) {
						case 1301:
							JsonArray jsonArray = (JsonArray) jsonObjContent
									.get("arrTopicInfo");
							resultListData = Utils.getListFromJson(jsonArray,
									new TypeToken<ArrayList<TopicInfo>>() {
									}.getType());
							break;
						case 1401:
							jsonArray = (JsonArray) jsonObjContent
									.get("arrVehicleTeamInfo");
							resultListData = Utils
									.getListFromJson(
											jsonArray,
											new TypeToken<ArrayList<VehicleTeamInfo>>() {
											}.getType());
							break;
						}

						// Before the page is merged, every entry in mAdapter.getData() whose ID
						// matches a new item is removed, compared ignoring case; topics match on
						// getTopicID and teams on getTeamID. For example, if the adapter holds IDs
						// a, b and the page holds A, c, the entry a is removed before the page is
						// added.
						if (resultListData.size() > 0) {
							// 去掉重复数据的删除操作
							String strResultID = null, strListDataID = null;
							for (int i = 0; i < resultListData.size(); i++) {
								for (int j = 0; j < mAdapter.getData().size(); j++) {
									switch (nService) {
									case 1301:
										strResultID = ((TopicInfo) resultListData
												.get(i)).getTopicID();
										strListDataID = ((TopicInfo) mAdapter
												.getData().get(j))
												.getTopicID();
										break;
									case 1401:
										strResultID = ((VehicleTeamInfo) resultListData
												.get(i)).getTeamID();
										strListDataID = ((VehicleTeamInfo) mAdapter
												.getData().get(j)).getTeamID();
										break;
									}
									if (strResultID
											.equalsIgnoreCase(strListDataID)) {
										mAdapter.getData().remove(j);
									}
								}
							}

							if (strOperationFlag
									.equalsIgnoreCase("LOAD_NEW_DATA"))
								getListData().addAll(0, resultListData);
							else
								getListData().addAll(resultListData);
						}

					}

					// Called even when content was JSON null; resultListData is then null, and
					// onLoadDataSuccess treats that as an empty page.
					this.onLoadDataSuccess(resultListData, strOperationFlag,
							strServerTimestamp);
				} catch (Exception e) {
					e.printStackTrace();
					onRefreshFail(false);
					if (jsonBody != null) {
						if (jsonBody.get("code").getAsInt() != 0) {
							ViewUtils.alertMessage(this, jsonBody);
						}
					}
				}
				break;
			case 1302:

				if (rl_bottom.getVisibility() == View.VISIBLE)
					rl_bottom.setVisibility(View.GONE);
				// On CircleDetailActivity the request is sent again; other screens only redraw the
				// list.
				if (this.getName().equalsIgnoreCase("CircleDetailActivity")) {
					sendRequestData();
				} else {
					mAdapter.notifyDataSetChanged();
				}

				break;

			case 1304:

				Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
				// On CircleDetailActivity a full refresh follows the delete toast; other screens
				// only redraw.
				if (this.getName().equalsIgnoreCase("CircleDetailActivity")) {
					onRefresh();
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;

			}

		}

	}

	public void onRefreshFail(boolean showMessage) {
		if (showMessage) {
			TDevice.errorNetMes(this);
		}
	}

	/**
	 * strOperationFlag must be non-null, because the LOAD_NEW_DATA check before addData calls
	 * equalsIgnoreCase on it directly.
	 */
	protected void onLoadDataSuccess(ArrayList<Object> data,
			String strOperationFlag, String strServerTimestamp) {

		if (data == null)
			data = new ArrayList<Object>();

		if (this._strFirstUpdateTime == null)
			// 记录初次更新时间
			_strFirstUpdateTime = strServerTimestamp;

		if (strOperationFlag != null
				&& strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA"))
			// 如果是更新数据，则记录
			_strLastUpdateTime = strServerTimestamp;

		// Paging state from the page length, with getPageSize() at 20: no items on screen and none
		// received gives 0. A page of 7 gives 2 (last page). A page of exactly 20 gives 1, which
		// lets scroll paging ask for more. A page longer than 20 leaves it at 0.
		int adapterState = 0;

		if ((mAdapter.getCount() + data.size()) == 0) {
			adapterState = 0;
		} else if ((data.size() == 0)
				|| (data.size() < getPageSize())) {
			adapterState = 2;
		} else if (data.size() == getPageSize()) {
			adapterState = 1;
		}

		mAdapter.setState(adapterState);

		if (data.size() > 0)
			mAdapter.notifyDataSetChanged();

		// LOAD_NEW_DATA pages go to the top of the adapter at index 0; all other pages are
		// appended.
		if (strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA"))
			mAdapter.addData(data, 0);
		else
			mAdapter.addData(data);

		// When the adapter count is 1 after adding, the screen shows the no-data layout, unless
		// needShowEmptyNoData() returns false. In that case the adapter state is reset to 0 and
		// redrawn instead.
		if (mAdapter.getCount() == 1) {

			if (needShowEmptyNoData())

			{
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			} else {
				mAdapter.setState(0);
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Returns the live _listData list, so callers that change it change the list that
	 * setResultJsonData merges into.
	 */
	public ArrayList<Object> getListData() {
		return _listData;
	}

	/**
	 * Override to return false when an empty result should keep the list in place of the no-data
	 * layout.
	 */
	protected boolean needShowEmptyNoData() {
		return true;
	}
}
