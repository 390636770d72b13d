/*
 * Submits a rating through service 913 with stars, comment, rating type, rating target, business
 * type and record. The view is cast to a Fragment and becomes the NiuAsyncHttp target, so the
 * reply arrives through its setResultJsonData, and a view that is not a Fragment makes the cast
 * throw.
 */
package com.pelvomex.xiaoniuandroid.presenter;

import android.support.v4.app.Fragment;

import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interfaces.EvaluateViewInterface;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

/**
 * 评价：913 提交星级与评语，结果回到界面的 getData
 */
public class EvaluatePresenter {
	private EvaluateViewInterface mView;

	public EvaluatePresenter(EvaluateViewInterface view) {
		mView = view;
	}

	/** type 为业务类型（1 订单 2 运单），recordID 为该业务记录 */
	public void sendNetData(int stars, String comment, int ratingType, String companyID, int type, String recordID) {
		NiuDataParser niuDataParser = new NiuDataParser(913);
		// The star count is sent as a string, while ratingType and busiType are sent as numbers.
		niuDataParser.setData("score", String.valueOf(stars));
		niuDataParser.setData("comment", comment);
		niuDataParser.setData("ratingType", ratingType);
		niuDataParser.setData("ratingTargetID", companyID);
		niuDataParser.setData("busiType", type);
		niuDataParser.setData("recordID", recordID);
		new NiuAsyncHttp(913, (Fragment) mView).doCommunicate(niuDataParser.getData());
	}
}
