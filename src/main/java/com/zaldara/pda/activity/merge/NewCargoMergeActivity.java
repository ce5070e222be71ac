/*
 * Runs an Android screen that merges the contents of one container (the source) into another (the
 * target), and can print a QR label for the target. The target is loaded first, from a scanned
 * label that carries flight data or from a typed or scanned container code, optionally after
 * releasing that container; only then is the source field enabled and a source accepted. Each
 * candidate is looked up on the server, converted by convert2QRCodeModel, checked against
 * manifest, identity and recheck rules, and only then stored in targetQRCodeModel or
 * sourceQRCodeModel, whose weights are kept summed in etWeight. btnMergeOnClick posts both models
 * to the merge endpoint, reloads the target from the reply and records the merged code for
 * btnShowMergedListOnClick. The printer spinner must be filled by btnRefreshPritnerListOnClick
 * before btnPrintQRCodeOnclick can print.
 */
package com.zaldara.pda.activity.merge;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DataConverter;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.CargoContanerResponseNew;
import com.zaldara.pda.model.CargoMerge;
import com.zaldara.pda.model.ContainerInfo;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.ContainerSpiltManifest;
import com.zaldara.pda.model.device.ScaleAndPrintEquipmentInfo;
import com.zaldara.pda.model.manifest.CheckWeightResponse;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.receive.Virtual2MailCargo;
import com.zaldara.pda.model.recheck.ContainerInfoForReCheckResponse;
import com.zaldara.pda.model.recheck.QueryContainerForReCheckRequest;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class NewCargoMergeActivity extends NewCommonActivity {

    /**
     * Intent extra keys that btnShowMergedListOnClick uses to hand MergeLogShow the list of merged
     * source codes (an ArrayList) and the target container code.
     */
    public static final String MERGED_CONTAINERS = "MERGED_CONTAINERS";
    public static final String TARGET_CONTAINER_CODE = "TARGET_CONTAINER_CODE";

    /**
     * Tags passed as the index argument. The check methods test for SOURCE and treat every other
     * value as the target, while btnReleaseOnClick tests for TARGET and treats every other value
     * as the source.
     */
    private static final String TARGET = "target";
    private static final String SOURCE = "source";

    private ContainerAutoCompleteTextView etContainerCodeTarget;
    private ContainerAutoCompleteTextView etContainerCodeSource;
    /**
     * Label above the target field. resetTargetContainerInfo sets it to plain text, and a
     * successful merge underlines it to show that merge records exist for this target.
     */
    private TextView tvConCode1;
    /**
     * Holds the running combined weight shown to the user. setTargetContainerInfo and
     * setSourceContainerInfo add to it and subtractSourceWeight takes from it, each re-parsing the
     * current text, so the field is the only store of the total. It is also what btnMergeOnClick
     * sends as the merged weight.
     */
    private EditText etWeight;
    private Spinner printSpinner;
    /**
     * Printer name to equipment info, filled by btnRefreshPritnerListOnClick and read by
     * preparePrintContainer through the name selected in printSpinner.
     */
    HashMap<String, ScaleAndPrintEquipmentInfo> hashMap;
    /**
     * Codes of the sources merged into the current target during this session. Filled on each
     * successful merge, cleared by resetTargetContainerInfo, and passed on by
     * btnShowMergedListOnClick.
     */
    private ArrayList<String> containerList;

    /**
     * The accepted target and source. An empty container code means no container is loaded on that
     * side. The focus listeners compare each code case-insensitively with the text in its field to
     * decide whether a field edit needs a new lookup.
     */
    private QRCodeParseModel targetQRCodeModel = new QRCodeParseModel();
    private QRCodeParseModel sourceQRCodeModel = new QRCodeParseModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_cargo_merge);
        setMyTitle(R.string.cargo_merge);
        etContainerCodeTarget = (ContainerAutoCompleteTextView) findViewById(R.id.etConCode1);
        etContainerCodeSource = (ContainerAutoCompleteTextView) findViewById(R.id.etConCode2);
        tvConCode1 = (TextView) findViewById(R.id.tvConCode1);
        // The source stays disabled until setTargetContainerInfo accepts a target;
        // resetTargetContainerInfo disables it again.
        etContainerCodeSource.setEnabled(false);
        etWeight = (EditText) findViewById(R.id.etWeight);
        printSpinner = (Spinner) findViewById(R.id.printSpinner);
        hashMap = new HashMap<>();
        containerList = new ArrayList<>();
        etContainerCodeTarget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Acts only when focus leaves the field and the typed text differs, ignoring case,
                // from the accepted target. Leaving an unchanged field therefore sends no request,
                // which also keeps the clearFocus calls made after a successful check from
                // re-triggering a lookup.
                if (!hasFocus && !targetQRCodeModel.getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCodeTarget))) {
                    // A blank target clears the source as well, because the source was validated
                    // against the target's manifest and counted into the same weight total.
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCodeTarget))) {
                        resetTargetContainerInfo();
                        resetSourceContainerInfo();
                    } else {
                        // Codes that DataCheckUtil.isXNRQ accepts cannot be typed in as a target;
                        // the field is emptied so the user must scan instead.
                        if (DataCheckUtil.isXNRQ(getStrFromView(etContainerCodeTarget))) {
                            showToast("不允许手动输入散货位");
                            etContainerCodeTarget.setText("");
                        } else {
                            // The confirm dialog offers two paths: the first listener releases the
                            // container and then loads it, the second loads it as it stands
                            // through queryTargetContainerCode.
                            DialogUtil.showSimpleConfirmDialog(NewCargoMergeActivity.this,
                                    getString(R.string.release_container_tip) + getStrFromView(etContainerCodeTarget),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            btnReleaseOnClick(getStrFromView(etContainerCodeTarget), TARGET);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            queryTargetContainerCode(getStrFromView(etContainerCodeTarget));
                                        }
                                    });
                        }
                    }
                }
            }
        });

        etContainerCodeSource.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same change test as the target field, but against the accepted source.
                if (!hasFocus && !sourceQRCodeModel.getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCodeSource))) {
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCodeSource))) {
                        // The old source weight is subtracted before the reset, because
                        // resetSourceContainerInfo replaces sourceQRCodeModel and its weight would
                        // otherwise be lost from the total.
                        subtractSourceWeight();
                        resetSourceContainerInfo();
                    } else {
                        if (DataCheckUtil.isXNRQ(getStrFromView(etContainerCodeSource))) {
                            showToast("不允许手动输入散货位");
                            etContainerCodeSource.setText("");
                        } else {
                            // A typed source is only accepted when the target carries a flight
                            // route, since querySourceContainerCode looks the source up by the
                            // target's flight number, date and destination.
                            if (targetQRCodeModel.isFlightRouteEmpty()) {
                                showToast("因为目标容器不在舱单上，源容器不允许手动输入");
                                etContainerCodeSource.setText("");
                            } else {
                                // The previous source's weight leaves the total and its model is
                                // dropped before the lookup, so a rejected lookup leaves no stale
                                // source counted.
                                subtractSourceWeight();
                                sourceQRCodeModel = new QRCodeParseModel();
                                querySourceContainerCode(getStrFromView(etContainerCodeSource));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void handleScanEvent(final ScanEntity scanEntity) {
        // Scans arrive typed by getValueType: "error", "qrCodeModel" for a parsed label, or
        // "containerCode" for a bare code. Any other type is ignored.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            final QRCodeParseModel model = scanEntity.getQRCodeParseModel();
            if (model == null) {
                showToast(R.string.scan_qrcode_data_err);
            } else {
                // With no target loaded the scanned label becomes the target; otherwise it fills
                // or replaces the source.
                if (DataCheckUtil.isNullOrBlank(targetQRCodeModel.getContainerCode())) { //targetContainer is blank
                    // A target label must carry both flight number and date, because
                    // queryTargetScanQRCode queries the merge-position endpoint by flight.
                    if ("".equals(model.getFlightNO()) || "".equals(model.getFlightDate())) {
                        showToast("目标容器挂牌需要具有航班信息");
                    } else {
                        queryTargetScanQRCode(model);
                    }
                } else {
                    // No pending source, so the label is looked up directly as the source.
                    if (DataCheckUtil.isNullOrBlank(sourceQRCodeModel.getContainerCode())) {
                        querySourceScanQRCode(model);
                    } else {
                        // A source is already loaded but not merged. On confirmation its weight
                        // comes off the total before the new lookup; this must happen here because
                        // querySourceScanQRCode's request resets sourceQRCodeModel before the
                        // reply arrives. For example, a total of 150.50 with a pending source of
                        // 30.0 becomes 120.50, and the new source's weight is added when it passes
                        // its checks.
                        DialogUtil.showSimpleConfirmDialog(this, "原其他容器" + sourceQRCodeModel.getContainerCode() + "未完成合货，是否要放弃合货",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String curWeightStr = etWeight.getText().toString();
                                        double curWeight;
                                        if (DataCheckUtil.isNullOrBlank(curWeightStr)) {
                                            curWeight = 0.0;
                                        } else {
                                            curWeight = Double.parseDouble(curWeightStr);
                                        }
                                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                                        df.applyPattern("0.00");
                                        etWeight.setText(df.format(curWeight - sourceQRCodeModel.getWeight()));
                                        querySourceScanQRCode(model);
                                    }
                                }, null);
                    }
                }
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            // A bare code with no target loaded goes through the same release-or-load dialog as a
            // typed target.
            if (DataCheckUtil.isNullOrBlank(targetQRCodeModel.getContainerCode())) { //targetContainer is blank
                DialogUtil.showSimpleConfirmDialog(NewCargoMergeActivity.this,
                        getString(R.string.release_container_tip) + scanEntity.getContainerCode(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btnReleaseOnClick(scanEntity.getContainerCode(), TARGET);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                queryTargetContainerCode(scanEntity.getContainerCode());
                            }
                        });
            } else {
                // Without a target route a source cannot be matched to a manifest, so bare-code
                // sources are refused.
                if (targetQRCodeModel.isFlightRouteEmpty()) {
                    showToast("因为目标容器不在舱单上，源容器不允许扫描容器号输入");
                    etContainerCodeSource.setText("");
                } else {
                    if (DataCheckUtil.isNullOrBlank(sourceQRCodeModel.getContainerCode())) {
                        querySourceContainerCode(scanEntity.getContainerCode());
                    } else {
                        // Same abandon flow as for scanned labels, but querySourceContainerCode
                        // does not reset sourceQRCodeModel in its request; the old model stays
                        // until setSourceContainerInfo replaces it.
                        DialogUtil.showSimpleConfirmDialog(this, "原其他容器" + sourceQRCodeModel.getContainerCode() + "未完成合货，是否要放弃合货",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String curWeightStr = etWeight.getText().toString();
                                        double curWeight;
                                        if (DataCheckUtil.isNullOrBlank(curWeightStr)) {
                                            curWeight = 0.0;
                                        } else {
                                            curWeight = Double.parseDouble(curWeightStr);
                                        }
                                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                                        df.applyPattern("0.00");
                                        etWeight.setText(df.format(curWeight - sourceQRCodeModel.getWeight()));
                                        querySourceContainerCode(scanEntity.getContainerCode());
                                    }
                                }, null);
                    }
                }
            }
        }
    }

    /**
     * Loads a target from label data. Its reply passes through convert2QRCodeModel and
     * checkRecheckState before setTargetContainerInfo stores it.
     */
    private void queryTargetScanQRCode(final QRCodeParseModel model) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // Resetting here also empties etWeight and containerList, so the new target's
                // weight is added to a zero total and no merge records carry over from the
                // previous target.
                resetTargetContainerInfo();
                Map<String, String> params = new HashMap<>();
                params.put("FlightNo", model.getFlightNO());
                params.put("FlightDate", model.getFlightDate());
                params.put("FlightDest", model.getFlightDest());
                params.put("ContainerCode", model.getContainerCode().trim());
                // QueryType "4" is sent on every merge-position lookup in this class.
                params.put("QueryType", "4");
                // A missing or empty tag id is sent as "0"; queryTargetContainerCode relies on
                // this, because convert2QRCodeModel never sets a tag id.
                if (model.getTagId() == null || "".equals(model.getTagId())) {
                    params.put("TagID1", "0");
                } else {
                    params.put("TagID1", model.getTagId());
                }
                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                // Passing the label as inputModel makes the label's flight route win over the
                // server's whenever the label has one.
                QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainerResponse, model);
                // convert2QRCodeModel does not carry the tag id over, so it is copied from the
                // label for the recheck request and the merge post.
                qrCodeParseModel.setTagId(model.getTagId());
                // A target with no flight number after conversion is refused; no model is stored.
                if (DataCheckUtil.isNullOrBlank(qrCodeParseModel.getFlightNO())) {
                    showToast("容器未上舱单，不允许合货");
                    etContainerCodeSource.setText("");
                } else {
                    checkRecheckState(qrCodeParseModel, TARGET);
                }
            }
        });
    }


    /**
     * Loads a target by code alone. Its reply decides between refusing the code, accepting an
     * empty container directly, or re-querying by flight through queryTargetScanQRCode.
     */
    private void queryTargetContainerCode(final String code) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("containercode", code);
                get(Global.CARGO_CONTAINER_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                CargoContainerResponse cargoContainer = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                // The assert only fires when assertions are enabled; otherwise a null reply fails
                // at the next call.
                assert cargoContainer != null;
                QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainer, null);
                // With no flight on the container: if it already holds cargo lines it is refused,
                // and if it is empty it is accepted at once, skipping the recheck step. An empty
                // unmanifested target leaves the route blank, which later blocks typed or
                // bare-code sources.
                if (DataCheckUtil.isNullOrBlank(cargoContainer.getFirstContainer().getFlightNO())) {
                    if (cargoContainer.getFirstCargoInfo().size() > 0) {
                        showToast("不允许手动输入未上舱单的容器");
                        etContainerCodeTarget.setText("");
                        etContainerCodeSource.setEnabled(false);
                    } else {
                        setTargetContainerInfo(qrCodeParseModel);
                    }
                } else {
                    // A manifested container is looked up again through the merge-position
                    // endpoint, using the route the server returned, so it passes the same checks
                    // as a scanned label.
                    queryTargetScanQRCode(qrCodeParseModel);
                }
            }
        });
    }


    /**
     * Looks up a typed or bare-code source inside the target's flight, then applies the virtual,
     * identity and manifest checks before the recheck step.
     */
    private void querySourceContainerCode(final String containerCode) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("FlightNo", targetQRCodeModel.getFlightNO());
                params.put("FlightDate", targetQRCodeModel.getFlightDate());
                params.put("FlightDest", targetQRCodeModel.getFlightDest());
                params.put("ContainerCode", containerCode);
                params.put("QueryType", "4");
                // Bare-code sources are always looked up with tag id "0".
                params.put("TagID1", "0");
                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainerResponse, null);
                //若container没有上舱单并且不是虚拟容器则不允许操作
                if (Global.XNRQS.contains(qrCodeParseModel.getContainerCode())) {
                    if (cargoContainerResponse.getFirstCargoInfo().size() == 0) {
                        showToast("其他容器未上舱单，不允许合货");
                        etContainerCodeSource.setText("");
                        return;
                    }
                } else {
                    if (DataCheckUtil.isNullOrBlank(qrCodeParseModel.getFlightNO())) {
                        showToast("其他容器未上舱单，不允许合货");
                        etContainerCodeSource.setText("");
                        return;
                    }
                }

                // A source equal to the target (ignoring case) is refused before any manifest
                // comparison.
                if (targetQRCodeModel.getContainerCode().equalsIgnoreCase(containerCode)) {
                    showToast("其他容器不允许与目标容器相同");
                    etContainerCodeSource.setText("");
                } else if (!targetQRCodeModel.isFlightRouteEmpty()) {
                    // Manifests are compared as date/flightNo/dep/dest strings, ignoring case, so
                    // a difference in any one part (for example only the destination) refuses the
                    // source.
                    String targetManifestId = targetQRCodeModel.getFlightDate() + "/"
                            + targetQRCodeModel.getFlightNO() + "/"
                            + targetQRCodeModel.getFlightDep() + "/"
                            + targetQRCodeModel.getFlightDest();
                    String inputManifestId = qrCodeParseModel.getFlightDate() + "/"
                            + qrCodeParseModel.getFlightNO() + "/"
                            + qrCodeParseModel.getFlightDep() + "/"
                            + qrCodeParseModel.getFlightDest();
                    if (targetManifestId.equalsIgnoreCase(inputManifestId)) {
                        checkRecheckState(qrCodeParseModel, SOURCE);
                    } else {
                        showToast("当前容器所在舱单与目标容器舱单不一致");
                        etContainerCodeSource.setText("");
                    }
                } else {
                    checkRecheckState(qrCodeParseModel, SOURCE);
                }
            }
        });
    }

    /**
     * Loads a source from a scanned label. A label without flight data borrows the target's flight
     * so the lookup can still run.
     */
    private void querySourceScanQRCode(final QRCodeParseModel model) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // The source is reset inside the request, so a pending source's weight must
                // already have been subtracted by the caller.
                resetSourceContainerInfo();
                Map<String, String> params = new HashMap<>();
                // A label missing flight number or date takes the target's flight and the target's
                // tag id. If the target also lacks them, get is never called and only the toast
                // appears.
                if ("".equals(model.getFlightNO()) || "".equals(model.getFlightDate())) {
                    if ("".equals(targetQRCodeModel.getFlightNO()) || "".equals(targetQRCodeModel.getFlightDate())) {
                        showToast("输入的目标容器未上舱单，不允许扫描没有航班的挂牌");
                        return;
                    } else {
                        params.put("FlightNo", targetQRCodeModel.getFlightNO());
                        params.put("FlightDate", targetQRCodeModel.getFlightDate());
                        params.put("FlightDest", targetQRCodeModel.getFlightDest());
                        params.put("ContainerCode", model.getContainerCode());
                        params.put("QueryType", "4");
                        params.put("TagID1", targetQRCodeModel.getTagId());
                    }
                } else {
                    params.put("FlightNo", model.getFlightNO());
                    params.put("FlightDate", model.getFlightDate());
                    params.put("FlightDest", model.getFlightDest());
                    params.put("ContainerCode", model.getContainerCode());
                    params.put("QueryType", "4");
                    params.put("TagID1", model.getTagId());

                }

                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                // As with the target, the label's route is preferred over the server's when the
                // label has one.
                QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainerResponse, model);
                qrCodeParseModel.setTagId(model.getTagId());
                //若container没有上舱单并且不是虚拟容器则不允许操作
                if (Global.XNRQS.contains(qrCodeParseModel.getContainerCode())) {
                    if (cargoContainerResponse.getFirstCargoInfo().size() == 0) {
                        showToast("其他容器未上舱单，不允许合货");
                        etContainerCodeSource.setText("");
                        return;
                    }
                } else {
                    if (DataCheckUtil.isNullOrBlank(qrCodeParseModel.getFlightNO())) {
                        showToast("其他容器未上舱单，不允许合货");
                        etContainerCodeSource.setText("");
                        return;
                    }
                }

                // With a target route, the two manifest strings must match. Without one, the
                // target adopts the label's route, so later sources are checked against it.
                if (!targetQRCodeModel.isFlightRouteEmpty()) {
                    String targetManifestId = targetQRCodeModel.getFlightDate() + "/"
                            + targetQRCodeModel.getFlightNO() + "/"
                            + targetQRCodeModel.getFlightDep() + "/"
                            + targetQRCodeModel.getFlightDest();
                    String inputManifestId = qrCodeParseModel.getFlightDate() + "/"
                            + qrCodeParseModel.getFlightNO() + "/"
                            + qrCodeParseModel.getFlightDep() + "/"
                            + qrCodeParseModel.getFlightDest();
                    if (!targetManifestId.equalsIgnoreCase(inputManifestId)) {
                        showToast("当前容器所在舱单与目标容器舱单不一致");
                        etContainerCodeSource.setText("");
                        return;
                    }
                } else {
                    // targetQRCodeModel is changed in place here, before the identity check below,
                    // so the adopted route stays even if this source is then refused.
                    targetQRCodeModel.setFlightNO(model.getFlightNO());
                    targetQRCodeModel.setFlightDep(model.getFlightDep());
                    targetQRCodeModel.setFlightDest(model.getFlightDest());
                    targetQRCodeModel.setFlightDate(model.getFlightDate());
                }

                // Identity check against the target, ignoring case.
                if (qrCodeParseModel.getContainerCode().equalsIgnoreCase(targetQRCodeModel.getContainerCode())) {
                    showToast("其他容器不允许与目标容器相同");
                    etContainerCodeSource.setText("");
                } else {
                    // The stored source always carries the label's route fields, replacing
                    // whatever convert2QRCodeModel picked.
                    qrCodeParseModel.setFlightNO(model.getFlightNO());
                    qrCodeParseModel.setFlightDep(model.getFlightDep());
                    qrCodeParseModel.setFlightDest(model.getFlightDest());
                    qrCodeParseModel.setFlightDate(model.getFlightDate());
                    checkRecheckState(qrCodeParseModel, SOURCE);
                }
            }
        });
    }

    /**
     * Dispatches by code: a code in Global.XNRQS without the "YJ" prefix goes to the cargo check
     * by waybill ids, one with the prefix goes to the mail check that first fetches its ids, and
     * every other code goes to the server-side container recheck query.
     */
    private void checkRecheckState(QRCodeParseModel qrCodeParseModel, String index) {
        if (!qrCodeParseModel.getContainerCode().startsWith("YJ")
                && Global.XNRQS.contains(qrCodeParseModel.getContainerCode())) {
            checkCargoXNRQRecheckState(qrCodeParseModel, index);
        } else if (qrCodeParseModel.getContainerCode().startsWith("YJ")
                && Global.XNRQS.contains(qrCodeParseModel.getContainerCode())) {
            checkMailXNRQRecheck(qrCodeParseModel, index);
        } else {
            checkContainerRecheckState(qrCodeParseModel, index);
        }
    }

    /**
     * Asks the server whether a real container needs rechecking before merge and has a recheck
     * weight. Only on a pass is the model stored on the side given by index.
     */
    private void checkContainerRecheckState(final QRCodeParseModel qrCodeParseModel, final String index) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                QueryContainerForReCheckRequest reCheckRequest = new QueryContainerForReCheckRequest();
                // A blank tag id is sent as 0; any other value goes through Integer.valueOf, which
                // throws NumberFormatException for non-numeric text.
                if (DataCheckUtil.isNullOrBlank(qrCodeParseModel.getTagId())) {
                    reCheckRequest.setTagId(0);
                } else {
                    reCheckRequest.setTagId(Integer.valueOf(qrCodeParseModel.getTagId()));
                }
                reCheckRequest.setContainerCode(qrCodeParseModel.getContainerCode());
                reCheckRequest.build(getApplicationContext());
                post(Global.QUERY_RECHECK_CONTAINER_INFO_URL, reCheckRequest);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                ContainerInfoForReCheckResponse reCheckResponse = (ContainerInfoForReCheckResponse)
                        JsonUtil.getDataObjFromJson(response, ContainerInfoForReCheckResponse.class);
                if (reCheckResponse == null) {
                    showToast("未查询到容器信息");
                } else {
                    // Refused only when the server flags a recheck as required and the recheck
                    // weight is zero or negative; a flag of 1 with a positive weight passes.
                    // Clearing the field makes the next focus loss reset that side.
                    if (reCheckResponse.getIsNeedReCheckBeforeMerge() == 1 && reCheckResponse.getReCheckWeight() <= 0) {
                        showToast("容器{1}未复磅，不允许合货".replace("{1}", qrCodeParseModel.getContainerCode()));
                        if (index.equalsIgnoreCase(SOURCE)) {
                            etContainerCodeSource.setText("");
                        } else {
                            etContainerCodeTarget.setText("");
                        }
                    } else {
                        // clearFocus after storing the model: the field text now equals the
                        // model's code, so the focus listener sees no change and sends no second
                        // lookup.
                        if (index.equalsIgnoreCase(SOURCE)) {
                            setSourceContainerInfo(qrCodeParseModel);
                            etContainerCodeSource.clearFocus();
                        } else {
                            setTargetContainerInfo(qrCodeParseModel);
                            etContainerCodeTarget.clearFocus();
                        }
                    }
                }
            }
        });
    }

    /**
     * Two chained requests: the first fetches the cargo ids for the mail container on the given
     * flight, departing from the user's city; the second asks whether those ids have been
     * rechecked.
     */
    private void checkMailXNRQRecheck(final QRCodeParseModel qrCodeParseModel, final String index) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("ContainerCode", qrCodeParseModel.getContainerCode());
                params.put("FlightNo", qrCodeParseModel.getFlightNO());
                params.put("FlightDate", qrCodeParseModel.getFlightDate());
                params.put("FlightDest", qrCodeParseModel.getFlightDest());
                params.put("FlightDep", PdaApplication.pdaApp.user.getCity());
                get(Global.VIRTUAL_MAIL_CARGO_ID, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);

                List<Virtual2MailCargo> items = (List<Virtual2MailCargo>) JsonUtil.getDataObjFromJson(response, Virtual2MailCargo.class);
                String strCargoId = "";
                String detailCargoId = "";
                assert items != null;
                // Builds two forms of the same ids. For ids 7 and 8, strCargoId becomes
                // "&cargoIds=7&cargoIds=8" and detailCargoId becomes "7/8/".
                for (Virtual2MailCargo virtual2MailCargo : items) {
                    strCargoId += "&cargoIds=" + virtual2MailCargo.getCargoId();
                    detailCargoId += virtual2MailCargo.getCargoId() + "/";
                }
                // An empty id list means nothing was found for this container, so it is refused on
                // the side given by index.
                if (strCargoId.length() > 0) {
                    // Drops the trailing "/", giving "7/8".
                    detailCargoId = detailCargoId.substring(0, detailCargoId.length() - 1);
                    // "&cargoIds=" is ten characters long, so this strips the leading separator:
                    // "7&cargoIds=8" is sent as the value of the cargoIds parameter.
                    strCargoId = strCargoId.substring(10, strCargoId.length());
                    final String finalStrCargoId = strCargoId;
                    final String finalDetailCargoId = detailCargoId;
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            Map<String, String> params = new HashMap<>();
                            params.put("cargoIds", finalStrCargoId);
                            // The slash-joined ids become the model's waybill details only when
                            // the second request runs; btnMergeOnClick appends them to the code
                            // for containers of type "SHL".
                            qrCodeParseModel.setAwbDetails(finalDetailCargoId);
                            get(Global.CHECK_IS_RECHECKED_URL, params);
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            List<CheckWeightResponse> items = (List<CheckWeightResponse>) JsonUtil.getDataObjFromJson(response, CheckWeightResponse.class);
                            boolean needRecheck = false;
                            assert items != null;
                            // Only rows for this container count. Any row with the check flag at 1
                            // ends the loop with no recheck needed; otherwise a row with another
                            // flag value sets it. So [unchecked, checked] passes, [unchecked]
                            // fails, and an empty list or rows only for other containers pass.
                            for (CheckWeightResponse item : items) {
                                if (qrCodeParseModel.getContainerCode().equalsIgnoreCase(item.getContainerCode()) && item.isCheckWeight() != 1) {
                                    needRecheck = true;
                                } else if (qrCodeParseModel.getContainerCode().equalsIgnoreCase(item.getContainerCode()) && item.isCheckWeight() == 1) {
                                    needRecheck = false;
                                    break;
                                }
                            }
                            if (needRecheck) {
                                showToast("容器{1}未复磅，不允许合货".replace("{1}", qrCodeParseModel.getContainerCode()));
                                if (index.equalsIgnoreCase(SOURCE)) {
                                    etContainerCodeSource.setText("");
                                } else {
                                    etContainerCodeTarget.setText("");
                                }
                            } else {
                                if (index.equalsIgnoreCase(SOURCE)) {
                                    setSourceContainerInfo(qrCodeParseModel);
                                    etContainerCodeSource.clearFocus();
                                } else {
                                    setTargetContainerInfo(qrCodeParseModel);
                                    etContainerCodeTarget.clearFocus();
                                }
                            }
                        }
                    });
                } else {
                    showToast("虚拟容器的邮单未制单");
                    if (index.equalsIgnoreCase(SOURCE)) {
                        etContainerCodeSource.setText("");
                    } else {
                        etContainerCodeTarget.setText("");
                    }
                }
            }
        });
    }

    /**
     * Recheck test for virtual cargo containers, using the slash-joined ids that
     * convert2QRCodeModel stored in the model's waybill details.
     */
    private void checkCargoXNRQRecheckState(final QRCodeParseModel qrCodeParseModel, final String index) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // For waybill details "11/12" this builds "&cargoIds=11&cargoIds=12", and the
                // substring below yields "11&cargoIds=12".
                String[] cargoIds = qrCodeParseModel.getAwbDetails().split("\\/");
                String strCargoId = "";
                for (String cargoId : cargoIds) {
                    strCargoId += "&cargoIds=" + cargoId;
                }
                Map<String, String> params = new HashMap<>();
                strCargoId = strCargoId.substring(10, strCargoId.length());
                params.put("cargoIds", strCargoId);
                get(Global.CHECK_IS_RECHECKED_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                List<CheckWeightResponse> items = (List<CheckWeightResponse>) JsonUtil.getDataObjFromJson(response, CheckWeightResponse.class);
                boolean needRecheck = false;
                assert items != null;
                // Same loop rule as the mail check: one checked row for this container is enough
                // to pass.
                for (CheckWeightResponse item : items) {
                    if (qrCodeParseModel.getContainerCode().equalsIgnoreCase(item.getContainerCode()) && item.isCheckWeight() != 1) {
                        needRecheck = true;
                    } else if (qrCodeParseModel.getContainerCode().equalsIgnoreCase(item.getContainerCode()) && item.isCheckWeight() == 1) {
                        needRecheck = false;
                        break;
                    }
                }
                if (needRecheck) {
                    showToast("容器{1}未复磅，不允许合货".replace("{1}", qrCodeParseModel.getContainerCode()));
                    if (index.equalsIgnoreCase(SOURCE)) {
                        etContainerCodeSource.setText("");
                    } else {
                        etContainerCodeTarget.setText("");
                    }
                } else {
                    if (index.equalsIgnoreCase(SOURCE)) {
                        setSourceContainerInfo(qrCodeParseModel);
                        etContainerCodeSource.clearFocus();
                    } else {
                        setTargetContainerInfo(qrCodeParseModel);
                        etContainerCodeTarget.clearFocus();
                    }
                }
            }
        });
    }

    /**
     * Releases a container on the server, then fills the matching field. For the target, the
     * container is reloaded and stored directly, without manifest or recheck checks.
     */
    public void btnReleaseOnClick(final String value, final String index) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ContainerRelease containerRelease = new ContainerRelease();
                containerRelease.setContainerCode(value);
                // Page "CM001" and button "003" identify this screen and action;
                // startActivityForcedToReleaseContainer passes the same pair.
                containerRelease.setButtonName("003");
                containerRelease.setPageName("CM001");
                containerRelease.build(getApplicationContext());
                post(Global.CONTAINER_RELEASE_URL, containerRelease);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                // Any release error whose message contains neither of two fixed server texts opens
                // the forced-release screen for the same code; those two errors only get the base
                // error handling.
                if (!NetworkImpl.getErrorMsg(response.toString()).contains("找不到目标容器，无法释放") &&
                        !NetworkImpl.getErrorMsg(response.toString()).contains("该货卡不在当前城市")) {
                    startActivityForcedToReleaseContainer(value);
                }
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                showToast("释放成功");
                if (index.equalsIgnoreCase(TARGET)) {
                    // The text is set first so the field shows the released code while the reload
                    // runs.
                    etContainerCodeTarget.setText(value);
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            Map<String, String> params = new HashMap<>();
                            params.put("containercode", value);
                            get(Global.CARGO_CONTAINER_URL, params);
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            CargoContainerResponse cargoContainer =
                                    (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                            assert cargoContainer != null;
                            QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainer, null);
                            // The released target is stored straight from the server data; its
                            // route comes from the server because no inputModel is passed.
                            setTargetContainerInfo(qrCodeParseModel);
                        }
                    });
                } else {
                    // For a source only the text is set; no lookup runs here.
                    etContainerCodeSource.setText(value);
                }
            }
        });
    }

    /**
     * This reuses this activity's own Intent, so the "forced_to_release_container" extra is written
     * onto it. onActivityResult reads the code back from getIntent() under request
     * FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE.
     */
    private void startActivityForcedToReleaseContainer(String containerCode) {
        Intent intent = getIntent();
        intent.setClass(this.getApplicationContext(), ForcedContainerReleaseActivity.class);
        Bundle bundle = new Bundle();
        // Page and button names match those sent in btnReleaseOnClick's release request.
        bundle.putString("page_name", "CM001");
        bundle.putString("btn_name", "003");
        bundle.putString("forced_to_release_container", containerCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);
    }

    /**
     * Leaves etWeight untouched; callers that must correct the total call subtractSourceWeight
     * first.
     */
    private void resetSourceContainerInfo() {
        etContainerCodeSource.setText("");
        sourceQRCodeModel = new QRCodeParseModel();
    }

    /**
     * Takes the current source weight out of the running total. A blank total counts as 0.
     */
    private void subtractSourceWeight() {
        String curWeightStr = etWeight.getText().toString();
        double curWeight = DataCheckUtil.isNullOrBlank(curWeightStr) ? 0.0 : Double.parseDouble(curWeightStr);
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern("0.00");
        // For a total of "150.50" and a source weight of 30.0 the field becomes "120.50"; an empty
        // field with the same source gives "-30.00".
        etWeight.setText(df.format(curWeight - sourceQRCodeModel.getWeight()));
    }

    /**
     * Stores the source and adds its weight to the displayed total. For example, "120.50" plus
     * 30.0 gives "150.50"; an empty field counts as 0, giving "30.00".
     */
    private void setSourceContainerInfo(QRCodeParseModel qrCodeParseModel) {
        etContainerCodeSource.setText(qrCodeParseModel.getContainerCode());
        sourceQRCodeModel = qrCodeParseModel;
        String curWeightStr = etWeight.getText().toString();
        double curWeight;
        if (DataCheckUtil.isNullOrBlank(curWeightStr)) {
            curWeight = 0.0;
        } else {
            curWeight = Double.parseDouble(curWeightStr);
        }
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern("0.00");
        etWeight.setText(df.format(qrCodeParseModel.getWeight() + curWeight));
    }

    /**
     * Returns the screen to the "no target" state: field editable, source disabled, total and
     * merge list cleared. The source model is not touched, so the callers that clear everything
     * also call resetSourceContainerInfo.
     */
    private void resetTargetContainerInfo() {
        etContainerCodeTarget.setText("");
        etContainerCodeTarget.setEnabled(true);
        etContainerCodeSource.setEnabled(false);
        targetQRCodeModel = new QRCodeParseModel();
        etWeight.setText("");
        containerList.clear();
        tvConCode1.setText(Html.fromHtml("目标容器"));
    }

    /**
     * Accepts the target: locks its field, unlocks the source, adds the target's weight to
     * whatever total is shown, and moves focus to the source field. Callers that want the total to
     * equal the target weight alone must empty etWeight first.
     */
    private void setTargetContainerInfo(QRCodeParseModel qrCodeParseModel) {
        etContainerCodeTarget.setText(qrCodeParseModel.getContainerCode());
        etContainerCodeTarget.setEnabled(false);
        etContainerCodeTarget.setTextColor(Color.BLACK);
        etContainerCodeSource.setEnabled(true);
        targetQRCodeModel = qrCodeParseModel;
        String curWeightStr = etWeight.getText().toString();
        double curWeight;
        if (DataCheckUtil.isNullOrBlank(curWeightStr)) {
            curWeight = 0.0;
        } else {
            curWeight = Double.parseDouble(curWeightStr);
        }
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern("0.00");
        etWeight.setText(df.format(qrCodeParseModel.getWeight() + curWeight));

        etContainerCodeSource.requestFocus();
    }

    /**
     * Turns a server container reply into the model used on this screen: pieces, virtual flag,
     * slash-joined cargo ids, flight route, weights, code and grade. A non-null inputModel with a
     * route supplies the route; otherwise the server's is used.
     */
    private QRCodeParseModel convert2QRCodeModel(CargoContainerResponse cargoContainerResponse, QRCodeParseModel inputModel) {
        QRCodeParseModel model = new QRCodeParseModel();
        model.setFirstCargoInfo(cargoContainerResponse.getFirstCargoInfo());
        model.setFirstContainer(cargoContainerResponse.getFirstContainer());
        model.setContainerType(cargoContainerResponse.getFirstContainer().getContainerType());
        model.setFirstContainerIsBulk(cargoContainerResponse.getFirstContainerIsBulk());
        model.setPiece(calculatePiece(cargoContainerResponse.getFirstCargoInfo()));
        // The virtual flag is true only for the string "1", compared ignoring case.
        if (cargoContainerResponse.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
            model.setVirtualContainer(true);
        } else {
            model.setVirtualContainer(false);
        }

        //for awb details
        String awbDetail = "";
        // Cargo ids 11 and 12 give "11/12/", trimmed to "11/12". With no cargo lines the waybill
        // details are left as the fresh model holds them.
        for (CargoContainer cargoContainer : cargoContainerResponse.getFirstCargoInfo()) {
            awbDetail += cargoContainer.getCargoId() + "/";
        }
        if (!DataCheckUtil.isNullOrBlank(awbDetail)) {
            model.setAwbDetails(awbDetail.substring(0, awbDetail.length() - 1));
        }

        if (inputModel == null) {
            model.setFlightDest(cargoContainerResponse.getFirstContainer().getFlightDest());
            model.setFlightDep(cargoContainerResponse.getFirstContainer().getFlightDep());
            model.setFlightNO(cargoContainerResponse.getFirstContainer().getFlightNO());
            // Server dates are formatted "yyyy-MM-dd" so they compare equal with label dates in
            // the manifest-string checks.
            model.setFlightDate(DateUtil.format(cargoContainerResponse.getFirstContainer().getFlightDate(), "yyyy-MM-dd"));
        } else {
            if (!inputModel.isFlightRouteEmpty()) {
                model.setFlightDest(inputModel.getFlightDest());
                model.setFlightDep(inputModel.getFlightDep());
                model.setFlightNO(inputModel.getFlightNO());
                model.setFlightDate(inputModel.getFlightDate());
            } else {
                model.setFlightDest(cargoContainerResponse.getFirstContainer().getFlightDest());
                model.setFlightDep(cargoContainerResponse.getFirstContainer().getFlightDep());
                model.setFlightNO(cargoContainerResponse.getFirstContainer().getFlightNO());
                model.setFlightDate(DateUtil.format(cargoContainerResponse.getFirstContainer().getFlightDate(), "yyyy-MM-dd"));
            }

        }

        // Weight source by priority: a merge-log record first, then a transfer-weight record, then
        // a sum over the cargo lines. The first two also supply the container code and grade; a
        // merge-log record also forces the virtual flag to false.
        if (cargoContainerResponse.getFirstContainerMergeLogModel() != null) {
            model.setFirstContainerMergeLogModel(cargoContainerResponse.FirstContainerMergeLogModel);
            // These records carry weights as strings; Double.parseDouble throws on null or
            // non-numeric text.
            model.setCargoWeight(Double.parseDouble(cargoContainerResponse.getFirstContainerMergeLogModel().getCargoWeight()));
            model.setMailWeight(Double.parseDouble(cargoContainerResponse.getFirstContainerMergeLogModel().getMailWeight()));
            model.setWeight(Double.parseDouble(cargoContainerResponse.getFirstContainerMergeLogModel().getWeight()));
            model.setContainerCode(cargoContainerResponse.getFirstContainerMergeLogModel().getContainerCode());
            model.setGrade(cargoContainerResponse.getFirstContainerMergeLogModel().getBookGrade());
            model.setVirtualContainer(false);
        } else if (cargoContainerResponse.getFirstContainerTransWeightModel() != null) {
            model.setFirstContainerTransWeightModel(cargoContainerResponse.getFirstContainerTransWeightModel());
            model.setCargoWeight(Double.parseDouble(cargoContainerResponse.getFirstContainerTransWeightModel().getCargoWeight()));
            model.setMailWeight(Double.parseDouble(cargoContainerResponse.getFirstContainerTransWeightModel().getMailWeight()));
            model.setWeight(Double.parseDouble(cargoContainerResponse.getFirstContainerTransWeightModel().getWeight()));
            model.setContainerCode(cargoContainerResponse.getFirstContainerTransWeightModel().getContainerCode());
            model.setGrade(cargoContainerResponse.getFirstContainerTransWeightModel().getBookGrade());
        } else {
            // CargoReceiveUtils.getCargoAndMailWeight returns cargo and mail weights joined by
            // "$"; index 0 is cargo and index 1 is mail.
            String[] strweightCM = CargoReceiveUtils.getCargoAndMailWeight(cargoContainerResponse.getFirstCargoInfo()).split("\\$");
            model.setCargoWeight(Double.valueOf(strweightCM[0]));
            model.setMailWeight(Double.valueOf(strweightCM[1]));
            model.setWeight(calculateCargoWeight(cargoContainerResponse.getFirstCargoInfo()));
            model.setContainerCode(cargoContainerResponse.getFirstContainer().getContainerCode());
            model.setGrade(calculateGrade(cargoContainerResponse.getFirstCargoInfo()));
        }
        return model;
    }

    /**
     * Returns the alphabetically first upper-cased grade among the cargo lines, skipping empty
     * ones. Grades "b", "A" and "c" give "A"; no lines or only empty grades give "".
     */
    private String calculateGrade(ArrayList<CargoContainer> firstCargoInfo) {
        String grade;
        if (firstCargoInfo == null || firstCargoInfo.size() == 0) {
            grade = "";
        } else {
            TreeSet<String> set = new TreeSet<>();
            for (CargoContainer info : firstCargoInfo) {
                if (!StringUtil.isEmpty(info.getGrade())) {
                    set.add(info.getGrade().toUpperCase());
                }
            }
            grade = set.size() != 0 ? set.first() : "";
        }
        return grade;
    }

    /**
     * Sums the line weights; null gives 0.
     */
    private double calculateCargoWeight(ArrayList<CargoContainer> firstCargoInfo) {
        double sum = 0;
        if (firstCargoInfo != null) {
            for (CargoContainer info : firstCargoInfo) {
                sum += info.getWeight();
            }
        }
        return sum;
    }

    /**
     * Sums the line piece counts; null or empty gives 0.
     */
    private int calculatePiece(ArrayList<CargoContainer> firstCargoInfo) {
        int sum;
        if (firstCargoInfo == null || firstCargoInfo.size() == 0) {
            sum = 0;
        } else {
            sum = 0;
            for (CargoContainer info : firstCargoInfo) {
                sum += info.getPiece();
            }
        }
        return sum;
    }

    /**
     * Same rule as calculateGrade over the two loaded models, after trimming: target "C" and
     * source " b" give "B". The result is sent both as the merge's grade and in the
     * double-container model.
     */
    private String getSaveGrade() {
        TreeSet<String> set = new TreeSet<>();
        if (!StringUtil.isEmpty(targetQRCodeModel.getGrade())) {
            set.add(targetQRCodeModel.getGrade().trim().toUpperCase());
        }

        if (!StringUtil.isEmpty(sourceQRCodeModel.getGrade())) {
            set.add(sourceQRCodeModel.getGrade().trim().toUpperCase());
        }
        return set.size() > 0 ? set.first() : "";
    }

    /**
     * On confirmation clears both sides; resetTargetContainerInfo also empties the total and the
     * merge list.
     */
    public void btnClearOnclick(View view) {
        DialogUtil.showSimpleConfirmDialog(NewCargoMergeActivity.this, "是否清空信息",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetSourceContainerInfo();
                        resetTargetContainerInfo();
                    }
                }, null);
    }

    /**
     * Posts the merge of the loaded source into the loaded target, after making sure neither field
     * holds an unchecked edit.
     */
    public void btnMergeOnClick(View view) {
        View focus = getCurrentFocus();
        // If the focused field holds text that differs from its model, only focus is cleared; the
        // focus listener then validates the text and the user must tap merge again. This keeps an
        // unvalidated code from being merged under the old model.
        if (focus != null && focus.getId() == etContainerCodeTarget.getId() &&
                !getStrFromView(etContainerCodeTarget).equalsIgnoreCase(targetQRCodeModel.getContainerCode())) {
            focus.clearFocus();
        } else if (focus != null && focus.getId() == etContainerCodeSource.getId() &&
                !getStrFromView(etContainerCodeSource).equalsIgnoreCase(sourceQRCodeModel.getContainerCode())) {
            focus.clearFocus();
        } else {
            if (DataCheckUtil.isNullOrBlank(targetQRCodeModel.getContainerCode())) {
                showToast("请输入目标容器");
            } else if (DataCheckUtil.isNullOrBlank(sourceQRCodeModel.getContainerCode())) {
                showToast("请输入其他容器");
            } else {
                DialogUtil.showSimpleConfirmDialog(NewCargoMergeActivity.this, "是否进行合货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                CargoMerge model = new CargoMerge();
                                model.setPageName("CM001");
                                model.setButtonName("001");
                                //舱单信息从被合容器中获取
                                model.setFlightDest(sourceQRCodeModel.getFlightDest());
                                model.setFlightDep(sourceQRCodeModel.getFlightDep());
                                model.setFlightDate(sourceQRCodeModel.getFlightDate());
                                model.setFlightNo(sourceQRCodeModel.getFlightNO());
                                model.build(getApplicationContext());
                                // 设置container1
                                if ("SHL".equalsIgnoreCase(sourceQRCodeModel.getContainerType())) {
                                    model.setContainerCode1(sourceQRCodeModel.getContainerCode() + "-" + sourceQRCodeModel.getAwbDetails());
                                } else {
                                    model.setContainerCode1(sourceQRCodeModel.getContainerCode());
                                }
                                if (DataCheckUtil.isNullOrBlank(sourceQRCodeModel.getTagId())) {
                                    model.setTagID1("0");
                                } else {
                                    model.setTagID1(sourceQRCodeModel.getTagId());
                                }

                                // Container 1 is the source and container 2 is the target; unset
                                // tag ids are sent as "0".
                                model.setContainerCode2(targetQRCodeModel.getContainerCode());
                                if (DataCheckUtil.isNullOrBlank(targetQRCodeModel.getTagId())) {
                                    model.setTagID2("0");
                                } else {
                                    model.setTagID2(targetQRCodeModel.getTagId());
                                }

                                // The merged weight is whatever the total field shows, not a value
                                // recomputed from the models.
                                model.setWeight(DataConverter.parse2Float(etWeight.getText().toString()));
                                model.setBookGrade(getSaveGrade());
                                //保存Model获取
                                CargoContanerResponseNew cargoContainerResponseNew = new CargoContanerResponseNew();
                                //第一个
                                if ("SHL".equalsIgnoreCase(sourceQRCodeModel.getContainerType())) {
                                    cargoContainerResponseNew.setFirstContainerCode(sourceQRCodeModel.getContainerCode() + "-" + sourceQRCodeModel.getAwbDetails());
                                } else {
                                    cargoContainerResponseNew.setFirstContainerCode(sourceQRCodeModel.getContainerCode());
                                }
                                cargoContainerResponseNew.setFirstCargoInfo(sourceQRCodeModel.getFirstCargoInfo());
                                cargoContainerResponseNew.setFirstContainer(sourceQRCodeModel.getFirstContainer());
                                cargoContainerResponseNew.setFirstContainerMergeLogModel(sourceQRCodeModel.getFirstContainerMergeLogModel());
                                cargoContainerResponseNew.setFirstContainerTransWeightModel(sourceQRCodeModel.getFirstContainerTransWeightModel());
                                cargoContainerResponseNew.setFirstCargoWeight(sourceQRCodeModel.getCargoWeight());
                                cargoContainerResponseNew.setFirstMailWeight(sourceQRCodeModel.getMailWeight());
                                // Each side's weight here is mail plus cargo, while the combined
                                // weight below adds the models' total weights; these can differ
                                // when the total came from a merge-log or transfer-weight record.
                                cargoContainerResponseNew.setFirstWeight(sourceQRCodeModel.getMailWeight() + sourceQRCodeModel.getCargoWeight());
                                //第二个
                                cargoContainerResponseNew.setSecondCargoInfo(targetQRCodeModel.getFirstCargoInfo());
                                cargoContainerResponseNew.setSecondContainer(targetQRCodeModel.getFirstContainer());
                                cargoContainerResponseNew.setSecondContainerCode(targetQRCodeModel.getContainerCode());
                                cargoContainerResponseNew.setSecondContainerMergeLogModel(targetQRCodeModel.getFirstContainerMergeLogModel());
                                cargoContainerResponseNew.setSecondContainerTransWeightModel(targetQRCodeModel.getFirstContainerTransWeightModel());
                                cargoContainerResponseNew.setSecondCargoWeight(targetQRCodeModel.getCargoWeight());
                                cargoContainerResponseNew.setSecondMailWeight(targetQRCodeModel.getMailWeight());
                                cargoContainerResponseNew.setSecondWeight(targetQRCodeModel.getMailWeight() + targetQRCodeModel.getCargoWeight());
                                //合并后
                                cargoContainerResponseNew.setWeight(targetQRCodeModel.getWeight() + sourceQRCodeModel.getWeight());
                                cargoContainerResponseNew.setBookGrade(getSaveGrade());
                                //舱单其实为目标容器的舱单
                                String manifestBuilder = targetQRCodeModel.getFlightDate() + "/" +
                                        targetQRCodeModel.getFlightNO().trim() + "/" +
                                        PdaApplication.pdaApp.user.getCity().trim() + "/" +
                                        targetQRCodeModel.getFlightDest().trim();
                                cargoContainerResponseNew.setManifestID(manifestBuilder);
                                model.setDoubleContainerModel(cargoContainerResponseNew);
                                // Page type "4" is sent with every merge request from this screen.
                                model.setPageType("4");
                                post(Global.CARGO_MERGE_URL, model);
                            }

                            @Override
                            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseError(code, response, tag, pos, data);
                                //合货的详细内容不一致时,刷新目标容器
                                if (NetworkImpl.getErrorMsg(response.toString()).contains("容器内容已经发生过变化，请重新扫描")) {
                                    // The total is emptied so setTargetContainerInfo and
                                    // setSourceContainerInfo rebuild it as target plus source.
                                    etWeight.setText("");
                                    showToast("进行数据刷新，请确认信息再进行合货");
                                    pushAndStartHandle(new HandleNet() {
                                        @Override
                                        public void request() {
                                            // Reloads the target by its own route; no TagID1 is
                                            // sent on this lookup.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("FlightNo", targetQRCodeModel.getFlightNO());
                                            params.put("FlightDate", targetQRCodeModel.getFlightDate());
                                            params.put("FlightDest", targetQRCodeModel.getFlightDest());
                                            params.put("ContainerCode", targetQRCodeModel.getContainerCode().trim());
                                            params.put("QueryType", "4");
                                            get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
                                        }

                                        @Override
                                        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                                            super.responseError(code, response, tag, pos, data);
                                            showToast("刷新目标容器错误");
                                            // A failed reload leaves nothing trusted on screen, so
                                            // both sides are cleared.
                                            resetTargetContainerInfo();
                                            resetSourceContainerInfo();
                                        }

                                        @Override
                                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                            super.responseSuccess(code, response, tag, pos, data);
                                            CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response,
                                                    CargoContainerResponse.class);
                                            ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                                            // Passing targetQRCodeModel keeps the target's
                                            // existing route whenever it has one, and its tag id
                                            // is copied over after conversion.
                                            QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainerResponse, targetQRCodeModel);
                                            qrCodeParseModel.setTagId(targetQRCodeModel.getTagId());
                                            if (DataCheckUtil.isNullOrBlank(qrCodeParseModel.getFlightNO())) {
                                                showToast("目标容器未上舱单，不允许合货");
                                                etContainerCodeTarget.setText("");
                                            } else {
                                                Toast.makeText(getApplicationContext(), "刷新目标容器成功", Toast.LENGTH_LONG).show();
                                                setTargetContainerInfo(qrCodeParseModel);
                                                // The source tag id is saved before
                                                // sourceQRCodeModel is replaced. The source field
                                                // text is left as it is, and the reload below reads
                                                // the code from it.
                                                final String sourceTagId = sourceQRCodeModel.getTagId();
                                                sourceQRCodeModel = new QRCodeParseModel();
                                                pushAndStartHandle(new HandleNet() {
                                                    @Override
                                                    public void request() {
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("FlightNo", targetQRCodeModel.getFlightNO());
                                                        params.put("FlightDate", targetQRCodeModel.getFlightDate());
                                                        params.put("FlightDest", targetQRCodeModel.getFlightDest());
                                                        params.put("ContainerCode", getStrFromView(etContainerCodeSource));
                                                        params.put("QueryType", "4");
                                                        get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
                                                    }

                                                    @Override
                                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                                        super.responseSuccess(code, response, tag, pos, data);
                                                        CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                                                        ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                                                        QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainerResponse, targetQRCodeModel);
                                                        // The reloaded source keeps its old tag id and is
                                                        // stored without the recheck step used for new
                                                        // sources.
                                                        qrCodeParseModel.setTagId(sourceTagId);
                                                        if (!targetQRCodeModel.getContainerCode().equalsIgnoreCase(qrCodeParseModel.getContainerCode())) {
                                                            //若container没有上舱单并且不是虚拟容器则不允许操作
                                                            if (Global.XNRQS.contains(qrCodeParseModel.getContainerCode())) {
                                                                if (cargoContainerResponse.getFirstCargoInfo().size() == 0) {
                                                                    showToast("其他容器未上舱单，不允许合货");
                                                                    etContainerCodeSource.setText("");
                                                                    return;
                                                                }
                                                            } else {
                                                                if (DataCheckUtil.isNullOrBlank(qrCodeParseModel.getFlightNO())) {
                                                                    showToast("其他容器未上舱单，不允许合货");
                                                                    etContainerCodeSource.setText("");
                                                                    return;
                                                                }
                                                            }

                                                            if (!targetQRCodeModel.isFlightRouteEmpty()) {
                                                                String targetManifestId = targetQRCodeModel.getFlightDate() + "/"
                                                                        + targetQRCodeModel.getFlightNO() + "/"
                                                                        + targetQRCodeModel.getFlightDep() + "/"
                                                                        + targetQRCodeModel.getFlightDest();
                                                                String inputManifestId = qrCodeParseModel.getFlightDate() + "/"
                                                                        + qrCodeParseModel.getFlightNO() + "/"
                                                                        + qrCodeParseModel.getFlightDep() + "/"
                                                                        + qrCodeParseModel.getFlightDest();
                                                                if (targetManifestId.equalsIgnoreCase(inputManifestId)) {
                                                                    setSourceContainerInfo(qrCodeParseModel);
                                                                    Toast.makeText(getApplicationContext(), "刷新其他容器成功", Toast.LENGTH_LONG).show();
                                                                    // Both toasts are shown; the user must tap merge
                                                                    // again to send the refreshed data.
                                                                    Toast.makeText(getApplicationContext(), "请点击合货按钮进行合货", Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    showToast("当前容器所在舱单与目标容器舱单不一致");
                                                                    etContainerCodeSource.setText("");
                                                                }
                                                            } else {
                                                                setSourceContainerInfo(qrCodeParseModel);
                                                                Toast.makeText(getApplicationContext(), "刷新其他容器成功", Toast.LENGTH_LONG).show();
                                                                Toast.makeText(getApplicationContext(), "请点击合货按钮进行合货", Toast.LENGTH_LONG).show();
                                                            }
                                                        } else {
                                                            showToast("其他容器不允许与目标容器相同");
                                                            etContainerCodeSource.setText("");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos, data);
                                showToast("合货成功");
                                // The merged code is read from the field before
                                // resetSourceContainerInfo empties it.
                                containerList.add(getStrFromView(etContainerCodeSource));
                                tvConCode1.setText(Html.fromHtml("<u>目标容器</u>"));
                                resetSourceContainerInfo();
                                //更新目标容器内容
                                CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response,
                                        CargoContainerResponse.class);
                                // The target is replaced by the merge reply, with the route from
                                // the server and no tag id. etWeight is left showing the combined
                                // total that was sent.
                                targetQRCodeModel = convert2QRCodeModel(cargoContainerResponse, null);
                            }
                        });
                    }
                }, null);
            }
        }
    }

    /**
     * Looks up the target flight's space allocations, picks the entry for this container, builds
     * the allocation text for the label and sends the label to the selected printer.
     */
    private void SpaceAllocationQuery(final CargoContainerResponse container) {
        if (DataCheckUtil.isNullOrBlank(container.getFirstContainer().getFlightNO())) {
            showToast("查询分舱信息，容器必须在舱单上");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("flightNo", container.getFirstContainer().getFlightNO());
                    // getTime() is passed to DateUtil.format here, while other calls pass the date
                    // object; the date pattern comes from R.string.date_format.
                    params.put("flightDate", DateUtil.format(container.getFirstContainer().getFlightDate().getTime(),
                            getString(R.string.date_format)));
                    params.put("dep", PdaApplication.pdaApp.user.getCity());
                    get(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY, params);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    List<ContainerSpiltManifest> spiltList = (List<ContainerSpiltManifest>)
                            JsonUtil.getDataObjFromJson(response, ContainerSpiltManifest.class);
                    if (spiltList == null) {
                        showToast("未查询到信息");
                    } else if (spiltList.size() == 0) {
                        showToast("未查询到信息");
                    } else {
                        ContainerSpiltManifest containerSpiltManifest = null;
                        // The loop does not stop at the first match, so the last entry whose id
                        // equals the container code wins.
                        for (ContainerSpiltManifest aSpiltList : spiltList) {
                            if (aSpiltList.getUld_ID().equals(container.getFirstContainer().getContainerCode())) {
                                containerSpiltManifest = aSpiltList;
                            }
                        }
                        String cabinValue = "";
                        if (containerSpiltManifest != null) {
                            String type;
                            List<Map<String, String>> containerSpiltManifestDetailList = containerSpiltManifest.getSpaceAllocationLst();
                            // Any mail weight makes the container show mail ("M") allocations;
                            // otherwise cargo ("C") allocations are shown.
                            if (containerSpiltManifest.getUldMailWeight() > 0) {
                                containerSpiltManifest.setShowType("M");
                            } else {
                                containerSpiltManifest.setShowType("C");
                            }
                            type = containerSpiltManifest.getShowType();
                            if (containerSpiltManifestDetailList != null) {
                                for (Map<String, String> hasMap : containerSpiltManifestDetailList) {
                                    if (type.equalsIgnoreCase(hasMap.get("spaceAllocationType"))) {
                                        //去掉小数末尾的0和小数点
                                        String spaceAllocationWeight = hasMap.get("spaceAllocationWeight");
                                        // Trailing zeros and then a dangling point are removed
                                        // from decimal weights: "12.500" becomes "12.5" and
                                        // "12.000" becomes "12". A value starting with "." is left
                                        // alone because indexOf returns 0.
                                        if (spaceAllocationWeight.indexOf(".") > 0) {
                                            spaceAllocationWeight = spaceAllocationWeight.replaceAll("0*$", "").replaceAll("[.]$", "");
                                        }
                                        // The trimmed weight is used only if DataCheckUtil.isPiece
                                        // accepts it; otherwise the raw value is kept.
                                        if (DataCheckUtil.isPiece(spaceAllocationWeight)) {
                                            cabinValue += hasMap.get("spaceAllocation") + "/" + spaceAllocationWeight + ",";
                                        } else {
                                            cabinValue += hasMap.get("spaceAllocation") + "/" + hasMap.get("spaceAllocationWeight") + ",";
                                        }

                                    }
                                }
                            }
                        }
                        QRCodePrintMode printModel = preparePrintContainer(container);
                        if (cabinValue.length() > 0) {
                            // The allocations are joined as "alloc/weight,", for example
                            // "A1/12.5,B2/3,", and the trailing comma is dropped before printing.
                            printModel.setShareCabin(cabinValue.substring(0, cabinValue.length() - 1));
                        }
                        ZebraQRPrintUtil.printQrAndRecordLogNoPrintState(NewCargoMergeActivity.this, printModel);
                    }
                }
            });
        }
    }

    /**
     * Fills the print model from the container reply, using the same weight priority as
     * convert2QRCodeModel, and takes the printer address, port and code from the printer selected
     * in the spinner.
     */
    private QRCodePrintMode preparePrintContainer(CargoContainerResponse container) {
        QRCodePrintMode printModel = new QRCodePrintMode();
        ContainerInfo containerInfo = container.getFirstContainer();
        if (!DataCheckUtil.isNullOrBlank(containerInfo.getFlightNO())) {
            printModel.setFlightDate(DateUtil.format(containerInfo.getFlightDate(), getString(R.string.date_format)));
            printModel.setFlightNo(containerInfo.getFlightNO());
        }
        printModel.setFlightDest(containerInfo.getFlightDest());
        printModel.setFlightDestChn(containerInfo.getFlightDestCN());
        printModel.setTotalPiece("" + containerInfo.getCargoPiece());
        printModel.setContainerCode(containerInfo.getContainerCode());
        printModel.setRemark(CargoReceiveUtils.getSpecialGood(container));
        printModel.setFlightDep(PdaApplication.pdaApp.user.getCity());
        printModel.setDepartment("合并");
        printModel.setGrade(CargoReceiveUtils.getHighestGrade(container.getFirstCargoInfo(), PdaApplication.pdaApp.user.getCity()));
        printModel.setCargoIds(CargoReceiveUtils.getCargoIdStr(container.getFirstCargoInfo()));
        // The plan-on date is set only when the flight's latest departure time is present.
        if (!DataCheckUtil.isNullOrBlank(container.getFlight().getLatestDepTime())) {
            printModel.setFlightPlanOnDate(container.getFlight().getLatestDepTime());
        }
        //设定总重量CWeight＋MWeight
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern("0.00");

        // Cargo and mail weights are copied as strings and joined with "$"; only the total is
        // reformatted to two decimals.
        if (container.getFirstContainerMergeLogModel() != null) {
            printModel.setCargoWeight(container.getFirstContainerMergeLogModel().getCargoWeight());
            printModel.setMailWeight(container.getFirstContainerMergeLogModel().getMailWeight());
            printModel.setCargoAndMailWeight(container.getFirstContainerMergeLogModel().getCargoWeight()
                    + "$" + container.getFirstContainerMergeLogModel().getMailWeight());
            printModel.setContainerCode(container.getFirstContainerMergeLogModel().getContainerCode());
            printModel.setGrade(container.getFirstContainerMergeLogModel().getBookGrade());
            printModel.setTotalWeight(df.format(Double.parseDouble(container.getFirstContainerMergeLogModel().getWeight())));

        } else if (container.getFirstContainerTransWeightModel() != null) {
            printModel.setCargoWeight(container.getFirstContainerTransWeightModel().getCargoWeight());
            printModel.setMailWeight(container.getFirstContainerTransWeightModel().getMailWeight());
            printModel.setCargoAndMailWeight(container.getFirstContainerTransWeightModel().getCargoWeight()
                    + "$" + container.getFirstContainerTransWeightModel().getMailWeight());
            printModel.setContainerCode(container.getFirstContainerTransWeightModel().getContainerCode());
            printModel.setGrade(container.getFirstContainerTransWeightModel().getBookGrade());
            printModel.setTotalWeight(df.format(Double.parseDouble(container.getFirstContainerTransWeightModel().getWeight())));
        } else {
            String[] strweightCM = CargoReceiveUtils.getCargoAndMailWeight(container.getFirstCargoInfo()).split("\\$");
            printModel.setCargoAndMailWeight(CargoReceiveUtils.getCargoAndMailWeight(container.getFirstCargoInfo()));
            printModel.setCargoWeight(strweightCM[0]);
            printModel.setMailWeight(strweightCM[1]);
            printModel.setContainerCode(container.getFirstContainer().getContainerCode());
            printModel.setGrade(calculateGrade(container.getFirstCargoInfo()));
            printModel.setTotalWeight(df.format(calculateCargoWeight(container.getFirstCargoInfo())));
        }
        printModel.setPageName("CM001");
        printModel.setButtonName("002");
        // The spinner text keys into hashMap. btnPrintQRCodeOnclick has already ruled out the
        // blank placeholder at position 0.
        String selectIndex = printSpinner.getItemAtPosition(printSpinner.getSelectedItemPosition()).toString();
        printModel.setTcpAddress(hashMap.get(selectIndex).getClientIP());
        printModel.setPort(hashMap.get(selectIndex).getEquPort());
        printModel.setPrinterEquCode(hashMap.get(selectIndex).getEquCode());
        printModel.build(getApplicationContext());
        return printModel;
    }

    /**
     * Fetches the printer list and adds each printer to hashMap by name. Entries from earlier
     * refreshes stay, and a repeated name overwrites its entry. It then rebuilds the spinner and
     * opens it for a choice.
     */
    public void btnRefreshPritnerListOnClick(View v) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                HashMap<String, String> params = new HashMap<>();
                get(Global.QUERY_PRINTER_LIST_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                List printEquipmentInfoList = (List<ScaleAndPrintEquipmentInfo>) JsonUtil.getDataObjFromJson(response, ScaleAndPrintEquipmentInfo.class);
                if (printEquipmentInfoList == null) {
                    showToast(R.string.no_query_info);
                    return;
                }
                for (Object aPrintEquipmentInfoList : printEquipmentInfoList) {
                    ScaleAndPrintEquipmentInfo equipment = (ScaleAndPrintEquipmentInfo) aPrintEquipmentInfoList;
                    hashMap.put(equipment.getEquName(), equipment);
                }
                setDataForPrinterSpinner(hashMap);
                // Opens the dropdown at once so the user picks a printer right after the refresh.
                printSpinner.performClick();
            }
        });
    }

    /**
     * Rebuilds the spinner from the printer names. The names follow HashMap key order, so their
     * order in the list is not fixed.
     */
    private void setDataForPrinterSpinner(HashMap<String, ScaleAndPrintEquipmentInfo> hashMap) {
        AdapterView.OnItemSelectedListener onItemSelectedListener = printSpinner.getOnItemSelectedListener();
        // The listener is detached while the adapter is swapped, so the selection made by
        // setAdapter does not reach it, and is restored afterwards.
        printSpinner.setOnItemSelectedListener(null);
        Set<String> printNameSet = hashMap.keySet();
        ArrayList<String> printNameArray = new ArrayList<>(printNameSet);
        // A blank entry at position 0 stands for "no printer chosen", which btnPrintQRCodeOnclick
        // rejects.
        printNameArray.add(0, " ");
        ArrayAdapter<String> printNameSpinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, printNameArray);
        printNameSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printSpinner.setAdapter(printNameSpinnerAdapter);
        printSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void btnPrintQRCodeOnclick(View view) {
        if (printSpinner.getAdapter() == null) {
            showToast("打印机列表为空，请先刷新并选择打印机");
        } else {
            // Position 0 is the blank placeholder, so the dropdown is reopened instead of
            // printing.
            if (printSpinner.getSelectedItemPosition() == 0) {
                showToast("请选择打印机");
                printSpinner.performClick();
            } else {
                queryContainerAndPrint(getStrFromView(etContainerCodeTarget));
            }
        }
    }

    /**
     * Prints by the code in the target field, not by the stored model. It checks that the
     * container has cargo lines, re-queries it by its own route through the merge-position
     * endpoint, and hands that reply to SpaceAllocationQuery.
     */
    private void queryContainerAndPrint(final String containerCode) {
        if (DataCheckUtil.isNullOrBlank(containerCode)) {
            showToast("请输入目标容器号才允许打印");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("containercode", containerCode);
                    get(Global.CARGO_CONTAINER_URL, params);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    CargoContainerResponse cargoContainer =
                            (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                    assert cargoContainer != null;
                    // A container with no cargo lines is not printed.
                    if (cargoContainer.getFirstCargoInfo().size() <= 0) {
                        showToast(getStrFromView(etContainerCodeTarget) + "没有运单信息，不能打印");
                    } else {
                        // No inputModel is passed, so the route for the second lookup comes from
                        // the server data.
                        final QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainer, null);
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                Map<String, String> params = new HashMap<>();
                                params.put("FlightNo", qrCodeParseModel.getFlightNO());
                                params.put("FlightDate", qrCodeParseModel.getFlightDate());
                                params.put("FlightDest", qrCodeParseModel.getFlightDest());
                                params.put("ContainerCode", qrCodeParseModel.getContainerCode().trim());
                                params.put("QueryType", "4");
                                get(Global.CONTAINER_POSITION_FOR_MERGE_URL, params);
                            }

                            @Override
                            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos, data);
                                CargoContainerResponse cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                                SpaceAllocationQuery(cargoContainerResponse);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Opens MergeLogShow through this activity's own Intent, after setClass changes its target
     * class.
     */
    public void btnShowMergedListOnClick(View view) {
        if (containerList.size() > 0) {
            Intent intent = getIntent();
            intent.setClass(this, MergeLogShow.class);
            // The model's code is passed when it equals the trimmed field text exactly, case
            // included; otherwise the trimmed field text is passed.
            if (targetQRCodeModel.getContainerCode().equals(etContainerCodeTarget.getText().toString().trim())) {
                intent.putExtra(TARGET_CONTAINER_CODE, targetQRCodeModel.getContainerCode());
            } else {
                intent.putExtra(TARGET_CONTAINER_CODE, etContainerCodeTarget.getText().toString().trim());
            }
            intent.putExtra(MERGED_CONTAINERS, containerList);
            startActivity(intent);
        } else {
            showToast("没有合货记录");
        }
    }

    /**
     * Result of forced release: request FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE and result
     * FORCED_TO_RELEASE_CONTAINER_RESULT_CODE. On success the released code is read back from this
     * activity's Intent, where startActivityForcedToReleaseContainer stored it, and the container
     * is accepted as the target.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE) {
            if (resultCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE) {
                // RELEASE_SUCCESS defaults to false when the extra is missing, which goes to the
                // failure branch.
                boolean b = data.getBooleanExtra("RELEASE_SUCCESS", false);
                if (b) {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        // A blank stored code ends the handling without a lookup.
                        String containerCode = (String) bundle.get("forced_to_release_container");
                        if (DataCheckUtil.isNullOrBlank(containerCode)) {
                            return;
                        }
                    }
                    assert bundle != null;
                    final String containerCode = (String) bundle.get("forced_to_release_container");
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            Map<String, String> params = new HashMap<>();
                            params.put("containercode", containerCode);
                            get(Global.CARGO_CONTAINER_URL, params);
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            CargoContainerResponse cargoContainer =
                                    (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                            assert cargoContainer != null;
                            QRCodeParseModel qrCodeParseModel = convert2QRCodeModel(cargoContainer, null);
                            // As after a normal release, the container is stored directly as the
                            // target, without manifest or recheck checks.
                            setTargetContainerInfo(qrCodeParseModel);
                        }
                    });
                } else {
                    showToast("未释放成功");
                    // A failed forced release empties the target field.
                    etContainerCodeTarget.setText("");
                }
            }
        }
    }
}
