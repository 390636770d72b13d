/*
 * Vehicle list of a fleet on NiuListFragment, mirroring the driver list but with service number
 * 2020. onCreate configures the parent with the fleet list layout and list view. A tapped row
 * opens VehicleDetailActivity with the vehicle's ID, and reselecting the tab rebuilds the
 * NiuDataParser for 2020 and reloads.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.VehicleDetailActivity;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

public class FleetVehicleListFragment extends NiuListFragment implements
		View.OnClickListener, OnTabReselectListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The incoming savedInstanceState is ignored, and the parent's onCreate is given this
		// bundle in its place.
		Bundle args = new Bundle();
		args.putInt("SERVICE", 2020);
		args.putInt("FRAGMENT_RESOURCE_ID", R.layout.activity_my_fleet_list);
		args.putInt("LIST_VIEW_ID", R.id.fleet_list);
		super.onCreate(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}



	@Override
	protected void setRequestDataType() {
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK never reach NiuListFragment.
		if (resultCode == Activity.RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
		// position-1 turns the row into a _listData index, e.g. row 3 reads element 2, which is
		// cast to VehicleAbstractInfo2.
		intent.putExtra("vehicleID", ((VehicleAbstractInfo2) _listData.get(position-1))
				.getVehicleID());
		getActivity().startActivityForResult(intent, 1);
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	@Override
	public void onTabReselect(int position) {
		set_niuDataParser(new NiuDataParser(2020));
		// The parser is replaced before requestData(true) is called, so this request is made after
		// the new parser is in place.
		requestData(true);
	}
}
