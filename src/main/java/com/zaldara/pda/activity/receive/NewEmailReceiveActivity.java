/*
 * Drives the mail-receiving screen on a handheld device: the user settles a scale, a container (or
 * bulk 散货 mode with a virtual container), a flight and a piece count, reads a weight to create PST
 * entries, saves them, and a label is printed. Each network step is a HandleNet subclass whose
 * request() calls a query or post method and whose responseSuccess hands the JSON to a parse
 * method. Several steps are chained by pushing a follow-up handler and then pushing and starting
 * the first one. Form state is shared through the inherited CPView wrappers, and the whole form
 * can be stored and restored per scale code in cargoReceiveDataMap. A save runs ReceiveHandleNet,
 * then FlightDestHandleNet, then preparePrint and print, using cargoReceiveForPrint,
 * scaleDeviceResponse and flightPlanDepTime.
 */
package com.zaldara.pda.activity.receive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.receive.compose.NewCargoReceiveActivity;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.CargoReceive;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.FlightExistResponse;
import com.zaldara.pda.model.QueryCnCityRequest;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ContainerCodeScanEntity;
import com.zaldara.pda.model.scan.ScaleScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses the inherited input views, CPView wrappers and request helpers (pushHandle,
 * pushAndStartHandle, get, post) from NewCargoReceiveActivity, and adds the mail-specific steps:
 * the mail type spinner, the bulk box, caching the form per scale code, and printing after a
 * receive.
 */
public class NewEmailReceiveActivity extends NewCargoReceiveActivity {
    /**
     * Selected position picks the mail type code from emailType; the position is cached with the
     * form and reset to 0 after each successful receive.
     */
    private Spinner spEmailType;
    /**
     * The spinner position indexes this array, so R.array.email_type may have at most these three
     * entries. The chosen code becomes the entry's mail type and the last two characters of its
     * generated number; preparePrint treats a PST number ending in 01 or 02 as urgent, so position
     * 0 ("01") prints URG while "04" and "00" do not.
     */
    private String[] emailType = {"01", "04", "00"};
    /**
     * Saved form states keyed by scale code: saveCacheCargoReceiveData stores under the scale
     * being left, readCacheCargoReceiveData reads under the current one, and emptying the scale
     * field removes the previous scale's entry.
     */
    private Map<String, CacheCargoReceive> cargoReceiveDataMap;
    /**
     * The bulk (散货) box: when checked no real container may be used, the bulk property box is
     * forced on, and per-entry 45 kg limits apply.
     */
    private CheckBox sanbox;
    /**
     * Copy of the saved request made in postReceive with every container entry and the on-screen
     * totals; parseReceiveJson writes the returned container code into it and FlightDestHandleNet
     * prints from it.
     */
    private CargoReceive cargoReceiveForPrint;
    /**
     * Label data built by preparePrint in FlightDestHandleNet just before printing.
     */
    QRCodePrintMode printModel;
    /**
     * Device data from the last successful scale lookup; null until then. Direct scale reads,
     * taring and printer address all depend on it.
     */
    ScaleDeviceResponse scaleDeviceResponse;
    /**
     * Latest departure time from the last receive response, printed on the label; empty until a
     * receive succeeds.
     */
    String flightPlanDepTime;
    /**
     * Mirrors the enabled state set by btnEnabledFalse and btnEnabledTrue.
     */
    private boolean isBtnEnabled;
    /**
     * Marks that the container weight update screen was opened from the update button, for the
     * fallback branch in onActivityResult.
     */
    boolean isClickGetWeightBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBase and the findViewById calls below, which look up
        // views in it.
        setContentView(R.layout.cargo_receive_combine_email);
        setMyTitle(R.string.receive_mail_title);
        // Loads the shared cache kept under "MailReceive", so saved scale states come from the
        // same helper-held map each time this screen starts.
        cargoReceiveDataMap = CargoReceiveUtils.getCargoReceiveUtils().getCargoReceiveCache("MailReceive");
        initBase();
        this.flightPlanDepTime = "";
        // Spinner and bulk box are specific to this layout and are not among the inherited views.
        this.spEmailType = (Spinner) findViewById(R.id.spEmailType);
        this.sanbox = (CheckBox) findViewById(R.id.sanBox);

        // Spinner items come from R.array.email_type; only their positions are used later, mapped
        // through emailType.
        ArrayAdapter<CharSequence> spEmailTypeAdapter = ArrayAdapter.createFromResource(this, R.array.email_type, android.R.layout.simple_spinner_item);
        spEmailTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEmailType.setAdapter(spEmailTypeAdapter);

        // Listeners are attached after sanbox and spEmailType are found, because the listeners
        // read them.
        setViewListener();
        isClickGetWeightBtn = false;
    }

    /**
     * Any RESULT_OK result is treated as the date picker's answer, whatever the request code, and
     * reads the Date under "dp_time". The other branches only see non-OK result codes: 1001 from
     * the review screen (request 1000), the weight update and forced release returns, and a weight
     * update return with another code after the update button was used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Date time = (Date) data.getSerializableExtra("dp_time");
            String dateString = DateUtil.format(time.getTime(), getResources().getString(R.string.date_format));
            // A changed date needs a new flight lookup. If the flight field has focus and text,
            // clearing focus lets FlightNoFocusChangeListener run that lookup, so it is not
            // started here as well.
            if (!dateString.equalsIgnoreCase(etFlightDate.getText().toString())) {
                parseDatePicker(data, etFlightDate);
                final View foucse = getCurrentFocus();
                if (foucse != null && foucse.getId() == etFlightNo.getId()) {
                    if (!DataCheckUtil.isNullOrBlank(getFlightNo())) {
                        foucse.clearFocus();
                    }
                } else {
                    // In bulk mode with entries created here but not yet received (isUnFinish),
                    // the flight change needs confirmation; cancel puts the recorded previous
                    // flight number back as current.
                    if (sanbox.isChecked()) {
                        if (isUnFinish()) {
                            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The old destination legs are dropped before the lookup so
                                    // parseFlightNoJson fills the dropdown afresh.
                                    flightDestCPView.setAdapter(null);
                                    pushAndStartHandle(new FlightNoHandleNet());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    flightNoCPView.resetPreValueToCur();
                                }
                            });
                        } else {
                            flightDestCPView.setAdapter(null);
                            pushAndStartHandle(new FlightNoHandleNet());
                        }
                    } else {
                        flightDestCPView.setAdapter(null);
                        pushAndStartHandle(new FlightNoHandleNet());
                    }
                }
            } else {
                // Same date: the flight is still looked up, either here or, when the flight field
                // has focus, through its focus listener once focus is cleared.
                final View foucse = getCurrentFocus();
                if (foucse != null && foucse.getId() == etFlightNo.getId()) {
                    foucse.clearFocus();
                } else {
                    flightDestCPView.setAdapter(null);
                    pushAndStartHandle(new FlightNoHandleNet());
                }
            }
        } else if (requestCode == 1000 && resultCode == 1001) {
            // The review screen returns the edited entry list; null becomes an empty list because
            // many methods here iterate getFirstCargoInfo() directly.
            ArrayList<CargoContainer> lists = (ArrayList<CargoContainer>) data.getExtras().get("cargo_receive");
            if (lists == null) {
                containerCodeCPView.setFirstCargoInfo(new ArrayList<CargoContainer>());
            } else {
                containerCodeCPView.setFirstCargoInfo(lists);
            }
            awbCpView.resetAwbInfo();
        } else if (requestCode == UPDATE_CONTAINER_WEIGHT_REQUEST_CODE && resultCode == UPDATE_CONTAINER_WEIGHT_RESULT_CODE) {
            Intent backIntent = data;
            backIntent.getExtras();
            // Re-queries the container after a successful weight update, so parseContainerJson
            // runs again, including the 20 kg self-weight check.
            pushAndStartHandle(new ContainerCodeHandleNet());
        } else if (requestCode == FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE && resultCode == FORCED_TO_RELEASE_CONTAINER_RESULT_CODE) {
            // After a forced release the container is looked up again so the form reflects the
            // server's current state of it.
            pushAndStartHandle(new ContainerCodeHandleNet());
        } else if (requestCode == UPDATE_CONTAINER_WEIGHT_REQUEST_CODE && isClickGetWeightBtn) {
            scalesCodeCPView.setValid(true);
            pushAndStartHandle(new ContainerCodeHandleNet());
            isClickGetWeightBtn = false;
        }
    }

    /**
     * Scans are dispatched on getValueType(), compared ignoring case; each cast relies on the
     * scanner delivering a ScaleScanEntity for "scaleCode" and a ContainerCodeScanEntity for
     * "containerCode".
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
            ScaleScanEntity scaleScanEntity = (ScaleScanEntity) scanEntity;
            // The old value is recorded before the scanned one is set, so isPreEqCur can tell
            // whether the scan changed the scale.
            scalesCodeCPView.recordPreValue();
            scalesCodeCPView.setValue(scaleScanEntity.getScaleCode());
            // An unconfirmed scale is simply looked up. A valid scale that changed needs
            // confirmation because switching files the form under the old scale and clears it;
            // rescanning the same valid scale does nothing.
            if (!scalesCodeCPView.isValid()) {
                pushAndStartHandle(new ScaleCodeHandleNet());
            } else {
                if (!scalesCodeCPView.isPreEqCur()) {
                    // confirm
                    DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Save must run before read: save stores the form under the previous
                            // scale and clears it, then read restores the new scale's cached form;
                            // without a cached form the new scale is looked up.
                            saveCacheCargoReceiveData();
                            boolean b = readCacheCargoReceiveData();
                            if (!b) {
                                pushAndStartHandle(new ScaleCodeHandleNet());
                            } else {
                                showToast("读取缓存信息成功");
                                setFocusToTextView();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Cancel makes the scanned value the recorded previous value, so the
                            // next focus loss does not treat it as a change.
                            scalesCodeCPView.resetPreValueToCur();
                        }
                    });
                }
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            // In bulk mode the container field stays empty (the request then carries "XNRQ" and
            // parseReceiveJson writes back the code returned), so scanned containers are refused.
            if (sanbox.isChecked()) {
                showToast("勾选散货，只能输入虚拟容器");
            } else {
                ContainerCodeScanEntity containerCodeScanEntity = (ContainerCodeScanEntity) scanEntity;
                // Recorded before the field changes so the replacement check below compares old
                // and scanned codes.
                containerCodeCPView.recordPreValue();
                etContainerCode.setText(containerCodeScanEntity.getContainerCode());
                // isMailChangeContainerCode decides whether replacing needs confirmation; when it
                // is true and the scan repeats the current code, nothing happens.
                if (!containerCodeCPView.isMailChangeContainerCode()) {
                    pushAndStartHandle(new ContainerCodeHandleNet());
                } else {
                    if (!containerCodeCPView.isPreEqCur()) {
                        // confirm
                        DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, "运单收运未完成，是否需要替换？", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pushAndStartHandle(new ContainerCodeHandleNet());
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                containerCodeCPView.resetPreValueToCur();
                            }
                        });
                    }
                }
            }
        } else {
            // Any other scan type is rejected with a message and changes nothing.
            ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
        }
    }

    private void setViewListener() {
        // Focus listeners run the lookups when the user types and leaves a field; the piece view
        // opens the piece dialog, the destination touch handler opens the legs, and the bulk box
        // switches modes.
        scalesCodeCPView.setOnFocusChangeListener(new ScalesCodeFocusChangeListener());
        flightNoCPView.setOnFocusChangeListener(new FlightNoFocusChangeListener());
        etContainerCode.setOnFocusChangeListener(new ContainerCodeFocusChangeListener());
        ltvPiece.setOnClickListener(new PieceOnClickListener());
        flightDestCPView.setOnTouchListener(new FlightDestOnTouchListener());
        sanbox.setOnClickListener(new SanCheckedListener());
    }

    //en:query container code(real container) 	cn:查询集装器
    public void queryContainerCode() {
        // In bulk mode the lookup is sent even with an empty field; otherwise an empty field only
        // asks for a code and refocuses it.
        if (!containerCodeCPView.isCurValueNull() || sanbox.isChecked()) {
            String containercode = containerCodeCPView.getCurValue();
            // The previous container response is cleared before asking, so parseContainerJson
            // starts from the new answer only.
            containerCodeCPView.resetCargoContainerResponse();
            Map<String, String> params = new HashMap<String, String>();
            params.put("containercode", containercode);
            get(Global.CARGO_CONTAINER_URL, params, "查询容器中。。。");
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), "请输入容器号");
            setFocusWithDelay(etContainerCode);
        }
    }

    /**
     * 查询到达站城市名称
     */
    private void queryFlightDest() {
        // Used only after a receive succeeds, through FlightDestHandleNet; the response's data
        // string becomes the destination name on the label. An empty destination shows a toast and
        // sends nothing, so no label is printed.
        if (!flightDestCPView.isCurValueNull()) {
            QueryCnCityRequest check = new QueryCnCityRequest();
            check.setFlightDep(flightDestCPView.getCurValue());
            // build fills the request's common fields from the application context before it is
            // posted.
            check.build(getApplicationContext());
            post(Global.CHECK_CITY_URL, check);
        } else {
            this.showToast("请输入到达站");
        }
    }

    //虚拟非盘容器
    private void queryVirtualContainerCode() {
        // Unlike queryContainerCode, the departure city, destination, flight number and date go
        // with the code and no progress text is passed to get; the answer is parsed by
        // parseContainerJson.
        if (!containerCodeCPView.isCurValueNull()) {
            String containercode = containerCodeCPView.getCurValue();
            containerCodeCPView.resetCargoContainerResponse();
            Map<String, String> params = new HashMap<String, String>();
            params.put("containercode", containercode);
            params.put("FlightDep", userCity);
            params.put("FlightDest", flightDestCPView.getCurValue());
            params.put("FlightNO", flightNoCPView.getCurValue());
            params.put("FlightDate", etFlightDate.getText().toString());
            get(Global.CARGO_CONTAINER_URL, params);
        } else {
            showToast("请输入容器号");
            setFocusWithDelay(etContainerCode);
        }
    }

    public void queryFlightNo() {
        // The flight is checked against the user's own departure city; FlightNoHandleNet passes
        // the answer to parseFlightNoJson, which offers or checks the destination legs.
        if (!flightNoCPView.isCurValueNull()) {
            Map<String, String> params = new HashMap<>();
            params.put("flightNo", getFlightNo());
            params.put("flightDate", getFlightDate());
            params.put("flightDep", userCity);
            //en:check flight isExist 	cn:验证有没有这趟航班
            get(Global.CHECK_FLIGHT_NO_EXIST, params);
        } else {
            this.showToast("请输入航班号");
            setFocusWithDelay(etFlightNo);
        }
    }

    private void queryScalesCode() {
        if (!scalesCodeCPView.isCurValueNull()) {
            final String deviceCode = scalesCodeCPView.getCurValue();
            // The scale wrapper is reset to the typed code before asking; ScaleCodeHandleNet then
            // stores the device answer and marks the scale valid.
            scalesCodeCPView.resetScalesInfo(deviceCode);

            Map<String, String> params = new HashMap<String, String>();
            // The request reads the field text through getStrFromView rather than the wrapper's
            // current value.
            params.put("DeviceCode", getStrFromView(etScalesCode));
            //更新磅秤信息
            get(Global.QUERY_SCALE_DEVICE_URL, params);
        } else {
            showToast("请输入磅秤号");
            setFocusWithDelay(etScalesCode);
        }
    }

    /**
     * Checks run in order and stop at the first failure: valid scale, valid container unless bulk,
     * flight number format, destination is a city code, and the user's department may do
     * MailReceive. A destination failure refocuses the flight number because the destination comes
     * from the flight lookup.
     */
    private void postReceive() {
        if (!this.scalesCodeCPView.isValid()) {
            showToast("保存时，磅秤号不能为空");
            setFocusWithDelay(etScalesCode);
        } else if (!this.sanbox.isChecked() && (!this.containerCodeCPView.isValid())) {
            showToast("保存时，容器号不能为空");
            setFocusWithDelay(etContainerCode);
        } else if (!flightNoCPView.isFlightNo()) {
            showToast("航班号为空或不符合规则");
            setFocusWithDelay(etFlightNo);
        } else if (!DataCheckUtil.isCity(flightDestCPView.getCurValue())) {
            showToast("到达站校验失败，航班号可能不正确");
            setFocusWithDelay(etFlightNo);
        } else if (!checkDepartment("MailReceive")) {
            showToast(getResources().getString(R.string.department_limit));
        } else {
            // Built from the form at this moment; only entries with cargoId 0 are in its details.
            final CargoReceive cargoReceive = generateCargoReceiveEntity();
            // The print copy is cloned first and then given every entry in the container plus the
            // on-screen totals, while the posted entity keeps only new entries. Example: 3 entries
            // already on the container and 2 new ones post 2 entries but print all 5.
            this.cargoReceiveForPrint = cargoReceive.clone();
            final ArrayList<CargoContainer> arrayList = new ArrayList<CargoContainer>();
            arrayList.addAll(containerCodeCPView.getFirstCargoInfo());
            cargoReceiveForPrint.setDetails(arrayList);
            cargoReceiveForPrint.setPiece(getIntFromView(tvShowTotalPiece));
            cargoReceiveForPrint.setWeight(getDoubleFromView(tvShowTotalWeight));
            //no cargo detail add cannot post 	cn:没有有效的运单可以收运
            if (cargoReceive.getDetails().size() == 0) {
                // Nothing new to receive because every entry already has a non-zero cargo id, so
                // nothing is posted.
                showToast("没有有效的运单可以收运");
            } else {
                //post mail receive(new mail cargo receive)
                post(Global.MAIL_RECEIVE_URL, cargoReceive);
            }
        }
    }

    /**
     * A directly connected scale (isScaleDirectCon) is zeroed through scaleOpt with optType "IN"
     * and the device data from the last scale lookup; other scales are zeroed by posting the
     * device code to TARE_WEIGHT_SET_To_ZERO_URL.
     */
    private void postPeeling() {
        if (this.scalesCodeCPView.isCurValueNull()) {
            showToast("请输入磅秤号");
            setFocusWithDelay(etScalesCode);
        } else {
            if (isScaleDirectCon()) {
                // The direct path needs the device data, so without a completed lookup the user is
                // asked to scan again and nothing is sent.
                if (scaleDeviceResponse == null) {
                    setFocusToTextView();
                    showToast("未查询磅秤信息，请重新扫描");
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("deviceCode", scalesCodeCPView.getCurValue());
                    params.put("equCode", scaleDeviceResponse.getEquCode());
                    params.put("equIP", scaleDeviceResponse.getEquIP());
                    // Port is turned into text by string concatenation because all params are
                    // strings.
                    params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                    params.put("equName", scaleDeviceResponse.getEquName());
                    params.put("optType", "IN");
                    params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                    scaleOpt(params);
                }
            } else {
                ScaleOptRequest device = new ScaleOptRequest();
                device.setDeviceCode(scalesCodeCPView.getCurValue());
                device.build(getApplicationContext());
                post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device);
            }
        }
    }

    private void postContainerRelease() {
        if (this.containerCodeCPView.isCurValueNull()) {
            showToast("请输入容器号");
            setFocusWithDelay(etContainerCode);
        } else {
            // Release needs confirmation; no second listener is given, so cancel only closes the
            // dialog.
            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, getString(R.string.confirm_release), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ContainerRelease containerRelease = new ContainerRelease();
                    containerRelease.setContainerCode(containerCodeCPView.getCurValue());
                    // Page "CR003" with button "003" marks the release action; the forced release
                    // screen receives the same pair on failure.
                    containerRelease.setButtonName("003");
                    containerRelease.setPageName("CR003");
                    containerRelease.setScaleCode(scalesCodeCPView.getCurValue());
                    containerRelease.build(getApplicationContext());
                    post(Global.CONTAINER_RELEASE_URL, containerRelease);
                }
            }, null);
        }
    }

    /**
     * A typed but uncommitted container is looked up first: the review step is pushed, then the
     * container lookup is pushed and started. With an empty field or focus elsewhere, review
     * starts directly and startReviewActivity does its own checks.
     */
    public void btReviewOnClick(View view) {
        final View focusView = getCurrentFocus();
        if (focusView != null && focusView.getId() == etContainerCode.getId()) {
            if (containerCodeCPView.isCurValueNull()) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        startReviewActivity();
                    }
                });
            } else {
                pushHandle(new HandleNet() {
                    @Override
                    public void request() {
                        startReviewActivity();
                    }
                });
                pushAndStartHandle(new ContainerCodeHandleNet());
            }
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    startReviewActivity();
                }
            });
        }
    }

    /**
     * Entries created on this device are marked as from the server and get cargoId -1, so a second
     * save skips them (generateCargoReceiveEntity sends only cargoId 0) and isUnFinish no longer
     * reports pending work.
     */
    private void parseReceiveJson(JSONObject response) {
        for (final CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
            if (!c.isFromServer()) {
                c.setFromServer(true);
                c.setCargoId(-1L);
            }
        }
        // The bulk choice just sent is recorded on the container, so preparePrint's remark (散 or
        // URG/散) matches it.
        if (cbBulkProperty.isChecked()) {
            containerCodeCPView.setFirstContainerIsBulk(1);
        } else {
            containerCodeCPView.setFirstContainerIsBulk(0);
        }

        JSONObject jsonObject;
        try {
            // The returned container code replaces the field and the print copy's code, and
            // latestDepTime is kept for the label. A missing key only prints the stack trace; the
            // success toast and the resets still follow.
            jsonObject = response.getJSONObject("data");
            String containerCo = jsonObject.get("containerCode").toString();
            etContainerCode.setText(containerCo);
            cargoReceiveForPrint.setContainerCode(containerCo);
            flightPlanDepTime = jsonObject.getJSONObject("flight").getString("latestDepTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The container and its entries are not reset here, only the waybill inputs, mail type and
        // flight date.
        ToastUtils.showToastMessage(getApplicationContext(), "收运成功");
        awbCpView.resetAwbInfo();
        // Back to the first mail type, so the next weighing uses "01" unless the user changes it.
        spEmailType.setSelection(0);
        initFlightDate();
    }

    /**
     * Stores the flight answer, then handles bulk and destination. The bulk box is changed only
     * while enabled: a shape-type flight checks it, otherwise setCbBulkProperty applies the
     * container rules.
     */
    private void parseFlightNoJson(JSONObject response) {
        FlightExistResponse flightResponse = (FlightExistResponse) JsonUtil.getDataObjFromJson(response, FlightExistResponse.class);
        flightNoCPView.setFlightExistResponse(flightResponse);

        if (cbBulkProperty.isEnabled()) {
            if (flightNoCPView.getIsShapeType()) {
                cbBulkProperty.setChecked(true);
            } else {
                setCbBulkProperty();
            }
        }
        // Legs are the flight destination split on '/'. "SHA/PEK" gives {SHA, PEK}; an empty
        // string still yields one empty leg, and only a value made purely of slashes such as "/"
        // gives an empty array and skips both branches.
        final String[] destArray = flightNoCPView.getFlightDest().split("\\/");
        if (destArray.length != 0) {
            //到达站已锁定，校验航段
            if (!flightDestCPView.isEnabled()) {
                boolean flag = false;
                String destNow = flightDestCPView.getCurValue();
                for (String str : destArray) {
                    if (str.equals(destNow)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    showToast("当前航班航段与容器目的站不符");
                    setFocusWithDelay(etFlightNo);
                }
            } else {
                //到达站可选，弹出航段列表
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewEmailReceiveActivity.this, android.R.layout.simple_spinner_item, destArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                flightDestCPView.setAdapter(adapter);
                flightDestCPView.getView().performClick();
            }
        }
    }

    /**
     * A weight of 0 or below is rejected and no entry is made. Otherwise a mail entry is built:
     * prefix PST and number = flight number + month and day of the flight date + mail type code.
     * Example: flight AB123, date field ending -05-07 and spinner position 0 give AB123050701,
     * shown as PST-AB123050701.
     */
    private void parseGetWeightJson(JSONObject response) {
        JSONObject json;
        try {
            json = response.getJSONObject("data");
            if (json.getDouble("weight") <= 0) {
                ToastUtils.showToastMessage(getApplicationContext(), "重量小于等于0，请重新取重");
            } else {
                final CargoContainer currentReceiveContainer = new CargoContainer();
                // Spinner position indexes emailType directly, which is why the spinner may not
                // have more items than the array.
                currentReceiveContainer.setMailType(emailType[spEmailType.getSelectedItemPosition()]);
                currentReceiveContainer.setAwbPrefix("PST");
                currentReceiveContainer.setAwbNo(flightNoCPView.getCurValue() + getDateOnlyMonthAndDay()
                        + emailType[spEmailType.getSelectedItemPosition()]);

                final String newAwbNo = currentReceiveContainer.getAwbPrefix() + "-" + currentReceiveContainer.getAwbNo();
                // The weight goes into the waybill view first and is read back for the entry
                // together with the piece count, which queryGetWeight requires before weighing.
                awbCpView.setWeight(json.getString("weight"));
                currentReceiveContainer.setWeight(getLtvWeight());
                currentReceiveContainer.setPiece(getLtvPiece());

                // A number equal to the one on screen means the previous entry had the same
                // flight, date and type, so this duplicate is added only after confirmation;
                // cancel adds nothing.
                if (awbCpView.getAwbNoStr().equals(newAwbNo)) {
                    DialogUtil.showSimpleConfirmDialog(NewEmailReceiveActivity.this, "该票单信息与上一票相同，确认添加吗？", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            awbCpView.setAwbNoStr(currentReceiveContainer);
                            containerCodeCPView.addCargoContainer(currentReceiveContainer);
                        }
                    }, null);
                } else {
                    awbCpView.setAwbNoStr(currentReceiveContainer.getAwbPrefix() + "-" + currentReceiveContainer.getAwbNo());
                    containerCodeCPView.addCargoContainer(currentReceiveContainer);
                }
                // The success toast is shown without waiting for the duplicate confirmation.
                ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.get_weight_success).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a container lookup in stages, each able to stop: virtual/bulk consistency, the
     * self-weight check, the CAR check, and the question whether to release goods already loaded.
     * A response without a first container skips the container-specific stages but still reaches
     * the shared tail at the end.
     */
    public void parseContainerJson(JSONObject response) {

        CargoContainerResponse cargoContainer = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
        // No data object in the response: only a toast, the form is left as it was.
        if (cargoContainer == null) {
            showToast("查询容器失败,请重新查询");
        } else {

            //虚拟容器勾选散货
            if (cargoContainer.getFirstContainer() != null && cargoContainer.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
                if (!sanbox.isChecked()) {
                    showToast("该容器是虚拟容器，请勾选散货");
                    etContainerCode.setText("");
                    return;
                }
            } else if (cargoContainer.getFirstContainer() != null) {
                if (sanbox.isChecked()) {
                    showToast("该容器是真实容器，请不能勾选散货");
                    etContainerCode.setText("");
                    return;
                }
            }

            //容器重量差异判断
            final double weightDiff = cargoContainer.getFirstContainer() == null ? 0 : Double.valueOf(cargoContainer.getFirstContainer().getNetWeight()) - cargoContainer.getFirstContainer().getStandardWeight();
            if (cargoContainer.getFirstContainer() != null && !cargoContainer.getFirstContainer().getIsVirtual().equalsIgnoreCase("1") && (weightDiff >= 20 || weightDiff <= -20)) {
                btnEnabledFalse();
                // The weight alert stops processing, so this response is never stored and the
                // container stays invalid until a new lookup.
                DialogUtil.showSimpleAlertDialog(NewEmailReceiveActivity.this, this.getStrFromView(etContainerCode) + "容器自重与标重误差超过20公斤，请校准", null);
                return;
            } else {
                btnEnabledTrue();
            }

            //添加容器
            this.containerCodeCPView.setCargoContainerResponse(cargoContainer);
            containerCodeCPView.setValid(true);
            if (cargoContainer.getFirstContainer() != null) {
                // A CAR type container whose getOherCityHasCargo is "Y" cannot be assembled here;
                // the field is cleared and nothing else runs.
                if ("CAR".equalsIgnoreCase(cargoContainer.getFirstContainer().getContainerType()) && "Y".equals(cargoContainer.getFirstContainer().getOherCityHasCargo())) {
                    showToast("属于外站拖斗，本站不允许组装.");
                    etContainerCode.setText("");
                    return;
                }

                //判断该容器是否带有现货，如果有，则询问是否释放
                if ((cargoContainer.getFirstCargoInfo() != null && cargoContainer.getFirstCargoInfo().size() > 0 && judgePst())
                        || ("Y".equals(cargoContainer.getFirstContainer().getOherCityHasCargo()) &&
                        "ULD".equalsIgnoreCase(cargoContainer.getFirstContainer().getContainerType()))) {
                    // Asked when the container holds entries and at least one is not PST
                    // (judgePst), or when a ULD has cargo in another city. Yes starts a release
                    // whose success looks the container up again; No continues below.
                    DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, "容器已组装有货物,是否释放?", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            pushAndStartHandle(new ContainerCodeReleaseHandleNet());
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Declining the release keeps the container only if every entry is
                            // PST, since mail and other goods may not share it.
                            for (CargoContainer container : containerCodeCPView.getFirstCargoInfo()) {
                                if (!"PST".equals(container.getAwbPrefix())) {
                                    showToast("货邮不能混装.");
                                    etContainerCode.setText("");
                                    return;
                                }
                            }
                            setCbBulkProperty();
                            if (!DataCheckUtil.isNullOrBlank(containerCodeCPView.getFirstContainerFlightDest())) {
                                // A container with a destination locks the dropdown to that single
                                // value; parseFlightNoJson later checks the flight's legs against
                                // it.
                                String[] destArr = {containerCodeCPView.getFirstContainerFlightDest()};
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewEmailReceiveActivity.this,
                                        android.R.layout.simple_spinner_item, destArr);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                flightDestCPView.setAdapter(adapter);
                                flightDestCPView.setEnabled(false);
                            }
                            if (!sanbox.isChecked()) {
                                // Outside bulk mode an uploaded container (isUpLoad) supplies its
                                // own flight number and date; otherwise the date returns to its
                                // initial value.
                                if (containerCodeCPView.isUpLoad()) {
                                    setFlightNo(containerCodeCPView.getFirstContainerFlightNo());
                                    etFlightDate.setText(containerCodeCPView.getFirstContainerFlightDate());
                                } else {
                                    initFlightDate();
                                }
                            }
                            if (containerCodeCPView.getFirstCargoInfo() != null) {
                                for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
                                    c.setFromServer(true);
                                }
                            } else {
                                containerCodeCPView.setFirstCargoInfo(new ArrayList<CargoContainer>());
                            }

                            if (!sanbox.isChecked()) {
                                ContainerAutoCompleteUtil.updateContainerData(cargoContainer, true);
                            }
                            setFocusToTextView();
                        }
                    });

                } else {
                    // No release question: the same setup as the No answer, without the PST-only
                    // check.
                    setCbBulkProperty();
                    if (!DataCheckUtil.isNullOrBlank(containerCodeCPView.getFirstContainerFlightDest())) {
                        String[] destArr = {containerCodeCPView.getFirstContainerFlightDest()};
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewEmailReceiveActivity.this, android.R.layout.simple_spinner_item, destArr);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        flightDestCPView.setAdapter(adapter);
                        flightDestCPView.setEnabled(false);
                    }
                    if (!sanbox.isChecked()) {
                        if (containerCodeCPView.isUpLoad()) {
                            setFlightNo(containerCodeCPView.getFirstContainerFlightNo());
                            etFlightDate.setText(containerCodeCPView.getFirstContainerFlightDate());
                        } else {
                            initFlightDate();
                        }
                    }
                }
            }
            // This tail runs for every response passing the earlier checks, including right after
            // the release dialog is shown and before it is answered: listed entries count as from
            // the server, a null list becomes empty, and real containers are added to the
            // autocomplete data.
            if (containerCodeCPView.getFirstCargoInfo() != null) {
                for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
                    c.setFromServer(true);
                }
            } else {
                containerCodeCPView.setFirstCargoInfo(new ArrayList<CargoContainer>());
            }
            if (!sanbox.isChecked()) {
                ContainerAutoCompleteUtil.updateContainerData(cargoContainer, true);
            }
            setFocusToTextView();
        }
    }

    /**
     * True as soon as one entry has a prefix other than PST; an empty list gives false.
     */
    public boolean judgePst() {
        for (CargoContainer container : containerCodeCPView.getFirstCargoInfo()) {
            if (!"PST".equals(container.getAwbPrefix())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The container lookup is pushed first and the release is pushed and started; the release's
     * success also starts a lookup of its own.
     */
    public void btReleaseOnClick(View view) {
        pushHandle(new ContainerCodeHandleNet());
        pushAndStartHandle(new ContainerCodeReleaseHandleNet());
    }

    public void ibRemoveContainerCodeOnClick(View view) {

        // RemoveContainerCodeListener("") only resets the form locally; no release request is sent
        // from here.
        if (!containerCodeCPView.isCurValueNull()) {
            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, "释放移除该容器", new RemoveContainerCodeListener(""), null);
        } else {
            this.resetContainerToEmpty("");
            ToastUtils.showToastMessage(getApplicationContext(), "无绑定容器，无需移除");
        }
    }

    public void btnPeelingClick(View view) {
        // Taring is refused in bulk mode and without a scale code; ScalePeelHandleNet then runs
        // postPeeling.
        if (sanbox.isChecked())
            showToast("散货不允许去皮");
        else if (scalesCodeCPView.isCurValueNull()) {
            ToastUtils.showToastMessage(getApplicationContext(), "请输入磅秤号才能进行去皮");
        } else {

            pushAndStartHandle(new ScalePeelHandleNet());
        }
    }


    /**
     * Pre-save checks before ReceiveHandleNet runs: only PST entries, bulk weight limits, and
     * committing any field that still has focus; the first failure returns.
     */
    public void btnReceiveOnclick(View view) {
        for (CargoContainer temp : containerCodeCPView.getFirstCargoInfo()) {
            if (!"PST".equals(temp.getAwbPrefix())) {
                showToast("非邮件收运不允许邮件收运");
                return;
            }
        }

        // Weights of new entries (cargoId 0) are summed per waybill number. Example: two new
        // entries under one number weighing 20 and 26 make 46, which blocks a bulk receive; 20 and
        // 24 make 44 and pass. The limit is 45 inclusive here.
        final Map<String, Double> map = new HashMap<String, Double>();
        for (CargoContainer temp : containerCodeCPView.getFirstCargoInfo()) {
            if (temp.getCargoId() == 0) {
                if (map.containsKey(temp.getAwbNo())) {
                    double tempWeight = map.get(temp.getAwbNo());
                    tempWeight += temp.getWeight();
                    map.put(temp.getAwbNo(), tempWeight);
                } else {
                    map.put(temp.getAwbNo(), temp.getWeight());
                }

            }
        }

        Set<String> set = map.keySet();
        for (String str : set) {
            Double double1 = map.get(str);
            if (double1 >= 45 && sanbox.isChecked()) {
                DialogUtil.showSimpleAlertDialog(NewEmailReceiveActivity.this, "收运散货，同一票单必须在45KG以下。", null);
                return;
            }
        }

        // A scale, container or flight field that still has focus has not been committed by its
        // focus listener yet, so it is settled first with the receive pushed behind it. These
        // early returns skip the per-entry 45 kg checks below.
        final View focusView = getCurrentFocus();
        if (focusView != null) {
            if (focusView == etScalesCode) {
                pushHandle(new ReceiveHandleNet());
                pushAndStartHandle(new ScaleCodeHandleNet());
                return;
            } else if (focusView == etContainerCode) {
                pushHandle(new ReceiveHandleNet());
                pushAndStartHandle(new ContainerCodeHandleNet());
                return;
            } else if (focusView == etFlightNo) {
                // A changed flight number is looked up before the receive, with confirmation in
                // bulk mode when entries are pending; an unchanged one goes straight to the
                // receive.
                if (!flightNoCPView.isPreEqCur()) {
                    if (sanbox.isChecked()) {
                        if (isUnFinish()) {
                            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    flightDestCPView.setAdapter(null);
                                    pushHandle(new ReceiveHandleNet());
                                    pushAndStartHandle(new FlightNoHandleNet());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    flightNoCPView.resetPreValueToCur();
                                }
                            });
                        } else {
                            flightDestCPView.setAdapter(null);
                            pushHandle(new ReceiveHandleNet());
                            pushAndStartHandle(new FlightNoHandleNet());
                        }
                    } else {
                        flightDestCPView.setAdapter(null);
                        pushHandle(new ReceiveHandleNet());
                        pushAndStartHandle(new FlightNoHandleNet());
                    }
                } else {
                    pushAndStartHandle(new ReceiveHandleNet());
                }
                return;
            }
        }

        // 虚拟容器超重判断
        if (Global.XNRQS.contains(etContainerCode.getText().toString().trim())) {
            for (CargoContainer info : containerCodeCPView.getFirstCargoInfo()) {
                if (info.getWeight() > 45.0) {
                    DialogUtil.showSimpleAlertDialog(NewEmailReceiveActivity.this, "邮件虚拟容器收运每个单号重量不能大于45kg", null);
                    return;
                }
            }
        }

        if (sanbox.isChecked()) {
            for (CargoContainer info : containerCodeCPView.getFirstCargoInfo()) {
                if (info.getWeight() > 45.0) {
                    DialogUtil.showSimpleAlertDialog(NewEmailReceiveActivity.this, "邮件虚拟容器收运每个单号重量不能大于45kg", null);
                    return;
                }
            }
        }
        // All checks passed: ReceiveHandleNet validates again in postReceive before posting.
        pushAndStartHandle(new ReceiveHandleNet());

    }

    /**
     * Builds the save request for postReceive. An empty container code is sent as "XNRQ", and the
     * scale value goes out as both device code and scale code.
     */
    private CargoReceive generateCargoReceiveEntity() {
        CargoReceive cargoReceive = new CargoReceive();
        cargoReceive.setContainerCode(containerCodeCPView.getCurValue());
        if (DataCheckUtil.isNullOrBlank(cargoReceive.getContainerCode())) {
            cargoReceive.setContainerCode("XNRQ");
        }

        cargoReceive.setDeviceCode(scalesCodeCPView.getCurValue());
        cargoReceive.setFlightDate(getStrFlightDate());
        cargoReceive.setFlightNO(flightNoCPView.getCurValue());
        cargoReceive.setFlightDest(flightDestCPView.getCurValue());
        cargoReceive.setFlightDep(userCity);
        cargoReceive.setScaleCode(scalesCodeCPView.getCurValue());

        // IsSanHuo follows the bulk box and IsBulk, below, follows the bulk property box.
        if (sanbox.isChecked()) {
            cargoReceive.setIsSanHuo(1);
        } else {
            cargoReceive.setIsSanHuo(0);
        }

        final ArrayList<CargoContainer> tempList = new ArrayList<CargoContainer>();
        // Only cargoId 0 entries are sent, so entries marked -1 by parseReceiveJson are not
        // received twice.
        for (CargoContainer temp : containerCodeCPView.getFirstCargoInfo()) {
            if (temp.getCargoId() == 0) {
                tempList.add(temp);
            }
        }

        cargoReceive.setDetails(tempList);

        if (cbBulkProperty.isChecked()) {
            cargoReceive.setIsBulk(1);
        } else {
            cargoReceive.setIsBulk(0);
        }

        cargoReceive.build(getApplicationContext());
        // Page "CR003" with button "001" marks the save action; release uses "003" and print "004"
        // on the same page.
        cargoReceive.setButtonName("001");
        cargoReceive.setPageName("CR003");

        return cargoReceive;
    }

    public void etFlightDateOnClick(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * Sets the input type to BTN first, so the container and scale focus listeners skip their
     * lookups when focus moves during this flow. A focused scale, container or flight field is
     * settled first with ScaleGetWeightHandleNet pushed to follow; the scale, container and
     * no-focus paths need a flight destination.
     */
    public void btnGetWeightOnclick(View view) {
        pdaInputType = PDA_INPUT_TYPE.BTN;
        View focusView = getCurrentFocus();
        if (focusView != null) {
            if (focusView.getId() == etScalesCode.getId()) {
                if (DataCheckUtil.isNullOrBlank(flightDestCPView.getCurValue())) {
                    showToast("请输入有效航班信息");
                } else {
                    if (scalesCodeCPView.isValid()) {
                        // A valid scale that changed is switched only after confirmation, using
                        // the same save-then-read order as the scan handler.
                        if (!scalesCodeCPView.isPreEqCur()) {
                            // confirm
                            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    saveCacheCargoReceiveData();
                                    boolean b = readCacheCargoReceiveData();
                                    if (!b) {
                                        pushHandle(new ScaleGetWeightHandleNet());
                                        pushAndStartHandle(new ScaleCodeHandleNet());
                                    } else {
                                        showToast("读取缓存信息成功");
                                        setFocusToTextView();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    scalesCodeCPView.resetPreValueToCur();
                                }
                            });
                        } else {
                            pushAndStartHandle(new ScaleGetWeightHandleNet());
                        }
                    } else {
                        // An unvalidated scale first tries its cache; a hit restores the form and
                        // starts a scale lookup but reads no weight, so the button must be pressed
                        // again.
                        boolean b = readCacheCargoReceiveData();
                        if (!b) {
                            pushHandle(new ScaleGetWeightHandleNet());
                            pushAndStartHandle(new ScaleCodeHandleNet());
                        } else {
                            showToast("读取缓存信息成功");
                        }
                    }
                }
            } else if (focusView.getId() == etContainerCode.getId()) {
                if (DataCheckUtil.isNullOrBlank(flightDestCPView.getCurValue())) {
                    showToast("请输入有效航班信息");
                } else {
                    if (containerCodeCPView.isValid()) {
                        if (!containerCodeCPView.isPreEqCur()) {
                            // Replacing a valid container needs confirmation only when
                            // isMailChangeContainerCode is true; cancel restores the previous
                            // value and reads no weight.
                            if (!containerCodeCPView.isMailChangeContainerCode()) {
                                pushHandle(new ScaleGetWeightHandleNet());
                                pushAndStartHandle(new ContainerCodeHandleNet());
                            } else {
                                // confirm
                                DialogUtil.showSimpleConfirmDialogYesAndNo(this, "运单收运未完成，是否需要替换？", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        pushHandle(new ScaleGetWeightHandleNet());
                                        pushAndStartHandle(new ContainerCodeHandleNet());
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        containerCodeCPView.resetPreValueToCur();
                                    }
                                });
                            }
                        } else {
                            pushAndStartHandle(new ScaleGetWeightHandleNet());
                        }
                    } else {
                        pushHandle(new ScaleGetWeightHandleNet());
                        pushAndStartHandle(new ContainerCodeHandleNet());
                    }
                }
            } else if (focusView.getId() == etFlightNo.getId()) {
                // A changed flight is looked up before weighing, with confirmation in bulk mode
                // when entries are pending.
                if (!flightNoCPView.isPreEqCur()) {
                    if (sanbox.isChecked()) {
                        if (isUnFinish()) {
                            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    flightDestCPView.setAdapter(null);
                                    pushHandle(new ScaleGetWeightHandleNet());
                                    pushAndStartHandle(new FlightNoHandleNet());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    flightNoCPView.resetPreValueToCur();
                                }
                            });
                        } else {
                            flightDestCPView.setAdapter(null);
                            pushHandle(new ScaleGetWeightHandleNet());
                            pushAndStartHandle(new FlightNoHandleNet());
                        }
                    } else {
                        flightDestCPView.setAdapter(null);
                        pushHandle(new ScaleGetWeightHandleNet());
                        pushAndStartHandle(new FlightNoHandleNet());
                    }
                } else {
                    // Unchanged flight number: focus only moves to the total piece view and no
                    // weight is read.
                    setFocusToTextView();
                }
            } else {
                if (DataCheckUtil.isNullOrBlank(flightDestCPView.getCurValue())) {
                    showToast("请输入有效航班信息");
                } else {
                    pushAndStartHandle(new ScaleGetWeightHandleNet());
                }
            }
        } else {
            if (DataCheckUtil.isNullOrBlank(flightDestCPView.getCurValue())) {
                showToast("请输入有效航班信息");
            } else {
                pushAndStartHandle(new ScaleGetWeightHandleNet());
            }
        }
    }

    public void btnUpdateContainerWeightOnClick(View view) {
        // Refused in bulk mode, where the container is virtual. Otherwise any uncommitted scale or
        // container is settled first and updateContainerNetWeight is queued after it.
        if (sanbox.isChecked()) {
            showToast("散货不允许更新容器自重");
        } else {
            final View focusView = getCurrentFocus();
            if (focusView != null) {
                if (focusView.getId() == etScalesCode.getId()) {
                    if (!scalesCodeCPView.isValid()) {
                        // Same cache-first rule as the weigh button: a cache hit restores the form
                        // and stops there without updating.
                        boolean b = readCacheCargoReceiveData();
                        if (!b) {
                            pushHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    updateContainerNetWeight();
                                }
                            });
                            pushAndStartHandle(new ScaleCodeHandleNet());
                        } else {
                            showToast("读取缓存信息成功");
                        }
                    } else {
                        if (!scalesCodeCPView.isPreEqCur()) {
                            // confirm
                            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    saveCacheCargoReceiveData();
                                    boolean b = readCacheCargoReceiveData();
                                    if (!b) {
                                        pushHandle(new HandleNet() {
                                            @Override
                                            public void request() {
                                                updateContainerNetWeight();
                                            }
                                        });
                                        pushAndStartHandle(new ScaleCodeHandleNet());
                                    } else {
                                        showToast("读取缓存信息成功");
                                        setFocusToTextView();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    scalesCodeCPView.resetPreValueToCur();
                                }
                            });
                        } else {
                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    updateContainerNetWeight();
                                }
                            });
                        }
                    }
                    return;
                } else if (focusView.getId() == etContainerCode.getId()) {
                    // An unvalidated container is looked up before the update runs.
                    if (!containerCodeCPView.isValid()) {
                        pushHandle(new HandleNet() {
                            @Override
                            public void request() {
                                updateContainerNetWeight();
                            }
                        });
                        pushAndStartHandle(new ContainerCodeHandleNet());
                    } else {
                        if (!containerCodeCPView.isPreEqCur()) {
                            if (!containerCodeCPView.isMailChangeContainerCode()) {
                                pushHandle(new HandleNet() {
                                    @Override
                                    public void request() {
                                        updateContainerNetWeight();
                                    }
                                });
                                pushAndStartHandle(new ContainerCodeHandleNet());
                            } else {
                                // confirm
                                DialogUtil.showSimpleConfirmDialogYesAndNo(this, "运单收运未完成，是否需要替换？", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        pushHandle(new HandleNet() {
                                            @Override
                                            public void request() {
                                                updateContainerNetWeight();
                                            }
                                        });
                                        pushAndStartHandle(new ContainerCodeHandleNet());
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        containerCodeCPView.resetPreValueToCur();
                                    }
                                });
                            }
                        } else {
                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    updateContainerNetWeight();
                                }
                            });
                        }
                    }
                    return;
                } else {
                    // Focus elsewhere: nothing to settle, the update runs directly.
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            updateContainerNetWeight();
                        }
                    });
                }
            } else {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        updateContainerNetWeight();
                    }
                });
            }
            // Set only on the paths that do not return above. onActivityResult uses it to re-query
            // the container after request UPDATE_CONTAINER_WEIGHT_REQUEST_CODE.
            isClickGetWeightBtn = true;
        }
    }

    /**
     * Moving focus to the total piece view makes the focused input lose focus, which fires that
     * field's focus listener.
     */
    private void setFocusToTextView() {
        setFocus(tvShowTotalPiece);
    }

    /**
     * Receives the text already checked by checkInputPiece in the piece dialog.
     */
    private void inputPieceHandle(String msg) {
        this.awbCpView.setPiece(msg);
    }

    /**
     * Reading a weight needs a valid scale, a valid container unless in bulk mode, a container not
     * yet on the manifest (isUpLoad), a well-formed flight number and a piece count, because
     * parseGetWeightJson builds the entry from the piece on screen.
     */
    private void queryGetWeight() {
        if (!this.scalesCodeCPView.isValid()) {
            showToast("取重完成前，需要先输有效的磅秤");
            setFocusWithDelay(etScalesCode);
        } else if (!this.sanbox.isChecked() && (!this.containerCodeCPView.isValid())) {
            showToast("取重完成前，需要先输有效容器");
            setFocusWithDelay(etContainerCode);
        } else if (containerCodeCPView.isUpLoad()) {
            showToast("该容器已经上了舱单，不许收运");
        } else if (!flightNoCPView.isFlightNo()) {
            showToast("航班号为空或不符合规则");
            setFocusWithDelay(etFlightNo);
        } else if (awbCpView.isPieceNull()) {
            showToast("请先输入件数，再点击取重自动生成一条虚拟单");
        } else {
            // A direct-connected scale is read through scaleOpt with optType "RD"; others through
            // SCALE_GET_WEIGHT_URL. Both answers go to parseGetWeightJson via
            // ScaleGetWeightHandleNet.
            if (isScaleDirectCon()) {
                if (scaleDeviceResponse == null) {
                    setFocusToTextView();
                    showToast("请再试");
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    // The device code is upper-cased on the direct path; the other path sends the
                    // field as getStrFromView returns it.
                    params.put("deviceCode", etScalesCode.getText().toString().toUpperCase());
                    params.put("equCode", scaleDeviceResponse.getEquCode());
                    params.put("equIP", scaleDeviceResponse.getEquIP());
                    params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                    params.put("equName", scaleDeviceResponse.getEquName());
                    params.put("optType", "RD");
                    params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                    scaleOpt(params);
                }
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("devicecode", getStrFromView(etScalesCode));
                get(Global.SCALE_GET_WEIGHT_URL, params);
            }
        }
    }

    private void changeContainerComfirmDialog(final HandleNet handleNet) {
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, "运单收运未完成，是否需要替换？", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                containerCodeCPView.resetPreValueToCur();
            }
        });
    }

    private void changeScalesConfirmDialog(final HandleNet net) {
        DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                saveCacheCargoReceiveData();
                boolean b = readCacheCargoReceiveData();
                if (b) {
                    showToast("切换磅秤成功");
                    setFocusToTextView();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                scalesCodeCPView.resetPreValueToCur();
            }
        });
    }

    /**
     * Touching the destination while the flight field has focus only moves focus away, letting
     * FlightNoFocusChangeListener look the flight up and fill the legs; the touch is consumed
     * then. Otherwise the dropdown opens and the touch is passed on.
     */
    private final class FlightDestOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = false;
            if (getCurrentFocus() == etFlightNo) {
                setFocus(tvShowTotalPiece);
                flag = true;
            } else {
                flightDestCPView.getView().performClick();
            }

            return flag;
        }
    }


    /**
     * Container lookup shared by scans, focus loss and the buttons; success goes through
     * parseContainerJson.
     */
    private final class ContainerCodeHandleNet extends HandleNet {
        public void request() {
            queryContainerCode();
        }

        @Override
        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
            super.responseError(code, response, tag, pos, data);
            // When the server says the container must be created on the single-container screen,
            // its code is removed from the autocomplete data so it is not offered again.
            if(NetworkImpl.getErrorMsg(response.toString()).contains("请通过容器单个操作界面新建容器")) {
                ContainerAutoCompleteUtil.deleteContainerData(etContainerCode.getText().toString());
            }
        }

        @Override
        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            parseContainerJson(response);
        }
    }

    private final class FlightNoFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus records the current value as previous, so leaving the field can tell
            // whether it changed, and marks the input as typed.
            if (hasFocus) {
                flightNoCPView.recordPreValue();
                flightNoCPView.setSelection();
                pdaInputType = PDA_INPUT_TYPE.KEYBOARD;
            }

            // Leaving a non-empty field re-queries the flight whenever the format is valid,
            // changed or not; only bulk mode with pending entries asks first. Leaving it empty
            // does nothing.
            if (!hasFocus && !flightNoCPView.isCurValueNull()) {
                if (!flightNoCPView.isFlightNo()) {
                    ToastUtils.showToastMessage(getApplicationContext(), "航班号格式不正确");
                    setFocusWithDelay(etFlightNo);
                } else if (!flightNoCPView.isPreEqCur()) {
                    //航班号改变，是否改变页面
                    if (sanbox.isChecked()) {
                        if (isUnFinish()) {
                            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, "是否要切换虚拟容器", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    flightDestCPView.setAdapter(null);
                                    pushAndStartHandle(new FlightNoHandleNet());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    flightNoCPView.resetPreValueToCur();
                                }
                            });
                        } else {
                            flightDestCPView.setAdapter(null);
                            pushAndStartHandle(new FlightNoHandleNet());
                        }
                    } else {
                        flightDestCPView.setAdapter(null);
                        pushAndStartHandle(new FlightNoHandleNet());
                    }
                } else {
                    flightDestCPView.setAdapter(null);
                    pushAndStartHandle(new FlightNoHandleNet());
                }
            }
        }
    }

    private final class ContainerCodeFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                containerCodeCPView.recordPreValue();
                containerCodeCPView.setSelection();
                pdaInputType = PDA_INPUT_TYPE.KEYBOARD;
            }

            // Skipped when pdaInputType is SCAN or BTN; btnGetWeightOnclick sets BTN and starts
            // its own lookups.
            if (!b && pdaInputType != PDA_INPUT_TYPE.SCAN && pdaInputType != PDA_INPUT_TYPE.BTN) {
                // Leaving the field: an unchanged, invalid, typed value clears the form; an
                // emptied field clears a valid non-bulk container; any other value is looked up,
                // or, for a valid container whose code changed, replaced with confirmation when
                // isMailChangeContainerCode is true.
                if (containerCodeCPView.isPreEqCur() && !containerCodeCPView.isValid() && containerCodeCPView.isInput()) {
                    resetContainerToEmpty("");
                } else if (containerCodeCPView.isCurValueNull()) {
                    if (containerCodeCPView.isValid() && !sanbox.isChecked()) {
                        resetContainerToEmpty("");
                    }
                } else {
                    if (!containerCodeCPView.isValid()) {
                        pushAndStartHandle(new ContainerCodeHandleNet());
                    } else {
                        if (!containerCodeCPView.isPreEqCur()) {
                            if (!containerCodeCPView.isMailChangeContainerCode()) {
                                pushAndStartHandle(new ContainerCodeHandleNet());
                            } else {
                                // confirm
                                DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, "运单收运未完成，是否需要替换？", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        pushAndStartHandle(new ContainerCodeHandleNet());
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        containerCodeCPView.resetPreValueToCur();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    private final class ScalesCodeFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                scalesCodeCPView.recordPreValue();
                scalesCodeCPView.setSelection();
                pdaInputType = PDA_INPUT_TYPE.KEYBOARD;
            }

            // Same skip rule as the container field, for the same reason.
            if (!hasFocus && (pdaInputType != PDA_INPUT_TYPE.SCAN && pdaInputType != PDA_INPUT_TYPE.BTN)) {
                if (scalesCodeCPView.isPreEqCur() && !scalesCodeCPView.isValid() && scalesCodeCPView.isInput()) {
                    resetScalesInfo("");
                } else if (scalesCodeCPView.isCurValueNull()) {
                    if (scalesCodeCPView.isValid()) {
                        resetScalesInfo("");
                    }
                    cargoReceiveDataMap.remove(scalesCodeCPView.getPreValue());
                } else {
                    // An unvalidated scale tries its cached form first and is looked up only when
                    // none exists.
                    if (!scalesCodeCPView.isValid()) {
                        boolean b = readCacheCargoReceiveData();
                        if (!b) {
                            pushAndStartHandle(new ScaleCodeHandleNet());
                        } else {
                            showToast("读取缓存信息成功");
                        }
                    } else {
                        // A switch between two scale codes needs confirmation; from an empty
                        // previous value the new valid scale is kept without a dialog.
                        if (!scalesCodeCPView.isPreValueNull() && !scalesCodeCPView.isPreEqCur()) {
                            // confirm
                            DialogUtil.showSimpleConfirmDialogYesAndNo(NewEmailReceiveActivity.this, getText(R.string.confirm_scale_change).toString(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    saveCacheCargoReceiveData();
                                    boolean b = readCacheCargoReceiveData();
                                    if (!b) {
                                        pushAndStartHandle(new ScaleCodeHandleNet());
                                    } else {
                                        showToast("读取缓存信息成功");
                                        setFocusToTextView();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    scalesCodeCPView.resetPreValueToCur();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirm button of the piece dialog: valid input is written to the waybill view and the flag
     * set to true so dismiss closes it; invalid input sets it false so the dialog stays open with
     * checkInputPiece's toast.
     */
    private final class PiecePositiveOnClickListener implements
            DialogInterface.OnClickListener {
        private final EditText etPiece;

        private PiecePositiveOnClickListener(EditText etPiece) {
            this.etPiece = etPiece;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                // 通过反射修改mShowing，控制对话框在输入无效时不关闭
                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                if (checkInputPiece(this.etPiece)) {
                    Message msg = new Message();
                    inputPieceHandle(etPiece.getText().toString());
                    field.set(dialogInterface, true);
                } else {
                    field.set(dialogInterface, false);
                }
            } catch (Exception e) {
                // A reflection failure is only printed; dismiss below still runs.
                e.printStackTrace();
            }
            dialogInterface.dismiss();
        }
    }

    private final class NagativeOnClickListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                // 恢复mShowing，使对话框可以正常关闭
                Field field = dialogInterface.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialogInterface, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the piece dialog; in bulk mode with nothing pending it first puts the form back into
     * the bulk state.
     */
    private final class PieceOnClickListener implements View.OnClickListener {
        boolean flag;

        @Override
        public void onClick(View view) {
            // flag becomes true when any entry was created here and not yet received.
            flag = false;
            for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
                if (!c.isFromServer()) {
                    flag = true;
                    break;
                }
            }

            // Bulk mode with nothing pending: the virtual container is cleared and treated as
            // valid, and the bulk property box is checked and locked before the dialog opens.
            if (sanbox.isChecked() && !flag) {
                containerCodeCPView.resetCargoContainerResponse();
                awbCpView.resetAwbInfo();
                etContainerCode.setText("");

                containerCodeCPView.setValid(true);
                cbBulkProperty.setEnabled(false);
                cbBulkProperty.setChecked(true);
                setFocus(tvShowTotalPiece);
                final View focusView = getCurrentFocus();
                // If the container field still has focus the lookup runs first with the dialog
                // pushed to follow; otherwise the dialog starts directly.
                if (focusView != null && focusView.getId() == etContainerCode.getId()) {
                    pushHandle(new HandleNet() {
                        @Override
                        public void request() {
                            getPieceAlertDialog();
                        }
                    });
                    pushAndStartHandle(new ContainerCodeHandleNet());
                } else {
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            getPieceAlertDialog();
                        }
                    });
                }
            } else {
                final View focusView = getCurrentFocus();
                if (focusView != null && focusView.getId() == etContainerCode.getId()) {
                    pushHandle(new HandleNet() {
                        @Override
                        public void request() {
                            getPieceAlertDialog();
                        }
                    });
                    pushAndStartHandle(new ContainerCodeHandleNet());
                } else {
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            getPieceAlertDialog();
                        }
                    });
                }
            }

        }
    }

    /**
     * Needs a valid container unless in bulk mode. The dialog opens with the current piece or 1.
     */
    public void getPieceAlertDialog() {
        if (!sanbox.isChecked() && !containerCodeCPView.isValid()) {
            ToastUtils.showToastMessage(getApplicationContext(), "请先输入有效容器号，再输入件数");
            setFocusWithDelay(etContainerCode);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    NewEmailReceiveActivity.this, R.style.myDialog);
            // Not cancelable, so back or an outside touch cannot close it; only its buttons can.
            builder.setCancelable(false);
            builder.setTitle("修改件数");
            View view = LayoutInflater.from(NewEmailReceiveActivity.this)
                    .inflate(R.layout.cargo_receive_combine_piece, null);
            builder.setView(view);
            EditText etPiece = (EditText) view.findViewById(R.id.etPiece);
            if (awbCpView.isPieceNull()) {
                etPiece.setText("1");
            } else {
                etPiece.setText(awbCpView.getStrPiece());
            }

            builder.setPositiveButton(R.string.confirm,
                    new PiecePositiveOnClickListener(etPiece));
            builder.setNegativeButton(R.string.cancel, new NagativeOnClickListener());
            builder.create().show();
        }
    }

    /**
     * Accepts 1 to 32767: "0" and "32768" are rejected with a toast, "12" passes. Non-numeric text
     * is rejected before Integer.valueOf runs.
     */
    private boolean checkInputPiece(EditText etPiece)
            throws IllegalAccessException {
        boolean flag = false;
        if (StringUtil.isNumber(etPiece.getText().toString())) {
            Integer tempPiece = Integer.valueOf(etPiece.getText().toString());
            if (tempPiece > 0 && tempPiece < 32768) {
                flag = true;
            } else {
                ToastUtils.showToastMessage(getApplicationContext(), "件数应大于0，且小于32768");
            }
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), "件数只能输入正整数");
        }

        return flag;
    }

    /**
     * Takes the second and third '-' separated parts of the date field: a field ending -05-07
     * gives "0507". Fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String getDateOnlyMonthAndDay() {
        String[] str = etFlightDate.getText().toString().split("-");
        return str[1] + str[2];
    }

    /**
     * Stores the whole form under the previous scale value, the scale being left, so it must run
     * before resetPreValueToCur or a new recordPreValue. It then clears the form and resets the
     * scale view to the current code for readCacheCargoReceiveData to fill.
     */
    private void saveCacheCargoReceiveData() {
        CacheCargoReceive cacheCargoReceive = new CacheCargoReceive();
        scalesCodeCPView.saveCacheValue(cacheCargoReceive);
        containerCodeCPView.saveCacheValue(cacheCargoReceive);
        flightDestCPView.saveCacheValue(cacheCargoReceive);
        flightNoCPView.saveCacheValue(cacheCargoReceive);
        awbCpView.saveCacheValue(cacheCargoReceive);

        cacheCargoReceive.setFlightDate(getStrFromView(etFlightDate));
        // setBulkDisable receives isEnabled, and readCacheCargoReceiveData passes isBulkDisable
        // back to setEnabled, so the stored value is the enabled state.
        cacheCargoReceive.setBulkDisable(cbBulkProperty.isEnabled());
        cacheCargoReceive.setBulkSelect(cbBulkProperty.isChecked());
        cacheCargoReceive.setSpEmailType(spEmailType.getSelectedItemPosition());
        cacheCargoReceive.setIsSan(sanbox.isChecked());
        this.cargoReceiveDataMap.put(scalesCodeCPView.getPreValue(),
                cacheCargoReceive);

        resetContainerToEmpty("");
        resetScalesInfo(scalesCodeCPView.getCurValue());
    }

    /**
     * Looks up the cache by the current scale. A hit restores every view, the date, both boxes and
     * the spinner, starts a scale lookup so scaleDeviceResponse matches, and returns true; a miss
     * returns false. An already valid scale's form is cleared first either way, and the entry
     * stays in the map.
     */
    private boolean readCacheCargoReceiveData() {
        boolean flag = false;
        if (scalesCodeCPView.isValid()) {
            resetContainerToEmpty("");
        }
        CacheCargoReceive cacheCargoReceive = cargoReceiveDataMap
                .get(scalesCodeCPView.getCurValue());
        if (cacheCargoReceive != null) {
            scalesCodeCPView.readCacheValue(cacheCargoReceive);
            containerCodeCPView.readCacheValue(cacheCargoReceive);
            flightDestCPView.readCacheValue(cacheCargoReceive);
            flightNoCPView.readCacheValue(cacheCargoReceive);
            awbCpView.readCacheValue(cacheCargoReceive);

            etFlightDate.setText(cacheCargoReceive.getFlightDate());
            sanbox.setChecked(cacheCargoReceive.getIsSan());
            cbBulkProperty.setChecked(cacheCargoReceive.isBulkSelect());
            cbBulkProperty.setEnabled(cacheCargoReceive.isBulkDisable());
            spEmailType.setSelection(cacheCargoReceive.getSpEmailType());
            flag = true;

            pushAndStartHandle(new ScaleCodeHandleNet());
        }

        return flag;
    }

    protected void resetScalesInfo(String str) {
        scalesCodeCPView.resetScalesInfo(str);
    }

    /**
     * Clears the form and then writes str into the container field; every caller here passes an
     * empty string.
     */
    public void resetContainerToEmpty(String str) {
        resetContainerToEmptyForQuery();
        etContainerCode.setText(str);
    }

    /**
     * Also unchecks bulk mode and re-enables the bulk property box, so any reset returns to a
     * real-container form; changeToSan is the bulk-mode counterpart.
     */
    private void resetContainerToEmptyForQuery() {
        containerCodeCPView.resetShowTotalsInfo();
        flightDestCPView.resetFlightDestInfo();
        flightNoCPView.resetFlightNoInfo();
        awbCpView.resetAwbInfo();

        initFlightDate();
        cbBulkProperty.setChecked(false);
        cbBulkProperty.setEnabled(true);
        containerCodeCPView.resetCargoContainerResponse();
        sanbox.setChecked(false);
    }

    protected final class RemoveContainerCodeListener implements
            DialogInterface.OnClickListener {
        String containerCode = "";

        public RemoveContainerCodeListener(String code) {
            this.containerCode = code;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // containerCode holds the code given at construction; the only call site passes "", so
            // the field ends empty.
            resetContainerToEmpty(containerCode);
        }
    }

    /**
     * Handed to the print utility; a message with what 1 clears the form and any other code is
     * ignored.
     */
    class ZebraPrintState extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    resetContainerToEmpty("");
                    break;
            }
        }
    }

    /**
     * Builds the label from the print copy made in postReceive. Urgent when any PST entry number
     * ends in 01 or 02; bulk when the container is not CAR and its bulk flag is set. Both give
     * "URG/散", one gives "URG" or "散", neither gives an empty remark.
     */
    private QRCodePrintMode preparePrint(CargoReceive cargoReceive) {
        boolean includeUrg = false;
        for (CargoContainer c : cargoReceive.getDetails()) {
            String awbNo = c.getAwbNo();
            // A number shorter than two characters would make substring throw; numbers generated
            // in parseGetWeightJson end in the two-digit mail type code.
            String last2No = awbNo.substring(awbNo.length() - 2);
            if ((last2No.equals("01") || last2No.equals("02")) && c.getAwbPrefix().equals("PST")) {
                includeUrg = true;
                break;
            }
        }
        String flightDate = cargoReceive.getFlightDate();
        String flightNo = cargoReceive.getFlightNO();
        String flightDest = cargoReceive.getFlightDest();
        String containerCode = cargoReceive.getContainerCode();
        // Department and departure city come from the logged-in user held by the application.
        String department = PdaApplication.pdaApp.user.getDepartment();
        String remark = "";
        if (includeUrg) {
            if (!containerCodeCPView.getContainerType().equalsIgnoreCase("CAR") && containerCodeCPView.getFirstContainerIsBulk()) {
                remark = "URG/散";
            } else {
                remark = "URG";
            }
        } else if (!containerCodeCPView.getContainerType().equalsIgnoreCase("CAR") && containerCodeCPView.getFirstContainerIsBulk()) {
            remark = "散";
        }

        QRCodePrintMode qrCodePrintMode = new QRCodePrintMode();
        qrCodePrintMode.setFlightNo(flightNo);
        qrCodePrintMode.setFlightDate(flightDate);
        qrCodePrintMode.setFlightDest(flightDest);
        qrCodePrintMode.setTotalPiece(cargoReceive.getPiece() + "");
        qrCodePrintMode.setTotalWeight(cargoReceive.getWeight() + "");
        qrCodePrintMode.setContainerCode(containerCode);
        qrCodePrintMode.setDepartment(department);
        qrCodePrintMode.setCargoIds(CargoReceiveUtils.getCargoIdStr(cargoReceive.getDetails()));
        qrCodePrintMode.setRemark(remark);
        qrCodePrintMode.setCargoIds(CargoReceiveUtils.getCargoIdStr(cargoReceive.getDetails()));
        qrCodePrintMode.setFlightDep(PdaApplication.pdaApp.user.getCity());
        qrCodePrintMode.setDetails(cargoReceive.getDetails());

        String cargoAndMailWeight = CargoReceiveUtils.getCargoAndMailWeight(cargoReceive
                .getDetails());
        // The helper's text is split on '$' into cargo weight and mail weight, so it must contain
        // that separator; the whole string is stored as well.
        String[] temps = cargoAndMailWeight.split("\\$");
        qrCodePrintMode.setCargoAndMailWeight(cargoAndMailWeight);
        qrCodePrintMode.setCargoWeight(temps[0]);
        qrCodePrintMode.setMailWeight(temps[1]);
        // Set from the last receive response; empty if that response lacked latestDepTime.
        qrCodePrintMode.setFlightPlanOnDate(flightPlanDepTime);

        return qrCodePrintMode;
    }

    /**
     * Needs scaleDeviceResponse from a scale lookup: a blank printer IP or port "0" shows an error
     * and prints nothing. Otherwise the page "CR003", button "004", operator, device and scale are
     * added before the print utility runs.
     */
    private void print(QRCodePrintMode printModel) {
        if (DataCheckUtil.isNullOrBlank(scaleDeviceResponse.getPrinterIP()) || scaleDeviceResponse.getPrinterPort().equals("0")) {
            ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.err_print_add).toString());
        } else {
            printModel.setTcpAddress(scaleDeviceResponse.getPrinterIP());
            printModel.setPort(scaleDeviceResponse.getPrinterPort());
            printModel.setPrinterEquCode(scaleDeviceResponse.getPrinterEquCode());
            printModel.setPageName("CR003");
            printModel.setButtonName("004");
            printModel.setPdaid(pdaId);
            printModel.setVersion(version);
            printModel.setOperID(userId);
            printModel.setScaleCode(scalesCodeCPView.getCurValue());
            printModel.setOpTime(new Date());
            LogUtil.v("邮件打印", printModel.toString());
            // ZebraPrintState clears the form when the utility reports 1.
            ZebraQRPrintUtil.printQrAndRecordLogAndPrintState(NewEmailReceiveActivity.this, printModel, new NewEmailReceiveActivity.ZebraPrintState());
        }
    }

    /**
     * Last step of a receive: looks up the destination's city name, then prints. A failed lookup
     * resets the destination and prints nothing.
     */
    private final class FlightDestHandleNet extends HandleNet {
        public void request() {
            queryFlightDest();
        }

        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
            super.responseError(code, response, tag, pos, data);
            flightDestCPView.resetFlightDestInfo();
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            String city = null;
            try {
                // Without a data string, city stays null, the stack trace is printed and the label
                // still prints.
                city = response.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses cargoReceiveForPrint from the latest postReceive, which parseReceiveJson has
            // already updated with the returned container code.
            printModel = preparePrint(cargoReceiveForPrint);
            printModel.setFlightDestChn(city);
            print(printModel);
        }
    }

    private final class ScalePeelHandleNet extends HandleNet {
        public void request() {
            postPeeling();
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            ToastUtils.showToastMessage(getApplicationContext(), "去皮成功");
        }
    }

    private final class ScaleGetWeightHandleNet extends HandleNet {
        public void request() {
            queryGetWeight();
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            parseGetWeightJson(response);
        }
    }

    /**
     * Save step: postReceive validates and posts; success parses the answer and pushes the label
     * step.
     */
    private final class ReceiveHandleNet extends HandleNet {
        public void request() {
            postReceive();
        }

        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
            super.responseError(code, response, tag, pos, data);
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            parseReceiveJson(response);
            // FlightDestHandleNet is only pushed here, without a start call.
            pushHandle(new FlightDestHandleNet());
        }
    }

    private final class FlightNoHandleNet extends HandleNet {
        public void request() {
            queryFlightNo();
        }

        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
            super.responseError(code, response, tag, pos, data);
            // A failed flight check empties the destination dropdown so no old legs remain
            // selectable.
            flightDestCPView.setAdapter(null);
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            parseFlightNoJson(response);
        }
    }

    private final class ContainerCodeReleaseHandleNet extends HandleNet {
        public void request() {
            postContainerRelease();
        }

        /**
         * Every release failure except the two listed messages opens forced release for the same
         * container with request code FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE. getIntent() is
         * reused, so this activity's own extras go along.
         */
        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
            super.responseError(code, response, tag, pos, data);
            //释放失败，跳转至强制释放页面
            if (!NetworkImpl
                    .getErrorMsg(response.toString()).contains("找不到目标容器，无法释放")
                    && !NetworkImpl
                    .getErrorMsg(response.toString()).contains("该货卡不在当前城市")) {
                // The field is marked as typed and refocused before the forced release screen
                // opens.
                containerCodeCPView.setInput(true);
                setFocusWithDelay(etContainerCode);
                Intent intent = getIntent();
                intent.setClass(getApplicationContext(), ForcedContainerReleaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("forced_to_release_container", etContainerCode.getText().toString());
                bundle.putString("page_name", "CR003");
                bundle.putString("btn_name", "003");
                intent.putExtras(bundle);
                startActivityForResult(intent, FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);
            }
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            showToast("释放成功");
            // The container is looked up again so parseContainerJson loads it as the server now
            // reports it.
            pushAndStartHandle(new ContainerCodeHandleNet());
        }
    }

    /**
     * Scale lookup used by scans, focus loss, the buttons and cache restores.
     */
    private final class ScaleCodeHandleNet extends HandleNet {
        public void request() {
            queryScalesCode();
        }

        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
            super.responseError(code, response, tag, pos, data);
        }

        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            // Stores the device data used by taring, direct reads and printing, marks the scale
            // valid and moves focus away from the scale field.
            scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
            scalesCodeCPView.setValid(true);
            setFocusToTextView();
        }
    }

    /**
     * Bulk mode: box checked and locked. No container response: left unchanged. CAR: checked and
     * locked. Other containers: checked to match the container's bulk flag, and locked when it
     * departs from a city other than userCity or is already uploaded, otherwise editable.
     */
    private void setCbBulkProperty() {
        if (sanbox.isChecked()) {
            cbBulkProperty.setChecked(true);
            cbBulkProperty.setEnabled(false);
        } else {
            if (containerCodeCPView.getCargoContainerResponse() != null) {
                if (containerCodeCPView.getContainerType().equals("CAR")) {
                    cbBulkProperty.setChecked(true);
                    cbBulkProperty.setEnabled(false);
                } else {
                    if (containerCodeCPView.getFirstContainerIsBulk()) {
                        cbBulkProperty.setChecked(true);
                    } else {
                        cbBulkProperty.setChecked(false);
                    }

                    if (!containerCodeCPView.getFirstContainerFlightDep().equals(userCity)) {
                        cbBulkProperty.setEnabled(false);
                    } else {
                        if (containerCodeCPView.isUpLoad()) {
                            cbBulkProperty.setEnabled(false);
                        } else {
                            cbBulkProperty.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any entry was created here and not yet received; bulk-mode flight changes ask for
     * confirmation only then.
     */
    public boolean isUnFinish() {
        for (CargoContainer temp : containerCodeCPView.getFirstCargoInfo()) {
            if (!temp.isFromServer()) {
                return true;
            }
        }
        return false;
    }

    private void alertToContainer() {
        boolean hasUnreceived = false;
        for (CargoContainer temp : containerCodeCPView.getFirstCargoInfo()) {
            if (temp.getCargoId() == 0) {
                hasUnreceived = true;
                break;
            }
        }

        if (containerCodeCPView.isCurValueNull() || !hasUnreceived) {
            resetContainerToEmpty("");
            etContainerCode.setEnabled(true);
        } else {
            DialogUtil.showSimpleConfirmDialogYesAndNo(
                    NewEmailReceiveActivity.this,
                    getText(R.string.confirm_container_change_not_receive)
                            .toString().replace("{1}",
                            etContainerCode.getText().toString()),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            resetContainerToEmpty("");
                            etContainerCode.setEnabled(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            sanbox.setChecked(true);
                        }
                    });
        }
    }

    /**
     * flag is the checkbox state after the click. Either direction resets the form through
     * changeToSan: for 散货 bulk is forced on and locked; otherwise bulk is free and the container
     * is left invalid until one is entered. When unreceived entries exist the user must confirm,
     * and cancel restores the previous state.
     */
    private void AlertToSan(final boolean flag) {
        boolean hasUnreceived = false;
        for (CargoContainer temp : containerCodeCPView.getFirstCargoInfo()) {
            if (temp.getCargoId() == 0) {
                hasUnreceived = true;
                break;
            }
        }
        // No confirmation when the container is not valid or nothing is waiting to be received (no
        // entry with cargoId 0).
        if (!containerCodeCPView.isValid() || !hasUnreceived) {
            changeToSan();
            if (flag) {
                cbBulkProperty.setChecked(true);
                cbBulkProperty.setEnabled(false);
            } else {
                // Leaving bulk mode makes the container invalid again, so a real container must be
                // entered before weighing or saving.
                containerCodeCPView.setValid(false);
                cbBulkProperty.setChecked(false);
                cbBulkProperty.setEnabled(true);
            }

        } else {
            DialogUtil.showSimpleConfirmDialogYesAndNo(
                    NewEmailReceiveActivity.this,
                    getString(R.string.confirm_container_change_not_receive)
                            .toString().replace("{1}",
                            etContainerCode.getText().toString()),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            changeToSan();
                            if (flag) {
                                cbBulkProperty.setChecked(true);
                                cbBulkProperty.setEnabled(false);
                            } else {
                                containerCodeCPView.setValid(false);
                                cbBulkProperty.setChecked(false);
                                cbBulkProperty.setEnabled(true);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (flag) {
                                sanbox.setChecked(false);
                                cbBulkProperty.setChecked(false);
                                cbBulkProperty.setEnabled(true);
                            } else {
                                sanbox.setChecked(true);
                                cbBulkProperty.setChecked(true);
                                cbBulkProperty.setEnabled(false);
                            }

                        }
                    });
        }
    }

    /**
     * Unlike resetContainerToEmptyForQuery, leaves the bulk box alone, treats the empty container
     * as valid and re-enables the buttons the weight check may have disabled.
     */
    private void changeToSan() {
        containerCodeCPView.resetCargoContainerResponse();
        flightDestCPView.resetFlightDestInfo();
        flightNoCPView.resetFlightNoInfo();
        awbCpView.resetAwbInfo();

        initFlightDate();
        etContainerCode.setText("");
        containerCodeCPView.setValid(true);
        cbBulkProperty.setEnabled(false);
        cbBulkProperty.setChecked(true);
        setFocus(tvShowTotalPiece);
        // Undoes any lock left by a failed container self-weight check.
        btnEnabledTrue();
    }

    private final class SanCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AlertToSan(sanbox.isChecked());
        }
    }

    /**
     * 创建虚拟容器
     */
    protected void createVirtualContainer() {
        // Only in bulk mode and only with a destination; asks for a virtual container for the
        // flight with PageType "4".
        if (sanbox.isChecked()) {
            //判断城市
            if (DataCheckUtil.isNullOrBlank(flightDestCPView.getCurValue())) {
                showToast("请输入到达站");
            } else {
                Map<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("FlightNo", getFlightNoFromView(etFlightNo));
                requestMap.put("FlightDate", getStrFromView(etFlightDate));
                requestMap.put("FlightDep", userCity);
                requestMap.put("FlightDest", flightDestCPView.getCurValue());
                requestMap.put("PageType", "4");
                get(Global.QUERY_VIRTUAL_CONTAINER_CODE_URL, requestMap);
            }

        }
    }

    private class QueryVirtualContainerHandleNet extends HandleNet {
        @Override
        public void request() {
            queryVirtualContainerCode();
        }

        @Override
        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
            parseContainerJson(response);
        }
    }

    private final class ContainerNetWeightHandleNet extends HandleNet {
        @Override
        public void request() {
            updateContainerNetWeight();
        }
    }

    /**
     * Disables weigh, save and review together; parseContainerJson calls it when the weight check
     * fails, and btnEnabledTrue or changeToSan turn them back on.
     */
    private void btnEnabledFalse() {
        this.isBtnEnabled = false;
        this.findViewById(R.id.btnGetWeight).setEnabled(false);
        this.findViewById(R.id.btn_save).setEnabled(false);
        this.findViewById(R.id.btReview).setEnabled(false);
    }

    private void btnEnabledTrue() {
        this.isBtnEnabled = true;
        this.findViewById(R.id.btnGetWeight).setEnabled(true);
        this.findViewById(R.id.btn_save).setEnabled(true);
        this.findViewById(R.id.btReview).setEnabled(true);
    }

    /**
     * Needs a valid container unless in bulk mode, and at least one entry. Opens the review screen
     * with request code 1000 and reuses this activity's intent, so its extras go along with the
     * container code and the entry list; onActivityResult takes the edited list back on result
     * 1001.
     */
    public void startReviewActivity() {
        if (!sanbox.isChecked() && !containerCodeCPView.isValid()) {
            ToastUtils.showToastMessage(getApplicationContext(), "预览时，需要输入容器号");
            setFocusWithDelay(etContainerCode);
        } else if (containerCodeCPView.getFirstCargoInfo().size() == 0) {
            ToastUtils.showToastMessage(this, "该容器为空或不在本站");
        } else {
            final Intent intent = this.getIntent();
            intent.putExtra("cargo+receive_container",
                    getStrFromView(etContainerCode));
            intent.putExtra("cargo_receive",
                    containerCodeCPView.getFirstCargoInfo());
            intent.setClass(this, EmailReceiverReviewActivity.class);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
