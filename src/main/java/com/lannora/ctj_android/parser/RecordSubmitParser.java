package com.lannora.ctj_android.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class RecordSubmitParser extends BaseParser<Boolean>{

	@Override
	public Boolean parseJSON(String jsonStr) throws JSONException {
		
		Boolean result = false;
		JSONObject jsonObject =  new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		List<String> failMsgList = new ArrayList<String>();
		List<String> failTopicNoList = new ArrayList<String>();
		Map<String,String> failList = new HashMap<String, String>();
		// Only the success codes decide the result; nothing else in the body is read.
		if(respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
			
			result = (Boolean)true;
		}
		return result;
	}
}
