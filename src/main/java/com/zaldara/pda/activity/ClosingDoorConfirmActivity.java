/*
 * Marks loading for a flight as finished. The flight number starts as "CZ" and the date as today.
 * The number is checked with DataCheckUtil and the user confirms in a dialog. A LoadFinish is then
 * posted to LOAD_FINISH_URL through a HandleNet queued with pushAndStartHandle. On success a toast
 * is shown and both fields go back to their defaults for the next flight.
 */
package com.zaldara.pda.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.LoadFinish;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 并单完成标志
 *
 */
public class ClosingDoorConfirmActivity extends NewCommonActivity {
    private EditText etFlightNO;
    private EditText etFlightDate;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closing_door_confirm);

        setMyTitle(R.string.combine_over);

        //获得控件索引
        etFlightNO = (EditText) findViewById(R.id.etFlightNO);
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);

        //初始化控件值
        initFlightDate();
        etFlightNO.setText("CZ");
        etFlightNO.setSelection(etFlightNO.getText().length());
        etFlightNO.setTransformationMethod(new InputLowerToUpper());

        /**
         * 焦点在FlightNo时，光标一直放在最后
         * 焦点离开FlightNo时，如果为空则自动填入CZ
         */
        etFlightNO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(((EditText) v).getText().toString())) {
                    etFlightNO.setText("CZ");
                } else if (hasFocus) {
                    etFlightNO.setSelection(etFlightNO.getText().length());
                }
            }
        });
    }

    /**
     * 完成装载 按钮,点击后弹出提示确认是否完成
     */
    public void btnClosingDoorConfirm_click(View view) {
        if (StringUtil.isEmpty(etFlightNO)) {
            showTips(etFlightNO, R.string.rule_flightNO_not_null);
            return;
        }
        // The transformation method only changes how text is shown, and the stored text may still
        // be lowercase. The number is therefore upper-cased here with Locale.US, which avoids
        // locale-specific case rules.
        String no = etFlightNO.getText().toString().trim().toUpperCase(Locale.US);
        if (!DataCheckUtil.CheckFlightNo(no)) {
            showTips(etFlightNO, R.string.rule_flightNO_abnormal);
            return;
        }

        /**
         * 弹出确认提示信息
         */
        DialogUtil.showSimpleConfirmDialog(this, R.string.combine_over_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                pushAndStartHandle(new HandleNet() {
                    public void request() {
                        LoadFinish loadFinish = new LoadFinish();
                        // The field is read and upper-cased again when the request runs, instead
                        // of reusing the value checked above.
                        loadFinish.setFlightNo(etFlightNO.getText().toString().trim().toUpperCase(Locale.US));
                        loadFinish.setFlightDate(etFlightDate.getText().toString().trim());
                        loadFinish.build(getApplicationContext());
                        post(Global.LOAD_FINISH_URL, loadFinish);
                    }

                    @Override
                    public void responseSuccess(int statusCode, JSONObject response, String rawResponse, int actionType, Object context) {
                        super.responseSuccess(statusCode, response, rawResponse, actionType, context);
                        showToast(R.string.combine_over);
                        // Success only: after a failed post the entered values stay in place for
                        // another try.
                        clearAll();
                    }
                });
            }
        }, null);
    }

    /**
     * 设置航班日期值
     */
    private void initFlightDate() {
        DateUtil.initCurrentDate(getString(R.string.date_format), etFlightDate);
    }

    /**
     * 清空航班信息
     */
    private void clearAll() {
        initFlightDate();
        etFlightNO.setText("CZ");
        etFlightNO.setSelection(etFlightNO.length());
    }

    /**
     * 启动日期选择页面
     */
    public void etFlightDate_click(View view) {
        // The picked date comes back through onActivityResult below.
        openDataPicker(etFlightDate);
    }

    /**
     * 日期选择页面返回时自动执行
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every OK result is parsed as a date-picker result.
        if (Activity.RESULT_OK == resultCode) {
            parseDatePicker(data, etFlightDate);
        }
    }
}
