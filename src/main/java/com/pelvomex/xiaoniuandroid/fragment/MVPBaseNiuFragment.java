/*
 * Base fragment that pairs a view with a presenter. onCreateView creates the presenter, then
 * builds the view, then starts the network load, so getNetData can use both. Results arrive
 * through setResultJsonData and go straight to getData.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

/**
 * MVP 片段基类：V 为界面接口，P 为该界面的 Presenter
 */
public abstract class MVPBaseNiuFragment<V, P> extends Fragment {

	protected P mPresenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The presenter must exist before setFragmentView and getNetData, which may use it.
		mPresenter = createPresenter();
		View view = setFragmentView(inflater);
		getNetData();
		return view;
	}

	/** Presenter 发出的请求由 NiuAsyncHttp 回到这里，交给界面接口的 getData */
	public void setResultJsonData(JsonObject resultData) {
		getData(resultData);
	}

	public abstract void getData(JsonObject result);

	protected abstract View setFragmentView(LayoutInflater inflater);

	protected abstract P createPresenter();

	protected abstract void getNetData();
}
