/*
 * Square crop screen: loads the image at IMAGE_PATH bounded to 800x800, keeps the centred square
 * and, on OK, writes it as a JPEG beside the source and returns its path in the same intent;
 * Cancel or a write error returns RESULT_CANCELED.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪：取图片中间最大的正方形（边长不超过 800），确定后另存为 JPEG，路径以 IMAGE_PATH 返回
 */
public class CropImageActivity extends NiuBaseActivity implements View.OnClickListener {
	private Bitmap _bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		Bitmap src = BitmapUtils.getBitmapBySize(getIntent().getStringExtra("IMAGE_PATH"), 800, 800);
		// An image that cannot be loaded cancels at once, before the layout's buttons are wired.
		if (src == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// Centre crop; e.g. an 800x600 image gives side 600 starting at x 100, y 0.
		_bitmap = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		// Only squares larger than 800 are scaled down; smaller ones keep their size.
		if (side > 800) {
			_bitmap = Bitmap.createScaledBitmap(_bitmap, 800, 800, true);
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(_bitmap);
		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancelled is the default; only a completed write replaces it.
		setResult(RESULT_CANCELED);
		if (v.getId() == R.id.btn_ok_activity) {
			// The extension is replaced by "_crop.jpg", or it is appended when there is none; e.g.
			// /a/b.png becomes /a/b_crop.jpg.
			File file = new File(getIntent().getStringExtra("IMAGE_PATH").replaceFirst("(\\.\\w+)?$", "_crop.jpg"));
			try {
				FileOutputStream out = new FileOutputStream(file);
				_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				getIntent().putExtra("IMAGE_PATH", file.getAbsolutePath());
				setResult(RESULT_OK, getIntent());
			} catch (Exception e) {
				// A partly written file is removed and the result stays cancelled.
				file.delete();
			}
		}
		finish();
	}
}
