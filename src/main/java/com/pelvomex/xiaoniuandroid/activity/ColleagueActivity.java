/*
 * Lists colleagues through the shared list base using service 116 with the query type from
 * queryType(), which subclasses can override to reuse this screen; tapping a row opens that user's
 * details.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;

/**
 * 同事：同一公司的用户（116 queryType 1），点行看资料
 */
public class ColleagueActivity extends NiuListActivity implements View.OnClickListener
{
	/**
	 * Sent to the base as QUERYTYPE; 1 selects colleagues here.
	 */
	protected int queryType()
	{
		return 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Settings reach the base class through this bundle, which replaces savedInstanceState in
		// the super call.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 116);
		bundle.putInt("QUERYTYPE", queryType());
		bundle.putInt("LIST_VIEW_ID", R.id.trade_purview_list);
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 下拉刷新列表有一个头部，位置减一
		Intent intent = new Intent(this, InfoDetailActivity.class);
		intent.putExtra("userID", ((UserAbstractInfo) getListData().get(position - 1)).getUserID());
		intent.putExtra("type", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back_activity)
		{
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
}
