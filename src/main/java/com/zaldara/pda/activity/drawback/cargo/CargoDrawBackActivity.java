/*
 * Shows the goods a flight's cargo draw-back query returns and opens the screen that handles each
 * entry. The query button validates the flight number, clears the list and asks the server for
 * routes departing the user's city; changeShowList then flattens each route into a title row
 * followed by its container rows. Long presses, QR or container-code scans and the add button each
 * open one of three draw-back screens with request code UPDATE_OFF_LOADED_STATE_REQ. Those screens
 * need drawBackResponse from a finished query, and their RSP result triggers a fresh query.
 */
package com.zaldara.pda.activity.drawback.cargo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.DrawBackContainerHandleActivity;
import com.zaldara.pda.activity.drawback.DrawBackContainerWeightActivity;
import com.zaldara.pda.activity.drawback.adapter.DrawBackContainerAdapter;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackContainerHandleInfo;
import com.zaldara.pda.activity.drawback.model.DrawBackContainerWeightInfo;
import com.zaldara.pda.activity.drawback.model.DrawBackWholeContainerInfo;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.network.HandleNet;
import com.zaldara.pda.common.qrcode.QRCodeParseUtil;
import com.zaldara.pda.model.ContainerTransWeight;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DrawBackResponse;
import com.zaldara.pda.model.drawback.DrawBackRouteInfo;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CargoDrawBackActivity extends NewCommonActivity {

    private EditText etFlightNo;
    private EditText etFlightDate;
    private TextView offLoadedTotalWeight;
    private TextView offLoadedTotalNum;
    private ListView lvRoutes;
    /**
     * Flat list behind the adapter, holding route title rows, whole-container rows, one
     * partial-container summary row per route and batch -9 rows; it is cleared and refilled in
     * place because the adapter keeps this same reference.
     */
    private List<CargoOffLoadedContainerInfo> showCargoOffLoadedContainerInfoList;
    private DrawBackContainerAdapter adapter;
    /**
     * Held in a field because the anonymous HandleNet reads it in both request and
     * responseSuccess; a newer scan replaces it.
     */
    private QRCodeParseModel qrCodeParseModel;
    /**
     * Result of the last query, or null before any query or after an unparseable reply; every
     * launcher except the whole-container one reads its route list.
     */
    private DrawBackResponse drawBackResponse;
    /**
     * Row most recently long-pressed, title rows included; onActivityResult checks it for null,
     * and scans never set it.
     */
    private CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo;

    /**
     * Dispatches on the scan's value type, compared case-insensitively, so "QRCODEMODEL" matches
     * like "qrCodeModel".
     */
    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        if (scanEntity.getValueType().equalsIgnoreCase("error")) {
            // 扫描数据不正确
            showToast(R.string.scan_data_err);
        } else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            qrCodeParseModel = QRCodeParseUtil.parse2QRCodeModel(scanEntity.getOriValue(),
                    this);
            // A null parse result means the scanned tag could not be turned into a model, so no
            // request is sent.
            if (qrCodeParseModel == null) {
                showToast("挂牌信息不正确");
            } else {
                // Asks the server for the container tied to the tag's flight, destination and tag
                // id before opening the handle screen.
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("flightNo", qrCodeParseModel.getFlightNO());
                        params.put("flightDate", qrCodeParseModel.getFlightDate());
                        params.put("flightDest", qrCodeParseModel.getFlightDest());
                        params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                        params.put("containerCode", qrCodeParseModel.getContainerCode());
                        params.put("isInput", "0");
                        // Only an empty tag id becomes "0"; a null tag id does not equal "" and is
                        // put into the map as is.
                        if ("".equals(qrCodeParseModel.getTagId())) {
                            params.put("targeId", "0");
                        } else {
                            params.put("targeId", qrCodeParseModel.getTagId());
                        }
                        get(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL, params);
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag,
                                                int pos,
                                                Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        ContainerTransWeight containerTransWeight = (ContainerTransWeight) JsonUtil
                                .getDataObjFromJson(response,
                                ContainerTransWeight.class);
                        // The server's container code replaces the scanned one only when the reply
                        // parses; otherwise the handle screen still opens with the code from the
                        // tag.
                        if (containerTransWeight != null) {
                            qrCodeParseModel.setContainerCode(
                                    containerTransWeight.getContainerCode());
                        }
                        startActivityForResultHandle(qrCodeParseModel.getContainerCode());
                    }
                });
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode")) {
            // A plain container-code scan skips the server lookup and goes straight to the handle
            // screen.
            startActivityForResultHandle(scanEntity.getContainerCode());
        } else {
            // 扫描数据不能识别
            showToast(getString(R.string.scan_str_err));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warehouse_off_loaded);
        setMyTitle(R.string.warehouse_off_loaded);
        initView();
    }

    private void initView() {
        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        offLoadedTotalWeight = (TextView) findViewById(R.id.offLoadedTotalWeight);
        offLoadedTotalNum = (TextView) findViewById(R.id.offLoadedTotalNum);
        lvRoutes = (ListView) findViewById(R.id.lvRoutes);
        // Created once here; later code must mutate this list rather than assign a new one, or the
        // adapter would keep showing the old list.
        showCargoOffLoadedContainerInfoList = new ArrayList<CargoOffLoadedContainerInfo>();
        adapter = new DrawBackContainerAdapter(this, showCargoOffLoadedContainerInfoList);
        lvRoutes.setAdapter(adapter);
        initFlightDate();
        // Picks the screen by row kind, e.g. a row with batch_id 5 and flag "1" opens the
        // whole-container screen, flag "0" opens the weight screen, and batch_id -9 opens the
        // handle screen.
        lvRoutes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                // Assigned before the title check, so even a long press on a title row makes this
                // field non-null.
                cargoOffLoadedContainerInfo = showCargoOffLoadedContainerInfoList.get(position);
                if (cargoOffLoadedContainerInfo.isTitleDes()) {
                    // Returning false leaves the long press unconsumed for title rows.
                    return false;
                }
                if (cargoOffLoadedContainerInfo.getBatch_id() != -9) {
                    if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("1")) {
                        startActivityForResultWhole(cargoOffLoadedContainerInfo.getContainerCode(),
                                cargoOffLoadedContainerInfo);
                    } else if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("0")) {
                        // Partial containers share one summary row, so no single container code
                        // exists and an empty code is passed.
                        startActivityForResultPart("");
                    }
                } else {
                    startActivityForResultHandle(cargoOffLoadedContainerInfo.getContainerCode());
                }
                // Any non-title row consumes the press, including one whose flag is neither "1"
                // nor "0", which launches nothing.
                return true;
            }
        });
        etFlightNo.setSelection(etFlightNo.getText().length());
        // Puts the cursor after the last character each time the field gains focus, so typing
        // appends.
        etFlightNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etFlightNo.setSelection(etFlightNo.getText().length());
                }
            }
        });
    }

    /**
     * Builds the whole-container payload from the flight fields on screen, the user's city and the
     * row's destination and reason, marking it with PDA flag "1".
     */
    private void startActivityForResultWhole(String containerCode,
                                             CargoOffLoadedContainerInfo info) {
        // Retargets the Intent that started this screen, so the extras it already carries travel
        // along with the new one.
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), CargoWholeDrawBackActivity.class);
        DrawBackWholeContainerInfo drawBackWholeContainerInfo = new DrawBackWholeContainerInfo();
        drawBackWholeContainerInfo.setFlightNo(getFlightNoFromView(etFlightNo));
        drawBackWholeContainerInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
        drawBackWholeContainerInfo.setFlightDate(getStrFromView(etFlightDate));
        drawBackWholeContainerInfo.setFlightDest(info.getFlightDest());
        drawBackWholeContainerInfo.setContainerCode(containerCode);
        drawBackWholeContainerInfo.setDrawBackType("cargo");
        drawBackWholeContainerInfo.setDrawBackReason(info.getReason());
        drawBackWholeContainerInfo.setPDAAllContainerFlag("1");
        intent.putExtra("DRAW_BACK_WHOLE_CONTAINER_KEY",
                drawBackWholeContainerInfo);
        // All three draw-back screens share request code UPDATE_OFF_LOADED_STATE_REQ, and
        // onActivityResult refreshes when they answer with result code UPDATE_OFF_LOADED_STATE_RSP.
        startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
    }

    /**
     * Opens the weight screen with the flight fields and a destination-to-reason map taken from
     * drawBackResponse, which must be non-null here.
     */
    private void startActivityForResultPart(String barcode) {
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), DrawBackContainerWeightActivity.class);
        DrawBackContainerWeightInfo drawBackContainerWeightInfo = new DrawBackContainerWeightInfo();
        drawBackContainerWeightInfo.setFlightNo(getFlightNoFromView(etFlightNo));
        drawBackContainerWeightInfo.setFlightDate(getStrFromView(etFlightDate));
        drawBackContainerWeightInfo.setContainerCode(barcode);
        drawBackContainerWeightInfo.setDrawBackType("cargo");
        Map<String, String> flightDestMap = new HashMap<String, String>();
        // Keys by destination, so two routes with the same destination keep only the later route's
        // reason, e.g. PEK/"a" then PEK/"b" leaves {PEK: "b"}.
        for (DrawBackRouteInfo cargoOffLoadedRoute : drawBackResponse.getDrawBackLoadedRouteList()) {
            flightDestMap.put(cargoOffLoadedRoute.getFlightDest(), cargoOffLoadedRoute.getReason
                    ());
        }
        drawBackContainerWeightInfo.setFlightDestMap(flightDestMap);
        intent.putExtra("DRAW_BACK_CONTAINER_WEIGHT_EXTRA",
                drawBackContainerWeightInfo);
        startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
    }

    /**
     * Without a finished query there is no route map to pass, so the user is asked to query first
     * instead.
     */
    private void startActivityForResultHandle(String barcode) {
        if (drawBackResponse != null) {
            Intent intent = getIntent();
            intent.setClass(getApplicationContext(), DrawBackContainerHandleActivity.class);
            DrawBackContainerHandleInfo drawBackContainerHandleInfo = new
                    DrawBackContainerHandleInfo();
            drawBackContainerHandleInfo.setFlightNo(getFlightNoFromView(etFlightNo));
            // Unlike the other two payloads, the date text is parsed with pattern yyyy-MM-dd
            // rather than passed as a string.
            drawBackContainerHandleInfo.setFlightDate(DateUtil.parse(getStrFromView(etFlightDate),
                    "yyyy-MM-dd"));
            drawBackContainerHandleInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
            // Destination is left empty here; the route map carries the destination-to-reason
            // pairs.
            drawBackContainerHandleInfo.setFlightDest("");
            drawBackContainerHandleInfo.setContainerCode(barcode);
            drawBackContainerHandleInfo.setDrawBackType("cargo");
            Map<String, String> flightDestMap = new HashMap<String, String>();
            for (DrawBackRouteInfo cargoOffLoadedRoute : drawBackResponse
                    .getDrawBackLoadedRouteList()) {
                flightDestMap.put(cargoOffLoadedRoute.getFlightDest(), cargoOffLoadedRoute
                        .getReason());
            }
            drawBackContainerHandleInfo.setFlightDestMap(flightDestMap);
            intent.putExtra("DRAW_BACK_HANDLE_CONTAINER_KEY",
                    drawBackContainerHandleInfo);
            startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
        } else {
            showToast("请查询可拉货信息");
        }
    }

    /**
     * Only a flight number accepted by DataCheckUtil.isFlightNO starts a query; otherwise the list
     * is left as it is.
     */
    public void btnQueryOnClick(View view) {
        if (!DataCheckUtil.isFlightNO(getFlightNoFromView(etFlightNo))) {
            showToast("请输入正确的航班号");
        } else {
            queryDrawBackInfo();
        }
    }

    private void queryDrawBackInfo() {
        // Clearing before the request means a failed or empty reply leaves an empty list with zero
        // totals rather than stale rows.
        resetRouteList();
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("flightNo", getFlightNoFromView(etFlightNo));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                get(Global.CARGO_DRAW_BACK_QUERY_URL, params);
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos,
                                        Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // An unparseable reply also sets the field to null, so scans and the add button
                // demand a new query afterwards.
                drawBackResponse = (DrawBackResponse) JsonUtil.getDataObjFromJson(response,
                        DrawBackResponse.class);
                if (drawBackResponse == null) {
                    showToast("查询信息错误，请稍后再试...");
                } else {
                    // An empty route list still reaches changeShowList, which then adds nothing
                    // and leaves the totals reset.
                    if (drawBackResponse.getDrawBackLoadedRouteList().size() <= 0) {
                        showToast("没有可拉货的信息");
                    }
                    changeShowList(drawBackResponse.getDrawBackLoadedRouteList());
                }
            }
        });
    }

    private void resetRouteList() {
        showCargoOffLoadedContainerInfoList.clear();
        adapter.notifyDataSetChanged();
        // Totals go back to 0.0 and 0 until changeShowList recomputes them.
        offLoadedTotalWeight.setText("0.0");
        offLoadedTotalNum.setText("0");
    }

    /**
     * E.g. route PEK with A (batch 5, flag "1"), B and C (batch 5, flag "0", drawBackFlag 1 and 0)
     * and D (batch -9) yields title PEK, A serial 1, summary "2车" serial 2 with partDrawNum "1", D
     * serial 3.
     */
    private void changeShowList(List<DrawBackRouteInfo> cargoOffLoadedResponse) {
        showCargoOffLoadedContainerInfoList.clear();
        for (DrawBackRouteInfo route : cargoOffLoadedResponse) {
            // Serial numbers restart at 1 for each route, and title rows get none.
            int serial = 0;
            CargoOffLoadedContainerInfo info = new CargoOffLoadedContainerInfo();
            // The title row stores the destination in the container-code field and carries the
            // route's count, weight and reason.
            info.setContainerCode(route.getFlightDest());
            info.setTitleCount("" + route.getBackCount());
            info.setTitleWeight("" + route.getWeight());
            // 单独一项目的标记
            info.setIsTitleDes(true);
            info.setReason(route.getReason());
            showCargoOffLoadedContainerInfoList.add(info);
            List<CargoOffLoadedContainerInfo> cargoOffLoadedContainerInfoList = route
                    .getContainerList();
            // Partial containers are only counted, not listed one by one; isOffLoaded adds up
            // their draw-back flags.
            int isPartContainer = 0;
            int isOffLoaded = 0;
            List<CargoOffLoadedContainerInfo> otherList = new
                    ArrayList<CargoOffLoadedContainerInfo>();
            for (CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo :
                    cargoOffLoadedContainerInfoList) {
                if (cargoOffLoadedContainerInfo.getBatch_id() != -9) {
                    if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("1")) {
                        serial++;
                        cargoOffLoadedContainerInfo.setSerial(serial);
                        // Whole-container rows are given the route's destination and reason, which
                        // the long-press launcher later reads.
                        cargoOffLoadedContainerInfo.setFlightDest(route.getFlightDest());
                        cargoOffLoadedContainerInfo.setReason(route.getReason());
                        showCargoOffLoadedContainerInfoList.add(cargoOffLoadedContainerInfo);
                    } else if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("0")) {
                        isPartContainer++;
                        isOffLoaded += cargoOffLoadedContainerInfo.getDrawBackFlag();
                    }
                } else {
                    otherList.add(cargoOffLoadedContainerInfo);
                }
            }
            // The summary row exists only when the route has at least one partial container, and
            // gets the next serial after the whole containers.
            if (isPartContainer != 0) {
                CargoOffLoadedContainerInfo containerInfo = new CargoOffLoadedContainerInfo();
                serial++;
                containerInfo.setSerial(serial);
                containerInfo.setContainerCode(isPartContainer + "车");
                containerInfo.setAllContainerFlag("0");
                containerInfo.setFlightDest(route.getFlightDest());
                containerInfo.setReason(route.getReason());
                // partDrawNum stays unset when no partial container has a non-zero draw-back flag.
                if (isOffLoaded != 0) {
                    containerInfo.setPartDrawNum("" + isOffLoaded);
                }
                showCargoOffLoadedContainerInfoList.add(containerInfo);
            }
            // Batch -9 rows come last, numbered after the summary row.
            for (CargoOffLoadedContainerInfo tempInfo : otherList) {
                serial++;
                tempInfo.setSerial(serial);
                showCargoOffLoadedContainerInfoList.add(tempInfo);
            }
            // Runs once per route, but the totals cover the whole response each time, so the final
            // values are the same; with no routes neither runs.
            adapter.notifyDataSetChanged();
            setDoubleValue(offLoadedTotalWeight, getFlightTotalWeight(drawBackResponse));
            setIntValue(offLoadedTotalNum, getFlightTotalNum(drawBackResponse));
        }
    }

    /**
     * Sums weight over every route, e.g. routes of 120.5 and 80.0 give 200.5.
     */
    private double getFlightTotalWeight(DrawBackResponse loadedResponse) {
        double weight = 0;
        List<DrawBackRouteInfo> loadedRoutes = loadedResponse.getDrawBackLoadedRouteList();
        for (DrawBackRouteInfo route : loadedRoutes) {
            weight += route.getWeight();
        }
        return weight;
    }

    /**
     * Sums the back count over every route, e.g. 3 and 2 give 5.
     */
    private int getFlightTotalNum(DrawBackResponse loadedResponse) {
        int totalNum = 0;
        List<DrawBackRouteInfo> loadedRoutes = loadedResponse.getDrawBackLoadedRouteList();
        for (DrawBackRouteInfo route : loadedRoutes) {
            totalNum += route.getBackCount();
        }
        return totalNum;
    }

    public void etFlightDateOnClick(View view) {
        openDataPicker(etFlightDate);
    }

    /**
     * Handles both the date picker result and the draw-back screens' result, matched by request
     * and result code pairs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The date picker carries a picked date back into etFlightDate.
        if (resultCode == RESULT_OK && requestCode == Global.REQUEST_CODE_DATE_PICKER) {
            parseDatePicker(data, etFlightDate);
        }

        if (requestCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ && resultCode ==
                DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP) {
            // Result code UPDATE_OFF_LOADED_STATE_RSP relies on a result intent carrying a
            // "cargoOffLoadedState" extra.
            DrawBackConstantState drawBackConstantState = (DrawBackConstantState) data.getExtras()
                    .get("cargoOffLoadedState");
            // With no row long-pressed yet, or no state in the result, the list is simply
            // re-queried.
            if (cargoOffLoadedContainerInfo == null || drawBackConstantState == null) {
                queryDrawBackInfo();
            } else {
                if (drawBackResponse != null) {
                    // Otherwise only a state with isOffLoaded equal to 1, after a query has
                    // succeeded, shows the success toast and refreshes; other values leave the
                    // list unchanged.
                    if (drawBackConstantState.isOffLoaded == 1) {
                        showToast("拉货成功");
                        queryDrawBackInfo();
                    }
                }
            }
        }
    }

    private void initFlightDate() {
        DateUtil.initCurrentDate(etFlightDate);
    }

    /**
     * Opens the weight screen without a container code, needing a finished query for the route
     * map.
     */
    public void btnAddDrawContainerOnClick(View view) {
        if (drawBackResponse != null) {
            DrawBackContainerWeightInfo drawBackContainerWeightInfo = new
                    DrawBackContainerWeightInfo();
            drawBackContainerWeightInfo.setFlightNo(getFlightNoFromView(etFlightNo));
            drawBackContainerWeightInfo.setFlightDate(getStrFromView(etFlightDate));
            drawBackContainerWeightInfo.setDrawBackType("cargo");
            Map<String, String> flightDestMap = new HashMap<String, String>();
            for (DrawBackRouteInfo cargoOffLoadedRoute : drawBackResponse
                    .getDrawBackLoadedRouteList()) {
                flightDestMap.put(cargoOffLoadedRoute.getFlightDest(), cargoOffLoadedRoute
                        .getReason());
            }
            drawBackContainerWeightInfo.setFlightDestMap(flightDestMap);
            Intent intent = getIntent();
            intent.putExtra("DRAW_BACK_CONTAINER_WEIGHT_EXTRA",
                    drawBackContainerWeightInfo);
            // Uses this activity as context, where the other launchers use the application
            // context.
            intent.setClass(this, DrawBackContainerWeightActivity.class);
            startActivityForResult(intent,
                    DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
        } else {
            showToast("请查询可拉货信息");
        }
    }

}
