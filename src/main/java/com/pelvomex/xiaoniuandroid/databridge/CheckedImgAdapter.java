/*
 * Adapter that shows a row of user avatars backed by a caller-supplied list of User. addImg
 * appends a user and refreshes the view, and getData returns the same list reference the adapter
 * reads from. getView inflates the row layout only when no recycled view is given, caching the
 * ImageView in a ViewHolder stored as the view's tag.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;

import java.util.ArrayList;

public class CheckedImgAdapter extends BaseAdapter {
	private Context ct;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private ArrayList<User> data;

	public CheckedImgAdapter(Context ct, ArrayList<User> data) {
		super();
		this.ct = ct;
		this.data = data;
	}
	
	public ArrayList<User> getData(){
		return data;
	}
	
	/**
	 * Builds a User from id, using touxiang as the avatar URL and name as the nickname, then
	 * appends it and redraws.
	 */
	public void addImg(String name,String touxiang,String id)
	{
		User user = new User(id);
		user.setAvatar(touxiang);
		user.setNick(name);
		data.add(user);
		notifyDataSetChanged ();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = data.get(position);
		String imgUrl = user.getAvatar();
		ViewHolder holder = null;
		// A null convertView means a fresh row: inflate it and attach a holder. A recycled row
		// reuses the holder from its tag, so findViewById runs only once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(
					R.layout.row_checked_contact_item, null);
			holder = new ViewHolder();
			holder.contact_img = (ImageView) convertView.findViewById(R.id.group_contacts_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserUtils.setUserAvaterUrl(ct, imgUrl, holder.contact_img);
		
		// Records which user's username the recycled row currently shows.
		holder.id = user.getUsername();
		return convertView;
	}
	
	
	static class ViewHolder {
		ImageView contact_img;
		String id;
	}
}
