/*
 * Holds an old path and a new path as a pair of strings; both start null until set, and toString
 * prints both.
 */
package com.lannora.ctj_android.bean;

public class FileRenameBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	///　旧路径
	private String oldNamePath;
	/// 新路径
	private String newNamePath;
	
	/**
	 * No-argument constructor; both paths stay null until their setters are called.
	 */
	public FileRenameBean() {
	}
	
	public String getOldNamePath() {
		return oldNamePath;
	}
	public void setOldNamePath(String oldNamePath) {
		this.oldNamePath = oldNamePath;
	}
	public String getNewNamePath() {
		return newNamePath;
	}
	public void setNewNamePath(String newNamePath) {
		this.newNamePath = newNamePath;
	}
	@Override
	public String toString() {
		return "FileRenameBean [oldNamePath=" + oldNamePath + ", newNamePath="
				+ newNamePath + "]";
	}
}
