/*
 * Shows a post's picture URLs in a grid. Images load through Universal Image Loader only if
 * loadImg was true at construction, and tapping any picture opens ViewPagerImageShower.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;

import java.util.ArrayList;
import java.util.List;

/**
 * 生意圈一条动态的多张图片；滑动时不加载（loadImg 为 false），点图看大图
 */
public class CircleItemGVPicAdapter extends NiuBaseAdapter<String> {
	private boolean mLoadImg;

	public CircleItemGVPicAdapter(Context context, List<String> urls, boolean loadImg) {
		super(context, urls, R.layout.item_circle_pic);
		mLoadImg = loadImg;
	}

	@Override
	public void convert(final ViewHolder helper, String url) {
		ImageView image = helper.getView(R.id.iv_pic);
		if (mLoadImg) {
			ImageLoader.getInstance().displayImage(url, image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewPagerImageShower.class);
				// The holder's position is read at click time, so a recycled cell sends the index
				// it currently shows. The index goes under BigImgUrlID, together with a copy of
				// the whole URL list.
				intent.putExtra("BigImgUrlID", helper.getPosition());
				intent.putStringArrayListExtra("BigImgUrlList", new ArrayList<String>(itemList));
				context.startActivity(intent);
			}
		});
	}
}
