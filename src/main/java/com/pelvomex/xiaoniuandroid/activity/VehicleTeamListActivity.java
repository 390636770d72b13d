/*
 * Lists the user's vehicle teams through BaseListActivity, which calls sendRequestData for each
 * page of 10 and fills the adapter built here. A tap returns the team's name and id when
 * isSelector is set. Otherwise it opens VehicleTeamDetailActivity, and any result from there
 * triggers a full refresh.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.databridge.NiuListBaseAdapter;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;

/**
 * 我的车队（1401）。isPublic=true 时为选择器：点一行交回 CHECKED_TEAM_NAME、CHECKED_TEAM_ID
 */
public class VehicleTeamListActivity extends BaseListActivity<VehicleTeamInfo> {

	@Override
	protected NiuListBaseAdapter<VehicleTeamInfo> getListAdapter() {
		// The adapter reuses convertView when it is given one and fills it with the team name and
		// a summary line built from the manager's name and the vehicle and driver counts.
		return new NiuListBaseAdapter<VehicleTeamInfo>() {
			@Override
			protected View getRealView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_fleet_team, parent, false);
				}
				VehicleTeamInfo team = mDatas.get(position);
				((TextView) convertView.findViewById(R.id.teamName)).setText(team.getTeamName());
				((TextView) convertView.findViewById(R.id.teamDesc)).setText(getString(R.string.fleet_team_counts,
						team.getManager().getUserName() == null ? "" : team.getManager().getUserName(),
						team.getVehicleCount(), team.getDrivercount()));
				return convertView;
			}
		};
	}

	// 第一页为刷新，之后为历史页
	@Override
	protected void sendRequestData() {
		// mCurrentPage is 0 for the first page, and the last argument is true only then.
		NiuApi.transportTeamQry(_strFirstUpdateTime, _strLastUpdateTime, mCurrentPage, this, mCurrentPage == 0);
	}

	// 与 transportTeamQry 的每页条数一致
	@Override
	protected int getPageSize() {
		return 10;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the data size are ignored: with 10 teams loaded, position 10 does
		// nothing.
		if (position >= mAdapter.getData().size()) {
			return;
		}
		VehicleTeamInfo team = mAdapter.getData().get(position);
		if (isSelector) {
			Intent intent = new Intent();
			intent.putExtra("CHECKED_TEAM_NAME", team.getTeamName());
			intent.putExtra("CHECKED_TEAM_ID", team.getTeamID());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Opened under UPLOAD, and onActivityResult does not inspect the code.
			startActivityForResult(new Intent(this, VehicleTeamDetailActivity.class).putExtra("teamID", team.getTeamID()), UPLOAD);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	// 新建、修改车队或车队里增减车船司机后重新加载
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request and result code, including a cancel.
		onRefresh();
	}
}
