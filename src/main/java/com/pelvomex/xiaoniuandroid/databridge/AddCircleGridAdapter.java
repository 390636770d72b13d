/*
 * Shows the images picked for a new post as a grid backed by static lists in Bimp: drr holds the
 * picked file paths, bmp the loaded thumbnails, and max counts how many paths are already loaded.
 * update() queues load() on the main thread, and load() walks drr from index max. For each path it
 * saves a scaled JPEG under NIU_IMG_PATH and appends the bitmap to bmp, then the grid redraws. The
 * grid shows one cell per bitmap plus an add cell, up to nine cells.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 发布生意圈的图片格：Bimp.bmp 各张缩略图，不满 9 张时最后一格为添加
 */
public class AddCircleGridAdapter extends BaseAdapter {
	private Context mContext;

	public AddCircleGridAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 载入 Bimp.drr 中新选的图片：缩小后存为 NIU_IMG_PATH/文件名.JPEG（发布时上传的就是它），缩略图加入 Bimp.bmp。
	 * 放到主线程队列里做：从取图界面回来时 onRestart 先于 onActivityResult，要等新路径加进 drr 之后再载入
	 */
	public void update() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				load();
				notifyDataSetChanged();
			}
		});
	}

	private void load() {
		// Loop rule: every drr entry below max already has a bitmap in bmp. An unreadable path is
		// removed at index max, so the next path moves into that slot without max advancing.
		while (Bimp.max < Bimp.drr.size()) {
			String path = Bimp.drr.get(Bimp.max);
			Bitmap bm = BitmapUtils.getBitmapBySize(path, 800, 800);
			if (bm == null) {
				Bimp.drr.remove(Bimp.max);	// 读不出的图不要
				continue;
			}
			File dir = new File(AppConfig.NIU_IMG_PATH);
			dir.mkdirs();
			try {
				// The output name is the source file name without its extension plus .JPEG, e.g.
				// /sdcard/a/IMG_1.png becomes IMG_1.JPEG. A path with no dot after its last slash
				// makes substring throw; the catch only logs it, and the thumbnail is still added.
				FileOutputStream out = new FileOutputStream(new File(dir, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG"));
				bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bimp.bmp.add(bm);
			Bimp.max++;
		}
	}

	@Override
	public int getCount() {
		// One cell per bitmap plus the add cell, capped at 9. With 9 bitmaps there is no add cell,
		// and past 9 only the first 9 bitmaps show.
		return Math.min(Bimp.bmp.size() + 1, 9);
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_add_circle_grid, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		boolean isImage = position < Bimp.bmp.size();
		if (isImage) {
			image.setImageBitmap(Bimp.bmp.get(position));
		} else {
			image.setImageResource(R.drawable.circle_add_pic);
		}
		// The caption text is shown only on the add cell.
		convertView.findViewById(R.id.item_grid_text).setVisibility(isImage ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
