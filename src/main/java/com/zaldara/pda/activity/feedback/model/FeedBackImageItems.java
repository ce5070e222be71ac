/*
 * Serializable wrapper for one photo's Base64 text; pic is stored unchanged and is null until set.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;

/**
 * 异常报告的一张照片：JPEG图片的Base64文本
 */
public class FeedBackImageItems implements Serializable {
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
