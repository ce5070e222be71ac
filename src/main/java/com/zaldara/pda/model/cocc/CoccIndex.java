/*
 * Holds the forwarded message as one already-serialized string, null until setJson is called.
 */
package com.zaldara.pda.model.cocc;

import com.zaldara.pda.model.BaseRequest;

/**
 * COCC转发请求，json为转发的报文
 */
public class CoccIndex extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
