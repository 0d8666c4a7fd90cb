/*
 * Reduces a server reply to a success flag: true only when RESP_CODE is "0", "00" or "0000", and
 * false for any other code.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正确答案修改interface
 */
@SuppressWarnings("static-access")
public class AnswerChangeParser extends BaseParser<Boolean>{

	
	@Override
	public Boolean parseJSON(String jsonStr) throws JSONException {
		
		// Malformed text or an absent RESP_CODE throws JSONException instead of returning false.
		JSONObject jsonObject = new JSONObject(jsonStr);
		
		String respCode = jsonObject.getString("RESP_CODE");
		
		boolean result = false;
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
			
			result = true;
		}
		return result;
	}

}
