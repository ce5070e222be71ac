/*
 * Shows the app's settings screen from an XML preference resource and keeps its values in the
 * "global_setting" SharedPreferences file. onCreate reads the stored values into the on-screen
 * preferences. onPause writes them back, copies the city and transit choice into PdaApplication
 * fields, and restarts the network-check service. Three preferences run actions when clicked: an
 * update check, opening ScaleOptActivity, and a two-step refresh of printer data. The refresh
 * first requests Global.REMOVE_CACHE_URL, then fetches the printer list and patches the printer
 * code, IP and port of each cached "AgentReceive" scale entry.
 */
package com.zaldara.pda.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.debug.ScaleOptActivity;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.UpdateManager;
import com.zaldara.pda.common.network.MyAsyncHttpClient;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.device.ScaleAndPrintEquipmentInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity extends PreferenceActivity {
    /**
     * Bound to CBTransitKey in setView and written back by saveSettings; default is checked when
     * the key is absent.
     */
    CheckBoxPreference cbTransitPreference;
    private CheckBoxPreference isCheckNetworkCheckBoxPreference;
    private ListPreference selectCheckNetworkPeriodTime;
    private ListPreference clearLogFilePeriodTimePreference;
    private ListPreference changeCityListPreference;
    /**
     * Static but reassigned by setView on every onCreate; saveSettings copies its value into
     * PdaApplication.pdaApp.isScaleDirectCon.
     */
    public static ListPreference transitKeyListPreference;
    /**
     * Values are read from and written to this file explicitly with getSharedPreferences, not
     * through the preference framework's own storage.
     */
    public static String SETTING_PREFERENCE_NAME = "global_setting";
    public static String CHECK_NETWORK_KEY = "check_network";
    public static String CHECK_UPDATE_KEY = "check_update";
    public static String CBTransitKey = "CBTransitKey";
    public static String transitWayKey = "transit";
    public static String REFEST_SCALE_PRINT_KEY = "check_scale_print"; // 刷新PDA分配秤打印机
    public static String CHECK_IS_PRODUCTION_KEY = "check_is_production"; // true:测试环境，false:生产环境

    public static String CHECK_NETWORK_PERIOD_TIME_KEY = "check_network_period_time"; // 检查网络间隔时间
    public static String CLEAR_LOGFILE_PERIOD_TIME_KEY = "clear_logfile_period_time"; // 清理日志间隔时间
    public static String CHANGE_CITY_KEY = "city"; // 城市

    private SharedPreferences sharedPreferences;
    private ImageView backIv;
    private ListView settingListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before super.onCreate adds content; setFeatureInt can
        // then install the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
        setTheme(android.R.style.Theme_Holo_Light);
        addPreferencesFromResource(R.xml.global_setting);
        // Must be assigned before setView, which reads every stored value from it, and before
        // onPause calls saveSettings.
        sharedPreferences = getSharedPreferences(SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        setView();
        setListener();
    }

    private void setView() {
        backIv = (ImageView) findViewById(R.id.backIv);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(R.string.setting);
        // 公共标题栏中"主菜单"(android:onClick="onClick")和补打输入框只供CommonActivity类界面使用
        findViewById(R.id.tvTitleMenu_gotoMain).setVisibility(View.GONE);
        findViewById(R.id.etGoneContainerCode).setVisibility(View.GONE);
        settingListView = getListView();
        settingListView.setPadding(0, 0, 0, 0);

        isCheckNetworkCheckBoxPreference = (CheckBoxPreference) findPreference(CHECK_NETWORK_KEY);
        isCheckNetworkCheckBoxPreference.setChecked(sharedPreferences.getBoolean(CHECK_NETWORK_KEY, true));

        // The interval is stored as an int but ListPreference holds strings, so 5 becomes "5".
        // saveSettings parses it back, so the entry values in the XML must be numeric.
        selectCheckNetworkPeriodTime = setupListPreference(CHECK_NETWORK_PERIOD_TIME_KEY,
                sharedPreferences.getInt(CHECK_NETWORK_PERIOD_TIME_KEY, 5) + "");
        CheckBoxPreference isProductionCheckBoxPreference = (CheckBoxPreference) findPreference(CHECK_IS_PRODUCTION_KEY);
        // Checked means not production. Its state comes from Global.IS_PRODUCTION, not from
        // sharedPreferences, and saveSettings does not write it.
        isProductionCheckBoxPreference.setChecked(!Global.IS_PRODUCTION);

        // Applies only when the user's city is "CAN", compared case-insensitively. There the box
        // is disabled in production and enabled otherwise; for other cities the XML's enabled
        // state stands.
        if (PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("CAN")) {
            isProductionCheckBoxPreference.setEnabled(Global.IS_PRODUCTION ? false : true);
        }
        // If the stored city is not one of the entry values, getEntry returns null and the summary
        // stays empty.
        changeCityListPreference = setupListPreference(CHANGE_CITY_KEY,
                sharedPreferences.getString(CHANGE_CITY_KEY, "广州"));

        cbTransitPreference = (CheckBoxPreference) findPreference(CBTransitKey);
        cbTransitPreference.setChecked(sharedPreferences.getBoolean(CBTransitKey, true));
        transitKeyListPreference =
                setupListPreference(transitWayKey, sharedPreferences.getString(transitWayKey, "1"));

        // The log-clearing interval defaults to 7 and goes through the same int-to-string
        // conversion as the network interval.
        clearLogFilePeriodTimePreference = setupListPreference(CLEAR_LOGFILE_PERIOD_TIME_KEY,
                sharedPreferences.getInt(CLEAR_LOGFILE_PERIOD_TIME_KEY, 7) + "");

        Preference checkUpdatePreference = findPreference(CHECK_UPDATE_KEY);
        checkUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each of the three callbacks only shows a toast: "更新异常" on request or JSON
                // failure, "当前是最新版本" when there is no update.
                UpdateManager um = new UpdateManager(SettingActivity.this, new UpdateManager.UpdateCallback() {
                    @Override
                    public void failureCallback(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        ToastUtils.showToastMessage(SettingActivity.this.getApplicationContext(), "更新异常");
                    }

                    @Override
                    public void noUpdateCallback() {
                        ToastUtils.showToastMessage(SettingActivity.this.getApplicationContext(), "当前是最新版本");
                    }

                    @Override
                    public void failureParseJson() {
                        ToastUtils.showToastMessage(SettingActivity.this.getApplicationContext(), "更新异常");
                    }
                });
                um.CheckUpdate();
                return true;
            }
        });
        Preference scaleOptPreference = findPreference("scale_opt");
        scaleOptPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Reuses this activity's own Intent with a new target class, so any extras
                // SettingActivity was started with reach ScaleOptActivity.
                Intent intent = getIntent();
                intent.setClass(SettingActivity.this, ScaleOptActivity.class);
                startActivity(intent);
                return true;
            }
        });
        //刷新PDA分配秤打印机
        Preference checkScalePrintPreference = findPreference(REFEST_SCALE_PRINT_KEY);
        checkScalePrintPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The same dialog is hidden on every exit path: success of the second request, or
                // failure of either request.
                final Dialog mProgressDialog = DialogUtil.getProgressDialog(SettingActivity.this,
                        "请稍后...", false, false);
                mProgressDialog.show();
                String realUrl = Global.REMOVE_CACHE_URL + "?cacheType=PRN/WEI";
                AsyncHttpClient client = MyAsyncHttpClient.createClient(getApplicationContext());
                // 1000 * 120 ms gives a two-minute connect timeout. The second client sets the
                // same value.
                client.setConnectTimeout(1000 * 120);
                JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                        // The printer list is fetched only after the cache-removal request
                        // succeeds. If the first request fails, the second is never sent.
                        AsyncHttpClient client = MyAsyncHttpClient.createClient(getApplicationContext());
                        client.setConnectTimeout(1000 * 120);
                        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                                // The response is turned into a list of equipment entries, each
                                // carrying a printer code, IP and port.
                                List<ScaleAndPrintEquipmentInfo> scaleAndPrintEquipmentInfoList = (List) JsonUtil.getDataObjFromJson(response, ScaleAndPrintEquipmentInfo.class);
                                Map<String, CacheCargoReceive> cargoReceiveDataMap = CargoReceiveUtils.getCargoReceiveUtils().getCargoReceiveCache("AgentReceive");

                                Set<String> set = cargoReceiveDataMap.keySet();
                                // For each cached entry, the scale's printer code is matched
                                // case-insensitively against the list, and the first match
                                // supplies code, IP and port. For example, cached "p01" and listed
                                // "P01" make the code "P01" with the listed IP and port. An entry
                                // with no match is left unchanged.
                                for (Object cargoReceiveKey : set) {
                                    CacheCargoReceive cacheCargoReceive = cargoReceiveDataMap.get(cargoReceiveKey);
                                    ScaleDeviceResponse scaleResponse = cacheCargoReceive.getScale();
                                    for (ScaleAndPrintEquipmentInfo equipmentInfo : scaleAndPrintEquipmentInfoList) {
                                        if (scaleResponse.getPrinterEquCode().equalsIgnoreCase(equipmentInfo.getPrinterEquCode())) {
                                            scaleResponse.setPrinterEquCode(equipmentInfo.getPrinterEquCode());
                                            scaleResponse.setPrinterIP(equipmentInfo.getPrinterIP());
                                            scaleResponse.setPrinterPort(equipmentInfo.getPrinterPort());
                                            break;
                                        }
                                    }
                                }
                                // hide() is used instead of dismiss(), so the dialog object stays
                                // attached to the activity.
                                mProgressDialog.hide();
                                ToastUtils.showToastMessage(getApplicationContext(), "刷新成功");
                            }

                            @Override
                            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_LONG).show();
                                mProgressDialog.hide();
                            }
                        };
                        // The URL ends in a bare "?" and carries no query parameters.
                        client.get(Global.QUERY_PRINTER_LIST_URL + "?", jsonHttpResponseHandler);
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_LONG).show();
                        mProgressDialog.hide();
                    }
                };
                client.get(realUrl, jsonHttpResponseHandler);
                return true;
            }
        });
    }

    /**
     * Finishing the activity triggers onPause, so leaving through the back icon still saves the
     * settings.
     */
    private void setListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs from onPause, so values are saved every time the screen leaves the foreground, not only
     * when it closes. apply() writes to disk asynchronously, while the fields below change at
     * once.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CHECK_NETWORK_KEY, isCheckNetworkCheckBoxPreference.isChecked());
        editor.putBoolean(CBTransitKey, cbTransitPreference.isChecked());
        editor.putString(transitWayKey, transitKeyListPreference.getValue());
        // Integer.parseInt throws NumberFormatException if the chosen value is not numeric.
        editor.putInt(CHECK_NETWORK_PERIOD_TIME_KEY, Integer.parseInt(selectCheckNetworkPeriodTime.getValue()));
        editor.putInt(CLEAR_LOGFILE_PERIOD_TIME_KEY, Integer.parseInt(clearLogFilePeriodTimePreference.getValue()));
        editor.putString(CHANGE_CITY_KEY, changeCityListPreference.getValue());
        editor.apply();

        // These app-wide fields are set directly, so code that reads PdaApplication sees the new
        // city and transit value without rereading the preferences.
        PdaApplication.pdaApp.optCity = changeCityListPreference.getValue();
        PdaApplication.pdaApp.isScaleDirectCon = transitKeyListPreference.getValue();

        restartCheckNetworkService();
    }

    /**
     * 重启检查网络服务
     */
    private void restartCheckNetworkService() {
        // setPackage makes the service Intent explicit to this app's package, which Android 5.0
        // and later require for startService and stopService.
        stopService(new Intent(Global.CHECK_NETWORK_SERVICE).setPackage(getPackageName()));
        // The Handler is created on the main thread, so the delayed start runs there 3000 ms
        // later. The checkbox is read at that moment, and if it is unchecked the service stays
        // stopped.
        Handler delayStartCheckNetworkServiceHandler = new Handler();
        delayStartCheckNetworkServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCheckNetworkCheckBoxPreference.isChecked()) {
                    startService(new Intent(Global.CHECK_NETWORK_SERVICE).setPackage(getPackageName()));
                }
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    /**
     * Sets the stored value, shows the matching entry text as the summary, and attaches a listener
     * that keeps the summary current. The preference is returned so the caller can keep it in a
     * field for saveSettings.
     */
    private ListPreference setupListPreference(String pref, String defaultValue) {
        ListPreference prefView = (ListPreference) findPreference(pref);
        LogUtil.v("ListPreference", pref + " " + defaultValue);
        prefView.setValue(defaultValue);
        prefView.setSummary(prefView.getEntry());
        prefView.setOnPreferenceChangeListener(new PreferenceChangeListener(prefView));
        return prefView;
    }

    /**
     * Handles a list choice by updating the summary to the chosen entry's text and calling
     * setValue itself.
     */
    private static class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
        private ListPreference mPrefView;

        private PreferenceChangeListener(ListPreference prefView) {
            mPrefView = prefView;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String strVal = newValue.toString();
            int index = mPrefView.findIndexOfValue(strVal);
            mPrefView.setSummary(mPrefView.getEntries()[index]);
            mPrefView.setValue(strVal);
            // Returning false stops the framework from applying the change again, since setValue
            // above has already set it.
            return false;
        }
    }
}
