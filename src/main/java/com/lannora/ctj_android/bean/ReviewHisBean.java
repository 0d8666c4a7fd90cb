/*
 * Stores a test number, a subject, the reserver4 count string and the PaperContent questions of
 * that test; all fields start null and are set only through setters.
 */
package com.lannora.ctj_android.bean;

import java.util.List;

public class ReviewHisBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 团队名称/考号
	private String testNo; 
	// 考试科目
	private String testSubject;
	// 题型数量
	private String reserver4;
	
	/**
	 * May be null; the setter stores and the getter returns the same list reference, with no copy
	 * made here.
	 */
	private List<PaperContent> tdTopicMainList;

	public String getTestNo() {
		return testNo;
	}

	public void setTestNo(String testNo) {
		this.testNo = testNo;
	}

	public String getTestSubject() {
		return testSubject;
	}

	public void setTestSubject(String testSubject) {
		this.testSubject = testSubject;
	}

	public String getReserver4() {
		return reserver4;
	}

	public void setReserver4(String reserver4) {
		this.reserver4 = reserver4;
	}

	public List<PaperContent> getTdTopicMainList() {
		return tdTopicMainList;
	}

	public void setTdTopicMainList(List<PaperContent> tdTopicMainList) {
		this.tdTopicMainList = tdTopicMainList;
	}

	@Override
	public String toString() {
		return "ReviewHisBean [testNo=" + testNo + ", testSubject="
				+ testSubject + ", reserver4=" + reserver4
				+ ", tdTopicMainList=" + tdTopicMainList + "]";
	}
	
}
