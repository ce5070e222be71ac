/*
 * Runs the receive screen as a queue of named steps. Buttons, focus changes and replies put step
 * names on stackReq through loseFocusAndNextUrl, pushUrl and pushAndNextUrl, and nextOpt runs
 * them. Each reply comes back through parseJson under its tag to the matching parse method.
 * Because stackReq is a stack, the step pushed last runs first. A failed check clears the stack,
 * and a confirm dialog takes the waiting steps off and puts them back only on yes. isBweight
 * decides where a scale reading goes, isUpLoadOk decides whether a label may print, and printModel
 * carries the label from the container lookup through the city name to the printer.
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
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.HttpUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ReceiveType;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.qrcode.QRCodeGenerateUtil;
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
import com.zaldara.pda.model.UpManifestRequest;
import com.zaldara.pda.model.depart.CheckManifestAndResFlightInfo;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoResponse;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.receive.QueryAwbResponse;
import com.zaldara.pda.model.receive.QueryReceivePCWT;
import com.zaldara.pda.model.receive.ReceiveShipmentResponse;
import com.zaldara.pda.model.scan.AwbScanEntity;
import com.zaldara.pda.model.scan.ContainerCodeScanEntity;
import com.zaldara.pda.model.scan.ScaleScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.service.ScaleOptService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent (PDA01) and direct-selling (PDA02) cargo receive, page CR001. The user's permission codes
 * pick the type: only PDA02 without PDA00/PDA01 gives direct receive. Per waybill: enter or scan
 * it, take its pieces, weigh, and the line is added to the container. Receive posts the new lines,
 * then the container is checked against the bookings, uploaded to the manifest and its label
 * printed. Each scale keeps its own form in the "AgentReceive"/"DirectReceive" cache.
 */
public class AgentAndDirectReceiveActivity extends CargoReceiveActivity {
    /**
     * Page name sent with the receive, manifest upload, release and label log requests, and passed
     * to UpdateContainerWeightActivity under DRAW_BACK_PN_001.
     */
    public static final String PAGE_NAME_CR001 = "CR001";
    /**
     * Tag of the direct scale's replies, given by BaseActivity's scale receiver.
     */
    private static final String DIRECT_SCALE_TAG = "IsDerect_Service";

    /**
     * Fixed in onCreate from the permission codes. It chooses the layout, the spinner items, the
     * waybill query and receive URLs, and the grade rule used on the label.
     */
    private String receiveType;
    /**
     * Its selected position is sent as agentOpType and is saved per scale in the cache. Position 0
     * is treated as the full receive in parseReceivePcWt.
     */
    private Spinner spReceiveType;
    /**
     * Form snapshots keyed by scale code, taken from CargoReceiveUtils for this receive type.
     * saveCacheCargoReceiveData writes under the old code, and emptying the scale field removes
     * that code's entry.
     */
    private Map<String, CacheCargoReceive> cargoReceiveDataMap;
    /**
     * The label in progress. It is created in parsePrintContainerJson, filled by
     * parseFlightDestJson and printTag, and set back to null after the printer reports success.
     * While it is non-null, queryFlightDest asks for the label's destination instead of the
     * form's.
     */
    private QRCodePrintMode printModel;
    /**
     * Set while a container self-weight reading is pending, so a direct scale reply goes to
     * parseGetWeight instead of adding a waybill line.
     */
    private boolean isBweight = false;
    /**
     * False after a failed manifest upload, so the label of that container is not printed.
     */
    private boolean isUpLoadOk = true;
    /**
     * Given to ZebraQRPrintUtil.printPhoto. It is created with the activity, so its print state
     * messages are handled on the main thread.
     */
    private final Handler printStateHandler = new ZebraPrintState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided before setContentView because the two types use different layouts, titles and
        // spinner arrays.
        receiveType = getReceiveTypeOfUser();
        int typeArray;
        if (ReceiveType.DIRECT_RECEIVE.equals(receiveType)) {
            setContentView(R.layout.cargo_receive_combine_direct);
            setMyTitle(R.string.receive_direct_title);
            typeArray = R.array.receive_direct_type;
        } else {
            setContentView(R.layout.cargo_receive_combine_agent);
            setMyTitle(R.string.receive_agent_title);
            typeArray = R.array.receive_agent_type;
        }
        // Fetched only after receiveType is known, since agent and direct receive keep separate
        // caches.
        cargoReceiveDataMap = CargoReceiveUtils.getCargoReceiveUtils().getCargoReceiveCache(receiveType);
        // Runs after the layout is set. setViewListener below uses base fields such as
        // etScalesCode and etFlightNo, so it must come after this call.
        initBase();

        spReceiveType = (Spinner) findViewById(R.id.spReceiveType);
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this, typeArray, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReceiveType.setAdapter(typeAdapter);

        setViewListener();
    }

    /**
     * Direct receive only for a user holding PDA02 but neither PDA00 nor PDA01; everyone else who
     * reaches this screen receives as agent.
     */
    private String getReceiveTypeOfUser() {
        String permission = PdaApplication.pdaApp.user.getPermission();
        boolean agent = false;
        boolean direct = false;
        // Codes are split on "/" and compared ignoring case, and a null permission counts as no
        // codes. Examples: "PDA02" gives direct; "PDA02/PDA01" and "pda00" give agent; no codes at
        // all also give agent.
        for (String code : (permission == null ? "" : permission).split("/")) {
            if (code.equalsIgnoreCase("PDA00") || code.equalsIgnoreCase("PDA01")) {
                agent = true;
            } else if (code.equalsIgnoreCase("PDA02")) {
                direct = true;
            }
        }
        return direct && !agent ? ReceiveType.DIRECT_RECEIVE : ReceiveType.AGENT_RECEIVE;
    }

    private void setViewListener() {
        etScalesCode.setOnFocusChangeListener(new ScalesCodeFocusChangeListener());
        etContainerCode.setOnFocusChangeListener(new ContainerCodeFocusChangeListener());
        etFlightNo.setOnFocusChangeListener(new FlightNoFocusChangeListener());
        // Tapping the piece total asks for the piece count again. It is queued with
        // containerCodePreList rather than the longer list that the other buttons use.
        ltvPiece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loseFocusAndNextUrl(ADD_PIECE_OPT, containerCodePreList);
            }
        });
        flightDestCPView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the flight number has focus, the first touch moves focus away so the
                // flight lookup fills the destinations, and the touch is consumed.
                if (getCurrentFocus() == etFlightNo) {
                    setFocusToTextView();
                    return true;
                }
                return false;
            }
        });
    }

    // ---------------------------------------------------------------- buttons (android:onClick)

    public void btnGetWeightOnclick(View view) {
        // Weighing is queued with containerAndScalesAndFlightNoPreList, as are peeling, release,
        // review, manual entry, receive and the container weight update; only piece entry and
        // printing use containerCodePreList.
        loseFocusAndNextUrl(Global.SCALE_GET_WEIGHT_URL, containerAndScalesAndFlightNoPreList);
    }

    public void btnPeelingClick(View view) {
        loseFocusAndNextUrl(Global.TARE_WEIGHT_SET_To_ZERO_URL, containerAndScalesAndFlightNoPreList);
    }

    public void btReleaseOnClick(View view) {
        // The release is followed by a fresh container lookup to show the emptied container.
        pushUrl(Global.CARGO_CONTAINER_URL);
        // The container lookup was pushed before the release, so on the stack the release sits
        // above it and runs first.
        loseFocusAndNextUrl(Global.CONTAINER_RELEASE_URL, containerAndScalesAndFlightNoPreList);
    }

    public void btReviewOnClick(View view) {
        loseFocusAndNextUrl(CONTAINER_REVIEW_OPT, containerAndScalesAndFlightNoPreList);
    }

    public void btManualOnClick(View view) {
        loseFocusAndNextUrl(ADD_AWB_DIALOG, containerAndScalesAndFlightNoPreList);
    }

    public void btnReceiveOnclick(View view) {
        // Agent and direct receive are queued under different URLs; postReceive makes the same
        // choice when it posts.
        if (ReceiveType.DIRECT_RECEIVE.equals(receiveType)) {
            loseFocusAndNextUrl(Global.CARGO_RECEIVE_DIRECT_URL, containerAndScalesAndFlightNoPreList);
        } else {
            loseFocusAndNextUrl(Global.CARGO_RECEIVE_AGENT_URL, containerAndScalesAndFlightNoPreList);
        }
    }

    public void btPrintOnClick(View view) {
        String containerCode = containerCodeCPView.getCurValue();
        // Printing needs a container code, and codes listed in Global.XNRQS are never printed. A
        // virtual container is looked up together with its flight (PrintVirtual); a real one is
        // looked up by code alone (Print).
        if (DataCheckUtil.isNullOrBlank(containerCode)) {
            showToast(getString(R.string.input_container_code));
        } else if (Global.XNRQS != null && Global.XNRQS.contains(containerCode)) {
            showToast(getString(R.string.xnrq_no_print));
        } else if ("1".equals(containerCodeCPView.getFirstContainer().getIsVirtual())) {
            // A print started by hand does not follow an upload, so the flag that a failed upload
            // may have cleared is set again.
            isUpLoadOk = true;
            loseFocusAndNextUrl(Global.CARGO_CONTAINER_URL + "|||PrintVirtual", containerCodePreList);
        } else {
            isUpLoadOk = true;
            loseFocusAndNextUrl(Global.CARGO_CONTAINER_URL + "|||Print", containerCodePreList);
        }
    }

    public void btnUpdateContainerWeightOnClick(View view) {
        loseFocusAndNextUrl(Global.UPDATE_CONTAINER_NET_WEIGHT_URL, containerAndScalesAndFlightNoPreList);
    }

    public void ibRemoveContainerCodeOnClick(View view) {
        // Removing a container that is set asks for confirmation first; an empty field is simply
        // cleared.
        if (!containerCodeCPView.isCurValueNull()) {
            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.confirm_container_remove), new RemoveContainerCodeListener(""), null);
        } else {
            resetContainerToEmpty("");
        }
    }

    public void etFlightDateOnClick(View view) {
        // The picked date comes back through onActivityResult, which then checks the flight again.
        openDataPicker(etFlightDate);
    }

    // ---------------------------------------------------------------- scans and results

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // Branches on the scan's value type. Scale and container scans record the old value before
        // writing the new one, so the change methods compare old and new values exactly as they do
        // after typing and leaving the field.
        if (scanEntity.getValueType().equalsIgnoreCase(ScanEntity.ERROR)) {
            ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase(ScanEntity.SCALE_CODE)) {
            scalesCodeCPView.recordPreValue();
            scalesCodeCPView.setValue(((ScaleScanEntity) scanEntity).getScaleCode());
            changeScalesCode();
        } else if (scanEntity.getValueType().equalsIgnoreCase(ScanEntity.CONTAINER_CODE)) {
            containerCodeCPView.recordPreValue();
            containerCodeCPView.setValue(((ContainerCodeScanEntity) scanEntity).getContainerCode());
            changeContainerCode();
        } else if (scanEntity.getValueType().equalsIgnoreCase(ScanEntity.AWB_NO)) {
            AwbScanEntity awbScanEntity = (AwbScanEntity) scanEntity;
            Message msg = new Message();
            msg.what = ADD_AWB_MSG;
            msg.obj = new String[]{awbScanEntity.getAwbPrefix(), awbScanEntity.getAwbNo()};
            // A waybill scan is sent through the handler as ADD_AWB_MSG with {prefix, number}, the
            // same message the manual dialog sends, so both reach inputAwbHandle.
            handler.sendMessage(msg);
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class reads every OK result as a date pick; a picked date asks the flight again.
        super.onActivityResult(requestCode, resultCode, data);
        // When a date is picked and a flight number is present, the flight is checked again,
        // because the same number on another date is another flight.
        if (resultCode == RESULT_OK && requestCode == Global.REQUEST_CODE_DATE_PICKER) {
            if (!flightNoCPView.isCurValueNull()) {
                loseFocusAndNextUrl(Global.CHECK_FLIGHT_NO_EXIST, containerAndScalesAndFlightNoPreList);
            }
        } else if ((requestCode == UPDATE_CONTAINER_WEIGHT_REQUEST_CODE && resultCode == UPDATE_CONTAINER_WEIGHT_RESULT_CODE)
                || (requestCode == FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE && resultCode == FORCED_TO_RELEASE_CONTAINER_RESULT_CODE)) {
            // Returning from the container weight screen or from a forced release reloads the
            // container so it shows its new state.
            pushAndNextUrl(Global.CARGO_CONTAINER_URL);
        }
    }

    /**
     * The direct scale answers through BaseActivity's receiver under its own tag; its reply has the
     * server's weight shape, so it is handed on under the weight URL it stands for.
     */
    @Override
    public void parseJson(int httpStatusCode, JSONObject jObj, String tag, int size, Object obj) throws JSONException {
        if (DIRECT_SCALE_TAG.equals(tag)) {
            // Example: a direct reading that arrives while isBweight is set is passed on as
            // SCALE_GET_WEIGHT_URL|||getWeight, the container-weight tag that getBweight also
            // uses; otherwise it is passed on as the plain weight URL for a waybill line. The flag
            // is then cleared, so the next reading is treated as a line by default.
            tag = isBweight ? Global.SCALE_GET_WEIGHT_URL + "|||getWeight" : Global.SCALE_GET_WEIGHT_URL;
            isBweight = false;
        } else if (tag.contains(Global.UP_LOAD_CARGO_RECEIVE)) {
            // After a failed upload the base class still runs the next step (the label): it is
            // printed only when the container is on the manifest.
            String text = jObj.toString();
            // A result of 1, or either of the already-on-manifest messages, keeps the label
            // allowed. Any other reply blocks it until a new receive or a manual print sets the
            // flag again.
            isUpLoadOk = jObj.optInt("result") == 1 || text.contains("该容器已上舱单") || text.contains("运单在舱单上");
        }
        super.parseJson(httpStatusCode, jObj, tag, size, obj);
    }

    /**
     * The label log reply (RECORD_PRINT_QRCODE_LOG_URL) carries the tag id; the label is printed
     * only once it is known.
     */
    @Override
    protected void handleResult(int code, JSONObject response, String Tag, int tag, Object obj) {
        super.handleResult(code, response, Tag, tag, obj);
        // Acts only on a successful log reply while a label is pending. Tag is the request's text
        // tag; tag is the int one.
        if (Tag != null && Tag.contains(Global.RECORD_PRINT_QRCODE_LOG_URL) && code == 200
                && response.optInt("result") == 1 && printModel != null) {
            QRCodePrintMode data = JsonUtil.getDataObjFromJson(response, QRCodePrintMode.class);
            if (data == null) {
                ToastUtils.showToastMessage(this, "挂牌打印没有得到有效的数据，不能打印。请重新打印");
            } else {
                // The tag id is set before the bitmap is drawn from printModel, so the printed
                // label includes it.
                printModel.setTagID(data.getTagID());
                ZebraQRPrintUtil.printPhoto(QRCodeGenerateUtil.generatePrintBitmap(this, printModel), this, printModel, printStateHandler);
            }
        }
    }

    // ---------------------------------------------------------------- focus listeners

    private final class ScalesCodeFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus records the current value as the baseline and selects the text. Losing
            // focus runs changeScalesCode, which compares against that baseline.
            if (hasFocus) {
                scalesCodeCPView.recordPreValue();
                scalesCodeCPView.setSelection();
            } else {
                changeScalesCode();
            }
        }
    }

    private final class ContainerCodeFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Same pattern as the scale field: the baseline is recorded on focus and
            // changeContainerCode runs on blur.
            if (hasFocus) {
                containerCodeCPView.recordPreValue();
                containerCodeCPView.setSelection();
            } else {
                changeContainerCode();
            }
        }
    }

    private final class FlightNoFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                flightNoCPView.recordPreValue();
                flightNoCPView.setSelection();
            } else if (!flightNoCPView.isCurValueNull()) {
                // A badly formed number keeps the user on the field and starts no lookup.
                if (!flightNoCPView.isFlightNo()) {
                    showToast("航班号格式不正确");
                    setFocusWithDelay(etFlightNo);
                } else if (!flightNoCPView.isPreEqCur() || flightNoCPView.getFlightExistResponse() == null) {
                    flightDestCPView.resetFlightDestInfo();
                    pushAndNextUrl(Global.CHECK_FLIGHT_NO_EXIST);
                } else {
                    nextOpt();
                }
            } else {
                // An empty flight number is allowed here and only resumes the queue.
                nextOpt();
            }
        }
    }

    /**
     * An emptied scale drops its cached form. A changed valid scale asks first, then keeps the
     * form under the old code and restores the one saved for the new code, or looks the new scale
     * up. Any step left waiting on the stack runs once nothing needs asking.
     */
    private void changeScalesCode() {
        if (scalesCodeCPView.isCurValueNull()) {
            // When the field is emptied, the scale part of the form is cleared only if a scale was
            // valid. The old scale's cached form is dropped, and the queued steps are abandoned
            // because they all need a scale.
            if (scalesCodeCPView.isValid()) {
                resetScalesInfo("");
            }
            if (!scalesCodeCPView.isPreValueNull()) {
                cargoReceiveDataMap.remove(scalesCodeCPView.getPreValue());
            }
            stackReq.clear();
        } else if (!scalesCodeCPView.isValid()) {
            // A code not yet looked up first restores any form cached under it, then queues the
            // scale lookup.
            if (readCacheCargoReceiveData()) {
                showToast("读取缓存信息成功");
            }
            pushAndNextUrl(Global.QUERY_SCALE_DEVICE_URL);
        } else if (!scalesCodeCPView.isPreValueNull() && !scalesCodeCPView.isPreEqCur()) {
            // The waiting steps are held aside while the dialog is open. Yes saves the current
            // form under the old code, restores the new code's form, puts the steps back and looks
            // the scale up. No makes the new code the baseline without a lookup and leaves the
            // held steps dropped.
            final Stack<String> waiting = takeWaitingSteps();
            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.confirm_scale_change), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveCacheCargoReceiveData();
                    if (readCacheCargoReceiveData()) {
                        showToast("读取缓存信息成功");
                    }
                    stackReq.addAll(waiting);
                    pushAndNextUrl(Global.QUERY_SCALE_DEVICE_URL);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scalesCodeCPView.resetPreValueToCur();
                }
            });
        } else {
            // The same valid scale needs nothing further, so the queue resumes.
            nextOpt();
        }
    }

    /**
     * An emptied container clears the container part of the form. A changed code is looked up; when
     * weighed lines not yet received would be dropped, the user confirms first.
     */
    private void changeContainerCode() {
        if (containerCodeCPView.isCurValueNull()) {
            // When the field is emptied, the container part of the form is reset only if a
            // container was valid; the queue then resumes.
            if (containerCodeCPView.isValid()) {
                resetContainerToEmpty("");
            }
            nextOpt();
        } else if (!containerCodeCPView.isValid() || !containerCodeCPView.isPreEqCur()) {
            // isMailChangeContainerCode decides whether to ask, and the old code fills {1} in the
            // message. No makes the new text the baseline without a lookup, and the held steps
            // stay dropped.
            if (containerCodeCPView.isMailChangeContainerCode()) {
                final Stack<String> waiting = takeWaitingSteps();
                DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.confirm_container_change_not_receive)
                        .replace("{1}", containerCodeCPView.preValue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stackReq.addAll(waiting);
                        pushAndNextUrl(Global.CARGO_CONTAINER_URL);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        containerCodeCPView.resetPreValueToCur();
                    }
                });
            } else {
                // A new code, or one not yet valid, is looked up straight away.
                pushAndNextUrl(Global.CARGO_CONTAINER_URL);
            }
        } else {
            nextOpt();
        }
    }

    /**
     * Takes the queued steps off the stack while a dialog waits, so no reply runs them meanwhile.
     */
    private Stack<String> takeWaitingSteps() {
        // Stack.addAll copies bottom to top, so putting the copy back with addAll restores the
        // original order. Clearing stackReq means a reply that arrives while the dialog is open
        // finds nothing to run.
        Stack<String> waiting = new Stack<String>();
        waiting.addAll(stackReq);
        stackReq.clear();
        return waiting;
    }

    // ---------------------------------------------------------------- cache per scale

    private void saveCacheCargoReceiveData() {
        // Snapshot of every part of the form for the scale being left.
        CacheCargoReceive cacheCargoReceive = new CacheCargoReceive();
        scalesCodeCPView.saveCacheValue(cacheCargoReceive);
        containerCodeCPView.saveCacheValue(cacheCargoReceive);
        flightDestCPView.saveCacheValue(cacheCargoReceive);
        flightNoCPView.saveCacheValue(cacheCargoReceive);
        awbCpView.saveCacheValue(cacheCargoReceive);
        cacheCargoReceive.setCurrentReceive(awbCpView.getCurrentReceiveContainer());
        cacheCargoReceive.setFlightDate(getStrFromView(etFlightDate));
        cacheCargoReceive.setBulkDisable(cbBulkProperty.isEnabled());
        cacheCargoReceive.setBulkSelect(cbBulkProperty.isChecked());
        cacheCargoReceive.setSpEmailType(spReceiveType.getSelectedItemPosition());
        // Keyed by getPreValue because the scale field already shows the new code; the old code is
        // the one this form belongs to.
        cargoReceiveDataMap.put(scalesCodeCPView.getPreValue(), cacheCargoReceive);

        // The form is emptied after saving so the new scale starts clean unless
        // readCacheCargoReceiveData then restores its own snapshot. resetScalesInfo keeps the new
        // code in the field.
        resetContainerToEmpty("");
        resetScalesInfo(scalesCodeCPView.getCurValue());
    }

    private boolean readCacheCargoReceiveData() {
        // Looks up the current code. A false result means nothing is cached and the form is left
        // untouched.
        CacheCargoReceive cache = cargoReceiveDataMap.get(scalesCodeCPView.getCurValue());
        if (cache == null) {
            return false;
        }
        scalesCodeCPView.readCacheValue(cache);
        containerCodeCPView.readCacheValue(cache);
        flightDestCPView.readCacheValue(cache);
        flightNoCPView.readCacheValue(cache);
        awbCpView.readCacheValue(cache);
        awbCpView.setCurrentReceiveContainer(cache.getCurrentReceive());
        etFlightDate.setText(cache.getFlightDate());
        cbBulkProperty.setChecked(cache.isBulkSelect());
        // Both the checked and the enabled state are restored, so a bulk box locked by a CAR
        // container stays locked.
        cbBulkProperty.setEnabled(cache.isBulkDisable());
        spReceiveType.setSelection(cache.getSpEmailType());
        return true;
    }

    // ---------------------------------------------------------------- abstract steps

    @Override
    protected void resetContainerToEmpty(String containerCode) {
        containerCodeCPView.resetShowTotalsInfo();
        flightDestCPView.resetFlightDestInfo();
        flightNoCPView.resetFlightNoInfo();
        flightNoCPView.setFlightExistResponse(null);
        awbCpView.resetAwbInfo();
        awbCpView.setQueryAwbResponse(null);
        initFlightDate();
        cbBulkProperty.setChecked(false);
        cbBulkProperty.setEnabled(true);
        containerCodeCPView.resetCargoContainerResponse();
        // The given code is written last, after every container-bound value has been cleared; the
        // callers in this class pass "".
        etContainerCode.setText(containerCode);
    }

    @Override
    protected void resetScalesInfo(String exceptScalesCode) {
        scalesCodeCPView.resetScalesInfo(exceptScalesCode);
    }

    @Override
    protected void changeVirtualContainer(String virtualContainer) {
        // The old code becomes the baseline before the virtual code is written, so the field reads
        // as changed.
        containerCodeCPView.recordPreValue();
        etContainerCode.setText(virtualContainer);
        // Looked up next, before any step queued after the virtual container.
        pushUrl(Global.CARGO_CONTAINER_URL);
    }

    @Override
    protected void getBweight() {
        ScaleDeviceResponse scale = scalesCodeCPView.getScaleDeviceResponse();
        // The flag must be set before scaleOpt, because the direct reading returns through
        // parseJson, which reads it to send the reply to parseGetWeight.
        if (isScaleDirectCon()) {
            isBweight = true;
            scaleOpt(scale, "RD");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // The server path needs no flag, because the |||getWeight tag itself marks the reply
            // as a container weight.
            params.put("devicecode", scalesCodeCPView.getCurValue());
            get(Global.SCALE_GET_WEIGHT_URL, Global.SCALE_GET_WEIGHT_URL + "|||getWeight", params, "容重获取中。。。");
        }
    }

    /**
     * A container weight above zero opens the self-weight screen with this container and scale.
     */
    @Override
    protected void parseGetWeight(JSONObject jObj) {
        try {
            // A reply without data or weight throws JSONException, which is only logged, so
            // nothing opens.
            double weight = jObj.getJSONObject("data").getDouble("weight");
            // Only a positive reading opens UpdateContainerWeightActivity. Returning with
            // UPDATE_CONTAINER_WEIGHT_RESULT_CODE reloads the container in onActivityResult.
            if (weight > 0) {
                Intent intent = new Intent(this, UpdateContainerWeightActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("container", containerCodeCPView.getCargoContainerResponse());
                bundle.putSerializable("scale", scalesCodeCPView.getCurValue());
                bundle.putSerializable("containerCode", containerCodeCPView.getCurValue());
                bundle.putSerializable("DRAW_BACK_PN_001", PAGE_NAME_CR001);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_CONTAINER_WEIGHT_REQUEST_CODE);
            } else {
                showToast("磅秤重量小于0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void queryShareCabinCarbinInfo() {
        // This screen splits no container across cabins; nothing queues CONTAINER_SHARECARBIN_URL.
    }

    @Override
    protected void parseShareCabinCarbinInfo(int httpStatusCode, JSONObject jObj, String tag, int size, Object obj) {
        // See queryShareCabinCarbinInfo.
    }

    @Override
    protected void parseSpaceAllocationErrAction(int httpStatusCode, JSONObject jObj, int result) {
        // No cabin allocation is posted from this screen.
    }

    @Override
    protected void queryScalesCode() {
        // An empty code stops the queue, since every later step needs the scale.
        if (scalesCodeCPView.isCurValueNull()) {
            showToast("请输入磅秤号");
            setFocusWithDelay(etScalesCode);
            stackReq.clear();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("DeviceCode", scalesCodeCPView.getCurValue());
            get(Global.QUERY_SCALE_DEVICE_URL, params);
        }
    }

    @Override
    protected void parseScaleJson(int httpStatusCode, JSONObject jObj, int result) {
        // The device data is kept on the view for scaleOpt and printTag, and recordPreValue then
        // makes the looked-up code the baseline for the next change.
        ScaleDeviceResponse scale = JsonUtil.getDataObjFromJson(jObj, ScaleDeviceResponse.class);
        scalesCodeCPView.setScaleDeviceResponse(scale);
        scalesCodeCPView.setValid(true);
        scalesCodeCPView.recordPreValue();
    }

    @Override
    protected void queryContainerCode() {
        // Same rule as the scale: with no code there is no lookup and no later step runs.
        if (containerCodeCPView.isCurValueNull()) {
            showToast(getString(R.string.input_container_code));
            setFocusWithDelay(etContainerCode);
            stackReq.clear();
        } else {
            String containerCode = containerCodeCPView.getCurValue();
            Map<String, String> params = new HashMap<String, String>();
            params.put("containercode", containerCode);
            get(Global.CARGO_CONTAINER_URL, params, "查询容器中。。。");
        }
    }

    /**
     * A container with mail is refused (cargo and mail are not mixed), so is a CAR holding cargo of
     * another city and a real container whose own weight is 20 kg or more off its standard. A
     * container on a manifest brings its flight, and its destination locks the destination.
     */
    @Override
    protected void parseContainerJson(int httpStatusCode, JSONObject jObj, int result) {
        CargoContainerResponse cargoContainer = JsonUtil.getDataObjFromJson(jObj, CargoContainerResponse.class);
        // A missing container stops everything queued, and the form keeps its old container.
        if (cargoContainer == null || cargoContainer.getFirstContainer() == null) {
            showToast("查询容器失败,请重新查询");
            stackReq.clear();
            return;
        }
        if (cargoContainer.getFirstCargoInfo() != null) {
            for (CargoContainer c : cargoContainer.getFirstCargoInfo()) {
                // Any line with prefix PST refuses the container, and refuseContainer also clears
                // it from the field.
                if ("PST".equalsIgnoreCase(c.getAwbPrefix())) {
                    refuseContainer("货邮不能混装.");
                    return;
                }
            }
        }
        // A CAR whose getOherCityHasCargo is "Y" is refused the same way.
        if ("CAR".equalsIgnoreCase(cargoContainer.getFirstContainer().getContainerType())
                && "Y".equals(cargoContainer.getFirstContainer().getOherCityHasCargo())) {
            refuseContainer("属于外站拖斗，本站不允许组装.");
            return;
        }
        if (!"1".equals(cargoContainer.getFirstContainer().getIsVirtual())
                && !DataCheckUtil.isNullOrBlank(cargoContainer.getFirstContainer().getNetWeight())) {
            // Only real containers with a recorded net weight are checked, and both limits are
            // inclusive. For example, a net weight of 290 against a standard of 270 differs by 20
            // and is refused, while 285 differs by 15 and passes. A refused code stays in the
            // field but is not made valid.
            double diff = Double.valueOf(cargoContainer.getFirstContainer().getNetWeight())
                    - cargoContainer.getFirstContainer().getStandardWeight();
            if (diff >= 20 || diff <= -20) {
                stackReq.clear();
                DialogUtil.showSimpleAlertDialog(this, containerCodeCPView.getCurValue() + "容器自重与标重误差超过20公斤，请校准", null);
                return;
            }
        }

        // Lines weighed here and not yet received stay with the form.
        ArrayList<CargoContainer> unReceived = new ArrayList<CargoContainer>();
        // Collected before the new response replaces the lines; otherwise lines weighed here but
        // not yet received would be lost.
        for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
            if (!c.isFromServer()) {
                unReceived.add(c);
            }
        }
        containerCodeCPView.setCargoContainerResponse(cargoContainer);
        containerCodeCPView.setValid(true);
        containerCodeCPView.recordPreValue();
        // Added back after the server's lines, so the container shows the server's lines plus the
        // local ones.
        for (CargoContainer c : unReceived) {
            containerCodeCPView.addCargoContainer(c);
        }

        setCbBulkProperty();
        // A container that already has a destination allows only that destination, and the list is
        // locked.
        if (!DataCheckUtil.isNullOrBlank(containerCodeCPView.getFirstContainerFlightDest())) {
            setDestAdapter(new String[]{containerCodeCPView.getFirstContainerFlightDest()});
            flightDestCPView.setEnabled(false);
        }
        // When the container is on a manifest, its flight and date replace whatever was typed.
        if (containerCodeCPView.isUpLoad()) {
            setFlightNo(containerCodeCPView.getFirstContainerFlightNo());
            etFlightDate.setText(containerCodeCPView.getFirstContainerFlightDate());
        }
        // Virtual containers are kept out of the autocomplete data.
        if (!"1".equals(cargoContainer.getFirstContainer().getIsVirtual())) {
            ContainerAutoCompleteUtil.updateContainerData(cargoContainer, true);
        }
    }

    /**
     * Clears the queued steps and the container response before emptying the field, so no stale
     * container is used afterwards.
     */
    private void refuseContainer(String msg) {
        showToast(msg);
        stackReq.clear();
        containerCodeCPView.resetCargoContainerResponse();
        etContainerCode.setText("");
    }

    /**
     * Bulk is forced on and locked for a CAR. Otherwise it follows the container, locked when the
     * container departs from another city or is on a manifest.
     */
    private void setCbBulkProperty() {
        if ("CAR".equalsIgnoreCase(containerCodeCPView.getContainerType())) {
            cbBulkProperty.setChecked(true);
            cbBulkProperty.setEnabled(false);
        } else {
            cbBulkProperty.setChecked(containerCodeCPView.getFirstContainerIsBulk());
            String dep = containerCodeCPView.getFirstContainerFlightDep();
            // Example: with user city CAN and a container departing PEK, the box shows the
            // container's value but is locked. A container departing CAN and not on a manifest
            // lets the user change it.
            cbBulkProperty.setEnabled((dep == null || dep.equals(userCity)) && !containerCodeCPView.isUpLoad());
        }
    }

    /**
     * Replaces the whole destination list; a one-item list is used to pin a container's
     * destination.
     */
    private void setDestAdapter(String[] dests) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dests);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        flightDestCPView.setAdapter(adapter);
    }

    @Override
    protected void queryVirtualContainerCode() {
        // A virtual container is found by flight, so a valid flight number and a destination must
        // be set; PageType "1" goes with every such lookup from this screen.
        if (!flightNoCPView.isFlightNo() || flightDestCPView.isCurValueNull()) {
            showToast(getString(R.string.please_input_flightInfo));
            setFocusWithDelay(etFlightNo);
            stackReq.clear();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("FlightNo", flightNoCPView.getFlightNo());
            params.put("FlightDate", getStrFlightDate());
            params.put("FlightDep", userCity);
            params.put("FlightDest", flightDestCPView.getCurValue());
            params.put("PageType", "1");
            get(Global.QUERY_VIRTUAL_CONTAINER_CODE_URL, params, getString(R.string.query_virtual_container_tip));
        }
    }

    /**
     * A virtual container is looked up with the flight it stands for, as the mail screen does.
     */
    @Override
    protected void queryVirtualContainerCodePrint() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("containercode", containerCodeCPView.getCurValue());
        params.put("FlightNO", flightNoCPView.getFlightNo());
        params.put("FlightDate", getStrFlightDate());
        params.put("FlightDep", userCity);
        params.put("FlightDest", flightDestCPView.getCurValue());
        get(Global.CARGO_CONTAINER_URL, Global.CARGO_CONTAINER_URL + "|||PrintVirtual", params, getString(R.string.please_wait));
    }

    @Override
    protected void queryAndPrintContainerCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("containercode", containerCodeCPView.getCurValue());
        get(Global.CARGO_CONTAINER_URL, Global.CARGO_CONTAINER_URL + "|||Print", params, getString(R.string.please_wait));
    }

    /**
     * Builds the label from the container as the server now holds it, then asks the destination's
     * city name, after which printTag prints it.
     */
    @Override
    protected void parsePrintContainerJson(int httpStatusCode, JSONObject jObj, int result) {
        CargoContainerResponse container = JsonUtil.getDataObjFromJson(jObj, CargoContainerResponse.class);
        // After a failed upload, or when no container came back, the label is dropped together
        // with any queued steps.
        if (!isUpLoadOk || container == null || container.getFirstContainer() == null) {
            stackReq.clear();
            return;
        }
        // A container without lines prints totals of 0 instead of failing.
        ArrayList<CargoContainer> details = container.getFirstCargoInfo() == null
                ? new ArrayList<CargoContainer>() : container.getFirstCargoInfo();
        // The container's own destination wins; the form's destination is used only when the
        // server has none.
        String dest = DataCheckUtil.isNullOrBlank(container.getFirstContainer().getFlightDest())
                ? flightDestCPView.getCurValue() : container.getFirstContainer().getFlightDest();

        printModel = new QRCodePrintMode();
        printModel.setContainerCode(containerCodeCPView.getCurValue());
        printModel.setFlightNo(flightNoCPView.getFlightNo());
        printModel.setFlightDate(getStrFlightDate());
        printModel.setFlightDep(userCity);
        printModel.setFlightDest(dest);
        // Both sums start from 0 over the server's lines, so lines weighed here but not yet
        // received do not appear on the label.
        printModel.setTotalPiece(CargoReceiveUtils.sumTotalPiece(0, details) + "");
        printModel.setTotalWeight(CargoReceiveUtils.sumTotalWeight(0, details) + "");
        printModel.setDepartment(PdaApplication.pdaApp.user.getDepartment());
        // Direct and agent labels use different grade rules, and the agent rule also depends on
        // the user's city.
        if (ReceiveType.DIRECT_RECEIVE.equals(receiveType)) {
            printModel.setGrade(CargoReceiveUtils.getDirstHighestGrade(details));
        } else {
            printModel.setGrade(CargoReceiveUtils.getHighestGrade(details, userCity));
        }
        // The non-null list is written back so getSpecialGood reads the same lines.
        container.setFirstCargoInfo(details);
        printModel.setRemark(CargoReceiveUtils.getSpecialGood(container));
        printModel.setCargoIds(CargoReceiveUtils.getCargoIdStr(details));
        printModel.setDetails(details);
        String cargoAndMailWeight = CargoReceiveUtils.getCargoAndMailWeight(details);
        // The weight text is the cargo and mail weights joined by "$"; for "120.5$30" the label
        // gets cargo 120.5 and mail 30.
        String[] temps = cargoAndMailWeight.split("\\$");
        printModel.setCargoAndMailWeight(cargoAndMailWeight);
        printModel.setCargoWeight(temps[0]);
        printModel.setMailWeight(temps[1]);
        if (container.getFlight() != null && container.getFlight().getLatestDepTime() != null) {
            printModel.setFlightPlanOnDate(container.getFlight().getLatestDepTime());
        }
        // The city lookup is queued; its reply, handled in parseFlightDestJson, fills the city
        // name and calls printTag.
        pushUrl(Global.CHECK_CITY_URL);
    }

    @Override
    protected void queryFlightDest() {
        // While a label is pending, the lookup uses the label's destination, which may differ from
        // the one in the form.
        String dest = printModel != null ? printModel.getFlightDest() : flightDestCPView.getCurValue();
        if (DataCheckUtil.isNullOrBlank(dest)) {
            showToast("请输入到达站");
            stackReq.clear();
        } else {
            QueryCnCityRequest check = new QueryCnCityRequest();
            check.setFlightDep(dest);
            check.build(getApplicationContext());
            // The same tonce is set on the request and passed to post.
            long tonce = System.currentTimeMillis();
            check.setTonce(tonce);
            post(Global.CHECK_CITY_URL, check, tonce);
        }
    }

    @Override
    protected void parseFlightDestJson(int httpStatusCode, JSONObject jObj, int result) {
        // Without a pending label the reply is ignored, so a city lookup on its own prints
        // nothing.
        if (printModel != null) {
            printModel.setFlightDestChn(jObj.optString("data"));
            printTag();
        }
    }

    /**
     * Prints through the printer recorded on the scale. The log request goes first; its reply
     * (handleResult) brings the tag id and starts the printer.
     */
    @Override
    protected void printTag() {
        String printerIP = scalesCodeCPView.getPrinterIP();
        String printerPort = scalesCodeCPView.getPrinterPort();
        // A printer needs an IP and a port other than "0". Without them nothing is logged or
        // printed, and printModel stays set.
        if (DataCheckUtil.isNullOrBlank(printerIP) || printerPort == null || printerPort.equals("0")) {
            ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.err_print_add));
            return;
        }
        printModel.setTcpAddress(printerIP);
        printModel.setPort(printerPort);
        printModel.setPrinterEquCode(scalesCodeCPView.getPrinterEquCode());
        printModel.setScaleCode(scalesCodeCPView.getCurValue());
        printModel.setPageName(PAGE_NAME_CR001);
        // Button codes on this page: 001 receive, 002 manifest upload, 003 release, 004 label.
        printModel.setButtonName("004");
        printModel.setPdaid(pdaId);
        printModel.setVersion(version);
        printModel.setOperID(userId);
        printModel.setOpTime(new Date());
        // Only the log request is sent here; handleResult prints once its reply brings the tag id.
        ZebraQRPrintUtil.RecordQRCodeLog(this, printModel);
    }

    private final class ZebraPrintState extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 clears the label; any other state keeps printModel and the form as
            // they are.
            if (msg.what == 1) {
                // Printed: the form starts clean for the next container.
                printModel = null;
                // Clearing the form after a successful print means the next container starts
                // empty.
                resetContainerToEmpty("");
            }
        }
    }

    @Override
    protected void queryFlightNo() {
        // An empty number stops the queue. The lookup uses the user's city as the departure.
        if (flightNoCPView.isCurValueNull()) {
            showToast("请输入航班号");
            setFocusWithDelay(etFlightNo);
            stackReq.clear();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("flightNo", getFlightNo());
            params.put("flightDate", getFlightDate());
            params.put("flightDep", userCity);
            get(Global.CHECK_FLIGHT_NO_EXIST, params);
        }
    }

    /**
     * The flight's segments ("CAN/PEK") fill the destination list; a destination locked by the
     * container must be one of them.
     */
    @Override
    protected void parseFlightNoJson(int httpStatusCode, JSONObject jObj, int result) {
        FlightExistResponse flight = JsonUtil.getDataObjFromJson(jObj, FlightExistResponse.class);
        // Stored even when null; a null response makes the focus listener look the number up again
        // next time.
        flightNoCPView.setFlightExistResponse(flight);
        flightNoCPView.recordPreValue();
        // A flight without a departure is left there, and the destinations are not touched.
        if (flight == null || flight.getDep() == null) {
            return;
        }
        // The bulk box follows the flight's shape unless a container has locked it.
        if (cbBulkProperty.isEnabled()) {
            cbBulkProperty.setChecked(flightNoCPView.getIsShapeType());
        }
        // Segments are split on "/", so "CAN/PEK" gives CAN and PEK.
        String[] dests = flightNoCPView.getFlightDest().split("\\/");
        // When the container has locked the destination, for example to PEK, the flight must list
        // PEK; otherwise the queue stops and the user must correct the number.
        if (!flightDestCPView.isEnabled()) {
            String destNow = flightDestCPView.getCurValue();
            boolean found = false;
            for (String d : dests) {
                if (d.equals(destNow)) {
                    found = true;
                }
            }
            if (!found) {
                showToast("当前航班航段与容器目的站不符");
                stackReq.clear();
                setFocusWithDelay(etFlightNo);
            }
        } else {
            setDestAdapter(dests);
        }
    }

    /**
     * Manual waybill entry: prefix and number, checked before the waybill is looked up.
     */
    @Override
    protected void getManualAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setTitle(R.string.manual);
        builder.setMessage(R.string.manual_tips);
        View view = LayoutInflater.from(this).inflate(R.layout.cargo_receive_combine_manual, null);
        builder.setView(view);
        final EditText etAwbPrefix = (EditText) view.findViewById(R.id.etAwbPrefix);
        final EditText etAwbNo = (EditText) view.findViewById(R.id.etAwbNo);
        // The prefix field starts with the default carrier code from resources.
        etAwbPrefix.setText(getString(R.string.default_carrier_code));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String prefix = etAwbPrefix.getText().toString().trim();
                String awbNo = etAwbNo.getText().toString().trim();
                // The prefix must be exactly 3 digits and the number must pass isValidAwbNo. A bad
                // entry only shows a toast, and the dialog closes without a lookup.
                if (prefix.length() != 3 || !StringUtil.isNumber(prefix) || !DataCheckUtil.isValidAwbNo(awbNo)) {
                    showToast(getString(R.string.awb_no_corror));
                } else {
                    // Sent like a scanned waybill, as ADD_AWB_MSG to inputAwbHandle.
                    Message msg = new Message();
                    msg.what = ADD_AWB_MSG;
                    msg.obj = new String[]{prefix, awbNo};
                    handler.sendMessage(msg);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * A waybill from the manual dialog or a scan (obj = {prefix, number}) is looked up: an agent
     * one among the shipments being received, a direct one among the pushed direct-selling ones.
     */
    @Override
    protected void inputAwbHandle(Message msg) {
        String[] awb = (String[]) msg.obj;
        // Waybill lines are weighed on the scale, so a valid scale is required first.
        if (!scalesCodeCPView.isValid()) {
            showToast("请先输入有效的磅秤号");
            setFocusWithDelay(etScalesCode);
            return;
        }
        // The previous waybill is cleared before the lookup, so a failed lookup leaves none
        // selected; the typed number stays on screen meanwhile.
        awbCpView.resetAwbInfo();
        awbCpView.setQueryAwbResponse(null);
        awbCpView.setAwbNoStr(awb[0] + "-" + awb[1]);
        Map<String, String> params = new HashMap<String, String>();
        params.put("awbPrefix", awb[0]);
        params.put("awbNo", awb[1]);
        params.put("flightDep", userCity);
        // Only the URL differs between the two receive types; the parameters are the same.
        if (ReceiveType.DIRECT_RECEIVE.equals(receiveType)) {
            get(Global.CARGO_RECEIVE_DIRECT_QUERY_AWB, params, getString(R.string.query_awb_info));
        } else {
            get(Global.QUERY_RECEIVING_SHIPMENT, params, getString(R.string.query_awb_info));
        }
    }

    @Override
    protected void parseReceiveShipmentJson(JSONObject jObj) {
        ReceiveShipmentResponse shipment = JsonUtil.getDataObjFromJson(jObj, ReceiveShipmentResponse.class);
        final List<QueryAwbResponse> list = shipment == null ? null : shipment.getListPdaCargo();
        // When none is found the waybill is cleared, and a single result is applied at once.
        // Several results are listed as prefix-number, destination and pieces/weight for the user
        // to pick one.
        if (list == null || list.size() == 0) {
            showToast(getString(R.string.no_query_awb_info));
            awbCpView.resetAwbInfo();
        } else if (list.size() == 1) {
            applyAwb(list.get(0));
        } else {
            String[] items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                QueryAwbResponse q = list.get(i);
                items[i] = q.getAwbPrefix() + "-" + q.getAwbNo() + " " + q.getDest() + " " + q.getPiece() + "/" + q.getWeight();
            }
            new AlertDialog.Builder(this, R.style.myDialog).setTitle(R.string.cargo_agent_select)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyAwb(list.get(which));
                        }
                    }).create().show();
        }
    }

    @Override
    protected void parseAwbJson(int httpStatusCode, JSONObject jObj, int result) {
        QueryAwbResponse awb = JsonUtil.getDataObjFromJson(jObj, QueryAwbResponse.class);
        // A reply without a waybill number counts as not found.
        if (awb == null || DataCheckUtil.isNullOrBlank(awb.getAwbNo())) {
            showToast(getString(R.string.no_query_awb_info));
            awbCpView.resetAwbInfo();
        } else {
            applyAwb(awb);
        }
    }

    /**
     * Shows the waybill and asks its pieces. A waybill for another destination than the previous
     * one is confirmed first; a bulk waybill already on a manifest is offered to come off it.
     */
    private void applyAwb(final QueryAwbResponse awb) {
        awbCpView.setQueryAwbResponse(awb);
        awbCpView.setAwbNoStr(awb.getAwbPrefix() + "-" + awb.getAwbNo());
        // An empty flight takes the waybill's flight. A flight date longer than 10 characters
        // keeps only its first 10, and the flight check is then queued.
        if (flightNoCPView.isCurValueNull() && !DataCheckUtil.isNullOrBlank(awb.getFlightNo())) {
            setFlightNo(awb.getFlightNo());
            if (!DataCheckUtil.isNullOrBlank(awb.getFlightDate())) {
                etFlightDate.setText(awb.getFlightDate().length() > 10 ? awb.getFlightDate().substring(0, 10) : awb.getFlightDate());
            }
            pushAndNextUrl(Global.CHECK_FLIGHT_NO_EXIST);
        }
        ArrayList<CargoContainer> lines = containerCodeCPView.getFirstCargoInfo();
        // The destination of the last line in the container is the one compared.
        String previousDest = lines.size() > 0 ? lines.get(lines.size() - 1).getDest() : null;
        // Compared ignoring case. With no earlier line, or an earlier line without a destination,
        // nothing is asked; choosing no drops the waybill.
        if (!DataCheckUtil.isNullOrBlank(previousDest) && !previousDest.equalsIgnoreCase(awb.getDest())) {
            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.awb_dest_different_from_previous_awb), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    askPieceOrOffManifest(awb);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    awbCpView.resetAwbInfo();
                    awbCpView.setQueryAwbResponse(null);
                }
            });
        } else {
            askPieceOrOffManifest(awb);
        }
    }

    private void askPieceOrOffManifest(QueryAwbResponse awb) {
        // A waybill already on a manifest must come off it before pieces are asked; otherwise the
        // piece step is queued.
        if (awb.isUpLoad()) {
            preBulkCargoOffManifestDialog();
        } else {
            pushAndNextUrl(ADD_PIECE_OPT);
        }
    }

    @Override
    protected void parsePreBulkCargoOffManifest(int httpStatusCode, JSONObject jObj, int result) {
        showToast(getString(R.string.cargo_off_manifest_success));
        // The local flag is cleared so asking again does not offer the removal a second time, and
        // then the piece step is queued.
        awbCpView.getQueryAwbResponse().setIsUpLoad(false);
        pushUrl(ADD_PIECE_OPT);
    }

    @Override
    protected void getPieceAlertDialog() {
        if (awbCpView.getQueryAwbResponse() == null) {
            showToast(getString(R.string.input_awb_first));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        // Back and outside touches do not close it; only the two buttons do.
        builder.setCancelable(false);
        builder.setTitle("修改件数");
        View view = LayoutInflater.from(this).inflate(R.layout.cargo_receive_combine_piece, null);
        builder.setView(view);
        final EditText etPiece = (EditText) view.findViewById(R.id.etPiece);
        // Prefilled with the waybill's piece count the first time, and later with the count
        // already entered.
        etPiece.setText(awbCpView.isPieceNull() ? String.valueOf(awbCpView.getQueryAwbResponse().getPiece()) : awbCpView.getStrPiece());
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = etPiece.getText().toString().trim();
                // Accepts 1 to 32767: "0" and "32768" are refused with a toast, while "12" goes on
                // as ADD_PIECE_MSG.
                if (!StringUtil.isNumber(text) || Integer.valueOf(text) <= 0 || Integer.valueOf(text) >= 32768) {
                    showToast("件数应大于0，且小于32768");
                } else {
                    Message msg = new Message();
                    msg.what = ADD_PIECE_MSG;
                    msg.obj = text;
                    handler.sendMessage(msg);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    protected void inputPieceHandle(Message msg) {
        awbCpView.setPiece((String) msg.obj);
        // A new count clears the weight and the weighed flag, so a reading taken for the old count
        // is never reused.
        awbCpView.setWeight("");
        awbCpView.isWeighted = false;
    }

    /**
     * Weighing needs, in order: a valid scale, a valid container not on a manifest, a valid flight
     * with its destination, a waybill and its pieces.
     */
    @Override
    protected void queryGetWeight() {
        // The checks run in order, and the first failure focuses its field; every failure ends at
        // the stackReq.clear below.
        if (!scalesCodeCPView.isValid()) {
            showToast("取重前，需要先输有效的磅秤");
            setFocusWithDelay(etScalesCode);
        } else if (!containerCodeCPView.isValid()) {
            showToast("取重前，需要先输有效容器");
            setFocusWithDelay(etContainerCode);
        } else if (!flightNoCPView.isFlightNo() || flightDestCPView.isCurValueNull()) {
            showToast(getString(R.string.please_input_flightInfo));
            setFocusWithDelay(etFlightNo);
        } else if (awbCpView.getQueryAwbResponse() == null) {
            showToast(getString(R.string.input_awb_first));
        } else if (awbCpView.isPieceNull()) {
            showToast("请先输入件数，再取重");
        } else if (isScaleDirectCon()) {
            // isBweight false sends the direct reading to a waybill line. Both weighing paths
            // return before the clear.
            isBweight = false;
            scaleOpt(scalesCodeCPView.getScaleDeviceResponse(), "RD");
            return;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("devicecode", scalesCodeCPView.getCurValue());
            get(Global.SCALE_GET_WEIGHT_URL, params);
            return;
        }
        stackReq.clear();
    }

    /**
     * A weight above zero becomes a line of the current waybill in the container; the same
     * waybill already in the container is confirmed first.
     */
    @Override
    protected void parseGetWeightJson(int httpStatusCode, JSONObject jObj, int result) {
        JSONObject data = jObj.optJSONObject("data");
        // Missing data or a missing weight counts as 0 and stops the queue.
        double weight = data == null ? 0 : data.optDouble("weight", 0);
        if (weight <= 0) {
            showToast("重量小于等于0，请重新取重");
            stackReq.clear();
            return;
        }
        QueryAwbResponse awb = awbCpView.getQueryAwbResponse();
        awbCpView.setWeight(weight);
        awbCpView.isWeighted = true;
        // The reading is also kept on the scale view.
        scalesCodeCPView.setTempWeight(weight);

        final CargoContainer line = new CargoContainer();
        line.setAwbPrefix(awb.getAwbPrefix());
        line.setAwbNo(awb.getAwbNo());
        line.setAwbPostfix(awb.getAwbPostfix());
        line.setDep(userCity);
        line.setDest(awb.getDest());
        line.setPiece(awbCpView.getIntPiece());
        line.setWeight(weight);
        line.setGrade(awb.getGrade());
        line.setPringGrade(awb.getGrade());
        line.setRemark(awb.getSpSign());
        line.setContainerCode(containerCodeCPView.getCurValue());
        // A cargo id of 0 marks the line as not yet received; getUnReceivedLines relies on it.
        line.setCargoId(0);

        boolean sameAwb = false;
        // The same waybill means the same prefix and number, ignoring case.
        for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
            if (line.getAwbPrefix().equalsIgnoreCase(c.getAwbPrefix()) && line.getAwbNo().equalsIgnoreCase(c.getAwbNo())) {
                sameAwb = true;
                break;
            }
        }
        if (sameAwb) {
            // On yes the line is added and the held steps resume. With no, both the line and the
            // held steps are dropped.
            final Stack<String> waiting = takeWaitingSteps();
            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.confirm_add_awb_when_same_awb_no_exist), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addLine(line);
                    stackReq.addAll(waiting);
                    nextOpt();
                }
            }, null);
        } else {
            addLine(line);
        }
    }

    private void addLine(CargoContainer line) {
        // The line becomes the waybill's current receive and is appended to the container.
        awbCpView.setCurrentReceiveContainer(line);
        containerCodeCPView.addCargoContainer(line);
        ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.get_weight_success));
    }

    /**
     * Direct scale (WIFI only, else the server reads it): ScaleOptService talks to the scale and
     * BaseActivity's receiver hands the reading back under DIRECT_SCALE_TAG.
     */
    private void scaleOpt(ScaleDeviceResponse scale, String optType) {
        // Without device data or its IP the operation stops, the flag is cleared and the queue is
        // dropped.
        if (scale == null || DataCheckUtil.isNullOrBlank(scale.getEquIP())) {
            showToast("未查询磅秤信息，请重新扫描");
            isBweight = false;
            stackReq.clear();
            return;
        }
        // Off WIFI the scale is not reached directly. A read (RD) falls back to the server weight,
        // tagged according to isBweight; any other type falls back to the server tare.
        if (!HttpUtil.GetNetworkType(this).equalsIgnoreCase("WIFI")) {
            if ("RD".equals(optType)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("devicecode", scalesCodeCPView.getCurValue());
                get(Global.SCALE_GET_WEIGHT_URL, isBweight ? Global.SCALE_GET_WEIGHT_URL + "|||getWeight" : Global.SCALE_GET_WEIGHT_URL,
                        params, "容重获取中。。。");
                // Cleared after use, so a later reading is treated as a waybill line by default.
                isBweight = false;
            } else {
                postTareToServer();
            }
            return;
        }
        // The progress bar is shown here; the service's reading comes back under DIRECT_SCALE_TAG
        // through parseJson.
        showProgressBar(true, getString(R.string.please_wait));
        ScaleOptRequest request = new ScaleOptRequest();
        request.setEquCode(scale.getEquCode());
        request.setEquIP(scale.getEquIP());
        request.setEquPort(scale.getEquPort());
        request.setType(optType);
        request.setSysEquCode(scale.getSysEquCode());
        Intent intent = new Intent(this, ScaleOptService.class);
        intent.putExtra("SCALE_OPT_REQUEST", request);
        intent.putExtra("SOURCE_ACTIVITY", this.getClass().getName());
        startService(intent);
    }

    @Override
    protected void postPeeling() {
        if (scalesCodeCPView.isCurValueNull()) {
            showToast("请输入磅秤号才能进行去皮");
            setFocusWithDelay(etScalesCode);
            stackReq.clear();
        } else if (isScaleDirectCon()) {
            scaleOpt(scalesCodeCPView.getScaleDeviceResponse(), "IN");
        } else {
            postTareToServer();
        }
    }

    private void postTareToServer() {
        ScaleOptRequest device = new ScaleOptRequest();
        device.setDeviceCode(scalesCodeCPView.getCurValue());
        device.build(getApplicationContext());
        long tonce = System.currentTimeMillis();
        // The tonce set on the request is also passed to post.
        device.setTonce(tonce);
        post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device, tonce);
    }

    @Override
    protected void parsePeelingJson(int httpStatusCode, JSONObject jObj, int result) {
        ToastUtils.showToastMessage(getApplicationContext(), "去皮成功");
    }

    @Override
    protected void postContainerRelease() {
        if (containerCodeCPView.isCurValueNull()) {
            showToast(getString(R.string.input_container_code));
            setFocusWithDelay(etContainerCode);
            stackReq.clear();
            return;
        }
        // Held steps, such as the container reload queued by the release button, come back only on
        // yes.
        final Stack<String> waiting = takeWaitingSteps();
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.confirm_release), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stackReq.addAll(waiting);
                ContainerRelease containerRelease = new ContainerRelease();
                containerRelease.setContainerCode(containerCodeCPView.getCurValue());
                containerRelease.setScaleCode(scalesCodeCPView.getCurValue());
                containerRelease.setPageName(PAGE_NAME_CR001);
                containerRelease.setButtonName("003");
                containerRelease.build(getApplicationContext());
                long tonce = System.currentTimeMillis();
                containerRelease.setTonce(tonce);
                post(Global.CONTAINER_RELEASE_URL, containerRelease, tonce);
            }
        }, null);
    }

    @Override
    protected void parseContainerReleaseJson(int httpStatusCode, JSONObject jObj, int result) {
        showToast("释放成功");
        // Marked invalid, so the form no longer treats it as a checked container until it is
        // looked up again.
        containerCodeCPView.setValid(false);
    }

    @Override
    protected void startReviewActivity() {
        // Review needs a looked-up container with at least one line. The lines, the code and the
        // receive type are passed to CargoReceiverReviewActivity.
        if (!containerCodeCPView.isValid()) {
            ToastUtils.showToastMessage(getApplicationContext(), "预览时，需要输入容器号");
            setFocusWithDelay(etContainerCode);
        } else if (containerCodeCPView.getFirstCargoInfo().size() == 0) {
            ToastUtils.showToastMessage(this, "该容器为空或不在本站");
        } else {
            Intent intent = new Intent(this, CargoReceiverReviewActivity.class);
            intent.putExtra(CARGO_RECEIVER_REVIEW_KEY, containerCodeCPView.getFirstCargoInfo());
            intent.putExtra(CARGO_RECEIVER_REVIEW_CONTAINER_CODE, containerCodeCPView.getCurValue());
            intent.putExtra(ReceiveType.RECEIVE_KEY, receiveType);
            startActivity(intent);
        }
    }

    /**
     * Checks the form before a receive: scale, container, flight, destination, the user's post
     * and at least one line weighed here.
     */
    private boolean checkReceive() {
        if (!scalesCodeCPView.isValid()) {
            showToast("保存时，磅秤号不能为空");
            setFocusWithDelay(etScalesCode);
        } else if (!containerCodeCPView.isValid()) {
            showToast("保存时，容器号不能为空");
            setFocusWithDelay(etContainerCode);
        } else if (containerCodeCPView.isUpLoad() && !flightNoCPView.getFlightNo().equalsIgnoreCase(containerCodeCPView.getFirstContainerFlightNo())) {
            showToast(getString(R.string.container_already_uploaded));
        } else if (!flightNoCPView.isFlightNo()) {
            showToast("航班号为空或不符合规则");
            setFocusWithDelay(etFlightNo);
        } else if (!DataCheckUtil.isCity(flightDestCPView.getCurValue())) {
            showToast("到达站校验失败，航班号可能不正确");
            setFocusWithDelay(etFlightNo);
        } else if (!checkDepartment(receiveType)) {
            showToast(getString(R.string.department_limit));
        } else if (getUnReceivedLines().size() == 0) {
            showToast("没有有效的运单可以收运");
        } else {
            return true;
        }
        // Every failure also drops the queued steps.
        stackReq.clear();
        return false;
    }

    private ArrayList<CargoContainer> getUnReceivedLines() {
        ArrayList<CargoContainer> lines = new ArrayList<CargoContainer>();
        for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
            // A line counts as new only if it did not come from the server and still has cargo id
            // 0.
            if (!c.isFromServer() && c.getCargoId() == 0) {
                lines.add(c);
            }
        }
        return lines;
    }

    /**
     * Direct receive first asks what the waybill has received so far (parseReceivePcWt).
     */
    @Override
    public void sumReceivePcWt() {
        if (!checkReceive()) {
            return;
        }
        // The waybill in the form is the one asked about. Without one, the first new line's
        // waybill is used and the postfix is sent empty.
        QueryAwbResponse awb = awbCpView.getQueryAwbResponse();
        CargoContainer line = getUnReceivedLines().get(0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("awbPrefix", awb != null ? awb.getAwbPrefix() : line.getAwbPrefix());
        params.put("awbNo", awb != null ? awb.getAwbNo() : line.getAwbNo());
        params.put("awbPostfix", awb != null && awb.getAwbPostfix() != null ? awb.getAwbPostfix() : "");
        get(Global.QUERY_RECEIVE_PC_WT_URL, params, getString(R.string.calculating_awb_sum));
    }

    /**
     * The pieces received so far plus the new ones may not exceed the waybill's pieces (with those
     * added to it); a full receive must reach them, else the user confirms.
     */
    @Override
    protected void parseReceivePcWt(int httpStatusCode, JSONObject jObj, int result) {
        QueryReceivePCWT received = JsonUtil.getDataObjFromJson(jObj, QueryReceivePCWT.class);
        QueryAwbResponse awb = awbCpView.getQueryAwbResponse();
        // Without the totals, or without a waybill in the form, the receive is posted unchecked.
        if (received == null || awb == null) {
            postReceive();
            return;
        }
        int newPiece = 0;
        // Only the new lines with the form's waybill number are counted.
        for (CargoContainer c : getUnReceivedLines()) {
            if (c.getAwbNo().equalsIgnoreCase(awb.getAwbNo())) {
                newPiece += c.getPiece();
            }
        }
        // Example: a waybill of 10 pieces with 2 added allows 12. 8 received plus 3 new makes 11,
        // which passes, but a full receive (position 0) asks first. 8 received plus 5 new makes
        // 13, which is refused.
        int allowed = awb.getPiece() + received.getAwbAddPC();
        int total = received.getPiece() + newPiece;
        if (total > allowed) {
            showToast("收运件数" + total + "超过运单件数" + allowed);
        } else if (spReceiveType.getSelectedItemPosition() == 0 && total < allowed) {
            DialogUtil.showSimpleConfirmDialogYesAndNo(this, getString(R.string.receive_type_full) + ": " + total + "/" + allowed
                    + "，" + getString(R.string.confirm_receive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    postReceive();
                }
            }, null);
        } else {
            postReceive();
        }
    }

    @Override
    protected void postReceive() {
        // Checked again because this is also reached from the confirm dialog and from the path
        // without totals.
        if (!checkReceive()) {
            return;
        }
        CargoReceive cargoReceive = new CargoReceive();
        cargoReceive.setContainerCode(containerCodeCPView.getCurValue());
        cargoReceive.setDeviceCode(scalesCodeCPView.getCurValue());
        cargoReceive.setScaleCode(scalesCodeCPView.getCurValue());
        cargoReceive.setFlightNO(flightNoCPView.getFlightNo());
        cargoReceive.setFlightDate(getStrFlightDate());
        cargoReceive.setFlightDep(userCity);
        cargoReceive.setFlightDest(flightDestCPView.getCurValue());
        cargoReceive.setAgentOpType(spReceiveType.getSelectedItemPosition());
        cargoReceive.setIsBulk(cbBulkProperty.isChecked() ? 1 : 0);
        cargoReceive.setIsSanHuo(0);
        cargoReceive.setDepartment(PdaApplication.pdaApp.user.getDepartment());
        // Only the new lines are sent as details.
        cargoReceive.setDetails(getUnReceivedLines());
        // Totals are read back from the total views through getIntFromView and getDoubleFromView,
        // so blank text gives 0.
        cargoReceive.setPiece(getIntFromView(tvShowTotalPiece));
        cargoReceive.setWeight(getDoubleFromView(tvShowTotalWeight));
        cargoReceive.build(getApplicationContext());
        cargoReceive.setPageName(PAGE_NAME_CR001);
        cargoReceive.setButtonName("001");
        long tonce = System.currentTimeMillis();
        cargoReceive.setTonce(tonce);
        // Same URL choice as btnReceiveOnclick.
        String url = ReceiveType.DIRECT_RECEIVE.equals(receiveType) ? Global.CARGO_RECEIVE_DIRECT_URL : Global.CARGO_RECEIVE_AGENT_URL;
        post(url, cargoReceive, getString(R.string.receiving), tonce);
    }

    /**
     * Received lines count as the server's. Then the container goes on: booking check, manifest
     * upload, label (each step queued here, run in that order by nextOpt).
     */
    @Override
    protected void parseReceiveJson(int httpStatusCode, JSONObject jObj, int result) {
        // Marking every line as the server's empties getUnReceivedLines, so the same lines cannot
        // be received twice.
        for (CargoContainer c : containerCodeCPView.getFirstCargoInfo()) {
            c.setFromServer(true);
        }
        containerCodeCPView.setFirstContainerIsBulk(cbBulkProperty.isChecked() ? 1 : 0);
        ToastUtils.showToastMessage(getApplicationContext(), "收运成功");
        awbCpView.resetAwbInfo();
        awbCpView.setQueryAwbResponse(null);
        // A new receive allows printing again until an upload fails.
        isUpLoadOk = true;
        // Pushed in reverse order: the stack runs the booking check first, then the upload, then
        // the print lookup.
        pushUrl(Global.CARGO_CONTAINER_URL + "|||Print");
        pushUrl(Global.UP_LOAD_CARGO_RECEIVE);
        pushUrl(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO);
    }

    /**
     * Waybills booked on another flight are listed; the upload goes on only if the user agrees.
     */
    @Override
    protected void parseManifestAndResFlightInfo(JSONObject jObj) {
        ManifestAndResFlightInfoResponse response = JsonUtil.getDataObjFromJson(jObj, ManifestAndResFlightInfoResponse.class);
        // When nothing is mismatched, no dialog is shown.
        if (response == null || response.getPdaAwbResModels() == null || response.getPdaAwbResModels().size() == 0) {
            return;
        }
        StringBuilder awbs = new StringBuilder();
        for (CheckManifestAndResFlightInfo info : response.getPdaAwbResModels()) {
            awbs.append(info.getAwbPrefix()).append("-").append(info.getAwbNo()).append("\n");
        }
        // The held steps are the upload and the print; choosing no drops both.
        final Stack<String> waiting = takeWaitingSteps();
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, awbs + getString(R.string.rule_flight_info_not_match), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stackReq.addAll(waiting);
                nextOpt();
            }
        }, null);
    }

    @Override
    protected void postManifestNet() {
        UpManifestRequest request = new UpManifestRequest();
        // Sends every line of the container, including those received earlier, not only the new
        // ones.
        request.setDetails(containerCodeCPView.getFirstCargoInfo());
        request.setContainerCode(containerCodeCPView.getCurValue());
        request.setDeviceCode(scalesCodeCPView.getCurValue());
        request.setScaleCode(scalesCodeCPView.getCurValue());
        request.setFlightNO(flightNoCPView.getFlightNo());
        request.setFlightDate(getStrFlightDate());
        request.setFlightDep(userCity);
        request.setFlightDest(flightDestCPView.getCurValue());
        // isContainer is false only for a virtual container.
        request.setIsContainer(!"1".equals(containerCodeCPView.getFirstContainer().getIsVirtual()));
        request.setIsBulk(cbBulkProperty.isChecked() ? 1 : 0);
        request.build(getApplicationContext());
        request.setPageName(PAGE_NAME_CR001);
        request.setButtonName("002");
        long tonce = System.currentTimeMillis();
        request.setTonce(tonce);
        post(Global.UP_LOAD_CARGO_RECEIVE, request, tonce);
    }

    /**
     * The server's cargo ids go onto the matching lines, so the label names them.
     */
    @Override
    protected void parseUpLoadJson(int httpStatusCode, JSONObject jObj, int result) {
        showToast(getString(R.string.upload_container_success));
        // Once the container is on the manifest, it takes the form's flight number.
        containerCodeCPView.getFirstContainer().setFlightNO(flightNoCPView.getFlightNo());
        List<CargoContainer> uploaded = JsonUtil.getDataObjFromJson(jObj, CargoContainer.class);
        if (uploaded != null) {
            for (CargoContainer line : containerCodeCPView.getFirstCargoInfo()) {
                for (CargoContainer u : uploaded) {
                    // Matched by number and prefix, ignoring case. If a waybill appears several
                    // times in the reply, its lines get the id of the last matching entry.
                    if (line.getAwbNo().equalsIgnoreCase(u.getAwbNo()) && line.getAwbPrefix().equalsIgnoreCase(u.getAwbPrefix())) {
                        line.setCargoId(u.getCargoId());
                    }
                }
            }
        }
    }

    /**
     * Already on the manifest: the label is printed again. Any other upload failure prints none.
     */
    @Override
    protected void parseHasUpLoadCargo(int httpStatusCode, JSONObject jObj, int result) {
        // Only a toast: parseJson has already kept isUpLoadOk true for this reply, so the queued
        // print step still runs.
        showToast("已上舱单，正在补打挂牌。。。");
    }

    @Override
    protected void setFocusToTextView() {
        // Moving focus to the piece total fires the blur listener of the field that had focus, for
        // example the flight check.
        setFocus(tvShowTotalPiece);
    }
}
