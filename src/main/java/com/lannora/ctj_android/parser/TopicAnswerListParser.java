/*
 * Wraps the Topic beans parsed from topicMainList in a map when the code signals success. On any
 * other code the map comes back empty, with no RESP_CODE entry.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class TopicAnswerListParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		// This initial list is only replaced, never stored, so on failure the map has no
		// topicMainList key at all.
		List<Topic> topicList = new ArrayList<Topic>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			String topicStr = jsonObject.getString("topicMainList");
			topicList = JSON.parseArray(topicStr, Topic.class);
			map.put("topicMainList", topicList);
		}
		return map;
	}

}
