/*
 * Uploads batches of queued AlightDownForOffLine rows to the offline endpoint in the background,
 * then deletes or re-flags them according to the outcome. When the network-check setting is on,
 * onStart has a single-thread scheduler post message 0 to the handler at a fixed period. The
 * handler skips the tick while isUploading is set; otherwise, given a network and a logged-in
 * user, it reads a batch and sends it. The request callbacks hand the verdict to
 * updateOfflineData, and onFinish clears isUploading for the next tick.
 */
package com.zaldara.pda.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.activity.SettingActivity;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.EncryptHelper;
import com.zaldara.pda.common.GzipUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.RSAUtil;
import com.zaldara.pda.common.network.MyAsyncHttpClient;
import com.zaldara.pda.database.AlightDownForOffLine;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.database.base.DaoHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class AflightDownService extends Service {

	private final String TAG = getClass().getSimpleName();

	private ScheduledExecutorService executorService = Executors
			.newSingleThreadScheduledExecutor();

	DaoHelper<AlightDownForOffLine> daoHelper = new DaoHelper<AlightDownForOffLine>();

	// 上一批离线数据仍在上传中
	private boolean isUploading = false;

	/**
	 * Built without a Looper argument, so messages posted from the scheduler thread are handled on
	 * the thread that created the service.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 0:
				if (isUploading) {
					break;
				}
				// The request carries the user's ID and session key, hence the user check. Any
				// exception while reading or preparing the batch is only logged, and the untouched
				// rows are picked up on a later tick.
				if (HttpUtil.isNetworkAvailable(getApplicationContext())&&PdaApplication.pdaApp.user!=null) {
					LogUtil.d(TAG, "系统检测到网络正常，准备后台上传离线数据");
				    try{
					 transferOfflineData(getOfflineDataList());
					}catch(Exception e){
						LogUtil.e(TAG,"系统检测到网络正常，但是上传数据异常: "+e.getMessage());
					}
				}else
				{
					LogUtil.d(TAG,"系统无法检测到网络，放弃上传离线数据");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent Intent) {
		return null;
	}
	
	/**
	 * Local rows are not changed here; they are deleted or re-flagged only from the request
	 * callbacks. An exception thrown before the post reaches the handler with isUploading still
	 * false.
	 */
	protected void transferOfflineData(final List<AlightDownForOffLine> datas) throws Exception{
		if (datas == null || datas.size() == 0) {
			LogUtil.d(TAG, "transferOfflineData 离线数据为空，不进行上传操作.");
			return;
		}else{
			List<TblOfflineData> list = new ArrayList<TblOfflineData>();
			for (int i = 0; i < datas.size(); i++) {
				// Each row is serialized to JSON on its own and wrapped with the current time, so
				// the payload is an array of wrappers whose data fields hold JSON strings.
				TblOfflineData tb = new TblOfflineData();
				tb.setData(JsonUtil.writeAsJsonString(datas.get(i)));
				tb.setCreateTime(new Date());
				list.add(tb);
	        }
			
			//加密
			String dataText =JsonUtil.writeAsJsonString(list);//json字符串
		    LogUtil.d(TAG,"transferOfflineData 离线数据json明文长度: "+dataText.getBytes().length);
		    
			String radomPassword = EncryptHelper.getRandomString();
			String data = AESHelper.AESEncrypt(dataText,radomPassword);//AES加密json字符串
			LogUtil.d(TAG,"transferOfflineData 离线json数据加密后长度: "+data.getBytes().length);
			// Compression runs on the already encrypted text, so the receiver has to un-gzip
			// before decrypting.
			data = GzipUtil.compress(data);
			LogUtil.d(TAG,"transferOfflineData 离线json数据加密且压缩后长度: "+data.getBytes().length);
		    RSAUtil ru = new RSAUtil();
			String sign = ru.encryptByPublicKey(radomPassword);//AES密码签名
			
			RequestParams params = new RequestParams();
			params.put("isOffline", "true");
			params.put("userID", PdaApplication.pdaApp.user.getUserID());
			params.put("sessionKey", PdaApplication.pdaApp.user.getSessionKey());
			params.put("data", data);
			params.put("sign", sign);
			AsyncHttpClient client = MyAsyncHttpClient.createPostClient(getApplicationContext(), 0);
			// Set right before the asynchronous post, so ticks that arrive while the request is
			// pending skip their turn.
			isUploading = true;
			client.post(Global.OFFLINE_URL, params,new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					LogUtil.d(TAG, "系统检测到网络正常，但上传离线数据到服务器异常,异常代码: "+statusCode+"，异常信息："+throwable.getMessage());
					updateOfflineData(statusCode,datas,0);//标记本地离线数据为上传失败
						
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					LogUtil.d(TAG, "系统检测到网络正常，上传离线数据到服务器成功，状态代码:"+statusCode+"，返回信息："+responseString);   
				    // A reply whose result can't be read keeps the default "0" and so takes the
				    // failure path.
				    String result = "0";
					try {
						String tempValue =JsonUtil.readValueAsStringFromJson(responseString, "result");
					    result = JsonUtil.readValueFromString(tempValue);
					} catch (Exception e) {
						LogUtil.d(TAG, "系统检测到网络，上传数据解释返回数据出错:"+e.getMessage());
					}
					updateOfflineData(statusCode,datas,Integer.valueOf(result));
				}

				@Override
				public void onFinish() {
					isUploading = false;
					Toast.makeText(getApplicationContext(), "系统检测到网络正常，上传离线数据到服务器完成",
							Toast.LENGTH_LONG).show();
					LogUtil.d(TAG, "系统检测到网络正常，上传离线数据到服务器完成");
				}
			});
			
		}
	}
	
	protected Map<String, Integer> updateOfflineData(int statusCode,
			List<AlightDownForOffLine> datas, int result) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		if (datas.isEmpty()) {
			return map;
		}
		
		/*
		 * 1.上传成功,直接删除离线表脏数据
		 * 2.上传失败,将离线数据修改为可重新上传的离线数据
		 */
		// 上传结果标记
		Boolean submitResult = false;
		// Success needs both HTTP 200 and result 1; a 200 reply with result 0 still re-flags the
		// rows.
		if(HttpURLConnection.HTTP_OK == statusCode && result == 1) {
			submitResult = true;
		}		
		
		if(submitResult) { // step 1
			
			StringBuilder delBuffer = new StringBuilder();
			int delSize = datas.size();
			for (int i = 0; i < delSize; i++) {
				AlightDownForOffLine data = datas.get(i);
				// The separator follows every id but the last. Ids 5, 7 and 9 give " id= 5 or
				// id= 7 or   id= 9", while a single id 5 gives just " id= 5".
				delBuffer.append(" id= ").append(data.getId());

				if (delSize > 1 && i < delSize -1) {
					delBuffer.append(" or  ");
				}
			}
			daoHelper.deleteAll(AlightDownForOffLine.class, delBuffer.toString());// 删除离线表數據
			map.put("del", delSize);
			
			LogUtil.d(TAG, "上传离线数据到服务器成功并删除本地数据条数: " + delSize);
		}else { // step 2
			
			// 更新本地离线数据表重新上传状态
			StringBuilder builder = new StringBuilder();
			ContentValues values = new ContentValues();
			// Status "3" is one of the two values getOfflineDataList selects, so a failed batch is
			// sent again later.
			values.put("status", "3");
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				AlightDownForOffLine data = datas.get(i);
				builder.append(" id= ").append(data.getId());

				if (size > 1 && i < size -1) {
					builder.append(" or  ");
				}
			}

			daoHelper.updateAll(AlightDownForOffLine.class, values, builder.toString());
			map.put("upp", size);
			LogUtil.d(TAG, "上传离线数据到服务器失败并修改本地数据条数: " + size);
		}
		return map;
	}
	
	protected List<AlightDownForOffLine> getOfflineDataList() {
		
		String[] columns = {"id","Status","operId","opTime","pdaId","version","requestJson"};
		// 查询已提交失败数据和新本地数据: 条件语句后跟参数值
		String[] conditions = { "status = ? or status = ?", "4" ,"3"};
		String orderBy = "opTime";
		// Only rows with status 4 or 3 are read, oldest opTime first.
		List<AlightDownForOffLine> dataList = daoHelper.findByConditions(columns, conditions,orderBy,0,20, AlightDownForOffLine.class);

		return dataList;
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
		SharedPreferences sp = getSharedPreferences(
				SettingActivity.SETTING_PREFERENCE_NAME, 0);
		boolean isChecked_network = sp.getBoolean(
				SettingActivity.CHECK_NETWORK_KEY, true);
		// The period is the saved setting in seconds, defaulting to 5, and the first tick fires at
		// once.
		if (isChecked_network) {
			executorService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// 发送消息
					handler.sendEmptyMessage(0);
				}
			}, 0, sp.getInt(SettingActivity.CHECK_NETWORK_PERIOD_TIME_KEY, 5),
					TimeUnit.SECONDS);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow cancels the repeating task, so the scheduler posts no further messages.
		executorService.shutdownNow();
	}

}
