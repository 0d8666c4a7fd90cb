/*
 * Plain data holder for one district: its code, its name, the code of its city and an update time.
 * All are strings with getters and setters and no checks.
 */
package com.lannora.ctj_android.bean;

/**
 * A district (areaCodeList).
 */
public class District extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String areaCode;
	private String areaName;
	/**
	 * Same name and type as City.cityCode, so a district can be matched to a City by equal codes.
	 */
	private String cityCode;
	private String updateTime;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
