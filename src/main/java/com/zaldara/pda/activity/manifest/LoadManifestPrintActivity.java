/*
 * Shows a flight's load manifest one destination at a time, lets the operator add waybills or
 * containers by hand or delete rows, and sends a print job for the selected destination. onCreate
 * reads a map of destination name to LoadManifestDest from the intent. In virtual-print mode it
 * returns one print entity per destination to the caller instead. Printing is a chain of network
 * calls: printer list, then print dialog, then flight info, then print POST, each reply arriving
 * in parseJson. Adding a container waits for a container-type reply before the pending item joins
 * the current destination.
 */
package com.zaldara.pda.activity.manifest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.pda.CommonActivity;
import com.zaldara.pda.Global;
import com.zaldara.pda.InputLowerToUpper;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.adapter.LoadManifestPrintAdapter;
import com.zaldara.pda.activity.manifest.utils.LoadManifestUtil;
import com.zaldara.pda.common.DataCheckUtil;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.DialogUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.model.FlightInfo;
import com.zaldara.pda.model.manifest.LoadManifestCountType;
import com.zaldara.pda.model.manifest.LoadManifestDest;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;
import com.zaldara.pda.model.manifest.LoadManifestItem;
import com.zaldara.pda.model.manifest.LoadManifestPrintEntity;
import com.zaldara.pda.model.manifest.LoadManifestPrintRequest;
import com.zaldara.pda.model.manifest.LoadManifestWeightType;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装机单打印页面
 */
public class LoadManifestPrintActivity extends CommonActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemLongClickListener {
    // 装机单详情 LoadManifestDest
    public static final String LOAD_MANIFEST_DSTMAP = "load_manifest_dst";
    /**
     * Intent extra keys read in onCreate; PRINT_ENTITY is instead the key under which virtual
     * print hands its list of entities back to the caller.
     */
    public static final String FLIGHT_NO = "flight_no";
    /**
     * The extra under this key must equal the key string itself to mark entry from the query page;
     * any other value, or none, counts as a normal entry.
     */
    public static final String FROM_LOADMANIFESTQUERY = "fromQuery";
    public static final String FLIGHT_DATE = "flight_date";
    public static final String VIRTUAL_PRINT = "virtual_print";
    public static final String PRINT_ENTITY = "print_entity";
    public static final int VIRTUAL_PRINT_REQUEST_CODE = 1000;
    // 查询打印机
    public static final int MSG_QUERY_PRINTER = 100;
    /**
     * Number of graded cargo lines kept in the left column of the printout; generatePrintEntity
     * passes it to splitPrintContent, and every further line goes to the right column.
     */
    public static final int MAX_CARGO_LINE_IN_SIDE = 17;
    public static final int MAX_CARGO_LINE_LENGTH_IN_SIDE = 24;

    /**
     * Left-column limits for the mail block and, next, the special-cargo block, used the same way
     * as the cargo limit.
     */
    public static final int MAX_MAIL_LINE_IN_SIDE = 7;
    public static final int MAX_SP_LINE_IN_SIDE = 6;
    // 打印该目的地装机单
    private LoadManifestPrintEntity printEntity = null;
    /**
     * Container being added between the add-container dialog and the container-type reply; it also
     * pre-fills the dialog when that dialog is reopened after a failed lookup.
     */
    private LoadManifestItem tempItem = null;
    /**
     * Printer picked in the print dialog; postPrintData copies its name and IP into the print
     * request.
     */
    private LoadManifestPrintRequest selectedPrinter = null;
    /**
     * Keyed by destination name, the same strings the spinner shows, so getCurrentDst can look up
     * the selection directly.
     */
    private Map<String, LoadManifestDest> dstMap;
    private String flightNo;
    private String flightDate;
    private LoadManifestPrintAdapter adapter = null;

    // 控件
    private Spinner spFlightDest;
    private ListView lvData;
    private Button btnAddContainer;
    private Button btnAddAwb;
    private Button btnPrint;
    private TextView tvContainerCount;
    private TextView tvTotalWeight;
    /**
     * Keeps the last used printer name under PRINTER_NAME so the next print dialog preselects it.
     */
    private SharedPreferences sharedPref;

    /**
     * Cargo-position text saved when the print dialog's refresh button is pressed, then used to
     * pre-fill the dialog that the next printer-list reply opens.
     */
    private String position;
    /**
     * True only for entry from the query page, which keeps unselected items in the manifest.
     */
    private boolean fromQ = false;
    /**
     * Messages whose what is MSG_QUERY_PRINTER start the printer-list query on this handler's
     * thread; other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_QUERY_PRINTER)
                queryPrinterList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadmanifest_print);
        setMyTitle(R.string.loadManifestPrint);

        // Private preference file that holds the printer choice across sessions.
        sharedPref = getSharedPreferences("load_manifest_print_config",
                MODE_PRIVATE);

        // 获取传进来的目的地装机单MAP
        Intent intent = getIntent();
        // The extra is a Serializable, so it has to be cast back to the map type without a
        // compile-time check.
        @SuppressWarnings("unchecked")
        HashMap<String, LoadManifestDest> hm = (HashMap<String, LoadManifestDest>) intent
                .getSerializableExtra(LOAD_MANIFEST_DSTMAP);
        dstMap = hm;
        flightNo = intent.getStringExtra(FLIGHT_NO);
        flightDate = intent.getStringExtra(FLIGHT_DATE);
        boolean isVirtualPrint = intent.getBooleanExtra(VIRTUAL_PRINT, false);
        String fromQ1 = intent.getStringExtra(FROM_LOADMANIFESTQUERY);
        if (FROM_LOADMANIFESTQUERY.equals(fromQ1)) {
            fromQ = true;
        }

        // Virtual print builds one entity per destination that has items, without a flight-info
        // query; a destination with no items is skipped. The flight date is used for the
        // departure time. All entities are returned to the caller as the
        // result, and the activity is finished.
        if (isVirtualPrint) {
            ArrayList<LoadManifestPrintEntity> printEntities = new ArrayList<LoadManifestPrintEntity>();
            for (@SuppressWarnings("rawtypes") Map.Entry entry : dstMap.entrySet()) {
                // Reset first because generatePrintEntity leaves the field untouched for a
                // destination with no items, so null here marks a destination to skip.
                printEntity = null;
                generatePrintEntity((String) entry.getKey());
                if (printEntity == null) {
                    continue;
                }
                printEntity.setFlightNo(flightNo);
                // The departure station is the logged-in user's city.
                printEntity.setFlightDep(PdaApplication.pdaApp.user.getCity()); // 出发站
                printEntity.setDest((String) entry.getKey());
                printEntity.setDepDate(flightDate);
                printEntity.setDepTime(flightDate);// 此处传入航班日期
                printEntities.add(printEntity);
            }
            Intent i = new Intent();
            i.putExtra(PRINT_ENTITY, printEntities);
            setResult(RESULT_OK, i);
            finish();
        }
        // Filtering happens before the widgets exist, so the first list shown already lacks
        // unselected items; destinations left empty still appear in the spinner.
        filterScannedItems();
        initWidgets();
        initListeners();
    }

    /**
     * 非查询入口时，只打印选中的货物，未选中的要移除.
     */
    private void filterScannedItems() {
        // Items are removed through the iterator because removing from the list during a for-each
        // loop would throw ConcurrentModificationException.
        for (String dstName : dstMap.keySet()) {
            LoadManifestDest dst = dstMap.get(dstName);
            List<LoadManifestItem> l = dst.getItemList();
            for (Iterator<LoadManifestItem> iterator = l.iterator(); iterator.hasNext(); ) {
                LoadManifestItem item = iterator.next();
                if (!fromQ && !item.isSelect()) {
                    iterator.remove();
                }
            }
        }
        // At this point no adapter has been created, so refresh does nothing; the list view only
        // gets an adapter in onItemSelected.
        refresh();
    }


    private void initWidgets() {
        spFlightDest = (Spinner) findViewById(R.id.spFlightDest);
        lvData = (ListView) findViewById(R.id.lvWithContain);
        btnAddContainer = (Button) findViewById(R.id.btnAddContainer);
        btnAddAwb = (Button) findViewById(R.id.btnAddAwb);
        btnPrint = (Button) findViewById(R.id.btn_print);
        tvContainerCount = (TextView) findViewById(R.id.tv_contain_num);
        tvTotalWeight = (TextView) findViewById(R.id.tv_contain_total_weight);

        // Spinner order comes from LoadManifestUtil's sorting, and getCurrentDst maps the chosen
        // name back to its map entry.
        List<String> dstNameList = LoadManifestUtil.getSortedDstNameList(
                dstMap);
        ArrayAdapter<String> dstSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dstNameList);
        dstSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFlightDest.setAdapter(dstSpinnerAdapter);
    }

    private void initListeners() {
        btnAddAwb.setOnClickListener(this);
        btnAddContainer.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        spFlightDest.setOnItemSelectedListener(this);
        lvData.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnAddAwb)
            showAddAwbDialog();
        if (view == btnAddContainer)
            showAddContainerDialog();
        if (view == btnPrint) {
            // Printing is refused for an empty destination; otherwise the print chain starts by
            // fetching the printer list.
            if (getCurrentDst().getItemList().size() <= 0) {
                Toast.makeText(getApplicationContext(), "打印内容为空", Toast.LENGTH_LONG)
                        .show();
            } else
                queryPrinterList();
        }
    }

    /**
     * Checks the fields in a fixed order, shows an error for the first empty or invalid one and
     * returns false; only the waybill number gets a format check, and the caller parses piece and
     * weight.
     */
    private boolean verifyAddAwb(String awbPrefix, String awbNo, String piece,
                                 String weight, String cgoName) {

        boolean result = true;
        if (TextUtils.isEmpty(awbPrefix)) {
            showErrorMsg("运单前缀不能为空");
            result = false;
        } else if (TextUtils.isEmpty(awbNo)) {
            showErrorMsg("运单号不能为空");
            result = false;
        } else if (!DataCheckUtil.isValidAwbNo(awbNo)) {
            showErrorMsg("运单号非法");
            result = false;
        } else if (TextUtils.isEmpty(piece)) {
            showErrorMsg("件数不能为空");
            result = false;
        } else if (TextUtils.isEmpty(weight)) {
            showErrorMsg("重量不能为空");
            result = false;
        } else if (TextUtils.isEmpty(cgoName)) {
            showErrorMsg("品名不能为空");
            result = false;
        }
        return result;
    }

    /**
     * Same first-failure-only check as verifyAddAwb, with emptiness checks only; the caller parses
     * piece and weight as numbers.
     */
    private boolean verifyAddContainer(String containerCode, String piece,
                                       String weight) {

        boolean result = true;
        if (TextUtils.isEmpty(containerCode)) {
            showErrorMsg("容器号不能为空");
            result = false;
        } else if (TextUtils.isEmpty(piece)) {
            showErrorMsg("件数不能为空");
            result = false;
        } else if (TextUtils.isEmpty(weight)) {
            showErrorMsg("重量不能为空");
            result = false;
        }
        return result;
    }

    /**
     * Dialog for a hand-entered waybill; when OK is pressed with valid input it adds the item to
     * the destination selected at that moment and refreshes the list.
     */
    private void showAddAwbDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.addAwb);

        // inflate layout
        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadmanifest_print_add_awb, null);
        builder.setView(v);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 初始化变量
                        EditText etAwbPrefix = (EditText) v.findViewById(R.id.etAwbPrefix);
                        EditText etAwbNo = (EditText) v.findViewById(R.id.etAwbNo);
                        EditText etPiece = (EditText) v.findViewById(R.id.etPiece);
                        EditText etWeight = (EditText) v.findViewById(R.id.etWeight);
                        EditText etCgoName = (EditText) v.findViewById(R.id.etCgoName);
                        Spinner spBookGrade = (Spinner) v.findViewById(R.id.spBookGrade);
                        String awbPrefix = etAwbPrefix.getText().toString();
                        // Only the waybill number is upper-cased before the check and storage; the
                        // prefix is kept as typed.
                        String awbNo = etAwbNo.getText().toString().toUpperCase();
                        String piece = etPiece.getText().toString();
                        String weight = etWeight.getText().toString();
                        String cgoName = etCgoName.getText().toString();
                        String bookGrade = spBookGrade.getSelectedItem()
                                .toString();

                        if (verifyAddAwb(awbPrefix, awbNo, piece, weight,
                                cgoName)) {
                            LoadManifestItem toAdd = new LoadManifestItem();
                            toAdd.setAwbPrefix(awbPrefix);
                            toAdd.setAwbNo(awbNo);
                            // A hand-entered waybill gets fixed values: type "SHL", ULD id "ZCCR",
                            // not virtual, and both the recheck and scanned flags set, so it
                            // prints like a checked item.
                            toAdd.setContainerType("SHL");
                            toAdd.setManualAdd(true);
                            toAdd.setSpCode(cgoName);
                            toAdd.setSpCodeCName(cgoName);
                            toAdd.setPiece(Integer.parseInt(piece));
                            toAdd.setWeight(Double.parseDouble(weight));
                            toAdd.setAwbBook_Grade(bookGrade);
                            toAdd.setUld_ID("ZCCR");
                            // 手工单证不是虚拟容器；没有ULD重量，按运单重量计入货/邮重量
                            toAdd.setIsVirtual("0");
                            toAdd.setUldWeight(-1.0);
                            toAdd.setHasRecheck(true);
                            toAdd.setIsScanned(true);
                            String currentDstName = spFlightDest
                                    .getSelectedItem().toString();
                            LoadManifestDest currentDst = dstMap
                                    .get(currentDstName);
                            // 添加单证
                            currentDst.addItem(toAdd);

                            refresh();
                            // Dismissal is re-enabled before returning so the OK click closes the
                            // dialog; a failed check instead falls through to disableDialogDismiss
                            // and the dialog stays open for correction.
                            enableDialogDismiss(dialog);
                            needFinishConfirm = true;
                            return;
                        }
                        disableDialogDismiss(dialog);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new dismissDialogListener());

        builder.show();
        return;
    }

    /**
     * Dialog for a hand-entered container; valid input becomes tempItem, and the item is only
     * added once queryContainerCode's reply gives its container type.
     */
    private void showAddContainerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.addContainer);
        // inflate layout
        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadmanifest_print_add_container, null);
        builder.setView(v);

        final ContainerAutoCompleteTextView etContainerCode = (ContainerAutoCompleteTextView) v
                .findViewById(R.id.etContainerCode);
        // The transformation only changes how the text is displayed, which is why the code is
        // upper-cased again when read.
        etContainerCode.setTransformationMethod(new InputLowerToUpper());
        final EditText etPiece = (EditText) v.findViewById(R.id.etPiece);
        final EditText etWeight = (EditText) v.findViewById(R.id.etWeight);
        final Spinner spBookGrade = (Spinner) v.findViewById(R.id.spBookGrade);
        final Spinner spcargoOrMail = (Spinner) v.findViewById(R.id.cargoOrMailId);
        // tempItem is still set only when the dialog reopens after a failed lookup; the code and
        // weight are restored, but the piece count must be typed again.
        if (tempItem != null) {
            etContainerCode.setText(tempItem.getUld_ID());
            etWeight.setText(tempItem.getWeight() + "");
        }
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String containerCode = etContainerCode.getText()
                                .toString().toUpperCase();
                        String piece = etPiece.getText().toString();
                        String weight = etWeight.getText().toString();
                        String bookGrade = spBookGrade.getSelectedItem()
                                .toString();
                        String cargoOrMailValue = spcargoOrMail.getSelectedItem().toString().trim();
                        if (verifyAddContainer(containerCode, piece, weight)) {

                            // The dialog closes right away; on a failed lookup
                            // parseContainerCodeJson opens a fresh one.
                            enableDialogDismiss(dialog);
                            tempItem = new LoadManifestItem();
                            tempItem.setAwbPrefix("");
                            tempItem.setAwbNo("");
                            tempItem.setPiece(Integer.parseInt(piece));
                            tempItem.setWeight(Double.parseDouble(weight));
                            //区分板箱车
                            tempItem.setUldWeight(-1.0);//判断板箱车总重
                            // Spinner position 0 is cargo (prefix "784", weight counted as ULD
                            // cargo weight) and 1 is mail (prefix "PST", weight counted as mail
                            // weight).
                            if (spcargoOrMail.getSelectedItemPosition() == 0) {//货
                                tempItem.setAwbPrefix("784");
                                tempItem.setUldCargoWeight(Double.parseDouble(weight));//板箱车货物重量
                            } else if (spcargoOrMail.getSelectedItemPosition() == 1) {//邮
                                tempItem.setAwbPrefix("PST");
                                tempItem.setUldMailWeight(Double.parseDouble(weight)); //板箱车邮件重量

                            }
                            tempItem.setSpCode("");
                            tempItem.setSpCodeCName("");
                            tempItem.setAwbBook_Grade(bookGrade);
                            // The cargo type comes from the spinner label text, so any label other
                            // than "货物" is stored as mail.
                            tempItem.setCargoType((cargoOrMailValue.equals("货物") ? "cargo" : "mail"));
                            tempItem.setHasRecheck(true);
                            tempItem.setIsScanned(true);
                            tempItem.setUld_ID(containerCode);
                            tempItem.setIsVirtual("0");
                            tempItem.setManualAdd(true);
                            queryContainerCode();
                            needFinishConfirm = true;
                        } else
                            disableDialogDismiss(dialog);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new dismissDialogListener());
        builder.show();
        return;
    }

    /**
     * Shows the printer spinner and the cargo-position box; OK builds the print entity for the
     * current destination and queries flight info, whose reply sends the print job.
     */
    private void showPrintDialog(String position,
                                 final List<LoadManifestPrintRequest> printers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.input_position);

        // inflate layout
        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadmanifest_print_input_position, null);
        builder.setView(v);

        final Spinner spPrinter = (Spinner) v.findViewById(R.id.spPrinter);
        final Button btnRefreshPrinter = (Button) v
                .findViewById(R.id.btnRefreshPrinter);
        final EditText etPosition = (EditText) v.findViewById(R.id.etPosition);
        etPosition.setText(position);

        List<String> printerNames = new ArrayList<String>();
        for (LoadManifestPrintRequest printer : printers) {
            printerNames.add(printer.getPrinter());
        }
        ArrayAdapter<String> spPrinterAdapter = new ArrayAdapter<String>(
                getApplicationContext(), android.R.layout.simple_spinner_item,
                printerNames);
        spPrinterAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPrinter.setAdapter(spPrinterAdapter);

        // Preselects the saved printer only if the fresh list still contains that name.
        String savedPrinterName = sharedPref.getString("PRINTER_NAME", "");
        int index = printerNames.indexOf(savedPrinterName);
        if (index != -1) {
            spPrinter.setSelection(index);
        }

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String position = etPosition.getText().toString();
                        // An empty position keeps the dialog open with an error.
                        if (TextUtils.isEmpty(position)) {
                            disableDialogDismiss(dialog);
                            showErrorMsg("货位不能为空");
                        } else if (spPrinter.getSelectedItemPosition() == AdapterView.INVALID_POSITION && Global.IS_PRODUCTION) {
                            disableDialogDismiss(dialog);
                            showErrorMsg("请选择打印机");
                        } else {
                            enableDialogDismiss(dialog);
                            // Outside production an empty request object stands in when no printer
                            // is selected, so the rest of the chain can still run.
                            if (spPrinter.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                                selectedPrinter = new LoadManifestPrintRequest();
                            } else {
                                selectedPrinter = printers.get(spPrinter.getSelectedItemPosition());
                            }

                            // The entity is built here from the destination selected now, before
                            // the flight-info query, because parseFlightInfoJson writes into it.
                            generatePrintEntity(spFlightDest.getSelectedItem()
                                    .toString());
                            printEntity.setPosition(position);
                            // 记录到配置文件
                            sharedPref.edit()
                                    .putString("PRINTER_NAME",
                                            selectedPrinter.getPrinter())
                                    .commit();
                            // The flight-info reply is what triggers postPrintData.
                            queryFlightInfo();
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new dismissDialogListener());

        // Created rather than shown straight away so the refresh button's listener can dismiss
        // this exact dialog.
        final AlertDialog dialog = builder.create();
        btnRefreshPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed position is kept in the field because the dialog is closed and rebuilt
                // when the new printer list arrives.
                LoadManifestPrintActivity.this.position = etPosition.getText().toString();
                queryPrinterList();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Empty-parameter GET; parseJson tells this reply apart from the print POST on the same URL.
     */
    private void queryPrinterList() {
        Map<String, String> params = new HashMap<String, String>();
        // 注意返回的DATA不是一个json对象，而是一个JSON对象构成的数组，解析时要注意
        get(Global.LOAD_MANIFEST_PRINT_URL, params, "正在查询打印机列表");
    }

    /**
     * Identifies the flight leg by number, date, the user's city as departure and the selected
     * destination.
     */
    private void queryFlightInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("flightNo", flightNo);
        params.put("flightDate", flightDate);
        params.put("dep", PdaApplication.pdaApp.user.getCity());
        params.put("dest", spFlightDest.getSelectedItem().toString());

        get(Global.FLIGHT_INFO_URL, params, "正在查询航班信息");
    }

    /**
     * The only parameter is the code of the container waiting in tempItem; parseContainerCodeJson
     * reads it back from the request map.
     */
    private void queryContainerCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("containerCode", tempItem.getUld_ID());
        get(Global.QUERY_CONTAINER_TYPE_URL, params, "正在查询容器信息");
    }

    /**
     * Wraps the serialized entity with the selected printer's name and IP and fixed template, page
     * and button names, then posts it.
     */
    private void postPrintData() {
        String printEntityJson = JsonUtil.writeAsJsonString(printEntity);
        LoadManifestPrintRequest requestModel = new LoadManifestPrintRequest();
        requestModel.setPrinter(selectedPrinter.getPrinter());
        requestModel.setIp(selectedPrinter.getIp());
        requestModel.setTemplate("LoadingList");
        requestModel.setJson(printEntityJson);
        requestModel.setPageName("LM001");
        requestModel.setButtonName("001");
        // The same timestamp is set in the request and passed to post.
        long tonce = System.currentTimeMillis();
        requestModel.setTonce(tonce);
        requestModel.setPdaid(DeviceUtil.getUniqueID(getApplicationContext()));
        post(Global.LOAD_MANIFEST_PRINT_URL, requestModel, "正在发送打印指令", tonce);
    }

    /**
     * Builds the three-line count text; for example 2, 1, 0 with labels 2, 1, 0 gives "2板1箱0车",
     * "板(2牌)箱(1牌)车(0牌)" and "共3个挂牌", the total being the sum of the three label counts.
     */
    private String generateContainerCountStr(int ulpCount, int ulcCount,
                                             int carCount, int ulpLabel, int ulcLabel, int carLabel) {
        return ulpCount + "板" + ulcCount + "箱" + carCount + "车" + "\n板("
                + ulpLabel + "牌)" + "箱(" + ulcLabel + "牌)" + "车(" + carLabel
                + "牌)" + "\n共" + (ulpLabel + ulcLabel + carLabel) + "个挂牌";
    }

    /**
     * Builds a complete print entity for one destination and stores it in the field only at the
     * end; for an empty destination it shows a toast and keeps the previous field value.
     */
    private void generatePrintEntity(String dstName) {
        LoadManifestDest dst = dstMap.get(dstName);
        List<LoadManifestItem> l = dst.getItemList();
        if (l.size() <= 0) {
            Toast.makeText(getApplicationContext(), "打印内容为空", Toast.LENGTH_LONG)
                    .show();
        } else {
            Map<LoadManifestCountType, Integer> countMap = dst
                    .getDetailedContainerCount();
            Map<LoadManifestWeightType, Double> weightMap = dst
                    .getCargoAndMailWeight();

            LoadManifestPrintEntity printEntity = new LoadManifestPrintEntity();

            // Cargo, mail and overall totals use the same formatter, each fed its own group of six
            // counts from the destination.
            printEntity.setCargoUld(generateContainerCountStr(
                    countMap.get(LoadManifestCountType.CargoUlp),
                    countMap.get(LoadManifestCountType.CargoUlc),
                    countMap.get(LoadManifestCountType.CargoCar),
                    countMap.get(LoadManifestCountType.CargoUlpLabel),
                    countMap.get(LoadManifestCountType.CargoUlcLabel),
                    countMap.get(LoadManifestCountType.CargoCarLabel)));
            printEntity.setCargoWeight(weightMap.get(
                    LoadManifestWeightType.CargoWeight).toString());

            // The first single space in each grade's text is replaced by the grade tag; OTHER text
            // has its first run of three spaces replaced by "OTH:".
            String cargoA = dst.getCargoInfo("A").replaceFirst(" ", "A:");

            String cargoB = dst.getCargoInfo("B").replaceFirst(" ", "B:");

            String cargoC = dst.getCargoInfo("C").replaceFirst(" ", "C:");

            String cargoOTH = dst.getCargoInfo("OTHER").replaceFirst("   ",
                    "OTH:");

            // Cargo is split at the cargo line limit, and the left and right halves go to the
            // entity's two cargo fields.
            String cargo[] = splitPrintContent(cargoA, cargoB, cargoC,
                    cargoOTH, MAX_CARGO_LINE_IN_SIDE, false);

            printEntity.setCargoA(cargo[0]);
            printEntity.setCargoB(cargo[1]);

            printEntity.setMailUld(generateContainerCountStr(
                    countMap.get(LoadManifestCountType.MailUlp),
                    countMap.get(LoadManifestCountType.MailUlc),
                    countMap.get(LoadManifestCountType.MailCar),
                    countMap.get(LoadManifestCountType.MailUlpLabel),
                    countMap.get(LoadManifestCountType.MailUlcLabel),
                    countMap.get(LoadManifestCountType.MailCarLabel)));
            printEntity.setMailWeight(weightMap.get(
                    LoadManifestWeightType.MailWeight).toString());

            String mailInfo = dst.getMailInfo();
            // Mail has no grades, so it goes in as one block with the mail flag set, which skips
            // the right-column grade tag.
            String[] mail = splitPrintContent(mailInfo, null, null, null, MAX_MAIL_LINE_IN_SIDE, true);
            printEntity.setMail(mail[0]);
            printEntity.setMail1(mail[1]);


            String spA = dst.getSpCargoInfo("A").replaceFirst(" ", "A:");

            String spB = dst.getSpCargoInfo("B").replaceFirst(" ", "B:");

            String spC = dst.getSpCargoInfo("C").replaceFirst(" ", "C:");

            String spOTH = dst.getSpCargoInfo("OTHER").replaceFirst("   ",
                    "OTH:");

            // Special cargo follows the same grade tagging and splitting as cargo, with its own
            // six-line limit.
            String sp[] = splitPrintContent(spA, spB, spC, spOTH,
                    MAX_SP_LINE_IN_SIDE, false);
            printEntity.setSpA(sp[0]);
            printEntity.setSpB(sp[1]);

            printEntity.setUld(generateContainerCountStr(
                    countMap.get(LoadManifestCountType.TotalUlp),
                    countMap.get(LoadManifestCountType.TotalUlc),
                    countMap.get(LoadManifestCountType.TotalCar),
                    countMap.get(LoadManifestCountType.TotalUlpLabel),
                    countMap.get(LoadManifestCountType.TotalUlcLabel),
                    countMap.get(LoadManifestCountType.TotalCarLabel)));
            printEntity.setPrepareName(PdaApplication.pdaApp.user.getUserName());
            // Two formats of the same moment: a short one for the printed sheet and a full one for
            // the prepare-time field.
            printEntity.setPrintPrepareTime(new SimpleDateFormat("MM-dd HH:mm")
                    .format(new Date()));
            printEntity.setPrepareTime(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm").format(new Date()));

            // The history list gets the entries in printing order: cargo grades A, B, C, OTHER,
            // then mail, then special cargo A, B, C, OTHER.
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getCargoInfoEntities("A"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getCargoInfoEntities("B"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getCargoInfoEntities("C"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getCargoInfoEntities("OTHER"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getMailInfoEntities());
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getSpCargoInfoEntities("A"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getSpCargoInfoEntities("B"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getSpCargoInfoEntities("C"));
            printEntity.getLoadManifestPrintHistoryItemList().addAll
                    (dst.getSpCargoInfoEntities("OTHER"));

            this.printEntity = printEntity;
        }
    }

    /**
     * 把要打印的内容分成两段，前maxLine行打印在左侧，其余打印在右侧.
     *
     * @param cargoA      A等级货物运单信息
     * @param cargoB      B等级货物运单信息
     * @param cargoC      C等级货物运单信息
     * @param cargoOther  除ABC外其他等级货物运单信息
     * @param maxLine     左侧行数上限
     * @param isMail      是否是邮件，如果是邮件的话，右侧头部不补等级标识
     * @return 一个长度为2的处理后的货物信息字符串数组
     */
    private String[] splitPrintContent(String cargoA, String cargoB, String cargoC,
                                       String cargoOther, int maxLine, boolean isMail) {
        // Null blocks, as mail passes for B, C and OTHER, become empty strings so concatenation
        // and splitting work.
        if (cargoA == null) {
            cargoA = "";
        }
        if (cargoB == null) {
            cargoB = "";
        }
        if (cargoC == null) {
            cargoC = "";
        }
        if (cargoOther == null) {
            cargoOther = "";
        }
        String[] result = new String[2];
        // Lines are counted on the joined text, so the blocks are assumed to end with their own
        // line breaks.
        String all = cargoA + cargoB + cargoC + cargoOther;
        // String.split drops trailing empty strings but turns an empty block into one empty
        // element, so an empty grade still counts as one line in the sums below.
        String[] arrCargoA = cargoA.split("\n");
        String[] arrCargoB = cargoB.split("\n");
        String[] arrCargoC = cargoC.split("\n");
        String[] arrCargoOTH = cargoOther.split("\n");
        String[] arrAll = all.split("\n");

        String left = "";
        String right = "";

        // With up to maxLine lines the text stays whole on the left and the right part is empty.
        if (all.split("\n").length > maxLine) {
            int i;
            // The first maxLine lines go to the left and the rest to the right, each followed by a
            // newline; for example 20 lines with a limit of 17 give 17 left and 3 right.
            for (i = 0; i <= maxLine - 1; i++) {
                left += arrAll[i];
                left = left + "\n";
            }
            for (i = maxLine; i < arrAll.length; i++) {
                right += arrAll[i];
                right = right + "\n";
            }

            // The length check keeps charAt(3) in range; mail never gets a tag here.
            if (!isMail
                    && right.length() > 3) {
                String soreCargoLeft = String.valueOf(right.charAt(1));
                String soreCargoRight = String.valueOf(right.charAt(3));

                // A colon at index 1 or 3 means the right column already starts with a tag such as
                // "A:" or "OTH:", so nothing is added.
                if (!":".equalsIgnoreCase(soreCargoLeft)
                        && !":".equalsIgnoreCase(soreCargoRight)) {
                    //对于第二页的头部替换的优先序A,B,C,OTH
                    if (arrCargoA.length > maxLine) {
                        // The tag goes to the first grade whose running line count passes maxLine;
                        // for example A with 10 lines and B with 9 gives 10 ≤ 17 but 19 > 17, so
                        // the right column opens with "B:".
                        right = right.replaceFirst("  ", "A:");
                    } else if (arrCargoA.length + arrCargoB.length > maxLine) {
                        right = right.replaceFirst("  ", "B:");
                    } else if (arrCargoA.length + arrCargoB.length + arrCargoC.length > maxLine) {
                        right = right.replaceFirst("  ", "C:");
                    } else if (arrCargoA.length + arrCargoB.length + arrCargoC.length + arrCargoOTH.length > maxLine) {
                        right = right.replaceFirst("    ", "OTH:");
                    }
                }
            }
        } else {
            // Here the text is passed on unchanged, so no trailing newline is added.
            left = all;
        }

        result[0] = left;
        result[1] = right;
        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Each selection makes a new adapter over that destination, which is the only place the
        // list view gets one.
        if (parent == spFlightDest) {
            String currentDstName = spFlightDest.getSelectedItem().toString();
            LoadManifestDest currentDst = dstMap.get(currentDstName);

            adapter = new LoadManifestPrintAdapter(
                    this, currentDst);
            lvData.setAdapter(adapter);
            // These first totals come from the destination itself, while later refreshes use the
            // adapter's totals.
            tvContainerCount.setText("" + getCurrentDst().getContainerCount());
            tvTotalWeight.setText("" + getCurrentDst().getTotalWeight());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // 弹出删除确认框
        DialogUtil.showSimpleConfirmDialogYesAndNo(this, "确定要删除这条记录吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is looked up through the adapter, and every item for that row's ULD
                // number is removed by the destination.
                LoadManifestDisplayModel displayModel = (LoadManifestDisplayModel) adapter
                        .getItem(position);
                String uldNo = displayModel.getUldNo();
                getCurrentDst().removeItem(uldNo);
                refresh();
                needFinishConfirm = true;
            }
        }, null);

        // Returning false does not consume the long click.
        return false;
    }

    @Override
    public void parseJson(int code, JSONObject response, String
            tag, int pos, Object data) throws JSONException {
        super.parseJson(code, response, tag, pos, data);
        LogUtil.d(getClass().getName(), "parseJson code is " + code
                + ",tag is " + tag + ",data is " + response);
        // The progress bar is hidden for every reply before dispatching.
        showProgressBar(false, null);
        // Stays 0 when the reply has no usable "result", so every handler that requires result 1
        // then takes its failure branch.
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replies are dispatched by checking whether the request tag contains each URL.
        if (tag.contains(Global.FLIGHT_INFO_URL)) {
            parseFlightInfoJson(code, response, result);
        }

        // The printer-list GET and the print POST use this same URL. A GET passes its parameter
        // map as data and a POST its request JSON text, so only GET replies are printer lists.
        if (tag.contains(Global.LOAD_MANIFEST_PRINT_URL) && data instanceof Map) {
            parsePrinterListJson(code, response, result);
        } else if (tag.contains(Global.LOAD_MANIFEST_PRINT_URL)) {
            parsePrintResultJson(code, response, result);
        }
        if (tag.contains(Global.QUERY_CONTAINER_TYPE_URL)) {
            parseContainerCodeJson(code, response, result, data);
        }
    }

    /**
     * On success it completes the entity made in the print dialog with the aircraft number,
     * destination name and times from the flight, then posts the print job.
     */
    private void parseFlightInfoJson(int code, JSONObject response, int result)
            throws JSONException {
        if (code == 200 && result == 1) {
            JSONObject json = response.getJSONObject("data");
            FlightInfo flightInfo = (FlightInfo) JsonUtil.getFromJsonString(
                    json.toString(), FlightInfo.class);
            printEntity.setAcNo(flightInfo.getAirPlaneNum());
            printEntity.setFlightNo(flightNo);
            printEntity.setFlightDep(PdaApplication.pdaApp.user.getCity()); // 出发站
            printEntity.setDest(spFlightDest.getSelectedItem().toString());
            printEntity.setDestName(flightInfo.getDestCName());// 到达站中文名
            // The latest destination time is formatted three ways: full date-time, HHmm for the
            // printout and a Chinese-style date.
            printEntity.setDepTime(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm").format(flightInfo.getLatestDestTime()));// 离站时间
            printEntity
                    .setPrintDepTime(new SimpleDateFormat("HHmm", Locale
                            .getDefault()).format(flightInfo
                            .getLatestDestTime()));// 离站时间（供打印用）
            printEntity.setDepDate(new SimpleDateFormat("yyyy年MM月dd日")
                    .format(flightInfo.getLatestDestTime()));
            postPrintData();// 发送打印指令
            // Outside production the final entity text is also shown for inspection.
            if (!Global.IS_PRODUCTION) {
                DialogUtil.showSimpleAlertDialog(
                        LoadManifestPrintActivity.this,
                        printEntity.toString(), null);
            }
        } else if (code == NetworkImpl.NETWORK_NONE) {
            ToastUtils.showToastMessage(getApplicationContext(),
                    getText(R.string.network_not_connected).toString());
        } else if (code == NetworkImpl.NETWORK_ERROR) {
            ToastUtils
                    .showToastMessage(
                            getApplicationContext(),
                            getText(R.string.network_not_available)
                                    .toString());
        } else {
            showErrorMsg(code, response.toString());
        }
    }

    /**
     * On success it parses each array element into a printer and opens the print dialog with the
     * saved position.
     */
    public void parsePrinterListJson(int code, JSONObject response, int result)
            throws JSONException {

        if (code == 200 && result == 1) {
            JSONArray json = response.getJSONArray("data");
            List<LoadManifestPrintRequest> printers = new ArrayList<LoadManifestPrintRequest>();
            for (int i = 0; i < json.length(); i++) {
                // getString returns each array element's JSON text, which JsonUtil then parses
                // into the request type.
                String printer = json.getString(i);
                printers.add((LoadManifestPrintRequest) JsonUtil
                        .getFromJsonString(printer,
                                LoadManifestPrintRequest.class));
            }
            // The dialog opens even for an empty list, so outside production printing can still go
            // ahead with the empty fallback printer.
            showPrintDialog(position, printers);
            if (json.length() == 0) {
                showErrorMsg("无法读取打印机地址，请联系系统管理员");
            }
        } else if (code == NetworkImpl.NETWORK_NONE) {
            ToastUtils.showToastMessage(getApplicationContext(),
                    getText(R.string.network_not_connected).toString());
        } else if (code == NetworkImpl.NETWORK_ERROR) {
            ToastUtils
                    .showToastMessage(getApplicationContext(),
                            getText(R.string.network_not_available).toString());
        } else {
            showErrorMsg(code, response.toString());
        }
    }

    /**
     * 打印指令的回复：成功提示已发送，失败显示错误
     */
    private void parsePrintResultJson(int code, JSONObject response, int result) {
        if (code == 200 && result == 1) {
            showToast("打印指令已发送");
        } else {
            showErrorMsg(code, response.toString());
        }
    }

    /**
     * On success with a non-empty type it stores the type on tempItem, adds the item to the
     * current destination and clears tempItem.
     */
    public void parseContainerCodeJson(int code, JSONObject response,
                                       int result, Object requestdata) throws JSONException {
        if (code == 200 && result == 1) {
            String data = response.getString("data");
            Map requestMap = (Map) requestdata;
            String uldType = data;
            if (!TextUtils.isEmpty(uldType)) {
                tempItem.setContainerType(uldType);
                // Container codes listed in Global.XNRQS are stored as "SHL" whatever type the
                // server returned.
                if (Global.XNRQS.contains(requestMap
                        .get("containerCode").toString().trim())) {
                    tempItem.setContainerType("SHL");
                }
                // Items built by the add-container dialog always carry isVirtual "0", so for them
                // only the XNRQS rule can force "SHL".
                if (tempItem.getIsVirtual().equalsIgnoreCase("1")) {
                    tempItem.setContainerType("SHL");
                }

                // The item goes to the destination selected when the reply arrives, which may
                // differ from the one selected when it was entered.
                getCurrentDst().addItem(tempItem);
                tempItem = null;
                refresh();
            } else {
                // An empty type reopens the dialog, pre-filled from the still-set tempItem.
                showErrorMsg("未能识别容器类型");
                showAddContainerDialog();
            }
        } else if (code == NetworkImpl.NETWORK_NONE) {
            // On network failure tempItem stays set but no dialog reopens; it is only cleared by
            // cancel or a later successful add.
            ToastUtils.showToastMessage(getApplicationContext(),
                    getText(R.string.network_not_connected).toString());
        } else if (code == NetworkImpl.NETWORK_ERROR) {
            ToastUtils
                    .showToastMessage(getApplicationContext(),
                            getText(R.string.network_not_available).toString());
        } else {
            // Other server errors also reopen the dialog with the entered values.
            showErrorMsg(code, response.toString());
            showAddContainerDialog();
        }
    }

    /**
     * Returns null if the selected name has no entry in the map.
     */
    public LoadManifestDest getCurrentDst() {
        String currentDstName = spFlightDest.getSelectedItem().toString();
        return dstMap.get(currentDstName);
    }

    /**
     * Rebuilds the adapter's rows from its destination and shows the adapter's totals; before the
     * first selection there is no adapter and nothing happens.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.initDisplayModel();
            adapter.notifyDataSetChanged();
            tvContainerCount.setText("" + adapter.getTotalContainerCount());
            tvTotalWeight.setText("" + adapter.getTotalWeight());
        }
    }

    /**
     * 取消按钮：恢复对话框可关闭，并清除临时容器
     */
    private class dismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel must restore mShowing because an earlier failed OK may have cleared it, and
            // it drops any pending container so the next dialog opens empty.
            enableDialogDismiss(dialog);
            tempItem = null;
        }
    }

    // 通过反射修改mShowing，使点击按钮后对话框不关闭
    private void disableDialogDismiss(DialogInterface dialog) {
        // AlertDialog's superclass is Dialog, where mShowing is declared; with it false the
        // dismiss that follows a button click sees a hidden dialog and does nothing, so the dialog
        // stays open. If reflection fails the error is only printed and the dialog closes as
        // usual.
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets mShowing back to true so the dismiss that follows the button click closes the dialog.
     */
    private void enableDialogDismiss(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
