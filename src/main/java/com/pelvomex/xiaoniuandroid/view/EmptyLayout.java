/*
 * A full-size overlay for list screens that shows loading with a spinner, a network error, no data
 * or no permission, or hides itself. Callers drive it through setErrorType. setNoDataContent
 * replaces the message for the no-data and no-auth states, and refreshes it if one of them is
 * showing. Taps reach the listener only in the error and no-data states, so loading and no-auth
 * ignore them.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 列表的空白/加载/出错提示层
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	public static final int NO_AUTH = 5;

	private View mProgress;
	private TextView mText;
	private String mNoDataContent;
	/**
	 * It starts as loading, which matches the text set in the constructor.
	 */
	private int mErrorState = NETWORK_LOADING;
	private View.OnClickListener mListener;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.color.views_bg);
		LayoutInflater.from(context).inflate(R.layout.view_empty_layout, this, true);
		mProgress = findViewById(R.id.empty_layout_progress);
		mText = (TextView) findViewById(R.id.empty_layout_text);
		// The whole layout takes clicks, and onClick decides whether a tap means retry.
		setOnClickListener(this);
		// 初始为加载中，是否显示由布局的 android:visibility 决定
		mText.setText(R.string.views_loading);
	}

	/** 出错或无数据时点击回调（重新加载） */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void setNoDataContent(String content) {
		mNoDataContent = content;
		if (mErrorState == NODATA || mErrorState == NO_AUTH) {
			setErrorType(mErrorState);
		}
	}

	public void setErrorType(int type) {
		mErrorState = type;
		// HIDE_LAYOUT sets GONE. Any unknown type still shows the layout, hides the spinner and
		// keeps the previous text.
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
		switch (type) {
		case NETWORK_ERROR:
			mText.setText(R.string.views_net_error);
			break;
		case NETWORK_LOADING:
			mText.setText(R.string.views_loading);
			break;
		case NODATA:
			// An empty custom message falls back to the default, so passing null or an empty
			// string restores it.
			mText.setText(TextUtils.isEmpty(mNoDataContent) ? getResources().getString(R.string.views_no_data) : mNoDataContent);
			break;
		case NO_AUTH:
			mText.setText(TextUtils.isEmpty(mNoDataContent) ? getResources().getString(R.string.views_no_auth) : mNoDataContent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if ((mErrorState == NETWORK_ERROR || mErrorState == NODATA) && mListener != null) {
			mListener.onClick(v);
		}
	}
}
