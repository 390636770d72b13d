/*
 * Runs a paged server list screen where an integer service code from the start bundle picks the
 * layout, default query conditions, permission property, response array key and row type. onCreate
 * builds the NiuDataParser query map and a NiuAdapter over the shared _listData, then requestData
 * passes the map to NiuAsyncHttp.doCommunicate tagged with a new-data or history flag.
 * setResultJsonData takes the reply, merges the parsed rows into _listData and calls
 * onRefreshComplete, which swaps or refreshes the adapter and sets the EmptyLayout state. The pull
 * handlers registered in onStart, the error-layout click, refreshList and onActivityResult all
 * edit paging keys in the same parser before calling requestData. Subclasses supply
 * onListItemClick.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class NiuListActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * Public request codes. onActivityResult ignores results for ACTIVITY_ORDER_DISPATCH whatever
	 * their result code.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	public static final int ACTIVITY_ORDER_DISPATCH = 2;

	/**
	 * Request codes for search screens. A RESULT_OK from any of these replaces the whole query
	 * parser with the one the search screen returns under CONDITIONS. Vehicle search uses 21,
	 * while the others run from 10 to 16.
	 */
	final int ACTIVITY_ORDER_SEARCH = 10;
	final int ACTIVITY_DISPATCH_SEARCH = 11;
	final int ACTIVITY_VEHICLE_SEARCH = 21;
	final int ACTIVITY_DRIVER_SEARCH = 13;
	final int ACTIVITY_CENTRE_SEARCH = 14;
	final int ACTIVITY_GOODS_SEARCH = 15;
	final int ACTIVITY_LINE_SEARCH = 16;

	/**
	 * This code is not among the search codes, so a RESULT_OK for it takes the other branch of
	 * onActivityResult, where the default conditions are rebuilt and the list is reloaded.
	 */
	final int ACTIVITY_VEHICLE_CREATE = 20;

	// 下拉刷新，获取最新的数据
	private static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
	/**
	 * Flag for pull-up history pages. A non-empty privateField that differs from the new-data flag
	 * makes the rows append instead of prepend.
	 */
	private static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";

	private PullToRefreshListView _pullToRefreshListView = null;
	/**
	 * Stays -1 until onCreate reads SERVICE. Every switch in this class branches on it.
	 */
	private int _nService = -1;
	/**
	 * Sent to the server only when positive. For service 116 it also picks one of three layouts
	 * and the empty-list text.
	 */
	private int _queryType =-1;
	private NiuAdapter _niuAdapter = null;
	/**
	 * The same list backs every adapter that onCreate and onRefreshComplete create, so the visible
	 * rows change by editing this list and then refreshing or replacing the adapter.
	 */
	ArrayList<Object> _listData = new ArrayList<Object>();
	private View _progressBar=null;
	/**
	 * Pull-up page counter. It is incremented before each history request and reset to 0 by
	 * refreshList and onActivityResult.
	 */
	private int _nDownCurPageIndex = 0;
	private String _strFirstUpdateTime = null;
	/**
	 * afterTime for the next pull-down. Each pull sets it to the local clock time, and a
	 * successful new-data reply then overwrites it with the server timestamp.
	 */
	private String _strLastUpdateTime = null;
	private NiuDataParser _niuDataParser = null;
	private String teamID;
	/**
	 * Start bundle, kept so onActivityResult can reapply the default conditions.
	 */
	private Bundle _config;
	
	protected EmptyLayout mErrorLayout = null;
	
	/**
	 * When this is not -1, onCreate applies it to the error layout after the first request has
	 * been sent.
	 */
	protected int mStoreEmptyState = -1;

	@Override
	public void onCreate(Bundle config) {
		super.onCreate(config);

		// A missing SERVICE, QUERYTYPE or LIST_VIEW_ID reads as 0, and a missing TEAM_ID reads as
		// null.
		_nService = config.getInt("SERVICE");
		_queryType = config.getInt("QUERYTYPE");
		teamID = config.getString("TEAM_ID");
		int nListViewID= config.getInt("LIST_VIEW_ID");
		
		// This must run before the findViewById calls below, because the title, error layout and
		// list view all come from the service's layout.
		setContentViewByService();

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		_niuDataParser = new NiuDataParser(_nService);
		if(_queryType>0){
		_niuDataParser.setData("queryType", _queryType);
		}
		_config = config;
		// Adds service-specific filters, such as the order ID for 612, on top of whatever the
		// parser constructor set.
		buildDefaultCondition(config);
		
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		// Tapping the error or empty view restarts the query from page 0 with no time window and
		// shows the loading state until the reply arrives.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_niuDataParser.setData("pageIndex", 0);
				_niuDataParser.setData("afterTime", null);
				_niuDataParser.setData("beforeTime", null);
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
		
		_pullToRefreshListView=(PullToRefreshListView)findViewById(nListViewID);
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The list stays hidden until onRefreshComplete makes it visible after a reply.
		_pullToRefreshListView.setVisibility(View.GONE);

		_niuAdapter = new NiuAdapter(_nService, _listData, this);
		_pullToRefreshListView.setAdapter(_niuAdapter);
		// 添加首页、运单等列表分割线
		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g4)));
		// Dispatch batches (612) get 10dp gaps and no item-click listener. Every other service
		// gets 1dp dividers and forwards taps to onListItemClick.
		if (_nService == 612) {
			
			_pullToRefreshListView.getRefreshableView().setDividerHeight(
					ViewUtils.dip2px(this, 10.0F));
           _pullToRefreshListView.setClickable(false);
		} 
		else {
			_pullToRefreshListView.getRefreshableView().setDividerHeight(
					ViewUtils.dip2px(this, 1.0F));
			 _pullToRefreshListView.setClickable(true);
			_pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onListItemClick(parent, view, position, id);

				}
			});
		}
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);

		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		}
		
		requestData(true);
		
	    // Because this runs after the request is issued, a state set by a subclass replaces the
	    // loading view until onRefreshComplete hides the layout.
	    if(mStoreEmptyState != -1)
	    	mErrorLayout.setErrorType(mStoreEmptyState);
	}

	/**
	 * firstLoad picks the flag sent with the request. True marks a new-data load, whose rows are
	 * prepended and which installs a fresh adapter. False marks a history page, whose rows are
	 * appended. Without permission nothing is sent and the no-auth message is shown.
	 */
	protected void requestData(boolean firstLoad) {
		if (isAuth()) {
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(_nService, this);
			// pageSize is 5 on every request, except -1 (all rows) set in buildDefaultCondition
			// for the dispatch list of a single order.
			if (!Integer.valueOf(-1).equals(_niuDataParser.getDataByKey("pageSize")))
				_niuDataParser.setData("pageSize", 5);
			System.out.println("requestData" + firstLoad);
			if (firstLoad) {
				niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
						PRIVATE_LOAD_NEW_DATA);
			} else {
				niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
						PRIVATE_LOAD_HIS_DATA);
			}

		} else {
			mErrorLayout.setNoDataContent(getString(R.string.desc_no_auth));
			mErrorLayout.setErrorType(EmptyLayout.NO_AUTH);
		}
	}
	
	@Override
	protected boolean isAuth() {
		boolean supportUITemplateAuth = true;
		switch (_nService) {
		case 403:
		case 2020:
			_niuDataParser.setData("teamID", teamID);
			supportUITemplateAuth = !TextUtils.isEmpty(NiuApplication
					.getInstance().getProperty("Q070050"));
			break;
		case 802:
			_niuDataParser.setData("teamID", teamID);
			supportUITemplateAuth = !TextUtils.isEmpty(NiuApplication
					.getInstance().getProperty("Q070090"));
			break;
			case 503:
				supportUITemplateAuth = !TextUtils.isEmpty(NiuApplication.getInstance()
						.getProperty("Q020010"));
				break;	
			
		case 612:
			supportUITemplateAuth = !TextUtils.isEmpty(NiuApplication.getInstance()
					.getProperty("Q020010"));
			break;
		}

		return supportUITemplateAuth;
	}

	/**
	 * Only 612 reacts. The list is cleared and refilled for the given dispatch batch, and paging
	 * starts again from the first page with no time window.
	 */
	public void refreshList(String strCondition) {
		switch (_nService) {
		case 612:
			// The pull-up counter is reset too, so the next history page requested is 1.
			_listData.clear();
			_niuDataParser.setData("dispatchBatchID", strCondition);
			_niuDataParser.setData("pageIndex", 0);
			_niuDataParser.setData("afterTime", null);
			_niuDataParser.setData("beforeTime", null);
			_nDownCurPageIndex = 0;
			if (mErrorLayout != null) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			}
			requestData(true);
			break;
		}

	}

	/**
	 * Services not named here add nothing. For 612 with an order ID, pageSize -1 requests all
	 * rows, and requestData keeps that value instead of forcing 5. dispatchStatus is set even when
	 * the bundle lacks it. For 203, isMyGoods is stored as null rather than false when it is not
	 * requested.
	 */
	private void buildDefaultCondition(Bundle config) {
		if (_nService == 612) {
			String strOrderID = config.getString("ORDER_ID");
			if (!TextUtils.isEmpty(strOrderID)) {
				_niuDataParser.setData("orderID", strOrderID);
				_niuDataParser.setData("pageSize", -1);
			}
			String dispatchStatus = config
					.getString("dispatchStatus");
	
			_niuDataParser.setData("dispatchStatus", dispatchStatus);
		}else if(_nService == 2020){
			_niuDataParser.setData("isMyVehicle", true);
			
		}else if (_nService == 503) {
			String orderStatus = config.getString("orderStatus");
			if (!TextUtils.isEmpty(orderStatus)) {
				_niuDataParser.setData("orderStatus", orderStatus);
			}
		}else if (_nService == 203) {
			boolean isMyGoods = config.getBoolean("isMyGoods",false);
			if(isMyGoods){
				_niuDataParser.setData("isMyGoods", true);
			}else{
				_niuDataParser.setData("isMyGoods", null);
			}
		}
	}

	/**
	 * The chosen layout must contain activity_title, error_layout and the LIST_VIEW_ID view,
	 * because onCreate looks them up straight after. Service 116 chooses by queryType 1, 2 or 3.
	 */
	private void setContentViewByService() {
		switch (_nService) {
		case 612:
			setContentView(R.layout.activity_dispatch_list);
			break;
		case 403:
			setContentView(R.layout.activity_vehicle_list);
			
			break;
			//订单查询
		case 503:
			setContentView(R.layout.activity_order_list);
			
			findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
			if(NiuApplication.getInstance().getBranchVersion() ==1){
				
			}else{
				findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
			}
			break;	
		case 703:
			setContentView(R.layout.activity_centre_list);
			break;
		case 802:
			setContentView(R.layout.activity_driver_list);
			break;
		case 203:
			setContentView(R.layout.activity_goods_list);
			break;
		case 303:
			setContentView(R.layout.activity_line_list);
			break;
		case 116:
			switch(_queryType){
			case 1:
			setContentView(R.layout.activity_colleagues);
			break;
			case 2:
				setContentView(R.layout.activity_paisans);
				break;
			case 3:
				setContentView(R.layout.activity_trade_purviews);
				break;
			}
			break;
		case 2020:
			setContentView(R.layout.activity_my_vehicle_list);
			break;
		}
	}

	/**
	 * Expects a reply with header and body objects. A body code of 0 or above counts as success. A
	 * code of -99 shows the server's message. Anything else, including a missing body, is reported
	 * as a failure with the generic message. The header's privateField is compared with the load
	 * flags to decide how the rows are merged.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData
					.get("body");
		}

		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			try {
				JsonObject jsonHeader = (JsonObject) resultData
						.get("header");
				// Server time of this reply. Through onRefreshComplete it becomes afterTime for
				// the next pull-down.
				String strServerTime = DateUtils
						.getStringByTimestamp(jsonHeader.get(
								"timestamp")
								.getAsString());
				String strOperationFlag = null;
				// privateField is optional. When it is absent the flag stays null, no rows are
				// merged, and onRefreshComplete treats the reply as a history load that only
				// notifies the adapter.
				try {
					strOperationFlag = jsonHeader.get(
							"privateField").getAsString();
				} catch (Exception e) {

				}

				// A JsonNull content skips parsing and merging but still ends as a successful
				// refresh.
				if(!(jsonBody
						.get("content") instanceof JsonNull)){
					
				
				JsonObject jsonContent = jsonBody
						.get("content") instanceof JsonNull ? null
						: (JsonObject) jsonBody
								.get("content");
				ArrayList<?> resultListData = null;
				JsonArray jsonArray;
				// Each service reads its own array key and row type. A service with no case here
				// leaves resultListData null; the catch around the merge absorbs that, so no rows
				// are added.
				switch (_nService) {
				case 612:
					// If reading the 612 array fails, the error is ignored here and resultListData
					// stays null.
					try{
					jsonArray = (JsonArray) jsonContent.get("arrDispatchBatchInfo");
					resultListData = Utils.getListFromJson(
							jsonArray,
							new TypeToken<ArrayList<DispatchBatchInfo>>() {
							}.getType());
					}catch(Exception e){
						
					}
					break;
				case 403:
					jsonArray = (JsonArray) jsonContent
                      .get("arrVehicleAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
							}.getType());
					break;
				case 503:
					jsonArray = (JsonArray) jsonContent.get("arrOrderAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<OrderAbstractInfo>>() {
							}.getType());

					break;	
				case 703:
					jsonArray = (JsonArray) jsonContent
                      .get("arrCentreAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<CentreAbstractInfo>>() {
							}.getType());
					break;
				case 802:
					jsonArray = (JsonArray) jsonContent
		                      .get("arrDriverInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<DriverAbstractInfo>>() {
							}.getType());
					break;
				case 203:
					jsonArray = (JsonArray) jsonContent
                      .get("arrGoodsAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<GoodsAbstractInfo4>>() {
							}.getType());
					break;
				case 303:
					jsonArray = (JsonArray) jsonContent
                      .get("arrLineAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<LineAbstractInfo>>() {
							}.getType());
					break;				
				case 116:
					jsonArray = (JsonArray) jsonContent
                      .get("arrUserAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<UserAbstractInfo>>() {
							}.getType());
					break;
				case 2020:
					jsonArray = (JsonArray) jsonContent
			                      .get("arrVehicleAbstractInfo");
					resultListData = Utils.getListFromJson(jsonArray,
							new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
							}.getType());
					break;
				

				}

				try {					

					if (resultListData.size() > 0) {
						String strResultID = null;
						String strListDataID = null;

						// drop entries already in the list so the new copies replace them
						for (int i = 0; i < resultListData.size(); i++) {
							for (int j = 0; j < getListData().size(); j++) {
								switch (_nService) {
								case 612:
									strResultID = ((DispatchBatchInfo) resultListData
											.get(i)).getDispatchBatchID();
									strListDataID = ((DispatchBatchInfo) getListData()
											.get(j)).getDispatchBatchID();
									break;

								case 403:
									strResultID = ((VehicleAbstractInfo2) resultListData
											.get(i)).getVehicleID();
									strListDataID = ((VehicleAbstractInfo2) getListData()
											.get(j)).getVehicleID();
									break;
								case 503:
									strResultID = ((OrderAbstractInfo) resultListData
											.get(i)).getOrderID();
									strListDataID = ((OrderAbstractInfo) getListData()
											.get(j)).getOrderID();
									break;		
								case 703:
									break;
								case 802:
									break;
								case 203:
									strResultID = ((GoodsAbstractInfo4) resultListData
											.get(i)).getGoodsID();
									strListDataID = ((GoodsAbstractInfo4) getListData()
											.get(j)).getGoodsID();
									break;
								case 303:
									strResultID = ((LineAbstractInfo) resultListData
											.get(i)).getLineID();
									strListDataID = ((LineAbstractInfo) getListData()
											.get(j)).getLineID();
									break;								
								case 116:
									strResultID = ((UserAbstractInfo) resultListData
											.get(i)).getUserID();
									strListDataID = ((UserAbstractInfo) getListData()
											.get(j)).getUserID();
									break;

								}

								// Matching is by ID and ignores case. The 703 and 802 cases assign
								// no IDs in this loop. Example: with the list [A, B, C] and a
								// new-data reply [B, D], B is removed to leave [A, C], then [B, D]
								// goes to the front, giving [B, D, A, C].
								if (!TextUtils.isEmpty(strResultID)
										&& strResultID
												.equalsIgnoreCase(strListDataID)) {
									getListData().remove(j);
								}
							}
						}

						// An empty flag adds nothing. New-data rows go to the front and history
						// rows go to the end.
						if (!TextUtils.isEmpty(strOperationFlag)) {
							if (strOperationFlag
									.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
								getListData().addAll(0, resultListData);
							} else {
								getListData().addAll(resultListData);
							}
						}
					}
				} catch (Exception e) {
				}
				
				}
				// Reached as a success even when content was null or the merge threw.
				onRefreshComplete(true, strOperationFlag, strServerTime, false);
			} catch (Exception e) {
				e.printStackTrace();
				onRefreshComplete(false, null, null, false);
				// Header or timestamp errors end up here. The code is 0 or above at this point, so
				// the message is shown only for a positive code.
				if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
					ViewUtils.alertMessage(this, jsonBody);
				}
			}
		} else if (jsonBody != null && jsonBody.get("code").getAsInt() == -99) {
			onRefreshComplete(false, null, null, false);
			ViewUtils.alertMessage(this, jsonBody);
		} else {
			onRefreshComplete(false, null, null, true);
		}
	}

	public ArrayList<Object> getListData() {
		return _listData;
	}
	//返回查询数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from a screen other than order dispatch triggers a reload.
		if (resultCode == RESULT_OK && requestCode != ACTIVITY_ORDER_DISPATCH) {
			if (requestCode == ACTIVITY_ORDER_SEARCH||requestCode == ACTIVITY_DISPATCH_SEARCH||requestCode == ACTIVITY_VEHICLE_SEARCH
					||requestCode == ACTIVITY_DRIVER_SEARCH||requestCode == ACTIVITY_CENTRE_SEARCH
					||requestCode == ACTIVITY_GOODS_SEARCH||requestCode == ACTIVITY_LINE_SEARCH) {
				// The search screen's parser replaces the current one whole, and only the paging
				// keys are reset here. For 403, 2020 and 802, isAuth writes teamID back on the
				// next request.
				_niuDataParser = (NiuDataParser) data
						.getSerializableExtra("CONDITIONS");
				_niuDataParser.setData("pageIndex", 0);
				_niuDataParser.setData("afterTime", null);
				_niuDataParser.setData("beforeTime", null);
			} else {
				// Other request codes rebuild the default parser with the screen's default
				// conditions (e.g. isMyGoods), and 2020 needs isMyVehicle restored after that.
				_niuDataParser.buildData();
				buildDefaultCondition(_config);
				if (_nService == 2020) {
					_niuDataParser.setData("isMyVehicle", true);
					
				}
			}
			// The list is emptied so the next new-data response is not merged with rows from the
			// old filter, and paging starts again from the first page.
			_listData.clear();
			_nDownCurPageIndex = 0;
			if (_progressBar!=null&&_progressBar.getVisibility()!=View.VISIBLE) {
				_progressBar.setVisibility(View.VISIBLE);
			}

			if (mErrorLayout != null) {

				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

			}

			requestData(true);
		}
	}

	public NiuDataParser getNiuDataParser() {
		return _niuDataParser;
	}

	/**
	 * Always hides the error layout and shows the list first. On success, a new-data load stores
	 * the server timestamp as the next afterTime and installs a fresh adapter over _listData,
	 * while any other load only notifies the existing adapter. An empty list then switches to the
	 * no-data view. A failure with showMessage shows the network error view plus an alert or a
	 * queued message. A failure without it leaves the list visible.
	 */
	public void onRefreshComplete(boolean isSuccess,
			String strOperationFlag, String strServerTimestamp,
			boolean showMessage) {
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        _pullToRefreshListView.setVisibility(View.VISIBLE);
		String strLastUpdateTime = null;
		if (isSuccess) {
			// hasMoreData is fixed at false, so the server timestamp is always taken.
			boolean hasMoreData = false;
			if (!hasMoreData) {
				strLastUpdateTime = strServerTimestamp;
			}
			
			//是下拉刷新（新数据） 还是 上拉加载更多（历史数据）
			if (strOperationFlag != null
					&& strOperationFlag
							.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
				_strLastUpdateTime = strLastUpdateTime;
				_niuAdapter = new NiuAdapter(_nService, _listData, this);
				_pullToRefreshListView.setAdapter(_niuAdapter);
			} else {

				_niuAdapter.notifyDataSetChanged();
			}
			
			if (_listData == null||_listData.size()==0) {
				// For 116 the empty text depends on queryType, and showNiuMoreMenu is also called.
				if(_nService == 116){
					String noDataDesc ;
					if(_queryType==1){
						 noDataDesc = getResources().getString(R.string.desc_no_colleague_data);
					}else{
						 noDataDesc = getResources().getString(R.string.desc_no_matching_data);
					}
		        	mErrorLayout.setNoDataContent(noDataDesc);
		        	showNiuMoreMenu();
				}else{
					mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
				}
	        	mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
		} else {
			
			if (showMessage){
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				// queryType 2 shows the ID card notice instead of queuing the generic error
				// message.
				if(_queryType==2){
					ViewUtils.alertMessage(this,
							getString(R.string.desc_idcard_info), 1, false);
				}else{
				((NiuApplication) getApplication())
						.addMsgToQueue(
								4,
								-1,
								getResources().getString(
										R.string.desc_unknow_error), null,
								DateUtils.getStringByDate(new Date()),
								NiuApplication.getInstance().getCurrentUserID(),
								0);
				
			}
				
			}
		}
		
		// Two seconds later the pull widget's refresh indicator is ended, whatever the outcome.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_pullToRefreshListView.onRefreshComplete();
			}
		}, 2000);		
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The refresh gestures are wired here rather than in onCreate. Both handlers edit the
		// shared parser and then call requestData.
		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for page 0 of rows newer than the stored update time. The stored
						// time then moves to the local clock time of this pull, and a successful
						// new-data reply overwrites it with the server time.
						_niuDataParser.setData(
								"pageIndex", 0);
						_niuDataParser.setData(
								"afterTime",
								_strLastUpdateTime);
						_niuDataParser.setData(
								"beforeTime", null);
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						_strLastUpdateTime = format.format(date);
						
						requestData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull-up asks for the next page. Starting from 0, the first pull
						// sends pageIndex 1 and the next sends 2, each with beforeTime taken from
						// _strFirstUpdateTime and no afterTime.
						_nDownCurPageIndex++;
						_niuDataParser.setData(
								"pageIndex",
								_nDownCurPageIndex);
						_niuDataParser.setData(
								"beforeTime",
								_strFirstUpdateTime);
						_niuDataParser.setData(
								"afterTime", null);
						requestData(false);
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Called for row taps on every service except 612, which registers no item listener.
	 */
	public abstract void onListItemClick(AdapterView<?> parent, View view,
			int position, long id);
}
