/*
 * Holds one subject entry for a user: user id, subject id, name, number and fixed number. equals
 * and hashCode look only at subjectId, so two Subjects with the same subjectId but different names
 * are equal and collide in sets and maps. toTextListBean turns a list of them into a parent
 * TextListBean with one child per subject.
 */
package com.lannora.ctj_android.bean;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;

import java.util.ArrayList;
import java.util.List;

public class Subject extends BaseBean{
	
	private static final long serialVersionUID = 1L;
	
	// 用户Id
	private String  userId;
	// 学科ID
	private String  subjectId;
	// 学科名称
	private String  subjectName;
	// 学科编号
	private String  subjectNum;
	// 固定编号
	private String fixSubjectNum;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getSubjectNum() {
		return subjectNum;
	}
	public void setSubjectNum(String subjectNum) {
		this.subjectNum = subjectNum;
	}
	
	public String getFixSubjectNum() {
		return fixSubjectNum;
	}
	
	public void setFixSubjectNum(String fixSubjectNum) {
		this.fixSubjectNum = fixSubjectNum;
	}
	@Override
	public String toString() {
		return "Subject [userId=" + userId + ", subjectId=" + subjectId
				+ ", subjectName=" + subjectName + ", subjectNum=" + subjectNum
				+ ", fixSubjectNum=" + fixSubjectNum + "]";
	}

	/**
	 * Each child takes subjectId as id and subjectName as value and points back to the parent; a
	 * null list gives an empty child list. The parent is titled with the str_subject string and
	 * explicitly gets no parent of its own.
	 */
	public static TextListBean toTextListBean(List<Subject> list) {
		final TextListBean textListBean = new TextListBean();
		final List<TextListBean> listBeans = new ArrayList<TextListBean>();
		if (list != null) {
			for (final Subject subject : list) {
				final TextListBean bean = new TextListBean();
				bean.setId(subject.getSubjectId());
				bean.setValue(subject.getSubjectName());
				bean.setSuperTextListBean(textListBean);
				listBeans.add(bean);
			}
		}
		textListBean.setItemList(listBeans);
		textListBean.setValue(CTJApp.getInstance().getString(R.string.str_subject));
		textListBean.setSuperTextListBean(null);
		return textListBean;
	}

	 /**
     * 　用subjectId作为判断标准
     */
    @Override
    public int hashCode() {
        // Works out to 31 plus the subjectId hash; a null subjectId gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((subjectId == null) ? 0 : subjectId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass comparison means a subclass instance never equals a plain Subject, even
        // with the same subjectId.
        if (getClass() != obj.getClass())
            return false;
        final Subject other = (Subject) obj;
        // Two null subjectIds count as equal.
        if (subjectId == null) {
            if (other.subjectId != null)
                return false;
        } else if (!subjectId.equals(other.subjectId))
            return false;
        return true;
    }
}
