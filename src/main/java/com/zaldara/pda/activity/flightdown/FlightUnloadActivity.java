/*
 * Lets an operator enter a flight number and date, by typing or by scanning a QR code, and then
 * run door, unloading, feedback and telegram actions for that flight. Each button handler checks
 * the flight number, usually asks for confirmation, then queues a HandleNet through
 * pushAndStartHandle. Each HandleNet's request() builds a payload from the two EditTexts and the
 * logged-in user's city, and its responseSuccess either shows a result or queues the next request.
 * Closing the door chains a container check, a door operation and a load-finish post. Finishing
 * the unload picks a flight segment, checks how late it is, and then either opens the delay-reason
 * screen or posts load-finish directly.
 */
package com.zaldara.pda.activity.flightdown;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.depart.model.PdaDepFltContainerQueryParam;
import com.zaldara.pda.activity.feedback.CoccFeedBackActivity;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.model.FlightInfo;
import com.zaldara.pda.model.LoadFinish;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.QRCodeScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for flight door and unloading operations. It keeps no state of its own beyond the two
 * input fields, so every request reads the current field text at the moment its request() runs.
 */
public class FlightUnloadActivity extends NewCommonActivity {

    /**
     * Flight number and flight date inputs shared by every handler below. The flight number uses
     * the bare text "CZ" as its empty placeholder.
     */
    private EditText etFlightNO, etFlightDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flight_unload);

        setMyTitle(R.string.zx_title);

        etFlightNO = (EditText) findViewById(R.id.etFlightNO);
        // Puts the cursor after any preset text so that typing appends to it.
        etFlightNO.setSelection(etFlightNO.getText().length());
        // A TransformationMethod only changes how the text is displayed, not the stored text. That
        // is why the request builders call toUpperCase() themselves.
        etFlightNO.setTransformationMethod(new InputLowerToUpper());
        // When the field loses focus and is empty it is refilled with "CZ". The button checks
        // below treat a field holding only "CZ" as having no flight entered.
        etFlightNO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String etFlighStr = ((EditText) v).getText().toString();
                    if (TextUtils.isEmpty(etFlighStr)) {
                        etFlightNO.setText("CZ");
                    }
                } else {
                    // On regaining focus the cursor jumps to the end, so the operator types after
                    // the "CZ" prefix instead of before it.
                    etFlightNO.setSelection(etFlightNO.getText().length());
                }
            }
        });

        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        // The date field starts at today's date, in the format given by R.string.date_format.
        initFlightDate();
    }

    /**
     * 扫描处理事件
     *
     * @param scanEntity
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // The value type chooses the branch: "error" shows a scan error, "qrCodeModel" fills the
        // fields, and any other type gets a generic unsupported-string toast. The comparison
        // ignores case.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            // The cast depends on the "qrCodeModel" value type; a ScanEntity reporting that type
            // is expected to be a QRCodeScanEntity.
            QRCodeScanEntity qrCodeScanEntity = (QRCodeScanEntity) scanEntity;
            QRCodeParseModel model = qrCodeScanEntity.getQRCodeParseModel();

            if (model == null) {
                showToast(R.string.scan_tip_error);
            } else {
                // A successful scan overwrites both fields, replacing whatever the operator had
                // typed.
                etFlightNO.setText(model.getFlightNO());
                etFlightDate.setText(model.getFlightDate());
            }
        } else {
            showToast(R.string.scan_str_err);
        }
    }

    /**
     * 关闭舱门
     *
     * @param v
     */
    public void btnCloseDoorOnClick(View v) {

        // Rejects a blank field and the bare "CZ" placeholder before any dialog or network call.
        // The check compares the raw field text exactly as stored.
        if (DataCheckUtil.isNullOrBlank(etFlightNO.getText().toString()) || "CZ".equals(etFlightNO.getText().toString())) {
            showToast(R.string.input_flight_Info);
            return;
        }

        // Nothing is sent until the operator confirms. The null listener means cancelling does
        // nothing.
        DialogUtil.showSimpleConfirmDialog(this, R.string.close_door, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {

                        // Step one of closing the door asks the server about the flight's baggage
                        // containers, keyed by flight number, the user's city as departure and the
                        // date text.
                        PdaDepFltContainerQueryParam flightOperation = new PdaDepFltContainerQueryParam();
                        flightOperation.setFltNr(getFlightNoFromView(etFlightNO));
                        flightOperation.setDepCd(PdaApplication.pdaApp.user.getCity());
                        flightOperation.setFltDt(getStrFromView(etFlightDate));
                        JBaseRequest<PdaDepFltContainerQueryParam> jBaseRequest = new JBaseRequest<PdaDepFltContainerQueryParam>();
                        jBaseRequest.setBusinessData(flightOperation);
                        // The third argument is the progress message shown while the request runs.
                        post2J(Global.COCC_CHECK_OUT_DEP_FLT_CONTAINER_BY_FLT_INFO_URL, jBaseRequest, "请稍后");
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);

                        // Starts as false. If the "data" field is missing or is not a boolean, the
                        // exception is printed and the extra warning dialog below is shown anyway.
                        boolean unhandle = false;
                        try {
                            unhandle = response.getBoolean("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A false "data" leads to a second confirmation that warns of containers
                        // not yet handed over. A true value goes straight to the door request
                        // without asking again.
                        if (!unhandle) {
                            DialogUtil.showSimpleConfirmDialog(FlightUnloadActivity.this, "航班有未交接的行李容器，确定关闭舱门？", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            postCloseDoor();
                                        }
                                    }
                                    , null);
                        } else {
                            postCloseDoor();
                        }
                    }

                    // Steps two and three live in this helper inside the first HandleNet. The door
                    // request is therefore sent only after the container check has succeeded,
                    // whichever branch above called it.
                    private void postCloseDoor() {
                        pushAndStartHandle(new HandleNet() {
                                               @Override
                                               public void request() {

                                                   FlightOperation flightOperation = new FlightOperation();
                                                   flightOperation.setFlightNo(getFlightNoFromView(etFlightNO));
                                                   flightOperation.setFlightDep(PdaApplication.pdaApp.user.getCity());
                                                   flightOperation.setFlightDate(getStrFromView(etFlightDate));
                                                   // Op type 2 is used here for closing.
                                                   // btnOpenDoorOnClick sends the same payload with op
                                                   // type 1.
                                                   flightOperation.setOpType((byte) 2);
                                                   JBaseRequest<FlightOperation> jBaseRequest = new JBaseRequest<FlightOperation>();
                                                   jBaseRequest.setBusinessData(flightOperation);
                                                   // Page and button names are sent with the request.
                                                   // This pair is also used by the load-finish post
                                                   // below.
                                                   jBaseRequest.setPageName("LP002");
                                                   jBaseRequest.setButtonName("001");
                                                   post2J(Global.FLIGHT_OPT_DOOR_URL, jBaseRequest, "请稍后");
                                               }

                                               @Override
                                               public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                   super.responseSuccess(code, response, tag, pos, data);

                                                   // Step three, a load-finish post with op flag 1, is
                                                   // queued only from the door request's success
                                                   // callback, so a failed door request stops the chain
                                                   // here.
                                                   pushAndStartHandle(new HandleNet() {
                                                       @Override
                                                       public void request() {
                                                           LoadFinish loadFinish = new LoadFinish();
                                                           // Uppercased and trimmed here because the field's
                                                           // display transformation leaves the stored text
                                                           // unchanged.
                                                           loadFinish.setFlightNo(etFlightNO.getText().toString().trim().toUpperCase());
                                                           loadFinish.setFlightDate(etFlightDate.getText().toString().trim());
                                                           loadFinish.setOpFlag(1);
                                                           loadFinish.setPageName("LP002");
                                                           loadFinish.setButtonName("001");
                                                           // build receives the application context and is
                                                           // called only after every field has been set.
                                                           loadFinish.build(getApplicationContext());
                                                           post(Global.LOAD_FINISH_URL, loadFinish);
                                                       }

                                                       @Override
                                                       public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                           super.responseSuccess(code, response, tag, pos, data);
                                                           // This confirmation appears only after all three
                                                           // chained requests have succeeded.
                                                           showToast("航班" + getFlightNoFromView(etFlightNO) + "/" + getStrFromView(etFlightDate) + "已关闭舱门");
                                                       }
                                                   });
                                               }
                                           }
                        );
                    }
                });
            }
        }, null);
    }

    /**
     * 航班信息反馈
     *
     * @param v
     */
    public void btnArrAndDepExcOnClick(View v) {
        // Checks only for blank as returned by getFlightNoFromView. Unlike the door-close and
        // unload buttons, there is no explicit comparison with "CZ".
        if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNO))) {
            showToast("请输入航班信息");
            return;
        }

        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                FlightInfo flightInfo = new FlightInfo();

                flightInfo.setFlightNo(getFlightNoFromView(etFlightNO));
                flightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());

                // The date text must match yyyy-MM-dd; for example "2024-03-05" parses to midnight
                // of that day. If parsing fails, the exception is only printed and the request is
                // still sent without a flight date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    flightInfo.setFlightDate(sdf.parse(getStrFromView(etFlightDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                JBaseRequest<FlightInfo> jBaseRequest = new JBaseRequest<FlightInfo>();
                jBaseRequest.setBusinessData(flightInfo);
                post2J(Global.COCC_QUERY_FLIGHT_INFO, jBaseRequest, "请稍后...");

            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // After the flight query succeeds, the feedback screen opens with the raw field
                // texts under the keys "flightNo" and "flightDate". The query response itself is
                // not passed along.
                Intent intent = new Intent(FlightUnloadActivity.this, CoccFeedBackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flightNo", getStrFromView(etFlightNO));
                bundle.putString("flightDate", getStrFromView(etFlightDate));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Marks arriving baggage as fully unloaded. It rejects a blank field or the bare "CZ"
     * placeholder the same way btnCloseDoorOnClick does.
     */
    public void btnFlightOutOnClick(View v) {
        if (DataCheckUtil.isNullOrBlank(etFlightNO.getText().toString()) || "CZ".equals(etFlightNO.getText().toString())) {
            showToast(R.string.input_flight_Info);
            return;
        }

        // With no network, the confirmation and segment lookup are skipped. A load-finish with op
        // flag 3 and no departure or destination is posted, and the form is cleared through the
        // offline callback.
        if (!HttpUtil.isNetworkAvailable(this.getApplicationContext())) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    LoadFinish loadFinish = new LoadFinish();
                    loadFinish.setFlightNo(etFlightNO.getText().toString().trim().toUpperCase());
                    loadFinish.setFlightDate(etFlightDate.getText().toString().trim());
                    loadFinish.setOpFlag(3);
                    loadFinish.setPageName("LP002");
                    loadFinish.setButtonName("003");
                    loadFinish.build(getApplicationContext());
                    post(Global.LOAD_FINISH_URL, loadFinish);
                }

                @Override
                public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseOffineOpt(code, response, tag, pos, data);
                    clearAll();
                }
            });

            // The return keeps the offline path from also running the online confirmation flow
            // below.
            return;
        }

        // The online path asks for confirmation first, then looks up the flight's segments to
        // decide how to submit.
        DialogUtil.showSimpleConfirmDialog(this, "进港行李卸机完毕吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        // The GET parameters carry the uppercased flight number, the raw date text
                        // and the user's city.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("flightNo", etFlightNO.getText().toString().toUpperCase());
                        params.put("flightDate", etFlightDate.getText().toString());
                        params.put("strCurCity", PdaApplication.pdaApp.user.getCity());

                        get(Global.FLIGHT_INFO_URL, params);
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        // The response is mapped to a list of FlightInfo. The list size chooses
                        // the branch: more than one segment asks the operator to pick, exactly one
                        // is used directly, and none shows a toast.
                        final List<FlightInfo> flightInfo = (List<FlightInfo>) JsonUtil.getDataObjFromJson(response, FlightInfo.class);
                        assert flightInfo != null;
                        if (flightInfo.size() > 1) {
                            //提示选择对应航班
                            String[] choices = new String[flightInfo.size()];
                            for (int i = 0; i < flightInfo.size(); i++) {
                                // Each choice is labelled "departure-destination" and keeps the
                                // same index as flightInfo, so the picked index maps straight back
                                // into the list.
                                choices[i] = flightInfo.get(i).getFlightDep() + "-" + flightInfo.get(i).getFlightDest();
                            }

                            // A one-element array lets the inner listener record the tap, since a
                            // plain local would have to be final. It starts at 0, matching the
                            // item preselected by setSingleChoiceItems.
                            final int[] selectIndex = new int[1];
                            AlertDialog dialog = new AlertDialog.Builder(FlightUnloadActivity.this)
                                    .setTitle("请选择").setSingleChoiceItems(choices, 0,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    selectIndex[0] = which;
                                                }
                                            })
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // This repeats the lateness check from the
                                                    // single-segment branch, but for the segment the
                                                    // operator picked.
                                                    Date LatestDestTime = flightInfo.get(selectIndex[0]).getLatestDestTime();
                                                    Date curTime = new Date();
                                                    // Minutes since the latest destination time, with
                                                    // integer division dropping the remainder. For
                                                    // example, 18 min 50 s late gives 18. That exceeds
                                                    // the limit of 15 when getIsDOM() is 1 but not the
                                                    // limit of 20 when it is 0. A time still in the
                                                    // future gives a negative value and never counts as
                                                    // late.
                                                    long mins = ((curTime.getTime() - LatestDestTime.getTime()) / 1000 / 60);

                                                    // Only getIsDOM() values 1 and 0 have a limit. Any
                                                    // other value always takes the direct-submit branch.
                                                    if ((flightInfo.get(selectIndex[0]).getIsDOM() == 1 && mins > 15) || (flightInfo.get(selectIndex[0]).getIsDOM() == 0 && mins > 20)) {
                                                        // 选择延误的原因

                                                        Intent intent = getIntent();
                                                        // Reuses the Intent that started this activity, so
                                                        // its existing extras travel along with the flight
                                                        // details added below.
                                                        intent.setClass(FlightUnloadActivity.this, DelaySelectReasonActivity.class);
                                                        intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_NO, etFlightNO.getText().toString().trim().toUpperCase());
                                                        intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DATE, etFlightDate.getText().toString().trim());
                                                        intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DEP, flightInfo.get(selectIndex[0]).getFlightDep());
                                                        intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DEST, flightInfo.get(selectIndex[0]).getFlightDest());
                                                        // The result comes back in onActivityResult, which
                                                        // clears the form when the delay screen reports that
                                                        // the flight was cleared.
                                                        startActivityForResult(intent, DelaySelectReasonActivity.DELAY_SELECT_REQ);
                                                    } else {
                                                        // 直接提交
                                                        pushAndStartHandle(new HandleNet() {
                                                            @Override
                                                            public void request() {
                                                                LoadFinish loadFinish = new LoadFinish();
                                                                loadFinish.setFlightNo(etFlightNO.getText().toString().trim().toUpperCase());
                                                                loadFinish.setFlightDate(etFlightDate.getText().toString().trim());
                                                                loadFinish.setOpFlag(3);
                                                                loadFinish.setFlightDep(flightInfo.get(selectIndex[0]).getFlightDep());
                                                                loadFinish.setFlightDest(flightInfo.get(selectIndex[0]).getFlightDest());
                                                                loadFinish.setPageName("LP002");
                                                                loadFinish.setButtonName("003");
                                                                loadFinish.build(getApplicationContext());
                                                                post(Global.LOAD_FINISH_URL, loadFinish);
                                                            }

                                                            @Override
                                                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                                super.responseSuccess(code, response, tag, pos, data);

                                                                // After a successful submit the form resets, so the
                                                                // next flight starts from "CZ" and today's date.
                                                                showToast("进港行李装机完毕操作完毕");
                                                                clearAll();
                                                            }

                                                            // Queued offline handling also clears the form,
                                                            // matching the offline path at the top of this
                                                            // method.
                                                            @Override
                                                            public void responseOffineOpt(int code, JSONObject response, String tag, int pos, Object data) {
                                                                super.responseOffineOpt(code, response, tag, pos, data);
                                                                clearAll();
                                                            }
                                                        });
                                                    }
                                                }
                                            }).create();
                            dialog.show();
                        } else if (flightInfo.size() == 1) {
                            // With exactly one segment there is no picker. The same 15 and 20
                            // minute limits are applied to index 0.
                            Date LatestDestTime = flightInfo.get(0).getLatestDestTime();
                            Date curTime = new Date();
                            long mins = ((curTime.getTime() - LatestDestTime.getTime()) / 1000 / 60);

                            if ((flightInfo.get(0).getIsDOM() == 1 && mins > 15) || (flightInfo.get(0).getIsDOM() == 0 && mins > 20)) {
                                // 选择延误的原因

                                Intent intent = getIntent();
                                // Same delay-reason hand-off as the picker branch, filled from the
                                // only segment.
                                intent.setClass(FlightUnloadActivity.this, DelaySelectReasonActivity.class);
                                intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_NO, etFlightNO.getText().toString().trim().toUpperCase());
                                intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DATE, etFlightDate.getText().toString().trim());
                                intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DEP, flightInfo.get(0).getFlightDep());
                                intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DEST, flightInfo.get(0).getFlightDest());
                                startActivityForResult(intent, DelaySelectReasonActivity.DELAY_SELECT_REQ);
                            } else {
                                // 直接提交
                                pushAndStartHandle(new HandleNet() {
                                    @Override
                                    public void request() {
                                        LoadFinish loadFinish = new LoadFinish();
                                        loadFinish.setFlightNo(etFlightNO.getText().toString().trim().toUpperCase());
                                        loadFinish.setFlightDate(etFlightDate.getText().toString().trim());
                                        loadFinish.setPageName("LP002");
                                        loadFinish.setButtonName("003");
                                        loadFinish.setOpFlag(3);
                                        loadFinish.setFlightDep(flightInfo.get(0).getFlightDep());
                                        loadFinish.setFlightDest(flightInfo.get(0).getFlightDest());
                                        loadFinish.build(getApplicationContext());
                                        post(Global.LOAD_FINISH_URL, loadFinish);
                                    }

                                    @Override
                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseSuccess(code, response, tag, pos, data);
                                        // This branch shows a string resource, while the picker
                                        // branch shows an inline message.
                                        showToast(R.string.bagage_opered);
                                        clearAll();
                                    }
                                });
                            }
                        } else {
                            // An empty segment list only shows a toast. Nothing is submitted and
                            // the fields are kept.
                            showToast("没有匹配的航段");
                        }
                    }
                });
            }
        }, null);
    }

    /**
     * 航班日期初始化为当前日期
     */
    private void initFlightDate() {
        // Fills the date field with the current date in the format from R.string.date_format. It
        // is used both at startup and by clearAll.
        DateUtil.initCurrentDate(getString(R.string.date_format), etFlightDate);
    }

    /**
     * 选择航班日期
     *
     * @param v
     */
    public void etFlightDate_click(View v) {
        // Opens the date picker. The chosen date comes back through onActivityResult.
        openDataPicker(etFlightDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result is handed to parseDatePicker, whatever the request code. The delay
        // check below is separate because it uses its own result code.
        if (resultCode == RESULT_OK) {
            parseDatePicker(data, etFlightDate);
        }

        // Clears the form only when the delay screen answers the delay request with
        // DELAY_SELECT_RSP and sets its result flag to true.
        if (requestCode == DelaySelectReasonActivity.DELAY_SELECT_REQ && resultCode == DelaySelectReasonActivity.DELAY_SELECT_RSP) {
            Bundle bundle = data.getExtras();
            boolean cleared = bundle.getBoolean(DelaySelectReasonActivity.DELAY_SELECT_RESULT);
            if (cleared) {
                clearAll();
            }
        }
    }

    /**
     * Resets the form for the next flight: the date goes back to today, the flight number to "CZ",
     * and the cursor to the end of the number field.
     */
    private void clearAll() {
        initFlightDate();
        etFlightNO.setText("CZ");
        etFlightNO.setSelection(etFlightNO.length());
    }

    public void btnQueryTelOnClick(View view) {
        // Opens the telegram query for the current flight, passing it under
        // DelaySelectReasonActivity's extra keys. No input check is done here.
        Intent intent = getIntent();
        intent.setClass(FlightUnloadActivity.this, QueryTelegramActivity.class);
        intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_NO, etFlightNO.getText().toString().trim().toUpperCase());
        intent.putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DATE, etFlightDate.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 打开舱门
     *
     * @param view
     */
    public void btnOpenDoorOnClick(View view) {
        // Checks only for blank as returned by getFlightNoFromView, then asks for confirmation
        // before sending the door request.
        if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNO))) {
            showToast(R.string.input_flight_Info);
            return;
        }

        DialogUtil.showSimpleConfirmDialog(this, "是否需要打开舱门", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pushAndStartHandle(new HandleNet() {
                                       @Override
                                       public void request() {
                                           FlightOperation flightOperation = new FlightOperation();
                                           flightOperation.setFlightNo(getFlightNoFromView(etFlightNO));
                                           flightOperation.setFlightDep(PdaApplication.pdaApp.user.getCity());
                                           flightOperation.setFlightDate(getStrFromView(etFlightDate));
                                           // Op type 1 is the open operation. It is sent to the
                                           // same endpoint as closing, but with button name "004".
                                           flightOperation.setOpType((byte) 1);
                                           JBaseRequest<FlightOperation> jBaseRequest = new JBaseRequest<FlightOperation>();
                                           jBaseRequest.setBusinessData(flightOperation);
                                           jBaseRequest.setPageName("LP002");
                                           jBaseRequest.setButtonName("004");
                                           post2J(Global.FLIGHT_OPT_DOOR_URL, jBaseRequest, "请稍后");
                                       }

                                       // This override only delegates to the base error handling.
                                       @Override
                                       public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                                           super.responseError(code, response, tag, pos, data);
                                       }

                                       @Override
                                       public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                           super.responseSuccess(code, response, tag, pos, data);
                                           // Confirms with the flight number and date as read from
                                           // the fields when the response arrives.
                                           showToast("航班" + getFlightNoFromView(etFlightNO) + "/" + getStrFromView(etFlightDate) + "已打开舱门");
                                       }
                                   }

                );

            }
        }, null);
    }
}
