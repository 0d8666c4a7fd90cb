/*
 * Extracts the user's subject types from tdUserSubjecttypeList on a successful reply. On any other
 * RESP_CODE it returns a new empty ArrayList, so a failed reply gives an empty list rather than
 * null.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.SubjectTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class ClassficationAddParser extends BaseParser<List<SubjectTypeBean>>{

	@Override
	public List<SubjectTypeBean> parseJSON(String jsonStr)
			throws JSONException {

		List<SubjectTypeBean> list;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			// The array is taken as text and deserialised by fastjson into SubjectTypeBean
			// objects.
			list = JSON.parseArray(jsonObject.getString("tdUserSubjecttypeList"), SubjectTypeBean.class);
		}
		else
		{
			list = new ArrayList<SubjectTypeBean>();
		}
		return list;
	}

}
