/*
 * Holds one process-wide SqliteHelper, created on first request from the application instance with
 * SqliteHelper's name and version. The getter is synchronized, so concurrent first calls create
 * only one helper.
 */
package com.lannora.ctj_android.db;

import com.lannora.ctj_android.CTJApp;

public class DataBaseManager {

	private static final DataBaseManager DBMANAGER = new DataBaseManager();
	private SqliteHelper sqliteHelper = null;

	private DataBaseManager() {

	}

	public static DataBaseManager getInstance() {
		return DBMANAGER;
	}

	/***
	 * 取得数据库帮助类
	 * 
	 * @return SqliteHelper
	 */
	public synchronized SqliteHelper getSqliteHelper() {
		if (sqliteHelper == null) {
			sqliteHelper = new SqliteHelper(CTJApp.getInstance(),
					SqliteHelper.DATABASE_NAME, null, SqliteHelper.DATABASE_VERSION);
		}

		return sqliteHelper;
	}

	public static void close() {

	}

}
