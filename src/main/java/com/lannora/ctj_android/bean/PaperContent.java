/*
 * Plain record of one question's metadata, all held as strings: ids, type, year, school or team,
 * source, exam date, image id, answer tag, knowledge point and name, remark and two extra fields.
 * Every field starts null and is read and written only through paired getters and setters, with no
 * checking or conversion. toString prints all of them.
 */
package com.lannora.ctj_android.bean;

/**
 * 考卷内的题目
 */
public class PaperContent extends BaseBean{
	/**
	 * Fixed serialization id, the same 1L value used by BaseBean and the other beans.
	 */
	private static final long serialVersionUID = 1L;
	// 题目ID
	private String topicId;
	// 统一编号， 题型名称  
	private String headingId; 
	// 学科ID
	private String subjectId;
	// 题目类型
	private String topicType;
	// 年度
	private String tYear;
	// 学校、团队
	private String schoolTeam;
	// 出处
	private String source;
	// 考试日期
	private String examDate;
	// 题目路径ID 
	private String imageId;	
	// 答案标记
	private String answerTag; 	
	// 知识点
	private String knowledgePoint; 
	
	// 知识点名称
	private String knowledgePointName;
	// 解析
	private String remark;
	// 原始题号
	private String reserver1; 
	/**
	 * eserver6 has no comment here; this class only stores it, returns it through getEserver6 and
	 * prints it in toString.
	 */
	private String eserver6; 
	// 标记位
	private String testTag;
	 
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getHeadingId() {
		return headingId;
	}
	public void setHeadingId(String headingId) {
		this.headingId = headingId;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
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
	public String getSchoolTeam() {
		return schoolTeam;
	}
	public void setSchoolTeam(String schoolTeam) {
		this.schoolTeam = schoolTeam;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getExamDate() {
		return examDate;
	}
	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getAnswerTag() {
		return answerTag;
	}
	public void setAnswerTag(String answerTag) {
		this.answerTag = answerTag;
	}
	public String getKnowledgePoint() {
		return knowledgePoint;
	}
	public void setKnowledgePoint(String knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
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
	public String getReserver1() {
		return reserver1;
	}
	public void setReserver1(String reserver1) {
		this.reserver1 = reserver1;
	}
	public String getEserver6() {
		return eserver6;
	}
	public void setEserver6(String eserver6) {
		this.eserver6 = eserver6;
	}
	
	public String getTestTag() {
		return testTag;
	}
	public void setTestTag(String testTag) {
		this.testTag = testTag;
	}
	
	
	/**
	 * Lists every field in declaration order; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "PaperContent [topicId=" + topicId + ", headingId=" + headingId
				+ ", subjectId=" + subjectId + ", topicType=" + topicType
				+ ", tYear=" + tYear + ", schoolTeam=" + schoolTeam
				+ ", source=" + source + ", examDate=" + examDate
				+ ", imageId=" + imageId + ", answerTag=" + answerTag
				+ ", knowledgePoint=" + knowledgePoint
				+ ", knowledgePointName=" + knowledgePointName + ", remark="
				+ remark + ", reserver1=" + reserver1 + ", eserver6="
				+ eserver6 + ", testTag=" + testTag + "]";
	}
}
