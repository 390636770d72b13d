/*
 * Builds one dispatch-list row from a DispatchAbstractInfo2. NiuBaseAdapter hands convert a
 * ViewHolder for the row, and each widget is then fetched by id and filled. The row shows the
 * dispatch code and status, and the short names of the origin and destination cities. It also
 * shows a cargo amount summary, and a coloured payment line when the payment money is not zero.
 * The creation date and time views are hidden every time.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DispatchAdapter extends NiuBaseAdapter<DispatchAbstractInfo2> {

	public DispatchAdapter(Context context, List<DispatchAbstractInfo2> itemList, int itemLayoutId) {
		super(context, itemList, itemLayoutId);
	}

	/**
	 * Precondition: the consignor, the consignee and both of their address infos must be non-null,
	 * because those calls are chained without checks.
	 */
	@Override
	public void convert(ViewHolder helper, DispatchAbstractInfo2 dispatchAbstractInfo) {

		TextView dispatchCode = helper.getView(R.id.dispatchCode);
		dispatchCode.setText(dispatchAbstractInfo.getDispatchCode());
		
		// 显示货单状态
		ViewUtils.displayDispatchStatus(helper.getView(R.id.status), dispatchAbstractInfo.getDispatchStatus());
		
		//货单创建时间，隐藏
		TextView createTime_date = helper.getView(R.id.createTime_date);
		createTime_date.setVisibility(View.GONE);
		
		TextView createTime_time = helper.getView(R.id.createTime_time);
		createTime_time.setVisibility(View.GONE);

		// 货单的起点
		TextView deliveryCity = helper.getView(R.id.deliveryCity);
		deliveryCity.setText(DisplayUtils.getCityShortName(dispatchAbstractInfo.getConsignorInfo().getAddressInfo().getCityShortName()));

		// 货单的终点
		TextView destinationCity = helper.getView(R.id.destinationCity);
		destinationCity.setText(DisplayUtils.getCityShortName(dispatchAbstractInfo.getConsigneeInfo().getAddressInfo().getCityShortName()));
		

		// 货物描述
		ArrayList<CargoInfo> arrCargoInfo = dispatchAbstractInfo.getArrCargoInfo();
		// A null or empty cargo list shows no amount (the row view may be reused).
		((TextView) helper.getView(R.id.cargoInfoAmountDesc)).setText("");
		if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
			// The summary text comes from the cargo list together with the dispatch's valuation
			// mode.
			String cargoAmountDesc = DisplayUtils.getAmountDesc(arrCargoInfo, 6, 2, true, dispatchAbstractInfo.getValuationMode());
			TextView con_cargoInfoAmountDesc = (TextView) helper.getView(R.id.cargoInfoAmountDesc);
			con_cargoInfoAmountDesc.setText(cargoAmountDesc);
		}

		// 货款
		((TextView) helper.getView(R.id.paymentDesc)).setText("");
		PaymentModeInfo con_paymentModeInfo = dispatchAbstractInfo.getPaymentModeInfo();
		if (con_paymentModeInfo != null) {
			BigDecimal money = con_paymentModeInfo.getMoney();
			// compareTo is used instead of equals because BigDecimal.equals also compares scale.
			// With compareTo, a value of 0.00 counts as zero and shows nothing. Money must be
			// non-null whenever payment info exists.
			if (money.compareTo(new BigDecimal(0)) != 0) {
				
				final String desc = "到付 ";
				// String concatenation uses BigDecimal.toString, so the scale is kept. A money
				// value of 12.50 gives the prefix, then ￥, then 12.50.
				String moneyDesc = desc + "￥" + money;
				SpannableString spanStr = new SpannableString("");
				// The builder starts from an empty spannable and appends the text, so the span
				// indices below count from the start of moneyDesc.
				SpannableStringBuilder ssbLike = new SpannableStringBuilder(spanStr);
				ssbLike.append(moneyDesc);

				// The span runs from desc.length() to the end, so only the currency sign and the
				// amount are coloured; the prefix keeps the TextView's own style. The empty
				// onClick means the span only restyles text. SPAN_EXCLUSIVE_EXCLUSIVE stops text
				// inserted at either edge from joining the span.
				ssbLike.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
					}

					/**
					 * 修改文字颜色和样式（例如去除下划线）
					 */
					@Override
					public void updateDrawState(TextPaint ds) {
						// super applies the default link colour and underline first, and the next
						// two lines then override both.
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#CC0000"));
						ds.setUnderlineText(false);
					}
				}, desc.length(), moneyDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				TextView con_paymentDesc = (TextView) helper.getView(R.id.paymentDesc);
				con_paymentDesc.setText(ssbLike);
			}
		}
	}
}
