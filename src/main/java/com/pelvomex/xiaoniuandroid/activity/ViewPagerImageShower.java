/*
 * Shows a full-screen image viewer. A ViewPager's adapter creates one ImageView per URL from
 * BigImgUrlList, loads it through Universal Image Loader, and removes it from the container when
 * the page is destroyed. A text view shows "n/total": it is set once for the start page and then
 * on each page selection. Tapping any image finishes the screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;

import java.util.ArrayList;

/**
 * 看大图：BigImgUrlList 中的图片左右翻看，从第 BigImgUrlID 张开始；点图片返回
 */
public class ViewPagerImageShower extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("BigImgUrlList");
		final TextView index = (TextView) findViewById(R.id.index);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing list yields an empty pager.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ViewPagerImageShower.this);
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are 0-based, so the third of five images shows "3/5".
				index.setText((position + 1) + "/" + urls.size());
			}
		});
		int current = getIntent().getIntExtra("BigImgUrlID", 0);
		pager.setCurrentItem(current);
		// The start page's text is set here directly: BigImgUrlID 2 with 5 URLs shows "3/5", and
		// no list or an empty list shows nothing.
		index.setText(urls == null || urls.isEmpty() ? "" : (current + 1) + "/" + urls.size());
	}
}
