/*
 * Variant of the contact search that hides the search row and instead looks up every phone number
 * in the device address book, asking for READ_CONTACTS first when it is not yet granted. It hooks
 * in through addFixedItems, so no fixed rows are added and results start at index 0.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 添加手机联系人：手机通讯录里的号码中已注册的用户，可加好友
 */
public class AddMobileContactActivity extends AddContactActivity {

	@Override
	protected void addFixedItems() {
		findViewById(R.id.search_row).setVisibility(View.GONE);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			searchPhoneBook();
		else
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denied or cancelled request leaves the list empty with no message.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			searchPhoneBook();
	}

	// 通讯录号码（去掉空白和横线）逗号分隔后查询
	private void searchPhoneBook() {
		StringBuilder mobiles = new StringBuilder();
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		while (c != null && c.moveToNext())
			mobiles.append(mobiles.length() > 0 ? "," : "").append(c.getString(0).replaceAll("[\\s-]", ""));
		if (c != null)
			c.close();
		if (mobiles.length() == 0)
			Toast.makeText(this, R.string.contacts_no_phone, Toast.LENGTH_SHORT).show();
		else
			search(mobiles.toString());
	}
}
