/*
 * Submits a complaint through service 914 with the comment, rating target, business type, record
 * and rating type. The view that receives the reply is the same object as mView, cast to a
 * Fragment and handed to NiuAsyncHttp, which calls its setResultJsonData.
 */
package com.pelvomex.xiaoniuandroid.presenter;

import android.support.v4.app.Fragment;

import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interfaces.ComplaintViewInterface;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

/**
 * 投诉：914 提交投诉内容，结果回到界面的 getData
 */
public class ComplaintPresenter {
	private ComplaintViewInterface mView;

	public ComplaintPresenter(ComplaintViewInterface view) {
		mView = view;
	}

	/** type 为业务类型（1 订单 2 运单），recordID 为该业务记录 */
	public void sendNetData(String comment, String companyID, int type, String recordID, int ratingType) {
		NiuDataParser niuDataParser = new NiuDataParser(914);
		niuDataParser.setData("comment", comment);
		niuDataParser.setData("ratingTargetID", companyID);
		niuDataParser.setData("busiType", type);
		niuDataParser.setData("recordID", recordID);
		niuDataParser.setData("ratingType", ratingType);
		// Sends the map only, so no attachment files are included; the cast fails for a view that
		// is not a Fragment.
		new NiuAsyncHttp(914, (Fragment) mView).doCommunicate(niuDataParser.getData());
	}
}
