/*
 * Shows a dispatch's "other" photos. Each view loads the photo URL into a NiuImageItem and labels
 * it with a name followed by a one-based sequence number. The dispatchStatus given at construction
 * decides whether that name comes from the photo's business type or is one fixed string resource.
 * Tapping the photo, or its operation icon, opens ViewPagerImageShower on that one photo, using
 * the IMAGES list shared by the adapter.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import java.util.ArrayList;
import java.util.List;

public class DispatchDtlOtherPtoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This holds the caller's list itself, so getCount, getItem and getView all read the caller's
	 * current contents.
	 */
	private List<DispatchInfo2.ArrOtherPhotoInfo> arrOtherPhotoInfo;
	/**
	 * IMAGES is shared by every row. Each tap clears it and refills it with the single tapped URL
	 * before it is sent as the image list extra.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();

	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * This must be non-null, because getView calls trim on it for every row.
	 */
	private String dispatchStatus;

	public DispatchDtlOtherPtoAdapter(Context context, List<DispatchInfo2.ArrOtherPhotoInfo> arrInputList, String dispatchStatus) {
		this.context = context;
		arrOtherPhotoInfo = arrInputList;
		this.dispatchStatus = dispatchStatus;
	}

	@Override
	public int getCount() {
		return arrOtherPhotoInfo.size();
	}

	@Override
	public DispatchInfo2.ArrOtherPhotoInfo getItem(int position) {
		return arrOtherPhotoInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new view is inflated only when there is no view to recycle, and its holder is cached
		// in the tag; recycled views reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dispatch_photo, parent, false);

			holder = new ViewHolder();
			holder.otherPhoto = (NiuImageItem) convertView.findViewById(R.id.Photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind reloads the image, so a recycled view never keeps the previous row's picture.
		_imageLoader.displayImage(arrOtherPhotoInfo.get(position).getOtherPhotoUrl(), holder.otherPhoto.getImageView());

		// The status is trimmed and compared without regard to case against two fixed codes. On a
		// match, the label comes from ViewUtils.showPhotoType for the photo's biz type; otherwise
		// the arrOtherPhoto string is used.
		if (dispatchStatus.trim().equalsIgnoreCase("1141030") || dispatchStatus.trim().equalsIgnoreCase("1141060")) {
			// The parentheses make the addition happen before concatenation, so sequence number 0
			// is shown as 1 rather than 01.
			holder.otherPhoto.setDesc(ViewUtils.showPhotoType(context, arrOtherPhotoInfo.get(position).getBizType()) + (arrOtherPhotoInfo.get(position).getFileSeqNo() + 1));
		} else {
			holder.otherPhoto.setDesc(context.getResources().getString(R.string.arrOtherPhoto) + (arrOtherPhotoInfo.get(position).getFileSeqNo() + 1));
		}

		// This is a final copy so the anonymous listeners can reach the holder.
		final ViewHolder itemHolder = holder;

		holder.otherPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMAGES.clear();
				// Because the list was just cleared, the tag is set to 0. It is then read back
				// through toString and parseInt, so the viewer always opens at index 0 of a
				// one-URL list.
				itemHolder.otherPhoto.setTag(IMAGES.size());
				// position is the final parameter of this bind. Rebinding a recycled view installs
				// new listeners, so a tap always uses the row currently shown.
				IMAGES.add(arrOtherPhotoInfo.get(position).getOtherPhotoUrl());

				Intent intent = new Intent(context, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(itemHolder.otherPhoto.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				context.startActivity(intent);
			}
		});

		// The operation icon does exactly what tapping the photo does.
		holder.otherPhoto._operationIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IMAGES.clear();
				itemHolder.otherPhoto.setTag(IMAGES.size());
				IMAGES.add(arrOtherPhotoInfo.get(position).getOtherPhotoUrl());

				Intent intent = new Intent(context, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", Integer.parseInt(itemHolder.otherPhoto.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	private static class ViewHolder {
		NiuImageItem otherPhoto;
	}

}
