/*
 * Extracts a code and its randomCodePath from a successful reply into a string map. It returns
 * null when RESP_CODE is not a success code.
 */
package com.lannora.ctj_android.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class RandCodeParser extends BaseParser<Map<String, String>>{

	@Override
	public Map<String, String> parseJSON(String jsonStr) throws JSONException {
		
		Map<String, String> result;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if (respCode!=null&&(respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
			// Both fields are read before the map is built, so if either is missing JSONException
			// is thrown and no partial map exists.
			String randomCodePath = jsonObject.getString("randomCodePath");
			String randomCode = jsonObject.getString("randomCode");
			result = new HashMap<String,String>();
			result.put("randomCodePath", randomCodePath);
			result.put("randomCode", randomCode);
        	
		}else{
			result = null;
		}
		return result;
	}

}
