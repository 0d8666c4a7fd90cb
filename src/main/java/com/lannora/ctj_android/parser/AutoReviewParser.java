/*
 * Unpacks a successful review reply into a map holding testName, testNo, outUrl and the topics
 * parsed into PaperContent beans. It returns null when RESP_CODE is not a success code.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class AutoReviewParser extends BaseParser<Map<String,Object>>{
	@Override
	public Map<String, Object> parseJSON(String jsonStr) throws JSONException {
		
		L.v(jsonStr);
		
		Map<String, Object> result;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if (respCode!=null&&(respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
            result = new HashMap<String, Object>();
			// Each getString throws JSONException if its key is absent, so a success reply missing
			// any of these four fields fails the whole parse rather than giving a partial map.
			result.put("testName", jsonObject.getString("testName"));
			result.put("testNo", jsonObject.getString("testNo"));
            result.put("outUrl", jsonObject.getString("outUrl"));
			// topicMainList is read back as text and handed to fastjson, so the stored value is a
			// List of PaperContent, not a JSON array.
			result.put("topicMainList", JSON.parseArray(
					jsonObject.getString("topicMainList"), PaperContent.class));
		}else{
			result = null;
		}
		
       return result;
	}

}
