package com.zaldara.pda.excption;

/**
 * 业务异常（非受检），带错误代码。common.model.BussException继承本类，
 * 所以catch本类也能捕获AESHelper、GzipUtil抛出的异常。
 */
public class BussException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	public BussException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
