/*
 * Main menu screen that shows a grid of menu items filtered by the logged-in user's permission
 * string and opens the matching screen on a tap or on number keys 1 to 9. On creation it copies a
 * bundled database asset into app storage when the recorded copy version differs from the
 * installed version. It then uploads device details, and only after that upload succeeds does it
 * fetch balance template URLs and restart the template update service with them. It also compares
 * the device date with the login time. Push registration results reach the status line through
 * EventBus events, and a static handler refreshes the unread count used by the grid adapter.
 */
package com.zaldara.pda.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.CoccArrivalActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.LoginActivity;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.LoadBalanceSheet.LoadBalanceSheetActivity;
import com.zaldara.pda.activity.cargocheck.ACargoCheckActivity;
import com.zaldara.pda.activity.changeflight.ChangeFlightActivity;
import com.zaldara.pda.activity.debug.DebuySelectActivity;
import com.zaldara.pda.activity.depart.DepBaggageActivity;
import com.zaldara.pda.activity.drawback.DrawBackSelectActivity;
import com.zaldara.pda.activity.flightdown.FlightUnloadActivity;
import com.zaldara.pda.activity.haikou.GoodsTransportationActivity;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.activity.manifest.LoadManifestOperActivity;
import com.zaldara.pda.activity.manifest.LoadManifestQueryActivity;
import com.zaldara.pda.activity.merge.NewCargoMergeActivity;
import com.zaldara.pda.activity.receive.ReceiveSelectActivity;
import com.zaldara.pda.activity.review.ReviewContainerActivity;
import com.zaldara.pda.activity.review.ReviewQueryActivity;
import com.zaldara.pda.activity.supplement.SupplementPrintActivity;
import com.zaldara.pda.adapter.MainAdapter;
import com.zaldara.pda.assembly.CargoAssemblyPieceActivity;
import com.zaldara.pda.assembly.CargoAssemblyReCheckActivity;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.FileUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.database.AppClientInfo;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.database.base.DaoHelper;
import com.zaldara.pda.model.BalanceTemplate;
import com.zaldara.pda.model.BalanceTemplateListRequest;
import com.zaldara.pda.model.PdaDeviceInfoRequest;
import com.zaldara.pda.model.User;
import com.zaldara.pda.model.UserLogout;
import com.zaldara.pda.model.cocc.CoccIndex;
import com.zaldara.pda.service.TemplateUpdateService;
import com.zaldara.pda.xgpush.MessageListActivity;
import com.zaldara.pda.xgpush.PushPlatformManager;
import com.zaldara.pda.xgpush.XGPushRegister;
import com.zaldara.pda.xgpush.event.HidePushRegStatusEvent;
import com.zaldara.pda.xgpush.event.PushRegisterStatusEvent;
import com.zaldara.pda.xgpush.event.XGPushRegisterStatusEvent;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NewCommonActivity implements AdapterView.OnItemClickListener {

    /**
     * True once the push SDK registration callback has reported success through a
     * XGPushRegisterStatusEvent.
     */
    private boolean xgPushStatus;
    /**
     * Result of registering with the push platform server; it is forced to false whenever
     * xgPushStatus is false, so it can only read success after the SDK step succeeded.
     */
    private boolean pushStatus;
    /**
     * Permission codes the user may see, in the order of the master array in GetUserPermission;
     * number keys index into this list.
     */
    private List<String> listFacePermission;


    /**
     * What values for the copy thread's messages to handler; both make handler dismiss the
     * progress dialog.
     */
    protected static final int COPY_SUCCESS = 30;
    protected static final int COPY_FAILED = 31;
    /**
     * Last unread count received by pushHandler, kept as the raw string before parsing.
     */
    private static String countMsg;
    /**
     * Static so the count survives recreation of this activity and is handed to each new
     * MainAdapter in onCreate.
     */
    private static int count_int = 0;
    public static final int MSG_UNREAD_COUNT = 89;
    /**
     * Name of both the asset that is copied and the destination file under getFilesDir().
     */
    protected static final String DB_FILE = "container";
    /**
     * Progress dialog created by copyDB before the copy thread starts, so it is already set when
     * handler receives the thread's result.
     */
    private ProgressDialog pd;

    /**
     * Runs on the main thread and receives only the copy thread's result, dismissing the progress
     * dialog before reacting.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            pd.dismiss();
            switch (msg.what) {

                case COPY_SUCCESS:
                    // Recording the installed version name under "UpdateDB" is what makes copyDB
                    // skip the copy on later launches of the same version.
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putString("UpdateDB", ApplicationVersionUtils.getVersionName(getApplicationContext()));
                    ed.commit();
                    Toast.makeText(getApplicationContext(), "拷贝本地数据库成功", Toast.LENGTH_LONG)
                            .show();

                    break;
                case COPY_FAILED:
                    Toast.makeText(getApplicationContext(), "拷贝本地数据库失败", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Static handler that other components can message with MSG_UNREAD_COUNT and a "count_" string
     * in the bundle to update the unread badge.
     */
    public static Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNREAD_COUNT:
                    Bundle data = msg.getData();
                    countMsg = data.getString("count_");
                    // Integer.parseInt needs a plain decimal string such as "3"; the parsed value
                    // is kept in the static field for adapters created later.
                    count_int = Integer.parseInt(countMsg);
                    // mainAdapter is null until the first onCreate, so a count that arrives
                    // earlier is only stored.
                    if (mainAdapter != null) {
                        mainAdapter.notifyDataSetChanged();
                    }

                    break;

            }
        }
    };

    /**
     * Set in copyDB to the "global_setting" preferences and later written by handler after a
     * successful copy.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Registration is needed for the onEventMainThread methods below to receive push status
        // events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The permission list is built before the adapter, and onKeyUp reads it directly.
        this.listFacePermission = this.GetUserPermission();
        mainAdapter = new MainAdapter(this, count_int);
        GridView gvContent = (GridView) this.findViewById(R.id.gvMain_Content);
        gvContent.setAdapter(mainAdapter);
        gvContent.setOnItemClickListener(this);
        // initPush must run before any push status event arrives, because those handlers write to
        // push_text, which it assigns.
        initPush();


        // These three start-up tasks run in this order. Only the first uses a thread of its own,
        // and the device upload triggers the template fetch when it succeeds.
        copyDB();
        uploadPdaDeviceInfo();
        checkSystemTime();
    }

    /**
     * Decides whether the bundled database must be copied and, if so, copies it off the main
     * thread while a progress dialog is shown.
     */
    private void copyDB() {
        preferences = getSharedPreferences("global_setting", MODE_PRIVATE);
        // A null value means no copy has ever succeeded on this install, which forces a copy.
        String updateDB = preferences.getString("UpdateDB", null);
        final File file = new File(getFilesDir(), DB_FILE);
        // 已拷贝的版本与安装版本不一致或文件不存在时，重新拷贝数据库
        if (updateDB == null || !updateDB.equalsIgnoreCase(ApplicationVersionUtils.getVersionName(getApplicationContext())) || !file.exists() || file.length() < 0) {
            pd = new ProgressDialog(this);
            pd.show();
            // The file copy runs on a worker thread; its result is posted to handler so the dialog
            // and toasts are handled on the main thread.
            new Thread() {
                public void run() {
                    // 将db从assets目录下拷贝到/data/data/包名/files/container

                    FileUtil fileUtil = new FileUtil();
                    // The progress dialog is passed to the copy helper together with the asset
                    // name and target file; a false return is reported as COPY_FAILED.
                    boolean result = fileUtil.copyAssetFile(getApplicationContext(), DB_FILE, file, pd);
                    if (result) {
                        Message msg = Message.obtain();
                        msg.what = COPY_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = COPY_FAILED;
                        handler.sendMessage(msg);
                    }
                }

                ;
            }.start();

        }
    }

    /**
     * 检测系统时间
     */
    private void checkSystemTime() {

        // Breaks the stored login time into year, month and day in the default time zone so it can
        // be compared with the device's current date.
        Calendar serveDate = Calendar.getInstance();
        serveDate.setTime(PdaApplication.pdaApp.user.getLoginTime());
        int eYear = serveDate.get(Calendar.YEAR);
        int eMonth = serveDate.get(Calendar.MONTH);
        int eDay = serveDate.get(Calendar.DATE);

        Calendar curDate = Calendar.getInstance();
        curDate.setTime(new Date());
        int cYear = curDate.get(Calendar.YEAR);
        int cMonth = curDate.get(Calendar.MONTH);
        int cDay = curDate.get(Calendar.DATE);
        // 判断日期
        if (eYear != cYear || eDay != cDay || eMonth != cMonth) {
            // The confirm button opens the system date settings screen through its action string,
            // and the cancel button has no listener, so it simply closes the dialog.
            DialogUtil.showSimpleConfirmDialogYesAndNo(this, "设备的时间与服务的时间不一致，是否需要修改",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent("android.settings.DATE_SETTINGS");
                            startActivity(intent);
                        }
                    }, null);
        }

    }

    /**
     * 上传设备信息
     */
    private void uploadPdaDeviceInfo() {
        // Posts the device description built by DeviceUtil; if this request fails,
        // getTemplateVersion is never called during this launch.
        this.pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {
                PdaDeviceInfoRequest device = DeviceUtil.generateDeviceEntity(MainActivity.this.getApplicationContext());
                post(Global.PDA_DEVICE_INFO_URL, device);
            }

            @Override
            public void responseSuccess(int what, JSONObject response, String tag, int requestId, Object obj) {
                showToast("保存信息成功");
                //获取模板版本信息
                getTemplateVersion();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so this finished activity no longer receives push
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu item's TextView carries its permission code as its view tag, and that code
        // decides the action.
        TextView tv = (TextView) view.findViewById(R.id.tvMain_Item);
        String viewPermission = (String) tv.getTag();

        // EXITMAIN is handled here because GetPermissionIntent has no screen for it; codes it does
        // not know return null and the tap does nothing.
        if (viewPermission.equals("EXITMAIN")) {
            exitApp();
        } else {
            Intent viewIntent = this.GetPermissionIntent(viewPermission);
            if (viewIntent != null) {
                startActivity(viewIntent);
            }
        }
    }

    ///处理实体按键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // isDealt marks keys this screen consumes; anything not consumed is passed to the
        // superclass at the end.
        boolean isDealt = false;
        int indexPermission = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回退出
                exitApp();
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_1:
                indexPermission = 0;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_2:
                indexPermission = 1;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_3:
                indexPermission = 2;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_4:
                indexPermission = 3;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_5:
                indexPermission = 4;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_6:
                indexPermission = 5;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_7:
                indexPermission = 6;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_8:
                indexPermission = 7;
                isDealt = true;
                break;
            case KeyEvent.KEYCODE_9:
                indexPermission = 8;
                isDealt = true;
                break;

        }

        // Keys 1 to 9 select the first nine entries of listFacePermission. If the user sees fewer
        // entries, the extra keys are still consumed but do nothing. For example, a user with only
        // "PDA06" gets [PDA06, CoccDepBaggage, CoccArrival, LoadBalanceSheet, DEBUG, SETTING,
        // EXITMAIN], so key 1 opens the merge screen, key 7 asks to log out and keys 8 and 9 are
        // ignored.
        if (indexPermission >= 0 && this.listFacePermission.size() > indexPermission) {
            String permissionCode = this.listFacePermission.get(indexPermission);
            if (permissionCode.equals("EXITMAIN")) {
                exitApp();
            } else {
                Intent viewIntent = this.GetPermissionIntent(permissionCode);
                if (viewIntent != null) {
                    startActivity(viewIntent);
                }
            }
        }

        if (!isDealt) {
            isDealt = super.onKeyUp(keyCode, event);
        }

        return isDealt;
    }

    //按钮权限处理
    //当具有PDA00权限时则按钮全部显示，否则根据具体的值来显示
    //PDA00(所有的权限)
    //PDA01(接收称重)
    //PDA02(接收不称)
    //PDA03(接收照看)
    //PDA04
    //PDA05(复检单打印)
    //PDA06(合板)
    //PDA07(查看集装器)
    //PDA08(查看打印)
    //PDA09(装机单打印)
    //PDA10(飞机下货)
    //PDA11(提单退运)
    //PDA14(提单退运)
    //PDA15(提单退运)
    //PDA16(提单退运)
    //PDA17(补大单)
    //PDA18(签单交接)
    //PDA19(消息列表)
    //PDA20(板箱预配)
    //PDA21(航变)
    //PDA22(复检完成)
    //PDA23(提单退运)
    //EXITMAIN(退出当前账号,主界面不可屏蔽)
    //SETTING(设置,主界面不可屏蔽)
    //DEBUG(测试,主界面不可屏蔽)
    //LoadBalanceSheet(平衡单复原)
    //变成集合，存入全面权限
    private List<String> GetUserPermission() {
        // Builds the visible menu codes by walking the master array in order, so the list order is
        // fixed by that array and not by the user's string.
        List<String> listPermission = new ArrayList<String>();
        String[] arrAllMainPermission = new String[]{"RECEIVE", "PDA24", "PDA25", "PDA26", "PDA05", "PDA06", "PDA09", "PDA13", "PDA07", "PDA08", "PDA10", "cargoWithdraw", "PDA17", "PDA12", "CoccDepBaggage", "CoccArrival", "PDA20", "PDA21", "PDA22", "LoadBalanceSheet", "PDA19", "PDA18", "DEBUG", "SETTING", "EXITMAIN"};

        //"PDA00/PDA01/PDA02/PDA03/PDA04/PDA05/PDA06/PDA07/PDA08/PDA09/PDA10/PDA11/PDA12/PDA13/PDA14/PDA15/PDA16"
        String userPermission = PdaApplication.pdaApp.user.getPermission();
        if (userPermission == null) {
            userPermission = "";
        }
        String[] arrUserPermission = userPermission.split("/");

        //权限查找逻辑
        String upperPermission;
        for (String mainp : arrAllMainPermission) {
            // SETTING, EXITMAIN, DEBUG, CoccDepBaggage, CoccArrival and LoadBalanceSheet skip the
            // check and are added for every user.
            if (!mainp.equals("SETTING") && !mainp.equals("EXITMAIN") && !mainp.equals("DEBUG") && !mainp.equals("CoccDepBaggage") && !mainp.equals("CoccArrival") && !mainp.equals("LoadBalanceSheet")) {//设置等项展示给所有登录人员
                //本次权限判断，集合中含PDA00或者与权限中name相同即可
                for (String userp : arrUserPermission) {
                    // Each user entry is upper-cased, so "pda06" matches PDA06. The mixed-case
                    // code cargoWithdraw can therefore only be reached through its alias codes
                    // below.
                    upperPermission = userp.toUpperCase(Locale.CHINESE);
                    // The break after each add means a master code enters the list at most once,
                    // even when several user entries match it.
                    if (upperPermission.equals("PDA00") || upperPermission.equals(mainp)) {
                        listPermission.add(mainp);
                        break;
                    } else if (mainp.equals("RECEIVE") && (upperPermission.equals("PDA01") || upperPermission.equals("PDA02") || upperPermission.equals("PDA03") || upperPermission.equals("PDA04"))) {
                        listPermission.add(mainp);
                        break;
                    } else if (mainp.equals("cargoWithdraw") && (upperPermission.equals("PDA11") || upperPermission.equals("PDA14") || upperPermission.equals("PDA15") || upperPermission.equals("PDA16") || upperPermission.equals("PDA23"))) {
                        listPermission.add(mainp);
                        break;
                    }
                }
            } else {
                listPermission.add(mainp);
            }
        }

        return listPermission;
    }

    /**
     * Maps a menu code to the screen it opens. Any code without a branch, EXITMAIN included,
     * returns null, which callers treat as no action.
     */
    private Intent GetPermissionIntent(String permissionCode) {
        Intent viewIntent = null;
        if (permissionCode.equals("RECEIVE")) {
            viewIntent = new Intent(this, ReceiveSelectActivity.class);
        } else if (permissionCode.equals("PDA05")) {
            viewIntent = new Intent(this, NewCargoRecheckActivity.class);
        } else if (permissionCode.equals("PDA06")) {
            viewIntent = new Intent(this, NewCargoMergeActivity.class);
        } else if (permissionCode.equals("PDA09")) {
            viewIntent = new Intent(this, LoadManifestOperActivity.class);
        } else if (permissionCode.equals("PDA13")) {
            viewIntent = new Intent(this, LoadManifestQueryActivity.class);
        } else if (permissionCode.equals("PDA07")) {
            viewIntent = new Intent(this, ReviewContainerActivity.class);
        } else if (permissionCode.equals("PDA08")) {
            viewIntent = new Intent(this, ReviewQueryActivity.class);
        } else if (permissionCode.equals("PDA10")) {
            viewIntent = new Intent(this, FlightUnloadActivity.class);
        } else if (permissionCode.equals("cargoWithdraw")) {
            viewIntent = new Intent(this, DrawBackSelectActivity.class);
        } else if (permissionCode.equals("PDA12")) {
            viewIntent = new Intent(this, BaggageSelectActivity.class);
        } else if (permissionCode.equals("CoccDepBaggage")) {
            viewIntent = new Intent(this, DepBaggageActivity.class);
        } else if (permissionCode.equals("CoccArrival")) {
            viewIntent = new Intent(this, CoccArrivalActivity.class);
        } else if (permissionCode.equals("LoadBalanceSheet")) {
            viewIntent = new Intent(this, LoadBalanceSheetActivity.class);
        } else if (permissionCode.equals("PDA20")) {
            viewIntent = new Intent(this, ContainerSpiltManifestActivity.class);
        } else if (permissionCode.equals("PDA19")) {
            viewIntent = new Intent(this, MessageListActivity.class);//消息列表
        } else if (permissionCode.equals("PDA18")) {
            viewIntent = new Intent(this, SignInActivity.class);
        }else if (permissionCode.equals("DEBUG")) {
            viewIntent = new Intent(this, DebuySelectActivity.class);
        }else if (permissionCode.equals("SETTING")) {
            viewIntent = new Intent(this, SettingActivity.class);
        }else if (permissionCode.equals("PDA17")) {
            viewIntent = new Intent(this, SupplementPrintActivity.class);
        }else if (permissionCode.equals("PDA21")) {
            viewIntent = new Intent(this, ChangeFlightActivity.class);
        }else if (permissionCode.equals("PDA22")) {
            viewIntent = new Intent(this, ACargoCheckActivity.class);
        }else if (permissionCode.equals("PDA24")) {
            viewIntent = new Intent(this, GoodsTransportationActivity.class);
        }else if (permissionCode.equals("PDA25")) {
            viewIntent = new Intent(this, CargoAssemblyPieceActivity.class);
        }else if (permissionCode.equals("PDA26")) {
            viewIntent = new Intent(this, CargoAssemblyReCheckActivity.class);
        }
        return viewIntent;
    }

    public List<String> getListFacePermission() {
        return listFacePermission;
    }

    // 静态引用，供 pushHandler 刷新列表
    private static MainAdapter mainAdapter;


    /**
     * Asks for logout confirmation. When at least one offline data row exists, the prompt also
     * warns that unsent offline data remains.
     */
    private void exitApp() {
        String content = "确定退出当前账号?";
        DaoHelper<TblOfflineData> dao = new DaoHelper<>();
        // The query reads at most one row, which is enough to learn whether any offline data
        // exists.
        Cursor cursor = dao.findBySQL("select * from tblofflinedata limit 0,1");
        if (cursor != null && cursor.getCount() > 0) {
            content = "存在脱机数据未上传,请插入电脑传数据或待有网络时系统自动上传!\r\n确定退出当前账号?";
        }
        DialogUtil.getConfirmDialog(this, "", content, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // The stored user is removed from SharedPreferences before the network logout, so
                // the user is logged out locally whatever the server replies.
                UserLogout.removeUserInSharedPreferences();

                final User user = PdaApplication.pdaApp.user;

                // Without a session key no logout request is sent and the app goes straight to the
                // login screen.
                if (user.getSessionKey() == null) {
                    quitToLogin();
                    return;
                }

                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        UserLogout logout = new UserLogout();
                        logout.setUserID(user.getUserID());
                        long stamp = System.currentTimeMillis();
                        logout.setUserName(user.getUserName());
                        logout.setDepartment(user.getDepartment());
                        logout.setCity(user.getCity());
                        logout.build(MainActivity.this);
                        logout.setPdaid(String.valueOf(DeviceUtil.getUniqueID(MainActivity.this)));
                        post(Global.LOGOUT_URL, logout);
                    }

                    // Both the error and the success response lead to quitToLogin, so a failed
                    // logout call never keeps the user on this screen.
                    @Override
                    public void responseError(int what, JSONObject response, String tag, int requestId, Object obj) {
                        super.responseError(what, response, tag, requestId, obj);

                        quitToLogin();
                    }

                    @Override
                    public void responseSuccess(int what, JSONObject response, String tag, int requestId, Object obj) {
                        super.responseSuccess(what, response, tag, requestId, obj);
                        quitToLogin();
                    }
                });

            }
        }, "取消", null).show();
    }

    /**
     * 获取模板版本信息
     */
    private void getTemplateVersion() {

        // Requests balance template information and, if the reply lists URLs, restarts
        // TemplateUpdateService with them.
        this.pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {

                JBaseRequest<BalanceTemplateListRequest> jb = new JBaseRequest<BalanceTemplateListRequest>();
                BalanceTemplateListRequest balanceTemplateListRequest = new BalanceTemplateListRequest();
                List<BalanceTemplate> list = new ArrayList<>();
                // The request carries three template entries whose type, version and latest flag
                // are all empty strings.
                for (int i = 0; i < 3; i++) {
                    BalanceTemplate balanceTemplate = new BalanceTemplate();
                    balanceTemplate.setType("");
                    balanceTemplate.setVersion("");
                    balanceTemplate.setIsLatest("");
                    list.add(balanceTemplate);
                }

                balanceTemplateListRequest.setUploadInfoTemplateParamList(list);
                jb.setBusinessData(balanceTemplateListRequest);
                post2J(Global.COCC_GET_TEMPLATE_INFO, jb, "");
            }

            public void responseSuccess(int what, JSONObject response, String tag, int requestId, Object obj) {
                super.responseSuccess(what, response, tag, requestId, obj);
                Intent intent = new Intent(getApplicationContext(), TemplateUpdateService.class);
                try {
                    // A missing "data" key raises JSONException, which is caught and printed, so
                    // the service is not started in that case.
                    JSONArray jsonArray = (JSONArray) response.get("data");
                    // A null or empty array leaves any running update service untouched.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        String[] urls = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object obj1 = jsonArray.get(i);
                            // Each array element becomes a URL string through toString, keeping
                            // the server's order in the "Urls" extra.
                            urls[i] = obj1.toString();
                        }
                        intent.putExtra("Urls", urls);
                        // 重启模板更新服务
                        stopService(intent);
                        startService(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void responseError(int what, JSONObject response, String tag, int requestId, Object obj) {
                super.responseError(what, response, tag, requestId, obj);
                showToast("获取平衡单模板失败。");
            }
        });
    }

    /**
     * Order of logout clean-up: app-level logout, clearing the cargo type cache, opening the login
     * screen, stopping the template service, and finally closing this screen.
     */
    private void quitToLogin() {
        PdaApplication.pdaApp.quitToLogin();
        //退出清理缓存
        CargoReceiveUtils.getCargoReceiveUtils().cleanCargoTypeMapCache();
        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        //结束掉服务
        Intent intent1 = new Intent(this.getApplicationContext(), TemplateUpdateService.class);
        stopService(intent1);
        finish();
    }


    // 信鸽推送注册设置

    public void onEventMainThread(XGPushRegisterStatusEvent event) {
        // Stores the SDK registration result and redraws both status words.
        this.xgPushStatus = event.isXgPushStatus();
        showPushRegisterStatus();
    }

    public void onEventMainThread(PushRegisterStatusEvent event) {
        this.pushStatus = event.isXgPushStatus();
        // The platform result is shown as successful only when the SDK step also succeeded.
        if (!xgPushStatus) {
            this.pushStatus = false;
        }
        showPushRegisterStatus();
    }

    /**
     * Receives the event posted by the delay thread in showPushRegisterStatus(String); because it
     * is delivered on the main thread, the view can be hidden here.
     */
    public void onEventMainThread(HidePushRegStatusEvent event) {
        if (event.isHiden()) {
            push_text.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the two status flags into the words for success or failure and fills them into the two
     * format arguments of the push_reg_status resource string.
     */
    public void showPushRegisterStatus() {

        String pushContent = getResources().getString(R.string.push_reg_status);
        String[] status = new String[2];
        if (this.xgPushStatus) {
            status[0] = "成功";
        } else {
            status[0] = "失败";
        }
        if (this.pushStatus) {
            status[1] = "成功";
        } else {
            status[1] = "失败";
        }
        pushContent = String.format(pushContent, status[0], status[1]);
        showPushRegisterStatus(pushContent);
    }

    /**
     * Status line for push registration. It starts hidden, is shown by each status update and is
     * hidden again after full success.
     */
    private TextView push_text;

    private void initPush() {
        push_text = (TextView) this.findViewById(R.id.tv_push_status);
        push_text.setVisibility(View.GONE);
        // Tapping the status line retries registration unless both steps have already succeeded.
        push_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushRegisterStatus();
            }
        });
    }

    public void showPushRegisterStatus(String status1, String status2) {
        String pushContent = getResources().getString(R.string.push_reg_status);
        pushContent = String.format(pushContent, status1, status2);
        showPushRegisterStatus(pushContent);
    }

    /**
     * Shows the text, then counts occurrences of the success word by cutting the string after each
     * match; any occurrence inside the resource text itself is counted too.
     */
    private void showPushRegisterStatus(String status) {
        push_text.setText(status);
        push_text.setVisibility(View.VISIBLE);
        int count = 0;
        while (true) {
            int index = status.indexOf("成功");
            if (index < 0) break;
            count += 1;
            status = status.substring(index + "成功".length(), status.length());
        }

        // Exactly two successes start a thread that waits 2000 ms and then posts the hide event. A
        // result such as one success and one failure keeps the line visible so it can be tapped.
        if (count == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        EventBus.getDefault().post(new HidePushRegStatusEvent(true));
                    } catch (InterruptedException e) {
                    }
                }
            }).start();
        }
    }

    private void setPushRegisterStatus() {
        // Registration is not repeated once both flags are true.
        if (xgPushStatus && pushStatus) {
            Toast.makeText(this, "注册成功，无需再注册", Toast.LENGTH_SHORT).show();
            return;
        }

        registerPushPlatform(null);
        // The registering text appears in both slots until the callbacks post new status events.
        showPushRegisterStatus("注册...", "注册...");
    }


    /**
     * Registers this device with the push SDK according to the user's bind type, compared
     * case-insensitively; a null bind type registers nothing.
     */
    private void registerPushPlatform(Object requestData) {
        final User user = PdaApplication.pdaApp.user;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.e("", e1.toString());
        }
        // The install channel comes from the XG_CHANNEL meta-data entry in the application
        // manifest.
        XGPushConfig.setInstallChannel(this, applicationInfo.metaData.getString("XG_CHANNEL"));

        //日志开关，非生产环境开启
        XGPushConfig.enableDebug(this, !Global.IS_PRODUCTION);
        if (user.getBindType() != null) {
            if (user.getBindType().equalsIgnoreCase("TAG") || user.getBindType().equalsIgnoreCase("ALL")) {
            }

            // ACCOUNT and ALL register under the user's bind account. Each callback posts the SDK
            // result and then reports the token or the error to the platform.
            if (user.getBindType().equalsIgnoreCase("ACCOUNT") || user.getBindType().equalsIgnoreCase("ALL")) {
                XGPushRegister.getInstance().register(this, user.getBindAccount(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        LogUtil.v("再次注册成功", "注册成功，设备token为：" + data);
                        try {
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(true));
                            pushPlatformRegisterInfo(data.toString(), String.valueOf(flag), "", requestData);
                        } catch (Exception ex) {
                            LogUtil.e("返回数据数据写人EventBus异常", ex.toString());
                        }
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        LogUtil.e("再次注册失败", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                        try {
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(false));
                            pushPlatformRegisterInfo("", String.valueOf(errCode), msg, requestData);
                        } catch (Exception ex) {
                            LogUtil.e("", ex.toString());
                        }
                    }
                });
            }
            // TAG and NONE register without an account; on success the user's bind tag is applied
            // before the result is reported.
            if (user.getBindType().equalsIgnoreCase("TAG") || user.getBindType().equalsIgnoreCase("NONE")) {

                XGPushRegister.getInstance().register(this, new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                        XGPushManager.setTag(MainActivity.this, user.getBindTag());
                        LogUtil.e("再次注册成功", "注册成功，设备token为：" + data);
                        try {
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(true));
                            pushPlatformRegisterInfo(data.toString(), String.valueOf(flag), "", requestData);
                        } catch (Exception ex) {
                            LogUtil.e("再次注册成功写入EventBus异常", ex.toString());
                        }
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        LogUtil.e("再次注册失败", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                        try {
                            EventBus.getDefault().post(new XGPushRegisterStatusEvent(false));
                            pushPlatformRegisterInfo("", String.valueOf(errCode), "", requestData);
                        } catch (Exception ex) {
                            LogUtil.e("再次注册写入EventBus异常", ex.toString());
                        }
                    }
                });
            }

        }
    }

    /**
     * Sends this device's push registration details to the platform server. On success it sets the
     * application flag, posts a success event and records a log entry; on an empty reply it posts
     * failure.
     */
    private void pushPlatformRegisterInfo(String deviceId, String status, String errMsg, Object requestData) throws Exception {
        final User user = PdaApplication.pdaApp.user;
        ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);

        AppClientInfo appClientInfo = new AppClientInfo();
        appClientInfo.setAccessId(Long.toString(XGPushConfig.getAccessId(this)));
        appClientInfo.setAccountType(user.getAccountType());
        try {
            appClientInfo.setAppVersion(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("包名没有发现", e.toString());
        }
        appClientInfo.setBindAccount(user.getBindAccount());
        appClientInfo.setBindTag(user.getBindTag());
        appClientInfo.setBindType(user.getBindType());
        appClientInfo.setDeviceId(deviceId);
        appClientInfo.setLoginAccount(user.getUserID());
        appClientInfo.setMarkChannel(applicationInfo.metaData.getString("XG_CHANNEL"));
        appClientInfo.setSystemVersion(android.os.Build.VERSION.RELEASE);
        appClientInfo.setLoginPushPlatformTime(System.currentTimeMillis());

        // Status and error text are attached only when both are non-null, and the same test
        // selects type 1 instead of 0.
        if (status != null && errMsg != null) {
            appClientInfo.setStatus(status);
            appClientInfo.setErrMsg(errMsg);
        }

        int type = 0;
        if (status != null && errMsg != null) {
            type = 1;
        }

        try {
            // An empty string from pushPlatformRegister counts as failure. Any exception is
            // logged, and in that case no PushRegisterStatusEvent is posted.
            if (!PushPlatformManager.pushPlatformRegister(appClientInfo, type).equals("")) {
                PdaApplication.pdaApp.isRegisterPushPlatform = true;
                EventBus.getDefault().post(new PushRegisterStatusEvent(true));
                // The device token is passed both as the device id and as the token argument of
                // recordLog.
                recordLog(appClientInfo.getAccessId(), deviceId, appClientInfo.getBindAccount(), "1", appClientInfo.getBindType(), deviceId);
            } else {
                PdaApplication.pdaApp.isRegisterPushPlatform = false;
                EventBus.getDefault().post(new PushRegisterStatusEvent(false));
            }
        } catch (Exception ex) {
            LogUtil.e("", ex.toString());
        }
    }


    /**
     * 上报推送注册记录（messageType 为 "8"）
     * accessId: accessId.
     * deviceId: 设备deviceId.
     * account: 账号
     * ticket: 固定上送 "1".
     * ticketType: ticket type.
     * token: token.
     */
    public void recordLog(final String accessId, final String deviceId, final String account, final String ticket, final String ticketType, final String token) {

        // Sends a type "8" record. The inner fields are serialised to a JSON string and placed
        // under "data", so the body looks like {"messageType":"8","data":"{\"accessId\":...}"},
        // with the current time in milliseconds as the tonce.
        this.pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {
                Map<String, String> requestDataMap = new HashMap<String, String>();
                Map<String, String> requestJsonMap = new HashMap<String, String>();

                CoccIndex coccIndex = new CoccIndex();
                requestJsonMap.put("messageType", "8");
                requestDataMap.put("accessId", accessId);
                requestDataMap.put("deviceId", deviceId);
                requestDataMap.put("account", account);
                requestDataMap.put("ticket", "1");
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
     * Returns true when a service whose class name exactly matches className is among the first
     * 100 services reported by ActivityManager; an empty report returns false.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
