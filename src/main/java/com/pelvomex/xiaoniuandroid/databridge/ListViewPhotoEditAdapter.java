/*
 * Reuses the editable list for photo rows stored as maps with image_path and image_name, and adds
 * a thumbnail and a warning colour. mWarn holds the positions flagged by notifyDataUpdate. A
 * flagged row shows its name in the warning colour only while its path is still empty.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchProcessActivity;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 调度处理的其他照片行（image_path、image_name）：点击行拍照或选图，未选图的行可标红
 */
public class ListViewPhotoEditAdapter extends ListViewEditAdapter {
	private ArrayList<Integer> mWarn = new ArrayList<Integer>();

	public ListViewPhotoEditAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list);
	}

	@SuppressWarnings("unchecked")
	private String get(int position, String key) {
		return ((HashMap<String, String>) mList.get(position)).get(key);
	}

	@Override
	protected String getText(int position) {
		return get(position, "image_name");
	}

	@Override
	protected void bindRow(View row, int position) {
		String path = get(position, "image_path");
		ImageView img = (ImageView) row.findViewById(R.id.rowImg);
		img.setVisibility(View.VISIBLE);
		// The thumbnail is decoded from the file at up to 100 by 100 on every bind. An empty path
		// sets a null bitmap, so a recycled row shows no stale image.
		img.setImageBitmap(TextUtils.isEmpty(path) ? null : BitmapUtils.getBitmapBySize(path, 100, 100));
		((TextView) row.findViewById(R.id.rowText)).setTextColor(mContext.getResources().getColor(
				TextUtils.isEmpty(path) && mWarn.contains(position) ? R.color.views_warn : R.color.views_text));
	}

	@Override
	protected void onItemClick(int position) {
		DispatchProcessActivity act = (DispatchProcessActivity) mContext;
		act.setClickItemPosition(position);
		// Requires a DispatchProcessActivity context; it stores the row position, then opens
		// NiuImager's photo menu with the activity's photo request code.
		new NiuImager(act, act.REQUEST_CODE_IMAGER_PHOTOS, true).popWaterImagerMenu();
	}

	// 标出未选照片的行
	public void notifyDataUpdate(int position) {
		// The same position can be added more than once; bindRow only checks whether it is
		// present.
		mWarn.add(position);
		notifyDataSetChanged();
	}
}
