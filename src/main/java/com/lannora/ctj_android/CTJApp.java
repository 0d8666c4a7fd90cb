/*
 * Keeps app-wide state in the one Application object: the logged-in user, the current and previous
 * subject lists, a list of activities, and a bitmap handed between editing pages. onCreate stores
 * the instance for getInstance, so getInstance returns null until the platform has created the
 * application.
 */
package com.lannora.ctj_android;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.User;
import com.lannora.ctj_android.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类: 登录用户、科目列表及各页面共用的状态
 */
public class CTJApp extends Application {

	// 图片保存目录(以/结尾)
	public static String IMAGEPATH = Constant.SDCARD_IMG_PATH;
	// 图片保存目录的Uri前缀
	public static String IMAGEFILEPATH = "file://" + IMAGEPATH;

	/**
	 * Assigned only in onCreate and never cleared.
	 */
	private static CTJApp instance;

	/**
	 * Activities are only appended here; nothing in this class removes them.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();
	// 裁剪页与马赛克页之间传递的图片
	public Bitmap editBitmap;

	private User loginUser;
	private List<Subject> subjects;
	private List<Subject> oldSubjectList;

	public static CTJApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// mkdirs also creates any missing parent folders, so a nested IMAGEPATH works on first
		// launch.
		new File(IMAGEPATH).mkdirs();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public User getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(User loginUser) {
		this.loginUser = loginUser;
	}

	public List<Subject> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
	}

	public List<Subject> getOldSubjectList() {
		return oldSubjectList;
	}

	public void setOldSubjectList(List<Subject> oldSubjectList) {
		this.oldSubjectList = oldSubjectList;
	}
}
