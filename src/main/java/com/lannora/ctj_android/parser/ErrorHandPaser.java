/*
 * Pulls topicId out of a successful reply. Unlike the parsers that return null, it gives an empty
 * string for a failure code.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class ErrorHandPaser extends BaseParser<String>{

	@Override
	public String parseJSON(String jsonStr) throws JSONException {
		
		// This empty default is what any non-success RESP_CODE returns.
		String topicId = "";

		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if (respCode != null
				&& (respCode.equals("0") || respCode.equals("00") || respCode
						.equals("0000"))) {
			topicId = jsonObject.getString("topicId");
		}
		
		return topicId;
	}

}
