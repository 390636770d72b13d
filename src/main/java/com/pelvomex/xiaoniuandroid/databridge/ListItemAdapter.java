/*
 * An ArrayAdapter for ListItemInfo rows. Three fixed item types get text plus a built-in avatar
 * drawable. Every other type loads its avatar from a URL, using header_none for an empty URI or a
 * failed load. If the item asks for the detail image, the row also shows either an add button or
 * an added label, depending on whether the lowercased item ID is a key in the NiuHXSDKHelper
 * contact list. The add button opens AddContactVerifyActivity with a UserInfo built from the item.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;

import java.util.List;

public class ListItemAdapter extends ArrayAdapter<ListItemInfo> {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<ListItemInfo> itemList;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * This is the layout id inflated for each new row, so it must contain every view id looked up
	 * below.
	 */
	private int res;

	public ListItemAdapter(Context context, int resource, List<ListItemInfo> objects) {
		super(context, resource, objects);
		res = resource;
		mContext = context;
		itemList = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The first use of a row inflates res and caches its six views. Later uses read them back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(res, null);
			viewHolder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
			viewHolder.itemDescTv = (TextView) convertView.findViewById(R.id.itemDescTv);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.operationIcon = (ImageView) convertView.findViewById(R.id.operationIcon);
			viewHolder.agreeBtn = (Button)convertView.findViewById(R.id.agreeBtn);
			viewHolder.added_tv = (TextView)convertView.findViewById(R.id.added_tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Items are read from itemList, which is the same list object given to ArrayAdapter, whose
		// getCount sets how many positions are bound.
		final ListItemInfo listItemInfo = itemList.get(position);

		String itemType = listItemInfo.getItemType();
		
		// Without the detail image, the operation icon is shown and both the add button and the
		// label are hidden. With the detail image, these three views are not set here; only the
		// URL branch below sets the button and the label.
		if(!listItemInfo.isShowDetailImg()){
			viewHolder.operationIcon.setVisibility(View.VISIBLE);
			viewHolder.agreeBtn.setVisibility(View.GONE);
			viewHolder.added_tv.setVisibility(View.GONE);
		}

		// itemType must be non-null, because equals is called on it.
		if (itemType.equals("item_paisan")) {
			viewHolder.itemTv.setText(listItemInfo.getItemValue());
			viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
			viewHolder.avatar.setImageResource(R.drawable.paisan);

		} else if (itemType.equals("item_trade_purview")) {
			viewHolder.itemTv.setText(listItemInfo.getItemValue());
			viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
			viewHolder.avatar.setImageResource(R.drawable.business);

		} else if (itemType.equals("item_sacn_code")) {
			viewHolder.itemTv.setText(listItemInfo.getItemValue());
			viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
			viewHolder.avatar.setImageResource(R.drawable.scan);
		} else {

			// The options are built on every bind. An empty or failed image URL shows header_none
			// instead of an image.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).build();
			_imageLoader.displayImage(listItemInfo.getItemImgUrl(), viewHolder.avatar, options);

			viewHolder.itemTv.setText(listItemInfo.getItemValue());
			viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
			
			if(listItemInfo.isShowDetailImg()){
				// The item ID is lowercased before the lookup, so an ID of AbC12 is looked up as
				// abc12. The item ID must be non-null.
				boolean isContact = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(listItemInfo.getItemID().toLowerCase());
				// When the user is not a contact, the add button is shown and the label hidden;
				// when the user is a contact, it is the other way round.
				if(!isContact){
					viewHolder.agreeBtn.setVisibility(View.VISIBLE);
					viewHolder.added_tv.setVisibility(View.GONE);
				}else{
					viewHolder.agreeBtn.setVisibility(View.GONE);
					viewHolder.added_tv.setVisibility(View.VISIBLE);
				}
			}

			// The listener is replaced on every bind of a URL-type row, so it always captures the
			// ListItemInfo currently shown.
			viewHolder.agreeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.printLog(ListItemAdapter.class, "点击的用户ID:" + listItemInfo.getItemID() + ";用户名：" + listItemInfo.getItemValue());
					Intent intent = new Intent(mContext, AddContactVerifyActivity.class);
					// The verification screen gets only the user name and user ID, carried in the
					// UserInfo extra.
					UserInfo userInfo = new UserInfo();
					userInfo.setUserName(listItemInfo.getItemValue());
					userInfo.setUserID(listItemInfo.getItemID());
					intent.putExtra("UserInfo", userInfo);
					mContext.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	@Override
	public ListItemInfo getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	private static class ViewHolder {
		TextView itemTv;
		TextView itemDescTv;
		TextView added_tv;
		ImageView avatar;
		ImageView operationIcon;
		Button agreeBtn;
	}

}
