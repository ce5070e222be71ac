/*
 * Base activity whose subclasses inherit window setup, a reusable progress dialog, encrypted
 * request helpers and a result router. Requests go out through a NetworkImpl that is built with
 * this activity as its callback. Each reply comes back into parseJson, and handleResult then
 * passes it to curHandleNet, the HandleNet that is running now. Handles wait on stacks, and each
 * result-1 reply starts the next one. A local broadcast receiver turns scale-service results into
 * the same parseJson path, so weighing results reach handles the way server replies do. Callers
 * must start a handle through startOptHandle or pushAndStartHandle before its reply arrives.
 */
package com.zaldara.pda;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.EncryptHelper;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.RSAUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.UmengActivity;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkCallback;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.common.network.NetworkImpl.Request;
import com.zaldara.pda.model.BaseRequest;
import com.zaldara.pda.model.BaseResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.device.ScaleOptResult;
import com.zaldara.pda.service.ActivityMonitorService;
import com.zaldara.pda.service.ScaleOptService;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 所有Activity的基类
 * 
 */
@SuppressLint("ShowToast")
public class NewBaseActivity extends UmengActivity implements NetworkCallback {

	/**
	 * Exposed for subclasses to inflate their own views. It is set in onCreate.
	 */
	protected LayoutInflater mInflater;
	/**
	 * One dialog is reused for every request. showProgressBar shows and hides it, and onDestroy
	 * nulls it so later calls do nothing.
	 */
	private Dialog mProgressDialog;

	private BroadcastReceiver mBroadcastReceiver;

	private LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * onPause starts ActivityMonitorService only while this is true. onKeyDown clears it for a
	 * first back or home press.
	 */
	private boolean needAlarm = true;

	private NetworkImpl networkImpl;

	/**
	 * The receiver registered in onCreate listens for exactly these five actions.
	 */
	public static final String SCALE_ACTION_STARTED = "SCALE_ACTION_STARTED";
	public static final String SCALE_ACTION_UPDATE = "SCALE_ACTION_UPDATE";
	public static final String SCALE_ACTION_STOPPED = "SCALE_ACTION_STOPPED";
	public static final String SCALE_ACTION_ERROR = "SCALE_ACTION_ERROR";
	public static final String SCALE_ACTION_DISCONNECT_ERROR = "SCALE_ACTION_DISCONNECT_ERROR";

	private static int count = 0;
	/**
	 * Fully qualified class name. It is the same value scaleOpt sends as SOURCE_ACTIVITY, so the
	 * receiver can drop scale results meant for another activity.
	 */
	String curActivityName;

	/**
	 * Static, so one stack is shared by every instance of every subclass. It is last-in first-out:
	 * the handle pushed last runs first.
	 */
	private static Stack<HandleNet> handleNetStack = new Stack<HandleNet>();
	/**
	 * Per-instance stack. handleResult pops it after the shared stack on each result-1 reply.
	 */
	private final Stack<HandleNet> handleNets = new Stack<HandleNet>();

	/**
	 * The handle whose callbacks get the next reply. Only startOptHandle and the pops in
	 * handleResult set it.
	 */
	private HandleNet curHandleNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the receiver is registered, because the receiver compares every scale result
		// against it.
		curActivityName=this.getClass().getName();
		PdaApplication.getActivities().add(this);
		// Must run before any setContentView, which subclasses call after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The activity is both the context and the callback, so every reply from this NetworkImpl
		// comes back through parseJson. initSetting below depends on it already existing.
		networkImpl = new NetworkImpl(this, this);
		mProgressDialog = DialogUtil.getProgressDialog(this, "", false, false);
		mInflater = getLayoutInflater();
		initSetting();

		// Registered with the local broadcast manager, so only intents sent inside this app
		// arrive. onDestroy unregisters it.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SCALE_ACTION_STARTED);
		intentFilter.addAction(SCALE_ACTION_UPDATE);
		intentFilter.addAction(SCALE_ACTION_STOPPED);
		intentFilter.addAction(SCALE_ACTION_ERROR);
		intentFilter.addAction(SCALE_ACTION_DISCONNECT_ERROR);

		mBroadcastReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(SCALE_ACTION_STARTED)) {
					System.out.println("STARTED");
				} else if (intent.getAction().equals(SCALE_ACTION_UPDATE)) {
					// With no extras, the update is only logged.
					if (intent.getExtras() != null) {
						ScaleOptResult scaleOptResult = (ScaleOptResult) intent
								.getExtras().get("SCALE_OPT_RESULT");
						if (scaleOptResult == null) {
							showToast("未得到信息或返回操作错误");
							return;
						}
						// Results whose source is another activity are ignored, so only the
						// activity that asked for the weighing reacts.
						if (!curActivityName.equalsIgnoreCase(scaleOptResult.getSource())) {
							return;
						}

						showProgressBar(false, null);
						// Result "N" is turned into a failure reply with result "0" and fed
						// through parseJson. The current handle then gets responseError as it
						// would for a failed server call.
						if (scaleOptResult.getResult().equalsIgnoreCase("N")) {
							
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("error", "请确认磅秤称重数是否稳定不动");
								jsonObject.put("data", "");
								jsonObject.put("result", "0");
								parseJson(200,jsonObject, "", -1, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A BS operation only shows a success toast and does not touch the
							// handle.
							if (scaleOptResult.getOptType().equalsIgnoreCase(
									"BS")) {
								showToast("成功");
							} else if (scaleOptResult.getOptType()
									.equalsIgnoreCase("BS")) {
								showToast("成功");
							} else if (scaleOptResult.getOptType()
									.equalsIgnoreCase("DA")) {
								
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("error","");
									
									// The weight is the first comma-separated field, parsed and
									// reformatted. For example "12.50,x" becomes 12.5, and the
									// handle gets data {"weight":"12.5"} with result "1".
									double weight=Double.valueOf((scaleOptResult.getResult().split(","))[0]);
									jsonObject.put("data", new JSONObject().put("weight", String.valueOf(weight)));
									jsonObject.put("result", "1");
									parseJson(200,jsonObject, "", -1, null);
									showToast("取重成功，重量为"+String.valueOf(weight));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							} else {
								// For any other operation type, the raw result text is shown as
								// is.
								showToast(scaleOptResult.getResult());
							}
						}

					}
					System.out.println("UPDATED");
				} else if (intent.getAction().equals(SCALE_ACTION_STOPPED)) {
					// Stopped, error and disconnect events only hide the progress dialog and show
					// text. No handle is called.
					showProgressBar(false, null);
					System.out.println("STOPPED");

				} else if (intent.getAction().equals(SCALE_ACTION_ERROR)) {
					showProgressBar(false, null);
					System.out.println("STOPPED");
					showToast("磅秤操作失败，请确认磅秤称重数是否稳定不动");
				} else if (intent.getAction().equals(
						SCALE_ACTION_DISCONNECT_ERROR)) {
					showProgressBar(false, null);
					System.out.println("STOPPED");
					showToast("当前PDA直接连接磅秤的网络异常，请稍后重试或检查您的网络！可以手动切换到取重服务！");
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
				intentFilter);
	}

	
	 @Override  
	    public void onPause() {
		 LogUtil.v("生命周期", "onPause");
		// The monitor service starts on every pause except one caused by a first back or home
		// press.
		if (needAlarm) {
			Intent notificationService = new Intent(this,
					ActivityMonitorService.class);
			startService(notificationService);
		}

		super.onPause();
	 }

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away so it does not outlive the activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Matches the registration in onCreate. Without it the receiver would keep a reference to
		// this destroyed activity.
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initSetting() {
		networkImpl.initSetting();
	}

	@Override
	//TODO 这里已经不弹出错误提示框,而是由各个回调方法具体处理
	public void parseJson(int code, JSONObject response, String tag, int pos,Object data) throws JSONException {
		// The dialog is hidden whatever the outcome. autoLogoutTime is reset, so any reply, even a
		// failure, counts as user activity.
		showProgressBar(false, null);

		LogUtil.d(getClass().getSimpleName(), response == null ? "NULL"
					: response.toString());
		CommonActivity.autoLogoutTime = Global.AUTO_LOGOUT_TIME;
		handleResult(code,response,tag,pos,data);
	}
	
	
	/**
	 * Routes a reply by code. Transport failures get toasts, and other codes are parsed as a
	 * BaseResponse and passed to curHandleNet. Only result-1 replies advance the handle stacks, so
	 * after a failure the queued handles wait.
	 */
	protected void handleResult(int code, JSONObject response, String tag,int pos,Object data) {
		// NETWORK_NONE reaches the handle only for the logout and the class-cargo query requests.
		// Every other request just shows the not-connected toast.
		if (code == NetworkImpl.NETWORK_NONE) {
			// 网络连接异常
				if(tag.contains(Global.LOGOUT_URL)){
					curHandleNet.responseError(code, response, tag,pos,data);
					return;
				}else{
					if(tag.contains(Global.QUERY_PDA_A_CLASS_CARGO)) {
						curHandleNet.responseOffineOpt(code, response, tag, pos, data);
						return;
					}else{
						showProgressBar(false, "");
						ToastUtils.showToastMessage(getApplicationContext(),
								getString(R.string.network_not_connected));
						return;
					}
				}
		}

		// For these three codes the handle is not called and no queued handle starts. The caller
		// only sees the toast.
		if (code == NetworkImpl.NETWORK_ERROR) {
			showProgressBar(false, "");
			ToastUtils.showToastMessage(getApplicationContext(),
					getString(R.string.network_not_available));
		} else if (code == NetworkImpl.SERVICE_NONE) {
			showProgressBar(false, "");
			ToastUtils.showToastMessage(getApplicationContext(),
					getString(R.string.service_not_available));
		} else if (code == NetworkImpl.TIME_OUT) {
			showProgressBar(false, "");
			ToastUtils.showToastMessage(getApplicationContext(), "请求超时，请确认网络是否具有访问权限");
			
		} else {
			// Any code other than NETWORK_ERROR, SERVICE_NONE or TIME_OUT is parsed as a
			// BaseResponse, so a response is expected to be present here.
			BaseResponse baseResponse = JsonUtil.getFromJsonString(
					response.toString(), BaseResponse.class);

			// result为1表示成功，为0表示失败
			if (baseResponse.getResult() == 1) {
					// responseSuccess is called only when getErrorMsg returns exactly the
					// two-character text of two double quotes. Any other message is shown and sent
					// to responseOffineOpt, even though the result is 1.
					if ("\"\"".equals(NetworkImpl.getErrorMsg(response
							.toString()))) {
						curHandleNet.responseSuccess(code, response, tag,pos,data);
					} else {
						showToast(NetworkImpl.getErrorMsg(response.toString()));
						curHandleNet.responseOffineOpt(code, response, tag,pos,data);
					}
				// One queued handle starts for each successful reply, which chains requests one
				// after another. If both stacks hold handles, both requests start, and
				// curHandleNet ends as the one from handleNets, so later replies go to it.
				if(!handleNetStack.empty()) {
					curHandleNet=handleNetStack.pop();
					if(curHandleNet!=null)
						curHandleNet.request();
				}
				
				if(!handleNets.empty()){
					curHandleNet=handleNets.pop();
					if(curHandleNet!=null)
						curHandleNet.request();
				}
				
			} else {
				// On failure the server message is shown and the handle gets responseError.
				// Handles still on the stacks are not started.
				showToast(NetworkImpl.getErrorMsg(response.toString()));
				curHandleNet.responseError(code, response, tag,pos,data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reset on every key so that only a first, non-repeated back or home press can suppress
		// the monitor service in onPause.
		needAlarm = true;
		if (((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME)
				&& (event.getRepeatCount() == 0)) {
			needAlarm = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These post overloads send the given params unencrypted. Position -1 and null data are the
	 * defaults when the caller gives none.
	 */
	protected void postNetwork(String url, RequestParams params, String tag, long tonce) {
		networkImpl.loadData(url, params, tag, -1, null, Request.Post, tonce);
	}

	protected void postNetwork(String url, RequestParams params, int dataPos,
			String tag, long tonce) {
		networkImpl.loadData(url, params, tag, dataPos, null, Request.Post, tonce);
	}

	protected void postNetwork(String url, RequestParams params, String tag,
			int dataPos, Object data, long tonce) {
		networkImpl.loadData(url, params, tag, dataPos, data, Request.Post, tonce);
	}

	/**
	 * Required by NetworkCallback. The get, put and delete variants below all use
	 * Global.DEFAULT_TONCE.
	 */
	@Override
	public void getNetwork(String url, String tag) {
		networkImpl.loadData(url, null, tag, -1, null, Request.Get,
				Global.DEFAULT_TONCE);
	}

	protected void getNetwork(String url, String tag, int dataPos, Object data) {
		networkImpl.loadData(url, null, tag, dataPos, data, Request.Get,
				Global.DEFAULT_TONCE);
	}

	protected void putNetwork(String url, RequestParams params, String tag) {
		networkImpl.loadData(url, params, tag, -1, null, Request.Put,
				Global.DEFAULT_TONCE);
	}

	protected void putNetwork(String url, String tag, int dataPos, Object data) {
		networkImpl.loadData(url, null, tag, dataPos, data, Request.Put,
				Global.DEFAULT_TONCE);
	}

	protected void deleteNetwork(String url, String tag) {
		networkImpl.loadData(url, null, tag, -1, null, Request.Delete,
				Global.DEFAULT_TONCE);
	}

	/**
	 * The id travels in the data slot, so it comes back with the reply.
	 */
	protected void deleteNetwork(String url, String tag, Object id) {
		networkImpl.loadData(url, null, tag, -1, id, Request.Delete,
				Global.DEFAULT_TONCE);
	}

	protected void deleteNetwork(String url, String tag, int dataPos, Object id) {
		networkImpl.loadData(url, null, tag, dataPos, id, Request.Delete,
				Global.DEFAULT_TONCE);
	}

	protected void showToast(String msg) {
		ToastUtils.showToastMessage(this, msg);
	}

	protected void showToast(int id) {
		ToastUtils.showToastMessage(this, getString(id));
	}
	
	
	/**
	 * Built directly rather than through ToastUtils, so it can be placed in the middle of the
	 * screen.
	 */
	protected void showMiddleToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void post(String url, Object requestData, long tonce) {
		post(url, requestData, getString(R.string.saving_please_wait), tonce);
	}

	/**
	 * requestData must be a BaseRequest, because its tonce is read through a cast.
	 */
	public void post(String url, Object requestData) {
		post(url, requestData,  getString(R.string.please_wait), ((BaseRequest)requestData).getTonce());
	}

	/**
	 * Encrypts the JSON payload with a fresh random key using AES, and sends that key encrypted
	 * with the RSA public key as "sign". The plain JSON text goes to loadData as the data
	 * argument. The URL doubles as the tag that handleResult matches on.
	 */
	public void post(String url, Object requestData, String msg, long tonce) {
		showProgressBar(true, msg);

		RequestParams params = new RequestParams();
		try {
			String dataText = JsonUtil.writeAsJsonString(requestData);
			LogUtil.v("LogUtil:", dataText);
			String radomPassword = EncryptHelper.getRandomString();

			String data = AESHelper.AESEncrypt(dataText, radomPassword);
			RSAUtil ru = new RSAUtil();
			String sign = ru.encryptByPublicKey(radomPassword);
			params.put("isOffline", "0");
			params.put("data", data);
			params.put("sign", sign);

			networkImpl.loadData(url, params, url, getDataType(), dataText,
					Request.Post, tonce);
		} catch (Exception e) {
			showProgressBar(false, null);
			DialogUtil.showSimpleAlertDialog(this,
					R.string.error_try_again_later, null);
		}

	}
	/**
	 * 以JSON实体发送的post请求
	 * @param url 请求地址
	 * @param requestData 请求数据
	 * @param msg 等待提示信息
	 */
	public void post2J(String url, JBaseRequest requestData, String msg) {
		// Sends one JSON body instead of form fields. "data" holds the encrypted business data and
		// "common" holds session, operator, device and timing fields. The same tonce goes into the
		// body and to loadData2J.
		showProgressBar(true, msg);

		try {
			String dataText = JsonUtil.writeAsJsonString(requestData.getBusinessData());
			LogUtil.v("LogUtil:", dataText);
			String radomPassword = EncryptHelper.getRandomString();
			String data = AESHelper.AESEncrypt(dataText, radomPassword);
			RSAUtil ru = new RSAUtil();
			String sign = ru.encryptByPublicKey(radomPassword);
			
			JSONObject jsonObject = new JSONObject();
			
			long tonce = System.currentTimeMillis();
			JSONObject commonJsonObject = new JSONObject();
			commonJsonObject.put("sign", sign);
			commonJsonObject.put("sessionKey", PdaApplication.pdaApp.user.getSessionKey()+"@4Java");
			commonJsonObject.put("sessionKeySign", PdaApplication.pdaApp.user.getSessionKeySign());
			commonJsonObject.put("buttonName", requestData.getButtonName());
			commonJsonObject.put("pageName", requestData.getPageName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatted in the device's local time zone.
			commonJsonObject.put("opTime", sdf.format(new Date()));
			commonJsonObject.put("operID", PdaApplication.pdaApp.user.getUserID());
			commonJsonObject.put("pdaid", DeviceUtil.getUniqueID(this));
			commonJsonObject.put("tonce", tonce);
			
			//unencryptedData对应的数据不需要AES加密
			String unencryptedJsonDataText=null;
			// When there is no unencrypted part the value stays null. org.json's put then leaves
			// the "unencryptedJson" key out of the body.
			if (requestData.getUnencryptedData()!=null) {
				unencryptedJsonDataText=JsonUtil.writeAsJsonString(requestData.getUnencryptedData());
			}
			
			jsonObject.put("data", data);
			jsonObject.put("common", commonJsonObject);
			jsonObject.put("unencryptedJson", unencryptedJsonDataText);
			//STRING转ENTITY类后发送请求
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			stringEntity.setContentType("application/json");
			networkImpl.loadData2J(url, stringEntity, url, getDataType(), dataText,Request.Post, tonce);
		} catch (Exception e) {
			showProgressBar(false, null);
			DialogUtil.showSimpleAlertDialog(this,
					R.string.error_try_again_later, null);
		}

	}

	/**
	 * Same encryption as the other post, plus an isOffline flag sent as "1" or "0" and the user ID
	 * and session key as form fields. The caller's requestTag, not the URL, is what handleResult
	 * sees.
	 */
	public void post(String url, String requestTag, Object requestData,
			boolean isOffline, String msg, long tonce) {
		showProgressBar(true, msg);

		RequestParams params = new RequestParams();
		try {
			String dataText = JsonUtil.writeAsJsonString(requestData);
			LogUtil.d("dataText", dataText);
			String radomPassword = EncryptHelper.getRandomString();

			String data = AESHelper.AESEncrypt(dataText, radomPassword);
			RSAUtil ru = new RSAUtil();
			String sign = ru.encryptByPublicKey(radomPassword);
			
			params.put("isOffline", isOffline ? "1" : "0");
			params.put("userID", PdaApplication.pdaApp.user.getUserID());
			params.put("sessionKey",
					PdaApplication.pdaApp.user.getSessionKey());

			params.put("data", data);
			params.put("sign", sign);

			networkImpl.loadData(url, params, requestTag, getDataType(),
					dataText, Request.Post, tonce);
		} catch (Exception e) {
			showProgressBar(false, null);
			DialogUtil.showSimpleAlertDialog(this,
					R.string.error_try_again_later, null);
		}
	}

	public void get(String url, String tag, Map<String, String> params,
			Object obj) {
		showProgressBar(true, getString(R.string.please_wait));
		// Builds the query by appending each "key=value&" in map order and cutting the last
		// character. For example {a=1, b=2} gives "url?a=1&b=2", and an empty map gives just
		// "url". Values are appended as given, without encoding.
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");
		Set<Entry<String, String>> keyValue = params.entrySet();
		for (Entry<String, String> pair : keyValue) {
			sb.append(pair.getKey()).append("=").append(pair.getValue())
					.append("&");
		}

		String realUrl = sb.substring(0, sb.length() - 1);
		// The caller's object rides in the data slot and comes back with the reply.
		networkImpl.loadData(realUrl, null, tag, getDataType(), obj, Request.Get,
				Global.DEFAULT_TONCE);
	}

	public void get(String url, String tag,
			Map<String, String> params, String msg) {
		showProgressBar(true, msg);
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");
		Set<Entry<String, String>> keyValue = params.entrySet();
		for (Entry<String, String> pair : keyValue) {
			sb.append(pair.getKey()).append("=").append(pair.getValue())
					.append("&");
		}
		
		String realUrl = sb.substring(0, sb.length() - 1);
		// Here the parameter map itself rides in the data slot.
		networkImpl.loadData(realUrl, null, tag, getDataType(), params, Request.Get,
				Global.DEFAULT_TONCE);
	}
	
	
	public void get(String url, Map<String, String> params, String msg) {
		showProgressBar(true, msg);
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");
		Set<Entry<String, String>> keyValue = params.entrySet();
		for (Entry<String, String> pair : keyValue) {
			sb.append(pair.getKey()).append("=").append(pair.getValue())
					.append("&");
		}
		String realUrl = sb.substring(0, sb.length() - 1);
		// The base URL, without its query, serves as the tag.
		networkImpl.loadData(realUrl, null, url, getDataType(), params, Request.Get,
				Global.DEFAULT_TONCE);
	}

	public void get(String url, Map<String, String> params) {
		get(url,params,getString(R.string.please_wait));
	}

	public void scaleOpt(Map<String, String> params) {
		
		// Without WiFi, the weight is fetched over HTTP from the scale-weight URL, and the reply
		// comes through parseJson. On WiFi, ScaleOptService is started, and its results come back
		// through the receiver registered in onCreate.
		if(!HttpUtil.GetNetworkType(this).equalsIgnoreCase("WIFI")) {
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("devicecode", params.get("deviceCode"));
			get(Global.SCALE_GET_WEIGHT_URL, params1);
		} else {
			showProgressBar(true, getString(R.string.please_wait));
			Intent scaleOptService = new Intent(this, ScaleOptService.class);
			ScaleOptRequest deviceResponse = new ScaleOptRequest();
			deviceResponse.setEquCode(params.get("equCode"));
			deviceResponse.setEquIP(params.get("equIP"));
			// equPort must hold a numeric string, or Integer.valueOf throws before the service
			// starts.
			deviceResponse.setEquPort(Integer.valueOf(params.get("equPort")));
			deviceResponse.setType(params.get("optType"));
			deviceResponse.setSysEquCode(params.get("sysEquCode"));
			scaleOptService.putExtra("SCALE_OPT_REQUEST", deviceResponse);
			// The receiver compares this name with curActivityName to keep only its own results.
			scaleOptService.putExtra("SOURCE_ACTIVITY", getClass().getName());
			startService(scaleOptService);
		}
	}

	/**
	 * 获取PostJson解析类型
	 */
	private int getDataType() {
		// Looks up a per-class index in Global, and 0 is the default for classes with none. Every
		// encrypted post and query-string get passes it to NetworkImpl as the position.
		Integer index = Global.getDataTypeIndex(this.getClass());
		if (index == null)
			return 0;
		return index.intValue();
	}
	
	/**
	 * Only queues the handle. Nothing runs until startOptHandle or a successful reply pops it.
	 * Push in reverse of the order you want: push A then B, and B runs first, then A after B's
	 * result-1 reply.
	 */
	public void pushHandle(HandleNet handle){
		handleNetStack.push(handle);
	}
	
	public void pushAndStartHandle(HandleNet handle) {
		handleNetStack.push(handle);
		startOptHandle();
	}
	
	/**
	 * Makes the popped handle current before its request starts, so the reply reaches it in
	 * handleResult.
	 */
	protected void startOptHandle() {
		if(!handleNetStack.empty()) {
			curHandleNet=handleNetStack.pop();
			curHandleNet.request();
		}
	}
	
	protected void showProgressBar(boolean show, String message) {
		// After onDestroy the dialog is null, so late calls do nothing.
		if (mProgressDialog != null) {
			if (show) {
				TextView messageDescTv = (TextView) mProgressDialog
						.findViewById(R.id.dialog_message_desc);
				if (!StringUtil.isEmpty(message)) {

					messageDescTv.setText(message);
				} else {
					// Cleared so a message from an earlier request does not linger.
					messageDescTv.setText("");
				}

				mProgressDialog.show();
			} else {
				// Hidden rather than dismissed, so the same dialog can be shown again for the next
				// request.
				mProgressDialog.hide();
			}
		}
	}
	
	/**
	 * A helper for subclasses, separate from handleResult, that shows a reply's error text. It
	 * uses the same getErrorMsg extraction.
	 */
	protected void showErrorMsg(int code, String json) {
		if(code == NetworkImpl.NETWORK_ERROR) {
			showToast("连接服务器失败，请检查网络或稍后重试");
		} else {
			String msg = NetworkImpl.getErrorMsg(json);
			// An empty error message shows no toast. NETWORK_ERROR always shows the fixed
			// connection-failure text.
			if (!msg.isEmpty()) {
				showToast(msg);
			}
		}
	}

}
