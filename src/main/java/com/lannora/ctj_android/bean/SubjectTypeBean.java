/*
 * Describes one test row for TypeAdapter: number, type, date, score, rank, title and its
 * SubjectTypeItemBean questions. It also has a showDetail flag that TypeAdapter uses to decide
 * whether the nested question list is shown.
 */
package com.lannora.ctj_android.bean;

import java.util.List;

public class SubjectTypeBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	// 考试批次任务
	private String testNo;
	// 考试类型
	private String testType;
	// 考试日期
	private String testDate;
	// 得分
	private String testScore;
	// 名次
	private String rank;
	// 标题 
	private String testTitle;
	// 题目集
	private List<SubjectTypeItemBean> tdTopicMainList;
	
	// 子节点是否展开
	private boolean showDetail;
	
	public String getTestTitle() {
		return testTitle;
	}

	public void setTestTitle(String testTitle) {
		this.testTitle = testTitle;
	}

	public String getTestNo() {
		return testNo;
	}

	public void setTestNo(String testNo) {
		this.testNo = testNo;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getTestDate() {
		return testDate;
	}

	public void setTestDate(String testDate) {
		this.testDate = testDate;
	}
	
	/**
	 * Kept as a string; TypeAdapter appends 分 to it, or shows nothing when it is null.
	 */
	public String getTestScore() {
		return testScore;
	}

	public void setTestScore(String testScore) {
		this.testScore = testScore;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * Starts false, so a new bean is shown collapsed; TypeAdapter expands it only when this is
	 * true and the question list is non-empty.
	 */
	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public List<SubjectTypeItemBean> getTdTopicMainList() {
		return tdTopicMainList;
	}

	public void setTdTopicMainList(List<SubjectTypeItemBean> tdTopicMainList) {
		this.tdTopicMainList = tdTopicMainList;
	}
	
	/**
	 * Prints every field except rank and showDetail.
	 */
	@Override
	public String toString() {
		return "SubjectTypeBean [testNo=" + testNo + ", testType=" + testType
				+ ", testDate=" + testDate + ", testScore=" + testScore
				+ ", testTitle=" + testTitle + ", tdTopicMainList="
				+ tdTopicMainList + "]";
	}
	
}
