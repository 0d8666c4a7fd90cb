/*
 * Yields true only when RESP_CODE is "0", "00" or "0000", and false for any other value such as
 * "1". The primitive result is boxed to Boolean on return.
 */
package com.lannora.ctj_android.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传掌握情况解析
 */
@SuppressWarnings("static-access")
public class UpGraspSiutationParser extends BaseParser<Boolean>{

	@Override
	public Boolean parseJSON(String jsonStr) throws JSONException {
		
		boolean result = false;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		
		String respCode = jsonObject.getString("RESP_CODE");
		
		if( respCode != null && (respCode.equals("0")||respCode.equals("00")||respCode.equals("0000"))){
			
			result = true;
		}
		
		return result;
	}

}
