/*
 * Full-screen image on black showing the bitmap at the ID index of the shared Bimp.bmp list; a tap
 * closes it.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.utils.Bimp;

/**
 * 看发布生意圈时已选的第 ID 张图，点图返回
 */
public class PhotoActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		// A missing ID extra shows the first bitmap, index 0.
		image.setImageBitmap(Bimp.bmp.get(getIntent().getIntExtra("ID", 0)));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
