/*
 * Carries a knowledge point's id and name, and turns a list of them into a two-level TextListBean
 * with one parent and one child per point.
 */
package com.lannora.ctj_android.bean;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	
	// 知识点ID 
	private String knowledgepointId;
	// 知识点名称
	private String knowledgepointName;
	

	public String getKnowledgepointId() {
		return knowledgepointId;
	}
	public void setKnowledgepointId(String knowledgepointId) {
		this.knowledgepointId = knowledgepointId;
	}
	public String getKnowledgepointName() {
		return knowledgepointName;
	}
	public void setKnowledgepointName(String knowledgepointName) {
		this.knowledgepointName = knowledgepointName;
	}
	
	/**
	 * 转换为TextListBean
	 */
	public static TextListBean toTextListBean(List<KnowledgeBean> list) {
		// Each child copies id and name from one KnowledgeBean and points back to the parent. A
		// null list gives a parent with an empty child list, and two points give two children. The
		// parent's value is the str_knowledge string read through CTJApp.
		final TextListBean textListBean = new TextListBean();
		final List<TextListBean> listBeans = new ArrayList<TextListBean>();
		if (list != null) {
			for (final KnowledgeBean know : list) {
				final TextListBean bean = new TextListBean();
				bean.setId(know.getKnowledgepointId());
				bean.setValue(know.getKnowledgepointName());
				bean.setSuperTextListBean(textListBean);
				listBeans.add(bean);
			}
		}
		textListBean.setItemList(listBeans);
		textListBean.setValue(CTJApp.getInstance().getString(R.string.str_knowledge));
		return textListBean;
	}
}
