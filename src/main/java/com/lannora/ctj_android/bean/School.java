/*
 * Plain data holder for one school: its code and name as strings, with getters and setters and no
 * checks.
 */
package com.lannora.ctj_android.bean;

/**
 * A school of an area (schoolCodeList).
 */
public class School extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String schoolCode;
	private String schoolName;

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
