/*
 * Returns the user's subject types from tdUserSubjecttypeList when RESP_CODE signals success, and
 * an empty list otherwise.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.SubjectTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class NewTopicListParser extends BaseParser<List<SubjectTypeBean>>{

	@Override
	public List<SubjectTypeBean> parseJSON(String jsonStr)
			throws JSONException {
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		// Starting from an empty list means a failed reply yields an empty list rather than null.
		// On success, fastjson's result replaces it.
		List<SubjectTypeBean> list = new ArrayList<SubjectTypeBean>();
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			String topicStr = jsonObject.getString("tdUserSubjecttypeList");
			list = JSON.parseArray(topicStr,SubjectTypeBean.class);
		}
		
		return list;
	}

}
