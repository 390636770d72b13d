/*
 * A pull-to-refresh list tab that loads pages of goods, drivers or vehicles from a numbered
 * service and merges them into _listData. onCreate reads the service number and the layout and
 * list ids from its Bundle and builds a NiuDataParser for the request fields. onCreateView wires
 * up the list, adapter and error layout, then calls setRequestDataType for the first load.
 * Pull-down and pull-up set time and page fields on the shared parser and call requestData.
 * setResultJsonData parses the reply, removes duplicate rows by id, and calls onRefreshComplete to
 * refresh the adapter, the last update time and the empty or error layout.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * 列表页签（NiuListActivity 的 fragment 版）：下拉取新数据，上拉取历史
 * 配置经 onCreate 的 Bundle 传入：SERVICE、FRAGMENT_RESOURCE_ID、LIST_VIEW_ID；参数 BUNDLE_KEY_CATALOG
 */
public abstract class NiuListFragment extends NiuBaseFragment implements View.OnClickListener {
	/**
	 * Operation flags passed with each request; setResultJsonData compares the header's
	 * privateField with PRIVATE_LOAD_NEW_DATA to decide whether to prepend or append.
	 */
	private static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
	private static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";

	/**
	 * Taken from the argument BUNDLE_KEY_CATALOG; stays 0 when there are no arguments.
	 */
	protected int mCatalog = 0;
	/**
	 * The adapter is built on this same list object, so changes show after notifyDataSetChanged or
	 * after a new adapter is created.
	 */
	protected ArrayList<Object> _listData = new ArrayList<Object>();
	protected EmptyLayout mErrorLayout = null;
	private int _nService;
	private int _nResourceID;
	private int _nListViewID;
	private NiuDataParser _niuDataParser = null;
	private PullToRefreshListView _pullToRefreshListView = null;
	private NiuAdapter _niuAdapter = null;
	/**
	 * History page counter: pull-up increments it before the request, and onRefreshComplete rolls
	 * it back on failure.
	 */
	private int _nDownCurPageIndex = 0;
	/**
	 * Sent as afterTime on pull-down. It is null until the first pull-down, so that first
	 * pull-down sets afterTime to null.
	 */
	private String _strLastUpdateTime = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		// Configuration is read from the Bundle passed to onCreate, not from getArguments, so
		// these three keys must be put there; a missing key gives 0.
		_nService = savedInstanceState.getInt("SERVICE");
		_nResourceID = savedInstanceState.getInt("FRAGMENT_RESOURCE_ID");
		_nListViewID = savedInstanceState.getInt("LIST_VIEW_ID");
		if (getArguments() != null) {
			mCatalog = getArguments().getInt("BUNDLE_KEY_CATALOG");
		}
		// The parser is created for this service number and holds every request field set later.
		_niuDataParser = new NiuDataParser(_nService);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(_nResourceID, container, false);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		if (mErrorLayout != null) {
			mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the error layout retries as a first load, which sends pageIndex 0.
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					requestData(true);
				}
			});
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		}
		_pullToRefreshListView = (PullToRefreshListView) view.findViewById(_nListViewID);
		// BOTH enables pull-down for new data and pull-up for history.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		_niuAdapter = new NiuAdapter(_nService, _listData, getActivity());
		_pullToRefreshListView.setAdapter(_niuAdapter);
		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick(parent, v, position, id);
			}
		});
		_pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉：只取上次更新之后的数据
				_niuDataParser.setData("afterTime", _strLastUpdateTime);
				// Clearing beforeTime leaves afterTime as the only time bound.
				_niuDataParser.setData("beforeTime", null);
				// Local time is stored at once; after a successful new-data reply,
				// onRefreshComplete replaces it with the server timestamp.
				_strLastUpdateTime = DateUtils.getStringByDate(new Date());
				requestData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉：下一页历史
				_nDownCurPageIndex++;
				// The incremented page is written to the parser, and afterTime is cleared so that
				// history is not limited to recent items.
				_niuDataParser.setData("pageIndex", _nDownCurPageIndex);
				_niuDataParser.setData("afterTime", null);
				requestData(false);
			}
		});
		initView(view);
		setRequestDataType();
		return view;
	}

	/** 首次取数据的方式，由子类决定 */
	protected void setRequestDataType() {
	}

	public abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onClick(View v) {
	}

	public NiuDataParser getNiuDataParser() {
		return _niuDataParser;
	}

	public void set_niuDataParser(NiuDataParser niuDataParser) {
		_niuDataParser = niuDataParser;
	}

	/**
	 * A first load forces pageIndex 0 in the parser but leaves _nDownCurPageIndex unchanged. Page
	 * size is always 5. The flag chosen here decides later whether the reply is prepended or
	 * appended.
	 */
	protected void requestData(boolean firstLoad) {
		if (firstLoad) {
			_niuDataParser.setData("pageIndex", 0);
		}
		_niuDataParser.setData("pageSize", 5);
		new NiuAsyncHttp(_nService, this).doCommunicate(_niuDataParser.getData(),
				firstLoad ? PRIVATE_LOAD_NEW_DATA : PRIVATE_LOAD_HIS_DATA);
	}

	public void setResultJsonData(JsonObject resultData) {
		// A reply can arrive after the fragment is detached; in that case nothing is touched.
		if (!isAdded()) {
			return;
		}
		JsonObject jsonBody = resultData == null ? null : resultData.getAsJsonObject("body");
		// A missing body or a negative code counts as failure. Only a present body is shown to the
		// user as an alert.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			onRefreshComplete(false, null, null);
			if (jsonBody != null) {
				ViewUtils.alertMessage(getActivity(), jsonBody);
			}
			return;
		}
		JsonObject jsonHeader = resultData.getAsJsonObject("header");
		// A JSON null privateField gives a null flag, which is handled as history and appended.
		String strOperationFlag = jsonHeader.get("privateField").isJsonNull() ? null
				: jsonHeader.get("privateField").getAsString();
		ArrayList<?> resultListData = new ArrayList<Object>();
		// When content is not an object, the result list stays empty and the reply is still
		// treated as a success.
		if (jsonBody.get("content").isJsonObject()) {
			JsonObject jsonContent = jsonBody.getAsJsonObject("content");
			// Only services 203, 802 and 2020 are parsed; any other service yields an empty list.
			switch (_nService) {
			case 203:
				resultListData = Utils.getListFromJson((JsonArray) jsonContent.get("arrGoodsAbstractInfo"),
						new TypeToken<ArrayList<GoodsAbstractInfo4>>() {
						}.getType());
				break;
			case 802:
				resultListData = Utils.getListFromJson((JsonArray) jsonContent.get("arrDriverInfo"),
						new TypeToken<ArrayList<DriverAbstractInfo>>() {
						}.getType());
				break;
			case 2020:
				resultListData = Utils.getListFromJson((JsonArray) jsonContent.get("arrVehicleAbstractInfo"),
						new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
						}.getType());
				break;
			}
		}
		// 已有的同一条先去掉，新数据放在前面，历史放在后面
		for (Object o : resultListData) {
			// For each incoming row, every existing row with the same id (ignoring case) is
			// removed. The scan runs backwards so that removals do not shift the indices still to
			// check. Rows with a null id are never removed. Example: list [A,B] and a new-data
			// reply [B] give [A], then [B,A].
			for (int j = _listData.size() - 1; j >= 0; j--) {
				String id = getRowID(o);
				if (id != null && id.equalsIgnoreCase(getRowID(_listData.get(j)))) {
					_listData.remove(j);
				}
			}
		}
		// New-data replies go to the front and history replies go to the end.
		if (PRIVATE_LOAD_NEW_DATA.equalsIgnoreCase(strOperationFlag)) {
			_listData.addAll(0, resultListData);
		} else {
			_listData.addAll(resultListData);
		}
		// The header timestamp is converted and becomes the afterTime for the next pull-down.
		onRefreshComplete(true, strOperationFlag, DateUtils.getStringByTimestamp(jsonHeader.get("timestamp").getAsString()));
	}

	/**
	 * Returns the de-duplication id for the three known models; any other type gives null, which
	 * never matches.
	 */
	private String getRowID(Object o) {
		if (o instanceof GoodsAbstractInfo4) {
			return ((GoodsAbstractInfo4) o).getGoodsID();
		} else if (o instanceof DriverAbstractInfo) {
			return ((DriverAbstractInfo) o).getDriverID();
		} else if (o instanceof VehicleAbstractInfo2) {
			return ((VehicleAbstractInfo2) o).getVehicleID();
		}
		return null;
	}

	/**
	 * The error layout is hidden first and shown again below only for an empty list or a failure.
	 */
	private void onRefreshComplete(boolean isSuccess, String strOperationFlag, String strServerTime) {
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
		if (isSuccess) {
			if (PRIVATE_LOAD_NEW_DATA.equalsIgnoreCase(strOperationFlag)) {
				_strLastUpdateTime = strServerTime;
				// After a new-data success, a fresh adapter is built on _listData; after a history
				// success, the existing adapter is only notified.
				_niuAdapter = new NiuAdapter(_nService, _listData, getActivity());
				_pullToRefreshListView.setAdapter(_niuAdapter);
			} else {
				_niuAdapter.notifyDataSetChanged();
			}
			if (_listData.size() == 0 && mErrorLayout != null) {
				mErrorLayout.setNoDataContent(getString(R.string.desc_no_matching_data));
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
		} else {
			// Rolls the page counter back so the next pull-up asks for the same page again.
			// Example: index 1, pull-up makes it 2, the request fails, so it returns to 1. On the
			// failure path from setResultJsonData the flag is null, so any failure with an index
			// above 0 decrements it.
			if (_nDownCurPageIndex > 0 && !PRIVATE_LOAD_NEW_DATA.equals(strOperationFlag)) {
				_nDownCurPageIndex--;
			}
			if (mErrorLayout != null && _listData.size() == 0) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
		// Runs on both success and failure, so the pull indicator always stops.
		_pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 10 换查询条件（CONDITIONS）；11 发布成功，条件复原；其它结果保留条件从头刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reset the list and reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request 10 with CONDITIONS replaces the whole parser with the returned one; request 11
		// rebuilds the data of the current parser.
		if (requestCode == 10 && data != null && data.getSerializableExtra("CONDITIONS") != null) {
			_niuDataParser = (NiuDataParser) data.getSerializableExtra("CONDITIONS");
		} else if (requestCode == 11) {
			_niuDataParser.buildData();
		}
		// Every accepted result then clears the time bounds, the page counter and the rows, so the
		// reload starts from scratch.
		_niuDataParser.setData("afterTime", null);
		_niuDataParser.setData("beforeTime", null);
		_nDownCurPageIndex = 0;
		_listData.clear();
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		}
		// Request 11 uses the subclass's first-load choice; every other request reloads from page
		// 0.
		if (requestCode == 11) {
			setRequestDataType();
		} else {
			requestData(true);
		}
	}
}
