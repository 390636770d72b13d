/*
 * Lists contacts with a letter header shown only on the first contact of each header group, and
 * filters them by name. userList is the caller's list, and a filter result goes into resultList
 * instead. shown() prefers resultList whenever it is non-null, so counts, items and section lookup
 * all follow the filtered view. Publishing a result also tells ContactsFragment to show its
 * no-match layout or to update its footer count.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人列表：每组第一个显示首字母；按名字过滤时结果另存，原列表（碎片的）不变
 */
public class ContactsAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private ContactsFragment fragment;
	private int res;
	private List<User> userList;
	private List<User> resultList = null;	// 过滤结果，null 为未过滤
	private EmptyLayout errorLayout;
	private Filter filter;

	public ContactsAdapter(Context context, ContactsFragment fragment, int resource, List<User> objects, EmptyLayout errorLayout) {
		this.context = context;
		this.fragment = fragment;
		this.res = resource;
		this.userList = objects;
		this.errorLayout = errorLayout;
	}

	private List<User> shown() {
		return resultList == null ? userList : resultList;
	}

	@Override
	public int getCount() {
		return shown().size();
	}

	@Override
	public User getItem(int position) {
		return shown().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getUserListCount() {
		return userList.size();
	}

	public int getResultSize() {
		return shown().size();
	}

	/**
	 * Removes the user from both lists so the filtered view stays in step with the full one.
	 */
	public void remove(User user) {
		userList.remove(user);
		if (resultList != null)
			resultList.remove(user);
	}

	/**
	 * 该字母第一个联系人在列表中的位置（列表有一个头部视图，故加 1），没有为 -1
	 */
	public int getPositionForSection(char section) {
		// Scans the shown list in order, so with a filter active the result is a filtered row.
		// E.g. the first 'B' contact at index 3 returns 4.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getHeader().charAt(0) == section)
				return i + 1;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(res, parent, false);
		User user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		header.setText(user.getHeader());
		// Visibility depends on the previous row's header, so the list must be sorted by header
		// for each letter to appear only once.
		header.setVisibility(position == 0 || !user.getHeader().equals(getItem(position - 1).getHeader()) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNiuName());
		UserUtils.setUserAvaterUrl(context, user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter != null)
			return filter;
		return filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// A null or empty prefix leaves values null. publishResults stores that null in
				// resultList, which clears the filter.
				if (prefix == null || prefix.length() == 0)
					return results;
				List<User> list = new ArrayList<User>();
				// performFiltering runs on the Filter's worker thread, so it iterates over a
				// snapshot of userList rather than the live list.
				for (User user : new ArrayList<User>(userList)) {
					// Matching is a case-sensitive substring test anywhere in the name, not just
					// at its start.
					if (user.getNiuName() != null && user.getNiuName().contains(prefix))
						list.add(user);
				}
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				resultList = (List<User>) results.values;
				notifyDataSetChanged();
				// 没有匹配时显示“无匹配”（仅当列表头也被隐藏），否则更新人数
				if (getCount() == 0) {
					fragment.showNoMatchLayout();
					fragment.hideFooterData();
				} else {
					// The error layout is hidden whenever at least one contact matches.
					errorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					fragment.changeFooterData(getCount());
				}
			}
		};
	}
}
