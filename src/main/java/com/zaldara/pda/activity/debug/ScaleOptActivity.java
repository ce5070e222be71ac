/*
 * Debug screen for a weighing scale: the user enters or scans a scale code, looks up its network
 * details, then reads the weight, sets tare or zeroes it. btnQueryScaleCode clears any earlier
 * result and stores the server's answer in scaleDeviceResponse. Each operation first checks that a
 * lookup succeeded and that the code field still matches its equCode. The cbDirect radio chooses
 * the route. When checked, operations go through scaleOpt with the scale's IP, port and an RD, SE
 * or IN operation type. Otherwise the weight is read from a server URL, and both tare and zero
 * post to the same tare-to-zero URL.
 */
package com.zaldara.pda.activity.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaleOptActivity extends NewCommonActivity {

    EditText etScalesCode, etWeight;
    TextView etScalesIp, etScalesPort,etDeviceId;
    RadioButton cbDirect;


    /**
     * Result of the last successful lookup. It is null until a lookup succeeds and is reset at the
     * start of every query, so operations never run against an earlier scale.
     */
    ScaleDeviceResponse scaleDeviceResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scale_opt);
        setMyTitle("磅秤调试");
        etScalesCode = (EditText) findViewById(R.id.etScalesCode);
        etScalesIp = (TextView) findViewById(R.id.etScalesIp);
        etScalesPort = (TextView) findViewById(R.id.etScalesPort);
        etDeviceId = (TextView) findViewById(R.id.etDeviceId);
        etWeight = (EditText) findViewById(R.id.etWeight);
        cbDirect = (RadioButton) findViewById(R.id.cbDirect);

        // Leaving the code field starts a lookup, so typing a code and moving on fetches the
        // device without pressing the query button.
        etScalesCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (! b) {
                    btnQueryScaleCode(null);
                }
            }
        });
    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
            //成功扫描磅秤码
            etScalesCode.setText(scanEntity.getScaleCode());
            // A scanned scale code is looked up at once, just like a typed one.
            btnQueryScaleCode(null);
        } else {
            showToast(R.string.scan_str_err);
        }
    }

    /**
     * 读取重量
     */
    public void btnScaleRd(View view) {
        // In direct mode RD is sent and its response carries the weight. Otherwise getWeight reads
        // it from the server.
        if (cbDirect.isChecked()) {
            postScaleOpt("RD");
        } else {
            getWeight();
        }
    }

    /**
     * 扯皮
     */
    public void btnScaleSe(View view) {
        if (cbDirect.isChecked()) {
            postScaleOpt("SE");
        } else {
            postPeel();
        }
    }

    /**
     * 调零
     */
    public void btnScaleIn(View view) {
        if (cbDirect.isChecked()) {
            postScaleOpt("IN");
        } else {
            // Without direct mode, zeroing sends the same request as tare, through postPeel.
            postPeel();
        }
    }

    /**
     * optType is final so the anonymous handler can read it in both request and responseSuccess.
     */
    private void postScaleOpt(final String optType) {
        if (scaleDeviceResponse == null) {
            showToast("请查询磅秤");
        } else if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
            showToast("磅秤号已修改，请查询磅秤");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    // Both deviceCode and equCode carry the looked-up equCode, and the port is
                    // sent as text.
                    params.put("deviceCode", scaleDeviceResponse.getEquCode());
                    params.put("equCode", scaleDeviceResponse.getEquCode());
                    params.put("equIP", scaleDeviceResponse.getEquIP());
                    params.put("equPort", String.valueOf(scaleDeviceResponse.getEquPort()));
                    params.put("optType", optType);
                    params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());

                    scaleOpt(params);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag,
                                            int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    try {
                        // Only an RD response is read for a weight. Other operations clear the
                        // field, and so does a response without data.weight.
                        if (optType.equalsIgnoreCase("RD")) {
                            etWeight.setText(response.getJSONObject("data").getString("weight"));
                        } else {
                            etWeight.setText("");
                        }
                    } catch (JSONException e) {
                        etWeight.setText("");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 扯皮
     */
    private void postPeel() {
        if (scaleDeviceResponse == null) {
            showToast("请查询磅秤");
        } else if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
            showToast("磅秤号已修改，请查询磅秤");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    ScaleOptRequest scaleOptRequest = new ScaleOptRequest();
                    scaleOptRequest.setDeviceCode(scaleDeviceResponse.getEquCode());
                    scaleOptRequest.build(getApplicationContext());

                    post(Global.TARE_WEIGHT_SET_To_ZERO_URL, scaleOptRequest);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    showToast("成功");
                    // Shows 0 after a successful tare or zero without reading the scale again.
                    etWeight.setText("0");
                }
            });
        }
    }

    /**
     * 重量查询
     */
    private void getWeight() {
        if (scaleDeviceResponse == null) {
            showToast("请查询磅秤");
        } else if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
            showToast("磅秤号已修改，请查询磅秤");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    // Sends the current field text, which the checks above have matched to the
                    // looked-up code, ignoring case. The key here is written in lower case.
                    params.put("devicecode", getStrFromView(etScalesCode));
                    get(Global.SCALE_GET_WEIGHT_URL, params);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag,
                                            int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    try {
                        etWeight.setText(response.getJSONObject("data").getString("weight"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public void btnQueryScaleCode(View view) {
        // The weight and the stored device are cleared first. A failed or empty lookup therefore
        // leaves every operation refused with the query-scale toast until a lookup succeeds.
        etWeight.setText("");
        scaleDeviceResponse = null;
        if (getStrFromView(etScalesCode).isEmpty()) {
            showToast("请输入磅秤号");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("DeviceCode", getStrFromView(etScalesCode));
                    get(Global.QUERY_SCALE_DEVICE_URL, params);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag,
                                            int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);

                    scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
                    if (scaleDeviceResponse == null) {
                        // A null result returns early, so the IP, port and id views keep the
                        // values from the previous successful lookup.
                        return;
                    }

                    etDeviceId.setText(scaleDeviceResponse.getSysEquCode());
                    etScalesIp.setText(scaleDeviceResponse.getEquIP());
                    etScalesPort.setText(String.valueOf(scaleDeviceResponse.getEquPort()));
                }
            });
        }
    }
}
