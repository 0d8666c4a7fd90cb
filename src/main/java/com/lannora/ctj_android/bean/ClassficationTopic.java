/*
 * Pairs a title with a list of Topic objects. The list starts null and is created by addTopic on
 * first use, so getTopicList returns null until a topic is added or setTopicList is called.
 */
package com.lannora.ctj_android.bean;

import java.util.ArrayList;
import java.util.List;

public class ClassficationTopic extends BaseBean{

	private static final long serialVersionUID = 1L;
	// 大标题 String
	private String title;
	// topic列表
	private List<Topic> topicList;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTopicList(List<Topic> topicList) {
		this.topicList = topicList;
	}
	/**
	 * 获取 topic列表
	 */
	public List<Topic> getTopicList() {
		return topicList;
	}
	
	/**
	 * Creates the list on first add; null and duplicate topics are appended as given.
	 */
	public void addTopic(Topic topic) {
		if( topicList == null ){
			topicList = new ArrayList<Topic>();
		}
		topicList.add( topic );
	}

	@Override
	public String toString() {
		return "ClassficationTopic [getTitle()=" + getTitle()
				+ ", getTopicList()=" + getTopicList() + "]";
	}
}
