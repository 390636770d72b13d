/*
 * Ad screen shown before the main screen: it displays the first cached ad image passed in the
 * "arrImage" extra, and the skip button opens the main screen and closes this one.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告页：显示缓存的广告图片，跳过后进入主界面
 */
public class AdActivity extends NiuBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		ArrayList<HashMap<String, String>> arrImage = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("arrImage");
		// Only the first map's "filePath" entry is shown; an empty or missing list leaves the
		// image view as laid out.
		if (arrImage != null && arrImage.size() > 0) {
			((ImageView) findViewById(R.id.ad_image)).setImageBitmap(BitmapFactory.decodeFile(arrImage.get(0).get("filePath")));
		}
		findViewById(R.id.btn_skip).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Branch version 4 goes to MainWorldActivity and any other to MainActivity; the
		// Show_Vehicle_Add flag is forwarded as is, false when absent.
		Intent intent = new Intent(this, NiuApplication.getInstance().getBranchVersion() == 4 ? MainWorldActivity.class
				: MainActivity.class);
		intent.putExtra("Show_Vehicle_Add", getIntent().getBooleanExtra("Show_Vehicle_Add", false));
		startActivity(intent);
		// Finishing drops the ad from the back stack, so Back from the main screen does not return
		// here.
		finish();
	}
}
