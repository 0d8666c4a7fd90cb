/*
 * Turns the knowPointList array of a successful reply into KnowledgeBean objects. Any other
 * RESP_CODE gives an empty list instead of null.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.KnowledgeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class KnowledgePointParser extends BaseParser<List<KnowledgeBean>>{

	@Override
	public List<KnowledgeBean> parseJSON(String jsonStr) throws JSONException {
		
		List<KnowledgeBean> list;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000")))
		{
			// The array is passed on as text, so fastjson rather than org.json builds the beans.
			String knowPointStr =  jsonObject.getString("knowPointList");
			list = JSON.parseArray(knowPointStr,KnowledgeBean.class);
		}
		else
		{
			list = new ArrayList<KnowledgeBean>();
		}
		return list;
	}
}
