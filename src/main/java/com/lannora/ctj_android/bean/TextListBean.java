/*
 * Holds one node of a labelled tree, with a link up to its parent and a list of children below it.
 * The stringToTextList overloads build a two-level tree from plain strings: a root whose value is
 * the title, and one child per string, each child pointing back to the root. getAllValue and
 * getAllId follow the parent links up to the root and join the values or ids with spaces, root
 * first.
 */
package com.lannora.ctj_android.bean;

import com.lannora.ctj_android.CTJApp;

import java.util.ArrayList;
import java.util.List;

public class TextListBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	public static final String PROVINCE="PROVINCE";
	
	public static final String CITY="CITY";
	
	public static final String DISTRICT="DISTRICT";
	
	//编号
	private String id;
	
	//名称
	private String value;
	
	/**
	 * Parent node; it is null at a root, which is where getAllValue and getAllId stop recursing.
	 */
	private TextListBean superTextListBean;
	
	private List<TextListBean> itemList;
	
	/**
	 * Parent id as plain text; ProvCityDistrictDao stores it as PROVINCE_ID for cities and as
	 * CITY_ID for districts.
	 */
	private String parentId;
	
	private String updateTime;
	
	private String type;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public List<TextListBean> getItemList() {
		return itemList;
	}
	public void setItemList(List<TextListBean> itemList) {
		this.itemList = itemList;
	}
	public void setSuperTextListBean(TextListBean superTextListBean) {
		this.superTextListBean = superTextListBean;
	}
	public TextListBean getSuperTextListBean() {
		return superTextListBean;
	}

	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The root gets no id, and each child gets an empty-string id. Children keep the array's
	 * order, duplicates included, and an empty array gives a root with an empty item list.
	 */
	public static TextListBean stringToTextList(String[] strings,String title){
		TextListBean textListBean=new TextListBean();
		
		List<TextListBean> listBeans=new ArrayList<TextListBean>();
		
		for(String string:strings){
			TextListBean bean=new TextListBean();
			bean.setId("");
			bean.setValue(string);
			bean.setSuperTextListBean(textListBean);
			listBeans.add(bean);
		}
		
		textListBean.setItemList(listBeans);
		
		textListBean.setValue(title);
		
		return textListBean;
	}
	
	/**
	 * titleId is looked up as a string resource through the application instance, then passed to
	 * the String overload.
	 */
	public static TextListBean stringToTextList(String[] strings,int titleId){
		return stringToTextList(strings, CTJApp.getInstance().getString(titleId));
	}
	public String getType() {
		return type;
	}
	
	public static TextListBean stringToTextList(List<String> strings,int titleId){
		return stringToTextList(strings, CTJApp.getInstance().getString(titleId));
	}
	
	public static TextListBean stringToTextList(List<String> strings,String title){
		TextListBean textListBean=new TextListBean();
		
		List<TextListBean> listBeans=new ArrayList<TextListBean>();
		
		for(String string:strings){
			TextListBean bean=new TextListBean();
			bean.setId("");
			bean.setValue(string);
			bean.setSuperTextListBean(textListBean);
			listBeans.add(bean);
		}
		
		textListBean.setItemList(listBeans);
		
		textListBean.setValue(title);
		
		return textListBean;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "TextListBean [id=" + id + ", value=" + value + ", itemList="+ itemList + ", parentId=" + parentId + ", updateTime="+ updateTime + ", type=" + type + "]";
	}
	
	/**
	 * A null value counts as empty text. Example: district "C" under city "B" under province "A"
	 * gives "A B C"; if the root's value is null, its child "B" gives " B".
	 */
	public String getAllValue(){
		String v = "";
		if(getValue() != null){
			v = getValue();
		}
		if(getSuperTextListBean()!= null ){
			v = getSuperTextListBean().getAllValue() +" "+ v;
		}
		return v;
	}
	/**
	 * Walks the parents the same way as getAllValue, but over ids. Children from stringToTextList
	 * have id "", so such a child under a root with a null id yields a single space.
	 */
	public String getAllId(){
		String v = "";
		if(getId() != null){
			v = getId();
		}
		if(getSuperTextListBean()!= null ){
			v = getSuperTextListBean().getAllId() +" "+ v;
		}
		return v;
	}
}
