/*
 * Copies RESP_CODE, RESP_DESC and imageId into a map as given, with no success check. A reply
 * missing any of the three, such as a failure reply without imageId, throws JSONException.
 */
package com.lannora.ctj_android.parser;

import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {
		L.v("---------->>> jsonstr ", jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		map.put("RESP_CODE", jsonObject.getString("RESP_CODE"));
		map.put("RESP_DESC", jsonObject.getString("RESP_DESC"));
		map.put("imageId", jsonObject.getString("imageId"));

		return map;
	}

}
