package com.pelvomex.xiaoniuandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

/**
 * 应用：当前用户、会话和全局对象
 */
public class NiuApplication extends Application {

	private static NiuApplication instance;
	public static UserInfo mUserInfo;
	public static String currentUserNick = "";

	private SharedPreferencesUtils sharedPreferencesUtils;
	private NiuActivityManager activityManager = new NiuActivityManager();
	private String serviceToken;
	private NiuDialog niuDialog;
	private Notice mNotice = new Notice();
	private boolean isShowRealNameActivity;
	private String userName;
	private String password;
	private double longitude;
	private double latitude;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mUserInfo = null;
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		registerActivityLifecycleCallbacks(activityManager);
	}

	public static NiuApplication getInstance() {
		return instance;
	}

	public static Context context() {
		return instance.getApplicationContext();
	}

	public SharedPreferencesUtils getSharedPreferencesUtils() {
		return sharedPreferencesUtils;
	}

	public NiuActivityManager getActivityManager() {
		return activityManager;
	}

	/**
	 * 版本分支：1-3 承运各版，4 托运版（带通讯录）；设置 branchVersion，缺省 1
	 */
	public int getBranchVersion() {
		return sharedPreferencesUtils.loadIntSharedPreference("branchVersion", 1);
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		if (userInfo != null) {
			sharedPreferencesUtils.saveSharedPreferences("userID", userInfo.getUserID());
			currentUserNick = userInfo.getUserName() == null ? "" : userInfo.getUserName();
		}
	}

	public CompanyInfo getCompanyInfo() {
		return mUserInfo == null ? null : mUserInfo.getCompanyInfo();
	}

	public String getCurrentUserID() {
		return mUserInfo != null ? mUserInfo.getUserID() : sharedPreferencesUtils.loadStringSharedPreference("userID");
	}

	public String getCurrentUserName() {
		return mUserInfo == null ? null : mUserInfo.getUserName();
	}

	public String getCurrentUserCompanyID() {
		CompanyInfo companyInfo = getCompanyInfo();
		return companyInfo == null ? null : companyInfo.getCompanyID();
	}

	public String getServiceToken() {
		return serviceToken != null ? serviceToken : sharedPreferencesUtils.loadStringSharedPreference("token");
	}

	public void setServiceToken(String token) {
		serviceToken = token;
	}

	/**
	 * 业务功能码：登录后存于 AppConfig，空表示无权限
	 */
	public String getProperty(String key) {
		String value = AppConfig.getAppConfig(this).get(key);
		return value == null ? "" : value;
	}

	public NiuDialog getNiuDialog() {
		return niuDialog;
	}

	public void setNiuDialog(NiuDialog niuDialog) {
		this.niuDialog = niuDialog;
	}

	public Notice getmNotice() {
		return mNotice;
	}

	public Activity getMainActivity() {
		return MainActivity.mainActivity;
	}

	public void initDB() {
	}

	public void setIsShowRealNameActivity(boolean isShow) {
		isShowRealNameActivity = isShow;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
