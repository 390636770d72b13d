/*
 * View side of evaluation submission; getData receives the raw JSON result.
 */
package com.pelvomex.xiaoniuandroid.interfaces;

import com.google.gson.JsonObject;

/**
 * 评价界面：评价提交的结果
 */
public interface EvaluateViewInterface {
	void getData(JsonObject result);
}
