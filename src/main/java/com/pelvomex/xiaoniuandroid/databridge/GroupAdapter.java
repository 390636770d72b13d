/*
 * Lists chat groups, optionally preceded by two header rows, so each row position is the group
 * index plus headerCount.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.pelvomex.xiaoniuandroid.R;

import java.util.List;

/**
 * 群聊列表。有头部时第 0 行是“我的群聊（N）”标题（不可点），第 1 行是“公开群”，群从第 2 行起；
 * getItem(i) 取第 i 个群
 */
public class GroupAdapter extends ArrayAdapter<EMGroup> {
	private int headerCount;

	public GroupAdapter(Context context, int res, List<EMGroup> groups, boolean hasHeader) {
		super(context, res, groups);
		// Either two header rows or none. getCount adds this value and group rows subtract it,
		// e.g. with headers, position 2 shows group 0.
		headerCount = hasHeader ? 2 : 0;
	}

	@Override
	public int getCount() {
		return super.getCount() + headerCount;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the first header row is disabled; the public-groups row at position 1 stays
		// clickable.
		return position != 0 || headerCount == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_group, parent, false);
		String text;
		// Header row 0 formats in super.getCount(), the number of groups without the header rows.
		if (position < headerCount)
			text = position == 0 ? getContext().getString(R.string.contacts_my_groups, super.getCount())
					: getContext().getString(R.string.contacts_public_groups);
		else
			text = getItem(position - headerCount).getGroupName();
		((TextView) convertView.findViewById(R.id.name)).setText(text);
		return convertView;
	}
}
