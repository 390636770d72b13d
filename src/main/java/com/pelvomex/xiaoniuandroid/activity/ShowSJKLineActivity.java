/*
 * Loads the Url extra into a WebView and hides the error layout up front.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 车辆轨迹网页：打开 extra Url（AppConfig.SHIJIAO + 运单 ID 与起止日期）
 */
public class ShowSJKLineActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_url);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.error_layout).setVisibility(View.GONE);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		// Setting any WebViewClient keeps link navigation inside this WebView instead of handing
		// it to a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("Url"));
	}
}
