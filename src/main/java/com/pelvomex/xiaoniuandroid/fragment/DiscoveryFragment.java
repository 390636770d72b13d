/*
 * Discovery tab. Its whole view is inflated once in onCreate and reused; five buttons are routed
 * to onClick and one extra button is hidden. onClick maps the pressed button to a target activity:
 * either CaptureActivity for QR codes, or ShowUrlActivity with a type constant and a map search
 * Url. It starts that activity through the host activity with ACTIVITY_RESULT_CODE and a slide
 * transition. onStart sets the title text each time the fragment starts.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.CaptureActivity;
import com.pelvomex.xiaoniuandroid.activity.ShowUrlActivity;

public class DiscoveryFragment extends NiuBaseFragment implements
        View.OnClickListener {
    public final static int ACTIVITY_RESULT_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating against the activity's vPager with attachToRoot false gives the view layout
        // parameters from that container without adding it there; onCreateView later returns this
        // same instance.
        mMainView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_discovery,
                (ViewGroup) getActivity().findViewById(R.id.vPager), false);
        mMainView.findViewById(R.id.btn_activity_qr_code).setOnClickListener(
                this);
        // btn_add_activity gets no listener and is hidden, so only the five wired buttons reach
        // onClick.
        mMainView.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
        mMainView.findViewById(R.id.btn_activity_logistics_park)
                .setOnClickListener(this);
        mMainView.findViewById(R.id.btn_activity_parking_lot).setOnClickListener(
                this);
        mMainView.findViewById(R.id.btn_activity_gas_station).setOnClickListener(
                this);
        mMainView.findViewById(R.id.btn_activity_auto_parts).setOnClickListener(
                this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created in onCreate and kept for the fragment's life, so onCreateView and onStart both work
     * on this one view.
     */
    private View mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so only this view is
        // taken out of that old parent.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }

        return mMainView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_activity_qr_code:
                intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.btn_activity_logistics_park:
                // The four ShowUrlActivity buttons pass the same Url and differ only in the type
                // extra, so the type constant is what tells them apart.
                intent = new Intent(getActivity(),
                        ShowUrlActivity.class);
                intent.putExtra("type", ShowUrlActivity.SHOW_LOGISTICS_PARK);
                intent.putExtra("Url","http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView=&searchRadius=5000&key=YOUR_AMAP_KEY");
                break;
            case R.id.btn_activity_parking_lot:
                intent = new Intent(getActivity(),
                        ShowUrlActivity.class);
                intent.putExtra("type", ShowUrlActivity.SHOW_PARKING_LOT);
                intent.putExtra("Url","http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView=&searchRadius=5000&key=YOUR_AMAP_KEY");
                break;
            case R.id.btn_activity_gas_station:
                intent = new Intent(getActivity(),
                        ShowUrlActivity.class);
                intent.putExtra("type", ShowUrlActivity.SHOW_GAS_STATION);
                intent.putExtra("Url","http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView=&searchRadius=5000&key=YOUR_AMAP_KEY");
                break;
            case R.id.btn_activity_auto_parts:
                intent = new Intent(getActivity(),
                        ShowUrlActivity.class);
                intent.putExtra("type", ShowUrlActivity.SHOW_AUTO_PARTS);
                intent.putExtra("Url","http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView=&searchRadius=5000&key=YOUR_AMAP_KEY");
                break;
            default:
                break;
        }
        // The request goes through the host activity's startActivityForResult, so the result is
        // delivered to the activity's onActivityResult with request code 1 rather than straight to
        // this fragment's.
        getActivity().startActivityForResult(intent, ACTIVITY_RESULT_CODE);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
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

        // This runs on every start, so the title is set again whenever the fragment restarts.
        TextView title = (TextView) mMainView.findViewById(R.id.activity_title);
        title.setText("发现");
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
