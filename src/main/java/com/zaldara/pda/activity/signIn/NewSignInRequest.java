/*
 * Holds the forwarding address and the parameter strings for a sign-in or follow call, on top of
 * BaseRequest.
 */
package com.zaldara.pda.activity.signIn;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

/**
 * 签到/关注请求：url为转发的接口，listRequestPara为“名=值”参数
 */
public class NewSignInRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String url;
	/**
	 * Null until set; the getter returns this same list, so later edits to it are visible.
	 */
	private List<String> listRequestPara;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getListRequestPara() {
		return listRequestPara;
	}

	public void setListRequestPara(List<String> listRequestPara) {
		this.listRequestPara = listRequestPara;
	}
}
