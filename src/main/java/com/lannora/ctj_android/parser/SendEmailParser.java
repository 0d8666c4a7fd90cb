/*
 * Turns a reply into a flag that is true only for RESP_CODE "0", "00" or "0000". A missing
 * RESP_CODE throws JSONException rather than returning false.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class SendEmailParser extends BaseParser<Boolean>{

	@Override
	public Boolean parseJSON(String jsonStr) throws JSONException {
		
		Boolean result = false;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			result = true;
		}
		return result;
	}
}
