/*
 * Runs a cargo re-weigh screen in which a scale device, up to two containers and a flatrack
 * carriage are looked up by scan or by typing, each through a network call queued with
 * pushAndStartHandle. Successful replies fill the edit fields and the cached scaleDeviceResponse,
 * firstContainerInfo and secondContainerInfo, and every later step checks those caches against the
 * typed text. Reading the scale writes the gross weight, then getWeightFromScaleAfterOpt derives
 * cargo and difference weights from the fields and the cached container totals. The expected order
 * is scale and containers first, then weight, then save, and save posts the whole screen before
 * clearing it. A virtual container, flagged "Y", must be rechecked alone and uses its own total
 * weight as the reading.
 */
package com.zaldara.pda.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DataConverter;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.recheck.CargoRecheckLogRequest;
import com.zaldara.pda.model.recheck.CargoRecheckRequest;
import com.zaldara.pda.model.recheck.ContainerInfoForReCheckResponse;
import com.zaldara.pda.model.recheck.QueryContainerForReCheckRequest;
import com.zaldara.pda.model.scan.ScanEntity;
import com.zaldara.pda.view.CarriageAutoCompleteTextView;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for rechecking cargo weight on one or two containers plus an optional flatrack carriage;
 * the activity keeps all lookup results in fields shared by the listeners, network callbacks and
 * button handlers.
 */
public class NewCargoRecheckActivity extends NewCommonActivity {

    private EditText etFirstContainerNetWeight;     //容器1重量框
    private EditText etSecondContainerNetWeight;    //容器2重量框
    private EditText etFlatrackWeight;              //集装板重量框
    private EditText etWeightFromScales;            //实际从磅秤上取的值
    private EditText etScalesCode;                  //磅秤号
    /**
     * Filled only by calculation: scale reading minus tares and flatrack weight, or the container
     * total for a virtual container.
     */
    private EditText etCargoWeight;                 //货物的总重量
    private EditText etDifferWeight;                //差异重量   == "从磅秤取的重量" - "容器1重量" - "容器2重量" - "实际货物总重量" - "集装板重量"

    private CarriageAutoCompleteTextView etCarriageCode;
    private ContainerAutoCompleteTextView etFirstContainerCode;
    private ContainerAutoCompleteTextView etSecondContainerCode;

    /**
     * Reply of the last scale lookup; null until a lookup succeeds and again while a new one is
     * running, and btnGetWeight_click refuses to weigh unless it is set and its equCode still
     * matches the scale field.
     */
    ScaleDeviceResponse scaleDeviceResponse;
    /**
     * A slot is non-null only after checkContainerStatus accepted the container;
     * resetContainerInfo sets it back to null and clears that slot's fields.
     */
    private ContainerInfoForReCheckResponse firstContainerInfo;  //上一次查询容器1返回的值
    private ContainerInfoForReCheckResponse secondContainerInfo; //上一次查询容器2返回的值

    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(); //数字格式类，用来保留两位小数

    private Drawable defaultBackground;//差重文本框默认背景

    /**
     * Slot keys shared by resetContainerInfo, queryContainerInfo and WeightTextWatcher;
     * resetContainerInfo treats every key other than INDEX1 as slot 2.
     */
    private static final String INDEX1 = "index1";//代表容器1
    private static final String INDEX2 = "index2";//代表容器2
    private static final String FLATRACK = "flatrack";//代表托运板

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.cargo_recheck);
        setMyTitle(R.string.cargo_recheck);
        //限制最大只能保留两位小数
        df.applyPattern("0.00");

        etFirstContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etConCode1);
        etSecondContainerCode = (ContainerAutoCompleteTextView) findViewById(R.id.etConCode2);

        etFirstContainerNetWeight = (EditText) findViewById(R.id.etWeight1);
        etSecondContainerNetWeight = (EditText) findViewById(R.id.etWeight2);

        etFlatrackWeight = (EditText) findViewById(R.id.etFlatrackWeight);
        etWeightFromScales = (EditText) findViewById(R.id.etWeightFromScales);
        etCargoWeight = (EditText) findViewById(R.id.etNetWeight);
        etDifferWeight = (EditText) findViewById(R.id.etWeightDiff);

        etScalesCode = (EditText) findViewById(R.id.etScalesCode);
        etCarriageCode = (CarriageAutoCompleteTextView) findViewById(R.id.etCarriageCode);

        // Captured before any listener runs, because getWeightFromScaleAfterOpt replaces the
        // background with a colour and needs this drawable to restore the normal look.
        defaultBackground = etDifferWeight.getBackground();

        // Listeners are attached only after every view is found, since each handler reads or
        // writes several fields.
        initListener();
    }

    /**
     * Param scanEntity     扫码基类
     * 扫码之后数据的处理
     * */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // Checks run in a fixed order: error, scale code, QR code, then the flatrack rule on the
        // raw value, then container code. A raw value that passes isFlatrack therefore goes to the
        // carriage lookup even when its type is containerCode.
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
            //磅秤
            queryScalesInfo(scanEntity.getScaleCode());
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            //二维码
            if (etFirstContainerCode.isFocused()) {
                // The focused container field picks the slot; the lookup is refused when the other
                // slot already holds a virtual container, since a virtual container must be
                // rechecked alone.
                if (secondContainerInfo != null && secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                    showToast("容器2是虚拟容器，只能单独复磅");
                } else {
                    // QR scans pass their tag id to the lookup, while plain container-code scans
                    // below pass an empty tag id, which queryContainerInfo sends as 0.
                    queryContainerInfo(scanEntity.getQRCodeParseModel().getTagId(), scanEntity.getQRCodeParseModel().getContainerCode(), INDEX1);
                }
            } else if (etSecondContainerCode.isFocused()) {
                if (firstContainerInfo != null && firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                    showToast("容器1是虚拟容器，只能单独复磅");
                } else {
                    queryContainerInfo(scanEntity.getQRCodeParseModel().getTagId(), scanEntity.getQRCodeParseModel().getContainerCode(), INDEX2);
                }
            } else {
                // With no container field focused, the slot comes from the caches: both empty
                // fills slot 1, both full replaces slot 1, and one full fills the other. For
                // example, with only slot 1 holding a non-virtual container, the scan goes to slot
                // 2.
                if (firstContainerInfo == null && secondContainerInfo == null) {
                    queryContainerInfo(scanEntity.getQRCodeParseModel().getTagId(), scanEntity.getQRCodeParseModel().getContainerCode(), INDEX1);
                } else if (firstContainerInfo != null && secondContainerInfo != null) {
                    if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                        showToast("容器2是虚拟容器，只能单独复磅");
                    } else {
                        queryContainerInfo(scanEntity.getQRCodeParseModel().getTagId(), scanEntity.getQRCodeParseModel().getContainerCode(), INDEX1);
                    }
                } else {
                    // Exactly one slot is full here; the scan goes to the empty slot unless the
                    // full one is virtual.
                    if (firstContainerInfo != null) {
                        if (firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                            showToast("容器1是虚拟容器，只能单独复磅");
                        } else {
                            queryContainerInfo(scanEntity.getQRCodeParseModel().getTagId(), scanEntity.getQRCodeParseModel().getContainerCode(), INDEX2);
                        }
                    } else {
                        if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                            showToast("容器2是虚拟容器，只能单独复磅");
                        } else {
                            queryContainerInfo(scanEntity.getQRCodeParseModel().getTagId(), scanEntity.getQRCodeParseModel().getContainerCode(), INDEX1);
                        }
                    }
                }
            }
        } else if (DataCheckUtil.isFlatrack(scanEntity.getOriValue())) {
            //平板（集装板）托运车
            queryCarriageNetWeight(scanEntity.getOriValue());
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            //容器
            if (etFirstContainerCode.isFocused()) {
                if (secondContainerInfo != null && secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                    showToast("容器2是虚拟容器，只能单独复磅");
                } else {
                    queryContainerInfo("", scanEntity.getContainerCode(), INDEX1);
                }
            } else if (etSecondContainerCode.isFocused()) {
                if (firstContainerInfo != null && firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                    showToast("容器1是虚拟容器，只能单独复磅");
                } else {
                    queryContainerInfo("", scanEntity.getContainerCode(), INDEX2);
                }
            } else {
                if (firstContainerInfo == null && secondContainerInfo == null) {
                    queryContainerInfo("", scanEntity.getContainerCode(), INDEX1);
                } else if (firstContainerInfo != null && secondContainerInfo != null) {
                    if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                        showToast("容器2是虚拟容器，只能单独复磅");
                    } else {
                        queryContainerInfo("", scanEntity.getContainerCode(), INDEX1);
                    }
                } else {
                    if (firstContainerInfo != null) {
                        if (firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                            showToast("容器1是虚拟容器，只能单独复磅");
                        } else {
                            queryContainerInfo("", scanEntity.getContainerCode(), INDEX2);
                        }
                    } else {
                        if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                            showToast("容器2是虚拟容器，只能单独复磅");
                        } else {
                            queryContainerInfo("", scanEntity.getContainerCode(), INDEX1);
                        }
                    }
                }
            }
        } else {
            // Any other value type is rejected with a toast.
            showToast(R.string.scan_str_err);
        }
    }

    /**
     * Wires focus-loss lookups for the carriage, both container and scale fields, plus text
     * watchers on the tare and flatrack weight fields.
     */
    private void initListener() {
        //托运车号框失去焦点
        etCarriageCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only focus loss acts; a blank carriage field is left as it is.
                if (!b) {
                    if (!DataCheckUtil.isNullOrBlank(getStrFromView(etCarriageCode))) {
                        //失去焦点  并且输入的内容不为空字符串
                        if(DataCheckUtil.isFlatrack(etCarriageCode.getText().toString())) {
                            //符合是集装板的规则 则查询重量
                            queryCarriageNetWeight(getStrFromView(etCarriageCode));
                        } else {
                            //否则提示错误信息
                            etCarriageCode.setText("");
                            // Clearing the weight to empty does not make the watcher recompute,
                            // because it ignores empty text, so the difference is recomputed here
                            // when a reading exists.
                            etFlatrackWeight.setText("");
                            if (!DataCheckUtil.isNullOrBlank(getStrFromView(etWeightFromScales))) {
                                getWeightFromScaleAfterOpt();
                            }
                            showToast(R.string.flatrack_error);
                        }
                    }
                }
            }
        });

        //容器1号框失去焦点的时候
        etFirstContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // A blank container field empties slot 1 and its cached reply.
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etFirstContainerCode))) {
                        //如果容器号为空，则将容器1视图重置
                        resetContainerInfo(INDEX1);
                    } else if (secondContainerInfo != null && secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                        //如果容器2不为空，并且是虚拟容器，则暂时不支持操作容器1
                        showToast("容器2是虚拟容器，只能单独复磅");
                        // The typed code is discarded rather than looked up, because slot 2 holds
                        // a virtual container.
                        resetContainerInfo(INDEX1);
                    } else {
                        // A lookup runs only when no reply is cached or the typed code differs
                        // from the cached one, ignoring case, so leaving the field unchanged does
                        // not re-query.
                        if (firstContainerInfo != null) {
                            //容器1 上次的查询的容器信息不为空
                            if (!firstContainerInfo.getContainerCode().equalsIgnoreCase(getStrFromView(etFirstContainerCode))) {
                                //容器1 上次的查询的容器信息的容器号 和当前输入的容器号不一致
                                queryContainerInfo("", getStrFromView(etFirstContainerCode), INDEX1);
                            }
                        } else {
                            queryContainerInfo("", getStrFromView(etFirstContainerCode), INDEX1);
                        }
                    }
                }
            }
        });

        //容器2号框失去焦点
        etSecondContainerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // Mirrors the slot 1 handler: blank clears slot 2, a virtual container in slot
                    // 1 blocks it, and a changed code is looked up again.
                    if (DataCheckUtil.isNullOrBlank(getStrFromView(etSecondContainerCode))) {
                        resetContainerInfo(INDEX2);
                    } else if (firstContainerInfo != null && firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                        showToast("容器1是虚拟容器，只能单独复磅");
                        resetContainerInfo(INDEX2);
                    } else {
                        if (secondContainerInfo != null) {
                            if (!secondContainerInfo.getContainerCode().equalsIgnoreCase(getStrFromView(etSecondContainerCode))) {
                                queryContainerInfo("", getStrFromView(etSecondContainerCode), INDEX2);
                            }
                        } else {
                            queryContainerInfo("", getStrFromView(etSecondContainerCode), INDEX2);
                        }
                    }
                }
            }
        });

        //磅秤号焦点变化
        etScalesCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Unlike the other fields, this handler runs on focus gain and on focus loss; a
                // blank field drops the cached scale.
                if (DataCheckUtil.isNullOrBlank(getStrFromView(etScalesCode))) {
                    scaleDeviceResponse = null;
                } else {
                    if (null == scaleDeviceResponse) {
                        queryScalesInfo(getStrFromView(etScalesCode));
                    } else {
                        // A new lookup runs only when the typed code differs from the cached
                        // equCode, ignoring case.
                        if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
                            queryScalesInfo(getStrFromView(etScalesCode));
                        }
                    }
                }
            }
        });

        //添加文本变化事件
        etFlatrackWeight.addTextChangedListener(new WeightTextWatcher(FLATRACK));
        // Tare watchers force a new weigh when a container tare is edited; the flatrack watcher
        // recomputes at once.
        etFirstContainerNetWeight.addTextChangedListener(new WeightTextWatcher(INDEX1));
        etSecondContainerNetWeight.addTextChangedListener(new WeightTextWatcher(INDEX2));
    }

    /**
     * Param flatrackCode  托运车号（托盘号）
     *
     * 查询托运车的重量
     * */
    private void queryCarriageNetWeight(final String flatrackCode) {
        // The carriage code, its weight and, unless a virtual container is held, the scale
        // reading are cleared first. The code is written back only on success, so a failed
        // lookup leaves the carriage empty.
        etCarriageCode.setText("");
        etFlatrackWeight.setText("");
        resetWeightForFlatrack();
        // The carriage is looked up with the container-weight service, sending its code as
        // containerCode1 with isFlatrack set to true.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("containerCode1", flatrackCode);
                params.put("isFlatrack", "true");
                get(Global.GET_CONTAINER_WEIGHT, params);
            }

            @Override
            public void responseError(int code, JSONObject response,
                                      String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                // The server error text is read from the response; when it contains the message
                // asking the user to create the container in the single-container screen, the
                // carriage code is removed from the autocomplete data.
                String errMsg = NetworkImpl.getErrorMsg(response.toString());
                if (errMsg.contains("请通过容器单个操作界面新建容器")) {
                    //删除无效的托运车信息
                    ContainerAutoCompleteUtil.deleteContainerData(flatrackCode);
                }
                // The carriage is cleared again so that a failed lookup leaves no carriage weight
                // in the totals.
                etCarriageCode.setText("");
                etFlatrackWeight.setText("");
                resetWeightForFlatrack();
            }

            @Override
            public void responseSuccess(int code, JSONObject response,
                                        String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                try {
                    //获取集装板净重并且设置到文本框
                    JSONObject dataObj = response.getJSONObject("data");
                    // A missing data object or netWeight throws JSONException, which is only
                    // printed, so the carriage stays cleared.
                    double netWeight = dataObj.getDouble("netWeight");
                    etCarriageCode.setText(flatrackCode);
                    // Setting this text fires the FLATRACK watcher, which recomputes the cargo and
                    // difference weights with the new carriage weight.
                    etFlatrackWeight.setText(netWeight + "");
                    //添加到AutoCompleteUtil待输入区
                    String[] content = {etCarriageCode.getText().toString(), "CAR", ContainerAutoCompleteUtil.getSimpleNum(etCarriageCode.getText().toString())};
                    ContainerAutoCompleteUtil.updateContainerData(content, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  Param scaleCode 磅秤号
     *
     *  通过过来的磅秤号   去查询磅秤信息
     * */
    private void queryScalesInfo(final String scaleCode) {
        // The cache is dropped before the request, so weighing is refused until this lookup
        // succeeds.
        scaleDeviceResponse = null;
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceCode", scaleCode);
                get(Global.QUERY_SCALE_DEVICE_URL, params);
            }

            @Override
            public void responseError(int code, JSONObject response,
                                      String tag, int pos, Object data) {
                super.responseError(code, response, tag, pos, data);
                // Focus is requested through post so that it runs after the current callback and
                // the user can retype the scale code.
                etScalesCode.post(new Runnable() {

                    @Override
                    public void run() {
                        etScalesCode.requestFocus();
                    }
                });
            }

            @Override
            public void responseSuccess(int code, JSONObject response,
                                        String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // A reply without usable data leaves the cache null and shows a toast.
                scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
                if (scaleDeviceResponse == null) {
                    showToast("未查询到磅秤信息");
                } else {
                    // Writing back the equCode makes the field match the cache, so later
                    // equalsIgnoreCase checks pass and no second lookup runs.
                    etScalesCode.setText(scaleDeviceResponse.getEquCode());
                }
            }
        });
    }

    /**
     *  Param tagId         挂牌id
        Param containerCode 容器号
        Param index         下标

        查询容器信息
     * */
    private void queryContainerInfo(final String tagId,
                                    final String containerCode, final String index) {
        // The scale reading and the target slot are cleared before the request, so an old reading
        // is never kept for a new container and the slot stays empty if the lookup is later
        // refused.
        resetWeightFromScale();
        resetContainerInfo(index);
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                QueryContainerForReCheckRequest reCheckRequest = new QueryContainerForReCheckRequest();
                // A blank tag id is sent as 0; otherwise the text is converted with
                // Integer.valueOf.
                if (DataCheckUtil.isNullOrBlank(tagId)) {
                    reCheckRequest.setTagId(0);
                } else {
                    reCheckRequest.setTagId(Integer.valueOf(tagId));
                }
                reCheckRequest.setContainerCode(containerCode);
                // The request is built with the application context before it is posted.
                reCheckRequest.build(getApplicationContext());
                post(Global.QUERY_RECHECK_CONTAINER_INFO_URL, reCheckRequest);
            }

            @Override
            public void responseSuccess(int code, JSONObject response,
                                        String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                final ContainerInfoForReCheckResponse reCheckResponse = (ContainerInfoForReCheckResponse) JsonUtil.getDataObjFromJson(response, ContainerInfoForReCheckResponse.class);
                if (reCheckResponse == null) {
                    showToast("未查询到容器信息");
                } else {
                    // The tag id sent with the lookup is copied onto the reply, so save later
                    // posts the scanned tag id, or 0.
                    if (!DataCheckUtil.isNullOrBlank(tagId)) {
                        reCheckResponse.setTagId(Integer.valueOf(tagId));
                    } else {
                        reCheckResponse.setTagId(0);
                    }
                    // For slot 1, a container equal to slot 2 after trimming and ignoring case is
                    // refused, as is any pairing with a virtual container. For example, with slot
                    // 2 holding "ABC " a reply for "abc" only shows the same-code toast.
                    if (index.equalsIgnoreCase(INDEX1)) {
                        if (secondContainerInfo != null) {
                            if (!reCheckResponse.getContainerCode().trim().equalsIgnoreCase(secondContainerInfo.getContainerCode().trim())) {
                                if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                    //当前是容器1  前面的容器2是虚拟容器   不支持操作容器1
                                    showToast("容器2是虚拟容器，只能单独复磅");
                                } else {
                                    //看当前容器1能不能操作
                                    if (reCheckResponse.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                        //不能操作则提示
                                        showToast("容器1是虚拟容器，只能单独复磅");
                                    } else {
                                        checkContainerStatus(reCheckResponse, index);
                                    }
                                }
                            } else {
                                showToast("与容器2的容器号相同，不允许一起复磅");
                            }
                        } else {
                            //前面的容器2 没有容器数据 看当前容器1能不能操作
                            checkContainerStatus(reCheckResponse, index);
                        }
                    } else {
                        if (firstContainerInfo != null) {
                            if (!reCheckResponse.getContainerCode().trim().equalsIgnoreCase(firstContainerInfo.getContainerCode().trim())) {
                                if (firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                    showToast("容器1是虚拟容器，只能单独复磅");
                                } else {
                                    if (reCheckResponse.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                        showToast("容器2是虚拟容器，只能单独复磅");
                                    } else {
                                        checkContainerStatus(reCheckResponse, index);
                                    }
                                }
                            } else {
                                showToast("与容器1的容器号相同，不允许一起复磅");
                            }
                        } else {
                            checkContainerStatus(reCheckResponse, index);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only a container with pieces and weight both above 0 goes further; otherwise nothing is
     * shown and the slot stays empty.
     */
    private void checkContainerStatus(final ContainerInfoForReCheckResponse reCheckResponse, final String index) {
        if (reCheckResponse.getTotalPiece() > 0 && reCheckResponse.getTotalWeight() > 0) {
            // A container without a manifest id cannot be rechecked: the alert text replaces "?"
            // with the container code, and confirming only logs the recheck while the slot stays
            // empty.
            if (DataCheckUtil.isNullOrBlank(reCheckResponse.getManifestId())) {
                DialogUtil.showSimpleAlertDialog(NewCargoRecheckActivity.this,
                        getString(R.string.container_not_manifest_cannot_recheck).replace("?",
                                reCheckResponse.getContainerCode()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                recordReCheckLog(reCheckResponse);
                            }
                        });
            } else {
                // The manifest id must equal the tag's manifest id, compared ignoring case.
                if (!reCheckResponse.getManifestId().equalsIgnoreCase(reCheckResponse.getTagManifestId())) {
                    showToast("挂牌航班与配载航班不一致，不允许复磅");
                } else {
                    // A container with a recheck weight above 0 needs confirmation; the null
                    // cancel listener leaves the slot empty.
                    if (reCheckResponse.getReCheckWeight() > 0) {
                        DialogUtil.showSimpleConfirmDialog(NewCargoRecheckActivity.this,
                                reCheckResponse.getContainerCode() + "此容器已复磅，是否再次复磅？",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        optAfterQueryContainerInfo(reCheckResponse, index);
                                    }
                                }, null);
                    } else {
                        optAfterQueryContainerInfo(reCheckResponse, index);
                    }
                }
            }
        }
    }

    /**
     * Param index 容器下标
     *
     * 重置容器信息视图框
     * */
    private void resetContainerInfo(String index) {
        // Clearing the text to empty does not trigger the tare watcher's checks, since it ignores
        // empty text.
        if (index.equalsIgnoreCase(INDEX1)) {
            firstContainerInfo = null;
            etFirstContainerCode.setText("");
            etFirstContainerNetWeight.setText("");
        } else {
            secondContainerInfo = null;
            etSecondContainerCode.setText("");
            etSecondContainerNetWeight.setText("");
        }
    }

    /**
     * 重置磅秤重量视图框
     * */
    private void resetWeightFromScale() {
        // Only the reading, cargo and difference fields are cleared; containers, carriage and
        // scale stay as they are.
        etWeightFromScales.setText("");
        etCargoWeight.setText("");
        etDifferWeight.setText("");

        etDifferWeight.setBackground(defaultBackground);
    }

    /**
     * When a virtual container is held, its total is the reading, so the weights are recomputed
     * without the carriage instead of being cleared; otherwise the reading is cleared and must be
     * taken again.
     */
    private void resetWeightForFlatrack() {
        boolean virtualHeld = (firstContainerInfo != null && firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y"))
                || (secondContainerInfo != null && secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y"));
        if (virtualHeld) {
            getWeightFromScaleAfterOpt();
        } else {
            resetWeightFromScale();
        }
    }

    /**
     * The slot is filled before its tare text is set, so the tare watcher finds a cached container
     * instead of rejecting the edit.
     */
    private void optAfterQueryContainerInfo(ContainerInfoForReCheckResponse reCheckResponse, String index) {
        if (index.equalsIgnoreCase(INDEX1)) {
            firstContainerInfo = reCheckResponse;
            etFirstContainerCode.setText(firstContainerInfo.getContainerCode().trim());
            // For a non-virtual container this text makes the watcher clear the reading; for a
            // virtual one the watcher empties the tare field again with a toast.
            etFirstContainerNetWeight.setText(firstContainerInfo.getContainerNetWeight() + "");
        } else {
            secondContainerInfo = reCheckResponse;
            etSecondContainerCode.setText(secondContainerInfo.getContainerCode().trim());
            etSecondContainerNetWeight.setText(secondContainerInfo.getContainerNetWeight() + "");
        }
        // A virtual container needs no weigh: the reading and cargo weight are its total, then the
        // difference is derived. For example, a total of 500 and a flatrack of 30 give cargo 470
        // and difference -30, because the empty tare counts as 0.
        if (reCheckResponse.getIsVirtualContainer().equalsIgnoreCase("Y")) {
            etWeightFromScales.setText(reCheckResponse.getTotalWeight() + "");
            etCargoWeight.setText(reCheckResponse.getTotalWeight() + "");
            //虚拟容器的话，直接可以复磅
            getWeightFromScaleAfterOpt();
        }
    }

    /**
     * Param reCheckResponse  复磅信息返回来的
     *
     * 记录未配载容器的复磅日志
     * */
    private void recordReCheckLog(final ContainerInfoForReCheckResponse reCheckResponse) {
        // Logs the attempt for a container that has no manifest, with inDepManifest false and the
        // container code set after the request is built.
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                CargoRecheckLogRequest cargoRecheckLogRequest = new CargoRecheckLogRequest();
                cargoRecheckLogRequest.setInDepManifest(false);
                cargoRecheckLogRequest.setButtonName("001");
				cargoRecheckLogRequest.setPageName("RW001");

				cargoRecheckLogRequest.build(getApplicationContext());
                cargoRecheckLogRequest.setContainerCode1(reCheckResponse.getContainerCode());
                post(Global.ADD_CARGO_RECHECK_LOG_URL, cargoRecheckLogRequest);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                showToast("保存记录成功");
            }
        });
    }

    /**
     * Save needs slot 1, both cached codes matching their fields, and a scale reading; slot 2
     * alone cannot be saved.
     */
    public void btnSave_click(View view) {
        if (firstContainerInfo == null) {
            showToast("复磅请按照顺序输入容器号");
        } else if (!firstContainerInfo.getContainerCode().equalsIgnoreCase(getStrFromView(etFirstContainerCode))) {
            //上次复磅的容器1号框中的容器号 和现在容器1号框的号不一致
            showToast("容器1输入的容器与查询的容器不正确，请重新查询");
        } else {
            if (secondContainerInfo != null && !secondContainerInfo.getContainerCode().equalsIgnoreCase(getStrFromView(etSecondContainerCode))) {
                showToast("容器2输入的容器与查询的容器不正确，请重新查询");
            } else {
                if (DataCheckUtil.isNullOrBlank(getStrFromView(etWeightFromScales))) {
                    showToast("未取重复磅");
                } else {
                    DialogUtil.showSimpleConfirmDialog(NewCargoRecheckActivity.this, R.string.cargo_recheck_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The request is built only after confirmation, so the caches are read
                            // again at that moment.
                            pushAndStartHandle(new HandleNet() {
                                @Override
                                public void request() {
                                    CargoRecheckRequest model = new CargoRecheckRequest();
                                    model.setPageName("RW001");
                                    model.setButtonName("001");
                                    // Slot 1 is checked again because it may have changed while
                                    // the dialog was open; a mismatch shows a toast and returns
                                    // without posting.
                                    if (firstContainerInfo != null) {
                                        if (getStrFromView(etFirstContainerCode).equalsIgnoreCase(firstContainerInfo.getContainerCode())) {
                                            model.setContainerCode1(firstContainerInfo.getContainerCode());
                                            model.setTagID1(firstContainerInfo.getTagId());
                                            if (firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                                // A virtual container sends a tare of 0, whatever
                                                // the field holds.
                                                model.setNetWeight1(0);
                                            } else {
                                                model.setNetWeight1(DataConverter.parse2Float(getStrFromView(etFirstContainerNetWeight)));
                                            }
                                            if (secondContainerInfo != null) {
                                                model.setContainerCode2(secondContainerInfo.getContainerCode());
                                                model.setTagID2(secondContainerInfo.getTagId());
                                                if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                                    model.setNetWeight2(0);
                                                } else {
                                                    model.setNetWeight2(DataConverter.parse2Float(getStrFromView(etSecondContainerNetWeight)));
                                                }
                                            }
                                        } else {
                                            showToast("输入的容器号1与查询的容器信息部正确，请重新查询");
                                            return;
                                        }
                                    } else {
                                        // Runs when slot 1 was cleared after the confirmation
                                        // appeared; only slot 2 is then sent.
                                        if (secondContainerInfo != null) {
                                            model.setContainerCode2(secondContainerInfo.getContainerCode());
                                            model.setTagID2(secondContainerInfo.getTagId());
                                            if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                                                model.setNetWeight2(0);
                                            } else {
                                                model.setNetWeight2(DataConverter.parse2Float(getStrFromView(etSecondContainerNetWeight)));
                                            }
                                        }
                                    }
                                    // The remaining values are taken from the field text as
                                    // displayed and are not recomputed before posting.
                                    model.setDeviceCode(getStrFromView(etScalesCode));
                                    model.setFlatrackWeight(DataConverter.parse2Float(getStrFromView(etFlatrackWeight)));
                                    model.setTotalWeight(DataConverter.parse2Float(getStrFromView(etWeightFromScales)));
                                    model.setCargoWeight(DataConverter.parse2Float(getStrFromView(etCargoWeight)));
                                    model.setDiffWeight(DataConverter.parse2Float(getStrFromView(etDifferWeight)));
                                    model.setFlatrackCode(getStrFromView(etCarriageCode));
                                    model.build(getApplicationContext());
                                    post(Global.CARGO_RECHECK_URL, model);
                                }

                                @Override
                                public void responseSuccess(int code,
                                                            JSONObject response, String tag, int pos, Object data) {
                                    super.responseSuccess(code, response, tag, pos, data);
                                    // After a successful save every field except the scale code is
                                    // cleared for the next recheck.
                                    clearAll();
                                    showToast(R.string.save_success);
                                }
                            });
                        }
                    }, null);
                }
            }
        }
    }

    public void btnClear_click(View view) {
        clearAll();
    }

    /**
     * The scale code and scaleDeviceResponse are kept, so the next recheck can weigh on the same
     * scale without a new lookup.
     */
    private void clearAll() {
        etFlatrackWeight.setText("");

        resetContainerInfo(INDEX1);
        resetContainerInfo(INDEX2);
        resetWeightFromScale();

        etCarriageCode.setText("");
    }

    /**
     * Weighing requires a matching scale cache, at least one non-virtual container, and container
     * fields still matching their caches.
     */
    public void btnGetWeight_click(View view) {
        if (scaleDeviceResponse == null) {
            showToast("请查询磅秤号");
            // If the scale field had focus, clearing it fires the focus listener, which looks the
            // scale up again.
            etScalesCode.clearFocus();
        } else if (!getStrFromView(etScalesCode).equalsIgnoreCase(scaleDeviceResponse.getEquCode())) {
            showToast("输入的磅秤与原来查询的磅秤信息不一致，重新查询磅秤信息，请重新操作");
            etScalesCode.clearFocus();
        } else {
            if (firstContainerInfo == null && secondContainerInfo == null) {
                showToast("未查询容器信息，请查询");
                etFirstContainerCode.clearFocus();
                etSecondContainerCode.clearFocus();

                // Clearing these to empty does not trigger the tare watchers' checks.
                etFirstContainerNetWeight.setText("");
                etSecondContainerNetWeight.setText("");
            } else if ((firstContainerInfo != null && firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y"))
                    || (secondContainerInfo != null && secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y"))) {
                // A virtual container already has its reading from its total weight, so no weigh
                // is taken.
                showToast("虚拟容器不需要取重，可以直接复磅");
            } else {
                if (firstContainerInfo != null && !firstContainerInfo.getContainerCode().equalsIgnoreCase(getStrFromView(etFirstContainerCode))) {
                    showToast("容器1输入的容器与查询的容器不正确，请重新查询");
                } else if (secondContainerInfo != null && !secondContainerInfo.getContainerCode().equalsIgnoreCase(getStrFromView(etSecondContainerCode))) {
                    showToast("容器2输入的容器与查询的容器不正确，请重新查询");
                } else {
                    // isScaleDirectCon picks the path: scaleOpt with the cached device details and
                    // optType "RD", or a GET to the scale weight service with the device code
                    // only.
                    if (isScaleDirectCon()) {
                        //判断磅秤是否联网
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("deviceCode", getStrFromView(etScalesCode));
                                params.put("equCode",
                                        scaleDeviceResponse.getEquCode());
                                params.put("equIP",
                                        scaleDeviceResponse.getEquIP());
                                params.put("equPort",
                                        scaleDeviceResponse.getEquPort() + "");
                                params.put("equName",
                                        scaleDeviceResponse.getEquName());
                                params.put("optType", "RD");
                                params.put("sysEquCode",
                                        scaleDeviceResponse.getSysEquCode());
                                scaleOpt(params);
                            }

                            @Override
                            public void responseSuccess(int code,
                                                        JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos,
                                        data);
                                try {
                                    JSONObject dataObj = response
                                            .getJSONObject("data");
                                    // The weight string goes straight into the reading field and
                                    // the totals are recomputed from it.
                                    etWeightFromScales.setText(dataObj
                                            .getString("weight"));
                                    getWeightFromScaleAfterOpt();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        pushAndStartHandle(new HandleNet() {
                            @Override
                            public void request() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("deviceCode", getStrFromView(etScalesCode));
                                get(Global.SCALE_GET_WEIGHT_URL, params);
                            }

                            @Override
                            public void responseSuccess(int code,
                                                        JSONObject response, String tag, int pos, Object data) {
                                super.responseSuccess(code, response, tag, pos,
                                        data);
                                try {
                                    JSONObject dataObj = response
                                            .getJSONObject("data");
                                    etWeightFromScales.setText(dataObj
                                            .getString("weight"));
                                    // Same result handling as the scaleOpt path.
                                    getWeightFromScaleAfterOpt();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a container is cached; tare fields count only for cached slots, and empty
     * fields count as 0.
     */
    private void getWeightFromScaleAfterOpt() {
        //取过容器重量才有值
        if (firstContainerInfo != null || secondContainerInfo != null) {
            double firstNetWeight = 0d;
            double secondNetWeight = 0d;
            double totalWeightFromScales = 0d;
            double flatrackWeight = 0d;
            if (firstContainerInfo != null) {
                if (StringUtil.isEmpty(etFirstContainerNetWeight)) {
                    firstNetWeight = 0d;
                } else {
                    firstNetWeight = Double.parseDouble(getStrFromView(etFirstContainerNetWeight));
                }
            }
            if (secondContainerInfo != null) {
                if (StringUtil.isEmpty(etSecondContainerNetWeight)) {
                    secondNetWeight = 0d;
                } else {
                    secondNetWeight = Double.parseDouble(getStrFromView(etSecondContainerNetWeight));
                }
            }
            if (StringUtil.isEmpty(etWeightFromScales)) {
                totalWeightFromScales = 0d;
            } else {
                totalWeightFromScales = Double.parseDouble(getStrFromView(etWeightFromScales));
            }
            if (StringUtil.isEmpty(etFlatrackWeight)) {
                flatrackWeight = 0d;
            } else {
                flatrackWeight = Double.parseDouble(getStrFromView(etFlatrackWeight));
            }
            // The background is reset here and then replaced by red or the default drawable once
            // the difference is known.
            etDifferWeight.setBackgroundColor(Color.TRANSPARENT);
            //货物总重量
            double cargoWeight = totalWeightFromScales - firstNetWeight - secondNetWeight - flatrackWeight;
            //差异重量
            double diffWeight = cargoWeight;
            // The difference subtracts each cached container's total weight. With a total of 985
            // the example above gives 15; with 975 it gives 25.
            if (firstContainerInfo != null) {
                diffWeight -= firstContainerInfo.getTotalWeight();
            }
            if (secondContainerInfo != null) {
                diffWeight -= secondContainerInfo.getTotalWeight();
            }

            // Both results are shown with two decimals, for example 1000 as "1000.00" and -0.5 as
            // "-0.50".
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            etCargoWeight.setText(decimalFormat.format(cargoWeight));
            etDifferWeight.setText(decimalFormat.format(diffWeight));

            // A difference of 20 or more in either direction turns the field red, so 25 or -25 is
            // flagged but 15 is not.
            if (Math.abs(diffWeight) >= 20) {
                etDifferWeight.setBackgroundColor(Color.RED);
            } else {
                etDifferWeight.setBackground(defaultBackground);
            }
        }
    }

    /**
     * 文本变化事件监听类
     * */
    class WeightTextWatcher implements TextWatcher {

        /**
         * The key is INDEX1, INDEX2 or FLATRACK and decides which field this watcher guards.
         */
        public WeightTextWatcher(String indexStr) {
            this.index = indexStr;
        }

        public String index;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is ignored, so the clears done inside this method and elsewhere end
            // without recursion.
            if (s.length() > 0) {
                if (index.equals(INDEX1)) {
                    // A tare typed before slot 1 is looked up is removed at once.
                    if (firstContainerInfo == null) {
                        showToast("请查询容器1，才允许修改自重");
                        etFirstContainerNetWeight.setText("");
                        return;
                    } else {
                        // A virtual container's tare is discarded; otherwise the reading is
                        // cleared, because a changed tare needs a fresh weigh.
                        if (firstContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                            showToast("容器1是散货，自重不纳入计算");
                            etFirstContainerNetWeight.setText("");
                        } else {
                            resetWeightFromScale();
                        }
                    }
                }
                // Same rules for slot 2.
                if (index.equals(INDEX2)) {
                    if (secondContainerInfo == null) {
                        showToast("请查询容器2，才允许修改自重");
                        etSecondContainerNetWeight.setText("");
                        return;
                    } else {
                        if (secondContainerInfo.getIsVirtualContainer().equalsIgnoreCase("Y")) {
                            showToast("容器2是散货，自重不纳入计算");
                            etSecondContainerNetWeight.setText("");
                        } else {
                            resetWeightFromScale();
                        }
                    }
                }
                // A carriage weight change recomputes the totals from the current reading without
                // clearing it.
                if (index.equals(FLATRACK)) {
                    getWeightFromScaleAfterOpt();
                }
            }
        }
    }
}
