/*
 * Shows the AWB entries held in one container and turns them into an off-load request for a reason
 * screen. onCreate queries the server for the container. A non-empty answer keeps manual adding
 * disabled and offers to release the container, while an empty answer or a successful release
 * enables it. In manual mode the add dialog looks up an AWB, picks a flight manifest, can weigh on
 * a scale, and stores each entry in drawBackContainerAwbInfoList and in two manifest maps keyed by
 * its UUID. btnOffLoadedOnclick builds the request from the active mode, and the reason screen's
 * answer decides whether finish() runs.
 */
package com.zaldara.pda.activity.drawback.cargo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackPartContainerInfo;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.model.ContainerRelease;
import com.zaldara.pda.model.DrawBackDepartManifest;
import com.zaldara.pda.model.ScaleDeviceResponse;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DepartManifestSplitEntity;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;
import com.zaldara.pda.model.drawback.DrawBackRequest;
import com.zaldara.pda.model.scan.ScaleScanEntity;
import com.zaldara.pda.model.scan.ScanEntity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The enabled state of btnAddAwb doubles as the mode flag read by the click handlers and
 * btnOffLoadedOnclick. Disabled means the entries came from the server query and are fixed.
 * Enabled means they were added by hand and can be selected, deselected or deleted.
 */
public class CargoPartContainerInfoActivity extends NewCommonActivity {
    private ListView lvContainers;
    private TextView realWeight;
    /**
     * Entries the screen works on, either from the server or added by hand. Stays null until the
     * container query returns a parsed response, and getManualAlertDialog and btnOffLoadedOnclick
     * refuse to run while it is null.
     */
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;
    /**
     * Per manual entry, the manifest as found on the server: its full piece count, weight and
     * volume plus the source container code. Filled only by the add dialog, and cleared of an
     * entry together with the list in showDeleteDialog.
     */
    private Map<UUID, DrawBackDepartManifest> oriDepartManifestSplitEntityMap;
    /**
     * Per manual entry, the part being off-loaded: the entered piece and weight and this screen's
     * container code. Shares its keys with oriDepartManifestSplitEntityMap, but a merge in the add
     * dialog updates only this map.
     */
    private Map<UUID, DrawBackDepartManifest> offDepartManifestSplitEntityMap;

    /**
     * Intent extra key under which the caller passes the DrawBackPartContainerInfo read in
     * onCreate.
     */
    public static final String DRAW_BACK_PART_CONTAINER_KEY = "DRAW_BACK_PART_CONTAINER_KEY";
    private DrawBackPartContainerInfo drawBackPartContainerInfo;
    private TextView containerCode;

    private EditText etPiece, etWeight;
    private Spinner flightInfoSp;
    /**
     * Manifest rows returned by queryAwb, reordered so rows of this container's flight come first;
     * positions match the flight spinner's items.
     */
    private List<DrawBackContainerAwbInfo> cargoAwbInfoResponses;
    /**
     * Manifest row currently chosen in the spinner. It is the source of the estimated weight, the
     * upper limits on piece and weight, and the new entry's fields.
     */
    private DrawBackContainerAwbInfo cargoAwbRes;
    private DrawBackPartAwbAdapter drawBackPartAwbAdapter;
    /**
     * Backing list of the ListView: a copy of drawBackContainerAwbInfoList plus one trailing
     * summary row, rebuilt only by refreshList.
     */
    private List<DrawBackContainerAwbInfo> showDrawBackContainerAwbInfoList;
    private Button btnAddAwb;
    /**
     * State returned by the reason screen; finish() passes it back, and it stays null if that
     * screen never answered with one.
     */
    private DrawBackConstantState drawBackConstantState;
    /**
     * Scale device details from the last queryScaleCode success. Direct-connection weighing and
     * taring stop with a toast while this is null.
     */
    private ScaleDeviceResponse scaleDeviceResponse = null;

    /**
     * Scale code field of the add dialog. It is set when a dialog is built and reset to null by
     * cancel or by a merge, and handleScanEvent uses it to tell whether a scale scan has somewhere
     * to go.
     */
    EditText etScale = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_back_cargo_part_container_info);
        setMyTitle(R.string.warehouse_off_loaded);
        lvContainers = (ListView) findViewById(R.id.lvContainers);
        oriDepartManifestSplitEntityMap = new HashMap<>();
        offDepartManifestSplitEntityMap = new HashMap<>();
        cargoAwbInfoResponses = new ArrayList<>();
        showDrawBackContainerAwbInfoList = new ArrayList<>();
        // The adapter holds showDrawBackContainerAwbInfoList itself, so refreshList can refill
        // that list in place and just notify.
        drawBackPartAwbAdapter = new DrawBackPartAwbAdapter(getApplicationContext(), showDrawBackContainerAwbInfoList);
        lvContainers.setAdapter(drawBackPartAwbAdapter);
        realWeight = (TextView) findViewById(R.id.realDrawWeight);
        containerCode = (TextView) findViewById(R.id.containerCode);
        btnAddAwb = (Button) findViewById(R.id.btnAddAwb);
        lvContainers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawBackContainerAwbInfo drawBackContainerAwbInfo = (DrawBackContainerAwbInfo) parent.getAdapter().getItem(position);
                // The summary row appended by refreshList is not an entry and is ignored.
                if (!drawBackContainerAwbInfo.isTotalRow()) {
                    // Selection can be changed only in manual mode; in server mode the entries are
                    // fixed.
                    if (btnAddAwb.isEnabled()) {
                        // isRemove on both manifests is kept as the inverse of the new selection:
                        // an entry being deselected is marked removed. Both map lookups rely on
                        // the entry having come from the add dialog, which is the only source of
                        // entries once manual mode is active.
                        if (drawBackContainerAwbInfo.isSelect()) {
                            DrawBackDepartManifest oriManifestMap = oriDepartManifestSplitEntityMap.get(drawBackContainerAwbInfo.getUuid());
                            oriManifestMap.setIsRemove(true);
                            DrawBackDepartManifest offManifestMap = offDepartManifestSplitEntityMap.get(drawBackContainerAwbInfo.getUuid());
                            offManifestMap.setIsRemove(true);
                        } else {
                            DrawBackDepartManifest oriManifestMap = oriDepartManifestSplitEntityMap.get(drawBackContainerAwbInfo.getUuid());
                            oriManifestMap.setIsRemove(false);
                            DrawBackDepartManifest offManifestMap = offDepartManifestSplitEntityMap.get(drawBackContainerAwbInfo.getUuid());
                            offManifestMap.setIsRemove(false);
                        }
                        // The toggle comes after the map updates because the branch above reads
                        // the old selection.
                        drawBackContainerAwbInfo.setIsSelect(!drawBackContainerAwbInfo.isSelect());
                        refreshList();
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), "不能修改");
                    }
                }
            }
        });
        lvContainers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean result = false;
                // Long press offers deletion under the same rules as a tap: never on the summary
                // row and only in manual mode. Returning true only when the dialog was shown marks
                // the long press as consumed.
                final DrawBackContainerAwbInfo drawBackContainerAwbInfo = (DrawBackContainerAwbInfo) parent.getAdapter().getItem(position);
                if (!drawBackContainerAwbInfo.isTotalRow()) {
                    if (btnAddAwb.isEnabled()) {
                        showDeleteDialog(drawBackContainerAwbInfo);
                        result = true;
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), "不能修改");
                    }
                }
                return result;
            }
        });
        // The caller must supply this extra; onCreate reads it and its drawWeight and
        // containerCode straight away.
        drawBackPartContainerInfo = (DrawBackPartContainerInfo) getIntent().getExtras().get(DRAW_BACK_PART_CONTAINER_KEY);
        realWeight.setText(drawBackPartContainerInfo.getDrawWeight());
        containerCode.setText(drawBackPartContainerInfo.getContainerCode());
        //获得仓储拉货信息
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                // The container is queried by the code just shown in containerCode, with the
                // user's city as departure and an empty manifest ID.
                Map<String, String> parameter = new HashMap<>();
                parameter.put("containerCode", getStrFromView(containerCode));
                parameter.put("flightDep", PdaApplication.pdaApp.user.getCity());
                parameter.put("ManifestId", "");
                CargoPartContainerInfoActivity.this.get(Global.CARGO_DRAW_BACK_QUERY_CONTAINER_URL, parameter);
            }

            @Override
            public void responseSuccess(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseSuccess(statusCode, response, tag, what, userParam);
                // A null parse result is treated as a failed lookup and leaves
                // drawBackContainerAwbInfoList null, which blocks both adding and off-loading.
                CargoOffLoadedContainerInfo tempResponse = (CargoOffLoadedContainerInfo) JsonUtil.getDataObjFromJson(response, CargoOffLoadedContainerInfo.class);
                if (tempResponse == null) {
                    showToast("网络较差，未查到相关信息，请重新操作");
                } else {
                    drawBackContainerAwbInfoList = tempResponse.getDrawBackContainerAwbInfoList();
                    // Any server entries put the screen in server mode. The user can release the
                    // container to start over by hand, or decline and off-load the server entries
                    // as they are.
                    if (drawBackContainerAwbInfoList.size() > 0) {
                        btnAddAwb.setEnabled(false);
                        DialogUtil.showSimpleConfirmDialogYesAndNo(CargoPartContainerInfoActivity.this,
                                getText(R.string.confirm_release).toString(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The screen resets to manual mode only when the release
                                        // call succeeds or a forced release reports success.
                                        postContainerRelease();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Declining shows the server entries with their summary
                                        // row and leaves manual adding disabled.
                                        refreshList();
                                        btnAddAwb.setEnabled(false);
                                    }
                                });
                    } else {
                        // Nothing recorded yet, so the screen starts directly in manual mode; the
                        // list view stays empty until the first entry is added.
                        btnAddAwb.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to release the container. Success clears the server entries and switches to
     * manual mode. An error also clears the list but leaves the add button disabled; unless the
     * error text contains one of two specific messages, the forced-release screen is opened and
     * its answer is handled in onActivityResult.
     */
    private void postContainerRelease() {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                ContainerRelease containerRelease = new ContainerRelease();
                containerRelease.setContainerCode(getStrFromView(containerCode));
                // Page name depends on whether the draw-back type equals mail, ignoring case; the
                // button name is the same either way. The forced-release extras below repeat the
                // same pair.
                if (drawBackPartContainerInfo.getDrawBackType().equalsIgnoreCase("mail")) {
                    containerRelease.setButtonName("002");
                    containerRelease.setPageName("UP003");
                } else {
                    containerRelease.setButtonName("002");
                    containerRelease.setPageName("UP002");
                }
                containerRelease.build(getApplicationContext());
                CargoPartContainerInfoActivity.this.post(Global.CONTAINER_RELEASE_URL, containerRelease);
            }

            @Override
            public void responseSuccess(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseSuccess(statusCode, response, tag, what, userParam);
                // The list is emptied but not redrawn here; enabling btnAddAwb is what switches
                // the screen to manual mode.
                ToastUtils.showToastMessage(getApplicationContext(), "释放成功");
                drawBackContainerAwbInfoList.clear();
                btnAddAwb.setEnabled(true);
            }

            @Override
            public void responseError(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseError(statusCode, response, tag, what, userParam);
                drawBackContainerAwbInfoList.clear();
                // The message is taken from the response body. For either matched message no
                // forced release is offered, and the screen stays in server mode with an empty
                // list.
                if (!NetworkImpl.getErrorMsg(response.toString()).contains("找不到目标容器，无法释放") && !NetworkImpl.getErrorMsg(response.toString()).contains("该货卡不在当前城市")) {
                    // The activity's own intent is reused so its extras travel along; only the
                    // target class and the three release extras are changed.
                    Intent intent = getIntent();
                    intent.setClass(getApplicationContext(), ForcedContainerReleaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("forced_to_release_container", getStrFromView(containerCode));
                    if (drawBackPartContainerInfo.getDrawBackType().equalsIgnoreCase("mail")) {
                        bundle.putString("page_name", "UP003");
                        bundle.putString("btn_name", "002");
                    } else {
                        bundle.putString("page_name", "UP002");
                        bundle.putString("btn_name", "002");
                    }
                    intent.putExtras(bundle);
                    // The request code comes from CargoReceiveActivity, and onActivityResult
                    // matches the result against the same class's constants.
                    startActivityForResult(intent, CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Confirms and then deletes one manual entry from the list and from both manifest maps, so a
     * later off-load no longer sees it. Cancelling the dialog does nothing.
     */
    private void showDeleteDialog(final DrawBackContainerAwbInfo drawBackContainerAwbInfo) {
        DialogUtil.showSimpleConfirmDialog(this, "是否确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (DrawBackContainerAwbInfo containerAwbInfo : drawBackContainerAwbInfoList) {
                    // The tapped item came from showDrawBackContainerAwbInfoList, which holds the
                    // same objects as this list, so its UUID is found here.
                    if (containerAwbInfo.getUuid() == drawBackContainerAwbInfo.getUuid()) {
                        // The break right after the removal stops the for-each from advancing its
                        // iterator over a list that was just changed, which could otherwise throw
                        // ConcurrentModificationException.
                        drawBackContainerAwbInfoList.remove(containerAwbInfo);
                        oriDepartManifestSplitEntityMap.remove(drawBackContainerAwbInfo.getUuid());
                        offDepartManifestSplitEntityMap.remove(drawBackContainerAwbInfo.getUuid());
                        refreshList();
                        break;
                    }
                }

            }
        }, null);
    }

    /**
     * Rebuilds the ListView data: every entry in drawBackContainerAwbInfoList followed by a new
     * summary row flagged isTotalRow. The row's AWB text carries the count of distinct
     * prefix-plus-number keys, so the same AWB on two manifests counts once, while weight and
     * piece are plain sums. Must run after any change to the list, since the adapter reads only
     * the copy.
     */
    private void refreshList() {
        DrawBackContainerAwbInfo drawBackContainerAwbInfo = new DrawBackContainerAwbInfo();
        double awbTotalWeight = 0.00;
        int awbTotalPiece = 0;
        final Map<String, DrawBackContainerAwbInfo> has = new HashMap<>();
        for (DrawBackContainerAwbInfo awbInfo : drawBackContainerAwbInfoList) {
            // Keying by prefix and number collapses duplicates; only the key count is used.
            has.put(awbInfo.getAwbPrefix() + awbInfo.getAwbNo(), awbInfo);
            awbTotalWeight += awbInfo.getWeight();
            awbTotalPiece += awbInfo.getPiece();
        }
        drawBackContainerAwbInfo.setAwbNo("汇总（" + has.size() + "）");
        // The weight sum is rounded to two decimals through text: 12.5 plus 3.333 gives 15.833,
        // formatted as 15.83 and parsed back to 15.83.
        drawBackContainerAwbInfo.setWeight(Double.valueOf(new DecimalFormat("#.00").format(awbTotalWeight)));
        drawBackContainerAwbInfo.setPiece(awbTotalPiece);
        drawBackContainerAwbInfo.setIsTotalRow(true);
        showDrawBackContainerAwbInfoList.clear();
        showDrawBackContainerAwbInfoList.addAll(drawBackContainerAwbInfoList);
        showDrawBackContainerAwbInfoList.add(drawBackContainerAwbInfo);
        drawBackPartAwbAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the manifests for an AWB and loads them into the flight spinner of the add dialog,
     * so flightInfoSp must already be set by getManualAlertDialog. awbCode must have at least 11
     * characters: the first 3 are the prefix, the next 8 the number, and anything after is
     * ignored, so 12345678901 gives prefix 123 and number 45678901.
     */
    private void queryAwb(String awbCode, String callSource) {
        if (awbCode.length() < 11) {
            ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.err_awb_no));
        } else {
            final String awbPrefix = awbCode.substring(0, 3);
            final String awbNo = awbCode.substring(3, 11);
            pushAndStartHandle(new HandleNet() {
                @Override
                public void request() {
                    Map<String, String> map = new HashMap<>();
                    map.put("awbPrefix", awbPrefix);
                    map.put("awbNo", awbNo);
                    // The postfix is always sent as eight zeros.
                    map.put("awbPostfix", "00000000");
                    CargoPartContainerInfoActivity.this.get(Global.DRAW_BACK_AWB_QUERY_URL, map);
                }

                @Override
                public void responseSuccess(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                    super.responseSuccess(statusCode, response, tag, what, userParam);
                    cargoAwbInfoResponses = (List<DrawBackContainerAwbInfo>) JsonUtil.getDataObjFromJson(response, DrawBackContainerAwbInfo.class);
                    List<DrawBackContainerAwbInfo> temList = new ArrayList<>();
                    List<DrawBackContainerAwbInfo> aTemList = new ArrayList<>();
                    // Stable partition: rows whose manifest ID contains this container's
                    // flightDate/flightNo go first, the rest follow in server order, so this
                    // flight is preselected when present.
                    for (DrawBackContainerAwbInfo awbInfoResponse : cargoAwbInfoResponses) {
                        if (awbInfoResponse.getManifestId().contains(drawBackPartContainerInfo.getFlightDate() + "/" + drawBackPartContainerInfo.getFlightNo())) {
                            temList.add(awbInfoResponse);
                        } else {
                            aTemList.add(awbInfoResponse);
                        }
                    }
                    // The reordered list replaces cargoAwbInfoResponses, so spinner positions
                    // index it directly.
                    temList.addAll(aTemList);
                    cargoAwbInfoResponses = temList;
                    List<String> showList = new ArrayList<>();
                    for (DrawBackContainerAwbInfo info : cargoAwbInfoResponses) {
                        // Manifest IDs are slash-separated; the spinner shows only the first two
                        // parts, which the add dialog later reads back as flight date and flight
                        // number.
                        String[] array = info.getManifestId().split("/");
                        showList.add(array[0] + "/" + array[1]);
                    }
                    if (showList.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, showList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        flightInfoSp.setAdapter(adapter);
                        // Opening the dropdown prompts the user to choose. cargoAwbRes is preset
                        // to the first row, matching the spinner's initial selection.
                        flightInfoSp.performClick();
                        cargoAwbRes = cargoAwbInfoResponses.get(0);
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), "没有舱单信息");
                    }
                }
            });
        }
    }

    /**
     * The result comes back under UPDATE_OFF_LOADED_STATE_REQ. The activity's own intent is reused,
     * so the container extras are passed along with the request.
     */
    private void startForReason(DrawBackRequest drawBackRequest) {
        Intent intent = getIntent();
        // Button and page names are fixed here for both cargo and mail, unlike the release calls,
        // which switch the page name for mail.
        drawBackRequest.setButtonName("001");
        drawBackRequest.setPageName("UP002");
        intent.putExtra("cargoOffLoadedExtra", drawBackRequest);
        intent.setClass(this, DrawBackSelectReasonActivity.class);
        startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
    }

    /**
     * Reads the current weight from a scale into curWeightEt. In direct-connection mode the
     * request goes through scaleOpt with optType RD and the device details cached by
     * queryScaleCode, and nothing is sent while those are missing. Otherwise a GET is sent with
     * the scale code as devicecode. The success handler expects data.weight in the response.
     */
    private void getWeightOpt(final String scalesCode, final EditText curWeightEt) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                //如果是直连模式
                if (isScaleDirectCon()) {
                    //请查询磅秤号
                    if (scaleDeviceResponse == null) {
                        showToast("请查询磅秤号");
                    } else {
                        // The device code is upper-cased before sending, as in the non-direct
                        // branch below.
                        Map<String, String> parameter = new HashMap<>();
                        parameter.put("deviceCode", scalesCode.toUpperCase());
                        parameter.put("equCode", scaleDeviceResponse.getEquCode());
                        parameter.put("equIP", scaleDeviceResponse.getEquIP());
                        parameter.put("equPort", scaleDeviceResponse.getEquPort() + "");
                        parameter.put("equName", scaleDeviceResponse.getEquName());
                        parameter.put("optType", "RD");
                        scaleOpt(parameter);
                    }
                } else {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("devicecode", scalesCode.toUpperCase());
                    CargoPartContainerInfoActivity.this.get(Global.SCALE_GET_WEIGHT_URL, parameter);
                }
            }

            @Override
            public void responseSuccess(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseSuccess(statusCode, response, tag, what, userParam);
                try {
                    // A missing data or weight key ends in the JSONException catch, which only
                    // logs, and the field stays unchanged.
                    double weight = response.getJSONObject("data").getDouble("weight");
                    // Zero or negative readings are rejected with a toast, so the weight field
                    // keeps its previous value, such as the estimate from the piece count.
                    if (weight > 0) {
                        curWeightEt.setText(weight + "");
                        ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.get_weight_success).toString());
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), "磅秤重量不正确，请重新取重。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseError(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseError(statusCode, response, tag, what, userParam);
            }

            @Override
            public void responseOffineOpt(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseOffineOpt(statusCode, response, tag, what, userParam);
            }
        });
    }

    /**
     * Fetches the scale's device record and caches it in scaleDeviceResponse for direct-connection
     * weighing and taring. On error the scale field of the dialog, if any, is cleared so the user
     * enters a valid code; the error path does not reset a device cached earlier.
     */
    protected void queryScaleCode(final String scaleCode) {
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("DeviceCode", scaleCode);
                CargoPartContainerInfoActivity.this.get(Global.QUERY_SCALE_DEVICE_URL, parameter);
            }

            @Override
            public void responseSuccess(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseSuccess(statusCode, response, tag, what, userParam);
                // A null parse result clears the cached device, so direct-connection calls then
                // stop with a toast.
                scaleDeviceResponse = (ScaleDeviceResponse) JsonUtil.getDataObjFromJson(response, ScaleDeviceResponse.class);
            }

            @Override
            public void responseError(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                super.responseError(statusCode, response, tag, what, userParam);
                showToast("磅秤号" + scaleCode + "不存在，请输入有效的磅秤号！");
                // etScale is null when no dialog has been built or after cancel or a merge.
                if (etScale != null) {
                    etScale.setText("");
                }
            }
        });
    }

    /**
     * Builds and shows the manual-add dialog. AWB prefix and number fields trigger queryAwb on
     * focus loss, queryAwb fills the flight spinner, the piece field estimates weight pro rata,
     * and buttons look up, weigh and tare on a scale. Confirm and cancel close the dialog
     * themselves. Refused while the container query has produced no list.
     */
    public void getManualAlertDialog() {
        if (drawBackContainerAwbInfoList == null) {
            showToast("不允许添加");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
            // Not cancelable, so the dialog closes only through the confirm and cancel handlers.
            builder.setCancelable(false);
            builder.setTitle("手动添加");
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cargo_off_loaded_manual, null);
            builder.setView(view);
            final EditText etAwbNo = (EditText) view.findViewById(R.id.etAwbNo);
            final EditText etAwbPrefix = (EditText) view.findViewById(R.id.etAwbPrefix);
            etScale = (EditText)view.findViewById(R.id.Scale);
            etScale.setTransformationMethod(new InputLowerToUpper());
            // Runs on both gaining and losing focus; any non-empty code is looked up again each
            // time.
            etScale.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!"".equals(getStrFromView(etScale))){
                        queryScaleCode(getStrFromView(etScale));
                    }else{
                        showToast("请输入磅秤号");
                    }
                }
            });
            final Button getWeightBtn = (Button) view.findViewById(R.id.getWeight);
            final Button cleanPriece = (Button)view.findViewById(R.id.cleanPriece);
            final Button sure = (Button) view.findViewById(R.id.sure);
            final Button cancel = (Button) view.findViewById(R.id.cancel);
            // Confirm and cancel are buttons inside the custom view, not dialog buttons, so
            // closing is done explicitly with al.dismiss().
            final AlertDialog al = builder.create();
            etPiece = (EditText) view.findViewById(R.id.etPiece);
            etWeight = (EditText) view.findViewById(R.id.etWeight);
            flightInfoSp = (Spinner) view.findViewById(R.id.flightSp);
            flightInfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Switching flight updates cargoAwbRes and re-estimates the weight from the
                    // new manifest if a valid piece count is entered.
                    cargoAwbRes = cargoAwbInfoResponses.get(position);
                    if (DataCheckUtil.isPiece(etPiece.getText().toString())) {
                        int piece = Integer.valueOf(etPiece.getText().toString());
                        if (cargoAwbRes != null) {
                            // The estimate shares the manifest weight evenly per piece: weight
                            // 120.0 over 8 pieces with 3 entered gives 45.00.
                            etWeight.setText(new DecimalFormat("#.00").format(cargoAwbRes.getWeight() / cargoAwbRes.getPiece() * piece));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The prefix field starts with a fixed value, so often only the number needs typing.
            etAwbPrefix.setText("784");
            etAwbPrefix.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Lookup happens on focus loss with non-empty text, and only after verifyAwb
                    // passes; verifyAwb also marks the failing field and refocuses it.
                    if (!hasFocus) {
                        if (!TextUtils.isEmpty(((EditText) v).getText().toString().trim())) {
                            try {
                                // No piece field is passed, so only prefix and number are checked
                                // here.
                                boolean verify = verifyAwb(etAwbPrefix, etAwbNo, null, null, null);
                                if (!verify) return;
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                            }
                            // Prefix and number are joined into the single code that queryAwb
                            // splits again.
                            queryAwb(etAwbPrefix.getText().toString() + etAwbNo.getText(), "ManualDialog");
                        }
                    }
                }
            });
            etAwbNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (!TextUtils.isEmpty(((EditText) v).getText().toString().trim())) {
                            try {
                                boolean verify = verifyAwb(etAwbPrefix, etAwbNo, null, null, null);
                                if (!verify) return;
                            } catch (IllegalAccessException e) {
                            }
                            queryAwb(etAwbPrefix.getText().toString() + etAwbNo.getText(), "ManualDialog");
                        }
                    }
                }
            });
            etPiece.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit recomputes the estimate, and text that is not a valid piece count
                    // clears the weight. No estimate is made while cargoAwbRes is null.
                    if (DataCheckUtil.isPiece(etPiece.getText().toString())) {
                        int i = Integer.valueOf(etPiece.getText().toString());
                        if (cargoAwbRes != null) {
                            etWeight.setText(new DecimalFormat("#.00").format(cargoAwbRes.getWeight() / cargoAwbRes.getPiece() * i));
                        }
                    } else {
                        etWeight.setText("");
                    }
                }
            });
            getWeightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weighing needs a scale code and a valid prefix, number and piece count; the
                    // extra non-empty check only picks the toast.
                    if (etScale != null && !"".equals(etScale.getText().toString())){
                        try {
                            al.getClass().getSuperclass().getDeclaredField("mShowing");
                            boolean result = verifyAwb(etAwbPrefix, etAwbNo, etPiece, null ,null);
                            if (result){
                                if (!"".equals(etPiece.getText().toString()) && !"".equals(etAwbNo.getText().toString())){
                                    getWeightOpt(etScale.getText().toString(),etWeight);
                                }else{
                                    showToast("请先输入运单号、件数。");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        showToast("请输入或扫描磅秤号后再取重.");
                    }
                }
            });
            cleanPriece.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Taring mirrors getWeightOpt: direct-connection mode goes through scaleOpt
                   // with optType IN and also passes sysEquCode, otherwise a ScaleOptRequest for
                   // the upper-cased code is posted. A successful response only shows a toast.
                   if (null != etScale && !"".equals(etScale.getText().toString())){
                       pushAndStartHandle(new HandleNet() {
                           @Override
                           public void request() {
                               if (isScaleDirectCon()){
                                   if (scaleDeviceResponse == null){
                                       showToast("未查询磅秤信息，请重新扫描");
                                   }else{
                                       Map<String, String> parameter = new HashMap<>();
                                       parameter.put("deviceCode", getStrFromView(etScale).toUpperCase());
                                       parameter.put("equCode", scaleDeviceResponse.getEquCode());
                                       parameter.put("equIP", scaleDeviceResponse.getEquIP());
                                       parameter.put("equPort", scaleDeviceResponse.getEquPort() + "");
                                       parameter.put("equName", scaleDeviceResponse.getEquName());
                                       parameter.put("optType","IN");
                                       parameter.put("sysEquCode",scaleDeviceResponse.getSysEquCode());
                                       scaleOpt(parameter);
                                   }
                               }else{
                                   ScaleOptRequest device = new ScaleOptRequest();
                                   device.setDeviceCode(getStrFromView(etScale).toUpperCase());
                                   device.build(getApplicationContext());
                                   CargoPartContainerInfoActivity.this.post(Global.TARE_WEIGHT_SET_To_ZERO_URL, device);
                               }
                           }

                           @Override
                           public void responseSuccess(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                               super.responseSuccess(statusCode, response, tag, what, userParam);
                               showToast("去皮成功。");
                           }

                           @Override
                           public void responseError(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                               super.responseError(statusCode, response, tag, what, userParam);
                           }

                           @Override
                           public void responseOffineOpt(int statusCode, JSONObject response, String tag, int what, Object userParam) {
                               super.responseOffineOpt(statusCode, response, tag, what, userParam);
                           }
                       });
                   }else{
                       showToast("请输入或扫描磅秤号后再取重");
                   }
               }
           });
            // Confirm validates the input, then either merges it into an existing entry with the
            // same AWB and manifest or appends a new entry, and closes the dialog only when one of
            // those succeeds.
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog's private mShowing flag is looked up on its superclass. It is
                        // set to false while checking, every rejection sets it false again and
                        // leaves the dialog open for correction, and it goes back to true just
                        // before dismiss() on success.
                        Field field = al.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(al, false);
                        boolean verify = verifyAwb(etAwbPrefix, etAwbNo, etPiece, null, null);
                        if (verify) {
                            // An empty spinner means queryAwb found no manifest, so there is
                            // nothing to attach the entry to.
                            if (flightInfoSp.getSelectedItem() == null) {
                                ToastUtils.showToastMessage(getApplicationContext(), "运单没有上舱单，不允许添加");
                                field.set(al, false);
                            } else {
                                int selectedIndex = flightInfoSp.getSelectedItemPosition();
                                DrawBackContainerAwbInfo cargoAwbInfoResponse = cargoAwbInfoResponses.get(selectedIndex);
                                // The destination is the fourth slash-separated part of the
                                // manifest ID; it is compared with the first existing entry's
                                // destination below.
                                final String flightDest = cargoAwbInfoResponse.getManifestId().split("/")[3].trim();
                                // verifyAwb has already checked the piece text. The weight text is
                                // parsed as it stands, so an empty or non-numeric weight throws
                                // into the outer catch and the dialog stays open.
                                int piece = Integer.valueOf(etPiece.getText().toString());
                                double weight = Double.valueOf(etWeight.getText().toString());
                                if (piece <= 0) {
                                    ToastUtils.showToastMessage(getApplicationContext(), "件数小于等于0");
                                    field.set(al, false);
                                } else if (weight <= 0) {
                                    ToastUtils.showToastMessage(getApplicationContext(), "重量小于等于0");
                                    field.set(al, false);
                                } else {
                                    // All entries in one container must share a destination, so
                                    // new input is checked against the first entry.
                                    if (drawBackContainerAwbInfoList.size() > 0) {
                                        if (flightDest.equalsIgnoreCase(drawBackContainerAwbInfoList.get(0).getManifestId().split("/")[3].trim())) {
                                            for (DrawBackContainerAwbInfo awbInfo : drawBackContainerAwbInfoList) {
                                                // Same prefix, number and manifest means the input
                                                // adds to that entry: piece and weight accumulate,
                                                // and the sums may not exceed the manifest's totals.
                                                // With 2 pieces and 30 kg already there, 3 pieces
                                                // and 45 kg entered, and a manifest of 8 and 120,
                                                // the entry becomes 5 and 75 and is accepted.
                                                if (awbInfo.getAwbPrefix().equalsIgnoreCase(cargoAwbRes.getAwbPrefix()) &&
                                                        awbInfo.getAwbNo().equalsIgnoreCase(cargoAwbRes.getAwbNo()) &&
                                                        awbInfo.getManifestId().equalsIgnoreCase(cargoAwbRes.getManifestId())) {
                                                    piece += awbInfo.getPiece();
                                                    weight += awbInfo.getWeight();
                                                    if (piece > cargoAwbRes.getPiece() || weight > cargoAwbRes.getWeight()) {
                                                        ToastUtils.showToastMessage(getApplicationContext(), "件数或者重量不能大于舱单件数或重量，不允许添加");
                                                        field.set(al, false);
                                                        return;
                                                    }
                                                    awbInfo.setPiece(piece);
                                                    awbInfo.setWeight(weight);
                                                    // Only the off-load manifest follows the merge; the
                                                    // ori manifest keeps the manifest's full figures.
                                                    DrawBackDepartManifest offManifest = offDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                                                    offManifest.setWeight(weight);
                                                    offManifest.setPiece(piece);
                                                    refreshList();
                                                    field.set(al, true);
                                                    al.dismiss();
                                                    // Clearing etScale stops later scale scans from
                                                    // writing into the closed dialog.
                                                    etScale = null;
                                                    return;
                                                }
                                            }
                                        } else {
                                            ToastUtils.showToastMessage(getApplicationContext(), "该单的到达站与之前添加的不一致");
                                            field.set(al, false);
                                            return;
                                        }
                                    }
                                    // Reached when the list is empty or no entry matched, so the
                                    // entered amounts alone must fit within the manifest.
                                    if (piece > cargoAwbRes.getPiece() || weight > cargoAwbRes.getWeight()) {
                                        ToastUtils.showToastMessage(getApplicationContext(), "件数或者重量不能大于舱单件数或重量，不允许添加");
                                        field.set(al, false);
                                    } else {
                                        DrawBackContainerAwbInfo drawBackContainerAwbInfo = new DrawBackContainerAwbInfo();
                                        drawBackContainerAwbInfo.setAwbPrefix(cargoAwbRes.getAwbPrefix());
                                        drawBackContainerAwbInfo.setAwbNo(cargoAwbRes.getAwbNo());
                                        drawBackContainerAwbInfo.setAwbPostfix(cargoAwbRes.getAwbPostfix());
                                        drawBackContainerAwbInfo.setWeight(weight);
                                        drawBackContainerAwbInfo.setPiece(piece);
                                        drawBackContainerAwbInfo.setCargoId(cargoAwbRes.getCargoId());
                                        drawBackContainerAwbInfo.setManifestId(cargoAwbRes.getManifestId());
                                        String flightInfo = flightInfoSp.getSelectedItem().toString();
                                        String[] flightArray = flightInfo.split("/");
                                        // The spinner text starts with the flight date as
                                        // yyyy-MM-dd. Today is formatted and parsed again to drop
                                        // the time of day, and DateUtil.getBetweenDays yields the
                                        // day offset used in the label.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        Date startDate = format.parse(flightArray[0]);
                                        String endDate = format.format(new Date());
                                        Date sEndDate = format.parse(endDate);
                                        long date = DateUtil.getBetweenDays(startDate, sEndDate);
                                        // The label is the flight number plus the offset when it
                                        // is not zero: 2 gives flightNo/+2, and -1 gives
                                        // flightNo/-1 since the negative number already carries
                                        // its sign.
                                        if (date < 0) {
                                            drawBackContainerAwbInfo.setFlightInfo(flightArray[1] + "/" + date);
                                        } else if (date > 0) {
                                            drawBackContainerAwbInfo.setFlightInfo(flightArray[1] + "/+" + date);
                                        } else {
                                            drawBackContainerAwbInfo.setFlightInfo(flightArray[1]);
                                        }
                                        // New entries start selected, so they are off-loaded
                                        // unless the user taps them.
                                        drawBackContainerAwbInfo.setIsSelect(true);
                                        drawBackContainerAwbInfoList.add(drawBackContainerAwbInfo);
                                        //处理拉货舱单数据
                                        DrawBackDepartManifest drawBackDepartManifest = new DrawBackDepartManifest();
                                        drawBackDepartManifest.setWeight(drawBackContainerAwbInfo.getWeight());
                                        drawBackDepartManifest.setPiece(drawBackContainerAwbInfo.getPiece());
                                        drawBackDepartManifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                                        drawBackDepartManifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                                        drawBackDepartManifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                                        drawBackDepartManifest.setManifestId(cargoAwbInfoResponses.get(selectedIndex).getManifestId());
                                        drawBackDepartManifest.setUuid(drawBackContainerAwbInfo.getUuid());
                                        drawBackDepartManifest.setCargoId(cargoAwbInfoResponses.get(selectedIndex).getCargoId());
                                        drawBackDepartManifest.setCargoContainerID(cargoAwbRes.getCargoContainerId());
                                        drawBackDepartManifest.setContainerCode(drawBackPartContainerInfo.getContainerCode());
                                        // The off manifest holds what is pulled from this
                                        // container and shares the entry's UUID with the ori
                                        // manifest below.
                                        offDepartManifestSplitEntityMap.put(drawBackContainerAwbInfo.getUuid(), drawBackDepartManifest);
                                        DrawBackDepartManifest oriDrawBackDepartManifest = new DrawBackDepartManifest();
                                        // The ori manifest holds the chosen row's own totals,
                                        // volume and source container code.
                                        oriDrawBackDepartManifest.setWeight(cargoAwbRes.getWeight());
                                        oriDrawBackDepartManifest.setPiece(cargoAwbRes.getPiece());
                                        oriDrawBackDepartManifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                                        oriDrawBackDepartManifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                                        oriDrawBackDepartManifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                                        oriDrawBackDepartManifest.setManifestId(cargoAwbInfoResponses.get(selectedIndex).getManifestId());
                                        oriDrawBackDepartManifest.setUuid(drawBackContainerAwbInfo.getUuid());
                                        oriDrawBackDepartManifest.setCargoId(cargoAwbInfoResponses.get(selectedIndex).getCargoId());
                                        oriDrawBackDepartManifest.setContainerCode(cargoAwbRes.getContainerCode());
                                        oriDrawBackDepartManifest.setVolume(cargoAwbRes.getVolume());
                                        oriDrawBackDepartManifest.setCargoContainerID(cargoAwbRes.getCargoContainerId());
                                        oriDepartManifestSplitEntityMap.put(drawBackContainerAwbInfo.getUuid(), oriDrawBackDepartManifest);
                                        refreshList();
                                        // The flag is set back to true so the following dismiss()
                                        // acts on a dialog marked as showing.
                                        al.getClass().getSuperclass().getDeclaredField("mShowing").setAccessible(true);
                                        field.set(al, true);
                                        al.dismiss();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancel restores the flag before dismissing, in case a failed confirm
                        // left it false, and drops the etScale reference.
                        Field field = al.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(al, true);
                        al.dismiss();
                        etScale = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            al.show();
        }
    }

    /**
     * Only scale-code scans are used: while etScale is set, the code fills it and is looked up at
     * once. Error scans and other types show a toast, and blank scans are ignored.
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        super.handleScanEvent(scanEntity);
        if (!DataCheckUtil.isNullOrBlank(scanEntity.getOriValue())) {
            if (scanEntity.getValueType().equalsIgnoreCase("error")) {
                ToastUtils.showToastMessage(getApplicationContext(), R.string.scan_data_err);
            } else if (scanEntity.getValueType().equalsIgnoreCase("scaleCode")) {
                ScaleScanEntity scaleScanEntity = (ScaleScanEntity) scanEntity;
                if (etScale != null) {
                    etScale.setText(scaleScanEntity.getScaleCode());
                    queryScaleCode(scaleScanEntity.getScaleCode());
                }
            } else {
                ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.scan_str_err));
            }
        }
    }

    /**
     * Message code for deferred focus requests sent by setFocusWithDelay.
     */
    public static final int FOCUS_MSG = 1;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread, where
     * requestFocus runs.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FOCUS_MSG:
                    View view = (View) msg.obj;
                    view.requestFocus();
                default:
                    break;
            }
        }
    };

    /**
     * Waits 300 ms on a background thread, then hands the view to handler so focus is requested on
     * the main thread rather than on the sleeping thread.
     */
    protected void setFocusWithDelay(final View v) {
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

    /**
     * Checks the dialog input in order: prefix not blank, numeric and three characters; number not
     * blank, numeric and accepted by DataCheckUtil.isValidAwbNo; then, only when etPiece is given,
     * a piece count from 1 to 32767. Each failure sets an error on the field and refocuses it
     * after a delay. When both field and dialogInterface are given the result is also written to
     * that field on the dialog, but every call here passes null for both.
     */
    private boolean verifyAwb(EditText etAwbPrefix, EditText etAwbNo, EditText etPiece, Field field, DialogInterface dialogInterface) throws IllegalAccessException, IllegalArgumentException {
        boolean result = true;
        if (DataCheckUtil.isNullOrBlank(etAwbPrefix.getText().toString().trim())) {
            etAwbPrefix.setError("运单前缀不能为空");
            etAwbPrefix.setFocusable(true);
            setFocusWithDelay(etAwbPrefix);
            result = false;
        } else {
            // Number and piece are checked only after the prefix passes; otherwise only the prefix
            // error is shown.
            if (StringUtil.isNumber(etAwbPrefix.getText().toString().trim()) && (etAwbPrefix.getText().toString().trim().length() == 3)) {
                if (DataCheckUtil.isNullOrBlank(etAwbNo.getText().toString().trim())) {
                    etAwbNo.setError("运单号不能为空");
                    etAwbNo.setFocusable(true);
                    setFocusWithDelay(etAwbNo);
                    result = false;
                } else if (!StringUtil.isNumber(etAwbNo.getText().toString().trim())) {
                    etAwbNo.setError("运单号的格式不正确");
                    etAwbNo.setFocusable(true);
                    setFocusWithDelay(etAwbNo);
                    result = false;
                } else {
                    if (!DataCheckUtil.isValidAwbNo(etAwbNo.getText().toString().trim())) {
                        etAwbNo.setFocusable(true);
                        etAwbNo.setError("运单号非法");
                        setFocusWithDelay(etAwbNo);
                        result = false;
                    } else {
                        if (etPiece != null) {
                            if (TextUtils.isEmpty(etPiece.getText().toString())) {
                                etPiece.setFocusable(true);
                                etPiece.setError("件数不能为空");
                                setFocusWithDelay(etPiece);
                                result = false;
                            }
                            if (StringUtil.isNumber(etPiece.getText().toString())) {
                                int tempPiece = Integer.valueOf(etPiece.getText().toString());
                                // The upper bound is exclusive, so 32767 passes while 0 and 32768
                                // fail.
                                if (tempPiece > 0 && tempPiece < 32768) {
                                } else {
                                    etPiece.setFocusable(true);
                                    etPiece.setError("件数应大于0，且小于32768");
                                    setFocusWithDelay(etPiece);
                                    result = false;
                                }
                            } else {
                                etPiece.setFocusable(true);
                                etPiece.setError("件数只能输入正整数");
                                setFocusWithDelay(etPiece);
                                result = false;
                            }
                        }
                    }
                }
            } else {
                etAwbPrefix.setError("前缀的格式不正确");
                etAwbPrefix.setFocusable(true);
                setFocusWithDelay(etAwbPrefix);
                result = false;
            }
        }
        if (field != null && dialogInterface != null) {
            if (!result) {
                field.set(dialogInterface, false);
            } else {
                field.set(dialogInterface, true);
            }
        }
        return result;
    }

    /**
     * Opens the manual-add dialog, which itself refuses while no container list exists.
     */
    public void btnAddAwbOnclick(View view) {
        getManualAlertDialog();
    }

    /**
     * Builds the DrawBackRequest and opens the reason screen. Server mode sends every server entry
     * that has a manifest ID, with one manifest object as both the ori and the off part. Manual
     * mode sends only selected entries with their separate manifests, after checking the total
     * weight against the container's draw weight. In both modes the flight fields come from a
     * manifest ID split as date, number, departure and destination, and the reason is looked up by
     * destination.
     */
    public void btnOffLoadedOnclick(View view) {
        if (drawBackContainerAwbInfoList == null) {
            showToast("不允许拉货");
        } else {
            //拉货界面用到的data
            DrawBackRequest drawBackRequest = new DrawBackRequest();
            drawBackRequest.setPDAAllContainerFlag(drawBackPartContainerInfo.getPDAAllContainerFlag());
            drawBackRequest.setContainerCode(drawBackPartContainerInfo.getContainerCode());
            // A disabled add button means server mode.
            if (!btnAddAwb.isEnabled()) {
                if (drawBackContainerAwbInfoList.size() > 0) {
                    List<DepartManifestSplitEntity> departManifestSplitEntityArrayList = new ArrayList<>();
                    String firstManifestId = null;
                    // Entries without a manifest ID are skipped; the first one with an ID supplies
                    // the flight fields.
                    for (DrawBackContainerAwbInfo drawBackContainerAwbInfo : drawBackContainerAwbInfoList) {
                        if (!DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getManifestId())) {
                            if (firstManifestId == null) {
                                firstManifestId = drawBackContainerAwbInfo.getManifestId();
                            }
                            DrawBackDepartManifest manifest = new DrawBackDepartManifest();
                            manifest.setAwbPostfix(drawBackContainerAwbInfo.getAwbPostfix());
                            manifest.setAwbPrefix(drawBackContainerAwbInfo.getAwbPrefix());
                            manifest.setAwbNo(drawBackContainerAwbInfo.getAwbNo());
                            manifest.setCargoId(drawBackContainerAwbInfo.getCargoId());
                            manifest.setVolume(drawBackContainerAwbInfo.getVolume());
                            manifest.setWeight(drawBackContainerAwbInfo.getWeight());
                            manifest.setPiece(drawBackContainerAwbInfo.getPiece());
                            manifest.setContainerCode(drawBackRequest.getContainerCode());
                            manifest.setManifestId(drawBackContainerAwbInfo.getManifestId());
                            DepartManifestSplitEntity departManifestSplitEntity = new DepartManifestSplitEntity();
                            // Server entries are off-loaded whole, so the same manifest object
                            // serves as both parts.
                            departManifestSplitEntity.setManifestOff(manifest);
                            departManifestSplitEntity.setManifestOri(manifest);
                            departManifestSplitEntityArrayList.add(departManifestSplitEntity);
                        }
                    }
                    if (departManifestSplitEntityArrayList.size() > 0) {
                        drawBackRequest.setDepartManifestSplitEntityList(departManifestSplitEntityArrayList);
                        DrawBackContainerAwbInfo drawBackContainerAwbInfo = drawBackContainerAwbInfoList.get(0);
                        // The all-container flag is 1 when the first entry in the list has a ULD
                        // ID and 0 otherwise, whether or not that entry had a manifest ID.
                        if (DataCheckUtil.isNullOrBlank(drawBackContainerAwbInfo.getUldId())) {
                            drawBackRequest.setAllContainerFlag("0");
                        } else {
                            drawBackRequest.setAllContainerFlag("1");
                        }
                        // firstManifestId is set here, because an entry is added to the split list
                        // only after it was assigned.
                        String[] flightInfo = firstManifestId.split("/");
                        drawBackRequest.setFlightDest(flightInfo[3].trim());
                        drawBackRequest.setFlightDate(flightInfo[0].trim());
                        drawBackRequest.setFlightNo(flightInfo[1].trim());
                        drawBackRequest.setFlightDep(flightInfo[2].trim());
                        // A destination missing from the flight destination map leaves the reason
                        // null.
                        String reason = drawBackPartContainerInfo.getFlightDestMap().get(flightInfo[3].trim());
                        drawBackRequest.setReason(reason);
                        startForReason(drawBackRequest);
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), "没有对应的舱单信息");
                    }
                } else {
                    showToast("没有可以拉货的运单");
                }
            } else {
                // Manual mode: the total weight of the selected entries is both the emptiness
                // check and the value compared with the draw weight.
                double awbTotalWeight = 0.00;
                List<DepartManifestSplitEntity> departManifestSplitEntityArrayList = new ArrayList<>();
                for (DrawBackContainerAwbInfo awbInfo : drawBackContainerAwbInfoList) {
                    if (awbInfo.isSelect()) {
                        awbTotalWeight += awbInfo.getWeight();
                        DrawBackDepartManifest oriManifest = oriDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                        DrawBackDepartManifest offManifest = offDepartManifestSplitEntityMap.get(awbInfo.getUuid());
                        DepartManifestSplitEntity departManifestSplitEntity = new DepartManifestSplitEntity();
                        // Entries without a cargo container ID get batch ID -1; otherwise the ID
                        // text is parsed as a long.
                        if (DataCheckUtil.isNullOrBlank(oriManifest.getCargoContainerID())) {
                            departManifestSplitEntity.containerInfoBatchID = (long) -1;
                        } else {
                            departManifestSplitEntity.containerInfoBatchID = Long.valueOf(oriManifest.getCargoContainerID());
                        }
                        departManifestSplitEntity.setManifestOff(offManifest);
                        departManifestSplitEntity.setManifestOri(oriManifest);
                        departManifestSplitEntityArrayList.add(departManifestSplitEntity);

                    }
                }
                // Zero means nothing is selected, because every manual entry passed the add
                // dialog's positive-weight check.
                if (awbTotalWeight <= 0) {
                    ToastUtils.showToastMessage(getApplicationContext(), "请选择需要拉货的运单");
                } else {
                    // The selected total may differ from drawWeight by at most 50 either way: with
                    // drawWeight 500, a total of 540 passes and 560 fails.
                    double dif = awbTotalWeight - Double.valueOf(drawBackPartContainerInfo.getDrawWeight());
                    if (dif > 50 || dif < -50) {
                        ToastUtils.showToastMessage(getApplicationContext(), "总重量与容器拉货重量误差超出正负50公斤，不允许拉货");
                    } else {
                        // Flight fields come from the first entry in the list, selected or not;
                        // the add dialog keeps all entries on one destination.
                        String[] flightInfo = drawBackContainerAwbInfoList.get(0).getManifestId().split("/");
                        drawBackRequest.setFlightDest(flightInfo[3].trim());
                        drawBackRequest.setFlightDate(flightInfo[0].trim());
                        drawBackRequest.setFlightNo(flightInfo[1].trim());
                        drawBackRequest.setFlightDep(flightInfo[2].trim());
                        String reason = drawBackPartContainerInfo.getFlightDestMap().get(flightInfo[3].trim());
                        drawBackRequest.setReason(reason);
                        // Manual off-loads are always sent with all-container flag 0.
                        drawBackRequest.setAllContainerFlag("0");
                        drawBackRequest.setDepartManifestSplitEntityList(departManifestSplitEntityArrayList);
                        startForReason(drawBackRequest);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful forced release frees the container as a plain release does, so manual mode
        // begins.
        if (requestCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_REQUEST_CODE
                && resultCode == CargoReceiveActivity.FORCED_TO_RELEASE_CONTAINER_RESULT_CODE
                && data.getBooleanExtra(ForcedContainerReleaseActivity.RELEASE_SUCCESS, false)) {
            drawBackContainerAwbInfoList.clear();
            btnAddAwb.setEnabled(true);
        }
        // The reason screen answers with UPDATE_OFF_LOADED_STATE_RSP. This screen closes only when
        // it reports isOffLoaded == 1.
        if (requestCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ && resultCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP) {
            // A null extras bundle leaves the screen open and drawBackConstantState unchanged.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Kept in the field so finish() can hand it back to this screen's caller.
                drawBackConstantState = (DrawBackConstantState) bundle.get("cargoOffLoadedState");
                if (drawBackConstantState != null && drawBackConstantState.isOffLoaded == 1) {
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        // The result code is always UPDATE_OFF_LOADED_STATE_RSP. The state is passed as it stands
        // and may be null when nothing was off-loaded.
        Intent intent = new Intent();
        intent.putExtra("cargoOffLoadedState", drawBackConstantState);
        setResult(DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP, intent);
        super.finish();
    }
}
