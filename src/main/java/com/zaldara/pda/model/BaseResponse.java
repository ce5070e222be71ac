/*
 * Serializable bean shared by replies; result is an int that reads 0 until set, so only an
 * explicit 1 counts as success.
 */
package com.zaldara.pda.model;

import java.io.Serializable;

/**
 * 响应公共部分：result为1表示成功，error为错误信息
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int result;
	private String error;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
