/*
 * Shows one goods listing, fetched by its ID from the launching intent, and lets the current user
 * act on it according to their role. onCreate sends service 204, and setResultJsonData receives
 * each reply by service number. A 204 reply is stored in the static _goodsInfo and rendered by
 * pullDataToView, which ends in buttonStatus to build the action-sheet entries and set the quote
 * button. Menu choices, dialogs and child screens send status or refresh requests, or start
 * sub-activities whose results trigger doServiceData, which reloads through the same 204 path.
 * When a closing time applies, a Timer posts one message per second to a Handler that counts down
 * on the quote button.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CarLengthInfo;
import com.pelvomex.xiaoniuandroid.model.CarTypeInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtil;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuMoreMenu;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsDetailActivity extends NiuBaseActivity implements
		Serializable, View.OnClickListener, ActionSheet.OnActionSheetItemSelected {
	/**
	 * Static, so getGoodsInfo exposes the most recently loaded listing to other classes; each 204
	 * reply replaces it.
	 */
	private static GoodsInfo _goodsInfo = null;
	private NiuDataParser _niuDataParser = null;
	/**
	 * One-shot flags for the three pre-draw listeners in pullDataToView. Nothing here clears them,
	 * so each height adjustment runs once per activity even though reloads add new listeners.
	 */
	private boolean hasMeasured;
	private boolean hasMeasured2;
	private boolean hasMeasured3;

	/**
	 * Static handle to the dialog shown last; dismiss listeners and updateGoodsStatus close
	 * whichever dialog it currently holds.
	 */
	private static NiuDialog niuDialog = null;

	/**
	 * Request codes for startActivityForResult. onActivityResult treats REQUEST_QUOTE and
	 * REQUEST_UPDATE alike, and REQUEST_DELEGATE and REQUEST_QUOTE_UPDATE alike.
	 */
	public static final int REQUEST_DELEGATE = 3;
	private static final int REQUEST_QUOTE = 2;
	public static final int REQUEST_QUOTE_UPDATE = 4;
	private static final int REQUEST_UPDATE = 1;

	private static final int MODIFY = 1;
	private static final int FINISH = 2;
	private static final int INVALID = 3;

	/**
	 * Set whenever the listing may have changed (status change, reload, cleared notice); the back
	 * button then returns RESULT_OK so the caller can refresh.
	 */
	private boolean isUpdate;
	/**
	 * Read from the "is_share" extra. When true, the back button never sets a result, even if
	 * isUpdate is true.
	 */
	private boolean isShare;
	/**
	 * Decides whether consignor and consignee names and call icons are shown. Nothing here resets
	 * it, so once true it stays true for later reloads.
	 */
	private boolean isShowLinkmanInfos;

	/**
	 * The countdown timer from ClosingTimer. It is cancelled before being replaced, when the
	 * countdown reaches zero, and in onDestroy.
	 */
	private Timer timer;

	ArrayList<View> arrInvoiceView = new ArrayList<View>();
	ArrayList<View> arrAppointCompanyView = new ArrayList<View>();
	private NiuMoreMenu niuMenu = null;
	private String mobile = null;

	/**
	 * String form of the "bidType" long extra, compared case-insensitively with
	 * GoodsInfo.bid_type_time to choose the title and which date rows to show.
	 */
	private String mBidType = "";

	private ArrayList<String> menu_btn_tv = new ArrayList<String>();

	/**
	 * Guards eventTrigger so the auto-opened quote screen opens only on the first load.
	 * onActivityResult (quote/update branch) and onRestart set it to false before reloading.
	 */
	private boolean isQuote = true;

	/**
	 * Server time taken from the reply header of the last successful reply. ClosingTimer and
	 * buttonStatus measure the time left to quotationClosingTime from it, not from the device
	 * clock.
	 */
	private String strServerTime = null;

	private String fromCity = null;
	private String toCity = null;
	private String imgUrl = null;
	private LinearLayout ConsignorLayout1;
	private LinearLayout ConsigneeLayout1;
	private LinearLayout ConsignorLayout2;
	private LinearLayout ConsigneeLayout2;
	private LinearLayout CargoNameLL;
	private String companyType = null;

	/**
	 * Reads the share flag, wires the back button, sets the title and sends the first service 204
	 * request. The screen content is filled later, when the reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_2);
		// Defaults to false, so a screen opened without the extra may return a result on back.
		isShare = getIntent().getBooleanExtra("is_share", false);

		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK goes back only if something may have changed and the screen was not
				// opened for sharing; otherwise the result is left as it was.
				if (!isShare && isUpdate) {
					setResult(RESULT_OK, new Intent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		// Same request as doServiceData, except the container is not hidden first here.
		_niuDataParser = new NiuDataParser(204);
		_niuDataParser.setData("goodsID", getIntent().getStringExtra("goodsID"));
		// A missing extra falls back to the given long default, and String.valueOf turns the
		// number into decimal text so it can be compared with the GoodsInfo bid type constants.
		mBidType = String.valueOf(getIntent().getLongExtra("bidType", 2527010L));
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		// Two fixed titles: one for the time bid type, the other for every other bid type.
		if (mBidType.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
			activity_title.setText("货源详情");
		} else {
			activity_title.setText("招标详情");
		}
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(204, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Returns null until the first 204 reply has been parsed.
	 */
	public static GoodsInfo getGoodsInfo() {
		return _goodsInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The && pairs bind tighter than ||, so this reads (QUOTE and OK) or (UPDATE and OK). Any
		// result other than RESULT_OK falls through both branches and nothing reloads.
		if (requestCode == REQUEST_QUOTE && resultCode == RESULT_OK
				|| requestCode == REQUEST_UPDATE && resultCode == RESULT_OK) {
			isUpdate = true;
			// Views listed in these two arrays are removed from item_group_other before the reload
			// so the next render starts from the layout's own children.
			for (int i = 0; i < arrInvoiceView.size(); i++) {
				((ViewGroup) (findViewById(R.id.item_group_other)))
						.removeView(arrInvoiceView.get(i));
			}
			for (int i = 0; i < arrAppointCompanyView.size(); i++) {
				((ViewGroup) (findViewById(R.id.item_group_other)))
						.removeView(arrAppointCompanyView.get(i));
			}
			// Turning isQuote off keeps eventTrigger from opening the quote screen again when the
			// reload reply arrives.
			isQuote = false;
			doServiceData();
		} else if ((requestCode == REQUEST_DELEGATE || requestCode == REQUEST_QUOTE_UPDATE)
				&& resultCode == RESULT_OK) {
			// Reloads without setting isUpdate, so this path alone does not make the back button
			// return RESULT_OK.
			this.doServiceData();
		}
	}

	/**
	 * Hides the whole content until the service 204 reply arrives, and pullDataToView shows it
	 * again. The goods ID is the one this screen was opened with, so no earlier load is needed.
	 */
	private void doServiceData() {
		findViewById(R.id.container).setVisibility(View.GONE);
		_niuDataParser = new NiuDataParser(204);
		_niuDataParser.setData("goodsID", getIntent().getStringExtra("goodsID"));
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(204, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Receives each reply along with the number of the service that produced it. A body code of 0
	 * or more counts as success; anything else, including a missing body, goes to the alert in the
	 * else branch. On success the header timestamp is saved as strServerTime before the switch.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {

		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			strServerTime = DateUtils.getStringByTimestamp(resultData
					.get("header").getAsJsonObject().get("timestamp")
					.getAsString());
			JsonObject jsonContent = null;
			// A JSON null content leaves jsonContent null; this is only read by case 204.
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				jsonContent = (JsonObject) jsonBody.get("content");
			}

			// Cases 201 and 210 close the screen with RESULT_OK. Cases 202, 209 and 214 mark the
			// listing changed, reload it and show a fixed alert. Case 212 only reloads.
			switch (nService) {
			case 201: // 货源添加
				setResult(RESULT_OK, new Intent());
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case 204: // 获取货源信息
				// Replaces the static listing before rendering; pullDataToView reads only
				// _goodsInfo, never jsonContent.
				_goodsInfo = Utils.getObjectFromJson(jsonContent,
						GoodsInfo.class);
				pullDataToView();
				// Runs after pullDataToView, so the quote screen receives the listing just parsed.
				if (isQuote) {
					eventTrigger();
				}
				break;
			case 202: // 完成一个已成交货源
				isUpdate = true;
				doServiceData();
				ViewUtils.alertMessage(GoodsDetailActivity.this, "该票货源已经结束");
				break;
			case 209: // 货源作废
				isUpdate = true;
				doServiceData();
				ViewUtils.alertMessage(GoodsDetailActivity.this, "该票货源已经作废");
				break;
			case 214: // 货源流标
				isUpdate = true;
				doServiceData();
				ViewUtils.alertMessage(GoodsDetailActivity.this, "该票货源已经流标");
				break;
			case 210: // 刷新货源
				setResult(RESULT_OK, new Intent());
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case 212:
				doServiceData();
				break;
			default:
				break;
			}
		} else {
			ViewUtils.alertMessage(GoodsDetailActivity.this, jsonBody);
		}
	}

	/**
	 * 事件触发
	 */
	private void eventTrigger() {
		// When the launching intent's "EVENT_TRIGGER" extra equals ADD_GOODS_QUTOTE, ignoring
		// case, this opens the add-quote screen right after the first load, the same way the quote
		// button does.
		String strEvent = getIntent().getStringExtra("EVENT_TRIGGER");
		if (!TextUtils.isEmpty(strEvent)
				&& strEvent.equalsIgnoreCase("ADD_GOODS_QUTOTE")) {
			Intent intent = new Intent(this, GoodsQuoteAddActivity.class);
			intent.putExtra("goodsInfo", _goodsInfo);
			startActivityForResult(intent, REQUEST_QUOTE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			getIntent().putExtra("ADD_GOODS_QUTOTE", "");
		}
	}

	// 计算时间（重新加载时先停掉上次的计时）
	public void ClosingTimer() {
		// Computes the seconds between the server time and the closing time, then ticks once per
		// second, starting one second from now.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			// dateDiff is divided by 1000 and truncated to whole seconds. For example, a
			// difference of 90500 ms gives i = 90.
			int i = (int) (DateUtils.dateDiff(strServerTime,
					quotationClosingTime) / 1000);

			@Override
			public void run() {
				Message msg = new Message();
				// Posts the current value, then decrements it. With i = 90 the messages carry 90,
				// 89 and so on, and the 91st tick, 91 seconds in, posts 0, which ends the
				// countdown in the handler.
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		// The first tick is delayed one second, so the button keeps its layout text until then.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Activities are constructed on the main thread, and this Handler binds to the thread that
	 * creates it. The Timer thread's messages are therefore handled on the main thread, where the
	 * button can be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A positive count shows the formatted time left in full-width parentheses after the
			// quote label. Zero or less disables the button, shows the closing text and stops the
			// timer, so no further messages arrive.
			if (msg.what > 0) {
				String closingTime = DateUtils.getClosingTime(msg.what);
				((Button) findViewById(R.id.btnQuotation)).setText(getResources().getString(
						R.string.desc_woyaobaojia)
						+ "（"
						+ closingTime
						+ "）");
			} else {
				((Button) findViewById(R.id.btnQuotation)).setEnabled(false);
				((Button) findViewById(R.id.btnQuotation)).setText(getResources().getString(
						R.string.desc_woyaobaojia)
						+ "（" + getResources().getString(R.string.desc_quotation_closing) + "）");
				timer.cancel();
			}
		};
	};
	/**
	 * Set from the listing in pullDataToView and read by ClosingTimer and buttonStatus. It stays
	 * null until the first render.
	 */
	String quotationClosingTime = null;

	/**
	 * Fills every section from _goodsInfo: notice, addresses, dates, trustor, contacts, cargo,
	 * vehicle needs, payment, invoice, shipper quote, appointed companies, description and quotes.
	 * It then calls buttonStatus and sets click listeners. It is run again on each reload, and it
	 * first makes the container visible, which doServiceData hid.
	 */
	private void pullDataToView() {
		this.findViewById(R.id.container).setVisibility(View.VISIBLE);
		// Except when the branch version is 4, a pending quotation notice for this listing is
		// cleared, and isUpdate makes the caller refresh on back.
		if (NiuApplication.getInstance().getBranchVersion() != 4) {
			int notice = NiuApplication.getInstance().getmNotice()
					.getQuotationNotice(_goodsInfo.getGoodsID());
			if (notice > 0) {
				Utils.updateNotice(_goodsInfo.getGoodsID());
				isUpdate = true;
			}
		}
		// Most getter results below are used unchecked. Trustor, consignor and consignee info,
		// with their address and company objects, must be present in every 204 reply.
		final UserInfo trustorInfo = _goodsInfo.getTrustorInfo();
		final LinkmanInfo consignorInfo = _goodsInfo.getConsignorInfo();
		final LinkmanInfo consigneeInfo = _goodsInfo.getConsigneeInfo();
		ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
		_goodsInfo.getArrCarTypeInfo();
		_goodsInfo.getArrCarLengthInfo();
		_goodsInfo.getArrCarWidthInfo();
		String deliveryDate = _goodsInfo.getDeliveryDate();
		String receivingDate = _goodsInfo.getArrivalDate();
		String execStartDate = _goodsInfo.getExecuteStartTime();
		String execEndDate = _goodsInfo.getExecuteEndTime();
		quotationClosingTime = _goodsInfo.getQuotationClosingTime();
		String paymentMode = _goodsInfo.getPaymentMode();
		String priceMode = _goodsInfo.getPriceMode();
		String priceModeDesc = _goodsInfo.getPriceModeDesc();
		String invoiceRequest = _goodsInfo.getInvoiceRequest();
		final ArrayList<QuotationInfo3> arrQuotationInfo = _goodsInfo
				.getArrQuotationInfo3();
		String desc = _goodsInfo.getDesc();
		ArrayList<CompanyInfo> arrAppointCompanyInfo = _goodsInfo
				.getArrCompanyInfo();
		_goodsInfo.getArrAppointDriverInfo();
		boolean vehicleQuotation = _goodsInfo.getVehicleQuotation();

		ConsignorLayout1 = (LinearLayout) findViewById(R.id.ConsignorLayout1);
		ConsignorLayout2 = (LinearLayout) findViewById(R.id.ConsignorLayout2);
		ConsigneeLayout1 = (LinearLayout) findViewById(R.id.ConsigneeLayout1);
		ConsigneeLayout2 = (LinearLayout) findViewById(R.id.ConsigneeLayout2);
		CargoNameLL = (LinearLayout) findViewById(R.id.CargoNameLL);
		// 获取左右布局的高度
		ViewTreeObserver vto = ConsignorLayout2.getViewTreeObserver();
		// Once the right-hand column has been measured, its height is copied to the left-hand
		// column so both sides of the consignor row line up. Returning true lets the current draw
		// go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!hasMeasured) {
					int height = ConsignorLayout2.getMeasuredHeight();
					ViewGroup.LayoutParams lp1 = ConsignorLayout1
							.getLayoutParams();
					lp1.height = height;
					ConsignorLayout1.requestLayout();
					hasMeasured = true;
				}
				return true;
			}
		});
		ViewTreeObserver vto1 = ConsigneeLayout2.getViewTreeObserver();
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!hasMeasured2) {

					int height = ConsigneeLayout2.getMeasuredHeight();
					ViewGroup.LayoutParams lp1 = ConsigneeLayout1
							.getLayoutParams();
					lp1.height = height;
					ConsigneeLayout1.requestLayout();
					hasMeasured2 = true;
				}
				return true;
			}
		});

		// Kept in fields because the share action passes these addresses and the portrait URL to
		// the contact picker.
		fromCity = consignorInfo.getAddressInfo().getFullAddress();
		toCity = consigneeInfo.getAddressInfo().getFullAddress();
		imgUrl = trustorInfo.getPortraitPhotoUrl();
		companyType = NiuApplication.getInstance().getCompanyInfo()
				.getCompanyType();

		// The trustor is matched by user ID, while isMygoods below matches by company ID, so a
		// colleague of the trustor counts as "mine" but not as the trustor.
		boolean isTrustor = _goodsInfo.getTrustorInfo().getUserID()
				.equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID());

		// 报价截止时间不存在则不用显示
		if (trustorInfo.getCompanyInfo().getCompanySettingInfo().getQuotationClosingTime()) {
			// The deadline row is shown only when the trustor's company enables closing times. The
			// countdown runs only for viewers who are not the trustor, since the trustor never
			// sees the quote button.
			if (!TextUtils.isEmpty(quotationClosingTime)) {
				if (!isTrustor)
					ClosingTimer();
				// If the layout has no deadline item, the method returns here and nothing below it
				// is filled.
				if (findViewById(R.id.deadline) == null)
					return;
				findViewById(R.id.deadline).setVisibility(View.VISIBLE);
			} else {
				if (findViewById(R.id.deadline) == null)
					return;
				findViewById(R.id.deadline).setVisibility(View.GONE);
			}
			((NiuItem) findViewById(R.id.deadline))
					.setExtContent(TextUtils.isEmpty(quotationClosingTime) ? ""
							: DateUtils
									.getStringByDateYYMMDDHHMMSS(quotationClosingTime));
		}
		((TextView) findViewById(R.id.ConsignorAddress)).setText(fromCity);
		((TextView) findViewById(R.id.ConsigneeAddress)).setText(toCity);

		// Time-bid listings show delivery and arrival dates and hide execution dates; every other
		// bid type does the reverse. An empty date hides its row instead of showing an empty
		// value.
		if (mBidType.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
			findViewById(R.id.exec_start_time).setVisibility(View.GONE);
			findViewById(R.id.exec_end_time).setVisibility(View.GONE);
			if (TextUtils.isEmpty(deliveryDate)) {
				((NiuItem) findViewById(R.id.delivery_time))
						.setVisibility(View.GONE);
			} else {
				((NiuItem) findViewById(R.id.delivery_time))
						.setVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.delivery_time))
						.setExtContent(TextUtils.isEmpty(deliveryDate) ? ""
								: DateUtils
										.getStringByDateYYMMDDHH(deliveryDate)
										+ "时");
			}

			// With no arrival date the delivery row is the last one shown, so its divider line is
			// hidden as well.
			if (TextUtils.isEmpty(receivingDate)) {
				((NiuItem) findViewById(R.id.delivery_time))
						.setLineVisibility(View.GONE);
				((NiuItem) findViewById(R.id.receiving_time))
						.setVisibility(View.GONE);
			} else {
				((NiuItem) findViewById(R.id.delivery_time))
						.setLineVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.receiving_time))
						.setVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.receiving_time))
						.setExtContent(TextUtils
								.isEmpty(receivingDate) ? "" : DateUtils
								.getStringByDateYYMMDDHH(receivingDate) + "时");
			}
		} else {
			findViewById(R.id.delivery_time).setVisibility(View.GONE);
			findViewById(R.id.receiving_time).setVisibility(View.GONE);
			((NiuItem) findViewById(R.id.exec_start_time))
					.setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.exec_start_time))
					.setExtContent(TextUtils.isEmpty(execStartDate) ? ""
							: DateUtils.getStringByDateYYMMDDHH(execStartDate)
									+ "时");
			((NiuItem) findViewById(R.id.exec_end_time))
					.setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.exec_end_time))
					.setExtContent(TextUtils.isEmpty(execEndDate) ? ""
							: DateUtils.getStringByDateYYMMDDHH(execEndDate)
									+ "时");
		}
		// Hidden here and shown again by buttonStatus, which hides it once more if no menu entry
		// was added.
		findViewById(R.id.btn_more).setVisibility(View.GONE);
		((NiuItem) findViewById(R.id.TrustorCompany))
				.setExtContent(trustorInfo.getCompanyInfo()
						.getAnyCompanyName());
		// Company-level ownership. It gates the appointed-companies section further down.
		boolean isMygoods = trustorInfo
				.getCompanyInfo()
				.getCompanyID()
				.equalsIgnoreCase(
						NiuApplication.getInstance().getCurrentUserCompanyID());
		String name = trustorInfo.getUserName();
		mobile = trustorInfo.getMobile();
		((NiuItem) findViewById(R.id.TrustorName)).setExtContent(name);
		// Both branches clear the icon. buttonStatus later gives the phone icon to viewers who are
		// not the trustor, and only then does the call listener below have something visible to
		// tap.
		if (TextUtils.isEmpty(mobile)) {
			((NiuItem) findViewById(R.id.TrustorName)).setOperationIcon(-1);
		} else {
			((NiuItem) findViewById(R.id.TrustorName))
					.setOperationIcon(-1);
		}
		((NiuItem) findViewById(R.id.TrustorName))._operationIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				});

		// Contacts are revealed to the trustor's company, and, when quotes exist, to any company
		// whose quote has status 2. For example, if the viewer's company has one quote with status
		// 2, the names are shown even though it did not post the listing.
		if (arrQuotationInfo != null && arrQuotationInfo.size() > 0) {
			if (NiuApplication
					.getInstance()
					.getCurrentUserCompanyID()
					.equalsIgnoreCase(
							_goodsInfo.getTrustorInfo().getCompanyInfo()
									.getCompanyID())) {
				isShowLinkmanInfos = true;
			}
			for (int i = 0; i < arrQuotationInfo.size(); i++) {
				QuotationInfo3 quotationInfo = arrQuotationInfo.get(i);
				if (quotationInfo.getStatus() == 2
						&& NiuApplication
								.getInstance()
								.getCurrentUserCompanyID()
								.equalsIgnoreCase(
										quotationInfo.getUserInfo()
												.getCompanyInfo()
												.getCompanyID())) {
					isShowLinkmanInfos = true;
				}
			}
		} else {
			if (NiuApplication
					.getInstance()
					.getCurrentUserCompanyID()
					.equalsIgnoreCase(
							_goodsInfo.getTrustorInfo().getCompanyInfo()
									.getCompanyID())) {
				isShowLinkmanInfos = true;
			}
		}

		// Revealed contacts show their name with a call icon, or a fixed placeholder with no icon
		// when the name is empty. Hidden contacts show another fixed placeholder with no icon.
		if (isShowLinkmanInfos) {
			if (TextUtils.isEmpty(consignorInfo.getName())) {
				((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(-1);
				((NiuItem) findViewById(R.id.Consignor_info)).setExtContent("未填写");
			} else {
				((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
				((NiuItem) findViewById(R.id.Consignor_info)).setExtContent(consignorInfo.getName());
			}
		} else {
			((NiuItem) findViewById(R.id.Consignor_info)).setExtContent("联系人委托后公开");
			((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(-1);
		}
		if (isShowLinkmanInfos) {
			if (TextUtils.isEmpty(consigneeInfo.getName())) {
				((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(-1);
				((NiuItem) findViewById(R.id.consignee_info)).setExtContent("未填写");
			} else {
				((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
				((NiuItem) findViewById(R.id.consignee_info)).setExtContent(consigneeInfo.getName());
			}

		} else {
			((NiuItem) findViewById(R.id.consignee_info)).setExtContent("联系人委托后公开");
			((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(-1);
		}
		((NiuItem) findViewById(R.id.Consignor_info))._operationIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:" + consignorInfo.getMobile()));
						startActivity(intent);
					}
				});
		((NiuItem) findViewById(R.id.consignee_info))._operationIcon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:" + consigneeInfo.getMobile()));
						startActivity(intent);
					}
				});

		// An aggregated count cargo takes priority over the cargo list. If neither exists, all
		// three texts stay null and are later shown as empty strings.
		String cargoName = null, cargoAmount = null, cargoCommissionedAmount = null;
		CargoInfo countCargoInfo = _goodsInfo.getCountCargoInfo();
		if (countCargoInfo != null) {
			cargoName = DisplayUtils.getCountDesc(countCargoInfo,
					-1, 1, false);
			cargoAmount = DisplayUtils.getCountDesc(countCargoInfo,
					1, 2,
					false);
			cargoCommissionedAmount = DisplayUtils.getCountDesc(countCargoInfo,
					2, 2,
					false);
		} else if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
			cargoName = DisplayUtils.getAmountDesc(arrCargoInfo,
					-1, 1, false);
			cargoAmount = DisplayUtils.getAmountDesc(arrCargoInfo,
					1, 2,
					false);
			cargoCommissionedAmount = DisplayUtils.getAmountDesc(arrCargoInfo,
					2,
					2, false);
		}
		// The detail link is shown only when there are two or more cargo lines; for example, three
		// lines show "3" and open GoodsAccountActivity on tap.
		if (arrCargoInfo != null) {
			if (arrCargoInfo.size() > 1) {
				((NiuItem) findViewById(R.id.show_cargo_detail))
						.setExtContent("" + arrCargoInfo.size());
				((NiuItem) findViewById(R.id.show_cargo_detail))
						.setOnClickListener(this);
			} else {
				((NiuItem) findViewById(R.id.show_cargo_detail))
						.setVisibility(View.GONE);
				((NiuItem) findViewById(R.id.show_cargo_detail))
						.setClickable(false);
			}
		}
		TextView goodsName = (TextView) findViewById(R.id.CargoName);
		goodsName.setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);
		final NiuItem cargoAmountNiu = (NiuItem) findViewById(R.id.CargoAmount);
		final NiuItem cargoCommissioned = (NiuItem) findViewById(R.id.CargoCommissioned);
		// 获取品名高度
		ViewTreeObserver v = CargoNameLL.getViewTreeObserver();
		// Balances the cargo name block against the two amount rows beside it, once the name block
		// has been measured.
		v.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!hasMeasured3) {

					int height = CargoNameLL.getMeasuredHeight();
					System.out
							.println("??????????????"
									+ height
									+ " "
									+ (DisplayUtil.dip2px(
											GoodsDetailActivity.this, 100)));
					// When the name block is taller than 100 dp, each amount row gets half of its
					// height. For example, 300 px measured gives 150 px per row. Otherwise the
					// name block is raised to exactly 100 dp.
					if (height > DisplayUtil.dip2px(GoodsDetailActivity.this,
							100)) {
						ViewGroup.LayoutParams lp1 = cargoCommissioned.containerRL
								.getLayoutParams();
						lp1.height = height / 2;
						cargoCommissioned.containerRL.requestLayout();
						ViewGroup.LayoutParams lp2 = cargoAmountNiu.containerRL
								.getLayoutParams();
						lp2.height = height / 2;
						cargoAmountNiu.containerRL.requestLayout();
					} else {
						ViewGroup.LayoutParams lp2 = CargoNameLL.getLayoutParams();
						lp2.height = DisplayUtil.dip2px(
								GoodsDetailActivity.this, 100);
						CargoNameLL.requestLayout();
					}

					hasMeasured3 = true;
				}
				return true;
			}
		});
		// Texts longer than 20 characters are switched to multi-line and broken at the first
		// double space. The text must contain one here. Only the first space is dropped, so
		// "aaaaaaaaaa  bbbbbbbbbb" becomes "aaaaaaaaaa" and " bbbbbbbbbb" on two lines.
		if (!TextUtils.isEmpty(cargoAmount) && cargoAmount.length() > 20) {
			((TextView) cargoAmountNiu._extContent).setSingleLine(false);
			int spaceIndex = cargoAmount.indexOf("  ");
			cargoAmountNiu.setExtContent(cargoAmount.substring(0, spaceIndex)
					+ "\n"
					+ cargoAmount.substring(spaceIndex + 1,
							cargoAmount.length()));
		} else {
			if (TextUtils.isEmpty(cargoAmount)) {
				cargoAmount = "";
			}
			cargoAmountNiu.setExtContent(cargoAmount);
		}

		// Same two-line split as the total amount, applied to the commissioned amount.
		if (!TextUtils.isEmpty(cargoCommissionedAmount)
				&& cargoCommissionedAmount.length() > 20) {
			((TextView) cargoCommissioned._extContent).setSingleLine(false);
			int spaceIndex = cargoCommissionedAmount.indexOf("  ");
			cargoCommissioned.setExtContent(cargoCommissionedAmount.substring(
					0, spaceIndex)
					+ "\n"
					+ cargoCommissionedAmount.substring(spaceIndex + 1,
							cargoCommissionedAmount.length()));
		} else {
			if (TextUtils.isEmpty(cargoCommissionedAmount)) {
				cargoCommissionedAmount = "";
			}
			cargoCommissioned.setExtContent(cargoCommissionedAmount);
		}

		// The loading-needs block is only ever made visible here. With an empty value it keeps
		// whatever visibility it already has.
		String ladingNeeds = _goodsInfo.getLoadingNeeds();
		if (!TextUtils.isEmpty(ladingNeeds)) {
			findViewById(R.id.loading_needs_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.loading_needs)).setText(ladingNeeds);
		}
		ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = _goodsInfo
				.getArrVehicleNeedsInfo();
		// Vehicle needs are shown only when the first entry's vehicle mode is "1071000". The first
		// entry fills the existing item. Each later entry is appended after the previous one, and
		// the last has its divider hidden. Rows appended by an earlier load are removed first.
		if (arrVehicleNeedsInfo != null && arrVehicleNeedsInfo.size() > 0) {
			if (arrVehicleNeedsInfo.get(0).getVehicleMode()
					.equalsIgnoreCase("1071000")) {
				View vehicle = findViewById(R.id.vehicle_needs_layout);
				(vehicle).setVisibility(View.VISIBLE);
				(vehicle).setPadding(0, 20, 0, 0);
				// removeViews keeps child 0 and drops the rest. With a single child the count is 0
				// and nothing is removed.
				View VehicleNeeds = findViewById(R.id.VehicleNeeds);
				((ViewGroup) vehicle).removeViews(1, ((ViewGroup) vehicle).getChildCount() - 1);
				((NiuItem) VehicleNeeds)
						.setExtContent(DisplayUtils
								.getVehicleNeedsDesc(arrVehicleNeedsInfo
										.get(0)));
				// Each appended item is passed as the anchor for the next, so the rows stay in
				// list order, and each is recoloured to g3.
				for (int i = 1; i < arrVehicleNeedsInfo.size(); i++) {
					VehicleNeeds = ViewUtils.appendNiuItem(this, VehicleNeeds,
							null, null, DisplayUtils
									.getVehicleNeedsDesc(arrVehicleNeedsInfo
											.get(i)));
					((TextView) ((NiuItem) VehicleNeeds)._extContent)
							.setTextColor(getResources().getColor(R.color.g3));
					if ((i + 1) == arrVehicleNeedsInfo.size()) {
						((NiuItem) VehicleNeeds).setLineVisibility(View.GONE);
					}
				}
			} else {
				View vehicle = findViewById(R.id.vehicle_needs_layout);
				(vehicle).setVisibility(View.GONE);
				(vehicle).setPadding(0, 0, 0, 0);
			}
		} else {
			View vehicle = findViewById(R.id.vehicle_needs_layout);
			(vehicle).setVisibility(View.GONE);
			(vehicle).setPadding(0, 0, 0, 0);
		}
		// The vehicle-quotation row is a fixed text, shown only when the listing's flag is true.
		if (vehicleQuotation) {
			((NiuItem) findViewById(R.id.VehicleQuotation))
					.setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.VehicleQuotation))
					.setContent(getResources().getString(
							R.string.desc_vehilce_quotation));
		} else {
			((NiuItem) findViewById(R.id.VehicleQuotation)).setVisibility(View.GONE);
		}

		((NiuItem) findViewById(R.id.PaymentMode)).setExtContent(PaymentModeInfo
				.getPaymentModeDesc(paymentMode));
		// Only two invoice values set a text. Any other non-empty value leaves the row visible
		// with its layout content; an empty value hides the row.
		if (!TextUtils.isEmpty(invoiceRequest)) {
			switch (invoiceRequest) {
			case "1031000":
				((NiuItem) findViewById(R.id.Invoice)).setExtContent(getResources()
						.getString(R.string.desc_no_invoice));
				break;
			case "1031010":
				((NiuItem) findViewById(R.id.Invoice)).setExtContent(getResources()
						.getString(R.string.desc_open_invoice));
				break;
			}
		} else {
			(findViewById(R.id.Invoice)).setVisibility(View.GONE);
		}
		// For owner-priced listings the row reads as unit price × amount = ¥total, each part
		// formatted by DisplayUtils. priceMode must not be null here.
		if (priceMode.equals(PriceModeInfo.owner_price)) {
			(findViewById(R.id.ShipperQuote)).setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.ShipperQuote))
					.setContent(priceModeDesc);
			String amountDesc = DisplayUtils.getAmountDesc(
					_goodsInfo.getArrCargoInfo(), 1,
					3, false,
					_goodsInfo.getValuationMode());
			((NiuItem) findViewById(R.id.ShipperQuote))
					.setExtContentMoney(DisplayUtils
							.getDecimalFormatStr(_goodsInfo.getConsignorPrice(),
									2)
							+ " × "
							+ amountDesc
							+ " = ¥"
							+ DisplayUtils.getDecimalFormatStrDisplay(_goodsInfo.getConsignorTotalPrice()));
			((NiuItem) findViewById(R.id.ShipperQuote)).setOperationIcon(-1);
		} else {
			findViewById(R.id.ShipperQuote).setVisibility(View.GONE);
		}

		// Only for non-public listings of the viewer's company. The divider under the last visible
		// quote row is turned back on, and the appointed companies are listed.
		if (!_goodsInfo.getPublicGoods() && isMygoods) {
			// A null quotation count is shown as 0 in the summary.
			int quotationCount = _goodsInfo.getQuotationCount() == null ? 0 : _goodsInfo.getQuotationCount();
			if ((findViewById(R.id.ShipperQuote)).getVisibility() == View.VISIBLE) {
				((NiuItem) findViewById(R.id.ShipperQuote))
						.setLineVisibility(View.VISIBLE);
			} else if ((findViewById(R.id.VehicleQuotation)).getVisibility() == View.VISIBLE) {
				((NiuItem) findViewById(R.id.VehicleQuotation))
						.setLineVisibility(View.VISIBLE);
			}
			if (arrAppointCompanyInfo != null
					&& arrAppointCompanyInfo.size() > 0) {
				findViewById(R.id.appointToLayout).setVisibility(View.VISIBLE);

				int size = arrAppointCompanyInfo.size();
				StringBuffer sb = new StringBuffer();
				sb.append("共指定给" + size + "家，已报价" + quotationCount + "家" + "　：");
				String appointTo = "";
				for (int i = 0; i < arrAppointCompanyInfo.size(); i++) {
					appointTo += (i == 0 ? "" : "、")
							+ arrAppointCompanyInfo.get(i).getAnyCompanyName();
				}
				sb.append(appointTo);

				((TextView) findViewById(R.id.appointToInfos)).setText(sb
						.toString());

			} else {
				findViewById(R.id.appointToLayout).setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(desc)) {
			findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_desc)).setText(desc);
		}
		// The trustor sees a summary row with the quote count and price range. Anyone else sees
		// the full quote list, but only when quotes exist.
		if (_goodsInfo.getTrustorInfo().getUserID()
				.equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID())) {
			(findViewById(R.id.tv_quote)).setVisibility(View.GONE);
			(findViewById(R.id.Quote_item)).setVisibility(View.VISIBLE);
			// A null count becomes an empty string, and together with "0" that hides the summary
			// row.
			String quotationCount = _goodsInfo.getQuotationCount() == null ? ""
					: _goodsInfo.getQuotationCount() + "";
			if (!TextUtils.isEmpty(quotationCount)
					&& !quotationCount.equalsIgnoreCase("0")) {
				((NiuItem) findViewById(R.id.Quote_item)).setPadding(0, 20, 0, 0);
				((NiuItem) findViewById(R.id.Quote_item)).setVisibility(View.VISIBLE);
				String quotationCountdesc = "共收到" + quotationCount + "个报价";
				((NiuItem) findViewById(R.id.Quote_item)).setContent(quotationCountdesc);

				if (_goodsInfo.getMinPrice() != null
						&& _goodsInfo.getMaxPrice() != null) {
					String minPriceStr = DisplayUtils.getDecimalFormatStr(
							_goodsInfo.getMinPrice(), 2);
					String maxPriceStr = DisplayUtils.getDecimalFormatStr(
							_goodsInfo.getMaxPrice(), 2);
					String quotationArea;
					// Both bounds are formatted to two decimals first. If they produce the same
					// text, only one price is shown; otherwise it shows "min~max".
					if (minPriceStr.equalsIgnoreCase(maxPriceStr)) {
						quotationArea = maxPriceStr;
					} else {
						quotationArea = minPriceStr + "~" + maxPriceStr;
					}
					((NiuItem) findViewById(R.id.Quote_item))
							.setExtContentMoney(quotationArea);
				}
			} else {
				((NiuItem) findViewById(R.id.Quote_item)).setVisibility(View.GONE);
				((NiuItem) findViewById(R.id.Quote_item)).setPadding(0, 0, 0, 0);
			}
		} else if (arrQuotationInfo != null && arrQuotationInfo.size() > 0) {

			// The list is filled by NiuAdapter type 2000 from the listing's quotes. A tap opens
			// that quote's detail along with the full listing.
			MiniListView mlvQuote = (MiniListView) findViewById(R.id.Quote);
			(findViewById(R.id.Quote_item)).setVisibility(View.GONE);
			(findViewById(R.id.tv_quote)).setVisibility(View.VISIBLE);
			mlvQuote.setVisibility(View.VISIBLE);

			mlvQuote.setDividerHeight(10);
			mlvQuote.setAdapter(new NiuAdapter(
					2000,
					arrQuotationInfo, this));
			mlvQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(GoodsDetailActivity.this,
							GoodsQuoteDetailActivity.class);
					intent.putExtra("quotationInfo",
							arrQuotationInfo.get(position));
					intent.putExtra("goodsInfo", _goodsInfo);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			});

		}
		// buttonStatus needs strServerTime, quotationClosingTime and companyType, which are set
		// earlier in this method, so it must run after them.
		buttonStatus();
		(findViewById(R.id.ShipperQuote)).setOnClickListener(this);
		(findViewById(R.id.btnQuotation)).setOnClickListener(this);
		(findViewById(R.id.TrustorCompany)).setOnClickListener(this);
		(findViewById(R.id.Quote_item)).setOnClickListener(this);
	}

	/**
	 * Builds the action-sheet entries in menu_tv and sets the quote button's visibility from the
	 * viewer's role, the listing status and the company type.
	 */
	@SuppressWarnings("deprecation")
	private void buttonStatus() {

		// The list is emptied and then replaced, so entries from an earlier render never carry
		// over.
		menu_tv.clear();
		menu_tv = new ArrayList<MenuConfig>();
		String strCurrentUserID = ((NiuApplication) getApplication())
				.getCurrentUserID();
		String strCurrentUserCompanyID = ((NiuApplication) getApplication())
				.getCurrentUserCompanyID();

		// The share entry is added for public listings only when the branch version is 4.
		if (NiuApplication.getInstance().getBranchVersion() == 4
				&& _goodsInfo.getPublicGoods()) {
			menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon,
					getString(R.string.send_friend_img_text)).build());
		}

		findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_more).setOnClickListener(this);
		// The trustor never gets the quote button. For the open status, the menu offers refresh,
		// lost-target (only if no trusted party exists), modify (only when the count is exactly 0,
		// not null), no-quotation (only when closing times are off) and cancel. Any other status
		// offers only re-publish.
		if (_goodsInfo.getTrustorInfo().getUserID()
				.equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID())) {
			findViewById(R.id.btnQuotation).setVisibility(View.GONE);
			if (_goodsInfo.getBidType() != null
					&& _goodsInfo.getBidType().toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_time)) {

			}
			if (_goodsInfo.getGoodsStatus().equalsIgnoreCase(
					"2131000")) {
				if (_goodsInfo.getTrustorInfo().getUserID()
						.equalsIgnoreCase(strCurrentUserID)
						&& _goodsInfo.getGoodsStatus().equalsIgnoreCase(
								"2131000")) {

					menu_tv.add(new MenuConfig.Builder(R.drawable.refresh_icon,
							getString(R.string.refresh_img_text)).build());

					// Stays -1 unless closing times are enabled and a closing time exists, in
					// which case it holds the seconds left as measured from server time.
					int closingEndTime = -1;
					boolean isQuotationClosingTime = _goodsInfo
							.getTrustorInfo().getCompanyInfo()
							.getCompanySettingInfo().getQuotationClosingTime();
					if (isQuotationClosingTime
							&& !TextUtils.isEmpty(quotationClosingTime)) {
						// 报价结束的时间
						closingEndTime = (int) (DateUtils.dateDiff(
								strServerTime, quotationClosingTime) / 1000);
					}
					// Whether closingEndTime is 0 or not, the lost-target entry depends only on
					// getIsExistTrusted().
					if (closingEndTime == 0) {
						if (!_goodsInfo.getIsExistTrusted()) {

							menu_tv.add(new MenuConfig.Builder(
									R.drawable.lost_target_icon,
									getString(R.string.lost_target_img_text))
									.build());
						}
					} else {
						if (!_goodsInfo.getIsExistTrusted()) {

							menu_tv.add(new MenuConfig.Builder(
									R.drawable.lost_target_icon,
									getString(R.string.lost_target_img_text))
									.build());
						}
					}

					if (_goodsInfo.getQuotationCount() != null
							&& _goodsInfo.getQuotationCount() == 0) {

						menu_tv.add(new MenuConfig.Builder(
								R.drawable.modify_goods_icon,
								getString(R.string.modify_img_text)).build());
					}

					boolean quotationClosingTime = _goodsInfo.getTrustorInfo()
							.getCompanyInfo().getCompanySettingInfo()
							.getQuotationClosingTime();
					if (!quotationClosingTime) {

						menu_tv.add(new MenuConfig.Builder(
								R.drawable.not_quotation_icon,
								getString(R.string.no_quotation_img_text))
								.build());
					}

					menu_tv.add(new MenuConfig.Builder(R.drawable.cancel_icon,
							getString(R.string.cancel_img_text)).build());
				}

			} else {
				menu_tv.add(new MenuConfig.Builder(R.drawable.modify_icon,
						getString(R.string.again_issue_img_text)).build());
			}
		} else {
			// Other viewers get the quote button and the phone icon on the trustor row; for any
			// status but the open one, the button is hidden again below.
			findViewById(R.id.btnQuotation).setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.TrustorName)).setOperationIcon(R.drawable.phone_blue);
			if (_goodsInfo.getBidType() != null
					&& !_goodsInfo.getBidType().toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_time)
					&& _goodsInfo.getBidType().toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_month)) {

			}

			if (_goodsInfo.getGoodsStatus().equalsIgnoreCase("2131000")) {

				boolean isAccess = false;
				ArrayList<QuotationInfo3> arrQuotationInfo = _goodsInfo
						.getArrQuotationInfo3();
				// Any quote from the viewer's company counts, whatever its status, so that company
				// is not offered the quote button a second time.
				if (arrQuotationInfo != null && arrQuotationInfo.size() > 0) {
					for (int i = 0; i < arrQuotationInfo.size(); i++) {

						QuotationInfo3 quotationInfo = arrQuotationInfo.get(i);

						if (quotationInfo.getUserInfo().getCompanyInfo()
								.getCompanyID()
								.equalsIgnoreCase(strCurrentUserCompanyID)) {
							isAccess = true;// 判断登录用户是否有报价，有的话则不显示立即报价
						}
					}
				}

				// The button is hidden for the trustor's own company, for companies that have
				// already quoted, and for non-open statuses. Only the remaining case shows it.
				if (_goodsInfo
						.getTrustorInfo()
						.getCompanyInfo()
						.getCompanyID()
						.equalsIgnoreCase(strCurrentUserCompanyID)
						|| isAccess
						|| !_goodsInfo.getGoodsStatus().equalsIgnoreCase(
								"2131000")) {
					(findViewById(R.id.btnQuotation)).setVisibility(View.GONE);
				} else {

					if (!_goodsInfo
							.getTrustorInfo()
							.getCompanyInfo()
							.getCompanyID()
							.equalsIgnoreCase(
									((NiuApplication) getApplication())
											.getCurrentUserCompanyID())) {
						(findViewById(R.id.btnQuotation)).setVisibility(View.VISIBLE);
					}
				}
			} else {
				((Button) findViewById(R.id.btnQuotation)).setVisibility(View.GONE);
			}
		}

		// This one company type always hides the quote button, overriding the role checks above.
		if (!TextUtils.isEmpty(companyType)
				&& companyType.equalsIgnoreCase("2541010")) {
			((Button) findViewById(R.id.btnQuotation)).setVisibility(View.GONE);
		}
		// Without entries the more button would open an empty sheet, so it is hidden.
		if (menu_tv.size() == 0) {
			findViewById(R.id.btn_more).setVisibility(View.GONE);
		}
	}

	/**
	 * Asks before showing paid contact details. The amount is put into the message, and OK sends
	 * service 212, whose reply reloads the listing.
	 */
	private void showDialog(String infoFeeDesc) {
		niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
				R.string.title_dialog), getResources().getString(
				R.string.msg_goods_paid_info)
				+ infoFeeDesc + "元信息费，是否继续查看？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLinkManInfo();
			}
		}, getResources().getString(R.string.msg_btn_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_cancel), false);
	}

	/**
	 * A single-button notice whose OK only dismisses it.
	 */
	private void showDescDialog() {
		niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
				R.string.title_dialog), getResources().getString(
				R.string.msg_not_company_admin), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				niuDialog.dismiss();
			}
		}, getResources().getString(R.string.msg_btn_ok), null, null, true);
	}

	/**
	 * Handles the clicks wired in pullDataToView and buttonStatus. Cases for the info-fee buttons
	 * are here too, though this class never registers listeners on them.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more: // 更多
			showGridViewMoreMenu();
			break;
		case R.id.show_cargo_detail: // 查看采购单详情
			Intent intent = new Intent(GoodsDetailActivity.this,
					GoodsAccountActivity.class);
			// Passes the cargo list as built by BuilderGoodsAccountData with mode 1.
			intent.putExtra(
					"GoodsAccounts",
					DisplayUtils.BuilderGoodsAccountData(
							_goodsInfo.getArrCargoInfo(),
							1));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.btnGetFeeInfoTop: // 信息费
		case R.id.btnGetFeeInfoBottom: // 信息费
			String infoFeeDesc = DisplayUtils.getDecimalFormatStr(
					_goodsInfo.getInfoFee(), 2);
			showDialog(infoFeeDesc);
			break;
		case R.id.TrustorCompany: // 查看委托人公司信息详情
			UserInfo trustorInfo = _goodsInfo.getTrustorInfo();
			// Natural-person trustors open the info screen with type 0; all others use type 1.
			int type = (trustorInfo != null && trustorInfo.getCompanyInfo()
					.getOrgType().equalsIgnoreCase(
							CompanyInfo.natural_person)) ? 0 : 1;
			intent = new Intent(this, InfoDetailActivity.class);
			intent.putExtra("userID", trustorInfo.getUserID());
			intent.putExtra("type", type);
			intent.putExtra("bitType", _goodsInfo.getBidType().toString());
			intent.putExtra("isShowMobile", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.Quote_item: // 查看货源报价列表
			// The count goes into the title, e.g. "货源报价（3）". A null count leaves the parentheses
			// empty.
			String quotationCount = _goodsInfo.getQuotationCount() == null ? ""
					: _goodsInfo.getQuotationCount() + "";
			intent = new Intent(this, GoodsQuoteListActivity.class);
			intent.putExtra("title", "货源报价（" + quotationCount + "）");
			intent.putExtra("goodsInfo", _goodsInfo);
			// Uses REQUEST_QUOTE, so a RESULT_OK from the quote list clears the extra views and
			// reloads.
			startActivityForResult(intent, REQUEST_QUOTE);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.btnQuotation: // 我要报价
			intent = new Intent(this, GoodsQuoteAddActivity.class);
			intent.putExtra("goodsInfo", _goodsInfo);
			startActivityForResult(intent, REQUEST_QUOTE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends service 212 for the current listing; setResultJsonData reloads when it succeeds.
	 */
	private void getLinkManInfo() {
		NiuDataParser niuDataParser = new NiuDataParser(212);
		niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(212, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * Returning to this screen always reloads it and marks it updated, so the caller refreshes on
	 * back. isQuote is turned off first so the trigger cannot fire again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		isQuote = false;
		isUpdate = true;
		this.doServiceData();
	}

	@Override
	protected void onDestroy() {
		// 界面关闭时停掉报价截止倒计时
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * 重新发布
	 */
	private void againAddGoods() {
		// Closes the confirm dialog before building the copy.
		if (niuDialog != null) {
			niuDialog.dismiss();
		}
		// Service 201 publishes a new listing from the current one. initData copies the listing,
		// then IDs are cleared so the server creates new records rather than matching existing
		// ones.
		NiuDataParser niuDataParser = new NiuDataParser(201);
		niuDataParser.initData(_goodsInfo);
		// 需要重置的字段
		niuDataParser.setData("goodsID", null);
		ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
		ArrayList<CompanyInfo> arrAppointCompanyInfo = _goodsInfo
				.getArrCompanyInfo();
		// 清空货物ID
		for (int i = 0; i < arrCargoInfo.size(); i++) {
			// Clears the cargo IDs on the list returned by getArrCargoInfo, and the count cargo's
			// ID below, so the request carries no cargo IDs.
			arrCargoInfo.get(i).setCargoID(null);
		}
		niuDataParser.setData("arrCargoInfo", arrCargoInfo);
		CargoInfo countCargoInfo = _goodsInfo.getCountCargoInfo();
		if (countCargoInfo != null) {
			countCargoInfo.setCargoID(null);
		}
		// 是否开票
		niuDataParser.setData("invoiceRequest", _goodsInfo.getInvoiceRequest());
		// Car lengths and types are sent as comma-joined values. For example, lengths 6.8 and 9.6
		// give "6.8,9.6", and an empty result is sent as null.
		String carLengthIds = "";
		ArrayList<CarLengthInfo> arrCarLengthInfos = _goodsInfo
				.getArrCarLengthInfo();
		if (arrCarLengthInfos != null && arrCarLengthInfos.size() > 0) {
			for (int i = 0; i < arrCarLengthInfos.size(); i++) {
				carLengthIds += ((i == 0 ? "" : ",") + arrCarLengthInfos.get(i)
						.getCarLength());
			}
		}
		String carTypeIds = "";
		ArrayList<CarTypeInfo> arrCarTypeInfos = _goodsInfo.getArrCarTypeInfo();
		if (arrCarTypeInfos != null && arrCarTypeInfos.size() > 0) {
			for (int i = 0; i < arrCarTypeInfos.size(); i++) {
				carTypeIds += ((i == 0 ? "" : ",") + arrCarTypeInfos.get(i)
						.getCarType());
			}
		}
		// Appointed companies are sent only for non-public listings, as comma-joined IDs, or null
		// when there are none.
		if (!_goodsInfo.getPublicGoods()) {
			StringBuffer sb = new StringBuffer();
			if (arrAppointCompanyInfo != null
					&& arrAppointCompanyInfo.size() > 0) {
				String appointToCompanyID = "";
				for (int i = 0; i < arrAppointCompanyInfo.size(); i++) {
					appointToCompanyID += (i == 0 ? "" : ",")
							+ arrAppointCompanyInfo.get(i).getCompanyID();
				}
				sb.append(appointToCompanyID);
			}
			niuDataParser.setData(
					"appointToCompanies",
					TextUtils.isEmpty(sb.toString()) ? null : sb.toString());
		}
		niuDataParser.setData("needCarLengths", TextUtils
				.isEmpty(carLengthIds) ? null : carLengthIds);
		niuDataParser.setData("needCarTypes", TextUtils.isEmpty(carTypeIds) ? null
				: carTypeIds);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(201, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	/**
	 * Menu items are identified by their drawable IDs, matching the icons given to MenuConfig in
	 * buttonStatus. Cancel, lost-target, re-publish and no-quotation each confirm in a dialog
	 * before acting.
	 */
	@Override
	public void onActionSheetItemSelected(Activity activity, int itemId) {
		switch (itemId) {
		case R.drawable.send_friend_icon: // 发送给朋友
			Intent intent = new Intent(GoodsDetailActivity.this,
					PickContactsActivity.class);
			intent.putExtra("is_share", true);
			intent.putExtra("type", 1);
			intent.putExtra("portraitUrl", imgUrl);
			intent.putExtra("end", toCity);
			intent.putExtra("start", fromCity);
			intent.putExtra("id", _goodsInfo.getGoodsID());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.drawable.cancel_icon: // 作废当前货源
			// OK sends service 209; its reply marks the listing changed, reloads it and shows an
			// alert.
			niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
					R.string.title_dialog), getResources().getString(
					R.string.msg_goods_invalid), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateGoodsStatus(209);
				}
			}, getResources().getString(R.string.msg_btn_ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_no), false);
			break;
		case R.drawable.modify_goods_icon: // 修改货源
			intent = new Intent(this, GoodsAddActivity.class);
			intent.putExtra("goodsInfo", _goodsInfo);
			startActivityForResult(intent, REQUEST_UPDATE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.drawable.refresh_icon: // 刷新当前货源
			// The refresh request is sent only when the last update is more than 30 minutes old.
			long difference = 0;
			// Whole minutes since the listing's update time, found by integer division; 59,999 ms
			// counts as 0.
			difference = DateUtils.dateDiff(_goodsInfo.getUpdateTime())
					/ (1000 * 60);
			if (difference > 30L) {
				NiuDataParser niuDataParser = new NiuDataParser(210);
				niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(210, this);
				niuAsyncHttp.doCommunicate(niuDataParser.getData());
			} else {
				// Reports the minutes left; for example, an update 12 minutes ago shows 18.
				Toast.makeText(this,
						"刷新太频繁,请"
								+ (30L - difference)
								+ "分钟后再尝试！", Toast.LENGTH_LONG).show();

				return;

			}
			break;
		case R.drawable.lost_target_icon: // 流标
			niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
					R.string.title_dialog), getResources().getString(
					R.string.msg_goods_failing), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateGoodsStatus(214);
				}
			}, getResources().getString(R.string.msg_btn_ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_no), false);
			break;
		case R.drawable.modify_icon: // 再次发布
			niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
					R.string.title_dialog), getResources().getString(
					R.string.msg_goods_again_add), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					againAddGoods();
				}
			}, getResources().getString(R.string.msg_btn_ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_no), false);
			break;
		case R.drawable.not_quotation_icon: // 完成
			niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(
					R.string.title_dialog), getResources().getString(
					R.string.msg_goods_finish), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateGoodsStatus(202);
				}
			}, getResources().getString(R.string.msg_btn_ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					}, getResources().getString(R.string.msg_btn_no), false);
			break;
		default:
			break;
		}

	}

	/**
	 * Shared by the cancel, lost-target and no-quotation actions. It closes the confirm dialog and
	 * sends the given service for this listing; setResultJsonData handles 202, 209 and 214 by
	 * reloading.
	 */
	@SuppressWarnings("deprecation")
	private void updateGoodsStatus(int nService) {
		if (niuDialog != null) {
			niuDialog.dismiss();
		}
		NiuDataParser niuDataParser = new NiuDataParser(nService);
		niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(nService, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}
}
