/*
 * Lists vehicles through NiuListActivity, configured for service 403 with the fragment_vehicle
 * layout and the vehicle_list view. Tapping a row opens that vehicle's details for result 33. The
 * toolbar opens the add screen, or the search screen for a result, and hands each the current
 * NiuDataParser as CONDITIONS.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

public class VehicleListActivity extends NiuListActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A fresh Bundle of configuration keys goes to the base in place of savedInstanceState, so
        // no saved state is passed on.
        Bundle _argBundle = new Bundle();
        _argBundle.putInt("SERVICE", 403);
        _argBundle.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_vehicle);
        _argBundle.putInt("LIST_VIEW_ID", R.id.vehicle_list);
        super.onCreate(_argBundle);
    }

    @Override
    public void onListItemClick(AdapterView<?> adapterView, View v, int position, long id)
    {
        Intent i = new Intent(this, VehicleDetailActivity.class);
        // Clicked positions are one ahead of _listData indices: position 1 reads index 0, and both
        // extras come from the same entry.
        i.putExtra("vehicleID", ((VehicleAbstractInfo2)_listData.get(position-1)).getVehicleID());
        i.putExtra("vehicleMode", ((VehicleAbstractInfo2)_listData.get(position-1)).getVehicleMode());
        // Request code 33 gets no handling here; onActivityResult only defers to the base class.
        this.startActivityForResult(i, 33);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * These lifecycle overrides add nothing beyond calling super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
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
        ((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_vehicle));
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        findViewById(R.id.btn_add_activity).setOnClickListener(this);
        findViewById(R.id.btn_search_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent i;
        switch(v.getId())
        {
            case R.id.btn_back_activity:
                this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.btn_add_activity:
                i = new Intent(this, VehicleAddActivity.class);
                // Add and search both get the current parser as "CONDITIONS". Only search is
                // started for a result (ACTIVITY_VEHICLE_SEARCH).
                i.putExtra("CONDITIONS", getNiuDataParser());
                startActivity(i);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                break;
            case R.id.btn_search_activity:
                i = new Intent(this, VehicleSearchActivity.class);
                i.putExtra("CONDITIONS",getNiuDataParser());
                i.putExtra("isMyVehicle", false);
                // ACTIVITY_VEHICLE_SEARCH is inherited; this class adds no handling of its result
                // beyond super.onActivityResult.
                startActivityForResult(i, ACTIVITY_VEHICLE_SEARCH);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
