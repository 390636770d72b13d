/*
 * Builds each row as a vertical pair of NiuItem views, one for the vehicle and one for the driver
 * of a VehicleAndDriverInfo. Taps call DispatchCreatorActivity.setClickItemPosition with the row
 * and 0 for the vehicle item or 1 for the driver item.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchCreatorActivity;
import com.pelvomex.xiaoniuandroid.model.VehicleAndDriverInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * 派车的附加车船与司机行：每行一个车船项、一个司机项，点击交给 DispatchCreatorActivity 打开选择器
 */
public class ListViewVehicleAndDriverAdapter extends BaseAdapter {
	private DispatchCreatorActivity mActivity;
	private ArrayList<VehicleAndDriverInfo> mList;

	public ListViewVehicleAndDriverAdapter(DispatchCreatorActivity activity, ArrayList<VehicleAndDriverInfo> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = mActivity;
		// A new layout is built on every call and convertView is ignored, so nothing carries over
		// from a recycled row.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		VehicleAndDriverInfo info = mList.get(position);
		NiuItem vehicle = new NiuItem(context);
		// Labels are numbered from position plus 2, e.g. row 0 reads as vehicle 2 and driver 2.
		vehicle.setDesc(context.getString(R.string.desc_vehicle) + (position + 2));
		vehicle.setOperationIcon(R.drawable.btn_detail_default);
		// With no vehicle or driver set, an item shows only its label and icon.
		if (info.getVehicleAbstractInfo2() != null)
			vehicle.setContent(DisplayUtils.getVehicleDesc(info.getVehicleAbstractInfo2()));
		NiuItem driver = new NiuItem(context);
		driver.setDesc(context.getString(R.string.desc_driver) + (position + 2));
		driver.setOperationIcon(R.drawable.btn_detail_default);
		if (info.getDriverAbstractInfo() != null) {
			driver.setContent(info.getDriverAbstractInfo().getName());
			driver.setExtContent(info.getDriverAbstractInfo().getMobile());
		}
		vehicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.setClickItemPosition(position, 0);
			}
		});
		driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.setClickItemPosition(position, 1);
			}
		});
		row.addView(vehicle);
		row.addView(driver);
		return row;
	}
}
