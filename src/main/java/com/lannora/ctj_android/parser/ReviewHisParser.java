/*
 * Builds a map from a review-history reply. On success it holds RESP_CODE "0" and testList parsed
 * into ReviewHisBean objects; on any other code the map is empty.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.ReviewHisBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class ReviewHisParser extends BaseParser<Map<String,Object>>{

	@Override
	public Map<String, Object> parseJSON(String jsonStr)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		Map<String,Object> map = new HashMap<String, Object>();
		
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
			map.put("RESP_CODE", "0");
			
			// A success reply without testList is still accepted: the exception is swallowed and
			// the map holds only RESP_CODE.
			try {
				String testStr = jsonObject.getString("testList");
				List<ReviewHisBean> testList =  JSON.parseArray(testStr, ReviewHisBean.class);
				map.put("testList", testList);
			} catch (JSONException e) {
				
			}
		}
		return map;
	}

}
