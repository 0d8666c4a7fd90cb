/*
 * Plain data holder for one grade: its ID and name as strings, with getters and setters and no
 * checks.
 */
package com.lannora.ctj_android.bean;

/**
 * A grade (schoolGradeList; TD_SCHOOL_GRADE_PARAM).
 */
public class SchoolGrade extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String gradeId;
	private String gradeName;

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
