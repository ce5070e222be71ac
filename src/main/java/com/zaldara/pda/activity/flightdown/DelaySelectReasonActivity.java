/*
 * Screen where an operator picks one or more late-operation reasons for a flight and submits them.
 * onCreate fills the reason list and reads the flight fields from the launching intent.
 * btFinishOnclick checks the selection, joins it into one slash-separated string and posts it with
 * the flight fields to Global.LOAD_FINISH_URL through pushAndStartHandle. Either the online
 * success callback or the offline callback sets submitted and closes the screen, and finish
 * reports that flag back to the caller.
 */
package com.zaldara.pda.activity.flightdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.LoadFinish;

import java.util.Set;

import org.json.JSONObject;

public class DelaySelectReasonActivity extends NewCommonActivity {

    /**
     * Intent extra keys under which the caller passes the flight fields; onCreate reads them by
     * these exact names.
     */
    public static String DELAY_SELECT_FLIGHT_NO = "FLIGHTNO";
    public static String DELAY_SELECT_FLIGHT_DATE = "FLIGHTDATE";
    public static String DELAY_SELECT_FLIGHT_DEST = "FLIGHTDEST";
    public static String DELAY_SELECT_FLIGHT_DEP = "FLIGHTDEP";
    public static int DELAY_SELECT_REQ = 10012;
    /**
     * Result code that finish sets on every exit, whether or not the reasons were submitted.
     */
    public static int DELAY_SELECT_RSP = 10013;
    public static String DELAY_SELECT_RESULT = "RESULT";

    DelayReasonAdapter adapter;
    EditText etOthers;
    ListView lvReasons;
    /**
     * Order matters: the last entry, areas[7], is the option that requires free text in etOthers.
     */
    private String[] areas = new String[]{
            "行李量大", "前站混装", "货挡行", "设备故障", "天气影响", "污染破损", "飞机故障", "其他原因"};

    String flightNo;
    String flightDate;
    String flightDep;
    String flightDest;
    /**
     * Starts false and is set only by the two response callbacks, so leaving the screen any other
     * way reports false.
     */
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reason_select);
        setMyTitle("请选择晚操作原因");
        etOthers = (EditText) findViewById(R.id.etOthers);
        lvReasons = (ListView) findViewById(R.id.lvReasons);
        adapter = new DelayReasonAdapter(this, areas);
        lvReasons.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        // Without extras, the four flight fields stay null when the request is built.
        if (extras != null) {
            flightNo = extras.getString(DELAY_SELECT_FLIGHT_NO);
            flightDate = extras.getString(DELAY_SELECT_FLIGHT_DATE);
            flightDep = extras.getString(DELAY_SELECT_FLIGHT_DEP);
            flightDest = extras.getString(DELAY_SELECT_FLIGHT_DEST);
        }
    }

    public void btFinishOnclick(View v) {
        Set<String> reasonsList = adapter.reasonsList;
        if (reasonsList.size() <= 0) {
            showToast("你选择拉货原因");
            return;
        }

        // Choosing the last option with blank free text stops here, before anything is sent.
        if (reasonsList.contains(areas[7])) {
            if (DataCheckUtil.isNullOrBlank(etOthers.getText().toString())) {
                showToast("你选择了其他，但是没有输入其他原因");
                return;
            }
        }

        // Each choice is appended with a trailing slash, in the set's iteration order. For
        // example, the first option plus the last option with text X gives 行李量大/X/ when the set
        // yields them in that order.
        String reasonStr = "";
        for (String area : reasonsList) {
            if (area.equals(areas[7])) {
                reasonStr += etOthers.getText().toString() + "/";
                // Free text longer than 20 characters returns here, so nothing is posted.
                if (etOthers.getText().toString().length() > 20) {
                    showToast("其他原因具体文字内容，最大长度20个字");
                    return;
                }
            } else {
                reasonStr += area + "/";
            }
        }
        if (DataCheckUtil.isNullOrBlank(reasonStr)) {
            showToast("请选择理由");
        }

        // Copied to a final local so the anonymous HandleNet can capture it.
        final String finalReasonStr = reasonStr;
        pushAndStartHandle(new HandleNet() {
            public void request() {
                LoadFinish loadFinish = new LoadFinish();
                loadFinish.setFlightNo(flightNo);
                loadFinish.setFlightDate(flightDate);
                loadFinish.setFlightDest(flightDest);
                loadFinish.setFlightDep(flightDep);
                // The fixed operation flag, page name and button name go with every submission
                // from this screen.
                loadFinish.setOpFlag(3);
                loadFinish.setOpReason(finalReasonStr);
                loadFinish.setPageName("LP002");
                loadFinish.setButtonName("003");
                loadFinish.build(DelaySelectReasonActivity.this.getApplicationContext());
                DelaySelectReasonActivity.this.post(Global.LOAD_FINISH_URL, loadFinish);
            }

            // The offline path is also treated as submitted, so the caller sees true even without
            // a server reply.
            public void responseOffineOpt(int tag, JSONObject json, String info, int count,
                                          Object data) {
                super.responseOffineOpt(tag, json, info, count, data);
                submitted = true;
                DelaySelectReasonActivity.this.finish();
            }

            public void responseSuccess(int tag, JSONObject json, String info, int count,
                                        Object data) {
                super.responseSuccess(tag, json, info, count, data);
                submitted = true;
                DelaySelectReasonActivity.this.showToast("进港行李装机完毕操作完毕");
                DelaySelectReasonActivity.this.finish();
            }

        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(DELAY_SELECT_RESULT, submitted);
        setResult(DELAY_SELECT_RSP, intent);
        super.finish();
    }
}
