/*
 * Holds the data for one recommended app, mapped from JSON through the JSONField names. The list
 * screen reads only the icon, banner, name, download count and package name.
 */
package com.fenrolia.ui.family;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrolia.utility.EscapeProguard;

/**
 * 推荐应用描述类
 *
 */

public final class DualFamilyItem implements EscapeProguard
{
	@JSONField(name = "colId")
	public  String colId;
	@JSONField(name = "appId")
	public  String appId;
	@JSONField(name = "appType")
	public  String appType;
	@JSONField(name = "appName")
	public  String appName;
	@JSONField(name = "appDesc")
	public  String appDesc;
	@JSONField(name = "appSize")
	public  String appSize;
	@JSONField(name = "iconUrl")
	public  String iconUrl;
	@JSONField(name = "banner")
	public  String banner;
	@JSONField(name = "price")
	public  String price;
	/**
	 * This is the only non-string field. The download count stays a string and is set directly as
	 * the row's text.
	 */
	@JSONField(name = "rating")
	public  float rating;
	@JSONField(name = "ctaBtn")
	public  String ctaBtn;
	@JSONField(name = "numDownload")
	public  String numDownload;
	@JSONField(name = "clickUrl")
	public  String clickUrl;
	@JSONField(name = "payout")
	public  String payout;
	@JSONField(name = "pkgName")
	public  String pkgName;

}
