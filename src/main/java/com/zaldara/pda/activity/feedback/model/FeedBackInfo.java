/*
 * Serializable wrapper that carries a single BagegeDamage object, set and read through its two
 * accessors.
 */
package com.zaldara.pda.activity.feedback.model;

import com.zaldara.pda.BagegeDamage;

import java.io.Serializable;

public class FeedBackInfo implements Serializable {
	private static final long serialVersionUID = -6510321227065366675L;
	/**
	 * Serializing this wrapper succeeds only if the held BagegeDamage is serializable or null.
	 */
	private BagegeDamage bagageDamage ;
	public BagegeDamage getBagageDamage() {
		return bagageDamage;
	}
	public void setBagageDamage(BagegeDamage bagageDamage) {
		this.bagageDamage = bagageDamage;
	}

}
