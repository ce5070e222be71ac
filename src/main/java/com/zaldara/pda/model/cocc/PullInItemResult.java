/*
 * Wrapper around a list of ArvSchedule entries; the list starts empty and stays non-null unless
 * the setter is given null.
 */
package com.zaldara.pda.model.cocc;

import java.util.ArrayList;
import java.util.List;

public class PullInItemResult {

	private List<ArvSchedule> pullInList = new ArrayList<ArvSchedule>();

	public List<ArvSchedule> getPullInList() {
		return pullInList;
	}

	public void setPullInList(List<ArvSchedule> pullInList) {
		this.pullInList = pullInList;
	}

}
