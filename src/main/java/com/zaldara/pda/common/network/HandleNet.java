package com.zaldara.pda.common.network;

import org.json.JSONObject;

/**
 * 联网请求处理方法扩展类，实现具体业务层联网请求方法请集成此类
 * 
 */
public abstract class HandleNet {
	/** 业务层请求回调方法标志tag */
	public String tag;
	/**
	 * 业务层请求完成后重要数据的存储可以放在这个变量中，在回调完成后处理该数据
	 */
	public Object nextOpt;

	/**
	 * 可以实现具体业务层的网络请求
	 */
	public abstract void request();

	/**
	 * 业务层响应成功回调方法
	 */
	public void responseSuccess(int statusCode, JSONObject response,
			String tag, int responseTag, Object data) {

	}

	/**
	 * 业务层响应失败回调方法
	 */
	public void responseError(int statusCode, JSONObject errorResponse,
			String tag, int responseTag, Object data) {

	}

	/**
	 * 业务层离线处理回调方法
	 */
	public void responseOffineOpt(int statusCode, JSONObject offLineRes,
			String tag, int responseTag, Object data) {

	}
}
