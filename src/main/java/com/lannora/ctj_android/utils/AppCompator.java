/*
 * Holds one shared set of comparators for sorting topics, topic items and paper contents, reached
 * through getInstance(). Each comparator delegates to compareTo on one field, or two for the
 * heading order. The date, item, heading and paper orders swap the arguments to sort descending,
 * while the source and type orders sort ascending.
 */
package com.lannora.ctj_android.utils;

import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.Topic;
import com.lannora.ctj_android.bean.TopicItem;

import java.util.Comparator;

public class AppCompator {

	public TopicDateCompator topicDateCompator = new TopicDateCompator();
	public TopicSourceCompator topicSourceCompator = new TopicSourceCompator();
	public TopicInputTypeCompator topicInputTypeCompator = new TopicInputTypeCompator();
	public TopicItemCompator topicItemCompator = new TopicItemCompator();
	public PaperContentCompator paperContentCompator = new PaperContentCompator();
	public TopicHeadingCompator topicHeadingCompator = new TopicHeadingCompator();
	
	/**
	 * Created once when the class loads; the private constructor keeps it the only instance.
	 */
	private static final AppCompator instance = new AppCompator();
	
	private AppCompator(){
		
	}
	
	public static AppCompator getInstance(){
		return instance;
	}
	
	private class TopicDateCompator implements Comparator<Topic>{
		@Override
		public int compare(Topic topic1, Topic topic2) {
			return topic2.getUploadDate().compareTo(topic1.getUploadDate());
		}
		
	}
	
	private class TopicSourceCompator implements Comparator<Topic>{
		@Override
		public int compare(Topic object1, Topic object2) {
			return object1.getSource().compareTo(object2.getSource());
		}
	}
	
	private class TopicInputTypeCompator implements  Comparator<Topic>{

		@Override
		public int compare(Topic object1, Topic object2) {
			return object1.getTopicType().compareTo(object2.getTopicType());
		}
		
	}
	
	private class TopicItemCompator implements Comparator<TopicItem>{

		@Override
		public int compare(TopicItem ti1, TopicItem ti2) {
			return ti2.getKey().compareTo(ti1.getKey());
		}
		
	}
	
	public class TopicHeadingCompator implements Comparator<Topic>{

		private TopicHeadingCompator(){
		}

		@Override
		public int compare(Topic ti1, Topic ti2) {
			// Topics with equal ids fall back to heading id, and both keys run descending. For
			// example, ids 3, 3 and 1 with headings 1, 2 and 5 sort as (3,2), (3,1), (1,5).
			if (ti2.getTopicId().equals(ti1.getTopicId())){
				return ti2.getHeadingId().compareTo(ti1.getHeadingId());
			}
			return ti2.getTopicId().compareTo(ti1.getTopicId());
		}
		
	}
	
	public class PaperContentCompator implements Comparator<PaperContent>{

		private PaperContentCompator(){
		}

		@Override
		public int compare(PaperContent obj1, PaperContent obj2) {
			return   obj2.getTopicId().compareTo(obj1.getTopicId());
		}
	}
}
