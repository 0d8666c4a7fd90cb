/*
 * Returns the subjects from a successful reply as Subject beans, or null when RESP_CODE is not a
 * success code.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.Subject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class SubjectListParser extends BaseParser<List<Subject>>{

	@Override
	public List<Subject> parseJSON(String jsonStr) throws JSONException {

		List<Subject> resultlist;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			// The key here is SubjectList with a capital S, unlike subjectList in LoginParser, and
			// org.json keys are case-sensitive.
			String subjectStr =  jsonObject.getString("SubjectList");
			resultlist = JSON.parseArray(subjectStr,Subject.class);
		}
		else
		{
			resultlist = null;
		}
		return resultlist;
	}

}
