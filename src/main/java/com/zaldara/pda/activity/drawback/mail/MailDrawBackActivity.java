/*
 * Runs the screen for drawing mail back off a flight. The user enters a flight number and date and
 * queries the server. The reply is stored in drawBackResponse and flattened into the shared list
 * behind lvRoutes, with one header row per destination followed by that destination's container
 * rows. A scan or a long press then opens one of three child screens (cache handling, weight entry
 * or whole-container draw-back), each started with UPDATE_OFF_LOADED_STATE_REQ, and
 * onActivityResult either queries again or rebuilds the list locally. Most launches need
 * drawBackResponse to be non-null, so a query has to succeed before scanning or pressing rows does
 * anything useful.
 */
package com.zaldara.pda.activity.drawback.mail;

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
import com.zaldara.pda.model.ContainerTransWeight;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DrawBackRequest;
import com.zaldara.pda.model.drawback.DrawBackResponse;
import com.zaldara.pda.model.drawback.DrawBackRouteInfo;
import com.zaldara.pda.model.qrcode.QRCodeParseModel;
import com.zaldara.pda.model.scan.ScanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MailDrawBackActivity extends NewCommonActivity {

    /**
     * These inputs are read again each time a child screen is launched, so edits made after a
     * query are what the child receives, even when they differ from the flight that was queried.
     */
    private EditText etFlightNo, etFlightDate;

    private TextView offLoadedTotalWeight, offLoadedTotalNum;
    private ListView lvRoutes;

    private DrawBackContainerAdapter adapter;
    /**
     * The adapter holds this exact list instance, so it is only ever cleared and refilled in place
     * and then followed by notifyDataSetChanged. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<CargoOffLoadedContainerInfo> showCargoOffLoadedContainerInfoList;

    /**
     * Stays null until a query response parses. It is read by the launchers, the totals and
     * onActivityResult.
     */
    private DrawBackResponse drawBackResponse;

    @Override
    protected void handleScanEvent(ScanEntity scanEntity) {
        // Value types are compared case-insensitively. Only "qrCodeModel" triggers a server call;
        // a plain "containerCode" opens the cache screen directly.
        if (scanEntity.getValueType().equalsIgnoreCase("error"))
            showToast(R.string.scan_data_err);
        else if (scanEntity.getValueType().equalsIgnoreCase("qrCodeModel")) {
            final QRCodeParseModel model = scanEntity.getQRCodeParseModel();
            if (model != null) {
                //获取转关箱重
                pushAndStartHandle(new HandleNet() {
                    @Override
                    public void request() {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("flightNo", model.getFlightNO());
                        params.put("flightDate", model.getFlightDate());
                        params.put("flightDest", model.getFlightDest());
                        params.put("containerCode", model.getContainerCode().trim());
                        params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                        params.put("isInput","0");
                        // An empty tag id is sent as "0"; any other value is passed through
                        // unchanged under the key "targeId".
                        if("".equals(model.getTagId()))
                            params.put("targeId","0");
                        else
                            params.put("targeId",model.getTagId());


                        get(Global.QUERY_TRANS_MERGE_WITH_TARGEID_URL, params);
                    }

                    @Override
                    public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                        super.responseSuccess(code, response, tag, pos, data);
                        ContainerTransWeight containerTransWeight = (ContainerTransWeight) JsonUtil.getDataObjFromJson(response, ContainerTransWeight.class);
                        // If the response does not parse, the scanned container code is kept, so
                        // the cache screen still opens with the original code.
                        if (containerTransWeight != null) {
                            model.setContainerCode(containerTransWeight.getContainerCode());
                        }
                        // This runs whether or not the lookup found a container; the null check on
                        // drawBackResponse inside the launcher decides whether anything opens.
                        startActivityForResultHandle(model.getContainerCode());
                    }
                });
            }
        } else if (scanEntity.getValueType().equalsIgnoreCase("containerCode"))
            startActivityForResultHandle(scanEntity.getContainerCode());
        else
            showToast(getString(R.string.scan_str_err));
    }


    /*拉入缓存*/
    private void startActivityForResultHandle(String barcode) {
        // Requires a completed query, because the destination-to-reason map is built from its
        // routes; otherwise the user is prompted to query first.
        if (drawBackResponse != null) {
            // getIntent returns the intent this screen was started with, so changing its class
            // also carries that intent's existing extras into the child.
            Intent intent = getIntent();
            intent.setClass(this, DrawBackContainerHandleActivity.class);
            DrawBackContainerHandleInfo drawBackContainerHandleInfo = new DrawBackContainerHandleInfo();
            drawBackContainerHandleInfo.setFlightNo(getFlightNoFromView(etFlightNo));
            // Unlike the weight and whole launchers, this one passes the date parsed with the
            // pattern yyyy-MM-dd rather than the raw text.
            drawBackContainerHandleInfo.setFlightDate(DateUtil.parse(getStrFromView(etFlightDate), "yyyy-MM-dd"));
            // The destination is left empty here; the child receives every destination through the
            // map instead.
            drawBackContainerHandleInfo.setFlightDest("");
            drawBackContainerHandleInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
            drawBackContainerHandleInfo.setContainerCode(barcode);
            drawBackContainerHandleInfo.setDrawBackType("mail");

            /*
            将目的站和拉入原因构造成Map 为了在拉入缓存界面显示
             */
            Map<String, String> flightDestMap = new HashMap<>();
            // When two routes share a destination, the later route's reason overwrites the earlier
            // one in the map.
            for (DrawBackRouteInfo cargoOffLoadedRoute : drawBackResponse.getDrawBackLoadedRouteList()) {
                flightDestMap.put(cargoOffLoadedRoute.getFlightDest(), cargoOffLoadedRoute.getReason());
            }
            drawBackContainerHandleInfo.setFlightDestMap(flightDestMap);

            intent.putExtra("DRAW_BACK_HANDLE_CONTAINER_KEY", drawBackContainerHandleInfo);
            // All child screens use request code UPDATE_OFF_LOADED_STATE_REQ. Their result code
            // UPDATE_OFF_LOADED_STATE_RSP is handled in onActivityResult.
            startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
        } else {
            showToast("请查询可拉货信息");
        }
    }

    /*部分拉货*/
    private void startActivityForResultPart(String barcode) {
        // Used for the aggregated partial row, where the long press passes an empty container
        // code. Only flight number, date, code, type and the destination map are set; the
        // departure city is not.
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), DrawBackContainerWeightActivity.class);
        DrawBackContainerWeightInfo drawBackContainerWeightInfo = new DrawBackContainerWeightInfo();
        drawBackContainerWeightInfo.setFlightNo(getFlightNoFromView(etFlightNo));
        drawBackContainerWeightInfo.setFlightDate(getStrFromView(etFlightDate));
        drawBackContainerWeightInfo.setContainerCode(barcode);
        drawBackContainerWeightInfo.setDrawBackType("mail");

        /*
        将目的站和拉入原因构造成Map 为了在拉入缓存界面显示
         */
        Map<String, String> flightDestMap = new HashMap<>();
        for (DrawBackRouteInfo cargoOffLoadedRoute : drawBackResponse.getDrawBackLoadedRouteList()) {
            flightDestMap.put(cargoOffLoadedRoute.getFlightDest(), cargoOffLoadedRoute.getReason());
        }
        drawBackContainerWeightInfo.setFlightDestMap(flightDestMap);


        intent.putExtra("DRAW_BACK_CONTAINER_WEIGHT_EXTRA", drawBackContainerWeightInfo);
        startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
    }

    /*整箱拉货*/
    private void startActivityForResultWhole(String barcode, CargoOffLoadedContainerInfo info) {
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), MailWholeDrawBackActivity.class);

        DrawBackWholeContainerInfo drawBackWholeContainerInfo = new DrawBackWholeContainerInfo();
        drawBackWholeContainerInfo.setFlightNo(getFlightNoFromView(etFlightNo));
        drawBackWholeContainerInfo.setFlightDep(PdaApplication.pdaApp.user.getCity());
        drawBackWholeContainerInfo.setFlightDate(getStrFromView(etFlightDate));
        drawBackWholeContainerInfo.setFlightDest(info.getFlightDest());
        drawBackWholeContainerInfo.setContainerCode(barcode);
        drawBackWholeContainerInfo.setDrawBackType("mail");
        drawBackWholeContainerInfo.setDrawBackReason(info.getReason());
        drawBackWholeContainerInfo.setPDAAllContainerFlag("1");

        intent.putExtra("DRAW_BACK_WHOLE_CONTAINER_KEY", drawBackWholeContainerInfo);
        startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warehouse_off_loaded_mail);
        setMyTitle(R.string.warehouse_off_loaded_mail);
        initView();
    }

    private void initView() {
        etFlightNo = (EditText) findViewById(R.id.etFlightNo);
        // Shows the flight number in upper case as it is typed.
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlightDate = (EditText) findViewById(R.id.etFlightDate);
        offLoadedTotalWeight = (TextView) findViewById(R.id.offLoadedTotalWeight);
        offLoadedTotalNum = (TextView) findViewById(R.id.offLoadedTotalNum);
        lvRoutes = (ListView) findViewById(R.id.lvRoutes);

        initFlightDate();
        // Puts the cursor after any text already in the field.
        etFlightNo.setSelection(etFlightNo.getText().length());

        showCargoOffLoadedContainerInfoList = new ArrayList<>();
        adapter = new DrawBackContainerAdapter(this, showCargoOffLoadedContainerInfoList);
        lvRoutes.setAdapter(adapter);
        // Totals start at zero until a query fills them.
        offLoadedTotalWeight.setText("0.0");
        offLoadedTotalNum.setText("0");

        // A long press dispatches on the row kind. Header rows return false, so the press is not
        // consumed. Rows with batch id -9 go to the cache screen with their own code. Rows whose
        // all-container flag is "1" go to the whole screen. All remaining rows, including the
        // aggregated partial row, open the weight screen with no container code.
        lvRoutes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                boolean result;
                CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo = showCargoOffLoadedContainerInfoList.get(position);

                if (cargoOffLoadedContainerInfo.isTitleDes()) {
                    result = false;
                } else {
                    if (cargoOffLoadedContainerInfo.getBatch_id() != -9) {
                        if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("1")) {
                            startActivityForResultWhole(cargoOffLoadedContainerInfo.getContainerCode(), cargoOffLoadedContainerInfo);
                        } else {
                            startActivityForResultPart("");
                        }
                    } else {
                        startActivityForResultHandle(cargoOffLoadedContainerInfo.getContainerCode());
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    public void btnQueryOnClick(View view) {
        // Checks the flight number with DataCheckUtil.isFlightNO before any request is sent.
        if (!DataCheckUtil.isFlightNO(getFlightNoFromView(etFlightNo))) {
            showToast("请输入正确的航班号");
        } else {
            queryDrawBackInfo();
        }
    }

    private void queryDrawBackInfo() {
        // Clears the rows and totals before the request, so stale rows are not shown while it runs
        // or if it fails. drawBackResponse itself is only replaced when a success response
        // arrives.
        resetRouteList();
        pushAndStartHandle(new HandleNet() {
            @Override
            public void request() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("flightNo", getFlightNoFromView(etFlightNo));
                params.put("flightDate", getStrFromView(etFlightDate));
                params.put("flightDep", PdaApplication.pdaApp.user.getCity());
                get(Global.CARGO_DRAW_BACK_QUERY_URL, params, "查询机下拉货信息...");
            }

            @Override
            public void responseSuccess(int code, JSONObject response, String tag, int pos, Object data) {
                super.responseSuccess(code, response, tag, pos, data);
                // A reply that does not parse sets the field back to null, so the launchers will
                // ask for a new query and the list stays empty.
                drawBackResponse = (DrawBackResponse) JsonUtil.getDataObjFromJson(response, DrawBackResponse.class);
                if (drawBackResponse == null) {
                    showToast("没有查询到信息，请稍后再试...");
                } else {
                    // An empty route list still goes through changeShowList so that the totals are
                    // rewritten, to 0.0 and 0.
                    if (drawBackResponse.getDrawBackLoadedRouteList().size() == 0) {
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
        offLoadedTotalWeight.setText("0.0");
        offLoadedTotalNum.setText("0");
    }

    /**
     * Builds the display rows. Example: a route to X with containers A (batch 5, flag "1"), B
     * (batch 6, flag "0", drawBackFlag 1), C (batch 7, flag "0", drawBackFlag 0) and D (batch -9)
     * gives the header X, then A with serial 1, then an aggregated row "2车" with serial 2 and
     * partDrawNum "1", then D with serial 3.
     */
    private void changeShowList(List<DrawBackRouteInfo> cargoOffLoadedResponse) {
        showCargoOffLoadedContainerInfoList.clear();

        for (DrawBackRouteInfo route : cargoOffLoadedResponse) {
            // Serial numbering restarts at 1 within each destination.
            int serial = 0;

            CargoOffLoadedContainerInfo info = new CargoOffLoadedContainerInfo();
            // The header row stores the destination in the container code field, with the route's
            // count and weight turned into text for the title columns.
            info.setContainerCode(route.getFlightDest());
            info.setTitleCount(route.getBackCount() + "");
            info.setTitleWeight(route.getWeight() + "");
            info.setIsTitleDes(true);
            showCargoOffLoadedContainerInfoList.add(info);


            List<CargoOffLoadedContainerInfo> cargoOffLoadedContainerInfoList = route.getContainerList();
            int isPartContainer = 0, isOffLoaded = 0;
            List<CargoOffLoadedContainerInfo> otherList = new ArrayList<>();
            // Whole containers are added immediately in server order. Partial containers are only
            // counted, and batch -9 entries are held back, so the aggregated row and then the -9
            // rows always follow the whole containers.
            for (CargoOffLoadedContainerInfo cargoOffLoadedContainerInfo : cargoOffLoadedContainerInfoList) {
                if (cargoOffLoadedContainerInfo.getBatch_id() != -9) {
                    if (cargoOffLoadedContainerInfo.getAllContainerFlag().equals("1")) {
                        serial++;
                        cargoOffLoadedContainerInfo.setSerial(serial);
                        cargoOffLoadedContainerInfo.setFlightDest(route.getFlightDest());
                        showCargoOffLoadedContainerInfoList.add(cargoOffLoadedContainerInfo);
                    } else {
                        isPartContainer++;
                        // Adds up drawBackFlag across the route's partial containers.
                        isOffLoaded += cargoOffLoadedContainerInfo.getDrawBackFlag();
                    }

                } else {
                    otherList.add(cargoOffLoadedContainerInfo);
                }
            }

            if (isPartContainer != 0) {
                CargoOffLoadedContainerInfo containerInfo = new CargoOffLoadedContainerInfo();
                containerInfo.setContainerCode(isPartContainer + "车");
                serial += 1;
                containerInfo.setSerial(serial);
                containerInfo.setAllContainerFlag("0");
                containerInfo.setFlightDest(route.getFlightDest());
                // partDrawNum stays unset when that sum is zero.
                if (isOffLoaded != 0) {
                    containerInfo.setPartDrawNum(isOffLoaded + "");
                }
                showCargoOffLoadedContainerInfoList.add(containerInfo);
            }

            for (CargoOffLoadedContainerInfo tempInfo : otherList) {
                serial += 1;
                tempInfo.setSerial(serial);
                // These rows get a serial but no flightDest; their launcher does not read one.
                showCargoOffLoadedContainerInfoList.add(tempInfo);
            }
        }

        adapter.notifyDataSetChanged();

        // Totals are taken from route-level weight and backCount rather than from the rows. They
        // are read from the drawBackResponse field, so it has to hold the same routes that were
        // just passed in, which both callers ensure.
        offLoadedTotalWeight.setText(getFlightTotalWeight(drawBackResponse) + "");
        offLoadedTotalNum.setText(getFlightTotalNum(drawBackResponse) + "");
    }

    /**
     * Sums route weights; an empty route list gives 0.0.
     */
    private double getFlightTotalWeight(DrawBackResponse loadedResponse) {
        double weight = 0.0d;
        List<DrawBackRouteInfo> loadedRoutes = loadedResponse.getDrawBackLoadedRouteList();
        for (DrawBackRouteInfo route : loadedRoutes) {
            weight += route.getWeight();
        }
        return weight;
    }

    /**
     * Sums route backCount values; an empty route list gives 0.
     */
    private int getFlightTotalNum(DrawBackResponse loadedResponse) {
        int i = 0;
        List<DrawBackRouteInfo> loadedRoutes = loadedResponse.getDrawBackLoadedRouteList();
        for (DrawBackRouteInfo route : loadedRoutes) {
            i += route.getBackCount();
        }
        return i;
    }

    public void etFlightDateOnClick(View view) {
        openDataPicker(etFlightDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks below are independent. A picked date is written back only when the
        // result is RESULT_OK and the request code is Global.REQUEST_CODE_DATE_PICKER.
        if (resultCode == RESULT_OK && requestCode == Global.REQUEST_CODE_DATE_PICKER)
            parseDatePicker(data, etFlightDate);

        if (requestCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ && resultCode == DrawBackConstantState.UPDATE_OFF_LOADED_STATE_RSP) {
            // With a state extra, a fresh query happens only when a response already exists and
            // isOffLoaded is 1. Without the extra the list is queried again unconditionally. A
            // state with any other value changes nothing.
            DrawBackConstantState drawBackConstantState = (DrawBackConstantState) data.getExtras().get("cargoOffLoadedState");
            if (drawBackConstantState != null) {
                if (drawBackResponse != null && drawBackConstantState.isOffLoaded == 1) {
                    showToast("拉货成功");
                    queryDrawBackInfo();
                }
            } else {
                queryDrawBackInfo();
            }
        }
        // For request code 1000 with result code 1001, every container in every route whose code
        // matches the returned one is marked with drawBackFlag 1, and the list is rebuilt locally
        // without contacting the server.
        if (requestCode == 1000 && resultCode == 1001) {
            DrawBackRequest cargoOffLoadedExtra = (DrawBackRequest) data.getExtras().get("drawBackRequest");
            if (cargoOffLoadedExtra.getCargoOffLoadedContainerInfo().getDrawBackFlag() == 1) {
                for (DrawBackRouteInfo route : drawBackResponse.getDrawBackLoadedRouteList()) {
                    for (CargoOffLoadedContainerInfo info : route.getContainerList()) {
                        if (info.getContainerCode().equals(cargoOffLoadedExtra.getCargoOffLoadedContainerInfo().getContainerCode()))
                            info.setDrawBackFlag(1);
                    }
                }
                // Rebuilding re-derives serials and the aggregated partial counts, so a newly
                // marked partial container appears in partDrawNum.
                changeShowList(drawBackResponse.getDrawBackLoadedRouteList());
            }
        }
    }

    private void initFlightDate() {
        // Fills the date field through DateUtil.initCurrentDate, using the date_format string
        // resource as the pattern.
        DateUtil.initCurrentDate(getString(R.string.date_format), etFlightDate);
    }


    public void btnAddDrawContainerOnClick(View view) {
        // Like the cache launcher, this requires a completed query. It opens the weight screen
        // with no container code and sends the destination-to-reason map built from the current
        // routes.
        if (drawBackResponse != null) {
            DrawBackContainerWeightInfo drawBackContainerWeightInfo = new DrawBackContainerWeightInfo();
            drawBackContainerWeightInfo.setFlightNo(getFlightNoFromView(etFlightNo));
            drawBackContainerWeightInfo.setFlightDate(getStrFromView(etFlightDate));
            drawBackContainerWeightInfo.setDrawBackType("mail");

            /*
            将目的站和拉入原因构造成Map 为了在拉入缓存界面显示
             */
            Map<String, String> flightDestMap = new HashMap<>();
            for (DrawBackRouteInfo cargoOffLoadedRoute : drawBackResponse.getDrawBackLoadedRouteList()) {
                flightDestMap.put(cargoOffLoadedRoute.getFlightDest(), cargoOffLoadedRoute.getReason());
            }
            drawBackContainerWeightInfo.setFlightDestMap(flightDestMap);

            // The extra is attached to the reused incoming intent and its target is then switched
            // to the weight screen; the order of these two calls does not affect the result.
            Intent intent = getIntent();
            intent.putExtra("DRAW_BACK_CONTAINER_WEIGHT_EXTRA", drawBackContainerWeightInfo);
            intent.setClass(this, DrawBackContainerWeightActivity.class);
            startActivityForResult(intent, DrawBackConstantState.UPDATE_OFF_LOADED_STATE_REQ);
        } else {
            showToast("请查询可拉货信息");
        }
    }
}
