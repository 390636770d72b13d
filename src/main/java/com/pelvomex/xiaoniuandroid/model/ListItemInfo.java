/*
 * List row whose six values are set once by the constructor, with no setters. It holds an ID, a
 * type, a display value, a description, an image URL and whether to show the detail arrow.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 列表项：类型、值、描述、图片
 */
public class ListItemInfo implements Serializable {
	private String itemID;			// 项ID
	private String itemType;		// 项类型
	private String itemValue;		// 显示值
	private String itemDesc;		// 描述
	private String itemImgUrl;		// 图片地址
	private boolean showDetailImg;	// 是否显示详情箭头

	/**
	 * Arguments are stored as given, with no null checks, so a missing image URL or description
	 * stays null.
	 */
	public ListItemInfo(String itemID, String itemType, String itemValue, String itemDesc, String itemImgUrl, boolean showDetailImg) {
		this.itemID = itemID;
		this.itemType = itemType;
		this.itemValue = itemValue;
		this.itemDesc = itemDesc;
		this.itemImgUrl = itemImgUrl;
		this.showDetailImg = showDetailImg;
	}

	public String getItemID() {
		return itemID;
	}
	public String getItemType() {
		return itemType;
	}
	public String getItemValue() {
		return itemValue;
	}
	public String getItemDesc() {
		return itemDesc;
	}
	public String getItemImgUrl() {
		return itemImgUrl;
	}
	public boolean isShowDetailImg() {
		return showDetailImg;
	}
}
