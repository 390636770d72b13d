/*
 * Opens the system content picker for images and copies the chosen image into a new .jpg under
 * NiuImager's photo directory. On success the result is RESULT_OK with the copied file's Uri as
 * data; cancellation, no data or a failed copy all return RESULT_CANCELED, and the screen always
 * closes afterwards.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvomex.xiaoniuandroid.utils.FileOperateUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册：调用系统选图，把所选图片复制到照片目录，返回该文件的 Uri
 */
public class GalleryActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set first so every path that does not reach the success call below returns a cancel.
		setResult(RESULT_CANCELED);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			File file = new File(NiuImager.getPhotoDir(this), FileOperateUtil.createFileNmae(".jpg"));
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read reports no more bytes (it returns -1 at end of
				// stream).
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			} catch (Exception e) {
				// Removes the partly written file; the result stays RESULT_CANCELED.
				file.delete();
			}
		}
		finish();
	}
}
