/*
 * Copies RESP_CODE and RESP_DESC from the reply into a map without judging success, leaving the
 * caller to interpret the code.
 */
package com.lannora.ctj_android.parser;

import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class FinishAnswerParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {

		L.v("---------->>> jsonstr ", jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		// Both keys are required, so a reply without RESP_DESC throws JSONException even when
		// RESP_CODE is present.
		map.put("RESP_CODE", jsonObject.getString("RESP_CODE"));
		map.put("RESP_DESC", jsonObject.getString("RESP_DESC"));
		return map;
	}

}
