/*
 * Shows GoodsAccount rows, each with the account's name and its amount description. View lookups
 * are cached in a ViewHolder kept in the row's tag. dataList is typed with a wildcard, but getView
 * casts every element to GoodsAccount, so the list must contain only GoodsAccount objects.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.GoodsAccount;

import java.util.ArrayList;

public class GoodsAccountListAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, and getCount, getItem and getView read it on every
	 * call.
	 */
	public ArrayList<?> dataList;
	public LayoutInflater inflater;
	public Context cx;

	public GoodsAccountListAdapter(Context cx, ArrayList<?> dataList) {
		this.cx = cx;
		this.inflater = LayoutInflater.from(this.cx);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The first use of a row inflates the layout and caches both TextViews. Later uses take
		// them from the tag, so both fields are overwritten on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.com_activity_goods_account_item, null);
			holder.goodsAccountName = (TextView) convertView.findViewById(R.id.goods_account_list_item_name);
			holder.goodsAccountAmountDesc = (TextView) convertView.findViewById(R.id.goods_account_list_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goodsAccountName.setText(((GoodsAccount) dataList.get(position)).getGoodsAccountName());
		holder.goodsAccountAmountDesc.setText(((GoodsAccount) dataList.get(position)).getGoodsAccountAmountDesc());

		return convertView;
	}

	class ViewHolder {
		private TextView goodsAccountName;
		private TextView goodsAccountAmountDesc;
	}

}
