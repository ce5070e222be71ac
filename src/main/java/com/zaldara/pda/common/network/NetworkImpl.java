/*
 * Sends HTTP requests through the loopj async clients from MyAsyncHttpClient and reports outcomes
 * to one NetworkCallback's parseJson, putting negative codes in place of an HTTP status for
 * failures. loadData and loadData2J first drop a request whose tag is already in flight. When
 * there is no connectivity, they either queue the String data in TblOfflineData or report
 * NETWORK_NONE. Otherwise they dispatch the request, and the response handlers clear the in-flight
 * flag, refresh paging state in mPages and call parseJson. getNextPageNetwork registers a tag for
 * paging and asks the callback to fetch the next page, whose response then updates that tag's page
 * counts.
 */
package com.zaldara.pda.common.network;

import android.content.Context;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.model.BaseResponse;
import com.zaldara.pda.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkImpl {
	/**
	 * Receives every parseJson report and the next-page getNetwork requests.
	 */
	private final NetworkCallback callback;
	/**
	 * Paging state keyed by request tag; only tags present here get page updates from responses.
	 */
	public HashMap<String, PageInfo> mPages = new HashMap<String, PageInfo>();
	/**
	 * Used for the connectivity check and passed to the client factories for their cookie stores.
	 */
	Context appContext;
	// 防重复提交
	private HashMap<String, Boolean> mUpdateing = new HashMap<String, Boolean>();

	public enum Request {
		Get, Post, Put,Delete
	};

	public enum ScaleOpt {
		RD,SE, IN;
	}

	public NetworkImpl(Context appContext, NetworkCallback callback) {
		this.appContext = appContext;
		this.callback = callback;
	}

	/**
	 * True for a tag with no PageInfo, or one whose first successful response has not yet passed
	 * updateRequest.
	 */
	public boolean isLoadingFirstPage(String url) {
		PageInfo pageInfo = mPages.get(url);
		return pageInfo == null || pageInfo.isNewRequest;
	}

	/**
	 * Negative codes stand in for an HTTP status when parseJson is called on a failure, so callers
	 * can tell them apart from real statuses.
	 */
	public static final int TIME_OUT = -4;// 超时
	public static final int NETWORK_ERROR = -1;// 联网失败
	public static final int NETWORK_NONE = -2;// 联网功能未开启
	public static final int SERVICE_NONE = -3;// 服务器无服务
	/**
	 * Passed as the status when data was queued offline; the accompanying JSON carries result 1.
	 */
	public static final int OFFLINE_SAVE_SUCCES = 100;//数据离线保存成功

	/**
	 * 具体发送请求的实现处理
	 * 
	 * @param type
	 *            请求类型，GET,POST,PUT,DELETE
	 * 
	 */
	public void loadData(final String url, final RequestParams params,
			final String tag, final int dataPos, final Object data,
			final Request type, final long tonce) {
		LogUtil.d("loadData", "url is " + url + " , type is " + type
				+ ",tag is " + tag);
		// While a tag's flag is true, a second call with the same tag returns with no callback at
		// all; the guard is per tag, not per URL.
		if (mUpdateing.containsKey(tag) && mUpdateing.get(tag) == true) {
			// 防重复提交
			LogUtil.d("", "url#" + (params == null ? "get " : "post ") + url);
			return;
		}
		// Set before any branch; every path that finishes the request is expected to reset it to
		// false.
		mUpdateing.put(tag, true);

		if (!HttpUtil.isNetworkAvailable(appContext)) {
			// 本地离线保存
			BaseResponse res = new BaseResponse(); 
			// Tags listed here, and requests without a JSON string and a data type (GET and the like),
			// are never queued offline and get NETWORK_NONE; every other request is stored for later
			// upload and reported as OFFLINE_SAVE_SUCCES with result 1.
			if(Global.NO_OFFLINE_OPER_URL.containsKey(tag) || !(data instanceof String) || dataPos < 0){
				// The error is wrapped as a serialized BaseResponse, so parseJson receives the
				// same JSON shape as for a server reply.
				try {
					res.setError("系统无法检测到网络功能开启，请检查情况...");
					res.setResult(NETWORK_NONE);
					JSONObject offLineResponse = new JSONObject(JsonUtil.writeAsJsonString(res));
					// The flag is cleared before the callback so that parseJson can start a new
					// request with the same tag.
					mUpdateing.put(tag, false);
					callback.parseJson(NETWORK_NONE, offLineResponse, tag, dataPos, data);
				} catch (Exception e1) {
					LogUtil.errorLog(e1);
				}
			}else{
				// The row is saved before the callback, so the callback can rely on the data
				// already being queued.
				saveOfflineData(tag, dataPos, data);
				try {
					res.setError("网络有错或异常，数据离线保存成功！");
					res.setResult(1);
					JSONObject offLineResponse = new JSONObject(JsonUtil.writeAsJsonString(res));
					mUpdateing.put(tag, false);
					callback.parseJson(OFFLINE_SAVE_SUCCES, offLineResponse, tag, dataPos, data);
				} catch (Exception e1) {
					LogUtil.errorLog(e1);
				}
			}
			
			return;
		}
		AsyncHttpClient client;
		// Only Post gets the tonce headers; Get, Put and Delete all use the GET client built
		// without them.
		if (type.equals(Request.Post)) {
			client = MyAsyncHttpClient.createPostClient(appContext,tonce);
		} else {
			client = MyAsyncHttpClient.createGetClient(appContext);
		}
		JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Cleared before parseJson so that the callback may reissue the same tag.
					mUpdateing.put(tag, false);
					try {
						// Page counts are updated before parseJson so the callback sees the new
						// pageIndex and pageAll values.
						updatePage(response, tag);// 分页
					} catch (Exception e) {
						LogUtil.errorLog(e);
					}
					callback.parseJson(statusCode, response, tag, dataPos, data);
					try {
						// Run after parseJson, so isLoadingFirstPage still returns true while the
						// first page's response is being parsed.
						updateRequest(response, tag);// 分页
					} catch (Exception e) {
						LogUtil.errorLog(e);
					}

				} catch (Exception e) {
					LogUtil.errorLog(e);
				}
			}
			
			@Override
			public void onFailure(
					int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				try {
					mUpdateing.put(tag, false);
					// Status 0 means no HTTP response arrived; the exception text is then matched,
					// so "Connection refused" maps to SERVICE_NONE and text containing "timed out"
					// maps to TIME_OUT.
					if(statusCode==0 && throwable.getMessage().contains("refused")){//服务器无服务信息
						callback.parseJson(SERVICE_NONE, errorResponse,
								tag, dataPos, data);
					}else if (statusCode == 0
							&& throwable.getMessage().contains("timed out")) {// 超时
						callback.parseJson(TIME_OUT, errorResponse, tag, dataPos,
								data);
					}else {
						callback.parseJson(NETWORK_ERROR, errorResponse,
								tag, dataPos, data);
					}
				} catch (Exception e) {
					// Any exception in the branches above, including a null exception message, is
					// reported to the callback as TIME_OUT.
					try {
						callback.parseJson(TIME_OUT,errorResponse, tag, dataPos,data);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					LogUtil.errorLog(e);
				}
			}

			// Reached when the body is not JSON; a BaseResponse is built locally so that parseJson
			// still receives a JSON object.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String res, Throwable error) {
				try {
					BaseResponse response = new BaseResponse();
					response.setError("网络异常，状态为onFailure，请稍后重试...");
					LogUtil.d("loadData", "data is " + data
							+ " , responseString is " + res + ",tag is " + tag);
					if(statusCode==0 && error.getMessage().contains("refused")){//服务器无服务信息
						response.setResult(SERVICE_NONE);
						callback.parseJson(SERVICE_NONE, new JSONObject(
								JsonUtil.writeAsJsonString(response)), tag,
								dataPos, data);
					}else if (statusCode == 0
							&& error.getMessage().contains("timed out")) {// 超时
						response.setResult(TIME_OUT);
						callback.parseJson(TIME_OUT, new JSONObject(
								JsonUtil.writeAsJsonString(response)), tag,
								dataPos, data);
					}else {
						response.setResult(NETWORK_ERROR);
						callback.parseJson(NETWORK_ERROR, new JSONObject(
								JsonUtil.writeAsJsonString(response)), tag,
								dataPos, data);
					}
				} catch (Exception e) {
					LogUtil.errorLog(e);
				}
				// Here the flag is cleared only after parseJson returns, so a same-tag request
				// started from inside that callback is dropped by the duplicate guard.
				mUpdateing.put(tag, false);
			}

			@Override
			public void onFinish() {
			}
		};
		// params is sent only for Post and Put; Get and Delete send no request parameters.
		switch (type) {
		case Get:
			client.get(url, jsonHttpResponseHandler);
			break;
		case Post:
			client.post(url, params, jsonHttpResponseHandler);
			break;
		case Put:
			client.put(url, params, jsonHttpResponseHandler);
			break;
		case Delete:
			client.delete(url, jsonHttpResponseHandler);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 具体发送请求的实现处理  2J
	 * 
	 * @param type
	 *            请求类型，只处理POST
	 * 
	 */
	public void loadData2J(final String url, final StringEntity params,
			final String tag, final int dataPos, final Object data,
			final Request type, final long tonce) {
		// Same guard, offline handling and response handling as loadData, but with the JSON
		// clients and a StringEntity body. Callers must pass Request.Post: other types send
		// nothing, and no handler runs to clear the tag's in-flight flag, so later calls with that
		// tag return early.
		LogUtil.d("loadData", "url is " + url + " , type is " + type
				+ ",tag is " + tag);
		if (mUpdateing.containsKey(tag) && mUpdateing.get(tag) == true) {
			// 防重复提交
			LogUtil.d("", "url#" + (params == null ? "get " : "post ") + url);
			return;
		}
		mUpdateing.put(tag, true);

		if (!HttpUtil.isNetworkAvailable(appContext)) {
			// 本地离线保存
			BaseResponse res = new BaseResponse(); 
			if(Global.NO_OFFLINE_OPER_URL.containsKey(tag) || !(data instanceof String) || dataPos < 0){
				try {
					res.setError("系统无法检测到网络功能开启，请检查情况...");
					res.setResult(NETWORK_NONE);
					JSONObject offLineResponse = new JSONObject(JsonUtil.writeAsJsonString(res));
					mUpdateing.put(tag, false);
					callback.parseJson(NETWORK_NONE, offLineResponse, tag, dataPos, data);
				} catch (Exception e1) {
					LogUtil.errorLog(e1);
				}
			}else{
				saveOfflineData(tag, dataPos, data);
				try {
					res.setError("网络有错或异常，数据离线保存成功！");
					res.setResult(1);
					JSONObject offLineResponse = new JSONObject(JsonUtil.writeAsJsonString(res));
					mUpdateing.put(tag, false);
					callback.parseJson(OFFLINE_SAVE_SUCCES, offLineResponse, tag, dataPos, data);
				} catch (Exception e1) {
					LogUtil.errorLog(e1);
				}
			}
			
			return;
		}
		AsyncHttpClient client;
		if (type.equals(Request.Post)) {
			// Any non-Post type builds the JSON GET client, but the switch below does not send
			// with it.
			client = MyAsyncHttpClient.createPostClient2J(appContext,tonce);
		} else {
			client = MyAsyncHttpClient.createGetClient2J(appContext);
		}
		JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mUpdateing.put(tag, false);
					try {
						updatePage(response, tag);// 分页
					} catch (Exception e) {
						LogUtil.errorLog(e);
					}
					callback.parseJson(statusCode, response, tag, dataPos, data);
					try {
						updateRequest(response, tag);// 分页
					} catch (Exception e) {
						LogUtil.errorLog(e);
					}

				} catch (Exception e) {
					LogUtil.errorLog(e);
				}
			}
			
			@Override
			public void onFailure(
					int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				try {
					mUpdateing.put(tag, false);
					if(statusCode==0 && throwable.getMessage().contains("refused")){//服务器无服务信息
						callback.parseJson(SERVICE_NONE, errorResponse,
								tag, dataPos, data);
					}else if (statusCode == 0
							&& throwable.getMessage().contains("timed out")) {// 超时
						callback.parseJson(TIME_OUT, errorResponse, tag, dataPos,
								data);
					}else {
						callback.parseJson(NETWORK_ERROR, errorResponse,
								tag, dataPos, data);
					}
				} catch (Exception e) {
					try {
						callback.parseJson(TIME_OUT,errorResponse, tag, dataPos,data);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					LogUtil.errorLog(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String res, Throwable error) {
				try {
					BaseResponse response = new BaseResponse();
					response.setError("网络异常，状态为onFailure，请稍后重试...");
					LogUtil.d("loadData", "data is " + data
							+ " , responseString is " + res + ",tag is " + tag);
					if(statusCode==0 && error.getMessage().contains("refused")){//服务器无服务信息
						response.setResult(SERVICE_NONE);
						callback.parseJson(SERVICE_NONE, new JSONObject(
								JsonUtil.writeAsJsonString(response)), tag,
								dataPos, data);
					}else if (statusCode == 0
							&& error.getMessage().contains("timed out")) {// 超时
						response.setResult(TIME_OUT);
						callback.parseJson(TIME_OUT, new JSONObject(
								JsonUtil.writeAsJsonString(response)), tag,
								dataPos, data);
					}else {
						response.setResult(NETWORK_ERROR);
						callback.parseJson(NETWORK_ERROR, new JSONObject(
								JsonUtil.writeAsJsonString(response)), tag,
								dataPos, data);
					}
				} catch (Exception e) {
					LogUtil.errorLog(e);
				}
				mUpdateing.put(tag, false);
			}

			@Override
			public void onFinish() {
			}
		};
		switch (type) {
		case Post:
			// The entity is posted with content type application/json.
			client.post(appContext, url, params, "application/json", jsonHttpResponseHandler);
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * Needs a logged-in user, data as a String and dataPos as a valid index into
	 * OFFLING_DATA_TYPE; loadData sends only such requests here.
	 */
	private void saveOfflineData(String tag, int dataPos, Object data) {
		// A null user makes getUserID throw, and the row is not saved.
		User user = PdaApplication.pdaApp.user;
		TblOfflineData uploadLog = new TblOfflineData();	
		uploadLog.setCreateTime(new Date());
		uploadLog.setData((String) data);
		// dataPos picks the data type from OFFLING_DATA_TYPE; negative values never get here
		// because loadData sends them down the NETWORK_NONE path.
		uploadLog.setDataType(Global.OFFLING_DATA_TYPE[dataPos]);
		uploadLog.setOperateID(user.getUserID());
		// Each queued row starts with status "R" and the ADD operation type, stamped with the
		// current time.
		uploadLog.setStatus("R");
		uploadLog.setOperType(Global.OFFLING_OPEATE_TYPE_ADD);
		uploadLog.save();
	}

	/**
	 * Drops all paging state; in-flight flags in mUpdateing are left as they were.
	 */
	public void initSetting() {
		mPages = new HashMap<String, PageInfo>();
	}

	/**
	 * The key checked is the request tag, registered by getNextPageNetwork or put into mPages
	 * directly.
	 */
	private boolean isPageRequest(String requestParams) {
		return mPages.containsKey(requestParams);
	}

	/**
	 * With data {"totalPage":5,"page":2}, pageAll becomes 5 and pageIndex 2. Without totalPage,
	 * page and pageSize are read instead, and with neither, or with no data object, both are reset
	 * to 0. The second parameter is the request tag.
	 */
	private void updatePage(JSONObject json, String lastFailedRequest)
			throws JSONException {
		if (isPageRequest(lastFailedRequest)) {
			PageInfo pageInfo = mPages.get(lastFailedRequest);
			if (json.has("data")) {
				JSONObject jsonObject = json.getJSONObject("data");
				if (jsonObject.has("totalPage")) {
					pageInfo.pageAll = jsonObject.getInt("totalPage");
					pageInfo.pageIndex = jsonObject.getInt("page");
				} else if (jsonObject.has("page")) {
					pageInfo.pageIndex = jsonObject.getInt("page");
					pageInfo.pageAll = jsonObject.getInt("pageSize");
				} else {
					pageInfo.pageIndex = 0;
					pageInfo.pageAll = 0;
				}
			} else {
				pageInfo.pageIndex = 0;
				pageInfo.pageAll = 0;
			}
		}
	}

	/**
	 * Marks a registered tag as past its first response, which makes isLoadingFirstPage return
	 * false for it.
	 */
	private void updateRequest(JSONObject json, String lastFailedRequest)
			throws JSONException {
		if (isPageRequest(lastFailedRequest)) {
			PageInfo pageInfo = mPages.get(lastFailedRequest);
			pageInfo.isNewRequest = false;
		}
	}

	/**
	 * Looks up the same tag-keyed map; an unregistered key returns false.
	 */
	public boolean isLoadingLastPage(String url) {
		PageInfo pageInfo = mPages.get(url);
		return pageInfo != null && pageInfo.isLoadingLastPage();
	}

	/**
	 * 取下一页数据
	 * 
	 * @param url
	 */
	public void getNextPageNetwork(String url, String tag) {
		// Registers the tag on first use, so that later responses for it update paging.
		PageInfo pageInfo = mPages.get(tag);
		if (pageInfo == null) {
			pageInfo = new PageInfo();
			mPages.put(tag, pageInfo);
		}
		if (!pageInfo.isLoadingLastPage()) {
			// Appends with "&", so url must already carry a query string; with pageIndex 2 this
			// adds "&page=3". When the last page is already reached, no request is made.
			url += "&page=" + (pageInfo.pageIndex + 1);
			callback.getNetwork(url, tag);
		}
	}

	/**
	 * 取响应报文中的错误信息
	 * 
	 * @param data
	 */
	public static String getErrorMsg(String data) {
		// Reads the "error" field of a JSON string. A blank value becomes the two-character text
		// of a pair of quotes, and a parse exception is swallowed, returning the initial value.
		String j = "";
		try {
			j = JsonUtil.readValueAsStringFromJson(data, "error");
			if (DataCheckUtil.isNullOrBlank(j)) {
				j = "\"\"";
			}
		} catch (Exception e) {
		}
		return j;
	}

}
