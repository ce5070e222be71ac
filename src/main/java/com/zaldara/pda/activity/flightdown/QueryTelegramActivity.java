/*
 * Lets the user look up container telegrams for one flight number and date, lists the results, and
 * opens one telegram in ShowTelegramActivity. onCreate sets up the flight number field, fills the
 * date with today, and gives the list an empty adapter. If the activity was started with flight
 * extras, it fills them in and queries at once. btnQueryOnClick checks the flight number and the
 * date range, clears the list and calls queryEDI. queryEDI swaps in a new adapter holding the
 * results. Tapping a row's detail link passes that row's TelegramResponse on under TEL_CONTENT.
 */
package com.zaldara.pda.activity.flightdown;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.TelegramResponse;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 容器报文查询
 */
public class QueryTelegramActivity extends NewCommonActivity {

    // 航班号
    private EditText etFlightNO;

    // 日期
    private EditText etFlightDate;

    private ListView listView;
    /**
     * ShowTelegramActivity reads the selected telegram back from the extras under this same key.
     */
    public static final String TEL_CONTENT = "content";//报文实体类传参key


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telegram_query);
        setMyTitle("容器报文查询");

        etFlightNO = (EditText) findViewById(R.id.etFlightNo);
        // Puts the cursor after any text already in the field so typing appends to it.
        etFlightNO.setSelection(etFlightNO.getText().length());
        // A transformation method only changes how the text is displayed, so getText still returns
        // what was typed and the query sends that raw input.
        etFlightNO.setTransformationMethod(new InputLowerToUpper());
        etFlightNO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus while empty, it gets an example flight number as its
                // hint. When it gains focus, the cursor jumps to the end.
                if (!hasFocus && TextUtils.isEmpty(((EditText) v).getText().toString())) {
                    etFlightNO.setHint("CZ301");
                } else if (hasFocus) {
                    etFlightNO.setSelection(etFlightNO.getText().length());
                }
            }
        });
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        listView = (ListView) findViewById(R.id.lvWithContain);
        // The list gets an empty adapter right away, so it has one before any query returns.
        listView.setAdapter(new TelegramReasonAdapter(getApplicationContext(), new ArrayList<TelegramResponse>()));
        // The date is filled before the extras are read, so a passed-in date overwrites today's. A
        // missing date extra is a null string, which clears the field.
        initFlightDate();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String flightNo = bundle.getString(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_NO);
            String flightDate = bundle.getString(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DATE);
            etFlightDate.setText(flightDate);
            // Uses the same rule as btnQueryOnClick: a blank number or the bare "CZ" prefix does
            // not trigger the automatic query. The 30-day limit is not checked on this path.
            if (!DataCheckUtil.isNullOrBlank(flightNo) && !"CZ".equalsIgnoreCase(flightNo)) {
                etFlightNO.setText(flightNo);
                queryEDI();
            }
        }
    }
    /**
     * Sends the current flight number and date text as the flightNo and flightDepTime parameters
     * of a GET request. The results replace the list's adapter.
     */
    private void queryEDI() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("flightNo", getStrFromView(etFlightNO));
                params.put("flightDepTime", getStrFromView(etFlightDate));
                get(Global.QUERY_EDI_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                List<TelegramResponse> telegramResponses = (List) JsonUtil.getDataObjFromJson(response, TelegramResponse.class);
                assert telegramResponses != null;
                // A non-empty result gets a fresh adapter. An empty one leaves the list as it is
                // (already cleared by btnQueryOnClick) and shows a toast.
                if (telegramResponses.size() > 0) {
                    listView.setAdapter(new TelegramReasonAdapter(getApplicationContext(), telegramResponses));
                } else {
                    showToast("没有相应的数据");
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the date picker's RESULT_OK writes the picked date back; every other result is
        // ignored.
        switch (requestCode) {
            case Global.REQUEST_CODE_DATE_PICKER:
                if (resultCode == RESULT_OK) {
                    parseDatePicker(data, etFlightDate);
                }
                break;
        }
    }

    // 初始化日期
    private void initFlightDate() {
        // The format comes from the date_format resource, but btnQueryOnClick parses the field as
        // yyyy-MM-dd. The two must agree, or parse throws ParseException out of the click handler.
        DateUtil.initCurrentDate(getString(R.string.date_format), etFlightDate);
    }


    /**
     * 选择日期
     */
    public void etFlightDate_click(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * 处理查询
     */
    public void btnQueryOnClick(View view) throws ParseException {
        // Rejects a flight number that is blank or only the "CZ" prefix, in any letter case.
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etFlightNO)) || "CZ".equalsIgnoreCase(getStrFromView(etFlightNO))) {
            showToast("请输入航班信息");
            return;
        }
        Date curDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only reads the yyyy-MM-dd pattern. Text it cannot parse throws ParseException, which
        // this method declares instead of catching.
        Date qryDate = sdf.parse(getStrFromView(etFlightDate));

        // Any day gap above 30 from getBetweenDays, such as 31, blocks the request and leaves the
        // current list unchanged.
        if (DateUtil.getBetweenDays(curDate, qryDate) > 30) {
            showToast("只能查询小于30天的报文");
            return;
        }
        // Clears the old rows before sending, so rows from an earlier flight do not stay on screen
        // if this query finds nothing.
        listView.setAdapter(new TelegramReasonAdapter(getApplicationContext(), new ArrayList<TelegramResponse>()));
        queryEDI();
    }


    /**
     * Shows one row per TelegramResponse, with its flight number, telegram type and an underlined
     * detail link. It reuses rows through a ViewHolder kept in the view's tag.
     */
    class TelegramReasonAdapter extends BaseAdapter {
        private Context context;
        private List<TelegramResponse> areas;//集合信息

        public TelegramReasonAdapter(Context context, List<TelegramResponse> areas) {
            this.context = context;
            this.areas = areas;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int i) {
            return areas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.telegram_query_item, null);
                viewHolder.flightNo = (TextView) view.findViewById(R.id.flightNo);
                viewHolder.telType = (TextView) view.findViewById(R.id.telType);
                viewHolder.detail = (TextView) view.findViewById(R.id.detail);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // 每次绑定时重设监听，保证复用的item打开当前位置的报文
            viewHolder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reuses this activity's own launching intent and changes it in place. Any
                    // extras it already carries, such as the flight number and date, go along with
                    // TEL_CONTENT.
                    Intent intent = getIntent();
                    intent.setClass(QueryTelegramActivity.this, ShowTelegramActivity.class);
                    // The cast needs TelegramResponse to be Serializable; otherwise it throws
                    // ClassCastException when tapped.
                    intent.putExtra(TEL_CONTENT, (Serializable) areas.get(i));
                    startActivity(intent);
                }
            });
            viewHolder.flightNo.setText(areas.get(i).getFlightNo());
            viewHolder.telType.setText(areas.get(i).getTelex_Type());
            viewHolder.detail.setText("详细");
            // setFlags replaces the paint's whole flag set with only the underline flag.
            viewHolder.detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            return view;
        }

        /**
         * 缓存item中的控件
         */
        private class ViewHolder {
            public TextView flightNo;
            public TextView telType;
            public TextView detail;

        }
    }
}
