/*
 * Editable row list in which each row shows a text, a hint and a delete button. Subclasses can
 * override getText, getHint, bindRow and onItemClick to change what a row holds. This base reads
 * CityName from HashMap rows. On a row tap it records the position in VehicleAddActivity and asks
 * NiuApplication for a city with that activity's request code.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.VehicleAddActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可编辑列表：每行一段文字和“删除”，点击行由子类处理。本类为车船的目的城市行（CityCode、CityName）
 */
public class ListViewEditAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<?> mList;

	public ListViewEditAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		// The public constructor takes city maps; the protected one accepts any list, for
		// subclasses.
		this(context, (List<?>) list);
	}

	protected ListViewEditAdapter(Context context, List<?> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 行文字
	@SuppressWarnings("unchecked")
	protected String getText(int position) {
		return ((HashMap<String, String>) mList.get(position)).get("CityName");
	}

	protected String getHint() {
		return mContext.getString(R.string.fleet_pick_city);
	}

	// 点击行：选择该行的城市
	protected void onItemClick(int position) {
		// Casts the context, so this class works only inside VehicleAddActivity. The row position
		// is stored before the city picker is opened.
		VehicleAddActivity act = (VehicleAddActivity) mContext;
		act.setClickItemPosition(position);
		NiuApplication.getInstance().getCity(act, 2, act.REQUEST_CODE_CAR_CITES);
	}

	// 行的其余显示（图片行用）
	protected void bindRow(View row, int position) {
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fleet_edit, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.rowText);
		text.setText(getText(position));
		text.setHint(getHint());
		bindRow(convertView, position);
		// Listeners are set again on every bind, so a recycled row always acts on the position it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(position);
			}
		});
		convertView.findViewById(R.id.rowDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing a row shifts the later rows up, and notifyDataSetChanged rebinds them
				// with their new positions.
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
