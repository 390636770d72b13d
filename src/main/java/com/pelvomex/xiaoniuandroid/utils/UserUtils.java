/*
 * Works out how a chat contact is shown. The display name comes from the contact record read
 * through UserDao, and the avatar is loaded by the shared ImageLoader with one fixed placeholder.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.model.User;

/**
 * 聊天联系人的显示名与头像
 */
public class UserUtils {

	// 联系人的名字（通讯录取到后存在库里）：先用户名，再昵称，都没有时用账号
	public static String getUserNicK(Context context, String username) {
		// A new UserDao is built on each call. A contact that is not found gives null, and the
		// method falls through to the account name.
		User user = new UserDao(context).getContact(username);
		if (user != null && !TextUtils.isEmpty(user.getNiuName()))
			return user.getNiuName();
		if (user != null && !TextUtils.isEmpty(user.getNick()))
			return user.getNick();
		return username;
	}

	// 显示头像，没有或加载失败时显示默认头像
	public static void setUserAvaterUrl(Context context, String url, ImageView imageView) {
		// The same placeholder covers loading, a null or empty url, and a failed load. Results are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_none)
				.showImageForEmptyUri(R.drawable.header_none).showImageOnFail(R.drawable.header_none)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
