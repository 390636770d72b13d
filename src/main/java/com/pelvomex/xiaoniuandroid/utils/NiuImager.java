/*
 * Collects the image options in a NiuImagerHelper and shows a bottom menu through NiuMoreMenu.
 * When the user picks an entry, it starts NiuImagerActivity for a result, passing the helper with
 * a new target file path. The menu reports back through onActionSheetItemSelected, where 0 means
 * cancel, 1 means take a photo and 2 means the album. The helper is sent as it stands when the
 * pick happens, so options must be set before that.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.activity.NiuImagerActivity;
import com.pelvomex.xiaoniuandroid.model.NiuImagerHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 取图：弹出拍照/相册菜单，由 NiuImagerActivity 取图、加水印、裁剪，
 * 图片路径以 IMAGE_PATH 回到调用界面的 onActivityResult(requestCode)
 */
public class NiuImager implements ActionSheet.OnActionSheetItemSelected {
	private Activity _activity;
	private int _requestCode;
	private NiuImagerHelper _helper = new NiuImagerHelper();
	private boolean _isShowSystemGallery = true;	// 相册：true 系统选图，false 本应用相册
	/**
	 * 0 means no sample image; setImgInfo stores 0 when the image is turned off.
	 */
	private int _imgResId = 0;	// 菜单上方的示例图

	public NiuImager(Activity activity, int requestCode) {
		this(activity, requestCode, false);
	}

	public NiuImager(Activity activity, int requestCode, boolean watermark) {
		_activity = activity;
		_requestCode = requestCode;
		_helper.setWatermark(watermark);
	}

	/** 10 不裁剪 */
	public void setCropType(int cropType) {
		_helper.setCropType(cropType);
	}

	public void setImgInfo(boolean isShowImg, int imgResId) {
		_imgResId = isShowImg ? imgResId : 0;
	}

	public void set_isShowSystemGallery(boolean isShowSystemGallery) {
		_isShowSystemGallery = isShowSystemGallery;
	}

	public void popImagerMenu() {
		popMenu(true);
	}

	/** 水印照片只能现拍 */
	public void popWaterImagerMenu() {
		popMenu(false);
	}

	private void popMenu(boolean withAlbum) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(_activity.getString(R.string.mine_take_photo));
		if (withAlbum) {
			// The album is the second entry, so choosing it reports index 2.
			items.add(_activity.getString(R.string.mine_album));
		}
		NiuMoreMenu.show(_activity, _imgResId, items, this);
	}

	@Override
	public void onActionSheetItemSelected(Activity activity, int whichButton) {
		if (whichButton == 0) {
			// Index 0 is the cancel row, so nothing is started.
			return;
		}
		// Maps the menu index to a take type: 1 is the camera, 2 the system picker and 3 the
		// in-app album. For example, index 2 with the system gallery turned off gives 3.
		_helper.setTakeType(whichButton == 1 ? 1 : _isShowSystemGallery ? 2 : 3);
		// Each pick gets a fresh .jpg path named by time in the photo directory.
		_helper.setFilePath(new File(getPhotoDir(activity), FileOperateUtil.createFileNmae(".jpg")).getAbsolutePath());
		Intent intent = new Intent(activity, NiuImagerActivity.class);
		intent.putExtra("NiuImagerHelper", _helper);
		activity.startActivityForResult(intent, _requestCode);
	}

	/** 照片目录（本应用私有，经 FileProvider 交给相机） */
	public static File getPhotoDir(Context context) {
		File dir = new File(context.getFilesDir(), "photo");
		// Creates the directory on first use; an existing directory is left as it is.
		dir.mkdirs();
		return dir;
	}
}
