/*
 * Upload attachment descriptor holding the form field key, the local file path and an int file
 * type, all fixed by the constructor.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 随请求上传的附件
 */
public class NiuFileInfo implements Serializable {

	private String fieldKey;
	private String localPath;
	private int fileType;

	public NiuFileInfo(String fieldKey, String localPath, int fileType) {
		this.fieldKey = fieldKey;
		this.localPath = localPath;
		this.fileType = fileType;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getFileType() {
		return fileType;
	}
}
