/*
 * Holds process-wide state: the application singleton, the current user in a static field, the
 * session token, the activity manager and the image loader setup. The user id and the token fall
 * back to SharedPreferences when nothing is in memory. The remaining methods start selector
 * activities for result (contact, city, dictionary) and pass the extras those screens read.
 */
package com.pelvomex.xiaoniuandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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

	/**
	 * Assigned in onCreate, so getInstance returns null and context() throws before then.
	 */
	private static NiuApplication instance;
	/**
	 * Reset to null at process start and replaced by setUserInfo.
	 */
	public static UserInfo mUserInfo;
	/**
	 * Updated only when setUserInfo gets a non-null user, and null is stored as an empty string.
	 */
	public static String currentUserNick = "";

	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Created with the application object so it is ready to register in onCreate before any
	 * activity exists.
	 */
	private NiuActivityManager activityManager = new NiuActivityManager();
	/**
	 * Kept only in memory: setServiceToken does not save it, and getServiceToken falls back to the
	 * "token" preference while it is null.
	 */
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
		// 图片加载器
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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
		// Reads branchVersion from preferences and gives 1 when it is absent.
		return sharedPreferencesUtils.loadIntSharedPreference("branchVersion", 1);
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		// Passing null clears the in-memory user but keeps the saved userID and currentUserNick.
		if (userInfo != null) {
			sharedPreferencesUtils.saveSharedPreferences("userID", userInfo.getUserID());
			currentUserNick = userInfo.getUserName() == null ? "" : userInfo.getUserName();
		}
	}

	public CompanyInfo getCompanyInfo() {
		return mUserInfo == null ? null : mUserInfo.getCompanyInfo();
	}

	public String getCurrentUserID() {
		// With no user in memory this returns the saved userID of the last user set, or whatever
		// the preference helper gives when none was saved.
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
		// The in-memory token wins; otherwise the saved "token" preference is read on each call.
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
		// A missing key becomes an empty string, so callers can test it with isEmpty and no null
		// check.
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
		// Reads MainActivity's static field, which can be null.
		return MainActivity.mainActivity;
	}

	/**
	 * 本地库按聊天用户由 DbOpenHelper 按需打开
	 */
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

	/** 联系人选择：结果 LINKMAN（LinkmanInfo） */
	public void getLinkman(Activity activity, int requestCode) {
		// The result reaches the calling activity's onActivityResult with the given request code.
		activity.startActivityForResult(new android.content.Intent(activity,
				com.pelvomex.xiaoniuandroid.activity.LinkmanSelectorActivity.class), requestCode);
	}

	/** 网络字典选择（department、principal），params 为查询条件；结果 DICT_CHECKED_ITEM */
	public void getDictSelectedItemByNetwork(Activity activity, boolean single, String dictType,
			java.util.ArrayList<java.util.HashMap<String, Object>> params, String historyID, int requestCode) {
		android.content.Intent intent = new android.content.Intent(activity,
				com.pelvomex.xiaoniuandroid.activity.DictNetworkSelectorActivity.class);
		intent.putExtra("SINGLE", single);
		intent.putExtra("DICT_TYPE", dictType);
		intent.putExtra("PARAMS", params);
		intent.putExtra("HISTORY_ID", historyID);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 城市选择：level 2 到市、3 到区县，showAll 时可选“不限”（-1000）；结果 CITY_CODE、CITES_NAME
	 */
	public void getCity(Activity activity, int level, int requestCode) {
		// Same as the four-argument version with showAll false.
		getCity(activity, level, false, requestCode);
	}

	public void getCity(Activity activity, int level, boolean showAll, int requestCode) {
		android.content.Intent intent = new android.content.Intent(activity,
				com.pelvomex.xiaoniuandroid.activity.CitySelectorActivity.class);
		intent.putExtra("LEVEL", level);
		intent.putExtra("SHOW_ALL", showAll);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 字典选择：结果 DICT_CHECKED_ITEM，单选为 HashMap{dict_id, dict_code, dict_name}，多选为其列表
	 */
	public void getDictSelectedItem(Activity activity, boolean single, String dictType, String historyID, int requestCode) {
		java.util.ArrayList<String> historyIDs = new java.util.ArrayList<String>();
		// Wraps the one id in a list, so a null historyID gives a list holding one null.
		historyIDs.add(historyID);
		// Passes null data, so no option list is supplied by the caller.
		getDictSelectedItemByData(activity, single, dictType, null, historyIDs, requestCode);
	}

	public void getDictSelectedItem(Activity activity, boolean single, String dictType,
			java.util.ArrayList<String> historyIDs, int requestCode) {
		getDictSelectedItemByData(activity, single, dictType, null, historyIDs, requestCode);
	}

	/** 服务号的名称，作界面间传递的业务类型 */
	public static String getServiceName(int nService) {
		// For example, 2020 gives "service2020".
		return "service" + nService;
	}

	/** 消息（类型、编号、内容、附加、时间、用户、状态）：逐条以提示显示 */
	public void addMsgToQueue(int type, int msgID, String content, Object extra, String date, String userID, int status) {
		// Shows only content, at once, as a toast.
		com.pelvomex.xiaoniuandroid.utils.ToastUtils.showToast(content);
	}

	/** 选项由调用者给出，没有 dict_id 的以序号为 dict_id */
	public void getDictSelectedItemByData(Activity activity, boolean single, String dictType,
			java.util.ArrayList<java.util.HashMap> data, java.util.ArrayList<String> historyIDs, int requestCode) {
		android.content.Intent intent = new android.content.Intent(activity,
				com.pelvomex.xiaoniuandroid.activity.DictSelectorActivity.class);
		intent.putExtra("SINGLE", single);
		intent.putExtra("DICT_TYPE", dictType);
		intent.putExtra("DATA", data);
		intent.putExtra("HISTORY_IDS", historyIDs);
		// HISTORY_IDS and DATA go as list extras, and DATA may be null.
		activity.startActivityForResult(intent, requestCode);
	}
}
