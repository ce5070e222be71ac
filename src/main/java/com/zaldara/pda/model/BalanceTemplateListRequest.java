/*
 * A request that carries a list of BalanceTemplate entries on top of the version, device,
 * operator, time and signing fields inherited from BaseRequest.
 */
package com.zaldara.pda.model;

import java.util.List;

public class BalanceTemplateListRequest extends BaseRequest {
	private static final long serialVersionUID = -1502787839451889707L;
	private List<BalanceTemplate> uploadInfoTemplateParamList;

	public List<BalanceTemplate> getUploadInfoTemplateParamList() {
		return uploadInfoTemplateParamList;
	}

	public void setUploadInfoTemplateParamList(List<BalanceTemplate> uploadInfoTemplateParamList) {
		this.uploadInfoTemplateParamList = uploadInfoTemplateParamList;
	}
}
