/*
 * Reports the class name of the top activity in the most recent running task, asking
 * ActivityManager for at most one task.
 */
package com.lannora.ctj_android.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lannora.ctj_android.CTJApp;

import java.util.List;

/**
 * 应用状态工具
 */
public class AppUtil {

	// 当前最上层Activity的类名, 取不到时为空字符串
	public static String getTopActivityName() {
		ActivityManager am = (ActivityManager) CTJApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty string covers a null list, an empty list and a task without a top activity, so
		// callers can compare the result with equals and need no null check.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
