package com.zaldara.pda.common.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于业务层请求和离线请求，需重点实现parseJson方法
 * 
 */
public interface NetworkCallback {
	/**
	 * 接收服务器返回的结果
	 * 
	 * @param json
	 */
	public void parseJson(int statusCode, JSONObject json, String url,
			int type, Object data) throws JSONException;

	/**
	 * 用于下一页的联网操作
	 */
	void getNetwork(String url, String tag);
}
