/*
 * Renders one list row whose layout and data binding are both chosen by an integer service code.
 * The constructor inflates the layout for that code into the row itself, and getView later casts
 * its argument to the model type for the same code and fills that layout's views. Photos load
 * asynchronously through the shared Universal Image Loader instance. Click handlers start
 * activities, or call back into the hosting screen, through the stored context. The caller must
 * therefore create the row with the right code, call getView with a matching model, and call
 * setPosition before any rating row can be cancelled.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsQuoteListActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.TradePurviewActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.DispatchAdapter;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.ComplainInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.MiniListView;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NiuComplexItem extends LinearLayout {
	/**
	 * Service code fixed by the constructor; it picks both the inflated layout and the getView
	 * branch. A code with no constructor case inflates nothing, and a code with no getView branch
	 * (such as 1001) is inflated but never bound.
	 */
	private int _nService = -1;
	/**
	 * Row index supplied by setPosition and passed back to the host when a rating's cancel label
	 * is tapped; it stays -2 if setPosition is never called.
	 */
	private int mPosition = -2;

	/**
	 * Hosting context used to start activities and, in several branches, cast to a specific
	 * activity class, so the row must be created with the screen that hosts it.
	 */
	private Context _context = null;

	private String mobile = null;

	/**
	 * Process-wide Universal Image Loader singleton shared by every row; it must have been
	 * configured with ImageLoader.init before any displayImage call here, or the library throws.
	 */
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Inflates the layout for nService using inflate(resource, root) with this as root, so the
	 * layout's views become children of the row and the later findViewById calls on this resolve
	 * to them. Several codes share a layout: 403 and 2020 use the vehicle layout, 211 and 2000 the
	 * quotation layout, 2070 and 1100 the company selector.
	 */
	public NiuComplexItem(int nService, Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both fields are stored before inflation because getView relies on them later; _nService
		// in particular must match the layout chosen here.
		this._nService = nService;
		this._context = context;

		// An unknown code falls through the switch without a default, leaving the row empty;
		// getView would then find no views and fail on its first lookup if it has a branch for
		// that code.
		switch (this._nService) {
		case 303:
			inflater.inflate(R.layout.com_complex_item_line, this);
			break;
		case 203:
			inflater.inflate(R.layout.com_complex_item_goods, this);
			break;
		case 403:
		case 2020:
			inflater.inflate(R.layout.com_complex_item_vehicle, this);
			break;
		case 503:
			inflater.inflate(R.layout.com_complex_item_order, this);
			break;
		case 2030:
			inflater.inflate(R.layout.com_complex_item_centre_selector, this);
			break;
		case 703:
			inflater.inflate(R.layout.com_complex_item_centre, this);
			break;
		case 211:
		case 2000:
			inflater.inflate(R.layout.com_complex_item_good_quotes, this);
			break;
		case 612:
			inflater.inflate(R.layout.com_complex_item_dispatch_batch, this);
			break;
		case 602:
			inflater.inflate(R.layout.com_complex_item_dispatch_cargo, this);
			break;
		case 906:
			inflater.inflate(R.layout.com_complex_item_evaluate, this);
			break;
		case 2070:
		case 1100:
			inflater.inflate(R.layout.com_complex_item_company_selector, this);
			break;
		case 802:
			inflater.inflate(R.layout.com_complex_item_driver, this);
			break;
		case 2040:
			inflater.inflate(R.layout.com_complex_item_driver_selector, this);
			break;
		case 2050:
			inflater.inflate(R.layout.com_complex_item_vehicle_selector, this);
			break;
		case 2060:
			inflater.inflate(R.layout.com_complex_item_order_selector, this);
			break;
		case 1202:
			inflater.inflate(R.layout.com_biz_uc, this);
			break;
		case 1001:
			inflater.inflate(R.layout.com_complex_item_message, this);
			break;
		case 1218:
			inflater.inflate(R.layout.com_complex_item_complain, this);
			break;
		case 116:
			inflater.inflate(R.layout.com_add_friend_item, this);
			break;
		}
	}

	/**
	 * Binds one model object to the inflated views, using an if-else chain on _nService. Each
	 * branch casts objData to its own model class, so passing the wrong type throws
	 * ClassCastException. Many branches dereference nested getters without null checks, so the
	 * model and its sub-objects must be fully populated. Rows are typically reused, so most
	 * branches set visibility on both sides of a condition to clear state left by the previous
	 * bind.
	 */
	public void getView(Object objData) {
		// User card (1202): portrait, name, registration-time line and a real-name badge.
		if (_nService == 1202) {
			final UserInfo userInfo = (UserInfo) objData;

			// Shows header_none while loading, for an empty URI and on failure. It caches in
			// memory and on disk, rounds corners with radius 10, and decodes as RGB_565, which
			// uses two bytes per pixel instead of four for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.header_none) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.header_none) // resource or
																// drawable
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// displayImage returns at once and sets the bitmap later on the main thread, so the
			// placeholder is what the row first shows.
			_imageLoader.displayImage(
					userInfo.getPortraitPhotoUrl(),
					(ImageView) this.findViewById(R.id.Photo), options);

			findViewById(R.id.del_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.del_layout).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View view) {

						}
					});
			((TextView) this.findViewById(R.id.Name)).setText(userInfo
					.getUserName());
			((TextView) this.findViewById(R.id.UserDesc))
					.setText("注册时间：" + userInfo.getCreateTime());

			// getCompanyInfo must be non-null here. Only a certification status of exactly 1
			// passes true to displayRealname.
			int status = userInfo.getCompanyInfo()
					.getCertificationStatus();
			ViewUtils.displayRealname(this.findViewById(R.id.vipImg),
					status == 1);

		} else if (_nService == 203) {
			// Goods row (203): trustor portrait, bid-type icon, quotation notice dot, route
			// cities, cargo amount, creation date, vehicle need and a status label whose colour
			// depends on who is viewing.
			final GoodsAbstractInfo4 goodsAbstractInfo = (GoodsAbstractInfo4) objData;

			goodsAbstractInfo.getTrustorInfo();

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.header_none) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.header_none) // resource or
																// drawable
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			_imageLoader.displayImage(
					goodsAbstractInfo.getTrustorInfo().getPortraitPhotoUrl(),
					(ImageView) this.findViewById(R.id.portraitPhoto), options);

			// getBidType must be non-null. If the bid type matches neither GoodsInfo constant,
			// both icons keep whatever visibility the layout or an earlier bind gave them.
			if (goodsAbstractInfo.getBidType().toString()
					.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
				findViewById(R.id.goods_img).setVisibility(View.VISIBLE);
				findViewById(R.id.bid_img).setVisibility(View.GONE);
			} else if (goodsAbstractInfo.getBidType().toString()
					.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
				findViewById(R.id.goods_img).setVisibility(View.GONE);
				findViewById(R.id.bid_img).setVisibility(View.VISIBLE);
			}

			// When branch version is 4, the notice dot is left untouched. Otherwise the dot shows
			// when the notice store holds a positive count for this goods ID. INVISIBLE rather
			// than GONE keeps the dot's space, so the row layout does not shift.
			if (NiuApplication.getInstance().getBranchVersion() != 4) {
				int newNotice = NiuApplication.getInstance().getmNotice()
						.getQuotationNotice(goodsAbstractInfo.getGoodsID());

				if (newNotice > 0)
					findViewById(R.id.msg_tv).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.msg_tv).setVisibility(View.INVISIBLE);
			}

			((TextView) findViewById(R.id.deliveryCity))
					.setText(DisplayUtils.getCityShortName(goodsAbstractInfo
							.getConsignorInfo().getAddressInfo()
							.getCityShortName()));
			((TextView) findViewById(R.id.destinationCity))
					.setText(DisplayUtils.getCityShortName(goodsAbstractInfo
							.getConsigneeInfo().getAddressInfo()
							.getCityShortName()));

			// 货物名称
			ArrayList<CargoInfo> arrCargoInfo = goodsAbstractInfo
					.getArrCargoInfo();
			// A null or empty cargo list skips displayCargoAmount and leaves the cargo labels as
			// they were.
			if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
				ViewUtils.displayCargoAmount(this, arrCargoInfo, 1, true);
			}

			((TextView) findViewById(R.id.deliverydate_desc))
					.setText((goodsAbstractInfo.getCreateTime() != null ? DateUtils
							.getStringByDateMMDD(goodsAbstractInfo
									.getCreateTime()) : ""));

			// Only the first vehicle-need entry is described. With none, the text becomes just the
			// two leading spaces.
			String vehicleNeedDesc = null;
			ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = goodsAbstractInfo
					.getArrVehicleNeedsInfo();
			if (arrVehicleNeedsInfo != null && arrVehicleNeedsInfo.size() > 0) {
				vehicleNeedDesc = DisplayUtils
						.getVehicleNeedsDesc(arrVehicleNeedsInfo.get(0));
			}
			// The background is reset to item_background before the status logic because some
			// status branches below grey the row with g5; without this reset a reused row could
			// stay grey.
			findViewById(R.id.list_item_layout).setBackgroundColor(
					getResources().getColor(R.color.item_background));

			((TextView) findViewById(R.id.deliverydate_text)).setText("  "
					+ (TextUtils.isEmpty(vehicleNeedDesc) ? "" : vehicleNeedDesc));

			// When the current user created the goods, ViewUtils decides the label from the
			// quotation count and goods status. Other users see their own quote state instead.
			if (goodsAbstractInfo
					.getTrustorInfo()
					.getUserID()
					.equalsIgnoreCase(
							NiuApplication.getInstance().getCurrentUserID())) {
				ViewUtils.displayGoodsQuoteOrStatus(
						findViewById(R.id.status),
						goodsAbstractInfo.getQuotationCount(),
						goodsAbstractInfo.getGoodsStatus());

			} else {
				// Compared below against 0, 1 and 2; 2 selects the won label and red, 1 the quoted
				// label.
				int nCurUserQuoted = goodsAbstractInfo.curUserQuoted();
				// For status 2131000 the label shows only if the user has quoted: 2 gives the red
				// won label and any other positive value the purple quoted label. 0 hides the
				// label.
				if (goodsAbstractInfo.getGoodsStatus().equalsIgnoreCase("2131000")) {
					if(nCurUserQuoted > 0 ){
						((TextView) findViewById(R.id.status)).setVisibility(View.VISIBLE);
						
						if (nCurUserQuoted == 2) {
							((TextView) findViewById(R.id.status))
									.setBackgroundColor(getResources().getColor(
											R.color.flag_red));
							((TextView) findViewById(R.id.status)).setText("已中标");
						} else {
							((TextView) findViewById(R.id.status))
							.setBackgroundColor(getResources().getColor(
									R.color.flag_purple));
							((TextView) findViewById(R.id.status)).setText("已报价");
						}
					} else {
						((TextView) findViewById(R.id.status)).setVisibility(View.GONE);
					}
				}else {
					// Status 2131040 greys the whole row and shows the grey label no matter how
					// the user quoted.
					if (goodsAbstractInfo.getGoodsStatus().equalsIgnoreCase("2131040")) { // 已流标
						
						findViewById(R.id.list_item_layout).setBackgroundColor(
								getResources().getColor(R.color.g5));
						((TextView) findViewById(R.id.status)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.status))
								.setBackgroundColor(getResources().getColor(
										R.color.flag_gray));
						((TextView) findViewById(R.id.status)).setText("已流标");
						
					}else {
						// For any other status, 1 gives a yellow quoted label and 2 a red won
						// label. Anything else greys the row with the closed label; for example, a
						// status of 2131020 with quote state 0 ends in the gray branch.
						if (nCurUserQuoted == 1) {
							((TextView) findViewById(R.id.status)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.status))
								.setBackgroundColor(getResources().getColor(
										R.color.flag_yellow));
							((TextView) findViewById(R.id.status)).setText("已报价");
						}else if (nCurUserQuoted == 2) {
							((TextView) findViewById(R.id.status)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.status))
									.setBackgroundColor(getResources().getColor(
											R.color.flag_red));
							((TextView) findViewById(R.id.status)).setText("已中标");
						}else {
							findViewById(R.id.list_item_layout).setBackgroundColor(
									getResources().getColor(R.color.g5));
							((TextView) findViewById(R.id.status)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.status))
									.setBackgroundColor(getResources().getColor(
											R.color.flag_gray));
							((TextView) findViewById(R.id.status)).setText("已成交");
						} 
					}
				}
			}
		} else if (_nService == 303) {
			// Route row (303): heavy and light prices, cities, certification badge and owner
			// portrait.
			final LineAbstractInfo lineAbstractInfo = (LineAbstractInfo) objData;

			// doubleValue() is compared rather than BigDecimal.equals, so 0 and 0.00 both count as
			// zero and show the negotiable text in g2 with the unit hidden. getHeavyPrice must be
			// non-null.
			if (lineAbstractInfo.getHeavyPrice().doubleValue() == 0) {
				((TextView) findViewById(R.id.heavyPrice)).setTextColor(getResources().getColor(R.color.g2));
				((TextView) findViewById(R.id.heavyPrice)).setText("面议");
				((TextView) findViewById(R.id.heavy_unit_tv)).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.heavyPrice)).setTextColor(getResources().getColor(R.color.money));
				((TextView) findViewById(R.id.heavyPrice)).setText(DisplayUtils
						.getDecimalFormatStrDisplay(lineAbstractInfo.getHeavyPrice()));
				((TextView) findViewById(R.id.heavy_unit_tv)).setVisibility(View.VISIBLE);
			}

			// The light price follows the same rule: zero shows the negotiable text and hides
			// light_unit_tv, and any other value shows the formatted number in the money colour.
			if (lineAbstractInfo.getLightPrice().doubleValue() == 0) {
				((TextView) findViewById(R.id.lightPrice)).setTextColor(getResources().getColor(R.color.g2));
				((TextView) findViewById(R.id.lightPrice)).setText("面议");
				((TextView) findViewById(R.id.light_unit_tv)).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.lightPrice)).setTextColor(getResources().getColor(R.color.money));
				((TextView) findViewById(R.id.lightPrice)).setText(DisplayUtils
						.getDecimalFormatStrDisplay(lineAbstractInfo.getLightPrice()));
				((TextView) findViewById(R.id.light_unit_tv)).setVisibility(View.VISIBLE);
			}

			((TextView) findViewById(R.id.deliveryCity))
					.setText(DisplayUtils.getCityShortName(lineAbstractInfo
							.getDeliveryCity()));
			((TextView) findViewById(R.id.destinationCity))
					.setText(DisplayUtils.getCityShortName(lineAbstractInfo
							.getDestinationCity()));

			// The user and company abstracts must be non-null. Only status 1 shows vipImg; any
			// other value hides it.
			int status = lineAbstractInfo.getUserAbstractInfo()
					.getCompanyAbstractInfo().getCertificationStatus();
			if (status == 1)
				findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.vipImg).setVisibility(View.GONE);
				
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.header_none) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.header_none) // resource or
																// drawable
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			_imageLoader.displayImage(
					lineAbstractInfo.getUserAbstractInfo().getPortraitPhotoUrl(), 
					(ImageView) this.findViewById(R.id.portraitPhoto), options);

		} else if (_nService == 403 || _nService == 2020 || _nService == 2050) {
			// Vehicle row (403, 2020 and the 2050 selector layout): free or busy status, an
			// optional extra icon, vehicle details, location, served cities, photo and
			// certification badge.
			final VehicleAbstractInfo2 vehicleAbstractInfo = (VehicleAbstractInfo2) objData;
			ViewUtils.displayVehicleStatus(findViewById(R.id.status_tv),
					vehicleAbstractInfo.isFree());
			
			// isShowSJKLine is true only for location mode 1111010, compared case-insensitively.
			if (isShowSJKLine(vehicleAbstractInfo))
				findViewById(R.id.shijiao_img).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.shijiao_img).setVisibility(View.GONE);

			// Mode 1071000 reads getCarInfo; any other mode reads getShipInfo and puts its zone
			// into the length label. An empty tonnage leaves the label blank; otherwise
			// subZeroAndDot formats it and the ton suffix is appended.
			if (vehicleAbstractInfo.getVehicleMode().equalsIgnoreCase("1071000")) {
				((TextView) findViewById(R.id.vehicleCode))
						.setText(vehicleAbstractInfo.getCarInfo().getVehicleCode());
				((TextView) findViewById(R.id.type)).setText(vehicleAbstractInfo.getCarInfo().getType());
				((TextView) findViewById(R.id.length)).setText(vehicleAbstractInfo.getCarInfo().getLength());
				((TextView) findViewById(R.id.tonnage)).setText(TextUtils.isEmpty(vehicleAbstractInfo.getCarInfo().getTonnage()) ? "" 
						: DisplayUtils.subZeroAndDot(vehicleAbstractInfo.getCarInfo().getTonnage()) + "吨");
			} else {
				((TextView) findViewById(R.id.vehicleCode))
				.setText(vehicleAbstractInfo.getShipInfo().getVehicleCode());
				((TextView) findViewById(R.id.type)).setText(vehicleAbstractInfo.getShipInfo().getType());
				
				((TextView) findViewById(R.id.length))
				.setText(vehicleAbstractInfo.getShipInfo().getZone());
				((TextView) findViewById(R.id.tonnage)).setText(TextUtils.isEmpty(vehicleAbstractInfo.getShipInfo().getTonnage()) 
						? "" : DisplayUtils.subZeroAndDot(vehicleAbstractInfo.getShipInfo().getTonnage()) + "吨");
			}
			

			// The location label is hidden when there is no location city info or when its level-1
			// name is empty. It is shown otherwise, so the city loop below can read it.
			if (vehicleAbstractInfo.getLocationCityInfo() != null) {
				String locationCity = vehicleAbstractInfo.getLocationCityInfo().getCityNameByLevel(1);
				if (TextUtils.isEmpty(locationCity)) {
					findViewById(R.id.locationCity).setVisibility(View.GONE);
				} else {
					findViewById(R.id.locationCity).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.locationCity))
							.setText(DisplayUtils.getCityShortName(locationCity));
				}
			} else {
				findViewById(R.id.locationCity).setVisibility(View.GONE);
			}

			// Joins the served city names with single spaces. The separator is added only once
			// something has been appended, so the first name has no leading space.
			String strCites = "";
			ArrayList<CityInfo> arrCityInfo = vehicleAbstractInfo
					.getArrCityInfo();
			if (arrCityInfo != null) {
				for (int i = 0; i < arrCityInfo.size(); i++) {
					if (strCites.length() > 0) {
						strCites = strCites + " ";
					}
					String cityName = arrCityInfo.get(i).getCityName();
					// A name containing a comma is replaced by its level-1 name from the same
					// CityInfo.
					if (cityName.indexOf(",") != -1) {
						cityName = arrCityInfo.get(i).getCityNameByLevel(1);
					}
					if (!TextUtils.isEmpty(cityName)) {
						// The loop reads the text of locationCity set above, so the location block
						// must run before this loop; a hidden label counts as empty. Example:
						// location "A" with cities ["A","B"] gives "B".
						String strLocationCity = findViewById(R.id.locationCity).getVisibility() != View.VISIBLE ? ""
								: ((TextView) findViewById(R.id.locationCity)).getText().toString().trim();
						if (TextUtils.isEmpty(strLocationCity) || !strLocationCity.equalsIgnoreCase(cityName.trim())) 
							strCites = strCites + cityName;
					}
				}
			}
			// When no city survives the filtering (including a null or empty list), the fixed
			// any-direction text is shown.
			if (TextUtils.isEmpty(strCites))
				strCites = "任意方向";
			((TextView) findViewById(R.id.cityArray)).setText(strCites);

			// The placeholder matches the vehicle mode: icon_car for 1071000, icon_ship for every
			// other mode.
			int default_icon = R.drawable.icon_car;
			if (!vehicleAbstractInfo.getVehicleMode().equalsIgnoreCase(
								"1071000"))
			{
				default_icon = R.drawable.icon_ship;
			}
			// Uses the same rounded, cached RGB_565 setup as the other rows, but with the per-mode
			// placeholder for loading, empty URI and failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(default_icon) // resource
					// or
					// drawable
					.showImageForEmptyUri(default_icon) // resource
					// or
					// drawable
					.showImageOnFail(default_icon) // resource or
					// drawable
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			_imageLoader.displayImage(
					vehicleAbstractInfo.getFrontPhotoUrl(), (ImageView) this
							.findViewById(R.id.portraitPhoto), options);

			// 是否认证
			boolean isCertification = vehicleAbstractInfo.getIsCertification();
			// The badge is shown only when getIsCertification is true and hidden otherwise, so a
			// reused row never keeps a stale badge.
			if (isCertification)
				findViewById(R.id.CertificationImg).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.CertificationImg).setVisibility(View.GONE);

		} else if (_nService == 503 || _nService == 2060) {
			// Order row (503 and the 2060 selector layout): order code, status, cities, cargo
			// amount, money and the other party's portrait.
			final OrderAbstractInfo orderAbstractInfo = (OrderAbstractInfo) objData;

			((TextView) this.findViewById(R.id.orderCode))
					.setText(orderAbstractInfo.getOrderCode());

			ViewUtils.displayOrderStatus(findViewById(R.id.status),
					orderAbstractInfo.getOrderStatus());

			((TextView) findViewById(R.id.deliveryCity))
					.setText(DisplayUtils.getCityShortName(orderAbstractInfo.getConsignorInfo()
							.getAddressInfo().getCityShortName()));
			((TextView) findViewById(R.id.destinationCity))
					.setText(DisplayUtils.getCityShortName(orderAbstractInfo.getConsigneeInfo()
							.getAddressInfo().getCityShortName()));

			// 货物名称
			ArrayList<CargoInfo> arrCargoInfo = orderAbstractInfo
					.getArrCargoInfo();
			// As in the goods row, a null or empty cargo list skips the amount display, here with
			// the argument 2 instead of 1.
			if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
				ViewUtils.displayCargoAmount(this, arrCargoInfo, 2, true);
			}
			// 金额
			((TextView) findViewById(R.id.money)).setText(DisplayUtils
					.getDecimalFormatStrDisplay(orderAbstractInfo.getMoney()));

			// No cache or bitmap-config calls are made here, so the library's default options
			// apply to those settings.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.header_none) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();

			// Compares the logged-in user's company ID with the trustor's company ID; the user
			// info, both company infos and the IDs must be non-null. A match shows the carrier's
			// portrait and any other result shows the trustor's.
			boolean isTrustor = NiuApplication.getInstance().getUserInfo()
					.getCompanyInfo().getCompanyID()
					.equalsIgnoreCase(orderAbstractInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
			String imgUri = isTrustor ? orderAbstractInfo.getCarrierInfo().getPortraitPhotoUrl() : orderAbstractInfo.getTrustorInfo().getPortraitPhotoUrl();

			// getBadgeV is given the portrait view and null before the dot is set. On branch
			// version 4 neither the badge call nor the dot update runs.
			if (NiuApplication.getInstance().getBranchVersion() != 4) {
				int newNotice = NiuApplication.getInstance().getmNotice()
						.getOrderNotice(orderAbstractInfo.getOrderID());

				ViewUtils.getBadgeV(_context,
						findViewById(R.id.portraitPhoto), null);

				if (newNotice > 0)
					findViewById(R.id.msg_tv).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.msg_tv).setVisibility(View.INVISIBLE);
			} 
			_imageLoader.displayImage(imgUri, (ImageView) this
					.findViewById(R.id.portraitPhoto), options);
		} else if (_nService == 703 || _nService == 2030) {
			// Centre row (703 and the 2030 selector): name, full address, contact name and mobile.
			// The address and linkman objects must be non-null.
			CentreAbstractInfo centreAbstractInfo = (CentreAbstractInfo) objData;

			((TextView) this.findViewById(R.id.centreName))
					.setText(centreAbstractInfo.getCentreName());
			((TextView) findViewById(R.id.centreAddress))
					.setText(centreAbstractInfo.getAddressInfo()
							.getFullAddress());
			((TextView) findViewById(R.id.userName))
					.setText(centreAbstractInfo.getLinkmanInfo().getName());
			((TextView) findViewById(R.id.mobile))
					.setText(centreAbstractInfo.getLinkmanInfo().getMobile());

		} else if (_nService == 211
				|| _nService == 2000) {
			// Quotation row (211, 2000): the quoting company's name, counts, stars, total price,
			// remark, portrait and badge, plus an action menu that differs for the goods owner and
			// other users.
			final QuotationInfo3 quotationInfo = (QuotationInfo3) objData;
			((TextView) findViewById(R.id.good_quote_company_name))
					.setText(quotationInfo.getUserInfo().getCompanyInfo()
								.getAnyCompanyName());
			((TextView) findViewById(R.id.good_quote_turnover_count)).setText(quotationInfo.getUserInfo().getCompanyInfo().getTradedCount() == null ? "0" :
				quotationInfo.getUserInfo().getCompanyInfo().getTradedCount().toString());
			((TextView) findViewById(R.id.good_quote_complain_count)).setText(quotationInfo.getUserInfo().getCompanyInfo().getComplainCount() == null ? "0" :
				quotationInfo.getUserInfo().getCompanyInfo().getComplainCount().toString());

			// The integer service star rating goes to displayStarImgByInt.
			int serviceStar = quotationInfo.getUserInfo().getCompanyInfo().getServiceStar();
			ViewUtils.displayStarImgByInt(findViewById(R.id.evaluate_img),
					serviceStar);

			String totalPriceDisplay;
			// A null total price shows a dash in g1. Otherwise the formatted price gets a yen
			// prefix; for example, a total of 1200 formatted by getDecimalFormatStrDisplay becomes
			// ￥ followed by that text.
			if (quotationInfo.getTotalPrice() == null) {
				totalPriceDisplay = "－";
				((TextView) findViewById(R.id.good_quote_totalPrice))
						.setTextColor(getResources().getColor(R.color.g1));
			} else {
				totalPriceDisplay = "￥"
						+ DisplayUtils.getDecimalFormatStrDisplay(quotationInfo
								.getTotalPrice());
			}
			((TextView) findViewById(R.id.good_quote_totalPrice))
					.setText(totalPriceDisplay);

			// An empty remark hides the description view instead of showing a blank line.
			if (TextUtils.isEmpty(quotationInfo.getDesc())) {
				((TextView) findViewById(R.id.good_quote_desc))
						.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.good_quote_desc))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.good_quote_desc))
						.setText(quotationInfo.getDesc());
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.header_none) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();

			_imageLoader.displayImage(
					quotationInfo.getUserInfo().getPortraitPhotoUrl(),
					(ImageView) this.findViewById(R.id.portraitPhoto), options);

			// 认证图标
			int status = quotationInfo.getUserInfo().getCompanyInfo()
					.getCertificationStatus();
			if (status == 1)
				findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.vipImg).setVisibility(View.GONE);

			String goods_status = null;
			GoodsInfo goodsInfo = null;
			// The context must be GoodsQuoteListActivity or GoodsDetailActivity, or the cast
			// throws ClassCastException. In the detail screen goods_status is the goods' own status.
			if (_context instanceof GoodsQuoteListActivity) { // 委托单报价列表
				// Screen-level status supplied by the quote list host, as opposed to the goods'
				// own status used in the detail branch.
				goodsInfo = ((GoodsQuoteListActivity) _context).getGoodsInfo();
				goods_status = ((GoodsQuoteListActivity) _context).getGoodsStatus();
			} else {
				goodsInfo = ((GoodsDetailActivity) _context).getGoodsInfo();
				goods_status = goodsInfo.getGoodsStatus();
			}

			// goodsInfo from the host must be non-null, since its valuation mode is needed to
			// describe the quoted amount. A null amount hides the label.
			AmountInfo amountInfo = quotationInfo.getAmountInfo();
			if (amountInfo != null) {
				String strCountDesc = DisplayUtils.getCountDesc(amountInfo,
						goodsInfo.getValuationMode());
				((TextView) findViewById(R.id.good_quote_ni_chengyunliang))
						.setText(strCountDesc);
				findViewById(R.id.good_quote_ni_chengyunliang).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.good_quote_ni_chengyunliang).setVisibility(
						View.GONE);
			}

			// 总价类型
			InvoiceInfo invoiceInfo = goodsInfo.getInvoiceInfo();
			// getInvoiceType must be non-null, because a switch on a null String throws
			// NullPointerException. Only 1031010 adds the bracketed tax-included suffix to the
			// total-price caption; 1031000 and any other value add nothing.
			String strPriceInfos = null ;
			if (invoiceInfo != null){
				switch (invoiceInfo.getInvoiceType()) {
				case "1031000":
					break;
				case "1031010":
					strPriceInfos = "（" + getResources().getString(R.string.desc_price_includes_tax) + "）";
					break;
				}
			}
			((TextView) findViewById(R.id.good_quote_totalPrice_desc))
					.setText(getResources().getString(R.string.desc_zongjia) + (TextUtils.isEmpty(strPriceInfos) ? "" : strPriceInfos));

			// If the current user is the goods trustor, menu style one is shown with the quoter's
			// name and a call button. Otherwise style two is shown, with text describing the
			// user's own quote.
			if (goodsInfo
					.getTrustorInfo()
					.getUserID()
					.equalsIgnoreCase(
							NiuApplication.getInstance().getCurrentUserID())) { // 委托单
				findViewById(R.id.item_menu_style_one).setVisibility(
						View.VISIBLE);
				findViewById(R.id.item_menu_style_two).setVisibility(View.GONE);

				((TextView) findViewById(R.id.menu_layout_1_text))
						.setTextColor(getResources().getColor(R.color.g3));
				((TextView) findViewById(R.id.menu_layout_1_text))
						.setText(quotationInfo.getUserInfo().getUserName());

				// ACTION_CALL dials at once rather than opening the dialer, and Android requires
				// the CALL_PHONE permission for it.
				findViewById(R.id.menu_layout_1).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ quotationInfo.getUserInfo()
														.getMobile()));
								_context.startActivity(intent);
							}
						});
				findViewById(R.id.menu_layout_1_icon).setBackgroundResource(
						R.drawable.phone_blue);

				// Only quotation statuses 1 and 2 change the second menu button; any other status
				// leaves it as the layout or an earlier bind set it.
				switch (quotationInfo.getStatus()) {
				case 1:
					// This branch reads goods_status, which either host screen sets.
					if (goods_status.equalsIgnoreCase("2131000")||
							goods_status.equalsIgnoreCase("2131050")) {

						// Any bid type other than the time type hides the delegate button. The
						// time type shows it with white text, a red background and the order icon.
						if (!goodsInfo.getBidType()
								.toString()
								.equalsIgnoreCase(
										GoodsInfo.bid_type_time)) {
							findViewById(R.id.menu_layout_2).setVisibility(
									View.GONE);
						} else {
							((TextView) findViewById(R.id.menu_layout_2_text))
									.setText("委托");
							((TextView) findViewById(R.id.menu_layout_2_text))
									.setTextColor(getResources().getColor(
											R.color.flag_white));
							findViewById(R.id.menu_layout_2).setBackgroundColor(getResources().getColor(R.color.flag_red_2));
							findViewById(R.id.menu_layout_2_icon).setVisibility(View.VISIBLE);
							findViewById(R.id.menu_layout_2_icon)
									.setBackgroundResource(
											R.drawable.btn_order_default_w);
						}
					} else {
						findViewById(R.id.menu_layout_2).setVisibility(
								View.GONE);
					}
					// The listener is attached even when the button was hidden above; a GONE view
					// receives no taps, so it only fires when the button is visible.
					findViewById(R.id.menu_layout_2).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The handler takes goods data from GoodsQuoteListActivity, so
									// this button works only in that host.
									GoodsQuoteListActivity quoteListActivity = (GoodsQuoteListActivity) _context;
									GoodsInfo goodsInfo = quoteListActivity.getGoodsInfo();

									// Both descriptions go through StringUtils.getDecimal and
									// Double.parseDouble, so each must yield parseable numeric
									// text. If those give 20 and 30, then 20 < 30 and the web-only
									// toast appears; an empty quoted description skips the
									// comparison.
									String strQuotationWeight = DisplayUtils.getCountDesc(quotationInfo.getAmountInfo(),
											goodsInfo.getValuationMode());
									String strGoodsAmount = DisplayUtils.getAmountDesc(goodsInfo.getArrCargoInfo(),
											1,3,false,goodsInfo.getValuationMode());
									if(!StringUtils.isEmpty(strQuotationWeight) && Double.parseDouble(StringUtils.getDecimal(strQuotationWeight))
											< Double.parseDouble(StringUtils.getDecimal(strGoodsAmount))){
										ToastUtils.showToast("该操作需要在WEB上进行！");
									}else{
										// The action needs a non-empty value for property Q010030;
										// without it the no-permission toast is shown and nothing
										// is started.
										String authCode = NiuApplication
												.getInstance().getProperty(
														"Q010030");
										if (TextUtils.isEmpty(authCode))
											ToastUtils
													.showToast(_context
															.getString(R.string.desc_no_auth));
										else {
											// Opens the quotation detail for result with request
											// code 4, passing the quotation, the goods and the
											// trigger QUOTE_DELEGATE. It then plays the slide
											// transition and finishes the list screen.
											Intent intent = new Intent(
													_context,
													GoodsQuoteDetailActivity.class);
											intent.putExtra("quotationInfo",
													quotationInfo);
											intent.putExtra("goodsInfo", goodsInfo);
											intent.putExtra("EVENT_TRIGGER",
													"QUOTE_DELEGATE");
											((Activity) _context)
													.startActivityForResult(
															intent,
															4);
											((Activity) _context)
													.overridePendingTransition(
															R.anim.slide_right_in,
															R.anim.slide_left_out);
											((Activity) _context).finish();
										}
									}


								}
							});
					break;
				// Status 2 styles the button grey with g3 text. A month bid shows the won text and
				// makes the button unclickable; any other bid type shows the view-order text and
				// opens OrderDetailActivity with the quotation's order ID.
				case 2:
					findViewById(R.id.menu_layout_2).setVisibility(View.VISIBLE);
					findViewById(R.id.menu_layout_2).setBackgroundColor(getResources().getColor(R.color.complex_item_btn_bg));
					((TextView) findViewById(R.id.menu_layout_2_text)).setTextColor(getResources().getColor(R.color.g3));
					if (goodsInfo
							.getBidType()
							.toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
						findViewById(R.id.menu_layout_2_icon).setVisibility(View.GONE);
						((TextView) findViewById(R.id.menu_layout_2_text)).setText("已中标");
						// setOnClickListener would make the view clickable again, so no listener
						// is attached on this path.
						findViewById(R.id.menu_layout_2).setClickable(false);
					} else {
						findViewById(R.id.menu_layout_2_icon).setBackgroundResource(
							R.drawable.btn_order_default);
						((TextView) findViewById(R.id.menu_layout_2_text)).setText("查看订单");
						findViewById(R.id.menu_layout_2).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(_context,
												OrderDetailActivity.class);
										intent.putExtra("orderID",
												quotationInfo.getOrderID());
										((Activity) _context)
												.startActivity(intent);
										((Activity) _context)
												.overridePendingTransition(
														R.anim.slide_right_in,
														R.anim.slide_left_out);
									}
								});
					}
					break;
				}
			} else {
				// Non-owners see style two, whose single label only describes their quote; the
				// owner controls stay hidden.
				findViewById(R.id.item_menu_style_one).setVisibility(View.GONE);
				findViewById(R.id.item_menu_style_two).setVisibility(
						View.VISIBLE);

				((TextView) findViewById(R.id.menu_layout_3_text))
						.setTextColor(getResources().getColor(R.color.g3));
				switch (quotationInfo.getStatus()) {
				// For status 1, goods status 2131000 shows the waiting-for-owner text and any
				// other goods status shows the closed-but-not-won text. In both cases the label is
				// not clickable.
				case 1:
					if (goodsInfo.getGoodsStatus().equalsIgnoreCase(
							"2131000")) { // 委托中
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("等待货主委托");
					} else {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("已成交，未中标");
					}
					findViewById(R.id.menu_layout_3).setClickable(false);
					break;
				// For status 2, a month bid only shows the won text. Other bid types link to the
				// quotation detail in order mode.
				case 2:
					if (goodsInfo
							.getBidType()
							.toString()
							.equalsIgnoreCase(GoodsInfo.bid_type_month)) {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("已中标");
						findViewById(R.id.menu_layout_3).setClickable(false);
					} else {
						((TextView) findViewById(R.id.menu_layout_3_text))
								.setText("查看订单");
						findViewById(R.id.menu_layout_3_icon)
								.setBackgroundResource(R.drawable.btn_order_default);
						// Clickability is set back to true because an earlier bind of this row may
						// have set it to false.
						findViewById(R.id.menu_layout_3).setClickable(true);
						findViewById(R.id.menu_layout_3).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(_context,
												GoodsQuoteDetailActivity.class);
										intent.putExtra("quotationInfo",
												quotationInfo);
										// The cast requires GoodsDetailActivity as the host.
										GoodsDetailActivity detailActivity = (GoodsDetailActivity) _context;
										intent.putExtra("goodsInfo",
												detailActivity.getGoodsInfo());
										intent.putExtra("orderID",
												quotationInfo.getOrderID());
										intent.putExtra("EVENT_TRIGGER",
												"QUOTE_ORDER_DETAIL");
										((Activity) _context)
												.startActivity(intent);
										((Activity) _context)
												.overridePendingTransition(
														R.anim.slide_right_in,
														R.anim.slide_left_out);
									}
								});
					}
					break;
				}
			}

		} else if (_nService == 1100
				|| _nService == 2070) {
			// Company row (1100, 2070). A null model leaves all labels untouched, and each empty
			// field is shown as an empty string.
			CompanyInfo companyInfo = (CompanyInfo) objData;
			if (companyInfo != null) {
				((TextView) findViewById(R.id.companyName)).setText(TextUtils
						.isEmpty(companyInfo.getAnyCompanyName()) ? "" : companyInfo
						.getAnyCompanyName());
				((TextView) findViewById(R.id.companyAddress)).setText(TextUtils
						.isEmpty(companyInfo.getFullAddress()) ? "" : companyInfo
						.getFullAddress());
				((TextView) findViewById(R.id.userName)).setText(TextUtils
						.isEmpty(companyInfo.getLinkmanName()) ? "" : companyInfo
						.getLinkmanName());
				((TextView) findViewById(R.id.mobile)).setText(TextUtils
						.isEmpty(companyInfo.getLinkmanMobile()) ? "" : companyInfo
						.getLinkmanMobile());
			}
		} else if (_nService == 602) {
			// Dispatch cargo row (602): order code, progress, both addresses and cargo amounts.
			final DispatchCargoInfo dispatchCargoInfo = (DispatchCargoInfo) objData;

			ArrayList<CargoInfo> arrCargoInfos = dispatchCargoInfo
					.getArrCargoInfo();
			// Any cargo lacking an amount of biz type 6 gets one copied from type 5. This changes
			// the model objects in place, so later readers of the same list see the copy too.
			for (int i = 0; i < dispatchCargoInfo.getArrCargoInfo().size(); i++) {
				CargoInfo cargoInfo = arrCargoInfos.get(i);
				if (!cargoInfo.haveAmountBizType(6))
					cargoInfo.copyAmount(5, 6);
			}

			((TextView) this.findViewById(R.id.orderCode))
					.setText("订单  " + dispatchCargoInfo.getOrderCode());

			// 执行进度
			ViewUtils.displayPercent(
					findViewById(R.id.com_biz_percent), dispatchCargoInfo.getExecutePercent());

			((TextView) this.findViewById(R.id.DeliveryAddress))
					.setText(dispatchCargoInfo.getConsignorInfo()
							.getAddressInfo().getFullAddress());
			((TextView) this.findViewById(R.id.DestinationAddress))
					.setText(dispatchCargoInfo.getConsigneeInfo()
							.getAddressInfo().getFullAddress());

			// With exactly one cargo, its own description strings are shown, each with a unit from
			// the cargo: getAmoutDescUnit for weight or volume and getDisplayQuantityUnit for
			// quantity.
			if (arrCargoInfos.size() == 1) {
				CargoInfo countCargoInfo = arrCargoInfos.get(0);

				String strMaxWeightValue = DisplayUtils.getCountDesc(
						countCargoInfo, 5,
						3, true,
						dispatchCargoInfo.getValuationMode());

				String strCargoName = DisplayUtils.getCountDesc(
						countCargoInfo, -1, 1, true,
						dispatchCargoInfo.getValuationMode());
				String strMaxQuantityValue = DisplayUtils.getCountDesc(
						countCargoInfo, 5,
						4, true,
						dispatchCargoInfo.getValuationMode());
				String strWeightValue = DisplayUtils.getCountDesc(countCargoInfo,
						5,
						3, true,
						dispatchCargoInfo.getValuationMode());
				String strQuantityValue = DisplayUtils.getCountDesc(countCargoInfo,
						5,
						4, true,
						dispatchCargoInfo.getValuationMode());

				((TextView) findViewById(R.id.CargoName)).setText(ViewUtils
						.DispalyCarName(strCargoName));
				((TextView) findViewById(R.id.MaxWeightOrVolume)).setText(strMaxWeightValue
						+ countCargoInfo.getAmoutDescUnit(
						5, dispatchCargoInfo.getValuationMode()));
				((TextView) findViewById(R.id.MaxQuantity)).setText(strMaxQuantityValue
						+ countCargoInfo
								.getDisplayQuantityUnit(5));
				((TextView) findViewById(R.id.WeightOrVolume)).setText(strWeightValue
						+ countCargoInfo.getAmoutDescUnit(
						5, dispatchCargoInfo.getValuationMode()));
				((TextView) findViewById(R.id.Quantity)).setText(strQuantityValue
						+ countCargoInfo
								.getDisplayQuantityUnit(5));
			} else if (arrCargoInfos.size() > 1) {

				// With several cargos, the names are joined with three spaces and the numeric
				// descriptions are summed as doubles. Each getCountDesc result must therefore
				// parse with Double.valueOf, or NumberFormatException is thrown. Doubles print
				// with a decimal, so amounts 2 and 3 display as "5.0". An empty list runs neither
				// branch and leaves the labels unchanged.
				double maxWeightValue = 0;
				double minWeightValue = 0;
				double maxQuantityValue = 0;
				double minQuantityValue = 0;

				String strCargoName = "";
				int cargoSize = arrCargoInfos.size();
				for (int i = 0; i < cargoSize; i++) {
					CargoInfo cargoInfo = arrCargoInfos.get(i);

					strCargoName = strCargoName
							+ DisplayUtils.getCountDesc(cargoInfo, -1,
									1, true,
									dispatchCargoInfo.getValuationMode()) + "   ";
					minQuantityValue += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									5,
									4, true,
									dispatchCargoInfo.getValuationMode()));
					minWeightValue += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									5,
									3, true,
									dispatchCargoInfo.getValuationMode()));
					maxQuantityValue += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									5,
									4, true,
									dispatchCargoInfo.getValuationMode()));
					maxWeightValue += Double.valueOf(DisplayUtils
							.getCountDesc(cargoInfo,
									5,
									3, true,
									dispatchCargoInfo.getValuationMode()));
				}
				// The weight unit is taken from the first cargo only, and quantities use the
				// generic desc_unit string.
				CargoInfo countCargoInfo = arrCargoInfos.get(0);

				((TextView) findViewById(R.id.CargoName)).setText(ViewUtils
						.DispalyCarName(strCargoName));
				((TextView) findViewById(R.id.MaxWeightOrVolume))
						.setText(maxWeightValue
								+ countCargoInfo.getAmoutDescUnit(
								5,
								dispatchCargoInfo.getValuationMode()));
				((TextView) findViewById(R.id.MaxQuantity)).setText(maxQuantityValue
						+ getResources().getString(R.string.desc_unit));
				((TextView) findViewById(R.id.WeightOrVolume))
						.setText(minWeightValue
								+ countCargoInfo.getAmoutDescUnit(
								5,
								dispatchCargoInfo.getValuationMode()));
				((TextView) findViewById(R.id.Quantity)).setText(minQuantityValue
						+ getResources().getString(R.string.desc_unit));
			}

		} else if (_nService == 612) {
			// Dispatch batch row (612): batch code, update date and time, vehicle, driver,
			// payments and a nested list of dispatches.
			final DispatchBatchInfo dispatchBatchInfo = (DispatchBatchInfo) objData;

			((TextView) this.findViewById(R.id.dispatchBatchCode))
					.setText(dispatchBatchInfo.getDispatchBatchCode());
			
			
			((TextView) this.findViewById(R.id.createTime_date))
					.setText(DateUtils.getMonthAndDay(dispatchBatchInfo
							.getUpdateTime()));
			((TextView) this.findViewById(R.id.createTime_time))
					.setText(DateUtils.getHourAndMinute(dispatchBatchInfo
							.getUpdateTime()));

			// The vehicle abstract must be non-null; only its vehicle code is used, and an empty
			// code shows blank.
			VehicleAbstractInfo2 vehicleAbstractInfo = dispatchBatchInfo
					.getVehicleAbstractInfo();

			String vehicleCode = vehicleAbstractInfo.getVehicleCode();

			// The send icon is hidden, yet it gets a listener. The listener opens the more menu
			// only when the host is DispatchListActivity.
			findViewById(R.id.sendImg).setVisibility(View.GONE);

			findViewById(R.id.sendImg).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (_context instanceof DispatchListActivity) {
								((DispatchListActivity) _context)
										.showMoreMenu(dispatchBatchInfo
												.getDispatchBatchID());
							}
						}
					});

			// getChiefDriver must be non-null. An empty name hides the driver label.
			String driverName = dispatchBatchInfo.getChiefDriver().getName();
			if (TextUtils.isEmpty(driverName))
				findViewById(R.id.DriverName).setVisibility(View.GONE);
			else {
				findViewById(R.id.DriverName).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.DriverName))
						.setText(driverName);
			}

			// Only non-zero amounts are listed, each as the mode description, a yen sign, the
			// amount and two spaces. compareTo ignores scale, so 0.00 counts as zero. For example,
			// 100.50 by one mode and 0 by another yields that mode's description followed by
			// ￥100.50. A null or empty list leaves the label as it was.
			ArrayList<PaymentModeInfo> arrPayments = dispatchBatchInfo.getArrPaymentModeInfo();
			if (arrPayments != null && arrPayments.size() > 0 && !arrPayments.isEmpty()) {
				StringBuffer sbBuild = new StringBuffer();
				for (int i = 0; i < arrPayments.size(); i++) {
					BigDecimal payment = arrPayments.get(i).getMoney();
					if(payment.compareTo(new BigDecimal(0)) != 0){
						sbBuild.append(arrPayments.get(i).getPaymentModeDesc());
						sbBuild.append("￥"+payment +"  ");
					}
				}
				((TextView) findViewById(R.id.payment_money)).setText(StringUtils.getString(sbBuild.toString()));
			}


			((TextView) findViewById(R.id.vehicleCode)).setText(TextUtils
					.isEmpty(vehicleCode) ? "" : vehicleCode);

			// MiniListView holds the batch's dispatches. A new DispatchAdapter using
			// com_complex_item_dispatch rows is set on every bind.
			MiniListView listView = (MiniListView) findViewById(R.id.dispatchlistView);

			final ArrayList<DispatchAbstractInfo2> arrDispatchAbstractInfo2 = dispatchBatchInfo.getArrDispatchAbstractInfo();

			if (arrDispatchAbstractInfo2 != null && arrDispatchAbstractInfo2.size() > 0 && !arrDispatchAbstractInfo2.isEmpty()) {
				listView.setVisibility(View.VISIBLE);
				DispatchAdapter adapter = new DispatchAdapter(_context,
						arrDispatchAbstractInfo2, R.layout.com_complex_item_dispatch);
				listView.setAdapter(adapter);
				// A tap opens DispatchDetailActivity for result with request code 1 and the tapped
				// dispatch's ID. The cast requires DispatchListActivity as the host.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(_context,DispatchDetailActivity.class);
						intent.putExtra("dispatchID",arrDispatchAbstractInfo2.get(position).getDispatchID());
						((DispatchListActivity)_context).startActivityForResult(intent,1);
						((DispatchListActivity)_context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				});
			} else {
				listView.setVisibility(View.GONE);
			}

		} else if (_nService == 2040) {
			// Driver selector row (2040), bound the same way as the 802 driver row: name, mobile,
			// relation label and portrait.
			final DriverAbstractInfo driverAbstractInfo = (DriverAbstractInfo) objData;
			((TextView) findViewById(R.id.name)).setText(driverAbstractInfo
					.getName());
			((TextView) findViewById(R.id.mobile)).setText(driverAbstractInfo
					.getMobile());
			// 去下划线
			NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
			// TextView keeps a Spannable only when its buffer type or autoLink settings create
			// one. In that case NoUnderlineSpan covers the whole number; for plain text this step
			// is skipped.
			if (((TextView) findViewById(R.id.mobile)).getText() instanceof Spannable) {
				Spannable txt = (Spannable) ((TextView) findViewById(R.id.mobile))
						.getText();
				txt.setSpan(noUnderlineSpan, 0, txt.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			((TextView) findViewById(R.id.other))
					.setText(driverAbstractInfo.getRelationType() == 1 ? getResources()
							.getString(R.string.desc_waixie) : getResources()
							.getString(R.string.desc_yuangong));
			// An empty URL sets header_none directly without calling the loader. A non-empty one
			// loads with the library's default options, with no rounding or placeholder.
			if (!TextUtils.isEmpty(driverAbstractInfo.getPortraitPhotoUrl()))
				_imageLoader
						.displayImage(
								driverAbstractInfo.getPortraitPhotoUrl(),
								(ImageView) findViewById(R.id.portraitPhoto));
			else
				((ImageView) findViewById(R.id.portraitPhoto))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.header_none));
		} else if (_nService == 802) {
			// Driver row (802); same binding as the 2040 selector, applied to the
			// com_complex_item_driver layout.
			final DriverAbstractInfo driverAbstractInfo = (DriverAbstractInfo) objData;
			((TextView) findViewById(R.id.name)).setText(driverAbstractInfo
					.getName());
			((TextView) findViewById(R.id.mobile)).setText(driverAbstractInfo
					.getMobile());
			// 去下划线
			NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
			if (((TextView) findViewById(R.id.mobile)).getText() instanceof Spannable) {
				Spannable txt = (Spannable) ((TextView) findViewById(R.id.mobile))
						.getText();
				txt.setSpan(noUnderlineSpan, 0, txt.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			((TextView) findViewById(R.id.other))
					.setText(driverAbstractInfo.getRelationType() == 1 ? getResources()
							.getString(R.string.desc_waixie) : getResources()
							.getString(R.string.desc_yuangong));
			if (!TextUtils.isEmpty(driverAbstractInfo.getPortraitPhotoUrl()))
				_imageLoader
						.displayImage(
								driverAbstractInfo.getPortraitPhotoUrl(),
								(ImageView) findViewById(R.id.portraitPhoto));
			else
				((ImageView) findViewById(R.id.portraitPhoto))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.header_none));
		} else if (_nService == 1218) {
			// Complaint row (1218): the name is always the fixed anonymous label, and an empty
			// time or comment shows blank.
			final ComplainInfo complainInfo = (ComplainInfo) objData;
			((TextView)findViewById(R.id.name)).setText("匿名客户");
			((TextView) findViewById(R.id.date))
					.setText(TextUtils.isEmpty(complainInfo.getComplainTime()) ?
							"" : complainInfo.getComplainTime());

			((TextView) findViewById(R.id.content))
					.setText(TextUtils.isEmpty(complainInfo.getComment()) ?  "" : complainInfo.getComment());

		} else if (_nService == 906) {
			// Rating row (906): rater portrait and company, star score, time, comment, a type flag
			// and a cancel action for the user's own ratings.
			final RatingInfo ratingInfo = (RatingInfo) objData;

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none) // resource
																// or
																// drawable
					.showImageForEmptyUri(R.drawable.header_none) // resource
																	// or
																	// drawable
					.showImageOnFail(R.drawable.header_none)
					.displayer(new RoundedBitmapDisplayer(10)).build();
			_imageLoader.displayImage(ratingInfo.getRatingUserAbstractInfo()
					.getPortraitPhotoUrl(),
					(ImageView) findViewById(R.id.portraitPhoto), options);

			// The company abstract may be null, which leaves the company name empty. The rating
			// user itself must be non-null.
			CompanyAbstractInfo companyAbstractInfo = ratingInfo
					.getRatingUserAbstractInfo().getCompanyAbstractInfo();
			((TextView) findViewById(R.id.companyName))
					.setText(companyAbstractInfo != null ? companyAbstractInfo
							.getCompanyName() : "");
			// A null score is passed as an empty string to displayStarImg.
			ViewUtils
					.displayStarImg(
							findViewById(R.id.scale_icon),
							ratingInfo.getScore() == null ? "" : ratingInfo
									.getScore());
			((TextView) findViewById(R.id.date))
					.setText(TextUtils.isEmpty(ratingInfo.getRatingTime()) ? ""
							: DateUtils
									.getStringByDateYYMMDDHHMM(ratingInfo
											.getRatingTime()));
			((TextView) findViewById(R.id.content))
					.setText(TextUtils.isEmpty(ratingInfo.getComment()) ? ""
							: ratingInfo.getComment());
			((TextView) findViewById(R.id.evaluate_complaint_flag))
					.setBackgroundColor(ratingInfo.getRatingType() == 1 ? getResources()
							.getColor(R.color.flag_green) : getResources()
							.getColor(R.color.flag_yellow));
			((TextView) findViewById(R.id.evaluate_complaint_flag))
					.setText(ratingInfo.getRatingType() == 1 ? R.string.desc_evaluate
							: R.string.desc_complaint);
			((TextView) findViewById(R.id.cancel)).setVisibility(ratingInfo.getRatingUserAbstractInfo().getUserID()
                    .equalsIgnoreCase(NiuApplication.getInstance().getUserInfo().getUserID()) ? View.VISIBLE : View.GONE);

			((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                // Passes mPosition and the rating ID to OrderDetailActivity or
                // DispatchDetailActivity. Any other host ignores the tap, and a row whose position
                // was never set reports -2.
                @Override
                public void onClick(View v) {
                    if (_context instanceof OrderDetailActivity)
                        ((OrderDetailActivity) _context).notifyDataSetChanged(
                                mPosition, ratingInfo.getRatingID());
                    else if (_context instanceof DispatchDetailActivity) {
                        ((DispatchDetailActivity) _context).notifyDataSetChanged(
                                mPosition, ratingInfo.getRatingID());
                    }
                }
            });
		} else if (_nService == 116) {
			// Add-friend row (116): avatar, name, mobile and a button that either starts a contact
			// request or shows that the user is already a contact.
			final UserAbstractInfo userAbstractInfo = (UserAbstractInfo) objData;

			final TextView itemTv = (TextView) this.findViewById(R.id.itemTv);
			final TextView itemDescTv = (TextView) findViewById(R.id.itemDescTv);
			final ImageView avatar = (ImageView) findViewById(R.id.avatar);
			final ImageView operationIcon = (ImageView) findViewById(R.id.operationIcon);
			final Button addBtn = (Button) findViewById(R.id.agreeBtn);
			addBtn.setVisibility(View.VISIBLE);
			final TextView addedTv = (TextView) findViewById(R.id.added_tv);
			
			// There is no loading placeholder here, only header_none for an empty URI or a
			// failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).build();
			_imageLoader.displayImage(userAbstractInfo.getPortraitPhotoUrl(),
					avatar, options);
			itemTv.setText(userAbstractInfo.getUserName());
			itemDescTv.setText("手机号:" + userAbstractInfo.getMobile());
			String desc_added = getResources().getString(R.string.desc_added);
			
			// Contact keys are looked up with the user ID in lower case. A new user gets an
			// enabled add button. An existing contact gets the added text at size 14 (scaled
			// pixels by default), g3_1 colour, no background and a disabled button.
			if(!((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(userAbstractInfo.getUserID().toLowerCase()))
			{
				addBtn.setEnabled(true);
				addBtn.setText(getResources().getString(R.string.button_add_1));
				
			}else{
				//已经是好友，按钮不可点
				addBtn.setText(desc_added);
				addBtn.setTextSize(14);
				addBtn.setTextColor(getResources().getColor(R.color.g3_1));
				addBtn.setBackgroundDrawable(null);
				addBtn.setEnabled(false);
			}
			// 添加
			addBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_context,
							AddContactVerifyActivity.class);
					// The ID is sent in lower case, matching the contact-list keys. The Type extra
					// is added only when the host is TradePurviewActivity, using the TRADEFRIEND
					// ordinal.
					intent.putExtra("userId", userAbstractInfo.getUserID().toLowerCase());
					if (_context instanceof TradePurviewActivity) // 交易权限申请
						intent.putExtra("Type", InviteMessage.MessageType.TRADEFRIEND.ordinal());
					_context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Returns true only when the location mode equals 1111010 ignoring case. A null or empty mode
	 * returns false, so no NullPointerException is possible here.
	 */
	private boolean isShowSJKLine(VehicleAbstractInfo2 vehicleAbstractInfo) {
		String locationMode = vehicleAbstractInfo.getLocationMode();
		if (TextUtils.isEmpty(locationMode))
			return false;
		else if (locationMode
				.equalsIgnoreCase("1111010"))
			return true;
		else
			return false;
	}

	/**
	 * Records the adapter position that the rating cancel handler reports back; call it before the
	 * user can tap cancel.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}
}
