/*
 * Public mutable holder that bundles an int requestUrl, a string-to-string parameter map and a
 * BaseParser.
 */
package com.lannora.ctj_android.bean;

import com.lannora.ctj_android.parser.BaseParser;

import java.io.Serializable;
import java.util.Map;

public class RequestVo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public int requestUrl;
	
	public Map<String, String> requestDataMap;
	
	public BaseParser<?> jsonParser;
}
