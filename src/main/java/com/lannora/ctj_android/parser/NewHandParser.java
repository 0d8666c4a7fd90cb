/*
 * Decodes the reply to a topic upload. On a success code the map gets RESP_CODE "0", RESP_DESC,
 * topicId and the added topics as SubjectTypeItemBean objects under add_list. On any other code it
 * holds only RESP_CODE "1".
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;
import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class NewHandParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {
		L.v("uploadREsult:" + jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if (respCode != null
				&& (respCode.equals("0") || respCode.equals("00") || respCode
						.equals("0000"))) {
			map.put("RESP_CODE", "0");
			map.put("RESP_DESC", jsonObject.getString("RESP_DESC"));
			map.put("topicId", jsonObject.getString("topicId"));

			// On success RESP_DESC, topicId and topicMainList must all be present; otherwise
			// JSONException aborts the parse and no map is returned.
			List<SubjectTypeItemBean> add_list = JSON.parseArray(
					jsonObject.getString("topicMainList"),
					SubjectTypeItemBean.class);
			map.put("add_list", add_list);
		} else {
			map.put("RESP_CODE", "1");
		}
		return map;
	}
}
