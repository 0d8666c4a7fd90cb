/*
 * Serves replies that carry no payload. It reduces RESP_CODE to a map holding "0" when the code is
 * "0", "00" or "0000" and "1" for any other value, so "0001" maps to "1".
 */
package com.lannora.ctj_android.parser;

import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class NoResContentParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {
		L.v(jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
			map.put("RESP_CODE", "0");
		}
		else{
			map.put("RESP_CODE", "1");
		}
		
		return map;
	}
}
