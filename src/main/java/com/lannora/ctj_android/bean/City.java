/*
 * Plain data holder for one city: its code, its name, the code of its province and an update time.
 * All are strings with getters and setters and no checks.
 */
package com.lannora.ctj_android.bean;

/**
 * A city (cityCodeList).
 */
public class City extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String cityName;
	private String provCode;
	/**
	 * Stored as given; this class never parses it.
	 */
	private String updateTime;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
