/*
 * Application subclass, built on LitePalApplication, that sets up process-wide state when the app
 * starts. It stores itself in the static pdaApp, sets the database file path, starts the
 * network-check service by action name, installs the crash handler and fills the static key
 * fields, then initializes EncryptSharedPrefs. Other code reads the session fields user, password
 * and isOnline through pdaApp. quit and quitToLogin reset those fields at different depths.
 */
package com.zaldara.pda;

import android.app.Activity;
import android.content.Intent;

import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.ApplicationPackageManager;
import com.zaldara.pda.common.EncryptSharedPrefs;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.excption.CrashHandler;
import com.zaldara.pda.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class PdaApplication extends LitePalApplication {

    /**
     * One list shared by the whole process; getActivities hands out this same list object, and
     * finishActivities finishes and then empties it.
     */
    private static List<Activity> activities = new ArrayList<>();
    public static PdaApplication pdaApp;
    /**
     * The static key fields stay null until decryptKey runs from onCreate. In production they also
     * stay null if a check below throws, because the catch only logs the error.
     */
    public static String SCAN_LOGIN_AES_KEY;
    public static String DEFAULT_PUBLIC_KEY;
    public static String DEFAULT_PRIVATE_KEY;
    public static String LOG_INFO_AES_KEY;  //记录操作日志加密key
    public static String SHARED_PREFERENCES_AES_KEY;  //sp加密key

    public String password;
    public User user;
    /**
     * Both quit and quitToLogin reset this to false.
     */
    public boolean isOnline = false;//是否在线
    public boolean isRegisterPushPlatform = false;//是否注册推送平台

    public String isScaleDirectCon;
    public String optCity;

    @Override
    public void onCreate() {
        super.onCreate();
        pdaApp = this;
        init();
    }

    /**
     * Derives one AES key and uses it for all five decryptions: the package name goes to
     * getSignatureInfo, and StringUtil.md5 of that result is the key. If a decryption throws, the
     * fields assigned before it keep their values and the later ones stay unassigned.
     */
    private void decryptKey() {
        // Despite the variable name, this holds the package name, not a file path.
        String apkPath = getPackageName();

        String md5 = ApplicationPackageManager.getSignatureInfo(apkPath);

        // 以应用签名的md5作为解密密钥
        String key = StringUtil.md5(md5);
        try {
            // In production the four checks run before any decryption, so an empty value leaves
            // every key field unassigned. The SHARED_PREFERENCES value has no check here.
            if (Global.IS_PRODUCTION) {
                if (StringUtil.isEmpty(Global.ENCRYPT_SCAN_LOGIN_AES_KEY)) {
                    throw new RuntimeException("ENCRYPT_SCAN_LOGIN_AES_KEY 为空");
                }
                if (StringUtil.isEmpty(Global.ENCRYPT_DEFAULT_PUBLIC_KEY)) {
                    throw new RuntimeException("ENCRYPT_DEFAULT_PUBLIC_KEY 为空");
                }
                if (StringUtil.isEmpty(Global.ENCRYPT_DEFAULT_PRIVATE_KEY)) {
                    throw new RuntimeException("ENCRYPT_DEFAULT_PRIVATE_KEY 为空");
                }
                if (StringUtil.isEmpty(Global.ENCRYPT_LOG_INFO_AES_KEY)) {
                    throw new RuntimeException("LOG_INFO_AES_KEY 为空");
                }
                SCAN_LOGIN_AES_KEY = AESHelper.AESDecrypt(Global.ENCRYPT_SCAN_LOGIN_AES_KEY, key);
                DEFAULT_PUBLIC_KEY = AESHelper.AESDecrypt(Global.ENCRYPT_DEFAULT_PUBLIC_KEY, key);
                DEFAULT_PRIVATE_KEY = AESHelper.AESDecrypt(Global.ENCRYPT_DEFAULT_PRIVATE_KEY, key);
                LOG_INFO_AES_KEY = AESHelper.AESDecrypt(Global.ENCRYPT_LOG_INFO_AES_KEY, key);
                SHARED_PREFERENCES_AES_KEY = AESHelper.AESDecrypt(Global.SHARED_PREFERENCES_AES_KEY, key);
            } else {
                // Outside production the fields get fixed literals and no decryption takes place.
                SCAN_LOGIN_AES_KEY = "YOUR_SCAN_LOGIN_AES_KEY";
                DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC738ChStTLysKsZuxV4xIXahGPGnUz+1dc3cRPQl9wyB2qPWRu7GpTIa6gDHxO1MYAi3unSsGwc1g1hHHkdXslXhzopKWFJPxCKRd5l/QLjUHXGiMXmGJie410UTnyEQLBvBqpLUZBRLYgX6hPIKt7jWdPB0a+cOdhS/ahcjVfnwIDAQAB";
                DEFAULT_PRIVATE_KEY = "YOUR_DEFAULT_PRIVATE_KEY";
                LOG_INFO_AES_KEY = "YOUR_LOG_INFO_AES_KEY";
                SHARED_PREFERENCES_AES_KEY = "YOUR_SHARED_PREFERENCES_AES_KEY";

            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, so startup continues even when no key field is set.
            LogUtil.errorLog(e);
        }
    }

    /**
     * The order matters: decryptKey runs before EncryptSharedPrefs.init, so the static keys are
     * already assigned when the encrypted preferences are set up.
     */
    private void init() {
        //内置容器库：ContainerCodeDao打开的就是MainActivity拷贝到getFilesDir()下的文件
        Global.DATA_PATH = new File(getFilesDir(), Global.DB_FILE).getPath();
        //启动检测网络的服务
        startService(new Intent("com_zaldara_check_network_service").setPackage(getPackageName()));
        //异常捕获处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //解密秘钥
        decryptKey();
        //密文sp初始化
        EncryptSharedPrefs.init(this);
    }

    static List<Activity> getActivities() {
        return activities;
    }

    /**
     * Null entries are skipped. The list is cleared after the loop, so every activity is finished
     * before any reference is dropped.
     */
    private void finishActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Finishes the tracked activities and stops the network-check service by its action and
     * package, as init does. pdaApp is cleared, so static access to the
     * application afterwards gets null.
     */
    public void quit() {
        finishActivities();
        stopService(new Intent("com_zaldara_check_network_service").setPackage(getPackageName()));
        pdaApp = null;
        password = null;
        isOnline = false;
    }

    /**
     * This is a lighter logout than quit. Activities, the service and pdaApp stay in place. The
     * user is cleared through the static pdaApp, so pdaApp must still be set, which is no longer
     * true after quit.
     */
    public void quitToLogin() {
        pdaApp.user = null;      //清空User值
        password = null;
        isOnline = false;
    }
}
