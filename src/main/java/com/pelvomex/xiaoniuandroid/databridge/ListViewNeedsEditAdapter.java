/*
 * Reuses the editable list for VehicleNeedsInfo rows, showing each row as text built by
 * DisplayUtils.getVehicleNeedsDesc, with the needs hint.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.GoodsAddActivity;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 货源的用车需求行：点击行由 GoodsAddActivity 弹出车型选择
 */
public class ListViewNeedsEditAdapter extends ListViewEditAdapter {

	public ListViewNeedsEditAdapter(Context context, ArrayList<VehicleNeedsInfo> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		return DisplayUtils.getVehicleNeedsDesc((VehicleNeedsInfo) mList.get(position));
	}

	@Override
	protected String getHint() {
		return mContext.getString(R.string.fleet_pick_needs);
	}

	/**
	 * A row tap only records the position in GoodsAddActivity, so the context must be that
	 * activity.
	 */
	@Override
	protected void onItemClick(int position) {
		((GoodsAddActivity) mContext).setClickItemPosition(position);
	}
}
