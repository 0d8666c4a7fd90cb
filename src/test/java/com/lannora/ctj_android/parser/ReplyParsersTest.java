/*
 * Logs in to the backend to get a user id and a subject id. It then runs ErrorHandPaser and
 * ChangePerInfoParser through NetUtil.post, and RecordSubmitParser on literal JSON, checking both
 * accepted and refused replies.
 */
package com.lannora.ctj_android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.ErrorResponse;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.utils.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The parsers of replies that no screen uses yet: through NetUtil.post to the stand-in, or on a reply's text. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

	/**
	 * Builds a RequestVo from a URL string resource, a parser and alternating key/value arguments,
	 * then posts it to the host and port in the app's string resources. An odd number of arguments
	 * makes the last key read past the array and throw. The result is Object because a parser may
	 * return a value or an ErrorResponse.
	 */
	private static Object post(int url, BaseParser<?> parser, String... keyValues) {
		Context context = RuntimeEnvironment.getApplication();
		RequestVo request = new RequestVo();
		request.requestUrl = url;
		request.jsonParser = parser;
		request.requestDataMap = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			request.requestDataMap.put(keyValues[i], keyValues[i + 1]);
		}
		return NetUtil.post(context, request, context.getString(R.string.ipaddress), context.getString(R.string.port));
	}

	@Test
	public void recordChangeAndReviewRepliesAreReadAndRefusalsToo() throws Exception {
		// Flow.account() supplies the user name. The first entries of tdUserInfoList and
		// subjectList give the ids the later posts send.
		JSONObject login = Flow.post("/url_login", "userName", Flow.account(), "passwd", "secret");
		String userId = login.getJSONArray("tdUserInfoList").getJSONObject(0).getString("userId");
		String subjectId = login.getJSONArray("subjectList").getJSONObject(0).getString("subjectId");

		String topicId = (String) post(R.string.url_error_hand, new ErrorHandPaser(), "userId", userId, "subjectId",
				subjectId, "noteString", "3+4=?");
		assertTrue(topicId.length() > 0);
		// Without noteString, the reply parses to an empty string instead of a topic id.
		assertEquals("", post(R.string.url_error_hand, new ErrorHandPaser(), "userId", userId, "subjectId", subjectId));

		// RESP_CODE 0000 with an empty failTopicNoList parses to true, and code 1 with a
		// description parses to false.
		assertEquals(true, new RecordSubmitParser().parseJSON("{\"RESP_CODE\":\"0000\",\"failTopicNoList\":[]}"));
		assertEquals(false, new RecordSubmitParser().parseJSON("{\"RESP_CODE\":\"1\",\"RESP_DESC\":\"错题不存在\"}"));

		assertEquals("OK", post(R.string.url_change_perinfo, new ChangePerInfoParser(), "userId", userId, "email", "a@b.cn"));
		// A malformed email makes the parser return an ErrorResponse instead of a string.
		assertTrue(post(R.string.url_change_perinfo, new ChangePerInfoParser(), "userId", userId, "email", "ab") instanceof ErrorResponse);
	}
}
