/*
 * Reads version-check data into a map under code, sysVersionNew and versionUrl, without testing
 * whether RESP_CODE means success.
 */
package com.lannora.ctj_android.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class UpdateInfoParser extends BaseParser<Map<String,Object>>{

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {
		
		Map<String,Object> map;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");

		if (respCode!=null){
			map = new HashMap<String,Object>();
			// The code is stored under the key code, not RESP_CODE, and sysVersionNew and
			// versionUrl must both be present or JSONException is thrown.
			map.put("code", jsonObject.getString("RESP_CODE"));
			map.put("sysVersionNew", jsonObject.getString("sysVersionNew"));
			map.put("versionUrl", jsonObject.getString("versionUrl"));
		}
		else{
			map = null;
		}
		
		return map;
	}
}
