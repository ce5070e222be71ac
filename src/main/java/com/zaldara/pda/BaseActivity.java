/*
 * Base activity for the PDA screens, which sets up each screen and funnels its server traffic
 * through NetworkImpl. During creation it adds itself to the application's activity list and fixes
 * the window to portrait with no title bar. It then builds the network helper and a reusable
 * progress dialog, and listens for local broadcasts from a scale service. Most request helpers
 * first check the current user's session key: if the key is null and the network is up, they open
 * a re-login dialog instead of sending. Every reply comes back through parseJson, which hides the
 * progress dialog, resets the auto-logout counter, stores the user from a successful login reply
 * and then calls the handleResult hook. Encrypted posts turn the request into JSON, AES-encrypt it
 * with a random key, and send that key RSA-encrypted as "sign".
 */
package com.zaldara.pda;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.EncryptHelper;
import com.zaldara.pda.common.EncryptSharedPrefs;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.PdaPackageManager;
import com.zaldara.pda.common.RSAUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.UmengActivity;
import com.zaldara.pda.common.network.NetworkCallback;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.common.network.NetworkImpl.Request;
import com.zaldara.pda.model.BaseRequest;
import com.zaldara.pda.model.LoginRequest;
import com.zaldara.pda.model.OperInfoModel;
import com.zaldara.pda.model.User;
import com.zaldara.pda.model.device.ScaleOptResult;
import com.zaldara.pda.service.ActivityMonitorService;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本页面
 *
 */
@SuppressLint("SimpleDateFormat")
public class BaseActivity extends UmengActivity implements NetworkCallback {
    // ===========================================================
    // Fields
    // ===========================================================
    private boolean needAlarm = true;
    /**
     * Created in onCreate with this activity as the callback, so replies land in parseJson; every
     * request helper, initSetting and isLoadingLastPage delegate to it, so none of them may run
     * before super.onCreate.
     */
    private NetworkImpl networkImpl;
    /**
     * Built once in onCreate and reused by showProgressBar, which only shows or hides it;
     * onDestroy dismisses it and sets it to null, after which showProgressBar does nothing.
     */
    private Dialog mProgressDialog;
    protected LayoutInflater mInflater;
    /**
     * Filled by setOperInfoModel with this device's unique ID and the app version name.
     */
    private OperInfoModel operInfoModel;
    /**
     * Registered with the scale actions in onCreate and unregistered in onDestroy, so broadcasts
     * reach this activity only while it exists.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Request code for the album picker started by photo; the crop code is for callers of
     * cropImageUri to pass as its resultCode.
     */
    protected final int RESULT_REQUEST_PHOTO = 1005;
    protected final int RESULT_REQUEST_PHOTO_CROP = 1006;
    protected Uri fileUri;
    protected Uri fileCropUri;
    /**
     * Fully qualified class name of the running subclass; a scale update whose source differs from
     * it is ignored, so only the screen that started the scale operation reacts.
     */
    String curActivityName;

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Base onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the receiver below is created, because onReceive compares each update's
        // source with it.
        curActivityName = this.getClass().getName();
        LogUtil.v("生命周期OnCreate", this.getClass().getName());
        // Adds this screen to the application-wide activity list kept by PdaApplication.
        PdaApplication.getActivities().add(this);
        // Android requires window features to be requested before content is added, so subclasses
        // must call setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); /* 隐藏标题 */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
        // 弹出软键盘，需要在此设置
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The second argument is this activity as NetworkCallback, which is how responses reach
        // parseJson and handleResult.
        networkImpl = new NetworkImpl(this, this);
        mProgressDialog = DialogUtil.getProgressDialog(this, "",
                false, false);
        mInflater = getLayoutInflater();

        // Must follow the creation of networkImpl, since initSetting delegates to it; a subclass
        // override also runs at this point, during creation.
        initSetting();

        setOperInfoModel();

        //get the local broadcast manager
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Only these five scale service actions are delivered to the receiver; any other action is
        // ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SCALE_ACTION_STARTED");
        filter.addAction("SCALE_ACTION_UPDATE");
        filter.addAction("SCALE_ACTION_STOPPED");
        filter.addAction("SCALE_ACTION_ERROR");
        filter.addAction("SCALE_ACTION_DISCONNECT_ERROR");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //means service works
                if (intent.getAction().equals("SCALE_ACTION_STARTED")) {
                    System.out.println("STARTED");
                }
                //update the gui
                else if (intent.getAction().equals("SCALE_ACTION_UPDATE")) {
                    if (intent.getExtras() != null) {
                        // The extras carry a ScaleOptResult under the key "SCALE_OPT_RESULT"; if
                        // it is missing, the user sees an error toast and nothing else happens.
                        ScaleOptResult scaleOptResult = (ScaleOptResult) intent.getExtras().get("SCALE_OPT_RESULT");
                        if (scaleOptResult == null) {
                            showToast("未得到信息或返回操作错误");
                            return;
                        }
                        // The comparison ignores case and uses the full class name, so the service
                        // must echo back the name of the activity that asked.
                        if (!curActivityName.equalsIgnoreCase(scaleOptResult.getSource()))
                            return;
                        showProgressBar(false, null);
                        // A result of "N" means the scale failed; a reply object with result "0"
                        // and an error text is passed to parseJson, as if it came from a service
                        // tagged "IsDerect_Service" with code 200, so the subclass's handleResult
                        // treats it like a server answer.
                        if (scaleOptResult.getResult().equalsIgnoreCase("N")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("error", "请确认磅秤称重数是否稳定不动");
                                jsonObject.put("data", "");
                                jsonObject.put("result", "0");
                                parseJson(200, jsonObject, "IsDerect_Service", -1, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showToast("磅秤操作失败");
                            return;
                        }
                        // The operation type decides the follow-up; types other than the ones
                        // checked here only hide the progress dialog.
                        if (scaleOptResult.getOptType().equalsIgnoreCase("BS")) {
                            showToast("成功");

                        } else if (scaleOptResult.getOptType().equalsIgnoreCase("BS")) {
                            showToast("成功");

                        } else if (scaleOptResult.getOptType().equalsIgnoreCase("DA")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("error", "");
                                // For a weighing ("DA"), the result is split on commas and the
                                // first field becomes the weight; e.g. "012.50,x" gives 12.5, sent
                                // as data {"weight":"12.5"} with result "1" through parseJson.
                                double weight = Double.valueOf(scaleOptResult.getResult().split(",")[0]);
                                jsonObject.put("data", new JSONObject().put("weight", String.valueOf(weight)));
                                jsonObject.put("result", "1");
                                parseJson(200, jsonObject, "IsDerect_Service", -1, null);
                                showToast("取重成功，重量为" + String.valueOf(weight));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    System.out.println("UPDATED");
                }
                //stopped
                else if (intent.getAction().equals("SCALE_ACTION_STOPPED")) {
                    // Stop, error and disconnect broadcasts all hide the progress dialog; only
                    // error and disconnect also tell the user what went wrong.
                    showProgressBar(false, null);
                    System.out.println("STOPPED");
                }
                //error
                else if (intent.getAction().equals("SCALE_ACTION_ERROR")) {
                    showProgressBar(false, null);
                    System.out.println("STOPPED");
                    showToast("磅秤操作失败，请确认磅秤称重数是否稳定不动");
                }
                //disconnected
                else if (intent.getAction().equals("SCALE_ACTION_DISCONNECT_ERROR")) {
                    showProgressBar(false, null);
                    System.out.println("STOPPED");
                    showToast("当前PDA直接连接磅秤的网络异常，请稍后重试或检查您的网络！可以手动切换到取重服务！");
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // through that manager arrive.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Uses the application context and a short duration, so the toast does not hold a reference to
     * this activity.
     */
    protected void showToast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onCreate; rebuilds the model each time from the current version name and device
     * unique ID.
     */
    public void setOperInfoModel() {
        OperInfoModel model = new OperInfoModel();
        String version = ApplicationVersionUtils.getVersionName(getApplicationContext());
        String pdaid = DeviceUtil.getUniqueID(getApplicationContext());
        model.setPdaid(pdaid);
        model.setVersion(version);
        operInfoModel = model;
    }

    /**
     * Auto-login runs only when no user is in memory, the screen is not LoginActivity (simple
     * name, compared case-insensitively) and the network is available.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("OnResume", "OnResume run!");

        // 自动登录
        if (PdaApplication.pdaApp.user == null && !this.getClass().getSimpleName().equalsIgnoreCase("LoginActivity") && HttpUtil.isNetworkAvailable(this)) {
            try {
                // The user ID and password are stored AES-encrypted in EncryptSharedPrefs with the
                // application's key and default to empty; any decryption or lookup exception is
                // printed and auto-login is skipped.
                String userID = AESHelper.AESDecrypt(EncryptSharedPrefs.getInstance().getString("userID", ""), PdaApplication.SHARED_PREFERENCES_AES_KEY);
                String password = AESHelper.AESDecrypt(EncryptSharedPrefs.getInstance().getString("password", ""), PdaApplication.SHARED_PREFERENCES_AES_KEY);
                if (!StringUtil.isEmpty(userID) && !StringUtil.isEmpty(password)) {
                    // autoLogin posts to LOGIN_URL with that URL as the tag, so a successful reply
                    // is stored as the current user in parseJson.
                    autoLogin(userID, password, Global.LOGIN_URL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every key press resets needAlarm to true; only the first, non-repeated press of back or home
     * clears it, so the next onPause does not start the monitor service.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        needAlarm = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needAlarm = false;
        }

        return super.onKeyDown(keyCode, event); // keyCode 是按下按键的值， event 是 KeyEvent对象，包含了事件的详细信息。
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("OnStart", "OnStart run!");
    }

    /**
     * The monitor service is started before super.onPause whenever the last key press was not back
     * or home, including when no key was pressed.
     */
    @Override
    public void onPause() {
        LogUtil.v("生命周期", "onPause");
        // 启动监听服务
        if (needAlarm) {
            LogUtil.v("生命周期", "ActivityMonitorService");
            Intent intent = new Intent(this, ActivityMonitorService.class);
            this.startService(intent);
        }

        super.onPause();
    }

    /**
     * The receiver is unregistered and the dialog dismissed before super.onDestroy, so the
     * dialog's window is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Subclasses that override this must call super, or the network helper is never initialised.
     */
    protected void initSetting() {
        networkImpl.initSetting();
    }

    protected boolean isLoadingLastPage(String tag) {
        return networkImpl.isLoadingLastPage(tag);
    }

    /**
     * Entry point for every network reply, and also for the synthetic replies built from scale
     * broadcasts.
     */
    @Override
    public void parseJson(int code, JSONObject response, String Tag, int tag, Object obj) throws JSONException {
        LogUtil.d(getClass().getSimpleName(), "enter method:parseJson");

        // Any reply, success or failure, hides the progress dialog.
        showProgressBar(false, null);
        // 重新开始计时
        CommonActivity.autoLogoutTime = Global.AUTO_LOGOUT_TIME;
        // 重新登录(againLogin)和自动登录(autoLogin)的应答：返回的用户成为当前登录用户
        if (Global.LOGIN_URL.equals(Tag) && response != null && response.optInt("result") == 1
                && response.optJSONObject("data") != null) {
            // Reached only when the tag is LOGIN_URL, result is 1 and "data" is an object; e.g.
            // {"result":1,"data":{...}} replaces the user and marks the app online, while result 0
            // leaves the old user in place.
            PdaApplication.pdaApp.user = (User) JsonUtil.getDataObjFromJson(response, User.class);
            PdaApplication.pdaApp.isOnline = true;
        }
        // Called after the login check, so a subclass handling a login reply already sees the new
        // user.
        handleResult(code, response, Tag, tag, obj);
    }

    /**
     * Empty hook for subclasses; it receives all replies, including login replies and scale
     * results.
     */
    protected void handleResult(int code, JSONObject response, String Tag, int tag, Object obj) {
    }

    protected void getNextPageNetwork(String nextPageUrl, String loadingLastPage) {
        networkImpl.getNextPageNetwork(nextPageUrl, loadingLastPage);
    }

    /**
     * Unlike the other post helpers, this one reads no user and checks no session, which is why
     * the login paths use it while the user may be null or lack a session key.
     */
    protected void postNetwork(String url, RequestParams params, String Tag, long tonce) {
        networkImpl.loadData(url, params, Tag, -1, null, Request.Post, tonce);
    }

    /**
     * With no session key and the network up, a re-login dialog opens and this request is not
     * sent, so the caller must repeat it after logging in; with no network, the request is still
     * passed on.
     */
    protected void postNetwork(String url, RequestParams params, int loadDataTag, String Tag, long tonce) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else
            networkImpl.loadData(url, params, Tag, loadDataTag, null, Request.Post, tonce);
    }

    protected void postNetwork(String url, RequestParams params, String Tag, int loadDataTag, Object obj, long tonce) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else
            networkImpl.loadData(url, params, Tag, loadDataTag, obj, Request.Post, tonce);
    }

    /**
     * Implements the NetworkCallback GET with no extra tag or object and the default tonce, after
     * the same session check as the post helpers.
     */
    @Override
    public void getNetwork(String url, String Tag) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else
            networkImpl.loadData(url, null, Tag, -1, null, Request.Get, Global.DEFAULT_TONCE);
    }

    protected void getNetwork(String url, String Tag, int loadDataTag, Object obj) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else
            networkImpl.loadData(url, null, Tag, loadDataTag, obj, Request.Get, Global.DEFAULT_TONCE);
    }

    /**
     * The put and delete helpers skip the session check and send at once, with -1 as the load tag
     * when none is given.
     */
    protected void putNetwork(String url, RequestParams params, String Tag) {
        networkImpl.loadData(url, params, Tag, -1, null, Request.Put, Global.DEFAULT_TONCE);
    }

    protected void putNetwork(String url, String Tag, int loadDataTag, Object obj) {
        networkImpl.loadData(url, null, Tag, loadDataTag, obj, Request.Put, Global.DEFAULT_TONCE);
    }

    protected void deleteNetwork(String url, String Tag) {
        networkImpl.loadData(url, null, Tag, -1, null, Request.Delete, Global.DEFAULT_TONCE);
    }

    protected void deleteNetwork(String url, String Tag, Object obj) {
        networkImpl.loadData(url, null, Tag, -1, obj, Request.Delete, Global.DEFAULT_TONCE);
    }

    protected void deleteNetwork(String url, String Tag, int loadDataTag, Object obj) {
        networkImpl.loadData(url, null, Tag, loadDataTag, obj, Request.Delete, Global.DEFAULT_TONCE);
    }

    /**
     * The message goes into the dialog's own text view; a null or empty message clears it, so no
     * earlier text is left showing. Hiding, not dismissing, keeps the dialog for reuse.
     */
    protected void showProgressBar(boolean show, String message) {
        if (mProgressDialog != null) {
            if (show) {
                TextView messageDescTv = (TextView) mProgressDialog.findViewById(R.id.dialog_message_desc);
                if (!StringUtil.isEmpty(message)) {
                    messageDescTv.setText(message);
                } else {
                    messageDescTv.setText("");
                }
                mProgressDialog.show();
            } else {
                mProgressDialog.hide();
            }
        }
    }

    protected boolean progressBarIsShowing() {
        return mProgressDialog.isShowing();
    }

    /**
     *
     * @Title: showErrorMsg
     * @Description: 判定错误消息显示内容
     * @param code
     * @param json
     * @return: void
     * @throws
     */
    protected void showErrorMsg(int code, String json) {
        // NETWORK_ERROR means the server could not be reached. Otherwise the server's message is
        // shown, and nothing is shown when it is empty.
        if (code == NetworkImpl.NETWORK_ERROR) {
            showButtomToast("连接服务器失败，请检查网络或稍后重试");
        } else {
            String msg = NetworkImpl.getErrorMsg(json);
            if (!msg.isEmpty()) {
                showButtomToast(msg);
            }
        }
    }

    /**
     *
     * @Title: showErrorMsg
     * @Description: 显示错误的内容
     * @param msg
     * @return: void
     * @throws
     */
    protected void showErrorMsg(String msg) {
        if (!msg.isEmpty()) {
            showButtomToast(msg);
        }
    }

    /**
     *
     * @Title: showButtomToast
     * @Description: 在窗口底部显示toast
     * @param msg
     * @return: void
     * @throws
     */
    protected void showButtomToast(String msg) {
        ToastUtils.showToastMessage(this, msg);
    }

    /**
     *
     * @Title: showMiddleToast
     * @Description: 在窗口中间显示toast
     * @param msg
     * @return: void
     * @throws
     */
    protected void showMiddleToast(String msg) {
        // Centred with zero offsets, unlike showButtomToast, which leaves placement to ToastUtils.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     *
     * @Title: showTips
     * @Description: 显示编辑框提示内容
     * @param view
     * @param msg
     * @return: void
     * @throws
     */
    protected void showTips(EditText view, String msg) {
        // 设置焦点
        setFocus(view);
        // 提示
        view.setError(msg);
        // 选择全部
        view.selectAll();
    }

    /**
     * Clearing the pressed state as well stops the view from staying drawn as pressed after it is
     * disabled.
     */
    protected void disenable(View view) {
        view.setClickable(false);
        view.setPressed(false);
        view.setEnabled(false);
    }

    /**
     *
     * @Title: showTips
     * @Description: 显示编辑框提示内容
     * @param view
     * @param resId
     * @return: void
     * @throws
     */
    protected void showTips(EditText view, int resId) {
        // Resolves the string resource and reuses the text version, which focuses the field, sets
        // the error and selects all.
        showTips(view, getString(resId));
    }

    /**
     *
     * @Title: setFocus
     * @Description: 设置view获得焦点
     * @return: void
     * @throws
     */
    protected void setFocus(View view) {
        // 设置可获取焦点
        view.setFocusable(true);
        // Without focusable-in-touch-mode, requestFocus fails while the device is in touch mode,
        // so this comes before the request.
        view.setFocusableInTouchMode(true);
        // 请求焦点
        view.requestFocus(); // 最后再设置需要得到焦点的控件
    }

    /**
     *
     * @Title: getValue
     * @Description: 获取jsonObj中key对应的值
     * @param jsonObj
     * @param key
     * @return: String
     * @throws
     */
    protected String getValue(JSONObject jsonObj, String key) {
        // Returns "" when the object is null or the key is missing; getString turns non-string
        // values into text, e.g. {"a":1} with key "a" gives "1", and key "b" gives "".
        String s = "";
        try {
            s = (jsonObj == null ? "" : jsonObj.getString(key));
        } catch (JSONException e) {
        }
        return s;
    }

    public void photo() {
        // Opens the picker over external images; the choice comes back to onActivityResult with
        // RESULT_REQUEST_PHOTO.
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(openAlbumIntent, RESULT_REQUEST_PHOTO);
    }

    protected void cropImageUri(Uri srcImageUri, Uri desImageUri, int outputX, int outputY, int resultCode) {
        // Asks for a 1:1 crop scaled to outputX by outputY and saved as JPEG to desImageUri; with
        // return-data false the image is written to that Uri and not returned in the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP"); // 打开系统自带的裁剪图片的intent
        intent.setDataAndType(srcImageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // 将剪切的图片保存到指定的Uri中去
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, resultCode);
    }

    /**
     * Post Network
     *
     * @param url
     * @param requestData
     * @param tonce
     */
    public void post(String url, Object requestData, long tonce) {
        // Same as the four-argument post, with the "saving, please wait" string as the dialog
        // message.
        post(url, requestData, getString(R.string.saving_please_wait), tonce);
    }

    /**
     * Post Network
     *
     * @param url
     * @param requestData
     * @param msg
     * @param tonce
     */
    public void post(String url, Object requestData, String msg, long tonce) {
        // Same session check as postNetwork: with no session key and the network up, the request
        // is not sent and the re-login dialog opens.
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else {
            showProgressBar(true, msg);
            // requestData must be a BaseRequest; this cast runs outside the try, so another type
            // throws to the caller.
            BaseRequest baseRequest = (BaseRequest) requestData;

            // The device ID is set before serialising, so it is part of the encrypted payload.
            baseRequest.setPdaid(DeviceUtil.getUniqueID(this));
            RequestParams params = new RequestParams();
            try {
                String dataText = JsonUtil.writeAsJsonString(requestData);
                LogUtil.v("LogUtil:", dataText);
                // A new random key encrypts each request with AES, and only that key,
                // RSA-encrypted with the public key, travels as "sign".
                String radomPassword = EncryptHelper.getRandomString();
                String data = AESHelper.AESEncrypt(dataText, radomPassword);
                RSAUtil ru = new RSAUtil();
                String sign = ru.encryptByPublicKey(radomPassword);

                // This variant always sends isOffline "0" and no userID or sessionKey fields.
                params.put("isOffline", "0");
                params.put("data", data);
                params.put("sign", sign);

                // The URL doubles as the request tag, and the plain JSON text is passed as the
                // callback object, so handleResult can see what was sent.
                networkImpl.loadData(url, params, url, getDataType(), dataText, Request.Post, tonce);
            } catch (Exception e) {
                // Any failure in serialising or encrypting hides the dialog and shows a generic
                // "try again later" alert; nothing is sent.
                showProgressBar(false, null);
                DialogUtil.showSimpleAlertDialog(this, R.string.error_try_again_later, null);
            }
        }
    }

    /**
     * @param url
     * @param requestTag
     * @param requestData
     * @param isOffline
     * @param msg
     * @param tonce
     */
    public void post(String url, String requestTag, Object requestData, boolean isOffline, String msg, long tonce) {
        // Unlike the shorter post, this takes an explicit tag and an offline flag, adds userID and
        // sessionKey, and does not cast requestData or set its device ID.
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else {
            showProgressBar(true, msg);
            RequestParams params = new RequestParams();
            try {
                String dataText = JsonUtil.writeAsJsonString(requestData);
                LogUtil.d("dataText", dataText);
                String radomPassword = EncryptHelper.getRandomString();
                String data = AESHelper.AESEncrypt(dataText, radomPassword);
                RSAUtil ru = new RSAUtil();
                String sign = ru.encryptByPublicKey(radomPassword);

                // The flag becomes "1" or "0" in the form field.
                params.put("isOffline", isOffline ? "1" : "0");
                params.put("userID", PdaApplication.pdaApp.user.getUserID());
                params.put("sessionKey", PdaApplication.pdaApp.user.getSessionKey());
                params.put("data", data);
                params.put("sign", sign);

                networkImpl.loadData(url, params, requestTag, getDataType(), dataText, Request.Post, tonce);
            } catch (Exception e) {
                showProgressBar(false, null);
                DialogUtil.showSimpleAlertDialog(this, R.string.error_try_again_later, null);
            }
        }
    }

    /**
     * Get Network
     *
     * @param url
     * @param tag
     * @param params
     * @param obj
     */
    public void get(String url, String tag, Map<String, String> params, Object obj) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else {
            showProgressBar(true, getString(R.string.please_wait));
            // Builds url?k1=v1&k2=v2& and then cuts the last character; e.g. {"id":"7"} on "/x"
            // gives "/x?id=7", and an empty map gives "/x". Parameter order follows the map's
            // iteration order.
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            Set<Entry<String, String>> keyValue = params.entrySet();
            for (Entry<String, String> pair : keyValue) {
                sb.append(pair.getKey()).append("=").append(pair.getValue()).append("&");
            }
            String realUrl = sb.substring(0, sb.length() - 1);
            // Passes the caller's object through to the reply, with the load tag taken from
            // getDataType.
            networkImpl.loadData(realUrl, null, tag, getDataType(), obj, Request.Get, Global.DEFAULT_TONCE);
        }
    }

    public void get(String url, String tag, Map<String, String> params, String msg) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else {
            showProgressBar(true, msg);
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            Set<Entry<String, String>> keyValue = params.entrySet();
            for (Entry<String, String> pair : keyValue) {
                sb.append(pair.getKey()).append("=").append(pair.getValue()).append("&");
            }
            String realUrl = sb.substring(0, sb.length() - 1);
            // Same query building as above, but the parameter map itself is the object handed back
            // with the reply.
            networkImpl.loadData(realUrl, null, tag, getDataType(), params, Request.Get, Global.DEFAULT_TONCE);
        }
    }

    /**
     * Get Network
     *
     * @param params
     */
    public void get(String url, Map<String, String> params, String msg) {
        if (PdaApplication.pdaApp.user.getSessionKey() == null && HttpUtil.isNetworkAvailable(this)) {
            againLogin(PdaApplication.pdaApp.user.getUserID());
        } else {
            showProgressBar(true, msg);
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");
            Set<Entry<String, String>> keyValue = params.entrySet();
            for (Entry<String, String> pair : keyValue) {
                sb.append(pair.getKey()).append("=").append(pair.getValue()).append("&");
            }
            String realUrl = sb.substring(0, sb.length() - 1);
            // The base URL without the query serves as the request tag, and the map is handed back
            // with the reply.
            networkImpl.loadData(realUrl, null, url, getDataType(), params, Request.Get, Global.DEFAULT_TONCE);
        }
    }

    /**
     * Uses the "please wait" string as the dialog message.
     */
    public void get(String url, Map<String, String> params) {
        get(url, params, getString(R.string.please_wait));
    }

    /**
     * Looks up a per-class index in Global, and falls back to 0 when the running subclass has
     * none.
     */
    private int getDataType() {
        Integer index = Global.getDataTypeIndex(getClass());
        if (index == null)
            index = 0;
        return index;
    }

    /**
     * Two-step decryption: the MD5 of this package's signing information decrypts the scan-login
     * key kept in pda.properties, and that key decrypts the scanned code. The result is null if
     * either step fails.
     */
    protected String decryptQRCode(String code) {
        // 先获取本机签名信息, 然后生产密码进行密钥的解密
        String signature = PdaPackageManager.getSingInfo(getPackageName());
        String key = StringUtil.md5(signature);
        // 获取扫描登录的AES密钥
        String scanLoginAesKey = null;
        Properties pro = new Properties();
        try {
            // Read from the classpath resource path of the assets folder; any exception is printed
            // and leaves the key null.
            pro.load(LoginActivity.class.getResourceAsStream("/assets/pda.properties"));
            String encrypt = pro.getProperty("SCAN_LOGIN_AES_KEY");
            scanLoginAesKey = AESHelper.AESDecrypt(encrypt, key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 解码
        String s = null;
        // Without a key, null is returned at once and the code is never decrypted.
        if (StringUtil.isEmpty(scanLoginAesKey)) {
            return s;
        }
        try {
            s = AESHelper.AESDecrypt(code, scanLoginAesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * @param userID
     * @Title: againLogin
     * @Description: 重新登录
     * @return: void
     * @throws
     */
    public void againLogin(String userID) {
        // Builds a dialog in code that shows the current user's ID from PdaApplication and has one
        // password field.
        AlertDialog.Builder dialogUser = new AlertDialog.Builder(BaseActivity.this);
        dialogUser.setTitle(R.string.action_sign_in);
        LinearLayout loginLayout = new LinearLayout(BaseActivity.this);
        loginLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText passwordEt;

        // 用户名
        TextView userNameTv = new TextView(BaseActivity.this);
        userNameTv.setText(getString(R.string.user_name) + ":" + PdaApplication.pdaApp.user.getUserID());
        loginLayout.addView(userNameTv);
        // 密码
        passwordEt = new EditText(BaseActivity.this);
        passwordEt.setHint(R.string.prompt_password);
        loginLayout.addView(passwordEt);

        dialogUser.setView(loginLayout);
        // OK sends a type-2 login request carrying the typed password, the device ID and the
        // current time as tonce, in the same random-key AES and RSA form as post.
        dialogUser.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 获取输入框中的值
                String password = passwordEt.getText().toString();

                // 网络登录
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setUserID(PdaApplication.pdaApp.user.getUserID());
                loginRequest.setPassword(password); // 获取登录密码
                loginRequest.setLoginType(2);
                String pdaid = DeviceUtil.getUniqueID(BaseActivity.this);
                loginRequest.setPdaid(pdaid);
                long tonce = System.currentTimeMillis();
                showProgressBar(true, "登录中...");
                try {
                    String dataText = JsonUtil.writeAsJsonString(loginRequest);
                    String radomPassword = EncryptHelper.getRandomString();
                    String data = AESHelper.AESEncrypt(dataText, radomPassword);
                    RSAUtil ru = new RSAUtil();
                    String sign = ru.encryptByPublicKey(radomPassword);

                    RequestParams params = new RequestParams();
                    params.put("isOffline", "0");
                    params.put("userID", loginRequest.getUserID());
                    // An empty session key is sent, because this request is meant to obtain a new
                    // one.
                    params.put("sessionKey", "");
                    params.put("data", data);
                    params.put("sign", sign);

                    // Uses the postNetwork variant without a session check, so a missing session
                    // key cannot reopen this dialog; tag LOGIN_URL lets parseJson store the
                    // returned user.
                    postNetwork(Global.LOGIN_URL, params, Global.LOGIN_URL, tonce);
                } catch (Exception e) {
                    showProgressBar(false, null);
                    showMiddleToast(getString(R.string.err_login) + ":" + e.getMessage());
                }
            }
        });
        // Cancel only closes the dialog; the request that led to the re-login is not sent.
        dialogUser.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogUser.create();
        dialogUser.show();
    }

    /**
     * @Title: autoLogin
     * @Description: 自动登录
     * @return: void
     * @throws
     */
    public void autoLogin(String userID, String password, String loginUrl) {
        // Only the user ID and password are set; no login type or device ID is added, unlike
        // againLogin.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setPassword(password);
        loginRequest.setUserID(userID);
        showProgressBar(true, "正在登录中...");
        try {
            // isOffline false becomes "0", and no userID or sessionKey field is added.
            RequestParams params = encapsulationParams(loginRequest, false);
            postNetwork(loginUrl, params, loginUrl, Global.DEFAULT_TONCE);
        } catch (Exception e) {
            // On failure, the error is logged with the user ID and URL, shown in a centred toast,
            // and the dialog is hidden.
            LogUtil.e("Login error:", "Meg:" + e.getMessage() + ",userID:" + userID + ",loginUrl:" + loginUrl);
            showMiddleToast("登录失败:" + e.getMessage());
            showProgressBar(false, null);
        }
    }

    /**
     * 将请求参数封装到RequestParams
     *
     * @param requestData
     * @param isOffline
     * @return
     * @throws Exception
     */
    public RequestParams encapsulationParams(Object requestData, boolean isOffline) throws Exception {
        // Same random-key AES and RSA scheme as post; any exception goes to the caller instead of
        // being handled here.
        String dataText = JsonUtil.writeAsJsonString(requestData);
        String radomPassword = EncryptHelper.getRandomString();
        String data = AESHelper.AESEncrypt(dataText, radomPassword);
        RSAUtil ru = new RSAUtil();
        String sign = ru.encryptByPublicKey(radomPassword);

        RequestParams params = new RequestParams();
        params.put("isOffline", isOffline ? "1" : "0");
        params.put("data", data);
        params.put("sign", sign);
        return params;
    }

}
