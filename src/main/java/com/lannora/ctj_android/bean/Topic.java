/*
 * Plain data holder for one recorded question row: IDs, type, source, knowledge point, notes,
 * reason, image and heading IDs, two tags and an upload date. All are strings with getters and
 * setters, and this class checks none of them. TopicFlowAdapter reads imageId to load the row's
 * picture.
 */
package com.lannora.ctj_android.bean;

/**
 * One row of a recorded question (topicMainList): headingId under 100 is a question picture, 100 and over an answer picture.
 */
public class Topic extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String topicId;
	private String topicType;
	private String subjectId;
	private String source;
	private String knowledgePointName;
	private String remark;
	private String reason;
	/**
	 * TopicFlowAdapter passes this with the activity to CommonUtil.getImageUrl to build the
	 * address it loads.
	 */
	private String imageId;
	/**
	 * Held as a string. Comparing it to 100 needs a numeric parse first, because as strings "99"
	 * sorts after "100".
	 */
	private String headingId;
	private String answerTag;
	private String testTag;
	/**
	 * Stored as the text given; there is no date parsing or format check.
	 */
	private String uploadDate;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getKnowledgePointName() {
		return knowledgePointName;
	}

	public void setKnowledgePointName(String knowledgePointName) {
		this.knowledgePointName = knowledgePointName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getHeadingId() {
		return headingId;
	}

	public void setHeadingId(String headingId) {
		this.headingId = headingId;
	}

	public String getAnswerTag() {
		return answerTag;
	}

	public void setAnswerTag(String answerTag) {
		this.answerTag = answerTag;
	}

	public String getTestTag() {
		return testTag;
	}

	public void setTestTag(String testTag) {
		this.testTag = testTag;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}
}
