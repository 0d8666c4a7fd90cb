/*
 * Turns a server reply into the id of a newly added subject. It returns null when RESP_CODE is not
 * a success code.
 */
package com.lannora.ctj_android.parser;

import com.lannora.ctj_android.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class AddSubjectParser extends BaseParser<String>{

	@Override
	public String parseJSON(String jsonStr) throws JSONException {
		
		L.v(jsonStr);
		
		JSONObject jsonObject =  new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		
		String subjectId;
		// Only "0", "00" and "0000" count as success, so a code such as "000" or "1" yields null.
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			subjectId = jsonObject.getString("subjectId");
		}
		else
		{
			subjectId = null;
		}
		return subjectId;
	}

}
