/*
 * Shared static state for the selected images. clearList empties the paths and thumbnails and
 * resets the counter together, so the three stay in step.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布生意圈时已选的图片：drr 为路径，bmp 为对应的缩略图，max 为已载入缩略图的张数
 */
public class Bimp {

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	public static void clearList() {
		bmp.clear();
		drr.clear();
		max = 0;
	}
}
