/*
 * A lazily created singleton that hands local file paths to Universal Image Loader, with memory
 * caching and EXIF-based rotation.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * 异步显示本地图片（universal-image-loader）
 */
public class LoadLocalImageUtil {

	private static LoadLocalImageUtil instance;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.considerExifParams(true).build();

	private LoadLocalImageUtil() {
	}

	/**
	 * Synchronized so that two threads creating it at the same time still share one instance.
	 */
	public static synchronized LoadLocalImageUtil getInstance() {
		if (instance == null)
			instance = new LoadLocalImageUtil();
		return instance;
	}

	public void displayFromSDCard(String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}
}
