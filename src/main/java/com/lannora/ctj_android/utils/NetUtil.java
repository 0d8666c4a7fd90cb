/*
 * Keeps a shared set of request headers, a blocking form POST that turns a JSON reply into a
 * parsed object or an ErrorResponse, and a connectivity check. post runs on the caller's thread
 * and can block until a reply arrives or a 30-second limit is hit. hasNetwork both reports the
 * state and shows a toast when no network is available.
 */
package com.lannora.ctj_android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.ErrorResponse;
import com.lannora.ctj_android.bean.RequestVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

	/**
	 * Ten slots that stay null until initBaseHeader fills them.
	 */
	public static BasicHeader[] headers = new BasicHeader[10];
	/**
	 * Overwrites all ten slots on every call, so a later call replaces earlier values. The three
	 * user fields are set to empty strings.
	 */
	public static void initBaseHeader(Context mContext,String udid,String osVersion,String sourceid){
		headers[0] = new BasicHeader("Appkey", "YOUR_APP_KEY");
		headers[1] = new BasicHeader("Udid",udid);
		headers[2] = new BasicHeader("Os","android");
		headers[3] = new BasicHeader("Osversion",osVersion);
		headers[4] = new BasicHeader("Appversion",CommonUtil.getCurrentVersion(mContext));
		headers[5] = new BasicHeader("Sourceid",sourceid);
		headers[6] = new BasicHeader("Ver","0.9");
		headers[7] = new BasicHeader("Userid","");
		headers[8] = new BasicHeader("Usersession","");
		headers[9] = new BasicHeader("Unique","");
		
	}
	
	public static Object post(Context mContext, RequestVo requestVo, String IpAddress, String Port) {
		DefaultHttpClient client = new DefaultHttpClient();
		String baseUrl = "http://" + IpAddress + ":" + Port;
		L.v("URL:", baseUrl + mContext.getString(requestVo.requestUrl));
		HttpPost post = new HttpPost(baseUrl + mContext.getString(requestVo.requestUrl));
		HttpParams params = new BasicHttpParams();
		// Sets 30-second limits both for connecting and for waiting on socket reads.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		post.setParams(params);
		try {
			// Without requestDataMap the POST has no body. Otherwise each entry becomes a UTF-8
			// form field, so an entry a mapped to x y is sent as a=x+y.
			if (null != requestVo.requestDataMap) {
				Map<String, String> requestDataMap = requestVo.requestDataMap;
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				Iterator<Map.Entry<String, String>> it = requestDataMap.entrySet().iterator();
				while (it.hasNext()) {
					BasicNameValuePair nvp = null;
					Map.Entry<String, String> entry = it.next();
					nvp = new BasicNameValuePair(entry.getKey(), entry.getValue());
					nvps.add(nvp);
				}
				HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				post.setEntity(entity);
			}

			HttpResponse response = client.execute(post);
			// Any other status skips the body and falls through to return null.
			if (200 == response.getStatusLine().getStatusCode()) {
				String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				L.v(NetUtil.class.getSimpleName(), json);
				try {
					Object object = requestVo.jsonParser.parseJSON(json);
					// 解析后的对象为空，判定是否为错误代码返回，尝试获取"RESP_CODE"节点信息，解析并返回ErrorResponse
					if (null == object) {
						// getString throws JSONException when RESP_CODE or RESP_DESC is absent,
						// and the catch below turns that into a null result.
						JSONObject responseObj = new JSONObject(json);
						String resp_code = responseObj.getString("RESP_CODE");
						String resp_desc = responseObj.getString("RESP_DESC");
						// An empty RESP_CODE returns the null parse result instead of an
						// ErrorResponse.
						if (!TextUtils.isEmpty(resp_code)) {
							ErrorResponse errResponse = new ErrorResponse();
							errResponse.setRespCode(resp_code);
							errResponse.setRespDesc(resp_desc);
							return errResponse;
						}
					}
					return object;
				} catch (JSONException e) {
					L.e(NetUtil.class.getSimpleName() + e.getLocalizedMessage());
				}
			}
		} catch (ClientProtocolException e) {
			L.e(NetUtil.class.getSimpleName() + e.getLocalizedMessage());
		} catch (IOException e) {
			L.e(NetUtil.class.getSimpleName() + e.getLocalizedMessage());
		}
		return null;
	}
	
	/**
	 * Shows the net_error toast when there is no active or available network, so it must be called
	 * on a thread that can show a Toast.
	 */
	public static boolean hasNetwork(Context context) {
		boolean result = false;
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo = con.getActiveNetworkInfo();
		if (workinfo == null || !workinfo.isAvailable()) {
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
}
