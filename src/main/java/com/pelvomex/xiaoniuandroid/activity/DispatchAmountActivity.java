/*
 * Edits the amount to dispatch for the first cargo of one row, which DispatchAddActivity passes
 * in. onCreate fills the two inputs from the type-4 amounts when the cargo has them, and from type
 * 5 otherwise. The maximums always come from type 5. Saving runs doVerify; if it passes, the
 * values go back with result code DispatchAddActivity.REQUEST_CODE_AMOUNT_UPDATE. Cancelling
 * returns no result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class DispatchAmountActivity extends NiuBaseActivity implements View.OnClickListener {

	private DispatchCargoInfo _dispatchCargoInfo = null;
	/**
	 * Stays -1 when the caller sent no POSITION, and is sent back unchanged on save.
	 */
	private int _position = -1;

	private String _strMaxWV = null;
	private String _strMaxQ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dispatch_amount);

		// 获取历史信息
		_dispatchCargoInfo = (DispatchCargoInfo) this.getIntent().getSerializableExtra("DispatchMaxCargoInfo");
		_position = this.getIntent().getIntExtra("POSITION", -1);

		// 标题
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(this.getTitle());

		// Only the first cargo of the row is shown and limited here.
		CargoInfo cargoInfo = _dispatchCargoInfo.getArrCargoInfo().get(0);

		((TextView) findViewById(R.id.CargoName)).setText(cargoInfo.getCargoName());

		if (cargoInfo.haveAmountBizType(4)) {
			((NiuItem) findViewById(R.id.WeightOrVolume)).setEditContent(cargoInfo.getAmountWorV(4));
			((NiuItem) findViewById(R.id.WeightOrVolume)).setExtContent(cargoInfo.getAmountWorVUnit(4));

			((NiuItem) findViewById(R.id.Quantity)).setEditContent(cargoInfo.getDisplayQuantity(4));
			((NiuItem) findViewById(R.id.Quantity)).setExtContent(cargoInfo.getDisplayQuantityUnit(4));
		} else {
			((NiuItem) findViewById(R.id.WeightOrVolume)).setEditContent(cargoInfo.getAmountWorV(5));
			((NiuItem) findViewById(R.id.WeightOrVolume)).setExtContent(cargoInfo.getAmountWorVUnit(5));

			((NiuItem) findViewById(R.id.Quantity)).setEditContent(cargoInfo.getDisplayQuantity(5));
			((NiuItem) findViewById(R.id.Quantity)).setExtContent(cargoInfo.getDisplayQuantityUnit(5));
		}

		// The limits come from type 5 even when type 4 filled the inputs, so a prefilled value can
		// differ from the maximum.
		_strMaxWV = cargoInfo.getAmountWorV(5);
		_strMaxQ = cargoInfo.getDisplayQuantity(5);

		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_save_activity).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_activity:
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_save_activity:
			if (doVerify()) {
				String strQuantity = ((NiuItem) this.findViewById(R.id.Quantity)).getEditContent();
				// The launching intent is reused as the result, so the extras it arrived with,
				// including DispatchMaxCargoInfo, are returned as well.
				Intent intent = this.getIntent();
				intent.putExtra("W_V_VALUE", ((NiuItem) this.findViewById(R.id.WeightOrVolume)).getEditContent());
				// An empty piece count is sent as "0", so the caller's setQuantity always receives
				// a string.
				intent.putExtra("Q_VALUE", TextUtils.isEmpty(strQuantity) ? "0" : strQuantity);
				intent.putExtra("POSITION", _position);
				this.setResult(DispatchAddActivity.REQUEST_CODE_AMOUNT_UPDATE, intent);
				this.finish();
				this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;
		}
	}

	/*
	 * 校验数据填写是否正确
	 */
	private boolean doVerify() {

		String strWeightOrVolume = ((NiuItem) this.findViewById(R.id.WeightOrVolume)).getEditContent();
		String strQuantity = ((NiuItem) this.findViewById(R.id.Quantity)).getEditContent();
		// 数量须为数字（只有小数点的不算）；件数可不填
		if (TextUtils.isEmpty(strWeightOrVolume) || !StringUtils.isDigit(strWeightOrVolume)
				|| (!TextUtils.isEmpty(strQuantity) && !StringUtils.isDigit(strQuantity))) {
			Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
			return false;
		}
		// A value equal to the maximum passes. With a maximum of "10", the input "10" is accepted
		// and "10.5" is rejected.
		if (Double.valueOf(strWeightOrVolume) > Double.valueOf(_strMaxWV)) {
			ViewUtils.alertMessage(this, this.getResources().getString(R.string.msg_dispatch_amount_overflow));
			return false;
		}

		// An empty quantity skips this check. A non-empty one is compared, as a double, with the
		// type-5 display quantity.
		if (!TextUtils.isEmpty(strQuantity) && Double.valueOf(strQuantity) > Double.valueOf(_strMaxQ)) {
			ViewUtils.alertMessage(this, this.getResources().getString(R.string.msg_dispatch_amount_overflow));
			return false;
		}

		return true;
	}

}
