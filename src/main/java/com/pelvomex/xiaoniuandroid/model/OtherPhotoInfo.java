/*
 * Read-only holder for the URL of one extra photo.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 其他照片
 */
public class OtherPhotoInfo implements Serializable {
	private String otherPhotoUrl;	// 照片地址

	public String getOtherPhotoUrl() {
		return otherPhotoUrl;
	}
}
