/*
 * Container with a tab pager of GoodsListFragment pages: both the all goods and my goods pages
 * when the company type is empty, only my goods when it is not. initView picks the header, decides
 * isMyGoods and shows the add button only when the permission property is set; onSetupTabAdapter
 * then builds the tabs from that flag. Tab reselection and OK results from child screens are
 * forwarded to the page at the pager's current index.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.GoodsAddActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ViewPageFragmentAdapter;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;

public class GoodsViewPagerFragment extends BaseViewPagerFragment implements OnTabReselectListener {
    private MainWorldActivity _mainActivity = null;
    /**
     * Set in initView; decides whether the pager has one tab or two.
     */
    private boolean isMyGoods = false;
    /**
     * The add screen uses request code 11, which GoodsListFragment answers by restoring its
     * default button texts.
     */
    private void toGoodsAddActivity() {
        Intent i = new Intent(getActivity(), GoodsAddActivity.class);
        getActivity().startActivityForResult(i, 11);
        getActivity().overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        if (isMyGoods) {
            // Only catalog 1 is added here, so the single page lists my goods.
            adapter.addTab("goods_my_list", GoodsListFragment.class, getBundle(1));
        } else {
            adapter.addTab("goods_list", GoodsListFragment.class, getBundle(0)); // 全部货源
            adapter.addTab("goods_my_list", GoodsListFragment.class, getBundle(1));
        }
    }

    @Override
    protected void updateListData() {
        onTabReselect(currentPage);
    }

    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_CATALOG", catalog);
        return bundle;
    }

    @Override
    protected void setScreenPageLimit() {
        // Two offscreen pages keep both tabs alive while the other one is shown.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Takes the child fragment at the pager's current index in the child fragment manager's list.
     */
    private Fragment getCurrentFragment() {
        int currentIndex = mViewPager.getCurrentItem();
        return getChildFragmentManager().getFragments().get(currentIndex);
    }

    @Override
    public void onTabReselect(int position) {
        // A null pointer on the way, such as a pager not yet built, is swallowed and nothing
        // reloads.
        try {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
                OnTabReselectListener mListener = (OnTabReselectListener) currentFragment;
                // The page ignores this position and reloads by its own catalog.
                mListener.onTabReselect(currentPage);
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initFuncView uses this reference, which onStart sets again.
        _mainActivity = null;
    }

    @Override
    protected boolean isAuth() {
        // The add button needs a non-empty value for property Q010020.
        String permision = NiuApplication.getInstance().getProperty("Q010020");
        return !TextUtils.isEmpty(permision);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        _mainActivity = (MainWorldActivity) getActivity();
        initFuncView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again reruns initFuncView, just as onStart does.
        if (!hidden) {
            initFuncView();
        }
    }

    private void initFuncView() {
        _mainActivity.showToActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every result; only RESULT_OK is then forwarded, and only to a
        // GoodsListFragment page.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 获取当前对应的fragment，传递参数
            try {
                // The page receives the original request code; GoodsListFragment rewrites it
                // before calling its own base class.
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null && currentFragment instanceof GoodsListFragment) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void initView(View view) {
        String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();

        View headerView = view.findViewById(R.id.app_world_goods_header);
        View headerShipView = view.findViewById(R.id.app_world_goods_header_ship);

        View btn_add_activity;
        // A non-empty company type switches to the ship header titled my goods and limits the
        // pager to one tab.
        if (!TextUtils.isEmpty(companyType)) {
            headerView.setVisibility(View.GONE);
            headerShipView.setVisibility(View.VISIBLE);

            ((TextView) headerShipView.findViewById(R.id.activity_title)).setText(getString(R.string.title_my_goods));

            btn_add_activity = headerShipView.findViewById(R.id.btn_add_activity);

            isMyGoods = true;
        } else {
            isMyGoods = false;
            headerShipView.setVisibility(View.GONE);
            btn_add_activity = headerView.findViewById(R.id.btn_add_activity);


        }

        // Without the permission the add icon is hidden and no click listener is set.
        if (isAuth()) {
            ImageView headerAddBtn = (ImageView) btn_add_activity.findViewById(R.id.add_img);
            headerAddBtn.setImageResource(R.drawable.add_goods);

            btn_add_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toGoodsAddActivity();
                }
            });
        } else {
            ImageView headerAddBtn = (ImageView) btn_add_activity.findViewById(R.id.add_img);
            headerAddBtn.setVisibility(View.GONE);
        }


    }
}
