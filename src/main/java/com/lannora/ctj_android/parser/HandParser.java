/*
 * Maps a reply into RESP_CODE, RESP_DESC, topicId and topic_list without testing the code first.
 * Every one of these fields must therefore be present, even on failure, or JSONException is
 * thrown.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.Topic;
import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class HandParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {
		L.v("---------->>> jsonstr ", jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		map.put("RESP_CODE", jsonObject.getString("RESP_CODE"));
		map.put("RESP_DESC", jsonObject.getString("RESP_DESC"));
		map.put("topicId", jsonObject.getString("topicId"));

		// The server key is topicMainList, but the parsed Topic list is stored under topic_list,
		// and readers of the map must use that key.
		List<Topic> topic_list = JSON.parseArray(
				jsonObject.getString("topicMainList"), Topic.class);
		map.put("topic_list", topic_list);

		return map;
	}

}
