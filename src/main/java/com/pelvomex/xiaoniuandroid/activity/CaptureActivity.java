/*
 * Scan entry point: launches an external barcode scanner by intent action and, if the scanned text
 * holds a dispatch ID and operation type, opens DispatchProcessActivity; the screen finishes
 * itself in every outcome.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫：由设备上的扫码程序读码（SCAN_RESULT 带回）。
 * 运单二维码（QrCodeActivity 显示，内容 dispatchID=运单ID&optType=1 提货 / 2 签收）打开扫码提货或签收
 */
public class CaptureActivity extends NiuBaseActivity {
	private static final int REQUEST_SCAN = 1;
	/**
	 * Group 1 is the dispatch ID up to the next '&', group 2 the operation type, 1 or 2 only;
	 * find() accepts the pair anywhere in the text.
	 */
	private static final Pattern DISPATCH_CODE = Pattern.compile("dispatchID=([^&]+)&optType=([12])");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			// No installed app handles the scan intent, so the screen closes at once.
			ToastUtils.showToast(getString(R.string.circle_no_scanner));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra("SCAN_RESULT");
			// A null scan result is matched as empty text and ends in the unknown-code toast.
			Matcher m = DISPATCH_CODE.matcher(code == null ? "" : code);
			if (m.find()) {
				Intent intent = new Intent(this, DispatchProcessActivity.class);
				intent.putExtra("fromScan", true);
				intent.putExtra("dispatchID", m.group(1));
				// optType 1 maps to service 607 and 2 to 609; e.g. "dispatchID=A1&optType=2" opens
				// with dispatchID A1 and SERVICE 609.
				intent.putExtra("SERVICE", "1".equals(m.group(2)) ? 607 : 609);
				startActivity(intent);
			} else {
				ToastUtils.showToast(getString(R.string.circle_unknown_code));
			}
		}
		// A cancelled scan finishes silently.
		finish();
	}
}
