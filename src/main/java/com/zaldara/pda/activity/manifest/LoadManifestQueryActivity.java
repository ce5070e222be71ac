/*
 * Looks up load manifest records by flight number and date or by a 12-character flow number, lists
 * them, and prints them on a Bluetooth printer or through a print command to a printer chosen from
 * a server list. The query button picks one of three endpoints from the radio mode and the flow
 * number, and parseJson routes each reply by its tag. For Bluetooth, mHandler and
 * parseFlightInfoJson take turns over the shared printEntities and currentQueryIndex, fetching
 * flight data for each entity before connecting and writing them all. The other printer type posts
 * a chosen copy's stored print JSON, or refetches the manifest for LoadManifestPrintActivity.
 */
package com.zaldara.pda.activity.manifest;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.adapter.LoadManifestOperAdapter;
import com.zaldara.pda.activity.manifest.adapter.LoadManifestQueryAdapter;
import com.zaldara.pda.activity.manifest.utils.LoadManifestQueryUtil;
import com.zaldara.pda.activity.manifest.utils.LoadManifestUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DateUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.listener.OnGetFocusSelectionListener;
import com.zaldara.pda.model.FlightInfo;
import com.zaldara.pda.model.manifest.LoadManifestCountType;
import com.zaldara.pda.model.manifest.LoadManifestDest;
import com.zaldara.pda.model.manifest.LoadManifestItem;
import com.zaldara.pda.model.manifest.LoadManifestPrintDetailItem;
import com.zaldara.pda.model.manifest.LoadManifestPrintEntity;
import com.zaldara.pda.model.manifest.LoadManifestPrintRequest;
import com.zaldara.pda.model.manifest.LoadManifestQueryDest;
import com.zaldara.pda.model.manifest.LoadManifestQueryItem;
import com.zaldara.pda.model.manifest.LoadManifestWeightType;
import com.zaldara.pda.print.BluetoothPrintService;
import com.zaldara.pda.print.DeviceListActivity;
import com.zaldara.pda.print.LoadManifestBluetoothPrintUtil;
import com.woosim.printer.WoosimCmd;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to get and post are handled in parseJson, which branches on tags that match the URLs
 * used in this class. onClick and onActivityResult each handle several sources through independent
 * checks, not an else chain.
 */
public class LoadManifestQueryActivity extends CommonActivity {
    private Button btnQuery;
    private Button btnPrint;
    private ListView lvData;
    private EditText etFlightNo, etFlightDate, etFlowNo;

    /**
     * Flight number and date of the last successful reply. They are copied from the input fields
     * whenever a reply has result 1, and overwritten from the returned copy in a flow-number
     * query. Bluetooth printing and the extras for LoadManifestPrintActivity read these, not the
     * live fields.
     */
    private String queryFlightNo = "";
    private String queryFlightDate = "";
    private Spinner spPrintCopy;
    private RadioGroup rgQueryMode;
    private RadioButton rbQueryBySummary, rbQueryByCopies, rbQueryByManifest;

    // 蓝牙打印
    private final static int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private final static int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private final static int REQUEST_ENABLE_BT = 3;

    /**
     * Request code for DeviceListActivity; its OK result carries the device address that
     * onActivityResult passes to openBtConnection.
     */
    public static final int REQUEST_BT_PRINTER_SELECT = 0;
    /**
     * Address of the last Bluetooth printer picked in DeviceListActivity.
     */
    private String btPrinterMac;
    private boolean isBtPrinterConnected = false;

    /**
     * Index into printEntities of the next entity whose flight data is requested. It is reset to 0
     * whenever a new list is set and advanced only in parseFlightInfoJson, so each entity is
     * queried once. When it reaches the list size, the handler moves on to the printer.
     */
    private int currentQueryIndex = 0;
    /**
     * Entities for Bluetooth printing, one per destination. It is null until the first Bluetooth
     * print is prepared, either built in choosepPrinterTypeDialog or returned by
     * LoadManifestPrintActivity.
     */
    private List<LoadManifestPrintEntity> printEntities;

    /**
     * Adapter last put on the list by a query or by a spinner pick; its class decides what the
     * Bluetooth choice does.
     */
    private ListAdapter adapter;

    /**
     * Set only inside parseToPrintJson, to read the destination map, and cleared again at its end.
     */
    private Adapter packingAdapter = null;

    /**
     * What codes for mHandler. handleMessage acts on 0, 5, 6 and 7, and a message with 1, 3 or 4
     * passes through the switch with no effect. 0 drives the flight-data chain, 5 prints every
     * entity, and 6 and 7 show a printer error.
     */
    public static final int MESSAGE_QUERY_NEXT_FLIGHT_INFO = 0;
    public static final int MESSAGE_DEVICE_NAME = 1;
    public static final int MESSAGE_READ = 3;
    public static final int MESSAGE_CONNECTING = 4;
    public static final int MESSAGE_CONNECTED = 5;
    public static final int MESSAGE_DISCONNECTED = 6;
    public static final int MESSAGE_CONNECT_FAILED = 7;

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Member object for the services
    private BluetoothPrintService mPrintService = null;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Printer chosen in the printer dialog. postPrintData reads its name and IP, so it must be set
     * before a copy is posted. When no printer is selected and Global.IS_PRODUCTION is false, it
     * is an empty request object.
     */
    private LoadManifestPrintRequest selectedPrinter = null;

    /**
     * Private preferences holding PRINTER_NAME, the last printer confirmed in the dialog; that
     * printer is preselected the next time.
     */
    private SharedPreferences sharedPref;

    /**
     * Copies from the print-history query, in reversed response order; spinner position i shows
     * element i. It is cleared only when a new non-empty result arrives.
     */
    private List<LoadManifestQueryDest> printCopyList = new ArrayList<LoadManifestQueryDest>();

    /**
     * Copy picked for printing on the dot-matrix path, posted when the printer dialog is
     * confirmed. It is assigned only by the dot-matrix button and keeps its value afterwards.
     */
    LoadManifestQueryDest lq;

    /**
     * Spinner position of the copy in view, written both by the spinner listener and by the
     * dot-matrix button.
     */
    private int selectIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadmanifest_query);
        setMyTitle(R.string.loadingListQuery);
        initWidgets();
        initListeners();
        initFlightDate();
        mPrintService = new BluetoothPrintService(this, mHandler);
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sharedPref = getSharedPreferences(
                "load_manifest_print_config",
                Context.MODE_PRIVATE);

        // Prefills the flight number prefix and puts the cursor after it, so the digits can be
        // typed directly.
        etFlightNo.setText("CZ");
        etFlightNo.setSelection(etFlightNo.getText().length());

        if (!mBluetoothAdapter.isEnabled()) {

            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableIntent);
        }
    }

    /**
     * Stops the print service so that its Bluetooth connection does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPrintService.stop();
    }

    /**
     * The date field is not focusable, so a tap reaches onClick, which opens the date picker
     * rather than a keyboard. The flight number that onClick sends is upper-cased there.
     */
    private void initWidgets() {
        etFlightNo = (EditText) findViewById(R.id.et_flight_no);
        etFlightDate = (EditText) findViewById(R.id.et_flight_date);
        etFlightNo.setTransformationMethod(new InputLowerToUpper());
        etFlowNo = (EditText) findViewById(R.id.et_flowNo);
        btnQuery = (Button) findViewById(R.id.btn_query);
        btnPrint = (Button) findViewById(R.id.btn_print);
        lvData = (ListView) findViewById(R.id.lvWithContain);
        spPrintCopy = (Spinner) findViewById(R.id.sp_print_copy);
        rgQueryMode = (RadioGroup) findViewById(R.id.rg_query_mode);
        rbQueryBySummary = (RadioButton) findViewById(R.id.rb_query_by_summary);
        rbQueryByCopies = (RadioButton) findViewById(R.id.rb_query_by_copies);
        rbQueryByManifest = (RadioButton) findViewById(R.id.rb_query_by_manifest);
        etFlightNo.setOnFocusChangeListener(new OnGetFocusSelectionListener());
        etFlightDate.setFocusable(false);
    }

    /**
     * Picking a copy in the spinner replaces the list with a one-element list holding
     * printCopyList at that position, so the list and the spinner show the same copy. For example,
     * choosing the second label shows printCopyList.get(1). Position -1 means nothing is selected
     * and leaves the list unchanged.
     */
    private void initListeners() {
        this.btnQuery.setOnClickListener(this);
        this.btnPrint.setOnClickListener(this);
        this.etFlightDate.setOnClickListener(this);
        this.spPrintCopy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int index = spPrintCopy.getSelectedItemPosition();
                if (index != -1) {
                    List<LoadManifestQueryDest> toDisplayItem = new ArrayList<LoadManifestQueryDest>();
                    toDisplayItem.add(printCopyList.get(index));
                    adapter = new LoadManifestQueryAdapter(LoadManifestQueryActivity.this, toDisplayItem);
                    lvData.setAdapter(adapter);
                    selectIndex = index;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Hides the progress bar, then branches on result. A result of 1 goes to a parser picked by
     * tag, and anything else shows the server's error text in a dialog. Tags are compared exactly
     * first and by contains later, so the order of the branches decides which parser gets a tag.
     */
    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos,
                          Object data) throws JSONException {
        super.parseJson(code, response, tag, pos, data);
        LogUtil.d(this.getClass().getName(), "parseJson code is " + code
                + ",tag is " + tag + ",data is " + response);
        showProgressBar(false, null);
        // getInt and getString throw JSONException when the key is absent, and that exception
        // leaves this method to the caller.
        int result = response.getInt("result");
        if (result == 1) {
            queryFlightNo = etFlightNo.getText().toString();
            queryFlightDate = etFlightDate.getText().toString();
            if (tag.equals(Global.LOAD_MANIFEST_QUERY_PRINT_HISTORY_SUMMARY_URL)) {
                parseLoadManifestSummaryJson(code, response, tag);
            } else if (tag.equals(Global.LOAD_MANIFEST_QUERY_PRINT_HISTORY_URL)) {
                parseLoadManifestCopyJson(code, response, tag);
            } else if (tag.equals(Global.LOAD_MANIFEST_QUERY_URL)) {
                parseLoadManifestJson(code, response, tag);
            } else if (tag.equals(Global.FLIGHT_INFO_URL)) {
                parseFlightInfoJson(code, response, result);
            } else if (tag.contains(Global.LOAD_MANIFEST_PRINT_URL) && data instanceof Map) {
                // 打印机列表(GET)的data是请求参数Map；同一地址的打印指令(POST)回复不是打印机列表
                parseManifestPrinterList(code, response, result);
            } else if (tag.contains(Global.LOAD_MANIFEST_PRINT_URL)) {
                showToast("打印指令已发送");
            } else if (tag.contains(Global.LOAD_MANIFEST_QUERY_URL + "|||" + "ToPrint")) {
                parseToPrintJson(code, response, result);
            }
        } else {
            // 其他失败状态
            String error = response.getString("error");
            DialogUtil.showSimpleAlertDialog(this, error, null);
        }
    }

    /**
     * Wraps the returned rows in a LoadManifestOperAdapter only to read its destination map. It
     * then opens LoadManifestPrintActivity with virtual_print false and the fromQuery marker. The
     * activity is started without a request code, so no result returns to this screen.
     */
    private void parseToPrintJson(int code, JSONObject response, int result) {
        List<LoadManifestItem> items = (List<LoadManifestItem>) JsonUtil.getDataObjFromJson(response, LoadManifestItem.class);
        packingAdapter = new LoadManifestOperAdapter(
                LoadManifestQueryActivity.this, items,
                LoadManifestOperAdapter.MODE_QUERY);

        Intent intent = new Intent(LoadManifestQueryActivity.this,
                LoadManifestPrintActivity.class);
        LoadManifestOperAdapter operAdapter = (LoadManifestOperAdapter) packingAdapter;
        HashMap<String, LoadManifestDest> dstMap = (HashMap) operAdapter.getLoadManifestDsts();
        intent.putExtra("load_manifest_dst", dstMap);
        intent.putExtra("flight_no", queryFlightNo);
        intent.putExtra("flight_date", queryFlightDate);
        intent.putExtra("virtual_print", false);
        intent.putExtra("fromQuery", "fromQuery");
        startActivity(intent);
        packingAdapter = null;
    }

    /**
     * Builds one LoadManifestPrintRequest per string in the data array and opens the printer
     * dialog. With an empty array, the dialog only toasts that the list is empty, and an error
     * message follows. Because parseJson calls this only for result 1, the network and other
     * branches are reached only when code is not 200.
     */
    private void parseManifestPrinterList(int code, JSONObject response, int result) {
        if (code == 200 && result == 1) {
            try {
                JSONArray json = response.getJSONArray("data");
                List<LoadManifestPrintRequest> printers = new ArrayList<LoadManifestPrintRequest>();
                for (int i = 0; i < json.length(); i++) {
                    String printer = json.getString(i);
                    printers.add((LoadManifestPrintRequest) JsonUtil.getFromJsonString(printer, LoadManifestPrintRequest.class));
                }
                showPrintDialog("", printers);
                if (json.length() == 0) {
                    showErrorMsg("无法读取打印机地址，请联系系统管理员");
                }
            } catch (JSONException e) {
                // A malformed entry stops parsing; the trace is printed and no dialog opens.
                e.printStackTrace();
            }
        } else if (code == NetworkImpl.NETWORK_NONE) {
            ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.network_not_connected).toString());
        } else if (code == NetworkImpl.NETWORK_ERROR) {
            ToastUtils.showToastMessage(getApplicationContext(), getText(R.string.network_not_available).toString());
        } else {
            showErrorMsg(code, response.toString());
        }
    }

    /**
     * Manifest mode shows rows through LoadManifestOperAdapter, which choosepPrinterTypeDialog
     * treats as the case that goes through LoadManifestPrintActivity.
     */
    private void parseLoadManifestJson(int code, JSONObject response, String tag) throws JSONException {
        List<LoadManifestItem> items = (List<LoadManifestItem>) JsonUtil.getDataObjFromJson(response, LoadManifestItem.class);
        adapter = new LoadManifestOperAdapter(this, items, LoadManifestOperAdapter.MODE_QUERY);
        lvData.setAdapter(adapter);
    }

    /**
     * The copy spinner is disabled and given an empty adapter, so a copy from an earlier history
     * query cannot stay selectable while summary rows are shown. Each data element becomes a
     * LoadManifestQueryDest. With no elements, an alert is shown and the list stays as onClick
     * cleared it.
     */
    private void parseLoadManifestSummaryJson(int code, JSONObject response, String tag) throws JSONException {
        spPrintCopy.setEnabled(false);
        spPrintCopy.setAdapter(new ArrayAdapter(LoadManifestQueryActivity.this, android.R.layout.simple_spinner_item));
        JSONArray details = response.getJSONArray("data");
        if (details.length() == 0) {
            DialogUtil.showSimpleAlertDialog(this, "未查到匹配的装机单数据", null);
        } else {
            List<LoadManifestQueryDest> items = new ArrayList<LoadManifestQueryDest>();
            for (int i = 0; i < details.length(); i++) {
                JSONObject itemJson = details.getJSONObject(i);
                LoadManifestQueryDest item = (LoadManifestQueryDest) JsonUtil.getFromJsonString(itemJson.toString(), LoadManifestQueryDest.class);
                items.add(item);
            }
            adapter = new LoadManifestQueryAdapter(this, items);
            lvData.setAdapter(adapter);
        }
    }

    /**
     * Only replies with code 200 fill an entity; any other code ends the chain without sending the
     * next message.
     */
    private void parseFlightInfoJson(int code, JSONObject response, int result) throws JSONException {
        if (code == 200 && result == 1) {
            JSONObject json = response.getJSONObject("data");
            FlightInfo flightInfo = (FlightInfo) JsonUtil.getFromJsonString(json.toString(),
                    FlightInfo.class);
            // The response belongs to the entity at currentQueryIndex, which was the one queried.
            // That entity is filled and the index advances by one.
            if (currentQueryIndex < printEntities.size()) {
                // depDate still holds the query date here, because queryFlightInfo sent it; it is
                // replaced below with the printed form only after this entity's own request was
                // made. For example, a latest time of 08:05 gives printDepTime "0805", and
                // printPrepareTime is the current time as month-day hour:minute.
                LoadManifestPrintEntity printEntity = printEntities.get(currentQueryIndex);
                {
                    printEntity.setAcNo(flightInfo.getAirPlaneNum());
                    printEntity.setFlightDep(PdaApplication.pdaApp.user.getCity());
                    printEntity.setDestName(flightInfo.getDestCName());
                    printEntity.setDepTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .format(flightInfo.getLatestDestTime()));
                    printEntity.setPrintDepTime(new SimpleDateFormat("HHmm", Locale.getDefault())
                            .format(flightInfo.getLatestDestTime()));
                    printEntity.setPrintPrepareTime(new SimpleDateFormat("MM-dd HH:mm")
                            .format(new Date()));
                    printEntity.setDepDate(new SimpleDateFormat("yyyy年MM月dd日")
                            .format(flightInfo.getLatestDestTime()));
                    currentQueryIndex++;
                }
            }
            // Sent even when no entity was filled, so the handler either asks for the next entity
            // or, once the index equals the list size, moves to printer selection.
            mHandler.sendEmptyMessage(MESSAGE_QUERY_NEXT_FLIGHT_INFO);
        }
    }

    /**
     * The spinner is enabled for copy selection. With an empty result, an alert is shown and
     * printCopyList and the spinner keep whatever an earlier query left in them.
     */
    private void parseLoadManifestCopyJson(int code, JSONObject response, String tag) throws JSONException {
        spPrintCopy.setEnabled(true);
        JSONArray details = response.getJSONArray("data");
        if (details.length() == 0) {
            DialogUtil.showSimpleAlertDialog(this, "未查到匹配的装机单数据", null);
        } else {
            printCopyList.clear();
            for (int i = 0; i < details.length(); i++) {
                JSONObject itemJson = details.getJSONObject(i);
                LoadManifestQueryDest item = (LoadManifestQueryDest) JsonUtil.getFromJsonString(itemJson.toString(), LoadManifestQueryDest.class);
                // When the query used a flow number, the flight fields are overwritten from each
                // copy in turn, so the last copy in the response decides them. The date is parsed
                // and formatted again to keep only its yyyy-MM-dd part.
                if (!DataCheckUtil.isNullOrBlank(etFlowNo.getText().toString())) {
                    etFlightNo.setText(item.getFlightNo());
                    etFlightDate.setText(
                            DateUtil.format(DateUtil.parse(item.getFlightDate(), "yyyy-MM-dd"), "yyyy-MM-dd"));
                    queryFlightNo = etFlightNo.getText().toString();
                    queryFlightDate = etFlightDate.getText().toString();
                }
                printCopyList.add(item);
            }
            // Reversing makes the spinner run from the last returned copy to the first. With three
            // copies, label 1 shows the third element of the response.
            Collections.reverse(printCopyList);
            List<String> copiesName = new ArrayList<String>();
            // Labels are numbered from 1, one per copy, so position i in the spinner matches index
            // i in printCopyList.
            for (int i = 1; i <= printCopyList.size(); i++) {
                copiesName.add("第" + i + "份");

            }
            ArrayAdapter<String> spCopiesAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, copiesName);
            spCopiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPrintCopy.setAdapter(spCopiesAdapter);

        }
    }


    /**
     * Asks for the flight data of one entity, using its flight number, its query date, the user's
     * city as departure and its destination. The reply carries the FLIGHT_INFO_URL tag and goes to
     * parseFlightInfoJson.
     */
    private void queryFlightInfo(LoadManifestPrintEntity entity) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("flightNo", entity.getFlightNo());
        param.put("flightDate", entity.getDepDate());
        param.put("dep", PdaApplication.pdaApp.user.getCity());
        param.put("dest", entity.getDest());
        get(Global.FLIGHT_INFO_URL, param, "正在查询航班信息");
    }


    /**
     * Picks the endpoint. The summary is used only when the summary mode is checked and no flow
     * number was given. Print history is used when the copies mode is checked or any flow number
     * was given. The manifest query is used otherwise. For example, with summary checked and a
     * 12-character flow number, the first test fails and the second passes. With no flow number
     * and nothing checked, the third test passes because flowNo is empty.
     */
    private void queryLoadManifest(String flightNo, String flightDate, String flowNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("flightNo", flightNo);
        params.put("flightDate", flightDate);
        params.put("dep", PdaApplication.pdaApp.user.getCity());
        if (rgQueryMode.getCheckedRadioButtonId() == rbQueryBySummary.getId() &&
                TextUtils.isEmpty(flowNo)) {
            get(Global.LOAD_MANIFEST_QUERY_PRINT_HISTORY_SUMMARY_URL, params);
        } else if (rgQueryMode.getCheckedRadioButtonId() == rbQueryByCopies.getId() ||
                !TextUtils.isEmpty(flowNo)) {
            // Checking the copies button keeps the radio mode in line with the history result,
            // which the dot-matrix button reads later.
            rbQueryByCopies.setChecked(true);
            params.put("serialNo", flowNo);
            get(Global.LOAD_MANIFEST_QUERY_PRINT_HISTORY_URL, params);
        } else if (rgQueryMode.getCheckedRadioButtonId() == rbQueryByManifest.getId() ||
                TextUtils.isEmpty(flowNo)) {
            get(Global.LOAD_MANIFEST_QUERY_URL, params);
        }
    }

    /**
     * Query checks run in order. A flight number or a flow number is required. The flight number
     * format is checked only when there is no flow number. A flow number, when given, must be
     * exactly 12 characters, so "12345" is refused. The list is then emptied, so rows from an
     * earlier query are not shown while the new one runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.btnQuery) {
            String flightNo = etFlightNo.getText().toString().trim().toUpperCase();
            String flightDate = etFlightDate.getText().toString().trim();
            String flowNo = etFlowNo.getText().toString().trim();
            if (StringUtil.isEmpty(etFlightNo) && StringUtil.isEmpty(flowNo)) {
                showErrorMsg(getString(R.string.input_flight_no_or_flow_no).toString());
                return;
            }
            if (!DataCheckUtil.CheckFlightNo(flightNo) && StringUtil.isEmpty(flowNo)) {
                showTips(etFlightNo, R.string.rule_flightNO_abnormal);
                return;
            }
            if (!StringUtil.isEmpty(etFlowNo) && flowNo.length() != 12) {
                showTips(etFlowNo, R.string.error_flow_no);
                return;
            }
            lvData.setAdapter(new ArrayAdapter(LoadManifestQueryActivity.this, android.R.layout.simple_spinner_item));
            queryLoadManifest(flightNo, flightDate, flowNo);
        }

        if (v == this.etFlightDate) {
            this.openDataPicker(etFlightDate);
        }
        // Printing is refused only when neither the list nor the spinner has an adapter. After any
        // query that passed the checks, the list has one.
        if (v == this.btnPrint) {
            if (lvData.getAdapter() == null && spPrintCopy.getAdapter() == null) {
                Toast.makeText(this, "请先查询出仓信息", Toast.LENGTH_SHORT).show();
            } else {
                choosepPrinterTypeDialog();
            }
        }
    }

    /**
     * The positive button prints over Bluetooth, and the negative button sends to a dot-matrix
     * printer. Which Bluetooth path runs depends on the list's adapter class. Any other adapter
     * type, such as the empty one set before a query, makes the Bluetooth button do nothing.
     */
    public void choosepPrinterTypeDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this,
                R.style.myDialog);
        builder1.setTitle("请选择打印机类型");
        builder1.setPositiveButton("蓝牙", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ListAdapter adapter = lvData.getAdapter();
                // Manifest rows go through LoadManifestPrintActivity in virtual mode; its
                // RESULT_OK brings back the entity list, which onActivityResult handles.
                if (adapter instanceof LoadManifestOperAdapter) {
                    Intent intent = new Intent(LoadManifestQueryActivity.this,
                            LoadManifestPrintActivity.class);
                    HashMap<String, LoadManifestDest> dstMap = (HashMap) ((LoadManifestOperAdapter) adapter).getLoadManifestDsts();
                    intent.putExtra("load_manifest_dst",
                            dstMap);
                    intent.putExtra("flight_no", queryFlightNo);
                    intent.putExtra("flight_date", queryFlightDate);
                    intent.putExtra("virtual_print", true);
                    startActivityForResult(intent, LoadManifestPrintActivity.VIRTUAL_PRINT_REQUEST_CODE);
                }
                // Summary rows or a selected copy are turned here into one entity per destination,
                // without opening another activity.
                if (adapter instanceof LoadManifestQueryAdapter) {
                    List<LoadManifestQueryDest> dstList = ((LoadManifestQueryAdapter) adapter).getDstList();
                    List<LoadManifestPrintEntity> entityList = new ArrayList<LoadManifestPrintEntity>();
                    for (LoadManifestQueryDest dst : dstList) {
                        LoadManifestPrintEntity entity = new LoadManifestPrintEntity();
                        entity.setFlightNo(queryFlightNo);
                        entity.setDepDate(queryFlightDate);
                        entity.setFlightDep(PdaApplication.pdaApp.user.getCity());
                        entity.setDest(dst.getDest());
                        entity.setPrepareName(PdaApplication.pdaApp.user.getUserName());
                        // Container counts are passed as six values per category, in the same
                        // order for cargo, for mail and for the total.
                        Map<LoadManifestCountType, Integer> countMap = LoadManifestQueryUtil
                                .getDetailedContainerCount(dst);
                        entity.setCargoUld(
                                LoadManifestUtil.generateContainerCountStr(
                                        countMap.get(LoadManifestCountType.CargoUlp),
                                        countMap.get(LoadManifestCountType.CargoUlc),
                                        countMap.get(LoadManifestCountType.CargoCar),
                                        countMap.get(LoadManifestCountType.CargoUlpLabel),
                                        countMap.get(LoadManifestCountType.CargoUlcLabel),
                                        countMap.get(LoadManifestCountType.CargoCarLabel)));
                        entity.setMailUld(
                                LoadManifestUtil.generateContainerCountStr(
                                        countMap.get(LoadManifestCountType.MailUlp),
                                        countMap.get(LoadManifestCountType.MailUlc),
                                        countMap.get(LoadManifestCountType.MailCar),
                                        countMap.get(LoadManifestCountType.MailUlpLabel),
                                        countMap.get(LoadManifestCountType.MailUlcLabel),
                                        countMap.get(LoadManifestCountType.MailCarLabel)));
                        entity.setUld(
                                LoadManifestUtil.generateContainerCountStr(
                                        countMap.get(LoadManifestCountType.TotalUlp),
                                        countMap.get(LoadManifestCountType.TotalUlc),
                                        countMap.get(LoadManifestCountType.TotalCar),
                                        countMap.get(LoadManifestCountType.TotalUlpLabel),
                                        countMap.get(LoadManifestCountType.TotalUlcLabel),
                                        countMap.get(LoadManifestCountType.TotalCarLabel)));
                        Map<LoadManifestWeightType, Double> weightMap = LoadManifestQueryUtil.getWeight(dst);
                        // Weights are turned into text with String.valueOf, so 1250.5 becomes
                        // "1250.5" and a missing map entry becomes "null".
                        entity.setCargoWeight("" + String.valueOf(weightMap.get(LoadManifestWeightType.CargoWeight)));
                        entity.setMailWeight("" + String.valueOf(weightMap.get(LoadManifestWeightType.MailWeight)));
                        // Detail lines are added cargo first, then mail, then special cargo.
                        // Special cargo items are copied field by field and marked with cargoFlag
                        // 2.
                        for (LoadManifestQueryItem item : dst.getCargoList()) {
                            entity.getLoadManifestPrintHistoryItemList()
                                    .add(item.toPrintDetailItem());
                        }

                        for (LoadManifestQueryItem item : dst.getMailList()) {
                            entity.getLoadManifestPrintHistoryItemList()
                                    .add(item.toPrintDetailItem());
                        }
                        for (LoadManifestItem item : dst.getSpCargoList()) {
                            LoadManifestPrintDetailItem detailItem = new LoadManifestPrintDetailItem();
                            detailItem.setAwbPrefix(item.getAwbPrefix());
                            detailItem.setAwbNo(item.getAwbNo());
                            detailItem.setPiece(item.getPiece());
                            detailItem.setWeight(item.getWeight());
                            detailItem.setContainerType(item.getContainerType());
                            detailItem.setSpCode(item.getSpCode());
                            detailItem.setSpName(item.getSpCodeCName());
                            detailItem.setBookGrade(item.getAwbBook_Grade());
                            detailItem.setCargoFlag(2);
                            entity.getLoadManifestPrintHistoryItemList().add(detailItem);
                        }
                        entityList.add(entity);
                    }
                    // Starts the flight-data chain from the first entity; each reply advances
                    // currentQueryIndex and sends the next message.
                    printEntities = entityList;
                    currentQueryIndex = 0;
                    mHandler.sendEmptyMessage(MESSAGE_QUERY_NEXT_FLIGHT_INFO);

                }
            }
        });

        builder1.setNegativeButton("针式", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dot-matrix printing of a single copy needs a copy chosen in the spinner. If none
                // is selected, the toast is shown and the printer dialog is not opened.
                if (rbQueryByCopies.isChecked() || !TextUtils.isEmpty(etFlowNo.getText().toString().trim())) {
                    selectIndex = spPrintCopy.getSelectedItemPosition();
                    if (-1 == selectIndex) {
                        Toast.makeText(LoadManifestQueryActivity.this, "请按新条件查询数据", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        lq = printCopyList.get(selectIndex);
                    }
                    // The printer list reply opens the dialog whose OK button posts lq.
                    queryPrinterList();
                } else {
                    // Without a copy, the manifest is fetched again under the ToPrint tag and
                    // passed on by parseToPrintJson.
                    preparePrintEntity();
                }
            }
        });

        builder1.create().show();
    }

    /**
     * Fills the date field with the current date in the app's date format.
     */
    private void initFlightDate() {
        DateUtil.initCurrentDate(getResources().getString(R.string.date_format),
                etFlightDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CONNECT_DEVICE_SECURE has the same value as REQUEST_CODE_DATE_PICKER but is not
        // used as a request code in this class.
        if (resultCode == Activity.RESULT_OK
                && requestCode == Global.REQUEST_CODE_DATE_PICKER) {
            parseDatePicker(data, etFlightDate);
        }
        if (requestCode == LoadManifestPrintActivity.VIRTUAL_PRINT_REQUEST_CODE && resultCode == RESULT_OK) {
            // LoadManifestPrintActivity returns the prepared entities, and the chain restarts at
            // index 0 to fetch flight data for each one before printing.
            printEntities = (List<LoadManifestPrintEntity>) data.getSerializableExtra("print_entity");
            currentQueryIndex = 0;
            mHandler.sendEmptyMessage(MESSAGE_QUERY_NEXT_FLIGHT_INFO);
        }
        // 打印机连接
        if (requestCode == REQUEST_BT_PRINTER_SELECT && resultCode == Activity.RESULT_OK) {
            // A new address replaces the stored one and a connection is opened; the service
            // reports back through mHandler.
            String printerMac = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            btPrinterMac = printerMac;
            openBtConnection(btPrinterMac);
        }
    }

    /**
     * The position field is hidden and prefilled with "22", so the empty-position check passes
     * unless that text changes. The saved printer name is selected when it is still in the list.
     * With no printers, only a toast is shown and no dialog is built.
     */
    private void showPrintDialog(String position, final List<LoadManifestPrintRequest> printers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.choose_printer_tips);
        View v = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.loadmanifest_print_input_position, null);
        builder.setView(v);
        final Spinner spPrinter = (Spinner) v.findViewById(R.id.spPrinter);
        Button btnRefreshPrinter = (Button) v.findViewById(R.id.btnRefreshPrinter);
        btnRefreshPrinter.setVisibility(View.GONE);

        final EditText etPosition = (EditText) v.findViewById(R.id.etPosition);
        etPosition.setVisibility(View.GONE);
        etPosition.setText("22");
        List<String> printerNames = new ArrayList<String>();
        for (LoadManifestPrintRequest printer : printers) {
            printerNames.add(printer.getPrinter());
        }
        if (printerNames.size() == 0) {
            Toast.makeText(this, "打印机列表为空。", Toast.LENGTH_SHORT).show();
        } else {
            ArrayAdapter<String> spPrinterAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    android.R.layout.simple_spinner_item, printerNames);
            spPrinterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPrinter.setAdapter(spPrinterAdapter);
            String savedPrinterName = sharedPref.getString("PRINTER_NAME", "");
            int index = printerNames.indexOf(savedPrinterName);
            if (index != -1) {
                spPrinter.setSelection(index);
            }

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String position = etPosition.getText().toString();
                    if (TextUtils.isEmpty(position)) {
                        // Holding the dialog open keeps the user's choice on screen after a failed
                        // check, with the error message shown over it.
                        disableDialogDismiss(dialog);
                        showErrorMsg("货位不能为空");
                    } else if (spPrinter.getSelectedItemPosition() == AdapterView.INVALID_POSITION && Global.IS_PRODUCTION) {
                        disableDialogDismiss(dialog);
                        showErrorMsg("请选择打印机");
                    } else {
                        enableDialogDismiss(dialog);
                        // When nothing is selected, the request is empty, so the posted printer
                        // name and IP come from that empty object.
                        if (spPrinter.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                            selectedPrinter = new LoadManifestPrintRequest();
                        } else {
                            selectedPrinter = printers.get(spPrinter.getSelectedItemPosition());
                        }
                        // lq is set only by the dot-matrix button, so confirming without a chosen
                        // copy posts nothing but still saves the printer name.
                        if (lq != null) {
                            postPrintData(lq.getPrintContentJson(), lq.getPrintSerialNo());
                        }
                        // commit writes the preference synchronously, before the dialog closes.
                        sharedPref.edit()
                                .putString("PRINTER_NAME", selectedPrinter.getPrinter())
                                .commit();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Restores normal dismissal on a button click, for a dialog that disableDialogDismiss held
     * open.
     */
    private class dismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            enableDialogDismiss(dialog);
        }
    }

    /**
     * Delegates to queryPrintData; the reply continues in parseToPrintJson.
     */
    protected void preparePrintEntity() {
        queryPrintData();
    }

    /**
     * Uses the live field texts rather than the last successful query values. The suffix keeps the
     * tag from equalling the manifest URL, so parseJson does not treat the reply as a plain
     * manifest query; the last branch of parseJson matches it instead.
     */
    private void queryPrintData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("flightNo", etFlightNo.getText().toString());
        params.put("flightDate", etFlightDate.getText().toString());
        params.put("dep", PdaApplication.pdaApp.user.getCity());
        get(Global.LOAD_MANIFEST_QUERY_URL, Global.LOAD_MANIFEST_QUERY_URL + "|||" + "ToPrint",
                params, "加载中。。。。");
    }

    /**
     * Maps each destination code to its LoadManifestQueryDest, so a repeated code keeps the last
     * entry. An empty list gives an empty map.
     */
    public HashMap getLoadManifestDsts(List<LoadManifestQueryDest> list) {

        HashMap map = new HashMap<String, LoadManifestDest>();
        for (int i = 0; i < list.size(); i++) {

            LoadManifestQueryDest ld = list.get(i);
            LoadManifestDest lfd = new LoadManifestDest();
            lfd.setDstCName(ld.getDest());
            lfd.setDstName(ld.getDest());
            List<LoadManifestItem> lmList = new ArrayList<LoadManifestItem>();

            for (int j = 0; j < ld.getCargoList().size(); j++) {
                LoadManifestQueryItem item = ld.getCargoList().get(j);
                LoadManifestItem lfitem = new LoadManifestItem();
            }
            map.put(ld.getDest(), ld);
        }
        return map;
    }

    private void disableDialogDismiss(DialogInterface dialog) {
        try {
            // The field is looked up on the direct superclass of the dialog's runtime class. If
            // the lookup or the access fails, the trace is printed and the dialog closes as usual.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableDialogDismiss(DialogInterface dialog) {
        try {
            // Uses the same lookup as disableDialogDismiss, and must run before a dialog that was
            // held open can close again.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，使对话框可以正常关闭
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no parameters; the reply, an array of printer strings, goes to
     * parseManifestPrinterList.
     */
    private void queryPrinterList() {
        Map<String, String> params = new HashMap<String, String>();
        get(Global.LOAD_MANIFEST_PRINT_URL, params, "正在查询打印机列表");
    }

    /**
     * Needs selectedPrinter to be set. The fixed template, page and button names go with the
     * copy's JSON and serial number. The same millisecond tonce is sent in the body and passed to
     * post. The reply only toasts that the command was sent.
     */
    private void postPrintData(String printJson, String printSerialNo) {
        LoadManifestPrintRequest requestModel = new LoadManifestPrintRequest();
        requestModel.setPrinter(selectedPrinter.getPrinter());
        requestModel.setIp(selectedPrinter.getIp());
        requestModel.setTemplate("LoadingList");
        requestModel.setJson(printJson);
        requestModel.setPageName("LM001");
        requestModel.setButtonName("001");
        requestModel.setPrintSerialNo(printSerialNo);
        long tonce = System.currentTimeMillis();
        requestModel.setTonce(tonce);

        // Identifies this device in the print request.
        requestModel.setPdaid(DeviceUtil.getUniqueID(getApplicationContext()));
        post(Global.LOAD_MANIFEST_PRINT_URL, requestModel, "正在发送打印指令", tonce);
    }

    /**
     * Looks up the device by address and asks the service to connect; the outcome comes back to
     * mHandler as messages.
     */
    private void openBtConnection(String address) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mPrintService.connect(device, false);
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages run there.
     * Both the flight-data chain and the print service send to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_QUERY_NEXT_FLIGHT_INFO:
                    // While entities remain, one flight-data request is sent. Its reply in
                    // parseFlightInfoJson advances the index and sends this message again.
                    if (currentQueryIndex < printEntities.size()) {
                        queryFlightInfo(printEntities.get(currentQueryIndex));
                    } else {
                        // 已获取所有的航班信息
                        Intent intent = new Intent(LoadManifestQueryActivity.this, DeviceListActivity.class);
                        // When a connection is already up or in progress, printing starts at once;
                        // otherwise DeviceListActivity lets the user pick a printer. If the
                        // printer is still connecting, printText finds it not connected and shows
                        // an error instead of writing.
                        if (mPrintService.getState() == BluetoothPrintService.STATE_CONNECTED
                                || mPrintService.getState() == BluetoothPrintService.STATE_CONNECTING) {
                            mHandler.sendEmptyMessage(MESSAGE_CONNECTED);
                        } else {
                            startActivityForResult(intent, REQUEST_BT_PRINTER_SELECT);
                        }
                    }
                    break;
                case MESSAGE_CONNECTED:
                    // Each entity is formatted and written as its own command sequence, in list
                    // order. An encoding failure on one entity is printed, and the rest still
                    // print.
                    for (LoadManifestPrintEntity printEntity : printEntities) {
                        String toPrint = LoadManifestBluetoothPrintUtil.getPrintContent(printEntity);
                        try {
                            printText(toPrint);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_DISCONNECTED:
                    showErrorMsg("打印机已断开连接");
                    break;
                case MESSAGE_CONNECT_FAILED:
                    showErrorMsg("与打印机通信失败，请重试");
                    break;
            }
        }
    };

    /**
     * Builds one print job in this order: code table, text style, left alignment, the text, then
     * the print command. The text is sent as GBK bytes, and getBytes throws
     * UnsupportedEncodingException when that charset is unavailable. Empty text is only logged.
     */
    private void printText(String text) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(text)) {
            LogUtil.d("LoadManifestQueryActivity", "打印内容为空");
            return;
        }
        byte[] cmd = null;
        cmd = WoosimCmd.setCodeTable(3, 255, 0);
        byte[] cmdChinese = WoosimCmd.setTextStyle(false, false, false, 1, 1);
        byte[] cmdLeftAlign = WoosimCmd.setTextAlign(0);
        byte[] cmdPrint = WoosimCmd.printData();
        byte[] cmdChineseText;
        cmdChineseText = text.getBytes("GBK");
        ByteArrayBuffer bos = null;
        // 9999 is only the starting capacity; the buffer grows when a longer text is appended.
        bos = new ByteArrayBuffer(9999);
        bos.append(cmd, 0, cmd.length);
        bos.append(cmdChinese, 0, cmdChinese.length);
        bos.append(cmdLeftAlign, 0, cmdLeftAlign.length);
        bos.append(cmdChineseText, 0, cmdChineseText.length);
        bos.append(cmdPrint, 0, cmdPrint.length);
        // The connection state is checked after the bytes are built. When the printer is not
        // connected, nothing is written and an error is shown.
        if (mPrintService.getState()!= BluetoothPrintService.STATE_CONNECTED) {
            showErrorMsg(getText(R.string.not_connected).toString());
        }else {
            mPrintService.write(bos.toByteArray());
        }
    }

}
