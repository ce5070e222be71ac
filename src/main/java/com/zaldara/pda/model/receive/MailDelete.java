/*
 * Request naming one mail item to delete by container code and mail serial number. Both are null
 * until set, and neither is checked here.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseRequest;

public class MailDelete extends BaseRequest{

	private String containerCode;
	private String mailSerialNO;
	
	public String getContainerCode() {
		return containerCode;
	}
	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}
	public String getMailSerialNO() {
		return mailSerialNO;
	}
	public void setMailSerialNO(String mailSerialNO) {
		this.mailSerialNO = mailSerialNO;
	}
	

}
