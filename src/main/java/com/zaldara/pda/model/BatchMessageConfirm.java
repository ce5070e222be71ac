/*
 * A serializable wrapper that lets several MessageConfirm entries travel as one object. It has no
 * logic beyond the list accessors.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.List;

public class BatchMessageConfirm implements Serializable{
	private static final long serialVersionUID = 2537624192077088299L;
	
	private List<MessageConfirm> messageConfirmList;

	public List<MessageConfirm> getMessageConfirmList() {
		return messageConfirmList;
	}

	public void setMessageConfirmList(List<MessageConfirm> messageConfirmList) {
		this.messageConfirmList = messageConfirmList;
	}
	
}
