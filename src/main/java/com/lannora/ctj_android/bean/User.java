/*
 * Plain data holder for a user's account and profile fields, all strings with getters and setters
 * and no checks. CTJApp keeps the logged-in instance through setLoginUser and getLoginUser, so
 * every page reading it shares the same object.
 */
package com.lannora.ctj_android.bean;

/**
 * The logged-in user, as the server's tdUserInfoList gives it. province, city and area hold names; year holds the grade name.
 */
public class User extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	/**
	 * Kept as the string passed to the setter; nothing here transforms it.
	 */
	private String password;
	private String email;
	private String serialNumber;
	private String province;
	private String city;
	private String area;
	private String school;
	private String year;
	/**
	 * Separate from year. Setting one of the two grade fields leaves the other as it was.
	 */
	private String schoolGradeId;
	private String userImage;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getSchoolGradeId() {
		return schoolGradeId;
	}

	public void setSchoolGradeId(String schoolGradeId) {
		this.schoolGradeId = schoolGradeId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
}
