/*
 * Holds a picture's name, a hasHand flag and the image as a byte array, with getters and setters
 * and no checks.
 */
package com.lannora.ctj_android.bean;

/**
 * A local picture and whether it has been uploaded (TD_PIC_PARAM).
 */
public class PicBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean hasHand;
	private byte[] imgByte;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasHand() {
		return hasHand;
	}

	public void setHasHand(boolean hasHand) {
		this.hasHand = hasHand;
	}

	public byte[] getImgByte() {
		return imgByte;
	}

	/**
	 * Keeps the array passed in, without copying, so later changes to it show through getImgByte.
	 */
	public void setImgByte(byte[] imgByte) {
		this.imgByte = imgByte;
	}
}
