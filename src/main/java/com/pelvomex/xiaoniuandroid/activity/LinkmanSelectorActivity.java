/*
 * Opens the system phone picker and returns the chosen entry's display name and number as a
 * LinkmanInfo under LINKMAN. The screen closes in every case; no match or a cancel leaves the
 * default cancelled result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;

/**
 * 联系人选择：经系统通讯录选一个电话，交回 LINKMAN（LinkmanInfo 姓名、手机）
 */
public class LinkmanSelectorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is being recreated, so a rotation does not open a second
		// picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Cursor c = getContentResolver().query(data.getData(),
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					LinkmanInfo linkmanInfo = new LinkmanInfo();
					linkmanInfo.setName(c.getString(0));
					// 去掉号码里的空格、横线
					linkmanInfo.setMobile(c.getString(1).replaceAll("[^0-9+]", ""));
					setResult(RESULT_OK, new Intent().putExtra("LINKMAN", linkmanInfo));
				}
				c.close();
			}
		}
		finish();
	}
}
