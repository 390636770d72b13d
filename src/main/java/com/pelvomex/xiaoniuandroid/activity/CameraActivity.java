/*
 * Camera relay: hands the system camera a content URI for the path given in EXTRA_OUTPUT and
 * reports RESULT_OK only when a non-empty photo was written there.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照：调用系统相机，照片写到 EXTRA_OUTPUT 所给的路径
 */
public class CameraActivity extends NiuBaseActivity {
	private File _file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_file = new File(getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
		// Parent folders are created so the camera can write the file; the path must lie inside a
		// folder the app's FileProvider exposes, or getUriForFile throws.
		_file.getParentFile().mkdirs();
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", _file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera app write through the content URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful camera result with a zero-length file still counts as cancelled.
		setResult(resultCode == RESULT_OK && _file.length() > 0 ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
