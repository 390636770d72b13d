/*
 * Encodes the dispatchID and optType extras into a QR code drawn as a 240dp square bitmap. Back
 * returns RESULT_OK with the original intent.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * 运单二维码：内容 dispatchID=运单ID&optType=1（提货）/2（签收），由对方扫码（CaptureActivity）完成交接
 */
public class QrCodeActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		((TextView) findViewById(R.id.qr_code_desc)).setText(getString(R.string.qr_code_desc, title));
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// For example, dispatchID D1 with optType 1 gives "dispatchID=D1&optType=1"; a missing
		// extra is concatenated as the text "null".
		String content = "dispatchID=" + getIntent().getStringExtra("dispatchID") + "&optType=" + getIntent().getStringExtra("optType");
		int size = ViewUtils.dip2px(this, 240);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			// Row-major layout: pixel (x, y) is stored at y*size+x, so with size 480 the pixel (3,
			// 2) lands at index 963.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++)
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
			((ImageView) findViewById(R.id.qr_code_img)).setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			// When encoding fails, an alert is shown and the image stays empty.
			ViewUtils.alertMessage(this, e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// The caller gets back the same intent it sent, extras included.
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
