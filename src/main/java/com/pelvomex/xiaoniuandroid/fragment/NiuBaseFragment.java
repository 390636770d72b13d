/*
 * Base tab fragment with empty initView and initData hooks; isAuth returns true unless a subclass
 * overrides it.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 各页签的基类
 */
public class NiuBaseFragment extends Fragment {

	public void initView(View view) {
	}

	public void initData() {
	}

	protected boolean isAuth() {
		return true;
	}
}
