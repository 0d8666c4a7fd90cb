/*
 * Plain data holder for one province: its code, its name and an update time. All are strings with
 * no checks.
 */
package com.lannora.ctj_android.bean;

/**
 * A province (provCodeList).
 */
public class Province extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * City carries a field with the same name, provCode.
	 */
	private String provCode;
	private String provName;
	private String updateTime;

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
