/*
 * Mutable image-taking options with getters and setters: a take mode, a crop mode, a save path and
 * a watermark flag.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 取图参数，经 Intent 传给 NiuImagerActivity
 */
public class NiuImagerHelper implements Serializable {
	/**
	 * Defaults to 0, which is outside the 1 to 3 codes, until setTakeType is called.
	 */
	private int takeType;		// 1-拍照 2-相册 3-其他
	private int cropType;		// 裁剪类型
	/**
	 * Null until setFilePath is called, and the path is not checked here.
	 */
	private String filePath;	// 图片保存路径
	private boolean watermark;	// 是否加水印

	public int getTakeType() {
		return takeType;
	}
	public void setTakeType(int takeType) {
		this.takeType = takeType;
	}
	public int getCropType() {
		return cropType;
	}
	public void setCropType(int cropType) {
		this.cropType = cropType;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public boolean getWatermark() {
		return watermark;
	}
	public void setWatermark(boolean watermark) {
		this.watermark = watermark;
	}
}
