/*
 * Parses tdUserSubjecttypeList into SubjectTypeBean objects when RESP_CODE is "0", "00" or "0000".
 * Any other code returns the empty list created up front.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.SubjectTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class TopicListParser extends BaseParser<List<SubjectTypeBean>>{

	@Override
	public List<SubjectTypeBean> parseJSON(String jsonStr)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		List<SubjectTypeBean> topicList = new ArrayList<SubjectTypeBean>();
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			String topicStr = jsonObject.getString("tdUserSubjecttypeList");
			// This replaces the preset empty list with fastjson's result, and a success reply
			// lacking the key throws JSONException instead.
			topicList = JSON.parseArray(topicStr,SubjectTypeBean.class);
		}
		
		return topicList;
	}

}
