package com.lannora.ctj_android.bean;

/**
 * A keyed item of a topic list.
 */
public class TopicItem extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
