/*
 * Serializable holder for one cargo amount: weight, volume and piece count, each with a display
 * unit and a unit id, tagged by amountBizType. CargoInfo keeps one entry per business type and
 * reads or writes it by that tag. The boxed Double and Long fields can be null, which CargoInfo's
 * display methods show as an empty string.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 运量：重量、体积、件数及单位，amountBizType 为运量业务类型
 */
public class AmountInfo implements Serializable {
	/**
	 * Defaults to 0; CargoInfo treats an entry with type 0 as untyped and reuses it for the first
	 * type it writes.
	 */
	private int amountBizType;		// 运量业务类型
	private Double weight;			// 重量
	private String weightUnit;		// 重量单位
	private String weightUnitID;
	private Double volume;			// 体积
	private String volumeUnit;		// 体积单位
	private String volumeUnitID;
	private Long quantity;			// 件数
	private String quantityUnit;	// 件数单位
	private String quantityUnitID;

	public int getAmountBizType() {
		return amountBizType;
	}
	public void setAmountBizType(int amountBizType) {
		this.amountBizType = amountBizType;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	public String getWeightUnit() {
		return weightUnit;
	}
	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}
	public String getWeightUnitID() {
		return weightUnitID;
	}
	public void setWeightUnitID(String weightUnitID) {
		this.weightUnitID = weightUnitID;
	}
	public Double getVolume() {
		return volume;
	}
	public void setVolume(Double volume) {
		this.volume = volume;
	}
	public String getVolumeUnit() {
		return volumeUnit;
	}
	public void setVolumeUnit(String volumeUnit) {
		this.volumeUnit = volumeUnit;
	}
	public String getVolumeUnitID() {
		return volumeUnitID;
	}
	public void setVolumeUnitID(String volumeUnitID) {
		this.volumeUnitID = volumeUnitID;
	}
	public Long getQuantity() {
		return quantity;
	}
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}
	public String getQuantityUnit() {
		return quantityUnit;
	}
	public void setQuantityUnit(String quantityUnit) {
		this.quantityUnit = quantityUnit;
	}
	public String getQuantityUnitID() {
		return quantityUnitID;
	}
	public void setQuantityUnitID(String quantityUnitID) {
		this.quantityUnitID = quantityUnitID;
	}
}
