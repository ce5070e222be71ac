/*
 * Lets the user pick a day. The picker starts from a Date passed in the "dp_time" extra. Confirm
 * returns the picked day as a Date at local midnight in the same extra with RESULT_OK; cancel
 * returns RESULT_CANCELED with no data.
 */
package com.zaldara.pda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.zaldara.pda.R;

import java.io.Serializable;
import java.util.Date;

//日期选择界面
public class DatePickerActivity extends Activity {

    private DatePicker dpDatePicker;

    //oncreate方法
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker);
        dpDatePicker = (DatePicker) findViewById(R.id.dpDatePicker);
        initDatePicker();
    }

    private void initDatePicker() {
        Serializable time = getIntent().getSerializableExtra("dp_time");
        // Without the extra, the picker keeps its own default, the current date.
        if (time != null) {
            @SuppressWarnings("deprecation")
            Date defaultTime = (Date) time;
            // Adding 1900 converts Date's years-since-1900 value. Months are zero-based in both
            // Date and DatePicker, so the month passes through unchanged.
            dpDatePicker.init(defaultTime.getYear() + 1900, defaultTime.getMonth(), defaultTime.getDate(), null);
        }
    }

	//确定按钮点击方法
    public void btnConfirm_click(View view) {
        @SuppressWarnings("deprecation")
        int year = dpDatePicker.getYear() - 1900;	//年
        int month = dpDatePicker.getMonth();		//月
        int dayOfMonth = dpDatePicker.getDayOfMonth();//日
        Intent data = new Intent();
        @SuppressWarnings("deprecation")
        Date time = new Date(year, month, dayOfMonth);
        data.putExtra("dp_time", time);
        setResult(RESULT_OK, data);
        finish();
    }

	//取消按钮
    public void btnCancel_click(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

}
