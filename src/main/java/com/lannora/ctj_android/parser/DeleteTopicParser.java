/*
 * Normalises a topic-deletion reply into a map whose RESP_CODE is rewritten to "0" for success or
 * "-1" otherwise. On success the map also carries the remaining topics as SubjectTypeItemBean
 * objects under topicMainList.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class DeleteTopicParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if( respCode!= null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")) )
		{
			// All three server success codes collapse to "0", so callers compare against a single
			// value.
			map.put("RESP_CODE", "0");
			String topicStr = jsonObject.getString("topicMainList");
			List<SubjectTypeItemBean> topicList =  JSON.parseArray(topicStr, SubjectTypeItemBean.class);
			map.put("topicMainList", topicList);
		}
		else
		{
			// On failure the map holds only RESP_CODE, and topicMainList is absent rather than
			// empty.
			map.put("RESP_CODE", "-1");
		}
		return map;
	}

}
