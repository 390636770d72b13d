/*
 * Startup screen that deletes cached images, shows the app version and, after a 1000 ms delay,
 * either sends login service 112 with the stored token or opens SplashVideoActivity. The reply
 * handler saves the returned token and user info and then chooses the main, ad or login screen.
 * When the reply carries an smsCode, it first opens UserInstructionsActivity for a result, and
 * onActivityResult makes the same screen choice once that returns RESULT_OK. A missing reply or
 * one with a negative code leads to the login screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.AdvImageInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.FileUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Splash screen. After sleepTime ms it either sends login service 112 with the stored token or
 * opens the intro video (register / login). The 112 reply arrives in setResultJsonData, which
 * chooses the next screen.
 */
public class SplashScreenActivity extends NiuBaseActivity {
    /**
     * Serves both as the splash delay and as the minimum wait in the screen choice; e.g. if
     * loading groups and conversations takes 300 ms, the thread sleeps the remaining 700 ms.
     */
    private static final int sleepTime = 1000;//启动的时间
    /**
     * Request code for UserInstructionsActivity; onActivityResult continues only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_SMS_CODE = 0x0BB9;
    /**
     * Per-user flag read from "isFirstRun"+userId; it defaults to true when nothing is stored.
     */
    private boolean isFirstRun;
	NiuDataParser niuDataParser = null;

    private ArrayList<AdvImageInfo> advImageInfos = new ArrayList<AdvImageInfo>();

    @Override
    protected void onResume() {
        super.onResume();
    }
    
	
	/**
	 * 获取未读消息数
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
	    int unreadMsgCountTotal = 0;
	    int chatroomUnreadMsgCount = 0;
	    unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
	    for(EMConversation conversation:EMClient.getInstance().chatManager().getAllConversations().values()){
	    	if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
	            chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
	    }
	    return unreadMsgCountTotal-chatroomUnreadMsgCount;
	}
	
	/**
     * 获取未读的联系人
     * @return
     */
    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        Map<String, User> users = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
        boolean hasContacts = users != null && users.size() > 0;
        LogUtils.printLog(MainWorldActivity.class, "isContactListIsNull=" + hasContacts);
        if (hasContacts) {
            int newFriends = 0;
            int newTradeInvited = 0;
            //同时存在“新朋友”和“车队邀请”记录
            if (users.get("item_new _friends") != null && users.get("item_trade_purview") != null) {
                newFriends = users.get("item_new _friends").getUnreadMsgCount();
                newTradeInvited = users.get("item_trade_purview").getUnreadMsgCount();
                unreadAddressCountTotal = newFriends + newTradeInvited;
            } else {
                //只存在“新朋友”记录
                if (users.get("item_new _friends") != null && users.get("item_trade_purview") == null) {
                    newFriends = users.get("item_new _friends").getUnreadMsgCount();
                    unreadAddressCountTotal = newFriends;
                    //只存在“车队邀请”记录
                } else if (users.get("item_new _friends") == null && users.get("item_trade_purview") != null) {
                    newTradeInvited = users.get("item_trade_purview").getUnreadMsgCount();
                    unreadAddressCountTotal = newTradeInvited;
                }
            }//end else
        }
        return unreadAddressCountTotal;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and window pixel format are fixed before the content view is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_splash_screen);
		// If the package info cannot be read, the version label keeps its layout text and startup
		// continues.
		try {
		    TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
	    	versionNumber.setText("Version "+Utils.getVersionName(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		deleImgCache();
		AppConfig.getAppConfig(SplashScreenActivity.this);
		findViewById(R.id.copyring_tv).setVisibility(View.GONE);
		
		// Runs on the main thread after sleepTime; the next screen opens either here or later in
		// the 112 reply.
		new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent;
                String strToken =NiuApplication.getInstance().getSharedPreferencesUtils()
                    .loadStringSharedPreference("token");
                // With a token, no screen is started here; the 112 reply decides the next screen.
                // Without one, the intro video (register / login) opens at once.
                if(!TextUtils.isEmpty(strToken))
                {
                    final String userId = NiuApplication.getInstance().getCurrentUserID();
                    // Keyed by the current user ID, so each user's first launch is tracked
                    // separately.
                    isFirstRun = NiuApplication.getInstance().getSharedPreferencesUtils().loadBooleanSharedPreference("isFirstRun"+userId, true);
                    // 112: 登录服务
                    NiuDataParser niuDataParser = new NiuDataParser(112);
                    niuDataParser.setData("token", strToken);
                    // The flag is written false before the request is sent, so loginTimes=1 goes
                    // out once per user even if this request fails.
                    if(isFirstRun){
                        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("FirstUploadBook", true);
                        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("isFirstRun"+userId, false);
                        niuDataParser.setData("loginTimes",1);
                        // 删除广告数据
                        FileUtils.deleteFile(new File(AppConfig.NIU_AD_PATH));
                    }

                    // The reply arrives in setResultJsonData with nService 112; the splash stays
                    // visible until then.
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(112, SplashScreenActivity.this);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                }
                else
                {
                    AppConfig.getAppConfig(SplashScreenActivity.this);
                    // No token: the intro video opens and finish removes the splash from the back
                    // stack.
                    mainIntent = new Intent(SplashScreenActivity.this, SplashVideoActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, sleepTime);
	}

    public void deleImgCache() {
        // 每次启动删除缓存图片
        FileUtils.deleteFile(new File(AppConfig.NIU_IMG_PATH));
        FileUtils.deleteFile(AppConfig.PHOTO_DIR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after UserInstructionsActivity, which was started for the smsCode case, returns;
        // any other result leaves the splash open. The body repeats the success path of
        // setResultJsonData.
        if(resultCode == RESULT_OK && requestCode == REQUEST_SMS_CODE){
            String advID = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("advID");
            boolean showVehicleAdd = getIntent().getBooleanExtra("Show_Vehicle_Add", false);
            NiuApplication.getInstance().initDB();
            Intent intent = null;
            ArrayList<HashMap<String, String>> imgPathList = FileUtils.getFiles(AppConfig.NIU_AD_PATH);
            // The ad screen opens only when an advID is stored and the ad folder lists at least
            // one file; otherwise the user goes straight in.
            if (TextUtils.isEmpty(advID) || imgPathList == null || imgPathList.size() <= 0) {
                //没有广告页面或者没有用户数据则直接已登录进入
                if (NiuApplication.getInstance().getBranchVersion() == 4) {//托运版
                    if(NiuHXSDKHelper.getInstance().isLogined()) {
                        // Load time is measured so the total wait is at least sleepTime; these
                        // sleeps block the main thread.
                        long start = System.currentTimeMillis();
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        long costTime = (System.currentTimeMillis() - start);
                        //wait for at least 1s
                        if(sleepTime - costTime > 0){
                            try {
                                Thread.sleep(sleepTime - costTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //获取每个用户的权限列表
                        NiuApi.getAllFuncCodebyCurrUser(NiuApplication.context());
                        intent = new Intent(SplashScreenActivity.this, MainWorldActivity.class);
                    }else{
                        //未登录则进入登录页
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }
                        intent = new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class);
                    }
                } else{
                    intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                }
                // Passes on the Show_Vehicle_Add flag this splash was started with.
                intent.putExtra("Show_Vehicle_Add", showVehicleAdd);
            } else {
                intent = new Intent(SplashScreenActivity.this, AdActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("Show_Vehicle_Add", showVehicleAdd);
                // The ad file list travels as a Serializable under "arrImage".
                bundle.putSerializable("arrImage",imgPathList);
                intent.putExtras(bundle);
            }
            startActivity(intent);

            finish();
        }
    }

    /**
     * Reply handler for the request sent from the delayed runnable; a null resultData, a missing
     * body or a negative code all count as failure.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        } else {
            jsonBody = null;
        }
        // A non-negative code counts as success; a JSON-null content leaves jsonContent null.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent;
            if (jsonBody.get("content") instanceof JsonNull) {
                jsonContent = null;
            } else {

                jsonContent = (JsonObject) jsonBody.get("content");
            }
            JsonObject jsonHeader;
            switch (nService) {
                case 112:
                    // The header token replaces the stored one in both the application and shared
                    // preferences before any screen opens, so later requests use the new value.
                    jsonHeader = (JsonObject) resultData.get("header");
                    ((NiuApplication) this.getApplication()).setServiceToken(jsonHeader.get("token").getAsString());
                    NiuApplication.getInstance().getSharedPreferencesUtils()
                            .saveSharedPreferences("token", jsonHeader.get("token").getAsString());
                    NiuApplication.getInstance().setUserInfo(
                            Utils.getObjectFromJson(jsonContent.get("userInfo"),
                                    UserInfo.class));

                    // Only an explicit JSON null smsCode chooses the next screen now; any other
                    // value sends the code and the new token to UserInstructionsActivity and waits
                    // for onActivityResult.
                    if (jsonContent.get("smsCode") instanceof JsonNull) {
                        Log.e("xxxx", "123");
                        String advID = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("advID");
                        boolean showVehicleAdd = getIntent().getBooleanExtra("Show_Vehicle_Add", false);
                        NiuApplication.getInstance().initDB();
                        Intent intent = null;
                        ArrayList<HashMap<String, String>> imgPathList = FileUtils.getFiles(AppConfig.NIU_AD_PATH);
                        // Same rule as onActivityResult: an advID plus at least one ad file opens
                        // the ad screen.
                        if (TextUtils.isEmpty(advID) || imgPathList == null || imgPathList.size() <= 0) {
                            //没有广告页面或者没有用户数据则直接已登录进入
                            if (NiuApplication.getInstance().getBranchVersion() == 4) {//托运版
                                if(NiuHXSDKHelper.getInstance().isLogined()) {
                                    Log.e("xxxx", "123qq");
                                    long start = System.currentTimeMillis();
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    long costTime = (System.currentTimeMillis() - start);
                                    //wait for at least 1s
                                    if(sleepTime - costTime > 0){
                                        try {
                                            Thread.sleep(sleepTime - costTime);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //获取每个用户的权限列表
                                    NiuApi.getAllFuncCodebyCurrUser(NiuApplication.context());
                                    intent = new Intent(SplashScreenActivity.this, MainWorldActivity.class);
                                }else{
                                    //未登录则进入登录页
                                    try {
                                        Thread.sleep(sleepTime);
                                    } catch (InterruptedException e) {
                                    }
                                    intent = new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class);
                                }

                            } else{
                                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            }
                            intent.putExtra("Show_Vehicle_Add", showVehicleAdd);
                        } else {
                            intent = new Intent(SplashScreenActivity.this, AdActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("Show_Vehicle_Add", showVehicleAdd);
                            bundle.putSerializable("arrImage",imgPathList);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);

                        finish();
                    }
                    else{
                        Intent mIntent = new Intent(SplashScreenActivity.this, UserInstructionsActivity.class);
                        mIntent.putExtra("smsCode", jsonContent.get("smsCode").getAsString());
                        mIntent.putExtra("tokenService", jsonHeader.get("token").getAsString());
                        // Tells UserInstructionsActivity which screen started it.
                        mIntent.putExtra("FromActivity", SplashScreenActivity.class.getSimpleName());
                        startActivityForResult(mIntent, REQUEST_SMS_CODE);
                    }
                    break;
            }
        } else {
            switch (nService) {
                case 112:
                    // A failed 112 call opens the login screen and closes the splash; other
                    // service numbers are ignored.
                    Intent intent = new Intent(SplashScreenActivity.this, UserCenterLoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
