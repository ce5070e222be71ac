package com.zaldara.pda.common.model;

/**
 * 加解密、压缩等公共工具抛出的业务异常，即excption.BussException。
 */
public class BussException extends com.zaldara.pda.excption.BussException {

	private static final long serialVersionUID = 1L;

	public BussException(String code, String msg) {
		super(code, msg);
	}
}
