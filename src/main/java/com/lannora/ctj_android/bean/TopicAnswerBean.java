/*
 * Holds a list of image items, each carrying one image address as a string. ImageItem is nested,
 * so the element type lives inside this bean.
 */
package com.lannora.ctj_android.bean;

import java.util.List;

/**
 * A topic's answer pictures.
 */
public class TopicAnswerBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. The setter stores the list passed in without copying.
	 */
	private List<ImageItem> imageList;

	public List<ImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageItem> imageList) {
		this.imageList = imageList;
	}

	public static class ImageItem extends BaseBean {

		private static final long serialVersionUID = 1L;

		private String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
