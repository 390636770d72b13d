/*
 * Shows the details of one vehicle or ship, loaded from the server, and lets the user act on it.
 * onCreate sends a service 404 request built from the intent extras. The reply arrives in
 * setResultJsonData, which parses the vehicleInfo object, fills the views in pullDataToView and
 * then runs eventTrigger. Buttons send service 405 to add the vehicle to favourites or 406 to flip
 * its take-orders state, after which 404 is requested again; other buttons open the order, edit,
 * certification and image-viewer screens. _vehicleInfo is the shared state that these handlers
 * read, so they act on whatever the last 404 reply set.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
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

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class VehicleDetailActivity extends NiuBaseActivity implements OnClickListener
{
	/**
	 * Parsed from the 404 reply's vehicleInfo object and replaced on every reload;
	 * vehicleStatusInit also changes its free flag in place.
	 */
	private VehicleInfo2 _vehicleInfo = null;

	/**
	 * Starts as the intent extra, then pullDataToView overwrites it with the loaded vehicle's
	 * mode: "1071010" selects the ship fields and "1071000" the car fields.
	 */
	private String _vehicleMode = null;

	/**
	 * Sent only with the first 404 request from onCreate; the reloads after returning from another
	 * screen or after a status change send no company ID.
	 */
	private String _companyID = null;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Photo URLs in display order. Each photo view's tag holds its index into this list, and the
	 * whole list goes to the image viewer so it can page between the photos.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();

	private NiuImageItem drivingLicensePhotoImg, frontPhotoImg;

	private Button btnGo, btnCollect, btnModify;

	private NiuDataParser _niuDataParser;

	/**
	 * Set when the vehicle may have changed, after a return from the edit or certification screen
	 * or after a status toggle. The back button reads it to report RESULT_OK to the caller.
	 */
	private boolean isUpdate;

	private GoodsInfo _goodsInfo = null;

	private QuotationInfo3 _quotationInfo = null;

	private NiuItem niDispatchCount, niVehicleType, niVehicleLength, niVehicleTonnage,
			niVehicleLocationCity, niVehicleCites, niVehicleLinkman, niVehicleOwner,
			niVehicleZone, niVehicleDefaultDriver, niVehicleshijiao, niVehicleSJCode;

	private View btn_modify_activity;

	private ImageView vehicleStatusBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run before any request is sent, because the reply handler writes into the
		// views it looks up.
		setContentView(R.layout.activity_vehicle_detail);
		initView();

		// 请求车船详情
		_niuDataParser = new NiuDataParser(404);
		// vehicleID and companyID are always sent, even if the extras are null; vehicleMode is
		// added only when it is non-empty.
		_niuDataParser.setData("vehicleID", getIntent().getStringExtra("vehicleID"));
		_companyID = getIntent().getStringExtra("companyID");
		_niuDataParser.setData("companyID", _companyID);
		_vehicleMode = getIntent().getStringExtra("vehicleMode");
		if (!TextUtils.isEmpty(_vehicleMode))
		{
			_niuDataParser.setData("vehicleMode", _vehicleMode);
		}

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(404, this);
		// The reply is delivered later to setResultJsonData with service number 404.
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	// 当前用户是否拥有Q070110权限
	@Override
	protected boolean isAuth()
	{
		// The property works as a flag: any non-empty value grants the permission, and null or
		// empty denies it.
		String key = NiuApplication.getInstance().getProperty("Q070110");
		return !TextUtils.isEmpty(key);
	}

	/**
	 * Runs after the edit or certification screen, both started with request code 1; the codes are
	 * not checked, so any return triggers a reload. It also sends service 904 with the code of the
	 * vehicle shown before the reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		_niuDataParser = new NiuDataParser(404);
		_niuDataParser.setData("vehicleID", getIntent().getStringExtra("vehicleID"));
		_vehicleMode = getIntent().getStringExtra("vehicleMode");
		if (!TextUtils.isEmpty(_vehicleMode))
		{
			_niuDataParser.setData("vehicleMode", _vehicleMode);
		}

		// Hides the details until the fresh 404 reply arrives; pullDataToView makes the container
		// visible again.
		findViewById(R.id.container).setVisibility(View.GONE);

		// Marks the change so that the back button tells the caller to refresh.
		isUpdate = true;
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(404, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

		NiuDataParser niuDataParser = new NiuDataParser(904);
		// Reads the code from the vehicle loaded earlier, because the new 404 reply has not
		// arrived yet.
		niuDataParser.setData("vehicleCode", _vehicleInfo.getVehicleCode());
		NiuAsyncHttp niuAsyncHttp1 = new NiuAsyncHttp(904, this);
		niuAsyncHttp1.doCommunicate(niuDataParser.getData());
	}

	private void initView()
	{
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 如果有更新则回调给上一页面，进行页面更新
				if (isUpdate)
				{
					// The empty Intent only carries RESULT_OK; the caller gets no data back.
					setResult(Activity.RESULT_OK, new Intent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		btn_modify_activity = findViewById(R.id.btn_edit_activity);
		// Stays hidden until pullDataToView finds that the user holds the permission.
		btn_modify_activity.setVisibility(View.GONE);
		btn_modify_activity.setOnClickListener(this);

		niDispatchCount = (NiuItem) findViewById(R.id.niDispatchCount);
		niVehicleType = (NiuItem) findViewById(R.id.niVehicleType);
		niVehicleLength = (NiuItem) findViewById(R.id.niVehicleLength);
		niVehicleZone = (NiuItem) findViewById(R.id.niVehicleZone);
		niVehicleTonnage = (NiuItem) findViewById(R.id.niVehicleTonnage);
		niVehicleLocationCity = (NiuItem) findViewById(R.id.locationCity);
		niVehicleCites = (NiuItem) findViewById(R.id.cityArray);
		niVehicleLinkman = (NiuItem) findViewById(R.id.niVehicleLinkman);
		niVehicleOwner = (NiuItem) findViewById(R.id.niVehicleOwner);
		niVehicleDefaultDriver = (NiuItem) findViewById(R.id.niVehicleDefaultDriver);
		vehicleStatusBtn = (ImageView) findViewById(R.id.vehicleStatusBtn);

		drivingLicensePhotoImg = (NiuImageItem) findViewById(R.id.drivingLicensePhotoImg);
		frontPhotoImg = (NiuImageItem) findViewById(R.id.frontPhotoImg);
		niVehicleshijiao = (NiuItem) findViewById(R.id.niVehicleshijiao);
		niVehicleSJCode = (NiuItem) findViewById(R.id.niVehicleSJCode);
		btnGo = (Button) findViewById(R.id.btnGo);
		btnCollect = (Button) findViewById(R.id.btnCollect);
		btnModify = (Button) findViewById(R.id.btnModify);
		// btnCollect gets its listener only in pullDataToView, depending on the branch version.
		btnModify.setVisibility(View.GONE);// 默认隐藏
		btnModify.setOnClickListener(this);

		btnGo.setOnClickListener(this);
	}

	/**
	 * Callback for every request this screen sends, keyed by service number. A missing body or a
	 * negative code shows an alert built from the body. 404 replaces the vehicle and redraws, 405
	 * confirms the favourite and hides its button, and 406 reloads with 404 so the screen shows
	 * the server's state. Other numbers, 904 included, are ignored.
	 */
	public void setResultJsonData(JsonObject resultData, int nService)
	{
		JsonObject retBody = null;
		if (resultData != null)
		{
			retBody = (JsonObject) resultData.get("body");
		}
		if (retBody == null || retBody.get("code").getAsInt() < 0)
		{
			ViewUtils.alertMessage(this, retBody);
		} else
		{
			JsonObject resultObj = null;
			// An absent content key also ends as null, since get returns null and casting null to
			// JsonObject is allowed.
			if (!(retBody.get("content") instanceof JsonNull))
			{
				resultObj = (JsonObject) retBody.get("content");
			}

			switch (nService)
			{
			case 404:
				if (resultObj == null)
					break;// 没有内容：保留已显示的车船
				JsonObject jsonVehicleInfo = (JsonObject) resultObj.get("vehicleInfo");
				_vehicleInfo = Utils.getObjectFromJson(jsonVehicleInfo,
						VehicleInfo2.class);
				pullDataToView();
				// Runs after the redraw so that _vehicleInfo is already set when it is put into
				// the order intent.
				eventTrigger();
				break;
			case 405:
				// Uses the code of the vehicle already on screen; the 405 reply's content is not
				// read.
				ViewUtils.alertMessage(this, _vehicleInfo.getVehicleCode() + "已经成功收藏到我的车船。");
				btnCollect.setVisibility(View.GONE);
				break;
			case 406:
				// The 406 reload sends only vehicleID, without companyID or vehicleMode.
				_niuDataParser = new NiuDataParser(404);
				_niuDataParser.setData("vehicleID", getIntent().getStringExtra("vehicleID"));
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(404,
						this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				break;
			default:
				break;
			}
		}
	}

	// 根据外部传入的参数，执行相应事件
	private void eventTrigger()
	{
		String strEvent = getIntent().getStringExtra("EVENT_TRIGGER");
		// Only "ADD_ORDER", in any case, opens the order page, and only once: the extra is then
		// removed, so a reload does not open it again. The extras match those set by btnGo.
		if (!TextUtils.isEmpty(strEvent) && strEvent.equalsIgnoreCase("ADD_ORDER"))
		{
			Intent intent = new Intent(this, OrderAddActivity.class);
			intent.putExtra("vehicleInfo", _vehicleInfo);
			intent.putExtra("Type", "orderCreUpd");
			intent.putExtra("Entrance", "Vehicle");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			getIntent().removeExtra("EVENT_TRIGGER");
		}
	}

	/**
	 * Redraws every vehicle view from _vehicleInfo, and returns early, leaving the container as it
	 * is, when no vehicle has been parsed. The steps run in this order: certification badge,
	 * permission-based edit buttons, take-orders state, device and tare rows, location, intended
	 * cities, mode-specific fields, linkman, owner, default driver, photos and action buttons.
	 */
	private void pullDataToView()
	{
		IMAGES.clear();
		// The photo list restarts empty on each redraw, so the photo tag indices always start from
		// 0.
		IMAGES = new ArrayList<String>();

		if (_vehicleInfo == null)
		{
			return;
		}

		findViewById(R.id.container).setVisibility(View.VISIBLE);

		// A certified vehicle shows the badge image; an uncertified one shows a text label on a g4
		// background instead.
		boolean isCertification = _vehicleInfo.getIsCertification();
		if (isCertification)
		{
			findViewById(R.id.CertificationImg).setVisibility(View.VISIBLE);
			findViewById(R.id.Certification).setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.CertificationImg).setVisibility(View.GONE);
			findViewById(R.id.Certification).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.Certification)).setText("尚未认证");
			((TextView) findViewById(R.id.Certification)).setBackgroundColor(getResources()
					.getColor(R.color.g4));
		}

		// 【资质】模块根据权限显示
		if (isAuth())
		{
			// Both edit entries, the title-bar one and the bottom button, appear only with the
			// permission.
			btn_modify_activity.setVisibility(View.VISIBLE);
			btnModify.setVisibility(View.VISIBLE);

			if (_vehicleInfo.getIsCertification())
			{
				// 已认证的则不用进行认证
				findViewById(R.id.vehicle_detail_layout).setEnabled(false);
			} else
			{
				// Uncertified vehicles become tappable, and onClick then opens the certification
				// screen with request code 1.
				findViewById(R.id.vehicle_detail_layout).setOnClickListener(this);
				findViewById(R.id.vehicle_biz_auth_detail).setVisibility(View.VISIBLE);
			}
		} else
		{
			btn_modify_activity.setVisibility(View.GONE);
			btnModify.setVisibility(View.GONE);
		}

		// 调度状态
		vehicleStatusInit(_vehicleInfo.getIsFree());

		// 只有自己的车船才可以设置“接单状态”
		if (NiuApplication.getInstance().getCompanyInfo().getCompanyID()
				.equalsIgnoreCase(_vehicleInfo.getUserAbstractInfo().getCompanyAbstractInfo().getCompanyID()))
		{
			// The logged-in company's ID is compared with the owner's, ignoring case, so the
			// toggle is clickable only on the user's own vehicle; INVISIBLE keeps its space in the
			// layout.
			vehicleStatusBtn.setVisibility(View.VISIBLE);
			vehicleStatusBtn.setOnClickListener(this);
		} else
		{
			vehicleStatusBtn.setVisibility(View.INVISIBLE);// 占位，隐藏
		}
		String deviceCode = _vehicleInfo.getDeviceCode();
		// 根据跟踪方式决定是否显示设备号和皮重
		if (isShowSJKLine())
		{
			niVehicleSJCode.setVisibility(View.VISIBLE);
			niVehicleSJCode.setExtContent(deviceCode);
			// The tare row appears only for a positive tare, formatted to two decimals and
			// suffixed with the ton unit.
			if (_vehicleInfo.getTare() > 0)
			{
				niVehicleshijiao.setVisibility(View.VISIBLE);
				String tare = DisplayUtils.getDecimalFormatStr(_vehicleInfo.getTare(), 2);
				niVehicleshijiao.setExtContent(tare + "吨");
			}
		} else
		{
			niVehicleshijiao.setVisibility(View.GONE);
			niVehicleSJCode.setVisibility(View.GONE);
		}

		// Uses the location city name when it is non-empty, otherwise the name of the last
		// intended city. For example, an empty location name with intended cities [A, B] gives B's
		// short name. It stays null, and shows as empty, when there is no location info or both
		// names are empty.
		String locationCity = null;// 车船所在位置
		if (_vehicleInfo.getLocationCityInfo() != null)
		{
			if (!TextUtils.isEmpty(_vehicleInfo.getLocationCityInfo().getCityName())
					|| !TextUtils.isEmpty(_vehicleInfo.getArrCityInfo() == null || _vehicleInfo.getArrCityInfo().size() == 0 ? ""
							: _vehicleInfo.getArrCityInfo().get(_vehicleInfo.getArrCityInfo().size() - 1)
									.getCityName()))
			{
				locationCity = DisplayUtils
						.getCityShortName(TextUtils.isEmpty(_vehicleInfo.getLocationCityInfo().getCityName()) ? _vehicleInfo
								.getArrCityInfo()
								.get(_vehicleInfo.getArrCityInfo().size() - 1).getCityName() : _vehicleInfo
								.getLocationCityInfo().getCityName());
			}

		}

		_vehicleMode = _vehicleInfo.getVehicleMode();// 车船类型
		ArrayList<CityInfo> arrCityInfo = this._vehicleInfo.getArrCityInfo();// 意向城市
		String strCites = "";
		if (arrCityInfo != null)
		{
			// Joins the intended city names with single spaces. A name containing a comma is
			// replaced by its level-1 name, and empty names are skipped. With no city at all, the
			// row shows the any-direction text.
			for (int i = 0; i < arrCityInfo.size(); i++)
			{
				if (strCites.length() > 0)
					strCites += " ";
				String cityName = arrCityInfo.get(i).getCityName();
				if (cityName.indexOf(",") != -1)
				{
					cityName = arrCityInfo.get(i).getCityNameByLevel(1);
				}
				if (!TextUtils.isEmpty(cityName))
					strCites += cityName;
			}
		}
		if (TextUtils.isEmpty(strCites))
		{
			strCites = "任意方向";
		}
        niVehicleCites.setExtContent(ViewUtils.DispalyCarName(strCites));
		
		niDispatchCount.setExtContent("已安全承运" + _vehicleInfo.getDispatchCount() + "单");
		
		// Uses the car icon while loading, on failure and for an empty URL, and caches in memory
		// and on disk. Only the header icon uses these options; the two photo items use the
		// loader's defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_car).showImageOnFail(R.drawable.icon_car)
                .showImageForEmptyUri(R.drawable.icon_car).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build(); 
		
		// The ship branch shows the zone row and the car branch shows the length row; any other
		// mode leaves the code, type and tonnage views unchanged.
		if (_vehicleMode.equals("1071010"))
		{
			this.niVehicleZone.setVisibility(View.VISIBLE);// 分区

			String shipCode = null, shipType = null, shipZone = null, shipTonnage = null;
			// Each ship field is null when there is no ship info, which the setters below show as
			// an empty string.
			shipCode = _vehicleInfo.getShipInfo() == null ? null : _vehicleInfo.getShipInfo()
					.getVehicleCode();
			shipType = _vehicleInfo.getShipInfo() == null ? null : _vehicleInfo.getShipInfo()
					.getType();
			shipZone = _vehicleInfo.getShipInfo() == null ? null : _vehicleInfo.getShipInfo()
					.getZone();
			shipTonnage = _vehicleInfo.getShipInfo() == null ? null : _vehicleInfo.getShipInfo()
					.getTonnage();

			if (!TextUtils.isEmpty(_vehicleInfo.getFrontPhotoUrl()))
			{
				_imageLoader.displayImage(_vehicleInfo.getFrontPhotoUrl(),
						(ImageView) findViewById(R.id.vehicleIcon), options);
			} else
			{
				((ImageView) findViewById(R.id.vehicleIcon)).setImageResource(R.drawable.icon_ship);
			}
			((TextView) findViewById(R.id.vehicleCode)).setText(TextUtils.isEmpty(shipCode) ? ""
					: shipCode);
			this.niVehicleType.setExtContent(TextUtils.isEmpty(shipType) ? "" : shipType);
			this.niVehicleZone.setExtContent(TextUtils.isEmpty(shipZone) ? "" : shipZone);
			// The ton suffix is added only when a tonnage exists, so a missing value shows empty
			// rather than a bare unit.
			this.niVehicleTonnage.setExtContent(TextUtils.isEmpty(shipTonnage) ? "" : shipTonnage
					+ "吨");
		} else if (_vehicleMode.equals("1071000"))
		{

			this.niVehicleLength.setVisibility(View.VISIBLE);// 车长
			String carCode = null, carType = null, carLength = null, carTonnage = null;
			// Same null handling as the ship branch, but reading the car info.
			carCode = _vehicleInfo.getCarInfo2() == null ? null : _vehicleInfo.getCarInfo2()
					.getVehicleCode();
			carType = _vehicleInfo.getCarInfo2() == null ? null : _vehicleInfo.getCarInfo2()
					.getType();
			carLength = _vehicleInfo.getCarInfo2() == null ? null : _vehicleInfo.getCarInfo2()
					.getLength();
			carTonnage = _vehicleInfo.getCarInfo2() == null ? null : _vehicleInfo.getCarInfo2()
					.getTonnage();

			if (!TextUtils.isEmpty(_vehicleInfo.getFrontPhotoUrl()))
			{
                _imageLoader.displayImage(_vehicleInfo.getFrontPhotoUrl(),
                        (ImageView) findViewById(R.id.vehicleIcon), options);
			} else
			{
				((ImageView) findViewById(R.id.vehicleIcon)).setImageResource(R.drawable.icon_car);
			}
			((TextView) findViewById(R.id.vehicleCode)).setText(TextUtils.isEmpty(carCode) ? ""
					: carCode);
			this.niVehicleType.setExtContent(TextUtils.isEmpty(carType) ? "" : carType);
			this.niVehicleLength.setExtContent(TextUtils.isEmpty(carLength) ? "" : carLength);
			this.niVehicleTonnage.setExtContent(TextUtils.isEmpty(carTonnage) ? "" : carTonnage
					+ "吨");

		}

		this.niVehicleLocationCity.setExtContent(TextUtils.isEmpty(locationCity) ? "" : locationCity);
		this.niVehicleCites
				.setExtContent(TextUtils.isEmpty(strCites.toString()) ? "" : strCites.toString());

		// The phone icon is added only for a non-empty mobile. Tapping it places the call directly
		// through ACTION_CALL rather than opening the dialer.
		LinkmanInfo linkmanInfo = _vehicleInfo.getLinkmanInfo();
		if (linkmanInfo != null)
		{
			final String mobile = _vehicleInfo.getLinkmanInfo().getMobile();
			String linkmanName = _vehicleInfo.getLinkmanInfo().getName();
			this.niVehicleLinkman.setExtContent(TextUtils.isEmpty(linkmanName) ? "" : linkmanName);
			if (!TextUtils.isEmpty(mobile))
			{
				this.niVehicleLinkman.setOperationIcon(R.drawable.phone_blue);
				((ImageView) this.niVehicleLinkman._operationIcon)
						.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:" + mobile));
								startActivity(intent);
							}
						});
			}
		}
		// 车船所有人
		this.niVehicleOwner.setExtContent(TextUtils.isEmpty(_vehicleInfo.getOwner()) ? ""
				: _vehicleInfo.getOwner());
		// The default driver row is hidden both when there is no driver info and when its driver
		// ID is empty.
		if (_vehicleInfo.getDefaultDriverInfo() == null)
		{
			niVehicleDefaultDriver.setVisibility(View.GONE);
		} else
		{
			if (TextUtils.isEmpty(_vehicleInfo.getDefaultDriverInfo().getDriverID()))
			{
				niVehicleDefaultDriver.setVisibility(View.GONE);
			} else
			{
				niVehicleDefaultDriver.setVisibility(View.VISIBLE);
				niVehicleDefaultDriver.setExtContent(_vehicleInfo.getDefaultDriverInfo().getName());
			}

		}

		// 图片
		String drivingLicensePhotoUrl = _vehicleInfo.getDrivingLicensePhotoUrl();
		String frontPhotoUrl = _vehicleInfo.getFrontPhotoUrl();
		// Both photo items show if either URL exists, but only the ones with a URL get an index,
		// an image and a listener. With only a front photo, frontPhotoImg gets tag 0 and IMAGES
		// holds one URL; with both photos, the license photo is 0 and the front photo is 1.
		if (TextUtils.isEmpty(drivingLicensePhotoUrl) && TextUtils.isEmpty(frontPhotoUrl))
		{
			findViewById(R.id.drivingLicensePhotoImg).setVisibility(View.GONE);
			findViewById(R.id.frontPhotoImg).setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.drivingLicensePhotoImg).setVisibility(View.VISIBLE);
			findViewById(R.id.frontPhotoImg).setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(drivingLicensePhotoUrl))
			{
				drivingLicensePhotoImg.setTag(IMAGES.size()); // 索引
				IMAGES.add(drivingLicensePhotoUrl);
				drivingLicensePhotoImg.setVisibility(View.VISIBLE);
				_imageLoader.displayImage(drivingLicensePhotoUrl,
						drivingLicensePhotoImg.getImageView());
				drivingLicensePhotoImg.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(frontPhotoUrl))
			{
				frontPhotoImg.setTag(IMAGES.size()); // 用来索引大图的url
				IMAGES.add(frontPhotoUrl);
				frontPhotoImg.setVisibility(View.VISIBLE);
				_imageLoader.displayImage(frontPhotoUrl, frontPhotoImg.getImageView());
				frontPhotoImg.setOnClickListener(this);
			}

		}
		// 判断是否显示“加入收藏”和“承运”按钮
		if (NiuApplication.getInstance().getBranchVersion() == 1)
		{
			btnCollect.setVisibility(View.GONE);
			if (_vehicleInfo.isMyVehicle()) // 我的车船
			{
				btnGo.setVisibility(View.GONE);
			}
		} else
		{
			btnGo.setVisibility(View.GONE);

			if (_vehicleInfo.isMyVehicle()) // 我的车船
			{
				findViewById(R.id.btnCollect).setVisibility(View.GONE);
			}
			btnCollect.setOnClickListener(this);
		}
		// 来自调度时，隐藏承运按钮
		if (getIntent().getBooleanExtra("FROM_DISPATCH", false))
		{
			btnGo.setVisibility(View.GONE);
		}

	}

	// 车船跟踪方式为1111010时显示设备号和皮重
	private boolean isShowSJKLine()
	{
		String locationMode = _vehicleInfo.getLocationMode();// 获取车船跟踪方式
		// A null or empty tracking mode counts as not matching.
		return (TextUtils.isEmpty(locationMode) ? false : locationMode
				.equalsIgnoreCase("1111010") ? true : false);
	}

	/**
	 * One handler for every view registered with this; the switch dispatches on the view ID.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnGo:
			// Uses the same extras as eventTrigger, so both entry points open the order page the
			// same way.
			Intent intent = new Intent(this, OrderAddActivity.class);
			intent.putExtra("vehicleInfo", _vehicleInfo);
			intent.putExtra("Type", "orderCreUpd");
			intent.putExtra("Entrance", "Vehicle");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.btnCollect:
			NiuDataParser niuDataParser = new NiuDataParser(405);
			niuDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(405, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
			break;
		case R.id.btn_edit_activity:
		case R.id.btnModify:
			// Both edit buttons share this case; request code 1 makes onActivityResult reload the
			// vehicle on return.
			intent = new Intent(this, VehicleAddActivity.class);
			intent.putExtra("VehicleInfo", _vehicleInfo);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.vehicle_detail_layout:
			intent = new Intent(this, VehicleBizAuthActivity.class);
			intent.putExtra("VehicleInfo", _vehicleInfo);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.vehicleStatusBtn:
			// 点击"调度状态"
			isUpdate = true;
			// Sends the opposite of the current state: a vehicle that is free becomes not free,
			// and the other way round.
			vehicleSetFree(_vehicleInfo.getIsFree() ? false : true);
			break;
		case R.id.drivingLicensePhotoImg:
			Intent intent_driving_license = new Intent(this, ViewPagerImageShower.class);
			// The tag holds the index set in pullDataToView, so the viewer opens on this photo
			// within the full list.
			intent_driving_license.putExtra("BigImgUrlID",
					Integer.parseInt(drivingLicensePhotoImg.getTag().toString()));
			intent_driving_license.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(intent_driving_license);
			break;
		case R.id.frontPhotoImg:
			Intent intent_front = new Intent(this, ViewPagerImageShower.class);
			intent_front.putExtra("BigImgUrlID",
					Integer.parseInt(frontPhotoImg.getTag().toString()));
			intent_front.putStringArrayListExtra("BigImgUrlList", IMAGES);
			startActivity(intent_front);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the view and the model at once, before the server answers. The 406 reply then
	 * triggers a 404 reload so the screen matches the server.
	 */
	private void vehicleSetFree(boolean isFree)
	{
		vehicleStatusInit(isFree);

		NiuDataParser niuStatusDataParser = new NiuDataParser(406);
		niuStatusDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
		niuStatusDataParser.setData("isFree", isFree);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(406, this);
		niuAsyncHttp.doCommunicate(niuStatusDataParser.getData());
	}

	/**
	 * true 代表打开false代表关闭
	 * 
	 * @param isFree
	 */
	private void vehicleStatusInit(boolean isFree)
	{
		((TextView) findViewById(R.id.vehicleStatus_tv)).setTextColor(getResources().getColor(
				R.color.flag_white));
		ViewUtils.displayVehicleStatus((TextView) findViewById(R.id.vehicleStatus_tv), isFree);

		// Also writes the state into _vehicleInfo, so the next tap flips from the new value.
		if (isFree)
		{
			((TextView) findViewById(R.id.vehicleStatusDesc)).setText("正在接单中");
			((ImageView) findViewById(R.id.vehicleStatusBtn))
					.setImageResource(R.drawable.btn_boolean_true);

			_vehicleInfo.setFree(true);
		} else
		{
			((TextView) findViewById(R.id.vehicleStatusDesc)).setText("已停止接单");
			((ImageView) findViewById(R.id.vehicleStatusBtn))
					.setImageResource(R.drawable.btn_boolean_false);

			_vehicleInfo.setFree(false);
		}
	}

}
