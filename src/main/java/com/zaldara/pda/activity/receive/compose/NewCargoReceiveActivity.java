/*
 * Base screen for cargo receiving that binds the shared flight, container, scale and waybill
 * inputs and loads version, device id and session data for later requests. initBase wraps these
 * inputs in helper views and registers them in the view lists. Changing a container's own weight
 * is a chain of two queued network calls: the scale device is looked up first, then its weight is
 * read. That read goes either through ScaleOptService for direct-connect scales on Wi-Fi or
 * through an HTTP weight query. Focus changes are sent from a short-lived background thread to the
 * handler, so requestFocus runs on the UI thread.
 */
package com.zaldara.pda.activity.receive.compose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.UpdateContainerWeightActivity;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.service.ScaleOptService;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货物接收基类
 */
public class NewCargoReceiveActivity extends NewCommonActivity {
    public static final String BUTTON_NAME_010 = "010";
    public static final String CONTAINER_TYPE_XNRQ = "";
    protected static final String ADD_AWB_DIALOG = "ADD_AWB_DIALOG";
    protected static final String ADD_PIECE_OPT = "ADD_PIECE_OPT";
    protected static final String CONTAINER_REVIEW_OPT = "Review";
    public static final int ADD_PIECE_MSG = 2;
    public static final int ADD_AWB_MSG = 3;
    /**
     * Request code paired with the startActivityForResult call that opens
     * UpdateContainerWeightActivity.
     */
    public static final int UPDATE_CONTAINER_WEIGHT_REQUEST_CODE = 1003;
    public static final int UPDATE_CONTAINER_WEIGHT_RESULT_CODE = 1004;
    public static final int FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE = 1005;
    public static final int FORCED_TO_RELEASE_CONTAINER_RESULT_CODE = 1006;
    public static final String FORCED_TO_RELEASE_CONTAINER_KEY = "forced_to_release_container";
    private static final String TAG = "CargoReceive";
    public static final String BTN_NAME = "btn_name";
    public static final int FOCUS_MSG = 0x1;
    public static final String PAGE_NAME = "page_name";

    protected EditText etFlightNo;
    protected EtContainerCodeCPView containerCodeCPView;
    protected ArrayList<View> containerCodePreList;
    protected Context context;
    public int xnrqSize = 45;

    protected ArrayList<View> containerAndScalesAndFlightNoPreList;
    protected ContainerAutoCompleteTextView etContainerCode;
    protected EditText etFlightDate;
    protected EditText etScalesCode;
    protected EtFlightNoCPView flightNoCPView;
    protected FlightDestCPView flightDestCPView;
    /**
     * 过站信息
     */
    protected TextView tvShowTotalPiece;
    protected TextView tvShowTotalWeight;

    /**
     * 单票货物信息
     */
    protected TextView ltvAwbNo;
    protected TextView ltvPiece;
    protected TextView ltvWeight;

    protected CheckBox cbBulkProperty;
    protected EtScalesCodeCPView scalesCodeCPView;
    protected TAwbCpView awbCpView;

    protected String version;
    protected String pdaId;
    protected String userId;
    protected String userCity;
    protected String sessionKey;

    /**
     * 收到 FOCUS_MSG 时让消息中的 View 获取焦点
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FOCUS_MSG) {
                // msg.obj must be a View, or this cast fails.
                View view = (View) msg.obj;
                view.requestFocus();
            }
        }
    };
    /**
     * Inputs registered through addActivityCpViews; initCPView adds the scale, container and
     * flight-number fields here.
     */
    private List<View> cpViews = new ArrayList<>();
    protected Stack<String> stackReq = new Stack<>();

    /**
     * Must run after the layout holding these ids is set, since findViewById returns null
     * otherwise and the helper views below would wrap null. The raw views are looked up first
     * because each helper view is built around them. The two lists are created just before
     * initCPView, which fills them.
     */
    protected void initBase() {
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);

        etScalesCode = (EditText) findViewById(R.id.etCScalesCode);
        etFlightNo = (EditText) findViewById(R.id.etFlight_no);
        etContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etContainerCode);

        tvShowTotalPiece = (TextView) findViewById(R.id.tvShowTotalPiece);
        tvShowTotalWeight = (TextView) findViewById(R.id.tvShowTotalWeight);

        ltvAwbNo = (TextView) findViewById(R.id.ltvAwbNo);
        ltvPiece = (TextView) findViewById(R.id.ltvPiece);
        ltvWeight = (TextView) findViewById(R.id.ltvWeight);
        cbBulkProperty = (CheckBox) findViewById(R.id.cbBulkProperty);

        scalesCodeCPView = new EtScalesCodeCPView(this, etScalesCode, "etScalesCode");
        context = this;
        flightNoCPView = new EtFlightNoCPView(this, etFlightNo, "etFlightNo");
        containerCodeCPView = new EtContainerCodeCPView(this, etContainerCode, "etContainerCode", tvShowTotalPiece, tvShowTotalWeight);

        containerCodeCPView.resetCargoContainerResponse();
        awbCpView = new TAwbCpView(ltvAwbNo, ltvWeight, ltvPiece);

        flightDestCPView = new FlightDestCPView(this, findViewById(R.id.etFlightDest), "etFlightDest");

        // PdaApplication.pdaApp.user is dereferenced directly here, so it must be non-null before
        // initBase runs.
        version = ApplicationVersionUtils.getVersionName(getApplicationContext());
        pdaId = DeviceUtil.getUniqueID(getApplicationContext());
        userId = PdaApplication.pdaApp.user.getUserID();
        userCity = PdaApplication.pdaApp.user.getCity();

        sessionKey = PdaApplication.pdaApp.user.getSessionKey();
        initFlightDate();

        containerCodePreList = new ArrayList<View>();
        containerAndScalesAndFlightNoPreList = new ArrayList<>();
        initCPView();
    }

    /**
     * Adds the container, scale and flight-number inputs to the lists and to cpViews; ArrayList
     * keeps duplicates, so calling this twice registers each view twice.
     */
    public void initCPView() {
        containerCodePreList.add(etContainerCode);
        containerAndScalesAndFlightNoPreList.add(etScalesCode);
        containerAndScalesAndFlightNoPreList.add(etContainerCode);
        containerAndScalesAndFlightNoPreList.add(etFlightNo);
        addActivityCpViews(etScalesCode);
        addActivityCpViews(etContainerCode);
        addActivityCpViews(etFlightNo);
    }

    /**
     * 更改容器自重
     */
    protected void updateContainerNetWeight() {
        // Two local checks run before any network call: a valid scale code, then a non-blank
        // container code; each failure shows a message and moves focus to that field after the
        // delay.
        if (!scalesCodeCPView.isValid()) {
            ToastUtils.showToastMessage(getApplicationContext(), "修改容器自重前，请输入有效磅秤号");
            setFocusWithDelay(etScalesCode);
            return;
        }

        if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            ToastUtils.showToastMessage(getApplicationContext(), "修改容器自重前，请输入容器号");
            setFocusWithDelay(etContainerCode);
            return;
        }

        // The first request looks up the scale device by its code. Its success callback parses the
        // device record and queues a second request that reads the weight, so the weight read
        // starts only after a successful lookup. A lookup error only shows a toast.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // 查询当前 磅秤是否有效
                if (scalesCodeCPView.isCurValueNull()) {
                    showToast("请输入磅秤号");
                    setFocusWithDelay(etScalesCode);
                    return;
                }
                scalesCodeCPView.getCurValue();

                Map<String, String> params = new HashMap<>();
                // 查询磅秤是否可用
                params.put("DeviceCode", getStrFromView(etScalesCode));
                get(Global.QUERY_SCALE_DEVICE_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);

                // The device record supplies the IP, port, codes and name used by the
                // direct-connect branch below.
                final ScaleDeviceResponse scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);

                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        // Direct-connect scales go through scaleOpt with optType RD. Otherwise the
                        // weight comes from the HTTP weight query, whose tag carries the getWeight
                        // suffix.
                        if (isScaleDirectCon()) {
                            Map<String, String> params = new HashMap<>();
                            params.put("deviceCode", getStrFromView(etScalesCode));
                            params.put("equCode", scaleDeviceResponse.getEquCode());
                            params.put("equIP", scaleDeviceResponse.getEquIP());
                            // Appending an empty string turns the port into text; scaleOpt parses
                            // it back with Integer.valueOf.
                            params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                            params.put("equName", scaleDeviceResponse.getEquName());
                            params.put("optType", "RD");
                            params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                            scaleOpt(params);
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("devicecode", getStrFromView(etScalesCode));
                            get(Global.SCALE_GET_WEIGHT_URL, Global.SCALE_GET_WEIGHT_URL + "|||getWeight", params, "容重获取中。。。");
                        }
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        // Expects a data object holding a numeric weight; a missing key or
                        // non-numeric value throws JSONException, which is only printed, so the
                        // user sees nothing.
                        try {
                            JSONObject jsonDataObject = response.getJSONObject("data");
                            double weight = jsonDataObject.getDouble("weight");
                            // Only a strictly positive reading opens the update screen; a reading
                            // of exactly 0 also takes the toast branch.
                            if (weight > 0) {
                                // Reuses this activity's own launch intent, retargeted to
                                // UpdateContainerWeightActivity, so its existing extras travel
                                // along with the bundle added below. setClass also changes the
                                // intent that getIntent returns afterwards.
                                Intent i = getIntent();
                                i.setClass(context, UpdateContainerWeightActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("container", containerCodeCPView.getCargoContainerResponse());
                                bundle.putSerializable("scale", scalesCodeCPView.getCurValue());
                                bundle.putSerializable("containerCode", getStrFromView(etContainerCode));
                                bundle.putSerializable("DRAW_BACK_PN_001", "CR003");
                                i.putExtras(bundle);
                                startActivityForResult(i, UPDATE_CONTAINER_WEIGHT_REQUEST_CODE);
                            } else {
                                showToast("磅秤重量小于0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                Toast.makeText(getApplicationContext(), "连接容器服务异常", Toast.LENGTH_SHORT).show();
            }


        });

    }

    @Override
    public void scaleOpt(Map<String, String> params) {
        // Off Wi-Fi, the service is never started and the weight comes from the HTTP query
        // instead. The deviceCode param is copied to the lower-case devicecode key that this query
        // uses.
        if (!HttpUtil.GetNetworkType(this).equalsIgnoreCase("WIFI")) {
            Map<String, String> params1 = new HashMap<>();
            params1.put("devicecode", params.get("deviceCode"));
            get(Global.SCALE_GET_WEIGHT_URL, Global.SCALE_GET_WEIGHT_URL + "|||getWeight", params1, "容重获取中。。。");
            return;
        }
        // On Wi-Fi, a progress bar is shown and the device fields are packed into a
        // ScaleOptRequest for ScaleOptService. equPort must be a decimal integer string, or
        // Integer.valueOf throws NumberFormatException.
        showProgressBar(true, getString(R.string.please_wait));
        Intent intent = new Intent(this, ScaleOptService.class);
        ScaleOptRequest deviceResponse = new ScaleOptRequest();
        deviceResponse.setEquCode(params.get("equCode"));
        deviceResponse.setEquIP(params.get("equIP"));
        deviceResponse.setEquPort(Integer.valueOf(params.get("equPort")));
        deviceResponse.setType(params.get("optType"));
        deviceResponse.setSysEquCode(params.get("sysEquCode"));
        intent.putExtra("SCALE_OPT_REQUEST", deviceResponse);

        intent.putExtra("SOURCE_ACTIVITY", this.getClass().getName());

        startService(intent);
    }


    public void addActivityCpViews(View cpView) {
        cpViews.add(cpView);
    }


    /**
     * Parses with a fixed yyyy-MM-dd pattern, while initFlightDate fills the field using the
     * date_format resource.
     */
    protected Date getStrParseDate() {
        return DateUtil.parse(etFlightDate.getText().toString(), "yyyy-MM-dd");
    }

    /**
     * 直接接受获得格式化的字符串日期
     */
    protected String getStrFlightDate() {
        return etFlightDate.getText().toString();
    }

    protected double getLtvWeight() {
        return getDoubleFromView(ltvWeight);
    }

    protected int getLtvPiece() {
        return getIntFromView(ltvPiece);
    }

    /**
     * 延迟300ms后让指定 View 获取焦点
     */
    protected void setFocusWithDelay(View v) {
        // Sleeps on a new thread so the UI thread is not blocked, then hands the view to handler.
        // The handler was created with the activity and calls requestFocus on that thread. An
        // interrupt only cuts the wait short; the message is still sent.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = FOCUS_MSG;
                msg.obj = v;
                handler.sendMessage(msg);
            }
        }.start();
    }


    protected void setFlightNo(String str) {

        // Null or blank input clears the flight-number info instead of setting an empty value.
        if (DataCheckUtil.isNullOrBlank(str)) {
            flightNoCPView.resetFlightNoInfo();
        } else {
            flightNoCPView.setValue(str);
        }

    }

    protected String getFlightNo() {
        return flightNoCPView.getFlightNo();
    }

    protected void initFlightDate() {
        DateUtil.initCurrentDate(getResources().getString(R.string.date_format), etFlightDate);
    }

    public String getFlightDate() {
        return etFlightDate.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result, whatever its request code, is read as a date-picker result for the
        // flight date field; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            parseDatePicker(data, etFlightDate);
        }
    }

    /**
     * Matches the cargo type case-insensitively to a keyword that the user's department must
     * contain. Any other type, including null, falls through to the final keyword. department is
     * dereferenced directly, so it must be non-null.
     */
    protected boolean checkDepartment(String cargoType) {
        String department = PdaApplication.pdaApp.user.getDepartment();
        if ("AgentReceive".equalsIgnoreCase(cargoType)) {
            return department.contains("收运");
        } else if ("DirectReceive".equalsIgnoreCase(cargoType)) {
            return department.contains("直销");
        } else if ("MailReceive".equalsIgnoreCase(cargoType)) {
            return department.contains("邮件");
        }
        return department.contains("中转");
    }
}
