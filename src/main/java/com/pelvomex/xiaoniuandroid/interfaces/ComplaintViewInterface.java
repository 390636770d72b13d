/*
 * View side of complaint submission; getData receives the raw JSON result.
 */
package com.pelvomex.xiaoniuandroid.interfaces;

import com.google.gson.JsonObject;

/**
 * 投诉界面：投诉提交的结果
 */
public interface ComplaintViewInterface {
	void getData(JsonObject result);
}
