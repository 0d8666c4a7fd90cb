/*
 * Reports whether a personal-info change succeeded by returning the literal "OK" for RESP_CODE
 * "0", "00" or "0000" and null for any other code, so callers test for null.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePerInfoParser extends BaseParser<String> {

	@Override
	public String parseJSON(String jsonStr) throws JSONException {
		
		JSONObject jsonObject =  new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			return "OK";
		}
		else
		{
			return null;
		}
	}
}
