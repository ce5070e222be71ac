/*
 * Runs the transfer cargo receiving screen. The operator enters a scale, a container, a flatrack
 * carriage and a flight. The activity then loads the container's waybills from the server, weighs
 * it on the scale, uploads the manifest, optionally records a cabin split, and prints a QR tag
 * through ZebraQRPrintUtil. Each step is a HandleNet request queued with pushAndStartHandle, and
 * success callbacks start the next step. The steps share these fields: cargoContainerResponse,
 * scaleDeviceResponse, isWeighted, carriageInfo and postValue. A per-scale cache saves the whole
 * screen when the operator switches scales and restores it when they switch back.
 */
package com.zaldara.pda.activity.receive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.common.qrcode.ZebraQRPrintUtil;
import com.zaldara.pda.model.CacheCargoReceive;
import com.zaldara.pda.model.CargoContainer;
import com.zaldara.pda.model.CargoContainerResponse;
import com.zaldara.pda.model.ContainerInfo;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.ContainerSpiltManifest;
import com.zaldara.pda.model.ContainerSpiltManifestAction;
import com.zaldara.pda.model.ContainerSpiltManifestDetail;
import com.zaldara.pda.model.ContainerTransWeight;
import com.zaldara.pda.model.ContainerTransWeightRequest;
import com.zaldara.pda.model.FlightExistResponse;
import com.zaldara.pda.model.QueryCnCityRequest;
import com.zaldara.pda.model.ReceiveTransferCargoWareHouse;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.UpManifestRequest;
import com.zaldara.pda.model.depart.CheckManifestAndResFlightInfo;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoRequest;
import com.zaldara.pda.model.depart.ManifestAndResFlightInfoResponse;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;
import com.zaldara.pda.model.scan.ContainerCodeScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.CarriageAutoCompleteTextView;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 : 中转收货
 */
public class NewTransferReceiveActivity extends NewCommonActivity {
    /**
     * Request code for TransferAddCargoActivity. onActivityResult routes this code to
     * onActivityReturnAddCargo, so it must stay distinct from the other request codes handled
     * there.
     */
    private final int REQUEST_CODE_ADD_CARGO = 2;

    /**
     * Screen snapshots keyed by scale code. saveCacheCargoReceiveData writes an entry under the
     * previous scale and readCacheCargoReceiveData restores one. setContainerToEmpty removes the
     * entry for the current scale once its container has been cleared.
     */
    private Map<String, CacheCargoReceive> cargoReceiveDataMap = CargoReceiveUtils.getCargoReceiveUtils()
            .getCargoReceiveCache("TransferReceive");
    /**
     * Scale device returned by the server. It stays null until a query succeeds and is reset when
     * the scale field is emptied. Loading the manifest and printing both refuse to run while it is
     * null, and its printer address and port are copied into the print job.
     */
    private ScaleDeviceResponse scaleDeviceResponse;
    /**
     * Container currently loaded, or null when none has been queried. Most buttons compare its
     * first container code with the text field (ignoring case) to decide whether they must
     * re-query first. Each query clears this field or replaces it, and the weighing and upload
     * paths read and write its first container.
     */
    private CargoContainerResponse cargoContainerResponse;
    /**
     * True only after getWeightOpt succeeds. Every container load and every return from the add
     * screen resets it to false. The manifest upload refuses to run while it is false unless the
     * bulk box is checked.
     */
    private boolean isWeighted = false;
    /**
     * Cabin split rows saved by the split dialog. preparePrintInfo turns them into the share-cabin
     * text on the tag and then sets the field back to null, so a split is printed once.
     */
    List<ContainerSpiltManifestDetail> postValue = null;
    private boolean isBuda = false;
    private EditText etScalesCode;
    private ContainerAutoCompleteTextView etContainerCode;
    private CarriageAutoCompleteTextView etCarriageCode;
    private CheckBox cbIsBulk;
    private CheckBox cbBulkProperty;
    private EditText etFlightNo, etFlightDate, etFlightDest;
    private TextView ltvAwbNo, ltvPiece, ltvWeight;
    private TextView tvShowTotalPiece, tvShowTotalWeight;
    /**
     * Flatrack carriage from the last carriage lookup. btnGetWeightOnclick looks up the carriage
     * before weighing when this is null and the carriage field has text.
     */
    ContainerInfo carriageInfo;
    /**
     * Print model built for the current tag. print() clears it after handing the job to the
     * printer utility.
     */
    private QRCodePrintMode printModelForBulk;
    private Button btnGetWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cargo_receive_combine_transfer);
        setMyTitle(R.string.receive_transfer_title);
        initView();
    }

    /**
     * Binds the views, puts them in their default state, makes the code fields display in upper
     * case, and then attaches the focus listeners.
     */
    private void initView() {
        etScalesCode = (EditText) findViewById(R.id.etCScalesCode);
        etContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etContainerCode);
        etCarriageCode = (CarriageAutoCompleteTextView) findViewById(R.id.etCarriageCode);
        etCarriageCode.setCarriage(true);
        cbIsBulk = (CheckBox) findViewById(R.id.cbIsBulk);
        cbBulkProperty = (CheckBox) findViewById(R.id.cbBulkProperty);
        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        etFlightDest = (EditText) findViewById(R.id.etFlightDest);
        ltvAwbNo = (TextView) findViewById(R.id.ltvAwbNo);
        ltvPiece = (TextView) findViewById(R.id.ltvPiece);
        ltvWeight = (TextView) findViewById(R.id.ltvWeight);
        tvShowTotalPiece = (TextView) findViewById(R.id.tvShowTotalPiece);
        tvShowTotalWeight = (TextView) findViewById(R.id.tvShowTotalWeight);
        btnGetWeight = (Button) findViewById(R.id.btnGetWeight);

        setDefaultViewValue();
        // InputLowerToUpper changes only what the field displays. Code comparisons in this class
        // therefore use equalsIgnoreCase rather than equals.
        etScalesCode.setTransformationMethod(new InputLowerToUpper());
        etContainerCode.setTransformationMethod(new InputLowerToUpper());
        etCarriageCode.setTransformationMethod(new InputLowerToUpper());
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightDest.setTransformationMethod(new InputLowerToUpper());

        setViewListener();
    }

    /**
     * Resets every input and both totals to their starting values. It does not touch
     * cargoContainerResponse, isWeighted or the last-waybill labels, so callers clear those
     * themselves when needed.
     */
    private void setDefaultViewValue() {
        cbBulkProperty.setEnabled(true);
        cbBulkProperty.setChecked(false);
        etScalesCode.setText("");
        cbIsBulk.setChecked(false);
        btnGetWeight.setEnabled(true);
        etContainerCode.setText("");
        etContainerCode.setEnabled(true);
        etCarriageCode.setText("");
        etFlightNo.setText("CZ");
        DateUtil.initCurrentDate("yyyy-MM-dd", etFlightDate);
        etFlightDest.setText("");
        etFlightDest.setEnabled(true);
        tvShowTotalPiece.setText("0");
        tvShowTotalWeight.setText("0.00");
    }

    /**
     * Validation runs when a field loses focus, not on each keystroke. A failed check posts
     * requestFocus so the field takes focus back once the current focus change has finished.
     */
    private void setViewListener() {
        etFlightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etFlightNo.setSelection(etFlightNo.getText().length());
                }
                // Only a non-empty flight number is checked. An invalid one shows a toast and
                // takes focus back. A valid one calls queryFlightNo, whose reply can change the
                // bulk-property box.
                if (!hasFocus&& !getFlightNoFromView(etFlightNo).isEmpty()) {
                    if (!DataCheckUtil.isFlightNO(getFlightNoFromView(etFlightNo))) {
                        showToast("航班号格式不正确");
                        etFlightNo.post(new Runnable() {
                            @Override
                            public void run() {
                                etFlightNo.requestFocus();
                            }
                        });
                    } else {
                        queryFlightNo();
                    }
                }
            }
        });

        etScalesCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etScalesCode.setSelection(getStrFromView(etScalesCode).length());
                } else {
                    // Emptying the scale field drops the loaded device, so loading the manifest
                    // and printing need a scale again. Any other value goes through
                    // changeScaleCode.
                    if (getStrFromView(etScalesCode).isEmpty()) {
                        scaleDeviceResponse = null;
                    }else{
                        changeScaleCode();
                    }
                }
            }
        });

        etContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etContainerCode.setSelection(getStrFromView(etContainerCode).length());
                } else {
                    // With a container already loaded, a new query is made only when the typed
                    // code differs from it, ignoring case. Without one, any non-empty code is
                    // queried. The bulk placeholder from changeToXNRQ has an empty code, so any
                    // non-empty typed code triggers a query.
                    if (cargoContainerResponse != null) {
                        String inContainerCode = getStrFromView(etContainerCode);
                        String verContainerCode = cargoContainerResponse.getFirstContainer().getContainerCode();
                        if (!verContainerCode.equalsIgnoreCase(inContainerCode)) {
                            queryCargoContainerInfo(inContainerCode);
                        }
                    } else {
                        String inContainerCode = getStrFromView(etContainerCode);
                        if (!inContainerCode.isEmpty()) {
                            queryCargoContainerInfo(inContainerCode);
                        }
                    }
                }
            }
        });

        etFlightDest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etFlightDest.setSelection(etFlightDest.getText().length());
                }
                // The destination is rejected only when it is non-blank and isCity refuses it. A
                // blank destination passes here, but queryFlightDest later refuses to print
                // without one.
                if (!hasFocus
                        && !DataCheckUtil.isCity(getStrFromView(etFlightDest))
                        && !DataCheckUtil.isNullOrBlank(getStrFromView(
                        etFlightDest))) {
                    showToast("到达站格式不正确");
                    etFlightDest.post(new Runnable() {
                        @Override
                        public void run() {
                            etFlightDest.requestFocus();
                        }
                    });
                }

            }
        });

        etCarriageCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A carriage code that isFlatrack refuses is wiped together with carriageInfo.
                // That way a bad code never reaches the weighing request.
                if (!hasFocus) {
                    String code = getStrFromView(etCarriageCode);
                    if (!DataCheckUtil.isNullOrBlank(code)) {
                        if (DataCheckUtil.isFlatrack(code)) {
                            queryCarriageCodeInfo(code);
                        } else {
                            carriageInfo = null;
                            etCarriageCode.setText("");
                            showToast(R.string.flatrack_error);
                        }

                    }
                }
            }
        });

    }

    /**
     * Handles a new scale code. Example: scale S1 is loaded and the operator types S2. After
     * confirming, the screen is saved under S1, then the cache entry for S2 is restored, or the S2
     * device is queried when there is no entry. Cancelling puts S1 back in the field. A code equal
     * to the loaded one, ignoring case, does nothing. With no device loaded, the cache is tried
     * first and then the server.
     */
    private void changeScaleCode() {
        if (scaleDeviceResponse != null) {
            final String preScalesCode = scaleDeviceResponse.getEquCode();
            if (!getStrFromView(etScalesCode).equalsIgnoreCase(preScalesCode)) {
                DialogUtil.showSimpleConfirmDialogYesAndNo(NewTransferReceiveActivity.this,
                        getString(R.string.confirm_scale_change), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This also resets the screen while keeping the newly typed scale
                                // code. Read the code again only after this call returns.
                                saveCacheCargoReceiveData(preScalesCode);
                                if (!readCacheCargoReceiveData(getStrFromView(etScalesCode)))
                                {
                                    queryScalesInfo(getStrFromView(etScalesCode));
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                etScalesCode.setText(preScalesCode);
                            }
                        });
            }
        } else {
            if(!readCacheCargoReceiveData(getStrFromView(etScalesCode)))
            {
                queryScalesInfo(getStrFromView(etScalesCode));
            }
        }
    }

    /**
     * Android toggles the box before calling this handler, so isChecked is the new state. A
     * confirmation is asked only when a container with waybills is loaded and checkFlightNoIsNull
     * accepts its flight number. Cancelling restores the previous check state. The "{1}"
     * placeholder in the message is filled with the carriage field text.
     */
    public void cbIsBulkOnClicked(View view) {
        final boolean isChecked = cbIsBulk.isChecked();
        if (!DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode)) && cargoContainerResponse
                != null && cargoContainerResponse.getFirstContainer() != null && DataCheckUtil.checkFlightNoIsNull(
                cargoContainerResponse.getFirstContainer().getFlightNO()) && cargoContainerResponse
                .getFirstCargoInfo() != null && cargoContainerResponse.getFirstCargoInfo().size() > 0) {
            DialogUtil.showSimpleConfirmDialogYesAndNo(NewTransferReceiveActivity.this, getString(R
                    .string.confirm_container_change_not_uploaded).replace("{1}", etCarriageCode
                    .getText()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    changeToXNRQ(isChecked);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    cbIsBulk.setChecked(!isChecked);
                }
            });
        } else {
            changeToXNRQ(isChecked);
        }
    }

    public void etFlightDateOnClick(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * Confirmation is asked only when a container code is present. Clearing also drops the cache
     * entry for the current scale.
     */
    public void ibtnRemoveContainerCodeOnClick(View view) {
        String containerCode = getStrFromView(etContainerCode);
        if (!containerCode.isEmpty()) {
            DialogUtil.showSimpleConfirmDialogYesAndNo(NewTransferReceiveActivity.this, getString(R.string
                    .confirm_container_remove), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setContainerToEmpty();
                }
            }, null);
        }
    }

    /**
     * Asks for confirmation and then posts a release of the typed container. On success the
     * container is re-queried to refresh the screen. On an error whose message contains neither of
     * the two listed texts, the forced-release screen is opened. onActivityResult reloads the
     * container when that screen returns its result code.
     */
    public void btReleaseOnClick(View view) {
        final String containerCode = getStrFromView(etContainerCode);
        if (containerCode.isEmpty()) {
            showToast("容器号不能为空");
        } else {
            DialogUtil.showSimpleConfirmDialogYesAndNo(NewTransferReceiveActivity.this, getString(R.string.confirm_release), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    ContainerRelease containerRelease = new ContainerRelease();
                                    containerRelease.setContainerCode(containerCode);
                                    containerRelease.setButtonName("003");
                                    containerRelease.setPageName("CR004");
                                    containerRelease.build(NewTransferReceiveActivity.this.getApplicationContext());
                                    post(Global.CONTAINER_RELEASE_URL, containerRelease);
                                }

                                @Override
                                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                                    super.responseError(code, response, tag, pos, data);
                                    // getErrorMsg is read from the error JSON. If it matches
                                    // either listed message, the error is only reported and the
                                    // forced-release screen is not opened.
                                    if (!NetworkImpl.getErrorMsg(response.toString()).contains
                                            ("找不到目标容器，无法释放")
                                            && !NetworkImpl.getErrorMsg(response.toString()).contains("该货卡不在当前城市")) {
                                        etContainerCode.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                etContainerCode.requestFocus();
                                            }
                                        });

                                        // The launching Intent is reused and retargeted, so any
                                        // extras it already carries travel along with the three
                                        // added here.
                                        Intent intent = getIntent();
                                        intent.setClass(getApplicationContext(), ForcedContainerReleaseActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("forced_to_release_container", etContainerCode
                                                .getText().toString());
                                        bundle.putString("page_name", "CR004");
                                        bundle.putString("btn_name", "003");
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);
                                    }
                                }

                                @Override
                                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                    super.responseSuccess(code, response, tag, pos, data);
                                    showToast("释放成功");
                                    // The field is read again at response time, so the refresh
                                    // uses whatever code is shown then.
                                    final String containerCode = getStrFromView(etContainerCode);
                                    queryCargoContainerInfo(containerCode);
                                }
                            });
                        }
                    }, null);
        }
    }

    /**
     * Layout click handler. It opens the add screen with no waybill preset, loading the typed
     * container first when none is loaded.
     */
    public void btnAddCargoOnClick(View view) {
        if (cargoContainerResponse == null) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerCodeAndAddAwb("");
            }
        } else {
            startForAddAwbActivity("", cargoContainerResponse);
        }
    }


    /**
     * Scan variant of the add button. It carries the scanned prefix and number as the waybill
     * preset and otherwise follows the same checks.
     */
    private void btnAddCargoOnClick(String awb) {
        if (cargoContainerResponse == null) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerCodeAndAddAwb(awb);
            }
        } else {
            startForAddAwbActivity(awb, cargoContainerResponse);
        }
    }

    /**
     * Loads the typed container and then opens the add screen. A virtual container (isVirtual "1")
     * needs the bulk box checked and a real one needs it unchecked. On a mismatch the field is
     * cleared and the flow stops, with the fetched response still assigned.
     */
    private void queryContainerCodeAndAddAwb(final String awb) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("containercode", getStrFromView(etContainerCode));
                params.put("pageType", "3");
                get(Global.CARGO_CONTAINER_URL, params);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                etContainerCode.post(new Runnable() {
                    @Override
                    public void run() {
                        etContainerCode.requestFocus();
                    }
                });
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                if (cargoContainerResponse == null) {
                    showToast("查询容器不存在");
                } else {
                    if (cargoContainerResponse.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
                        if (!cbIsBulk.isChecked()) {
                            showToast("该容器是虚拟容器，请勾选散货");
                            etContainerCode.setText("");
                            return;
                        }
                    } else {
                        if (cbIsBulk.isChecked()) {
                            showToast("该容器是真实容器，请不能勾选散货");
                            etContainerCode.setText("");
                            return;
                        }
                    }
                    // A fresh load needs a new weighing, so isWeighted is reset.
                    // updateContainerData stores the container for the code autocomplete.
                    setViewContainerInfo(cargoContainerResponse);
                    setCbBulkProperty();
                    isWeighted = false;
                    ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                    startForAddAwbActivity(awb, cargoContainerResponse);
                }
            }
        });
    }

    /**
     * Opens the add screen only if the loaded container matches the field. Otherwise it
     * re-queries, and the query's success calls back into this method. setViewContainerInfo writes
     * the server's own code into the field, so the second pass matches and the screen opens.
     */
    private void startForAddAwbActivity(String awb, CargoContainerResponse cargoContainerResponse) {
        if (!cargoContainerResponse.getFirstContainer().getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCode))) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerCodeAndAddAwb(awb);
            }
        } else {
            Intent intent = new Intent(this, TransferAddCargoActivity.class);
            String containerCode = getStrFromView(etContainerCode);
            intent.putExtra("ContainerCode", containerCode);
            intent.putExtra("CargoContainer", cargoContainerResponse);
            intent.putExtra("AWB", awb);
            intent.putExtra("FlightNo", getFlightNoFromView(etFlightNo));
            intent.putExtra("FlightDate", getStrFromView(etFlightDate));
            intent.putExtra("FlightDest", getStrFromView(etFlightDest));
            // The add screen receives the bulk state as an int: 1 when checked, 0 when not.
            if (cbIsBulk.isChecked()) {
                intent.putExtra("cbIsBulk", 1);//勾选时
            } else {
                intent.putExtra("cbIsBulk", 0);
            }
            startActivityForResult(intent, REQUEST_CODE_ADD_CARGO);
        }
    }


    /**
     * Weighing needs a scale code and a container. With a container loaded, each waybill with
     * prefix PST counts as mail and any other prefix as cargo. Example: one PST line and one other
     * line give both flags, and for a user in city CAN weighing is refused. With no container
     * loaded, the container is queried first, and that path weighs without this mixed check or the
     * carriage lookup below.
     */
    public void btnGetWeightOnclick(View view) {
        String scalesCode = getStrFromView(etScalesCode);
        if (scalesCode.isEmpty()) {
            showToast(getString(R.string.input_scale_code));
        } else {
            boolean mailType = false;
            boolean cargoType = false;
            if (cargoContainerResponse != null) {
                for (CargoContainer container : cargoContainerResponse.getFirstCargoInfo()) {
                    if (container.getAwbPrefix().equalsIgnoreCase("PST")) {
                        mailType = true;
                    } else {
                        cargoType = true;
                    }
                }
                if (PdaApplication.pdaApp.user.getCity().equalsIgnoreCase("CAN") && (mailType && cargoType)) {
                    showToast("容器号" + etContainerCode.getText().toString().toUpperCase() + "邮货混装，不允许取重");
                    return;
                }
            } else {
                String containerCode = getStrFromView(etContainerCode);
                if (!containerCode.isEmpty()) {
                    queryCargoContainerInfoAndGetWeight(containerCode);
                    return;
                } else {
                    showToast("请先输入有效的容器");
                    return;
                }
            }
            // A typed carriage that has not been looked up is fetched first. Its success handler
            // then calls getWeightOpt, so the request carries a resolved carriage.
            if (carriageInfo == null) {
                String carriageCode = getStrFromView(etCarriageCode);
                if (!carriageCode.isEmpty()) {
                    queryCarriageInfoAndGetWeight(carriageCode);
                    return;
                }
            }
            getWeightOpt(scalesCode);
        }
    }

    /**
     * Opens the review list for the loaded container. It re-queries first when none is loaded or
     * the field shows a different code.
     */
    public void btReviewOnClick(View view) {
        if (cargoContainerResponse == null) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerAndReview();
            }
        } else if (!cargoContainerResponse.getFirstContainer().getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCode))) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerAndReview();
            }
        } else {
            Intent intent = new Intent(this, CargoReceiverReviewActivity.class);
            intent.putExtra("cargo_receive", cargoContainerResponse.getFirstCargoInfo());
            startActivity(intent);
        }
    }

    /**
     * Same container load and virtual/bulk check as the add path. On success it opens the review
     * screen with the fresh waybill list.
     */
    private void queryContainerAndReview() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("containercode", getStrFromView(etContainerCode));
                params.put("pageType", "3");
                get(Global.CARGO_CONTAINER_URL, params);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                etContainerCode.post(new Runnable() {
                    @Override
                    public void run() {
                        etContainerCode.requestFocus();
                    }
                });
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                if (cargoContainerResponse == null) {
                    showToast("查询容器失败,请重新查询");
                } else {
                    if (cargoContainerResponse.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
                        if (!cbIsBulk.isChecked()) {
                            showToast("该容器是虚拟容器，请勾选散货");
                            etContainerCode.setText("");
                            return;
                        }
                    } else {
                        if (cbIsBulk.isChecked()) {
                            showToast("该容器是真实容器，请不能勾选散货");
                            etContainerCode.setText("");
                            return;
                        }
                    }
                    setViewContainerInfo(cargoContainerResponse);
                    setCbBulkProperty();
                    isWeighted = false;
                    ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                    setFocus(tvShowTotalPiece);
                    Intent intent = new Intent(NewTransferReceiveActivity.this, CargoReceiverReviewActivity.class);
                    intent.putExtra("cargo_receive", cargoContainerResponse.getFirstCargoInfo());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The guards run in order, and each query helper re-enters this method after success. Order:
     * scale device, loaded and matching container, at least one waybill, weighed or bulk, not
     * XNRQ, total weight above zero. Example: a weighed container with three waybills and 120.50
     * shown passes on to the flight check.
     */
    public void btnLoadManifestOnclick(View view) {
        if (scaleDeviceResponse == null) {
            if (getStrFromView(etScalesCode).isEmpty()) {
                showToast("请输入有效的磅秤号");
            } else {
                queryScalesInfoAndLoad(getStrFromView(etScalesCode));
            }
        } else if (cargoContainerResponse == null) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerAndLoad();
            }
        } else if (!cargoContainerResponse.getFirstContainer().getContainerCode().equalsIgnoreCase(getStrFromView(etContainerCode))) {
            if (getStrFromView(etContainerCode).isEmpty()) {
                showToast("请输入容器号");
            } else {
                queryContainerAndLoad();
            }
        } else if (cargoContainerResponse.getFirstCargoInfo().size() <= 0) {
            showToast("没有运单数据");
        } else if (!(cbIsBulk.isChecked() || isWeighted)) {
            showToast("取重后才能上舱单");
        } else if ("XNRQ".equalsIgnoreCase(getStrFromView(etContainerCode))) {
            showToast("XNRQ不允许上舱单");
        } else if (getDoubleFromView(tvShowTotalWeight) <= 0) {
            showToast("重量不允许小于等于0");
        } else {
            postCheckManifestAndResFlightInfo();
        }
    }

    /**
     * The device is cleared before the request, so a failed query leaves none. On success the load
     * is retried from the top of the guard chain.
     */
    private void queryScalesInfoAndLoad(final String scaleCode) {
        scaleDeviceResponse = null;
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
                scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
                // Removing focus runs the scale field's focus-loss listener if it held focus. With
                // the device just set, changeScaleCode finds nothing to change when the device
                // code matches the field.
                etScalesCode.clearFocus();
                btnLoadManifestOnclick(null);
            }
        });
    }

    /**
     * Blank codes are ignored. On success the screen is filled and the load guards are re-run,
     * which now pass the container checks.
     */
    private void queryContainerAndLoad() {
        if (!DataCheckUtil.isNullOrBlank(getStrFromView(etContainerCode))) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("containercode", getStrFromView(etContainerCode));
                    params.put("pageType", "3");
                    get(Global.CARGO_CONTAINER_URL, params);
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                    etContainerCode.post(new Runnable() {
                        @Override
                        public void run() {
                            etContainerCode.requestFocus();
                        }
                    });
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                    if (cargoContainerResponse == null) {
                        showToast("查询容器失败,请重新查询");
                    } else {
                        if (cargoContainerResponse.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
                            if (!cbIsBulk.isChecked()) {
                                showToast("该容器是虚拟容器，请勾选散货");
                                etContainerCode.setText("");
                                return;
                            }
                        } else {
                            if (cbIsBulk.isChecked()) {
                                showToast("该容器是真实容器，请不能勾选散货");
                                etContainerCode.setText("");
                                return;
                            }
                        }
                        setViewContainerInfo(cargoContainerResponse);
                        setCbBulkProperty();
                        isWeighted = false;
                        ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                        setFocus(tvShowTotalPiece);
                        btnLoadManifestOnclick(null);
                    }
                }
            });
        }
    }

    /**
     * Sends one entry per waybill with the screen's flight, the user's city as departure and the
     * typed destination. The reply lists the waybills whose booked flight differs. Example: two
     * mismatches give "A-1,B-2," in a confirm dialog before the upload. An empty list uploads at
     * once.
     */
    private void postCheckManifestAndResFlightInfo() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ManifestAndResFlightInfoRequest list = new ManifestAndResFlightInfoRequest();
                List<CheckManifestAndResFlightInfo> checkManifestAndResFlightInfos = new ArrayList<>();
                for (CargoContainer c : cargoContainerResponse.getFirstCargoInfo()) {
                    CheckManifestAndResFlightInfo checkManifestAndResFlightInfo = new CheckManifestAndResFlightInfo();
                    checkManifestAndResFlightInfo.setAwbNo(c.getAwbNo());
                    checkManifestAndResFlightInfo.setAwbPostfix(c.getAwbPostfix());
                    checkManifestAndResFlightInfo.setAwbPrefix(c.getAwbPrefix());
                    checkManifestAndResFlightInfo.setFlightDate(getStrFromView(etFlightDate));
                    checkManifestAndResFlightInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
                    checkManifestAndResFlightInfo.setFlightDest(getStrFromView(etFlightDest));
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
                ManifestAndResFlightInfoResponse resFlightInfoResponse = (ManifestAndResFlightInfoResponse) JsonUtil.getDataObjFromJson(response, ManifestAndResFlightInfoResponse.class);
                if (resFlightInfoResponse == null) {
                    showToast(R.string.no_query_info);
                    return;
                }
                if (resFlightInfoResponse.getPdaAwbResModels().size() > 0) {
                    String str = "";
                    for (CheckManifestAndResFlightInfo info : resFlightInfoResponse.getPdaAwbResModels()) {
                        str += info.getAwbPrefix() + "-" + info.getAwbNo() + ",";
                    }
                    DialogUtil.getConfirmDialog(NewTransferReceiveActivity.this, "配载航班与订舱航班不一致",
                            str + "配载航班与订舱航班不一致,是否继续",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    postUpManifest();
                                }
                            }, "取消", null).show();
                } else {
                    postUpManifest();
                }
            }
        });
    }

    /**
     * Uploads the manifest together with the weight record. isContainer is false only when the
     * bulk box is checked and the code is in Global.XNRQS. isBulk mirrors the bulk-property box.
     * The weight sent is the first container's cargoWeight, which getWeightOpt sets.
     */
    private void postUpManifest() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                UpManifestRequest upManifestRequest = new UpManifestRequest();
                upManifestRequest.setDetails(cargoContainerResponse.getFirstCargoInfo());
                upManifestRequest.setContainerCode(getStrFromView(etContainerCode));
                upManifestRequest.setDeviceCode(getStrFromView(etScalesCode));
                upManifestRequest.setFlightDate(getStrFromView(etFlightDate));
                upManifestRequest.setFlightNO(getFlightNoFromView(etFlightNo));
                upManifestRequest.setFlightDep(PdaApplication.pdaApp.user.getCity());
                upManifestRequest.setFlightDest(getStrFromView(etFlightDest));
                if (cbIsBulk.isChecked()) {
                    if (Global.XNRQS.contains(getStrFromView(etContainerCode))) {
                        upManifestRequest.setIsContainer(false);
                    } else {
                        upManifestRequest.setIsContainer(true);
                    }
                } else {
                    upManifestRequest.setIsContainer(true);
                }
                if (cbBulkProperty.isChecked()) {
                    upManifestRequest.setIsBulk(1);
                } else {
                    upManifestRequest.setIsBulk(0);
                }
                upManifestRequest.setButtonName("002");
                upManifestRequest.setPageName("CR004");
                upManifestRequest.setScaleCode(etScalesCode.getText().toString().toUpperCase().toUpperCase());
                ContainerTransWeightRequest transWeightModel = setTransWeight(getStrFromView(etContainerCode), cargoContainerResponse.getFirstContainer().getCargoWeight());
                upManifestRequest.setTransWeightModel(transWeightModel);
                upManifestRequest.build(getApplicationContext());
                post(Global.LOAD_CARGO_RECEIVE_WITH_TRACKING_URL, upManifestRequest);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                // An error saying the container or a waybill is already on a manifest is treated
                // as already uploaded. The weight is saved on its own and printing continues. Any
                // other error stops before printing.
                if (response.toString().contains("该容器已上舱单") || response.toString().contains("运单在舱单上")) {
                    cargoContainerResponse.getFirstContainer().setFlightNO(getFlightNoFromView(etFlightNo));
                    Toast.makeText(NewTransferReceiveActivity.this, "已上舱单，正在补打挂牌。。。", Toast.LENGTH_SHORT).show();
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            ContainerTransWeightRequest transWeightModel = setTransWeight(getStrFromView(etContainerCode), cargoContainerResponse.getFirstContainer().getCargoWeight());
                            transWeightModel.build(getApplicationContext());
                            post(Global.CONTAINER_TRANS_WEIGHT_URL, transWeightModel);
                        }

                        @Override
                        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseError(code, response, tag, pos, data);
                            showToast("保存重量失败，不打印挂牌,请重新打印");
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            showToast("保存重量成功");
                            // Users whose isfCcity is "1" go through the cabin split first.
                            // Everyone else goes straight to printing.
                            if ("1".equals(PdaApplication.pdaApp.user.getIsfCcity())) {
                                SpaceAllocationQuery();
                            } else {
                                queryFlightDest();
                            }
                        }
                    });
                } else {
                    Toast.makeText(NewTransferReceiveActivity.this, "上舱单失败，不能打印挂牌", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                showToast(getString(R.string.upload_container_success));
                // Recording the flight number on the loaded container keeps it in line with what
                // was uploaded.
                cargoContainerResponse.getFirstContainer().setFlightNO(getFlightNoFromView(etFlightNo));
                // The reply lists the waybill lines with their new cargo ids. They are copied onto
                // the loaded lines so the printed tag can carry them.
                List<CargoContainer> cargoContainerList = (List<CargoContainer>) JsonUtil.getDataObjFromJson(response, CargoContainer.class);
                ArrayList<CargoContainer> arrayList = cargoContainerResponse.getFirstCargoInfo();
                for (CargoContainer cargoContainer : arrayList) {
                    assert cargoContainerList != null;
                    for (CargoContainer nCargoContainer : cargoContainerList) {
                        // Lines match on trimmed waybill number and prefix, ignoring case. When
                        // several returned lines match, the last one's id is kept.
                        if (cargoContainer.getAwbNo().trim().equalsIgnoreCase(nCargoContainer.getAwbNo().trim()) &&
                                (cargoContainer.getAwbPrefix().trim().equalsIgnoreCase(nCargoContainer.getAwbPrefix()))) {
                            cargoContainer.setCargoId(nCargoContainer.getCargoId());
                        }
                    }
                }
                if ("1".equals(PdaApplication.pdaApp.user.getIsfCcity())) {
                    SpaceAllocationQuery();
                } else {
                    queryFlightDest();
                }
            }
        });
    }

    /**
     * Fetches the cabin allocations for the flight and picks the entry whose ULD id equals the
     * container field exactly. If several match, the last is kept while the cargo and mail weight
     * flags cover all matches. An error ends the flow here with no tag printed.
     */
    public void SpaceAllocationQuery() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("flightNo", getFlightNoFromView(etFlightNo));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("dep", PdaApplication.pdaApp.user.getCity());
                get(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                List<ContainerSpiltManifest> spiltList = (List<ContainerSpiltManifest>) JsonUtil.getDataObjFromJson(response, ContainerSpiltManifest.class);
                if (spiltList == null) {
                    showToast("未查询到信息");
                } else if (spiltList.size() == 0) {
                    showToast("未查询到信息");
                } else {
                    boolean hasCargoWeight = false;
                    boolean hasMailWeight = false;
                    ContainerSpiltManifest containerSpiltManifest = null;
                    for (int i = 0; i < spiltList.size(); i++) {
                        ContainerSpiltManifest c = spiltList.get(i);
                        if (c.getUld_ID().equals(getStrFromView(etContainerCode))) {
                            containerSpiltManifest = c;
                            if (c.getUldCargoWeight() > 0) {
                                hasCargoWeight = true;
                            }
                            if (c.getUldMailWeight() > 0) {
                                hasMailWeight = true;
                            }
                        }
                    }
                    if (containerSpiltManifest != null) {
                        showChooseCargoOrMailDialog(containerSpiltManifest, hasCargoWeight, hasMailWeight);
                    } else {
                        showToast("未找到容器分舱的可用信息。");
                    }
                }
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);

            }
        });
    }


    /**
     * Each button opens the split dialog only when that kind has weight above zero. Otherwise the
     * dialog simply closes and nothing further, including printing, happens.
     */
    private void showChooseCargoOrMailDialog(
            final ContainerSpiltManifest containerSpiltManifest, final boolean hasCargoWeight,
            final boolean hasMailWeight) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setTitle("请选择分舱类型");
        builder.setView(null);
        builder.setPositiveButton("货物", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (hasCargoWeight) {
                    containerSpiltManifest.setShowType("C");
                    showSpiltDialog(containerSpiltManifest);
                }
            }
        });
        builder.setNegativeButton("邮件", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (hasMailWeight) {
                    containerSpiltManifest.setShowType("M");
                    showSpiltDialog(containerSpiltManifest);
                }
            }
        });
        builder.create().show();
    }

    /**
     * The cabin choices are a blank entry followed by 1 to 5, so a spinner index equals the cabin
     * number. Example: a stored allocation "3" selects index 3, which shows "3". There are three
     * rows of cabin and weight. postValue is reset so an earlier split cannot leak into this one.
     */
    protected void showSpiltDialog(ContainerSpiltManifest containerSpiltManifest) {
        String[] cabinNumbers = new String[]{" ", "1", "2", "3", "4", "5"};
        postValue = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        if (containerSpiltManifest.getShowType().equalsIgnoreCase("C")) {
            builder.setTitle("容器分舱(货物)");
        } else {
            builder.setTitle("容器分舱(邮件)");
        }
        View container_spilt = LayoutInflater.from(this).inflate(R.layout.container_spilt, null);
        Spinner spSpilt1 = (Spinner) container_spilt.findViewById(R.id.spilt1);
        Spinner spSpilt2 = (Spinner) container_spilt.findViewById(R.id.spilt2);
        Spinner spSpilt3 = (Spinner) container_spilt.findViewById(R.id.spilt3);
        final List<Spinner> spList = new ArrayList<Spinner>();
        spList.add(spSpilt1);
        spList.add(spSpilt2);
        spList.add(spSpilt3);
        spSpilt1.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, cabinNumbers));
        spSpilt2.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, cabinNumbers));
        spSpilt3.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, cabinNumbers));
        EditText etWeight1 = (EditText) container_spilt.findViewById(R.id.etWeight1);
        setPricePoint(etWeight1);
        EditText etWeight2 = (EditText) container_spilt.findViewById(R.id.etWeight2);
        setPricePoint(etWeight2);
        EditText etWeight3 = (EditText) container_spilt.findViewById(R.id.etWeight3);
        setPricePoint(etWeight3);
        final List<EditText> etList = new ArrayList<EditText>();
        etList.add(etWeight1);
        etList.add(etWeight2);
        etList.add(etWeight3);
        TextView tvContainerCode = (TextView) container_spilt.findViewById(R.id.tvContainerCode);
        TextView tvTotalWeight = (TextView) container_spilt.findViewById(R.id.tvTotalWeight);
        List<Map<String, String>> containerSpiltManifestDetailList = containerSpiltManifest.getSpaceAllocationLst();
        final String type = containerSpiltManifest.getShowType();
        final String packageID = String.valueOf(containerSpiltManifest.getPackageID());
        final String manifestID = containerSpiltManifest.getManifest_ID();
        tvContainerCode.setText(containerSpiltManifest.getUld_ID());
        if (containerSpiltManifest.getShowType().equalsIgnoreCase("C")) {
            tvTotalWeight.setText("" + containerSpiltManifest.getUldCargoWeight());
        } else if (containerSpiltManifest.getShowType().equalsIgnoreCase("M")) {
            tvTotalWeight.setText("" + containerSpiltManifest.getUldMailWeight());
        }
        // The first weight row starts with the full type total. Stored allocations below then
        // overwrite the rows.
        if (DataCheckUtil.isNullOrBlank(getStrFromView(etWeight1))) {
            etWeight1.setText(tvTotalWeight.getText());
        }
        if (containerSpiltManifestDetailList != null) {
            int index = 0;
            for (Map<String, String> hasMap : containerSpiltManifestDetailList) {
                // Only allocations of the chosen type fill rows, in order. The row index advances
                // only when the stored weight is non-blank, so an entry without a weight is
                // overwritten by the next one.
                if (type.equalsIgnoreCase(hasMap.get("spaceAllocationType"))) {
                    EditText editText = etList.get(index);

                    editText.setText(hasMap.get("spaceAllocationWeight"));
                    Spinner spinner = spList.get(index);
                    if (!DataCheckUtil.isNullOrBlank(hasMap.get("spaceAllocationWeight"))) {
                        index = index + 1;
                        spinner.setSelection(Integer.valueOf(hasMap.get("spaceAllocation")));
                        spinner.setTag(hasMap);
                    }

                }
            }
        }
        builder.setView(container_spilt);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Validation per row: a cabin already chosen in a row above is rejected, and a
                // non-blank cabin with a valid weight is kept. A row with just one of the two
                // filled is rejected, and an empty row is skipped. Example: total 500 with rows
                // 3/200 and 1/300 gives a sum of 500, which is accepted. Rows 3/200 and 3/100 are
                // rejected as duplicates.
                try {
                    double d = 0;
                    postValue = new ArrayList<>();
                    Set<String> set = new HashSet<>();
                    for (int j = 0; j < spList.size(); j++) {
                        Spinner spinner = spList.get(j);
                        EditText etWei = etList.get(j);
                        if (set.contains(spinner.getSelectedItem().toString())) {
                            showToast("不允许选相同的舱位");

                            // Dialog checks its private mShowing flag before dismissing, so
                            // setting it false keeps the dialog open after this button. The field
                            // is looked up on the superclass because it is declared on Dialog.
                            canNotDis(dialogInterface, false);
                            set.clear();
                            postValue.clear();
                            return;
                        } else {
                            if (!DataCheckUtil.isNullOrBlank(spinner.getSelectedItem().toString()) && DataCheckUtil.isWeight(etWei.getText().toString())) {
                                d += Double.valueOf(etWei.getText().toString());
                                set.add(spinner.getSelectedItem().toString());
                                ContainerSpiltManifestDetail detail = new ContainerSpiltManifestDetail();
                                detail.setSpaceAllocation(spinner.getSelectedItem().toString());
                                detail.setSpaceAllocationType(type);
                                detail.setSpaceAllocationWeight(Double.valueOf(etWei.getText().toString()));
                                detail.setPackageID(Integer.valueOf(packageID));
                                postValue.add(detail);
                            } else if (!DataCheckUtil.isNullOrBlank(spinner.getSelectedItem().toString()) || !DataCheckUtil.isNullOrBlank(etWei.getText().toString())) {
                                showToast("舱位或者重量输入错误");
                                canNotDis(dialogInterface, false);
                                set.clear();
                                postValue.clear();
                                return;
                            }
                        }
                    }

                    // The sum must be above zero and not above the shown total. A package id of -1
                    // means there is no assembly record, and the split is refused.
                    if (d <= 0) {
                        showToast("请输入正确的舱位和分舱重量");
                        canNotDis(dialogInterface, false);
                        set.clear();
                        postValue.clear();
                        return;
                    } else if (d > Double.valueOf(tvTotalWeight.getText().toString())) {
                        showToast("分配重量之和不能超过原分舱重量");
                        canNotDis(dialogInterface, false);
                        set.clear();
                        postValue.clear();
                        return;
                    } else if (packageID.equalsIgnoreCase("-1")) {
                        showToast("容器不存在组装信息，请核实");
                        canNotDis(dialogInterface, false);
                        set.clear();
                        postValue.clear();
                        return;
                    } else {
                        // Setting mShowing back to true lets the dismiss below and the button's
                        // own dismiss close the dialog.
                        postContainerSpilt(containerSpiltManifest.getUld_ID(), postValue);
                        canNotDis(dialogInterface, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogInterface.dismiss();
            }

            private void canNotDis(DialogInterface dialogInterface, boolean mBool) throws
                    NoSuchFieldException,
                    IllegalAccessException {
                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField(
                        "mShowing");
                field.setAccessible(true);
                field.set(dialogInterface, mBool);
            }

            // Posts the kept rows with operation flag "A". IMEI and operation time are copied from
            // the values that build fills. On success the flow moves on to printing. On failure
            // the allocations are queried again, which reopens the cargo/mail choice.
            private void postContainerSpilt(final String containerCode, final List<ContainerSpiltManifestDetail> postValue) {
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {

                        ContainerSpiltManifestAction action = new ContainerSpiltManifestAction();
                        action.setDetails(postValue);
                        action.setManifestID(manifestID);
                        action.setContainerCode(containerCode);
                        action.build(getApplicationContext());
                        action.setIMEI(action.getPdaid());
                        action.setPDAOptime(action.getOpTime());
                        action.setPageName("DP001");
                        action.setButtonName("001");
                        action.setOperationFlag("A");
                        post(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION, action);

                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        showToast("操作成功");
                        queryFlightDest();
                    }

                    @Override
                    public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseError(code, response, tag, pos, data);
                        SpaceAllocationQuery();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // A failed save may have left mShowing false, so it is restored before
                    // dismissing. Cancelling still prints the tag, without a split.
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface, true);
                    dialogInterface.dismiss();
                    queryFlightDest();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.setNeutralButton("清空", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Keeps the split dialog open while the clear confirmation is shown.
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                DialogUtil.getConfirmDialog(NewTransferReceiveActivity.this, "注意",
                        "是否清除舱位信息", "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pushAndStartHandle(new HandleNet() {
                                    @Override
                                    public void request() {
                                        // A clear is sent as one row with an empty cabin and zero
                                        // weight under flag "D". On success the rows are blanked
                                        // and the tag is printed.
                                        List<ContainerSpiltManifestDetail> postValue = new ArrayList<>();
                                        ContainerSpiltManifestDetail detail = new ContainerSpiltManifestDetail();
                                        detail.setSpaceAllocation("");
                                        detail.setSpaceAllocationType(type);
                                        detail.setSpaceAllocationWeight(0.0);
                                        detail.setPackageID(Integer.valueOf(packageID));
                                        postValue.add(detail);
                                        ContainerSpiltManifestAction action = new ContainerSpiltManifestAction();
                                        action.setDetails(postValue);
                                        action.setManifestID(manifestID);
                                        action.setContainerCode(containerSpiltManifest.getUld_ID());
                                        action.build(getApplicationContext());
                                        action.setIMEI(action.getPdaid());
                                        action.setPDAOptime(action.getOpTime());
                                        action.setPageName("DP001");
                                        action.setButtonName("002");
                                        action.setOperationFlag("D");
                                        post(Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_ACTION, action);
                                    }

                                    @Override
                                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                                        super.responseSuccess(code, response, tag, pos, data);
                                        showToast("操作成功");
                                        for (EditText text : etList) {
                                            text.setText("");
                                        }
                                        for (Spinner spinner1 : spList) {
                                            spinner1.setSelection(0);
                                        }
                                        queryFlightDest();
                                    }

                                });
                            }
                        }, "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This dialogInterface belongs to the confirmation dialog, because
                                // it shadows the split dialog's parameter of the same name.
                                try {
                                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField(
                                            "mShowing");
                                    field.setAccessible(true);
                                    field.set(dialogInterface, true);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).show();
            }
        });
        builder.create().show();
    }


    /**
     * 切换磅秤时按原磅秤号缓存当前界面数据
     */
    private void saveCacheCargoReceiveData(String scaleCode) {
        // Nothing is saved until a device has been loaded. The snapshot covers the fields, flags
        // and loaded container. Afterwards the screen is reset, except that the newly typed scale
        // code is kept.
        if (scaleDeviceResponse != null) {
            CacheCargoReceive cacheCargoReceive = new CacheCargoReceive();
            cacheCargoReceive.setScale(scaleDeviceResponse);
            cacheCargoReceive.setScalesCode(scaleCode);
            cacheCargoReceive.setContainerCode(getStrFromView(etContainerCode));
            cacheCargoReceive.setCarriageCode(getStrFromView(etCarriageCode));
            cacheCargoReceive.setFlight_no(getFlightNoFromView(etFlightNo));
            cacheCargoReceive.setFlightDate(getStrFromView(etFlightDate));
            cacheCargoReceive.setFlightDest(getStrFromView(etFlightDest));
            cacheCargoReceive.setPiece(getStrFromView(ltvPiece));
            cacheCargoReceive.setWeight(getStrFromView(ltvWeight));
            cacheCargoReceive.setAwbNo(ltvAwbNo.getText().toString());

            cacheCargoReceive.setCargoReceiveContainer(cargoContainerResponse);
            cacheCargoReceive.setIsWeighted(isWeighted);

            cacheCargoReceive.setIsDest(etFlightDest.isEnabled());
            cacheCargoReceive.setIsSan(cbIsBulk.isChecked());
            cacheCargoReceive.setBulkDisable(cbBulkProperty.isEnabled());
            cacheCargoReceive.setBulkSelect(cbBulkProperty.isChecked());

            cargoReceiveDataMap.put(scaleCode, cacheCargoReceive);
            // The new code is read before setDefaultViewValue empties the field, then written back
            // afterwards.
            String scalesCode = getStrFromView(etScalesCode);

            setDefaultViewValue();
            etScalesCode.setText(scalesCode);

            cargoContainerResponse = null;
            isWeighted = false;
        }
    }

    /**
     * Returns true only when an entry exists for the code, and then restores the screen from it.
     * Fields the entry lacks get their defaults first. Totals come from the container's own piece
     * and weight. Example: weight 123.4 is shown as "123.40".
     */
    private boolean readCacheCargoReceiveData(String scalesCode) {
        boolean z = false;
        CacheCargoReceive cacheCargoReceive = cargoReceiveDataMap.get(scalesCode);
        if (cacheCargoReceive != null) {
            setDefaultViewValue();
            cargoContainerResponse = cacheCargoReceive.getCargoReceiveContainer();
            scaleDeviceResponse = cacheCargoReceive.getScale();
            isWeighted = cacheCargoReceive.getIsWeighted();

            etScalesCode.setText(cacheCargoReceive.getScalesCode());
            etContainerCode.setText(cacheCargoReceive.getContainerCode());
            etCarriageCode.setText(cacheCargoReceive.getCarriageCode());

            etFlightNo.setText(cacheCargoReceive.getFlight_no());
            etFlightDate.setText(cacheCargoReceive.getFlightDate());
            etFlightDest.setText(cacheCargoReceive.getFlightDest());
            ltvAwbNo.setText(cacheCargoReceive.getAwbNo());

            ltvWeight.setText(String.valueOf(cacheCargoReceive.getWeight()));
            ltvPiece.setText(cacheCargoReceive.getPiece());
            cbBulkProperty.setChecked(cacheCargoReceive.isBulkSelect());
            cbBulkProperty.setEnabled(cacheCargoReceive.isBulkDisable());

            if (cargoContainerResponse != null) {
                ContainerInfo containerInfo = cargoContainerResponse.getFirstContainer();
                if (containerInfo != null) {
                    tvShowTotalPiece.setText(String.valueOf(containerInfo.getCargoPiece()));
                    tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
                }
            }


            boolean isBulk = cacheCargoReceive.getIsSan();
            // setChecked does not fire click handlers, so restoring the box does not run
            // cbIsBulkOnClicked or reset the container.
            cbIsBulk.setChecked(isBulk);
            boolean isFlightDestEnabled = cacheCargoReceive.getIsDest();
            etFlightDest.setEnabled(isFlightDestEnabled);
            z = true;
        }

        return z;
    }

    /**
     * Clears the container side of the screen but keeps the scale and its device. The cache entry
     * for the current scale is dropped, so switching back later does not restore the finished
     * container. ZebraPrintState calls this when the print utility sends message 1.
     */
    private void setContainerToEmpty() {
        cbIsBulk.setChecked(false);
        etContainerCode.setText("");
        etCarriageCode.setText("");
        etContainerCode.setEnabled(true);
        etFlightNo.setText("CZ");
        DateUtil.initCurrentDate(etFlightDate);
        etFlightDest.setText("");
        tvShowTotalPiece.setText("0");
        tvShowTotalWeight.setText("0.00");
        ltvAwbNo.setText("");
        ltvPiece.setText("");
        ltvWeight.setText("");

        cbBulkProperty.setChecked(false);
        cbBulkProperty.setEnabled(true);
        btnGetWeight.setEnabled(true);
        cargoContainerResponse = null;
        String scalesCode = getStrFromView(etScalesCode);
        cargoReceiveDataMap.remove(scalesCode);
    }

    /**
     * Checking bulk installs a placeholder container with an empty code and type "CAR", so later
     * steps have a container to work with. The bulk-property box is then forced on and locked, and
     * the weigh button is disabled. Unchecking removes the placeholder. Either way the flight,
     * totals and weighing state are reset.
     */
    private void changeToXNRQ(boolean isXNRQ) {
        if (isXNRQ) {
            cargoContainerResponse = new CargoContainerResponse();
            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setContainerCode("");
            containerInfo.setConatinerType("CAR");
            cargoContainerResponse.setFirstContainer(containerInfo);
            etContainerCode.setText("");
        } else {
            cargoContainerResponse = null;
            etContainerCode.setText("");
        }
        tvShowTotalPiece.setText("0");
        tvShowTotalWeight.setText("0.00");
        etFlightNo.setText("CZ");
        etFlightDest.setText("");
        etFlightDest.setEnabled(true);
        ltvAwbNo.setText("");
        ltvPiece.setText("");
        ltvWeight.setText("");
        isWeighted = false;

        cbBulkProperty.setChecked(isXNRQ);
        cbBulkProperty.setEnabled(!isXNRQ);
        btnGetWeight.setEnabled(!isXNRQ);
    }

    /**
     * The device is cleared first, so a failed request leaves none loaded. A success stores
     * whatever the reply's data parses to.
     */
    private void queryScalesInfo(final String scaleCode) {
        scaleDeviceResponse = null;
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
                scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
            }
        });
    }

    /**
     * Looks up a flatrack carriage and writes the server's container code back into the field. A
     * failure leaves carriageInfo null and returns focus to the field.
     */
    private void queryCarriageCodeInfo(final String carriageCode) {
        carriageInfo = null;
        if (!DataCheckUtil.isNullOrBlank(carriageCode)) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("containerCode1", carriageCode);
                    get(Global.GET_CONTAINER_WEIGHT, params);
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                    etCarriageCode.post(new Runnable() {
                        @Override
                        public void run() {
                            etCarriageCode.requestFocus();
                        }
                    });
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    carriageInfo = (ContainerInfo) JsonUtil.getDataObjFromJson(response, ContainerInfo.class);
                    etCarriageCode.setText(carriageInfo.getContainerCode());
                }
            });
        }
    }

    /**
     * Same lookup as queryCarriageCodeInfo. On success it weighs straight away with the current
     * scale code.
     */
    private void queryCarriageInfoAndGetWeight(final String carriageCode) {
        carriageInfo = null;
        if (!DataCheckUtil.isNullOrBlank(carriageCode)) {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("containerCode1", carriageCode);
                    get(Global.GET_CONTAINER_WEIGHT, params);
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                    etCarriageCode.post(new Runnable() {
                        @Override
                        public void run() {
                            etCarriageCode.requestFocus();
                        }
                    });
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    carriageInfo = (ContainerInfo) JsonUtil.getDataObjFromJson(response, ContainerInfo.class);
                    getWeightOpt(getStrFromView(etScalesCode));
                }
            });
        }
    }

    /**
     * Clears the loaded container first, so a failed request leaves none loaded. After the
     * virtual/bulk check, the flight number and date are filled only when the container has them.
     * The destination can be edited only when the container has none.
     */
    private void queryCargoContainerInfo(final String containerCode) {
        cargoContainerResponse = null;
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("containercode", containerCode);
                params.put("pageType", "3");
                get(Global.CARGO_CONTAINER_URL, params);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                etContainerCode.post(new Runnable() {
                    @Override
                    public void run() {
                        etContainerCode.requestFocus();
                    }
                });
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                if (cargoContainerResponse == null) {
                    showToast("查询容器失败,请重新查询");
                } else {
                    if (cargoContainerResponse.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
                        if (!cbIsBulk.isChecked()) {
                            showToast("该容器是虚拟容器，请勾选散货");
                            etContainerCode.setText("");
                            return;
                        }
                    } else {
                        if (cbIsBulk.isChecked()) {
                            showToast("该容器是真实容器，请不能勾选散货");
                            etContainerCode.setText("");
                            return;
                        }
                    }

                    ContainerInfo containerInfo = cargoContainerResponse.getFirstContainer();
                    ContainerTransWeight transWeightContainerInfo = cargoContainerResponse.getFirstContainerTransWeightModel();

                    if (!DataCheckUtil.isNullOrBlank(containerInfo.getFlightDest())) {
                        etFlightDest.setText(containerInfo.getFlightDest());
                    }
                    boolean isEtFlightDestEnabled = DataCheckUtil.isNullOrBlank(containerInfo.getFlightDest());
                    etFlightDest.setEnabled(isEtFlightDestEnabled);
                    if (containerInfo.getFlightNO() != null && !containerInfo.getFlightNO().isEmpty()) {
                        etFlightNo.setText(containerInfo.getFlightNO());
                        String strFlightDate = DateUtil.format(containerInfo.getFlightDate(), getString(R.string.date_format));
                        etFlightDate.setText(strFlightDate);
                    }
                    etContainerCode.setText(containerInfo.getContainerCode());
                    tvShowTotalPiece.setText(String.valueOf(containerInfo.getCargoPiece()));
                    // Weight display: a transfer model of type M shows its mail weight and type C
                    // shows its cargo weight, as returned. Any other type, or no model, shows the
                    // container weight to two decimals.
                    if (transWeightContainerInfo != null) {
                        if (transWeightContainerInfo.getCargoType().equalsIgnoreCase("M")) {
                            tvShowTotalWeight.setText(transWeightContainerInfo.getMailWeight());
                        } else if (transWeightContainerInfo.getCargoType().equalsIgnoreCase("C")) {
                            tvShowTotalWeight.setText(transWeightContainerInfo.getCargoWeight());
                        } else {
                            tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
                        }
                    } else {
                        tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
                    }

                    // The last-waybill labels describe the previous add and no longer apply to a
                    // freshly loaded container.
                    ltvAwbNo.setText("");
                    ltvPiece.setText("");
                    ltvWeight.setText("");

                    setCbBulkProperty();
                    isWeighted = false;
                    ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                    setFocus(tvShowTotalPiece);
                }
            }
        });
    }

    /**
     * Only runs while the bulk box is unchecked. When it is checked, nothing happens and no
     * message is shown. Otherwise it loads the container as queryCargoContainerInfo does and then
     * weighs.
     */
    private void queryCargoContainerInfoAndGetWeight(final String containerCode) {
        if (!cbIsBulk.isChecked()) {
            cargoContainerResponse = null;
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> params = new HashMap<>();
                    params.put("containercode", containerCode);
                    params.put("pageType", "3");
                    get(Global.CARGO_CONTAINER_URL, params);
                }

                @Override
                public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseError(code, response, tag, pos, data);
                    etContainerCode.post(new Runnable() {
                        @Override
                        public void run() {
                            etContainerCode.requestFocus();
                        }
                    });
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    cargoContainerResponse = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                    if (cargoContainerResponse == null) {
                        showToast("查询容器失败,请重新查询");
                    } else {
                        if (cargoContainerResponse.getFirstContainer().getIsVirtual().equalsIgnoreCase("1")) {
                            if (!cbIsBulk.isChecked()) {
                                showToast("该容器是虚拟容器，请勾选散货");
                                etContainerCode.setText("");
                                return;
                            }
                        } else {
                            if (cbIsBulk.isChecked()) {
                                showToast("该容器是真实容器，请不能勾选散货");
                                etContainerCode.setText("");
                                return;
                            }
                        }

                        ContainerInfo containerInfo = cargoContainerResponse.getFirstContainer();
                        ContainerTransWeight transWeightContainerInfo = cargoContainerResponse.getFirstContainerTransWeightModel();

                        if (!DataCheckUtil.isNullOrBlank(containerInfo.getFlightDest())) {
                            etFlightDest.setText(containerInfo.getFlightDest());
                        }
                        boolean isEtFlightDestEnabled = DataCheckUtil.isNullOrBlank(containerInfo.getFlightDest());
                        etFlightDest.setEnabled(isEtFlightDestEnabled);
                        if (containerInfo.getFlightNO() != null && !containerInfo.getFlightNO().isEmpty()) {
                            etFlightNo.setText(containerInfo.getFlightNO());
                            String strFlightDate = DateUtil.format(containerInfo.getFlightDate(), getString(R.string.date_format));
                            etFlightDate.setText(strFlightDate);
                        }
                        etContainerCode.setText(containerInfo.getContainerCode());
                        tvShowTotalPiece.setText(String.valueOf(containerInfo.getCargoPiece()));
                        if (transWeightContainerInfo != null) {
                            if (transWeightContainerInfo.getCargoType().equalsIgnoreCase("M")) {
                                tvShowTotalWeight.setText(transWeightContainerInfo.getMailWeight());
                            } else if (transWeightContainerInfo.getCargoType().equalsIgnoreCase("C")) {
                                tvShowTotalWeight.setText(transWeightContainerInfo.getCargoWeight());
                            } else {
                                tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
                            }
                        } else {
                            tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
                        }
                        ltvAwbNo.setText("");
                        ltvPiece.setText("");
                        ltvWeight.setText("");

                        setCbBulkProperty();
                        isWeighted = false;
                        ContainerAutoCompleteUtil.updateContainerData(cargoContainerResponse, true);
                        setFocus(tvShowTotalPiece);
                        getWeightOpt(getStrFromView(etScalesCode));
                    }
                }
            });
        }
    }

    /**
     * Builds the weight record saved with the manifest. The manifest id is
     * date/flight/departure/destination joined by "/", from the fields as the upload sends them
     * (trimmed, upper case) and the user's city as the departure.
     */
    private ContainerTransWeightRequest setTransWeight(String containerCode, double weight) {
        StringBuffer sb = new StringBuffer();
        sb.append(getStrFromView(etFlightDate));
        sb.append("/");
        sb.append(getFlightNoFromView(etFlightNo));
        sb.append("/");
        sb.append(PdaApplication.pdaApp.user.getCity());
        sb.append("/");
        sb.append(getStrFromView(etFlightDest));

        final ContainerTransWeightRequest requestModel = new ContainerTransWeightRequest();
        requestModel.setContainerCode(containerCode);
        requestModel.setWeight(weight);
        requestModel.setManifestID(sb.toString());
        requestModel.setPageName("CR004");
        requestModel.setButtonName("005");
        requestModel.build(getApplicationContext());
        // Classifies the contents by prefix, as in the weigh check. Only PST gives type "M" with a
        // mail weight, and no PST gives "C" with a cargo weight. A mix gives "A", with the full
        // weight in both fields. An empty list sets no type. All of this is skipped when no
        // container is loaded.
        boolean mailType = false;
        boolean cargoType = false;
        if (cargoContainerResponse != null) {
            for (CargoContainer container : cargoContainerResponse.getFirstCargoInfo()) {
                if (container.getAwbPrefix().equalsIgnoreCase("PST")) {
                    mailType = true;
                } else {
                    cargoType = true;
                }
            }
            if (mailType && cargoType) {
                requestModel.setCargoType("A");
                requestModel.setCargoWeight(weight);
                requestModel.setMailWeight(weight);
            } else if (mailType) {
                requestModel.setCargoType("M");
                requestModel.setMailWeight(weight);
            } else if (cargoType) {
                requestModel.setCargoType("C");
                requestModel.setCargoWeight(weight);
            }
            requestModel.setBookGrade(CargoReceiveUtils.getHighestGrade(cargoContainerResponse.getFirstCargoInfo(), PdaApplication
                    .pdaApp.user.getCity()));
        }

        return requestModel;
    }

    /**
     * Stores the carriage for autocomplete before the request, even when the code is empty. The
     * container and carriage codes are read at call time.
     */
    private void getWeightOpt(final String scalesCode) {

        final String containerCode = getStrFromView(etContainerCode);
        final String carriageCode = getStrFromView(etCarriageCode);
        String[] containerData = {carriageCode, "CAR", ContainerAutoCompleteUtil.getSimpleNum(carriageCode)};
        ContainerAutoCompleteUtil.updateContainerData(containerData, true);//缓存拖车
        pushAndStartHandle(new HandleNet() {

            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("devicecode", scalesCode);
                params.put("containercode", containerCode);
                params.put("carriageCode", carriageCode);
                get(Global.SCALE_GET_WEIGHT_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);

                // A reply without data.weight returns early and leaves isWeighted unchanged.
                // Otherwise the weight is written into the first container, where the manifest
                // upload reads it.
                double weight = 0d;
                try {
                    weight = response.getJSONObject("data").getDouble("weight");
                } catch (JSONException e ) {
                    e.printStackTrace();
                    return;
                }

                cargoContainerResponse.getFirstContainer().setCargoWeight(weight);
                tvShowTotalWeight.setText(String.format("%.2f", weight));
                isWeighted = true;
            }
        });
    }

    /**
     * Fills the screen from a loaded container. With the bulk box checked, the total is the sum of
     * the waybill weights. Example: 12.5 and 30 give "42.50". Unchecked, a transfer model
     * overrides the total by type, and without one the two-decimal container weight stays.
     */
    private void setViewContainerInfo(CargoContainerResponse cargoContainer) {
        if (cargoContainer != null) {
            ContainerInfo containerInfo = cargoContainer.getFirstContainer();
            ContainerTransWeight transWeightContainerInfo = cargoContainer.getFirstContainerTransWeightModel();
            boolean isEtFlightDestEnabled = DataCheckUtil.isNullOrBlank(containerInfo.getFlightDest());
            etFlightDest.setEnabled(isEtFlightDestEnabled);
            etContainerCode.setText(containerInfo.getContainerCode());
            tvShowTotalPiece.setText(String.valueOf(containerInfo.getCargoPiece()));
            tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
            if (!DataCheckUtil.isNullOrBlank(containerInfo.getFlightDest())) {
                etFlightDest.setText(containerInfo.getFlightDest());
            }
            if (cbIsBulk.isChecked()) {
                double mWeight = 0;
                for (CargoContainer tempContainer : cargoContainer.getFirstCargoInfo()) {
                    mWeight += tempContainer.getWeight();
                }
                tvShowTotalWeight.setText(String.format("%.2f", mWeight));
            } else {
                if (transWeightContainerInfo != null) {
                    if (transWeightContainerInfo.getCargoType().equalsIgnoreCase("M")) {
                        tvShowTotalWeight.setText(transWeightContainerInfo.getMailWeight());
                    } else if (transWeightContainerInfo.getCargoType().equalsIgnoreCase("C")) {
                        tvShowTotalWeight.setText(transWeightContainerInfo.getCargoWeight());
                    } else {
                        tvShowTotalWeight.setText(String.format("%.2f", containerInfo.getCargoWeight()));
                    }
                }
            }
            // The flight number is always taken from the container. The date is taken only when
            // bulk is unchecked, so a bulk load keeps the typed date.
            if (containerInfo.getFlightNO() != null && !containerInfo.getFlightNO().isEmpty()) {
                etFlightNo.setText(containerInfo.getFlightNO());
                String strFlightDate = DateUtil.format(containerInfo.getFlightDate(), getString(R.string.date_format));
                if (!cbIsBulk.isChecked()) {
                    etFlightDate.setText(strFlightDate);
                }
            }
            ltvAwbNo.setText("");
            ltvPiece.setText("");
            ltvWeight.setText("");
        }
    }

    /**
     * The add screen reports success with RESULT_CODE_ADD_CARGO, not RESULT_OK. Its returned
     * container replaces the loaded one, and weighing is required again.
     */
    private void onActivityReturnAddCargo(int resultCode, Intent data) {
        // RESULT_CODE_ADD_CARGO means waybills were added.
        if (resultCode == TransferAddCargoActivity.RESULT_CODE_ADD_CARGO) {

            // LAST_AWB is the most recently added waybill. setViewLastCargoValue below shows it in
            // the last-waybill labels.
            ReceiveTransferCargoWareHouse m_addLastCargo = (ReceiveTransferCargoWareHouse) data
                    .getSerializableExtra("LAST_AWB");
            isWeighted = false;
            cargoContainerResponse = (CargoContainerResponse) data
                    .getSerializableExtra("CargoContainer");
            setViewContainerInfo(cargoContainerResponse);
            setViewLastCargoValue(m_addLastCargo);
        }
    }

    /**
     * A booked flight on the last waybill replaces the screen's flight number and date. Without
     * one, the typed flight stays. The waybill is shown as prefix-number.
     */
    private void setViewLastCargoValue(ReceiveTransferCargoWareHouse lastData) {
        if (lastData != null) {

            if (lastData.getBookFlightNo() != null && !lastData.getBookFlightNo().isEmpty()) {
                etFlightNo.setText(lastData.getBookFlightNo());

                String flightDate = DateUtil.format(lastData.getBookFlightDate().getTime(),
                        getResources().getString(R.string.date_format));
                etFlightDate.setText(flightDate);
            }
            ltvAwbNo.setText(lastData.getAwbPrefix() + "-" + lastData.getAwbNo());
            ltvPiece.setText(String.valueOf(lastData.getLocnPiece()));
            ltvWeight.setText(String.format("%.2f", lastData.getLocnWeight()));// 最新一单展示成2位小数
        }
    }

    /**
     * Dispatches scans by value type. A scanned waybill passes prefix and number joined with no
     * separator. A container scan is ignored when it is empty or equals the field text exactly.
     * The "containerCode" type is cast to ContainerCodeScanEntity.
     */
    @Override
    protected void handleScanEvent(final ScanEntity scanEntity) {
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
            String scalesCode = scanEntity.getScaleCode();
            etScalesCode.setText(scalesCode);
            changeScaleCode();
        } else if (scanEntity.getValueType().equalsIgnoreCase("awbNo")) {
            btnAddCargoOnClick(scanEntity.getAwbPrefix() + scanEntity.getAwbNo());
        } else if (scanEntity.getValueType().equalsIgnoreCase("gillageCode")) {
            queryCarriageCodeInfo(scanEntity.getGrillage());
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            ContainerCodeScanEntity containerCodeScanEntity = (ContainerCodeScanEntity) scanEntity;
            String containerCode = containerCodeScanEntity.getContainerCode();
            if (!containerCode.isEmpty() && !containerCode.equals(getStrFromView(etContainerCode))) {
                queryCargoContainerInfo(containerCode);
            }
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
        }
    }

    /**
     * REQUEST_CODE_DATE_PICKER is the date picker and REQUEST_CODE_ADD_CARGO is the add screen. A
     * forced release is launched with FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE, and its result
     * FORCED_TO_RELEASE_CONTAINER_RESULT_CODE triggers a reload of the container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Global.REQUEST_CODE_DATE_PICKER:
                if (resultCode == RESULT_OK) {
                    parseDatePicker(data, etFlightDate);
                }
                break;
            case REQUEST_CODE_ADD_CARGO:
                onActivityReturnAddCargo(resultCode, data);
                break;
        }
        if (requestCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE && resultCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE) {//强制释放
            queryCargoContainerInfo(getStrFromView(etContainerCode));
        }
    }

    /**
     * Builds the tag from the screen fields and the container fetched for printing. Without a
     * transfer model, the cargo and mail weights come from getCargoAndMailWeight split on "$":
     * first part cargo, second part mail. With a model, the two weights are joined as
     * "cargo$mail".
     */
    private QRCodePrintMode preparePrintInfo(CargoContainerResponse cargoContainerResponse) {
        QRCodePrintMode qrCodePrintMode = new QRCodePrintMode();
        qrCodePrintMode.setContainerCode(getStrFromView(etContainerCode));
        qrCodePrintMode.setFlightDate(getStrFromView(etFlightDate));
        qrCodePrintMode.setFlightNo(getFlightNoFromView(etFlightNo));
        qrCodePrintMode.setFlightDest(getStrFromView(etFlightDest));
        qrCodePrintMode.setScaleCode(getStrFromView(etScalesCode));
        qrCodePrintMode
                .setGrade(CargoReceiveUtils.getHighestGrade(cargoContainerResponse.getFirstCargoInfo(), PdaApplication
                        .pdaApp.user.getCity()));
        qrCodePrintMode.setRemark(CargoReceiveUtils.getSpecialGood(cargoContainerResponse));
        qrCodePrintMode.setTotalPiece(getStrFromView(tvShowTotalPiece));
        qrCodePrintMode.setTotalWeight(getStrFromView(tvShowTotalWeight));
        qrCodePrintMode.setCargoIds(CargoReceiveUtils.getCargoIdStr(cargoContainerResponse.getFirstCargoInfo()));
        qrCodePrintMode.setDepartment(PdaApplication.pdaApp.user.getDepartment());
        qrCodePrintMode.setFlightDep(PdaApplication.pdaApp.user.getCity());
        qrCodePrintMode.setDetails(cargoContainerResponse.getFirstCargoInfo());
        String cargoAndMailWeight;
        String[] temps;
        if (cargoContainerResponse.getFirstContainerTransWeightModel() == null) {
            cargoAndMailWeight = CargoReceiveUtils.getCargoAndMailWeight(cargoContainerResponse.getFirstCargoInfo());
            temps = cargoAndMailWeight.split("\\$");
            qrCodePrintMode.setCargoAndMailWeight(cargoAndMailWeight);
            qrCodePrintMode.setCargoWeight(temps[0]);
            qrCodePrintMode.setMailWeight(temps[1]);
        } else {
            cargoAndMailWeight =
                    cargoContainerResponse.getFirstContainerTransWeightModel().getCargoWeight() + "$"
                            + cargoContainerResponse.getFirstContainerTransWeightModel().getMailWeight();
            qrCodePrintMode.setCargoAndMailWeight(cargoAndMailWeight);
            qrCodePrintMode.setCargoWeight("" + cargoContainerResponse.getFirstContainerTransWeightModel().getCargoWeight());
            qrCodePrintMode.setMailWeight("" + cargoContainerResponse.getFirstContainerTransWeightModel().getMailWeight());
        }
        qrCodePrintMode.setFlightPlanOnDate(cargoContainerResponse.getFlight().getLatestDepTime());
        // Each row with a cabin becomes "cabin/weight". Trailing zeros and a bare dot are stripped
        // first, and that text is used when isPiece accepts it. Example: 200.0 becomes "200",
        // giving "3/200,1/150.5" once the last comma is dropped. postValue is then cleared.
        if (postValue != null && postValue.size() > 0) {
            String cabinValue = "";
            for (int i = 0; i < postValue.size(); i++) {
                if (!"".equals(postValue.get(i).getSpaceAllocation())) {
                    String s = postValue.get(i).getSpaceAllocationWeight() + "";
                    if (s.indexOf(".") > 0) {
                        s = s.replaceAll("0*$", "");
                        s = s.replaceAll("[.]$", "");
                    }
                    if (DataCheckUtil.isPiece(s)) {
                        cabinValue = cabinValue + postValue.get(i).getSpaceAllocation() + "/" + s + ",";
                    } else {
                        cabinValue = cabinValue + postValue.get(i).getSpaceAllocation() + "/" + postValue.get(i).getSpaceAllocationWeight() + ",";
                    }
                }
            }
            qrCodePrintMode.setShareCabin(cabinValue.substring(0, cabinValue.length() - 1));
            postValue = null;
        }
        return qrCodePrintMode;
    }

    /**
     * Checks the flight for the user's departure city. The reply changes the bulk-property box
     * only while the box is enabled. isShapeType 0 checks the box. Any other value recomputes it
     * from the container.
     */
    private void queryFlightNo() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<>();
                params.put("flightNo", getStrFromView(etFlightNo));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                get(Global.CHECK_FLIGHT_NO_EXIST, params);
            }

            @Override
            public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                etFlightNo.post(new Runnable() {
                    @Override
                    public void run() {
                        etFlightNo.requestFocus();
                    }
                });
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                FlightExistResponse flightExistResponse = (FlightExistResponse) JsonUtil.getDataObjFromJson(response,
                        FlightExistResponse.class);
                assert flightExistResponse != null;
                if (cbBulkProperty.isEnabled()) {
                    if (flightExistResponse.getIsShapeType() == 0) {
                        cbBulkProperty.setChecked(true);
                    } else {
                        setCbBulkProperty();
                    }
                }
            }
        });
    }

    /**
     * Start of the print path. A destination is required. The destination is sent to the city
     * check, and the reply's data string becomes the tag's destination text. The container is then
     * fetched again so the tag uses current server data, including cargo ids and transfer weights.
     */
    private void queryFlightDest() {
        if (getStrFromView(etFlightDest).isEmpty()) {
            showToast("请输入到达站");
        } else {
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    QueryCnCityRequest check = new QueryCnCityRequest();
                    check.setFlightDep(getStrFromView(etFlightDest));
                    check.build(getApplicationContext());
                    post(Global.CHECK_CITY_URL, check);
                }

                @Override
                public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                    super.responseSuccess(code, response, tag, pos, data);
                    String city = "";
                    try {
                        city = response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    final String finalCity = city;
                    pushAndStartHandle(new HandleNet() {
                        @Override
                        public void request() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("containercode", getStrFromView(etContainerCode));
                            params.put("pageType", "3");
                            get(Global.CARGO_CONTAINER_URL, params);
                        }

                        @Override
                        public void responseError(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseError(code, response, tag, pos, data);
                        }

                        @Override
                        public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                            super.responseSuccess(code, response, tag, pos, data);
                            cargoContainerResponseba = (CargoContainerResponse) JsonUtil.getDataObjFromJson(response, CargoContainerResponse.class);
                            if (cargoContainerResponseba == null) {
                                showToast("查询容器失败,请重新查询");
                                return;
                            }
                            // The fresh copy is kept in cargoContainerResponseba, so printing does
                            // not replace the working container.
                            printModelForBulk = preparePrintInfo(cargoContainerResponseba);
                            QRCodePrintMode printModel = printModelForBulk;
                            printModel.setFlightDestChn(finalCity);
                            printModel.setTotalWeight(getStrFromView(tvShowTotalWeight));
                            print(printModel);
                        }
                    });
                }
            });
        }
    }

    /**
     * Container fetched only for printing, kept apart from cargoContainerResponse.
     */
    private CargoContainerResponse cargoContainerResponseba;

    /**
     * Receives status messages from the print utility. Only what value 1 is acted on: it clears
     * the container for the next load. Every other value is ignored.
     */
    class ZebraPrintState extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    setContainerToEmpty();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Printing needs a loaded device with a non-blank printer IP and a port other than "0". The
     * printer address, port and printer code are copied into the job before it is built and sent.
     */
    private void print(QRCodePrintMode qrCodePrintMode) {
        if (scaleDeviceResponse == null) {
            showToast("要上舱单且打印请先输入有效的磅秤且点击容器号输入框");
        } else if (DataCheckUtil.isNullOrBlank(scaleDeviceResponse.getPrinterIP()) || scaleDeviceResponse.getPrinterPort().equals(
                "0")) {
            showToast(getString(R.string.err_print_add));
        } else {
            qrCodePrintMode.setTcpAddress(scaleDeviceResponse.getPrinterIP());
            qrCodePrintMode.setPort(scaleDeviceResponse.getPrinterPort());
            qrCodePrintMode.setPrinterEquCode(scaleDeviceResponse.getPrinterEquCode());
            qrCodePrintMode.setPageName("CR004");
            qrCodePrintMode.setButtonName("004");
            qrCodePrintMode.build(getApplicationContext());
            ZebraQRPrintUtil.printQrAndRecordLogAndPrintState(NewTransferReceiveActivity.this, qrCodePrintMode, new
                    ZebraPrintState());
            printModelForBulk = null;
        }
    }

    /**
     * Derives the bulk-property box from the loaded container and skips the XNRQ code. Type CAR is
     * checked and locked. For other types the box follows isBulk == 1. It stays editable only when
     * the container departs from the user's city and has no flight number yet. Example: a
     * container departing from another city is locked.
     */
    private void setCbBulkProperty() {
        if (cargoContainerResponse != null && cargoContainerResponse.getFirstContainer() != null) {
            if (!cargoContainerResponse.getFirstContainer().getContainerCode().equalsIgnoreCase("XNRQ")) {
                if (cargoContainerResponse.getFirstContainer().getContainerType().equalsIgnoreCase("CAR")) {
                    cbBulkProperty.setChecked(true);
                    cbBulkProperty.setEnabled(false);
                } else {
                    if (cargoContainerResponse.getFirstContainerIsBulk() == 1) {
                        cbBulkProperty.setChecked(true);
                    } else {
                        cbBulkProperty.setChecked(false);
                    }
                    if (!cargoContainerResponse.getFirstContainer().getFlightDep().equalsIgnoreCase(PdaApplication.pdaApp.user.getCity())) {
                        cbBulkProperty.setEnabled(false);
                    } else {
                        if (DataCheckUtil.isNullOrBlank(cargoContainerResponse.getFirstContainer().getFlightNO())) {
                            cbBulkProperty.setEnabled(true);
                        } else {
                            cbBulkProperty.setEnabled(false);
                        }
                    }
                }
            }
        }
    }
}
