/*
 * Returns the userId field of a reply whose RESP_CODE is "0", "00" or "0000", and null for any
 * other code.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取userID解析
 */
@SuppressWarnings("static-access")
public class FindPwd1Parser extends BaseParser<String>{

	@Override
	public String parseJSON(String jsonStr) throws JSONException {

		String userId;
		
		JSONObject jsonObject =  new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			// A success reply that lacks userId throws JSONException instead of returning null.
			userId = jsonObject.getString("userId");
		}
		else
		{
			userId = null;
		}
		return userId;
	}

}
