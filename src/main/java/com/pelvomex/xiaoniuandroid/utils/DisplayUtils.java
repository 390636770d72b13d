/*
 * Builds display text for cities, money, masked IDs, cargo amounts and vehicles. Numbers pass
 * through toDecimal, which turns null, blank or unparsable input into null, so formatters return
 * "" (or "0" when bZero is set) instead of throwing. Cargo amounts go through getCountDesc for one
 * cargo and getAmountDesc for a list, both switching on kind; kind 2 is built from kinds 3 and 4,
 * with units added by amountDesc. Vehicle text joins non-empty parts with single spaces through
 * join.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CarAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CarInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAccount;
import com.pelvomex.xiaoniuandroid.model.ShipInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 显示文字：城市、金额、运量、车船等
 * 运量的 kind：1 货物名称，2 运量描述（重量或体积 + 件数，带单位，中间两个空格），3 重量或体积数，4 件数；
 * bZero 为 true 时没有的数显示为 0（列表中要当数字用）
 */
public class DisplayUtils {

	// 订单上依次显示的运量类型：委托、已调度、已提货、已签收
	private static final int[] ARR_AMOUNT_TYPE = { 2, 6, 7, 8 };

	/**
	 * Returns the shared array itself, so a caller changing an element changes it for every later
	 * caller.
	 */
	public static int[] getArrAmountType() {
		return ARR_AMOUNT_TYPE;
	}

	// 去掉省一级："广东省,深圳市,南山区" 得 "深圳市南山区"，只有一级时原样
	public static String getCityShortName(String cityName) {
		if (TextUtils.isEmpty(cityName))
			return "";
		String[] names = cityName.split(",");
		String shortName = "";
		// Starts at the second segment when there are several, so only the first is dropped; a
		// single segment is kept. Segments are trimmed and joined with no separator.
		for (int i = names.length > 1 ? 1 : 0; i < names.length; i++)
			shortName += names[i].trim();
		return shortName;
	}

	/**
	 * Uses toString, so numbers, BigDecimal and numeric strings all work; text such as "abc" gives
	 * null instead of throwing.
	 */
	private static BigDecimal toDecimal(Object num) {
		if (num == null)
			return null;
		String str = num.toString().trim();
		if (str.length() == 0)
			return null;
		try {
			return new BigDecimal(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// 保留 scale 位小数，如 (1200, 2) 得 "1200.00"；空值得 ""
	public static String getDecimalFormatStr(Object num, int scale) {
		BigDecimal d = toDecimal(num);
		// Rounds half up: (2.345, 2) gives "2.35"; toPlainString avoids exponent notation for very
		// large or very small values.
		return d == null ? "" : d.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	// 金额显示：千分位、两位小数，如 "1,200.00"；空值得 ""
	public static String getDecimalFormatStrDisplay(Object num) {
		BigDecimal d = toDecimal(num);
		// DecimalFormat rounds half even by default, so 2.345 shows as "2.34" here while
		// getDecimalFormatStr gives "2.35".
		return d == null ? "" : new DecimalFormat("#,##0.00").format(d);
	}

	// 去掉小数点后多余的 0，如 "30.50" 得 "30.5"，"30.0" 得 "30"
	public static String subZeroAndDot(String num) {
		BigDecimal d = toDecimal(num);
		// Non-numeric text is returned as given, and null becomes "".
		return d == null ? (num == null ? "" : num) : d.stripTrailingZeros().toPlainString();
	}

	/**
	 * With bZero, missing values become "0" so list columns can be used as numbers; any zero, such
	 * as "0.00", is written as "0".
	 */
	private static String number(Object num, boolean bZero) {
		BigDecimal d = toDecimal(num);
		if (d == null)
			return bZero ? "0" : "";
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	// 手机号中间四位隐藏
	public static String getMobile(String mobile) {
		// Input shorter than 7 characters is returned unchanged; an 11-digit number keeps its
		// first three and last four digits around four stars.
		if (mobile == null || mobile.length() < 7)
			return mobile;
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	// 身份证号只显示前 4 位和后 4 位
	public static String getIDNumber(String idNumber) {
		// An 18-character number shows 4 characters, 10 stars and 4 characters; 8 or fewer
		// characters are returned unchanged.
		if (idNumber == null || idNumber.length() <= 8)
			return idNumber;
		StringBuilder sb = new StringBuilder(idNumber.substring(0, 4));
		for (int i = 4; i < idNumber.length() - 4; i++)
			sb.append('*');
		return sb.append(idNumber.substring(idNumber.length() - 4)).toString();
	}

	// 使用的计价方式：指定的优先，没有时用货物自己的
	public static String getValuationMode(CargoInfo cargoInfo, String valuationMode) {
		// A null or empty override means the cargo's own mode is used.
		return TextUtils.isEmpty(valuationMode) ? cargoInfo.getValuationMode() : valuationMode;
	}

	private static boolean isLight(String valuationMode) {
		// Only the light mode uses volume; every other mode, including null, uses weight.
		return CargoInfo.VALUATION_MODE_LIGHT.equalsIgnoreCase(valuationMode);
	}

	// 运量的重量或体积数
	public static String getCount(AmountInfo amountInfo, String valuationMode) {
		if (amountInfo == null)
			return "";
		// Returns "" rather than "0" for a missing value, since bZero is false here.
		return number(isLight(valuationMode) ? amountInfo.getVolume() : amountInfo.getWeight(), false);
	}

	// 运量的重量或体积，带单位，如 "12.5吨"
	public static String getCountDesc(AmountInfo amountInfo, String valuationMode) {
		String count = getCount(amountInfo, valuationMode);
		if (count.length() == 0)
			return "";
		String unit = isLight(valuationMode) ? amountInfo.getVolumeUnit() : amountInfo.getWeightUnit();
		// Falls back to m³ for volume or 吨 for weight when the record has no unit; an empty count
		// gives "" with no unit.
		return count + (unit != null ? unit : isLight(valuationMode) ? "m³" : "吨");
	}

	public static String getCountDesc(CargoInfo cargoInfo, int bizType, int kind, boolean bZero) {
		return getCountDesc(cargoInfo, bizType, kind, bZero, cargoInfo.getValuationMode());
	}

	public static String getCountDesc(CargoInfo cargoInfo, int bizType, int kind, boolean bZero, String valuationMode) {
		// Resolves the mode once and passes it into the recursive calls, so kinds 3 and 4 use the
		// same mode as kind 2.
		String mode = getValuationMode(cargoInfo, valuationMode);
		switch (kind) {
		case 1:
			return cargoInfo.getCargoName() == null ? "" : cargoInfo.getCargoName();
		case 2:
			// With units 吨 and 件, weight 12.5 and quantity 100 give "12.5吨  100件"; with bZero true
			// and no values, "0吨  0件".
			return amountDesc(getCountDesc(cargoInfo, bizType, 3, bZero, mode), cargoInfo.getAmoutDescUnit(bizType, mode),
					getCountDesc(cargoInfo, bizType, 4, bZero, mode), cargoInfo.getDisplayQuantityUnit(bizType));
		case 3:
			return number(cargoInfo.getWorV(bizType, mode), bZero);
		case 4:
			return number(cargoInfo.getDisplayQuantity(bizType), bZero);
		}
		// Any other kind gives "".
		return "";
	}

	private static String amountDesc(String worv, String worvUnit, String quantity, String quantityUnit) {
		// Each part appears only when it has a number, so a missing weight leaves just the
		// quantity, with no leading spaces.
		String desc = worv.length() > 0 ? worv + worvUnit : "";
		if (quantity.length() > 0)
			desc += (desc.length() > 0 ? "  " : "") + quantity + quantityUnit;
		return desc;
	}

	public static String getAmountDesc(ArrayList<CargoInfo> arrCargoInfo, int bizType, int kind, boolean bZero) {
		return getAmountDesc(arrCargoInfo, bizType, kind, bZero, null);
	}

	// 多个货物合计：名称以 "、" 连接，数量相加，单位取第一个货物的
	public static String getAmountDesc(ArrayList<CargoInfo> arrCargoInfo, int bizType, int kind, boolean bZero,
			String valuationMode) {
		if (arrCargoInfo == null || arrCargoInfo.size() == 0)
			return "";
		// A single cargo goes to getCountDesc with the override as given, so without an override
		// it uses its own mode.
		if (arrCargoInfo.size() == 1)
			return getCountDesc(arrCargoInfo.get(0), bizType, kind, bZero, valuationMode);
		CargoInfo first = arrCargoInfo.get(0);
		// With several cargos, the mode and the units come from the first cargo and apply to all
		// of them.
		String mode = getValuationMode(first, valuationMode);
		switch (kind) {
		case 1:
			String names = "";
			for (CargoInfo cargoInfo : arrCargoInfo)
				names += (names.length() > 0 ? "、" : "") + getCountDesc(cargoInfo, bizType, 1, bZero, mode);
			return names;
		case 2:
			return amountDesc(getAmountDesc(arrCargoInfo, bizType, 3, bZero, mode), first.getAmoutDescUnit(bizType, mode),
					getAmountDesc(arrCargoInfo, bizType, 4, bZero, mode), first.getDisplayQuantityUnit(bizType));
		case 3:
		case 4:
			BigDecimal total = null;
			for (CargoInfo cargoInfo : arrCargoInfo) {
				// Each cargo is read with bZero false, so missing values are skipped rather than
				// added as 0; 12.5 and 3 give "15.5", and when none has a value the result is ""
				// or "0" depending on bZero.
				BigDecimal d = toDecimal(getCountDesc(cargoInfo, bizType, kind, false, mode));
				if (d != null)
					total = total == null ? d : total.add(d);
			}
			return number(total, bZero);
		}
		return "";
	}

	// 调度货物说明，如 "调度货物：钢材 12.5吨  100件；木材 3m³。"
	public static String getCargoDesc(ArrayList<CargoInfo> arrCargoInfo, int bizType, boolean bZero, String valuationMode) {
		if (arrCargoInfo == null || arrCargoInfo.size() == 0)
			return "";
		String desc = "";
		for (CargoInfo cargoInfo : arrCargoInfo) {
			// Passes the override through unresolved, so without one each cargo uses its own mode,
			// unlike getAmountDesc, which uses the first cargo's mode for all.
			desc += (desc.length() > 0 ? "；" : "") + getCountDesc(cargoInfo, bizType, 1, bZero, valuationMode) + " "
					+ getCountDesc(cargoInfo, bizType, 2, bZero, valuationMode);
		}
		return "调度货物：" + desc + "。";
	}

	// 货物清单（GoodsAccountActivity 的 "GoodsAccounts"）
	public static Serializable BuilderGoodsAccountData(ArrayList<CargoInfo> arrCargoInfo, int bizType) {
		return BuilderGoodsAccountData(arrCargoInfo, bizType, null);
	}

	/**
	 * Returns an ArrayList of GoodsAccount typed as Serializable; a null list gives an empty one,
	 * and bZero is false so missing numbers are left out of the text.
	 */
	public static Serializable BuilderGoodsAccountData(ArrayList<CargoInfo> arrCargoInfo, int bizType, String valuationMode) {
		ArrayList<GoodsAccount> list = new ArrayList<GoodsAccount>();
		if (arrCargoInfo != null) {
			for (CargoInfo cargoInfo : arrCargoInfo) {
				GoodsAccount goodsAccount = new GoodsAccount();
				goodsAccount.setGoodsAccountName(getCountDesc(cargoInfo, bizType, 1, false, valuationMode));
				goodsAccount.setGoodsAccountAmountDesc(getCountDesc(cargoInfo, bizType, 2, false, valuationMode));
				list.add(goodsAccount);
			}
		}
		return list;
	}

	private static String join(String... parts) {
		String desc = "";
		for (String part : parts) {
			// Null and empty parts are skipped, so missing fields leave no double spaces.
			if (!TextUtils.isEmpty(part))
				desc += (desc.length() > 0 ? " " : "") + part;
		}
		return desc;
	}

	private static String tonnage(String tonnage) {
		// Trailing zeros are removed before the unit: "30.0" gives "30吨", and an empty value gives
		// "".
		return TextUtils.isEmpty(tonnage) ? "" : subZeroAndDot(tonnage) + "吨";
	}

	// 车船说明：车牌/船号 车型/船型 车长/分区 吨位
	public static String getVehicleDesc(VehicleAbstractInfo2 info) {
		if (info == null)
			return "";
		// Car details win over ship details when both exist; the nested code is preferred, with
		// the summary's own code as the fallback.
		if (info.getCarInfo() != null) {
			CarInfo car = info.getCarInfo();
			return join(car.getVehicleCode() != null ? car.getVehicleCode() : info.getVehicleCode(), car.getType(),
					car.getLength(), tonnage(car.getTonnage()));
		}
		if (info.getShipInfo() != null) {
			ShipInfo ship = info.getShipInfo();
			return join(ship.getVehicleCode() != null ? ship.getVehicleCode() : info.getVehicleCode(), ship.getType(),
					ship.getZone(), tonnage(ship.getTonnage()));
		}
		// Without car or ship details only the code is shown, or "" when it is null.
		return info.getVehicleCode() == null ? "" : info.getVehicleCode();
	}

	// 车船简要说明：车牌/船号 吨位
	public static String getVehicleSampleDesc(VehicleAbstractInfo2 info) {
		if (info == null)
			return "";
		// Uses the summary's own code only, unlike getVehicleDesc, which prefers the nested code.
		String tonnage = info.getCarInfo() != null ? info.getCarInfo().getTonnage()
				: info.getShipInfo() != null ? info.getShipInfo().getTonnage() : null;
		return join(info.getVehicleCode(), tonnage(tonnage));
	}

	// 用车需求：车（1071000）为车型 车长 吨位，船为船型 分区 吨位
	public static String getVehicleNeedsDesc(VehicleNeedsInfo info) {
		if (info == null)
			return "";
		// Any mode other than 1071000, including null, is treated as a ship.
		if ("1071000".equalsIgnoreCase(info.getVehicleMode())) {
			CarAbstractInfo car = info.getCarAbstractInfo();
			return car == null ? "" : join(car.getType(), car.getLength(), tonnage(car.getTonnage()));
		}
		ShipInfo ship = info.getShipAbstractInfo();
		return ship == null ? "" : join(ship.getType(), ship.getZone(), tonnage(ship.getTonnage()));
	}
}
