/*
 * Decodes an image file, shrinking it by a power of two chosen so the result stays at or above the
 * requested width and height.
 */
package com.pelvomex.xiaoniuandroid.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtils {

	// 按目标宽高取样解码本地图片，避免大图占用过多内存；文件不存在时返回 null
	public static Bitmap getBitmapBySize(String path, int width, int height) {
		if (path == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the next halving still meets both targets: 4000x3000 for
		// 1000x1000 gives 2, because a sample of 4 would make the height 750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
