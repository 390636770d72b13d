/*
 * Abstract base for a two-page tabbed screen. Its view comes from base_viewpage_fragment.
 * onViewCreated wires a radio group, a NiuViewPager and an error layout, builds a
 * ViewPageFragmentAdapter on the child fragment manager, and then calls the subclass hooks
 * setScreenPageLimit and onSetupTabAdapter in that order. Checking a radio button moves the pager
 * to page 0 or 1, records that page in currentPage, and then calls updateListData.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.ViewPageFragmentAdapter;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

public abstract class BaseViewPagerFragment extends NiuBaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    protected ViewPageFragmentAdapter mTabsAdapter;

    protected com.pelvomex.xiaoniuandroid.widgets.NiuViewPager mViewPager;
    protected RadioGroup radioGroup;
    protected EmptyLayout mErrorLayout;
    protected final int GOODS_LIST_PAGE = 0;
    protected final int GOODS_MY_PAGE = 1;
    protected int currentPage = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_tab_group);
        radioGroup.setOnCheckedChangeListener(this);
        mViewPager = (com.pelvomex.xiaoniuandroid.widgets.NiuViewPager) view.findViewById(R.id.pager);
        mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        // mViewPager has to be looked up before this line because the adapter is built with it,
        // and the pages live in this fragment's child fragment manager.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        setScreenPageLimit();
        onSetupTabAdapter(mTabsAdapter);
    }

    protected abstract void onSetupTabAdapter(
            ViewPageFragmentAdapter adapter);


    protected void setScreenPageLimit() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each id is compared with a view found in the host activity, so checking radioMyGoods
        // gives currentPage 1. An id matching neither button keeps the previous page, which is
        // still selected again and refreshed.
        if (checkedId == getActivity().findViewById(R.id.radioListGoods).getId())
            currentPage = GOODS_LIST_PAGE;
        else if (checkedId == getActivity().findViewById(R.id.radioMyGoods).getId())
            currentPage = GOODS_MY_PAGE;
        mViewPager.setCurrentItem(currentPage);
        updateListData();
    }

    protected abstract void updateListData();

}
