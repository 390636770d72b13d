/*
 * Shows the detail page for either a person or a company, picked by the "type" extra, from data
 * fetched with request 113 for the "userID" extra. onCreate sends that request, and
 * onActivityResult sends it again whenever a child screen returns RESULT_OK. setResultJsonData
 * parses "body.content.userInfo" into userInfo, and pullDataToView fills the rows, images and
 * contact buttons from it. onClick routes taps to list, image-pager, chat, add-contact or company
 * screens. Clickable images keep, as their view tag, their index into the shared IMAGES list.
 * Contact deletion runs on a worker thread and reports back on the UI thread.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class InfoDetailActivity extends NiuBaseActivity implements OnClickListener{
	/**
	 * One shared ImageLoader singleton serves the portrait, the logo and both company photos.
	 */
	protected  ImageLoader _imageLoader=ImageLoader.getInstance();
	/**
	 * URLs that can be opened full-screen, in the order they were added; each clickable image's
	 * tag is its position here, so the add order decides the start page in the pager.
	 */
	public ArrayList<String> IMAGES=new ArrayList<String>();
	/**
	 * Zero selects the user layout; any other value, including the -1 default for a missing extra,
	 * selects the company layout.
	 */
	private  int type;
	private NiuDataParser _niuDataParser;
	private UserInfo userInfo;
	/**
	 * Set by pullDataToView: true when the viewed user is a stored contact with a non-empty name,
	 * which makes the main button open chat instead of the add-contact screen.
	 */
	private boolean isSendMsg=false;
	/**
	 * Only the user layout reads this field; the company branch declares a local of the same name
	 * that hides it.
	 */
	private boolean isShowMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		// A missing "type" extra falls back to -1, so the company layout is shown.
		type=getIntent().getIntExtra("type", -1);
		isShowMobile=getIntent().getBooleanExtra("isShowMobile", true);
		TextView activity_title=(TextView) findViewById(R.id.activity_title);
		findViewById(R.id.btn_back_activity).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Leaving by this button or by onBackPressed both report RESULT_OK with an empty
				// intent.
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// Only user mode hides company_detail_layout_2; company mode leaves it as the layout
		// inflated it.
		if(type==0){
			activity_title.setText("详细资料");
			findViewById(R.id.userinfo_detail_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.company_detail_layout).setVisibility(View.GONE);
			findViewById(R.id.company_detail_layout_2).setVisibility(View.GONE);
			
		}else {
			activity_title.setText("公司信息");
			findViewById(R.id.company_detail_layout).setVisibility(View.VISIBLE);
		}
		// The same request code, 113, is given to both the parser and the HTTP helper, with the
		// user ID under the key "userID".
		_niuDataParser = new NiuDataParser(113);
		_niuDataParser.setData("userID", getIntent().getStringExtra("userID"));
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(113, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Any RESULT_OK reply triggers a full reload whatever the requestCode, so edits made
			// on other screens appear here.
			if(resultCode==RESULT_OK){	
				_niuDataParser = new NiuDataParser(113);
				_niuDataParser.setData("userID", getIntent().getStringExtra("userID"));
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(113, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
			}		
	}
	
	
	/**
	 * A null reply is ignored. A body code of zero or more counts as success, and a JSON-null
	 * content leaves userInfo null, so pullDataToView only resets IMAGES. A negative code shows
	 * the container and an alert built from the body.
	 */
	public void setResultJsonData(JsonObject resultData) {
		if(resultData!=null){
			JsonObject jsonBody = (JsonObject) resultData.get("body");
			if (jsonBody.get("code").getAsInt() >= 0) {
				userInfo =(jsonBody.get("content") instanceof JsonNull) ? null
						: Utils.getObjectFromJson(((JsonObject) jsonBody.get("content")).get("userInfo"),UserInfo.class);
				pullDataToView();
			}else{
				// The container view is made visible only on the error path.
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				ViewUtils.alertMessage(this, jsonBody);
			}
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * Fills every visible row from userInfo. Company statistics rows are filled whenever
	 * companyInfo exists, the buttons are set for any non-null user, and then the user or company
	 * branch runs according to type.
	 */
	private void pullDataToView() {
			IMAGES.clear();
			// A fresh list each time makes image indices restart at 0 on every reload.
			IMAGES=new ArrayList<String>();
		if(userInfo!=null){
			CompanyInfo companyInfo=userInfo.getCompanyInfo();
			if(companyInfo!=null){
				//==========Company_user_layout===========
				if(companyInfo.getGoodsCount()!=null&&companyInfo.getGoodsCount()>0){
					((NiuItem)findViewById(R.id.goodsCount)).setVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.goodsCount)).setExtContent(companyInfo.getGoodsCount()+"");
				}else{
					((NiuItem)findViewById(R.id.goodsCount)).setVisibility(View.GONE);
				}
				if(companyInfo.getVehicleTeamCount()!=null&&companyInfo.getVehicleTeamCount()>0){
					((NiuItem)findViewById(R.id.motorcade)).setVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.motorcade)).setExtContent(companyInfo.getVehicleTeamCount()+"");
				}else{
					((NiuItem)findViewById(R.id.motorcade)).setVisibility(View.GONE);
				}
					((NiuItem)findViewById(R.id.turnover)).setExtContent(""+(companyInfo.getTradedCount()==null?"0":companyInfo.getTradedCount()));
				// A null turnover shows "0.00"; otherwise DisplayUtils formats it to two decimal
				// places.
				if(companyInfo.getTurnover()==null)
					((NiuItem)findViewById(R.id.turnover_money)).setExtContentMoney("0.00");
				else
					((NiuItem)findViewById(R.id.turnover_money)).setExtContentMoney(DisplayUtils.getDecimalFormatStr(companyInfo.getTurnover(),2));
				// Only a non-zero evaluation count makes the row clickable; otherwise it shows a
				// "no evaluations" text and hides the arrow icon.
				if(companyInfo.getEvaluationCount()!=null&&companyInfo.getEvaluationCount()!=0){
					((NiuItem)findViewById(R.id.estimated)).setExtContent(""+companyInfo.getEvaluationCount());
					((NiuItem)findViewById(R.id.estimated)).setOnClickListener(this);
				}else{
					((NiuItem)findViewById(R.id.estimated)).setExtContent("暂无评价");
					((NiuItem)findViewById(R.id.estimated)).hideOperationIcon();
				}
				// The complaint row is shown and clickable only when the count is greater than
				// zero.
				if(companyInfo.getComplainCount()!=null&&companyInfo.getComplainCount()>0){
					((NiuItem)findViewById(R.id.ComplainCount)).setVisibility(View.VISIBLE);
					((NiuItem)findViewById(R.id.ComplainCount)).setExtContent(companyInfo.getComplainCount()+"");
					((NiuItem)findViewById(R.id.ComplainCount)).setOnClickListener(this);
				}else{
					((NiuItem)findViewById(R.id.ComplainCount)).setVisibility(View.GONE);
				}

			}
			findViewById(R.id.btnAddOrSendMsg).setVisibility(View.VISIBLE);
			//判断是否当前登录用户,不可以添加自己
			boolean isCurrentUser=NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(userInfo.getUserID());			
			//判断是否已经添加此好友
			UserDao dao = new UserDao(this);
			User user=dao.getContact(userInfo.getUserID());	
			// On one's own profile both buttons are hidden, even though the main button was made
			// visible just above.
			if(isCurrentUser){
				findViewById(R.id.btnAddOrSendMsg).setVisibility(View.GONE);
				findViewById(R.id.btnDelContact).setVisibility(View.GONE);
			}else{
				// A stored contact with a non-empty name counts as an existing friend, which
				// offers send-message and delete.
				if(!TextUtils.isEmpty(user.getNiuName())){
					isSendMsg=true;
					findViewById(R.id.btnAddOrSendMsg).setVisibility(View.VISIBLE);
					findViewById(R.id.btnDelContact).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.btnDelContact)).setText(getResources().getString(R.string.delete));
					((Button)findViewById(R.id.btnAddOrSendMsg)).setText(getResources().getString(R.string.button_send_msg));
				}else{
					// For a non-contact only the add button is shown; the delete button keeps
					// whatever visibility it already had.
					isSendMsg=false;
					findViewById(R.id.btnAddOrSendMsg).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.btnAddOrSendMsg)).setText(getResources().getString(R.string.button_add_contact));
				}
			}
			// Listeners are attached even to hidden buttons; hidden views receive no taps.
			findViewById(R.id.btnAddOrSendMsg).setOnClickListener(this);
			findViewById(R.id.btnDelContact).setOnClickListener(this);
			//==========UserInfo_detail_layout==========
			if(type==0){
				// User mode uses the header_none image for loading, failure and empty URL, with
				// corners rounded by 10.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(
						R.drawable.header_none)
						.showImageOnFail(R.drawable.header_none).showImageForEmptyUri(R.drawable.header_none)
						.cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(10)).build();
				findViewById(R.id.user_detail_img).setVisibility(View.GONE);
				String userPhotoUrl=userInfo.getPortraitPhotoUrl();
				if(!TextUtils.isEmpty(userPhotoUrl)){
					findViewById(R.id.Photo).setOnClickListener(this);
					// The tag is read before the add, so the portrait, the only image in user
					// mode, gets index 0.
					findViewById(R.id.Photo).setTag(IMAGES.size());
					IMAGES.add(userPhotoUrl);
				}
				// This runs even for an empty URL, so the placeholder still appears.
				_imageLoader.displayImage(userPhotoUrl, (ImageView) findViewById(R.id.Photo), options);
				((TextView) findViewById(R.id.Name)).setText(userInfo.getUserName());
				// A certification status of 1 shows the VIP badge; any other value hides it.
				if(companyInfo!=null&&userInfo.getCompanyInfo().getCertificationStatus()==1){
					findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
				}
				else{
					findViewById(R.id.vipImg).setVisibility(View.GONE);
				}
				//设置手机号码
				((NiuItem)findViewById(R.id.userinfo_Mobile)).setExtContent(!TextUtils.isEmpty(userInfo.getMobile())?userInfo.getMobile():"");
				// The extra can hide the whole mobile row. When shown, an empty number hides the
				// icon, and a number adds a phone icon that dials it.
				if(isShowMobile){
					 if (TextUtils.isEmpty(userInfo.getMobile())){
							((NiuItem)findViewById(R.id.userinfo_Mobile)).hideOperationIcon();						
						}else{// 调用系统的拨号服务实现电话拨打功能
							((NiuItem)findViewById(R.id.userinfo_Mobile)).setOperationIcon(R.drawable.phone_blue);
							((NiuItem)findViewById(R.id.userinfo_Mobile))._operationIcon.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// ACTION_CALL places the call directly rather than opening the
									// dialer, and Android requires the CALL_PHONE permission for
									// it.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userInfo.getMobile()));
									startActivity(intent);
								}
							});
						}
				}else{
					((NiuItem)findViewById(R.id.userinfo_Mobile)).setVisibility(View.GONE);
				}
				//设置用户地址
				String companyAddress=userInfo.getAddressInfo().getFullAddress();
				// An empty full address hides the address row.
				if(!TextUtils.isEmpty(companyAddress))
					((NiuItem)findViewById(R.id.userinfo_Address)).setExtContent(companyAddress);
				else
					((NiuItem)findViewById(R.id.userinfo_Address)).setVisibility(View.GONE);
				//自然人不显示
				if(companyInfo!=null&&!userInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
					findViewById(R.id.company_to_detail_layout).setVisibility(View.VISIBLE);				
					((NiuItem)findViewById(R.id.company_to_detail_name)).setExtContent(companyInfo.getAnyCompanyName());
					((NiuItem)findViewById(R.id.company_to_detail_name)).setOnClickListener(this);
				}else{
					findViewById(R.id.company_to_detail_layout).setVisibility(View.GONE);					
				}
			}else{//=============Company_detail_layout
				// Company mode uses the iconfont image as the placeholder for the license and
				// company photos.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(
						R.drawable.iconfont)
						.showImageOnFail(R.drawable.iconfont).showImageForEmptyUri(R.drawable.iconfont)
						.cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(10)).build();
			if(companyInfo!=null){
				((TextView) findViewById(R.id.CompanyName)).setText(companyInfo.getCompanyName());
				findViewById(R.id.detail_img).setVisibility(View.GONE);
				// The logo is loaded with the loader's default options rather than the placeholder
				// options built above.
				_imageLoader.displayImage(companyInfo.getLogoPhotoUrl(), (ImageView) findViewById(R.id.CompanyLogo));
				if(userInfo.getCompanyInfo().getCertificationStatus()==1)
					findViewById(R.id.vip_img).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.vip_img).setVisibility(View.GONE);
				int serviceStar=companyInfo.getServiceStar();
				//判断是否显示联系方式
				String userCompanyID=NiuApplication.getInstance().getCompanyInfo().getCompanyID();
				String companyID=companyInfo.getCompanyID();
				// The full contact number is shown only when the viewer's company ID and this
				// company's ID are both non-empty and equal ignoring case; otherwise it passes
				// through DisplayUtils.getMobile.
				boolean isShowMobile=false;
				if(!TextUtils.isEmpty(userCompanyID)&&!TextUtils.isEmpty(companyID)){
					if(userCompanyID.equalsIgnoreCase(companyID))
						isShowMobile=true;
				}
				ViewUtils.displayStarImgByInt(findViewById(R.id.evaluate_img),serviceStar);
				
				String mobile=companyInfo.getLinkmanMobile();
				// An empty linkman mobile is shown as an empty string.
				if(TextUtils.isEmpty(mobile))
					mobile="";
				else if(isShowMobile)
					mobile=companyInfo.getLinkmanMobile();
				else
					mobile=DisplayUtils.getMobile(mobile);	
				((NiuItem) findViewById(R.id.Linkman)).setExtContent(companyInfo.getLinkmanName());
				((NiuItem) findViewById(R.id.Tel)).setExtContent(mobile);
				((NiuItem) findViewById(R.id.company_Address)).setExtContent(companyInfo.getFullAddress());
				((NiuItem) findViewById(R.id.OpeningBank)).setExtContent(companyInfo.getOpeningBank());
				((NiuItem) findViewById(R.id.BankAccount)).setExtContent(companyInfo.getBankAccount());
				((NiuItem) findViewById(R.id.TaxCode)).setExtContent(companyInfo.getTaxCode());
				// The license photo is added before the company photo. With both present their
				// tags are 0 and 1; with only the company photo, its tag is 0.
				if(!TextUtils.isEmpty(companyInfo.getBizLicensePhotoUrl())){
					findViewById(R.id.BizLicensePhoto).setOnClickListener(this);
					findViewById(R.id.BizLicensePhoto).setTag(IMAGES.size());
					IMAGES.add(companyInfo.getBizLicensePhotoUrl());
				}
				_imageLoader.displayImage(companyInfo.getBizLicensePhotoUrl(), ((NiuImageItem) findViewById(R.id.BizLicensePhoto)).getImageView(), options);
				if(!TextUtils.isEmpty(companyInfo.getCompanyPhotoUrl())){
					findViewById(R.id.CompanyPhoto).setOnClickListener(this);
					findViewById(R.id.CompanyPhoto).setTag(IMAGES.size());
					IMAGES.add(companyInfo.getCompanyPhotoUrl());
				}
				_imageLoader.displayImage(companyInfo.getCompanyPhotoUrl(), ((NiuImageItem) findViewById(R.id.CompanyPhoto)).getImageView(), options);
				}
			}
		}	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The evaluation and complaint rows open the same list screen for this company, with
		// "type" 0 and 1 respectively and busiType 1 in both cases.
		case R.id.estimated:
			{
				Intent in=new Intent(this, ListViewDataActivity.class);
				in.putExtra("companyID", userInfo.getCompanyInfo().getCompanyID());
				in.putExtra("type",0);
				in.putExtra("busiType",1);
				startActivity(in);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			break;
		case R.id.ComplainCount:
		{
			Intent in=new Intent(this, ListViewDataActivity.class);
			in.putExtra("companyID", userInfo.getCompanyInfo().getCompanyID());
			in.putExtra("type",1);
			in.putExtra("busiType",1);
			startActivity(in);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
			break;
		case R.id.BizLicensePhoto:
			Intent intent=new Intent(this,ViewPagerImageShower.class);
			// The stored tag is parsed back to an int and passed as the starting index into the
			// IMAGES list sent along with it.
			intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.BizLicensePhoto).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(intent);
			break;
		case R.id.CompanyPhoto:
			Intent companyPhotoIntent=new Intent(this,ViewPagerImageShower.class);
			companyPhotoIntent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.CompanyPhoto).getTag().toString()));
			companyPhotoIntent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(companyPhotoIntent);
			break;
		case R.id.Photo:
			Intent photoIntent=new Intent(this,ViewPagerImageShower.class);
			photoIntent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.Photo).getTag().toString()));
			photoIntent.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(photoIntent);
			break;
		case R.id.company_to_detail_name:
		{
			Intent detailIntent=new Intent(this, CompanyDetailActivity.class);
			detailIntent.putExtra("FROM_ACTIVITY", "InfoDetailActivity");
			detailIntent.putExtra("CompanyInfo", userInfo.getCompanyInfo());
			startActivity(detailIntent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
			break;
		case R.id.btnAddOrSendMsg://添加或者发消息
			Intent contactIntent;
			// isSendMsg comes from the last pullDataToView, so it reflects the contact state at
			// the last load.
			if(isSendMsg){
				 contactIntent = new Intent(this, ChatActivity.class);
				 contactIntent.putExtra("userName",userInfo.getUserName());
			}else{
			     contactIntent = new Intent(this, AddContactVerifyActivity.class);
			}
			// The user ID is lower-cased here, matching the lower-cased ID used for deletion
			// below.
			contactIntent.putExtra("userId",userInfo.getUserID().toLowerCase());
			startActivity(contactIntent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btnDelContact://删除好友
		{
			final String deletingMsg = getResources().getString(R.string.deleting);
			final String deleteFailedMsg = getResources().getString(R.string.Delete_failed);
			// The progress dialog can't be dismissed by touching outside, so it stays until the
			// worker thread reports back.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(deletingMsg);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			new Thread(new Runnable() {
				public void run() {
					// The order is server-side contact deletion first, then the local database,
					// then the in-memory contact list; if the first call throws, the local records
					// are left as they were.
					try {
						EMClient.getInstance().contactManager().deleteContact(userInfo.getUserID().toLowerCase());
						UserDao dao=new UserDao(InfoDetailActivity.this);
						dao.deleteContact(userInfo.getUserID().toLowerCase());
						 ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().remove(userInfo.getUserID().toLowerCase());
						// Dismissing the dialog and finishing must happen on the UI thread, so
						// both are posted from the worker.
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								finish();
							}
						});
					} catch (final Exception e) {
						// On failure the screen stays open and a long toast shows the failure text
						// followed by the exception message.
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								Toast.makeText(InfoDetailActivity.this, deleteFailedMsg + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});

					}
				}
			}).start();
		}
			break;
		default:
			break;
		
		}
	
	}
}
