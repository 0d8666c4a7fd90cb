/*
 * Decodes a login reply. On success it returns a map with RESP_CODE normalised to "0", the users
 * from tdUserInfoList and, when present, isFirstLogin, subjectList and schoolGradeId. On any other
 * code it returns null.
 */
package com.lannora.ctj_android.parser;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class LoginParser extends BaseParser<Map<String,Object>>
{
	@Override
	public Map<String,Object> parseJSON(String jsonStr) throws JSONException {
		
		Map<String,Object> map;
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		String respCode = jsonObject.getString("RESP_CODE");
		
		if (respCode != null
				&& (respCode.equals("0") || respCode.equals("00") || respCode
						.equals("0000"))) {
			// tdUserInfoList is mandatory: if it is missing, JSONException escapes the method.
			String usersStr = jsonObject.getString("tdUserInfoList");
			List<User> lists = JSON.parseArray(usersStr, User.class);
			map = new HashMap<String, Object>();
			map.put("RESP_CODE", "0");
			map.put("tdUserInfoList",lists);
			
			//判断是否第一次登陆
			try {
				// isFirstLogin is optional: its absence is caught, and the login map is still
				// returned without that key.
				map.put("isFirstLogin", jsonObject.getString("isFirstLogin"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
            try{
                // subjectList and schoolGradeId share one try block. A missing subjectList skips
                // both, while a missing schoolGradeId still leaves subjectList in the map because
                // it was put first.
                String subjectStr =  jsonObject.getString("subjectList");
                List<Subject> subjectList = JSON.parseArray(subjectStr,Subject.class);
                map.put("subjectList", subjectList);
                map.put("schoolGradeId",jsonObject.getString("schoolGradeId"));
            }catch (JSONException e) {
            	e.printStackTrace();
			}
            
		}else{
			map = null;
		}
		return map;
	}
}
