/*
 * Serializable wrapper around one list of FeedBackImageItems, read and replaced through its
 * accessors.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;
import java.util.List;

public class FeedBackImages implements Serializable {
	/**
	 * Serialization succeeds only if the list and its items are serializable.
	 */
	private List<FeedBackImageItems> pics;
	public List<FeedBackImageItems> getPics() {
		return pics;
	}
	public void setPics(List<FeedBackImageItems> pics) {
		this.pics = pics;
	}
	
}
