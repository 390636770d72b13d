package com.pelvomex.xiaoniuandroid.model;

/**
 * 本地相册中的一张图片
 */
public class ImageItem {
	public String	imagePath;		// 原图路径
	public String	thumbnailPath;	// 缩略图路径
	public boolean	isSelected;		// 是否选中
}
