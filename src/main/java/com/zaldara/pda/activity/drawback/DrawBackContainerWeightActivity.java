/*
 * Weighs a container of pulled-back cargo on a scale and records the net cargo weight. The
 * operator supplies a scale code, a container code and a carriage code by typing or scanning, and
 * each is looked up over the network into scaleDeviceResponse, containerInfo or carriageInfo. Each
 * tare field takes the looked-up net weight, or is left editable at "0" when none is known.
 * btnGetWeightOnclick resolves a missing scale, then a missing container, then a pending carriage,
 * with each chained lookup ending in scaleWeightOpt, which subtracts both tares from the scale
 * reading. The result is either saved alone or saved and handed to
 * DrawBackContainerHandleActivity, whose returned state decides whether this screen closes and is
 * relayed back through finish.
 */
package com.zaldara.pda.activity.drawback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackContainerHandleInfo;
import com.zaldara.pda.activity.drawback.model.DrawBackContainerWeightInfo;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.drawback.DrawBackWeightRequest;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawBackContainerWeightActivity extends NewCommonActivity {
    /**
     * Extra key under which the opening screen passes a DrawBackContainerWeightInfo. onCreate
     * reads it whenever extras exist, and the lookups later call getFlightNo on the object it
     * holds.
     */
    public final static String DRAW_BACK_CONTAINER_WEIGHT_EXTRA = "DRAW_BACK_CONTAINER_WEIGHT_EXTRA";
    private EditText etScalesCode;
    private EditText etContainerCode;
    private EditText etContainerWeight;
    private EditText etCarriageCode;
    private EditText etCarriageWeight;
    /**
     * Raw reading as returned by the scale request. It is cleared whenever a tare source changes,
     * so it never pairs a reading with a different tare.
     */
    private EditText etScalesGetWeight;
    /**
     * Net cargo weight computed by scaleWeightOpt. It stays disabled unless weighing failed, and
     * both save buttons refuse to run while it is empty or not above zero.
     */
    private EditText etCargoOffLoadedGetWeight;
    /**
     * Null until a scale lookup succeeds. The direct-connection branch of scaleWeightOpt reads
     * equipment fields from it, and btnGetWeightOnclick starts with a scale lookup while it is
     * null.
     */
    private ScaleDeviceResponse scaleDeviceResponse;
    /**
     * Result of the last container lookup. Every change of container code sets it back to null
     * before a new query, so a tare from an earlier container is not reused; btnGetWeightOnclick
     * re-queries while it is null.
     */
    private CargoContainerResponse containerInfo;
    /**
     * Result of the last carriage lookup. It follows the same reset-then-query rule as
     * containerInfo, but a blank carriage field simply drops it without a query.
     */
    private CargoContainerResponse carriageInfo;
    /**
     * Passed in by the opening screen. Its flight number is checked against each looked-up
     * container, and its container code is replaced by the server's code once a container is
     * accepted.
     */
    private DrawBackContainerWeightInfo drawBackContainerWeightInfo;
    /**
     * Last state returned by the handling screen. It stays null until that screen answers, and
     * finish sends whatever it holds back to the caller.
     */
    private DrawBackConstantState drawBackConstantState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_back_container_weight);
        // The title names the screen as container weighing for pulled cargo.
        setMyTitle("拉货容器称重");
        etScalesCode = (EditText) findViewById(R.id.etCScalesCode);
        // InputLowerToUpper is set as an Android TransformationMethod, which changes how text is
        // shown rather than the text getStrFromView reads. Comparisons against looked-up codes
        // below use equalsIgnoreCase, so the case typed does not matter.
        etScalesCode.setTransformationMethod(new InputLowerToUpper());
        etScalesCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A lookup runs only when the scale field loses focus with text in it. Clearing
                // the field does not reset scaleDeviceResponse, so a scale looked up earlier stays
                // in use.
                if (!hasFocus && !getStrFromView(etScalesCode).isEmpty()) {
                    queryScaleInfo();
                }
            }
        });
        etContainerCode = (EditText) findViewById(R.id.etContainerCode);
        etContainerCode.setTransformationMethod(new InputLowerToUpper());
        etContainerWeight = (EditText) findViewById(R.id.etContainerWeight);
        etContainerWeight.setTransformationMethod(new InputLowerToUpper());
        etScalesGetWeight = (EditText) findViewById(R.id.etScalesGetWeight);
        etScalesGetWeight.setTransformationMethod(new InputLowerToUpper());
        etCargoOffLoadedGetWeight = (EditText) findViewById(R.id.etCargoOffLoadedGetWeight);
        etCargoOffLoadedGetWeight.setTransformationMethod(new InputLowerToUpper());
        etCarriageWeight = (EditText) findViewById(R.id.etCarriageWeight);
        etCarriageWeight.setTransformationMethod(new InputLowerToUpper());
        etCarriageCode = (EditText) findViewById(R.id.etCarriageCode);
        etCarriageCode.setTransformationMethod(new InputLowerToUpper());

        // On focus loss the container is re-queried only if it differs from the looked-up code
        // (ignoring case), or if nothing was looked up and the field is not blank. Refocusing an
        // unchanged code sends nothing. Blanking the field while containerInfo is set compares ""
        // against the code, clears the fields and calls queryContainerCode with "", which only
        // shows the empty-code toast.
        etContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (containerInfo != null) {
                        if (!getStrFromView(etContainerCode).equalsIgnoreCase(containerInfo.getFirstContainer().getContainerCode())) {
                            etCargoOffLoadedGetWeight.setText("");
                            // The net weight is disabled again so that only a fresh scale reading
                            // can fill it.
                            etCargoOffLoadedGetWeight.setEnabled(false);
                            etContainerWeight.setText("");
                            etContainerWeight.setEnabled(false);
                            etScalesGetWeight.setText("");
                            containerInfo = null;
                            queryContainerCode(getStrFromView(etContainerCode));
                        }
                    } else {
                        if (!DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
                            etCargoOffLoadedGetWeight.setText("");
                            etCargoOffLoadedGetWeight.setEnabled(false);
                            etContainerWeight.setText("");
                            etContainerWeight.setEnabled(false);
                            etScalesGetWeight.setText("");
                            containerInfo = null;
                            queryContainerCode(getStrFromView(etContainerCode));
                        }
                    }
                }
            }
        });

        // Carriage focus loss has three cases. A blank field drops carriageInfo and its tare
        // without a query. A changed code clears the fields and re-queries. A first entry with no
        // earlier result queries without clearing, since no carriage tare has been set yet.
        etCarriageCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (carriageInfo != null) {
                        if (DataCheckUtil.isNullOrBlank(getStrFromView(etCarriageCode))) {
                            etCargoOffLoadedGetWeight.setText("");
                            etCargoOffLoadedGetWeight.setEnabled(false);
                            etCarriageWeight.setText("");
                            etCarriageWeight.setEnabled(false);
                            etScalesGetWeight.setText("");
                            carriageInfo = null;
                        } else if (!carriageInfo.getFirstContainer().getContainerCode()
                                .equalsIgnoreCase(getStrFromView(etCarriageCode))) {
                            etCargoOffLoadedGetWeight.setText("");
                            etCargoOffLoadedGetWeight.setEnabled(false);
                            etCarriageWeight.setText("");
                            etCarriageWeight.setEnabled(false);
                            etScalesGetWeight.setText("");
                            carriageInfo = null;
                            queryCarriageCode();
                        }
                    } else {
                        if (!DataCheckUtil.isNullOrBlank(getStrFromView(etCarriageCode))) {
                            queryCarriageCode();
                        }
                    }
                }
            }
        });
        // When the opening screen already names a container, it is filled in and looked up right
        // away. setText does not fire the focus listener, so the query is called directly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            drawBackContainerWeightInfo = (DrawBackContainerWeightInfo) bundle.get(DRAW_BACK_CONTAINER_WEIGHT_EXTRA);
            if (!DataCheckUtil.isNullOrBlank(drawBackContainerWeightInfo.getContainerCode())) {
                etContainerCode.setText(drawBackContainerWeightInfo.getContainerCode());
                queryContainerCode(drawBackContainerWeightInfo.getContainerCode());
            }
        }
    }

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // The scan value type selects the target field. "error" and any unrecognised type only
        // show a toast and leave every field as it is.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            // A QR scan fills the container field. If parse2QRCodeModel returns null, the scan is
            // dropped without a message.
            QRCodeParseModel qrCodeParseModel = QRCodeParseUtil.
                    parse2QRCodeModel(scanEntity.getOriValue(), DrawBackContainerWeightActivity.this);
            if (qrCodeParseModel != null) {
                etContainerCode.setText(qrCodeParseModel.getContainerCode());
                etCargoOffLoadedGetWeight.setText("");
                etCargoOffLoadedGetWeight.setEnabled(false);
                etContainerWeight.setText("");
                etContainerWeight.setEnabled(false);
                etScalesGetWeight.setText("");
                containerInfo = null;
                queryContainerCode(qrCodeParseModel.getContainerCode());
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
            // Setting the text does not trigger the focus listener, so the scale lookup is started
            // here directly.
            etScalesCode.setText(scanEntity.getScaleCode());
            queryScaleInfo();
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            // A plain container-code scan is routed by DataCheckUtil.isFlatrack. A code it accepts
            // goes to the carriage field and resets the carriage tare; any other code goes to the
            // container field and resets the container tare.
            if (DataCheckUtil.isFlatrack(scanEntity.getContainerCode())) {
                etCarriageCode.setText(scanEntity.getContainerCode());
                etCargoOffLoadedGetWeight.setText("");
                etCargoOffLoadedGetWeight.setEnabled(false);
                etCarriageWeight.setText("");
                etCarriageWeight.setEnabled(false);
                etScalesGetWeight.setText("");
                carriageInfo = null;
                queryCarriageCode();
            } else {
                etContainerCode.setText(scanEntity.getContainerCode());
                etCargoOffLoadedGetWeight.setText("");
                etCargoOffLoadedGetWeight.setEnabled(false);
                etContainerWeight.setText("");
                etContainerWeight.setEnabled(false);
                etScalesGetWeight.setText("");
                containerInfo = null;
                queryContainerCode(scanEntity.getContainerCode());
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("gillageCode")) {
            etCarriageCode.setText(scanEntity.getContainerCode());
            etCargoOffLoadedGetWeight.setText("");
            etCargoOffLoadedGetWeight.setEnabled(false);
            etCarriageWeight.setText("");
            etCarriageWeight.setEnabled(false);
            etScalesGetWeight.setText("");
            carriageInfo = null;
            queryCarriageCode();
        } else {
            showToast(getString(R.string.scan_str_err));
        }
    }

    /**
     * Looks up the scale by DeviceCode. On failure both the field and scaleDeviceResponse are
     * cleared, so a rejected code cannot be used for weighing later.
     */
    private void queryScaleInfo() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("DeviceCode", getStrFromView(etScalesCode));
                get(Global.QUERY_SCALE_DEVICE_URL, params);
            }

            @Override
            public void responseError(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseError(status, obj, requestKey, requestCode, tag);
                etScalesCode.setText("");
                scaleDeviceResponse = null;
            }

            @Override
            public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseSuccess(status, obj, requestKey, requestCode, tag);
                // The parsed data object replaces any earlier scale result.
                scaleDeviceResponse = JsonUtil.getDataObjFromJson(obj, ScaleDeviceResponse.class);
            }
        });
    }

    /**
     * 查询板架信息
     */
    private void queryCarriageCode() {
        // The code is read once and captured, so the request sends the value present at call time
        // even if the field is edited while the request is pending.
        final String carriageCode = getStrFromView(etCarriageCode);
        if (DataCheckUtil.isNullOrBlank(carriageCode)) {
            showToast("请输入板架号");
        } else if (DataCheckUtil.isFlatrack(carriageCode)) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    // Cleared when the request starts, so weighing in the meantime cannot use a
                    // tare from an earlier carriage.
                    carriageInfo = null;
                    Map<String, String> params = new HashMap<>();
                    params.put("containercode", carriageCode);
                    get(Global.CARGO_CONTAINER_URL, params);
                }

                @Override
                public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                    super.responseSuccess(status, obj, requestKey, requestCode, tag);
                    carriageInfo = JsonUtil.getDataObjFromJson(obj, CargoContainerResponse.class);
                    // A response that parses to null means nothing usable came back. The operator
                    // is asked to query again, and the tare field keeps whatever it held.
                    if (carriageInfo == null) {
                        showToast("网络状态较差，未查询到相应信息，请重新查询");
                    } else {
                        // Tare rule: a positive server net weight is shown and locked. A blank or
                        // non-positive one becomes an editable "0" for the operator to fill in.
                        // For example, "85.5" is shown locked as 85.5, while "" or "0" gives an
                        // editable "0".
                        String netWeight = carriageInfo.getFirstContainer().getNetWeight();
                        if (!DataCheckUtil.isNullOrBlank(netWeight) && Double.valueOf(netWeight) > 0) {
                            etCarriageWeight.setText(netWeight);
                            etCarriageWeight.setEnabled(false);
                        } else {
                            etCarriageWeight.setText("0");
                            etCarriageWeight.setEnabled(true);
                        }
                        String uldType = carriageInfo.getFirstContainer().getUldType();
                        // The displayed carriage code, its ULD type and the value getSimpleNum
                        // derives from the code go to
                        // ContainerAutoCompleteUtil.updateContainerData.
                        String[] containerData = new String[]{getStrFromView(etCarriageCode), uldType,
                                ContainerAutoCompleteUtil.getSimpleNum(getStrFromView(etCarriageCode))};
                        ContainerAutoCompleteUtil.updateContainerData(containerData, true);
                    }
                }
            });
        } else {
            showToast("板架格式不正确");
            etCarriageCode.setText("");
        }
    }

    /**
     * 查询集装箱号称重信息
     *
     * @param containerCode 集装箱号
     */
    private void queryContainerCode(final String containerCode) {
        // A blank code stops here with a toast, so a cleared container field never sends a
        // request.
        if (DataCheckUtil.isNullOrBlank(containerCode)) {
            showToast("容器号为空");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    // Cleared when the request starts. If the lookup fails, btnGetWeightOnclick
                    // finds it null and queries again.
                    containerInfo = null;
                    Map<String, String> params = new HashMap<>();
                    params.put("containercode", containerCode);
                    get(Global.CARGO_CONTAINER_URL, params);

                }

                @Override
                public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                    super.responseSuccess(status, obj, requestKey, requestCode, tag);
                    containerInfo = JsonUtil.getDataObjFromJson(obj, CargoContainerResponse.class);
                    if (containerInfo == null) {
                        showToast("网络状态较差，未查询到相应的信息，请重新查询");
                    } else if (!drawBackContainerWeightInfo.getFlightNo()
                            .equalsIgnoreCase(containerInfo.getFirstContainer().getFlightNO())) {
                        DialogUtil.showSimpleConfirmDialogYesAndNo(DrawBackContainerWeightActivity.this,
                                "容器" + getStrFromView(etContainerCode) + "不属于" + drawBackContainerWeightInfo.getFlightNo()
                                        + "航班", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only when the operator accepts the mismatched container
                                        // does its server code replace the one in
                                        // drawBackContainerWeightInfo.
                                        drawBackContainerWeightInfo.setContainerCode(containerInfo.
                                                getFirstContainer().getContainerCode());
                                        String netWeight = containerInfo.getFirstContainer().getNetWeight();
                                        if (!DataCheckUtil.isNullOrBlank(netWeight) && Double.valueOf(netWeight) > 0) {
                                            etContainerWeight.setText(netWeight);
                                            etContainerWeight.setEnabled(false);
                                        } else {
                                            etContainerWeight.setText("0");
                                            etContainerWeight.setEnabled(true);
                                        }
                                        String uldType = containerInfo.getFirstContainer().getUldType();
                                        String[] containerData = new String[]{etContainerCode.getText().toString(), uldType,
                                                ContainerAutoCompleteUtil.getSimpleNum(etContainerCode.getText().toString())};
                                        ContainerAutoCompleteUtil.updateContainerData(containerData, true);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rejecting clears the result, code and tare together, so
                                        // btnGetWeightOnclick asks for a container again.
                                        containerInfo = null;
                                        etContainerCode.setText("");
                                        etContainerWeight.setText("");
                                        etContainerWeight.setEnabled(false);
                                    }
                                });
                    } else {
                        // The flight numbers match, so the tare rule applies directly: a positive
                        // net weight is locked, otherwise an editable "0" is shown.
                        String netWeight = containerInfo.getFirstContainer().getNetWeight();
                        if (!DataCheckUtil.isNullOrBlank(netWeight) && Double.valueOf(netWeight) > 0) {
                            etContainerWeight.setText(netWeight);
                            etContainerWeight.setEnabled(false);
                        } else {
                            etContainerWeight.setText("0");
                            etContainerWeight.setEnabled(true);
                        }
                        // The accepted code is stored back into drawBackContainerWeightInfo, and
                        // btnSaveAndHandleOnClick forwards it to the handling screen.
                        drawBackContainerWeightInfo.setContainerCode(containerInfo.
                                getFirstContainer().getContainerCode());
                        String uldType = containerInfo.getFirstContainer().getUldType();
                        String[] containerData = new String[]{etContainerCode.getText().toString(), uldType,
                                ContainerAutoCompleteUtil.getSimpleNum(etContainerCode.getText().toString())};
                        ContainerAutoCompleteUtil.updateContainerData(containerData, true);
                    }
                }
            });
        }
    }

    /**
     * Prerequisites are settled in a fixed order: scale, then container, then a pending carriage,
     * then the tare check. A missing item triggers a lookup that chains into weighing, so one
     * press can finish the whole sequence. For example, with the scale known and the container
     * field empty, only the request-container toast appears.
     */
    public void btnGetWeightOnclick(View view) {
        if (scaleDeviceResponse == null) {
            if (getStrFromView(etScalesCode).isEmpty()) {
                showToast("请输入磅秤号");
            } else {
                queryScaleInfoAndWeight();
            }
        } else if (containerInfo == null) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerAndWeight();
            }
        } else {
            // The carriage is checked only while its field has focus. Its focus-loss listener has
            // not yet run, so an edited carriage code would otherwise be weighed against the old
            // tare.
            View focusedView = getCurrentFocus();
            if (focusedView != null && focusedView.getId() == etCarriageCode.getId()) {
                if (carriageInfo != null) {
                    // A carriage code that differs from the looked-up one is re-queried, and that
                    // query weighs on success. The return stops a second weighing from starting
                    // here.
                    if (!getStrFromView(etCarriageCode).equalsIgnoreCase(carriageInfo.getFirstContainer().getContainerCode())) {
                        queryCarriageAndWeight();
                        return;
                    }
                } else if (!getStrFromView(etCarriageCode).isEmpty()) {
                    queryCarriageAndWeight();
                    return;
                }
            }
            // The container tare must pass DataCheckUtil.isWeight and be above zero. The editable
            // "0" left by a lookup without a weight therefore blocks weighing until the operator
            // types a real tare.
            if (!DataCheckUtil.isWeight(getStrFromView(etContainerWeight))
                    || Double.valueOf(getStrFromView(etContainerWeight)) <= 0) {
                showToast("请确认容器自重的值有效");
            } else {
                scaleWeightOpt();
            }
        }
    }

    /**
     * Container lookup for the get-weight button. It reads the field when the request is built
     * and, unlike queryContainerCode, does not clear the tare fields first. Both the matching path
     * and the accepted mismatch end in setContainerInfo, which weighs.
     */
    private void queryContainerAndWeight() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("containercode", getStrFromView(etContainerCode));
                get(Global.CARGO_CONTAINER_URL, params);
            }

            @Override
            public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseSuccess(status, obj, requestKey, requestCode, tag);
                containerInfo = JsonUtil.getDataObjFromJson(obj, CargoContainerResponse.class);
                if (containerInfo == null) {
                    showToast("网络状态较差，未查询到相应的信息，请重新查询");
                } else if (!drawBackContainerWeightInfo.getFlightNo().
                        equalsIgnoreCase(containerInfo.getFirstContainer().getFlightNO())) {
                    DialogUtil.showSimpleConfirmDialogYesAndNo(DrawBackContainerWeightActivity.this,
                            "容器" + getStrFromView(etContainerCode) + "不属于" + drawBackContainerWeightInfo.getFlightNo()
                                    + "航班", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setContainerInfo();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Rejecting clears only the result and the code. The tare
                                    // field keeps what it showed.
                                    containerInfo = null;
                                    etContainerCode.setText("");
                                }
                            });
                } else {
                    setContainerInfo();
                }
            }
        });
    }

    /**
     * Applies an accepted container lookup and then weighs if the tare allows it. For example, a
     * net weight of "120" is locked as the tare and scaleWeightOpt runs. A net weight of "0"
     * leaves an editable "0", so the tare toast appears instead.
     */
    private void setContainerInfo() {
        // The server's code replaces the one passed in, so the handling screen later receives the
        // canonical code.
        drawBackContainerWeightInfo.setContainerCode(containerInfo.
                getFirstContainer().getContainerCode());
        String netWeight = containerInfo.getFirstContainer().getNetWeight();
        if (!DataCheckUtil.isNullOrBlank(netWeight) && Double.valueOf(netWeight) > 0) {
            etContainerWeight.setText(netWeight);
            etContainerWeight.setEnabled(false);
        } else {
            etContainerWeight.setText("0");
            etContainerWeight.setEnabled(true);
        }
        String uldType = containerInfo.getFirstContainer().getUldType();
        String[] containerData = new String[]{etContainerCode.getText().toString(), uldType,
                ContainerAutoCompleteUtil.getSimpleNum(etContainerCode.getText().toString())};
        ContainerAutoCompleteUtil.updateContainerData(containerData, true);
        if (!DataCheckUtil.isWeight(getStrFromView(etContainerWeight))
                || Double.valueOf(getStrFromView(etContainerWeight)) <= 0) {
            showToast("请确认容器自重的值有效");
        } else {
            scaleWeightOpt();
        }
    }

    /**
     * Scale lookup for the get-weight button. On success it weighs at once, without the container
     * and tare checks that btnGetWeightOnclick applies on its own path.
     */
    private void queryScaleInfoAndWeight() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("DeviceCode", getStrFromView(etScalesCode));
                get(Global.QUERY_SCALE_DEVICE_URL, params);
            }

            @Override
            public void responseError(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseError(status, obj, requestKey, requestCode, tag);
                // Only the field is cleared here. scaleDeviceResponse was already null, since this
                // path runs only while it is null.
                etScalesCode.setText("");
            }

            @Override
            public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseSuccess(status, obj, requestKey, requestCode, tag);
                scaleDeviceResponse = JsonUtil.getDataObjFromJson(obj, ScaleDeviceResponse.class);
                scaleWeightOpt();
            }
        });
    }

    /**
     * Carriage lookup started from the get-weight button. It skips the isFlatrack format check
     * done in queryCarriageCode, and on success it applies the same tare rule before weighing.
     */
    private void queryCarriageAndWeight() {
        final String carriageCode = getStrFromView(etCarriageCode);
        if (DataCheckUtil.isNullOrBlank(carriageCode)) {
            showToast("请输入板架号");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("containercode", carriageCode);
                    get(Global.CARGO_CONTAINER_URL, params);
                }

                @Override
                public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                    super.responseSuccess(status, obj, requestKey, requestCode, tag);
                    // Replaces the earlier carriage result. The field is read again below, so the
                    // recorded code is the one shown now.
                    carriageInfo = JsonUtil.getDataObjFromJson(obj, CargoContainerResponse.class);
                    if (carriageInfo == null) {
                        showToast("网络状态较差，未查询到相应信息，请重新查询");
                    } else {
                        String netWeight = carriageInfo.getFirstContainer().getNetWeight();
                        if (!DataCheckUtil.isNullOrBlank(netWeight) && Double.valueOf(netWeight) > 0) {
                            etCarriageWeight.setText(netWeight);
                            etCarriageWeight.setEnabled(false);
                        } else {
                            etCarriageWeight.setText("0");
                            etCarriageWeight.setEnabled(true);
                        }
                        String uldType = carriageInfo.getFirstContainer().getUldType();
                        String[] containerData = new String[]{getStrFromView(etCarriageCode), uldType,
                                ContainerAutoCompleteUtil.getSimpleNum(getStrFromView(etCarriageCode))};
                        ContainerAutoCompleteUtil.updateContainerData(containerData, true);
                        // The gate checks the container tare, not the carriage tare, because a
                        // carriage tare of "0" is allowed and simply subtracts nothing.
                        if (!DataCheckUtil.isWeight(getStrFromView(etContainerWeight))
                                || Double.valueOf(getStrFromView(etContainerWeight)) <= 0) {
                            showToast("请确认容器自重的值有效");
                        } else {
                            scaleWeightOpt();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the scale in one of two modes chosen by the inherited isScaleDirectCon. A direct
     * connection passes the looked-up equipment fields to scaleOpt with optType "RD". Otherwise a
     * GET is sent to SCALE_GET_WEIGHT_URL with devicecode. The answer is read from its data.weight
     * value.
     */
    private void scaleWeightOpt() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                if (isScaleDirectCon()) {
                    // A direct connection needs the equipment fields, so without a scale lookup
                    // only a toast is shown and no request is made.
                    if (scaleDeviceResponse == null) {
                        showToast("请输入有效的磅秤号");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("deviceCode", getStrFromView(etScalesCode));
                        map.put("equCode", scaleDeviceResponse.getEquCode());
                        map.put("equIP", scaleDeviceResponse.getEquIP());
                        // The port is turned into a string by concatenation, since the request map
                        // holds only strings.
                        map.put("equPort", scaleDeviceResponse.getEquPort() + "");
                        map.put("equName", scaleDeviceResponse.getEquName());
                        map.put("optType", "RD");
                        map.put("sysEquCode", scaleDeviceResponse.getSysEquCode());
                        scaleOpt(map);
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("devicecode", getStrFromView(etScalesCode));
                    get(Global.SCALE_GET_WEIGHT_URL, map);
                }
            }

            @Override
            public void responseError(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseError(status, obj, requestKey, requestCode, tag);
                // After a failed reading the net-weight field is made focusable. Its enabled state
                // is not changed here.
                etCargoOffLoadedGetWeight.setFocusable(true);
            }

            @Override
            public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                super.responseSuccess(status, obj, requestKey, requestCode, tag);
                try {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    double weight = jsonObject.getDouble("weight");
                    // A reading of zero or below counts as a failed weighing. The net field is
                    // cleared and enabled for manual entry, and the raw reading is cleared too.
                    if (weight <= 0) {
                        showToast("重量小于或等于0，取重失败");
                        etCargoOffLoadedGetWeight.setEnabled(true);
                        etCargoOffLoadedGetWeight.setText("");
                        etScalesGetWeight.setText("");
                    } else {
                        etCargoOffLoadedGetWeight.setEnabled(false);
                        // The reading is shown as the server's string, while the subtraction uses
                        // its double value.
                        etScalesGetWeight.setText(jsonObject.getString("weight"));
                        showToast(R.string.get_weight_success);
                        // Each tare is subtracted only when its field is not blank. For example, a
                        // reading of 1500 with container tare 120 and carriage tare 85.5 gives
                        // 1294.5. With the carriage field empty the result is 1380.
                        if (!DataCheckUtil.isNullOrBlank(etContainerWeight.getText().toString())) {
                            weight = weight - Double.valueOf(etContainerWeight.getText().toString());
                        }
                        if (!DataCheckUtil.isNullOrBlank(etCarriageWeight.getText().toString())) {
                            weight = weight - Double.valueOf(etCarriageWeight.getText().toString());
                        }
                        setDoubleValue(etCargoOffLoadedGetWeight, weight);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存
     */
    public void btnSaveOnClick(View view) {
        // Saving needs a net weight above zero, so "0" is rejected as well as negative values. A
        // blank field gives the not-weighed toast.
        if (!getStrFromView(etCargoOffLoadedGetWeight).isEmpty()) {
            if (Double.valueOf(getStrFromView(etCargoOffLoadedGetWeight)) > 0) {
                final DrawBackWeightRequest drawBackWeightRequest = new DrawBackWeightRequest();
                // The container code comes from the server lookup rather than the text field, so
                // the saved code matches the server record.
                drawBackWeightRequest.setContainerCode(containerInfo.getFirstContainer().getContainerCode());
                drawBackWeightRequest.setScaleCode(getStrFromView(etScalesCode));
                drawBackWeightRequest.setCarriageCode(getStrFromView(etCarriageCode));
                drawBackWeightRequest.setDrawBackWeight(getStrFromView(etCargoOffLoadedGetWeight));
                drawBackWeightRequest.setScaleWeight(getStrFromView(etScalesGetWeight));
                // Both tare weights are sent as doubles, while the cargo and scale weights are
                // sent as the text shown on screen.
                drawBackWeightRequest.setCarriageWeight(getDoubleFromView(etCarriageWeight));
                drawBackWeightRequest.setContainerWeight(getDoubleFromView(etContainerWeight));
                // The departure is the logged-in user's city, not a value from the container.
                drawBackWeightRequest.setFlightDep(PdaApplication.pdaApp.user.getCity());
                drawBackWeightRequest.setFlightDest(containerInfo.getFirstContainer().getFlightDest());
                // With a flight number on the container, its flight date is sent formatted as
                // yyyy-MM-dd. Without one, no flight number is set and the date becomes today's
                // date in the same format.
                if (!DataCheckUtil.isNullOrBlank(containerInfo.getFirstContainer().getFlightNO())) {
                    drawBackWeightRequest.setFlightNo(containerInfo.getFirstContainer().getFlightNO());
                    drawBackWeightRequest.setFlightDate(DateUtil.format(containerInfo.getFirstContainer().getFlightDate(), "yyyy-MM-dd"));
                } else {
                    drawBackWeightRequest.setFlightDate(DateUtil.format(new Date(), "yyyy-MM-dd"));
                }
                // build receives the application context only after every field has been set, and
                // just before the request is queued.
                drawBackWeightRequest.build(getApplicationContext());
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        post(Global.DRAW_BACK_CONTAINER_WEIGHT_URL, drawBackWeightRequest);
                    }

                    @Override
                    public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                        // A successful save clears container and carriage data but keeps the scale
                        // code and scaleDeviceResponse, so the next container can be weighed on
                        // the same scale without another lookup.
                        super.responseSuccess(status, obj, requestKey, requestCode, tag);
                        showToast("保存成功");
                        etContainerCode.setText("");
                        etContainerWeight.setText("");
                        etCarriageCode.setText("");
                        etCarriageWeight.setText("");
                        etScalesGetWeight.setText("");
                        etCargoOffLoadedGetWeight.setText("");
                        containerInfo = null;
                        carriageInfo = null;
                    }
                });
            } else {
                showToast("拉货重量不允许小于0");
            }
        } else {
            showToast("未称重，不允许保存");
        }
    }

    /**
     * Builds and posts the same request as btnSaveOnClick. After a successful save it opens the
     * handling screen instead of clearing the form.
     */
    public void btnSaveAndHandleOnClick(View view) {
        if (!getStrFromView(etCargoOffLoadedGetWeight).isEmpty()) {
            if (Double.valueOf(getStrFromView(etCargoOffLoadedGetWeight)) > 0) {
                final DrawBackWeightRequest drawBackWeightRequest = new DrawBackWeightRequest();
                drawBackWeightRequest.setContainerCode(containerInfo.getFirstContainer().getContainerCode());
                drawBackWeightRequest.setScaleCode(getStrFromView(etScalesCode));
                drawBackWeightRequest.setCarriageCode(getStrFromView(etCarriageCode));
                drawBackWeightRequest.setDrawBackWeight(getStrFromView(etCargoOffLoadedGetWeight));
                drawBackWeightRequest.setScaleWeight(getStrFromView(etScalesGetWeight));
                drawBackWeightRequest.setCarriageWeight(getDoubleFromView(etCarriageWeight));
                drawBackWeightRequest.setContainerWeight(getDoubleFromView(etContainerWeight));
                drawBackWeightRequest.setFlightDep(PdaApplication.pdaApp.user.getCity());
                drawBackWeightRequest.setFlightDest(containerInfo.getFirstContainer().getFlightDest());
                if (!DataCheckUtil.isNullOrBlank(containerInfo.getFirstContainer().getFlightNO())) {
                    drawBackWeightRequest.setFlightNo(containerInfo.getFirstContainer().getFlightNO());
                    drawBackWeightRequest.setFlightDate(DateUtil.format(containerInfo.getFirstContainer().getFlightDate(), "yyyy-MM-dd"));
                } else {
                    drawBackWeightRequest.setFlightDate(DateUtil.format(new Date(), "yyyy-MM-dd"));
                }
                drawBackWeightRequest.build(getApplicationContext());
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        post(Global.DRAW_BACK_CONTAINER_WEIGHT_URL, drawBackWeightRequest);
                    }

                    @Override
                    public void responseSuccess(int status, JSONObject obj, String requestKey, int requestCode, Object tag) {
                        super.responseSuccess(status, obj, requestKey, requestCode, tag);
                        showToast("保存成功");
                        DrawBackContainerHandleInfo drawBackContainerHandleInfo = new DrawBackContainerHandleInfo();
                        // The container code comes from drawBackContainerWeightInfo, which the
                        // accepted container lookup updated to the server's code.
                        drawBackContainerHandleInfo.setContainerCode(drawBackContainerWeightInfo
                                .getContainerCode());
                        drawBackContainerHandleInfo.setDrawBackWeight(getStrFromView(etCargoOffLoadedGetWeight));
                        // Draw-back type and destination map are passed through unchanged from
                        // what the opening screen supplied.
                        drawBackContainerHandleInfo.setDrawBackType(drawBackContainerWeightInfo.getDrawBackType());
                        drawBackContainerHandleInfo.setFlightDestMap(drawBackContainerWeightInfo.getFlightDestMap());
                        drawBackContainerHandleInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
                        // Flight details are taken from the container lookup, so a container
                        // accepted despite a flight mismatch carries its own flight.
                        drawBackContainerHandleInfo.setFlightDate(containerInfo.
                                getFirstContainer().getFlightDate());
                        drawBackContainerHandleInfo.setFlightDest(containerInfo.
                                getFirstContainer().getFlightDest());
                        drawBackContainerHandleInfo.setFlightNo(containerInfo.getFirstContainer().getFlightNO());
                        // This screen's own intent is reused with a new target class, so its
                        // extras, including DRAW_BACK_CONTAINER_WEIGHT_EXTRA, go to the handling
                        // screen along with the handle info.
                        Intent intent = getIntent();
                        intent.setClass(DrawBackContainerWeightActivity.this, DrawBackContainerHandleActivity.class);
                        intent.putExtra("DRAW_BACK_HANDLE_CONTAINER_KEY", drawBackContainerHandleInfo);
                        // UPDATE_OFF_LOADED_STATE_REQ is matched in onActivityResult.
                        startActivityForResult(intent,
                                DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
                    }
                });
            } else {
                showToast("拉货重量不允许小于0");
            }
        } else {
            showToast("未称重，不允许保存");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handling screen answers with result code UPDATE_OFF_LOADED_STATE_RSP. This screen
        // closes only when the returned state reports isOffLoaded == 1. Any other result leaves it
        // open for the next container.
        if (requestCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ) {
            if (resultCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The state is stored even when it does not close this screen, so a later
                    // finish still reports the most recent value.
                    drawBackConstantState = (DrawBackConstantState) bundle.get("cargoOffLoadedState");
                    if (drawBackConstantState != null && drawBackConstantState.isOffLoaded == 1) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Every exit reports result code UPDATE_OFF_LOADED_STATE_RSP with the last state received,
     * which may be null. This passes the off-loaded state back up to the screen that opened this
     * one.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("cargoOffLoadedState", drawBackConstantState);
        // setResult is called before super.finish so the result reaches the caller when this
        // activity closes.
        setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP, intent);
        super.finish();
    }
}
