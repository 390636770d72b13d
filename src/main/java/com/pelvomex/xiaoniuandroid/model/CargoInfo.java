/*
 * Cargo with a name, type, valuation mode and a list of AmountInfo entries keyed by business type.
 * Setters reach an entry through obtainAmount, which reuses an untyped (type 0) entry or appends a
 * new one, and they parse numbers out of free text. Getters look entries up by type and format
 * numbers without trailing zeros, or fall back to default units. The valuation mode decides
 * whether the weight-or-volume value is volume (light goods) or weight (every other mode).
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 货物：每种运量业务类型（amountBizType）一条 AmountInfo
 */
public class CargoInfo implements Serializable {
	/**
	 * Valuation codes are compared ignoring case; only LIGHT changes behaviour in this class, and
	 * any other value means weight.
	 */
	public static final String	VALUATION_MODE_LIGHT		= "1161000";	// 轻货，按体积
	public static final String	VALUATION_MODE_HEAVY		= "1161010";	// 重货，按重量
	public static final String	VALUATION_MODE_DEADWEIGHT	= "1161020";	// 按载重
	private String					cargoID;			// 货物ID
	private String					cargoName;			// 货物名称
	private String					goodTypeVal;		// 货物类型
	private String					valuationMode;		// 计价方式
	/**
	 * Can be set to null through setArrAmountInfo; findAmount and obtainAmount handle null.
	 */
	private ArrayList<AmountInfo>	arrAmountInfo = new ArrayList<AmountInfo>();	// 各业务类型的运量

	public void setCargoID(String cargoID) {
		this.cargoID = cargoID;
	}
	public String getCargoName() {
		return cargoName;
	}
	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}
	public String getGoodTypeVal() {
		return goodTypeVal;
	}
	public String getValuationMode() {
		return valuationMode;
	}
	public void setValuationMode(String valuationMode) {
		this.valuationMode = valuationMode;
	}
	public ArrayList<AmountInfo> getArrAmountInfo() {
		return arrAmountInfo;
	}
	public void setArrAmountInfo(ArrayList<AmountInfo> arrAmountInfo) {
		this.arrAmountInfo = arrAmountInfo;
	}

	/**
	 * The first entry with a matching type wins; later entries with the same type are never
	 * reached.
	 */
	private AmountInfo findAmount(int bizType) {
		if (arrAmountInfo != null) {
			for (AmountInfo amountInfo : arrAmountInfo) {
				if (amountInfo.getAmountBizType() == bizType) {
					return amountInfo;
				}
			}
		}
		return null;
	}

	// 取该类型的运量；没有时用未设类型的那条，再没有就新建，单位从 from 复制
	private AmountInfo obtainAmount(int bizType, AmountInfo from) {
		// Example: the list holds one entry with type 0, and obtainAmount(2, null) finds nothing
		// for 2. It takes the type 0 entry and retags it 2, so a later findAmount(0) no longer
		// finds it.
		AmountInfo amountInfo = findAmount(bizType);
		if (amountInfo == null) {
			amountInfo = findAmount(0);
			if (amountInfo == null) {
				amountInfo = new AmountInfo();
				if (arrAmountInfo == null) {
					arrAmountInfo = new ArrayList<AmountInfo>();
				}
				arrAmountInfo.add(amountInfo);
			}
			amountInfo.setAmountBizType(bizType);
		}
		// Units are copied only from a different object; passing the entry itself skips the copy.
		if (from != null && from != amountInfo) {
			copyUnits(amountInfo, from);
		}
		return amountInfo;
	}

	// 文本里的第一个数，如 "12.5 吨" 得 12.5；没有数时为 0
	private static double parseNumber(String text) {
		// A sign is allowed and only the first number counts, so "1,200" gives 1.
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(text == null ? "" : text);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	// 去掉多余的 0，如 2.50 得 "2.5"，3.0 得 "3"
	private static String format(Double value) {
		if (value == null) {
			return "";
		}
		// Going through toString keeps the decimal as printed, so 0.1 gives "0.1".
		// stripTrailingZeros plus toPlainString turns 100.0 into "100" rather than exponent form.
		return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
	}

	public boolean haveAmountBizType(int bizType) {
		return findAmount(bizType) != null;
	}

	/**
	 * 返回该类型运量的副本，没有时为 null
	 */
	public AmountInfo getAmountInfo(int bizType) {
		AmountInfo amountInfo = findAmount(bizType);
		if (amountInfo == null) {
			return null;
		}
		// Fields are copied into a new object, so edits to the result do not change this cargo.
		AmountInfo copy = new AmountInfo();
		copy.setAmountBizType(bizType);
		copy.setWeight(amountInfo.getWeight());
		copy.setVolume(amountInfo.getVolume());
		copy.setQuantity(amountInfo.getQuantity());
		copyUnits(copy, amountInfo);
		return copy;
	}

	private static void copyUnits(AmountInfo to, AmountInfo from) {
		to.setWeightUnit(from.getWeightUnit());
		to.setWeightUnitID(from.getWeightUnitID());
		to.setVolumeUnit(from.getVolumeUnit());
		to.setVolumeUnitID(from.getVolumeUnitID());
		to.setQuantityUnit(from.getQuantityUnit());
		to.setQuantityUnitID(from.getQuantityUnitID());
	}

	/**
	 * 把 fromType 的运量复制为 toType（已有则覆盖）
	 */
	public void copyAmount(int fromType, int toType) {
		// With no source entry nothing happens. An existing target is overwritten in place, units
		// included.
		AmountInfo from = findAmount(fromType);
		if (from == null) {
			return;
		}
		AmountInfo to = findAmount(toType);
		if (to == null) {
			to = new AmountInfo();
			to.setAmountBizType(toType);
			arrAmountInfo.add(to);
		}
		to.setWeight(from.getWeight());
		to.setVolume(from.getVolume());
		to.setQuantity(from.getQuantity());
		copyUnits(to, from);
	}

	public void setQuantity(int bizType, String quantity) {
		// The cast truncates, so "3.9 件" stores 3; text with no number stores 0, not null.
		obtainAmount(bizType, null).setQuantity((long) parseNumber(quantity));
	}

	public void setVolume(int bizType, String volume) {
		obtainAmount(bizType, null).setVolume(parseNumber(volume));
	}

	public void setWeight(int bizType, String weight) {
		obtainAmount(bizType, null).setWeight(parseNumber(weight));
	}

	public void setQuantity(int bizType, AmountInfo from, String quantity) {
		// Null text leaves the quantity null, unlike setQuantity(int, String), which stores 0.
		obtainAmount(bizType, from).setQuantity(quantity == null ? null : (long) parseNumber(quantity));
	}

	public void setQuantity(int bizType, AmountInfo from, Long quantity) {
		obtainAmount(bizType, from).setQuantity(quantity);
	}

	/**
	 * 轻货写体积，其余写重量
	 */
	public void setAmountWorV(int bizType, AmountInfo from, Double value, String valuationMode) {
		AmountInfo amountInfo = obtainAmount(bizType, from);
		// A null value clears whichever field is chosen.
		if (VALUATION_MODE_LIGHT.equalsIgnoreCase(valuationMode)) {
			amountInfo.setVolume(value);
		} else {
			amountInfo.setWeight(value);
		}
	}

	/**
	 * Gives "" when the type has no entry or when the chosen value is null.
	 */
	public String getWorV(int bizType, String valuationMode) {
		AmountInfo amountInfo = findAmount(bizType);
		if (amountInfo == null) {
			return "";
		}
		return format(VALUATION_MODE_LIGHT.equalsIgnoreCase(valuationMode) ? amountInfo.getVolume() : amountInfo.getWeight());
	}

	/**
	 * Uses this cargo's own valuationMode.
	 */
	public String getAmountWorV(int bizType) {
		return getWorV(bizType, valuationMode);
	}

	public String getAmountWorVUnit(int bizType) {
		return getAmoutDescUnit(bizType, valuationMode);
	}

	public String getAmoutDescUnit(int bizType, String valuationMode) {
		// Uses the same rule as getWorV: the volume unit for light goods, the weight unit for
		// every other mode.
		return VALUATION_MODE_LIGHT.equalsIgnoreCase(valuationMode) ? getDisplayVolumeUnit(bizType) : getDisplayWeightUnit(bizType);
	}

	public String getDisplayQuantity(int bizType) {
		AmountInfo amountInfo = findAmount(bizType);
		return amountInfo == null || amountInfo.getQuantity() == null ? "" : amountInfo.getQuantity().toString();
	}

	// 单位未设时显示 m³、吨、件
	public String getDisplayVolumeUnit(int bizType) {
		AmountInfo amountInfo = findAmount(bizType);
		// When the entry or its unit is missing, defaults to m³; the weight and quantity versions
		// default to 吨 and 件.
		return amountInfo == null || amountInfo.getVolumeUnit() == null ? "m³" : amountInfo.getVolumeUnit();
	}

	public String getDisplayWeightUnit(int bizType) {
		AmountInfo amountInfo = findAmount(bizType);
		return amountInfo == null || amountInfo.getWeightUnit() == null ? "吨" : amountInfo.getWeightUnit();
	}

	public String getDisplayQuantityUnit(int bizType) {
		AmountInfo amountInfo = findAmount(bizType);
		return amountInfo == null || amountInfo.getQuantityUnit() == null ? "件" : amountInfo.getQuantityUnit();
	}
}
