/*
 * Builds the user's "mine" page inside the pager, with one of four layouts chosen by the
 * application's branch version. The page shows the user's portrait, name, company name or mobile
 * number, balance and certification mark, plus counts and amounts for orders and dispatches.
 * onCreate inflates and fills the view before onCreateView hands that same view back. Each
 * onResume sends two network requests, and their replies come back through setResultJsonData,
 * which stores the user or statistics and redraws the page. Taps start list or web activities for
 * a result, and onActivityResult either refetches the user from the server or redraws from the
 * cached user.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.BindBankCardActivity;
import com.pelvomex.xiaoniuandroid.activity.CentreListActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.DriverListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsListActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.MessageListActivity;
import com.pelvomex.xiaoniuandroid.activity.MyVehicleListActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderListActivity;
import com.pelvomex.xiaoniuandroid.activity.ShowUrlActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterUpdateActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamListActivity;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.MyStatistics;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to clicks on its own entries; the page is inflated once in onCreate and reused by every
 * onCreateView call.
 */
public class MineFragment extends NiuBaseFragment implements
		OnClickListener {
	/**
	 * Index of the picture the full-screen viewer opens first; IMAGES holds at most the portrait
	 * URL, so 0 selects it.
	 */
	public static final int IMG_INDEX = 0;

	/**
	 * URLs handed to the full-screen viewer when the portrait is tapped; initData refills it on
	 * every call.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Request code for every entry except the mall; an OK result redraws the page from the cached
	 * user through initData.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	/**
	 * Request code for the mall entry; an OK result refetches the user from the server, so values
	 * changed there show up.
	 */
	public static final int ACTIVITY_UPLOAD_CODE = 2;

	/**
	 * Single inflated page, set in setShowItemView and read by every fill method; it is null until
	 * onCreate has run.
	 */
	private View mMainView;
	
	/**
	 * One listener shared by all portrait loads, so the fade-in is decided per URL rather than per
	 * load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	/**
	 * Fades an image in only the first time its URL is shown; later loads of the same URL appear
	 * at once.
	 */
	private static final class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the remembered URLs are shared by all instances and safe for
		 * loader threads; it grows by one entry per distinct URL.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL seen before skips the animation. For example, the first load of a portrait
				// fades in and a reload after onResume does not.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * The library's process-wide loader, which provides the memory and disk caching requested in
	 * initData.
	 */
	private ImageLoader _imageLoader = ImageLoader.getInstance();
	
	/**
	 * Last parsed statistics reply; it stays null until the first reply for service 1228 arrives.
	 */
	private MyStatistics myStatistics;
	
	/**
	 * The view is built here rather than in onCreateView because initData reads mMainView. The
	 * layout must therefore be inflated before initData runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowItemView(NiuApplication.getInstance().getBranchVersion());
		initData();
	}

	/**
	 * These badges are static, so setNotice sees the badge made by the latest setShowItemView. In
	 * the shown code, only layouts 2 to 4 create mDispatchCount.
	 */
	private static BadgeView mDispatchCount;
	private View mDispatchView;
	private static BadgeView mMesCount;
	private View mMesView;


	private static BadgeView mOrderCount;
	private View mOrderView;
	/**
	 * Copies the three counts from MainActivity's shared notice onto whichever badges exist. A
	 * positive count shows its number and zero or less hides the badge, so a dispatch count of 3
	 * shows "3" and 0 hides it. With no notice at all, every badge is hidden.
	 */
	public void setNotice() {
		if (MainActivity.mNotice != null) {
			Notice notice = MainActivity.mNotice;
			int iDispatch = notice.getDispatchCount();
			int iMes = notice.getMessageCount();
			int iOrder = notice.getOrderCount();
			if (mDispatchCount != null) {
				if(iDispatch > 0) {
					mDispatchCount.setText(""+iDispatch);
					mDispatchCount.show();
				} else {
					mDispatchCount.hide();
				}
			}
			if (mMesCount != null) {
				if(iMes > 0) {
					mMesCount.setText(""+iMes);
					mMesCount.show();
				} else {
					mMesCount.hide();
				}
			}
			if (mOrderCount != null) {
				if(iOrder > 0) {
					mOrderCount.setText(""+iOrder);
					mOrderCount.show();
				} else {
					mOrderCount.hide();
				}
			}
			
		} else {
			if (mDispatchCount != null) {
				mDispatchCount.hide();
			}
			if (mMesCount != null) {
				mMesCount.hide();
			}
			if (mOrderCount != null) {
				mOrderCount.hide();
			}
		}
	}
	/**
	 * Each case inflates one layout and wires only the entries that layout contains. The steps
	 * after the switch run for every layout and assume mMainView was set by one of the four cases.
	 */
	public void setShowItemView(int versionType) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		switch (versionType) {
		case 1:
			// Passing the pager as the parent gives the root its layout params, and attachToRoot
			// false keeps the view detached until onCreateView returns it.
			this.mMainView = inflater.inflate(R.layout.fragment_mine_trustor,
					(ViewGroup) getActivity().findViewById(R.id.vPager), false);
			this.mMainView.findViewById(R.id.btn_activity_account)
					.setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_follow)
					.setOnClickListener(this);
			break;
		case 2:
			this.mMainView = inflater.inflate(R.layout.fragment_mine_carrier,
					(ViewGroup) getActivity().findViewById(R.id.vPager), false);
			this.mMainView.findViewById(R.id.btn_activity_dispatch)
					.setOnClickListener(this);
			// The badge is anchored to the msg_tv text inside the dispatch entry, so it shows at
			// that entry.
			this.mDispatchView = this.mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);// 消息数量
			this.mDispatchCount = new BadgeView(getActivity(), this.mDispatchView); //设置角标
			this.mDispatchCount.setBadgePosition(2);
			this.mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			this.mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
			this.mDispatchCount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
			this.mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_follow)
					.setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_vehicle)
					.setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_driver)
					.setOnClickListener(this);
			break;
		// Same as layout 2 but without the follow entry.
		case 3:
			this.mMainView= inflater.inflate(R.layout.fragment_mine_carrier_natural,
					(ViewGroup) getActivity().findViewById(R.id.vPager), false);
			this.mMainView.findViewById(R.id.btn_activity_dispatch)
					.setOnClickListener(this);
			this.mDispatchView = this.mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);// 消息数量
			this.mDispatchCount = new BadgeView(getActivity(), this.mDispatchView); //设置角标
			this.mDispatchCount.setBadgePosition(2);
			this.mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			this.mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
			this.mDispatchCount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
			this.mMainView.findViewById(R.id.btn_activity_account)
					.setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_vehicle)
					.setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_driver)
					.setOnClickListener(this);
			break;
		// Only this layout wires the fleet entry and the eight statistics rows that
		// setMyStatisticsData fills and onClick maps to filtered lists.
		case 4:
			this.mMainView = inflater.inflate(R.layout.fragment_mine_world,
					(ViewGroup) getActivity().findViewById(R.id.vPager), false);
			this.mMainView.findViewById(R.id.btn_activity_dispatch)
					.setOnClickListener(this);
			this.mDispatchView = this.mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);// 消息数量
			this.mDispatchCount = new BadgeView(getActivity(), this.mDispatchView); //设置角标
			this.mDispatchCount.setBadgePosition(2);
			this.mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			this.mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
			this.mDispatchCount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
			this.mMainView.findViewById(R.id.btn_activity_follow)
					.setOnClickListener(this);
			this.mMainView.findViewById(R.id.btn_activity_fleet).setOnClickListener(this);
			this.mMainView.findViewById(R.id.uncompletedGoodsLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.allOrderLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.executingOrderLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.finishedOrderLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.noDispathOrderLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.unexecutedDispatchLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.loadedDiaptchLayout).setOnClickListener(this);
			this.mMainView.findViewById(R.id.signedDisaptchLayout).setOnClickListener(this);
			break;

		}
		// Every layout hides the add button and shows the QR icon instead.
		this.mMainView.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		this.mMainView.findViewById(R.id.iv_qr_code).setVisibility(View.VISIBLE);
		this.mMainView.findViewById(R.id.iv_qr_code).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The QR URL is read from the current user at tap time, so a user refreshed by
				// service 112 is used without rewiring.
				ViewUtils.showMyQrCode(MineFragment.this.getActivity(), NiuApplication.getInstance().getUserInfo().getQrcodePhotoUrl());
			}
		});
		
		// These three entries exist in every layout and go through onClick like the rest.
		this.mMainView.findViewById(R.id.btn_activity_uc).setOnClickListener(this);
		this.mMainView.findViewById(R.id.btn_activity_niushop).setOnClickListener(this);
		this.mMainView.findViewById(R.id.btn_activity_order).setOnClickListener(this);
	}

	@Override
	public void initData() {
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		if (userInfo != null) {
			// Resets the list, so after this call it holds at most the current portrait URL.
			this.IMAGES.clear();
			this.IMAGES = new ArrayList<String>();

			if (userInfo != null) {

				String portraitUrl = userInfo.getPortraitPhotoUrl();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.header_none)
				.showImageOnFail(R.drawable.header_none)
				.showImageForEmptyUri(R.drawable.header_none).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
				// Layouts without a Photo view skip the image load.
				if (this.mMainView.findViewById(R.id.Photo) != null)
					_imageLoader.displayImage(portraitUrl, (ImageView)this.mMainView.findViewById(R.id.Photo), options, animateFirstListener);
				
				// Status 1 shows the certification mark and any other value hides it;
				// getCompanyInfo() must be non-null here.
				int vipState = userInfo.getCompanyInfo().getCertificationStatus();
				if (vipState == 1) {
					this.mMainView.findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
				} else {
					this.mMainView.findViewById(R.id.vipImg).setVisibility(View.GONE);
				}

				// The tap-to-enlarge listener is added only for a non-empty URL; with an empty URL
				// the placeholder shows and this call adds no listener.
				if (!TextUtils.isEmpty(portraitUrl)) {
					this.IMAGES.add(portraitUrl);
					this.mMainView.findViewById(R.id.Photo).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											ViewPagerImageShower.class);
									intent.putExtra("BigImgUrlID", IMG_INDEX);
									intent.putStringArrayListExtra("BigImgUrlList",
											 IMAGES);
									startActivity(intent);
								}
							});
				}
				((TextView) this.mMainView.findViewById(R.id.niudun_value))
						.setText(DisplayUtils.getDecimalFormatStr(userInfo.getNiudun(), 2));
				((TextView) this.mMainView.findViewById(R.id.Name))
						.setText(userInfo.getUserName());
				// An organization (orgType set and not natural_person) shows its company name and
				// hides the account entry. A natural person, or an empty orgType, shows the mobile
				// number and the account entry. Branch 4 never changes the account entry's
				// visibility here.
				if(!TextUtils.isEmpty(userInfo.getCompanyInfo().getOrgType()) && !userInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)) {
					((TextView) this.mMainView.findViewById(R.id.UserDesc))
					.setVisibility(userInfo.getCompanyInfo() == null ? View.GONE : View.VISIBLE);
					((TextView) this.mMainView.findViewById(R.id.UserDesc))
						.setText(userInfo.getCompanyInfo() != null ? userInfo.getCompanyInfo().getCompanyName() : null);
					if(NiuApplication.getInstance().getBranchVersion()!=4)
						this.mMainView.findViewById(R.id.btn_activity_account).setVisibility(View.GONE);
				} else {
					if(NiuApplication.getInstance().getBranchVersion()!=4)
						this.mMainView.findViewById(R.id.btn_activity_account).setVisibility(View.VISIBLE);
					((TextView) this.mMainView.findViewById(R.id.UserDesc)).setText(userInfo.getMobile());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == ACTIVITY_UPLOAD_CODE) {
					getUserInfo();
				} else {
					initData();
				}
			}
		
	}

	/**
	 * Sends service 112 with the saved token, and its reply arrives in setResultJsonData. Without
	 * a stored token, no request is made.
	 */
	private void getUserInfo() {
		String strToken = NiuApplication.getInstance().getSharedPreferencesUtils()
				.loadStringSharedPreference("token");
		if(!TextUtils.isEmpty(strToken)) {
			NiuDataParser _niuDataParser = new NiuDataParser(112);
			_niuDataParser.setData("token", strToken);
			NiuAsyncHttp _http = new NiuAsyncHttp(112, this);
			_http.doCommunicate(_niuDataParser.getData());
		}
	}
	/**
	 * Sends service 1228, turning an empty orderType into null; onResume passes null to fetch the
	 * full statistics.
	 */
	private void getMyStatistics(String orderType) {

		NiuDataParser _niuDataParser = new NiuDataParser(1228);
		_niuDataParser.setData("orderType", TextUtils.isEmpty(orderType)?null:orderType);
		NiuAsyncHttp _http = new NiuAsyncHttp(1228, this);
		_http.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Callback for both requests, since each NiuAsyncHttp is built with this fragment. A null
	 * response, a missing body or a negative code is ignored. A JSON null content becomes Java
	 * null before the switch on the service number.
	 */
	public void setResultJsonData(JsonObject response, int nService) {

		JsonObject jsBody = response != null ? (JsonObject) response.get("body") : null;
		if (jsBody != null) {
			int nCode = jsBody.get("code").getAsInt();
			if (nCode >= 0) {
				JsonObject jsonContent = !(jsBody.get("content") instanceof JsonNull) ?
										 (JsonObject) jsBody.get("content") : null;
				switch (nService) {
					case 1228:
						// A reply for 1228 replaces the stored statistics and redraws them at
						// once.
						myStatistics = Utils.getObjectFromJson(jsonContent, MyStatistics.class);
						setMyStatisticsData();
						break;
					case 112:
		
						// A reply for 112 stores the "userInfo" object in the application, so
						// other screens see it too, and then initData redraws the page.
						NiuApplication.getInstance()
								.setUserInfo(
										Utils.getObjectFromJson(
												jsonContent.get("userInfo"),
												UserInfo.class));
						initData();
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Counts are shown in brackets through getBracketsIntValue. Amounts are formatted to two
	 * decimals, replaced by "0" when the formatted string is empty, and shortened by
	 * getDisplayBigNumber. Nothing is drawn while myStatistics is null.
	 */
	private void setMyStatisticsData() {
		if (myStatistics != null) {
			int uncompletedGoodsCount = myStatistics.getUncompletedGoodsCount();
			int allOrderCount = myStatistics.getAllOrderCount();
			int executingOrderCount = myStatistics.getExecutingOrderCount();
			int finishedOrderCount = myStatistics.getFinishedOrderCount();
			String allOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getAllOrderAmount(), 2);
			String executingOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getExecutingOrderAmount(), 2);
			String finishedOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getFinishedOrderAmount(), 2);

			int noDispathOrderCount =myStatistics.getNoDispathOrderCount();
			int unexecutedDispatchCount =myStatistics.getUnexecutedDispatchCount();
			int loadedDiaptchCount = myStatistics.getLoadedDiaptchCount();
			int signedDisaptchCount = myStatistics.getSignedDisaptchCount();
			
			int totalDispatchCount = myStatistics.getTotalDispatchCount();
			((TextView)mMainView.findViewById(R.id.activity_order_count)).setText(getBracketsIntValue(allOrderCount));
			((TextView)mMainView.findViewById(R.id.uncompletedGoodsCount)).setText(uncompletedGoodsCount + "票货源");
			((TextView)mMainView.findViewById(R.id.allOrderCount)).setText("已成交"+getBracketsIntValue(allOrderCount));
			((TextView)mMainView.findViewById(R.id.allOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(allOrderAmount)?"0":allOrderAmount));
			((TextView)mMainView.findViewById(R.id.executingOrderCount)).setText("执行中"+getBracketsIntValue(executingOrderCount));
			((TextView)mMainView.findViewById(R.id.executingOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(executingOrderAmount)?"0":executingOrderAmount));
			((TextView)mMainView.findViewById(R.id.finishedOrderCount)).setText("已完成"+getBracketsIntValue(finishedOrderCount));
			((TextView)mMainView.findViewById(R.id.finishedOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(finishedOrderAmount)?"0":finishedOrderAmount));

			((TextView)mMainView.findViewById(R.id.activity_dispatch_count)).setText(getBracketsIntValue(totalDispatchCount));
			((TextView)mMainView.findViewById(R.id.noDispathOrderCount)).setText("新订单"+getBracketsIntValue(noDispathOrderCount));
			((TextView)mMainView.findViewById(R.id.unexecutedDispatchCount)).setText("待出发"+getBracketsIntValue(unexecutedDispatchCount));
			((TextView)mMainView.findViewById(R.id.loadedDiaptchCount)).setText("执行中"+getBracketsIntValue(loadedDiaptchCount));
			((TextView)mMainView.findViewById(R.id.signedDisaptchCount)).setText("已完成"+getBracketsIntValue(signedDisaptchCount));
		}
	}
	
	/**
	 * Truncates the value to an int. Above 1000 it returns the thousands followed by "k";
	 * otherwise it returns the input string unchanged. For example, "2500.50" gives 2500 and then
	 * "2k", while "1000.00" gives 1000, which is not above 1000, so "1000.00" is kept.
	 */
	private String getDisplayBigNumber(String value) {
		int iValue = Double.valueOf(value).intValue();
		if(iValue > 1000) {
			iValue = iValue / 1000;
			return iValue + "k";
		}
		return value;
	}
	
	/**
	 * Same thousands rule for counts, wrapped in brackets: 1500 gives "(1k)", 1000 gives "(1000)"
	 * and 7 gives "(7)".
	 */
	private String getBracketsIntValue(int iValue) {
			if(iValue > 1000) {
				iValue = iValue / 1000;
				return "(" + iValue + "k)";
			}
		return "(" + iValue + ")";
	}
	
	/**
	 * Returns the view built in onCreate every time. A view can have only one parent, so the old
	 * parent's children are removed first; otherwise adding the view again would throw
	 * IllegalStateException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup p = (ViewGroup) this.mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return this.mMainView;
	}

	/**
	 * This and the following FromNav methods start activities through the main activity kept by
	 * the application, not through getActivity().
	 */
	public void myOrderListFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				OrderListActivity.class);
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void traceOrderListFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				OrderListActivity.class);
		// Same extra as the follow entry in onClick, so both open the same order list.
		intent.putExtra("BIZ", "TRACE");
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void myVehicleListFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				MyVehicleListActivity.class);
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void myDriverListFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				DriverListActivity.class);
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void myUserCenterUpdateFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				UserCenterUpdateActivity.class);
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void vehicleCreFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				MyVehicleListActivity.class);
		// Opens the same vehicle list as the vehicle entry, adding the trigger value
		// CREATE_VEHICLE.
		intent.putExtra("TRIGGER_EVENT",
				"CREATE_VEHICLE");
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void dispatchDtlFromNav(String strDispatchID) {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				DispatchListActivity.class);
		intent.putExtra("TRIGGER_EVENT",
				"DISPATCH_DETAIL");
		// The dispatch ID is passed along with the DISPATCH_DETAIL trigger; a null ID is put as
		// is.
		intent.putExtra("DISPATCH_ID", strDispatchID);
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void dispatchStatusUpd(DispatchBatchInfo dispatchBatchInfo) {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				DispatchListActivity.class);
		intent.putExtra("TRIGGER_EVENT",
				"DISPATCH_STATUS_UPD");
		// The batch info goes into the intent as an extra, so its type must be one that
		// Intent.putExtra accepts, such as Serializable or Parcelable.
		intent.putExtra("DISPATCH_BATCH_INFO",
				dispatchBatchInfo);
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	public void dispatchCreFromNav() {
		Intent intent = new Intent(
				NiuApplication.getInstance().getMainActivity(),
				DispatchListActivity.class);
		intent.putExtra("TRIGGER_EVENT",
				"CREATE_DISPATCH");
		NiuApplication.getInstance().getMainActivity()
				.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		Intent intent =  null;
		
		switch (v.getId()) {
		case R.id.btn_activity_uc:
			intent = new Intent(getActivity(),
					UserCenterActivity.class);
			break;
		case R.id.noDispathOrderLayout:
			intent = new Intent(getActivity(),
					OrderListActivity.class);
			intent.putExtra("orderStatus", "1121010");
			break;
		case R.id.unexecutedDispatchLayout:
			intent = new Intent(getActivity(),
					DispatchListActivity.class);
			intent.putExtra("dispatchStatus", "1141000");
			break;
		case R.id.loadedDiaptchLayout:
			intent = new Intent(getActivity(),
					DispatchListActivity.class);
			intent.putExtra("dispatchStatus", "1141010");
			break;
		case R.id.signedDisaptchLayout:
			intent = new Intent(getActivity(),
					DispatchListActivity.class);
			intent.putExtra("dispatchStatus", "1141030");
			break;
		case R.id.uncompletedGoodsLayout:
			intent = new Intent(getActivity(),
					GoodsListActivity.class);
			intent.putExtra("isMyGoods", true);
			break;
		case R.id.allOrderLayout:
		case R.id.btn_activity_order:
			intent = new Intent(getActivity(),
					OrderListActivity.class);
			break;
		case R.id.executingOrderLayout:
			intent = new Intent(getActivity(),
					OrderListActivity.class);
			intent.putExtra("orderStatus", "1121020");
			break;
		case R.id.finishedOrderLayout:
			intent = new Intent(getActivity(),
					OrderListActivity.class);
			intent.putExtra("orderStatus", "1121030");
			break;
		case R.id.btn_activity_dispatch:
			intent = new Intent(getActivity(),
					DispatchListActivity.class);
			break;
		case R.id.btn_activity_follow:
			intent = new Intent(getActivity(),
					OrderListActivity.class);
			intent.putExtra("BIZ", "TRACE");
			break;
		case R.id.btn_activity_vehicle:
			intent = new Intent(getActivity(),
					MyVehicleListActivity.class);
			break;
		case R.id.btn_activity_driver:
			intent = new Intent(getActivity(),
					DriverListActivity.class);
			break;
		case R.id.btn_activity_centre:
			intent = new Intent(getActivity(),
					CentreListActivity.class);
			break;
		case R.id.btn_activity_message:
			intent = new Intent(getActivity(),
					MessageListActivity.class);
			break;
		case R.id.btn_activity_account:
			intent = new Intent(getActivity(),
					BindBankCardActivity.class);
			break;
		case R.id.btn_activity_niushop:
			intent = new Intent(getActivity(), ShowUrlActivity.class);
			intent.putExtra("type", ShowUrlActivity.SHOW_MALL);
			intent.putExtra("Url", AppConfig.XIAONIU_MALL);
			break;
		case R.id.btn_activity_fleet:
			intent = new Intent(getActivity(), VehicleTeamListActivity.class);
			break;

		}
		// Only the mall uses ACTIVITY_UPLOAD_CODE, so returning from it refetches the user; every
		// other entry uses ACTIVITY_RESULT_CODE.
		if(v.getId() == R.id.btn_activity_niushop) {
			getActivity().startActivityForResult(intent, ACTIVITY_UPLOAD_CODE);
		} else {
			getActivity().startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		}
		
		// The slide animation is set right after the start call, which is when Android applies it
		// to that transition.
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Every resume requests both the user and the full statistics again, so the page shows current
	 * values after the user returns from any other screen.
	 */
	@Override
	public void onResume() {

		super.onResume();
		getUserInfo();
		getMyStatistics(null);
	}

	/**
	 * Sets the page title on each start, after the view already exists from onCreate.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((TextView) this.mMainView.findViewById(R.id.activity_title))
				.setText(getResources().getString(R.string.title_mine));
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}
}
