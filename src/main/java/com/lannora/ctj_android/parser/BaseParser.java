/*
 * Declares the contract every response parser fills in: parseJSON turns raw reply text into a
 * typed result T, while checkResponse offers a shared RESP_CODE test.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {
	
	public abstract T parseJSON(String jsonStr) throws JSONException;

	public String checkResponse(String jsonStr) throws JSONException
	{
		// Null, empty or all-blank text returns null without any parsing.
		if (jsonStr == null || "".equals(jsonStr.trim()))
			return null;
		
		JSONObject jsonObject = new JSONObject(jsonStr);

		String respCode = jsonObject.getString("RESP_CODE");
			
		// This check is stricter than the subclasses: only "00" passes, while "0" or "0000" give
		// null.
		if( respCode != null && respCode.equals("00"))
		{
			return respCode;
		}
		else
		{
			return null;
		}	
	}
}
