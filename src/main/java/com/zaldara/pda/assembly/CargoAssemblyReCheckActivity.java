/*
 * Drives a handheld screen for re-weighing a cargo container, uploading it to a flight manifest
 * and printing its tag: the operator gives a scale, a container and a flight, weighs, confirms the
 * assembly, uploads, then prints. Scale, container and flight are each looked up over the network
 * and cached in scaleDeviceResponse, hakCargoContainer and curFlightNo. The weigh and upload
 * buttons check each cache against its input field; on a mismatch they start the matching query
 * with an optType, and that query's success handler calls the button method again from the top.
 * Each network step runs through pushAndStartHandle with a HandleNet callback and starts the next
 * step from its responseSuccess. A weighing leaves reCheckInfo set, and the upload path sends it
 * after a successful manifest upload and before printing; a print-handler message with what equal
 * to 1 clears the screen.
 */
package com.zaldara.pda.assembly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.haikou.model.JBaseRequest;
import com.zaldara.pda.assembly.model.HakCargoInfo;
import com.zaldara.pda.assembly.model.HakCargoPiecePackContainer;
import com.zaldara.pda.assembly.model.HakCargoPiecesPack;
import com.zaldara.pda.assembly.model.HakConCodeAndDep;
import com.zaldara.pda.assembly.model.HakContainerCargoInfo;
import com.zaldara.pda.assembly.model.HakReCheckInfo;
import com.zaldara.pda.assembly.model.HakReCheckReq;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DataConverter;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.UpManifestRequest;
import com.zaldara.pda.model.depart.CheckManifestAndResFlightInfo;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoRequest;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoResponse;
import com.zaldara.pda.model.flight.FlightInfoResponse;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.recheck.CargoRecheckRequest;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CargoAssemblyReCheckActivity extends NewCommonActivity {
    /**
     * Tags passed as optType to queryContainerCode, queryScalesInfo and queryFlightNo. They tell
     * the query which button handler to call again once its data is loaded. optTypeNone only
     * loads; optTypeAssemblyDialog is not passed to any call shown here.
     */
    final private String optTypeUpload = "UpLoad";
    final private String optTypeReview = "Review";
    final private String optTypeNone = "None";
    final private String optTypeWeight = "weight";
    final private String optTypeAssemblyDialog = "AssemblyDialog";
    /**
     * Container loaded by the last successful queryContainerCode. Null means no container is
     * loaded. The button handlers treat it as stale when its container code differs, ignoring
     * case, from the text in etContainerCode.
     */
    private HakCargoPiecePackContainer hakCargoContainer;
    private ContainerAutoCompleteTextView etContainerCode;
    private EditText etFlightNo;

    private EditText etFlightDate;
    private Spinner spFlightDest;
    private ListView lsReceived;
    /**
     * Lists the waybill entries of the loaded container that are not yet assembled. A non-empty
     * list blocks the manifest upload.
     */
    CargoAssemblyReviewReCheckAdapter cargoAssemblyReviewReCheckAdapter;
    private EditText etScalesCode;
    /**
     * Scale record from the last successful queryScalesInfo. Besides the scale's address it holds
     * the printer IP, port and code that printTag uses, so with no scale loaded nothing can be
     * printed.
     */
    private ScaleDeviceResponse scaleDeviceResponse;
    /**
     * Placeholder first entry of the destination spinner. While it is selected, no real
     * destination has been chosen from a flight lookup or from the container's own flight.
     */
    private static final String spFlightDestStr = "目的站";
    private TextView tvShowTotalPiece;
    private TextView tvShowTotalWeight;
    /**
     * Flight number last accepted by queryFlightNo or taken from the container's flight record.
     * The buttons compare it with the field, ignoring case, to decide whether the flight must be
     * checked again. The default "CZ" is also what the field is reset to whenever a lookup fails
     * or the screen is cleared.
     */
    private String curFlightNo = "CZ";
    /**
     * Current destination spinner adapter. It is replaced rather than modified each time the list
     * of destinations changes.
     */
    private ArrayAdapter<String> adapter = null;
    /**
     * Result of the last weighing. It stays set until postCargoRecheck sends it after a manifest
     * upload, or until the screen is reset.
     */
    HakReCheckInfo reCheckInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hak_cargo_assembly_recheck);
        setMyTitle("组装复磅");

        // Scale code field. Leaving it triggers a scale lookup only when the text differs from the
        // cached scale; a blank field drops the cached scale.
        etScalesCode = (EditText) findViewById(R.id.etCScalesCode);
        etScalesCode.setTransformationMethod(new InputLowerToUpper());
        etScalesCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // A blank field clears the cache, so the next weighing asks for a scale code
                    // instead of using the old device.
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etScalesCode))) {
                        scaleDeviceResponse = null;
                    } else {
                        // Queries only when nothing is cached or the typed code differs, ignoring
                        // case, from the cached equCode. Leaving the field unchanged does not send
                        // a request each time.
                        if (scaleDeviceResponse == null) {
                            queryScalesInfo(getStrFromView(etScalesCode), optTypeNone);
                        } else if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
                            queryScalesInfo(getStrFromView(etScalesCode), optTypeNone);
                        }
                    }
                } else {
                    // When the field gains focus the cursor moves to the end of the existing text,
                    // so a scanned or typed suffix is added after it.
                    etScalesCode.setSelection(etScalesCode.length());
                }
            }
        });
        // Container field. It follows the same rule as the scale field: leaving it loads the
        // container only if the code changed, and a blank field resets the whole screen.
        etContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etContainerCode);
        etContainerCode.setTransformationMethod(new InputLowerToUpper());
        etContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                        // An empty container code clears everything tied to the previous
                        // container, including the flight, destination and pending weighing.
                        resetQueryContainerCode("");
                    } else {
                        // queryContainerCode itself resets the screen before loading, so
                        // re-entering the same code is skipped here to keep the loaded flight and
                        // list.
                        if (hakCargoContainer == null) {
                            queryContainerCode(getStrFromView(etContainerCode), optTypeNone);
                        } else if (!getStrFromView(etContainerCode).equalsIgnoreCase(hakCargoContainer.getContainerCode())) {
                            queryContainerCode(getStrFromView(etContainerCode), optTypeNone);
                        }
                    }
                } else {
                    etContainerCode.setSelection(etContainerCode.length());
                }
            }
        });
        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        // The flight date starts as today's date in yyyy-MM-dd form. resetQueryContainerCode sets
        // it back to today the same way.
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
        spFlightDest = (Spinner) findViewById(R.id.spFlightDest);
        // The touch listener may stop the spinner from opening, so that a pending flight number is
        // checked first; see FlightDestOnTouchListener.
        spFlightDest.setOnTouchListener(new FlightDestOnTouchListener());

        // Until a flight or container supplies destinations, the spinner holds only the
        // placeholder entry.
        List<String> destList = new ArrayList();
        destList.add(spFlightDestStr);
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, destList);
        //设置下拉列表显示的样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFlightDest.setAdapter(adapter);
        // Leaving the flight field with a non-blank number runs a flight lookup. The lookup either
        // fills the destination spinner or checks it against the container's locked destination.
        etFlightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {

                    // A blank flight number sends no request. getFlightNoFromView is used here and
                    // wherever the flight is compared, and getStrFromView where the raw text is
                    // sent.
                    if (!DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                        queryFlightNo(optTypeNone);
                    }

                } else {
                    etFlightNo.setSelection(etFlightNo.length());
                }
            }
        });
        // Totals show the loaded container's piece count and weight. A reset sets them to "0" and
        // "0.00".
        tvShowTotalPiece = (TextView) findViewById(R.id.tvShowTotalPiece);
        tvShowTotalWeight = (TextView) findViewById(R.id.tvShowTotalWeight);
        lsReceived = (ListView) findViewById(R.id.lsReceived);
        // The adapter starts with an empty list so getCount works before any container is loaded.
        // queryContainerCode later swaps in the container's own list.
        cargoAssemblyReviewReCheckAdapter = new CargoAssemblyReviewReCheckAdapter(getApplicationContext(), new ArrayList<HakCargoPiecesPack>());
        lsReceived.setAdapter(cargoAssemblyReviewReCheckAdapter);
    }

    /**
     * Dispatches a scan by its value type. A scale scan always reloads the scale. A container scan
     * reloads only when no container is loaded or the code differs, ignoring case. Any other type
     * shows an error toast.
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        //扫描管理
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
            queryScalesInfo(scanEntity.getScaleCode(), optTypeNone);
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            if (hakCargoContainer == null) {
                queryContainerCode(scanEntity.getContainerCode(), optTypeNone);
            } else {
                if (!scanEntity.getContainerCode().equalsIgnoreCase(hakCargoContainer.getContainerCode())) {
                    queryContainerCode(scanEntity.getContainerCode(), optTypeNone);
                }
            }
        } else {
            showToast(R.string.scan_str_err);
        }
    }

    /**
     * Checks its preconditions in a fixed order: scale, then container, then flight. Each missing
     * or stale one starts a query with optTypeWeight and returns; that query's success handler
     * calls this method again. Only when all three match their fields does it read the weight.
     * From the scale, the weight goes to the server, which returns the re-check figures shown in
     * showAllDialog.
     */
    public void btnWeightOnClick(View view) {
        // With no cached scale, a blank field only shows a toast; a filled field loads the scale
        // first.
        if (scaleDeviceResponse == null) {
            if (DataCheckUtil.isNullOrBlank(getStrFromView(etScalesCode))) {
                showToast("请输入有效的磅秤号");
                return;
            } else {
                queryScalesInfo(getStrFromView(etScalesCode), optTypeWeight);
                return;
            }
        } else if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
            queryScalesInfo(getStrFromView(etScalesCode), optTypeWeight);
            return;
        }
        // The container check follows the scale check, so by this point scaleDeviceResponse
        // matches the scale field.
        if (hakCargoContainer == null) {
            if (!DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                queryContainerCode(getStrFromView(etContainerCode), optTypeWeight);
                return;
            } else {
                showToast("界面上无容器，请先输入容器号！");
                return;
            }
        } else if (!getStrFromView(etContainerCode).equalsIgnoreCase(hakCargoContainer.getContainerCode())) {
            queryContainerCode(getStrFromView(etContainerCode), optTypeWeight);
            return;
        }
        // getSelectedItem is called without a null check here. The spinner adapter always has at
        // least one entry after onCreate.
        if (spFlightDestStr.equalsIgnoreCase(spFlightDest.getSelectedItem().toString())) {
            if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                showToast("请输入航班");
                return;
            } else if (!curFlightNo.equalsIgnoreCase(getFlightNoFromView(etFlightNo))) {
                queryFlightNo(optTypeWeight);
                return;
            }
            // With the placeholder still selected and the flight number already equal to
            // curFlightNo, the method returns here without weighing. The weighing continues only
            // once a real destination is selected.
            return;
        } else {
            // With a real destination selected, a changed flight number is checked again before
            // weighing, so the destination stays tied to a validated flight.
            if (!curFlightNo.equalsIgnoreCase(getFlightNoFromView(etFlightNo))) {
                queryFlightNo(optTypeWeight);
                return;
            } else if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                showToast("请输入航班");
                return;
            }
        }
        // First request: reads the gross weight from the scale. The path depends on whether the
        // scale is connected directly.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // When isScaleDirectCon() is true, the device's code, address, port and names from
                // the cached scale record go to scaleOpt with operation type "RD". Otherwise a GET
                // goes to the weight service with only the device code.
                if (isScaleDirectCon()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("deviceCode", getStrFromView(etScalesCode));
                    params.put("equCode", scaleDeviceResponse.getEquCode());
                    params.put("equIP", scaleDeviceResponse.getEquIP());
                    params.put("equPort", scaleDeviceResponse.getEquPort() + "");
                    params.put("equName", scaleDeviceResponse.getEquName());
                    params.put("optType", "RD");
                    params.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                    scaleOpt(params);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("devicecode", getStrFromView(etScalesCode));
                    get(Global.SCALE_GET_WEIGHT_URL, params);
                }

            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                try {
                    // Expects the reply to carry data.weight as a number. A missing key or a wrong
                    // type throws JSONException, which is only printed, so the screen shows
                    // nothing more.
                    final double getWeight = response.getJSONObject("data").getDouble("weight");
                    // A zero or negative weight is refused with a toast and no server request.
                    // Example: a reading of 0.0 stops here, while 512.5 goes on.
                    if (getWeight <= 0) {
                        showToast("重量小于或等于0，取重失败");
                    } else {
                        // Second request: sends the weight with the container, scale, bulk flag,
                        // flight and destination. The server works out the container weight,
                        // package weight and difference that the dialog shows.
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                HakReCheckReq hakReCheckReq = new HakReCheckReq();
                                hakReCheckReq.setDep(PdaApplication.pdaApp.user.getCity());
                                hakReCheckReq.setContainerCode(getStrFromView(etContainerCode));
                                hakReCheckReq.setDeviceNo(getStrFromView(etScalesCode));
                                hakReCheckReq.setIsBulk(hakCargoContainer.getIsBulk() + "");
                                // The double is turned into text by concatenation. Example: 512.5
                                // is sent as "512.5".
                                hakReCheckReq.setTotalWeight(getWeight + "");
                                hakReCheckReq.setFlightDate(getStrFromView(etFlightDate));
                                hakReCheckReq.setFlightNo(getStrFromView(etFlightNo));
                                hakReCheckReq.setDest(spFlightDest.getSelectedItem().toString());
                                JBaseRequest<HakReCheckReq> jBaseRequest = new JBaseRequest<>();
                                jBaseRequest.setBusinessData(hakReCheckReq);
                                post2J(Global.HAK_CARGO_PIECE_WEIGHT_URL, jBaseRequest, "请稍后...");
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos, data);

                                // The result is kept in reCheckInfo, so a later manifest upload
                                // can send it through postCargoRecheck even if the dialog is
                                // cancelled.
                                reCheckInfo = (HakReCheckInfo) JsonUtil.getDataObjFromJson(response, HakReCheckInfo.class);
                                showAllDialog(reCheckInfo);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a read-only list of figures from reCheckInfo and, when the operator confirms, creates
     * the container assembly on the server and reloads the container's totals. Cancel only closes
     * the dialog. The stored reCheckInfo stays in place either way.
     */
    private void showAllDialog(final HakReCheckInfo reCheckInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CargoAssemblyReCheckActivity.this);
        builder.setTitle("操作提示");
        String[] items;
        // The per-waybill layout is chosen when the server returns a cargo list whose first entry
        // is not a whole waybill. Any other reply, including a null list, uses the five-line
        // summary in the else branch.
        if (reCheckInfo.getCargoContainerAndResList() != null && !reCheckInfo.getCargoContainerAndResList().get(0).getIsWhole()) {
            // Two leading rows, for total weight and container weight, then one row per cargo
            // entry at index i + 2.
            items = new String[reCheckInfo.getCargoContainerAndResList().size() + 2];
            items[0] = "本次称重：" + reCheckInfo.getTotalWeight();
            items[1] = "容器自重：" + reCheckInfo.getContainerWeight();
            // w sums the weights of whole waybills. pIndex ends at the last entry that is not
            // whole; that entry's row receives the computed remainder.
            double w = 0;
            int pIndex = 0;
            for (int i = 0; i < reCheckInfo.getCargoContainerAndResList().size(); i++) {
                HakCargoInfo cargoInfo = reCheckInfo.getCargoContainerAndResList().get(i);
                if (cargoInfo.getIsWhole()) {
                    w += Double.valueOf(cargoInfo.getWeight());
                    items[i + 2] = cargoInfo.getAwbPrefix() + "-" + cargoInfo.getAwbNo() + ":" + cargoInfo.getWeight() + " 整票";
                } else {
                    // Rows of entries that are not whole are filled after the loop. Only the one
                    // at pIndex gets text there.
                    pIndex = i;
                }
            }
            HakCargoInfo cargoInfo = reCheckInfo.getCargoContainerAndResList().get(pIndex);
            // The partial waybill's weight is what remains after the container and the whole
            // waybills. Example: total 500, container 80, whole waybills 150 and 120 give 500 - 80
            // - 270 = 150.
            double d = Double.valueOf(reCheckInfo.getTotalWeight()) - Double.valueOf(reCheckInfo.getContainerWeight()) - w;
            // "#.00" always prints two decimals. Example: 150 prints as "150.00".
            DecimalFormat df = new DecimalFormat("#.00");
            items[pIndex + 2] = cargoInfo.getAwbPrefix() + "-" + cargoInfo.getAwbNo() + ":" + df.format(d) + " 部分";
        } else {
            // Summary layout: total weight, container weight, assembled weight, received weight
            // and difference, each taken as returned.
            items = new String[5];
            items[0] = "本次称重：" + reCheckInfo.getTotalWeight();
            items[1] = "容器自重：" + reCheckInfo.getContainerWeight();
            items[2] = "组装重量：" + reCheckInfo.getPackageWeight();
            items[3] = "收运重量：" + reCheckInfo.getReceiveWeight();
            items[4] = "误差：" + reCheckInfo.getWeightDiff();
        }
        // A null item listener means tapping a row does nothing; only the buttons act.
        builder.setItems(items, null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirm request repeats the weighing request's fields, using the weight
                // returned in reCheckInfo rather than a new reading.
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        HakReCheckReq hakReCheckReq = new HakReCheckReq();
                        hakReCheckReq.setDep(PdaApplication.pdaApp.user.getCity());
                        hakReCheckReq.setContainerCode(getStrFromView(etContainerCode));
                        hakReCheckReq.setDeviceNo(getStrFromView(etScalesCode));
                        hakReCheckReq.setIsBulk(hakCargoContainer.getIsBulk() + "");
                        hakReCheckReq.setTotalWeight(reCheckInfo.getTotalWeight() + "");
                        hakReCheckReq.setFlightDate(getStrFromView(etFlightDate));
                        hakReCheckReq.setFlightNo(getStrFromView(etFlightNo));
                        hakReCheckReq.setDest(spFlightDest.getSelectedItem().toString());
                        JBaseRequest<HakReCheckReq> jBaseRequest = new JBaseRequest<>();
                        jBaseRequest.setBusinessData(hakReCheckReq);
                        // The page name is the same in both cases. The button code sent depends on
                        // the same first-entry test that chose the dialog layout, so the server
                        // can tell the two cases apart.
                        if (reCheckInfo.getCargoContainerAndResList() != null && !reCheckInfo.getCargoContainerAndResList().get(0).getIsWhole()) {
                            jBaseRequest.setPageName("HK003");
                            jBaseRequest.setButtonName("001");
                        } else {
                            jBaseRequest.setPageName("HK003");
                            jBaseRequest.setButtonName("002");
                        }
                        post2J(Global.HAK_CREATE_CARGO_CONTAINER_BY_PIECE, jBaseRequest, "请稍后...");
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        // After the assembly is created the unassembled list is emptied at once.
                        // The container reload below then refreshes only the totals.
                        cargoAssemblyReviewReCheckAdapter.getHakCargoInfoList().clear();
                        cargoAssemblyReviewReCheckAdapter.notifyDataSetChanged();

                        // Third request: reloads the container by the code in the field to get
                        // updated piece and weight totals.
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                HakConCodeAndDep hakConCodeAndDep = new HakConCodeAndDep();
                                hakConCodeAndDep.setDep(PdaApplication.pdaApp.user.getCity());
                                hakConCodeAndDep.setContainerCode(getStrFromView(etContainerCode));
                                JBaseRequest<HakConCodeAndDep> jBaseRequest = new JBaseRequest<>();
                                jBaseRequest.setBusinessData(hakConCodeAndDep);
                                post2J(Global.HAK_QUERY_CARGO_PIECE_BY_CONTAINER_URL, jBaseRequest, "请稍后");
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos, data);
                                HakCargoPiecePackContainer cargoContainer = (HakCargoPiecePackContainer) JsonUtil
                                        .getDataObjFromJson(response, HakCargoPiecePackContainer.class);
                                if (cargoContainer == null) {
                                    showToast("未查询到容器的信息");
                                } else {
                                    // A virtual container resets the whole screen, just as on
                                    // first load.
                                    if (cargoContainer.getIsVirtual().equalsIgnoreCase("Y")) {
                                        showToast(cargoContainer.getContainerCode() + "虚拟容器，不符合组装条件，请使用实际容器号");
                                        resetQueryContainerCode("");
                                    } else {
                                        tvShowTotalPiece.setText(cargoContainer.getCargoContainerPiece() + "");
                                        tvShowTotalWeight.setText(cargoContainer.getCargoContainerWeight() + "");
                                        // Only the totals are copied into the cached container.
                                        // Its flight, bulk flag and code stay as they were, so the
                                        // later checks against the field still match.
                                        hakCargoContainer.setCargoContainerPiece(cargoContainer.getCargoContainerPiece());
                                        hakCargoContainer.setCargoContainerWeight(cargoContainer.getCargoContainerWeight());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        // The neutral button closes the dialog and sends nothing; reCheckInfo keeps the weighing
        // for a later upload.
        builder.setNeutralButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the date picker. The chosen date comes back through onActivityResult.
     */
    public void etFlightDateOnClick(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * Checks the typed flight against the flight service for the date in the field. How the result
     * is used depends on whether the destination spinner is locked to the container's destination.
     * A failed or empty lookup resets the flight field and curFlightNo to "CZ", so the buttons
     * will query again.
     */
    private void queryFlightNo(final String optType) {
        // A flight is checked only against a loaded container; otherwise the field is reset and no
        // request is sent.
        if (hakCargoContainer == null) {
            showToast("未查询到容器的信息");
            etFlightNo.setText("CZ");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("flightNo", getFlightNoFromView(etFlightNo));
                    params.put("flightDate", getStrFromView(etFlightDate));
                    get(Global.QUERY_FLIGHT_INFO_URL, params);
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                    etFlightNo.setText("CZ");
                    curFlightNo = "CZ";
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    List<FlightInfoResponse> flightInfoResponseList = (List<FlightInfoResponse>) JsonUtil
                            .getDataObjFromJson(response, FlightInfoResponse.class);
                    // A null list from getDataObjFromJson counts as no flight found.
                    if (flightInfoResponseList == null) {
                        showToast("未查询到航班信息");
                        etFlightNo.setText("CZ");
                        curFlightNo = "CZ";
                    } else {
                        // Collects the distinct destinations of the flight. Example: legs to
                        // destinations X, X and Y give [X, Y].
                        List<String> flightDestList = new ArrayList<>();
                        for (FlightInfoResponse infoResponse : flightInfoResponseList) {
                            if (!flightDestList.contains(infoResponse.getFlightDest()))
                                flightDestList.add(infoResponse.getFlightDest());
                        }
                        // A disabled spinner means the container's own flight fixed the
                        // destination. The flight is accepted only if one of its legs ends there.
                        if (!spFlightDest.isEnabled()) {
                            String str = spFlightDest.getSelectedItem().toString();
                            // A mismatch rejects the flight without changing the destination, and
                            // clears the field so the button checks fail until a matching flight
                            // is entered.
                            if (!flightDestList.contains(str)) {
                                showToast("当前航班航段与容器目的站不符");
                                etFlightNo.setText("CZ");
                                curFlightNo = "CZ";
                            } else {
                                // Only after a match is the flight recorded as validated and the
                                // pending button action run again. Because curFlightNo now equals
                                // the field, that run goes past the flight check.
                                curFlightNo = getFlightNoFromView(etFlightNo);
                                if (optTypeUpload.equalsIgnoreCase(optType)) {
                                    btnUpManifestOnClick(null);
                                } else if (optTypeWeight.equalsIgnoreCase(optType)) {
                                    btnWeightOnClick(null);
                                }
                            }
                        } else {
                            // With the spinner free, the flight is accepted at once and the
                            // spinner is refilled with its destinations. The placeholder is gone,
                            // so the next button run takes the real-destination branch. The
                            // pending optType is not run again in this branch.
                            curFlightNo = getFlightNoFromView(etFlightNo);
                            adapter = new ArrayAdapter(CargoAssemblyReCheckActivity.this, android.R.layout.simple_spinner_item, flightDestList);
                            //设置下拉列表显示的样式
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spFlightDest.setAdapter(adapter);
                            // Opens the dropdown so the operator picks a destination straight
                            // away.
                            spFlightDest.performClick();
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears everything tied to the loaded container: cached container, pending weighing,
     * destination list and lock, unassembled list, flight, totals and date. The given code is put back in the field. Pass ""
     * to clear the field too.
     */
    public void resetQueryContainerCode(String containerCode) {
        // Clearing reCheckInfo here means a weighing is never sent for a container other than the
        // one that was weighed.
        hakCargoContainer = null;
        reCheckInfo = null;
        // The destination is unlocked and set back to the placeholder, since a lock comes only
        // from a loaded container's flight.
        spFlightDest.setEnabled(true);
        List<String> destList = new ArrayList();
        destList.add(spFlightDestStr);
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, destList);
        //设置下拉列表显示的样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFlightDest.setAdapter(adapter);
        cargoAssemblyReviewReCheckAdapter.getHakCargoInfoList().clear();
        cargoAssemblyReviewReCheckAdapter.notifyDataSetChanged();
        etFlightNo.setText("CZ");
        curFlightNo = "CZ";
        // Writing the code back keeps it in the field when this is called from queryContainerCode,
        // so the later compare with hakCargoContainer matches.
        etContainerCode.setText(containerCode);
        tvShowTotalPiece.setText("0");
        tvShowTotalWeight.setText("0.00");
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
    }

    /**
     * Loads a container by code and fills the list, totals and, when the container carries a
     * flight, the flight number, date and locked destination. On success it runs the pending
     * action named by optType: open the review screen, upload or weigh. A null reply leaves
     * hakCargoContainer null, and a virtual container resets the screen.
     */
    public void queryContainerCode(final String containerCode, final String optType) {
        // The reset runs before the request. The old container, flight and weighing are gone even
        // if the load fails.
        resetQueryContainerCode(containerCode);
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                HakConCodeAndDep hakConCodeAndDep = new HakConCodeAndDep();
                hakConCodeAndDep.setDep(PdaApplication.pdaApp.user.getCity());
                hakConCodeAndDep.setContainerCode(containerCode);
                JBaseRequest<HakConCodeAndDep> jBaseRequest = new JBaseRequest<>();
                jBaseRequest.setBusinessData(hakConCodeAndDep);
                post2J(Global.HAK_QUERY_CARGO_PIECE_BY_CONTAINER_URL, jBaseRequest, "请稍后");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // The cache is assigned straight from the reply, so a null reply leaves no
                // container loaded.
                hakCargoContainer = (HakCargoPiecePackContainer) JsonUtil
                        .getDataObjFromJson(response, HakCargoPiecePackContainer.class);
                if (hakCargoContainer == null) {
                    showToast("未查询到容器的信息");
                } else {
                    // getIsVirtual is compared without a null check. The value "Y", ignoring case,
                    // marks a virtual container, which cannot be assembled.
                    if (hakCargoContainer.getIsVirtual().equalsIgnoreCase("Y")) {
                        showToast(hakCargoContainer.getContainerCode() + "虚拟容器，不符合组装条件，请使用实际容器号");
                        resetQueryContainerCode("");
                    } else {
                        // The adapter takes the container's own list, so clearing the adapter list
                        // later also clears the list held by hakCargoContainer.
                        cargoAssemblyReviewReCheckAdapter.setHakCargoInfoList(hakCargoContainer.getCargoPiecesPackList());
                        cargoAssemblyReviewReCheckAdapter.notifyDataSetChanged();
                        tvShowTotalPiece.setText(hakCargoContainer.getCargoContainerPiece() + "");
                        tvShowTotalWeight.setText(hakCargoContainer.getCargoContainerWeight() + "");
                        // With no flight record, the flight stays at the reset default of "CZ" and
                        // today's date, and the destination stays free.
                        if (hakCargoContainer.getFlight() != null) {
                            if (!DataCheckUtil.isNullOrBlank(hakCargoContainer.getFlight().getFlightNo())) {
                                curFlightNo = hakCargoContainer.getFlight().getFlightNo();
                                etFlightNo.setText(curFlightNo);
                                etFlightDate.setText(hakCargoContainer.getFlight().getFlightDate());
                            }
                            // A flight record that has a destination locks the spinner to that one
                            // entry. queryFlightNo then checks typed flights against it instead of
                            // offering a choice.
                            if (!DataCheckUtil.isNullOrBlank(hakCargoContainer.getFlight().getFlightDest())) {
                                String[] destArr = new String[]{hakCargoContainer.getFlight().getFlightDest()};
                                ArrayAdapter<String> adapter = new ArrayAdapter(CargoAssemblyReCheckActivity.this, android.R.layout.simple_spinner_item, destArr);
                                //设置下拉列表显示的样式
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spFlightDest.setAdapter(adapter);
                                spFlightDest.setEnabled(false);
                            } else {
                                spFlightDest.setEnabled(true);
                            }
                        }
                        // The pending action runs only after a successful, non-virtual load.
                        // Upload and weigh re-enter their button handlers, which now find the
                        // container cached.
                        if (optType.equalsIgnoreCase(optTypeReview)) {
                            Intent intent = getIntent();
                            intent.putExtra("hakCargoContainer", hakCargoContainer.getContainerCode());
                            intent.setClass(CargoAssemblyReCheckActivity.this, CargoAssemblyReviewReCheckActivity.class);
                            startActivity(intent);
                        } else if (optType.equalsIgnoreCase(optTypeUpload)) {
                            btnUpManifestOnClick(null);
                        } else if (optType.equalsIgnoreCase(optTypeWeight)) {
                            btnWeightOnClick(null);
                        }

                    }
                }
            }
        });

    }

    /**
     * Clears the cached scale, puts the code in the field and looks the scale up. On success it
     * caches the record and, for optTypeWeight, runs the weigh handler again. On error, focus
     * moves back to the scale field.
     */
    private void queryScalesInfo(final String scaleCode, final String optType) {
        // Clearing first means a failed lookup leaves no old scale cached under a new code.
        scaleDeviceResponse = null;
        etScalesCode.setText(scaleCode);
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("DeviceCode", scaleCode);
                get(Global.QUERY_SCALE_DEVICE_URL, params);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                // Posting the focus request lets it run after the current event handling, so the
                // field gets focus back for a new entry.
                etScalesCode.post(new Runnable() {
                    @Override
                    public void run() {
                        etScalesCode.requestFocus();
                    }
                });
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // A null reply is reported, but the weigh handler still runs again; it sees no
                // cached scale and takes its no-scale branch.
                scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
                if (scaleDeviceResponse == null) {
                    showToast("未查询到磅秤信息");
                }
                if (optType.equalsIgnoreCase(optTypeWeight)) {
                    btnWeightOnClick(null);
                }
            }
        });
    }

    /**
     * Any result with RESULT_OK is read as a picked date for the flight date field, whatever the
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                parseDatePicker(data, etFlightDate);
                break;
        }
    }

    /**
     * Opens the review screen for the loaded container and passes its code as the
     * "hakCargoContainer" extra. With nothing loaded, it loads the container first using
     * optTypeReview, which opens the same screen after the load.
     */
    public void btnReviewOnClick(View view) {
        if (hakCargoContainer != null) {
            // getIntent() returns the intent that started this activity. It is reused with a new
            // target class, so its existing extras go along.
            Intent intent = getIntent();
            intent.putExtra("hakCargoContainer", hakCargoContainer.getContainerCode());
            intent.setClass(this, CargoAssemblyReviewReCheckActivity.class);
            startActivity(intent);
        } else {
            if (!DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                queryContainerCode(getStrFromView(etContainerCode), optTypeReview);
            } else {
                showToast("请输入容器号");
            }
        }
    }

    /**
     * Before uploading, the cached container must match the field and have no unassembled
     * waybills, and the flight must be validated against a real destination. Stale or missing data
     * starts a query with optTypeUpload, which calls this method again once the data is loaded.
     */
    public void btnUpManifestOnClick(View view) {
        if (hakCargoContainer == null) {
            if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                showToast("请输入需要上舱单的容器");
            } else {
                queryContainerCode(getStrFromView(etContainerCode), optTypeUpload);
            }
            return;
        } else {
            // A code that differs from the loaded container reloads it first, so the unassembled
            // check below always uses the container in the field.
            if (!getStrFromView(etContainerCode).equalsIgnoreCase(hakCargoContainer.getContainerCode())) {
                queryContainerCode(getStrFromView(etContainerCode), optTypeUpload);
                return;
            } else if (hakCargoContainer.getCargoPiecesPackList() != null && hakCargoContainer.getCargoPiecesPackList().size() > 0) {
                showToast("存在运单未组装，请组装");
                return;
            }
        }
        // While the placeholder destination is selected, this branch can at most trigger a flight
        // lookup; it never uploads. The lookup replaces the placeholder, and a later run takes the
        // else branch.
        if (spFlightDest.getSelectedItem() != null && spFlightDestStr.equalsIgnoreCase(spFlightDest.getSelectedItem().toString())) {
            if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                showToast("请输入航班");
            } else {
                if (!curFlightNo.equalsIgnoreCase(getFlightNoFromView(etFlightNo))) {
                    queryFlightNo(optTypeUpload);
                }
            }
        } else {
            // The upload starts only here: a real destination is selected, the flight field is not
            // blank and it equals curFlightNo.
            if (DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                showToast("请输入航班信息");
            } else if (!curFlightNo.equalsIgnoreCase(getFlightNoFromView(etFlightNo))) {
                queryFlightNo(optTypeUpload);
            } else {
                checkAndUpManifest();
            }
        }
    }

    /**
     * Runs the upload in stages: fetch the container's assembled waybills, send them to be checked
     * against their booked flights, ask for confirmation if any differ, then post the manifest.
     * After success it either sends the pending weighing or prints the tag.
     */
    private void checkAndUpManifest() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                HakConCodeAndDep hakConCodeAndDep = new HakConCodeAndDep();
                hakConCodeAndDep.setDep(PdaApplication.pdaApp.user.getCity());
                // Uses the cached container's code. The button handler has already made sure it
                // matches the field.
                hakConCodeAndDep.setContainerCode(hakCargoContainer.getContainerCode());
                JBaseRequest<HakConCodeAndDep> jBaseRequest = new JBaseRequest<>();
                jBaseRequest.setBusinessData(hakConCodeAndDep);
                post2J(Global.HAK_CARGO_INFO_BY_CONTAINER_CARGO_URL, jBaseRequest, "请稍后");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                final HakContainerCargoInfo containerCargoInfo = (HakContainerCargoInfo) JsonUtil.getDataObjFromJson(response, HakContainerCargoInfo.class);
                // A null reply or an empty list means nothing has been assembled into the
                // container, and the upload stops.
                if (containerCargoInfo == null || containerCargoInfo.getCargoContainerAndResList() == null || containerCargoInfo.getCargoContainerAndResList().size() <= 0) {
                    showToast("容器未组装");
                } else {
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            // Builds one check entry per assembled waybill. Each entry carries the
                            // flight, date, origin city and destination chosen on this screen.
                            ManifestAndResFlightInfoRequest list = new ManifestAndResFlightInfoRequest();
                            List<CheckManifestAndResFlightInfo> checkManifestAndResFlightInfos = new ArrayList<>();
                            for (HakCargoInfo cargoInfo : containerCargoInfo.getCargoContainerAndResList()) {
                                CheckManifestAndResFlightInfo checkManifestAndResFlightInfo = new CheckManifestAndResFlightInfo();
                                checkManifestAndResFlightInfo.setAwbNo(cargoInfo.getAwbNo());
                                checkManifestAndResFlightInfo.setAwbPostfix(cargoInfo.getAwbPostfix());
                                checkManifestAndResFlightInfo.setAwbPrefix(cargoInfo.getAwbPrefix());
                                checkManifestAndResFlightInfo.setFlightDate(getStrFromView(etFlightDate));
                                checkManifestAndResFlightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
                                checkManifestAndResFlightInfo.setFlightDest(spFlightDest.getSelectedItem().toString());
                                checkManifestAndResFlightInfo.setFlightNo(getFlightNoFromView(etFlightNo));
                                checkManifestAndResFlightInfos.add(checkManifestAndResFlightInfo);
                            }
                            list.setPdaAwbResModels(checkManifestAndResFlightInfos);
                            list.build(getApplicationContext());
                            post(Global.CHECK_MANIFEST_AND_RES_FLIGHT_INFO, list);
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            // getPdaAwbResModels is used without a null check. A non-empty list
                            // names the waybills whose booked flight is not the flight on screen.
                            ManifestAndResFlightInfoResponse resFlightInfoResponse = (ManifestAndResFlightInfoResponse) JsonUtil.getDataObjFromJson(response, ManifestAndResFlightInfoResponse.class);
                            if (resFlightInfoResponse == null) {
                                showToast(R.string.no_query_info);
                                return;
                            }
                            if (resFlightInfoResponse.getPdaAwbResModels().size() > 0) {
                                // Lists the differing waybills as prefix-number pairs, each
                                // followed by a comma. Example: two waybills give "P1-N1,P2-N2,"
                                // before the question text.
                                String str = "";
                                for (CheckManifestAndResFlightInfo info : resFlightInfoResponse.getPdaAwbResModels()) {
                                    str += info.getAwbPrefix() + "-" + info.getAwbNo() + ",";
                                }
                                // Confirming uploads exactly as the no-difference branch below;
                                // cancelling stops without uploading.
                                DialogUtil.getConfirmDialog(CargoAssemblyReCheckActivity.this, "配载航班与订舱航班不一致", str + "配载航班与订舱航班不一致,是否继续", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        pushAndStartHandle(new HandleNet() {
                                            @Override
                                            public void request() {
                                                UpManifestRequest upManifestRequest = new UpManifestRequest();
                                                upManifestRequest.setButtonName("003");
                                                upManifestRequest.setPageName("HK003");
                                                upManifestRequest.setContainerCode(getStrFromView(etContainerCode));
                                                upManifestRequest.setDeviceCode(getStrFromView(etScalesCode));
                                                upManifestRequest.setFlightDate(getStrFromView(etFlightDate));
                                                upManifestRequest.setFlightNO(getFlightNoFromView(etFlightNo));
                                                upManifestRequest.setFlightDep(PdaApplication.pdaApp.user.getCity());
                                                upManifestRequest.setFlightDest(spFlightDest.getSelectedItem().toString());
                                                // Each uploaded item is marked as a container; the
                                                // bulk flag comes from the cached container.
                                                upManifestRequest.setIsContainer(true);
                                                upManifestRequest.setIsBulk(hakCargoContainer.getIsBulk());
                                                upManifestRequest.setScaleCode(etScalesCode.getText().toString().toUpperCase().toUpperCase());
                                                upManifestRequest.build(getApplicationContext());
                                                ArrayList<CargoContainer> cargoContainerList = new ArrayList<>();
                                                for (HakCargoInfo cargoInfo : containerCargoInfo.getCargoContainerAndResList()) {
                                                    CargoContainer cargoContainer = new CargoContainer();
                                                    cargoContainer.setCargoId(cargoInfo.getCargoId());
                                                    cargoContainer.setAwbNo(cargoInfo.getAwbNo());
                                                    cargoContainer.setAwbPrefix(cargoInfo.getAwbPrefix());
                                                    cargoContainer.setAwbPostfix(cargoInfo.getAwbPostfix());
                                                    // Double.valueOf and Integer.valueOf throw
                                                    // NumberFormatException on a non-numeric weight or
                                                    // piece string, and for the piece on a decimal such
                                                    // as "3.0". That aborts building the request.
                                                    cargoContainer.setWeight(Double.valueOf(cargoInfo.getWeight()));
                                                    cargoContainer.setPiece(Integer.valueOf(cargoInfo.getPiece()));
                                                    cargoContainerList.add(cargoContainer);
                                                }
                                                upManifestRequest.setDetails(cargoContainerList);
                                                post(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL, upManifestRequest);

                                            }

                                            @Override
                                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                // A pending weighing is sent first, and
                                                // postCargoRecheck prints afterwards whether that
                                                // call fails or succeeds. The tag is printed once
                                                // either way.
                                                super.responseSuccess(code, response, tag, pos, data);
                                                showToast(getString(R.string.upload_container_success));
                                                if (reCheckInfo != null) {
                                                    postCargoRecheck();
                                                } else {
                                                    printTag();
                                                }
                                            }
                                        });
                                    }
                                }, "取消", null).show();
                            } else {
                                // Upload used when every waybill's booked flight matches. It
                                // builds the same request as the confirmed branch above.
                                pushAndStartHandle(new HandleNet() {
                                    @Override
                                    public void request() {
                                        UpManifestRequest upManifestRequest = new UpManifestRequest();
                                        upManifestRequest.setButtonName("003");
                                        upManifestRequest.setPageName("HK003");
                                        upManifestRequest.setContainerCode(getStrFromView(etContainerCode));
                                        upManifestRequest.setDeviceCode(getStrFromView(etScalesCode));
                                        upManifestRequest.setFlightDate(getStrFromView(etFlightDate));
                                        upManifestRequest.setFlightNO(getFlightNoFromView(etFlightNo));
                                        upManifestRequest.setFlightDep(PdaApplication.pdaApp.user.getCity());
                                        upManifestRequest.setFlightDest(spFlightDest.getSelectedItem().toString());
                                        upManifestRequest.setIsContainer(true);
                                        upManifestRequest.setIsBulk(hakCargoContainer.getIsBulk());
                                        upManifestRequest.setScaleCode(etScalesCode.getText().toString().toUpperCase().toUpperCase());
                                        upManifestRequest.build(getApplicationContext());
                                        ArrayList<CargoContainer> cargoContainerList = new ArrayList<>();
                                        for (HakCargoInfo cargoInfo : containerCargoInfo.getCargoContainerAndResList()) {
                                            CargoContainer cargoContainer = new CargoContainer();
                                            cargoContainer.setCargoId(cargoInfo.getCargoId());
                                            cargoContainer.setAwbNo(cargoInfo.getAwbNo());
                                            cargoContainer.setAwbPrefix(cargoInfo.getAwbPrefix());
                                            cargoContainer.setAwbPostfix(cargoInfo.getAwbPostfix());
                                            cargoContainer.setWeight(Double.valueOf(cargoInfo.getWeight()));
                                            cargoContainer.setPiece(Integer.valueOf(cargoInfo.getPiece()));
                                            cargoContainerList.add(cargoContainer);
                                        }
                                        upManifestRequest.setDetails(cargoContainerList);
                                        post(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL, upManifestRequest);

                                    }

                                    @Override
                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseSuccess(code, response, tag, pos, data);
                                        showToast(getString(R.string.upload_container_success));
                                        // Same follow-up as the confirmed branch: send the pending
                                        // weighing, then print, or print directly.
                                        if (reCheckInfo != null) {
                                            postCargoRecheck();
                                        } else {
                                            printTag();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }


            }
        });
    }

    /**
     * Sends the stored weighing (container, container weight, total, assembled weight and
     * difference) as floats and then prints the tag. It is called only from the upload success
     * handlers, and only while reCheckInfo is set.
     */
    private void postCargoRecheck() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                CargoRecheckRequest model = new CargoRecheckRequest();
                model.setPageName("HK003");
                model.setButtonName("005");
                // Reads from reCheckInfo, so the field must still be set when request() runs. It
                // is cleared only after the post is issued.
                model.setContainerCode1(reCheckInfo.getContainerCode());
                model.setNetWeight1(DataConverter.parse2Float(reCheckInfo.getContainerWeight()));
                model.setDeviceCode(getStrFromView(etScalesCode));
                model.setTotalWeight(DataConverter.parse2Float(reCheckInfo.getTotalWeight()));
                model.setCargoWeight(DataConverter.parse2Float(reCheckInfo.getPackageWeight()));
                model.setDiffWeight(DataConverter.parse2Float(reCheckInfo.getWeightDiff()));
                model.build(getApplicationContext());
                post(Global.CARGO_RECHECK_URL, model);
                // Clearing here means each weighing is sent at most once. A failure does not keep
                // it for a retry.
                reCheckInfo = null;
            }

            // The tag is printed even when the re-check fails, since the manifest upload itself
            // has already succeeded.
            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                printTag();
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                showToast("复磅成功");
                printTag();
            }
        });
    }

    /**
     * Prints the container tag on the printer tied to the cached scale; with no scale loaded it
     * only says so.
     */
    public void printTag() {
        // The manifest upload does not need a scale, so without one there is no printer to use.
        if (scaleDeviceResponse == null) {
            showToast("要打印挂牌请先输入有效的磅秤");
            return;
        }
        // The print job takes the container, flight, date, origin and destination from the screen,
        // and the printer address, port and code from the cached scale.
        QRCodePrintMode printMode = new QRCodePrintMode();
        printMode.setContainerCode(getStrFromView(etContainerCode));
        printMode.setFlightNo(getStrFromView(etFlightNo));
        printMode.setFlightDate(getStrFromView(etFlightDate));
        printMode.setFlightDep(PdaApplication.pdaApp.user.getCity());
        printMode.setFlightDest(spFlightDest.getSelectedItem().toString());
        printMode.setTcpAddress(scaleDeviceResponse.getPrinterIP());
        printMode.setPort(scaleDeviceResponse.getPrinterPort());
        printMode.setPrinterEquCode(scaleDeviceResponse.getPrinterEquCode());
        printMode.setScaleCode(getStrFromView(etScalesCode));
        printMode.setPageName("HK003");
        printMode.setButtonName("004");
        printMode.build(getApplicationContext());
        // Sends the job with a ZebraPrintState handler, so a reported result can reset the screen
        // for the next container.
        ZebraQRPrintUtil.NewPrintQrAndRecordLogAndPrintState(CargoAssemblyReCheckActivity.this, printMode, new ZebraPrintState());
    }

    /**
     * List adapter for a container's unassembled waybills. Each row shows the waybill number,
     * piece count and whether the waybill is whole or partial.
     */
    class CargoAssemblyReviewReCheckAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Shared with hakCargoContainer after a load, since setHakCargoInfoList stores the list
         * itself. getCount calls size() on it, so it must not be null.
         */
        List<HakCargoPiecesPack> hakCargoInfoList;

        private void setHakCargoInfoList(List<HakCargoPiecesPack> hakCargoInfoList) {
            this.hakCargoInfoList = hakCargoInfoList;
        }

        public List<HakCargoPiecesPack> getHakCargoInfoList() {
            return hakCargoInfoList;
        }

        /**
         * The inflater comes from the given context; the activity passes its application context.
         */
        public CargoAssemblyReviewReCheckAdapter(Context context, List<HakCargoPiecesPack> hakCargoInfoList) {
            this.inflater = LayoutInflater.from(context);
            this.hakCargoInfoList = hakCargoInfoList;
        }

        @Override
        public int getCount() {
            return hakCargoInfoList.size();
        }

        /**
         * Returns the row position, not the waybill. No code shown here calls getItem.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, and inflates a new row
         * only when none is given.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder discrepancyHolder;
            if (view == null) {
                discrepancyHolder = new ViewHolder();
                view = inflater.inflate(R.layout.hak_cargo_assembly_piece_review_item, null);
                discrepancyHolder.tvAwbNo = (TextView) view.findViewById(R.id.tvAwbNo);
                discrepancyHolder.tvPiece = (TextView) view.findViewById(R.id.tvPiece);
                discrepancyHolder.tvType = (TextView) view.findViewById(R.id.tvType);
                view.setTag(discrepancyHolder);
            } else {
                discrepancyHolder = (ViewHolder) view.getTag();
            }

            // position must be below getCount. A list changed without notifyDataSetChanged could
            // make this index go out of range.
            HakCargoPiecesPack containerHak = hakCargoInfoList.get(i);
            discrepancyHolder.tvAwbNo.setText(containerHak.getAwbPrefix() + "-" + containerHak.getAwbNo());
            discrepancyHolder.tvPiece.setText(containerHak.getPiece() + "");
            // Here isWhole is a string and only "1" counts as whole. Any other value, including
            // null, is shown as partial.
            if ("1".equalsIgnoreCase(containerHak.getIsWhole())) {
                discrepancyHolder.tvType.setText("整票");
            } else {
                discrepancyHolder.tvType.setText("部分");
            }
            // Color and size are set on every bind, so a recycled row always looks the same.
            discrepancyHolder.tvAwbNo.setTextColor(Color.BLACK);
            discrepancyHolder.tvPiece.setTextColor(Color.BLACK);
            discrepancyHolder.tvType.setTextColor(Color.BLACK);
            discrepancyHolder.tvAwbNo.setTextSize(20);
            discrepancyHolder.tvPiece.setTextSize(20);
            discrepancyHolder.tvType.setTextSize(20);
            return view;
        }
    }

    /**
     * Holds the three text views of one list row, so a recycled row needs no new findViewById
     * lookups.
     */
    private static class ViewHolder {
        public TextView tvAwbNo;
        public TextView tvPiece;
        public TextView tvType;
    }

    /**
     * Handles touches on the destination spinner. If the flight field has focus, focus moves away
     * and the touch is consumed; that triggers the flight field's focus-lost lookup before any
     * destination is shown. Otherwise the dropdown opens, or a flight lookup runs when the spinner
     * has no child views yet.
     */
    private final class FlightDestOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = false;
            // Moving focus to the totals view fires etFlightNo's focus-lost listener, which checks
            // the typed flight.
            if (getCurrentFocus() == etFlightNo) {
                setFocus(tvShowTotalPiece);
                flag = true;
            } else {
                // A spinner with child views opens its dropdown. One without any asks for a flight
                // lookup when a flight number is present.
                if (spFlightDest.getChildCount() > 0) {
                    spFlightDest.performClick();
                } else {
                    if (!DataCheckUtil.isNullOrBlank(getFlightNoFromView(etFlightNo))) {
                        queryFlightNo(optTypeNone);
                    }
                }
            }
            // true consumes the touch only in the focus case. false lets the spinner also handle
            // the touch in its usual way.
            return flag;
        }
    }

    /**
     * Receives print results from ZebraQRPrintUtil. Only what == 1 is acted on: it clears the
     * screen for the next container. Other values are ignored.
     */
    class ZebraPrintState extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Passing "" also empties the container field, so the next container starts
                    // from a blank screen.
                    resetQueryContainerCode("");
                    break;
            }
        }
    }
}
