package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.User;

/**
 * 聊天联系人的显示名与头像
 */
public class UserUtils {

	// 联系人的名字：先用户名，再昵称，都没有时用账号
	public static String getUserNicK(Context context, String username) {
		User user = NiuHXSDKHelper.getInstance().getContactList().get(username);
		if (user != null && !TextUtils.isEmpty(user.getNiuName()))
			return user.getNiuName();
		if (user != null && !TextUtils.isEmpty(user.getNick()))
			return user.getNick();
		return username;
	}

	// 显示头像，没有或加载失败时显示默认头像
	public static void setUserAvaterUrl(Context context, String url, ImageView imageView) {
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_none)
				.showImageForEmptyUri(R.drawable.header_none).showImageOnFail(R.drawable.header_none)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
