/*
 * Lists the `GoodsAccount` entries passed in by the caller under the serializable extra
 * "GoodsAccounts", using a `MiniListView` backed by `GoodsAccountListAdapter`. The back button
 * finishes the screen with a slide animation.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.GoodsAccountListAdapter;
import com.pelvomex.xiaoniuandroid.model.GoodsAccount;
import com.pelvomex.xiaoniuandroid.view.MiniListView;

import java.util.ArrayList;

public class GoodsAccountActivity extends NiuBaseActivity{
	
	private MiniListView goods_account_list;
	private GoodsAccountListAdapter adapter;
	private ArrayList<GoodsAccount> goodsAccounts;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_goods_account);
		
		((TextView) this.findViewById(R.id.activity_title)).setText(getTitle());
		View btn_back_activity = this.findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsAccountActivity.this.finish();
				GoodsAccountActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		initView();
		
	}
	
	/**
	 * The extra must be present, because its size is read directly. An empty list leaves the view
	 * without an adapter, so nothing is shown.
	 */
	private void initView() {
		goodsAccounts = (ArrayList<GoodsAccount>) this.getIntent().getSerializableExtra("GoodsAccounts");
		goods_account_list = (MiniListView) this.findViewById(R.id.goods_account_list);
		if(goodsAccounts.size()!=0) {
			adapter = new GoodsAccountListAdapter(this, goodsAccounts);
			goods_account_list.setAdapter(adapter);
		}
	}
	
}
