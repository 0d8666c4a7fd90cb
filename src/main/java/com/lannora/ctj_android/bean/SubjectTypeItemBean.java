/*
 * Holds one question of a SubjectTypeBean. All of its data is in string fields: topic id, type,
 * year, subject, source, school or team, four reserver fields, knowledge point name, remark,
 * reason, image id, heading id, answer tag and exam date. A boolean isChecked is added on top and
 * is the only field not taken from the question data. No equals or hashCode is defined, so
 * comparisons and list lookups use object identity.
 */
package com.lannora.ctj_android.bean;

public class SubjectTypeItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	// /分段题目ID
	private String topicId;
	// /题型编号
	private String topicType;
	// /考试年份
	private String tYear;
	/**
	 * subjectId, source and schoolTeam have no comments here; each is a plain string with a getter
	 * and setter.
	 */
	private String subjectId;
	private String source;
	private String schoolTeam;
	/**
	 * reserver6, reserver3, reserver2 and reserver1 carry no comment; this class only stores them,
	 * returns them and prints them in toString.
	 */
	private String reserver6;
	private String reserver3;
	private String reserver2;
	private String reserver1;
	// 知识点名
	private String knowledgePointName;
	// 答案
	private String remark;
	/**
	 * reason is a plain string, stored, returned and printed like the other fields.
	 */
	private String reason;
	// /题目路径ID
	private String imageId; 
	// /统一编号
	private String headingId; 
	// /答案标记
	private String answerTag; 
	/**
	 * examDate is a string and is not parsed or checked here.
	 */
	private String examDate;
	
	// 是否被选中，供checkbox使用
	private boolean isChecked = false;
	
	public String getKnowledgePointName() {
		return knowledgePointName;
	}

	public void setKnowledgePointName(String knowledgePointName) {
		this.knowledgePointName = knowledgePointName;
	}

	public String getReserver3() {
		return reserver3;
	}

	public void setReserver3(String reserver3) {
		this.reserver3 = reserver3;
	}

	public String getReserver2() {
		return reserver2;
	}

	public void setReserver2(String reserver2) {
		this.reserver2 = reserver2;
	}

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

	/**
	 * Accessors keep the field name tYear exactly as written, giving gettYear and settYear rather
	 * than getTYear.
	 */
	public String gettYear() {
		return tYear;
	}

	public void settYear(String tYear) {
		this.tYear = tYear;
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

	public String getSchoolTeam() {
		return schoolTeam;
	}

	public void setSchoolTeam(String schoolTeam) {
		this.schoolTeam = schoolTeam;
	}

	public String getReserver6() {
		return reserver6;
	}

	public void setReserver6(String reserver6) {
		this.reserver6 = reserver6;
	}

	public String getReserver1() {
		return reserver1;
	}

	public void setReserver1(String reserver1) {
		this.reserver1 = reserver1;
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

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

	/**
	 * Starts false and changes only through setChecked, so a bean keeps its selection across
	 * re-binds of the same object.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Prints every field, including isChecked; unset strings print as null.
	 */
	@Override
	public String toString() {
		return "SubjectTypeItemBean [topicId=" + topicId + ", topicType="
				+ topicType + ", tYear=" + tYear + ", subjectId=" + subjectId
				+ ", source=" + source + ", schoolTeam=" + schoolTeam
				+ ", reserver6=" + reserver6 + ", reserver3=" + reserver3
				+ ", reserver2=" + reserver2 + ", reserver1=" + reserver1
				+ ", knowledgePointName=" + knowledgePointName + ", remark="
				+ remark + ", reason=" + reason + ", imageId=" + imageId
				+ ", headingId=" + headingId + ", answerTag=" + answerTag
				+ ", examDate=" + examDate + ", isChecked=" + isChecked + "]";
	}
	
}
