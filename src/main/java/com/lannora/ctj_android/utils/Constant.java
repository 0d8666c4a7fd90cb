/*
 * Gathers shared constants used across the app: status codes, keys for preferences and server
 * responses, storage paths, subject and exam-type labels, and a list of test image addresses.
 */
package com.lannora.ctj_android.utils;

import android.os.Environment;

/*********
 * 常量类(整个APP所有常量请在此集中管理)
 **********
 */
public class Constant {
	//HTTP错误信息
	public static final int NET_FAILED = 1;
	/**
	 * Success is 0 and failure is 1 for both network results and saves, so NET_FAILED and SAVEFAIL
	 * share a value.
	 */
	public static final int SUCCESS = 0;
	public static final int SAVEFAIL = 1;
	public static final int SAVESUCCESS = 0;
	
	/**
	 * Keys for error and response code and description values; each string equals its constant
	 * name.
	 */
	public static final String ERROR_CODE 		= "ERROR_CODE";
	public static final String RESP_CODE 		= "RESP_CODE";
	public static final String RESP_DESC 		= "RESP_DESC";
	
	//字符集
	public static final String CHARSET = "UTF-8";
	//客户端接口版本号
	public static final String ver = "0.9";
	//终端类型
	public static final String os = "android";
	//appkey
	public static final String appkey = "YOUR_APP_KEY";

	public static final String CTJ_SHAREDPREFERENCES = "CTJ_SHAREDPREFERENCES";
	public static final String IS_COPY_ADDRESS_DB = "IS_COPY_ADDRESS_DB";
	public static final String IS_COPY_ALL_SUBJECT_DATA = "IS_COPY_ALL_SUBJECT_DATA";
	public static final String ONLY_WIFI_UPLOADIMAGE = "noly_wifi_uploadImage";
	public static final int MAXHANDPICSIZE = 5;
	
	//图片保存路径
	public static final String SDCARD_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/CTJ_Android/images/";
	/**
	 * Unlike the other two paths, this one sits under the download cache directory rather than
	 * external storage. Each path ends in a slash, so a file name can be appended directly.
	 */
	public static final String CACHE_IMG_PATH = Environment.getDownloadCacheDirectory().getPath() + "/CTJ_Android/images/";
	public static final String APP_UPDATE_PATH = Environment.getExternalStorageDirectory().getPath() + "/CTJ_Android/update/";
	public static final String USERNAME = "user_name";
	public static final String PASSWD = "password";
	
	/**
	 * Grasp flags are stored as the strings "1" and "0", not as booleans.
	 */
	public static final String HASGRASP = "1";
	public static final String HASNOTGRASP = "0";
	
	/**
	 * Zero success codes of one to four digits, so a check can accept "0", "00", "000" or "0000".
	 */
	public static final String OK_CODE1 = "0";
	public static final String OK_CODE2 = "00";
	public static final String OK_CODE3 = "000";
	public static final String OK_CODE4 = "0000";
	
	/**
	 * CODE, VERSION and DOWNURL are the preference keys VersionService uses to store the update
	 * check result. CODE's value "code" is also the response map key it reads.
	 */
	public static final String CODE					="code";
	public static final String VERSION 				= "version";
	public static final String DOWNURL 				= "down_apk_url";
	
	//答案内容前缀以A开始，错误类型答案前缀已T开始
	public static final String ANSWERBEGIN = "A";//答案内容前缀
	public static final String ERRORBEGIN = "T";//错误类型前缀
	
	/*学科*/
	public static final String YUWEN = "语文";
	public static final String DILI = "地理";
	public static final String YINGYU = "英语";
	public static final String JIHE = "几何";
	public static final String WULI = "物理";
	public static final String HUAXUE = "化学";
	public static final String SHUXUE = "数学";
	//考试类型(练习／考试)
	public static final String PRACTISE = "练习";
	public static final String EXAM = "考试";
	//全部
	public static final String ALL = "全部";
	//测试图片
	public static final String[] IMAGES = { "http://192.168.1.105:8080/SMSStationMobileWeb/image/first.png",
											"http://192.168.1.105:8080/SMSStationMobileWeb/image/five.png",
											"http://192.168.1.105:8080/SMSStationMobileWeb/image/four.png",
											"http://192.168.1.105:8080/SMSStationMobileWeb/image/six.png",
											"http://b.hiphotos.baidu.com/image/w%3D2048/sign=430ed703ca95d143da76e32347c88302/dbb44aed2e738bd4b2b58931a38b87d6277ff91d.jpg",
											"http://b.hiphotos.baidu.com/image/w%3D2048/sign=430ed703ca95d143da76e32347c88302/dbb44aed2e738bd4b2b58931a38b87d6277ff91d.jpg"}; 
	//地址数据库
	public static final String ADDRESS_DB = "ailk_sa.db";
	
	public static final String AOYU = "奥语";
	public static final String AOSHU = "奥数";
	
}
