/*
 * Runs the PDA login screen, which offers two ways in: typing a user ID and password, or scanning
 * a QR code whose AES-encrypted text carries the user's details. On start it derives the
 * scan-login key, wires the views, asks the server for a verification code, checks for updates and
 * starts the offline service. Both paths end in doLogin, which posts the login and, on success,
 * stores the user globally, registers the device with the push service and opens MainActivity. A
 * failed login fetches a six-character verification code, which makes the code row visible so
 * later attempts must pass it. A scanned QR code first fills `user` and shows a confirm dialog.
 */
package com.zaldara.pda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.activity.SettingActivity;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.ApplicationPackageManager;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.PdaPackageManager;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.UpdateManager;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.database.AppClientInfo;
import com.zaldara.pda.model.LoginRequest;
import com.zaldara.pda.model.User;
import com.zaldara.pda.model.UserLogout;
import com.zaldara.pda.model.cocc.CoccIndex;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.service.CheckNetworkService;
import com.zaldara.pda.service.OfflineDBManagerService;
import com.zaldara.pda.view.VerificationCodeView;
import com.zaldara.pda.xgpush.PushPlatformManager;
import com.zaldara.pda.xgpush.XGPushRegister;
import com.zaldara.pda.xgpush.event.PushRegisterStatusEvent;
import com.zaldara.pda.xgpush.event.XGPushRegisterStatusEvent;
import com.zaldara.pda.zxingscan.activity.ScanActivityCapture;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via user id /password.
 */
public class LoginActivity extends NewCommonActivity {
    // UI references.
    private EditText mUserIdView;
    private EditText mPasswordView;
    private final String TAG = getClass().getSimpleName();
    private Button loginBt;
    /**
     * Static, so the double-back exit state is shared by every instance; exitBy2Click sets it and
     * a timer clears it after two seconds.
     */
    private static Boolean isExit = false;
    private Context ctx;
    private User user;
    private LinearLayout verifyLL;
    private Button getKeyBt;
    private VerificationCodeView imVerify;
    private EditText etVerify;
    public static final String XG_CHANNEL = "XG_CHANNEL";
    private ApplicationInfo applicationInfo = null;
    private String qrPassword;
    private VerificationCodeView scanImVerify;
    private EditText scanMetVerify;
    /**
     * Key used to decrypt scanned login QR codes; it stays null if decryption in
     * initScanLoginAesKey fails in a production build.
     */
    private String scanLoginAesKey;
    private boolean isScanLogin;
    private Button scanLoginBt;
    public static Handler handlerInit;
    /**
     * Gets hardware-scanner broadcasts; it is registered in onCreate and unregistered and set to
     * null in onDestroy.
     */
    private BroadcastReceiver mScanDataReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter accepts three scanner actions, but only this one starts a QR login; the
            // other two reach this receiver and are ignored.
            if (intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
                String scanResult = intent
                        .getStringExtra("scannerdata");
                try {
                    // Any failure while decrypting, splitting or showing the dialog becomes a
                    // single toast, so a bad code never ends the activity.
                    doLoginByLoginToken(scanResult,Global.LOGIN_URL);
                } catch (Exception e) {
                    showToast("二维码登录失败");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("LoginActivity", "onCreate");
        setContentView(R.layout.login_activity);
        // Runs before the receiver is registered and before the scan button can be pressed, so
        // scanLoginAesKey is set when the first QR code arrives.
        initScanLoginAesKey();
        setView();
        setListener();

        // 调试模式打开
        MobclickAgent.setDebugMode(true);
        // 友盟运营统计SDK初始化
        MobclickAgent.updateOnlineConfig(this);

        // 客户端参数加密功能开启
        AnalyticsConfig.enableEncrypt(true);

        // 激活扫描功能
        scanEnable();

        // 注册广播接收者
        registerScanBarcodeReceiver();

        // 获取验证码
        pushAndStartHandle(new HandleNet() {
            // This first request sends length 0 and overrides no success handler, so the code row
            // stays hidden and the first login needs no code.
            @Override
            public void request() {
                // 查询访问token的数据
                Map<String, String> params = new HashMap<>();
                params.put("pdaId", DeviceUtil.getUniqueID(getApplicationContext()));
                // 验证码长度
                params.put("length", "0");
                get(Global.SECURITY_CODE_URL, params);
            }
        });


        //更新检查
        checkUpdate();

        // 启动离线模块
        Intent intent = new Intent(this,OfflineDBManagerService.class);
        startService(intent);

    }

    /**
     * 注册扫描条码广播接收器
     */
    private void registerScanBarcodeReceiver() {
        IntentFilter scanDataIntentFilter = new IntentFilter();
        // A lower-priority receiver gets an ordered broadcast only after this one, which is why
        // the priority below is set before registering.
        scanDataIntentFilter.addAction("com.android.scancontext");
        scanDataIntentFilter.addAction("com.android.scanservice.scancontext");
        scanDataIntentFilter.addAction("com.android.server.scannerservice.broadcast");
        // 与NewCommonActivity的扫描接收器同为最高优先级且先注册，有序广播时也先收到扫码登录的二维码
        scanDataIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mScanDataReceiver,scanDataIntentFilter);
    }

    /**
     * Builds the scan-login key by taking the MD5 of the app's signing signature and using it to
     * decrypt the stored encrypted key, so only a build signed with the matching certificate gets
     * the real key.
     */
    private void initScanLoginAesKey() {
        String signature = PdaPackageManager.getSingInfo(getPackageName());
        String key = StringUtil.md5(signature);
        try {
            // If decryption throws, the error is only logged and scanLoginAesKey keeps its old
            // value, which is null on first run.
            scanLoginAesKey = AESHelper.AESDecrypt(Global.ENCRYPT_SCAN_LOGIN_AES_KEY, key);
        } catch (Exception e) {
            LogUtil.d(TAG, "获取扫描登录二维码解密使用的KEY异常：" + e);
        }
        // Outside production a fixed key replaces the decrypted one, so QR codes made for test
        // servers can be read by any build.
        if (!Global.IS_PRODUCTION) {
            scanLoginAesKey = "SCAN_LOGIN_AES_KEY_PLACEHOLDER";
        }
    }


    /**
     * Only looks up views and fills the version label; listeners are attached afterwards in
     * setListener.
     */
    private void setView() {
        mUserIdView = (EditText) findViewById(R.id.user_id);
        mPasswordView = (EditText) findViewById(R.id.password);

        loginBt = (Button) findViewById(R.id.loginBt);
        scanLoginBt = (Button) findViewById(R.id.scanLoginBt);
        getKeyBt = (Button) findViewById(R.id.getKeyBt);
        imVerify = (VerificationCodeView) findViewById(R.id.imVerify);
        verifyLL = (LinearLayout) findViewById(R.id.verifyLL);
        etVerify = (EditText) findViewById(R.id.etVerify);

        TextView versionTv = (TextView) findViewById(R.id.versionTv);
        versionTv.setText(getString(R.string.versionTv) + ":" + getString(R.string.versionName));

        // Non-production builds show the key button and add the server host to the version label,
        // so testers can see which backend is in use.
        if (!Global.IS_PRODUCTION) {
            getKeyBt.setVisibility(View.VISIBLE);
            versionTv.setText(getString(R.string.versionTv) + ":" + getString(R.string.versionName)  + " " + Global.HOST);
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Pressing Done on the keyboard runs the same checks as the login button, except that it
        // does not test the network first.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(mUserIdView)) || DataCheckUtil.isNullOrBlank(getStrFromView(mPasswordView))) {
                        showToast("用户名或密码不允许为空");
                        return false;
                    }

                    // The code row is only visible after refeshVerifyCode has loaded a code, so
                    // the code checks run only once a login has failed.
                    int verifyVisibility = verifyLL.getVisibility();
                    if (verifyVisibility == View.VISIBLE) {
                        if (DataCheckUtil.isNullOrBlank(getStrFromView(etVerify))) {
                            showToast("请输入验证码");
                            return false;
                        }
                        // The code is checked locally against the digits shown in the view. A
                        // wrong entry fetches a fresh code and stops here without contacting the
                        // login endpoint.
                        if (!imVerify.verCheckNum(getStrFromView(etVerify))) {
                            showToast("输入验证码错误");
                            // 刷新验证码
                            refeshVerifyCode(6);
                            return false;
                        }
                    }

                    doLogin(getStrFromView(mUserIdView), getStrFromView(mPasswordView), getStrFromView(etVerify));
                    return true;
                }
                return false;
            }
        });

        // The network check comes first, so with no connection only the long toast appears and no
        // fields are checked.
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(mUserIdView)) || DataCheckUtil.isNullOrBlank(getStrFromView(mPasswordView))) {
                        showToast("用户名或密码不允许为空");
                        return;
                    }

                    int verifyVisibility = verifyLL.getVisibility();
                    if (verifyVisibility == View.VISIBLE) {
                        if (DataCheckUtil.isNullOrBlank(getStrFromView(etVerify))) {
                            showToast("请输入验证码");
                            return;
                        }
                        if (!imVerify.verCheckNum(getStrFromView(etVerify))) {
                            showToast("输入验证码错误");
                            // 刷新验证码
                            refeshVerifyCode(6);
                            return;
                        }

                    }

                    doLogin(getStrFromView(mUserIdView), getStrFromView(mPasswordView), getStrFromView(etVerify));
                } else {
                    Toast.makeText(getApplicationContext(), "当前PDA设备没有网络功能，请确定是否连接WIFI或开启移动数据，请检查您的设备！", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The result comes back in onActivityResult with request code REQUEST_CODE_SCAN, and the
        // decoded text goes to doLoginByLoginToken.
        scanLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  启动扫描界面
                Intent intent = new Intent(LoginActivity.this, ScanActivityCapture.class);
                startActivityForResult(intent, Global.REQUEST_CODE_SCAN);

            }
        });
        // 获取签名AesKey
        getKeyBt.setOnClickListener(new View.OnClickListener() {
            // Derives the key with the same MD5-of-signature step as initScanLoginAesKey, then
            // logs each application key constant encrypted with it. The button is only shown in
            // non-production builds.
            @Override
            public void onClick(View view) {
                String signature = ApplicationPackageManager.getSignatureInfo(getPackageName());
                String key = StringUtil.md5(signature);

                try {
                    LogUtil.e("加密后的scanLoginAesKey", AESHelper.AESEncrypt(PdaApplication.SCAN_LOGIN_AES_KEY, key));
                    LogUtil.e("加密后的DEFAULT_PUBLIC_KEY", AESHelper.AESEncrypt(PdaApplication.DEFAULT_PUBLIC_KEY, key));
                    LogUtil.e("加密后的DEFAULT_PRIVATE_KEY", AESHelper.AESEncrypt(PdaApplication.DEFAULT_PRIVATE_KEY, key));
                    LogUtil.e("加密后的LOG_INFO_AES_KEY", AESHelper.AESEncrypt(PdaApplication.LOG_INFO_AES_KEY, key));
                    LogUtil.e("加密后的SHARED_PREFERENCES_AES_KEY", AESHelper.AESEncrypt(PdaApplication.SHARED_PREFERENCES_AES_KEY, key));
                } catch (Exception e) {
                    LogUtil.errorLog(e);
                }
            }
        });

        // 输入的小写字母显示为大写
        mUserIdView.setTransformationMethod(new InputLowerToUpper());
    }

    /**
     * 获取验证码
     *
     * @param length 验证码长度
     */
    private void refeshVerifyCode(final int length) {
        // Asks the server for a code of the given length for this device. Every caller here passes
        // 6.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // 查询访问token的数据
                Map<String, String> params = new HashMap<>();
                params.put("pdaId", DeviceUtil.getUniqueID(getApplicationContext()));
                // 验证码长度
                params.put("length", length + "");
                get(Global.SECURITY_CODE_URL, params);
            }

            @Override
            public void responseSuccess(int statusCode, JSONObject response, String baseKey, int position, Object object) {
                super.responseSuccess(statusCode, response, baseKey, position, object);

                try {
                    // The server returns the code as a string in "data". A missing field throws
                    // JSONException, which is only printed, so the row keeps its old state.
                    String check = response.getString("data");
                    // Showing the row here switches on the code check in both login listeners and
                    // in the scan dialog.
                    verifyLL.setVisibility(View.VISIBLE);
                    // 清除验证码
                    etVerify.setText("");
                    imVerify.setCheckNum(check);
                    // scanImVerify is only set after a scan dialog has been built, so the dialog's
                    // code and input are refreshed too once it exists.
                    if (scanImVerify != null) {
                        scanImVerify.setCheckNum(check);
                        scanMetVerify.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 登录
     */
    public void doLogin(final String userID, final String password, final String securityCode) {

        // The request object is kept in a field so the success handler can save the same
        // credentials with saveUserLogin.
        pushAndStartHandle(new HandleNet() {
            private LoginRequest request;

            @Override
            public void request() {
                request = new LoginRequest();
                request.setPassword(password);
                request.setUserID(userID);

                // Password and dialog logins both send login type 2. The type 1 set on a scanned
                // user is not sent here.
                request.setLoginType(2);
                request.setSecurityCode(securityCode);
                request.setPdaid(DeviceUtil.getUniqueID(getApplicationContext()));
                // Cleared before posting, so every login through this method counts as a password
                // login.
                isScanLogin = false;
                post(Global.LOGIN_URL, request);
            }

            // Any error response puts the user ID back, loads a new six-character code and shows
            // the server-error toast, so the next try must pass the code.
            @Override
            public void responseError(int statusCode, JSONObject response, String baseKey, int position, Object object) {
                super.responseError(statusCode, response, baseKey, position, object);
                mUserIdView.setText(userID);
                //刷新验证码
                refeshVerifyCode(6);
                Toast.makeText(getApplicationContext(), "当前PDA系统的服务器异常，请联系000-0000000！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void responseSuccess(int statusCode, JSONObject response, String baseKey, int position, Object object) {
                super.responseSuccess(statusCode, response, baseKey, position, object);
                // The returned user becomes the global session user, and the app is marked online
                // before the other steps run.
                user = (User) JsonUtil.getDataObjFromJson(response, User.class);
                //登录成功，对user赋值，并且将登录状态修改为在线
                PdaApplication.pdaApp.user = user;
                PdaApplication.pdaApp.isOnline = true;
                //清除本地保存的用户信息
                UserLogout.removeUserInSharedPreferences();
                //保存本次登录的用户名和密码（BaseActivity自动登录时读取）
                request.saveUserLogin();

                // The last bind type written, "ACCOUNT", is the one registerPushPlatform reads, so
                // it registers by account using the user ID set as the bind account.
                user.setBindType("ALL");
                user.setAccountType("tel");
                user.setBindType("ACCOUNT");
                user.setBindAccount(user.getUserID());
                user.setBindTag("");
                // Missing settings fall back to "广州" for the city and "1" for transit mode.
                SharedPreferences settings = getSharedPreferences(SettingActivity.SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
                PdaApplication.pdaApp.optCity = settings.getString(SettingActivity.CHANGE_CITY_KEY, "广州");
                PdaApplication.pdaApp.isScaleDirectCon = settings.getString(SettingActivity.transitWayKey, "1");

                try {
                    // The raw "data" object is passed on unchanged to the push-result callbacks. A
                    // missing "data" only skips push registration; the app still opens
                    // MainActivity.
                    registerPushPlatform(response.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 进入主界面
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // 结束当前的Activity
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * 向推送平台注册设备，用于接收推送广播信息
     */
    private void registerPushPlatform(final Object requestData) {
        // 获取渠道信息
        try {
            // Reads the manifest meta-data so the channel name under XG_CHANNEL can be sent to the
            // push library here and to the server in pushPlatformRegisterInfo.
            applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.toString());
        }
        // If the package lookup failed, applicationInfo is still null at this line.
        XGPushConfig.setInstallChannel(this, applicationInfo.metaData.getString(XG_CHANNEL));
        XGPushConfig.enableDebug(this, !Global.IS_PRODUCTION);
        // Matching is case-insensitive. "ACCOUNT" and "ALL" take the account branch, "TAG" and
        // "NONE" take the device branch, and any other value registers nothing.
        if (user.getBindType() != null) {
            // check on the user bind type setting
            if (user.getBindType().equalsIgnoreCase("TAG")) {
            }
            if (user.getBindType().equalsIgnoreCase("ACCOUNT") || user.getBindType().equalsIgnoreCase("ALL")) {
                // 注册用户账号到信鸽平台
                XGPushRegister.getInstance().register(this, user.getBindAccount(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object deviceId, int i) {
                        LogUtil.v("TPush", "注册成功，设备token为：" + deviceId);
                        try {
                            // 通知控制中心用户登录信鸽推送成功
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(true));
                            // 注册结果都要记录到推送平台
                            pushPlatformRegisterInfo(deviceId.toString(), String.valueOf(i), "", requestData);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFail(Object deviceId, int errCode, String errMsg) {
                        LogUtil.v("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + errMsg);
                        try {
                            // 通知控制中心用户登录信鸽推送失败
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(false));
                            pushPlatformRegisterInfo("", String.valueOf(errCode), errMsg, requestData);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                        }
                    }
                });
            }
            if (user.getBindType().equalsIgnoreCase("TAG") || user.getBindType().equalsIgnoreCase("NONE")) {
                // 注册设备到信鸽平台
                XGPushRegister.getInstance().register(this, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object deviceId, int i) {
                        // 设置标签
                        XGPushManager.setTag(ctx, user.getBindTag());
                        LogUtil.v("TPush", "注册成功，设备token为：" + deviceId);
                        try {
                            // 通知控制中心用户登录信鸽推送成功
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(true));
                            // 注册结果都要记录到推送平台
                            pushPlatformRegisterInfo(deviceId.toString(), String.valueOf(i), "", requestData);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFail(Object deviceId, int errCode, String errMsg) {
                        LogUtil.v("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + errMsg);
                        try {
                            // 通知控制中心用户登录信鸽推送失败
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(false));
                            // Unlike the account branch, this failure path sends an empty error
                            // message rather than errMsg.
                            pushPlatformRegisterInfo("", String.valueOf(errCode), "", requestData);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * 向推送平台登记设备注册信息
     *
     * @param status     注册结果状态
     * @param errMsg     注册错误信息
     */
    private void pushPlatformRegisterInfo(String deviceId, String status, String errMsg, Object requestData) throws Exception {
        // Builds the record from the current user, the push access ID, the app and OS versions,
        // the manifest channel and the current time in milliseconds.
        AppClientInfo appInfo = new AppClientInfo();
        appInfo.setAccessId(Long.toString(XGPushConfig.getAccessId(this)));
        appInfo.setAccountType(this.user.getAccountType());
        try {
            appInfo.setAppVersion(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.toString());
        }// 应用版本号
        appInfo.setBindAccount(this.user.getBindAccount());// 可以为null
        appInfo.setBindTag(this.user.getBindTag());// 可以为null
        appInfo.setBindType(this.user.getBindType());
        appInfo.setDeviceId(deviceId);
        appInfo.setLoginAccount(this.user.getUserID());
        appInfo.setMarkChannel(applicationInfo.metaData.getString(XG_CHANNEL));
        appInfo.setSystemVersion(Build.VERSION.RELEASE);// 系统版本
        appInfo.setLoginPushPlatformTime(System.currentTimeMillis());
        // Status and error text are copied only when both are non-null. The shown callers always
        // pass non-null strings, even if empty.
        if (status != null && errMsg != null) {
            appInfo.setStatus(status);
            appInfo.setErrMsg(errMsg);
        }

        // Flag 0 means the record is only a registration; 1 means it carries a result. Every shown
        // call passes non-null status and message, so it is 1 here.
        int actionFlag = 0;
        // 如果注册结果为空就说明只是注册,不确保已经登记到推送平台
        if (status != null && errMsg != null) {
            actionFlag = 1;
        }

        try {
            // A non-empty reply counts as registered: the global flag is set, a
            // PushRegisterStatusEvent(true) is posted and the record is sent on through recordLog.
            // An empty reply sets the flag false and posts false.
            if (!PushPlatformManager.pushPlatformRegister(appInfo, actionFlag).equals("")) {
                // 标识该PDA已经登记到推送平台
                PdaApplication.pdaApp.isRegisterPushPlatform = true;
                //消息控制中心外部调用
                EventBus.getDefault().post(new PushRegisterStatusEvent(true));
                // The device ID is passed twice, once as the device and once as the token.
                recordLog(appInfo.getAccessId(),deviceId,appInfo.getBindAccount(),appInfo.getBindTag(),appInfo.getBindType(),deviceId);
            } else {
                PdaApplication.pdaApp.isRegisterPushPlatform = false;
                EventBus.getDefault().post(new PushRegisterStatusEvent(false));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @Override
    public void handleScanEvent(ScanEntity event) {
        showToast("请点击扫描登陆");
    }

    /**
     * 根据loginToken验证用户登录
     */
    public void doLoginByLoginToken(String loginToken, String loginUrl) {
        // Decrypts the scanned text with the key from initScanLoginAesKey, turns it into a user,
        // and shows a dialog where the password is typed. No network call happens until that
        // dialog is confirmed.
        String strLoginSession = AESHelper.AESDecrypt(loginToken, scanLoginAesKey);
        user = GetUserInfoByLoginSession(strLoginSession);
        // 创建登录弹出框
        AlertDialog.Builder dialogUser = CreateScanLoginPop(user);
        dialogUser.show();
    }

    private AlertDialog.Builder CreateScanLoginPop(final User userInfo) {
        // 创建用户信息对话框
        AlertDialog.Builder dialogUser = new AlertDialog.Builder(LoginActivity.this);
        dialogUser.setTitle(R.string.action_sign_in);

        // The dialog has its own code row and input, kept in fields so refeshVerifyCode can
        // refresh them while the dialog is open.
        final LinearLayout scanLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.scan_login_pop, null);
        TextView userNameTv = (TextView) scanLayout.findViewById(R.id.userNameTv);
        TextView departmentTv = (TextView) scanLayout.findViewById(R.id.departmentTv);
        TextView staffNoTv = (TextView) scanLayout.findViewById(R.id.staffNoTv);

        LinearLayout scanVerifyLL = (LinearLayout) scanLayout.findViewById(R.id.verifyLL);
        scanMetVerify = (EditText) scanLayout.findViewById(R.id.etVerify);
        scanImVerify = (VerificationCodeView) scanLayout.findViewById(R.id.imVerify);

        // Read once when the dialog is built, so if a code becomes required later, an open dialog
        // keeps skipping the check.
        final int verifyVisibility = verifyLL.getVisibility();
        if (verifyVisibility == View.VISIBLE) {
            scanVerifyLL.setVisibility(View.VISIBLE);
            // Copies the code shown on the main screen, so the dialog's entry is checked against
            // imVerify below.
            scanImVerify.setCheckNum(imVerify.getCheckNum());
        }
        userNameTv.setText(getString(R.string.user_name) + ":" + userInfo.getUserName());
        departmentTv.setText(getString(R.string.department) + ":" + userInfo.getDepartment());
        staffNoTv.setText(getString(R.string.staff_no) + ":" + userInfo.getStaffNo());

        dialogUser.setView(scanLayout);

        // 设置对话框的按钮
        dialogUser.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
                    // The field is looked up on the dialog class's superclass. Setting it to false
                    // before returning makes the automatic close after the click find the dialog
                    // not showing, so it stays open for another try.
                    try {
                        // 设置反射和获取mShowing变量
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        // 设置反射可读可写
                        field.setAccessible(true);
                        if (verifyVisibility == View.VISIBLE) {
                            if (DataCheckUtil.isNullOrBlank(getStrFromView(scanMetVerify))) {
                                showToast("请输入验证码");
                                field.set(dialog, false);
                                return;
                            }
                            // A wrong code fetches a new six-character code, which refreshes both
                            // the main and the dialog code views, before keeping the dialog open.
                            if (!imVerify.verCheckNum(getStrFromView(scanMetVerify))) {
                                showToast("输入验证码错误");
                                // 刷新验证码
                                refeshVerifyCode(6);
                                field.set(dialog, false);
                                return;
                            }
                        }
                        // The password comes from the dialog, not from the QR text, so a scan only
                        // fills in who is logging in.
                        EditText passwordEt = (EditText) scanLayout.findViewById(R.id.passwordEt);
                        String password = passwordEt.getText().toString();
                        //进行登录
                        doLogin(userInfo.getUserID(), password, getStrFromView(scanMetVerify));

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // Reached on success and also after any reflection exception, so the dialog
                    // closes whenever no early return was taken.
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "当前PDA设备没有网络功能，请确定是否连接WIFI或开启移动数据，请检查您的设备！", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Sets the reflected flag back to true so cancelling closes the dialog even after a failed
        // confirm left it set to false.
        dialogUser.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // 设置反射和获取mShowing变量
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    // 设置反射可读可写
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        dialogUser.create();
        return dialogUser;
    }

    // 检查版本更新
    private void checkUpdate() {
        // All three callbacks are empty, so no update or a failed check leaves the login screen as
        // it is.
        UpdateManager updateManager = new UpdateManager(this, new UpdateManager.UpdateCallback() {
            @Override
            public void noUpdateCallback() {

            }

            @Override
            public void failureCallback(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }

            @Override
            public void failureParseJson() {

            }
        });
        //检查更新
        updateManager.CheckUpdate();
    }

    /**
     * Expects the decrypted session as at least seven fields split on "|": user ID, permission,
     * staff number, name, department, city and a password field. For "a|b|c|d|e|f|g", the user ID
     * is "a", the city is "f" and qrPassword is "g".
     */
    private User GetUserInfoByLoginSession(String loginSession) {
        User resUser = new User();
        // With fewer than seven fields an ArrayIndexOutOfBoundsException is thrown, which both
        // callers catch and show as the QR-login toast.
        String[] arrLoginInfo = loginSession.split("\\|");
        resUser.setUserID(arrLoginInfo[0]);
        resUser.setPermission(arrLoginInfo[1]);
        resUser.setStaffNo(arrLoginInfo[2]);
        resUser.setUserName(arrLoginInfo[3]);
        resUser.setDepartment(arrLoginInfo[4]);
        resUser.setCity(arrLoginInfo[5]);
        // Marks the scanned user with login type 1, while doLogin sends type 2.
        resUser.setLoginType(1);
        qrPassword=arrLoginInfo[6];

        return resUser;
    }


    /**
     * 注销是调用这个方法，使正在运行的进程中止
     */
    public void exitApp() {
        // 直接退出进程时,onKillProcess管理这个进程的数据统计
        MobclickAgent.onKillProcess(this);
        // Kills this process, so no later lifecycle callbacks such as onDestroy run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        Log.v("LoginActivity", "onDestroy");
        // Setting the field to null after unregistering stops a second onDestroy from
        // unregistering the receiver twice.
        if (mScanDataReceiver != null) {
            unregisterReceiver(mScanDataReceiver);
            mScanDataReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * 激活扫描功能
     */
    private void scanEnable() {
        // Sent as an ordered broadcast with no permission, so every receiver for the action may
        // handle it in priority order.
        Intent intent = new Intent("com.android.scanservice.scan.on", null);
        sendOrderedBroadcast(intent, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans return no RESULT_OK and are ignored. A result whose extras lack
        // "scan_result" fails inside the try and only shows a toast.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Global.REQUEST_CODE_SCAN) {
                Bundle b = data.getExtras();
                // 返回的二维码是用户信息的加密串
                try {
                    doLoginByLoginToken(b.getString("scan_result"), Global.LOGIN_URL);
                } catch (Exception e) {
                    LogUtil.e(TAG, "二维码登录失败" + e.toString());
                    showToast("二维码登录失败");
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class handles the key first. Returning false for every key leaves default
        // handling in place, but BACK still goes through the two-press exit.
        super.onKeyDown(keyCode, event);
        // 判断是否是直接返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击返回键退出
            exitBy2Click();
        }
        return false;
    }

    /**
     * 退出程序
     */
    private void exitBy2Click() {
        // The first press only arms the flag. A second press within 2000 ms stops
        // CheckNetworkService and ends the process; after that the timer resets the flag.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; //重置退出标志
                }
            }, 2000);
        } else {
            // 停止服务
            Intent intent = new Intent(LoginActivity.this, CheckNetworkService.class);
            stopService(intent);

            exitApp();
        }
    }

    /**
     * Called from the layout's click handler on the code image; the view cast is not used further,
     * and a six-character code is fetched.
     */
    public void refreshVerifyCodeOnClick(View view) {
        VerificationCodeView imVerifyView = (VerificationCodeView) view;
        refeshVerifyCode(6);
    }

    public void recordLog(final String accessId, final String deviceId, final String account,
                          final String ticket, final String ticketType, final String token) {
        // Sends a CoccIndex to COCC_TRANSFER whose json holds messageType "8" and a "data" string,
        // which is itself JSON of the device fields, plus the current time as tonce.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map requestDataMap = new HashMap();
                Map requestJsonMap = new HashMap();
                CoccIndex coccIndex = new CoccIndex();
                requestJsonMap.put("messageType", "8");
                requestDataMap.put("accessId", accessId);
                requestDataMap.put("deviceId", deviceId);
                requestDataMap.put("account", account);
                // The ticket argument is not used; the request always sends "0".
                requestDataMap.put("ticket", "0");
                requestDataMap.put("ticketType", ticketType);
                requestDataMap.put("token", token);
                requestJsonMap.put("data", new JSONObject(requestDataMap).toString());
                coccIndex.setJson(new JSONObject(requestJsonMap).toString());
                coccIndex.setTonce(System.currentTimeMillis());
                post(Global.COCC_TRANSFER, coccIndex);
            }
        });
    }
    /**
     * Returns true only when there is an active network and it is connected; having no active
     * network gives false instead of an exception.
     */
    public boolean netWorkConnect() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

}
